/*
 * Encodes character sequences into byte arrays using the UTF-8 bit layout, and applies a display
 * setup to the client. In the setup, a mode picks resizability, the protocol version picks the
 * target size, and a later game state triggers a heartbeat. Neither static method reads the scale
 * of the mode instances.
 */
package unnamed;

public class CodecMode {
   static final CodecMode MODE_ONE = new CodecMode(1);
   static final CodecMode MODE_THREE = new CodecMode(3);
   final int scale;
   public static final int BUFFER_LIMIT = 54;

   CodecMode(int mode) {
      this.scale = mode * 90311355;
   }

   /**
    * Writes one to three bytes per char starting at offset and returns how many were written. dest
    * needs room for up to three bytes per char, otherwise the index exception is wrapped and
    * rethrown.
    */
   public static int encodeUtf8(byte[] dest, int offset, CharSequence text, int check) {
      try {
         int length = text.length();
         int position = offset;

         for(int index = 0; index < length; ++index) {
            if (check <= 328402795) {
               throw new IllegalStateException();
            }

            char c = text.charAt(index);
            if (c <= 127) {
               if (check <= 328402795) {
                  throw new IllegalStateException();
               }

               dest[position++] = (byte)c;
            } else if (c <= 2047) {
               if (check <= 328402795) {
                  throw new IllegalStateException();
               }

               dest[position++] = (byte)(192 | c >> 6);
               dest[position++] = (byte)(128 | c & 63);
            } else {
               dest[position++] = (byte)(224 | c >> 12);
               dest[position++] = (byte)(128 | c >> 6 & 63);
               dest[position++] = (byte)(128 | c & 63);
            }
         }

         return position - offset;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "ty.aj(" + ')');
      }
   }

   /**
    * A mode of 2 or more makes the client resizable; both branches then refresh the display mode
    * with the same argument.
    */
   static void initClient(int mode, int check) {
      try {
         client.resizeTime = 0L;
         if (mode >= 2) {
            client.resizable = true;
            client.updateDisplayMode(-1);
         } else {
            client.resizable = false;
            client.updateDisplayMode(-1);
         }

         if (MemoryBuffer.getProtocolVersion(-461915513) == 1) {
            if (check <= -597721216) {
               throw new IllegalStateException();
            }

            ReflectionPacker.client.resize(765, 503, (byte)8);
         } else {
            ReflectionPacker.client.resize(7680, 2160, (byte)8);
         }

         // The heartbeat is sent only once the derived game state reaches 25.
         if (client.gameState * 2062449695 >= 25) {
            if (check <= -597721216) {
               throw new IllegalStateException();
            }

            ComparatorByPriority.sendHeartbeat((byte)-40);
         }

      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "ty.io(" + ')');
      }
   }
}
