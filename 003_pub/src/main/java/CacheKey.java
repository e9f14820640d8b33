/**
 * Holds two ints and a suffix string, built directly or by reading two unsigned bytes and a string
 * from a Buffer2, and forms key strings by joining the hexadecimal text of the ints with the
 * suffix, without separators; major 10, minor 255 and suffix "x" give "a" + "ff" + "x" = "affx".
 */
public class CacheKey {

   final int major;
   final int minor;
   final String suffix;

   CacheKey(int major, int minor, String suffix) {
      this.major = major;
      this.minor = minor;
      this.suffix = suffix;
   }

   CacheKey(Buffer2 buffer) {
      // Arguments are evaluated left to right, so the first byte read becomes major, the second
      // minor and the string after them the suffix.
      this(Buffer2.readUnsignedByte(buffer, (byte)-1), Buffer2.readUnsignedByte(buffer, (byte)117), buffer.readJStringAlt((byte)-79));
   }

   public static String keyOf(CacheKey key) {
      if(key == null) {
         key.toAltKey();
      }

      return Integer.toHexString(key.major) + Integer.toHexString(key.minor) + key.suffix;
   }

   public static String keyOfChecked(CacheKey key) {
      if(key == null) {
         return key.toAltKey();
      }

      return Integer.toHexString(key.major) + Integer.toHexString(key.minor) + key.suffix;
   }

   String toKey() {
      return Integer.toHexString(this.major) + Integer.toHexString(this.minor) + this.suffix;
   }

   String toAltKey() {
      return Integer.toHexString(this.major) + Integer.toHexString(this.major) + this.suffix;
   }

   String toHexKey() {
      return Integer.toHexString(this.major) + Integer.toHexString(this.minor) + this.suffix;
   }

   int getMinor() {
      return this.minor;
   }
}
