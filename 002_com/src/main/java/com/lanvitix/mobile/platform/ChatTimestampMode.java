/*
 * Wraps a one-int Store, mapping every value to 0, 1 or 2 on both read and write, and defaults to
 * 0 when nothing is stored.
 */
package com.lanvitix.mobile.platform;

/** Chat timestamp mode (0, 1 or 2) kept in a store. */
public final class ChatTimestampMode {
    public interface Store {
        int read(int fallback);
        void write(int value);
    }

    private final Store store;

    public ChatTimestampMode(Store store) {
        if (store == null) {
            throw new NullPointerException("store");
        }
        this.store = store;
    }

    /**
     * Any value other than 0 or 1 becomes 2, so -1 and 7 both give 2.
     */
    public static int normalize(int value) {
        return value == 0 ? 0 : value == 1 ? 1 : 2;
    }

    public synchronized int get() {
        return normalize(store.read(0));
    }

    public synchronized void set(int value) {
        store.write(normalize(value));
    }
}
