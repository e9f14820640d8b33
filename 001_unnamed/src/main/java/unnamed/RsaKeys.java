/*
 * Holds an RSA public exponent and modulus, plus two static routines. One moves tracks whose
 * scaled group and file ids are both not -1 from a list into MidiManager.queue, and also into
 * MidiManager.selected unless all is set. The other runs three script opcodes against entry tables
 * from WorldEntry.lookupCachedEntry. It pops operands from ScriptStack.intStack and pushes results
 * onto the int or string stack, sharing those stacks and their sizes with other script code. Both
 * routines rethrow runtime failures through ErrorWrapper.wrap.
 */
package unnamed;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Iterator;

public class RsaKeys {

    static final int ZZ_SHIFT = 19;
    public static final int PUBLIC_FLAG = 1;
    public static final int WINDOW_SIZE = 22;
    static final int LEVEL_TWO = 2;

    static CacheGroup keyHolder;
    /**
     * Hex 10001 is 65537, the usual RSA public exponent.
     */
    static final BigInteger RSA_EXPONENT = new BigInteger("10001", 16);
    /**
     * The modulus is given in hexadecimal and pairs with RSA_EXPONENT.
     */
    static final BigInteger RSA_MODULUS = new BigInteger(
            "981d7e7e92f6676be104d3f7ff1b11e8f654534512f4d7b94ba6c5b7cfeffabf0eb2798e9b5437da5a50b73413491a8b47d5d3a091709d7aafba2caf0ba66760a54f654801ed2e3fcafaafb25db7cce7b96f30cc213555689026b523b1d1a27aa6d5ab4cbe1b1e7fe5c3b7b93006060c334db3c8aa2c5a85f83f3dd50b6a2ff9", 16);

    /**
     * The constructor throws, so the class is used only through its static members.
     */
    RsaKeys() throws Throwable {
        throw new Error();
    }

    /**
     * When all is false, the selection set is cleared first and rebuilt from the list alongside
     * the queue. When all is true, the selection is left as it is and only the queue grows. A
     * guard at or below 57189158 makes the method return or throw early instead of filtering.
     */
    static void filterEntries(ArrayList list, boolean all, int guard) {
        try {
            if (!all) {
                if (guard <= 57189158) {
                    return;
                }
                MidiManager.selected.clear();
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "bp.au(" + ')');
        }
        try {
            Iterator iterator = list.iterator();
            TrackState track;
            while (iterator.hasNext()) {
                if (guard <= 57189158) {
                    throw new IllegalStateException();
                }
                track = (TrackState) iterator.next();
                // A track is skipped when either its scaled groupId or its scaled fileId equals
                // -1; for example, a track with a set groupId but fileId -1 reaches neither
                // collection.
                if (-1 != track.groupId * 1904445923) {
                    if (guard <= 57189158) {
                        return;
                    }
                    if (-1 == track.fileId * -1196301321) {
                        if (guard <= 57189158) {
                            throw new IllegalStateException();
                        }
                        continue;
                    }
                    if (!all) {
                        if (guard <= 57189158) {
                            throw new IllegalStateException();
                        }
                        MidiManager.selected.add(track);
                    }
                    MidiManager.queue.add(track);
                }
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "bp.au(" + ')');
        }
    }

    /**
     * Returns 1 after handling opcode 3400, 3408 or 3411, and 2 for any other opcode, leaving the
     * stacks untouched in that case. Each table is searched linearly, so a lookup costs time in
     * proportion to the entry size.
     */
    static int executeOp(int opcode, ScriptDefinition script, boolean flag, byte guard) {
        FrameAvailability found = null;
        int index = 0;
        FrameAvailability entry;
        try {
            if (opcode == 3400) {
                if (guard != 15) {
                    throw new IllegalStateException();
                }
                // Opcode 3400 pops two ints, a table id and the key to look for, from consecutive
                // slots after the size is lowered.
                ScriptStack.intStackSize -= -2142649350;
                int key = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147];
                int value = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1];
                entry = WorldEntry.lookupCachedEntry(key, (byte) 0);
                char ch = entry.valueType;
                // The first matching index wins, so with duplicate keys only the earliest string
                // is pushed. When nothing matches, found is set and the default string is pushed
                // instead, so one string is pushed either way.
                while (true) {
                    if (index < entry.size * 1232725907) {
                        if (guard != 15) {
                            throw new IllegalStateException();
                        }
                        if (value != entry.keys[index]) {
                            index++;
                        } else {
                            if (guard != 15) {
                                throw new IllegalStateException();
                            }
                            ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = entry.stringValues[index];
                            break;
                        }
                    } else {
                        found = entry;
                        break;
                    }
                }
                if (found != null) {
                    if (guard != 15) {
                        throw new IllegalStateException();
                    }
                    ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = found.defaultString;
                }
                return 1;
            } else if (opcode == 3408) {
                if (guard != 15) {
                    throw new IllegalStateException();
                }
                // Opcode 3408 pops four ints: the expected key type, the expected value type, the
                // table id and the key to look for.
                ScriptStack.intStackSize -= 9668596;
                int key = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147];
                int type = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1];
                int groupId = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 2];
                int target = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 3];
                entry = WorldEntry.lookupCachedEntry(groupId, (byte) 0);
                if (key == entry.keyType && guard != 15) {
                    throw new IllegalStateException();
                }
                // If either type differs from the table's, no search happens: type 115 pushes
                // Constants2.defaultText, and any other type pushes int 0.
                if (key != entry.keyType || entry.valueType != type) {
                    if (115 == type) {
                        if (guard != 15) {
                            throw new IllegalStateException();
                        }
                        ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = Constants2.defaultText;
                    } else {
                        ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = 0;
                    }
                    return 1;
                }
                while (true) {
                    if (index < entry.size * 1232725907) {
                        if (guard != 15) {
                            throw new IllegalStateException();
                        }
                        if (entry.keys[index] != target) {
                            index++;
                        } else {
                            if (guard != 15) {
                                throw new IllegalStateException();
                            }
                            // Type 115 selects the string stack and stringValues, and any other
                            // type puts intValues on the int stack. The miss case below follows
                            // the same split, using defaultString or defaultInt.
                            if (115 == type) {
                                if (guard != 15) {
                                    throw new IllegalStateException();
                                }
                                ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = entry.stringValues[index];
                            } else {
                                ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = entry.intValues[index];
                            }
                            break;
                        }
                    } else {
                        found = entry;
                        break;
                    }
                }
                if (found != null) {
                    if (guard != 15) {
                        throw new IllegalStateException();
                    }
                    if (115 == type) {
                        ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = found.defaultString;
                    } else {
                        ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = found.defaultInt * -311000709;
                    }
                }
                return 1;
            } else if (opcode == 3411) {
                if (guard != 15) {
                    throw new IllegalStateException();
                }
                // Opcode 3411 pops one table id and pushes that table's entryCount as an int.
                entry = WorldEntry.lookupCachedEntry(ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147], (byte) 0);
                ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = entry.entryCount(599549872);
                return 1;
            } else {
                return 2;
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "bp.be(" + ')');
        }
    }
}
