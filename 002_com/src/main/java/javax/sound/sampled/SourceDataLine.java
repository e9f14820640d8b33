package javax.sound.sampled;

/** Data line the application writes PCM into for playback. */
public interface SourceDataLine extends DataLine {
    void open(AudioFormat format) throws LineUnavailableException;
    void open(AudioFormat format, int bufferBytes) throws LineUnavailableException;
    /** Blocks until every byte is queued, unless the line is flushed or closed meanwhile. */
    int write(byte[] data, int offset, int length);
}
