/*
 * Evaluates an InputPredicate against a stored mode and argument, and also holds static helpers
 * for string joining, filter gain interpolation, row lookup, and component queries that read a
 * ComponentDef and write the results onto the shared ScriptStack arrays. Every evaluation method
 * switches on the scaled stateCode and passes the scaled argValue to one of four predicate
 * methods. drive and evaluateGuarded wrap that call with acquire and release, which set and clear
 * the static activeFlag. executeOpcode and setActiveState read and write ScriptStack.intStack,
 * ScriptStack.stringStack and their size fields, so callers must keep those in step. joinStrings,
 * drive, evaluateGuarded, setActiveState and executeOpcode rethrow runtime failures through
 * ErrorWrapper.wrap with a short label.
 */
package unnamed;

public class ValueEvaluator {
    /**
     * MODE_IDLE through MODE_QUAD hold 0 to 4 and MODE_DEFAULT repeats 1. The evaluation switches
     * compare against the literals 1 to 4, which have the same values, rather than naming these
     * constants.
     */
    static final int MODE_IDLE = 0;
    static final int MODE_QUAD = 4;
    static final int MODE_PAIR = 2;
    static final int MODE_SINGLE = 1;
    static final int MODE_TRIPLE = 3;
    static final int MODE_DEFAULT = 1;
    /**
     * Read once per construction into initialFlag, so changing it affects only evaluators created
     * afterwards.
     */
    public static boolean defaultFlag;
    /**
     * Shared by every instance: acquire copies the calling instance's initialFlag into it and
     * release resets it to false. With several evaluators it reflects whichever one called acquire
     * or release most recently.
     */
    public static boolean activeFlag;
    /**
     * Snapshot of defaultFlag taken when the instance is created; acquire publishes it to
     * activeFlag.
     */
    public boolean initialFlag = defaultFlag;
    /**
     * Stored in scaled form; every reader multiplies it by 252360605 and compares the product with
     * 1 to 4.
     */
    int stateCode;
    /**
     * Also stored scaled; readers multiply it by 326721991 and hand that product to the predicate.
     */
    int argValue;

    /**
     * Both arguments are multiplied by fixed constants, and int overflow simply wraps. A mode of 0
     * gives stateCode 0, which reaches the default branch in every evaluation method and yields
     * false.
     */
    ValueEvaluator(int mode, int arg) {
        this.stateCode = mode * -1919908171;
        this.argValue = arg * -1650978825;
    }

    /**
     * Concatenates count elements of objects, starting at start, casting each to CharSequence and
     * writing "null" for null entries. A dummy of 94 throws IllegalStateException on the empty
     * path, the single-element path and the looping path.
     */
    public static String joinStrings(Object[] objects, int start, int count, byte dummy) {
        try {
            // With zero elements nothing is read from objects, so this path does not touch the
            // array at all.
            if (count == 0) {
                if (dummy == 94) {
                    throw new IllegalStateException();
                }
                return "";
            }
            // A single element skips the StringBuilder and returns its own toString, or "null" for
            // a null entry.
            if (1 == count) {
                if (dummy == 94) {
                    throw new IllegalStateException();
                }
                // An element that is not a CharSequence throws ClassCastException here, and the
                // catch below wraps it.
                CharSequence first = (CharSequence) objects[start];
                if (first == null) {
                    if (dummy == 94) {
                        throw new IllegalStateException();
                    }
                    return "null";
                }
                return first.toString();
            }

            // A negative count makes end smaller than start, so both loops are skipped and the
            // result is the empty string from an empty builder.
            int end = start + count;
            // The first pass sizes the builder exactly. For objects {"ab", null, "c"} with start 0
            // and count 3, totalLen is 2 + 4 + 1 = 7 and the result is "abnullc".
            int totalLen = 0;
            for (int i = start; i < end; i++) {
                if (dummy == 94) {
                    throw new IllegalStateException();
                }

                CharSequence item = (CharSequence) objects[i];
                if (item == null) {
                    if (dummy == 94) {
                        throw new IllegalStateException();
                    }
                    // Four is the length of "null", matching what the second pass appends for the
                    // same entry.
                    totalLen += 4;
                } else {
                    totalLen += item.length();
                }
            }

            StringBuilder sb = new StringBuilder(totalLen);
            for (int i = start; i < end; i++) {
                if (dummy == 94) {
                    throw new IllegalStateException();
                }

                CharSequence item = (CharSequence) objects[i];
                if (item == null) {
                    if (dummy == 94) {
                        throw new IllegalStateException();
                    }
                    sb.append("null");
                } else {
                    sb.append(item);
                }
            }
            return sb.toString();
        } catch (RuntimeException e) {
            // Any RuntimeException is rethrown as the result of ErrorWrapper.wrap with the label
            // "be.ap()". This includes a ClassCastException or an ArrayIndexOutOfBoundsException
            // caused by a bad start or count.
            throw ErrorWrapper.wrap(e, "be.ap()");
        }
    }

    /**
     * Static counterpart of evaluateGuarded, case for case, including the constants passed to each
     * predicate method. The order is acquire, then the null-predicate check, then a four-way
     * dispatch on the scaled stateCode, with release before each normal return.
     */
    public static boolean drive(ValueEvaluator evaluator, InputPredicate predicate, byte dummy) {
        if (evaluator == null) {
            return evaluator.evaluateGuarded(predicate, dummy);
        }

        // acquire runs before the try, so activeFlag is set even when the predicate is null;
        // release on each return path clears it again.
        evaluator.acquire(predicate);
        try {
            // A dummy of 3 or more turns a null predicate into IllegalStateException. Exceptions
            // leave through the catch without calling release, so activeFlag keeps the value
            // acquire gave it.
            if (predicate == null) {
                if (dummy >= 3) {
                    throw new IllegalStateException();
                }
                evaluator.release(predicate);
                return false;
            }

            // The nested inequality tests act as a switch on this product: 1 calls acceptRange, 2
            // acceptPair, 3 matchesCharCode and 4 acceptFlagCode. Any other product returns false
            // after release.
            int stateCode = evaluator.stateCode * 252360605;
            boolean result;
            if (stateCode != 1) {
                if (stateCode != 2) {
                    if (stateCode != 3) {
                        if (stateCode != 4) {
                            evaluator.release(predicate);
                            return false;
                        }

                        // Case 4 reduces the scaled argument to a boolean that is true only when
                        // the product is exactly 1. A true flag combined with a dummy of 3 or more
                        // throws before the predicate is called.
                        boolean argBool = 326721991 * evaluator.argValue == 1;
                        if (argBool && dummy >= 3) {
                            throw new IllegalStateException();
                        }

                        result = predicate.acceptFlagCode(argBool, -1328180320);
                    } else {
                        // The char cast keeps only the low 16 bits of the product. For example, a
                        // product of 65601 becomes char 65, 'A', and a product of -1 becomes
                        // 65535.
                        char charArg = (char) (evaluator.argValue * 326721991);
                        result = predicate.matchesCharCode(charArg, -1362136571);
                    }
                } else {
                    result = predicate.acceptPair(326721991 * evaluator.argValue, -918792953);
                }
            } else {
                result = predicate.acceptRange(326721991 * evaluator.argValue, 1360488450);
            }
            // Reached by cases 1 to 4 alike. A predicate that throws skips this line, and the
            // catch rethrows without releasing.
            evaluator.release(predicate);
            return result;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "be.ap()");
        }
    }

    /**
     * Unguarded evaluation: there is no acquire or release, no dummy check and no exception
     * wrapping, so activeFlag is untouched and predicate exceptions propagate as thrown. A null
     * predicate returns false.
     */
    boolean evaluate(InputPredicate predicate) {
        if (predicate == null)
            return false;
        // Cases 1 and 2 return directly, so the second switch only sees the remaining products.
        // Here acceptRange receives 1420529187 rather than the 1360488450 used by drive and
        // evaluateGuarded.
        switch (stateCode * 252360605) {
            case 1:
                return predicate.acceptRange(326721991 * argValue, 1420529187);
            case 2:
                return predicate.acceptPair(326721991 * argValue, -918792953);
        }
        boolean result;
        switch (stateCode * 252360605) {
            case 3:
                result = predicate.matchesCharCode((char) (326721991 * argValue), -1362136571);
                break;
            case 4:
                result = predicate.acceptFlagCode(argValue * 326721991 == 1, -1387118697);
                break;
            default:
                result = false;
        }
        return result;
    }

    /**
     * Instance form of drive, with the same order of acquire, null check, dispatch and release,
     * and the same constants passed to each predicate method. Exceptions are wrapped under
     * "be.ap()".
     */
    boolean evaluateGuarded(InputPredicate predicate, byte dummy) {
        this.acquire(predicate);
        boolean result;
        try {
            // A null predicate still goes through acquire and release. With a dummy of 3 or more
            // it throws first, and release is skipped.
            if (predicate == null) {
                if (dummy >= 3) {
                    throw new IllegalStateException();
                }
                this.release(predicate);
                return false;
            }
            // Two consecutive switches split the four modes. Each case releases before returning,
            // so activeFlag is false after any normal exit.
            switch (this.stateCode * 252360605) {
                case 1:
                    result = predicate.acceptRange(this.argValue * 326721991, 1360488450);
                    this.release(predicate);
                    return result;
                case 2:
                    result = predicate.acceptPair(this.argValue * 326721991, -918792953);
                    this.release(predicate);
                    return result;
            }
            // The local copy reads the same field again; nothing between the two switches changes
            // it.
            int stateCode = this.stateCode;
            switch (stateCode * 252360605) {
                case 3:
                    char charArg = (char) (this.argValue * 326721991);
                    result = predicate.matchesCharCode(charArg, -1362136571);
                    this.release(predicate);
                    return result;
                case 4:
                    // As in drive, only a product of exactly 1 maps to true. A true value with a
                    // dummy of 3 or more throws before the predicate sees it.
                    boolean argBool = this.argValue * 326721991 == 1;
                    if (argBool && dummy >= 3) {
                        throw new IllegalStateException();
                    }
                    result = predicate.acceptFlagCode(argBool, -1328180320);
                    this.release(predicate);
                    return result;
            }
            // Products other than 1 to 4, such as the 0 that comes from a mode of 0, end here with
            // release and false.
            this.release(predicate);
            return false;

        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "be.ap()");
        }
    }

    /**
     * evaluateCompact, evaluateWide, evaluateNarrow and evaluateSimple share one shape. A null
     * predicate gives false, a single switch on the scaled stateCode calls the predicate, and an
     * unmatched product leaves res false. None of them touches activeFlag, and they differ only in
     * the second argument passed to acceptRange and acceptFlagCode.
     */
    boolean evaluateCompact(InputPredicate predicate) {
        if (predicate == null)
            return false;

        int value;
        // Starting res at false lets an unmatched product fall out of the switch with no default
        // branch.
        boolean res = false;

        switch (stateCode * 252360605) {
            case 1:
                value = argValue * 326721991;
                res = predicate.acceptRange(value, 1272344227);
                break;
            case 2:
                value = argValue * 326721991;
                res = predicate.acceptPair(value, -918792953);
                break;
            case 3:
                // Same 16-bit truncation as in drive, so the predicate sees a char rather than the
                // full int.
                char c = (char) (326721991 * argValue);
                res = predicate.matchesCharCode(c, -1362136571);
                break;
            case 4:
                value = argValue * 326721991;
                // The flag is true only when the product equals 1; products of 2 or -1 both give
                // false.
                res = predicate.acceptFlagCode(value == 1, 1318785149);
                break;
        }
        return res;
    }

    /**
     * Same dispatch as evaluateCompact, except that acceptRange receives 1783380485 and
     * acceptFlagCode receives 582140119.
     */
    boolean evaluateWide(InputPredicate predicate) {
        if (predicate == null)
            return false;

        int value;
        boolean res = false;

        switch (stateCode * 252360605) {
            case 1:
                value = argValue * 326721991;
                res = predicate.acceptRange(value, 1783380485);
                break;
            case 2:
                value = argValue * 326721991;
                res = predicate.acceptPair(value, -918792953);
                break;
            case 3:
                char c = (char) (326721991 * argValue);
                res = predicate.matchesCharCode(c, -1362136571);
                break;
            case 4:
                value = argValue * 326721991;
                res = predicate.acceptFlagCode(value == 1, 582140119);
                break;
        }
        return res;
    }

    /**
     * Same dispatch as evaluateCompact, except that acceptRange receives 1672669627 and
     * acceptFlagCode receives 1116654181.
     */
    boolean evaluateNarrow(InputPredicate predicate) {
        if (predicate == null)
            return false;

        int value;
        boolean res = false;

        switch (stateCode * 252360605) {
            case 1:
                value = argValue * 326721991;
                res = predicate.acceptRange(value, 1672669627);
                break;
            case 2:
                value = argValue * 326721991;
                res = predicate.acceptPair(value, -918792953);
                break;
            case 3:
                char c = (char) (326721991 * argValue);
                res = predicate.matchesCharCode(c, -1362136571);
                break;
            case 4:
                value = argValue * 326721991;
                res = predicate.acceptFlagCode(value == 1, 1116654181);
                break;
        }
        return res;
    }

    /**
     * Same dispatch as evaluateCompact, except that acceptRange receives 1758031991 and
     * acceptFlagCode receives 90028627.
     */
    boolean evaluateSimple(InputPredicate predicate) {
        if (predicate == null)
            return false;

        int value;
        boolean res = false;

        switch (stateCode * 252360605) {
            case 1:
                value = argValue * 326721991;
                res = predicate.acceptRange(value, 1758031991);
                break;
            case 2:
                value = argValue * 326721991;
                res = predicate.acceptPair(value, -918792953);
                break;
            case 3:
                char c = (char) (326721991 * argValue);
                res = predicate.matchesCharCode(c, -1362136571);
                break;
            case 4:
                value = argValue * 326721991;
                res = predicate.acceptFlagCode(value == 1, 90028627);
                break;
        }
        return res;
    }

    /**
     * Linearly interpolates from gainTable[y1][0][y2] at t = 0 to gainTable[y1][1][y2] at t = 1,
     * multiplies the result by 0.00012207031f (1/8192) and converts it with
     * IirFilter.toAngularFrequencyScaled. t is not clamped, so values outside 0 to 1 extrapolate.
     */
    public static float interpolate(IirFilter filter, int y1, int y2, float t) {
        if(filter == null)
            return filter.interpolatedFrequency(y1,y1,t);

        // For example, entries of 100 and 300 with t = 0.25 give 100 + 0.25 * 200 = 150, which
        // becomes about 0.0183 after scaling. A y1 or y2 outside the table throws
        // ArrayIndexOutOfBoundsException, which is not wrapped here.
        float interpolation = filter.gainTable[y1][0][y2] + t * (filter.gainTable[y1][1][y2] - filter.gainTable[y1][0][y2]);
        return IirFilter.toAngularFrequencyScaled(interpolation*0.00012207031f);
    }



    /**
     * Returns null when rows.values is null instead of indexing into it. A null rows or an
     * out-of-range index throws, unwrapped.
     */
    public static Object[] getRow(RowConfig rows, int index){
        return rows.values == null ? null : rows.values[index];
    }

    /**
     * With a non-null comp, writes 1 to intStack and stores comp in LinePath.component when
     * byteFlag is true, or in HuffmanCoder.sharedCache otherwise. With a null comp it writes 0 and
     * neither static field changes. When comp is non-null, a sentinel of -2023669903 or lower
     * throws before anything is written.
     */
    static void setActiveState(ComponentDef comp, boolean byteFlag, int sentinel) {
        try {
            if (comp != null) {
                if (sentinel <= -2023669903) {
                    throw new IllegalStateException();
                }
                // The size field moves by a fixed step, and the scaled new size minus one selects
                // the slot written. executeOpcode uses the same expression for each int result, so
                // both methods must keep the same constants.
                ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = 1;
                if (byteFlag) {
                    if (sentinel <= -2023669903) {
                        return;
                    }
                    LinePath.component = comp;
                    return;
                }
                // Only one of the two static fields is set per call; the other keeps whatever it
                // held before.
                HuffmanCoder.sharedCache = comp;
                return;
            }
            // The null case writes the same slot position as the non-null case, so every call that
            // does not throw leaves exactly one int result.
            ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = 0;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "be.ag()");
        }
    }

    // Component query opcodes 2600-2634: returns 1 when the opcode was handled, 2 otherwise.
    static int executeOpcode(int opcode, ScriptDefinition scriptDefinition, boolean byteFlag, int sentinel) {
        // Before the opcode is examined, the size moves in the opposite direction to the writes
        // below, and the slot at the new scaled size is read as the key passed to
        // UserSettings.fontSprite.getModel. This happens even for opcodes that end in return 2,
        // and a null component throws NullPointerException in whichever branch dereferences it.
        try {
            ComponentDef comp = UserSettings.fontSprite.getModel(ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147], (byte) -124);
            // str is assigned "" only in the branch covering 2619 to 2634, where it is the empty
            // result used when no text editor exists.
            String str;
            // Most branches first throw IllegalStateException when sentinel is -1271223950 or
            // higher. Branches 2608, 2612 and 2619 never make that check, and 2618 and 2631 make
            // it only once a model cache or editor is found.
            if (opcode == 2600) {
                if (sentinel >= -1271223950) {
                    throw new IllegalStateException();
                }
                // Each int-producing branch writes through the same expression as setActiveState:
                // the size moves by a fixed step, and the slot below the scaled size receives the
                // component field multiplied by its own constant.
                ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = 127427793 * comp.scrollX;
                return 1;
            } else if (2601 == opcode) {
                if (sentinel >= -1271223950) {
                    throw new IllegalStateException();
                }
                ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = 178093445 * comp.scrollY;
                return 1;
            } else if (2602 == opcode) {
                if (sentinel >= -1271223950) {
                    throw new IllegalStateException();
                }
                // String results go to stringStack, whose size field has its own step and scale,
                // separate from intStack.
                ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = comp.text;
                return 1;
            } else if (2603 == opcode) {
                if (sentinel >= -1271223950) {
                    throw new IllegalStateException();
                }
                ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = -870665995 * comp.scrollWidth;
                return 1;
            } else if (2604 == opcode) {
                if (sentinel >= -1271223950) {
                    throw new IllegalStateException();
                }
                ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = 944072121 * comp.scrollHeight;
                return 1;
            } else if (2605 == opcode) {
                if (sentinel >= -1271223950) {
                    throw new IllegalStateException();
                }
                ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = 1140657255 * comp.modelZoom;
                return 1;
            } else if (opcode == 2606) {
                if (sentinel >= -1271223950) {
                    throw new IllegalStateException();
                }
                ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = 633337365 * comp.modelAngleX;
                return 1;
            } else if (2607 == opcode) {
                if (sentinel >= -1271223950) {
                    throw new IllegalStateException();
                }
                ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = -334271589 * comp.modelAngleZ;
                return 1;
            } else if (opcode == 2608) {
                ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = 1024831575 * comp.modelAngleY;
                return 1;
            } else if (2609 == opcode) {
                if (sentinel >= -1271223950) {
                    throw new IllegalStateException();
                }
                ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = 505347959 * comp.transparencyTop;
                return 1;
            } else if (opcode == 2610) {
                if (sentinel >= -1271223950) {
                    throw new IllegalStateException();
                }
                ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = -1269649303 * comp.transparencyBot;
                return 1;
            } else if (opcode == 2611) {
                if (sentinel >= -1271223950) {
                    throw new IllegalStateException();
                }
                ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = -669158221 * comp.color;
                return 1;
            } else if (opcode == 2612) {
                ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = -685908593 * comp.activeColor;
                return 1;
            } else if (2613 == opcode) {
                if (sentinel >= -1271223950) {
                    throw new IllegalStateException();
                }
                // fillMode is dereferenced directly, so a null fillMode throws
                // NullPointerException, which is wrapped as "be.bx()".
                ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = comp.fillMode.valueAByte((byte) 122);
                return 1;
            } else {
                int res;
                if (opcode == 2614) {
                    if (sentinel >= -1271223950) {
                        throw new IllegalStateException();
                    }
                    // The boolean is written as 1 or 0.
                    ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = comp.modelTransparency ? 1 : 0;
                    return 1;
                } else if (2617 == opcode) {
                    if (sentinel >= -1271223950) {
                        throw new IllegalStateException();
                    }
                    // A null model cache yields 0 rather than an exception. The slot is claimed
                    // before the null test, so exactly one int is written either way.
                    ModelCache2 modelCache = comp.getModelCache(601897400);
                    int[] intStack = ScriptStack.intStack;
                    int intStackOffset = (ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1;
                    if (modelCache != null) {
                        if (sentinel >= -1271223950) {
                            throw new IllegalStateException();
                        }
                        res = 168218257 * modelCache.sizeX;
                    } else {
                        res = 0;
                    }
                    intStack[intStackOffset] = res;
                    return 1;
                }
                if (opcode == 2618) {
                    // Unlike 2617, this branch applies the sentinel check only when a model cache
                    // exists.
                    ModelCache2 modelCache = comp.getModelCache(1757165051);
                    int[] intStack = ScriptStack.intStack;
                    int intStackOffset = (ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1;
                    if (modelCache != null) {
                        if (sentinel >= -1271223950) {
                            throw new IllegalStateException();
                        }
                        res = -1420984831 * modelCache.sizeY;
                    } else {
                        res = 0;
                    }
                    intStack[intStackOffset] = res;
                    return 1;
                } else {
                    // Shared empty-string fallback for the text branches 2619 and 2626.
                    str = "";
                    if (2619 == opcode) {
                        TextEditor editor = ComponentDef.getTextEditor(comp, -434561526);
                        // With no editor the empty string is written; otherwise the editor's text
                        // goes through getText and textChecked before being written.
                        ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = editor == null ? str : editor.getText(-720542484).textChecked(-2133423365);
                        return 1;
                    } else if (opcode == 2620) {
                        if (sentinel >= -1271223950) {
                            throw new IllegalStateException();
                        }
                        ModelCache2 modelCache = comp.getModelCache(1742886574);
                        int[] intStack = ScriptStack.intStack;
                        int intStackOffset = (ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1;
                        if (modelCache != null) {
                            if (sentinel >= -1271223950) {
                                throw new IllegalStateException();
                            }
                            res = -2064503183 * modelCache.sizeZ;
                        } else {
                            res = 0;
                        }
                        intStack[intStackOffset] = res;
                        return 1;
                    } else if (opcode == 2621) {
                        if (sentinel >= -1271223950) {
                            throw new IllegalStateException();
                        }
                        // Editor branches 2621 to 2632 follow one pattern: fetch the editor, claim
                        // the slot, then write the editor's value, or 0 when
                        // ComponentDef.getTextEditor returns null.
                        TextEditor editor = ComponentDef.getTextEditor(comp, 1851889203);
                        int[] intStack = ScriptStack.intStack;
                        int intStackOffset = (ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1;
                        if (editor != null) {
                            if (sentinel >= -1271223950) {
                                throw new IllegalStateException();
                            }
                            res = editor.getScrollYChecked((byte) -14);
                        } else {
                            res = 0;
                        }
                        intStack[intStackOffset] = res;
                        return 1;
                    } else if (opcode == 2622) {
                        if (sentinel >= -1271223950) {
                            throw new IllegalStateException();
                        }
                        TextEditor editor = ComponentDef.getTextEditor(comp, 696474216);
                        int[] intStack = ScriptStack.intStack;
                        int intStackOffset = (ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1;
                        if (editor != null) {
                            if (sentinel >= -1271223950) {
                                throw new IllegalStateException();
                            }
                            res = editor.getLineCountChecked((byte) -66);
                        } else {
                            res = 0;
                        }
                        intStack[intStackOffset] = res;
                        return 1;
                    } else if (opcode == 2623) {
                        if (sentinel >= -1271223950) {
                            throw new IllegalStateException();
                        }
                        TextEditor editor = ComponentDef.getTextEditor(comp, 823279178);
                        int[] intStack = ScriptStack.intStack;
                        int intStackOffset = (ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1;
                        if (editor != null) {
                            if (sentinel >= -1271223950) {
                                throw new IllegalStateException();
                            }
                            res = editor.getSelectionCountChecked(1936318916);
                        } else {
                            res = 0;
                        }
                        intStack[intStackOffset] = res;
                        return 1;
                    } else if (2624 == opcode) {
                        if (sentinel >= -1271223950) {
                            throw new IllegalStateException();
                        }
                        TextEditor editor = ComponentDef.getTextEditor(comp, 931338055);
                        int[] intStack = ScriptStack.intStack;
                        int intStackOffset = (ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1;
                        res = 0;
                        // The short-circuit && keeps isFocusedChecked from running on a null
                        // editor. The result is 1 only when an editor exists and reports focus.
                        if (editor != null && editor.isFocusedChecked(1250526920)) {
                            if (sentinel >= -1271223950) {
                                throw new IllegalStateException();
                            }
                            res = 1;
                        }
                        intStack[intStackOffset] = res;
                        return 1;
                    } else if (opcode == 2625) {
                        if (sentinel >= -1271223950) {
                            throw new IllegalStateException();
                        }
                        TextEditor editor = ComponentDef.getTextEditor(comp, 1544994871);
                        int[] intStack = ScriptStack.intStack;
                        int intStackOffset = (ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1;
                        res = 0;
                        // Same 1-or-0 encoding as 2624, taken from TextEditor.isReadyStatic.
                        if (editor != null && TextEditor.isReadyStatic(editor, -549852146))
                        {
                            if (sentinel >= -1271223950) {
                                throw new IllegalStateException();
                            }
                            res = 1;
                        }
                        intStack[intStackOffset] = res;
                        return 1;
                    } else if (opcode == 2626) {
                        if (sentinel >= -1271223950) {
                            throw new IllegalStateException();
                        }
                        TextEditor editor = ComponentDef.getTextEditor(comp, 1668782931);
                        // No editor gives the empty string; otherwise the text of the selection
                        // range is written.
                        ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = editor == null ? str : editor.getSelectionRange(-265655701).getText(-2135703635);
                        return 1;
                    } else if (opcode == 2627) {
                        if (sentinel >= -1271223950) {
                            throw new IllegalStateException();
                        }
                        TextEditor editor = ComponentDef.getTextEditor(comp, -156832583);
                        // Both values default to 0, so a missing editor yields two zeros.
                        int anchor, caret;
                        anchor = 0;
                        caret = 0;
                        if (editor != null) {
                            if (sentinel >= -1271223950) {
                                throw new IllegalStateException();
                            }
                            anchor = TextEditor.getCaretXStatic(editor, (short) 1139);
                        }
                        if (editor != null) {
                            if (sentinel >= -1271223950) {
                                throw new IllegalStateException();
                            }
                            caret = editor.getCaretYChecked(2127553582);
                        }
                        // Two slots are written, the smaller value first and the larger second, so
                        // the pair comes out ordered whatever the editor returns. For example, 7
                        // and 3 write 3 and then 7.
                        ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = Math.min(anchor, caret);
                        ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = Math.max(anchor, caret);
                        return 1;
                    } else if (2628 == opcode) {
                        if (sentinel >= -1271223950) {
                            throw new IllegalStateException();
                        }
                        TextEditor editor = ComponentDef.getTextEditor(comp, 1352731959);
                        int[] intStack = ScriptStack.intStack;
                        int intStackOffset = (ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1;
                        if (editor != null) {
                            if (sentinel >= -1271223950) {
                                throw new IllegalStateException();
                            }
                            res = editor.getCaretYChecked(2062895444);
                        } else {
                            res = 0;
                        }
                        intStack[intStackOffset] = res;
                        return 1;
                    } else if (opcode == 2629) {
                        if (sentinel >= -1271223950) {
                            throw new IllegalStateException();
                        }
                        TextEditor editor = ComponentDef.getTextEditor(comp, 337381567);
                        int[] intStack = ScriptStack.intStack;
                        int intStackOffset = (ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1;
                        if (editor != null) {
                            if (sentinel >= -1271223950) {
                                throw new IllegalStateException();
                            }
                            res = editor.getLineHeightChecked((byte) 67);
                        } else {
                            res = 0;
                        }
                        intStack[intStackOffset] = res;
                        return 1;
                    } else if (2630 == opcode) {
                        if (sentinel >= -1271223950) {
                            throw new IllegalStateException();
                        }
                        TextEditor editor = ComponentDef.getTextEditor(comp, 1411389509);
                        int[] intStack = ScriptStack.intStack;
                        int intStackOffset = (ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1;
                        if (editor != null) {
                            if (sentinel >= -1271223950) {
                                throw new IllegalStateException();
                            }
                            res = editor.getSelectionStartChecked((short) 9068);
                        } else {
                            res = 0;
                        }
                        intStack[intStackOffset] = res;
                        return 1;
                    } else if (2631 == opcode) {
                        TextEditor editor = ComponentDef.getTextEditor(comp, -592019665);
                        int[] intStack = ScriptStack.intStack;
                        int intStackOffset = (ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1;
                        if (editor != null) {
                            if (sentinel >= -1271223950) {
                                throw new IllegalStateException();
                            }
                            res = TextEditor.getSelectionEndStatic(editor, 1002910562);
                        } else {
                            res = 0;
                        }
                        intStack[intStackOffset] = res;
                        return 1;
                    } else if (2632 == opcode) {
                        if (sentinel >= -1271223950) {
                            throw new IllegalStateException();
                        }
                        TextEditor editor = ComponentDef.getTextEditor(comp, 441958176);
                        int[] intStack = ScriptStack.intStack;
                        int intStackOffset = (ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1;
                        if (editor != null) {
                            res = editor.getSelectionStartB(1306191244);
                        } else {
                            res = 0;
                        }
                        intStack[intStackOffset] = res;
                        return 1;
                    } else if (2633 == opcode) {
                        if (sentinel >= -1271223950) {
                            throw new IllegalStateException();
                        }
                        // 2633 and 2634 do not move the size. The int in the slot below the scaled
                        // size is read as the argument and then overwritten in place by the
                        // result, or by 0 when the component has no container.
                        ArrayContainer container = comp.getContainer(-1585612160);
                        int[] intStack = ScriptStack.intStack;
                        int intStackOffset = ScriptStack.intStackSize * -1023999147 - 1;
                        if (container != null) {
                            if (sentinel >= -1271223950) {
                                throw new IllegalStateException();
                            }
                            res = container.computeValue(ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 - 1], 1497564544);
                        } else {
                            res = 0;
                        }
                        intStack[intStackOffset] = res;
                        return 1;
                    } else if (opcode == 2634) {
                        if (sentinel >= -1271223950) {
                            throw new IllegalStateException();
                        }
                        ArrayContainer container = comp.getContainer(-567581356);
                        int[] intStack = ScriptStack.intStack;
                        int intStackOffset = ScriptStack.intStackSize * -1023999147 - 1;
                        if (container != null) {
                            if (sentinel >= -1271223950) {
                                throw new IllegalStateException();
                            }
                            // The argument is cast to char, keeping its low 16 bits, before
                            // applyChar receives it.
                            res = container.applyChar((char) ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 - 1], 564490365);
                        } else {
                            res = 0;
                        }
                        intStack[intStackOffset] = res;
                        return 1;
                    }
                }
            }
            // Opcodes without a branch, including 2615, 2616 and anything outside 2600 to 2634,
            // return 2 after the component read at the start has already changed intStackSize.
            return 2;
        } catch (RuntimeException e) {
            // Any RuntimeException is rethrown through ErrorWrapper.wrap with the label "be.bx()".
            // This includes a NullPointerException from a missing component or an index outside
            // intStack.
            throw ErrorWrapper.wrap(e, "be.bx()");
        }
    }

    /**
     * The predicate argument is ignored; only this instance's initialFlag matters. drive and
     * evaluateGuarded pair each call with release on every normal return.
     */
    public void acquire(InputPredicate predicate) {
        activeFlag = initialFlag;
    }

    /**
     * Clears the shared flag no matter which instance set it; the predicate argument is ignored.
     */
    public void release(InputPredicate predicate) {
        activeFlag = false;
    }

}
