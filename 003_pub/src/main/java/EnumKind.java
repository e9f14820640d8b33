/**
 * A fixed set of kind constants, each holding an index, a code and a category stored multiplied by
 * constants and read back through other constants. The static lookups search the mode list from
 * WidgetNodeImpl.getAllModes through AnimLoadThreadFactory.findById and fall back to NONE rather
 * than null. As a Measurable, it reports width, height and scale from the same stored code.
 */
public class EnumKind implements Measurable {

	public static final int MAX_INDEX = 63;
	public static final int MAX_CODE = 1011;
	public static final int MAX_CATEGORY = 85;

	static final EnumKind NONE = new EnumKind(0, 0, null, -1, -1);
	static final EnumKind SOLID = new EnumKind(1, 1, null, 0, 2);
	static final EnumKind DASHED = new EnumKind(2, 2, null, 1, 2);
	static final EnumKind DOTTED = new EnumKind(3, 3, null, 2, 2);
	static final EnumKind DOUBLE = new EnumKind(4, 4, null, 3, 1);
	static final EnumKind GROOVE = new EnumKind(5, 5, null, 4, 1);
	static final EnumKind RIDGE = new EnumKind(6, 6, null, 5, 1);
	static final EnumKind INSET = new EnumKind(7, 7, null, 6, 3);
	static final EnumKind OUTSET = new EnumKind(8, 8, null, 7, 3);
	static final EnumKind HIDDEN = new EnumKind(9, 9, null, 8, 3);
	static final EnumKind LEFT_ALIGN = new EnumKind(10, 10, null, 0, 7);
	static final EnumKind CENTER_ALIGN = new EnumKind(11, 11, null, 1, 7);
	static final EnumKind RIGHT_ALIGN = new EnumKind(12, 12, null, 2, 7);
	static final EnumKind JUSTIFY_ALIGN = new EnumKind(13, 13, null, 3, 7);
	static final EnumKind TOP_ALIGN = new EnumKind(14, 14, null, 4, 7);
	static final EnumKind BOTTOM_ALIGN = new EnumKind(15, 15, null, 5, 7);
	static final EnumKind AUTO_ALIGN = new EnumKind(16, 16, null, 0, 5);

	final int index;
	final int value;
	final int category;

	/**
	 * Only index, code and category are kept, each stored multiplied by a constant.
	 */
	EnumKind(int index, int code, String name, int category, int group) {
		super();
		this.index = index * 2147457507;
		this.value = code * 618668349;
		this.category = category * 23672583;
	}

	/**
	 * Falls back to NONE when no mode matches, so callers never receive null; fromValue, fromGroup
	 * and fromCode do the same.
	 */
	static EnumKind fromIndex(int index) {
		EnumKind result = (EnumKind) AnimLoadThreadFactory.findById(WidgetNodeImpl.getAllModes(450391067), index, (byte) 1);
		return result == null ? NONE : result;
	}

	static EnumKind fromValue(int value) {
		EnumKind result = (EnumKind) AnimLoadThreadFactory.findById(WidgetNodeImpl.getAllModes(293458703), value, (byte) 1);
		return result == null ? NONE : result;
	}

	/**
	 * A fresh array is built on each call, in declaration order, so a caller can change it without
	 * affecting other callers.
	 */
	static EnumKind[] values() {
		return new EnumKind[] { EnumKind.NONE, EnumKind.SOLID, EnumKind.DASHED, EnumKind.DOTTED, EnumKind.DOUBLE, EnumKind.GROOVE, EnumKind.RIDGE, EnumKind.INSET, EnumKind.OUTSET,
				EnumKind.HIDDEN, EnumKind.LEFT_ALIGN, EnumKind.CENTER_ALIGN, EnumKind.RIGHT_ALIGN, EnumKind.JUSTIFY_ALIGN, EnumKind.TOP_ALIGN, EnumKind.BOTTOM_ALIGN, EnumKind.AUTO_ALIGN };
	}

	static EnumKind[] copyValues() {
		return new EnumKind[] { EnumKind.NONE, EnumKind.SOLID, EnumKind.DASHED, EnumKind.DOTTED, EnumKind.DOUBLE, EnumKind.GROOVE, EnumKind.RIDGE, EnumKind.INSET, EnumKind.OUTSET,
				EnumKind.HIDDEN, EnumKind.LEFT_ALIGN, EnumKind.CENTER_ALIGN, EnumKind.RIGHT_ALIGN, EnumKind.JUSTIFY_ALIGN, EnumKind.TOP_ALIGN, EnumKind.BOTTOM_ALIGN, EnumKind.AUTO_ALIGN };
	}

	/**
	 * Tests bit number flag of flags: flags 5 (binary 101) gives true for flag 2 and false for
	 * flag 1. A non-zero padding throws only when the bit is set.
	 */
	public static boolean isFlagSet(int flags, int flag, byte padding) {
        try {
            if (((flags >> flag) & 1) == 0) {
                return false;
            }
            if (padding != 0) {
                throw new IllegalStateException();
            }
            return true;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, new StringBuilder().append("fx.ap(").append(')').toString());
        }
    }

	/**
	 * Returns the same five Kind constants whatever value is passed.
	 */
	static Kind[] getAllowedTypes(int value) {
        try {
            return new Kind[] {Kind.STANDARD, Kind.BASIC, Kind.EXTENDED, Kind.CUSTOM, Kind.SPECIAL};
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, new StringBuilder().append("fx.ap(").append(')').toString());
        }
    }

	static EnumKind fromGroup(int group) {
		EnumKind result = (EnumKind) AnimLoadThreadFactory.findById(WidgetNodeImpl.getAllModes(-229685741), group, (byte) 1);
		return result == null ? NONE : result;
	}

	static EnumKind fromCode(int code) {
		EnumKind result = (EnumKind) AnimLoadThreadFactory.findById(WidgetNodeImpl.getAllModes(115664791), code, (byte) 1);
		return result == null ? NONE : result;
	}

	@Override
	public int getWidth() {
		// Width, height and scale all derive from the stored code, so they are always equal.
		return -807748075 * value;
	}

	@Override
	public int getHeight() {
		return -807748075 * value;
	}

	/**
	 * getCategory, getGroupKey and getCategoryFor all return the same stored category read back
	 * through one multiplier.
	 */
	int getCategory() {
		return category * -500922697;
	}

	int getGroupKey() {
		return -500922697 * category;
	}

	int getCategoryFor(int slot) {
		try {
			return category * -500922697;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, new StringBuilder().append("fx.ai(").append(')').toString());
		}
	}

	@Override
	public int getScale(byte padding) {
		try {
			return -807748075 * value;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, new StringBuilder().append("fx.aj(").append(')').toString());
		}
	}

}
