/**
 * Groups static helpers with an instance comparator over PlayerPosition. parseTable turns a byte
 * array into a ScriptData: it reads a fixed header and switch tables near the end of the data,
 * then walks the opcode stream from the start until it reaches that header. indexOfValue does a
 * bounded linear search in a PackedArray, choosing a loop by the array's element type.
 * colorForDelta maps a signed difference to one of nine color tags. The comparator methods split
 * positions by whether worldId is zero, let ascending decide which side comes first, and hand all
 * other pairs to compareEntries. Runtime failures are rethrown through ExceptionWrapper.wrap with
 * a short method label.
 */
public class OrderComparator extends AbstractComparator {
    public static Archive2 sharedPool;
    static final int LEVEL_SEVEN = 7;
    static final int LEVEL_TWENTY_EIGHT = 28;
    static int instanceCount;
    /**
     * When true, a position with a zero worldId sorts after one with a nonzero worldId; when
     * false, it sorts before.
     */
    final boolean ascending;

    public OrderComparator(boolean ascending) {
        this.ascending = ascending;
    }

    /**
     * Layout read from the end: the last two bytes hold the trailer length, the 12 bytes before
     * the trailer form a header, and the switch tables fill the trailer. The instruction stream
     * runs from offset 0 up to that header.
     */
    static ScriptData parseTable(byte[] data, byte guard) {
        try {
            ScriptData script = new ScriptData();
            Buffer2 buffer = new Buffer2(data);
            // The trailer length is stored in the last two bytes of the data.
            buffer.position = (buffer.data.length - 2) * 1396955417;
            int trailerLength = buffer.readUnsignedShort(1671307992);
            // Example: 100 bytes with trailer length 20 gives codeEnd 66. The header is bytes 66
            // to 77, the switch tables are 78 to 97, and the length field is 98 to 99.
            int codeEnd = buffer.data.length - 2 - trailerLength - 12;
            buffer.position = codeEnd * 1396955417;
            // These 12 header bytes are one int instruction count followed by four unsigned shorts
            // for the argument and local counts.
            int instructionCount = Buffer2.readInt(buffer, 1687107415);
            script.intArgCount = buffer.readUnsignedShort(1695756030) * 303690603;
            script.stringArgCount = buffer.readUnsignedShort(-848192556) * -1839917605;
            script.intLocalCount = buffer.readUnsignedShort(-1020664776) * 1312668423;
            script.stringLocalCount = buffer.readUnsignedShort(2001662224) * -1966162743;
            // The switch-table count is a single byte that follows the header inside the trailer.
            int switchCount = Buffer2.readUnsignedByte(buffer, (byte) 64);
            int index;
            if (switchCount > 0) {
                if (guard != 8) {
                    throw new IllegalStateException();
                }
                script.switchTables = script.newSwitchTable(switchCount, (byte) 0);

                for (index = 0; index < switchCount; ++index) {
                    if (guard != 8) {
                        throw new IllegalStateException();
                    }

                    int entryCount = buffer.readUnsignedShort(-2082152779);
                    int capacity;
                    if (entryCount > 0) {
                        if (guard != 8) {
                            throw new IllegalStateException();
                        }

                        // Each table is sized to a power of two at or above its entry count. An
                        // empty table still gets capacity 1, so the table can be built.
                        capacity = Location.nextPowerOfTwo(entryCount, -2045936356);
                    } else {
                        capacity = 1;
                    }

                    ItemGroup table = new ItemGroup(capacity);

                    script.switchTables[index] = table;
                    // Each entry is a pair of ints: the first is the key and the second is the
                    // target, stored in an IntNode.
                    while (entryCount-- > 0) {
                        int key = Buffer2.readInt(buffer, 1687107415);
                        int target = Buffer2.readInt(buffer, 1687107415);
                        table.put(new IntNode(target), key);
                    }
                }
            }

            // The name string comes first in the stream, so the position must return to 0 after
            // the trailer has been read.
            buffer.position = 0;
            script.name = buffer.readNullableStringAlt((byte) -11);
            // The three arrays are indexed in parallel by instruction number and sized from the
            // header count, so the stream must not hold more instructions than that count.
            script.instructions = new int[instructionCount];
            script.intOperands = new int[instructionCount];
            script.stringOperands = new String[instructionCount];
            index = 0;

            // The loop stops once the read position reaches codeEnd, which is where the header
            // begins.
            while (buffer.position * -1275301079 < codeEnd) {
                if (guard != 8) {
                    throw new IllegalStateException();
                }

                int opcode = buffer.readUnsignedShort(207002516);
                // The operand width depends on the opcode. Opcode 3 reads a string. Opcodes 21,
                // 38, 39, 63 and any opcode above 99 read one unsigned byte. Every other opcode
                // reads a four-byte int.
                switch (opcode) {
                    case 3:
                        script.stringOperands[index] = buffer.readJStringAlt((byte) -7);
                        break;
                    case 21:
                    case 38:
                    case 39:
                    case 63:
                        script.intOperands[index] = Buffer2.readUnsignedByte(buffer, (byte) -4);
                        break;
                    default:
                        if (opcode > 99) {
                            script.intOperands[index] = Buffer2.readUnsignedByte(buffer, (byte) 61);
                        } else {
                            if (guard != 8) {
                                throw new IllegalStateException();
                            }

                            script.intOperands[index] = Buffer2.readInt(buffer, 1687107415);
                        }
                }

                script.instructions[index] = opcode;
                ++index;
            }

            return script;
        } catch (RuntimeException e) {
            // Any runtime failure, such as an index running past the data, is wrapped with this
            // method's label.
            throw ExceptionWrapper.wrap(e, "ek.ai(" + ')');
        }
    }

    /**
     * Returns the first index in the range [start, end) whose element equals value, or -1 if none
     * does. It also returns -1 when start is not below end after clamping.
     */
    public static int indexOfValue(PackedArray array, Object value, int start, int end, int guard) {
        try {
            IllegalStateException error;
            // A negative start is raised to 0.
            if (start < 0) {
                if (guard <= 2011232390) {
                    error = new IllegalStateException();
                    throw error;
                }

                start = 0;
            }

            // A negative end, or one past the array size, is replaced by the size. So -1 means
            // search to the end.
            if (end >= 0) {
                if (end > array.getSize((byte) -44)) {
                    if (guard <= 2011232390) {
                        throw new IllegalStateException();
                    }

                    end = array.getSize((byte) -114);
                }
            } else {
                end = array.getSize((byte) -114);
            }

            IllegalStateException failure;
            if (ValueType.INTEGER == array.type) {
                if (guard <= 2011232390) {
                    throw new IllegalStateException();
                }

                int[] ints = array.getIntData((byte) -44);
                // For int and long arrays, value is unboxed. A null value or a value of another
                // boxed type fails here and is wrapped in the catch.
                int target = (Integer) value;

                for (int index = start; index < end; ++index) {
                    if (target == ints[index]) {
                        if (guard <= 2011232390) {
                            throw new IllegalStateException();
                        }

                        return index;
                    }
                }

                return -1;
            } else if (array.type == ValueType.LONG) {
                if (guard <= 2011232390) {
                    throw new IllegalStateException();
                }

                long[] longs = array.longDataChecked(1680857664);
                long target = (Long) value;

                for (int index = start; index < end; ++index) {
                    if (guard <= 2011232390) {
                        failure = new IllegalStateException();
                        throw failure;
                    }

                    if (longs[index] == target) {
                        if (guard <= 2011232390) {
                            throw new IllegalStateException();
                        }

                        return index;
                    }
                }

                return -1;
            } else {
                // For other element types, a match is either the same reference or a non-null
                // element whose equals accepts value. A null value therefore matches only a null
                // element.
                Object[] objects = array.objectsChecked((short) 3204);

                for (; start < end; ++start) {
                    if (guard <= 2011232390) {
                        error = new IllegalStateException();
                        throw error;
                    }

                    if (objects[start] == value) {
                        return start;
                    }

                    if (guard <= 2011232390) {
                        failure = new IllegalStateException();
                        throw failure;
                    }

                    // Null elements are skipped before equals is called, so only value itself can
                    // ever be passed null.
                    if (objects[start] != null) {
                        if (guard <= 2011232390) {
                            throw new IllegalStateException();
                        }

                        if (objects[start].equals(value)) {
                            return start;
                        }
                    }
                }

                return -1;
            }
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "ek.aj(" + ')');
        }
    }

    /**
     * Picks a color tag from to minus from, using nine buckets. The bucket edges are -9, -6, -3,
     * 0, 3, 6 and 9, and zero has a bucket of its own.
     */
    final static String colorForDelta(int from, int to, int guard) {
        // Example: from 10 and to 3 give delta -7. That is not below -9 but is below -6, so the
        // second tag is chosen.
        int delta = to - from;
        try {
            if (delta < -9) {
                if (guard >= 1544162019) {
                    throw new IllegalStateException();
                } else {
                    return WorldMapArea2.formatColorTag(16711680, 128598371);
                }
            } else if (delta < -6) {
                if (guard >= 1544162019) {
                    throw new IllegalStateException();
                } else {
                    return WorldMapArea2.formatColorTag(16723968, 128598371);
                }
            } else if (delta < -3) {
                if (guard >= 1544162019) {
                    throw new IllegalStateException();
                } else {
                    return WorldMapArea2.formatColorTag(16740352, 128598371);
                }
            } else if (delta < 0) {
                if (guard >= 1544162019) {
                    throw new IllegalStateException();
                } else {
                    return WorldMapArea2.formatColorTag(16756736, 128598371);
                }
            } else if (delta > 9) {
                return WorldMapArea2.formatColorTag(65280, 128598371);
            } else if (delta > 6) {
                if (guard >= 1544162019) {
                    throw new IllegalStateException();
                } else {
                    return WorldMapArea2.formatColorTag(4259584, 128598371);
                }
            } else if (delta > 3) {
                if (guard >= 1544162019) {
                    throw new IllegalStateException();
                } else {
                    return WorldMapArea2.formatColorTag(8453888, 128598371);
                }
            } else if (delta > 0) {
                if (guard >= 1544162019) {
                    throw new IllegalStateException();
                } else {
                    return WorldMapArea2.formatColorTag(12648192, 128598371);
                }
            } else {
                // Reached only when delta is exactly zero, since every negative and positive value
                // has been taken by an earlier branch.
                return WorldMapArea2.formatColorTag(16776960, 128598371);
            }
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "ek.md(" + ')');
        }
    }

    /**
     * Static form of the comparison. Positions where exactly one side's worldId term is zero are
     * ordered at once, and all other pairs go to compareEntries on the given comparator.
     */
    public static int compareStatic(OrderComparator comparator, PlayerPosition first, PlayerPosition second) {
        if (comparator == null) {
            comparator.compareNodes(first, first);
        }

        if (first.worldId * 1955048750 == 0) {
            if (second.worldId * -654684761 != 0) {
                return !comparator.ascending ? -1 : 1;
            }
        } else if (second.worldId * -654684761 == 0) {
            return comparator.ascending ? -1 : 1;
        }

        return comparator.compareEntries(first, second, -1439622285);
    }

    public int compareForward(Object first, Object second) {
        // Delegates to compareSegments just as compareReverse and compare do, so all three return
        // the same result for the same pair.
        return this.compareSegments((PlayerPosition) first, (PlayerPosition) second, 978489925);
    }

    public int compareReverse(Object first, Object second) {
        return this.compareSegments((PlayerPosition) first, (PlayerPosition) second, -1759642778);
    }

    int compareNodes(PlayerPosition first, PlayerPosition second) {
        // Same decision tree as compareSegments, without the wrapping: first the zero-worldId
        // split, then compareEntries.
        return first.worldId * -654684761 == 0 ? (second.worldId * -562117465 != 0 ? (!this.ascending ? -1 : 1) : this.compareEntries(first, second, -1782403603)) : (second.worldId * -464643027 == 0 ? (this.ascending ? -1 : 1) : this.compareEntries(first, second, -1782403603));
    }

    /**
     * Both-zero and both-nonzero pairs fall through to compareEntries. Only a mixed pair is
     * decided here.
     */
    int compareSegments(PlayerPosition first, PlayerPosition second, int guard) {
        try {
            // Example: with ascending true, a first position with worldId 0 and a second with
            // worldId 5 gives 1, so the zero-world position sorts after the other.
            if (first.worldId * -654684761 == 0) {
                if (second.worldId * -654684761 != 0) {
                    if (guard >= 1276071245) {
                        throw new IllegalStateException();
                    }

                    return !this.ascending ? -1 : 1;
                }
            } else {
                if (guard >= 1276071245) {
                    throw new IllegalStateException();
                }

                if (second.worldId * -654684761 == 0) {
                    if (guard >= 1276071245) {
                        throw new IllegalStateException();
                    }

                    return this.ascending ? -1 : 1;
                }
            }

            return this.compareEntries(first, second, -1145058452);
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "ek.ap(" + ')');
        }
    }

    @Override
    public int compare(Object first, Object second) {
        try {
            return this.compareSegments((PlayerPosition) first, (PlayerPosition) second, 1269819791);
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "ek.compare(" + ')');
        }
    }
}
