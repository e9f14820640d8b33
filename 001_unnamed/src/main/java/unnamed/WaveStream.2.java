package unnamed;

/**
 * Static mixers that add 16-bit samples into an int buffer. Each call stops at a frame limit or at
 * a range edge, writes its read position back into the stream, and returns the output frame where
 * it stopped.
 */
public class WaveStream extends SoundFilter {
    static boolean debug;
    int bufferLength;
    int deltaB;
    int deltaA;
    int deltaC;
    /**
     * Read position written back by the mixers, in 24.8 fixed point.
     */
    int position;

    // Positions are 24.8 fixed point; the stereo output buffer interleaves left and right.
    static int mixBackwards1To1StereoA(int unused1, short[] samples, int[] buffer, int position, int offset, int leftVolume, int rightVolume, int unused2, int end, int startPosition, WaveStream stream) {
        if (WaveStream.debug)
            WaveStream.log("wave_stream.doMixBackwards1To1Stereo");
        // The fraction is dropped, because this mixer reads exactly one source sample per output
        // frame, from sampleIndex down toward the sample at startPosition.
        int sampleIndex = position >> 8;
        // Counts frames until the sample at startPosition has been read. Example: offset 10,
        // sampleIndex 100, startPosition 90 << 8 gives 10 + 100 - 89 = 21, so 11 frames read
        // samples 100 down to 90.
        int count = offset + sampleIndex - ((startPosition >> 8) - 1);
        int outIndex = offset << 1;
        // Takes the smaller of that count and end, doubled because each frame fills a left and a
        // right slot.
        int outEnd = (count <= end ? count : end) << 1;
        // Each unrolled pass writes outIndex to outIndex + 7. Both indices stay even, so outIndex
        // < outEnd - 6 means outIndex + 8 <= outEnd.
        int unrolledEnd = outEnd - 6;
        while (outIndex < unrolledEnd) {
            short sample = samples[sampleIndex];
            // The shift applies after the multiply, so volume 64 adds the sample unchanged. The
            // shift is arithmetic, so negative products round toward minus infinity.
            buffer[outIndex] += sample * leftVolume >> 6;
            buffer[outIndex + 1] += sample * rightVolume >> 6;
            sample = samples[sampleIndex - 1];
            buffer[outIndex + 2] += sample * leftVolume >> 6;
            buffer[outIndex + 3] += sample * rightVolume >> 6;
            sample = samples[sampleIndex - 2];
            buffer[outIndex + 4] += sample * leftVolume >> 6;
            buffer[outIndex + 5] += sample * rightVolume >> 6;
            sample = samples[sampleIndex - 3];
            // Samples -1 to -3 are read before this decrement, so the four reads cover sampleIndex
            // down to sampleIndex - 3 in one pass.
            sampleIndex -= 4;
            buffer[outIndex + 6] += sample * leftVolume >> 6;
            buffer[outIndex + 7] += sample * rightVolume >> 6;
            outIndex += 8;
        }
        // Finishes the 0 to 3 frames the unrolled loop could not take whole.
        while (outIndex < outEnd) {
            short sample = samples[sampleIndex];
            buffer[outIndex] += sample * leftVolume >> 6;
            buffer[outIndex + 1] += sample * rightVolume >> 6;
            outIndex += 2;
            sampleIndex--;
        }
        // Only a whole sample index is stored. After a full run it is one below the sample at
        // startPosition.
        stream.position = sampleIndex << 8;
        // This is an absolute frame index in the buffer, not the number of frames mixed.
        return outIndex >> 1;
    }

    static int mixBackwards1To1StereoB(int unused1, short[] samples, int[] buffer, int position, int offset, int leftVolume, int rightVolume, int unused2, int end, int startPosition, WaveStream stream) {
        if (WaveStream.debug)
            WaveStream.log("wave_stream.doMixBackwards1To1Stereo");
        int sampleIndex = position >> 8;
        int count = offset + sampleIndex - ((startPosition >> 8) - 1);
        int outIndex = offset << 1;
        int outEnd = (count <= end ? count : end) << 1;
        int unrolledEnd = outEnd - 6;
        while (outIndex < unrolledEnd) {
            short sample = samples[sampleIndex];
            buffer[outIndex] += sample * leftVolume >> 6;
            buffer[outIndex + 1] += sample * rightVolume >> 6;
            sample = samples[sampleIndex - 1];
            buffer[outIndex + 2] += sample * leftVolume >> 6;
            buffer[outIndex + 3] += sample * rightVolume >> 6;
            sample = samples[sampleIndex - 2];
            buffer[outIndex + 4] += sample * leftVolume >> 6;
            buffer[outIndex + 5] += sample * rightVolume >> 6;
            sample = samples[sampleIndex - 3];
            sampleIndex -= 4;
            buffer[outIndex + 6] += sample * leftVolume >> 6;
            buffer[outIndex + 7] += sample * rightVolume >> 6;
            outIndex += 8;
        }
        while (outIndex < outEnd) {
            short sample = samples[sampleIndex];
            buffer[outIndex] += sample * leftVolume >> 6;
            buffer[outIndex + 1] += sample * rightVolume >> 6;
            outIndex += 2;
            sampleIndex--;
        }
        stream.position = sampleIndex << 8;
        return outIndex >> 1;
    }

    static int mixBackwards1To1StereoC(int unused1, short[] samples, int[] buffer, int position, int offset, int leftVolume, int rightVolume, int unused2, int end, int startPosition, WaveStream stream) {
        if (WaveStream.debug)
            WaveStream.log("wave_stream.doMixBackwards1To1Stereo");
        int sampleIndex = position >> 8;
        int count = offset + sampleIndex - ((startPosition >> 8) - 1);
        int outIndex = offset << 1;
        int outEnd = (count <= end ? count : end) << 1;
        int unrolledEnd = outEnd - 6;
        while (outIndex < unrolledEnd) {
            short sample = samples[sampleIndex];
            buffer[outIndex] += sample * leftVolume >> 6;
            buffer[outIndex + 1] += sample * rightVolume >> 6;
            sample = samples[sampleIndex - 1];
            buffer[outIndex + 2] += sample * leftVolume >> 6;
            buffer[outIndex + 3] += sample * rightVolume >> 6;
            sample = samples[sampleIndex - 2];
            buffer[outIndex + 4] += sample * leftVolume >> 6;
            buffer[outIndex + 5] += sample * rightVolume >> 6;
            sample = samples[sampleIndex - 3];
            sampleIndex -= 4;
            buffer[outIndex + 6] += sample * leftVolume >> 6;
            buffer[outIndex + 7] += sample * rightVolume >> 6;
            outIndex += 8;
        }
        while (outIndex < outEnd) {
            short sample = samples[sampleIndex];
            buffer[outIndex] += sample * leftVolume >> 6;
            buffer[outIndex + 1] += sample * rightVolume >> 6;
            outIndex += 2;
            sampleIndex--;
        }
        stream.position = sampleIndex << 8;
        return outIndex >> 1;
    }

    static int mixBackwards1To1StereoD(int unused1, short[] samples, int[] buffer, int position, int offset, int leftVolume, int rightVolume, int unused2, int end, int startPosition, WaveStream stream) {
        if (WaveStream.debug)
            WaveStream.log("wave_stream.doMixBackwards1To1Stereo");
        int sampleIndex = position >> 8;
        int count = offset + sampleIndex - ((startPosition >> 8) - 1);
        int outIndex = offset << 1;
        int outEnd = (count <= end ? count : end) << 1;
        int unrolledEnd = outEnd - 6;
        while (outIndex < unrolledEnd) {
            short sample = samples[sampleIndex];
            buffer[outIndex] += sample * leftVolume >> 6;
            buffer[outIndex + 1] += sample * rightVolume >> 6;
            sample = samples[sampleIndex - 1];
            buffer[outIndex + 2] += sample * leftVolume >> 6;
            buffer[outIndex + 3] += sample * rightVolume >> 6;
            sample = samples[sampleIndex - 2];
            buffer[outIndex + 4] += sample * leftVolume >> 6;
            buffer[outIndex + 5] += sample * rightVolume >> 6;
            sample = samples[sampleIndex - 3];
            sampleIndex -= 4;
            buffer[outIndex + 6] += sample * leftVolume >> 6;
            buffer[outIndex + 7] += sample * rightVolume >> 6;
            outIndex += 8;
        }
        while (outIndex < outEnd) {
            short sample = samples[sampleIndex];
            buffer[outIndex] += sample * leftVolume >> 6;
            buffer[outIndex + 1] += sample * rightVolume >> 6;
            outIndex += 2;
            sampleIndex--;
        }
        stream.position = sampleIndex << 8;
        return outIndex >> 1;
    }

    // Linear interpolation between neighbouring samples; past the last one it interpolates toward nextSample.
    static int mixForwardsMonoA(int unused1, int unused2, short[] samples, int[] buffer, int position, int offset, int volume, int unused3, int end, int endPosition, WaveStream stream, int step, int nextSample) {
        if (WaveStream.debug) {
            WaveStream.log("wave_stream.doMixForwardsMono");
        }
        int fastEnd;
        // A zero step would divide by zero, so the limit falls back to end. Otherwise this is
        // ceil((endPosition - 256 - position) / step): the frames whose index + 1 still lies below
        // endPosition's sample. Example: endPosition 25600, position 25000, step 256 gives 599 /
        // 256 = 2 frames, at indices 97 and 98.
        if (step == 0 || (fastEnd = (endPosition - position + step - 257) / step + offset) > end) {
            fastEnd = end;
        }
        // This loop reads samples[index + 1]. The limit above keeps that read within the range
        // ending at endPosition.
        for (; offset < fastEnd; offset++) {
            int index = position >> 8;
            short sample = samples[index];
            // The sample keeps 8 extra fraction bits here, so mono output is 256 times the scale
            // of the stereo mixers. The product stays within int only while |volume| is below 256.
            buffer[offset] += ((sample << 8) + (samples[index + 1] - sample) * (position & 0xFF)) * volume >> 6;
            position += step;
        }
        if (step != 0) {
            // Frames left while position is still below endPosition: ceil((endPosition - position)
            // / step). Continuing the example, 25512 gives 343 / 256 = 1 frame.
            int tailEnd = (endPosition - position + step - 1) / step + offset;
            if (tailEnd <= end) {
                end = tailEnd;
            }
        }
        // The last sample in range has no successor in the array, so nextSample stands in for it.
        for (; offset < end; offset++) {
            short sample = samples[position >> 8];
            // With step 0 the position never moves, and every remaining frame up to end repeats
            // the same value.
            buffer[offset] += ((sample << 8) + (nextSample - sample) * (position & 0xFF)) * volume >> 6;
            position += step;
        }
        // Unlike the 1-to-1 mixer, the fraction is kept, so the next call resumes between samples.
        stream.position = position;
        // Returns the absolute frame reached. It is below end when endPosition was reached first.
        return offset;
    }

    static int mixForwardsMonoB(int unused1, int unused2, short[] samples, int[] buffer, int position, int offset, int volume, int unused3, int end, int endPosition, WaveStream stream, int step, int nextSample) {
        if (WaveStream.debug) {
            WaveStream.log("wave_stream.doMixForwardsMono");
        }
        int fastEnd;
        if (step == 0 || (fastEnd = (endPosition - position + step - 257) / step + offset) > end) {
            fastEnd = end;
        }
        for (; offset < fastEnd; offset++) {
            int index = position >> 8;
            short sample = samples[index];
            buffer[offset] += ((sample << 8) + (samples[index + 1] - sample) * (position & 0xFF)) * volume >> 6;
            position += step;
        }
        if (step != 0) {
            int tailEnd = (endPosition - position + step - 1) / step + offset;
            if (tailEnd <= end) {
                end = tailEnd;
            }
        }
        for (; offset < end; offset++) {
            short sample = samples[position >> 8];
            buffer[offset] += ((sample << 8) + (nextSample - sample) * (position & 0xFF)) * volume >> 6;
            position += step;
        }
        stream.position = position;
        return offset;
    }

    static int mixForwardsMonoC(int unused1, int unused2, short[] samples, int[] buffer, int position, int offset, int volume, int unused3, int end, int endPosition, WaveStream stream, int step, int nextSample) {
        if (WaveStream.debug) {
            WaveStream.log("wave_stream.doMixForwardsMono");
        }
        int fastEnd;
        if (step == 0 || (fastEnd = (endPosition - position + step - 257) / step + offset) > end) {
            fastEnd = end;
        }
        for (; offset < fastEnd; offset++) {
            int index = position >> 8;
            short sample = samples[index];
            buffer[offset] += ((sample << 8) + (samples[index + 1] - sample) * (position & 0xFF)) * volume >> 6;
            position += step;
        }
        if (step != 0) {
            int tailEnd = (endPosition - position + step - 1) / step + offset;
            if (tailEnd <= end) {
                end = tailEnd;
            }
        }
        for (; offset < end; offset++) {
            short sample = samples[position >> 8];
            buffer[offset] += ((sample << 8) + (nextSample - sample) * (position & 0xFF)) * volume >> 6;
            position += step;
        }
        stream.position = position;
        return offset;
    }

    static int mixForwardsMonoD(int unused1, int unused2, short[] samples, int[] buffer, int position, int offset, int volume, int unused3, int end, int endPosition, WaveStream stream, int step, int nextSample) {
        if (WaveStream.debug) {
            WaveStream.log("wave_stream.doMixForwardsMono");
        }
        int fastEnd;
        if (step == 0 || (fastEnd = (endPosition - position + step - 257) / step + offset) > end) {
            fastEnd = end;
        }
        for (; offset < fastEnd; offset++) {
            int index = position >> 8;
            short sample = samples[index];
            buffer[offset] += ((sample << 8) + (samples[index + 1] - sample) * (position & 0xFF)) * volume >> 6;
            position += step;
        }
        if (step != 0) {
            int tailEnd = (endPosition - position + step - 1) / step + offset;
            if (tailEnd <= end) {
                end = tailEnd;
            }
        }
        for (; offset < end; offset++) {
            short sample = samples[position >> 8];
            buffer[offset] += ((sample << 8) + (nextSample - sample) * (position & 0xFF)) * volume >> 6;
            position += step;
        }
        stream.position = position;
        return offset;
    }

    static int mixForwardsStereoA(int unused1, int unused2, short[] samples, int[] buffer, int position, int offset, int leftVolume, int rightVolume, int unused3, int end, int endPosition, WaveStream stream, int step, int nextSample) {
        if (WaveStream.debug) {
            WaveStream.log("wave_stream.doMixForwardsStereo");
        }
        int fastEnd;
        // Same frame limit as the mono mixer. It keeps samples[index + 1] inside the range.
        if (step == 0 || (fastEnd = (endPosition - position + step - 257) / step + offset) > end) {
            fastEnd = end;
        }
        // Frame indices are doubled into the interleaved left/right buffer.
        int outIndex = offset << 1;
        int outEnd = fastEnd << 1;
        while (outIndex < outEnd) {
            int index = position >> 8;
            short sample = samples[index];
            // Unlike mono, the interpolation is reduced to sample scale before the volume is
            // applied, so the product cannot overflow for 16-bit samples and volumes up to 65535.
            int value = sample + ((samples[index + 1] - sample) * (position & 0xFF) >> 8);
            buffer[outIndex] += value * leftVolume >> 6;
            buffer[outIndex + 1] += value * rightVolume >> 6;
            outIndex += 2;
            position += step;
        }
        if (step != 0) {
            // outIndex >> 1 is the frame the fast loop stopped at. The tail counts frames from
            // there while position < endPosition.
            int tailEnd = (outIndex >> 1) + (endPosition - position + step - 1) / step;
            if (tailEnd <= end) {
                end = tailEnd;
            }
        }
        int tailOutEnd = end << 1;
        while (outIndex < tailOutEnd) {
            short sample = samples[position >> 8];
            // Past the last sample in range, the value is interpolated toward nextSample.
            int value = sample + ((nextSample - sample) * (position & 0xFF) >> 8);
            buffer[outIndex] += value * leftVolume >> 6;
            buffer[outIndex + 1] += value * rightVolume >> 6;
            outIndex += 2;
            position += step;
        }
        // The fractional position is kept for the next call.
        stream.position = position;
        return outIndex >> 1;
    }

    static int mixForwardsStereoB(int unused1, int unused2, short[] samples, int[] buffer, int position, int offset, int leftVolume, int rightVolume, int unused3, int end, int endPosition, WaveStream stream, int step, int nextSample) {
        if (WaveStream.debug) {
            WaveStream.log("wave_stream.doMixForwardsStereo");
        }
        int fastEnd;
        if (step == 0 || (fastEnd = (endPosition - position + step - 257) / step + offset) > end) {
            fastEnd = end;
        }
        int outIndex = offset << 1;
        int outEnd = fastEnd << 1;
        while (outIndex < outEnd) {
            int index = position >> 8;
            short sample = samples[index];
            int value = sample + ((samples[index + 1] - sample) * (position & 0xFF) >> 8);
            buffer[outIndex] += value * leftVolume >> 6;
            buffer[outIndex + 1] += value * rightVolume >> 6;
            outIndex += 2;
            position += step;
        }
        if (step != 0) {
            int tailEnd = (outIndex >> 1) + (endPosition - position + step - 1) / step;
            if (tailEnd <= end) {
                end = tailEnd;
            }
        }
        int tailOutEnd = end << 1;
        while (outIndex < tailOutEnd) {
            short sample = samples[position >> 8];
            int value = sample + ((nextSample - sample) * (position & 0xFF) >> 8);
            buffer[outIndex] += value * leftVolume >> 6;
            buffer[outIndex + 1] += value * rightVolume >> 6;
            outIndex += 2;
            position += step;
        }
        stream.position = position;
        return outIndex >> 1;
    }

    static int mixForwardsStereoC(int unused1, int unused2, short[] samples, int[] buffer, int position, int offset, int leftVolume, int rightVolume, int unused3, int end, int endPosition, WaveStream stream, int step, int nextSample) {
        if (WaveStream.debug) {
            WaveStream.log("wave_stream.doMixForwardsStereo");
        }
        int fastEnd;
        if (step == 0 || (fastEnd = (endPosition - position + step - 257) / step + offset) > end) {
            fastEnd = end;
        }
        int outIndex = offset << 1;
        int outEnd = fastEnd << 1;
        while (outIndex < outEnd) {
            int index = position >> 8;
            short sample = samples[index];
            int value = sample + ((samples[index + 1] - sample) * (position & 0xFF) >> 8);
            buffer[outIndex] += value * leftVolume >> 6;
            buffer[outIndex + 1] += value * rightVolume >> 6;
            outIndex += 2;
            position += step;
        }
        if (step != 0) {
            int tailEnd = (outIndex >> 1) + (endPosition - position + step - 1) / step;
            if (tailEnd <= end) {
                end = tailEnd;
            }
        }
        int tailOutEnd = end << 1;
        while (outIndex < tailOutEnd) {
            short sample = samples[position >> 8];
            int value = sample + ((nextSample - sample) * (position & 0xFF) >> 8);
            buffer[outIndex] += value * leftVolume >> 6;
            buffer[outIndex + 1] += value * rightVolume >> 6;
            outIndex += 2;
            position += step;
        }
        stream.position = position;
        return outIndex >> 1;
    }

    static int mixForwardsStereoD(int unused1, int unused2, short[] samples, int[] buffer, int position, int offset, int leftVolume, int rightVolume, int unused3, int end, int endPosition, WaveStream stream, int step, int nextSample) {
        if (WaveStream.debug) {
            WaveStream.log("wave_stream.doMixForwardsStereo");
        }
        int fastEnd;
        if (step == 0 || (fastEnd = (endPosition - position + step - 131932067) / step + offset) > end) {
            fastEnd = end;
        }
        int outIndex = offset << 1;
        int outEnd = fastEnd << 1;
        while (outIndex < outEnd) {
            int index = position >> 8;
            short sample = samples[index];
            int value = sample + ((samples[index + 1] - sample) * (position & 0xFF) >> 8);
            buffer[outIndex] += value * leftVolume >> 6;
            buffer[outIndex + 1] += value * rightVolume >> 6;
            outIndex += 2;
            position += step;
        }
        if (step != 0) {
            int tailEnd = (outIndex >> 1) + (endPosition - position + step - 1) / step;
            if (tailEnd <= end) {
                end = tailEnd;
            }
        }
        int tailOutEnd = end << 1;
        while (outIndex < tailOutEnd) {
            short sample = samples[position >> 8];
            int value = sample + ((nextSample - sample) * (position & 0xFF) >> 8);
            buffer[outIndex] += value * leftVolume >> 6;
            buffer[outIndex + 1] += value * rightVolume >> 6;
            outIndex += 2;
            position += step;
        }
        stream.position = position;
        return outIndex >> 1;
    }

    static int mixForwardsStereoE(int unused1, int unused2, short[] samples, int[] buffer, int position, int offset, int leftVolume, int rightVolume, int unused3, int end, int endPosition, WaveStream stream, int step, int nextSample) {
        if (WaveStream.debug) {
            WaveStream.log("wave_stream.doMixForwardsStereo");
        }
        int fastEnd;
        if (step == 0 || (fastEnd = (endPosition - position + step - 1826363264) / step + offset) > end) {
            fastEnd = end;
        }
        int outIndex = offset << 1;
        int outEnd = fastEnd << 1;
        while (outIndex < outEnd) {
            int index = position >> 8;
            short sample = samples[index];
            int value = sample + ((samples[index + 1] - sample) * (position & 0xFF) >> 8);
            buffer[outIndex] += value * leftVolume >> 6;
            buffer[outIndex + 1] += value * rightVolume >> 6;
            outIndex += 2;
            position += step;
        }
        if (step != 0) {
            int tailEnd = (outIndex >> 1) + (endPosition - position + step - 1) / step;
            if (tailEnd <= end) {
                end = tailEnd;
            }
        }
        int tailOutEnd = end << 1;
        while (outIndex < tailOutEnd) {
            short sample = samples[position >> 8];
            int value = sample + ((nextSample - sample) * (position & 0xFF) >> 8);
            buffer[outIndex] += value * leftVolume >> 6;
            buffer[outIndex + 1] += value * rightVolume >> 6;
            outIndex += 2;
            position += step;
        }
        stream.position = position;
        return outIndex >> 1;
    }

    static int mixForwardsStereoF(int unused1, int unused2, short[] samples, int[] buffer, int position, int offset, int leftVolume, int rightVolume, int unused3, int end, int endPosition, WaveStream stream, int step, int nextSample) {
        if (WaveStream.debug) {
            WaveStream.log("wave_stream.doMixForwardsStereo");
        }
        int fastEnd;
        if (step == 0 || (fastEnd = (endPosition - position + step - 257) / step + offset) > end) {
            fastEnd = end;
        }
        int outIndex = offset << 1;
        int outEnd = fastEnd << 1;
        while (outIndex < outEnd) {
            int index = position >> 8;
            short sample = samples[index];
            int value = sample + ((samples[index + 1] - sample) * (position & 0xFF) >> 8);
            buffer[outIndex] += value * leftVolume >> 6;
            buffer[outIndex + 1] += value * rightVolume >> 6;
            outIndex += 2;
            position += step;
        }
        if (step != 0) {
            int tailEnd = (outIndex >> 1) + (endPosition - position + step - 1) / step;
            if (tailEnd <= end) {
                end = tailEnd;
            }
        }
        int tailOutEnd = end << 1;
        while (outIndex < tailOutEnd) {
            short sample = samples[position >> 8];
            int value = sample + ((nextSample - sample) * (position & 0xFF) >> 8);
            buffer[outIndex] += value * leftVolume >> 6;
            buffer[outIndex + 1] += value * rightVolume >> 6;
            outIndex += 2;
            position += step;
        }
        stream.position = position;
        return outIndex >> 1;
    }

    // Reads toward lower indices; past the first sample it interpolates from previousSample.
    static int mixBackwardsMonoA(int unused1, int unused2, short[] samples, int[] buffer, int position, int offset, int volume, int unused3, int end, int startPosition, WaveStream stream, int step, int previousSample) {
        if (WaveStream.debug) {
            WaveStream.log("wave_stream.doMixBackwardsMono");
        }
        int fastEnd;
        // With a negative step this counts the frames while position >= startPosition + 256, so
        // samples[index - 1] stays within the range. Example: startPosition 2560, position 3000,
        // step -256 gives -440 / -256 = 1 frame.
        if (step == 0 || (fastEnd = (startPosition + 256 - position + step) / step + offset) > end) {
            fastEnd = end;
        }
        for (; offset < fastEnd; offset++) {
            int index = position >> 8;
            // Interpolates between the sample below and the one at index, weighted by the
            // fraction. A negative step moves the read toward lower indices.
            short sample = samples[index - 1];
            buffer[offset] += ((sample << 8) + (samples[index] - sample) * (position & 0xFF)) * volume >> 6;
            position += step;
        }
        if (step != 0) {
            // Frames left while position >= startPosition. Continuing the example, 2744 gives
            // (2560 - 2744 - 256) / -256 = 1 frame, reading sample 10.
            int tailEnd = (startPosition - position + step) / step + offset;
            if (tailEnd <= end) {
                end = tailEnd;
            }
        }
        for (; offset < end; offset++) {
            // Below the first sample in range there is no lower neighbour in the array, so
            // previousSample stands in for it.
            buffer[offset] += ((previousSample << 8) + (samples[position >> 8] - previousSample) * (position & 0xFF)) * volume >> 6;
            position += step;
        }
        // The position is stored with its fraction. After a full run it lies below startPosition.
        stream.position = position;
        // Returns the absolute frame reached, which is below end when startPosition was passed
        // first.
        return offset;
    }

    static int mixBackwardsMonoB(int unused1, int unused2, short[] samples, int[] buffer, int position, int offset, int volume, int unused3, int end, int startPosition, WaveStream stream, int step, int previousSample) {
        if (WaveStream.debug) {
            WaveStream.log("wave_stream.doMixBackwardsMono");
        }
        int fastEnd;
        if (step == 0 || (fastEnd = (startPosition + 256 - position + step) / step + offset) > end) {
            fastEnd = end;
        }
        for (; offset < fastEnd; offset++) {
            int index = position >> 8;
            short sample = samples[index - 1];
            buffer[offset] += ((sample << 8) + (samples[index] - sample) * (0x34b9ef96 & position)) * volume >> 6;
            position += step;
        }
        if (step != 0) {
            int tailEnd = (startPosition - position + step) / step + offset;
            if (tailEnd <= end) {
                end = tailEnd;
            }
        }
        for (; offset < end; offset++) {
            buffer[offset] += ((previousSample << 8) + (samples[position >> 8] - previousSample) * (position & 0xFF)) * volume >> 6;
            position += step;
        }
        stream.position = position;
        return offset;
    }

    static int mixBackwardsMonoC(int unused1, int unused2, short[] samples, int[] buffer, int position, int offset, int volume, int unused3, int end, int startPosition, WaveStream stream, int step, int previousSample) {
        if (WaveStream.debug) {
            WaveStream.log("wave_stream.doMixBackwardsMono");
        }
        int fastEnd;
        if (step == 0 || (fastEnd = (-1955589508 + startPosition - position + step) / step + offset) > end) {
            fastEnd = end;
        }
        for (; offset < fastEnd; offset++) {
            int index = position >> 8;
            short sample = samples[index - 1];
            buffer[offset] += ((sample << 8) + (samples[index] - sample) * (0x2af7485b & position)) * volume >> 6;
            position += step;
        }
        if (step != 0) {
            int tailEnd = (startPosition - position + step) / step + offset;
            if (tailEnd <= end) {
                end = tailEnd;
            }
        }
        for (; offset < end; offset++) {
            buffer[offset] += ((previousSample << 8) + (samples[position >> 8] - previousSample) * (0xbac8929e & position)) * volume >> 6;
            position += step;
        }
        stream.position = position;
        return offset;
    }

}
