package unnamed;

/**
 * Base of a typed config entry (FixedPointEffect, which ArchiveCache decodes by id and ConfigBase
 * reads values through): its value type and, when it has one, its value. No file holds the
 * layout, so decode reads the plainest one these callers need: opcodes up to a 0 byte, 1 followed
 * by the value type's id (a byte), 2 by a value in that type's codec; any other opcode is handed
 * to the subclass, which reads its own payload.
 */
public abstract class ColorCache {

	final int id;
	ValueType definition;
	Object value;

	ColorCache(int id) {
		this.id = id;
	}

	static void decode(ColorCache entry, PacketBuffer2 buffer, int guard) {
		for (int opcode; (opcode = PacketBuffer2.readUnsignedByte(buffer, (byte) 0)) != 0;) {
			if (opcode == 1) {
				int typeId = PacketBuffer2.readUnsignedByte(buffer, (byte) 0);
				entry.definition = (ValueType) AnimLoadThreadFactory.findById(ValueType.valuesChecked(0), typeId, (byte) 1);
			} else if (opcode == 2) {
				entry.value = entry.definition.codec.read(buffer);
			} else {
				entry.onStep(buffer, opcode, guard);
			}
		}
	}

	boolean hasValue(int guard) {
		return this.value != null;
	}

	Object fetchValue(int guard) {
		return this.value;
	}

	abstract void onTick(PacketBuffer2 buffer, int opcode);

	abstract void onStart(PacketBuffer2 buffer, int opcode);

	abstract void onEnd(PacketBuffer2 buffer, int opcode);

	abstract void onStep(PacketBuffer2 buffer, int opcode, int guard);
}
