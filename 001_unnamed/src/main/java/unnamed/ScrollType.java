package unnamed;

/**
 * Horizontal alignment of a world map element, the counterpart of ArchiveIndex (the vertical one).
 * value is kept scaled: 0 centres, 1 puts the left edge on the point, 2 the right edge. rank is the
 * id the definition byte names: 0 leading, 1 centred, 2 trailing, as ArchiveIndex's ranks.
 */
public class ScrollType implements Sized {

	static final ScrollType PRIMARY = new ScrollType(1, 0);
	static final ScrollType SECONDARY = new ScrollType(0, 1);
	static final ScrollType TERTIARY = new ScrollType(2, 2);
	static final ScrollType DEFAULT = SECONDARY;
	public final int value;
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
	public int valueAByte(byte opaque) {
		return this.rank;
	}
}
