/*
 * Decompresses gzip-framed bytes held in a PacketBuffer2 into a caller-supplied array using
 * java.util.zip.Inflater in raw-deflate mode, created on first use and kept in the per-instance
 * field. Each inflate method checks the two gzip magic bytes at the buffer's current offset, skips
 * the fixed 10-byte header, stops 8 bytes before the array end, and resets the Inflater after
 * every attempt, successful or not, so one instance can be reused. The class also holds
 * parseHexPrefixed, the colon-terminated base-36 key parser the chat packet builders call.
 */
package unnamed;

import java.util.zip.Inflater;

public class GzipInflater {
   public static final int compressionLevel = 9;
   /**
    * Created with nowrap true because the gzip header and trailer are skipped by offset rather
    * than parsed; shared by every call on this instance.
    */
   Inflater inflater;

   public GzipInflater() {
      this(-1, 1000000, 1000000);
   }

   GzipInflater(int compressionLevel, int maxInput, int maxOutput) {
   }

   public static void inflateGzipStatic(GzipInflater inflater, PacketBuffer2 buffer, byte[] output) {
      if (inflater == null) {
         inflater.inflateGzipDefault(buffer, output);
      }

      // 31 and -117 are the gzip magic bytes 0x1f and 0x8b as signed Java bytes; any other start
      // is rejected before the Inflater is touched.
      if (31 != buffer.data[buffer.position * -1275301079] || -117 != buffer.data[1 + buffer.position * -1275301079]) {
         throw new RuntimeException("");
      }

      if (inflater.inflater == null) {
         inflater.inflater = new Inflater(true);
      }

      try {
         // Input runs from 10 bytes past the offset to 8 bytes before the array end, leaving out
         // the fixed gzip header and the CRC-32 and size trailer, so the gzip data must end
         // exactly at the array end; e.g. offset 0 in a 100-byte array feeds bytes 10 to 91, 82
         // bytes.
         inflater.inflater.setInput(buffer.data, 10 + buffer.position * -1275301079, buffer.data.length - (18 + buffer.position * -1275301079));
         inflater.inflater.inflate(output);
      } catch (Exception exception) {
         // Reset before rethrowing so a failed stream does not leave the Inflater mid-stream for
         // the next call.
         inflater.inflater.reset();
         throw new RuntimeException("");
      }

      inflater.inflater.reset();
   }

   /**
    * Same steps as inflateGzipStatic on this instance's own Inflater; inflate writes at most
    * output.length bytes.
    */
   public void inflateGzip(PacketBuffer2 buffer, byte[] output) {
      if (31 != buffer.data[buffer.position * -1275301079] || -117 != buffer.data[1 + buffer.position * -1275301079]) {
         throw new RuntimeException("");
      }

      if (this.inflater == null) {
         this.inflater = new Inflater(true);
      }

      try {
         this.inflater.setInput(buffer.data, 10 + buffer.position * -1275301079, buffer.data.length - (18 + buffer.position * -1275301079));
         this.inflater.inflate(output);
      } catch (Exception exception) {
         this.inflater.reset();
         throw new RuntimeException("");
      }

      this.inflater.reset();
   }

   /**
    * Same checks, input range and reset as inflateGzip.
    */
   public void inflateGzipAlt(PacketBuffer2 buffer, byte[] output) {
      if (31 != buffer.data[buffer.position * -1275301079] || -117 != buffer.data[1 + buffer.position * -1275301079]) {
         throw new RuntimeException("");
      }

      if (this.inflater == null) {
         this.inflater = new Inflater(true);
      }

      try {
         this.inflater.setInput(buffer.data, 10 + buffer.position * -1275301079, buffer.data.length - (18 + buffer.position * -1275301079));
         this.inflater.inflate(output);
      } catch (Exception exception) {
         this.inflater.reset();
         throw new RuntimeException("");
      }

      this.inflater.reset();
   }

   /**
    * Adds a check on flag to the same inflate steps: with flag at or below 433879399, a buffer
    * starting with 31 throws IllegalStateException, and inflateGzipDefault passes 1543958156,
    * which is above it. Every RuntimeException raised inside is wrapped by ErrorWrapper.wrap with
    * a fixed tag.
    */
   public void inflateGzipChecked(PacketBuffer2 buffer, byte[] output, int flag) {
      try {
         if (31 == buffer.data[buffer.position * -1275301079]) {
            if (flag <= 433879399) {
               throw new IllegalStateException();
            }

            if (-117 == buffer.data[1 + buffer.position * -1275301079]) {
               if (this.inflater == null) {
                  this.inflater = new Inflater(true);
               }

               try {
                  this.inflater.setInput(buffer.data, 10 + buffer.position * -1275301079, buffer.data.length - (18 + buffer.position * -1275301079));
                  this.inflater.inflate(output);
               } catch (Exception exception) {
                  this.inflater.reset();
                  throw new RuntimeException("");
               }

               this.inflater.reset();
               return;
            }

            if (flag <= 433879399) {
               return;
            }
         }

         // Reached when the first byte is not 31 or the second is not -117.
         throw new RuntimeException("");
      } catch (RuntimeException runtimeException) {
         throw ErrorWrapper.wrap(runtimeException, "xg.ap()");
      }
   }

   /**
    * Same checks, input range and reset as inflateGzip.
    */
   public void inflateGzipB(PacketBuffer2 buffer, byte[] output) {
      if (31 != buffer.data[buffer.position * -1275301079] || -117 != buffer.data[1 + buffer.position * -1275301079]) {
         throw new RuntimeException("");
      }

      if (this.inflater == null) {
         this.inflater = new Inflater(true);
      }

      try {
         this.inflater.setInput(buffer.data, 10 + buffer.position * -1275301079, buffer.data.length - (18 + buffer.position * -1275301079));
         this.inflater.inflate(output);
      } catch (Exception exception) {
         this.inflater.reset();
         throw new RuntimeException("");
      }

      this.inflater.reset();
   }

   /**
    * Same parsing as ChatPacketBuilder.parseBase36Key, with a check on guard at each exit: a guard
    * of -1023999147 or more throws IllegalStateException. The three chat builders pass values
    * below it, so for them this returns the digit bytes or null; failures are wrapped by
    * ErrorWrapper.wrap.
    */
   static byte[] parseHexPrefixed(String line, int guard) {
      try {
         int prefixLen = Constants2.PREFIX_13.length();
         byte[] buf = new byte[8];
         int len = 0;

         while(true) {
            int idx = len + prefixLen;
            if (idx >= line.length()) {
               if (guard >= -1023999147) {
                  throw new IllegalStateException();
               }

               return null;
            }

            int c = line.charAt(idx);
            if (c == 58) {
               if (guard >= -1023999147) {
                  throw new IllegalStateException();
               }

               if (len == 0) {
                  if (guard >= -1023999147) {
                     throw new IllegalStateException();
                  }

                  return null;
               }

               byte[] out = new byte[len];
               System.arraycopy(buf, 0, out, 0, len);
               return out;
            }

            if (8 == len) {
               if (guard >= -1023999147) {
                  throw new IllegalStateException();
               }

               return null;
            }

            label95: {
               if (c >= 48) {
                  if (guard >= -1023999147) {
                     throw new IllegalStateException();
                  }

                  if (c <= 57) {
                     c -= 48;
                     break label95;
                  }
               }

               // Any character outside 'a'-'z' here, including uppercase, ends parsing with null,
               // so callers pass the lowercased line.
               if (c < 97 || c > 122) {
                  return null;
               }

               if (guard >= -1023999147) {
                  throw new IllegalStateException();
               }

               c -= 87;
            }

            buf[len++] = (byte)c;
         }
      } catch (RuntimeException runtimeException) {
         throw ErrorWrapper.wrap(runtimeException, "xg.aj()");
      }
   }

   /**
    * Supplies the fixed flag that passes the guard in inflateGzipChecked.
    */
   public void inflateGzipDefault(PacketBuffer2 buffer, byte[] output) {
      this.inflateGzipChecked(buffer, output, 1543958156);
   }
}
