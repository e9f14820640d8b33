package unnamed;

import net.runelite.api.MidiRequest;

/**
 * One music track in MidiManager's lists: the archive group and file of the song, the synthesizer
 * that plays it, the level the fades move toward and the level last applied, and the flags the song
 * tasks set.
 */
public class TrackState implements MidiRequest {

	MidiSynthesizer stream;
	Archive archive;
	int groupId;
	int fileId;
	/**
	 * The level the fades move toward; MidiManager's setters store it.
	 */
	int targetLevel;
	/**
	 * The level last applied to stream.
	 */
	float level;
	boolean done;
	boolean started;
	/**
	 * Set while a fade task moves level, so the setters leave the stream's level alone.
	 */
	boolean fading;
	/**
	 * Set on the first pass of a new selection; the next pass stops and drops the track.
	 */
	boolean stopRequested;
	SynthTrack playback;
	Archive looping;
	SynthTrack trackData;
	Archive trackInfo;

	/**
	 * Names the song by its group and file names in archive; a name the archive lacks gives id -1.
	 * The last argument is not read.
	 */
	public TrackState(Archive archive, String group, String file, int volume, boolean unused) {
		int groupId = archive.getGroupId(group, (byte) -70);
		this.archive = archive;
		this.groupId = groupId * -1310981173;
		this.fileId = archive.getFileId(groupId, file, -1478843788) * -429011513;
		this.targetLevel = volume * -1471545367;
	}

	TrackState(Archive archive, int groupId, int fileId, int volume, boolean unused) {
		this.archive = archive;
		this.groupId = groupId * -1310981173;
		this.fileId = fileId * -429011513;
		this.targetLevel = volume * -1471545367;
	}

	@Override
	public int getArchiveId() {
		return this.groupId * 1904445923;
	}
}
