/**
 * Builds an outgoing text packet and maps key digits to colours. Matching is done on a lowercased
 * copy of the message. An optional leading marker from Strings is stripped and becomes a prefix id
 * (1-12, or 12 plus the digit count for a key marker), and a following optional marker becomes an
 * effect id. Those ids, any key digits and the remaining text go into a pooled buffer whose length
 * is written back last. Key digits come from GzipInflater.decodeHexKey, and toPaletteColors turns
 * the same digit values into PALETTE entries. Only static members are usable, since the
 * constructor throws.
 */
public class PacketEncoder {
   /**
    * Equals the size of the 8-slot digit buffers and the 8-entry limit in toPaletteColors.
    */
   static final int MAX_KEY_LENGTH;
   static ClippedRenderer renderer;
   // RGB colours selected by the key digits
   static final int[] PALETTE;

   static {
      MAX_KEY_LENGTH = 8;
      // Exactly 36 entries, indexed 0 to 35, the same range the key scan produces for '0'-'9' and
      // 'a'-'z'.
      PALETTE = new int[]{16777215, 14942979, 16747520, 16772352, 32806, 2375822, 7547266, 16720268, 11884176, 5261772, 10724259, 13970688, 15693351, 16577588, 494960, 2208255, 10178454, 16756679, 13722276, 8105443, 16751190, 2543274, 7591918, 10246609, 10021057, 11894492, 2894892, 9699842, 6371605, 13680896, 4882723, 14504, 8388736, 14025328, 10682978, 4004472};
   }

   /**
    * Throwing from the only constructor keeps the class static-only.
    */
   PacketEncoder() throws Throwable {
      throw new Error();
   }

   // Reads up to 8 key digits following the key prefix, terminated by ':'
   static byte[] parseHexPrefix(String text) {
      int prefixLength = Strings.PREFIX_KEY.length();
      byte[] digits = new byte[8];
      int count = 0;

      // The scan indexes past Strings.PREFIX_KEY, so text is expected to start with that prefix;
      // running out of characters before ':' returns null.
      while(count + prefixLength < text.length()) {
         int ch = text.charAt(count + prefixLength);
         // 58 is ':'; an empty key before it is rejected, otherwise the collected digits are
         // copied out at their exact count.
         if(ch == 58) {
            if(count == 0) {
               return null;
            }

            byte[] result = new byte[count];
            System.arraycopy(digits, 0, result, 0, count);
            return result;
         }

         // A ninth character before ':' rejects the whole key, keeping every result within 8
         // digits.
         if(count == 8) {
            return null;
         }

         char digit;
         if(ch >= -2055513410 && ch <= 907316623) {
            digit = (char)(ch - 48);
         } else {
            if(ch < -1273563708 || ch > -294680862) {
               return null;
            }

            digit = (char)(ch - 87);
         }

         digits[count++] = (byte)digit;
      }

      return null;
   }

   public static PooledBuffer buildPrefixedPacket(int priority, String text, ConfigIndex configIndex, int extra) {
      PooledBuffer buffer = PacketBuilder.createBuffer(Level2.level15, client.packetWriter.cipher, (byte) -14);
      // A zero placeholder is written first and startPosition is taken just after it;
      // writeByteBack at the end gets the count of bytes written since then, so these two steps
      // must stay ahead of every other write.
      buffer.codec.writeByte(0, (byte) 28);
      int startPosition = buffer.codec.position * -1275301079;
      buffer.codec.writeByte(priority, (byte) 111);
      String lowerText = text.toLowerCase();
      int prefixId = 0;
      byte[] key = null;
      // Markers are checked in order and only the first match is stripped, so a marker that begins
      // with a shorter listed one is reached only if it comes first; PREFIX_NONE strips its text
      // but leaves prefixId at 0.
      if(lowerText.startsWith(Strings.PREFIX_NONE)) {
         text = text.substring(Strings.PREFIX_NONE.length());
      } else if(lowerText.startsWith(Strings.PREFIX_1)) {
         prefixId = 1;
         text = text.substring(Strings.PREFIX_1.length());
      } else if(lowerText.startsWith(Strings.PREFIX_2)) {
         prefixId = 2;
         text = text.substring(Strings.PREFIX_2.length());
      } else if(lowerText.startsWith(Strings.PREFIX_3)) {
         prefixId = 3;
         text = text.substring(Strings.PREFIX_3.length());
      } else if(lowerText.startsWith(Strings.PREFIX_4)) {
         prefixId = 4;
         text = text.substring(Strings.PREFIX_4.length());
      } else if(lowerText.startsWith(Strings.PREFIX_5)) {
         prefixId = 5;
         text = text.substring(Strings.PREFIX_5.length());
      } else if(lowerText.startsWith(Strings.PREFIX_6)) {
         prefixId = 6;
         text = text.substring(Strings.PREFIX_6.length());
      } else if(lowerText.startsWith(Strings.PREFIX_7)) {
         prefixId = 7;
         text = text.substring(Strings.PREFIX_7.length());
      } else if(lowerText.startsWith(Strings.PREFIX_8)) {
         prefixId = 8;
         text = text.substring(Strings.PREFIX_8.length());
      } else if(lowerText.startsWith(Strings.PREFIX_9)) {
         prefixId = 9;
         text = text.substring(Strings.PREFIX_9.length());
      } else if(lowerText.startsWith(Strings.PREFIX_10)) {
         prefixId = 10;
         text = text.substring(Strings.PREFIX_10.length());
      } else if(lowerText.startsWith(Strings.PREFIX_11)) {
         prefixId = 11;
         text = text.substring(Strings.PREFIX_11.length());
      } else if(lowerText.startsWith(Strings.PREFIX_12)) {
         prefixId = 12;
         text = text.substring(Strings.PREFIX_12.length());
      } else if(lowerText.startsWith(Strings.PREFIX_KEY)) {
         // For PREFIX_KEY + "1az:hi" the key is {1, 10, 35}, prefixId becomes 15, and the
         // substring skips prefix, three digits and ':' to leave "hi"; keys of 1-8 digits give ids
         // 13-20. A null key leaves prefixId 0 and keeps the marker in the text.
         key = GzipInflater.decodeHexKey(lowerText, -1280187881);
         if(key != null) {
            prefixId = 12 + key.length;
            text = text.substring(Strings.PREFIX_KEY.length() + key.length + 1);
         }
      }

      int effectId = 0;
      // Lowercased again because text was cut above; effect markers are looked for only after any
      // prefix marker, and at most one is stripped.
      lowerText = text.toLowerCase();
      if(lowerText.startsWith(Strings.SUFFIX_1)) {
         effectId = 1;
         text = text.substring(Strings.SUFFIX_1.length());
      } else if(lowerText.startsWith(Strings.SUFFIX_2)) {
         effectId = 2;
         text = text.substring(Strings.SUFFIX_2.length());
      } else if(lowerText.startsWith(Strings.SUFFIX_3)) {
         effectId = 3;
         text = text.substring(Strings.SUFFIX_3.length());
      } else if(lowerText.startsWith(Strings.SUFFIX_4)) {
         effectId = 4;
         text = text.substring(Strings.SUFFIX_4.length());
      } else if(lowerText.startsWith(Strings.SUFFIX_5)) {
         effectId = 5;
         text = text.substring(Strings.SUFFIX_5.length());
      }

      // Wire order after the priority byte: prefixId, effectId, then one byte per key digit
      // (values 0-35), then the text.
      buffer.codec.writeByte(prefixId, (byte) 117);
      buffer.codec.writeByte(effectId, (byte) 122);
      if(key != null) {
         for(int i = 0; i < key.length; ++i) {
            buffer.codec.writeByte(key[i], (byte) 95);
         }
      }

      // Whatever remains after both markers are removed is encoded by
      // ScanlineEncoder.encodeLatin1Into.
      ScanlineEncoder.encodeLatin1Into(buffer.codec, text, (byte) 32);
      // extra is written only when priority equals the value PriorityLevel.FOURTH.getScale
      // returns; for any other priority it is not sent.
      if(priority == PriorityLevel.FOURTH.getScale((byte) 48)) {
         buffer.codec.writeByte(extra, (byte) 59);
      }

      // The count includes the priority byte, because startPosition was taken before it was
      // written.
      buffer.codec.writeByteBack(buffer.codec.position * -1275301079 - startPosition, 260763113);
      return buffer;
   }

   /**
    * Returns null for a null or empty array, more than 8 entries, or any index outside 0-35, never
    * a partial array; otherwise {1, 10, 35} gives PALETTE[1], PALETTE[10], PALETTE[35].
    */
   public static int[] toPaletteColors(byte[] indices) {
      if(indices != null && indices.length != 0 && indices.length <= 8) {
         int[] colors = new int[indices.length];

         for(int i = 0; i < indices.length; ++i) {
            // Java bytes are signed, so negative values are caught here rather than failing on the
            // array index.
            if(indices[i] < 0 || indices[i] >= PALETTE.length) {
               return null;
            }

            colors[i] = PALETTE[indices[i]];
         }

         return colors;
      } else {
         return null;
      }
   }

   /**
    * Same scan shape as the other key parsers: read past Strings.PREFIX_KEY, stop at a terminator,
    * reject a ninth digit and copy out the exact count.
    */
   static byte[] parseShiftedPrefix(String text) {
      int prefixLength = Strings.PREFIX_KEY.length();
      byte[] digits = new byte[8];
      int count = 0;

      while(count + prefixLength < text.length()) {
         int ch = text.charAt(count + prefixLength);
         if(ch == -1954291584) {
            if(count == 0) {
               return null;
            }

            byte[] result = new byte[count];
            System.arraycopy(digits, 0, result, 0, count);
            return result;
         }

         if(count == 8) {
            return null;
         }

         char digit;
         if(ch >= 2139525489 && ch <= 1183707210) {
            digit = (char)(ch - 1212959851);
         } else {
            if(ch < -365320781 || ch > 122) {
               return null;
            }

            digit = (char)(ch - 87);
         }

         digits[count++] = (byte)digit;
      }

      return null;
   }

   static byte[] parseOffsetPrefix(String text) {
      int prefixLength = Strings.PREFIX_KEY.length();
      byte[] digits = new byte[8];
      int count = 0;

      while(count + prefixLength < text.length()) {
         int ch = text.charAt(count + prefixLength);
         if(ch == -1385701604) {
            if(count == 0) {
               return null;
            }

            byte[] result = new byte[count];
            System.arraycopy(digits, 0, result, 0, count);
            return result;
         }

         if(count == 8) {
            return null;
         }

         char digit;
         if(ch >= 2105501954 && ch <= 57) {
            digit = (char)(ch - 554192359);
         } else {
            if(ch < 741520845 || ch > 122) {
               return null;
            }

            digit = (char)(ch - 87);
         }

         digits[count++] = (byte)digit;
      }

      return null;
   }

   /**
    * Same packet layout and marker handling as buildPrefixedPacket; only the trailing byte and int
    * arguments passed to the buffer, codec and decodeHexKey calls differ.
    */
   public static PooledBuffer buildPrefixedPacketV2(int priority, String text, ConfigIndex configIndex, int extra) {
      PooledBuffer buffer = PacketBuilder.createBuffer(Level2.level15, client.packetWriter.cipher, (byte) 75);
      buffer.codec.writeByte(0, (byte) 5);
      int startPosition = buffer.codec.position * -1275301079;
      buffer.codec.writeByte(priority, (byte) 124);
      String lowerText = text.toLowerCase();
      int prefixId = 0;
      byte[] key = null;
      if(lowerText.startsWith(Strings.PREFIX_NONE)) {
         text = text.substring(Strings.PREFIX_NONE.length());
      } else if(lowerText.startsWith(Strings.PREFIX_1)) {
         prefixId = 1;
         text = text.substring(Strings.PREFIX_1.length());
      } else if(lowerText.startsWith(Strings.PREFIX_2)) {
         prefixId = 2;
         text = text.substring(Strings.PREFIX_2.length());
      } else if(lowerText.startsWith(Strings.PREFIX_3)) {
         prefixId = 3;
         text = text.substring(Strings.PREFIX_3.length());
      } else if(lowerText.startsWith(Strings.PREFIX_4)) {
         prefixId = 4;
         text = text.substring(Strings.PREFIX_4.length());
      } else if(lowerText.startsWith(Strings.PREFIX_5)) {
         prefixId = 5;
         text = text.substring(Strings.PREFIX_5.length());
      } else if(lowerText.startsWith(Strings.PREFIX_6)) {
         prefixId = 6;
         text = text.substring(Strings.PREFIX_6.length());
      } else if(lowerText.startsWith(Strings.PREFIX_7)) {
         prefixId = 7;
         text = text.substring(Strings.PREFIX_7.length());
      } else if(lowerText.startsWith(Strings.PREFIX_8)) {
         prefixId = 8;
         text = text.substring(Strings.PREFIX_8.length());
      } else if(lowerText.startsWith(Strings.PREFIX_9)) {
         prefixId = 9;
         text = text.substring(Strings.PREFIX_9.length());
      } else if(lowerText.startsWith(Strings.PREFIX_10)) {
         prefixId = 10;
         text = text.substring(Strings.PREFIX_10.length());
      } else if(lowerText.startsWith(Strings.PREFIX_11)) {
         prefixId = 11;
         text = text.substring(Strings.PREFIX_11.length());
      } else if(lowerText.startsWith(Strings.PREFIX_12)) {
         prefixId = 12;
         text = text.substring(Strings.PREFIX_12.length());
      } else if(lowerText.startsWith(Strings.PREFIX_KEY)) {
         key = GzipInflater.decodeHexKey(lowerText, -1336132449);
         if(key != null) {
            prefixId = 12 + key.length;
            text = text.substring(Strings.PREFIX_KEY.length() + key.length + 1);
         }
      }

      int effectId = 0;
      lowerText = text.toLowerCase();
      if(lowerText.startsWith(Strings.SUFFIX_1)) {
         effectId = 1;
         text = text.substring(Strings.SUFFIX_1.length());
      } else if(lowerText.startsWith(Strings.SUFFIX_2)) {
         effectId = 2;
         text = text.substring(Strings.SUFFIX_2.length());
      } else if(lowerText.startsWith(Strings.SUFFIX_3)) {
         effectId = 3;
         text = text.substring(Strings.SUFFIX_3.length());
      } else if(lowerText.startsWith(Strings.SUFFIX_4)) {
         effectId = 4;
         text = text.substring(Strings.SUFFIX_4.length());
      } else if(lowerText.startsWith(Strings.SUFFIX_5)) {
         effectId = 5;
         text = text.substring(Strings.SUFFIX_5.length());
      }

      buffer.codec.writeByte(prefixId, (byte) 35);
      buffer.codec.writeByte(effectId, (byte) 111);
      if(key != null) {
         for(int i = 0; i < key.length; ++i) {
            buffer.codec.writeByte(key[i], (byte) 63);
         }
      }

      ScanlineEncoder.encodeLatin1Into(buffer.codec, text, (byte) 38);
      if(priority == PriorityLevel.FOURTH.getScale((byte) 95)) {
         buffer.codec.writeByte(extra, (byte) 52);
      }

      buffer.codec.writeByteBack(buffer.codec.position * -1275301079 - startPosition, 518274467);
      return buffer;
   }

   /**
    * Same marker parsing and write order as buildPrefixedPacket.
    */
   public static PooledBuffer buildPrefixedPacketV3(int priority, String text, ConfigIndex config, int extra) {
      PooledBuffer buffer = PacketBuilder.createBuffer(Level2.level15, client.packetWriter.cipher, (byte) 13);
      buffer.codec.writeByte(0, (byte) 111);
      int startPosition = buffer.codec.position * -1323507212;
      buffer.codec.writeByte(priority, (byte) 59);
      String lowerText = text.toLowerCase();
      int prefixId = 0;
      byte[] key = null;
      if(lowerText.startsWith(Strings.PREFIX_NONE)) {
         text = text.substring(Strings.PREFIX_NONE.length());
      } else if(lowerText.startsWith(Strings.PREFIX_1)) {
         prefixId = 1;
         text = text.substring(Strings.PREFIX_1.length());
      } else if(lowerText.startsWith(Strings.PREFIX_2)) {
         prefixId = 2;
         text = text.substring(Strings.PREFIX_2.length());
      } else if(lowerText.startsWith(Strings.PREFIX_3)) {
         prefixId = 3;
         text = text.substring(Strings.PREFIX_3.length());
      } else if(lowerText.startsWith(Strings.PREFIX_4)) {
         prefixId = 4;
         text = text.substring(Strings.PREFIX_4.length());
      } else if(lowerText.startsWith(Strings.PREFIX_5)) {
         prefixId = 5;
         text = text.substring(Strings.PREFIX_5.length());
      } else if(lowerText.startsWith(Strings.PREFIX_6)) {
         prefixId = 6;
         text = text.substring(Strings.PREFIX_6.length());
      } else if(lowerText.startsWith(Strings.PREFIX_7)) {
         prefixId = 7;
         text = text.substring(Strings.PREFIX_7.length());
      } else if(lowerText.startsWith(Strings.PREFIX_8)) {
         prefixId = 8;
         text = text.substring(Strings.PREFIX_8.length());
      } else if(lowerText.startsWith(Strings.PREFIX_9)) {
         prefixId = 9;
         text = text.substring(Strings.PREFIX_9.length());
      } else if(lowerText.startsWith(Strings.PREFIX_10)) {
         prefixId = 10;
         text = text.substring(Strings.PREFIX_10.length());
      } else if(lowerText.startsWith(Strings.PREFIX_11)) {
         prefixId = 11;
         text = text.substring(Strings.PREFIX_11.length());
      } else if(lowerText.startsWith(Strings.PREFIX_12)) {
         prefixId = 12;
         text = text.substring(Strings.PREFIX_12.length());
      } else if(lowerText.startsWith(Strings.PREFIX_KEY)) {
         key = GzipInflater.decodeHexKey(lowerText, -1860675559);
         if(key != null) {
            prefixId = 12 + key.length;
            text = text.substring(Strings.PREFIX_KEY.length() + key.length + 1);
         }
      }

      int effectId = 0;
      lowerText = text.toLowerCase();
      if(lowerText.startsWith(Strings.SUFFIX_1)) {
         effectId = 1;
         text = text.substring(Strings.SUFFIX_1.length());
      } else if(lowerText.startsWith(Strings.SUFFIX_2)) {
         effectId = 2;
         text = text.substring(Strings.SUFFIX_2.length());
      } else if(lowerText.startsWith(Strings.SUFFIX_3)) {
         effectId = 3;
         text = text.substring(Strings.SUFFIX_3.length());
      } else if(lowerText.startsWith(Strings.SUFFIX_4)) {
         effectId = 4;
         text = text.substring(Strings.SUFFIX_4.length());
      } else if(lowerText.startsWith(Strings.SUFFIX_5)) {
         effectId = 5;
         text = text.substring(Strings.SUFFIX_5.length());
      }

      buffer.codec.writeByte(prefixId, (byte) 113);
      buffer.codec.writeByte(effectId, (byte) 38);
      if(key != null) {
         for(int i = 0; i < key.length; ++i) {
            buffer.codec.writeByte(key[i], (byte) 54);
         }
      }

      ScanlineEncoder.encodeLatin1Into(buffer.codec, text, (byte) 39);
      if(priority == PriorityLevel.FOURTH.getScale((byte) 19)) {
         buffer.codec.writeByte(extra, (byte) 48);
      }

      buffer.codec.writeByteBack(buffer.codec.position * 378084939 - startPosition, -583466639);
      return buffer;
   }

   /**
    * Unguarded form of the key scan in decodeHexKey: '0'-'9' map to 0-9 and 'a'-'z' to 10-35,
    * uppercase letters return null, so callers pass lowercased text.
    */
   static byte[] parseBase36Prefix(String text) {
      int prefixLength = Strings.PREFIX_KEY.length();
      byte[] digits = new byte[8];
      int count = 0;

      while(count + prefixLength < text.length()) {
         int ch = text.charAt(count + prefixLength);
         if(ch == 58) {
            if(count == 0) {
               return null;
            }

            byte[] result = new byte[count];
            System.arraycopy(digits, 0, result, 0, count);
            return result;
         }

         if(count == 8) {
            return null;
         }

         char digit;
         if(ch >= 48 && ch <= 57) {
            digit = (char)(ch - 48);
         } else {
            if(ch < 97 || ch > 122) {
               return null;
            }

            digit = (char)(ch - 87);
         }

         digits[count++] = (byte)digit;
      }

      return null;
   }

   /**
    * Same checks and mapping as toPaletteColors, so the same input gives the same colours or null.
    */
   public static int[] toPaletteColorsB(byte[] indices) {
      if(indices != null && indices.length != 0 && indices.length <= 8) {
         int[] colors = new int[indices.length];

         for(int i = 0; i < indices.length; ++i) {
            if(indices[i] < 0 || indices[i] >= PALETTE.length) {
               return null;
            }

            colors[i] = PALETTE[indices[i]];
         }

         return colors;
      } else {
         return null;
      }
   }

   /**
    * Same checks and mapping as toPaletteColors.
    */
   public static int[] toPaletteColorsC(byte[] indices) {
      if(indices != null && indices.length != 0 && indices.length <= 8) {
         int[] colors = new int[indices.length];

         for(int i = 0; i < indices.length; ++i) {
            if(indices[i] < 0 || indices[i] >= PALETTE.length) {
               return null;
            }

            colors[i] = PALETTE[indices[i]];
         }

         return colors;
      } else {
         return null;
      }
   }

   public static int compare(RankComparator comparator, Object first, Object second) {
      if(comparator == null) {
         comparator.isSameRef(first);
      }

      // Both objects are cast to TradeRecord, so any other type fails with ClassCastException
      // before compareChecked runs; the result is whatever compareChecked returns.
      return comparator.compareChecked((TradeRecord) first, (TradeRecord) second, -2107902730);
   }
}
