package unnamed;

/**
 * Holds a piecewise-linear curve of (position, level) breakpoints, both in 0–65535, and walks it
 * one sample at a time. The current value is kept in fixed point with 15 fractional bits. 65535 <<
 * 15 = 2147450880 still fits in an int, while a 16-bit shift would overflow.
 */
public class Envelope {

    /**
     * Samples produced since the last reset. When it reaches segmentEnd, the next breakpoint is
     * loaded.
     */
    int sampleCount;

    /**
     * Current value in fixed point (level << 15).
     */
    int level;

    /**
     * Per-sample increment in the same fixed point. It keeps its old value when a segment has zero
     * length.
     */
    int step;

    /**
     * Sample index at which the breakpoint at pointIndex is reached, scaled from its 0–65535
     * position to the duration passed to the stepping method.
     */
    int segmentEnd;

    /**
     * Index of the breakpoint being approached. It never passes pointCount - 1 once clamped.
     */
    int pointIndex;

    /**
     * With the default two points the curve rises from 0 to full level across the whole duration.
     */
    int pointCount = 2;

    int[] positions = new int[2];

    int[] levels = new int[2];

    int startTime;

    int endTime;

    int curveType;

    /**
     * Sets the default ramp so an envelope that is never read still produces output.
     */
    Envelope() {
        positions[0] = 0;
        positions[1] = 65535;
        levels[0] = 0;
        levels[1] = 65535;
    }

    /**
     * Reads, in this order, a byte into curveType, two ints into startTime and endTime, then the
     * point list. The buffer is consumed sequentially, so the order must match the writer.
     */
    final void readEnvelope(PacketBuffer2 buffer) {
        curveType = PacketBuffer2.readUnsignedByte(buffer, (byte) -58);
        startTime = PacketBuffer2.readInt(buffer, 1687107415);
        endTime = PacketBuffer2.readInt(buffer, 1687107415);
        readPoints(buffer);
    }

    /**
     * Same field layout and order as readEnvelope.
     */
    final void readEnvelopeAlt(PacketBuffer2 buffer) {
        curveType = PacketBuffer2.readUnsignedByte(buffer, (byte) -59);
        startTime = PacketBuffer2.readInt(buffer, 1687107415);
        endTime = PacketBuffer2.readInt(buffer, 1687107415);
        readPoints(buffer);
    }

    /**
     * Same field layout and order as readEnvelope.
     */
    final void readEnvelopeB(PacketBuffer2 buffer) {
        curveType = PacketBuffer2.readUnsignedByte(buffer, (byte) -77);
        startTime = PacketBuffer2.readInt(buffer, 1687107415);
        endTime = PacketBuffer2.readInt(buffer, 1687107415);
        readPoints(buffer);
    }

    public static void readEnvelopeInto(Envelope envelope, PacketBuffer2 buffer) {
        if (envelope == null) {
            envelope.readEnvelopeB(buffer);
        }
        // Reads only the point list, replacing both arrays, and leaves the header fields as they
        // were.
        envelope.pointCount = PacketBuffer2.readUnsignedByte(buffer, (byte) 31);
        envelope.positions = new int[envelope.pointCount];
        envelope.levels = new int[envelope.pointCount];

        for (int i = 0; i < envelope.pointCount; i++) {
            envelope.positions[i] = buffer.readUnsignedShort(-369851919);
            envelope.levels[i] = buffer.readUnsignedShort(1668275675);
        }
    }

    /**
     * A count byte (0–255) followed by count pairs of unsigned shorts, position then level. A
     * count of zero leaves both arrays empty, so stepping must not run until a nonempty list is
     * loaded.
     */
    final void readPoints(PacketBuffer2 buffer) {
        pointCount = PacketBuffer2.readUnsignedByte(buffer, (byte) 73);
        positions = new int[pointCount];
        levels = new int[pointCount];

        for (int i = 0; i < pointCount; i++) {
            positions[i] = buffer.readUnsignedShort(-2036590165);
            levels[i] = buffer.readUnsignedShort(-664816595);
        }
    }

    public static void resetState(Envelope envelope) {
        if (envelope == null) {
            envelope.reset();
        }

        // Rewinds playback so the next stepping call starts again at the first point. The
        // breakpoints themselves are kept.
        envelope.segmentEnd = 0;
        envelope.pointIndex = 0;
        envelope.step = 0;
        envelope.level = 0;
        envelope.sampleCount = 0;
    }

    public static void resetStateAlt(Envelope envelope) {
        if (envelope == null) {
            envelope.clearPoints();
        }

        // Same rewind as resetState.
        envelope.segmentEnd = 0;
        envelope.pointIndex = 0;
        envelope.step = 0;
        envelope.level = 0;
        envelope.sampleCount = 0;
    }

    public static void resetStateB(Envelope envelope) {
        if (envelope == null) {
            envelope.reset();
        } else {
            // Same rewind as resetState.
            envelope.segmentEnd = 0;
            envelope.pointIndex = 0;
            envelope.step = 0;
            envelope.level = 0;
            envelope.sampleCount = 0;
        }
    }

    /**
     * Must run before stepping over a new duration, because segmentEnd is measured in samples of
     * the previous duration.
     */
    final void reset() {
        segmentEnd = 0;
        pointIndex = 0;
        step = 0;
        level = 0;
        sampleCount = 0;
    }

    /**
     * Unlike reset, this also zeroes pointCount while leaving level, step and sampleCount
     * untouched.
     */
    final void clearPoints() {
        pointIndex = 0;
        pointCount = 0;
        segmentEnd = 0;
    }

    /**
     * Static form of nextSample. It mutates the given envelope in exactly the same way.
     */
    public static int nextSampleOf(Envelope envelope, int duration) {
        if (envelope.sampleCount >= envelope.segmentEnd) {
            // Snaps level to the breakpoint just reached, then advances to the next one, so
            // rounding error in step never accumulates across segments.
            envelope.level = envelope.levels[envelope.pointIndex++] << 15;
            // Past the last point the index stays on it. Each later call re-enters this branch and
            // snaps to the final level. Because segmentEnd no longer exceeds sampleCount, step is
            // not recomputed, and the returned value therefore holds at the final level.
            if (envelope.pointIndex >= envelope.pointCount) {
                envelope.pointIndex = envelope.pointCount - 1;
            }
            // For example, with the default points and duration 100, 65535 / 65536.0 * 100 is
            // 99.998, truncated to 99.
            envelope.segmentEnd = (int) (envelope.positions[envelope.pointIndex] / 65536.0 * duration);
            if (envelope.segmentEnd > envelope.sampleCount) {
                // Continuing that example: (65535 << 15) / (99 - 0) = 21691423 per sample.
                envelope.step = ((envelope.levels[envelope.pointIndex] << 15) - envelope.level) / (envelope.segmentEnd - envelope.sampleCount);
            }
        }

        envelope.level += envelope.step;
        envelope.sampleCount++;
        // Parsed as (level - step) >> 15, which returns the value before this call's increment. In
        // the example, the first call returns 0 and the second returns 21691423 >> 15 = 661.
        return envelope.level - envelope.step >> 15;
    }

    /**
     * Same computation as nextSampleOf.
     */
    public static int nextSampleOfAlt(Envelope envelope, int duration) {
        if (envelope.sampleCount >= envelope.segmentEnd) {
            envelope.level = envelope.levels[envelope.pointIndex++] << 15;
            if (envelope.pointIndex >= envelope.pointCount) {
                envelope.pointIndex = envelope.pointCount - 1;
            }
            envelope.segmentEnd = (int) (envelope.positions[envelope.pointIndex] / 65536.0 * duration);
            if (envelope.segmentEnd > envelope.sampleCount) {
                envelope.step = ((envelope.levels[envelope.pointIndex] << 15) - envelope.level) / (envelope.segmentEnd - envelope.sampleCount);
            }
        }

        envelope.level += envelope.step;
        envelope.sampleCount++;
        return envelope.level - envelope.step >> 15;
    }

    /**
     * Instance form of the stepping routine. It is meant to be called once per output sample with
     * a fixed duration after reset.
     */
    final int nextSample(int duration) {
        if (sampleCount >= segmentEnd) {
            level = levels[pointIndex++] << 15;
            if (pointIndex >= pointCount) {
                pointIndex = pointCount - 1;
            }
            segmentEnd = (int) (positions[pointIndex] / 65536.0 * duration);
            if (segmentEnd > sampleCount) {
                this.step = ((levels[pointIndex] << 15) - level) / (segmentEnd - sampleCount);
            }
        }

        level += step;
        sampleCount++;
        return level - step >> 15;
    }

    /**
     * Same computation as nextSample.
     */
    final int nextSampleCopy(int duration) {
        if (sampleCount >= segmentEnd) {
            level = levels[pointIndex++] << 15;
            if (pointIndex >= pointCount) {
                pointIndex = pointCount - 1;
            }
            segmentEnd = (int) (positions[pointIndex] / 65536.0 * duration);
            if (segmentEnd > sampleCount) {
                step = ((levels[pointIndex] << 15) - level) / (segmentEnd - sampleCount);
            }
        }

        level += step;
        sampleCount++;
        return level - step >> 15;
    }

    /**
     * Same computation as nextSample.
     */
    final int nextSampleAlt(int duration) {
        if (sampleCount >= segmentEnd) {
            level = levels[pointIndex++] << 15;
            if (pointIndex >= pointCount) {
                pointIndex = pointCount - 1;
            }
            segmentEnd = (int) (positions[pointIndex] / 65536.0 * duration);
            if (segmentEnd > sampleCount) {
                step = ((levels[pointIndex] << 15) - level) / (segmentEnd - sampleCount);
            }
        }

        level += step;
        sampleCount++;
        return level - step >> 15;
    }

    public static int keyHash(CollisionMap2 map) {
        // Java int multiplication wraps modulo 2^32, so large widths give wrapped or negative
        // results.
        return map.width * 1577024656;
    }

    /**
     * Runs the ISAAC initialisation over the generator's 256-word arrays. Eight accumulators are
     * mixed, fed from the seed words, and written into results over two passes.
     */
    public static void scramble(IsaacRandom random) {
        if (random == null) {
            random.scramble();
        } else {
            // ISAAC mixing state, seeded with the golden ratio
            int a = -1640531527;
            int b = -1640531527;
            int c = -1640531527;
            int d = -1640531527;
            int e = -1640531527;
            int f = -1640531527;
            int g = -1640531527;
            int h = -1640531527;

            // Four rounds of the ISAAC mix with no input spread the starting constant unevenly
            // across the eight words before any seed is added.
            for(int i = 0; i < 4; ++i) {
                a ^= b << 11;
                d += a;
                b += c;
                b ^= c >>> 2;
                e += b;
                c += d;
                c ^= d << 8;
                f += c;
                d += e;
                d ^= e >>> 16;
                g += d;
                e += f;
                e ^= f << 10;
                h += e;
                f += g;
                f ^= g >>> 4;
                a += f;
                g += h;
                g ^= h << 8;
                b += g;
                h += a;
                h ^= a >>> 9;
                c += h;
                a += b;
            }

            // First pass: adds each group of eight state words into the accumulators, mixes them,
            // and stores the mixed words into results. Both arrays need at least 256 entries.
            for(int i = 0; i < 256; i += 8) {
                a += random.state[i];
                b += random.state[i + 1];
                c += random.state[i + 2];
                d += random.state[i + 3];
                e += random.state[i + 4];
                f += random.state[i + 5];
                g += random.state[i + 6];
                h += random.state[i + 7];
                a ^= b << 11;
                d += a;
                b += c;
                b ^= c >>> 2;
                e += b;
                c += d;
                c ^= d << 8;
                f += c;
                d += e;
                d ^= e >>> 16;
                g += d;
                e += f;
                e ^= f << 10;
                h += e;
                f += g;
                f ^= g >>> 4;
                a += f;
                g += h;
                g ^= h << 8;
                b += g;
                h += a;
                h ^= a >>> 9;
                c += h;
                a += b;
                random.results[i] = a;
                random.results[i + 1] = b;
                random.results[i + 2] = c;
                random.results[i + 3] = d;
                random.results[i + 4] = e;
                random.results[i + 5] = f;
                random.results[i + 6] = g;
                random.results[i + 7] = h;
            }

            // Second pass: repeats the mix over the words just written, so every result word
            // depends on all seed words rather than only those earlier in the array.
            for(int i = 0; i < 256; i += 8) {
                a += random.results[i];
                b += random.results[i + 1];
                c += random.results[i + 2];
                d += random.results[i + 3];
                e += random.results[i + 4];
                f += random.results[i + 5];
                g += random.results[i + 6];
                h += random.results[i + 7];
                a ^= b << 11;
                d += a;
                b += c;
                b ^= c >>> 2;
                e += b;
                c += d;
                c ^= d << 8;
                f += c;
                d += e;
                d ^= e >>> 16;
                g += d;
                e += f;
                e ^= f << 10;
                h += e;
                f += g;
                f ^= g >>> 4;
                a += f;
                g += h;
                g ^= h << 8;
                b += g;
                h += a;
                h ^= a >>> 9;
                c += h;
                a += b;
                random.results[i] = a;
                random.results[i + 1] = b;
                random.results[i + 2] = c;
                random.results[i + 3] = d;
                random.results[i + 4] = e;
                random.results[i + 5] = f;
                random.results[i + 6] = g;
                random.results[i + 7] = h;
            }

            // After the arrays are filled, control passes to stepChecked and then cursor is set.
            random.stepChecked((byte) -112);
            random.cursor = 406787328;
        }
    }
}
