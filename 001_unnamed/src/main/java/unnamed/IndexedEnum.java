/*
 * Three fixed instances are built from 0, 1 and 2, and each stores that value times 167335667 in
 * code, with int overflow wrapping. The lookup methods scan a fresh array in the order TWO, ZERO,
 * ONE. They return the first instance whose code, multiplied by -2086882757, equals the argument,
 * or null when none matches.
 */
package unnamed;

public class IndexedEnum {

	static final IndexedEnum ZERO = new IndexedEnum(0);
	public static final IndexedEnum ONE = new IndexedEnum(1);
	static final IndexedEnum TWO = new IndexedEnum(2);
	public final int code;

	/**
	 * A new array is built on every call, so a caller that changes it has no effect on later
	 * lookups.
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

	IndexedEnum(int value) {
		this.code = value * 167335667;
	}

	public static IndexedEnum byCode(int value) {
		IndexedEnum[] values = allValues();

		for (int i = 0; i < values.length; ++i) {
			IndexedEnum candidate = values[i];
			// ZERO's code is 0, and 0 times anything is 0, so a lookup of 0 always returns ZERO.
			if (value == candidate.code * -2086882757) {
				return candidate;
			}
		}

		return null;
	}

	public static IndexedEnum byCodeFallback(int value) {
		IndexedEnum[] values = allValues();

		for (int i = 0; i < values.length; ++i) {
			IndexedEnum candidate = values[i];
			if (value == candidate.code * -2086882757) {
				return candidate;
			}
		}

		return null;
	}

	public static IndexedEnum byAltCode(int value) {
		IndexedEnum[] values = allValues();

		for (int i = 0; i < values.length; ++i) {
			IndexedEnum candidate = values[i];
			if (value == candidate.code * -2086882757) {
				return candidate;
			}
		}

		return null;
	}
}
