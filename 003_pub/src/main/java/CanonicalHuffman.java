/**
 * Canonical Huffman coder: builds codes from per-symbol code lengths and
 * encodes/decodes byte streams with them.
 */
public class CanonicalHuffman {

    public static final int WINDOW_BITS = 16;
    static Widget sharedCache;
    /**
     * Code for each symbol, stored left-aligned: its first bit is bit 31 and only the top
     * codeLengths[symbol] bits matter, so the length-2 code "10" is stored as 0x80000000.
     */
    int[] symbolCodes;
    /**
     * Code length in bits per symbol, indexed by symbol value. A 0 marks a symbol with no code,
     * which every encoder rejects with a RuntimeException whose message is the symbol number.
     */
    byte[] codeLengths;
    /**
     * Flat binary trie used by the decoders. Index 0 is the root. For an internal node at index i,
     * the child for a 0 bit is at i + 1 and the child for a 1 bit is at the index stored in
     * decodeTree[i]. A negative entry is a leaf holding ~symbol.
     */
    int[] decodeTree;

    /**
     * Assigns codes in symbol order, each symbol taking the smallest free code of its length, and
     * inserts every code into the decode trie in the same pass. Each length must be 0 or 1..32,
     * since any other value indexes nextCodes out of range. The array is kept by reference, not
     * copied. The encoders index it with input & 255, so it needs 256 entries to encode arbitrary
     * bytes.
     */
    public CanonicalHuffman(byte[] codeLengths) {
        int length = codeLengths.length;
        symbolCodes = new int[length];
        this.codeLengths = codeLengths;
        // nextCodes[len] is the next free left-aligned code of length len. Entry 0 is never
        // written and stays 0; that is the value a length-1 code reads as its parent's next free
        // code.
        int[] nextCodes = new int[33];
        // Starts at 8 entries and doubles on demand while codes are inserted.
        this.decodeTree = new int[8];
        // maxDepth holds one past the highest trie index written so far, and a newly created 1-bit
        // child is placed at that index.
        int maxDepth = 0;
        // Example with lengths {1, 2, 2}: symbol 0 gets 0x00000000 ("0") and nextCodes[1..32]
        // become 0x80000000. Symbol 1 gets 0x80000000 ("10"); nextCodes[1] falls back to
        // nextCodes[0] = 0 and the longer lengths become 0xC0000000. Symbol 2 then gets 0xC0000000
        // ("11").
        for (int symbol = 0; symbol < length; symbol++) {
            byte codeLength = codeLengths[symbol];
            if (codeLength != 0) {
                // Lowest bit of a code of this length in left-aligned form; for example, length 3
                // gives 1 << 29.
                int bitMask = 1 << 32 - codeLength;
                int firstFree = nextCodes[codeLength];
                symbolCodes[symbol] = firstFree;
                int codeBase;
                // A clear lowest bit means the code is a 0-branch, so its sibling with that bit
                // set becomes the next free code of this length.
                if ((firstFree & bitMask) == 0) {
                    codeBase = firstFree | bitMask;
                    // A shorter length whose next free code equals firstFree would now be a prefix
                    // of the assigned code, so it is moved on. A clear bit at that length is set;
                    // a set bit means that node is used up, and the length inherits its parent's
                    // next free code. The walk stops at the first length that does not collide.
                    for (int len = codeLength - 1; len >= 1; len--) {
                        int code = nextCodes[len];
                        if (firstFree != code) {
                            break;
                        }
                        int mask = 1 << 32 - len;
                        if ((code & mask) != 0) {
                            nextCodes[len] = nextCodes[len - 1];
                            break;
                        }
                        nextCodes[len] = code | mask;
                    }
                } else {
                    // The code was a 1-branch, so this subtree is full and the next free code of
                    // this length continues from the parent length's next free code.
                    codeBase = nextCodes[codeLength - 1];
                }
                nextCodes[codeLength] = codeBase;
                // Longer lengths still pointing at firstFree would begin with the code just taken,
                // so they move to codeBase as well.
                for (int len = codeLength + 1; len <= 32; len++) {
                    if (firstFree == nextCodes[len]) {
                        nextCodes[len] = codeBase;
                    }
                }
                // Walk the code's bits through the trie, creating nodes as needed.
                int pos = 0;
                // Reads the code MSB first. A 1 bit follows, or creates, the child pointer stored
                // at the current node; a 0 bit steps to the next index. A stored 0 means the node
                // has no 1-child yet. This is unambiguous because the root at index 0 is never
                // anyone's child.
                for (int bit = 0; bit < codeLength; bit++) {
                    // Integer.MIN_VALUE >>> bit isolates the bit-th bit counted from the top,
                    // matching the left-aligned code layout.
                    if ((Integer.MIN_VALUE >>> bit & firstFree) != 0) {
                        if (this.decodeTree[pos] == 0) {
                            this.decodeTree[pos] = maxDepth;
                        }
                        pos = this.decodeTree[pos];
                    } else {
                        pos++;
                    }
                    // Doubling once is enough: pos never exceeds maxDepth, and maxDepth never
                    // exceeds the current array length.
                    if (pos >= this.decodeTree.length) {
                        int[] expanded = new int[this.decodeTree.length * 2];
                        // Nodes keep their indices when copied, so the child pointers already
                        // stored remain valid.
                        for (int i = 0; i < this.decodeTree.length; i++) {
                            expanded[i] = this.decodeTree[i];
                        }
                        this.decodeTree = expanded;
                    }
                }
                // Leaves store the complemented symbol so they are negative.
                this.decodeTree[pos] = ~symbol;
                // Keeps maxDepth past every leaf so later nodes never overwrite one. For lengths
                // {1, 2, 2} the trie ends as [2, ~0, 4, ~1, ~2]: "0" reaches index 1, "10" goes
                // 0→2→3 and "11" goes 0→2→4.
                if (pos >= maxDepth) {
                    maxDepth = pos + 1;
                }
            }
        }
    }

    /**
     * Acts only on the head of MidiManager.tasks and returns the result it reports, or false. An
     * empty queue returns false whatever the guard. A non-empty queue with guard 255 or more
     * throws IllegalStateException at once. Runtime exceptions are passed to ExceptionTracer.wrap
     * with a location tag, and the returned exception is thrown.
     */
    public static boolean drainQueue(short guard) {
        try {
            if (!MidiManager.tasks.isEmpty()) {
                if (guard >= 255) {
                    throw new IllegalStateException();
                }
                // A null head is removed and false is returned, so the next call sees the
                // following task.
                MidiTask current = (MidiTask)MidiManager.tasks.get(0);
                if (current != null) {
                    boolean shouldClear;
                    boolean result;
                    // A finished task is removed from the head below. An unfinished task stays in
                    // place for the next call, and only its current result is returned.
                    if (current.isFinished(1822823713)) {
                        boolean error;
                        if (guard >= 255) {
                            throw new IllegalStateException();
                        }
                        error = current.hasError((byte) -68);
                        shouldClear = true;
                        // On error the result is false and shouldClear stays true, so the rest of
                        // the queue is dropped and MidiPlayer.reset is called.
                        if (error) {
                            if (guard >= 255) {
                                throw new IllegalStateException();
                            }
                            System.out.println("Error in midimanager.service: " + current.getErrorMessage(613479130));
                            result = false;
                        } else {
                            // The follow-up is inserted at index 1 before the head at index 0 is
                            // removed, so it becomes the new head ahead of tasks already queued.
                            // getFollowUpTask is called a second time to get the value that is
                            // inserted.
                            if (current.getFollowUpTask(-1526635376) != null) {
                                if (guard >= 255) {
                                    throw new IllegalStateException();
                                }
                                MidiManager.tasks.add(1, current.getFollowUpTask(-1427406340));
                            }
                            result = current.getResult(608601100);
                            shouldClear = false;
                        }
                        MidiManager.tasks.remove(0);
                    } else {
                        result = current.getResult(-1131207223);
                        shouldClear = false;
                    }
                    // Reached only on the error path. The clear runs after remove(0), so the list
                    // ends empty.
                    if (shouldClear) {
                        if (guard >= 255) {
                            throw new IllegalStateException();
                        }
                        MidiManager.tasks.clear();
                        MidiPlayer.reset(-39130042);
                    }
                    return result;
                } else {
                    if (guard >= 255) {
                        throw new IllegalStateException();
                    }
                    MidiManager.tasks.remove(0);
                    return false;
                }
            } else {
                return false;
            }
        } catch (RuntimeException ex) {
            throw ExceptionTracer.wrap(ex, "na.ag(" + ')');
        }
    }

    /**
     * Reads ClientState.workState as it stands at the time of the call; any runtime exception is
     * wrapped through ExceptionTracer.wrap with a location tag.
     */
    static Element getWorkState(int guard) {
        try {
            return ClientState.workState;
        } catch (RuntimeException ex) {
            throw ExceptionTracer.wrap(ex, "na.gb(" + ')');
        }
    }

    /**
     * Static counterpart of decode, walking the trie of the given huffman. It writes decodeCount
     * symbols from output[decodedOffset], reads input from inputOffset MSB first, and returns the
     * number of input bytes touched. The current node carries across bytes, so a code may span a
     * byte boundary.
     */
    public static int decodeBlock(CanonicalHuffman huffman, byte[] input, int inputOffset, byte[] output, int decodedOffset, int decodeCount) {
        if (huffman == null) {
            huffman.encode(input, inputOffset, inputOffset, input, inputOffset);
        }
        // When no symbols are requested, nothing is read, even if input is empty.
        if (decodeCount == 0) {
            return 0;
        }
        int end = decodedOffset + decodeCount;
        int position = inputOffset;
        // Node 0 is the root. The walk returns to it after every emitted symbol.
        int trieNode = 0;
    label0:
        do {
            // Input has no bound check: the loop ends only after decodeCount symbols are written,
            // so input that is too short throws ArrayIndexOutOfBoundsException.
            while (true) {
                // The eight bit tests are unrolled from bit 7 down to bit 0. inputByte < 0 tests
                // bit 7 because byte is signed.
                byte inputByte = input[position];
                if (inputByte < 0) {
                    trieNode = huffman.decodeTree[trieNode];
                } else {
                    trieNode++;
                }
                // Worked step with the trie [2, ~0, 4, ~1, ~2]: bits 1 then 0 move 0→2→3,
                // decodeTree[3] is negative, and ~decodeTree[3] = 1 is emitted.
                int leafOrNext = huffman.decodeTree[trieNode];
                if (leafOrNext < 0) {
                    output[decodedOffset++] = (byte) ~leafOrNext;
                    // Stopping here leaves the rest of this byte unread, so any bits after the
                    // last code are ignored.
                    if (decodedOffset >= end) {
                        break label0;
                    }
                    trieNode = 0;
                }
                if ((inputByte & 0x40) != 0) {
                    trieNode = huffman.decodeTree[trieNode];
                } else {
                    trieNode++;
                }
                leafOrNext = huffman.decodeTree[trieNode];
                if (leafOrNext < 0) {
                    output[decodedOffset++] = (byte) ~leafOrNext;
                    if (decodedOffset >= end) {
                        break label0;
                    }
                    trieNode = 0;
                }
                if ((inputByte & 0x20) != 0) {
                    trieNode = huffman.decodeTree[trieNode];
                } else {
                    trieNode++;
                }
                leafOrNext = huffman.decodeTree[trieNode];
                if (leafOrNext < 0) {
                    output[decodedOffset++] = (byte) ~leafOrNext;
                    if (decodedOffset >= end) {
                        break label0;
                    }
                    trieNode = 0;
                }
                if ((inputByte & 0x10) != 0) {
                    trieNode = huffman.decodeTree[trieNode];
                } else {
                    trieNode++;
                }
                leafOrNext = huffman.decodeTree[trieNode];
                if (leafOrNext < 0) {
                    output[decodedOffset++] = (byte) ~leafOrNext;
                    if (decodedOffset >= end) {
                        break label0;
                    }
                    trieNode = 0;
                }
                if ((inputByte & 8) != 0) {
                    trieNode = huffman.decodeTree[trieNode];
                } else {
                    trieNode++;
                }
                leafOrNext = huffman.decodeTree[trieNode];
                if (leafOrNext < 0) {
                    output[decodedOffset++] = (byte) ~leafOrNext;
                    if (decodedOffset >= end) {
                        break label0;
                    }
                    trieNode = 0;
                }
                if ((inputByte & 4) != 0) {
                    trieNode = huffman.decodeTree[trieNode];
                } else {
                    trieNode++;
                }
                leafOrNext = huffman.decodeTree[trieNode];
                if (leafOrNext < 0) {
                    output[decodedOffset++] = (byte) ~leafOrNext;
                    if (decodedOffset >= end) {
                        break label0;
                    }
                    trieNode = 0;
                }
                if ((inputByte & 2) != 0) {
                    trieNode = huffman.decodeTree[trieNode];
                } else {
                    trieNode++;
                }
                leafOrNext = huffman.decodeTree[trieNode];
                if (leafOrNext < 0) {
                    output[decodedOffset++] = (byte) ~leafOrNext;
                    if (decodedOffset >= end) {
                        break label0;
                    }
                    trieNode = 0;
                }
                if ((inputByte & 1) != 0) {
                    trieNode = huffman.decodeTree[trieNode];
                } else {
                    trieNode++;
                }
                leafOrNext = huffman.decodeTree[trieNode];
                if (leafOrNext < 0) {
                    output[decodedOffset++] = (byte) ~leafOrNext;
                    if (decodedOffset >= end) {
                        break label0;
                    }
                    trieNode = 0;
                }
                // All eight bits are used and symbols are still pending, so the next byte
                // continues from the current node.
                position++;
            }
        } while (false);
        // Counts the byte that held the last code's final bit; for example, finishing inside the
        // second byte returns 2.
        position++;
        return position - inputOffset;
    }

    /**
     * Returns the model for object.headModelId through ObjectDefinition2.modelCache, loading and
     * caching it on a miss. The key is the product headModelId * 323586839 in every step, and a
     * negative product returns null without a lookup.
     */
    public static Sprite resolveCached(ObjectDefinition2 object) {
        if (object.headModelId * 323586839 < 0) {
            return null;
        } else {
            Sprite model = (Sprite)CacheLookup.get(ObjectDefinition2.modelCache, object.headModelId * 323586839);
            if (model != null) {
                return model;
            } else {
                // A null load is not cached, so the next call tries the load again.
                model = IntHashTable.load(Archives.iterState, object.headModelId * 323586839, 0, (byte)68);
                if (model != null) {
                    ObjectDefinition2.modelCache.put(model, object.headModelId * 323586839);
                }
                return model;
            }
        }
    }

    /**
     * Packs the codes of encodeCount input bytes into output from byte encodeOffset, MSB first
     * with no gaps between codes. It returns the number of output bytes written, counting a final
     * partial byte. One code touches at most five bytes: up to 7 bits of offset plus up to 32 code
     * bits.
     */
    int encode(byte[] input, int inputOffset, int encodeCount, byte[] output, int encodeOffset) {
        // Position is tracked in bits from the start of output.
        int outputBit = encodeOffset << 3;
        int inputEnd = encodeCount + inputOffset;
        int outputByte = 0;
        while (inputOffset < inputEnd) {
            int symbol = input[inputOffset] & 255;
            int code = this.symbolCodes[symbol];
            byte codeLength = this.codeLengths[symbol];
            if (codeLength == 0) {
                throw new RuntimeException("" + symbol);
            }
            int outputIndex = outputBit >> 3;
            int remainder = outputBit & 7;
            // Index of the last byte this code touches; for example, remainder 3 and length 10
            // give (3 + 10 - 1) >> 3 = 1 extra byte, so two bytes in all.
            int endIndex = outputIndex + (remainder + codeLength - 1 >> 3);
            // Shifting the left-aligned code right by remainder + 24 brings its first bits into
            // the low byte, starting remainder bits in.
            int shift = remainder + 24;
            // outputByte still holds the byte written last, which is this same index whenever the
            // position is not byte-aligned. The new code's bits are OR-ed in after the earlier
            // ones.
            outputByte = outputByte & -remainder >> 1743383273 | code >>> shift;
            output[outputIndex] = (byte) outputByte;
            // Each further byte takes the next 8 code bits by lowering the shift by 8 and
            // overwrites that byte outright, since no earlier code reaches it.
            if (outputIndex < endIndex) {
                outputIndex++;
                shift -= 8;
                outputByte = code >>> shift;
                output[outputIndex] = (byte) outputByte;
                if (outputIndex < endIndex) {
                    outputIndex++;
                    shift -= 8;
                    outputByte = code >>> shift;
                    output[outputIndex] = (byte) outputByte;
                    if (outputIndex < endIndex) {
                        outputIndex++;
                        shift -= 8;
                        outputByte = code >>> shift;
                        output[outputIndex] = (byte) outputByte;
                        if (outputIndex < endIndex) {
                            outputIndex++;
                            shift -= 8;
                            // At the fifth byte the shift is remainder - 8, which is negative, so
                            // the code is shifted left by 8 - remainder to bring its last bits
                            // into place.
                            outputByte = code << -shift;
                            output[outputIndex] = (byte) outputByte;
                        }
                    }
                }
            }
            outputBit += codeLength;
            inputOffset++;
        }
        // Rounds up so a partly filled last byte counts; for example, 13 bits from encodeOffset 0
        // give (13 + 7) >> 3 = 2.
        outputBit += 7;
        return (outputBit >> 3) - encodeOffset;
    }

    /**
     * Same trie walk and return value as decodeBlock, using this instance's decodeTree. A guard at
     * or below the threshold in the checks makes it throw IllegalStateException at the first check
     * it passes. Runtime exceptions, including index errors from short input, are wrapped through
     * ExceptionTracer.wrap with a location tag.
     */
    int decode(byte[] input, int inputOffset, byte[] output, int decodeOffset, int decodeCount, int guard) {
        // Zero requested symbols returns 0 before input is touched.
        if (decodeCount == 0) {
            return 0;
        }
        int end = decodeCount + decodeOffset;
        int position = inputOffset;
        int trieNode = 0;
        try {
        label0:
            do {
                while (true) {
                    // Bits are consumed MSB first; the sign test on the signed byte handles bit 7.
                    byte inputByte = input[position];
                    if (inputByte < 0) {
                        if (guard <= -1361635705) {
                            throw new IllegalStateException();
                        }
                        trieNode = this.decodeTree[trieNode];
                    } else {
                        trieNode++;
                    }
                    int leafOrNext = this.decodeTree[trieNode];
                    if (leafOrNext < 0) {
                        if (guard <= -1361635705) {
                            throw new IllegalStateException();
                        }
                        output[decodeOffset++] = (byte) ~leafOrNext;
                        if (decodeOffset >= end) {
                            if (guard <= -1361635705) {
                                throw new IllegalStateException();
                            }
                            break label0;
                        }

                        trieNode = 0;
                    }

                    // The remaining bits are tested with masks 0x40 down to 1, each following the
                    // stored pointer on 1 and stepping to the next index on 0.
                    if ((inputByte & 0x40) != 0) {
                        trieNode = this.decodeTree[trieNode];
                    } else {
                        trieNode++;
                    }

                    leafOrNext = this.decodeTree[trieNode];
                    if (leafOrNext < 0) {
                        if (guard <= -1361635705) {
                            throw new IllegalStateException();
                        }
                        output[decodeOffset++] = (byte) ~leafOrNext;
                        if (decodeOffset >= end) {
                            break label0;
                        }

                        trieNode = 0;
                    }

                    if ((inputByte & 0x20) != 0) {
                        if (guard <= -1361635705) {
                            throw new IllegalStateException();
                        }
                        trieNode = this.decodeTree[trieNode];
                    } else {
                        trieNode++;
                    }

                    leafOrNext = this.decodeTree[trieNode];
                    if (leafOrNext < 0) {
                        if (guard <= -1361635705) {
                            throw new IllegalStateException();
                        }
                        output[decodeOffset++] = (byte) ~leafOrNext;
                        if (decodeOffset >= end) {
                            if (guard <= -1361635705) {
                                throw new IllegalStateException();
                            }
                            break label0;
                        }

                        trieNode = 0;
                    }

                    if ((inputByte & 0x10) != 0) {
                        if (guard <= -1361635705) {
                            throw new IllegalStateException();
                        }
                        trieNode = this.decodeTree[trieNode];
                    } else {
                        trieNode++;
                    }

                    leafOrNext = this.decodeTree[trieNode];
                    if (leafOrNext < 0) {
                        if (guard <= -1361635705) {
                            throw new IllegalStateException();
                        }
                        output[decodeOffset++] = (byte) ~leafOrNext;
                        if (decodeOffset >= end) {
                            break label0;
                        }

                        trieNode = 0;
                    }

                    if ((inputByte & 8) != 0) {
                        trieNode = this.decodeTree[trieNode];
                    } else {
                        trieNode++;
                    }

                    leafOrNext = this.decodeTree[trieNode];
                    if (leafOrNext < 0) {
                        output[decodeOffset++] = (byte) ~leafOrNext;
                        if (decodeOffset >= end) {
                            if (guard <= -1361635705) {
                                throw new IllegalStateException();
                            }
                            break label0;
                        }

                        trieNode = 0;
                    }

                    if ((inputByte & 4) != 0) {
                        if (guard <= -1361635705) {
                            throw new IllegalStateException();
                        }
                        trieNode = this.decodeTree[trieNode];
                    } else {
                        trieNode++;
                    }

                    leafOrNext = this.decodeTree[trieNode];
                    if (leafOrNext < 0) {
                        if (guard <= -1361635705) {
                            throw new IllegalStateException();
                        }
                        output[decodeOffset++] = (byte) ~leafOrNext;
                        if (decodeOffset >= end) {
                            if (guard <= -1361635705) {
                                throw new IllegalStateException();
                            }
                            break label0;
                        }

                        trieNode = 0;
                    }

                    if ((inputByte & 2) != 0) {
                        if (guard <= -1361635705) {
                            throw new IllegalStateException();
                        }
                        trieNode = this.decodeTree[trieNode];
                    } else {
                        trieNode++;
                    }

                    leafOrNext = this.decodeTree[trieNode];
                    if (leafOrNext < 0) {
                        if (guard <= -1361635705) {
                            throw new IllegalStateException();
                        }
                        output[decodeOffset++] = (byte) ~leafOrNext;
                        if (decodeOffset >= end) {
                            if (guard <= -1361635705) {
                                throw new IllegalStateException();
                            }
                            break label0;
                        }

                        trieNode = 0;
                    }

                    if ((inputByte & 1) != 0) {
                        if (guard <= -1361635705) {
                            throw new IllegalStateException();
                        }
                        trieNode = this.decodeTree[trieNode];
                    } else {
                        trieNode++;
                    }

                    leafOrNext = this.decodeTree[trieNode];
                    if (leafOrNext < 0) {
                        if (guard <= -1361635705) {
                            throw new IllegalStateException();
                        }
                        output[decodeOffset++] = (byte) ~leafOrNext;
                        if (decodeOffset >= end) {
                            if (guard <= -1361635705) {
                                throw new IllegalStateException();
                            }
                            break label0;
                        }

                        trieNode = 0;
                    }

                    // The byte is exhausted while symbols are still owed, so the walk continues
                    // into the next byte from the same node.
                    position++;
                }
            } while (false);

            // Includes the byte where decoding stopped, so the caller learns how many input bytes
            // were consumed, partial last byte included.
            position++;
            return position - inputOffset;
        } catch (RuntimeException ex) {
            throw ExceptionTracer.wrap(ex, "na.aj(" + ')');
        }
    }

    /**
     * Same packing and return value as encode; it differs from encode only in the shift constant
     * used when merging the first byte.
     */
    int encodeMasked(byte[] input, int inputOffset, int encodeCount, byte[] output, int encodeOffset) {
        int outputBit = encodeOffset << 3;
        int inputEnd = encodeCount + inputOffset;
        int outputByte = 0;
        while (inputOffset < inputEnd) {
            int symbol = input[inputOffset] & 255;
            int code = this.symbolCodes[symbol];
            byte codeLength = this.codeLengths[symbol];
            if (codeLength == 0) {
                throw new RuntimeException("" + symbol);
            }
            int outputIndex = outputBit >> 3;
            int remainder = outputBit & 7;
            int endIndex = outputIndex + (remainder + codeLength - 1 >> 3);
            int shift = remainder + 24;
            // Merges the new code's first bits into the byte already started by earlier codes, as
            // in encode.
            outputByte = outputByte & -remainder >> -1208184339 | code >>> shift;
            output[outputIndex] = (byte) outputByte;
            if (outputIndex < endIndex) {
                outputIndex++;
                shift -= 8;
                outputByte = code >>> shift;
                output[outputIndex] = (byte) outputByte;
                if (outputIndex < endIndex) {
                    outputIndex++;
                    shift -= 8;
                    outputByte = code >>> shift;
                    output[outputIndex] = (byte) outputByte;
                    if (outputIndex < endIndex) {
                        outputIndex++;
                        shift -= 8;
                        outputByte = code >>> shift;
                        output[outputIndex] = (byte) outputByte;
                        if (outputIndex < endIndex) {
                            outputIndex++;
                            shift -= 8;
                            outputByte = code << -shift;
                            output[outputIndex] = (byte) outputByte;
                        }
                    }
                }
            }
            // Advances by the exact code length, so the next code starts on the very next bit.
            outputBit += codeLength;
            inputOffset++;
        }
        outputBit += 7;
        return (outputBit >> 3) - encodeOffset;
    }

    /**
     * Same packing and return value as encode, with the carried-byte mask written as a plain
     * arithmetic shift.
     */
    int encodeBytes(byte[] input, int inputOffset, int encodeCount, byte[] output, int encodeOffset) {
        int outputBit = encodeOffset << 3;
        int inputEnd = encodeCount + inputOffset;
        int outputByte = 0;
        while (inputOffset < inputEnd) {
            int symbol = input[inputOffset] & 255;
            int code = this.symbolCodes[symbol];
            byte codeLength = this.codeLengths[symbol];
            if (codeLength == 0) {
                throw new RuntimeException("" + symbol);
            }
            int outputIndex = outputBit >> 3;
            int remainder = outputBit & 7;
            int endIndex = outputIndex + (remainder + codeLength - 1 >> 3);
            int shift = remainder + 24;
            // (-remainder) >> 31 is -1 when remainder > 0 and 0 when the position is byte-aligned.
            // The previous byte's bits are therefore kept only when this code continues a partly
            // written byte: remainder 3 keeps them, and remainder 0 starts from 0.
            outputByte = outputByte & -remainder >> 31 | code >>> shift;
            output[outputIndex] = (byte) outputByte;
            if (outputIndex < endIndex) {
                outputIndex++;
                shift -= 8;
                outputByte = code >>> shift;
                output[outputIndex] = (byte) outputByte;
                if (outputIndex < endIndex) {
                    outputIndex++;
                    shift -= 8;
                    outputByte = code >>> shift;
                    output[outputIndex] = (byte) outputByte;
                    if (outputIndex < endIndex) {
                        outputIndex++;
                        shift -= 8;
                        outputByte = code >>> shift;
                        output[outputIndex] = (byte) outputByte;
                        if (outputIndex < endIndex) {
                            outputIndex++;
                            shift -= 8;
                            outputByte = code << -shift;
                            output[outputIndex] = (byte) outputByte;
                        }
                    }
                }
            }
            outputBit += codeLength;
            inputOffset++;
        }
        // Rounds the bit count up to whole bytes before subtracting the starting byte.
        outputBit += 7;
        return (outputBit >> 3) - encodeOffset;
    }

    /**
     * Same packing and return value as encodeBytes, inside a loop that repeats only while guard is
     * above 551694217. A guard at or below that value throws IllegalStateException on the first
     * symbol. Runtime exceptions, including the one for a zero-length symbol, are wrapped through
     * ExceptionTracer.wrap with a location tag.
     */
    int encodeChecked(byte[] input, int inputOffset, int encodeCount, byte[] output, int encodeOffset, int guard) {
        int outputBit = encodeOffset << 3;
        int inputEnd = encodeCount + inputOffset;
        int outputByte = 0;
        do {
            try {
                // The end test runs before the guard test, so empty input returns 0 for any guard.
                if (inputOffset >= inputEnd) {
                    break;
                }
                if (guard <= 551694217) {
                    throw new IllegalStateException();
                }
                int symbol = input[inputOffset] & 255;
                int code = this.symbolCodes[symbol];
                byte codeLength = this.codeLengths[symbol];
                if (codeLength == 0) {
                    if (guard <= 551694217) {
                        throw new IllegalStateException();
                    }
                    throw new RuntimeException("" + symbol);
                }

                int outputIndex = outputBit >> 3;
                int remainder = outputBit & 7;
                int endIndex = outputIndex + (remainder + codeLength - 1 >> 3);
                int shift = remainder + 24;
                // Keeps the bits of the partly written byte only when remainder is non-zero, as in
                // encodeBytes.
                outputByte = outputByte & -remainder >> 31 | code >>> shift;
                output[outputIndex] = (byte) outputByte;
                // Each nested level writes one more byte until endIndex is reached, up to five
                // bytes per code.
                if (outputIndex >= endIndex) {
                    if (guard <= 551694217) {
                        throw new IllegalStateException();
                    }
                } else {
                    outputIndex++;
                    shift -= 8;
                    outputByte = code >>> shift;
                    output[outputIndex] = (byte) outputByte;
                    if (outputIndex >= endIndex) {
                        if (guard <= 551694217) {
                            throw new IllegalStateException();
                        }
                    } else {
                        outputIndex++;
                        shift -= 8;
                        outputByte = code >>> shift;
                        output[outputIndex] = (byte) outputByte;
                        if (outputIndex < endIndex) {
                            outputIndex++;
                            shift -= 8;
                            outputByte = code >>> shift;
                            output[outputIndex] = (byte) outputByte;
                            if (outputIndex >= endIndex) {
                                if (guard <= 551694217) {
                                    throw new IllegalStateException();
                                }
                            } else {
                                outputIndex++;
                                shift -= 8;
                                outputByte = code << -shift;
                                output[outputIndex] = (byte) outputByte;
                            }
                        }
                    }
                }

                // Moves to the next bit and the next input symbol.
                outputBit += codeLength;
                inputOffset++;
            } catch (RuntimeException ex) {
                throw ExceptionTracer.wrap(ex, "na.ap(" + ')');
            }
        } while (guard > 551694217);

        // A final partial byte is counted, so the result is the number of output bytes touched
        // from encodeOffset.
        outputBit += 7;
        return (outputBit >> 3) - encodeOffset;
    }
}
