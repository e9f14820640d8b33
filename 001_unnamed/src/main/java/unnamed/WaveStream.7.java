package unnamed;

/**
 * A sample voice whose positions are fixed point with 8 fractional bits. For example, sample index
 * 100 is position 25600, and a step of 256 advances one sample per output frame.
 */
public class WaveStream extends SoundFilter {

	static boolean debug;
	int leftGain;
	int currentVolume;
	/**
	 * Frames left in the current volume ramp; zero means no ramp is running.
	 */
	int bufferLength;
	int deltaB;
	int fadeIn;
	int deltaA;
	/**
	 * rightGain, leftGain and currentVolume move by deltaC, deltaA and deltaB once per frame while
	 * bufferLength is above zero.
	 */
	int rightGain;
	int deltaC;
	int loopStart;
	int loopEnd;
	/**
	 * True reflects at both loop ends; false wraps from one end to the other.
	 */
	boolean looping;
	int offset;
	int startFraction;
	/**
	 * Passed with the target volume to compute the left and right target gains.
	 */
	int duration;
	int position;

	/**
	 * Mixes count frames into samples from index from, follows the loop rules, and unlinks the
	 * stream when it runs off either end.
	 */
	@Override
	public synchronized void writeBuffer(int[] samples, int from, int count) {
		// With a zero target and no ramp running nothing is heard, so only the position is
		// advanced.
		if (startFraction == 0 && bufferLength == 0) {
			writeSample(count);
			return;
		}

		SavedState sample = (SavedState) filterBuffer;
		int loopStartPos = loopStart << 8;
		int loopEndPos = loopEnd << 8;
		int totalLength = sample.data.length << 8;
		int loopLength = loopEndPos - loopStartPos;
		// A zero or negative loop length would divide by zero in the wrap code, so looping is
		// turned off.
		if (loopLength <= 0) {
			this.fadeIn = 0;
		}

		int end = count + from;
		// A stream before the start can only recover by stepping forward; otherwise it is finished
		// and unlinked.
		if (this.position < 0) {
			if (offset <= 0) {
				clearDirty();
				StartSongTask.unlinkNode(this);
				return;
			}

			this.position = 0;
		}

		// A stream past the end can only recover by stepping backward.
		if (this.position >= totalLength) {
			if (offset >= 0) {
				clearDirty();
				StartSongTask.unlinkNode(this);
				return;
			}

			this.position = totalLength - 1;
		}

		// fadeIn counts loop passes. Below zero the loop runs forever, at zero the sample plays
		// straight through, and above zero it counts down once per wrap or reflection.
		int loops = this.fadeIn;
		if (loops < 0) {
			if (looping) {
				if (offset < 0) {
					from = mixBackward(samples, from, loopStartPos, end, sample.data[loopStart]);
					int current = this.position;
					if (current >= loopStartPos) {
						return;
					}

					// Mirrors the overshoot about the loop start for ping-pong play and flips the
					// direction. For example, a start of 25600 and a position of 25590 give 25609.
					this.position = loopStartPos + loopStartPos - 1 - current;
					offset = -offset;
				}

				while (true) {
					// In ping-pong mode the boundary sample itself is passed as the edge value;
					// wrap mode passes the loop's other end.
					int next = mixForward(samples, from, loopEndPos, end, sample.data[loopEnd - 1]);
					int current = this.position;
					if (current < loopEndPos) {
						return;
					}

					// Mirrors the overshoot about the loop end. With an end of 51200, position
					// 51210 reflects to 51189.
					this.position = loopEndPos + loopEndPos - 1 - current;
					offset = -offset;
					from = mixBackward(samples, next, loopStartPos, end, sample.data[loopStart]);
					int reflected = this.position;
					if (reflected >= loopStartPos) {
						return;
					}

					this.position = loopStartPos + loopStartPos - 1 - reflected;
					offset = -offset;
				}
			}

			if (offset < 0) {
				while (true) {
					from = mixBackward(samples, from, loopStartPos, end, sample.data[loopEnd - 1]);
					int current = this.position;
					if (current >= loopStartPos) {
						return;
					}

					int last = loopEndPos - 1;
					// Wraps backward from the last position inside the loop. Here last - current
					// is positive, so the result stays in range.
					this.position = last - (last - current) % loopLength;
				}
			}

			while (true) {
				from = mixForward(samples, from, loopEndPos, end, sample.data[loopStart]);
				int current = this.position;
				if (current < loopEndPos) {
					return;
				}

				// Wraps back into the loop. For example, a start of 1000, a length of 500 and a
				// position of 1700 give 1200.
				this.position = loopStartPos + (current - loopStartPos) % loopLength;
			}
		}

		finished: {
			if (loops > 0) {
				if (looping) {
					if (offset < 0) {
						from = mixBackward(samples, from, loopStartPos, end, sample.data[loopStart]);
						int current = this.position;
						if (current >= loopStartPos) {
							return;
						}

						this.position = loopStartPos + loopStartPos - 1 - current;
						offset = -offset;
						if (--this.fadeIn == 0) {
							break finished;
						}
					}

					do {
						from = mixForward(samples, from, loopEndPos, end, sample.data[loopEnd - 1]);
						int current = this.position;
						if (current < loopEndPos) {
							return;
						}

						this.position = loopEndPos + loopEndPos - 1 - current;
						offset = -offset;
						if (--this.fadeIn == 0) {
							break;
						}

						from = mixBackward(samples, from, loopStartPos, end, sample.data[loopStart]);
						int reflected = this.position;
						if (reflected >= loopStartPos) {
							return;
						}

						this.position = loopStartPos + loopStartPos - 1 - reflected;
						offset = -offset;
					} while (--this.fadeIn != 0);
				} else {
					if (offset < 0) {
						while (true) {
							from = mixBackward(samples, from, loopStartPos, end, sample.data[loopEnd - 1]);
							int current = this.position;
							if (current >= loopStartPos) {
								return;
							}

							// Counts the whole loop passes the overshoot covers. If they reach the
							// passes left, only those are applied and play runs on past the loop.
							int jumps = (loopEndPos - 1 - current) / loopLength;
							int remaining = this.fadeIn;
							if (jumps >= remaining) {
								this.position = current + loopLength * remaining;
								this.fadeIn = 0;
								break finished;
							}

							this.position = current + loopLength * jumps;
							this.fadeIn = remaining - jumps;
						}
					}

					while (true) {
						from = mixForward(samples, from, loopEndPos, end, sample.data[loopStart]);
						int current = this.position;
						if (current < loopEndPos) {
							return;
						}

						// Same pass counting going forward. Once the passes left are used up, play
						// continues toward the sample's real end.
						int jumps = (current - loopStartPos) / loopLength;
						int remaining = this.fadeIn;
						if (jumps >= remaining) {
							this.position = current - loopLength * remaining;
							this.fadeIn = 0;
							break;
						}

						this.position = current - loopLength * jumps;
						this.fadeIn = remaining - jumps;
					}
				}
			}
		}

		// With the loops used up, the rest of the sample plays out to its real end, with 0 as the
		// value beyond it.
		if (offset < 0) {
			mixBackward(samples, from, 0, end, 0);
			if (this.position < 0) {
				// Parking at -1 or totalLength makes the entry checks unlink the stream again if
				// it is called later.
				this.position = -1;
				clearDirty();
				StartSongTask.unlinkNode(this);
			}
		} else {
			mixForward(samples, from, totalLength, end, 0);
			if (this.position >= totalLength) {
				this.position = totalLength;
				clearDirty();
				StartSongTask.unlinkNode(this);
			}
		}
	}

	/**
	 * Advances position, loop state and volume ramp by count frames without writing any output.
	 */
	@Override
	public synchronized void writeSample(int count) {
		int steps = this.bufferLength;
		if (steps > 0) {
			if (count >= steps) {
				// An Integer.MIN_VALUE target means the stream stops when the ramp ends, and count
				// is cut to the frames the ramp had left.
				if (startFraction == Integer.MIN_VALUE) {
					startFraction = 0;
					this.rightGain = 0;
					this.leftGain = 0;
					currentVolume = 0;
					StartSongTask.unlinkNode(this);
					count = this.bufferLength;
				}

				this.bufferLength = 0;
				updateGains();
			} else {
				// The ramp is still running: each channel moves by its delta once per frame, so a
				// delta of -1 over 10 frames lowers it by 10.
				currentVolume += deltaB * count;
				leftGain += deltaA * count;
				rightGain += deltaC * count;
				this.bufferLength = steps - count;
			}
		}

		SavedState sample = (SavedState) filterBuffer;
		int loopStartPos = loopStart << 8;
		int loopEndPos = loopEnd << 8;
		int totalLength = sample.data.length << 8;
		int loopLength = loopEndPos - loopStartPos;
		if (loopLength <= 0) {
			this.fadeIn = 0;
		}

		if (this.position < 0) {
			if (this.offset <= 0) {
				clearDirty();
				StartSongTask.unlinkNode(this);
				return;
			}

			this.position = 0;
		}

		if (this.position >= totalLength) {
			if (this.offset >= 0) {
				clearDirty();
				StartSongTask.unlinkNode(this);
				return;
			}

			this.position = totalLength - 1;
		}

		int current = this.position;
		int step = this.offset;
		// The whole advance is taken at once, and the loop handling below folds any overshoot
		// back.
		int moved = current + count * step;
		this.position = moved;
		int loops = this.fadeIn;
		if (loops < 0) {
			if (looping) {
				if (step < 0) {
					if (moved >= loopStartPos) {
						return;
					}

					this.position = loopStartPos + loopStartPos - 1 - moved;
					this.offset = -step;
				}

				while (true) {
					int pos = this.position;
					if (pos < loopEndPos) {
						return;
					}

					int reflected = loopEndPos + loopEndPos - 1 - pos;
					this.position = reflected;
					int newStep = this.offset = -this.offset;
					if (reflected >= loopStartPos) {
						return;
					}

					this.position = loopStartPos + loopStartPos - 1 - reflected;
					this.offset = -newStep;
				}
			}

			if (step < 0) {
				if (moved >= loopStartPos) {
					return;
				}

				// The backward wrap measures from the last position inside the loop, not the end
				// itself.
				loopEndPos--;
				this.position = loopEndPos - (loopEndPos - moved) % loopLength;
			} else {
				if (moved < loopEndPos) {
					return;
				}

				this.position = loopStartPos + (moved - loopStartPos) % loopLength;
			}

			return;
		}

		finished: {
			if (loops > 0) {
				if (!looping) {
					if (step < 0) {
						if (moved >= loopStartPos) {
							return;
						}

						loopEndPos--;
						// Counts the whole loop lengths the overshoot covers, bounded below by the
						// passes left.
						int jumps = (loopEndPos - moved) / loopLength;
						if (jumps < loops) {
							this.position = moved + loopLength * jumps;
							this.fadeIn = loops - jumps;
							return;
						}

						this.position = moved + loopLength * loops;
						this.fadeIn = 0;
					} else {
						if (moved < loopEndPos) {
							return;
						}

						int jumps = (moved - loopStartPos) / loopLength;
						if (jumps < loops) {
							this.position = moved - loopLength * jumps;
							this.fadeIn = loops - jumps;
							return;
						}

						this.position = moved - loopLength * loops;
						this.fadeIn = 0;
					}
				} else {
					if (step < 0) {
						if (moved >= loopStartPos) {
							return;
						}

						// A backward reflection at the loop start uses one pass; if it was the
						// last, play continues outward.
						this.position = loopStartPos + loopStartPos - 1 - moved;
						this.offset = -step;
						loops--;
						this.fadeIn = loops;
						if (loops == 0) {
							break finished;
						}
					}

					int remaining;
					do {
						int pos = this.position;
						if (pos < loopEndPos) {
							return;
						}

						int reflected = loopEndPos + loopEndPos - 1 - pos;
						this.position = reflected;
						int newStep = this.offset = -this.offset;
						remaining = this.fadeIn;
						// Each reflection uses one pass, so a full round trip costs two. The check
						// between the two reflections stops the loop as soon as the count reaches
						// zero.
						if ((this.fadeIn = remaining - 1) == 0) {
							break;
						}

						if (reflected >= loopStartPos) {
							return;
						}

						this.position = loopStartPos + loopStartPos - 1 - reflected;
						this.offset = -newStep;
						remaining -= 2;
						this.fadeIn = remaining;
					} while (remaining != 0);
				}
			}
		}

		// Same end-of-sample parking as in writeBuffer, so later calls see the stream as finished.
		if (this.offset < 0) {
			if (this.position < 0) {
				this.position = -1;
				clearDirty();
				StartSongTask.unlinkNode(this);
			}
		} else if (this.position >= totalLength) {
			this.position = totalLength;
			clearDirty();
			StartSongTask.unlinkNode(this);
		}
	}

	/**
	 * Same frame advance as writeSample; only the check that ends the fade-out differs.
	 */
	@Override
	public synchronized void writeByte(int count) {
		int steps = this.bufferLength;
		if (steps > 0) {
			if (count >= steps) {
				if (startFraction == 330856327) {
					startFraction = 0;
					this.rightGain = 0;
					this.leftGain = 0;
					currentVolume = 0;
					StartSongTask.unlinkNode(this);
					count = this.bufferLength;
				}

				this.bufferLength = 0;
				updateGains();
			} else {
				currentVolume += deltaB * count;
				leftGain += deltaA * count;
				rightGain += deltaC * count;
				this.bufferLength = steps - count;
			}
		}

		SavedState sample = (SavedState) filterBuffer;
		int loopStartPos = loopStart << 8;
		int loopEndPos = loopEnd << 8;
		int totalLength = sample.data.length << 8;
		int loopLength = loopEndPos - loopStartPos;
		if (loopLength <= 0) {
			this.fadeIn = 0;
		}

		if (this.position < 0) {
			if (this.offset <= 0) {
				clearDirty();
				StartSongTask.unlinkNode(this);
				return;
			}

			this.position = 0;
		}

		if (this.position >= totalLength) {
			if (this.offset >= 0) {
				clearDirty();
				StartSongTask.unlinkNode(this);
				return;
			}

			this.position = totalLength - 1;
		}

		int current = this.position;
		int step = this.offset;
		int moved = current + count * step;
		this.position = moved;
		int loops = this.fadeIn;
		if (loops < 0) {
			if (looping) {
				if (step < 0) {
					if (moved >= loopStartPos) {
						return;
					}

					this.position = loopStartPos + loopStartPos - 1 - moved;
					this.offset = -step;
				}

				while (true) {
					int pos = this.position;
					if (pos < loopEndPos) {
						return;
					}

					int reflected = loopEndPos + loopEndPos - 1 - pos;
					this.position = reflected;
					int newStep = this.offset = -this.offset;
					if (reflected >= loopStartPos) {
						return;
					}

					this.position = loopStartPos + loopStartPos - 1 - reflected;
					this.offset = -newStep;
				}
			}

			if (step < 0) {
				if (moved >= loopStartPos) {
					return;
				}

				loopEndPos--;
				this.position = loopEndPos - (loopEndPos - moved) % loopLength;
			} else {
				if (moved < loopEndPos) {
					return;
				}

				this.position = loopStartPos + (moved - loopStartPos) % loopLength;
			}

			return;
		}

		finished: {
			if (loops > 0) {
				if (!looping) {
					if (step < 0) {
						if (moved >= loopStartPos) {
							return;
						}

						loopEndPos--;
						int jumps = (loopEndPos - moved) / loopLength;
						if (jumps < loops) {
							this.position = moved + loopLength * jumps;
							this.fadeIn = loops - jumps;
							return;
						}

						this.position = moved + loopLength * loops;
						this.fadeIn = 0;
					} else {
						if (moved < loopEndPos) {
							return;
						}

						int jumps = (moved - loopStartPos) / loopLength;
						if (jumps < loops) {
							this.position = moved - loopLength * jumps;
							this.fadeIn = loops - jumps;
							return;
						}

						this.position = moved - loopLength * loops;
						this.fadeIn = 0;
					}
				} else {
					if (step < 0) {
						if (moved >= loopStartPos) {
							return;
						}

						this.position = loopStartPos + loopStartPos - 1 - moved;
						this.offset = -step;
						loops--;
						this.fadeIn = loops;
						if (loops == 0) {
							break finished;
						}
					}

					int remaining;
					do {
						int pos = this.position;
						if (pos < loopEndPos) {
							return;
						}

						int reflected = loopEndPos + loopEndPos - 1 - pos;
						this.position = reflected;
						int newStep = this.offset = -this.offset;
						remaining = this.fadeIn;
						if ((this.fadeIn = remaining - 1) == 0) {
							break;
						}

						if (reflected >= loopStartPos) {
							return;
						}

						this.position = loopStartPos + loopStartPos - 1 - reflected;
						this.offset = -newStep;
						remaining -= 2;
						this.fadeIn = remaining;
					} while (remaining != 0);
				}
			}
		}

		if (this.offset < 0) {
			if (this.position < 0) {
				this.position = -1;
				clearDirty();
				StartSongTask.unlinkNode(this);
			}
		} else if (this.position >= totalLength) {
			this.position = totalLength;
			clearDirty();
			StartSongTask.unlinkNode(this);
		}
	}

	/**
	 * Mixes forward from the current position up to the boundary or the end of
	 * the output range. While a volume ramp is active, the ramped part is mixed
	 * first and the ramp is recomputed once it runs out.
	 */
	int mixForward(int[] samples, int from, int limit, int end, int edgeSample) {
		while (true) {
			int steps = this.bufferLength;
			if (steps <= 0) {
				break;
			}

			int rampEnd = from + steps;
			if (rampEnd > end) {
				rampEnd = end;
			}

			// Holds from plus the ramp steps, so subtracting the index the mixer returns leaves
			// the steps still to go. For example, 40 steps at from 100 store 140, and a return of
			// 120 leaves 20.
			this.bufferLength = steps + from;
			// A step of 256 with no fractional bits reads exactly one whole sample per frame, so
			// the one-to-one mixer applies.
			if (offset == 256 && (position & 0xff) == 0) {
				if (AudioStream.stereo) {
					from = mixForwardStereoRamp(0, ((SavedState) filterBuffer).data, samples, position, from, leftGain, rightGain, deltaA, deltaC, 0, rampEnd, limit, this);
				} else {
					from = mixForwardMonoRamp(((SavedState) filterBuffer).data, samples, position, from, currentVolume, deltaB, 0, rampEnd, limit, this);
				}
			} else if (AudioStream.stereo) {
				from = mixForwardsStereoRamp(0, 0, ((SavedState) filterBuffer).data, samples, position, from, leftGain, rightGain, deltaA, deltaC, 0, rampEnd, limit, this, offset, edgeSample);
			} else {
				from = mixForwardsMonoRamp(0, 0, ((SavedState) filterBuffer).data, samples, position, from, currentVolume, deltaB, 0, rampEnd, limit, this, offset, edgeSample);
			}

			// A nonzero remainder means the mixer stopped at limit or end before the ramp ran out,
			// so the ramp carries over to the next call.
			if ((this.bufferLength -= from) != 0) {
				return from;
			}

			// True means the ramp ended a fade-out and the stream was unlinked; returning end
			// tells the caller the range is filled.
			if (computeRampSteps(this)) {
				return end;
			}
		}

		if (offset == 256 && (position & 0xff) == 0) {
			if (AudioStream.stereo) {
				return mixForwardStereo(0, ((SavedState) filterBuffer).data, samples, position, from, leftGain, rightGain, 0, end, limit, this, ((SavedState) filterBuffer).checkHidden());
			}

			return mixForwardMono(((SavedState) filterBuffer).data, samples, position, from, currentVolume, 0, end, limit, this);
		}

		if (AudioStream.stereo) {
			return mixForwardsStereoA(0, 0, ((SavedState) filterBuffer).data, samples, position, from, leftGain, rightGain, 0, end, limit, this, offset, edgeSample);
		}

		return mixForwardsMonoA(0, 0, ((SavedState) filterBuffer).data, samples, position, from, currentVolume, 0, end, limit, this, offset, edgeSample);
	}

	/**
	 * Variant of mixForward that uses different values in its final
	 * one-to-one step check.
	 */
	int mixForwardFast(int[] samples, int from, int limit, int end, int edgeSample) {
		while (true) {
			int steps = this.bufferLength;
			if (steps <= 0) {
				break;
			}

			int rampEnd = from + steps;
			if (rampEnd > end) {
				rampEnd = end;
			}

			this.bufferLength = steps + from;
			if (offset == 256 && (position & 0xff) == 0) {
				if (AudioStream.stereo) {
					from = mixForwardStereoRamp(0, ((SavedState) filterBuffer).data, samples, position, from, leftGain, rightGain, deltaA, deltaC, 0, rampEnd, limit, this);
				} else {
					from = mixForwardMonoRamp(((SavedState) filterBuffer).data, samples, position, from, currentVolume, deltaB, 0, rampEnd, limit, this);
				}
			} else if (AudioStream.stereo) {
				from = mixForwardsStereoRamp(0, 0, ((SavedState) filterBuffer).data, samples, position, from, leftGain, rightGain, deltaA, deltaC, 0, rampEnd, limit, this, offset, edgeSample);
			} else {
				from = mixForwardsMonoRamp(0, 0, ((SavedState) filterBuffer).data, samples, position, from, currentVolume, deltaB, 0, rampEnd, limit, this, offset, edgeSample);
			}

			if ((this.bufferLength -= from) != 0) {
				return from;
			}

			if (computeRampSteps(this)) {
				return end;
			}
		}

		if (offset == -1679180268 && (position & 0xd5286a71) == 0) {
			if (AudioStream.stereo) {
				return mixForwardStereo(0, ((SavedState) filterBuffer).data, samples, position, from, leftGain, rightGain, 0, end, limit, this, ((SavedState) filterBuffer).checkHidden());
			}

			return mixForwardMono(((SavedState) filterBuffer).data, samples, position, from, currentVolume, 0, end, limit, this);
		}

		if (AudioStream.stereo) {
			return mixForwardsStereoA(0, 0, ((SavedState) filterBuffer).data, samples, position, from, leftGain, rightGain, 0, end, limit, this, offset, edgeSample);
		}

		return mixForwardsMonoA(0, 0, ((SavedState) filterBuffer).data, samples, position, from, currentVolume, 0, end, limit, this, offset, edgeSample);
	}

	/**
	 * Same mixing as mixForward.
	 */
	int mixForwardSafe(int[] samples, int from, int limit, int end, int edgeSample) {
		while (true) {
			int steps = this.bufferLength;
			if (steps <= 0) {
				break;
			}

			int rampEnd = from + steps;
			if (rampEnd > end) {
				rampEnd = end;
			}

			this.bufferLength = steps + from;
			if (offset == 256 && (position & 0xff) == 0) {
				if (AudioStream.stereo) {
					from = mixForwardStereoRamp(0, ((SavedState) filterBuffer).data, samples, position, from, leftGain, rightGain, deltaA, deltaC, 0, rampEnd, limit, this);
				} else {
					from = mixForwardMonoRamp(((SavedState) filterBuffer).data, samples, position, from, currentVolume, deltaB, 0, rampEnd, limit, this);
				}
			} else if (AudioStream.stereo) {
				from = mixForwardsStereoRamp(0, 0, ((SavedState) filterBuffer).data, samples, position, from, leftGain, rightGain, deltaA, deltaC, 0, rampEnd, limit, this, offset, edgeSample);
			} else {
				from = mixForwardsMonoRamp(0, 0, ((SavedState) filterBuffer).data, samples, position, from, currentVolume, deltaB, 0, rampEnd, limit, this, offset, edgeSample);
			}

			if ((this.bufferLength -= from) != 0) {
				return from;
			}

			if (computeRampSteps(this)) {
				return end;
			}
		}

		if (offset == 256 && (position & 0xff) == 0) {
			if (AudioStream.stereo) {
				return mixForwardStereo(0, ((SavedState) filterBuffer).data, samples, position, from, leftGain, rightGain, 0, end, limit, this, ((SavedState) filterBuffer).checkHidden());
			}

			return mixForwardMono(((SavedState) filterBuffer).data, samples, position, from, currentVolume, 0, end, limit, this);
		}

		if (AudioStream.stereo) {
			return mixForwardsStereoA(0, 0, ((SavedState) filterBuffer).data, samples, position, from, leftGain, rightGain, 0, end, limit, this, offset, edgeSample);
		}

		return mixForwardsMonoA(0, 0, ((SavedState) filterBuffer).data, samples, position, from, currentVolume, 0, end, limit, this, offset, edgeSample);
	}

	/**
	 * Backward counterpart of mixForward; the one-to-one case is a step of -256.
	 */
	int mixBackward(int[] samples, int from, int limit, int end, int edgeSample) {
		while (true) {
			int steps = this.bufferLength;
			if (steps <= 0) {
				break;
			}

			int rampEnd = from + steps;
			if (rampEnd > end) {
				rampEnd = end;
			}

			this.bufferLength = steps + from;
			if (offset == -256 && (position & 0xff) == 0) {
				if (AudioStream.stereo) {
					from = mixBackwardStereoRamp(0, ((SavedState) filterBuffer).data, samples, position, from, leftGain, rightGain, deltaA, deltaC, 0, rampEnd, limit, this);
				} else {
					from = mixBackwardMonoRamp(((SavedState) filterBuffer).data, samples, position, from, currentVolume, deltaB, 0, rampEnd, limit, this);
				}
			} else if (AudioStream.stereo) {
				from = mixBackwardsStereoRamp(0, 0, ((SavedState) filterBuffer).data, samples, position, from, leftGain, rightGain, deltaA, deltaC, 0, rampEnd, limit, this, offset, edgeSample);
			} else {
				from = mixBackwardsMonoRamp(0, 0, ((SavedState) filterBuffer).data, samples, position, from, currentVolume, deltaB, 0, rampEnd, limit, this, offset, edgeSample);
			}

			if ((this.bufferLength -= from) != 0) {
				return from;
			}

			if (computeRampSteps(this)) {
				return end;
			}
		}

		if (offset == -256 && (position & 0xff) == 0) {
			if (AudioStream.stereo) {
				return mixBackwards1To1RampStereoA(0, ((SavedState) filterBuffer).data, samples, position, from, leftGain, rightGain, 0, end, limit, this);
			}

			return mixBackwardMono(((SavedState) filterBuffer).data, samples, position, from, currentVolume, 0, end, limit, this);
		}

		if (AudioStream.stereo) {
			return mixBackwardsStereo(0, 0, ((SavedState) filterBuffer).data, samples, position, from, leftGain, rightGain, 0, end, limit, this, offset, edgeSample);
		}

		return mixBackwardsMonoA(0, 0, ((SavedState) filterBuffer).data, samples, position, from, currentVolume, 0, end, limit, this, offset, edgeSample);
	}

	/**
	 * Sets the per-sample deltas and the step count that move the current
	 * volume and gains toward their targets. Returns true if the stream was
	 * stopped because its targets were reached.
	 */
	public static boolean computeRampSteps(WaveStream stream) {
		if (stream == null) {
			return stream.prepareRamp();
		}

		int volume = stream.startFraction;
		int left;
		int right;
		// An Integer.MIN_VALUE target ramps every channel to silence; once all three reach zero,
		// the stream is stopped.
		if (volume == Integer.MIN_VALUE) {
			volume = 0;
			left = 0;
			right = 0;
		} else {
			left = computeLeftGain(volume, stream.duration);
			right = computeRightGain(volume, stream.duration);
		}

		int current = stream.currentVolume;
		if (current == volume && stream.leftGain == left && stream.rightGain == right) {
			if (stream.startFraction == Integer.MIN_VALUE) {
				stream.startFraction = 0;
				stream.rightGain = 0;
				stream.leftGain = 0;
				stream.currentVolume = 0;
				StartSongTask.unlinkNode(stream);
				return true;
			}

			stream.updateGains();
			return false;
		}

		// Every channel moves one unit per frame. The step count becomes the smallest nonzero
		// distance, so the first channel to arrive ends the ramp and the next call recomputes the
		// rest. For example, volume 100 to 110, left 50 to 45 and right unchanged give 5 steps
		// with deltas +1, -1 and 0.
		if (current < volume) {
			stream.deltaB = 1;
			stream.bufferLength = volume - current;
		} else if (current > volume) {
			stream.deltaB = -1;
			stream.bufferLength = current - volume;
		} else {
			stream.deltaB = 0;
		}

		int currentLeft = stream.leftGain;
		if (currentLeft < left) {
			stream.deltaA = 1;
			int steps = stream.bufferLength;
			// A zero count means no earlier channel has set one yet.
			if (steps == 0 || steps > left - currentLeft) {
				stream.bufferLength = left - currentLeft;
			}
		} else if (currentLeft > left) {
			stream.deltaA = -1;
			int steps = stream.bufferLength;
			if (steps == 0 || steps > currentLeft - left) {
				stream.bufferLength = currentLeft - left;
			}
		} else {
			stream.deltaA = 0;
		}

		int currentRight = stream.rightGain;
		if (currentRight < right) {
			stream.deltaC = 1;
			int steps = stream.bufferLength;
			if (steps == 0 || steps > right - currentRight) {
				stream.bufferLength = right - currentRight;
			}
		} else if (currentRight > right) {
			stream.deltaC = -1;
			int steps = stream.bufferLength;
			if (steps == 0 || steps > currentRight - right) {
				stream.bufferLength = currentRight - right;
			}
		} else {
			stream.deltaC = 0;
		}

		return false;
	}

	boolean prepareRamp() {
		int loops = this.fadeIn;
		int first;
		int second;
		if (loops == Integer.MIN_VALUE) {
			loops = 0;
			first = 0;
			second = 0;
		} else {
			first = scaleSqrtB(loops, this.deltaA);
			second = attenuateScaled(loops, this.deltaA);
		}

		int step = this.deltaA;
		if (step == loops && this.startFraction == first && loopStart == second) {
			if (step == Integer.MIN_VALUE) {
				rightGain = 0;
				loopEnd = 0;
				deltaC = 0;
				duration = 0;
				StartSongTask.unlinkNode(this);
				return true;
			}

			clearDirtyB();
			return false;
		}

		if (deltaC < loops) {
			deltaC = 1;
			deltaB = loops - this.startFraction;
		} else if (loopEnd > loops) {
			loopStart = this.leftGain - loops;
		} else {
			duration = 0;
		}

		if (position < first) {
			this.deltaA = 1;
			if (this.startFraction == 0 || loopStart > first - deltaB) {
				this.leftGain = first - offset;
			}
		} else if (this.leftGain > first) {
			position = -1;
			int currentLoops = this.fadeIn;
			if (currentLoops == 0 || currentLoops > loopEnd - first) {
				bufferLength -= first;
			}
		} else {
			this.leftGain = 0;
		}

		int gain = this.leftGain;
		if (gain < second) {
			this.deltaA = 1;
			if (bufferLength == 0 || 1 > second - gain) {
				rightGain = second - loopEnd;
			}
		} else if (rightGain > second) {
			loopStart = -1;
			int volume = this.startFraction;
			if (volume == 0 || this.deltaA > deltaB - second) {
				bufferLength = volume - second;
			}
		} else {
			this.startFraction = 0;
		}

		return false;
	}

	@Override
	protected SoundFilter getFirstFilter() {
		return null;
	}

	@Override
	protected SoundFilter getSecondFilter() {
		return null;
	}

	@Override
	protected SoundFilter getThirdFilter() {
		return null;
	}

	@Override
	protected SoundFilter getFourthFilter() {
		return null;
	}

	@Override
	protected SoundFilter getFifthFilter() {
		return null;
	}

	@Override
	protected SoundFilter getSixthFilter() {
		return null;
	}

	public void setPosition2(int mode) {
		setMode(mode);
	}
}
