/*
 * Models one exchange offer: a flags byte plus item id, price, total quantity, quantity sold and
 * amount spent, each int field stored as a product that its getter multiplies by a fixed constant.
 * An offer is filled either field by field through the setters, as PendingEntry does, or read from
 * a PacketBuffer2 stream. getState then combines the flag bits with the sold and total quantities
 * to pick a GrandExchangeOfferState. Several setters repeat the same bit operations, and their
 * checked forms add a guard test and ErrorWrapper wrapping.
 */
package unnamed;

import net.runelite.api.GrandExchangeOffer;
import net.runelite.api.GrandExchangeOfferState;

/**
 * The flags byte keeps the status in bits 0-2 and the selling marker in bit 3. getState reads bit
 * 3 as selling and bit 2 as completed.
 */
public class GrandExchangeOfferImpl implements GrandExchangeOffer {

	void setStatusBits(int status) {
		this.flags = (byte) (this.flags & -8);
		this.flags = (byte) (this.flags | status & 7);
	}

	/**
	 * Mask -9 keeps every bit except bit 3, so flags 0x0A with selling 0 becomes 0x02; only a
	 * selling value of exactly 1 sets the bit again.
	 */
	void setSellingFlag(int selling) {
		this.flags = (byte) (this.flags & -9);
		if (1 == selling) {
			this.flags = (byte) (this.flags | 8);
		}

	}

	public int isSellingFlag() {
		return 8 == (this.flags & 8) ? 1 : 0;
	}

	public int getTotalQuantity() {
		return this.totalQuantity * -1599847989;
	}

	/**
	 * An offer marked completed but short of its total reads as cancelled: flags 0x0C with 40 of
	 * 100 sold gives CANCELLED_SELL, while 100 of 100 gives SOLD. Only a zero byte is EMPTY, so
	 * flags 0x08 with status 0 still reads as SELLING.
	 */
	public GrandExchangeOfferState getState() {
		byte state = this.getFlags();
		boolean selling = (state & 8) == 8;
		boolean completed = (state & 4) == 4;
		if (state == 0) {
			return GrandExchangeOfferState.EMPTY;
		} else if (completed && this.getQuantitySold() < this.getTotalQuantity()) {
			return selling ? GrandExchangeOfferState.CANCELLED_SELL : GrandExchangeOfferState.CANCELLED_BUY;
		} else if (selling) {
			return completed ? GrandExchangeOfferState.SOLD : GrandExchangeOfferState.SELLING;
		} else {
			return completed ? GrandExchangeOfferState.BOUGHT : GrandExchangeOfferState.BUYING;
		}
	}

	void onQuantityChanged(Integer value) {
	}

	void setStatus(int status) {
		// Bits 0-2 are cleared first so a new status replaces the old one. Values above 7 keep only
		// their low three bits, so 9 becomes 1.
		this.flags = (byte) (this.flags & -8);
		this.flags = (byte) (this.flags | status & 7);
	}

	byte flags;

	public int getItemId() {
		return this.itemId * -1452495885;
	}

	// only calls through a null offer, which throws a NullPointerException
	public static void notifyOwner(GrandExchangeOfferImpl offer, Integer value, byte guard) {
		if (offer == null) {
			offer.onProgress(value);
		}

	}

	public int itemId;

	/**
	 * With bit 3 set this returns 1 only for guard 1178336386 and throws for any other; with bit 3
	 * clear it returns 0 whatever the guard.
	 */
	public int isSellingChecked(int guard) {
		try {
			if (8 == (this.flags & 8)) {
				if (guard != 1178336386) {
					throw new IllegalStateException();
				}

				return 1;
			}

			return 0;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "pa.ai()");
		}
	}

	public GrandExchangeOfferImpl() {
	}

	/**
	 * Reads the flags byte, an unsigned short item id, then price, total quantity, quantity sold
	 * and spent as ints, in that order. With readExtra the stream continues in blocks: a 0 byte
	 * opens a block, a 255 byte ends the stream, and any other byte throws IllegalStateException.
	 */
	public GrandExchangeOfferImpl(PacketBuffer2 buffer, boolean readExtra) {
		boolean hasValue = false;
		int value = 0;
		this.flags = buffer.readByte(587875902);
		this.itemId = buffer.readUnsignedShort(-341325325) * 105702715;
		this.price = PacketBuffer2.readInt(buffer, 1687107415) * -1801726051;
		this.totalQuantity = PacketBuffer2.readInt(buffer, 1687107415) * 2014567395;
		this.quantitySold = PacketBuffer2.readInt(buffer, 1687107415) * -1739527597;
		this.spent = PacketBuffer2.readInt(buffer, 1687107415) * -975594709;
		if (readExtra) {
			while (true) {
				int marker = PacketBuffer2.readUnsignedByte(buffer, (byte) 72);
				if (255 == marker) {
					notifyOwner(this, hasValue ? Integer.valueOf(value) : null, (byte) 6);
					return;
				}

				if (marker != 0) {
					throw new IllegalStateException("");
				}

				// Inside a block, a 255 byte closes it; otherwise the position moves back, the
				// bytes are reread as an unsigned short that must be 0, and an int value follows.
				while (true) {
					int next = PacketBuffer2.readUnsignedByte(buffer, (byte) -86);
					if (255 == next) {
						break;
					}

					buffer.position -= 1396955417;
					next = buffer.readUnsignedShort(768057613);
					if (next != 0) {
						throw new IllegalStateException("");
					}

					// Only one value is accepted across all blocks, so a second one throws.
					if (hasValue) {
						throw new IllegalStateException("");
					}

					value = PacketBuffer2.readInt(buffer, 1687107415);
					hasValue = true;
				}
			}
		}
	}

	void setStatusChecked(int status, byte guard) {
		try {
			this.flags = (byte) (this.flags & -8);
			this.flags = (byte) (this.flags | status & 7);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "pa.an()");
		}
	}

	static final int MAX_SLOTS = 100;

	void onProgress(Integer value) {
	}

	public int isSelling() {
		return 8 == (this.flags & 8) ? 1 : 0;
	}

	public int getSpent() {
		return this.spent * -1416606845;
	}

	public int getQuantitySold() {
		return this.quantitySold * -533272101;
	}

	/**
	 * When selling is 1 and the guard is not -1957803218, bit 3 is already cleared before the
	 * exception, so the offer is left reading as a buy.
	 */
	void setSellingChecked(int selling, int guard) {
		try {
			this.flags = (byte) (this.flags & -9);
			if (1 == selling) {
				if (guard != -1957803218) {
					throw new IllegalStateException();
				}

				this.flags = (byte) (this.flags | 8);
			}

		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "pa.al()");
		}
	}

	/**
	 * Yields 0 to 7 from bits 0-2, unaffected by the selling bit.
	 */
	public int getStatus(int guard) {
		try {
			return this.flags & 7;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "pa.aj()");
		}
	}

	/**
	 * The byte is signed, so a set bit 7 makes it negative.
	 */
	public byte getFlags() {
		return this.flags;
	}

	void setSelling(int selling) {
		this.flags = (byte) (this.flags & -9);
		if (1 == selling) {
			this.flags = (byte) (this.flags | 8);
		}

	}

	public int price;

	void setSellingMasked(int selling) {
		this.flags = (byte) (this.flags & -9);
		if (1 == selling) {
			this.flags = (byte) (this.flags | 8);
		}

	}

	static final int STATUS_MASK = 7;
	public int totalQuantity;

	public int getPrice() {
		return this.price * -1391958347;
	}

	public int quantitySold;

	void onSpentChanged(Integer value) {
	}

	public int spent;
}
