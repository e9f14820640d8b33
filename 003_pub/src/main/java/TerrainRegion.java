/*
 * Keeps the per-tile terrain data for one block: underlay and overlay ids, overlay shapes and
 * rotations, and lists of packed locations, each indexed as [layer][x][y]. The load methods fetch
 * a byte array from an Archive2 using the two file key fields and pass it to the subclass's
 * decodeTile. Only after that call returns do they set both loaded and ready, and they skip the
 * fetch when hasLoaded already reports both flags. Each per-tile reader takes one flag byte from a
 * Buffer2 and calls readUnderlay when the low bit is set, or readOverlay otherwise, so the buffer
 * must be positioned at that tile's flag byte. The clearing methods drop every array and reset
 * both flags, so the next load fetches the file again.
 */
import java.util.LinkedList;

public abstract class TerrainRegion {
   /**
    * Bit tested in the tile flag byte: when it is set, the short readers read an overlay id for
    * layer 0 before the underlay id. readUnderlay and readOverlay test the same bit as the literal
    * 2.
    */
   public static final int OVERLAY_FLAG = 2;
   int width;
   int height;
   /**
    * Filled at index [layer][x][y]. The short-form readers write only layer 0, while readOverlay
    * writes as many layers as the count byte it reads.
    */
   short[][][] overlayIds;
   int originX;
   int originY;
   /**
    * Each entry comes from the high six bits of one packed byte that readOverlay reads; the low
    * two bits of the same byte go to overlayRotations.
    */
   byte[][][] overlayShapes;
   short[][][] underlayIds;
   int plane;
   int planeSize;
   /**
    * For each layer and tile, holds the PackedLocation array built by readOverlay, or null where
    * no list was read.
    */
   PackedLocation[][][][] locations;
   byte[][][] overlayRotations;
   /**
    * Both key fields are multiplied by fixed constants before Archive2.getFile receives them, so
    * changing either value selects a different file.
    */
   int fileKeyA = 1934413651;
   int fileKeyB = 716437233;
   /**
    * The loaders set loaded and ready together, and every clearing method resets both of them, so
    * the two flags only go true as a pair.
    */
   boolean loaded = false;
   boolean ready = false;

   /**
    * No method in this class calls decodeHeader; only decodeTile is invoked, once per successful
    * fetch, with the whole file buffer.
    */
   abstract void decodeHeader(final Buffer2 var1);

   abstract void decodeTile(final Buffer2 var1, int var2);

   TerrainRegion() {
      new LinkedList<>();
   }

   /**
    * Ignores its argument and returns originY times a fixed multiplier. getBaseY and getAnchorY
    * compute the same value.
    */
   int getOriginY(int var1) {
      try {
         return this.originY * 1038960535;
      } catch (RuntimeException var3) {
         throw ExceptionWrapper.wrap(var3, "lq.ab(" + ')');
      }
   }

   /**
    * The byte argument is ignored. This does the same work as clear, clearCache, discard and
    * unload.
    */
   void reset(byte var1) {
      try {
         this.underlayIds = null;
         this.overlayIds = null;
         this.overlayShapes = null;
         this.overlayRotations = null;
         this.locations = null;
         this.loaded = false;
         this.ready = false;
      } catch (RuntimeException var3) {
         throw ExceptionWrapper.wrap(var3, "lq.ae(" + ')');
      }
   }

   /**
    * Reads one short, the underlay id, or two shorts when bit 2 of var4 is set: first the overlay
    * id for layer 0, then the underlay id. Each call in these files passes a negative var5, so the
    * early return and the throw never run. Reading an unsigned 65535 and casting it to short
    * stores -1.
    */
   void readUnderlay(int var1, int var2, Buffer2 var3, int var4, byte var5) {
      boolean var6;
      if ((var4 & 2) != 0) {
         if (var5 >= 1) {
            return;
         }

         var6 = true;
      } else {
         var6 = false;
      }

      try {
         if (var6) {
            if (var5 >= 1) {
               throw new IllegalStateException();
            }

            this.overlayIds[0][var1][var2] = (short)var3.readUnsignedShort(-466947646);
         }

         // The underlay id comes after the optional overlay id in the stream. Reading them in the
         // other order would swap the two values.
         this.underlayIds[0][var1][var2] = (short)var3.readUnsignedShort(-998995803);
      } catch (RuntimeException var7) {
         throw ExceptionWrapper.wrap(var7, "lq.ao(" + ')');
      }
   }

   /**
    * isComplete and isFullyLoaded return the same conjunction of the two flags.
    */
   boolean isLoaded() {
      return this.loaded && this.ready;
   }

   /**
    * Stream layout: one underlay short. If bit 2 is set, a count byte follows, then per layer an
    * overlay id short and, only when that id is nonzero, a packed shape and rotation byte. If bit
    * 4 is set, location lists follow for ((flag & 24) >> 3) + 1 layers. Example: flag 28 has bit 2
    * clear and bit 4 set, and (28 & 24) >> 3 = 3, so it reads lists for 4 layers. No call in these
    * files passes var5 = 14, so the checks on 14 never trigger.
    */
   void readOverlay(int var1, int var2, Buffer2 var3, int var4, byte var5) {
      boolean var6 = true;
      // The layer count comes from bits 3 and 4, so it always falls between 1 and 4.
      int var7 = ((var4 & 24) >> 3) + 1;
      int var8 = var4 & 2;

      try {
         boolean var9;
         if (var8 != 0) {
            if (var5 == 14) {
               throw new IllegalStateException();
            }

            var9 = true;
         } else {
            var9 = false;
         }

         if ((var4 & 4) == 0) {
            var6 = false;
         }

         this.underlayIds[0][var1][var2] = (short)var3.readUnsignedShort(1368120173);
         if (var9) {
            if (var5 == 14) {
               return;
            }

            // This count is not checked against the array bounds. A count larger than the first
            // dimension of overlayIds throws ArrayIndexOutOfBoundsException, which the catch below
            // wraps.
            int var10 = Buffer2.readUnsignedByte(var3, (byte)-3);

            for (int var11 = 0; var11 < var10; ++var11) {
               if (var5 == 14) {
                  return;
               }

               int var12 = var3.readUnsignedShort(-1525616430);
               // An id of zero means the layer has no overlay, and no shape byte follows it, so
               // the next read belongs to the next layer.
               if (var12 != 0) {
                  if (var5 == 14) {
                     throw new IllegalStateException();
                  }

                  this.overlayIds[var11][var1][var2] = (short)var12;
                  int var13 = Buffer2.readUnsignedByte(var3, (byte)51);
                  // Example: a packed byte of 11 gives shape 11 >> 2 = 2 and rotation 11 & 3 = 3.
                  this.overlayShapes[var11][var1][var2] = (byte)(var13 >> 2);
                  this.overlayRotations[var11][var1][var2] = (byte)(var13 & 3);
               }
            }
         }

         if (var6) {
            for (int var15 = 0; var15 < var7; ++var15) {
               if (var5 == 14) {
                  throw new IllegalStateException();
               }

               int var16 = Buffer2.readUnsignedByte(var3, (byte)-1);
               // A zero count leaves this layer's list untouched and moves on to the next layer.
               if (var16 == 0) {
                  if (var5 == 14) {
                     return;
                  }
               } else {
                  // A fresh array replaces any list already stored for this tile and layer.
                  PackedLocation[] var19 = this.locations[var15][var1][var2] = new PackedLocation[var16];

                  for (int var20 = 0; var20 < var16; ++var20) {
                     if (var5 == 14) {
                        throw new IllegalStateException();
                     }

                     // Each location is a smart-encoded id followed by a byte that is split the
                     // same way as overlay bytes: the value >> 2 and the value & 3.
                     int var14 = var3.readUnsignedSmart(-2070005221);
                     int var17 = Buffer2.readUnsignedByte(var3, (byte)59);
                     var19[var20] = new PackedLocation(var14, var17 >> 2, var17 & 3);
                  }
               }
            }
         }

      } catch (RuntimeException var18) {
         throw ExceptionWrapper.wrap(var18, "lq.as(" + ')');
      }
   }

   /**
    * Returns without fetching if both flags are already set. When var2 is at most 686570814, it
    * throws if the block is already loaded, and it returns without decoding when the file is
    * found. A null file leaves both flags false, so a later call tries again.
    */
   void load(Archive2 var1, int var2) {
      try {
         if (this.hasLoaded(-800336208)) {
            if (var2 <= 686570814) {
               throw new IllegalStateException();
            }

            return;
         }

         final byte[] var3 = Archive2.getFile(var1, this.fileKeyA * -1602899163, this.fileKeyB * 1984284143, -138984167);
         if (var3 != null) {
            if (var2 <= 686570814) {
               return;
            }

            // Both flags are set only after decodeTile returns, so an exception during decoding
            // leaves the block marked as not loaded.
            this.decodeTile(new Buffer2(var3), -1467436394);
            this.loaded = true;
            this.ready = true;
         }
      } catch (RuntimeException var4) {
         throw ExceptionWrapper.wrap(var4, "lq.at(" + ')');
      }
   }

   /**
    * A flag byte of zero consumes nothing more from the buffer. When var4 is at most -1023999147,
    * any nonzero flag throws before any tile data is read.
    */
   void readTileData(int var1, int var2, Buffer2 var3, int var4) {
      try {
         int var5 = Buffer2.readUnsignedByte(var3, (byte)-82);
         if (var5 == 0) {
            if (var4 <= -1023999147) {
               throw new IllegalStateException();
            }

            return;
         }

         // the low bit selects the simple tile layout
         if ((var5 & 1) != 0) {
            if (var4 <= -1023999147) {
               throw new IllegalStateException();
            }

            this.readUnderlay(var1, var2, var3, var5, (byte)-81);
         } else {
            this.readOverlay(var1, var2, var3, var5, (byte)70);
         }
      } catch (RuntimeException var6) {
         throw ExceptionWrapper.wrap(var6, "lq.av(" + ')');
      }
   }

   /**
    * Returns true only when loaded and ready are both set. If loaded is set, var1 must be below
    * -345566220 or the method throws. Every caller in this file passes a value below that.
    */
   boolean hasLoaded(int var1) {
      try {
         if (this.loaded) {
            if (var1 >= -345566220) {
               throw new IllegalStateException();
            }

            if (!this.ready) {
               return false;
            }

            if (var1 >= -345566220) {
               throw new IllegalStateException();
            } else {
               return true;
            }
         } else {
            return false;
         }
      } catch (RuntimeException var3) {
         throw ExceptionWrapper.wrap(var3, "lq.aw(" + ')');
      }
   }

   /**
    * Returns originX times a fixed multiplier and ignores its argument. getBaseX returns the same
    * value.
    */
   int getOriginX(int var1) {
      try {
         return this.originX * 1038960535;
      } catch (RuntimeException var3) {
         throw ExceptionWrapper.wrap(var3, "lq.ab(" + ')');
      }
   }

   boolean isComplete() {
      return this.loaded && this.ready;
   }

   boolean isFullyLoaded() {
      return this.loaded && this.ready;
   }

   /**
    * getPlaneLevel and the static getPlane scale plane by the same multiplier.
    */
   int getPlaneNumber() {
      return this.plane * -2064708809;
   }

   /**
    * Reads the same layout as readUnderlay but takes no guard argument. readBlend, readLighting
    * and readTint have identical bodies.
    */
   void readShading(int var1, int var2, Buffer2 var3, int var4) {
      if ((var4 & OVERLAY_FLAG) != 0) {
         this.overlayIds[0][var1][var2] = (short)var3.readUnsignedShort(1483391847);
      }

      this.underlayIds[0][var1][var2] = (short)var3.readUnsignedShort(-1429392073);
   }

   void readBlend(int var1, int var2, Buffer2 var3, int var4) {
      if ((var4 & OVERLAY_FLAG) != 0) {
         this.overlayIds[0][var1][var2] = (short)var3.readUnsignedShort(1003593842);
      }

      this.underlayIds[0][var1][var2] = (short)var3.readUnsignedShort(-1640679207);
   }

   /**
    * Dropping the arrays and resetting the flags makes hasLoaded false, so the next load call
    * fetches and decodes again.
    */
   void clear() {
      this.underlayIds = null;
      this.overlayIds = null;
      this.overlayShapes = null;
      this.overlayRotations = null;
      this.locations = null;
      this.loaded = false;
      this.ready = false;
   }

   /**
    * Follows the same flag dispatch as readTileData without the guard parameter. readTileEntry,
    * readTileOptions and readTileInfo match it.
    */
   void readTileFlags(int var1, int var2, Buffer2 var3) {
      int var4 = Buffer2.readUnsignedByte(var3, (byte)47);
      if (var4 == 0) {
         return;
      }

      if ((var4 & 1) != 0) {
         this.readUnderlay(var1, var2, var3, var4, (byte)-117);
      } else {
         this.readOverlay(var1, var2, var3, var4, (byte)38);
      }
   }

   int getPlaneLevel() {
      return this.plane * -2064708809;
   }

   /**
    * Works like load without the var2 check. loadData and loadSection have the same body.
    */
   void loadArchive(Archive2 var1) {
      if (this.hasLoaded(-2036337774)) {
         return;
      }

      final byte[] var3 = Archive2.getFile(var1, this.fileKeyA * -1602899163, this.fileKeyB * 1984284143, -138984167);
      if (var3 != null) {
         this.decodeTile(new Buffer2(var3), -1475570442);
         this.loaded = true;
         this.ready = true;
      }

   }

   void readTileEntry(int var1, int var2, Buffer2 var3) {
      int var4 = Buffer2.readUnsignedByte(var3, (byte)23);
      if (var4 == 0) {
         return;
      }

      if ((var4 & 1) != 0) {
         this.readUnderlay(var1, var2, var3, var4, (byte)-42);
      } else {
         this.readOverlay(var1, var2, var3, var4, (byte)46);
      }

   }

   void loadData(Archive2 var1) {
      if (this.hasLoaded(-476076427)) {
         return;
      }

      final byte[] var3 = Archive2.getFile(var1, this.fileKeyA * -1602899163, this.fileKeyB * 1984284143, -138984167);
      if (var3 != null) {
         this.decodeTile(new Buffer2(var3), -2036103262);
         this.loaded = true;
         this.ready = true;
      }

   }

   void clearCache() {
      this.underlayIds = null;
      this.overlayIds = null;
      this.overlayShapes = null;
      this.overlayRotations = null;
      this.locations = null;
      this.loaded = false;
      this.ready = false;
   }

   void readLighting(int var1, int var2, Buffer2 var3, int var4) {
      if ((var4 & OVERLAY_FLAG) != 0) {
         this.overlayIds[0][var1][var2] = (short)var3.readUnsignedShort(1624974944);
      }

      this.underlayIds[0][var1][var2] = (short)var3.readUnsignedShort(-347986573);
   }

   void readTileOptions(int var1, int var2, Buffer2 var3) {
      int var4 = Buffer2.readUnsignedByte(var3, (byte)38);
      if (var4 == 0) {
         return;
      }

      if ((var4 & 1) != 0) {
         this.readUnderlay(var1, var2, var3, var4, (byte)-93);
      } else {
         this.readOverlay(var1, var2, var3, var4, (byte)69);
      }

   }

   void discard() {
      this.underlayIds = null;
      this.overlayIds = null;
      this.overlayShapes = null;
      this.overlayRotations = null;
      this.locations = null;
      this.loaded = false;
      this.ready = false;
   }

   int getBaseX() {
      return this.originX * 1038960535;
   }

   void readTint(int var1, int var2, Buffer2 var3, int var4) {
      if ((var4 & OVERLAY_FLAG) != 0) {
         this.overlayIds[0][var1][var2] = (short)var3.readUnsignedShort(542125174);
      }

      this.underlayIds[0][var1][var2] = (short)var3.readUnsignedShort(-878216688);
   }

   void unload() {
      this.underlayIds = null;
      this.overlayIds = null;
      this.overlayShapes = null;
      this.overlayRotations = null;
      this.locations = null;
      this.loaded = false;
      this.ready = false;
   }

   void readTileInfo(int var1, int var2, Buffer2 var3) {
      int var4 = Buffer2.readUnsignedByte(var3, (byte)82);
      if (var4 == 0) {
         return;
      }

      if ((var4 & 1) != 0) {
         this.readUnderlay(var1, var2, var3, var4, (byte)-121);
      } else {
         this.readOverlay(var1, var2, var3, var4, (byte)-13);
      }

   }

   void loadSection(Archive2 var1) {
      if (this.hasLoaded(-1514096742)) {
         return;
      }

      final byte[] var3 = Archive2.getFile(var1, this.fileKeyA * -1602899163, this.fileKeyB * 1984284143, -138984167);
      if (var3 != null) {
         this.decodeTile(new Buffer2(var3), -1855574882);
         this.loaded = true;
         this.ready = true;
      }

   }

   /**
    * Performs the same flag dispatch as the instance readers, applied to the region it is given.
    */
   static void readTile(TerrainRegion var0, int var1, int var2, Buffer2 var3) {
      // throws NullPointerException for a null region
      if (var0 == null) {
         var0.clear();
      }

      int var4 = Buffer2.readUnsignedByte(var3, (byte)-49);
      if (var4 == 0) {
         return;
      }

      if ((var4 & 1) != 0) {
         var0.readUnderlay(var1, var2, var3, var4, (byte)-121);
      } else {
         var0.readOverlay(var1, var2, var3, var4, (byte)-73);
      }

   }

   int getBaseY() {
      return this.originY * 1038960535;
   }

   int getAnchorY() {
      return this.originY * 1038960535;
   }

   /**
    * Returns the region's plane times the same multiplier that getPlaneNumber uses.
    */
   public static int getPlane(TerrainRegion var0, int var1) {
      // throws NullPointerException for a null region
      if (var0 == null) {
         var0.getOriginX(var1);
      }

      int var2;
      try {
         // The try block covers only the field read. The multiplication happens after it.
         var2 = var0.plane;
      } catch (RuntimeException var3) {
         throw ExceptionWrapper.wrap(var3, "lq.ax(" + ')');
      }

      return var2 * -2064708809;
   }
}
