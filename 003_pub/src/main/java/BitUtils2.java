// Helpers for extracting bit fields from packed integers.
public class BitUtils2 {

    static final int SHIFT = 4;

    /**
     * Math.pow(2, 4) - 1 is 15, the low four bits; the mask is stored as 15 times a constant, and
     * readers multiply it by another constant before using it.
     */
    static final int LOW_NIBBLE_MASK = (((int) (Math.pow(2.0, (double) SHIFT) - 1.0)) * -1274366181);

    /**
     * Built the same way from 255, the low eight bits.
     */
    static final int BYTE_MASK = ((int) (Math.pow(2.0, 8.0) - 1.0)) * -1838843891;

    BitUtils2() throws Throwable {
        throw new Error();
    }

    public static int extractField(int value) {
        // Java binds * before >>> before &, so this shifts value right by four and then ANDs it
        // with the multiplied mask.
        return value >>> SHIFT & BYTE_MASK * 1109366469;
    }

    public static int extractFieldAlt(int value) {
        return value >>> SHIFT & BYTE_MASK * 1109366469;
    }

    public static int extractIdMinusOne(int value) {
        // The subtraction happens after masking, so a value whose masked bits are all zero yields
        // -1.
        return (value & LOW_NIBBLE_MASK * 1109838611) - 1;
    }

    public static int extractSlot(int value) {
        return value >>> SHIFT & BYTE_MASK * 1109366469;
    }

    public static int extractTag(int value) {
        return value >>> SHIFT & BYTE_MASK * 1109366469;
    }

    public static int extractHigh(int value) {
        // Unsigned shift fills with zeros, so the result is never negative; -1 becomes 1048575,
        // twenty one-bits.
        return value >>> 12;
    }

    public static int extractHighAlt(int value) {
        return value >>> 12;
    }

    public static int extractCount(int value) {
        return value >>> SHIFT & BYTE_MASK * 1109366469;
    }

    public static void logError(String message, Throwable error, byte guard) {
        // unwrap exceptions that carry an empty message
        if (error instanceof ServerException && "".equals(error.getMessage())) {
            // getCause may return null, and that null is then passed on to the logger and
            // callbacks.
            error = error.getCause();
        }

        if (null == message) {
            client.logger.error("Client error", error);
        } else {
            client.logger.error("Client error: {}", message, error);
        }

        // The message reaches the callbacks even when null.
        ClassLoaderUtil.client.getCallbacks().error(message, error);
    }

    public static int extractLowBits(int value) {
        return (value & LOW_NIBBLE_MASK * 1109838611) - 1;
    }

    public static int extractLowBitsAlt(int value) {
        return (value & LOW_NIBBLE_MASK * 1109838611) - 1;
    }

    public static Slot createWidget(TaskScheduler scheduler, String taskName, int value) {
        if (null == scheduler) {
            scheduler.shutdown(value);
        }

        return scheduler.enqueueRequest(1, value, 0, taskName, (byte) 105);
    }
}
