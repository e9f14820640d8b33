/*
 * A mutable float quaternion (x, y, z, w) with a shared pool of spare instances. acquire and
 * acquireCopy pop a pooled instance and reset it to identity, or make a new one when the pool is
 * empty. The push methods put an instance back only while the pool is below capacity, and every
 * pool access locks the pool array. Rotations are built from axis-angle pairs or Euler angles,
 * using a temporary from PendingEntry.acquire that is released afterwards. Products are written in
 * place. Equality, hashing and text form compare or use the four components exactly.
 */
package unnamed;

public final class Quaternion {
	static final int DEFAULT_LEVEL = 5;
	/**
	 * Compared only after multiplication by a constant, in the push methods' capacity test.
	 */
	static int poolCapacity;
	// Recycled instances; the pool counters are stored in scrambled form.
	static Quaternion[] pool;
	/**
	 * Decoded by multiplying by 1880340437 before use as a count or index; each push adds and each
	 * pop subtracts 879085949 in the stored form.
	 */
	static int poolSize;
	float w;
	float z;
	float x;
	float y;

	static {
		new Quaternion();
		poolCapacity = -1525007696;
		// Backing array of 16 slots. Its monitor is the lock held by every acquire and push
		// method.
		pool = new Quaternion[16];
		poolSize = 0;
	}

	/**
	 * Every new instance starts as the identity rotation (0, 0, 0, 1).
	 */
	Quaternion() {
		Quaternion.resetStatic(this, 2085242843);
	}

	/**
	 * The counter is decremented before it is decoded, so the slot that is reset and returned is
	 * the current top; both reads use the updated counter.
	 */
	public static Quaternion acquire() {
		synchronized (Quaternion.pool) {
			if (poolSize * 1990493 == 0) {
				return new Quaternion();
			} else {
				Quaternion.resetStatic(Quaternion.pool[(poolSize = poolSize - 879085949) * 1880340437], -2048476814);
				return Quaternion.pool[1880340437 * poolSize];
			}
		}
	}

	public static Quaternion acquireCopy() {
		synchronized (pool) {
			if (poolSize * 1880340437 == 0) {
				return new Quaternion();
			} else {
				Quaternion.resetStatic(pool[(poolSize = poolSize - 879085949) * 1880340437], -956269428);
				return pool[1880340437 * Quaternion.poolSize];
			}
		}
	}

	/**
	 * When the pool is full the instance is simply not stored. The counter is incremented first
	 * and 1 is subtracted after decoding, so a decoded size of 3 becomes 4 and the instance lands
	 * in slot 3.
	 */
	final void recycleChecked(int check) {
		try {
			synchronized (pool) {
				if (poolSize * 1880340437 < poolCapacity * -1454620925) {
					if (check == 1328375784) {
						throw new IllegalStateException();
					}

					pool[(poolSize = poolSize + 879085949) * 1880340437 - 1] = this;
				}

			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "rw.aj(" + ')');
		}
	}

	/**
	 * The same capacity-limited push as recycleChecked, without the check argument or error
	 * wrapping; discard and free are identical.
	 */
	public void dispose() {
		synchronized (pool) {
			if (poolSize * 1880340437 < poolCapacity * -1454620925) {
				pool[(poolSize = poolSize + 879085949) * 1880340437 - 1] = this;
			}

		}
	}

	/**
	 * The push is the same as in recycleChecked, and the check value 1328375784 throws before
	 * anything is stored.
	 */
	public void release(int check) {
		try {
			synchronized (pool) {
				if (poolSize * 1880340437 < poolCapacity * -1454620925) {
					if (check == 1328375784) {
						throw new IllegalStateException();
					}

					pool[(poolSize = poolSize + 879085949) * 1880340437 - 1] = this;
				}

			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "rw.aj(" + ')');
		}
	}

	public void discard() {
		synchronized (pool) {
			if (poolSize * 1880340437 < poolCapacity * -1454620925) {
				pool[(poolSize = poolSize + 879085949) * 1880340437 - 1] = this;
			}

		}
	}

	public void free() {
		synchronized (pool) {
			if (poolSize * 1880340437 < poolCapacity * -1454620925) {
				pool[(poolSize = poolSize + 879085949) * 1880340437 - 1] = this;
			}

		}
	}

	/**
	 * Plain stores with no normalization; setComponents and assign do the same.
	 */
	void set(float x, float y, float z, float w) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.w = w;
	}

	void setComponents(float x, float y, float z, float w) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.w = w;
	}

	void assign(float x, float y, float z, float w) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.w = w;
	}

	/**
	 * The check argument is unused; the four stores cannot fail, so the wrapper never fires.
	 */
	void setRaw(float x, float y, float z, float w, int check) {
		try {
			this.x = x;
			this.y = y;
			this.z = z;
			this.w = w;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "rw.an(" + ')');
		}
	}

	/**
	 * Builds (axis·sin(θ/2), cos(θ/2)) and does not normalize the axis, so the result is unit
	 * length only for a unit axis. For axis (0,1,0) and θ = π this gives about (0, 1, 0, 0). The
	 * check argument is unused.
	 */
	public void setAxisAngle(float axisX, float axisY, float axisZ, float angle, int check) {
		double halfAngle = angle * 0.5F;

		try {
			float sin = (float) Math.sin(halfAngle);
			float cos = (float) Math.cos(halfAngle);
			this.x = axisX * sin;
			this.y = axisY * sin;
			this.z = axisZ * sin;
			this.w = cos;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "rw.ai(" + ')');
		}
	}

	public void setAxisAngleSimple(float axisX, float axisY, float axisZ, float angle) {
		double halfAngle = angle * 0.5F;
		float sin = (float) Math.sin(halfAngle);
		float cos = (float) Math.cos(halfAngle);
		this.x = axisX * sin;
		this.y = axisY * sin;
		this.z = axisZ * sin;
		this.w = cos;
	}

	// Rotation about Y, then X, then Z.
	public static void fromEuler(Quaternion quaternion, float yaw, float pitch, float roll) {
		if (quaternion == null) {
			quaternion.set(yaw, yaw, yaw, yaw);
		} else {
			quaternion.setAxisAngle(0.0F, 1.0F, 0.0F, yaw, 1540255638);
			Quaternion rotation = PendingEntry.acquire(-1775301614);
			rotation.setAxisAngle(1.0F, 0.0F, 0.0F, pitch, 1623530707);
			quaternion.multiply(rotation, -1952176513);
			rotation.setAxisAngle(0.0F, 0.0F, 1.0F, roll, 1605118362);
			quaternion.multiply(rotation, -1952176513);
			rotation.release(-1206850701);
		}
	}

	/**
	 * Replaces the current rotation instead of adding to it, because the first step is
	 * setAxisAngle on this.
	 */
	public void rotateEuler(float yaw, float pitch, float roll) {
		this.setAxisAngle(0.0F, 1.0F, 0.0F, yaw, 1996137982);
		Quaternion rotation = PendingEntry.acquire(-999510058);
		rotation.setAxisAngle(1.0F, 0.0F, 0.0F, pitch, 1832376020);
		this.multiply(rotation, -1952176513);
		rotation.setAxisAngle(0.0F, 0.0F, 1.0F, roll, 1820963606);
		this.multiply(rotation, -1952176513);
		rotation.release(-25442303);
	}

	/**
	 * Same sequence as rotateEuler, with failures rethrown through ErrorWrapper.
	 */
	public void rotateEulerSafe(float yaw, float pitch, float roll, int check) {
		try {
			this.setAxisAngle(0.0F, 1.0F, 0.0F, yaw, 1795429539);
			Quaternion rotation = PendingEntry.acquire(-1372234268);
			rotation.setAxisAngle(1.0F, 0.0F, 0.0F, pitch, 1825699351);
			this.multiply(rotation, -1952176513);
			rotation.setAxisAngle(0.0F, 0.0F, 1.0F, roll, 1780227615);
			this.multiply(rotation, -1952176513);
			rotation.release(-655322342);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "rw.al(" + ')');
		}
	}

	public void rotateEulerUnchecked(float yaw, float pitch, float roll) {
		this.setAxisAngle(0.0F, 1.0F, 0.0F, yaw, 1591343129);
		Quaternion rotation = PendingEntry.acquire(-119804920);
		rotation.setAxisAngle(1.0F, 0.0F, 0.0F, pitch, 2049158234);
		this.multiply(rotation, -1952176513);
		rotation.setAxisAngle(0.0F, 0.0F, 1.0F, roll, 2129724534);
		this.multiply(rotation, -1952176513);
		rotation.release(-693854135);
	}

	/**
	 * Writes the identity (0, 0, 0, 1). The acquire methods depend on this to hand out pooled
	 * instances in a known state.
	 */
	public static void resetStatic(Quaternion quaternion, int check) {
		if (quaternion == null) {
			quaternion.recycleChecked(check);
		}

		try {
			quaternion.z = 0.0F;
			quaternion.y = 0.0F;
			quaternion.x = 0.0F;
			quaternion.w = 1.0F;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "rw.ac(" + ')');
		}
	}

	/**
	 * Identity reset without wrapping; clearToIdentity is the same.
	 */
	final void setIdentity() {
		this.z = 0.0F;
		this.y = 0.0F;
		this.x = 0.0F;
		this.w = 1.0F;
	}

	final void clearToIdentity() {
		this.z = 0.0F;
		this.y = 0.0F;
		this.x = 0.0F;
		this.w = 1.0F;
	}

	// Stores other * quaternion into quaternion.
	public static void multiplyStatic(Quaternion quaternion, Quaternion other) {
		if (quaternion == null) {
			quaternion.releaseDefault();
			return;
		}

		// All eight inputs are copied into locals before the single write, so passing the same
		// object as both arguments squares it correctly.
		float thisZ = quaternion.z;
		float otherY = other.y;
		float otherX = other.x;
		float thisW = quaternion.w;
		float thisX = quaternion.x;
		float otherW = other.w;
		float otherZ = other.z;
		float thisY = quaternion.y;
		quaternion.setRaw(thisZ * otherY + (otherX * thisW + thisX * otherW) - otherZ * thisY,
				otherW * thisY - otherX * thisZ + otherY * thisW + thisX * otherZ,
				otherZ * thisW + (thisY * otherX + thisZ * otherW - thisX * otherY),
				thisW * otherW - otherX * thisX - otherY * thisY - thisZ * otherZ, -1695580763);
	}

	// Stores other * this into this.
	public final void multiply(Quaternion other, int check) {
		try {
			float thisZ = this.z;
			float otherY = other.y;
			float otherX = other.x;
			float thisW = this.w;
			float thisX = this.x;
			float otherW = other.w;
			float otherZ = other.z;
			float thisY = this.y;
			this.setRaw(thisZ * otherY + (otherX * thisW + thisX * otherW) - otherZ * thisY,
					otherW * thisY - otherX * thisZ + otherY * thisW + thisX * otherZ,
					otherZ * thisW + (thisY * otherX + thisZ * otherW - thisX * otherY),
					thisW * otherW - otherX * thisX - otherY * thisY - thisZ * otherZ, -1695580763);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "rw.aa(" + ')');
		}
	}

	/**
	 * Same product as multiply, without error wrapping; multiplyBy and concatenate are identical.
	 */
	public final void multiplyInPlace(Quaternion other) {
		float thisZ = this.z;
		float otherY = other.y;
		float otherX = other.x;
		float thisW = this.w;
		float thisX = this.x;
		float otherW = other.w;
		float otherZ = other.z;
		float thisY = this.y;
		this.setRaw(thisZ * otherY + (otherX * thisW + thisX * otherW) - otherZ * thisY,
				otherW * thisY - otherX * thisZ + otherY * thisW + thisX * otherZ,
				otherZ * thisW + (thisY * otherX + thisZ * otherW - thisX * otherY),
				thisW * otherW - otherX * thisX - otherY * thisY - thisZ * otherZ, -1695580763);
	}

	public final void multiplyBy(Quaternion other) {
		float thisZ = this.z;
		float otherY = other.y;
		float otherX = other.x;
		float thisW = this.w;
		float thisX = this.x;
		float otherW = other.w;
		float otherZ = other.z;
		float thisY = this.y;
		this.setRaw(thisZ * otherY + (otherX * thisW + thisX * otherW) - otherZ * thisY,
				otherW * thisY - otherX * thisZ + otherY * thisW + thisX * otherZ,
				otherZ * thisW + (thisY * otherX + thisZ * otherW - thisX * otherY),
				thisW * otherW - otherX * thisX - otherY * thisY - thisZ * otherZ, -1695580763);
	}

	public final void concatenate(Quaternion other) {
		float thisZ = this.z;
		float otherY = other.y;
		float otherX = other.x;
		float thisW = this.w;
		float thisX = this.x;
		float otherW = other.w;
		float otherZ = other.z;
		float thisY = this.y;
		this.setRaw(thisZ * otherY + (otherX * thisW + thisX * otherW) - otherZ * thisY,
				otherW * thisY - otherX * thisZ + otherY * thisW + thisX * otherZ,
				otherZ * thisW + (thisY * otherX + thisZ * otherW - thisX * otherY),
				thisW * otherW - otherX * thisX - otherY * thisY - thisZ * otherZ, -1695580763);
	}

	/**
	 * Uses exact float ==, so a NaN component never matches, while 0.0 and -0.0 do.
	 */
	public static boolean equalsStatic(Quaternion quaternion, Object other) {
		if (quaternion == null) {
			quaternion.isEqualTo(other);
		}

		if (other instanceof Quaternion) {
			Quaternion that = (Quaternion) other;
			if (quaternion.x == that.x && that.y == quaternion.y && quaternion.z == that.z && that.w == quaternion.w) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Same exact component comparison as equalsStatic, with failures wrapped; isEqualTo and sameAs
	 * are unwrapped copies.
	 */
	public boolean equals(Object other) {
		try {
			if (other instanceof Quaternion) {
				Quaternion that = (Quaternion) other;
				if (this.x == that.x && that.y == this.y && this.z == that.z && that.w == this.w) {
					return true;
				}
			}

			return false;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "rw.equals(" + ')');
		}
	}

	public boolean isEqualTo(Object other) {
		if (other instanceof Quaternion) {
			Quaternion that = (Quaternion) other;
			if (this.x == that.x && that.y == this.y && this.z == that.z && that.w == this.w) {
				return true;
			}
		}

		return false;
	}

	public boolean sameAs(Object other) {
		if (other instanceof Quaternion) {
			Quaternion that = (Quaternion) other;
			if (this.x == that.x && that.y == this.y && this.z == that.z && that.w == this.w) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Horner-style hash with factor 31 in float arithmetic, truncated to int. For the identity:
	 * 31, then 961, then 29791, then 1 + 29791·31 = 923522. Large values saturate at the int
	 * limits on the cast.
	 */
	public int hashValue() {
		float partialX = 31.0F + this.x;
		float partialY = this.y + partialX * 31.0F;
		float partialZ = this.z + partialY * 31.0F;
		return (int) (this.w + partialZ * 31.0F);
	}

	public int hashCode() {
		try {
			float partialX = 31.0F + this.x;
			float partialY = this.y + partialX * 31.0F;
			float partialZ = this.z + partialY * 31.0F;
			return (int) (this.w + partialZ * 31.0F);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "rw.hashCode(" + ')');
		}
	}

	/**
	 * Comma-joined x,y,z,w using Java's float text, so the identity prints as "0.0,0.0,0.0,1.0".
	 */
	public static String formatStatic(Quaternion quaternion) {
		if (quaternion == null) {
			quaternion.releaseDefault();
		}

		return quaternion.x + "," + quaternion.y + "," + quaternion.z + "," + quaternion.w;
	}

	public String toCompactString() {
		String text = this.x + "," + this.y + "," + this.z + "," + this.w;
		return text;
	}

	public String toString() {
		try {
			String text = this.x + "," + this.y + "," + this.z + "," + this.w;
			return text;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "rw.toString(" + ')');
		}
	}

	/**
	 * The second argument is ignored.
	 */
	static int decrement(int value, int ignored) {
		return value - 1;
	}

	/**
	 * Hands out a temporary from PendingEntry.acquire; the Euler methods return theirs through
	 * release.
	 */
	public static Quaternion borrow() {
		return PendingEntry.acquire(-2092466163);
	}

	public void reset() {
		Quaternion.resetStatic(this, 2085242843);
	}

	public void rotateEulerDefault(float yaw, float pitch, float roll) {
		this.rotateEulerSafe(yaw, pitch, roll, -495368862);
	}

	public void setAxisAngleDefault(float axisX, float axisY, float axisZ, float angle) {
		this.setAxisAngle(axisX, axisY, axisZ, angle, 1795429539);
	}

	/**
	 * The fixed check value differs from the one release throws on, so this always pushes when the
	 * pool has room.
	 */
	public void releaseDefault() {
		this.release(-655322342);
	}
}
