/*
 * Orders ChatPlayerEntry objects by worldY when both have a nonzero worldX, in the direction set
 * by the ascending flag, and otherwise defers to compareNodesChecked from ChainedComparator. The
 * public entry points cast their arguments and go through compareSlotsChecked, where runtime
 * failures are wrapped by ErrorWrapper with a label. A static helper runs a few script opcodes
 * against ScriptStack: it records Bounds2 results, sends a packet, or queues a component's trigger
 * script on client.eventQueue.
 */
package unnamed;

public class SlotComparator extends ChainedComparator {

	/**
	 * Fixed at construction; true sorts by increasing worldY.
	 */
	final boolean ascending;
	static int sortCounter;

	public SlotComparator(boolean ascending) {
		this.ascending = ascending;
	}

	/**
	 * Both worldX values are tested after the fixed multiplier is applied; if either is zero, the
	 * order comes from compareNodesChecked.
	 */
	int compareSlotsAscending(ChatPlayerEntry a, ChatPlayerEntry b) {
		if (a.worldX * -654684761 != 0 && b.worldX * -654684761 != 0) {
			return ascending
					? a.worldY * -1974840189 - b.worldY * -1974840189
					: b.worldY * -1974840189 - a.worldY * -1974840189;
		}
		return compareNodesChecked(a, b, -2039332948);
	}

	/**
	 * Same logic as compareSlotsAscending; only the argument passed to compareNodesChecked
	 * differs.
	 */
	int compareSlotsMixed(ChatPlayerEntry a, ChatPlayerEntry b) {
		if (a.worldX * -654684761 != 0 && b.worldX * -654684761 != 0) {
			return ascending
					? a.worldY * -1974840189 - b.worldY * -1974840189
					: b.worldY * -1974840189 - a.worldY * -1974840189;
		}
		return compareNodesChecked(a, b, -1562371310);
	}

	/**
	 * If pass is at or below the constant it is compared to, an IllegalStateException is thrown,
	 * and the catch wraps it like any other RuntimeException.
	 */
	int compareSlotsChecked(ChatPlayerEntry a, ChatPlayerEntry b, int pass) {
		try {
			if (a.worldX * -654684761 != 0) {
				if (pass <= -1437183789)
					throw new IllegalStateException();
				if (b.worldX * -654684761 != 0) {
					if (pass <= -1437183789)
						throw new IllegalStateException();
					if (ascending) {
						if (pass <= -1437183789)
							throw new IllegalStateException();
						// Difference of the multiplied worldY values; values 5 and 9 give −4 when
						// ascending and 4 when descending.
						return a.worldY * -1974840189 - b.worldY * -1974840189;
					}
					return b.worldY * -1974840189 - a.worldY * -1974840189;
				}
			}
			return compareNodesChecked(a, b, -1917332522);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "eb.ap()");
		}
	}

	public int compareObjects(Object o1, Object o2) {
		// A ClassCastException from a wrong argument type is thrown before compareSlotsChecked
		// runs, so it is not wrapped.
		return compareSlotsChecked((ChatPlayerEntry) o1, (ChatPlayerEntry) o2, -1116550574);
	}

	public int compareObjectsAlt(Object a, Object b) {
		return compareSlotsChecked((ChatPlayerEntry) a, (ChatPlayerEntry) b, -349188965);
	}

	@Override
	public int compare(Object a, Object b) {
		try {
			// Here a failing cast is also wrapped, under its own label.
			return compareSlotsChecked((ChatPlayerEntry) a, (ChatPlayerEntry) b, 1995010597);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "eb.compare()");
		}
	}

	/**
	 * Returns 2 for opcodes it does not handle, 1 after performing an action, and 0 when the
	 * target component has no onTrigger; 1927 and 2927 queue a trigger, 1928 and 2928 record a
	 * Bounds2, and 2929 sends a packet.
	 */
	static int executeScriptOp(int opcode, ScriptDefinition context, boolean useTop, int pass) {
		try {
			if (opcode != 1927) {
				if (pass >= -714035305)
					throw new IllegalStateException();
				if (opcode != 2927) {
					if (1928 == opcode) {
						if (pass >= -714035305)
							throw new IllegalStateException();
						ComponentDef component;
						if (useTop) {
							if (pass >= -714035305)
								throw new IllegalStateException();
							component = LinePath.component;
						} else {
							component = HuffmanCoder.sharedCache;
						}
						// The stack size is lowered first, and the lowered value selects the entry
						// read.
						int index = ScriptStack.intStack[-1023999147 * (ScriptStack.intStackSize -= -1071324675)];
						// An index outside 1..10 raises a RuntimeException, which the catch wraps.
						if (index >= 1 && index <= 10) {
							Bounds2 bounds = new Bounds2(index, component.id * 171818037,
									component.index * -744024149, -876976075 * component.itemId);
							ScriptStack.results.add(bounds);
							return 1;
						}
						if (pass >= -714035305)
							throw new IllegalStateException();
						throw new RuntimeException();
					}
					if (2928 == opcode) {
						ScriptStack.intStackSize -= 1080993271;
						// Three consecutive entries from the lowered stack position: model type,
						// child id and index.
						int modelType = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147];
						int childId = ScriptStack.intStack[-1023999147 * ScriptStack.intStackSize + 1];
						int index = ScriptStack.intStack[2
								+ ScriptStack.intStackSize * -1023999147];
						if (index < 1 || index > 10)
							throw new RuntimeException();
						// A missing child model fails the opcode instead of recording a bound.
						ComponentDef modelx = ModelStore.getChildModel(UserSettings.fontSprite, modelType, childId,
								(byte) 77);
						if (modelx == null)
							throw new RuntimeException();
						Bounds2 bounds = new Bounds2(index, modelType, childId, -876976075 * modelx.itemId);
						ScriptStack.results.add(bounds);
						return 1;
					}
					if (opcode == 2929) {
						if (pass >= -714035305)
							throw new IllegalStateException();
						// String arguments are decoded before the int values are taken from the
						// stack.
						Object[] arg = UiRenderer.decodeStringArgs(1391144491);
						ScriptStack.intStackSize -= 1080993271;
						int value = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147];
						int parentId = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1];
						int childId = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 2];
						ComponentDef model = ModelStore.getChildModel(UserSettings.fontSprite, parentId, childId,
								(byte) 71);
						if (model == null)
							throw new RuntimeException();
						if (pass >= -714035305)
							throw new IllegalStateException();
						OutgoingPackets.sendScriptPacket(parentId, childId,
								model.itemId * -876976075, value, arg, (byte) 8);
						return 1;
					}
					return 2;
				}
				if (pass >= -714035305)
					throw new IllegalStateException();
			}
			// Caps nesting: a scaled depth of 10 or more fails instead of queueing another
			// trigger.
			if (ScriptStack.depth * 260629727 >= 10) {
				if (pass >= -714035305)
					throw new IllegalStateException();
				throw new RuntimeException();
			}
			ComponentDef component;
			// Only opcode 2927 reaches here with opcode at least 2000; it takes the component id
			// from the int stack instead of using the current component.
			if (opcode >= 2000) {
				if (pass >= -714035305)
					throw new IllegalStateException();
				component = UserSettings.fontSprite.getModel(
						ScriptStack.intStack[-1023999147
								* (ScriptStack.intStackSize -= -1071324675)],
						(byte) -86);
			} else if (useTop) {
				if (pass >= -714035305)
					throw new IllegalStateException();
				component = LinePath.component;
			} else {
				component = HuffmanCoder.sharedCache;
			}
			if (component.onTrigger == null) {
				return 0;
			}
			ScriptCall packet = new ScriptCall();
			packet.source = component;
			packet.arguments = component.onTrigger;
			// Priority is derived from the current depth through fixed constants.
			packet.priority = ScriptStack.depth * 1797263853 - 855689549;
			client.eventQueue.add(packet);
			return 1;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "eb.aq()");
		}
	}

	/**
	 * For a non-null entity this returns false without calling it.
	 */
	public static boolean hasSupportedProtocols(ComponentRef entity) {
		if (entity == null) {
			entity.getSupportedProtocols();
		}
		return false;
	}
}
