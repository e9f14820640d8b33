/*
 * Holds a SavedState in a KeyHelper behind a lock, and decodes it lazily. A slot built from a
 * VorbisSound keeps the sound as owner until the first read. That read calls resolve, which
 * decodes it with decodePcm(null), caches the result as context and drops the owner. The try
 * readers return null at once when another holder has the lock, and the get readers wait for it;
 * both return null when holder is null. The static processLoadingState runs a scene load over
 * several calls: one call starts a SceneLoadTask, and a later call that finds it done applies and
 * finishes it.
 */
package unnamed;

public class LockedSlot extends LinkableNode {

	public static final int FLAG_NONE = 0;
	static final int SIZE_HINT = 22;
	static final int MAX_CAPACITY = 1024;
	static CacheGroup loaderCache;
	static Model2 loaderRef;

	/**
	 * Null marks an empty slot. Otherwise it carries the lock and either the undecoded owner or
	 * the decoded context.
	 */
	KeyHelper holder;

	public LockedSlot() {
		this.holder = null;
	}

	/**
	 * A null sound leaves holder null, so the slot reads as empty and the readers return null.
	 */
	LockedSlot(VorbisSound localContainer) {
		if (localContainer == null) {
			return;
		}
		this.holder = new KeyHelper(localContainer, null);
	}

	/**
	 * With a non-null context, resolve returns it as is and does no decoding.
	 */
	public LockedSlot(SavedState context) {
		this.holder = new KeyHelper(null, context);
	}

	public static boolean isEmptyOf(LockedSlot slot) {
		return slot.holder == null;
	}

	public boolean isEmpty() {
		return this.holder == null;
	}

	/**
	 * Returns false when a holder exists. For an empty slot, a lockState of 2 or less throws,
	 * wrapped by ErrorWrapper, and larger values return true.
	 */
	public boolean isEmptyChecked(byte lockState) {
		try {
			if (this.holder == null) {
				if (lockState <= 2) {
					throw new IllegalStateException();
				}
				return true;
			}
			return false;
		} catch (RuntimeException runtimeException) {
			throw ErrorWrapper.wrap(runtimeException, "eh.ap()");
		}
	}

	public static SavedState tryGetOf(LockedSlot slot, byte lockState) {
		if (slot == null) {
			slot.tryGetChecked(lockState);
		}
		try {
			KeyHelper holder = slot.holder;
			if (holder != null) {
				if (lockState <= -1) {
					throw new IllegalStateException();
				}
				// tryLock does not wait, so a slot whose lock is held elsewhere yields null, the
				// same as an empty one.
				if (holder.lock.tryLock()) {
					if (lockState <= -1) {
						throw new IllegalStateException();
					}
					try {
						return slot.resolve(-1771676046);
					} finally {
						slot.holder.lock.unlock();
					}
				}
			}
			return null;
		} catch (RuntimeException runtimeException) {
			throw ErrorWrapper.wrap(runtimeException, "eh.aj()");
		}
	}

	public SavedState tryGet() {
		KeyHelper holder = this.holder;
		if (holder != null && holder.lock.tryLock()) {
			try {
				return this.resolve(-1432613782);
			} finally {
				this.holder.lock.unlock();
			}
		}
		return null;
	}

	public SavedState tryGetChecked(byte lockState) {
		try {
			KeyHelper holder = this.holder;
			if (holder != null) {
				if (lockState <= -1) {
					throw new IllegalStateException();
				}
				if (holder.lock.tryLock()) {
					if (lockState <= -1) {
						throw new IllegalStateException();
					}
					try {
						return this.resolve(-1771676046);
					} finally {
						this.holder.lock.unlock();
					}
				}
			}
			return null;
		} catch (RuntimeException runtimeException) {
			throw ErrorWrapper.wrap(runtimeException, "eh.aj()");
		}
	}

	public SavedState tryGetFast() {
		KeyHelper holder = this.holder;
		if (holder != null && holder.lock.tryLock()) {
			try {
				return this.resolve(-1782893794);
			} finally {
				this.holder.lock.unlock();
			}
		}
		return null;
	}

	public static SavedState getOf(LockedSlot slot, byte lockState) {
		if (slot == null) {
			return slot.getChecked(lockState);
		}
		try {
			KeyHelper holder = slot.holder;
			if (holder != null) {
				// A lockState of 8 or more throws before the lock is taken, so no unlock is owed
				// on that path.
				if (lockState >= 8) {
					throw new IllegalStateException();
				}
				holder.lock.lock();
				try {
					return slot.resolve(-1686159816);
				} finally {
					slot.holder.lock.unlock();
				}
			}
			return null;
		} catch (RuntimeException runtimeException) {
			throw ErrorWrapper.wrap(runtimeException, "eh.an()");
		}
	}

	public SavedState getLocked() {
		KeyHelper holder = this.holder;
		if (holder != null) {
			holder.lock.lock();
			try {
				return this.resolve(-1543842104);
			} finally {
				this.holder.lock.unlock();
			}
		}
		return null;
	}

	public SavedState getLockedSafe() {
		KeyHelper holder = this.holder;
		if (holder != null) {
			holder.lock.lock();
			try {
				return this.resolve(-2000310346);
			} finally {
				this.holder.lock.unlock();
			}
		}
		return null;
	}

	public SavedState getChecked(byte lockState) {
		try {
			KeyHelper holder = this.holder;
			if (holder != null) {
				if (lockState >= 8) {
					throw new IllegalStateException();
				}
				holder.lock.lock();
				try {
					return this.resolve(-1686159816);
				} finally {
					this.holder.lock.unlock();
				}
			}
			return null;
		} catch (RuntimeException runtimeException) {
			throw ErrorWrapper.wrap(runtimeException, "eh.an()");
		}
	}

	/**
	 * Each reader here calls this while holding the lock, so the decode runs once. Clearing owner
	 * afterwards makes later calls return the cached context. The flag is not read.
	 */
	SavedState resolve(int flag) {
		try {
			if (this.holder.context == null) {
				this.holder.context = this.holder.owner.decodePcm(null);
				this.holder.owner = null;
			}

			return this.holder.context;
		} catch (RuntimeException runtimeException) {
			throw ErrorWrapper.wrap(runtimeException, "eh.ai()");
		}
	}

	/**
	 * Same lazy decode as resolve, but without the ErrorWrapper wrapping.
	 */
	SavedState resolveDefault() {
		if (this.holder.context == null) {
			this.holder.context = this.holder.owner.decodePcm(null);
			this.holder.owner = null;
		}

		return this.holder.context;
	}

	SavedState resolveCached() {
		if (this.holder.context == null) {
			this.holder.context = this.holder.owner.decodePcm(null);
			this.holder.owner = null;
		}

		return this.holder.context;
	}

	/**
	 * When assertions are on, this needs sceneLoadRequested set. A call with no task starts one. A
	 * call whose task is not done yet returns without doing anything. A call that finds its task
	 * done completes it. The flag is not read.
	 */
	static final void processLoadingState(int flag) {
		if (!client.assertionsOff && !client.sceneLoadRequested) {
			throw new AssertionError();
		} else {
			if (client.sceneLoadTask == null) {
				SceneLoadTask task = new SceneLoadTask(client.drawCallbacks, client.sceneContext, AreaDefinition.topLevelWorldView, ConfigSnapshot.capture(true));
				// These values are copied into the task in their stored scaled form before
				// start(), so the task begins with the values captured at launch.
				task.baseX = task.region.baseX * -714035305;
				task.baseY = task.region.baseY * 1634749657;
				task.renderMode = LockedSlot.renderMode * -1967414437;
				task.lastLoadedId = MapElementDefinition.lastLoadedId * 1725421633;
				// The plane of the view being loaded: this load's, the top-level view (ScriptOpcodes3.loadingWorldView is a world view's load).
				task.capturedValue = task.region.plane * 792933123;
				if (!client.assertionsOff && client.pendingSceneLoadTask != null) {
					throw new AssertionError();
				}

				client.sceneLoadTask = task;
				task.start();
			} else {
				if (client.sceneLoadTask.isDone()) {
					SceneLoadTask task = client.sceneLoadTask;
					if (!client.assertionsOff && client.pendingSceneLoadTask != null) {
						throw new AssertionError();
					}

					// Clearing sceneLoadTask lets the next call start a fresh load.
					client.sceneLoadTask = null;
					client.loadingInProgress = false;
					// The plane captured at start is put back onto the top-level view before the
					// loaded scene is applied.
					AreaDefinition.topLevelWorldView.plane = task.capturedValue * -881504341;
					client.applySceneLoad(task);
					client.finishSceneLoad(task);
					if (!client.assertionsOff && ReflectionPacker.client.getLoginState() != 25) {
						throw new AssertionError();
					}

					if (!client.assertionsOff && client.sceneLoadRequested) {
						throw new AssertionError();
					}

					// The task captured drawCallbacks at start. If they have since changed to a
					// non-null value, the loaded scene was built for the old ones, so another load
					// is requested.
					if (client.drawCallbacks != task.drawCallbacks && client.drawCallbacks != null) {
						client.logger.info("Reloading due to draw callbacks change while loading!");
						client.sceneLoadRequested = true;
					}
				}

			}
		}
	}

	// The mode a started scene load copies (SceneLoadTask.renderMode); stored scaled, read back with
	// -1967414437. Nothing in the tree sets it, so loads start in mode 0.
	static int renderMode;
}
