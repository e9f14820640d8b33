/*
 * Parses up to ten tones from an archive file and mixes them into one 22050 Hz sample buffer,
 * returned with its loop points as a SavedState. The loaders fetch bytes with Archive.getFile and
 * hand them to the constructor, which fills the tracks array and reads the loop bounds in
 * milliseconds. The render methods call mixTracks, which sizes the buffer from the latest tone
 * end, synthesizes each tone and adds it in with clamping. The stripLeadingSilence methods rewrite
 * tone start times and loop points in place, so calling one before rendering changes where every
 * tone lands in the output.
 */
package unnamed;

public class SoundEffect {
	/**
	 * Returns null when the archive yields no bytes for this group and file; otherwise the whole
	 * byte array is parsed as one sound. The other three loaders run the same steps.
	 */
	public static SoundEffect loadIndexed(Archive archive, int group, int file) {
		byte[] data = Archive.getFile(archive, group, file, -138984167);
		if (data == null) {
			return null;
		}
		return new SoundEffect(new PacketBuffer2(data));
	}

	public static SoundEffect loadCached(Archive archive, int group, int file) {
		byte[] data = Archive.getFile(archive, group, file, -138984167);
		if (data == null) {
			return null;
		}
		return new SoundEffect(new PacketBuffer2(data));
	}

	public static SoundEffect loadStreamed(Archive archive, int group, int file) {
		byte[] data = Archive.getFile(archive, group, file, -138984167);
		if (data == null) {
			return null;
		}
		return new SoundEffect(new PacketBuffer2(data));
	}

	public static SoundEffect loadBundled(Archive archive, int group, int file) {
		byte[] data = Archive.getFile(archive, group, file, -138984167);
		if (data == null) {
			return null;
		}
		return new SoundEffect(new PacketBuffer2(data));
	}

	public SavedState renderDefaultA() {
		short[] samples = this.mixTracks(false);
		// Loop bounds turn from milliseconds into sample indices by multiplying before dividing,
		// which keeps precision: a loopStart of 100 gives 100 * 22050 / 1000 = 2205. Both bounds
		// come from unsigned shorts, and 65535 * 22050 still fits in an int.
		return new SavedState(22050, samples, this.loopStart * 22050 / 1000, this.loopEnd * 22050 / 1000, false, false);
	}

	public SavedState renderDefaultB() {
		short[] samples = this.mixTracks(false);
		return new SavedState(22050, samples, this.loopStart * 22050 / 1000, this.loopEnd * 22050 / 1000, false, false);
	}

	public SavedState renderDefaultC() {
		short[] samples = this.mixTracks(false);
		return new SavedState(22050, samples, this.loopStart * 22050 / 1000, this.loopEnd * 22050 / 1000, false, false);
	}

	public SavedState renderDefaultD() {
		short[] samples = this.mixTracks(false);
		return new SavedState(22050, samples, this.loopStart * 22050 / 1000, this.loopEnd * 22050 / 1000, false, false);
	}

	/**
	 * The flag selects both the mixing mode and the format flag passed to SavedState; the
	 * renderDefault methods pass false to both.
	 */
	public SavedState render(boolean eightBit) {
		short[] samples = this.mixTracks(eightBit);
		return new SavedState(22050, samples, this.loopStart * 22050 / 1000, this.loopEnd * 22050 / 1000, false, eightBit);
	}

	/**
	 * Delegates to renderDefaultC, so the result is mixed in 16-bit mode.
	 */
	public SavedState render() {
		return this.renderDefaultC();
	}

	final short[] mixTracksCopy(boolean eightBit) {
		int totalLength = 0;

		// Runs the same steps as mixTracks and yields the same buffer.
		for (int index = 0; index < 10; ++index) {
			if (this.tracks[index] != null && this.tracks[index].duration + this.tracks[index].startTime > totalLength) {
				totalLength = this.tracks[index].duration + this.tracks[index].startTime;
			}
		}

		if (totalLength == 0) {
			return new short[0];
		} else {
			short[] samples = new short[totalLength * 22050 / 1000];

			for (int index = 0; index < 10; ++index) {
				if (this.tracks[index] != null) {
					int sampleCount = this.tracks[index].duration * 22050 / 1000;
					int offset = this.tracks[index].startTime * 22050 / 1000;
					int[] toneSamples = this.tracks[index].synthesizeCopy(sampleCount, this.tracks[index].duration);
					int sample;
					int target;
					if (eightBit) {
						for (sample = 0; sample < sampleCount; ++sample) {
							target = sample + offset;
							int mixed8 = samples[target] + (toneSamples[sample] >> 8);
							int clamped8 = -128;
							if (mixed8 >= clamped8) {
								clamped8 = Math.min(mixed8, 127);
							}

							samples[target] = (byte) clamped8;
						}
					} else {
						for (sample = 0; sample < sampleCount; ++sample) {
							target = sample + offset;
							int mixed16 = samples[target] + toneSamples[sample];
							int clamped16 = -32768;
							if (mixed16 >= clamped16) {
								clamped16 = Math.min(mixed16, 32767);
							}

							samples[target] = (short) clamped16;
						}
					}
				}
			}

			return samples;
		}
	}

	/**
	 * The output length is the latest tone end converted to samples. With one tone at start 0 for
	 * 500 ms and another at start 250 for 500 ms, the length is 750 ms, or 16537 samples; the
	 * second tone starts at offset 5512 and writes 11025 samples, ending at index 16536. Because
	 * each term is floored separately, offset plus sampleCount never exceeds the array length.
	 */
	final short[] mixTracks(boolean eightBit) {
		int totalLength = 0;

		for (int index = 0; index < 10; ++index) {
			if (this.tracks[index] != null && this.tracks[index].duration + this.tracks[index].startTime > totalLength) {
				totalLength = this.tracks[index].duration + this.tracks[index].startTime;
			}
		}

		// If no tone ends after 0 ms, an empty array is returned and no tone is synthesized.
		if (totalLength == 0) {
			return new short[0];
		} else {
			short[] samples = new short[totalLength * 22050 / 1000];

			for (int index = 0; index < 10; ++index) {
				if (this.tracks[index] != null) {
					int sampleCount = this.tracks[index].duration * 22050 / 1000;
					int offset = this.tracks[index].startTime * 22050 / 1000;
					int[] toneSamples = this.tracks[index].synthesizeCopy(sampleCount, this.tracks[index].duration);
					int sample;
					int target;
					if (eightBit) {
						for (sample = 0; sample < sampleCount; ++sample) {
							target = sample + offset;
							// In 8-bit mode each tone sample is shifted right by 8 before adding,
							// and the sum is clamped to -128..127, so overlapping tones saturate
							// instead of wrapping.
							int mixed8 = samples[target] + (toneSamples[sample] >> 8);
							int clamped8 = -128;
							// A sum below the lower bound keeps the preset minimum; otherwise
							// Math.min caps the top.
							if (mixed8 >= clamped8) {
								clamped8 = Math.min(mixed8, 127);
							}

							samples[target] = (byte) clamped8;
						}
					} else {
						for (sample = 0; sample < sampleCount; ++sample) {
							target = sample + offset;
							int mixed16 = samples[target] + toneSamples[sample];
							int clamped16 = -32768;
							if (mixed16 >= clamped16) {
								// Sums are saturated to the 16-bit range: 30000 plus 10000 gives
								// 40000, which is stored as 32767.
								clamped16 = Math.min(mixed16, 32767);
							}

							samples[target] = (short) clamped16;
						}
					}
				}
			}

			return samples;
		}
	}

	final short[] mixTracksAlt(boolean eightBit) {
		int totalLength = 0;

		for (int index = 0; index < 10; ++index) {
			if (this.tracks[index] != null && this.tracks[index].duration + this.tracks[index].startTime > totalLength) {
				totalLength = this.tracks[index].duration + this.tracks[index].startTime;
			}
		}

		if (totalLength == 0) {
			return new short[0];
		} else {
			short[] samples = new short[totalLength * 22050 / 1000];

			for (int index = 0; index < 10; ++index) {
				if (this.tracks[index] != null) {
					int sampleCount = this.tracks[index].duration * 22050 / 1000;
					int offset = this.tracks[index].startTime * 22050 / 1000;
					int[] toneSamples = this.tracks[index].synthesizeCopy(sampleCount, this.tracks[index].duration);
					int sample;
					int target;
					if (eightBit) {
						for (sample = 0; sample < sampleCount; ++sample) {
							target = sample + offset;
							int mixed8 = samples[target] + (toneSamples[sample] >> 8);
							int clamped8 = -128;
							if (mixed8 >= clamped8) {
								clamped8 = Math.min(mixed8, 127);
							}

							samples[target] = (byte) clamped8;
						}
					} else {
						for (sample = 0; sample < sampleCount; ++sample) {
							target = sample + offset;
							int mixed16 = samples[target] + toneSamples[sample];
							int clamped16 = -32768;
							if (mixed16 >= clamped16) {
								clamped16 = Math.min(mixed16, 32767);
							}

							samples[target] = (short) clamped16;
						}
					}
				}
			}

			return samples;
		}
	}

	/**
	 * Finds the earliest start in whole 20 ms steps over all tones, and over loopStart when a loop
	 * exists (loopStart < loopEnd). It then moves everything earlier by that amount and returns
	 * the step count. Example: starts 45 and 130 with a loop of 60..200 give steps 2, 6 and 3; the
	 * minimum of 2 shifts by 40 ms, to starts 5 and 90 and a loop of 20..160.
	 */
	public final int stripLeadingSilenceFull() {
		int minSteps = 9999999;

		for (int index = 0; index < 10; ++index) {
			if (this.tracks[index] != null && this.tracks[index].startTime / 20 < minSteps) {
				minSteps = this.tracks[index].startTime / 20;
			}
		}

		if (this.loopStart < this.loopEnd && this.loopStart / 20 < minSteps) {
			minSteps = this.loopStart / 20;
		}

		// The sentinel means no tone and no loop were found, and a minimum of 0 means nothing can
		// shift; both cases return 0 without changing anything. For non-negative starts, flooring
		// the division keeps every shifted start at zero or above.
		if (minSteps != 9999999 && minSteps != 0) {
			for (int index = 0; index < 10; ++index) {
				if (this.tracks[index] != null) {
					this.tracks[index].startTime -= minSteps * 20;
				}
			}

			// Loop points move only when a loop exists, the same condition that let loopStart
			// count toward the minimum.
			if (this.loopStart < this.loopEnd) {
				this.loopStart -= minSteps * 20;
				this.loopEnd -= minSteps * 20;
			}

			return minSteps;
		} else {
			return 0;
		}
	}

	public final int stripLeadingSilenceMin() {
		int minSteps = 9999999;

		for (int index = 0; index < 10; ++index) {
			if (this.tracks[index] != null && this.tracks[index].startTime / 20 < minSteps) {
				minSteps = this.tracks[index].startTime / 20;
			}
		}

		if (this.loopStart < this.loopEnd && this.loopStart / 20 < minSteps) {
			minSteps = this.loopStart / 20;
		}

		if (minSteps != 9999999 && minSteps != 0) {
			for (int index = 0; index < 10; ++index) {
				if (this.tracks[index] != null) {
					this.tracks[index].startTime -= minSteps * 20;
				}
			}

			if (this.loopStart < this.loopEnd) {
				this.loopStart -= minSteps * 20;
				this.loopEnd -= minSteps * 20;
			}

			return minSteps;
		} else {
			return 0;
		}
	}

	public final int stripLeadingSilenceAlt() {
		int minSteps = 9999999;

		for (int index = 0; index < 10; ++index) {
			if (this.tracks[index] != null && this.tracks[index].startTime / 20 < minSteps) {
				minSteps = this.tracks[index].startTime / 20;
			}
		}

		if (this.loopStart < this.loopEnd && this.loopStart / 20 < minSteps) {
			minSteps = this.loopStart / 20;
		}

		if (minSteps != 9999999 && minSteps != 0) {
			for (int index = 0; index < 10; ++index) {
				if (this.tracks[index] != null) {
					this.tracks[index].startTime -= minSteps * 20;
				}
			}

			if (this.loopStart < this.loopEnd) {
				this.loopStart -= minSteps * 20;
				this.loopEnd -= minSteps * 20;
			}

			return minSteps;
		} else {
			return 0;
		}
	}

	/**
	 * Runs the same steps as stripLeadingSilenceFull, with the same result and side effects.
	 */
	public final int stripLeadingSilence() {
		int minSteps = 9999999;

		for (int index = 0; index < 10; ++index) {
			if (this.tracks[index] != null && this.tracks[index].startTime / 20 < minSteps) {
				minSteps = this.tracks[index].startTime / 20;
			}
		}

		if (this.loopStart < this.loopEnd && this.loopStart / 20 < minSteps) {
			minSteps = this.loopStart / 20;
		}

		if (minSteps != 9999999 && minSteps != 0) {
			for (int index = 0; index < 10; ++index) {
				if (this.tracks[index] != null) {
					this.tracks[index].startTime -= minSteps * 20;
				}
			}

			if (this.loopStart < this.loopEnd) {
				this.loopStart -= minSteps * 20;
				this.loopEnd -= minSteps * 20;
			}

			return minSteps;
		} else {
			return 0;
		}
	}

	/**
	 * Reads ten slots in order. A zero marker byte leaves that slot null and consumes one byte;
	 * any other marker starts a tone that SoundTone.readVersionA decodes. After the ten slots come
	 * two unsigned shorts: the loop start and end in milliseconds.
	 */
	SoundEffect(PacketBuffer2 buffer) {
		this.tracks = new SoundTone[10];

		for (int index = 0; index < 10; ++index) {
			int marker = PacketBuffer2.readUnsignedByte(buffer, (byte) -67);
			if (marker != 0) {
				// Step back one byte so the tone reads its own header
				buffer.position -= 1396955417;
				this.tracks[index] = new SoundTone();
				this.tracks[index].readVersionA(buffer);
			}
		}

		this.loopStart = buffer.readUnsignedShort(926807297);
		this.loopEnd = buffer.readUnsignedShort(190298024);
	}

	/**
	 * Always holds ten slots, matching the fixed bounds of every loop in this class; null marks an
	 * absent tone.
	 */
	final SoundTone[] tracks;
	int loopStart;
	int loopEnd;
	/**
	 * Equals the literal rate used when converting milliseconds to samples throughout this class.
	 */
	static final int SAMPLE_RATE = 22050;
}
