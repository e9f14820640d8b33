/*
 * Pairs a name, a label, an id and a stamp read from a PacketBuffer2 with a new
 * GrandExchangeOfferImpl built from the same stream. Unrelated static helpers sit alongside: a
 * pooled Quaternion acquire, a bounds-checked copy between TypedArrays, and a coordinate hash.
 * getLabel, getLabelChecked and getLabelSafe all return the same label field.
 */
package unnamed;

public class PendingEntry {

	/**
	 * A null entry throws NullPointerException from the getLabelChecked call before the field is
	 * read.
	 */
	public static String nameOf(PendingEntry entry, int guard) {
		if (entry == null) {
			entry.getLabelChecked(guard);
		}

		try {
			return entry.name;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "pf.ap()");
		}
	}

	public String getName() {
		return this.name;
	}

	public String getLabelChecked(int guard) {
		try {
			return this.label;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "pf.ap()");
		}
	}

	public String getLabelSafe(byte guard) {
		try {
			return this.label;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "pf.aj()");
		}
	}

	public String getLabel() {
		return this.label;
	}

	String name;
	public final long stamp;
	public final int id;
	static final int ENTRY_SIZE = 36;
	public final GrandExchangeOfferImpl offer;
	String label;

	/**
	 * Synchronizing on Quaternion.pool keeps two threads from popping the same slot. An empty pool
	 * builds a new Quaternion only when guard is below -113374809 and throws otherwise.
	 */
	public static Quaternion acquire(int guard) {
		try {
			synchronized (Quaternion.pool) {
				if (Quaternion.poolSize * 1880340437 == 0) {
					if (guard >= -113374809) {
						throw new IllegalStateException();
					} else {
						return new Quaternion();
					}
				} else {
					// poolSize is decremented before indexing, so the object taken is the one at
					// the new top, reset through resetStatic before it is returned.
					Quaternion.resetStatic(Quaternion.pool[(Quaternion.poolSize -= 879085949) * 1880340437], 1116163955);
					return Quaternion.pool[Quaternion.poolSize * 1880340437];
				}
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "pf.ap()");
		}
	}

	/**
	 * Reads name, label, id, stamp, price and quantity in that order. The item id comes from the
	 * caller, not the buffer. The offer starts with status 2 and nothing sold or spent.
	 */
	PendingEntry(PacketBuffer2 buffer, byte selling, int itemId) {
		this.name = buffer.readCString((byte) -70);
		this.label = buffer.readCString((byte) -11);
		this.id = buffer.readUnsignedShort(-873426905) * 1236498729;
		this.stamp = buffer.readLong(1779461644) * 7313344527875014367L;
		int price = PacketBuffer2.readInt(buffer, 1687107415);
		int quantity = PacketBuffer2.readInt(buffer, 1687107415);
		this.offer = new GrandExchangeOfferImpl();
		// Status 2 leaves bit 2 clear, so getState reports a new entry as BUYING or SELLING.
		this.offer.setStatusChecked(2, (byte) 3);
		// Only a selling value of 1 sets bit 3; any other value leaves the offer a buy offer.
		this.offer.setSellingChecked(selling, -1957803218);
		this.offer.price = price * -1801726051;
		this.offer.totalQuantity = quantity * 2014567395;
		this.offer.quantitySold = 0;
		this.offer.spent = 0;
		this.offer.itemId = itemId * 105702715;
	}

	/**
	 * A guard of 4 makes the method return or throw before any copy. Example: source size 10,
	 * offset 3 and length -1 give length 7; with target size 8 and targetOffset 2, 2 + 7 exceeds 8
	 * and a RuntimeException is thrown and wrapped.
	 */
	public static void copyRange(TypedArray source, TypedArray target, int sourceOffset, int targetOffset, int length, byte guard) {
		try {
			// Both arrays pass the type check before sizes are read, the target against the
			// source's type.
			LocationChecks.processTarget(source, (byte) -2);
			DelayFadeTask.checkTaskState(target, source.type, true, -265362144);
			int sourceSize = source.getSize((byte) -106);
			int targetSize = target.getSize((byte) -122);
			// -1 copies everything from the offset to the end of the source
			if (-1 == length) {
				if (guard == 4) {
					return;
				}

				length = source.getSize((byte) -41) - sourceOffset;
			}

			// A zero length copies nothing, and copying an array onto itself at the same offset is
			// skipped.
			if (0 != length && guard != 4) {
				if (target == source) {
					if (guard == 4) {
						throw new IllegalStateException();
					}

					if (targetOffset == sourceOffset) {
						return;
					}
				}

				if (sourceOffset < 0 || length + sourceOffset > sourceSize) {
					throw new RuntimeException();
				} else if (guard == 4) {
					return;
				} else if (targetOffset < 0) {
					throw new RuntimeException();
				} else if (guard == 4) {
					throw new IllegalStateException();
				} else if (targetOffset + length > targetSize) {
					if (guard == 4) {
						throw new IllegalStateException();
					} else {
						throw new RuntimeException();
					}
				} else {
					ArrayOps.copyElements(source, sourceOffset, target, targetOffset, length);
				}
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "pf.ar()");
		}
	}

	// integer noise hash of the two coordinates, reduced to 0-255
	static final int hashSeed(int x, int y, short guard) {
		int seed = x + y * 57;
		seed ^= seed << 13;
		// Masking with 2147483647 clears the sign bit, so the shift below is non-negative. For x =
		// 0, y = 0 the seed stays 0, noise is 1376312589, and shifting by 19 gives 2625, so the
		// result is 65.
		int noise = seed * (seed * seed * 15731 + 789221) + 1376312589 & 2147483647;
		return noise >> 19 & 255;
	}
}
