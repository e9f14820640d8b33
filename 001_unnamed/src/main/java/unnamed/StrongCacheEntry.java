/*
 * Keeps a cached value through a plain field, so it stays reachable for as long as the entry does.
 * All three getters return that field, and both flag methods return false, the reverse of the soft
 * entry.
 */
package unnamed;

public class StrongCacheEntry extends CacheNode {
    Object value;

    StrongCacheEntry(Object value, int expiry) {
        super(expiry);
        this.value = value;
    }

    @Override
    Object getSecondary() {
        return this.value;
    }

    @Override
    Object getValue() {
        return this.value;
    }

    @Override
    Object getReference() {
        return this.value;
    }

    @Override
    boolean isReferenceOnly() {
        return false;
    }

    @Override
    boolean isExpired() {
        return false;
    }
}
