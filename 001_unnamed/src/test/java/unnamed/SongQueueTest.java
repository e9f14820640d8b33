/*
 * Checks that MidiManager's command queue fades a playing track down before stopping it. setOrigin
 * queues the steps, and each runNextCommand call performs the next one. The static track list is
 * cleared first so only this track is present.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanvitix.mobile.AppTestRunner;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class SongQueueTest
{
	@Test
	public void stoppingTheMusicFadesTheTrackToZeroOverItsStepsThenStopsAndDropsIt()
	{
		MidiManager.tracks.clear();
		MidiSynthesizer synth = new MidiSynthesizer();
		MidiSynthesizer.beginPlaybackChecked(synth, new SynthTrack(new PacketBuffer2(new byte[] {0, 0, 96})), null, 0);
		TrackState track = new TrackState(null, 1, 0, 100, false);
		track.stream = synth;
		track.level = 100.0F;
		MidiManager.tracks.add(track);

		// No delay, then a fade over 4 steps, then the track is cleared.
		MidiManager.setOrigin(0, 4);
		// The first command is the zero delay and changes nothing that is checked.
		MidiManager.runNextCommand();
		// Four fade steps take the synth from level 100 to 75, 50, 25 and 0 in turn, and it keeps
		// playing throughout.
		for (int level = 75; level >= 0; level -= 25)
		{
			MidiManager.runNextCommand();
			assertEquals(level, synth.level);
			assertTrue(synth.isPlaying(0));
		}

		// One more command still leaves the track listed. The next stops the synth and removes the
		// track, emptying both the tracks and the commands.
		MidiManager.runNextCommand();
		assertTrue(MidiManager.tracks.contains(track));
		MidiManager.runNextCommand();
		assertFalse(synth.isPlaying(0));
		assertTrue(MidiManager.tracks.isEmpty());
		assertTrue(MidiManager.commands.isEmpty());
	}
}
