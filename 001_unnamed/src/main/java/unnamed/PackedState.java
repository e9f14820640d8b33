/*
 * Codec for a single counter that is applied to an ArrayUtil. Every decoder reads an unsigned
 * short into counter, skips one unsigned byte and checks a second one. Any value other than 255
 * makes the decoder move the read position back and read a long, which is discarded, so 255 marks
 * the absence of that long. execute and run then call removeMemberChecked with the stored counter.
 */
package unnamed;

public class PackedState extends StateCodec {
	static final int bufferLimit = 1024;
	static final int flagOne = 1;
	static final int flagTwo = 2;
	final GroupDefinition owner;
	int counter = 1816016193;

	PackedState(GroupDefinition owner) {
		this.owner = owner;
	}

	@Override
	void decodeFields(PacketBuffer2 buffer) {
		this.counter = buffer.readUnsignedShort(-1705016251) * -1816016193;
		// The result of this first byte read is ignored, and the read only advances the buffer.
		PacketBuffer2.readUnsignedByte(buffer, (byte) 1);
		if (PacketBuffer2.readUnsignedByte(buffer, (byte) -70)
						!= 255) {
			buffer.position -= 1396955417;
			buffer.readLong(1807742060);
		}
	}

	@Override
	void decodeFieldsB(PacketBuffer2 buffer) {
		this.counter = (buffer.readUnsignedShort(1879860171)
						* -1816016193);
		PacketBuffer2.readUnsignedByte(buffer, (byte) -14);
		if (PacketBuffer2.readUnsignedByte(buffer, (byte) -58)
						!= 255) {
			buffer.position -= 1396955417;
			buffer.readLong(2113911453);
		}
	}

	@Override
	void decodeFieldsC(PacketBuffer2 buffer) {
		this.counter = (buffer.readUnsignedShort(371963465)
						* -1816016193);
		PacketBuffer2.readUnsignedByte(buffer, (byte) -6);
		if (PacketBuffer2.readUnsignedByte(buffer, (byte) 46)
						!= 255) {
			buffer.position -= 1396955417;
			buffer.readLong(1491331165);
		}
	}

	@Override
	void decode(PacketBuffer2 buffer, int variant) {
		try {
			this.counter = (buffer.readUnsignedShort(-264576004)
							* -1816016193);
			PacketBuffer2.readUnsignedByte(buffer, (byte) 60);
			if (PacketBuffer2.readUnsignedByte(buffer, (byte) -6)
							!= 255) {
				// Only decode checks variant, and only on the non-255 path, where it throws unless
				// variant equals -830685594.
				if (variant != -830685594) {
					throw new IllegalStateException();
				}
				buffer.position -= 1396955417;
				buffer.readLong(1260238806);
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "gl.ap()");
		}
	}

	/**
	 * Both appliers remove the member identified by counter. Nothing here changes counter
	 * afterwards, so repeated calls pass the same value.
	 */
	@Override
	void execute(ArrayUtil blitter) {
		blitter.removeMemberChecked((this.counter * -1763793601),
						1762885779);
	}

	@Override
	void decodeFieldsD(PacketBuffer2 buffer) {
		this.counter = buffer.readUnsignedShort(390444613)
						* -1816016193;
		PacketBuffer2.readUnsignedByte(buffer, (byte) -70);
		if (PacketBuffer2.readUnsignedByte(buffer, (byte) -31)
						!= 255) {
			buffer.position -= 1396955417;
			buffer.readLong(1225959848);
		}
	}

	@Override
	void run(ArrayUtil blitter, byte guard) {
		try {
			blitter.removeMemberChecked((this.counter * -1763793601),
							-1477063582);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "gl.aj()");
		}
	}

	public static int getLength(AmbientSound array) {
		// Returns the stored maxY multiplied by 550171561.
		return array.maxY * 550171561;
	}
}
