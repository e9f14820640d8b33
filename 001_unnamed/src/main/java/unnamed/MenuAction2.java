/*
 * Defines a fixed set of menu action descriptors and the static routine that carries out a clicked
 * menu entry. handleMenuClick first finds the clicked entry in the client menu, or builds one when
 * the click matches ClientConfig.current. It then posts a MenuOptionClicked event, runs the
 * entry's listener, and stops early if the event was consumed. Otherwise it re-reads the entry's
 * params and, for the matching action code, updates shared client state (mouse cross, destination,
 * selected spell, item selection) and queues an outgoing packet. Paths that don't return early end
 * by reporting through Native629VmBridge.onActionFeedback whether a default click branch ran.
 */
package unnamed;

import net.runelite.api.events.MenuOptionClicked;

/**
 * Each instance pairs an id with a sort order and two flags. The seventeen static instances are
 * the whole set; nothing in this class creates others.
 */
public class MenuAction2 implements Sized {

	/**
	 * Arguments are id, sort order, an ignored flag, walkable and examinable. Ids run 0 to 16 in
	 * declaration order and sort orders rise with them, from -1 for NONE to 52 for CANCEL, so
	 * comparing sort orders gives the same ranking as comparing ids.
	 */
	static final MenuAction2 NONE = new MenuAction2(0, -1, true, false, true);
	/**
	 * MOVE and MOVE_FAST are the only instances with walkable set.
	 */
	static final MenuAction2 MOVE = new MenuAction2(1, 0, true, true, true);
	/**
	 * MOVE_FAST is the only instance with examinable false.
	 */
	static final MenuAction2 MOVE_FAST = new MenuAction2(2, 1, true, true, false);
	static final MenuAction2 WIDGET_ACTION = new MenuAction2(3, 2, false, false, true);
	static final MenuAction2 ITEM_ACTION = new MenuAction2(4, 3, false, false, true);
	static final MenuAction2 PLAYER_ACTION = new MenuAction2(5, 10, false, false, true);
	static final MenuAction2 NPC_ACTION = new MenuAction2(6, 22, false, false, true);
	static final MenuAction2 OBJECT_ACTION = new MenuAction2(7, 41, false, false, true);
	static final MenuAction2 GROUND_ITEM_ACTION = new MenuAction2(8, 42, false, false, true);
	static final MenuAction2 GROUND_ITEM_EXAMINE = new MenuAction2(9, 43, false, false, true);
	static final MenuAction2 LOC_ACTION = new MenuAction2(10, 44, false, false, true);
	static final MenuAction2 LOC_EXAMINE = new MenuAction2(11, 45, false, false, true);
	static final MenuAction2 NPC_EXAMINE = new MenuAction2(12, 46, false, false, true);
	static final MenuAction2 PLAYER_EXAMINE = new MenuAction2(13, 47, false, false, true);
	static final MenuAction2 OBJECT_EXAMINE = new MenuAction2(14, 48, false, false, true);
	static final MenuAction2 ITEM_EXAMINE = new MenuAction2(15, 49, false, false, true);
	static final MenuAction2 CANCEL = new MenuAction2(16, 52, false, false, true);

	/**
	 * Holds the constructor's id multiplied by a constant, not the id itself. Every reader in this
	 * class multiplies it again by a second constant before returning it, so go through valueA,
	 * valueC or valueAByte rather than reading the field directly.
	 */
	final int id;
	/**
	 * Public, but it holds the sort-order argument times a constant rather than the argument
	 * itself. Only a sort order of zero (MOVE) is stored unchanged.
	 */
	public final int sortOrder;
	public final boolean walkable;
	public final boolean examinable;

	// The third flag is accepted but not stored.
	MenuAction2(int id, int sortOrder, boolean flag, boolean walkable, boolean examinable) {
		// Both numeric fields are stored scaled in the constructor; the getters below undo the
		// scaling for id only.
		this.id = id * -1665321371;
		this.sortOrder = sortOrder * 1325659189;
		this.walkable = walkable;
		this.examinable = examinable;
	}

	@Override
	public int valueA() {
		return this.id * -581203091;
	}

	/**
	 * Returns exactly what valueA returns; the two are interchangeable for this type.
	 */
	@Override
	public int valueC() {
		return this.id * -581203091;
	}

	@Override
	public int valueAByte(final byte b) {
		int value;
		try {
			value = this.id;
		} catch (final RuntimeException runtimeException) {
			throw ErrorWrapper.wrap(runtimeException, "pn.aj()");
		}
		return value * -581203091;
	}

	/**
	 * Builds a new array of all seventeen instances on each call. The order is fixed but differs
	 * from declaration order (CANCEL first, NONE ninth), so an instance's array index is not its
	 * id. Look an instance up by valueA, not by position.
	 */
	public static MenuAction2[] values() {
		return new MenuAction2[]{CANCEL, ITEM_ACTION, LOC_ACTION, ITEM_EXAMINE, OBJECT_ACTION, LOC_EXAMINE, PLAYER_EXAMINE, NPC_ACTION, GROUND_ITEM_EXAMINE, NONE, MOVE_FAST, GROUND_ITEM_ACTION, PLAYER_ACTION, MOVE, WIDGET_ACTION, OBJECT_EXAMINE, NPC_EXAMINE};
	}

	/**
	 * Same contents and order as values(), in a fresh array each time, so a caller can reorder or
	 * overwrite the result without affecting other callers.
	 */
	public static MenuAction2[] copyValues() {
		return new MenuAction2[]{CANCEL, ITEM_ACTION, LOC_ACTION, ITEM_EXAMINE, OBJECT_ACTION, LOC_EXAMINE, PLAYER_EXAMINE, NPC_ACTION, GROUND_ITEM_EXAMINE, NONE, MOVE_FAST, GROUND_ITEM_ACTION, PLAYER_ACTION, MOVE, WIDGET_ACTION, OBJECT_EXAMINE, NPC_EXAMINE};
	}

	/**
	 * param0 and param1 are the entry's two params: scene-local x and y for tile actions, child
	 * index and widget id for widget actions. action is the opcode and id the identifier. clickX
	 * and clickY are screen coordinates, with -1 meaning there is no click position. The trailing
	 * byte is never read.
	 */
	public static final void handleMenuClick(int param0, int param1, int action, int id, final int itemId, final int worldViewId, final String option, final String target, final int clickX, final int clickY, final byte check) {
		// Looks up an entry whose eight fields all match the arguments; null means the menu has no
		// such entry.
		Entry entry = client.findMenuEntry(client.menu, param0, param1, action, id, itemId, worldViewId, option, target);
		boolean defaultClick = false;
		ClientConfig config = ClientConfig.current;
		// True only when ClientConfig.current exists and each of its eight getters equals the
		// matching argument. The pairs are height to action, depth to id, name to option, label to
		// target, padding to param0, x to param1, y to itemId and width to worldViewId. Option and
		// target are compared with ==, so they must be the same String instances, not just equal
		// text.
		boolean isConfigInBounds = config != null && ClientConfig.current.getHeight() == action && ClientConfig.current.getDepth() == id && ClientConfig.current.getName() == option && ClientConfig.current.getLabel() == target && ClientConfig.current.getPadding() == param0 && ClientConfig.current.getX() == param1 && ClientConfig.current.getY() == itemId && ClientConfig.current.getWidth() == worldViewId;
		// A click with no menu entry but a matching config gets an entry built for it, so the
		// event, the config's listener and the param re-read below still run.
		if (entry == null && isConfigInBounds) {
			// Append the entry to the menu, or overwrite the first slot once the menu is full.
			int index = 0;
			// The count is stored scaled and read back by multiplying. With a count of 3, slot 3
			// is filled and the count becomes 4. Once the count reaches 500, index stays 0 and
			// slot 0 is overwritten without changing the count.
			if (client.menu.count * -1865588633 < 500) {
				index = client.menu.count * -1865588633;
				client.menu.count = (index + 1) * -1286620329;
			}

			client.menu.opcodes[index] = action;
			client.menu.identifiers[index] = id;
			client.menu.options[index] = option;
			client.menu.targets[index] = target;
			client.menu.params0[index] = param0;
			client.menu.params1[index] = param1;
			client.menu.itemIds[index] = itemId;
			client.menu.worldViewIds[index] = worldViewId;
			// Every per-slot field is rewritten, including shift-click and submenu, so nothing
			// from the slot's previous occupant carries over.
			client.menu.shiftClicks[index] = false;
			client.menu.subMenus[index] = null;
			// Entry objects are kept per slot and reused. One is created only the first time a
			// slot is used, bound to the menu and its index.
			entry = client.menu.entries[index];
			if (entry == null) {
				entry = client.menu.entries[index] = new Entry(client.menu, index);
			}

			// Copying the config's listener onto the entry lets the listener branch below invoke
			// it.
			entry.listener = ClientConfig.current.listener;
		}

		// With no entry, the click still falls through to the action dispatch below with the
		// caller's arguments. The warning is logged only if either click coordinate is not -1; a
		// click with both at -1 proceeds without a warning.
		if (entry == null) {
			if (clickX != -1 || clickY != -1) {
				client.logger.warn("Unable to find clicked menu op {} targ {} action {} id {} p0 {} p1 {} world {}", option, target, action, id, param0, param1, worldViewId);
			}
		} else {
			client.logger.trace("Menu click op {} targ {} action {} id {} p0 {} p1 {} world {}", option, target, action, id, param0, param1, worldViewId);
			// The event is posted first, then the entry's own listener runs. consumption is
			// checked only after both, so the listener runs even for a click that subscribers
			// consumed.
			MenuOptionClicked callback = new MenuOptionClicked(entry);
			ReflectionPacker.client.getCallbacks().post(callback);

			// A listener exception is logged and swallowed, so a failing listener cannot abort the
			// click handling.
			if (entry.listener != null) {
				try {
					entry.listener.accept(entry);
				} catch (Exception ex) {
					client.logger.warn("exception in menu callback", ex);
				}
			}
			// A consumed click reports false to the feedback bridge and returns before any
			// dispatch, so no packet is queued and no client state changes.
			if (callback.isConsumed()) {
				Native629VmBridge.onActionFeedback(false, option, target);
				return;
			}

			// The params are re-read from the entry, so any change made to the entry while the
			// event or listener ran is what gets dispatched. action is not re-read and keeps the
			// caller's value.
			param0 = entry.getParam0();
			param1 = entry.getParam1();
			id = entry.getIdentifier();
		}

		// If no world view is found for worldViewId, the whole dispatch is skipped and the final
		// feedback reports false.
		final WorldViewImpl worldView = client.worldViews.getLocAt(worldViewId, (short) 3211);
		if (worldView != null) {
			// The base coordinates are stored scaled. Adding them to the scene-local param0 and
			// param1 gives the absolute tile coordinates written into the tile packets below.
			final int baseX = worldView.baseX * -714035305;
			final int baseY = worldView.baseY * 1634749657;
			final NodeHashTable npcs = worldView.npcs;
			final NodeHashTable players = worldView.players;
			// Opcodes offset by 2000 are folded onto their base, so 2003 is handled as 3. Only one
			// offset is removed: 4003 becomes 2003 and matches no branch.
			if (action >= 2000) {
				action -= 2000;
			}

			Packet packet;
			// Walking uses the viewport form while the menu is open and the direct form otherwise.
			// This branch sends nothing and leaves defaultClick unchanged.
			if (action == 23) {
				if (client.menuOpen) {
					worldView.scene.walkViewport();
				} else {
					worldView.scene.walkTo(true);
				}
			}

			// This block sets the pattern most branches repeat. It puts the mouse cross at the
			// click point with state 0, stores param0 and param1 as the destination, builds a
			// packet, writes whether key 82 is held, queues the packet and marks defaultClick.
			// Each branch writes its fields in its own order with its own writer variants; the
			// receiver depends on that exact layout.
			if (19 == action) {
				client.mouseCrossX = clickX * 1615407459;
				client.mouseCrossY = clickY * 143282957;
				client.mouseCrossColor = 578126722;
				client.mouseCrossState = 0;
				client.destinationX = param0 * -105151203;
				client.destinationY = param1 * 889496383;
				packet = ChunkFactory.createLoader(ItemCategory.CATEGORY_73, client.packetWriter.connection, (byte) 88);
				packet.buffer.writeShortOffset(baseX + param0, (byte) 15);
				packet.buffer.writeByteAdd128(client.keyboard.isHeld(82, 1201761088) ? 1 : 0, -1206435127);
				packet.buffer.writeShortOffset(param1 + baseY, (byte) -114);
				packet.buffer.writeShortOffset(id, (byte) 87);
				client.packetWriter.queuePacket(packet, (byte) -128);
				defaultClick = true;
			} else {
				// Several branches below can also set defaultClick. Because the dispatch is a run
				// of independent ifs rather than else-ifs, the last matching branch is the one
				// that matters, and each action code matches at most one branch.
				defaultClick = false;
			}

			// After sending the component's id, a component whose first cs1 instruction has opcode
			// 5 toggles the varp named by that instruction: the value becomes 1 minus itself, so 0
			// becomes 1 and 1 becomes 0. The change callbacks then run. defaultClick is not set.
			if (action == 28) {
				packet = ChunkFactory.createLoader(ItemCategory.CATEGORY_53, client.packetWriter.connection, (byte) 66);
				packet.buffer.writeInt(param1, (byte) 15);
				client.packetWriter.queuePacket(packet, (byte) -128);
				ComponentDef component = UserSettings.fontSprite.getModel(param1, (byte) -120);
				if (component != null && component.cs1Instructions != null && 5 == component.cs1Instructions[0][0]) {
					final int varpId = component.cs1Instructions[0][1];
					BitPacker.bitStore[varpId] = 1 - BitPacker.bitStore[varpId];
					client.onVarpChanged(varpId);
					ActionDefinition.applyConfig(varpId, 2138164969);
				}
			}

			// Besides the tile and identifier, this packet carries the currently selected item
			// context: instanceCounter, the selected widget id and OpCode.counter.
			if (16 == action) {
				client.mouseCrossX = clickX * 1615407459;
				client.mouseCrossY = clickY * 143282957;
				client.mouseCrossColor = 578126722;
				client.mouseCrossState = 0;
				client.destinationX = param0 * -105151203;
				client.destinationY = param1 * 889496383;
				packet = ChunkFactory.createLoader(ItemCategory.CATEGORY_59, client.packetWriter.connection, (byte) 87);
				packet.buffer.writeShortIndexed(id, -681352197);
				packet.buffer.writeShortAdd(ConcurrentTaskGroup.instanceCounter * 2069856621, -31632026);
				packet.buffer.writeInt(OpCode.widgetId * -467516851, (byte) 38);
				packet.buffer.writeByteAdd128(client.keyboard.isHeld(82, 195540692) ? 1 : 0, -1645630254);
				packet.buffer.writeShortIndexed(param1 + baseY, -681352197);
				packet.buffer.writeShortIndexed(OpCode.counter * 1559372579, -681352197);
				packet.buffer.writeShortAdd(param0 + baseX, 1700014651);
				client.packetWriter.queuePacket(packet, (byte) -128);
				defaultClick = true;
			}

			// Player actions (51, 15, 49, 44, 14, 48, 47, 46, 50, 45) act only if the player node
			// for id exists in this world view. Otherwise nothing is sent and defaultClick keeps
			// its earlier value.
			if (action == 51 && (PlayerActor) players.getNode(id) != null) {
				client.mouseCrossX = clickX * 1615407459;
				client.mouseCrossY = clickY * 143282957;
				client.mouseCrossColor = 578126722;
				client.mouseCrossState = 0;
				client.destinationX = param0 * -105151203;
				client.destinationY = param1 * 889496383;
				packet = ChunkFactory.createLoader(ItemCategory.CATEGORY_92, client.packetWriter.connection, (byte) -36);
				packet.buffer.writeShortIndexed(id, -681352197);
				packet.buffer.writeNegatedByteAlt(client.keyboard.isHeld(82, 356277536) ? 1 : 0, 1683063198);
				client.packetWriter.queuePacket(packet, (byte) -128);
				defaultClick = true;
			}

			// NPC actions (13, 9, 10, 12, 8, 11, 7) are likewise ignored unless an NPC node with
			// this id is present.
			if (action == 13 && (Npc) npcs.getNode(id) != null) {
				client.mouseCrossX = clickX * 1615407459;
				client.mouseCrossY = clickY * 143282957;
				client.mouseCrossColor = 578126722;
				client.mouseCrossState = 0;
				client.destinationX = param0 * -105151203;
				client.destinationY = param1 * 889496383;
				packet = ChunkFactory.createLoader(ItemCategory.CATEGORY_5, client.packetWriter.connection, (byte) 23);
				packet.buffer.writeNegatedByteAlt(client.keyboard.isHeld(82, 119508792) ? 1 : 0, 1683063198);
				packet.buffer.writeShortIndexed(id, -681352197);
				client.packetWriter.queuePacket(packet, (byte) -128);
				defaultClick = true;
			}

			// World map actions 1008 to 1012 are forwarded with both params wrapped in Tile2. No
			// packet is queued here and defaultClick is untouched.
			if (1008 == action || action == 1009 || action == 1010 || action == 1011 || 1012 == action) {
				WavThreadFactory.worldMap.menuAction(action, id, new Tile2(param0), new Tile2(param1), (byte) -8);
			}

			// Components with a positive content type first go through handleComponentOp, and the
			// packet is sent only if that returns true. Components with content type zero or below
			// always send. The packet category is the same one used by actions 28 and 29.
			if (24 == action) {
				final ComponentDef component = UserSettings.fontSprite.getModel(param1, (byte) -43);
				if (component != null) {
					boolean canSend;
					if (component.contentType * 1644965835 > 0) {
						canSend = OpCode.handleComponentOp(component, -1673463596);
					} else {
						canSend = true;
					}

					if (canSend) {
						packet = ChunkFactory.createLoader(ItemCategory.CATEGORY_53, client.packetWriter.connection, (byte) 4);
						packet.buffer.writeInt(param1, (byte) 125);
						client.packetWriter.queuePacket(packet, (byte) -128);
					}
				}
			}

			if (21 == action) {
				client.mouseCrossX = clickX * 1615407459;
				client.mouseCrossY = clickY * 143282957;
				client.mouseCrossColor = 578126722;
				client.mouseCrossState = 0;
				client.destinationX = param0 * -105151203;
				client.destinationY = param1 * 889496383;
				packet = ChunkFactory.createLoader(ItemCategory.CATEGORY_88, client.packetWriter.connection, (byte) -85);
				packet.buffer.writeShortIndexed(id, -681352197);
				packet.buffer.writeByteRev(client.keyboard.isHeld(82, 1657128728) ? 1 : 0, -2096512444);
				packet.buffer.writeShortIndexed(baseY + param1, -681352197);
				packet.buffer.writeShortOffset(param0 + baseX, (byte) 47);
				client.packetWriter.queuePacket(packet, (byte) -128);
				defaultClick = true;
			}

			if (18 == action) {
				client.mouseCrossX = clickX * 1615407459;
				client.mouseCrossY = clickY * 143282957;
				client.mouseCrossColor = 578126722;
				client.mouseCrossState = 0;
				client.destinationX = param0 * -105151203;
				client.destinationY = param1 * 889496383;
				packet = ChunkFactory.createLoader(ItemCategory.CATEGORY_99, client.packetWriter.connection, (byte) -39);
				packet.buffer.writeShortIndexed(baseX + param0, -681352197);
				packet.buffer.writeByte(client.keyboard.isHeld(82, -94147507) ? 1 : 0, (byte) 92);
				packet.buffer.writeShortOffset(param1 + baseY, (byte) -92);
				packet.buffer.writeShortAdd(id, -1694813792);
				client.packetWriter.queuePacket(packet, (byte) -128);
				defaultClick = true;
			}

			if (action == 9 && (Npc) npcs.getNode(id) != null) {
				client.mouseCrossX = clickX * 1615407459;
				client.mouseCrossY = clickY * 143282957;
				client.mouseCrossColor = 578126722;
				client.mouseCrossState = 0;
				client.destinationX = param0 * -105151203;
				client.destinationY = param1 * 889496383;
				packet = ChunkFactory.createLoader(ItemCategory.CATEGORY_37, client.packetWriter.connection, (byte) 77);
				packet.buffer.writeByteAdd128(client.keyboard.isHeld(82, 810351620) ? 1 : 0, -158462989);
				packet.buffer.writeShortOffset(id, (byte) 76);
				client.packetWriter.queuePacket(packet, (byte) -128);
				defaultClick = true;
			}

			// The component is looked up here only as a guard; runWidgetAction repeats the lookup
			// and runs the op script.
			if ((57 == action || action == 1007) && ModelStore.getChildModel(UserSettings.fontSprite, param1, param0, (byte) 82) != null) {
				runWidgetAction(id, param1, param0, itemId, target, 1875052207);
			}

			if (1001 == action) {
				client.mouseCrossX = clickX * 1615407459;
				client.mouseCrossY = clickY * 143282957;
				client.mouseCrossColor = 578126722;
				client.mouseCrossState = 0;
				client.destinationX = param0 * -105151203;
				client.destinationY = param1 * 889496383;
				packet = ChunkFactory.createLoader(ItemCategory.CATEGORY_28, client.packetWriter.connection, (byte) 38);
				packet.buffer.writeShortIndexed(baseY + param1, -681352197);
				packet.buffer.writeByteRev(client.keyboard.isHeld(82, 679500530) ? 1 : 0, -2072198288);
				packet.buffer.writeShortAdd(id, 1726447005);
				packet.buffer.writeShortOffset(param0 + baseX, (byte) 75);
				client.packetWriter.queuePacket(packet, (byte) -128);
				defaultClick = true;
			}

			// Spell-on-player: this packet and those for actions 8, 2 and 17 carry the selected
			// spell's widget (sentCount), child index and item id alongside the target.
			if (action == 15 && (PlayerActor) players.getNode(id) != null) {
				client.mouseCrossX = clickX * 1615407459;
				client.mouseCrossY = clickY * 143282957;
				client.mouseCrossColor = 578126722;
				client.mouseCrossState = 0;
				client.destinationX = param0 * -105151203;
				client.destinationY = param1 * 889496383;
				packet = ChunkFactory.createLoader(ItemCategory.CATEGORY_64, client.packetWriter.connection, (byte) -96);
				PacketBuffer2.writeIntMixedToC(packet.buffer, OpCode.sentCount * 2100281859, -1716233462);
				packet.buffer.writeShortLEAlt(client.selectedSpellItemId * -1805685543, -681352197);
				packet.buffer.writeShortAdd(id, -1446905742);
				packet.buffer.writeShortLEAlt(client.selectedSpellChildIndex * -865398809, -681352197);
				packet.buffer.writeNegatedByteAlt(client.keyboard.isHeld(82, -611286777) ? 1 : 0, 1683063198);
				client.packetWriter.queuePacket(packet, (byte) -128);
				defaultClick = true;
			}

			// Uses a different cross colour and sets a target id and timer instead of a
			// destination. id is written with a single writeByte.
			if (action == 60) {
				client.mouseCrossX = clickX * 1615407459;
				client.mouseCrossY = clickY * 143282957;
				client.mouseCrossColor = 289063361;
				client.mouseCrossState = 0;
				client.targetId = 1128736437 * id;
				client.targetTimer = -277163266;
				packet = ChunkFactory.createLoader(ItemCategory.CATEGORY_32, client.packetWriter.connection, (byte) -57);
				packet.buffer.writeByte(id, (byte) 72);
				client.packetWriter.queuePacket(packet, (byte) -128);
				defaultClick = true;
			}

			// Unlike action 28, this sets the varp to the component's first required value, and
			// only when the stored value differs, so the change callbacks run only on an actual
			// change.
			if (29 == action) {
				packet = ChunkFactory.createLoader(ItemCategory.CATEGORY_53, client.packetWriter.connection, (byte) 23);
				packet.buffer.writeInt(param1, (byte) 54);
				client.packetWriter.queuePacket(packet, (byte) -128);
				ComponentDef component = UserSettings.fontSprite.getModel(param1, (byte) -113);
				if (component != null && component.cs1Instructions != null && 5 == component.cs1Instructions[0][0]) {
					final int varpId = component.cs1Instructions[0][1];
					if (component.requiredValues[0] != BitPacker.bitStore[varpId]) {
						BitPacker.bitStore[varpId] = component.requiredValues[0];
						client.onVarpChanged(varpId);
						ActionDefinition.applyConfig(varpId, 1901398431);
					}
				}
			}

			if (action == 10 && (Npc) npcs.getNode(id) != null) {
				client.mouseCrossX = clickX * 1615407459;
				client.mouseCrossY = clickY * 143282957;
				client.mouseCrossColor = 578126722;
				client.mouseCrossState = 0;
				client.destinationX = param0 * -105151203;
				client.destinationY = param1 * 889496383;
				packet = ChunkFactory.createLoader(ItemCategory.CATEGORY_72, client.packetWriter.connection, (byte) 92);
				packet.buffer.writeNegatedByteAlt(client.keyboard.isHeld(82, 2050668786) ? 1 : 0, 1683063198);
				packet.buffer.writeShortAdd(id, 1276818923);
				client.packetWriter.queuePacket(packet, (byte) -128);
				defaultClick = true;
			}

			if (action == 3) {
				client.mouseCrossX = clickX * 1615407459;
				client.mouseCrossY = clickY * 143282957;
				client.mouseCrossColor = 578126722;
				client.mouseCrossState = 0;
				client.destinationX = param0 * -105151203;
				client.destinationY = param1 * 889496383;
				packet = ChunkFactory.createLoader(ItemCategory.CATEGORY_89, client.packetWriter.connection, (byte) -7);
				packet.buffer.writeShortAdd(id, -1058784671);
				packet.buffer.writeShortAdd(baseY + param1, -447269073);
				packet.buffer.writeShortAdd(param0 + baseX, 839687295);
				packet.buffer.writeByteRev(client.keyboard.isHeld(82, 1551744377) ? 1 : 0, -1927722336);
				client.packetWriter.queuePacket(packet, (byte) -128);
				defaultClick = true;
			}

			if (action == 49 && (PlayerActor) players.getNode(id) != null) {
				client.mouseCrossX = clickX * 1615407459;
				client.mouseCrossY = clickY * 143282957;
				client.mouseCrossColor = 578126722;
				client.mouseCrossState = 0;
				client.destinationX = param0 * -105151203;
				client.destinationY = param1 * 889496383;
				packet = ChunkFactory.createLoader(ItemCategory.CATEGORY_1, client.packetWriter.connection, (byte) -48);
				packet.buffer.writeShortIndexed(id, -681352197);
				packet.buffer.writeByteRev(client.keyboard.isHeld(82, 570169636) ? 1 : 0, -2082220410);
				client.packetWriter.queuePacket(packet, (byte) -128);
				defaultClick = true;
			}

			if (1 == action) {
				client.mouseCrossX = clickX * 1615407459;
				client.mouseCrossY = clickY * 143282957;
				client.mouseCrossColor = 578126722;
				client.mouseCrossState = 0;
				client.destinationX = param0 * -105151203;
				client.destinationY = param1 * 889496383;
				packet = ChunkFactory.createLoader(ItemCategory.CATEGORY_97, client.packetWriter.connection, (byte) 2);
				packet.buffer.writeShortAdd(param1 + baseY, -1699362177);
				packet.buffer.writeShortLEAlt(ConcurrentTaskGroup.instanceCounter * 2069856621, -681352197);
				packet.buffer.writeShortAdd(OpCode.counter * 1559372579, 1356321754);
				packet.buffer.writeShortAdd(id, 1012482637);
				packet.buffer.writeShortIndexed(param0 + baseX, -681352197);
				packet.buffer.writeInt(OpCode.widgetId * -467516851, (byte) 87);
				packet.buffer.writeNegatedByteAlt(client.keyboard.isHeld(82, 694915190) ? 1 : 0, 1683063198);
				client.packetWriter.queuePacket(packet, (byte) -128);
				defaultClick = true;
			}

			// Actions 1004 and 1002 place the mouse cross but leave the destination unchanged.
			if (action == 1004) {
				client.mouseCrossX = clickX * 1615407459;
				client.mouseCrossY = clickY * 143282957;
				client.mouseCrossColor = 578126722;
				client.mouseCrossState = 0;
				packet = ChunkFactory.createLoader(ItemCategory.CATEGORY_77, client.packetWriter.connection, (byte) 37);
				packet.buffer.writeShortOffset(baseY + param1, (byte) -69);
				packet.buffer.writeShortOffset(id, (byte) 8);
				packet.buffer.writeShortAdd(baseX + param0, -412581573);
				client.packetWriter.queuePacket(packet, (byte) -128);
				defaultClick = true;
			}

			if (6 == action) {
				client.mouseCrossX = clickX * 1615407459;
				client.mouseCrossY = clickY * 143282957;
				client.mouseCrossColor = 578126722;
				client.mouseCrossState = 0;
				client.destinationX = param0 * -105151203;
				client.destinationY = param1 * 889496383;
				packet = ChunkFactory.createLoader(ItemCategory.CATEGORY_40, client.packetWriter.connection, (byte) -91);
				packet.buffer.writeShortOffset(id, (byte) -76);
				packet.buffer.writeShortIndexed(param0 + baseX, -681352197);
				packet.buffer.writeByte(client.keyboard.isHeld(82, -345637999) ? 1 : 0, (byte) 41);
				packet.buffer.writeShortIndexed(param1 + baseY, -681352197);
				client.packetWriter.queuePacket(packet, (byte) -128);
				defaultClick = true;
			}

			if (12 == action && (Npc) npcs.getNode(id) != null) {
				client.mouseCrossX = clickX * 1615407459;
				client.mouseCrossY = clickY * 143282957;
				client.mouseCrossColor = 578126722;
				client.mouseCrossState = 0;
				client.destinationX = param0 * -105151203;
				client.destinationY = param1 * 889496383;
				packet = ChunkFactory.createLoader(ItemCategory.CATEGORY_39, client.packetWriter.connection, (byte) -66);
				packet.buffer.writeShortAdd(id, -1972915783);
				packet.buffer.writeNegatedByteAlt(client.keyboard.isHeld(82, 52051370) ? 1 : 0, 1683063198);
				client.packetWriter.queuePacket(packet, (byte) -128);
				defaultClick = true;
			}

			if (action == 44 && (PlayerActor) players.getNode(id) != null) {
				client.mouseCrossX = clickX * 1615407459;
				client.mouseCrossY = clickY * 143282957;
				client.mouseCrossColor = 578126722;
				client.mouseCrossState = 0;
				client.destinationX = param0 * -105151203;
				client.destinationY = param1 * 889496383;
				packet = ChunkFactory.createLoader(ItemCategory.CATEGORY_10, client.packetWriter.connection, (byte) 21);
				packet.buffer.writeShortIndexed(id, -681352197);
				packet.buffer.writeByteRev(client.keyboard.isHeld(82, 216615766) ? 1 : 0, -1818885283);
				client.packetWriter.queuePacket(packet, (byte) -128);
				defaultClick = true;
			}

			if (action == 14 && (PlayerActor) players.getNode(id) != null) {
				client.mouseCrossX = clickX * 1615407459;
				client.mouseCrossY = clickY * 143282957;
				client.mouseCrossColor = 578126722;
				client.mouseCrossState = 0;
				client.destinationX = param0 * -105151203;
				client.destinationY = param1 * 889496383;
				packet = ChunkFactory.createLoader(ItemCategory.CATEGORY_52, client.packetWriter.connection, (byte) -82);
				packet.buffer.writeByteRev(client.keyboard.isHeld(82, 110294092) ? 1 : 0, -2098617490);
				packet.buffer.writeShortOffset(id, (byte) 78);
				packet.buffer.writeShortIndexed(OpCode.counter * 1559372579, -681352197);
				packet.buffer.writeInt(OpCode.widgetId * -467516851, (byte) 110);
				packet.buffer.writeShortOffset(ConcurrentTaskGroup.instanceCounter * 2069856621, (byte) -111);
				client.packetWriter.queuePacket(packet, (byte) -128);
				defaultClick = true;
			}

			if (action == 8 && (Npc) npcs.getNode(id) != null) {
				client.mouseCrossX = clickX * 1615407459;
				client.mouseCrossY = clickY * 143282957;
				client.mouseCrossColor = 578126722;
				client.mouseCrossState = 0;
				client.destinationX = param0 * -105151203;
				client.destinationY = param1 * 889496383;
				packet = ChunkFactory.createLoader(ItemCategory.CATEGORY_27, client.packetWriter.connection, (byte) 87);
				packet.buffer.writeIntLEAlt(OpCode.sentCount * 2100281859, (byte) -114);
				PacketBuffer2.writeShortLETo(packet.buffer, client.selectedSpellChildIndex * -865398809, 218774192);
				PacketBuffer2.writeShortLETo(packet.buffer, client.selectedSpellItemId * -1805685543, 1064517042);
				packet.buffer.writeByte(client.keyboard.isHeld(82, 909527899) ? 1 : 0, (byte) 96);
				packet.buffer.writeShortOffset(id, (byte) 25);
				client.packetWriter.queuePacket(packet, (byte) -128);
				defaultClick = true;
			}

			if (action == 1002) {
				client.mouseCrossX = clickX * 1615407459;
				client.mouseCrossY = clickY * 143282957;
				client.mouseCrossColor = 578126722;
				client.mouseCrossState = 0;
				packet = ChunkFactory.createLoader(ItemCategory.CATEGORY_45, client.packetWriter.connection, (byte) -117);
				packet.buffer.writeShortAdd(id, -1163902508);
				client.packetWriter.queuePacket(packet, (byte) -128);
				defaultClick = true;
			}

			if (48 == action && (PlayerActor) players.getNode(id) != null) {
				client.mouseCrossX = clickX * 1615407459;
				client.mouseCrossY = clickY * 143282957;
				client.mouseCrossColor = 578126722;
				client.mouseCrossState = 0;
				client.destinationX = param0 * -105151203;
				client.destinationY = param1 * 889496383;
				packet = ChunkFactory.createLoader(ItemCategory.CATEGORY_48, client.packetWriter.connection, (byte) 20);
				packet.buffer.writeShortOffset(id, (byte) 37);
				packet.buffer.writeByteAdd128(client.keyboard.isHeld(82, 2141890713) ? 1 : 0, -1870263447);
				client.packetWriter.queuePacket(packet, (byte) -128);
				defaultClick = true;
			}

			if (action == 47 && (PlayerActor) players.getNode(id) != null) {
				client.mouseCrossX = clickX * 1615407459;
				client.mouseCrossY = clickY * 143282957;
				client.mouseCrossColor = 578126722;
				client.mouseCrossState = 0;
				client.destinationX = param0 * -105151203;
				client.destinationY = param1 * 889496383;
				packet = ChunkFactory.createLoader(ItemCategory.CATEGORY_100, client.packetWriter.connection, (byte) -12);
				packet.buffer.writeShortAdd(id, 2002682624);
				packet.buffer.writeByte(client.keyboard.isHeld(82, -675222726) ? 1 : 0, (byte) 17);
				client.packetWriter.queuePacket(packet, (byte) -128);
				defaultClick = true;
			}

			// Spell-on-component: the component's op script runs first if it has one, then the
			// packet is sent. The packet goes out whenever the component exists, even without a
			// script. No mouse cross or defaultClick is set.
			if (58 == action) {
				final ComponentDef component = ModelStore.getChildModel(UserSettings.fontSprite, param1, param0, (byte) 95);
				if (component != null) {
					if (component.onOp != null) {
						final ScriptCall call = new ScriptCall();
						call.source = component;
						call.op = -1396244387 * id;
						call.opbase = target;
						call.arguments = component.onOp;
						Category2.applyDefaults(call, 518781276);
					}

					packet = ChunkFactory.createLoader(ItemCategory.CATEGORY_51, client.packetWriter.connection, (byte) -36);
					PacketBuffer2.writeIntMixedToC(packet.buffer, OpCode.sentCount * 2100281859, -2020077490);
					packet.buffer.writeShortLEAlt(client.selectedSpellChildIndex * -865398809, -681352197);
					packet.buffer.writeShortIndexed(param0, -681352197);
					PacketBuffer2.writeIntMixedToB(packet.buffer, param1, (byte) -71);
					packet.buffer.writeShortAdd(client.selectedSpellItemId * -1805685543, 1455182056);
					packet.buffer.writeShortOffset(itemId, (byte) -26);
					client.packetWriter.queuePacket(packet, (byte) -128);
				}
			}

			if (action == 46 && (PlayerActor) players.getNode(id) != null) {
				client.mouseCrossX = clickX * 1615407459;
				client.mouseCrossY = clickY * 143282957;
				client.mouseCrossColor = 578126722;
				client.mouseCrossState = 0;
				client.destinationX = param0 * -105151203;
				client.destinationY = param1 * 889496383;
				packet = ChunkFactory.createLoader(ItemCategory.CATEGORY_41, client.packetWriter.connection, (byte) 11);
				packet.buffer.writeNegatedByteAlt(client.keyboard.isHeld(82, 1965584439) ? 1 : 0, 1683063198);
				packet.buffer.writeShortAdd(id, 1252865011);
				client.packetWriter.queuePacket(packet, (byte) -128);
				defaultClick = true;
			}

			if (11 == action && (Npc) npcs.getNode(id) != null) {
				client.mouseCrossX = clickX * 1615407459;
				client.mouseCrossY = clickY * 143282957;
				client.mouseCrossColor = 578126722;
				client.mouseCrossState = 0;
				client.destinationX = param0 * -105151203;
				client.destinationY = param1 * 889496383;
				packet = ChunkFactory.createLoader(ItemCategory.CATEGORY_14, client.packetWriter.connection, (byte) 7);
				packet.buffer.writeNegatedByteAlt(client.keyboard.isHeld(82, -575367646) ? 1 : 0, 1683063198);
				packet.buffer.writeShortOffset(id, (byte) -52);
				client.packetWriter.queuePacket(packet, (byte) -128);
				defaultClick = true;
			}

			// Action 25 selects a spell and is the only code that skips the else block. Every
			// other code, matched or not, runs the item-selection and spell cleanup at the end of
			// that block.
			if (action == 25) {
				final ComponentDef component = ModelStore.getChildModel(UserSettings.fontSprite, param1, param0, (byte) 121);
				if (component != null) {
					SceneUtils.resetLoaderState(-88);
					// The selection target is set from the component's param pair, a slot taken
					// from its computed flags, and itemId. Any earlier selection is reset first.
					StringCodec.setSceneTarget(param1, param0, ParamMapUtils.extractSlot(Projection2.computeEntityFlags(component, 1213224984), 1846599985), itemId, -1807803944);
					client.itemSelectionState = 0;
					client.selectedSpellActionName = TextUtil.extractText(component, (byte) -33);
					// A null action name falls back to the shared default, so the name is always
					// set after a successful lookup.
					if (client.selectedSpellActionName == null) {
						client.selectedSpellActionName = Constants2.defaultAction;
					}

					// If3 components use their dataText followed by a colour tag. Older components
					// have their spellName wrapped between two colour tags of different colours.
					if (component.isIf3) {
						client.selectedSpellName = component.dataText + WorldMapElement.toColourTag(16777215, 128598371);
					} else {
						client.selectedSpellName = WorldMapElement.toColourTag(65280, 128598371) + component.spellName + WorldMapElement.toColourTag(16777215, 128598371);
					}
				}
			} else {
				if (action == 5) {
					client.mouseCrossX = clickX * 1615407459;
					client.mouseCrossY = clickY * 143282957;
					client.mouseCrossColor = 578126722;
					client.mouseCrossState = 0;
					client.destinationX = param0 * -105151203;
					client.destinationY = param1 * 889496383;
					packet = ChunkFactory.createLoader(ItemCategory.CATEGORY_29, client.packetWriter.connection, (byte) -61);
					packet.buffer.writeShortAdd(id, 317446813);
					packet.buffer.writeShortAdd(baseY + param1, 1823765300);
					packet.buffer.writeByteAdd128(client.keyboard.isHeld(82, 1736634293) ? 1 : 0, 1513104380);
					packet.buffer.writeShortAdd(param0 + baseX, -2038489248);
					client.packetWriter.queuePacket(packet, (byte) -128);
					defaultClick = true;
				}

				if (2 == action) {
					client.mouseCrossX = clickX * 1615407459;
					client.mouseCrossY = clickY * 143282957;
					client.mouseCrossColor = 578126722;
					client.mouseCrossState = 0;
					client.destinationX = param0 * -105151203;
					client.destinationY = param1 * 889496383;
					packet = ChunkFactory.createLoader(ItemCategory.CATEGORY_0, client.packetWriter.connection, (byte) 42);
					PacketBuffer2.writeIntMixedToC(packet.buffer, OpCode.sentCount * 2100281859, -1534009028);
					packet.buffer.writeShortIndexed(id, -681352197);
					packet.buffer.writeShortLEAlt(client.selectedSpellChildIndex * -865398809, -681352197);
					packet.buffer.writeShortOffset(baseY + param1, (byte) 7);
					packet.buffer.writeByte(client.keyboard.isHeld(82, 1641839988) ? 1 : 0, (byte) 45);
					packet.buffer.writeShortOffset(client.selectedSpellItemId * -1805685543, (byte) -93);
					packet.buffer.writeShortIndexed(baseX + param0, -681352197);
					client.packetWriter.queuePacket(packet, (byte) -128);
					defaultClick = true;
				}

				if (action == 1003) {
					client.mouseCrossX = clickX * 1615407459;
					client.mouseCrossY = clickY * 143282957;
					client.mouseCrossColor = 578126722;
					client.mouseCrossState = 0;
					// Examine NPC: a definition with transforms is swapped for its transformed
					// one. If that comes back null, no packet is sent, but defaultClick is still
					// set because the assignment sits outside the null checks.
					final Npc npc = (Npc) npcs.getNode(id);
					if (null != npc) {
						Container2 definition = npc.definition;
						if (null != definition.transforms) {
							definition = definition.transform(-1450874891);
						}

						if (null != definition) {
							packet = ChunkFactory.createLoader(ItemCategory.CATEGORY_63, client.packetWriter.connection, (byte) 53);
							packet.buffer.writeShortOffset(definition.id * 1963982739, (byte) -125);
							client.packetWriter.queuePacket(packet, (byte) -128);
						}
					}

					defaultClick = true;
				}

				if (50 == action && (PlayerActor) players.getNode(id) != null) {
					client.mouseCrossX = clickX * 1615407459;
					client.mouseCrossY = clickY * 143282957;
					client.mouseCrossColor = 578126722;
					client.mouseCrossState = 0;
					client.destinationX = param0 * -105151203;
					client.destinationY = param1 * 889496383;
					packet = ChunkFactory.createLoader(ItemCategory.CATEGORY_12, client.packetWriter.connection, (byte) -9);
					packet.buffer.writeShortIndexed(id, -681352197);
					packet.buffer.writeByte(client.keyboard.isHeld(82, 357871669) ? 1 : 0, (byte) 23);
					client.packetWriter.queuePacket(packet, (byte) -128);
					defaultClick = true;
				}

				if (action == 45 && (PlayerActor) players.getNode(id) != null) {
					client.mouseCrossX = clickX * 1615407459;
					client.mouseCrossY = clickY * 143282957;
					client.mouseCrossColor = 578126722;
					client.mouseCrossState = 0;
					client.destinationX = param0 * -105151203;
					client.destinationY = param1 * 889496383;
					packet = ChunkFactory.createLoader(ItemCategory.CATEGORY_60, client.packetWriter.connection, (byte) -22);
					packet.buffer.writeShortAdd(id, 1917457583);
					packet.buffer.writeByte(client.keyboard.isHeld(82, 1607348478) ? 1 : 0, (byte) 64);
					client.packetWriter.queuePacket(packet, (byte) -128);
					defaultClick = true;
				}

				if (action == 17) {
					client.mouseCrossX = clickX * 1615407459;
					client.mouseCrossY = clickY * 143282957;
					client.mouseCrossColor = 578126722;
					client.mouseCrossState = 0;
					client.destinationX = param0 * -105151203;
					client.destinationY = param1 * 889496383;
					packet = ChunkFactory.createLoader(ItemCategory.CATEGORY_94, client.packetWriter.connection, (byte) -3);
					packet.buffer.writeShortIndexed(baseX + param0, -681352197);
					packet.buffer.writeShortAdd(client.selectedSpellChildIndex * -865398809, -718641260);
					packet.buffer.writeShortAdd(id, 616040299);
					packet.buffer.writeInt(OpCode.sentCount * 2100281859, (byte) 48);
					packet.buffer.writeShortLEAlt(client.selectedSpellItemId * -1805685543, -681352197);
					packet.buffer.writeShortAdd(param1 + baseY, 1919573607);
					packet.buffer.writeNegatedByteAlt(client.keyboard.isHeld(82, 2102320074) ? 1 : 0, 1683063198);
					client.packetWriter.queuePacket(packet, (byte) -128);
					defaultClick = true;
				}

				// Action 26 only triggers the client state update; it sends nothing here and does
				// not set defaultClick.
				if (26 == action) {
					ByteUtils.updateClientState(-1004608485);
				}

				if (20 == action) {
					client.mouseCrossX = clickX * 1615407459;
					client.mouseCrossY = clickY * 143282957;
					client.mouseCrossColor = 578126722;
					client.mouseCrossState = 0;
					client.destinationX = param0 * -105151203;
					client.destinationY = param1 * 889496383;
					packet = ChunkFactory.createLoader(ItemCategory.CATEGORY_6, client.packetWriter.connection, (byte) -101);
					packet.buffer.writeByteAdd128(client.keyboard.isHeld(82, 1468365179) ? 1 : 0, 713057299);
					packet.buffer.writeShortOffset(baseX + param0, (byte) 36);
					packet.buffer.writeShortOffset(baseY + param1, (byte) 8);
					packet.buffer.writeShortAdd(id, 1249796563);
					client.packetWriter.queuePacket(packet, (byte) -128);
					defaultClick = true;
				}

				if (7 == action && (Npc) npcs.getNode(id) != null) {
					client.mouseCrossX = clickX * 1615407459;
					client.mouseCrossY = clickY * 143282957;
					client.mouseCrossColor = 578126722;
					client.mouseCrossState = 0;
					client.destinationX = param0 * -105151203;
					client.destinationY = param1 * 889496383;
					packet = ChunkFactory.createLoader(ItemCategory.CATEGORY_11, client.packetWriter.connection, (byte) -82);
					packet.buffer.writeShortOffset(ConcurrentTaskGroup.instanceCounter * 2069856621, (byte) 41);
					packet.buffer.writeByte(client.keyboard.isHeld(82, 625136364) ? 1 : 0, (byte) 37);
					packet.buffer.writeInt(OpCode.widgetId * -467516851, (byte) 71);
					packet.buffer.writeShortAdd(id, -1846010386);
					packet.buffer.writeShortOffset(OpCode.counter * 1559372579, (byte) -123);
					client.packetWriter.queuePacket(packet, (byte) -128);
					defaultClick = true;
				}

				// Only one continue widget is tracked at a time. While client.continueWidget is
				// non-null, further action-30 clicks are ignored. Otherwise the message is sent
				// and the component is stored and redrawn.
				if (30 == action && client.continueWidget == null) {
					CurveMath.sendInterfaceMessage(param1, param0, -2047482711);
					client.continueWidget = ModelStore.getChildModel(UserSettings.fontSprite, param1, param0, (byte) 114);
					ModelRefresher.refreshComponent(client.continueWidget, 2042046603);
				}

				if (action == 4) {
					client.mouseCrossX = clickX * 1615407459;
					client.mouseCrossY = clickY * 143282957;
					client.mouseCrossColor = 578126722;
					client.mouseCrossState = 0;
					client.destinationX = param0 * -105151203;
					client.destinationY = param1 * 889496383;
					packet = ChunkFactory.createLoader(ItemCategory.CATEGORY_34, client.packetWriter.connection, (byte) -58);
					packet.buffer.writeShortAdd(baseY + param1, 1808296787);
					packet.buffer.writeShortAdd(id, 22523878);
					packet.buffer.writeByteRev(client.keyboard.isHeld(82, -596521512) ? 1 : 0, -1815846352);
					packet.buffer.writeShortIndexed(baseX + param0, -681352197);
					client.packetWriter.queuePacket(packet, (byte) -128);
					defaultClick = true;
				}

				if (action == 22) {
					client.mouseCrossX = clickX * 1615407459;
					client.mouseCrossY = clickY * 143282957;
					client.mouseCrossColor = 578126722;
					client.mouseCrossState = 0;
					client.destinationX = param0 * -105151203;
					client.destinationY = param1 * 889496383;
					packet = ChunkFactory.createLoader(ItemCategory.CATEGORY_19, client.packetWriter.connection, (byte) 1);
					packet.buffer.writeShortAdd(baseX + param0, -1040005003);
					packet.buffer.writeShortOffset(id, (byte) -3);
					packet.buffer.writeShortIndexed(param1 + baseY, -681352197);
					packet.buffer.writeNegatedByteAlt(client.keyboard.isHeld(82, 1201864641) ? 1 : 0, 1683063198);
					client.packetWriter.queuePacket(packet, (byte) -128);
					defaultClick = true;
				}

				// For every action other than 25, an active item selection is cleared and the
				// selected widget is redrawn to drop its highlight.
				if (client.itemSelectionState * 1538387369 != 0) {
					client.itemSelectionState = 0;
					ModelRefresher.refreshComponent(UserSettings.fontSprite.getModel(OpCode.widgetId * -467516851, (byte) 17), 1596271789);
				}

				// Likewise, any selected spell is dropped after a non-25 action, so a spell stays
				// selected only until the next click.
				if (client.isSpellSelected) {
					SceneUtils.resetLoaderState(34);
				}
			}
		}

		// Reports whether a default click branch fired. This also covers the no-world-view case,
		// where the flag is still false.
		Native629VmBridge.onActionFeedback(defaultClick, option, target);
	}

	/**
	 * Scans the ground queue at this plane and scene position for the first floor item whose id
	 * matches objectId. If one is found and level is below 16, that item's mask value is set to
	 * action. A null queue, no match, or a level of 16 or more leaves everything unchanged.
	 * Out-of-range indices throw, and the exception is wrapped with this method's tag.
	 */
	static void applyObjectAction(final int plane, final int localX, final int localY, final int objectId, final int action, final byte level) {
		try {
		final LinkedQueue queue = AreaDefinition.topLevelWorldView.groundQueues[plane][localX][localY];
		if (queue != null) {
			FloorItem sceneObject = (FloorItem) queue.first();
			while (true) {
				if (sceneObject != null) {
					// Only the low 15 bits of objectId are compared. For example, objectId 32773
					// (32768 + 5) matches an item whose id is 5. The item id is stored scaled and
					// multiplied back before comparing.
					if (sceneObject.itemId * 2128121917 == (objectId & 32767)) {
						break;
					}

					sceneObject = (FloorItem) queue.next();
					continue;
				}

				return;
			}

			// This check runs only after a match is found, so a level of 16 or more still costs
			// the full scan.
			if (level >= 16) {
				return;
			}

			sceneObject.setMaskValue(action, -1705903802);
		}
		} catch (final RuntimeException runtimeException) {
		throw ErrorWrapper.wrap(runtimeException, "pn.ko()");
		}
	}

	/**
	 * For any value other than -1, finds the ValueType with that id among the checked values and
	 * returns the value popped for that type. For -1, it returns null unless key equals one exact
	 * constant, in which case it throws IllegalStateException, which is then wrapped like any
	 * other RuntimeException.
	 */
	static Object lookupSceneObject(final int value, final int key) {
		try {
		if (-1 != value) {
			return TextEditor.popValueOfType((ValueType) AnimLoadThreadFactory.findById(ValueType.valuesChecked(1900564714), value, (byte) 1), (byte) -110);
		} else if (key != -1185530898) {
			return null;
		} else {
			throw new IllegalStateException();
		}
		} catch (final RuntimeException runtimeException) {
		throw ErrorWrapper.wrap(runtimeException, "pn.cz()");
		}
	}

	/**
	 * A widget op (menu actions 57 and 1007, and a component's op keys): as for the spell-on-component
	 * action, the component's op listener, if any, runs with the op number and target. No file shows
	 * the packet a widget op sends, so none is sent here.
	 */
	static void runWidgetAction(int op, int widgetId, int childIndex, int itemId, String target, int guard) {
		// The lookup uses the same arguments as the guard in handleMenuClick, so a click that
		// reaches here finds the component. The component's onOp list becomes the call's
		// arguments, op is stored scaled, and target is passed as opbase. itemId and guard are not
		// read.
		ComponentDef component = ModelStore.getChildModel(UserSettings.fontSprite, widgetId, childIndex, (byte) 82);
		if (component != null && component.onOp != null) {
			ScriptCall call = new ScriptCall();
			call.source = component;
			call.op = -1396244387 * op;
			call.opbase = target;
			call.arguments = component.onOp;
			Category2.applyDefaults(call, 518781276);
		}
	}
}
