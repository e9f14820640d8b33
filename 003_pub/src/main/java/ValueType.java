/**
 * Describes four value kinds, pairing each with a Java class and an ObjectCodec that reads and
 * writes values of that class. The list methods return the constants in the fixed order LONG,
 * STRING, ENTITY, INTEGER. The class lookups scan that array and return the first constant whose
 * class matches exactly. Reads delegate to the codec's readTyped, and the Measurable methods
 * report typeIndex. The class also holds a PackedArray insert helper and a dispatcher for widget
 * script opcodes.
 */
public class ValueType implements Measurable {

	static final int TYPE_ID_LIMIT = 14;

	static final int MIN_TYPE_ID = 11;

	static final int SENTINEL = -117;

	public final int typeId;

	public final int typeIndex;

	public final Class javaClass;

	public final ObjectCodec codec;

	public static final ValueType INTEGER = new ValueType(3, 0, Integer.class, new ArchiveHolder());

	public static final ValueType LONG = new ValueType(2, 1, Long.class, new LongCodec());

	public static final ValueType STRING = new ValueType(0, 2, String.class, new StringCodec());

	static final ValueType ENTITY = new ValueType(1, 5, PackedArray.class, new TypeCodec());

	ValueType(final int id, final int index, final Class javaClass, final ObjectCodec codec) {
		// Both ids are stored multiplied by constants. getWidth, getHeight and getScale multiply
		// typeIndex by a second constant instead of returning the field as stored.
		this.typeId = id * -1715499123;
		this.typeIndex = index * -874841991;
		this.javaClass = javaClass;
		this.codec = codec;
	}

	/**
	 * Inserts value at index, shifting later elements one place right. An index equal to the
	 * logical size (stored size times a constant) appends. runScript runs first, before any check,
	 * so it runs even when the insert then fails. Example: with a size of 3 and index 1, capacity
	 * is ensured for 4, elements 1 and 2 move to 2 and 3, value lands at 1, and the size grows by
	 * one.
	 */
	public static void insertElement(final PackedArray array, final int index, final Object value, final int guard) {
		try {
			OpcodeTypes.runScript(array, (byte) -113);
			if(index >= 0) {
				if(guard <= 2046781279) {
					throw new IllegalStateException();
				}
				if(index <= array.size * 935110769) {
					array.ensureCapacityChecked(array.size * 935110769 + 1, (short) 1402);
					if(index < array.size * 935110769) {
						if(guard <= 2046781279) {
							throw new IllegalStateException();
						}
						// shift the tail one slot to the right
						ArrayShifter.copy(array, index, array, index + 1, array.size * 935110769 - index, 1153716543);
					}
					PackedArray.setChecked(array, index, value, 928924774);
					array.size += 1090132113;
					return;
				}
				if(guard <= 2046781279) {
					throw new IllegalStateException();
				}
			}
			// Reached for a negative index or one past the size. This exception and the guard
			// exceptions are all wrapped with a location tag.
			throw new RuntimeException();
		} catch (final RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "ve.ae(" + ')');
		}
	}

	public static ValueType[] listValues() {
		return new ValueType[] {
			LONG, STRING, ENTITY, INTEGER};
	}

	public static ValueType[] listValuesAlt() {
		return new ValueType[] {
			LONG, STRING, ENTITY, INTEGER};
	}

	public static ValueType[] listValuesAlt2() {
		return new ValueType[] {
			LONG, STRING, ENTITY, INTEGER};
	}

	public static ValueType[] listValuesAlt3() {
		return new ValueType[] {
			LONG, STRING, ENTITY, INTEGER};
	}

	public static ValueType lookupByClass(final Class javaType) {
		final ValueType[] types = allValues(2140850079);

		// The classes are compared with ==, so only the exact class of a constant matches, and an
		// unmatched class returns null.
		for(ValueType type : types) {
			if(javaType == type.javaClass) {
				return type;
			}
		}

		return null;
	}

	public static ValueType[] allValues(final int flag) {
		try {
			return new ValueType[] {
				LONG, STRING, ENTITY, INTEGER};
		} catch (final RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "ve.ap(" + ')');
		}
	}

	public static ValueType findByClass(final Class javaType, final int flag) {
		try {
			final ValueType[] types = allValues(1767468630);

			for(ValueType type : types) {
				if(javaType == type.javaClass) {
					return type;
				}
			}

			return null;
		} catch (final RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "ve.an(" + ')');
		}
	}

	public static boolean isEnabled(final CurveSampler curve) {
		return curve.enabled;
	}

	/**
	 * Handles widget opcodes 2700 to 2709 except 2705, reading arguments from and writing results
	 * to ScriptStack at slots derived from the scaled intStackSize. It returns 1 after handling
	 * 2700 to 2707, returns what the delegated routines return for 2708 and 2709, and returns 2
	 * for any other opcode. A guard equal to the checked value throws on most branches.
	 */
	static final int runScriptOp(final int opcode, final ScriptData script, final boolean flag, final int guard) {
		try {
			if(opcode == 2700) {
				if(guard == 869405095) {
					throw new IllegalStateException();
				} else {
					final Widget widget = UserSettings.fontSprite.getWidget(ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147], (byte) 34);
					ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = widget.itemId * -876976075;
					return 1;
				}
			} else if(opcode == 2701) {
				if(guard == 869405095) {
					throw new IllegalStateException();
				} else {
					final Widget widget = UserSettings.fontSprite.getWidget(ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147], (byte) 13);
					// The quantity is reported only for a widget whose item id is not -1;
					// otherwise 0 is written, so callers see 0 in both cases.
					if(-1 != widget.itemId * -876976075) {
						if(guard == 869405095) {
							throw new IllegalStateException();
						}

						ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = widget.itemQuantity * -756517917;
					} else {
						ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = 0;
					}

					return 1;
				}
			} else if(opcode == 2702) {
				final int id = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
				// Writes 1 when the id is found in client.openWidgets and 0 otherwise.
				if((WidgetNodeImpl) CacheLookup.lookup(client.openWidgets, id) != null) {
					if(guard == 869405095) {
						throw new IllegalStateException();
					}

					ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = 1;
				} else {
					ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = 0;
				}

				return 1;
			} else if(2703 == opcode) {
				if(guard == 869405095) {
					throw new IllegalStateException();
				} else {
					// Three int arguments are read: a param id and a parent/child pair that
					// selects the widget.
					ScriptStack.intStackSize -= 1080993271;
					final int paramId = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147];
					final Widget widget = ConfigStore.getDefinitionChild(UserSettings.fontSprite, ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1], ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 2], (byte) 83);
					final TextDefinition definition = TaskScheduler.loadDefinition(paramId, (byte) 8);
					// The definition decides the result type. When isSouthChecked is true, the
					// string param goes on the string stack, with definition.text as its second
					// argument. Otherwise the int param goes on the int stack, with the scaled
					// size as its second argument.
					if(definition.isSouthChecked(-1493357906)) {
						if(guard == 869405095) {
							throw new IllegalStateException();
						}

						ScriptStack.stringStack[(AnimLoadThreadFactory.counter += 255965491) * -486479365 - 1] = widget.getStringParam(paramId, definition.text, -2015973166);
					} else {
						ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = widget.getIntParam(paramId, definition.size * 116433547, (byte) -5);
					}

					return 1;
				}
			} else if(2704 == opcode) {
				ScriptStack.intStackSize -= 1080993271;
				final Widget widget = ConfigStore.getDefinitionChild(UserSettings.fontSprite, ScriptStack.intStack[ScriptStack.intStackSize * -1023999147], ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1], (byte) 107);
				// The first two ints select the widget and the third is turned into an Object by
				// Kind2.resolveValue. One more read supplies the param id that setParam receives.
				final Object paramValue = Kind2.resolveValue(ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 2], 260374822);
				widget.setParam(ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147], paramValue, 414263398);
				return 1;
			} else if(opcode == 2706) {
				if(guard == 869405095) {
					throw new IllegalStateException();
				} else {
					ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = client.rootWidgetId * 905001027;
					return 1;
				}
			} else if(2707 == opcode) {
				final Widget widget = UserSettings.fontSprite.getWidget(ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147], (byte) -108);
				final int[] stack = ScriptStack.intStack;
				final int slot = (ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1;
				int result = 0;
				// Writes 1 only when the widget reports active and the guard check passes, and 0
				// otherwise.
				if(widget.isActive(1567175746)) {
					if(guard == 869405095) {
						throw new IllegalStateException();
					}
					result = 1;
				}
				stack[slot] = result;
				return 1;
			} else if(2708 == opcode) {
				if(guard == 869405095) {
					throw new IllegalStateException();
				} else {
					return SceneOps.executeStringOp(UserSettings.fontSprite.getWidget(ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147], (byte) -37), 1230215838);
				}
			} else {
				return opcode == 2709 ? BitReader.pushStringResult(UserSettings.fontSprite.getWidget(ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147], (byte) -93), 277847933) : 2;
			}
		} catch (final RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "ve.bl(" + ')');
		}
	}

	@Override
	public int getWidth() {
		return this.typeIndex * -1372458551;
	}

	@Override
	public int getHeight() {
		return this.typeIndex * -1372458551;
	}

	public Object readField(final Buffer2 buffer) {
		// The read variants differ only in the byte passed to readTyped. readValue also wraps
		// failures with a location tag.
		return this.codec.readTyped(buffer, (byte) 65);
	}

	public Object readValue(final Buffer2 buffer, final byte flag) {
		try {
			return this.codec.readTyped(buffer, (byte) -108);
		} catch (final RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "ve.ai(" + ')');
		}
	}

	public Object readFieldAlt(Buffer2 buffer) {
		return this.codec.readTyped(buffer, (byte) 79);
	}

	public Object readValueAlt(Buffer2 buffer) {
		return this.codec.readTyped(buffer, (byte) -55);
	}

	public Object readValueAlt2(Buffer2 buffer) {
		return this.codec.readTyped(buffer, (byte) 71);
	}

	@Override
	public int getScale(final byte flag) {
		try {
			return this.typeIndex * -1372458551;
		} catch (final RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "ve.aj(" + ')');
		}
	}
}
