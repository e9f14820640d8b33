/*
 * Abstract base of the steps an AnimationSequence decodes and replays. Being a LinkableNode lets
 * each step be appended to the sequence's CircularList, and AnimationSequence calls decode right
 * after construction and run when applying.
 */
package unnamed;

public abstract class SequenceStep extends LinkableNode {

	public static final int FLAG_DEFAULT = 1;
	static final int DEFAULT_SIZE = 16;
	static final int MASK = 31;

	SequenceStep() {
	}

	abstract void decode(PacketBuffer2 buffer, int guard);

	abstract void run(ArchiveHolder holder, int guard);

	abstract void runPlain(ArchiveHolder holder);

	abstract void decodeFields(PacketBuffer2 buffer);

	abstract void decodeFieldsAlt(PacketBuffer2 buffer);

	abstract void execute(ArchiveHolder holder);
}
