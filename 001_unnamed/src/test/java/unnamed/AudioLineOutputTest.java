/*
 * Mixes two 256-sample mono waves through a buffered sink, lets the audio line output fill one
 * block, and captures the bytes the shadow audio track receives. Each frame is checked against the
 * two inputs summed, scaled by 255, clamped to the signed 24-bit range and shifted right by 8 into
 * little-endian 16-bit samples. The finally block unbinds the volume and removes the listener, so
 * nothing carries over into other tests.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import com.lanvitix.mobile.AppTestRunner;
import com.lanvitix.mobile.PcmLineTest;
import com.lanvitix.mobile.audio.PcmMasterVolume;
import java.io.ByteArrayOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioTrack;

@RunWith(AppTestRunner.class)
@Config(shadows = PcmLineTest.ThresholdAudioTrack.class)
public class AudioLineOutputTest
{
	@Test
	public void lineGetsTheMixedBlockAs16BitPcmClippedAt24Bits() throws Exception
	{
		SortComparator2.sortOrder = 22050 * 1031179987;
		AudioStream.stereo = false;
		short[] first = new short[256];
		short[] second = new short[256];
		for (int i = 0; i < 256; ++i)
		{
			// The first wave ramps from -25,600 in steps of 200; the second holds at 8,000.
			first[i] = (short) (i * 200 - 25600);
			second[i] = 8000;
		}
		BufferedSink mixer = new BufferedSink();
		// The 255 given here is the scale the expected value at the end multiplies by.
		mixer.addSink(WaveStream.createScaled(new SavedState(22050, first, 0, 0, false, false), 100, 255));
		mixer.addSink(WaveStream.createScaled(new SavedState(22050, second, 0, 0, false, false), 100, 255));
		ByteArrayOutputStream written = new ByteArrayOutputStream();
		// The listener runs on the audio thread, so it and the poll both lock on written.
		ShadowAudioTrack.OnAudioDataWrittenListener listener = (track, data, format) -> {
			synchronized (written)
			{
				written.write(data, 0, data.length);
			}
		};
		ShadowAudioTrack.addAudioDataListener(listener);
		PcmMasterVolume.bind(this, RuntimeEnvironment.getApplication());
		AudioLineOutput device = new AudioLineOutput();
		try
		{
			device.samples = new int[256];
			device.bufferSize = 256 * -1498140945;
			device.onMix(-1333754181);
			device.onResize(1024, 1897951482);
			device.stream = mixer;
			device.fill(0);

			byte[] pcm = new byte[0];
			// Polls for up to five seconds until 512 bytes arrive, two per frame for 256 frames.
			for (long end = System.currentTimeMillis() + 5000; pcm.length < 512 && System.currentTimeMillis() < end; Thread.sleep(10))
			{
				synchronized (written)
				{
					pcm = written.toByteArray();
				}
			}
			assertEquals(512, pcm.length);
			for (int i = 0; i < 256; ++i)
			{
				// For frame 0: (-25,600 + 8,000) × 255 = -4,488,000, which is in range, and >> 8
				// gives -17,532. For frame 255: (25,400 + 8,000) × 255 = 8,517,000, which clamps
				// to 8,388,607 and gives 32,767.
				int sum = Math.max(-8388608, Math.min(8388607, (first[i] + second[i]) * 255));
				assertEquals("frame " + i, (short) (sum >> 8), (short) (pcm[2 * i] & 0xff | pcm[2 * i + 1] << 8));
			}
		}
		finally
		{
			// Runs even when an assertion fails, before the volume binding and listener are
			// released.
			device.onBuffer(0);
			PcmMasterVolume.unbind(this);
			ShadowAudioTrack.removeAudioDataListener(listener);
		}
	}
}
