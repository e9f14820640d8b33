package unnamed;

/**
 * Script opcodes 1400 to 1499 (and 2400 to 2499 on a component whose id is on top of the int
 * stack): each sets one listener of a component. The listener is read off the stacks as the
 * mobile bridge reads 1433: the string on top is its signature; a trailing 'Y' marks a trigger
 * count and that many triggers on the int stack (kept as the var, inv or stat triggers); each
 * other character, read from the last, takes an argument ('s', 'W' and 'X' from the string
 * stack, others from the int stack); the script id comes last. Script id -1 clears the listener.
 * Slots 1400 to 1432 without 1413 are listeners, as ComponentDef.setListener maps them.
 */
public class ListenerOpcodes {

	ListenerOpcodes() throws Throwable {
		throw new Error();
	}

	static int executeOpcode(int opcode, ScriptDefinition script, boolean secondary, int guard) {
		if (Native629VmBridge.execute(opcode, secondary) != 0) {
			return 1;
		}
		int slot = opcode >= 2000 ? opcode - 1000 : opcode;
		if (slot > 1432 || slot == 1413) {
			return 2;
		}
		// The native bridges look at the component and the listener before and after the change.
		Object token = Native629BuffBridge.captureAll(opcode, secondary);
		ComponentDef component = opcode >= 2000 ? UserSettings.fontSprite.getModel(WidgetRenderer.popInt(), (byte) 0) : secondary ? LinePath.component : HuffmanCoder.sharedCache;
		String signature = (String) WidgetRenderer.popString();
		int[] triggers = null;
		if (signature.endsWith("Y")) {
			triggers = new int[WidgetRenderer.popInt()];
			ScriptStack.intStackSize -= -1071324675 * triggers.length;
			System.arraycopy(ScriptStack.intStack, ScriptStack.intStackSize * -1023999147, triggers, 0, triggers.length);
			signature = signature.substring(0, signature.length() - 1);
		}
		Object[] listener = new Object[signature.length() + 1];
		for (int i = signature.length(); i >= 1; --i) {
			char kind = signature.charAt(i - 1);
			listener[i] = kind == 's' || kind == 'W' || kind == 'X' ? WidgetRenderer.popString() : (Object) WidgetRenderer.popInt();
		}
		int scriptId = WidgetRenderer.popInt();
		listener[0] = scriptId;
		component.setListener(slot, scriptId == -1 ? null : listener, triggers);
		component.hasListener = true;
		Native629BuffBridge.finishAll(1, token);
		return 1;
	}
}
