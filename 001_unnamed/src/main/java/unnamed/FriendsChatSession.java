/*
 * Holds the state of a friends-chat channel: its name, its owner, the kick rank, the local
 * player's rank, and a NodeCache of ChatMember nodes created with capacity 2048. The snapshot
 * readers decode fields in this order: owner string, base-37 long name, kick-rank byte, a member
 * count, then one record per member. Unless the count is -1, they clear the cache before adding
 * members. The updateEntry variants apply one record, which either adds or re-ranks a member or
 * removes one. Whenever a member's key equals the name from nameSource, addMember copies that
 * member's rank into rankValue, which getMyRank reports. The node callbacks post join and leave
 * events through the client's deferred callbacks.
 */
package unnamed;

import net.runelite.api.FriendsChatManager;
import net.runelite.api.FriendsChatMember;
import net.runelite.api.FriendsChatRank;
import net.runelite.api.events.FriendsChatMemberJoined;
import net.runelite.api.events.FriendsChatMemberLeft;

public class FriendsChatSession extends NodeCache implements FriendsChatManager {

	public String name = null;

	public String owner = null;

	/**
	 * Advanced by 846221747 each time a member is read or updated. The scaled result minus one is
	 * passed as the second argument to setLocationWithPlane.
	 */
	int counter = 846221747;

	/**
	 * The local player's rank. Only addMember and updateRank write it, when the member's key
	 * matches nameSource, and getRankValue reads it.
	 */
	public int rankValue;

	/**
	 * Read as a single signed byte by each snapshot reader and returned through getKickRank.
	 */
	public byte kickRankValue;

	/**
	 * Passed to every PlayerName built from a buffer string, so member keys are created with the
	 * same host.
	 */
	final LabelStyle host;

	/**
	 * Supplies the name that addMember and updateRank compare against member keys.
	 */
	final NameSource nameSource;

	public FriendsChatSession(LabelStyle host, NameSource nameSource) {
		super(2048);
		this.host = host;
		this.nameSource = nameSource;
	}

	/**
	 * Every node and array factory returns ChatMember, which is why the readers can cast
	 * createNode and getByKey results to ChatMember.
	 */
	@Override
	Node2 newNode() {
		return new ChatMember();
	}

	@Override
	Node2 newNodeQuiet() {
		return new ChatMember();
	}

	@Override
	Node2 newNodeWithFlag(byte flag) {
		try {
			return new ChatMember();

		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "sq.ap()");
		}
	}

	@Override
	Node2[] newNodeArray(int size) {
		return new ChatMember[size];
	}

	@Override
	Node2[] newNodeArrayQuiet(int size) {
		return new ChatMember[size];
	}

	@Override
	Node2[] newElements(int size, int flag) {
		try {
			return new ChatMember[size];

		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "sq.aj()");
		}
	}

	/**
	 * A RuntimeException from normalizing the value is rethrown through ErrorWrapper with this
	 * method's tag.
	 */
	public static void setNameStatic(FriendsChatSession self, String value, int flag) {
		if (self == null) {
			self.setOwnerChecked(value, flag);
		}

		try {
			self.name = Base37Codec2.normalizeName(value);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "sq.an()");
		}
	}

	/**
	 * Every name and owner setter goes through Base37Codec2.normalizeName, so both fields are stored
	 * in one form whichever setter ran.
	 */
	final void setNameRaw(String value) {
		this.name = Base37Codec2.normalizeName(value);
	}

	final void setNameCopy(String value) {
		this.name = Base37Codec2.normalizeName(value);
	}

	final void setOwnerChecked(String value, int flag) {
		try {
			this.owner = Base37Codec2.normalizeName(value);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "sq.an()");
		}
	}

	final void setNameAlt(String value) {
		this.name = Base37Codec2.normalizeName(value);
	}

	public static void setOwnerStatic(FriendsChatSession self, String value, byte flag) {
		if (self == null) {
			self.setOwnerTyped(value, flag);
		}

		try {
			self.owner = Base37Codec2.normalizeName(value);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "sq.am()");
		}
	}

	final void setOwnerRaw(String value) {
		this.owner = Base37Codec2.normalizeName(value);
	}

	final void setOwnerTyped(String value, byte flag) {
		try {
			this.owner = Base37Codec2.normalizeName(value);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "sq.am()");
		}
	}

	final void setOwnerAlt(String value) {
		this.owner = Base37Codec2.normalizeName(value);
	}

	/**
	 * Record layout: name string, unsigned short location, rank byte, then one more string. A
	 * count of -1 leaves the current members untouched. A count of 0 clears the cache and adds
	 * nothing. The reads must stay in this order, or every later field is taken from the wrong
	 * bytes.
	 */
	public static void readMembersStatic(FriendsChatSession self, PacketBuffer2 buffer) {
		if (self == null) {
			self.clearEntries();
		}

		PlayerName memberName;
		ChatMember member;
		int count;
		int i;
		int location;
		setOwnerStatic(self, buffer.readCString((byte) 13), (byte) 14);
		setNameStatic(self, Base37Codec.decodeBase37(buffer.readLong(1524186319)), 1703128064);
		self.kickRankValue = buffer.readByte(587875902);
		count = buffer.readSmartMinus((byte) -95);
		if (-1 != count) {
			i = 0;

			// Clearing before the loop means a member missing from the new snapshot does not stay
			// in the cache.
			self.clearWithFlag(201127787);

			while (i < count) {
				memberName = new PlayerName(buffer.readCString((byte) 76), self.host);
				member = (ChatMember) self.createNode(memberName, 252788424);
				location = buffer.readUnsignedShort(-630769308);
				// Each member stores its location together with a value from a fresh counter step.
				member.setLocationWithPlane(location, (self.counter += 846221747) * 1026475387 - 1, -1492980430);
				member.rank = buffer.readByte(587875902) * 633256399;
				// The trailing string is read and discarded so the buffer stays aligned with the
				// next record.
				buffer.readCString((byte) -6);
				// This updates rankValue only when this member carries the local name.
				self.addMember(member, -774201602);
				++i;

			}
		}
	}

	/**
	 * Uses the same layout as readMembersStatic, with the same meaning for -1 and 0. A flag of
	 * 1000 throws IllegalStateException, which is then wrapped, either at the -1 check or before
	 * each member record.
	 */
	public final void readFullWithFlag(PacketBuffer2 buffer, short flag) {
		try {
			setOwnerStatic(this, buffer.readCString((byte) 20), (byte) 14);
			setNameStatic(this, Base37Codec.decodeBase37(buffer.readLong(2042835015)), 261798949);
			this.kickRankValue = buffer.readByte(587875902);

			int memberCount = buffer.readSmartMinus((byte) -83);
			if (-1 == memberCount) {
				if (flag == 1000) {
					throw new IllegalStateException();
				}
			} else {
				this.clearWithFlag(2063580697);

				for (int n = 0; n < memberCount; ++n) {
					if (flag == 1000) {
						throw new IllegalStateException();
					}

					PlayerName memberName = new PlayerName(buffer.readCString((byte) -71), this.host);
					ChatMember member = (ChatMember) this.createNode(memberName, -1958564263);
					int location = buffer.readUnsignedShort(635591507);
					member.setLocationWithPlane(location, (this.counter += 846221747) * 1026475387 - 1, -986901278);
					member.rank = buffer.readByte(587875902) * 633256399;
					buffer.readCString((byte) -41);
					this.addMember(member, -1230092492);
				}
			}

		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "sq.ah()");
		}
	}

	/**
	 * Uses the same layout and member loop as readMembersStatic but adds no error wrapping.
	 */
	public final void readFull(PacketBuffer2 buffer) {
		setOwnerStatic(this, buffer.readCString((byte) -34), (byte) 14);
		setNameStatic(this, Base37Codec.decodeBase37(buffer.readLong(1843725343)), 1028795446);
		this.kickRankValue = buffer.readByte(587875902);

		int count = buffer.readSmartMinus((byte) -92);
		if (-1 != count) {
			int i = 0;
			this.clearWithFlag(1330047609);

			while (i < count) {
				PlayerName memberName = new PlayerName(buffer.readCString((byte) 10), this.host);
				ChatMember member = (ChatMember) this.createNode(memberName, -1630084693);
				int location = buffer.readUnsignedShort(1196126049);
				member.setLocationWithPlane(location, (this.counter += 846221747) * 1026475387 - 1, -962993213);
				member.rank = buffer.readByte(587875902) * 633256399;
				buffer.readCString((byte) 29);
				this.addMember(member, -2124783902);
				++i;

			}
		}
	}

	/**
	 * Identical to readFull except for the argument values passed to the buffer and cache calls.
	 */
	public final void readSimple(PacketBuffer2 buffer) {
		setOwnerStatic(this, buffer.readCString((byte) 35), (byte) 14);
		setNameStatic(this, Base37Codec.decodeBase37(buffer.readLong(1268549313)), 151456174);
		this.kickRankValue = buffer.readByte(587875902);

		int count = buffer.readSmartMinus((byte) 11);
		if (-1 != count) {
			int i = 0;

			this.clearWithFlag(1946126913);

			while (i < count) {
				PlayerName memberName = new PlayerName(buffer.readCString((byte) -9), this.host);
				ChatMember member = (ChatMember) this.createNode(memberName, -220639864);
				int location = buffer.readUnsignedShort(1907376811);
				member.setLocationWithPlane(location, (this.counter += 846221747) * 1026475387 - 1, -548674934);
				member.rank = buffer.readByte(587875902) * 633256399;
				buffer.readCString((byte) -71);
				this.addMember(member, -3802564);
				++i;

			}
		}
	}

	/**
	 * Reads one record: name, unsigned short location, rank byte.
	 */
	public static void updateEntryStatic(FriendsChatSession self, PacketBuffer2 buffer) {
		if (self == null) {
			self.getName();
		}

		PlayerName memberName = new PlayerName(buffer.readCString((byte) -8), self.host);
		int location = buffer.readUnsignedShort(517345001);
		int rank = buffer.readByte(587875902);
		// a rank of -128 removes the member
		if (rank != -128) {
			buffer.readCString((byte) 3);
			// An existing member keeps its node and only has its location and rank refreshed.
			ChatMember member = (ChatMember) self.getByKey(memberName, 1022949889);
			if (member == null) {
				// A new member is dropped when the member count already exceeds the scaled
				// capacity. In that case the buffer has still consumed the whole record.
				if (self.countWithFlag(1168630001) > self.capacity * 272550841) {
					return;
				}

				member = (ChatMember) self.createNode(memberName, 918494091);
			}

			member.setLocationWithPlane(location, (self.counter += 846221747) * 1026475387 - 1, -2002477971);
			member.rank = rank * 633256399;
			self.addMember(member, -1760084698);
		} else {
			// A leave record on an empty cache is ignored.
			if (self.countWithFlag(1168630001) == 0) {
				return;
			}

			ChatMember existing = (ChatMember) self.getByKey(memberName, 57168140);
			// Removal requires the stored location to equal the one in the record. Example: a
			// leave record for location 301 leaves a member stored at 302 in place.
			if (existing != null && existing.getWorldX(-1678499921) == location) {
				self.removeNode(existing, (byte) 28);
			}
		}
	}

	/**
	 * The same record handling as updateEntryStatic, run on this instance.
	 */
	public final void updateEntry(PacketBuffer2 buffer) {
		PlayerName memberName = new PlayerName(buffer.readCString((byte) 24), this.host);
		int location = buffer.readUnsignedShort(-1319629916);
		int rank = buffer.readByte(587875902);
		if (rank != -128) {
			buffer.readCString((byte) -33);
			ChatMember member = (ChatMember) this.getByKey(memberName, -1165648936);
			if (member == null) {
				if (this.countWithFlag(1168630001) > this.capacity * 272550841) {
					return;
				}

				member = (ChatMember) this.createNode(memberName, -58376160);
			}

			member.setLocationWithPlane(location, (this.counter += 846221747) * 1026475387 - 1, -465244972);
			member.rank = rank * 633256399;
			this.addMember(member, -810245434);
		} else {
			if (this.countWithFlag(1168630001) == 0) {
				return;
			}

			ChatMember existing = (ChatMember) this.getByKey(memberName, 1781194603);
			if (existing != null && existing.getWorldX(-1628224429) == location) {
				this.removeNode(existing, (byte) 51);
			}
		}
	}

	/**
	 * A flag at or below 69206016 throws IllegalStateException, which is then wrapped, on the
	 * full-cache path and along the leave path. A join with room in the cache never checks the
	 * flag.
	 */
	public final void updateEntryChecked(PacketBuffer2 buffer, int flag) {
		try {
			PlayerName memberName = new PlayerName(buffer.readCString((byte) -45), this.host);
			int location = buffer.readUnsignedShort(1729750046);
			int rank = buffer.readByte(587875902);
			if (rank != -128) {
				buffer.readCString((byte) 19);
				ChatMember member = (ChatMember) this.getByKey(memberName, -1011059840);
				if (member == null) {
					if (this.countWithFlag(1168630001) > this.capacity * 272550841) {
						if (flag <= 69206016) {
							throw new IllegalStateException();
						}

						return;
					}

					member = (ChatMember) this.createNode(memberName, 892317343);
				}

				member.setLocationWithPlane(location, (this.counter += 846221747) * 1026475387 - 1, -1372445922);
				member.rank = rank * 633256399;
				this.addMember(member, -1169957100);
				return;
			}

			// The checks below this point run only for leave records, because a join has already
			// returned.
			if (flag <= 69206016) {
				throw new IllegalStateException();
			}

			if (this.countWithFlag(1168630001) == 0) {
				return;
			}

			ChatMember existing = (ChatMember) this.getByKey(memberName, -2076256938);
			if (existing == null) {
				return;
			}

			if (flag <= 69206016) {
				throw new IllegalStateException();
			}

			if (existing.getWorldX(-1193390800) != location) {
				return;
			}

			if (flag <= 69206016) {
				throw new IllegalStateException();
			}

			this.removeNode(existing, (byte) 45);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "sq.ag()");
		}
	}

	/**
	 * Reads the same fields as updateEntry.
	 */
	public final void updateEntryTyped(PacketBuffer2 buffer) {
		PlayerName memberName = new PlayerName(buffer.readCString((byte) -33), this.host);
		int location = buffer.readUnsignedShort(-1733848316);
		int rank = buffer.readByte(587875902);
		if (rank != -128) {
			buffer.readCString((byte) 23);
			ChatMember member = (ChatMember) this.getByKey(memberName, 1670600604);
			if (member == null) {
				if (this.countWithFlag(1168630001) > this.capacity * 272550841) {
					return;
				}

				member = (ChatMember) this.createNode(memberName, -1518496682);
			}

			member.setLocationWithPlane(location, (this.counter += 846221747) * 1026475387 - 1, -1479303878);
			member.rank = rank * 633256399;
			this.addMember(member, -1565188598);
		} else {
			if (this.countWithFlag(1168630001) == 0) {
				return;
			}

			ChatMember existing = (ChatMember) this.getByKey(memberName, -1901992085);
			if (existing != null && existing.getWorldX(666780118) == location) {
				this.removeNode(existing, (byte) 59);
			}
		}
	}

	/**
	 * Returns one more than the character count. For example, "abc" gives 4. A null text throws
	 * and is wrapped.
	 */
	public static int sizeOf(String text, int flag) {
		int length;
		try {
			length = text.length();
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "sq.bh()");
		}

		return 1 + length;
	}

	/**
	 * Calls ChatMember.resetEntry on each member by index. The member count is re-read on every
	 * pass.
	 */
	public final void resetAll(byte flag) {
		try {
			int i = 0;

			while (i < this.countWithFlag(1168630001)) {
				ChatMember.resetEntry((ChatMember) this.getAt(i, (byte) 17), (byte) -32);
				++i;

			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "sq.au()");
		}
	}

	/**
	 * The same per-member reset loop as resetAll, without error wrapping.
	 */
	public final void resetEntries() {
		int i = 0;

		while (i < this.countWithFlag(1168630001)) {
			ChatMember.resetEntry((ChatMember) this.getAt(i, (byte) -43), (byte) -21);
			++i;

		}
	}

	/**
	 * Resets each member in place and does not remove nodes from the cache.
	 */
	public final void clearEntries() {
		int i = 0;

		while (i < this.countWithFlag(1168630001)) {
			ChatMember.resetEntry((ChatMember) this.getAt(i, (byte) 43), (byte) -128);
			++i;

		}
	}

	/**
	 * With at least one member, any flag other than 700549413 throws IllegalStateException on the
	 * first pass, and that exception is wrapped. An empty cache returns without checking the flag.
	 */
	public static void refreshEntriesStatic(FriendsChatSession self, int flag) {
		if (self == null) {
			self.refreshEntries(flag);
			return;
		}

		try {
			int i = 0;

			while (i < self.countWithFlag(1168630001)) {
				if (flag != 700549413) {
					throw new IllegalStateException();
				}

				ChatMember.refreshEntry((ChatMember) self.getAt(i, (byte) -30), (byte) -26);
				++i;

			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "sq.ar()");
		}
	}

	/**
	 * The same loop and flag rule as refreshEntriesStatic.
	 */
	public final void refreshEntries(int flag) {
		try {
			int i = 0;

			while (i < this.countWithFlag(1168630001)) {
				if (flag != 700549413) {
					throw new IllegalStateException();
				}

				ChatMember.refreshEntry((ChatMember) this.getAt(i, (byte) -30), (byte) -26);
				++i;

			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "sq.ar()");
		}
	}

	/**
	 * Refreshes each member by index, with no flag check.
	 */
	public final void refreshAll() {
		int i = 0;

		while (i < this.countWithFlag(1168630001)) {
			ChatMember.refreshEntry((ChatMember) this.getAt(i, (byte) -17), (byte) -65);
			++i;

		}
	}

	/**
	 * Changes only rankValue, and only when the member's key equals nameSource.getNameFor. Other
	 * members leave it unchanged.
	 */
	final void addMember(ChatMember member, int flag) {
		try {
			if (member.key.equals(this.nameSource.getNameFor((byte) 65))) {
				this.rankValue = member.rank * 1166145831;
			}

		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "sq.ad()");
		}
	}

	/**
	 * Same match as addMember.
	 */
	final void updateRank(ChatMember member) {
		if (member.key.equals(this.nameSource.getNameFor((byte) 65))) {
			this.rankValue = 1166145831 * member.rank;
		}

	}

	@Override
	public FriendsChatRank getMyRank() {
		// Converts the stored rank back through getRankValue before mapping it to a
		// FriendsChatRank.
		return FriendsChatRank.valueOf(this.getRankValue());
	}

	@Override
	public FriendsChatRank getKickRank() {
		return FriendsChatRank.valueOf(this.getKickRankValue());
	}

	/**
	 * If the key no longer resolves to a member, no leave event is posted.
	 */
	@Override
	public void onNodeRemoved(Node2 node) {
		FriendsChatMember member = (FriendsChatMember) this.findByKey(node.key);
		if (member == null) {
			return;
		}

		FriendsChatMemberLeft left = new FriendsChatMemberLeft(member);
		ReflectionPacker.client.getCallbacks().postDeferred(left);
	}

	@Override
	public void onKeysSet(PlayerName joinedName, PlayerName previousName) {
		FriendsChatMember member = (FriendsChatMember) this.findByKey(joinedName);
		if (member == null) {
			return;
		}
		FriendsChatMemberJoined joined = new FriendsChatMemberJoined(member);
		ReflectionPacker.client.getCallbacks().postDeferred(joined);
	}

	public int getRankValue() {
		// The stored value is multiplied back before being returned, so read rankValue through
		// this getter.
		return rankValue * 1806065849;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getOwner() {
		return owner;
	}

	public byte getKickRankValue() {
		return kickRankValue;
	}

}
