/*
 * Decodes one child entry of a GroupDefinition (opcode 5) and, when the group runs, rewrites a
 * clan member held by the channel. Every decode variant reads the same sequence: a skipped
 * unsigned byte, the slot, a signed mode byte, a scale short, a skipped long, a label string and a
 * final skipped byte. run and execute look the member up by the decoded slot and overwrite its
 * rank, world and name fields. The static helpers read a four-float array from JSON, clear the
 * file cache, read a bounded string and set up the initial client state.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransformDefinition extends StateCodec {
	public final static int KIND_ID = 38;
	String label;

	/**
	 * The group whose child list created this entry; set once in the constructor.
	 */
	final GroupDefinition owner;
	byte mode;
	int scale;
	int slot;

	/**
	 * Missing trailing entries fall back through optDouble, so [0.5] gives {0.5, 0, 1, 1}. If key
	 * is absent or not an array, all four defaults 0, 0, 1, 1 are used. Entries past index 3 are
	 * ignored.
	 */
	static float[] readFloatArray(JSONObject object, String key, int ignored) throws JSONException {
		try {
			float[] floats = new float[4];

			try {
				JSONArray jsonArray = object.getJSONArray(key);
				floats[0] = (float) jsonArray.optDouble(0, 0.0);
				floats[1] = (float) jsonArray.optDouble(1, 0.0);
				floats[2] = (float) jsonArray.optDouble(2, 1.0);
				floats[3] = (float) jsonArray.optDouble(3, 1.0);
			} catch (JSONException e) {
				floats[0] = 0.0F;
				floats[1] = 0.0F;
				floats[2] = 1.0F;
				floats[3] = 1.0F;
			}

			return floats;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "gh.ap()");
		}
	}

	public static void clearCache(int ignored) {
		try {
			FileCache.fileMap.clear();
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "gh.aj()");
		}
	}

	public static String readString(PacketBuffer2 buffer, byte variant) {
		try {
			return ConfigEntry.readStringBounded(buffer, 32767, 250730910);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "gh.an()");
		}
	}

	TransformDefinition(GroupDefinition group) {
		this.slot = 24196163;
		this.owner = group;
	}

	@Override
	void decodeFields(PacketBuffer2 buffer) {
		{
			PacketBuffer2.readUnsignedByte(buffer, (byte) -107);
			this.slot = buffer.readUnsignedShort(-370234791) * -24196163;
			this.mode = buffer.readByte(587875902);
			this.scale = buffer.readUnsignedShort(-1331828591) * 131317739;
			buffer.readLong(2111326325);
			this.label = buffer.readCString((byte) -3);
			PacketBuffer2.readUnsignedByte(buffer, (byte) 90);
		}
	}

	@Override
	void decodeFieldsB(PacketBuffer2 buffer) {
		{
			PacketBuffer2.readUnsignedByte(buffer, (byte) -24);
			this.slot = buffer.readUnsignedShort(-489483615) * -24196163;
			this.mode = buffer.readByte(587875902);
			this.scale = buffer.readUnsignedShort(-828320704) * 131317739;
			buffer.readLong(1893302180);
			this.label = buffer.readCString((byte) -13);
			PacketBuffer2.readUnsignedByte(buffer, (byte) -18);
		}
	}

	@Override
	void decodeFieldsC(PacketBuffer2 buffer) {
		{
			PacketBuffer2.readUnsignedByte(buffer, (byte) 109);
			this.slot = buffer.readUnsignedShort(1947800002) * -24196163;
			this.mode = buffer.readByte(587875902);
			this.scale = buffer.readUnsignedShort(-2091455592) * 131317739;
			buffer.readLong(1304810223);
			this.label = buffer.readCString((byte) 93);
			PacketBuffer2.readUnsignedByte(buffer, (byte) 22);
		}
	}

	@Override
	void decodeFieldsD(PacketBuffer2 buffer) {
		{
			PacketBuffer2.readUnsignedByte(buffer, (byte) -83);
			this.slot = buffer.readUnsignedShort(-126136173) * -24196163;
			this.mode = buffer.readByte(587875902);
			this.scale = buffer.readUnsignedShort(1705699761) * 131317739;
			buffer.readLong(1955563313);
			this.label = buffer.readCString((byte) 31);
			PacketBuffer2.readUnsignedByte(buffer, (byte) 62);
		}
	}

	@Override
	void decode(PacketBuffer2 buffer, int flags) {
		try {
			PacketBuffer2.readUnsignedByte(buffer, (byte) 71);
			// Slot and scale are kept multiplied by constants and restored by a second
			// multiplication in run and execute. The read order must match the writer, or every
			// later child in the group is misread.
			this.slot = buffer.readUnsignedShort(-603305416) * -24196163;
			this.mode = buffer.readByte(587875902);
			this.scale = buffer.readUnsignedShort(900550779) * 131317739;
			buffer.readLong(1923384969);
			this.label = buffer.readCString((byte) 35);
			PacketBuffer2.readUnsignedByte(buffer, (byte) 17);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "gh.ap()");
		}
	}

	@Override
	void execute(ArrayUtil blitter) {
		// Same effect as run, without rewrapping failures.
		ClanMember2 member = (ClanMember2) blitter.members.get(slot * 1393182613);
		member.rankId = mode;
		member.worldId = scale * 1740271567;
		// A new PlayerName is built on every apply.
		member.memberInfo = new PlayerName(label);
	}

	@Override
	void run(ArrayUtil blitter, byte variant) {
		try {
			// The cast throws ClassCastException if the entry at that slot isn't a ClanMember2,
			// and the catch rewraps it with gh.aj().
			ClanMember2 member = (ClanMember2) blitter.members.get(slot * 1393182613);
			member.rankId = mode;
			member.worldId = scale * 1740271567;
			member.memberInfo = new PlayerName(label);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "gh.aj()");
		}
	}

	static void initClientState(byte variant) {
		try {
			ClientConfig.setCredentials(Constants2.credentialUser, Constants2.credentialPassword, Constants2.credentialSecret, -1554059582);
			client.selectedConfig = ConfigType.SELECTED;
			RenderMode mode;
			// PRIMARY is chosen only when the display cache reports the setting; with variant 1
			// that case throws instead.
			if (ItemCategory.displayCache.hasSetting(ClientState.displayOption, (byte) -18)) {
				if (variant == 1) {
					throw new IllegalStateException();
				}

				mode = RenderMode.PRIMARY;
			} else {
				mode = RenderMode.FALLBACK;
			}
			client.loginRenderMode = mode;
			client.setGameState(20);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "gh.ah()");
		}
	}


}
