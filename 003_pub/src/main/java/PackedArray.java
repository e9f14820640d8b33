/*
 * A typed, growable array that keeps ints, longs or strings in one of three backing arrays chosen
 * by type, together with a logical size, a capacity and a fill value for newly exposed slots.
 * Instances come from the full constructor, from wrap helpers that adopt an existing Java array,
 * or from readFrom and readFromAlt, which parse a count, a type tag (0 int, 1 long, 2 string) and
 * the elements from a Buffer2. writeTo and writeToStream emit the same count, tag and elements
 * layout. The size and capacity fields are written as a value times one constant and read back by
 * multiplying by another. Lengthening runs through ensureCapacityChecked or a sibling, which
 * rejects immutable instances and lengths outside 0..5000 and reallocates via resizeArrays, and
 * only after that does setSize clear or fill slots.
 */
import java.util.Arrays;

public class PackedArray {
   /**
    * Upper bound on the element count, enforced when reading and when growing; several methods
    * repeat it as the literal 5000 instead of using this constant.
    */
   public static final int MAX_LENGTH = 5000;

   /**
    * Selects which of intData, longData or objectData is the live store; every construction path
    * shown here sets only the matching array and leaves the other two null.
    */
   public final ValueType type;

   int[] intData;

   long[] longData;

   /**
    * Holds the STRING elements; the constructor allocates it as a String[], so storing a
    * non-String through any setter raises ArrayStoreException.
    */
   Object[] objectData;

   /**
    * Written as the element count times 1090132113; every loop, fill and serializer in this class
    * takes size * 935110769 as the count it works with.
    */
   public int size;

   /**
    * Written as a count times 451687193 and compared against requested lengths as capacity *
    * 1238202665, called c in the comments below.
    */
   public int capacity;

   /**
    * When false, ensureCapacity, reserve, reserveCapacity and ensureCapacityChecked throw, so such
    * an instance cannot be lengthened through setLength or setLengthChecked.
    */
   final boolean mutable;

   /**
    * Written into slots exposed when size grows; for INTEGER and LONG it is unboxed, so it must be
    * an Integer or a Long or the fill step throws.
    */
   Object fillValue;

   /**
    * Allocates only the array matching type, with capacity elements, then grows size from 0 to the
    * requested size so that slots 0..size-1 take fillValue. Example: INTEGER, fillValue 7, size 3,
    * capacity 8 gives intData {7,7,7,0,0,0,0,0}. A size above capacity makes the fill run past the
    * array, and setSize rethrows that failure wrapped.
    */
   public PackedArray(ValueType type, Object fillValue, int size, int capacity) {
      mutable = true; 
      this.type = type;
      this.capacity = 451687193 * capacity;
      this.fillValue = fillValue;
      if (type == ValueType.INTEGER) {
         intData = new int[capacity];
      } else if (type == ValueType.LONG) {
         longData = new long[capacity];
      } else if (type == ValueType.STRING) {
         objectData = new String[capacity];
      }
      // set array size and initialize elements to fillValue
      setSize(size, (byte) 96);
   }

   /**
    * Bare instance with every backing array null, size and capacity 0 and no fill value; the wrap
    * helpers and readers assign the fields afterwards.
    */
   public PackedArray(ValueType valueType, boolean bool) {
      type = valueType;
      mutable = bool;
   }

   /**
    * Adopts the given array itself as the store without copying, so a later write through either
    * reference is seen through the other; size and capacity both equal its length and the result
    * is immutable.
    */
   public static PackedArray wrapStrings(String[] strings) {
      PackedArray array = new PackedArray(ValueType.STRING, false);
      array.objectData = strings;
      array.size = strings.length * 1090132113;
      array.capacity = strings.length * 451687193;
      return array;
   }

   /**
    * Same as wrapStrings but for a long[]; the result is also immutable.
    */
   static PackedArray wrapLongs(long[] longs) {
      PackedArray array = new PackedArray(ValueType.LONG, false);
      array.longData = longs;
      array.size = longs.length * 1090132113;
      array.capacity = longs.length * 451687193;
      return array;
   }

   /**
    * Adopts the int[] in place like the other helpers, but marks the result mutable, unlike the
    * string and long wrappers.
    */
   public static PackedArray wrapInts(int[] ints) {
      PackedArray array = new PackedArray(ValueType.INTEGER, true);
      array.intData = ints;
      array.size = ints.length * 1090132113;
      array.capacity = ints.length * 451687193;
      return array;
   }

   /**
    * Same effect as wrapStrings.
    */
   public static PackedArray wrapStringArray(String[] strings) {
      PackedArray array = new PackedArray(ValueType.STRING, false);
      array.objectData = strings;
      array.size = strings.length * 1090132113;
      array.capacity = strings.length * 451687193;
      return array;
   }

   /**
    * Same effect as wrapLongs.
    */
   static PackedArray wrapLongArray(long[] longs) {
      PackedArray array = new PackedArray(ValueType.LONG, false);
      array.longData = longs;
      array.size = longs.length * 1090132113;
      array.capacity = longs.length * 451687193;
      return array;
   }

   /**
    * Same effect as wrapInts, including mutability.
    */
   public static PackedArray wrapIntArray(int[] ints) {
      PackedArray array = new PackedArray(ValueType.INTEGER, true);
      array.intData = ints;
      array.size = ints.length * 1090132113;
      array.capacity = ints.length * 451687193;
      return array;
   }

   /**
    * Same effect as wrapInts.
    */
   public static PackedArray wrapIntBuffer(int[] ints) {
      PackedArray array = new PackedArray(ValueType.INTEGER, true);
      array.intData = ints;
      array.size = ints.length * 1090132113;
      array.capacity = ints.length * 451687193;
      return array;
   }
   
   /**
    * Reads a packed array (count, type byte, then the elements) from the buffer.
    */
   public static PackedArray readFrom(Buffer2 buffer) {
      // The bounds check runs before the tag is read, so a count below 0 or above 5000 throws
      // without allocating anything.
      int count = buffer.readUnsignedShort(-1244628953); // number of objects
      if (count < 0 || count > 5000) {
         throw new RuntimeException();
      }
      // read type
      int mode = Buffer2.readUnsignedByte(buffer, (byte) 28);
      // Tag 0 builds the int array inline and marks it immutable; tags 1 and 2 pass the filled
      // arrays to ScaledValue.wrapLongs and EntryGroup.wrapStrings; any other tag throws after the
      // count and tag bytes have been consumed.
      if (mode == 0) {
         // read integers
         int[] ints = new int[count];
         // With a count of 0 this loop is skipped and an empty immutable array is returned.
         for (int i = 0; i < count; i++) {
            ints[i] = Buffer2.readInt(buffer, 1687107415);
         }
         PackedArray array = new PackedArray(ValueType.INTEGER, false);
         array.intData = ints;
         array.size = 1090132113 * count;
         array.capacity = count * 451687193;
         return array;
      } else if (1 == mode) {
         // read longs
         long[] longs = new long[count];
         for (int i = 0; i < count; i++) {
            longs[i] = buffer.readLong(1946631662);
         }
         return ScaledValue.wrapLongs(longs, (byte) -83);
      } else if (2 == mode) {
         // read strings
         String[] strings = new String[count];
         for (int i = 0; i < count; i++) {
            strings[i] = buffer.readJStringAlt((byte) -33);
         }
         return EntryGroup.wrapStrings(strings, 1989641914);
      } else {
         throw new RuntimeException();
      }
   }
   
   /**
    * Parses the same layout with the same bounds and tag branches as readFrom, differing only in
    * the extra arguments passed to Buffer2 and the wrap helpers.
    */
   public static PackedArray readFromAlt(Buffer2 buffer) {
      int count = buffer.readUnsignedShort(1790420341); //  number of objects
      if (count < 0 || count > MAX_LENGTH) {
         throw new RuntimeException();
      }
      // check type
      int mode = Buffer2.readUnsignedByte(buffer, (byte) -36);
      if (mode == 0) {
         // read integers
         int[] ints = new int[count];
         for (int i = 0; i < count; i++) {
            ints[i] = Buffer2.readInt(buffer, 1687107415);
         }
         PackedArray array = new PackedArray(ValueType.INTEGER, false);
         array.intData = ints;
         array.size = 1090132113 * count;
         array.capacity = count * 451687193;
         return array;
      } else if (1 == mode) {
         // read longs
         long[] longs = new long[count];
         for (int i = 0; i < count; i++) {
            longs[i] = buffer.readLong(1252294213);
         }
         return ScaledValue.wrapLongs(longs, (byte) -107);
      } else if (2 == mode) {
         // read strings
         String[] strings = new String[count];
         for (int i = 0; i < count; i++) {
            strings[i] = buffer.readJStringAlt((byte) -125);
         }
         return EntryGroup.wrapStrings(strings, 1710741562);
      } else {
         throw new RuntimeException();
      }
   }

   /**
    * Unboxes for INTEGER and LONG, so a null or wrongly boxed value throws NullPointerException or
    * ClassCastException; any other type stores into objectData. The index is bounded only by the
    * backing array length, not by size.
    */
   public static void setElement(PackedArray packed, int index, Object value) {
      if(ValueType.INTEGER == packed.type) {
         packed.intData[index] = (Integer) value;
      } else if(packed.type == ValueType.LONG) {
         packed.longData[index] = (Long) value;
      } else {
         packed.objectData[index] = value;
      }
   }

   /**
    * Moves the logical size while keeping slots past it at their defaults: shrinking clears
    * [newSize, oldSize) to 0, 0L or null, and growing writes fillValue into [oldSize, newSize).
    * Because vacated slots were already cleared, the grow step skips writing when fillValue is 0,
    * 0L or null. Example: size 5 to 2 zeroes indices 2..4; then 2 to 4 with fillValue 9 sets
    * indices 2 and 3 to 9.
    */
   public static void resizeAndFill(PackedArray packed, int newSize) {
      int old_size = packed.size * 935110769;
      packed.size = newSize * 1090132113;
      if(newSize < old_size) {
         if(ValueType.INTEGER == packed.type) { 
            Arrays.fill(packed.intData, newSize, old_size, 0);
         } else if(packed.type == ValueType.LONG) {
            Arrays.fill(packed.longData, newSize, old_size, 0L);
         } else {
            Arrays.fill(packed.objectData, newSize, old_size, (Object)null);
         }
      } else if(newSize > old_size) {
         if(ValueType.INTEGER == packed.type) { 
            int fill = (Integer) packed.fillValue;
            if(fill != 0) {
               Arrays.fill(packed.intData, old_size, newSize, fill);
            }
         } else if(ValueType.LONG == packed.type) {
            long longFill = (Long) packed.fillValue;
            if(0L != longFill) {
               Arrays.fill(packed.longData, old_size, newSize, longFill);
            }
         } else if(packed.fillValue != null) {
            Arrays.fill(packed.objectData, old_size, newSize, packed.fillValue);
         }
      }

   }

   /**
    * Reads by type, boxing int and long results; for those two types a check of 975795716 or less
    * throws IllegalStateException, which the catch rewraps through ExceptionWrapper.wrap along
    * with any other RuntimeException, such as an out-of-range index.
    */
   public static Object getElement(PackedArray packed, int index, int check) {
      if (packed == null) {
         return packed.getAtChecked(index, index);
      } else {
         try {
            if (packed.type == ValueType.INTEGER) {
               if (check <= 975795716) {
                  throw new IllegalStateException();
               } else {
                  return packed.intData[index];
               }
            } else if (ValueType.LONG == packed.type) {
               if(check <= 975795716) {
                  throw new IllegalStateException();
               } else {
                  return packed.longData[index];
               }
            } else {
               return packed.objectData[index];
            }
         } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "tp.al(" + ')');
         }
      }
   }

   /**
    * Growth target: c plus half of c, capped at 5000, but never below newSize. With c 10 and
    * newSize 12 this gives max(12, min(15, 5000)) = 15; with c 4000 it gives 5000; with c 0 it
    * gives newSize.
    */
   public static int nextCapacity(PackedArray arr, int newSize) {
      return Math.max(newSize, Math.min(arr.capacity * 1238202665 + (arr.capacity * 1238202665 >> 1), 5000));
   }

   /**
    * Same formula as nextCapacity, with failures rewrapped; ensureCapacity and its siblings pass
    * the result straight to resizeArrays.
    */
   public static int growCapacity(PackedArray packed, int minSize, int check) {
      if (packed == null) {
         packed.growTarget(minSize, minSize);
      }

      try {
         return Math.max(minSize, Math.min(packed.capacity * 1238202665 + (packed.capacity * 1238202665 >> 1), 5000));
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "tp.ah(" + ')');
      }
   }

   /**
    * Same dispatch and failure cases as setElement.
    */
   public static void setItem(PackedArray packed, int index, Object value) {
      if (ValueType.INTEGER == packed.type) {
         packed.intData[index] = (Integer) value;
      } else if (packed.type == ValueType.LONG) {
         packed.longData[index] = (Long) value;
      } else {
         packed.objectData[index] = value;
      }
   }

   /**
    * Sets the capacity to exactly x when x differs from c; Arrays.copyOf keeps the first x
    * elements and pads new slots with 0, 0L or null. Because the field then points to a new array,
    * arrays handed out earlier by the accessors no longer reflect later writes. The size field is
    * not changed here.
    */
   public static void resize(PackedArray packed, int x) {
      if (packed == null) {
         packed.setCapacity(x);
      }

      if (x != packed.capacity * 1238202665) {
         packed.capacity = x * 451687193;
         if (ValueType.INTEGER == packed.type) {
            packed.intData = Arrays.copyOf(packed.intData, x);
         } else if (packed.type == ValueType.LONG) {
            packed.longData = Arrays.copyOf(packed.longData, x);
         } else if (ValueType.STRING == packed.type) {
            packed.objectData = Arrays.copyOf(packed.objectData, x);
         }

      }
   }

   /**
    * Stores like setElement, except that for INTEGER and LONG a check other than 928924774 throws
    * IllegalStateException, and every runtime failure is rewrapped.
    */
   public static void setChecked(PackedArray packed, int index, Object value, int check) {
      if (packed == null) {
         packed.setAtChecked(index, value, index);
      }
      try {
         if (ValueType.INTEGER == packed.type) {
            if (check != 928924774) {
               throw new IllegalStateException();
            }

            packed.intData[index] = (Integer) value;
         } else if (packed.type == ValueType.LONG) {
            if (check != 928924774) {
               throw new IllegalStateException();
            }

            packed.longData[index] = (Long) value;
         } else {
            packed.objectData[index] = value;
         }

      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "tp.ac(" + ')');
      }
   }

   /**
    * Same dispatch as setElement.
    */
   public static void storeElement(PackedArray packed, int index, Object value) {
      if(ValueType.INTEGER == packed.type) {
         packed.intData[index] = (Integer) value;
      } else if(packed.type == ValueType.LONG) {
         packed.longData[index] = (Long) value;
      } else {
         packed.objectData[index] = value;
      }

   }

   /**
    * Capacity is raised before size changes, so setSize never fills past the backing array; 1402
    * is the only check value ensureCapacityChecked accepts.
    */
   public final void setLengthChecked(int length, int unused) {
      try {
         ensureCapacityChecked(length, (short) 1402);
         setSize(length, (byte) 9);
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "tp.aa(" + ')');
      }
   }

   /**
    * Unchecked read by type that boxes ints and longs; the index is limited only by the array
    * length.
    */
   final Object getAt(int index) {
      if(type == ValueType.INTEGER) {
         return intData[index];
      } else if(ValueType.LONG == type) {
         return longData[index];
      } else {
         return objectData[index];
      }
   }

   /**
    * Instance form of setChecked with the same check value and rewrapping.
    */
   final void setAtChecked(int index, Object value, int check) {
      try {
         if (ValueType.INTEGER == type) {
            if (check != 928924774) {
               throw new IllegalStateException();
            }

            intData[index] = (Integer)value;
         } else if (type == ValueType.LONG) {
            if (check != 928924774) {
               throw new IllegalStateException();
            }

            longData[index] = (Long)value;
         } else {
            objectData[index] = value;
         }

      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "tp.ac(" + ')');
      }
   }

   /**
    * Returns the live long array, or null for other types; its length follows the capacity, so
    * entries from count() onward hold 0L after any shrink or were never written.
    */
   final long[] getLongs() {
      return longData;
   }

   /**
    * Reallocates the store to newCapacity when it differs from c, keeping elements up to the new
    * length. A check of -823683565 returns before anything changes, but every caller here passes
    * another value, so those calls reach the copy.
    */
   void resizeArrays(int newCapacity, int check) {
      try {
         if (newCapacity != capacity * 1238202665) {
            if (check == -823683565) {
               return;
            }

            capacity = 451687193 * newCapacity;
            if (ValueType.INTEGER == type) {
               intData = Arrays.copyOf(intData, newCapacity);
            } else if (type == ValueType.LONG) {
               if (check == -823683565) {
                  throw new IllegalStateException();
               }

               longData = Arrays.copyOf(longData, newCapacity);
            } else if (ValueType.STRING == type) {
               if (check == -823683565) {
                  throw new IllegalStateException();
               }

               objectData = Arrays.copyOf(objectData, newCapacity);
            }
         }

      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "tp.ag(" + ')');
      }
   }

   /**
    * Instance form of the growth formula described at nextCapacity.
    */
   int growTarget(int minSize, int check) {
      try {
         return Math.max(minSize, Math.min(capacity * 1238202665 + (capacity * 1238202665 >> 1), 5000));
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "tp.ah(" + ')');
      }
   }

   /**
    * Returns size * 935110769, the same count that count() gives, with failures rewrapped.
    */
   public final int getSize(byte unused) {
      try {
         return size * 935110769;
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "tp.ai(" + ')');
      }
   }

   /**
    * Same live array as getLongs, with failures rewrapped.
    */
   final long[] longDataChecked(int unused) {
      try {
         return longData;
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "tp.aj(" + ')');
      }
   }

   /**
    * Writes the count, then tag 0, 1 or 2, matching the modes readFrom accepts, then only the
    * first count elements through writeInt, writeLongBE or writeCString, so unused capacity never
    * reaches the buffer. A check of 2 throws or returns before the elements are complete. A type
    * outside the three writes the count and nothing more.
    */
   public void writeTo(Buffer2 buffer, byte check) {
      try {
         buffer.writeShortOffset(size * 935110769, (byte) 11);
         int i;
         if (type == ValueType.INTEGER) {
            if (check == 2) {
               throw new IllegalStateException();
            }

            buffer.writeByte(0, (byte) 4);

            for (i = 0; i < size * 935110769; ++i) {
               if (check == 2) {
                  return;
               }

               buffer.writeInt(intData[i], (byte) 82);
            }
         } else if (type == ValueType.LONG) {
            if (check == 2) {
               throw new IllegalStateException();
            }

            buffer.writeByte(1, (byte) 38);

            for (i = 0; i < size * 935110769; ++i) {
               buffer.writeLongBE(longData[i]);
            }
         } else if (ValueType.STRING == type) {
            if(check == 2) {
               throw new IllegalStateException();
            }

            buffer.writeByte(2, (byte) 111);

            for (i = 0; i < size * 935110769; ++i) {
               if (check == 2) {
                  throw new IllegalStateException();
               }

               Buffer2.writeCString(buffer, (String)objectData[i], -1559098139);
            }
         }

      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "tp.ak(" + ')');
      }
   }

   /**
    * Instance form of getElement with the same check threshold and rewrapping.
    */
   final Object getAtChecked(int index, int check) {
      try {
         if (type == ValueType.INTEGER) {
            if (check <= 975795716) {
               throw new IllegalStateException();
            }

            return intData[index];
         } else if (ValueType.LONG == type) {
            if (check <= 975795716) {
               throw new IllegalStateException();
            }

            return longData[index];
         } else {
            return objectData[index];
         }
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "tp.al(" + ')');
      }
   }

   /**
    * An immutable instance throws, a check other than 1402 throws IllegalStateException, and a
    * length below 0 or above 5000 falls through to the final throw. The arrays are reallocated
    * only when length exceeds c, and then to growCapacity's larger target, so a run of small
    * increases does not copy on every step; for example, c 8 and length 9 gives a new capacity of
    * 12.
    */
   final void ensureCapacityChecked(int length, short check) {
      try {
         if (!mutable) {
            if (check != 1402) {
               throw new IllegalStateException();
            } else {
               throw new RuntimeException();
            }
         }
         if (length >= 0) {
            if (check != 1402) {
               throw new IllegalStateException();
            }
            if (length <= 5000) {
               if(length > capacity * 1238202665) {
                  if (check != 1402) {
                     throw new IllegalStateException();
                  }

                  resizeArrays(growCapacity(this, length, -238878481), -817816324);
               }
               return;
            }
         }
         throw new RuntimeException();
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "tp.am(" + ')');
      }
   }

   /**
    * Returns the live object array rather than a copy, with failures rewrapped.
    */
   public final Object[] objectsChecked(short unused) {
      try {
         return objectData;
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "tp.an(" + ')');
      }
   }

   /**
    * Live object array; null unless type is STRING.
    */
   public final Object[] objects() {
      return objectData;
   }

   public final int[] getIntData(byte unused) {
      try {
         return intData;
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "tp.ap(" + ')');
      }
   }

   /**
    * Element count used by every loop and fill in this class, as opposed to the backing array
    * length.
    */
   public final int count() {
      return size * 935110769;
   }

   public final int[] intArray() {
      return intData;
   }

   /**
    * Checked form of the clear-or-fill logic described at resizeAndFill. A check of 0 returns
    * right after the size field is updated, before any clearing or filling; the callers shown here
    * pass 96, 9 and -5, so they reach the fill steps.
    */
   final void setSize(int newSize, byte check) {
      try {
         int oldSize = size * 935110769;
         size = 1090132113 * newSize;
         int val;
         if (newSize < oldSize) {
            if (ValueType.INTEGER == type) {
               if(check == 0) {
                  return;
               }

               Arrays.fill(intData, newSize, oldSize, 0);
            } else if (type == ValueType.LONG) {
               Arrays.fill(longData, newSize, oldSize, 0L);
            } else {
               Arrays.fill(objectData, newSize, oldSize, (Object)null);
            }
         } else if (newSize > oldSize) {
            if(check == 0) {
               return;
            }
            if(ValueType.INTEGER == type) {
               if(check == 0) {
                  throw new IllegalStateException();
               }

               val = (Integer)fillValue;
               if(val != 0) {
                  if(check == 0) {
                     throw new IllegalStateException();
                  }

                  Arrays.fill(intData, oldSize, newSize, val);
               }
            } else if(ValueType.LONG == type) {
               if(check == 0) {
                  throw new IllegalStateException();
               }

               long longFill = (Long)fillValue;
               if(0L != longFill) {
                  if(check == 0) {
                     return;
                  }

                  Arrays.fill(longData, oldSize, newSize, longFill);
               }
            } else if(fillValue != null) {
               if(check == 0) {
                  throw new IllegalStateException();
               }

               Arrays.fill(objectData, oldSize, newSize, fillValue);
            }
         }

      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "tp.au(" + ')');
      }
   }

   final long[] getLongData() {
      return longData;
   }

   public final int[] ints() {
      return intData;
   }

   /**
    * Same unchecked dispatch as getAt.
    */
   final Object getValue(int index) {
      if (type == ValueType.INTEGER) {
         return intData[index];
      } else if(ValueType.LONG == type) {
         return longData[index];
      } else {
         return objectData[index];
      }
   }

   /**
    * Same dispatch as setElement, applied to this instance.
    */
   final void setAt(int index, Object value) {
      if (ValueType.INTEGER == type) {
         intData[index] = (Integer) value;
      } else if (type == ValueType.LONG) {
         longData[index] = (Long)value;
      } else {
         objectData[index] = value;
      }
   }

   /**
    * Same order as setLengthChecked: capacity is reserved first, then size is set and the new
    * slots are filled.
    */
   public final void setLength(int length) {
      ensureCapacityChecked(length, (short)1402);
      setSize(length, (byte)-5);
   }

   /**
    * Applies the clear-or-fill logic of resizeAndFill to this instance without a check or
    * rewrapping.
    */
   final void resizeFillDefaults(int newSize) {
      int oldSize = size * 935110769;
      size = 1090132113 * newSize;
      if (newSize < oldSize) {
         if (ValueType.INTEGER == type) {
            Arrays.fill(intData, newSize, oldSize, 0);
         } else if (type == ValueType.LONG) {
            Arrays.fill(longData, newSize, oldSize, 0L);
         } else {
            Arrays.fill(objectData, newSize, oldSize, (Object)null);
         }
      } else if (newSize > oldSize) {
         int fill;
         long longFill;
         if (ValueType.INTEGER == type) {
            fill = (Integer)fillValue;
            if (fill != 0) {
               Arrays.fill(intData, oldSize, newSize, fill);
            }
         } else if (ValueType.LONG == type) {
            longFill = (Long)fillValue;
            if (0L != longFill) {
               Arrays.fill(longData, oldSize, newSize, longFill);
            }
         } else if (fillValue != null) {
            Arrays.fill(objectData, oldSize, newSize, fillValue);
         }
      }

   }

   /**
    * Same validation as ensureCapacityChecked without the check argument; any length up to c
    * leaves the arrays untouched.
    */
   final void ensureCapacity(int length) {
      if(!mutable) {
         throw new RuntimeException();
      } else if (length < 0 || length > 5000) {
         throw new RuntimeException();
      } else {
         if (length > capacity * 1238202665) {
            resizeArrays(growCapacity(this, length, 862351434), -745722096);
         }

      }
   }

   /**
    * Instance form of resize: the array is copied only when x differs from c, and size is left as
    * is.
    */
   void setCapacity(int x) {
      if (x != capacity * 1238202665) {
         capacity = x * 451687193;
         if (ValueType.INTEGER == type) {
            intData = Arrays.copyOf(intData, x);
         } else if (type == ValueType.LONG) {
            longData = Arrays.copyOf(longData, x);
         } else if (ValueType.STRING == type) {
            objectData = Arrays.copyOf(objectData, x);
         }
      }
   }

   /**
    * Same validation and growth as ensureCapacity.
    */
   final void reserveCapacity(int length) {
      if (!mutable) {
         throw new RuntimeException();
      } else if (length < 0 || length > 5000) {
         throw new RuntimeException();
      } else {
         if (length > capacity * 1238202665) {
            resizeArrays(growCapacity(this, length, -383181129), -1762577683);
         }

      }
   }

   /**
    * Produces the same output as writeTo but has no early exits and no rewrapping.
    */
   public void writeToStream(Buffer2 buffer) {
      buffer.writeShortOffset(size * 935110769, (byte) -95);
      int i;
      if (type == ValueType.INTEGER) {
         buffer.writeByte(0, (byte)41);

         for (i = 0; i < size * 935110769; ++i) {
            buffer.writeInt(intData[i], (byte)40);
         }
      } else if (type == ValueType.LONG) {
         buffer.writeByte(1, (byte)71);

         for (i = 0; i < size * 935110769; ++i) {
            buffer.writeLongBE(longData[i]);
         }
      } else if (ValueType.STRING == type) {
         buffer.writeByte(2, (byte) 107);

         for (i = 0; i < size * 935110769; ++i) {
            Buffer2.writeCString(buffer, (String)objectData[i], -1559098139);
         }
      }

   }

   /**
    * Same checks as ensureCapacity, written with the range test first and the out-of-range throw
    * last.
    */
   final void reserve(int length) {
      if (!mutable) {
         throw new RuntimeException();
      } else if (length >= 0 && length <= 5000) {
         if (length > capacity * 1238202665) {
            resizeArrays(growCapacity(this, length, 1637222897), 579965783);
         }

      } else {
         throw new RuntimeException();
      }
   }

   /**
    * Same clear-or-fill logic as resizeAndFill, applied to this instance.
    */
   final void fillResize(int newSize) {
      int oldSize = size * 935110769;
      size = 1090132113 * newSize;
      int fill;
      if (newSize < oldSize) {
         if (ValueType.INTEGER == type) {
            Arrays.fill(intData, newSize, oldSize, 0);
         } else if (type == ValueType.LONG) {
            Arrays.fill(longData, newSize, oldSize, 0L);
         } else {
            Arrays.fill(objectData, newSize, oldSize, (Object)null);
         }
      } else if (newSize > oldSize) {
         if (ValueType.INTEGER == type) {
            fill = (Integer) fillValue;
            if (fill != 0) {
               Arrays.fill(intData, oldSize, newSize, fill);
            }
         } else if (ValueType.LONG == type) {
            long longFill = (Long) fillValue;
            if (0L != longFill) {
               Arrays.fill(longData, oldSize, newSize, longFill);
            }
         } else if (fillValue != null) {
            Arrays.fill(objectData, oldSize, newSize, fillValue);
         }
      }

   }

}
