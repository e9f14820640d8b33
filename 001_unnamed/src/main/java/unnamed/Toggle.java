/*
 * Holds two fixed Toggle instances and a reader that feeds buffer opcodes into a health bar
 * definition.
 */
package unnamed;

public class Toggle {
	
	public static final Toggle FIRST = new Toggle();
	public static final Toggle SECOND = new Toggle();
	
	/**
	 * Each call builds a new array, so callers may change it without affecting the constants.
	 */
	public static Toggle[] values() {
		return new Toggle[]{FIRST, SECOND};
	}

	public static Toggle[] copyValues() {
		return new Toggle[]{FIRST, SECOND};
	}
	
	public static Toggle[] valuesArray() {
		return new Toggle[]{FIRST, SECOND};
	}
	/**
	 * The buffer must end with a zero opcode; each nonzero unsigned byte is passed with the buffer
	 * to item.readOpcode before the next byte is read.
	 */
	public static void readAll(HealthBarDefinition item, PacketBuffer2 buffer) {
		if(item == null) item.getBackSprite(0);
		// Read opcodes until the terminating zero
		while (true) {
			int opcode = PacketBuffer2.readUnsignedByte(buffer, (byte) 14);
			if (opcode == 0) {
				break;
			} else {
				item.readOpcode(buffer, opcode, (byte) 60);
			}
		}
	}

	Toggle() {}
}
