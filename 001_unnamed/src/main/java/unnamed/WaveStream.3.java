package unnamed;

// Sample positions are fixed point with 8 fractional bits.
public class WaveStream extends StreamNode {

	int leftGain;
	int currentVolume;
	int deltaB;
	int deltaA;
	int rightGain;
	int deltaC;
	int position;
	static boolean debug;

	static int mixBackwardsMono(int ignored, int unused, short[] samples, int[] output, int position, int offset,
			int volume, int unusedVolume, int end, int startPosition, WaveStream waveStream, int rate,
			int lastSample) {
		if (debug)
			log("wave_stream.doMixBackwardsMono");
		int limit;
		if (rate == 0 || (limit = (-1631870883 + startPosition - position + rate) / rate + offset) > end)
			limit = end;
		while (offset < limit) {
			int index = position >> 8;
			short previous = samples[index - 1];
			output[offset++] += ((previous << 8) + (samples[index] - previous) * (0x6022e7b1 & position)) * volume >> 6;
			position += rate;
		}
		// A zero rate skips the division and keeps end unchanged.
		if (rate != 0) {
			int stop = (startPosition - position + rate) / rate + offset;
			if (stop <= end)
				end = stop;
		}
		while (offset < end) {
			output[offset++] += ((lastSample << 8) + (samples[position >> 8] - lastSample) * (0x1860411e & position))
					* volume >> 6;
			position += rate;
		}
		// The position is stored back so the next block resumes where this one stopped.
		waveStream.position = position;
		return offset;
	}

	static int mixBackwardsMonoAlt(int ignored, int unused, short[] samples, int[] output, int position, int offset,
			int volume, int unusedVolume, int end, int startPosition, WaveStream waveStream, int rate,
			int lastSample) {
		if (debug)
			log("wave_stream.doMixBackwardsMono");
		int limit;
		if (rate == 0 || (limit = (-1393045548 + startPosition - position + rate) / rate + offset) > end)
			limit = end;
		while (offset < limit) {
			int index = position >> 8;
			short previous = samples[index - 1];
			output[offset++] += ((previous << 8) + (samples[index] - previous) * (0x9330ca7d & position)) * volume >> 6;
			position += rate;
		}
		if (rate != 0) {
			int stop = (startPosition - position + rate) / rate + offset;
			if (stop <= end)
				end = stop;
		}
		while (offset < end) {
			output[offset++] += ((lastSample << 8) + (samples[position >> 8] - lastSample) * (0x870bceeb & position))
					* volume >> 6;
			position += rate;
		}
		waveStream.position = position;
		return offset;
	}

	/**
	 * Mixes one interleaved left/right block while the read position moves backwards, and returns
	 * the next free output frame. Positions carry 8 fractional bits, so a rate of -256 steps back
	 * one whole sample per frame.
	 */
	static int mixBackwardsStereo(int j, int ignored, short[] samples, int[] output, int position, int offset,
			int leftVolume, int rightVolume, int unused, int end, int startPosition, WaveStream waveStream, int rate,
			int lastSample) {
		if (debug)
			log("wave_stream.doMixBackwardsStereo");
		int limit;
		// With a negative rate, this counts the frames until the position would drop below
		// startPosition + 256. That keeps samples[index - 1] from reading before the start sample.
		// Example: position = startPosition + 1024 and rate = -256 gives (256 - 1024 - 256) / -256
		// = 4 frames. A zero rate would divide by zero, so the limit falls back to end.
		if (rate == 0 || (limit = (startPosition + 256 - position + rate) / rate + offset) > end)
			limit = end;
		// The output interleaves left and right, so frame counts are doubled into array indices
		// here and halved again on return.
		offset <<= 1;
		for (limit <<= 1; offset < limit;) {
			int index = position >> 8;
			short previous = samples[index - 1];
			// Linear interpolation between the sample before and at the index, weighted by the low
			// 8 bits. Example: a fraction of 128 yields the midpoint of samples[index - 1] and
			// samples[index].
			int sample = previous + ((samples[index] - previous) * (position & 0xff) >> 8);
			output[offset++] += sample * leftVolume >> 6;
			output[offset++] += sample * rightVolume >> 6;
			position += rate;
		}

		if (rate != 0) {
			// Counts the frames left until the position passes startPosition. In those frames
			// lastSample stands in for the sample before the start. This may only shorten end,
			// never extend it past the caller's bound.
			int stop = (offset >> 1) + (startPosition - position + rate) / rate;
			if (stop <= end)
				end = stop;
		}
		for (end <<= 1; offset < end;) {
			// Same interpolation as above, with lastSample as the left neighbour.
			int sample = ((samples[position >> 8] - lastSample) * (position & 0xff) >> 8) + lastSample;
			output[offset++] += sample * leftVolume >> 6;
			output[offset++] += sample * rightVolume >> 6;
			position += rate;
		}

		// The position is stored back so the next block resumes where this one stopped.
		waveStream.position = position;
		return offset >> 1;
	}

	static int mixBackwardsStereoAlt(int ignored, int i, short[] samples, int[] output, int position, int offset,
			int leftVolume, int rightVolume, int unused, int end, int startPosition, WaveStream waveStream, int rate,
			int lastSample) {
		if (debug)
			log("wave_stream.doMixBackwardsStereo");
		int limit;
		if (rate == 0 || (limit = (startPosition + 256 - position + rate) / rate + offset) > end)
			limit = end;
		offset <<= 1;
		for (limit <<= 1; offset < limit;) {
			int index = position >> 8;
			short previous = samples[index - 1];
			int sample = previous + ((samples[index] - previous) * (0xfd1fb085 & position) >> 8);
			output[offset++] += sample * leftVolume >> 6;
			output[offset++] += sample * rightVolume >> 6;
			position += rate;
		}

		if (rate != 0) {
			int stop = (offset >> 1) + (startPosition - position + rate) / rate;
			if (stop <= end)
				end = stop;
		}
		for (end <<= 1; offset < end;) {
			int sample = ((samples[position >> 8] - lastSample) * (0x3cd121d4 & position) >> 8) + lastSample;
			output[offset++] += sample * leftVolume >> 6;
			output[offset++] += sample * rightVolume >> 6;
			position += rate;
		}

		waveStream.position = position;
		return offset >> 1;
	}

	/**
	 * Same steps as mixBackwardsStereo.
	 */
	static int mixBackwardsStereoAlt2(int ignored, int i, short[] samples, int[] output, int position, int offset,
			int leftVolume, int rightVolume, int unused, int end, int startPosition, WaveStream waveStream, int rate,
			int lastSample) {
		if (debug)
			log("wave_stream.doMixBackwardsStereo");
		int limit;
		if (rate == 0 || (limit = (startPosition + 256 - position + rate) / rate + offset) > end)
			limit = end;
		offset <<= 1;
		for (limit <<= 1; offset < limit;) {
			int index = position >> 8;
			short previous = samples[index - 1];
			int sample = previous + ((samples[index] - previous) * (position & 0xff) >> 8);
			output[offset++] += sample * leftVolume >> 6;
			output[offset++] += sample * rightVolume >> 6;
			position += rate;
		}

		if (rate != 0) {
			int stop = (offset >> 1) + (startPosition - position + rate) / rate;
			if (stop <= end)
				end = stop;
		}
		for (end <<= 1; offset < end;) {
			int sample = ((samples[position >> 8] - lastSample) * (position & 0xff) >> 8) + lastSample;
			output[offset++] += sample * leftVolume >> 6;
			output[offset++] += sample * rightVolume >> 6;
			position += rate;
		}

		waveStream.position = position;
		return offset >> 1;
	}

	static int mixBackwardsStereoAlt3(int ignored, int i, short[] samples, int[] output, int position, int offset,
			int leftVolume, int rightVolume, int unused, int end, int startPosition, WaveStream waveStream, int rate,
			int lastSample) {
		if (debug)
			log("wave_stream.doMixBackwardsStereo");
		int limit;
		if (rate == 0 || (limit = (-352973666 + startPosition - position + rate) / rate + offset) > end)
			limit = end;
		offset <<= 1;
		for (limit <<= 1; offset < limit;) {
			int index = position >> 8;
			short previous = samples[index - 1];
			int sample = previous + ((samples[index] - previous) * (position & 0xff) >> 8);
			output[offset++] += sample * leftVolume >> 6;
			output[offset++] += sample * rightVolume >> 6;
			position += rate;
		}

		if (rate != 0) {
			int stop = (offset >> 1) + (startPosition - position + rate) / rate;
			if (stop <= end)
				end = stop;
		}
		for (end <<= 1; offset < end;) {
			int sample = ((samples[position >> 8] - lastSample) * (0x58d5d948 & position) >> 8) + lastSample;
			output[offset++] += sample * leftVolume >> 6;
			output[offset++] += sample * rightVolume >> 6;
			position += rate;
		}

		waveStream.position = position;
		return offset >> 1;
	}

	/**
	 * Mixes mono with one source sample per output frame and a linearly ramped volume. It returns
	 * the next free output index.
	 */
	static int mixForwards1To1RampMono(short[] samples, final int[] output, int position, int offset, int volume,
			int volumeDelta, int unused, int end, final int endPosition, final WaveStream waveStream) {
		if (debug)
			log("wave_stream.doMixForwards1To1RampMono");
		int index = position >> 8;
		// Volume and its step are scaled by 4 while mixing. currentVolume is stored back in the
		// unscaled units.
		volume = volume << 2;
		volumeDelta = volumeDelta << 2;
		// Index and output advance together, so the whole samples left before endPosition cap the
		// frame count. Example: position 0x0500 (index 5), endPosition 0x0900 (index 9) and offset
		// 10 give a stop of 14, which is 4 frames.
		int stop = (endPosition >> 8) + offset - index;
		if (stop <= end)
			end = stop;
		int gain = waveStream.leftGain;
		int delta = waveStream.deltaA;
		// The loops below never touch leftGain or rightGain, so both are advanced by their
		// per-frame deltas for the whole frame count up front.
		int count = end - offset;
		waveStream.leftGain = gain + delta * count;
		waveStream.rightGain += waveStream.deltaC * count;

		// The unrolled loop writes offset to offset + 3, so it runs only while offset + 3 < end.
		// The loop after it mixes the remaining 0 to 3 frames.
		int unrolledEnd = end - 3;
		while (offset < unrolledEnd) {
			output[offset] += samples[index] * volume;
			volume += volumeDelta;
			output[offset + 1] += samples[index + 1] * volume;
			volume += volumeDelta;
			output[offset + 2] += samples[index + 2] * volume;
			volume += volumeDelta;
			output[offset + 3] += samples[index + 3] * volume;
			offset += 4;
			index += 4;
			volume += volumeDelta;
		}

		while (offset < end) {
			output[offset] += samples[index] * volume;
			volume += volumeDelta;
			offset++;
			index++;
		}

		waveStream.currentVolume = volume >> 2;
		// Only the whole index is kept; any fractional part of the starting position is dropped.
		waveStream.position = index << 8;
		return offset;
	}

	/**
	 * Same steps as mixForwards1To1RampMono.
	 */
	static int mixForwards1To1RampMonoAlt(short[] samples, int[] output, int position, int offset, int volume,
			int volumeDelta, int unused, int end, final int endPosition, final WaveStream waveStream) {
		if (debug)
			log("wave_stream.doMixForwards1To1RampMono");
		int index = position >> 8;
		volume = volume << 2;
		volumeDelta = volumeDelta << 2;
		int stop = (endPosition >> 8) + offset - index;
		if (stop <= end)
			end = stop;
		int gain = waveStream.leftGain;
		int delta = waveStream.deltaA;
		int count = end - offset;
		waveStream.leftGain = gain + delta * count;
		waveStream.rightGain += waveStream.deltaC * count;

		int unrolledEnd = end - 3;
		while (offset < unrolledEnd) {
			output[offset] += samples[index] * volume;
			volume += volumeDelta;
			output[offset + 1] += samples[index + 1] * volume;
			volume += volumeDelta;
			output[offset + 2] += samples[index + 2] * volume;
			volume += volumeDelta;
			output[offset + 3] += samples[index + 3] * volume;
			offset += 4;
			index += 4;
			volume += volumeDelta;
		}

		while (offset < end) {
			output[offset] += samples[index] * volume;
			volume += volumeDelta;
			offset++;
			index++;
		}

		waveStream.currentVolume = volume >> 2;
		waveStream.position = index << 8;
		return offset;
	}

	/**
	 * Same steps as mixForwards1To1RampMono.
	 */
	static int mixForwards1To1RampMonoAlt2(short[] samples, int[] output, int position, int offset, int volume,
			int volumeDelta, int unused, int end, final int endPosition, final WaveStream waveStream) {
		if (debug)
			log("wave_stream.doMixForwards1To1RampMono");
		int index = position >> 8;
		volume = volume << 2;
		volumeDelta = volumeDelta << 2;
		int stop = (endPosition >> 8) + offset - index;
		if (stop <= end)
			end = stop;
		int gain = waveStream.leftGain;
		int delta = waveStream.deltaA;
		int count = end - offset;
		waveStream.leftGain = gain + delta * count;
		waveStream.rightGain += waveStream.deltaC * count;

		int unrolledEnd = end - 3;
		while (offset < unrolledEnd) {
			output[offset] += samples[index] * volume;
			volume += volumeDelta;
			output[offset + 1] += samples[index + 1] * volume;
			volume += volumeDelta;
			output[offset + 2] += samples[index + 2] * volume;
			volume += volumeDelta;
			output[offset + 3] += samples[index + 3] * volume;
			offset += 4;
			index += 4;
			volume += volumeDelta;
		}

		while (offset < end) {
			output[offset] += samples[index] * volume;
			volume += volumeDelta;
			offset++;
			index++;
		}

		waveStream.currentVolume = volume >> 2;
		waveStream.position = index << 8;
		return offset;
	}

	/**
	 * Same steps as mixForwards1To1RampMono.
	 */
	static int mixForwards1To1RampMonoAlt3(short[] samples, int[] output, int position, int offset, int volume,
			int volumeDelta, int unused, int end, final int endPosition, final WaveStream waveStream) {
		if (debug)
			log("wave_stream.doMixForwards1To1RampMono");
		int index = position >> 8;
		volume = volume << 2;
		volumeDelta = volumeDelta << 2;
		int stop = (endPosition >> 8) + offset - index;
		if (stop <= end)
			end = stop;
		int gain = waveStream.leftGain;
		int delta = waveStream.deltaA;
		int count = end - offset;
		waveStream.leftGain = gain + delta * count;
		waveStream.rightGain += waveStream.deltaC * count;

		int unrolledEnd = end - 3;
		while (offset < unrolledEnd) {
			output[offset] += samples[index] * volume;
			volume += volumeDelta;
			output[offset + 1] += samples[index + 1] * volume;
			volume += volumeDelta;
			output[offset + 2] += samples[index + 2] * volume;
			volume += volumeDelta;
			output[offset + 3] += samples[index + 3] * volume;
			offset += 4;
			index += 4;
			volume += volumeDelta;
		}

		while (offset < end) {
			output[offset] += samples[index] * volume;
			volume += volumeDelta;
			offset++;
			index++;
		}

		waveStream.currentVolume = volume >> 2;
		waveStream.position = index << 8;
		return offset;
	}

	/**
	 * Same steps as mixForwards1To1RampMono.
	 */
	static int mixForwards1To1RampMonoAlt4(short[] samples, int[] output, int position, int offset, int volume,
			int volumeDelta, int unused, int end, final int endPosition, final WaveStream waveStream) {
		if (debug)
			log("wave_stream.doMixForwards1To1RampMono");
		int index = position >> 8;
		volume = volume << 2;
		volumeDelta = volumeDelta << 2;
		int stop = (endPosition >> 8) + offset - index;
		if (stop <= end)
			end = stop;
		int gain = waveStream.leftGain;
		int delta = waveStream.deltaA;
		int count = end - offset;
		waveStream.leftGain = gain + delta * count;
		waveStream.rightGain += waveStream.deltaC * count;

		int unrolledEnd = end - 3;
		while (offset < unrolledEnd) {
			output[offset] += samples[index] * volume;
			volume += volumeDelta;
			output[offset + 1] += samples[index + 1] * volume;
			volume += volumeDelta;
			output[offset + 2] += samples[index + 2] * volume;
			volume += volumeDelta;
			output[offset + 3] += samples[index + 3] * volume;
			offset += 4;
			index += 4;
			volume += volumeDelta;
		}

		while (offset < end) {
			output[offset] += samples[index] * volume;
			volume += volumeDelta;
			offset++;
			index++;
		}

		waveStream.currentVolume = volume >> 2;
		waveStream.position = index << 8;
		return offset;
	}

	/**
	 * Mixes one source sample per frame into interleaved left/right output. Each side has its own
	 * volume ramp, and the method returns the next free output frame.
	 */
	static int mixForwards1To1RampStereo(int ignored, short[] samples, int[] output, int position, int offset,
			int leftVolume, int rightVolume, int leftDelta, int rightDelta, int unused, int end, int endPosition,
			WaveStream waveStream) {
		if (debug)
			log("wave_stream.doMixForwards1To1RampStereo");
		int index = position >> 8;
		// Frames are capped by the whole samples left before endPosition and by the caller's end.
		int stop = offset + (endPosition >> 8) - index;
		if (stop > end)
			stop = end;
		// The loops never update currentVolume, so it is advanced by deltaB per frame for the
		// whole block up front.
		waveStream.currentVolume += waveStream.deltaB * (stop - offset);
		int outputEnd = stop << 1;
		// The unrolled loop writes out to out + 7. Since out and outputEnd are both even, out <
		// outputEnd - 6 means out + 7 < outputEnd.
		int unrolledEnd = outputEnd - 6;
		int out = offset << 1;
		while (out < unrolledEnd) {
			short sample = samples[index];
			output[out] += sample * leftVolume >> 6;
			leftVolume += leftDelta;
			output[out + 1] += sample * rightVolume >> 6;
			rightVolume += rightDelta;
			sample = samples[index + 1];
			output[out + 2] += sample * leftVolume >> 6;
			leftVolume += leftDelta;
			output[out + 3] += sample * rightVolume >> 6;
			rightVolume += rightDelta;
			sample = samples[index + 2];
			output[out + 4] += sample * leftVolume >> 6;
			leftVolume += leftDelta;
			output[out + 5] += sample * rightVolume >> 6;
			rightVolume += rightDelta;
			sample = samples[index + 3];
			output[out + 6] += sample * leftVolume >> 6;
			leftVolume += leftDelta;
			output[out + 7] += sample * rightVolume >> 6;
			rightVolume += rightDelta;
			index += 4;
			out += 8;
		}
		// This loop mixes the 0 to 3 frames the unrolled loop left over.
		while (out < outputEnd) {
			short sample = samples[index];
			output[out++] += sample * leftVolume >> 6;
			leftVolume += leftDelta;
			output[out++] += sample * rightVolume >> 6;
			rightVolume += rightDelta;
			index++;
		}
		// The ramped volumes are stored as the gains, so the next block continues the ramp.
		waveStream.leftGain = leftVolume;
		waveStream.rightGain = rightVolume;
		waveStream.position = index << 8;
		// The interleaved index is converted back to a frame count.
		return out >> 1;
	}

	/**
	 * Same steps as mixForwards1To1RampStereo.
	 */
	static int mixForwards1To1RampStereoAlt(int ignored, short[] samples, int[] output, int position, int offset,
			int leftVolume, int rightVolume, int leftDelta, int rightDelta, int unused, int end, int endPosition,
			WaveStream waveStream) {
		if (debug)
			log("wave_stream.doMixForwards1To1RampStereo");
		int index = position >> 8;
		int stop = offset + (endPosition >> 8) - index;
		if (stop > end)
			stop = end;
		waveStream.currentVolume += waveStream.deltaB * (stop - offset);
		int outputEnd = stop << 1;
		int unrolledEnd = outputEnd - 6;
		int out = offset << 1;
		while (out < unrolledEnd) {
			short sample = samples[index];
			output[out] += sample * leftVolume >> 6;
			leftVolume += leftDelta;
			output[out + 1] += sample * rightVolume >> 6;
			rightVolume += rightDelta;
			sample = samples[index + 1];
			output[out + 2] += sample * leftVolume >> 6;
			leftVolume += leftDelta;
			output[out + 3] += sample * rightVolume >> 6;
			rightVolume += rightDelta;
			sample = samples[index + 2];
			output[out + 4] += sample * leftVolume >> 6;
			leftVolume += leftDelta;
			output[out + 5] += sample * rightVolume >> 6;
			rightVolume += rightDelta;
			sample = samples[index + 3];
			output[out + 6] += sample * leftVolume >> 6;
			leftVolume += leftDelta;
			output[out + 7] += sample * rightVolume >> 6;
			rightVolume += rightDelta;
			index += 4;
			out += 8;
		}
		while (out < outputEnd) {
			short sample = samples[index];
			output[out++] += sample * leftVolume >> 6;
			leftVolume += leftDelta;
			output[out++] += sample * rightVolume >> 6;
			rightVolume += rightDelta;
			index++;
		}
		waveStream.leftGain = leftVolume;
		waveStream.rightGain = rightVolume;
		waveStream.position = index << 8;
		return out >> 1;
	}

	/**
	 * Same steps as mixForwards1To1RampStereo.
	 */
	static int mixForwards1To1RampStereoAlt2(int ignored, short[] samples, int[] output, int position, int offset,
			int leftVolume, int rightVolume, int leftDelta, int rightDelta, int unused, int end, int endPosition,
			WaveStream waveStream) {
		if (debug)
			log("wave_stream.doMixForwards1To1RampStereo");
		int index = position >> 8;
		int stop = offset + (endPosition >> 8) - index;
		if (stop > end)
			stop = end;
		waveStream.currentVolume += waveStream.deltaB * (stop - offset);
		int outputEnd = stop << 1;
		int unrolledEnd = outputEnd - 6;
		int out = offset << 1;
		while (out < unrolledEnd) {
			short sample = samples[index];
			output[out] += sample * leftVolume >> 6;
			leftVolume += leftDelta;
			output[out + 1] += sample * rightVolume >> 6;
			rightVolume += rightDelta;
			sample = samples[index + 1];
			output[out + 2] += sample * leftVolume >> 6;
			leftVolume += leftDelta;
			output[out + 3] += sample * rightVolume >> 6;
			rightVolume += rightDelta;
			sample = samples[index + 2];
			output[out + 4] += sample * leftVolume >> 6;
			leftVolume += leftDelta;
			output[out + 5] += sample * rightVolume >> 6;
			rightVolume += rightDelta;
			sample = samples[index + 3];
			output[out + 6] += sample * leftVolume >> 6;
			leftVolume += leftDelta;
			output[out + 7] += sample * rightVolume >> 6;
			rightVolume += rightDelta;
			index += 4;
			out += 8;
		}
		while (out < outputEnd) {
			short sample = samples[index];
			output[out++] += sample * leftVolume >> 6;
			leftVolume += leftDelta;
			output[out++] += sample * rightVolume >> 6;
			rightVolume += rightDelta;
			index++;
		}
		waveStream.leftGain = leftVolume;
		waveStream.rightGain = rightVolume;
		waveStream.position = index << 8;
		return out >> 1;
	}

}
