/*
 * ObjectPool instances carry no state; the eighteen STATE constants are distinct only by identity.
 * The static helpers serve other classes: takeFromPool hands out a zeroed Vector3 from the shared
 * Vector3.pool, getStates lists DisplayMode values, and nextState steps a cursor through the world
 * list held in DefinitionTable.
 */
package unnamed;

public class ObjectPool {

	static final int THIRTY_NINE = 39;

	static final ObjectPool STATE_A = new ObjectPool();

	static final ObjectPool STATE_B = new ObjectPool();

	static final ObjectPool STATE_C = new ObjectPool();

	static final ObjectPool STATE_D = new ObjectPool();

	static final ObjectPool STATE_E = new ObjectPool();

	static final ObjectPool STATE_F = new ObjectPool();

	static final ObjectPool STATE_G = new ObjectPool();

	static final ObjectPool STATE_H = new ObjectPool();

	static final ObjectPool STATE_I = new ObjectPool();

	static final ObjectPool STATE_J = new ObjectPool();

	static final ObjectPool STATE_K = new ObjectPool();

	static final ObjectPool STATE_L = new ObjectPool();

	static final ObjectPool STATE_M = new ObjectPool();

	static final ObjectPool STATE_N = new ObjectPool();

	static final ObjectPool STATE_O = new ObjectPool();

	static final ObjectPool STATE_P = new ObjectPool();

	static final ObjectPool STATE_Q = new ObjectPool();

	static final ObjectPool STATE_R = new ObjectPool();

	/**
	 * Locks Vector3.pool, whose encoded fill count lives in NameComparator.sortDepth. An empty
	 * pool yields a new Vector3, but only when arg exceeds 65535, otherwise it throws. Otherwise
	 * the count drops first and the top entry is zeroed and returned; for example, 4 pooled
	 * entries leave 3 and return pool[3].
	 */
	public static Vector3 takeFromPool(int arg) {
		try
		{
			synchronized (Vector3.pool)
			{
				if (NameComparator.sortDepth * -294581773 == 0)
				{
					if (arg <= 65535) {
						throw new IllegalStateException();
					}

					return new Vector3();
				}
				else
				{
					// decrements the encoded pool count before taking the entry
					Vector3.pool[(NameComparator.sortDepth -= 978499387) * -294581773].set(0.0F, 0.0F, 0.0F, 252102386);
					return Vector3.pool[NameComparator.sortDepth * -294581773];
				}
			}
		}
		catch (RuntimeException e)
		{
			throw ErrorWrapper.wrap(e, "ce.aj(" + ')');
		}
	}
	/**
	 * Builds a new array of the five DisplayMode constants, NONE to MAX, on every call.
	 */
	static DisplayMode[] getStates(byte flag) {
		try {
			return new DisplayMode[]{DisplayMode.NONE, DisplayMode.LOW, DisplayMode.MEDIUM, DisplayMode.HIGH, DisplayMode.MAX};
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ce.ap(" + ')');
		}
	}

	/**
	 * Returns the next world and advances the cursor until listIndex reaches worldCount, then
	 * returns null. For example, with cursor 0 and 3 worlds it returns worlds[0] and the cursor
	 * reads 1. A check other than -880809566 throws without advancing.
	 */
	static WorldEntry nextState(int check) {
		try {
			if (WorldEntry.listIndex * 2061487393 < 642460741 * WorldEntry.worldCount) {
				if (check != -880809566) {
					throw new IllegalStateException();
				} else {
					return DefinitionTable.worlds[(WorldEntry.listIndex += 89126625) * 2061487393 - 1];
				}
			} else {
				return null;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ce.ah(" + ')');
		}
	}

	ObjectPool() {
	}
}
