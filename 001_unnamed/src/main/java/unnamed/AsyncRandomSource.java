/*
 * Supplies a SecureRandom that is built on a background thread as soon as an instance is
 * constructed, so callers can pick it up later without waiting for seeding themselves. The field
 * initializers create a single-thread executor and submit the task before the constructor body
 * runs. The accessors block on that future, and the stop-style methods shut the executor down.
 */
package unnamed;

import java.security.SecureRandom;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class AsyncRandomSource {
    static final int MAX_RETRIES = 30;
    static final int BUFFER_SIZE = 512;
    /**
     * shutdown() still lets an already submitted task finish, so pending can resolve after any
     * stop method has run.
     */
    ExecutorService executor = Executors.newSingleThreadExecutor();
    Future pending = executor.submit(new SecureRandomTask());

    AsyncRandomSource() {}

    /**
     * A second call on the same source finds a null executor; the resulting NullPointerException
     * is wrapped like any other runtime error.
     */
    public static void stopAndClear(AsyncRandomSource source, int id) {
        if (source == null) {
            return;
        }

        try {
            source.executor.shutdown();
            source.executor = null;
        } catch (RuntimeException err) {
            throw ErrorWrapper.wrap(err, "ca.ap()");
        }
    }

    /**
     * stop, close and release are identical; a repeat call throws NullPointerException because
     * executor was nulled.
     */
    void stop() {
        this.executor.shutdown();
        this.executor = null;
    }

    void close() {
        this.executor.shutdown();
        this.executor = null;
    }

    void release() {
        this.executor.shutdown();
        this.executor = null;
    }

    void shutdown(int id) {
        try {
            this.executor.shutdown();
            this.executor = null;
        } catch (RuntimeException err) {
            throw ErrorWrapper.wrap(err, "ca.ap()");
        }
    }

    /**
     * isDone, isDoneChecked and isFinished never block and report whether the background task has
     * completed, normally or not.
     */
    boolean isDone() {
        return this.pending.isDone();
    }

    boolean isDoneChecked(int id) {
        try {
            return this.pending.isDone();
        } catch (RuntimeException err) {
            throw ErrorWrapper.wrap(err, "ca.aj()");
        }
    }

    boolean isFinished() {
        return this.pending.isDone();
    }

    /**
     * Any exception from get() falls through to a fresh instance, including an interrupt, a task
     * failure or a failed cast; nextInt() forces that instance to seed on the calling thread.
     */
    public static SecureRandom randomOf(AsyncRandomSource source) {
        try {
            return (SecureRandom)source.pending.get();
        } catch (Exception err) {
            // background seeding failed: seed a fresh instance on this thread
            SecureRandom fallback = new SecureRandom();
            fallback.nextInt();
            return fallback;
        }
    }

    public static SecureRandom randomFrom(AsyncRandomSource source) {
        try {
            return (SecureRandom)source.pending.get();
        } catch (Exception err) {
            SecureRandom fallback = new SecureRandom();
            fallback.nextInt();
            return fallback;
        }
    }

    SecureRandom random() {
        try {
            return (SecureRandom)this.pending.get();
        } catch (Exception err) {
            SecureRandom fallback = new SecureRandom();
            fallback.nextInt();
            return fallback;
        }
    }

    /**
     * Checked form of random(); the inner catch already absorbs every Exception, so the outer
     * handler only sees errors thrown while building the fallback.
     */
    SecureRandom randomChecked(int id) {
        try {
            try {
                return (SecureRandom)this.pending.get();
            } catch (Exception err) {
                SecureRandom fallback = new SecureRandom();
                fallback.nextInt();
                return fallback;
            }
        } catch (RuntimeException err) {
            throw ErrorWrapper.wrap(err, "ca.an()");
        }
    }
}
