/*
 * Round-trips PacketBuffer2 writers against their matching readers and checks that high text bytes
 * decode as Windows-1252. It also reads a byte stream back through ThreadedPipeBuffer once four
 * bytes are available. Readers are called in the same order as the writers, because each one
 * advances the buffer's position past what it consumed.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import org.junit.Test;

public class PacketBuffer2Test {
	@Test
	public void numbersAndTextRoundTrip() {
		PacketBuffer2 out = new PacketBuffer2(new byte[64]);
		out.writeShortOffset(40000, (byte) 0);
		out.writeInt(-123456789, (byte) 0);
		out.writeMedium3(0x123456);
		out.writeLongBE(0x0102030405060708L);
		out.writeSmartAlt(100);
		out.writeSmartAlt(30000);
		out.writeCStringAlt("Hello");
		PacketBuffer2 in = new PacketBuffer2(out.data);
		assertEquals(40000, in.readUnsignedShort(0));
		assertEquals(-123456789, PacketBuffer2.readInt(in, 0));
		assertEquals(0x123456, in.readMedium((byte) 0));
		assertEquals(0x0102030405060708L, in.readLong(0));
		assertEquals(100, PacketBuffer2.readSmartUnsigned(in, 0));
		assertEquals(30000, PacketBuffer2.readSmartUnsigned(in, 0));
		assertEquals("Hello", in.readJStringAlt((byte) 1));
		// Equal final positions show that each reader consumed exactly the bytes its writer
		// produced, string terminator included.
		assertEquals(out.getPosition(), in.getPosition());
	}

	@Test
	public void cp1252HighBytesAreDecoded() {
		PacketBuffer2 in = new PacketBuffer2(new byte[] {(byte) 0x80, 'A', (byte) 0x99, (byte) 0x81, 0});
		// In cp1252, 0x80 is the euro sign and 0x99 the trade mark sign. 0x81 is undefined there
		// and decodes as '?', and the 0 byte ends the string.
		assertEquals("\u20acA\u2122?", in.readJStringAlt((byte) 1));
	}

	@Test
	public void packetByteOrdersRoundTrip() {
		PacketBuffer2 out = new PacketBuffer2(new byte[32]);
		out.writeByteAdd128(200, 0);
		out.writeNegByte(77);
		out.writeByteRev(5, 0);
		out.writeShortLEAlt(0xBEEF, 0);
		out.writeIntLEAlt(0x11223344, (byte) 0);
		out.writeVarIntB(300000);
		PacketBuffer2 in = new PacketBuffer2(out.data);
		// Each reader undoes its writer's transform. For example, 200 + 128 is stored as the byte
		// 72, and 72 - 128 masked to 8 bits gives 200 again.
		assertEquals(200, in.readUByteMinus128(0));
		assertEquals(77, in.readUByteNeg(0));
		assertEquals(5, in.readUByteNegAlt(0));
		assertEquals(0xBEEF, in.readUShortLE());
		assertEquals(0x11223344, in.readIntMixedB(0));
		assertEquals(300000, in.readVarIntFull(0));
	}

	@Test
	public void pipedStreamBytesAreReadBackInOrder() throws Exception {
		ThreadedPipeBuffer pipe = new ThreadedPipeBuffer(new ByteArrayInputStream(new byte[] {1, 2, 3, (byte) 200}), 8);
		// The pipe is not guaranteed to hold the bytes at once, so the test polls ensureAvailable
		// every 5 ms for up to 5 s before reading.
		long deadline = System.currentTimeMillis() + 5000;
		while (!pipe.ensureAvailable(4, -1875704805) && System.currentTimeMillis() < deadline) {
			Thread.sleep(5);
		}
		assertTrue(pipe.hasAvailable(4));
		assertEquals(1, pipe.readByteNoThrow());
		assertEquals(2, pipe.readByteNoThrow());
		assertEquals(3, pipe.readByteNoThrow());
		// 200 comes back unsigned, so the read masks the byte rather than sign-extending it to
		// -56.
		assertEquals(200, pipe.readByteNoThrow());
	}
}
