package unnamed;

/**
 * Vertical alignment of a world-map element's sprite on its point (MapRegion's y offsets): align
 * 1 puts its top at the point, 2 centres it, 0 ends it there. No file holds the ids, so each id
 * is its align code, in the order MapElementDefinition lists them.
 */
public class MapAlignment implements Sized {

	static final MapAlignment TERTIARY = new MapAlignment(0);
	static final MapAlignment PRIMARY = new MapAlignment(1);
	static final MapAlignment SECONDARY = new MapAlignment(2);

	/** Stored scaled; read back with -1202097001. */
	final int align;

	MapAlignment(int align) {
		this.align = align * -1201583321;
	}

	@Override
	public int valueA() {
		return this.align * -1202097001;
	}

	@Override
	public int valueC() {
		return this.align * -1202097001;
	}

	@Override
	public int valueAByte(byte guard) {
		return this.align * -1202097001;
	}
}
