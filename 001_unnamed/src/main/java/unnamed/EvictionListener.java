package unnamed;

/**
 * Told by ObjectCache about each value it drops to stay within its capacity.
 */
public interface EvictionListener {

	void onEvict(Object value);
}
