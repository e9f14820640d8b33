/*
 * Answers a proof-of-work challenge: each public method reads a Fingerprint from the source
 * buffer, searches for a nonce and returns a new PacketBuffer2 that holds only that nonce.
 */
package unnamed;

public class SampleCounter implements Transformer {

	@Override
	public PacketBuffer2 encode(final PacketBuffer2 source) {
		final PacketBuffer2 target = new PacketBuffer2(100);
		this.encode(source, target);
		return target;
	}

	@Override
	public PacketBuffer2 decodeBuffer(final PacketBuffer2 source) {
		// decodeBuffer passes a different constructor argument to PacketBuffer2 than the other two
		// methods do; the nonce it writes is the same.
		final PacketBuffer2 target = new PacketBuffer2(-1607234981);
		this.encode(source, target);
		return target;
	}

	@Override
	public PacketBuffer2 transform(final PacketBuffer2 source) {
		final PacketBuffer2 target = new PacketBuffer2(100);
		this.encode(source, target);
		return target;
	}

	void encode(final PacketBuffer2 source, final PacketBuffer2 target) {
		final Fingerprint fingerprint = new Fingerprint(source);
		final ProofOfWork prover = new ProofOfWork(fingerprint);

		// Count up until the proof-of-work check accepts the nonce
		long nonce = 0L;
		// The search has no upper bound, and the first accepted nonce is written as 8 big-endian
		// bytes, so a fingerprint that accepts nonce 0 yields eight zero bytes.
		while (!prover.meetsDifficulty(fingerprint.getMinor(), Fingerprint.hexKeyOf(fingerprint), nonce)) {
			nonce++;
		}

		target.writeLongBE(nonce);
	}

	void encodeAlt(final PacketBuffer2 source, final PacketBuffer2 target) {
		final Fingerprint fingerprint = new Fingerprint(source);
		final ProofOfWork prover = new ProofOfWork(fingerprint);

		long nonce = 0L;
		while (!prover.meetsDifficulty(fingerprint.getMinor(), Fingerprint.hexKeyOf(fingerprint), nonce)) {
			nonce++;
		}

		target.writeLongBE(nonce);
	}
}
