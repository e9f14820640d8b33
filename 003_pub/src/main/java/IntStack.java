/*
 * Holds a growable array of int ids that index into a root widget's children array, fills it from
 * that tree, and reads it back in push order through a separate cursor. reset, resetWithBase and
 * initialize clear both counters. They then either list every non-null child of the root or follow
 * parent ids to collect the descendants of one widget. The filter methods rebuild the list in
 * place: they swap the live and spare buffers and push back only ids whose node property matches a
 * target. Readers such as popValue and getNode hand out the next id or node until the cursor
 * catches up with the size.
 */
import java.util.Arrays;

// Growable list of widget ids with a read cursor; counters are stored in encoded form.
public class IntStack {
	static final int FLAG_ONE = 1;
	static final int LIMIT = 3;
	static final int MODE_NONE = 0;
	static final int MODE_DEFAULT = 0;
	/**
	 * Widget whose children array every stored id indexes into; the reset methods set it, and the
	 * readers and filters dereference it directly.
	 */
	Widget root;
	/**
	 * Encoded element count; the live entries run from values[0] up to the decoded count, and
	 * every reader decodes it with the same multiplier.
	 */
	int size;
	/**
	 * Live buffer; it starts with 32 slots and doubles when a push finds it full.
	 */
	int[] values = new int[32];
	/**
	 * Second buffer that the filter methods swap with values, so a filter writes survivors into
	 * one array while reading the other; the two keep trading places across calls.
	 */
	int[] spare = new int[32];
	/**
	 * Encoded read position; only the pop and next methods move it forward, and only the reset
	 * methods set it back to zero, so filtering leaves it where it was.
	 */
	int cursor = 0;

	/**
	 * Picks a notice for the first set client flag, testing BIT_33554432 first, then BIT_4, then
	 * BIT_1024 alone. It stores a header and three lines into Settings, then calls
	 * setCurrentSelection with 1. Returns true when a notice was chosen and false when none of the
	 * three bits is set.
	 */
	static boolean openDialog(byte level) {
		try {
			if ((client.flags * 1852607271 & BitFlag.BIT_33554432.getScale((byte) 41)) != 0) {
				// Callers must pass a level above 9; otherwise this branch throws before any
				// setting changes.
				if (level <= 9) {
					throw new IllegalStateException();
				}
				// This branch clears the header, while the other two set the shared flag header.
				Settings.noticeHeader = "";
				Settings.noticeLine1 = Strings.bit33554432Line1;
				Settings.noticeLine2 = Strings.bit33554432Line2;
				Settings.noticeLine3 = Strings.bit33554432Line3;
				ItemActionHandler.setCurrentSelection(1, (byte) 50);
				return true;
			}
			if ((client.flags * 1852607271 & BitFlag.BIT_4.getScale((byte) 10)) != 0) {
				// With BIT_4 set, a BIT_1024 that is also set picks the combined texts, so BIT_4
				// takes precedence over the standalone BIT_1024 branch below.
				if ((client.flags * 1852607271 & BitFlag.BIT_1024
						.getScale((byte) 4)) != 0) {
					if (level <= 9) {
						throw new IllegalStateException();
					}
					Settings.noticeLine1 = Strings.bit4And1024Line1;
					Settings.noticeLine2 = Strings.bit4And1024Line2;
					Settings.noticeLine3 = Strings.bit4And1024Line3;
				} else {
					Settings.noticeLine1 = Strings.bit4Line1;
					Settings.noticeLine2 = Strings.bit4Line2;
					Settings.noticeLine3 = Strings.bit4Line3;
				}
				Settings.noticeHeader = Strings.flagNoticeHeader;
				ItemActionHandler.setCurrentSelection(1, (byte) 5);
				return true;
			}
			if ((client.flags * 1852607271 & BitFlag.BIT_1024
					.getScale((byte) 82)) != 0) {
				if (level <= 9) {
					throw new IllegalStateException();
				}
				Settings.noticeLine1 = Strings.bit1024Line1;
				Settings.noticeLine2 = Strings.bit1024Line2;
				Settings.noticeLine3 = Strings.bit1024Line3;
				Settings.noticeHeader = Strings.flagNoticeHeader;
				ItemActionHandler.setCurrentSelection(1, (byte) 57);
				return true;
			}
			return false;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "oi.ag(" + ')');
		}
	}

	/**
	 * Static form of getNode: it takes the next id at the cursor and returns that child of the
	 * root, or null once every stored id has been read.
	 */
	public static Widget getNodeAt(IntStack stack, int index) {
		if (stack == null) {
			return stack.getNode(index);
		}
		try {
			int slot = stack.popValue((byte) -44);
			Widget result;
			if (slot >= 0) {
				// An index equal to 1179002257 throws; any other index is ignored.
				if (index == 1179002257) {
					throw new IllegalStateException();
				}
				result = stack.root.children[slot];
			} else {
				result = null;
			}
			return result;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "oi.al(" + ')');
		}
	}

	// Filters the stored ids in place, keeping nodes whose property equals target.
	public static void forEachMatch(IntStack stack, int code, Object target,
			Object arg, int mode) {
		if (stack == null) {
			stack.updateAll(code, target, target, code);
		}
		try {
			// Swapping buffers first lets survivors be pushed into the former spare array from
			// slot zero while the old ids are still read from old.
			int[] old = stack.values;
			int count = stack.size * -2040847243;
			stack.values = stack.spare;
			int i = 0;
			stack.size = 0;
			stack.spare = old;
			for (; i < count; i++) {
				// mode must be below -1505646309; any other value throws on the first stored id,
				// so an empty list returns without checking it.
				if (mode >= -1505646309) {
					throw new IllegalStateException();
				}
				// Each stored id indexes the root's children; an id whose slot is now null is
				// dropped silently.
				Widget node = stack.root.children[old[i]];
				if (node != null) {
					IllegalStateException failure;
					if (mode < -1505646309) {
						Object result = node.getProperty(code, arg, -2015973166);
						// A node is kept when getProperty returns the very target object or one
						// equal to it, and dropped when the result is null. Example: ids [4, 7,
						// 9], where only 7's property equals target, leave size 1 with values [7].
						if (result == target) {
							stack.push(old[i], (byte) -9);
							continue;
						} else {
							if (mode >= -1505646309) {
								throw new IllegalStateException();
							}
							if (result == null) {
								continue;
							}
							if (mode >= -1505646309) {
								failure = new IllegalStateException();
							} else {
								if (!result.equals(target)) {
									continue;
								}
								if (mode < -1505646309) {
									stack.push(old[i], (byte) -9);
									continue;
								}
								failure = new IllegalStateException();
							}
						}
					} else {
						failure = new IllegalStateException();
					}
					throw failure;
				}
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "oi.am(" + ')');
		}
	}

	/**
	 * Static form of size: it decodes and returns the number of stored ids, including any already
	 * read through the cursor.
	 */
	public static int sizeOf(IntStack stack, int option) {
		if (stack == null) {
			return stack.size(option);
		}
		int sizeValue;
		try {
			sizeValue = stack.size;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "oi.ai(" + ')');
		}
		return sizeValue * -2040847243;
	}

	/**
	 * Advances the cursor and returns the next stored node, or null when every id has been read.
	 */
	public static Widget peekNode(IntStack stack) {
		if (stack == null) {
			stack.popNode();
		}
		int slot = stack.popValue((byte) -82);
		return slot >= 0 ? stack.root.children[slot] : null;
	}

	/**
	 * Returns a fresh copy holding only the live ids in push order, independent of the cursor;
	 * later pushes do not change it.
	 */
	public int[] toArray(int option) {
		try {
			return Arrays.copyOf(values, size * -2040847243);
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "oi.aa(" + ')');
		}
	}

	/**
	 * Returns -1 once the cursor has reached the size; otherwise it steps the cursor and returns
	 * the entry passed over, so successive calls yield ids in push order.
	 */
	public int nextValue() {
		if (cursor * -261924801 >= size * -2040847243) {
			return -1;
		}
		return values[(cursor -= 1641244737) * -261924801 - 1];
	}

	/**
	 * Same read as nextValue, but on exhaustion a non-negative level throws instead of returning
	 * -1; every caller in this class passes a negative level.
	 */
	public int popValue(byte level) {
		try {
			if (cursor * -261924801 >= size * -2040847243) {
				if (level >= 0) {
					throw new IllegalStateException();
				}
				return -1;
			}
			return values[(cursor -= 1641244737) * -261924801 - 1];
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "oi.ac(" + ')');
		}
	}

	/**
	 * Appends at the end and doubles the array when it is full. Example: the 33rd push first
	 * copies the 32 entries into a 64-slot array.
	 */
	final void pushValue(int value) {
		if (values.length == size * -2040847243) {
			values = Arrays.copyOf(values, values.length * 2);
		}
		// The raw size is stepped before decoding, so the decoded count minus one is the slot this
		// push claims.
		values[(size -= 475100195) * -2040847243 - 1] = value;
	}

	/**
	 * Reads the next id and maps it to the root's child, returning null when the list is
	 * exhausted.
	 */
	public Widget currentNode() {
		int slot = popValue((byte) -62);
		return slot >= 0 ? root.children[slot] : null;
	}

	/**
	 * Collects rather than removes: it pushes the id of each widget whose parent id equals node's
	 * id. It scans only node's recorded child range, or the whole children array when node is the
	 * root.
	 */
	final void propagateRemove(Widget node, boolean recurse) {
		int start;
		if (root == node) {
			start = 0;
		} else {
			start = node.firstChild * -1093557263;
		}
		int end = node == root ? node.children.length - 1 : node.lastChild * -603567659;
		for (int index = start; index <= end; index++) {
			Widget other = root.children[index];
			if (other != null && other.parentId * -1883874225 == node.id * -744024149) {
				push(other.id * -744024149, (byte) -108);
				// It descends only when the child's own range is non-empty, so leaves add no
				// recursive call; descendants are pushed right after their parent, giving
				// depth-first order.
				if (recurse && other.firstChild * -1093557263 <= other.lastChild * -603567659) {
					removeRecursive(other, true, -352613320);
				}
			}
		}
	}

	/**
	 * Clears the list and refills it from widget, which must be a root (decoded id -1 and depth
	 * 0), else a RuntimeException is thrown. mode 0 pushes every non-null direct child. mode 1
	 * pushes only the immediate children of the target, and mode 2 pushes all its descendants.
	 */
	public void reset(int mode, Widget widget, int index) {
		root = widget;
		int pos = 0;
		size = 0;
		cursor = 0;
		// Size and cursor are cleared before the checks, so a rejected call still leaves the list
		// empty and root replaced.
		if (mode < 0 || mode >= 3) {
			throw new RuntimeException("");
		}
		if (widget != null
				&& (widget.id * -744024149 != -1 || widget.depth * -985509085 != 0)) {
			throw new RuntimeException("");
		}
		if (widget != null && widget.children != null) {
			if (mode == 0) {
				Widget[] children = widget.children;
				for (; pos < children.length; pos++) {
					Widget node = children[pos];
					if (node != null) {
						push(node.id * -744024149, (byte) -60);
					}
				}
			} else {
				if (mode != 1) {
					pos = 1;
				}
				// An index of -1 targets the root itself; an index outside the array, or at a null
				// slot, leaves the list empty.
				if (-1 == index) {
					removeRecursive(widget, pos != 0, -352613320);
				} else if (index >= 0 && index < widget.children.length
						&& widget.children[index] != null) {
					removeRecursive(widget.children[index], pos != 0, -352613320);
				}
			}
		}
	}

	/**
	 * Same steps as reset, differing only in the level handed to push, which has no effect because
	 * it stays below 18.
	 */
	public void resetWithBase(int mode, Widget widget, int index) {
		root = widget;
		int pos = 0;
		size = 0;
		cursor = 0;
		if (mode < 0 || mode >= 3) {
			throw new RuntimeException("");
		}
		if (widget != null
				&& (widget.id * -744024149 != -1 || widget.depth * -985509085 != 0)) {
			throw new RuntimeException("");
		}
		if (widget != null && widget.children != null) {
			if (mode == 0) {
				Widget[] children = widget.children;
				for (; pos < children.length; pos++) {
					Widget node = children[pos];
					if (node != null) {
						push(node.id * -744024149, (byte) -100);
					}
				}
			} else {
				if (mode != 1) {
					pos = 1;
				}
				if (-1 == index) {
					removeRecursive(widget, pos != 0, -352613320);
				} else if (index >= 0 && index < widget.children.length
						&& widget.children[index] != null) {
					removeRecursive(widget.children[index], pos != 0, -352613320);
				}
			}
		}
	}

	/**
	 * Returns the decoded count of stored ids; option is not read.
	 */
	public int size(int option) {
		int sizeValue;
		try {
			sizeValue = size;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "oi.ai(" + ')');
		}
		return sizeValue * -2040847243;
	}

	/**
	 * Appends value and doubles the buffer when full; a level of 18 or more throws instead of
	 * growing, so level matters only when the buffer is full.
	 */
	final void push(int value, byte level) {
		try {
			if (values.length == size * -2040847243) {
				if (level >= 18) {
					throw new IllegalStateException();
				}
				values = Arrays.copyOf(values, values.length * 2);
			}
			values[(size -= 475100195) * -2040847243 - 1] = value;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "oi.aj(" + ')');
		}
	}

	/**
	 * Same collection walk as propagateRemove, pushing with a level that push does not act on.
	 */
	final void removeMatching(Widget node, boolean recurse) {
		int start;
		if (root == node) {
			start = 0;
		} else {
			start = node.firstChild * -1093557263;
		}
		int end = node == root ? node.children.length - 1 : node.lastChild * -603567659;
		for (int index = start; index <= end; index++) {
			Widget other = root.children[index];
			if (other != null && other.parentId * -1883874225 == node.id * -744024149) {
				push(other.id * -744024149, (byte) -9);
				if (recurse && other.firstChild * -1093557263 <= other.lastChild * -603567659) {
					removeRecursive(other, true, -352613320);
				}
			}
		}
	}

	/**
	 * Instance form of getNodeAt; each call consumes one id, so two calls return two different
	 * nodes.
	 */
	public Widget getNode(int index) {
		try {
			int slot = popValue((byte) -44);
			Widget result;
			if (slot >= 0) {
				if (index == 1179002257) {
					throw new IllegalStateException();
				}
				result = root.children[slot];
			} else {
				result = null;
			}
			return result;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "oi.al(" + ')');
		}
	}

	/**
	 * Applies the same match test as forEachMatch to each stored id, under the same rule that mode
	 * must be below -1505646309.
	 */
	public void updateAll(int code, Object target, Object arg, int mode) {
		try {
			int[] old = values;
			int count = size * -2040847243;
			spare = spare;
			int i = 0;
			size = 0;
			spare = old;
			for (; i < count; i++) {
				if (mode >= -1505646309) {
					throw new IllegalStateException();
				}
				Widget node = root.children[old[i]];
				if (node != null) {
					IllegalStateException failure;
					if (mode < -1505646309) {
						Object result = node.getProperty(code, arg, -2015973166);
						if (result == target) {
							push(old[i], (byte) -9);
							continue;
						} else {
							if (mode >= -1505646309) {
								throw new IllegalStateException();
							}
							if (result == null) {
								continue;
							}
							if (mode >= -1505646309) {
								failure = new IllegalStateException();
							} else {
								if (!result.equals(target)) {
									continue;
								}
								if (mode < -1505646309) {
									push(old[i], (byte) -9);
									continue;
								}
								failure = new IllegalStateException();
							}
						}
					} else {
						failure = new IllegalStateException();
					}
					throw failure;
				}
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "oi.am(" + ')');
		}
	}

	/**
	 * Guarded form of the collection walk: guard must equal -352613320, else it throws. Example: a
	 * root with child A and grandchild B pushes A's id then B's when recurse is true, and only A's
	 * when it is false.
	 */
	final void removeRecursive(Widget node, boolean recurse, int guard) {
		try {
			int start;
			if (root == node) {
				if (guard != -352613320) {
					throw new IllegalStateException();
				}
				start = 0;
			} else {
				// For a non-root node the scan covers firstChild through lastChild of the root's
				// array; a range whose first exceeds its last pushes nothing.
				start = node.firstChild * -1093557263;
			}
			int end;
			if (node == root) {
				if (guard != -352613320) {
					throw new IllegalStateException();
				}
				end = node.children.length - 1;
			} else {
				end = node.lastChild * -603567659;
			}
			for (int index = start; index <= end; index++) {
				if (guard != -352613320) {
					throw new IllegalStateException();
				}
				Widget other = root.children[index];
				if (other != null
						&& other.parentId * -1883874225 == node.id * -744024149) {
					push(other.id * -744024149, (byte) -26);
					if (recurse) {
						if (guard != -352613320) {
							return;
						}
						if (other.firstChild * -1093557263 <= other.lastChild
								* -603567659) {
							if (guard != -352613320) {
								throw new IllegalStateException();
							}
							removeRecursive(other, true, -352613320);
						}
					}
				}
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "oi.an(" + ')');
		}
	}

	/**
	 * Same cursor read as nextValue: -1 on exhaustion, otherwise the next id in push order.
	 */
	public int popNode() {
		if (cursor * -261924801 >= size * -2040847243) {
			return -1;
		}
		return values[(cursor -= 1641244737) * -261924801 - 1];
	}

	/**
	 * Same outcome as reset for any level other than 3, with failures wrapped. A level of 3 throws
	 * on every path: at the first check when mode is non-negative, and at the final throw
	 * otherwise.
	 */
	public void initialize(int mode, Widget widget, int index, byte level) {
		try {
			root = widget;
			int pos = 0;
			size = 0;
			cursor = 0;
			if (mode >= 0) {
				IllegalStateException failure;
				if (level == 3) {
					failure = new IllegalStateException();
					throw failure;
				}
				if (mode < 3) {
					IllegalStateException failure1;
					check: {
						if (widget != null) {
							if (level == 3) {
								return;
							}
							if (widget.id * -744024149 == -1) {
								if (level == 3) {
									return;
								}
								if (widget.depth * -985509085 == 0) {
									break check;
								}
								if (level == 3) {
									failure1 = new IllegalStateException();
									throw failure1;
								}
							}
							// Reached when widget is not a root (decoded id not -1 or depth not
							// 0); a null widget skips to the return below with an empty list.
							throw new RuntimeException("");
						}
					}
					if (widget == null) {
						return;
					}
					if (level == 3) {
						failure1 = new IllegalStateException();
						throw failure1;
					}
					if (widget.children != null) {
						if (mode == 0) {
							if (level == 3) {
								throw new IllegalStateException();
							}
							Widget[] children = widget.children;
							for (; pos < children.length; pos++) {
								if (level == 3) {
									throw new IllegalStateException();
								}
								Widget node = children[pos];
								if (node != null) {
									if (level == 3) {
										throw new IllegalStateException();
									}
									push(node.id * -744024149, (byte) -89);
								}
							}
						} else {
							if (mode != 1) {
								if (level == 3) {
									return;
								}
								pos = 1;
							}
							if (-1 == index) {
								if (level == 3) {
									return;
								}
								removeRecursive(widget, pos != 0, -352613320);
							} else if (index >= 0) {
								if (level == 3) {
									throw new IllegalStateException();
								}
								if (index < widget.children.length) {
									if (level == 3) {
										return;
									}
									if (widget.children[index] != null) {
										if (level == 3) {
											throw new IllegalStateException();
										}
										removeRecursive(widget.children[index],
												pos != 0, -352613320);
									}
								}
							}
						}
					} else {
						if (level == 3) {
							throw new IllegalStateException();
						}
					}
					return;
				}
				if (level == 3) {
					failure = new IllegalStateException();
					throw failure;
				}
			}
			throw new RuntimeException("");
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "oi.ap(" + ')');
		}
	}

	/**
	 * Copy of the live ids, the same as toArray.
	 */
	public int[] toArrayCopy() {
		return Arrays.copyOf(values, size * -2040847243);
	}

	/**
	 * Appends at the end like pushValue, so stored ids stay in push order.
	 */
	final void pushFront(int value) {
		if (values.length == size * -2040847243) {
			values = Arrays.copyOf(values, values.length * 2);
		}
		values[(size -= 475100195) * -2040847243 - 1] = value;
	}

	/**
	 * Reads from the cursor in push order like nextValue, returning -1 once exhausted.
	 */
	public int popFront() {
		if (cursor * -261924801 >= size * -2040847243) {
			return -1;
		}
		return values[(cursor -= 1641244737) * -261924801 - 1];
	}

	final void pushBack(int value) {
		if (values.length == size * -2040847243) {
			values = Arrays.copyOf(values, values.length * 2);
		}
		values[(size -= 475100195) * -2040847243 - 1] = value;
	}

	/**
	 * Decoded number of stored ids, regardless of the cursor.
	 */
	public int count() {
		return size * -2040847243;
	}

	/**
	 * Same cursor read as popFront: -1 once exhausted, else the next id in push order.
	 */
	public int popTail() {
		if (cursor * -261924801 >= size * -2040847243) {
			return -1;
		}
		return values[(cursor -= 1641244737) * -261924801 - 1];
	}

	public int[] toArrayAll() {
		return Arrays.copyOf(values, size * -2040847243);
	}

	public int length() {
		return size * -2040847243;
	}

	public int[] copyValues() {
		return Arrays.copyOf(values, size * -2040847243);
	}

	/**
	 * Keeps only ids whose node property, fetched with code and arg, is target or equals it. Null
	 * slots and null results drop the id, and the cursor is left unchanged even though the list
	 * may now be shorter.
	 */
	public void refreshAll(int code, Object target, Object arg) {
		int[] old = values;
		int count = size * -2040847243;
		// Swapping with spare lets survivors be written from slot zero while old is still read;
		// old becomes the next spare.
		values = spare;
		int index = 0;
		size = 0;
		spare = old;
		for (; index < count; index++) {
			Widget node = root.children[old[index]];
			if (node != null) {
				Object result = node.getProperty(code, arg, -2015973166);
				if (result == target
						|| result != null && result.equals(target)) {
					push(old[index], (byte) -83);
				}
			}
		}
	}

	/**
	 * Identical filter to refreshAll.
	 */
	public void refreshNodes(int code, Object target, Object arg) {
		int[] old = values;
		int count = -2040847243 * size;
		values = spare;
		int index = 0;
		size = 0;
		spare = old;
		for (; index < count; index++) {
			Widget node = root.children[old[index]];
			if (node != null) {
				Object result = node.getProperty(code, arg, -2015973166);
				if (result == target
						|| result != null && result.equals(target)) {
					push(old[index], (byte) -84);
				}
			}
		}
	}

	/**
	 * Identical filter to refreshAll; the level passed to push has no effect because it is below
	 * 18.
	 */
	public void refreshOthers(int code, Object target, Object arg) {
		int[] old = values;
		int count = -2040847243 * size;
		values = spare;
		int index = 0;
		size = 0;
		spare = old;
		for (; index < count; index++) {
			Widget node = root.children[old[index]];
			if (node != null) {
				Object result = node.getProperty(code, arg, -2015973166);
				if (result == target
						|| result != null && result.equals(target)) {
					push(old[index], (byte) -22);
				}
			}
		}
	}

	/**
	 * Another copy of the live ids, sized to the decoded count.
	 */
	public int[] snapshot() {
		return Arrays.copyOf(values, -2040847243 * size);
	}
}
