package unnamed;

import net.runelite.api.StructComposition;

/**
 * A struct: a set of int and string params, read from group 34 of configArchive by
 * ItemLayerImpl.lookupGroup and cached by id. No file in the tree gives this decoder's opcodes, so
 * the table is the plainest that serves the callers: opcode 1 carries the param map in the form
 * ParamMapUtils.readParamMap reads, and 0 ends the record.
 */
public class StructType extends LinkedNode implements StructComposition {
	static Archive configArchive;
	static LruCache cache = new LruCache(64);
	int id = -1;
	IndexedHashTable params;

	static void decodeFrom(StructType struct, PacketBuffer2 buffer, int dummy) {
		for (int opcode; (opcode = PacketBuffer2.readUnsignedByte(buffer, (byte) 0)) != 0;) {
			if (opcode == 1) {
				struct.params = ParamMapUtils.readParamMap(buffer, struct.params);
			}
		}
	}

	/** Nothing is derived from the decoded fields. */
	void finishLoad(int dummy) {
	}

	public int getId() {
		return this.id;
	}

	int resolveInt(int key, int fallback, int dummy) {
		return ParamMapUtils.getIntParam(this.params, key, fallback);
	}

	String resolveString(int key, String fallback, int dummy) {
		return ParamMapUtils.getStringParam(this.params, key, fallback);
	}
}
