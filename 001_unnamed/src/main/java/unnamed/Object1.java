package unnamed;

/**
 * A config entry that ConfigBase looks up by id: the value type its key's values take, and an
 * optional stored value. No file held the entry format, so decode reads the plainest one: opcodes
 * until 0; 1 a type (one byte, matched on ValueType's rank), 2 the value in that type's encoding;
 * any other opcode goes to the subclass's onTick.
 */
public abstract class Object1 {

	final int id;
	ValueType definition;
	Object value;

	Object1(int id) {
		this.id = id;
	}

	boolean hasValue(int unused) {
		return this.value != null;
	}

	Object fetchValue(int unused) {
		return this.value;
	}

	public static void decode(Object1 entry, PacketBuffer2 buffer, int unused) {
		for (int opcode; (opcode = PacketBuffer2.readUnsignedByte(buffer, (byte) 0)) != 0;) {
			if (opcode == 1) {
				entry.definition = (ValueType) AnimLoadThreadFactory.findById(ValueType.valuesChecked(0), PacketBuffer2.readUnsignedByte(buffer, (byte) 0), (byte) 1);
			} else if (opcode == 2) {
				entry.value = entry.definition.decodeValue(buffer);
			} else {
				entry.onTick(buffer, opcode);
			}
		}
	}

	abstract void onTick(PacketBuffer2 buffer, int value);

	abstract void onStart(PacketBuffer2 buffer, int value);

	abstract void onEnd(PacketBuffer2 buffer, int value);

	abstract void onStep(PacketBuffer2 buffer, int value, int extra);
}
