/*
 * Copies element ranges between arrays of one element type, zero-fills ranges of int arrays,
 * shuffles the leading elements of an array with a seedable java.util.Random, and hands a Context2
 * to an Npc when the Npc is not null. Each copy method checks for a move inside one array. When
 * the destination starts inside the source range at a higher index, it walks from the end
 * backwards so that no element is overwritten before it is read; in every other case it walks
 * forwards. Loops handle 8 elements per pass (4 for long and double arrays) and then finish the
 * rest one at a time. Every shuffle gets its generator from seededRandom, so equal seed pairs and
 * counts give equal permutations. No state is kept: every method is static, and the constructor
 * always throws.
 */
package unnamed;

import java.util.Random;

public class ArrayUtil2 {

    /**
     * Any call throws an Error, so no instance is ever built through this constructor. The throws
     * Throwable clause makes a caller in the package handle or declare it.
     */
    ArrayUtil2() throws Throwable {
        throw new Error();
    }

    /**
     * Copies length bytes from source at sourcePosition to destination at destinationPosition, and
     * gets the right result even when both ranges overlap in one array. Nothing is checked up
     * front, unlike System.arraycopy. An index past either array throws
     * ArrayIndexOutOfBoundsException after the earlier elements are already written, and a length
     * of zero or less copies nothing.
     */
    public static void copyBytes(byte[] source, int sourcePosition, byte[] destination, int destinationPosition, int length) {
        // Ranges can only overlap when both references name the same array. Two distinct arrays
        // always go straight to the forward path below.
        if (source == destination) {
            // Same array and same start would copy each element onto itself, so the method returns
            // without writing anything.
            if (sourcePosition == destinationPosition) {
                return;
            }
            // Overlapping move towards higher indices: copy from the end backwards
            if ((destinationPosition > sourcePosition) && (destinationPosition < sourcePosition + length)) {
                // Both indices start on the last element of their range and step downwards
                // together, so they always stay the same distance apart.
                int sourceIndex = sourcePosition + length - 1;
                int destinationIndex = destinationPosition + length - 1;
                // sourceStop works out to sourcePosition + 7, so a block of 8 runs only while at
                // least 8 elements remain at or above sourcePosition. Example: length 20 from 0
                // starts at index 19, and the blocks copy 19..12 and then 11..4, leaving index 3.
                int sourceStop = sourceIndex - length + 8;
                while (sourceIndex >= sourceStop) {
                    destination[destinationIndex--] = source[sourceIndex--];
                    destination[destinationIndex--] = source[sourceIndex--];
                    destination[destinationIndex--] = source[sourceIndex--];
                    destination[destinationIndex--] = source[sourceIndex--];
                    destination[destinationIndex--] = source[sourceIndex--];
                    destination[destinationIndex--] = source[sourceIndex--];
                    destination[destinationIndex--] = source[sourceIndex--];
                    destination[destinationIndex--] = source[sourceIndex--];
                }

                // Lowering sourceStop by 7 brings it back to sourcePosition, so this tail copies
                // the length mod 8 leftovers. For length 20 that is indices 3..0. For length 8,
                // the single block above has already copied everything, and the tail copies
                // nothing.
                for (sourceStop -= 7; sourceIndex >= sourceStop; ) {
                    destination[destinationIndex--] = source[sourceIndex--];
                }
                // Returning here stops the forward loop below from copying the range a second time
                // from data that has already moved.
                return;
            }
        }
        // The forward path serves separate arrays and moves to a lower index within one array. In
        // both cases each source element is read before any write that could land on it.
        int sourceStop = sourcePosition + length;
        // Taking 8 off the end means the block loop stops while 8 or fewer elements remain. For a
        // positive length it runs (length - 1) / 8 times. Example: length 20 from 0 gives a stop
        // of 12, so blocks copy 0..7 and 8..15, and then 16 < 12 fails.
        sourceStop -= 8;
        while (sourcePosition < sourceStop) {
            destination[destinationPosition++] = source[sourcePosition++];
            destination[destinationPosition++] = source[sourcePosition++];
            destination[destinationPosition++] = source[sourcePosition++];
            destination[destinationPosition++] = source[sourcePosition++];
            destination[destinationPosition++] = source[sourcePosition++];
            destination[destinationPosition++] = source[sourcePosition++];
            destination[destinationPosition++] = source[sourcePosition++];
            destination[destinationPosition++] = source[sourcePosition++];
        }
        // Adding 8 back restores the exclusive end, and the tail copies the last 1 to 8 elements
        // one by one: 16..19 for length 20. A length of exactly 8 is copied entirely here, because
        // the block loop needs the position strictly below the stop.
        for (sourceStop += 8; sourcePosition < sourceStop; ) {
            destination[destinationPosition++] = source[sourcePosition++];
        }
    }

    /**
     * Runs the same steps as copyBytes, so the two give identical results for identical arguments.
     * Example in one array [A,B,C,D]: copying 3 elements from 0 to 1 takes the backward path and
     * writes index 3=C, then 2=B, then 1=A, giving [A,A,B,C]. A forward walk would have spread A
     * into every slot, giving [A,A,A,A].
     */
    public static void copyBytesRange(byte[] source, int sourcePosition, byte[] destination, int destinationPosition, int length) {
        if (source == destination) {
            if (sourcePosition == destinationPosition) {
                return;
            }
            // The upper bound is strict. A destination equal to sourcePosition + length only
            // touches the end of the source range without overlapping it, so it uses the forward
            // path.
            if ((destinationPosition > sourcePosition) && (destinationPosition < sourcePosition + length)) {
                int sourceIndex = sourcePosition + length - 1;
                int destinationIndex = destinationPosition + length - 1;
                // Example with sourcePosition 2 and length 5: sourceIndex is 6 and sourceStop is
                // 9, so no block runs. The tail then copies indices 6 down to 2.
                int sourceStop = sourceIndex - length + 8;
                while (sourceIndex >= sourceStop) {
                    destination[destinationIndex--] = source[sourceIndex--];
                    destination[destinationIndex--] = source[sourceIndex--];
                    destination[destinationIndex--] = source[sourceIndex--];
                    destination[destinationIndex--] = source[sourceIndex--];
                    destination[destinationIndex--] = source[sourceIndex--];
                    destination[destinationIndex--] = source[sourceIndex--];
                    destination[destinationIndex--] = source[sourceIndex--];
                    destination[destinationIndex--] = source[sourceIndex--];
                }

                for (sourceStop -= 7; sourceIndex >= sourceStop; ) {
                    destination[destinationIndex--] = source[sourceIndex--];
                }
                return;
            }
        }
        // A move to a lower index in the same array is handled here. Example [A,B,C,D], copying 3
        // elements from 1 to 0: writes 0=B, then 1=C, then 2=D, giving [B,C,D,D]. Each element is
        // read one step before its slot is overwritten.
        int sourceStop = sourcePosition + length;
        sourceStop -= 8;
        while (sourcePosition < sourceStop) {
            destination[destinationPosition++] = source[sourcePosition++];
            destination[destinationPosition++] = source[sourcePosition++];
            destination[destinationPosition++] = source[sourcePosition++];
            destination[destinationPosition++] = source[sourcePosition++];
            destination[destinationPosition++] = source[sourcePosition++];
            destination[destinationPosition++] = source[sourcePosition++];
            destination[destinationPosition++] = source[sourcePosition++];
            destination[destinationPosition++] = source[sourcePosition++];
        }
        for (sourceStop += 8; sourcePosition < sourceStop; ) {
            destination[destinationPosition++] = source[sourcePosition++];
        }
    }

    /**
     * Same overlap-aware byte copy as copyBytes, with an identical body.
     */
    public static void copyBytesSpan(byte[] source, int sourcePosition, byte[] destination, int destinationPosition, int length) {
        if (source == destination) {
            if (sourcePosition == destinationPosition) {
                return;
            }
            if ((destinationPosition > sourcePosition) && (destinationPosition < sourcePosition + length)) {
                int sourceIndex = sourcePosition + length - 1;
                int destinationIndex = destinationPosition + length - 1;
                // Example with sourcePosition 3 and length 17: sourceIndex 19 and stop 10 give
                // blocks copying 19..12 and 11..4. The tail then copies index 3 alone, for 17
                // elements in total.
                int sourceStop = sourceIndex - length + 8;
                while (sourceIndex >= sourceStop) {
                    destination[destinationIndex--] = source[sourceIndex--];
                    destination[destinationIndex--] = source[sourceIndex--];
                    destination[destinationIndex--] = source[sourceIndex--];
                    destination[destinationIndex--] = source[sourceIndex--];
                    destination[destinationIndex--] = source[sourceIndex--];
                    destination[destinationIndex--] = source[sourceIndex--];
                    destination[destinationIndex--] = source[sourceIndex--];
                    destination[destinationIndex--] = source[sourceIndex--];
                }

                for (sourceStop -= 7; sourceIndex >= sourceStop; ) {
                    destination[destinationIndex--] = source[sourceIndex--];
                }
                return;
            }
        }
        // Example with length 9 from 0: the stop is 1, so one block copies 0..7, and the tail
        // copies index 8.
        int sourceStop = sourcePosition + length;
        sourceStop -= 8;
        while (sourcePosition < sourceStop) {
            destination[destinationPosition++] = source[sourcePosition++];
            destination[destinationPosition++] = source[sourcePosition++];
            destination[destinationPosition++] = source[sourcePosition++];
            destination[destinationPosition++] = source[sourcePosition++];
            destination[destinationPosition++] = source[sourcePosition++];
            destination[destinationPosition++] = source[sourcePosition++];
            destination[destinationPosition++] = source[sourcePosition++];
            destination[destinationPosition++] = source[sourcePosition++];
        }
        for (sourceStop += 8; sourcePosition < sourceStop; ) {
            destination[destinationPosition++] = source[sourcePosition++];
        }
    }

    /**
     * Same overlap-aware byte copy as copyBytes, with an identical body.
     */
    public static void copyBytesWindow(byte[] source, int sourcePosition, byte[] destination, int destinationPosition, int length) {
        if (source == destination) {
            if (sourcePosition == destinationPosition) {
                return;
            }
            if ((destinationPosition > sourcePosition) && (destinationPosition < sourcePosition + length)) {
                int sourceIndex = sourcePosition + length - 1;
                int destinationIndex = destinationPosition + length - 1;
                // With a length below 8 the block loop never runs. Length 3 from 0 gives index 2
                // against a stop of 7, so the tail alone copies indices 2, 1 and 0.
                int sourceStop = sourceIndex - length + 8;
                while (sourceIndex >= sourceStop) {
                    destination[destinationIndex--] = source[sourceIndex--];
                    destination[destinationIndex--] = source[sourceIndex--];
                    destination[destinationIndex--] = source[sourceIndex--];
                    destination[destinationIndex--] = source[sourceIndex--];
                    destination[destinationIndex--] = source[sourceIndex--];
                    destination[destinationIndex--] = source[sourceIndex--];
                    destination[destinationIndex--] = source[sourceIndex--];
                    destination[destinationIndex--] = source[sourceIndex--];
                }

                for (sourceStop -= 7; sourceIndex >= sourceStop; ) {
                    destination[destinationIndex--] = source[sourceIndex--];
                }
                return;
            }
        }
        // With a length of 0 the stop lands 8 below the start and the restored end equals the
        // start, so both loops are skipped.
        int sourceStop = sourcePosition + length;
        sourceStop -= 8;
        while (sourcePosition < sourceStop) {
            destination[destinationPosition++] = source[sourcePosition++];
            destination[destinationPosition++] = source[sourcePosition++];
            destination[destinationPosition++] = source[sourcePosition++];
            destination[destinationPosition++] = source[sourcePosition++];
            destination[destinationPosition++] = source[sourcePosition++];
            destination[destinationPosition++] = source[sourcePosition++];
            destination[destinationPosition++] = source[sourcePosition++];
            destination[destinationPosition++] = source[sourcePosition++];
        }
        for (sourceStop += 8; sourcePosition < sourceStop; ) {
            destination[destinationPosition++] = source[sourcePosition++];
        }
    }

    /**
     * Same overlap-aware byte copy as copyBytes, with an identical body.
     */
    public static void copyBytesBlock(byte[] source, int sourcePosition, byte[] destination, int destinationPosition, int length) {
        if (source == destination) {
            if (sourcePosition == destinationPosition) {
                return;
            }
            // Example: with source at 10 and length 6, a destination of 14 falls inside (10, 16)
            // and goes backward. A destination of 16 or 8 goes forward.
            if ((destinationPosition > sourcePosition) && (destinationPosition < sourcePosition + length)) {
                int sourceIndex = sourcePosition + length - 1;
                int destinationIndex = destinationPosition + length - 1;
                int sourceStop = sourceIndex - length + 8;
                while (sourceIndex >= sourceStop) {
                    destination[destinationIndex--] = source[sourceIndex--];
                    destination[destinationIndex--] = source[sourceIndex--];
                    destination[destinationIndex--] = source[sourceIndex--];
                    destination[destinationIndex--] = source[sourceIndex--];
                    destination[destinationIndex--] = source[sourceIndex--];
                    destination[destinationIndex--] = source[sourceIndex--];
                    destination[destinationIndex--] = source[sourceIndex--];
                    destination[destinationIndex--] = source[sourceIndex--];
                }

                for (sourceStop -= 7; sourceIndex >= sourceStop; ) {
                    destination[destinationIndex--] = source[sourceIndex--];
                }
                return;
            }
        }
        // A negative length puts the end below the start, so neither forward loop copies anything.
        int sourceStop = sourcePosition + length;
        sourceStop -= 8;
        while (sourcePosition < sourceStop) {
            destination[destinationPosition++] = source[sourcePosition++];
            destination[destinationPosition++] = source[sourcePosition++];
            destination[destinationPosition++] = source[sourcePosition++];
            destination[destinationPosition++] = source[sourcePosition++];
            destination[destinationPosition++] = source[sourcePosition++];
            destination[destinationPosition++] = source[sourcePosition++];
            destination[destinationPosition++] = source[sourcePosition++];
            destination[destinationPosition++] = source[sourcePosition++];
        }
        for (sourceStop += 8; sourcePosition < sourceStop; ) {
            destination[destinationPosition++] = source[sourcePosition++];
        }
    }

    /**
     * Does nothing when object is null. Otherwise it calls setPrimarySequence with handle and 0,
     * and then writes handle into primarySequence. The field write comes after the call, so on a
     * normal return the field holds handle whatever the call stored there. If the call throws, the
     * field is not written.
     */
    public static void setHandle(Npc object, Context2 handle) {
        if (object != null) {
            object.setPrimarySequence(handle, 0);
            object.primarySequence = handle;
        }
    }

    /**
     * Same overlap-aware copy as copyBytes, for short arrays. amplitudes is the array read from,
     * dst the array written to, and src and dstOff are the start positions in each.
     */
    static void copyShorts(short[] amplitudes, int src, short[] dst, int dstOff, int len) {
        if (amplitudes == dst) {
            if (src == dstOff) {
                return;
            }
            // Backward copying is chosen only when dstOff lies strictly inside (src, src + len) of
            // the same array. Example: src 0, len 10, dstOff 4 goes backward, while dstOff 10 goes
            // forward.
            if ((dstOff > src) && (dstOff < src + len)) {
                int s = src + len - 1;
                int d = dstOff + len - 1;
                // last equals src + 7. Example with len 10 from 0: s starts at 9, one block copies
                // 9..2, and the tail copies 1 and 0.
                int last = s - len + 8;
                while (s >= last) {
                    dst[(d--)] = amplitudes[(s--)];
                    dst[(d--)] = amplitudes[(s--)];
                    dst[(d--)] = amplitudes[(s--)];
                    dst[(d--)] = amplitudes[(s--)];
                    dst[(d--)] = amplitudes[(s--)];
                    dst[(d--)] = amplitudes[(s--)];
                    dst[(d--)] = amplitudes[(s--)];
                    dst[(d--)] = amplitudes[(s--)];
                }
                // Subtracting 7 returns last to src, so this loop copies the len mod 8 elements
                // still below the last block.
                for (last -= 7; s >= last; ) {
                    dst[(d--)] = amplitudes[(s--)];
                }
                return;
            }
        }
        // Forward path for distinct arrays or a move to a lower index. Blocks run while more than
        // 8 elements remain.
        int last = src + len;
        last -= 8;
        while (src < last) {
            dst[(dstOff++)] = amplitudes[(src++)];
            dst[(dstOff++)] = amplitudes[(src++)];
            dst[(dstOff++)] = amplitudes[(src++)];
            dst[(dstOff++)] = amplitudes[(src++)];
            dst[(dstOff++)] = amplitudes[(src++)];
            dst[(dstOff++)] = amplitudes[(src++)];
            dst[(dstOff++)] = amplitudes[(src++)];
            dst[(dstOff++)] = amplitudes[(src++)];
        }
        // Restoring last to src + len lets the tail copy the final 1 to 8 shorts singly.
        for (last += 8; src < last; ) {
            dst[(dstOff++)] = amplitudes[(src++)];
        }
    }

    /**
     * Same overlap-aware copy for short arrays as copyShorts, written with the source/destination
     * parameter names.
     */
    static void copyShortsRange(short[] source, int sourcePosition, short[] destination, int destinationPosition, int length) {
        if (source == destination) {
            if (sourcePosition == destinationPosition) {
                return;
            }
            if ((destinationPosition > sourcePosition) && (destinationPosition < sourcePosition + length)) {
                int s = sourcePosition + length - 1;
                int d = destinationPosition + length - 1;
                // last equals sourcePosition + 7. Example with length 16 from 0: blocks copy 15..8
                // and 7..0, and the tail copies nothing.
                int last = s - length + 8;
                while (s >= last) {
                    destination[(d--)] = source[(s--)];
                    destination[(d--)] = source[(s--)];
                    destination[(d--)] = source[(s--)];
                    destination[(d--)] = source[(s--)];
                    destination[(d--)] = source[(s--)];
                    destination[(d--)] = source[(s--)];
                    destination[(d--)] = source[(s--)];
                    destination[(d--)] = source[(s--)];
                }
                for (last -= 7; s >= last; ) {
                    destination[(d--)] = source[(s--)];
                }
                return;
            }
        }
        // Example with length 16 from 0: the stop is 8, so one block copies 0..7 and the tail
        // copies 8..15 singly. Forward and backward split the same length differently, but both
        // copy every element once.
        int last = sourcePosition + length;
        last -= 8;
        while (sourcePosition < last) {
            destination[(destinationPosition++)] = source[(sourcePosition++)];
            destination[(destinationPosition++)] = source[(sourcePosition++)];
            destination[(destinationPosition++)] = source[(sourcePosition++)];
            destination[(destinationPosition++)] = source[(sourcePosition++)];
            destination[(destinationPosition++)] = source[(sourcePosition++)];
            destination[(destinationPosition++)] = source[(sourcePosition++)];
            destination[(destinationPosition++)] = source[(sourcePosition++)];
            destination[(destinationPosition++)] = source[(sourcePosition++)];
        }
        for (last += 8; sourcePosition < last; ) {
            destination[(destinationPosition++)] = source[(sourcePosition++)];
        }
    }

    /**
     * Same body as copyShorts: overlap-aware short copy from amplitudes into dst.
     */
    static void copyShortsSpan(short[] amplitudes, int src, short[] dst, int dstOff, int len) {
        if (amplitudes == dst) {
            if (src == dstOff) {
                return;
            }
            if ((dstOff > src) && (dstOff < src + len)) {
                int s = src + len - 1;
                int d = dstOff + len - 1;
                // Example with src 5 and len 12: s is 16 and last is 12, so one block copies
                // 16..9, and the tail copies 8..5.
                int last = s - len + 8;
                while (s >= last) {
                    dst[(d--)] = amplitudes[(s--)];
                    dst[(d--)] = amplitudes[(s--)];
                    dst[(d--)] = amplitudes[(s--)];
                    dst[(d--)] = amplitudes[(s--)];
                    dst[(d--)] = amplitudes[(s--)];
                    dst[(d--)] = amplitudes[(s--)];
                    dst[(d--)] = amplitudes[(s--)];
                    dst[(d--)] = amplitudes[(s--)];
                }
                for (last -= 7; s >= last; ) {
                    dst[(d--)] = amplitudes[(s--)];
                }
                return;
            }
        }
        // Example with src 5 and len 12: the stop is 9, one block copies 5..12, and the tail
        // copies 13..16.
        int last = src + len;
        last -= 8;
        while (src < last) {
            dst[(dstOff++)] = amplitudes[(src++)];
            dst[(dstOff++)] = amplitudes[(src++)];
            dst[(dstOff++)] = amplitudes[(src++)];
            dst[(dstOff++)] = amplitudes[(src++)];
            dst[(dstOff++)] = amplitudes[(src++)];
            dst[(dstOff++)] = amplitudes[(src++)];
            dst[(dstOff++)] = amplitudes[(src++)];
            dst[(dstOff++)] = amplitudes[(src++)];
        }
        for (last += 8; src < last; ) {
            dst[(dstOff++)] = amplitudes[(src++)];
        }
    }

    /**
     * Same body as copyShorts: overlap-aware short copy from amplitudes into dst.
     */
    static void copyShortsWindow(short[] amplitudes, int src, short[] dst, int dstOff, int len) {
        if (amplitudes == dst) {
            if (src == dstOff) {
                return;
            }
            // Moves to a lower index within one array fail this test and go forward, which is
            // correct for that direction.
            if ((dstOff > src) && (dstOff < src + len)) {
                int s = src + len - 1;
                int d = dstOff + len - 1;
                int last = s - len + 8;
                while (s >= last) {
                    dst[(d--)] = amplitudes[(s--)];
                    dst[(d--)] = amplitudes[(s--)];
                    dst[(d--)] = amplitudes[(s--)];
                    dst[(d--)] = amplitudes[(s--)];
                    dst[(d--)] = amplitudes[(s--)];
                    dst[(d--)] = amplitudes[(s--)];
                    dst[(d--)] = amplitudes[(s--)];
                    dst[(d--)] = amplitudes[(s--)];
                }
                for (last -= 7; s >= last; ) {
                    dst[(d--)] = amplitudes[(s--)];
                }
                return;
            }
        }
        // A source range running past either array's end throws inside these loops after some
        // elements are already copied, so the destination can be left partly updated.
        int last = src + len;
        last -= 8;
        while (src < last) {
            dst[(dstOff++)] = amplitudes[(src++)];
            dst[(dstOff++)] = amplitudes[(src++)];
            dst[(dstOff++)] = amplitudes[(src++)];
            dst[(dstOff++)] = amplitudes[(src++)];
            dst[(dstOff++)] = amplitudes[(src++)];
            dst[(dstOff++)] = amplitudes[(src++)];
            dst[(dstOff++)] = amplitudes[(src++)];
            dst[(dstOff++)] = amplitudes[(src++)];
        }
        for (last += 8; src < last; ) {
            dst[(dstOff++)] = amplitudes[(src++)];
        }
    }

    /**
     * Same body as copyShorts: overlap-aware short copy from amplitudes into dst.
     */
    static void copyShortsBlock(short[] amplitudes, int src, short[] dst, int dstOff, int len) {
        if (amplitudes == dst) {
            if (src == dstOff) {
                return;
            }
            if ((dstOff > src) && (dstOff < src + len)) {
                int s = src + len - 1;
                int d = dstOff + len - 1;
                // A len of 1 starts s at src and puts last at src + 7, so the block loop is
                // skipped and the tail copies the single element.
                int last = s - len + 8;
                while (s >= last) {
                    dst[(d--)] = amplitudes[(s--)];
                    dst[(d--)] = amplitudes[(s--)];
                    dst[(d--)] = amplitudes[(s--)];
                    dst[(d--)] = amplitudes[(s--)];
                    dst[(d--)] = amplitudes[(s--)];
                    dst[(d--)] = amplitudes[(s--)];
                    dst[(d--)] = amplitudes[(s--)];
                    dst[(d--)] = amplitudes[(s--)];
                }
                for (last -= 7; s >= last; ) {
                    dst[(d--)] = amplitudes[(s--)];
                }
                return;
            }
        }
        // A len of 1 puts the stop 7 below src, so the block loop is skipped and the tail copies
        // src alone.
        int last = src + len;
        last -= 8;
        while (src < last) {
            dst[(dstOff++)] = amplitudes[(src++)];
            dst[(dstOff++)] = amplitudes[(src++)];
            dst[(dstOff++)] = amplitudes[(src++)];
            dst[(dstOff++)] = amplitudes[(src++)];
            dst[(dstOff++)] = amplitudes[(src++)];
            dst[(dstOff++)] = amplitudes[(src++)];
            dst[(dstOff++)] = amplitudes[(src++)];
            dst[(dstOff++)] = amplitudes[(src++)];
        }
        for (last += 8; src < last; ) {
            dst[(dstOff++)] = amplitudes[(src++)];
        }
    }

    /**
     * Overlap-aware copy for char arrays, following the same steps as copyBytes.
     */
    static void copyChars(char[] source, int sourcePosition, char[] destination, int destinationPosition, int length) {
        if (source == destination) {
            if (sourcePosition == destinationPosition) {
                return;
            }
            if ((destinationPosition > sourcePosition) && (destinationPosition < sourcePosition + length)) {
                int s = sourcePosition + length - 1;
                int d = destinationPosition + length - 1;
                // last equals sourcePosition + 7. Each pass of the following loop needs s to have
                // at least 8 elements at or above sourcePosition.
                int last = s - length + 8;
                while (s >= last) {
                    destination[(d--)] = source[(s--)];
                    destination[(d--)] = source[(s--)];
                    destination[(d--)] = source[(s--)];
                    destination[(d--)] = source[(s--)];
                    destination[(d--)] = source[(s--)];
                    destination[(d--)] = source[(s--)];
                    destination[(d--)] = source[(s--)];
                    destination[(d--)] = source[(s--)];
                }
                for (last -= 7; s >= last; ) {
                    destination[(d--)] = source[(s--)];
                }
                return;
            }
        }
        // Example with length 24 from 0: the stop is 16, so blocks copy 0..7 and 8..15, and the
        // tail copies 16..23.
        int last = sourcePosition + length;
        last -= 8;
        while (sourcePosition < last) {
            destination[(destinationPosition++)] = source[(sourcePosition++)];
            destination[(destinationPosition++)] = source[(sourcePosition++)];
            destination[(destinationPosition++)] = source[(sourcePosition++)];
            destination[(destinationPosition++)] = source[(sourcePosition++)];
            destination[(destinationPosition++)] = source[(sourcePosition++)];
            destination[(destinationPosition++)] = source[(sourcePosition++)];
            destination[(destinationPosition++)] = source[(sourcePosition++)];
            destination[(destinationPosition++)] = source[(sourcePosition++)];
        }
        for (last += 8; sourcePosition < last; ) {
            destination[(destinationPosition++)] = source[(sourcePosition++)];
        }
    }

    /**
     * Same overlap-aware char copy as copyChars, with an identical body.
     */
    static void copyCharsRange(char[] source, int sourcePosition, char[] destination, int destinationPosition, int length) {
        if (source == destination) {
            if (sourcePosition == destinationPosition) {
                return;
            }
            if ((destinationPosition > sourcePosition) && (destinationPosition < sourcePosition + length)) {
                int s = sourcePosition + length - 1;
                int d = destinationPosition + length - 1;
                // Example with length 24 from 0: blocks copy 23..16, 15..8 and 7..0, and the tail
                // copies nothing.
                int last = s - length + 8;
                while (s >= last) {
                    destination[(d--)] = source[(s--)];
                    destination[(d--)] = source[(s--)];
                    destination[(d--)] = source[(s--)];
                    destination[(d--)] = source[(s--)];
                    destination[(d--)] = source[(s--)];
                    destination[(d--)] = source[(s--)];
                    destination[(d--)] = source[(s--)];
                    destination[(d--)] = source[(s--)];
                }
                for (last -= 7; s >= last; ) {
                    destination[(d--)] = source[(s--)];
                }
                return;
            }
        }
        // Distinct arrays always arrive here, whatever the positions are.
        int last = sourcePosition + length;
        last -= 8;
        while (sourcePosition < last) {
            destination[(destinationPosition++)] = source[(sourcePosition++)];
            destination[(destinationPosition++)] = source[(sourcePosition++)];
            destination[(destinationPosition++)] = source[(sourcePosition++)];
            destination[(destinationPosition++)] = source[(sourcePosition++)];
            destination[(destinationPosition++)] = source[(sourcePosition++)];
            destination[(destinationPosition++)] = source[(sourcePosition++)];
            destination[(destinationPosition++)] = source[(sourcePosition++)];
            destination[(destinationPosition++)] = source[(sourcePosition++)];
        }
        for (last += 8; sourcePosition < last; ) {
            destination[(destinationPosition++)] = source[(sourcePosition++)];
        }
    }

    /**
     * Overlap-aware copy for int arrays, following the same steps as copyBytes.
     */
    static void copyInts(int[] source, int sourcePosition, int[] destination, int destinationPosition, int length) {
        if (source == destination) {
            if (sourcePosition == destinationPosition) {
                return;
            }
            if ((destinationPosition > sourcePosition) && (destinationPosition < sourcePosition + length)) {
                int s = sourcePosition + length - 1;
                int d = destinationPosition + length - 1;
                // last equals sourcePosition + 7. The following loop copies whole blocks of 8 from
                // the top of the range downwards.
                int last = s - length + 8;
                while (s >= last) {
                    destination[(d--)] = source[(s--)];
                    destination[(d--)] = source[(s--)];
                    destination[(d--)] = source[(s--)];
                    destination[(d--)] = source[(s--)];
                    destination[(d--)] = source[(s--)];
                    destination[(d--)] = source[(s--)];
                    destination[(d--)] = source[(s--)];
                    destination[(d--)] = source[(s--)];
                }
                for (last -= 7; s >= last; ) {
                    destination[(d--)] = source[(s--)];
                }
                return;
            }
        }
        // Example with length 11 from 2: the stop is 5, so one block copies 2..9, and the tail
        // copies 10 and 11.
        int last = sourcePosition + length;
        last -= 8;
        while (sourcePosition < last) {
            destination[(destinationPosition++)] = source[(sourcePosition++)];
            destination[(destinationPosition++)] = source[(sourcePosition++)];
            destination[(destinationPosition++)] = source[(sourcePosition++)];
            destination[(destinationPosition++)] = source[(sourcePosition++)];
            destination[(destinationPosition++)] = source[(sourcePosition++)];
            destination[(destinationPosition++)] = source[(sourcePosition++)];
            destination[(destinationPosition++)] = source[(sourcePosition++)];
            destination[(destinationPosition++)] = source[(sourcePosition++)];
        }
        for (last += 8; sourcePosition < last; ) {
            destination[(destinationPosition++)] = source[(sourcePosition++)];
        }
    }

    /**
     * Same overlap-aware int copy as copyInts, with an identical body.
     */
    static void copyIntsRange(int[] source, int sourcePosition, int[] destination, int destinationPosition, int length) {
        if (source == destination) {
            if (sourcePosition == destinationPosition) {
                return;
            }
            if ((destinationPosition > sourcePosition) && (destinationPosition < sourcePosition + length)) {
                int s = sourcePosition + length - 1;
                int d = destinationPosition + length - 1;
                // Example with sourcePosition 2 and length 11: s starts at 12 and last is 9, so
                // one block copies 12..5, and the tail copies 4..2.
                int last = s - length + 8;
                while (s >= last) {
                    destination[(d--)] = source[(s--)];
                    destination[(d--)] = source[(s--)];
                    destination[(d--)] = source[(s--)];
                    destination[(d--)] = source[(s--)];
                    destination[(d--)] = source[(s--)];
                    destination[(d--)] = source[(s--)];
                    destination[(d--)] = source[(s--)];
                    destination[(d--)] = source[(s--)];
                }
                for (last -= 7; s >= last; ) {
                    destination[(d--)] = source[(s--)];
                }
                return;
            }
        }
        // After the block loop, sourcePosition sits at most 8 below the end, so the tail needs at
        // most 8 steps.
        int last = sourcePosition + length;
        last -= 8;
        while (sourcePosition < last) {
            destination[(destinationPosition++)] = source[(sourcePosition++)];
            destination[(destinationPosition++)] = source[(sourcePosition++)];
            destination[(destinationPosition++)] = source[(sourcePosition++)];
            destination[(destinationPosition++)] = source[(sourcePosition++)];
            destination[(destinationPosition++)] = source[(sourcePosition++)];
            destination[(destinationPosition++)] = source[(sourcePosition++)];
            destination[(destinationPosition++)] = source[(sourcePosition++)];
            destination[(destinationPosition++)] = source[(sourcePosition++)];
        }
        for (last += 8; sourcePosition < last; ) {
            destination[(destinationPosition++)] = source[(sourcePosition++)];
        }
    }

    /**
     * Overlap-aware copy for long arrays. It follows the same plan as copyBytes but moves 4
     * elements per block instead of 8.
     */
    static void copyLongs(long[] source, int sourcePosition, long[] destination, int destinationPosition, int length) {
        if (source == destination) {
            if (sourcePosition == destinationPosition) {
                return;
            }
            if ((destinationPosition > sourcePosition) && (destinationPosition < sourcePosition + length)) {
                int s = sourcePosition + length - 1;
                int d = destinationPosition + length - 1;
                // last equals sourcePosition + 3. Example with length 10 from 0: blocks copy 9..6
                // and 5..2, and the tail copies 1 and 0.
                int last = s - length + 4;
                while (s >= last) {
                    destination[(d--)] = source[(s--)];
                    destination[(d--)] = source[(s--)];
                    destination[(d--)] = source[(s--)];
                    destination[(d--)] = source[(s--)];
                }
                // Subtracting 3 returns last to sourcePosition, so the tail copies the length mod
                // 4 remainder.
                for (last -= 3; s >= last; ) {
                    destination[(d--)] = source[(s--)];
                }
                return;
            }
        }
        int last = sourcePosition + length;
        // Subtracting 4 makes blocks run (length - 1) / 4 times. Example with length 10 from 0:
        // blocks copy 0..3 and 4..7, and the tail copies 8 and 9.
        last -= 4;
        while (sourcePosition < last) {
            destination[(destinationPosition++)] = source[(sourcePosition++)];
            destination[(destinationPosition++)] = source[(sourcePosition++)];
            destination[(destinationPosition++)] = source[(sourcePosition++)];
            destination[(destinationPosition++)] = source[(sourcePosition++)];
        }
        for (last += 4; sourcePosition < last; ) {
            destination[(destinationPosition++)] = source[(sourcePosition++)];
        }
    }

    /**
     * Same overlap-aware long copy as copyLongs, with an identical body and blocks of 4.
     */
    static void copyLongsRange(long[] source, int sourcePosition, long[] destination, int destinationPosition, int length) {
        if (source == destination) {
            if (sourcePosition == destinationPosition) {
                return;
            }
            if ((destinationPosition > sourcePosition) && (destinationPosition < sourcePosition + length)) {
                int s = sourcePosition + length - 1;
                int d = destinationPosition + length - 1;
                // Example with length 4 from 0: s is 3 and last is 3, so one block copies
                // everything and the tail copies nothing.
                int last = s - length + 4;
                while (s >= last) {
                    destination[(d--)] = source[(s--)];
                    destination[(d--)] = source[(s--)];
                    destination[(d--)] = source[(s--)];
                    destination[(d--)] = source[(s--)];
                }
                for (last -= 3; s >= last; ) {
                    destination[(d--)] = source[(s--)];
                }
                return;
            }
        }
        // Example with length 4 from 0: the stop is 0, so no block runs and the tail copies 0..3
        // one by one.
        int last = sourcePosition + length;
        last -= 4;
        while (sourcePosition < last) {
            destination[(destinationPosition++)] = source[(sourcePosition++)];
            destination[(destinationPosition++)] = source[(sourcePosition++)];
            destination[(destinationPosition++)] = source[(sourcePosition++)];
            destination[(destinationPosition++)] = source[(sourcePosition++)];
        }
        for (last += 4; sourcePosition < last; ) {
            destination[(destinationPosition++)] = source[(sourcePosition++)];
        }
    }

    /**
     * Same overlap-aware long copy as copyLongs, with an identical body and blocks of 4.
     */
    static void copyLongsBlock(long[] source, int sourcePosition, long[] destination, int destinationPosition, int length) {
        if (source == destination) {
            if (sourcePosition == destinationPosition) {
                return;
            }
            if ((destinationPosition > sourcePosition) && (destinationPosition < sourcePosition + length)) {
                int s = sourcePosition + length - 1;
                int d = destinationPosition + length - 1;
                // Example with sourcePosition 1 and length 6: s is 6 and last is 4, so one block
                // copies 6..3, and the tail copies 2 and 1.
                int last = s - length + 4;
                while (s >= last) {
                    destination[(d--)] = source[(s--)];
                    destination[(d--)] = source[(s--)];
                    destination[(d--)] = source[(s--)];
                    destination[(d--)] = source[(s--)];
                }
                for (last -= 3; s >= last; ) {
                    destination[(d--)] = source[(s--)];
                }
                return;
            }
        }
        // Example with sourcePosition 1 and length 6: the stop is 3, so one block copies 1..4, and
        // the tail copies 5 and 6.
        int last = sourcePosition + length;
        last -= 4;
        while (sourcePosition < last) {
            destination[(destinationPosition++)] = source[(sourcePosition++)];
            destination[(destinationPosition++)] = source[(sourcePosition++)];
            destination[(destinationPosition++)] = source[(sourcePosition++)];
            destination[(destinationPosition++)] = source[(sourcePosition++)];
        }
        for (last += 4; sourcePosition < last; ) {
            destination[(destinationPosition++)] = source[(sourcePosition++)];
        }
    }

    /**
     * Overlap-aware copy for float arrays, with the same 8-element blocks as copyBytes. Values are
     * assigned directly, so each element keeps its exact bits, NaN included.
     */
    static void copyFloats(float[] source, int sourcePosition, float[] destination, int destinationPosition, int length) {
        if (source == destination) {
            if (sourcePosition == destinationPosition) {
                return;
            }
            if ((destinationPosition > sourcePosition) && (destinationPosition < sourcePosition + length)) {
                int s = sourcePosition + length - 1;
                int d = destinationPosition + length - 1;
                // last equals sourcePosition + 7, so the backward blocks stop once fewer than 8
                // elements remain.
                int last = s - length + 8;
                while (s >= last) {
                    destination[(d--)] = source[(s--)];
                    destination[(d--)] = source[(s--)];
                    destination[(d--)] = source[(s--)];
                    destination[(d--)] = source[(s--)];
                    destination[(d--)] = source[(s--)];
                    destination[(d--)] = source[(s--)];
                    destination[(d--)] = source[(s--)];
                    destination[(d--)] = source[(s--)];
                }
                for (last -= 7; s >= last; ) {
                    destination[(d--)] = source[(s--)];
                }
                return;
            }
        }
        // Forward path. The last partial block of 1 to 8 floats is left to the tail loop.
        int last = sourcePosition + length;
        last -= 8;
        while (sourcePosition < last) {
            destination[(destinationPosition++)] = source[(sourcePosition++)];
            destination[(destinationPosition++)] = source[(sourcePosition++)];
            destination[(destinationPosition++)] = source[(sourcePosition++)];
            destination[(destinationPosition++)] = source[(sourcePosition++)];
            destination[(destinationPosition++)] = source[(sourcePosition++)];
            destination[(destinationPosition++)] = source[(sourcePosition++)];
            destination[(destinationPosition++)] = source[(sourcePosition++)];
            destination[(destinationPosition++)] = source[(sourcePosition++)];
        }
        for (last += 8; sourcePosition < last; ) {
            destination[(destinationPosition++)] = source[(sourcePosition++)];
        }
    }

    /**
     * Same overlap-aware float copy as copyFloats, with an identical body.
     */
    static void copyFloatsRange(float[] source, int sourcePosition, float[] destination, int destinationPosition, int length) {
        if (source == destination) {
            if (sourcePosition == destinationPosition) {
                return;
            }
            if ((destinationPosition > sourcePosition) && (destinationPosition < sourcePosition + length)) {
                int s = sourcePosition + length - 1;
                int d = destinationPosition + length - 1;
                // Example with length 9 from 0: one block copies 8..1, and the tail copies index
                // 0.
                int last = s - length + 8;
                while (s >= last) {
                    destination[(d--)] = source[(s--)];
                    destination[(d--)] = source[(s--)];
                    destination[(d--)] = source[(s--)];
                    destination[(d--)] = source[(s--)];
                    destination[(d--)] = source[(s--)];
                    destination[(d--)] = source[(s--)];
                    destination[(d--)] = source[(s--)];
                    destination[(d--)] = source[(s--)];
                }
                for (last -= 7; s >= last; ) {
                    destination[(d--)] = source[(s--)];
                }
                return;
            }
        }
        // Example with length 9 from 0: one block copies 0..7, and the tail copies index 8.
        int last = sourcePosition + length;
        last -= 8;
        while (sourcePosition < last) {
            destination[(destinationPosition++)] = source[(sourcePosition++)];
            destination[(destinationPosition++)] = source[(sourcePosition++)];
            destination[(destinationPosition++)] = source[(sourcePosition++)];
            destination[(destinationPosition++)] = source[(sourcePosition++)];
            destination[(destinationPosition++)] = source[(sourcePosition++)];
            destination[(destinationPosition++)] = source[(sourcePosition++)];
            destination[(destinationPosition++)] = source[(sourcePosition++)];
            destination[(destinationPosition++)] = source[(sourcePosition++)];
        }
        for (last += 8; sourcePosition < last; ) {
            destination[(destinationPosition++)] = source[(sourcePosition++)];
        }
    }

    /**
     * Overlap-aware copy for double arrays, using 4-element blocks as copyLongs does.
     */
    static void copyDoubles(double[] source, int sourcePosition, double[] destination, int destinationPosition, int length) {
        if (source == destination) {
            if (sourcePosition == destinationPosition) {
                return;
            }
            if ((destinationPosition > sourcePosition) && (destinationPosition < sourcePosition + length)) {
                int s = sourcePosition + length - 1;
                int d = destinationPosition + length - 1;
                // last equals sourcePosition + 3. Example with length 7 from 0: one block copies
                // 6..3, and the tail copies 2..0.
                int last = s - length + 4;
                while (s >= last) {
                    destination[(d--)] = source[(s--)];
                    destination[(d--)] = source[(s--)];
                    destination[(d--)] = source[(s--)];
                    destination[(d--)] = source[(s--)];
                }
                for (last -= 3; s >= last; ) {
                    destination[(d--)] = source[(s--)];
                }
                return;
            }
        }
        // Example with length 7 from 0: the stop is 3, so one block copies 0..3, and the tail
        // copies 4..6.
        int last = sourcePosition + length;
        last -= 4;
        while (sourcePosition < last) {
            destination[(destinationPosition++)] = source[(sourcePosition++)];
            destination[(destinationPosition++)] = source[(sourcePosition++)];
            destination[(destinationPosition++)] = source[(sourcePosition++)];
            destination[(destinationPosition++)] = source[(sourcePosition++)];
        }
        for (last += 4; sourcePosition < last; ) {
            destination[(destinationPosition++)] = source[(sourcePosition++)];
        }
    }

    /**
     * Same overlap-aware double copy as copyDoubles, with an identical body.
     */
    static void copyDoublesRange(double[] source, int sourcePosition, double[] destination, int destinationPosition, int length) {
        if (source == destination) {
            if (sourcePosition == destinationPosition) {
                return;
            }
            if ((destinationPosition > sourcePosition) && (destinationPosition < sourcePosition + length)) {
                int s = sourcePosition + length - 1;
                int d = destinationPosition + length - 1;
                // Example with length 2 from 0: no block runs, and the tail copies indices 1 and
                // 0.
                int last = s - length + 4;
                while (s >= last) {
                    destination[(d--)] = source[(s--)];
                    destination[(d--)] = source[(s--)];
                    destination[(d--)] = source[(s--)];
                    destination[(d--)] = source[(s--)];
                }
                for (last -= 3; s >= last; ) {
                    destination[(d--)] = source[(s--)];
                }
                return;
            }
        }
        // A length of 2 or less never enters the block loop, because the stop already sits below
        // the start.
        int last = sourcePosition + length;
        last -= 4;
        while (sourcePosition < last) {
            destination[(destinationPosition++)] = source[(sourcePosition++)];
            destination[(destinationPosition++)] = source[(sourcePosition++)];
            destination[(destinationPosition++)] = source[(sourcePosition++)];
            destination[(destinationPosition++)] = source[(sourcePosition++)];
        }
        for (last += 4; sourcePosition < last; ) {
            destination[(destinationPosition++)] = source[(sourcePosition++)];
        }
    }

    /**
     * Same overlap-aware double copy as copyDoubles, with an identical body.
     */
    static void copyDoublesSpan(double[] source, int sourcePosition, double[] destination, int destinationPosition, int length) {
        if (source == destination) {
            if (sourcePosition == destinationPosition) {
                return;
            }
            if ((destinationPosition > sourcePosition) && (destinationPosition < sourcePosition + length)) {
                int s = sourcePosition + length - 1;
                int d = destinationPosition + length - 1;
                // Example with sourcePosition 4 and length 8: s is 11 and last is 7, so blocks
                // copy 11..8 and 7..4, and the tail copies nothing.
                int last = s - length + 4;
                while (s >= last) {
                    destination[(d--)] = source[(s--)];
                    destination[(d--)] = source[(s--)];
                    destination[(d--)] = source[(s--)];
                    destination[(d--)] = source[(s--)];
                }
                for (last -= 3; s >= last; ) {
                    destination[(d--)] = source[(s--)];
                }
                return;
            }
        }
        // Example with sourcePosition 4 and length 8: the stop is 8, so one block copies 4..7, and
        // the tail copies 8..11.
        int last = sourcePosition + length;
        last -= 4;
        while (sourcePosition < last) {
            destination[(destinationPosition++)] = source[(sourcePosition++)];
            destination[(destinationPosition++)] = source[(sourcePosition++)];
            destination[(destinationPosition++)] = source[(sourcePosition++)];
            destination[(destinationPosition++)] = source[(sourcePosition++)];
        }
        for (last += 4; sourcePosition < last; ) {
            destination[(destinationPosition++)] = source[(sourcePosition++)];
        }
    }

    /**
     * Same overlap-aware double copy as copyDoubles, with an identical body.
     */
    static void copyDoublesWindow(double[] source, int sourcePosition, double[] destination, int destinationPosition, int length) {
        if (source == destination) {
            if (sourcePosition == destinationPosition) {
                return;
            }
            // When source and destination are distinct arrays this test is skipped, since their
            // ranges cannot share storage.
            if ((destinationPosition > sourcePosition) && (destinationPosition < sourcePosition + length)) {
                int s = sourcePosition + length - 1;
                int d = destinationPosition + length - 1;
                int last = s - length + 4;
                while (s >= last) {
                    destination[(d--)] = source[(s--)];
                    destination[(d--)] = source[(s--)];
                    destination[(d--)] = source[(s--)];
                    destination[(d--)] = source[(s--)];
                }
                for (last -= 3; s >= last; ) {
                    destination[(d--)] = source[(s--)];
                }
                return;
            }
        }
        // Forward path with 4-element blocks and a tail of 1 to 4 elements for a positive length.
        int last = sourcePosition + length;
        last -= 4;
        while (sourcePosition < last) {
            destination[(destinationPosition++)] = source[(sourcePosition++)];
            destination[(destinationPosition++)] = source[(sourcePosition++)];
            destination[(destinationPosition++)] = source[(sourcePosition++)];
            destination[(destinationPosition++)] = source[(sourcePosition++)];
        }
        for (last += 4; sourcePosition < last; ) {
            destination[(destinationPosition++)] = source[(sourcePosition++)];
        }
    }

    /**
     * Overlap-aware copy for boolean arrays, following the same steps as copyBytes with 8-element
     * blocks.
     */
    static void copyBooleans(boolean[] source, int sourcePosition, boolean[] destination, int destinationPosition, int length) {
        if (source == destination) {
            if (sourcePosition == destinationPosition) {
                return;
            }
            if ((destinationPosition > sourcePosition) && (destinationPosition < sourcePosition + length)) {
                int s = sourcePosition + length - 1;
                int d = destinationPosition + length - 1;
                // last equals sourcePosition + 7, so the block loop copies floor(length / 8)
                // blocks downwards.
                int last = s - length + 8;
                while (s >= last) {
                    destination[(d--)] = source[(s--)];
                    destination[(d--)] = source[(s--)];
                    destination[(d--)] = source[(s--)];
                    destination[(d--)] = source[(s--)];
                    destination[(d--)] = source[(s--)];
                    destination[(d--)] = source[(s--)];
                    destination[(d--)] = source[(s--)];
                    destination[(d--)] = source[(s--)];
                }
                for (last -= 7; s >= last; ) {
                    destination[(d--)] = source[(s--)];
                }
                return;
            }
        }
        // Forward path. Blocks copy while more than 8 elements remain, and the tail does the rest.
        int last = sourcePosition + length;
        last -= 8;
        while (sourcePosition < last) {
            destination[(destinationPosition++)] = source[(sourcePosition++)];
            destination[(destinationPosition++)] = source[(sourcePosition++)];
            destination[(destinationPosition++)] = source[(sourcePosition++)];
            destination[(destinationPosition++)] = source[(sourcePosition++)];
            destination[(destinationPosition++)] = source[(sourcePosition++)];
            destination[(destinationPosition++)] = source[(sourcePosition++)];
            destination[(destinationPosition++)] = source[(sourcePosition++)];
            destination[(destinationPosition++)] = source[(sourcePosition++)];
        }
        for (last += 8; sourcePosition < last; ) {
            destination[(destinationPosition++)] = source[(sourcePosition++)];
        }
    }

    /**
     * Same overlap-aware boolean copy as copyBooleans, with an identical body.
     */
    static void copyBooleansRange(boolean[] source, int sourcePosition, boolean[] destination, int destinationPosition, int length) {
        if (source == destination) {
            if (sourcePosition == destinationPosition) {
                return;
            }
            if ((destinationPosition > sourcePosition) && (destinationPosition < sourcePosition + length)) {
                int s = sourcePosition + length - 1;
                int d = destinationPosition + length - 1;
                // Example with length 13 from 0: one block copies 12..5, and the tail copies 4..0.
                int last = s - length + 8;
                while (s >= last) {
                    destination[(d--)] = source[(s--)];
                    destination[(d--)] = source[(s--)];
                    destination[(d--)] = source[(s--)];
                    destination[(d--)] = source[(s--)];
                    destination[(d--)] = source[(s--)];
                    destination[(d--)] = source[(s--)];
                    destination[(d--)] = source[(s--)];
                    destination[(d--)] = source[(s--)];
                }
                for (last -= 7; s >= last; ) {
                    destination[(d--)] = source[(s--)];
                }
                return;
            }
        }
        // Example with length 13 from 0: the stop is 5, so one block copies 0..7, and the tail
        // copies 8..12.
        int last = sourcePosition + length;
        last -= 8;
        while (sourcePosition < last) {
            destination[(destinationPosition++)] = source[(sourcePosition++)];
            destination[(destinationPosition++)] = source[(sourcePosition++)];
            destination[(destinationPosition++)] = source[(sourcePosition++)];
            destination[(destinationPosition++)] = source[(sourcePosition++)];
            destination[(destinationPosition++)] = source[(sourcePosition++)];
            destination[(destinationPosition++)] = source[(sourcePosition++)];
            destination[(destinationPosition++)] = source[(sourcePosition++)];
            destination[(destinationPosition++)] = source[(sourcePosition++)];
        }
        for (last += 8; sourcePosition < last; ) {
            destination[(destinationPosition++)] = source[(sourcePosition++)];
        }
    }

    /**
     * Overlap-aware copy of references between Object arrays, following the steps of copyBytes.
     * Only the references are copied, never the objects they point to. If destination is really an
     * array of a narrower type, storing an element it cannot hold throws ArrayStoreException
     * partway through.
     */
    static void copyObjects(Object[] source, int sourcePosition, Object[] destination, int destinationPosition, int length) {
        if (source == destination) {
            if (sourcePosition == destinationPosition) {
                return;
            }
            if ((destinationPosition > sourcePosition) && (destinationPosition < sourcePosition + length)) {
                int s = sourcePosition + length - 1;
                int d = destinationPosition + length - 1;
                // last equals sourcePosition + 7. References are moved downwards in blocks of 8
                // before the tail.
                int last = s - length + 8;
                while (s >= last) {
                    destination[(d--)] = source[(s--)];
                    destination[(d--)] = source[(s--)];
                    destination[(d--)] = source[(s--)];
                    destination[(d--)] = source[(s--)];
                    destination[(d--)] = source[(s--)];
                    destination[(d--)] = source[(s--)];
                    destination[(d--)] = source[(s--)];
                    destination[(d--)] = source[(s--)];
                }
                for (last -= 7; s >= last; ) {
                    destination[(d--)] = source[(s--)];
                }
                return;
            }
        }
        // Forward path. Source slots are left unchanged, so afterwards both ranges refer to the
        // same objects.
        int last = sourcePosition + length;
        last -= 8;
        while (sourcePosition < last) {
            destination[(destinationPosition++)] = source[(sourcePosition++)];
            destination[(destinationPosition++)] = source[(sourcePosition++)];
            destination[(destinationPosition++)] = source[(sourcePosition++)];
            destination[(destinationPosition++)] = source[(sourcePosition++)];
            destination[(destinationPosition++)] = source[(sourcePosition++)];
            destination[(destinationPosition++)] = source[(sourcePosition++)];
            destination[(destinationPosition++)] = source[(sourcePosition++)];
            destination[(destinationPosition++)] = source[(sourcePosition++)];
        }
        for (last += 8; sourcePosition < last; ) {
            destination[(destinationPosition++)] = source[(sourcePosition++)];
        }
    }

    /**
     * Same overlap-aware reference copy as copyObjects, with an identical body.
     */
    static void copyObjectsRange(Object[] source, int sourcePosition, Object[] destination, int destinationPosition, int length) {
        if (source == destination) {
            if (sourcePosition == destinationPosition) {
                return;
            }
            if ((destinationPosition > sourcePosition) && (destinationPosition < sourcePosition + length)) {
                int s = sourcePosition + length - 1;
                int d = destinationPosition + length - 1;
                // Example with sourcePosition 0, length 3 and destination 2 in one array: the
                // block loop is skipped, and the tail writes 4 from 2, 3 from 1, and 2 from 0.
                int last = s - length + 8;
                while (s >= last) {
                    destination[(d--)] = source[(s--)];
                    destination[(d--)] = source[(s--)];
                    destination[(d--)] = source[(s--)];
                    destination[(d--)] = source[(s--)];
                    destination[(d--)] = source[(s--)];
                    destination[(d--)] = source[(s--)];
                    destination[(d--)] = source[(s--)];
                    destination[(d--)] = source[(s--)];
                }
                for (last -= 7; s >= last; ) {
                    destination[(d--)] = source[(s--)];
                }
                return;
            }
        }
        // A null element is copied like any other reference.
        int last = sourcePosition + length;
        last -= 8;
        while (sourcePosition < last) {
            destination[(destinationPosition++)] = source[(sourcePosition++)];
            destination[(destinationPosition++)] = source[(sourcePosition++)];
            destination[(destinationPosition++)] = source[(sourcePosition++)];
            destination[(destinationPosition++)] = source[(sourcePosition++)];
            destination[(destinationPosition++)] = source[(sourcePosition++)];
            destination[(destinationPosition++)] = source[(sourcePosition++)];
            destination[(destinationPosition++)] = source[(sourcePosition++)];
            destination[(destinationPosition++)] = source[(sourcePosition++)];
        }
        for (last += 8; sourcePosition < last; ) {
            destination[(destinationPosition++)] = source[(sourcePosition++)];
        }
    }

    /**
     * Same overlap-aware reference copy as copyObjects, with an identical body.
     */
    static void copyObjectsSpan(Object[] source, int sourcePosition, Object[] destination, int destinationPosition, int length) {
        if (source == destination) {
            if (sourcePosition == destinationPosition) {
                return;
            }
            if ((destinationPosition > sourcePosition) && (destinationPosition < sourcePosition + length)) {
                int s = sourcePosition + length - 1;
                int d = destinationPosition + length - 1;
                // Backward blocks run while at least 8 references remain between s and
                // sourcePosition.
                int last = s - length + 8;
                while (s >= last) {
                    destination[(d--)] = source[(s--)];
                    destination[(d--)] = source[(s--)];
                    destination[(d--)] = source[(s--)];
                    destination[(d--)] = source[(s--)];
                    destination[(d--)] = source[(s--)];
                    destination[(d--)] = source[(s--)];
                    destination[(d--)] = source[(s--)];
                    destination[(d--)] = source[(s--)];
                }
                for (last -= 7; s >= last; ) {
                    destination[(d--)] = source[(s--)];
                }
                return;
            }
        }
        // Example with length 8 from 0: the stop is 0, so no block runs, and the tail copies all 8
        // references singly.
        int last = sourcePosition + length;
        last -= 8;
        while (sourcePosition < last) {
            destination[(destinationPosition++)] = source[(sourcePosition++)];
            destination[(destinationPosition++)] = source[(sourcePosition++)];
            destination[(destinationPosition++)] = source[(sourcePosition++)];
            destination[(destinationPosition++)] = source[(sourcePosition++)];
            destination[(destinationPosition++)] = source[(sourcePosition++)];
            destination[(destinationPosition++)] = source[(sourcePosition++)];
            destination[(destinationPosition++)] = source[(sourcePosition++)];
            destination[(destinationPosition++)] = source[(sourcePosition++)];
        }
        for (last += 8; sourcePosition < last; ) {
            destination[(destinationPosition++)] = source[(sourcePosition++)];
        }
    }

    /**
     * Sets length ints of values to 0, starting at offset. The offset parameter is advanced as the
     * cursor. A length of zero or less writes nothing, and a range past the array end throws after
     * the earlier slots are already cleared.
     */
    public static void fillZeros(int[] values, int offset, int length) {
        int last = offset + length;
        // Example with offset 5 and length 10: the stop is 7, so one block clears 5..12, and then
        // 13 < 7 fails.
        last -= 8;
        while (offset < last) {
            values[(offset++)] = 0;
            values[(offset++)] = 0;
            values[(offset++)] = 0;
            values[(offset++)] = 0;
            values[(offset++)] = 0;
            values[(offset++)] = 0;
            values[(offset++)] = 0;
            values[(offset++)] = 0;
        }
        // Restoring the end to offset + length lets the tail clear the rest. In the example above
        // that is indices 13 and 14.
        for (last += 8; offset < last; ) {
            values[(offset++)] = 0;
        }
    }

    /**
     * Same zero fill as fillZeros, with an identical body.
     */
    public static void fillZerosRange(int[] values, int offset, int length) {
        int last = offset + length;
        // Example with length 8 from 0: the stop is 0, so the block loop is skipped and the tail
        // clears all 8 slots.
        last -= 8;
        while (offset < last) {
            values[(offset++)] = 0;
            values[(offset++)] = 0;
            values[(offset++)] = 0;
            values[(offset++)] = 0;
            values[(offset++)] = 0;
            values[(offset++)] = 0;
            values[(offset++)] = 0;
            values[(offset++)] = 0;
        }
        // The tail clears between 1 and 8 slots for any positive length.
        for (last += 8; offset < last; ) {
            values[(offset++)] = 0;
        }
    }

    /**
     * Same zero fill as fillZeros, with an identical body.
     */
    public static void fillZerosSpan(int[] values, int offset, int length) {
        int last = offset + length;
        // Example with length 17 from 0: the stop is 9, so blocks clear 0..7 and 8..15, and the
        // tail clears 16.
        last -= 8;
        while (offset < last) {
            values[(offset++)] = 0;
            values[(offset++)] = 0;
            values[(offset++)] = 0;
            values[(offset++)] = 0;
            values[(offset++)] = 0;
            values[(offset++)] = 0;
            values[(offset++)] = 0;
            values[(offset++)] = 0;
        }
        for (last += 8; offset < last; ) {
            values[(offset++)] = 0;
        }
    }

    /**
     * Same zero fill as fillZeros, with an identical body.
     */
    public static void fillZerosWindow(int[] values, int offset, int length) {
        int last = offset + length;
        // A negative length leaves the end below offset, so neither loop writes.
        last -= 8;
        while (offset < last) {
            values[(offset++)] = 0;
            values[(offset++)] = 0;
            values[(offset++)] = 0;
            values[(offset++)] = 0;
            values[(offset++)] = 0;
            values[(offset++)] = 0;
            values[(offset++)] = 0;
            values[(offset++)] = 0;
        }
        for (last += 8; offset < last; ) {
            values[(offset++)] = 0;
        }
    }

    /**
     * Same zero fill as fillZeros, with an identical body.
     */
    public static void fillZerosBlock(int[] values, int offset, int length) {
        int last = offset + length;
        // Blocks run (length - 1) / 8 times for a positive length, so length 25 gives 3 blocks and
        // a tail of 1.
        last -= 8;
        while (offset < last) {
            values[(offset++)] = 0;
            values[(offset++)] = 0;
            values[(offset++)] = 0;
            values[(offset++)] = 0;
            values[(offset++)] = 0;
            values[(offset++)] = 0;
            values[(offset++)] = 0;
            values[(offset++)] = 0;
        }
        for (last += 8; offset < last; ) {
            values[(offset++)] = 0;
        }
    }

    /**
     * Same zero fill as fillZeros, with an identical body.
     */
    public static void fillZerosSlice(int[] values, int offset, int length) {
        int last = offset + length;
        // Example with offset 3 and length 4: the stop is -1, so the block loop is skipped and the
        // tail clears 3..6.
        last -= 8;
        while (offset < last) {
            values[(offset++)] = 0;
            values[(offset++)] = 0;
            values[(offset++)] = 0;
            values[(offset++)] = 0;
            values[(offset++)] = 0;
            values[(offset++)] = 0;
            values[(offset++)] = 0;
            values[(offset++)] = 0;
        }
        for (last += 8; offset < last; ) {
            values[(offset++)] = 0;
        }
    }

    /**
     * Same zero fill as fillZeros, with an identical body.
     */
    public static void fillZerosChunk(int[] values, int offset, int length) {
        int last = offset + length;
        // Only slots from offset up to, but not including, offset + length are written, and the
        // rest of the array keeps its values.
        last -= 8;
        while (offset < last) {
            values[(offset++)] = 0;
            values[(offset++)] = 0;
            values[(offset++)] = 0;
            values[(offset++)] = 0;
            values[(offset++)] = 0;
            values[(offset++)] = 0;
            values[(offset++)] = 0;
            values[(offset++)] = 0;
        }
        for (last += 8; offset < last; ) {
            values[(offset++)] = 0;
        }
    }

    // A seed of (0, 0) means: pick a random seed
    static Random seededRandom(int seedHigh, int seedLow) {
        // Because (0, 0) is taken to mean a fresh seed, a caller can never get the fixed seed 0
        // from this method. Any other pair always gives the same sequence from java.util.Random.
        if ((seedHigh == 0) && (seedLow == 0)) {
            // Math.random() is in [0, 1), so the product truncates to a value from 0 to
            // 2147483646. Both drawn halves are therefore non-negative.
            seedHigh = (int) (Math.random() * 2.147483647E9D);
            seedLow = (int) (Math.random() * 2.147483647E9D);
        }
        // The cast to long must come before the shift, because an int shifted by 32 would stay
        // unchanged. Example: seedHigh 1 and seedLow 5 give the seed 4294967301, which is
        // 0x100000005.
        return new Random(seedLow | (long) seedHigh << 32);
    }

    /**
     * Same body as seededRandom: the pair forms a 64-bit seed, with (0, 0) replaced by two random
     * halves.
     */
    static Random seededRandomAlt(int seedHigh, int seedLow) {
        if ((seedHigh == 0) && (seedLow == 0)) {
            seedHigh = (int) (Math.random() * 2.147483647E9D);
            seedLow = (int) (Math.random() * 2.147483647E9D);
        }
        // The shift happens before the OR, so seedHigh fills the upper 32 bits and seedLow the
        // lower.
        return new Random(seedLow | (long) seedHigh << 32);
    }

    /**
     * Same body as seededRandom: the pair forms a 64-bit seed, with (0, 0) replaced by two random
     * halves.
     */
    static Random seededRandomPair(int seedHigh, int seedLow) {
        if ((seedHigh == 0) && (seedLow == 0)) {
            seedHigh = (int) (Math.random() * 2.147483647E9D);
            seedLow = (int) (Math.random() * 2.147483647E9D);
        }
        // Two calls with the same non-zero pair return generators that produce identical
        // sequences.
        return new Random(seedLow | (long) seedHigh << 32);
    }

    /**
     * Shuffles the first count elements of values in place using the Fisher-Yates method; elements
     * at count and above are left as they are. A fixed non-zero seed pair gives a repeatable
     * order, and (0, 0) gives a fresh one. A count of 1 or less changes nothing, but a generator
     * is still created.
     */
    public static void shuffleInts(int[] values, int count, int seedHigh, int seedLow) {
        Random rng = seededRandom(seedHigh, seedLow);
        for (int i = count - 1; i > 0; i--) {
            // j is drawn from 0..i inclusive, so an element may stay where it is, and each
            // permutation is equally likely. Example with count 3: i=2 picks j from 0..2, then i=1
            // picks j from 0..1.
            int j = rng.nextInt(i + 1);
            // When j equals i the swap would change nothing, so it is skipped.
            if (i != j) {
                int temp = values[i];
                values[i] = values[j];
                values[j] = temp;
            }
        }
    }

    /**
     * Same shuffle as shuffleInts, with an identical body and generator, so equal arguments
     * produce the same permutation.
     */
    public static void shuffleIntsRange(int[] values, int count, int seedHigh, int seedLow) {
        Random rng = seededRandom(seedHigh, seedLow);
        for (int i = count - 1; i > 0; i--) {
            // A count larger than values.length throws ArrayIndexOutOfBoundsException on the first
            // access to values[i], before any swap.
            int j = rng.nextInt(i + 1);
            if (i != j) {
                int temp = values[i];
                values[i] = values[j];
                values[j] = temp;
            }
        }
    }

    /**
     * Same shuffle as shuffleInts, with an identical body.
     */
    public static void shuffleIntsSpan(int[] values, int count, int seedHigh, int seedLow) {
        Random rng = seededRandom(seedHigh, seedLow);
        for (int i = count - 1; i > 0; i--) {
            // Each step fixes position i for good, and later steps touch only indices below i.
            int j = rng.nextInt(i + 1);
            if (i != j) {
                int temp = values[i];
                values[i] = values[j];
                values[j] = temp;
            }
        }
    }

    /**
     * Same shuffle as shuffleInts, with an identical body.
     */
    public static void shuffleIntsWindow(int[] values, int count, int seedHigh, int seedLow) {
        Random rng = seededRandom(seedHigh, seedLow);
        for (int i = count - 1; i > 0; i--) {
            // The first count - 1 draws from the generator decide the order, so equal seeds and
            // counts give equal swaps.
            int j = rng.nextInt(i + 1);
            if (i != j) {
                int temp = values[i];
                values[i] = values[j];
                values[j] = temp;
            }
        }
    }

    /**
     * Same Fisher-Yates shuffle for long arrays, using seededRandom as the int version does.
     * Shuffling an int and a long array of equal count with the same non-(0, 0) seed pair applies
     * the same swaps to both, so paired entries stay aligned.
     */
    public static void shuffleLongs(long[] values, int count, int seedHigh, int seedLow) {
        Random rng = seededRandom(seedHigh, seedLow);
        for (int i = count - 1; i > 0; i--) {
            // j depends only on the generator and i, never on the array contents.
            int j = rng.nextInt(i + 1);
            if (i != j) {
                long temp = values[i];
                values[i] = values[j];
                values[j] = temp;
            }
        }
    }

    /**
     * Same long shuffle as shuffleLongs, with an identical body.
     */
    public static void shuffleLongsRange(long[] values, int count, int seedHigh, int seedLow) {
        Random rng = seededRandom(seedHigh, seedLow);
        for (int i = count - 1; i > 0; i--) {
            // Example with count 2: one draw of j from 0..1, and the two elements swap only when j
            // is 0.
            int j = rng.nextInt(i + 1);
            if (i != j) {
                long temp = values[i];
                values[i] = values[j];
                values[j] = temp;
            }
        }
    }

    /**
     * Same Fisher-Yates shuffle, applied to references in an Object array. Only the order of
     * references changes, and the objects themselves are untouched.
     */
    public static void shuffleObjects(Object[] values, int count, int seedHigh, int seedLow) {
        Random rng = seededRandom(seedHigh, seedLow);
        for (int i = count - 1; i > 0; i--) {
            // With the same non-(0, 0) seed pair and count, the swap sequence matches the int and
            // long shuffles, element for element.
            int j = rng.nextInt(i + 1);
            if (i != j) {
                Object temp = values[i];
                values[i] = values[j];
                values[j] = temp;
            }
        }
    }

    /**
     * Same reference shuffle as shuffleObjects, with an identical body.
     */
    public static void shuffleObjectsRange(Object[] values, int count, int seedHigh, int seedLow) {
        Random rng = seededRandom(seedHigh, seedLow);
        for (int i = count - 1; i > 0; i--) {
            // Null elements are swapped like any other reference.
            int j = rng.nextInt(i + 1);
            if (i != j) {
                Object temp = values[i];
                values[i] = values[j];
                values[j] = temp;
            }
        }
    }

    /**
     * Same reference shuffle as shuffleObjects, with an identical body.
     */
    public static void shuffleObjectsSpan(Object[] values, int count, int seedHigh, int seedLow) {
        Random rng = seededRandom(seedHigh, seedLow);
        for (int i = count - 1; i > 0; i--) {
            // The loop stops before i reaches 0, since a single remaining element has nowhere to
            // go.
            int j = rng.nextInt(i + 1);
            if (i != j) {
                Object temp = values[i];
                values[i] = values[j];
                values[j] = temp;
            }
        }
    }

    /**
     * Same reference shuffle as shuffleObjects, with an identical body.
     */
    public static void shuffleObjectsWindow(Object[] values, int count, int seedHigh, int seedLow) {
        Random rng = seededRandom(seedHigh, seedLow);
        for (int i = count - 1; i > 0; i--) {
            // With a seed pair of (0, 0) each call draws a new seed, so two calls normally give
            // different orders.
            int j = rng.nextInt(i + 1);
            if (i != j) {
                Object temp = values[i];
                values[i] = values[j];
                values[j] = temp;
            }
        }
    }
}
