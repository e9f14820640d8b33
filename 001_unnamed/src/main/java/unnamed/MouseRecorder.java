/*
 * Samples the shared input-state mouse position and time into three parallel 500-slot arrays, one
 * slot per pass, while holding a lock, and calls RowComparator.advance(50L) between passes until
 * running is cleared. The three loop methods share the same body; only run wraps runtime failures.
 * The class also carries three static helpers: a fixed four-entry RankLevel list, a routine that
 * sets ClientState.focusedField from the input flag and username, and one that eases the camera's
 * pitch and yaw towards targets.
 */
package unnamed;

public class MouseRecorder implements Runnable
{
	public static final int FLAG_ENABLED = 1;
	static final int BUFFER_FLAG = 32768;
	static QueueNode holder;
	boolean running = true;
	/**
	 * Every write to count and the sample arrays in the loops below happens while holding this
	 * object, so a slot and its count update are seen together.
	 */
	Object lock = new Object();
	int count = 0;
	/**
	 * mouseXs, mouseYs and times are parallel: one slot index holds the x, y and time of a single
	 * sample, and their length of 500 matches the bound checked in each loop.
	 */
	int[] mouseXs = new int[500];
	int[] mouseYs = new int[500];
	long[] times = new long[500];

	MouseRecorder()
	{
	}

	/**
	 * Builds a new array on each call, in the fixed order MEDIUM, LOW, NONE, HIGH; guard is not
	 * read.
	 */
	static RankLevel[] defaultModes(int guard)
	{
		try {
			return new RankLevel[] {RankLevel.MEDIUM, RankLevel.LOW, RankLevel.NONE, RankLevel.HIGH};
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ct.ap(" + ')');
		}
	}

	public void sampleLoop() {
		while(this.running) {
			synchronized(this.lock) {
				// Once the slot index reaches 500 nothing more is stored, but the loop keeps
				// running and pausing until running turns false.
				if(this.count * -546749483 < 500) {
					this.mouseXs[this.count * -546749483] = InputState.mouseX * -41687009;
					this.mouseYs[this.count * -546749483] = InputState.mouseY * -1952176513;
					this.times[this.count * -546749483] = InputState.time * -6000464207886188825L;
					this.count += 1717558653;
				}
			}

			// Called after leaving the synchronized block, so the lock is never held during the
			// pause.
			RowComparator.advance(50L);
		}
	}

	/**
	 * Same body as sampleLoop, without the exception wrapping that run adds.
	 */
	public void sampleLoopAlt() {
		while(this.running) {
			synchronized(this.lock) {
				if(this.count * -546749483 < 500) {
					this.mouseXs[this.count * -546749483] = InputState.mouseX * -41687009;
					this.mouseYs[this.count * -546749483] = InputState.mouseY * -1952176513;
					this.times[this.count * -546749483] = InputState.time * -6000464207886188825L;
					this.count += 1717558653;
				}
			}

			RowComparator.advance(50L);
		}
	}

	@Override
	public void run() {
		try {
			while(this.running) {
				synchronized(this.lock) {
					if(this.count * -546749483 < 500) {
						this.mouseXs[this.count * -546749483] = InputState.mouseX * -41687009;
						this.mouseYs[this.count * -546749483] = InputState.mouseY * -1952176513;
						this.times[this.count * -546749483] = InputState.time * -6000464207886188825L;
						this.count += 1717558653;
					}
				}

				RowComparator.advance(50L);
			}
		} catch (RuntimeException e) {
			// Runtime failures in the loop end the thread after being rethrown through
			// ErrorWrapper with this method's tag.
			throw ErrorWrapper.wrap(e, "ct.run(" + ')');
		}
	}

	/**
	 * Sets focusedField to one fixed value only when input is enabled and the username is non-null
	 * and non-empty; every other case stores 0.
	 */
	static void syncFlag(int guard) {
		try {
			if(client.inputEnabled && ClientState.username != null) {
				if(guard != 805476268)
					throw new IllegalStateException();

				if(!ClientState.username.isEmpty()) {
					if(guard != 805476268)
						throw new IllegalStateException();

					ClientState.focusedField = -1974289727;
					return;
				}
			}

			ClientState.focusedField = 0;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ct.ac(" + ')');
		}
	}

	// Eases the camera pitch (clamped to 128..383) and yaw (wrapped to 0..2047) towards their targets.
	static final void adjustCamera(int targetPitch, int targetYaw, int guard) {
		try {
			int remaining;
			// Pitch is clamped first, so a target of 50 becomes 128 and one of 500 becomes 383
			// before any step is taken.
			if(targetPitch < 128) {
				if(guard <= -1929200808)
					throw new IllegalStateException();

				targetPitch = 128;
			} else if(targetPitch > 383) {
				if(guard <= -1929200808)
					throw new IllegalStateException();

				targetPitch = 383;
			}

			if(MapSquare.cameraPitch * -53317489 < targetPitch) {
				if(guard <= -1929200808)
					throw new IllegalStateException();

				// Step is the minimum step plus distance times speed factor over 1000; with a
				// factor of 100, a minimum of 2 and a distance of 100, pitch rises by 2 + 10 = 12.
				MapSquare.cameraPitch += (IntHashIndex.cameraTurnMinStep * 182673155 + (targetPitch - MapSquare.cameraPitch * -53317489) * (Bounds.cameraTurnSpeedFactor * 696445253) / 1000) * -1010782609;
				// A large minimum step can pass the target, so pitch is snapped back onto it.
				if(MapSquare.cameraPitch * -53317489 > targetPitch) {
					if(guard <= -1929200808)
						throw new IllegalStateException();

					MapSquare.cameraPitch = targetPitch * -1010782609;
				}
			} else if(MapSquare.cameraPitch * -53317489 > targetPitch) {
				MapSquare.cameraPitch -= (Bounds.cameraTurnSpeedFactor * 696445253 * (MapSquare.cameraPitch * -53317489 - targetPitch) / 1000 + IntHashIndex.cameraTurnMinStep * 182673155) * -1010782609;
				if(MapSquare.cameraPitch * -53317489 < targetPitch) {
					if(guard <= -1929200808)
						throw new IllegalStateException();

					MapSquare.cameraPitch = targetPitch * -1010782609;
				}
			}

			// Yaw lives on a 2048-unit circle, so the target is masked into 0..2047.
			targetYaw &= 2047;
			int yawDelta = targetYaw - TextBuffer.cameraYaw * -120825281;
			// Picks the shorter way round: yaw 2000 towards target 100 gives 100 - 2000 = -1900,
			// which becomes +148, turning forward through the wrap.
			if(yawDelta > 1024)
				yawDelta -= 2048;
			else if(yawDelta < -1024)
				yawDelta += 2048;

			if(yawDelta > 0) {
				if(guard <= -1929200808)
					throw new IllegalStateException();

				TextBuffer.cameraYaw += (Bounds.cameraTurnSpeedFactor * 696445253 * yawDelta / 1000 + IntHashIndex.cameraTurnMinStep * 182673155) * -58812993;
				// Re-wraps yaw after the step so it stays within 0..2047.
				TextBuffer.cameraYaw = (TextBuffer.cameraYaw * -120825281 & 2047) * -58812993;
			} else if(yawDelta < 0) {
				if(guard <= -1929200808)
					throw new IllegalStateException();

				TextBuffer.cameraYaw -= (-yawDelta * (Bounds.cameraTurnSpeedFactor * 696445253) / 1000 + IntHashIndex.cameraTurnMinStep * 182673155) * -58812993;
				TextBuffer.cameraYaw = (TextBuffer.cameraYaw * -120825281 & 2047) * -58812993;
			}

			// Measures what is left after the step, normalised the same way, so a sign change
			// against yawDelta shows the step passed the target.
			remaining = targetYaw - TextBuffer.cameraYaw * -120825281;
			if(remaining > 1024) {
				if(guard <= -1929200808)
					return;

				remaining -= 2048;
			} else if(remaining < -1024) {
				if(guard <= -1929200808)
					throw new IllegalStateException();

				remaining += 2048;
			}

			// Snap to the target when the step overshot it.
			if(remaining < 0) {
				if(guard <= -1929200808)
					return;

				if(yawDelta > 0) {
					TextBuffer.cameraYaw = targetYaw * -58812993;
					return;
				}

				if(guard <= -1929200808)
					throw new IllegalStateException();
			}

			// Covers the mirrored case: a backward turn that leaves a positive remainder has
			// passed the target and is snapped to it below.
			if(remaining <= 0)
				return;

			if(guard <= -1929200808)
				throw new IllegalStateException();

			if(yawDelta >= 0)
				return;

			if(guard <= -1929200808)
				throw new IllegalStateException();

			TextBuffer.cameraYaw = targetYaw * -58812993;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ct.ir(" + ')');
		}
	}
}
