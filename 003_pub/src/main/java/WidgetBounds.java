/**
 * Stores a widget's size and offset, multiplying each field by one constant on write and by a
 * paired constant on read, and formats them as text. The static executeScriptOpcode runs script
 * opcodes 8000 to 8029, which work on packed arrays. It pops operands from the shared
 * ScriptRuntime int stack and object stack, hands them to one helper per opcode and pushes any
 * result. It returns 1 for a handled opcode and 2 for any other. indexOfItem is a separate
 * reference search over a StringStore.
 */
public class WidgetBounds {
    static final float DEFAULT_SIZE = 200.0F;
    /**
     * The fields hold scaled values; formatBounds, formatBoundsAlt and toString multiply them back
     * before printing.
     */
    final int width;
    final int height;
    final int offsetX;
    final int offsetY;
    final int centerX;
    final int centerY;

    // Values are stored scaled by multipliers and unscaled on read.
    WidgetBounds(int w, int h, int offX, int offY) {
        width = -655116037 * w;
        height = -1659772267 * h;
        offsetX = offX * -892504499;
        offsetY = offY * 1767267079;
        // The centers come from half the raw size using integer division, so w = 7 gives 3 and w =
        // 8 gives 4, before scaling.
        centerX = w / 2 * 662128807;
        centerY = h / 2 * -27425345;
    }

    // Stack indices are kept scaled; each "-=" / "+=" on them pops or pushes entries.
    static int executeScriptOpcode(int opcode,
                                   ScriptData script,
                                   boolean unusedFlag,
                                   int flags
    ) {
        try {
            // valueHolder stays null; opcodes 8008 and 8009 use it as the element when no index is
            // found, and that null is then pushed as an empty string.
            Object valueHolder = null;

            // Opcode 8000 sorts. At feature level 5 or above it pops two objects and passes them
            // to SortHelper.sortPair; below that it pops one int naming a script array and sorts
            // the whole used part of that array.
            if (opcode == 8000) {
                if (((client.featureLevel * -1185870791)) >= 5) {
                    // This guard recurs in most branches: a flags value at or below -689584146
                    // throws IllegalStateException, and the outer catch then wraps it.
                    if (flags <= -689584146) {
                        throw new IllegalStateException();
                    }

                    // Lowering the counter pops two object entries; the first is read at the new
                    // top index and the second at index + 1, so they come out in push order.
                    StackCounter.counter -= 511930982;
                    SortHelper.sortPair(
                            (BufferPool.cast((ScriptRuntime.objectStack[StackCounter.counter * -486479365]), null, 1985635628)),
                            (PackedArray) ScriptRuntime.objectStack[(StackCounter.counter * -486479365) + 1],
                            -1071324675
                    );
                } else {
                    // Pops one int, the id of a script array; ScriptRuntime.arrays holds its data
                    // and arrayLengths its used length.
                    ScriptRuntime.intStackSize -= -1071324675;
                    int int0 = ScriptRuntime.intStack[ScriptRuntime.intStackSize * -1023999147];
                    int size = ScriptRuntime.arrayLengths[int0];
                    // order gets one slot per used element, and sortByKey receives the range 0 to
                    // size - 1; for size 0 that range is 0 to -1.
                    int[] order = new int[size];

                    ResamplingMixer.sortByKey(ScriptRuntime.arrays[int0],
                            order,
                            0,
                            size - 1,
                            1344331663);
                }

                return 1;
            } else if (opcode == 8001) {
                // Opcode 8001 sorts a range. At feature level 5 or above it pops two ints and one
                // packed array for Task.sortRange; below that it pops three ints, the first a
                // script array id.
                if (((client.featureLevel * -1185870791)) >= 5) {
                    ScriptRuntime.intStackSize -= -2142649350;
                    int sortOrder = ScriptRuntime.intStack[ScriptRuntime.intStackSize * -1023999147];
                    int pairCount = ScriptRuntime.intStack[(ScriptRuntime.intStackSize * -1023999147) + 1];
                    // The object pop is folded into the index expression: the counter is lowered
                    // first, and the scaled result then selects the slot just freed.
                    PackedArray source = BufferPool.cast((ScriptRuntime.objectStack[(StackCounter.counter -= 255965491) * -486479365]), null, 1985635628);
                    Task.sortRange(source, sortOrder, pairCount, -1542008390);
                } else {
                    ScriptRuntime.intStackSize -= 1080993271;

                    int int0 = ScriptRuntime.intStack[ScriptRuntime.intStackSize * -1023999147];
                    int pairValue = ScriptRuntime.intStack[((ScriptRuntime.intStackSize) * -1023999147) + 1];
                    int sortOrder = ScriptRuntime.intStack[((ScriptRuntime.intStackSize) * -1023999147) + 2];
                    int arrayLength = ScriptRuntime.arrayLengths[int0];

                    // An array of 0 or 1 used elements is already in order, so it returns without
                    // calling the sorter.
                    if (arrayLength <= 1) {
                        if (flags <= -689584146) {
                            throw new IllegalStateException();
                        }

                        return 1;
                    }

                    ArraySorter.sortRange(ScriptRuntime.arrays[int0],
                            arrayLength,
                            pairValue,
                            sortOrder);
                }
                return 1;
            } else if (8002 == opcode) {
                if (flags <= -689584146) {
                    throw new IllegalStateException();
                }

                // Opcode 8002 pushes 1 when the popped object is null and 0 otherwise.
                PackedArray packedArray = (PackedArray) ScriptRuntime.objectStack[(StackCounter.counter -= 255965491) * -486479365];
                // Subtracting this constant grows the int stack by one; the value goes into the
                // slot just below the new top, which is the slot just pushed.
                ScriptRuntime.intStack[(ScriptRuntime.intStackSize -= 1071324675) * -1023999147 - 1] = packedArray == null ? 1 : 0;

                return 1;
            } else if (8003 == opcode) {
                if (flags <= -689584146) {
                    throw new IllegalStateException();
                }

                // Opcode 8003 pushes the array's size, or 0 when the popped object is null.
                PackedArray packedArray = (PackedArray) ScriptRuntime.objectStack[(StackCounter.counter -= 255965491) * -486479365];
                ScriptRuntime.intStack[(ScriptRuntime.intStackSize -= 1071324675) * -1023999147 - 1] =
                        packedArray != null ? packedArray.getSize((byte) -65) : 0;

                return 1;
            } else if (8004 == opcode) {
                if (flags <= -689584146) {
                    throw new IllegalStateException();
                }

                // Opcode 8004 pops two packed arrays and pushes the int that StringOperand.compare
                // returns for them.
                StackCounter.counter -= 511930982;
                PackedArray first = (PackedArray) ScriptRuntime.objectStack[StackCounter.counter * -486479365];
                PackedArray second = (PackedArray) ScriptRuntime.objectStack[StackCounter.counter * -486479365 + 1];
                ScriptRuntime.intStack[(ScriptRuntime.intStackSize -= 1071324675) * -1023999147 - 1] = StringOperand.compare(first, second, -514255612);

                return 1;
            } else if (8005 == opcode) {
                if (flags <= -689584146) {
                    throw new IllegalStateException();
                }

                // Opcode 8005 pops three ints: two range bounds and a raw value that Kind2.toValue
                // converts to the element to look for.
                ScriptRuntime.intStackSize -= 1080993271;

                int int0 = ScriptRuntime.intStack[ScriptRuntime.intStackSize * -1023999147];
                int int1 = ScriptRuntime.intStack[ScriptRuntime.intStackSize * -1023999147 + 1];
                Object value = Kind2.toValue(ScriptRuntime.intStack[ScriptRuntime.intStackSize * -1023999147 + 2],
                        2036939580);
                PackedArray packedArray = (PackedArray) ScriptRuntime.objectStack[(StackCounter.counter -= 255965491) * -486479365];
                // A null array skips the search and pushes -1, the same value a failed search is
                // compared with in later opcodes.
                ScriptRuntime.intStack[(ScriptRuntime.intStackSize -= 1071324675) * -1023999147 - 1] = packedArray != null ? OrderComparator.indexOfValue(packedArray, value, int0, int1, 2068972439) : -1;

                return 1;
            } else if (8006 == opcode) {
                if (flags <= -689584146) {
                    throw new IllegalStateException();
                }

                // Opcode 8006 takes the same operands as 8005 but searches from the end with
                // Strings.lastIndexOfValue.
                ScriptRuntime.intStackSize -= 1080993271;

                int int0 = ScriptRuntime.intStack[ScriptRuntime.intStackSize * -1023999147];
                int int1 = ScriptRuntime.intStack[ScriptRuntime.intStackSize * -1023999147 + 1];
                Object value = Kind2.toValue(ScriptRuntime.intStack[ScriptRuntime.intStackSize * -1023999147 + 2],
                        1701800571);
                PackedArray packedArray = (PackedArray) ScriptRuntime.objectStack[(StackCounter.counter -= 255965491) * -486479365];
                ScriptRuntime.intStack[(ScriptRuntime.intStackSize -= 1071324675) * -1023999147 - 1] = packedArray != null ? Strings.lastIndexOfValue(packedArray, value, int0, int1, (byte) 1) : -1;

                return 1;
            } else if (8007 == opcode) {
                if (flags <= -689584146) {
                    throw new IllegalStateException();
                }

                // Opcode 8007 takes the same operands and pushes the number of matches in the
                // range, or 0 for a null array.
                ScriptRuntime.intStackSize -= 1080993271;

                int int0 = ScriptRuntime.intStack[ScriptRuntime.intStackSize * -1023999147];
                int int1 = ScriptRuntime.intStack[ScriptRuntime.intStackSize * -1023999147 + 1];
                Object value = Kind2.toValue(ScriptRuntime.intStack[ScriptRuntime.intStackSize * -1023999147 + 2],
                        -212544770);
                PackedArray packedArray = (PackedArray) ScriptRuntime.objectStack[(StackCounter.counter -= 255965491) * -486479365];
                ScriptRuntime.intStack[(ScriptRuntime.intStackSize -= 1071324675) * -1023999147 - 1] = packedArray != null ? TileGrid.countMatches(packedArray, value, int0, int1, 607543817) : 0;

                return 1;
            } else if (8008 == opcode) {
                if (flags <= -689584146) {
                    throw new IllegalStateException();
                }

                // Opcode 8008 pops one array and looks up the index chosen by
                // Transform.indexOfMin.
                PackedArray packedArray = BufferPool.cast((ScriptRuntime.objectStack[(StackCounter.counter -= 255965491) * -486479365]), null, 1985635628);
                int maxIndex = Transform.indexOfMin(packedArray, (byte) 1);

                // Int arrays push the element onto the int stack, or -1 for a negative index;
                // string arrays push onto the object stack; any other element type throws
                // IllegalStateException.
                if (packedArray.type == ValueType.INTEGER) {
                    if (flags <= -689584146) {
                        throw new IllegalStateException();
                    }

                    ScriptRuntime.intStack[(ScriptRuntime.intStackSize -= 1071324675) * -1023999147 - 1] = maxIndex >= 0 ? packedArray.getIntData((byte) -44)[maxIndex] : -1;
                } else {
                    if (packedArray.type != ValueType.STRING) {
                        throw new IllegalStateException();
                    }

                    if (flags <= -689584146) {
                        throw new IllegalStateException();
                    }

                    // A negative index selects valueHolder, which is null; the next line turns
                    // null into an empty string.
                    String string = (String) (maxIndex >= 0 ? packedArray.objectsChecked((short) 3204)[maxIndex] : valueHolder);

                    // Adding this constant pushes one object, and the string goes into the new top
                    // slot.
                    ScriptRuntime.objectStack[(StackCounter.counter += 255965491) * -486479365 - 1] = string != null ? string : "";
                }

                return 1;
            } else if (8009 == opcode) {
                if (flags <= -689584146) {
                    throw new IllegalStateException();
                }

                // Opcode 8009 works like 8008 but takes its index from
                // AbstractListHelper.indexOfLargest.
                PackedArray packedArray = BufferPool.cast((ScriptRuntime.objectStack[(StackCounter.counter -= 255965491) * -486479365]), null, 1985635628);
                int maxIndex = AbstractListHelper.indexOfLargest(packedArray, 1841229055);

                if (ValueType.INTEGER == packedArray.type) {
                    if (flags <= -689584146) {
                        throw new IllegalStateException();
                    }

                    ScriptRuntime.intStack[(ScriptRuntime.intStackSize -= 1071324675) * -1023999147 - 1] = maxIndex >= 0 ? packedArray.getIntData((byte) -62)[maxIndex] : -1;
                } else {
                    if (packedArray.type != ValueType.STRING) {
                        throw new IllegalStateException();
                    }

                    if (flags <= -689584146) {
                        throw new IllegalStateException();
                    }

                    String string = (String) (maxIndex >= 0 ? packedArray.objectsChecked((short) 3204)[maxIndex] : valueHolder);

                    ScriptRuntime.objectStack[(StackCounter.counter += 255965491) * -486479365 - 1] = string != null ? string : "";
                }

                return 1;
            } else if (8010 == opcode) {
                // Opcode 8010 has no flags guard. It pops two bounds and a raw value, then the
                // array, and fills that range with the converted value; nothing is pushed.
                ScriptRuntime.intStackSize -= 1080993271;

                int int0 = ScriptRuntime.intStack[ScriptRuntime.intStackSize * -1023999147];
                int int1 = ScriptRuntime.intStack[ScriptRuntime.intStackSize * -1023999147 + 1];
                Object src = Kind2.toValue(ScriptRuntime.intStack[ScriptRuntime.intStackSize * -1023999147 + 2], -21353857);
                PackedArray packedArray = BufferPool.cast((ScriptRuntime.objectStack[(StackCounter.counter -= 255965491) * -486479365]), null, 1985635628);
                ArrayFiller.fillRange(packedArray, src, int0, int1, (byte) -95);

                return 1;
            } else if (8011 == opcode) {
                if (flags <= -689584146) {
                    throw new IllegalStateException();
                }

                // Opcode 8011 pops three ints and one array and passes them to
                // AuthScheme.sortRange with a fixed 1 as the third argument; nothing is pushed.
                ScriptRuntime.intStackSize -= 1080993271;

                int int0 = ScriptRuntime.intStack[ScriptRuntime.intStackSize * -1023999147];
                int int1 = ScriptRuntime.intStack[ScriptRuntime.intStackSize * -1023999147 + 1];
                int int2 = ScriptRuntime.intStack[ScriptRuntime.intStackSize * -1023999147 + 2];
                PackedArray packedArray = BufferPool.cast((ScriptRuntime.objectStack[(StackCounter.counter -= 255965491) * -486479365]), null, 1985635628);
                AuthScheme.sortRange(packedArray, int0, 1, int1, int2, 1087577696);

                return 1;
            } else if (8012 == opcode) {
                if (flags <= -689584146) {
                    throw new IllegalStateException();
                }

                // Opcode 8012 pops one array and reverses it; nothing is pushed.
                PackedArray packedArray = BufferPool.cast((ScriptRuntime.objectStack[(StackCounter.counter -= 255965491) * -486479365]), null, 1985635628);
                SocketConnection.reverse(packedArray, (byte) 3);

                return 1;
            } else if (8013 == opcode) {
                if (flags <= -689584146) {
                    throw new IllegalStateException();
                }

                // Opcode 8013 pops one int, the rotation amount, then the array for
                // ArrayRotator.rotate.
                int int0 = ScriptRuntime.intStack[(ScriptRuntime.intStackSize -= -1071324675) * -1023999147];
                PackedArray packedArray = BufferPool.cast((ScriptRuntime.objectStack[(StackCounter.counter -= 255965491) * -486479365]), null, 1985635628);
                ArrayRotator.rotate(packedArray, int0, 1749663243);

                return 1;
            } else if (8014 == opcode) {
                if (flags <= -689584146) {
                    throw new IllegalStateException();
                }

                // Opcode 8014 pops two indices and one array, and swaps the two elements.
                ScriptRuntime.intStackSize -= -2142649350;

                int int0 = ScriptRuntime.intStack[ScriptRuntime.intStackSize * -1023999147];
                int int1 = ScriptRuntime.intStack[ScriptRuntime.intStackSize * -1023999147 + 1];
                PackedArray packedArray = BufferPool.cast((ScriptRuntime.objectStack[(StackCounter.counter -= 255965491) * -486479365]), null, 1985635628);
                CameraState.swap(packedArray, int0, int1, (byte) 79);

                return 1;
            } else if (8015 == opcode) {
                if (flags <= -689584146) {
                    throw new IllegalStateException();
                }

                // Opcode 8015 pops three ints for TradeRecord.copyRange and then two arrays.
                ScriptRuntime.intStackSize -= 1080993271;

                int int0 = ScriptRuntime.intStack[ScriptRuntime.intStackSize * -1023999147];
                int int1 = ScriptRuntime.intStack[ScriptRuntime.intStackSize * -1023999147 + 1];
                int int2 = ScriptRuntime.intStack[ScriptRuntime.intStackSize * -1023999147 + 2];
                StackCounter.counter -= 511930982;
                // The lower slot is the destination and the slot above it is the source, so a
                // script must push the destination array first.
                PackedArray destArray = BufferPool.cast((ScriptRuntime.objectStack[StackCounter.counter * -486479365]), null, 1985635628);
                PackedArray srcArray = BufferPool.cast((ScriptRuntime.objectStack[StackCounter.counter * -486479365 + 1]), null, 1985635628);
                TradeRecord.copyRange(destArray, srcArray, int0, int1, int2, (byte) -20);

                return 1;
            } else if (8016 == opcode) {
                if (flags <= -689584146) {
                    throw new IllegalStateException();
                }

                // Opcode 8016 pushes the array's sum from PathedEntity.sumStream, narrowed to int
                // by the cast.
                PackedArray packedArray = BufferPool.cast((ScriptRuntime.objectStack[(StackCounter.counter -= 255965491) * -486479365]), null, 1985635628);
                ScriptRuntime.intStack[(ScriptRuntime.intStackSize -= 1071324675) * -1023999147 - 1] = (int) PathedEntity.sumStream(packedArray, -1378414686);

                return 1;
            } else if (8017 == opcode) {
                if (flags <= -689584146) {
                    throw new IllegalStateException();
                }

                // Opcode 8017 pops one array and one int and pushes the index that
                // PathGrid.findIndex returns; the two stacks are separate, so the pop order
                // between them does not matter.
                PackedArray packedArray = BufferPool.cast((ScriptRuntime.objectStack[(StackCounter.counter -= 255965491) * -486479365]), null, 1985635628);
                int int0 = ScriptRuntime.intStack[(ScriptRuntime.intStackSize -= -1071324675) * -1023999147];
                ScriptRuntime.intStack[(ScriptRuntime.intStackSize -= 1071324675) * -1023999147 - 1] = PathGrid.findIndex(packedArray, int0, 1721632644);

                return 1;
            } else if (8018 == opcode) {
                // Opcode 8018 has no flags guard. It pops two strings, splits the first by the
                // second and pushes the result as one object, so the object stack shrinks by one
                // overall.
                StackCounter.counter -= 511930982;

                String result = (String) ScriptRuntime.objectStack[StackCounter.counter * -486479365];
                String string1 = (String) ScriptRuntime.objectStack[StackCounter.counter * -486479365 + 1];
                ScriptRuntime.objectStack[(StackCounter.counter += 255965491) * -486479365 - 1] = StringSplitter.split(result, string1, -1810322857);

                return 1;
            } else if (opcode == 8019) {
                if (flags <= -689584146) {
                    throw new IllegalStateException();
                }

                // Opcode 8019 pops an array and a separator string, and pushes the joined string.
                StackCounter.counter -= 511930982;
                PackedArray values = BufferPool.cast((ScriptRuntime.objectStack[StackCounter.counter * -486479365]), null, 1985635628);
                String string0 = (String) ScriptRuntime.objectStack[StackCounter.counter * -486479365 + 1];

                ScriptRuntime.objectStack[(StackCounter.counter += 255965491) * -486479365 - 1] = RestThreadFactory.join(values, string0, 818276252);

                return 1;
            } else if (opcode == 8020) {
                // Opcode 8020 pops two ints; the second is the definition id for
                // BodyBounds.getCachedDefinition.
                ScriptRuntime.intStackSize -= -2142649350;

                int parentId = ScriptRuntime.intStack[ScriptRuntime.intStackSize * -1023999147];
                BoundsDepth bounds = BodyBounds.getCachedDefinition(
                        ScriptRuntime.intStack[ScriptRuntime.intStackSize * -1023999147 + 1],
                        (byte) 0);

                // The first int must equal the definition's keyType; on a match the keys are
                // pushed as an object, otherwise a RuntimeException is thrown.
                if (parentId == bounds.keyType) {
                    ScriptRuntime.objectStack[(StackCounter.counter += 255965491) * -486479365 - 1] = (bounds.getKeys(-1741019282));
                } else {
                    if (flags <= -689584146) {
                        throw new IllegalStateException();
                    }

                    throw new RuntimeException();
                }

                return 1;
            } else if (8021 == opcode) {
                if (flags <= -689584146) {
                    throw new IllegalStateException();
                }

                // Opcode 8021 is the value-side twin of 8020: the first int must equal valueType,
                // and then BoundsDepth.getValues is pushed.
                ScriptRuntime.intStackSize -= -2142649350;

                int targetSize = ScriptRuntime.intStack[ScriptRuntime.intStackSize * -1023999147];
                BoundsDepth bounds = BodyBounds.getCachedDefinition(
                        ScriptRuntime.intStack[ScriptRuntime.intStackSize * -1023999147 + 1],
                        (byte) 0);

                if (bounds.valueType == targetSize) {
                    ScriptRuntime.objectStack[(StackCounter.counter += 255965491) * -486479365 - 1] = (BoundsDepth.getValues(bounds, -957403934));
                } else {
                    if (flags <= -689584146) {
                        throw new IllegalStateException();
                    }

                    throw new RuntimeException();
                }

                return 1;
            } else if (opcode == 8022) {
                if (flags <= -689584146) {
                    throw new IllegalStateException();
                }

                // Opcode 8022 creates a new packed array from three ints: a type code and two
                // lengths.
                ScriptRuntime.intStackSize -= 1080993271;

                int int0 = ScriptRuntime.intStack[ScriptRuntime.intStackSize * -1023999147];
                int int1 = ScriptRuntime.intStack[ScriptRuntime.intStackSize * -1023999147 + 1];
                int int2 = ScriptRuntime.intStack[ScriptRuntime.intStackSize * -1023999147 + 2];
                // The second length is raised to at least the first; for example, 10 and 4 become
                // 10 and 10.
                if (int2 < int1) {
                    if (flags <= -689584146) {
                        throw new IllegalStateException();
                    }

                    int2 = int1;
                }

                // Both lengths must lie in 0..5000, or a RuntimeException is thrown; the 5000 cap
                // applies only when flags is above the guard value.
                if (int1 < 0 || (flags > -689584146 && int1 > 5000) ||
                        int2 < 0 || (flags > -689584146 && int2 > 5000)) {
                    throw new RuntimeException();
                }

                // Code 115 makes a string array filled with "", codes 105 and 49 make an int array
                // filled with 0, and any other code makes an int array filled with -1.
                if (115 == int0) {
                    if (flags <= -689584146) {
                        throw new IllegalStateException();
                    }

                    // The constructor arguments are the element type, the fill value and then the
                    // two lengths.
                    ScriptRuntime.objectStack[(StackCounter.counter += 255965491) * -486479365 - 1] = new PackedArray(
                            ValueType.STRING,
                            "",
                            int1,
                            int2);
                } else {
                    if (int0 == 105 || int0 == 49) {
                        ScriptRuntime.objectStack[(StackCounter.counter += 255965491) * -486479365 - 1] = new PackedArray(
                                ValueType.INTEGER,
                                0,
                                int1,
                                int2);
                    } else {
                        if (flags <= -689584146) {
                            throw new IllegalStateException();
                        }

                        ScriptRuntime.objectStack[(StackCounter.counter += 255965491) * -486479365 - 1] = new PackedArray(
                                ValueType.INTEGER,
                                -1,
                                int1,
                                int2);
                    }
                }

                return 1;
            } else if (opcode == 8023) {
                if (flags <= -689584146) {
                    throw new IllegalStateException();
                }

                // Opcode 8023 pops a new length and an array.
                int index = ScriptRuntime.intStack[(ScriptRuntime.intStackSize -= -1071324675) * -1023999147];
                PackedArray packedArray = BufferPool.cast((ScriptRuntime.objectStack[(StackCounter.counter -= 255965491) * -486479365]), null, 1985635628);
                // Only lengths 0..5000 reach setLengthChecked; any other length throws a
                // RuntimeException.
                if (index >= 0 && (flags > -689584146 && index <= 5000)) {
                    packedArray.setLengthChecked(index, -306311565);

                    return 1;
                } else {
                    if (flags <= -689584146) {
                        throw new IllegalStateException();
                    }

                    throw new RuntimeException();
                }
            } else if (opcode == 8024) {
                if (flags <= -689584146) {
                    throw new IllegalStateException();
                }

                // Opcode 8024 pops a raw value and an array, and appends the converted value.
                Object value = Kind2.toValue(ScriptRuntime.intStack[(ScriptRuntime.intStackSize -= -1071324675) * -1023999147], 1032523676);
                PackedArray packedArray = BufferPool.cast((ScriptRuntime.objectStack[(StackCounter.counter -= 255965491) * -486479365]), null, 1985635628);
                // Inserting at the current size puts the value after the last element.
                ValueType.insertElement(packedArray, packedArray.getSize((byte) -87), value, 2074141572);

                return 1;
            } else if (8025 == opcode) {
                if (flags <= -689584146) {
                    throw new IllegalStateException();
                }

                // Opcode 8025 pops an index and a raw value, and inserts the converted value at
                // that index.
                ScriptRuntime.intStackSize -= -2142649350;

                int int0 = ScriptRuntime.intStack[ScriptRuntime.intStackSize * -1023999147];
                Object value = Kind2.toValue(ScriptRuntime.intStack[ScriptRuntime.intStackSize * -1023999147 + 1], 1865117662);
                PackedArray packedArray = BufferPool.cast((ScriptRuntime.objectStack[(StackCounter.counter -= 255965491) * -486479365]), null, 1985635628);
                ValueType.insertElement(packedArray, int0, value, 2146201950);

                return 1;
            } else if (8026 == opcode) {
                if (flags <= -689584146) {
                    throw new IllegalStateException();
                }

                int ind = ScriptRuntime.intStack[(ScriptRuntime.intStackSize -= -1071324675) * -1023999147];
                PackedArray packedArray = BufferPool.cast((ScriptRuntime.objectStack[(StackCounter.counter -= 255965491) * -486479365]), null, 1985635628);
                // Opcode 8026 removes the element at the popped index, and TextEditor.pushValue
                // pushes it back using the array's type to choose how.
                Object removed = ClientStateHelper.removeAtIndex(packedArray, ind, -499677898);
                TextEditor.pushValue(packedArray.type, removed, (byte) 98);

                return 1;
            } else if (8027 == opcode) {
                if (flags <= -689584146) {
                    throw new IllegalStateException();
                }

                // Opcode 8027 pops two arrays and inserts every element of the upper one at the
                // end of the lower one.
                StackCounter.counter -= 511930982;

                PackedArray destArray = BufferPool.cast((ScriptRuntime.objectStack[StackCounter.counter * -486479365]), null, 1985635628);
                PackedArray sourceArray = BufferPool.cast((ScriptRuntime.objectStack[StackCounter.counter * -486479365 + 1]), null, 1985635628);
                int end = destArray.getSize((byte) -110);
                LocRegistry.insertAll(destArray, sourceArray, end, 1694522883);

                return 1;
            } else if (opcode == 8028) {
                if (flags <= -689584146) {
                    throw new IllegalStateException();
                }

                // Opcode 8028 does the same insert as 8027 but at the popped index instead of at
                // the end.
                int int0 = ScriptRuntime.intStack[(ScriptRuntime.intStackSize -= -1071324675) * -1023999147];
                StackCounter.counter -= 511930982;
                PackedArray packedArray0 = BufferPool.cast((ScriptRuntime.objectStack[StackCounter.counter * -486479365]), null, 1985635628);
                PackedArray packedArray1 = BufferPool.cast((ScriptRuntime.objectStack[StackCounter.counter * -486479365 + 1]), null, 1985635628);
                LocRegistry.insertAll(packedArray0, packedArray1, int0, 1694522883);

                return 1;
            } else if (opcode == 8029) {
                if (flags <= -689584146) {
                    throw new IllegalStateException();
                }

                // Opcode 8029 pops two bounds and one array, and removes that range through
                // Priority.removeRange; nothing is pushed.
                ScriptRuntime.intStackSize -= -2142649350;

                int int0 = ScriptRuntime.intStack[ScriptRuntime.intStackSize * -1023999147];
                int int1 = ScriptRuntime.intStack[ScriptRuntime.intStackSize * -1023999147 + 1];
                PackedArray packedArray = BufferPool.cast((ScriptRuntime.objectStack[(StackCounter.counter -= 255965491) * -486479365]), null, 1985635628);
                Priority.removeRange(packedArray, int0, int1, -1023999147);

                return 1;
            }

            // Every handled opcode has returned by this point, so other opcodes leave both stacks
            // unchanged.
            return 2;
        } catch (RuntimeException exception) {
            // Runtime exceptions from any branch, including the guard throws, are rewrapped with a
            // fixed tag string.
            throw ExceptionWrapper.wrap(exception, "wn.ci(" + ')');
        }
    }

    /**
     * Scans the first size entries, with the scaled size field multiplied back before use. It
     * compares by reference with ==, so a distinct but equal Node2 does not match. It returns -1
     * when nothing matches, which includes a size of 0.
     */
    public static int indexOfItem(StringStore table, Node2 targetKey) {
        for (int i = 0; i < (table.size * 1334426563); ++i) {
            if (table.items[i] == targetKey) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Multiplies each field back before printing, so width 10, height 20 and offsets 3 and 4 print
     * as "10x20 (offset 3,4)"; formatBoundsAlt and toString build the same string.
     */
    public String formatBounds() {
        return String.format(
                "%dx%d (offset %d,%d)",
                width * 1802080819,
                height * 1856428221,
                offsetX * 1660990085,
                offsetY * 1776427703);
    }

    public String formatBoundsAlt() {
        return String.format(
                "%dx%d (offset %d,%d)",
                width * 1802080819,
                height * 1856428221,
                offsetX * 1660990085,
                offsetY * 1776427703);
    }

    @Override
    public String toString() {
        // Unlike the two format methods, toString sends a formatting failure through
        // ExceptionWrapper.
        try {
            return String.format(
                    "%dx%d (offset %d,%d)",
                    width * 1802080819,
                    height * 1856428221,
                    offsetX * 1660990085,
                    offsetY * 1776427703);
        } catch (RuntimeException exception) {
            throw ExceptionWrapper.wrap(exception, "wn.toString(" + ')');
        }
    }
}
