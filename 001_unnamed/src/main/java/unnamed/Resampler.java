/*
 * Converts 16-bit PCM sample arrays between two rates with a polyphase filter. The constructor
 * reduces the rate pair by a common divisor and builds one row of 14 fixed-point taps per phase.
 * The resample methods then spread each input sample over 14 output slots, using the row picked by
 * a running phase counter. When the rates are equal no table is built, and the resample and
 * scaling methods return their input unchanged.
 */
package unnamed;

import javax.net.ssl.HandshakeCompletedListener;

public class Resampler {

	static final int PHASE_BITS = 9;
	static final int HALF_TAPS = 7;
	/**
	 * Each input sample writes into this many consecutive output slots, which is why outputs are
	 * padded by this amount.
	 */
	static final int TAP_COUNT = 14;

	static Archive sharedContext;

	/**
	 * Both rates are stored multiplied by one constant, and every read multiplies them by a second
	 * constant before use; any new read or write must keep the same pairing.
	 */
	int inRate;
	int outRate;
	/**
	 * One row per phase; left null when the rates match, which every method checks first.
	 */
	int[][] coefficients;

	public Resampler(int inFreq, int outFreq) {
		if (outFreq != inFreq) {
			int divisor = MaskSet.gcd(inFreq, outFreq, (byte) 4);
			// For example, with inFreq 44100, outFreq 22050 and a divisor of 22050, phases is 2
			// and steps is 1.
			int phases = inFreq / divisor;
			int steps = outFreq / divisor;
			this.inRate = 1776884173 * phases;
			this.outRate = -207658861 * steps;
			this.coefficients = new int[phases][14];
			// Hamming-windowed sinc taps for each phase, in 16.16 fixed point
			for (int phase = 0; phase < phases; phase++) {
				int[] row = this.coefficients[phase];
				// Phase 0 of 2 centres at 6.0 and gets taps 0 to 12, so tap 13 stays 0; phase 1
				// centres at 6.5, and its upper bound of 14 is clamped to TAP_COUNT, keeping every
				// index inside the row.
				double centre = (double) phase / (double) phases + 6.0D;
				int lo = (int) Math.floor(centre - HALF_TAPS + 1.0D);
				if (lo < 0) {
					lo = 0;
				}
				int hi = (int) Math.ceil(centre + HALF_TAPS);
				if (hi > TAP_COUNT) {
					hi = TAP_COUNT;
				}
				double cutoff = (double) steps / (double) phases;
				for (int tap = lo; tap < hi; tap++) {
					double offset = tap - centre;
					double theta = Math.PI * offset;
					double sinc;
					// Near theta 0 the limit value is used instead of dividing by an almost-zero
					// theta.
					if (theta >= -1.0E-4D && theta <= 1.0E-4D) {
						sinc = cutoff;
					} else {
						sinc = Math.sin(theta) / theta * cutoff;
					}
					double window = 0.54D + 0.46D * Math.cos(offset * 0.2243994752564138D);
					// Scaled by 65536 and rounded to nearest, so 1.0 becomes 65536.
					row[tap] = (int) Math.floor(Math.pow(2.0D, 16.0D) * sinc * window + 0.5D);
				}
			}
		}
	}

	short[] resample(short[] samples) {
		short[] out = samples;
		if (this.coefficients != null) {
			// The long product keeps length times rate from overflowing; the TAP_COUNT padding
			// holds the taps of the last samples.
			int totalSamples = (int) ((long) (this.outRate * -545473125) * samples.length / (this.inRate * -364807419)) + TAP_COUNT;
			int[] floatSamples = new int[totalSamples];
			int inIndex = 0;
			int pos = 0;
			int offset = 0;
			for (int i = 0; i < samples.length; i++) {
				short sample = samples[i];
				int[] row = this.coefficients[pos];
				for (int tap = 0; tap < TAP_COUNT; tap++) {
					// The shift by 2 here and the shift by 14 at the end together remove the 16
					// fractional bits of the coefficients.
					floatSamples[offset + tap] += row[tap] * sample >> 2;
				}
				// pos carries the remainder between inputs: offset moves forward by the quotient,
				// and only the remainder is kept as the next row index.
				pos += this.outRate * -545473125;
				inIndex = pos / (this.inRate * -364807419);
				offset += inIndex;
				pos -= (this.inRate * -364807419) * inIndex;
			}
			out = new short[totalSamples];
			for (int i = 0; i < totalSamples; i++) {
				// Adding 8192 rounds to nearest before the shift; results outside the short range
				// are saturated to -32768 or 32767.
				int value = floatSamples[i] + 8192 >> 14;
				if (value < -32768) {
					out[i] = -32768;
				} else if (value > 32767) {
					out[i] = 32767;
				} else {
					out[i] = (short) value;
				}
			}
		}
		return out;
	}

	/**
	 * Same computation and result as resample.
	 */
	short[] resampleClamped(short[] samples) {
		short[] out = samples;
		if (this.coefficients != null) {
			int totalSamples = (int) ((long) (this.outRate * -545473125) * samples.length / (this.inRate * -364807419)) + TAP_COUNT;
			int[] floatSamples = new int[totalSamples];
			int inIndex = 0;
			int pos = 0;
			int offset = 0;
			for (int i = 0; i < samples.length; i++) {
				short sample = samples[i];
				int[] row = this.coefficients[pos];
				for (int tap = 0; tap < TAP_COUNT; tap++) {
					floatSamples[offset + tap] += row[tap] * sample >> 2;
				}
				pos += this.outRate * -545473125;
				inIndex = pos / (this.inRate * -364807419);
				offset += inIndex;
				pos -= (this.inRate * -364807419) * inIndex;
			}
			out = new short[totalSamples];
			for (int i = 0; i < totalSamples; i++) {
				int value = floatSamples[i] + 8192 >> 14;
				if (value < -32768) {
					out[i] = -32768;
				} else if (value > 32767) {
					out[i] = 32767;
				} else {
					out[i] = (short) value;
				}
			}
		}
		return out;
	}

	/**
	 * Same result as resample, but when a table exists it throws IllegalStateException unless
	 * check equals one fixed value; runtime failures are rewrapped with "el.ap()".
	 */
	short[] resampleChecked(short[] samples, int check) {
		short[] out;
		try {
			out = samples;
			if (this.coefficients != null) {
				if (check != -1201159595) {
					throw new IllegalStateException();
				}
				int totalSamples = (int) ((long) (this.outRate * -545473125) * samples.length / (this.inRate * -364807419)) + TAP_COUNT;
				int[] floatSamples = new int[totalSamples];
				int inIndex = 0;
				int pos = 0;
				int offset = 0;
				for (int i = 0; i < samples.length; i++) {
					if (check != -1201159595) {
						throw new IllegalStateException();
					}
					short sample = samples[i];
					int[] row = this.coefficients[pos];
					for (int tap = 0; tap < TAP_COUNT; tap++) {
						if (check != -1201159595) {
							throw new IllegalStateException();
						}
						floatSamples[offset + tap] += row[tap] * sample >> 2;
					}
					pos += this.outRate * -545473125;
					inIndex = pos / (this.inRate * -364807419);
					offset += inIndex;
					pos -= (this.inRate * -364807419) * inIndex;
				}
				out = new short[totalSamples];
				for (int i = 0; i < totalSamples; i++) {
					if (check != -1201159595) {
						throw new IllegalStateException();
					}
					int value = floatSamples[i] + 8192 >> 14;
					if (value < -32768) {
						if (check != -1201159595) {
							throw new IllegalStateException();
						}
						out[i] = -32768;
					} else if (value > 32767) {
						if (check != -1201159595) {
							throw new IllegalStateException();
						}
						out[i] = 32767;
					} else {
						out[i] = (short) value;
					}
				}
			}
		} catch (RuntimeException runtimeException) {
			throw ErrorWrapper.wrap(runtimeException, "el.ap()");
		}
		return out;
	}

	/**
	 * Output length for sampleCount inputs, without the TAP_COUNT padding that resample adds; with
	 * no table the count is returned as is.
	 */
	public static int scaleLength(Resampler resampler, int sampleCount) {
		int scaledLength;
		Resampler resampler1 = resampler;
		if (resampler1.coefficients != null) {
			scaledLength = (int) ((long) sampleCount * (resampler1.outRate * -545473125) / (resampler1.inRate * -364807419));
		} else {
			scaledLength = sampleCount;
		}
		return scaledLength;
	}

	/**
	 * Same scaling as scaleLength; with a table present, a non-negative dummy throws, and failures
	 * are rewrapped with "el.aj()".
	 */
	int scaleCount(int value, byte dummy) {
		try {
			int scaled;
			if (this.coefficients != null) {
				if (dummy >= 0) {
					throw new IllegalStateException();
				}
				scaled = (int) ((long) value * (this.outRate * -545473125) / (this.inRate * -364807419));
			} else {
				scaled = value;
			}
			return scaled;
		} catch (RuntimeException runtimeException) {
			throw ErrorWrapper.wrap(runtimeException, "el.aj()");
		}
	}

	/**
	 * Adds HALF_TAPS - 1, that is 6, to the scaled position, matching the 6.0 tap-centre offset in
	 * the constructor; check must exceed a fixed threshold when a table exists.
	 */
	int scaleSample(int sample, int check) {
		try {
			if (this.coefficients != null) {
				if (check <= 722802127) {
					throw new IllegalStateException();
				}
				return (int) ((long) sample * (this.outRate * -545473125) / (this.inRate * -364807419)) + HALF_TAPS - 1;
			}
			return sample;
		} catch (RuntimeException runtimeException) {
			throw ErrorWrapper.wrap(runtimeException, "el.an()");
		}
	}

	/**
	 * Does nothing, for a null entity as for any other.
	 */
	public static void validateSession(ComponentRef entity, HandshakeCompletedListener listener) {
		{
			if (entity == null) {
				return;
			}
		}
	}
}
