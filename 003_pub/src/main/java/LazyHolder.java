/**
 * Holds a ShortArrayBuffer that is built lazily inside an AngleCalc holder, which carries a lock,
 * the value and a BufferSource. The blocking accessors wait on the lock and the try-accessors
 * return null when the lock is busy. Both then call getUnlocked, which asks the source for the
 * value on first use and drops the source so it is created once. A holder built without a buffer
 * or source keeps a null holder, and the locking accessors return null for it. pollLoad is
 * separate: it drives the client's scene-loading task across repeated calls.
 */
public class LazyHolder extends LinkableNode
{
	public static final int STATE_EMPTY = 0;
	static final int MAX_ATTEMPTS = 22;
	static final int BUFFER_CAPACITY = 1024;
	static CacheGroup sharedPool;
	static Model3 sharedCodec;
	AngleCalc holder;

	public LazyHolder() {
		this.holder = null;
	}

	/**
	 * Wraps an existing buffer and passes no source, so there is nothing left to create later.
	 */
	public LazyHolder(ShortArrayBuffer buffer) {
		this.holder = new AngleCalc(null, buffer);
	}

	/**
	 * A null source leaves holder at its default null, so the instance counts as empty.
	 */
	LazyHolder(BufferSource source)
	{
		if (source == null) {
			;
		} else {
			this.holder = new AngleCalc(source, null);
		}
	}

	/**
	 * Blocking static accessor. A guard of 8 or more throws, and the catch block wraps that
	 * exception with a context string.
	 */
	public static ShortArrayBuffer getLocked(LazyHolder target, byte guard) {
		if (target == null) {
			return target.getWithLock(guard);
		}
		try {
			if (target.holder != null) {
				if (guard >= 8) {
					throw new IllegalStateException();
				}

				// The lock is held across getUnlocked so only one thread can run the source's
				// create; the finally block releases it even if create throws.
				target.holder.lock.lock();

				ShortArrayBuffer value;
				try {
					value = target.getUnlocked(-1686159816);
				} finally {
					target.holder.lock.unlock();
				}

				return value;
			} else {
				return null;
			}
		} catch (RuntimeException ex) {
			throw ExceptionWrapper.wrap(ex, "eh.an(" + ')');
		}
	}

	// Starts a loading task, or applies it once it has finished
	static final void pollLoad(int i) {
		// This is polled: the first call starts a task, and later calls only check whether it has
		// finished, so it must run until the task is applied.
		assert client.loadRequested;
		if (client.loadingTask == null) {
			LoadingTask task = new LoadingTask(client.drawCallbacks, client.loadContext, Defaults.DEFAULT_VALUES, ClientSettings.create(true));
			// Copies the sizes, seed, instance count and region index into the task, each
			// multiplied by its own constant.
			task.primarySize = task.request.primarySize * -714035305;
			task.secondarySize = task.request.secondarySize * 1634749657;
			task.seed = Gaussian.seed * -1967414437;
			task.instanceCount = MapElement.instanceCount * 1725421633;
			task.regionIndex = GameState2.current.index * 792933123;
			assert client.pendingLoad == null;
			client.loadingTask = task;
			task.start();
		} else {
			if (client.loadingTask.isFinished()) {
				LoadingTask finished = client.loadingTask;
				assert client.pendingLoad == null;

				// The task reference and the active flag are cleared before the scene is applied,
				// so a later request starts a fresh task.
				client.loadingTask = null;
				client.loadingActive = false;
				Defaults.DEFAULT_VALUES.index = finished.regionIndex * -881504341;
				client.applyLoadedScene(finished);
				client.finishLoading(finished);
				assert World.client.getState() == 25;

				assert !client.loadRequested;

				// If the draw callbacks were swapped for non-null ones during loading, the
				// finished scene was built with the old ones, so loadRequested is set again and
				// the next poll reloads.
				if (client.drawCallbacks != finished.drawCallbacks && client.drawCallbacks != null) {
					client.logger.info("Reloading due to draw callbacks change while loading!");
					client.loadRequested = true;
				}
			}

		}
	}

	public static boolean isEmptyHolder(LazyHolder target)
	{
		return target.holder == null;
	}

	/**
	 * Non-blocking static form. A guard of -1 or lower throws; a lock held elsewhere yields null
	 * rather than waiting.
	 */
	public static ShortArrayBuffer tryGetLocked(LazyHolder target, byte guard) {
		if (target == null) {
			target.tryGetValue(guard);
		}
		try {
			if (target.holder != null) {
				if (guard <= -1) {
					throw new IllegalStateException();
				} else if (!target.holder.lock.tryLock()) return null;
				else {
					if (guard <= -1) {
						throw new IllegalStateException();
					} else {
						try {
							return target.getUnlocked(-1771676046);
						} finally {
							target.holder.lock.unlock();
						}
					}
				}
			} else {
				return null;
			}
		} catch (RuntimeException ex) {
			throw ExceptionWrapper.wrap(ex, "eh.aj(" + ')');
		}
	}

	/**
	 * Same as tryGetValue with no guard: null when there is no holder or the lock is busy.
	 */
	public ShortArrayBuffer tryGet() {
		if (this.holder == null) {
			return null;
		} else if (!this.holder.lock.tryLock()) {
			return null;
		} else {
			try {
				return this.getUnlocked(-1432613782);
			} finally {
				this.holder.lock.unlock();
			}
		}
	}

	public boolean isNullHolder() {
		return this.holder == null;
	}

	/**
	 * Blocks until the lock is free, then returns the value, creating it on first use.
	 */
	public ShortArrayBuffer getOrCreate() {
		if (this.holder != null) {
			this.holder.lock.lock();

			ShortArrayBuffer value;
			try {
				value = this.getUnlocked(-1543842104);
			} finally {
				this.holder.lock.unlock();
			}

			return value;
		} else {
			return null;
		}
	}

	public ShortArrayBuffer getValue() {
		if (this.holder != null) {
			this.holder.lock.lock();

			ShortArrayBuffer value;
			try {
				value = this.getUnlocked(-2000310346);
			} finally {
				this.holder.lock.unlock();
			}

			return value;
		} else {
			return null;
		}
	}

	/**
	 * The caller must hold the lock and the holder must be non-null; the int argument is ignored.
	 * The first call stores source.create(null) and nulls the source, and later calls return the
	 * stored value.
	 */
	ShortArrayBuffer getUnlocked(int unused) {
		try {
			if (this.holder.value == null) {
				this.holder.value = this.holder.source.create(null);
				this.holder.source = null;
			}

			return this.holder.value;
		} catch (RuntimeException ex) {
			throw ExceptionWrapper.wrap(ex, "eh.ai(" + ')');
		}
	}

	/**
	 * Instance form of tryGetLocked with the same guard rule: -1 or lower throws, and a busy lock
	 * returns null.
	 */
	public ShortArrayBuffer tryGetValue(byte guard) {
		try {
			if (this.holder != null) {
				if (guard <= -1) {
					throw new IllegalStateException();
				} else if (!this.holder.lock.tryLock()) {
					return null;
				} else {
					if (guard <= -1) {
						throw new IllegalStateException();
					} else {
						try {
							return this.getUnlocked(-1771676046);
						} finally {
							this.holder.lock.unlock();
						}
					}
				}
			} else {
				return null;
			}
		} catch (RuntimeException ex) {
			throw ExceptionWrapper.wrap(ex, "eh.aj(" + ')');
		}
	}

	public ShortArrayBuffer tryGetOrCreate() {
		if (this.holder == null) {
			return null;
		} else if (!this.holder.lock.tryLock()) {
			return null;
		} else {
			try {
				return this.getUnlocked(-1782893794);
			} finally {
				this.holder.lock.unlock();
			}
		}
	}

	/**
	 * Blocking form with a guard; 8 or more throws before the lock is taken.
	 */
	public ShortArrayBuffer getWithLock(byte guard) {
		try {
			if (this.holder == null) {
				return null;
			} else if (guard >= 8) {
				throw new IllegalStateException();
			} else {
				this.holder.lock.lock();

				ShortArrayBuffer value;
				try {
					value = this.getUnlocked(-1686159816);
				} finally {
					this.holder.lock.unlock();
				}

				return value;
			}
		} catch (RuntimeException ex) {
			throw ExceptionWrapper.wrap(ex, "eh.an(" + ')');
		}
	}

	/**
	 * Non-empty holders return false for any guard. With an empty holder, a guard of 3 gives true,
	 * while a guard of 2 throws and is wrapped.
	 */
	public boolean checkEmpty(byte guard) {
		try {
			boolean empty;
			if (this.holder == null) {
				if (guard <= 2) {
					throw new IllegalStateException();
				}
				empty = true;
			} else {
				empty = false;
			}
			return empty;
		} catch (RuntimeException ex) {
			throw ExceptionWrapper.wrap(ex, "eh.ap(" + ')');
		}
	}

	/**
	 * Same lazy creation as getUnlocked but without exception wrapping; the caller is responsible
	 * for locking.
	 */
	ShortArrayBuffer resolveValue()
	{
		if (this.holder.value == null) {
			this.holder.value = this.holder.source.create(null);
			this.holder.source = null;
		}

		return this.holder.value;
	}

	ShortArrayBuffer resolveFallback()
	{
		if (this.holder.value == null) {
			this.holder.value = this.holder.source.create(null);
			this.holder.source = null;
		}

		return this.holder.value;
	}
}
