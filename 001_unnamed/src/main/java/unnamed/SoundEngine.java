/*
 * Drives two audio stream slots by calling fill on each non-null one, either from tickPlayers or
 * as a Runnable that names its thread first. It also holds static helpers for sound codes, a
 * scaled seed counter, and a check of a component's value conditions.
 */
package unnamed;

public class SoundEngine implements Runnable {

	static final int MAX_TRACKS = 16;
	/**
	 * Volatile, so a slot set on another thread is seen by the filling thread. Only indexes 0 and
	 * 1 are used.
	 */
	volatile AudioStream[] soundPlayers = new AudioStream[2];

	SoundEngine() {
	}

	public void tickPlayers() {
		try {
			// An exception from the first player is logged and skips the second one for this pass.
			for (int i = 0; i < 2; i++) {
				AudioStream player = soundPlayers[i];
				if (player != null) {
					player.fill(-855755305);
				}
			}
		} catch (Exception e) {
			ErrorLogger.logClientError(null,e,(byte) 74);
		}
	}

	@Override
	public void run() {
		// run makes one pass over the slots and returns.
		setThreadName();

		try {
			try {
				for (int i = 0; i < 2; i++) {
					AudioStream player = soundPlayers[i];
					if (player != null) {
						player.fill(-855755305);
					}
				}
			} catch (Exception e) {
				ErrorLogger.logClientError(null,e,(byte) 74);
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e,"da.run()");
		}
	}

	public static Code[] getSoundTypes(int unused) {
		try {
			return new Code[]{ Code.ZERO,Code.ONE,Code.TWO};
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e,"da.ap()");
		}
	}

	static int nextIndex(int unused) {
		try {
			// Each call moves RenderCache.seed, so repeated calls return different values.
			return (RenderCache.seed -= 414288215) * -1396666983 - 1;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e,"da.ap()");
		}
	}

	/**
	 * Every condition must hold. Type 2 needs current below required, 3 needs above, 4 needs
	 * unequal, and any other type needs equal. With type 2 and required 10, a current of 9 passes
	 * and 10 returns false. A definition with no compare types returns false, and requiredValues
	 * must be at least as long as valueCompareType.
	 */
	static final boolean checkConditions(ComponentDef def,int guard) {
		try {
			if (def.valueCompareType == null) {
				if (guard != -336178722) {
					throw new IllegalStateException();
				}
				return false;
			}

			for (int i = 0; i < def.valueCompareType.length; i++) {
				if (guard != -336178722) {
					throw new IllegalStateException();
				}
				int currentValue = ClientUtils.evaluateComponentValue(def,i,-1769195292);
				int conditionValue = def.requiredValues[i];

				if (2 == def.valueCompareType[i]) {
					if (guard != -336178722) {
						throw new IllegalStateException();
					}
					if (currentValue >= conditionValue) {
						if (guard != -336178722) {
							throw new IllegalStateException();
						}
						return false;
					}
				} else if (def.valueCompareType[i] == 3) {
					if (guard != -336178722) {
						throw new IllegalStateException();
					}
					if (currentValue <= conditionValue) {
						if (guard != -336178722) {
							throw new IllegalStateException();
						}
						return false;
					}
				} else if (4 == def.valueCompareType[i]) {
					if (guard != -336178722) {
						throw new IllegalStateException();
					}
					if (currentValue == conditionValue) {
						if (guard != -336178722) {
							throw new IllegalStateException();
						}
						return false;
					}
				} else if (currentValue != conditionValue) {
					if (guard != -336178722) {
						throw new IllegalStateException();
					}
					return false;
				}
			}

			return true;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e,"da.mj()");
		}
	}

	public void setThreadName() {
		Thread.currentThread().setName("Sound Engine");
	}

}
