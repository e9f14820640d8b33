/*
 * Serialises Integer values to a PacketBuffer2 and reads them back. Reads go through
 * PacketBuffer2.readInt and writes go through writeInt. The Object-based write and writeWithFlag
 * cast their value to Integer and funnel it through storeIdChecked, which wraps runtime failures
 * with a label.
 */
package unnamed;

final class IdValueCodec implements Codec {

	public static int nextId;
	static Archive configArchive;
	static final String CHARACTER_ID_KEY = "JX_CHARACTER_ID";

	void storeId(Integer id, PacketBuffer2 packetBuffer) {
		// storeId, removeId and setId all perform the same single int write and differ only in the
		// byte passed to writeInt.
		packetBuffer.writeInt(id, (byte) 79);
	}

	void storeIdChecked(Integer id, PacketBuffer2 packetBuffer, int guard) {
		try {
			packetBuffer.writeInt(id, (byte) 23);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "vy.ac(" + ')');
		}
	}

	void removeId(Integer id, PacketBuffer2 packetBuffer) {
		packetBuffer.writeInt(id, (byte) 98);
	}

	void setId(Integer id, PacketBuffer2 packetBuffer) {
		packetBuffer.writeInt(id, (byte) 101);
	}

	@Override
	public Object read(PacketBuffer2 packetBuffer) {
		return PacketBuffer2.readInt(packetBuffer, 1687107415);
	}

	@Override
	public Object readWithFlag(PacketBuffer2 packetBuffer, byte guard) {
		try {
			return PacketBuffer2.readInt(packetBuffer, 1687107415);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "vy.aj(" + ')');
		}
	}

	@Override
	public Object readDefault(PacketBuffer2 packetBuffer) {
		return PacketBuffer2.readInt(packetBuffer, 1687107415);
	}

	@Override
	public void write(Object value, PacketBuffer2 out) {
		// A value that is not an Integer fails this cast with a ClassCastException before anything
		// is written.
		this.storeIdChecked((Integer) value, out, -1553226265);
	}

	@Override
	public void writeWithFlag(Object value, PacketBuffer2 out, int guard) {
		try {
			this.storeIdChecked((Integer) value, out, -1559092440);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "vy.ap(" + ')');
		}
	}

}
