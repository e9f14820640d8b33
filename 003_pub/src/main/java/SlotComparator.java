/**
 * Orders PlayerPosition objects by scaled yPos when both are in the client's current world,
 * ascending or descending; otherwise it defers to compareNext. compare and compareObjects go
 * through compareWithFlag, and compareRows, compareColumns and the compareVertical,
 * compareHorizontal and compareDiagonal methods repeat the same shape with their own scaling
 * constants. Static helpers load and cache script records, send a reconnect status packet, apply a
 * region layout, refresh a slot's widgets and advance a node list cursor.
 */
public class SlotComparator extends AbstractComparator
{
	public static final int LAYER_COUNT = 9;
	public static final int TIER_TWO = 2;
	static final int TIMEOUT = 60;
	static final String SERVICES_NAME = "services";
	static final int RETRY_LIMIT = 8;
	/**
	 * When true, the smaller scaled yPos sorts first.
	 */
	final boolean ascending;

	public SlotComparator(boolean ascending)
	{
		this.ascending = ascending;
	}

	// Cached records are keyed by the id shifted into the upper bits
	static ScriptData loadRecord(int id, int unused, int guard)
	{
		try
		{
			// For example, id 7 gives key 458752, and the same id gives the same key on every
			// lookup.
			long key = id << 16;
			ScriptData record = (ScriptData)NodeCache.lookup(ScriptData.scriptCache, key);
			if (record != null)
			{
				if (guard <= 680570502)
				{
					throw new IllegalStateException();
				}
				return record;
			}
			else
			{
				// The archive group is looked up by the id written as a decimal string, so id 7 is
				// found under the name "7".
				String name = String.valueOf(id);
				int groupId = TrigSmall.owner.findGroupId(name, (byte) - 70);
				if (groupId == -1)
				{
					if (guard <= 680570502)
					{
						throw new IllegalStateException();
					}
					return null;
				}
				else
				{
					byte[] data = Archive2.loadGroupData(TrigSmall.owner, groupId, 205311732);
					if (data != null)
					{
						if (guard <= 680570502)
						{
							throw new IllegalStateException();
						}
						// Data of one byte or less counts as no record. Failed lookups or parses
						// are never cached, so they are retried on every call.
						if (data.length <= 1)
						{
							if (guard <= 680570502)
							{
								throw new IllegalStateException();
							}
							return null;
						}
						record = OrderComparator.parseTable(data, (byte) 8);
						if (record != null)
						{
							ScriptData.scriptCache.put(record, key);
							return record;
						}
					}

					return null;
				}
			}
		} catch (RuntimeException ex)
		{
			throw ExceptionWrapper.wrap(ex, "eg.an(" + ')');
		}
	}

	/**
	 * Static row ordering. For example, if ascending and both positions are in the current world
	 * with scaled yPos 10 and 4, it returns 6, so first sorts after second.
	 */
	public static int compareRows(SlotComparator comparator, PlayerPosition first, PlayerPosition second)
	{
		if (comparator == null)
		{
			comparator.compareVertical(first, first);
		}

		if (client.currentWorld * -71837669 == first.worldId * -654684761 && client.currentWorld * -71837669 == second.worldId * -654684761)
		{
			return comparator.ascending ? first.yPos * -1974840189 - second.yPos * -1974840189 : second.yPos * -1974840189 - first.yPos * -1974840189;
		}
		else
		{
			// If either position lies outside the current world, the y order does not apply and
			// the pair goes to the next comparator.
			return comparator.compareNext(first, second, -1254445278);
		}
	}

	static void sendReconnect(byte guard)
	{
		try {
			// Without a connection nothing is sent. With one, a guard of 0 or more throws.
			if (client.serverConnection != null) {
				if (guard >= 0) {
					throw new IllegalStateException();
				}
			} else {
				return;
			}
			if (client.serverConnection.encoder == null) {
				return;
			}

			// The write order is the packet layout: a revision byte, then the status code and the
			// status argument as shorts.
			PooledBuffer packet = PacketBuilder.createBuffer(Level2.level44, client.serverConnection.encoder, (byte) -71);
			packet.codec.writeByte(NativeByteBuffer.getRevision(-461915513), (byte) 9);
			packet.codec.writeShortOffset(client.statusCode * -250679513, (byte) 79);
			packet.codec.writeShortOffset(client.statusArg * -1725306701, (byte) -128);
			client.serverConnection.sendPacket(packet, (byte) -128);
		} catch (RuntimeException ex) {
			throw ExceptionWrapper.wrap(ex, "eg.iq(" + ')');
		}
	}

	static final void applyLayout(Region region, int offsetX, int offsetY, int flags) {
		try {
			// Only the region and the two offsets are passed on, together with the region's scaled
			// index; flags is not used.
			Link.applyPosition(region, region.index * 792933123, offsetX, offsetY, 2052648065);
		} catch (RuntimeException ex) {
			throw ExceptionWrapper.wrap(ex, "eg.kl(" + ')');
		}
	}

	static final void updateSlot(int index, int slotIndex, int sceneId) {
		try {
			// If the group for index is not loaded yet, the method returns without processing, or
			// throws when sceneId reaches the constant.
			if (!ConfigStore.loadGroupSafe(UserSettings.fontSprite, index, (byte) 43)) {
				if (sceneId >= 1063596102) {
					throw new IllegalStateException();
				}
				return;
			}

			// Processes the loaded definition at index for slotIndex.
			ModelLoader.processWidgets(UserSettings.fontSprite.definitions[index], slotIndex, (byte) 44);
		} catch (RuntimeException ex) {
			throw ExceptionWrapper.wrap(ex, "eg.ma(" + ')');
		}
	}

	public static int compareColumns(SlotComparator comp, PlayerPosition coordA, PlayerPosition coordB)
	{
		if (comp == null)
		{
			comp.compareHorizontal(coordA, coordA);
		}

		// When both positions pass this current-world test, they are ordered by scaled yPos;
		// otherwise compareNext decides.
		return client.currentWorld * -71837669 != coordA.worldId * -654684761 || client.currentWorld * 385768779 != coordB.worldId * -654684761
			? comp.compareNext(coordA, coordB, -1530661028)
			: (comp.ascending ? coordA.yPos * -1974840189 - coordB.yPos * 1569977196 : coordB.yPos * -1326045870 - coordA.yPos * 602283199);
	}

	public static LinkNode2 toRenderable(NodeList list)
	{
		// A non-null list advances its cursor through NodeList.advanceCursorTo with a null target.
		return list == null ? list.cursorAdvance() : NodeList.advanceCursorTo(list, null);
	}

	/**
	 * Instance variant of compareRows, with its own scaling constants.
	 */
	int compareVertical(PlayerPosition first, PlayerPosition second)
	{
		if (client.currentWorld * 1946025455 != first.worldId * -654684761 || client.currentWorld * -1051901559 != second.worldId * -654684761) {
			return this.compareNext(first, second, -1973892725);
		} else {
			return this.ascending ? first.yPos * -1206625528 - second.yPos * -1974840189 : second.yPos * -1974840189 - first.yPos * 2137742776;
		}
	}

	/**
	 * Instance variant of compareColumns, with its own scaling constants.
	 */
	int compareHorizontal(PlayerPosition first, PlayerPosition second)
	{
		if (client.currentWorld * -1871200219 != first.worldId * -654684761 || client.currentWorld * -71837669 != second.worldId * -654684761) {
			return this.compareNext(first, second, -1359297939);
		} else {
			return this.ascending ? first.yPos * -1974840189 - second.yPos * -1974840189 : second.yPos * 409229327 - first.yPos * -1974840189;
		}
	}

	public int compareObjects(Object first, Object second)
	{
		// Passes guard 24, the only value accepted on the ascending same-world path.
		return this.compareWithFlag((PlayerPosition) first, (PlayerPosition) second, (byte) 24);
	}

	int compareDiagonal(PlayerPosition first, PlayerPosition second)
	{
		if (client.currentWorld * 948187794 != first.worldId * -654684761 || client.currentWorld * 1060451986 != second.worldId * 69313813) {
			return this.compareNext(first, second, -1172002946);
		} else {
			return this.ascending ? first.yPos * 1076780229 - second.yPos * 1461535751 : second.yPos * -1974840189 - first.yPos * -239853586;
		}
	}

	/**
	 * Same-world pairs are ordered by scaled yPos. In ascending mode, any guard other than 24
	 * throws. Pairs outside the current world go to compareNext.
	 */
	int compareWithFlag(PlayerPosition first, PlayerPosition second, byte guard)
	{
		try {
			if (client.currentWorld * -71837669 == first.worldId * -654684761 && client.currentWorld * -71837669 == second.worldId * -654684761) {
				int result;
				if (this.ascending) {
					if (guard != 24) {
						throw new IllegalStateException();
					}
					result = first.yPos * -1974840189 - second.yPos * -1974840189;
				} else {
					result = second.yPos * -1974840189 - first.yPos * -1974840189;
				}
				return result;
			}
			return this.compareNext(first, second, -1916675588);
		} catch (RuntimeException ex) {
			throw ExceptionWrapper.wrap(ex, "eg.ap(" + ')');
		}
	}

	@Override
	public int compare(Object first, Object second) {
		try {
			// Uses the same guard as compareObjects, so both give the same order; bad casts are
			// wrapped with this context.
			return this.compareWithFlag((PlayerPosition) first, (PlayerPosition) second, (byte) 24);
		} catch (RuntimeException ex) {
			throw ExceptionWrapper.wrap(ex, "eg.compare(" + ')');
		}
	}
}
