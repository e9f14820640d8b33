/*
 * Keeps ints in a fixed-size array with a top pointer held in scaled form; the count is read by
 * multiplying top by 586960285. Each push updates top by a fixed step and writes at the slot one
 * below the count that results. The getters read any index directly without comparing it to the
 * count, and the reset methods only zero top. processOpcode answers three script opcodes that ask
 * about a key's state, working on the shared ScriptStack int stack rather than on an IntStack2.
 */
package unnamed;

public class IntStack2 {

	public static final int DEFAULT_SIZE = 80;
	// Stack pointer, stored scaled by an obfuscation multiplier
	int top;
	/**
	 * Sized once in the constructor; a push past the end throws ArrayIndexOutOfBoundsException.
	 */
	final int[] values;

	public IntStack2(int capacity) {
		this.values = new int[capacity];
	}

	public static void push(IntStack2 stack, int value) {
		stack.values[(stack.top -= 501768011) * 586960285 - 1] = value;
	}

	public void push(int value) {
		this.values[(this.top -= 501768011) * 586960285 - 1] = value;
	}

	public void pushTwo(int value) {
		this.values[(this.top -= 501768011) * 586960285 - 1] = value;
	}

	public void pushPair(int value, int guard) {
		try {
			this.values[(this.top -= 501768011) * 586960285 - 1] = value;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "sw.ap()");
		}
	}

	public int get(int index) {
		// The index is not checked against the count, so slots above it return whatever was last
		// written there.
		return this.values[index];
	}

	public int getChecked(int index, byte guard) {
		try {
			return this.values[index];
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "sw.aj()");
		}
	}

	public int getAt(int index) {
		return this.values[index];
	}

	public int getValue(int index) {
		return this.values[index];
	}

	public int getSlot(int index) {
		return this.values[index];
	}

	public static int sizeOf(IntStack2 stack) {
		return stack.top * 586960285;
	}

	public int currentSize() {
		return this.top * 586960285;
	}

	public int currentCount() {
		return this.top * 586960285;
	}

	public int readSize(short guard) {
		int top;
		try {
			top = this.top;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "sw.an()");
		}

		return top * 586960285;
	}

	public static void reset(IntStack2 stack, int guard) {
		if (stack == null) {
			stack.resetChecked(guard);
		} else {
			try {
				// Zero is the same in scaled and plain form, so this empties the stack; the stored
				// values stay in the array.
				stack.top = 0;
			} catch (RuntimeException e) {
				throw ErrorWrapper.wrap(e, "sw.ai()");
			}
		}
	}

	public void resetChecked(int guard) {
		try {
			this.top = 0;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "sw.ai()");
		}
	}

	public void clear() {
		this.top = 0;
	}

	public void clearAll() {
		this.top = 0;
	}

	static int processOpcode(int opcode, ScriptDefinition script, boolean flag, int guard) {
		int result = 0;

		try {
			// Each handled opcode returns 1, and any other opcode returns 2 without checking
			// guard. The three opcodes need a guard above 185874911 or they throw.
			if (opcode == 3500) {
				if (guard <= 185874911) {
					throw new IllegalStateException();
				}

				// The key code is read at the pointer after a first update; the second update
				// undoes it, so intStackSize ends where it began and the 1 or 0 answer goes to the
				// slot one below that count.
				int key = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
				int[] stack = ScriptStack.intStack;
				int index = (ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1;
				// Opcode 3500 asks isHeld, 3501 asks isPressed, and 3502 asks
				// KeyInputBuffer.isReleasedIn about the same key.
				if (client.keyboard.isHeld(key, 1207527438)) {
					if (guard <= 185874911) {
						throw new IllegalStateException();
					}

					result = 1;
				}

				stack[index] = result;
				return 1;
			}

			if (3501 == opcode) {
				if (guard <= 185874911) {
					throw new IllegalStateException();
				}

				int key = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
				int[] stack = ScriptStack.intStack;
				int index = (ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1;
				if (client.keyboard.isPressed(key, -1511706882)) {
					if (guard <= 185874911) {
						throw new IllegalStateException();
					}

					result = 1;
				}

				stack[index] = result;
				return 1;
			}

			if (opcode == 3502) {
				if (guard <= 185874911) {
					throw new IllegalStateException();
				}

				int key = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
				int[] stack = ScriptStack.intStack;
				int index = (ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1;
				if (KeyInputBuffer.isReleasedIn(client.keyboard, key, (byte) -126)) {
					if (guard <= 185874911) {
						throw new IllegalStateException();
					}

					result = 1;
				}

				stack[index] = result;
				return 1;
			}

			return 2;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "sw.bo()");
		}
	}

	public int getElement(int index) {
		return this.getChecked(index, (byte) -121);
	}

	public int sizeValue() {
		return this.readSize((short) 14485);
	}
}
