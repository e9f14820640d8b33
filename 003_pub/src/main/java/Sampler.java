/**
 * Samples the current GameState x, y and time every 50 ms into three parallel 500-slot arrays on a
 * thread, and provides static helpers that set PendingEvents.status and ease the camera pitch and
 * yaw toward a target. Each sampling loop holds the lock only while it writes one slot and bumps
 * sampleCount, then sleeps outside the lock. Once 500 slots are filled it keeps looping and
 * sleeping without recording until running is cleared. adjustCameraAngle reads and writes the
 * shared CameraState.pitch and TextLayout.instanceCount, and updateFlags reads
 * client.trackingEnabled and PendingEvents.queue.
 */
public class Sampler implements Runnable {

	public static final int ENABLED = 1;
	static final int BUFFER_LIMIT = 32768;
	static Slot sink;
	/**
	 * The sampling loops test this only at the top of each pass, so clearing it stops a loop after
	 * its current 50 ms sleep at most.
	 */
	boolean running = true;
	/**
	 * Guards sampleCount and the three sample arrays, so that a slot and the count that points
	 * past it change together.
	 */
	Object lock = new Object();
	int sampleCount = 0;
	/**
	 * Slot i of xSamples, ySamples and timeSamples comes from one pass, and 500 matches the cap
	 * the loops check before writing.
	 */
	int[] xSamples = new int[500];
	int[] ySamples = new int[500];
	long[] timeSamples = new long[500];

	Sampler() {
	}

	/**
	 * Sets status to a nonzero value only when tracking is on, the queue exists and it holds at
	 * least one event. Every other case, including a null queue, falls through to zero.
	 */
	static void updateFlags(int pad) {
		try {
			if (client.trackingEnabled && PendingEvents.queue != null) {
				if (pad != 805476268) {
					throw new IllegalStateException();
				}

				if (!PendingEvents.queue.isEmpty()) {
					if (pad != 805476268) {
						throw new IllegalStateException();
					}

					PendingEvents.status = -1974289727;
					return;
				}
			}

			PendingEvents.status = 0;
		} catch (RuntimeException ex) {
			throw ExceptionWrapper.wrap(ex,
					"ct.ac(" + ')');
		}
	}

	static RankLevel[] getModeValues(int pad) {
		try {
			return new RankLevel[]{RankLevel.MEDIUM, RankLevel.LOW,
					RankLevel.NONE, RankLevel.HIGH};
		} catch (RuntimeException ex) {
			throw ExceptionWrapper.wrap(ex,
					"ct.ap(" + ')');
		}
	}

	/**
	 * Moves pitch and yaw one eased step toward the target. Each step is a base amount from
	 * IntHashTable.bitCountB plus a share of the remaining distance scaled by Location.counter and
	 * divided by 1000, and a step that passes the target snaps onto it.
	 */
	static final void adjustCameraAngle(int targetY, int targetX, int pad) {
		try {
			// Clamps the pitch target to 128..383: 100 becomes 128 and 500 becomes 383.
			if (targetY < 128) {
				if (pad <= -1929200808) {
					throw new IllegalStateException();
				}

				targetY = 128;
			} else if (targetY > 383) {
				if (pad <= -1929200808) {
					throw new IllegalStateException();
				}

				targetY = 383;
			}

			if (CameraState.pitch * -53317489 < targetY) {
				if (pad <= -1929200808) {
					throw new IllegalStateException();
				}

				CameraState.pitch += (IntHashTable.bitCountB * 182673155
						+ (696445253 * Location.counter
								* (targetY - -53317489 * CameraState.pitch))
						/ 1000) * -1010782609;
				// Stops an upward step from going past the target, and the matching check below
				// does the same for downward steps.
				if (CameraState.pitch * -53317489 > targetY) {
					if (pad <= -1929200808) {
						throw new IllegalStateException();
					}

					CameraState.pitch = targetY * -1010782609;
				}
			} else if (-53317489 * CameraState.pitch > targetY) {
				CameraState.pitch -= (IntHashTable.bitCountB * 182673155
						+ (-53317489 * CameraState.pitch - targetY)
								* (696445253 * Location.counter)
								/ 1000) * -1010782609;
				if (CameraState.pitch * -53317489 < targetY) {
					if (pad <= -1929200808) {
						throw new IllegalStateException();
					}

					CameraState.pitch = targetY * -1010782609;
				}
			}

			// shortest signed distance to the target angle on the 2048-step circle
			int targetAngle = targetX & 2047;
			// Takes the short way around the circle. For a target of 100 and a current angle of
			// 2000, delta is -1900, which is below -1024, so 2048 is added and the turn is +148
			// through the wrap.
			int delta = targetAngle - -120825281 * TextLayout.instanceCount;
			if (delta > 1024) {
				delta -= 2048;
			} else if (delta < -1024) {
				delta += 2048;
			}

			if (delta > 0) {
				if (pad <= -1929200808) {
					throw new IllegalStateException();
				}

				TextLayout.instanceCount +=
						(696445253 * Location.counter * delta / 1000
								+ 182673155 * IntHashTable.bitCountB) * -58812993;
				// Masking with 2047 keeps the stored angle in 0..2047 after a step crosses 0 or
				// 2048.
				TextLayout.instanceCount = (-120825281 * TextLayout.instanceCount
						& 2047) * -58812993;
			} else if (delta < 0) {
				if (pad <= -1929200808) {
					throw new IllegalStateException();
				}

				TextLayout.instanceCount -=
						(-delta * (696445253 * Location.counter) / 1000
								+ IntHashTable.bitCountB * 182673155)
								* -58812993;
				TextLayout.instanceCount = (-120825281 * TextLayout.instanceCount
						& 2047) * -58812993;
			}

			// A remaining distance whose sign is opposite to delta means the step passed the
			// target, so the angle snaps to targetAngle. When both have the same sign, the angle
			// is left as stepped.
			int remaining = targetAngle - -120825281 * TextLayout.instanceCount;
			if (remaining > 1024) {
				if (pad <= -1929200808) {
					return;
				}

				remaining -= 2048;
			} else if (remaining < -1024) {
				if (pad <= -1929200808) {
					throw new IllegalStateException();
				}

				remaining += 2048;
			}

			// snap onto the target once the step has gone past it
			if (remaining < 0) {
				if (pad <= -1929200808) {
					return;
				}

				if (delta > 0) {
					TextLayout.instanceCount = targetAngle * -58812993;
					return;
				}

				if (pad <= -1929200808) {
					throw new IllegalStateException();
				}
			}

			if (remaining <= 0) {
				return;
			}

			if (pad <= -1929200808) {
				throw new IllegalStateException();
			}

			if (delta >= 0) {
				return;
			}

			if (pad > -1929200808) {
				TextLayout.instanceCount = targetAngle * -58812993;
				return;
			}

			throw new IllegalStateException();
		} catch (RuntimeException ex) {
			throw ExceptionWrapper.wrap(ex,
					"ct.ir(" + ')');
		}
	}

	/**
	 * Polls once per 50 ms, writing a slot only while fewer than 500 are stored.
	 */
	public void recordSamples() {
		while (this.running) {
			synchronized (this.lock) {
				if (this.sampleCount * -546749483 < 500) {
					this.xSamples[this.sampleCount *
							-546749483] = GameState.currentX *
									-41687009;
					this.ySamples[-546749483 *
							this.sampleCount] =
									-1952176513
											* GameState.currentY;
					this.timeSamples[this.sampleCount *
							-546749483] =
									-6000464207886188825L
											* GameState.currentTime;
					this.sampleCount += 1717558653;
				}
			}
			// Sleeping after the synchronized block lets readers take the lock during the pause.
			ScanlineEncoder.sleepMillis(50L);
		}
	}

	public void recordSamplesFast() {
		while (this.running) {
			synchronized (this.lock) {
				if (this.sampleCount *
						-546749483 < 500) {
					this.xSamples[this.sampleCount *
							-546749483] = GameState.currentX *
									-41687009;
					this.ySamples[this.sampleCount *
							-546749483] =
									-1952176513
											* GameState.currentY;
					this.timeSamples[this.sampleCount *
							-546749483] =
									-6000464207886188825L
											* GameState.currentTime;
					this.sampleCount += 1717558653;
				}
			}
			ScanlineEncoder.sleepMillis(50L);
		}
	}

	@Override
	public void run() {
		try {
			while (this.running) {
				synchronized (this.lock) {
					if (this.sampleCount *
							-546749483 < 500) {
						this.xSamples[this.sampleCount *
								-546749483] = GameState.currentX *
										-41687009;
						this.ySamples[this.sampleCount *
								-546749483] =
										-1952176513
												* GameState.currentY;
						this.timeSamples[this.sampleCount *
								-546749483] =
										-6000464207886188825L
												* GameState.currentTime;
						this.sampleCount += 1717558653;
					}
				}
				ScanlineEncoder.sleepMillis(50L);
			}

		} catch (RuntimeException ex) {
			throw ExceptionWrapper.wrap(ex,
					"ct.run(" + ')');
		}
	}
}
