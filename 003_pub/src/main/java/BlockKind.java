/**
 * Wraps an int id, stored multiplied by a constant, and offers two shared instances built from 0
 * and 1. Its static helpers are unrelated: one drains RequestWorker's queues, one checks that text
 * is a decimal int, one resets a sprite cache and one extracts two bits from a packed int.
 */
public class BlockKind {
	static final long LOW_12_BITS = 4095L;
	static final String SESSION_ID_KEY = "JX_SESSION_ID";
	static final BlockKind ZERO = new BlockKind(0);
	static final BlockKind ONE = new BlockKind(1);
	final int value;

	BlockKind(int id) {
		this.value = id * 1480826733;
	}

	/**
	 * Under RequestWorker.lock, if work is pending, it stores a new pending value and waits on the
	 * lock until notified, ignoring an interruption. Only after that are requests and completed
	 * cleared under the requests lock.
	 */
	public static void flushPending(int dummy) {
		try {
			synchronized (RequestWorker.lock) {
				if (RequestWorker.pending * -1733720249 != 0) {
					if (dummy >= 1027439908) {
						throw new IllegalStateException();
					}

					RequestWorker.pending = 950530679;

					try {
						RequestWorker.lock.wait();
					} catch (InterruptedException e) {
					}
				}
			}

			synchronized (RequestWorker.requests) {
				RequestWorker.requests.clear();
				RequestWorker.completed.clear();
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "ly.ai(" + ')');
		}
	}

	/**
	 * Reports whether text is a base-10 int, not its value. One leading '-' or '+' is allowed,
	 * then digits only; letters map to 10 and up and are rejected, and empty or sign-only text
	 * gives false. Negative input accumulates negated digits, so "-2147483648" passes, while
	 * "2147483648" fails because the wrapped next divided by 10 no longer equals result. dummy
	 * must exceed 1915479800, or any digit throws.
	 */
	public static boolean parseInt(CharSequence text, int dummy) {
		try {
			int length = text.length();
			boolean parsed = false;
			boolean negative = false;
			int result = 0;

			for (int index = 0; index < length; ++index) {
				int digit = text.charAt(index);
				if (index == 0) {
					if (digit == 45) {
						if (dummy <= 1915479800) {
							throw new IllegalStateException();
						}

						negative = true;
						continue;
					}

					if (digit == 43) {
						continue;
					}
				}

				if (digit >= 48 && digit <= 57) {
					if (dummy <= 1915479800) {
						throw new IllegalStateException();
					}

					digit -= 48;
				} else if (digit >= 65) {
					if (dummy <= 1915479800) {
						throw new IllegalStateException();
					}

					if (digit > 90) {
						if (digit < 97) {
							return false;
						}

						if (dummy <= 1915479800) {
							throw new IllegalStateException();
						}

						if (digit > 122) {
							return false;
						}

						if (dummy <= 1915479800) {
							throw new IllegalStateException();
						}

						digit -= 87;
					} else {
						digit -= 55;
					}
				} else {
					if (digit < 97) {
						return false;
					}

					if (dummy <= 1915479800) {
						throw new IllegalStateException();
					}

					if (digit > 122) {
						return false;
					}

					if (dummy <= 1915479800) {
						throw new IllegalStateException();
					}

					digit -= 87;
				}

				if (digit >= 10) {
					if (dummy <= 1915479800) {
						throw new IllegalStateException();
					}

					return false;
				}

				if (negative) {
					if (dummy <= 1915479800) {
						throw new IllegalStateException();
					}

					digit = -digit;
				}

				int next = result * 10 + digit;
				// overflow check
				if (result != next / 10) {
					if (dummy <= 1915479800) {
						throw new IllegalStateException();
					}

					return false;
				}

				result = next;
				parsed = true;
			}

			return parsed;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "ly.aj(" + ')');
		}
	}

	public static void clearCaches(byte dummy) {
		try {
			RegionMapData.spriteCache.reset();
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "ly.an(" + ')');
		}
	}

	/**
	 * Keeps bits 24 and 25: for packed = 3 << 24 | 5, the result is 3.
	 */
	public static int getTypeBits(int packed, int dummy) {
		return packed >> 24 & 3;
	}
}
