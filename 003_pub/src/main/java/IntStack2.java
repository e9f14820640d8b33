/**
 * Fixed-capacity int stack whose size field is kept scaled: every count read multiplies size by
 * 586960285 and every push subtracts 501768011 from size before indexing, while index reads go
 * straight to the array. It also carries runScriptIntOp, which handles script opcodes 3500 to 3502
 * against the interpreter's shared int stack.
 */
public class IntStack2 {

	public static final int MAX_DEPTH = 80;

	/**
	 * Never read as a plain count; zero is the one value that needs no scaling, since 0 times
	 * 586960285 is 0, which is why each clear writes 0.
	 */
	int	size;

	final int[]	values;

	public IntStack2(final int capacity) {
		this.values = new int[capacity];
	}

	/**
	 * Pops one id from Interpreter.intStack, asks client.idFlags (or IdChecks.checkTertiary for
	 * 3502) about it and pushes 1 for true or 0 for false, returning 1; any other opcode returns 2
	 * and leaves the stack untouched. For the handled opcodes unused must be above 185874911 or it
	 * throws; script and fromCs1 are not read.
	 */
	static int runScriptIntOp(final int opcode, final ScriptData script,
			final boolean fromCs1, final int unused) {
		int instruction;
		try {
			if (opcode == 3500) {
				if (unused <= 185874911) {
					throw new IllegalStateException();
				}
				// The pop's size adjustment and the opposite adjustment in the write below must
				// stay paired, or Interpreter.intStackSize drifts for every later opcode.
				final int id = Interpreter.intStack[(Interpreter.intStackSize -= -1071324675) * -1023999147];
				Interpreter.intStack[(Interpreter.intStackSize -= 1071324675) * -1023999147
						- 1] = client.idFlags.checkPrimary(id, 1207527438) ? 1 : 0;
				return 1;
			} else if (3501 == opcode) {
				if (unused <= 185874911) {
					throw new IllegalStateException();
				}
				final int id = Interpreter.intStack[(Interpreter.intStackSize -= -1071324675) * -1023999147];
				Interpreter.intStack[(Interpreter.intStackSize -= 1071324675) * -1023999147
						- 1] = client.idFlags.checkSecondary(id, -1511706882) ? 1 : 0;
				return 1;
			} else if (opcode == 3502) {
				if (unused <= 185874911) {
					throw new IllegalStateException();
				}
				final int id = Interpreter.intStack[(Interpreter.intStackSize -= -1071324675) * -1023999147];
				Interpreter.intStack[(Interpreter.intStackSize -= 1071324675) * -1023999147 -
						1] = IdChecks.checkTertiary(client.idFlags, id, (byte) -126) ? 1 : 0;
				return 1;
			} else {
				instruction = 2;
			}
		} catch (final RuntimeException e) {
			throw ErrorHandler.wrap(e, "sw.bo(" + ')');
		}
		return instruction;
	}

	public static int sizeOf(final IntStack2 stack) {
		return stack.size * 586960285;
	}

	public static void pushStatic(final IntStack2 stack, final int value) {
		// There is no check against capacity: a push past the array length throws
		// ArrayIndexOutOfBoundsException after size has already been changed.
		stack.values[(stack.size -= 501768011) * 586960285 - 1] = value;
	}

	public static void clearSize(final IntStack2 stack, final int zero) {
		if (stack == null) {
			stack.clear(zero);
			return;
		}
		try {
			stack.size = 0;
		} catch (final RuntimeException e) {
			throw ErrorHandler.wrap(e, "sw.ai(" + ')');
		}
	}

	public void empty() {
		this.size = 0;
	}

	public int get(final int index) {
		return this.getAt(index, (byte) -121);
	}

	public int getAt(final int index, final byte unused) {
		try {
			return this.values[index];
		} catch (final RuntimeException e) {
			throw ErrorHandler.wrap(e, "sw.aj(" + ')');
		}
	}

	public int getCount() {
		return this.size * 586960285;
	}

	public int getElement(final int index) {
		// Index reads ignore the count, so slots above it still return values left by earlier
		// pushes.
		return this.values[index];
	}

	public int getElementAt(final int index) {
		return this.values[index];
	}

	public int getSize() {
		return this.size * 586960285;
	}

	public int getStackSize(final short unused) {
		try {
			return this.size * 586960285;
		} catch (final RuntimeException e) {
			throw ErrorHandler.wrap(e, "sw.an(" + ')');
		}
	}

	public void push(final int value) {
		this.values[(this.size -= 501768011) * 586960285 - 1] = value;
	}

	public void pushRaw(final int value) {
		this.values[(this.size -= 501768011) * 586960285 - 1] = value;
	}

	public void pushValue(final int value, final int unused) {
		try {
			this.values[(this.size -= 501768011) * 586960285 - 1] = value;
		} catch (final RuntimeException e) {
			throw ErrorHandler.wrap(e, "sw.ap(" + ')');
		}
	}

	public int read(final int index) {
		return this.values[index];
	}

	public int valueAt(final int index) {
		return this.values[index];
	}

	public void reset() {
		this.size = 0;
	}

	public int size() {
		return this.getStackSize((short) 14485);
	}

	public void clear(final int zero) {
		try {
			this.size = 0;
		} catch (final RuntimeException e) {
			throw ErrorHandler.wrap(e, "sw.ai(" + ')');
		}
	}
}
