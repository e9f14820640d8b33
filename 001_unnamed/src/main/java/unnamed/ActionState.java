/*
 * Per-entry state node holding timer, step, count, index, offset and size fields, plus references
 * to a SavedState, ValueTable, CacheHandle and WaveStream. Each of the three clear methods drops
 * those four references; the checked variant rethrows a runtime failure through ErrorWrapper.
 * applyOptions puts one overhead text on every player of a group and may also post that text to
 * chat.
 */
package unnamed;

public class ActionState extends LinkableNode {


	static final int MASK_BITS = 1048576;

	static final int SHIFT_BITS = 27;

	public static final int FLAG_LIMIT = 69;


	int timerA;

	int timerB;

	int stepA;

	int stepB;

	int stepC;

	int countA;

	int countB;

	SavedState pathA;

	int indexA;

	int indexB;

	ValueTable targetA;

	int lengthA;

	CacheHandle pathB;

	int offsetA;

	int offsetB;

	int offsetC;

	int offsetD;

	int offsetE;

	WaveStream effectA;

	int sizeA;

	int sizeB;


	ActionState() {
	}

	void clearRefs() {
		this.pathB = null;
		this.pathA = null;
		this.targetA = null;
		this.effectA = null;
	}

	void clearRefsAlt() {
		pathB = null;
		pathA = null;
		targetA = null;
		effectA = null;
	}

	void clearRefsChecked(byte flag) {
		try {
			this.pathB = null;
			this.pathA = null;
			this.targetA = null;
			this.effectA = null;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ne.ap()");
		}
	}

	public static void applyOptions(PlayerGroup targets, String option) {
		if (targets == null) {
			targets.isIdleNoArg();
		}
		int n;
		// A leading '~' forces the chat message below and is stripped from the text before it is
		// shown.
		if (option.charAt(0) == '~') {
			n = 1;
		} else {
			n = 0;
		}
		if (n != 0) {
			option = option.substring(1);
		}
		PlayerName appliedToName = null;
		// Each player gets the text with colour and effect reset to 0. Only the last player's name
		// is kept, for the chat line.
		for (int i = 0; i < targets.players.size(); i++) {
			PlayerActor targetEntity = (PlayerActor) targets.players.get(i);
			targetEntity.hiddenFlag = false;
			targetEntity.overheadTextColor = 0;
			targetEntity.overheadTextEffect = 0;
			targetEntity.overheadTextCycle = -997272562;
			targetEntity.overheadText = option;
			appliedToName = targetEntity.name;
		}
		if (appliedToName != null) {
			if (n != 0 || client.gkCounter * 1658742543 == targets.id * -1648344429) {
				String targetName = PlayerName.rawTextOf(appliedToName, 1922108519);
				ArraySorter.addChatMessage(2, targetName, option, (byte) 15);
			}
		}
	}

	static final int crossProduct16(int value, int x1, int y1, int x2, int y2) {
		return (x1 * y1 - value * x2) >> 16;
	}

}
