/*
 * Paces a renderer thread to the display by running a Choreographer frame callback on the main
 * looper and waking the renderer every Nth vsync. N is chosen to keep the renderer at about 60
 * frames per second or fewer. `start` posts the pacer to the main handler, whose `run` registers
 * the callback. `doFrame` publishes each chosen frame's time and period under a sequence counter,
 * and `awaitNext`, on the renderer thread only, parks until it sees a fresh published frame. When
 * the main looper, Choreographer or refresh rate is unusable, or a wait passes 40 ms, the renderer
 * sleeps a fixed 20 ms instead. `close` stops both sides.
 */
package com.lanvitix.mobile;

import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;
import android.view.Display;
import android.view.SurfaceView;

import java.util.concurrent.locks.LockSupport;

public final class OriginalSurfaceFramePacer implements Runnable, Choreographer.FrameCallback {
    private static final long FALLBACK_MS = 20L;
    private static final long MAX_WAIT_NS = 40_000_000L;

    private final Thread renderer;
    private final SurfaceView surface;
    private final Handler handler;
    private volatile boolean closed;
    private volatile boolean unavailable;
    private Choreographer choreographer;
    /**
     * divisor, remaining and choreographer are read and written only on the main thread.
     */
    private int divisor;
    private int remaining;
    /**
     * The counter is odd while doFrame is writing frameTime and period, and even once they are
     * consistent, so the reader can detect a torn read.
     */
    private volatile long sequence;
    private volatile long frameTime;
    private volatile long period;
    /**
     * Used only by the renderer: the last even sequence already handled, so each published frame
     * releases awaitNext at most once.
     */
    private long consumed;

    private OriginalSurfaceFramePacer(Thread renderer, SurfaceView surface) {
        if (renderer == null || surface == null) {
            throw new NullPointerException();
        }
        this.renderer = renderer;
        this.surface = surface;
        Handler posted = null;
        try {
            Looper looper = Looper.getMainLooper();
            if (looper != null) {
                posted = new Handler(looper);
            }
        } catch (RuntimeException ignored) {
            posted = null;
        }
        handler = posted;
        // Without a handler, or if posting fails, the pacer never registers a callback and
        // awaitNext always takes the 20 ms fallback.
        unavailable = handler == null;
        if (handler != null) {
            try {
                if (!handler.post(this)) {
                    unavailable = true;
                }
            } catch (RuntimeException ignored) {
                unavailable = true;
            }
        }
    }

    public static OriginalSurfaceFramePacer start(Thread renderer, SurfaceView surface) {
        return new OriginalSurfaceFramePacer(renderer, surface);
    }

    @Override
    public void run() {
        // `run` is posted once by the constructor to register, and again by close so the callback
        // is removed on the main thread.
        if (closed) {
            Choreographer instance = choreographer;
            if (instance != null) {
                instance.removeFrameCallback(this);
            }
            return;
        }
        try {
            choreographer = Choreographer.getInstance();
            choreographer.postFrameCallback(this);
        } catch (RuntimeException ignored) {
            unavailable = true;
            LockSupport.unpark(renderer);
        }
    }

    private static int divisor(float refreshRate) {
        if (Float.isNaN(refreshRate) || Float.isInfinite(refreshRate) || refreshRate < 1f
            || refreshRate > 1000f) {
            return 0;
        }
        // Invalid rates return 0 above. The 0.5 subtraction lets a rate slightly above a multiple
        // of 60 round down: 60.1 Hz gives ceil(0.998) = 1, 90 Hz gives 2, and 144 Hz gives
        // ceil(2.39) = 3, about 48 wakeups per second.
        double calibrated = (refreshRate - 0.5d) / 60.0;
        return Math.max(1, (int) Math.ceil(calibrated));
    }

    @Override
    public void doFrame(long frameTimeNs) {
        if (closed) {
            return;
        }
        try {
            Display display = surface.getDisplay();
            float refreshRate = display == null ? 0f : display.getRefreshRate();
            int nextDivisor = divisor(refreshRate);
            if (nextDivisor == 0) {
                unavailable = true;
                LockSupport.unpark(renderer);
            } else {
                unavailable = false;
                // A changed refresh rate resets the countdown, so the very next vsync is
                // published.
                if (nextDivisor != divisor) {
                    divisor = nextDivisor;
                    remaining = 0;
                }
                if (remaining == 0) {
                    // The two increments bracket the writes, moving the counter from even to odd
                    // and back to even.
                    sequence++;
                    // Period covers the whole divisor span. For example, divisor 2 at 120 Hz gives
                    // round(2e9 / 120) = 16,666,667 ns.
                    period = Math.max(1L,
                        Math.round(nextDivisor * 1_000_000_000d / refreshRate));
                    frameTime = frameTimeNs;
                    sequence++;
                    remaining = divisor - 1;
                    LockSupport.unpark(renderer);
                } else {
                    remaining--;
                }
            }
            // Choreographer callbacks fire once, so the callback re-posts itself each frame until
            // closed.
            if (!closed) {
                choreographer.postFrameCallback(this);
            }
        } catch (RuntimeException ignored) {
            unavailable = true;
            LockSupport.unpark(renderer);
        }
    }

    public void awaitNext() throws InterruptedException {
        // consumed and the unpark target both assume the one renderer thread.
        if (Thread.currentThread() != renderer) {
            throw new IllegalStateException("Foreign renderer");
        }
        if (Thread.interrupted()) {
            throw new InterruptedException();
        }
        // The whole call is bounded by 40 ms from entry, however many wakeups occur.
        long remainingDeadline = System.nanoTime() + MAX_WAIT_NS;
        while (!closed) {
            if (Thread.interrupted()) {
                throw new InterruptedException();
            }
            long now = System.nanoTime();
            long wait = remainingDeadline - now;
            // A timeout also sets unavailable, so following calls sleep at once until doFrame next
            // sees a valid refresh rate and clears the flag.
            if (unavailable || wait <= 0L) {
                unavailable = true;
                Thread.sleep(FALLBACK_MS);
                return;
            }
            long start = sequence;
            // An odd value means a publish is in progress. The loop parks until doFrame unparks
            // the renderer or the deadline passes.
            if ((start & 1L) != 0L) {
                LockSupport.parkNanos(this, wait);
                continue;
            }
            long frame = frameTime;
            long interval = period;
            // If the counter moved during the reads, frame and interval may come from different
            // publishes, so they are read again.
            if (start != sequence) {
                continue;
            }
            if (start != consumed) {
                consumed = start;
                long age = System.nanoTime() - frame;
                // A frame older than one period is marked consumed but not returned. The renderer
                // then waits for the next publish, so a late renderer does not run on a stale
                // vsync.
                if (age >= 0L && age <= interval) {
                    return;
                }
            }
            // Parking may end early through unpark or a spurious wakeup, and the loop then
            // re-checks the state.
            LockSupport.parkNanos(this,
                Math.max(1L, remainingDeadline - System.nanoTime()));
        }
    }

    public void close() {
        if (closed) {
            return;
        }
        // The flag is set before posting, so the posted `run` removes the callback and doFrame
        // stops re-posting.
        closed = true;
        LockSupport.unpark(renderer);
        try {
            if (handler != null) {
                handler.post(this);
            }
        } catch (RuntimeException ignored) {
            // Callbacks also observe closure directly.
        }
    }
}
