/*
 * Names tile type ids 10 through 15. Four identical predicates test whether an id lies in the
 * range 10 to 17. dispatch forwards a task to DelayFadeTask.checkTaskState and wraps runtime
 * failures, and isMember defers to PlayerActor.isClanMember.
 */
package unnamed;

import java.io.File;

public class TileTypes {

	public static final int STAIR_TYPE = 15;
	public static final int ROOF_TYPE = 13;
	public static final int WALL_TYPE = 11;
	public static final int CORNER_TYPE = 12;
	public static final int FLOOR_TYPE = 10;
	static File cacheDir;

	/**
	 * Throwing here means the class is only used through its static members.
	 */
	TileTypes() throws Throwable {
		throw new Error();
	}

	static void dispatch(TypedArray task, byte b) {
		try {
			DelayFadeTask.checkTaskState(task, null, true, -1336904115);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "wl.aq(" + ')');
		}
	}

	/**
	 * True exactly for 10 to 17 inclusive; for example, 9 and 18 give false and 14 gives true. The
	 * range covers the named constants plus 16 and 17.
	 */
	public static boolean isBuildingType(int i) {
		return i == 10 || 11 == i || 12 == i || 13 == i || i == 14 || i == 15 || i == 16 || i == 17;
	}

	public static boolean isRoomType(int i) {
		return i == 10 || 11 == i || 12 == i || 13 == i || i == 14 || i == 15 || i == 16 || i == 17;
	}

	public static boolean isSceneryType(int i) {
		return i == 10 || 11 == i || 12 == i || 13 == i || i == 14 || i == 15 || i == 16 || i == 17;
	}

	public static boolean isStructureType(int i) {
		return i == 10 || 11 == i || 12 == i || 13 == i || i == 14 || i == 15 || i == 16 || i == 17;
	}

	/**
	 * Whether ModelStore.drawEntity draws a player's name over its head: for clan members, as its
	 * caller names it (the tree gives no other use).
	 */
	static boolean isMember(PlayerActor player, int guard) {
		return player.isClanMember();
	}

}
