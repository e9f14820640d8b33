/*
 * Orders SortItem objects by their stored keys and builds a server URL and a client-data payload.
 * The Comparator entry points compare, compareObjects and compareKeysAlt all cast both arguments
 * to SortItem and route to the static compareByKey, which multiplies both raw keys by the same
 * constant and subtracts them. buildServerUrl reads the platform id, language, a counter and an
 * optional label from static client state. writeClientData writes either stored client bytes or a
 * freshly generated key into a PacketBuffer2. Runtime failures are rethrown through ErrorWrapper
 * with a short tag naming the method.
 */
package unnamed;

import java.util.Comparator;

public class ThreadSortComparator implements Comparator {
    final static int ROW_HEIGHT = 32;

    final static int DEFAULT_COLOR = 0xff00ff;

    ThreadSortComparator()
    {
    }

    public final static int SORT_MODE = 37;

    /**
     * Same result as compare, but exceptions are not rewrapped here.
     */
    public int compareKeysAlt(Object first, Object second) {
        return compareByKey(this, (SortItem) first, (SortItem) second, (byte) 61);
    }

    /**
     * Both raw keys get the same multiplier, and the sign of the difference gives the order. The
     * subtraction is plain int arithmetic, so it wraps if the two scaled keys differ by more than
     * the int range.
     */
    public static int compareByKey(ThreadSortComparator comp, SortItem a, SortItem b, byte dummy) {
        if (comp == null)
            return comp.compareKeys(a, a, dummy);
        int keyA;
        int keyB;
        try {
            keyA = a.sortKey * -1843677409;
            keyB = b.sortKey;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "nj.ap()");
        }
        return keyA - keyB * -1843677409;
    }

    /**
     * Scales each operand's raw key by a different constant before subtracting, so its ordering
     * does not match compareByKey's.
     */
    int compareDescending(SortItem a, SortItem b) {
        return a.sortKey * -546725038 - b.sortKey * 1391467498;
    }

    /**
     * Also uses a separate constant per operand, so the result is not simply the negation of
     * compareDescending.
     */
    int compareAscending(SortItem a, SortItem b) {
        return a.sortKey * 1778224909 - b.sortKey * -201863346;
    }

    /**
     * Applies one multiplier to both keys, giving the same result as compareByKey for a non-null
     * comparator.
     */
    int compareEqualKeys(SortItem a, SortItem b) {
        return a.sortKey * -1843677409 - b.sortKey * -1843677409;
    }

    /**
     * Instance form of compareByKey's arithmetic, with the same int wraparound when the keys are
     * far apart.
     */
    int compareKeys(SortItem a, SortItem b, byte dummy) {
        int keyA;
        int keyB;
        try {
            keyA = a.sortKey * -1843677409;
            keyB = b.sortKey;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "nj.ap()");
        }
        return keyA - keyB * -1843677409;
    }

    @Override
    public int compare(Object first, Object second) {
        try {
            return compareByKey(this, (SortItem) first, (SortItem) second, (byte) 118);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "nj.compare()");
        }
    }

    public int compareObjects(Object first, Object second) {
        return compareByKey(this, (SortItem) first, (SortItem) second, (byte) 102);
    }

    /**
     * Identity comparison inherited from Object; two distinct comparator instances are never
     * equal.
     */
    @Override
    public boolean equals(Object other) {
        try {
            return super.equals(other);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "nj.equals()");
        }
    }

    public boolean baseEquals(Object other) {
        return super.equals(other);
    }

    public boolean objectEquals(Object other) {
        return super.equals(other);
    }

    static String buildServerUrl(String host, boolean secure, int check) {
        try {
            String protocol;
            if (secure) {
                // Each branch taken requires check below 65280, otherwise it throws
                // IllegalStateException, which the catch then wraps.
                if (check >= 65280) {
                    throw new IllegalStateException();
                }
                protocol = "https://";
            } else {
                protocol = "http://";
            }
            String server;
            // The stored platform id is multiplied before comparison. Values 1, 2, 3 and 5 select
            // a suffix, 4 replaces the host with "local" and adds no suffix, and any other value
            // adds no suffix.
            if (1 == client.platformId * -221475203) {
                if (check >= 65280) {
                    throw new IllegalStateException();
                }
                server = "-wtrc";
            } else if (client.platformId * -221475203 == 2) {
                if (check >= 65280) {
                    throw new IllegalStateException();
                }
                server = "-wtqa";
            } else if (3 == client.platformId * -221475203) {
                if (check >= 65280) {
                    throw new IllegalStateException();
                }
                server = "-wtwip";
            } else if (client.platformId * -221475203 == 5) {
                if (check >= 65280) {
                    throw new IllegalStateException();
                }
                server = "-wti";
            } else if (4 == client.platformId * -221475203) {
                if (check >= 65280) {
                    throw new IllegalStateException();
                }
                server = "";
                host = "local";
            } else {
                server = "";
            }

            String affiliate = "";
            // The "/p=" segment is added only when a label is set, so with no label the URL ends
            // straight after the counter segment.
            if (CookieState.label != null) {
                if (check >= 65280) {
                    throw new IllegalStateException();
                }
                affiliate = "/p=" + CookieState.label;
            }

            return protocol + host + server + ".runescape.com/l=" + Config.languageId + "/a=" + DisplayMode.cycleCounter * -437314813 + affiliate + "/";
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "nj.or()");
        }
    }

    /**
     * Writes exactly one payload: the stored client data when it is present, otherwise a generated
     * key. The early return keeps the two from both being written.
     */
    static void writeClientData(PacketBuffer2 buffer, int check) {
        try {
            if (client.clientData != null) {
                // Here the rule is inverted: check must exceed 1544993782.
                if (check <= 1544993782) {
                    throw new IllegalStateException();
                }
                buffer.writeBytesArray(client.clientData, 0, client.clientData.length, -1463194865);
                return;
            }
            byte[] data = KeyHelper.generateKey(1122763603);
            buffer.writeBytesArray(data, 0, data.length, -1932272012);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "nj.on()");
        }
    }
}
