/**
 * Loads definitions by integer id from a shared archive, decoding each file once and keeping the
 * result in a 64-entry LRU cache. A decoded file is a stream of opcode bytes ended by 0; only
 * opcode 1 carries data, a count followed by entries that each set an int array of type codes and,
 * when flagged, a flat table of values read according to those codes. The static archive must be
 * set before load is called, and the four clear methods drop every cached definition so the next
 * load reads the archive again. Several decoding methods repeat the same opcode-1 logic, differing
 * only in guard checks and exception wrapping.
 */
public class DataDefinition extends LinkNode2 {

    /**
     * Read by both load methods on every cache miss; it is not assigned anywhere in this class.
     */
    public static Archive2 archive;
    /**
     * Keyed by the id widened to long, it holds up to 64 definitions shared by all load and clear
     * methods.
     */
    static LruCache cache = new LruCache(64);

    /**
     * Parallel to intArrays: entry i, when present, holds rows times type-count values for type
     * array i, laid out row by row.
     */
    public Object[][] objectArrays;
    /**
     * Indexed by the 7-bit entry index from an opcode-1 header; each inner array holds that
     * entry's type codes.
     */
    public int[][] intArrays;

    DataDefinition() {
    }

    /**
     * A miss always caches the new definition, even when the archive returns no data, so a missing
     * id yields an empty definition on later calls without rereading until it is evicted or
     * cleared.
     */
    public static DataDefinition load(int id) {
        DataDefinition definition = (DataDefinition)LruCache.get(DataDefinition.cache, (long)id);
        if (definition != null) {
            return definition;
        } else {
            byte[] data = Archive2.getFile(DataDefinition.archive, 39, id, -138984167);
            definition = new DataDefinition();
            if (data != null) {
                Buffer2 buffer = new Buffer2(data);
                // The tag passed here differs from the one decodeAll rejects, so decoding stops
                // normally at the first 0 opcode.
                definition.decodeAll(buffer, -318259714);
            }

            finishLoad(definition, (byte)1);
            DataDefinition.cache.put(definition, (long)id);
            return definition;
        }
    }

    /**
     * Same as load apart from the tag passed to decodeAll, which also lets decoding end normally.
     */
    public static DataDefinition loadAlt(int id) {
        DataDefinition definition = (DataDefinition)LruCache.get(DataDefinition.cache, (long)id);
        if (definition != null) {
            return definition;
        } else {
            byte[] data = Archive2.getFile(DataDefinition.archive, 39, id, -138984167);
            definition = new DataDefinition();
            if (data != null) {
                Buffer2 buffer = new Buffer2(data);
                definition.decodeAll(buffer, 131809559);
            }

            finishLoad(definition, (byte)1);
            DataDefinition.cache.put(definition, (long)id);
            return definition;
        }
    }

    /**
     * All four clear methods do the same thing; clearing forces the next load of each id back to
     * the archive.
     */
    public static void clearCacheA() {
        DataDefinition.cache.clear();
    }

    public static void clearCacheB() {
        DataDefinition.cache.clear();
    }

    public static void clearCacheC() {
        DataDefinition.cache.clear();
    }

    public static void clearCacheD() {
        DataDefinition.cache.clear();
    }

    public static void finishLoad(DataDefinition definition, byte guard) {
        if(definition==null) {
            definition.onLoadComplete(guard);
            return;
        }
    }

    /**
     * Opcode 1 is the only one handled; any other opcode consumes no further bytes. The callers in
     * this class pass guards of 107, 122, 41 or 73, so the guard checks below never fire for them.
     */
    public static void decodeField(DataDefinition definition, Buffer2 buffer, int opcode, byte guard) {

        if(definition==null) {
            definition.decodeArrays(buffer, opcode, guard);
        }

        if (opcode == 1) {
            try {
                if (guard <= 1) {
                    throw new IllegalStateException();
                }

                // The count, 0 to 255, sizes intArrays only when it is still null; a second opcode
                // 1 keeps the existing array and ignores its count.
                int count = Buffer2.readUnsignedByte(buffer, (byte)37);
                if (definition.intArrays == null) {
                    if (guard <= 1) {
                        throw new IllegalStateException();
                    }

                    definition.intArrays = new int[count][];
                }

                // each entry: header byte (index in low 7 bits, value flag in high bit) until 255
                for(int header = Buffer2.readUnsignedByte(buffer, (byte)13); 255 != header; header = Buffer2.readUnsignedByte(buffer, (byte)25)) {
                    if (guard <= 1) {
                        throw new IllegalStateException();
                    }

                    // Header 131 (0x83), for example, gives index 3 with values; the terminator
                    // 255 would otherwise mean index 127 with values, so that combination cannot
                    // be written. An index at or above the count throws
                    // ArrayIndexOutOfBoundsException, wrapped at the catch.
                    int index = header & 127;
                    boolean hasValues = 0 != (header & 128);
                    // length, 0 to 255, is the number of type codes and also the column count of
                    // the value table.
                    int length = Buffer2.readUnsignedByte(buffer, (byte)2);
                    int[] types = new int[length];

                    for(int i = 0; i < length; ++i) {
                        if (guard <= 1) {
                            throw new IllegalStateException();
                        }

                        types[i] = Buffer2.readSmartUnsigned(buffer, 1002116617);
                    }

                    // A repeated index replaces the earlier type array; without the flag, any
                    // earlier value table at that index stays in place.
                    definition.intArrays[index] = types;
                    if (hasValues) {
                        if (guard <= 1) {
                            break;
                        }

                        // Created on first need with the same length as intArrays so the two
                        // tables share indices.
                        if (definition.objectArrays == null) {
                            definition.objectArrays = new Object[definition.intArrays.length][];
                        }

                        Object[][] valueTable = definition.objectArrays;
                        int rows = Buffer2.readSmartUnsigned(buffer, -581527805);
                        // Cells are stored row by row: with 2 rows of 3 columns, 6 values are read
                        // and row 1, column 2 lands at 3*1+2 = 5.
                        Object[] values = new Object[rows * length];

                        for(int row = 0; row < rows; ++row) {
                            if (guard <= 1) {
                                return;
                            }

                            for(int column = 0; column < length; ++column) {
                                if (guard <= 1) {
                                    throw new IllegalStateException();
                                }

                                // Each column's type code is mapped to a DataType that reads one
                                // value from the buffer, so the byte layout of a row depends on
                                // its type codes.
                                DataType type = LookupUtil.toMode(types[column], (byte)125);
                                values[length * row + column] = type.read(buffer, (byte)26);
                            }
                        }

                        // The flat array is stored only after every row is read, so a read failure
                        // leaves the previous entry at this index.
                        valueTable[index] = values;
                    }
                }
            } catch (RuntimeException e) {
                // Any RuntimeException from reading, including out-of-range indexes, is rewrapped
                // with a fixed tag.
                throw ExceptionWrapper.wrap(e, "vm.ai(" + ')');
            }
        }

    }

    /**
     * Reads opcodes until a 0 byte, handing each to decodeField; it adds no tag check or wrapping
     * of its own.
     */
    void decodeLoop(Buffer2 buffer) {
        while(true) {
            int opcode = Buffer2.readUnsignedByte(buffer, (byte)-44);
            if(opcode == 0) {
                break;
            }

            decodeField(this, buffer, opcode, (byte)122);
        }
    }

    /**
     * Same loop as decodeLoop with a different guard byte.
     */
    void decodeLoopAlt(Buffer2 buffer) {
        while(true) {
            int opcode = Buffer2.readUnsignedByte(buffer, (byte)69);
            if(opcode == 0) {
                break;
            }

            decodeField(this, buffer, opcode, (byte)41);
        }
    }

    /**
     * Instance form of decodeField's opcode-1 logic on this object, with the same guard checks and
     * wrapping.
     */
    void decodeArrays(Buffer2 buffer, int opcode, byte guard) {
        if (opcode == 1) {
            try {
                if (guard <= 1) {
                    throw new IllegalStateException();
                }

                int count = Buffer2.readUnsignedByte(buffer, (byte)37);
                if (this.intArrays == null) {
                    if (guard <= 1) {
                        throw new IllegalStateException();
                    }

                    this.intArrays = new int[count][];
                }

                for(int header = Buffer2.readUnsignedByte(buffer, (byte)13); 255 != header; header = Buffer2.readUnsignedByte(buffer, (byte)25)) {
                    if (guard <= 1) {
                        throw new IllegalStateException();
                    }

                    int index = header & 127;
                    boolean hasValues = 0 != (header & 128);
                    int length = Buffer2.readUnsignedByte(buffer, (byte)2);
                    int[] types = new int[length];

                    for(int i = 0; i < length; ++i) {
                        if (guard <= 1) {
                            throw new IllegalStateException();
                        }

                        types[i] = Buffer2.readSmartUnsigned(buffer, 1002116617);
                    }

                    this.intArrays[index] = types;
                    if (hasValues) {
                        if (guard <= 1) {
                            break;
                        }

                        if (this.objectArrays == null) {
                            this.objectArrays = new Object[this.intArrays.length][];
                        }

                        Object[][] valueTable = this.objectArrays;
                        int rows = Buffer2.readSmartUnsigned(buffer, -581527805);
                        Object[] values = new Object[rows * length];

                        for(int row = 0; row < rows; ++row) {
                            if (guard <= 1) {
                                return;
                            }

                            for(int column = 0; column < length; ++column) {
                                if (guard <= 1) {
                                    throw new IllegalStateException();
                                }

                                DataType type = LookupUtil.toMode(types[column], (byte)125);
                                values[length * row + column] = type.read(buffer, (byte)26);
                            }
                        }

                        valueTable[index] = values;
                    }
                }
            } catch (RuntimeException e) {
                throw ExceptionWrapper.wrap(e, "vm.ai(" + ')');
            }
        }

    }

    /**
     * Same format as decodeArrays but with no guard checks and no wrapping, so a RuntimeException
     * from a bad index or read reaches the caller unchanged.
     */
    void decodeArraysAlt(Buffer2 buffer, int opcode) {
        if (opcode == 1) {
            int count = Buffer2.readUnsignedByte(buffer, (byte)-102);
            if (this.intArrays == null) {
                this.intArrays = new int[count][];
            }

            for(int header = Buffer2.readUnsignedByte(buffer, (byte)-1); 255 != header; header = Buffer2.readUnsignedByte(buffer, (byte)89)) {
                int index = header & 127;
                boolean hasValues = 0 != (header & 128);
                int length = Buffer2.readUnsignedByte(buffer, (byte)-24);
                int[] types = new int[length];

                for(int i = 0; i < length; ++i) {
                    types[i] = Buffer2.readSmartUnsigned(buffer, -398183729);
                }

                this.intArrays[index] = types;
                if (hasValues) {
                    if (this.objectArrays == null) {
                        this.objectArrays = new Object[this.intArrays.length][];
                    }

                    Object[][] valueTable = this.objectArrays;
                    int rows = Buffer2.readSmartUnsigned(buffer, 1801516657);
                    Object[] values = new Object[rows * length];

                    for(int row = 0; row < rows; ++row) {
                        for(int column = 0; column < length; ++column) {
                            DataType type = LookupUtil.toMode(types[column], (byte)111);
                            values[length * row + column] = type.read(buffer, (byte)47);
                        }
                    }

                    valueTable[index] = values;
                }
            }
        }

    }

    void onLoadComplete(byte guard) {
    }

    /**
     * Identical in behaviour to decodeArraysAlt; only the byte arguments passed to the buffer
     * reads differ.
     */
    void decodeArraysB(Buffer2 buffer, int opcode) {
        if (opcode == 1) {
            int count = Buffer2.readUnsignedByte(buffer, (byte)-100);
            if (this.intArrays == null) {
                this.intArrays = new int[count][];
            }

            for(int header = Buffer2.readUnsignedByte(buffer, (byte)15); 255 != header; header = Buffer2.readUnsignedByte(buffer, (byte)31)) {
                int index = header & 127;
                boolean hasValues = 0 != (header & 128);
                int length = Buffer2.readUnsignedByte(buffer, (byte)-2);
                int[] types = new int[length];

                for(int i = 0; i < length; ++i) {
                    types[i] = Buffer2.readSmartUnsigned(buffer, -670300096);
                }

                this.intArrays[index] = types;
                if (hasValues) {
                    if (this.objectArrays == null) {
                        this.objectArrays = new Object[this.intArrays.length][];
                    }

                    Object[][] valueTable = this.objectArrays;
                    int rows = Buffer2.readSmartUnsigned(buffer, -202580471);
                    Object[] values = new Object[rows * length];

                    for(int row = 0; row < rows; ++row) {
                        for(int column = 0; column < length; ++column) {
                            DataType type = LookupUtil.toMode(types[column], (byte)3);
                            values[length * row + column] = type.read(buffer, (byte)14);
                        }
                    }

                    valueTable[index] = values;
                }
            }
        }

    }

    /**
     * Same loop as decodeLoop with a different guard byte.
     */
    void decodeLoopB(Buffer2 buffer) {
        while(true) {
            int opcode = Buffer2.readUnsignedByte(buffer, (byte)23);
            if(opcode == 0) {
                break;
            }

            decodeField(this, buffer, opcode, (byte)73);
        }
    }

    void reset() {
    }

    void release() {
    }

    /**
     * Also identical in behaviour to decodeArraysAlt.
     */
    void decodeArraysC(Buffer2 buffer, int opcode) {
        if (opcode == 1) {
            int count = Buffer2.readUnsignedByte(buffer, (byte)-21);
            if (this.intArrays == null) {
                this.intArrays = new int[count][];
            }

            for(int header = Buffer2.readUnsignedByte(buffer, (byte)-59); 255 != header; header = Buffer2.readUnsignedByte(buffer, (byte)10)) {
                int index = header & 127;
                boolean hasValues = 0 != (header & 128);
                int length = Buffer2.readUnsignedByte(buffer, (byte)-45);
                int[] types = new int[length];

                for(int i = 0; i < length; ++i) {
                    types[i] = Buffer2.readSmartUnsigned(buffer, -1040494538);
                }

                this.intArrays[index] = types;
                if (hasValues) {
                    if (this.objectArrays == null) {
                        this.objectArrays = new Object[this.intArrays.length][];
                    }

                    Object[][] valueTable = this.objectArrays;
                    int rows = Buffer2.readSmartUnsigned(buffer, -1860464850);
                    Object[] values = new Object[rows * length];

                    for(int row = 0; row < rows; ++row) {
                        for(int column = 0; column < length; ++column) {
                            DataType type = LookupUtil.toMode(types[column], (byte)47);
                            values[length * row + column] = type.read(buffer, (byte)25);
                        }
                    }

                    valueTable[index] = values;
                }
            }
        }

    }

    /**
     * Reaching opcode 0 with a tag of -628781923 throws IllegalStateException, which the catch
     * below wraps like any other RuntimeException; any other tag ends decoding there.
     */
    void decodeAll(Buffer2 buffer, int tag) {
        try {
            while(true) {
                int opcode = Buffer2.readUnsignedByte(buffer, (byte) 22);

                if(opcode == 0) {
                    if(tag == -628781923) {
                        throw new IllegalStateException();
                    }
                    break;
                }

                decodeField(this, buffer, opcode, (byte) 107);
            }
        } catch (RuntimeException ex) {
            throw ExceptionWrapper.wrap(ex, "vm.an(" + ')');
        }
    }

    /**
     * Returns the field itself, so callers share and can change the decoded tables.
     */
    public Object[][] getObjectArrays() {
        return this.objectArrays;
    }

    public int[][] getIntArrays() {
        return this.intArrays;
    }
}
