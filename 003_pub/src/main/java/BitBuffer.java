/*
 * Reads and writes packet bytes that are masked by a key stream held in cipherKey, and reads
 * values packed at bit level. Keyed byte reads subtract the stream's next value from the stored
 * byte and keep the low eight bits. Keyed writes add that value before storing, so reader and
 * writer must draw from matching streams in the same order. Bit reads use their own cursor,
 * bitPos: a mark call derives it from the byte position, the bit reads consume it, and an align
 * call rounds it up to a whole byte and writes that back to position. Release calls clear the key
 * stream and the bit cursor along with the inherited storage.
 */
import net.runelite.api.PacketBuffer;

public class BitBuffer extends Buffer2 implements PacketBuffer {
   /**
    * Entry n has the low n bits set, so BIT_MASKS[3] is 7; the final entry, -1, covers a full
    * 32-bit read.
    */
   static final int[] BIT_MASKS = new int[]{0, 1, 3, 7, 15, 31, 63, 127, 255, 511, 1023, 2047, 4095, 8191, 16383, 32767, 65535, 131071, 262143, 524287, 1048575, 2097151, 4194303, 8388607, 16777215, 33554431, 67108863, 134217727, 268435455, 536870911, 1073741823, Integer.MAX_VALUE, -1};
   /**
    * Bit cursor used by the bit reads, kept apart from position, which counts whole bytes.
    */
   int bitPos;
   /**
    * Key stream that supplies one value per keyed byte; it must be set before any keyed read or
    * write, and every release call sets it back to null.
    */
   Isaac cipherKey;

   public BitBuffer(int capacity) {
      super(capacity);
   }

   /**
    * Starts a fresh key stream from the given ints; setKeyInts, setKey and setKeyBytes build one
    * the same way.
    */
   public void setKeyIntsCopy(int[] key) {
      this.cipherKey = new Isaac(key);
   }

   /**
    * Reads one or two keyed bytes. A decoded first byte below 128 is the value itself; otherwise
    * its low seven bits become the high byte of a 15-bit value. Example: decoded bytes 130 then 5
    * give (2 << 8) + 5 = 517, while a first byte of 100 returns 100 and uses only one key value.
    */
   public int readSmartInt() {
      // Subtraction binds tighter than the mask, so the signed byte and the key value are combined
      // first and the result is then cut to 0..255.
      int value = this.data[(this.position += 1396955417) * -1275301079 - 1] - this.cipherKey.nextValueAdvanced(1111192053) & 255;
      return value < 128?value:(value - 128 << 8) + (this.data[(this.position += 1396955417) * -1275301079 - 1] - this.cipherKey.nextValueAdvanced(347691961) & 255);
   }

   /**
    * Stores the given stream object itself, so this buffer and any other holder of it advance one
    * shared sequence.
    */
   public void setCipher(Isaac cipher) {
      this.cipherKey = cipher;
   }

   public int readKeyedMaskedByte() {
      return this.data[(this.position += 1396955417) * -1275301079 - 1] - this.cipherKey.nextValueAdvanced(2093178629) & 255;
   }

   /**
    * Derives the bit cursor from the current byte position; call it before the bit reads, then
    * align to resume byte access.
    */
   public void markPosition() {
      this.bitPos = this.position * -183365992;
   }

   public void setKeyInts(int[] key) {
      this.cipherKey = new Isaac(key);
   }

   /**
    * Same one-or-two byte format as readSmartInt.
    */
   public int readSmartIntLong() {
      int value = this.data[(this.position += 1396955417) * -1275301079 - 1] - this.cipherKey.nextValueAdvanced(2078250504) & 255;
      return value < 128?value:(value - 128 << 8) + (this.data[(this.position += 1396955417) * -1275301079 - 1] - this.cipherKey.nextValueAdvanced(949161109) & 255);
   }

   /**
    * Adds the next key value to value and stores the low eight bits at the advanced position, the
    * reverse of the keyed reads.
    */
   public void writeKeyedByte(int value, byte flag) {
      try {
         this.data[(this.position += 1396955417) * -1275301079 - 1] = (byte)(value + this.cipherKey.nextValueAdvanced(299073305));
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "wx.ai(" + ')');
      }
   }

   /**
    * Decodes length keyed bytes into buffer from offset onward, drawing one key value per byte in
    * order.
    */
   public void readKeyedBytes(byte[] buffer, int offset, int length, int flag) {
      for(int i = 0; i < length && flag > -2052630120; ++i) {
         try {
            buffer[offset + i] = (byte)(this.data[(this.position += 1396955417) * -1275301079 - 1] - this.cipherKey.nextValueAdvanced(1065182619));
         } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "wx.am(" + ')');
         }
      }

   }

   public int readKeyedUnsignedByte(int flag) {
      try {
         return this.data[(this.position += 1396955417) * -1275301079 - 1] - this.cipherKey.nextValueAdvanced(1683002130) & 255;
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "wx.al(" + ')');
      }
   }

   public static void writeKeyedByteStatic(BitBuffer thisBuff, int value, byte flag) {
      if(thisBuff == null) {
         thisBuff.writeKeyedByte(value, flag);
      }

      try {
         thisBuff.data[(thisBuff.position += 1396955417) * -1275301079 - 1] = (byte)(value + thisBuff.cipherKey.nextValueAdvanced(299073305));
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "wx.ai(" + ')');
      }
   }

   public void setCipherWithFlag(Isaac cipher, int flag) {
      try {
         this.cipherKey = cipher;
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "wx.an(" + ')');
      }
   }

   /**
    * Inspects the byte at position without moving position, unmasks it with nextValueChecked, and
    * reports whether it is 128 or more, which is the case in which a smart read takes two bytes.
    */
   public static boolean isExtendedByteMasked(BitBuffer buffer) {
      return (buffer.data[buffer.position * -1275301079] - buffer.cipherKey.nextValueChecked(507946452) & 255) >= 128;
   }

   public static byte[] getArchiveFile(DataArchive archive, int groupId, int fileId) {
      if(archive == null) {
         archive.prepareGroup(groupId);
      }

      return archive.getFile(groupId, fileId, null, (byte)109);
   }

   /**
    * Text is stored on settings before SettingsWriter.flush runs, so the flush sees the new value.
    */
   public static void setSettingsText(UserSettings settings, String text) {
      if(settings == null) {
         settings.commit();
      }

      settings.text = text;
      SettingsWriter.flush(850480929);
   }

   public static boolean hasShortNextStatic(BitBuffer buffer) {
      if(buffer == null) {
         buffer.release();
      }

      return (buffer.data[buffer.position * -1275301079] - buffer.cipherKey.nextValueChecked(1418930151) & 255) >= 128;
   }

   public void setKey(int[] key) {
      this.cipherKey = new Isaac(key);
   }

   public static void setKeyBytesStatic(BitBuffer buffer, int[] key, byte flag) {
      if(null == buffer) {
         buffer.setKeyBytes(key, flag);
      }

      try {
         buffer.cipherKey = new Isaac(key);
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "wx.aj(" + ')');
      }
   }

   public void setKeyBytes(int[] key, byte flag) {
      try {
         this.cipherKey = new Isaac(key);
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "wx.aj(" + ')');
      }
   }

   public int readUnsignedKeyedByte() {
      return this.data[(this.position += 1396955417) * -1275301079 - 1] - this.cipherKey.nextValueAdvanced(555002301) & 255;
   }

   /**
    * Bits left before byte boundary bytes: bytes * 8 minus the bit cursor. Example: bytes 10 with
    * the cursor at bit 70 gives 10.
    */
   public static int bitsAvailable(BitBuffer buffer, int bytes) {
      return bytes * 8 - buffer.bitPos * 1377656211;
   }

   public void writeByte(int value) {
      this.data[(this.position += 1396955417) * -1275301079 - 1] = (byte)(value + this.cipherKey.nextValueAdvanced(1901594513));
   }

   public boolean isLongNext() {
      return (this.data[this.position * -1275301079] - this.cipherKey.nextValueChecked(-53331536) & 255) >= 128;
   }

   public void writeCipheredByte(int value) {
      this.data[(this.position += 1396955417) * -1275301079 - 1] = (byte)(value + this.cipherKey.nextValueAdvanced(793825384));
   }

   public int readPreviousKeyedByte() {
      return this.data[(this.position += 1396955417) * -1275301079 - 1] - this.cipherKey.nextValueAdvanced(1976085769) & 255;
   }

   /**
    * Rounds the bit cursor up to a whole byte and makes that the byte position. A cursor of 13
    * gives (13 + 7) / 8 = 2, and a cursor of 16 also gives 2, so no byte is skipped when the
    * cursor is already aligned.
    */
   public void alignCursor(int flag) {
      try {
         this.position = (this.bitPos * 1377656211 + 7) / 8 * 1396955417;
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "wx.au(" + ')');
      }
   }

   public int bitsAfter(int value) {
      return value * 8 - this.bitPos * 1377656211;
   }

   public int bitsLeftAt(int index, int flag) {
      try {
         return index * 8 - this.bitPos * 1377656211;
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "wx.ar(" + ')');
      }
   }

   public static void alignReadCursorAt(BitBuffer buffer, int flag) {
      if(buffer == null) {
         buffer.alignCursor(flag);
         return;
      }

      try {
         buffer.position = (buffer.bitPos * 1377656211 + 7) / 8 * 1396955417;
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "wx.au(" + ')');
      }
   }

   public void writeEncryptedByte(int value) {
      this.data[(this.position += 1396955417) * -1275301079 - 1] = (byte)(value + this.cipherKey.nextValueAdvanced(1062560920));
   }

   public void syncBitPos(int unused) {
      try {
         this.bitPos = this.position * -183365992;
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "wx.ah(" + ')');
      }
   }

   /**
    * Bytes from the current position up to target; the result turns negative once position has
    * passed target.
    */
   public int distanceTo(int target, int unused) {
      try {
         return target - this.position * -1275301079;
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "wx.ad(" + ')');
      }
   }

   /**
    * Returns true when the decoded byte at position, read without moving position, is 128 or more.
    */
   public boolean hasShortNext(byte flag) {
      try {
         if((this.data[this.position * -1275301079] - this.cipherKey.nextValueChecked(774582226) & 255) < 128) {
            if(flag <= 0) {
               throw new IllegalStateException();
            }

            return false;
         } else {
            return true;
         }
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "wx.ac(" + ')');
      }
   }

   public int readSmartShort() {
      int value = this.data[(this.position += 1396955417) * -1275301079 - 1] - this.cipherKey.nextValueAdvanced(1015703377) & 255;
      return value < 128?value:(value - 128 << 8) + (this.data[(this.position += 1396955417) * -1275301079 - 1] - this.cipherKey.nextValueAdvanced(1062694974) & 255);
   }

   /**
    * Same one-or-two byte format as readSmartInt; the second byte and its key value are taken into
    * separate locals before being combined.
    */
   public int readSmartPair(byte flag) {
      try {
         int value = this.data[(this.position += 1396955417) * -1275301079 - 1] - this.cipherKey.nextValueAdvanced(2110640169) & 255;
         if(value < 128) {
            if(flag != 1) {
               throw new IllegalStateException();
            }

            return value;
         } else {
            int high = value - 128 << 8;
            byte low = this.data[(this.position += 1396955417) * -1275301079 - 1];
            int key = this.cipherKey.nextValueAdvanced(2115992902);
            return high + (low - key & 255);
         }
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "wx.aa(" + ')');
      }
   }

   public void alignToByteCursor() {
      this.position = (this.bitPos * 1377656211 + 7) / 8 * 1396955417;
   }

   /**
    * Reads count bits from the bit cursor, most significant bit first, possibly across several
    * bytes.
    */
   public int readBitsBasic(int count) {
      // Finds the byte holding the cursor and how many unread bits it still has: a cursor of 13
      // gives byte 1 with 3 bits left.
      int index = this.bitPos * 1377656211 >> 3;
      int avail = 8 - (this.bitPos * 1377656211 & 7);
      // The cursor is advanced by the full count up front, because count itself is used up by the
      // loop below.
      this.bitPos += -1965209445 * count;

      int result;
      int part;
      // While the request spills past the current byte, take all of its remaining low bits and
      // shift them above the bits still to come; every later byte offers all 8 bits.
      for(result = 0; count > avail; avail = 8) {
         part = this.data[index] & BIT_MASKS[avail];
         count -= avail;
         result += part << count;
         ++index;
      }

      // The last byte either gives all its remaining bits, or the wanted bits sit at the top of
      // its unread part and are shifted down and masked. Example with the cursor at 13 and count
      // 6: the low three bits of byte 1 become result bits 5 to 3, then the top three bits of byte
      // 2 fill bits 2 to 0.
      if(count == avail) {
         part = this.data[index] & BIT_MASKS[avail];
      } else {
         part = this.data[index] >> avail - count & BIT_MASKS[count];
      }

      result += part;
      return result;
   }

   /**
    * Same bit extraction as readBitsBasic.
    */
   public int readBitsDirect(int count) {
      int index = this.bitPos * 1377656211 >> 3;
      int avail = 8 - (this.bitPos * 1377656211 & 7);
      this.bitPos += -1965209445 * count;

      int result;
      int part;
      for(result = 0; count > avail; avail = 8) {
         part = this.data[index] & BIT_MASKS[avail];
         count -= avail;
         result += part << count;
         ++index;
      }

      if(count == avail) {
         part = this.data[index] & BIT_MASKS[avail];
      } else {
         part = this.data[index] >> avail - count & BIT_MASKS[count];
      }

      result += part;
      return result;
   }

   /**
    * Same bit extraction as readBitsBasic, with failures rethrown through ExceptionWrapper.wrap.
    */
   public int readBits(int count, int flag) {
      try {
         int index = this.bitPos * 1377656211 >> 3;
         int avail = 8 - (this.bitPos * 1377656211 & 7);
         this.bitPos += -1965209445 * count;
         int result = 0;

         while(count > avail) {
            int part = this.data[index] & BIT_MASKS[avail];
            count -= avail;
            result += part << count;
            avail = 8;
            ++index;
         }

         int value;
         if(count == avail) {
            if(flag >= 822177018) {
               throw new IllegalStateException();
            }

            value = result + (this.data[index] & BIT_MASKS[avail]);
         } else {
            int shifted = this.data[index] >> avail - count;
            value = result + (BIT_MASKS[count] & shifted);
         }

         return value;
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "wx.ag(" + ')');
      }
   }

   public void alignToByteBoundary() {
      this.position = (this.bitPos * 1377656211 + 7) / 8 * 1396955417;
   }

   public void markBitCursor() {
      this.bitPos = this.position * -183365992;
   }

   public void markBitPosition() {
      this.bitPos = this.position * -183365992;
   }

   public int bytesUntil(int idx) {
      return idx - this.position * -1275301079;
   }

   public static void alignReadCursor(BitBuffer buffer) {
      if(null == buffer) {
         buffer.readKeyedMaskedByte();
      }

      buffer.position = (buffer.bitPos * 1377656211 + 7) / 8 * 1396955417;
   }

   /**
    * Each release variant frees the inherited storage through the superclass releaseIf, then drops
    * the key stream and zeroes the bit cursor, so a reused buffer needs a new key before any keyed
    * access.
    */
   @Override
   public void releaseAll() {
      super.releaseIf(1389861110);
      this.cipherKey = null;
      this.bitPos = 0;
   }

   @Override
   public void releaseBytes() {
      super.releaseIf(1651220647);
      this.cipherKey = null;
      this.bitPos = 0;
   }

   @Override
   public void releaseData() {
      super.releaseIf(246266963);
      this.cipherKey = null;
      this.bitPos = 0;
   }

   @Override
   public void release() {
      super.releaseIf(1434785179);
      this.cipherKey = null;
      this.bitPos = 0;
   }

   @Override
   public void releaseIf(int flag) {
      try {
         super.releaseIf(-1491573770);
         this.cipherKey = null;
         this.bitPos = 0;
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "wx.ap(" + ')');
      }
   }
}
