/*
 * Holds an immutable description of a linear PCM stream (sample rate, sample width in bits,
 * channel count, signedness and byte order), checked once when it is built.
 */
package javax.sound.sampled;

/** Linear PCM format descriptor. */
public final class AudioFormat {
    private final float rate;
    private final int bits;
    private final int channels;
    private final boolean signed;
    private final boolean bigEndian;

    /** Creates an immutable PCM format descriptor. */
    public AudioFormat(float rate, int bits, int channels, boolean signed, boolean bigEndian) {
        // Rejects zero, negative, NaN or infinite rates and non-positive widths or channel counts,
        // so every descriptor has usable values.
        if (rate <= 0F || Float.isNaN(rate) || Float.isInfinite(rate) || bits <= 0 || channels <= 0) {
            throw new IllegalArgumentException("Invalid PCM format");
        }
        this.rate = rate;
        this.bits = bits;
        this.channels = channels;
        this.signed = signed;
        this.bigEndian = bigEndian;
    }

    public float getSampleRate() { return rate; }
    /**
     * getFrameSize rounds this width up to whole bytes per channel: 16-bit stereo gives ((16 + 7)
     * / 8) * 2 = 4 bytes, and 12-bit mono gives 2.
     */
    public int getSampleSizeInBits() { return bits; }
    public int getChannels() { return channels; }
    /** Returns the byte size of one interleaved linear PCM frame. */
    public int getFrameSize() { return ((bits + 7) / 8) * channels; }
    /**
     * Equals the sample rate, because one frame holds one sample for each channel.
     */
    public float getFrameRate() { return rate; }
    public boolean isBigEndian() { return bigEndian; }
    public boolean isSigned() { return signed; }
}
