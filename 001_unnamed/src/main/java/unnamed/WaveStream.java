package unnamed;

/**
 * This is a sample source over a SavedState buffer. Its mix helpers add into the destination
 * rather than overwrite it, so the destination must be cleared first if a fresh mix is wanted.
 */
public class WaveStream extends SoundFilter {

	/**
	 * When set, every mix helper logs its name on each call.
	 */
	static boolean debug;
	int leftGain;
	int currentVolume;
	int bufferLength;
	int deltaB;
	int fadeIn;
	int deltaA;
	int rightGain;
	int deltaC;
	int loopStart;
	int loopEnd;
	boolean looping;
	int offset;
	int startFraction;
	int duration;
	int position;

	/**
	 * The loop bounds and the looping flag are taken from the buffer, playback starts at position
	 * 0, and duration defaults to 8192.
	 */
	WaveStream(SavedState stream, int sfxMidiVolume, int balance) {
		filterBuffer = stream;
		loopStart = stream.position;
		loopEnd = stream.limit;
		looping = stream.fixed;
		offset = sfxMidiVolume;
		startFraction = balance;
		duration = 8192;
		position = 0;
		// This runs last, once offset, startFraction and duration hold their final values.
		updateGains();
	}

	WaveStream(SavedState stream, int sfxMidiVolume, int balance, int duration) {
		filterBuffer = stream;
		loopStart = stream.position;
		loopEnd = stream.limit;
		looping = stream.fixed;
		offset = sfxMidiVolume;
		startFraction = balance;
		this.duration = duration;
		position = 0;
		updateGains();
	}

	// Square-root gain curves; 0.0001220703125 is 1/8192.
	static int attenuate(int value, int gain) {
		// A negative gain passes value through unchanged. Otherwise value is scaled by sqrt((16384
		// - gain) / 8192) and rounded by adding 0.5 before truncation. Gain 8192 keeps 1000 as
		// 1000, gain 0 turns it into 1414, and gain 16384 turns it into 0. Past 16384 the root is
		// NaN and the cast yields 0.
		if (gain < 0) {
			return value;
		}
		return (int) ((double) value * Math.sqrt(0.0001220703125 * (double) (16384 - gain)) + 0.5d);
	}

	/**
	 * This is the same curve as attenuate, with its own constant in place of 16384.
	 */
	static int attenuateShifted(int value, int gain) {
		if (gain < 0) {
			return value;
		}
		return (int) ((double) value * Math.sqrt(0.0001220703125 * (double) (657063862 - gain)) + 0.5d);
	}

	/**
	 * This is the same curve as attenuate, with its own constant in place of 16384.
	 */
	static int attenuateScaled(int value, int gain) {
		if (gain < 0) {
			return value;
		}
		return (int) ((double) value * Math.sqrt(0.0001220703125 * (double) (1229381027 - gain)) + 0.5d);
	}

	/**
	 * This is the same curve as attenuate, with its own constant in place of 16384.
	 */
	static int attenuateOffset(int value, int gain) {
		if (gain < 0) {
			return value;
		}
		return (int) ((double) value * Math.sqrt(0.0001220703125 * (double) (-2082579680 - gain)) + 0.5d);
	}

	/**
	 * A negative gain returns the value negated rather than scaled. Otherwise value is scaled by
	 * sqrt(gain / 8192): gain 8192 keeps 1000 as 1000, and gain 2048 halves it to 500.
	 */
	static int scaleSqrt(int value, int gain) {
		if (gain < 0) {
			return -value;
		}
		return (int) ((double) value * Math.sqrt(0.0001220703125 * (double) gain) + 0.5d);
	}

	/**
	 * Identical to scaleSqrt.
	 */
	static int scaleSqrtB(int value, int gain) {
		if (gain < 0) {
			return -value;
		}
		return (int) ((double) value * Math.sqrt(0.0001220703125 * (double) gain) + 0.5d);
	}

	/**
	 * Identical to scaleSqrt.
	 */
	static int scaleSqrtC(int value, int gain) {
		if (gain < 0) {
			return -value;
		}
		return (int) ((double) value * Math.sqrt(0.0001220703125 * (double) gain) + 0.5d);
	}

	/**
	 * Identical to scaleSqrt.
	 */
	static int scaleSqrtD(int value, int gain) {
		if (gain < 0) {
			return -value;
		}
		return (int) ((double) value * Math.sqrt(0.0001220703125 * (double) gain) + 0.5d);
	}
	
	/**
	 * This takes the same checks and arguments as create.
	 */
	public static WaveStream createFixed(SavedState buffer, int sfxMidiVolume, int startOffset, int delay) {
		// Missing or empty sample data returns null, so callers must check the result before
		// mixing.
		if (buffer.data == null || buffer.data.length == 0) {
			return null;
		}
		return new WaveStream(buffer, sfxMidiVolume, startOffset, delay);
	}

	public static WaveStream create(SavedState buffer, int sfxMidiVolume, int balance, int duration) {
		if (buffer.data == null || buffer.data.length == 0) {
			return null;
		}
		return new WaveStream(buffer, sfxMidiVolume, balance, duration);
	}

	public static WaveStream createScaled(SavedState buffer, int rate, int rateFactor) {
		if (buffer.data == null || buffer.data.length == 0) {
			return null;
		}
		// The product is formed in long so rate * version * 256 cannot wrap before the division,
		// and the quotient is then truncated to int. A zero divisor throws ArithmeticException.
		int offset = (int) ((long) rate * buffer.version * 256L / (long) (SortComparator2.sortOrder * -1885247604));
		// rateFactor << 6 is passed as balance. The three-argument constructor fixes duration at
		// 8192.
		return new WaveStream(buffer, offset, rateFactor << 6);
	}

	public static WaveStream createScaledAlt(SavedState buffer, int rate, int rateFactor) {
		if (buffer.data == null || buffer.data.length == 0) {
			return null;
		}
		int offset = (int) ((long) rate * buffer.version * 256L / (long) (SortComparator2.sortOrder * 1050416107));
		return new WaveStream(buffer, offset, rateFactor << 6);
	}

	/**
	 * This takes the same checks and arguments as create.
	 */
	public static WaveStream createLooped(SavedState buffer, int sfxMidiVolume, int startOffset, int delay) {
		if (buffer.data == null || buffer.data.length == 0) {
			return null;
		}
		return new WaveStream(buffer, sfxMidiVolume, startOffset, delay);
	}

	// Mixes mono samples forwards at a 1:1 rate; returns the next destination index.
	static int mixForwardMono(short[] source, int[] dest, int position, int dstPos, int leftGain, int noop1, int dstEnd,
			int rate, WaveStream stream) {
		// The position arrives as fixed point with 8 fraction bits. Only the integer sample index
		// is used, so mixing is 1:1 with no interpolation.
		if (debug) {
			log("wave_stream.doMixForwards1To1Mono");
		}
		int srcPos = position >> 8;
		// leftGain * 4 * sample must fit an int. With 16-bit samples that keeps leftGain below
		// 2^31 / (4 * 32768) = 16384.
		leftGain <<= 2;
		// This caps the destination so the source index never reaches rate >> 8. rate is a source
		// end in fixed point with 8 fraction bits. Example: position 1024 (index 4), rate 2560
		// (index 10) and dstPos 0 give bound 6. A bound at or below dstPos writes nothing.
		int bound = dstPos + (rate >> 8) - srcPos;
		if (bound > dstEnd) {
			bound = dstEnd;
		}
		// The unrolled pass runs only while four destination slots remain. The tail loop below
		// finishes the last zero to three.
		dstEnd = bound - 3;
		while (dstPos < dstEnd) {
			dest[dstPos] += leftGain * source[srcPos];
			int i = dstPos + 2;
			dest[dstPos + 1] += leftGain * source[srcPos + 1];
			int j = dstPos + 3;
			dest[i] += leftGain * source[srcPos + 2];
			dest[j] += leftGain * source[srcPos + 3];
			dstPos += 4;
			srcPos += 4;
		}
		while (dstPos < bound) {
			dest[dstPos++] += leftGain * source[srcPos++];
		}
		// The source index is stored back as fixed point, and the fraction bits of the incoming
		// position are dropped. When mixing forwards, srcPos is one past the last sample read.
		stream.position = srcPos << 8;
		return dstPos;
	}

	/**
	 * Identical to mixForwardMono.
	 */
	static int mixForwardMonoB(short[] source, int[] dest, int position, int dstPos, int leftGain, int noop1, int dstEnd,
			int rate, WaveStream stream) {
		if (debug) {
			log("wave_stream.doMixForwards1To1Mono");
		}
		int srcPos = position >> 8;
		leftGain <<= 2;
		int bound = dstPos + (rate >> 8) - srcPos;
		if (bound > dstEnd) {
			bound = dstEnd;
		}
		dstEnd = bound - 3;
		while (dstPos < dstEnd) {
			dest[dstPos] += leftGain * source[srcPos];
			int i = dstPos + 2;
			dest[dstPos + 1] += leftGain * source[srcPos + 1];
			int j = dstPos + 3;
			dest[i] += leftGain * source[srcPos + 2];
			dest[j] += leftGain * source[srcPos + 3];
			dstPos += 4;
			srcPos += 4;
		}
		while (dstPos < bound) {
			dest[dstPos++] += leftGain * source[srcPos++];
		}
		stream.position = srcPos << 8;
		return dstPos;
	}

	/**
	 * Identical to mixForwardMono.
	 */
	static int mixForwardMonoC(short[] source, int[] dest, int position, int dstPos, int leftGain, int noop1, int dstEnd,
			int rate, WaveStream stream) {
		if (debug) {
			log("wave_stream.doMixForwards1To1Mono");
		}
		int srcPos = position >> 8;
		leftGain <<= 2;
		int bound = dstPos + (rate >> 8) - srcPos;
		if (bound > dstEnd) {
			bound = dstEnd;
		}
		dstEnd = bound - 3;
		while (dstPos < dstEnd) {
			dest[dstPos] += leftGain * source[srcPos];
			int i = dstPos + 2;
			dest[dstPos + 1] += leftGain * source[srcPos + 1];
			int j = dstPos + 3;
			dest[i] += leftGain * source[srcPos + 2];
			dest[j] += leftGain * source[srcPos + 3];
			dstPos += 4;
			srcPos += 4;
		}
		while (dstPos < bound) {
			dest[dstPos++] += leftGain * source[srcPos++];
		}
		stream.position = srcPos << 8;
		return dstPos;
	}

	/**
	 * Identical to mixForwardMono.
	 */
	static int mixForwardMonoD(short[] source, int[] dest, int position, int dstPos, int leftGain, int noop1, int dstEnd,
			int rate, WaveStream stream) {
		if (debug) {
			log("wave_stream.doMixForwards1To1Mono");
		}
		int srcPos = position >> 8;
		leftGain <<= 2;
		int bound = dstPos + (rate >> 8) - srcPos;
		if (bound > dstEnd) {
			bound = dstEnd;
		}
		dstEnd = bound - 3;
		while (dstPos < dstEnd) {
			dest[dstPos] += leftGain * source[srcPos];
			int i = dstPos + 2;
			dest[dstPos + 1] += leftGain * source[srcPos + 1];
			int j = dstPos + 3;
			dest[i] += leftGain * source[srcPos + 2];
			dest[j] += leftGain * source[srcPos + 3];
			dstPos += 4;
			srcPos += 4;
		}
		while (dstPos < bound) {
			dest[dstPos++] += leftGain * source[srcPos++];
		}
		stream.position = srcPos << 8;
		return dstPos;
	}

	// Mixes mono samples forwards into an interleaved stereo buffer; returns the next frame index.
	static int mixForwardStereo(int noop0, short[] source, int[] dest, int position, int dstPos, int leftGain,
			int rightGain, int noop1, int dstEnd, int rate, WaveStream stream, boolean scale) {
		// The scale flag picks 4 * gain * sample or gain * sample / 64 for each channel. Both
		// channels read the same mono sample.
		if (debug) {
			log("wave_stream.doMixForwards1To1Stereo");
		}
		int srcPos = position >> 8;
		// This is the same cap as the mono path, computed in frames before the doubling.
		int bound = dstPos + (rate >> 8) - srcPos;
		// Frame indices are doubled to slot indices in the interleaved left/right buffer, and the
		// return value halves them back to frames.
		dstPos <<= 1;
		dstEnd = (bound > dstEnd ? dstEnd : bound) << 1;
		// dstPos and dstEnd are even slot indices here, so dstPos < dstEnd - 6 means at least
		// eight slots remain. That is four whole frames for the unrolled pass.
		int dstBoundLoop = dstEnd - 6;
		if (scale) {
			while (dstPos < dstBoundLoop) {
				int scale1 = source[srcPos++] << 2;
				dest[dstPos] += leftGain * scale1;
				dest[dstPos + 1] += rightGain * scale1;
				int scale2 = source[srcPos++] << 2;
				dest[dstPos + 2] += leftGain * scale2;
				dest[dstPos + 3] += rightGain * scale2;
				int scale3 = source[srcPos++] << 2;
				dest[dstPos + 4] += leftGain * scale3;
				dest[dstPos + 5] += rightGain * scale3;
				int scale4 = source[srcPos++] << 2;
				int k = dstPos + 7;
				dest[dstPos + 6] += leftGain * scale4;
				dest[k] += rightGain * scale4;
				dstPos += 8;
			}
			while (dstPos < dstEnd) {
				int scale1 = source[srcPos++] << 2;
				int i = dstPos + 1;
				dest[dstPos] += leftGain * scale1;
				dstPos += 2;
				dest[i] += rightGain * scale1;
			}
		} else {
			while (dstPos < dstBoundLoop) {
				int scale1 = source[srcPos++];
				// This parses as (leftGain * scale1) >> 6, so the unscaled branch comes out 256
				// times smaller than the scale branch, which multiplies by 4 instead of dividing
				// by 64.
				dest[dstPos] += leftGain * scale1 >> 6;
				dest[dstPos + 1] += rightGain * scale1 >> 6;
				int scale2 = source[srcPos++];
				dest[dstPos + 2] += leftGain * scale2 >> 6;
				dest[dstPos + 3] += rightGain * scale2 >> 6;
				int scale3 = source[srcPos++];
				dest[dstPos + 4] += leftGain * scale3 >> 6;
				dest[dstPos + 5] += rightGain * scale3 >> 6;
				int scale4 = source[srcPos++];
				int k = dstPos + 7;
				dest[dstPos + 6] += leftGain * scale4 >> 6;
				dest[k] += rightGain * scale4 >> 6;
				dstPos += 8;
			}
			while (dstPos < dstEnd) {
				int scale1 = source[srcPos++];
				int i = dstPos + 1;
				dest[dstPos] += leftGain * scale1 >> 6;
				dstPos += 2;
				dest[i] += rightGain * scale1 >> 6;
			}
		}
		stream.position = srcPos << 8;
		return dstPos >> 1;
	}

	/**
	 * Identical to mixForwardStereo.
	 */
	static int mixForwardStereoB(int noop0, short[] source, int[] dest, int position, int dstPos, int leftGain,
			int rightGain, int noop1, int dstEnd, int rate, WaveStream stream, boolean scale) {
		if (debug) {
			log("wave_stream.doMixForwards1To1Stereo");
		}
		int srcPos = position >> 8;
		int bound = dstPos + (rate >> 8) - srcPos;
		dstPos <<= 1;
		dstEnd = (bound > dstEnd ? dstEnd : bound) << 1;
		int dstBoundLoop = dstEnd - 6;
		if (scale) {
			while (dstPos < dstBoundLoop) {
				int scale1 = source[srcPos++] << 2;
				dest[dstPos] += leftGain * scale1;
				dest[dstPos + 1] += rightGain * scale1;
				int scale2 = source[srcPos++] << 2;
				dest[dstPos + 2] += leftGain * scale2;
				dest[dstPos + 3] += rightGain * scale2;
				int scale3 = source[srcPos++] << 2;
				dest[dstPos + 4] += leftGain * scale3;
				dest[dstPos + 5] += rightGain * scale3;
				int scale4 = source[srcPos++] << 2;
				int k = dstPos + 7;
				dest[dstPos + 6] += leftGain * scale4;
				dest[k] += rightGain * scale4;
				dstPos += 8;
			}
			while (dstPos < dstEnd) {
				int scale1 = source[srcPos++] << 2;
				int i = dstPos + 1;
				dest[dstPos] += leftGain * scale1;
				dstPos += 2;
				dest[i] += rightGain * scale1;
			}
		} else {
			while (dstPos < dstBoundLoop) {
				int scale1 = source[srcPos++];
				dest[dstPos] += leftGain * scale1 >> 6;
				dest[dstPos + 1] += rightGain * scale1 >> 6;
				int scale2 = source[srcPos++];
				dest[dstPos + 2] += leftGain * scale2 >> 6;
				dest[dstPos + 3] += rightGain * scale2 >> 6;
				int scale3 = source[srcPos++];
				dest[dstPos + 4] += leftGain * scale3 >> 6;
				dest[dstPos + 5] += rightGain * scale3 >> 6;
				int scale4 = source[srcPos++];
				int k = dstPos + 7;
				dest[dstPos + 6] += leftGain * scale4 >> 6;
				dest[k] += rightGain * scale4 >> 6;
				dstPos += 8;
			}
			while (dstPos < dstEnd) {
				int scale1 = source[srcPos++];
				int i = dstPos + 1;
				dest[dstPos] += leftGain * scale1 >> 6;
				dstPos += 2;
				dest[i] += rightGain * scale1 >> 6;
			}
		}
		stream.position = srcPos << 8;
		return dstPos >> 1;
	}

	/**
	 * Identical to mixForwardStereo.
	 */
	static int mixForwardStereoC(int noop0, short[] source, int[] dest, int position, int dstPos, int leftGain,
			int rightGain, int noop1, int dstEnd, int rate, WaveStream stream, boolean scale) {
		if (debug) {
			log("wave_stream.doMixForwards1To1Stereo");
		}
		int srcPos = position >> 8;
		int bound = dstPos + (rate >> 8) - srcPos;
		dstPos <<= 1;
		dstEnd = (bound > dstEnd ? dstEnd : bound) << 1;
		int dstBoundLoop = dstEnd - 6;
		if (scale) {
			while (dstPos < dstBoundLoop) {
				int scale1 = source[srcPos++] << 2;
				dest[dstPos] += leftGain * scale1;
				dest[dstPos + 1] += rightGain * scale1;
				int scale2 = source[srcPos++] << 2;
				dest[dstPos + 2] += leftGain * scale2;
				dest[dstPos + 3] += rightGain * scale2;
				int scale3 = source[srcPos++] << 2;
				dest[dstPos + 4] += leftGain * scale3;
				dest[dstPos + 5] += rightGain * scale3;
				int scale4 = source[srcPos++] << 2;
				int k = dstPos + 7;
				dest[dstPos + 6] += leftGain * scale4;
				dest[k] += rightGain * scale4;
				dstPos += 8;
			}
			while (dstPos < dstEnd) {
				int scale1 = source[srcPos++] << 2;
				int i = dstPos + 1;
				dest[dstPos] += leftGain * scale1;
				dstPos += 2;
				dest[i] += rightGain * scale1;
			}
		} else {
			while (dstPos < dstBoundLoop) {
				int scale1 = source[srcPos++];
				dest[dstPos] += leftGain * scale1 >> 6;
				dest[dstPos + 1] += rightGain * scale1 >> 6;
				int scale2 = source[srcPos++];
				dest[dstPos + 2] += leftGain * scale2 >> 6;
				dest[dstPos + 3] += rightGain * scale2 >> 6;
				int scale3 = source[srcPos++];
				dest[dstPos + 4] += leftGain * scale3 >> 6;
				dest[dstPos + 5] += rightGain * scale3 >> 6;
				int scale4 = source[srcPos++];
				int k = dstPos + 7;
				dest[dstPos + 6] += leftGain * scale4 >> 6;
				dest[k] += rightGain * scale4 >> 6;
				dstPos += 8;
			}
			while (dstPos < dstEnd) {
				int scale1 = source[srcPos++];
				int i = dstPos + 1;
				dest[dstPos] += leftGain * scale1 >> 6;
				dstPos += 2;
				dest[i] += rightGain * scale1 >> 6;
			}
		}
		stream.position = srcPos << 8;
		return dstPos >> 1;
	}

	/**
	 * Identical to mixForwardStereo.
	 */
	static int mixForwardStereoD(int noop0, short[] source, int[] dest, int position, int dstPos, int leftGain,
			int rightGain, int noop1, int dstEnd, int rate, WaveStream stream, boolean scale) {
		if (debug) {
			log("wave_stream.doMixForwards1To1Stereo");
		}
		int srcPos = position >> 8;
		int bound = dstPos + (rate >> 8) - srcPos;
		dstPos <<= 1;
		dstEnd = (bound > dstEnd ? dstEnd : bound) << 1;
		int dstBoundLoop = dstEnd - 6;
		if (scale) {
			while (dstPos < dstBoundLoop) {
				int scale1 = source[srcPos++] << 2;
				dest[dstPos] += leftGain * scale1;
				dest[dstPos + 1] += rightGain * scale1;
				int scale2 = source[srcPos++] << 2;
				dest[dstPos + 2] += leftGain * scale2;
				dest[dstPos + 3] += rightGain * scale2;
				int scale3 = source[srcPos++] << 2;
				dest[dstPos + 4] += leftGain * scale3;
				dest[dstPos + 5] += rightGain * scale3;
				int scale4 = source[srcPos++] << 2;
				int k = dstPos + 7;
				dest[dstPos + 6] += leftGain * scale4;
				dest[k] += rightGain * scale4;
				dstPos += 8;
			}
			while (dstPos < dstEnd) {
				int scale1 = source[srcPos++] << 2;
				int i = dstPos + 1;
				dest[dstPos] += leftGain * scale1;
				dstPos += 2;
				dest[i] += rightGain * scale1;
			}
		} else {
			while (dstPos < dstBoundLoop) {
				int scale1 = source[srcPos++];
				dest[dstPos] += leftGain * scale1 >> 6;
				dest[dstPos + 1] += rightGain * scale1 >> 6;
				int scale2 = source[srcPos++];
				dest[dstPos + 2] += leftGain * scale2 >> 6;
				dest[dstPos + 3] += rightGain * scale2 >> 6;
				int scale3 = source[srcPos++];
				dest[dstPos + 4] += leftGain * scale3 >> 6;
				dest[dstPos + 5] += rightGain * scale3 >> 6;
				int scale4 = source[srcPos++];
				int k = dstPos + 7;
				dest[dstPos + 6] += leftGain * scale4 >> 6;
				dest[k] += rightGain * scale4 >> 6;
				dstPos += 8;
			}
			while (dstPos < dstEnd) {
				int scale1 = source[srcPos++];
				int i = dstPos + 1;
				dest[dstPos] += leftGain * scale1 >> 6;
				dstPos += 2;
				dest[i] += rightGain * scale1 >> 6;
			}
		}
		stream.position = srcPos << 8;
		return dstPos >> 1;
	}

	// Mixes mono samples backwards at a 1:1 rate; returns the next destination index.
	static int mixBackwardMono(short[] source, int[] dest, int position, int dstPos, int leftGain, int noop1, int dstEnd,
			int rate, WaveStream stream) {
		// The position arrives as fixed point with 8 fraction bits, and the source index falls by
		// one for each destination slot.
		if (debug) {
			log("wave_stream.doMixBackwards1To1Mono");
		}
		int srcPos = position >> 8;
		leftGain <<= 2;
		// The source runs downwards to index rate >> 8 inclusive, so bound caps the destination at
		// that many samples. Example: srcPos 10, rate 1024 (index 4) and dstPos 0 give bound 7,
		// reading indices 10 down to 4.
		int bound = (dstPos + srcPos) - ((rate >> 8) - 1);
		if (bound > dstEnd) {
			bound = dstEnd;
		}
		dstEnd = bound - 3;
		while (dstPos < dstEnd) {
			dest[dstPos] += leftGain * source[srcPos];
			int i = dstPos + 2;
			dest[dstPos + 1] += leftGain * source[srcPos - 1];
			int j = dstPos + 3;
			dest[i] += leftGain * source[srcPos - 2];
			dest[j] += leftGain * source[srcPos - 3];
			dstPos += 4;
			srcPos -= 4;
		}
		while (dstPos < bound) {
			dest[dstPos++] += leftGain * source[srcPos--];
		}
		// srcPos is now one below the last sample read, which is the next one to mix going
		// backwards.
		stream.position = srcPos << 8;
		return dstPos;
	}

	/**
	 * Identical to mixBackwardMono.
	 */
	static int mixBackwardMonoB(short[] source, int[] dest, int position, int dstPos, int leftGain, int noop1, int dstEnd,
			int rate, WaveStream stream) {
		if (debug) {
			log("wave_stream.doMixBackwards1To1Mono");
		}
		int srcPos = position >> 8;
		leftGain <<= 2;
		int bound = (dstPos + srcPos) - ((rate >> 8) - 1);
		if (bound > dstEnd) {
			bound = dstEnd;
		}
		dstEnd = bound - 3;
		while (dstPos < dstEnd) {
			dest[dstPos] += leftGain * source[srcPos];
			int i = dstPos + 2;
			dest[dstPos + 1] += leftGain * source[srcPos - 1];
			int j = dstPos + 3;
			dest[i] += leftGain * source[srcPos - 2];
			dest[j] += leftGain * source[srcPos - 3];
			dstPos += 4;
			srcPos -= 4;
		}
		while (dstPos < bound) {
			dest[dstPos++] += leftGain * source[srcPos--];
		}
		stream.position = srcPos << 8;
		return dstPos;
	}

	/**
	 * Identical to mixBackwardMono.
	 */
	static int mixBackwardMonoC(short[] source, int[] dest, int position, int dstPos, int leftGain, int noop1, int dstEnd,
			int rate, WaveStream stream) {
		if (debug) {
			log("wave_stream.doMixBackwards1To1Mono");
		}
		int srcPos = position >> 8;
		leftGain <<= 2;
		int bound = (dstPos + srcPos) - ((rate >> 8) - 1);
		if (bound > dstEnd) {
			bound = dstEnd;
		}
		dstEnd = bound - 3;
		while (dstPos < dstEnd) {
			dest[dstPos] += leftGain * source[srcPos];
			int i = dstPos + 2;
			dest[dstPos + 1] += leftGain * source[srcPos - 1];
			int j = dstPos + 3;
			dest[i] += leftGain * source[srcPos - 2];
			dest[j] += leftGain * source[srcPos - 3];
			dstPos += 4;
			srcPos -= 4;
		}
		while (dstPos < bound) {
			dest[dstPos++] += leftGain * source[srcPos--];
		}
		stream.position = srcPos << 8;
		return dstPos;
	}

	/**
	 * Identical to mixBackwardMono.
	 */
	static int mixBackwardMonoD(short[] source, int[] dest, int position, int dstPos, int leftGain, int noop1, int dstEnd,
			int rate, WaveStream stream) {
		if (debug) {
			log("wave_stream.doMixBackwards1To1Mono");
		}
		int srcPos = position >> 8;
		leftGain <<= 2;
		int bound = (dstPos + srcPos) - ((rate >> 8) - 1);
		if (bound > dstEnd) {
			bound = dstEnd;
		}
		dstEnd = bound - 3;
		while (dstPos < dstEnd) {
			dest[dstPos] += leftGain * source[srcPos];
			int i = dstPos + 2;
			dest[dstPos + 1] += leftGain * source[srcPos - 1];
			int j = dstPos + 3;
			dest[i] += leftGain * source[srcPos - 2];
			dest[j] += leftGain * source[srcPos - 3];
			dstPos += 4;
			srcPos -= 4;
		}
		while (dstPos < bound) {
			dest[dstPos++] += leftGain * source[srcPos--];
		}
		stream.position = srcPos << 8;
		return dstPos;
	}

}
