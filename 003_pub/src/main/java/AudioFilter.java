/*
 * Parses a two-channel filter description from a Buffer and turns it into polynomial coefficients
 * for a position f between a start state and an end state. Each channel has sections, each with
 * start and end frequency and attenuation values, plus one gain range for the whole filter. The
 * read methods fill these per-instance arrays, and the coefficient methods interpolate them by f.
 * Results go into static arrays and static gain fields shared by every instance, so each
 * coefficient call overwrites the previous output. gainScale and gainFixed are refreshed only by a
 * channel 0 call.
 */
import java.util.BitSet;

public class AudioFilter {
    static final float BASE_FREQ_HZ = 32.703197F;
    static final float MAX_GAIN = 100.0F;
    static final float MAX_DB = 8.0F;
    /**
     * Linear gain from the interpolated gain range. It is set only when coefficients are computed
     * for channel 0 and is multiplied into channel 0's coefficients.
     */
    static float gainScale;
    /**
     * gainScale in 16.16 fixed point, truncated; a gain of 0.1 gives 6553.
     */
    static int gainFixed;
    static final int SECTION_COUNT = 4;
    /**
     * Per channel, up to eight polynomial coefficients, two per section, with the implied leading
     * 1 left out. Being static, they are shared by all instances and overwritten by each
     * coefficient call.
     */
    static float[][] coefficients = new float[2][8];
    /**
     * Fixed-point copy of coefficients: each value times 65536, truncated toward zero, so -1.5
     * becomes -98304.
     */
    static int[][] fixedCoefficients = new int[2][8];
    /**
     * Number of sections per channel, taken from the high and low nibble of the first byte read.
     */
    int[] sectionCounts = new int[2];
    /**
     * Indexed [channel][0 = start, 1 = end][section]; raw unsigned 16-bit values.
     */
    int[][][] frequencies = new int[2][2][4];
    int[][][] attenuations = new int[2][2][4];
    /**
     * Raw start and end of the gain, read as unsigned 16-bit values and zeroed when the flags byte
     * is zero.
     */
    int[] gainRange = new int[2];

    AudioFilter() {
    }

    /**
     * Raises 2 to f, multiplies by BASE_FREQ_HZ and by π/11025; f = 4 gives 16 × 32.703197 ≈
     * 523.25, then ≈ 0.1491.
     */
    static float cutoffHz(float f) {
        return (float) Math.pow(2.0D, f) * BASE_FREQ_HZ * 3.1415927F / 11025.0F;
    }

    /**
     * Same formula as cutoffHz; frequencyScaled uses it.
     */
    static float cutoffHzScaled(float f) {
        return (float) Math.pow(2.0D, f) * BASE_FREQ_HZ * 3.1415927F / 11025.0F;
    }

    /**
     * Reads bits as a flattened four-dimensional grid at index x*stepX + y*stepY + z*stepZ + w;
     * with steps 64, 16, 4 the point (1, 2, 3, 1) maps to bit 109.
     */
    public static boolean isBandSet(BitGrid ray, BitSet bits, int x, int y, int z, int w) {
        if (ray == null) {
            ray.mark(bits, x, x, x, x);
        }
        return bits.get(x * ray.stepX + y * ray.stepY + z * ray.stepZ + w);
    }

    /**
     * Multiplies lineIndex by a fixed constant, with int overflow wrapping.
     */
    public static int getRawValue(LineRecord line) {
        return line.lineIndex * -1940174109;
    }

    /**
     * Interpolates the section's attenuation at f (0 gives start, 1 gives end) and treats value ×
     * 0.0015258789 as decibels, returning 1 - 10^(-dB/20). A raw 13107 is about 20 dB, giving 1 -
     * 0.1 = 0.9. The instance linearLevel methods use the same formula.
     */
    public static float attenuation(AudioFilter filter, int channel, int section, float f) {
        if (filter == null) {
            return filter.linearLevelMixed(channel, channel, f);
        }
        return 1.0F - (float) Math.pow(10.0D, -((filter.attenuations[channel][0][section] + f * (filter.attenuations[channel][1][section] - filter.attenuations[channel][0][section])) * 0.0015258789F) / 20.0F);

    }

    /**
     * Same result as attenuation, computed on this instance.
     */
    float linearLevelAu(int channel, int section, float f) {
        return 1.0F
                - (float) Math.pow(10.0D, -((this.attenuations[channel][0][section] + f * (this.attenuations[channel][1][section] - this.attenuations[channel][0][section])) * 0.0015258789F) / 20.0F);

    }

    // Reads the section counts, the gain range and the start/end parameters of every section.
    final void readBands(Buffer buf, Decoder decoder) {
        // The high nibble is channel 0's section count and the low nibble is channel 1's, so 0x21
        // gives two and one. A zero byte means no sections and nothing more is read.
        int flags = Buffer.readUnsignedByte(buf, (byte) -6);
        this.sectionCounts[0] = (flags >> 4);
        this.sectionCounts[1] = (flags & 0xF);
        // Stream order after the flags byte: gain start, gain end, a mask byte, start
        // frequency/attenuation pairs for every section of channel 0 then channel 1, then end
        // pairs only for masked sections.
        if (flags != 0) {
            this.gainRange[0] = buf.readUnsignedShort(970311733);
            this.gainRange[1] = buf.readUnsignedShort(-2113491527);
            int mask = Buffer.readUnsignedByte(buf, (byte) 76);
            // All start pairs must be read before any end pair; merging these loops would misread
            // the stream.
            for (int channel = 0; channel < 2; channel++) {
                for (int section = 0; section < this.sectionCounts[channel]; section++) {
                    this.frequencies[channel][0][section] = buf.readUnsignedShort(1871743364);
                    this.attenuations[channel][0][section] = buf.readUnsignedShort(-335966927);

                }

            }

            for (int channel = 0; channel < 2; channel++) {
                for (int section = 0; section < this.sectionCounts[channel]; section++) {
                    // Channel 0 section s tests bit s, and channel 1 section s tests bit 4+s, so
                    // channel 1 section 2 tests 0x40. A clear bit copies start into end, so
                    // interpolating by f gives a constant.
                    if ((1 << channel * 4 << section & mask) != 0) {
                        this.frequencies[channel][1][section] = buf.readUnsignedShort(638047569);
                        this.attenuations[channel][1][section] = buf.readUnsignedShort(-1154707754);

                    } else {
                        this.frequencies[channel][1][section] = this.frequencies[channel][0][section];
                        this.attenuations[channel][1][section] = this.attenuations[channel][0][section];

                    }

                }

            }

            // The buffer is passed on to decoder.decode only when some section has its own end
            // values or the gain start and end differ, and only after all band data is read.
            if ((mask != 0) || (this.gainRange[1] != this.gainRange[0])) {
                decoder.decode(buf);
            }

        } else {
            // With both section counts zero, a zeroed gain range makes gainScale exactly 1 at any
            // f (gainFixed 65536).
            int[] range = this.gainRange;
            this.gainRange[1] = 0;
            range[0] = 0;

        }

    }

    /**
     * Interpolates the frequency at f, divides by 8192 (× 0.00012207031) and uses the result as
     * the exponent for cutoffHz; a raw 32768 gives 4, then ≈ 0.1491.
     */
    float frequencyAt(int channel, int section, float f) {
        return cutoffHz((this.frequencies[channel][0][section] + f * (this.frequencies[channel][1][section] - this.frequencies[channel][0][section])) * 0.00012207031F);
    }

    float linearLevelMixed(int channel, int section, float f) {
        return 1.0F
                - (float) Math.pow(10.0D, -((this.attenuations[channel][0][section] + f * (this.attenuations[channel][1][section] - this.attenuations[channel][0][section])) * 0.0015258789F) / 20.0F);
    }

    // Multiplies out the second-order sections into one polynomial and stores a 16.16 fixed-point copy.
    int updateFilter(int channel, float f) {
        int index = 0;
        // Gain is computed only for channel 0: interpolated range × 0.0030517578 is taken as dB,
        // and gainScale = 0.1^(dB/20). A raw 6554 at both ends is ≈ 20 dB, giving 0.1 and
        // gainFixed 6553.
        if (channel == 0) {
            gainScale = (float) Math.pow(0.1D, (this.gainRange[0] + (this.gainRange[1] - this.gainRange[0]) * f) * 0.0030517578F / 20.0F);
            gainFixed = (int) (gainScale * 65536.0F);
        }
        // With no sections this returns 0 and leaves the static coefficient arrays untouched.
        if (this.sectionCounts[channel] == 0) {
            return 0;
        }
        // The first section seeds the polynomial 1 + a1·z^-1 + a2·z^-2, with a1 = -2·r·cos(θ) and
        // a2 = r². Here r comes from attenuation and θ comes from FilterMath.interpolateSample.
        float att = attenuation(this, channel, 0, f);
        coefficients[channel][0] = (att * -2.0F * (float) Math.cos(FilterMath.interpolateSample(this, channel, 0, f)));
        coefficients[channel][1] = (att * att);
        // Each further section multiplies the current polynomial by (1 + a1·z^-1 + a2·z^-2). pair
        // equals the current degree, so the two new highest coefficients are written first.
        for (int section = 1; section < this.sectionCounts[channel]; section++) {
            float att1 = attenuation(this, channel, section, f);
            float a1 = att1 * -2.0F * (float) Math.cos(FilterMath.interpolateSample(this, channel, section, f));
            float a2 = att1 * att1;
            int pair = section * 2;
            coefficients[channel][pair + 1] = (coefficients[channel][(pair - 1)] * a2);
            coefficients[channel][pair] = (coefficients[channel][(pair - 1)] * a1 + coefficients[channel][(pair - 2)] * a2);
            // Runs from high to low index so that c[j-1] and c[j-2] still hold the previous
            // polynomial when c[j] changes. For sections (p1,q1) and (p2,q2) the result is p1+p2,
            // q1+p1p2+q2, p1q2+q1p2, q1q2.
            for (int j = pair - 1; j >= 2; j--) {
                coefficients[channel][j] += coefficients[channel][(j - 1)] * a1 + coefficients[channel][(j - 2)] * a2;
            }
            // Index 1 also gets a2 times the implied leading 1; index 0 only gains the a1 term.
            coefficients[channel][1] += coefficients[channel][0] * a1 + a2;
            coefficients[channel][0] += a1;
        }
        // Only channel 0's coefficients take the gain; channel 1 stays unscaled.
        if (channel == 0) {
            for (int section = 0; section < this.sectionCounts[0] * 2; section++) {
                coefficients[0][section] *= gainScale;
            }

        }
        // Converts exactly the 2·count coefficients in use; higher slots keep older values.
        while (index < this.sectionCounts[channel] * 2) {
            fixedCoefficients[channel][index] = ((int) (coefficients[channel][index] * 65536.0F));
            index++;
        }
        // Number of coefficients produced, two per section.
        return this.sectionCounts[channel] * 2;

    }

    float linearLevelAtt(int channel, int section, float f) {
        return 1.0F
                - (float) Math.pow(10.0D, -((this.attenuations[channel][0][section] + f * (this.attenuations[channel][1][section] - this.attenuations[channel][0][section])) * 0.0015258789F) / 20.0F);
    }

    /**
     * Parses the same layout as readBands, including the zero-flags case.
     */
    final void readChannelBands(Buffer buf, Decoder decoder) {
        int flags = Buffer.readUnsignedByte(buf, (byte) 29);
        this.sectionCounts[0] = (flags >> 4);
        this.sectionCounts[1] = (flags & 0xF);
        if (flags != 0) {
            this.gainRange[0] = buf.readUnsignedShort(-61059303);
            this.gainRange[1] = buf.readUnsignedShort(69966123);
            int mask = Buffer.readUnsignedByte(buf, (byte) 37);
            for (int channel = 0; channel < 2; channel++) {
                for (int section = 0; section < this.sectionCounts[channel]; section++) {
                    this.frequencies[channel][0][section] = buf.readUnsignedShort(354851850);
                    this.attenuations[channel][0][section] = buf.readUnsignedShort(-1909707187);

                }

            }

            for (int channel = 0; channel < 2; channel++) {
                for (int section = 0; section < this.sectionCounts[channel]; section++) {
                    if ((1 << channel * 4 << section & mask) != 0) {
                        this.frequencies[channel][1][section] = buf.readUnsignedShort(1745104144);
                        this.attenuations[channel][1][section] = buf.readUnsignedShort(-877597568);

                    } else {
                        this.frequencies[channel][1][section] = this.frequencies[channel][0][section];
                        this.attenuations[channel][1][section] = this.attenuations[channel][0][section];

                    }

                }

            }

            if ((mask != 0) || (this.gainRange[1] != this.gainRange[0])) {
                decoder.decode(buf);
            }

        } else {
            int[] range = this.gainRange;
            this.gainRange[1] = 0;
            range[0] = 0;

        }

    }

    /**
     * Same as frequencyAt, but through cutoffHzScaled, which applies the same formula.
     */
    float frequencyScaled(int channel, int section, float f) {
        return cutoffHzScaled((this.frequencies[channel][0][section] + f * (this.frequencies[channel][1][section] - this.frequencies[channel][0][section])) * 0.00012207031F);
    }

    float linearLevelAt(int channel, int section, float f) {
        return 1.0F
                - (float) Math.pow(10.0D, -((this.attenuations[channel][0][section] + f * (this.attenuations[channel][1][section] - this.attenuations[channel][0][section])) * 0.0015258789F) / 20.0F);
    }

    /**
     * Same layout as readBands. range aliases gainRange, so writes through either name reach the
     * same array.
     */
    final void readGainRange(Buffer buf, Decoder decoder) {
        int flags = Buffer.readUnsignedByte(buf, (byte) -6);
        this.sectionCounts[0] = (flags >> 4);
        this.sectionCounts[1] = (flags & 0xF);
        int[] range = this.gainRange;
        if (flags != 0) {
            range[0] = buf.readUnsignedShort(457212538);
            this.gainRange[1] = buf.readUnsignedShort(849373553);
            int mask = Buffer.readUnsignedByte(buf, (byte) 23);
            for (int channel = 0; channel < 2; channel++) {
                for (int section = 0; section < this.sectionCounts[channel]; section++) {
                    this.frequencies[channel][0][section] = buf.readUnsignedShort(1752373818);
                    this.attenuations[channel][0][section] = buf.readUnsignedShort(276271334);

                }

            }

            for (int channel = 0; channel < 2; channel++) {
                for (int section = 0; section < this.sectionCounts[channel]; section++) {
                    if ((1 << channel * 4 << section & mask) != 0) {
                        this.frequencies[channel][1][section] = buf.readUnsignedShort(-2043435381);
                        this.attenuations[channel][1][section] = buf.readUnsignedShort(-1954148875);

                    } else {
                        this.frequencies[channel][1][section] = this.frequencies[channel][0][section];
                        this.attenuations[channel][1][section] = this.attenuations[channel][0][section];

                    }

                }

            }

            if ((mask != 0) || (this.gainRange[1] != this.gainRange[0])) {
                decoder.decode(buf);
            }

        } else {
            this.gainRange[1] = 0;
            range[0] = 0;

        }

    }

    /**
     * Same algorithm and outputs as updateFilter, writing the same static arrays and gain fields.
     */
    int computeCoefficients(int channel, float f) {
        int index = 0;
        if (channel == 0) {
            gainScale = (float) Math.pow(0.1D, (this.gainRange[0] + (this.gainRange[1] - this.gainRange[0]) * f) * 0.0030517578F / 20.0F);
            gainFixed = (int) (gainScale * 65536.0F);
        }
        if (this.sectionCounts[channel] == 0) {
            return 0;
        }
        float att = attenuation(this, channel, 0, f);
        coefficients[channel][0] = (att * -2.0F * (float) Math.cos(FilterMath.interpolateSample(this, channel, 0, f)));
        coefficients[channel][1] = (att * att);
        for (int section = 1; section < this.sectionCounts[channel]; section++) {
            float att1 = attenuation(this, channel, section, f);
            float a1 = att1 * -2.0F * (float) Math.cos(FilterMath.interpolateSample(this, channel, section, f));
            float a2 = att1 * att1;
            int pair = section * 2;
            coefficients[channel][pair + 1] = (coefficients[channel][(pair - 1)] * a2);
            coefficients[channel][pair] = (coefficients[channel][(pair - 1)] * a1 + coefficients[channel][(pair - 2)] * a2);
            for (int j = pair - 1; j >= 2; j--) {
                coefficients[channel][j] += coefficients[channel][(j - 1)] * a1 + coefficients[channel][(j - 2)] * a2;
            }
            coefficients[channel][1] += coefficients[channel][0] * a1 + a2;
            coefficients[channel][0] += a1;
        }
        if (channel == 0) {
            for (int section = 0; section < this.sectionCounts[0] * 2; section++) {
                coefficients[0][section] *= gainScale;
            }

        }
        while (index < this.sectionCounts[channel] * 2) {
            fixedCoefficients[channel][index] = ((int) (coefficients[channel][index] * 65536.0F));
            index++;
        }
        return this.sectionCounts[channel] * 2;

    }
}
