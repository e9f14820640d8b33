package unnamed;

import java.util.Arrays;

public class Config {

	static final byte flagZero = 0;
	public static String label;
	public static final int modeTwo = 2;
	public static final int modeZero = 0;
	public static final int modeEight = 8;
	static final int limitTwentyEight = 28;

	/**
	 * Throws on construction; the class only holds constants and the static label.
	 */
	Config() throws Throwable {
		throw new Error();
	}

	/**
	 * The cache folder number (FileStoreConfig), stored scaled.
	 */
	static int buildSeed;

	/**
	 * The client's language; nothing sets another one, so the client runs in the default.
	 */
	static Language language = Language.ENGLISH;

	/**
	 * AWT key code to the client's key id, -1 where a key has none. The ids follow the keyboard's
	 * rows (those that callers name: Escape 13, the digit row 16-25, the letter rows 32, 48 and
	 * 64 on, Shift 81, Control 82, Enter 84, Backspace 85, the arrows 96-99, Delete and the
	 * navigation block 101-105), with F1-F12 before Escape. GameClient.initKeyTable adds the
	 * punctuation keys, whose codes differ by Java vendor; the highest code it sets is 520.
	 */
	public static final int[] keyCodes = new int[521];

	static {
		Arrays.fill(keyCodes, -1);
		for (int i = 0; i < 12; ++i) {
			keyCodes[112 + i] = 1 + i;
		}

		keyCodes[27] = 13;
		for (int i = 1; i <= 9; ++i) {
			keyCodes['0' + i] = 15 + i;
		}

		keyCodes['0'] = 25;
		String[] rows = { "QWERTYUIOP", "ASDFGHJKL", "ZXCVBNM" };
		for (int row = 0; row < rows.length; ++row) {
			for (int i = 0; i < rows[row].length(); ++i) {
				keyCodes[rows[row].charAt(i)] = 32 + 16 * row + i;
			}
		}

		keyCodes[16] = 81;
		keyCodes[17] = 82;
		keyCodes[10] = 84;
		keyCodes[8] = 85;
		keyCodes[37] = 96;
		keyCodes[39] = 97;
		keyCodes[38] = 98;
		keyCodes[40] = 99;
		keyCodes[127] = 101;
		keyCodes[36] = 102;
		keyCodes[35] = 103;
		keyCodes[33] = 104;
		keyCodes[34] = 105;
	}

	/**
	 * A key id with the 128 bit set is released but never reported pressed (KeyFocusHandler masks
	 * the bit off on release); negative ids are no key at all.
	 */
	static boolean isReserved(int key, int guard) {
		return (key & 128) != 0;
	}

	/**
	 * The language's number in the web address; nothing sets another, so it stays 0 (English).
	 */
	static int languageId;
}
