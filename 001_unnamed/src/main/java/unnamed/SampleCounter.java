package unnamed;

public class SampleCounter implements Transformer {

	@Override
	public Buffer4 createResponse(final Buffer4 source) {
		// Returns a fresh buffer whose only content is the nonce written by encode.
		final Buffer4 target = new Buffer4(100);
		this.encode(source, target);
		return target;
	}

	@Override
	public Buffer4 createResponseAlt(final Buffer4 source) {
		final Buffer4 target = new Buffer4(-1607234981);
		this.encode(source, target);
		return target;
	}

	@Override
	public Buffer4 createResponseCopy(final Buffer4 source) {
		final Buffer4 target = new Buffer4(100);
		this.encode(source, target);
		return target;
	}

	/**
	 * The search has no upper bound, so this call blocks until meetsDifficulty accepts some nonce;
	 * the result is the smallest accepted value counting from zero.
	 */
	void encode(final Buffer4 source, final Buffer4 target) {
		final Fingerprint fingerprint = new Fingerprint(source);
		final ProofOfWork prover = new ProofOfWork(fingerprint);

		// Count up until the proof-of-work check accepts the nonce
		long nonce = 0L;
		while (!prover.meetsDifficulty(fingerprint.getMinor(), Fingerprint.difficultyOf(fingerprint), nonce)) {
			nonce++;
		}

		// Only the nonce goes into target; source is read solely through the fingerprint.
		target.writeLongChecked(nonce);
	}

	void encodeAlt(final Buffer4 source, final Buffer4 target) {
		final Fingerprint fingerprint = new Fingerprint(source);
		final ProofOfWork prover = new ProofOfWork(fingerprint);

		long nonce = 0L;
		while (!prover.meetsDifficulty(fingerprint.getMinor(), Fingerprint.difficultyOf(fingerprint), nonce)) {
			nonce++;
		}

		target.writeLongChecked(nonce);
	}
}
