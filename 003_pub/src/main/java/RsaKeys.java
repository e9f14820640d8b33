/*
 * Holds a fixed RSA public key (modulus and public exponent) and two static helpers.
 * updateSelection walks a list of FadeItem objects and adds those with both ids set to
 * MidiManager's activeItems, and also to its selection unless keepSelection is set. runEnumOp is a
 * script-opcode handler for enum lookups that pops its arguments from ScriptStack's int stack. It
 * pushes its result onto the int or string stack and returns 1 for the opcodes it handles and 2
 * for any other. The constructor throws, so only the static members are usable.
 */
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Iterator;

public class RsaKeys {
    static final int maxDepth = 19;
    static CacheGroup cacheHolder;
    static final BigInteger modulus;
    static final BigInteger publicExponent;
    public static final int one = 1;
    static final int two = 2;
    public static final int twentyTwo = 22;

    // RSA public key parameters
    static {
        // Both values are parsed from base-16 text once, at class initialisation, and are final
        // for the life of the program.
        modulus = new BigInteger("981d7e7e92f6676be104d3f7ff1b11e8f654534512f4d7b94ba6c5b7cfeffabf0eb2798e9b5437da5a50b73413491a8b47d5d3a091709d7aafba2caf0ba66760a54f654801ed2e3fcafaafb25db7cce7b96f30cc213555689026b523b1d1a27aa6d5ab4cbe1b1e7fe5c3b7b93006060c334db3c8aa2c5a85f83f3dd50b6a2ff9", 16);
        publicExponent = new BigInteger("10001", 16);
    }

    RsaKeys() throws Throwable {
        // Throwing here prevents instances from being created; the class is used only through its
        // static members.
        throw new Error();
    }

    // Adds the items of the list whose two ids are set; the selection is rebuilt unless keepSelection is set
    static void updateSelection(ArrayList items, boolean keepSelection, int guard) {
        try {
            // A guard at or below 57189158 makes the method return early or throw
            // IllegalStateException at several points, so callers must pass a larger value for the
            // loop to run.
            if (!keepSelection) {
                if (guard <= 57189158) {
                    return;
                }

                // Without keepSelection the selection is emptied first and refilled from the
                // matching items.
                MidiManager.selection.clear();
            }

            Iterator iterator = items.iterator();

            while (iterator.hasNext()) {
                if (guard <= 57189158) {
                    throw new IllegalStateException();
                }

                FadeItem item = (FadeItem) iterator.next();
                // Items whose scaled primaryId equals -1 are skipped entirely.
                if (-1 != item.primaryId * 1904445923) {
                    if (guard <= 57189158) {
                        return;
                    }

                    if (-1 != item.secondaryId * -1196301321) {
                        // With keepSelection the item only joins activeItems; otherwise it is
                        // added to both the selection and activeItems.
                        if (keepSelection) {
                            MidiManager.activeItems.add(item);
                            continue;
                        }

                        if (guard <= 57189158) {
                            throw new IllegalStateException();
                        }

                        MidiManager.selection.add(item);
                        MidiManager.activeItems.add(item);
                    } else if (guard <= 57189158) {
                        throw new IllegalStateException();
                    }
                }
            }
        } catch (RuntimeException e) {
            throw ExceptionWrapper.imp(e, "bp.au(" + ')');
        }
    }

    /**
     * Returns 1 after handling opcode 3400, 3408 or 3411, and 2 for any other opcode, leaving the
     * stacks untouched in that case. A guard other than 15 raises IllegalStateException on the
     * handled paths.
     */
    static int runEnumOp(int opcode, ScriptData script, boolean flag, byte guard) {
        Data notFound = null;
        int index = 0;

        try {
            if (opcode == 3400) {
                if (guard != 15) {
                    throw new IllegalStateException();
                }

                // The stack size is lowered so that the enum id and the key are read from the two
                // slots at the new top.
                ScriptStack.intStackSize -= -2142649350;
                int enumId = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147];
                int key = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1];
                Data data = WorldEntry.load(enumId, (byte) 0);
                char valueType = data.valueType;

                // Linear search over the enum's keys. For example, with keys {4, 7} and key 7 it
                // stops at index 1 and pushes stringValues[1]. With key 9 the loop runs past the
                // end, sets notFound, and the default string is pushed instead.
                while (true) {
                    if (index >= data.size * 1232725907) {
                        notFound = data;
                        break;
                    }

                    if (guard != 15) {
                        throw new IllegalStateException();
                    }

                    if (key == data.keys[index]) {
                        if (guard != 15) {
                            throw new IllegalStateException();
                        }

                        // Pushes the matching string by growing the string stack size and writing
                        // into the new top slot.
                        ScriptStack.stringStack[(ScriptState.stringStackSize += 255965491) * -486479365 - 1] = data.stringValues[index];
                        break;
                    }

                    ++index;
                }

                // the key was not present, so the default value is pushed
                if (notFound != null) {
                    if (guard != 15) {
                        throw new IllegalStateException();
                    }

                    ScriptStack.stringStack[(ScriptState.stringStackSize += 255965491) * -486479365 - 1] = notFound.defaultString;
                }

                return 1;
            } else if (opcode == 3408) {
                if (guard != 15) {
                    throw new IllegalStateException();
                }

                // Four values are read from the new top: the expected key type, the expected value
                // type, the enum id and the key to look up.
                ScriptStack.intStackSize -= 9668596;
                int keyType = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147];
                int valueType = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1];
                int enumId = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 2];
                int key = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 3];
                Data data = WorldEntry.load(enumId, (byte) 0);
                // The lookup runs only when both requested types match the enum's own types;
                // otherwise control falls through to the zero or null result below.
                if (keyType == data.keyType) {
                    if (guard != 15) {
                        throw new IllegalStateException();
                    }

                    if (data.valueType == valueType) {
                        while (true) {
                            if (index >= data.size * 1232725907) {
                                notFound = data;
                                break;
                            }

                            if (guard != 15) {
                                throw new IllegalStateException();
                            }

                            if (data.keys[index] != key) {
                                ++index;
                                continue;
                            }

                            if (guard != 15) {
                                throw new IllegalStateException();
                            }

                            // The requested value type selects the stack: 115 pushes onto the
                            // string stack and any other value pushes onto the int stack.
                            if (115 == valueType) {
                                if (guard != 15) {
                                    throw new IllegalStateException();
                                }

                                ScriptStack.stringStack[(ScriptState.stringStackSize += 255965491) * -486479365 - 1] = data.stringValues[index];
                            } else {
                                ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = data.intValues[index];
                            }

                            break;
                        }

                        if (notFound != null) {
                            if (guard != 15) {
                                throw new IllegalStateException();
                            }

                            if (115 == valueType) {
                                ScriptStack.stringStack[(ScriptState.stringStackSize += 255965491) * -486479365 - 1] = notFound.defaultString;
                            } else {
                                // For an int-valued enum, a missing key pushes the enum's default
                                // int rather than zero.
                                ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = notFound.defaultInt * -311000709;
                            }
                        }

                        return 1;
                    }

                    if (guard != 15) {
                        throw new IllegalStateException();
                    }
                }

                // the key or value types do not match the enum
                if (115 == valueType) {
                    if (guard != 15) {
                        throw new IllegalStateException();
                    }

                    ScriptStack.stringStack[(ScriptState.stringStackSize += 255965491) * -486479365 - 1] = Strings.nullValue;
                } else {
                    ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = 0;
                }

                return 1;
            } else if (opcode == 3411) {
                if (guard != 15) {
                    throw new IllegalStateException();
                }

                // Reads the enum id from the int stack, then pushes the enum's entryCount result
                // back onto the int stack.
                Data data = WorldEntry.load(ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147], (byte) 0);
                ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = data.entryCount(599549872);
                return 1;
            } else {
                // Any opcode other than the three above is left unhandled and reported by
                // returning 2.
                return 2;
            }
        } catch (RuntimeException e) {
            // Rethrows with a tag identifying this handler.
            throw ExceptionWrapper.imp(e, "bp.be(" + ')');
        }
    }
}
