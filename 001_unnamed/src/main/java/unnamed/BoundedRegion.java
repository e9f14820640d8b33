/*
 * Describes a region that maps points lying in one block of 64 units at (chunkX, chunkY) onto the
 * block at (originX, originY), with x limited to the half-open range that starts at baseX and
 * spans sizeX. A PacketBuffer2 read fills all six int fields and then calls the onLoaded hook, so
 * every query depends on one of those reads having run first. The containment tests shift y and z
 * right by 6 and compare the results with the stored block coordinates. The getRegion-style
 * methods shift y and z by an offset built from the chunk and origin fields. The findNode-style
 * methods apply the opposite offset and return a Tile2. The layer methods widen a WorldMapArea's
 * chunk bounds so they reach the origin values.
 */
package unnamed;

public class BoundedRegion implements RegionMap {

   static final int STATE_FLAG = 1;
   static Archive skeletonArchive;
   public static final int MAX_SIZE = 16384;
   static Sprite[] titleMuteSprites;
   static final int DEFAULT_SIZE = 334;
   /**
    * Each field is stored as a product with a fixed constant, and each use multiplies it by
    * another constant, so assign these fields only the way the buffer read methods below do.
    */
   int originY;
   int chunkY;
   int sizeX;
   int originX;
   int chunkX;
   int baseX;


   /**
    * Leaves every field at zero; one of the buffer read methods must run before the queries give
    * meaningful answers.
    */
   BoundedRegion() {}

   /**
    * Widens the area's bounds. A minimum that compares above the origin value is replaced by it,
    * and so is a maximum that compares below it. Bounds that already cover the origin are left as
    * they are.
    */
   @Override
   public void addLayer(WorldMapArea area) {
      if(area.minChunkX * 368158575 > this.originX * 1335755497) {
         area.minChunkX = this.originX * 1910640423;
      }

      if(area.maxChunkX * 693973791 < this.originX * 1335755497) {
         area.maxChunkX = this.originX * 1514688759;
      }

      if(area.minChunkY * 222590089 > this.originY * -565393837) {
         area.minChunkY = this.originY * 287401211;
      }

      if(area.maxChunkY * -407700871 < this.originY * -565393837) {
         area.maxChunkY = this.originY * -835365845;
      }

   }

   /**
    * Does the same bound widening as addLayer, step for step.
    */
   @Override
   public void removeLayer(WorldMapArea area) {
      if(area.minChunkX * 368158575 > this.originX * 1335755497) {
         area.minChunkX = this.originX * 1910640423;
      }

      if(area.maxChunkX * 693973791 < this.originX * 1335755497) {
         area.maxChunkX = this.originX * 1514688759;
      }

      if(area.minChunkY * 222590089 > this.originY * -565393837) {
         area.minChunkY = this.originY * 287401211;
      }

      if(area.maxChunkY * -407700871 < this.originY * -565393837) {
         area.maxChunkY = this.originY * -835365845;
      }

   }

   /**
    * Does the same bound widening as addLayer, step for step.
    */
   @Override
   public void detachLayer(WorldMapArea area) {
      if(area.minChunkX * 368158575 > this.originX * 1335755497) {
         area.minChunkX = this.originX * 1910640423;
      }

      if(area.maxChunkX * 693973791 < this.originX * 1335755497) {
         area.maxChunkX = this.originX * 1514688759;
      }

      if(area.minChunkY * 222590089 > this.originY * -565393837) {
         area.minChunkY = this.originY * 287401211;
      }

      if(area.maxChunkY * -407700871 < this.originY * -565393837) {
         area.maxChunkY = this.originY * -835365845;
      }

   }

   /**
    * Widens the bounds like addLayer, except when index equals -242504637. Then the first bound
    * that needs changing ends the call: an IllegalStateException for the two X bounds and the
    * maximum Y, but a plain return for the minimum Y. Later bounds stay untouched, and runtime
    * failures are rethrown through ErrorWrapper.wrap.
    */
   @Override
   public void setLayerIndex(WorldMapArea area, int index) {
      try {
         if(area.minChunkX * 368158575 > this.originX * 1335755497) {
            if(index == -242504637) {
               throw new IllegalStateException();
            }

            area.minChunkX = this.originX * 1910640423;
         }

         if(area.maxChunkX * 693973791 < this.originX * 1335755497) {
            if(index == -242504637) {
               throw new IllegalStateException();
            }

            area.maxChunkX = this.originX * 1514688759;
         }

         if(area.minChunkY * 222590089 > this.originY * -565393837) {
            if(index == -242504637) {
               return;
            }

            area.minChunkY = this.originY * 287401211;
         }

         if(area.maxChunkY * -407700871 < this.originY * -565393837) {
            if(index == -242504637) {
               throw new IllegalStateException();
            }

            area.maxChunkY = this.originY * -835365845;
         }

      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "lw.ap()");
      }
   }

   /**
    * Does the same bound widening as addLayer, step for step.
    */
   @Override
   public void clearLayer(WorldMapArea area) {
      if(area.minChunkX * 368158575 > this.originX * 1335755497) {
         area.minChunkX = this.originX * 1910640423;
      }

      if(area.maxChunkX * 693973791 < this.originX * 1335755497) {
         area.maxChunkX = this.originX * 1514688759;
      }

      if(area.minChunkY * 222590089 > this.originY * -565393837) {
         area.minChunkY = this.originY * 287401211;
      }

      if(area.maxChunkY * -407700871 < this.originY * -565393837) {
         area.maxChunkY = this.originY * -835365845;
      }

   }

   /**
    * True only when baseX <= x < baseX + sizeX and both y and z fall in the stored blocks of 64.
    * For example, with baseX 0 and sizeX 4, x = 4 fails, and y = 130 gives block 130 >> 6 = 2. The
    * arithmetic shift rounds negatives down, so y = -1 lands in block -1.
    */
   @Override
   public boolean canPlace(int x, int y, int z) {
      return x < this.baseX * 199885927 || x >= this.baseX * 199885927 + this.sizeX * -297089101?false:(y >> 6 != this.chunkX * -468947501?false:this.chunkY * 1020232931 == z >> 6);
   }

   /**
    * Runs the same test as canPlace.
    */
   @Override
   public boolean isBlocked(int x, int y, int z) {
      return x < this.baseX * 199885927 || x >= this.baseX * 199885927 + this.sizeX * -297089101?false:(y >> 6 != this.chunkX * -468947501?false:this.chunkY * 1020232931 == z >> 6);
   }

   /**
    * Runs the same containment test as canPlace, with a guard: on the paths where x is at least
    * baseX, a flags value of -1816016193 or more throws an IllegalStateException, which is then
    * wrapped. The callers in this class pass lower values such as -1844666015. An x below baseX
    * returns false before any flags check.
    */
   @Override
   public boolean testArea(int x, int y, int z, int flags) {
      try {
         if(x >= this.baseX * 199885927) {
            if(flags >= -1816016193) {
               throw new IllegalStateException();
            }

            if(x < this.baseX * 199885927 + this.sizeX * -297089101) {
               if(y >> 6 == this.chunkX * -468947501) {
                  if(flags >= -1816016193) {
                     throw new IllegalStateException();
                  }

                  if(this.chunkY * 1020232931 == z >> 6) {
                     if(flags >= -1816016193) {
                        throw new IllegalStateException();
                     }

                     return true;
                  }
               }

               return false;
            }

            if(flags >= -1816016193) {
               throw new IllegalStateException();
            }
         }

         return false;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "lw.aj()");
      }
   }

   /**
    * Runs the same test as canPlace.
    */
   @Override
   public boolean hasEntry(int x, int y, int z) {
      return x < this.baseX * 199885927 || x >= this.baseX * 199885927 + this.sizeX * -297089101?false:(y >> 6 != this.chunkX * -468947501?false:this.chunkY * 1020232931 == z >> 6);
   }

   /**
    * Checks only the origin block: x >> 6 and y >> 6 must equal the origin values, so any point in
    * that 64 by 64 block matches. The x range and the chunk fields play no part.
    */
   @Override
   public boolean isInside(int x, int y) {
      return this.originX * 1335755497 == x >> 6 && this.originY * -565393837 == y >> 6;
   }

   /**
    * Runs the same test as isInside, but the matching paths throw when flags is -987760494 or
    * less. findNode passes 1487230943 and lookupNode passes 181999220, both above that limit.
    */
   @Override
   public boolean checkBounds(int x, int y, int flags) {
      try {
         if(this.originX * 1335755497 == x >> 6) {
            if(flags <= -987760494) {
               throw new IllegalStateException();
            }

            if(this.originY * -565393837 == y >> 6) {
               if(flags <= -987760494) {
                  throw new IllegalStateException();
               }

               return true;
            }
         }

         return false;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "lw.an()");
      }
   }

   /**
    * Runs the same test as isInside.
    */
   @Override
   public boolean isVisible(int x, int y) {
      return this.originX * 1335755497 == x >> 6 && this.originY * -565393837 == y >> 6;
   }

   /**
    * Returns null when testArea fails. Otherwise it returns a two-element array of y and z, each
    * shifted by an offset built only from the chunk and origin fields; x is dropped. This offset
    * is the exact negation of the one that findNode and lookupNode add.
    */
   @Override
   public int[] getRegion(int x, int y, int z) {
      return !this.testArea(x, y, z, -1844666015)?null:new int[]{y + (this.originX * -410994112 - this.chunkX * 52131008), z + (this.originY * -1825467200 - this.chunkY * 870398144)};
   }

   /**
    * Performs the same mapping as getRegion; only the flags value handed to testArea differs.
    */
   @Override
   public int[] sampleGrid(int x, int y, int z, int flags) {
      try {
         return !this.testArea(x, y, z, -1976570259)?null:new int[]{y + (this.originX * -410994112 - this.chunkX * 52131008), z + (this.originY * -1825467200 - this.chunkY * 870398144)};
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "lw.ai()");
      }
   }

   /**
    * Performs the same mapping as getRegion.
    */
   @Override
   public int[] fetchRow(int x, int y, int z) {
      return !this.testArea(x, y, z, -1946081972)?null:new int[]{y + (this.originX * -410994112 - this.chunkX * 52131008), z + (this.originY * -1825467200 - this.chunkY * 870398144)};
   }

   /**
    * Performs the same mapping as getRegion.
    */
   @Override
   public int[] fetchColumn(int x, int y, int z) {
      return !this.testArea(x, y, z, -1919621284)?null:new int[]{y + (this.originX * -410994112 - this.chunkX * 52131008), z + (this.originY * -1825467200 - this.chunkY * 870398144)};
   }

   /**
    * Returns null when checkBounds fails, throwing first if flags is -1418465971 or less.
    * Otherwise it builds a Tile2 whose first value is baseX and whose other two are x and y
    * shifted by the offset opposite to getRegion's.
    */
   @Override
   public Tile2 findNode(int x, int y, int flags) {
      try {
         if(!this.checkBounds(x, y, 1487230943)) {
            if(flags <= -1418465971) {
               throw new IllegalStateException();
            }

            return null;
         }

         return new Tile2(this.baseX * 199885927, this.chunkX * 52131008 - this.originX * -410994112 + x, y + (this.chunkY * 870398144 - this.originY * -1825467200)
    );
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "lw.al()");
      }
   }

   /**
    * Does the same as findNode, without the flags guard.
    */
   @Override
   public Tile2 lookupNode(int x, int y) {
      return !this.checkBounds(x, y, 181999220)?null:new Tile2(this.baseX * 199885927, this.chunkX * 52131008 - this.originX * -410994112 + x, y + (this.chunkY * 870398144 - this.originY * -1825467200)
    );
   }

   /**
    * Reads a fixed layout: unsigned bytes for baseX and sizeX, then unsigned shorts for chunkX,
    * chunkY, originX and originY. Reordering the reads would assign later values to the wrong
    * fields. onLoaded runs only after all six fields are set.
    */
   @Override
   public void addWidget(PacketBuffer2 buffer) {
      this.baseX = PacketBuffer2.readUnsignedByte(buffer, (byte) -36) * 1011537751;
      this.sizeX = PacketBuffer2.readUnsignedByte(buffer, (byte) -15) * 1121927035;
      this.chunkX = buffer.readUnsignedShort(1890846657) * -1988136357;
      this.chunkY = buffer.readUnsignedShort(565864331) * 857333963;
      this.originX = buffer.readUnsignedShort(1310880912) * -1308035751;
      this.originY = buffer.readUnsignedShort(-190661292) * 2122018267;
      this.onLoaded(612323066);
   }

   /**
    * Uses the same read sequence as addWidget, with failures rethrown through ErrorWrapper.wrap.
    */
   @Override
   public void insertWidget(PacketBuffer2 buffer,int index) {
      try {
         this.baseX = PacketBuffer2.readUnsignedByte(buffer, (byte) 83) * 1011537751;
         this.sizeX = PacketBuffer2.readUnsignedByte(buffer, (byte) -49) * 1121927035;
         this.chunkX = buffer.readUnsignedShort(-1692353758) * -1988136357;
         this.chunkY = buffer.readUnsignedShort(-510728357) * 857333963;
         this.originX = buffer.readUnsignedShort(1877896347) * -1308035751;
         this.originY = buffer.readUnsignedShort(417567031) * 2122018267;
         this.onLoaded(1271030023);
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "lw.ac()");
      }
   }

   /**
    * Uses the same read sequence as addWidget.
    */
   @Override
   public void removeWidget(PacketBuffer2 buffer) {
      this.baseX = PacketBuffer2.readUnsignedByte(buffer, (byte) 20) * 1011537751;
      this.sizeX = PacketBuffer2.readUnsignedByte(buffer, (byte) 19) * 1121927035;
      this.chunkX = buffer.readUnsignedShort(1011818547) * -1988136357;
      this.chunkY = buffer.readUnsignedShort(1869922284) * 857333963;
      this.originX = buffer.readUnsignedShort(1010112632) * -1308035751;
      this.originY = buffer.readUnsignedShort(462252333) * 2122018267;
      this.onLoaded(1247302219);
   }

   /**
    * Uses the same read sequence as addWidget.
    */
   @Override
   public void dropWidget(PacketBuffer2 buffer) {
      this.baseX = PacketBuffer2.readUnsignedByte(buffer, (byte) -2) * 1011537751;
      this.sizeX = PacketBuffer2.readUnsignedByte(buffer, (byte) 49) * 1121927035;
      this.chunkX = buffer.readUnsignedShort(564960536) * -1988136357;
      this.chunkY = buffer.readUnsignedShort(481605235) * 857333963;
      this.originX = buffer.readUnsignedShort(1025994585) * -1308035751;
      this.originY = buffer.readUnsignedShort(309847843) * 2122018267;
      this.onLoaded(-881189131);
   }

   /**
    * Uses the same read sequence as addWidget.
    */
   @Override
   public void releaseWidget(PacketBuffer2 buffer) {
      this.baseX = PacketBuffer2.readUnsignedByte(buffer, (byte) -48) * 1011537751;
      this.sizeX = PacketBuffer2.readUnsignedByte(buffer, (byte) -61) * 1121927035;
      this.chunkX = buffer.readUnsignedShort(1528710236) * -1988136357;
      this.chunkY = buffer.readUnsignedShort(1117068299) * 857333963;
      this.originX = buffer.readUnsignedShort(1226011519) * -1308035751;
      this.originY = buffer.readUnsignedShort(-1532773743) * 2122018267;
      this.onLoaded(-1151777350);
   }

   /**
    * Calls onReset only for a non-null region; a null argument does nothing.
    */
   public static void resetIfNull(BoundedRegion region) {
      if(region != null) {
         region.onReset();
      }

   }

   /**
    * These hooks do nothing here. onLoaded follows every buffer read, and onReset is called from
    * resetIfNull. They are not private, so a subclass in this package can override them.
    */
   void onLoaded(int value) {}

   void onReset() {}

   void onClose() {}
}
