/*
 * Supplies a SecureRandom that is built on one background thread as soon as the object is created,
 * so callers need not wait for construction up front. The getters block on that task's Future and,
 * if retrieval throws for any reason, build and return a fresh SecureRandom instead. The readiness
 * checks poll the Future without blocking. The shutdown methods stop the executor and set the
 * field to null, so each instance can be shut down only once.
 */
import java.security.SecureRandom;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class SecureRandomSource {
	static final int DEFAULT_RETRY_LIMIT = 30;
	static final int BUFFER_SIZE = 512;

	/**
	 * Field initializers run before the constructor body, so the task is already queued when
	 * construction returns.
	 */
	ExecutorService executor = Executors.newSingleThreadExecutor();
	// The SecureRandom is created in the background on the executor
	Future randomFuture = executor.submit(new SecureRandomTask());

	SecureRandomSource() {
	}

	public static void shutdownQuietly(SecureRandomSource this_, int i) {
		if(null == this_) {
			this_.shutdownQuietly(i);
			return;
		}
		try {
			// shutdown() lets the already-submitted task finish, so randomFuture.get() still
			// returns a result after this call.
			this_.executor.shutdown();
			this_.executor = null;
		} catch(final RuntimeException _ex) {
			throw ExceptionWrapper.wrap(_ex, new StringBuilder().append("ca.ap(").append(')').toString());
		}
	}

	SecureRandom getRandom() {
		try {
			// Any failure from get(), such as interruption or an exception thrown by the task,
			// lands in the catch and falls back to a new instance.
			return (SecureRandom)randomFuture.get();
		} catch(final Exception e) {
			final SecureRandom fallback = new SecureRandom();
			// Drawing one value makes the fallback seed itself now rather than on the caller's
			// first draw.
			fallback.nextInt();
			return fallback;
		}
	}

	void shutdownExecutor2() {
		executor.shutdown();
		executor = null;
	}

	void shutdownExecutor() {
		executor.shutdown();
		executor = null;
	}

	boolean isReady2() {
		// isDone() is also true when the task failed or was cancelled, so true does not guarantee
		// that get() avoids the fallback.
		return randomFuture.isDone();
	}

	void shutdownExecutor3() {
		executor.shutdown();
		executor = null;
	}

	public static SecureRandom randomOf(SecureRandomSource this_) {
		try {
			return (SecureRandom)this_.randomFuture.get();
		} catch(final Exception e) {
			final SecureRandom fallback = new SecureRandom();
			fallback.nextInt();
			return fallback;
		}
	}

	public static SecureRandom randomOrFallback(SecureRandomSource source) {
		try {
			return (SecureRandom)source.randomFuture.get();
		} catch(final Exception e) {
			final SecureRandom fallback = new SecureRandom();
			fallback.nextInt();
			return fallback;
		}
	}

	boolean isReady() {
		return randomFuture.isDone();
	}

	boolean isReady(int x) {
		try {
			return randomFuture.isDone();
		} catch(final RuntimeException _ex) {
			throw ExceptionWrapper.wrap(_ex, new StringBuilder().append("ca.aj(").append(')').toString());
		}
	}

	SecureRandom getRandom(int x) {
		try {
			try {
				return (SecureRandom)randomFuture.get();
			} catch(final Exception e) {
				final SecureRandom fallback = new SecureRandom();
				fallback.nextInt();
				return fallback;
			}
		} catch(final RuntimeException _ex) {
			throw ExceptionWrapper.wrap(_ex, new StringBuilder().append("ca.an(").append(')').toString());
		}
	}

	void shutdownQuietly(int x) {
		try {
			executor.shutdown();
			executor = null;
		} catch(final RuntimeException _ex) {
			throw ExceptionWrapper.wrap(_ex, new StringBuilder().append("ca.ap(").append(')').toString());
		}
	}
}
