/*
 * Keeps a list of int, long or String values tagged with a ValueType, with a logical size kept
 * apart from the backing array's capacity and a hard limit of 5000 elements. Element readers and
 * writers branch on type to pick intData, longData or objectData. Growth methods enlarge the
 * backing array through computeNewCapacity and resizeArrays, and the size updaters then change
 * size, clearing dropped slots or filling newly exposed slots with fillValue. The size and
 * capacity fields are never used raw: reads multiply by one fixed constant and writes by another.
 * writeTo and writeAll emit a count, a kind byte and the elements, the layout that readFrom and
 * readFromStream parse back.
 */
package unnamed;

import java.util.Arrays;

public class TypedArray {

    /**
     * The bounds checks below compare against the literal 5000 rather than this constant, so
     * changing MAX_LENGTH alone does not move the limit.
     */
    public static final int MAX_LENGTH = 5000;
    // size and capacity are stored scaled by multiplier keys
    public int size;
    /**
     * When false, growIfNeeded and the reserve methods throw before touching capacity. The int
     * factories build resizable arrays, while the long and String factories and the int branch of
     * readFrom build fixed ones.
     */
    public final boolean resizable;
    /**
     * Selects which of the three data arrays is in use; the others stay null.
     */
    public final ValueType type;
    /**
     * Read back by multiplying by 1238202665 and written by multiplying the element count by
     * 451687193; raw comparisons against this field give meaningless results.
     */
    public int capacity;
    /**
     * Only the four-argument constructor sets it. Growing the size unboxes it as Integer for
     * INTEGER_TYPE and Long for LONG_TYPE, so it must be of that class and non-null before an int
     * or long array grows.
     */
    Object fillValue;
    public int[] intData;
    long[] longData;
    Object[] objectData;

    /**
     * Leaves the data arrays null and size and capacity zero; the factories and readFrom assign
     * the array and both scaled fields directly afterwards.
     */
    public TypedArray(ValueType type, boolean resizable) {
        this.type = type;
        this.resizable = resizable;
    }

    /**
     * Allocates an array of the raw capacity, then calls updateSize starting from size zero, which
     * fills slots 0 to initialSize-1 with defaultValue unless it is zero or null. For example, an
     * int array with capacity 10, initialSize 4 and default 7 starts as 7,7,7,7 followed by six
     * zeros. An initialSize above capacity makes Arrays.fill throw, and the exception comes back
     * wrapped.
     */
    public TypedArray(ValueType type, Object defaultValue, int initialSize, int capacity) {
        resizable = true;
        this.type = type;
        this.capacity = capacity * 451687193;
        fillValue = defaultValue;
        if (type == ValueType.INTEGER_TYPE) {
            intData = new int[capacity];
        } else if (type == ValueType.LONG_TYPE) {
            longData = new long[capacity];
        } else if (type == ValueType.STRING_TYPE) {
            objectData = new String[capacity];
        }
        updateSize(initialSize, (byte) 96);
    }

    /**
     * Returns the live backing array, not a copy, so its length is the capacity and entries at or
     * past size are not part of the list. The argument is ignored.
     */
    public final int[] getIntArray(byte i) {
        try {
            return intData;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "tp.ap()");
        }
    }

    /**
     * Same live reference as getIntArray, without the exception wrapping.
     */
    public final int[] getIntData() {
        return intData;
    }

    public final int[] getIntValues() {
        return intData;
    }

    /**
     * Live long array reference; like the int getters, its length is the capacity, not the size.
     */
    final long[] getLongData() {
        return longData;
    }

    final long[] getLongArray(int i) {
        try {
            return longData;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "tp.aj()");
        }
    }

    final long[] getLongValues() {
        return longData;
    }

    /**
     * Live object array reference; for STRING_TYPE it was allocated as String[], so storing a
     * non-String through it fails with ArrayStoreException.
     */
    public final Object[] getObjectArray(short i) {
        try {
            return objectData;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "tp.an()");
        }
    }

    public final Object[] getObjectData() {
        return objectData;
    }

    /**
     * Decodes the stored size by multiplying by 935110769, the same factor every other size read
     * in the class uses.
     */
    public final int getSize(byte i) {
        int l;
        try {
            l = size;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "tp.ai()");
        }
        return l * 935110769;
    }

    public final int getCount() {
        int l = size;
        return l * 935110769;
    }

    /**
     * Returns the element boxed. For int and long arrays, check must be greater than 975795716;
     * otherwise an IllegalStateException is raised and rewrapped by the catch. The index is
     * checked only against the array length, so indexes between size and capacity return leftover
     * or filled slots.
     */
    public static Object readElement(TypedArray typedarray, int i, int check) {
        if (typedarray == null)
            return typedarray.getElement(i, i);
        try {
            if (ValueType.INTEGER_TYPE == typedarray.type) {
                if (check > 975795716)
                    return typedarray.intData[i];
                throw new IllegalStateException();
            }
            if (ValueType.LONG_TYPE == typedarray.type) {
                if (check > 975795716)
                    return typedarray.longData[i];
                throw new IllegalStateException();
            }
            return typedarray.objectData[i];
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "tp.al()");
        }
    }

    /**
     * Unguarded variant: no check argument and no wrapping, and every type other than int and long
     * reads objectData.
     */
    final Object getValue(int i) {
        if (ValueType.INTEGER_TYPE == type)
            return Integer.valueOf(intData[i]);
        if (ValueType.LONG_TYPE == type)
            return Long.valueOf(longData[i]);
        return objectData[i];
    }

    /**
     * Instance form of readElement, with the same threshold on check for int and long arrays.
     */
    final Object getElement(int i, int check) {
        try {
            if (ValueType.INTEGER_TYPE == type) {
                if (check > 975795716)
                    return Integer.valueOf(intData[i]);
                throw new IllegalStateException();
            }
            if (ValueType.LONG_TYPE == type) {
                if (check > 975795716)
                    return longData[i];
                throw new IllegalStateException();
            }
            return objectData[i];
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "tp.al()");
        }
    }

    /**
     * Same result as getValue; kept as a separate entry point.
     */
    final Object getItem(int i) {
        if (type == ValueType.INTEGER_TYPE)
            return Integer.valueOf(intData[i]);
        if (ValueType.LONG_TYPE == type)
            return Long.valueOf(longData[i]);
        return objectData[i];
    }

    /**
     * Stores by type: for int and long arrays the object must be an Integer or Long, or the cast
     * throws ClassCastException. A null value there throws NullPointerException on unboxing.
     * Writing past size but within capacity succeeds without changing size.
     */
    public static void assignElement(TypedArray typedarray, int i, Object object) {
        if (ValueType.INTEGER_TYPE == typedarray.type)
            typedarray.intData[i] = ((Integer) object).intValue();
        else if (typedarray.type == ValueType.LONG_TYPE)
            typedarray.longData[i] = ((Long) object).longValue();
        else
            typedarray.objectData[i] = object;
    }

    /**
     * Identical behaviour to assignElement.
     */
    public static void assignValue(TypedArray typedarray, int index, Object object) {
        if (ValueType.INTEGER_TYPE == typedarray.type)
            typedarray.intData[index] = ((Integer) object).intValue();
        else if (typedarray.type == ValueType.LONG_TYPE)
            typedarray.longData[index] = ((Long) object).longValue();
        else
            typedarray.objectData[index] = object;
    }

    /**
     * Like assignElement, but int and long writes happen only when check equals 928924774; any
     * other value raises IllegalStateException, rewrapped by the catch. String writes ignore
     * check.
     */
    public static void assignChecked(TypedArray typedarray, int i, Object object, int check) {
        if (typedarray == null)
            typedarray.setElementChecked(i, object, i);
        try {
            if (ValueType.INTEGER_TYPE == typedarray.type) {
                if (check == 928924774)
                    typedarray.intData[i] = ((Integer) object).intValue();
                else
                    throw new IllegalStateException();
            } else if (typedarray.type == ValueType.LONG_TYPE) {
                if (check == 928924774)
                    typedarray.longData[i] = ((Long) object).longValue();
                else
                    throw new IllegalStateException();
            } else
                typedarray.objectData[i] = object;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "tp.ac()");
        }
    }

    /**
     * Identical behaviour to assignElement.
     */
    public static void assignItem(TypedArray typedarray, int index, Object object) {
        if (ValueType.INTEGER_TYPE == typedarray.type)
            typedarray.intData[index] = ((Integer) object).intValue();
        else if (typedarray.type == ValueType.LONG_TYPE)
            typedarray.longData[index] = ((Long) object).longValue();
        else
            typedarray.objectData[index] = object;
    }

    /**
     * Instance form of assignChecked with the same requirement that check equal 928924774 for int
     * and long arrays.
     */
    final void setElementChecked(int i, Object object, int check) {
        try {
            if (ValueType.INTEGER_TYPE == type) {
                if (check == 928924774)
                    intData[i] = ((Integer) object).intValue();
                else
                    throw new IllegalStateException();
            } else if (type == ValueType.LONG_TYPE) {
                if (check == 928924774)
                    longData[i] = ((Long) object).longValue();
                else
                    throw new IllegalStateException();
            } else
                objectData[i] = object;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "tp.ac()");
        }
    }

    /**
     * Unguarded instance write, with the same cast rules as assignElement.
     */
    final void setElement(int i, Object object) {
        if (ValueType.INTEGER_TYPE == type)
            intData[i] = ((Integer) object).intValue();
        else if (type == ValueType.LONG_TYPE)
            longData[i] = ((Long) object).longValue();
        else
            objectData[i] = object;
    }

    /**
     * Capacity must be raised before updateSize runs, because updateSize fills up to the new size
     * and would index past the array end otherwise. The check argument is ignored.
     */
    public final void setSize(int i, int check) {
        try {
            growIfNeeded(i, (short) 1402);
            updateSize(i, (byte) 9);
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "tp.aa()");
        }
    }

    /**
     * Same two steps as setSize without wrapping; the nonzero byte makes updateSize clear or fill
     * slots as usual.
     */
    public final void ensureSize(int index) {
        growIfNeeded(index, (short) 1402);
        updateSize(index, (byte) -5);
    }

    /**
     * Rejects arrays that are not resizable, negative sizes, a check other than 1402 and sizes
     * above 5000, in that order. It grows only when the request exceeds current capacity and never
     * shrinks. For an array that is not resizable, check decides whether a RuntimeException or an
     * IllegalStateException is raised.
     */
    final void growIfNeeded(int i, short check) {
        try {
            if (!resizable) {
                if (check == 1402)
                    throw new RuntimeException();
                throw new IllegalStateException();
            }
            if (i < 0)
                throw new RuntimeException();
            if (check != 1402)
                throw new IllegalStateException();
            if (i > 5000)
                throw new RuntimeException();
            // Example: with capacity 10 and a request of 12, computeNewCapacity returns max(12,
            // min(10/2+10, 5000)) = 15.
            if (i > capacity * 1238202665) {
                if (check == 1402) {
                    final int max = computeNewCapacity(this, i, -238878481);
                    resizeArrays(max, -817816324);
                } else
                    throw new IllegalStateException();
            }
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "tp.am()");
        }
    }

    /**
     * Same checks and growth as growIfNeeded, but without the check argument or wrapping.
     */
    final void reserveSpace(int i) {
        if (!resizable)
            throw new RuntimeException();
        if (i < 0 || i > 5000)
            throw new RuntimeException();
        if (i > capacity * 1238202665) {
            final int max = computeNewCapacity(this, i, 862351434);
            resizeArrays(max, -745722096);
        }
    }

    /**
     * Same logic as reserveSpace.
     */
    final void reserveRoom(int i) {
        if (!resizable)
            throw new RuntimeException();
        if (i < 0 || i > 5000)
            throw new RuntimeException();
        if (i > capacity * 1238202665) {
            final int max = computeNewCapacity(this, i, -383181129);
            resizeArrays(max, -1762577683);
        }
    }

    /**
     * Same logic as reserveSpace.
     */
    final void ensureRoom(int i) {
        if (!resizable)
            throw new RuntimeException();
        if (i < 0 || i > 5000)
            throw new RuntimeException();
        if (i > capacity * 1238202665) {
            final int max = computeNewCapacity(this, i, 1637222897);
            resizeArrays(max, 579965783);
        }
    }

    /**
     * Grows by half of the current capacity, caps that at 5000, and never returns less than the
     * request. Capacity 4000 with request 4500 gives max(4500, min(6000, 5000)) = 5000. Capacity 0
     * returns the request itself. The request is not capped here, so callers check it against 5000
     * first.
     */
    public static int computeGrowth(TypedArray typedarray, int i) {
        int l = typedarray.capacity;
        final int max = Math.max(i, Math.min((l * 1238202665 >> 1) + l * 1238202665, 5000));
        return max;
    }

    /**
     * Same formula as computeGrowth. The check argument is not used in the calculation.
     */
    public static int computeNewCapacity(TypedArray array, int index, int check) {
        if (array == null)
            array.computeCapacity(index, index);
        try {
            int l = array.capacity;
            final int max = Math.max(index, Math.min((l * 1238202665 >> 1) + l * 1238202665, 5000));
            return max;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "tp.ah()");
        }
    }

    /**
     * Instance form of the same growth formula; the second argument is unused.
     */
    int computeCapacity(int i, int check) {
        try {
            final int max = Math.max(i, Math.min((capacity * 1238202665 >> 1) + capacity * 1238202665, 5000));
            return max;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "tp.ah()");
        }
    }


    /**
     * Sets capacity to exactly newCapacity, so it can shrink as well as grow. Arrays.copyOf
     * truncates or pads with 0 or null. Size is left alone, so callers must keep size at or below
     * newCapacity. It does not consult resizable.
     */
    public static void setCapacity(TypedArray array, int newCapacity) {
        if (array == null)
            array.setCount(newCapacity);
        if (newCapacity != array.capacity * 1238202665) {
            array.capacity = newCapacity * 451687193;
            if (ValueType.INTEGER_TYPE == array.type)
                array.intData = Arrays.copyOf(array.intData, newCapacity);
            else if (array.type == ValueType.LONG_TYPE)
                array.longData = Arrays.copyOf(array.longData, newCapacity);
            else if (ValueType.STRING_TYPE == array.type)
                array.objectData = Arrays.copyOf(array.objectData, newCapacity);
        }
    }

    /**
     * Same resize as setCapacity, except that passing -823683565 as the second argument skips it
     * entirely.
     */
    void resizeArrays(int newCapacity, int i) {
        try {
            if (newCapacity != capacity * 1238202665 && i != -823683565) {
                capacity = newCapacity * 451687193;
                if (ValueType.INTEGER_TYPE == type)
                    intData = Arrays.copyOf(intData, newCapacity);
                else if (type == ValueType.LONG_TYPE) {
                    if (i == -823683565)
                        throw new IllegalStateException();
                    longData = Arrays.copyOf(longData, newCapacity);
                } else if (ValueType.STRING_TYPE == type) {
                    if (i == -823683565)
                        throw new IllegalStateException();
                    objectData = Arrays.copyOf(objectData, newCapacity);
                }
            }
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "tp.ag()");
        }
    }

    /**
     * Instance form of setCapacity, with the same exact-size copy and the same untouched size.
     */
    void setCount(int newCount) {
        if (newCount != capacity * 1238202665) {
            capacity = newCount * 451687193;
            if (ValueType.INTEGER_TYPE == type)
                intData = Arrays.copyOf(intData, newCount);
            else if (type == ValueType.LONG_TYPE)
                longData = Arrays.copyOf(longData, newCount);
            else if (ValueType.STRING_TYPE == type)
                objectData = Arrays.copyOf(objectData, newCount);
        }
    }

    /**
     * On shrink, clears the dropped range to 0 or null so those values cannot reappear on a later
     * grow. On grow, fills the new range with fillValue. It skips the fill when fillValue is 0 or
     * null, relying on slots past size already holding defaults. Example: size 3 grown to 6 with
     * fill 9 sets indexes 3 to 5 to 9. Capacity is not checked, so grow it first.
     */
    public static void setSizeFilled(TypedArray typedarray, int newSize) {
        int sz = 935110769 * typedarray.size;
        typedarray.size = newSize * 1090132113;
        if (newSize < sz) {
            if (ValueType.INTEGER_TYPE == typedarray.type)
                Arrays.fill(typedarray.intData, newSize, sz, 0);
            else if (typedarray.type == ValueType.LONG_TYPE)
                Arrays.fill(typedarray.longData, newSize, sz, 0L);
            else
                Arrays.fill(typedarray.objectData, newSize, sz, null);
        } else if (newSize > sz) {
            if (ValueType.INTEGER_TYPE == typedarray.type) {
                int fillInt = ((Integer) typedarray.fillValue).intValue();
                if (0 != fillInt)
                    Arrays.fill(typedarray.intData, sz, newSize, fillInt);
            } else if (ValueType.LONG_TYPE == typedarray.type) {
                long l = ((Long) typedarray.fillValue).longValue();
                if (0L != l)
                    Arrays.fill(typedarray.longData, sz, newSize, l);
            } else {
                Object object = typedarray.fillValue;
                if (object != null)
                    Arrays.fill(typedarray.objectData, sz, newSize, object);
            }
        }
    }

    /**
     * Same as setSizeFilled, but a zero byte disables the int clear on shrink and all filling on
     * grow. Long and String arrays are still cleared on shrink. Every caller shown passes a
     * nonzero byte.
     */
    final void updateSize(int newSize, byte i) {
        try {
            int sz = size * 935110769;
            size = newSize * 1090132113;
            if (newSize < sz) {
                if (ValueType.INTEGER_TYPE == type) {
                    if (0 != i)
                        Arrays.fill(intData, newSize, sz, 0);
                } else if (type == ValueType.LONG_TYPE)
                    Arrays.fill(longData, newSize, sz, 0L);
                else
                    Arrays.fill(objectData, newSize, sz, null);
            } else if (newSize > sz && 0 != i) {
                if (ValueType.INTEGER_TYPE == type) {
                    if (i == 0)
                        throw new IllegalStateException();
                    int fillInt = ((Integer) fillValue).intValue();
                    if (0 != fillInt) {
                        if (i == 0)
                            throw new IllegalStateException();
                        Arrays.fill(intData, sz, newSize, fillInt);
                    }
                } else if (ValueType.LONG_TYPE == type) {
                    if (i == 0)
                        throw new IllegalStateException();
                    long l = ((Long) fillValue).longValue();
                    if (0L != l && i != 0)
                        Arrays.fill(longData, sz, newSize, l);
                } else {
                    Object object = fillValue;
                    if (object != null) {
                        if (i == 0)
                            throw new IllegalStateException();
                        Arrays.fill(objectData, sz, newSize, object);
                    }
                }
            }
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "tp.au()");
        }
    }

    /**
     * Same clear-on-shrink and fill-on-grow logic as setSizeFilled, without wrapping.
     */
    final void resizeAndFill(int newSize) {
        int sz = size * 935110769;
        size = newSize * 1090132113;
        if (newSize < sz) {
            if (ValueType.INTEGER_TYPE == type)
                Arrays.fill(intData, newSize, sz, 0);
            else if (type == ValueType.LONG_TYPE)
                Arrays.fill(longData, newSize, sz, 0L);
            else
                Arrays.fill(objectData, newSize, sz, null);
        } else if (newSize > sz) {
            if (ValueType.INTEGER_TYPE == type) {
                int i = ((Integer) fillValue).intValue();
                if (0 != i)
                    Arrays.fill(intData, sz, newSize, i);
            } else if (ValueType.LONG_TYPE == type) {
                long l = ((Long) fillValue).longValue();
                if (0L != l)
                    Arrays.fill(longData, sz, newSize, l);
            } else {
                Object fObject = fillValue;
                if (fObject != null)
                    Arrays.fill(objectData, sz, newSize, fObject);
            }
        }
    }

    /**
     * Same logic as resizeAndFill.
     */
    final void resizeFill(int newSize) {
        int sz = size * 935110769;
        size = newSize * 1090132113;
        if (newSize < sz) {
            if (ValueType.INTEGER_TYPE == type)
                Arrays.fill(intData, newSize, sz, 0);
            else if (type == ValueType.LONG_TYPE)
                Arrays.fill(longData, newSize, sz, 0L);
            else
                Arrays.fill(objectData, newSize, sz, null);
        } else if (newSize > sz) {
            if (ValueType.INTEGER_TYPE == type) {
                int i = ((Integer) fillValue).intValue();
                if (0 != i)
                    Arrays.fill(intData, sz, newSize, i);
            } else if (ValueType.LONG_TYPE == type) {
                long l = ((Long) fillValue).longValue();
                if (0L != l)
                    Arrays.fill(longData, sz, newSize, l);
            } else {
                Object fObject = fillValue;
                if (fObject != null)
                    Arrays.fill(objectData, sz, newSize, fObject);
            }
        }
    }

    /**
     * Adopts the caller's array as is, with size and capacity both equal to its length. The result
     * is resizable, so a later grow replaces intData with a larger copy, and the caller's array
     * stops reflecting changes. fillValue stays null.
     */
    public static TypedArray wrapIntArray(int[] newIntArray) {
        TypedArray c = new TypedArray(ValueType.INTEGER_TYPE, true);
        c.intData = newIntArray;
        c.size = newIntArray.length * 1090132113;
        c.capacity = newIntArray.length * 451687193;
        return c;
    }

    /**
     * Same as wrapIntArray.
     */
    public static TypedArray fromIntArray(int[] newIntArray) {
        TypedArray c = new TypedArray(ValueType.INTEGER_TYPE, true);
        c.intData = newIntArray;
        c.size = newIntArray.length * 1090132113;
        c.capacity = newIntArray.length * 451687193;
        return c;
    }

    /**
     * Same as wrapIntArray.
     */
    public static TypedArray ofIntArray(int[] newIntArray) {
        TypedArray c = new TypedArray(ValueType.INTEGER_TYPE, true);
        c.intData = newIntArray;
        c.size = newIntArray.length * 1090132113;
        c.capacity = newIntArray.length * 451687193;
        return c;
    }

    /**
     * Adopts the long array directly; the result is not resizable, so growth calls throw.
     */
    static TypedArray wrapLongArray(long[] newLongArray) {
        TypedArray c = new TypedArray(ValueType.LONG_TYPE, false);
        c.longData = newLongArray;
        c.size = newLongArray.length * 1090132113;
        c.capacity = newLongArray.length * 451687193;
        return c;
    }

    /**
     * Same as wrapLongArray.
     */
    static TypedArray fromLongArray(long[] newLongArray) {
        TypedArray c = new TypedArray(ValueType.LONG_TYPE, false);
        c.longData = newLongArray;
        c.size = newLongArray.length * 1090132113;
        c.capacity = newLongArray.length * 451687193;
        return c;
    }

    /**
     * Adopts the String array directly into objectData; the result is not resizable.
     */
    public static TypedArray wrapStringArray(String[] stringArray) {
        TypedArray c = new TypedArray(ValueType.STRING_TYPE, false);
        c.objectData = stringArray;
        c.size = 1090132113 * stringArray.length;
        c.capacity = 451687193 * stringArray.length;
        return c;
    }


    /**
     * Same as wrapStringArray.
     */
    public static TypedArray fromStringArray(String[] stringArray) {
        TypedArray c = new TypedArray(ValueType.STRING_TYPE, false);
        c.objectData = stringArray;
        c.size = 1090132113 * stringArray.length;
        c.capacity = 451687193 * stringArray.length;
        return c;
    }

    /**
     * Writes the element count, then a kind byte (0 for int, 1 for long, 2 for String), then each
     * element up to size. A check of 2 raises IllegalStateException after the count is already
     * written, leaving a partial record. A type outside the three writes only the count.
     */
    public void writeTo(PacketBuffer2 buffer, byte check) {
        try {
            buffer.writeShortOffset(size * 935110769, (byte) 11);
            if (type == ValueType.INTEGER_TYPE) {
                if (check != 2)
                    buffer.writeByte(0, (byte) 4);
                else
                    throw new IllegalStateException();
                for (int i = 0; i < size * 935110769; i++) {
                    if (check != 2)
                        buffer.writeInt(intData[i], (byte) 82);
                    else
                        break;
                }
            } else if (ValueType.LONG_TYPE == type) {
                if (check != 2)
                    buffer.writeByte(1, (byte) 38);
                else
                    throw new IllegalStateException();
                for (int i = 0; i < size * 935110769; i++)
                    buffer.writeLongBE(longData[i]);
            } else if (ValueType.STRING_TYPE == type) {
                if (check != 2)
                    buffer.writeByte(2, (byte) 111);
                else
                    throw new IllegalStateException();
                for (int i = 0; i < size * 935110769; i++) {
                    if (check != 2)
                        PacketBuffer2.writeCString(buffer, (String) objectData[i], -1559098139);
                    else
                        throw new IllegalStateException();
                }
            }
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "tp.ak()");
        }
    }

    /**
     * Same layout as writeTo, without the check argument or wrapping.
     */
    public void writeAll(PacketBuffer2 buffer) {
        buffer.writeShortOffset(size * 935110769, (byte) -95);
        if (type == ValueType.INTEGER_TYPE) {
            buffer.writeByte(0, (byte) 41);
            for (int i = 0; i < size * 935110769; i++)
                buffer.writeInt(intData[i], (byte) 40);
        } else if (ValueType.LONG_TYPE == type) {
            buffer.writeByte(1, (byte) 71);
            for (int i = 0; i < size * 935110769; i++)
                buffer.writeLongBE(longData[i]);
        } else if (ValueType.STRING_TYPE == type) {
            buffer.writeByte(2, (byte) 107);
            for (int i = 0; i < size * 935110769; i++)
                PacketBuffer2.writeCString(buffer, (String) objectData[i], -1559098139);
        }
    }

    /**
     * Reads the count and rejects values above 5000 before allocating, which bounds memory to 5000
     * elements. The int branch builds a fixed-size TypedArray inline. The long and String branches
     * hand the filled arrays to ValueHolder.createFromArray and ChatMessageBuffer.createBuffer. An
     * unknown kind byte throws an unwrapped RuntimeException.
     */
    public static TypedArray readFrom(PacketBuffer2 buffer) {
        int count = buffer.readUnsignedShort(-1244628953);
        if (count < 0 || count > 5000)
            throw new RuntimeException();
        int kind = PacketBuffer2.readUnsignedByte(buffer, (byte) 28);
        if (kind == 0) {
            int[] is = new int[count];
            for (int index = 0; index < count; index++)
                is[index] = PacketBuffer2.readInt(buffer, 1687107415);
            TypedArray c = new TypedArray(ValueType.INTEGER_TYPE, false);
            c.intData = is;
            c.size = 1090132113 * count;
            c.capacity = count * 451687193;
            return c;
        }
        if (1 == kind) {
            long[] ls = new long[count];
            for (int index = 0; index < count; index++)
                ls[index] = buffer.readLong(1946631662);
            return ValueHolder.createFromArray(ls, (byte) -83);
        }
        if (2 == kind) {
            String[] strings = new String[count];
            for (int index = 0; index < count; index++)
                strings[index] = buffer.readCString((byte) -33);
            return ChatMessageBuffer.createBuffer(strings, 1989641914);
        }
        throw new RuntimeException();
    }

    /**
     * Parses the same layout as readFrom with identical checks and results.
     */
    public static TypedArray readFromStream(PacketBuffer2 buffer) {
        int count = buffer.readUnsignedShort(1790420341);
        if (count < 0 || count > 5000)
            throw new RuntimeException();
        int kind = PacketBuffer2.readUnsignedByte(buffer, (byte) -36);
        if (kind == 0) {
            int[] is = new int[count];
            for (int index = 0; index < count; index++)
                is[index] = PacketBuffer2.readInt(buffer, 1687107415);
            TypedArray c = new TypedArray(ValueType.INTEGER_TYPE, false);
            c.intData = is;
            c.size = 1090132113 * count;
            c.capacity = count * 451687193;
            return c;
        }
        if (1 == kind) {
            long[] ls = new long[count];
            for (int index = 0; index < count; index++)
                ls[index] = buffer.readLong(1252294213);
            return ValueHolder.createFromArray(ls, (byte) -107);
        }
        if (2 == kind) {
            String[] strings = new String[count];
            for (int index = 0; index < count; index++)
                strings[index] = buffer.readCString((byte) -125);
            return ChatMessageBuffer.createBuffer(strings, 1710741562);
        }
        throw new RuntimeException();
    }
}
