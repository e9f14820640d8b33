/*
 * Holds shared OpCode2 constants, each keeping its number multiplied by a fixed factor in value.
 * Two static helpers sit alongside them. tryReset sets a text editor's buffer line limit and
 * notifies the editor's input listener when a width check passes. writeState serializes a player
 * appearance into a packet buffer as one gender byte, seven equipment shorts and five color bytes,
 * in that order.
 */
package unnamed;

public class OpCode2 {

	final static OpCode2 OP_255 = new OpCode2(255);

	public final int value;

	public static final OpCode2 OP_0 = new OpCode2(0);
	public static final OpCode2 OP_1 = new OpCode2(1);
	public static final OpCode2 OP_2 = new OpCode2(2);
	public static final OpCode2 OP_3 = new OpCode2(3);
	public static final OpCode2 OP_4 = new OpCode2(4);
	public static final OpCode2 OP_5 = new OpCode2(5);
	public static final OpCode2 OP_6 = new OpCode2(6);
	public static final OpCode2 OP_7 = new OpCode2(7);
	public static final OpCode2 OP_8 = new OpCode2(8);
	public static final OpCode2 OP_9 = new OpCode2(9);

	public static final OpCode2 OP_10 = new OpCode2(10);
	public static final OpCode2 OP_11 = new OpCode2(11);
	public static final OpCode2 OP_12 = new OpCode2(12);
	public static final OpCode2 OP_13 = new OpCode2(13);
	public static final OpCode2 OP_14 = new OpCode2(14);
	public static final OpCode2 OP_15 = new OpCode2(15);

	public static final OpCode2 OP_17 = new OpCode2(17);
	public static final OpCode2 OP_18 = new OpCode2(18);
	public static final OpCode2 OP_19 = new OpCode2(19);
	public static final OpCode2 OP_20 = new OpCode2(20);
	public static final OpCode2 OP_21 = new OpCode2(21);
	public static final OpCode2 OP_22 = new OpCode2(22);
	public static final OpCode2 OP_23 = new OpCode2(23);

	static final OpCode2 OP_24 = new OpCode2(24);
	static final OpCode2 OP_25 = new OpCode2(25);

	static Sprite[] slots;

	/**
	 * Returns false for a null editor or when setWidthChecked fails; in both non-null cases the
	 * line limit has already been set.
	 */
	public static boolean tryReset(TextEditor editor, int position) {
		if (editor == null) {
			return false;
		}

		TextBuffer text = editor.text;
		TextBuffer.setLineLimitOf(text, position, -1929689515);
		if (editor.setWidthChecked(-1166231532)) {
			editor.notifyInputListener((byte) -104);
			return true;
		}

		return false;
	}

	/**
	 * value holds i multiplied by a fixed factor, wrapping on int overflow, not i itself.
	 */
	OpCode2(int i) {
		this.value = 2129853333 * i;
	}

	static CacheGroup handler;

	public static void writeState(PlayerAppearance state, PacketBuffer2 out) {
		out.writeByte(544418477 * state.gender, (byte) 40);
		int start = 0;

		int i;
		// The seven slots are written in order; bodyPartSlots maps each slot index to a position
		// in equipmentIds.
		for (i = 0; i < 7; ++i) {
			int[] values = state.equipmentIds;
			// Builds the slot-to-value index table on first use
			if (TextClass.bodyPartSlots == null) {
				TextClass.bodyPartSlots = new int[7];
				TextClass.bodyPartSlots[TextClass.NONE.code * -1487562061] = Level.LEVEL_EIGHT.level * 1801751315;
				TextClass.bodyPartSlots[TextClass.PRINTABLE.code * -1828645201] = Level.LEVEL_ELEVEN.level * 1587448925;
				TextClass.bodyPartSlots[TextClass.LATIN.code * -217500469] = Level.LEVEL_FOUR.level * 1587448925;
				TextClass.bodyPartSlots[TextClass.CONTROL.code * 1662999537] = Level.LEVEL_SIX.level * 830267375;
				TextClass.bodyPartSlots[TextClass.EXTENDED.code * 142101611] = Level.LEVEL_NINE.level * -717217455;
				TextClass.bodyPartSlots[TextClass.SYMBOL.code * 1662999537] = Level.LEVEL_SEVEN.level * 1587448925;
				TextClass.bodyPartSlots[TextClass.OTHER.code * -413297800] = Level.LEVEL_TEN.level * 187707482;
			}
			int value = values[TextClass.bodyPartSlots[i]];
			// A zero id is written as -1; any other id is written with a fixed offset added.
			if (value == 0) {
				out.writeShortOffset(-1, (byte) -99);
			} else {
				out.writeShortOffset(value - -965224518, (byte) -6);
			}
		}

		// start is 0, so all five colors are written.
		for (i = start; i < 5; ++i) {
			out.writeByte(state.colors[i], (byte) 20);
		}

	}
}
