/*
 * A key made of a stored hash and an optional payload. equals requires both payloads to be null,
 * or both to be present and equal by the other key's payload.equals, and it also requires the
 * stored hashes to match. Because hashCode returns only the stored hash, equal keys always share a
 * hash code.
 */
package unnamed;

public class CacheKey2 {

	public final int hash;

	static final int SHIFT_A = 5;
	public Object payload;

	static final int MASK = 0xffffff;

	static final int SHIFT_B = 12;

	public CacheKey2(int hashValue)
	{
		// The field holds the argument times -1154766611's partner multiplier -625937179, and
		// hashCode returns it unchanged.
		this.hash = hashValue * -625937179;
	}

	public CacheKey2(int hashValue, Object payload)
	{
		this.hash = hashValue * -625937179;
		this.payload = payload;
	}

	public int hashCodeRaw() {
		// The identity hash from Object, not the stored hash.
		return super.hashCode();
	}

	public int hashCodeDefault() {
		return super.hashCode();
	}

	@Override
	public int hashCode() {
		try {
			return this.hash;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "wv.hashCode()");
		}
	}

	public static boolean keysEqual(CacheKey2 key, Object other)
	{
		if(key == null)
		{
			key.equals(other);
		}

		if(!(other instanceof CacheKey2))
		{
			return false;
		}
		CacheKey2 otherKey = (CacheKey2)other;
		Object otherPayload = otherKey.payload;

		if(otherPayload == null && key.payload != null)
		{
			return false;
		}
		Object keyPayload = key.payload;

		if(keyPayload == null && otherPayload != null)
		{
			return false;
		}

		// Both sides get the same odd multiplier, and multiplying by an odd number is one-to-one
		// on 32-bit ints, so this holds exactly when the stored fields are equal.
		boolean intsMatch = otherKey.hash * -1154766611 == key.hash * -1154766611;

		// At this point the payloads are both null or both non-null.
		return intsMatch && (otherPayload == null || otherPayload.equals(keyPayload));
	}

	@Override
	public boolean equals(Object other)
	{

		try {
			if(!(other instanceof CacheKey2))
			{
				return false;
			}
			CacheKey2 otherKey = (CacheKey2) other;
			Object otherPayload = otherKey.payload;
			if (otherPayload == null && this.payload != null) {
				return false;
			}
			Object thisPayload = this.payload;
			if (thisPayload == null && otherPayload != null)
			{
				return false;
			}
			boolean hashesEqual = otherKey.hash * -1154766611 == this.hash * -1154766611;

			return hashesEqual && (otherPayload == null || otherPayload.equals(thisPayload));
		} catch (RuntimeException e)
		{
			throw ErrorWrapper.wrap(e, "wv.equals()");
		}
	}

	public boolean matches(Object other)
	{
		if(!(other instanceof CacheKey2))
		{
			return false;
		}
		CacheKey2 otherKey = (CacheKey2) other;
		Object otherPayload = otherKey.payload;
		if(otherPayload == null && this.payload != null)
		{
			return false;
		}
		Object thisPayload = this.payload;
		if(thisPayload == null && otherPayload != null)
		{
			return false;
		}
		boolean intsEqual = otherKey.hash * -1154766611 == this.hash * -1154766611;
		return intsEqual && (otherPayload == null || otherPayload.equals(thisPayload));
	}
}
