/*
 * Plays 16-bit PCM through a javax.sound SourceDataLine for AudioStream. Setup hooks build the
 * format and a one-block byte buffer, and open hooks request and start a line sized from their
 * argument. Write hooks pack the inherited samples into the buffer and push it, query hooks report
 * queue depth, close hooks release the line and flush hooks drop queued audio. A format must exist
 * before an open hook runs, and the query, write and flush hooks need an open line because they
 * use line directly.
 */
package unnamed;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

public class AudioLineOutput extends AudioStream {

	SourceDataLine line;
	byte[] buffer;
	AudioFormat format;
	int position;

	AudioLineOutput() {
	}

	@Override
	protected void onOpen() {
		// The channel count follows stereo, and the final false selects little-endian order, which
		// the write hooks rely on when they store the low byte first. The buffer gets 1024 bytes
		// in stereo and 512 in mono, exactly the 512 or 256 two-byte samples one write hook emits.
		this.format = new AudioFormat(
			SortComparator2.sortOrder * 2085681499,
			16,
			this.stereo ? 2 : 1,
			true,
			false);
		this.buffer = new byte[256 << (this.stereo ? 2 : 1)];
	}

	@Override
	protected void onDrain() {
		this.format = new AudioFormat(
			SortComparator2.sortOrder * 2085681499,
			16,
			this.stereo ? 2 : 1,
			true,
			false);
		this.buffer = new byte[256 << (this.stereo ? 2 : 1)];
	}

	@Override
	protected void onMix(final int loopCount) {
		try {
			// A stereo stream must pass the exact expected loopCount, or the IllegalStateException
			// is rethrown through ErrorWrapper; a mono stream is never checked.
			if (this.stereo && loopCount != -1333754181) {
				throw new IllegalStateException();
			}
			this.format = new AudioFormat(SortComparator2.sortOrder * 2085681499, 16, this.stereo ? 2 : 1, true, false);
			this.buffer = new byte[256 << (this.stereo ? 2 : 1)];
		}
		catch (RuntimeException exception) {
			throw ErrorWrapper.wrap(exception, "aq.ap(" + ')');
		}
	}

	@Override
	protected void onWrite(final int logSamples) throws LineUnavailableException {
		try {
			final AudioFormat format = this.format;
			final int encoding = this.stereo ? 2 : 1;
			final Class<SourceDataLine> type = SourceDataLine.class;
			// The line size is logSamples frames in bytes: stereo frames take four bytes and mono
			// frames two, so 1024 stereo frames ask for 4096 bytes.
			this.line = (SourceDataLine) AudioSystem.getLine(new DataLine.Info(type, format, logSamples << encoding));
			this.line.open();
			this.line.start();
			this.position = -254181931 * logSamples;
		}
		catch (LineUnavailableException exception) {
			// If the line cannot be opened and AudioStream.bitCount gives 1, the failure is final
			// and line is cleared; otherwise the open is retried through onResize with the size
			// passed through Bounds.nextPowerOfTwo.
			if (AudioStream.bitCount(logSamples, 715928812) == 1) {
				this.line = null;
				throw exception;
			}
			else {
				this.onResize(Bounds.nextPowerOfTwo(logSamples, -1873864455), 314126143);
			}
		}
	}

	@Override
	protected void onSkip(final int logSamples) throws LineUnavailableException {
		try {
			final AudioFormat format = this.format;
			final int encoding = this.stereo ? 2 : 1;
			final Class<SourceDataLine> type = SourceDataLine.class;
			this.line = (SourceDataLine) AudioSystem.getLine(new DataLine.Info(type, format, logSamples << encoding));
			this.line.open();
			this.line.start();
			this.position = -254181931 * logSamples;
		}
		catch (LineUnavailableException exception) {
			if (AudioStream.bitCount(logSamples, 631559919) == 1) {
				this.line = null;
				throw exception;
			}
			else {
				this.onResize(Bounds.nextPowerOfTwo(logSamples, 980299003), 1278261551);
			}
		}
	}

	@Override
	protected void onResize(final int logSamples, final int pass) throws LineUnavailableException {
		try {
			try {
				final AudioFormat format = this.format;
				final int encoding;
				if (this.stereo) {
					// A stereo stream with a pass at or below this threshold returns without
					// opening anything and leaves line unchanged; the same threshold turns an open
					// failure into an IllegalStateException, which the outer handler wraps.
					if (pass <= -161163488) {
						return;
					}

					encoding = 2;
				}
				else {
					encoding = 1;
				}
				final Class<SourceDataLine> type = SourceDataLine.class;
				this.line = (SourceDataLine) AudioSystem.getLine(new DataLine.Info(type, format, logSamples << encoding));
				this.line.open();
				this.line.start();
				this.position = -254181931 * logSamples;
			}
			catch (LineUnavailableException exception) {
				if (AudioStream.bitCount(logSamples, 2064953132) == 1) {
					this.line = null;
					throw exception;
				}
				else if (pass <= -161163488) {
					throw new IllegalStateException();
				}
				else {
					this.onResize(Bounds.nextPowerOfTwo(logSamples, 133623512), 2105837020);
				}
			}
		}
		catch (RuntimeException exception) {
			throw ErrorWrapper.wrap(exception, "aq.aj(" + ')');
		}
	}

	@Override
	protected void onAdvance(final int logSamples) throws LineUnavailableException {
		try {
			final AudioFormat format = this.format;
			final int encoding = this.stereo ? 2 : 1;
			final Class<SourceDataLine> type = SourceDataLine.class;
			this.line = (SourceDataLine) AudioSystem.getLine(new DataLine.Info(type, format, logSamples << encoding));
			this.line.open();
			this.line.start();
			this.position = -254181931 * logSamples;
		}
		catch (LineUnavailableException exception) {
			if (AudioStream.bitCount(logSamples, 2128545631) == 1) {
				this.line = null;
				throw exception;
			}
			else {
				this.onResize(Bounds.nextPowerOfTwo(logSamples, -460283585), 827889931);
			}
		}
	}

	@Override
	protected int getCapacity() {
		// available() counts free bytes, so the shift turns it into free frames (a quarter in
		// stereo, half in mono), and the result is the value derived from position minus those
		// frames; for example, 4096 free stereo bytes subtract 1024.
		return this.position * 389796733 - (this.line.available() >> (this.stereo ? 2 : 1));
	}

	@Override
	protected int getFillLevel(final int pass) {
		try {
			final int capacity = this.position * 389796733;
			final int available = this.line.available();
			final int encoding;
			if (this.stereo) {
				// This works like getCapacity, but a stereo stream with a pass at or below this
				// threshold fails with an IllegalStateException wrapped by ErrorWrapper.
				if (pass <= 1132227365) {
					throw new IllegalStateException();
				}

				encoding = 2;
			}
			else {
				encoding = 1;
			}

			return capacity - (available >> encoding);
		}
		catch (RuntimeException exception) {
			throw ErrorWrapper.wrap(exception, "aq.an(" + ')');
		}
	}

	@Override
	protected int getCapacityLimit() {
		return this.position * 389796733 - (this.line.available() >> (this.stereo ? 2 : 1));
	}

	@Override
	protected int getHeadroom() {
		return this.position * 389796733 - (this.line.available() >> (this.stereo ? 2 : 1));
	}

	@Override
	protected int getLatency() {
		return this.position * 389796733 - (this.line.available() >> (this.stereo ? 2 : 1));
	}

	@Override
	protected void onRefresh() {
		int limit;
		if (this.stereo) {
			limit = 512;
		}
		else {
			limit = 256;
		}

		// Clamp each sample to 24 bits and store its upper 16 bits little-endian
		for (int i = 0; i < limit; ++i) {
			int sample = this.samples[i];
			// Addition binds tighter than &, so this tests whether sample plus 2^23 has bits above
			// the low 24, that is, whether sample lies outside -8388608..8388607. sample >> 31 is
			// 0 or -1, which gives 8388607 on overflow and -8388608 on underflow; 9000000 clamps
			// to 0x7FFFFF and is stored as 0xFF then 0x7F.
			if ((8388608 + sample & ~0xffffff) != 0) {
				sample = sample >> 31 ^ 0x7fffff;
			}

			this.buffer[i << 1] = (byte) (sample >> 8);
			this.buffer[(i << 1) + 1] = (byte) (sample >> 16);
		}

		// Writes limit * 2 bytes, which is the whole buffer.
		this.line.write(this.buffer, 0, limit << 1);
	}

	@Override
	protected void onWarmup() {
		int limit;
		if (this.stereo) {
			limit = 512;
		}
		else {
			limit = 256;
		}

		for (int i = 0; i < limit; ++i) {
			int sample = this.samples[i];
			if ((8388608 + sample & ~0xffffff) != 0) {
				sample = sample >> 31 ^ 0x7fffff;
			}

			this.buffer[i << 1] = (byte) (sample >> 8);
			this.buffer[(i << 1) + 1] = (byte) (sample >> 16);
		}

		this.line.write(this.buffer, 0, limit << 1);
	}

	@Override
	protected void onReset() {
		// Closing and then nulling line makes repeated calls no-ops; after this the query, write
		// and flush hooks fail until an open hook runs again.
		if (this.line != null) {
			this.line.close();
			this.line = null;
		}
	}

	@Override
	protected void onPause() {
		if (this.line != null) {
			this.line.close();
			this.line = null;
		}
	}

	@Override
	protected void onFlush() {
		if (this.line != null) {
			this.line.close();
			this.line = null;
		}
	}

	@Override
	protected void onBuffer(final int pass) {
		try {
			if (this.line != null) {
				this.line.close();
				this.line = null;
			}
		}
		catch (RuntimeException exception) {
			throw ErrorWrapper.wrap(exception, "aq.al(" + ')');
		}
	}

	@Override
	protected void onFill(final int logSamples) {
		try {
			// flush discards audio queued in the line without playing it.
			this.line.flush();
		}
		catch (RuntimeException exception) {
			throw ErrorWrapper.wrap(exception, "aq.ac(" + ')');
		}
	}

	@Override
	protected void onIdle() {
		this.line.flush();
	}

	@Override
	protected void onFinish() {
		this.line.flush();
	}
}
