package unnamed;

import javax.sound.sampled.LineUnavailableException;

/**
 * The sound device. Every 10 ms the sound engine calls fill, which mixes 256-frame blocks from
 * stream into samples and hands each block to the line until bufferSize frames are queued. This
 * base class has no line: it is what createRasterBuffer returns when no line could be opened, its
 * hooks do nothing and, with no samples, fill returns at once. AudioLineOutput plays on a
 * javax.sound.sampled line.
 */
public class AudioStream {

	/**
	 * Two interleaved channels per frame when set, one otherwise; set with the output rate.
	 */
	static boolean stereo;
	static int mode;
	/**
	 * One block: 256 frames, 24-bit samples, left and right interleaved in stereo.
	 */
	int[] samples;
	/**
	 * Frames kept queued in the line.
	 */
	int bufferSize;
	/**
	 * Frames the line holds.
	 */
	int capacity;
	/**
	 * Mixed into samples for every block; null plays silence.
	 */
	SoundFilter stream;

	AudioStream() {
	}

	/**
	 * Returns the number of one bits in value.
	 */
	static int bitCount(int value, int unused) {
		return Integer.bitCount(value);
	}

	/**
	 * Moves the curve control pair p (both at least 0, one above 1) onto the edge of the region
	 * p0^2 + p1^2 + p0 p1 - 2 p0 - 2 p1 + 1 <= 0, along the line from the origin: p becomes t p
	 * for the larger root t of that quadratic in t.
	 */
	static void clampSample(float[] p, byte unused) {
		float sum = p[0] + p[1];
		float squares = p[0] * p[0] + p[1] * p[1] + p[0] * p[1];
		float t = (sum + (float) Math.sqrt(p[0] * p[1])) / squares;
		p[0] *= t;
		p[1] *= t;
	}

	/**
	 * Tops the line up to bufferSize queued frames, one 256-frame block at a time.
	 */
	final synchronized void fill(int unused) {
		if (this.samples == null) {
			return;
		}

		int length = stereo ? 512 : 256;
		for (int queued = this.getFillLevel(1553711071); queued < this.bufferSize * -341655537; queued += 256) {
			for (int i = 0; i < length; ++i) {
				this.samples[i] = 0;
			}

			if (this.stream != null) {
				this.stream.writeMid(this.samples, 0, 256);
			}

			this.onRefresh();
		}
	}

	/**
	 * Sets up the sample format and the block buffer.
	 */
	protected void onMix(int check) {
	}

	/**
	 * Opens the line with room for frames frames.
	 */
	protected void onResize(int frames, int pass) throws LineUnavailableException {
	}

	/**
	 * Frames written to the line and not yet played.
	 */
	protected int getFillLevel(int pass) {
		return 0;
	}

	/**
	 * Writes samples to the line.
	 */
	protected void onRefresh() {
	}

	/**
	 * Closes the line.
	 */
	protected void onBuffer(int pass) {
	}

	/**
	 * Drops what the line holds and has not played.
	 */
	protected void onFill(int frames) {
	}

	protected void onOpen() {
	}

	protected void onDrain() {
	}

	protected void onWrite(int frames) throws LineUnavailableException {
	}

	protected void onSkip(int frames) throws LineUnavailableException {
	}

	protected void onAdvance(int frames) throws LineUnavailableException {
	}

	protected int getCapacity() {
		return 0;
	}

	protected int getCapacityLimit() {
		return 0;
	}

	protected int getHeadroom() {
		return 0;
	}

	protected int getLatency() {
		return 0;
	}

	protected void onWarmup() {
	}

	protected void onReset() {
	}

	protected void onPause() {
	}

	protected void onFlush() {
	}

	protected void onIdle() {
	}

	protected void onFinish() {
	}

	/**
	 * Set with the sample rate (SpriteComparator.setSampleRate); while above 0, streams are mixed
	 * by the shared sound engine on its own scheduler.
	 */
	static int mixerCount;
}
