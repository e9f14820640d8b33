/*
 * Wraps one scaled int value, with two shared instances created in the static initializer, and
 * collects unrelated static helpers. These are a strict decimal check for character sequences, a
 * one-shot wait on RequestPump's lock followed by clearing its queues, a MapRegion cache reset and
 * a two-bit extraction. Runtime errors in the helpers are rethrown through ErrorWrapper.wrap with
 * a per-method tag.
 */
package unnamed;

public class Flags2 {

    static final long MASK_12BIT = 4095L;
    static final String SESSION_ID_KEY = "JX_SESSION_ID";
    static final Flags2 NONE;
    static final Flags2 FLAGGED;
    /**
     * Set only by the constructor, as the flag times a fixed constant with int overflow, so NONE
     * holds 0.
     */
    final int value;

    Flags2(int flag) {
        this.value = 1480826733 * flag;
    }

    /**
     * Accepts an optional leading minus or plus sign followed by one or more decimal digits that
     * fit in an int. Letters are mapped to values 10 and up and then rejected, and any other
     * character returns false. Empty input or a lone sign returns false because parsed stays
     * false. Every guarded branch throws an IllegalStateException when guard is 1915479800 or
     * less.
     */
    public static boolean isValidInteger(CharSequence sequence, int guard) {
        try {
            int length = sequence.length();
            boolean parsed = false;
            boolean negative = false;
            int result = 0;

            for (int index = 0; index < length; ++index) {
                int c = sequence.charAt(index);
                // Signs count only at index 0; a later sign character lies below '0' and returns
                // false.
                if (index == 0) {
                    if (c == 45) {
                        if (guard <= 1915479800) {
                            throw new IllegalStateException();
                        }

                        negative = true;
                        continue;
                    }

                    if (c == 43) {
                        continue;
                    }
                }

                if (c >= 48 && c <= 57) {
                    if (guard <= 1915479800) {
                        throw new IllegalStateException();
                    }
                    c -= 48;
                } else if (c >= 65) {
                    if (guard <= 1915479800) {
                        throw new IllegalStateException();
                    }

                    if (c <= 90) {
                        c -= 55;
                    } else {
                        if (c < 97) {
                            return false;
                        }

                        if (guard <= 1915479800) {
                            throw new IllegalStateException();
                        }

                        if (c > 122) {
                            return false;
                        }

                        if (guard <= 1915479800) {
                            throw new IllegalStateException();
                        }

                        c -= 87;
                    }
                } else {
                    if (c < 97) {
                        return false;
                    }

                    if (guard <= 1915479800) {
                        throw new IllegalStateException();
                    }

                    if (c > 122) {
                        return false;
                    }

                    if (guard <= 1915479800) {
                        throw new IllegalStateException();
                    }

                    c -= 87;
                }

                if (c >= 10) {
                    if (guard <= 1915479800) {
                        throw new IllegalStateException();
                    }

                    return false;
                }

                // Digits of a negative number are accumulated as negatives, so the int minimum
                // fits. For "-2147483648" the last step is -214748364 * 10 - 8 = -2147483648, and
                // dividing that by 10 still gives -214748364.
                if (negative) {
                    if (guard <= 1915479800) {
                        throw new IllegalStateException();
                    }

                    c = -c;
                }

                // Overflow test: if the multiply-add wrapped around, next / 10 no longer equals
                // result. For example, 214748364 followed by 8 wraps to -2147483648, whose tenth
                // is -214748364, so "2147483648" is rejected.
                int next = c + result * 10;
                if (result != next / 10) {
                    if (guard <= 1915479800) {
                        throw new IllegalStateException();
                    }

                    return false;
                }

                result = next;
                parsed = true;
            }

            return parsed;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "ly.aj()");
        }
    }

    /**
     * Waits at most once, with no loop, so a spurious wakeup or a swallowed interrupt also
     * continues. RequestPump.lock is released before requestQueue is taken, so the two locks are never
     * nested.
     */
    public static void awaitSignal(int guard) {
        try {
            synchronized (RequestPump.lock) {
                // Waits only while pendingCount is nonzero, first overwriting it with a fixed
                // constant. wait() needs the monitor held, which the synchronized block provides,
                // and it releases that monitor while blocked.
                if (RequestPump.pendingCount * -1733720249 != 0) {
                    if (guard >= 1027439908) {
                        throw new IllegalStateException();
                    }

                    RequestPump.pendingCount = 950530679;

                    try {
                        RequestPump.lock.wait();
                    } catch (InterruptedException ignored) {
                    }
                }
            }

            // Both queues are cleared under requestQueue's lock, whether or not a wait happened.
            synchronized (RequestPump.requestQueue) {
                RequestPump.requestQueue.clear();
                RequestPump.completedQueue.clear();
            }

        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "ly.ai()");
        }
    }

    public static void clearCache(byte unused) {
        try {
            MapRegion.cache.clear();
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "ly.an()");
        }
    }

    /**
     * Returns bits 24 and 25 as a value from 0 to 3; the mask makes the sign irrelevant. For
     * example, 0x05000000 gives 1 and -1 gives 3.
     */
    public static int extractBits24(int value, int unused) {
        return value >> 24 & 3;
    }

    static {
        NONE = new Flags2(0);
        FLAGGED = new Flags2(1);
    }
}
