/*
 * Carries one script invocation (script id, op, typed key, mouse position, arguments, source and
 * target components, timestamp) as a linkable node and exposes it through the ScriptEvent
 * interface. Many setters store the same field in the same way, and getters return fields through
 * fixed multipliers. run passes the call to client.dispatch. Two static helpers ride along:
 * compareText, a language-aware text ordering, and readValue, which reads a one- or two-byte value
 * chosen by the next byte in a buffer.
 */
package unnamed;

import net.runelite.api.ScriptEvent;
import net.runelite.api.widgets.Widget;

public class ScriptCall extends LinkableNode implements ScriptEvent
{
	int scriptId;
	int op;
	int typedKeyChar;
	int typedKeyCode;
	int mouseX;
	Object[] arguments;
	int mouseY;
	/**
	 * target and source are set through the Widget-typed ScriptEvent setters by casting, so any
	 * Widget that is not a ComponentDef fails there with ClassCastException.
	 */
	ComponentDef target;
	ComponentDef source;
	boolean ready;
	int priority;
	String opbase;
	int timestamp;

	// Compares folded characters first; only when both strings run out together are they compared character by character.
	public static int compareText(CharSequence left, CharSequence right, Language order, int guard)
	{
		try {
			int leftLength = left.length();
			int rightLength = right.length();
			int leftIndex = 0;
			int rightIndex = 0;
			char leftCarry = 0;
			char rightCarry = 0;

			// Each pass compares one folded character from each side; foldLatinChar's result is
			// kept as a carry and, when nonzero, is compared before the next input character is
			// read.
			while(true) {
				int leftConsumed = leftIndex - leftCarry;
				if(leftConsumed >= leftLength) {
					if(guard == 1218371068)
						throw new IllegalStateException();

					if(rightIndex - rightCarry >= rightLength) {
						if(guard == 1218371068)
							throw new IllegalStateException();

						// Tie-break over the shared length: first a pass that ignores case, read
						// from the last character backwards for FRENCH and forwards otherwise.
						int shared = Math.min(leftLength, rightLength);

						for(int position = 0; position < shared; ++position) {
							if(guard == 1218371068)
								throw new IllegalStateException();

							int leftPosition;
							int rightPosition;
							if(order == Language.FRENCH) {
								if(guard == 1218371068)
									throw new IllegalStateException();

								leftPosition = leftLength - 1 - position;
								rightPosition = rightLength - 1 - position;
							} else {
								rightPosition = position;
								leftPosition = position;
							}

							char leftChar = left.charAt(leftPosition);
							char rightChar = right.charAt(rightPosition);
							if(rightChar != leftChar) {
								if(guard == 1218371068)
									throw new IllegalStateException();

								// Characters that differ only by case, such as 'a' and 'A', count
								// as equal in this pass.
								if(Character.toUpperCase(leftChar) != Character.toUpperCase(rightChar)) {
									if(guard == 1218371068)
										throw new IllegalStateException();

									char leftLower = Character.toLowerCase(leftChar);
									char rightLower = Character.toLowerCase(rightChar);
									if(leftLower != rightLower) {
										if(guard == 1218371068)
											throw new IllegalStateException();

										return Stretcher.normalizeChar(leftLower, order, -378022068) - Stretcher.normalizeChar(rightLower, order, 1982231347);
									}
								}
							}
						}

						// Still tied after that pass, the shorter string sorts first; equal
						// lengths fall through to a forward pass that does not ignore case.
						int lengthDifference = leftLength - rightLength;
						if(lengthDifference != 0) {
							if(guard == 1218371068)
								throw new IllegalStateException();

							return lengthDifference;
						}

						for(int position = 0; position < shared; ++position) {
							if(guard == 1218371068)
								throw new IllegalStateException();

							char leftChar = left.charAt(position);
							char rightChar = right.charAt(position);
							if(leftChar != rightChar) {
								if(guard == 1218371068)
									throw new IllegalStateException();

								return Stretcher.normalizeChar(leftChar, order, 838494617) - Stretcher.normalizeChar(rightChar, order, 1503452103);
							}
						}

						return 0;
					}
				}

				if(leftConsumed >= leftLength) {
					if(guard == 1218371068)
						throw new IllegalStateException();

					// When only one side has run out, that side sorts first: -1 for the left, 1
					// below for the right.
					return -1;
				}

				if(rightIndex - rightCarry >= rightLength) {
					if(guard == 1218371068)
						throw new IllegalStateException();

					return 1;
				}

				char leftChar;
				if(leftCarry != 0) {
					if(guard == 1218371068)
						throw new IllegalStateException();

					leftChar = leftCarry;
				} else
					leftChar = left.charAt(leftIndex++);

				if(rightCarry == 0)
					rightCarry = right.charAt(rightIndex++);

				char nextLeft = PlayerStats.foldLatinChar(leftChar, 1008171208);
				char nextRight = PlayerStats.foldLatinChar(rightCarry, 1166020472);
				leftChar = Point2.foldAccent(leftChar, order, -888727155);
				rightCarry = Point2.foldAccent(rightCarry, order, -888727155);
				// Main comparison works on accent-folded characters and ignores case, leaving case
				// to the tie-break.
				if(rightCarry != leftChar && Character.toUpperCase(leftChar) != Character.toUpperCase(rightCarry)) {
					if(guard == 1218371068)
						throw new IllegalStateException();

					char leftLower = Character.toLowerCase(leftChar);
					char rightLower = Character.toLowerCase(rightCarry);
					if(rightLower != leftLower) {
						if(guard == 1218371068)
							throw new IllegalStateException();

						return Stretcher.normalizeChar(leftLower, order, 353667892) - Stretcher.normalizeChar(rightLower, order, 1509069072);
					}
				}

				leftCarry = nextLeft;
				rightCarry = nextRight;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "cs.ap(" + ')');
		}
	}

	public void setArguments(Object[] arguments) {
		this.arguments = arguments;
	}

	public void assignArguments(Object[] arguments) {
		this.arguments = arguments;
	}

	public void storeArguments(Object[] arguments) {
		this.arguments = arguments;
	}

	public void setArgumentsChecked(Object[] arguments, byte guard) {
		try {
			this.arguments = arguments;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "cs.ap(" + ')');
		}
	}

	public void setTimestamp(int value) {
		this.timestamp = value * -497652869;
	}

	public void resetTimestamp(int value) {
		this.timestamp = value * -497652869;
	}

	public void setTimestampChecked(int value, byte guard) {
		int encoded = value * -497652869;

		try {
			this.timestamp = encoded;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "cs.aj(" + ')');
		}
	}

	public void updateTimestamp(int value) {
		this.timestamp = value * -497652869;
	}

	public void assignSource(ComponentDef source) {
		this.source = source;
	}

	public void updateSource(ComponentDef source) {
		this.source = source;
	}

	public void replaceSource(ComponentDef source) {
		this.source = source;
	}

	public void storeSource(ComponentDef source, int guard) {
		try {
			this.source = source;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "cs.an(" + ')');
		}
	}

	public void changeSource(ComponentDef source) {
		this.source = source;
	}

	public void bindSource(ComponentDef source) {
		this.source = source;
	}

	public static int readValue(PacketBuffer2 buffer) {
		if(buffer == null)
			buffer.readSmart();

		// Peeks at the next byte without consuming it: below 128 the one-byte reader is used,
		// otherwise the two-byte reader, and each adds its own offset to the raw value.
		return (buffer.data[buffer.position * -1275301079] & 255) < 128 ? PacketBuffer2.readUnsignedByte(buffer, (byte) 43) - -396630098 : buffer.readUnsignedShort(821410580) - -361350226;
	}

	/**
	 * Returns this same object, so setters can be chained.
	 */
	public ScriptEvent setOp(int op) {
		return this.withOp(op);
	}

	/**
	 * Hands this call to the client's dispatcher.
	 */
	public void run() {
		client.dispatch(this);
	}

	public ScriptEvent setTarget(Widget widget) {
		return this.attachTarget(widget);
	}

	public Widget getTarget() {
		return this.getTargetEntity();
	}

	@Override
	public ScriptEvent setSource(Widget widget) {
		return this.attachSource(widget);
	}

	@Override
	public Widget getSource() {
		return this.getSourceEntity();
	}

	public ComponentDef getTargetEntity() {
		return this.target;
	}

	@Override
	public Object[] getArguments() {
		return this.arguments;
	}

	public int getMouseX() {
		return this.mouseX * -792067793;
	}

	public int getMouseY() {
		return this.mouseY * 1365531889;
	}

	@Override
	public int getOp() {
		return this.op * 490787829;
	}

	public String getOpbase() {
		return this.opbase;
	}

	public int getTypedKeyChar() {
		return this.typedKeyChar * -457551845;
	}

	public int getTypedKeyCode() {
		return this.typedKeyCode * 974216707;
	}

	public ComponentDef getSourceEntity() {
		return this.source;
	}

	/**
	 * Stores the widget as the source after a cast and returns this for chaining.
	 */
	public ScriptCall attachSource(Widget widget) {
		this.source = (ComponentDef) widget;
		return this;
	}

	public void replaceArguments(Object[] arguments) {
		this.arguments = arguments;
	}

	public ScriptCall attachTarget(Widget widget) {
		this.target = (ComponentDef) widget;
		return this;
	}

	public ScriptCall withOp(int op) {
		// op is stored through a multiplier and read back through getOp's matching one, so writes
		// should go through this method.
		this.op = op * -1396244387;
		return this;
	}

	{
		// Every new call starts with this fixed stored timestamp until one of the timestamp
		// setters replaces it.
		this.timestamp = 833087620;
	}
}
