/**
 * Decodes a sound made of up to ten synthesized tracks plus a loop range from a byte buffer, and
 * mixes it into 22050 Hz PCM. The constructor reads a presence byte for each track slot, lets each
 * present track decode the rest itself, then reads the length and loop end. The static loaders
 * fetch the bytes from an archive and return null when the file is absent. The trim methods shift
 * all track offsets, and a loop, earlier by a shared multiple of 20. The build path mixes the
 * tracks into a clamped sample array and wraps it with the loop positions converted to samples.
 */
public class SoundEffect {
    /**
     * This is the rate the mixers assume, but the code below writes 22050 literally, so a new rate
     * has to be changed at every use.
     */
    static final int SAMPLE_RATE = 22050;
    /**
     * Ten fixed slots; a null slot means that track was absent in the data, and every loop below
     * skips nulls.
     */
    final SoundTrack[] tracks = new SoundTrack[10];
    int length;
    int loopEnd;

    SoundEffect(Buffer2 buffer) {
        // The slot count is fixed at ten, so the data must hold exactly ten flags or track blocks
        // before the two trailing shorts.
        for (int track = 0; track < 10; track++) {
            // A zero byte leaves the slot null and stays consumed; a nonzero byte belongs to the
            // track's own encoding.
            if (Buffer2.readUnsignedByte(buffer, (byte) -67) != 0) {
                // step back so the track decodes the byte just peeked
                buffer.position -= 1396955417;
                this.tracks[track] = new SoundTrack();
                this.tracks[track].decode(buffer);
            }
        }
        // Both values are unsigned shorts (0 to 65535). When length is below loopEnd, the two mark
        // a loop and are later converted to sample positions the same way as track offsets.
        this.length = buffer.readUnsignedShort(926807297);
        this.loopEnd = buffer.readUnsignedShort(190298024);
    }

    /**
     * Returns null when the archive has no bytes for this group and file; otherwise each call
     * decodes a new instance.
     */
    public static SoundEffect fromArchive(Archive2 archive, int group, int file) {
        byte[] bytes = Archive2.getFile(archive, group, file, -138984167);
        if (bytes == null) {
            return null;
        }
        return new SoundEffect(new Buffer2(bytes));
    }

    /**
     * Same lookup and decode as fromArchive, including null for a missing file.
     */
    public static SoundEffect fromCache(Archive2 archive, int group, int file) {
        byte[] bytes = Archive2.getFile(archive, group, file, -138984167);
        if (bytes == null) {
            return null;
        }
        return new SoundEffect(new Buffer2(bytes));
    }

    /**
     * Same lookup and decode as fromArchive.
     */
    public static SoundEffect fromIndex(Archive2 archive, int group, int file) {
        byte[] bytes = Archive2.getFile(archive, group, file, -138984167);
        if (bytes == null) {
            return null;
        }
        return new SoundEffect(new Buffer2(bytes));
    }

    /**
     * Same lookup and decode as fromArchive.
     */
    public static SoundEffect fromBuffer(Archive2 archive, int group, int file) {
        byte[] bytes = Archive2.getFile(archive, group, file, -138984167);
        if (bytes == null) {
            return null;
        }
        return new SoundEffect(new Buffer2(bytes));
    }

    /**
     * Finds the largest count of 20-unit steps that fits before the earliest track offset and, for
     * a looping sound, before length. For example, offsets 45 and 130 give 2 and 6, so trim is 2
     * and the offsets become 5 and 90.
     */
    public final int trimLeadingSilence() {
        // 9999999 marks that nothing was found. With no tracks and no loop it survives, and the
        // method returns 0 without changing anything.
        int trim = 9999999;
        for (int t = 0; t < 10; t++) {
            if (this.tracks[t] != null && this.tracks[t].offset / 20 < trim) {
                trim = this.tracks[t].offset / 20;
            }
        }
        // Only a looping sound (length below loopEnd) lets length limit the trim. Only then are
        // length and loopEnd shifted, which keeps the loop aligned with the moved tracks.
        if (this.length < this.loopEnd && this.length / 20 < trim) {
            trim = this.length / 20;
        }
        if (trim != 9999999 && trim != 0) {
            for (int t = 0; t < 10; t++) {
                if (this.tracks[t] != null) {
                    this.tracks[t].offset -= trim * 20;
                }
            }
            if (this.length < this.loopEnd) {
                this.length -= trim * 20;
                this.loopEnd -= trim * 20;
            }
            // Returns the step count, not the amount; multiply by 20 to get the shift that was
            // applied.
            return trim;
        }
        return 0;
    }

    /**
     * Moves the sound earlier by the same rule and return value as trimLeadingSilence.
     */
    public final int skipLeadingSilence() {
        int trim = 9999999;
        for (int t = 0; t < 10; t++) {
            if (this.tracks[t] != null && this.tracks[t].offset / 20 < trim) {
                trim = this.tracks[t].offset / 20;
            }
        }
        if (this.length < this.loopEnd && this.length / 20 < trim) {
            trim = this.length / 20;
        }
        if (trim != 9999999 && trim != 0) {
            for (int t = 0; t < 10; t++) {
                if (this.tracks[t] != null) {
                    this.tracks[t].offset -= trim * 20;
                }
            }
            if (this.length < this.loopEnd) {
                this.length -= trim * 20;
                this.loopEnd -= trim * 20;
            }
            return trim;
        }
        return 0;
    }

    /**
     * Produces the 16-bit-range result through buildSound(false).
     */
    public ShortArrayBuffer toSound() {
        return buildSound(false);
    }

    public ShortArrayBuffer toSoundDefault() {
        return buildSound(false);
    }

    /**
     * Uses the same computation as trimLeadingSilence: offsets move earlier and nothing is removed
     * at the end.
     */
    public final int trimTrailingSilence() {
        int trim = 9999999;
        for (int t = 0; t < 10; t++) {
            if (this.tracks[t] != null && this.tracks[t].offset / 20 < trim) {
                trim = this.tracks[t].offset / 20;
            }
        }
        if (this.length < this.loopEnd && this.length / 20 < trim) {
            trim = this.length / 20;
        }
        if (trim != 9999999 && trim != 0) {
            for (int t = 0; t < 10; t++) {
                if (this.tracks[t] != null) {
                    this.tracks[t].offset -= trim * 20;
                }
            }
            if (this.length < this.loopEnd) {
                this.length -= trim * 20;
                this.loopEnd -= trim * 20;
            }
            return trim;
        }
        return 0;
    }

    /**
     * Mixes the tracks and converts length and loopEnd from milliseconds to sample indices at
     * 22050 per second; for example, length 500 gives 11025.
     */
    public ShortArrayBuffer buildSound(boolean eightBit) {
        short[] samples = mixPcmLegacy(eightBit);
        return new ShortArrayBuffer(22050, samples, this.length * 22050 / 1000, this.loopEnd * 22050 / 1000, false, eightBit);
    }

    /**
     * Sizes the buffer for the latest track end (offset plus duration), then adds each track's
     * synthesized samples in place with saturation.
     */
    final short[] mixPcm(boolean eightBit) {
        int max = 0;
        for (int t = 0; t < 10; t++) {
            if (this.tracks[t] != null && this.tracks[t].duration + this.tracks[t].offset > max) {
                max = this.tracks[t].duration + this.tracks[t].offset;
            }
        }
        // With no present tracks, or all tracks ending at time 0, an empty array is returned
        // before any synthesis.
        if (max == 0) {
            return new short[0];
        }
        // Rounding offset and duration down separately never exceeds rounding their sum down, so
        // start + count always stays within this array.
        short[] samples = new short[max * 22050 / 1000];
        for (int t = 0; t < 10; t++) {
            if (this.tracks[t] != null) {
                int count = this.tracks[t].duration * 22050 / 1000;
                int start = this.tracks[t].offset * 22050 / 1000;
                int[] pcm = this.tracks[t].synthesize(count, this.tracks[t].duration);
                if (eightBit) {
                    for (int s = 0; s < count; s++) {
                        int pos = s + start;
                        // 8-bit mode keeps the top byte of each track sample (pcm >> 8) and clamps
                        // the running sum to -128..127; for example, 120 + (4096 >> 8 = 16) = 136
                        // becomes 127.
                        samples[pos] = (short) ((byte) Math.max(-128, Math.min(samples[pos] + (pcm[s] >> 8), 127)));
                    }
                } else {
                    for (int s = 0; s < count; s++) {
                        int pos = s + start;
                        // The sum is clamped to the short range before the cast, so 30000 + 5000
                        // stores 32767 rather than wrapping to a negative value.
                        samples[pos] = (short) Math.max(-32768, Math.min(samples[pos] + pcm[s], 32767));
                    }
                }
            }
        }
        return samples;
    }

    /**
     * Mixes exactly as mixPcm does; this is the variant that buildSound calls.
     */
    final short[] mixPcmLegacy(boolean eightBit) {
        int max = 0;
        for (int t = 0; t < 10; t++) {
            if (this.tracks[t] != null && this.tracks[t].duration + this.tracks[t].offset > max) {
                max = this.tracks[t].duration + this.tracks[t].offset;
            }
        }
        if (max == 0) {
            return new short[0];
        }
        short[] samples = new short[max * 22050 / 1000];
        for (int t = 0; t < 10; t++) {
            if (this.tracks[t] != null) {
                int count = this.tracks[t].duration * 22050 / 1000;
                int start = this.tracks[t].offset * 22050 / 1000;
                int[] pcm = this.tracks[t].synthesize(count, this.tracks[t].duration);
                if (eightBit) {
                    for (int s = 0; s < count; s++) {
                        int pos = s + start;
                        samples[pos] = (short) ((byte) Math.max(-128, Math.min(samples[pos] + (pcm[s] >> 8), 127)));
                    }
                } else {
                    for (int s = 0; s < count; s++) {
                        int pos = s + start;
                        samples[pos] = (short) Math.max(-32768, Math.min(samples[pos] + pcm[s], 32767));
                    }
                }
            }
        }
        return samples;
    }

    public ShortArrayBuffer toSoundUnsigned() {
        return buildSound(false);
    }

    /**
     * Moves the sound earlier by the same rule as trimLeadingSilence, returning the step count.
     */
    public final int skipTrailingSilence() {
        int trim = 9999999;
        for (int t = 0; t < 10; t++) {
            if (this.tracks[t] != null && this.tracks[t].offset / 20 < trim) {
                trim = this.tracks[t].offset / 20;
            }
        }
        if (this.length < this.loopEnd && this.length / 20 < trim) {
            trim = this.length / 20;
        }
        if (trim != 9999999 && trim != 0) {
            for (int t = 0; t < 10; t++) {
                if (this.tracks[t] != null) {
                    this.tracks[t].offset -= trim * 20;
                }
            }
            if (this.length < this.loopEnd) {
                this.length -= trim * 20;
                this.loopEnd -= trim * 20;
            }
            return trim;
        }
        return 0;
    }

    public ShortArrayBuffer toSoundPlain() {
        return buildSound(false);
    }

    /**
     * Mixes exactly as mixPcm does, with the same clamping and empty-array case.
     */
    final short[] mixPcmCopy(boolean eightBit) {
        int max = 0;
        for (int t = 0; t < 10; t++) {
            if (this.tracks[t] != null && this.tracks[t].duration + this.tracks[t].offset > max) {
                max = this.tracks[t].duration + this.tracks[t].offset;
            }
        }
        if (max == 0) {
            return new short[0];
        }
        short[] samples = new short[max * 22050 / 1000];
        for (int t = 0; t < 10; t++) {
            if (this.tracks[t] != null) {
                int count = this.tracks[t].duration * 22050 / 1000;
                int start = this.tracks[t].offset * 22050 / 1000;
                int[] pcm = this.tracks[t].synthesize(count, this.tracks[t].duration);
                if (eightBit) {
                    for (int s = 0; s < count; s++) {
                        int pos = s + start;
                        samples[pos] = (short) ((byte) Math.max(-128, Math.min(samples[pos] + (pcm[s] >> 8), 127)));
                    }
                } else {
                    for (int s = 0; s < count; s++) {
                        int pos = s + start;
                        samples[pos] = (short) Math.max(-32768, Math.min(samples[pos] + pcm[s], 32767));
                    }
                }
            }
        }
        return samples;
    }

    /**
     * Goes through toSoundUnsigned, so it also ends in buildSound(false).
     */
    public ShortArrayBuffer toSoundForward() {
        return toSoundUnsigned();
    }
}
