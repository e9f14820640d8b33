/*
 * Pools Packet objects and builds packets whose buffer size depends on an item category's slot
 * limit, plus a separate routine that resamples 16-bit audio. The acquire methods pop from a
 * 300-slot static array and create a new instance when it is empty, while the release and recycle
 * methods push onto it and drop the object once the array is full. createFromSource takes an
 * instance from SizeTier.pollPooled, picks a buffer capacity, attaches the given ISAAC random to
 * the buffer and writes the category index as the first byte.
 */
package unnamed;

public class Packet extends LinkableNode {
    static final int FLAG_ONE = 1;

    public static final int MAX_ENTRIES = 10000;

    static int poolIndex;

    public static final int SIZE_SMALL = 20;

    public static final int SIZE_LARGE = 260;

    static final int SIZE_MEDIUM = 22;

    public static final int LIMIT_LARGE = 42;

    static int checkboxWidth;

    // pool counters are stored scaled by an odd multiplier
    static Packet[] pool = new Packet[300];

    /**
     * Cleared to 0 each time a packet is built from a source.
     */
    public int flags;

    public ItemCategory source;

    /**
     * Holds the source's slotLimit, stored scaled by a constant.
     */
    public int sizeIndex;

    public BitPacketBuffer buffer;

    Packet() {
    }

    public static Packet acquire() {
        // When the scaled count is zero a new Packet is returned; otherwise the count is
        // decremented first and the top entry is returned.
        return -828420271 * poolIndex == 0 ? new Packet() : pool[(poolIndex = poolIndex - 1551619659) * 251904867];
    }

    public static Packet acquireChecked() {
        return poolIndex * 251904867 == 0 ? new Packet() : pool[(poolIndex = poolIndex - 1551619659) * 251904867];
    }

    public static Packet acquireUnsafe() {
        return 251904867 * poolIndex == 0 ? new Packet() : pool[(poolIndex = poolIndex - 1551619659) * 251904867];
    }

    public static Packet createFromSource(ItemCategory source, IsaacRandom random) {
        Packet packet = SizeTier.pollPooled((byte) 117);
        packet.source = source;
        int limit = packet.source.slotLimit;
        // The buffer capacity follows the scaled limit: -1 gives 260 bytes, -2 gives 10000, values
        // up to 18 give 20, and up to 98 give 100. For example, a scaled limit of 18 gets 20
        // bytes, 19 gets 100, and 99 gets 260.
        packet.sizeIndex = limit * 12056767;
        if (limit * -1934804097 == -1) {
            packet.buffer = new BitPacketBuffer(260);
        } else if (limit * -1934804097 == -2) {
            packet.buffer = new BitPacketBuffer(10000);
        } else if (limit * -1934804097 <= 18) {
            packet.buffer = new BitPacketBuffer(20);
        } else if (limit * -1934804097 <= 98) {
            packet.buffer = new BitPacketBuffer(100);
        } else {
            packet.buffer = new BitPacketBuffer(260);
        }

        // The random generator is attached before the first write, so the category byte written
        // next goes through it.
        packet.buffer.setIsaac(random, 45521371);
        BitPacketBuffer.writeByteStatic(packet.buffer, source.index * -1436688485, (byte) 69);
        packet.flags = 0;
        return packet;
    }

    /**
     * Performs the same steps as createFromSource; only the fixed trailing arguments passed to
     * setIsaac and writeByteStatic differ.
     */
    public static Packet createFromSourceAlt(ItemCategory source, IsaacRandom random) {
        Packet packet = SizeTier.pollPooled((byte) 117);
        packet.source = source;
        int limit = packet.source.slotLimit;
        packet.sizeIndex = limit * 12056767;
        if (limit * -1934804097 == -1) {
            packet.buffer = new BitPacketBuffer(260);
        } else if (limit * -1934804097 == -2) {
            packet.buffer = new BitPacketBuffer(10000);
        } else if (limit * -1934804097 <= 18) {
            packet.buffer = new BitPacketBuffer(20);
        } else if (limit * -1934804097 <= 98) {
            packet.buffer = new BitPacketBuffer(100);
        } else {
            packet.buffer = new BitPacketBuffer(260);
        }

        packet.buffer.setIsaac(random, 310859004);
        BitPacketBuffer.writeByteStatic(packet.buffer, source.index * -1436688485, (byte) 115);
        packet.flags = 0;
        return packet;
    }

    /**
     * Returns the input array itself when the resampler has no coefficient table.
     */
    public static short[] resample(Resampler resampler, short[] samples) {
        if (resampler.coefficients != null) {
            // Output length is the scaled outRate times the input length divided by the scaled
            // inRate, plus 14. With rates 2 and 1 and 100 samples that gives 214. The 14 extra
            // slots keep read + i inside the array, since read never exceeds the rounded-down
            // ratio.
            int length = (int) (((long) (resampler.outRate * -545473125) * (long) samples.length) / (long) (resampler.inRate * -364807419)) + 14;
            int[] overflow = new int[length];
            int read = 0;
            int offset = 0;

            int cursor;
            for (cursor = 0; cursor < samples.length; ++cursor) {
                short sample = samples[cursor];
                // offset is the fractional phase between output positions and picks which 14-tap
                // coefficient row weights this sample.
                int[] coeffs = resampler.coefficients[offset];

                for (int i = 0; i < 14; ++i) {
                    overflow[read + i] += sample * coeffs[i] >> 2;
                }

                offset += resampler.outRate * -545473125;
                // The whole-number part of the advanced phase moves the write position, and the
                // remainder stays in offset for the next sample.
                read += offset / (resampler.inRate * -364807419);
                offset %= resampler.inRate * -364807419;
            }

            short[] output = new short[length];

            for (cursor = 0; cursor < length; ++cursor) {
                // Adding 8192 before the 14-bit shift rounds to nearest, so an accumulated 24576
                // gives (24576 + 8192) >> 14 = 2. Results are then clamped to the 16-bit range.
                int sample = overflow[cursor] + 8192 >> 14;
                if (sample < -32768) {
                    output[cursor] = -32768;
                } else if (sample > 32767) {
                    output[cursor] = 32767;
                } else {
                    output[cursor] = (short) sample;
                }
            }

            return output;
        } else {
            return samples;
        }
    }

    public static void release(Packet packet) {
        // A null packet is ignored rather than stored.
        if (packet == null) {
            return;
        }
        // Once the scaled count reaches the pool length the packet is not stored and the pool
        // stays unchanged.
        if (poolIndex * 251904867 < pool.length) {
            pool[(poolIndex = poolIndex + 1551619659) * 251904867 - 1] = packet;
        }

    }

    public static void releaseSafe(Packet packet, byte b) {
        if (packet == null) {
            return;
        }
        try {
            if (poolIndex * 251904867 < pool.length) {
                pool[(poolIndex = poolIndex + 1551619659) * 251904867 - 1] = packet;
            }

        } catch (RuntimeException e) {
            // A RuntimeException is rethrown through ErrorWrapper.wrap, tagged with a fixed
            // location string.
            throw ErrorWrapper.wrap(e, "mk.an()");
        }
    }

    public void recycle() {
        if (poolIndex * 251904867 < pool.length) {
            pool[(poolIndex = poolIndex + 1551619659) * 251904867 - 1] = this;
        }

    }

    public void returnToPool(byte b) {
        try {
            if (poolIndex * 251904867 < pool.length) {
                pool[(poolIndex = poolIndex + 1551619659) * 251904867 - 1] = this;
            }

        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "mk.an()");
        }
    }
}
