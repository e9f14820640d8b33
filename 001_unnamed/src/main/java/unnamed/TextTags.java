/*
 * Static markup tag strings, plus helpers that build image and colour tags from numbers.
 */
package unnamed;

public class TextTags {

	static String LINE_BREAK = "<br>";
	static String ARROW = "->";
	static String OPEN_PAREN = " (";
	static String COMMA = ",";
	static String CLOSE_PAREN = ")";
	static String COL_END = "</col>";
	static String PIPE = "|";
	static String TRUE_TEXT = "true";

	static final int TAG_SIZE = 7;
	public static final int TAG_WIDTH = 12;

	TextTags() throws Throwable {
		throw new Error();
	}

	static String imgTag(int imageId) {
		return "<img=" + imageId + ">";
	}

	/**
	 * The hex is lowercase and unpadded: 0xff0000 gives col=ff0000 in the tag, but 0x00ff00 gives
	 * col=ff00.
	 */
	static String colorTag(int color) {
		return "<col=" + Integer.toHexString(color) + ">";
	}

	static String hexColorTag(int color) {
		return "<col=" + Integer.toHexString(color) + ">";
	}
}
