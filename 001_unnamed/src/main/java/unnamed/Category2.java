/*
 * Defines thirteen Category2 constants, each holding a scaled id code and a set of Marker values,
 * and exposes that code through the Sized getters. Four static methods each return a new array of
 * all constants in one fixed order, and the static initializer builds one such array after every
 * constant exists. The class also holds static helpers: a script opcode dispatcher that picks a
 * handler by value range, a helper that removes a key from two LocManager maps, a callback runner,
 * and a conditional reset of three ClientState fields. Several methods rethrow RuntimeExceptions
 * through ErrorWrapper.wrap with a short tag.
 */
package unnamed;

import java.util.HashSet;
import java.util.Set;

public class Category2 implements Sized {

	/**
	 * Every constant passes an empty string as name, and neither constructor stores it, so
	 * constants differ only by code and members; ids 0 to 3 run from NONE to HIGH.
	 */
	static final Category2 NONE = new Category2("", 0, new Marker[] { Marker.MARK_D, Marker.MARK_A });
	static final Category2 LOW = new Category2("", 1, new Marker[] { Marker.MARK_C, Marker.MARK_D, Marker.MARK_A });
	static final Category2 MEDIUM = new Category2("", 2, new Marker[] { Marker.MARK_C, Marker.MARK_B, Marker.MARK_D });
	static final Category2 HIGH = new Category2("", 3, new Marker[] { Marker.MARK_C });

	static final Category2 UNSET = new Category2("", 4);
	static final Category2 WIDE = new Category2("", 5, new Marker[] { Marker.MARK_C, Marker.MARK_D });

	static final Category2 NARROW = new Category2("", 6, new Marker[] { Marker.MARK_D });

	/**
	 * No constant takes id 7: NARROW uses 6 and DOUBLE uses 8.
	 */
	static final Category2 DOUBLE = new Category2("", 8, new Marker[] { Marker.MARK_C, Marker.MARK_D });
	static final Category2 SHIFTED = new Category2("", 9, new Marker[] { Marker.MARK_C, Marker.MARK_B });
	static final Category2 SOLO = new Category2("", 10, new Marker[] { Marker.MARK_C });
	static final Category2 BASIC = new Category2("", 11, new Marker[] { Marker.MARK_C });
	static final Category2 EXTENDED = new Category2("", 12, new Marker[] { Marker.MARK_C, Marker.MARK_D });
	static final Category2 PLAIN = new Category2("", 13, new Marker[] { Marker.MARK_C });

	static {
		// Runs once at class load, after every constant above is assigned, because static
		// initializers run in textual order; the returned array is discarded.
		createValues(-1770303370);
	}

	/**
	 * The name parameter is ignored. The members field initializer runs before this body even
	 * though it is declared further down, so the set exists when markers are added; a null markers
	 * array would throw at markers.length.
	 */
	Category2(String name, int id, Marker[] markers) {
		code = id * -1268573547;
		for (int n = 0; n < markers.length; n++) {
			members.add(markers[n]);
		}
	}

	/**
	 * Leaves members empty; in this class only UNSET is built this way.
	 */
	Category2(String name, int id) {
		code = id * -1268573547;
	}

	/**
	 * Builds a new array on every call, so a caller may reorder or overwrite it without affecting
	 * later calls. The order is not declaration order: index 0 is WIDE and index 2 is NONE.
	 * copyValues, allValues and createValues list the same thirteen entries in the same order.
	 */
	static Category2[] values() {
		return new Category2[] { Category2.WIDE, Category2.NARROW, Category2.NONE, Category2.EXTENDED, Category2.SOLO, Category2.SHIFTED, Category2.LOW, Category2.UNSET, Category2.HIGH, Category2.BASIC, Category2.PLAIN, Category2.MEDIUM, Category2.DOUBLE };
	}

	static Category2[] copyValues() {
		return new Category2[] { Category2.WIDE, Category2.NARROW, Category2.NONE, Category2.EXTENDED, Category2.SOLO, Category2.SHIFTED, Category2.LOW, Category2.UNSET, Category2.HIGH, Category2.BASIC, Category2.PLAIN, Category2.MEDIUM, Category2.DOUBLE };
	}
	static Category2[] allValues() {
		return new Category2[] { Category2.WIDE, Category2.NARROW, Category2.NONE, Category2.EXTENDED, Category2.SOLO, Category2.SHIFTED, Category2.LOW, Category2.UNSET, Category2.HIGH, Category2.BASIC, Category2.PLAIN, Category2.MEDIUM, Category2.DOUBLE };
	}

	/**
	 * guard is not read; a RuntimeException while building the array is rethrown tagged "qm.ap()",
	 * the same tag applyDefaults uses.
	 */
	static Category2[] createValues(int guard) {
		try {
			return new Category2[] { Category2.WIDE, Category2.NARROW, Category2.NONE, Category2.EXTENDED, Category2.SOLO, Category2.SHIFTED, Category2.LOW, Category2.UNSET, Category2.HIGH, Category2.BASIC, Category2.PLAIN, Category2.MEDIUM, Category2.DOUBLE };
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "qm.ap()");
		}
	}

	@Override
	public int valueA() {
		// Multiplies the stored code by a second fixed constant in int arithmetic, where overflow
		// wraps; valueC and valueAByte compute the same product, so all three getters agree for
		// any constant.
		return code * -74981187;
	}

	@Override
	public int valueC() {
		return code * -74981187;
	}

	@Override
	public int valueAByte(byte guard) {
		// guard is unused; only the field read sits inside the try, and the multiplication happens
		// after it.
		int value;
		try {
			value = this.code;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "qm.aj()");
		}
		return value * -74981187;
	}

	/**
	 * Filled only by the three-argument constructor. A repeated Marker in the array is stored once,
	 * and UNSET keeps an empty set.
	 */
	final Set members = new HashSet();

	/**
	 * Set once in each constructor to id times a fixed multiplier, with int overflow wrapping; it
	 * is read only by the three getters, which multiply it again.
	 */
	final int code;

	/**
	 * Forwards call to PfKeyComparator.runCallback with the fixed arguments 500000, 475000 and
	 * (byte) -44; guard is ignored, and any RuntimeException from the callback is rewrapped.
	 */
	public static void applyDefaults(ScriptCall call, int guard) {
		try {
			PfKeyComparator.runCallback(call, 500000, 475000, (byte) -44);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "qm.ap()");
		}
	}

	public static void removeFromSets(LocManager manager, int key) {
		// Both maps are keyed by the same boxed key; the first removal runs before the second, so
		// an exception there leaves flagsByKey unchanged.
		manager.slotsByKey.remove(Integer.valueOf(key));
		manager.flagsByKey.remove(Integer.valueOf(key));
	}

	/**
	 * Routes a script opcode to a handler by the block of values it falls in, testing upper bounds
	 * in rising order. So any negative value reaches the first handler, and 8100 or more returns 2
	 * without calling anything. Most blocks span 100 values, but some are wider, such as 4300 to
	 * 5099 and 5700 to 6299. Some handlers serve two separate blocks with a different final
	 * argument each. The blocks no file has a handler for (1300, 3800, 6600, 6700, 7500, 7600)
	 * reach only the native bridge.
	 */
	static int dispatch(int opcode, ScriptDefinition script, boolean primaryTarget, int guard) {
		// For example, opcode 4500 fails every bound up to 4300 and matches opcode < 5100,
		// reaching UrlRequestLoader.dispatchVmOp; opcode 3150 matches opcode < 3200 and reaches
		// CommandDispatcher.executeCommand with no guard test. The opcode is passed on unchanged,
		// so handlers see the full value rather than an offset within the block.
		try {
			if (opcode < 1000) {
				// In nearly every branch, guard equal to 1327377919 throws IllegalStateException
				// instead of calling the handler. The blocks starting at 2100, 2700, 2800, 3000,
				// 3200, 4000 and 5100 skip this test and always dispatch.
				if (guard != 1327377919)
					return RestRequest.executeOpcode(opcode, script, primaryTarget, (byte) -57);
					throw new IllegalStateException();
			} else if (opcode < 1100) {
				if (guard != 1327377919)
					return ModelStore.runScriptOp(opcode, script, primaryTarget, -727783969);
					throw new IllegalStateException();
			} else if (opcode < 1200) {
				if (guard != 1327377919)
					return WidgetScriptRunner.executeScriptCommand(opcode, script, primaryTarget, (short) 10549);
					throw new IllegalStateException();
			} else if (opcode < 1300) {
				if (guard != 1327377919)
					return PcmStreamRenderer.executeScriptOp(opcode, script, primaryTarget, (short) 255);
					throw new IllegalStateException();
			} else if (opcode < 1400) {
				if (guard != 1327377919)
					return Constants.dispatchCommand(opcode, script, primaryTarget, (byte) 4);
					throw new IllegalStateException();
			} else if (opcode < 1500) {
				if (guard != 1327377919)
					return ListenerOpcodes.executeOpcode(opcode, script, primaryTarget, -1505647590);
					throw new IllegalStateException();
			} else if (opcode < 1600) {
				if (guard != 1327377919)
					return ObjectDefinition3.runScriptOp(opcode, script, primaryTarget, (byte) -8);
					throw new IllegalStateException();
			} else if (opcode < 1700) {
				if (guard != 1327377919)
					return TerrainProjector.runIntOp(opcode, script, primaryTarget, (byte) 16);
					throw new IllegalStateException();
			} else if (opcode < 1800) {
				if (guard != 1327377919)
					return CacheIndexState.executeOp(opcode, script, primaryTarget, -788083369);
					throw new IllegalStateException();
			} else if (opcode < 1900) {
				if (guard != 1327377919)
					return WavThreadFactory.executeStringOp(opcode, script, primaryTarget, 584657797);
					throw new IllegalStateException();
			} else if (opcode < 2000) {
				if (guard != 1327377919)
					return SlotComparator.executeScriptOp(opcode, script, primaryTarget, -1448059673);
					throw new IllegalStateException();
			} else if (opcode < 2100) {
				// Same handler as the block below 1100, but with final argument 161789998 instead
				// of -727783969.
				if (guard != 1327377919)
					return ModelStore.runScriptOp(opcode, script, primaryTarget, 161789998);
					throw new IllegalStateException();
			} else if (opcode < 2200) {
				return WidgetScriptRunner.executeScriptCommand(opcode, script, primaryTarget, (short) 11761);
			} else if (opcode < 2300) {
				if (guard != 1327377919)
					return PcmStreamRenderer.executeScriptOp(opcode, script, primaryTarget, (short) 255);
					throw new IllegalStateException();
			} else if (opcode < 2400) {
				// The 2300 to 2399 block also goes to Constants.dispatchCommand with the same
				// (byte) 4 argument as the 1300 block.
				if (guard != 1327377919)
					return Constants.dispatchCommand(opcode, script, primaryTarget, (byte) 4);
					throw new IllegalStateException();
			} else if (opcode < 2500) {
				if (guard != 1327377919)
					return ListenerOpcodes.executeOpcode(opcode, script, primaryTarget, -1505647590);
					throw new IllegalStateException();
			} else if (opcode < 2600) {
				if (guard != 1327377919)
					return ScriptState2.executeIntOp(opcode, script, primaryTarget, -1355916216);
					throw new IllegalStateException();
			} else if (opcode < 2700) {
				if (guard != 1327377919)
					return ValueEvaluator.executeOpcode(opcode, script, primaryTarget, -2126328720);
					throw new IllegalStateException();
			} else if (opcode < 2800) {
				return ValueType.executeOpcode(opcode, script, primaryTarget, -367562232);
			} else if (opcode < 2900) {
				return ColorTables.runDefinitionOp(opcode, script, primaryTarget, (byte) -28);
			} else if (opcode < 3000) {
				// SlotComparator also handles 1900 to 1999, there with -1448059673 as the final
				// argument.
				if (guard != 1327377919)
					return SlotComparator.executeScriptOp(opcode, script, primaryTarget, -1633782347);
					throw new IllegalStateException();
			} else if (opcode < 3200) {
				return CommandDispatcher.executeCommand(opcode, script, primaryTarget, (byte) 7);
			} else if (opcode < 3300) {
				return CommandSet.executeCommand(opcode, script, primaryTarget, 1720990204);
			} else if (opcode < 3400) {
				if (guard != 1327377919)
					return ScriptOpcodes3.executeOpcode(opcode, script, primaryTarget, 556184353);
					throw new IllegalStateException();
			} else if (opcode < 3500) {
				if (guard != 1327377919)
					return RsaKeys.executeOp(opcode, script, primaryTarget, (byte) 15);
					throw new IllegalStateException();
			} else if (opcode < 3600) {
				if (guard != 1327377919)
					return IntStack2.processOpcode(opcode, script, primaryTarget, 1121677806);
					throw new IllegalStateException();
			} else if (opcode < 3700) {
				if (guard != 1327377919)
					return ScriptOps.executeOp(opcode, script, primaryTarget, 1950321020);
					throw new IllegalStateException();
			} else if (opcode < 3800) {
				if (guard != 1327377919)
					return ArrayFiller.defaultPriority(opcode, script, primaryTarget, 2117270441);
					throw new IllegalStateException();
			} else if (opcode < 3900) {
				if (guard != 1327377919)
					return Constants.dispatchCommand(opcode, script, primaryTarget, (byte) 4);
					throw new IllegalStateException();
			} else if (opcode < 4000) {
				if (guard != 1327377919)
					return ScriptOpcodes.executeOpcode(opcode, script, primaryTarget, (byte) 1);
					throw new IllegalStateException();
			} else if (opcode < 4100) {
				return VarBits.runScriptOp(opcode, script, primaryTarget, 1158018141);
			} else if (opcode < 4200) {
				if (guard != 1327377919)
					return DisplayMode2.executeScriptOp(opcode, script, primaryTarget, 638556091);
					throw new IllegalStateException();
			} else if (opcode < 4300) {
				if (guard != 1327377919)
					return WidgetFlags.runItemOpcode(opcode, script, primaryTarget, 893853754);
					throw new IllegalStateException();
			} else if (opcode < 5100) {
				if (guard != 1327377919)
					return UrlRequestLoader.dispatchVmOp(opcode, script, primaryTarget, (byte) 21);
					throw new IllegalStateException();
			} else if (opcode < 5400) {
				return FileStoreConfig.runScriptOp(opcode, script, primaryTarget, (byte) 1);
			} else if (opcode < 5600) {
				if (guard != 1327377919)
					return ClientUtils5.executeClientOp(opcode, script, primaryTarget, -915945820);
					throw new IllegalStateException();
			} else if (opcode < 5700) {
				if (guard != 1327377919)
					return Direction.handleMessage(opcode, script, primaryTarget, 1771448669);
					throw new IllegalStateException();
			} else if (opcode < 6300) {
				if (guard != 1327377919)
					return ScriptOpcode.execute(opcode, script, primaryTarget, 1588788298);
					throw new IllegalStateException();
			} else if (opcode < 6600) {
				if (guard != 1327377919)
					return ScriptOpcodes2.executeOpcode(opcode, script, primaryTarget, 2146023728);
					throw new IllegalStateException();
			} else if (opcode < 6700) {
				if (guard != 1327377919)
					return Constants.dispatchCommand(opcode, script, primaryTarget, (byte) 4);
					throw new IllegalStateException();
			} else if (opcode < 6800) {
				if (guard != 1327377919)
					return Constants.dispatchCommand(opcode, script, primaryTarget, (byte) 4);
					throw new IllegalStateException();
			} else if (opcode < 6900) {
				if (guard != 1327377919)
					return UserSettings.handleNameOpcode(opcode, script, primaryTarget, -1413898369);
					throw new IllegalStateException();
			} else if (opcode < 7000) {
				// The 6900 to 6999 block is sent to Constants.dispatchCommand as well, with the
				// same (byte) 4 argument.
				if (guard != 1327377919)
					return Constants.dispatchCommand(opcode, script, primaryTarget, (byte) 4);
					throw new IllegalStateException();
			} else if (opcode < 7100) {
				if (guard != 1327377919)
					return CollisionMap2.executeVm(opcode, script, primaryTarget, (byte) 73);
					throw new IllegalStateException();
			} else if (opcode < 7200) {
				if (guard != 1327377919)
					return RowConfig.handleOpcode(opcode, script, primaryTarget, (byte) 6);
					throw new IllegalStateException();
			} else if (opcode < 7500) {
				// KeyComparator receives every opcode from 7200 to 7499, a block of 300 values.
				if (guard != 1327377919)
					return KeyComparator.handleOpcode(opcode, script, primaryTarget, 549627622);
					throw new IllegalStateException();
			} else if (opcode < 7600) {
				if (guard != 1327377919)
					return Constants.dispatchCommand(opcode, script, primaryTarget, (byte) 4);
					throw new IllegalStateException();
			} else if (opcode < 7700) {
				if (guard != 1327377919)
					return Constants.dispatchCommand(opcode, script, primaryTarget, (byte) 4);
					throw new IllegalStateException();
			} else if (opcode < 8000) {
				if (guard != 1327377919)
					return CacheFiles.handleNativeOp(opcode, script, primaryTarget, (byte) -77);
					throw new IllegalStateException();
			} else if (opcode < 8100) {
				// Last bounded block: opcode 8099 runs this handler, while 8100 falls through to
				// the else below.
				if (guard != 1327377919)
					return SpriteFrame.executeOpcode(opcode, script, primaryTarget, 287206824);
					throw new IllegalStateException();
			} else
				return 2;
		} catch (RuntimeException e) {
			// Every RuntimeException raised here is rethrown through ErrorWrapper.wrap, including
			// the IllegalStateException from the guard test and any thrown inside a handler.
			throw ErrorWrapper.wrap(e, "qm.ac()");
		}
	}

	// resets the keyboard flag and both counters when the check passes
	static void resetCounters(int guard) {
		try {
			// Because && short-circuits, guard is compared only after DefinitionLoader.tryLoadDefinitions returns
			// true. Either test failing leaves all three Keyboard fields untouched.
			if (!(DefinitionLoader.tryLoadDefinitions(-3407872) && guard > 835442134))
				return;

			// Reached only when the loader returned true and guard exceeds 835442134: guard
			// 835442135 sets the flag and zeroes both columns, while 835442134 itself returns
			// early because the comparison is strict.
			ClientState.worldSelectorOpen = true;
			ClientState.scrollColumn = 0;
			ClientState.maxScrollColumn = 0;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "qm.as()");
		}
	}

	/**
	 * The music archive: the title song and the other tracks MidiManager plays.
	 */
	static CacheGroup sharedPool;
}
