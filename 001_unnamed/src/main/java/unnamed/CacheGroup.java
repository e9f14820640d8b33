/*
 * Keeps one group of files: it fetches the group's index, checks it against an expected CRC32 and
 * version, then checks each local file copy the same way and asks an OnDemandFetcher for anything
 * missing or wrong. The flow starts with setExpected or one of its variants, which reads the index
 * from indexStore or queues it at the fetcher; a stored index comes back through verifyGroupData,
 * and a fetched one through onFileReceived. Once an index is taken, applyData loads it and
 * initLoadState queues a LoadRequest on RequestPump for each entry with a nonzero file count;
 * those cache replies return to verifyGroupData and set fileValid. Fetched files go through
 * onFileReceived, which stamps their version into the last two bytes and writes them to cache. The
 * progress methods read state, files and fileValid, and ask the fetcher about anything still in
 * transit.
 */
package unnamed;

import java.util.zip.CRC32;

/**
 * A group of files kept in two FileStores: "indexStore" holds this group's index under entry groupId,
 * and "cache" holds each file under its own file index. Anything missing or failing its checks is
 * requested again through the OnDemandFetcher "queue".
 */
public class CacheGroup extends Archive {
    /**
     * Compared against the scaled state in isComplete, in the progress methods and in every index
     * reply path. A match makes the progress methods report 100 and makes a further index reply
     * throw.
     */
    static final int STATE_READY = 1;
    static final int MAX_CACHE_SIZE = 200;
    /**
     * Matters only together with urgent: the progress methods report 100 when both hold.
     */
    static final int STATE_PENDING = 2;
    static final int STATE_IDLE = 0;
    static final int MAX_QUEUE_SIZE = 200;
    static final int STATE_DONE = 1;
    /**
     * One CRC32 shared by every instance. Each check resets it, feeds the bytes and reads the
     * value in sequence, and wrapFileDataHolder does those three steps while holding its monitor.
     */
    static CRC32 crc = new CRC32();
    private static final boolean assertionsOff;
    /**
     * Set by setExpected and its variants, and read back in the index branch of verifyGroupData. A
     * mismatch there re-queues the index at the fetcher, and the same value is handed to the
     * fetcher with each index request.
     */
    int expectedCrc;
    /**
     * Compared with the version read from a format 6 or 7 index. A format 5 index has no version
     * field and is compared as 0.
     */
    int expectedVersion;
    /**
     * Used two ways: as the key of this group's index, both in indexStore and at the fetcher under
     * OP_255, and as the group key for file requests and file progress queries.
     */
    int groupId;
    /**
     * When true, a file whose cached copy is missing or fails its checks is re-queued even on a
     * startup read. When false, only an urgent read triggers that at once.
     */
    boolean eager;
    /**
     * One flag per entry, rebuilt at files.length by initLoadState. A flag turns true once the
     * cached copy passed its CRC and version check, or once a fetched copy was queued for writing
     * to cache. requestFile reads it to choose cache over fetcher, and getFileProgress reads it to
     * report 100.
     */
    volatile boolean[] fileValid;
    /**
     * Holds each file under its file index. When null, initLoadState skips the startup scan, every
     * file request goes to the fetcher, and onFileReceived leaves fileValid alone.
     */
    FileStore cache;
    /**
     * Holds the raw index under the group id. verifyGroupData tells an index reply from a file
     * reply by comparing the replying store with this field by reference.
     */
    FileStore indexStore;
    /**
     * With STATE_PENDING this makes the progress methods report 100 before the group is ready.
     */
    boolean urgent = false;
    /**
     * Starts at 0. clearGroup and resetGroup give it one value, and initLoadState and the file
     * branch of verifyGroupData give it another. It is always read through the multiplier against
     * the STATE_ constants.
     */
    volatile int state = 0;
    /**
     * Records the last entry queued by the startup scan. A non-urgent cache reply for that entry
     * moves state on, and initLoadState resets the field before each scan.
     */
    int pendingFile = -25233891;
    boolean preload = false;
    /**
     * Fetcher for anything the stores cannot supply, and source of progress figures for requests
     * still in transit.
     */
    OnDemandFetcher queue;

    /**
     * The network argument is kept as indexStore. Both registrations run inside the constructor,
     * so the instance is listed with the fetcher and in client.cacheGroups before any index is
     * requested here.
     */
    public CacheGroup(FileStore cache, FileStore network, OnDemandFetcher fetcher, int groupId, boolean gzipTar, boolean allowNull, boolean eager, boolean urgent, boolean preload) {
        super(gzipTar, allowNull);
        this.cache = cache;
        this.indexStore = network;
        // Every reader in this class takes groupId multiplied by 111504285, as getGroupId does, so
        // assign and read it only in that form.
        this.groupId = groupId * 585855669;
        this.eager = eager;
        this.urgent = urgent;
        this.preload = preload;
        this.queue = fetcher;
        // Registration with the fetcher uses the unscaled constructor argument.
        fetcher.registerNodeChecked(this, groupId, (short)23898);
        registerInstance(cache, network, fetcher, groupId, gzipTar, allowNull, eager);
    }

    /**
     * True only when the scaled state equals STATE_READY; no other field is consulted.
     */
    public boolean isComplete() {
        return STATE_READY == state * 7418749;
    }

    /**
     * Same state test as isComplete, with any runtime failure wrapped by ErrorWrapper under a
     * fixed tag.
     */
    public boolean isCompleteChecked(byte guard) {
        try {
            if (STATE_READY == state * 7418749) {
                if (guard >= 0) {
                    throw new IllegalStateException();
                } else {
                    return true;
                }
            } else {
                return false;
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "pu.ap(" + ')');
        }
    }

    /**
     * Reports group loading from 0 to 100. It is 100 when ready, or when urgent and pending; 99
     * once files is non-null; otherwise the fetcher's progress on the index request, capped at 99
     * so that 100 comes only from the state checks. Example: the fetcher reports 100 while files
     * is still null, and the result is 99.
     */
    public int getProgress(int guard) {
        try {
            if (STATE_READY == state * 7418749) {
                return 100;
            } else {
                if (guard <= 418528339) {
                    throw new IllegalStateException();
                } else if (urgent) {
                    if (guard <= 418528339) {
                        throw new IllegalStateException();
                    } else if (STATE_PENDING == state * 7418749) {
                        if (guard <= 418528339) {
                            throw new IllegalStateException();
                        } else {
                            return 100;
                        }
                    } else if (files != null) {
                        return 99;
                    } else {
                        // The index request is keyed by OP_255 and this group's id, the same pair
                        // that setExpected queues under.
                        int progress = OnDemandFetcher.getChunkProgress(queue, OpCode2.OP_255.value * -897419331, groupId * 111504285, (byte)-61);
                        if (progress >= 100) {
                            if (guard <= 418528339) {
                                throw new IllegalStateException();
                            } else {
                                return 99;
                            }
                        } else {
                            return progress;
                        }
                    }
                } else if (files != null) {
                    return 99;
                } else {
                    int progress = OnDemandFetcher.getChunkProgress(queue, OpCode2.OP_255.value * -897419331, groupId * 111504285, (byte)-61);
                    if (progress >= 100) {
                        if (guard <= 418528339) {
                            throw new IllegalStateException();
                        } else {
                            return 99;
                        }
                    } else {
                        return progress;
                    }
                }
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "pu.aj(" + ')');
        }
    }

    /**
     * Gives the same results as getProgress, without the guard or the wrapping; the
     * urgent-and-pending case is the fall-through here.
     */
    public int getProgressRaw() {
        if (STATE_READY == state * 7418749) {
            return 100;
        } else {
            if (!urgent || STATE_PENDING != state * 7418749) {
                if (files != null) {
                    return 99;
                }

                // Same capping as getProgress: a finished but unapplied index request shows as 99.
                int progress = OnDemandFetcher.getChunkProgress(queue, OpCode2.OP_255.value * -897419331, groupId * 111504285, (byte)-27);
                if (progress >= 100) {
                    return 99;
                }

                return progress;
            }

            return 100;
        }
    }

    /**
     * Same logic as getProgressRaw; only the byte passed to getChunkProgress differs.
     */
    public int getProgressCapped() {
        if (STATE_READY == state * 7418749) {
            return 100;
        } else {
            if (!urgent || STATE_PENDING != state * 7418749) {
                if (files != null) {
                    return 99;
                }

                int progress = OnDemandFetcher.getChunkProgress(queue, OpCode2.OP_255.value * -897419331, groupId * 111504285, (byte)-50);
                if (progress >= 100) {
                    return 99;
                }

                return progress;
            }

            return 100;
        }
    }

    /**
     * Each mark method makes the same removeCompleted call for this group's id and the given file,
     * differing only in the final byte argument.
     */
    @Override
    void markStale(int file) {
        OnDemandFetcher.removeCompleted(queue, groupId * 111504285, file, (byte)86);
    }

    /**
     * Same call as markStale, with any runtime failure wrapped by ErrorWrapper.
     */
    @Override
    void markStaleChecked(int file, byte guard) {
        try {
            OnDemandFetcher.removeCompleted(queue, groupId * 111504285, file, (byte)83);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "pu.an(" + ')');
        }
    }

    @Override
    void markNeeded(int file) {
        OnDemandFetcher.removeCompleted(queue, groupId * 111504285, file, (byte)17);
    }

    @Override
    void markUnneeded(int file) {
        OnDemandFetcher.removeCompleted(queue, groupId * 111504285, file, (byte)60);
    }

    /**
     * Serves a file from cache when its flag says the stored copy passed its checks; the reply
     * from cache returns through verifyGroupData.
     */
    @Override
    void requestFile(int file, short guard) {
        try {
            if (cache != null) {
                if (guard <= 16384) {
                    throw new IllegalStateException();
                }

                if (fileValid != null) {
                    if (guard <= 16384) {
                        throw new IllegalStateException();
                    }

                    if (fileValid[file]) {
                        if (guard <= 16384) {
                            return;
                        }

                        RequestPump.fetchFromCache(file, cache, this);
                        return;
                    }
                }
            }

            // Runs when there is no cache store, no flags yet, or the flag is false. crcs[file]
            // must exist, so the index must be loaded before files are requested.
            queue.enqueueOrRemove(this, groupId * 111504285, file, crcs[file], (byte)2, true, -291636943);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "pu.ai(" + ')');
        }
    }

    /**
     * Same choice as requestFile without the guard: cache when flagged valid, otherwise the
     * fetcher, which is sent the entry's expected CRC.
     */
    @Override
    void requestFileNow(int file) {
        if (cache != null && fileValid != null && fileValid[file]) {
            RequestPump.fetchFromCache(file, cache, this);
        } else {
            // Reads crcs[file], so the index must be applied before this runs.
            queue.enqueueOrRemove(this, groupId * 111504285, file, crcs[file], (byte)2, true, 1078805331);
        }
    }

    /**
     * Same as requestFileNow; only the last argument to enqueueOrRemove differs.
     */
    @Override
    void requestFileLater(int file) {
        if (cache != null && fileValid != null && fileValid[file]) {
            RequestPump.fetchFromCache(file, cache, this);
        } else {
            queue.enqueueOrRemove(this, groupId * 111504285, file, crcs[file], (byte)2, true, -178493226);
        }
    }

    /**
     * Same as requestFileNow; only the last argument to enqueueOrRemove differs.
     */
    @Override
    void requestFileDeferred(int file) {
        if (cache != null && fileValid != null && fileValid[file]) {
            RequestPump.fetchFromCache(file, cache, this);
        } else {
            queue.enqueueOrRemove(this, groupId * 111504285, file, crcs[file], (byte)2, true, -106280015);
        }
    }

    /**
     * Static form of clearGroup: state takes the cleared value and every index array becomes
     * empty. computeProgress then finds no entries and returns 100. fileValid is not touched, so
     * it keeps the length from the last scan.
     */
    public static void resetGroup(CacheGroup cacheGroup) {
        if (cacheGroup == null) {
            cacheGroup.getGroupId();
        }

        cacheGroup.state = 1269709738;
        cacheGroup.groupIds = new int[0];
        cacheGroup.crcs = new int[0];
        cacheGroup.versions = new int[0];
        cacheGroup.fileCounts = new int[0];
        cacheGroup.fileIds = new int[0][];
        cacheGroup.files = new Object[0];
        cacheGroup.fileSubs = new Object[0][];
    }

    /**
     * Same reset as resetGroup, applied to this instance.
     */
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

    /**
     * Same reset as clearGroup, with any runtime failure wrapped by ErrorWrapper.
     */
    void clearGroupChecked(int guard) {
        try {
            state = 1269709738;
            groupIds = new int[0];
            crcs = new int[0];
            versions = new int[0];
            fileCounts = new int[0];
            fileIds = new int[0][];
            files = new Object[0];
            fileSubs = new Object[0][];
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "pu.al(" + ')');
        }
    }

    /**
     * Records the checksum and version the group index must match, then fetches the index. The
     * local "indexStore" store is tried first, and the fetcher is used only when that store is
     * absent.
     */
    public static void setExpected(CacheGroup cacheGroup, int indexCrc, int indexVersion) {
        if (cacheGroup == null) {
            cacheGroup.getFileProgress(indexCrc, indexCrc);
        }

        // Both values are stored scaled here and multiplied back in verifyGroupData before
        // comparison.
        cacheGroup.expectedCrc = indexCrc * 1468137853;
        cacheGroup.expectedVersion = indexVersion * -2139387579;
        FileStore store = cacheGroup.indexStore;
        if (store != null) {
            // The reply arrives in verifyGroupData with store == indexStore, and is checked there
            // against expectedCrc and expectedVersion.
            RequestPump.fetchFromCache(cacheGroup.groupId * 111504285, store, cacheGroup);
        } else {
            // Without indexStore the index is queued straight at the fetcher, which is given the
            // expected CRC with the request.
            cacheGroup.queue.enqueueOrRemove(cacheGroup, OpCode2.OP_255.value * -897419331, cacheGroup.groupId * 111504285, 1174618069 * cacheGroup.expectedCrc, (byte)0, true, 1361169);
        }
    }

    /**
     * Instance form of setExpected. The CRC parameter is scaled before the try so that expectedCrc
     * gets the same stored form setExpected gives it.
     */
    void setExpectedAndRequest(int indexCrc, int indexVersion, int guard) {
        indexCrc = 1468137853 * indexCrc;
        try {
            expectedCrc = indexCrc;
            expectedVersion = indexVersion * -2139387579;
            FileStore network = this.indexStore;
            if (network != null) {
                if (guard <= -310715156) {
                    return;
                }

                RequestPump.fetchFromCache(groupId * 111504285, network, this);
            } else {
                queue.enqueueOrRemove(this, OpCode2.OP_255.value * -897419331, groupId * 111504285, expectedCrc * 1174618069, (byte)0, true, -1588634392);
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "pu.ac(" + ')');
        }

    }

    /**
     * Same steps as setExpectedAndRequest without the guard; only the last argument to the fetcher
     * differs.
     */
    void updateExpected(int indexCrc, int indexVersion) {
        indexCrc = 1468137853 * indexCrc;
        expectedCrc = indexCrc;
        expectedVersion = indexVersion * -2139387579;
        FileStore store = indexStore;
        if (store != null) {
            RequestPump.fetchFromCache(groupId * 111504285, store, this);
        } else {
            queue.enqueueOrRemove(this, OpCode2.OP_255.value * -897419331, groupId * 111504285, expectedCrc * 1174618069, (byte)0, true, 1053573084);
        }

    }

    /**
     * Same steps as updateExpected; only the last argument to the fetcher differs.
     */
    void updateExpectedAlt(int indexCrc, int indexVersion) {
        indexCrc = 1468137853 * indexCrc;
        expectedCrc = indexCrc;
        expectedVersion = indexVersion * -2139387579;
        FileStore store = indexStore;
        if (store != null) {
            RequestPump.fetchFromCache(groupId * 111504285, store, this);
        } else {
            queue.enqueueOrRemove(this, OpCode2.OP_255.value * -897419331, groupId * 111504285, expectedCrc * 1174618069, (byte)0, true, -693233711);
        }

    }

    /**
     * Same steps as updateExpected; only the last argument to the fetcher differs.
     */
    void updateExpectedAlt2(int indexCrc, int indexVersion) {
        indexCrc = 1468137853 * indexCrc;
        expectedCrc = indexCrc;
        expectedVersion = indexVersion * -2139387579;
        FileStore store = indexStore;
        if (store != null) {
            RequestPump.fetchFromCache(groupId * 111504285, store, this);
        } else {
            queue.enqueueOrRemove(this, OpCode2.OP_255.value * -897419331, groupId * 111504285, expectedCrc * 1174618069, (byte)0, true, 455542828);
        }

    }

    /**
     * isIndex selects the kind of data. When it is false, data holds one file's bytes. When it is
     * true, data holds this group's index.
     */
    void onFileReceived(int file, byte[] data, boolean isIndex, boolean decode, int guard) {
        try {
            if (!isIndex) {
                // the last two bytes carry the file version
                data[data.length - 2] = (byte)(versions[file] >> 8);
                data[data.length - 1] = (byte)versions[file];
                // Example: versions[file] of 0x1234 gives trailing bytes 0x12 and 0x34, which
                // verifyGroupData reads back as 0x1234 and compares with versions[file] & 0xFFFF,
                // so only the low 16 bits count. The array is changed in place, and data shorter
                // than two bytes throws ArrayIndexOutOfBoundsException, which the catch wraps.
                FileStore store = cache;
                if (store != null) {
                    if (guard <= 1730991110) {
                        throw new IllegalStateException();
                    }

                    ObjectDefinition3.queueRequest(file, data, store, -1395466821);
                    // The flag is set as soon as the write is queued, without waiting for the
                    // store, so later requests for this file read it back from cache.
                    fileValid[file] = true;
                }

                // decode asks for the file to be decoded into memory now, not only stored.
                if (decode) {
                    files[file] = ColourContext.copyOrWrap(data, false, (byte)-2);
                }

            } else {
                if (guard <= 1730991110) {
                    throw new IllegalStateException();
                }

                // Only a group whose state is not ready applies an index.
                if (STATE_READY != state * 7418749) {
                    FileStore store = indexStore;
                    if (store != null) {
                        if (guard <= 1730991110) {
                            throw new IllegalStateException();
                        }

                        // The raw index is stored before it is applied, so the next start can read
                        // it from "indexStore" instead of fetching it again.
                        ObjectDefinition3.queueRequest(groupId * 111504285, data, store, 924021471);
                    }

                    // Unlike the indexStore path in verifyGroupData, no CRC or version check is
                    // made on the index here. initLoadState reads files.length and fileCounts, so
                    // it must run after applyData has taken the index.
                    applyData(data, -25227767);
                    initLoadState(this, 96841745);
                } else if (guard > 1730991110) {
                    throw new RuntimeException();
                }

            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "pu.aa(" + ')');
        }
    }

    /**
     * Static form of onFileReceived without the guard. A file is stamped, written and optionally
     * decoded; an index is stored and applied unless the group is already ready, in which case it
     * throws.
     */
    public static void onFileReceivedStatic(CacheGroup cacheGroup, int file, byte[] data, boolean isIndex, boolean decode) {
        if (cacheGroup == null) {
            cacheGroup.onDataReceivedAlt(file, data, isIndex, isIndex);
        }

        if (!isIndex) {
            data[data.length - 2] = (byte)(cacheGroup.versions[file] >> 8);
            data[data.length - 1] = (byte)cacheGroup.versions[file];
            FileStore store = cacheGroup.cache;
            if (store != null) {
                ObjectDefinition3.queueRequest(file, data, store, 980919237);
                cacheGroup.fileValid[file] = true;
            }

            if (decode) {
                cacheGroup.files[file] = ColourContext.copyOrWrap(data, false, (byte)-57);
            }

        } else if (STATE_READY == 7418749 * cacheGroup.state) {
            throw new RuntimeException();
        } else {
            FileStore store = cacheGroup.indexStore;
            if (store != null) {
                ObjectDefinition3.queueRequest(cacheGroup.groupId * 111504285, data, store, -1466221153);
            }

            cacheGroup.applyData(data, -25227767);
            initLoadState(cacheGroup, 1693258276);
        }
    }

    /**
     * Same steps as onFileReceivedStatic on this instance; only the arguments passed to the
     * helpers differ.
     */
    void onDataReceived(int file, byte[] data, boolean isIndex, boolean decode) {
        if (!isIndex) {
            data[data.length - 2] = (byte)(versions[file] >> 8);
            data[data.length - 1] = (byte)versions[file];
            FileStore store = cache;
            if (store != null) {
                ObjectDefinition3.queueRequest(file, data, store, 351820596);
                fileValid[file] = true;
            }

            if (decode) {
                files[file] = ColourContext.copyOrWrap(data, false, (byte)-71);
            }

        } else if (STATE_READY == state * 7418749) {
            throw new RuntimeException();
        } else {
            FileStore store = indexStore;
            if (store != null) {
                ObjectDefinition3.queueRequest(groupId * 111504285, data, store, -1675661881);
            }

            applyData(data, -25227767);
            initLoadState(this, 1074041412);
        }
    }

    /**
     * Same steps as onDataReceived; only the arguments passed to the helpers differ.
     */
    void onDataReceivedAlt(int file, byte[] data, boolean isIndex, boolean decode) {
        if (!isIndex) {
            data[data.length - 2] = (byte)(versions[file] >> 8);
            data[data.length - 1] = (byte)versions[file];
            FileStore store = cache;
            if (store != null) {
                ObjectDefinition3.queueRequest(file, data, store, -484791938);
                fileValid[file] = true;
            }

            if (decode) {
                files[file] = ColourContext.copyOrWrap(data, false, (byte)-57);
            }

        } else if (STATE_READY == state * 7418749) {
            throw new RuntimeException();
        } else {
            FileStore store = indexStore;
            if (store != null) {
                ObjectDefinition3.queueRequest(groupId * 111504285, data, store, -178340906);
            }

            applyData(data, -25227767);
            initLoadState(this, 1016638461);
        }
    }

    /**
     * Same steps as onDataReceived; only the arguments passed to the helpers differ.
     */
    void onDataReceivedAlt2(int file, byte[] data, boolean isIndex, boolean decode) {
        if (!isIndex) {
            data[data.length - 2] = (byte)(versions[file] >> 8);
            data[data.length - 1] = (byte)versions[file];
            FileStore store = cache;
            if (store != null) {
                ObjectDefinition3.queueRequest(file, data, store, -1271947629);
                fileValid[file] = true;
            }

            if (decode) {
                files[file] = ColourContext.copyOrWrap(data, false, (byte)-72);
            }

        } else if (STATE_READY == state * 7418749) {
            throw new RuntimeException();
        } else {
            FileStore store = indexStore;
            if (store != null) {
                ObjectDefinition3.queueRequest(groupId * 111504285, data, store, 916736668);
            }

            applyData(data, -25227767);
            initLoadState(this, 831992336);
        }
    }

    /**
     * Handles a read from either store. Data from "indexStore" is the group index and data from
     * "cache" is file file. A null data means the entry was not found.
     */
    public void verifyGroupData(FileStore store, int file, byte[] data, boolean urgentRead) {
        if (indexStore == store) {
            if (state * 7418749 == STATE_READY) {
                throw new RuntimeException();
            }

            // A missing stored index is fetched instead, carrying the expected CRC.
            if (data == null) {
                queue.enqueueOrRemove(this, OpCode2.OP_255.value * -897419331, groupId * 111504285, 1174618069 * expectedCrc, (byte)0, true, -326218613);
            } else {
                // The CRC covers the index bytes as stored, before decompression, and must equal
                // expectedCrc.
                crc.reset();
                crc.update(data, 0, data.length);
                int checksum = (int)crc.getValue();
                if (checksum != expectedCrc * 1174618069) {
                    queue.enqueueOrRemove(this, OpCode2.OP_255.value * -897419331, groupId * 111504285, expectedCrc * 1174618069, (byte)0, true, 37124359);
                } else {
                    // The first decompressed byte is the format. Values outside 5 to 7 abort with
                    // format, group and file in the message. Formats 6 and 7 carry a 4-byte
                    // version after it; format 5 has none, so it matches only when expectedVersion
                    // reads back as 0.
                    PacketBuffer2 buffer = new PacketBuffer2(Decompressor.decompress(data, -1275948671));
                    int format = PacketBuffer2.readUnsignedByte(buffer, (byte)-89);
                    if (format < 5 || format > 7) {
                        throw new RuntimeException(format + "," + groupId * 111504285 + "," + file);
                    }

                    int version = 0;
                    if (format >= 6) {
                        version = PacketBuffer2.readInt(buffer, 1687107415);
                    }

                    if (version != expectedVersion * -1683119731) {
                        queue.enqueueOrRemove(this, OpCode2.OP_255.value * -897419331, groupId * 111504285, expectedCrc * 1174618069, (byte)0, true, -145722507);
                    } else {
                        // The stored, still compressed bytes are what applyData receives, not the
                        // decompressed buffer.
                        applyData(data, -25227767);
                        initLoadState(this, 1691632460);
                    }
                }
            }
        } else {
            // The reply for the last queued startup read ends the scan and marks the group done.
            // An urgent read (urgentRead) never ends it.
            if (!urgentRead && file == 1498055627 * pendingFile) {
                // This is the same state value initLoadState assigns when there is nothing to
                // scan.
                state = -1512628779;
            }

            if (data != null && data.length > 2) {
                // the checksum covers everything but the trailing two version bytes
                crc.reset();
                crc.update(data, 0, data.length - 2);
                int checksum = (int)crc.getValue();
                // Worked example: trailing bytes 0x01 and 0x2C give version 300, which must equal
                // versions[file] & 0xFFFF.
                int version = ((data[data.length - 2] & 255) << 8) + (data[data.length - 1] & 255);
                // Both checks must pass, so a copy with a correct CRC but an old version is
                // refetched like a corrupt one.
                if (crcs[file] == checksum && version == (versions[file] & '\uffff')) {
                    fileValid[file] = true;
                    if (urgentRead) {
                        // An urgent read also decodes the bytes into files at once; a startup read
                        // only sets the flag.
                        files[file] = ColourContext.copyOrWrap(data, false, (byte)-7);
                    }
                } else {
                    fileValid[file] = false;
                    // A non-eager group leaves a bad startup copy unflagged and fetches it only
                    // when it is asked for through requestFile.
                    if (eager || urgentRead) {
                        queue.enqueueOrRemove(this, groupId * 111504285, file, crcs[file], (byte)2, urgentRead, -1646166944);
                    }

                }
            } else {
                // Null data, or two bytes or fewer, counts as missing: the version trailer alone
                // leaves nothing to check.
                fileValid[file] = false;
                if (eager || urgentRead) {
                    queue.enqueueOrRemove(this, groupId * 111504285, file, crcs[file], (byte)2, urgentRead, -1859284410);
                }

            }
        }
    }

    /**
     * Same checks as verifyGroupData with the branch order reversed: the file branch is tested
     * first with indexStore != store.
     */
    public void verifyGroupDataAlt(FileStore store, int file, byte[] data, boolean urgentRead) {
        if (indexStore != store) {
            if (!urgentRead && file == 1498055627 * pendingFile) {
                state = -1512628779;
            }

            if (data != null && data.length > 2) {
                crc.reset();
                crc.update(data, 0, data.length - 2);
                int checksum = (int)crc.getValue();
                int version = ((data[data.length - 2] & 255) << 8) + (data[data.length - 1] & 255);
                if (crcs[file] == checksum && version == (versions[file] & '\uffff')) {
                    fileValid[file] = true;
                    if (urgentRead) {
                        files[file] = ColourContext.copyOrWrap(data, false, (byte)-103);
                    }
                } else {
                    fileValid[file] = false;
                    if (eager || urgentRead) {
                        queue.enqueueOrRemove(this, groupId * 111504285, file, crcs[file], (byte)2, urgentRead, -1997601503);
                    }

                }
            } else {
                fileValid[file] = false;
                if (eager || urgentRead) {
                    queue.enqueueOrRemove(this, groupId * 111504285, file, crcs[file], (byte)2, urgentRead, 1957714802);
                }

            }
        } else if (state * 7418749 == STATE_READY) {
            throw new RuntimeException();
        } else if (data == null) {
            queue.enqueueOrRemove(this, OpCode2.OP_255.value * -897419331, groupId * 111504285, 1174618069 * expectedCrc, (byte)0, true, -1386819096);
        } else {
            crc.reset();
            crc.update(data, 0, data.length);
            int checksum = (int)crc.getValue();
            if (checksum != expectedCrc * 1174618069) {
                queue.enqueueOrRemove(this, OpCode2.OP_255.value * -897419331, groupId * 111504285, expectedCrc * 1174618069, (byte)0, true, -1032038411);
            } else {
                PacketBuffer2 buffer = new PacketBuffer2(Decompressor.decompress(data, 518748588));
                int format = PacketBuffer2.readUnsignedByte(buffer, (byte)-10);
                if (format < 5 || format > 7) {
                    throw new RuntimeException(format + "," + groupId * 111504285 + "," + file);
                }

                int version = 0;
                if (format >= 6) {
                    version = PacketBuffer2.readInt(buffer, 1687107415);
                }

                if (version != expectedVersion * -1683119731) {
                    queue.enqueueOrRemove(this, OpCode2.OP_255.value * -897419331, groupId * 111504285, expectedCrc * 1174618069, (byte)0, true, -1949318919);
                } else {
                    applyData(data, -25227767);
                    initLoadState(this, 884885066);
                }
            }
        }
    }

    /**
     * Same steps as verifyGroupData; only the arguments passed to the helpers and to the fetcher
     * differ.
     */
    public void verifyGroupDataAlt2(FileStore store, int file, byte[] data, boolean urgentRead) {
        if (indexStore == store) {
            if (state * 7418749 == STATE_READY) {
                throw new RuntimeException();
            }

            if (data == null) {
                queue.enqueueOrRemove(this, OpCode2.OP_255.value * -897419331, groupId * 111504285, 1174618069 * expectedCrc, (byte)0, true, -250264516);
            } else {
                crc.reset();
                crc.update(data, 0, data.length);
                int checksum = (int)crc.getValue();
                if (checksum != expectedCrc * 1174618069) {
                    queue.enqueueOrRemove(this, OpCode2.OP_255.value * -897419331, groupId * 111504285, expectedCrc * 1174618069, (byte)0, true, -19062640);
                } else {
                    PacketBuffer2 buffer = new PacketBuffer2(Decompressor.decompress(data, 1157770495));
                    int format = PacketBuffer2.readUnsignedByte(buffer, (byte)2);
                    if (format < 5 || format > 7) {
                        throw new RuntimeException(format + "," + groupId * 111504285 + "," + file);
                    }

                    int version = 0;
                    if (format >= 6) {
                        version = PacketBuffer2.readInt(buffer, 1687107415);
                    }

                    if (version != expectedVersion * -1683119731) {
                        queue.enqueueOrRemove(this, OpCode2.OP_255.value * -897419331, groupId * 111504285, expectedCrc * 1174618069, (byte)0, true, -79216266);
                    } else {
                        applyData(data, -25227767);
                        initLoadState(this, 894745615);
                    }
                }
            }
        } else {
            if (!urgentRead && file == 1498055627 * pendingFile) {
                state = -1512628779;
            }

            if (data != null && data.length > 2) {
                crc.reset();
                crc.update(data, 0, data.length - 2);
                int checksum = (int)crc.getValue();
                int version = ((data[data.length - 2] & 255) << 8) + (data[data.length - 1] & 255);
                if (crcs[file] == checksum && version == (versions[file] & '\uffff')) {
                    fileValid[file] = true;
                    if (urgentRead) {
                        files[file] = ColourContext.copyOrWrap(data, false, (byte)-97);
                    }
                } else {
                    fileValid[file] = false;
                    if (eager || urgentRead) {
                        queue.enqueueOrRemove(this, groupId * 111504285, file, crcs[file], (byte)2, urgentRead, -200620659);
                    }

                }
            } else {
                fileValid[file] = false;
                if (eager || urgentRead) {
                    queue.enqueueOrRemove(this, groupId * 111504285, file, crcs[file], (byte)2, urgentRead, 1819616849);
                }

            }
        }
    }

    /**
     * Same steps as verifyGroupData; only the arguments passed to the helpers and to the fetcher
     * differ.
     */
    public void verifyGroupDataAlt3(FileStore store, int file, byte[] data, boolean urgentRead) {
        if (indexStore == store) {
            if (state * 7418749 == STATE_READY) {
                throw new RuntimeException();
            }

            if (data == null) {
                queue.enqueueOrRemove(this, OpCode2.OP_255.value * -897419331, groupId * 111504285, 1174618069 * expectedCrc, (byte)0, true, -461173694);
            } else {
                crc.reset();
                crc.update(data, 0, data.length);
                int checksum = (int)crc.getValue();
                if (checksum != expectedCrc * 1174618069) {
                    queue.enqueueOrRemove(this, OpCode2.OP_255.value * -897419331, groupId * 111504285, expectedCrc * 1174618069, (byte)0, true, -125503238);
                } else {
                    PacketBuffer2 buffer = new PacketBuffer2(Decompressor.decompress(data, 828457045));
                    int format = PacketBuffer2.readUnsignedByte(buffer, (byte)-44);
                    if (format < 5 || format > 7) {
                        throw new RuntimeException(format + "," + groupId * 111504285 + "," + file);
                    }

                    int version = 0;
                    if (format >= 6) {
                        version = PacketBuffer2.readInt(buffer, 1687107415);
                    }

                    if (version != expectedVersion * -1683119731) {
                        queue.enqueueOrRemove(this, OpCode2.OP_255.value * -897419331, groupId * 111504285, expectedCrc * 1174618069, (byte)0, true, 973543846);
                    } else {
                        applyData(data, -25227767);
                        initLoadState(this, 487793324);
                    }
                }
            }
        } else {
            if (!urgentRead && file == 1498055627 * pendingFile) {
                state = -1512628779;
            }

            if (data != null && data.length > 2) {
                crc.reset();
                crc.update(data, 0, data.length - 2);
                int checksum = (int)crc.getValue();
                int version = ((data[data.length - 2] & 255) << 8) + (data[data.length - 1] & 255);
                if (crcs[file] == checksum && version == (versions[file] & '\uffff')) {
                    fileValid[file] = true;
                    if (urgentRead) {
                        files[file] = ColourContext.copyOrWrap(data, false, (byte)-44);
                    }
                } else {
                    fileValid[file] = false;
                    if (eager || urgentRead) {
                        queue.enqueueOrRemove(this, groupId * 111504285, file, crcs[file], (byte)2, urgentRead, -77192264);
                    }

                }
            } else {
                fileValid[file] = false;
                if (eager || urgentRead) {
                    queue.enqueueOrRemove(this, groupId * 111504285, file, crcs[file], (byte)2, urgentRead, 1484374499);
                }

            }
        }
    }

    /**
     * Starts the cache scan after an index is applied. fileValid is rebuilt all false, and without
     * a cache the group moves on at once. Otherwise each entry with a file count above 0 gets a
     * LoadRequest on RequestPump.requestQueue, and pendingFile ends on the highest such entry,
     * whose reply closes the scan in verifyGroupData. Example: counts {0, 3, 0, 5} queue entries 1
     * and 3, and the reply for 3 closes the scan.
     */
    public static void initLoadState(CacheGroup cacheGroup, int guard) {
        if (cacheGroup == null) {
            cacheGroup.initLoadStateChecked(guard);
        } else {
            try {
                // Sizing by files.length makes each flag index match a file index.
                cacheGroup.fileValid = new boolean[cacheGroup.files.length];

                for (int i = 0; i < cacheGroup.fileValid.length; ++i) {
                    if (guard <= 16711935) {
                        return;
                    }

                    cacheGroup.fileValid[i] = false;
                }

                if (cacheGroup.cache == null) {
                    cacheGroup.state = -1512628779;
                } else {
                    cacheGroup.pendingFile = -25233891;

                    for (int file = 0; file < cacheGroup.fileValid.length; ++file) {
                        if (guard <= 16711935) {
                            throw new IllegalStateException();
                        }

                        // Entries whose file count is 0 get no cache read and stay flagged false.
                        if (cacheGroup.fileCounts[file] > 0) {
                            if (guard <= 16711935) {
                                throw new IllegalStateException();
                            }

                            FileStore store = cacheGroup.cache;
                            LoadRequest request = new LoadRequest();
                            request.state = -1714384805;
                            request.key = file;
                            request.store = store;
                            request.owner = cacheGroup;
                            // The request queue is shared, so each addition holds its monitor.
                            synchronized (RequestPump.requestQueue) {
                                RequestPump.requestQueue.add(request);
                            }

                            // Called once for each queued request.
                            TokenKind.startWorker(-1676140626);
                            cacheGroup.pendingFile = 25233891 * file;
                        }
                    }

                    // This test is what closes the scan when no reply will come. It looks at
                    // pendingFile, which the loop changes only when it queues an entry.
                    if (-1 == 1498055627 * cacheGroup.pendingFile) {
                        if (guard <= 16711935) {
                            throw new IllegalStateException();
                        }

                        cacheGroup.state = -1512628779;
                    }

                }
            } catch (RuntimeException e) {
                throw ErrorWrapper.wrap(e, "pu.ah(" + ')');
            }
        }
    }

    /**
     * Instance form of initLoadState with the same steps and the same scan order.
     */
    void initLoadStateChecked(int guard) {
        try {
            fileValid = new boolean[files.length];

            for (int i = 0; i < fileValid.length; ++i) {
                if (guard <= 16711935) {
                    return;
                }

                fileValid[i] = false;
            }

            if (cache == null) {
                state = -1512628779;
            } else {
                pendingFile = -25233891;

                for (int file = 0; file < fileValid.length; ++file) {
                    if (guard <= 16711935) {
                        throw new IllegalStateException();
                    }

                    if (super.fileCounts[file] > 0) {
                        if (guard <= 16711935) {
                            throw new IllegalStateException();
                        }

                        FileStore store = this.cache;
                        LoadRequest request = new LoadRequest();
                        request.state = -1714384805;
                        request.key = file;
                        request.store = store;
                        request.owner = this;
                        synchronized (RequestPump.requestQueue) {
                            RequestPump.requestQueue.add(request);
                        }

                        TokenKind.startWorker(-1676140626);
                        pendingFile = 25233891 * file;
                    }
                }

                if (-1 == 1498055627 * pendingFile) {
                    if (guard <= 16711935) {
                        throw new IllegalStateException();
                    }

                    state = -1512628779;
                }

            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "pu.ah(" + ')');
        }
    }

    /**
     * Same scan as initLoadState without the guard; only the argument passed to startWorker
     * differs.
     */
    void initFlags() {
        fileValid = new boolean[files.length];

        int file;
        for (file = 0; file < fileValid.length; ++file) {
            fileValid[file] = false;
        }

        if (cache == null) {
            state = -1512628779;
        } else {
            pendingFile = -25233891;

            // Ascending order leaves pendingFile on the highest queued entry.
            for (file = 0; file < fileValid.length; ++file) {
                if (fileCounts[file] > 0) {
                    FileStore store = cache;
                    LoadRequest request = new LoadRequest();
                    request.state = -1714384805;
                    request.key = file;
                    request.store = store;
                    request.owner = this;
                    synchronized (RequestPump.requestQueue) {
                        RequestPump.requestQueue.add(request);
                    }

                    TokenKind.startWorker(-1967715299);
                    pendingFile = 25233891 * file;
                }
            }

            if (-1 == pendingFile * 1498055627) {
                state = -1512628779;
            }

        }
    }

    /**
     * Reports 100 when the file is decoded in memory or its cached copy is flagged valid;
     * otherwise it reports the fetcher's progress for this group and file. Both arrays must exist,
     * so it needs an applied index and a finished initLoadState.
     */
    @Override
    int getFileProgress(int file, int guard) {
        try {
            if (files[file] != null) {
                if (guard >= -940459214) {
                    throw new IllegalStateException();
                } else {
                    return 100;
                }
            } else if (fileValid[file]) {
                if (guard >= -940459214) {
                    throw new IllegalStateException();
                } else {
                    return 100;
                }
            } else {
                return OnDemandFetcher.getChunkProgress(queue, groupId * 111504285, file, (byte)-40);
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "pu.ag(" + ')');
        }
    }

    /**
     * Same result as getFileProgress without the guard or the wrapping.
     */
    @Override
    int getFileStatus(int file) {
        if (files[file] != null) {
            return 100;
        } else if (fileValid[file]) {
            return 100;
        } else {
            return OnDemandFetcher.getChunkProgress(queue, groupId * 111504285, file, (byte)-61);
        }
    }

    /**
     * Same as getFileStatus; only the byte passed to getChunkProgress differs.
     */
    @Override
    int getFileStatusAlt(int file) {
        if (files[file] != null) {
            return 100;
        } else if (fileValid[file]) {
            return 100;
        } else {
            return OnDemandFetcher.getChunkProgress(queue, groupId * 111504285, file, (byte)-28);
        }
    }

    /**
     * Same as getFileStatus; only the byte passed to getChunkProgress differs.
     */
    @Override
    int getFileStatusAlt2(int file) {
        if (files[file] != null) {
            return 100;
        } else if (fileValid[file]) {
            return 100;
        } else {
            return OnDemandFetcher.getChunkProgress(queue, groupId * 111504285, file, (byte)-95);
        }
    }

    /**
     * Same as getFileStatus; only the byte passed to getChunkProgress differs.
     */
    @Override
    int getFileStatusAlt3(int file) {
        if (files[file] != null) {
            return 100;
        } else if (fileValid[file]) {
            return 100;
        } else {
            return OnDemandFetcher.getChunkProgress(queue, groupId * 111504285, file, (byte)-41);
        }
    }

    /**
     * Reads the flag directly. If fileValid is not built yet or file is out of range, the
     * exception is wrapped by ErrorWrapper.
     */
    public boolean isFileValidChecked(int file, int guard) {
        try {
            return fileValid[file];
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "pu.au(" + ')');
        }
    }

    /**
     * Same read as isFileValidChecked without wrapping, so a null array or a bad index throws as
     * is.
     */
    public boolean isFileValid(int file) {
        return fileValid[file];
    }

    /**
     * Same read as isFileValid.
     */
    public boolean isFileValidAlt(int file) {
        return fileValid[file];
    }

    /**
     * True when lookupFiles gives a non-null result for file, with any runtime failure wrapped.
     */
    public boolean hasFileData(int file, byte guard) {
        try {
            return lookupFiles(file, (byte)85) != null;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "pu.ar(" + ')');
        }
    }

    /**
     * Same test as hasFileData without wrapping.
     */
    public boolean hasFileDataAlt(int file) {
        return lookupFiles(file, (byte)98) != null;
    }

    /**
     * Same test as hasFileDataAlt.
     */
    public boolean hasFileDataAlt2(int file) {
        return lookupFiles(file, (byte)98) != null;
    }

    /**
     * Averages getFileProgress over the entries whose file count is above 0, each weighted 100.
     * Example: three counted entries at 100, 50 and 0 give a total of 300 and progress of 150, so
     * 150 * 100 / 300 = 50. With no counted entries, including an empty files array, it returns
     * 100.
     */
    public static int computeProgress(CacheGroup cacheGroup, int guard) {
        if (cacheGroup == null) {
            cacheGroup.computeAverageProgress(guard);
        }

        int progress = 0;
        int total = 0;
        int file = 0;

        try {
            while (true) {
                // This inner loop serves only as the exit: once file passes the end it returns
                // instead of looping.
                while (file >= cacheGroup.files.length) {
                    if (total == 0) {
                        if (guard <= -1611719838) {
                            throw new IllegalStateException();
                        } else {
                            return 100;
                        }
                    } else {
                        return progress * 100 / total;
                    }
                }

                if (guard <= -1611719838) {
                    throw new IllegalStateException();
                }

                if (cacheGroup.fileCounts[file] > 0) {
                    if (guard <= -1611719838) {
                        throw new IllegalStateException();
                    }

                    total += 100;
                    progress += cacheGroup.getFileProgress(file, -1136974801);
                }

                ++file;
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "pu.ad(" + ')');
        }
    }

    /**
     * Instance form of computeProgress with the same weighting and the same empty case.
     */
    public int computeAverageProgress(int guard) {
        int progress = 0;
        int total = 0;
        int file = 0;

        try {
            while (true) {
                while (file >= files.length) {
                    if (total == 0) {
                        if (guard <= -1611719838) {
                            throw new IllegalStateException();
                        } else {
                            return 100;
                        }
                    } else {
                        return progress * 100 / total;
                    }
                }

                if (guard <= -1611719838) {
                    throw new IllegalStateException();
                }

                if (super.fileCounts[file] > 0) {
                    if (guard <= -1611719838) {
                        throw new IllegalStateException();
                    }

                    total += 100;
                    progress += getFileProgress(file, -1136974801);
                }

                ++file;
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "pu.ad(" + ')');
        }
    }

    /**
     * Same average as computeProgress written as a plain loop, without the guard or the wrapping.
     */
    public static int computeProgressOf(CacheGroup cacheGroup) {
        if (cacheGroup == null) {
            cacheGroup.clearGroup();
        }

        int progress = 0;
        int total = 0;

        for (int file = 0; file < cacheGroup.files.length; ++file) {
            if (cacheGroup.fileCounts[file] > 0) {
                total += 100;
                progress += cacheGroup.getFileProgress(file, -2090352868);
            }
        }

        if (total == 0) {
            return 100;
        } else {
            return progress * 100 / total;
        }
    }

    /**
     * Another form of verifyGroupData. It uses queue.request, decodeBytes, the buffer's own
     * readers, setData and startLoading, and holds the crc monitor while each checksum is taken.
     * The format, version, pendingFile and eager rules are the same.
     */
    public void wrapFileDataHolder(FileStore store, int file, byte[] data, boolean urgentRead, int guard) {
        if (indexStore == store) {
            if (state * 7418749 == STATE_READY) {
                throw new RuntimeException();
            }

            if (data == null) {
                queue.request(this, 255, groupId * 111504285, expectedCrc * 1174618069, (byte)0, true);
            } else {
                int checksum;
                synchronized (crc) {
                    crc.reset();
                    crc.update(data, 0, data.length);
                    checksum = (int)crc.getValue();
                }

                if (checksum != expectedCrc * 1174618069) {
                    queue.request(this, 255, groupId * 111504285, expectedCrc * 1174618069, (byte)0, true);
                } else {
                    // decodeBytes gives the same decompression as the index check in
                    // verifyGroupData.
                    PacketBuffer2 buffer = new PacketBuffer2(decodeBytes(data));
                    int format = buffer.readByteB();
                    if (format < 5 || format > 7) {
                        throw new RuntimeException(format + "," + groupId * 111504285 + "," + file);
                    }

                    int version = 0;
                    if (format >= 6) {
                        version = buffer.readIntB();
                    }

                    if (version != expectedVersion * -1683119731) {
                        queue.request(this, 255, groupId * 111504285, expectedCrc * 1174618069, (byte)0, true);
                    } else {
                        setData(data);
                        startLoading();
                    }
                }
            }
        } else {
            if (!urgentRead && file == pendingFile * 1498055627) {
                state = -1512628779;
            }

            if (data != null && data.length > 2) {
                int checksum;
                synchronized (crc) {
                    crc.reset();
                    crc.update(data, 0, data.length - 2);
                    checksum = (int)crc.getValue();
                }

                int version = ((data[data.length - 2] & 255) << 8) + (data[data.length - 1] & 255);
                if (checksum == super.crcs[file] && version == (super.versions[file] & '\uffff')) {
                    fileValid[file] = true;
                    if (urgentRead) {
                        if (!assertionsOff && super.files[file] != null) {
                            throw new AssertionError();
                        }

                        // wrapFileData keeps small files as the byte array itself and larger ones
                        // in a MemoryBuffer.
                        super.files[file] = wrapFileData(data, false);
                    }
                } else {
                    fileValid[file] = false;
                    if (eager || urgentRead) {
                        queue.request(this, groupId * 111504285, file, super.crcs[file], (byte)2, urgentRead);
                    }

                }
            } else {
                fileValid[file] = false;
                if (eager || urgentRead) {
                    queue.request(this, groupId * 111504285, file, super.crcs[file], (byte)2, urgentRead);
                }

            }
        }
    }

    /**
     * Null gives null. Arrays up to 136 bytes are returned as the same array the caller holds, so
     * later changes to it show through; longer ones are written into a new MemoryBuffer. Example:
     * 136 bytes returns the array, and 137 bytes returns a buffer.
     */
    public static Object wrapFileData(byte[] data, boolean copy) {
        if (data == null) {
            return null;
        } else if (data.length > 136) {
            // larger payloads are held in a buffer object instead of the raw array
            MemoryBuffer buffer = new MemoryBuffer();
            buffer.writeBytes(data);
            return buffer;
        } else {
            return data;
        }
    }

    /**
     * Only ids 0 to 21 are put in client.cacheGroups, replacing any group already in that slot;
     * other ids are not stored there.
     */
    public void registerInstance(FileStore cacheStore, FileStore networkStore, OnDemandFetcher fetcher, int id, boolean gzipTar, boolean allowNull, boolean eagerFetch) {
        if (id >= 0 && id < 22) {
            client.cacheGroups[id] = this;
        }

    }

    /**
     * Delegates to Bzip2State.decompress, passing its arguments through unchanged and returning
     * its result.
     */
    public static int copyBytes(byte[] output, int outputLength, byte[] input, int length, int offset) {
        return Bzip2State.decompress(output, outputLength, input, length, offset);
    }

    /**
     * Decompresses with Decompressor.decompress, the same step the index check uses before reading
     * the format byte.
     */
    public static byte[] decodeBytes(byte[] data) {
        return Decompressor.decompress(data, 163644096);
    }

    /**
     * The form of the id that every caller in this class passes to the fetcher and to the stores.
     */
    public int getGroupId() {
        return groupId * 111504285;
    }

    /**
     * Hands the stored, compressed index to Archive.applyData; wrapFileDataHolder calls it before
     * startLoading.
     */
    public void setData(byte[] data) {
        ((Archive)this).applyData(data, -25227767);
    }

    /**
     * Forwards the message to Archive.logError.
     */
    public void reportError(String message) {
        ((Archive)this).logError(message, (byte)45);
    }

    /**
     * Runs initLoadState on this group, so the index must already be applied.
     */
    public void startLoading() {
        initLoadState(this, 1033134005);
    }

    static {
        // Because this is true, the null check on files[file] before an urgent read is stored in
        // wrapFileDataHolder does not run.
        assertionsOff = true;
    }
}
