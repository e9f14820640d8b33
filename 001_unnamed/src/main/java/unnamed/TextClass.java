/*
 * Defines seven TextClass constants, each holding a code derived from its index, plus two static
 * helpers. One helper decides whether a character is printable using fixed ranges and a lookup in
 * Cp1252Codec.CP1252_HIGH_CHARS. The other forwards a key lookup to ChainedHashTable.findNodeIn.
 */
package unnamed;

public class TextClass {
    public static final int MAX_DEPTH = 7;
    public static final int BUFFER_SIZE = 72;

    static CacheGroup pool;
    static int counter;

    public static final TextClass NONE = new TextClass(0);
    public static final TextClass PRINTABLE = new TextClass(1);
    public static final TextClass LATIN = new TextClass(2);
    public static final TextClass CONTROL = new TextClass(3);
    public static final TextClass EXTENDED = new TextClass(4);
    public static final TextClass SYMBOL = new TextClass(5);
    public static final TextClass OTHER = new TextClass(6);
    public static int[] bodyPartSlots = null;

    public final int code;

    /**
     * Each code is the id times a fixed constant in int arithmetic, so ids 2 and above overflow
     * and wrap; id 0 (NONE) gives code 0.
     */
    TextClass(int id) {
        code = -2063452911 * id;
    }

    // The magic value -384235693 is rejected with an IllegalStateException at every step.
    public static boolean isPrintable(char c, int magic) {
        try {
            // The range 0x20 to 0x7E is accepted by the next check; for example, 'A' (0x41)
            // returns true.
            if (c >= ' ') {
                if (magic == -384235693) {
                    throw new IllegalStateException();
                }
                if (c < '\u007f') {
                    return true;
                }
                if (magic == -384235693) {
                    throw new IllegalStateException();
                }
            }
            // Chars 0x80 to 0x9F are accepted here as printable.
            if (c > '\u007f') {
                if (magic == -384235693) {
                    throw new IllegalStateException();
                }
                if (c < '\u00a0') {
                    return true;
                }
                if (magic == -384235693) {
                    throw new IllegalStateException();
                }
            }
            // Only 0x00 to 0x1F, 0x7F and 0xA0 upward get this far. Chars 0xA1 to 0xFF skip this
            // block and return true (for example, 0xE9), while the rest need the table check.
            if (c <= '\u00a0' || c > '\u00ff') {
                // NUL returns false without scanning the table.
                if (c != 0) {
                    if (magic == -384235693) {
                        throw new IllegalStateException();
                    }

                    char[] highChars = Cp1252Codec.CP1252_HIGH_CHARS;

                    // A char in this branch counts as printable only if it appears somewhere in
                    // the high-chars array.
                    for (int i = 0; i < highChars.length; i++) {
                        if (magic == -384235693) {
                            throw new IllegalStateException();
                        }
                        if (highChars[i] == c) {
                            if (magic == -384235693) {
                                throw new IllegalStateException();
                            }
                            return true;
                        }
                    }

                    return false;
                }
                return false;
            }
            if (magic == -384235693) {
                throw new IllegalStateException();
            }
            return true;

        } catch (RuntimeException e) {
            // Any RuntimeException, including the IllegalStateException above, goes to
            // ErrorWrapper.wrap with a label string, and whatever that returns is thrown.
            throw ErrorWrapper.wrap(e, "hu.aj()");
        }
    }

    /**
     * Looks up the node stored under the given key in the hash table.
     */
    public static LinkableNode findNode(ChainedHashTable table, long key) {
        // Deliberately dereferences a null table so that it fails with a NullPointerException.
        if (table == null) {
            table.get(key);
        }

        return ChainedHashTable.findNodeIn(table, key);
    }
}
