/*
 * value() is the only entry point. Under the instance lock it decides whether to start one daemon
 * thread that calls Provider.load, then answers from the current snapshot. The loader swaps in a
 * new snapshot only on success, and in every outcome sets a retry time and clears the loading flag
 * under the same lock, so at most one load runs at a time. Snapshot validates the provider's map
 * and keeps an unmodifiable copy of it.
 */
package com.lanvitix.mobile.market;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Cached item price lookup backed by a provider that is refreshed in the
 * background.
 */
public final class OriginalMarketPrices {
    /**
     * Refresh starts at 220 minutes but data is trusted until 240, leaving 20 minutes for a
     * background load to land before answers turn to waiting.
     */
    public static final long REFRESH_AFTER_MILLIS = 220L * 60_000L;
    public static final long MAX_AGE_MILLIS = 240L * 60_000L;
    public static final long RETRY_MILLIS = 2L * 60_000L;

    public interface Provider {
        Snapshot load() throws IOException;
    }

    public interface Clock {
        long nowMillis();
    }

    public static final class Snapshot {
        public final long fetchedMillis;
        public final Map<Integer,Integer> prices;

        public Snapshot(long fetchedMillis, Map<Integer,Integer> prices) {
            // Empty maps, more than 100,000 rows, null or negative keys, null values and a
            // non-positive fetch time are all rejected.
            if (fetchedMillis <= 0 || prices == null || prices.isEmpty() ||
                    prices.size() > 100_000)
                throw new IllegalArgumentException("Invalid actual price dataset");
            Map<Integer,Integer> copy = new HashMap<>();
            for (Map.Entry<Integer,Integer> entry : prices.entrySet()) {
                if (entry.getKey() == null || entry.getKey() < 0 ||
                        entry.getValue() == null)
                    throw new IllegalArgumentException("Invalid actual price row");
                copy.put(entry.getKey(), entry.getValue());
            }
            this.fetchedMillis = fetchedMillis;
            this.prices = Collections.unmodifiableMap(copy);
        }
    }

    public static final class Result {
        /** 0 missing item in current dataset, 1 waiting, 2 reported value. */
        public final int state;
        /**
         * Holds -1 unless state is 2.
         */
        public final int value;

        public Result(int state, int value) {
            this.state = state;
            this.value = value;
        }
    }

    private final Provider provider;
    private final Clock clock;
    /**
     * snapshot, loading and retryAfter are read and written only while holding this instance's
     * monitor.
     */
    private Snapshot snapshot;
    private boolean loading;
    private long retryAfter;

    public OriginalMarketPrices(Provider provider) {
        this(provider, new Clock() {
            @Override public long nowMillis() { return System.currentTimeMillis(); }
        });
    }

    public OriginalMarketPrices(Provider provider, Clock clock) {
        if (provider == null || clock == null)
            throw new IllegalArgumentException("Actual price provider and clock required");
        this.provider = provider;
        this.clock = clock;
    }

    /**
     * Non-blocking: the caller never waits for the provider. It may start one
     * background refresh and reports a waiting state until a usable dataset
     * has been fetched.
     */
    public synchronized Result value(int itemId) {
        long now = clock.nowMillis();
        // A fetch time up to 60 seconds in the future is tolerated. Example: fetched at T, a call
        // at T+230 min is trusted and also starts a refresh, while a call at T+250 min is not
        // trusted and reports waiting.
        boolean trusted = snapshot != null &&
                now >= snapshot.fetchedMillis - 60_000L &&
                now - snapshot.fetchedMillis < MAX_AGE_MILLIS;
        // A clock that reads more than a minute before the fetch time also forces a refresh, and
        // the retryAfter gate spaces attempts.
        if ((snapshot == null || now - snapshot.fetchedMillis >= REFRESH_AFTER_MILLIS ||
                now < snapshot.fetchedMillis - 60_000L) &&
                !loading && now >= retryAfter) {
            loading = true;
            Thread thread = new Thread(new Runnable() {
                @Override public void run() {
                    Snapshot loaded = null;
                    try {
                        loaded = provider.load();
                        if (loaded == null) throw new IOException("Missing price dataset");
                    } catch (IOException | RuntimeException failed) {
                        loaded = null;
                    }
                    synchronized (OriginalMarketPrices.this) {
                        if (loaded != null) snapshot = loaded;
                        // The retry delay is set after successful loads too, so no new load starts
                        // within two minutes of any attempt.
                        retryAfter = clock.nowMillis() + RETRY_MILLIS;
                        loading = false;
                        // Wakes any thread waiting on this monitor for the load to finish.
                        OriginalMarketPrices.this.notifyAll();
                    }
                }
            }, "Corvella public item prices");
            thread.setDaemon(true);
            thread.start();
        }
        if (snapshot == null) return new Result(1, -1);
        // Stale or future-dated data reports waiting rather than a value.
        if (!trusted) return new Result(1, -1);
        Integer value = snapshot.prices.get(itemId);
        // State 0 means the trusted dataset has no row for this item.
        return value == null ? new Result(0, -1) : new Result(2, value);
    }
}
