package com.lanvitix.mobile.audio;

/**
 * Converts a wrapping 32-bit playback head into a monotonic count of played
 * PCM frames.
 */
public final class PcmPlaybackCursor {
    private final int frameBytes;
    private final int capacity;
    private int lastHead;
    private long writtenFrames;
    private long playedFrames;

    public PcmPlaybackCursor(int frameBytes, int capacity, int initialHead) {
        // Capacity must hold whole frames. For example, 4-byte frames with a capacity of 4096 give
        // 1024 frames.
        if (frameBytes <= 0 || capacity <= 0 || capacity % frameBytes != 0) {
            throw new IllegalArgumentException("Invalid PCM line capacity");
        }
        this.frameBytes = frameBytes;
        this.capacity = capacity;
        reset(initialHead);
    }

    public synchronized void reset(int initialHead) {
        lastHead = initialHead;
        writtenFrames = 0L;
        playedFrames = 0L;
    }

    public synchronized void wrote(int byteCount) {
        if (byteCount < 0 || byteCount % frameBytes != 0) {
            throw new IllegalArgumentException("Partial PCM frame");
        }
        writtenFrames += byteCount / frameBytes;
    }

    /** @return frames the hardware has reported consuming since reset. */
    public synchronized long played(int absoluteHead) {
        return played(absoluteHead, writtenFrames);
    }

    /** Like {@link #played(int)}, but counts at most {@code submittedFrames} as played. */
    public synchronized long played(int absoluteHead, long submittedFrames) {
        // An unsigned 32-bit difference survives wraparound. A last head of 0xFFFFFFF0 and a new
        // head of 0x10 give a delta of 32.
        long delta = ((long) absoluteHead - (long) lastHead) & 0xffffffffL;
        lastHead = absoluteHead;
        // A larger unsigned delta means the counter went backwards; ignore it
        // rather than turning it into a huge forward frame advance.
        if (delta <= Integer.MAX_VALUE) {
            // The advance is capped at frames both written and submitted but not yet counted, so
            // playedFrames never exceeds min(writtenFrames, submittedFrames).
            playedFrames += Math.min(delta,
                    Math.max(0L, Math.min(writtenFrames, submittedFrames) - playedFrames));
        }
        return playedFrames;
    }

    public synchronized int available(int absoluteHead) {
        long played = played(absoluteHead);
        long bufferedFrames = Math.max(0L, writtenFrames - played);
        // Buffered bytes are capped at capacity, so the free space returned is never negative.
        int bufferedBytes = (int) Math.min((long) capacity, bufferedFrames * frameBytes);
        return (int) Math.max(0L, capacity - bufferedBytes);
    }

    public synchronized int available(int absoluteHead, long submittedFrames) {
        long played = played(absoluteHead, submittedFrames);
        long bufferedFrames = Math.max(0L, writtenFrames - played);
        int bufferedBytes = (int) Math.min((long) capacity, bufferedFrames * frameBytes);
        return (int) Math.max(0L, capacity - bufferedBytes);
    }
}
