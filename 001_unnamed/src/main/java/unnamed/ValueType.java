/*
 * Describes four value kinds, Integer, Long, String and TypedArray, each pairing a Java class with
 * the Codec that reads and writes it. findByClass and resolveByClass map a runtime class to its
 * kind by scanning the array built by valuesChecked, and every decode method reads through
 * codec.readWithFlag. The class also holds insertElement, which grows a TypedArray and shifts its
 * tail to insert one element. executeOpcode serves script opcodes 2700 to 2709 except 2705,
 * reading operands from ScriptStack and writing results to its int or string stack.
 */
package unnamed;

public class ValueType implements Sized {

    static final int TYPE_FLAG_A = 14;
    static final int TYPE_FLAG_B = 11;
    static final int TYPE_FLAG_C = -117;
    public static final ValueType INTEGER_TYPE;
    public static final ValueType LONG_TYPE;
    public static final ValueType STRING_TYPE;
    static final ValueType COMPONENT_TYPE;
    /**
     * typeId and index are stored multiplied by constants; index is read back only through valueA,
     * valueC and valueAByte, which multiply it by another constant.
     */
    public final int typeId;
    public final int index;
    /**
     * Compared by identity, so only exactly Integer, Long, String or TypedArray finds a type;
     * subclasses and primitive classes such as int.class do not.
     */
    public final Class javaType;
    public final Codec codec;

    public static boolean isFlagSet(SampleMixer sampleMixer) {
        return sampleMixer.enabled;
    }

    /**
     * Each of the five values methods builds a new array per call, so a caller may change the
     * array without affecting later calls.
     */
    public static ValueType[] valuesOrdered() {
        return new ValueType[]{
                LONG_TYPE, STRING_TYPE, COMPONENT_TYPE, INTEGER_TYPE
        };
    }

    public static ValueType[] valuesCopy() {
        return new ValueType[]{
                LONG_TYPE, STRING_TYPE, COMPONENT_TYPE, INTEGER_TYPE
        };
    }

    public static ValueType[] valuesList() {
        return new ValueType[]{
                LONG_TYPE, STRING_TYPE, COMPONENT_TYPE, INTEGER_TYPE
        };
    }

    public static ValueType[] valuesArray() {
        return new ValueType[]{
                LONG_TYPE, STRING_TYPE, COMPONENT_TYPE, INTEGER_TYPE
        };
    }

    public static ValueType[] valuesChecked(int dummy) {
        try {
            return new ValueType[]{
                    LONG_TYPE, STRING_TYPE, COMPONENT_TYPE, INTEGER_TYPE
            };
        } catch (RuntimeException runtimeException) {
            throw ErrorWrapper.wrap(runtimeException, "ve.ap()");
        }
    }

    ValueType(int typeId, int i, Class javaType, Codec codec) {
        this.typeId = -1715499123 * typeId;
        this.index = -874841991 * i;
        this.javaType = javaType;
        this.codec = codec;
    }

    /**
     * Scans in array order and returns the first match: findByClass(String.class) matches the
     * second element and returns STRING_TYPE, while an unknown class falls through to null.
     */
    public static ValueType findByClass(Class javaType, int dummy) {
        try {
            ValueType[] types = ValueType.valuesChecked(1767468630);
            for (int i = 0; i < types.length; i++) {
                ValueType type3 = types[i];
                if (javaType == type3.javaType)
                    return type3;
            }

            return null;
        } catch (RuntimeException runtimeException) {
            throw ErrorWrapper.wrap(runtimeException, "ve.an()");
        }
    }

    /**
     * Same scan as findByClass, without the exception wrapping.
     */
    public static ValueType resolveByClass(Class type) {
        ValueType[] types = ValueType.valuesChecked(2140850079);
        for (int i = 0; i < types.length; i++) {
            ValueType type2 = types[i];
            if (type == type2.javaType)
                return type2;
        }
        return null;
    }

    /**
     * valueA, valueC and valueAByte return the same product; valueAByte ignores its byte.
     */
    @Override
    public int valueA() {
        return -1372458551 * index;
    }

    @Override
    public int valueC() {
        return -1372458551 * index;
    }

    @Override
    public int valueAByte(byte ignoredB) {
        try {
            return -1372458551 * index;
        } catch (RuntimeException runtimeException) {
            throw ErrorWrapper.wrap(runtimeException, "ve.aj()");
        }
    }

    /**
     * The five decode methods differ only in the byte they give readWithFlag; StringCodec and
     * ComponentCodec do not forward it, so for those kinds all five read alike.
     */
    public Object decodeValue(PacketBuffer2 buffer) {
        return codec.readWithFlag(buffer, (byte) 65);
    }

    public Object decodeBuffered(PacketBuffer2 buffer) {
        return codec.readWithFlag(buffer, (byte) 79);
    }

    public Object decodeWithFlag(PacketBuffer2 buffer, byte ignoredC) {
        try {
            return codec.readWithFlag(buffer, (byte) -108);
        } catch (RuntimeException runtimeException) {
            throw ErrorWrapper.wrap(runtimeException, "ve.ai()");
        }
    }

    public Object decodeStream(PacketBuffer2 buffer) {
        return codec.readWithFlag(buffer, (byte) -55);
    }

    public Object decodeRaw(PacketBuffer2 buffer) {
        return codec.readWithFlag(buffer, (byte) 71);
    }

    /**
     * Inserts into array at index by shifting later elements one slot right. Valid positions are 0
     * through size inclusive, and index equal to size appends without copying. Any other index
     * ends in a wrapped RuntimeException.
     */
    public static void insertElement(TypedArray array, int index, Object element, int dummy) {
        try {
            // dispatch runs before any check, so its effect takes place even when the index is
            // then rejected.
            TileTypes.dispatch(array, (byte) -113);

            if (index >= 0) {
                // For any non-negative index, a dummy at or below this bound throws here, before
                // the array is grown or changed.
                if (dummy <= 2046781279)
                    throw new IllegalStateException();

                // Example with three elements and index 1: the array is grown to hold four, the
                // two elements at 1 and 2 move to 2 and 3, and the new element is written at 1.
                if (index <= 935110769 * array.size) {
                    // Growing comes before the shift, so the copy into index + 1 has room for the
                    // last element.
                    array.growIfNeeded(935110769 * array.size + 1, (short) 1402);
                    if (index < 935110769 * array.size) {
                        if (dummy <= 2046781279)
                            throw new IllegalStateException();
                        ArrayOps.copyElements(array, index, array, index + 1, array.size * 935110769 - index);
                    }

                    TypedArray.assignChecked(array, index, element, 928924774);
                    // The size grows only after assignChecked returns, so a failure there leaves
                    // the count as it was.
                    array.size += 1090132113;
                    return;
                }

                if (dummy <= 2046781279)
                    throw new IllegalStateException();
            }

            throw new RuntimeException();
        } catch (RuntimeException runtimeException) {
            throw ErrorWrapper.wrap(runtimeException, "ve.ae()");
        }
    }

    // Returns 1 when the opcode was handled, 2 when it belongs elsewhere.
    static int executeOpcode(int opcode, ScriptDefinition script, boolean isClientScript, int dummy) {
        try {
            // A dummy equal to this value throws at entry in 2700, 2701, 2703, 2706 and 2708, and
            // in 2702 and 2707 only on the branch that pushes 1; 2704 and 2709 never test it.
            if (opcode == 2700) {
                if (dummy == 869405095)
                    throw new IllegalStateException();
                // The two changes to intStackSize are equal and opposite, so after the component
                // id is read and the result written, the depth ends where it started.
                ComponentDef component = UserSettings.fontSprite.getModel(ScriptStack.intStack[-1023999147 * (ScriptStack.intStackSize -= -1071324675)], (byte) 34);
                ScriptStack.intStack[-1023999147 * (ScriptStack.intStackSize -= 1071324675) - 1] = -876976075 * component.itemId;
                return 1;
            }

            if (opcode == 2701) {
                if (dummy == 869405095)
                    throw new IllegalStateException();

                ComponentDef component = UserSettings.fontSprite.getModel(ScriptStack.intStack[-1023999147 * (ScriptStack.intStackSize -= -1071324675)], (byte) 13);
                // When the stored itemId, scaled, equals -1, the result is 0 rather than the
                // quantity.
                if (-1 != component.itemId * -876976075) {
                    if (dummy == 869405095)
                        throw new IllegalStateException();
                    ScriptStack.intStack[-1023999147 * (ScriptStack.intStackSize -= 1071324675) - 1] = component.itemQuantity * -756517917;
                } else {
                    ScriptStack.intStack[-1023999147 * (ScriptStack.intStackSize -= 1071324675) - 1] = 0;
                }

                return 1;
            }

            if (opcode == 2702) {
                int componentId = ScriptStack.intStack[-1023999147 * (ScriptStack.intStackSize -= -1071324675)];
                WidgetNodeImpl componentCache = (WidgetNodeImpl) ChainedHashTable.findNodeIn(client.componentNodes, componentId);
                // Pushes 1 when the id has an entry in client.componentNodes, otherwise 0.
                if (null != componentCache) {
                    if (dummy == 869405095)
                        throw new IllegalStateException();
                    ScriptStack.intStack[-1023999147 * (ScriptStack.intStackSize -= 1071324675) - 1] = 1;
                } else {
                    ScriptStack.intStack[-1023999147 * (ScriptStack.intStackSize -= 1071324675) - 1] = 0;
                }

                return 1;
            }

            if (2703 == opcode) {
                if (dummy == 869405095)
                    throw new IllegalStateException();

                // One subtraction covers three operands, read at offsets 0, 1 and 2 from the new
                // depth: the definition id, then the two values that select the child component.
                ScriptStack.intStackSize -= 1080993271;
                int argument1 = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147];
                ComponentDef component = ModelStore.getChildModel(UserSettings.fontSprite, ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1], ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 2], (byte) 83);
                ObjectDefinition2 definition = TaskWorker.getDefinition(argument1, (byte) 8);

                // The definition's flag picks the stack: a string result computed with the
                // definition's name, or an int result computed with its scaled scale field.
                if (definition.checkFlag(-1493357906)) {
                    if (dummy == 869405095)
                        throw new IllegalStateException();
                    ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = component.getStringParam(argument1, definition.name, -2015973166);
                } else {
                    ScriptStack.intStack[-1023999147 * (ScriptStack.intStackSize -= 1071324675) - 1] = component.getIntParam(argument1, definition.scale * 116433547, (byte) -5);
                }

                return 1;
            }

            if (2704 == opcode) {
                // Three operands are read at offsets 0, 1 and 2. A fourth, popped after the child
                // and value lookups, becomes setParam's first argument, and nothing is pushed.
                ScriptStack.intStackSize -= 1080993271;
                ComponentDef component = ModelStore.getChildModel(UserSettings.fontSprite, ScriptStack.intStack[ScriptStack.intStackSize * -1023999147], ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1], (byte) 107);
                Object value = MenuAction2.lookupSceneObject(ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 2], 260374822);
                component.setParam(ScriptStack.intStack[-1023999147 * (ScriptStack.intStackSize -= -1071324675)], value, 414263398);
                return 1;
            }

            if (opcode == 2706) {
                if (dummy == 869405095)
                    throw new IllegalStateException();
                ScriptStack.intStack[-1023999147 * (ScriptStack.intStackSize -= 1071324675) - 1] = 905001027 * client.menuX;
                return 1;
            }

            if (2707 == opcode) {
                ComponentDef component = UserSettings.fontSprite.getModel(ScriptStack.intStack[-1023999147 * (ScriptStack.intStackSize -= -1071324675)], (byte) -108);
                int[] intStack = ScriptStack.intStack;
                // The slot is fixed before isActive is called, and the result, 1 for an active
                // component or 0 otherwise, is written there.
                int slot = -1023999147 * (ScriptStack.intStackSize -= 1071324675) - 1;
                int result = 0;
                if (component.isActive(1567175746)) {
                    if (dummy == 869405095)
                        throw new IllegalStateException();
                    result = 1;
                }
                intStack[slot] = result;
                return 1;
            }

            if (2708 == opcode) {
                if (dummy == 869405095)
                    throw new IllegalStateException();
                ComponentDef component = UserSettings.fontSprite.getModel(ScriptStack.intStack[-1023999147 * (ScriptStack.intStackSize -= -1071324675)], (byte) -37);
                // runStringOpcode's return value is returned unchanged as this method's result.
                return ScriptOpcodes.runStringOpcode(component, 1230215838);
            }

            if (opcode == 2709) {
                ComponentDef component = UserSettings.fontSprite.getModel(ScriptStack.intStack[-1023999147 * (ScriptStack.intStackSize -= -1071324675)], (byte) -93);
                return BitReader.runStringOp(component, 277847933);
            }

            // 2705 and every opcode outside 2700 to 2709 reach this line.
            return 2;
        } catch (RuntimeException runtimeException) {
            throw ErrorWrapper.wrap(runtimeException, "ve.bl()");
        }

    }

    static {
        // Type ids 0 to 3 are each used once, while the index values 0, 1, 2 and 5 are not
        // contiguous; valuesChecked orders the types by neither field.
        INTEGER_TYPE = new ValueType(3, 0, Integer.class, new IdValueCodec());
        LONG_TYPE = new ValueType(2, 1, Long.class, new LongCodec());
        STRING_TYPE = new ValueType(0, 2, String.class, new StringCodec());
        COMPONENT_TYPE = new ValueType(1, 5, TypedArray.class, new ComponentCodec());
    }

    /**
     * Constants.toKind's code (1 int, 2 string, 3 long, 0 none) for a column type, indexed by the
     * type ids the four constants carry (0 string, 1 component array, 2 long, 3 int; the ids
     * TextEditor.pushValueOfType switches on). The tree holds no wider table of column types.
     */
    static final int[] kindCodes = {2, 0, 3, 1};
}
