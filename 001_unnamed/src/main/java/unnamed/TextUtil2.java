package unnamed;

/**
 * Utility class for text manipulation, buffer dispatch, and constants.
 */
public class TextUtil2 {

    static final int BIT_128 = 128;
    static final int CODE_507 = 507;
    static final int NONE = 0;
    static final int BIT_16 = 16;
    static final int BIT_2 = 2;
    static final int BIT_256 = 256;
    static final int BIT_1 = 1;
    static final int CODE_499 = 499;

    public static final int BUFFER_LIMIT = 524288;

    TextUtil2() throws Throwable {
        throw new Error();
    }

    /**
     * Returns "" for a null or empty string or one starting with '#',
     * otherwise the string unchanged.
     *
     * @param input the string to process
     * @param depth guard value (must be greater than 2147457507)
     * @return sanitized string (never null)
     */
    public static String stripHash(String input, int depth) {
        try {
            // Null returns "" before depth is checked, so a null input never throws.
            if (input != null) {
                IllegalStateException ise;
                // For non-null input, a depth of 2147457507 or less throws IllegalStateException,
                // even for an empty string.
                if (depth > 2147457507) {
                    if (input.isEmpty()) {
                        return "";
                    }

                    if (depth > 2147457507) {
                        // Only the first character is tested: "#tag" gives "", while "a#b" and "
                        // #x" come back unchanged.
                        if (input.charAt(0) != '#') {
                            return input;
                        }

                        if (depth > 2147457507) {
                            return "";
                        }

                        ise = new IllegalStateException();
                    } else {
                        ise = new IllegalStateException();
                    }
                } else {
                    ise = new IllegalStateException();
                }

                throw ise;
            } else {
                return "";
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "to.al(" + ')');
        }
    }

    /**
     * Check if an option is the default value.
     *
     * @param option the option to check
     * @return true if it is the singleton default
     */
    public static boolean isDefault(LabelStyle option) {
        if(option==null) {
            option.getLabel();
        }
        // Compares references, so only the default instance (SMALL) itself matches.
        return LabelStyle.SMALL == option;
    }

    // ==================== Entity Management ====================

    /**
     * Remove a player actor entry from a group's entity list.
     *
     * @param group the entity group
     * @param actor the PlayerActor to remove
     */
    public static void removeEntry(PlayerGroup group, PlayerActor actor) {
        group.players.remove(actor);
    }

    // ==================== PacketBuffer2 Dispatch ====================

    /**
     * Write a Long value to the buffer.
     *
     * @param codec the codec (must not be null)
     * @param value the value to write
     * @param buffer the PacketBuffer2 to write to
     */
    public static void dispatch(LongCodec codec, Long value, PacketBuffer2 buffer) {
        if(codec==null) {
            codec.writeLong(value, buffer);
            return;
        }
        // A non-null codec is not called here; the value goes straight to the buffer.
        buffer.writeLongBE(value);
    }

}
