/*
 * Sequence step holding an origin pair. The decoders read originX and then originY as two ints,
 * and the writers pass them to putIntPair in the same order. A static helper, loadVerified,
 * fetches a file from an Archive and hands its bytes to the sprite decoder.
 */
package unnamed;

public class PointState extends SequenceStep {
	public static final int blockSize = 16;
	public static final int headerSize = 8;
	static UrlRequestLoader urlRequestLoader;
	int originY;
	int originX;
	final AnimationSequence owner;

	/**
	 * Returns false without decoding when Archive.getFile yields null, except that a guard of 2
	 * throws IllegalStateException in that case. Non-null data is passed to decodeSpritesB and the
	 * method returns true.
	 */
	static boolean loadVerified(Archive archive, int index,
					int variant, byte guard) {
		try {
			byte[] data = Archive.getFile(archive, index,
							variant, -138984167);
			if (data == null) {
				if (guard == 2) {
					throw new IllegalStateException();
				}
				return false;
			}
			CacheHeader.decodeSpritesB(data);
			return true;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "gk.ad()");
		}
	}

	PointState(AnimationSequence owner) {
		this.owner = owner;
	}

	@Override
	void decodeFields(PacketBuffer2 buffer) {
		// The two ints must be read in this order to match the argument order of putIntPair in the
		// writers.
		this.originX = PacketBuffer2.readInt(buffer, 1687107415) * 1872276999;
		this.originY = PacketBuffer2.readInt(buffer, 1687107415) * -382120299;
	}

	@Override
	void decodeFieldsAlt(PacketBuffer2 buffer) {
		this.originX = PacketBuffer2.readInt(buffer, 1687107415) * 1872276999;
		this.originY = PacketBuffer2.readInt(buffer, 1687107415) * -382120299;
	}

	@Override
	void execute(ArchiveHolder writer) {
		writer.putIntPair((this.originX * 851533751),
						(this.originY * 1987710141), (short) -16201);
	}

	@Override
	void decode(PacketBuffer2 buffer, int guard) {
		try {
			this.originX = PacketBuffer2.readInt(buffer, 1687107415) * 1872276999;
			this.originY = PacketBuffer2.readInt(buffer, 1687107415) * -382120299;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "gk.ap()");
		}
	}

	@Override
	void run(ArchiveHolder writer, int guard) {
		try {
			writer.putIntPair((this.originX * 851533751),
							(this.originY * 1987710141),
							(short) 1176);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "gk.aj()");
		}
	}

	@Override
	void runPlain(ArchiveHolder writer) {
		writer.putIntPair((this.originX * 851533751),
						(this.originY * 1987710141),
						(short) 5726);
	}

	public static void requireHandle(ObjectDefinition2 definition) {
		if (null == definition) {
			definition.isVisible();
		}
	}
}
