/**
 * Holds four fixed case-style constants, each carrying a signed byte code from -1 to 2 that the
 * Measurable methods report back unchanged as width, height and scale. values() and all() both
 * build a new array in the order lower, title, sentence, upper. Alongside the constants sit three
 * static helpers: a three-step record lookup through SlotComparator.loadRecord, a character-state
 * pass that rewrites text into sentence case, and a client opcode handler that returns 1 for its
 * one opcode and 2 otherwise.
 */
public class CaseStyle implements Measurable {
   public static final CaseStyle SENTENCE_CASE = new CaseStyle((byte)-1);
   public static final CaseStyle LOWER_CASE = new CaseStyle((byte)0);
   public static final CaseStyle UPPER_CASE = new CaseStyle((byte)1);
   public static final CaseStyle TITLE_CASE = new CaseStyle((byte)2);
   static final int MAX_LENGTH = 10;
   static final int MAX_WORD_LENGTH = 40;
   /**
    * Code that tells the styles apart; getWidth, getHeight and getScale all return it widened to
    * int, so SENTENCE_CASE reports -1.
    */
   final byte value;

   CaseStyle(byte value) {
      this.value = value;
   }

   /**
    * Builds a fresh array on each call, so a caller may reorder or overwrite it without affecting
    * later calls; the order differs from byte-code order.
    */
   public static CaseStyle[] values() {
      return new CaseStyle[]{LOWER_CASE, TITLE_CASE, SENTENCE_CASE, UPPER_CASE};
   }

   /**
    * Tries three keys in turn (the packed color key, the packed position key, then baseId - 512)
    * and returns the first non-null record, or null when all three miss. If check is at or above
    * -428297163, a found record throws IllegalStateException instead, which the catch then wraps.
    */
   static ScriptData lookupComponent(int baseId, int color, int position, int check) {
      try {
         ScriptData data = SlotComparator.loadRecord(ColorUtil.packColor(color, baseId, -19821417), baseId, 1793092062);
         if(data != null) {
            if(check >= -428297163) {
               throw new IllegalStateException();
            }

            return data;
         } else {
            data = SlotComparator.loadRecord(SceneObject2.packPosition(position, baseId, 1658243407), baseId, 1738747288);
            if(data != null) {
               if(check >= -428297163) {
                  throw new IllegalStateException();
               }

               return data;
            }

            data = SlotComparator.loadRecord(baseId - 512, baseId, 1532725804);
            if(data != null && check >= -428297163) {
               throw new IllegalStateException();
            }

            return data;
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, new StringBuilder().append("kt.aj(").append(')').toString());
      }
   }

   public static CaseStyle[] all() {
      return new CaseStyle[]{LOWER_CASE, TITLE_CASE, SENTENCE_CASE, UPPER_CASE};
   }

   /**
    * Walks the text once with a three-state flag and writes each output char at its input index,
    * so the result has the input's length; an empty string gives an empty string. check must be 1,
    * or the first character throws.
    */
   public static String toSentenceCase(String text, byte check) {
      try {
         int length = text.length();
         char[] chars = new char[length];
         int index = 0;

         // state 2 holds at the start of the text and after '.', '?' or '!'
         for(int state = 2; index < length; ++index) {
            if(check != 1) {
               throw new IllegalStateException();
            }

            char c = text.charAt(index);
            // State 0 follows a letter, so the char is lowercased: in "hELLO" the first char goes
            // through toTitleChar and "ELLO" becomes "ello".
            if(state == 0) {
               if(check != 1) {
                  throw new IllegalStateException();
               }

               c = Character.toLowerCase(c);
            } else if(2 != state) {
               if(check != 1) {
                  throw new IllegalStateException();
               }

               if(Character.isUpperCase(c)) {
                  if(check != 1) {
                     throw new IllegalStateException();
                  }

                  c = TaskScheduler.toTitleChar(c, (byte)-1);
               }
            } else {
               c = TaskScheduler.toTitleChar(c, (byte)-1);
            }

            if(Character.isLetter(c)) {
               state = 0;
               chars[index] = c;
               continue;
            }

            if('.' == c || '?' == c) {
               state = 2;
               chars[index] = c;
               continue;
            }

            if(check != 1) {
               throw new IllegalStateException();
            }

            if(c == '!') {
               state = 2;
               chars[index] = c;
               continue;
            }

            if(!Character.isSpaceChar(c)) {
               state = 1;
               chars[index] = c;
               continue;
            }

            if(check != 1) {
               throw new IllegalStateException();
            }

            // A space leaves state 2 in place, so after ". " the next letter still goes through
            // toTitleChar; after any other state a space moves to state 1.
            if(state != 2) {
               if(check != 1) {
                  throw new IllegalStateException();
               }

               state = 1;
            }

            chars[index] = c;
         }

         return new String(chars);
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, new StringBuilder().append("kt.ar(").append(')').toString());
      }
   }

   /**
    * Opcode 5630 sets client.scriptFlag and returns 1; every other opcode returns 2 with no side
    * effects, the same result codes that executeOp in ScriptOps uses.
    */
   static int handleClientOp(int opcode, ScriptData script, boolean flag, int check) {
      if(5630 == opcode) {
         try {
            client.scriptFlag = -1761250506;
            return 1;
         } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuilder().append("kt.bu(").append(')').toString());
         }
      }

      return 2;
   }

   @Override
   public int getWidth() {
      return this.value;
   }

   @Override
   public int getHeight() {
      return this.value;
   }

   @Override
   public int getScale(byte check) {
      try {
         return this.value;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, new StringBuilder().append("kt.aj(").append(')').toString());
      }
   }
}
