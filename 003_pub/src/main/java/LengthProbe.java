/**
 * Each codec method builds a CacheKey from the input, counts upward from zero to the first value
 * that ProofOfWork accepts, and returns a new Buffer2 holding that counter. The three methods
 * differ only in the value given to the output buffer's constructor.
 */
public class LengthProbe implements BufferCodec {

	@Override
	public Buffer2 encodeBuffer(Buffer2 buffer) {
		Buffer2 output = new Buffer2(100);
		countInto(buffer, output);
		return output;
	}

	void countInto(Buffer2 buffer, Buffer2 output) {
		CacheKey region = new CacheKey(buffer);
		ProofOfWork worker = new ProofOfWork(region);
		// Search for the first counter value that satisfies the difficulty check
		long count = 0L;
		while (!worker.meetsDifficulty(region.getMinor(),
				CacheKey.keyOfChecked(region), count)) {
			count++;
		}

		// Writes eight bytes, most significant first.
		output.writeLongBE(count);
	}

	@Override
	public Buffer2 decodeBuffer(Buffer2 buffer) {
		Buffer2 output = new Buffer2(-1607234981);
		countInto(buffer, output);
		return output;
	}

	@Override
	public Buffer2 wrapBuffer(Buffer2 buffer) {
		Buffer2 output = new Buffer2(100);
		countInto(buffer, output);
		return output;
	}

	/**
	 * Performs the same search and write as countInto.
	 */
	void countIntoAlt(Buffer2 buffer, Buffer2 output) {
		CacheKey region = new CacheKey(buffer);
		ProofOfWork worker = new ProofOfWork(region);
		long count = 0L;
		while (!worker.meetsDifficulty(region.getMinor(),
				CacheKey.keyOfChecked(region), count)) {
			count++;
		}

		output.writeLongBE(count);
	}
}
