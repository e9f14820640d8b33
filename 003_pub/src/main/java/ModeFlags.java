/**
 * Holds a shared cache reference and two flag constants; its constructor always throws.
 */
public class ModeFlags {

   static CacheGroup cacheRef;
   public static final int FLAG_TWO = 4;
   public static final int FLAG_NONE = 0;

   ModeFlags() throws Throwable {
      throw new Error();
   }

}
