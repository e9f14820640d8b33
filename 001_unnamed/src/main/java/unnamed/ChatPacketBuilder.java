/*
 * Turns a chat string into an outgoing packet by matching leading markers case-insensitively,
 * stripping them, and writing a color code and a style code as bytes ahead of the remaining text.
 * One color marker may instead carry 1 to 8 base-36 digits ending in a colon, which become palette
 * indices sent after the two codes and can be mapped to colors through the 36-entry palette. The
 * three builders emit the same layout in the same order: length placeholder, packet type, color
 * code, style code, optional digit bytes, text via writeCp1252, an optional flags byte, and
 * finally the length is filled in.
 */
package unnamed;

/**
 * Holds only static members and is never instantiated.
 */
public class ChatPacketBuilder {
   static ClippedRasterizer plainFont;

   /**
    * Thirty-six values, one per base-36 digit 0 to 9 and a to z, so any index produced by the key
    * parser (0 to 35) falls inside it; each entry is at most 16777215 and so fits in 24 bits.
    */
   static final int[] colorPalette = new int[] {16777215, 14942979, 16747520, 16772352, 32806, 2375822, 7547266, 16720268, 11884176, 5261772, 10724259, 13970688, 15693351, 16577588, 494960, 2208255, 10178454, 16756679, 13722276, 8105443, 16751190, 2543274, 7591918, 10246609, 10021057, 11894492, 2894892, 9699842, 6371605, 13680896, 4882723, 14504, 8388736, 14025328, 10682978, 4004472};
   /**
    * Matches the 8-byte buffers and length limits in the key parsers and lookupPalette, which use
    * the literal 8 rather than this field, so changing it alone changes none of them.
    */
   static final int maxKeyLength = 8;

   /**
    * Throws unconditionally, so the class is used only through its static members.
    */
   ChatPacketBuilder() throws Throwable {
      throw new Error();
   }

   /**
    * Consumes the message front to back: first an optional color marker, then an optional style
    * marker, and whatever is left is sent as the text. Fields are appended to the buffer of a
    * fresh packet from ChunkFactory.createLoader in the fixed order described for the file.
    */
   public static Packet buildStyledMessage(int packetType, String rawMessage, Language unused, int flags) {
      Packet pkt = ChunkFactory.createLoader(ItemCategory.CATEGORY_15, client.packetWriter.connection, (byte)-14);
      // placeholder for the payload length, written once the payload is complete
      pkt.buffer.writeByte(0, (byte)28);
      // Taken after the placeholder byte, so the length written at the end covers everything from
      // the packet type byte through the optional flags byte, but not the placeholder itself.
      int payloadStart = pkt.buffer.position * -1275301079;
      pkt.buffer.writeByte(packetType, (byte)111);

      // Markers are tested on a lowercase copy so matching ignores case, while substring is
      // applied to the original so the remaining text keeps its case.
      String lower = rawMessage.toLowerCase();
      int colorCode;
      byte[] keyBytes = null;
      // Tested in order and the first match wins, so if one marker began with another the earlier
      // one would claim the line; a match gives colorCode equal to its index 0 to 12 and is cut
      // from the text.
      if (lower.startsWith(Constants2.PREFIX_0)) {
         rawMessage = rawMessage.substring(Constants2.PREFIX_0.length());
         colorCode = 0;
      } else if (lower.startsWith(Constants2.PREFIX_1)) {
         rawMessage = rawMessage.substring(Constants2.PREFIX_1.length());
         colorCode = 1;
      } else if (lower.startsWith(Constants2.PREFIX_2)) {
         rawMessage = rawMessage.substring(Constants2.PREFIX_2.length());
         colorCode = 2;
      } else if (lower.startsWith(Constants2.PREFIX_3)) {
         rawMessage = rawMessage.substring(Constants2.PREFIX_3.length());
         colorCode = 3;
      } else if (lower.startsWith(Constants2.PREFIX_4)) {
         rawMessage = rawMessage.substring(Constants2.PREFIX_4.length());
         colorCode = 4;
      } else if (lower.startsWith(Constants2.PREFIX_5)) {
         rawMessage = rawMessage.substring(Constants2.PREFIX_5.length());
         colorCode = 5;
      } else if (lower.startsWith(Constants2.PREFIX_6)) {
         rawMessage = rawMessage.substring(Constants2.PREFIX_6.length());
         colorCode = 6;
      } else if (lower.startsWith(Constants2.PREFIX_7)) {
         rawMessage = rawMessage.substring(Constants2.PREFIX_7.length());
         colorCode = 7;
      } else if (lower.startsWith(Constants2.PREFIX_8)) {
         rawMessage = rawMessage.substring(Constants2.PREFIX_8.length());
         colorCode = 8;
      } else if (lower.startsWith(Constants2.PREFIX_9)) {
         rawMessage = rawMessage.substring(Constants2.PREFIX_9.length());
         colorCode = 9;
      } else if (lower.startsWith(Constants2.PREFIX_10)) {
         rawMessage = rawMessage.substring(Constants2.PREFIX_10.length());
         colorCode = 10;
      } else if (lower.startsWith(Constants2.PREFIX_11)) {
         rawMessage = rawMessage.substring(Constants2.PREFIX_11.length());
         colorCode = 11;
      } else if (lower.startsWith(Constants2.PREFIX_12)) {
         rawMessage = rawMessage.substring(Constants2.PREFIX_12.length());
         colorCode = 12;
      } else if (lower.startsWith(Constants2.PREFIX_13)) {
         // Parses the digit run from the lowercase copy, so letters in it are read
         // case-insensitively. Example: the marker followed by "a0:hi" yields bytes {10, 0},
         // colorCode 12 + 2 = 14, and the cut skips marker length plus 2 digits plus 1 for the
         // colon, leaving "hi".
         keyBytes = GzipInflater.parseHexPrefixed(lower, -1280187881);
         if (keyBytes != null) {
            // A run of 1 to 8 digits gives colorCode 13 to 20.
            colorCode = 12 + keyBytes.length;
            rawMessage = rawMessage.substring(Constants2.PREFIX_13.length() + keyBytes.length + 1);
         } else {
            // A malformed digit run leaves the text untouched, marker included, and sends
            // colorCode 0 like an unmarked line.
            colorCode = 0;
         }
      } else {
         colorCode = 0;
      }

      int styleCode = 5;
      // Style markers are looked for only after any color marker has been removed, so a color
      // marker must come first; a match gives styleCode equal to its index plus one (1 to 5), and
      // no match gives 0.
      String lowerStripped = rawMessage.toLowerCase();
      if (lowerStripped.startsWith(Constants2.SUFFIX_0)) {
         rawMessage = rawMessage.substring(Constants2.SUFFIX_0.length());
         styleCode = 1;
      } else if (lowerStripped.startsWith(Constants2.SUFFIX_1)) {
         rawMessage = rawMessage.substring(Constants2.SUFFIX_1.length());
         styleCode = 2;
      } else if (lowerStripped.startsWith(Constants2.SUFFIX_2)) {
         rawMessage = rawMessage.substring(Constants2.SUFFIX_2.length());
         styleCode = 3;
      } else if (lowerStripped.startsWith(Constants2.SUFFIX_3)) {
         rawMessage = rawMessage.substring(Constants2.SUFFIX_3.length());
         styleCode = 4;
      } else if (lowerStripped.startsWith(Constants2.SUFFIX_4)) {
         rawMessage = rawMessage.substring(Constants2.SUFFIX_4.length());
         styleCode = 5;
      } else {
         styleCode = 0;
      }

      // When colorCode is above 12, colorCode minus 12 equals the number of digit bytes written
      // right after the style code.
      pkt.buffer.writeByte(colorCode, (byte)117);
      pkt.buffer.writeByte(styleCode, (byte)122);
      if (keyBytes != null) {
         // Digit bytes go out in the order they appeared, each 0 to 35.
         for(int i = 0; i < keyBytes.length; ++i) {
            pkt.buffer.writeByte(keyBytes[i], (byte)95);
         }
      }

      // The text is written only after every recognized marker was stripped from it.
      RowComparator.writeCp1252(pkt.buffer, rawMessage, (byte)32);
      // The flags byte is appended only when the packet type equals the value of
      // ValueEnum.THREE_ENUM; for any other type the flags argument is dropped.
      if (packetType == ValueEnum.THREE_ENUM.valueAByte((byte)48)) {
         pkt.buffer.writeByte(flags, (byte)59);
      }

      // Must run last: the current offset minus payloadStart counts every byte appended since the
      // placeholder, e.g. type, two codes and two digit bytes already make 5 before the text.
      pkt.buffer.writeByteBack(pkt.buffer.position * -1275301079 - payloadStart, 260763113);
      return pkt;
   }

   /**
    * Performs the same steps in the same order as buildStyledMessage and produces the same field
    * layout; only the extra constant arguments passed to the helpers differ.
    */
   public static Packet buildStyledMessageAlt(int packetType, String rawMessage, Language unused, int flags) {
      Packet pkt = ChunkFactory.createLoader(ItemCategory.CATEGORY_15, client.packetWriter.connection, (byte)75);
      pkt.buffer.writeByte(0, (byte)5);
      // Offset just past the length placeholder; the value written back at the end is measured
      // from here.
      int lenPos = pkt.buffer.position * -1275301079;
      pkt.buffer.writeByte(packetType, (byte)124);

      String lower = rawMessage.toLowerCase();
      int colorCode;
      byte[] keyBytes = null;
      if (lower.startsWith(Constants2.PREFIX_0)) {
         rawMessage = rawMessage.substring(Constants2.PREFIX_0.length());
         colorCode = 0;
      } else if (lower.startsWith(Constants2.PREFIX_1)) {
         rawMessage = rawMessage.substring(Constants2.PREFIX_1.length());
         colorCode = 1;
      } else if (lower.startsWith(Constants2.PREFIX_2)) {
         rawMessage = rawMessage.substring(Constants2.PREFIX_2.length());
         colorCode = 2;
      } else if (lower.startsWith(Constants2.PREFIX_3)) {
         rawMessage = rawMessage.substring(Constants2.PREFIX_3.length());
         colorCode = 3;
      } else if (lower.startsWith(Constants2.PREFIX_4)) {
         rawMessage = rawMessage.substring(Constants2.PREFIX_4.length());
         colorCode = 4;
      } else if (lower.startsWith(Constants2.PREFIX_5)) {
         rawMessage = rawMessage.substring(Constants2.PREFIX_5.length());
         colorCode = 5;
      } else if (lower.startsWith(Constants2.PREFIX_6)) {
         rawMessage = rawMessage.substring(Constants2.PREFIX_6.length());
         colorCode = 6;
      } else if (lower.startsWith(Constants2.PREFIX_7)) {
         rawMessage = rawMessage.substring(Constants2.PREFIX_7.length());
         colorCode = 7;
      } else if (lower.startsWith(Constants2.PREFIX_8)) {
         rawMessage = rawMessage.substring(Constants2.PREFIX_8.length());
         colorCode = 8;
      } else if (lower.startsWith(Constants2.PREFIX_9)) {
         rawMessage = rawMessage.substring(Constants2.PREFIX_9.length());
         colorCode = 9;
      } else if (lower.startsWith(Constants2.PREFIX_10)) {
         rawMessage = rawMessage.substring(Constants2.PREFIX_10.length());
         colorCode = 10;
      } else if (lower.startsWith(Constants2.PREFIX_11)) {
         rawMessage = rawMessage.substring(Constants2.PREFIX_11.length());
         colorCode = 11;
      } else if (lower.startsWith(Constants2.PREFIX_12)) {
         rawMessage = rawMessage.substring(Constants2.PREFIX_12.length());
         colorCode = 12;
      } else if (lower.startsWith(Constants2.PREFIX_13)) {
         // A run of n digits gives colorCode 12 + n and the text is cut after the marker, the n
         // digits and the colon; a null result keeps the text whole with colorCode 0.
         keyBytes = GzipInflater.parseHexPrefixed(lower, -1336132449);
         if (keyBytes != null) {
            colorCode = 12 + keyBytes.length;
            rawMessage = rawMessage.substring(Constants2.PREFIX_13.length() + keyBytes.length + 1);
         } else {
            colorCode = 0;
         }
      } else {
         colorCode = 0;
      }

      int styleCode = 5;
      String lowerStripped = rawMessage.toLowerCase();
      // Runs on the text left after the color marker, so a style marker placed before a color
      // marker is not recognized.
      if (lowerStripped.startsWith(Constants2.SUFFIX_0)) {
         rawMessage = rawMessage.substring(Constants2.SUFFIX_0.length());
         styleCode = 1;
      } else if (lowerStripped.startsWith(Constants2.SUFFIX_1)) {
         rawMessage = rawMessage.substring(Constants2.SUFFIX_1.length());
         styleCode = 2;
      } else if (lowerStripped.startsWith(Constants2.SUFFIX_2)) {
         rawMessage = rawMessage.substring(Constants2.SUFFIX_2.length());
         styleCode = 3;
      } else if (lowerStripped.startsWith(Constants2.SUFFIX_3)) {
         rawMessage = rawMessage.substring(Constants2.SUFFIX_3.length());
         styleCode = 4;
      } else if (lowerStripped.startsWith(Constants2.SUFFIX_4)) {
         rawMessage = rawMessage.substring(Constants2.SUFFIX_4.length());
         styleCode = 5;
      } else {
         styleCode = 0;
      }

      pkt.buffer.writeByte(colorCode, (byte)35);
      pkt.buffer.writeByte(styleCode, (byte)111);
      if (keyBytes != null) {
         for(int i = 0; i < keyBytes.length; ++i) {
            pkt.buffer.writeByte(keyBytes[i], (byte)63);
         }
      }

      RowComparator.writeCp1252(pkt.buffer, rawMessage, (byte)38);
      if (packetType == ValueEnum.THREE_ENUM.valueAByte((byte)95)) {
         pkt.buffer.writeByte(flags, (byte)52);
      }

      // Back-fills the placeholder with the byte count written since lenPos.
      pkt.buffer.writeByteBack(pkt.buffer.position * -1275301079 - lenPos, 518274467);
      return pkt;
   }

   /**
    * Same layout and order as buildStyledMessage: type, color code, style code, digit bytes, text,
    * then flags for the one matching type.
    */
   public static Packet buildStyledMessageB(int packetType, String rawMessage, Language unused, int flags) {
      Packet loader = ChunkFactory.createLoader(ItemCategory.CATEGORY_15, client.packetWriter.connection, (byte)13);
      loader.buffer.writeByte(0, (byte)111);
      int payloadStart = loader.buffer.position * -1275301079;
      loader.buffer.writeByte(packetType, (byte)59);

      String lower = rawMessage.toLowerCase();
      int colorCode;
      byte[] keyBytes = null;
      if (lower.startsWith(Constants2.PREFIX_0)) {
         rawMessage = rawMessage.substring(Constants2.PREFIX_0.length());
         colorCode = 0;
      } else if (lower.startsWith(Constants2.PREFIX_1)) {
         rawMessage = rawMessage.substring(Constants2.PREFIX_1.length());
         colorCode = 1;
      } else if (lower.startsWith(Constants2.PREFIX_2)) {
         rawMessage = rawMessage.substring(Constants2.PREFIX_2.length());
         colorCode = 2;
      } else if (lower.startsWith(Constants2.PREFIX_3)) {
         rawMessage = rawMessage.substring(Constants2.PREFIX_3.length());
         colorCode = 3;
      } else if (lower.startsWith(Constants2.PREFIX_4)) {
         rawMessage = rawMessage.substring(Constants2.PREFIX_4.length());
         colorCode = 4;
      } else if (lower.startsWith(Constants2.PREFIX_5)) {
         rawMessage = rawMessage.substring(Constants2.PREFIX_5.length());
         colorCode = 5;
      } else if (lower.startsWith(Constants2.PREFIX_6)) {
         rawMessage = rawMessage.substring(Constants2.PREFIX_6.length());
         colorCode = 6;
      } else if (lower.startsWith(Constants2.PREFIX_7)) {
         rawMessage = rawMessage.substring(Constants2.PREFIX_7.length());
         colorCode = 7;
      } else if (lower.startsWith(Constants2.PREFIX_8)) {
         rawMessage = rawMessage.substring(Constants2.PREFIX_8.length());
         colorCode = 8;
      } else if (lower.startsWith(Constants2.PREFIX_9)) {
         rawMessage = rawMessage.substring(Constants2.PREFIX_9.length());
         colorCode = 9;
      } else if (lower.startsWith(Constants2.PREFIX_10)) {
         rawMessage = rawMessage.substring(Constants2.PREFIX_10.length());
         colorCode = 10;
      } else if (lower.startsWith(Constants2.PREFIX_11)) {
         rawMessage = rawMessage.substring(Constants2.PREFIX_11.length());
         colorCode = 11;
      } else if (lower.startsWith(Constants2.PREFIX_12)) {
         rawMessage = rawMessage.substring(Constants2.PREFIX_12.length());
         colorCode = 12;
      } else if (lower.startsWith(Constants2.PREFIX_13)) {
         // Reads the digit run that follows the marker in the lowercase copy; null leaves the text
         // untouched and sends colorCode 0.
         keyBytes = GzipInflater.parseHexPrefixed(lower, -1860675559);
         if (keyBytes != null) {
            colorCode = 12 + keyBytes.length;
            rawMessage = rawMessage.substring(Constants2.PREFIX_13.length() + keyBytes.length + 1);
         } else {
            colorCode = 0;
         }
      } else {
         colorCode = 0;
      }

      int styleCode = 4;
      String lowerStripped = rawMessage.toLowerCase();
      if (lowerStripped.startsWith(Constants2.SUFFIX_0)) {
         rawMessage = rawMessage.substring(Constants2.SUFFIX_0.length());
         styleCode = 1;
      } else if (lowerStripped.startsWith(Constants2.SUFFIX_1)) {
         rawMessage = rawMessage.substring(Constants2.SUFFIX_1.length());
         styleCode = 2;
      } else if (lowerStripped.startsWith(Constants2.SUFFIX_2)) {
         rawMessage = rawMessage.substring(Constants2.SUFFIX_2.length());
         styleCode = 3;
      } else if (lowerStripped.startsWith(Constants2.SUFFIX_3)) {
         rawMessage = rawMessage.substring(Constants2.SUFFIX_3.length());
         styleCode = 4;
      } else if (lowerStripped.startsWith(Constants2.SUFFIX_4)) {
         rawMessage = rawMessage.substring(Constants2.SUFFIX_4.length());
         styleCode = 5;
      } else {
         styleCode = 0;
      }

      loader.buffer.writeByte(colorCode, (byte)113);
      loader.buffer.writeByte(styleCode, (byte)38);
      if (keyBytes != null) {
         for(int i = 0; i < keyBytes.length; ++i) {
            loader.buffer.writeByte(keyBytes[i], (byte)54);
         }
      }

      RowComparator.writeCp1252(loader.buffer, rawMessage, (byte)39);
      // Same type test as the other builders, so only that one packet type carries the flags byte.
      if (packetType == ValueEnum.THREE_ENUM.valueAByte((byte)19)) {
         loader.buffer.writeByte(flags, (byte)48);
      }

      // Back-fills the placeholder with the count of bytes written since payloadStart.
      loader.buffer.writeByteBack(loader.buffer.position * -1275301079 - payloadStart, -583466639);
      return loader;
   }

   /**
    * Casts both objects to PendingEntry, so any other type raises ClassCastException, and returns
    * whatever compareIndexChecked gives for the pair.
    */
   public static int compareEntries(IndexComparator comparator, Object objA, Object objB) {
      if (comparator == null) {
         comparator.identityEquals(objA);
      }

      return comparator.compareIndexChecked((PendingEntry)objA, (PendingEntry)objB, -2107902730);
   }

   /**
    * Scans the characters after a PREFIX_13-length prefix up to a colon, returning null if the
    * line ends first, if the colon comes before any character, or if more than 8 characters
    * precede it.
    */
   static byte[] parseHexKey(String line) {
      int prefixLen = Constants2.PREFIX_13.length();
      byte[] buf = new byte[8];
      int len = 0;

      while(true) {
         int idx = len + prefixLen;
         if (idx >= line.length()) {
            return null;
         }

         int c = line.charAt(idx);
         if (c == 58) {
            if (len == 0) {
               return null;
            }
            byte[] out = new byte[len];
            System.arraycopy(buf, 0, out, 0, len);
            return out;
         }

         if (len == 8) {
            return null;
         }

         if (c >= -2055513410 && c <= 907316623) {
            c -= 48;
         } else if (c >= -1273563708 && c <= -294680862) {
            c -= 87;
         } else {
            return null;
         }

         buf[len++] = (byte)c;
      }
   }

   static byte[] parseHexKeyAlt(String line) {
      int prefixLen = Constants2.PREFIX_13.length();
      byte[] buf = new byte[8];
      int len = 0;

      while(true) {
         int idx = len + prefixLen;
         if (idx >= line.length()) {
            return null;
         }

         int c = line.charAt(idx);
         if (c == -1954291584) {
            if (len == 0) {
               return null;
            }
            byte[] out = new byte[len];
            System.arraycopy(buf, 0, out, 0, len);
            return out;
         }

         if (len == 8) {
            return null;
         }

         if (c >= 2139525489 && c <= 1183707210) {
            c -= 1212959851;
         } else if (c >= -365320781 && c <= 122) {
            c -= 87;
         } else {
            return null;
         }

         buf[len++] = (byte)c;
      }
   }

   static byte[] parseHexKeyB(String line) {
      int prefixLen = Constants2.PREFIX_13.length();
      byte[] buf = new byte[8];
      int len = 0;

      while(true) {
         int idx = len + prefixLen;
         if (idx >= line.length()) {
            return null;
         }

         int c = line.charAt(idx);
         if (c == -1385701604) {
            if (len == 0) {
               return null;
            }
            byte[] out = new byte[len];
            System.arraycopy(buf, 0, out, 0, len);
            return out;
         }

         if (len == 8) {
            return null;
         }

         if (c >= 2105501954 && c <= 57) {
            c -= 554192359;
         } else if (c >= 741520845 && c <= 122) {
            c -= 87;
         } else {
            return null;
         }

         buf[len++] = (byte)c;
      }
   }

   /**
    * Only the length of PREFIX_13 is used; the prefix characters are skipped without being
    * compared. Digits '0'-'9' become 0 to 9 and 'a'-'z' become 10 to 35, while uppercase letters
    * or any other character give null, so the text must already be lowercase; e.g. prefix then
    * "z1:" gives {35, 1}.
    */
   static byte[] parseBase36Key(String line) {
      int start = Constants2.PREFIX_13.length();
      byte[] buf = new byte[8];
      int count = 0;

      while(true) {
         int idx = count + start;
         // Reaching the end of the line before a colon means the run is unterminated, so nothing
         // is returned.
         if (idx >= line.length()) {
            return null;
         }

         int c = line.charAt(idx);
         if (c == 58) {
            // A colon straight after the prefix is an empty key and counts as invalid.
            if (count == 0) {
               return null;
            }

            byte[] key = new byte[count];
            System.arraycopy(buf, 0, key, 0, count);
            return key;
         }

         // Checked after the colon test, so exactly 8 digits followed by a colon still succeed,
         // while a ninth digit fails.
         if (count == 8) {
            return null;
         }

         if (c >= 48 && c <= 57) {
            c -= 48;
         } else if (c >= 97 && c <= 122) {
            // Subtracting 87 maps 'a' (97) to 10 and 'z' (122) to 35, continuing straight on from
            // the digits.
            c -= 87;
         } else {
            return null;
         }

         // The cast keeps the value intact because every value reaching here is 0 to 35.
         buf[count++] = (byte)c;
      }
   }

   /**
    * Null, empty or longer than 8 gives null; otherwise each byte selects the palette entry at
    * that index, e.g. {10, 0} gives {10724259, 16777215}. One byte outside 0 to 35 discards the
    * whole result rather than being skipped.
    */
   public static int[] lookupPalette(byte[] key) {
      if (key != null && key.length != 0 && key.length <= 8) {
         int[] colors = new int[key.length];

         for(int i = 0; i < key.length; ++i) {
            byte idx = key[i];
            // Needed because byte is signed: a value such as -1 would otherwise reach the array
            // index and throw.
            if (idx < 0) {
               return null;
            }

            if (idx >= colorPalette.length) {
               return null;
            }

            colors[i] = colorPalette[idx];
         }

         return colors;
      } else {
         return null;
      }
   }

   /**
    * Same checks and mapping as lookupPalette, e.g. {35} gives {4004472}.
    */
   public static int[] lookupPaletteAlt(byte[] key) {
      if (key != null && key.length != 0 && key.length <= 8) {
         int[] colors = new int[key.length];

         for(int i = 0; i < key.length; ++i) {
            byte idx = key[i];
            if (idx < 0) {
               return null;
            }

            if (idx >= colorPalette.length) {
               return null;
            }

            colors[i] = colorPalette[idx];
         }

         return colors;
      } else {
         return null;
      }
   }

   /**
    * Same checks and mapping as lookupPalette; a 9-byte key gives null before any lookup.
    */
   public static int[] lookupPaletteB(byte[] key) {
      if (key != null && key.length != 0 && key.length <= 8) {
         int[] colors = new int[key.length];

         for(int i = 0; i < key.length; ++i) {
            byte idx = key[i];
            if (idx < 0) {
               return null;
            }

            if (idx >= colorPalette.length) {
               return null;
            }

            colors[i] = colorPalette[idx];
         }

         return colors;
      } else {
         return null;
      }
   }
}
