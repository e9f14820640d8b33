/*
 * clearCaches drops eleven static references held by other classes by setting them to null. The
 * class holds constants and the shared activeSession and cannot be constructed.
 */
package unnamed;

public class StateReset {

	public static Archive activeSession;
	/**
	 * 262145 ^ 262145 is 0, as any value XORed with itself is.
	 */
	public static final int defaultFlag = 262145 ^ 262145;
	static final int slotCount = 18;
	static final int maxIndex = 1006;
	public static final int largeFlag = 262144;

	StateReset() throws Throwable {
		throw new Error();
	}

	static void clearCaches(int i) {
		try {
			FrameTimer.spriteFrame = null;
			RestClient.instance = null;
			OpCode2.slots = null;
			FrameLoader.sharedDescriptors = null;
			InputState.prayerIcons = null;
			BitPacker.slots = null;
			AnimationSequence.workerTables = null;
			ModelRefresher.frames = null;
			RenderCache.entries = null;
			ClanMember2.sceneTiles = null;
			TaskWorker.slots = null;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "pq.hm()");
		}
	}
}
