/*
 * Extends ColorCache with four empty buffer callbacks, and adds a static helper that turns the
 * 16.16 fixed-point result of ToolReset.lookupSin into a double.
 */
package unnamed;

public class FixedPointEffect extends ColorCache {

	static final int MODE_FIXED = 2;

	public FixedPointEffect(int mode) {
		super(mode);
	}

	/**
	 * Converts the looked-up 16.16 fixed-point value to a double.
	 */
	public static double fixedToDouble(int fixed, int unused) {
		try {
			fixed = ToolReset.lookupSin(fixed, (byte) 41);
			// 16 fractional bits, so 98304 gives 1.5 and -32768 gives -0.5.
			return (double) fixed / 65536.0D;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "tm.ai(" + ')');
		}
	}

	/**
	 * Each of the four callbacks ignores its buffer and arguments, so events sent here have no
	 * effect.
	 */
	@Override
	void onTick(PacketBuffer2 buffer, int value) {
	}

	@Override
	void onStart(PacketBuffer2 buffer, int value) {
	}

	@Override
	void onEnd(PacketBuffer2 buffer, int value) {
	}

	@Override
	void onStep(PacketBuffer2 buffer, int value, int extra) {
	}
}
