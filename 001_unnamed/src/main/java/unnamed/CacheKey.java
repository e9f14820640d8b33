/*
 * Pairs an owner object with a hash stored after multiplying it by a constant.
 */
package unnamed;

public final class CacheKey {
    static int[] underlayHueSums;
    final Object owner;
    int hash;

    CacheKey(Object owner, int hash) {
        this.owner = owner;
        this.hash = hash * 1770301135;
    }
}
