package unnamed;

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

}
