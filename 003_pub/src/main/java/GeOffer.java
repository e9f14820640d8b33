/*
 * Holds one exchange offer as a flags byte plus item, price, quantity and spent counters, and
 * presents it through the GrandExchangeOffer interface. The buffer constructor reads these fields
 * in a fixed order and can also read an optional trailing section. TradeRecord instead fills a
 * blank instance through the setters and by writing the fields directly. Bits 0-2 of flags hold a
 * status value and bit 3 marks a sell offer. getState combines those bits with the sold and total
 * quantities.
 */
import net.runelite.api.GrandExchangeOffer;
import net.runelite.api.GrandExchangeOfferState;

public class GeOffer implements GrandExchangeOffer {
   static final int MAX_SLOTS = 7;
   static final int MAX_HISTORY = 100;
   /**
    * Bit 3 (value 8) marks a selling offer and bits 0-2 (mask 7) hold the status. A value of zero
    * is reported as EMPTY by getState.
    */
   byte flags;
   public int itemId;
   public int price;
   public int totalQuantity;
   public int quantitySold;
   public int spent;

   public GeOffer() {
   }

   public GeOffer(Buffer2 buffer, boolean hasExtra) {
      this.flags = buffer.readByte(587875902);
      // Each counter is stored multiplied by a fixed constant and read back through its getter's
      // own multiplier. Code that writes these fields directly must use the same constant as this
      // constructor, as TradeRecord does.
      this.itemId = buffer.readUnsignedShort(-341325325) * 105702715;
      this.price = Buffer2.readInt(buffer, 1687107415) * -1801726051;
      this.totalQuantity = Buffer2.readInt(buffer, 1687107415) * 2014567395;
      this.quantitySold = Buffer2.readInt(buffer, 1687107415) * -1739527597;
      this.spent = Buffer2.readInt(buffer, 1687107415) * -975594709;
      // The optional section is a run of blocks: a 0 marker opens a block and 255 ends the
      // section. Inside a block, entries are read until a 255 byte. Each entry must hold a zero
      // short followed by an int, and at most one such int may appear in the whole section. Any
      // other marker, a nonzero short or a second int throws IllegalStateException.
      if(hasExtra) {
         boolean found = false;
         int extraValue = 0;

         while(true) {
            int marker = Buffer2.readUnsignedByte(buffer, (byte)72);
            if(255 == marker) {
               // Passes the int that was read, or null when the section held no entry.
               setOwner(this, found?Integer.valueOf(extraValue):null, (byte)6);
               return;
            }

            if(marker != 0) {
               throw new IllegalStateException("");
            }

            while(255 != Buffer2.readUnsignedByte(buffer, (byte)-86)) {
               buffer.position -= 1396955417;
               if(buffer.readUnsignedShort(768057613) != 0) {
                  throw new IllegalStateException("");
               }

               if(found) {
                  throw new IllegalStateException("");
               }

               extraValue = Buffer2.readInt(buffer, 1687107415);
               found = true;
            }
         }
      }
   }

   public static void setOwner(GeOffer offer, Integer value, byte guard) {
      if(offer == null) {
         offer.setOwnerTrade(value);
      }

   }

   void setLastItem(Integer value) {
   }

   void setNextItem(Integer value) {
   }

   /**
    * Clears bit 3 first, then sets it only for value 1. Any other value leaves the offer marked as
    * a buy.
    */
   void setSellingFlag(int value) {
      this.flags = (byte)(this.flags & -9);
      if(1 == value) {
         this.flags = (byte)(this.flags | 8);
      }

   }

   void setSellingFlagMasked(int value) {
      this.flags = (byte)(this.flags & -9);
      if(1 == value) {
         this.flags = (byte)(this.flags | 8);
      }

   }

   /**
    * Replaces bits 0-2 with the low three bits of value and keeps bit 3. For example, flags 0x0B
    * with value 5 gives 0x0D.
    */
   void setStatus(int value) {
      this.flags = (byte)(this.flags & -8);
      this.flags = (byte)(this.flags | value & 7);
   }

   void setStatusMasked(int value) {
      this.flags = (byte)(this.flags & -8);
      this.flags = (byte)(this.flags | value & 7);
   }

   /**
    * A sell offer returns 1 only when guard is 1178336386 and throws otherwise. A buy offer
    * returns 0 whatever the guard.
    */
   public int isSellingChecked(int guard) {
      try {
         if(8 == (this.flags & 8)) {
            if(guard != 1178336386) {
               throw new IllegalStateException();
            } else {
               return 1;
            }
         } else {
            return 0;
         }
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "pa.ai(" + ')');
      }
   }

   public int getStatusBits(int guard) {
      try {
         return this.flags & 7;
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "pa.aj(" + ')');
      }
   }

   void setSellingFlagAlt(int value) {
      this.flags = (byte)(this.flags & -9);
      if(1 == value) {
         this.flags = (byte)(this.flags | 8);
      }

   }

   /**
    * When value is 1, any guard other than -1957803218 throws after bit 3 has already been
    * cleared.
    */
   void setSellingFlagChecked(int value, int guard) {
      try {
         this.flags = (byte)(this.flags & -9);
         if(1 == value) {
            if(guard != -1957803218) {
               throw new IllegalStateException();
            }

            this.flags = (byte)(this.flags | 8);
         }

      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "pa.al(" + ')');
      }
   }

   void setOwnerTrade(Integer value) {
   }

   void setStatusBitsChecked(int value, byte guard) {
      try {
         this.flags = (byte)(this.flags & -8);
         this.flags = (byte)(this.flags | value & 7);
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "pa.an(" + ')');
      }
   }

   public int isSellOffer() {
      return 8 == (this.flags & 8)?1:0;
   }

   public int isSellOfferAlt() {
      return 8 == (this.flags & 8)?1:0;
   }

   public int getItemId() {
      return this.itemId * -1452495885;
   }

   public int getPrice() {
      return this.price * -1391958347;
   }

   public int getQuantitySold() {
      return this.quantitySold * -533272101;
   }

   public int getSpent() {
      return this.spent * -1416606845;
   }

   /**
    * A flags value of zero means EMPTY. Bit 2 marks a finished offer: if it is finished with fewer
    * sold than the total, the offer counts as cancelled. Otherwise bit 3 picks between
    * SOLD/SELLING and BOUGHT/BUYING.
    */
   public GrandExchangeOfferState getState() {
      byte state = this.getFlags();
      boolean selling = (state & 8) == 8;
      boolean finished = (state & 4) == 4;
      // For example, flags 0x0C with 3 of 10 sold gives CANCELLED_SELL, and flags 0x04 with 10 of
      // 10 sold gives BOUGHT.
      return state == 0?GrandExchangeOfferState.EMPTY:(finished && this.getQuantitySold() < this.getTotalQuantity()?(selling?GrandExchangeOfferState.CANCELLED_SELL:GrandExchangeOfferState.CANCELLED_BUY):(selling?(finished?GrandExchangeOfferState.SOLD:GrandExchangeOfferState.SELLING):(finished?GrandExchangeOfferState.BOUGHT:GrandExchangeOfferState.BUYING)));
   }

   public int getTotalQuantity() {
      return this.totalQuantity * -1599847989;
   }

   public byte getFlags() {
      return this.flags;
   }
}
