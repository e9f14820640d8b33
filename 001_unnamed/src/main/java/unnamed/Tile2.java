/*
 * Represents a tile as plane, X and Y, each field held in an encoded form that is multiplied by a
 * fixed constant before any comparison or calculation. Coordinates pack into one int with the
 * plane at bit 28 and up, X in bits 14 to 27 and Y in bits 0 to 13, and -1 marks an unset tile.
 * The constructors and setPacked decode that layout, and the pack methods rebuild it. equals,
 * hashCode and toString all work on the decoded values. Static helpers pull fields out of packed
 * ints and scale values by powers of two.
 */
package unnamed;

public class Tile2 {
   public int plane;
   public int localX;
   public int localY;

   /**
    * Stores the same plane value as the packed -1 case and leaves X and Y at 0.
    */
   public Tile2() {
      this.plane = 831772521;
   }

   /**
    * Arguments are stored multiplied by per-field constants; every read in this class multiplies
    * by a second per-field constant first, so raw field values are not coordinates.
    */
   public Tile2(int plane, int localX, int localY) {
      this.plane = -831772521 * plane;
      this.localX = localX * 790976447;
      this.localY = localY * 66257915;
   }

   /**
    * Copies the encoded fields as they are, so no constant is applied.
    */
   public Tile2(Tile2 other) {
      this.plane = other.plane;
      this.localX = other.localX;
      this.localY = other.localY;
   }

   /**
    * Decodes the plane from bits 28 and 29, X from bits 14 to 27 and Y from bits 0 to 13;
    * (1<<28)|(3200<<14)|3200 gives plane 1, X 3200 and Y 3200.
    */
   public Tile2(int packed) {
      if (packed == -1) {
         this.plane = 831772521;
      } else {
         this.plane = (packed >> 28 & 3) * -831772521;
         this.localX = (packed >> 14 & 16383) * 790976447;
         this.localY = (packed & 16383) * 66257915;
      }
   }

   /**
    * Decodes like the int constructor but into an existing tile, and extra is ignored. On -1 only
    * the plane changes, so X and Y keep their earlier values.
    */
   public void setPacked(int packed, int extra) {
      try {
         if(-1 == packed) {
            this.plane = 831772521;
         } else {
            this.plane = (packed >> 28 & 3) * -831772521;
            this.localX = (packed >> 14 & 16383) * 790976447;
            this.localY = (packed & 16383) * 66257915;
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "np.ag()");
      }
   }

   /**
    * Gives the same result as pack, including its check rule for unset tiles.
    */
   public int packLocal(int check) {
      try {
         if(!this.isSet((byte) -13)) {
            if(check != 1719340139) {
               throw new IllegalStateException();
            } else {
               return -1;
            }
         } else {
            int plane = this.plane;
            return packCoords(719968039 * plane, this.localX * 1137350719, this.localY * -1165521101, 2097484421);
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "np.au()");
      }
   }

   /**
    * For an unset tile, -1 is returned only when check is 1719340139. Any other value throws
    * IllegalStateException, which ErrorWrapper wraps.
    */
   public int pack(int check) {
      try {
         if(!this.isSet((byte) -13)) {
            if(check != 1719340139) {
               throw new IllegalStateException();
            } else {
               return -1;
            }
         } else {
            return packCoords(this.plane * 719968039, this.localX * 1137350719, this.localY * -1165521101, 2097484421);
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "np.au()");
      }
   }

   /**
    * Returns -1 for an unset tile whatever the arguments, since the check passed to isSet is not
    * 1; packShort and packBits compute the same value.
    */
   public int packDefault() {
      if(!this.isSet((byte) 36)) {
         return -1;
      } else {
         return packCoords(719968039 * this.plane, this.localX * 1137350719, this.localY * -1165521101, -466869647);
      }
   }

   public int packShort() {
      return !this.isSet((byte) -5)?-1  : packCoords(this.plane * 719968039, 1137350719 * this.localX, -1165521101 * this.localY, -130429206);
   }

   public int packBits() {
      return !this.isSet((byte) -38)?-1 : packCoords(this.plane * 719968039, 1137350719 * this.localX, this.localY * -1165521101, 832349624);
   }

   /**
    * Packs X and Y shifted right by 13, that is the 8192-unit block, so X 16384 packs as 2. There
    * is no unset test, so an unset tile packs its decoded plane as it is.
    */
   public static int packOf(Tile2 tile, int check) {
      if(tile == null) {
         tile.packLocal(check);
      }

      try {
         return packCoords(tile.plane * 719968039, tile.localX * 1137350719 >> 13, tile.localY * -1165521101 >> 13, 568956670);
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "np.ar()");
      }
   }

   /**
    * Same value as packOf on this tile; packRegion matches it too.
    */
   public int packShifted() {
      return packCoords(this.plane * 719968039, this.localX * 1137350719 >> 13, this.localY * -1165521101 >> 13, -518890609);
   }

   public int packRegion() {
      return packCoords(this.plane * 719968039, this.localX * 1137350719 >> 13, this.localY * -1165521101 >> 13, 13538723);
   }

   /**
    * Takes region X and Y from bits 14 to 21 and 0 to 7, shifts each up by 13 and adds the x or y
    * offset, so region X 2 with x 5 gives X 16389. The plane is packed >> 28 with no mask, so a
    * packed value with bit 31 set gives a negative plane.
    */
   public static void unpackInto(Tile2 tile, int packed, int x, int y) {
      if(tile == null) {
         tile.isPresentAlt();
      }

      int regionX = packed >> 14 & 255;
      int regionY = packed & 255;
      tile.plane = -831772521 * (packed >> 28);
      tile.localX = 790976447 * (x + (regionX << 13));
      tile.localY = 66257915 * ((regionY << 13) + y);
   }

   /**
    * Same decoding as unpackInto.
    */
   public static void unpackFrom(Tile2 tile, int packed, int x, int y) {
      if(tile == null) {
         tile.isPresentAlt();
      }

      int regionX = packed >> 14 & 255;
      int regionY = packed & 255;
      tile.plane = (packed >> 28) * -831772521;
      tile.localX = (x + (regionX << 13)) * 790976447;
      tile.localY = ((regionY << 13) + y) * 66257915;
   }

   /**
    * Instance form of unpackInto; dummy is ignored.
    */
   public void setUnpacked(int packed, int x, int y, int dummy) {
      int regionX = packed >> 14 & 255;
      int regionY = packed & 255;
      int encodedPlane = -831772521 * (packed >> 28);
      try {
         this.plane = encodedPlane;
         this.localX = (x + (regionX << 13)) * 790976447;
         this.localY = ((regionY << 13) + y) * 66257915;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "np.ad()");
      }
   }

   /**
    * A tile is set when its decoded plane is not -1. With check equal to 1 a set tile throws
    * instead of returning true; the callers in this class pass other values.
    */
   boolean isSet(byte check) {
      try {
         if(-1 != 719968039 * this.plane) {
            if(check == 1) {
               throw new IllegalStateException();
            } else {
               return true;
            }
         } else {
            return false;
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "np.af()");
      }
   }

   /**
    * Same test as isSet without the check argument, and the four methods below repeat it.
    */
   boolean isValid() {
      return -1 != 719968039 * this.plane;
   }

   boolean isValidAlt() {
      return -1 != 719968039 * this.plane;
   }

   boolean isNotEmpty() {
      return -1 != 719968039 * this.plane;
   }

   boolean isPresent() {
      return -1 != 719968039 * this.plane;
   }

   boolean isPresentAlt() {
      return -1 != 719968039 * this.plane;
   }

   /**
    * Equality compares decoded plane, X and Y through sameAs. Equal tiles pack to the same int, so
    * this agrees with hashCode.
    */
   @Override
   public boolean equals(Object other) {
      if(this == other) {
         return true;
      } else {
         if(other instanceof Tile2) {
            try {
               Tile2 tile = (Tile2)other;
               return this.sameAs(tile, -755170264);
            } catch (RuntimeException e) {
               throw ErrorWrapper.wrap(e, "np.equals()");
            }
         }

         return false;
      }
   }

   public static boolean equalsStatic(Tile2 tile, Object other) {
      if(tile == null) {
         tile.equalsObject(other);
      }

      if(tile == other) {
         return true;
      } else if(!(other instanceof Tile2)) {
         return false;
      } else {
         Tile2 otherTile = (Tile2)other;
         return tile.sameAs(otherTile, 523009647);
      }
   }

   public boolean equalsFast(Object other) {
      if(this == other) {
         return true;
      } else if(!(other instanceof Tile2)) {
         return false;
      } else {
         Tile2 tile = (Tile2)other;
         return this.sameAs(tile, 865353173);
      }
   }

   public boolean equalsObject(Object other) {
      if(this == other) {
         return true;
      } else if(!(other instanceof Tile2)) {
         return false;
      } else {
         Tile2 tile = (Tile2)other;
         return this.sameAs(tile, 523009647);
      }
   }

   /**
    * Compares plane, then X, then Y, and returns false at the first mismatch. A check at or below
    * -808971472 turns a mismatch into an exception; callers here pass -755170264, 523009647 or
    * 865353173, all above that limit.
    */
   boolean sameAs(Tile2 other, int check) {
      try {
         if(other.plane * 719968039 != 719968039 * this.plane) {
            if(check <= -808971472) {
               throw new IllegalStateException();
            } else {
               return false;
            }
         } else if(this.localX * 1137350719 != other.localX * 1137350719) {
            if(check <= -808971472) {
               throw new IllegalStateException();
            } else {
               return false;
            }
         } else if(this.localY * -1165521101 != -1165521101 * other.localY) {
            if(check <= -808971472) {
               throw new IllegalStateException();
            } else {
               return false;
            }
         } else {
            return true;
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "np.ak()");
      }
   }

   /**
    * Same comparison as sameAs without the check argument; sameTileB and sameTileC are identical.
    */
   boolean sameTileA(Tile2 other) {
      return other.plane * 719968039 != 719968039 * this.plane?false: (this.localX * 1137350719 != 1137350719 * other.localX?false : this.localY * -1165521101 == -1165521101 * other.localY);
   }

   boolean sameTileB(Tile2 other) {
      return other.plane * 719968039 != 719968039 * this.plane?false : (this.localX * 1137350719 != 1137350719 * other.localX?false : this.localY * -1165521101 == -1165521101 * other.localY);
   }

   boolean sameTileC(Tile2 other) {
      return other.plane * 719968039 != 719968039 * this.plane?false : (this.localX * 1137350719 != other.localX * 1137350719?false : this.localY * -1165521101 == -1165521101 * other.localY);
   }

   public int packedKey() {
      return this.pack(1719340139);
   }

   public int packedKeyAlt() {
      return this.pack(1719340139);
   }

   /**
    * An unset tile hashes to -1, because pack returns -1 for it when given 1719340139.
    */
   @Override
   public int hashCode() {
      try {
         return this.pack(1719340139);
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "np.hashCode()");
      }
   }

   public String toCsv() {
      return this.formatDelimited(",", (byte) -103);
   }

   public String toCsvAlt() {
      return this.formatDelimited(",", (byte) -103);
   }

   @Override
   public String toString() {
      try {
         return this.formatDelimited(",", (byte) -32);
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "np.toString()");
      }
   }

   public static String formatWith(Tile2 tile, String separator) {
      if(tile == null) {
         tile.describeSwapped(separator);
      }

      return 719968039 * tile.plane + separator + (tile.localX * 1137350719 >> 6) + separator + (tile.localY * -1165521101 >> 6) + separator + (tile.localX * 1137350719 & 63) + separator + (-1165521101 * tile.localY & 63);
   }

   /**
    * Joins plane, X>>6, Y>>6, X&63 and Y&63 with the separator, giving the 64-unit block and then
    * the offset within it. Plane 0, X 3200, Y 3205 gives 0,50,50,0,5.
    */
   String formatDelimited(String separator, byte dummy) {
      try {
         return 719968039 * this.plane + separator + (this.localX * 1137350719 >> 6) + separator + (this.localY * -1165521101 >> 6) + separator + (this.localX * 1137350719 & 63) + separator + (this.localY * -1165521101 & 63);
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "np.az()");
      }
   }

   /**
    * describe, describeBrief, describeWide, describeSwapped and formatWith all build the same
    * string as formatDelimited.
    */
   String describe(String separator) {
      return 719968039 * this.plane + separator + (this.localX * 1137350719 >> 6) + separator + (this.localY * -1165521101 >> 6) + separator + (this.localX * 1137350719 & 63) + separator + (this.localY * -1165521101 & 63);
   }

   String describeBrief(String separator) {
      return 719968039 * this.plane + separator + (this.localX * 1137350719 >> 6) + separator + (this.localY * -1165521101 >> 6) + separator + (this.localX * 1137350719 & 63) + separator + (this.localY * -1165521101 & 63);
   }

   String describeWide(String separator) {
      return 719968039 * this.plane + separator + (this.localX * 1137350719 >> 6) + separator + (this.localY * -1165521101 >> 6) + separator + (this.localX * 1137350719 & 63) + separator + (this.localY * -1165521101 & 63);
   }

   String describeSwapped(String separator) {
      return 719968039 * this.plane + separator + (this.localX * 1137350719 >> 6) + separator + (this.localY * -1165521101 >> 6) + separator + (this.localX * 1137350719 & 63) + separator + (this.localY * -1165521101 & 63);
   }

   /**
    * True when the task's next link is non-null; a null item throws NullPointerException.
    */
   public static boolean hasTarget(Task item) {
      return item.next != null;
   }

   /**
    * The shift helpers multiply or divide by 8, 64 or 128 and ignore any dummy. The right shifts
    * are arithmetic, so negatives round down: -9 >> 3 gives -2.
    */
   public static int scaleBy8(int value, int dummy) {
      return value << 3;
   }

   public static int unscaleBy8(int value) {
      return value >> 3;
   }

   public static int scaleBy64(int value, int dummy) {
      return value << 6;
   }

   /**
    * Reads the X field of the packed layout; extractPlane has no mask, so a packed value with bit
    * 31 set gives a negative plane.
    */
   public static int extractX(int packed) {
      return packed >> 14 & 16383;
   }

   /**
    * Multiplies by 128 and adds 64, the middle of a 128-wide span, so 3 gives 448.
    */
   public static int scaleBy128Offset(int value, int dummy) {
      return (value << 7) + 64;
   }

   public static int extractY(int packed, int dummy) {
      return packed & 16383;
   }

   public static int extractPlane(int packed, short dummy) {
      return packed >> 28;
   }

   public static int unscaleBy8Alt(int value, int dummy) {
      return value >> 3;
   }

   public static int scaleBy128(int value, byte dummy) {
      return value << 7;
   }

   public static int extractXAlt(int packed, int dummy) {
      return packed >> 14 & 16383;
   }

   public static int maskBitsA(int value) {
      return value & 0xa19e3829;
   }

   /**
    * Does no masking: X or Y outside 0 to 16383 overlaps the next field up, and only the low 4
    * bits of plane survive. Plane 1, X 3200, Y 3200 gives 0x13200C80, and dummy is ignored.
    */
   public static int packCoords(int plane, int localX, int localY, int dummy) {
      return plane << 28 | localX << 14 | localY;
   }

   public static int unscale8(int value) {
      return value >> 3;
   }

   public static int maskLow(int value) {
      return value & 0x6b5cad91;
   }

   public static int extractXFrom(int packed) {
      return packed >> 14 & 16383;
   }

   public static int extractXOnly(int packed) {
      return packed >> 14 & 16383;
   }

   /**
    * Same packing as packCoords without the unused argument.
    */
   public static int packTriple(int plane, int localX, int localY) {
      return plane << 28 | localX << 14 | localY;
   }

   public static int shiftRight3(int value) {
      return value >> 3;
   }

   public static int shiftRight3Alt(int value) {
      return value >> 3;
   }

   public static int scaleBy64Alt(int value) {
      return value << 6;
   }

   public static int scaleBy128Alt(int value) {
      return value << 7;
   }

   public static int scaleBy128OffsetAlt(int value) {
      return (value << 7) + 64;
   }

   public static int scaleBy64Again(int value) {
      return value << 6;
   }

   public static int scaleBy128OffsetB(int value) {
      return (value << 7) + 64;
   }

   public static int scaleBy64Third(int value) {
      return value << 6;
   }

   public static int scaleBy8Alt(int value) {
      return value << 3;
   }

   public static int scaleBy128Third(int value) {
      return value << 7;
   }

   public static int scaleBy8Second(int value) {
      return value << 3;
   }

   public static int scaleBy8Third(int value) {
      return value << 3;
   }

   public static int scaleBy128Fourth(int value) {
      return value << 7;
   }

   public static int scaleBy64Fourth(int value) {
      return value << 6;
   }

   /**
    * Passes the flag to the entity's setEnableSessionCreation and does nothing for null.
    */
   public static void setEnabled(ComponentRef entity, boolean enabled) {
      if (entity != null) {
         entity.setEnableSessionCreation(enabled);
      }
   }
}
