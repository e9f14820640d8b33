package unnamed;

import net.runelite.api.events.ScriptPostFired;
import net.runelite.api.events.ScriptPreFired;

/**
 * The script runner: runs a decoded script (SignComparator.decodeConfig) on the ScriptStack
 * stacks. No file held a runner or the core opcodes, so they are this plain scheme, fitted to the
 * operand widths the decoder reads (3 a string, 21/38/39 a byte, others below 100 an int):
 * 0 push the int operand; 1/2 push/pop int local [operand]; 3 push the string operand; 4/5
 * push/pop string local [operand]; 6 jump by operand; 7-12 pop b then a and jump by operand when
 * a != b, a == b, a < b, a > b, a <= b, a >= b; 13 call script [operand], whose int and string
 * arguments are popped into its first locals; 14 pop a value and jump by its entry in switch
 * table [operand], if any; 15 join the top [operand] strings; 16 pop a length and clear array
 * [operand] to it; 17 pop an index and push that element of array [operand]; 18 pop a value, then
 * an index, and store it there; 21 return to the calling script (its values stay on the stacks);
 * 38 pop an int; 39 pop a string. Running past the last instruction returns as well.
 * Opcodes from 100 go to Category2.dispatch; their byte operand 1 selects the second active
 * component. A handler result of 1 goes on, 0 ends the script, anything else is an unknown opcode.
 * Listener arguments after the script id fill the int and string locals in order; these ints
 * stand for the event's values: MIN_VALUE+1 mouse x, +2 mouse y, +3 source component id, +4 op,
 * +5 source index, +6 target component id, +7 target index, +8 key code, +9 key char; the string
 * "event_opbase" stands for the op base.
 */
public class WidgetRenderer {
	static final int MAX_CALL_DEPTH = 50;

	/**
	 * Runs script for call. After opLimit instructions the script is aborted; when warnAt is above
	 * 0, passing warnAt instructions prints one warning. An abort (or any failure) is reported to
	 * the native bridge and rethrown.
	 */
	static void renderCallback(ScriptCall call, ScriptDefinition script, int opLimit, int warnAt, short guard) {
		int depth = ScriptStack.depth * 260629727;
		ScriptDefinition outerScript = ScriptStack.activeScript;
		int outerPc = ScriptStack.pc;
		if (depth == 0) {
			ScriptStack.intStackSize = 0;
			ScriptStack.stringStackSize = 0;
		}
		ScriptStack.depth = (depth + 1) * 594269983;
		Object scope = NativeScriptInvocationScopes.enter();
		try {
			int[] intLocals = new int[script.localIntCount * 1203552951];
			Object[] stringLocals = new Object[script.localStringCount * -1296687751];
			Object[] args = call.arguments;
			int ints = 0;
			int strings = 0;
			for (int i = 1; args != null && i < args.length; ++i) {
				if (args[i] instanceof Integer) {
					intLocals[ints++] = eventValue(call, (Integer) args[i]);
				} else if (args[i] instanceof String) {
					stringLocals[strings++] = "event_opbase".equals(args[i]) ? call.opbase : args[i];
				}
			}
			run(call, script, intLocals, stringLocals, opLimit, warnAt);
		} catch (RuntimeException e) {
			Native629VmBridge.onActualScriptAbort();
			throw e;
		} finally {
			NativeScriptInvocationScopes.exit(scope);
			ScriptStack.depth = depth * 594269983;
			ScriptStack.activeScript = outerScript;
			ScriptStack.pc = outerPc;
		}
	}

	static int eventValue(ScriptCall call, int value) {
		switch (value - Integer.MIN_VALUE) {
			case 1: return call.getMouseX();
			case 2: return call.getMouseY();
			case 3: return call.source == null ? -1 : call.source.getId();
			case 4: return call.getOp();
			case 5: return call.source == null ? -1 : call.source.getIndex();
			case 6: return call.target == null ? -1 : call.target.getId();
			case 7: return call.target == null ? -1 : call.target.getIndex();
			case 8: return call.getTypedKeyCode();
			case 9: return call.getTypedKeyChar();
			default: return value;
		}
	}

	static void run(ScriptCall call, ScriptDefinition script, int[] intLocals, Object[] stringLocals, int opLimit, int warnAt) {
		ScriptDefinition[] frameScripts = new ScriptDefinition[MAX_CALL_DEPTH];
		int[] framePcs = new int[MAX_CALL_DEPTH];
		int[][] frameInts = new int[MAX_CALL_DEPTH][];
		Object[][] frameStrings = new Object[MAX_CALL_DEPTH][];
		int frames = 0;
		int pc = -1;
		int ops = 0;
		post(new ScriptPreFired((int) script.getHash(), call));
		while (true) {
			if (++ops > opLimit) {
				throw new RuntimeException("Script " + script.getHash() + " ran more than " + opLimit + " instructions");
			}
			if (ops == warnAt) {
				System.err.println("Script " + script.getHash() + " has run " + warnAt + " instructions");
			}
			++pc;
			int opcode = pc < script.instructions.length ? script.instructions[pc] : 21;
			ScriptStack.activeScript = script;
			ScriptStack.pc = pc;
			int operand = opcode == 21 ? 0 : script.intOperands[pc];
			if (opcode >= 100) {
				int result = Category2.dispatch(opcode, script, operand == 1, 0);
				if (result == 0) {
					for (post(new ScriptPostFired((int) script.getHash())); frames > 0; ) {
						post(new ScriptPostFired((int) frameScripts[--frames].getHash()));
					}
					return;
				}
				if (result != 1) {
					throw new IllegalStateException("Unknown script opcode " + opcode);
				}
				continue;
			}
			switch (opcode) {
				case 0: pushInt(operand); break;
				case 1: pushInt(intLocals[operand]); break;
				case 2: intLocals[operand] = popInt(); break;
				case 3: pushString(script.stringOperands[pc]); break;
				case 4: pushString(stringLocals[operand]); break;
				case 5: stringLocals[operand] = popString(); break;
				case 6: pc += operand; break;
				case 7: case 8: case 9: case 10: case 11: case 12: {
					int b = popInt();
					int a = popInt();
					if (opcode == 7 ? a != b : opcode == 8 ? a == b : opcode == 9 ? a < b : opcode == 10 ? a > b : opcode == 11 ? a <= b : a >= b) {
						pc += operand;
					}
					break;
				}
				case 13: {
					ScriptDefinition callee = SkillReset.loadScript(operand, 0);
					if (callee == null) {
						throw new IllegalStateException("Script " + operand + " not found");
					}
					if (frames == MAX_CALL_DEPTH) {
						throw new RuntimeException("Script calls nested deeper than " + MAX_CALL_DEPTH);
					}
					int[] calleeInts = new int[callee.localIntCount * 1203552951];
					Object[] calleeStrings = new Object[callee.localStringCount * -1296687751];
					int intArgs = callee.intArgCount * -1709334205;
					int stringArgs = callee.stringArgCount * 1497554515;
					ScriptStack.intStackSize -= -1071324675 * intArgs;
					System.arraycopy(ScriptStack.intStack, ScriptStack.intStackSize * -1023999147, calleeInts, 0, intArgs);
					ScriptStack.stringStackSize -= 255965491 * stringArgs;
					System.arraycopy(ScriptStack.stringStack, ScriptStack.stringStackSize * -486479365, calleeStrings, 0, stringArgs);
					frameScripts[frames] = script;
					framePcs[frames] = pc;
					frameInts[frames] = intLocals;
					frameStrings[frames++] = stringLocals;
					script = callee;
					pc = -1;
					intLocals = calleeInts;
					stringLocals = calleeStrings;
					post(new ScriptPreFired((int) script.getHash(), null));
					break;
				}
				case 14: {
					int value = popInt();
					IntegerValueNode target = (IntegerValueNode) script.switches[operand].getNode(value);
					if (target != null) {
						pc += target.value;
					}
					break;
				}
				case 15: {
					StringBuilder joined = new StringBuilder();
					ScriptStack.stringStackSize -= 255965491 * operand;
					for (int i = ScriptStack.stringStackSize * -486479365, end = i + operand; i < end; ++i) {
						joined.append(ScriptStack.stringStack[i]);
					}
					pushString(joined.toString());
					break;
				}
				case 16: {
					int length = popInt();
					if (length < 0 || length > ScriptStack.arrays[operand].length) {
						throw new RuntimeException("Script array length " + length);
					}
					java.util.Arrays.fill(ScriptStack.arrays[operand], 0, length, 0);
					ScriptStack.arrayLengths[operand] = length;
					break;
				}
				case 17: {
					int index = popInt();
					if (index < 0 || index >= ScriptStack.arrayLengths[operand]) {
						throw new RuntimeException("Script array index " + index);
					}
					pushInt(ScriptStack.arrays[operand][index]);
					break;
				}
				case 18: {
					int value = popInt();
					int index = popInt();
					if (index < 0 || index >= ScriptStack.arrayLengths[operand]) {
						throw new RuntimeException("Script array index " + index);
					}
					ScriptStack.arrays[operand][index] = value;
					break;
				}
				case 21:
					post(new ScriptPostFired((int) script.getHash()));
					if (frames == 0) {
						return;
					}
					script = frameScripts[--frames];
					pc = framePcs[frames];
					intLocals = frameInts[frames];
					stringLocals = frameStrings[frames];
					break;
				case 38: popInt(); break;
				case 39: popString(); break;
				default:
					throw new IllegalStateException("Unknown script opcode " + opcode);
			}
		}
	}

	static void pushInt(int value) {
		ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = value;
	}

	static int popInt() {
		return ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
	}

	static void pushString(Object value) {
		ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = value;
	}

	static Object popString() {
		return ScriptStack.stringStack[(ScriptStack.stringStackSize -= 255965491) * -486479365];
	}

	/** Script events reach the client's callbacks once a client with callbacks is running. */
	static void post(Object event) {
		if (ReflectionPacker.client != null && ReflectionPacker.client.getCallbacks() != null) {
			ReflectionPacker.client.getCallbacks().post(event);
		}
	}
}
