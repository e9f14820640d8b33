/*
 * Declares reading and writing of a value on a PacketBuffer2, with flag-taking variants, plus two
 * static helpers.
 */
package unnamed;

public interface Codec {

	Object read(PacketBuffer2 buffer);

	Object readWithFlag(PacketBuffer2 buffer, byte flag);


	Object readDefault(PacketBuffer2 buffer);

	void write(Object value, PacketBuffer2 buffer);

	void writeWithFlag(Object value, PacketBuffer2 buffer, int flag);

	static void writeShort(PacketBuffer2 buffer, int value) {
		if(buffer == null){
			buffer.writeIntLEB(value);
		}

		// Writes the high byte before the low byte, so 0x1234 becomes 0x12 then 0x34.
		buffer.data[(buffer.position += 1396955417) * -1275301079 - 1] = (byte) (value >> 8);
		buffer.data[(buffer.position += 1396955417) * -1275301079 - 1] = (byte) value;
	}

	static void assignIfEqual(FriendsChatSession dest, ChatMember source) {
		if (dest == null) {
			dest.updateRank(source);
		} else if (source.key.equals(dest.nameSource.getNameFor((byte) 65))) {
			dest.rankValue = source.rank * 1166145831;
		}

	}

}
