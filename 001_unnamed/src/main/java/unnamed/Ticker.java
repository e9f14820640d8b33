/*
 * Defines the pacing clock used to time a loop. create returns a NanoTicker, or a FrameTimer if
 * constructing one throws. The static helpers act on client state. dispatch always runs the common
 * reset and then a mode-specific one. refresh updates the local player's entity in a world view.
 */
package unnamed;

public abstract class Ticker {

	static final int TYPE_DEFAULT = 9;
	static HandleTable handles;

	Ticker() {
	}

	/**
	 * Any Throwable during NanoTicker construction, Errors included, selects FrameTimer instead.
	 */
	public static Ticker create() {
		try {
			return new NanoTicker();
		} catch (Throwable t) {
			return new FrameTimer();
		}
	}

	/**
	 * ClientUtils6.resetClient runs first for every mode. Mode 1 then resets the UI and mode 2
	 * resets client state; other modes get only the common reset.
	 */
	static final void dispatch(int mode, int check) {
		try {
			ClientUtils6.resetClient(-714035305);
			if (mode != 1) {
				if (mode == 2) {
					TerrainProjector.resetClientState((byte) TYPE_DEFAULT);
				}
			} else {
				DisplayMode2.resetUi(480647835);
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "iv.hu(" + ')');
		}
	}

	/**
	 * Finds the local player's entity in worldEntities and updates it; when there is no entity, it
	 * does nothing.
	 */
	static void refresh(WorldViewImpl worldView, int check) {
		try {
			MovingEntity entity = (MovingEntity) worldView.worldEntities.get(client.localPlayerIndex * 1992130453);
			if (entity != null) {
				PlayerUpdate.updatePlayer(worldView, entity, false, (byte) -23);
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "iv.jb(" + ')');
		}
	}

	public abstract int sleepTicks(int interval, int minSleep);

	public abstract void reset();

	public abstract int tick(int interval, int minSleep, byte check);

	public abstract int sleepTicksFixed(int interval, int minSleep);

	public abstract void restart();

	public abstract void touch(byte check);

	public int tickDefault(int interval, int minSleep) {
		return this.tick(interval, minSleep, (byte) 205);
	}

	/**
	 * Calls getEnabledProtocols and discards the result; a null entity is skipped.
	 */
	public static void checkProtocols(ComponentRef entity, boolean flag) {
		if (entity != null) {
			entity.getEnabledProtocols();
		}
	}
}
