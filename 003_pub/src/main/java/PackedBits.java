/**
 * Static helpers pull fixed bit fields out of a packed int by arithmetic shift and then mask; the
 * constructor throws, so no instance is ever made.
 */
public class PackedBits {
	
	static ResourceCache resourceCache;
	static final int INDEX_MASK = 1023;
	static final int SHIFT_SMALL = 14;
	static final int SHIFT_TINY = 3;
	public static final int LEVEL_COUNT = 5;
	static final int SHIFT_TOP = 24;
	
	PackedBits() throws Throwable {
		throw new Error();
	}

	public static int getIndex(int raw) {
		// Bits 14 to 23. Example: raw 5 << 14 | 7 gives 5.
		return raw >> SHIFT_SMALL & INDEX_MASK;
	}

	public static int getTopBits(int raw) {
		return raw >> SHIFT_TOP & 3;
	}

	public static int getMaskedFlags(int raw) {
		return raw >> SHIFT_TINY & 0x83be7ae7;
	}

	public static int getLowBits(int raw) {
		// Bits 3 to 13, eleven bits wide.
		return raw >> SHIFT_TINY & 2047;
	}

	public static int getTopLevel(int raw) {
		return raw >> SHIFT_TOP & 3;
	}

	public static int getLowBitsAlt(int raw) {
		return raw >> SHIFT_TINY & 2047;
	}

	public static int getMidBits(int raw) {
		return raw >> 1 & 3;
	}
}
