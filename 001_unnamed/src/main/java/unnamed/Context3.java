package unnamed;

/**
 * A rectangle: position and size, kept encoded (x, y, width, height decode with 597472973,
 * -587150435, 1305327973 and -939172829). Released rectangles go back to a shared pool, which
 * create takes from.
 */
public class Context3 {
	static Context3[] pool = new Context3[0];
	/** Encoded: decode with 427165781 and -1338182051. */
	static int poolSize, poolCapacity;
	int x, y, width, height;

	Context3(int width, int height) {
		this(0, 0, width, height);
	}

	Context3(int x, int y, int width, int height) {
		set(x, y, width, height);
	}

	void set(int x, int y, int width, int height) {
		this.x = x * -905566715;
		this.y = y * -1276439883;
		this.width = width * -1940991891;
		this.height = height * -350997621;
	}

	void setPosition(int x, int y, byte guard) {
		this.x = x * -905566715;
		this.y = y * -1276439883;
	}

	void setSize(int width, int height, int guard) {
		this.width = width * -1940991891;
		this.height = height * -350997621;
	}

	void reset() {
		x = y = width = height = 0;
	}

	boolean contains(int px, int py, byte guard) {
		int left = x * 597472973, top = y * -587150435;
		return px >= left && py >= top && px < left + width * 1305327973 && py < top + height * -939172829;
	}

	boolean intersects(Context3 other, int guard) {
		int left = x * 597472973, top = y * -587150435;
		int otherLeft = other.x * 597472973, otherTop = other.y * -587150435;
		return left < otherLeft + other.width * 1305327973 && otherLeft < left + width * 1305327973
				&& top < otherTop + other.height * -939172829 && otherTop < top + height * -939172829;
	}

	/** Stores in out the part of this rectangle inside other (empty when they do not meet). */
	void intersect(Context3 other, Context3 out, byte guard) {
		int left = Math.max(x * 597472973, other.x * 597472973);
		int top = Math.max(y * -587150435, other.y * -587150435);
		int right = Math.min(x * 597472973 + width * 1305327973, other.x * 597472973 + other.width * 1305327973);
		int bottom = Math.min(y * -587150435 + height * -939172829, other.y * -587150435 + other.height * -939172829);
		out.set(left, top, Math.max(0, right - left), Math.max(0, bottom - top));
	}

	void release(int guard) {
		TextState.returnToPool(this);
	}

	/** A rectangle from the pool when one is free, else a new one. */
	static Context3 create(int x, int y, int width, int height, int guard) {
		synchronized (pool) {
			int size = poolSize * 427165781;
			if (size > 0) {
				Context3 rect = pool[size - 1];
				pool[size - 1] = null;
				poolSize = (size - 1) * -1937328899;
				rect.set(x, y, width, height);
				return rect;
			}
		}
		return new Context3(x, y, width, height);
	}
}
