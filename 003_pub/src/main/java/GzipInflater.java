/*
 * Unpacks gzip data held in a Buffer2 into a caller-supplied byte array, and also parses the key
 * digits that PacketEncoder reads after its key prefix. Each inflate method checks the two gzip
 * magic bytes at the buffer's read offset and creates the raw-deflate Inflater in the inflater
 * field on first use. It then inflates the bytes between the 10-byte header and the 8-byte trailer
 * and resets the Inflater on both success and failure, so the next call starts clean.
 * inflateGzipDefault routes through inflateGzipGuarded, which rethrows any RuntimeException
 * through ExceptionWrapper.wrap.
 */
import java.util.zip.Inflater;

public class GzipInflater {
   public static final int COMPRESSION_LEVEL = 9;
   /**
    * Created as a raw-deflate Inflater (nowrap true) because the gzip header and trailer are
    * skipped by offset rather than parsed by the Inflater; one instance is reused by every inflate
    * call on this object.
    */
   Inflater inflater;

   public GzipInflater() {
      this(-1, 1000000, 1000000);
   }

   // Reads up to 8 key digits following the key prefix, terminated by ':'
   static byte[] decodeHexKey(String text, int guard) {
      try {
         int prefixLength = Strings.PREFIX_KEY.length();
         byte[] digits = new byte[8];
         int count = 0;

         while(count + prefixLength < text.length()) {
            int ch = text.charAt(count + prefixLength);
            if(ch == 58) {
               if(guard >= -1023999147) {
                  throw new IllegalStateException();
               }

               if(count == 0) {
                  if(guard >= -1023999147) {
                     throw new IllegalStateException();
                  }

                  return null;
               }

               byte[] result = new byte[count];
               System.arraycopy(digits, 0, result, 0, count);
               return result;
            }

            if(count == 8) {
               if(guard >= -1023999147) {
                  throw new IllegalStateException();
               }

               return null;
            }

            char digit;
            if(ch >= 48 && (guard >= -1023999147 || ch <= 57)) {
               if(guard >= -1023999147) {
                  throw new IllegalStateException();
               }

               digit = (char)(ch - 48);
            } else {
               if(ch < 97 || ch > 122) {
                  return null;
               }

               if(guard >= -1023999147) {
                  throw new IllegalStateException();
               }

               digit = (char)(ch - 87);
            }

            digits[count++] = (byte)digit;
         }

         if(guard >= -1023999147) {
            throw new IllegalStateException();
         } else {
            return null;
         }
      } catch (RuntimeException e) {
         // Any RuntimeException, including the guard's IllegalStateException, is rethrown through
         // ExceptionWrapper.wrap, tagged with this method's short name.
         throw ExceptionWrapper.wrap(e, "xg.aj(" + ')');
      }
   }

   public static void inflateGzipStatic(GzipInflater gzip, Buffer2 buffer, byte[] output) {
      if(gzip == null) {
         gzip.inflateGzipDefault(buffer, output);
      }

      // 31 and -117 are the gzip magic bytes 0x1f 0x8b as signed Java bytes; anything else is
      // rejected before the Inflater is touched.
      if(31 != buffer.data[buffer.position * -1275301079] || -117 != buffer.data[buffer.position * -1275301079 + 1]) {
         throw new RuntimeException("");
      } else {
         if(gzip.inflater == null) {
            gzip.inflater = new Inflater(true);
         }

         try {
            // Input starts after the fixed 10-byte gzip header and stops 8 bytes before the end of
            // the array, leaving out the CRC32 and size trailer; the end is taken from
            // data.length, not from a stored limit.
            gzip.inflater.setInput(buffer.data, buffer.position * -1275301079 + 10, buffer.data.length - (10 + buffer.position * -1275301079 + 8));
            // A single inflate call writes at most output.length bytes; any data left over is
            // dropped by the reset that follows.
            gzip.inflater.inflate(output);
         } catch (Exception e) {
            // Reset comes before the rethrow so a failed stream leaves no state in the shared
            // Inflater; the checked DataFormatException becomes an unchecked RuntimeException with
            // an empty message.
            gzip.inflater.reset();
            throw new RuntimeException("");
         }

         gzip.inflater.reset();
      }
   }

   public void inflateGzipDefault(Buffer2 buffer, byte[] output) {
      // 1543958156 is above 433879399, so inflateGzipGuarded takes its normal path and throws only
      // on a bad header or an inflate failure.
      this.inflateGzipGuarded(buffer, output, 1543958156);
   }

   public void inflateGzipChecked(Buffer2 buffer, byte[] output) {
      if(31 != buffer.data[buffer.position * -1275301079] || -117 != buffer.data[buffer.position * -1275301079 + 1]) {
         throw new RuntimeException("");
      } else {
         if(this.inflater == null) {
            this.inflater = new Inflater(true);
         }

         try {
            this.inflater.setInput(buffer.data, buffer.position * -1275301079 + 10, buffer.data.length - (10 + buffer.position * -1275301079 + 8));
            this.inflater.inflate(output);
         } catch (Exception e) {
            this.inflater.reset();
            throw new RuntimeException("");
         }

         this.inflater.reset();
      }
   }

   public void inflateGzipStrict(Buffer2 buffer, byte[] output) {
      if(31 != buffer.data[buffer.position * -1275301079] || -117 != buffer.data[buffer.position * -1275301079 + 1]) {
         throw new RuntimeException("");
      } else {
         if(this.inflater == null) {
            this.inflater = new Inflater(true);
         }

         try {
            this.inflater.setInput(buffer.data, buffer.position * -1275301079 + 10, buffer.data.length - (10 + buffer.position * -1275301079 + 8));
            this.inflater.inflate(output);
         } catch (Exception e) {
            this.inflater.reset();
            throw new RuntimeException("");
         }

         this.inflater.reset();
      }
   }

   public void inflateGzipGuarded(Buffer2 buffer, byte[] output, int guard) {
      try {
         if(31 == buffer.data[buffer.position * -1275301079]) {
            // With a guard at or below 433879399, a correct first byte throws here, and a wrong
            // second byte returns quietly below instead of throwing.
            if(guard <= 433879399) {
               throw new IllegalStateException();
            }

            if(-117 == buffer.data[buffer.position * -1275301079 + 1]) {
               if(this.inflater == null) {
                  this.inflater = new Inflater(true);
               }

               try {
                  this.inflater.setInput(buffer.data, buffer.position * -1275301079 + 10, buffer.data.length - (10 + buffer.position * -1275301079 + 8));
                  this.inflater.inflate(output);
               } catch (Exception e) {
                  this.inflater.reset();
                  throw new RuntimeException("");
               }

               this.inflater.reset();
               return;
            }

            if(guard <= 433879399) {
               return;
            }
         }

         // Reached when the first magic byte is wrong, or when the second is wrong and the guard
         // is large.
         throw new RuntimeException("");
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "xg.ap(" + ')');
      }
   }

   public void inflateGzipVerified(Buffer2 buffer, byte[] output) {
      if(31 != buffer.data[buffer.position * -1275301079] || -117 != buffer.data[buffer.position * -1275301079 + 1]) {
         throw new RuntimeException("");
      } else {
         if(this.inflater == null) {
            this.inflater = new Inflater(true);
         }

         try {
            this.inflater.setInput(buffer.data, buffer.position * -1275301079 + 10, buffer.data.length - (10 + buffer.position * -1275301079 + 8));
            this.inflater.inflate(output);
         } catch (Exception e) {
            this.inflater.reset();
            throw new RuntimeException("");
         }

         this.inflater.reset();
      }
   }

   GzipInflater(int level, int inputLimit, int outputLimit) {
   }
}
