/**
 * Pairs a key with its hash, stored multiplied by a fixed constant with int overflow wrapping.
 */
public final class HashedKey {
   static int[] tableSizes;
   final Object key;
   int hash;

   HashedKey(Object key, int hash) {
      this.key = key;
      this.hash = 1770301135 * hash;
   }
}
