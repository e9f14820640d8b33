package unnamed;

/**
 * Horizontal alignment of a world-map element's sprite on its point (MapRegion's x offsets): value
 * 0 centres it, 1 starts it at the point, anything else ends it there. No file holds the ids, so
 * they follow ArchiveIndex, the vertical alignment: PRIMARY 0 starts, SECONDARY 1 centres (the
 * default), TERTIARY 2 ends. value is kept scaled and read back with -420179143.
 */
public class ScrollType implements Sized {

	static final ScrollType PRIMARY = new ScrollType(1, 0);
	static final ScrollType SECONDARY = new ScrollType(0, 1);
	static final ScrollType TERTIARY = new ScrollType(2, 2);
	static final ScrollType DEFAULT = SECONDARY;

	final int value;
	final int rank;

	ScrollType(int value, int rank) {
		this.value = value * -1328649463;
		this.rank = rank;
	}

	@Override
	public int valueA() {
		return this.rank;
	}

	@Override
	public int valueC() {
		return this.rank;
	}

	@Override
	public int valueAByte(byte guard) {
		return this.rank;
	}
}
