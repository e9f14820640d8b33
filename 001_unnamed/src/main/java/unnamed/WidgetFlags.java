/*
 * Holds four fixed sets of six flag words and answers bit tests against them, and also runs one
 * group of item script opcodes. The constructor stores each argument multiplied by a constant of
 * its own, and each method that reads a word multiplies it by a second constant first. The
 * instance tests pick one word (visible, hidden, pressed or disabled) and pass it to
 * checkSelectedFlags or checkDisabledFlags. Those build a bit mask from the mouse, touch and
 * keydown booleans and report whether any masked bit is set. runItemOpcode is separate: it pops
 * arguments from ScriptStack, looks up an item definition through TilePaint and pushes one result.
 */
package unnamed;

public class WidgetFlags implements Sized
{
	/**
	 * NONE passes zero for all six words, and zero times any constant stays zero, so every
	 * instance test on it returns false.
	 */
	static final WidgetFlags NONE = new WidgetFlags(0, 0, 0, 0, 0, 0);
	static final WidgetFlags LAYER_A = new WidgetFlags(1, 1, 507, 507, 507, 507);
	static final WidgetFlags LAYER_B = new WidgetFlags(2, 2, 338, 338, 338, 507);
	public static final WidgetFlags LAYER_C = new WidgetFlags(3, 3, 499, 499, 499, 507);

	/**
	 * Builds a new array on each call, as copyValues also does, so a caller may overwrite or
	 * reorder the result without affecting the constants or any other caller's array.
	 */
	public static WidgetFlags[] values()
	{
		return new WidgetFlags[]{ NONE, LAYER_A, LAYER_B, LAYER_C };
	}

	public static WidgetFlags[] copyValues()
	{
		return new WidgetFlags[]{ NONE, LAYER_A, LAYER_B, LAYER_C };
	}

	/**
	 * Each word keeps the constructor argument multiplied by its own constant; the methods below
	 * never use a word as stored, only as the product with a matching read constant.
	 */
	final int baseFlags;
	final int stateFlags;
	final int visibleFlags;
	final int hiddenFlags;
	final int pressedFlags;
	final int disabledFlags;

	WidgetFlags(int baseFlags, int stateFlags, int visibleFlags, int hiddenFlags, int pressedFlags, int disabledFlags)
	{
		// int multiplication wraps on overflow, so a stored word need not look like its argument.
		this.baseFlags = -1808568483 * baseFlags;
		this.stateFlags = 1473254595 * stateFlags;
		this.visibleFlags = 1279481381 * visibleFlags;
		this.hiddenFlags = -842906321 * hiddenFlags;
		this.pressedFlags = 1580270319 * pressedFlags;
		this.disabledFlags = 466292419 * disabledFlags;
	}

	@Override
	public int valueA()
	{
		// valueA, valueC and valueAByte return the same product of stateFlags; only valueAByte
		// wraps failures and tags them for ErrorWrapper.
		return stateFlags * 280771563;
	}

	@Override
	public int valueC()
	{
		return stateFlags * 280771563;
	}

	@Override
	public int valueAByte(byte sentinel)
	{
		try {
			return stateFlags * 280771563;
		}
		catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "tv.aj()");
		}
	}

	// Tests the flags against the 8/32, 1 and 128 bits; a wrong sentinel throws.
	boolean checkSelectedFlags(int flags, boolean mouse, boolean touch, boolean keydown, int sentinel)
	{
		// The sentinel is checked only on the branches that set 1, 8 or 128. With all three
		// booleans false the mask is just 32 and no check runs. Every caller in this class passes
		// 629555742, which always passes.
		try {
			int mask = 0;
			if (touch) {
				if (sentinel != 629555742) {
					throw new IllegalStateException();
				}
				mask |= 1;
			}

			if (mouse) {
				if (sentinel != 629555742) {
					throw new IllegalStateException();
				}
				mask |= 8;
			}
			else {
				mask |= 32;
			}

			if (keydown) {
				if (sentinel != 629555742) {
					throw new IllegalStateException();
				}
				mask |= 128;
			}

			// Example: mouse and keydown true, touch false gives mask 8|128 = 136. Flags 40 (8|32)
			// gives 40 & 136 = 8, so the result is true; flags 32 gives 0, so it is false.
			return 0 != (flags & mask);
		}
		catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "tv.an()");
		}
	}

	/**
	 * Static form of testDisabledFlags that tests the passed flags against 2 for touch, 16 or 64
	 * for mouse on or off, and 256 for keydown. When mouse or keydown is set, the sentinel must be
	 * below -1309424070; every caller in this class passes a value under that bound.
	 */
	public static boolean checkDisabledFlags(WidgetFlags widgetFlags, int flags, boolean mouse, boolean touch, boolean keydown, int sentinel)
	{
		if (widgetFlags == null) {
			widgetFlags.testDisabledFlags(flags, mouse, mouse, mouse, flags);
		}

		// The touch bit is set before the try and never checks the sentinel.
		int mask = touch ? 2 : 0;
		try {
			if (mouse) {
				if (sentinel >= -1309424070) {
					throw new IllegalStateException();
				}

				mask |= 16;
			}
			else {
				mask |= 64;
			}

			if (keydown) {
				if (sentinel >= -1309424070) {
					throw new IllegalStateException();
				}

				mask |= 256;
			}
		}
		catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "tv.ai()");
		}

		// Example: touch true, mouse and keydown false gives 2|64 = 66. Flags 64 returns true and
		// flags 16 returns false.
		return (flags & mask) != 0;
	}

	// Tests the flags against the 16/64, 2 and 256 bits; a wrong sentinel throws.
	boolean testDisabledFlags(int visibleFlags, boolean mouse, boolean touch, boolean keydown, int sentinel)
	{
		// The visibleFlags parameter shadows the field, so this tests the word that was passed in.
		// Neither the touch bit nor the mouse-off branch checks the sentinel, so a call with mouse
		// and keydown both false never throws.
		int mask = touch ? 2 : 0;
		try {
			if (mouse) {
				if (sentinel >= -1309424070) {
					throw new IllegalStateException();
				}

				mask |= 16;
			}
			else {
				mask |= 64;
			}

			if (keydown) {
				if (sentinel >= -1309424070) {
					throw new IllegalStateException();
				}

				mask |= 256;
			}
		}
		catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "tv.ai()");
		}

		return 0 != (visibleFlags & mask);
	}

	/**
	 * Same test as isVisible, isSelectable and isFocusable: the visibleFlags word against the 1,
	 * 8/32 and 128 mask. Being static, it dereferences widgetFlags directly.
	 */
	public static boolean isDisabled(WidgetFlags widgetFlags, boolean mouse, boolean touch, boolean keydown)
	{
		return widgetFlags.checkSelectedFlags(widgetFlags.visibleFlags * 1256904109, mouse, touch, keydown, 629555742);
	}

	/**
	 * The caller's sentinel is not passed on; the fixed 629555742 always satisfies
	 * checkSelectedFlags.
	 */
	public boolean isVisible(boolean mouse, boolean touch, boolean keydown, int sentinel)
	{
		try {
			return this.checkSelectedFlags(visibleFlags * 1256904109, mouse, touch, keydown, 629555742);
		}
		catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "tv.al()");
		}
	}

	public boolean isSelectable(boolean mouse, boolean touch, boolean keydown)
	{
		return checkSelectedFlags(visibleFlags * 1256904109, mouse, touch, keydown, 629555742);
	}

	public boolean isFocusable(boolean mouse, boolean touch, boolean keydown)
	{
		return checkSelectedFlags(visibleFlags * 1256904109, mouse, touch, keydown, 629555742);
	}

	/**
	 * This static isHovered, isHidden, isEnabled, isChecked and isExpanded all run one test on the
	 * hiddenFlags word with the 1, 8/32 and 128 mask. The instance isHovered is different and uses
	 * the 2, 16/64 and 256 mask.
	 */
	public static boolean isHovered(WidgetFlags widgetFlags, boolean mouse, boolean touch, boolean keydown)
	{
		return widgetFlags.checkSelectedFlags(widgetFlags.hiddenFlags * 1496392143, mouse, touch, keydown, 629555742);
	}

	public boolean isHidden(boolean mouse, boolean touch, boolean keydown, int sentinel)
	{
		try {
			return this.checkSelectedFlags(hiddenFlags * 1496392143, mouse, touch, keydown, 629555742);
		}
		catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "tv.am()");
		}
	}

	public boolean isEnabled(boolean mouse, boolean touch, boolean keydown)
	{
		return checkSelectedFlags(hiddenFlags * 1496392143, mouse, touch, keydown, 629555742);
	}

	public boolean isChecked(boolean mouse, boolean touch, boolean keydown)
	{
		return checkSelectedFlags(hiddenFlags * 1496392143, mouse, touch, keydown, 629555742);
	}

	public boolean isExpanded(boolean mouse, boolean touch, boolean keydown)
	{
		return checkSelectedFlags(1496392143 * hiddenFlags, mouse, touch, keydown, 629555742);
	}

	/**
	 * isPressed, isActive, isReadonly, isReadOnly and isLocked share one test: the pressedFlags
	 * word against the 1, 8/32 and 128 mask. The byte argument plays no part in the result.
	 */
	public static boolean isPressed(WidgetFlags widgetFlags, boolean mouse, boolean touch, boolean keydown, byte sentinel)
	{
		if (widgetFlags == null) {
			widgetFlags.isActive(mouse, mouse, mouse, sentinel);
		}

		try {
			return widgetFlags.checkSelectedFlags(widgetFlags.pressedFlags * 1079798799, mouse, touch, keydown, 629555742);
		}
		catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "tv.ah()");
		}
	}

	public boolean isActive(boolean mouse, boolean touch, boolean keydown, byte sentinel)
	{
		try {
			return checkSelectedFlags(pressedFlags * 1079798799, mouse, touch, keydown, 629555742);
		}
		catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "tv.ah()");
		}
	}

	public boolean isReadonly(boolean mouse, boolean touch, boolean keydown)
	{
		return checkSelectedFlags(1079798799 * pressedFlags, mouse, touch, keydown, 629555742);
	}

	public boolean isReadOnly(boolean mouse, boolean touch, boolean keydown)
	{
		return checkSelectedFlags(1079798799 * pressedFlags, mouse, touch, keydown, 629555742);
	}

	public boolean isLocked(boolean mouse, boolean touch, boolean keydown)
	{
		return checkSelectedFlags(pressedFlags * 1079798799, mouse, touch, keydown, 629555742);
	}

	/**
	 * isBlocked and isInactive are the only readers of disabledFlags; both use the 1, 8/32 and 128
	 * mask.
	 */
	public boolean isBlocked(boolean mouse, boolean touch, boolean keydown, byte sentinel)
	{
		try {
			return checkSelectedFlags(disabledFlags * -671116821, mouse, touch, keydown, 629555742);
		}
		catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "tv.ag()");
		}
	}

	public boolean isInactive(boolean mouse, boolean touch, boolean keydown)
	{
		return checkSelectedFlags(disabledFlags * -671116821, mouse, touch, keydown, 629555742);
	}

	/**
	 * Reads the visibleFlags word with the 2, 16/64 and 256 mask. isOpen is identical, and
	 * isCollapsed differs only in the fixed sentinel it passes. -1955885013 is below -1309424070,
	 * so the sentinel check passes.
	 */
	public boolean hasBaseFlag(boolean mouse, boolean touch, boolean keydown, int sentinel)
	{
		try {
			return checkDisabledFlags(this, visibleFlags * 1256904109, mouse, touch, keydown, -1955885013);
		}
		catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "tv.au()");
		}
	}

	public boolean isOpen(boolean mouse, boolean touch, boolean keydown, int sentinel)
	{
		try {
			return checkDisabledFlags(this, visibleFlags * 1256904109, mouse, touch, keydown, -1955885013);
		}
		catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "tv.au()");
		}
	}

	public boolean isCollapsed(boolean mouse, boolean touch, boolean keydown)
	{
		return checkDisabledFlags(this, visibleFlags * 1256904109, mouse, touch, keydown, -1374864454);
	}

	/**
	 * isFocused, the instance isHovered and isPinned test the hiddenFlags word with the 2, 16/64
	 * and 256 mask. Their fixed sentinels all lie below -1309424070, so the check in
	 * checkDisabledFlags never throws here.
	 */
	public boolean isFocused(boolean mouse, boolean touch, boolean keydown, short sentinel)
	{
		try {
			return checkDisabledFlags(this, hiddenFlags * 1496392143, mouse, touch, keydown, -1485829667);
		}
		catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "tv.ar()");
		}
	}

	public boolean isHovered(boolean mouse, boolean touch, boolean keydown)
	{
		return checkDisabledFlags(this, hiddenFlags * 1496392143, mouse, touch, keydown, -1506757831);
	}

	public boolean isPinned(boolean mouse, boolean touch, boolean keydown)
	{
		return checkDisabledFlags(this, hiddenFlags * 1496392143, mouse, touch, keydown, -1446522115);
	}

	/**
	 * isHeld and isClosable test the pressedFlags word with the 2, 16/64 and 256 mask. The
	 * caller's sentinel is not used in the test.
	 */
	public static boolean isHeld(WidgetFlags widgetFlags, boolean mouse, boolean touch, boolean keydown, int sentinel)
	{
		if (widgetFlags == null) {
			widgetFlags.hasBaseFlag(mouse, mouse, mouse, sentinel);
		}

		try {
			return checkDisabledFlags(widgetFlags, widgetFlags.pressedFlags * 1079798799, mouse, touch, keydown, -2043582545);
		}
		catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "tv.ad()");
		}
	}

	public boolean isClosable(boolean mouse, boolean touch, boolean keydown)
	{
		return checkDisabledFlags(this, 1079798799 * pressedFlags, mouse, touch, keydown, -1879684280);
	}

	// Runs the item script opcodes 4200-4222; returns 2 for any other opcode.
	static int runItemOpcode(int opcode, ScriptDefinition script, boolean ignored, int sentinel)
	{
		// Each handled opcode returns 1 after pushing one value, except 4212, which pushes
		// nothing. Several branches throw when the sentinel equals 103556993. Any runtime failure,
		// such as a stack index out of range, leaves wrapped with the tag below.
		try {
			Item2 item;
			if (4200 == opcode) {
				if (sentinel == 103556993) {
					throw new IllegalStateException();
				}

				// Pops the item id from the int stack and pushes the definition's name onto the
				// string stack; the two stacks keep separate sizes.
				int item_id = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
				ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = TilePaint.loadObjectDefinition(item_id, -2127617268).name;
				return 1;
			}
			else if (4201 == opcode) {
				if (sentinel == 103556993) {
					throw new IllegalStateException();
				}

				// Pops two ints at once. The item id is at the new top and the action slot sits
				// just above it, so the id was pushed first.
				ScriptStack.intStackSize -= -2142649350;
				int item_id = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147];
				int flag = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1];
				item = TilePaint.loadObjectDefinition(item_id, -2087874339);
				// The slot is 1-based: 1 to 5 map to groundActions[0] to [4]. Example: slot 3
				// pushes groundActions[2]. Slot 0, slot 6 or a null entry falls through to the
				// empty string, so exactly one string is pushed in every case.
				if (flag >= 1 && flag <= 5) {
					if (sentinel == 103556993) {
						throw new IllegalStateException();
					}

					if (item.groundActions[flag - 1] != null) {
						if (sentinel == 103556993) {
							throw new IllegalStateException();
						}

						ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = item.groundActions[flag - 1];
						return 1;
					}
				}

				ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = "";
				return 1;
			}
			else if (4202 == opcode) {
				if (sentinel == 103556993) {
					throw new IllegalStateException();
				}

				// Same layout and fallback as 4201, but it reads the actions array; the 1-to-5
				// range check is split into two tests with the same effect.
				ScriptStack.intStackSize -= -2142649350;
				int item_id = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147];
				int flag = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1];
				item = TilePaint.loadObjectDefinition(item_id, -2111299417);
				if (flag >= 1) {
					if (sentinel == 103556993) {
						throw new IllegalStateException();
					}

					if (flag <= 5) {
						if (sentinel == 103556993) {
							throw new IllegalStateException();
						}

						if (item.actions[flag - 1] != null) {
							if (sentinel == 103556993) {
								throw new IllegalStateException();
							}

							ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = item.actions[flag - 1];
							return 1;
						}
					}
				}

				ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = "";
				return 1;
			}
			else if (4222 == opcode) {
				// Pops three ints in push order: item id, action slot, then sub-option index.
				ScriptStack.intStackSize -= 1080993271;
				int item_id = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147];
				int flag = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1];
				int optionIndex = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 2];
				item = TilePaint.loadObjectDefinition(item_id, -2104674308);
				String option = null;
				// Both indices are 1-based, and the option index is bounded by the length of that
				// slot's row. Example: slot 2 with subActions[1] of length 3 and index 3 reads
				// subActions[1][2]; index 0 or 4 leaves option null.
				if (flag >= 1) {
					if (sentinel == 103556993) {
						throw new IllegalStateException();
					}

					if (flag <= 5) {
						if (sentinel == 103556993) {
							throw new IllegalStateException();
						}

						if (item.actions[flag - 1] != null) {
							if (sentinel == 103556993) {
								throw new IllegalStateException();
							}

							if (item.subActions != null) {
								if (sentinel == 103556993) {
									throw new IllegalStateException();
								}

								if (item.subActions[flag - 1] != null) {
									if (sentinel == 103556993) {
										throw new IllegalStateException();
									}

									if (optionIndex >= 1) {
										if (sentinel == 103556993) {
											throw new IllegalStateException();
										}

										if (optionIndex <= item.subActions[flag - 1].length) {
											if (sentinel == 103556993) {
												throw new IllegalStateException();
											}

											option = item.subActions[flag - 1][optionIndex - 1];
										}
									}
								}
							}
						}
					}
				}

				Object[] stringStack = ScriptStack.stringStack;
				int index = (ScriptStack.stringStackSize += 255965491) * -486479365 - 1;
				String value = "";
				// A null option, from any failed check above, becomes the empty string, so one
				// string is always pushed.
				if (option != null) {
					if (sentinel == 103556993) {
						throw new IllegalStateException();
					}

					value = option;
				}

				stringStack[index] = value;
				return 1;
			}
			else {
				if (4203 == opcode) {
					if (sentinel == 103556993) {
						throw new IllegalStateException();
					}

					int item_id = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
					// Replaces the popped id with the definition's price word.
					ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = TilePaint.loadObjectDefinition(item_id, -2088388993).price * 1622718377;
					return 1;
				}

				if (4204 == opcode) {
					if (sentinel == 103556993) {
						throw new IllegalStateException();
					}

					int item_id = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
					int[] intStack = ScriptStack.intStack;
					int index = (ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1;
					int result = 0;
					// Pushes 1 only when the stackable word reads exactly 1; any other value
					// pushes 0.
					if (TilePaint.loadObjectDefinition(item_id, -2097544793).stackable * -309978589 == 1) {
						if (sentinel == 103556993) {
							throw new IllegalStateException();
						}

						result = 1;
					}

					intStack[index] = result;
					return 1;
				}

				if (4205 == opcode) {
					if (sentinel == 103556993) {
						throw new IllegalStateException();
					}

					int item_id = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
					item = TilePaint.loadObjectDefinition(item_id, -2128575911);
					// Pushes noteItemId only when noteLink reads -1 and noteItemId is
					// non-negative. Otherwise the popped id is pushed back unchanged, so the stack
					// size matches either way.
					if (-1 == item.noteLink * -1422682627) {
						if (sentinel == 103556993) {
							throw new IllegalStateException();
						}

						if (item.noteItemId * -1514200885 >= 0) {
							if (sentinel == 103556993) {
								throw new IllegalStateException();
							}

							ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = item.noteItemId * -1514200885;
							return 1;
						}
					}

					ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = item_id;
					return 1;
				}
				else if (4206 == opcode) {
					if (sentinel == 103556993) {
						throw new IllegalStateException();
					}

					int item_id = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
					item = TilePaint.loadObjectDefinition(item_id, -2093866255);
					// Like 4205, but noteLink must be non-negative instead of -1, with the same
					// fallback to the input id.
					if (item.noteLink * -1422682627 >= 0) {
						if (sentinel == 103556993) {
							throw new IllegalStateException();
						}

						if (item.noteItemId * -1514200885 >= 0) {
							if (sentinel == 103556993) {
								throw new IllegalStateException();
							}

							ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = item.noteItemId * -1514200885;
							return 1;
						}
					}

					ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = item_id;
					return 1;
				}
				else if (4207 == opcode) {
					if (sentinel == 103556993) {
						throw new IllegalStateException();
					}

					int item_id = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
					int[] intStack = ScriptStack.intStack;
					int index = (ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1;
					int result = 0;
					// The members boolean becomes 1 or 0 on the int stack.
					if (TilePaint.loadObjectDefinition(item_id, -2112805667).members) {
						if (sentinel == 103556993) {
							throw new IllegalStateException();
						}

						result = 1;
					}

					intStack[index] = result;
					return 1;
				}
				else if (4208 == opcode) {
					if (sentinel == 103556993) {
						throw new IllegalStateException();
					}

					int item_id = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
					item = TilePaint.loadObjectDefinition(item_id, -2099322608);
					// Same rule as 4205, applied to extraLink and extraItemId.
					if (802093423 * item.extraLink == -1) {
						if (sentinel == 103556993) {
							throw new IllegalStateException();
						}

						if (1059633187 * item.extraItemId >= 0) {
							ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = item.extraItemId * 1059633187;
							return 1;
						}
					}

					ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = item_id;
					return 1;
				}
				else if (4209 == opcode) {
					int item_id = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
					item = TilePaint.loadObjectDefinition(item_id, -2100963731);
					// Same rule as 4206, applied to extraLink and extraItemId; this branch checks
					// no sentinel before reading the stack.
					if (item.extraLink * 802093423 >= 0) {
						if (sentinel == 103556993) {
							throw new IllegalStateException();
						}

						if (1059633187 * item.extraItemId >= 0) {
							if (sentinel == 103556993) {
								throw new IllegalStateException();
							}

							ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = item.extraItemId * 1059633187;
							return 1;
						}
					}

					ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = item_id;
					return 1;
				}
				else if (4210 == opcode) {
					// Searches with the popped string and a flag that is true only for the int 1.
					// It then pushes the count GameObj.resultCount holds afterwards, which is the
					// same bound 4211 uses.
					Base37Codec2.searchItems((String) ScriptStack.stringStack[(ScriptStack.stringStackSize -= 255965491) * -486479365], 1 == ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147], 1464100876);
					ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = GameObj.resultCount * 1976217619;
					return 1;
				}
				else if (4211 == opcode) {
					if (sentinel == 103556993) {
						throw new IllegalStateException();
					}

					// Each call pushes the low 16 bits of the next entry and advances the cursor.
					// It pushes -1 once the cursor reaches the count, or when resultIds is null. Run
					// 4212 to start again from the first entry.
					if (null != GameObj.resultIds) {
						if (sentinel == 103556993) {
							throw new IllegalStateException();
						}

						if (GameObj.cursor * 1573431341 < GameObj.resultCount * 1976217619) {
							// Only the low 16 bits of an entry are pushed; example: an entry of
							// 0x00010005 pushes 5.
							ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = GameObj.resultIds[(GameObj.cursor += 897050533) * 1573431341 - 1] & 0xffff;
							return 1;
						}

						if (sentinel == 103556993) {
							throw new IllegalStateException();
						}
					}

					ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = -1;
					return 1;
				}
				else if (4212 == opcode) {
					if (sentinel == 103556993) {
						throw new IllegalStateException();
					}

					// Resets only the cursor; resultIds and resultCount are kept, so 4211 replays
					// the same results from the start.
					GameObj.cursor = 0;
					return 1;
				}
				else if (4213 == opcode) {
					if (sentinel == 103556993) {
						throw new IllegalStateException();
					}

					int override = TilePaint.loadObjectDefinition(ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147], -2120176781).findIndex(2063274484);
					// findIndex's -1 is pushed as is to mean not found. Any other index is pushed
					// plus one, so index 0 becomes 1.
					if (override == -1) {
						if (sentinel == 103556993) {
							throw new IllegalStateException();
						}

						ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = override;
					}
					else {
						ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = override + 1;
					}

					return 1;
				}
				else if (4214 == opcode) {
					if (sentinel == 103556993) {
						throw new IllegalStateException();
					}

					int item_id = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
					// 4214, 4215 and 4216 each replace the popped id with one slot word of the
					// definition: wearSlot, primaryHiddenSlot and secondaryHiddenSlot in turn.
					ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = TilePaint.loadObjectDefinition(item_id, -2108354127).wearSlot * 1057872141;
					return 1;
				}
				else if (4215 == opcode) {
					if (sentinel == 103556993) {
						throw new IllegalStateException();
					}

					int item_id = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
					ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = TilePaint.loadObjectDefinition(item_id, -2078050887).primaryHiddenSlot * 1011807771;
					return 1;
				}
				else if (4216 == opcode) {
					if (sentinel == 103556993) {
						throw new IllegalStateException();
					}

					int item_id = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
					ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = TilePaint.loadObjectDefinition(item_id, -2107603088).secondaryHiddenSlot * 521009573;
					return 1;
				}
				else if (4217 == opcode) {
					if (sentinel == 103556993) {
						throw new IllegalStateException();
					}

					item = TilePaint.loadObjectDefinition(ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147], -2111227167);
					// Replaces the popped id with the definition's weight word.
					ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = item.weight * 474800435;
					return 1;
				}
				else if (4218 == opcode) {
					if (sentinel == 103556993) {
						throw new IllegalStateException();
					}

					int item_id = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
					// Pops from the int stack but pushes onto the string stack, so the int stack
					// shrinks by one and the string stack grows by one.
					ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = TilePaint.loadObjectDefinition(item_id, -2080787753).description;
					return 1;
				}
				else {
					return 2;
				}
			}
		}
		catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "tv.bn()");
		}
	}

	/**
	 * Tests the passed flags, not any field, with the same 1, 8/32 and 128 mask as
	 * checkSelectedFlags but with no sentinel. Example: all three booleans false gives mask 32, so
	 * flags 32 returns true.
	 */
	public static boolean isVisible(WidgetFlags widgetFlags, int flags, boolean mouse, boolean touch, boolean keydown)
	{
		if (widgetFlags == null) {
			return widgetFlags.isVisible(mouse, mouse, mouse, flags);
		}

		int mask = 0;
		if (mouse) {
			mask |= 8;
		}
		else {
			mask |= 32;
		}

		if (touch) {
			mask |= 1;
		}

		if (keydown) {
			mask |= 128;
		}

		return (flags & mask) != 0;
	}

	/**
	 * Static, sentinel-free form of the 2, 16/64 and 256 test on the passed flags. Example: mouse
	 * and touch true, keydown false gives 16|2 = 18, so flags 2 returns true.
	 */
	public static boolean has6(WidgetFlags widgetFlags, int flags, boolean mouse, boolean touch, boolean keydown)
	{
		if (widgetFlags == null) {
			return widgetFlags.isReadOnly(mouse, mouse, mouse);
		}

		int mask = 0;
		if (mouse) {
			mask |= 16;
		}
		else {
			mask |= 64;
		}

		if (touch) {
			mask |= 2;
		}

		if (keydown) {
			mask |= 256;
		}

		return (flags & mask) != 0;
	}

	public static boolean isSelected(WidgetFlags widgetFlags, int flags, boolean mouse, boolean touch, boolean keydown)
	{
		if (widgetFlags == null) {
			return widgetFlags.hasSelectedFlag(flags, mouse, mouse, mouse);
		}

		int mask = 0;
		if (mouse) {
			mask |= 8;
		}
		else {
			mask |= 441962893;
		}

		if (touch) {
			mask |= 1;
		}

		if (keydown) {
			mask |= -1442681326;
		}

		return (flags & mask) != 0;
	}

	/**
	 * No instance field is read; the result depends only on the arguments.
	 */
	boolean hasDisabledFlag(int flags, boolean mouse, boolean touch, boolean keydown)
	{
		int mask = 0;
		if (mouse) {
			mask |= 16;
		}
		else {
			mask |= 64;
		}

		if (touch) {
			mask |= 2;
		}

		if (keydown) {
			mask |= -135783170;
		}

		return (flags & mask) != 0;
	}

	/**
	 * Same mask as the static isVisible (8 or 32 for mouse, 1 for touch, 128 for keydown), with no
	 * field or sentinel involved.
	 */
	boolean hasSelectedFlag(int flags, boolean mouse, boolean touch, boolean keydown)
	{
		int mask = 0;
		if (mouse) {
			mask |= 8;
		}
		else {
			mask |= 32;
		}

		if (touch) {
			mask |= 1;
		}

		if (keydown) {
			mask |= 128;
		}

		return (flags & mask) != 0;
	}
}
