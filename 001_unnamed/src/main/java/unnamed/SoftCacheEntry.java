/*
 * Keeps a cached value behind a SoftReference, so the garbage collector may clear it under memory
 * pressure. Each of the three getters returns reference.get(), which is null once the value has
 * been cleared, and both flag methods return true.
 */
package unnamed;

import java.lang.ref.SoftReference;

public class SoftCacheEntry extends CacheNode {
    SoftReference reference;

    SoftCacheEntry(Object value, int expiry) {
        super(expiry);
        this.reference = new SoftReference(value);
    }

    @Override
    Object getSecondary() {
        return this.reference.get();
    }

    @Override
    Object getValue() {
        return this.reference.get();
    }

    @Override
    Object getReference() {
        return this.reference.get();
    }

    /**
     * Returns the state's dirty flag unchanged.
     */
    public static boolean isActive(VarStore state) {
        return state.dirty;
    }

    @Override
    boolean isReferenceOnly() {
        return true;
    }

    @Override
    boolean isExpired() {
        return true;
    }
}
