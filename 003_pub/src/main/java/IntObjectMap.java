/*
 * Keeps int-keyed values as KeyPair nodes in a HashMap that is created on the first put, and
 * answers keys it never stored from a ConfigProvider. A put either adds a node or overwrites the
 * payload of the existing one, so a key never has two nodes. Every getter casts the payload or the
 * fallback result to Integer. Iteration yields the stored KeyPair nodes, and yields nothing before
 * the first put.
 */
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class IntObjectMap implements IntKeyedMap {

	/**
	 * This is null until the first put, and every reader checks for null before using it.
	 */
	Map backing;

	final ConfigProvider fallback;

	public IntObjectMap(final ConfigProvider fallback) {
		this.fallback = fallback;
	}

	@Override
	public void putValue(final int key, final Object value) {
		if(this.backing == null) {
			this.backing = new HashMap();
			this.backing.put(key, new KeyPair(key, value));
		} else {
			final KeyPair node = (KeyPair) this.backing.get(key);
			if(node == null) {
				this.backing.put(key, new KeyPair(key, value));
			} else {
				node.payload = value;
			}
		}
	}

	@Override
	public int getValue(final int key) {
		if(this.backing != null) {
			final KeyPair node = (KeyPair) this.backing.get(key);
			if(node != null) {
				return ((Integer) node.payload).intValue();
			}
		}

		// Missing keys, including every key while backing is still null, are answered by the
		// fallback provider, whose result must also be an Integer.
		return ((Integer) this.fallback.getDefault(key, 1462870495)).intValue();
	}

	@Override
	public void putValueChecked(final int key, final Object value, final byte flag) {
		try {
			if(this.backing == null) {
				// With flag 14 or higher, a put into a map that was never created throws, and that
				// exception is wrapped below. A new key put into an existing map is silently
				// dropped. Existing keys are overwritten whatever the flag.
				if(flag >= 14) {
					throw new IllegalStateException();
				}

				this.backing = new HashMap();
				this.backing.put(key, new KeyPair(key, value));
			} else {
				final KeyPair node = (KeyPair) this.backing.get(key);
				if(node == null) {
					if(flag >= 14) {
						return;
					}

					this.backing.put(key, new KeyPair(key, value));
				} else {
					node.payload = value;
				}
			}
		} catch (final RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "vi.aj(" + ')');
		}
	}

	@Override
	public int getValueAlt(final int key) {
		if(this.backing != null) {
			final KeyPair node = (KeyPair) this.backing.get(key);
			if(node != null) {
				return ((Integer) node.payload).intValue();
			}
		}

		return ((Integer) this.fallback.getDefault(key, 1613440297)).intValue();
	}

	@Override
	public int getValueAlt2(final int key) {
		if(backing != null) {
			final KeyPair node = (KeyPair) this.backing.get(key);
			if(node != null) {
				return ((Integer) node.payload).intValue();
			}
		}

		return ((Integer) this.fallback.getDefault(key, 1026051629)).intValue();
	}

	@Override
	public int getValueChecked(final int key, final byte flag) {
		try {
			if(this.backing != null) {
				final KeyPair node = (KeyPair) this.backing.get(key);
				if(node != null) {
					// A stored value is returned only when flag is 16, and any other flag makes a
					// hit throw. A miss still goes to the fallback whatever the flag.
					if(flag != 16) {
						throw new IllegalStateException();
					}

					return ((Integer) node.payload).intValue();
				}
			}

			return ((Integer) this.fallback.getDefault(key, 2094088981)).intValue();
		} catch (final RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "vi.ap(" + ')');
		}
	}

	@Override
	public Iterator iterator() {
		try {
			// Returns an empty iterator before the first put, so callers need no null check.
			// Otherwise it walks the map's values view.
			return this.backing == null ? Collections.emptyList().iterator()
					: this.backing.values().iterator();
		} catch (final RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "vi.iterator(" + ')');
		}
	}

	public Iterator valuesIterator() {
		return this.backing == null ? Collections.emptyList().iterator()
				: this.backing.values().iterator();
	}
}
