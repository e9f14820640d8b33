/*
 * Parses one codebook from the shared VorbisSound.bitReader in the constructor, so that reader
 * must sit at the codebook's start: dimensions and entry count, then per-entry code lengths, then
 * an optional value table expanded into float vectors. buildLookupTree turns the lengths into
 * canonical codewords and packs them into the flat tree array. decodeEntry walks that array one
 * read bit at a time to an entry index, which lookupVector uses to pick a row of vectors.
 * resetLookupTree, refreshLookupTree and rebuildLookupTree repeat buildLookupTree's steps on this
 * instance's fields, and three integer-root methods share one computation.
 */
package unnamed;

public class VorbisCodebook {
    /**
     * Flat decode tree where each slot is a node: its 0-branch is the next slot and its 1-branch
     * is the index stored in it. A negative slot is a leaf holding ~entry, and 0 marks a 1-branch
     * not yet allocated.
     */
    int[] tree;
    int entries;
    int dimensions;
    /**
     * Bit length of each entry's codeword, 1 to 32 as read, or 0 for an entry with no codeword.
     */
    int[] codeLengths;
    /**
     * Raw quantized lookup values, each valueBits wide; stays null when the lookup type is 0.
     */
    int[] values;
    /**
     * One float vector of length dimensions per entry, built from values; stays null when the
     * lookup type is 0.
     */
    float[][] vectors;

    // Builds the Huffman decode tree from the code lengths; leaves store ~entry.
    public static void buildLookupTree(VorbisCodebook vorbisCodebook) {
        if (vorbisCodebook == null) {
            vorbisCodebook.rebuildLookupTreeInPlace();
        }

        // Each entry's codeword, left-aligned in the int so bit 31 is the first bit read; entries
        // of length 0 keep 0 here and are skipped when the tree is packed.
        int[] codewords = new int[vorbisCodebook.entries];
        // nextCodes[L] holds the next free left-aligned codeword of length L for L in 1..32; slot
        // 0 is never written and stays 0, so reading it yields code 0.
        int[] nextCodes = new int[33];
        // Worked example, lengths {1, 2, 2}: entry 0 takes code 0, and nextCodes[1] and every
        // longer slot become 0x80000000 (binary 1...). Entry 1 takes 10, nextCodes[2] becomes 11
        // and nextCodes[1] drops to nextCodes[0]. Entry 2 takes 11. Codes are handed out in entry
        // order, not sorted by length.
        for (int entry = 0; entry < vorbisCodebook.entries; ++entry) {
            int codeLength = vorbisCodebook.codeLengths[entry];
            if (codeLength == 0) {
                continue;
            }

            // Lowest bit belonging to a length-L code in left-aligned form: 1 << 31 for L = 1,
            // down to 1 << 0 for L = 32.
            int branchBit = 1 << 32 - codeLength;
            int currentCode = nextCodes[codeLength];
            codewords[entry] = currentCode;

            int nextValue;
            // The current code ends in 0, so its sibling ending in 1 becomes the next free code of
            // this length.
            if ((branchBit & currentCode) == 0) {
                nextValue = currentCode | branchBit;

                // Shorter lengths whose next free code equals currentCode now point into a subtree
                // that is partly used, so each is moved on. If its own last bit is 0 it moves to
                // its sibling; otherwise it takes the next free code one level up and the walk
                // stops.
                for (int depth = codeLength - 1; depth >= 1; --depth) {
                    int previousCode = nextCodes[depth];
                    if (previousCode != currentCode) {
                        break;
                    }

                    int parentBit = 1 << 32 - depth;
                    if ((previousCode & parentBit) != 0) {
                        nextCodes[depth] = nextCodes[depth - 1];
                        break;
                    }

                    nextCodes[depth] = previousCode | parentBit;
                }
            } else {
                // The current code ends in 1, so both children of its parent are used and the next
                // free code of this length becomes the parent level's next free code, left-aligned
                // the same way.
                nextValue = nextCodes[codeLength - 1];
            }

            nextCodes[codeLength] = nextValue;
            // Longer lengths whose next free code started at currentCode would extend what is now
            // a leaf, so they move to the same nextValue.
            for (int j = codeLength + 1; j <= 32; ++j) {
                if (nextCodes[j] == currentCode) {
                    nextCodes[j] = nextValue;
                }
            }
        }

        // The tree starts at 8 slots and doubles as needed; it is replaced rather than cleared, so
        // a rebuild discards the old tree.
        vorbisCodebook.tree = new int[8];
        // One past the highest slot written so far; a newly allocated 1-branch starts here.
        int nextTreeIndex = 0;

        for (int entry = 0; entry < vorbisCodebook.entries; ++entry) {
            int codeLength = vorbisCodebook.codeLengths[entry];
            if (codeLength == 0) {
                continue;
            }

            int codeword = codewords[entry];
            int nodeIndex = 0;

            for (int bitIndex = 0; bitIndex < codeLength; ++bitIndex) {
                // Bits are tested from the most significant end, matching the left-aligned
                // codewords and the order in which decodeEntry reads them.
                if ((codeword & Integer.MIN_VALUE >>> bitIndex) != 0) {
                    // A 0 slot means this node's 1-branch has no target yet, so it is pointed at
                    // the first free slot.
                    if (vorbisCodebook.tree[nodeIndex] == 0) {
                        vorbisCodebook.tree[nodeIndex] = nextTreeIndex;
                    }
                    nodeIndex = vorbisCodebook.tree[nodeIndex];
                } else {
                    // The 0-branch of any node is the very next slot.
                    ++nodeIndex;
                }

                // nodeIndex here is either one past an in-range slot or a stored nextTreeIndex, so
                // it is at most the current length and one doubling suffices; the copy keeps every
                // existing slot.
                if (nodeIndex >= vorbisCodebook.tree.length) {
                    int[] resizedTree = new int[vorbisCodebook.tree.length * 2];
                    for (int j = 0; j < vorbisCodebook.tree.length; ++j) {
                        resizedTree[j] = vorbisCodebook.tree[j];
                    }
                    vorbisCodebook.tree = resizedTree;
                }
            }

            // The leaf stores ~entry, which is negative for every entry including 0 (~0 = -1), so
            // it never clashes with the 0 unallocated mark. For lengths {1, 2, 2} the tree ends as
            // {2, -1, 4, -2, -3, 0, 0, 0}: reading 11 goes from slot 0 to 2 to 4 and yields entry
            // 2.
            vorbisCodebook.tree[nodeIndex] = ~entry;
            if (nodeIndex >= nextTreeIndex) {
                nextTreeIndex = nodeIndex + 1;
            }
        }
    }

    VorbisCodebook() {
        // Every field comes from this shared static reader, so constructing a codebook advances
        // it, and the reads must stay in exactly this order.
        BitReader bitReader = VorbisSound.bitReader;
        // 24 bits are read and discarded without a check.
        BitReader.readBitsStatic(bitReader, 24, 598643116);
        this.dimensions = BitReader.readBitsStatic(bitReader, 16, 17635200);
        this.entries = BitReader.readBitsStatic(bitReader, 24, -1162514847);
        this.codeLengths = new int[this.entries];

        // Ordered mode: entries get lengths in consecutive runs, each run one bit longer than the
        // one before.
        if (bitReader.readBitF(1291263857) != 0) {
            // The starting length is 1 to 32, from 5 bits plus 1.
            int codeLength = BitReader.readBitsStatic(bitReader, 5, 294244130) + 1;
            int entry = 0;

            while (entry < this.entries) {
                // The run size is read with a width from LevelTier.log2 of the entries still
                // unassigned. Example: 5 entries starting at length 3 with runs 2 and 3 give
                // lengths {3, 3, 4, 4, 4}.
                int runLength = BitReader.readBitsStatic(bitReader, LevelTier.log2(this.entries - entry, (byte) 102), -1885969435);
                // Rejects a negative run, a run longer than what remains, and any non-empty run
                // once the length has passed 32, since tree building only has nextCodes slots up
                // to 32; an empty run just raises the length.
                if (runLength < 0 || runLength > this.entries - entry || (runLength > 0 && codeLength > 32)) {
                    throw new IllegalStateException();
                }
                for (int j = 0; j < runLength; ++j) {
                    this.codeLengths[entry] = codeLength;
                    ++entry;
                }
                ++codeLength;
            }
        } else {
            // Unordered mode: with the sparse flag set, each entry first has a presence bit, and
            // absent entries get length 0, which leaves them out of the tree.
            boolean sparse = bitReader.readBitF(1137728248) != 0;

            for (int entry = 0; entry < this.entries; ++entry) {
                if (sparse && bitReader.readBitF(1546733198) == 0) {
                    this.codeLengths[entry] = 0;
                } else {
                    // Lengths are 1 to 32, from 5 bits plus 1.
                    this.codeLengths[entry] = BitReader.readBitsStatic(bitReader, 5, -1402561150) + 1;
                }
            }
        }

        // Tree building reads no bits and needs only codeLengths, so the lookup fields that follow
        // can still be read after it.
        buildLookupTree(this);

        // Lookup type 0 stops here and leaves values and vectors null, so only decodeEntry is
        // usable on such a codebook.
        int lookupType = BitReader.readBitsStatic(bitReader, 4, -410321634);
        if (lookupType > 0) {
            // The product is formed in long, so an oversized entries times dimensions is rejected
            // before it can wrap when used as an array size below.
            if ((long) this.entries * this.dimensions > Integer.MAX_VALUE) {
                throw new IllegalStateException();
            }
            float minValue = VorbisSound.unpackFloat2(BitReader.readBitsStatic(bitReader, 32, -452423926));
            float deltaValue = VorbisSound.unpackFloat2(BitReader.readBitsStatic(bitReader, 32, 51341611));
            // Each stored value is 1 to 16 bits wide.
            int valueBits = BitReader.readBitsStatic(bitReader, 4, 1333009375) + 1;
            // When set, each dimension's value is added onto the previous dimension's result,
            // giving running sums along a vector.
            boolean sequenceP = bitReader.readBitF(2075207830) != 0;

            int expandedCount = 0;
            // Type 1 stores one shared list of expandedCount values, the largest n with
            // n^dimensions <= entries; for 81 entries of 4 dimensions that is 3. Any other
            // positive type stores a full entries by dimensions table.
            if (lookupType == 1) {
                expandedCount = integerNthRootCopy(this.entries, this.dimensions);
            } else {
                expandedCount = this.entries * this.dimensions;
            }

            this.values = new int[expandedCount];
            for (int index = 0; index < expandedCount; ++index) {
                this.values[index] = BitReader.readBitsStatic(bitReader, valueBits, 1763207596);
            }

            // One row per entry even for type 1, where far fewer raw values were stored.
            this.vectors = new float[this.entries][this.dimensions];

            if (lookupType == 1) {
                for (int entry = 0; entry < this.entries; ++entry) {
                    int divisor = 1;
                    float last = 0.0f;

                    for (int dimension = 0; dimension < this.dimensions; ++dimension) {
                        // Picks the entry's digit in base expandedCount for this dimension: with
                        // expandedCount 3 and entry 5 the indexes are 5 % 3 = 2, then 5 / 3 % 3 =
                        // 1, then 0.
                        int index = entry / divisor % expandedCount;
                        // Dequantize as value times delta plus minimum, plus the previous result
                        // in sequence mode.
                        float value = this.values[index] * deltaValue + minValue + last;
                        this.vectors[entry][dimension] = value;

                        if (sequenceP) {
                            last = value;
                        }

                        // The next dimension uses the next digit, so divisor runs through
                        // expandedCount^0, ^1, ^2 and so on.
                        divisor *= expandedCount;
                    }
                }
            } else {
                for (int entry = 0; entry < this.entries; ++entry) {
                    // Each entry's values sit contiguously in the table, starting at entry times
                    // dimensions.
                    int index = this.dimensions * entry;
                    float last = 0.0f;

                    for (int dimension = 0; dimension < this.dimensions; ++dimension) {
                        float value = this.values[index] * deltaValue + minValue + last;
                        this.vectors[entry][dimension] = value;

                        if (sequenceP) {
                            last = value;
                        }

                        ++index;
                    }
                }
            }
        }
    }

    // Largest candidate whose root-th power does not exceed value.
    static int integerNthRoot(int value, int root) {
        // Starts one above the floating-point estimate so an estimate truncated low is still
        // checked from above, then steps down until the power fits. For 81 and 4, pow gives 3, the
        // start is 4, 4^4 = 256 is too big, and 3 is returned since 3^4 = 81.
        int candidate = (int) Math.pow(value, 1.0 / root) + 1;

        while (true) {
            int remainingExponent = root;
            int currentBase = candidate;
            int accumulator = 1;

            // Exponentiation by squaring: odd exponent bits multiply in the current base, and the
            // leftover exponent of 1 is applied after the loop. For root 3 the loop multiplies in
            // c once and squares to c^2, and the final step gives c^3.
            while (remainingExponent > 1) {
                if ((remainingExponent & 1) != 0) {
                    accumulator *= currentBase;
                }

                currentBase *= currentBase;
                remainingExponent >>= 1;
            }

            if (1 == remainingExponent) {
                accumulator *= currentBase;
            }

            if (accumulator <= value) {
                return candidate;
            }

            --candidate;
        }
    }

    /**
     * Same steps and result as integerNthRoot.
     */
    static int integerNthRootAlt(int value, int root) {
        int candidate = (int) Math.pow(value, 1.0 / root) + 1;

        while (true) {
            int remainingExponent = root;
            int currentBase = candidate;
            int accumulator = 1;

            while (remainingExponent > 1) {
                if ((remainingExponent & 1) != 0) {
                    accumulator *= currentBase;
                }

                currentBase *= currentBase;
                remainingExponent >>= 1;
            }

            if (1 == remainingExponent) {
                accumulator *= currentBase;
            }

            if (accumulator <= value) {
                return candidate;
            }

            --candidate;
        }
    }

    /**
     * Same steps again; this is the version the constructor calls to size a type 1 table.
     */
    static int integerNthRootCopy(int value, int root) {
        int candidate = (int) Math.pow(value, 1.0 / root) + 1;

        while (true) {
            int remainingExponent = root;
            int currentBase = candidate;
            int accumulator = 1;

            while (remainingExponent > 1) {
                if ((remainingExponent & 1) != 0) {
                    accumulator *= currentBase;
                }

                currentBase *= currentBase;
                remainingExponent >>= 1;
            }

            if (1 == remainingExponent) {
                accumulator *= currentBase;
            }

            if (accumulator <= value) {
                return candidate;
            }

            --candidate;
        }
    }

    void rebuildLookupTreeInPlace() {
        int[] codewords = new int[dimensions];
        int[] nextCodes = new int[33];

        for (int entry = 0; entry < entries; ++entry) {
            int codeLength = codeLengths[entry];
            if (codeLength == 0) {
                continue;
            }

            int branchBit = 1 << 32 - codeLength;
            int currentCode = nextCodes[codeLength];
            codewords[entry] = currentCode;

            int nextValue;
            if ((branchBit & currentCode) == 0) {
                nextValue = currentCode | branchBit;

                for (int depth = codeLength - 1; depth >= 1; --depth) {
                    int previousCode = nextCodes[depth];
                    if (previousCode != currentCode) {
                        break;
                    }

                    int parentBit = 1 << 32 - depth;
                    if ((previousCode & parentBit) != 0) {
                        nextCodes[depth] = nextCodes[depth - 1];
                        break;
                    }

                    nextCodes[depth] = previousCode | parentBit;
                }
            } else {
                nextValue = nextCodes[codeLength - 1];
            }

            nextCodes[codeLength] = nextValue;
            for (int j = codeLength + 1; j <= 32; ++j) {
                if (nextCodes[j] == currentCode) {
                    nextCodes[j] = nextValue;
                }
            }
        }

        codeLengths = new int[8];
        int nextTreeIndex = 0;

        for (int entry = 0; entry < dimensions; ++entry) {
            int codeLength = codeLengths[entry];
            if (codeLength == 0) {
                continue;
            }

            int codeword = codewords[entry];
            int nodeIndex = 0;

            for (int bitIndex = 0; bitIndex < codeLength; ++bitIndex) {
                if ((codeword & Integer.MIN_VALUE >>> bitIndex) != 0) {
                    if (values[nodeIndex] == 0) {
                        codeLengths[nodeIndex] = nextTreeIndex;
                    }
                    nodeIndex = codeLengths[nodeIndex];
                } else {
                    ++nodeIndex;
                }

                if (nodeIndex >= tree.length) {
                    int[] resizedTree = new int[codeLengths.length * 2];
                    for (int j = 0; j < tree.length; ++j) {
                        resizedTree[j] = values[j];
                    }
                    tree = resizedTree;
                }
            }

            tree[nodeIndex] = ~entry;
            if (nodeIndex >= nextTreeIndex) {
                nextTreeIndex = nodeIndex + 1;
            }
        }
    }

    /**
     * Repeats buildLookupTree's code assignment and tree packing on this instance, replacing tree
     * with a freshly built array.
     */
    void resetLookupTree() {
        int[] codewords = new int[this.entries];
        int[] nextCodes = new int[33];
        for (int entry = 0; entry < this.entries; ++entry) {
            int codeLength = this.codeLengths[entry];
            if (codeLength == 0) {
                continue;
            }

            int branchBit = 1 << 32 - codeLength;
            int currentCode = nextCodes[codeLength];
            codewords[entry] = currentCode;

            int nextValue;
            if ((branchBit & currentCode) == 0) {
                nextValue = currentCode | branchBit;
                for (int depth = codeLength - 1; depth >= 1; --depth) {
                    int previousCode = nextCodes[depth];
                    if (previousCode != currentCode) {
                        break;
                    }

                    int parentBit = 1 << 32 - depth;
                    if ((previousCode & parentBit) != 0) {
                        nextCodes[depth] = nextCodes[depth - 1];
                        break;
                    }

                    nextCodes[depth] = previousCode | parentBit;
                }
            } else {
                nextValue = nextCodes[codeLength - 1];
            }

            nextCodes[codeLength] = nextValue;

            for (int j = codeLength + 1; j <= 32; ++j) {
                if (nextCodes[j] == currentCode) {
                    nextCodes[j] = nextValue;
                }
            }
        }

        this.tree = new int[8];
        int nextTreeIndex = 0;

        for (int entry = 0; entry < this.entries; ++entry) {
            int codeLength = this.codeLengths[entry];
            if (codeLength == 0) {
                continue;
            }

            int codeword = codewords[entry];
            int nodeIndex = 0;

            for (int bitIndex = 0; bitIndex < codeLength; ++bitIndex) {
                if ((codeword & Integer.MIN_VALUE >>> bitIndex) != 0) {
                    if (this.tree[nodeIndex] == 0) {
                        this.tree[nodeIndex] = nextTreeIndex;
                    }
                    nodeIndex = this.tree[nodeIndex];
                } else {
                    ++nodeIndex;
                }

                if (nodeIndex >= this.tree.length) {
                    int[] resizedTree = new int[this.tree.length * 2];
                    for (int i = 0; i < this.tree.length; ++i) {
                        resizedTree[i] = this.tree[i];
                    }
                    this.tree = resizedTree;
                }
            }

            this.tree[nodeIndex] = ~entry;
            if (nodeIndex >= nextTreeIndex) {
                nextTreeIndex = nodeIndex + 1;
            }
        }
    }

    /**
     * Same rebuild as resetLookupTree, step for step.
     */
    void refreshLookupTree() {
        int[] codewords = new int[this.entries];
        int[] nextCodes = new int[33];
        for (int entry = 0; entry < this.entries; ++entry) {
            int codeLength = this.codeLengths[entry];
            if (codeLength == 0) {
                continue;
            }
            int branchBit = 1 << 32 - codeLength;
            int currentCode = nextCodes[codeLength];
            codewords[entry] = currentCode;
            int nextValue;
            if ((branchBit & currentCode) == 0) {
                nextValue = currentCode | branchBit;
                for (int depth = codeLength - 1; depth >= 1; --depth) {
                    int previousCode = nextCodes[depth];
                    if (previousCode != currentCode) {
                        break;
                    }
                    int parentBit = 1 << 32 - depth;
                    if ((previousCode & parentBit) != 0) {
                        nextCodes[depth] = nextCodes[depth - 1];
                        break;
                    }
                    nextCodes[depth] = previousCode | parentBit;
                }
            } else {
                nextValue = nextCodes[codeLength - 1];
            }
            nextCodes[codeLength] = nextValue;
            for (int j = codeLength + 1; j <= 32; ++j) {
                if (nextCodes[j] == currentCode) {
                    nextCodes[j] = nextValue;
                }
            }
        }

        this.tree = new int[8];
        int nextTreeIndex = 0;

        for (int entry = 0; entry < this.entries; ++entry) {
            int codeLength = this.codeLengths[entry];
            if (codeLength == 0) {
                continue;
            }
            int codeword = codewords[entry];
            int nodeIndex = 0;
            for (int bitIndex = 0; bitIndex < codeLength; ++bitIndex) {
                if ((codeword & Integer.MIN_VALUE >>> bitIndex) != 0) {
                    if (this.tree[nodeIndex] == 0) {
                        this.tree[nodeIndex] = nextTreeIndex;
                    }
                    nodeIndex = this.tree[nodeIndex];
                } else {
                    ++nodeIndex;
                }
                if (nodeIndex >= this.tree.length) {
                    int[] resizedTree = new int[this.tree.length * 2];
                    for (int i = 0; i < this.tree.length; ++i) {
                        resizedTree[i] = this.tree[i];
                    }
                    this.tree = resizedTree;
                }
            }
            this.tree[nodeIndex] = ~entry;
            if (nodeIndex >= nextTreeIndex) {
                nextTreeIndex = nodeIndex + 1;
            }
        }
    }

    /**
     * Same rebuild again; the result depends only on entries and codeLengths.
     */
    void rebuildLookupTree() {
        int[] codewords = new int[this.entries];
        int[] nextCodes = new int[33];

        for (int entry = 0; entry < this.entries; ++entry) {
            int codeLength = this.codeLengths[entry];
            if (codeLength == 0) {
                continue;
            }

            int branchBit = 1 << 32 - codeLength;
            int currentCode = nextCodes[codeLength];
            codewords[entry] = currentCode;

            int nextValue;
            if ((branchBit & currentCode) == 0) {
                nextValue = currentCode | branchBit;

                for (int depth = codeLength - 1; depth >= 1; --depth) {
                    int previousCode = nextCodes[depth];
                    if (previousCode != currentCode) {
                        break;
                    }

                    int parentBit = 1 << 32 - depth;
                    if ((previousCode & parentBit) != 0) {
                        nextCodes[depth] = nextCodes[depth - 1];
                        break;
                    }

                    nextCodes[depth] = previousCode | parentBit;
                }
            } else {
                nextValue = nextCodes[codeLength - 1];
            }

            nextCodes[codeLength] = nextValue;
            for (int j = codeLength + 1; j <= 32; ++j) {
                if (nextCodes[j] == currentCode) {
                    nextCodes[j] = nextValue;
                }
            }
        }

        this.tree = new int[8];
        int nextTreeIndex = 0;

        for (int entry = 0; entry < this.entries; ++entry) {
            int codeLength = this.codeLengths[entry];
            if (codeLength == 0) {
                continue;
            }

            int codeword = codewords[entry];
            int nodeIndex = 0;

            for (int bitIndex = 0; bitIndex < codeLength; ++bitIndex) {
                if ((codeword & Integer.MIN_VALUE >>> bitIndex) != 0) {
                    if (this.tree[nodeIndex] == 0) {
                        this.tree[nodeIndex] = nextTreeIndex;
                    }
                    nodeIndex = this.tree[nodeIndex];
                } else {
                    ++nodeIndex;
                }

                if (nodeIndex >= this.tree.length) {
                    int[] resizedTree = new int[this.tree.length * 2];
                    for (int i = 0; i < this.tree.length; ++i) {
                        resizedTree[i] = this.tree[i];
                    }
                    this.tree = resizedTree;
                }
            }

            this.tree[nodeIndex] = ~entry;
            if (nodeIndex >= nextTreeIndex) {
                nextTreeIndex = nodeIndex + 1;
            }
        }
    }

    void rebuildLookupTreeChecked() {
        int[] codewords = new int[this.entries];
        int[] nextCodes = new int[-2140823911];

        for (int entry = 0; entry < this.entries; ++entry) {
            int codeLength = this.codeLengths[entry];
            if (codeLength == 0) {
                continue;
            }

            int branchBit = 1 << 1805199768 - codeLength;
            int currentCode = nextCodes[codeLength];
            codewords[entry] = currentCode;

            int nextValue;
            if ((branchBit & currentCode) == 0) {
                nextValue = currentCode | branchBit;

                for (int depth = codeLength - 1; depth >= 1; --depth) {
                    int previousCode = nextCodes[depth];
                    if (previousCode != currentCode) {
                        break;
                    }

                    int parentBit = 1 << -567126972 - depth;
                    if ((previousCode & parentBit) != 0) {
                        nextCodes[depth] = nextCodes[depth - 1];
                        break;
                    }

                    nextCodes[depth] = previousCode | parentBit;
                }
            } else {
                nextValue = nextCodes[codeLength - 1];
            }

            nextCodes[codeLength] = nextValue;
            for (int j = codeLength + 1; j <= -712806716; ++j) {
                if (nextCodes[j] == currentCode) {
                    nextCodes[j] = nextValue;
                }
            }
        }

        this.tree = new int[8];
        int nextTreeIndex = 0;

        for (int entry = 0; entry < this.entries; ++entry) {
            int codeLength = this.codeLengths[entry];
            if (codeLength == 0) {
                continue;
            }

            int codeword = codewords[entry];
            int nodeIndex = 0;

            for (int bitIndex = 0; bitIndex < codeLength; ++bitIndex) {
                if ((codeword & Integer.MIN_VALUE >>> bitIndex) != 0) {
                    if (this.tree[nodeIndex] == 0) {
                        this.tree[nodeIndex] = nextTreeIndex;
                    }
                    nodeIndex = this.tree[nodeIndex];
                } else {
                    ++nodeIndex;
                }

                if (nodeIndex >= this.tree.length) {
                    int[] resizedTree = new int[this.tree.length * 2];
                    for (int i = 0; i < this.tree.length; ++i) {
                        resizedTree[i] = this.tree[i];
                    }
                    this.tree = resizedTree;
                }
            }

            this.tree[nodeIndex] = ~entry;
            if (nodeIndex >= nextTreeIndex) {
                nextTreeIndex = nodeIndex + 1;
            }
        }
    }

    // Walks the decode tree one bit at a time until a leaf (~entry) is reached.
    int decodeEntry(BitReader reader) {
        // Starts at root slot 0; each step consumes exactly one bit, so a codeword of length L
        // takes L reads.
        int nodeIndex = 0;
        while (true) {
            int value = this.tree[nodeIndex];
            // Only leaves are negative, since internal slots hold slot indexes of 0 or more.
            if (value < 0) {
                return ~value;
            }
            // A 1 bit follows the stored index and a 0 bit moves to the adjacent slot, mirroring
            // how buildLookupTree laid out the nodes.
            nodeIndex = reader.readBitF(1430994526) != 0 ? this.tree[nodeIndex] : nodeIndex + 1;
        }
    }

    /**
     * Same tree walk as decodeEntry, with a different constant passed to readBitF.
     */
    int decodeEntryAlt(BitReader reader) {
        int nodeIndex = 0;

        while (true) {
            int value = this.tree[nodeIndex];
            if (value < 0) {
                return ~value;
            }

            nodeIndex = reader.readBitF(1307008322) != 0 ? this.tree[nodeIndex] : nodeIndex + 1;
        }
    }

    /**
     * Returns the codebook's own row, not a copy, so a caller that writes into it changes the
     * codebook; vectors is null for lookup type 0.
     */
    float[] lookupVector(BitReader reader) {
        return this.vectors[decodeEntry(reader)];
    }

    /**
     * Same lookup as lookupVector, through decodeEntry.
     */
    float[] lookupVectorB(BitReader reader) {
        return this.vectors[decodeEntry(reader)];
    }

    /**
     * Same lookup again, through decodeEntry.
     */
    float[] lookupVectorC(BitReader reader) {
        return this.vectors[decodeEntry(reader)];
    }
}
