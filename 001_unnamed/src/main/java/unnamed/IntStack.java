/*
 * Collects component indices from a ComponentDef tree into a growable int array and hands them
 * back one at a time or as a copy. An init method records root, clears size and cursor, and fills
 * the array through pushChecked. It takes either every non-null entry of root.children or the
 * nodes reached by addRecursive, which scans a parent's index window inside root.children. The
 * removeIfEqual family then filters entries by a parameter value, using spare as the second
 * buffer. The pop methods and getChildAt advance cursor through the stored entries and map them
 * back to root.children, so an init call must come first.
 */
package unnamed;

import java.util.Arrays;

public class IntStack {
	/**
	 * Modes for the init methods: 0 takes root.children flat, 1 takes only direct children of the
	 * start node, and 2 takes the start node's whole subtree. MODE_LIMIT is the exclusive upper
	 * bound.
	 */
	static final int MODE_DIRECT = 1;
	static final int MODE_LIMIT = 3;
	static final int MODE_CHILDREN = 0;
	static final int MODE_DEFAULT = 0;
	ComponentDef root;
	/**
	 * size counts the valid entries in stack, and cursor marks how far the pop methods have read.
	 * spare is the buffer the filter methods swap with stack.
	 */
	int size;
	int[] stack = new int[32];
	int[] spare = new int[32];
	int cursor = 0;

	/**
	 * Resets size and cursor before any check, so a call that throws or returns early leaves
	 * nothing to read. A mode outside 0..2 throws, as does a non-null root whose index is not -1
	 * or whose type is not 0. A null root, or one without children, yields nothing. Mode 0 ignores
	 * skipIndex. In other modes, -1 starts the walk at root, an in-range index with a non-null
	 * entry starts at that child, and any other value collects nothing.
	 */
	public void initSubtree(int mode, ComponentDef root, int skipIndex) {
		this.root = root;
		size = 0;
		cursor = 0;
		if (mode >= 0 && mode < MODE_LIMIT) {
			// The root must be a top-level definition (id -1, type 0).
			if (root == null || root.index * -744024149 == -1 && root.type * -985509085 == 0) {
				if (root == null || root.children == null) {
					return;
				}
				// Pushes every non-null entry in array order whatever its parentIndex, so nested
				// components are included too.
				if (mode == MODE_DEFAULT) {
					for (ComponentDef child : root.children) {
						if (child != null) {
							pushChecked(child.index * -744024149, (byte) -60);
						}
					}
				} else {
					boolean recursive;
					// Mode 2 passes recursive true, so addRecursive also expands each child whose
					// index window is non-empty.
					if (mode != MODE_DIRECT) {
						recursive = true;
					} else {
						recursive = false;
					}
					if (-1 == skipIndex) {
						addRecursive(root, recursive, -352613320);
					} else if (skipIndex >= 0 && skipIndex < root.children.length && root.children[skipIndex] != null) {
						addRecursive(root.children[skipIndex], recursive, -352613320);
					}
				}
			} else {
				throw new RuntimeException("");
			}
		} else {
			throw new RuntimeException("");
		}
	}

	/**
	 * Same steps and rules as initSubtree; only the byte passed to pushChecked differs.
	 */
	public void initSubtreeLoose(int mode, ComponentDef root, int index) {
		this.root = root;
		size = 0;
		cursor = 0;
		if (mode >= 0 && mode < MODE_LIMIT) {
			if (root == null || root.index * -744024149 == -1 && root.type * -985509085 == 0) {
				if (root == null || root.children == null) {
					return;
				}
				if (mode == MODE_DEFAULT) {
					for (ComponentDef child : root.children) {
						if (child != null) {
							pushChecked(child.index * -744024149, (byte) -100);
						}
					}
				} else {
					boolean recursive;
					if (mode != MODE_DIRECT) {
						recursive = true;
					} else {
						recursive = false;
					}
					if (-1 == index) {
						addRecursive(root, recursive, -352613320);
					} else if (index >= 0 && index < root.children.length && root.children[index] != null) {
						addRecursive(root.children[index], recursive, -352613320);
					}
				}
			} else {
				throw new RuntimeException("");
			}
		} else {
			throw new RuntimeException("");
		}
	}

	/**
	 * Gives the same result as initSubtree for every state except 3. State 3 is rejected with
	 * IllegalStateException once mode is known to be non-negative, and failures are rethrown
	 * wrapped with the tag oi.ap().
	 */
	public void initSubtreeChecked(int mode, ComponentDef root, int skipIndex, byte state) {
		try {
			this.root = root;
			size = 0;
			cursor = 0;
			if (mode < 0) {
				throw new RuntimeException("");
			}
			if (state == 3) {
				throw new IllegalStateException();
			}
			if (mode >= MODE_LIMIT) {
				throw new RuntimeException("");
			}
			if (root == null || root.index * -744024149 == -1 && root.type * -985509085 == 0) {
				if (root == null || root.children == null) {
					return;
				}
				if (mode == MODE_DEFAULT) {
					for (ComponentDef child : root.children) {
						if (state == 3 || child != null) {
							pushChecked(child.index * -744024149, (byte) -89);
						}
					}
				} else {
					boolean recursive;
					if (mode != MODE_DIRECT) {
						if (state == 3) {
							return;
						}
						recursive = true;
					} else {
						recursive = false;
					}
					if (-1 == skipIndex) {
						if (state != 3) {
							addRecursive(root, recursive, -352613320);
						}
					} else if (skipIndex >= 0 && state != 3 && skipIndex < root.children.length && root.children[skipIndex] != null) {
						addRecursive(root.children[skipIndex], recursive, -352613320);
					}
				}
			} else {
				throw new RuntimeException("");
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "oi.ap()");
		}
	}

	/**
	 * Appends value. When size equals the array length, the array is first replaced by a copy
	 * twice as long; for example, 32 entries in 32 slots grow it to 64. Then size is bumped and
	 * value is written to the last counted slot.
	 */
	final void pushFast(int value) {
		int[] stack = this.stack;
		if (stack.length == size * -2040847243) {
			this.stack = Arrays.copyOf(stack, stack.length * 2);
		}
		this.stack[(size -= 475100195) * -2040847243 - 1] = value;
	}

	/**
	 * Same append as pushFast, except that a growth step with state 18 or more throws
	 * IllegalStateException. Every caller shown passes a negative state.
	 */
	final void pushChecked(int value, byte state) {
		try {
			int[] stack = this.stack;
			if (stack.length == size * -2040847243) {
				if (state >= 18) {
					throw new IllegalStateException();
				}
				this.stack = Arrays.copyOf(stack, stack.length * 2);
			}
			this.stack[(size -= 475100195) * -2040847243 - 1] = value;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "oi.aj()");
		}
	}

	final void pushAlt(int value) {
		int[] stack = this.stack;
		if (stack.length == size * -2040847243) {
			this.stack = Arrays.copyOf(stack, stack.length * 2);
		}
		this.stack[(size -= 475100195) * -2040847243 - 1] = value;
	}

	final void pushTop(int value) {
		int[] stack = this.stack;
		if (stack.length == size * -2040847243) {
			this.stack = Arrays.copyOf(stack, stack.length * 2);
		}
		this.stack[(size -= 475100195) * -2040847243 - 1] = value;
	}

	/**
	 * The children of every node share root.children. For root the whole array is scanned; for any
	 * other component only its inclusive firstChild..lastChild window is, e.g. 3 and 5 inspect
	 * slots 3, 4 and 5. A slot is taken only when its parentIndex equals the component's index.
	 * With recursive set, each taken child with a non-empty window is expanded right after it is
	 * pushed, giving depth-first order.
	 */
	final void addMatching(ComponentDef component, boolean recursive) {
		int start;
		int end;
		if (root == component) {
			start = 0;
		} else {
			start = component.firstChild * -1093557263;
		}
		if (component == root) {
			end = component.children.length - 1;
		} else {
			end = component.lastChild * -603567659;
		}
		for (int i = start; i <= end; ++i) {
			ComponentDef child = root.children[i];
			if (child != null && child.parentIndex * -1883874225 == component.index * -744024149) {
				pushChecked(child.index * -744024149, (byte) -108);
				if (recursive && child.firstChild * -1093557263 <= child.lastChild * -603567659) {
					addRecursive(child, true, -352613320);
				}
			}
		}
	}

	/**
	 * Same walk as addMatching; only the byte passed to pushChecked differs.
	 */
	final void addMatchingAlt(ComponentDef component, boolean recursive) {
		int start;
		int end;
		if (root == component) {
			start = 0;
		} else {
			start = component.firstChild * -1093557263;
		}
		if (component == root) {
			end = component.children.length - 1;
		} else {
			end = component.lastChild * -603567659;
		}
		for (int i = start; i <= end; ++i) {
			ComponentDef child = root.children[i];
			if (child != null && child.parentIndex * -1883874225 == component.index * -744024149) {
				pushChecked(child.index * -744024149, (byte) -9);
				if (recursive && child.firstChild * -1093557263 <= child.lastChild * -603567659) {
					addRecursive(child, true, -352613320);
				}
			}
		}
	}

	/**
	 * The walk the init methods use, with the same window and parent rules as addMatching. state
	 * must be -352613320, or IllegalStateException is thrown once root is met or the loop body
	 * runs. A non-root component with an empty window is never checked.
	 */
	final void addRecursive(ComponentDef component, boolean recursive, int state) {
		try {
			int start;
			int end;
			if (root == component) {
				if (state != -352613320) {
					throw new IllegalStateException();
				}
				start = 0;
			} else {
				start = component.firstChild * -1093557263;
			}
			if (component == root) {
				if (state != -352613320) {
					throw new IllegalStateException();
				}
				end = component.children.length - 1;
			} else {
				end = component.lastChild * -603567659;
			}
			for (int i = start; i <= end; ++i) {
				if (state != -352613320) {
					throw new IllegalStateException();
				}
				ComponentDef child = root.children[i];
				if (child != null && child.parentIndex * -1883874225 == component.index * -744024149) {
					pushChecked(child.index * -744024149, (byte) -26);
					if (recursive) {
						if (state != -352613320) {
							return;
						}
						if (child.firstChild * -1093557263 <= child.lastChild * -603567659) {
							if (state != -352613320) {
								throw new IllegalStateException();
							}
							addRecursive(child, true, -352613320);
						}
					}
				}
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "oi.an()");
		}
	}

	/**
	 * Returns the number of collected entries; a has no effect on it.
	 */
	public static int getSizeOf(IntStack idStack, int a) {
		if (idStack == null) {
			return idStack.getSize(a);
		}
		try {
			return idStack.size * -2040847243;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "oi.ai()");
		}
	}

	/**
	 * v is unused; the result is the same entry count as getSizeTotal and getSizeRaw.
	 */
	public int getSize(int v) {
		try {
			return size * -2040847243;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "oi.ai()");
		}
	}

	public int getSizeTotal() {
		return -2040847243 * size;
	}

	public int getSizeRaw() {
		return size * -2040847243;
	}

	/**
	 * Consumes the next entry through popChecked and maps it to root.children. Once every entry
	 * has been read, popChecked gives -1 and the result is null. An a of 1179002257 throws
	 * whenever the popped entry is non-negative.
	 */
	public static ComponentDef getChildOf(IntStack idStack, int a) {
		if (idStack == null) {
			return idStack.getChildAt(a);
		}
		try {
			int slot = idStack.popChecked((byte) -44);
			if (slot >= 0) {
				if (a == 1179002257) {
					throw new IllegalStateException();
				}
				return idStack.root.children[slot];
			}
			return null;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "oi.al()");
		}
	}
	
	/**
	 * Advances cursor exactly like getChildOf, so two calls return successive components rather
	 * than the same one, and null once the entries are used up.
	 */
	public static ComponentDef peekChildOf(IntStack idStack) {
		if (idStack == null) {
			idStack.popValue();
		}
		int slot = idStack.popChecked((byte) -82);
		if (slot >= 0) {
			return idStack.root.children[slot];
		}
		return null;
	}
	
	public ComponentDef peekChild() {
		int slot = popChecked((byte) -62);
		if (slot >= 0) {
			return root.children[slot];
		}
		return null;
	}

	/**
	 * Instance form of getChildOf, with the same rule applied to state.
	 */
	public ComponentDef getChildAt(int state) {
		try {
			int slot = popChecked((byte) -44);
			if (slot >= 0) {
				if (state == 1179002257) {
					throw new IllegalStateException();
				}
				return root.children[slot];
			}
			return null;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "oi.al()");
		}
	}

	/**
	 * Reads without removing: size stays the same, cursor advances and the entry just before it is
	 * returned. Once cursor reaches size, the result is -1, so a stored -1 would look like the
	 * end. Only an init call resets cursor.
	 */
	public int popInt() {
		int capacity = cursor;
		if (-261924801 * capacity >= size * -2040847243) {
			return -1;
		}
		cursor = capacity - 1641244737;
		return stack[-261924801 * cursor - 1];
	}

	/**
	 * Same read as popInt, except that with nothing left a non-negative v throws
	 * IllegalStateException instead of returning -1. All callers shown pass negative values.
	 */
	public int popChecked(byte v) {
		try {
			int capacity = cursor;
			if (capacity * -261924801 >= size * -2040847243) {
				if (v >= 0) {
					throw new IllegalStateException();
				}
				return -1;
			}
			cursor = capacity - 1641244737;
			return stack[-261924801 * cursor - 1];
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "oi.ac()");
		}
	}

	/**
	 * popValue, popTop and popAlt repeat popInt step for step.
	 */
	public int popValue() {
		int capacity = cursor;
		if (capacity * -261924801 >= size * -2040847243) {
			return -1;
		}
		cursor = capacity - 1641244737;
		return stack[-261924801 * cursor - 1];
	}

	public int popTop() {
		int capacity = cursor;
		if (capacity * -261924801 >= size * -2040847243) {
			return -1;
		}
		cursor = capacity - 1641244737;
		return stack[-261924801 * cursor - 1];
	}

	public int popAlt() {
		int capacity = cursor;
		if (-261924801 * capacity >= size * -2040847243) {
			return -1;
		}
		cursor = capacity - 1641244737;
		return stack[-261924801 * cursor - 1];
	}

	/**
	 * Returns a new array holding exactly the size collected entries, so later pushes or filtering
	 * leave it unchanged. v is unused.
	 */
	public int[] copyStack(int v) {
		try {
			return Arrays.copyOf(stack, size * -2040847243);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "oi.aa()");
		}
	}

	public int[] toArrayA() {
		return Arrays.copyOf(stack, size * -2040847243);
	}

	public int[] toArrayB() {
		return Arrays.copyOf(stack, size * -2040847243);
	}

	public int[] toArrayC() {
		return Arrays.copyOf(stack, size * -2040847243);
	}

	public int[] toArrayD() {
		return Arrays.copyOf(stack, size * -2040847243);
	}

	/**
	 * Static form of the filter. stack and spare swap so that kept ids are pushed into the former
	 * spare while oldStack is read. Every iteration requires state below -1505646309, otherwise
	 * IllegalStateException is thrown. Null children are dropped, and a kept id matches by
	 * identity or equals, as in removeIfEqual.
	 */
	public static void removeMatchingStatic(IntStack idStack, int targetId, Object targetValue, Object defaultValue, int state) {
		if (idStack == null) {
			idStack.removeMatching(targetId, targetValue, targetValue, targetId);
		}
		try {
			int[] oldStack = idStack.stack;
			int oldSize = idStack.size * -2040847243;
			idStack.stack = idStack.spare;
			idStack.size = 0;
			idStack.spare = oldStack;
			for (int i = 0; i < oldSize; ++i) {
				if (state < -1505646309) {
					// Each stored id indexes root.children directly, so filtering needs the same
					// root the entries were collected from.
					ComponentDef child = idStack.root.children[oldStack[i]];
					if (child != null) {
						if (state >= -1505646309) {
							throw new IllegalStateException();
						}
						Object value = child.getParam(targetId, defaultValue, -2015973166);
						if (value != targetValue) {
							if (state >= -1505646309) {
								throw new IllegalStateException();
							}
							if (value == null) {
								continue;
							}
							if (state >= -1505646309) {
								throw new IllegalStateException();
							}
							if (!value.equals(targetValue)) {
								continue;
							}
							if (state >= -1505646309) {
								throw new IllegalStateException();
							}
						}
						idStack.pushChecked(oldStack[i], (byte) -9);
					}
				} else {
					throw new IllegalStateException();
				}
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "oi.am()");
		}
	}

	// Filters the current stack in place, keeping entries whose property equals targetValue.
	public void removeMatching(int targetId, Object targetValue, Object defaultValue, int p) {
		try {
			int[] oldStack = stack;
			int oldSize = size * -2040847243;
			size = 0;
			// stack is not swapped here, so kept ids are compacted into the array being read. Each
			// write lands at or before index i, so no unread entry is overwritten.
			spare = oldStack;
			for (int i = 0; i < oldSize; ++i) {
				// p must be below -1505646309 for every entry or the call throws; an empty stack
				// checks nothing.
				if (p < -1505646309) {
					ComponentDef child = root.children[oldStack[i]];
					if (child != null) {
						if (p >= -1505646309) {
							throw new IllegalStateException();
						}
						Object value = child.getParam(targetId, defaultValue, -2015973166);
						if (value != targetValue) {
							if (p >= -1505646309) {
								throw new IllegalStateException();
							}
							if (value == null) {
								continue;
							}
							if (p >= -1505646309) {
								throw new IllegalStateException();
							}
							if (!value.equals(targetValue)) {
								continue;
							}
							if (p >= -1505646309) {
								throw new IllegalStateException();
							}
						}
						pushChecked(oldStack[i], (byte) -9);
					}
				} else {
					throw new IllegalStateException();
				}
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "oi.am()");
		}
	}

	/**
	 * Keeps only ids whose property targetId equals targetValue, either by identity or by equals,
	 * so a null property matches only a null targetValue. Kept ids stay in their original order.
	 */
	public void removeIfEqual(int targetId, Object targetValue, Object defaultValue) {
		int[] oldStack = stack;
		int oldSize = size * -2040847243;
		// Swapping lets the loop read oldStack while pushChecked refills the other array from
		// index 0. oldStack becomes spare for the next filter, and if pushChecked must grow, only
		// stack is replaced.
		stack = spare;
		size = 0;
		spare = oldStack;
		for (int i = 0; i < oldSize; ++i) {
			ComponentDef child = root.children[oldStack[i]];
			if (child != null) {
				Object value = child.getParam(targetId, defaultValue, -2015973166);
				// Example: a targetValue of Integer 5 keeps a child whose looked-up value is a
				// distinct Integer 5, through equals.
				if (value == targetValue || (value != null && value.equals(targetValue))) {
					pushChecked(oldStack[i], (byte) -83);
				}
			}
		}
	}

	/**
	 * Same filter as removeIfEqual; only the pushChecked byte differs.
	 */
	public void removeIfEqualAlt(int targetId, Object targetValue, Object defaultValue) {
		int[] oldStack = stack;
		int oldSize = size * -2040847243;
		stack = spare;
		size = 0;
		spare = oldStack;
		for (int i = 0; i < oldSize; ++i) {
			ComponentDef child = root.children[oldStack[i]];
			if (child != null) {
				Object value = child.getParam(targetId, defaultValue, -2015973166);
				if (value == targetValue || (value != null && value.equals(targetValue))) {
					pushChecked(oldStack[i], (byte) -84);
				}
			}
		}
	}

	/**
	 * Same filter as removeIfEqual; only the pushChecked byte differs.
	 */
	public void removeIfEqualTop(int targetId, Object targetValue, Object defaultValue) {
		int[] oldStack = stack;
		int oldSize = size * -2040847243;
		stack = spare;
		size = 0;
		spare = oldStack;
		for (int i = 0; i < oldSize; ++i) {
			ComponentDef child = root.children[oldStack[i]];
			if (child != null) {
				Object value = child.getParam(targetId, defaultValue, -2015973166);
				if (value == targetValue || (value != null && value.equals(targetValue))) {
					pushChecked(oldStack[i], (byte) -22);
				}
			}
		}
	}

	/**
	 * Checks the flags in a fixed priority: FLAG_33554432 first, then FLAG_4 (with other text when
	 * FLAG_1024 is also set), then FLAG_1024 alone. The first match sets the message lines, calls
	 * setScreenIndex and returns true; with no match the result is false.
	 */
	static boolean applyClientState(byte state) {
		try {
			if ((client.flags * 1852607271 & ClientFlags.FLAG_33554432.valueAByte((byte) 41)) != 0) {
				// In the FLAG_33554432 branch, the FLAG_1024 branch and the FLAG_4 plus FLAG_1024
				// case, a state of 9 or less throws IllegalStateException before any message is
				// set. FLAG_4 alone never checks state.
				if (state > 9) {
					ClientState.noticeHeader = "";
					ClientState.noticeLine1 = Constants2.flag33554432Line1;
					ClientState.noticeLine2 = Constants2.flag33554432Line2;
					ClientState.noticeLine3 = Constants2.flag33554432Line3;
					ItemActionHandler.setScreenIndex(1, (byte) 50);
					return true;
				}
				throw new IllegalStateException();
			}
			if ((client.flags * 1852607271 & ClientFlags.FLAG_4.valueAByte((byte) 10)) != 0) {
				if ((client.flags * 1852607271 & ClientFlags.FLAG_1024.valueAByte((byte) 4)) != 0) {
					if (state > 9) {
						ClientState.noticeLine1 = Constants2.flag4And1024Line1;
						ClientState.noticeLine2 = Constants2.flag4And1024Line2;
						ClientState.noticeLine3 = Constants2.flag4And1024Line3;
					} else {
						throw new IllegalStateException();
					}
				} else {
					ClientState.noticeLine1 = Constants2.flag4Line1;
					ClientState.noticeLine2 = Constants2.flag4Line2;
					ClientState.noticeLine3 = Constants2.flag4Line3;
				}
				// Written after the line choice, so both FLAG_4 variants show flaggedHeader.
				ClientState.noticeHeader = Constants2.flaggedHeader;
				ItemActionHandler.setScreenIndex(1, (byte) 5);
				return true;
			}
			if ((client.flags * 1852607271 & ClientFlags.FLAG_1024.valueAByte((byte) 82)) != 0) {
				if (state > 9) {
					ClientState.noticeLine1 = Constants2.flag1024Line1;
					ClientState.noticeLine2 = Constants2.flag1024Line2;
					ClientState.noticeLine3 = Constants2.flag1024Line3;
					ClientState.noticeHeader = Constants2.flaggedHeader;
				} else {
					throw new IllegalStateException();
				}
				// Every branch selects screen 1; only the byte argument to setScreenIndex differs.
				ItemActionHandler.setScreenIndex(1, (byte) 57);
				return true;
			}
			return false;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "oi.ag()");
		}
	}
}
