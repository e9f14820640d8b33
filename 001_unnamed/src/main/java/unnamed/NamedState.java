/*
 * Sequence step carrying an int sequence value and a C-string label. Each decoder reads the int
 * first and the string second, and each writer passes both to ArchiveHolder.putString, so readers
 * and writers must keep that field order.
 */
package unnamed;

public class NamedState extends SequenceStep {
	static final int flagMask = 33554432;
	static int absHalfWidth;
	static boolean active;
	String label;
	int sequence;
	final AnimationSequence owner;

	NamedState(AnimationSequence owner) {
		this.owner = owner;
	}

	@Override
	void decodeFields(PacketBuffer2 buffer) {
		// decodeFields, decodeFieldsAlt and decode share this layout and differ only in the byte
		// argument passed to readCString.
		this.sequence = (PacketBuffer2.readInt(buffer, 1687107415)
						* 2034334497);
		this.label = buffer.readCString((byte) 51);
	}

	@Override
	void decodeFieldsAlt(PacketBuffer2 buffer) {
		this.sequence = (PacketBuffer2.readInt(buffer, 1687107415)
						* 2034334497);
		this.label = buffer.readCString((byte) -40);
	}

	/**
	 * execute, run and runPlain emit the same two values and differ only in the trailing byte
	 * argument.
	 */
	@Override
	void execute(ArchiveHolder writer) {
		writer.putString(this.sequence * -1507735327, this.label,
						(byte) -110);
	}

	@Override
	void decode(PacketBuffer2 buffer, int guard) {
		try {
			this.sequence = (PacketBuffer2.readInt(buffer, 1687107415)
							* 2034334497);
			this.label = buffer.readCString((byte) -75);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "go.ap()");
		}
	}

	@Override
	void run(ArchiveHolder writer, int guard) {
		try {
			writer.putString(this.sequence * -1507735327, this.label,
							(byte) -60);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "go.aj()");
		}
	}

	@Override
	void runPlain(ArchiveHolder writer) {
		writer.putString(this.sequence * -1507735327, this.label,
						(byte) -26);
	}
}
