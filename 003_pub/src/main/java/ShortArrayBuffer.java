/**
 * Holds a block of 16-bit samples with a count, start and end indices and two flags, and rescales
 * them through a Resampler. readInto, decodeInPlace, decodeTo and decodeChained all change the
 * buffer in place and return the same object: samples go through resample, count through
 * convertRate and indices through convertPosition. Equal indices are converted once and stay
 * equal. Distinct indices that land on the same position are separated by moving the start back
 * one.
 */
public class ShortArrayBuffer extends BaseBuffer {

	boolean flagged;

	public int count;

	public short[] shorts;

	public int startIndex;

	int endIndex;

	public boolean enabled;

	ShortArrayBuffer(int count, short[] shorts, int startIndex, int endIndex, boolean enabled, boolean flagged) {
		this.flagged = false;
		this.count = count;
		this.shorts = shorts;
		this.startIndex = startIndex;
		this.endIndex = endIndex;
		this.enabled = enabled;
		this.flagged = flagged;
	}

	// Converts the samples, the rate and both indices with the given resampler.
	public static ShortArrayBuffer readInto(ShortArrayBuffer buffer, Resampler resampler) {
		if (buffer == null) {
			return buffer.decodeTo(resampler);
		} else {
			buffer.shorts = resampler.resample(buffer.shorts, -1201159595);
			buffer.count = resampler.convertRate(buffer.count, (byte) -119);
			if (buffer.startIndex == buffer.endIndex) {
				buffer.startIndex = buffer.endIndex = resampler.convertPosition(buffer.startIndex, 2018286690);
			} else {
				buffer.startIndex = resampler.convertPosition(buffer.startIndex, 1836084358);
				buffer.endIndex = resampler.convertPosition(buffer.endIndex, 1767462304);
				// For example, if start 10 and end 11 both convert to 5, start becomes 4, so end
				// stays past start.
				if (buffer.startIndex == buffer.endIndex) {
					--buffer.startIndex;
				}
			}

			return buffer;
		}
	}

	boolean isFlagged() {
		return this.flagged;
	}

	boolean isFlaggedAlt() {
		return this.flagged;
	}

	public ShortArrayBuffer decodeInPlace(Resampler resampler) {
		this.shorts = resampler.resample(this.shorts, -1201159595);
		this.count = resampler.convertRate(this.count, (byte) -48);
		if (this.startIndex == this.endIndex) {
			this.startIndex = this.endIndex = resampler.convertPosition(this.startIndex, 1880169499);
		} else {
			this.startIndex = resampler.convertPosition(this.startIndex, 1881632545);
			this.endIndex = resampler.convertPosition(this.endIndex, 1851542730);
			if (this.startIndex == this.endIndex) {
				--this.startIndex;
			}
		}

		return this;
	}

	public ShortArrayBuffer decodeTo(Resampler resampler) {
		this.shorts = resampler.resample(this.shorts, -1201159595);
		this.count = resampler.convertRate(this.count, (byte) -119);
		if (this.startIndex == this.endIndex) {
			this.startIndex = this.endIndex = resampler.convertPosition(this.startIndex, 2018286690);
		} else {
			this.startIndex = resampler.convertPosition(this.startIndex, 1836084358);
			this.endIndex = resampler.convertPosition(this.endIndex, 1767462304);
			if (this.startIndex == this.endIndex) {
				this.startIndex = this.startIndex - 1;
			}
		}

		return this;
	}

	/**
	 * Passes this, so readInto always takes its non-null branch here.
	 */
	public ShortArrayBuffer decodeChained(Resampler resampler) {
		return readInto(this, resampler);
	}
}
