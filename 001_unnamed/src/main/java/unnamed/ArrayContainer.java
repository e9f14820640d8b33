package unnamed;

import java.util.HashMap;

/**
 * What a text-input component (type 12) does with each key code and typed char, as its scripts
 * set it (opcodes 1148 and 1149) and read it back (1633, 1634, 2633, 2634). No file held this
 * class, so the values are this plain scheme: bit 1 keeps the key or char from the editor, bit 2
 * lets the event go on past the component. 0, the default, gives it to the editor and stops it.
 */
public class ArrayContainer {
	int[] values = new int[256];
	final HashMap chars = new HashMap();

	boolean isValidIndex(int code, int guard) {
		return code >= 0 && code < values.length;
	}

	static boolean acceptsValue(ArrayContainer container, int value, byte guard) {
		return value >= 0 && value <= 3;
	}

	/** Sets what happens to key code; an unknown code or value is ignored. */
	void setRange(int code, int value, byte guard) {
		if (isValidIndex(code, 0) && acceptsValue(this, value, guard)) {
			values[code] = value;
		}
	}

	void setChar(char ch, int value, int guard) {
		if (acceptsValue(this, value, (byte) 0)) {
			chars.put(ch, value);
		}
	}

	int applyInt(int code, int guard) {
		return isValidIndex(code, guard) ? values[code] : 0;
	}

	int computeValue(int code, int guard) {
		return applyInt(code, guard);
	}

	int applyChar(char ch, int guard) {
		Integer value = (Integer) chars.get(ch);
		return value == null ? 0 : value;
	}

	boolean acceptsKey(int code, byte guard) {
		return (applyInt(code, 0) & 1) == 0;
	}

	/** True when the key event stops at this component. */
	boolean keyPressed(int code, int guard) {
		return (applyInt(code, 0) & 2) == 0;
	}

	boolean acceptsChar(char ch, int guard) {
		return (applyChar(ch, 0) & 1) == 0;
	}

	boolean charTyped(char ch, int guard) {
		return (applyChar(ch, 0) & 2) == 0;
	}

	/** The scripted camera look target's height offset (held scaled). */
	static int lookZ;
}
