package unnamed;

import java.util.zip.CRC32;

/**
 * A group of files kept in two FileStores: "network" holds this group's index under entry groupId,
 * and "cache" holds each file under its own file index. Anything missing or failing its checks is
 * requested again through the OnDemandFetcher "queue".
 */
public class CacheGroup extends Archive {
    static final int STATE_READY = 1;
    static final int MAX_CACHE_SIZE = 200;
    static final int STATE_PENDING = 2;
    static final int STATE_IDLE = 0;
    static final int MAX_QUEUE_SIZE = 200;
    static final int STATE_DONE = 1;
    /**
     * One CRC32 is shared by every instance. Each use resets it first so that bytes from an
     * earlier checksum never leak into the next one.
     */
    static CRC32 crc = new CRC32();
    private static final boolean assertionsOff;
    int expectedCrc;
    int expectedVersion;
    int groupId;
    boolean eager;
    /**
     * One flag per file. It is true once that file's bytes in "cache" passed both the checksum and
     * the version check. Volatile covers only the array reference, so element writes get no extra
     * visibility from it.
     */
    volatile boolean[] fileValid;
    FileStore cache;
    FileStore network;
    boolean urgent = false;
    /**
     * Held in scaled form. Every read multiplies by 7418749 before comparing, so any new write has
     * to use the matching scaled value.
     */
    volatile int state = 0;
    /**
     * Tracks the last file index queued for a startup read from "cache". The reply for that index
     * ends the startup scan.
     */
    int pendingFile = -25233891;
    boolean preload = false;
    OnDemandFetcher queue;

    public CacheGroup(FileStore cache, FileStore network, OnDemandFetcher fetcher, int groupId, boolean gzipTar, boolean allowNull, boolean eager, boolean urgent, boolean preload) {
        super(gzipTar, allowNull);
        this.cache = cache;
        this.network = network;
        // Stored scaled. Every read in this class multiplies by 111504285 before use, so an
        // assignment anywhere else must use this same scaling.
        this.groupId = groupId * 585855669;
        this.eager = eager;
        this.urgent = urgent;
        this.preload = preload;
        this.queue = fetcher;
        fetcher.registerNodeChecked(this, groupId, (short)23898);
        // Also records this instance in client.cacheGroups, but only when groupId is between 0 and
        // 21.
        registerInstance(cache, network, fetcher, groupId, gzipTar, allowNull, eager);
    }

    /**
     * True only once the startup scan has finished.
     */
    public boolean isComplete() {
        return STATE_READY == state * 7418749;
    }

    public boolean isCompleteChecked(byte param1) {
        try {
            if (STATE_READY == state * 7418749) {
                if (param1 >= 0) {
                    throw new IllegalStateException();
                } else {
                    return true;
                }
            } else {
                return false;
            }
        } catch (RuntimeException var3) {
            // Rethrown through ErrorWrapper with a tag naming the method, so a failure report
            // shows where it came from.
            throw ErrorWrapper.wrap(var3, "pu.ap(" + ')');
        }
    }

    /**
     * Returns 100 only when the group is complete, or when it is urgent and pending. Otherwise it
     * returns at most 99.
     */
    public int getProgress(int param1) {
        try {
            if (STATE_READY == state * 7418749) {
                return 100;
            } else {
                if (param1 <= 418528339) {
                    throw new IllegalStateException();
                } else if (urgent) {
                    if (param1 <= 418528339) {
                        throw new IllegalStateException();
                    } else if (STATE_PENDING == state * 7418749) {
                        if (param1 <= 418528339) {
                            throw new IllegalStateException();
                        } else {
                            return 100;
                        }
                    } else if (files != null) {
                        // Decoded entries exist but the scan has not finished, so the result stays
                        // below 100.
                        return 99;
                    } else {
                        int var4 = OnDemandFetcher.getChunkProgress(queue, OpCode2.OP_255.value * -897419331, groupId * 111504285, (byte)-61);
                        // The fetcher may already report 100 for the index while it is not yet
                        // applied. Capping at 99 keeps 100 meaning "complete".
                        if (var4 >= 100) {
                            if (param1 <= 418528339) {
                                throw new IllegalStateException();
                            } else {
                                return 99;
                            }
                        } else {
                            return var4;
                        }
                    }
                } else if (files != null) {
                    return 99;
                } else {
                    int var3 = OnDemandFetcher.getChunkProgress(queue, OpCode2.OP_255.value * -897419331, groupId * 111504285, (byte)-61);
                    if (var3 >= 100) {
                        if (param1 <= 418528339) {
                            throw new IllegalStateException();
                        } else {
                            return 99;
                        }
                    } else {
                        return var3;
                    }
                }
            }
        } catch (RuntimeException var5) {
            throw ErrorWrapper.wrap(var5, "pu.aj(" + ')');
        }
    }

    public int getProgressRaw() {
        if (STATE_READY == state * 7418749) {
            return 100;
        } else {
            if (!urgent || STATE_PENDING != state * 7418749) {
                if (files != null) {
                    return 99;
                }

                int var1 = OnDemandFetcher.getChunkProgress(queue, OpCode2.OP_255.value * -897419331, groupId * 111504285, (byte)-27);
                if (var1 >= 100) {
                    return 99;
                }

                return var1;
            }

            return 100;
        }
    }

    /**
     * Same rule as getProgress: 100 means ready (or urgent and pending), and fetch progress is
     * capped at 99.
     */
    public int getProgressCapped() {
        if (STATE_READY == state * 7418749) {
            return 100;
        } else {
            if (!urgent || STATE_PENDING != state * 7418749) {
                if (files != null) {
                    return 99;
                }

                int var1 = OnDemandFetcher.getChunkProgress(queue, OpCode2.OP_255.value * -897419331, groupId * 111504285, (byte)-50);
                if (var1 >= 100) {
                    return 99;
                }

                return var1;
            }

            return 100;
        }
    }

    @Override
    void markStale(int var1) {
        OnDemandFetcher.removeCompleted(queue, groupId * 111504285, var1, (byte)86);
    }

    @Override
    void markStaleChecked(int var1, byte var2) {
        try {
            OnDemandFetcher.removeCompleted(queue, groupId * 111504285, var1, (byte)83);
        } catch (RuntimeException var4) {
            throw ErrorWrapper.wrap(var4, "pu.an(" + ')');
        }
    }

    @Override
    void markNeeded(int var1) {
        OnDemandFetcher.removeCompleted(queue, groupId * 111504285, var1, (byte)17);
    }

    @Override
    void markUnneeded(int var1) {
        OnDemandFetcher.removeCompleted(queue, groupId * 111504285, var1, (byte)60);
    }

    /**
     * A file already validated in "cache" is read back locally. Any other file is requested from
     * the fetcher with its expected checksum, so the reply can be verified.
     */
    @Override
    void requestFile(int var1, short var2) {
        try {
            if (cache != null) {
                if (var2 <= 16384) {
                    throw new IllegalStateException();
                }

                if (fileValid != null) {
                    if (var2 <= 16384) {
                        throw new IllegalStateException();
                    }

                    if (fileValid[var1]) {
                        if (var2 <= 16384) {
                            return;
                        }

                        RequestPump.fetchFromCache(var1, cache, this);
                        return;
                    }
                }
            }

            // Runs when there is no cache store, no flags yet, or the flag is false. crcs[var1]
            // must exist, so the index must be loaded before files are requested.
            queue.enqueueOrRemove(this, groupId * 111504285, var1, crcs[var1], (byte)2, true, -291636943);
        } catch (RuntimeException var4) {
            throw ErrorWrapper.wrap(var4, "pu.ai(" + ')');
        }
    }

    /**
     * Same rule as requestFile: a validated local copy is read from "cache", and otherwise the
     * file goes to the fetcher.
     */
    @Override
    void requestFileNow(int var1) {
        if (cache != null && fileValid != null && fileValid[var1]) {
            RequestPump.fetchFromCache(var1, cache, this);
        } else {
            queue.enqueueOrRemove(this, groupId * 111504285, var1, crcs[var1], (byte)2, true, 1078805331);
        }
    }

    @Override
    void requestFileLater(int var1) {
        if (cache != null && fileValid != null && fileValid[var1]) {
            RequestPump.fetchFromCache(var1, cache, this);
        } else {
            queue.enqueueOrRemove(this, groupId * 111504285, var1, crcs[var1], (byte)2, true, -178493226);
        }
    }

    @Override
    void requestFileDeferred(int var1) {
        if (cache != null && fileValid != null && fileValid[var1]) {
            RequestPump.fetchFromCache(var1, cache, this);
        } else {
            queue.enqueueOrRemove(this, groupId * 111504285, var1, crcs[var1], (byte)2, true, -106280015);
        }
    }

    /**
     * Empties every per-file array to length 0, so loops over files find no entries until new
     * index data is applied.
     */
    public static void resetGroup(CacheGroup var0) {
        if (var0 == null) {
            var0.getGroupId();
        }

        var0.state = 1269709738;
        var0.groupIds = new int[0];
        var0.crcs = new int[0];
        var0.versions = new int[0];
        var0.fileCounts = new int[0];
        var0.fileIds = new int[0][];
        var0.files = new Object[0];
        var0.fileSubs = new Object[0][];
    }

    void clearGroup() {
        state = 1269709738;
        groupIds = new int[0];
        crcs = new int[0];
        versions = new int[0];
        fileCounts = new int[0];
        fileIds = new int[0][];
        files = new Object[0];
        fileSubs = new Object[0][];
    }

    void clearGroupChecked(int var1) {
        try {
            state = 1269709738;
            groupIds = new int[0];
            crcs = new int[0];
            versions = new int[0];
            fileCounts = new int[0];
            fileIds = new int[0][];
            files = new Object[0];
            fileSubs = new Object[0][];
        } catch (RuntimeException var3) {
            throw ErrorWrapper.wrap(var3, "pu.al(" + ')');
        }
    }

    /**
     * Records the checksum and version the group index must match, then fetches the index. The
     * local "network" store is tried first, and the fetcher is used only when that store is
     * absent.
     */
    public static void setExpected(CacheGroup var0, int var1, int var2) {
        if (var0 == null) {
            var0.getFileProgress(var1, var1);
        }

        var0.expectedCrc = var1 * 1468137853;
        var0.expectedVersion = var2 * -2139387579;
        FileStore var3 = var0.network;
        if (var3 != null) {
            // The reply arrives in verifyGroupData with var1 == network, and is checked there
            // against expectedCrc and expectedVersion.
            RequestPump.fetchFromCache(var0.groupId * 111504285, var3, var0);
        } else {
            // The index lives in the OP_255 group, under entry groupId.
            var0.queue.enqueueOrRemove(var0, OpCode2.OP_255.value * -897419331, var0.groupId * 111504285, 1174618069 * var0.expectedCrc, (byte)0, true, 1361169);
        }
    }

    void setExpectedAndRequest(int var1, int var2, int var3) {
        var1 = 1468137853 * var1;
        try {
            expectedCrc = var1;
            expectedVersion = var2 * -2139387579;
            FileStore network = this.network;
            if (network != null) {
                if (var3 <= -310715156) {
                    return;
                }

                RequestPump.fetchFromCache(groupId * 111504285, network, this);
            } else {
                queue.enqueueOrRemove(this, OpCode2.OP_255.value * -897419331, groupId * 111504285, expectedCrc * 1174618069, (byte)0, true, -1588634392);
            }
        } catch (RuntimeException var5) {
            throw ErrorWrapper.wrap(var5, "pu.ac(" + ')');
        }

    }

    void updateExpected(int var1, int var2) {
        var1 = 1468137853 * var1;
        expectedCrc = var1;
        expectedVersion = var2 * -2139387579;
        FileStore var3 = network;
        if (var3 != null) {
            RequestPump.fetchFromCache(groupId * 111504285, var3, this);
        } else {
            queue.enqueueOrRemove(this, OpCode2.OP_255.value * -897419331, groupId * 111504285, expectedCrc * 1174618069, (byte)0, true, 1053573084);
        }

    }

    void updateExpectedAlt(int var1, int var2) {
        var1 = 1468137853 * var1;
        expectedCrc = var1;
        expectedVersion = var2 * -2139387579;
        FileStore var3 = network;
        if (var3 != null) {
            RequestPump.fetchFromCache(groupId * 111504285, var3, this);
        } else {
            queue.enqueueOrRemove(this, OpCode2.OP_255.value * -897419331, groupId * 111504285, expectedCrc * 1174618069, (byte)0, true, -693233711);
        }

    }

    void updateExpectedAlt2(int var1, int var2) {
        var1 = 1468137853 * var1;
        expectedCrc = var1;
        expectedVersion = var2 * -2139387579;
        FileStore var3 = network;
        if (var3 != null) {
            RequestPump.fetchFromCache(groupId * 111504285, var3, this);
        } else {
            queue.enqueueOrRemove(this, OpCode2.OP_255.value * -897419331, groupId * 111504285, expectedCrc * 1174618069, (byte)0, true, 455542828);
        }

    }

    /**
     * var3 selects the kind of data. When it is false, var2 holds one file's bytes. When it is
     * true, var2 holds this group's index.
     */
    void onFileReceived(int var1, byte[] var2, boolean var3, boolean var4, int var5) {
        try {
            if (!var3) {
                // the last two bytes carry the file version
                var2[var2.length - 2] = (byte)(versions[var1] >> 8);
                // Only the low 16 bits of the version are kept. A version of 0x12345 is stored as
                // 0x23 then 0x45, which matches the "& 0xffff" comparison used when the file is
                // read back.
                var2[var2.length - 1] = (byte)versions[var1];
                // The caller's array is modified in place, so it must end with two spare bytes for
                // the version.
                FileStore var7 = cache;
                if (var7 != null) {
                    if (var5 <= 1730991110) {
                        throw new IllegalStateException();
                    }

                    ObjectDefinition3.queueRequest(var1, var2, var7, -1395466821);
                    // Set only after the write to "cache" has been queued, so a later requestFile
                    // reads the local copy.
                    fileValid[var1] = true;
                }

                // var4 asks for the file to be decoded into memory now, not only stored.
                if (var4) {
                    files[var1] = ColourContext.copyOrWrap(var2, false, (byte)-2);
                }

            } else {
                if (var5 <= 1730991110) {
                    throw new IllegalStateException();
                }

                // Index data that arrives after the group is complete is rejected with an
                // exception.
                if (1 != state * 7418749) {
                    FileStore var6 = network;
                    if (var6 != null) {
                        if (var5 <= 1730991110) {
                            throw new IllegalStateException();
                        }

                        // The raw index is stored before it is applied, so the next start can read
                        // it from "network" instead of fetching it again.
                        ObjectDefinition3.queueRequest(groupId * 111504285, var2, var6, 924021471);
                    }

                    applyData(var2, -25227767);
                    // A new index resets every file flag and starts a fresh scan of "cache".
                    initLoadState(this, 96841745);
                } else if (var5 > 1730991110) {
                    throw new RuntimeException();
                }

            }
        } catch (RuntimeException var8) {
            throw ErrorWrapper.wrap(var8, "pu.aa(" + ')');
        }
    }

    public static void onFileReceivedStatic(CacheGroup var0, int var1, byte[] var2, boolean var3, boolean var4) {
        if (var0 == null) {
            var0.onDataReceivedAlt(var1, var2, var3, var3);
        }

        if (!var3) {
            var2[var2.length - 2] = (byte)(var0.versions[var1] >> 8);
            var2[var2.length - 1] = (byte)var0.versions[var1];
            FileStore var6 = var0.cache;
            if (var6 != null) {
                ObjectDefinition3.queueRequest(var1, var2, var6, 980919237);
                var0.fileValid[var1] = true;
            }

            if (var4) {
                var0.files[var1] = ColourContext.copyOrWrap(var2, false, (byte)-57);
            }

        } else if (1 == 7418749 * var0.state) {
            throw new RuntimeException();
        } else {
            FileStore var5 = var0.network;
            if (var5 != null) {
                ObjectDefinition3.queueRequest(var0.groupId * 111504285, var2, var5, -1466221153);
            }

            var0.applyData(var2, -25227767);
            initLoadState(var0, 1693258276);
        }
    }

    void onDataReceived(int var1, byte[] var2, boolean var3, boolean var4) {
        if (!var3) {
            var2[var2.length - 2] = (byte)(versions[var1] >> 8);
            var2[var2.length - 1] = (byte)versions[var1];
            FileStore var8 = cache;
            if (var8 != null) {
                ObjectDefinition3.queueRequest(var1, var2, var8, 351820596);
                fileValid[var1] = true;
            }

            if (var4) {
                files[var1] = ColourContext.copyOrWrap(var2, false, (byte)-71);
            }

        } else if (1 == state * 7418749) {
            throw new RuntimeException();
        } else {
            FileStore var5 = network;
            if (var5 != null) {
                ObjectDefinition3.queueRequest(groupId * 111504285, var2, var5, -1675661881);
            }

            applyData(var2, -25227767);
            initLoadState(this, 1074041412);
        }
    }

    void onDataReceivedAlt(int var1, byte[] var2, boolean var3, boolean var4) {
        if (!var3) {
            var2[var2.length - 2] = (byte)(versions[var1] >> 8);
            var2[var2.length - 1] = (byte)versions[var1];
            FileStore var8 = cache;
            if (var8 != null) {
                ObjectDefinition3.queueRequest(var1, var2, var8, -484791938);
                fileValid[var1] = true;
            }

            if (var4) {
                files[var1] = ColourContext.copyOrWrap(var2, false, (byte)-57);
            }

        } else if (1 == state * 7418749) {
            throw new RuntimeException();
        } else {
            FileStore var5 = network;
            if (var5 != null) {
                ObjectDefinition3.queueRequest(groupId * 111504285, var2, var5, -178340906);
            }

            applyData(var2, -25227767);
            initLoadState(this, 1016638461);
        }
    }

    void onDataReceivedAlt2(int var1, byte[] var2, boolean var3, boolean var4) {
        if (!var3) {
            var2[var2.length - 2] = (byte)(versions[var1] >> 8);
            var2[var2.length - 1] = (byte)versions[var1];
            FileStore var8 = cache;
            if (var8 != null) {
                ObjectDefinition3.queueRequest(var1, var2, var8, -1271947629);
                fileValid[var1] = true;
            }

            if (var4) {
                files[var1] = ColourContext.copyOrWrap(var2, false, (byte)-72);
            }

        } else if (1 == state * 7418749) {
            throw new RuntimeException();
        } else {
            FileStore var5 = network;
            if (var5 != null) {
                ObjectDefinition3.queueRequest(groupId * 111504285, var2, var5, 916736668);
            }

            applyData(var2, -25227767);
            initLoadState(this, 831992336);
        }
    }

    /**
     * Handles a read from either store. Data from "network" is the group index and data from
     * "cache" is file var2. A null var3 means the entry was not found.
     */
    public void verifyGroupData(FileStore var1, int var2, byte[] var3, boolean var4) {
        if (network == var1) {
            if (state * 7418749 == 1) {
                throw new RuntimeException();
            }

            if (var3 == null) {
                // A missing index is fetched again with the same expected checksum.
                queue.enqueueOrRemove(this, OpCode2.OP_255.value * -897419331, groupId * 111504285, 1174618069 * expectedCrc, (byte)0, true, -326218613);
            } else {
                // For the index, the checksum covers the whole compressed array, trailer included.
                crc.reset();
                crc.update(var3, 0, var3.length);
                int var6 = (int)crc.getValue();
                // A mismatch means the stored index is stale or damaged, so it is fetched again.
                if (var6 != expectedCrc * 1174618069) {
                    queue.enqueueOrRemove(this, OpCode2.OP_255.value * -897419331, groupId * 111504285, expectedCrc * 1174618069, (byte)0, true, 37124359);
                } else {
                    PacketBuffer2 var5 = new PacketBuffer2(Decompressor.decompress(var3, -1275948671));
                    int var7 = PacketBuffer2.readUnsignedByte(var5, (byte)-89);
                    // Only index formats 5 to 7 are accepted. Any other format aborts with the
                    // format, the group and the entry in the message.
                    if (var7 < 5 || var7 > 7) {
                        throw new RuntimeException(var7 + "," + groupId * 111504285 + "," + var2);
                    }

                    int var8 = 0;
                    // Format 5 carries no version field. Its version counts as 0, so it matches
                    // only when expectedVersion reads as 0.
                    if (var7 >= 6) {
                        var8 = PacketBuffer2.readInt(var5, 1687107415);
                    }

                    // A checksum match with the wrong version still causes a refetch.
                    if (var8 != expectedVersion * -1683119731) {
                        queue.enqueueOrRemove(this, OpCode2.OP_255.value * -897419331, groupId * 111504285, expectedCrc * 1174618069, (byte)0, true, -145722507);
                    } else {
                        applyData(var3, -25227767);
                        initLoadState(this, 1691632460);
                    }
                }
            }
        } else {
            // The reply for the last queued startup read ends the scan and marks the group done.
            // An urgent (var4) read never ends it.
            if (!var4 && var2 == 1498055627 * pendingFile) {
                state = -1512628779;
            }

            // An array of two bytes or fewer has no payload besides the version trailer, so it is
            // handled as a missing file.
            if (var3 != null && var3.length > 2) {
                // the checksum covers everything but the trailing two version bytes
                crc.reset();
                crc.update(var3, 0, var3.length - 2);
                int var10 = (int)crc.getValue();
                // Reads the 16-bit version from the trailer. Bytes 0x01 0x02 give 258.
                int var9 = ((var3[var3.length - 2] & 255) << 8) + (var3[var3.length - 1] & 255);
                // Both the checksum and the 16-bit version must match the index entry, or the
                // local copy counts as invalid.
                if (crcs[var2] == var10 && var9 == (versions[var2] & '\uffff')) {
                    fileValid[var2] = true;
                    if (var4) {
                        files[var2] = ColourContext.copyOrWrap(var3, false, (byte)-7);
                    }
                } else {
                    fileValid[var2] = false;
                    // An invalid file is fetched only when the group is eager or the read was
                    // urgent. Otherwise it waits until it is requested.
                    if (eager || var4) {
                        queue.enqueueOrRemove(this, groupId * 111504285, var2, crcs[var2], (byte)2, var4, -1646166944);
                    }

                }
            } else {
                fileValid[var2] = false;
                if (eager || var4) {
                    queue.enqueueOrRemove(this, groupId * 111504285, var2, crcs[var2], (byte)2, var4, -1859284410);
                }

            }
        }
    }

    public void verifyGroupDataAlt(FileStore var1, int var2, byte[] var3, boolean var4) {
        if (network != var1) {
            if (!var4 && var2 == 1498055627 * pendingFile) {
                state = -1512628779;
            }

            if (var3 != null && var3.length > 2) {
                crc.reset();
                crc.update(var3, 0, var3.length - 2);
                int var10 = (int)crc.getValue();
                int var9 = ((var3[var3.length - 2] & 255) << 8) + (var3[var3.length - 1] & 255);
                if (crcs[var2] == var10 && var9 == (versions[var2] & '\uffff')) {
                    fileValid[var2] = true;
                    if (var4) {
                        files[var2] = ColourContext.copyOrWrap(var3, false, (byte)-103);
                    }
                } else {
                    fileValid[var2] = false;
                    if (eager || var4) {
                        queue.enqueueOrRemove(this, groupId * 111504285, var2, crcs[var2], (byte)2, var4, -1997601503);
                    }

                }
            } else {
                fileValid[var2] = false;
                if (eager || var4) {
                    queue.enqueueOrRemove(this, groupId * 111504285, var2, crcs[var2], (byte)2, var4, 1957714802);
                }

            }
        } else if (state * 7418749 == 1) {
            throw new RuntimeException();
        } else if (var3 == null) {
            queue.enqueueOrRemove(this, OpCode2.OP_255.value * -897419331, groupId * 111504285, 1174618069 * expectedCrc, (byte)0, true, -1386819096);
        } else {
            crc.reset();
            crc.update(var3, 0, var3.length);
            int var5 = (int)crc.getValue();
            if (var5 != expectedCrc * 1174618069) {
                queue.enqueueOrRemove(this, OpCode2.OP_255.value * -897419331, groupId * 111504285, expectedCrc * 1174618069, (byte)0, true, -1032038411);
            } else {
                PacketBuffer2 var6 = new PacketBuffer2(Decompressor.decompress(var3, 518748588));
                int var7 = PacketBuffer2.readUnsignedByte(var6, (byte)-10);
                if (var7 < 5 || var7 > 7) {
                    throw new RuntimeException(var7 + "," + groupId * 111504285 + "," + var2);
                }

                int var8 = 0;
                if (var7 >= 6) {
                    var8 = PacketBuffer2.readInt(var6, 1687107415);
                }

                if (var8 != expectedVersion * -1683119731) {
                    queue.enqueueOrRemove(this, OpCode2.OP_255.value * -897419331, groupId * 111504285, expectedCrc * 1174618069, (byte)0, true, -1949318919);
                } else {
                    applyData(var3, -25227767);
                    initLoadState(this, 884885066);
                }
            }
        }
    }

    public void verifyGroupDataAlt2(FileStore var1, int var2, byte[] var3, boolean var4) {
        if (network == var1) {
            if (state * 7418749 == 1) {
                throw new RuntimeException();
            }

            if (var3 == null) {
                queue.enqueueOrRemove(this, OpCode2.OP_255.value * -897419331, groupId * 111504285, 1174618069 * expectedCrc, (byte)0, true, -250264516);
            } else {
                crc.reset();
                crc.update(var3, 0, var3.length);
                int var6 = (int)crc.getValue();
                if (var6 != expectedCrc * 1174618069) {
                    queue.enqueueOrRemove(this, OpCode2.OP_255.value * -897419331, groupId * 111504285, expectedCrc * 1174618069, (byte)0, true, -19062640);
                } else {
                    PacketBuffer2 var5 = new PacketBuffer2(Decompressor.decompress(var3, 1157770495));
                    int var7 = PacketBuffer2.readUnsignedByte(var5, (byte)2);
                    if (var7 < 5 || var7 > 7) {
                        throw new RuntimeException(var7 + "," + groupId * 111504285 + "," + var2);
                    }

                    int var8 = 0;
                    if (var7 >= 6) {
                        var8 = PacketBuffer2.readInt(var5, 1687107415);
                    }

                    if (var8 != expectedVersion * -1683119731) {
                        queue.enqueueOrRemove(this, OpCode2.OP_255.value * -897419331, groupId * 111504285, expectedCrc * 1174618069, (byte)0, true, -79216266);
                    } else {
                        applyData(var3, -25227767);
                        initLoadState(this, 894745615);
                    }
                }
            }
        } else {
            if (!var4 && var2 == 1498055627 * pendingFile) {
                state = -1512628779;
            }

            if (var3 != null && var3.length > 2) {
                crc.reset();
                crc.update(var3, 0, var3.length - 2);
                int var10 = (int)crc.getValue();
                int var9 = ((var3[var3.length - 2] & 255) << 8) + (var3[var3.length - 1] & 255);
                if (crcs[var2] == var10 && var9 == (versions[var2] & '\uffff')) {
                    fileValid[var2] = true;
                    if (var4) {
                        files[var2] = ColourContext.copyOrWrap(var3, false, (byte)-97);
                    }
                } else {
                    fileValid[var2] = false;
                    if (eager || var4) {
                        queue.enqueueOrRemove(this, groupId * 111504285, var2, crcs[var2], (byte)2, var4, -200620659);
                    }

                }
            } else {
                fileValid[var2] = false;
                if (eager || var4) {
                    queue.enqueueOrRemove(this, groupId * 111504285, var2, crcs[var2], (byte)2, var4, 1819616849);
                }

            }
        }
    }

    public void verifyGroupDataAlt3(FileStore var1, int var2, byte[] var3, boolean var4) {
        if (network == var1) {
            if (state * 7418749 == 1) {
                throw new RuntimeException();
            }

            if (var3 == null) {
                queue.enqueueOrRemove(this, OpCode2.OP_255.value * -897419331, groupId * 111504285, 1174618069 * expectedCrc, (byte)0, true, -461173694);
            } else {
                crc.reset();
                crc.update(var3, 0, var3.length);
                int var6 = (int)crc.getValue();
                if (var6 != expectedCrc * 1174618069) {
                    queue.enqueueOrRemove(this, OpCode2.OP_255.value * -897419331, groupId * 111504285, expectedCrc * 1174618069, (byte)0, true, -125503238);
                } else {
                    PacketBuffer2 var5 = new PacketBuffer2(Decompressor.decompress(var3, 828457045));
                    int var7 = PacketBuffer2.readUnsignedByte(var5, (byte)-44);
                    if (var7 < 5 || var7 > 7) {
                        throw new RuntimeException(var7 + "," + groupId * 111504285 + "," + var2);
                    }

                    int var8 = 0;
                    if (var7 >= 6) {
                        var8 = PacketBuffer2.readInt(var5, 1687107415);
                    }

                    if (var8 != expectedVersion * -1683119731) {
                        queue.enqueueOrRemove(this, OpCode2.OP_255.value * -897419331, groupId * 111504285, expectedCrc * 1174618069, (byte)0, true, 973543846);
                    } else {
                        applyData(var3, -25227767);
                        initLoadState(this, 487793324);
                    }
                }
            }
        } else {
            if (!var4 && var2 == 1498055627 * pendingFile) {
                state = -1512628779;
            }

            if (var3 != null && var3.length > 2) {
                crc.reset();
                crc.update(var3, 0, var3.length - 2);
                int var10 = (int)crc.getValue();
                int var9 = ((var3[var3.length - 2] & 255) << 8) + (var3[var3.length - 1] & 255);
                if (crcs[var2] == var10 && var9 == (versions[var2] & '\uffff')) {
                    fileValid[var2] = true;
                    if (var4) {
                        files[var2] = ColourContext.copyOrWrap(var3, false, (byte)-44);
                    }
                } else {
                    fileValid[var2] = false;
                    if (eager || var4) {
                        queue.enqueueOrRemove(this, groupId * 111504285, var2, crcs[var2], (byte)2, var4, -77192264);
                    }

                }
            } else {
                fileValid[var2] = false;
                if (eager || var4) {
                    queue.enqueueOrRemove(this, groupId * 111504285, var2, crcs[var2], (byte)2, var4, 1484374499);
                }

            }
        }
    }

    /**
     * Starts the startup scan after an index is applied. Each file with a nonzero size gets a read
     * request against "cache", and each reply reaches verifyGroupData.
     */
    public static void initLoadState(CacheGroup var0, int var1) {
        if (var0 == null) {
            var0.initLoadStateChecked(var1);
        } else {
            try {
                // Sized from files, so it is only valid after applyData has filled the per-file
                // arrays.
                var0.fileValid = new boolean[var0.files.length];

                for (int var2 = 0; var2 < var0.fileValid.length; ++var2) {
                    if (var1 <= 16711935) {
                        return;
                    }

                    var0.fileValid[var2] = false;
                }

                // With no cache store there is nothing to check, so the group is done at once.
                // Files are then always fetched.
                if (var0.cache == null) {
                    var0.state = -1512628779;
                } else {
                    // Reset before the loop. If no file gets queued, it keeps this value, and that
                    // is how the test after the loop detects an empty scan.
                    var0.pendingFile = -25233891;

                    for (int var5 = 0; var5 < var0.fileValid.length; ++var5) {
                        if (var1 <= 16711935) {
                            throw new IllegalStateException();
                        }

                        // Files of size zero are never read, so they cannot hold up completion.
                        if (var0.fileCounts[var5] > 0) {
                            if (var1 <= 16711935) {
                                throw new IllegalStateException();
                            }

                            FileStore var4 = var0.cache;
                            LoadRequest var7 = new LoadRequest();
                            var7.state = -1714384805;
                            var7.key = var5;
                            var7.store = var4;
                            var7.owner = var0;
                            // The request queue is shared with the worker that serves it, so each
                            // enqueue holds its lock.
                            synchronized (RequestPump.requestQueue) {
                                RequestPump.requestQueue.add(var7);
                            }

                            // Makes sure a worker is running to drain the queue after each
                            // enqueue.
                            TokenKind.startWorker(-1676140626);
                            // Overwritten on every queued file, so it ends as the highest queued
                            // index. Its reply ends the scan.
                            var0.pendingFile = 25233891 * var5;
                        }
                    }

                    // No file was queued, so no reply will come to end the scan, and the group is
                    // marked done here.
                    if (-1 == 1498055627 * var0.pendingFile) {
                        if (var1 <= 16711935) {
                            throw new IllegalStateException();
                        }

                        var0.state = -1512628779;
                    }

                }
            } catch (RuntimeException var6) {
                throw ErrorWrapper.wrap(var6, "pu.ah(" + ')');
            }
        }
    }

    void initLoadStateChecked(int var1) {
        try {
            fileValid = new boolean[files.length];

            for (int var2 = 0; var2 < fileValid.length; ++var2) {
                if (var1 <= 16711935) {
                    return;
                }

                fileValid[var2] = false;
            }

            if (cache == null) {
                state = -1512628779;
            } else {
                pendingFile = -25233891;

                for (int var5 = 0; var5 < fileValid.length; ++var5) {
                    if (var1 <= 16711935) {
                        throw new IllegalStateException();
                    }

                    if (super.fileCounts[var5] > 0) {
                        if (var1 <= 16711935) {
                            throw new IllegalStateException();
                        }

                        FileStore var4 = this.cache;
                        LoadRequest var7 = new LoadRequest();
                        var7.state = -1714384805;
                        var7.key = var5;
                        var7.store = var4;
                        var7.owner = this;
                        synchronized (RequestPump.requestQueue) {
                            RequestPump.requestQueue.add(var7);
                        }

                        TokenKind.startWorker(-1676140626);
                        pendingFile = 25233891 * var5;
                    }
                }

                if (-1 == 1498055627 * pendingFile) {
                    if (var1 <= 16711935) {
                        throw new IllegalStateException();
                    }

                    state = -1512628779;
                }

            }
        } catch (RuntimeException var6) {
            throw ErrorWrapper.wrap(var6, "pu.ah(" + ')');
        }
    }

    void initFlags() {
        fileValid = new boolean[files.length];

        int var1;
        for (var1 = 0; var1 < fileValid.length; ++var1) {
            fileValid[var1] = false;
        }

        if (cache == null) {
            state = -1512628779;
        } else {
            pendingFile = -25233891;

            for (var1 = 0; var1 < fileValid.length; ++var1) {
                if (fileCounts[var1] > 0) {
                    FileStore var2 = cache;
                    LoadRequest var3 = new LoadRequest();
                    var3.state = -1714384805;
                    var3.key = var1;
                    var3.store = var2;
                    var3.owner = this;
                    synchronized (RequestPump.requestQueue) {
                        RequestPump.requestQueue.add(var3);
                    }

                    TokenKind.startWorker(-1967715299);
                    pendingFile = 25233891 * var1;
                }
            }

            if (-1 == pendingFile * 1498055627) {
                state = -1512628779;
            }

        }
    }

    /**
     * Returns 100 when the file is decoded or has a validated local copy. Otherwise it returns the
     * fetcher's progress for the file.
     */
    @Override
    int getFileProgress(int var1, int var2) {
        try {
            if (files[var1] != null) {
                if (var2 >= -940459214) {
                    throw new IllegalStateException();
                } else {
                    return 100;
                }
            } else if (fileValid[var1]) {
                if (var2 >= -940459214) {
                    throw new IllegalStateException();
                } else {
                    return 100;
                }
            } else {
                return OnDemandFetcher.getChunkProgress(queue, groupId * 111504285, var1, (byte)-40);
            }
        } catch (RuntimeException var4) {
            throw ErrorWrapper.wrap(var4, "pu.ag(" + ')');
        }
    }

    @Override
    int getFileStatus(int var1) {
        if (files[var1] != null) {
            return 100;
        } else if (fileValid[var1]) {
            return 100;
        } else {
            return OnDemandFetcher.getChunkProgress(queue, groupId * 111504285, var1, (byte)-61);
        }
    }

    @Override
    int getFileStatusAlt(int var1) {
        if (files[var1] != null) {
            return 100;
        } else if (fileValid[var1]) {
            return 100;
        } else {
            return OnDemandFetcher.getChunkProgress(queue, groupId * 111504285, var1, (byte)-28);
        }
    }

    @Override
    int getFileStatusAlt2(int var1) {
        if (files[var1] != null) {
            return 100;
        } else if (fileValid[var1]) {
            return 100;
        } else {
            return OnDemandFetcher.getChunkProgress(queue, groupId * 111504285, var1, (byte)-95);
        }
    }

    @Override
    int getFileStatusAlt3(int var1) {
        if (files[var1] != null) {
            return 100;
        } else if (fileValid[var1]) {
            return 100;
        } else {
            return OnDemandFetcher.getChunkProgress(queue, groupId * 111504285, var1, (byte)-41);
        }
    }

    public boolean isFileValidChecked(int var1, int var2) {
        try {
            return fileValid[var1];
        } catch (RuntimeException var4) {
            throw ErrorWrapper.wrap(var4, "pu.au(" + ')');
        }
    }

    public boolean isFileValid(int var1) {
        return fileValid[var1];
    }

    public boolean isFileValidAlt(int var1) {
        return fileValid[var1];
    }

    public boolean hasFileData(int var1, byte var2) {
        try {
            return lookupFiles(var1, (byte)85) != null;
        } catch (RuntimeException var4) {
            throw ErrorWrapper.wrap(var4, "pu.ar(" + ')');
        }
    }

    public boolean hasFileDataAlt(int var1) {
        return lookupFiles(var1, (byte)98) != null;
    }

    public boolean hasFileDataAlt2(int var1) {
        return lookupFiles(var1, (byte)98) != null;
    }

    /**
     * Averages file progress over the files with nonzero size, each weighted 100. Three such files
     * at 100, 50 and 0 give 150 * 100 / 300 = 50.
     */
    public static int computeProgress(CacheGroup var0, int var1) {
        if (var0 == null) {
            var0.computeAverageProgress(var1);
        }

        int var2 = 0;
        int var3 = 0;
        int var6 = 0;

        try {
            while (true) {
                while (var6 >= var0.files.length) {
                    // A group with no sized files counts as complete, and returning early avoids
                    // dividing by zero.
                    if (var3 == 0) {
                        if (var1 <= -1611719838) {
                            throw new IllegalStateException();
                        } else {
                            return 100;
                        }
                    } else {
                        return var2 * 100 / var3;
                    }
                }

                if (var1 <= -1611719838) {
                    throw new IllegalStateException();
                }

                if (var0.fileCounts[var6] > 0) {
                    if (var1 <= -1611719838) {
                        throw new IllegalStateException();
                    }

                    var3 += 100;
                    var2 += var0.getFileProgress(var6, -1136974801);
                }

                ++var6;
            }
        } catch (RuntimeException var5) {
            throw ErrorWrapper.wrap(var5, "pu.ad(" + ')');
        }
    }

    public int computeAverageProgress(int var1) {
        int var2 = 0;
        int var3 = 0;
        int var6 = 0;

        try {
            while (true) {
                while (var6 >= files.length) {
                    if (var3 == 0) {
                        if (var1 <= -1611719838) {
                            throw new IllegalStateException();
                        } else {
                            return 100;
                        }
                    } else {
                        return var2 * 100 / var3;
                    }
                }

                if (var1 <= -1611719838) {
                    throw new IllegalStateException();
                }

                if (super.fileCounts[var6] > 0) {
                    if (var1 <= -1611719838) {
                        throw new IllegalStateException();
                    }

                    var3 += 100;
                    var2 += getFileProgress(var6, -1136974801);
                }

                ++var6;
            }
        } catch (RuntimeException var5) {
            throw ErrorWrapper.wrap(var5, "pu.ad(" + ')');
        }
    }

    /**
     * The same average as computeProgress. Files at 100 and 0 give 100 * 100 / 200 = 50. No sized
     * files gives 100.
     */
    public static int computeProgressOf(CacheGroup var0) {
        if (var0 == null) {
            var0.clearGroup();
        }

        int var1 = 0;
        int var2 = 0;

        for (int var5 = 0; var5 < var0.files.length; ++var5) {
            if (var0.fileCounts[var5] > 0) {
                var2 += 100;
                var1 += var0.getFileProgress(var5, -2090352868);
            }
        }

        if (var2 == 0) {
            return 100;
        } else {
            return var1 * 100 / var2;
        }
    }

    /**
     * Same checks as verifyGroupData, but the shared checksum is computed under its lock, and
     * decoded files are kept through wrapFileData.
     */
    public void wrapFileDataHolder(FileStore var1, int var2, byte[] var3, boolean var4, int var5) {
        if (network == var1) {
            if (state * 7418749 == 1) {
                throw new RuntimeException();
            }

            if (var3 == null) {
                queue.request(this, 255, groupId * 111504285, expectedCrc * 1174618069, (byte)0, true);
            } else {
                int var7;
                // The lock covers the reset, update and read together, so another thread holding
                // the same lock cannot interleave bytes.
                synchronized (crc) {
                    crc.reset();
                    crc.update(var3, 0, var3.length);
                    var7 = (int)crc.getValue();
                }

                if (var7 != expectedCrc * 1174618069) {
                    queue.request(this, 255, groupId * 111504285, expectedCrc * 1174618069, (byte)0, true);
                } else {
                    // The version byte and int are read from the decompressed index, not from the
                    // raw bytes whose checksum was compared.
                    PacketBuffer2 var6 = new PacketBuffer2(decodeBytes(var3));
                    int var8 = var6.readByteB();
                    if (var8 < 5 || var8 > 7) {
                        throw new RuntimeException(var8 + "," + groupId * 111504285 + "," + var2);
                    }

                    int var9 = 0;
                    if (var8 >= 6) {
                        var9 = var6.readIntB();
                    }

                    if (var9 != expectedVersion * -1683119731) {
                        queue.request(this, 255, groupId * 111504285, expectedCrc * 1174618069, (byte)0, true);
                    } else {
                        setData(var3);
                        startLoading();
                    }
                }
            }
        } else {
            if (!var4 && var2 == pendingFile * 1498055627) {
                state = -1512628779;
            }

            if (var3 != null && var3.length > 2) {
                int var10;
                synchronized (crc) {
                    crc.reset();
                    crc.update(var3, 0, var3.length - 2);
                    var10 = (int)crc.getValue();
                }

                int var11 = ((var3[var3.length - 2] & 255) << 8) + (var3[var3.length - 1] & 255);
                if (var10 == super.crcs[var2] && var11 == (super.versions[var2] & '\uffff')) {
                    fileValid[var2] = true;
                    if (var4) {
                        if (!assertionsOff && super.files[var2] != null) {
                            throw new AssertionError();
                        }

                        super.files[var2] = wrapFileData(var3, false);
                    }
                } else {
                    fileValid[var2] = false;
                    if (eager || var4) {
                        queue.request(this, groupId * 111504285, var2, super.crcs[var2], (byte)2, var4);
                    }

                }
            } else {
                fileValid[var2] = false;
                if (eager || var4) {
                    queue.request(this, groupId * 111504285, var2, super.crcs[var2], (byte)2, var4);
                }

            }
        }
    }

    /**
     * Null stays null. Arrays longer than 136 bytes are copied into a MemoryBuffer.
     */
    public static Object wrapFileData(byte[] var0, boolean var1) {
        if (var0 == null) {
            return null;
        } else if (var0.length > 136) {
            // larger payloads are held in a buffer object instead of the raw array
            MemoryBuffer var3 = new MemoryBuffer();
            var3.writeBytes(var0);
            return var3;
        } else {
            // Arrays of 136 bytes or fewer are kept as they are, so later changes to the caller's
            // array show through.
            return var0;
        }
    }

    /**
     * Only slots 0 to 21 are filled. Any other id leaves client.cacheGroups unchanged without
     * raising an error.
     */
    public void registerInstance(FileStore var1, FileStore var2, OnDemandFetcher var3, int var4, boolean var5, boolean var6, boolean var7) {
        if (var4 >= 0 && var4 < 22) {
            client.cacheGroups[var4] = this;
        }

    }

    public static int copyBytes(byte[] var0, int var1, byte[] var2, int var3, int var4) {
        return Bzip2State.decompress(var0, var1, var2, var3, var4);
    }

    public static byte[] decodeBytes(byte[] var0) {
        return Decompressor.decompress(var0, 163644096);
    }

    /**
     * Returns the id as passed to the constructor. Use this instead of reading the scaled field
     * directly.
     */
    public int getGroupId() {
        return groupId * 111504285;
    }

    public void setData(byte[] var1) {
        ((Archive)this).applyData(var1, -25227767);
    }

    public void reportError(String var1) {
        ((Archive)this).logError(var1, (byte)45);
    }

    public void startLoading() {
        initLoadState(this, 1033134005);
    }

    static {
        assertionsOff = true;
    }
}
