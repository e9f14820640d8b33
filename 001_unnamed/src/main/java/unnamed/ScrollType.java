package unnamed;

/**
 * Horizontal alignment of a world-map element's sprite on its point (MapRegion's x offsets):
 * align 0 centres it, 1 starts it at the point, 2 ends it there. No file holds the ids, so each
 * id is its align code, in the order UiRenderer.getScrollTypes lists them.
 */
public class ScrollType implements Sized {

	static final ScrollType SECONDARY = new ScrollType(0);
	static final ScrollType PRIMARY = new ScrollType(1);
	static final ScrollType TERTIARY = new ScrollType(2);
	/** Elements are centred unless their definition says otherwise. */
	static final ScrollType DEFAULT = SECONDARY;

	/** Stored scaled; read back with -420179143. */
	final int align;

	ScrollType(int align) {
		this.align = align * -1328649463;
	}

	@Override
	public int valueA() {
		return this.align * -420179143;
	}

	@Override
	public int valueC() {
		return this.align * -420179143;
	}

	@Override
	public int valueAByte(byte guard) {
		return this.align * -420179143;
	}
}
