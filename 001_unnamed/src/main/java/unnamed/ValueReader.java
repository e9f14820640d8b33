/*
 * Answers integer lookups by key from an IntStore, either built from a ConfigBase through IntCache
 * or supplied directly. Each read method passes the key to getIntChecked with the same second
 * argument, so readByte, readSmart, readInt and readValue return the same value for a given key.
 */
package unnamed;

public class ValueReader implements Reader {
   public final IntStore source;

   public ValueReader(ConfigBase base) {
      this(new IntCache(base));
   }

   ValueReader(IntCache cache) {
      this.source = cache;
   }

   public static int readValue(ValueReader self, int key, byte flags) {
      if (self == null) {
         self.readInt(key, flags);
      }

      try {
         return self.source.getIntChecked(key, (byte) 16);
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "ts.ap(" + ')');
      }
   }

   public int readByte(int key) {
      return this.source.getIntChecked(key, (byte) 16);
   }

   public int readSmart(int key) {
      return this.source.getIntChecked(key, (byte) 16);
   }

   public int readInt(int key, byte flag) {
      try {
         return this.source.getIntChecked(key, (byte) 16);
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "ts.ap(" + ')');
      }
   }

   /**
    * Returns null whenever nothing is thrown; any throwable raised inside is handed to rethrow and
    * propagates unchanged.
    */
   public static String[] emptyNames(ComponentRef entity) {
      try {
         if (entity == null) {
            entity.getEnabledCipherSuites();
         }
         return null;
      } catch (Throwable throwable) {
         throw rethrow(throwable);
      }
   }

   // rethrows any throwable without declaring it
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // The cast to T is erased at runtime, so it never fails and the original throwable, checked
      // or not, leaves as it is.
      throw (T) thrown;
   }
}
