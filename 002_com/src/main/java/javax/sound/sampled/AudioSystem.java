/*
 * Supplies playback lines for a javax.sound.sampled subset by pairing a bounded software PCM queue
 * with an Android AudioTrack in stream mode. getLine hands out a closed line, and open checks for
 * 16-bit signed little-endian mono or stereo before it starts a daemon pump thread. Callers of
 * write fill the queue under the state lock. The pump moves queued bytes to the track in
 * non-blocking chunks and watches the playback head for stalls. The io lock covers changes to the
 * track and device writes, while state guards every field and carries the wait/notify traffic
 * between writers and the pump. open must come before start, stop, write, flush and the position
 * queries, which throw once the line is closed or has failed.
 */
package javax.sound.sampled;

import android.media.AudioTrack;
import android.os.Build;
import android.util.Log;

import com.lanvitix.mobile.audio.PcmMasterVolume;
import com.lanvitix.mobile.audio.PcmSoftwareQueue;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/** Android implementation of the javax.sound.sampled PCM playback API subset. */
public final class AudioSystem {
    private AudioSystem() {}

    /**
     * Succeeds only for a DataLine.Info whose line class is exactly SourceDataLine; the returned
     * line is not yet open.
     */
    public static Line getLine(Line.Info info) throws LineUnavailableException {
        if (!(info instanceof DataLine.Info) || info.getLineClass() != SourceDataLine.class) {
            throw new LineUnavailableException("Only actual SourceDataLine playback is supported");
        }
        return new AndroidSourceLine((DataLine.Info) info);
    }

    /** SourceDataLine backed by a software PCM queue and an Android AudioTrack. */
    private static final class AndroidSourceLine implements SourceDataLine {
        /**
         * Guards every mutable field below and is the monitor that writers and the pump wait on
         * and notify.
         */
        private final Object state = new Object();
        /**
         * Where both locks are held, io is always taken first and state second.
         */
        private final Object io = new Object();
        private final DataLine.Info info;
        private AudioTrack track;
        private AudioFormat format;
        /**
         * Starts true, so a line cannot be used until open succeeds.
         */
        private boolean closed = true;
        private boolean active;
        /**
         * Virtual buffer size in bytes reported by getBufferSize and given to the software queue
         * as its size.
         */
        private int capacity;
        /**
         * Device buffer size in bytes, the track's minimum rounded up to whole frames.
         */
        private int deviceBytes;
        /**
         * open, flush and close each bump this, so a blocked write returns its partial count
         * instead of going on after the queue was reset.
         */
        private long epoch;
        /**
         * Identifies the current open; a pump started for an older value exits at its next check.
         */
        private long lineGeneration;
        /**
         * Time and played-frame count of the last observed head movement, the baseline for the
         * stall check in pump.
         */
        private long lastPlayedAt;
        private long lastPlayed;
        /**
         * Time of the last progress log, spacing those logs at least five seconds apart.
         */
        private long lastProgressLog;
        /**
         * Each flag lets its log line fire only for the first nonzero PCM of an open.
         */
        private boolean nonzeroQueued;
        private boolean nonzeroSubmitted;
        private PcmSoftwareQueue queue;
        /**
         * Set by the pump when it fails; require rethrows it to later callers until a close and
         * fresh open clear it.
         */
        private RuntimeException failure;
        private Thread worker;

        /**
         * Format and capacity start from the info and are replaced by whatever a successful open
         * requests.
         */
        AndroidSourceLine(DataLine.Info info) {
            this.info = info;
            this.format = info.getFormats()[0];
            this.capacity = info.getMaxBufferSize();
        }

        @Override public void open() throws LineUnavailableException { open(format, capacity); }
        @Override public void open(AudioFormat requested) throws LineUnavailableException { open(requested, capacity); }

        @Override
        public void open(AudioFormat requested, int bufferBytes) throws LineUnavailableException {
            // Holding io keeps a concurrent close or a second open from interleaving with setup.
            synchronized (io) {
                synchronized (state) { if (!closed) throw new IllegalStateException("PCM line is already open"); }
                // For example, 44100 Hz stereo passes only with bufferBytes divisible by 4, and a
                // rate such as 22050.5 fails the integral-rate check.
                if (requested == null
                        || requested.getSampleSizeInBits() != 16
                        || !requested.isSigned()
                        || requested.isBigEndian()
                        || requested.getChannels() < 1
                        || requested.getChannels() > 2
                        || bufferBytes <= 0
                        || bufferBytes % requested.getFrameSize() != 0
                        || requested.getSampleRate() != (int) requested.getSampleRate()) {
                    throw new LineUnavailableException("Original signed16-bit mono/stereo PCM required");
                }
                int channelMask = requested.getChannels() == 2
                        ? android.media.AudioFormat.CHANNEL_OUT_STEREO
                        : android.media.AudioFormat.CHANNEL_OUT_MONO;
                int rate = (int) requested.getSampleRate();
                int bytesPerFrame = requested.getFrameSize();
                int minimumBuffer = AudioTrack.getMinBufferSize(
                        rate, channelMask, android.media.AudioFormat.ENCODING_PCM_16BIT);
                // A non-positive result is the platform's error signal that this rate and channel
                // layout cannot be played.
                if (minimumBuffer <= 0) {
                    throw new LineUnavailableException("Device cannot play the original PCM rate");
                }
                AudioTrack created = null;
                try {
                    // Rounds the minimum up to whole frames: with 4-byte frames, 7058 becomes 7058
                    // + (4 - 2) % 4 = 7060, while an exact multiple stays the same because of the
                    // outer modulo.
                    int deviceCapacity = minimumBuffer
                            + ((bytesPerFrame - minimumBuffer % bytesPerFrame) % bytesPerFrame);
                    // Below API 31 the virtual capacity must cover the device buffer.
                    if (Build.VERSION.SDK_INT < 31 && bufferBytes < deviceCapacity) {
                        throw new IllegalStateException(
                                "Native virtual capacity is below the device startup threshold");
                    }
                    created = new AudioTrack(
                            android.media.AudioManager.STREAM_MUSIC,
                            rate,
                            channelMask,
                            android.media.AudioFormat.ENCODING_PCM_16BIT,
                            deviceCapacity,
                            AudioTrack.MODE_STREAM);
                    // An AudioTrack can be constructed without throwing and still be unusable;
                    // this check sends that case to the cleanup path.
                    if (created.getState() != AudioTrack.STATE_INITIALIZED) {
                        throw new IllegalStateException("AudioTrack did not initialize");
                    }
                    if (Build.VERSION.SDK_INT >= 24) {
                        // Asks for the whole rounded capacity in frames, and never fewer than one.
                        created.setBufferSizeInFrames(Math.max(1, deviceCapacity / bytesPerFrame));
                    }
                    // Playback starts once the smaller of the virtual and device capacities is buffered.
                    if (Build.VERSION.SDK_INT >= 31) {
                        // Example: bufferBytes 8192, deviceCapacity 7060 and 4-byte frames give
                        // min(2048, 1765) = 1765 frames.
                        int threshold = Math.max(1, Math.min(
                                bufferBytes / bytesPerFrame,
                                deviceCapacity / bytesPerFrame));
                        if (created.setStartThresholdInFrames(threshold) <= 0) {
                            throw new IllegalStateException("AudioTrack startup threshold was rejected");
                        }
                    }
                    // Registers the track for master volume control.
                    PcmMasterVolume.register(created);
                    // All fields are published together under state, so callers and the pump never
                    // see a half-opened line; the queue is anchored at the track's current head.
                    synchronized (state) {
                        track = created;
                        format = requested;
                        capacity = bufferBytes;
                        deviceBytes = deviceCapacity;
                        queue = new PcmSoftwareQueue(
                                bytesPerFrame,
                                bufferBytes,
                                track.getPlaybackHeadPosition());
                        closed = false;
                        // A new line starts paused; the pump submits nothing until start.
                        active = false;
                        failure = null;
                        epoch++;
                        nonzeroQueued = false;
                        nonzeroSubmitted = false;
                        lastProgressLog = 0L;
                        // The pump captures this value, so a thread left over from an earlier open
                        // stops by itself.
                        long generation = ++lineGeneration;
                        worker = new Thread(
                                () -> pump(generation),
                                "LanvitixPcmPlayback");
                        // Daemon, so a line that is never closed does not keep the VM alive.
                        worker.setDaemon(true);
                        worker.start();
                    }
                    Log.i("LanvitixAudio", "Original engine PCM queue opened: rate="
                            + rate + ", channels=" + requested.getChannels()
                            + ", virtualBytes=" + bufferBytes
                            + ", deviceBytes=" + deviceCapacity);
                } catch (RuntimeException exception) {
                    // Any failure after the track exists unregisters and releases it, leaves the
                    // line closed, and reports only the exception's class name.
                    if (created != null) {
                        PcmMasterVolume.unregister(created);
                        created.release();
                    }
                    synchronized (state) {
                        track = null;
                        closed = true;
                    }
                    throw new LineUnavailableException("AudioTrack queue initialization failed: "
                            + exception.getClass().getSimpleName());
                }
            }
        }

        @Override
        public void start() {
            synchronized (io) {
                synchronized (state) {
                    require();
                    track.play();
                    active = true;
                    // Resetting the stall baseline to the current head keeps time spent paused
                    // from counting as a stall; notifyAll wakes the pump to start submitting.
                    lastPlayedAt = System.currentTimeMillis();
                    lastPlayed = queue.played(track.getPlaybackHeadPosition());
                    state.notifyAll();
                }
            }
        }

        @Override
        public void stop() {
            synchronized (io) {
                synchronized (state) {
                    require();
                    // Pausing keeps both queued and device-buffered PCM; only flush discards it.
                    track.pause();
                    active = false;
                    state.notifyAll();
                }
            }
        }

        @Override
        public boolean isActive() { synchronized (state) { return !closed && failure == null && active; } }
        @Override
        public boolean isOpen() { synchronized (state) { return !closed; } }
        @Override public Line.Info getLineInfo() { return info; }
        @Override public AudioFormat getFormat() { synchronized (state) { return format; } }
        @Override public int getBufferSize() { synchronized (state) { return capacity; } }

        @Override
        public int available() {
            synchronized (state) {
                require();
                // Free space is worked out by the queue from the current head, so it grows as the
                // device plays.
                return queue.available(track.getPlaybackHeadPosition());
            }
        }

        @Override
        public long getLongFramePosition() {
            synchronized (state) {
                require();
                // Frames played since open, derived by the queue from the track's head position.
                return queue.played(track.getPlaybackHeadPosition());
            }
        }

        @Override
        public int write(byte[] data, int offset, int length) {
            if (data == null) throw new NullPointerException("PCM data");
            // Comparing against data.length - length avoids the int overflow that offset + length
            // could reach.
            if (offset < 0 || length < 0 || offset > data.length - length) {
                throw new IndexOutOfBoundsException();
            }
            synchronized (state) {
                require();
                // Only whole frames are taken; 6 bytes of 16-bit stereo (4-byte frames) is
                // rejected.
                if (length % format.getFrameSize() != 0) throw new IllegalArgumentException("Partial PCM frame");
                // If flush, close or a reopen happens while this write is blocked, the write ends
                // with the count written so far.
                long startEpoch = epoch;
                int written = 0;
                while (written < length) {
                    // Checked on every pass, because wait releases state and the line can close or
                    // fail in the meantime.
                    require();
                    if (epoch != startEpoch) return written;
                    // offer returns how many bytes it took, which is zero when the queue has no
                    // room.
                    int accepted = queue.offer(
                            data,
                            offset + written,
                            length - written,
                            track.getPlaybackHeadPosition());
                    if (accepted > 0) {
                        if (!nonzeroQueued && nonzero(data, offset + written, accepted)) {
                            nonzeroQueued = true;
                            Log.i("LanvitixAudio", "Original engine nonzero PCM queued; acceptedBytes="
                                    + queue.accepted());
                        }
                        written += accepted;
                        // Wakes the pump so the new bytes are submitted without waiting for its
                        // poll.
                        state.notifyAll();
                        continue;
                    }
                    // With the queue full, this waits up to 10 ms and releases state so the pump
                    // can drain it; an interrupt sets the flag again and aborts the write.
                    try { state.wait(10L); } catch (InterruptedException exception) {
                        Thread.currentThread().interrupt();
                        throw new IllegalStateException("PCM queue write interrupted", exception);
                    }
                }
                return written;
            }
        }

        @Override
        public void flush() {
            synchronized (io) {
                synchronized (state) {
                    require();
                    // The track is paused before it is flushed, and the queue is reset to the new
                    // head; playback resumes only if it was running.
                    boolean wasActive = active;
                    track.pause();
                    track.flush();
                    queue.reset(track.getPlaybackHeadPosition());
                    // Ends any write blocked on the old queue contents.
                    epoch++;
                    // Restart the stall timer after discarding queued PCM.
                    lastPlayed = 0L;
                    lastPlayedAt = System.currentTimeMillis();
                    if (wasActive) track.play();
                    state.notifyAll();
                }
            }
        }

        @Override
        public void close() {
            // The track is read without the io lock and checked again once that lock is held.
            AudioTrack registeredTrack;
            synchronized (state) {
                // A repeated close is a no-op.
                if (closed) return;
                registeredTrack = track;
            }
            // This runs before the io lock is taken.
            PcmMasterVolume.unregister(registeredTrack);
            Thread finishedWorker;
            synchronized (io) {
                synchronized (state) {
                    // If another close or a reopen replaced the track meanwhile, this call stops
                    // here.
                    if (closed || track != registeredTrack) return;
                    closed = true;
                    active = false;
                    epoch++;
                    // Bumping lineGeneration makes the running pump exit at its next check.
                    lineGeneration++;
                    track = null;
                    finishedWorker = worker;
                    worker = null;
                    state.notifyAll();
                }
                // release runs even if pause or flush throws.
                try {
                    registeredTrack.pause();
                    registeredTrack.flush();
                } finally {
                    registeredTrack.release();
                }
            }
            // The join is skipped when close runs on the pump thread itself, since that thread
            // would wait on itself; other threads wait at most 500 ms for the pump to exit.
            if (finishedWorker != null && finishedWorker != Thread.currentThread()) {
                finishedWorker.interrupt();
                try {
                    finishedWorker.join(500L);
                } catch (InterruptedException ignored) {
                    Thread.currentThread().interrupt();
                }
            }
            Log.i("LanvitixAudio", "Original engine PCM queue closed");
        }

        /**
         * Runs on the worker thread until the line closes, its generation changes, or a failure is
         * recorded.
         */
        private void pump(long generation) {
            // A refused priority change is ignored, and the pump runs at normal priority.
            try { android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_AUDIO); }
            catch (RuntimeException ignored) {}
            byte[] deviceData;
            ByteBuffer direct;
            synchronized (state) {
                if (closed || generation != lineGeneration) return;
                // Chunk is min(deviceBytes, 4096) but at least one frame, trimmed to whole frames:
                // deviceBytes 7060 with 4-byte frames gives 4096.
                int deviceChunk = Math.max(format.getFrameSize(), Math.min(deviceBytes, 4096));
                deviceChunk -= deviceChunk % format.getFrameSize();
                deviceData = new byte[deviceChunk];
                // The direct buffer feeds the ByteBuffer overload of AudioTrack.write; deviceData
                // is the heap copy the queue fills.
                direct = ByteBuffer.allocateDirect(deviceChunk);
            }
            try {
                while (true) {
                    int moved = 0;
                    synchronized (io) {
                        synchronized (state) {
                            if (closed || generation != lineGeneration)
                                return;
                            // A recorded failure or a missing track throws here and ends the loop
                            // through the catch below.
                            require();
                            int head = track.getPlaybackHeadPosition();
                            // The result is unused; the call uses the fresh head just before
                            // notifyAll wakes writers waiting for space.
                            queue.available(head);
                            state.notifyAll();
                            if (active && queue.pending() > 0) {
                                // peek copies up to one chunk; only the bytes the track actually
                                // takes are reported through submitted.
                                int chunk = queue.peek(deviceData);
                                ((Buffer) direct).clear();
                                direct.put(deviceData, 0, chunk);
                                ((Buffer) direct).flip();
                                // A non-blocking write may accept fewer bytes than offered,
                                // including zero, which leaves the rest queued for the next pass.
                                moved = track.write(direct, chunk, AudioTrack.WRITE_NON_BLOCKING);
                                if (moved < 0) {
                                    throw new IllegalStateException(
                                            "AudioTrack write failed: " + moved);
                                }
                                if (moved % format.getFrameSize() != 0) {
                                    throw new IllegalStateException(
                                            "AudioTrack accepted a partial PCM frame");
                                }
                                queue.submitted(moved);
                                if (!nonzeroSubmitted && nonzero(deviceData, 0, moved)) {
                                    nonzeroSubmitted = true;
                                    Log.i("LanvitixAudio", "Original engine nonzero PCM submitted"
                                            + " to AudioTrack; submittedBytes=" + queue.submitted());
                                }
                            }
                            long now = System.currentTimeMillis();
                            long played = queue.played(head);
                            // The stall timer only runs while the unplayed accepted PCM reaches the
                            // device start threshold, the smaller of the virtual and device capacities.
                            long unplayedBytes = queue.accepted() - played * format.getFrameSize();
                            // With capacity 8192 and deviceBytes 7060, the timer runs only while
                            // at least 7060 accepted bytes are unplayed.
                            boolean acceptedWorkExpectsProgress =
                                    active && unplayedBytes >= Math.min(capacity, deviceBytes);
                            // Head movement, a paused line, too little unplayed data, or a clock
                            // that moved backwards each reset the baseline.
                            if (played != lastPlayed || !active
                                    || !acceptedWorkExpectsProgress || now < lastPlayedAt) {
                                lastPlayed = played;
                                lastPlayedAt = now;
                            }
                            // Three seconds without head movement, while active with at least the
                            // start threshold of unplayed PCM, fails the line.
                            if (acceptedWorkExpectsProgress
                                    && now - lastPlayedAt >= 3_000L) {
                                throw new IllegalStateException(
                                        "AudioTrack playback head stopped with queued PCM");
                            }
                            // Progress is logged at most every five seconds, and only while
                            // playing.
                            if (active && now - lastProgressLog >= 5_000L) {
                                Log.i("LanvitixAudio", "PCM queue progress: acceptedBytes="
                                        + queue.accepted()
                                        + ", submittedBytes=" + queue.submitted()
                                        + ", playedFrames=" + queue.played(head)
                                        + ", softwareQueuedBytes=" + queue.pending()
                                        + ", virtualFreeBytes=" + queue.available(head));
                                lastProgressLog = now;
                            }
                        }
                    }
                    if (moved == 0) {
                        // Nothing was written; wait briefly for new PCM or a state change.
                        synchronized (state) {
                            if (closed || generation != lineGeneration) return;
                            state.wait(5L);
                        }
                    }
                }
            } catch (InterruptedException exception) {
                // An interrupt, such as the one close sends, is recorded as a failure only if the
                // line is still open on this generation.
                Thread.currentThread().interrupt();
                synchronized (state) {
                    if (!closed && generation == lineGeneration) {
                        failure = new IllegalStateException(
                                "PCM worker interrupted", exception);
                        active = false;
                        state.notifyAll();
                    }
                }
            } catch (RuntimeException exception) {
                // Failures from require, the device write or the stall check become the line's
                // failure, so callers' next calls rethrow them; a closed or replaced line ignores
                // them.
                synchronized (state) {
                    if (!closed && generation == lineGeneration) {
                        failure = exception;
                        active = false;
                        state.notifyAll();
                    }
                }
                Log.e("LanvitixAudio", "Actual PCM queue failed: "
                        + exception.getClass().getSimpleName());
            }
        }

        private void require() {
            // Every public operation that needs an open line goes through here, so a closed line
            // and a failed one give different messages.
            if (closed || track == null) throw new IllegalStateException("PCM line is closed");
            if (failure != null) throw new IllegalStateException("Actual PCM playback failed", failure);
        }

        private static boolean nonzero(byte[] data, int offset, int length) {
            // Returns true at the first nonzero byte, so the scan is cheap once audible data
            // appears.
            for (int i = offset; i < offset + length; i++) if (data[i] != 0) return true;
            return false;
        }
    }
}
