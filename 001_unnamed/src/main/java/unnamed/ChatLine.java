/*
 * Represents one chat message as a linked-list node that implements the MessageNode interface of
 * the net.runelite.api library, holding its type, name, sender, text, world, id and timestamp.
 * Every initialise path assigns these fields, builds a PlayerName key from the name and resets two
 * cached three-state lookups. The first query after a reset fills each lookup: loadState records
 * whether that key is on the friend list, and textState whether it is on the ignore list. A clan
 * message whose raw text starts with "|" is reported under the group-ironman chat types, and the
 * value accessors hide or keep that prefix. Unrelated static helpers handle component clicks,
 * search a spawn queue, compute an unsigned bit mask and blend values in fixed point.
 */
package unnamed;

import net.runelite.api.ChatMessageType;
import net.runelite.api.MessageNode;

import lanvitix.client.TopNotificationColor;

/**
 * Instances can be built fresh through the constructor or refilled in place through the
 * reinitialise methods, which also give the line a new id.
 */
public class ChatLine extends LinkedNode implements MessageNode{

	/**
	 * Holds SoundEngine.nextIndex times 1009484599; getId multiplies it by another constant when
	 * it is read.
	 */
	int messageId;
	/**
	 * Written as the type times -707396811 and read back through getTypeId, which applies its own
	 * factor.
	 */
	int typeId;
	int worldId;
	String name;
	String sender;
	String value;
	/**
	 * The lookup key for both the friend and ignore lists; it is null when name is null.
	 */
	PlayerName nameText;
	public String runeLiteFormatMessage;
	public int timestamp;

	/**
	 * FIRST means not looked up yet, SECOND means nameText was found in the friend list, THIRD
	 * means it was not.
	 */
	BufferCopier loadState;

	/**
	 * Same three states as loadState, but filled from the ignore list.
	 */
	BufferCopier textState;
	static int halfHeight;

	/**
	 * Builds a new array of seven ItemSpriteLoader constants in a fixed order on each call; the
	 * argument is not read.
	 */
	static ItemSpriteLoader[] typeValues(int r) {
		try {
			return new ItemSpriteLoader[]{ItemSpriteLoader.TYPE_D, ItemSpriteLoader.TYPE_G, ItemSpriteLoader.TYPE_A, ItemSpriteLoader.TYPE_F, ItemSpriteLoader.TYPE_B, ItemSpriteLoader.TYPE_E, ItemSpriteLoader.TYPE_C};
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "bd.ap(" + ')');
		}
	}

	final static int saltA = 1076101600;

	final static int version = 3;

	/**
	 * Both states are set to FIRST before initialise runs, and the timestamp is set here and then
	 * set again by parseMessage.
	 */
	ChatLine(int type, String name, String sender, String value) {
		this.timestamp = (int) (System.currentTimeMillis() / 1000L);
		this.loadState = BufferCopier.FIRST;
		this.textState = BufferCopier.FIRST;
		this.initialise(type, name, sender, value, 1822658981);
	}

	/**
	 * Unlike initialise, this stores value unformatted and skips parseMessage; the new id and the
	 * current world id are taken at call time.
	 */
	void reinitialise(int type, String name, String sender, String value) {
		this.messageId = SoundEngine.nextIndex(2075864872) * 1009484599;
		this.worldId = client.worldId * 834343483;
		this.typeId = type * -707396811;
		this.name = name;
		// The name key is rebuilt before the caches are cleared, so the next lookup sees the new
		// name.
		this.rebuildNameText(-1417151087);
		this.sender = sender;
		this.value = value;
		this.markLoaded(-466291678);
		this.resetTextStateChecked(1098696574);
	}

	/**
	 * Has the same body as reinitialise; the keys passed to the helpers do not change what they
	 * do.
	 */
	void reinitialiseQuiet(int type, String name, String sender, String value) {
		this.messageId = SoundEngine.nextIndex(1123631650) * 1009484599;
		this.worldId = client.worldId * 834343483;
		this.typeId = type * -707396811;
		this.name = name;
		this.rebuildNameText(-707982484);
		this.sender = sender;
		this.value = value;
		this.markLoaded(1171956695);
		this.resetTextStateChecked(-501565593);
	}

	/**
	 * The key argument is not read.
	 */
	void initialise(int type, String name, String sender, String value, int key) {
		// The text is formatted outside the try, so a RuntimeException thrown by the formatter
		// reaches the caller without being wrapped.
		String text = TopNotificationColor.chat(type, value);
		try {
			this.messageId = SoundEngine.nextIndex(807833514) * 1009484599;
			this.worldId = client.worldId * 834343483;
			this.typeId = -707396811 * type;
			this.name = name;
			this.rebuildNameText(-762029701);
			this.sender = sender;
			this.value = text;
			this.markLoaded(86681800);
			this.resetTextStateChecked(-667694689);



			// This runs last so that, when the name contains '>', the key built from the text
			// after the last '>' replaces the one built from the stripped name just above.
			parseMessage(type, name, sender, text);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "bd.ap(" + ')');
		}
	}

	/**
	 * A third copy of the reinitialise body.
	 */
	void reinitialiseWith(int type, String name, String sender, String value) {
		this.messageId = SoundEngine.nextIndex(97884848) * 1009484599;
		this.worldId = client.worldId * 834343483;
		this.typeId = type * -707396811;
		this.name = name;
		this.rebuildNameText(-1009875233);
		this.sender = sender;
		this.value = value;
		this.markLoaded(-69248190);
		this.resetTextStateChecked(-1638859666);
	}

	/**
	 * Despite its name this only resets the friend cache to FIRST so that it is looked up again;
	 * the key is ignored.
	 */
	void markLoaded(int key) {
		try {
			this.loadState = BufferCopier.FIRST;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "bd.aj(" + ')');
		}
	}

	void resetLoadState() {
		this.loadState = BufferCopier.FIRST;
	}

	void clearLoadState() {
		this.loadState = BufferCopier.FIRST;
	}

	/**
	 * Looks up the friend list only on the first call after a reset; later calls return the cached
	 * answer until the state goes back to FIRST.
	 */
	public static boolean isLoaded(ChatLine line) {
		// A null line throws here on purpose
		if(line == null) line.refreshLoadStateNow();
		if (line.loadState == BufferCopier.FIRST) {
			refreshLoadState(line, 1605021692);
		}

		return line.loadState == BufferCopier.SECOND;
	}

	/**
	 * A null line fails before the try, so its NullPointerException is not wrapped. A key of 2
	 * throws IllegalStateException, wrapped by ErrorWrapper; any other key gives the same result
	 * as isLoaded.
	 */
	public static boolean isLoadedStrict(ChatLine line, byte key) {
		if(line == null) line.checkLoadedStrict(key);
		try {
			if (line.loadState == BufferCopier.FIRST) {
				if (key == 2) {
					throw new IllegalStateException();
				}

				refreshLoadState(line, 1605021692);
			}

			if (line.loadState == BufferCopier.SECOND) {
				if (key == 2) {
					throw new IllegalStateException();
				}

				return true;
			} else {
				return false;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "bd.an(" + ')');
		}
	}

	/**
	 * Has no null check: a null line fails with NullPointerException at the first field access.
	 */
	public static boolean isLoadedSafe(ChatLine line) {
		if (line.loadState == BufferCopier.FIRST) {
			refreshLoadState(line, 1605021692);
		}

		return line.loadState == BufferCopier.SECOND;
	}

	final boolean checkLoaded() {
		if (this.loadState == BufferCopier.FIRST) {
			refreshLoadState(this, 1605021692);
		}

		return this.loadState == BufferCopier.SECOND;
	}

	/**
	 * The instance form of isLoadedStrict, with the same rule for a key of 2.
	 */
	final boolean checkLoadedStrict(byte key) {
		try {
			if (this.loadState == BufferCopier.FIRST) {
				if (key == 2) {
					throw new IllegalStateException();
				}

				refreshLoadState(this, 1605021692);
			}

			if (this.loadState == BufferCopier.SECOND) {
				if (key == 2) {
					throw new IllegalStateException();
				}

				return true;
			} else {
				return false;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "bd.an(" + ')');
		}
	}

	/**
	 * Looks up the list on every call, whatever the cached state is, and overwrites it.
	 */
	public static void updateLoadState(ChatLine line) {
		line.loadState = Actor.friendManager.friendList.containsKeyChecked(line.nameText, -133638623) ? BufferCopier.SECOND : BufferCopier.THIRD;
	}

	/**
	 * The int argument is not used in the lookup.
	 */
	public static void refreshLoadState(ChatLine refreshLoad, int r) {
		if (refreshLoad == null) refreshLoad.refreshLoadStateNegated(r);
		try {
			refreshLoad.loadState = Actor.friendManager.friendList.containsKeyChecked(refreshLoad.nameText, -133638623) ? BufferCopier.SECOND : BufferCopier.THIRD;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "bd.ai(" + ')');
		}
	}

	/**
	 * Maps a friend-list match to FIRST and no match to SECOND, so after a match the next
	 * checkLoaded looks up the list again.
	 */
	void refreshLoadStateNegated(int key) {
		try {
			this.loadState = Actor.friendManager.friendList.containsKeyChecked(this.nameText, -133638623) ? BufferCopier.FIRST : BufferCopier.SECOND;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "bd.ai(" + ')');
		}
	}

	void refreshLoadStateNow() {
		this.loadState = Actor.friendManager.friendList.containsKeyChecked(this.nameText, -133638623) ? BufferCopier.SECOND : BufferCopier.THIRD;
	}

	void resetTextState() {
		this.textState = BufferCopier.FIRST;
	}

	/**
	 * The key is ignored; the text cache simply goes back to FIRST.
	 */
	void resetTextStateChecked(int key) {
		try {
			this.textState = BufferCopier.FIRST;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "bd.al(" + ')');
		}
	}

	/**
	 * A key of 2145477646 or less throws a wrapped IllegalStateException when the state is FIRST
	 * or SECOND. The refresh passes -1681697546, which is below 76564315, so an ignore-list match
	 * is recorded as SECOND.
	 */
	final boolean isTextReady(int key) {
		try {
			if (this.textState == BufferCopier.FIRST) {
				if (key <= 2145477646) {
					throw new IllegalStateException();
				}

				refreshTextStateChecked(-1681697546);
			}

			if (this.textState == BufferCopier.SECOND) {
				if (key <= 2145477646) {
					throw new IllegalStateException();
				}

				return true;
			} else {
				return false;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "bd.ac(" + ')');
		}
	}

	/**
	 * Passes -1736918011, also below the 76564315 limit, so a match always sets SECOND.
	 */
	final boolean isTextReadyNow() {
		if (this.textState == BufferCopier.FIRST) {
			refreshTextStateChecked(-1736918011);
		}

		return this.textState == BufferCopier.SECOND;
	}

	/**
	 * Unconditional lookup; updateTextState, recheckTextState and reloadTextState below have the
	 * same body.
	 */
	void refreshTextState() {
		this.textState = Actor.friendManager.ignoreList.containsKeyChecked(this.nameText, -133638623) ? BufferCopier.SECOND : BufferCopier.THIRD;
	}

	/**
	 * On an ignore-list match with key at least 76564315 it returns without writing, and textState
	 * keeps its old value; a miss always sets THIRD.
	 */
	void refreshTextStateChecked(int key) {
		try {
			BufferCopier state;
			if (Actor.friendManager.ignoreList.containsKeyChecked(this.nameText, -133638623)) {
				if (key >= 76564315) {
					return;
				}
				state = BufferCopier.SECOND;
			} else {
				state = BufferCopier.THIRD;
			}
			this.textState = state;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "bd.aa(" + ')');
		}
	}

	void updateTextState() {
		this.textState = Actor.friendManager.ignoreList.containsKeyChecked(this.nameText, -133638623) ? BufferCopier.SECOND : BufferCopier.THIRD;
	}

	void recheckTextState() {
		this.textState = Actor.friendManager.ignoreList.containsKeyChecked(this.nameText, -133638623) ? BufferCopier.SECOND : BufferCopier.THIRD;
	}

	void reloadTextState() {
		this.textState = Actor.friendManager.ignoreList.containsKeyChecked(this.nameText, -133638623) ? BufferCopier.SECOND : BufferCopier.THIRD;
	}

	/**
	 * Image tags are removed before the PlayerName is built, so the lookup key matches the bare
	 * name.
	 */
	public static void buildNameText(ChatLine line) {
		if (line.name != null) {
			line.nameText = new PlayerName(GameUtil.stripImageTag(line.name, -1584940208), ChainedComparator.owner);
		} else {
			line.nameText = null;
		}

	}

	/**
	 * The instance form of buildNameText; the key only selects the argument passed to
	 * stripImageTag.
	 */
	final void rebuildNameText(int key) {
		try {
			if (this.name != null) {
				this.nameText = new PlayerName(GameUtil.stripImageTag(this.name, 470404464), ChainedComparator.owner);
			} else {
				this.nameText = null;
			}

		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "bd.am(" + ')');
		}
	}

	final void rebuildNameTextNow() {
		if (this.name != null) {
			this.nameText = new PlayerName(GameUtil.stripImageTag(this.name, 1204815291), ChainedComparator.owner);
		} else {
			this.nameText = null;
		}

	}

	/**
	 * Returns 2^bits - 1, for example 255 for bits 8. The case of 63 returns Long.MAX_VALUE
	 * directly, because 2^63 as a double saturates to Long.MAX_VALUE when cast, and subtracting
	 * one would then be off by one. Negative bits give -1, since the power is below 1 and casts to
	 * 0. Above 63 a FormatException is thrown when key is -83691962, otherwise an
	 * IllegalStateException, both wrapped.
	 */
	public static long maxUnsignedValue(int bits, int key) {
		Object[] formatArgs;

		try {
			if (bits > 63) {
				if (key != -83691962) {
					throw new IllegalStateException();
				} else {
					formatArgs = new Object[]{bits};
				}
				throw new FormatException("Cannot generate max unsigned value for more than 63 bits as this is greater than the boundaries of a java long. Value provided: %d", formatArgs);
			} else {
				return bits == 63 ? Long.MAX_VALUE : (long) Math.pow(2.0D, bits) - 1L;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "bd.am(" + ')');
		}
	}

	/**
	 * Clears the formatted message and stamps the current time in seconds. Only a name containing
	 * '>' changes nameText: "<img=2>Bob" gives a key built from "Bob", without stripImageTag. The
	 * name field itself keeps the tag.
	 */
	public void parseMessage(int typeId, String name, String sender, String value) {
		runeLiteFormatMessage = null;
		this.timestamp = (int) (System.currentTimeMillis() / 1000L);

		if (name != null) {
			int idx = name.lastIndexOf('>');
			if (idx != -1) {
				name = name.substring(idx + 1);
				setNameText(new PlayerName(name, ChainedComparator.owner));
			}
		}
	}

	/**
	 * For example, a CLAN_CHAT line whose raw value is "|hi" reports CLAN_GIM_CHAT, while a null
	 * or unprefixed value keeps the plain clan type.
	 */
	public ChatMessageType getType() {
		ChatMessageType chatMessageType = ChatMessageType.of(getTypeId());
		if (chatMessageType == ChatMessageType.CLAN_CHAT) {
			String str = getRawValue();
			if (str != null && str.startsWith("|")) {
				chatMessageType = ChatMessageType.CLAN_GIM_CHAT;
			}
		} else if (chatMessageType == ChatMessageType.CLAN_MESSAGE) {
			String str = getRawValue();
			if (str != null && str.startsWith("|")) {
				chatMessageType = ChatMessageType.CLAN_GIM_MESSAGE;
			}
		}
		return chatMessageType;
	}

	/**
	 * Keeps the "|" marker across edits: for a clan type with old raw value "|hi", setValue("yo")
	 * stores "|yo". For other types, or a null or unprefixed old value, the text is stored as
	 * given.
	 */
	public void setValue(String value)
	{
		String oldVal = getRawValue();
		ChatMessageType chatMessageType = ChatMessageType.of(getTypeId());
		if ((chatMessageType != ChatMessageType.CLAN_CHAT && chatMessageType != ChatMessageType.CLAN_MESSAGE) || oldVal == null || !oldVal.startsWith("|"))
		{
			setRawValue(value);
		}
		else
		{
			setRawValue("|" + value);
		}
	}

	/**
	 * Does nothing unless event is non-null and key equals -1042849476.
	 */
	static void processClick(EventData event, int key) {
		if (event != null && key == -1042849476) {
			try {



				if (event.owner != null) {
					// An owner with a non-negative index is a child slot; the event is dropped
					// unless the parent resolves, the index is in range and that slot still holds
					// this same owner object.
					if (event.owner.index * -744024149 >= 0) {
						ComponentDef parent = UserSettings.fontSprite.getModel(event.owner.parentId * -795816131, (byte) 35);
						if (parent == null) {
							return;
						}

						if (parent.children == null || parent.children.length == 0) {
							return;
						}

						if (event.owner.index * -744024149 >= parent.children.length) {
							return;
						}

						if (event.owner != parent.children[event.owner.index * -744024149]) {
							return;
						}
					}

					// Type 11 handles only frame 0, and only when the hit test at frameCount and
					// frameDelay passes.
					if (event.owner.type * -985509085 == 11 && event.frameIndex * 2105669231 == 0) {


						if (event.owner.hitTest(event.frameCount * 1156891931, event.frameDelay * 165333043, 0, 0, -615899205)) {


							// The click (event 1) is noted to the shared content config before it
							// is dispatched or sent.
							event.owner.resourceLoader.getConfigAt(-713405175).noteEvent(1, event.owner.resourceLoader.getLabel((byte) 17), (byte) 93);


							// Click type 0 opens the owner's target in a browser; click type 1
							// needs bit 22 of the entity flags and a non-null selection before it
							// sends anything.
							int clickType = ComponentDef.getClickType(event.owner, 1593880837);
							if (clickType == 0) {
								Catalog.openBrowser(event.owner.getTarget(-1652287651), true, "openjs", false, -808283328);

							} else if (clickType == 1) {
								if ((Projection2.computeEntityFlags(event.owner, 1213224984) >> 22 & 1) == 0) {

									return;
								}

								int[] selection = event.owner.getSelection((byte) -13);
								if (selection != null) {
									// The order of these writes sets the packet layout, so
									// reordering them changes what is sent.
									Packet packet = ChunkFactory.createLoader(ItemCategory.CATEGORY_21, client.packetWriter.connection, (byte) 38);
									PacketBuffer2.writeIntMixedToB(packet.buffer, event.owner.getFullId((byte) -7), (byte) -76);
									packet.buffer.writeShortAdd(selection[2], (byte) 3);
									packet.buffer.writeInt(event.owner.id * 171818037, (byte) 71);
									packet.buffer.writeShortOffset(event.owner.index * -744024149, (byte) 61);
									packet.buffer.writeShortLEAlt(selection[0], (byte) -70);
									PacketBuffer2.writeIntMixedToC(packet.buffer, selection[1], -1834907947);
									client.packetWriter.queuePacket(packet, (byte) -128);

								}
							}
						}
					} else if (12 == event.owner.type * -985509085) {
						// Type 12 acts only when a text editor exists and is ready: frame 0 moves
						// focus, focuses the editor and starts a selection using the held state of
						// keys 82 and 81; frame 1 extends the selection.
						TextEditor editor = ComponentDef.getTextEditor(event.owner, -259608690);
						if (editor != null && TextEditor.isReadyStatic(editor, -549852146)) {
							if (event.frameIndex * 2105669231 == 0) {
								client.focusManager.replaceTarget(event.owner, 2103860837);
								editor.setFocused(true, (byte) 1);
								editor.setSelectingAV(event.frameCount * 1156891931, event.frameDelay * 165333043, client.keyboard.isHeld(82, 1647854684), client.keyboard.isHeld(81, 126133053), (byte) 3);
							} else if (event.frameIndex * 2105669231 == 1) {
								TextEditor.setSelectingAZ(editor, event.frameCount * 1156891931, event.frameDelay * 165333043, 122315677);
							}
						}

					}

				}
			} catch (RuntimeException e) {
				throw ErrorWrapper.wrap(e, "bd.jg(" + ')');
			}

		}
	}

	/**
	 * Scans the spawn queue in order and returns the first entry whose four scaled fields equal
	 * the four arguments, or null if none does. Any mode other than 8 throws on the first entry,
	 * but an empty queue returns null whatever the mode is.
	 */
	static final FlagTable findEntry(WorldViewImpl worldView, int nameHash, int widgetId, int itemId,
									 int typeId, byte mode) {
		try {
			for (FlagTable current = (FlagTable) worldView.spawnQueue.first(); current != null; current =
					(FlagTable) worldView.spawnQueue.next()) {
						if (mode != 8) {
							throw new IllegalStateException();
						}
						if (nameHash == current.anchor * -1209225183 && current.presence * 55581095 == widgetId)
							if (mode != 8) {
								throw new IllegalStateException();
							} else if (current.flags * -1626548053 == itemId)
								if (mode != 8) {
								throw new IllegalStateException();
							} else if (current.limit * 2100731413 == typeId) {
								if (mode != 8) {
									throw new IllegalStateException();
								} else {
									return current;
								}
							}
			}
			return null;
		} catch (RuntimeException exception) {
			throw ErrorWrapper.wrap(exception, "bd.km(" + ')');
		}
	}

	/**
	 * Sets the name associated with this message.
	 */
	public void setName(String name)
	{
		setNameRaw(name);
		if (name != null)
		{
			// Keep only the text after the last tag
			int idx = name.lastIndexOf('>');
			if (idx != -1)
			{
				name = name.substring(idx + 1);
			}
			setNameText(new PlayerName(name, ChainedComparator.owner));
		}
		else
		{
			setNameText(null);
		}
	}

	@Override
	public int getTimestamp() {
		return this.timestamp;
	}

	@Override
	public String getValue()
	{
		// Removes exactly one leading "|", and only for the two clan types, so "|hi" on
		// CLAN_MESSAGE returns "hi".
		String oldVal = getRawValue();
		if (oldVal != null && oldVal.startsWith("|"))
		{
			ChatMessageType chatMessageType = ChatMessageType.of(getTypeId());
			if (chatMessageType == ChatMessageType.CLAN_CHAT || chatMessageType == ChatMessageType.CLAN_MESSAGE)
			{
				return oldVal.substring(1);
			}
		}

		return oldVal;
	}

	@Override
	public void setRuneLiteFormatMessage(String s) {
		this.runeLiteFormatMessage = s;
	}

	@Override
	public void setTimestamp(int i) {
		this.timestamp = i;
	}

	@Override
	public String getRuneLiteFormatMessage() {
		return this.runeLiteFormatMessage;
	}

	// Weighted sum of two values, scaled down by 16 bits
	static final int blendFixed(int first, int second, int firstWeight, int secondWeight, int extra) {
		return (first * firstWeight + second * secondWeight) >> 16;
	}

	@Override
	public int getId() {
		// The product wraps on int overflow.
		return this.messageId * 1352901255;
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public String getSender() {
		return this.sender;
	}

	public void setNameText(PlayerName name)
	{
		this.nameText = name;
	}

	public String getRawValue()
	{
		return this.value;
	}

	public void setRawValue(String value) {
		this.value = value;
	}

	public int getTypeId()
	{
		return this.typeId * -742473955;
	}

	@Override
	public void setSender(String sender)
	{
		this.sender = sender;
	}

	public void setNameRaw(String name)
	{
		this.name = name;
	}
}
