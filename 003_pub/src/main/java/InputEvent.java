/**
 * Holds one typed value (a mode and a value) and tests it against a ValueMatcher, and also carries
 * static helpers for the script engine: an opcode handler that reads widget properties onto
 * ScriptStacks, a widget store, string concatenation, sample interpolation and row lookup. Both
 * mode and value are stored multiplied by a constant and are multiplied by a second constant each
 * time they are read; a read mode of 1, 2, 3 or 4 selects matchesInt, matchesCode, matchesChar or
 * matchesBoolean. evaluateCondition and evaluateAndRelease share the static lastResult:
 * restoreDefault sets it from the instance's initialFlag before matching, and clearFlag resets it
 * to false on each normal return. The five testWith methods run the same dispatch without touching
 * lastResult. The script helpers share ScriptStacks.intStack and the string stack, so the order in
 * which they push matters to the script that reads the results.
 */
public class InputEvent {
    /**
     * Read only once per instance, by the initialFlag field initializer, so changing it later
     * leaves existing instances unaffected.
     */
    public static boolean defaultFlag;
    /**
     * Static, so one value is shared by every instance: a call to evaluateCondition on any event
     * overwrites whatever an earlier call left here.
     */
    public static boolean lastResult;
    int mode;
    int value;
    /**
     * Captures defaultFlag at construction time; restoreDefault copies it into lastResult at the
     * start of each evaluation.
     */
    public boolean initialFlag = defaultFlag;

    final static int TYPE_NONE = 0;
    final static int TYPE_INT = 1;
    final static int TYPE_SHORT = 1;
    final static int TYPE_LONG = 2;
    final static int TYPE_CHAR = 3;
    final static int TYPE_BOOLEAN = 4;

    /**
     * Stores both arguments scaled by fixed multipliers; no method reads the raw fields, each
     * multiplies by another constant first and compares the product.
     */
    InputEvent(int mode, int value) {
        this.mode = mode * -1919908171;
        this.value = value * -1650978825;
    }

    /**
     * Pushes 1 onto the int stack and stores a non-null widget into ActiveWidgets.primaryWidget
     * when usePrimary is true, or WidgetContext.secondaryWidget otherwise; a null widget pushes 0
     * and leaves both stores unchanged.
     */
    static void setLoadedObject(Widget widget, boolean usePrimary, int guard) {
        try {
            if (widget != null) {
                // For a non-null widget, a guard at or below -2023669903 throws before anything is
                // pushed or stored, and the catch below wraps it.
                if (guard <= -2023669903) {
                    throw new IllegalStateException();
                }

                // The flag is pushed before the widget is stored, so the script sees 1 for any
                // non-null widget whichever store is chosen.
                ScriptStacks.intStack[(ScriptStacks.intStackSize -= 1071324675) * -1023999147 - 1] = 1;
                if (usePrimary) {
                    if (guard <= -2023669903) {
                        return;
                    }

                    ActiveWidgets.primaryWidget = widget;
                } else {
                    WidgetContext.secondaryWidget = widget;
                }
            } else {
                // Only the 0 result is pushed here; neither widget store is cleared.
                ScriptStacks.intStack[(ScriptStacks.intStackSize -= 1071324675) * -1023999147 - 1] = 0;
            }

        } catch (RuntimeException e) {
            // Any RuntimeException, including the guard's IllegalStateException, leaves the method
            // wrapped by ErrorWrapper with this method's tag.
            throw ErrorWrapper.wrap(e, "be.ag(" + ')');
        }
    }

    // Concatenates length entries starting at offset; null entries become "null".
    public static String concatArray(Object[] objectArray, int offset, int length, byte mode) {
        // Every branch throws IllegalStateException when mode is 94, before producing any text, so
        // callers must pass another value to get a result.
        try {
            String result;
            int partLength;
            // A length of 0 returns an empty string without reading objectArray, so even a null
            // array is accepted on this path.
            if (length == 0) {
                if (mode == 94) {
                    throw new IllegalStateException();
                } else {
                    result = "";
                    return result;
                }
            } else if (1 == length) {
                if (mode == 94) {
                    throw new IllegalStateException();
                } else {
                    CharSequence first = (CharSequence) objectArray[offset];
                    if (first == null) {
                        if (mode == 94) {
                            throw new IllegalStateException();
                        } else {
                            result = "null";
                            return result;
                        }
                    } else {
                        result = first.toString();
                        return result;
                    }
                }
            } else {
                // end is exclusive; a negative length makes end smaller than offset, so both loops
                // are skipped and the result is the empty string.
                final int end = length + offset;
                int totalLength = 0;

                // First pass only sums lengths so the builder is created at its final size; for
                // entries "ab", null and "c" the total is 2 + 4 + 1 = 7.
                for (int counter = offset; counter < end; ++counter) {
                    if (mode == 94) {
                        throw new IllegalStateException();
                    }

                    // Each entry is cast to CharSequence; an entry of another type throws
                    // ClassCastException, which the catch below wraps.
                    CharSequence sequence = (CharSequence) objectArray[counter];
                    if (sequence == null) {
                        if (mode == 94) {
                            throw new IllegalStateException();
                        }

                        // A null entry counts as 4 characters, matching the "null" appended for it
                        // in the second pass, so the builder's size stays exact.
                        partLength = "null".length();
                    } else {
                        partLength = sequence.length();
                    }

                    totalLength += partLength;
                }

                // Sized to the sum from the first pass; for the example above it holds 7
                // characters and the result is "abnullc".
                StringBuilder output = new StringBuilder(totalLength);
                int counter = offset;

                // Second pass appends the same range in order; the loop exits only through the
                // counter reaching end, which sets result.
                while (true) {
                    if (counter >= end) {
                        result = output.toString();
                        break;
                    }

                    if (mode == 94) {
                        throw new IllegalStateException();
                    }

                    CharSequence sequence = (CharSequence) objectArray[counter];
                    if (sequence == null) {
                        if (mode == 94) {
                            throw new IllegalStateException();
                        }

                        output.append("null");
                    } else {
                        output.append(sequence);
                    }

                    ++counter;
                }

                return result;
            }
        } catch (RuntimeException e) {
            // Out-of-range offsets (ArrayIndexOutOfBoundsException) and wrong entry types are
            // wrapped here with the same tag as the guard throws.
            throw ErrorWrapper.wrap(e, "be.ap(" + ')');
        }
    }

    // Pushes widget properties for script opcodes 2600-2634; returns 1 when handled, 2 otherwise.
    static int executeOpcode(int opcode, Script script, boolean callerFlag, int difficultyLevel) {
        // Each handled opcode pushes one value, except 2627 which pushes two, and 2633 and 2634
        // which overwrite the top in place; return 1 tells the caller the opcode was consumed.
        try {
            // The widget id is taken off the int stack before the opcode is examined, moving the
            // size the opposite way from the pushes below and reading the slot at the new size; an
            // opcode that ends with return 2 has still consumed this id.
            Widget widget = ClientGlobals.widgetLookup.getWidget(ScriptStacks.intStack[(ScriptStacks.intStackSize -= -1071324675) * -1023999147], (byte) -124);
            IllegalStateException error;
            WidgetComponent component;
            if (opcode == 2600) {
                // In most branches, difficultyLevel below -1271223950 pushes the property and
                // returns 1; any other value stores a new IllegalStateException in error, which is
                // thrown once at the end of the chain.
                if (difficultyLevel < -1271223950) {
                    // Each widget field is multiplied by its own constant before the push; those
                    // constants differ per field, so copying a branch needs the matching
                    // multiplier.
                    ScriptStacks.intStack[(ScriptStacks.intStackSize -= 1071324675) * -1023999147 - 1] = widget.property2600 * 127427793;
                    return 1;
                }

                error = new IllegalStateException();
            } else if (2601 != opcode) {
                if (2602 == opcode) {
                    if (difficultyLevel < -1271223950) {
                        // Strings go onto ScriptStacks.stringStack, whose size lives in
                        // ScriptGlobals.stringStackSize, separate from the int stack size.
                        ScriptStacks.stringStack[(ScriptGlobals.stringStackSize += 255965491) * -486479365 - 1] = widget.property2602;
                        return 1;
                    }

                    error = new IllegalStateException();
                } else if (2603 == opcode) {
                    if (difficultyLevel < -1271223950) {
                        ScriptStacks.intStack[(ScriptStacks.intStackSize -= 1071324675) * -1023999147 - 1] = widget.property2603 * -870665995;
                        return 1;
                    }

                    error = new IllegalStateException();
                } else if (2604 == opcode) {
                    if (difficultyLevel < -1271223950) {
                        ScriptStacks.intStack[(ScriptStacks.intStackSize -= 1071324675) * -1023999147 - 1] = widget.property2604 * 944072121;
                        return 1;
                    }

                    error = new IllegalStateException();
                } else if (2605 == opcode) {
                    if (difficultyLevel < -1271223950) {
                        ScriptStacks.intStack[(ScriptStacks.intStackSize -= 1071324675) * -1023999147 - 1] = widget.property2605 * 1140657255;
                        return 1;
                    }

                    error = new IllegalStateException();
                } else if (opcode == 2606) {
                    if (difficultyLevel < -1271223950) {
                        ScriptStacks.intStack[(ScriptStacks.intStackSize -= 1071324675) * -1023999147 - 1] = widget.property2606 * 633337365;
                        return 1;
                    }

                    error = new IllegalStateException();
                } else if (2607 == opcode) {
                    if (difficultyLevel < -1271223950) {
                        ScriptStacks.intStack[(ScriptStacks.intStackSize -= 1071324675) * -1023999147 - 1] = widget.property2607 * -334271589;
                        return 1;
                    }

                    error = new IllegalStateException();
                } else if (opcode == 2608) {
                    // 2608 and 2612 push without checking difficultyLevel, so they return 1 for
                    // any value of it.
                    ScriptStacks.intStack[(ScriptStacks.intStackSize -= 1071324675) * -1023999147 - 1] = widget.property2608 * 1024831575;
                    return 1;
                } else if (2609 == opcode) {
                    if (difficultyLevel < -1271223950) {
                        ScriptStacks.intStack[(ScriptStacks.intStackSize -= 1071324675) * -1023999147 - 1] = widget.property2609 * 505347959;
                        return 1;
                    }

                    error = new IllegalStateException();
                } else if (opcode == 2610) {
                    if (difficultyLevel < -1271223950) {
                        ScriptStacks.intStack[(ScriptStacks.intStackSize -= 1071324675) * -1023999147 - 1] = widget.property2610 * -1269649303;
                        return 1;
                    }

                    error = new IllegalStateException();
                } else if (opcode == 2611) {
                    if (difficultyLevel < -1271223950) {
                        ScriptStacks.intStack[(ScriptStacks.intStackSize -= 1071324675) * -1023999147 - 1] = widget.property2611 * -669158221;
                        return 1;
                    }

                    error = new IllegalStateException();
                } else if (opcode == 2612) {
                    ScriptStacks.intStack[(ScriptStacks.intStackSize -= 1071324675) * -1023999147 - 1] = widget.property2612 * -685908593;
                    return 1;
                } else if (2613 == opcode) {
                    if (difficultyLevel < -1271223950) {
                        // The value comes from calling getIntValue on property2613 rather than
                        // scaling a field, so a null property2613 throws NullPointerException,
                        // wrapped by the catch.
                        ScriptStacks.intStack[(ScriptStacks.intStackSize -= 1071324675) * -1023999147 - 1] = widget.property2613.getIntValue((byte) 122);
                        return 1;
                    }

                    error = new IllegalStateException();
                } else {
                    int result;
                    if (opcode == 2614) {
                        if (difficultyLevel < -1271223950) {
                            // The boolean is pushed as 1 for true and 0 for false.
                            result = widget.property2614 ? 1 : 0;
                            ScriptStacks.intStack[(ScriptStacks.intStackSize -= 1071324675) * -1023999147 - 1] = result;
                            return 1;
                        }

                        error = new IllegalStateException();
                    } else if (2617 == opcode) {
                        if (difficultyLevel < -1271223950) {
                            // The slot is reserved before the attachment is inspected, so a value
                            // is pushed either way; a missing attachment pushes 0.
                            WidgetAttachment minimap = widget.getAttachment(601897400);
                            int[] stack = ScriptStacks.intStack;
                            int slot = (ScriptStacks.intStackSize -= 1071324675) * -1023999147 - 1;
                            if (minimap != null) {
                                if (difficultyLevel < -1271223950) {
                                    result = minimap.property2617 * 168218257;
                                } else {
                                    result = 0;
                                }
                            } else {
                                result = 0;
                            }

                            stack[slot] = result;
                            return 1;
                        } else {
                            error = new IllegalStateException();
                        }
                    } else if (opcode == 2618) {
                        // Unlike 2617 and 2620 there is no up-front difficultyLevel check: with no
                        // attachment 0 is pushed for any difficultyLevel, and with an attachment a
                        // difficultyLevel not below -1271223950 throws after the stack size has
                        // already moved.
                        WidgetAttachment minimap = widget.getAttachment(1757165051);
                        int[] stack = ScriptStacks.intStack;
                        int slot = (ScriptStacks.intStackSize -= 1071324675) * -1023999147 - 1;
                        if (minimap != null) {
                            if (difficultyLevel < -1271223950) {
                                result = minimap.property2618 * -1420984831;
                            } else {
                                throw new IllegalStateException();
                            }
                        } else {
                            result = 0;
                        }

                        stack[slot] = result;
                        return 1;
                    } else if (2619 == opcode) {
                        // Runs for any difficultyLevel and pushes the text from the component's
                        // text source, or the empty string when the widget has no component.
                        component = Widget.getComponent(widget, -434561526);
                        ScriptStacks.stringStack[(ScriptGlobals.stringStackSize += 255965491) * -486479365 - 1] = component != null ? component.getTextSource(-720542484).getText(-2133423365) : "";
                        return 1;
                    } else if (opcode == 2620) {
                        if (difficultyLevel < -1271223950) {
                            WidgetAttachment minimap = widget.getAttachment(1742886574);
                            int[] stack = ScriptStacks.intStack;
                            int slot = (ScriptStacks.intStackSize -= 1071324675) * -1023999147 - 1;
                            if (minimap != null) {
                                if (difficultyLevel < -1271223950) {
                                    result = minimap.property2620 * -2064503183;
                                } else {
                                    result = 0;
                                }
                            } else {
                                result = 0;
                            }

                            stack[slot] = result;
                            return 1;
                        }

                        error = new IllegalStateException();
                    } else if (opcode == 2621) {
                        if (difficultyLevel < -1271223950) {
                            // Opcodes 2621 to 2623 share this shape: fetch the component, reserve
                            // a slot, and push the component's value or 0 when it is missing.
                            component = Widget.getComponent(widget, 1851889203);
                            int[] stack = ScriptStacks.intStack;
                            int slot = (ScriptStacks.intStackSize -= 1071324675) * -1023999147 - 1;
                            if (component != null) {
                                if (difficultyLevel < -1271223950) {
                                    result = component.property2621((byte) -14);
                                } else {
                                    result = 0;
                                }
                            } else {
                                result = 0;
                            }

                            stack[slot] = result;
                            return 1;
                        }

                        error = new IllegalStateException();
                    } else if (opcode == 2622) {
                        if (difficultyLevel < -1271223950) {
                            component = Widget.getComponent(widget, 696474216);
                            int[] stack = ScriptStacks.intStack;
                            int slot = (ScriptStacks.intStackSize -= 1071324675) * -1023999147 - 1;
                            if (component != null) {
                                if (difficultyLevel < -1271223950) {
                                    result = component.property2622((byte) -66);
                                } else {
                                    result = 0;
                                }
                            } else {
                                result = 0;
                            }

                            stack[slot] = result;
                            return 1;
                        }

                        error = new IllegalStateException();
                    } else if (opcode == 2623) {
                        if (difficultyLevel < -1271223950) {
                            component = Widget.getComponent(widget, 823279178);
                            int[] stack = ScriptStacks.intStack;
                            int slot = (ScriptStacks.intStackSize -= 1071324675) * -1023999147 - 1;
                            if (component != null) {
                                if (difficultyLevel < -1271223950) {
                                    result = component.property2623(1936318916);
                                } else {
                                    result = 0;
                                }
                            } else {
                                result = 0;
                            }

                            stack[slot] = result;
                            return 1;
                        }

                        error = new IllegalStateException();
                    } else if (2624 == opcode) {
                        if (difficultyLevel < -1271223950) {
                            component = Widget.getComponent(widget, 931338055);
                            int[] stack = ScriptStacks.intStack;
                            int slot = (ScriptStacks.intStackSize -= 1071324675) * -1023999147 - 1;
                            // Pushes 1 only when a component exists and isFlag2624 is true;
                            // otherwise 0.
                            if (component != null && component.isFlag2624(1250526920)) {
                                if (difficultyLevel < -1271223950) {
                                    result = 1;
                                } else {
                                    result = 0;
                                }
                            } else {
                                result = 0;
                            }

                            stack[slot] = result;
                            return 1;
                        }

                        error = new IllegalStateException();
                    } else if (opcode != 2625) {
                        if (opcode == 2626) {
                            if (difficultyLevel < -1271223950) {
                                component = Widget.getComponent(widget, 1668782931);
                                // Pushes the label from the component's label source, or the empty
                                // string when there is no component.
                                ScriptStacks.stringStack[(ScriptGlobals.stringStackSize += 255965491) * -486479365 - 1] = component != null ? component.getLabelSource(-265655701).getLabel(-2135703635) : "";
                                return 1;
                            }

                            error = new IllegalStateException();
                        } else if (opcode == 2627) {
                            if (difficultyLevel < -1271223950) {
                                component = Widget.getComponent(widget, -156832583);
                                int start;
                                if (component != null) {
                                    if (difficultyLevel < -1271223950) {
                                        // start and the end from rangeEnd each fall back to 0
                                        // without a component, so a widget without one pushes 0
                                        // twice.
                                        start = WidgetComponent.rangeStart(component, (short) 1139);
                                    } else {
                                        start = 0;
                                    }
                                } else {
                                    start = 0;
                                }

                                if (component != null) {
                                    if (difficultyLevel < -1271223950) {
                                        result = component.rangeEnd(2127553582);
                                    } else {
                                        result = 0;
                                    }
                                } else {
                                    result = 0;
                                }

                                // The smaller bound is pushed first and the larger second, so the
                                // top holds the maximum; for start 7 and end 3 the pushes are 3
                                // then 7.
                                ScriptStacks.intStack[(ScriptStacks.intStackSize -= 1071324675) * -1023999147 - 1] = Math.min(start, result);
                                ScriptStacks.intStack[(ScriptStacks.intStackSize -= 1071324675) * -1023999147 - 1] = Math.max(start, result);
                                return 1;
                            }

                            error = new IllegalStateException();
                        } else if (2628 == opcode) {
                            if (difficultyLevel < -1271223950) {
                                component = Widget.getComponent(widget, 1352731959);
                                int[] stack = ScriptStacks.intStack;
                                int slot = (ScriptStacks.intStackSize -= 1071324675) * -1023999147 - 1;
                                if (component != null) {
                                    if (difficultyLevel < -1271223950) {
                                        result = component.rangeEnd(2062895444);
                                    } else {
                                        result = 0;
                                    }
                                } else {
                                    result = 0;
                                }

                                stack[slot] = result;
                                return 1;
                            }

                            error = new IllegalStateException();
                        } else if (opcode == 2629) {
                            if (difficultyLevel < -1271223950) {
                                component = Widget.getComponent(widget, 337381567);
                                int[] stack = ScriptStacks.intStack;
                                int slot = (ScriptStacks.intStackSize -= 1071324675) * -1023999147 - 1;
                                if (component != null) {
                                    if (difficultyLevel < -1271223950) {
                                        result = component.property2629((byte) 67);
                                    } else {
                                        result = 0;
                                    }
                                } else {
                                    result = 0;
                                }

                                stack[slot] = result;
                                return 1;
                            }

                            error = new IllegalStateException();
                        } else if (2630 == opcode) {
                            if (difficultyLevel < -1271223950) {
                                component = Widget.getComponent(widget, 1411389509);
                                int[] stack = ScriptStacks.intStack;
                                int slot = (ScriptStacks.intStackSize -= 1071324675) * -1023999147 - 1;
                                if (component != null) {
                                    if (difficultyLevel < -1271223950) {
                                        result = component.property2630((short) 9068);
                                    } else {
                                        result = 0;
                                    }
                                } else {
                                    result = 0;
                                }

                                stack[slot] = result;
                                return 1;
                            }

                            error = new IllegalStateException();
                        } else if (2631 == opcode) {
                            // Like 2618, no up-front difficultyLevel check: a missing component
                            // pushes 0, while a present one with difficultyLevel not below
                            // -1271223950 throws after the slot was reserved.
                            component = Widget.getComponent(widget, -592019665);
                            int[] stack = ScriptStacks.intStack;
                            int slot = (ScriptStacks.intStackSize -= 1071324675) * -1023999147 - 1;
                            if (component != null) {
                                if (difficultyLevel < -1271223950) {
                                    result = WidgetComponent.property2631(component, 1002910562);
                                } else {
                                    throw new IllegalStateException();
                                }
                            } else {
                                result = 0;
                            }

                            stack[slot] = result;
                            return 1;
                        } else if (2632 == opcode) {
                            if (difficultyLevel < -1271223950) {
                                component = Widget.getComponent(widget, 441958176);
                                // Pushes property2632 of the component, or 0 without one.
                                ScriptStacks.intStack[(ScriptStacks.intStackSize -= 1071324675) * -1023999147 - 1] = component != null ? component.property2632(1306191244) : 0;
                                return 1;
                            }

                            error = new IllegalStateException();
                        } else if (2633 == opcode) {
                            if (difficultyLevel < -1271223950) {
                                LookupTable lookupTable = widget.getLookupTable(-1585612160);
                                int[] stack = ScriptStacks.intStack;
                                // replaces the top of the stack without popping it
                                int slot = ScriptStacks.intStackSize * -1023999147 - 1;
                                if (lookupTable != null) {
                                    if (difficultyLevel < -1271223950) {
                                        // The key is the value currently on top, and the result
                                        // overwrites it, so the stack size is unchanged; with the
                                        // key 5 on top, lookupInt(5) replaces the 5, and without a
                                        // lookup table the top becomes 0.
                                        result = lookupTable.lookupInt(ScriptStacks.intStack[ScriptStacks.intStackSize * -1023999147 - 1], 1497564544);
                                    } else {
                                        result = 0;
                                    }
                                } else {
                                    result = 0;
                                }

                                stack[slot] = result;
                                return 1;
                            }

                            error = new IllegalStateException();
                        } else if (opcode == 2634) {
                            if (difficultyLevel < -1271223950) {
                                LookupTable lookupTable = widget.getLookupTable(-567581356);
                                int[] stack = ScriptStacks.intStack;
                                int slot = ScriptStacks.intStackSize * -1023999147 - 1;
                                if (lookupTable != null) {
                                    if (difficultyLevel < -1271223950) {
                                        // Same in-place replacement as 2633, but the key is cast
                                        // to char first, which keeps the low 16 bits: 65601
                                        // becomes 65, the character 'A'.
                                        result = lookupTable.lookupChar((char) ScriptStacks.intStack[ScriptStacks.intStackSize * -1023999147 - 1], 564490365);
                                    } else {
                                        result = 0;
                                    }
                                } else {
                                    result = 0;
                                }

                                stack[slot] = result;
                                return 1;
                            }

                            error = new IllegalStateException();
                        } else {
                            // Any opcode not matched above, such as 2615, 2616 or values outside
                            // 2600 to 2634, returns 2 with nothing pushed, though the widget id
                            // has already been taken.
                            return 2;
                        }
                    } else {
                        if (difficultyLevel < -1271223950) {
                            component = Widget.getComponent(widget, 1544994871);
                            int[] stack = ScriptStacks.intStack;
                            int slot = (ScriptStacks.intStackSize -= 1071324675) * -1023999147 - 1;
                            int flagValue;
                            // Pushes 1 only when a component exists and isFlag2625 reports true
                            // for it; otherwise 0.
                            if (component != null && WidgetComponent.isFlag2625(component, -549852146)) {
                                if (difficultyLevel < -1271223950) {
                                    flagValue = 1;
                                } else {
                                    flagValue = 0;
                                }
                            } else {
                                flagValue = 0;
                            }

                            stack[slot] = flagValue;
                            return 1;
                        }

                        error = new IllegalStateException();
                    }
                }
            } else {
                // 2601 arrives here because the chain tests 2601 != opcode and handles the equal
                // case in this final else.
                if (difficultyLevel < -1271223950) {
                    ScriptStacks.intStack[(ScriptStacks.intStackSize -= 1071324675) * -1023999147 - 1] = widget.property2601 * 178093445;
                    return 1;
                }

                error = new IllegalStateException();
            }

            // Shared exit for every guard failure; since IllegalStateException is a
            // RuntimeException, the catch below wraps it with this method's tag before it leaves.
            throw error;
        } catch (RuntimeException e) {
            // Also wraps a NullPointerException raised when the looked-up widget is null and a
            // property is read from it.
            throw ErrorWrapper.wrap(e, "be.bx(" + ')');
        }
    }

    public static float interpolateSample(SampleTable table, int index, int column, float fraction) {
        if (table == null) {
            return table.sample(index, index, fraction);
        } else {
            // Linearly interpolates between samples[index][0][column] and
            // samples[index][1][column], scales by 1.2207031E-4F and passes the result to
            // SampleTable.mapValue; with 1000, 3000 and fraction 0.5 the blend is 2000 and the
            // scaled value about 0.2441. A fraction outside 0 to 1 extrapolates past either end.
            return SampleTable.mapValue((table.samples[index][0][column] + fraction * (table.samples[index][1][column] - table.samples[index][0][column])) * 1.2207031E-4F);
        }
    }

    /**
     * For a non-null event, runs the same steps as evaluateCondition on it: lastResult is set from
     * event.initialFlag, a matcher method is chosen by the read mode, and lastResult is reset to
     * false on each normal return.
     */
    public static boolean evaluateAndRelease(InputEvent event, ValueMatcher matcher, byte guard) {
        if (event == null) {
            return event.evaluateCondition(matcher, guard);
        } else {
            // Runs before the try, so if a guard or a matcher call throws, clearFlag is skipped
            // and lastResult keeps event.initialFlag.
            event.restoreDefault(matcher);
            boolean flag = false;
            boolean result;
            try {
                boolean matched;
                if (matcher == null) {
                    // A null matcher throws when guard is 3 or more; below that it clears
                    // lastResult and returns false.
                    if (guard >= 3) {
                        throw new IllegalStateException();
                    }

                    event.clearFlag(matcher);
                    result = false;
                } else {
                    // The read mode picks the matcher call: 1 passes the value to matchesInt, 2 to
                    // matchesCode, 3 casts it to char for matchesChar, and 4 converts it to a
                    // boolean.
                    if (event.mode * 252360605 == 1) {
                        matched = matcher.matchesInt(event.value * 326721991, 1360488450);
                        event.clearFlag(matcher);
                        result = matched;
                        return result;
                    }

                    if (event.mode * 252360605 == 2) {
                        matched = matcher.matchesCode(event.value * 326721991, -918792953);
                        event.clearFlag(matcher);
                        result = matched;
                        return result;
                    }

                    boolean charOrBooleanMatched;
                    if (event.mode * 252360605 == 3) {
                        charOrBooleanMatched = matcher.matchesChar((char) (event.value * 326721991), -1362136571);
                        event.clearFlag(matcher);
                        result = charOrBooleanMatched;
                        return result;
                    }

                    if (event.mode * 252360605 == 4) {
                        // Only a read value of exactly 1 becomes true; 0, 2 or any other value
                        // passes false, and with guard 3 or more a value of 1 throws instead.
                        if (event.value * 326721991 == 1) {
                            if (guard >= 3) {
                                throw new IllegalStateException();
                            }

                            flag = true;
                        }

                        charOrBooleanMatched = matcher.matchesBoolean(flag, -1328180320);
                        event.clearFlag(matcher);
                        result = charOrBooleanMatched;
                        return result;
                    }

                    // A read mode outside 1 to 4 matches nothing: lastResult is cleared and false
                    // is returned.
                    event.clearFlag(matcher);
                    result = false;
                }

                return result;
            } catch (RuntimeException e) {
                // Wrapped with the same tag as concatArray and evaluateCondition, so the tag alone
                // does not show which of them threw.
                throw ErrorWrapper.wrap(e, "be.ap(" + ')');
            }
        }
    }

    /**
     * Exceptions here are not wrapped: a null table throws NullPointerException and an
     * out-of-range index ArrayIndexOutOfBoundsException directly to the caller.
     */
    public static Object[] getRow(RowTable table, int index) {
        // A table without object data gives null rather than an empty row, so callers must check
        // for null.
        if (table.objectData == null) {
            return null;
        } else {
            // The row array is returned as stored in table.objectData, so writes into it change
            // the table.
            Object[] row = table.objectData[index];
            return row;
        }
    }

    /**
     * Same dispatch as evaluateCondition but with no guard and no lastResult updates; a null
     * matcher or a read mode outside 1 to 4 returns false.
     */
    boolean testWithOffset(ValueMatcher matcher) {
        boolean flag = false;
        if (matcher == null) {
            return false;
        } else if (this.mode * 252360605 == 1) {
            return matcher.matchesInt(this.value * 326721991, 1272344227);
        } else if (this.mode * 252360605 == 2) {
            return matcher.matchesCode(this.value * 326721991, -918792953);
        } else if (this.mode * 252360605 == 3) {
            return matcher.matchesChar((char) (this.value * 326721991), -1362136571);
        } else if (this.mode * 252360605 == 4) {
            // Read value 1 gives true; every other value, 0 included, gives false.
            if (this.value * 326721991 == 1) {
                flag = true;
            }

            return matcher.matchesBoolean(flag, 1318785149);
        } else {
            return false;
        }
    }

    /**
     * Same dispatch as testWithOffset; only the second argument passed to matchesInt and
     * matchesBoolean differs.
     */
    boolean testWithSlot(ValueMatcher matcher) {
        boolean flag = false;
        if (matcher == null) {
            return false;
        } else if (this.mode * 252360605 == 1) {
            return matcher.matchesInt(this.value * 326721991, 1783380485);
        } else if (this.mode * 252360605 == 2) {
            return matcher.matchesCode(this.value * 326721991, -918792953);
        } else if (this.mode * 252360605 == 3) {
            return matcher.matchesChar((char) (this.value * 326721991), -1362136571);
        } else if (this.mode * 252360605 == 4) {
            if (this.value * 326721991 == 1) {
                flag = true;
            }

            return matcher.matchesBoolean(flag, 582140119);
        } else {
            return false;
        }
    }

    /**
     * Same dispatch as testWithOffset; only the second argument passed to matchesInt and
     * matchesBoolean differs.
     */
    boolean testWithIndex(ValueMatcher matcher) {
        boolean flag = false;
        if (matcher == null) {
            return false;
        } else if (this.mode * 252360605 == 1) {
            return matcher.matchesInt(this.value * 326721991, 1672669627);
        } else if (this.mode * 252360605 == 2) {
            return matcher.matchesCode(this.value * 326721991, -918792953);
        } else if (this.mode * 252360605 == 3) {
            return matcher.matchesChar((char) (this.value * 326721991), -1362136571);
        } else if (this.mode * 252360605 == 4) {
            if (this.value * 326721991 == 1) {
                flag = true;
            }

            return matcher.matchesBoolean(flag, 1116654181);
        } else {
            return false;
        }
    }

    /**
     * Same dispatch as testWithOffset; only the second argument passed to matchesInt and
     * matchesBoolean differs.
     */
    boolean testWithCounter(ValueMatcher matcher) {
        boolean flag = false;
        if (matcher == null) {
            return false;
        } else if (this.mode * 252360605 == 1) {
            return matcher.matchesInt(this.value * 326721991, 1758031991);
        } else if (this.mode * 252360605 == 2) {
            return matcher.matchesCode(this.value * 326721991, -918792953);
        } else if (this.mode * 252360605 == 3) {
            return matcher.matchesChar((char) (this.value * 326721991), -1362136571);
        } else if (this.mode * 252360605 == 4) {
            if (this.value * 326721991 == 1) {
                flag = true;
            }

            return matcher.matchesBoolean(flag, 90028627);
        } else {
            return false;
        }
    }

    /**
     * Same dispatch as testWithOffset; only the second argument passed to matchesInt and
     * matchesBoolean differs.
     */
    boolean testWithMarker(ValueMatcher matcher) {
        boolean flag = false;
        if (matcher == null) {
            return false;
        } else if (this.mode * 252360605 == 1) {
            return matcher.matchesInt(this.value * 326721991, 1420529187);
        } else if (this.mode * 252360605 == 2) {
            return matcher.matchesCode(this.value * 326721991, -918792953);
        } else if (this.mode * 252360605 == 3) {
            return matcher.matchesChar((char) (this.value * 326721991), -1362136571);
        } else if (this.mode * 252360605 == 4) {
            if (this.value * 326721991 == 1) {
                flag = true;
            }

            return matcher.matchesBoolean(flag, -1387118697);
        } else {
            return false;
        }
    }

    /**
     * Sets lastResult to initialFlag before matching and, like evaluateAndRelease, resets it to
     * false on every normal return. A guard of 3 or more throws on the null-matcher path.
     */
    boolean evaluateCondition(ValueMatcher matcher, byte guard) {
        // Called before the try, so a throw from a guard or a matcher leaves lastResult at
        // this.initialFlag instead of false.
        this.restoreDefault(matcher);
        boolean flag = false;
        boolean result;
        try {
            boolean matched;
            // A null matcher never reaches a matcher method: guard 3 or more throws, otherwise the
            // result is false.
            if (matcher == null) {
                if (guard >= 3) {
                    throw new IllegalStateException();
                }

                this.clearFlag(matcher);
                result = false;
            } else {
                if (this.mode * 252360605 == 1) {
                    matched = matcher.matchesInt(this.value * 326721991, 1360488450);
                    this.clearFlag(matcher);
                    result = matched;
                    return result;
                }

                if (this.mode * 252360605 == 2) {
                    matched = matcher.matchesCode(this.value * 326721991, -918792953);
                    this.clearFlag(matcher);
                    result = matched;
                    return result;
                }

                boolean charOrBooleanMatched;
                if (this.mode * 252360605 == 3) {
                    charOrBooleanMatched = matcher.matchesChar((char) (this.value * 326721991), -1362136571);
                    this.clearFlag(matcher);
                    result = charOrBooleanMatched;
                    return result;
                }

                // Boolean mode: a read value of 1 is true and passed to matchesBoolean, but with
                // guard 3 or more it throws first; any other value passes false.
                if (this.mode * 252360605 == 4) {
                    if (this.value * 326721991 == 1) {
                        if (guard >= 3) {
                            throw new IllegalStateException();
                        }

                        flag = true;
                    }

                    charOrBooleanMatched = matcher.matchesBoolean(flag, -1328180320);
                    this.clearFlag(matcher);
                    result = charOrBooleanMatched;
                    return result;
                }

                // A read mode outside 1 to 4 ends here with lastResult cleared and false returned.
                this.clearFlag(matcher);
                result = false;
            }

            return result;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "be.ap(" + ')');
        }
    }

    /**
     * The matcher argument is ignored; only this instance's initialFlag is copied into the static
     * lastResult.
     */
    public void restoreDefault(ValueMatcher matcher) {
        lastResult = this.initialFlag;
    }

    /**
     * Ignores its argument and resets the shared lastResult to false, whichever instance calls it.
     */
    public void clearFlag(ValueMatcher matcher) {
        lastResult = false;
    }
}
