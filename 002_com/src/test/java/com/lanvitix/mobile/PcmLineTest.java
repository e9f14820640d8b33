/*
 * Drives the app's javax.sound.sampled lines, which run on AudioTrack, under Robolectric: a
 * SourceDataLine is got from AudioSystem, opened, started and written as the client does.
 * ThresholdAudioTrack, applied to the whole class, makes the native start-threshold setter report
 * back the frames asked for. StartThresholdAudioTrack also holds the reported playback head at 0
 * until that many frames have been received. Each test binds PcmMasterVolume first and, in
 * finally, closes the line and unbinds it.
 */
package com.lanvitix.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

import android.media.AudioTrack;

import com.lanvitix.mobile.audio.PcmMasterVolume;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;

/** The client's PCM output path: a line got, opened and started as the client does, then written. */
@RunWith(AppTestRunner.class)
@Config(shadows = PcmLineTest.ThresholdAudioTrack.class)
public class PcmLineTest
{
	/** Robolectric leaves the start threshold native (returning 0); a device keeps the frames asked for. */
	@Implements(AudioTrack.class)
	public static class ThresholdAudioTrack extends ShadowAudioTrack
	{
		@Implementation
		protected int native_setStartThresholdInFrames(int frames)
		{
			return frames;
		}
	}

	/** A device's playback head stays still until the start threshold of frames is buffered. */
	@Implements(AudioTrack.class)
	public static class StartThresholdAudioTrack extends ThresholdAudioTrack
	{
		private int startThreshold;

		@Override
		@Implementation
		protected int native_setStartThresholdInFrames(int frames)
		{
			// Remembered so the head stays hidden below it; while it is 0, every position passes
			// through unchanged.
			startThreshold = frames;
			return frames;
		}

		@Override
		@Implementation
		protected int getPlaybackHeadPosition()
		{
			int received = super.getPlaybackHeadPosition();
			// E.g. with a threshold of 2048 frames, 128 frames received reports 0, and 2048
			// reports 2048.
			return received < startThreshold ? 0 : received;
		}
	}

	private static SourceDataLine line(AudioFormat format, int bytes) throws LineUnavailableException
	{
		// Asks for a line of the given format with a buffer of the given size in bytes.
		return (SourceDataLine) AudioSystem.getLine(new DataLine.Info(SourceDataLine.class, format, bytes));
	}

	@Test
	public void clientLineTakesWholeFramesAndRefusesBigEndianPcm() throws Exception
	{
		// 2048 << 2 is 8192 bytes, 2048 frames of 16-bit stereo at 4 bytes each; signed,
		// little-endian, 22050 Hz.
		SourceDataLine line = line(new AudioFormat(22050, 16, 2, true, false), 2048 << 2);
		PcmMasterVolume.bind(this, RuntimeEnvironment.getApplication());
		try
		{
			line.open();
			line.start();
			byte[] pcm = new byte[4096];
			Arrays.fill(pcm, (byte) 7);
			assertTrue(line.isActive());
			// 4096 bytes is 1024 whole frames, all accepted.
			assertEquals(4096, line.write(pcm, 0, pcm.length));
			// 6 bytes is one and a half 4-byte frames, so the write is refused.
			assertThrows(IllegalArgumentException.class, () -> line.write(pcm, 0, 6));
			// The same format but big-endian cannot be opened.
			assertThrows(LineUnavailableException.class, () -> line(new AudioFormat(22050, 16, 2, true, true), 8192).open());
		}
		finally
		{
			line.close();
			PcmMasterVolume.unbind(this);
		}
	}

	/** A short sound, below the device's start threshold, then more than three seconds of quiet. */
	@Test
	@Config(shadows = StartThresholdAudioTrack.class)
	public void lineOutlivesAPauseAfterPcmBelowTheStartThreshold() throws Exception
	{
		SourceDataLine line = line(new AudioFormat(22050, 16, 2, true, false), 2048 << 2);
		PcmMasterVolume.bind(this, RuntimeEnvironment.getApplication());
		try
		{
			line.open();
			line.start();
			// 128 frames; under StartThresholdAudioTrack the reported head does not move for this
			// amount.
			byte[] pcm = new byte[512];
			Arrays.fill(pcm, (byte) 7);
			assertEquals(512, line.write(pcm, 0, pcm.length));
			// More than three seconds with nothing written and a head that looks stalled; the line
			// must stay active through this.
			Thread.sleep(3_500L);

			assertTrue(line.isActive());
			// A second write on the same line is still taken in full.
			assertEquals(512, line.write(pcm, 0, pcm.length));
		}
		finally
		{
			line.close();
			PcmMasterVolume.unbind(this);
		}
	}
}
