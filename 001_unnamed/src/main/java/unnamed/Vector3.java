package unnamed;

/**
 * A point or direction in float coordinates. Spare instances wait in pool, the first
 * NameComparator.sortDepth * -294581773 of its slots; every pool access locks the pool array.
 */
public class Vector3 {
	static Vector3[] pool = new Vector3[16];
	public float x;
	public float y;
	public float z;

	public Vector3() {
	}

	public Vector3(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Vector3(Vector3 other) {
		this(other.x, other.y, other.z);
	}

	/** Gives vector back to the pool, unless the pool is full; the caller must stop using it. */
	public static void release(Vector3 vector, int check) {
		synchronized (pool) {
			if (NameComparator.sortDepth * -294581773 < pool.length) {
				pool[(NameComparator.sortDepth += 978499387) * -294581773 - 1] = vector;
			}
		}
	}

	/** Adds other to target. */
	public static void add(Vector3 target, Vector3 other, int check) {
		target.x += other.x;
		target.y += other.y;
		target.z += other.z;
	}

	public void set(float x, float y, float z, int check) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public void translate(float x, float y, float z, int check) {
		this.x += x;
		this.y += y;
		this.z += z;
	}

	public void copyFrom(Vector3 other, int check) {
		this.set(other.x, other.y, other.z, check);
	}

	public void scale(float factor, byte check) {
		this.x *= factor;
		this.y *= factor;
		this.z *= factor;
	}

	public float dot(Vector3 other, byte check) {
		return this.x * other.x + this.y * other.y + this.z * other.z;
	}

	public float length(byte check) {
		return (float) Math.sqrt(this.x * this.x + this.y * this.y + this.z * this.z);
	}

	/** Scales the vector to length 1. */
	public void normalize(int check) {
		float length = this.length((byte) 0);
		this.x /= length;
		this.y /= length;
		this.z /= length;
	}

	public boolean matchesVector(Vector3 other, int check) {
		return this.x == other.x && this.y == other.y && this.z == other.z;
	}
}
