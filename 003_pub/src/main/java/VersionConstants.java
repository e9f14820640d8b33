/**
 * Holds a version file name, level constants and a shared counter; construction throws.
 */
public class VersionConstants {
   public static final String VERSION_FILE_NAME = "version.dat";
   public static final int MAX_LEVEL = 5;
   static final int DEFAULT_LEVEL = 3;
   public static int sharedCounter;

   VersionConstants() throws Throwable {
      throw new Error();
   }
}
