/*
 * Defines seventeen fixed layout modes, each holding an index, an id and a group that the
 * constructor stores multiplied by constants and that the getters multiply again before returning.
 * Lookups by id go through findById over the list from getAllModes and fall back to NONE when no
 * mode matches, so these lookups never return null. A static bit test and fixed array builders sit
 * beside the modes.
 */
package unnamed;

public class LayoutMode implements Sized {

	/** @see #isBitSet(int, int, byte) */
	public static final int BITS_MASK = 0x3F;

	public static final int MAGIC_KEY = 1011;

	public static final int MAX_SLOT = 85;

	/** Tests whether the bit at the given index is set. */
	public static boolean isBitSet(int bits, int index, byte tag) {
		// Masking the index with BITS_MASK keeps it in 0..63 before the shift; for example bits 5
		// and index 2 give 1 << 2 = 4, and 4 & 5 = 4, so the bit is set.
		if (((1 << (index & BITS_MASK)) & bits) != 0) {
			// A set bit counts as true only when tag is 0; any other tag turns a set bit into a
			// wrapped IllegalStateException, while a clear bit returns false for every tag.
			if (tag == 0) {
				return true;
			}

			try {
				throw new IllegalStateException();
			} catch (RuntimeException exception) {
				throw ErrorWrapper.wrap(exception, "fx.ap()");
			}
		}

		return false;
	}

	/**
	 * @return an array of the sort orders.
	 */
	static SortOrder[] getFamilies(int amount) {
		try {
			// Each call builds a new array in this fixed order, so the caller may change it
			// freely.
			return new SortOrder[] { SortOrder.HIGH, SortOrder.NONE, SortOrder.LOW, SortOrder.MEDIUM, SortOrder.MAXIMUM };
		} catch (RuntimeException exception) {
			throw ErrorWrapper.wrap(exception, "fx.ap()");
		}
	}

	/**
	 * @return a new array of all modes.
	 */
	static LayoutMode[] getAll() {
		// The order follows the index each mode is built with, NONE at 0 through SIXTEENTH at 16,
		// and each call returns a new array.
		return new LayoutMode[] { NONE, FIRST, SECOND, THIRD, FOURTH, FIFTH, SIXTH, SEVENTH, EIGHTH, NINTH, TENTH, ELEVENTH, TWELFTH, THIRTEENTH, FOURTEENTH, FIFTEENTH, SIXTEENTH };
	}

	/** @return a new array of all modes. */
	static LayoutMode[] copyAll() {
		return new LayoutMode[] { NONE, FIRST, SECOND, THIRD, FOURTH, FIFTH, SIXTH, SEVENTH, EIGHTH, NINTH, TENTH, ELEVENTH, TWELFTH, THIRTEENTH, FOURTEENTH, FIFTEENTH, SIXTEENTH };
	}

	/**
	 * NONE is the fallback of every lookup below and the only mode given group -1.
	 */
	static final LayoutMode NONE = new LayoutMode(0, 0, null, -1, -1);
	static final LayoutMode FIRST = new LayoutMode(1, 1, null, 0, 1 << 1);
	static final LayoutMode SECOND = new LayoutMode(2, 2, null, 1, 1 << 1);
	static final LayoutMode THIRD = new LayoutMode(3, 3, null, 2, 1 << 1);
	static final LayoutMode FOURTH = new LayoutMode(4, 4, null, 3, 1 << 0);
	static final LayoutMode FIFTH = new LayoutMode(5, 5, null, 4, 1 << 0);
	static final LayoutMode SIXTH = new LayoutMode(6, 6, null, 5, 1 << 0);
	static final LayoutMode SEVENTH = new LayoutMode(7, 7, null, 6, 1 << 1 | 1 << 0);
	static final LayoutMode EIGHTH = new LayoutMode(8, 8, null, 7, 1 << 1 | 1 << 0);
	static final LayoutMode NINTH = new LayoutMode(9, 9, null, 8, 1 << 1 | 1 << 0);
	/**
	 * Group numbers run 0 to 8 for FIRST through NINTH and start again at 0 from TENTH.
	 */
	static final LayoutMode TENTH = new LayoutMode(10, 10, null, 0, 1 << 2 | 1 << 1 | 1 << 0);
	static final LayoutMode ELEVENTH = new LayoutMode(11, 11, null, 1, 1 << 2 | 1 << 1 | 1 << 0);
	static final LayoutMode TWELFTH = new LayoutMode(12, 12, null, 2, 1 << 2 | 1 << 1 | 1 << 0);
	static final LayoutMode THIRTEENTH = new LayoutMode(13, 13, null, 3, 1 << 2 | 1 << 1 | 1 << 0);
	static final LayoutMode FOURTEENTH = new LayoutMode(14, 14, null, 4, 1 << 2 | 1 << 1 | 1 << 0);
	static final LayoutMode FIFTEENTH = new LayoutMode(15, 15, null, 5, 1 << 2 | 1 << 1 | 1 << 0);
	static final LayoutMode SIXTEENTH = new LayoutMode(16, 16, null, 0, 1 << 2 | 1 << 0);

	final int index;

	final int id;

	/** @see #getGroup() */
	final int group;

	/**
	 * Each of index, id and type is multiplied by its own constant before it is stored.
	 */
	LayoutMode(int index, int id, String npcValue, int type, int key) {
		this.index = index * 2147457507;
		this.id = id * 618668349;
		this.group = type * 23672583;
	}

	/**
	 * Looks up the mode for an id, falling back to {@link #NONE}.
	 */
	static LayoutMode forSlot(int id) {
		// The cast assumes findById hands back a LayoutMode; a missing id becomes NONE.
		LayoutMode descriptor = (LayoutMode) AnimLoadThreadFactory.findById(WidgetNodeImpl.getAllModes(450391067), id, (byte) 1);
		return descriptor == null ? NONE : descriptor;
	}

	static LayoutMode forKind(int id) {
		LayoutMode descriptor = (LayoutMode) AnimLoadThreadFactory.findById(WidgetNodeImpl.getAllModes(293458703), id, (byte) 1);
		return descriptor == null ? NONE : descriptor;
	}

	static LayoutMode forLayer(int id) {
		LayoutMode descriptor = (LayoutMode) AnimLoadThreadFactory.findById(WidgetNodeImpl.getAllModes(-229685741), id, (byte) 1);
		return descriptor == null ? NONE : descriptor;
	}

	static LayoutMode forCode(int id) {
		LayoutMode descriptor = (LayoutMode) AnimLoadThreadFactory.findById(WidgetNodeImpl.getAllModes(115664791), id, (byte) 1);
		return descriptor == null ? NONE : descriptor;
	}

	@Override
	public int valueA() {
		// The id is returned multiplied by a constant, not as stored; valueC and valueAByte give
		// the same result.
		return id * -807748075;
	}

	@Override
	public int valueC() {
		return id * -807748075;
	}

	@Override
	public int valueAByte(byte param) {
		try {
			return id * -807748075;
		} catch (RuntimeException exception) {
			throw ErrorWrapper.wrap(exception, "fx.aj()");
		}
	}

	/**
	 * The group is likewise multiplied by a constant on read; getGroupMask and getGroupAt return
	 * the same value.
	 */
	int getGroup() {
		return group * -500922697;
	}

	int getGroupMask() {
		return group * -500922697;
	}

	int getGroupAt(int flag) {
		try {
			return group * -500922697;
		} catch (RuntimeException exception) {
			throw ErrorWrapper.wrap(exception, "fx.ai()");
		}
	}
}
