/**
 * Packs small integer fields into words of packedBits and reads bit runs from a byte buffer. Each
 * setter and getBits ask ScriptStack.locate for a field's word offset and its first and last bit,
 * build a mask from bitMasks, and touch only those bits of the word, so fields sharing a word stay
 * intact. The setters differ only in the key passed to locate, and setBitsWithClamp also passes
 * the changed word's offset to client.markDirty. readBits is separate: it pulls a run of bits,
 * high bits first, across byte boundaries and moves the buffer's bit position forward.
 */
public class BitFields {

   static SharedTable sharedTable;
   static TableEntry[] tableEntries;


   static int[] extraValues;

   public static int[] bitBuffer = new int[30000];
   public static int[] packedBits = new int[30000];
   public static final int capacity = 5000;


   // bitMasks[n] has the low n + 1 bits set
   static int[] bitMasks = new int[32];

   static {
      // Power doubles each pass and overflows to 0 on the last one, so bitMasks[31] is 0 - 1 = -1,
      // all 32 bits set, and a field spanning bits 0 to 31 reads back whole.
      int power = 2;

      for(int bit = 0; bit < 32; ++bit, power += power) {
         bitMasks[bit] = power - 1;
      }

   }

   BitFields() throws Throwable {
      throw new Error();
   }

   public static void setBitsA(int id, int value) {
      BitLocation location = ScriptStack.locate(id, 398325719);
      int offset = location.offset * 513673625;
      int startBit = location.startBit * -1071189655;
      int endBit = location.bitCount * 1701175277;
      // The last bit is inclusive: startBit 4 and endBit 7 give bitMasks[3] = 15, and the shifted
      // mask becomes 0xF0.
      int mask = bitMasks[endBit - startBit];
      // An out-of-range value, including any negative one, is not truncated but replaced by 0,
      // which clears the field.
      if (value < 0 || value > mask) {
         value = 0;
      }
      int shiftedMask = mask << startBit;

      // With shiftedMask 0xF0 and value 9, bits 4-7 become 1001 and every bit outside 4-7 keeps
      // its old value.
      packedBits[offset] = value << startBit & shiftedMask | packedBits[offset] & ~shiftedMask;
   }

   public static void setBitsC(int id, int value) {
      BitLocation location = ScriptStack.locate(id, -313551235);
      int offset = location.offset * 513673625;
      int startBit = location.startBit * -1071189655;
      int endBit = location.bitCount * 1701175277;
      int mask = bitMasks[endBit - startBit];
      if (value < 0 || value > mask) {
         value = 0;
      }

      int shiftedMask = mask << startBit;
      packedBits[offset] = value << startBit & shiftedMask | packedBits[offset] & ~shiftedMask;
   }

   public static void setBitsI(int id, int value) {
      BitLocation location = ScriptStack.locate(id, -771540119);
      int offset = location.offset * 513673625;
      int startBit = location.startBit * -1071189655;
      int endBit = location.bitCount * 1701175277;
      int mask = bitMasks[endBit - startBit];
      if (value < 0 || value > mask) {
         value = 0;
      }

      int shiftedMask = mask << startBit;
      packedBits[offset] = value << startBit & shiftedMask | packedBits[offset] & ~shiftedMask;
   }

   public static void setBitsWithClamp(int id, int value, byte check) {
      try {
         BitLocation location = ScriptStack.locate(id, -402125634);
         int offset = location.offset * 513673625;
         int startBit = location.startBit * -1071189655;
         int endBit = location.bitCount * 1701175277;
         int mask = bitMasks[endBit - startBit];
         if (value >= 0) {
            // When check is 0, any non-negative value returns here with nothing written or marked
            // dirty; only a negative value still goes on to clear the field.
            if (check == 0) {
               return;
            }
            if (value > mask) {
               if (check == 0) {
                  return;
               }
               value = 0;
            }
         } else {
            value = 0;
         }

         int shiftedMask = mask << startBit;
         packedBits[offset] = shiftedMask & value << startBit | packedBits[offset] & ~shiftedMask;
         client.markDirty(offset);
      } catch (RuntimeException e) {
         throw ClientUtil.wrap(e, "nd.aj(" + ')');
      }
   }

   public static void setBitsL(int id, int value) {
   BitLocation location = ScriptStack.locate(id, -648947273);
   int offset = location.offset * 513673625;
   int startBit = location.startBit * -1071189655;
   int endBit = location.bitCount * 1701175277;
   int mask = bitMasks[endBit - startBit];
   if (value < 0 || value > mask) {
      value = 0;
   }

   int shiftedMask = mask << startBit;
   packedBits[offset] = value << startBit & shiftedMask | packedBits[offset] & ~shiftedMask;
}

   public static int getBits(int id) {
      BitLocation location = ScriptStack.locate(id, 1700662483);
      int offset = location.offset * 513673625;
      int startBit = location.startBit * -1071189655;
      int endBit = location.bitCount * 1701175277;
      int mask = bitMasks[endBit - startBit];
      // The shift is arithmetic, so the mask also strips copied sign bits: bits 4-7 of 0xF0000095
      // shift to 0xFF000009 and mask to 9.
      int bits = mask & packedBits[offset] >> startBit;
      return bits;
   }

   public static int readBits(Buffer2Bits buffer, int count) {
      // bitPos, once multiplied by its constant, is an absolute bit index; its byte is index >> 3,
      // and the bits still unread in that byte are 8 minus (index & 7).
      int byteIndex = buffer.bitPos * 1377656211 >> 3;
      int available = 8 - (buffer.bitPos * 1377656211 & 7);
      int result = 0;
      // The position moves past all count bits up front; the loop below works only on the local
      // byteIndex and available.
      buffer.bitPos += -1965209445 * count;

      // Each pass takes the rest of the current byte as the next high bits of result, and every
      // later byte offers all 8. With bit index 13 and count 6, the low 3 bits of byte 1 are
      // shifted left by 3, leaving count 3 for the tail.
      for(; count > available; available = 8) {
         result += (buffer.data[byteIndex] & Buffer2Bits.BIT_MASKS[available]) << count - available;
         count -= available;
         ++byteIndex;
      }

      if (count == available) {
         result += buffer.data[byteIndex] & Buffer2Bits.BIT_MASKS[available];
      } else {
         // The last byte is only partly used, so its top count bits are shifted down by available
         // - count; taking 3 of 8 bits shifts by 5.
         result += buffer.data[byteIndex] >> available - count & Buffer2Bits.BIT_MASKS[count];
      }

      return result;
   }

}
