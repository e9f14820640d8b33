/**
 * Defines a fixed set of Opcode instances and two static helpers. Each instance stores its
 * constructor number multiplied by a constant. writeStats writes a PlayerAppearance into a Buffer2
 * in this order: the gender byte, seven equipment shorts and five colour bytes. It uses a slot
 * order map that is built once in CharFilter. tryActivate changes an editor's line limit, and it
 * notifies the editor only when updateVisibleRange reports true.
 */
public class Opcode {

	static CacheGroup		callback;
	static PaletteSprite[]		tiles;
	static final Opcode VALUE_255 = new Opcode(255);
	public static final Opcode VALUE_0 = new Opcode(0);
	public static final Opcode VALUE_1 = new Opcode(1);
	public static final Opcode VALUE_2 = new Opcode(2);
	public static final Opcode VALUE_3 = new Opcode(3);
	public static final Opcode VALUE_4 = new Opcode(4);
	public static final Opcode VALUE_5 = new Opcode(5);
	public static final Opcode VALUE_6 = new Opcode(6);
	public static final Opcode VALUE_7 = new Opcode(7);
	public static final Opcode VALUE_8 = new Opcode(8);
	public static final Opcode VALUE_9 = new Opcode(9);
	public static final Opcode VALUE_10 = new Opcode(10);
	public static final Opcode VALUE_11 = new Opcode(11);
	public static final Opcode VALUE_12 = new Opcode(12);
	public static final Opcode VALUE_13 = new Opcode(13);
	public static final Opcode VALUE_14 = new Opcode(14);
	public static final Opcode VALUE_15 = new Opcode(15);
	public static final Opcode VALUE_17 = new Opcode(17);
	public static final Opcode VALUE_18 = new Opcode(18);
	public static final Opcode VALUE_19 = new Opcode(19);
	public static final Opcode VALUE_20 = new Opcode(20);
	public static final Opcode VALUE_21 = new Opcode(21);
	public static final Opcode VALUE_22 = new Opcode(22);
	public static final Opcode VALUE_23 = new Opcode(23);
	static final Opcode VALUE_24 = new Opcode(24);
	static final Opcode VALUE_25 = new Opcode(25);
	public final int		value;

	Opcode(int value) {
		// Stores the argument times 2129853333 with int wrap-around, so value differs from the
		// argument except for 0.
		this.value = value * 2129853333;
	}

	public static void writeStats(PlayerAppearance appearance, Buffer2 buffer) {
		buffer.writeByte(544418477 * appearance.gender, (byte) 40);
		int equipmentIndex = 0;

		for (equipmentIndex = 0; equipmentIndex < 7; ++equipmentIndex) {
			int[] equipmentIds = appearance.equipmentIds;
			// Built lazily on the first call and kept in a CharFilter static field. It maps each
			// of the seven output positions to an index into equipmentIds.
			if (CharFilter.slotMap == null) {
				CharFilter.slotMap = new int[7];
				CharFilter.slotMap[-1487562061 * CharFilter.headSlot.index] = RenderMode.modeEight.index * 1801751315;
				CharFilter.slotMap[-1828645201 * CharFilter.capeSlot.index] = RenderMode.modeEleven.index * 1587448925;
				CharFilter.slotMap[-217500469 * CharFilter.torsoSlot.index] = RenderMode.modeFour.index * 1587448925;
				CharFilter.slotMap[1662999537 * CharFilter.legsSlot.index] = RenderMode.modeSix.index * 830267375;
				CharFilter.slotMap[142101611 * CharFilter.bootsSlot.index] = RenderMode.modeNine.index * -717217455;
				CharFilter.slotMap[1662999537 * CharFilter.armsSlot.index] = RenderMode.modeSeven.index * 1587448925;
				CharFilter.slotMap[-413297800 * CharFilter.handsSlot.index] = RenderMode.modeTen.index * 187707482;
			}

			// Output position equipmentIndex reads the equipmentIds entry that slotMap names, so
			// the write order follows slotMap and not the array order.
			int itemId = equipmentIds[CharFilter.slotMap[equipmentIndex]];
			// An id of 0 is written as -1; any other id is written with a fixed offset added.
			if (itemId == 0) {
				buffer.writeShortOffset(-1, (byte) -99);
			} else {
				buffer.writeShortOffset(itemId - -965224518, (byte) -6);
			}
		}

		// Five colour bytes follow the seven equipment shorts.
		for (equipmentIndex = 0; equipmentIndex < 5; ++equipmentIndex) {
			buffer.writeByte(appearance.colors[equipmentIndex], (byte) 20);
		}

	}

	/**
	 * A null editor returns false and changes nothing. Otherwise the limit is set first, and the
	 * result is whatever updateVisibleRange returns.
	 */
	public static boolean tryActivate(TextEditor editor, int line) {
		if (editor == null) {
			return false;
		} else {
			TextLayout.setMaxLines(editor.document, line, -1929689515);
			if (editor.updateVisibleRange(-1166231532)) {
				editor.notifyChange((byte) -104);
				return true;
			} else {
				return false;
			}
		}
	}

}
