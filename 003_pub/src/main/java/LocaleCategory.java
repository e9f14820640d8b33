/**
 * Defines a fixed set of category constants, each holding a value multiplied by a constant and a
 * display string. The accessor, the static helper and toString all return that display string.
 * Both constructors keep only the value and the desc argument. The type, the name, the aggregate
 * flag and the member array given to ALL are not stored, so two constants differ only in those two
 * fields.
 */
public class LocaleCategory {

	static final int ORDINAL_COUNT = 16;

	static final int NAME_LENGTH = 38;

	final int ordinalValue;

	final String displayName;

	public static final LocaleCategory NONE = new LocaleCategory(0, 0, "", "");

	static final LocaleCategory DEFAULT = new LocaleCategory(7, 1, "", "");

	static final LocaleCategory BASIC = new LocaleCategory(2, 2, "", "");

	static final LocaleCategory EXTENDED = new LocaleCategory(4, 3, "", "");

	static final LocaleCategory ADVANCED = new LocaleCategory(3, 4, "", "");

	static final LocaleCategory FULL = new LocaleCategory(8, 5, "", "");

	static final LocaleCategory MINIMAL = new LocaleCategory(6, 6, "", "");

	static final LocaleCategory STANDARD = new LocaleCategory(5, 7, "", "");

	/**
	 * ALL is built with the six-argument constructor and a list of five members. That list is not
	 * kept, so ALL holds only its scaled value and its display string, like the other constants.
	 */
	public static final LocaleCategory ALL = new LocaleCategory(1, -1, "", "", true, new LocaleCategory[] {
		NONE, DEFAULT, BASIC, ADVANCED, EXTENDED
	});

	LocaleCategory(final int value, final int type, final String name, final String desc) {
		this.ordinalValue = value * 2021222435;
		this.displayName = desc;
	}

	LocaleCategory(final int value, final int type, final String name, final String desc, final boolean aggregate,
			final LocaleCategory[] level) {
		this.ordinalValue = value * 2021222435;
		this.displayName = desc;
	}

	public static String getDisplayName(final LocaleCategory category) {
		return category.displayName;
	}

	public static int compareEntries(final SlotComparator comparator, Object first, Object second) {
		return comparator == null ? comparator.compare(first, first) : comparator.compareWithFlag((PlayerPosition) first, (PlayerPosition) second, (byte) 24);
	}

	public String getName() {
		return this.displayName;
	}

	@Override
	public String toString() {
		try {
			return this.displayName;
		} catch (final RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "vf.toString(" + ')');
		}
	}
}
