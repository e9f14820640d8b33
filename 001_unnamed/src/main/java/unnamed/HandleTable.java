package unnamed;

/**
 * The client's build kinds (Ticker.handles; the path names the cache location file) and the
 * factory of pooled rectangles.
 */
public final class HandleTable {
	static final HandleTable FIRST = new HandleTable(0, "live");
	static final HandleTable SECOND = new HandleTable(1, "rc");
	static final HandleTable THIRD = new HandleTable(2, "wip");
	static final HandleTable FOURTH = new HandleTable(3, "build");
	final int id;
	final String path;

	HandleTable(int id, String path) {
		this.id = id;
		this.path = path;
	}

	/** A rectangle from the pool when one is free, else a new one. */
	static Context3 create(int x, int y, int width, int height, int guard) {
		synchronized (Context3.pool) {
			int size = Context3.poolSize * 427165781;
			if (size > 0) {
				Context3 rect = Context3.pool[size - 1];
				Context3.pool[size - 1] = null;
				Context3.poolSize = (size - 1) * -1937328899;
				rect.set(x, y, width, height);
				return rect;
			}
		}
		return new Context3(x, y, width, height);
	}
}
