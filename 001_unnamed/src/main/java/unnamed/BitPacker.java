package unnamed;

public class BitPacker {

	static int[] spriteYOffsets;

	public static final int CAPACITY = 5000;

	static Frame2[] slots;

	public static int[] bitStoreAux = new int[30000];
	public static int[] bitStore = new int[30000];

	static FileStore indexStore;

	/**
	 * Entry n has the low n+1 bits set: entry 0 is 1 and entry 2 is 7. Doubling overflows near the
	 * top, so entry 30 is 0x7FFFFFFF and entry 31 is -1, a full 32-bit mask.
	 */
	static int[] bitMaskTable = new int[32];

	static {
		int currentMask = 2;

		for (int j = 0; j < 32; j++) {
			bitMaskTable[j] = currentMask - 1;
			currentMask += currentMask;
		}

	}

	/**
	 * Always throws, so the class is used only through its statics.
	 */
	BitPacker() throws Throwable {
		throw new Error();
	}

	/**
	 * Returns bits startBit..endBit, inclusive, of one stored word. Example: bits 4..6 use mask
	 * table[2] = 7, giving (word >> 4) & 7. The mask also removes the sign bits copied in by the
	 * arithmetic shift.
	 */
	/** A varp the server sets (client.readPacket): its id, then a byte or, when wide, an int value. */
	static void readVarp(PacketBuffer2 buffer, boolean wide) {
		int varp = buffer.readUnsignedShort(-1950192431);
		bitStore[varp] = wide ? PacketBuffer2.readInt(buffer, 1687107415) : buffer.readByte(587875902);
		client.onVarpChanged(varp);
	}

	public static int getBits(int varbitId) {
		VarbitDefinition varbit = ScriptStack.lookupBit(varbitId, 1700662483);
		int varp = varbit.index * 513673625;
		int lo = varbit.startBit * -1071189655;
		int hi = varbit.endBit * 1701175277;
		int mask = BitPacker.bitMaskTable[hi - lo];
		return BitPacker.bitStore[varp] >> lo & mask;
	}

	/**
	 * A value below 0 or wider than the field is stored as 0, not clamped. Bits outside the field
	 * keep their value.
	 */
	public static void setBitField(int value, int lookupId) {
		VarbitDefinition varbit = ScriptStack.lookupBit(value, 398325719);
		int varp = varbit.index * 513673625; // get index (varp id)
		int lo = varbit.startBit * -1071189655; // get startBit (low end bitpack)
		int hi = varbit.endBit * 1701175277; // get endBit (high end bitpack)
		int mask = BitPacker.bitMaskTable[hi - lo]; // mask for the bits between low and high bit index
		if (lookupId < 0 || lookupId > mask) { // Check if the given value is outside of the range
			lookupId = 0;
		}
		// Example: lo 4 with mask 7 gives 0x70. Its complement clears just those bits before the
		// new value is ORed in.
		int shiftedMask = mask << lo;
		BitPacker.bitStore[varp] = BitPacker.bitStore[varp] & (shiftedMask ^ 0xFFFFFFFF) | (lookupId & mask) << lo;
	}

	public static void setBitFieldB(int value, int lookupId) {
		VarbitDefinition varbit = ScriptStack.lookupBit(value, -313551235);
		int varp = varbit.index * 513673625; // get index (varp id)
		int lo = varbit.startBit * -1071189655; // get startBit (low end bitpack)
		int hi = varbit.endBit * 1701175277; // get endBit (high end bitpack)
		int mask = BitPacker.bitMaskTable[hi - lo]; // mask for the bits between low and high bit index
		if (lookupId < 0 || lookupId > mask) { // Check if the given value is outside of the range
			lookupId = 0;
		}
		int shiftedMask = mask << lo;
		BitPacker.bitStore[varp] = BitPacker.bitStore[varp] & (shiftedMask ^ 0xFFFFFFFF) | (lookupId & mask) << lo;
	}

	public static void setBitFieldC(int value, int lookupId) {
		VarbitDefinition varbit = ScriptStack.lookupBit(value, -771540119);
		int varp = varbit.index * 513673625; // get index (varp id)
		int lo = varbit.startBit * -1071189655; // get startBit (low end bitpack)
		int hi = varbit.endBit * 1701175277; // get endBit (high end bitpack)
		int mask = bitMaskTable[hi - lo]; // mask for the bits between low and high bit index
		if (lookupId < 0 || lookupId > mask) { // Check if the given value is outside of the range
			lookupId = 0;
		}
		int shiftedMask = mask << lo;
		bitStore[varp] = bitStore[varp] & (shiftedMask ^ 0xFFFFFFFF) | (lookupId & mask) << lo;
	}

	public static void setBitFieldChecked(int value, int lookupId, byte inputBits) {
		try {
			VarbitDefinition bank = ScriptStack.lookupBit(value, -402125634);
			int varp = bank.index * 513673625;
			int jShift = bank.startBit * -1071189655;
			int kShift = bank.endBit * 1701175277;
			int maxValue = bitMaskTable[kShift - jShift];

			// A negative value is written as 0 even when inputBits is 0. Only a non-negative value
			// with inputBits 0 returns early.
			if (lookupId < 0) { // a negative value is not possible for the given varbit
				lookupId = 0;
			} else if (inputBits == 0 || lookupId > maxValue) {
				if (inputBits == 0) {
					return; // a zero byte arg leaves the value unchanged
				}

				lookupId = 0; // out of range values become 0
			}

			int shiftedMask = maxValue << jShift;
			bitStore[varp] = bitStore[varp] & (shiftedMask ^ 0xFFFFFFFF) | (lookupId & maxValue) << jShift;
			// Runs only after the store, so the listener sees the new word.
			client.onBitsChanged(varp);
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "nd.aj()");
		}
	}

	public static void setBitFieldWide(int value, int lookupId) {
		VarbitDefinition bank = ScriptStack.lookupBit(value, -648947273);
		int varp = bank.index * 513673625;
		int lo = bank.startBit * -1071189655;
		int hi = bank.endBit * 1701175277;
		int range = bitMaskTable[hi - lo];
		if (lookupId < 0 || lookupId > range) {
			lookupId = 0;
		}
		int shiftedMask = range << lo;
		bitStore[varp] = bitStore[varp] & (shiftedMask ^ 0xFFFFFFFF) | (lookupId & range) << lo;
	}

	/**
	 * Reads widthByte bits, most significant first, from buffer.bitPos. The cursor is advanced
	 * before any byte is read. Example: at bit 13 the byte is 1 with 3 bits left, so a 6-bit read
	 * shifts byte 1's part left by 3, then adds byte 2 shifted right by 5.
	 */
	public static int readBits(BitPacketBuffer buffer, int widthByte) {
		int bytePos = buffer.bitPos * 1377656211 >> 3; // byte position holding the current bit position
		int byteAmountLeft = 8 - (buffer.bitPos * 1377656211 & 7); // bits left in that byte
		buffer.bitPos += -1965209445 * widthByte; // Increment the position cursor
		int result = 0;

		int shifted;
		int mask;
		while (widthByte > byteAmountLeft) {
			// The byte sign-extends here, so the mask must strip the extended sign bits.
			shifted = buffer.data[bytePos]; // Read the relevant byte into a signed 32 int
			mask = BitPacketBuffer.bitMasks[byteAmountLeft];
			widthByte -= byteAmountLeft;
			result += (shifted & mask) << widthByte;
			bytePos++;
			byteAmountLeft = 8;
		}

		// An exact fit needs no shift. A read ending inside a byte shifts off its unread low bits.
		if (widthByte == byteAmountLeft) {
			shifted = buffer.data[bytePos];
			mask = BitPacketBuffer.bitMasks[byteAmountLeft];
		} else {
			shifted = buffer.data[bytePos] >> byteAmountLeft-widthByte;
			mask = BitPacketBuffer.bitMasks[widthByte];
		}

		result += shifted & mask;
		return result;
	}

}
