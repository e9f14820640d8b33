package unnamed;

import net.runelite.api.EnumComposition;

/**
 * An enum: keys of keyType mapped to values of valueType, with defaults for keys it lacks. Read
 * from group 8 of archive by WorldEntry.lookupCachedEntry and cached by id. Integer fields hold the
 * value times a fixed constant; readers multiply by its inverse. No file in the tree gives this
 * decoder's opcodes, so the table is the plainest that serves the callers: 1 keyType and
 * 2 valueType (one byte each), 3 defaultString, 4 defaultInt, 5 int entries and 6 string entries
 * (an unsigned short count, then each key as an int followed by its value); 0 ends the record.
 * The class also keeps the scene's half depth, and the check that an animation's data is present.
 */
public class FrameAvailability extends LinkedNode implements EnumComposition {
	static Archive archive;
	static LruCache cache = new LruCache(64);
	static int halfDepth;
	char keyType;
	char valueType;
	String defaultString = "";
	int defaultInt;
	int size;
	int[] keys;
	int[] intValues;
	String[] stringValues;

	/**
	 * True when the animation file packedId (group in the high 16 bits, file in the low 16) is in
	 * animations and the model it names is in models, the two files an animation is built from.
	 */
	static boolean isAvailable(Archive animations, Archive models, int packedId, int dummy) {
		byte[] data = animations.peekFile(packedId >> 16 & 0xffff, packedId & 0xffff, 0);
		if (data == null) {
			return false;
		}
		PacketBuffer2 buffer = new PacketBuffer2(data);
		buffer.readByteB();
		return models.hasFile(buffer.readUnsignedShortB(), 0, 0);
	}

	static Object getValues(FrameAvailability entry, int dummy) {
		return entry.valueType == 's' ? entry.stringValues : entry.intValues;
	}

	void decode(PacketBuffer2 buffer, int dummy) {
		for (int opcode; (opcode = PacketBuffer2.readUnsignedByte(buffer, (byte) 0)) != 0;) {
			if (opcode == 1) {
				this.keyType = (char) PacketBuffer2.readUnsignedByte(buffer, (byte) 0);
			} else if (opcode == 2) {
				this.valueType = (char) PacketBuffer2.readUnsignedByte(buffer, (byte) 0);
			} else if (opcode == 3) {
				this.defaultString = buffer.readJStringAlt((byte) 1);
			} else if (opcode == 4) {
				this.defaultInt = buffer.readInt(0) * 191837619;
			} else if (opcode == 5 || opcode == 6) {
				int count = buffer.readUnsignedShort(0);
				this.size = count * -1474933093;
				this.keys = new int[count];
				this.intValues = opcode == 5 ? new int[count] : null;
				this.stringValues = opcode == 6 ? new String[count] : null;
				for (int index = 0; index < count; ++index) {
					this.keys[index] = buffer.readInt(0);
					if (opcode == 5) {
						this.intValues[index] = buffer.readInt(0);
					} else {
						this.stringValues[index] = buffer.readJStringAlt((byte) 1);
					}
				}
			}
		}
	}

	int entryCount(int dummy) {
		return this.size * 1232725907;
	}

	int[] getKeys(int dummy) {
		return this.keys;
	}

	/** The int value of the first entry with this key, or defaultInt. */
	public int getIntValue(int key) {
		for (int index = 0; index < this.size * 1232725907; ++index) {
			if (this.keys[index] == key && this.intValues != null) {
				return this.intValues[index];
			}
		}
		return this.defaultInt * -311000709;
	}
}
