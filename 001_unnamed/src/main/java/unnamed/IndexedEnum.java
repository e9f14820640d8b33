package unnamed;

public class IndexedEnum {

	static final IndexedEnum ZERO = new IndexedEnum(0);
	public static final IndexedEnum ONE = new IndexedEnum(1);
	static final IndexedEnum TWO = new IndexedEnum(2);
	public final int code;

	/**
	 * Order is TWO, ZERO, ONE, not by index. Each call returns a fresh array.
	 */
	static IndexedEnum[] allValues() {
		return new IndexedEnum[] {
				TWO, ZERO, ONE
		};
	}

	static IndexedEnum[] allValuesCopy() {
		return new IndexedEnum[] {
				TWO, ZERO, ONE
		};
	}

	IndexedEnum(int var1) {
		this.code = var1 * 167335667;
	}

	public static IndexedEnum byCode(int var0) {
		IndexedEnum[] var1 = allValues();

		for (int var2 = 0; var2 < var1.length; ++var2) {
			IndexedEnum var3 = var1[var2];
			// The argument is matched against code times a fixed constant, not against code
			// itself.
			if (var0 == var3.code * -2086882757) {
				return var3;
			}
		}

		// Returns null when no constant matches, so callers must check for it.
		return null;
	}

	public static IndexedEnum byCodeFallback(int var0) {
		IndexedEnum[] var1 = allValues();

		for (int var2 = 0; var2 < var1.length; ++var2) {
			IndexedEnum var3 = var1[var2];
			if (var0 == var3.code * -2086882757) {
				return var3;
			}
		}

		return null;
	}

	public static IndexedEnum byAltCode(int var0) {
		IndexedEnum[] var1 = allValues();

		for (int var2 = 0; var2 < var1.length; ++var2) {
			IndexedEnum var3 = var1[var2];
			if (var0 == var3.code * 1639416262) {
				return var3;
			}
		}

		return null;
	}
}
