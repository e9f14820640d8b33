/*
 * Checks audio mixing and resampling. A mono BufferedSink sums two scaled wave streams sample by
 * sample. A Resampler halving the rate must keep a full-scale square wave within 16-bit range.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StreamMixerTest
{
	@Test
	public void mixerAddsEachStreamTimesItsVolume()
	{
		SortComparator2.sortOrder = 22050 * 1031179987;
		AudioStream.stereo = false;
		short[] first = new short[256];
		short[] second = new short[256];
		for (int i = 0; i < 256; ++i)
		{
			first[i] = (short) (i * 100 - 12800);
			second[i] = (short) (3000 - i * 7);
		}
		BufferedSink mixer = new BufferedSink();
		mixer.addSink(WaveStream.createScaled(new SavedState(22050, first, 0, 0, false, false), 100, 20));
		mixer.addSink(WaveStream.createScaled(new SavedState(22050, second, 0, 0, false, false), 100, 30));

		int[] mixed = new int[256];
		mixer.writeMid(mixed, 0, 256);

		for (int i = 0; i < 256; ++i)
		{
			// Each mixed frame must equal first * 20 + second * 30 exactly. For example, frame 0
			// is -12800 * 20 + 3000 * 30 = -166000.
			assertEquals("frame " + i, first[i] * 20 + second[i] * 30, mixed[i]);
		}
	}

	@Test
	public void resamplerHalvesTheLengthAndClampsLoudOvershoot()
	{
		short[] square = new short[64];
		for (int i = 0; i < 64; ++i)
		{
			// A full-scale square that flips every 4 samples between 32767 and -32768.
			square[i] = (short) ((i / 4 & 1) == 0 ? 32767 : -32768);
		}
		short[] out = new Resampler(44100, 22050).resampleClamped(square);
		// 64 input samples at half the rate give 32 output samples, plus TAP_COUNT more.
		assertEquals(64 / 2 + Resampler.TAP_COUNT, out.length);
		int max = Short.MIN_VALUE;
		int min = Short.MAX_VALUE;
		for (short sample : out)
		{
			max = Math.max(max, sample);
			min = Math.min(min, sample);
		}
		assertEquals(32767, max);
		assertEquals(-32768, min);
	}
}
