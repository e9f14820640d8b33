package unnamed;

import java.util.HashSet;
import java.util.Set;

public class Category2 implements Sized {

	/**
	 * Each constant pairs an int code with the Marks listed for it.
	 */
	static final Category2 NONE = new Category2("", 0, new Marker[] { Marker.MARK_D, Marker.MARK_A });
	static final Category2 LOW = new Category2("", 1, new Marker[] { Marker.MARK_C, Marker.MARK_D, Marker.MARK_A });
	static final Category2 MEDIUM = new Category2("", 2, new Marker[] { Marker.MARK_C, Marker.MARK_B, Marker.MARK_D });
	static final Category2 HIGH = new Category2("", 3, new Marker[] { Marker.MARK_C });

	static final Category2 UNSET = new Category2("", 4);
	static final Category2 WIDE = new Category2("", 5, new Marker[] { Marker.MARK_C, Marker.MARK_D });

	static final Category2 NARROW = new Category2("", 6, new Marker[] { Marker.MARK_D });

	static final Category2 DOUBLE = new Category2("", 8, new Marker[] { Marker.MARK_C, Marker.MARK_D });
	static final Category2 SHIFTED = new Category2("", 9, new Marker[] { Marker.MARK_C, Marker.MARK_B });
	static final Category2 SOLO = new Category2("", 10, new Marker[] { Marker.MARK_C });
	static final Category2 BASIC = new Category2("", 11, new Marker[] { Marker.MARK_C });
	static final Category2 EXTENDED = new Category2("", 12, new Marker[] { Marker.MARK_C, Marker.MARK_D });
	static final Category2 PLAIN = new Category2("", 13, new Marker[] { Marker.MARK_C });

	static {
		// Static fields are set in the order they appear, so all constants above exist before this
		// call builds its array.
		createValues(-1770303370);
	}

	Category2(String arg0, int arg1, Marker[] arg2) {
		// Each constructor stores its int argument times this same constant, and the accessors
		// below multiply by one shared constant. A change on one side alters what every accessor
		// returns.
		code = arg1 * -1268573547;
		for (int n = 0; n < arg2.length; n++) {
			members.add(arg2[n]);
		}
	}

	Category2(String arg0, int arg1) {
		code = arg1 * -1268573547;
	}

	/**
	 * Each call builds a new array, so callers may change it freely. The order is fixed but
	 * differs from both declaration order and code order: position 0 is WIDE, code 5. Code 7 is
	 * not used by any constant.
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

	static Category2[] createValues(int arg0) {
		try {
			return new Category2[] { Category2.WIDE, Category2.NARROW, Category2.NONE, Category2.EXTENDED, Category2.SOLO, Category2.SHIFTED, Category2.LOW, Category2.UNSET, Category2.HIGH, Category2.BASIC, Category2.PLAIN, Category2.MEDIUM, Category2.DOUBLE };
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "qm.ap()");
		}
	}

	/**
	 * valueA, valueC and valueAByte all return code times the same constant, so the three always
	 * agree.
	 */
	@Override
	public int valueA() {
		return code * -74981187;
	}

	@Override
	public int valueC() {
		return code * -74981187;
	}

	@Override
	public int valueAByte(byte arg0) {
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

	final int code;

	public static void applyDefaults(ScriptCall arg0, int arg1) {
		try {
			PfKeyComparator.runCallback(arg0, 500000, 475000, (byte) -44);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "qm.ap()");
		}
	}

	public static void removeFromSets(LocManager arg0, int arg1) {
		// Boxing makes these calls remove by key value rather than by position. The key is removed
		// from both containers in turn.
		arg0.slotsByKey.remove(Integer.valueOf(arg1));
		arg0.flagsByKey.remove(Integer.valueOf(arg1));
	}

	/**
	 * Routes a script opcode to a handler by the block of values it falls in, testing upper bounds
	 * in rising order. So any negative value reaches the first handler, and 8100 or more returns 2
	 * without calling anything. Most blocks span 100 values, but some are wider, such as 4300 to
	 * 5099 and 5700 to 6299. Some handlers serve two separate blocks with a different final
	 * argument each. The blocks no file has a handler for (1300, 3800, 6600, 6700, 7500, 7600)
	 * reach only the native bridge.
	 */
	static int dispatch(int arg0, ScriptDefinition arg1, boolean arg2, int arg3) {
		try {
			if (arg0 < 1000) {
				// In nearly every branch, arg3 equal to 1327377919 throws IllegalStateException
				// instead of calling the handler. The blocks starting at 2100, 2700, 2800, 3000,
				// 3200, 4000 and 5100 skip this test and always dispatch.
				if (arg3 != 1327377919)
					return RestRequest.executeOpcode(arg0, arg1, arg2, (byte) -57);
					throw new IllegalStateException();
			} else if (arg0 < 1100) {
				if (arg3 != 1327377919)
					return ModelStore.runScriptOp(arg0, arg1, arg2, -727783969);
					throw new IllegalStateException();
			} else if (arg0 < 1200) {
				if (arg3 != 1327377919)
					return WidgetScriptRunner.executeScriptCommand(arg0, arg1, arg2, (short) 10549);
					throw new IllegalStateException();
			} else if (arg0 < 1300) {
				if (arg3 != 1327377919)
					return PcmStreamRenderer.executeScriptOp(arg0, arg1, arg2, (short) 255);
					throw new IllegalStateException();
			} else if (arg0 < 1400) {
				if (arg3 != 1327377919)
					return Constants.dispatchCommand(arg0, arg1, arg2, (byte) 4);
					throw new IllegalStateException();
			} else if (arg0 < 1500) {
				if (arg3 != 1327377919)
					return ListenerOpcodes.executeOpcode(arg0, arg1, arg2, -1505647590);
					throw new IllegalStateException();
			} else if (arg0 < 1600) {
				if (arg3 != 1327377919)
					return ObjectDefinition3.runScriptOp(arg0, arg1, arg2, (byte) -8);
					throw new IllegalStateException();
			} else if (arg0 < 1700) {
				if (arg3 != 1327377919)
					return TerrainProjector.runIntOp(arg0, arg1, arg2, (byte) 16);
					throw new IllegalStateException();
			} else if (arg0 < 1800) {
				if (arg3 != 1327377919)
					return CacheIndexState.executeOp(arg0, arg1, arg2, -788083369);
					throw new IllegalStateException();
			} else if (arg0 < 1900) {
				if (arg3 != 1327377919)
					return WavThreadFactory.executeStringOp(arg0, arg1, arg2, 584657797);
					throw new IllegalStateException();
			} else if (arg0 < 2000) {
				if (arg3 != 1327377919)
					return SlotComparator.executeScriptOp(arg0, arg1, arg2, -1448059673);
					throw new IllegalStateException();
			} else if (arg0 < 2100) {
				if (arg3 != 1327377919)
					return ModelStore.runScriptOp(arg0, arg1, arg2, 161789998);
					throw new IllegalStateException();
			} else if (arg0 < 2200) {
				return WidgetScriptRunner.executeScriptCommand(arg0, arg1, arg2, (short) 11761);
			} else if (arg0 < 2300) {
				if (arg3 != 1327377919)
					return PcmStreamRenderer.executeScriptOp(arg0, arg1, arg2, (short) 255);
					throw new IllegalStateException();
			} else if (arg0 < 2400) {
				if (arg3 != 1327377919)
					return Constants.dispatchCommand(arg0, arg1, arg2, (byte) 4);
					throw new IllegalStateException();
			} else if (arg0 < 2500) {
				if (arg3 != 1327377919)
					return ListenerOpcodes.executeOpcode(arg0, arg1, arg2, -1505647590);
					throw new IllegalStateException();
			} else if (arg0 < 2600) {
				if (arg3 != 1327377919)
					return ScriptState2.executeIntOp(arg0, arg1, arg2, -1355916216);
					throw new IllegalStateException();
			} else if (arg0 < 2700) {
				if (arg3 != 1327377919)
					return ValueEvaluator.executeOpcode(arg0, arg1, arg2, -2126328720);
					throw new IllegalStateException();
			} else if (arg0 < 2800) {
				return ValueType.executeOpcode(arg0, arg1, arg2, -367562232);
			} else if (arg0 < 2900) {
				return ColorTables.runDefinitionOp(arg0, arg1, arg2, (byte) -28);
			} else if (arg0 < 3000) {
				if (arg3 != 1327377919)
					return SlotComparator.executeScriptOp(arg0, arg1, arg2, -1633782347);
					throw new IllegalStateException();
			} else if (arg0 < 3200) {
				return CommandDispatcher.executeCommand(arg0, arg1, arg2, (byte) 7);
			} else if (arg0 < 3300) {
				return CommandSet.executeCommand(arg0, arg1, arg2, 1720990204);
			} else if (arg0 < 3400) {
				if (arg3 != 1327377919)
					return ScriptOpcodes3.executeOpcode(arg0, arg1, arg2, 556184353);
					throw new IllegalStateException();
			} else if (arg0 < 3500) {
				if (arg3 != 1327377919)
					return RsaKeys.executeOp(arg0, arg1, arg2, (byte) 15);
					throw new IllegalStateException();
			} else if (arg0 < 3600) {
				if (arg3 != 1327377919)
					return IntStack2.processOpcode(arg0, arg1, arg2, 1121677806);
					throw new IllegalStateException();
			} else if (arg0 < 3700) {
				if (arg3 != 1327377919)
					return ScriptOps.executeOp(arg0, arg1, arg2, 1950321020);
					throw new IllegalStateException();
			} else if (arg0 < 3800) {
				if (arg3 != 1327377919)
					return ArrayFiller.defaultPriority(arg0, arg1, arg2, 2117270441);
					throw new IllegalStateException();
			} else if (arg0 < 3900) {
				if (arg3 != 1327377919)
					return Constants.dispatchCommand(arg0, arg1, arg2, (byte) 4);
					throw new IllegalStateException();
			} else if (arg0 < 4000) {
				if (arg3 != 1327377919)
					return ScriptOpcodes.executeOpcode(arg0, arg1, arg2, (byte) 1);
					throw new IllegalStateException();
			} else if (arg0 < 4100) {
				return VarBits.runScriptOp(arg0, arg1, arg2, 1158018141);
			} else if (arg0 < 4200) {
				if (arg3 != 1327377919)
					return DisplayMode2.executeScriptOp(arg0, arg1, arg2, 638556091);
					throw new IllegalStateException();
			} else if (arg0 < 4300) {
				if (arg3 != 1327377919)
					return WidgetFlags.runItemOpcode(arg0, arg1, arg2, 893853754);
					throw new IllegalStateException();
			} else if (arg0 < 5100) {
				if (arg3 != 1327377919)
					return UrlRequestLoader.dispatchVmOp(arg0, arg1, arg2, (byte) 21);
					throw new IllegalStateException();
			} else if (arg0 < 5400) {
				return FileStoreConfig.runScriptOp(arg0, arg1, arg2, (byte) 1);
			} else if (arg0 < 5600) {
				if (arg3 != 1327377919)
					return ClientUtils5.executeClientOp(arg0, arg1, arg2, -915945820);
					throw new IllegalStateException();
			} else if (arg0 < 5700) {
				if (arg3 != 1327377919)
					return Direction.handleMessage(arg0, arg1, arg2, 1771448669);
					throw new IllegalStateException();
			} else if (arg0 < 6300) {
				if (arg3 != 1327377919)
					return ScriptOpcode.execute(arg0, arg1, arg2, 1588788298);
					throw new IllegalStateException();
			} else if (arg0 < 6600) {
				if (arg3 != 1327377919)
					return ScriptOpcodes2.executeOpcode(arg0, arg1, arg2, 2146023728);
					throw new IllegalStateException();
			} else if (arg0 < 6700) {
				if (arg3 != 1327377919)
					return Constants.dispatchCommand(arg0, arg1, arg2, (byte) 4);
					throw new IllegalStateException();
			} else if (arg0 < 6800) {
				if (arg3 != 1327377919)
					return Constants.dispatchCommand(arg0, arg1, arg2, (byte) 4);
					throw new IllegalStateException();
			} else if (arg0 < 6900) {
				if (arg3 != 1327377919)
					return UserSettings.handleNameOpcode(arg0, arg1, arg2, -1413898369);
					throw new IllegalStateException();
			} else if (arg0 < 7000) {
				if (arg3 != 1327377919)
					return Constants.dispatchCommand(arg0, arg1, arg2, (byte) 4);
					throw new IllegalStateException();
			} else if (arg0 < 7100) {
				if (arg3 != 1327377919)
					return CollisionMap2.executeVm(arg0, arg1, arg2, (byte) 73);
					throw new IllegalStateException();
			} else if (arg0 < 7200) {
				if (arg3 != 1327377919)
					return RowConfig.handleOpcode(arg0, arg1, arg2, (byte) 6);
					throw new IllegalStateException();
			} else if (arg0 < 7500) {
				if (arg3 != 1327377919)
					return KeyComparator.handleOpcode(arg0, arg1, arg2, 549627622);
					throw new IllegalStateException();
			} else if (arg0 < 7600) {
				if (arg3 != 1327377919)
					return Constants.dispatchCommand(arg0, arg1, arg2, (byte) 4);
					throw new IllegalStateException();
			} else if (arg0 < 7700) {
				if (arg3 != 1327377919)
					return Constants.dispatchCommand(arg0, arg1, arg2, (byte) 4);
					throw new IllegalStateException();
			} else if (arg0 < 8000) {
				if (arg3 != 1327377919)
					return CacheFiles.handleNativeOp(arg0, arg1, arg2, (byte) -77);
					throw new IllegalStateException();
			} else if (arg0 < 8100) {
				if (arg3 != 1327377919)
					return SpriteFrame.executeOpcode(arg0, arg1, arg2, 287206824);
					throw new IllegalStateException();
			} else
				return 2;
		} catch (RuntimeException e) {
			// Every RuntimeException raised here is rethrown through ErrorWrapper.wrap, including
			// the IllegalStateException from the arg3 test and any thrown inside a handler.
			throw ErrorWrapper.wrap(e, "qm.ac()");
		}
	}

	// resets the keyboard flag and both counters when the check passes
	static void resetCounters(int arg) {
		try {
			// Because && short-circuits, arg is compared only after DefinitionLoader.tryLoadDefinitions returns
			// true. Either test failing leaves all three Keyboard fields untouched.
			if (!(DefinitionLoader.tryLoadDefinitions(-3407872) && arg > 835442134))
				return;

			// The flag is set before the counters are cleared. Each of these plain assignments can
			// be seen on its own by other code.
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
