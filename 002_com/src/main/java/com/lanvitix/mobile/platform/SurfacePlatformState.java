/*
 * Serializes keyboard show/hide requests and safe-area reads for one current host, reached through
 * Access callbacks. All fields are guarded by this instance's monitor, and post, cancel, show and
 * hide are called outside it. request keeps only the latest pending Request, drain posts at most
 * one Dispatch to the UI queue, and the Dispatch's run calls deliver, which rechecks scope, epoch,
 * generation and attachment before calling show or hide. attach, detach, invalidateNativeSession
 * and release each bump epoch so dispatches made earlier are rejected. safeArea caches a measured
 * area keyed by host, native generation and geometry object, and the dismissal witness records
 * epoch and serial so callers can tell whether any request or scope change happened since.
 */
package com.lanvitix.mobile.platform;

import java.lang.ref.WeakReference;

final class SurfacePlatformState<H> {
    interface Access<H> {
        boolean post(H host, Runnable action);
        void cancel(H host, Runnable action);
        long generation(H host);
        Object geometry(H host);
        boolean attached(H host);
        OriginalMobilePlatform.SafeArea safeArea(H host);
        void show(H host, String text, int limit, boolean numeric);
        void hide(H host);
    }

    private static final class Request<H> {
        /**
         * The host is held weakly so a waiting request does not keep it alive.
         */
        final WeakReference<H> host;
        final long generation;
        /**
         * Value of the serial counter when this request was created.
         */
        final long serial;
        final boolean show;
        final String text;
        final int limit;
        final boolean numeric;

        Request(H host, long generation, long serial, boolean show,
                String text, int limit, boolean numeric) {
            this.host = new WeakReference<>(host);
            this.generation = generation;
            this.serial = serial;
            this.show = show;
            this.text = text;
            this.limit = limit;
            this.numeric = numeric;
        }
    }

    // Snapshot of the state at the moment the keyboard was known to be dismissed.
    private static final class KeyboardDismissalWitness {
        final SurfacePlatformState<?> state;
        final WeakReference<Object> host;
        final long generation;
        final long epoch;
        final long serial;

        KeyboardDismissalWitness(SurfacePlatformState<?> state, Object host,
                long generation, long epoch, long serial) {
            this.state = state;
            this.host = new WeakReference<>(host);
            this.generation = generation;
            this.epoch = epoch;
            this.serial = serial;
        }
    }

    private final Access<H> access;
    /**
     * Weak reference to the current host; release clears it.
     */
    private WeakReference<H> scope = new WeakReference<>(null);
    /**
     * Becomes false only in release and is never set back, so attach throws afterwards.
     */
    private boolean available = true;
    /**
     * True from attach until detach or release.
     */
    private boolean surfaceReady;
    /**
     * Bumped by every scope change; a Dispatch carries the value it was created under.
     */
    private long epoch;
    private long serial;
    private Request<H> pending;
    /**
     * The one Dispatch posted and not yet run; null when none is outstanding.
     */
    private Dispatch queued;
    /**
     * These four fields form the safe-area cache, valid only when all of them match the current
     * read.
     */
    private WeakReference<H> geometryOwner = new WeakReference<>(null);
    private long geometryGeneration;
    private Object geometryKey;
    private OriginalMobilePlatform.SafeArea committedArea;

    SurfacePlatformState(Access<H> access) {
        if (access == null) throw new NullPointerException("access");
        this.access = access;
    }

    synchronized boolean available() { return available; }

    synchronized boolean owns(H host) {
        return available && host != null && scope.get() == host;
    }

    boolean attached() {
        H host;
        synchronized (this) {
            host = scope.get();
            if (!available || !surfaceReady || host == null) return false;
        }
        return access.attached(host);
    }

    void attach(H host) {
        if (host == null) throw new NullPointerException("host");
        Dispatch stale;
        H oldHost;
        synchronized (this) {
            if (!available) throw new IllegalStateException("Application platform has been released");
            stale = queued;
            oldHost = scope.get();
            queued = null;
            // Reattaching the same host keeps its pending request and cached geometry, while a new
            // host drops both.
            if (oldHost != host) {
                pending = null;
                clearGeometry();
            }
            scope = new WeakReference<>(host);
            surfaceReady = true;
            epoch += 1L;
        }
        // Cancelling uses the old host outside the lock; if that host is gone, the dispatch is
        // still stale because queued no longer points at it.
        if (stale != null && oldHost != null) access.cancel(oldHost, stale);
        // Posts any request that was left pending while the surface was detached.
        drain();
    }

    void detach(H host) {
        Dispatch stale;
        synchronized (this) {
            // Only the current host can detach, and its pending request is kept for a later
            // attach.
            if (scope.get() != host) return;
            surfaceReady = false;
            epoch += 1L;
            stale = queued;
            queued = null;
        }
        if (stale != null) access.cancel(host, stale);
    }

    void invalidateNativeSession() {
        Dispatch stale;
        H host;
        synchronized (this) {
            stale = queued;
            host = scope.get();
            queued = null;
            // Unlike release, this keeps the host and surfaceReady, so later requests can proceed
            // once the native generation is valid.
            pending = null;
            epoch += 1L;
            clearGeometry();
        }
        if (stale != null && host != null) access.cancel(host, stale);
    }

    void release() {
        Dispatch stale;
        H host;
        synchronized (this) {
            stale = queued;
            host = scope.get();
            queued = null;
            available = false;
            surfaceReady = false;
            scope.clear();
            pending = null;
            epoch += 1L;
            clearGeometry();
        }
        if (stale != null && host != null) access.cancel(host, stale);
    }

    private void clearGeometry() {
        geometryOwner.clear();
        geometryGeneration = 0L;
        geometryKey = null;
        committedArea = null;
    }

    void show(String text, int limit, boolean numeric) {
        if (text == null) throw new NullPointerException("text");
        if (limit < 0) throw new IllegalArgumentException("Negative keyboard limit");
        request(true, text, limit, numeric);
    }

    /**
     * Hide requests carry no text, and delivery ignores limit and numeric when show is false.
     */
    void hide() { request(false, null, 0, false); }

    private void request(boolean show, String text, int limit, boolean numeric) {
        H host;
        synchronized (this) {
            host = scope.get();
            if (!available || host == null) {
                throw new IllegalStateException("No current application/Surface scope");
            }
        }
        // The generation is read outside the lock, so the scope is checked again below before
        // recording.
        long currentGeneration = access.generation(host);
        if (currentGeneration <= 0L) {
            throw new IllegalStateException("No actual native generation for keyboard request");
        }
        synchronized (this) {
            if (!available || scope.get() != host) {
                throw new IllegalStateException("Surface scope changed before keyboard request");
            }
            // Replaces any earlier pending request, so only the latest show or hide survives.
            pending = new Request<>(host, currentGeneration, ++serial,
                show, text, limit, numeric);
        }
        // If drain throws because posting failed, the request stays pending for a later attach or
        // request to post.
        drain();
    }

    // Posts the pending request to the UI queue once the surface is ready and nothing is queued.
    private void drain() {
        H host;
        Dispatch dispatch;
        synchronized (this) {
            host = scope.get();
            // When a Dispatch is already queued, nothing more is posted, because that dispatch
            // reads the latest pending when it runs.
            if (!available || !surfaceReady || pending == null
                    || queued != null || host == null || pending.host.get() != host) return;
            // A request made under an older native generation is dropped.
            if (access.generation(host) != pending.generation) {
                pending = null;
                return;
            }
            // When detached from the host's point of view, the request is kept for a later drain.
            if (!access.attached(host)) return;
            dispatch = new Dispatch(host, epoch);
            queued = dispatch;
        }
        boolean posted = false;
        try {
            posted = access.post(host, dispatch);
        } finally {
            // Whether post returned false or threw, queued is cleared so a later drain can retry.
            if (!posted) {
                synchronized (this) {
                    if (queued == dispatch) queued = null;
                }
            }
        }
        if (!posted) throw new IllegalStateException("Android UI queue is unavailable");
    }

    private void deliver(Dispatch dispatch) {
        H host = dispatch.host.get();
        Request<H> request;
        synchronized (this) {
            // A cancelled or superseded dispatch does nothing.
            if (queued != dispatch) return;
            // Cleared before the checks below, so even a rejected dispatch frees the slot for the
            // next drain.
            queued = null;
            request = pending;
            if (!available || !surfaceReady || host == null || scope.get() != host
                    || epoch != dispatch.expectedEpoch || request == null
                    || request.host.get() != host) return;
        }
        if (access.generation(host) != request.generation) {
            synchronized (this) {
                if (pending == request) pending = null;
            }
            return;
        }
        // When not attached, the request stays pending.
        if (!access.attached(host)) return;
        // The state is checked again after the unlocked calls; if a newer request replaced this
        // one, it is left pending, and since queued was already cleared, request's own drain can
        // post it.
        synchronized (this) {
            if (!available || !surfaceReady || scope.get() != host
                    || epoch != dispatch.expectedEpoch || pending != request) return;
            // Cleared under the lock before calling show or hide, so the request is delivered at
            // most once.
            pending = null;
        }
        if (request.show) access.show(host, request.text, request.limit, request.numeric);
        else access.hide(host);
    }

    OriginalMobilePlatform.SafeArea safeArea() {
        H host;
        long snapshotEpoch;
        boolean readyAtStart;
        synchronized (this) {
            host = scope.get();
            snapshotEpoch = epoch;
            readyAtStart = surfaceReady;
            if (!available || host == null) {
                throw new IllegalStateException("No current platform geometry scope");
            }
        }
        long currentGeneration = access.generation(host);
        Object currentGeometry = access.geometry(host);
        if (currentGeneration <= 0L || currentGeometry == null) {
            throw new IllegalStateException("No actual committed native canvas geometry");
        }
        synchronized (this) {
            if (!available || scope.get() != host || epoch != snapshotEpoch) {
                throw new IllegalStateException("Geometry scope changed");
            }
            // A cache hit is returned even while detached, since readiness is only checked on a
            // miss.
            if (geometryOwner.get() == host && geometryGeneration == currentGeneration
                    && currentGeometry.equals(geometryKey) && committedArea != null) {
                return committedArea;
            }
            // Any mismatch discards the whole cache before measuring again.
            clearGeometry();
        }
        if (!readyAtStart || !access.attached(host)) {
            throw new IllegalStateException("No matching committed safe area while Surface is detached");
        }
        OriginalMobilePlatform.SafeArea measured = access.safeArea(host);
        if (measured == null) throw new IllegalStateException("Actual safe-area provider returned null");
        // If the generation or geometry changed while measuring, the read throws and nothing is
        // cached.
        if (access.generation(host) != currentGeneration
                || !currentGeometry.equals(access.geometry(host))) {
            throw new IllegalStateException("Canvas geometry changed during safe-area read");
        }
        synchronized (this) {
            // The result is cached only if no scope change happened and the surface is still
            // ready.
            if (!available || !surfaceReady || scope.get() != host || epoch != snapshotEpoch) {
                throw new IllegalStateException("Surface changed during safe-area read");
            }
            geometryOwner = new WeakReference<>(host);
            geometryGeneration = currentGeneration;
            geometryKey = currentGeometry;
            committedArea = measured;
            return measured;
        }
    }

    /**
     * Returns null unless the scope is ready and no request is pending or queued; the result is
     * typed Object so callers only pass it back.
     */
    synchronized Object keyboardDismissalWitness(H host, long generation) {
        if (!available || !surfaceReady || host == null || scope.get() != host
                || generation <= 0L || access.generation(host) != generation
                || pending != null || queued != null) return null;
        return new KeyboardDismissalWitness(this, host, generation, epoch, serial);
    }

    /**
     * Also requires that epoch and serial are unchanged, meaning no scope change and no new
     * request since the witness was made.
     */
    synchronized boolean keyboardDismissalStillCurrent(
            H host, long generation, Object witness) {
        return witness instanceof KeyboardDismissalWitness
            && available && surfaceReady && host != null
            && scope.get() == host && generation > 0L
            && access.generation(host) == generation
            && ((KeyboardDismissalWitness) witness).state == this
            && ((KeyboardDismissalWitness) witness).host.get() == host
            && ((KeyboardDismissalWitness) witness).generation == generation
            && ((KeyboardDismissalWitness) witness).epoch == epoch
            && ((KeyboardDismissalWitness) witness).serial == serial
            && pending == null && queued == null;
    }

    /**
     * Its identity is the token compared against queued, and it reaches deliver only when run on
     * the UI queue.
     */
    private final class Dispatch implements Runnable {
        final WeakReference<H> host;
        final long expectedEpoch;

        Dispatch(H host, long expectedEpoch) {
            this.host = new WeakReference<>(host);
            this.expectedEpoch = expectedEpoch;
        }

        @Override public void run() { deliver(this); }
    }
}
