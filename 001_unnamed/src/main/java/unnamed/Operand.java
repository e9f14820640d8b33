/*
 * An abstract base for named operands that keeps the owner and name. It returns -1 from the
 * numeric getters and null from the string getters unless a subclass overrides them. Kind,
 * capacity, flags and code are left for subclasses to supply. Static helpers push an int onto an
 * IntStack2, take a Mat4 from a shared pool and find the message id of the chat line after a keyed
 * one.
 */
package unnamed;

public abstract class Operand {

	public static final int NONE = 0;
	static final int ONE = 1;
	public static final int MAX_DEPTH = 6;

	// Pushes the value onto the stack, advancing its size first.
	public static void writeValue(IntStack2 sw1, int i) {
		// top is kept scaled. The write goes to the slot just below the updated top after that is
		// scaled back.
		sw1.values[(sw1.top += 753331512) * 729108905 - 1] = i;
	}

	public static Mat4 acquireFromPool(int mode) {
		try {
			// Locking on the shared POOL array keeps concurrent callers from taking the same
			// entry.
			synchronized (Mat4.POOL) {
				// With no pooled matrices, a new Mat4 is returned instead.
				if (Mat4.poolSize * -1584756353 == 0) {
					if (mode == -322926376) {
						throw new IllegalStateException();
					}
					return new Mat4();
				}
				// This updates the stored pool size and resets the matrix at the resulting index
				// to identity. The next line returns that same entry.
				Mat4.POOL[(Mat4.poolSize -= -1925499265) * -1584756353].setIdentity(452771979);
				return Mat4.POOL[Mat4.poolSize * -1584756353];
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ie.ap()");
		}
	}

	static int lookupIndex(int key, byte flag) {
		try {
			ChatLine chatLine = (ChatLine) RenderCache.nodeTable.get(key);
			// An unknown key gives -1, but only when flag is -2. Any other flag throws.
			if (chatLine == null) {
				if (flag != -2) {
					throw new IllegalStateException();
				}
				return -1;
			}
			// When the line's next2 is the list sentinel, there is no following line, so the
			// result is -1.
			if (RenderCache.listHead.sentinel == chatLine.next2) {
				return -1;
			}
			// Otherwise it returns the following line's messageId, multiplied by a constant.
			return ((ChatLine) chatLine.next2).messageId * 1352901255;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ie.ah()");
		}
	}

	public static int getSize(AmbientSound arrayUtil) {
		// Returns the sound's stored maxRange multiplied by a constant.
		return arrayUtil.maxRange * -1282677717;
	}

	String name;
	final ResourceData owner;

	Operand(ResourceData owner, String name) {
		this.owner = owner;
		this.name = name;
	}

	public String getLabel(short key) {
		try {
			// The key is ignored, and this returns the same name as getName.
			return name;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ie.ad()");
		}
	}

	public String getName() {
		return name;
	}

	public int getDepth() {
		return -1;
	}

	public int getWidth() {
		return -1;
	}

	public String getText(int index) {
		return null;
	}

	public int getOffset() {
		return -1;
	}

	public abstract int getKind();

	public int getSlot(int slot) {
		return -1;
	}

	public abstract int getCapacity();

	public int getLimit() {
		return -1;
	}

	public abstract int getFlags();

	public abstract int getCode(int code);

	public String getAlias() {
		return null;
	}

	public String getSource() {
		return null;
	}
}
