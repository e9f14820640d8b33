/*
 * Converts 16-bit sample arrays between two rates using a polyphase filter with windowed sinc
 * taps. The constructor reduces the two rates by their greatest common divisor and builds one
 * 14-tap row per phase. Each resample method spreads every input sample over 14 output slots with
 * its phase's row, then steps the output offset and phase by the reduced ratio. When the rates are
 * equal, filterTable stays null, and every method returns its input or length unchanged. The scale
 * methods give the matching output lengths.
 */
import javax.net.ssl.HandshakeCompletedListener;

public class Resampler {
    final static int TAP_COUNT_NINE = 9;
    final static int PHASE_COUNT_SEVEN = 7;
    final static int TAP_WIDTH = 14;
    static Archive2 sharedPool;
    int interpolationFactor;
    int decimationFactor;
    /**
     * Holds interpolation rows of 14 fixed-point taps each, where 65536 means a gain of 1.0. It is
     * left null when both rates are equal.
     */
    int[][] filterTable;

    public Resampler(int inputRate, int outputRate) {
        if (outputRate != inputRate) {
            // Example: 22050 to 44100 has divisor 22050, which gives interpolation 1 and
            // decimation 2. So each input sample advances the output by two slots.
            int divisor = MaskTable.gcd(inputRate, outputRate, (byte) 4);
            int interpolation = inputRate / divisor;
            int decimation = outputRate / divisor;
            this.interpolationFactor = interpolation * 1776884173;
            this.decimationFactor = decimation * -207658861;
            // One row of windowed sinc taps per phase.
            this.filterTable = new int[interpolation][14];

            for (int phase = 0; phase < interpolation; ++phase) {
                int[] taps = this.filterTable[phase];
                // The center for phase p is p / interpolation + 6, so the taps for later phases
                // shift right by a fraction of a slot.
                double center = (double) phase / (double) interpolation + 6.0D;
                // Tap indices outside floor(center - 6) to ceil(center + 7) are clamped to the
                // range 0 to 13, and those taps stay zero.
                int start = (int) Math.floor(center - 7.0D + 1.0D);
                if (start < 0) {
                    start = 0;
                }

                int end = (int) Math.ceil(center + 7.0D);
                if (end > 14) {
                    end = 14;
                }

                // Each tap is scaled by decimation over interpolation, so the sum of the taps
                // tracks the output-to-input ratio.
                for (double ratio = (double) decimation / (double) interpolation; start < end; ++start) {
                    double offset = (double) start - center;
                    double x = 3.141592653589793D * offset;
                    double sinc;
                    // When the argument is within 1e-4 of zero, sin(x)/x is replaced by its limit
                    // of 1, which avoids dividing by nearly zero at the center tap.
                    if (x >= -1.0E-4D) {
                        if (x > 1.0E-4D) {
                            sinc = Math.sin(x) / x * ratio;
                        } else {
                            sinc = ratio;
                        }
                    } else {
                        sinc = Math.sin(x) / x * ratio;
                    }

                    // The weight 0.54 + 0.46·cos has a Hamming shape: 1.0 at the center and
                    // falling toward the edges.
                    double weight = Math.cos(0.2243994752564138D * offset) * 0.46D + 0.54D;
                    // The weight is converted to 16.16 fixed point and rounded to the nearest
                    // integer.
                    taps[start] = (int) Math.floor(sinc * weight * 65536.0D + 0.5D);
                }
            }

        }
    }

    public static int scaleIndex(Resampler resampler, int value) {
        // Maps a position to the output rate as value × decimation / interpolation. The multiply
        // is done in long so that large inputs cannot overflow before the divide.
        return resampler.filterTable != null ? (int) ((long) value * (long) (resampler.decimationFactor * -545473125) / (long) (resampler.interpolationFactor * -364807419)) : value;
    }

    public static void notifyHandshake(ComponentRef ref, HandshakeCompletedListener listener) {
        if (ref == null) {
            return;
        }

    }

    short[] resample(short[] samples) {
        short[] output = samples;

        if (this.filterTable != null) {
            // The extra 14 slots hold the tail of the last sample's taps, since each sample writes
            // up to offset + 13.
            int length = (int) ((long) (this.decimationFactor * -545473125) * (long) samples.length / (long) (this.interpolationFactor * -364807419)) + 14;
            int[] accumulator = new int[length];
            int offset = 0;
            int phase = 0;

            int index;
            for (index = 0; index < samples.length; ++index) {
                int sample = samples[index];
                int[] taps = this.filterTable[phase];

                for (int tap = 0; tap < 14; ++tap) {
                    // Shifting right by 2 leaves the product at 2^14 times the sample value.
                    // Example: a tap of 65536 and a sample of 1000 give 16384000.
                    accumulator[tap + offset] += sample * taps[tap] >> 2;
                }

                // The phase accumulates decimation and carries whole multiples of interpolation
                // into the output offset. This keeps phase in the range 0 to interpolation - 1,
                // which is a valid row of the table.
                int next = phase + this.decimationFactor * -545473125;
                int step = next / (this.interpolationFactor * -364807419);
                offset += step;
                phase = next - this.interpolationFactor * -364807419 * step;
            }

            output = new short[length];

            for (index = 0; index < length; ++index) {
                // Adding 8192 and shifting by 14 divides by 2^14 with rounding. The sum 16384000
                // from the tap example becomes 1000 again.
                int value = accumulator[index] + 8192 >> 14;
                // Results are clamped to the short range instead of wrapping around.
                if (value < -32768) {
                    output[index] = -32768;
                } else if (value > 32767) {
                    output[index] = Short.MAX_VALUE;
                } else {
                    output[index] = (short) value;
                }
            }
        }

        return output;
    }

    /**
     * Scales a length by decimation over interpolation without the 14-slot tail that the resample
     * methods add.
     */
    int scaleLength(int length, byte guard) {
        try {
            if (this.filterTable != null) {
                if (guard >= 0) {
                    throw new IllegalStateException();
                }

                length = (int) ((long) length * (long) (this.decimationFactor * -545473125) / (long) (this.interpolationFactor * -364807419));
            }

            return length;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "el.aj(" + ')');
        }
    }

    /**
     * Same filtering as resample, but it reuses the samples parameter to hold the result.
     */
    short[] resampleShort(short[] samples) {
        if (this.filterTable != null) {
            int length = (int) ((long) (this.decimationFactor * -545473125) * (long) samples.length / (long) (this.interpolationFactor * -364807419)) + 14;
            int[] accumulator = new int[length];
            int offset = 0;
            int phase = 0;

            int index;
            for (index = 0; index < samples.length; ++index) {
                int sample = samples[index];
                int[] taps = this.filterTable[phase];

                for (int tap = 0; tap < 14; ++tap) {
                    accumulator[tap + offset] += sample * taps[tap] >> 2;
                }

                int next = phase + this.decimationFactor * -545473125;
                int step = next / (this.interpolationFactor * -364807419);
                offset += step;
                phase = next - this.interpolationFactor * -364807419 * step;
            }

            samples = new short[length];

            for (index = 0; index < length; ++index) {
                int value = accumulator[index] + 8192 >> 14;
                if (value < -32768) {
                    samples[index] = -32768;
                } else if (value > 32767) {
                    samples[index] = 32767;
                } else {
                    samples[index] = (short) value;
                }
            }
        }

        return samples;
    }

    /**
     * Like scaleLength, but it adds 6 to the scaled length.
     */
    int scaleLengthPadded(int length, int guard) {
        try {
            if (this.filterTable != null) {
                if (guard <= 722802127) {
                    throw new IllegalStateException();
                }

                length = (int) ((long) length * (long) (this.decimationFactor * -545473125) / (long) (this.interpolationFactor * -364807419)) + 6;
            }

            return length;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "el.an(" + ')');
        }
    }

    /**
     * Same algorithm and output length as resample; the result is also clamped to the short range.
     */
    short[] resampleWithPadding(short[] samples, int guard) {
        short[] output = samples;

        try {
            if (this.filterTable != null) {
                if (guard != -1201159595) {
                    throw new IllegalStateException();
                }

                int length = (int) ((long) (this.decimationFactor * -545473125) * (long) samples.length / (long) (this.interpolationFactor * -364807419)) + 14;
                int[] accumulator = new int[length];
                int offset = 0;
                int phase = 0;

                int index;
                for (index = 0; index < samples.length; ++index) {
                    if (guard != -1201159595) {
                        throw new IllegalStateException();
                    }

                    int sample = samples[index];
                    int[] taps = this.filterTable[phase];

                    for (int tap = 0; tap < 14; ++tap) {
                        if (guard != -1201159595) {
                            throw new IllegalStateException();
                        }

                        accumulator[tap + offset] += sample * taps[tap] >> 2;
                    }

                    int next = phase + this.decimationFactor * -545473125;
                    int step = next / (this.interpolationFactor * -364807419);
                    offset += step;
                    phase = next - this.interpolationFactor * -364807419 * step;
                }

                output = new short[length];

                for (index = 0; index < length; ++index) {
                    if (guard != -1201159595) {
                        throw new IllegalStateException();
                    }

                    int value = accumulator[index] + 8192 >> 14;
                    if (value < -32768) {
                        if (guard != -1201159595) {
                            throw new IllegalStateException();
                        }

                        output[index] = -32768;
                    } else if (value > 32767) {
                        if (guard != -1201159595) {
                            throw new IllegalStateException();
                        }

                        output[index] = Short.MAX_VALUE;
                    } else {
                        output[index] = (short) value;
                    }
                }
            }

            return output;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "el.ap(" + ')');
        }
    }
}
