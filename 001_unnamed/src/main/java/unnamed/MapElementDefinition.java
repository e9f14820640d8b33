/*
 * Decodes map element definitions from one group of the config archive and loads the sprites they
 * draw. load stores the sprite archive, sizes the static table from the group's file count, and
 * for each file with data runs decodeFirst's opcode loop on a new definition, then widens that
 * definition's draw bounds from its decoded points. get then returns a table entry or a fresh
 * default definition, and every sprite lookup shares one static LRU cache keyed by sprite id,
 * falling back to the archive that load stored. get reads the table's length and the loaders read
 * that archive, so load must run first. The same class also holds standalone helpers for overlay
 * colours, base-37 text packing, character checks, minimap arrows and RGB blending.
 */
package unnamed;

import net.runelite.api.SpritePixels;
import net.runelite.api.worldmap.MapElementConfig;

/**
 * Each instance is one decoded definition. The static table, sprite cache and sprite archive are
 * shared by every instance and are set up by the static initializer and by load.
 */
public class MapElementDefinition extends LinkedNode implements MapElementConfig {
   /**
    * Shared by loadSprite, getSprite, getOverlaySprite, fetchSprite and findSprite, all keyed by
    * the sprite id widened to long.
    */
   public static LruCache spriteCache;
   /**
    * Indexed directly by file id. A slot stays null when its file had no data, and get builds a
    * default definition for such ids.
    */
   public static MapElementDefinition[] MapElementDefinition_cached;
   /**
    * Filled by opcode 15 with one byte per coordinate pair, so its length is half that of points.
    */
   byte[] rSpritePixelsArray;
   /**
    * Set by load before any definition is decoded. Every sprite loader reads sprites from it on a
    * cache miss.
    */
   public static Archive spriteArchive;
   static final int unusedZero = 0;
   static int lastLoadedId = 0;
   /**
    * Holds the constructor's id times -108565541. Every id getter below returns it times
    * -1215653805, so read it only through those getters.
    */
   public final int id;
   public int smallSpriteId;
   int largeSpriteId;
   /**
    * Set by opcode 6 from one unsigned byte, stored scaled like the other numeric fields.
    */
   public int spriteSizeOrType;
   /**
    * Starts true and is cleared only by opcode 7 when bit 0 of its flag byte is zero.
    */
   public boolean clickable;
   /**
    * Starts false and is set only by opcode 7 when bit 1 of its flag byte is set.
    */
   public boolean clickBoxEnabled;
   /**
    * Five slots, one for each of opcodes 10 to 14. A slot no opcode fills stays null.
    */
   public String[] commands;
   /**
    * drawOffsetX/Y hold the lowest x and y of points and maxDrawOffsetX/Y the highest, all in
    * scaled form, widened by updateObjTypes or updateObjTypeBounds.
    */
   int drawOffsetX;
   int drawOffsetY;
   int maxDrawOffsetX;
   int maxDrawOffsetY;
   public int size;
   public String label;
   /**
    * Defaults to SECONDARY in the constructor. Opcode 30 replaces it with the entry that findById
    * picks from three ArchiveIndex values.
    */
   public ArchiveIndex layer;
   // Coordinate pairs (x, y) read by opcode 15.
   int[] points;
   /**
    * Read by opcode 15 after the pairs. Its length comes from one unsigned byte, so it holds at
    * most 255 ints.
    */
   int[] extraInts;
   /**
    * Read from an unsigned short by opcode 19 and returned through getCategory.
    */
   public int category;
   public String tooltip;
   /**
    * Defaults to ScrollType.DEFAULT. Opcode 29 replaces it with the entry findById returns for the
    * byte read.
    */
   public ScrollType displayType;

   /**
    * No file in the tree gives the config group the definitions are read from, so it is chosen
    * here, after the loc's (40) and the varbit's (41).
    */
   static final int GROUP = 42;

   static {
      // The cache is created once per class load with capacity 256, before load or any sprite
      // lookup can run.
      spriteCache = new LruCache(256);
   }

   /**
    * Decodes every definition that group GROUP of the config archive lists (a file still missing
    * leaves its slot empty) and widens each one's bounds; their sprites come from sprites.
    */
   static void load(Archive configs, Archive sprites) {
      // Stored before decoding so that sprites can be loaded from any definition once load
      // returns.
      spriteArchive = sprites;
      // A null id list gives an empty table and an empty loop instead of a NullPointerException.
      int[] ids = configs.getFileIds(GROUP, (byte) 0);
      // The length is the group's file count, not its highest id, while entries are stored at
      // index id below.
      MapElementDefinition_cached = new MapElementDefinition[ids == null ? 0 : configs.getFileCount(GROUP, 0)];
      for (int id : ids == null ? new int[0] : ids) {
         // When a file has no data its slot stays null, and get later returns a fresh default
         // definition for that id.
         byte[] data = Archive.getFile(configs, GROUP, id, 0);
         if (data != null) {
            MapElementDefinition definition = new MapElementDefinition(id);
            definition.decodeFirst(new PacketBuffer2(data));
            // Bounds can only be widened after decoding, because points exists only once opcode 15
            // has been read.
            updateObjTypes(definition);
            MapElementDefinition_cached[id] = definition;
         }
      }
   }

   /**
    * Fills every field with its default before decoding. Opcodes only overwrite the fields they
    * carry, so anything absent from the stream keeps these values.
    */
   public MapElementDefinition(int id) {
      this.smallSpriteId = -1719911033;
      this.largeSpriteId = -2084312577;
      this.spriteSizeOrType = 0;
      this.clickable = true;
      this.clickBoxEnabled = false;
      this.commands = new String[5];
      this.drawOffsetX = 1436987835;
      this.drawOffsetY = -1293475619;
      // Starts at the lowest int so that the first larger coordinate checked in updateObjTypes
      // replaces it.
      this.maxDrawOffsetX = Integer.MIN_VALUE;
      this.maxDrawOffsetY = Integer.MIN_VALUE;
      this.displayType = ScrollType.DEFAULT;
      this.layer = ArchiveIndex.SECONDARY;
      this.category = -730363983;
      this.id = id * -108565541;
   }

   /**
    * Returns an opaque ARGB colour for overlayId, or defaultColour when no overlay is found or its rgb
    * equals 16711935. The secondary colour is used first, then the texture average, then the
    * primary colour. Most branches throw IllegalStateException when guard is 1 or more.
    */
   static int getOverlayColour(int overlayId, int defaultColour, byte guard) {
      try {
         // A null result means no overlay exists for overlayId, and that leads to defaultColour.
         Overlay overlay = Code.loadCached(overlayId, -1924186663);
         if (overlay == null) {
            if (guard >= 1) {
               throw new IllegalStateException();
            }

            return defaultColour;
         } else if (621989845 * overlay.secondaryRgb >= 0) {
            if (guard >= 1) {
               throw new IllegalStateException();
            }

            int hue = -1169962293 * overlay.secondaryHue;
            int saturation = -289321653 * overlay.secondarySaturation;
            int lightness = overlay.secondaryLightness * -800333745;
            // Saturation is halved once for each lightness threshold passed. Lightness 200 passes
            // 179 and 192, so saturation 128 becomes 32.
            if (lightness > 179) {
               saturation /= 2;
            }

            if (lightness > 192) {
               saturation /= 2;
            }

            if (lightness > 217) {
               saturation /= 2;
            }

            if (lightness > 243) {
               saturation /= 2;
            }

            // Packs hue / 4 from bit 10 up, saturation / 32 from bit 7 and lightness / 2 in the
            // low bits. Hue 200, saturation 64 and lightness 100 give 51200 + 256 + 50 = 51506.
            int hsl = (saturation / 32 << 7) + (hue / 4 << 10) + lightness / 2;
            int paletteIndex = CurveData.clampIndex(hsl, 96, 208393953);
            // ORing with -16777216 sets the top byte to 0xFF, so the returned colour is fully
            // opaque.
            return Rasterizer2.palette[paletteIndex] | -16777216;
         } else if (overlay.textureId * 1800770457 >= 0) {
            if (guard >= 1) {
               throw new IllegalStateException();
            }

            // The texture branch takes its packed value from Rasterizer2.viewBounds.target instead
            // of computing it from hue, saturation and lightness.
            int hsl = Rasterizer2.viewBounds.target.getValueAt(overlay.textureId * 1800770457, 677311592);
            int paletteIndex = CurveData.clampIndex(hsl, 96, 208393953);
            return Rasterizer2.palette[paletteIndex] | -16777216;
         } else if (16711935 == overlay.rgb * -1763761349) {
            if (guard >= 1) {
               throw new IllegalStateException();
            }

            return defaultColour;
         } else {
            // The primary colour is used only when there is no secondary colour, no texture, and
            // rgb differs from 16711935.
            int hue = -594391471 * overlay.hue;
            int saturation = 823946833 * overlay.saturation;
            int lightness = overlay.lightness * -1375076023;
            if (lightness > 179) {
               if (guard >= 1) {
                  throw new IllegalStateException();
               }

               saturation /= 2;
            }

            if (lightness > 192) {
               saturation /= 2;
            }

            if (lightness > 217) {
               saturation /= 2;
            }

            if (lightness > 243) {
               saturation /= 2;
            }

            // Packing identical to the secondary branch; only the order of the additions differs,
            // which does not change the sum.
            int hsl = (hue / 4 << 10) + (saturation / 32 << 7) + lightness / 2;
            int paletteIndex = CurveData.clampIndex(hsl, 96, 208393953);
            return Rasterizer2.palette[paletteIndex] | -16777216;
         }
      } catch (RuntimeException e) {
         // Any RuntimeException is rethrown wrapped with a tag, so callers see the ErrorWrapper
         // result rather than the raw exception.
         throw ErrorWrapper.wrap(e, "hm.ap()");
      }
   }

   // Letters map to 1-26 and digits to 27-36; trailing zero digits are stripped.
   static long encodeBase37(CharSequence text, int guard) {
      try {
         // Each character adds one base-37 digit. "ab" packs as (1 * 37) + 2 = 39.
         long encoded = 0L;
         int length = text.length();

         // Any guard other than 1831596672 makes this throw, even for an empty string, because the
         // zero-stripping loop below still runs once.
         for(int i = 0; i < length; ++i) {
            if (guard != 1831596672) {
               throw new IllegalStateException();
            }

            encoded *= 37L;
            char c = text.charAt(i);
            // Upper and lower case give the same digit. Any other character adds 0, so "a b" and
            // "a0b" differ only in that middle digit.
            if(c >= 'A' && c <= 'Z') {
               encoded += (long)(c + 1 - 65);
            } else if(c >= 'a' && c <= 'z') {
               encoded += (long)(c + 1 - 97);
            } else if(c >= '0' && c <= '9') {
               encoded += (long)(c + 27 - 48);
            }

            // 177917621779460413 is 37 to the 11th power, so once the first letter or digit is
            // packed at most twelve characters count and the rest are ignored.
            if(encoded >= 177917621779460413L) {
               break;
            }
         }

         // Strips trailing zero digits. "a " packs to 37, and 37 / 37 leaves 1, the same as "a".
         while(0L == encoded % 37L) {
            if (guard != 1831596672) {
               throw new IllegalStateException();
            }

            // Without this check a zero result would loop forever, since 0 % 37 is always 0.
            if (0L == encoded) {
               break;
            }

            encoded /= 37L;
         }

         return encoded;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "hm.ap()");
      }
   }

   /**
    * Control characters are rejected and alphanumerics accepted. Anything else is accepted only if
    * it appears in one of the two symbol sets. Passing guard == 22 throws on most paths.
    */
   static final boolean isValidChar(char c, byte guard) {
      try {
         // The control-character test runs first, so a control character is rejected even if a
         // symbol set lists it.
         if (Character.isISOControl(c)) {
            if (guard == 22) {
               throw new IllegalStateException();
            }

            return false;
         } else if (RegionLoader2.isAlphanumeric(c, -249027209)) {
            if (guard == 22) {
               throw new IllegalStateException();
            }

            return true;
         } else {
            // CharacterSets.symbols is searched before CharacterSets.extraSymbols, and the first
            // match returns true.
            char[] symbols = CharacterSets.symbols;

            int i;
            for(i = 0; i < symbols.length; ++i) {
               if (guard == 22) {
                  throw new IllegalStateException();
               }

               char symbol = symbols[i];
               if(c == symbol) {
                  return true;
               }
            }

            symbols = CharacterSets.extraSymbols;

            for(i = 0; i < symbols.length; ++i) {
               char symbol = symbols[i];
               if(symbol == c) {
                  if (guard == 22) {
                     throw new IllegalStateException();
                  }

                  return true;
               }
            }

            // Reached only when c is in neither set.
            return false;
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "hm.aj()");
      }
   }

   /**
    * Ids outside the table or with an empty slot get a new default definition that is not stored,
    * so changes made to it are lost and each call builds another.
    */
   public static MapElementDefinition get(int id) {
      if(id >= 0 && id < MapElementDefinition_cached.length && MapElementDefinition_cached[id] != null) {
         return MapElementDefinition_cached[id];
      } else {
         return new MapElementDefinition(id);
      }
   }

   /**
    * Reads opcodes until a 0 byte. Its guard -35 is below 1, so decodeFieldChecked reads every
    * opcode it lists.
    */
   public void decodeFirst(PacketBuffer2 buffer) {
      while(true) {
         int opcode = PacketBuffer2.readUnsignedByte(buffer, (byte) -27);
         if(opcode == 0) {
            return;
         }

         this.decodeFieldChecked(buffer, opcode, (byte) -35);
      }
   }

   /**
    * Behaves like decodeFirst. Its guard -86 is also below 1, so each listed opcode reads its full
    * operand.
    */
   public void decodeSecond(PacketBuffer2 buffer) {
      while(true) {
         int opcode = PacketBuffer2.readUnsignedByte(buffer, (byte) 13);
         if(opcode == 0) {
            return;
         }

         this.decodeFieldChecked(buffer, opcode, (byte) -86);
      }
   }

   /**
    * The terminating 0 throws when guard is -336769647 or lower.
    */
   public void decodeLoop(PacketBuffer2 buffer, int guard) {
      try {
         while(true) {
            int opcode = PacketBuffer2.readUnsignedByte(buffer, (byte) 44);
            if(opcode == 0) {
               if (guard <= -336769647) {
                  throw new IllegalStateException();
               }

               return;
            }

            // Each field goes through decodeFieldChecked with guard -80, which is below 1.
            this.decodeFieldChecked(buffer, opcode, (byte) -80);
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "hm.aj()");
      }
   }

   /**
    * Opcode table: 1 and 2 sprite smarts, 3 tooltip, 4 size medium, 6 byte, 7 flags, 10 to 14
    * commands, 15 polygon, 17 label, 19 category, 29 and 30 enum bytes. Opcodes 5, 8, 18 and 21 to
    * 28 read and drop operands, and any other opcode reads nothing.
    */
   void decodeFieldA(PacketBuffer2 buffer, int opcode) {
      int i;
      if(opcode == 1) {
         this.smallSpriteId = buffer.readUnsignedSmart(-2070005221) * 1719911033;
      } else if(opcode == 2) {
         this.largeSpriteId = buffer.readUnsignedSmart(-2070005221) * 2084312577;
      } else if(opcode == 3) {
         this.tooltip = buffer.readCString((byte) -75);
      } else if(4 == opcode) {
         this.size = buffer.readMedium((byte) 36) * 1894804359;
      } else if(opcode == 5) {
         buffer.readMedium((byte) 70);
      } else if(opcode == 6) {
         this.spriteSizeOrType = PacketBuffer2.readUnsignedByte(buffer, (byte) -8) * -1778741991;
      } else {
         int value;
         if(7 == opcode) {
            value = PacketBuffer2.readUnsignedByte(buffer, (byte) -23);
            // Flags only move away from the defaults. Value 2 clears clickable and sets
            // clickBoxEnabled, and a later 7 cannot turn either back.
            if((value & 1) == 0) {
               this.clickable = false;
            }

            if((value & 2) == 2) {
               this.clickBoxEnabled = true;
            }
         } else if(8 == opcode) {
            PacketBuffer2.readUnsignedByte(buffer, (byte) 16);
         } else if(opcode >= 10 && opcode <= 14) {
            // Opcode 10 fills slot 0 and opcode 14 fills slot 4.
            this.commands[opcode - 10] = buffer.readCString((byte) 77);
         } else if(opcode == 15) {
            // Layout: a byte count n, 2n shorts as x,y pairs, one int dropped, a byte count m with
            // m ints, then n bytes. For n = 3 that is six shorts and three trailing bytes.
            value = PacketBuffer2.readUnsignedByte(buffer, (byte) 102);
            this.points = new int[value * 2];

            for(i = 0; i < value * 2; ++i) {
               this.points[i] = buffer.readShort(1002718288);
            }

            PacketBuffer2.readInt(buffer, 1687107415);
            this.extraInts = new int[PacketBuffer2.readUnsignedByte(buffer, (byte) 4)];

            for(i = 0; i < this.extraInts.length; ++i) {
               this.extraInts[i] = PacketBuffer2.readInt(buffer, 1687107415);
            }

            this.rSpritePixelsArray = new byte[value];

            for(i = 0; i < value; ++i) {
               this.rSpritePixelsArray[i] = buffer.readByte(587875902);
            }
         } else if(opcode == 16) {
            ;
         } else if(opcode == 17) {
            this.label = buffer.readCString((byte) -108);
         } else if(opcode == 18) {
            buffer.readUnsignedSmart(-2070005221);
         } else if(19 == opcode) {
            this.category = buffer.readUnsignedShort(1634269450) * 730363983;
         } else if(opcode == 21) {
            PacketBuffer2.readInt(buffer, 1687107415);
         } else if(22 == opcode) {
            PacketBuffer2.readInt(buffer, 1687107415);
         } else if(opcode == 23) {
            PacketBuffer2.readUnsignedByte(buffer, (byte) -8);
            PacketBuffer2.readUnsignedByte(buffer, (byte) 64);
            PacketBuffer2.readUnsignedByte(buffer, (byte) -50);
         } else if(opcode == 24) {
            buffer.readShort(659422954);
            buffer.readShort(-664423136);
         } else if(25 == opcode) {
            buffer.readUnsignedSmart(-2070005221);
         } else if(28 == opcode) {
            PacketBuffer2.readUnsignedByte(buffer, (byte) -49);
         } else if(29 == opcode) {
            this.displayType = (ScrollType)AnimLoadThreadFactory.findById(UiRenderer.getScrollTypes(-1857710341), PacketBuffer2.readUnsignedByte(buffer, (byte) -79), (byte) 1);
         } else if(30 == opcode) {
            // findById picks by the byte read from this array ordered TERTIARY, PRIMARY,
            // SECONDARY.
            this.layer = (ArchiveIndex)AnimLoadThreadFactory.findById(new ArchiveIndex[] {ArchiveIndex.TERTIARY, ArchiveIndex.PRIMARY, ArchiveIndex.SECONDARY}, PacketBuffer2.readUnsignedByte(buffer, (byte) -22), (byte) 1);
         }
      }

   }

   /**
    * The guard byte must be below 1. Otherwise opcodes 1 and 6 return without reading their
    * operand, and the other known opcodes throw. Opcodes this method does not list read nothing,
    * so an opcode that actually has an operand would desynchronise the stream.
    */
   void decodeFieldChecked(PacketBuffer2 buffer, int opcode, byte guard) {
      try {
         int value;
         int i;
         if(opcode == 1) {
            if (guard >= 1) {
               return;
            }

            this.smallSpriteId = buffer.readUnsignedSmart(-2070005221) * 1719911033;
         } else if(opcode == 2) {
            if (guard >= 1) {
               throw new IllegalStateException();
            }

            this.largeSpriteId = buffer.readUnsignedSmart(-2070005221) * 2084312577;
         } else if(opcode == 3) {
            if (guard >= 1) {
               throw new IllegalStateException();
            }

            this.tooltip = buffer.readCString((byte) 28);
         } else if(4 == opcode) {
            if (guard >= 1) {
               throw new IllegalStateException();
            }

            this.size = buffer.readMedium((byte) 112) * 1894804359;
         } else if(opcode == 5) {
            if (guard >= 1) {
               throw new IllegalStateException();
            }

            buffer.readMedium((byte) 13);
         } else if(opcode == 6) {
            if (guard >= 1) {
               return;
            }

            this.spriteSizeOrType = PacketBuffer2.readUnsignedByte(buffer, (byte) 16) * -1778741991;
         } else if(7 == opcode) {
            if (guard >= 1) {
               throw new IllegalStateException();
            }

            value = PacketBuffer2.readUnsignedByte(buffer, (byte) -116);
            if((value & 1) == 0) {
               this.clickable = false;
            }

            if((value & 2) == 2) {
               this.clickBoxEnabled = true;
            }
         } else if(8 == opcode) {
            if (guard >= 1) {
               throw new IllegalStateException();
            }

            PacketBuffer2.readUnsignedByte(buffer, (byte) 51);
         } else if(opcode >= 10 && guard >= 1) {
            throw new IllegalStateException();
         } else if(opcode >= 10 && opcode <= 14) {
            this.commands[opcode - 10] = buffer.readCString((byte) -4);
         } else if(opcode == 15) {
            // Same layout as opcode 15 in decodeFieldA: count, pairs, a dropped int, counted ints,
            // then one byte per pair.
            value = PacketBuffer2.readUnsignedByte(buffer, (byte) -94);
            this.points = new int[value * 2];

            for(i = 0; i < value * 2; ++i) {
               this.points[i] = buffer.readShort(174105933);
            }

            PacketBuffer2.readInt(buffer, 1687107415);
            this.extraInts = new int[PacketBuffer2.readUnsignedByte(buffer, (byte) -67)];

            for(i = 0; i < this.extraInts.length; ++i) {
               this.extraInts[i] = PacketBuffer2.readInt(buffer, 1687107415);
            }

            this.rSpritePixelsArray = new byte[value];

            for(i = 0; i < value; ++i) {
               this.rSpritePixelsArray[i] = buffer.readByte(587875902);
            }
         } else if(opcode == 16) {
            ;
         } else if(opcode == 17) {
            this.label = buffer.readCString((byte) 11);
         } else if(opcode == 18) {
            buffer.readUnsignedSmart(-2070005221);
         } else if(19 == opcode) {
            this.category = buffer.readUnsignedShort(-1893036764) * 730363983;
         } else if(opcode == 21) {
            PacketBuffer2.readInt(buffer, 1687107415);
         } else if(22 == opcode) {
            PacketBuffer2.readInt(buffer, 1687107415);
         } else if(opcode == 23) {
            PacketBuffer2.readUnsignedByte(buffer, (byte) 109);
            PacketBuffer2.readUnsignedByte(buffer, (byte) 31);
            PacketBuffer2.readUnsignedByte(buffer, (byte) 48);
         } else if(opcode == 24) {
            buffer.readShort(1744188402);
            buffer.readShort(520722724);
         } else if(25 == opcode) {
            buffer.readUnsignedSmart(-2070005221);
         } else if(28 == opcode) {
            PacketBuffer2.readUnsignedByte(buffer, (byte) 22);
         } else if(29 == opcode) {
            this.displayType = (ScrollType)AnimLoadThreadFactory.findById(UiRenderer.getScrollTypes(-1893198245), PacketBuffer2.readUnsignedByte(buffer, (byte) -69), (byte) 1);
         } else if(30 == opcode) {
            this.layer = (ArchiveIndex)AnimLoadThreadFactory.findById(new ArchiveIndex[] {ArchiveIndex.TERTIARY, ArchiveIndex.PRIMARY, ArchiveIndex.SECONDARY}, PacketBuffer2.readUnsignedByte(buffer, (byte) 48), (byte) 1);
         } else {
            // Unlisted opcodes below 10 and unknown ones from 10 up consume no bytes and leave
            // every field unchanged.
            ;
         }

      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "hm.an()");
      }
   }

   /**
    * Reads every opcode with the same operand sizes as decodeFieldA, so a format change must be
    * made in all four field decoders to keep them in step.
    */
   void decodeFieldB(PacketBuffer2 buffer, int opcode) {
      int i;
      if(opcode == 1) {
         this.smallSpriteId = buffer.readUnsignedSmart(-2070005221) * 1719911033;
      } else if(opcode == 2) {
         this.largeSpriteId = buffer.readUnsignedSmart(-2070005221) * 2084312577;
      } else if(opcode == 3) {
         this.tooltip = buffer.readCString((byte) -20);
      } else if(4 == opcode) {
         this.size = buffer.readMedium((byte) 16) * 1894804359;
      } else if(opcode == 5) {
         buffer.readMedium((byte) 96);
      } else if(opcode == 6) {
         this.spriteSizeOrType = PacketBuffer2.readUnsignedByte(buffer, (byte) -36) * -1778741991;
      } else {
         int value;
         if(7 == opcode) {
            value = PacketBuffer2.readUnsignedByte(buffer, (byte) 7);
            if((value & 1) == 0) {
               this.clickable = false;
            }

            if((value & 2) == 2) {
               this.clickBoxEnabled = true;
            }
         } else if(8 == opcode) {
            PacketBuffer2.readUnsignedByte(buffer, (byte) -10);
         } else if(opcode >= 10 && opcode <= 14) {
            this.commands[opcode - 10] = buffer.readCString((byte) 32);
         } else if(opcode == 15) {
            value = PacketBuffer2.readUnsignedByte(buffer, (byte) 78);
            this.points = new int[value * 2];

            for(i = 0; i < value * 2; ++i) {
               this.points[i] = buffer.readShort(515414770);
            }

            PacketBuffer2.readInt(buffer, 1687107415);
            this.extraInts = new int[PacketBuffer2.readUnsignedByte(buffer, (byte) 16)];

            for(i = 0; i < this.extraInts.length; ++i) {
               this.extraInts[i] = PacketBuffer2.readInt(buffer, 1687107415);
            }

            this.rSpritePixelsArray = new byte[value];

            for(i = 0; i < value; ++i) {
               this.rSpritePixelsArray[i] = buffer.readByte(587875902);
            }
         } else if(opcode == 16) {
            ;
         } else if(opcode == 17) {
            this.label = buffer.readCString((byte) -27);
         } else if(opcode == 18) {
            buffer.readUnsignedSmart(-2070005221);
         } else if(19 == opcode) {
            this.category = buffer.readUnsignedShort(1526976166) * 730363983;
         } else if(opcode == 21) {
            PacketBuffer2.readInt(buffer, 1687107415);
         } else if(22 == opcode) {
            PacketBuffer2.readInt(buffer, 1687107415);
         } else if(opcode == 23) {
            PacketBuffer2.readUnsignedByte(buffer, (byte) 32);
            PacketBuffer2.readUnsignedByte(buffer, (byte) 60);
            PacketBuffer2.readUnsignedByte(buffer, (byte) -38);
         } else if(opcode == 24) {
            buffer.readShort(968581052);
            buffer.readShort(-772542852);
         } else if(25 == opcode) {
            buffer.readUnsignedSmart(-2070005221);
         } else if(28 == opcode) {
            PacketBuffer2.readUnsignedByte(buffer, (byte) 105);
         } else if(29 == opcode) {
            this.displayType = (ScrollType)AnimLoadThreadFactory.findById(UiRenderer.getScrollTypes(-1782688972), PacketBuffer2.readUnsignedByte(buffer, (byte) 15), (byte) 1);
         } else if(30 == opcode) {
            this.layer = (ArchiveIndex)AnimLoadThreadFactory.findById(new ArchiveIndex[] {ArchiveIndex.TERTIARY, ArchiveIndex.PRIMARY, ArchiveIndex.SECONDARY}, PacketBuffer2.readUnsignedByte(buffer, (byte) 47), (byte) 1);
         }
      }

   }

   /**
    * A third copy of the same opcode table. Only the byte arguments passed to the buffer readers
    * differ.
    */
   void decodeFieldC(PacketBuffer2 buffer, int opcode) {
      int i;
      if(opcode == 1) {
         this.smallSpriteId = buffer.readUnsignedSmart(-2070005221) * 1719911033;
      } else if(opcode == 2) {
         this.largeSpriteId = buffer.readUnsignedSmart(-2070005221) * 2084312577;
      } else if(opcode == 3) {
         this.tooltip = buffer.readCString((byte) 18);
      } else if(4 == opcode) {
         this.size = buffer.readMedium((byte) 22) * 1894804359;
      } else if(opcode == 5) {
         buffer.readMedium((byte) 123);
      } else if(opcode == 6) {
         this.spriteSizeOrType = PacketBuffer2.readUnsignedByte(buffer, (byte) 80) * -1778741991;
      } else {
         int value;
         if(7 == opcode) {
            value = PacketBuffer2.readUnsignedByte(buffer, (byte) -51);
            if((value & 1) == 0) {
               this.clickable = false;
            }

            if((value & 2) == 2) {
               this.clickBoxEnabled = true;
            }
         } else if(8 == opcode) {
            PacketBuffer2.readUnsignedByte(buffer, (byte) -20);
         } else if(opcode >= 10 && opcode <= 14) {
            this.commands[opcode - 10] = buffer.readCString((byte) 34);
         } else if(opcode == 15) {
            value = PacketBuffer2.readUnsignedByte(buffer, (byte) 43);
            this.points = new int[value * 2];

            for(i = 0; i < value * 2; ++i) {
               this.points[i] = buffer.readShort(252237589);
            }

            PacketBuffer2.readInt(buffer, 1687107415);
            this.extraInts = new int[PacketBuffer2.readUnsignedByte(buffer, (byte) -24)];

            for(i = 0; i < this.extraInts.length; ++i) {
               this.extraInts[i] = PacketBuffer2.readInt(buffer, 1687107415);
            }

            this.rSpritePixelsArray = new byte[value];

            for(i = 0; i < value; ++i) {
               this.rSpritePixelsArray[i] = buffer.readByte(587875902);
            }
         } else if(opcode == 16) {
            ;
         } else if(opcode == 17) {
            this.label = buffer.readCString((byte) -39);
         } else if(opcode == 18) {
            buffer.readUnsignedSmart(-2070005221);
         } else if(19 == opcode) {
            this.category = buffer.readUnsignedShort(1550393930) * 730363983;
         } else if(opcode == 21) {
            PacketBuffer2.readInt(buffer, 1687107415);
         } else if(22 == opcode) {
            PacketBuffer2.readInt(buffer, 1687107415);
         } else if(opcode == 23) {
            PacketBuffer2.readUnsignedByte(buffer, (byte) 65);
            PacketBuffer2.readUnsignedByte(buffer, (byte) -5);
            PacketBuffer2.readUnsignedByte(buffer, (byte) 48);
         } else if(opcode == 24) {
            buffer.readShort(-104122681);
            buffer.readShort(1212021193);
         } else if(25 == opcode) {
            buffer.readUnsignedSmart(-2070005221);
         } else if(28 == opcode) {
            PacketBuffer2.readUnsignedByte(buffer, (byte) 71);
         } else if(29 == opcode) {
            this.displayType = (ScrollType)AnimLoadThreadFactory.findById(UiRenderer.getScrollTypes(-1823835548), PacketBuffer2.readUnsignedByte(buffer, (byte) 64), (byte) 1);
         } else if(30 == opcode) {
            this.layer = (ArchiveIndex)AnimLoadThreadFactory.findById(new ArchiveIndex[] {ArchiveIndex.TERTIARY, ArchiveIndex.PRIMARY, ArchiveIndex.SECONDARY}, PacketBuffer2.readUnsignedByte(buffer, (byte) 23), (byte) 1);
         }
      }

   }

   // Widens the stored bounds to cover every (x, y) pair.
   public static void updateObjTypes(MapElementDefinition definition) {
      // points stays null unless opcode 15 was decoded, and then all four bounds keep their
      // constructor values.
      if(definition.points != null) {
         for(int i = 0; i < definition.points.length; i += 2) {
            int coord = definition.points[i];
            // Because of the else, a coordinate that lowers the minimum is not compared with the
            // maximum in the same step.
            if(coord < definition.drawOffsetX * -1638886259) {
               definition.drawOffsetX = coord * 710495813;
            } else if(coord > definition.maxDrawOffsetX * -1435476333) {
               definition.maxDrawOffsetX = coord * -346591333;
            }

            // points always has an even length, since opcode 15 allocates two entries per pair, so
            // i + 1 stays in bounds.
            coord = definition.points[i + 1];
            if(coord < definition.drawOffsetY * -1700837237) {
               definition.drawOffsetY = coord * -854008029;
            } else if(coord > definition.maxDrawOffsetY * -1156012941) {
               definition.maxDrawOffsetY = coord * 48799931;
            }
         }

      }
   }

   /**
    * Same bounds widening as updateObjTypes. It throws when points is non-null and guard is
    * -522886284 or higher.
    */
   public void updateObjTypeBounds(int guard) {
      try {
         // A null points returns without checking guard, so only a definition with points can
         // throw here.
         if(this.points != null) {
            if (guard >= -522886284) {
               throw new IllegalStateException();
            }

            // Steps by 2 because the array holds interleaved x,y pairs; index i + 1 is the y of
            // the same pair.
            for(int i = 0; i < this.points.length; i += 2) {
               int coord = this.points[i];
               if(coord < this.drawOffsetX * -1638886259) {
                  this.drawOffsetX = coord * 710495813;
               } else if(coord > this.maxDrawOffsetX * -1435476333) {
                  this.maxDrawOffsetX = coord * -346591333;
               }

               coord = this.points[i + 1];
               if(coord < this.drawOffsetY * -1700837237) {
                  this.drawOffsetY = coord * -854008029;
               } else if(coord > this.maxDrawOffsetY * -1156012941) {
                  this.maxDrawOffsetY = coord * 48799931;
               }
            }

         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "hm.ai()");
      }
   }

   /**
    * Chooses the large sprite when large is true and the small one otherwise.
    */
   public Frame2 getIconSprite(boolean large) {
      // Either id can be negative, in which case loadSprite returns null.
      return this.loadSprite(large?1034414593 * this.largeSpriteId:-212662327 * this.smallSpriteId, (byte) -82);
   }

   /**
    * Throws only for the large sprite with guard 608487238 or higher. getMapIconSprite passes
    * -65145515, so its calls never throw here.
    */
   public Frame2 getSpriteWithId(boolean large, int guard) {
      try {
         if (large && guard >= 608487238) {
            throw new IllegalStateException();
         }

         return this.loadSprite(large?1034414593 * this.largeSpriteId:this.smallSpriteId * -212662327, (byte) 88);
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "hm.al()");
      }
   }

   /**
    * A negative id means no sprite and returns null. Only successful loads are cached, so a sprite
    * missing from the archive is looked up again on every call. Passing guard == 16 throws.
    */
   Frame2 loadSprite(int spriteId, byte guard) {
      try {
         if(spriteId >= 0) {
            Frame2 sprite = (Frame2)LruCache.get(spriteCache, (long)spriteId);
            if(sprite != null) {
               if (guard == 16) {
                  throw new IllegalStateException();
               }

               return sprite;
            } else {
               sprite = IntHashIndex.loadSprite(spriteArchive, spriteId, 0, (byte) 17);
               if(sprite != null) {
                  if (guard == 16) {
                     throw new IllegalStateException();
                  }

                  // The cache's put takes the sprite first and its key second.
                  spriteCache.put(sprite, (long)spriteId);
               }

               return sprite;
            }
         } else {
            if (guard == 16) {
               throw new IllegalStateException();
            }

            return null;
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "hm.ac()");
      }
   }

   /**
    * When definition is not null its fields are never read. The result depends only on spriteId,
    * the shared cache and spriteArchive.
    */
   public static Frame2 getSprite(MapElementDefinition definition, int spriteId) {
      if(definition == null) {
         return definition.fetchSprite(spriteId);
      } else if(spriteId < 0) {
         return null;
      } else {
         Frame2 sprite = (Frame2)LruCache.get(spriteCache, (long)spriteId);
         if(sprite != null) {
            return sprite;
         } else {
            sprite = IntHashIndex.loadSprite(spriteArchive, spriteId, 0, (byte) 64);
            if(sprite != null) {
               spriteCache.put(sprite, (long)spriteId);
            }

            return sprite;
         }
      }
   }

   /**
    * Negative ids give null. A hit comes from the shared cache, and a miss is loaded from
    * spriteArchive and cached only when found.
    */
   Frame2 getOverlaySprite(int spriteId) {
      if(spriteId < 0) {
         return null;
      } else {
         Frame2 sprite = (Frame2)LruCache.get(spriteCache, (long)spriteId);
         if(sprite != null) {
            return sprite;
         } else {
            sprite = IntHashIndex.loadSprite(spriteArchive, spriteId, 0, (byte) 75);
            if(sprite != null) {
               spriteCache.put(sprite, (long)spriteId);
            }

            return sprite;
         }
      }
   }

   /**
    * Same lookup as getOverlaySprite. A sprite missing from the archive is searched for again on
    * every call because null is not cached.
    */
   Frame2 fetchSprite(int spriteId) {
      if(spriteId < 0) {
         return null;
      } else {
         Frame2 sprite = (Frame2)LruCache.get(spriteCache, (long)spriteId);
         if(sprite != null) {
            return sprite;
         } else {
            sprite = IntHashIndex.loadSprite(spriteArchive, spriteId, 0, (byte) 64);
            if(sprite != null) {
               spriteCache.put(sprite, (long)spriteId);
            }

            return sprite;
         }
      }
   }

   /**
    * A third copy of the same cached lookup. Only the byte passed to IntHashIndex.loadSprite
    * differs.
    */
   Frame2 findSprite(int spriteId) {
      if(spriteId < 0) {
         return null;
      } else {
         Frame2 sprite = (Frame2)LruCache.get(spriteCache, (long)spriteId);
         if(sprite != null) {
            return sprite;
         } else {
            sprite = IntHashIndex.loadSprite(spriteArchive, spriteId, 0, (byte) 50);
            if(sprite != null) {
               spriteCache.put(sprite, (long)spriteId);
            }

            return sprite;
         }
      }
   }

   /**
    * The guard is ignored, and the value matches getId.
    */
   public int getIdentifier(byte guard) {
      int storedId;
      try {
         storedId = this.id;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "hm.aa()");
      }

      return storedId * -1215653805;
   }

   /**
    * getId, getEncodedId and getDefinitionId return the same value from the stored id.
    */
   public int getId() {
      return this.id * -1215653805;
   }

   public int getEncodedId() {
      return this.id * -1215653805;
   }

   public int getDefinitionId() {
      return this.id * -1215653805;
   }

   /**
    * Acts only for the active instance when no shutdown is under way. It records stopTime, calls
    * RowComparator.advance with 5000L, then shuts the client down.
    */
   public static void retryConnection(GameClient gameClient) {
      if(gameClient == null) {
         gameClient.runLoopC();
         return;
      }

      if(GameClient.activeInstance == gameClient && !GameClient.shuttingDown) {
         GameClient.stopTime = ClientUtils3.syncedTimeMillis((byte) -120) * 963496671287804039L;
         RowComparator.advance(5000L);
         gameClient.shutdown((byte) -5);
      }

   }

   static final void drawMapElement(int x, int y, int dx, int dy, Frame2 sprite, RangeMap mask, int guard) {
      // distanceSquared is the squared length of (dx, dy), compared against squares to avoid
      // a square root. 4225 is 65 squared and 90000 is 300 squared.
      int distanceSquared = dx * dx + dy * dy;
      try {
         if(distanceSquared > 4225) {
            // This guard check is reached only when the element lies beyond 65 units.
            if (guard == -1745922178) {
               throw new IllegalStateException();
            }

            // Far elements get a rotated arrow at the map edge instead of their icon.
            if(distanceSquared < 90000) {
               // Masking with 2047 keeps the table index within 0 to 2047, whatever the scaled
               // angle is.
               int angle = client.minimapAngle * -822079937 & 2047;
               int sin = Rasterizer2.sinTable[angle];
               int cos = Rasterizer2.cosTable[angle];
               // Rotates (dx, dy) by the minimap angle. The shift by 16 divides each product by
               // 65536.
               int rotatedX = cos * dx + sin * dy >> 16;
               int rotatedY = cos * dy - sin * dx >> 16;
               // atan2 takes x first, so theta is measured from the y axis. Math.sin then gives
               // the x offset and Math.cos the y offset.
               double theta = Math.atan2((double)rotatedX, (double)rotatedY);
               // The arrow sits 25 pixels inside half the scaled mask.originX, so a scaled width
               // of 200 gives radius 75.
               int radius = mask.originX * 1125397623 / 2 - 25;
               int offsetX = (int)(Math.sin(theta) * (double)radius);
               int offsetY = (int)(Math.cos(theta) * (double)radius);
               // The 20 by 20 arrow is placed around the mask centre, with offsetX added and
               // offsetY subtracted.
               RestClient.mapArrow.drawRotated(mask.originX * 1125397623 / 2 + x + offsetX - 10, mask.originY * 2137417273 / 2 + y - 10 - offsetY - 10, 20, 20, 15, 15, theta, 256);
               return;
            }
         }

         // Reached when the element is within 65 units, or when distanceSquared is 90000 or more,
         // so those elements draw their own sprite.
         RenderUtils.drawRotatedSprite(x, y, dx, dy, sprite, mask, 1810725205);
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "hm.nf()");
      }

   }

   /**
    * Returns the Frame2 as a SpritePixels, so Frame2 must be assignable to SpritePixels.
    */
   public SpritePixels getMapIcon(boolean large) {
      return this.getMapIconSprite(large);
   }

   // Mixes two RGB colours; weight is the weight of colour2 out of 256.
   public static int blendColours(ColourContext context, int colour1, int colour2, int weight) {
      if (context == null) {
         context.initInstance(colour1);
      }

      // Red and blue are weighted together under mask 16711935 and green alone under 65280, so
      // each needs one multiply per input. Blending 0xFF0000 with 0x0000FF at weight 128 gives
      // 0x7F007F; weight 0 returns colour1's colour bits.
      int inverseWeight = 256 - weight;
      return ((colour1 & 16711935) * inverseWeight + (colour2 & 16711935) * weight & -16711936) + ((colour1 & '\uff00') * inverseWeight + (colour2 & '\uff00') * weight & 16711680) >> 8;
   }

   /**
    * -65145515 is below the 608487238 limit in getSpriteWithId, so this path returns a sprite or
    * null and never throws.
    */
   public Frame2 getMapIconSprite(boolean large) {
      return this.getSpriteWithId(large, -65145515);
   }

   /**
    * Without opcode 19, category keeps its constructor value, and this returns that value times
    * -1829003601.
    */
   public int getCategory() {
      return this.category * -1829003601;
   }
}
