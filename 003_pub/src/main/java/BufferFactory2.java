/**
 * Declares factories for primary, secondary, tertiary and sized audio devices, plus a helper that
 * stamps a timer's tick and counter.
 */
public interface BufferFactory2
{
	AudioDevice createPrimary();

	AudioDevice createSecondary();

	AudioDevice createTertiary();

	AudioDevice createSized(int size);

	static void initBuffer(StatTimer buffer, int timerOffset) { if (buffer == null) {
		buffer.pauseAlt();
		return;
	}
		buffer.lastTickB = GameUtil.nextTimestamp((byte) -66) * 8953840013857754099L;
		buffer.counter = timerOffset * 255568907; }
}
