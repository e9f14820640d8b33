/*
 * A fixed set of three Layer instances, each built from a single int that goes into both value and
 * id through different multipliers. Every id accessor reads the stored id back through the same
 * multiplier.
 */
package unnamed;

public class Layer implements Sized {

	public static final int VERSION = 6;
	static final Layer ALT_SMALL = new Layer(2, 2);

	final int id;

	public final int value;
	static final Layer ALT_LARGE = new Layer(1, 1);

	public static final Layer DEFAULT = new Layer(0, 0);

	public static Layer[] values() {
		// A new array on each call, in the order ALT_SMALL, DEFAULT, ALT_LARGE, which is not the
		// order of their numbers, 2, 0 and 1.
		return new Layer[]{
			ALT_SMALL, DEFAULT, ALT_LARGE
		};
	}

	public static Layer[] copyValues() {
		return new Layer[]{
			ALT_SMALL, DEFAULT, ALT_LARGE
		};
	}

	public static Layer[] cloneValues() {
		return new Layer[]{
			ALT_SMALL, DEFAULT, ALT_LARGE
		};
	}

	public static void setPending(NodeCursor cursor, CircularList list)
	{
		if(cursor == null)
		{
			cursor.setList(list);
			return;
		}
		// The cursor gets the list before the reset runs on it.
		cursor.list = list;
		NodeCursor.resetCursor(cursor);
	}

	Layer(int val, int idValue)
	{
		value = val * -1663258267;
		id = idValue * 390973851;
	}

	@Override
	public int valueA()
	{
		return  id * 1176597651;
	}

	@Override
	public int valueC() {
		return id * 1176597651;
	}

	@Override
	public int valueAByte(byte     check		) {
		try {
			int       val				 =  this.id;
			return        val				 *  1176597651;
		} catch (RuntimeException e) {

			throw ErrorWrapper.wrap(e, "wu.aj()");
		}
	}
	public static boolean hasWorld(client c)
	{
		// True whenever the client's world field is set.
		return c.world != null;
	}
}
