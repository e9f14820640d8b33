/*
 * Static text helpers: two identical form-style URL encoders that keep letters, digits and . - *
 * _, turn spaces into +, and write any other character as % followed by two uppercase hex digits
 * of the byte ColorTables.charToCp1252 gives for it. Two small setters reach into other classes'
 * state and ignore null.
 */
package unnamed;

public class TextEncoding {
   TextEncoding() throws Throwable {
      throw new Error();
   }

   /**
    * For a byte of -23 the shift keeps the sign, but masking with 15 still yields 14 and 9, giving
    * %E9; adding 55 turns 10 to 15 into 'A' to 'F', and adding 48 turns 0 to 9 into '0' to '9'.
    */
   public static String encodeEscaped(CharSequence input) {
      int len = input.length();
      // Sized to the input; each escape adds two extra characters beyond that, so the builder may
      // grow.
      StringBuilder sb = new StringBuilder(len);

      for(int i = 0; i < len; ++i) {
         char ch = input.charAt(i);
         if ((ch < 'a' || ch > 'z') && (ch < 'A' || ch > 'Z') && (ch < '0' || ch > '9') && '.' != ch && '-' != ch && '*' != ch && '_' != ch) {
            if (32 == ch) {
               sb.append('+');
            } else {
               byte c = ColorTables.charToCp1252(ch, (byte)1);
               sb.append('%');
               int high = c >> 4 & 15;
               if (high >= 10) {
                  sb.append((char)(high + 55));
               } else {
                  sb.append((char)(high + 48));
               }

               int low = c & 15;
               if (low >= 10) {
                  sb.append((char)(low + 55));
               } else {
                  sb.append((char)(low + 48));
               }
            }
         } else {
            sb.append(ch);
         }
      }

      return sb.toString();
   }

   /**
    * Produces the same output as encodeEscaped for every input.
    */
   public static String urlEncode(CharSequence input) {
      int len = input.length();
      StringBuilder sb = new StringBuilder(len);

      for(int i = 0; i < len; ++i) {
         char ch = input.charAt(i);
         if ((ch < 'a' || ch > 'z') && (ch < 'A' || ch > 'Z') && (ch < '0' || ch > '9') && '.' != ch && '-' != ch && '*' != ch && '_' != ch) {
            if (32 == ch) {
               sb.append('+');
            } else {
               byte c = ColorTables.charToCp1252(ch, (byte)1);
               sb.append('%');
               int high = c >> 4 & 15;
               if (high >= 10) {
                  sb.append((char)(high + 55));
               } else {
                  sb.append((char)(high + 48));
               }

               int low = c & 15;
               if (low >= 10) {
                  sb.append((char)(low + 55));
               } else {
                  sb.append((char)(low + 48));
               }
            }
         } else {
            sb.append(ch);
         }
      }

      return sb.toString();
   }

   /**
    * Does nothing for null; otherwise stops the executor from taking new tasks and clears the
    * field, so later code sees no executor.
    */
   public static void shutdownExecutor(AsyncRandomSource asyncRandomSource) {
      if (asyncRandomSource == null) {
         return;
      }

      asyncRandomSource.executor.shutdown();
      asyncRandomSource.executor = null;
   }

   /**
    * Stores the negation, so passing true sets notInverted to false; a null context is ignored.
    */
   public static void setInvertedFlag(WorldMapManager context, boolean invert) {
      if (context == null) {
         return;
      }

      context.notInverted = !invert;
   }
}
