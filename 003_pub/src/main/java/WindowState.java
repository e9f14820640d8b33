/**
 * Defines four fixed window states and a dispatcher that runs object-definition script opcodes
 * against the shared script stacks. Each state carries an id, an ordinal and four edge values, all
 * stored through multipliers. The opcode handler pops its arguments from ScriptStack.intStack or
 * objectStack, looks up a definition through TilePaint.loadObjectDefinition, and usually pushes
 * one result; 4210, 4212 and 4211 share search state held in ColorCache, InputBuffer and
 * GameObjectEntity. The boolean helpers build a bit mask from three flags and test it against one
 * edge value, with testAllFlags and maskMatches doing the work and most instance methods only
 * choosing which edge to pass.
 */
public class WindowState implements Measurable {

	/**
	 * Ordinal 3 puts OPEN last in values(); it passes 499 for the left, top and right edges and
	 * 507 for the bottom edge.
	 */
	public static final WindowState OPEN = new WindowState(3, 3, 499, 499, 499, 507);
	/**
	 * Read each of these fields only through the multiplier its accessors use, such as leftEdge
	 * with 1256904109; the raw stored int is not the constructor argument.
	 */
	final int primaryId;
	final int bottomEdge;
	final int topEdge;
	final int leftEdge;
	final int ordinal;
	final int rightEdge;
	/**
	 * NONE passes zero for every argument, so every stored field is zero and every mask test on
	 * its edges returns false.
	 */
	static final WindowState NONE = new WindowState(0, 0, 0, 0, 0, 0);
	static final WindowState FULL = new WindowState(1, 1, 507, 507, 507, 507);
	static final WindowState PARTIAL = new WindowState(2, 2, 338, 338, 338, 507);

	/**
	 * Returns a new array on every call, in the order NONE, FULL, PARTIAL, OPEN, which matches
	 * their ids 0 to 3. A caller may reorder or overwrite it without touching the constants.
	 */
	public static WindowState[] values() {
		return new WindowState[] { NONE, FULL, PARTIAL, OPEN };
	}

	/**
	 * Builds the same four-element array as values(); each call allocates its own, so the two
	 * never share an array.
	 */
	public static WindowState[] valuesCopy() {
		return new WindowState[] { NONE, FULL, PARTIAL, OPEN };
	}

	// Runs one of the object-definition script opcodes (4200-4222); returns 2 if the opcode is not handled here.
	static int executeOp(int opcode, ScriptData script, boolean secondary, int guard) {
		// Each handled branch returns 1. Most pop their arguments and push one result, while 4212
		// only resets state. Falling through every test reaches return 2, so the caller can try
		// another handler. Any RuntimeException, such as a stack index out of range, is rethrown
		// wrapped with a fixed tag.
		try {
			if (4200 == opcode) {
				// A guard of 103556993 makes the branch throw before touching either stack. The
				// same check recurs throughout, and the catch below wraps the exception.
				if (guard == 103556993) {
					throw new IllegalStateException();
				}
				// Pops the object id. The compound assignment moves the shared counter, and its
				// product with -1023999147 is the slot that is read.
				int objectId = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
				// Pushes the definition's name: the string counter is advanced first, and the
				// value goes one slot below the new top.
				ScriptStack.objectStack[(ScriptState.stringStackSize += 255965491) * -486479365 - 1] = TilePaint.loadObjectDefinition(objectId, -2127617268).name;
				return 1;
			}
			// Default pushed by 4201, 4202 and 4222 whenever the requested option is absent.
			String opType = "";
			if (4201 == opcode) {
				if (guard == 103556993) {
					throw new IllegalStateException();
				}
				// Pops two ints in one step, with the object id in the lower slot and the option
				// number directly above it.
				ScriptStack.intStackSize -= -2142649350;
				int objectId = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147];
				final int field = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1];
				ConfigEntry objDef = TilePaint.loadObjectDefinition(objectId, -2087874339);
				// Option numbers are one-based, so field 3 reads groundOptions[2]. A field of 0 or
				// 6, or a null entry, falls back to opType.
				if (field >= 1 && field <= 5) {
					if (guard == 103556993) {
						throw new IllegalStateException();
					}
					if (objDef.groundOptions[field - 1] != null) {
						if (guard == 103556993) {
							throw new IllegalStateException();
						}
						ScriptStack.objectStack[(ScriptState.stringStackSize += 255965491) * -486479365 - 1] = objDef.groundOptions[field - 1];
						return 1;
					}
				}
				ScriptStack.objectStack[(ScriptState.stringStackSize += 255965491) * -486479365 - 1] = opType;
				return 1;
			}
			if (4202 == opcode) {
				if (guard == 103556993) {
					throw new IllegalStateException();
				}
				// Same two-argument layout as 4201, but it reads inventoryOptions.
				ScriptStack.intStackSize -= -2142649350;
				int objectId = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147];
				final int field = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1];
				ConfigEntry objDef = TilePaint.loadObjectDefinition(objectId, -2111299417);
				// Nested form of the 1..5 range check; for example, field 5 reads
				// inventoryOptions[4].
				if (field >= 1) {
					if (guard == 103556993) {
						throw new IllegalStateException();
					}
					if (field <= 5) {
						if (guard == 103556993) {
							throw new IllegalStateException();
						}
						if (objDef.inventoryOptions[field - 1] != null) {
							if (guard == 103556993) {
								throw new IllegalStateException();
							}
							ScriptStack.objectStack[(ScriptState.stringStackSize += 255965491) * -486479365 - 1] = objDef.inventoryOptions[field - 1];
							return 1;
						}
					}
				}
				ScriptStack.objectStack[(ScriptState.stringStackSize += 255965491) * -486479365 - 1] = opType;
				return 1;
			}
			if (4222 == opcode) {
				// Pops three ints: the object id, a one-based inventory option index, then a
				// one-based sub-option index.
				ScriptStack.intStackSize -= 1080993271;
				int objectId = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147];
				final int opIndex = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1];
				final int field = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 2];
				ConfigEntry objDef = TilePaint.loadObjectDefinition(objectId, -2104674308);
				String subOption = null;
				// Each level must pass before the next one is indexed: opIndex within 1..5, its
				// inventory option set, subOptions present, its row present, and field within that
				// row's length. With opIndex 2 and field 1 the result is subOptions[1][0].
				if (opIndex >= 1) {
					if (guard == 103556993) {
						throw new IllegalStateException();
					}
					if (opIndex <= 5) {
						if (guard == 103556993) {
							throw new IllegalStateException();
						}
						if (objDef.inventoryOptions[opIndex - 1] != null) {
							if (guard == 103556993) {
								throw new IllegalStateException();
							}
							if (objDef.subOptions != null) {
								if (guard == 103556993) {
									throw new IllegalStateException();
								}
								if (objDef.subOptions[opIndex - 1] != null) {
									if (guard == 103556993) {
										throw new IllegalStateException();
									}
									if (field >= 1) {
										if (guard == 103556993) {
											throw new IllegalStateException();
										}
										if (field <= objDef.subOptions[opIndex - 1].length) {
											if (guard == 103556993) {
												throw new IllegalStateException();
											}
											subOption = objDef.subOptions[opIndex - 1][field - 1];
										}
									}
								}
							}
						}
					}
				}
				// The slot is reserved before the null test, so a value is pushed whether or not a
				// sub-option was found.
				int slot = (ScriptState.stringStackSize += 255965491) * -486479365 - 1;
				if (subOption != null) {
					if (guard == 103556993) {
						throw new IllegalStateException();
					}
					opType = subOption;
				}
				ScriptStack.objectStack[slot] = opType;
				return 1;
			}
			if (4203 == opcode) {
				if (guard == 103556993) {
					throw new IllegalStateException();
				}
				int objectId = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
				// Moves the int counter back up and writes one slot below the new top, reusing the
				// slot just popped for the price read through its multiplier.
				ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = TilePaint.loadObjectDefinition(objectId, -2088388993).price * 1622718377;
				return 1;
			}
			if (4204 == opcode) {
				if (guard == 103556993) {
					throw new IllegalStateException();
				}
				int objectId = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
				int slot = (ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1;
				// Pushes 1 only when the stackable value read through its multiplier equals
				// exactly 1; any other value pushes 0.
				int flag = 0;
				if (TilePaint.loadObjectDefinition(objectId, -2097544793).stackable * -309978589 == 1) {
					if (guard == 103556993) {
						throw new IllegalStateException();
					}
					flag = 1;
				}
				ScriptStack.intStack[slot] = flag;
				return 1;
			}
			if (4205 == opcode) {
				if (guard == 103556993) {
					throw new IllegalStateException();
				}
				int objectId = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
				ConfigEntry objDef = TilePaint.loadObjectDefinition(objectId, -2128575911);
				// There are three outcomes. A noteTemplate other than -1 pushes the id itself, and
				// a negative noteLinkId also pushes the id; otherwise the linked id is pushed. So
				// template -1 with a link read as 42 pushes 42.
				if (-1 != objDef.noteTemplate * -1422682627) {
					ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = objectId;
					return 1;
				}
				if (guard == 103556993) {
					throw new IllegalStateException();
				}
				if (objDef.noteLinkId * -1514200885 < 0) {
					ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = objectId;
					return 1;
				}
				if (guard == 103556993) {
					throw new IllegalStateException();
				}
				ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = objDef.noteLinkId * -1514200885;
				return 1;
			}
			if (4206 == opcode) {
				if (guard == 103556993) {
					throw new IllegalStateException();
				}
				int objectId = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
				ConfigEntry objDef = TilePaint.loadObjectDefinition(objectId, -2093866255);
				// Pushes the link only when both the note template and the link are non-negative.
				// Template 5 with link 42 pushes 42, while template -1 pushes the id.
				if (objDef.noteTemplate * -1422682627 >= 0) {
					if (guard == 103556993) {
						throw new IllegalStateException();
					}
					if (objDef.noteLinkId * -1514200885 >= 0) {
						if (guard == 103556993) {
							throw new IllegalStateException();
						}
						ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = objDef.noteLinkId * -1514200885;
						return 1;
					}
				}
				ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = objectId;
				return 1;
			}
			if (4207 == opcode) {
				if (guard == 103556993) {
					throw new IllegalStateException();
				}
				int objectId = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
				int slot = (ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1;
				int flag = 0;
				// Pushes 1 for a members definition and 0 otherwise.
				if (TilePaint.loadObjectDefinition(objectId, -2112805667).members) {
					if (guard == 103556993) {
						throw new IllegalStateException();
					}
					flag = 1;
				}
				ScriptStack.intStack[slot] = flag;
				return 1;
			}
			if (4208 == opcode) {
				if (guard == 103556993) {
					throw new IllegalStateException();
				}
				int objectId = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
				ConfigEntry objDef = TilePaint.loadObjectDefinition(objectId, -2099322608);
				// Same pattern as 4205 for placeholders: a template of exactly -1 together with a
				// non-negative link yields the link, and every other case echoes the id.
				if (objDef.placeholderTemplate * 802093423 == -1) {
					if (guard == 103556993) {
						throw new IllegalStateException();
					}
					if (objDef.placeholderLinkId * 1059633187 >= 0) {
						ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = objDef.placeholderLinkId * 1059633187;
						return 1;
					}
				}
				ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = objectId;
				return 1;
			}
			if (4209 == opcode) {
				int objectId = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
				ConfigEntry objDef = TilePaint.loadObjectDefinition(objectId, -2100963731);
				// Same pattern as 4206: a non-negative template and a non-negative link yield the
				// link, otherwise the id is pushed.
				if (objDef.placeholderTemplate * 802093423 >= 0) {
					if (guard == 103556993) {
						throw new IllegalStateException();
					}
					if (objDef.placeholderLinkId * 1059633187 >= 0) {
						if (guard == 103556993) {
							throw new IllegalStateException();
						}
						ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = objDef.placeholderLinkId * 1059633187;
						return 1;
					}
				}
				ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = objectId;
				return 1;
			}
			if (4210 == opcode) {
				// Arguments are evaluated left to right, so the string is popped from objectStack
				// first and then an int, where only the value 1 counts as true. Afterwards the
				// count read from ColorCache.searchResultCount is pushed.
				Base37Names.searchGrandExchange((String) ScriptStack.objectStack[(ScriptState.stringStackSize -= 255965491) * -486479365],
						1 == ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147], 1464100876);
				ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = ColorCache.searchResultCount * 1976217619;
				return 1;
			}
			if (4211 == opcode) {
				if (guard == 103556993) {
					throw new IllegalStateException();
				}
				// Walks the results from the shared cursor GameObjectEntity.searchResultIndex.
				// While the cursor is below the count, it pushes the entry's low 16 bits and
				// advances the cursor. With no results array or an exhausted cursor it pushes -1.
				// An entry of 70000 pushes 4464.
				if (InputBuffer.searchResults != null) {
					if (guard == 103556993) {
						throw new IllegalStateException();
					}
					if (GameObjectEntity.searchResultIndex * 1573431341 < ColorCache.searchResultCount * 1976217619) {
						ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = InputBuffer.searchResults[(GameObjectEntity.searchResultIndex += 897050533) * 1573431341
								- 1] & 0xffff;
						return 1;
					}
					if (guard == 103556993) {
						throw new IllegalStateException();
					}
				}
				ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = -1;
				return 1;
			}
			if (4212 == opcode) {
				if (guard == 103556993) {
					throw new IllegalStateException();
				}
				// Rewinds the cursor so the next 4211 starts from the first result; nothing is
				// pushed.
				GameObjectEntity.searchResultIndex = 0;
				return 1;
			}
			if (4213 == opcode) {
				if (guard == 103556993) {
					throw new IllegalStateException();
				}
				// Shifts a non-negative shift-click index up by one and leaves -1 as it is: index
				// 0 pushes 1, and -1 pushes -1.
				int shiftIndex = TilePaint.loadObjectDefinition(ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147], -2120176781).getShiftClickIndex(2063274484);
				if (shiftIndex == -1) {
					if (guard == 103556993) {
						throw new IllegalStateException();
					}
					ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = shiftIndex;
				} else {
					ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = shiftIndex + 1;
				}
				return 1;
			}
			if (4214 == opcode) {
				if (guard == 103556993) {
					throw new IllegalStateException();
				}
				int objectId = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
				// Opcodes 4214, 4215 and 4216 each push one wear position field, each read through
				// its own multiplier.
				ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = TilePaint.loadObjectDefinition(objectId, -2108354127).wearPos * 1057872141;
				return 1;
			}
			if (4215 == opcode) {
				if (guard == 103556993) {
					throw new IllegalStateException();
				}
				int objectId = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
				ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = TilePaint.loadObjectDefinition(objectId, -2078050887).wearPos2 * 1011807771;
				return 1;
			}
			if (4216 == opcode) {
				if (guard == 103556993) {
					throw new IllegalStateException();
				}
				int objectId = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
				ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = TilePaint.loadObjectDefinition(objectId, -2107603088).wearPos3 * 521009573;
				return 1;
			}
			if (4217 == opcode) {
				if (guard == 103556993) {
					throw new IllegalStateException();
				}
				ConfigEntry objDef = TilePaint.loadObjectDefinition(ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147], -2111227167);
				// Pushes the definition's weight read through its multiplier.
				ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = objDef.weight * 474800435;
				return 1;
			}
			if (4218 == opcode) {
				if (guard == 103556993) {
					throw new IllegalStateException();
				}
				int objectId = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
				// Pushes the examine text onto the object stack rather than the int stack.
				ScriptStack.objectStack[(ScriptState.stringStackSize += 255965491) * -486479365 - 1] = TilePaint.loadObjectDefinition(objectId, -2080787753).examine;
				return 1;
			}
			// Any opcode not matched above, including 4219 to 4221, is left to another handler.
			return 2;
		} catch (RuntimeException exception) {
			throw ExceptionWrapper.wrap(exception, "tv.bn(" + ')');
		}
	}

	/**
	 * Builds the same mask as testMaskPlain: b adds 1, a picks 8 or 32, and c adds 128. With
	 * a=false, b=true and c=false the mask is 33, so bit 32 returns true and bit 8 returns false.
	 */
	public static boolean testTopFlags(WindowState state, int bit, boolean a, boolean b, boolean c) {
		if (state == null)
			return state.isLeftVisible(a, a, a, bit);
		int m = 0;
		m |= b ? 1 : 0;
		m |= a ? 8 : 32;
		m |= c ? 128 : 0;
		return (bit & m) != 0;
	}

	/**
	 * Same shape using the other set of bits: b adds 2, a picks 16 or 64, and c adds 256, as in
	 * maskMatches but without its guard checks.
	 */
	public static boolean testBottomFlags(WindowState state, int bit, boolean a, boolean b, boolean c) {
		if (state == null)
			return state.isRightVisible(a, a, a);
		int m = 0;
		m |= b ? 2 : 0;
		m |= a ? 16 : 64;
		m |= c ? 256 : 0;
		return (bit & m) != 0;
	}

	/**
	 * Static form of isLeftSet that tests leftEdge through testAllFlags.
	 */
	public static boolean isLeftOpen(WindowState state, boolean a, boolean b, boolean c) {
		return state.testAllFlags(state.leftEdge * 1256904109, a, b, c, 629555742);
	}

	/**
	 * Static form of isTopSet that tests topEdge through testAllFlags.
	 */
	public static boolean isTopOpen(WindowState state, boolean a, boolean b, boolean c) {
		return state.testAllFlags(state.topEdge * 1496392143, a, b, c, 629555742);
	}

	/**
	 * Same layout as testTopFlags, except that a false a contributes 441962893 and a true c
	 * contributes -1442681326, so its results differ from testMaskPlain.
	 */
	public static boolean testVisibleMask(WindowState state, int bit, boolean a, boolean b, boolean c) {
		if (null == state)
			return state.testMaskPlain(bit, a, a, a);
		int m = 0;
		m |= b ? 1 : 0;
		m |= a ? 8 : 441962893;
		m |= c ? -1442681326 : 0;
		return (bit & m) != 0;
	}

	/**
	 * Tests rightEdge through testAllFlags with the accepted guard value.
	 */
	public static boolean isEdgeActive(WindowState state, boolean a, boolean b, boolean c, byte d) {
		if (state == null)
			state.isTopActive(a, a, a, d);
		try {
			return state.testAllFlags(state.rightEdge * 1079798799, a, b, c, 629555742);
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "tv.ah(" + ')');
		}
	}

	/**
	 * Mask bits: mode adds 2, dir1 picks 16 or 64, and dir3 adds 256. With mode=true, dir1=false
	 * and dir3=false the mask is 66, so a bitFlag of 64 matches. A guard at or above -1309424070
	 * throws when dir1 or dir3 is true; every caller in this class passes a lower value.
	 */
	public static boolean maskMatches(WindowState state, int bitFlag, boolean dir1, boolean mode, boolean dir3, int guard) {
		if (state == null)
			state.computeMask(bitFlag, dir1, dir1, dir1, bitFlag);
		try {
			int i = 0;
			i |= mode ? 2 : 0;
			if (dir1) {
				if (guard >= -1309424070) {
					throw new IllegalStateException();
				}
				i |= 16;
			} else {
				i |= 64;
			}
			if (dir3) {
				if (guard >= -1309424070) {
					throw new IllegalStateException();
				}
				i |= 256;
			}
			return (bitFlag & i) != 0;
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "tv.ai(" + ')');
		}
	}

	/**
	 * Applies maskMatches to rightEdge, passing a guard below the throwing bound.
	 */
	public static boolean maskMatchesDefault(WindowState state, boolean dir1, boolean mode, boolean dir3, int defaultMask) {
		if (state == null)
			state.isTopVisible(dir1, dir1, dir1, defaultMask);
		try {
			return maskMatches(state, state.rightEdge * 1079798799, dir1, mode, dir3, -2043582545);
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "tv.ad(" + ')');
		}
	}

	/**
	 * Width, height and getScale all return the ordinal read through the same multiplier, so width
	 * always equals height.
	 */
	@Override
	public int getWidth() {
		return ordinal * 280771563;
	}

	@Override
	public int getHeight() {
		return ordinal * 280771563;
	}

	/**
	 * Tests leftEdge, not topEdge, through maskMatches; dir selects 16 or 64.
	 */
	public boolean isTopVisible(boolean dir, boolean mode, boolean priority, int defaultMask) {
		try {
			return maskMatches(this, leftEdge * 1256904109, dir, mode, priority, -1955885013);
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "tv.au(" + ')');
		}
	}

	/**
	 * Same layout as maskMatches, except that a true strict adds -135783170 instead of 256 and
	 * there is no guard check.
	 */
	boolean hasFlags(int mask, boolean left, boolean right, boolean strict) {
		int required = 0;
		required |= right ? 2 : 0;
		required |= left ? 16 : 64;
		required |= strict ? -135783170 : 0;
		return (mask & required) != 0;
	}

	/**
	 * Tests bottomEdge through testAllFlags.
	 */
	public boolean isLeftActive(boolean a, boolean b, boolean c, byte flags) {
		try {
			return testAllFlags(bottomEdge * -671116821, a, b, c, 629555742);
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "tv.ag(" + ')');
		}
	}

	/**
	 * Tests rightEdge through testAllFlags, the same as the static isEdgeActive.
	 */
	public boolean isTopActive(boolean dirA, boolean dirB, boolean dirC, byte flags) {
		try {
			return testAllFlags(1079798799 * rightEdge, dirA, dirB, dirC, 629555742);
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "tv.ah(" + ')');
		}
	}

	/**
	 * Same computation as maskMatches, with seed acting as the guard and maskField tested directly
	 * rather than taken from an edge.
	 */
	boolean computeMask(int maskField, boolean horiz, boolean vertAlt, boolean vertPrimary, int seed) {
		try {
			int m = 0;
			m |= vertAlt ? 2 : 0;
			if (horiz) {
				if (seed >= -1309424070) {
					throw new IllegalStateException();
				}
				m |= 16;
			} else {
				m |= 64;
			}
			if (vertPrimary) {
				if (seed >= -1309424070) {
					throw new IllegalStateException();
				}
				m |= 256;
			}
			return (maskField & m) != 0;
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "tv.ai(" + ')');
		}
	}

	/**
	 * Returns the same ordinal value as getWidth, whatever the volume argument.
	 */
	@Override
	public int getScale(byte volume) {
		try {
			return ordinal * 280771563;
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "tv.aj(" + ')');
		}
	}

	/**
	 * Tests leftEdge through testAllFlags.
	 */
	public boolean isLeftVisible(boolean dir, boolean mode, boolean strict, int guard) {
		try {
			return testAllFlags(leftEdge * 1256904109, dir, mode, strict, 629555742);
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "tv.al(" + ')');
		}
	}

	/**
	 * Tests topEdge through testAllFlags.
	 */
	public boolean isTopVisibleAlt(boolean a, boolean b, boolean c, int guard) {
		try {
			return testAllFlags(topEdge * 1496392143, a, b, c, 629555742);
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "tv.am(" + ')');
		}
	}

	/**
	 * Core test: b adds 1, a picks 8 or 32, and c adds 128, and the result is true when mask
	 * shares any bit with that. For example, a=true, b=false, c=true gives 136, so mask 8 returns
	 * true and mask 32 returns false. A forced value other than 629555742 throws when a, b or c is
	 * true; every call in this class passes that value.
	 */
	boolean testAllFlags(int mask, boolean a, boolean b, boolean c, int forced) {
		try {
			int testMask = 0;
			if (b) {
				if (forced != 629555742) {
					throw new IllegalStateException();
				}
				testMask |= 1;
			}
			if (a) {
				if (forced != 629555742) {
					throw new IllegalStateException();
				}
				testMask |= 8;
			} else {
				testMask |= 32;
			}
			if (c) {
				if (forced != 629555742) {
					throw new IllegalStateException();
				}
				testMask |= 128;
			}
			return (mask & testMask) != 0;
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "tv.an(" + ')');
		}
	}

	/**
	 * Tests topEdge through testAllFlags.
	 */
	public boolean isAllSet(boolean a, boolean b, boolean c) {
		return testAllFlags(1496392143 * topEdge, a, b, c, 629555742);
	}

	/**
	 * Tests topEdge through maskMatches, using the 2/16/64/256 bit layout.
	 */
	public boolean isRightSet(boolean a, boolean b, boolean c, short d) {
		try {
			return maskMatches(this, topEdge * 1496392143, a, b, c, -1485829667);
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "tv.ar(" + ')');
		}
	}

	public boolean isLeftSet(boolean a, boolean b, boolean c) {
		return testAllFlags(1256904109 * leftEdge, a, b, c, 629555742);
	}

	/**
	 * Tests leftEdge through maskMatches.
	 */
	public boolean isStartSet(boolean a, boolean b, boolean c, int guard) {
		try {
			return maskMatches(this, 1256904109 * leftEdge, a, b, c, -1955885013);
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "tv.au(" + ')');
		}
	}

	public boolean isLeftChecked(boolean a, boolean b, boolean c) {
		return testAllFlags(leftEdge * 1256904109, a, b, c, 629555742);
	}

	public boolean isTopSet(boolean a, boolean b, boolean c) {
		return testAllFlags(topEdge * 1496392143, a, b, c, 629555742);
	}

	/**
	 * Guard-free copy of the mask building in testAllFlags, taking the mask directly.
	 */
	boolean testMaskPlain(int mask, boolean a, boolean b, boolean c) {
		int required = 0;
		required |= b ? 1 : 0;
		required |= a ? 8 : 32;
		required |= c ? 128 : 0;
		return (mask & required) != 0;
	}

	public boolean isTopSetAlt(boolean x, boolean y, boolean z) {
		return testAllFlags(1496392143 * topEdge, x, y, z, 629555742);
	}

	/**
	 * Tests topEdge through maskMatches.
	 */
	public boolean isTopChecked(boolean p0, boolean p1, boolean p2) {
		return maskMatches(this, topEdge * 1496392143, p0, p1, p2, -1506757831);
	}

	/**
	 * Tests rightEdge through testAllFlags.
	 */
	public boolean isRightChecked(boolean oddFlag, boolean evenFlag, boolean parityFlag) {
		return testAllFlags(1079798799 * rightEdge, oddFlag, evenFlag, parityFlag, 629555742);
	}

	public boolean isRightVisible(boolean dir, boolean mode, boolean strict) {
		return testAllFlags(rightEdge * 1079798799, dir, mode, strict, 629555742);
	}

	public boolean isTopFlag(boolean mod2, boolean mod3, boolean mod4) {
		return maskMatches(this, 1496392143 * topEdge, mod2, mod3, mod4, -1446522115);
	}

	/**
	 * Tests leftEdge through maskMatches.
	 */
	public boolean isLeftFlag(boolean p0, boolean p1, boolean p2) {
		return maskMatches(this, leftEdge * 1256904109, p0, p1, p2, -1374864454);
	}

	/**
	 * Tests bottomEdge through testAllFlags.
	 */
	public boolean isBottomSet(boolean f1, boolean f2, boolean f3) {
		return testAllFlags(-671116821 * bottomEdge, f1, f2, f3, 629555742);
	}

	/**
	 * Tests rightEdge through maskMatches.
	 */
	public boolean isEndSet(boolean lhs, boolean center, boolean rhs) {
		return maskMatches(this, rightEdge * 1079798799, lhs, center, rhs, -1879684280);
	}

	/**
	 * Tests rightEdge, not bottomEdge, through testAllFlags.
	 */
	public boolean isBottomChecked(boolean first, boolean mid, boolean last) {
		return testAllFlags(1079798799 * rightEdge, first, mid, last, 629555742);
	}

	// Each value is stored multiplied by a constant and read back through its multiplier.
	WindowState(int id, int ord, int bound1, int bound2, int bound3, int bound4) {
		// Arguments map in order: bound1 to leftEdge, bound2 to topEdge, bound3 to rightEdge and
		// bound4 to bottomEdge. PARTIAL thus passes 338 for the first three and 507 for
		// bottomEdge.
		this.primaryId = -1808568483 * id;
		this.ordinal = ord * 1473254595;
		this.leftEdge = bound1 * 1279481381;
		this.topEdge = bound2 * -842906321;
		this.rightEdge = bound3 * 1580270319;
		this.bottomEdge = bound4 * 466292419;
	}
}
