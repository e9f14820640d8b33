/**
 * Static helpers that show or hide a Component, shut down the executor of a SecureRandomSource,
 * and URL-encode text in form style. Both encoders give the same output: they keep unreserved
 * ASCII, turn spaces into '+' and percent-encode each other character as one byte. A throwing
 * constructor keeps the class static-only.
 */
public class TextEncoding {
   public static void setHidden(Component component, boolean hidden) {
      if(component == null) {
         return;
      } else {
         // visible stores the inverse, so setHidden(c, false) shows the component.
         component.visible = !hidden;
      }
   }

   public static void shutdownExecutor(SecureRandomSource source) {
      if(source == null) {
         return;
      }

      source.executor.shutdown();
      // Clearing the field after shutdown means later code sees no executor rather than one that
      // is shut down.
      source.executor = null;
   }

   public static String encodeUrlUnreserved(CharSequence sequence) {
      int length = sequence.length();
      StringBuilder builder = new StringBuilder(length);

      for(int i = 0; i < length; ++i) {
         char ch = sequence.charAt(i);
         if(ch >= 97 && ch <= 122 || ch >= 65 && ch <= 90 || ch >= 48 && ch <= 57 || 46 == ch || ch == 45 || ch == 42 || ch == 95) {
            builder.append(ch);
         } else if(32 == ch) {
            builder.append('+');
         } else {
            // Each other character becomes one byte through ColorPalette.toCp1252Byte. The & 15
            // after >> 4 removes sign extension, so byte -23 gives nibbles 14 and 9, written as
            // "%E9". Nibbles 10-15 add 55 to reach 'A'-'F'.
            byte encoded = ColorPalette.toCp1252Byte(ch, (byte) 1);
            builder.append('%');
            int nibble = encoded >> 4 & 15;
            if(nibble >= 10) {
               builder.append((char)(nibble + 55));
            } else {
               builder.append((char)(nibble + 48));
            }

            nibble = encoded & 15;
            if(nibble >= 10) {
               builder.append((char)(nibble + 55));
            } else {
               builder.append((char)(nibble + 48));
            }
         }
      }

      return builder.toString();
   }

   /**
    * Line for line the same as encodeUrlUnreserved, so both return the same string for every
    * input.
    */
   public static String encodeUrlForm(CharSequence sequence) {
      int length = sequence.length();
      StringBuilder builder = new StringBuilder(length);

      for(int i = 0; i < length; ++i) {
         char ch = sequence.charAt(i);
         if(ch >= 97 && ch <= 122 || ch >= 65 && ch <= 90 || ch >= 48 && ch <= 57 || 46 == ch || ch == 45 || ch == 42 || ch == 95) {
            builder.append(ch);
         } else if(32 == ch) {
            builder.append('+');
         } else {
            byte encoded = ColorPalette.toCp1252Byte(ch, (byte) 1);
            builder.append('%');
            int nibble = encoded >> 4 & 15;
            if(nibble >= 10) {
               builder.append((char)(nibble + 55));
            } else {
               builder.append((char)(nibble + 48));
            }

            nibble = encoded & 15;
            if(nibble >= 10) {
               builder.append((char)(nibble + 55));
            } else {
               builder.append((char)(nibble + 48));
            }
         }
      }

      return builder.toString();
   }

   TextEncoding() throws Throwable {
      throw new Error();
   }
}
