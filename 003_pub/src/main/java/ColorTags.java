/**
 * String constants and builders for inline color and image tags in rich text; the class cannot be
 * instantiated.
 */
public class ColorTags {
	static String TRUE_VALUE = "true";
	public static final int MAX_IMAGE = 12;
	static final int LEVEL = 7;
	static String LIST_SEPARATOR = ",";
	static String PIPE_SEPARATOR = "|";
	static String PAREN_OPEN = " (";
	static String PAREN_CLOSE = ")";
	static String ARROW = "->";
	static String COL_END_TAG = "</col>";
	static String BR_TAG = "<br>";

	ColorTags() throws Throwable {
		throw new Error();
	}

	static String colorTag(int color) {
		// Lowercase hex with no zero padding: 0xff0000 gives <col=ff0000>, but 0x00ff00 gives
		// <col=ff00>.
		return "<col=" + Integer.toHexString(color) + ">";
	}

	static String colorTagHex(int color) {
		return "<col=" + Integer.toHexString(color) + ">";
	}

	static String imageTag(int imageId) {
		return "<img=" + imageId + ">";
	}
}
