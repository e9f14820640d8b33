/*
 * Sized cache entry whose subclasses supply value and reference access plus reference-only and
 * expiry tests.
 */
package unnamed;

public abstract class CacheNode extends LinkedNode {

	final int size;

	CacheNode(int size) {
		this.size = size;
	}
	
	abstract Object getSecondary();

	abstract boolean isReferenceOnly();

	abstract boolean isExpired();

	abstract Object getValue();

	abstract Object getReference();

}
