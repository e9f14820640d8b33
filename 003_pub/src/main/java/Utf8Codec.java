/**
 * Encodes a CharSequence into a caller's byte array as one- to three-byte UTF-8 sequences, one
 * char at a time, so each half of a surrogate pair is written separately. The class also holds two
 * format instances whose scaled codes serve as file ids, and it switches the client between fixed
 * and resizable display. Throughout, a check argument at or below a set bound raises
 * IllegalStateException, and wrapped exceptions carry a location tag.
 */
public class Utf8Codec {

    public final static int CONSTANT_LIMIT = 54;
    static final Utf8Codec FORMAT_A = new Utf8Codec(1);
    static final Utf8Codec FORMAT_B = new Utf8Codec(3);

    final int code;

    Utf8Codec(int value) {
        this.code = value * 90311355;
    }

    public static int encodeUtf8(byte[] dest, int offset, CharSequence text, int check) {
        try {
            int length = text.length();
            // Returns the number of bytes written from offset. Empty text writes nothing and
            // returns 0, and dest needs up to three bytes per char.
            int position = offset;

            for(int i = 0; i < length; ++i) {
               if(check <= 328402795) {
                  throw new IllegalStateException();
               }

               char c = text.charAt(i);
               if(c <= 127) {
                  if(check <= 328402795) {
                     throw new IllegalStateException();
                  }

                  dest[position++] = (byte)c;
               } else if(c <= 2047) {
                  if(check <= 328402795) {
                     throw new IllegalStateException();
                  }

                  // For example, 'é' (233) becomes 192|3 = 0xC3, then 128|41 = 0xA9.
                  dest[position++] = (byte)(192 | c >> 6);
                  dest[position++] = (byte)(128 | c & '?');
               } else {
                  // For example, '€' (8364) becomes 0xE2, 0x82, 0xAC: 8364>>12 is 2, (8364>>6)&63
                  // is 2, and 8364&63 is 44.
                  dest[position++] = (byte)(224 | c >> '\f');
                  dest[position++] = (byte)(128 | c >> 6 & '?');
                  dest[position++] = (byte)(128 | c & '?');
               }
            }

            return position - offset;
         } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "ty.aj(" + ')');
        }
    }

    static void applyDisplayMode(int mode, int check) {
        try {
           client.displayModeTimestamp = 0L;
           // Modes 2 and above make the client resizable, lower modes fix it, and both branches
           // notify the client.
           if(mode >= 2) {
              client.resizable = true;
              client.onDisplayModeChanged(-1);
           } else {
              client.resizable = false;
              client.onDisplayModeChanged(-1);
           }

           if(RevisionInfo.getRevision(-461915513) == 1) {
              if(check <= -597721216) {
                 throw new IllegalStateException();
              }

              ClientHolder.client.setMaxSize(765, 503, (byte) 8);
           } else {
              ClientHolder.client.setMaxSize(7680, 2160, (byte) 8);
           }

           // A reconnect is sent only when the scaled game state is at least 25.
           if(client.gameState * 2062449695 >= 25) {
              if(check <= -597721216) {
                 throw new IllegalStateException();
              }

              SlotComparator.sendReconnect((byte)-40);
           }

        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "ty.io(" + ')');
        }
    }
}
