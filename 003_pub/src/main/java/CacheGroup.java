/*
 * Keeps the download and cache state of one archive, whose index and groups come from local stores
 * or from the network `ResourceLoader`. A request method stores the expected index CRC and
 * version, then reads the index from `source` or asks `requester` for it. The response handlers
 * check the CRC and version and call `decodeIndex`, which fills the inherited group arrays;
 * `requestMissing` then queues a disk read on `urgentSource` for each group that has files. Group
 * responses are checked against `groupCrcs` and the two trailing version bytes, and the result
 * goes into `loaded` and optionally `groups`. The static `crc32` is shared by every instance, and
 * the `loaded` array exists only after one of the request-building methods has run.
 */
import java.util.zip.CRC32;

@SuppressWarnings("unused")
public class CacheGroup extends Archive2 {

    static final int LIMIT = 200;
    static final int CAPACITY = 200;
    /**
     * One checksum object shared by all instances. Each use resets it first, and `onResponse`
     * locks it while it computes a value.
     */
    static CRC32 crc32 = new CRC32();
    static final int STATE_IDLE = 0;
    static final int STATE_DONE = 1;
    static final int STATE_ACTIVE = 1;
    static final int STATE_WAITING = 2;
    /**
     * The static initializer sets this to true, so the `groups[archiveId]` null check guarded by
     * `!assertionsDisabled` in `onResponse` does not run.
     */
    private static final boolean assertionsDisabled;
    /**
     * Store for the archive index. When it is non-null, the index is read from it, and an index
     * accepted by a store method is written back to it under the archive key.
     */
    CacheStore source;
    /**
     * Store for per-group data keyed by group index. `requestMissing` queues reads against it, and
     * accepted group data is written to it.
     */
    CacheStore urgentSource;
    /**
     * When true, a group that fails verification is fetched again even if the response was not
     * consumed.
     */
    boolean alwaysRequest;
    /**
     * Kept in an encoded form. Every use multiplies it by 111504285 before passing it to the
     * loader, the stores or `getId` as the archive key.
     */
    int groupId;
    /**
     * Set from the request methods as `crc * 1468137853`. Comparisons read it back as `expectedCrc
     * * 1174618069`.
     */
    int expectedCrc;
    /**
     * When true, a state that reads as 2 also counts as complete in `getPercentComplete`,
     * `getStatus` and `getPercent`.
     */
    boolean prefetch;
    /**
     * Set as `version * -2139387579`. The index handlers compare the version they read against
     * `expectedVersion * -1683119731`.
     */
    int expectedVersion;
    /**
     * Volatile because response handlers and progress queries may run on different threads. It is
     * always tested as `state * 7418749` against 1 or 2.
     */
    volatile int state;
    boolean usesBuffer;
    /**
     * Holds the encoded index of the last group `requestMissing` queued. Group responses compare
     * `lastIndex * 1498055627` against the incoming index and change `state` when the last one
     * arrives.
     */
    int lastIndex;
    /**
     * One flag per group, true once the copy in `urgentSource` has matched the expected CRC and
     * version. It is reallocated with length `groups.length` whenever requests are rebuilt, so
     * stale flags from an older index never survive.
     */
    volatile boolean[] loaded;
    /**
     * Network loader used for fetches, progress queries and evictions. The constructor registers
     * this archive with it as a handler.
     */
    ResourceLoader requester;

    /**
     * Resets the flags to false and `lastIndex` to its starting value, then overwrites them from
     * the arguments. It registers with `requester` under the archive key and finally calls
     * `register`, which records this object in `client.archives` only when `archiveId` is between
     * 0 and 20.
     */
    public CacheGroup(CacheStore urgentSource, CacheStore source, ResourceLoader requester, int archiveId, boolean versioned, boolean autoCompress, boolean alwaysRequest, boolean prefetch, boolean trackEvents) {
        super(versioned, autoCompress);
        this.prefetch = false;
        this.state = 0;
        this.usesBuffer = false;
        this.alwaysRequest = false;
        this.lastIndex = -25233891;
        this.urgentSource = urgentSource;
        this.source = source;
        this.groupId = 585855669 * archiveId;
        this.alwaysRequest = alwaysRequest;
        this.prefetch = prefetch;
        this.usesBuffer = trackEvents;
        this.requester = requester;
        // Must come after `groupId` is assigned, because the handler key is derived from it.
        this.requester.addHandlerShort(this, this.groupId * 111504285, (short) 23898);
        register(urgentSource, source, requester, archiveId, versioned, autoCompress, alwaysRequest);
    }

    /**
     * Weighs each group that has files at 100 and sums their progress. With two such groups at 100
     * and 40, total is 200 and progress is 140, so the result is 140 * 100 / 200 = 70.
     */
    public static int getPercentLoaded(CacheGroup group) {
        if (group == null) {
            group.clearData();
        }

        int total = 0;
        int progress = 0;

        // Loops to `groups.length` but indexes `fileCounts`, so both arrays must have at least
        // that many entries, as they do after `decodeIndex`.
        for (int index = 0; index < group.groups.length; ++index) {
            if (group.fileCounts[index] > 0) {
                total += 100;
                progress += group.getFileProgress(index, -2090352868);
            }
        }

        // When no group has files the archive counts as fully loaded, which also avoids dividing
        // by zero.
        if (total == 0) {
            return 100;
        }
        return progress * 100 / total;
    }

    /**
     * Sets `state` and replaces every index array with an empty one, so progress loops see no
     * groups. `clearData` and `resetState` do the same on an instance.
     */
    public static void reset(CacheGroup group) {
        if(group == null) {
            group.getId();
        }
        group.state = 1269709738;
        group.groupIds = new int[0];
        group.groupCrcs = new int[0];
        group.groupVersions = new int[0];
        group.fileCounts = new int[0];
        group.fileIds = new int[0][];
        group.groups = new Object[0];
        group.files = new Object[0][];
    }

    public static int copyBytes(byte[] source, int sourceOffset, byte[] target, int targetOffset, int length) {
        return ByteUtil.copy(source, sourceOffset, target, targetOffset, length);
    }

    /**
     * Rebuilds `loaded` and queues a disk read on `urgentSource` for each group with files.
     * Callers pass a guard above 16711935; at or below that value, the method returns or throws
     * before it queues anything.
     */
    public static void requestMissing(CacheGroup group, int guard) {
        if (group == null) {
            group.requestAll(guard);
            return;
        }

        try {
            // A new boolean array starts all false, so this drops every flag from a previous
            // index.
            group.loaded = new boolean[group.groups.length];

            int i;
            for (i = 0; i < group.loaded.length; ++i) {

                if(guard <= 16711935) {
                    return;
                }

                group.loaded[i] = false;
            }

            // Without a local group store there is nothing to read, so the state is set at once.
            if (group.urgentSource == null) {
                group.state = -1512628779;

            } else {
                // Reset before the loop so that, once the loop ends, `lastIndex` shows whether any
                // group was queued.
                group.lastIndex = -25233891;

                for (i = 0; i < group.loaded.length; ++i) {
                    if(guard <= 16711935) {
                        throw new IllegalStateException();
                    }

                    if (group.fileCounts[i] > 0) {
                        if(guard <= 16711935) {
                            throw new IllegalStateException();
                        }

                        CacheStore store = group.urgentSource;
                        int groupIndex = i;
                        // Builds a read request keyed by the group index, tied to this archive and
                        // the urgent store.
                        FileRequest request = new FileRequest();
                        request.type = -1714384805;
                        request.key = groupIndex;
                        request.store = store;
                        request.archive = group;
                        // The queue is locked because the request worker takes entries from it on
                        // its own thread.
                        synchronized (RequestQueue.requests) {
                            NodeQueue.add(RequestQueue.requests, request);
                        }

                        // Wakes the worker after each add, so reads start while the loop is still
                        // queuing.
                        RequestWorker.wake(-1676140626);
                        // Overwritten on each queued group, so it ends as the highest index that
                        // has files.
                        group.lastIndex = 25233891 * i;
                    }
                }

                // Still -1 after the loop means no group had files, so no response will arrive to
                // set the state, and it is set here.
                if (-1 == group.lastIndex * 1498055627) {
                    if(guard <= 16711935) {
                        throw new IllegalStateException();
                    }

                    group.state = -1512628779;
                }
            }
        } catch (RuntimeException e) {
            // Wraps any runtime failure with a short method tag before rethrowing.
            throw ErrorReporter.wrap(e, "pu.ah(" + ')');
        }
    }

    /**
     * Computes the same weighted percentage as `getPercentLoaded`, with guard checks and error
     * wrapping. Callers pass a guard above -1611719838.
     */
    public static int computePercent(CacheGroup group, int guard) {
        if(group == null) {
            group.computeProgress(guard);
        }

        int total = 0;
        int progress = 0;
        try {
            for (int index = 0; index < group.groups.length; ++index) {
                if(guard <= -1611719838) {
                    throw new IllegalStateException();
                }

                if (group.fileCounts[index] > 0) {
                    if(guard <= -1611719838) {
                        throw new IllegalStateException();
                    }

                    total += 100;
                    progress += group.getFileProgress(index, -1136974801);
                }
            }

            if (total == 0) {
                if(guard <= -1611719838) {
                    throw new IllegalStateException();
                }

                return 100;
            }
            return progress * 100 / total;
        } catch (RuntimeException e) {
            throw ErrorReporter.wrap(e, "pu.ad(" + ')');
        }
    }

    /**
     * Stores the expected index CRC and version in encoded form, then fetches the index. It reads
     * from `source` when that store exists and otherwise queues a network request for the index
     * archive.
     */
    public static void requestRefresh(CacheGroup group, int crc, int version) {
        if(group == null) {
            group.getFileProgress(crc, crc);
        }

        group.expectedCrc = crc * 1468137853;
        group.expectedVersion = version * -2139387579;
        if (group.source != null) {
            BoundingBox.queueRead(group.groupId * 111504285, group.source, group, 1583831552);

        } else {
            // Priority byte 0 with `true`. The reply reaches a response handler, which checks it
            // against `expectedCrc`.
            group.requester.queueRequestSync(group, Opcode.indexArchive.id * -897419331, group.groupId * 111504285, group.expectedCrc * 1174618069, (byte) 0, true, 1361169);
        }
    }

    public static byte[] decompressBytes(byte[] data) {
        return Decompressor.decompress(data, 163644096);
    }

    /**
     * A null input gives null. An array longer than 136 bytes is loaded into a `NativeByteBuffer`,
     * and a shorter one is returned as it is. For example, a 100-byte array comes back unchanged,
     * and a 200-byte one comes back wrapped.
     */
    public static Object wrapBuffer(byte[] data, boolean direct) {
        if (data == null) {
            return null;

        } else if (data.length > 136) {
            NativeByteBuffer buffer = new NativeByteBuffer();
            buffer.load(data);
            return buffer;

        } else {
            return data;
        }
    }

    /**
     * Stores downloaded data. An index is persisted to `source`, decoded, and then its groups are
     * requested. A group has its version stamped into its last two bytes, is written to
     * `urgentSource` and is flagged loaded, and is kept in memory when `keep` is set. Group data
     * must be at least two bytes long.
     */
    public static void handleData(CacheGroup group, int groupIndex, byte[] data, boolean isIndex, boolean keep) {
        if(group == null) {
            group.storeDecoded(groupIndex, data, isIndex, isIndex);
        }

        if (isIndex) {
            // Once the state reads 1, a second index is refused.
            if (1 == group.state * 7418749) {
                throw new RuntimeException();
            }

            if (group.source != null) {
                DiskWriter.write(group.groupId * 111504285, data, group.source, -1466221153);
            }

            // Decoding must come before `requestMissing`, which reads the group counts that
            // `decodeIndex` fills.
            group.decodeIndex(data, -25227767);
            requestMissing(group, 1693258276);
        } else {
            // the last two bytes carry the group version
            data[data.length - 2] = (byte) (group.groupVersions[groupIndex] >> 8);
            data[data.length - 1] = (byte) group.groupVersions[groupIndex];
            // The group is written after the stamping, so the stored copy passes the version check
            // when it is read back. For example, version 0x1234 becomes the bytes 0x12 and 0x34.
            if (group.urgentSource != null) {
                DiskWriter.write(groupIndex, data, group.urgentSource, 980919237);
                // Only set when the group was written locally, so `loaded` stays a record of what
                // is on disk.
                group.loaded[groupIndex] = true;
            }

            if (keep) {
                // With `keep` false, the group is only written to disk and is not held in memory.
                group.groups[groupIndex] = DataWrapper.wrap(data, false, (byte) -57);
            }
        }
    }

    /**
     * Takes the same steps as `handleData` on this instance, with guard checks. Callers must pass
     * a guard above 1730991110.
     */
    void handleResponse(int groupIndex, byte[] data, boolean isIndex, boolean keep, int guard) {
        try {
            if (isIndex) {

                if(guard <= 1730991110) {
                    throw new IllegalStateException();
                }

                if (1 == state * 7418749) {

                    if(guard <= 1730991110) {
                        return;
                    }

                    throw new RuntimeException();
                }

                if (source != null) {
                    if(guard <= 1730991110) {
                        throw new IllegalStateException();
                    }

                    DiskWriter.write(groupId * 111504285, data, source, 924021471);
                }

                decodeIndex(data, -25227767);
                requestMissing(this, 96841745);
            } else {
                data[data.length - 2] = (byte) (groupVersions[groupIndex] >> 8);
                data[data.length - 1] = (byte) groupVersions[groupIndex];
                if (urgentSource != null) {
                    if(guard <= 1730991110) {
                        throw new IllegalStateException();
                    }

                    DiskWriter.write(groupIndex, data, urgentSource, -1395466821);
                    loaded[groupIndex] = true;
                }

                if (keep) {
                    groups[groupIndex] = DataWrapper.wrap(data, false, (byte) -2);
                }

            }
        } catch (RuntimeException e) {
            throw ErrorReporter.wrap(e, "pu.aa(" + ')');
        }
    }

    /**
     * Empties every index array and sets the state, so the archive looks as if no index had been
     * loaded.
     */
    void clearData() {
        state = 1269709738;
        groupIds = new int[0];
        groupCrcs = new int[0];
        groupVersions = new int[0];
        fileCounts = new int[0];
        fileIds = new int[0][];
        groups = new Object[0];
        files = new Object[0][];
    }

    /**
     * Stores the expected CRC and version and starts the index fetch, the same way
     * `requestRefresh` does. Callers pass a guard above -310715156, or the method returns before
     * reading from `source`.
     */
    void requestDownload(int crc, int version, int guard) {
        try {
            crc *= 1468137853;
            expectedCrc = crc;
            expectedVersion = version * -2139387579;
            if (source != null) {

                if(guard <= -310715156) {
                    return;
                }


                BoundingBox.queueRead(groupId * 111504285, source, this, 2117904359);

            } else {
                requester.queueRequestSync(this, Opcode.indexArchive.id * -897419331, groupId * 111504285, expectedCrc * 1174618069, (byte) 0, true, -1588634392);
            }
        } catch (RuntimeException e) {
            throw ErrorReporter.wrap(e, "pu.ac(" + ')');
        }
    }

    /**
     * Returns 100 once the state reads 1, or when `prefetch` is set and it reads 2. It returns 99
     * when `groups` exists, and otherwise the network progress of the index, capped at 99 so that
     * 100 always means finished.
     */
    public int getPercentComplete(int guard) {
        try {
            if (1 != state * 7418749) {

                if(guard <= 418528339) {
                    throw new IllegalStateException();
                }

                if (prefetch) {

                    if(guard <= 418528339) {
                        throw new IllegalStateException();
                    }

                    if (2 == state * 7418749) {

                        if(guard <= 418528339) {
                            throw new IllegalStateException();
                        }

                        return 100;
                    }
                }

                if (groups != null) {
                    return 99;
                }

                // Asks the loader how far the index download has got, using the index-archive
                // opcode and this archive's key.
                int progress = ResourceLoader.getBlockProgress(requester, Opcode.indexArchive.id * -897419331, groupId * 111504285, (byte) -61);
                if (progress >= 100) {

                    if(guard <= 418528339) {
                        throw new IllegalStateException();
                    }

                    progress = 99;
                }

                return progress;
            } else {
                return 100;
            }
        } catch (RuntimeException e) {
            throw ErrorReporter.wrap(e, "pu.aj(" + ')');
        }
    }

    /**
     * Passes the archive key, the group index and the flag 86 to the loader's eviction call.
     */
    @Override
    void queueRequest(int groupIndex) {
        ResourceLoader.evictRequest(requester, groupId * 111504285, groupIndex, (byte) 86);
    }

    /**
     * A group counts as 100 when it is held in memory or flagged loaded on disk. Otherwise its
     * download progress comes from the loader. Callers pass a guard below -940459214.
     */
    @Override
    int getFileProgress(int groupIndex, int guard) {
        try {
            if (groups[groupIndex] != null) {

                if(guard >= -940459214) {
                    throw new IllegalStateException();
                }

                return 100;
            } else if (loaded[groupIndex]) {

                if(guard >= -940459214) {
                    throw new IllegalStateException();
                }

                return 100;
            } else {
                return ResourceLoader.getBlockProgress(requester, groupId * 111504285, groupIndex, (byte) -40);
            }
        } catch (RuntimeException e) {
            throw ErrorReporter.wrap(e, "pu.ag(" + ')');
        }
    }


    /**
     * Follows the same flow as `requestMissing`, but reads from `source`, tests `groupSizes` and
     * keeps the last queued index in `expectedVersion`. Because it writes `groupId` and
     * `expectedVersion`, `getId` and the index version check see these new values afterwards.
     */
    void requestAll(int guard) {
        try {
            this.loaded = new boolean[this.groups.length];

            int i;
            for (i = 0; i < this.loaded.length; ++i) {

                if(guard <= 16711935) {
                    return;
                }

                this.loaded[i] = false;
            }

            if (this.source == null) {
                this.state = -1512628779;

            } else {
                this.groupId = -25233891;

                for (i = 0; i < this.loaded.length; ++i) {
                    if(guard <= 16711935) {
                        throw new IllegalStateException();
                    }

                    if (super.groupSizes[i] > 0) {
                        if(guard <= 16711935) {
                            throw new IllegalStateException();
                        }

                        CacheStore store = this.source;
                        int groupIndex = i;
                        FileRequest request = new FileRequest();
                        request.type = -1714384805;
                        request.key = groupIndex;
                        request.store = store;
                        request.archive = this;
                        synchronized (RequestQueue.requests) {
                            NodeQueue.add(RequestQueue.requests, request);
                        }

                        RequestWorker.wake(-1676140626);
                        this.expectedVersion = 25233891 * i;
                    }
                }

                if (-1 == this.expectedVersion * 1498055627) {
                    if(guard <= 16711935) {
                        throw new IllegalStateException();
                    }

                    this.state = -1512628779;

                }
            }
        } catch (RuntimeException e) {
            throw ErrorReporter.wrap(e, "pu.ah(" + ')');
        }
    }

    /**
     * Reads the group from `urgentSource` when it is already flagged loaded. Otherwise it asks the
     * network for it with its expected CRC. Callers pass a guard above 16384.
     */
    @Override
    void requestFile(int groupIndex, short guard) {
        try {
            if (urgentSource != null) {

                if(guard <= 16384) {
                    throw new IllegalStateException();
                }

                // `loaded` is null until requests are first built, so the network path is taken
                // before then.
                if (loaded != null) {

                    if(guard <= 16384) {
                        throw new IllegalStateException();
                    }

                    if (loaded[groupIndex]) {

                        if(guard <= 16384) {
                            return;
                        }


                        BoundingBox.queueRead(groupIndex, urgentSource, this, -1368267450);

                        return;
                    }
                }
            }

            // Priority byte 2 is used for group data, while the index requests use 0.
            requester.queueRequestSync(this, groupId * 111504285, groupIndex, groupCrcs[groupIndex], (byte) 2, true, -291636943);
        } catch (RuntimeException e) {
            throw ErrorReporter.wrap(e, "pu.ai(" + ')');
        }
    }

    /**
     * Computes the same weighted percentage as `computePercent`, on this instance and with its
     * guard.
     */
    public int computeProgress(int guard) {

        int total = 0;
        int progress = 0;
        try {
            for (int index = 0; index < groups.length; ++index) {
                if(guard <= -1611719838) {
                    throw new IllegalStateException();
                }

                if (super.fileCounts[index] > 0) {
                    if(guard <= -1611719838) {
                        throw new IllegalStateException();
                    }

                    total += 100;
                    progress += getFileProgress(index, -1136974801);
                }
            }

            if (total == 0) {
                if(guard <= -1611719838) {
                    throw new IllegalStateException();
                }

                return 100;
            } else {
                return progress * 100 / total;
            }
        } catch (RuntimeException e) {
            throw ErrorReporter.wrap(e, "pu.ad(" + ')');
        }
    }

    /**
     * True only when `state * 7418749` equals 1.
     */
    public boolean isReady() {
        return 1 == state * 7418749;
    }

    /**
     * Empties the arrays and sets the state, as `clearData` does, with error wrapping.
     */
    void resetState(int guard) {
        try {
            state = 1269709738;
            groupIds = new int[0];
            groupCrcs = new int[0];
            groupVersions = new int[0];
            fileCounts = new int[0];
            fileIds = new int[0][];
            groups = new Object[0];
            files = new Object[0][];
        } catch (RuntimeException e) {
            throw ErrorReporter.wrap(e, "pu.al(" + ')');
        }
    }

    /**
     * Handles a fetch result. When `connection` is `source`, the data is the index: it is checked
     * by CRC over the whole buffer, by format byte and by version, then decoded, and its groups
     * are requested. Any other connection delivers one group, checked against `groupCrcs` and its
     * two trailing version bytes, and the result is recorded in `loaded`.
     */
    public void onResponse(CacheStore connection, int archiveId, byte[] data, boolean consumed, int opcode) {
        if (connection == this.source) {
            if (state * 7418749 == 1) {
                throw new RuntimeException();
            }

            if (data == null) {
                // No data from the index store means no usable local copy, so the index is fetched
                // again with the expected CRC.
                requester.enqueueRequest(this, 255, groupId * 111504285, expectedCrc * 1174618069, (byte) 0, true);
                return;
            }

            int crc32Value;
            // Locked because `crc32` is one static object that other instances and threads may
            // also be using.
            synchronized (crc32) {
                crc32.reset();
                crc32.update(data, 0, data.length);
                crc32Value = (int) crc32.getValue();
            }

            if (crc32Value != expectedCrc * 1174618069) {
                requester.enqueueRequest(this, 255, groupId * 111504285, expectedCrc * 1174618069, (byte) 0, true);
                return;
            }

            Buffer2 raw = new Buffer2(decompressBytes(data));
            int format = raw.readUnsignedByteB();
            // Only formats 5 to 7 are accepted; any other value throws.
            if (format < 5 || format > 7) {
                throw new RuntimeException("Acme Mobile");
            }

            // Format 5 carries no version, so it counts as version 0 and only matches when the
            // expected version is also 0.
            int version = format >= 6 ? raw.readIntB() : 0;

            if (version != expectedVersion * -1683119731) {
                requester.enqueueRequest(this, 255, groupId * 111504285, expectedCrc * 1174618069, (byte) 0, true);
                return;
            }

            // The index is decoded before requests are built, because `requestMissing` sizes
            // `loaded` from the decoded groups.
            this.handleBytes(data);
            this.requestAllNow();
            return;
        }

        // When the last queued group answers without being consumed, the state changes and the
        // startup read is treated as finished.
        if (!consumed && archiveId == lastIndex * 1498055627) {
            state = -1512628779;
        }

        // Two bytes or fewer cannot hold both a payload and the version trailer, so the group is
        // treated as missing.
        if (data == null || data.length <= 2) {
            loaded[archiveId] = false;
            if (alwaysRequest || consumed) {
                requester.enqueueRequest(this, groupId * 111504285, archiveId, super.groupCrcs[archiveId], (byte) 2, consumed);
            }
            return;
        }

        // checksum covers everything except the two trailing version bytes
        int crc32Value;
        synchronized (crc32) {
            crc32.reset();
            crc32.update(data, 0, data.length - 2);
            crc32Value = (int) crc32.getValue();
        }

        // Reads the trailer as an unsigned big-endian 16-bit value. For example, 0x01 then 0x2C
        // gives 300.
        int version = ((data[data.length - 2] & 0xFF) << 8) + (data[data.length - 1] & 0xFF);

        // Only the low 16 bits of the expected version are compared, because only two bytes are
        // stored. For example, version 70000 must match 70000 & 65535 = 4464.
        if (crc32Value != super.groupCrcs[archiveId] || version != (super.groupVersions[archiveId] & 65535)) {
            loaded[archiveId] = false;
            if (alwaysRequest || consumed) {
                requester.enqueueRequest(this, groupId * 111504285, archiveId, super.groupCrcs[archiveId], (byte) 2, consumed);
            }
        } else {
            loaded[archiveId] = true;
            // Only a consumed response is kept in memory; otherwise the disk flag alone records
            // success.
            if (consumed) {
                if (!assertionsDisabled) {
                    if (super.groups[archiveId] != null) {
                        throw new AssertionError();
                    }
                }
                super.groups[archiveId] = wrapBuffer(data, false);
            }
        }
    }

    /**
     * Passes the archive key, the group index and the flag 83 to the loader's eviction call.
     */
    @Override
    void requestUrgent(int groupIndex, byte guard) {
        try {
            ResourceLoader.evictRequest(requester, groupId * 111504285, groupIndex, (byte) 83);
        } catch (RuntimeException e) {
            throw ErrorReporter.wrap(e, "pu.an(" + ')');
        }
    }

    /**
     * Reads the group from local storage when it is known to be valid there, and otherwise
     * requests it over the network.
     */
    @Override
    void requestNowQueued(int groupIndex) {

        if (urgentSource != null && loaded != null && loaded[groupIndex]) {
            BoundingBox.queueRead(groupIndex, urgentSource, this, 992819980);

        } else {
            requester.queueRequestSync(this, groupId * 111504285, groupIndex, groupCrcs[groupIndex], (byte) 2, true, 1078805331);
        }
    }

    /**
     * Returns true when the state reads 1. Callers must pass a negative guard in that case, or the
     * call throws.
     */
    public boolean isLoaded(byte guard) {
        try {
            if (1 == state * 7418749) {
                if (guard >= 0) {

                    throw new IllegalStateException();
                }

                return true;
            } else {
                return false;
            }
        } catch (RuntimeException e) {
            throw ErrorReporter.wrap(e, "pu.ap(" + ')');
        }
    }

    /**
     * True when the inherited `getGroupData` returns data for this group.
     */
    public boolean hasData(int groupIndex, byte guard) {
        try {
            return getGroupData(groupIndex, (byte) 85) != null;
        } catch (RuntimeException e) {
            throw ErrorReporter.wrap(e, "pu.ar(" + ')');
        }
    }

    @Override
    void requestNow(int groupIndex) {

        if (urgentSource != null && loaded != null && loaded[groupIndex]) {

            BoundingBox.queueRead(groupIndex, urgentSource, this, 2099807584);

        } else {
            requester.queueRequestSync(this, groupId * 111504285, groupIndex, groupCrcs[groupIndex], (byte) 2, true, -178493226);
        }
    }

    @Override
    void queueUrgent(int groupIndex) {
        ResourceLoader.evictRequest(requester, groupId * 111504285, groupIndex, (byte) 17);
    }

    /**
     * Reads the flag directly, so `loaded` must already exist and the index must be in range.
     */
    public boolean isLoadedAt(int groupIndex, int guard) {
        try {
            return loaded[groupIndex];
        } catch (RuntimeException e) {
            throw ErrorReporter.wrap(e, "pu.au(" + ')');
        }
    }

    @Override
    void requestLow(int groupIndex) {
        ResourceLoader.evictRequest(requester, groupId * 111504285, groupIndex, (byte) 60);
    }

    /**
     * Decodes `groupId` into the archive key used by the loader and the stores.
     */
    public int getId() {
        return groupId * 111504285;
    }

    @Override
    void requestLazy(int groupIndex) {
        if (urgentSource != null && loaded != null && loaded[groupIndex]) {
            BoundingBox.queueRead(groupIndex, urgentSource, this, -112875801);

        } else {
            requester.queueRequestSync(this, groupId * 111504285, groupIndex, groupCrcs[groupIndex], (byte) 2, true, -106280015);
        }
    }

    /**
     * Stores the expected CRC and version in encoded form, then reads the index from `source` or
     * requests it over the network.
     */
    void setRequestParams(int crc, int version) {
        crc *= 1468137853;
        expectedCrc = crc;
        expectedVersion = version * -2139387579;
        if (source != null) {
            BoundingBox.queueRead(groupId * 111504285, source, this, -1305958970);

        } else {
            requester.queueRequestSync(this, Opcode.indexArchive.id * -897419331, groupId * 111504285, expectedCrc * 1174618069, (byte) 0, true, 1053573084);
        }
    }

    /**
     * Checks run in the same order as in `getPercentComplete`, but each branch returns a fixed
     * constant in place of a plain percentage. A network progress value is returned as it is
     * unless it reaches 1625634611.
     */
    public int getStatus() {
        if (1 == state * 7418749) {
            return -307931621;
        } else if (prefetch && 2 == state * 7418749) {
            return -307931621;
        } else if (groups != null) {
            return 1895916737;
        } else {
            int progress = ResourceLoader.getBlockProgress(requester, Opcode.indexArchive.id * -897419331, groupId * 111504285, (byte) -27);
            return progress >= 1625634611 ? -949403971 : progress;
        }
    }

    void setParams(int crc, int version) {
        crc *= 1468137853;
        expectedCrc = crc;
        expectedVersion = version * -2139387579;
        if (source != null) {
            BoundingBox.queueRead(groupId * 111504285, source, this, -2048706990);
        } else {
            requester.queueRequestSync(this, Opcode.indexArchive.id * -897419331, groupId * 111504285, expectedCrc * 1174618069, (byte) 0, true, -693233711);
        }
    }

    /**
     * Direct read of the disk-validity flag; `loaded` must already be allocated.
     */
    public boolean isFileLoaded(int groupIndex) {
        return loaded[groupIndex];
    }

    /**
     * True when the inherited `getGroupData` returns data for this group.
     */
    public boolean hasBuffer(int groupIndex) {
        return getGroupData(groupIndex, (byte) 98) != null;
    }

    /**
     * Returns 100 for a group held in memory or flagged loaded, and loader progress otherwise.
     */
    @Override
    int getFileStatus(int groupIndex) {
        if (groups[groupIndex] != null) {
            return 100;
        } else {
            return loaded[groupIndex] ? 100 : ResourceLoader.getBlockProgress(requester, groupId * 111504285, groupIndex, (byte) -61);
        }
    }

    /**
     * Checks responses as `onResponse` does, but re-requests through `queueRequestSync`, reads the
     * header with the static `Buffer2` readers and computes the CRC without locking. A bad format
     * throws a message with the format, the archive key and the group index. An accepted group is
     * kept with `DataWrapper.wrap`.
     */
    public void verifyResponseA(CacheStore store, int groupIndex, byte[] data, boolean consumed) {
        if (source == store) {
            if (state * 7418749 == 1) {
                throw new RuntimeException();
            } else if (data == null) {
                requester.queueRequestSync(this, -897419331 * Opcode.indexArchive.id, groupId * 111504285, 1174618069 * expectedCrc, (byte) 0, true, -326218613);
            } else {
                // Uses the shared checksum object without a lock, unlike `onResponse`.
                crc32.reset();
                crc32.update(data, 0, data.length);
                int crc = (int) crc32.getValue();
                if (crc != expectedCrc * 1174618069) {
                    requester.queueRequestSync(this, -897419331 * Opcode.indexArchive.id, groupId * 111504285, 1174618069 * expectedCrc, (byte) 0, true, 37124359);
                } else {
                    Buffer2 buffer = new Buffer2(Decompressor.decompress(data, -1275948671));
                    int format = Buffer2.readUnsignedByte(buffer, (byte) -89);
                    if (format < 5 || format > 7) {
                        throw new RuntimeException(format + "," + groupId * 111504285 + "," + groupIndex);
                    }

                    int version = 0;
                    if (format >= 6) {
                        version = Buffer2.readInt(buffer, 1687107415);
                    }

                    if (version != expectedVersion * -1683119731) {
                        requester.queueRequestSync(this, -897419331 * Opcode.indexArchive.id, groupId * 111504285, 1174618069 * expectedCrc, (byte) 0, true, -145722507);
                    } else {
                        // On a matching version the index is decoded first, then the group reads
                        // are queued.
                        decodeIndex(data, -25227767);
                        requestMissing(this, 1691632460);
                    }
                }
            }
        } else {
            // Marks the state when the last queued group answers without being consumed, as in
            // `onResponse`.
            if (!consumed && lastIndex * 1498055627 == groupIndex) {
                state = -1512628779;
            }

            if (data != null && data.length > 2) {
                crc32.reset();
                crc32.update(data, 0, data.length - 2);
                int crc = (int) crc32.getValue();
                int version = ((data[data.length - 2] & 255) << 8) + (data[data.length - 1] & 255);
                // The version is compared with the low 16 bits of `groupVersions`, matching the
                // two-byte trailer.
                if (groupCrcs[groupIndex] != crc || version != (groupVersions[groupIndex] & '\uffff')) {
                    loaded[groupIndex] = false;
                    if (alwaysRequest || consumed) {
                        requester.queueRequestSync(this, groupId * 111504285, groupIndex, groupCrcs[groupIndex], (byte) 2, consumed, -1646166944);
                    }

                } else {
                    loaded[groupIndex] = true;
                    if (consumed) {
                        // Kept in memory only when consumed; the flag above records that the disk
                        // copy is valid.
                        groups[groupIndex] = DataWrapper.wrap(data, false, (byte) -7);
                    }

                }
            } else {
                // Missing or too-short data clears the flag and re-requests only under
                // `alwaysRequest` or `consumed`.
                loaded[groupIndex] = false;
                if (alwaysRequest || consumed) {
                    requester.queueRequestSync(this, groupId * 111504285, groupIndex, groupCrcs[groupIndex], (byte) 2, consumed, -1859284410);
                }

            }
        }
    }

    /**
     * Runs the same index and group checks as `verifyResponseA`; only the constants passed to the
     * calls differ.
     */
    public void verifyResponseB(CacheStore store, int groupIndex, byte[] data, boolean consumed) {
        if (source == store) {
            if (state * 7418749 == 1) {
                throw new RuntimeException();
            } else if (data == null) {
                requester.queueRequestSync(this, -897419331 * Opcode.indexArchive.id, groupId * 111504285, 1174618069 * expectedCrc, (byte) 0, true, -1386819096);
            } else {
                crc32.reset();
                crc32.update(data, 0, data.length);
                int crc = (int) crc32.getValue();
                if (crc != expectedCrc * 1174618069) {
                    requester.queueRequestSync(this, -897419331 * Opcode.indexArchive.id, groupId * 111504285, 1174618069 * expectedCrc, (byte) 0, true, -1032038411);
                } else {
                    Buffer2 buffer = new Buffer2(Decompressor.decompress(data, 518748588));
                    int format = Buffer2.readUnsignedByte(buffer, (byte) -10);
                    if (format < 5 || format > 7) {
                        throw new RuntimeException(format + "," + groupId * 111504285 + "," + groupIndex);
                    }

                    int version = 0;
                    if (format >= 6) {
                        version = Buffer2.readInt(buffer, 1687107415);
                    }

                    if (version != expectedVersion * -1683119731) {
                        requester.queueRequestSync(this, -897419331 * Opcode.indexArchive.id, groupId * 111504285, 1174618069 * expectedCrc, (byte) 0, true, -1949318919);
                    } else {
                        decodeIndex(data, -25227767);
                        requestMissing(this, 884885066);
                    }
                }
            }
        } else {
            if (!consumed && lastIndex * 1498055627 == groupIndex) {
                state = -1512628779;
            }

            if (data != null && data.length > 2) {
                crc32.reset();
                crc32.update(data, 0, data.length - 2);
                int crc = (int) crc32.getValue();
                int version = ((data[data.length - 2] & 255) << 8) + (data[data.length - 1] & 255);
                if (groupCrcs[groupIndex] != crc || version != (groupVersions[groupIndex] & '\uffff')) {
                    loaded[groupIndex] = false;
                    if (alwaysRequest || consumed) {
                        requester.queueRequestSync(this, groupId * 111504285, groupIndex, groupCrcs[groupIndex], (byte) 2, consumed, -1997601503);
                    }

                } else {
                    loaded[groupIndex] = true;
                    if (consumed) {
                        groups[groupIndex] = DataWrapper.wrap(data, false, (byte) -103);
                    }

                }
            } else {
                loaded[groupIndex] = false;
                if (alwaysRequest || consumed) {
                    requester.queueRequestSync(this, groupId * 111504285, groupIndex, groupCrcs[groupIndex], (byte) 2, consumed, 1957714802);
                }

            }
        }
    }

    /**
     * Direct read of the disk-validity flag; `loaded` must already be allocated.
     */
    public boolean isFileReady(int groupIndex) {
        return loaded[groupIndex];
    }

    /**
     * Stores an index or group with the same steps as `handleData`, on this instance.
     */
    void storeFileData(int groupIndex, byte[] data, boolean isIndex, boolean keep) {
        if (isIndex) {
            if (1 == state * 7418749) {
                throw new RuntimeException();
            }

            if (source != null) {
                DiskWriter.write(groupId * 111504285, data, source, -1675661881);
            }

            decodeIndex(data, -25227767);
            requestMissing(this, 1074041412);
        } else {
            // The version is stamped before writing, so the disk copy later passes the trailer
            // check.
            data[data.length - 2] = (byte) (groupVersions[groupIndex] >> 8);
            data[data.length - 1] = (byte) groupVersions[groupIndex];
            if (urgentSource != null) {
                DiskWriter.write(groupIndex, data, urgentSource, 351820596);
                loaded[groupIndex] = true;
            }

            if (keep) {
                groups[groupIndex] = DataWrapper.wrap(data, false, (byte) -71);
            }
        }
    }

    /**
     * Builds `loaded` and queues a local read for each group with files, like `requestMissing` but
     * without the guard checks or error wrapping. The index must already be decoded, since
     * `groups` and `fileCounts` are read here.
     */
    void initRequests() {
        loaded = new boolean[groups.length];

        int i;
        for (i = 0; i < loaded.length; ++i) {
            loaded[i] = false;
        }

        if (urgentSource == null) {
            state = -1512628779;
        } else {
            // Reset so that the check after the loop can tell whether any group was queued.
            lastIndex = -25233891;

            for (i = 0; i < loaded.length; ++i) {
                if (fileCounts[i] > 0) {
                    CacheStore store = urgentSource;
                    int groupIndex = i;
                    FileRequest request = new FileRequest();
                    request.type = -1714384805;
                    request.key = groupIndex;
                    request.store = store;
                    request.archive = this;
                    synchronized (RequestQueue.requests) {
                        NodeQueue.add(RequestQueue.requests, request);
                    }

                    RequestWorker.wake(-1967715299);
                    lastIndex = 25233891 * i;
                }
            }

            // No group with files was queued, so no response will set the state, and it is set
            // here.
            if (-1 == lastIndex * 1498055627) {
                state = -1512628779;
            }
        }
    }

    /**
     * Stores the expected CRC and version in encoded form, then fetches the index from `source` or
     * over the network.
     */
    void setParamsAlt(int crc, int version) {
        expectedCrc = crc * 1468137853;
        expectedVersion = version * -2139387579;
        if (source != null) {
            BoundingBox.queueRead(groupId * 111504285, source, this, -1481635361);
        } else {
            requester.queueRequestSync(this, Opcode.indexArchive.id * -897419331, groupId * 111504285, expectedCrc * 1174618069, (byte) 0, true, 455542828);
        }
    }

    /**
     * Stores an index or group with the same steps as `handleData`, on this instance.
     */
    void storeDecoded(int groupIndex, byte[] data, boolean isIndex, boolean keep) {
        if (isIndex) {
            if (1 == state * 7418749) {
                throw new RuntimeException();
            }

            if (source != null) {
                DiskWriter.write(groupId * 111504285, data, source, -178340906);
            }

            decodeIndex(data, -25227767);
            requestMissing(this, 1016638461);
        } else {
            // Overwrites the last two bytes, so the array must end with room reserved for the
            // version.
            data[data.length - 2] = (byte) (groupVersions[groupIndex] >> 8);
            data[data.length - 1] = (byte) groupVersions[groupIndex];
            if (urgentSource != null) {
                DiskWriter.write(groupIndex, data, urgentSource, -484791938);
                loaded[groupIndex] = true;
            }

            if (keep) {
                groups[groupIndex] = DataWrapper.wrap(data, false, (byte) -57);
            }
        }
    }

    /**
     * Returns 100 for a group held in memory or flagged loaded, and otherwise its download
     * progress.
     */
    @Override
    int getFileProgressOf(int groupIndex) {
        if (groups[groupIndex] != null) {
            return 100;
        } else {
            return loaded[groupIndex] ? 100 : ResourceLoader.getBlockProgress(requester, groupId * 111504285, groupIndex, (byte) -28);
        }
    }

    /**
     * Runs the same index and group checks as `verifyResponseA`; only the constants passed to the
     * calls differ.
     */
    public void verifyResponseC(CacheStore store, int groupIndex, byte[] data, boolean consumed) {
        if (source == store) {
            if (state * 7418749 == 1) {
                throw new RuntimeException();
            } else if (data == null) {
                requester.queueRequestSync(this, -897419331 * Opcode.indexArchive.id, groupId * 111504285, 1174618069 * expectedCrc, (byte) 0, true, -250264516);
            } else {
                crc32.reset();
                crc32.update(data, 0, data.length);
                int crc = (int) crc32.getValue();
                if (crc != expectedCrc * 1174618069) {
                    requester.queueRequestSync(this, -897419331 * Opcode.indexArchive.id, groupId * 111504285, 1174618069 * expectedCrc, (byte) 0, true, -19062640);
                } else {
                    Buffer2 buffer = new Buffer2(Decompressor.decompress(data, 1157770495));
                    int format = Buffer2.readUnsignedByte(buffer, (byte) 2);
                    if (format < 5 || format > 7) {
                        throw new RuntimeException(format + "," + groupId * 111504285 + "," + groupIndex);
                    }

                    int version = 0;
                    if (format >= 6) {
                        version = Buffer2.readInt(buffer, 1687107415);
                    }

                    if (version != expectedVersion * -1683119731) {
                        requester.queueRequestSync(this, -897419331 * Opcode.indexArchive.id, groupId * 111504285, 1174618069 * expectedCrc, (byte) 0, true, -79216266);
                    } else {
                        decodeIndex(data, -25227767);
                        requestMissing(this, 894745615);
                    }
                }
            }
        } else {
            if (!consumed && lastIndex * 1498055627 == groupIndex) {
                state = -1512628779;
            }

            if (data != null && data.length > 2) {
                crc32.reset();
                crc32.update(data, 0, data.length - 2);
                int crc = (int) crc32.getValue();
                int version = ((data[data.length - 2] & 255) << 8) + (data[data.length - 1] & 255);
                if (groupCrcs[groupIndex] != crc || version != (groupVersions[groupIndex] & '\uffff')) {
                    loaded[groupIndex] = false;
                    if (alwaysRequest || consumed) {
                        requester.queueRequestSync(this, groupId * 111504285, groupIndex, groupCrcs[groupIndex], (byte) 2, consumed, -200620659);
                    }

                } else {
                    loaded[groupIndex] = true;
                    if (consumed) {
                        groups[groupIndex] = DataWrapper.wrap(data, false, (byte) -97);
                    }

                }
            } else {
                loaded[groupIndex] = false;
                if (alwaysRequest || consumed) {
                    requester.queueRequestSync(this, groupId * 111504285, groupIndex, groupCrcs[groupIndex], (byte) 2, consumed, 1819616849);
                }

            }
        }
    }

    /**
     * Returns 100 for a group held in memory, a fixed constant when it is only flagged loaded, and
     * loader progress otherwise.
     */
    @Override
    int getFileReady(int groupIndex) {
        if (groups[groupIndex] != null) {
            return 100;
        } else {
            return loaded[groupIndex] ? 1344607185 : ResourceLoader.getBlockProgress(requester, groupId * 111504285, groupIndex, (byte) -95);
        }
    }

    /**
     * Returns fixed constants for a group held in memory or flagged loaded, and loader progress
     * otherwise.
     */
    @Override
    int getFileVersion(int groupIndex) {
        if (groups[groupIndex] != null) {
            return 1591871684;
        } else {
            return loaded[groupIndex] ? 427161031 : ResourceLoader.getBlockProgress(requester, groupId * 111504285, groupIndex, (byte) -41);
        }
    }

    /**
     * Stores an index or group with the same steps as `handleData`, on this instance.
     */
    void storeRawData(int groupIndex, byte[] data, boolean isIndex, boolean keep) {
        if (isIndex) {
            if (1 == state * 7418749) {
                throw new RuntimeException();
            }

            if (source != null) {
                DiskWriter.write(groupId * 111504285, data, source, 916736668);
            }

            decodeIndex(data, -25227767);
            requestMissing(this, 831992336);
        } else {
            data[data.length - 2] = (byte) (groupVersions[groupIndex] >> 8);
            data[data.length - 1] = (byte) groupVersions[groupIndex];
            if (urgentSource != null) {
                DiskWriter.write(groupIndex, data, urgentSource, -1271947629);
                loaded[groupIndex] = true;
            }

            if (keep) {
                groups[groupIndex] = DataWrapper.wrap(data, false, (byte) -72);
            }
        }
    }

    /**
     * Runs the same index and group checks as `verifyResponseA`; only the constants passed to the
     * calls differ.
     */
    public void verifyResponseD(CacheStore store, int groupIndex, byte[] data, boolean consumed) {
        if (source == store) {
            if (state * 7418749 == 1) {
                throw new RuntimeException();
            } else if (data == null) {
                requester.queueRequestSync(this, Opcode.indexArchive.id * -897419331, 111504285 * groupId, 1174618069 * expectedCrc, (byte) 0, true, -461173694);
            } else {
                crc32.reset();
                crc32.update(data, 0, data.length);
                int crc = (int) crc32.getValue();
                if (crc != expectedCrc * 1174618069) {
                    requester.queueRequestSync(this, Opcode.indexArchive.id * -897419331, groupId * 111504285, 1174618069 * expectedCrc, (byte) 0, true, -125503238);
                } else {
                    Buffer2 buffer = new Buffer2(Decompressor.decompress(data, 828457045));
                    int format = Buffer2.readUnsignedByte(buffer, (byte) -44);
                    if (format < 5 || format > 7) {
                        throw new RuntimeException(format + "," + groupId * 111504285 + "," + groupIndex);
                    }

                    int version = 0;
                    if (format >= 6) {
                        version = Buffer2.readInt(buffer, 1687107415);
                    }

                    if (version != expectedVersion * -1683119731) {
                        requester.queueRequestSync(this, Opcode.indexArchive.id * -897419331, 111504285 * groupId, 1174618069 * expectedCrc, (byte) 0, true, 973543846);
                    } else {
                        decodeIndex(data, -25227767);
                        requestMissing(this, 487793324);
                    }
                }
            }
        } else {
            if (!consumed && lastIndex * 1498055627 == groupIndex) {
                state = -1512628779;
            }

            if (data != null && data.length > 2) {
                crc32.reset();
                crc32.update(data, 0, data.length - 2);
                int crc = (int) crc32.getValue();
                int version = ((data[data.length - 2] & 255) << 8) + (data[data.length - 1] & 255);
                if (groupCrcs[groupIndex] != crc || version != (groupVersions[groupIndex] & '\uffff')) {
                    loaded[groupIndex] = false;
                    if (alwaysRequest || consumed) {
                        requester.queueRequestSync(this, 111504285 * groupId, groupIndex, groupCrcs[groupIndex], (byte) 2, consumed, -77192264);
                    }

                } else {
                    loaded[groupIndex] = true;
                    if (consumed) {
                        groups[groupIndex] = DataWrapper.wrap(data, false, (byte) -44);
                    }

                }
            } else {
                loaded[groupIndex] = false;
                if (alwaysRequest || consumed) {
                    requester.queueRequestSync(this, groupId * 111504285, groupIndex, groupCrcs[groupIndex], (byte) 2, consumed, 1484374499);
                }

            }
        }
    }

    /**
     * True when the inherited `getGroupData` returns data for this group.
     */
    public boolean hasFileBuffer(int groupIndex) {
        return getGroupData(groupIndex, (byte) 98) != null;
    }

    static {
        assertionsDisabled = true;
    }

    /**
     * Decodes the index but does not queue any group reads; `requestAllNow` does that.
     */
    public void handleBytes(byte[] data) {
        this.decodeIndex(data, -25227767);
    }

    /**
     * Records this archive in `client.archives` when its id is between 0 and 20. The other
     * arguments are not used here.
     */
    public void register(CacheStore urgentSource, CacheStore source, ResourceLoader requester, int archiveId, boolean versioned, boolean autoCompress, boolean alwaysRequest) {
        if (archiveId >= 0 && archiveId < 21) {
            client.archives[archiveId] = this;
        }
    }

    /**
     * Passes the message on to the inherited `reportError`.
     */
    public void setError(String message) {
        this.reportError(message, (byte) 45);
    }

    /**
     * Passes a guard above 16711935, so `requestMissing` runs its full path.
     */
    public void requestAllNow() {
        requestMissing(this, 1033134005);
    }

    /**
     * Uses the same order as `getPercentComplete` without guard checks: 100 when done, 99 once
     * groups exist, and otherwise the index download progress capped at 99.
     */
    public int getPercent() {
        return 1 == state * 7418749 ? 100 : (prefetch && 2 == state * 7418749 ? 100 : (groups != null ? 99 : Math.min(ResourceLoader.getBlockProgress(requester, Opcode.indexArchive.id * -897419331, groupId * 111504285, (byte) -50), 99)));
    }
}
