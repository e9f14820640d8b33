/*
 * Static helpers for a script interpreter and the client UI. lookupBits reads a packed bit field
 * from BitPacker.bitStore using a definition from ScriptStack.lookupBit. runScriptOp runs the
 * integer arithmetic and bit-manipulation opcodes in the 4000 range against the shared ScriptStack
 * int and string stacks, and reports whether it handled the opcode. fillPalette rebuilds
 * Projector.palette from HSL colours, and drawComponentLabels turns a ComponentDef into menu
 * entries. The methods share no state with each other, only static fields of other classes, and
 * each one rethrows any RuntimeException through ErrorWrapper.wrap with a fixed label.
 */
package unnamed;

public final class VarBits {

	static final int FIRST_MARKER = 3;

	static final int SECOND_MARKER = -2;

	static String pendingLabel;

	public static final int LIMIT = 87;

	/**
	 * Every member of this class is static, and the constructor always throws Error, so no
	 * instance can exist.
	 */
	VarBits() throws Throwable {
		throw new Error();
	}

	/**
	 * Reads one packed field: the definition gives a word index into BitPacker.bitStore plus a
	 * start and end bit, and the result is that word shifted down by the start bit and masked to
	 * the field width.
	 */
	public static int lookupBits(int bitIndex, int mode) {
		int shift;
		int mask;
		int value;
		try {
			VarbitDefinition definition = ScriptStack.lookupBit(bitIndex, -724431597);
			int storeIndex = definition.index * 513673625;
			shift = definition.startBit * -1071189655;
			int tableIndex = definition.endBit * 1701175277;
			// The mask is chosen by the span end - start, so one table serves every field
			// position; a field whose end is below its start gives a negative index and throws,
			// which the catch below wraps.
			mask = BitPacker.bitMaskTable[tableIndex - shift];
			value = BitPacker.bitStore[storeIndex];
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "al.ap()");
		}
		// Shift binds tighter than &, so this is mask & (value >> shift); with a stored word of
		// 0b101000 and shift 3 the shifted value is 0b101 before masking.
		return mask & value >> shift;
	}

	/**
	 * A guard of zero or less throws IllegalStateException after the array is allocated but before
	 * any colour is written, leaving Projector.palette all zeros.
	 */
	static void fillPalette(byte guard) {
		try {
			Projector.palette = new int[2000];
			int index = 0;

			// The first 16 entries step the hue down from 240 by 12 each, so entry 15 uses hue 60.
			int hue = 240;
			while (index < 16) {
				if (guard <= 0) {
					throw new IllegalStateException();
				}

				double h = hue / 360.0F;
				double s = 0.9998999834060669D;
				// Lightness rises by 0.425 / 16 per entry: entry 0 is 0.075 and entry 15 is 0.075
				// + 15 * 0.0265625, about 0.473.
				double l = 0.075F + index * 0.425F / 16.0F;
				int color = ChatMessage2.hslToRgb(h, s, l);

				Projector.palette[index++] = color;
				hue -= 12;
			}

			// From entry 16 on, each run doubles the filled length with one colour at lightness
			// 0.5: entries 16-31 use hue 48, 32-63 hue 40, and so on down 8 per run, until
			// 1024-1999 use hue 0.
			hue = 48;
			while (index < Projector.palette.length) {
				if (guard <= 0) {
					throw new IllegalStateException();
				}

				int end = index * 2;
				double h = hue / 360.0F;
				double s = 0.9998999834060669D;
				double l = 0.5D;
				int color = ChatMessage2.hslToRgb(h, s, l);
				while (index < end) {
					if (guard <= 0) {
						return;
					}

					// The last run would reach index 2048, so it stops at the array length of
					// 2000.
					if (index >= Projector.palette.length) {
						break;
					}

					Projector.palette[index++] = color;
				}

				hue -= 8;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "al.ap()");
		}
	}

	/**
	 * Returns 1 when the opcode was handled and 2 when it is not one of the opcodes below, leaving
	 * the stacks untouched in that case. A guard at or below -145043110 makes most branches throw
	 * IllegalStateException before any stack access.
	 */
	static int runScriptOp(int opcode, ScriptDefinition script, boolean z, int guard) {
		try {
			int a;
			int b;

			if (4000 == opcode) {
				if (guard <= -145043110) {
					throw new IllegalStateException();
				}

				// Each binary op lowers intStackSize, reads its operands from consecutive slots
				// starting at the new index, adjusts the size again and writes the single result
				// one slot below the resulting index, so the operands are replaced by their
				// result.
				a = ScriptStack.intStack[(ScriptStack.intStackSize -= -2142649350) * -1023999147];
				b = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1];
				ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = a + b;
				return 1;
			} else if (4001 == opcode) {
				a = ScriptStack.intStack[(ScriptStack.intStackSize -= -2142649350) * -1023999147];
				b = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1];
				ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = a - b;
				return 1;
			} else if (opcode == 4002) {
				if (guard <= -145043110) {
					throw new IllegalStateException();
				}

				a = ScriptStack.intStack[(ScriptStack.intStackSize -= -2142649350) * -1023999147];
				b = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1];
				ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = a * b;
				return 1;
			} else if (opcode == 4003) {
				if (guard <= -145043110) {
					throw new IllegalStateException();
				}

				a = ScriptStack.intStack[(ScriptStack.intStackSize -= -2142649350) * -1023999147];
				b = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1];
				// Division by a zero b throws ArithmeticException, which the outer catch wraps
				// like any other RuntimeException; the same holds for 4011 below.
				ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = a / b;
				return 1;
			} else if (4004 == opcode) {
				if (guard <= -145043110) {
					throw new IllegalStateException();
				}

				// Single-operand ops read one slot and write the result back in the same pattern.
				a = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
				// Yields a value in 0 to a - 1; for a = 6 that is 0..5, while 4005 below uses a +
				// 1 and so can also yield 6.
				ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = (int) (Math.random() * a);
				return 1;
			} else if (opcode == 4005) {
				if (guard <= -145043110) {
					throw new IllegalStateException();
				}

				a = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
				ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = (int) (Math.random() * (a + 1));
				return 1;
			} else if (opcode == 4006) {
				if (guard <= -145043110) {
					throw new IllegalStateException();
				}

				// Five operands: the result maps e from the range c..d onto a..b in integer
				// arithmetic.
				a = ScriptStack.intStack[(ScriptStack.intStackSize -= -1061656079) * -1023999147];
				b = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1];
				int c = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 2];
				int d = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 3];
				int e = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 4];
				// For a = 0, b = 100, c = 10, d = 20, e = 15 the result is 0 + 5 * 100 / 10 = 50;
				// d equal to c divides by zero.
				ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = a + (e - c) * (b - a) / (d - c);
				return 1;
			} else if (opcode == 4007) {
				if (guard <= -145043110) {
					throw new IllegalStateException();
				}

				a = ScriptStack.intStack[(ScriptStack.intStackSize -= -2142649350) * -1023999147];
				b = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1];
				// Adds b percent of a: a = 200, b = 15 gives 200 + 3000 / 100 = 230.
				ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = a + b * a / 100;
				return 1;
			} else if (4008 == opcode) {
				if (guard <= -145043110) {
					throw new IllegalStateException();
				}

				a = ScriptStack.intStack[(ScriptStack.intStackSize -= -2142649350) * -1023999147];
				b = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1];
				// Sets bit b of a: a = 4, b = 0 gives 5.
				ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = a | 1 << b;
				return 1;
			} else if (4009 == opcode) {
				if (guard <= -145043110) {
					throw new IllegalStateException();
				}

				a = ScriptStack.intStack[(ScriptStack.intStackSize -= -2142649350) * -1023999147];
				b = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1];
				// -1 - (1 << b) equals ~(1 << b), so this clears bit b: a = 7, b = 1 gives 5.
				ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = a & -1 - (1 << b);
				return 1;
			} else if (4010 == opcode) {
				if (guard <= -145043110) {
					throw new IllegalStateException();
				}

				a = ScriptStack.intStack[(ScriptStack.intStackSize -= -2142649350) * -1023999147];
				b = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1];
				// Pushes 1 when bit b of a is set and 0 otherwise.
				ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = (a & 1 << b) != 0 ? 1 : 0;
				return 1;
			} else if (opcode == 4011) {
				if (guard <= -145043110) {
					throw new IllegalStateException();
				}

				a = ScriptStack.intStack[(ScriptStack.intStackSize -= -2142649350) * -1023999147];
				b = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1];
				ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = a % b;
				return 1;
			} else if (opcode == 4012) {
				if (guard <= -145043110) {
					throw new IllegalStateException();
				}

				a = ScriptStack.intStack[(ScriptStack.intStackSize -= -2142649350) * -1023999147];
				b = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1];
				// A zero base always yields 0, including b = 0, where Math.pow(0, 0) would
				// otherwise give 1.
				if (a == 0) {
					if (guard <= -145043110) {
						throw new IllegalStateException();
					}

					ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = 0;
				} else {
					ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = (int) Math.pow(a, b);
				}

				return 1;
			} else if (4013 == opcode) {
				if (guard <= -145043110) {
					throw new IllegalStateException();
				}

				a = ScriptStack.intStack[(ScriptStack.intStackSize -= -2142649350) * -1023999147];
				b = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1];
				// Takes the b-th root of a: zero a gives 0, zero b gives Integer.MAX_VALUE, and b
				// from 1 to 4 use exact shortcuts; a = 27, b = 3 gives 3.
				if (a == 0) {
					if (guard <= -145043110) {
						throw new IllegalStateException();
					}

					ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = 0;
					return 1;
				} else if (b == 0) {
					ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = Integer.MAX_VALUE;
					return 1;
				} else {
					if (b == 1) {
						ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = a;
					} else if (b == 2) {
						// Math.sqrt of a negative a is NaN, which the int cast turns into 0.
						ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = (int) Math.sqrt(a);
					} else if (b == 3) {
						ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = (int) Math.cbrt(a);
					} else if (b == 4) {
						ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = (int) Math.sqrt(Math.sqrt(a));
					} else {
						ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = (int) Math.pow(a, 1.0D / b);
					}

					return 1;
				}
			} else if (opcode == 4014) {
				if (guard <= -145043110) {
					throw new IllegalStateException();
				}

				a = ScriptStack.intStack[(ScriptStack.intStackSize -= -2142649350) * -1023999147];
				b = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1];
				ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = a & b;
				return 1;
			} else if (4015 == opcode) {
				if (guard <= -145043110) {
					throw new IllegalStateException();
				}

				a = ScriptStack.intStack[(ScriptStack.intStackSize -= -2142649350) * -1023999147];
				b = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1];
				ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = a | b;
				return 1;
			} else if (4016 == opcode) {
				if (guard <= -145043110) {
					throw new IllegalStateException();
				}

				a = ScriptStack.intStack[(ScriptStack.intStackSize -= -2142649350) * -1023999147];
				b = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1];
				// Pushes the smaller of the two operands; 4017 below pushes the larger.
				ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = a < b ? a : b;
				return 1;
			} else if (opcode == 4017) {
				if (guard <= -145043110) {
					throw new IllegalStateException();
				}

				a = ScriptStack.intStack[(ScriptStack.intStackSize -= -2142649350) * -1023999147];
				b = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1];
				ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = a > b ? a : b;
				return 1;
			} else if (4018 == opcode) {
				a = ScriptStack.intStack[(ScriptStack.intStackSize -= 1080993271) * -1023999147];
				b = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1];
				int c = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 2];
				// The product c * a is formed in long so it cannot overflow before dividing: a =
				// 100000, b = 3, c = 50000 gives 5000000000 / 3 = 1666666666, which fits in an
				// int.
				ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = (int) ((long) c * (long) a / (long) b);
				return 1;
			} else if (4025 == opcode) {
				if (guard <= -145043110) {
					throw new IllegalStateException();
				}

				a = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
				// The single operand is replaced by what AudioStream.bitCount returns for it.
				b = AudioStream.bitCount(a, 568552126);
				ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = b;
				return 1;
			} else if (opcode == 4026) {
				if (guard <= -145043110) {
					throw new IllegalStateException();
				}

				a = ScriptStack.intStack[(ScriptStack.intStackSize -= -2142649350) * -1023999147];
				b = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1];
				// XOR toggles bit b of a: a = 5, b = 0 gives 4.
				ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = a ^ 1 << b;
				return 1;
			} else if (opcode == 4027) {
				if (guard <= -145043110) {
					throw new IllegalStateException();
				}

				a = ScriptStack.intStack[(ScriptStack.intStackSize -= 1080993271) * -1023999147];
				b = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1];
				int c = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 2];
				// Three operands are handed to LayerNode.packBits and its result replaces them.
				ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = LayerNode.packBits(a, b, c, (byte) -60);
				return 1;
			} else if (opcode == 4028) {
				if (guard <= -145043110) {
					throw new IllegalStateException();
				}

				a = ScriptStack.intStack[(ScriptStack.intStackSize -= 1080993271) * -1023999147];
				b = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1];
				int c = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 2];
				// Three operands are handed to Tick.clearBitRange and its result replaces them.
				ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = Tick.clearBitRange(a, b, c, -800839183);
				return 1;
			} else if (opcode == 4029) {
				a = ScriptStack.intStack[(ScriptStack.intStackSize -= 1080993271) * -1023999147];
				b = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1];
				// c is 31 minus the third operand, the number of bits above that operand's
				// position.
				int c = 31 - ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 2];
				// Addition binds tighter than shifts, so this is (a << c) >>> (b + c), keeping
				// bits b through the third operand: a = 176, b = 4, third operand 7 gives c = 24
				// and (176 << 24) >>> 28 = 11.
				ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = a << c >>> b + c;
				return 1;
			} else if (opcode == 4030) {
				if (guard <= -145043110) {
					throw new IllegalStateException();
				}

				a = ScriptStack.intStack[(ScriptStack.intStackSize -= 9668596) * -1023999147];
				b = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1];
				int c = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 2];
				int d = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 3];
				// Four operands: bits c through d of a are cleared first, then b is placed into
				// that gap.
				int e = Tick.clearBitRange(a, c, d, -800839183);
				// b is capped at the value CacheTables.lookupTable returns for the field width d -
				// c + 1, so a b of at most that value cannot spill above bit d.
				int f = CacheTables.lookupTable(d - c + 1, 1378985189);
				if (b > f) {
					if (guard <= -145043110) {
						throw new IllegalStateException();
					}

					b = f;
				}

				ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = e | b << c;
				return 1;
			} else if (4032 == opcode) {
				if (guard <= -145043110) {
					throw new IllegalStateException();
				}

				// This op and 4033 and 4035 rewrite the top slot in place, so intStackSize does
				// not change.
				ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 - 1] = UrlRequestLoader
						.getTableEntry(ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 - 1], 1589928308);
				return 1;
			} else if (opcode == 4033) {
				if (guard <= -145043110) {
					throw new IllegalStateException();
				}

				ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 - 1] = TrigTables
						.cosOf(ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 - 1], -239653335);
				return 1;
			} else if (4034 == opcode) {
				if (guard <= -145043110) {
					throw new IllegalStateException();
				}

				a = ScriptStack.intStack[(ScriptStack.intStackSize -= -2142649350) * -1023999147];
				b = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1];
				// Two operands are replaced by Bounds.getAngle(a, b).
				int c = Bounds.getAngle(a, b, -1425716591);
				ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = c;
				return 1;
			} else if (4035 == opcode) {
				if (guard <= -145043110) {
					throw new IllegalStateException();
				}

				// Math.abs leaves Integer.MIN_VALUE unchanged, since its positive counterpart does
				// not fit in an int.
				ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 - 1] = Math
						.abs(ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 - 1]);
				return 1;
			} else if (4036 == opcode) {
				if (guard <= -145043110) {
					throw new IllegalStateException();
				}

				// Pops one entry from the string stack and pushes an int, so this op moves a value
				// between the two stacks.
				String s = (String) ScriptStack.stringStack[(ScriptStack.stringStackSize -= 255965491) * -486479365];
				// When Flags2.isValidInteger rejects the string, -1 is pushed instead of
				// ScaleStep.findLineEnd's result.
				int result = Flags2.isValidInteger(s, 1974613356) ? ScaleStep.findLineEnd(s, 568552427) : -1;
				ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = result;
				return 1;
			}

			return 2;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "al.bd()");
		}
	}

	/**
	 * Adds menu entries for a component. The legacy button types 1 to 6 each add at most one fixed
	 * entry; a component with isIf3 set then gets either a spell-target entry or one entry per
	 * action slot plus sub-action entries and an optional use entry.
	 */
	static final void drawComponentLabels(ComponentDef component, int guard) {
		try {
			// Type 1 passes the tooltip with opcode 24 and the component id and itemId.
			if (1 == component.buttonType * 1132980169) {
				PointBox.drawCenteredText(component.tooltip, "", 24, 0, 0, component.id * 171818037, component.itemId * -876976075,
						1486832800);
			}

			// Type 2 adds its opcode 25 entry only while no spell is selected and
			// TextUtil.extractText returns text.
			if (2 == component.buttonType * 1132980169) {
				if (guard <= 904315215) {
					throw new IllegalStateException();
				}

				if (!client.isSpellSelected) {
					if (guard <= 904315215) {
						throw new IllegalStateException();
					}

					String text = TextUtil.extractText(component, (byte) -34);
					if (text != null) {
						if (guard <= 904315215) {
							throw new IllegalStateException();
						}

						PointBox.drawCenteredText(
								text,
								WorldMapElement.toColourTag(65280, 128598371) + component.spellName,
								25,
								0,
								-1,
								component.id * 171818037,
								component.itemId * -876976075,
								-804405749);
					}
				}
			}

			// Types 3, 4 and 5 add fixed entries with opcodes 26, 28 and 29; type 3 uses the
			// shared Constants2.buttonLabel text instead of the tooltip.
			if (component.buttonType * 1132980169 == 3) {
				if (guard <= 904315215) {
					throw new IllegalStateException();
				}

				SortComparator2.addMenuEntry(Constants2.buttonLabel, "", 26, 0, 0, component.id * 171818037, -1913197673);
			}

			if (component.buttonType * 1132980169 == 4) {
				SortComparator2.addMenuEntry(component.tooltip, "", 28, 0, 0, component.id * 171818037, -1913197673);
			}

			if (5 == component.buttonType * 1132980169) {
				if (guard <= 904315215) {
					return;
				}

				SortComparator2.addMenuEntry(component.tooltip, "", 29, 0, 0, component.id * 171818037, -1913197673);
			}

			if (component.buttonType * 1132980169 == 6) {
				if (guard <= 904315215) {
					return;
				}

				// Type 6 is offered only while no dialog is active.
				if (client.activeDialog == null) {
					if (guard <= 904315215) {
						throw new IllegalStateException();
					}

					SortComparator2.addMenuEntry(component.tooltip, "", 30, 0, -1, component.id * 171818037, -1913197673);
				}
			}

			if (component.isIf3) {
				if (client.isSpellSelected) {
					if (guard <= 904315215) {
						return;
					}

					// With a spell selected, the component gets a single opcode 58 entry, and only
					// when bit 21 of its computed flags is set and bit 5 of the scaled
					// Matrix.count is set.
					int flags = Projection2.computeEntityFlags(component, 1213224984);
					if (NodeTree.checkBit21(flags, (byte) -9)) {
						if (32 == (Matrix.count * -805103121 & 0x20)) {
							if (guard <= 904315215) {
								throw new IllegalStateException();
							}

							PointBox.drawCenteredText(
									client.selectedSpellAction,
									client.selectedSpellName + " " + TextTags.ARROW + " " + component.dataText,
									58,
									0,
									component.index * -744024149,
									component.id * 171818037,
									component.itemId * -876976075,
									560919994);
						}
					}
				} else {
					// Slots run from 31 down to 0, so entries for higher slots are added first.
					for (int bit = 31; bit >= 0; --bit) {
						if (guard <= 904315215) {
							throw new IllegalStateException();
						}

						// The slot matching spellOpIndex also gets the extractText entry with
						// opcode 25, before that slot's own action is handled.
						if (bit == component.spellOpIndex * -1196438339) {
							if (guard <= 904315215) {
								throw new IllegalStateException();
							}

							String actionText = TextUtil.extractText(component, (byte) 75);
							if (actionText != null) {
								if (guard <= 904315215) {
									throw new IllegalStateException();
								}

								PointBox.drawCenteredText(
										actionText,
										component.dataText,
										25,
										0,
										component.index * -744024149,
										component.id * 171818037,
										component.itemId * -876976075,
										1961680807);
							}
						}

						// A slot's action text is used when its bit is set in the value from
						// ObjectSorter.getModelCount, or when the component has an onOp handler,
						// and the action string is present and not blank.
						boolean canDisplayBit = LayoutMode.isBitSet(ObjectSorter.getModelCount(component, 1831314180), bit, (byte) 0);

						String displayText = null;
						if (canDisplayBit || component.onOp != null) {
							if (guard <= 904315215) {
								throw new IllegalStateException();
							}

							if (component.actions != null &&
									component.actions.length > bit) {
								if (guard <= 904315215) {
									throw new IllegalStateException();
								}

								if (component.actions[bit] != null) {
									if (guard <= 904315215) {
										throw new IllegalStateException();
									}

									if (component.actions[bit].trim().isEmpty()) {
										if (guard <= 904315215) {
											throw new IllegalStateException();
										}
									} else {
										displayText = component.actions[bit];
									}
								}
							}
						}

						if (displayText != null) {
							if (guard <= 904315215) {
								throw new IllegalStateException();
							}

							int opcode;
							int menuIndex;
							// Slots above spellOpIndex go through drawCenteredText with opcode
							// 1007; the rest go through addEntryIfAllowed with opcode 57, which
							// also takes prioritizeMenuEntry. Both receive the 1-based slot number
							// bit + 1, and the returned menuIndex says where sub-actions attach.
							if (bit > component.spellOpIndex * -1196438339) {
								opcode = 1007;
								menuIndex = PointBox.drawCenteredText(
										displayText,
										component.dataText,
										opcode,
										bit + 1,
										component.index * -744024149,
										component.id * 171818037,
										component.itemId * -876976075,
										-283051184);
							} else {
								opcode = 57;
								menuIndex = ObjectSorter.addEntryIfAllowed(
										displayText,
										component.dataText,
										opcode,
										bit + 1,
										component.index * -744024149,
										component.id * 171818037,
										component.itemId * -876976075,
										component.prioritizeMenuEntry,
										-1,
										1349254021);
							}

							// Each non-empty sub-action line of this slot becomes an option in the
							// sub-menu at menuIndex, visited from the last line to the first.
							if (component.subActions != null) {
								if (guard <= 904315215) {
									throw new IllegalStateException();
								}

								if (bit < component.subActions.length) {
									if (guard <= 904315215) {
										throw new IllegalStateException();
									}

									if (component.subActions[bit] != null) {
										if (guard <= 904315215) {
											throw new IllegalStateException();
										}

										String[] lines = component.subActions[bit];
										for (int lineIndex = lines.length - 1; lineIndex >= 0; lineIndex--) {
											if (guard <= 904315215) {
												return;
											}

											// sub-action number in the high half, action number in the low half
											int encoded = lineIndex + 1 << 16 | bit + 1;
											String line = lines[lineIndex];
											if (line == null) {
												if (guard <= 904315215) {
													throw new IllegalStateException();
												}
											} else {
												if (guard <= 904315215) {
													throw new IllegalStateException();
												}

												if (!line.isEmpty()) {
													if (guard <= 904315215) {
														throw new IllegalStateException();
													}

													String entry = lines[lineIndex];
													int xPos = component.index * -744024149;
													int yPos = component.id * 171818037;
													int width = component.itemId * -876976075;

													// Sub-action options are added only while the menu
													// is closed, the opcode passes
													// NodeCache.passesFilters, and menuIndex is a valid
													// index into client.menu.subMenus, so a negative
													// index adds nothing.
													if (client.menuOpen) {
														if (guard <= 904315215) {
															throw new IllegalStateException();
														}
													} else if (!NodeCache.passesFilters(-1, opcode, -1792940041)) {
														if (guard <= 904315215) {
															throw new IllegalStateException();
														}
													} else if (menuIndex >= 0) {
														if (guard <= 904315215) {
															return;
														}
														if (menuIndex >= client.menu.subMenus.length) {
															if (guard <= 904315215) {
																throw new IllegalStateException();
															}
														} else {
															// A sub-menu holder is created on first use, so
															// later lines for the same index append to it.
															if (client.menu.subMenus[menuIndex] == null) {
																if (guard <= 904315215) {
																	return;
																}

																client.menu.subMenus[menuIndex] = new MessageLine(false);
															}

															client.menu.subMenus[menuIndex].addOption(
																	entry,
																	"",
																	opcode,
																	encoded,
																	xPos,
																	yPos,
																	width,
																	false,
																	-1,
																	1522871067);
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}

					// After all slots, a use entry with opcode 30 is added when
					// TokenKind.checkFlag accepts the component's computed flags.
					if (TokenKind.checkFlag(Projection2.computeEntityFlags(component, 1213224984), (byte) -10)) {
						if (guard <= 904315215) {
							throw new IllegalStateException();
						}

						SortComparator2.addMenuEntry(
								Constants2.useLabel,
								"",
								30,
								0,
								component.index * -744024149,
								component.id * 171818037,
								-1913197673);
					}
				}
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "al.mn()");
		}
	}
}
