/**
 * Mutable quaternion (x, y, z, w) used for rotations, with identity reset, axis-angle and
 * yaw/pitch/roll construction, an in-place product, value equality, hashing and string output.
 * Several methods share identical bodies, with or without exception wrapping. A shared static
 * pool, locked on the pool array, recycles instances: a push stores an instance only while the
 * scaled size is below the limit, and a pop resets the instance to identity before returning it,
 * or allocates a fresh one when the pool is empty.
 */
public final class Quaternion {

	/**
	 * Vector part x, y, z and scalar part w; the identity is (0, 0, 0, 1).
	 */
	float x;
	float y;
	float z;
	float w;

	/**
	 * New instances start as the identity rotation.
	 */
	Quaternion() {
		this.reinit();
	}

	@Override
	public boolean equals(Object other) {
		try {
			if (!(other instanceof Quaternion)) {
				return false;
			} else {
				Quaternion quaternion = (Quaternion) other;
				// Compares with ==, so 0.0 and -0.0 match, but a NaN component never matches, not
				// even when an instance is compared with itself.
				return this.x == quaternion.x && quaternion.y == this.y && this.z == quaternion.z && quaternion.w == this.w;
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "rw.equals(" + ')');
		}
	}

	public void reinit() {
		setIdentity(this, 2085242843);
	}

	public boolean matches(Object other) {
		if (other instanceof Quaternion) {
			Quaternion quaternion = (Quaternion)other;
			return this.x == quaternion.x && quaternion.y == this.y && this.z == quaternion.z && quaternion.w == this.w;
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		try {
			// Polynomial hash in float arithmetic, truncated to int: the identity gives seed 961,
			// partial 29791 and result 923522. With equal x, y and z, w values of 1.0 and 1.5 give
			// the same hash because of the truncation.
			float seed = (this.x + 31.0F) * 31.0F + this.y;
			float partial = this.z + seed * 31.0F;
			return (int) (this.w + partial * 31.0F);
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "rw.hashCode(" + ')');
		}
	}

	public void rotateXyz(float yaw, float pitch, float roll) {
		this.rotateXyzChecked(yaw, pitch, roll, -495368862);
	}

	static int decrement(int value, int unused) {
		return value - 1;
	}

	final void clearToIdentity() {
		this.z = 0.0F;
		this.y = 0.0F;
		this.x = 0.0F;
		this.w = 1.0F;
	}

	public void setAxisAngleDefault(float axisX, float axisY, float axisZ, float angle) {
		this.setAxisAngleChecked(axisX, axisY, axisZ, angle, 1795429539);
	}

	/**
	 * Angles are used as radians, as in setAxisAngleChecked; builds yaw first, then applies pitch
	 * and roll through multiplyBy.
	 */
	public void rotateXyzDeg(float yaw, float pitch, float roll) {
		this.setAxisAngleChecked(0.0F, 1.0F, 0.0F, yaw, 1996137982);
		Quaternion temp = TradeRecord.borrowBuffer(-999510058);
		temp.setAxisAngleChecked(1.0F, 0.0F, 0.0F, pitch, 1832376020);
		this.multiplyBy(temp, -1952176513);
		temp.setAxisAngleChecked(0.0F, 0.0F, 1.0F, roll, 1820963606);
		this.multiplyBy(temp, -1952176513);
		temp.recycle(-25442303);
	}

	public final void multiplyAssign(Quaternion other) {
		this.initFields(this.z * other.y + (other.x * this.w + this.x * other.w) - other.z * this.y, other.w * this.y - other.x * this.z + other.y * this.w + this.x * other.z, other.z * this.w + (this.y * other.x + this.z * other.w - this.x * other.y), this.w * other.w - other.x * this.x - other.y * this.y - this.z * other.z, -1695580763);
	}

	public static Quaternion create() {
		return TradeRecord.borrowBuffer(-2092466163);
	}

	public String describe() {
		// Comma-separated components in Java float formatting; the identity prints as
		// 0.0,0.0,0.0,1.0.
		return this.x + "," + this.y + "," + this.z + "," + this.w;
	}

	@Override
	public String toString() {
		try {
			return this.x + "," + this.y + "," + this.z + "," + this.w;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "rw.toString(" + ')');
		}
	}

	public static String format(Quaternion quaternion) {
		if (quaternion == null) {
			quaternion.release();
		}
		return quaternion.x + "," + quaternion.y + "," + quaternion.z + "," + quaternion.w;
	}

	public int computeHash() {
		float seed = (this.x + 31.0F) * 31.0F + this.y;
		float partial = this.z + seed * 31.0F;
		return (int) (this.w + partial * 31.0F);
	}

	public final void multiplyBy(Quaternion other, int unused) {
		try {
			// Replaces this with other·this under Hamilton's rule, with other on the left: if this
			// is the identity, the result equals other. All four arguments are computed from the
			// old components before initFields writes any, so passing this as other squares it
			// correctly.
			this.initFields(this.z * other.y + (other.x * this.w + this.x * other.w) - other.z * this.y, other.w * this.y - other.x * this.z + other.y * this.w + this.x * other.z, other.z * this.w + (this.y * other.x + this.z * other.w - this.x * other.y), this.w * other.w - other.x * this.x - other.y * this.y - this.z * other.z, -1695580763);
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "rw.aa(" + ')');
		}
	}

	public static boolean equalsValue(Quaternion quaternion, Object other) {
		if (quaternion == null) {
			quaternion.isEqualTo(other);
		}
		if (other instanceof Quaternion) {
			Quaternion otherQuaternion = (Quaternion)other;
			return quaternion.x == otherQuaternion.x && otherQuaternion.y == quaternion.y && quaternion.z == otherQuaternion.z && otherQuaternion.w == quaternion.w;
		} else {
			return false;
		}
	}

	public final void multiplyLocal(Quaternion other) {
		this.initFields(this.z * other.y + (other.x * this.w + this.x * other.w) - other.z * this.y, other.w * this.y - other.x * this.z + other.y * this.w + this.x * other.z, other.z * this.w + (this.y * other.x + this.z * other.w - this.x * other.y), this.w * other.w - other.x * this.x - other.y * this.y - this.z * other.z, -1695580763);
	}

	void loadFields(float x, float y, float z, float w) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.w = w;
	}

	void assignFields(float x, float y, float z, float w) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.w = w;
	}

	/**
	 * Applies to target the same left product as multiplyBy.
	 */
	public static void multiply(Quaternion target, Quaternion other) {
		if (target == null) {
			target.release();
		} else {
			target.initFields(target.z * other.y + (other.x * target.w + target.x * other.w) - other.z * target.y, other.w * target.y - other.x * target.z + other.y * target.w + target.x * other.z, other.z * target.w + (target.y * other.x + target.z * other.w - target.x * other.y), target.w * other.w - other.x * target.x - other.y * target.y - target.z * other.z, -1695580763);
		}

	}

	public static Quaternion obtain() {
		synchronized(pool) {
			if (poolSize * 1990493 == 0) {
				return new Quaternion();
			} else {
				setIdentity(pool[(poolSize -= 879085949) * 1880340437], -2048476814);
				return pool[poolSize * 1880340437];
			}
		}
	}

	/**
	 * Pushes this onto the pool while the scaled size is below the limit; past that point the
	 * instance is not kept. Nothing checks whether this is already pooled, so each instance must
	 * be returned at most once per acquire.
	 */
	public void free() {
		synchronized(pool) {
			if (poolSize * 1880340437 < poolLimit * -1454620925) {
				pool[(poolSize += 879085949) * 1880340437 - 1] = this;
			}

		}
	}

	public boolean isEqualTo(Object other) {
		if (other instanceof Quaternion) {
			Quaternion quaternion = (Quaternion)other;
			return this.x == quaternion.x && quaternion.y == this.y && this.z == quaternion.z && quaternion.w == this.w;
		} else {
			return false;
		}
	}

	/**
	 * Pops the top pooled instance, reset to identity, or allocates a new one when the pool is
	 * empty; the check and the pop both run under the pool lock, so two threads cannot take the
	 * same slot.
	 */
	public static Quaternion acquire() {
		synchronized(pool) {
			if (poolSize * 1880340437 == 0) {
				return new Quaternion();
			} else {
				// The scaled size is decremented first and then used as the index, so the slot
				// read is the top entry just popped, and setIdentity clears the state left by its
				// previous user.
				setIdentity(pool[(poolSize -= 879085949) * 1880340437], -956269428);
				return pool[poolSize * 1880340437];
			}
		}
	}

	public void setAxisAngle(float axisX, float axisY, float axisZ, float angle) {
		// Half-angle form: xyz = axis·sin(angle/2) and w = cos(angle/2), with the angle in
		// radians. The axis is not normalized, so the result is a unit quaternion only for a unit
		// axis; an angle of π about (0,1,0) gives about (0, 1, 0, 0).
		double halfAngle = (double)(angle * 0.5F);
		float sin = (float)Math.sin(halfAngle);
		float cos = (float)Math.cos(halfAngle);
		this.x = axisX * sin;
		this.y = axisY * sin;
		this.z = axisZ * sin;
		this.w = cos;
	}

	/**
	 * Writes the identity (0, 0, 0, 1); the pool pops use it to clear reused instances.
	 */
	public static void setIdentity(Quaternion quaternion, int guard) {
		if (quaternion == null) {
			quaternion.pushToPool(guard);
		}

		try {
			quaternion.z = 0.0F;
			quaternion.y = 0.0F;
			quaternion.x = 0.0F;
			quaternion.w = 1.0F;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "rw.ac(" + ')');
		}
	}

	final void pushToPool(int guard) {
		try {
			synchronized(pool) {
				if (poolSize * 1880340437 < poolLimit * -1454620925) {
					if (guard == 1328375784) {
						throw new IllegalStateException();
					}

					pool[(poolSize += 879085949) * 1880340437 - 1] = this;
				}

			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "rw.aj(" + ')');
		}
	}

	public void release() {
		this.recycle(-655322342);
	}

	public void returnToPool() {
		synchronized(pool) {
			if (poolSize * 1880340437 < poolLimit * -1454620925) {
				pool[(poolSize += 879085949) * 1880340437 - 1] = this;
			}

		}
	}

	final void resetToIdentity() {
		this.z = 0.0F;
		this.y = 0.0F;
		this.x = 0.0F;
		this.w = 1.0F;
	}

	public final void multiplyInPlace(Quaternion other) {
		this.initFields(this.z * other.y + (other.x * this.w + this.x * other.w) - other.z * this.y, other.w * this.y - other.x * this.z + other.y * this.w + this.x * other.z, other.z * this.w + (this.y * other.x + this.z * other.w - this.x * other.y), this.w * other.w - other.x * this.x - other.y * this.y - this.z * other.z, -1695580763);
	}

	public void dispose() {
		synchronized(pool) {
			if (poolSize * 1880340437 < poolLimit * -1454620925) {
				pool[(poolSize += 879085949) * 1880340437 - 1] = this;
			}

		}
	}

	void setFields(float x, float y, float z, float w) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.w = w;
	}

	/**
	 * Plain field assignment used by every product method; it does not normalize, so callers that
	 * need a unit rotation must keep it unit themselves.
	 */
	void initFields(float x, float y, float z, float w, int unused) {
		try {
			this.x = x;
			this.y = y;
			this.z = z;
			this.w = w;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "rw.an(" + ')');
		}
	}

	/**
	 * Writes yaw about Y into this, then left-multiplies by pitch about X and then by roll about
	 * Z, giving roll·pitch·yaw. The temporary from TradeRecord.borrowBuffer is handed to recycle
	 * once both products are done, and changing the order of the steps changes the rotation.
	 */
	public void rotateXyzChecked(float yaw, float pitch, float roll, int unused) {
		try {
			this.setAxisAngleChecked(0.0F, 1.0F, 0.0F, yaw, 1795429539);
			Quaternion temp = TradeRecord.borrowBuffer(-1372234268);
			temp.setAxisAngleChecked(1.0F, 0.0F, 0.0F, pitch, 1825699351);
			this.multiplyBy(temp, -1952176513);
			temp.setAxisAngleChecked(0.0F, 0.0F, 1.0F, roll, 1780227615);
			this.multiplyBy(temp, -1952176513);
			temp.recycle(-655322342);
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "rw.al(" + ')');
		}
	}

	public void setAxisAngleChecked(float axisX, float axisY, float axisZ, float angle, int unused) {
		// Same half-angle computation as setAxisAngle, with exception wrapping.
		double halfAngle = (double)(angle * 0.5F);

		try {
			float sin = (float)Math.sin(halfAngle);
			float cos = (float)Math.cos(halfAngle);
			this.x = axisX * sin;
			this.y = axisY * sin;
			this.z = axisZ * sin;
			this.w = cos;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "rw.ai(" + ')');
		}
	}

	public void rotateEulerInPlace(float yaw, float pitch, float roll) {
		this.setAxisAngleChecked(0.0F, 1.0F, 0.0F, yaw, 1591343129);
		Quaternion temp = TradeRecord.borrowBuffer(-119804920);
		temp.setAxisAngleChecked(1.0F, 0.0F, 0.0F, pitch, 2049158234);
		this.multiplyBy(temp, -1952176513);
		temp.setAxisAngleChecked(0.0F, 0.0F, 1.0F, roll, 2129724534);
		this.multiplyBy(temp, -1952176513);
		temp.recycle(-693854135);
	}

	public static void rotateEuler(Quaternion quaternion, float yaw, float pitch, float roll) {
		if (quaternion == null) {
			quaternion.setFields(yaw, yaw, yaw, yaw);
		} else {
			quaternion.setAxisAngleChecked(0.0F, 1.0F, 0.0F, yaw, 1540255638);
			Quaternion temp = TradeRecord.borrowBuffer(-1775301614);
			temp.setAxisAngleChecked(1.0F, 0.0F, 0.0F, pitch, 1623530707);
			quaternion.multiplyBy(temp, -1952176513);
			temp.setAxisAngleChecked(0.0F, 0.0F, 1.0F, roll, 1605118362);
			quaternion.multiplyBy(temp, -1952176513);
			temp.recycle(-1206850701);
		}

	}

	/**
	 * Pool push used by release and the Euler helpers; the one guard value checked here makes an
	 * otherwise allowed push throw instead.
	 */
	public void recycle(int guard) {
		try {
			synchronized(pool) {
				if (poolSize * 1880340437 < poolLimit * -1454620925) {
					if (guard == 1328375784) {
						throw new IllegalStateException();
					}

					pool[(poolSize += 879085949) * 1880340437 - 1] = this;
				}

			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "rw.aj(" + ')');
		}
	}

	// Pooled instances; poolSize and poolLimit are kept scaled by constant multipliers.
	static int poolSize;
	static final int DEFAULT_SIZE = 5;
	static Quaternion[] pool;
	static int poolLimit;

	static {
		// The pool starts with 16 slots and a zero size, so the first pops allocate new instances;
		// poolLimit is stored in the same scaled form as poolSize.
		new Quaternion();
		pool = new Quaternion[0];
		poolLimit = -1525007696;
		pool = new Quaternion[16];
		poolSize = 0;
	}
}
