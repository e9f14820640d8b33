/*
 * Converts between raw byte arrays and ByteWrapper objects. The wrap methods return null for null
 * input and hand arrays longer than a per-method threshold to a new MemoryBuffer through
 * decodeFrom. Shorter arrays come back as they are or as a copy. The toBytes methods go the other
 * way: they copy arrays on request and ask a ByteWrapper for its encoded form through encodeWith.
 * Subclasses supply the abstract encode and decode operations.
 */
package unnamed;

public abstract class ByteWrapper {
   static CacheGroup recordTableArchive;

   ByteWrapper() {
   }

   /**
    * With copy false the caller's own array is returned, so later writes to it show through the
    * result; with copy true the result is a separate array of the same length.
    */
   public static Object wrapBytes(byte[] bytes, boolean copy) {
      if(bytes == null) {
         return null;
      } else if(bytes.length > 838695674) {
         ByteWrapper wrapper = new MemoryBuffer();
         wrapper.decodeFrom(bytes, (byte) 1);
         return wrapper;
      } else if(copy) {
         int length = bytes.length;
         byte[] copied = new byte[length];
         System.arraycopy(bytes, 0, copied, 0, length);
         return copied;
      } else {
         return bytes;
      }
   }

   /**
    * Differs from wrapBytes only in its threshold: a 200-byte array becomes a MemoryBuffer, while
    * a 100-byte array is returned or copied.
    */
   public static Object wrapSmallBytes(byte[] bytes, boolean copy) {
      if(bytes == null) {
         return null;
      } else if(bytes.length > 136) {
         ByteWrapper wrapper = new MemoryBuffer();
         wrapper.decodeFrom(bytes, (byte) 1);
         return wrapper;
      } else if(copy) {
         int length = bytes.length;
         byte[] copied = new byte[length];
         System.arraycopy(bytes, 0, copied, 0, length);
         return copied;
      } else {
         return bytes;
      }
   }

   public static Object wrapLargeBytes(byte[] bytes, boolean copy) {
      if(bytes == null) {
         return null;
      } else if(bytes.length > 862094869) {
         ByteWrapper wrapper = new MemoryBuffer();
         wrapper.decodeFrom(bytes, (byte) 1);
         return wrapper;
      } else if(copy) {
         int length = bytes.length;
         byte[] copied = new byte[length];
         System.arraycopy(bytes, 0, copied, 0, length);
         return copied;
      } else {
         return bytes;
      }
   }

   /**
    * Accepts only null, byte[] or ByteWrapper, and any other type throws IllegalArgumentException.
    * For a ByteWrapper the copy flag has no effect, because the array comes straight from
    * encodeWith.
    */
   public static byte[] toBytes(Object value, boolean copy) {
      if(value == null) {
         return null;
      } else if(value instanceof byte[]) {
         byte[] bytes = (byte[])((byte[])value);
         if(copy) {
            int length = bytes.length;
            byte[] copied = new byte[length];
            System.arraycopy(bytes, 0, copied, 0, length);
            return copied;
         } else {
            return bytes;
         }
      } else if(value instanceof ByteWrapper) {
         return ((ByteWrapper)value).encodeWith(-2051282894);
      } else {
         throw new IllegalArgumentException();
      }
   }

   /**
    * Same as toBytes except for the int passed to encodeWith.
    */
   public static byte[] toBytesAlt(Object value, boolean copy) {
      if(value == null) {
         return null;
      } else if(value instanceof byte[]) {
         byte[] bytes = (byte[])((byte[])value);
         if(copy) {
            int length = bytes.length;
            byte[] copied = new byte[length];
            System.arraycopy(bytes, 0, copied, 0, length);
            return copied;
         } else {
            return bytes;
         }
      } else if(value instanceof ByteWrapper) {
         return ((ByteWrapper)value).encodeWith(-1233193006);
      } else {
         throw new IllegalArgumentException();
      }
   }

   abstract byte[] encode();

   abstract void decode(byte[] data);

   /**
    * decodeFrom is how the wrap methods fill a new MemoryBuffer from an array, and encodeWith
    * supplies the array that toBytes returns for a wrapper.
    */
   abstract void decodeFrom(byte[] data, byte dummy);

   abstract byte[] encodeWith(int dummy);

   abstract byte[] toByteArray();

   abstract byte[] getBytes();
}
