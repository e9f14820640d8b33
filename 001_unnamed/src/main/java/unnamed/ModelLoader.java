/*
 * Decodes a packed byte description of 128 entries into parallel per-entry arrays: offsets, group
 * ids, flags, alphas, levels and shared ValueTable parts. It then resolves each entry's group into
 * a LockedSlot from a RegionLoader2. The constructor reads the whole stream in one fixed order:
 * run-length lists, table shapes, per-entry values, then envelope points that rescale levels and
 * alphas, and finally per-table scalars. The loading methods can be called repeatedly, because
 * each call clears the group id of every entry whose slot was found. clearGroupIds drops the group
 * ids, so it belongs after loading.
 */
package unnamed;

import java.util.ArrayList;
import java.util.BitSet;

/**
 * Every per-entry array is indexed by entry 0 to 127; flag, alpha and part runs skip entries whose
 * group id is 0.
 */
public class ModelLoader extends LinkableNode {

    public static final int MAX_OPCODE = 13;

    /**
     * Each non-empty slot fetched by the loading methods, in fetch order.
     */
    ArrayList models = new ArrayList<>(SIZE_HINT);
    /**
     * Slot per entry, set only once its group's slot is non-empty; otherwise null.
     */
    LockedSlot[] modelSlots = new LockedSlot[128];
    /**
     * 16-bit value per entry, built from two delta-coded byte sums plus bit 15 taken from the
     * group id.
     */
    short[] shortOffsets = new short[128];
    /**
     * Level per entry, read once per group run and then rescaled in 64ths when a level envelope is
     * present.
     */
    byte[] levels = new byte[128];
    /**
     * Read back unsigned; clamped to 0..128 only when an alpha envelope is present.
     */
    byte[] alphas = new byte[128];
    /**
     * Table shared by every entry of a part run; several runs may point at the same table.
     */
    ValueTable[] parts = new ValueTable[128];
    /**
     * Stored value minus one, so a zero value byte gives -1.
     */
    byte[] flags = new byte[128];

    int count;
    /**
     * 0 means no group, and the loading methods reset an entry to 0 once its slot is found.
     */
    int[] groupIds = new int[128];

    static final int SIZE_HINT = 8;

    static boolean initialised;

    /**
     * Every section depends on counts read earlier, so the reads below must stay in exactly this
     * order. A length list with no zero terminator makes its scan run past the array and throw.
     */
    ModelLoader(byte[] loaderBytes) {
        PacketBuffer2 reader = new PacketBuffer2(loaderBytes);

        // Run lengths for the flags, terminated by a zero byte
        int groupIdsCount;
        for (groupIdsCount = 0; reader.data[reader.position * -1275301079 + groupIdsCount] != 0; ++groupIdsCount) ;

        // Each listed length is one run, and one more open-ended run follows, so the stream holds
        // groupIdsCount + 1 flag values.
        byte[] profileGroupIds = new byte[groupIdsCount];
        for (int i = 0; i < groupIdsCount; ++i) {
            profileGroupIds[i] = reader.readByte(587875902);
        }

        reader.position += 1396955417;
        // The flag values of the runs are read later straight from the data at this offset
        int profileGroupPointer = reader.position * -1275301079;
        // Skips the flag values, one per run including the open-ended one; the flag loop reads
        // them from profileGroupPointer.
        reader.position += (groupIdsCount + 1) * 1396955417;

        // Run lengths for the alphas, terminated by a zero byte
        int profileIdsCount;
        for (profileIdsCount = 0; reader.data[reader.position * -1275301079 + profileIdsCount] != 0; ++profileIdsCount) ;

        byte[] profileIds = new byte[profileIdsCount];
        for (int i = 0; i < profileIdsCount; ++i) {
            profileIds[i] = reader.readByte(587875902);
        }

        reader.position += 1396955417;
        // Same layout as the flag section: one alpha value per run plus one for the open-ended
        // last run.
        int profileIdPointer = reader.position * -1275301079;
        reader.position += (profileIdsCount + 1) * 1396955417;

        // Run lengths for the table parts, terminated by a zero byte
        int groupCount;
        for (groupCount = 0; reader.data[reader.position * -1275301079 + groupCount] != 0; ++groupCount) ;

        byte[] groupGroupIds = new byte[groupCount];
        for (int i = 0; i < groupCount; ++i) {
            groupGroupIds[i] = reader.readByte(587875902);
        }

        reader.position += 1396955417;

        // There are groupCount + 1 part runs, and levelsIndices maps each run to a table. Run 0
        // uses table 0 and, when there is more than one run, run 1 uses table 1.
        int levelsIndicesCount = groupCount + 1;
        byte[] levelsIndices = new byte[levelsIndicesCount];
        if (levelsIndicesCount > 1) {
            levelsIndices[1] = 1;
            int levelsIndicesPointer = 1;
            int idx = 2;

            for (int i = 2; i < levelsIndicesCount; ++i) {
                // Byte 0 creates the next new table; any other byte skips over the current table.
                // With current table 3, byte 3 selects table 2 and byte 4 selects table 4, so a
                // run can never reuse the table of the run before it.
                int tableIndex = PacketBuffer2.readUnsignedByte(reader, (byte) -45);
                if (tableIndex == 0) {
                    // A zero opens a new table
                    levelsIndicesPointer = idx;
                    ++idx;
                } else {
                    if (tableIndex <= levelsIndicesPointer) {
                        --tableIndex;
                    }

                    levelsIndicesPointer = tableIndex;
                }

                levelsIndices[i] = (byte) levelsIndicesPointer;
            }

            // From here on this is the number of distinct tables, not runs; with groupCount 0 it
            // stays 1.
            levelsIndicesCount = idx;
        }

        // Only array sizes are set here; later passes fill the contents in the order the stream
        // stores them.
        ValueTable[] tables = new ValueTable[levelsIndicesCount];
        for (int i = 0; i < levelsIndicesCount; ++i) {
            ValueTable matrixTable = new ValueTable();
            tables[i] = matrixTable;
            int matrixAxisCount = PacketBuffer2.readUnsignedByte(reader, (byte) -1);
            if (matrixAxisCount > 0) {
                // Pairs of (position, value), one pair per point.
                matrixTable.tailBytes = new byte[matrixAxisCount * 2];
            }

            int dataAxisCount = PacketBuffer2.readUnsignedByte(reader, (byte) 27);
            if (dataAxisCount > 0) {
                // The extra pair is a fixed start point with position 0 and value 64.
                matrixTable.dataBytes = new byte[dataAxisCount * 2 + 2];
                matrixTable.dataBytes[1] = 64;
            }
        }
        // A count of 0 leaves the envelope array null, which skips that envelope's rescaling
        // below.
        int levelPointCount = PacketBuffer2.readUnsignedByte(reader, (byte) 76);
        byte[] levelsArr;
        if (levelPointCount > 0) {
            levelsArr = new byte[levelPointCount * 2];
        } else {
            levelsArr = null;
        }
        int alphaPointCount = PacketBuffer2.readUnsignedByte(reader, (byte) 23);
        byte[] alphasArr;
        if (alphaPointCount > 0) {
            alphasArr = new byte[alphaPointCount * 2];
        } else {
            alphasArr = null;
        }

        // Run lengths for the group ids and levels, terminated by a zero byte
        int runLengthCount;
        // The group-id loop and the level loop each consume these runs from the start, so their
        // run boundaries line up.
        for (runLengthCount = 0; reader.data[reader.position * -1275301079 + runLengthCount] != 0; ++runLengthCount) ;

        byte[] runLengths = new byte[runLengthCount];
        for (int i = 0; i < runLengthCount; ++i) {
            runLengths[i] = reader.readByte(587875902);
        }

        reader.position += 1396955417;

        // Offsets are delta coded in two passes: low deltas accumulate first, then a second sum is
        // added shifted left by 8. With low deltas 5, 1 and high deltas 0, 2, the first two
        // offsets are 5 and 518.
        int lowSum = 0;
        for (int i = 0; i < 128; ++i) {
            lowSum += PacketBuffer2.readUnsignedByte(reader, (byte) 50);
            shortOffsets[i] = (short) lowSum;
        }

        int highSum = 0;
        for (int i = 0; i < 128; ++i) {
            highSum += PacketBuffer2.readUnsignedByte(reader, (byte) 2);
            shortOffsets[i] += highSum << 8;
        }

        int index = 0;
        int runPosition = 0;
        int runLeft = 0;
        int groupId = 0;
        // Each run starts by reading a new group id. Once the listed lengths run out, the last run
        // gets -1, which never decrements to 0, so it covers all remaining entries.
        while (index < 128) {
            int nextRunPosition;
            if (runLeft == 0) {
                if (runPosition < runLengthCount) {
                    nextRunPosition = runPosition + 1;
                    runLeft = runLengths[runPosition];
                } else {
                    nextRunPosition = runPosition;
                    runLeft = -1;
                }

                groupId = reader.readVarIntB((byte) -17);
            } else {
                nextRunPosition = runPosition;
            }

            // Bit 1 of groupId - 1 moves to bit 15: groupId 3 adds 32768 and groupId 2 adds
            // nothing. The compound assignment truncates back to short.
            shortOffsets[index] += (groupId - 1 & 2) << 14;
            groupIds[index] = groupId;
            --runLeft;
            ++index;
            runPosition = nextRunPosition;
        }

        int flagRunIndex = 0;
        int flag = 0;
        int flagRunLeft = 0;
        // Entries with group id 0 keep flag 0 and use up no run length.
        for (int i = 0; i < 128; ++i) {
            if (groupIds[i] != 0) {
                if (flagRunLeft == 0) {
                    byte runLength;
                    if (flagRunIndex < groupIdsCount) {
                        runLength = profileGroupIds[flagRunIndex];
                        ++flagRunIndex;
                    } else {
                        runLength = -1;
                    }

                    // Each run takes the next value byte: byte 5 gives flag 4.
                    flag = reader.data[profileGroupPointer] - 1;
                    ++profileGroupPointer;
                    flagRunLeft = runLength;
                }

                this.flags[i] = (byte) flag;
                --flagRunLeft;
            }
        }

        int alphaRunLeft = 0;
        int alphaRunIndex = 0;
        int alpha = 0;
        for (int i = 0; i < 128; ++i) {
            if (groupIds[i] != 0) {
                if (alphaRunLeft == 0) {
                    if (alphaRunIndex < profileIdsCount) {
                        byte runLength = profileIds[alphaRunIndex];
                        ++alphaRunIndex;
                        alphaRunLeft = runLength;
                    } else {
                        alphaRunLeft = -1;
                    }

                    // Shift binds looser than addition, so this is (b + 16) << 2. Byte 0 gives 64;
                    // byte 16 gives 128, stored as -128 and read back unsigned as 128.
                    alpha = reader.data[profileIdPointer] + 16 << 2;
                    ++profileIdPointer;
                }

                this.alphas[i] = (byte) alpha;
                --alphaRunLeft;
            }
        }

        int partRunLeft = 0;
        int partRunIndex = 0;
        ValueTable part = null;
        for (int i = 0; i < 128; ++i) {
            if (groupIds[i] != 0) {
                if (partRunLeft == 0) {
                    // The lookup happens before the index advances, so the open-ended run uses
                    // levelsIndices[groupCount], the extra entry sized for it.
                    part = tables[levelsIndices[partRunIndex]];
                    if (partRunIndex < groupCount) {
                        byte runLength = groupGroupIds[partRunIndex];
                        ++partRunIndex;
                        partRunLeft = runLength;
                    } else {
                        partRunLeft = -1;
                    }
                }

                this.parts[i] = part;
                --partRunLeft;
            }
        }

        int levelRunLeft = 0;
        int levelRunIndex = 0;
        int level = 0;
        // Levels cover all 128 entries. A byte b, giving level b + 1, is read only at the start of
        // a run whose group id is positive; otherwise the previous level carries over.
        for (int i = 0; i < 128; ++i) {
            if (levelRunLeft == 0) {
                if (levelRunIndex < runLengthCount) {
                    byte runLength = runLengths[levelRunIndex];
                    ++levelRunIndex;
                    levelRunLeft = runLength;
                } else {
                    levelRunLeft = -1;
                }

                if (groupIds[i] > 0) {
                    level = PacketBuffer2.readUnsignedByte(reader, (byte) -13) + 1;
                }
            }

            this.levels[i] = (byte) level;
            --levelRunLeft;
        }

        // Sits between the level bytes and the point values in the stream; moving it would
        // misalign every later read.
        this.count = (PacketBuffer2.readUnsignedByte(reader, (byte) 57) + 1) * -1125999017;
        // All point values come before any positions: table values first, then level and alpha
        // envelope values.
        for (int t = 0; t < levelsIndicesCount; ++t) {
            ValueTable matrixTable = tables[t];
            if (matrixTable.tailBytes != null) {
                for (int k = 1; k < matrixTable.tailBytes.length; k += 2) {
                    matrixTable.tailBytes[k] = reader.readByte(587875902);
                }
            }

            if (matrixTable.dataBytes != null) {
                // Index 1 keeps the fixed 64, and the last pair's value byte is never read, so it
                // stays 0.
                for (int k = 3; k < matrixTable.dataBytes.length - 2; k += 2) {
                    matrixTable.dataBytes[k] = reader.readByte(587875902);
                }
            }
        }
        if (levelsArr != null) {
            for (int k = 1; k < levelsArr.length; k += 2) {
                levelsArr[k] = reader.readByte(587875902);
            }
        }
        if (alphasArr != null) {
            for (int k = 1; k < alphasArr.length; k += 2) {
                alphasArr[k] = reader.readByte(587875902);
            }
        }
        for (int t = 0; t < levelsIndicesCount; ++t) {
            ValueTable matrixTable = tables[t];
            if (matrixTable.dataBytes != null) {
                int position = 0;

                // Each position adds an implied step of one to its delta: deltas 0 and 4 give
                // positions 1 and 6, so positions strictly increase after index 0.
                for (int k = 2; k < matrixTable.dataBytes.length; k += 2) {
                    ++position;
                    position += PacketBuffer2.readUnsignedByte(reader, (byte) 45);
                    matrixTable.dataBytes[k] = (byte) position;
                }
            }
        }
        for (int t = 0; t < levelsIndicesCount; ++t) {
            ValueTable matrixTable = tables[t];
            if (matrixTable.tailBytes != null) {
                int position = 0;

                for (int k = 2; k < matrixTable.tailBytes.length; k += 2) {
                    ++position;
                    position += PacketBuffer2.readUnsignedByte(reader, (byte) 94);
                    matrixTable.tailBytes[k] = (byte) position;
                }
            }
        }
        if (levelsArr != null) {
            // The first envelope position is stored absolutely; later positions use the same
            // plus-one delta coding.
            int pointPosition = PacketBuffer2.readUnsignedByte(reader, (byte) -12);
            levelsArr[0] = (byte) pointPosition;

            for (int k = 2; k < levelsArr.length; k += 2) {
                ++pointPosition;
                pointPosition += PacketBuffer2.readUnsignedByte(reader, (byte) -57);
                levelsArr[k] = (byte) pointPosition;
            }

            // Before the first point the first factor applies, between points the factor is
            // interpolated, and after the last point the last factor holds. Factors are in 64ths
            // with rounding, so level 100 with factor 32 gives (3200 + 32) >> 6 = 50.
            int current = levelsArr[0];
            byte scale = levelsArr[1];

            for (int k = 0; k < current; ++k) {
                this.levels[k] = (byte) (this.levels[k] * scale + 32 >> 6);
            }

            int point = 2;
            while (point < levelsArr.length) {
                byte end = levelsArr[point];
                byte nextScale = levelsArr[point + 1];
                int span = end - current;
                // Starting at scale * span plus half a span and adding the slope each step makes
                // the division a rounded interpolation. From 64 to 0 over 4 entries the
                // accumulator runs 258, 194, 130, 66, giving 64, 48, 32, 16. A point that is not
                // past the current one changes no entries.
                int accumulator = scale * span + span / 2;

                // Interpolate the scale linearly between the two points
                for (; current < end; ++current) {
                    // Adding the sign bit before dividing and subtracting it afterwards rounds
                    // negative accumulators down: -1 / 4 gives -1, not 0.
                    int sign = accumulator >>> 31;
                    int interpolated = (sign + accumulator) / span - sign;
                    this.levels[current] = (byte) (interpolated * this.levels[current] + 32 >> 6);
                    accumulator += nextScale - scale;
                }

                point += 2;
                current = end;
                scale = nextScale;
            }

            for (; current < 128; ++current) {
                this.levels[current] = (byte) (this.levels[current] * scale + 32 >> 6);
            }
        }
        if (alphasArr != null) {
            int pointPosition = PacketBuffer2.readUnsignedByte(reader, (byte) -76);
            alphasArr[0] = (byte) pointPosition;

            for (int k = 2; k < alphasArr.length; k += 2) {
                ++pointPosition;
                pointPosition += PacketBuffer2.readUnsignedByte(reader, (byte) -74);
                alphasArr[k] = (byte) pointPosition;
            }

            int current = alphasArr[0];
            // Works like the level envelope, but it adds the doubled point value and clamps to
            // 0..128. A point value of 10 on alpha 64 gives 84.
            int offset = alphasArr[1] << 1;

            for (int k = 0; k < current; ++k) {
                int value = (this.alphas[k] & 0xff) + offset;
                if (value < 0) {
                    value = 0;
                }

                if (value > 128) {
                    value = 128;
                }

                this.alphas[k] = (byte) value;
            }

            int point = 2;
            while (point < alphasArr.length) {
                byte end = alphasArr[point];
                int nextOffset = alphasArr[point + 1] << 1;
                int span = end - current;
                int accumulator = span * offset + span / 2;

                // Interpolate the offset linearly between the two points
                for (; current < end; ++current) {
                    int sign = accumulator >>> 31;
                    int interpolated = (sign + accumulator) / span - sign;
                    int value = (this.alphas[current] & 0xff) + interpolated;
                    if (value < 0) {
                        value = 0;
                    }

                    if (value > 128) {
                        value = 128;
                    }

                    this.alphas[current] = (byte) value;
                    accumulator += nextOffset - offset;
                }

                point += 2;
                current = end;
                offset = nextOffset;
            }

            for (; current < 128; ++current) {
                int value = (this.alphas[current] & 0xff) + offset;
                if (value < 0) {
                    value = 0;
                }

                if (value > 128) {
                    value = 128;
                }

                this.alphas[current] = (byte) value;
            }
        }
        // Per-table scalars are stored one field at a time across all tables, so each loop must
        // finish before the next field is read.
        for (int t = 0; t < levelsIndicesCount; ++t) {
            tables[t].rowCount = PacketBuffer2.readUnsignedByte(reader, (byte) 52) * 1642708325;
        }
        for (int t = 0; t < levelsIndicesCount; ++t) {
            ValueTable matrixTable = tables[t];
            if (matrixTable.tailBytes != null) {
                // Optional fields depend on earlier reads: header size only for tables with tail
                // points, header flags only for tables with data points, and buffer offset only
                // when the row count just read tests positive.
                matrixTable.headerSize = PacketBuffer2.readUnsignedByte(reader, (byte) 70) * -2120073043;
            }

            if (matrixTable.dataBytes != null) {
                matrixTable.headerFlags = PacketBuffer2.readUnsignedByte(reader, (byte) 11) * -2076860893;
            }

            if (matrixTable.rowCount * -1695994771 > 0) {
                matrixTable.bufferOffset = PacketBuffer2.readUnsignedByte(reader, (byte) -29) * 377337171;
            }
        }
        for (int t = 0; t < levelsIndicesCount; ++t) {
            tables[t].stride = PacketBuffer2.readUnsignedByte(reader, (byte) 42) * 1850733873;
        }
        for (int t = 0; t < levelsIndicesCount; ++t) {
            ValueTable matrixTable = tables[t];
            // Column count is present only when stride tests positive, and buffer limit only when
            // column count does.
            if (matrixTable.stride * -853720111 > 0) {
                matrixTable.columnCount = PacketBuffer2.readUnsignedByte(reader, (byte) 2) * -1775233667;
            }
        }
        for (int t = 0; t < levelsIndicesCount; ++t) {
            ValueTable matrixTable = tables[t];
            if (matrixTable.columnCount * 1325714389 > 0) {
                matrixTable.bufferLimit = PacketBuffer2.readUnsignedByte(reader, (byte) -53) * -1621838299;
            }
        }
    }

    /**
     * Passes the root pose and the matrix to Mat4.copyInto, then raises both dirty flags of the
     * frame set.
     */
    public static void resetFrame(FrameSet frameSet, Mat4 matrix) {
        Mat4.copyInto(frameSet.rootPose, matrix, -1662681798);
        frameSet.rootDirty = true;
        frameSet.localDirty = true;
    }

    /**
     * Runs the same loop as loadModels on the given loader's fields.
     */
    public static boolean loadModelsFrom(ModelLoader loader, RegionLoader2 region, BitSet enabledModels) {
        if (loader == null) {
            loader.loadModels(region, enabledModels);
        }

        LockedSlot modelSlot = new LockedSlot();
        int model = enabledModels.nextSetBit(0);
        boolean allLoaded = true;
        int lastModel = 0;

        while (model != -1) {
            int nextModel = enabledModels.nextClearBit(model);

            for (int k = model; k < nextModel; ++k) {
                if (enabledModels.get(k)) {
                    int modelGroup = loader.groupIds[k];
                    if (modelGroup != 0) {
                        if (modelGroup != lastModel) {
                            lastModel = modelGroup;
                            int groupKey = modelGroup - 1;
                            if ((groupKey & 1) == 0) {
                                modelSlot = new LockedSlot(RegionLoader2.loadTerrainStaticAt(region, groupKey >> 2, (short) -26816));
                            } else {
                                modelSlot = region.getLocation(groupKey >> 2, -1351651374);
                            }

                            if (modelSlot.isEmptyChecked((byte) 96)) {
                                lastModel = modelGroup;
                                allLoaded = false;
                            } else {
                                loader.models.add(loader.models.size(), modelSlot);
                            }
                        }

                        if (!modelSlot.isEmptyChecked((byte) 95)) {
                            loader.modelSlots[k] = modelSlot;
                            loader.groupIds[k] = 0;
                        }
                    }
                }
            }


            model = enabledModels.nextSetBit(nextModel);
        }
        return allLoaded;
    }

    /**
     * Visits only the set bits of enabledModels, one contiguous block at a time. Found slots are
     * stored per entry and their group ids cleared, so a later call retries only the rest. Returns
     * true only if no slot fetched in this call was empty.
     */
    boolean loadModels(RegionLoader2 region, BitSet enabledModels) {
        LockedSlot modelSlot = new LockedSlot();
        int model = enabledModels.nextSetBit(0);
        boolean allLoaded = true;
        int lastModel = 0;

        while (model != -1) {
            int nextModel = enabledModels.nextClearBit(model);

            for (int k = model; k < nextModel; ++k) {
                if (enabledModels.get(k)) {
                    int modelGroup = groupIds[k];
                    if (modelGroup != 0) {
                        // Consecutive entries of one group share a single fetch; a group that
                        // reappears after a different group is fetched and appended to models
                        // again.
                        if (modelGroup != lastModel) {
                            lastModel = modelGroup;
                            // Bit 0 of the key picks the source, and the bits from 2 up give the
                            // index. Group 9 gives key 8, a terrain load at 2; group 6 gives key
                            // 5, a location at 1.
                            int groupKey = modelGroup - 1;
                            if ((groupKey & 1) == 0) {
                                modelSlot = new LockedSlot(RegionLoader2.loadTerrainStaticAt(region, groupKey >> 2, (short) -3948));
                            } else {
                                modelSlot = region.getLocation(groupKey >> 2, 306158032);
                            }

                            // An empty slot is not added, and its entries keep their group ids for
                            // a retry.
                            if (modelSlot.isEmptyChecked((byte) 104)) {
                                lastModel = modelGroup;
                                allLoaded = false;
                            } else {
                                models.add(models.size(), modelSlot);
                            }
                        }

                        if (!modelSlot.isEmptyChecked((byte) 4)) {
                            modelSlots[k] = modelSlot;
                            groupIds[k] = 0;
                        }
                    }
                }
            }


            model = enabledModels.nextSetBit(nextModel);
        }
        return allLoaded;
    }

    /**
     * Walks like loadModels, but a check of -988336549 or above throws IllegalStateException at
     * the first step inside the loop; with no set bits it returns true. Runtime exceptions are
     * rethrown through ErrorWrapper.
     */
    boolean loadModelsChecked(RegionLoader2 region, BitSet enabledModels, int check) {
        try {
            LockedSlot modelSlot = new LockedSlot();
            int model = enabledModels.nextSetBit(0);
            boolean allLoaded = true;
            int lastModel = 0;

            while (model != -1) {
                if (check >= -988336549) {
                    throw new IllegalStateException();
                }

                int nextModel = enabledModels.nextClearBit(model);

                for (int k = model; k < nextModel; ++k) {
                    if (check >= -988336549) {
                        throw new IllegalStateException();
                    }

                    if (enabledModels.get(k)) {
                        if (check >= -988336549) {
                            throw new IllegalStateException();
                        }

                        int modelGroup = groupIds[k];
                        if (modelGroup != 0) {
                            if (check >= -988336549) {
                                throw new IllegalStateException();
                            }

                            if (modelGroup != lastModel) {
                                if (check >= -988336549) {
                                    throw new IllegalStateException();
                                }

                                lastModel = modelGroup;
                                int groupKey = modelGroup - 1;
                                if ((groupKey & 1) == 0) {
                                    if (check >= -988336549) {
                                        throw new IllegalStateException();
                                    }

                                    modelSlot = new LockedSlot(RegionLoader2.loadTerrainStaticAt(region, groupKey >> 2, (short) -2050));
                                } else {
                                    modelSlot = region.getLocation(groupKey >> 2, -1412463801);
                                }

                                if (modelSlot.isEmptyChecked((byte) 88)) {
                                    if (check >= -988336549) {
                                        throw new IllegalStateException();
                                    }

                                    lastModel = modelGroup;
                                    allLoaded = false;
                                } else {
                                    models.add(models.size(), modelSlot);
                                }
                            }

                            if (!modelSlot.isEmptyChecked((byte) 20)) {
                                if (check >= -988336549) {
                                    throw new IllegalStateException();
                                }

                                modelSlots[k] = modelSlot;
                                groupIds[k] = 0;
                            }
                        }
                    }
                }


                model = enabledModels.nextSetBit(nextModel);
            }
            return allLoaded;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "nw.ap()");
        }
    }

    /**
     * Any loading call after this fails when it indexes groupIds, so call it only once loading is
     * finished.
     */
    void clearGroupIds(int check) {
        try {
            groupIds = null;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "nw.aj()");
        }
    }

    /**
     * Same as clearGroupIds, without the check argument or exception wrapping.
     */
    void clearGroupIdsNow() {
        groupIds = null;
    }

    /**
     * Types 324 and 325 set activeSpriteId to one of two remembered values chosen by the gender
     * setting, with 325 choosing the opposite value to 324. Types 327 and 328 set a fixed angle
     * and type with a swaying Y angle and differ only in model id. Several branches return or
     * throw when guard is -2056545603 or above.
     */
    final static void applyContentType(ComponentDef component, int guard) {
        try {
            int contentType = component.contentType * 1644965835;
            if (324 == contentType) {
                // Both values are captured from the component only while the saved value tests as
                // -1, so the first such component sets them for later calls.
                if (client.savedCurrentValue * 1454406263 == -1) {
                    if (guard >= -2056545603) {
                        return;
                    }

                    client.savedCurrentValue = component.activeSpriteId * -1014773773;
                    client.savedAlternateValue = component.spriteId2 * 1373815395;
                }

                if (client.settings.gender * 557987011 == 1) {
                    if (guard >= -2056545603) {
                        throw new IllegalStateException();
                    }

                    component.activeSpriteId = client.savedCurrentValue * 230238523;
                } else {
                    component.activeSpriteId = client.savedAlternateValue * -841729443;
                }
            } else if (325 == contentType) {
                if (guard >= -2056545603) {
                    throw new IllegalStateException();
                }

                if (-1 == client.savedCurrentValue * 1454406263) {
                    if (guard >= -2056545603) {
                        throw new IllegalStateException();
                    }

                    client.savedCurrentValue = component.activeSpriteId * -1014773773;
                    client.savedAlternateValue = component.spriteId2 * 1373815395;
                }

                if (1 != client.settings.gender * 557987011) {
                    component.activeSpriteId = client.savedCurrentValue * 230238523;
                } else if (guard < -2056545603) {
                    component.activeSpriteId = client.savedAlternateValue * -841729443;
                }
            } else if (contentType == 327) {
                component.modelAngleX = 1579559358;
                // Y angle is the sine of the cycle divided by 40, times 256, masked into 0..2047,
                // so negative sines wrap to the top of that range.
                component.modelAngleY = ((int) (Math.sin(client.cycle * -195102339 / 40.0) * 256.0) & 0x7ff) * 187579239;
                component.modelType = -1038057287;
                component.modelId = 0;
            } else if (328 == contentType) {
                if (guard >= -2056545603) {
                    throw new IllegalStateException();
                }

                component.modelAngleX = 1579559358;
                component.modelAngleY = ((int) (Math.sin(client.cycle * -195102339 / 40.0) * 256.0) & 0x7ff) * 187579239;
                component.modelType = -1038057287;
                component.modelId = 1554705435;
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "nw.ni()");
        }
    }

    /**
     * Throws a NullPointerException when the entity is null.
     */
    public static void requireEntity(ComponentRef entity, boolean checkRecursively) {
        if (entity == null) {
            entity.setNeedClientAuth(checkRecursively);
        }
    }
}
