package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BitPacketBufferTest {
	@Test
	public void bitReadsStartAtTheBytePositionAndAlignBack() {
		BitPacketBuffer buffer = new BitPacketBuffer(8);
		byte[] bytes = { (byte) 0x7F, (byte) 0b1011_0011, (byte) 0b0101_0101, (byte) 0xC8 };
		System.arraycopy(bytes, 0, buffer.data, 0, bytes.length);
		assertEquals(0x7F, PacketBuffer2.readUnsignedByte(buffer, (byte) 0));
		buffer.markBitPos(0);
		assertEquals(0b101, buffer.readBits(3, 0));
		// Nine bits from bit 11: the last five of the second byte, then the first four of the third.
		assertEquals(0b1_0011_0101, buffer.readBits(9, 0));
		BitPacketBuffer.alignToByte(buffer);
		assertEquals(0xC8, PacketBuffer2.readUnsignedByte(buffer, (byte) 0));
	}

	@Test
	public void keyedSmartsReadBackWhatKeyedWritesWrote() {
		int[] key = { 11, 22, 33, 44 };
		BitPacketBuffer buffer = new BitPacketBuffer(8);
		buffer.setKeyStream(key);
		// 5 in one byte, then 261 and 300 in two bytes each: (0x81 - 128) << 8 | 0x05 and 0x81 0x2C.
		int[] plain = { 0x05, 0x81, 0x05, 0x81, 0x2C };
		for (int value : plain) {
			buffer.writeByte2(value, (byte) 0);
		}
		buffer.position = 0;
		buffer.setKeyStream(key);
		assertEquals(5, buffer.readSmart());
		assertEquals(261, buffer.readSmart());
		assertEquals(300, buffer.readBigSmart());
	}
}
