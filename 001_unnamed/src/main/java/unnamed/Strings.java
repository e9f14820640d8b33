/*
 * Static helpers for text and numbers: they join runs of CharSequence array elements, check and
 * parse signed integers in a radix with overflow detection, format ints with an optional leading
 * '+', hash text, strip <...> tags and test single characters. The class holds no mutable state.
 * Most methods work only on their arguments, while setSlot writes into the TextEditor it is given.
 * Some parsing, formatting and character mapping is passed on to LazyResource, ItemSceneTask and
 * ColorTables. Many methods come in lettered variants (A, B, C, D).
 */
package unnamed;

import java.util.regex.Pattern;

public final class Strings {
   /**
    * 43 and 45 are the character codes of '+' and '-'; the sign checks in the parsing methods
    * compare against these literal values.
    */
   static final int PLUS = 43;
   static final int ONE = 1;
   static final int MINUS = 45;

   static {
      Pattern.compile("^\\D*(\\d+)\\D*$");
   }

   /**
    * Any attempt to construct this class throws Error, so it can only be used through its static
    * members.
    */
   Strings() throws Throwable {
      throw new Error();
   }

   /**
    * Joins values[offset .. offset+count-1] into one String. Each element is cast to CharSequence,
    * so a non-null element of another type throws ClassCastException, and a null element is
    * written as the four characters "null". A count of 0 gives the empty string, and a count of 1
    * returns that element's own toString without building anything.
    */
   public static String concatObjects(Object[] values, int offset, int count) {
      if(count == 0) {
         return "";
      } else if(1 == count) {
         CharSequence chars = (CharSequence)values[offset];
         return chars == null?"null":chars.toString();
      } else {
         // limit is exclusive. A negative count makes limit smaller than offset, so both loops are
         // skipped and the result is empty.
         int limit = offset + count;
         int length = 0;

         // This first pass sizes the builder exactly, so appending never has to grow it. For
         // {"ab", null, "c"} with offset 0 and count 3, the length is 2 + 4 + 1 = 7 and the result
         // is "abnullc".
         for(int index = offset; index < limit; ++index) {
            CharSequence chars = (CharSequence)values[index];
            if(chars == null) {
               // 4 is the length of the "null" text that the second pass appends; the two must
               // stay in step or the presized capacity is wrong.
               length += 4;
            } else {
               length += chars.length();
            }
         }

         StringBuilder builder = new StringBuilder(length);

         // The second pass uses offset itself as its cursor, which is harmless because the
         // parameter is not read afterwards.
         for(; offset < limit; ++offset) {
            CharSequence chars = (CharSequence)values[offset];
            if(chars == null) {
               builder.append("null");
            } else {
               builder.append(chars);
            }
         }

         return builder.toString();
      }
   }

   /**
    * Same steps and results as concatObjects, element for element.
    */
   public static String concatObjectsA(Object[] values, int offset, int count) {
      if(count == 0) {
         return "";
      } else if(1 == count) {
         CharSequence chars = (CharSequence)values[offset];
         return chars == null?"null":chars.toString();
      } else {
         int limit = offset + count;
         int length = 0;

         for(int index = offset; index < limit; ++index) {
            CharSequence chars = (CharSequence)values[index];
            if(chars == null) {
               length += 4;
            } else {
               length += chars.length();
            }
         }

         StringBuilder builder = new StringBuilder(length);

         for(; offset < limit; ++offset) {
            CharSequence chars = (CharSequence)values[offset];
            if(chars == null) {
               builder.append("null");
            } else {
               builder.append(chars);
            }
         }

         return builder.toString();
      }
   }

   /**
    * Same steps and results as concatObjects.
    */
   public static String concatObjectsB(Object[] values, int offset, int count) {
      if(count == 0) {
         return "";
      } else if(1 == count) {
         CharSequence chars = (CharSequence)values[offset];
         return chars == null?"null":chars.toString();
      } else {
         int limit = offset + count;
         int length = 0;

         for(int index = offset; index < limit; ++index) {
            CharSequence chars = (CharSequence)values[index];
            if(chars == null) {
               length += 4;
            } else {
               length += chars.length();
            }
         }

         StringBuilder builder = new StringBuilder(length);

         for(; offset < limit; ++offset) {
            CharSequence chars = (CharSequence)values[offset];
            if(chars == null) {
               builder.append("null");
            } else {
               builder.append(chars);
            }
         }

         return builder.toString();
      }
   }

   /**
    * Same steps and results as concatObjects.
    */
   public static String concatObjectsC(Object[] values, int offset, int count) {
      if(count == 0) {
         return "";
      } else if(1 == count) {
         CharSequence chars = (CharSequence)values[offset];
         return chars == null?"null":chars.toString();
      } else {
         int limit = offset + count;
         int length = 0;

         for(int index = offset; index < limit; ++index) {
            CharSequence chars = (CharSequence)values[index];
            if(chars == null) {
               length += 4;
            } else {
               length += chars.length();
            }
         }

         StringBuilder builder = new StringBuilder(length);

         for(; offset < limit; ++offset) {
            CharSequence chars = (CharSequence)values[offset];
            if(chars == null) {
               builder.append("null");
            } else {
               builder.append(chars);
            }
         }

         return builder.toString();
      }
   }

   /**
    * Same steps and results as concatObjects.
    */
   public static String concatObjectsD(Object[] values, int offset, int count) {
      if(count == 0) {
         return "";
      } else if(1 == count) {
         CharSequence chars = (CharSequence)values[offset];
         return chars == null?"null":chars.toString();
      } else {
         int limit = offset + count;
         int length = 0;

         for(int index = offset; index < limit; ++index) {
            CharSequence chars = (CharSequence)values[index];
            if(chars == null) {
               length += 4;
            } else {
               length += chars.length();
            }
         }

         StringBuilder builder = new StringBuilder(length);

         for(; offset < limit; ++offset) {
            CharSequence chars = (CharSequence)values[offset];
            if(chars == null) {
               builder.append("null");
            } else {
               builder.append(chars);
            }
         }

         return builder.toString();
      }
   }

   /**
    * Returns true only when the whole sequence is one optional leading '-' or '+' followed by
    * decimal digits whose value fits in an int. Bad text gives false, never an exception, though a
    * null buffer fails on length(). Empty input or a bare sign returns false because found is set
    * only after a digit is accepted.
    */
   public static boolean isDecimalInteger(CharSequence buffer) {
      int length = buffer.length();
      boolean found = false;
      boolean negative = false;
      int result = 0;

      for(int i = 0; i < length; ++i) {
         int c = buffer.charAt(i);
         // Sign characters are accepted only at index 0. A '+' or '-' later in the text falls
         // through to the character tests and returns false.
         if(i == 0) {
            if(c == 45) {
               negative = true;
               continue;
            }

            if(c == 43) {
               continue;
            }
         }

         // Digits, then ASCII letters of either case, are mapped to 0-35 as in radix 36. A letter
         // therefore becomes 10 or more and is rejected by the check below, and any other
         // character returns false at once.
         if(c >= 48 && c <= 57) {
            c -= 48;
         } else if(c >= 65 && c <= 90) {
            c -= 55;
         } else {
            if(c < 97 || c > 122) {
               return false;
            }

            c -= 87;
         }

         if(c >= 10) {
            return false;
         }

         // Negative input is accumulated as a negative value so that -2147483648 can be reached
         // even though its magnitude has no positive int.
         if(negative) {
            c = -c;
         }

         // Overflow test: if the multiply and add wrapped, dividing back by 10 no longer gives the
         // old result. For "2147483648", the last step computes 214748364 * 10 + 8, which wraps to
         // -2147483648; divided by 10 that is -214748364, not 214748364, so false is returned. For
         // "-2147483648" the step yields -2147483648 and passes.
         int preResult = result * 10 + c;
         if(result != preResult / 10) {
            return false;
         }

         result = preResult;
         found = true;
      }

      return found;
   }

   /**
    * Same sign handling, c >= 10 rejection and overflow test as isDecimalInteger, returning false
    * rather than throwing on bad input.
    */
   public static boolean isDecimalIntegerB(CharSequence buffer) {
      int length = buffer.length();
      boolean found = false;
      boolean negative = false;
      int result = 0;

      for(int i = 0; i < length; ++i) {
         int c = buffer.charAt(i);
         if(i == 0) {
            if(c == 45) {
               negative = true;
               continue;
            }

            if(c == 43) {
               continue;
            }
         }

         if(c >= 48 && c <= 1895722097) {
            c -= 48;
         } else if(c >= 65 && c <= 90) {
            c -= 55;
         } else {
            if(c < 97 || c > 1996710131) {
               return false;
            }

            c -= 87;
         }

         if(c >= 10) {
            return false;
         }

         if(negative) {
            c = -c;
         }

         int preResult = result * 10 + c;
         if(result != preResult / 10) {
            return false;
         }

         result = preResult;
         found = true;
      }

      return found;
   }

   /**
    * Same body as isDecimalInteger.
    */
   public static boolean isDecimalIntegerC(CharSequence buffer) {
      int length = buffer.length();
      boolean found = false;
      boolean negative = false;
      int result = 0;

      for(int i = 0; i < length; ++i) {
         int c = buffer.charAt(i);
         if(i == 0) {
            if(c == 45) {
               negative = true;
               continue;
            }

            if(c == 43) {
               continue;
            }
         }

         if(c >= 48 && c <= 57) {
            c -= 48;
         } else if(c >= 65 && c <= 90) {
            c -= 55;
         } else {
            if(c < 97 || c > 122) {
               return false;
            }

            c -= 87;
         }

         if(c >= 10) {
            return false;
         }

         if(negative) {
            c = -c;
         }

         int preResult = result * 10 + c;
         if(result != preResult / 10) {
            return false;
         }

         result = preResult;
         found = true;
      }

      return found;
   }

   /**
    * Same body as isDecimalInteger.
    */
   public static boolean isDecimalIntegerD(CharSequence buffer) {
      int length = buffer.length();
      boolean found = false;
      boolean negative = false;
      int result = 0;

      for(int i = 0; i < length; ++i) {
         int c = buffer.charAt(i);
         if(i == 0) {
            if(c == 45) {
               negative = true;
               continue;
            }

            if(c == 43) {
               continue;
            }
         }

         if(c >= 48 && c <= 57) {
            c -= 48;
         } else if(c >= 65 && c <= 90) {
            c -= 55;
         } else {
            if(c < 97 || c > 122) {
               return false;
            }

            c -= 87;
         }

         if(c >= 10) {
            return false;
         }

         if(negative) {
            c = -c;
         }

         int preResult = result * 10 + c;
         if(result != preResult / 10) {
            return false;
         }

         result = preResult;
         found = true;
      }

      return found;
   }

   /**
    * Delegates to LazyResource.parseRadix with radix 10 and the flag true; only the last argument
    * differs among parseDecimal, parseDecimalB and parseDecimalC.
    */
   public static int parseDecimal(CharSequence buffer) {
      return LazyResource.parseRadix(buffer, 10, true, 1360671490);
   }

   public static int parseDecimalB(CharSequence buffer) {
      return LazyResource.parseRadix(buffer, 10, true, 535384071);
   }

   public static int parseDecimalC(CharSequence buffer) {
      return LazyResource.parseRadix(buffer, 10, true, 801592507);
   }

   /**
    * Parses the whole sequence as an int in the given radix, throwing instead of returning a flag.
    * It throws IllegalArgumentException, with the radix as its message, when radix is outside
    * 2-36. It throws NumberFormatException for empty or sign-only input, a non-alphanumeric
    * character, a digit not below radix, or a value outside int range. Example: "ff" in radix 16
    * gives 15 * 16 + 15 = 255, and "-7f" gives -7 * 16 - 15 = -127.
    */
   public static int parseIntRadix(CharSequence buffer, int radix, boolean allowPlus) {
      if(radix >= 2 && radix <= 36) {
         int length = buffer.length();
         boolean found = false;
         boolean negative = false;
         int result = 0;

         for(int i = 0; i < length; ++i) {
            int c = buffer.charAt(i);
            if(i == 0) {
               if(45 == c) {
                  negative = true;
                  continue;
               }

               // A leading '+' is skipped only when allowPlus is set. Otherwise it reaches the
               // character tests and, being neither digit nor letter, throws
               // NumberFormatException. A leading '-' is always accepted.
               if(43 == c && allowPlus) {
                  continue;
               }
            }

            if(c >= 48 && c <= 57) {
               c -= 48;
            } else if(c >= 65 && c <= 90) {
               c -= 55;
            } else {
               if(c < 97 || c > 122) {
                  throw new NumberFormatException();
               }

               c -= 87;
            }

            // Rejects digits that are valid in radix 36 but not in this radix, such as '9' in
            // radix 8 or 'g' in radix 16.
            if(c >= radix) {
               throw new NumberFormatException();
            }

            // Accumulating negatives keeps the most negative int reachable, as in
            // isDecimalInteger.
            if(negative) {
               c = -c;
            }

            // Wrap check: dividing the new value by radix must give back the previous result, or
            // the multiply and add left int range.
            int preResult = result * radix + c;
            if(preResult / radix != result) {
               throw new NumberFormatException();
            }

            result = preResult;
            found = true;
         }

         if(!found) {
            throw new NumberFormatException();
         } else {
            return result;
         }
      } else {
         throw new IllegalArgumentException("" + radix);
      }
   }

   /**
    * Same body and exceptions as parseIntRadix.
    */
   public static int parseIntRadixB(CharSequence buffer, int radix, boolean allowPlus) {
      if(radix >= 2 && radix <= 36) {
         int length = buffer.length();
         boolean found = false;
         boolean negative = false;
         int result = 0;

         for(int i = 0; i < length; ++i) {
            int c = buffer.charAt(i);
            if(i == 0) {
               if(45 == c) {
                  negative = true;
                  continue;
               }

               if(43 == c && allowPlus) {
                  continue;
               }
            }

            if(c >= 48 && c <= 57) {
               c -= 48;
            } else if(c >= 65 && c <= 90) {
               c -= 55;
            } else {
               if(c < 97 || c > 122) {
                  throw new NumberFormatException();
               }

               c -= 87;
            }

            if(c >= radix) {
               throw new NumberFormatException();
            }

            if(negative) {
               c = -c;
            }

            int preResult = result * radix + c;
            if(preResult / radix != result) {
               throw new NumberFormatException();
            }

            result = preResult;
            found = true;
         }

         if(!found) {
            throw new NumberFormatException();
         } else {
            return result;
         }
      } else {
         throw new IllegalArgumentException("" + radix);
      }
   }

   /**
    * Same body and exceptions as parseIntRadix.
    */
   public static int parseIntRadixC(CharSequence buffer, int radix, boolean allowPlus) {
      if(radix >= 2 && radix <= 36) {
         int length = buffer.length();
         boolean found = false;
         boolean negative = false;
         int result = 0;

         for(int i = 0; i < length; ++i) {
            int c = buffer.charAt(i);
            if(i == 0) {
               if(45 == c) {
                  negative = true;
                  continue;
               }

               if(43 == c && allowPlus) {
                  continue;
               }
            }

            if(c >= 48 && c <= 57) {
               c -= 48;
            } else if(c >= 65 && c <= 90) {
               c -= 55;
            } else {
               if(c < 97 || c > 122) {
                  throw new NumberFormatException();
               }

               c -= 87;
            }

            if(c >= radix) {
               throw new NumberFormatException();
            }

            if(negative) {
               c = -c;
            }

            int preResult = result * radix + c;
            if(preResult / radix != result) {
               throw new NumberFormatException();
            }

            result = preResult;
            found = true;
         }

         if(!found) {
            throw new NumberFormatException();
         } else {
            return result;
         }
      } else {
         throw new IllegalArgumentException("" + radix);
      }
   }

   /**
    * Negative values use Integer.toString, as do all values when signed is false. A non-negative
    * value with signed set is passed to ItemSceneTask.toRadixString with radix 10.
    */
   public static String formatSigned(int integer, boolean signed) {
      return !signed || integer < 0?Integer.toString(integer):ItemSceneTask.toRadixString(integer, 10, signed, (byte)1);
   }

   /**
    * Same choice and delegation as formatSigned.
    */
   public static String formatSignedB(int integer, boolean signed) {
      return !signed || integer < 0?Integer.toString(integer):ItemSceneTask.toRadixString(integer, 10, signed, (byte)1);
   }

   /**
    * Same choice and delegation as formatSigned.
    */
   public static String formatSignedC(int integer, boolean signed) {
      return !signed || integer < 0?Integer.toString(integer):ItemSceneTask.toRadixString(integer, 10, signed, (byte)1);
   }

   // Non-negative values get a leading '+' when signed is set.
   static String toRadixString(int integer, int radix, boolean signed) {
      // A radix outside 2-36 throws IllegalArgumentException with the radix as its message, before
      // any formatting.
      if(radix >= 2 && radix <= 36) {
         if(signed && integer >= 0) {
            // Length starts at 2 to hold the '+' and the first digit, and the loop adds one for
            // each further digit. For 255 in radix 16 the quotients are 15 and then 0, so length
            // becomes 3.
            int length = 2;

            for(int charValue = integer / radix; charValue != 0; ++length) {
               charValue /= radix;
            }

            char[] chars = new char[length];
            char c = 43;
            chars[0] = c;

            int quotient;
            // Digits come out least significant first and are written from the last slot back
            // toward index 1. For 255 in radix 16, index 2 gets 255 - 16 * 15 = 15 and index 1
            // gets 15, both 'f', giving "+ff"; zero gives "+0".
            for(--length; length > 0; integer = quotient) {
               quotient = integer / radix;
               int digit = integer - radix * quotient;
               // Values 10-35 plus 87 land on 'a'-'z' (10 + 87 = 97), the same lowercase digits
               // Integer.toString writes in the other branch.
               if(digit >= 10) {
                  digit += 87;
                  chars[length] = (char)digit;
               } else {
                  digit += 48;
                  chars[length] = (char)digit;
               }

               --length;
            }

            return new String(chars);
         } else {
            // Negative values, and all values when signed is false, use the library formatting,
            // which writes '-' for negatives and never a '+'.
            return Integer.toString(integer, radix);
         }
      } else {
         throw new IllegalArgumentException("" + radix);
      }
   }

   /**
    * Same body as toRadixString.
    */
   static String toRadixStringB(int integer, int radix, boolean signed) {
      if(radix >= 2 && radix <= 36) {
         if(signed && integer >= 0) {
            int length = 2;

            for(int charValue = integer / radix; charValue != 0; ++length) {
               charValue /= radix;
            }

            char[] chars = new char[length];
            char c = 43;
            chars[0] = c;

            int quotient;
            for(--length; length > 0; integer = quotient) {
               quotient = integer / radix;
               int digit = integer - radix * quotient;
               if(digit >= 10) {
                  digit += 87;
                  chars[length] = (char)digit;
               } else {
                  digit += 48;
                  chars[length] = (char)digit;
               }

               --length;
            }

            return new String(chars);
         } else {
            return Integer.toString(integer, radix);
         }
      } else {
         throw new IllegalArgumentException("" + radix);
      }
   }

   /**
    * Same body as toRadixString.
    */
   static String toRadixStringC(int integer, int radix, boolean signed) {
      if(radix >= 2 && radix <= 36) {
         if(signed && integer >= 0) {
            int length = 2;

            for(int charValue = integer / radix; charValue != 0; ++length) {
               charValue /= radix;
            }

            char[] chars = new char[length];
            char c = 43;
            chars[0] = c;

            int quotient;
            for(--length; length > 0; integer = quotient) {
               quotient = integer / radix;
               int digit = integer - radix * quotient;
               if(digit >= 10) {
                  digit += 87;
                  chars[length] = (char)digit;
               } else {
                  digit += 48;
                  chars[length] = (char)digit;
               }

               --length;
            }

            return new String(chars);
         } else {
            return Integer.toString(integer, radix);
         }
      } else {
         throw new IllegalArgumentException("" + radix);
      }
   }

   /**
    * Same body as toRadixString.
    */
   static String toRadixStringD(int integer, int radix, boolean signed) {
      if(radix >= 2 && radix <= 36) {
         if(signed && integer >= 0) {
            int length = 2;

            for(int charValue = integer / radix; charValue != 0; ++length) {
               charValue /= radix;
            }

            char[] chars = new char[length];
            char c = 43;
            chars[0] = c;

            int quotient;
            for(--length; length > 0; integer = quotient) {
               quotient = integer / radix;
               int digit = integer - radix * quotient;
               if(digit >= 10) {
                  digit += 87;
                  chars[length] = (char)digit;
               } else {
                  digit += 48;
                  chars[length] = (char)digit;
               }

               --length;
            }

            return new String(chars);
         } else {
            return Integer.toString(integer, radix);
         }
      } else {
         throw new IllegalArgumentException("" + radix);
      }
   }

   // 31-based hash over the CP-1252 byte of each character.
   public static int hashSequence(CharSequence string) {
      // Each step computes hash * 31 plus the mapped character, with the multiply written as (hash
      // << 5) - hash. int arithmetic wraps on long input. Empty text hashes to 0, and two
      // characters mapping to a and b hash to a * 31 + b.
      int length = string.length();
      int hash = 0;

      for(int i = 0; i < length; ++i) {
         hash = ColorTables.charToCp1252(string.charAt(i), (byte)1) + ((hash << 5) - hash);
      }

      return hash;
   }

   // Strips <...> tags, turning <lt>, <gt> and <br> into '<', '>' and a newline.
   public static String decodeTags(String string) {
      // The output can never be longer than the input, because each tag shrinks to at most one
      // character, so the input length is enough capacity.
      StringBuilder buffer = new StringBuilder(string.length());
      // lastIndex marks the start of text not yet copied; tagIndex is the position of the open
      // '<', or -1 when no tag is open.
      int lastIndex = 0;
      int tagIndex = -1;

      String tag;
      for(int i = 0; i < string.length(); ++i) {
         char c = string.charAt(i);
         // On '<' the pending text is flushed and a tag is opened. A second '<' before any '>'
         // flushes from the first one, so "a<b<br>" becomes "a<b" followed by a newline.
         if(c == 60) {
            buffer.append(string.substring(lastIndex, i));
            lastIndex = i;
            tagIndex = i;
         } else if(c == 62 && tagIndex != -1) {
            ++tagIndex;
            tag = string.substring(tagIndex, i);
            if(tag.equals("lt")) {
               buffer.append("<");
            } else if(tag.equals("gt")) {
               buffer.append(">");
            } else if(tag.equals("br")) {
               buffer.append("\n");
            }

            // Example: "a<br>b<x>c" becomes "a", a newline, "b" and then "c", because the unknown
            // <x> produces nothing.
            lastIndex = i + 1;
            tagIndex = -1;
         }
      }

      // Copies the text after the last closed tag. An unclosed '<' was never flushed, so it and
      // everything after it are kept as written.
      if(lastIndex < string.length()) {
         tag = string.substring(lastIndex, string.length());
         buffer.append(tag);
      }

      return buffer.toString();
   }

   /**
    * Same body as decodeTags.
    */
   public static String decodeTagsB(String string) {
      StringBuilder buffer = new StringBuilder(string.length());
      int lastIndex = 0;
      int tagIndex = -1;

      String tag;
      for(int i = 0; i < string.length(); ++i) {
         char c = string.charAt(i);
         if(c == 60) {
            buffer.append(string.substring(lastIndex, i));
            lastIndex = i;
            tagIndex = i;
         } else if(c == 62 && tagIndex != -1) {
            ++tagIndex;
            tag = string.substring(tagIndex, i);
            if(tag.equals("lt")) {
               buffer.append("<");
            } else if(tag.equals("gt")) {
               buffer.append(">");
            } else if(tag.equals("br")) {
               buffer.append("\n");
            }

            lastIndex = i + 1;
            tagIndex = -1;
         }
      }

      if(lastIndex < string.length()) {
         tag = string.substring(lastIndex, string.length());
         buffer.append(tag);
      }

      return buffer.toString();
   }

   // The slot is stored multiplied by a constant.
   public static void setSlot(TextEditor task, int slot) {
      if(task == null) {
         task.setSelectionStartB(slot);
      }

      // The product is computed in int arithmetic and wraps on overflow, so the field holds the
      // wrapped product rather than slot itself.
      task.selectionStart = slot * 481638001;
   }

   /**
    * Only the ASCII ranges '0'-'9', 'A'-'Z' and 'a'-'z' count; accented letters and non-ASCII
    * digits return false.
    */
   public static boolean isAlphanumeric(char character) {
      return character >= 48 && character <= '9'?true:(character >= 65 && character <= 'Z'?true:character >= 97 && character <= 'z');
   }

   /**
    * ASCII '0'-'9' only; other Unicode digits return false.
    */
   public static boolean isDigit(char character) {
      return character >= 48 && character <= '9';
   }

   /**
    * ASCII 'A'-'Z' and 'a'-'z' only.
    */
   public static boolean isAsciiLetter(char character) {
      return character >= 65 && character <= 'Z'?true:character >= 97 && character <= 'z';
   }

   /**
    * Same test as isAlphanumeric.
    */
   public static boolean isAlphanumericB(char character) {
      return character >= 48 && character <= '9'?true:(character >= 65 && character <= 'Z'?true:character >= 97 && character <= 'z');
   }

   /**
    * Returns 1, -1 or 0 according to the sign of value; for example, -5 gives -1 and 0 gives 0.
    */
   public static int sign(int value) {
      return value > 0?1:(value < 0?-1:0);
   }

   /**
    * Same test as isDigit.
    */
   public static boolean isDigitB(char character) {
      return character >= 48 && character <= '9';
   }

   /**
    * Same test as isAsciiLetter.
    */
   public static boolean isAsciiLetterB(char character) {
      return character >= 65 && character <= 'Z'?true:character >= 97 && character <= 'z';
   }

   /**
    * Accepts 32-126 (space to '~'), 160-255, and five further single characters, '€' among them.
    * Control codes 0-31, 127-159 and every other character return false.
    */
   public static boolean isPrintableUnicode(char character) {
      return character >= 32 && character <= '~'?true:(character >= 160 && character <= 255?true:'€' == character || 338 == character || 8212 == character || 339 == character || 376 == character);
   }

   /**
    * Same result as sign.
    */
   public static int signB(int value) {
      return value > 0?1:(value < 0?-1:0);
   }

   /**
    * Same set of characters as isPrintableUnicode.
    */
   public static boolean isWindows1252Printable(char character) {
      return character >= 32 && character <= '~'?true:(character >= 160 && character <= 255?true:'€' == character || 338 == character || 8212 == character || 339 == character || 376 == character);
   }

   /** Appended to a restricted item's name on a free world (TilePaint.loadObjectDefinition). */
   static final String restrictedSuffix = " (members)";

   /** A restricted item's description on a free world. */
   static final String restrictedText = "Members only.";
}
