package javax.sound.sampled;

/** Subset of the javax.sound.sampled data line contract used for PCM playback. */
public interface DataLine extends Line {
    int available();
    void flush();
    int getBufferSize();
    AudioFormat getFormat();
    long getLongFramePosition();
    boolean isActive();
    void start();
    void stop();

    /** Line metadata for one PCM format and buffer size. */
    class Info extends Line.Info {
        private final AudioFormat format;
        private final int bytes;

        /**
         * Rejects a null format and a buffer size that is zero or negative.
         */
        public Info(Class<?> lineClass, AudioFormat format, int bufferBytes) {
            super(lineClass);
            if (format == null || bufferBytes <= 0) {
                throw new IllegalArgumentException("Actual PCM format/buffer required");
            }
            this.format = format;
            this.bytes = bufferBytes;
        }
        /**
         * Returns a new single-element array on each call. AndroidSourceLine opens with this
         * format by default.
         */
        public AudioFormat[] getFormats() { return new AudioFormat[] { format }; }
        public int getMinBufferSize() { return bytes; }
        /**
         * The minimum and maximum sizes are equal. The line uses this value as its default virtual
         * buffer size.
         */
        public int getMaxBufferSize() { return bytes; }
    }
}
