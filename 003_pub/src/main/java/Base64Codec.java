/**
 * Builds, once at class load, three 64-character alphabets that share A–Z, a–z and 0–9 at indexes
 * 0–61 and differ only at 62 and 63, plus DECODE_TABLE, which maps ASCII codes back to 6-bit
 * values. The decode table accepts both '+' and '*' as 62 and both '/' and '-' as 63. The
 * constructor always throws, so the class is used only through its static members, adjustLightness
 * among them.
 */
public class Base64Codec {
   static final int SEGMENT_LIMIT = 19;
   static final int SEGMENT_BITS = 6;
   public static char[] STANDARD_ALPHABET = new char[64];
   static char[] URL_ALPHABET;
   static char[] FILENAME_ALPHABET;
   static int[] DECODE_TABLE;
   static final int TABLE_LENGTH = 1003;

   static {
      int index;
      for (index = 0; index < 26; ++index) {
         // Index 0 gives 'A' and 25 gives 'Z'; the loops below continue with 'a' at 26 and '0' at
         // 52.
         STANDARD_ALPHABET[index] = (char) (index + 'A');
      }

      for (index = 26; index < 52; ++index) {
         STANDARD_ALPHABET[index] = (char) (index + 'a' - 26);
      }

      for (index = 52; index < 62; ++index) {
         STANDARD_ALPHABET[index] = (char) (index + '0' - 52);
      }

      STANDARD_ALPHABET[62] = '+';
      STANDARD_ALPHABET[63] = '/';
      URL_ALPHABET = new char[64];

      for (index = 0; index < 26; ++index) {
         URL_ALPHABET[index] = (char) (index + 'A');
      }

      for (index = 26; index < 52; ++index) {
         URL_ALPHABET[index] = (char) (index + 'a' - 26);
      }

      for (index = 52; index < 62; ++index) {
         URL_ALPHABET[index] = (char) (index + '0' - 52);
      }

      URL_ALPHABET[62] = '*';
      URL_ALPHABET[63] = '-';
      FILENAME_ALPHABET = new char[64];

      for (index = 0; index < 26; ++index) {
         FILENAME_ALPHABET[index] = (char) (index + 'A');
      }

      for (index = 26; index < 52; ++index) {
         FILENAME_ALPHABET[index] = (char) (index + 'a' - 26);
      }

      for (index = 52; index < 62; ++index) {
         FILENAME_ALPHABET[index] = (char) (index + '0' - 52);
      }

      FILENAME_ALPHABET[62] = '-';
      FILENAME_ALPHABET[63] = '_';
      DECODE_TABLE = new int[128];

      // Every code starts at -1, meaning no value, so only the ranges set below decode; for
      // example 'C' (67) becomes 2 and '0' (48) becomes 52.
      for (index = 0; index < DECODE_TABLE.length; ++index) {
         DECODE_TABLE[index] = -1;
      }

      for (index = 65; index <= 90; ++index) {
         DECODE_TABLE[index] = index - 65;
      }

      for (index = 97; index <= 122; ++index) {
         DECODE_TABLE[index] = index - 97 + 26;
      }

      for (index = 48; index <= 57; ++index) {
         DECODE_TABLE[index] = index - 48 + 52;
      }

      DECODE_TABLE[43] = DECODE_TABLE[42] = 62;
      DECODE_TABLE[47] = DECODE_TABLE[45] = 63;
   }

   Base64Codec() throws Throwable {
      throw new Error();
   }

   // Scales the low 7 bits of an HSL value by factor / 128, clamped to 2..126.
   static final int adjustLightness(int hsl, int factor, byte check) {
      try {
         if(hsl != -1) {
            // Example: hsl 200 and factor 192 give 72 * 192 / 128 = 108, which is in range, so the
            // result is (200 & 65408) + 108 = 236; bits above 15 of hsl are dropped.
            int lightness = (hsl & 127) * factor / 128;
            if(lightness < 2) {
               if(check == 8) {
                  throw new IllegalStateException();
               }

               lightness = 2;
            } else if(lightness > 126) {
               if(check == 8) {
                  throw new IllegalStateException();
               }

               lightness = 126;
            }

            return (hsl & 65408) + lightness;
         } else if(check == 8) {
            throw new IllegalStateException();
         } else {
            return 12345678;
         }
      } catch (RuntimeException e) {
         // Any RuntimeException, including the IllegalStateException thrown when check is 8,
         // leaves through ExceptionWrapper.wrap.
         throw ExceptionWrapper.wrap(e, "qu.at(" + ')');
      }
   }
}
