package unnamed;

import net.runelite.api.SpritePixels;
import net.runelite.api.worldmap.MapElementConfig;

public class MapElementDefinition extends LinkedNode implements MapElementConfig {
   /**
    * Shared by every definition and keyed by sprite id, so one loaded sprite serves all elements
    * that use it; it holds 256 entries.
    */
   public static LruCache spriteCache;
   public static MapElementDefinition[] MapElementDefinition_cached;
   byte[] rSpritePixelsArray;
   public static Archive spriteArchive;
   static final int unusedZero = 0;
   static int lastLoadedId = 0;
   public final int id;
   public int smallSpriteId;
   int largeSpriteId;
   public int spriteSizeOrType;
   public boolean clickable;
   public boolean clickBoxEnabled;
   public String[] commands;
   int drawOffsetX;
   int drawOffsetY;
   int maxDrawOffsetX;
   int maxDrawOffsetY;
   public int size;
   public String label;
   public ArchiveIndex layer;
   // Coordinate pairs (x, y) read by opcode 15.
   int[] objectTypes;
   int[] extraInts;
   public int category;
   public String tooltip;
   public ScrollType displayType;

   /**
    * No file in the tree gives the config group the definitions are read from, so it is chosen
    * here, after the loc's (40) and the varbit's (41).
    */
   static final int GROUP = 42;

   static {
      spriteCache = new LruCache(256);
   }

   /**
    * Decodes every definition that group GROUP of the config archive lists (a file still missing
    * leaves its slot empty) and widens each one's bounds; their sprites come from sprites.
    */
   static void load(Archive configs, Archive sprites) {
      spriteArchive = sprites;
      int[] ids = configs.getFileIds(GROUP, (byte) 0);
      MapElementDefinition_cached = new MapElementDefinition[ids == null ? 0 : configs.getFileCount(GROUP, 0)];
      for (int id : ids == null ? new int[0] : ids) {
         byte[] data = Archive.getFile(configs, GROUP, id, 0);
         if (data != null) {
            MapElementDefinition definition = new MapElementDefinition(id);
            definition.decodeFirst(new PacketBuffer2(data));
            updateObjTypes(definition);
            MapElementDefinition_cached[id] = definition;
         }
      }
   }

   /**
    * Fields are filled with defaults here; a decode pass may overwrite them. The five command
    * slots match opcodes 10 to 14. The maximum draw bounds start at Integer.MIN_VALUE so the first
    * coordinate seen raises them.
    */
   public MapElementDefinition(int var1) {
      this.smallSpriteId = -1719911033;
      this.largeSpriteId = -2084312577;
      this.spriteSizeOrType = 0;
      this.clickable = true;
      this.clickBoxEnabled = false;
      this.commands = new String[5];
      this.drawOffsetX = 1436987835;
      this.drawOffsetY = -1293475619;
      this.maxDrawOffsetX = Integer.MIN_VALUE;
      this.maxDrawOffsetY = Integer.MIN_VALUE;
      this.displayType = ScrollType.DEFAULT;
      this.layer = ArchiveIndex.SECONDARY;
      this.category = -730363983;
      this.id = var1 * -108565541;
   }

   /**
    * Returns an opaque ARGB colour for overlay var0, or var1 when no overlay is found or its rgb
    * equals 16711935. The secondary colour is used first, then the texture average, then the
    * primary colour. Most branches throw IllegalStateException when var2 is 1 or more.
    */
   static int getOverlayColour(int var0, int var1, byte var2) {
      try {
         Overlay var4 = Code.loadCached(var0, -1924186663);
         if (var4 == null) {
            if (var2 >= 1) {
               throw new IllegalStateException();
            }

            return var1;
         } else if (621989845 * var4.secondaryRgb >= 0) {
            if (var2 >= 1) {
               throw new IllegalStateException();
            }

            int var5 = -1169962293 * var4.secondaryHue;
            int var6 = -289321653 * var4.secondarySaturation;
            int var7 = var4.secondaryLightness * -800333745;
            // Brighter colours lose saturation. Each threshold passed halves it, so lightness 200
            // passes two thresholds and saturation 128 becomes 32.
            if (var7 > 179) {
               var6 /= 2;
            }

            if (var7 > 192) {
               var6 /= 2;
            }

            if (var7 > 217) {
               var6 /= 2;
            }

            if (var7 > 243) {
               var6 /= 2;
            }

            // Packs hue/4 into bits 10 and up, saturation/32 into bits 7 to 9, and lightness/2
            // into bits 0 to 6. For example, hue 100, saturation 64 and lightness 100 give 25600 +
            // 256 + 50 = 25906.
            int var8 = (var6 / 32 << 7) + (var5 / 4 << 10) + var7 / 2;
            int var9 = CurveData.clampIndex(var8, 96, 208393953);
            // ORing with -16777216 sets the alpha byte, so the palette colour comes back fully
            // opaque.
            return Rasterizer2.palette[var9] | -16777216;
         } else if (var4.textureId * 1800770457 >= 0) {
            if (var2 >= 1) {
               throw new IllegalStateException();
            }

            int var11 = Rasterizer2.viewBounds.target.getValueAt(var4.textureId * 1800770457, 677311592);
            int var12 = CurveData.clampIndex(var11, 96, 208393953);
            return Rasterizer2.palette[var12] | -16777216;
         } else if (16711935 == var4.rgb * -1763761349) {
            if (var2 >= 1) {
               throw new IllegalStateException();
            }

            return var1;
         } else {
            int var13 = -594391471 * var4.hue;
            int var14 = 823946833 * var4.saturation;
            int var15 = var4.lightness * -1375076023;
            if (var15 > 179) {
               if (var2 >= 1) {
                  throw new IllegalStateException();
               }

               var14 /= 2;
            }

            if (var15 > 192) {
               var14 /= 2;
            }

            if (var15 > 217) {
               var14 /= 2;
            }

            if (var15 > 243) {
               var14 /= 2;
            }

            // Same packing as the secondary branch, in a different order of terms.
            int var16 = (var13 / 4 << 10) + (var14 / 32 << 7) + var15 / 2;
            int var17 = CurveData.clampIndex(var16, 96, 208393953);
            return Rasterizer2.palette[var17] | -16777216;
         }
      } catch (RuntimeException var10) {
         throw ErrorWrapper.wrap(var10, "hm.ap()");
      }
   }

   // Letters map to 1-26 and digits to 27-36; trailing zero digits are stripped.
   static long encodeBase37(CharSequence var0, int var1) {
      try {
         long var2 = 0L;
         int var4 = var0.length();

         // Any var1 other than 1831596672 makes this throw, even for an empty string, because the
         // zero-stripping loop below still runs once.
         for(int var5 = 0; var5 < var4; ++var5) {
            if (var1 != 1831596672) {
               throw new IllegalStateException();
            }

            // Characters outside A-Z, a-z and 0-9 add nothing but still shift the value, so they
            // count like a zero digit. They are removed only if they come at the end.
            var2 *= 37L;
            char var6 = var0.charAt(var5);
            if(var6 >= 'A' && var6 <= 'Z') {
               var2 += (long)(var6 + 1 - 65);
            } else if(var6 >= 'a' && var6 <= 'z') {
               var2 += (long)(var6 + 1 - 97);
            } else if(var6 >= '0' && var6 <= '9') {
               var2 += (long)(var6 + 27 - 48);
            }

            // Once the value reaches this threshold, the remaining characters are ignored.
            if(var2 >= 177917621779460413L) {
               break;
            }
         }

         // Trailing zero digits are stripped. For example, "ab" gives 1*37+2 = 39, while "ab "
         // gives 1443, which is divided back down to 39. An empty or all-symbol input stays 0 and
         // ends at the break.
         while(0L == var2 % 37L) {
            if (var1 != 1831596672) {
               throw new IllegalStateException();
            }

            if (0L == var2) {
               break;
            }

            var2 /= 37L;
         }

         return var2;
      } catch (RuntimeException var7) {
         throw ErrorWrapper.wrap(var7, "hm.ap()");
      }
   }

   /**
    * Control characters are rejected and alphanumerics accepted. Anything else is accepted only if
    * it appears in one of the two symbol sets. Passing var1 == 22 throws on most paths.
    */
   static final boolean isValidChar(char var0, byte var1) {
      try {
         if (Character.isISOControl(var0)) {
            if (var1 == 22) {
               throw new IllegalStateException();
            }

            return false;
         } else if (RegionLoader2.isAlphanumeric(var0, -249027209)) {
            if (var1 == 22) {
               throw new IllegalStateException();
            }

            return true;
         } else {
            char[] var2 = CharacterSets.symbols;

            int var3;
            for(var3 = 0; var3 < var2.length; ++var3) {
               if (var1 == 22) {
                  throw new IllegalStateException();
               }

               char var4 = var2[var3];
               if(var0 == var4) {
                  return true;
               }
            }

            var2 = CharacterSets.extraSymbols;

            for(var3 = 0; var3 < var2.length; ++var3) {
               char var6 = var2[var3];
               if(var6 == var0) {
                  if (var1 == 22) {
                     throw new IllegalStateException();
                  }

                  return true;
               }
            }

            return false;
         }
      } catch (RuntimeException var7) {
         throw ErrorWrapper.wrap(var7, "hm.aj()");
      }
   }

   /**
    * A missing, negative or out-of-range id returns a new definition holding only the defaults.
    * That object is not stored, so every miss builds a fresh one.
    */
   public static MapElementDefinition get(int var0) {
      if(var0 >= 0 && var0 < MapElementDefinition_cached.length && MapElementDefinition_cached[var0] != null) {
         MapElementDefinition var2 = MapElementDefinition_cached[var0];
         return var2;
      } else {
         MapElementDefinition var1 = new MapElementDefinition(var0);
         return var1;
      }
   }

   /**
    * Reads opcode/operand records until a 0 opcode. The stream must end with that 0 byte, or
    * reading runs past the definition.
    */
   public void decodeFirst(PacketBuffer2 var1) {
      while(true) {
         int var2 = PacketBuffer2.readUnsignedByte(var1, (byte) -27);
         if(var2 == 0) {
            return;
         }

         this.decodeFieldChecked(var1, var2, (byte) -35);
      }
   }

   public void decodeSecond(PacketBuffer2 var1) {
      while(true) {
         int var2 = PacketBuffer2.readUnsignedByte(var1, (byte) 13);
         if(var2 == 0) {
            return;
         }

         this.decodeFieldChecked(var1, var2, (byte) -86);
      }
   }

   /**
    * The terminating 0 throws when var2 is -336769647 or lower.
    */
   public void decodeLoop(PacketBuffer2 var1, int var2) {
      try {
         while(true) {
            int var3 = PacketBuffer2.readUnsignedByte(var1, (byte) 44);
            if(var3 == 0) {
               if (var2 <= -336769647) {
                  throw new IllegalStateException();
               }

               return;
            }

            this.decodeFieldChecked(var1, var3, (byte) -80);
         }
      } catch (RuntimeException var4) {
         throw ErrorWrapper.wrap(var4, "hm.aj()");
      }
   }

   /**
    * Uses the same opcode layout as decodeFieldChecked, with no guard byte. Every opcode with an
    * operand must consume it, even when the value is discarded, or later bytes would be read as
    * opcodes.
    */
   void decodeFieldA(PacketBuffer2 var1, int var2) {
      int var5;
      if(var2 == 1) {
         this.smallSpriteId = var1.readUnsignedSmart(-2070005221) * 1719911033;
      } else if(var2 == 2) {
         this.largeSpriteId = var1.readUnsignedSmart(-2070005221) * 2084312577;
      } else if(var2 == 3) {
         this.tooltip = var1.readCString((byte) -75);
      } else if(4 == var2) {
         this.size = var1.readMedium((byte) 36) * 1894804359;
      } else if(var2 == 5) {
         var1.readMedium((byte) 70);
      } else if(var2 == 6) {
         this.spriteSizeOrType = PacketBuffer2.readUnsignedByte(var1, (byte) -8) * -1778741991;
      } else {
         int var4;
         if(7 == var2) {
            var4 = PacketBuffer2.readUnsignedByte(var1, (byte) -23);
            // Flags only move away from the defaults. Bit 0 clear disables clicking and bit 1 set
            // enables the click box, so a flag byte of 2 gives clickable false and clickBoxEnabled
            // true.
            if((var4 & 1) == 0) {
               this.clickable = false;
            }

            if((var4 & 2) == 2) {
               this.clickBoxEnabled = true;
            }
         } else if(8 == var2) {
            PacketBuffer2.readUnsignedByte(var1, (byte) 16);
         } else if(var2 >= 10 && var2 <= 14) {
            // Opcodes 10 to 14 fill command slots 0 to 4, which matches the five-element array
            // made in the constructor.
            this.commands[var2 - 10] = var1.readCString((byte) 77);
         } else if(var2 == 15) {
            // Layout: a count n, then 2n shorts as x,y pairs, one discarded int, a byte count m
            // with m ints, and finally n bytes. For n = 3 that is 6 shorts and 3 trailing bytes. A
            // repeated opcode 15 replaces the earlier arrays.
            var4 = PacketBuffer2.readUnsignedByte(var1, (byte) 102);
            this.objectTypes = new int[var4 * 2];

            for(var5 = 0; var5 < var4 * 2; ++var5) {
               this.objectTypes[var5] = var1.readShort(1002718288);
            }

            PacketBuffer2.readInt(var1, 1687107415);
            this.extraInts = new int[PacketBuffer2.readUnsignedByte(var1, (byte) 4)];

            for(var5 = 0; var5 < this.extraInts.length; ++var5) {
               this.extraInts[var5] = PacketBuffer2.readInt(var1, 1687107415);
            }

            this.rSpritePixelsArray = new byte[var4];

            for(var5 = 0; var5 < var4; ++var5) {
               this.rSpritePixelsArray[var5] = var1.readByte(587875902);
            }
         } else if(var2 == 16) {
            // Opcode 16 carries no operand.
            ;
         } else if(var2 == 17) {
            this.label = var1.readCString((byte) -108);
         } else if(var2 == 18) {
            var1.readUnsignedSmart(-2070005221);
         } else if(19 == var2) {
            this.category = var1.readUnsignedShort(1634269450) * 730363983;
         } else if(var2 == 21) {
            PacketBuffer2.readInt(var1, 1687107415);
         } else if(22 == var2) {
            PacketBuffer2.readInt(var1, 1687107415);
         } else if(var2 == 23) {
            PacketBuffer2.readUnsignedByte(var1, (byte) -8);
            PacketBuffer2.readUnsignedByte(var1, (byte) 64);
            PacketBuffer2.readUnsignedByte(var1, (byte) -50);
         } else if(var2 == 24) {
            var1.readShort(659422954);
            var1.readShort(-664423136);
         } else if(25 == var2) {
            var1.readUnsignedSmart(-2070005221);
         } else if(28 == var2) {
            PacketBuffer2.readUnsignedByte(var1, (byte) -49);
         } else if(29 == var2) {
            this.displayType = (ScrollType)AnimLoadThreadFactory.findById(UiRenderer.getScrollTypes(-1857710341), PacketBuffer2.readUnsignedByte(var1, (byte) -79), (byte) 1);
         } else if(30 == var2) {
            this.layer = (ArchiveIndex)AnimLoadThreadFactory.findById(new ArchiveIndex[] {ArchiveIndex.TERTIARY, ArchiveIndex.PRIMARY, ArchiveIndex.SECONDARY}, PacketBuffer2.readUnsignedByte(var1, (byte) -22), (byte) 1);
         }
      }

   }

   /**
    * Guard byte var3 must be below 1. Otherwise opcodes 1 and 6 return without reading their
    * operand, and the other known opcodes throw. Opcodes this method does not list read nothing,
    * so an opcode that actually has an operand would desynchronise the stream.
    */
   void decodeFieldChecked(PacketBuffer2 var1, int var2, byte var3) {
      try {
         int var5;
         int var6;
         if(var2 == 1) {
            if (var3 >= 1) {
               return;
            }

            this.smallSpriteId = var1.readUnsignedSmart(-2070005221) * 1719911033;
         } else if(var2 == 2) {
            if (var3 >= 1) {
               throw new IllegalStateException();
            }

            this.largeSpriteId = var1.readUnsignedSmart(-2070005221) * 2084312577;
         } else if(var2 == 3) {
            if (var3 >= 1) {
               throw new IllegalStateException();
            }

            this.tooltip = var1.readCString((byte) 28);
         } else if(4 == var2) {
            if (var3 >= 1) {
               throw new IllegalStateException();
            }

            this.size = var1.readMedium((byte) 112) * 1894804359;
         } else if(var2 == 5) {
            if (var3 >= 1) {
               throw new IllegalStateException();
            }

            var1.readMedium((byte) 13);
         } else if(var2 == 6) {
            if (var3 >= 1) {
               return;
            }

            this.spriteSizeOrType = PacketBuffer2.readUnsignedByte(var1, (byte) 16) * -1778741991;
         } else if(7 == var2) {
            if (var3 >= 1) {
               throw new IllegalStateException();
            }

            var5 = PacketBuffer2.readUnsignedByte(var1, (byte) -116);
            if((var5 & 1) == 0) {
               this.clickable = false;
            }

            if((var5 & 2) == 2) {
               this.clickBoxEnabled = true;
            }
         } else if(8 == var2) {
            if (var3 >= 1) {
               throw new IllegalStateException();
            }

            PacketBuffer2.readUnsignedByte(var1, (byte) 51);
         } else if(var2 >= 10 && var3 >= 1) {
            throw new IllegalStateException();
         } else if(var2 >= 10 && var2 <= 14) {
            this.commands[var2 - 10] = var1.readCString((byte) -4);
         } else if(var2 == 15) {
            var5 = PacketBuffer2.readUnsignedByte(var1, (byte) -94);
            this.objectTypes = new int[var5 * 2];

            for(var6 = 0; var6 < var5 * 2; ++var6) {
               this.objectTypes[var6] = var1.readShort(174105933);
            }

            PacketBuffer2.readInt(var1, 1687107415);
            this.extraInts = new int[PacketBuffer2.readUnsignedByte(var1, (byte) -67)];

            for(var6 = 0; var6 < this.extraInts.length; ++var6) {
               this.extraInts[var6] = PacketBuffer2.readInt(var1, 1687107415);
            }

            this.rSpritePixelsArray = new byte[var5];

            for(var6 = 0; var6 < var5; ++var6) {
               this.rSpritePixelsArray[var6] = var1.readByte(587875902);
            }
         } else if(var2 == 16) {
            ;
         } else if(var2 == 17) {
            this.label = var1.readCString((byte) 11);
         } else if(var2 == 18) {
            var1.readUnsignedSmart(-2070005221);
         } else if(19 == var2) {
            this.category = var1.readUnsignedShort(-1893036764) * 730363983;
         } else if(var2 == 21) {
            PacketBuffer2.readInt(var1, 1687107415);
         } else if(22 == var2) {
            PacketBuffer2.readInt(var1, 1687107415);
         } else if(var2 == 23) {
            PacketBuffer2.readUnsignedByte(var1, (byte) 109);
            PacketBuffer2.readUnsignedByte(var1, (byte) 31);
            PacketBuffer2.readUnsignedByte(var1, (byte) 48);
         } else if(var2 == 24) {
            var1.readShort(1744188402);
            var1.readShort(520722724);
         } else if(25 == var2) {
            var1.readUnsignedSmart(-2070005221);
         } else if(28 == var2) {
            PacketBuffer2.readUnsignedByte(var1, (byte) 22);
         } else if(29 == var2) {
            this.displayType = (ScrollType)AnimLoadThreadFactory.findById(UiRenderer.getScrollTypes(-1893198245), PacketBuffer2.readUnsignedByte(var1, (byte) -69), (byte) 1);
         } else if(30 == var2) {
            // The three-element list is passed to findById together with the byte read.
            this.layer = (ArchiveIndex)AnimLoadThreadFactory.findById(new ArchiveIndex[] {ArchiveIndex.TERTIARY, ArchiveIndex.PRIMARY, ArchiveIndex.SECONDARY}, PacketBuffer2.readUnsignedByte(var1, (byte) 48), (byte) 1);
         } else {
            ;
         }

      } catch (RuntimeException var10) {
         throw ErrorWrapper.wrap(var10, "hm.an()");
      }
   }

   void decodeFieldB(PacketBuffer2 var1, int var2) {
      int var5;
      if(var2 == 1) {
         this.smallSpriteId = var1.readUnsignedSmart(-2070005221) * 1719911033;
      } else if(var2 == 2) {
         this.largeSpriteId = var1.readUnsignedSmart(-2070005221) * 2084312577;
      } else if(var2 == 3) {
         this.tooltip = var1.readCString((byte) -20);
      } else if(4 == var2) {
         this.size = var1.readMedium((byte) 16) * 1894804359;
      } else if(var2 == 5) {
         var1.readMedium((byte) 96);
      } else if(var2 == 6) {
         this.spriteSizeOrType = PacketBuffer2.readUnsignedByte(var1, (byte) -36) * -1778741991;
      } else {
         int var4;
         if(7 == var2) {
            var4 = PacketBuffer2.readUnsignedByte(var1, (byte) 7);
            if((var4 & 1) == 0) {
               this.clickable = false;
            }

            if((var4 & 2) == 2) {
               this.clickBoxEnabled = true;
            }
         } else if(8 == var2) {
            PacketBuffer2.readUnsignedByte(var1, (byte) -10);
         } else if(var2 >= 10 && var2 <= 14) {
            this.commands[var2 - 10] = var1.readCString((byte) 32);
         } else if(var2 == 15) {
            var4 = PacketBuffer2.readUnsignedByte(var1, (byte) 78);
            this.objectTypes = new int[var4 * 2];

            for(var5 = 0; var5 < var4 * 2; ++var5) {
               this.objectTypes[var5] = var1.readShort(515414770);
            }

            PacketBuffer2.readInt(var1, 1687107415);
            this.extraInts = new int[PacketBuffer2.readUnsignedByte(var1, (byte) 16)];

            for(var5 = 0; var5 < this.extraInts.length; ++var5) {
               this.extraInts[var5] = PacketBuffer2.readInt(var1, 1687107415);
            }

            this.rSpritePixelsArray = new byte[var4];

            for(var5 = 0; var5 < var4; ++var5) {
               this.rSpritePixelsArray[var5] = var1.readByte(587875902);
            }
         } else if(var2 == 16) {
            ;
         } else if(var2 == 17) {
            this.label = var1.readCString((byte) -27);
         } else if(var2 == 18) {
            var1.readUnsignedSmart(-2070005221);
         } else if(19 == var2) {
            this.category = var1.readUnsignedShort(1526976166) * 730363983;
         } else if(var2 == 21) {
            PacketBuffer2.readInt(var1, 1687107415);
         } else if(22 == var2) {
            PacketBuffer2.readInt(var1, 1687107415);
         } else if(var2 == 23) {
            PacketBuffer2.readUnsignedByte(var1, (byte) 32);
            PacketBuffer2.readUnsignedByte(var1, (byte) 60);
            PacketBuffer2.readUnsignedByte(var1, (byte) -38);
         } else if(var2 == 24) {
            var1.readShort(968581052);
            var1.readShort(-772542852);
         } else if(25 == var2) {
            var1.readUnsignedSmart(-2070005221);
         } else if(28 == var2) {
            PacketBuffer2.readUnsignedByte(var1, (byte) 105);
         } else if(29 == var2) {
            this.displayType = (ScrollType)AnimLoadThreadFactory.findById(UiRenderer.getScrollTypes(-1782688972), PacketBuffer2.readUnsignedByte(var1, (byte) 15), (byte) 1);
         } else if(30 == var2) {
            this.layer = (ArchiveIndex)AnimLoadThreadFactory.findById(new ArchiveIndex[] {ArchiveIndex.TERTIARY, ArchiveIndex.PRIMARY, ArchiveIndex.SECONDARY}, PacketBuffer2.readUnsignedByte(var1, (byte) 47), (byte) 1);
         }
      }

   }

   void decodeFieldC(PacketBuffer2 var1, int var2) {
      int var5;
      if(var2 == 1) {
         this.smallSpriteId = var1.readUnsignedSmart(-2070005221) * 1719911033;
      } else if(var2 == 2) {
         this.largeSpriteId = var1.readUnsignedSmart(-2070005221) * 2084312577;
      } else if(var2 == 3) {
         this.tooltip = var1.readCString((byte) 18);
      } else if(4 == var2) {
         this.size = var1.readMedium((byte) 22) * 1894804359;
      } else if(var2 == 5) {
         var1.readMedium((byte) 123);
      } else if(var2 == 6) {
         this.spriteSizeOrType = PacketBuffer2.readUnsignedByte(var1, (byte) 80) * -1778741991;
      } else {
         int var4;
         if(7 == var2) {
            var4 = PacketBuffer2.readUnsignedByte(var1, (byte) -51);
            if((var4 & 1) == 0) {
               this.clickable = false;
            }

            if((var4 & 2) == 2) {
               this.clickBoxEnabled = true;
            }
         } else if(8 == var2) {
            PacketBuffer2.readUnsignedByte(var1, (byte) -20);
         } else if(var2 >= 10 && var2 <= 14) {
            this.commands[var2 - 10] = var1.readCString((byte) 34);
         } else if(var2 == 15) {
            var4 = PacketBuffer2.readUnsignedByte(var1, (byte) 43);
            this.objectTypes = new int[var4 * 2];

            for(var5 = 0; var5 < var4 * 2; ++var5) {
               this.objectTypes[var5] = var1.readShort(252237589);
            }

            PacketBuffer2.readInt(var1, 1687107415);
            this.extraInts = new int[PacketBuffer2.readUnsignedByte(var1, (byte) -24)];

            for(var5 = 0; var5 < this.extraInts.length; ++var5) {
               this.extraInts[var5] = PacketBuffer2.readInt(var1, 1687107415);
            }

            this.rSpritePixelsArray = new byte[var4];

            for(var5 = 0; var5 < var4; ++var5) {
               this.rSpritePixelsArray[var5] = var1.readByte(587875902);
            }
         } else if(var2 == 16) {
            ;
         } else if(var2 == 17) {
            this.label = var1.readCString((byte) -39);
         } else if(var2 == 18) {
            var1.readUnsignedSmart(-2070005221);
         } else if(19 == var2) {
            this.category = var1.readUnsignedShort(1550393930) * 730363983;
         } else if(var2 == 21) {
            PacketBuffer2.readInt(var1, 1687107415);
         } else if(22 == var2) {
            PacketBuffer2.readInt(var1, 1687107415);
         } else if(var2 == 23) {
            PacketBuffer2.readUnsignedByte(var1, (byte) 65);
            PacketBuffer2.readUnsignedByte(var1, (byte) -5);
            PacketBuffer2.readUnsignedByte(var1, (byte) 48);
         } else if(var2 == 24) {
            var1.readShort(-104122681);
            var1.readShort(1212021193);
         } else if(25 == var2) {
            var1.readUnsignedSmart(-2070005221);
         } else if(28 == var2) {
            PacketBuffer2.readUnsignedByte(var1, (byte) 71);
         } else if(29 == var2) {
            this.displayType = (ScrollType)AnimLoadThreadFactory.findById(UiRenderer.getScrollTypes(-1823835548), PacketBuffer2.readUnsignedByte(var1, (byte) 64), (byte) 1);
         } else if(30 == var2) {
            this.layer = (ArchiveIndex)AnimLoadThreadFactory.findById(new ArchiveIndex[] {ArchiveIndex.TERTIARY, ArchiveIndex.PRIMARY, ArchiveIndex.SECONDARY}, PacketBuffer2.readUnsignedByte(var1, (byte) 23), (byte) 1);
         }
      }

   }

   // Widens the stored bounds to cover every (x, y) pair.
   public static void updateObjTypes(MapElementDefinition var0) {
      if(var0.objectTypes != null) {
         for(int var1 = 0; var1 < var0.objectTypes.length; var1 += 2) {
            int var2 = var0.objectTypes[var1];
            if(var2 < var0.drawOffsetX * -1638886259) {
               var0.drawOffsetX = var2 * 710495813;
            } else if(var2 > var0.maxDrawOffsetX * -1435476333) {
               var0.maxDrawOffsetX = var2 * -346591333;
            }

            var2 = var0.objectTypes[var1 + 1];
            if(var2 < var0.drawOffsetY * -1700837237) {
               var0.drawOffsetY = var2 * -854008029;
            } else if(var2 > var0.maxDrawOffsetY * -1156012941) {
               var0.maxDrawOffsetY = var2 * 48799931;
            }
         }

      }
   }

   /**
    * Same bounds widening as updateObjTypes. It throws when objectTypes is non-null and var1 is
    * -522886284 or higher.
    */
   public void updateObjTypeBounds(int var1) {
      try {
         if(this.objectTypes != null) {
            if (var1 >= -522886284) {
               throw new IllegalStateException();
            }

            // Steps by 2 because the array holds interleaved x,y pairs; index var2 + 1 is the y of
            // the same pair.
            for(int var2 = 0; var2 < this.objectTypes.length; var2 += 2) {
               int var3 = this.objectTypes[var2];
               if(var3 < this.drawOffsetX * -1638886259) {
                  this.drawOffsetX = var3 * 710495813;
               } else if(var3 > this.maxDrawOffsetX * -1435476333) {
                  this.maxDrawOffsetX = var3 * -346591333;
               }

               var3 = this.objectTypes[var2 + 1];
               if(var3 < this.drawOffsetY * -1700837237) {
                  this.drawOffsetY = var3 * -854008029;
               } else if(var3 > this.maxDrawOffsetY * -1156012941) {
                  this.maxDrawOffsetY = var3 * 48799931;
               }
            }

         }
      } catch (RuntimeException var4) {
         throw ErrorWrapper.wrap(var4, "hm.ai()");
      }
   }

   /**
    * Chooses the large sprite when var1 is true and the small one otherwise.
    */
   public Frame2 getIconSprite(boolean var1) {
      return this.loadSprite(var1?1034414593 * this.largeSpriteId:-212662327 * this.smallSpriteId, (byte) -82);
   }

   public Frame2 getSpriteWithId(boolean var1, int var2) {
      try {
         if (var1 && var2 >= 608487238) {
            throw new IllegalStateException();
         }

         return this.loadSprite(var1?1034414593 * this.largeSpriteId:this.smallSpriteId * -212662327, (byte) 88);
      } catch (RuntimeException var4) {
         throw ErrorWrapper.wrap(var4, "hm.al()");
      }
   }

   /**
    * A negative id means no sprite and returns null. Only successful loads are cached, so a sprite
    * missing from the archive is looked up again on every call. Passing var2 == 16 throws.
    */
   Frame2 loadSprite(int var1, byte var2) {
      try {
         if(var1 >= 0) {
            Frame2 var3 = (Frame2)LruCache.get(spriteCache, (long)var1);
            if(var3 != null) {
               if (var2 == 16) {
                  throw new IllegalStateException();
               }

               return var3;
            } else {
               var3 = IntHashIndex.loadCachedWidget(spriteArchive, var1, 0, (byte) 17);
               if(var3 != null) {
                  if (var2 == 16) {
                     throw new IllegalStateException();
                  }

                  // Caching after the load means later calls for this id skip the archive read,
                  // for as long as the entry stays in the 256-entry cache.
                  spriteCache.put(var3, (long)var1);
               }

               return var3;
            }
         } else {
            if (var2 == 16) {
               throw new IllegalStateException();
            }

            return null;
         }
      } catch (RuntimeException var5) {
         throw ErrorWrapper.wrap(var5, "hm.ac()");
      }
   }

   public static Frame2 getSprite(MapElementDefinition var0, int var1) {
      if(var0 == null) {
         return var0.fetchSprite(var1);
      } else if(var1 < 0) {
         return null;
      } else {
         Frame2 var3 = (Frame2)LruCache.get(spriteCache, (long)var1);
         if(var3 != null) {
            return var3;
         } else {
            var3 = IntHashIndex.loadCachedWidget(spriteArchive, var1, 0, (byte) 64);
            if(var3 != null) {
               spriteCache.put(var3, (long)var1);
            }

            return var3;
         }
      }
   }

   /**
    * Same lookup as loadSprite, without the guard byte: negative ids give null, hits come from
    * spriteCache, misses load from spriteArchive and are cached only when found.
    */
   Frame2 getOverlaySprite(int var1) {
      if(var1 < 0) {
         return null;
      } else {
         Frame2 var2 = (Frame2)LruCache.get(spriteCache, (long)var1);
         if(var2 != null) {
            return var2;
         } else {
            var2 = IntHashIndex.loadCachedWidget(spriteArchive, var1, 0, (byte) 75);
            if(var2 != null) {
               spriteCache.put(var2, (long)var1);
            }

            return var2;
         }
      }
   }

   Frame2 fetchSprite(int var1) {
      if(var1 < 0) {
         return null;
      } else {
         Frame2 var2 = (Frame2)LruCache.get(spriteCache, (long)var1);
         if(var2 != null) {
            return var2;
         } else {
            var2 = IntHashIndex.loadCachedWidget(spriteArchive, var1, 0, (byte) 64);
            if(var2 != null) {
               spriteCache.put(var2, (long)var1);
            }

            return var2;
         }
      }
   }

   Frame2 findSprite(int var1) {
      if(var1 < 0) {
         return null;
      } else {
         Frame2 var2 = (Frame2)LruCache.get(spriteCache, (long)var1);
         if(var2 != null) {
            return var2;
         } else {
            var2 = IntHashIndex.loadCachedWidget(spriteArchive, var1, 0, (byte) 50);
            if(var2 != null) {
               spriteCache.put(var2, (long)var1);
            }

            return var2;
         }
      }
   }

   public int getIdentifier(byte var1) {
      int var2;
      try {
         var2 = this.id;
      } catch (RuntimeException var3) {
         throw ErrorWrapper.wrap(var3, "hm.aa()");
      }

      return var2 * -1215653805;
   }

   public int getId() {
      return this.id * -1215653805;
   }

   public int getEncodedId() {
      return this.id * -1215653805;
   }

   public int getDefinitionId() {
      return this.id * -1215653805;
   }

   public static void retryConnection(GameClient var0) {
      if(var0 == null) {
         var0.runLoopC();
         return;
      }

      // Only the current client that has not been stopped is restarted. The retry time is recorded
      // first, and the calling thread then blocks for 5000 ms before the restart.
      if(GameClient.activeInstance == var0 && !GameClient.shuttingDown) {
         GameClient.stopTime = ClientUtils3.syncedTimeMillis((byte) -120) * 963496671287804039L;
         RowComparator.advance(5000L);
         var0.shutdown((byte) -5);
      }

   }

   static final void drawMapElement(int var0, int var1, int var2, int var3, Frame2 var4, RangeMap var5, int var6) {
      // var7 is the squared distance of the offset (var2, var3), compared against squares to avoid
      // a square root. 4225 is 65 squared and 90000 is 300 squared.
      int var7 = var2 * var2 + var3 * var3;
      try {
         if(var7 > 4225) {
            if (var6 == -1745922178) {
               throw new IllegalStateException();
            }

            // Far elements get a rotated arrow at the map edge instead of their icon.
            if(var7 < 90000) {
               // The angle is masked to 0 to 2047 to index the sin and cos tables. The products
               // are shifted right by 16, so the table values act as 16-bit fixed point.
               int var8 = client.minimapAngle * -822079937 & 2047;
               int var9 = Rasterizer2.sinTable[var8];
               int var10 = Rasterizer2.cosTable[var8];
               int var11 = var10 * var2 + var9 * var3 >> 16;
               int var12 = var10 * var3 - var9 * var2 >> 16;
               double var13 = Math.atan2((double)var11, (double)var12);
               // The arrow sits on a circle 25 pixels inside half the map width. Width 200 gives a
               // radius of 75, and the 10-pixel shifts centre the 20x20 arrow on that point.
               int var15 = var5.originX * 1125397623 / 2 - 25;
               int var16 = (int)(Math.sin(var13) * (double)var15);
               int var17 = (int)(Math.cos(var13) * (double)var15);
               RestClient.mapArrow.drawRotated(var5.originX * 1125397623 / 2 + var0 + var16 - 10, var5.originY * 2137417273 / 2 + var1 - 10 - var17 - 10, 20, 20, 15, 15, var13, 256);
               return;
            }
         }

         // Reached for squared distances up to 4225 and from 90000 upward. Only the band in
         // between draws the arrow.
         RenderUtils.drawRotatedSprite(var0, var1, var2, var3, var4, var5, 1810725205);
      } catch (RuntimeException var18) {
         throw ErrorWrapper.wrap(var18, "hm.nf()");
      }

   }

   public SpritePixels getMapIcon(boolean var1) {
      return this.getMapIconSprite(var1);
   }

   // Mixes two RGB colours; var3 is the weight of var2 out of 256.
   public static int blendColours(ColourContext var0, int var1, int var2, int var3) {
      if (var0 == null) {
         var0.initInstance(var1);
      }

      // Red and blue are weighted together under mask 16711935 and green alone under 65280, so
      // each needs one multiply per input. Blending 0xFF0000 with 0x0000FF at weight 128 gives
      // 0x7F007F; weight 0 returns var1's colour bits.
      int var4 = 256 - var3;
      return ((var1 & 16711935) * var4 + (var2 & 16711935) * var3 & -16711936) + ((var1 & '\uff00') * var4 + (var2 & '\uff00') * var3 & 16711680) >> 8;
   }

   public Frame2 getMapIconSprite(boolean var1) {
      return this.getSpriteWithId(var1, -65145515);
   }

   public int getCategory() {
      return this.category * -1829003601;
   }
}
