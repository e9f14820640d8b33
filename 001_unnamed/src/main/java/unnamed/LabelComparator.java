/*
 * An operand that carries one string label. getText, getAlias and getSource return the label, and
 * the four int getters always return 1. The static compareValues orders two TypedArrays of the
 * same value type. Only int, long and string arrays are accepted.
 */
package unnamed;

public class LabelComparator extends Operand {

	static final byte SORT_ASC = 1;
	static final int MAX_NEST = 8;
	public static final int SORT_LIMIT = 46;

	static CacheGroup cache;

	// Compares element by element, then by length; both arrays must hold the same value type.
	public static int compareValues(TypedArray first, TypedArray second, int mode) {
		// Equal references give 0, and that includes two nulls.
		if (first == second) {
			return 0;
		}
		try {
			// A null array sorts before any non-null one.
			if (first == null) {
				return -1;
			}
			if (second == null) {
				// Every path requires mode to be exactly -514255612 and throws
				// IllegalStateException otherwise. So the 0 in the equal-length result below is
				// the value callers actually get.
				if (mode != -514255612) {
					throw new IllegalStateException();
				}
				return 1;
			}

			int size1 = first.getSize((byte) -45);
			int size2 = second.getSize((byte) -115);
			// Only the shared prefix is compared element by element. Length then breaks a tie.
			int min = Math.min(size1, size2);

			if (ValueType.INTEGER_TYPE == first.type) {
				if (mode != -514255612) {
					throw new IllegalStateException();
				}
				if (ValueType.INTEGER_TYPE == second.type) {
					if (mode != -514255612) {
						throw new IllegalStateException();
					}
					int[] ints1 = first.getIntArray((byte) -72);
					int[] ints2 = second.getIntArray((byte) -89);
					for (int k = 0; k < min; k++) {
						int va = ints1[k];
						int vb = ints2[k];
						if (va < vb) {
							if (mode != -514255612) {
								throw new IllegalStateException();
							}
							return -1;
						}
						if (va > vb) {
							return 1;
						}
					}
					// Example: [1,2] against [1,2,3] matches at both shared indexes, and size 2 <
					// 3 gives -1. [1,5] against [1,2,3] stops at index 1 with 1, because 5 > 2.
					return size1 < size2 ? -1 : (size2 == size1 ? (mode == -514255612 ? 0 : -1) : 1);
				}
			}

			if (ValueType.LONG_TYPE == first.type) {
				if (mode != -514255612) {
					throw new IllegalStateException();
				}
				if (ValueType.LONG_TYPE == second.type) {
					if (mode != -514255612) {
						throw new IllegalStateException();
					}
					long[] longs1 = first.getLongArray(1705866842);
					long[] longs2 = second.getLongArray(1935206148);
					for (int k = 0; k < min; k++) {
						if (mode != -514255612) {
							throw new IllegalStateException();
						}
						long la = longs1[k];
						long lb = longs2[k];
						if (la < lb) {
							if (mode != -514255612) {
								throw new IllegalStateException();
							}
							return -1;
						}
						if (la > lb) {
							if (mode != -514255612) {
								throw new IllegalStateException();
							}
							return 1;
						}
					}
					return size1 < size2 ? -1 : (size2 == size1 ? (mode == -514255612 ? 0 : -1) : 1);
				}
			}

			if (first.type == ValueType.STRING_TYPE) {
				if (mode != -514255612) {
					throw new IllegalStateException();
				}
				if (ValueType.STRING_TYPE == second.type) {
					Object[] objs1 = first.getObjectArray((short) 3204);
					Object[] objs2 = second.getObjectArray((short) 3204);
					for (int k = 0; k < min; k++) {
						if (mode != -514255612) {
							throw new IllegalStateException();
						}
						// Strings are compared by String.compareTo. Only the sign is used, so the
						// result is always -1, 0 or 1. A null element throws, and the catch wraps
						// it.
						int compareTo = ((String) objs1[k]).compareTo((String) objs2[k]);
						if (compareTo < 0) {
							if (mode != -514255612) {
								throw new IllegalStateException();
							}
							return -1;
						}
						if (compareTo > 0) {
							if (mode != -514255612) {
								throw new IllegalStateException();
							}
							return 1;
						}
					}
					return size1 < size2 ? -1 : (size2 == size1 ? (mode == -514255612 ? 0 : -1) : 1);
				}
			}

			// This is reached for mismatched types, such as an int array with a long array, and
			// for types other than int, long or string.
			throw new RuntimeException();
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ij.ap()");
		}
	}

	public static int getReadPos(IntStack2 stack) {
		// Returns the stack's stored top multiplied by a constant.
		return stack.top * 586960285;
	}

	final ResourceData owner;
	String label;

	LabelComparator(ResourceData owner, String name, String label) {
		super(owner, name);
		this.owner = owner;
		this.label = label;
	}

	@Override
	public String getText(int index) {
		// The index is ignored, and the same label is returned for any value.
		try {
			return label;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ij.ag()");
		}
	}

	@Override
	public String getAlias() {
		return label;
	}

	@Override
	public String getSource() {
		return label;
	}

	@Override
	public int getKind() {
		return 1;
	}

	@Override
	public int getCapacity() {
		return 1;
	}

	@Override
	public int getFlags() {
		return 1;
	}

	@Override
	public int getCode(int code) {
		return 1;
	}
}
