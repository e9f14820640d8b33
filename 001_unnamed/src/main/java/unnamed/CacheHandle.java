package unnamed;

/**
 * A music patch as the voices read it: per MIDI note, the loop mode of the note's sample; a
 * negative mode loops the sample for as long as the note sounds.
 */
public class CacheHandle {

	final byte[] flags = new byte[128];
}
