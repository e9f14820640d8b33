/**
 * Reads one trade history entry from a buffer: two strings, a slot, a timestamp, then a price and
 * quantity. These become a fresh GeOffer with status 2, the given selling flag and no progress.
 * OfferComparator orders these records by timestamp. Static helpers beside it borrow a pooled
 * Quaternion, copy ranges between PackedArrays with bounds checks, and hash coordinate pairs.
 */
public class TradeRecord {
   public static final int TRADE_TYPES = 36;
   String name;
   String displayName;
   public final int slot;
   public final long timestamp;
   public final GeOffer offer;

   /**
    * The selling argument goes to the flag setter with its required guard, so only a value of 1
    * marks the offer as a sell.
    */
   TradeRecord(Buffer2 buffer, byte selling, int itemId) {
      this.name = buffer.readJStringAlt((byte)-70);
      this.displayName = buffer.readJStringAlt((byte)-11);
      this.slot = buffer.readUnsignedShort(-873426905) * 1236498729;
      this.timestamp = buffer.readLong(1779461644) * 7313344527875014367L;
      int price = Buffer2.readInt(buffer, 1687107415);
      int quantity = Buffer2.readInt(buffer, 1687107415);
      this.offer = new GeOffer();
      this.offer.setStatusBitsChecked(2, (byte)3);
      this.offer.setSellingFlagChecked(selling, -1957803218);
      // Written with the same multipliers as the GeOffer buffer constructor, so the offer's
      // getters read these fields the same way for both sources.
      this.offer.price = price * -1801726051;
      this.offer.totalQuantity = quantity * 2014567395;
      this.offer.quantitySold = 0;
      this.offer.spent = 0;
      this.offer.itemId = itemId * 105702715;
   }

   /**
    * Under the pool lock, takes the top pooled instance after resetting it with setIdentity, or
    * creates a new one when the pool is empty. An empty pool with a guard at or above -113374809
    * throws instead.
    */
   public static Quaternion borrowBuffer(int guard) {
      try {
         Quaternion result;
         synchronized(Quaternion.pool) {
            if(Quaternion.poolSize * 1880340437 == 0) {
               if(guard >= -113374809) {
                  throw new IllegalStateException();
               }

               result = new Quaternion();
            } else {
               Quaternion.setIdentity(Quaternion.pool[(Quaternion.poolSize -= 879085949) * 1880340437], 1116163955);
               result = Quaternion.pool[Quaternion.poolSize * 1880340437];
            }
         }

         return result;
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "pf.ap(" + ')');
      }
   }

   /**
    * A length of -1 means "to the end of source". Copying within one array to the same index does
    * nothing. Otherwise the source range must fit in source and the target range must fit in
    * target, or a wrapped RuntimeException follows. For example, source size 10, sourceIndex 3 and
    * length -1 give length 7, which overflows a size-8 target at index 2. A guard of 4 returns
    * before any copy.
    */
   public static void copyElements(PackedArray source, PackedArray target, int sourceIndex, int targetIndex, int length, byte guard) {
      try {
         LocationBounds.resetState(source, (byte)-2);
         DelayFadeTask.checkState(target, source.type, true, -265362144);
         int sourceSize = source.getSize((byte)-106);
         int targetSize = target.getSize((byte)-122);
         if(-1 == length) {
            if(guard == 4) {
               return;
            }

            length = source.getSize((byte)-41) - sourceIndex;
         }

         // A zero length copies nothing and returns without any range check.
         if(length != 0) {
            if(guard == 4) {
               return;
            }

            if(target == source) {
               if(guard == 4) {
                  throw new IllegalStateException();
               }

               if(targetIndex == sourceIndex) {
                  if(guard == 4) {
                     return;
                  }

                  return;
               }
            }

            if(sourceIndex >= 0 && length + sourceIndex <= sourceSize) {
               if(guard == 4) {
                  return;
               }

               if(targetIndex >= 0) {
                  if(guard == 4) {
                     throw new IllegalStateException();
                  }

                  if(targetIndex + length <= targetSize) {
                     ArrayShifter.copyRange(source, sourceIndex, target, targetIndex, length, 1145049713);
                     return;
                  }

                  if(guard == 4) {
                     throw new IllegalStateException();
                  }
               }
            }

            throw new RuntimeException();
         }
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "pf.ar(" + ')');
      }
   }

   // integer noise hash of the coordinate pair, reduced to 0..255
   static final int hashCoords(int x, int y, short guard) {
      // Arithmetic wraps on int overflow. The 0x7fffffff mask makes the value non-negative before
      // bits 19 to 26 are taken.
      y = x + y * 57;
      y ^= y << 13;
      return (y * (y * y * 15731 + 789221) + 1376312589 & 0x7fffffff) >> 19 & 255;
   }

   /**
    * Returns the name field, the same value getItemName gives.
    */
   public static String nameOf(TradeRecord record, int guard) {
      if(record == null) {
         record.getDisplayNameAt(guard);
      }

      try {
         return record.name;
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "pf.ap(" + ')');
      }
   }

   public String getDisplayName(byte guard) {
      try {
         return this.displayName;
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "pf.aj(" + ')');
      }
   }

   public String getPlayerName() {
      return this.displayName;
   }

   public String getItemName() {
      return this.name;
   }

   public String getDisplayNameAt(int guard) {
      try {
         return this.displayName;
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "pf.ap(" + ')');
      }
   }
}
