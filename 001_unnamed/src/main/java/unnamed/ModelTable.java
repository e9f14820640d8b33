/*
 * Parses a byte buffer into a table of ids, each paired with a group of byte values, plus an
 * optional trailing NodeTree that is read only when bytes remain after the groups. The count is
 * kept in a scaled form, and every reader multiplies it back before use. The class also holds
 * three unrelated static helpers: one writes an int value to a buffer, one looks up a cached node
 * in a LocManager by id, and one copies animation sequence ids from an NPC's definition onto the
 * NPC.
 */
package unnamed;

public class ModelTable extends LinkableNode {
	static final int LEVEL_A = 2;
	public static final int LEVEL_B = 5;
	public static final int LEVEL_C = 2;
	public static final int LEVEL_D = 7;
	public static final int LEVEL_E = 3;
	public static final int LEVEL_F = 1;

	public static final int VERSION_CODE = 81;

	static final int MAX_LEVEL = 32;
	static final int MAX_ENTRIES = 16;
	static final String PLAY_PATH = "public/v1/games/GAME_ID_PLACEHOLDER/play";

	static Frame2[] worldSelectBackSprites;

	int count;

	int[] ids;

	int[][] groups;

	NodeTree extra;

	public static void writeEntry(IdValueCodec codec, Integer value, PacketBuffer2 out) {
		if (codec == null) {
			codec.readDefault(out);
		}
		out.writeInt(value, (byte) 66);
	}

	public ModelTable(int id, byte[] data) {
		PacketBuffer2 buffer = new PacketBuffer2(data);
		int size = PacketBuffer2.readUnsignedByte(buffer, (byte) 9);
		// The field holds size times one constant, and each reader multiplies by 1997181401 to get
		// the entry count back. The loops below index arrays of length size, so these two
		// constants must stay paired.
		this.count = -2052006295 * size;
		this.ids = new int[size];
		this.groups = new int[size][];

		// The layout is every id first, then every group length, then the group contents in order.
		// For example, the bytes 2,10,11,1,2,5,6,7 give ids {10,11} and groups {{5},{6,7}}.
		for (int index = 0; index < this.count * 1997181401; ++index) {
			this.ids[index] = PacketBuffer2.readUnsignedByte(buffer, (byte) -42);
		}

		for (int index = 0; index < this.count * 1997181401; ++index) {
			this.groups[index] = new int[PacketBuffer2.readUnsignedByte(buffer, (byte) -6)];
		}

		for (int index = 0; index < this.count * 1997181401; ++index) {
			for (int entry = 0; entry < this.groups[index].length; ++entry) {
				this.groups[index][entry] = PacketBuffer2.readUnsignedByte(buffer, (byte) -35);
			}
		}

		// The extra section is optional. When unread bytes remain, an unsigned short gives its
		// size, and a size of zero leaves extra null.
		if (buffer.position * -1275301079 < buffer.data.length) {
			int extraSize = buffer.readUnsignedShort(177203268);
			if (extraSize > 0) {
				this.extra = new NodeTree(buffer, extraSize);
			}
		}

	}

	public int getCount() {
		return this.count * 1997181401;
	}

	public int getCountRaw() {
		return this.count * 1997181401;
	}

	public int getCountFor(int flag) {
		try {
			return this.count * 1997181401;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "jx.ap()");
		}
	}

	public NodeTree getExtra() {
		return this.extra;
	}

	public NodeTree getExtraFor(int flag) {
		try {
			return this.extra;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "jx.aj()");
		}
	}

	public static WorldViewImpl getEntryFrom(LocManager locs, int id) {
		// Returns null when locs is null; otherwise it returns the node cached under the id,
		// widened to long.
		return locs == null ? null : (WorldViewImpl) locs.locCache.findNode((long) id);
	}

	static void copyConfig(Npc dst, int flag) {
		try {
			// Each definition sequence id is multiplied into the matching NPC field, so dst and
			// its definition must both be non-null. Any runtime failure is rethrown through
			// ErrorWrapper with the tag.
			dst.turnLeftAnimation = dst.definition.turnLeftSequence * 489915703;
			dst.turnRightAnimation = dst.definition.turnRightSequence * -2081408923;
			dst.walkAnimation = dst.definition.walkSequence * -1397921409;
			dst.walkBackAnimation = dst.definition.walkBackSequence * 1572587809;
			dst.walkLeftAnimation = dst.definition.walkLeftSequence * -997595055;
			dst.walkRightAnimation = dst.definition.walkRightSequence * 980457857;
			dst.runAnimation = dst.definition.runSequence * -1534294801;
			dst.runBackAnimation = dst.definition.runBackSequence * 281669643;
			dst.runLeftAnimation = dst.definition.runLeftSequence * -1981863045;
			dst.runRightAnimation = dst.definition.runRightSequence * -527010627;
			dst.crawlAnimation = dst.definition.crawlSequence * 1441733933;
			dst.crawlBackAnimation = dst.definition.crawlBackSequence * -482930217;
			dst.crawlLeftAnimation = dst.definition.crawlLeftSequence * 1836069;
			dst.crawlRightAnimation = dst.definition.crawlRightSequence * 614916957;
			dst.idleAnimation = dst.definition.idleSequence * 647042729;
			dst.idleRotateLeftAnimation = dst.definition.idleRotateLeftSequence * 273777147;
			dst.idleRotateRightAnimation = dst.definition.idleRotateRightSequence * 838640239;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "jx.lg()");
		}
	}
}
