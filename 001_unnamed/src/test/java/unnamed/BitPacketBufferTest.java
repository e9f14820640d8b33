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
}
