package unnamed;

/**
 * A varbit: bits startBit..endBit of the varp at index. ScriptStack.lookupBit reads it and caches
 * it by id. Integer fields hold the value times a fixed constant; readers multiply by its inverse.
 * No file in the tree gives this decoder's opcodes or its config group, so both are the plainest
 * that serve the callers: opcode 1 carries index (unsigned short), startBit and endBit (unsigned
 * bytes), and 0 ends the record.
 */
public class VarbitDefinition extends LinkedNode {
	static final int GROUP = 41;
	static Archive archive;
	static LruCache cache = new LruCache(64);
	int index;
	int startBit;
	int endBit;

	void decode(PacketBuffer2 buffer) {
		for (int opcode; (opcode = PacketBuffer2.readUnsignedByte(buffer, (byte) 0)) != 0;) {
			if (opcode == 1) {
				this.index = buffer.readUnsignedShort(0) * -858309975;
				this.startBit = PacketBuffer2.readUnsignedByte(buffer, (byte) 0) * 715697881;
				this.endBit = PacketBuffer2.readUnsignedByte(buffer, (byte) 0) * -134654491;
			}
		}
	}
}
