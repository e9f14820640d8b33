package unnamed;

public class TileOverlays {

	TileOverlays() throws Throwable {
		throw new Error();
	}

	/**
	 * The op mask a component's own flags give when no override is stored (ObjectSorter.getModelCount,
	 * whose bits VarBits reads as op numbers): ops 0 to 9 sit in flag bits 1 to 10, below the slot
	 * bits ParamMapUtils.extractSlot reads (11 to 16). Inferred from those readers; the tree holds no
	 * other copy.
	 */
	static int countFor(int flags, int guard) {
		return flags >> 1 & 1023;
	}
}
