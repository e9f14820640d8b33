package unnamed;

/**
 * The first command of every new song selection (MidiManager.beginSelection,
 * ScriptOpcodes2.rebuildLayout): each queued track's synthesizer goes back to its channel
 * defaults, and a track without one gets a new synthesizer playing into the mixer.
 */
public class ResetCommand extends Task {

	public ResetCommand(Task next) {
		super(next);
		this.name = "ResetCommand";
	}

	@Override
	public boolean update(int guard) {
		for (Object entry : MidiManager.queue) {
			TrackState track = (TrackState) entry;
			if (track.stream != null) {
				track.stream.reset(0);
			} else {
				track.stream = new MidiSynthesizer();
				if (DistanceComparator.cachedHandle != null) {
					DistanceComparator.cachedHandle.addSink(track.stream.renderer);
				}
			}
		}

		return true;
	}
}
