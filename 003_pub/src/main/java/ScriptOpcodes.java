/**
 * Runs integer script opcodes in the 4000s against the shared ScriptStack.intStack, reads a bit
 * range packed in BitFields.values, fills Projector.palette with a fixed 2000-entry colour table,
 * and turns a widget's button type, actions and sub-actions into menu entries. executeOp reads its
 * operands from the slots at the adjusted stack position and writes a single int result back,
 * returning 1 when it handled the opcode and 2 otherwise so the caller can try another handler.
 * The methods share only static state held elsewhere: ScriptStack, GroupStack, Projector.palette
 * and the client menu and targeting flags. Each method catches any RuntimeException and rethrows
 * it through ExceptionWrapper.wrap with a short label.
 */
public final class ScriptOpcodes {

    static final int unusedFlagA = 3;

    static final int unusedFlagB = -2;

    static String scratchText;

    public static final int unusedFlagC = 87;

    /**
     * Throws on every construction attempt, so the class is only ever used through its static
     * members.
     */
    ScriptOpcodes() throws Throwable {
        throw new Error();
    }

    // Reads the bit range described by the location out of its packed value.
    public static int lookupPacked(int id, int guard) {
        try {
            // The location's index selects the packed word and its low and high bits bound the
            // range; each stored field is multiplied by a constant before use, so the raw fields
            // are never used directly.
            BitLocation location = ScriptStack.getBitLocation(id, -724431597);
            int valueIndex = location.index * 513673625;
            int lowBit = location.lowBit * -1071189655;
            int highBit = location.highBit * 1701175277;
            // The mask is chosen by the width highBit - lowBit, so a location whose high bit lies
            // below its low bit gives a negative index and an ArrayIndexOutOfBoundsException,
            // which the catch below wraps.
            int mask = BitFields.masks[highBit - lowBit];
            int value = BitFields.values[valueIndex];
            // Shift binds tighter than &, so this is mask & (value >> lowBit): the word is shifted
            // first and then masked, and the mask decides whether the sign bits copied in by the
            // arithmetic shift survive.
            return mask & value >> lowBit;
        } catch (RuntimeException e) {
            // Any runtime failure, such as a bad index into either table, is rethrown wrapped with
            // a fixed label so the caller sees where it happened.
            throw ExceptionWrapper.wrap(e, "al.ap(" + ')');
        }
    }

    static void initColourTable(byte guard) {
        try {
            // A new array is allocated on each call, replacing any palette built earlier, and its
            // 2000 length drives every loop bound below.
            Projector.palette = new int[2000];

            int index = 0;
            // The first 16 entries run from hue 240 down in steps of 12, ending at 60 for index
            // 15, with near-full saturation.
            int hue = 240;
            for (; index < 16; ++index) {
                if (guard <= 0) {
                    throw new IllegalStateException();
                }

                // Lightness grows linearly with the index: 0.075 at index 0 and 0.075 + 15 * 0.425
                // / 16, about 0.473, at index 15; the hue is passed as a fraction of a full turn.
                int colour = ColorUtil.hslToRgb(hue / 360.0F, 0.9998999834060669D, index * 0.425F / 16.0F + 0.075F);
                Projector.palette[index] = colour;
                hue -= 12;
            }

            // Each following band is as long as everything before it.
            hue = 48;
            // Starting at index 16, bands cover 16..31 with hue 48, 32..63 with 40, 64..127 with
            // 32, 128..255 with 24, 256..511 with 16, 512..1023 with 8, and 1024..1999 with 0, all
            // at lightness 0.5.
            while (index < Projector.palette.length) {
                if (guard <= 0) {
                    throw new IllegalStateException();
                }

                // Doubling the current index sets the band end, e.g. index 64 gives a band that
                // stops before 128.
                int bandEnd = index * 2;
                int colour = ColorUtil.hslToRgb(hue / 360.0F, 0.9998999834060669D, 0.5D);

                for (; index < bandEnd; ++index) {
                    // Unlike the outer checks, this one returns quietly, leaving the rest of the
                    // palette as it is.
                    if (guard <= 0) {
                        return;
                    }

                    // Only the last band, which would reach 2048, is cut short here; after the
                    // break the outer loop ends because index equals the length.
                    if (index >= Projector.palette.length) {
                        break;
                    }

                    Projector.palette[index] = colour;
                }

                // Each band lowers the hue by 8, so the seventh and last band reaches hue 0.
                hue -= 8;
            }

        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "al.ap(" + ')');
        }
    }

    // Arithmetic script opcodes; returns 1 when handled and 2 for an unknown opcode.
    static int executeOp(int opcode, ScriptData script, boolean flag, int guard) {
        // Division by zero, a bad stack index or a wrong object type all surface as
        // RuntimeExceptions and are rethrown wrapped.
        try {
            // Addition: the two operands at the adjusted stack position are summed and the sum
            // replaces them.
            if (4000 == opcode) {
                if (guard <= -145043110) {
                    throw new IllegalStateException();
                } else {
                    // The stack size field is adjusted by a constant and then scaled by another
                    // before indexing; the operand at the scaled position is the first, the one
                    // above it the second.
                    ScriptStack.intStackSize -= -2142649350;
                    int first = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147];
                    int second = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1];
                    // The size is adjusted again in place, and the result goes into the slot just
                    // below the newly scaled size.
                    ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = second + first;
                    return 1;
                }
            } else if (4001 == opcode) {
                // Subtraction takes the deeper operand minus the upper one, e.g. 10 then 3 gives
                // 7; this branch has no guard check.
                ScriptStack.intStackSize -= -2142649350;
                int first = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147];
                int second = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1];
                ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = first - second;
                return 1;
            } else if (opcode == 4002) {
                if (guard <= -145043110) {
                    throw new IllegalStateException();
                } else {
                    ScriptStack.intStackSize -= -2142649350;
                    int first = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147];
                    int second = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1];
                    ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = second * first;
                    return 1;
                }
            } else if (opcode == 4003) {
                if (guard <= -145043110) {
                    throw new IllegalStateException();
                } else {
                    ScriptStack.intStackSize -= -2142649350;
                    int first = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147];
                    int second = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1];
                    // Integer division truncates toward zero, e.g. -7 / 2 gives -3, and a zero
                    // divisor throws ArithmeticException, which is wrapped below.
                    ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = first / second;
                    return 1;
                }
            } else if (4004 == opcode) {
                if (guard <= -145043110) {
                    throw new IllegalStateException();
                } else {
                    // One operand is read as a bound; Math.random() * bound truncated gives
                    // 0..bound-1, e.g. 0..9 for 10, and 0 for a bound of 0 or 1.
                    int bound = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
                    ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = (int) (Math.random() * (double) bound);
                    return 1;
                }
            } else if (opcode == 4005) {
                if (guard <= -145043110) {
                    throw new IllegalStateException();
                } else {
                    int bound = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
                    // Adding 1 to the bound makes it inclusive, e.g. 10 yields 0..10.
                    ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = (int) (Math.random() * (double) (bound + 1));
                    return 1;
                }
            } else if (opcode == 4006) {
                if (guard <= -145043110) {
                    throw new IllegalStateException();
                } else {
                    ScriptStack.intStackSize -= -1061656079;
                    int startValue = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147];
                    int endValue = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1];
                    int startPoint = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 2];
                    int endPoint = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 3];
                    int point = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 4];
                    // Linear interpolation with the multiplication done before the division:
                    // values 0 to 100 across points 10 to 20 at point 15 give 0 + 5 * 100 / 10 =
                    // 50; equal start and end points divide by zero and throw.
                    ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = startValue + (point - startPoint) * (endValue - startValue) / (endPoint - startPoint);
                    return 1;
                }
            } else if (opcode == 4007) {
                if (guard <= -145043110) {
                    throw new IllegalStateException();
                } else {
                    ScriptStack.intStackSize -= -2142649350;
                    int first = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147];
                    int second = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1];
                    // Increases the first operand by the second taken as a percentage, rounding
                    // the increase toward zero: 200 and 15 give 200 + 3000 / 100 = 230.
                    ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = first + second * first / 100;
                    return 1;
                }
            } else if (4008 == opcode) {
                if (guard <= -145043110) {
                    throw new IllegalStateException();
                } else {
                    ScriptStack.intStackSize -= -2142649350;
                    int first = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147];
                    int second = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1];
                    // Sets one bit, e.g. 4 with bit 0 gives 5; Java uses only the low five bits of
                    // the shift count, so bit 33 acts as bit 1.
                    ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = first | 1 << second;
                    return 1;
                }
            } else if (4009 == opcode) {
                if (guard <= -145043110) {
                    throw new IllegalStateException();
                } else {
                    ScriptStack.intStackSize -= -2142649350;
                    int first = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147];
                    int second = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1];
                    // -1 - (1 << n) equals ~(1 << n), so this clears bit n, e.g. 7 with bit 1
                    // gives 5.
                    ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = first & -1 - (1 << second);
                    return 1;
                }
            } else if (4010 == opcode) {
                if (guard <= -145043110) {
                    throw new IllegalStateException();
                } else {
                    ScriptStack.intStackSize -= -2142649350;
                    int first = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147];
                    int second = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1];
                    // Tests one bit and yields 1 when it is set and 0 otherwise, e.g. 5 with bit 2
                    // gives 1.
                    ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = (first & 1 << second) != 0 ? 1 : 0;
                    return 1;
                }
            } else if (opcode == 4011) {
                if (guard <= -145043110) {
                    throw new IllegalStateException();
                } else {
                    ScriptStack.intStackSize -= -2142649350;
                    int first = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147];
                    int second = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1];
                    // The remainder takes the sign of the first operand, e.g. -7 % 3 gives -1, and
                    // a zero divisor throws.
                    ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = first % second;
                    return 1;
                }
            } else if (opcode == 4012) {
                if (guard <= -145043110) {
                    throw new IllegalStateException();
                } else {
                    ScriptStack.intStackSize -= -2142649350;
                    int first = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147];
                    int second = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1];
                    // A zero base yields 0 for every exponent, including 0, where Math.pow alone
                    // would give 1.
                    if (first == 0) {
                        if (guard <= -145043110) {
                            throw new IllegalStateException();
                        }

                        ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = 0;
                    } else {
                        // The double result is cast to int, which truncates fractions and
                        // saturates: 2 to the power 31 gives Integer.MAX_VALUE and 2 to the power
                        // -1 gives 0.
                        ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = (int) Math.pow((double) first, second);
                    }

                    return 1;
                }
            } else if (4013 == opcode) {
                if (guard <= -145043110) {
                    throw new IllegalStateException();
                } else {
                    ScriptStack.intStackSize -= -2142649350;
                    int first = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147];
                    int second = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1];
                    if (first == 0) {
                        if (guard <= -145043110) {
                            throw new IllegalStateException();
                        }

                        ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = 0;
                    } else {
                        // The second operand picks the root: 0 yields Integer.MAX_VALUE, 1 returns
                        // the base, 2 to 4 use sqrt, cbrt and a double sqrt, and any other value
                        // uses pow with the reciprocal.
                        switch (second) {
                            case 0:
                                ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = Integer.MAX_VALUE;
                                break;
                            case 1:
                                ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = first;
                                break;
                            case 2:
                                // A negative base makes sqrt return NaN, which the int cast turns
                                // into 0, e.g. base -9 with root 2 yields 0.
                                ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = (int) Math.sqrt((double) first);
                                break;
                            case 3:
                                // cbrt keeps the sign, so -27 yields -3.
                                ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = (int) Math.cbrt((double) first);
                                break;
                            case 4:
                                // The fourth root is two square roots, e.g. 81 gives sqrt(9) = 3.
                                ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = (int) Math.sqrt(Math.sqrt((double) first));
                                break;
                            default:
                                // Other roots use pow with 1 / n, e.g. 32 with 5 gives 2; a
                                // negative base gives NaN here and so 0.
                                ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = (int) Math.pow((double) first, 1.0D / (double) second);
                        }
                    }

                    return 1;
                }
            } else if (opcode == 4014) {
                if (guard <= -145043110) {
                    throw new IllegalStateException();
                } else {
                    ScriptStack.intStackSize -= -2142649350;
                    int first = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147];
                    int second = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1];
                    ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = first & second;
                    return 1;
                }
            } else if (4015 == opcode) {
                if (guard <= -145043110) {
                    throw new IllegalStateException();
                } else {
                    ScriptStack.intStackSize -= -2142649350;
                    int first = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147];
                    int second = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1];
                    ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = first | second;
                    return 1;
                }
            } else if (4016 == opcode) {
                if (guard <= -145043110) {
                    throw new IllegalStateException();
                } else {
                    ScriptStack.intStackSize -= -2142649350;
                    int first = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147];
                    int second = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1];
                    // Minimum of the two operands; on a tie either is the same value.
                    ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = first < second ? first : second;
                    return 1;
                }
            } else if (opcode == 4017) {
                if (guard <= -145043110) {
                    throw new IllegalStateException();
                } else {
                    ScriptStack.intStackSize -= -2142649350;
                    int first = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147];
                    int second = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1];
                    ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = first > second ? first : second;
                    return 1;
                }
            } else if (4018 == opcode) {
                // Three operands are widened to long so third * first is computed in 64 bits
                // before dividing by second, e.g. 1000000 * 5000 / 1000 = 5000000 without
                // overflow.
                ScriptStack.intStackSize -= 1080993271;
                long first = (long) ScriptStack.intStack[ScriptStack.intStackSize * -1023999147];
                long second = (long) ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1];
                long third = (long) ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 2];
                // A zero divisor still throws, and the long result is narrowed to its low 32 bits.
                ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = (int) (third * first / second);
                return 1;
            } else if (4025 == opcode) {
                if (guard <= -145043110) {
                    throw new IllegalStateException();
                } else {
                    int value = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
                    int result = AudioDevice.transformInt(value, 568552126);
                    ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = result;
                    return 1;
                }
            } else if (opcode == 4026) {
                if (guard <= -145043110) {
                    throw new IllegalStateException();
                } else {
                    ScriptStack.intStackSize -= -2142649350;
                    int first = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147];
                    int second = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1];
                    // XOR toggles one bit, e.g. 5 with bit 0 gives 4.
                    ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = first ^ 1 << second;
                    return 1;
                }
            } else if (opcode == 4027) {
                if (guard <= -145043110) {
                    throw new IllegalStateException();
                } else {
                    ScriptStack.intStackSize -= 1080993271;
                    int first = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147];
                    int second = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1];
                    int third = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 2];
                    ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = SceneObject2.applyBitRange(first, second, third, (byte) -60);
                    return 1;
                }
            } else if (opcode == 4028) {
                if (guard <= -145043110) {
                    throw new IllegalStateException();
                } else {
                    ScriptStack.intStackSize -= 1080993271;
                    int first = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147];
                    int second = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1];
                    int third = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 2];
                    ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = Tile2.clearBitRange(first, second, third, -800839183);
                    return 1;
                }
            } else if (opcode == 4029) {
                ScriptStack.intStackSize -= 1080993271;
                int value = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147];
                int lowBit = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1];
                // Shifting left by 31 - highBit drops every bit above highBit; the unsigned right
                // shift by that amount plus lowBit then drops the bits below lowBit and fills with
                // zeros.
                int shift = 31 - ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 2];
                // Example: value 208 (binary 11010000) with lowBit 4 and highBit 7 gives shift 24;
                // 208 << 24 is 0xD0000000 and >>> 28 leaves 13.
                ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = value << shift >>> shift + lowBit;
                return 1;
            } else if (opcode == 4030) {
                if (guard <= -145043110) {
                    throw new IllegalStateException();
                } else {
                    ScriptStack.intStackSize -= 9668596;
                    int value = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147];
                    int insert = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1];
                    int lowBit = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 2];
                    int highBit = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 3];
                    // The bits from lowBit to highBit are cleared first so the inserted value is
                    // not ORed with the old contents of the range.
                    int cleared = Tile2.clearBitRange(value, lowBit, highBit, -800839183);
                    int maxValue = RegionArrays.maxValueForBits(highBit - lowBit + 1, 1378985189);
                    // The insert is limited from above to the largest value the range width
                    // allows, keeping it from spilling past highBit.
                    if (insert > maxValue) {
                        if (guard <= -145043110) {
                            throw new IllegalStateException();
                        }

                        insert = maxValue;
                    }

                    // The clamped insert is shifted into place at lowBit and merged with the
                    // cleared value.
                    ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = cleared | insert << lowBit;
                    return 1;
                }
            } else if (4032 == opcode) {
                if (guard <= -145043110) {
                    throw new IllegalStateException();
                } else {
                    // Works on the top slot in place: the stack size is not changed, only the
                    // value below the scaled size is replaced.
                    ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 - 1] = ResourceFetcher.transformInt(ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 - 1], 1589928308);
                    return 1;
                }
            } else if (opcode == 4033) {
                if (guard <= -145043110) {
                    throw new IllegalStateException();
                } else {
                    ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 - 1] = ValueMapper.transformInt(ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 - 1], -239653335);
                    return 1;
                }
            } else if (4034 == opcode) {
                if (guard <= -145043110) {
                    throw new IllegalStateException();
                } else {
                    ScriptStack.intStackSize -= -2142649350;
                    int result = Location.combineValues(ScriptStack.intStack[ScriptStack.intStackSize * -1023999147], ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1], -1425716591);
                    ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = result;
                    return 1;
                }
            } else if (4035 == opcode) {
                if (guard <= -145043110) {
                    throw new IllegalStateException();
                } else {
                    // In place as well; Math.abs(Integer.MIN_VALUE) returns Integer.MIN_VALUE,
                    // since its positive counterpart does not fit in an int.
                    ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 - 1] = Math.abs(ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 - 1]);
                    return 1;
                }
            } else if (4036 == opcode) {
                if (guard <= -145043110) {
                    throw new IllegalStateException();
                } else {
                    // The string comes from the object stack, which has its own size counter; a
                    // non-string entry throws ClassCastException, which is wrapped.
                    String text = (String) ScriptStack.objectStack[(GroupStack.objectStackSize -= 255965491) * -486479365];
                    int result;
                    if (LabelTable.isNumber(text, 1974613356)) {
                        result = RotateEffect.parseNumber(text, 568552427);
                    } else {
                        // Text that is not a number yields -1, which cannot be told apart from the
                        // parsed text "-1".
                        result = -1;
                    }

                    ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = result;
                    return 1;
                }
            } else {
                // Any other opcode leaves both stacks untouched so the caller can pass it to
                // another handler.
                return 2;
            }
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "al.bd(" + ')');
        }
    }

    // Adds the menu entries offered by a widget, including its numbered actions and their sub-actions.
    static final void processWidgetActions(Widget widget, int guard) {
        try {
            String text;
            // Button types 1 to 6 each add at most one entry with their own menu opcode: 24, 25,
            // 26, 28, 29 and 30 in that order.
            if (1 == widget.buttonType * 1132980169) {
                LayoutComponents.addMenuEntry(widget.buttonText, "", 24, 0, 0, widget.id * 171818037, widget.childIndex * -876976075, 1486832800);
            }

            if (2 == widget.buttonType * 1132980169) {
                if (guard <= 904315215) {
                    throw new IllegalStateException();
                }

                // The type-2 entry is offered only when no target is being chosen and the widget
                // yields action text; its target text is prefixed with a colour tag.
                if (!client.targetMode) {
                    text = TextUtil.getActionText(widget, (byte) -34);
                    if (text != null) {
                        LayoutComponents.addMenuEntry(text, WorldMapArea2.colourTag(65280, 128598371) + widget.targetText, 25, 0, -1, widget.id * 171818037, widget.childIndex * -876976075, -804405749);
                    }
                }
            }

            if (widget.buttonType * 1132980169 == 3) {
                if (guard <= 904315215) {
                    throw new IllegalStateException();
                }

                // Type 3 uses the shared standard option text rather than the widget's own button
                // text.
                LevelComparator.addMenuOption(Strings.standardOption, "", 26, 0, 0, widget.id * 171818037, -1913197673);
            }

            if (widget.buttonType * 1132980169 == 4) {
                LevelComparator.addMenuOption(widget.buttonText, "", 28, 0, 0, widget.id * 171818037, -1913197673);
            }

            if (5 == widget.buttonType * 1132980169) {
                if (guard <= 904315215) {
                    // This guard exit returns from the whole method, so no action entries are
                    // added after it.
                    return;
                }

                LevelComparator.addMenuOption(widget.buttonText, "", 29, 0, 0, widget.id * 171818037, -1913197673);
            }

            if (widget.buttonType * 1132980169 == 6) {
                if (guard <= 904315215) {
                    return;
                }

                // Type 6 is offered only while no dialog is active.
                if (client.activeDialog == null) {
                    LevelComparator.addMenuOption(widget.buttonText, "", 30, 0, -1, widget.id * 171818037, -1913197673);
                }
            }

            // Widgets without actions stop here, so only their button-type entry, if any, is
            // added.
            if (!widget.hasActions) {
                return;
            }

            // While a target is being chosen, the widget offers at most one use-on entry with
            // opcode 58 instead of its normal actions.
            if (client.targetMode) {
                if (guard <= 904315215) {
                    return;
                }

                // The entry needs the widget's target mask to pass the check and bit 0x20 of the
                // target settings flags to be set.
                if (FlagCheck.isTargetable(Tile2ViewHelper.getTargetMask(widget, 1213224984), (byte) -9) && 32 == (TargetSettings.flags * -805103121 & 0x20)) {
                    LayoutComponents.addMenuEntry(client.targetVerb, client.targetName + " " + MenuText.separator + " " + widget.menuTarget, 58, 0, widget.actionArgument * -744024149, widget.id * 171818037, widget.childIndex * -876976075, 560919994);
                }

                return;
            }

            // The 32 action slots are walked from 31 down to 0, so entries are added in reverse
            // slot order.
            for (int action = 31; action >= 0; --action) {
                if (guard <= 904315215) {
                    throw new IllegalStateException();
                }

                // When the slot equals the widget's target action index, the target action entry
                // is added before that slot's own action.
                if (action == widget.targetActionIndex * -1196438339) {
                    text = TextUtil.getActionText(widget, (byte) 75);
                    if (text != null) {
                        LayoutComponents.addMenuEntry(text, widget.menuTarget, 25, 0, widget.actionArgument * -744024149, widget.id * 171818037, widget.childIndex * -876976075, 1961680807);
                    }
                }

                String actionText = null;
                // A slot counts when the op mask enables it or the widget has an op listener; it
                // must also have a non-null action string.
                if (EnumKind.isActionEnabled(QueueHelper.getOpMask(widget, 1831314180), action, (byte) 0) || widget.opListener != null) {
                    if (widget.actions != null && widget.actions.length > action && widget.actions[action] != null) {
                        // Text that is empty after trimming is skipped, though an accepted action
                        // keeps its untrimmed form.
                        if (!widget.actions[action].trim().isEmpty()) {
                            actionText = widget.actions[action];
                        }
                    }
                }

                if (actionText != null) {
                    int entryIndex;
                    int menuOpcode;
                    // Slots above the target action index are appended with opcode 1007; the
                    // others are inserted with opcode 57 and the widget's option flag, and the
                    // chosen opcode is reused for the sub-actions.
                    if (action > widget.targetActionIndex * -1196438339) {
                        entryIndex = LayoutComponents.addMenuEntry(actionText, widget.menuTarget, 1007, action + 1, widget.actionArgument * -744024149, widget.id * 171818037, widget.childIndex * -876976075, -283051184);
                        menuOpcode = 1007;
                    } else {
                        entryIndex = QueueHelper.insertMenuEntry(actionText, widget.menuTarget, 57, action + 1, widget.actionArgument * -744024149, widget.id * 171818037, widget.childIndex * -876976075, widget.menuOptionFlag, -1, 1349254021);
                        menuOpcode = 57;
                    }

                    // Sub-actions are looked up by the same slot number and attached to the entry
                    // just added through its returned index.
                    if (widget.subActions != null && action < widget.subActions.length && widget.subActions[action] != null) {
                        String[] subActions = widget.subActions[action];

                        for (int subAction = subActions.length - 1; subAction >= 0; --subAction) {
                            // Sub-action number in the high half, action number in the low half.
                            int identifier = subAction + 1 << 16 | action + 1;
                            if (subActions[subAction] != null && !subActions[subAction].isEmpty()) {
                                String subText = subActions[subAction];
                                int argument = widget.actionArgument * -744024149;
                                int widgetId = widget.id * 171818037;
                                int childIndex = widget.childIndex * -876976075;
                                // A locked menu or a filter that rejects the opcode skips the
                                // sub-action while the loop goes on to the next one.
                                if (client.menuLocked) {
                                    continue;
                                }

                                if (!MenuFilter.allows(-1, menuOpcode, -1792940041)) {
                                    continue;
                                }

                                // Entry indexes outside the submenu array, negative ones included,
                                // get no sub-actions.
                                if (entryIndex >= 0 && entryIndex < client.menuState.subMenus.length) {
                                    if (client.menuState.subMenus[entryIndex] == null) {
                                        // The submenu for an entry is created on its first
                                        // sub-action and reused for the rest.
                                        client.menuState.subMenus[entryIndex] = new SubMenu(false);
                                    }

                                    client.menuState.subMenus[entryIndex].addEntry(subText, "", menuOpcode, identifier, argument, widgetId, childIndex, false, -1, 1522871067);
                                }
                            }
                        }
                    }
                }
            }

            // Widgets whose target mask passes this flag check also get the flagged option with
            // opcode 30.
            if (Token.checkFlags(Tile2ViewHelper.getTargetMask(widget, 1213224984), (byte) -10)) {
                LevelComparator.addMenuOption(Strings.flaggedOption, "", 30, 0, widget.actionArgument * -744024149, widget.id * 171818037, -1913197673);
            }

        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "al.mn(" + ')');
        }
    }
}
