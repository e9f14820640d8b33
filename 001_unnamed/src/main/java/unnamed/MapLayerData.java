/*
 * Decodes a map layer's header and its 64 by 64 tile grid from a PacketBuffer2, and identifies a
 * layer by its levelCount and originY pair. The header readers fill the fields that readLocations
 * and decodeLandscape depend on: sizeZ sets how many levels of tile arrays are allocated, and
 * levelCount and originY must match the two bytes that come before the tile data. Every field is
 * stored multiplied by one constant and multiplied by a second constant when read, so each store
 * and load of a field must use that field's own pair. equals, hashCode and the key helpers all
 * rest on the same two fields.
 */
package unnamed;

public class MapLayerData extends MapRegion2 {

   public static final int MAX_LAYER_INDEX = 29;
   static int loginContentX;
   static int cameraSpeedFactor;


   MapLayerData() {
   }

   /**
    * For a non-null layer, reads the header with the same layout and checks as readFields: a
    * leading byte that must equal Base37Codec.ZERO's value, then originX and sizeZ as unsigned
    * bytes, then leanBaseZ, sizeX, levelCount and originY as unsigned shorts, then the two map
    * keys as unsigned smarts.
    */
   public static void readFrom(MapLayerData layer, PacketBuffer2 buffer) {
      if(layer != null) {
         // A wrong leading byte throws before any field is written, so the layer keeps its earlier
         // values.
         if(PacketBuffer2.readUnsignedByte(buffer, (byte)108) != Base37Codec.ZERO.value * -1167897365) {
            throw new IllegalStateException("");
         } else {
            layer.originX = PacketBuffer2.readUnsignedByte(buffer, (byte)-74) * -480931281;
            layer.sizeZ = PacketBuffer2.readUnsignedByte(buffer, (byte)-4) * -374304901;
            layer.leanBaseZ = buffer.readUnsignedShort(870543099) * 135645033;
            layer.sizeX = buffer.readUnsignedShort(-2073931966) * 909481801;
            layer.levelCount = buffer.readUnsignedShort(-1607016104) * 1566481031;
            layer.originY = buffer.readUnsignedShort(-1536847457) * -1996904409;
            layer.mapArchiveKey = buffer.readUnsignedSmart(-2070005221) * -1934413651;
            layer.mapFileKey = buffer.readUnsignedSmart(-2070005221) * -716437233;
         }
      } else {
         layer.readLocations(buffer);
      }
   }

   /**
    * Instance form of readFrom's header decode. It has to run before readLocations, which
    * allocates its arrays from sizeZ and checks the tile data's header against the levelCount and
    * originY set here.
    */
   void readFields(PacketBuffer2 buffer) {
      if(PacketBuffer2.readUnsignedByte(buffer, (byte)63) != Base37Codec.ZERO.value * -1167897365) {
         throw new IllegalStateException("");
      } else {
         this.originX = PacketBuffer2.readUnsignedByte(buffer, (byte)110) * -480931281;
         this.sizeZ = PacketBuffer2.readUnsignedByte(buffer, (byte)-93) * -374304901;
         this.leanBaseZ = buffer.readUnsignedShort(-1671272724) * 135645033;
         this.sizeX = buffer.readUnsignedShort(-1367046894) * 909481801;
         this.levelCount = buffer.readUnsignedShort(877257796) * 1566481031;
         this.originY = buffer.readUnsignedShort(1720161265) * -1996904409;
         this.mapArchiveKey = buffer.readUnsignedSmart(-2070005221) * -1934413651;
         this.mapFileKey = buffer.readUnsignedSmart(-2070005221) * -716437233;
      }
   }

   /**
    * Same byte layout and leading-byte check as readFields.
    */
   void readFieldsV2(PacketBuffer2 buffer) {
      if(PacketBuffer2.readUnsignedByte(buffer, (byte)-53) != Base37Codec.ZERO.value * -1167897365) {
         throw new IllegalStateException("");
      } else {
         this.originX = PacketBuffer2.readUnsignedByte(buffer, (byte)36) * -480931281;
         this.sizeZ = PacketBuffer2.readUnsignedByte(buffer, (byte)19) * -374304901;
         this.leanBaseZ = buffer.readUnsignedShort(-71016056) * 135645033;
         this.sizeX = buffer.readUnsignedShort(-1217913871) * 909481801;
         this.levelCount = buffer.readUnsignedShort(1533695808) * 1566481031;
         this.originY = buffer.readUnsignedShort(-710572825) * -1996904409;
         this.mapArchiveKey = buffer.readUnsignedSmart(-2070005221) * -1934413651;
         this.mapFileKey = buffer.readUnsignedSmart(-2070005221) * -716437233;
      }
   }

   void readFieldsV3(PacketBuffer2 buffer) {
      if(PacketBuffer2.readUnsignedByte(buffer, (byte)101) != Base37Codec.ZERO.value * -1167897365) {
         throw new IllegalStateException("");
      } else {
         this.originX = PacketBuffer2.readUnsignedByte(buffer, (byte)-38) * -480931281;
         this.sizeZ = PacketBuffer2.readUnsignedByte(buffer, (byte)-51) * -374304901;
         this.leanBaseZ = buffer.readUnsignedShort(-1616034780) * 135645033;
         this.sizeX = buffer.readUnsignedShort(-1546450512) * 909481801;
         this.levelCount = buffer.readUnsignedShort(-1115589146) * 1566481031;
         this.originY = buffer.readUnsignedShort(1832252412) * -1996904409;
         this.mapArchiveKey = buffer.readUnsignedSmart(-2070005221) * -1934413651;
         this.mapFileKey = buffer.readUnsignedSmart(-2070005221) * -716437233;
      }
   }

   /**
    * Header reader that accepts a wrong leading byte: with a nonzero check it returns without
    * touching any field, and it throws only when check is 0. Exceptions raised while reading are
    * rewrapped by ErrorWrapper with this method's tag.
    */
   void readFieldsOptional(PacketBuffer2 buffer, byte check) {
      try {
         if(PacketBuffer2.readUnsignedByte(buffer, (byte)112) != Base37Codec.ZERO.value * -1167897365) {
            if(check != 0) {
               return;
            }

            throw new IllegalStateException("");
         }

         this.originX = PacketBuffer2.readUnsignedByte(buffer, (byte)20) * -480931281;
         this.sizeZ = PacketBuffer2.readUnsignedByte(buffer, (byte)94) * -374304901;
         this.leanBaseZ = buffer.readUnsignedShort(-1039267982) * 135645033;
         this.sizeX = buffer.readUnsignedShort(-773428747) * 909481801;
         this.levelCount = buffer.readUnsignedShort(-152698162) * 1566481031;
         this.originY = buffer.readUnsignedShort(-14267662) * -1996904409;
         this.mapArchiveKey = buffer.readUnsignedSmart(-2070005221) * -1934413651;
         this.mapFileKey = buffer.readUnsignedSmart(-2070005221) * -716437233;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "kl.ap(" + ')');
      }
   }

   @Override
   void readLocations(PacketBuffer2 buffer) {
      // Caps the level count at 4 before allocating, so a header with sizeZ 6 gives four levels.
      // The capped value is stored again with sizeZ's own store multiplier, so later reads still
      // decode it.
      this.sizeZ = Math.min(this.sizeZ * 613742515, 4) * -374304901;
      // Underlay ids get a single level, while overlays, shapes, rotations and locations get one
      // level per capped sizeZ. All allocation happens before the header check, so a failed read
      // still leaves the old grids replaced.
      this.underlayIds = new short[1][64][64];
      this.overlayIds = new short[this.sizeZ * 613742515][64][64];
      this.overlayShapes = new byte[this.sizeZ * 613742515][64][64];
      this.overlayRotations = new byte[this.sizeZ * 613742515][64][64];
      this.locations = new SceneCoordinates[this.sizeZ * 613742515][64][64][];
      // The tile data starts with a marker byte equal to Flags2.NONE's value, followed by
      // levelCount and originY as single bytes; a mismatch with any of them throws.
      if(PacketBuffer2.readUnsignedByte(buffer, (byte)-78) != Flags2.NONE.value * 2081964645) {
         throw new IllegalStateException("");
      } else {
         int readLevel = PacketBuffer2.readUnsignedByte(buffer, (byte)7);
         int readOriginY = PacketBuffer2.readUnsignedByte(buffer, (byte)8);
         if(readLevel == this.levelCount * -2064708809 && this.originY * 1038960535 == readOriginY) {
            // Tiles are decoded with tileX in the outer loop and tileY in the inner loop, so the
            // 4096 tile records in the buffer must follow that order.
            for(int tileX = 0; tileX < 64; ++tileX) {
               for(int tileY = 0; tileY < 64; ++tileY) {
                  this.decodeTileWithFlags(tileX, tileY, buffer, 2021898088);
               }
            }

         } else {
            throw new IllegalStateException("");
         }
      }
   }

   /**
    * Same allocation and header checks as readLocations, but the decode finishes only when check
    * is below -1261094294. Any other check value throws once the marker byte and levelCount agree,
    * and a mismatch throws in either case. Failures are rewrapped by ErrorWrapper with this
    * method's tag.
    */
   @Override
   void decodeLandscape(PacketBuffer2 buffer, int check) {
      try {
      	this.sizeZ = Math.min(this.sizeZ * 613742515, 4) * -374304901;
      	this.underlayIds = new short[1][64][64];
      	this.overlayIds = new short[this.sizeZ * 613742515][64][64];
      	this.overlayShapes = new byte[this.sizeZ * 613742515][64][64];
      	this.overlayRotations = new byte[this.sizeZ * 613742515][64][64];
      	this.locations = new SceneCoordinates[this.sizeZ * 613742515][64][64][];
      	if(PacketBuffer2.readUnsignedByte(buffer, (byte)-6) != Flags2.NONE.value * 2081964645) {
         	if(check >= -1261094294) {
            	throw new IllegalStateException();
         	} else {
            	throw new IllegalStateException("");
         	}
      	} else {
         	int readLevel = PacketBuffer2.readUnsignedByte(buffer, (byte)71);
         	int readOriginY = PacketBuffer2.readUnsignedByte(buffer, (byte)-102);
         	if(readLevel == this.levelCount * -2064708809) {
            	if(check >= -1261094294) {
               		throw new IllegalStateException();
            	}

            if(this.originY * 1038960535 == readOriginY) {
               for(int tileX = 0; tileX < 64 && check < -1261094294; ++tileX) {
                  for(int tileY = 0; tileY < 64; ++tileY) {
                     if(check >= -1261094294) {
                        throw new IllegalStateException();
                     }

                     this.decodeTileWithFlags(tileX, tileY, buffer, 1044847370);
                  }
               }

               return;
            }

            if(check >= -1261094294) {
               throw new IllegalStateException();
            }
         	}

         	throw new IllegalStateException("");
      	}
      } catch (RuntimeException e) {
      	throw ErrorWrapper.wrap(e, "kl.aj(" + ')');
      }
   }

   /**
    * Two layers are equal exactly when their decoded levelCount and originY match; other header
    * fields and tile contents are ignored. This keeps equals consistent with hashCode.
    */
   @Override
   public boolean equals(Object other) {
      try {
         if(!(other instanceof MapLayerData)) {
            return false;
         } else {
            MapLayerData layer = (MapLayerData)other;
            return this.levelCount * -2064708809 != layer.levelCount * -2064708809?false:this.originY * 1038960535 == layer.originY * 1038960535;
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "kl.equals(" + ')');
      }
   }

   /**
    * Same comparison as equals without the error wrapping; sameTileKeyStrict below is identical.
    */
   public boolean sameTileKey(Object other) {
      if(!(other instanceof MapLayerData)) {
         return false;
      } else {
         MapLayerData layer = (MapLayerData)other;
         return this.levelCount * -2064708809 != layer.levelCount * -2064708809?false:this.originY * 1038960535 == layer.originY * 1038960535;
      }
   }

   public boolean sameTileKeyStrict(Object other) {
      if(!(other instanceof MapLayerData)) {
         return false;
      } else {
         MapLayerData layer = (MapLayerData)other;
         return this.levelCount * -2064708809 != layer.levelCount * -2064708809?false:this.originY * 1038960535 == layer.originY * 1038960535;
      }
   }

   /**
    * Decodes the priority that parseScene stores multiplied by 1129763915.
    */
   public static int getPriority(ResourceData resource) {
      return resource.priority * 393041251;
   }

   /**
    * Puts levelCount in the low bits and originY shifted left by 8. The shift binds tighter than
    * OR, so levelCount 3 and originY 5 give 3 | 1280 = 1283. A levelCount above 255 overlaps
    * originY's bits.
    */
   public int packedKey() {
      return this.levelCount * -2064708809 | this.originY * 1038960535 << 8;
   }

   public int packedKeyAlt() {
      return this.levelCount * -2064708809 | this.originY * 1038960535 << 8;
   }

   /**
    * Uses the same packing as packedKey, so layers that are equal under equals get the same hash.
    */
   @Override
   public int hashCode() {
      try {
         return this.levelCount * -2064708809 | this.originY * 1038960535 << 8;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "kl.hashCode(" + ')');
      }
   }

   static boolean isNonZero(int value, short check) {
      return value != 0;
   }
}
