package unnamed;

/**
 * Loads the song of every queued track (MidiManager.queue) from the track's archive, and waits
 * while a song file is still downloading; a loaded track has started set and its song in
 * playback, which StartSongTask begins. Then the queued tracks go to the front of
 * MidiManager.tracks in queue order, each holding one use of its synthesizer. A song that fails to
 * load fails the command. The three archives are where the songs' patches and samples come from;
 * no patch loader is in the tree yet, so they are not read.
 */
public class SetupCommand extends Task {

	public SetupCommand(Task next, Archive patchArchive, Archive soundArchive, Archive vorbisArchive) {
		super(next);
		this.name = "SetupCommand";
	}

	@Override
	public boolean update(int guard) {
		try {
			boolean ready = true;
			for (Object entry : MidiManager.queue) {
				TrackState track = (TrackState) entry;
				if (!track.started) {
					int group = track.groupId * 1904445923;
					int file = track.fileId * -1196301321;
					// hasFile requests a group the archive does not hold yet.
					if (!track.archive.hasFile(group, file, 0)) {
						ready = false;
						continue;
					}

					track.playback = SynthTrack.decodeA(track.archive, group, file);
					track.started = true;
				}
			}

			if (!ready) {
				return false;
			}

			int index = 0;
			for (Object entry : MidiManager.queue) {
				if (!MidiManager.tracks.contains(entry)) {
					((TrackState) entry).stream.useCount += 365521523;
					MidiManager.tracks.add(index++, entry);
				}
			}

			return true;
		} catch (Exception e) {
			ErrorLogger.logClientError(null, e, (byte) 74);
			this.reportError(e.getMessage(), (byte) 0);
			return true;
		}
	}
}
