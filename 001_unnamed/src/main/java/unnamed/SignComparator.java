/*
 * Orders ChatPlayerEntry values by one test: whether worldX is zero or not. When ascending is
 * true, entries with a non-zero worldX come first; when it is false, they come last. When both
 * entries fall on the same side of that test, compareNodesChecked decides. The compare override
 * wraps runtime failures through ErrorWrapper. The file also holds static helpers: forward and
 * backward value searches over a TypedArray, a decoder that builds a ScriptDefinition with its
 * switch tables and instruction stream from bytes, and a mapper from the difference of two ints to
 * a colour tag.
 */
package unnamed;

public class SignComparator extends ChainedComparator {

	public static Archive store;
	static final int KEY_SEVEN = 7;
	static final int KEY_TWENTY_EIGHT = 28;
	static int cameraTargetX;
	/**
	 * Picks which side of the zero test sorts first. Ties on that test are left to the chained
	 * comparison either way.
	 */
	final boolean ascending;

	public SignComparator(boolean ascending) {
		this.ascending = ascending;
	}

	/**
	 * Static form of compareSignEntries. worldX is read through its scale factor, and only its
	 * zero or non-zero state matters. Example: with ascending true, a non-zero a and a zero b give
	 * -1.
	 */
	public static int compareSigned(SignComparator comparator, ChatPlayerEntry a, ChatPlayerEntry b) {
		if (comparator == null) {
			comparator.compareSignEntries(a, a);
		}

		if (a.worldX * -654684761 != 0) {
			if (b.worldX * -654684761 == 0) {
				if (comparator.ascending) {
					return -1;
				} else {
					return 1;
				}
			}
		} else if (b.worldX * -654684761 != 0) {
			if (comparator.ascending) {
				return 1;
			} else {
				return -1;
			}
		}

		return comparator.compareNodesChecked(a, b, -1439622285);
	}

	int compareSignEntries(ChatPlayerEntry a, ChatPlayerEntry b) {
		if (a.worldX * -654684761 != 0) {
			if (b.worldX * -654684761 == 0) {
				if (this.ascending) {
					return -1;
				} else {
					return 1;
				}
			}
		} else if (b.worldX * -654684761 != 0) {
			if (this.ascending) {
				return 1;
			} else {
				return -1;
			}
		}

		return this.compareNodesChecked(a, b, -1782403603);
	}

	/**
	 * A flag of 1276071245 or more throws at the first check reached. All three public entry
	 * points pass smaller values, so those paths compare normally.
	 */
	int compareSignWithFlag(ChatPlayerEntry a, ChatPlayerEntry b, int flag) {
		try {
			if (a.worldX * -654684761 != 0) {
				if (flag >= 1276071245) {
					throw new IllegalStateException();
				}

				if (b.worldX * -654684761 == 0) {
					if (flag >= 1276071245) {
						throw new IllegalStateException();
					}

					if (this.ascending) {
						if (flag >= 1276071245) {
							throw new IllegalStateException();
						}

						return -1;
					} else {
						return 1;
					}
				}
			} else if (b.worldX * -654684761 != 0) {
				if (flag >= 1276071245) {
					throw new IllegalStateException();
				}

				if (this.ascending) {
					if (flag >= 1276071245) {
						throw new IllegalStateException();
					}

					return 1;
				} else {
					return -1;
				}
			}

			return this.compareNodesChecked(a, b, -1145058452);
		} catch (RuntimeException runtimeException) {
			throw ErrorWrapper.wrap(runtimeException, "ek.ap()");
		}
	}

	public int compareObjectsSign(Object a, Object b) {
		return this.compareSignWithFlag((ChatPlayerEntry)a, (ChatPlayerEntry)b, 978489925);
	}

	public int compareObjectsSignAlt(Object a, Object b) {
		return this.compareSignWithFlag((ChatPlayerEntry)a, (ChatPlayerEntry)b, -1759642778);
	}

	@Override
	public int compare(Object a, Object b) {
		try {
			return this.compareSignWithFlag((ChatPlayerEntry)a, (ChatPlayerEntry)b, 1269819791);
		} catch (RuntimeException runtimeException) {
			throw ErrorWrapper.wrap(runtimeException, "ek.compare()");
		}
	}

	/**
	 * A negative start becomes 0. A negative end, or one past the size, becomes the size, so the
	 * range is half-open. Example: for size 5 with start -3 and end 10, indexes 0 to 4 are
	 * searched. Int and long arrays unbox search, so it must be an Integer or a Long to match the
	 * array type. Object arrays match by identity or equals, which also lets a null search find a
	 * null element. Returns -1 when nothing matches. Any n of 2011232390 or less throws.
	 */
	public static int indexOfValue(TypedArray typedArray, Object search, int start, int end, int n) {
		try {
			if (start < 0) {
				if (n <= 2011232390) {
					throw new IllegalStateException();
				}

				start = 0;
			}

			if (end >= 0) {
				if (end > typedArray.getSize((byte)-44)) {
					if (n <= 2011232390) {
						throw new IllegalStateException();
					}

					end = typedArray.getSize((byte)-114);
				}
			} else {
				end = typedArray.getSize((byte)-114);
			}

			if (ValueType.INTEGER_TYPE == typedArray.type) {
				if (n <= 2011232390) {
					throw new IllegalStateException();
				}

				int[] intArray = typedArray.getIntArray((byte)-44);
				int targetInt = (Integer)search;

				for (int i = start; i < end; ++i) {
					if (targetInt == intArray[i]) {
						if (n <= 2011232390) {
							throw new IllegalStateException();
						}

						return i;
					}
				}
			} else if (typedArray.type == ValueType.LONG_TYPE) {
				if (n <= 2011232390) {
					throw new IllegalStateException();
				}

				long[] longArray = typedArray.getLongArray(1680857664);
				long targetLong = (Long)search;

				for (int i = start; i < end; ++i) {
					if (n <= 2011232390) {
						throw new IllegalStateException();
					}

					if (longArray[i] == targetLong) {
						if (n <= 2011232390) {
							throw new IllegalStateException();
						}

						return i;
					}
				}
			} else {
				Object[] objArray = typedArray.getObjectArray((short)3204);

				for (int i = start; i < end; ++i) {
					if (n <= 2011232390) {
						throw new IllegalStateException();
					}

					Object element = objArray[i];
					if (element == search) {
						return i;
					}

					if (n <= 2011232390) {
						throw new IllegalStateException();
					}

					if (element != null) {
						if (n <= 2011232390) {
							throw new IllegalStateException();
						}

						if (element.equals(search)) {
							return i;
						}
					}
				}
			}

			return -1;
		} catch (RuntimeException runtimeException) {
			throw ErrorWrapper.wrap(runtimeException, "ek.aj()");
		}
	}

	/**
	 * Layout: a C-string name at offset 0, then the instructions up to codeEnd, then a 12-byte
	 * block holding the int instruction count and four unsigned shorts of counts, then the switch
	 * data, then its two-byte length. Example: with 100 bytes and a switch data length of 1,
	 * codeEnd is 100-2-1-12 = 85. The count block then fills bytes 85 to 96, the switch count is
	 * byte 97, and the length sits in bytes 98 to 99. Any stage other than 8 throws.
	 */
	static ScriptDefinition decodeConfig(byte[] data, byte stage) {
		try {
			ScriptDefinition def = new ScriptDefinition();
			PacketBuffer2 buf = new PacketBuffer2(data);
			// the last two bytes hold the length of the switch table data stored before them
			buf.position = (buf.data.length - 2) * 1396955417;
			int switchDataLength = buf.readUnsignedShort(1671307992);
			int codeEnd = buf.data.length - 2 - switchDataLength - 12;
			buf.position = 1396955417 * codeEnd;
			int instructionCount = PacketBuffer2.readInt(buf, 1687107415);
			def.intArgCount = buf.readUnsignedShort(1695756030) * 303690603;
			def.stringArgCount = buf.readUnsignedShort(-848192556) * -1839917605;
			def.localIntCount = buf.readUnsignedShort(-1020664776) * 1312668423;
			def.localStringCount = buf.readUnsignedShort(2001662224) * -1966162743;
			int switchCount = PacketBuffer2.readUnsignedByte(buf, (byte)64);
			int index;
			if (switchCount > 0) {
				if (stage != 8) {
					throw new IllegalStateException();
				}

				def.switches = def.createSwitchArray(switchCount, (byte)0);

				for (int switchIndex = 0; switchIndex < switchCount; ++switchIndex) {
					if (stage != 8) {
						throw new IllegalStateException();
					}

					int caseCount = buf.readUnsignedShort(-2082152779);
					int capacity;
					if (caseCount > 0) {
						if (stage != 8) {
							throw new IllegalStateException();
						}

						// Capacity is the case count passed through nextPowerOfTwo, or 1 when
						// there are no cases.
						capacity = Bounds.nextPowerOfTwo(caseCount, -2045936356);
					} else {
						capacity = 1;
					}

					IndexedHashTable table = new IndexedHashTable(capacity);
					def.switches[switchIndex] = table;

					// Each case is an int key followed by an int value. The value is boxed in an
					// IntegerValueNode and stored under its key.
					while (true) {
						--caseCount;
						if (caseCount < 0) {
							break;
						}

						int key = PacketBuffer2.readInt(buf, 1687107415);
						int value = PacketBuffer2.readInt(buf, 1687107415);
						table.addNode(new IntegerValueNode(value), key);
					}
				}
			}

			// Rewinds to read the name, then the instruction stream that follows it up to codeEnd.
			buf.position = 0;
			def.name = buf.readCString((byte)-11);
			def.instructions = new int[instructionCount];
			def.intOperands = new int[instructionCount];
			def.stringOperands = new String[instructionCount];

			// The arrays are sized by the instructionCount read from the block after the code, so
			// the stream must hold no more opcodes than that count.
			for (index = 0; buf.position * -1275301079 < codeEnd; ++index) {
				if (stage != 8) {
					throw new IllegalStateException();
				}

				int opcode = buf.readUnsignedShort(207002516);
				// Operand width depends on the opcode. Opcode 3 takes a string; 21, 38, 39 and 63
				// take one unsigned byte; other opcodes up to 99 take a four-byte int; opcodes
				// above 99 take one unsigned byte. Example: opcode 100 reads a single byte.
				if (opcode == 3) {
					def.stringOperands[index] = buf.readJStringAlt((byte) -84);
				} else if (opcode != 21 && opcode != 63 && opcode != 38 && opcode != 39) {
					if (opcode <= 99) {
						if (stage != 8) {
							throw new IllegalStateException();
						}

						def.intOperands[index] = PacketBuffer2.readInt(buf, 1687107415);
					} else {
						def.intOperands[index] = PacketBuffer2.readUnsignedByte(buf, (byte)61);
					}
				} else {
					def.intOperands[index] = PacketBuffer2.readUnsignedByte(buf, (byte)-4);
				}

				def.instructions[index] = opcode;
			}

			return def;
		} catch (RuntimeException runtimeException) {
			throw ErrorWrapper.wrap(runtimeException, "ek.ai()");
		}
	}

	/**
	 * Chooses a colour tag from current minus target in bands of three: below -9, -9 to -7, -6 to
	 * -4, -3 to -1, exactly 0, 1 to 3, 4 to 6, 7 to 9, and above 9. Example: target 10 and current
	 * 15 give a delta of 5, which falls in the 4 to 6 band and passes 8453888. An n of 1544162019
	 * or more throws in every band except 0 and above 9.
	 */
	static final String colorForDelta(int target, int current, int n) {
		int delta = current - target;
		try {
			if (delta < -9) {
				if (n >= 1544162019) {
					throw new IllegalStateException();
				}

				return WorldMapElement.toColourTag(16711680, 128598371);
			} else if (delta < -6) {
				if (n >= 1544162019) {
					throw new IllegalStateException();
				}

				return WorldMapElement.toColourTag(16723968, 128598371);
			} else if (delta < -3) {
				if (n >= 1544162019) {
					throw new IllegalStateException();
				}

				return WorldMapElement.toColourTag(16740352, 128598371);
			} else if (delta < 0) {
				if (n >= 1544162019) {
					throw new IllegalStateException();
				}

				return WorldMapElement.toColourTag(16756736, 128598371);
			} else if (delta > 9) {
				return WorldMapElement.toColourTag(65280, 128598371);
			} else if (delta > 6) {
				if (n >= 1544162019) {
					throw new IllegalStateException();
				}

				return WorldMapElement.toColourTag(4259584, 128598371);
			} else if (delta > 3) {
				if (n >= 1544162019) {
					throw new IllegalStateException();
				}

				return WorldMapElement.toColourTag(8453888, 128598371);
			} else if (delta > 0) {
				if (n >= 1544162019) {
					throw new IllegalStateException();
				}

				return WorldMapElement.toColourTag(12648192, 128598371);
			} else {
				return WorldMapElement.toColourTag(16776960, 128598371);
			}
		} catch (RuntimeException runtimeException) {
			throw ErrorWrapper.wrap(runtimeException, "ek.md()");
		}
	}

	/**
	 * indexOfValue's range and matching rules, searched from the end: the last match in the
	 * half-open range start to end, or -1.
	 */
	public static int lastIndexOfValue(TypedArray typedArray, Object search, int start, int end, byte guard) {
		int size = typedArray.getSize((byte) -114);
		start = Math.max(start, 0);
		if (end < 0 || end > size) {
			end = size;
		}
		// The type is tested for each element during the walk from end-1 downwards. guard is not
		// read. Example: for ints 4, 7, 4 with search 4 over the range 0 to 3, the method returns
		// 2.
		for (int i = end - 1; i >= start; --i) {
			if (ValueType.INTEGER_TYPE == typedArray.type) {
				if (typedArray.getIntArray((byte) -44)[i] == (Integer) search) {
					return i;
				}
			} else if (ValueType.LONG_TYPE == typedArray.type) {
				if (typedArray.getLongArray(1680857664)[i] == (Long) search) {
					return i;
				}
			} else {
				Object element = typedArray.getObjectArray((short) 3204)[i];
				if (element == search || element != null && element.equals(search)) {
					return i;
				}
			}
		}
		return -1;
	}
}
