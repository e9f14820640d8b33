/*
 * Transform made of a Quaternion position and Vector3 rotation and scale, with scale starting at
 * 1, 1, 1. All three come from pool helpers when the object is built. resetTransform() and reset()
 * hand all three back through their release methods. Equality needs an equal position and a
 * rotation and scale accepted by matchesVector. The hash mixes the three hash codes with the usual
 * factor of 31. toString and the describe methods print the three parts as
 * "[position|rotation|scale]". The overrides wrap any RuntimeException through ErrorWrapper with a
 * label, while the same logic under other names does not.
 */
package unnamed;

public class Placement {
	static final int DEFAULT_CAPACITY = 40;

	static final int MAX_CAPACITY = 1004;

	static int checkboxHeight;

	public Quaternion position = PendingEntry.acquire(-2092466163);

	public Vector3 rotation = ObjectPool.takeFromPool(1510366248);

	public Vector3 scale = PlayerGroup.obtainVector(1.0F, 1.0F, 1.0F, 1791273239);

	/**
	 * Releases the position first, then rotation and scale; a RuntimeException from any release is
	 * wrapped with the label and rethrown.
	 */
	public void resetTransform(int i) {
		try {
			position.release(263144995);
			Vector3.release(rotation, -1845540931);
			Vector3.release(scale, -2032090266);
			return;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "qi.ap()");
		}
	}

	public String describe() {
		return "[" + position.toString() + "|"
				+ rotation.toString() + "|" + scale.toString() + "]";
	}

	public String describeAlt() {
		return "[" + position.toString() + "|"
				+ rotation.toString() + "|" + scale.toString() + "]";
	}

	@Override
	public String toString() {
		try {
			return "[" + position.toString() + "|"
					+ rotation.toString() + "|" + scale.toString() + "]";
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "qi.toString()");
		}
	}

	@Override
	public boolean equals(Object other) {
		// Null is rejected and the same instance accepted before any field is read; a
		// non-Placement argument falls through to false.
		if (other == null)
			return false;
		if (this == other)
			return true;
		try {
			if (other instanceof Placement) {
				Placement transform = (Placement) other;
				// Position uses Quaternion.equals, while rotation and scale use matchesVector, so
				// the two kinds of field may differ in how strictly they compare.
				if (position.equals(transform.position)) {
					if (!rotation.matchesVector(transform.rotation, 750979643))
						return false;
					if (!scale.matchesVector(transform.scale, 557219332))
						return false;
					return true;
				}
			}
			return false;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "qi.equals()");
		}
	}

	public boolean sameValuesAs(Object other) {
		if (other == null)
			return false;
		if (this == other)
			return true;
		if (other instanceof Placement) {
			Placement transform = (Placement) other;
			if (position.equals(transform.position)) {
				if (!rotation.matchesVector(transform.rotation, 1584188337))
					return false;
				if (!scale.matchesVector(transform.scale, 2004775616))
					return false;
				return true;
			}
		}
		return false;
	}

	public boolean matchesValues(Object other) {
		if (other == null)
			return false;
		if (this == other)
			return true;
		if (other instanceof Placement) {
			Placement transform = (Placement) other;
			if (position.equals(transform.position)) {
				if (!rotation.matchesVector(transform.rotation, 569306953))
					return false;
				if (!scale.matchesVector(transform.scale, 492397462))
					return false;
				return true;
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		try {
			// Expands to 29791 + 961 * position hash + 31 * rotation hash + scale hash, with int
			// overflow wrapping silently.
			int result = 1;
			result = 31 * result + position.hashCode();
			result = 31 * result + rotation.hashCode();
			result = 31 * result + scale.hashCode();
			return result;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "qi.hashCode()");
		}
	}

	public int computeHash() {
		int result = 1;
		result = 31 * result + position.hashCode();
		result = 31 * result + rotation.hashCode();
		result = 31 * result + scale.hashCode();
		return result;
	}

	public int computeHashAlt() {
		int result = 1;
		result = 31 * result + position.hashCode();
		result = 31 * result + rotation.hashCode();
		result = 31 * result + scale.hashCode();
		return result;
	}

	/**
	 * Same release as resetTransform; the int argument is only passed through.
	 */
	public void reset() {
		resetTransform(805917751);
	}
}
