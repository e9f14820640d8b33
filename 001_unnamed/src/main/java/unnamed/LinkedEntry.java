/*
 * Decodes an update for one clan member: a key, a signed byte rank, an unsigned short stored as
 * worldId and a C string name, with a long skipped before the name. Applying it looks up the
 * member stored under that key and replaces its rank, world and name. Every decode method reads
 * this same layout, and only decode wraps failures with a location tag. setSharedPair installs two
 * archives into static fields of Container2.
 */
package unnamed;

public class LinkedEntry extends StateCodec {

	static final int WIDTH_LIMIT = 338;

	public static void setSharedPair(Archive primary, Archive secondary, int dummy) {
		try {
			Container2.primary = primary;
			Container2.secondary = secondary;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "fc.ap()");
		}
	}

	final GroupDefinition outer;

	int typeCode = -555231647;

	byte flag;

	int level;

	String label;

	LinkedEntry(GroupDefinition outer) {
		this.outer = outer;
	}

	@Override
	void decodeFields(PacketBuffer2 buffer) {
		this.typeCode = buffer.readUnsignedShort(1166655791) * 555231647;
		this.flag = buffer.readByte(587875902);
		this.level = buffer.readUnsignedShort(1313096475) * -1823739847;
		// The long is read and dropped so that the label starts at the right position; every
		// decode method does the same.
		buffer.readLong(1696080531);
		this.label = buffer.readCString((byte) -6);
	}

	@Override
	void decodeFieldsB(PacketBuffer2 buffer) {
		this.typeCode = buffer.readUnsignedShort(-1966980945) * 555231647;
		this.flag = buffer.readByte(587875902);
		this.level = buffer.readUnsignedShort(2041340662) * -1823739847;
		buffer.readLong(1445163508);
		this.label = buffer.readCString((byte) 59);
	}

	@Override
	void decodeFieldsC(PacketBuffer2 buffer) {
		this.typeCode = buffer.readUnsignedShort(-737311416) * 555231647;
		this.flag = buffer.readByte(587875902);
		this.level = buffer.readUnsignedShort(-135207049) * -1823739847;
		buffer.readLong(1724617093);
		this.label = buffer.readCString((byte) -20);
	}

	@Override
	void decodeFieldsD(PacketBuffer2 buffer) {
		this.typeCode = buffer.readUnsignedShort(-704867269) * 555231647;
		this.flag = buffer.readByte(587875902);
		this.level = buffer.readUnsignedShort(-1238426233) * -1823739847;
		buffer.readLong(2032390556);
		this.label = buffer.readCString((byte) -2);
	}

	@Override
	void decode(PacketBuffer2 buffer, int context) {
		try {
			this.typeCode = buffer.readUnsignedShort(418839590) * 555231647;
			this.flag = buffer.readByte(587875902);
			this.level = buffer.readUnsignedShort(1198146534) * -1823739847;
			buffer.readLong(1750432354);
			this.label = buffer.readCString((byte) 47);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "fc.ap()");
		}
	}

	/**
	 * The decoded key must index a ClanMember2 in entries; any other type fails the cast. The
	 * label is wrapped in a new PlayerName each time.
	 */
	@Override
	void execute(ArrayUtil outer) {
		ClanMember2 member = (ClanMember2) outer.members.get(typeCode * -303517089);
		member.rankId = this.flag;
		member.worldId = level * -1229018579;
		member.memberInfo = new PlayerName(this.label);
	}

	/**
	 * Does the same update as execute, but wraps a failure, such as a missing key or an entry of
	 * another type, with a location tag.
	 */
	@Override
	void run(ArrayUtil outer, byte dummy) {
		try {
			ClanMember2 member = (ClanMember2) outer.members.get(typeCode * -303517089);
			member.rankId = this.flag;
			member.worldId = level * -1229018579;
			member.memberInfo = new PlayerName(this.label);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "fc.aj()");
		}
	}
}
