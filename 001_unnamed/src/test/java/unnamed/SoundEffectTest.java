package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import org.junit.Test;

public class SoundEffectTest
{
	/** Curve type, start, end, then (position, level) points. */
	private static void envelope(DataOutputStream out, int curve, int... points) throws IOException
	{
		out.writeByte(curve);
		out.writeInt(0);
		out.writeInt(0);
		out.writeByte(points.length / 2);
		for (int point : points)
		{
			out.writeShort(point);
		}
	}

	@Test
	public void squareToneAtFullVoiceVolumeRendersHalfItsVolumeEnvelope() throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// A square wave whose pitch envelope holds its phase at 0, so every sample is +amplitude.
		envelope(out, 1, 0, 0, 65535, 0);
		// Volume 6000 for the first half, 20000 for the second.
		envelope(out, 0, 0, 6000, 32768, 6000, 32768, 20000, 65535, 20000);
		out.write(new byte[] {0, 0, 0});
		// One voice at volume 100, pitch shift 0 (64 - 64), no delay; then the end of the voices,
		// no reverb, 100 ms starting at 0, no filter.
		out.write(new byte[] {100, 64, 0, 0, 0, 0});
		out.writeShort(100);
		out.writeShort(0);
		out.writeByte(0);
		out.write(new byte[9]);
		out.writeShort(0);
		out.writeShort(0);

		short[] samples = new SoundEffect(new PacketBuffer2(bytes.toByteArray())).render().data;

		assertEquals(2205, samples.length);
		// The first segment ends at sample 32768 / 65536 * 2205 = 1102, which still reads its level.
		for (int i = 0; i < samples.length; ++i)
		{
			assertEquals("sample " + i, i <= 1102 ? 3000 : 10000, samples[i]);
		}
	}

	@Test
	public void vorbisCodebookFloatIsMantissaTimesTwoToTheExponentMinus788()
	{
		assertEquals(5.0f, VorbisSound.unpackFloat((788 << 21) | 5), 0f);
		assertEquals(-10.0f, VorbisSound.unpackFloat(0x80000000 | (789 << 21) | 5), 0f);
	}
}
