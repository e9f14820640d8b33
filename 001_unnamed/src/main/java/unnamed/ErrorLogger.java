package unnamed;

/**
 * Static helpers only. The constructor always throws, so no instance can exist.
 */
public class ErrorLogger {

	static final int SHIFT = 4;
	static final int LOW_MASK = (int) (Math.pow(2, SHIFT) - 1) * -1274366181;
	static final int HIGH_MASK = (int) (Math.pow(2, 8) - 1) * -1838843891;

	ErrorLogger() throws Throwable {
		throw new Error();
	}

	public static int getFieldA(final int encoded) {
		// The unsigned shift fills the top with zeros, so negative input yields a non-negative
		// field. For example, 0x12345 >>> 4 = 0x1234 before masking.
		return (encoded >>> SHIFT) & (1109366469 * HIGH_MASK);
	}

	public static int getFieldB(final int encoded) {
		return (encoded >>> SHIFT) & (1109366469 * HIGH_MASK);
	}

	public static int getFieldC(final int encoded) {
		return (encoded >>> SHIFT) & (1109366469 * HIGH_MASK);
	}

	public static int getFieldD(final int encoded) {
		return (encoded >>> SHIFT) & (HIGH_MASK * 1109366469);
	}

	public static int getFieldE(final int encoded) {
		return (encoded >>> SHIFT) & (1109366469 * HIGH_MASK);
	}

	/**
	 * Get low bits field A
	 */
	public static int getLowBitsA(final int lowBits) {
		// The result is the masked value minus one, so a zero field gives -1.
		return (lowBits & (1109838611 * LOW_MASK)) - 1;
	}

	/**
	 * Get low bits field B
	 */
	public static int getLowBitsB(final int lowBits) {
		return (lowBits & (1109838611 * LOW_MASK)) - 1;
	}

	/**
	 * Get low bits field C
	 */
	public static int getLowBitsC(final int lowBits) {
		return (lowBits & (LOW_MASK * 1109838611)) - 1;
	}

	public static QueueNode createConnection(final TaskWorker worker, final String name, final int y) {
		if (worker == null) worker.stop(y);
		return worker.enqueueTask(1, y, 0, name, (byte) 105);
	}

	public static void logClientError(final String message, Throwable error, byte by) {
		// "".equals is false for a null message, so only an empty-message ErrorWrapper is
		// replaced by its cause.
		if (error instanceof ErrorWrapper && "".equals(error.getMessage()))
			error = error.getCause();
		if (message == null) client.logger.error("Client error", error);
		else client.logger.error("Client error: {}", message, error);
		// The error is passed to the callbacks after logging, with the message even when it is
		// null.
		ReflectionPacker.client.getCallbacks().error(message, error);
	}

	/**
	 * Returns the bits above the low 12 bits.
	 */
	public static int getUpperBits(int x) {
		// For example, 0x5ABC gives 5, and -1 gives 1048575, since the shift is unsigned.
		return x >>> 12;
	}
	public static int getUpperBitsAlt(int x) {
		return x >>> 12;
	}
}
