package unnamed;

import java.util.PriorityQueue;

/**
 * The music synthesizer: sixteen MIDI channels of controller state and the voices renderer plays.
 * A voice is an ActionState in renderer.streamQueue: indexB is its channel, offsetB its note, countA
 * its velocity, pathA the sample, effectA the stream playing it and timerA the samples left until
 * its next control step. Sample loads wait in pendingEvents for the WAV load threads.
 */
public class MidiSynthesizer {

	static Sprite[] worldSelectFlagSprites;
	final PriorityQueue<SortItem> pendingEvents = new PriorityQueue<SortItem>(new ThreadSortComparator());
	final PcmStreamRenderer renderer = new PcmStreamRenderer(this);
	/**
	 * Tracks sharing this synthesizer.
	 */
	int useCount;
	/**
	 * Output level, 0 to 255.
	 */
	int level = 255;
	/**
	 * The song playing, null when stopped.
	 */
	SynthTrack track;
	/**
	 * Channel volume, 14 bits; controllerCoarse keeps its coarse part.
	 */
	final int[] controllerValues = new int[16];
	final int[] controllerCoarse = new int[16];
	/**
	 * Bit 4 restarts a channel's voices from their sample start every 2^20 / (channelGainLinear /
	 * output rate) samples; channelVolume, when not 0, is where in the sample they restart, out of
	 * 16384.
	 */
	final int[] controllerFlags = new int[16];
	final int[] channelGainLinear = new int[16];
	final int[] channelVolume = new int[16];
	final int[] channelPitchRange = new int[16];
	final int[] channelPitchBend = new int[16];
	final int[] channelBrightness = new int[16];

	MidiSynthesizer() {
		this.reset(0);
	}

	/**
	 * Starts a song (StartSongTask, after stopping the synthesizer and setting its level to 0).
	 */
	static void beginPlaybackChecked(MidiSynthesizer synth, SynthTrack track, Archive archive, int unused) {
		synth.track = track;
	}

	boolean isPlaying(int unused) {
		return this.track != null;
	}

	/**
	 * Ends the song and silences every voice at once.
	 */
	synchronized void stop(int unused) {
		this.track = null;
		for (ActionState node = (ActionState) this.renderer.streamQueue.first(); node != null; node = (ActionState) this.renderer.streamQueue.next()) {
			if (node.effectA != null) {
				node.effectA.setRawVolume(0);
			}
		}
	}

	/**
	 * Puts every channel back to its defaults: volume 100 of 127, no restarts.
	 */
	synchronized void reset(int unused) {
		for (int channel = 0; channel < 16; ++channel) {
			this.controllerValues[channel] = 12800;
			this.controllerCoarse[channel] = 12800;
			this.controllerFlags[channel] = 0;
			this.channelGainLinear[channel] = 0;
			this.channelVolume[channel] = 0;
		}
	}

	synchronized void setLevel(int level, int unused) {
		this.level = level;
	}

	/**
	 * Sets the low seven bits of the channel's volume.
	 */
	synchronized void setChannelVolumeFine(int channel, int value) {
		this.controllerValues[channel] = (this.controllerValues[channel] & -128) + (value & 127);
		this.invalidateVoiceCache(channel, this.controllerValues[channel], 0);
	}

	/**
	 * Moves the channel's voices to the volume its controllers now give.
	 */
	synchronized void invalidateVoiceCache(int channel, int value, int unused) {
		for (ActionState node = (ActionState) this.renderer.streamQueue.first(); node != null; node = (ActionState) this.renderer.streamQueue.next()) {
			if (node.indexB * 1968669737 == channel && node.effectA != null) {
				node.effectA.setRawVolume(this.voiceVolume(node));
			}
		}
	}

	/**
	 * A voice whose stream ran off its sample, or went silent with no ramp left, leaves the queue.
	 */
	boolean releaseVoiceIfDoneAlt(ActionState node, byte unused) {
		WaveStream voice = node.effectA;
		if (voice != null && !voice.isOutOfRange() && (voice.getVolume() != 0 || WaveStream.isActive(voice))) {
			return false;
		}

		node.unlink();
		node.clearRefs();
		return true;
	}

	/**
	 * The voice's control step came due: a finished voice leaves (true); otherwise its stream ramps
	 * to the volume its channel now gives over the next step of a hundredth of a second (false).
	 */
	boolean renderVoice(ActionState node, int[] samples, int offset, int length, int unused) {
		if (this.releaseVoiceIfDoneAlt(node, (byte) 0)) {
			return true;
		}

		int step = SortComparator2.sortOrder * 2085681499 / 100;
		node.effectA.moveTo(step, this.voiceVolume(node), node.effectA.getPan());
		node.timerA = step * 92989565;
		return false;
	}

	/**
	 * Starts a restarted voice's new stream where the channel says, playing backwards when reversed.
	 */
	void applyVoiceOffset(ActionState node, boolean reversed, int unused) {
		int length = node.pathA.data.length;
		int start = (int) ((long) this.channelVolume[node.indexB * 1968669737] * length >> 14);
		if (reversed) {
			start = length - start;
			node.effectA.setReversed(true);
		}

		node.effectA.setPosition(start << 8);
	}

	/**
	 * Velocity times channel volume times level, scaled so the loudest note plays its sample at
	 * full size (16384).
	 */
	int voiceVolume(ActionState node) {
		return (int) ((long) node.countA * this.controllerValues[node.indexB * 1968669737] * this.level >> 15);
	}
}
