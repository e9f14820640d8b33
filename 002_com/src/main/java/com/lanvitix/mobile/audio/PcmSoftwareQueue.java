/*
 * Stages PCM bytes in a fixed ring buffer before they reach hardware. What it accepts is bounded
 * both by its own free space and by the free space PcmPlaybackCursor reports for the hardware
 * line. The expected cycle is offer to copy whole frames in, peek to copy out the oldest bytes
 * without consuming them, then submitted with the count the hardware actually took. The running
 * submitted total, in frames, caps how many frames the cursor may count as played.
 */
package com.lanvitix.mobile.audio;

/** Bounded PCM ring buffer whose free space follows the hardware
 *  playback head. */
public final class PcmSoftwareQueue {
    private final PcmPlaybackCursor cursor;
    private final byte[] bytes;
    private final int frameBytes;
    private int read, size;
    private long accepted, submitted;

    public PcmSoftwareQueue(int frameBytes, int capacityBytes, int initialHead) {
        cursor = new PcmPlaybackCursor(frameBytes,
                capacityBytes, initialHead);
        this.frameBytes = frameBytes;
        bytes = new byte[capacityBytes];
    }

    public int available(int head) {
        return cursor.available(head, submitted / frameBytes);
    }

    /** Frames the hardware has reported playing. */
    public long played(int head) {
        return cursor.played(head, submitted / frameBytes);
    }

    public int pending() {
        return size;
    }

    public long accepted() {
        return accepted;
    }

    public long submitted() {
        return submitted;
    }

    public int offer(byte[] source, int offset, int count, int hardwareHead) {
        if (source == null) throw new NullPointerException("PCM data");
        if (offset < 0 || count < 0 || offset > source.length - count)
            throw new IndexOutOfBoundsException();
        if (count % frameBytes != 0) throw new IllegalArgumentException("Partial PCM frame");
        // accept is the smallest of count, ring free space and cursor space; with 4-byte frames,
        // count 16 and 8 bytes free in the ring, 8 bytes are taken.
        int accept = Math.min(count, Math.min(bytes.length - size, available(hardwareHead)));
        accept -= accept % frameBytes;
        // The write can wrap, so it is split at the array end: capacity 16, read 12, size 0 and 8
        // bytes puts 4 at index 12 and 4 at index 0.
        int write = (read + size) % bytes.length;
        int first = Math.min(accept, bytes.length - write);
        System.arraycopy(source, offset, bytes, write, first);
        System.arraycopy(source, offset + first, bytes, 0, accept - first);
        size += accept;
        accepted += accept;
        cursor.wrote(accept);
        return accept;
    }

    /**
     * Nothing is consumed here; until submitted reports what the hardware took, the next peek
     * returns the same bytes.
     */
    public int peek(byte[] target) {
        int bytesToPeek = Math.min(target.length, size);
        bytesToPeek -= bytesToPeek % frameBytes;
        int first = Math.min(bytesToPeek, bytes.length - read);
        System.arraycopy(bytes, read, target, 0, first);
        System.arraycopy(bytes, 0, target, first, bytesToPeek - first);
        return bytesToPeek;
    }

    public void submitted(int byteCount) {
        if (byteCount < 0 || byteCount > size || byteCount % frameBytes != 0)
            throw new IllegalArgumentException("Invalid actual hardware write");
        read = (read + byteCount) % bytes.length;
        size -= byteCount;
        submitted += byteCount;
    }

    public void reset(int hardwareHead) {
        read = size = 0;
        accepted = submitted = 0L;
        cursor.reset(hardwareHead);
    }
}
