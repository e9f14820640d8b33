/*
 * Holds four arrays of locals and per-instance helpers, and runs script opcodes 2500 to 2505. Each
 * of those opcodes looks up a component by an id read from the shared int stack and writes back
 * one of the component's properties.
 */
package unnamed;

public class ScriptState2 {
	static final int LIMIT_BY = 58;
	static final int LIMIT_CK = 68;
	public Object[] localsA;
	public Object[] localsB;
	public Object[] localsC;
	public Object[] localsD;
	public TextEditor frame = new TextEditor();
	ModelCache2 stack = new ModelCache2();
	ArrayContainer cache = new ArrayContainer();

	ScriptState2() {
	}

	public static boolean isActive(NameStateMachine machine) {
		if (machine == null) {
			machine.isFinishedFlag();
		}

		return machine.finished;
	}

	/**
	 * Returns 1 when the native bridge reports the opcode as handled, or when it is one of 2500 to
	 * 2505. Returns 2 for any other opcode.
	 */
	static int executeIntOp(int opcode, ScriptDefinition script, boolean secondary, int guard) {
		if (Native629VmBridge.execute(opcode, secondary) != 0) {
			return 1;
		} else {
			try {
				ComponentDef component = UserSettings.fontSprite.getModel(ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147], (byte) -127);
				if (2500 == opcode) {
					if (guard != -1355916216) {
						throw new IllegalStateException();
					} else {
						// This second update subtracts the same constant the first one added, so
						// intStackSize ends at its starting value. The property is then written
						// one slot below that position.
						ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = component.x * 1720170959;
						return 1;
					}
				} else if (2501 == opcode) {
					if (guard != -1355916216) {
						throw new IllegalStateException();
					} else {
						ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = component.y * -314541625;
						return 1;
					}
				} else if (2502 == opcode) {
					if (guard != -1355916216) {
						throw new IllegalStateException();
					} else {
						ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = component.width * -1805166981;
						return 1;
					}
				} else if (2503 == opcode) {
					if (guard != -1355916216) {
						throw new IllegalStateException();
					} else {
						ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = component.height * -2133353239;
						return 1;
					}
				} else if (opcode == 2504) {
					if (guard != -1355916216) {
						throw new IllegalStateException();
					} else {
						// Written as 1 or 0 because the stack holds only ints.
						ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = component.isHidden ? 1 : 0;
						return 1;
					}
				} else if (opcode == 2505) {
					if (guard != -1355916216) {
						throw new IllegalStateException();
					} else {
						ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = component.parentId * -795816131;
						return 1;
					}
				} else {
					return 2;
				}
			} catch (RuntimeException e) {
				throw ErrorWrapper.wrap(e, "op.ba(" + ')');
			}
		}
	}
}
