/**
 * Converts between Java strings and UTF-8 bytes. The decoders read length bytes from index and
 * emit one char per well-formed one-, two- or three-byte sequence. They emit U+FFFD for NUL, stray
 * continuation bytes, and truncated or overlong sequences, so the output is never longer than
 * length. The encoders write one to three bytes per char and return the byte count. utf8Length
 * gives that count without writing, for sizing the array first: "aé€" gives 1+2+3 = 6. The
 * constructor throws, so use the static methods.
 */
public final class Utf8Codec2 {
   public static final int SIZE = 13;
   static final int MAX_UNIT = 7;
   static final int NONE = 0;

   Utf8Codec2() throws Throwable {
      throw new Error();
   }

   public static String decodeUtf8(byte[] data, int index, int length) {
      char[] result = new char[length];
      int end = index + length;
      int written = 0;
      int ch = index;

      while(ch < end) {
         int first = data[ch++] & 255;
         if(first < 128) {
            if(first == 0) {
               first = 65533;
            }
         } else if(first < 192) {
            first = 65533;
         } else if(first < 224) {
            if(ch < end && 128 == (data[ch] & 192)) {
               first = (first & 31) << 6 | data[ch++] & 63;
               if(first < 128) {
                  first = 65533;
               }
            } else {
               first = 65533;
            }
         } else if(first < 240) {
            if(ch + 1 < end && 128 == (data[ch] & 192) && (data[ch + 1] & 192) == 128) {
               first = (first & 15) << 12 | (data[ch++] & 63) << 6;
               first |= data[ch++] & 63;
               if(first < 2048) {
                  first = 65533;
               }
            } else {
               first = 65533;
            }
         } else if(first < 248) {
            if(ch + 2 < end && (data[ch] & 192) == 128 && 128 == (data[ch + 1] & 192) && (data[ch + 2] & 192) == 128) {
               first = (first & 7) << 18 | (data[ch] & 63) << 12;
               first |= (data[ch + 1] & 63) << 6;
               first |= data[ch + 2] & 63;
               ch += 3;
               if(first >= 65536 && first <= 1114111) {
                  first = 65533;
               } else {
                  first = 65533;
               }
            } else {
               first = 65533;
            }
         } else {
            first = 65533;
         }

         result[written++] = (char)first;
      }

      return new String(result, 0, written);
   }

   public static int encodeUtf8(byte[] data, int offset, CharSequence text) {
      int length = text.length();
      int pos = offset;

      for(int i = 0; i < length; ++i) {
         char c = text.charAt(i);
         if(c <= 127) {
            data[pos++] = (byte)c;
         } else if(c <= 2047) {
            data[pos++] = (byte)(-64 | c >> 6);
            data[pos++] = (byte)('\u0080' | c & '?');
         } else {
            data[pos++] = (byte)(c >> 12 | 224);
            data[pos++] = (byte)('\u0080' | c >> 6 & 63);
            data[pos++] = (byte)('\u0080' | c & '?');
         }
      }

      return pos - offset;
   }

   public static int utf8Length(CharSequence text) {
      int length = text.length();
      int size = 0;

      for(int i = 0; i < length; ++i) {
         char c = text.charAt(i);
         if(c <= 127) {
            ++size;
         } else if(c <= 2047) {
            size += 2;
         } else {
            size += 3;
         }
      }

      return size;
   }

   public static int encodeUtf8Plain(byte[] data, int offset, CharSequence text) {
      int length = text.length();
      int pos = offset;

      for(int i = 0; i < length; ++i) {
         char c = text.charAt(i);
         if(c <= 127) {
            data[pos++] = (byte)c;
         } else if(c <= 2047) {
            data[pos++] = (byte)(-64 | c >> 6);
            data[pos++] = (byte)('\u0080' | c & '?');
         } else {
            data[pos++] = (byte)(c >> 12 | 224);
            data[pos++] = (byte)('\u0080' | c >> 6 & 63);
            data[pos++] = (byte)('\u0080' | c & '?');
         }
      }

      return pos - offset;
   }

   public static String decodeUtf8Alt(byte[] data, int index, int length) {
      char[] result = new char[length];
      int end = index + length;
      int written = 0;
      int ch = index;

      while(ch < end) {
         int first = data[ch++] & 255;
         if(first < 128) {
            if(first == 0) {
               first = '\ufffd';
            }
         } else if(first < 192) {
            first = '\ufffd';
         } else if(first < 224) {
            if(ch < end && 128 == (data[ch] & 192)) {
               first = (first & 31) << 6 | data[ch++] & 63;
               if(first < 128) {
                  first = '\ufffd';
               }
            } else {
               first = '\ufffd';
            }
         } else if(first < 240) {
            if(ch + 1 < end && 128 == (data[ch] & 192) && (data[ch + 1] & 192) == 128) {
               first = (first & 15) << 12 | (data[ch++] & 63) << 6;
               first |= data[ch++] & 63;
               if(first < 2048) {
                  first = '\ufffd';
               }
            } else {
               first = '\ufffd';
            }
         } else if(first < 248) {
            if(ch + 2 < end && (data[ch] & 192) == 128 && 128 == (data[ch + 1] & 192) && (data[ch + 2] & 192) == 128) {
               first = (first & 7) << 18 | (data[ch] & 63) << 12;
               first |= (data[ch + 1] & 63) << 6;
               first |= data[ch + 2] & 63;
               ch += 3;
               if(first >= 65536 && first <= 1114111) {
                  first = '\ufffd';
               } else {
                  first = '\ufffd';
               }
            } else {
               first = '\ufffd';
            }
         } else {
            first = '\ufffd';
         }

         result[written++] = (char)first;
      }

      return new String(result, 0, written);
   }

   public static float[] getFloatRow(BoneSkeleton skeleton, int index) {
      return skeleton.positions[index];
   }
}
