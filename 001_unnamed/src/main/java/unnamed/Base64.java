/*
 * Builds, once at class load, three 64-character alphabets that share letters and digits for
 * indices 0 to 61 and differ only in the last two symbols, plus a 128-entry table that maps
 * character codes back to 6-bit values. A static helper also rescales the low 7 bits of a packed
 * integer. Every member is static and the constructor throws, so no instance can exist.
 */
package unnamed;

public class Base64 {
	public static char[] STANDARD_ALPHABET = new char[64];
	static char[] ALPHABET_STAR_DASH;
	static char[] URL_SAFE_ALPHABET;
	static int[] DECODE_TABLE;
	static final int BITS_PER_CHAR = 6;
	static final int DECODE_SHIFT = 19;
	static final int DEFAULT_LIMIT = 1003;

	static {
		int i;
		// Code 65 is 'A', so indices 0 to 25 become 'A' to 'Z'; the next loops start 26 at 'a' and
		// 52 at '0' in the same way.
		for (i = 0; i < 26; ++i) {
			STANDARD_ALPHABET[i] = (char)(i + 65);
		}

		for (i = 26; i < 52; ++i) {
			STANDARD_ALPHABET[i] = (char)(i + 97 - 26);
		}

		for (i = 52; i < 62; ++i) {
			STANDARD_ALPHABET[i] = (char)(i + 48 - 52);
		}

		STANDARD_ALPHABET[62] = '+';
		STANDARD_ALPHABET[63] = '/';
		ALPHABET_STAR_DASH = new char[64];

		for (i = 0; i < 26; ++i) {
			ALPHABET_STAR_DASH[i] = (char)(i + 65);
		}

		for (i = 26; i < 52; ++i) {
			ALPHABET_STAR_DASH[i] = (char)(i + 97 - 26);
		}

		for (i = 52; i < 62; ++i) {
			ALPHABET_STAR_DASH[i] = (char)(i + 48 - 52);
		}

		ALPHABET_STAR_DASH[62] = '*';
		ALPHABET_STAR_DASH[63] = '-';
		URL_SAFE_ALPHABET = new char[64];

		for (i = 0; i < 26; ++i) {
			URL_SAFE_ALPHABET[i] = (char)(i + 65);
		}

		for (i = 26; i < 52; ++i) {
			URL_SAFE_ALPHABET[i] = (char)(i + 97 - 26);
		}

		for (i = 52; i < 62; ++i) {
			URL_SAFE_ALPHABET[i] = (char)(i + 48 - 52);
		}

		URL_SAFE_ALPHABET[62] = '-';
		URL_SAFE_ALPHABET[63] = '_';
		DECODE_TABLE = new int[128];

		// Any code not assigned below keeps -1, marking a character that belongs to none of the
		// alphabets.
		for (i = 0; i < DECODE_TABLE.length; ++i) {
			DECODE_TABLE[i] = -1;
		}

		for (i = 65; i <= 90; ++i) {
			DECODE_TABLE[i] = i - 65;
		}

		for (i = 97; i <= 122; ++i) {
			DECODE_TABLE[i] = i - 97 + 26;
		}

		for (i = 48; i <= 57; ++i) {
			DECODE_TABLE[i] = i - 48 + 52;
		}

		// '+' and '*' both decode to 62 and '/' and '-' both decode to 63, so the standard and
		// star-dash alphabets share this one table.
		DECODE_TABLE[43] = 62;
		DECODE_TABLE[42] = 62;
		DECODE_TABLE[47] = 63;
		DECODE_TABLE[45] = 63;
	}

	Base64() throws Throwable {
		throw new Error();
	}

	// Scales the low 7 bits of value by factor / 128, clamped to 2..126, keeping the high bits.
	static final int scaleLightness(int value, int factor, byte guard) {
		try {
			// -1 skips scaling entirely and returns a fixed value rather than a masked one.
			if (value != -1) {
				// For value 4660 and factor 192: 4660 & 127 is 52, 52 * 192 / 128 is 78, and 4660
				// & 65408 is 4608, so the result is 4686.
				int scaled = (value & 127) * factor / 128;
				if (scaled < 2) {
					if (guard == 8) {
						throw new IllegalStateException();
					}

					scaled = 2;
				} else if (scaled > 126) {
					if (guard == 8) {
						throw new IllegalStateException();
					}

					scaled = 126;
				}

				// The mask 65408 keeps bits 7 to 15 only, so any input bits above 15 are dropped
				// from the result.
				return (value & 65408) + scaled;
			} else {
				if (guard == 8) {
					throw new IllegalStateException();
				} else {
					return 12345678;
				}
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "qu.at()");
		}
	}
}
