/*
 * Holds the title music's volume and mute state between UI threads and a playback pump. UI threads
 * queue toggle requests as -1 and volume requests as their value. `pump`, called repeatedly with a
 * Backend, starts or stops playback when the title is entered, then applies queued requests in
 * order. It saves accepted volumes through Settings and publishes an immutable Snapshot. A backend
 * failure clears the queue and marks the state not ready, so a later pump enters again.
 */
package com.lanvitix.mobile;

import java.util.concurrent.ConcurrentLinkedQueue;

/** Owns the title theme playback state and saved volume. */
public final class OriginalTitleMusic {
    public interface Backend {
        boolean muted() throws Exception;
        void muted(boolean value) throws Exception;
        void volume(int value) throws Exception;
        boolean start(int value) throws Exception;
        void stop() throws Exception;
    }

    public interface Settings {
        int read();
        void write(int value);
    }

    public static final class Snapshot {
        public final boolean ready;
        public final boolean muted;
        public final int percent;
        Snapshot(boolean ready, boolean muted, int percent) {
            this.ready = ready;
            this.muted = muted;
            this.percent = percent;
        }
    }

    private final Settings settings;
    private final ConcurrentLinkedQueue<Integer> queue = new ConcurrentLinkedQueue<>();
    /**
     * The first snapshot reports not ready and muted, so the controls stay hidden until a pump
     * succeeds.
     */
    private volatile Snapshot snapshot = new Snapshot(false, true, 25);
    private int percent;
    private boolean titleWasActive;
    private boolean entered;

    public OriginalTitleMusic(Settings settings) {
        this.settings = settings;
        percent = clamp(settings.read());
    }

    public Snapshot snapshot() { return snapshot; }
    /**
     * Requests made while not ready are dropped, not deferred.
     */
    public void toggle() { if (snapshot.ready) queue.add(-1); }

    public void select(int value) {
        if (value != 25 && value != 50 && value != 75 && value != 100) {
            throw new IllegalArgumentException("Original title slider has four audible notches");
        }
        if (snapshot.ready) queue.add(value);
    }

    public void clear() {
        queue.clear();
        entered = false;
        snapshot = new Snapshot(false, true, percent);
    }

    public void pump(Backend backend, boolean titleActive, boolean ready) {
        // While not ready, nothing changes: the queue, entered and the snapshot are all kept.
        if (!ready) return;
        if (!titleActive) {
            clear();
            titleWasActive = false;
            return;
        }
        titleWasActive = true;
        try {
            boolean muted = backend.muted();
            // Entry starts or stops playback once per title visit. A failed start leaves entered
            // false, so the next pump retries.
            if (!entered) {
                if (muted) backend.stop();
                else if (!backend.start(percent)) {
                    snapshot = new Snapshot(false, muted, percent);
                    return;
                }
                entered = true;
            }
            for (Integer action; (action = queue.poll()) != null;) {
                if (action == -1) {
                    boolean priorMuted = backend.muted();
                    backend.muted(!priorMuted);
                    // Toggling from unmuted stops playback. Toggling from muted restarts it at the
                    // saved percent, and a failed restart returns before the remaining queued
                    // requests are handled.
                    if (!priorMuted) backend.stop();
                    else if (!backend.start(percent)) {
                        entered = false;
                        snapshot = new Snapshot(false, false, percent);
                        return;
                    }
                    continue;
                }
                int requested = action;
                boolean priorMuted = backend.muted();
                if (priorMuted) backend.muted(false);
                // Picking a volume while muted unmutes and restarts the theme.
                if (priorMuted) {
                    if (!backend.start(requested)) {
                        entered = false;
                        snapshot = new Snapshot(false, false, percent);
                        return;
                    }
                } else backend.volume(requested);
                // The volume is saved only after the backend has accepted it.
                percent = requested;
                settings.write(percent);
            }
            // The snapshot is rebuilt once the queue has drained, reading mute back from the
            // backend.
            snapshot = new Snapshot(true, backend.muted(), percent);
        } catch (Exception | LinkageError ignored) {
            entered = false;
            queue.clear();
            snapshot = new Snapshot(false, true, percent);
        }
    }

    public static int clamp(int value) {
        return Math.max(0, Math.min(100, value));
    }

    public static int nativeVolume(int percent) {
        // Maps 0 to 100 onto 0 to 255, rounded to nearest. For example, 50 gives (12,750 + 50) /
        // 100 = 128, and 25 gives 64.
        return (clamp(percent) * 255 + 50) / 100;
    }
}
