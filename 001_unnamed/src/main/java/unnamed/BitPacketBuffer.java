/*
 * A packet buffer that adds an IsaacRandom cipher and a bit cursor to the inherited byte buffer.
 * Each keyed byte write adds the next cipher value to the byte, and each keyed read subtracts it,
 * so the writer's and reader's cipher streams must stay in step, one value per byte. After
 * markBitPos, readBits takes fields of any width from the raw data, most significant bit first,
 * and alignBytes moves the byte position back onto the first whole byte after them. Many members
 * repeat the same body, and the variants that take a check argument wrap any RuntimeException
 * through ErrorWrapper.wrap.
 */
package unnamed;

import net.runelite.api.PacketBuffer;

public class BitPacketBuffer extends PacketBuffer2 implements PacketBuffer {
	/**
	 * Cipher stream for the keyed byte methods. It is null until one of the key setters runs and
	 * is cleared again by every release method, so a keyed read or write before keying throws.
	 */
	IsaacRandom isaac;
	/**
	 * Bit cursor for readBits, kept in multiplied form: the methods here read it times 1377656211
	 * as a bit offset into data.
	 */
	int bitPos;
	/**
	 * Entry n has its low n bits set, from 0 at index 0 to all 32 bits at index 32. readBits uses
	 * an entry to keep the bits it wants from a sign-extended byte.
	 */
	static final int[] bitMasks = new int[]
		{
			0x0,
			0x1,
			0x3,
			0x7,
			0xf,
			31,
			63,
			127,
			0xff,
			0x1ff,
			0x3ff,
			0x7ff,
			0xfff,
			8191,
			16383,
			32767,
			65535,
			131071,
			262143,
			524287,
			1048575,
			2097151,
			0x3fffff,
			8388607,
			16777215,
			33554431,
			67108863,
			0x7ffffff,
			268435455,
			536870911,
			1073741823,
			Integer.MAX_VALUE,
			(int) (-1L)
		};

	public BitPacketBuffer(int capacity) {
		super(capacity);
	}

	@Override
	public void release()
	{
		// Releases through the parent, then drops the cipher and the bit cursor so a reused buffer
		// starts unkeyed with no bit position.
		super.releaseIf(1434785179);
		this.isaac = null;
		this.bitPos = 0;
	}
	@Override
	public void releaseData()
	{
		super.releaseIf(246266963);
		this.isaac = null;
		this.bitPos = 0;
	}
	@Override
	public void releaseIf(int check)
	{
		try {
			super.releaseIf(-1491573770);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "wx.ap()");
		}
		this.isaac = null;
		this.bitPos = 0;
	}

	@Override
	public void releaseAll()
	{
		super.releaseIf(1389861110);
		this.isaac = null;
		this.bitPos = 0;
	}
	@Override
	public void releaseBytes()
	{
		super.releaseIf(1651220647);
		this.isaac = null;
		this.bitPos = 0;
	}

	public static void setKeys(BitPacketBuffer instance, int[] keys, byte check)
	{
		if(instance == null)
		{
			instance.initKeys(keys, check);
		}
		try
		{
			// Builds a fresh cipher from the key array, so any values taken from the old stream
			// are lost.
			instance.isaac = new IsaacRandom(keys);
		}
		catch (RuntimeException e)
		{
			throw ErrorWrapper.wrap(e, "wx.aj()");

		}
	}
	public void setKeyStream(int[] keys)
	{
		this.isaac = new IsaacRandom(keys);
	}

	public void initKeys(int[] keys, byte check)
	{
		try
		{
			this.isaac = new IsaacRandom(keys);
		}
		catch (RuntimeException e)
		{
			throw ErrorWrapper.wrap(e, "wx.aj()");

		}
	}

	public void setKeyTable(int[] keys)
	{
		this.isaac = new IsaacRandom(keys);
	}
	public void setKeyBlock(int[] keys)
	{
		this.isaac = new IsaacRandom(keys);
	}
	/**
	 * Stores the caller's instance as it is, so values drawn here also advance the stream for
	 * every other holder of that object.
	 */
	public void setIsaac(IsaacRandom isaac, int check)
	{
		try {
			this.isaac = isaac;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "wx.an()");
		}
	}
	public void assignIsaac(IsaacRandom isaac)
	{
		this.isaac = isaac;
	}

	public static void writeByteStatic(BitPacketBuffer instance, int value, byte check)
	{
		if(instance == null)
		{
			instance.writeByte2(value, check);
		}
		try
		{
			// position is advanced before the store, and the byte goes one below the advanced
			// position read through -1275301079, which leaves position just past the byte written.
			instance.data[(instance.position += 1396955417) * -1275301079 - 1] = (byte) (value + instance.isaac.nextValueAdvanced(299073305));
		}
		catch (RuntimeException e)
		{
			throw ErrorWrapper.wrap(e, "wx.ai()");

		}
	}
	public void writeByteKeyed(int value)
	{

		// The sum wraps to its low 8 bits in the cast: value 200 with cipher value 100 gives 300,
		// stored as 44.
		this.data[       	(this.position += 1396955417)*-1275301079 - 1] = (byte) (value + this.isaac.nextValueAdvanced(1901594513));
	}
	public void writeByte2(int value, byte check)
	{
		try
		{
			this.data[       	(this.position += 1396955417)*-1275301079 - 1] = (byte) (value + this.isaac.nextValueAdvanced(299073305));
		}
		catch (RuntimeException e)
		{
			throw ErrorWrapper.wrap(e, "wx.ai()");

		}
	}

	public void writeByteShort(int value)
	{

		this.data[       	(this.position += 1396955417)*-1275301079 - 1] = (byte) (value + this.isaac.nextValueAdvanced(1062560920));
	}

	public void writeByteOffset(int value)
	{
		this.data[       	(this.position += 1396955417)*-1275301079 - 1] = (byte) (value + this.isaac.nextValueAdvanced(793825384));
	}

	public int readUnsignedByteKeyed(int check)
	{
		try {
			// Subtraction binds tighter than &, so the mask applies to the difference: stored 44
			// minus 100 is -56, and -56 & 255 gives back 200.
			return this.data[       	(this.position += 1396955417)*-1275301079 - 1] - this.isaac.nextValueAdvanced(1683002130) & 255;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "wx.al()");
		}
	}

	public int readByteNoMask()
	{
		return this.data[       	(this.position += 1396955417)*-1275301079 - 1] - this.isaac.nextValueAdvanced(2093178629) & 0xff;
	}
	public int readUnsignedByteA()
	{
		return this.data[       	(this.position += 1396955417)*-1275301079 - 1] -  this.isaac.nextValueAdvanced(1976085769) & 0xff;
	}
	public int readUnsignedByteB()
	{
		return this.data[       	(this.position += 1396955417)*-1275301079 - 1] -  this.isaac.nextValueAdvanced(555002301) & 0xff;
	}

	public static boolean hasMoreBytes(BitPacketBuffer buffer)
	{
		// Peeks at the byte at the current position without advancing it, taking the cipher value
		// from nextValueChecked instead of nextValueAdvanced, and reports whether the decoded byte
		// has its top bit set.
		return (0xff & buffer.data[       	buffer.position*-1275301079] - buffer.isaac.nextValueChecked(507946452)) >= 128;
	}
	public static boolean hasMoreBytesChecked(BitPacketBuffer instance)
	{
		if(instance == null)
		{
			instance.release();
		}
		return (instance.data[       	instance.position*-1275301079] - instance.isaac.nextValueChecked(1418930151) & 0xff) >= 128;
	}

	public boolean hasMoreBytesFlag(byte check)
	{
		try {
			int curr = this.data[       	this.position*-1275301079];
			int trueCurr = curr - this.isaac.nextValueChecked(774582226);
			// A decoded byte below 128 returns false only when check is positive; otherwise it
			// throws.
			if((trueCurr & 0xff) < 128)
			{
				if(check <= 0)
				{
					throw new IllegalStateException();
				}
				return false;
			}
			return true;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "wx.ac()");
		}

	}

	public boolean hasMoreBytesNow()
	{
		return (data[       	position*-1275301079] - isaac.nextValueChecked(-53331536) & 0xff) >= 128;
	}

	public int readUnsignedShort(byte check)
	{

		try
		{
			// Decodes a one- or two-byte value: a first byte below 128 is the value itself,
			// otherwise its low 7 bits form the high byte. For example, 0x81 followed by 0x10
			// gives (1 << 8) + 16 = 272, so the range is 0 to 32767.
			int data = this.data[       	(this.position += 1396955417)*-1275301079 - 1];
			int index = this.isaac.nextValueAdvanced(2110640169);
			int dataWithIndexMask = data - index;
			int currently = dataWithIndexMask & 0xff;
			int indicatorChar = currently;
			if (indicatorChar < 128)
			{
				// On the one-byte path, any check other than 1 throws.
				if(check != 1)
				{
					throw new IllegalStateException();
				}
				return indicatorChar;
			}
			else
			{
				int part = this.data[       	(this.position += 1396955417)*-1275301079 - 1];
				int isaacData = this.isaac.nextValueAdvanced(2115992902);
				int partWithIsaac = part - isaacData;
				int masked = partWithIsaac & 0xff;
				return ((indicatorChar - 128) << 8) + masked;
			}
		}
		catch (RuntimeException e)
		{
			throw ErrorWrapper.wrap(e, "wx.aa()");

		}
	}
	public int readSmart()
	{
		// Same encoding as readUnsignedShort, with no check argument and no wrapping.
		int trueRead = this.data[       	(this.position += 1396955417)*-1275301079 - 1] - this.isaac.nextValueAdvanced(1111192053) & 0xff;
		//indicator char.
		if(trueRead >= 128)
		{
			return ((trueRead - 128) << 8) + (this.data[       	(this.position += 1396955417)*-1275301079 - 1] - this.isaac.nextValueAdvanced(347691961) & 0xff);
		}
		return trueRead;
	}
	public int readBigSmart()
	{
		int trueRead = this.data[       	(this.position += 1396955417)*-1275301079 - 1] - this.isaac.nextValueAdvanced(2078250504) & 0xff;
		//indicator char.
		if(trueRead >= 128)
		{
			return ((trueRead - 128) << 8) + (this.data[       	(this.position += 1396955417)*-1275301079 - 1] - this.isaac.nextValueAdvanced(949161109) & 0xff);
		}
		return trueRead;
	}
	public int readUnsignedSmart()
	{
		int vanilla = this.data[       	(this.position += 1396955417)*-1275301079 - 1] - this.isaac.nextValueAdvanced(1015703377) & 255;
		if(vanilla < 128)
		{
			return vanilla;
		}
		return ((vanilla - 128) << 8) + (this.data[       	(this.position += 1396955417)*-1275301079 - 1] - this.isaac.nextValueAdvanced(1062694974) & 255);
	}
	public void readBytes(byte[] dest, int offset, int length, int check)
	{
		// The loop also stops at once when check is at or below -2052630120. Each byte uses one
		// cipher value, and no mask is needed because the result is narrowed to a byte.
		for(int i = 0; i < length && check > -2052630120; ++i)
		{
			try {
				dest[offset + i] = (byte)(this.data[(this.position += 1396955417) * -1275301079 - 1] - this.isaac.nextValueAdvanced(1065182619));
			} catch (RuntimeException e) {
				throw ErrorWrapper.wrap(e, "wx.am()");
			}
		}

	}

	public void markBitPos(int check)
	{
		try {
			// Derives the bit cursor from the current byte position, so bit reads start at the
			// byte the keyed reads reached.
			this.bitPos = this.position * -183365992;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "wx.ah()");
		}
	}
	public void markPos()
	{
		this.bitPos = this.position * -183365992;
	}
	public void markStart()
	{
		this.bitPos = this.position * -183365992;
	}
	public void markEnd()
	{
		this.bitPos = this.position * -183365992;
	}

	public int readBits(int numBits, int check)
	{
		try {
			// The bit cursor is moved past all numBits before any data is read. Example: at bit
			// offset 3 with numBits 10, bitWorth is 5. The loop takes the low 5 bits of the first
			// byte and shifts them left by 5. The last byte is then shifted right by 3 and masked
			// to 5 bits, which gives a 10-bit value.
			int startingBitPos = this.bitPos;
			int bitPosMod	   = 1377656211  * startingBitPos;
			int byteIndex      = bitPosMod>>3;
			int bitPosAnd      = bitPosMod & 7;
			int bitWorth	   = 8 - bitPosAnd;
			this.bitPos 	   = startingBitPos + -1965209445 * numBits;
			int bitsToSend 	   = numBits;
			int feedBack	   = 0;
			boolean moreThan = bitsToSend > bitWorth;
			while (moreThan) {
				// Takes every remaining bit of the current byte and moves it above the bits still
				// to come. After the first byte each further byte gives all 8 of its bits.
				int masked  = this.data[byteIndex] & bitMasks[bitWorth];
				bitsToSend -= bitWorth;
				int shifted = masked << bitsToSend;
				feedBack += shifted;
				++byteIndex;
				bitWorth = 8;
				moreThan = bitsToSend > bitWorth;
			}
			boolean bitsEqual = bitsToSend == bitWorth;
			if(bitsEqual)
			{
				// When the field ends exactly on a byte boundary, a check at or above 822177018
				// throws.
				if(check >= 822177018)
				{
					throw new IllegalStateException();
				}
				int finisher = this.data[byteIndex] & bitMasks[bitWorth];
				feedBack += finisher;
			}
			else
			{
				// The field ends inside this byte: shifting right drops the bits after it, and the
				// mask removes the sign-extended high bits.
				int leftShift = bitWorth - bitsToSend;
				int leftShiftBits = this.data[byteIndex] >> leftShift;
				feedBack += bitMasks[bitsToSend] & leftShiftBits;
			}
			return feedBack;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "wx.ag()");
		}
	}
	public int readBitsChecked(int numBits)
	{
		// Same bit reader as readBits, without the check guard or the wrapping.
		int startingBitPos = this.bitPos;
		int bitPosMod	   = 1377656211  * startingBitPos;
		int byteIndex      = bitPosMod>>3;
		int bitPosAnd      = bitPosMod & 7;
		int bitWorth	   = 8 - bitPosAnd;
		this.bitPos 	   = startingBitPos + -1965209445 * numBits;
		int bitsToSend 	   = numBits;
		int feedBack	   = 0;
		boolean moreThan = bitsToSend > bitWorth;
		while(moreThan)
		{
			int masked  = this.data[byteIndex] & bitMasks[bitWorth];
			bitsToSend -= bitWorth;
			int shifted = masked << bitsToSend;
			feedBack += shifted;
			++byteIndex;
			bitWorth = 8;
			moreThan = bitsToSend > bitWorth;
		}
		boolean bitsEqual = bitsToSend == bitWorth;
		if(bitsEqual)
		{
			int finisher = this.data[byteIndex] & bitMasks[bitWorth];
			feedBack += finisher;
		}
		else
		{
			int leftShift = bitWorth - bitsToSend;
			int leftShiftBits = this.data[byteIndex] >> leftShift;
			feedBack += bitMasks[bitsToSend] & leftShiftBits;
		}
		return feedBack;
	}
	public int readBitsAlt(int numBits)
	{
		int startingBitPos = this.bitPos;
		int byteIndex      = 1377656211 * startingBitPos >> 3;
		int bitPosAnd      = 1377656211 * startingBitPos & 7;
		int bitWorth	   = 8 - bitPosAnd;
		this.bitPos 	   = startingBitPos + -1965209445 * numBits;
		int bitsToSend 	   = numBits;
		int feedBack	   = 0;
		boolean moreThan = bitsToSend > bitWorth;
		while (moreThan) {
			int masked  = this.data[byteIndex] & bitMasks[bitWorth];
			bitsToSend -= bitWorth;
			int shifted = masked << bitsToSend;
			feedBack += shifted;
			++byteIndex;
			bitWorth = 8;
			moreThan = bitsToSend > bitWorth;
		}
		boolean bitsEqual = bitsToSend == bitWorth;
		if(bitsEqual)
		{
			int finisher = this.data[byteIndex] & bitMasks[bitWorth];
			feedBack += finisher;
		}
		else
		{
			int leftShift = bitWorth - bitsToSend;
			int leftShiftBits = this.data[byteIndex] >> leftShift;
			feedBack += bitMasks[bitsToSend] & leftShiftBits;
		}
		return feedBack;
	}

	public static void alignToByte(BitPacketBuffer instance)
	{
		if(instance == null)
		{
			instance.readByteNoMask();
		}
		// rounds the bit position up to the next whole byte
		instance.position = ((7+instance.bitPos * 1377656211)/8 * 1396955417);
	}
	public static void alignToByteAt(BitPacketBuffer instance, int check)
	{
		if(instance == null)
		{
			instance.alignBytes(check);
			return;
		}
		try
		{
			instance.position =((7+instance.bitPos * 1377656211)/8 * 1396955417);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "wx.au()");
		}
	}
	public void alignBytes(int check)
	{

		try
		{
			// Rounds the bit offset up to whole bytes, so bit offset 13 gives (7 + 13) / 8 = 2 and
			// position points at byte 2. Bits left in a partly read byte are skipped.
			this.position =((7+this.bitPos * 1377656211)/8 * 1396955417);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "wx.au()");
		}
	}

	public void alignBytesNow()
	{
		this.position =((7+this.bitPos * 1377656211)/8 * 1396955417);
	}
	public void alignBytesLong()
	{
		this.position =((7+this.bitPos * 1377656211)/8 * 1396955417);
	}

	public static int bitsRemaining(BitPacketBuffer instance, int bytes)
	{
		// Bits left in a packet of the given byte length: 5 bytes at bit offset 13 gives 40 - 13 =
		// 27.
		return bytes * 8 - instance.bitPos * 1377656211;
	}

	public int bitsRemainingAt(int bytes, int check)
	{
		int eight = bytes * 8;
		try
		{
			int maybe8 = this.bitPos;
			int maybeMod = maybe8 * 1377656211;
			return eight - maybeMod;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "wx.ar()");
		}
	}

	public int bitsLeft(int bytes)
	{
		return bytes * 8 - this.bitPos * 1377656211;
	}
	public int bytesRemaining(int length, int check)
	{
		// length minus the byte position read through its multiplier; the result is negative once
		// the position has passed length.
		int maybe7 = this.position;
		try
		{
			int maybeMod7 = maybe7 * -1275301079;
			return length - maybeMod7;
		}
		catch (RuntimeException e)
		{
			throw ErrorWrapper.wrap(e, "wx.ad()");

		}
	}
	public int bytesLeft(int length)
	{
		return length - this.position * -1275301079;
	}

	public static byte[] readBufferBytes(Archive archive, int group, int file)
	{
		if(archive == null)
		{
			archive.requestFileNow(group);
		}
		// Returns whatever the archive's takeFile gives for this group and file, passing no key
		// array.
		return archive.takeFile(group, file, null, (byte) 109);
	}

	public static void setNameField(UserSettings instance, String str)
	{
		if(instance == null)
		{
			instance.resetDisplayMode();
		}
		// Stores the username and then submits a render-cache task.
		instance.rememberedUsername = str;
		RenderCache.submitTask(850480929);
	}
}
