/*
 * Runs a request/response exchange with a cache server over one StreamBase. Callers queue requests
 * keyed by the hash (group << 16) + file, as urgent or normal, and the tick methods write 4-byte
 * request messages until each priority's in-flight counter reaches 200. processIncoming rebuilds
 * each response from an 8-byte header followed by body bytes split into 512-byte blocks, checks
 * its CRC32 and passes it to the request's CacheGroup. Urgent requests move from highQueue to
 * lowQueue once sent, and normal ones move from sentHigh and requestIndex to sentQueue. Attaching
 * a stream puts every unanswered request back in its waiting structure. Counters and positions are
 * stored through fixed multipliers, so reads and updates must reuse the constants already used for
 * that field.
 */
import java.io.IOException;
import java.util.zip.CRC32;

/**
 * Handles resource requests between client and cache server and manages
 * connection state.
 */
public class ResourceLoader {

    static final int LOW_PRIORITY = 3;
    static final int PRIORITY_REQUEST = 1;
    static final int HIGH_PRIORITY = 2;
    static final int NORMAL_REQUEST = 0;
    /**
     * Null whenever no stream is attached. Every write or read failure and every close path sets
     * it back to null, and while requests are pending the tick methods then return false.
     */
    StreamBase connection;
    /**
     * Set while a response header is parsed: true when the matching request was found in lowQueue
     * (sent as urgent), false when it was found in sentQueue. It selects which in-flight counter
     * is stepped back on completion and is passed on to handleResponse.
     */
    boolean urgent;
    /**
     * Request whose response body is being received. It is null between responses, which makes
     * processIncoming expect a fresh 8-byte header next.
     */
    StreamMixer currentRequest;
    /**
     * Stored multiplied by 5436450532703645561L and read back through -3444609004346570039L. Both
     * tick methods use it to measure the time elapsed since the previous call.
     */
    long lastTickTime;
    /**
     * Body of the response whose hash equals 16711935. Once it is set, handler registrations read
     * their CRC and version from it at once instead of queuing a request and parking the handler.
     */
    Buffer2 completedBuffer;
    /**
     * Response being assembled: a 5-byte prefix written locally, then bytes read from the stream
     * up to expectedLen, with flagByte spare bytes left at the end.
     */
    Buffer2 currentBuffer;
    /**
     * Stepped when a completed body fails its CRC32 check and reset to 0 after a body passes.
     */
    public int failures = 0;
    /**
     * Stepped on every failure that drops the connection, and reset to 0 when a body passes its
     * CRC check.
     */
    public int ioErrors = 0;
    /**
     * Accumulates clamped elapsed time while no bytes arrive. When it reads above 30000,
     * processIncoming treats the stream as dead. It is reset when data arrives or a stream is
     * attached.
     */
    int idleTicks = 0;
    /**
     * Urgent requests not yet written to the stream, keyed by hash and counted by highPending.
     */
    CacheLookup highQueue = new CacheLookup(4096);
    int highPending = 0;
    /**
     * Urgent requests already written and awaiting their response. Incoming headers are matched
     * against this table first.
     */
    CacheLookup lowQueue = new CacheLookup(32);
    /**
     * In-flight counter for urgent requests. Sending applies one step, and completing or requeuing
     * applies the opposite step. The send loops stop while it reads 200 or more.
     */
    int highPendingBytes = 0;
    /**
     * Normal requests waiting to be written. The send loops take from its head, and requestIndex
     * indexes the same requests by hash.
     */
    IntrusiveList sentHigh = new IntrusiveList();
    /**
     * Hash index over the normal requests waiting in sentHigh. It is used for deduplication,
     * promotion to urgent, and the reorder methods.
     */
    CacheLookup requestIndex = new CacheLookup(4096);
    int lowPending = 0;
    /**
     * Normal requests already written and awaiting their response. A header is matched here only
     * after lowQueue has no match.
     */
    CacheLookup sentQueue = new CacheLookup(4096);
    /**
     * In-flight counter for normal requests, stepped the same way as highPendingBytes.
     */
    int lowPendingBytes = 0;
    /**
     * Collects the 8-byte response header or the 1-byte block separator across calls. Its position
     * persists between calls, so a partial header resumes where it stopped.
     */
    Buffer2 headerBuffer = new Buffer2(8);
    /**
     * Bytes used so far in the current 512-byte block. When it reads 0 while a request is active,
     * the next byte received is a separator.
     */
    int blockBytes = 0;
    /**
     * Single CRC32 instance, reset before each body is checked.
     */
    CRC32 checksum = new CRC32();
    /**
     * Handlers registered before the index arrived, indexed by id 0 to 255. All non-null entries
     * are replayed once completedBuffer is set.
     */
    CacheGroup[] handlers = new CacheGroup[256];
    /**
     * Highest id taken by a non-prefetch handler, stored scaled. A prefetch handler without a
     * buffer must use an id above it.
     */
    int maxHandlerSlot = 1137933681;
    /**
     * Lowest id taken by a prefetch handler without a buffer, stored scaled. A non-prefetch
     * handler must use an id below it.
     */
    int minHandlerSlot = 1133701191;
    /**
     * Zero means received bytes are used as-is. Any other value is xored into every received
     * header and body byte, and it is sent to the server when a stream is attached. A CRC failure
     * replaces it with a random nonzero value.
     */
    byte xorKey = 0;

    /**
     * Writes a value into the packed cache.
     *
     * @param timestamp the value to store
     */
    static final void writeTimestamp(long timestamp) {
        try {
            // The shared count is stepped before the index is computed, so the slot written
            // depends on the updated count. An index outside packedCache raises
            // ArrayIndexOutOfBoundsException, which the catch wraps.
            SceneCulling.packedCache[(SceneCulling.cacheCount -= 973993653) * -1755695005 - 1] = timestamp;
        } catch (RuntimeException e) {
            // Runtime failures are rethrown through ExceptionWrapper.wrap with a fixed tag string.
            // The same wrapping appears throughout the class.
            throw ExceptionWrapper.wrap(e, new StringBuilder().append("pm.ah(").append(')').toString());
        }
    }

    /**
     * Writes a header handshake on the connection.
     *
     * @param loader the resource loader instance
     * @param isUpdateMode update mode flag
     */
    public static void writeHeader(ResourceLoader loader, boolean isUpdateMode) {
        // With no stream there is nothing to send, so the call returns without touching any
        // counter.
        if (loader.connection == null) {
            return;
        }
        try {
            // Builds the 4-byte mode message: one byte, 2 in update mode and 3 otherwise, followed
            // by a zero written into the remaining 3 bytes by writeMediumAlt.
            Buffer2 buf = new Buffer2(4);
            buf.writeByte(isUpdateMode ? 2 : 3, (byte) 13);
            buf.writeMediumAlt(0, -195102339);
            loader.connection.writeBytes(buf.data, 0, 4, (byte) 50);
        } catch (IOException e) {
            // On a failed write the stream is shut, ignoring any exception from the shut itself.
            // The error counter is stepped and the connection dropped, so ticks report false until
            // another stream is attached.
            try {
                loader.connection.setTimeout(-615712096);
            } catch (Exception e1) {
            }
            loader.ioErrors += 663093171;
            loader.connection = null;
        }
    }

    /**
     * Reads the handler's checksum and version from the completed index and
     * either requests a download or resets the handler.
     *
     * @param loader the resource loader instance
     * @param handler the cache group handler
     * @param id the group id
     */
    public static void flushHandlerSmall(ResourceLoader loader, CacheGroup handler, int id) {
        if (loader == null) {
            loader.addHandlerPlain(handler, id);
            return;
        }
        // Each handler's entry is 8 bytes (CRC, then version) after the 5-byte prefix that
        // processIncoming writes at the start of every response buffer. For id 3 the entry starts
        // at offset 29, so the buffer needs at least 37 bytes.
        int origin = id * 8 + 5;
        int crc = 0;
        int ver = 0;
        if (origin <= loader.completedBuffer.data.length - 8) {
            // position is written through 1396955417, as every position update in this class is,
            // and the readInt calls advance it past the CRC and then the version.
            loader.completedBuffer.position = origin * 1396955417;
            crc = Buffer2.readInt(loader.completedBuffer, 1687107415);
            ver = Buffer2.readInt(loader.completedBuffer, 1687107415);
        }
        // An id whose entry lies beyond the buffer keeps both values at 0 and arrives here as
        // well. Only a prefetch handler may then be reset; any other handler makes this throw.
        if (crc == 0 && ver == 0) {
            if (!handler.prefetch) {
                throw new RuntimeException("");
            }
            handler.resetState(-1884923830);
        } else {
            // A nonzero CRC or a nonzero version passes both values to the handler to start its
            // download.
            handler.requestDownload(crc, ver, 1382689117);
        }
    }

    /**
     * Attaches a connection and requeues all in-flight requests.
     *
     * @param loader the resource loader instance
     * @param connection the stream connection
     * @param isUpdateMode update mode flag
     */
    public static void attachConnection(ResourceLoader loader, StreamBase connection, boolean isUpdateMode) {
        if (loader == null) {
            loader.sendHeader(isUpdateMode);
            return;
        }
        // Any previous stream is shut first, with errors from the shut ignored, so at most one
        // stream is held at a time.
        if (loader.connection != null) {
            try {
                loader.connection.setTimeout(549542024);
            } catch (Exception e) {
            }
            loader.connection = null;
        }
        loader.connection = connection;
        // The mode header is written before the key message, and before any request can be resent
        // by a tick. writeModeHeader sends the update-mode value only when the guard is 20.
        loader.writeModeHeader(isUpdateMode, (byte) 20);
        // Clears the receive state so the next bytes read are parsed as a fresh 8-byte header. A
        // body that was partly received on the old stream is discarded.
        loader.headerBuffer.position = 0;
        loader.currentRequest = null;
        loader.currentBuffer = null;
        loader.blockBytes = 0;
        // Drains urgent in-flight requests from lowQueue back into highQueue, then normal
        // in-flight requests from sentQueue back into sentHigh and requestIndex. Everything
        // unanswered on the old stream is therefore written again on the new one.
        for (;;) {
            StreamMixer req = (StreamMixer) loader.lowQueue.poll();
            if (req == null) {
                for (;;) {
                    req = (StreamMixer) loader.sentQueue.poll();
                    if (req == null) {
                        // With a nonzero xorKey the server is told the key in a 4-byte message:
                        // the byte 4, the key byte, then a 2-byte zero. A failed write here drops
                        // the new stream the same way a failed mode header does.
                        if (loader.xorKey != 0) {
                            try {
                                Buffer2 keyBuf = new Buffer2(4);
                                keyBuf.writeByte(4, (byte) 111);
                                keyBuf.writeByte(loader.xorKey, (byte) 2);
                                keyBuf.writeShortOffset(0, (byte) 72);
                                loader.connection.writeBytes(keyBuf.data, 0, 4, (byte) 50);
                            } catch (IOException e) {
                                try {
                                    loader.connection.setTimeout(-612887434);
                                } catch (Exception e1) {
                                }
                                loader.ioErrors += 663093171;
                                loader.connection = null;
                            }
                        }
                        // Starts the idle timer and the elapsed-time base from now, so the first
                        // tick after attaching measures from the attach and not from the old
                        // stream.
                        loader.idleTicks = 0;
                        loader.lastTickTime = GameUtil.nextTimestamp((byte) -34) * 5436450532703645561L;
                        return;
                    }
                    // Each returned normal request is counted as waiting again, and its in-flight
                    // step is reversed.
                    loader.sentHigh.pushBack(req);
                    loader.requestIndex.put(req, req.hash);
                    loader.lowPending += 1027574505;
                    loader.lowPendingBytes -= -1670648165;
                }
            }
            // Each returned urgent request is counted as queued again, and its in-flight step is
            // reversed, mirroring the steps the send loop applied.
            loader.highQueue.put(req, req.hash);
            loader.highPending -= 1167168497;
            loader.highPendingBytes -= -169338427;
        }
    }

    /**
     * Calculates and returns the block progress for a request.
     *
     * @param loader the resource loader instance
     * @param group the group id
     * @param file the file id
     * @return block progress
     */
    public static int getBlockProgress(ResourceLoader loader, int group, int file, byte flag) {
        if (loader == null) {
            loader.getProgress(group, group, flag);
        }
        // The hash is computed in int and then widened: the group goes above bit 16 and the file
        // in the low bits, so group 2 and file 5 give 131077.
        long hash = (group << 16) + file;
        try {
            if (loader.currentRequest != null) {
                if (hash == loader.currentRequest.hash) {
                    // Divides the scaled position by the expected body length (buffer length minus
                    // the flagByte spare bytes) and adds one. At position 0 this gives 1, which
                    // keeps an active request distinct from the 0 returned for any other request.
                    return loader.currentBuffer.position * -1700755237
                            / (loader.currentBuffer.data.length - loader.currentRequest.flagByte) + 1;
                }
                // When a different request is active, flag must be below 1, otherwise
                // IllegalStateException is thrown and wrapped.
                if (flag >= 1) {
                    throw new IllegalStateException();
                }
            }
            return 0;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, new StringBuilder().append("pm.am(").append(')').toString());
        }
    }

    /**
     * Counts pending requests by priority type.
     *
     * @param loader the resource loader instance
     * @param high high priority flag
     * @param low low priority flag
     * @return total pending request count
     */
    public static int countPending(ResourceLoader loader, boolean high, boolean low) {
        if (loader == null) {
            loader.countPendingTotal(high, high);
        }
        // Adds the queued and in-flight counts of each selected priority, so passing both flags
        // false returns 0.
        int pending = 0;
        if (high) {
            pending += loader.highPending * -1143012625 + loader.highPendingBytes * 2041838861;
        }
        if (low) {
            pending += loader.lowPending * 2004348249 + loader.lowPendingBytes * 1167804307;
        }
        return pending;
    }

    /**
     * Reads the handler's checksum and version from the completed index and
     * either requests a download or resets the handler.
     *
     * @param loader the resource loader instance
     * @param handler the cache group handler
     * @param id the group id
     */
    public static void flushHandler(ResourceLoader loader, CacheGroup handler, int id) {
        if (loader == null) {
            loader.abort();
            return;
        }
        // Same lookup as flushHandlerSmall: the 8-byte entry for id sits after the 5-byte response
        // prefix and is used only when the entry fits inside completedBuffer.
        int origin = id * 8 + 5;
        int crc = 0;
        int ver = 0;
        if (origin <= loader.completedBuffer.data.length - 8) {
            loader.completedBuffer.position = origin * 1396955417;
            crc = Buffer2.readInt(loader.completedBuffer, 1687107415);
            ver = Buffer2.readInt(loader.completedBuffer, 1687107415);
        }
        if (crc == 0 && ver == 0) {
            if (!handler.prefetch) {
                throw new RuntimeException("");
            }
            handler.resetState(-1784396336);
        } else {
            handler.requestDownload(crc, ver, 372257536);
        }
    }

    /**
     * Processes pending requests via the connection.
     *
     * @param loader the resource loader instance
     * @return false if there is no connection or it failed
     */
    public static boolean tickConnection(ResourceLoader loader) {
        if (loader == null)
            loader.abort();
        // The time since the previous tick is clamped to 200 before it is added to idleTicks. A
        // five-second gap between calls therefore adds only 200 toward the 30000 idle limit.
        long now = GameUtil.nextTimestamp((byte) -40);
        int dt = (int) (now - loader.lastTickTime * -3444609004346570039L);
        loader.lastTickTime = now * 5436450532703645561L;
        if (dt > 200) {
            dt = 200;
        }
        loader.idleTicks += dt * 471666929;
        // When nothing is queued, waiting or in flight, no stream is needed, so true is returned
        // even when none is attached.
        if (loader.lowPendingBytes * -1717488522 == 0 && loader.highPendingBytes * 2138447222 == 0
                && loader.lowPending * 2004348249 == 0 && loader.highPending * 564889067 == 0) {
            return true;
        }
        if (loader.connection == null) {
            return false;
        }
        try {
            // Too long without incoming data is treated like a failed write and takes the same
            // drop path below.
            if (loader.idleTicks * 120578065 > 30000) {
                throw new IOException();
            }
            // Writes urgent requests while fewer than 200 are in flight. Each message is the byte
            // 1 followed by the hash in 3 bytes, and each sent request moves from highQueue to
            // lowQueue to await its response.
            while (loader.highPendingBytes * 2041838861 < 200 && loader.highPending * -1143012625 > 0) {
                StreamMixer req = (StreamMixer) loader.highQueue.poll();
                Buffer2 reqBuf = new Buffer2(4);
                reqBuf.writeByte(1, (byte) 45);
                reqBuf.writeMediumAlt((int) req.hash, -195102339);
                loader.connection.writeBytes(reqBuf.data, 0, 4, (byte) 50);
                loader.lowQueue.put(req, req.hash);
                loader.highPending -= -1167168497;
                loader.highPendingBytes -= 169338427;
            }
            // Normal requests are sent next, from the head of sentHigh, with the byte 0. Each is
            // unlinked and parked in sentQueue, so within one call urgent requests are always
            // written first.
            while (loader.lowPendingBytes * 1167804307 < 200 && loader.lowPending * 2004348249 > 0) {
                StreamMixer req = (StreamMixer) loader.sentHigh.getHead();
                Buffer2 reqBuf = new Buffer2(4);
                reqBuf.writeByte(0, (byte) 108);
                reqBuf.writeMediumAlt((int) req.hash, -195102339);
                loader.connection.writeBytes(reqBuf.data, 0, 4, (byte) 50);
                req.unlink2();
                loader.sentQueue.put(req, req.hash);
                loader.lowPending -= 1027574505;
                loader.lowPendingBytes -= 1670648165;
            }
            return true;
        } catch (IOException e) {
            try {
                loader.connection.setTimeout(977987896);
            } catch (Exception e1) {
            }
            loader.ioErrors += 663093171;
            loader.connection = null;
            return false;
        }
    }

    /**
     * Stores a string value into the variable store.
     *
     * @param store the variable store
     * @param key the key
     * @param value the string value
     */
    public static void storeString(VarStore store, int key, String value) {
        if (store == null) {
            store.needsSave();
        }
        store.values.put(key, value);
    }

    /**
     * Moves an indexed request into the request list.
     *
     * @param loader the resource loader instance
     * @param group the group id
     * @param file the file id
     */
    public static void removeCompleted(ResourceLoader loader, int group, int file) {
        if (loader == null) {
            loader.closeConnection(group);
        }
        // Only normal requests still waiting, which are the ones in requestIndex, are found.
        // Urgent requests and requests already sent are left untouched.
        long hash = file + (group << 16);
        StreamMixer req = (StreamMixer) CacheLookup.lookup(loader.requestIndex, hash);
        if (req == null) {
            return;
        }
        // pushBack re-links the request inside sentHigh, changing its place in the order the send
        // loops read from the head. Counters do not change because the request is still waiting.
        loader.sentHigh.pushBack(req);
    }

    /**
     * Reads the handler's checksum and version from the completed index and
     * either requests a download or resets the handler.
     *
     * @param loader the resource loader instance
     * @param handler the cache group handler
     * @param id the group id
     * @param flag processing flag
     */
    public static void writeHandlerChunk(ResourceLoader loader, CacheGroup handler, int id, byte flag) {
        if (loader == null) {
            loader.writeHandlerChunkInstance(handler, id, flag);
            return;
        }
        // Same 8-byte entry layout as flushHandler: id 3 reads the CRC at offset 29 and the
        // version at offset 33.
        int origin = id * 8 + 5;
        try {
            int crc = 0;
            int ver = 0;
            if (origin > loader.completedBuffer.data.length - 8) {
                // not enough data
            } else {
                // flag must be above 103. When the entry is in range a lower flag throws before
                // anything is read; every call in this class passes 108, 113, 117 or 118.
                if (flag <= 103)
                    throw new IllegalStateException();
                loader.completedBuffer.position = origin * 1396955417;
                crc = Buffer2.readInt(loader.completedBuffer, 1687107415);
                ver = Buffer2.readInt(loader.completedBuffer, 1687107415);
            }
            // As in flushHandler, only both values being zero resets a prefetch handler. A zero
            // CRC with a nonzero version still requests a download.
            if (crc == 0) {
                if (flag <= 103) {
                    return;
                }
                if (ver == 0) {
                    if (flag <= 103) {
                        throw new IllegalStateException();
                    }
                    if (!handler.prefetch) {
                        throw new RuntimeException("");
                    }
                    if (flag <= 103) {
                        throw new IllegalStateException();
                    }
                    handler.resetState(-1813905262);
                    return;
                }
            }
            handler.requestDownload(crc, ver, -81273982);
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, new StringBuilder().append("pm.al(").append(')').toString());
        }
    }

    /**
     * Moves an indexed request into the request list.
     *
     * @param loader the resource loader instance
     * @param group the group id
     * @param file the file id
     */
    public static void evictRequest(ResourceLoader loader, int group, int file, byte flag) {
        if (loader == null) {
            loader.removeRequest(group, group, flag);
            return;
        }
        // Locks the loader, the same object queueRequestSync locks, so a reorder cannot interleave
        // with queuing from another thread.
        synchronized (loader) {
            long hash = file + (group << 16);
            try {
                StreamMixer req = (StreamMixer) CacheLookup.lookup(loader.requestIndex, hash);
                if (req != null) {
                    loader.sentHigh.pushBack(req);
                }
            } catch (RuntimeException e) {
                throw ExceptionWrapper.wrap(e, new StringBuilder().append("pm.aa(").append(')').toString());
            }
        }
    }

    /**
     * Adds a handler to the handler list.
     *
     * @param loader the resource loader instance
     * @param handler the cache group handler
     * @param id the group id
     */
    public static void addHandler(ResourceLoader loader, CacheGroup handler, int id) {
        if (loader == null) {
            loader.addHandlerAux(handler, id);
        }
        // Keeps the ids of the two handler kinds apart. A prefetch handler without a buffer needs
        // an id above the stored maximum and may lower the minimum. A non-prefetch handler needs
        // an id below the minimum and may raise the maximum. A prefetch handler that uses a buffer
        // skips both checks.
        if (handler.prefetch) {
            if (!handler.usesBuffer) {
                if (id <= loader.maxHandlerSlot * -1111991185) {
                    throw new RuntimeException("");
                }
                if (id < loader.minHandlerSlot * 1641887113) {
                    loader.minHandlerSlot = -96612167 * id;
                }
            }
        } else if (id >= loader.minHandlerSlot * 1641887113) {
            throw new RuntimeException("");
        } else if (id > loader.maxHandlerSlot * -1111991185) {
            loader.maxHandlerSlot = -1137933681 * id;
        }
        // Once the index is present the handler's entry is applied at once. Before that, the
        // handler is parked in handlers[id], which needs an id from 0 to 255, and an urgent
        // request for the index is queued. queueRequestSync ignores that request if it is already
        // queued or in flight.
        if (loader.completedBuffer != null) {
            writeHandlerChunk(loader, handler, id, (byte) 108);
        } else {
            // The request carries a null handler. The completion path for hash 16711935 stores
            // completedBuffer instead of calling the request's handler.
            loader.queueRequestSync(null, Opcode.PRIMARY.value * -897419331, 255, 0, (byte) 0, true, 32292035);
            loader.handlers[id] = handler;
        }
    }

    /**
     * Calculates and returns the progress percentage for a request.
     *
     * @param loader the resource loader instance
     * @param group the group id
     * @param file the file id
     * @return progress percentage
     */
    public static int getProgressPercent(ResourceLoader loader, int group, int file) {
        if (loader == null) {
            return loader.getProgressInstance(group, group);
        }
        // Same computation as getBlockProgress, without the flag check: 0 unless this group and
        // file are the response currently being received.
        if (loader.currentRequest != null && (group << 16) + file == loader.currentRequest.hash) {
            return loader.currentBuffer.position * -1700755237
                    / (loader.currentBuffer.data.length - loader.currentRequest.flagByte) + 1;
        }
        return 0;
    }

    /**
     * Attaches a connection and requeues all in-flight requests.
     *
     * @param loader the resource loader instance
     * @param connection the stream connection
     * @param isUpdateMode update mode flag
     */
    public static void resetConnection(ResourceLoader loader, StreamBase connection, boolean isUpdateMode) {
        if (loader == null) {
            loader.attachStream(connection, isUpdateMode);
        }
        // Same sequence as attachConnection: shut the old stream, write the mode header, clear the
        // receive state, then requeue.
        if (loader.connection != null) {
            try {
                loader.connection.setTimeout(-105968237);
            } catch (Exception e) {
            }
            loader.connection = null;
        }
        loader.connection = connection;
        loader.writeModeHeader(isUpdateMode, (byte) 20);
        loader.headerBuffer.position = 0;
        loader.currentRequest = null;
        loader.currentBuffer = null;
        loader.blockBytes = 0;
        // Urgent in-flight requests go back to highQueue first, then normal in-flight requests go
        // back to sentHigh and requestIndex, so the next tick resends both kinds.
        for (;;) {
            StreamMixer req = (StreamMixer) loader.lowQueue.poll();
            if (req == null) {
                for (;;) {
                    req = (StreamMixer) loader.sentQueue.poll();
                    if (req == null) {
                        // Key message identical in layout to the one in attachConnection: the byte
                        // 4, the key, then a 2-byte zero.
                        if (loader.xorKey != 0) {
                            try {
                                Buffer2 keyBuf = new Buffer2(4);
                                keyBuf.writeByte(4, (byte) 91);
                                keyBuf.writeByte(loader.xorKey, (byte) 50);
                                keyBuf.writeShortOffset(0, (byte) -1);
                                loader.connection.writeBytes(keyBuf.data, 0, 4, (byte) 50);
                            } catch (IOException e) {
                                try {
                                    loader.connection.setTimeout(-277614563);
                                } catch (Exception e1) {
                                }
                                loader.ioErrors += 663093171;
                                loader.connection = null;
                            }
                        }
                        loader.idleTicks = 0;
                        loader.lastTickTime = GameUtil.nextTimestamp((byte) -67) * 5436450532703645561L;
                        return;
                    }
                    loader.sentHigh.pushBack(req);
                    loader.requestIndex.put(req, req.hash);
                    loader.lowPending += 1027574505;
                    loader.lowPendingBytes -= -1670648165;
                }
            }
            loader.highQueue.put(req, req.hash);
            loader.highPending -= 1167168497;
            loader.highPendingBytes -= -169338427;
        }
    }

    /**
     * Moves an indexed request into the request list.
     *
     * @param group the group id
     * @param file the file id
     */
    void removeRequest(int group, int file, byte flag) {
        // Instance form of evictRequest. It locks this loader and re-links a waiting normal
        // request inside sentHigh.
        synchronized (this) {
            long hash = file + (group << 16);
            try {
                StreamMixer req = (StreamMixer) CacheLookup.lookup(requestIndex, hash);
                if (req != null) {
                    sentHigh.pushBack(req);
                }
            } catch (RuntimeException e) {
                throw ExceptionWrapper.wrap(e, new StringBuilder().append("pm.aa(").append(')').toString());
            }
        }
    }

    /**
     * Queues a request for processing (low level insertion).
     *
     * @param handler the cache group handler
     * @param group the group id
     * @param file the file id
     * @param priority the value stored as the request's slot index
     * @param flag processing flag
     * @param high high priority flag
     */
    void queueRequest(CacheGroup handler, int group, int file, int priority, byte flag, boolean high) {
        // Deduplicates by hash. A request already queued or in flight as urgent is left as it is,
        // whatever high says.
        long hash = file + (group << 16);
        StreamMixer req = (StreamMixer) CacheLookup.lookup(highQueue, hash);
        if (req != null) {
            return;
        }
        req = (StreamMixer) CacheLookup.lookup(lowQueue, hash);
        if (req != null) {
            return;
        }
        // A normal request still waiting is promoted when high is set: it is unlinked, moved to
        // highQueue, and its count moves from normal waiting to urgent queued. Without high it
        // stays where it is.
        req = (StreamMixer) CacheLookup.lookup(requestIndex, hash);
        if (req != null) {
            if (high) {
                req.unlink2();
                highQueue.put(req, hash);
                lowPending -= 1027574505;
                highPending -= 1167168497;
            }
            return;
        } else if (!high) {
            req = (StreamMixer) CacheLookup.lookup(sentQueue, hash);
            if (req != null) {
                return;
            }
        }
        req = new StreamMixer();
        req.loader = handler;
        // processIncoming reads this value back through 568113989 and compares it with the CRC32
        // of the received response. A mismatch drops the connection.
        req.slotIndex = priority * -537288819;
        // flagByte sets how many spare bytes are allocated after the received data in the response
        // buffer.
        req.flagByte = flag;
        if (high) {
            highQueue.put(req, hash);
            highPending -= 1167168497;
        } else {
            // New normal requests go into sentHigh through addHeadLink and are indexed in
            // requestIndex, so later calls can find them by hash.
            sentHigh.addHeadLink(req);
            requestIndex.put(req, hash);
            lowPending += 1027574505;
        }
    }

    /**
     * Queues a request for processing (synchronized).
     *
     * @param handler the cache group handler
     * @param group the group id
     * @param file the file id
     * @param priority the value stored as the request's slot index
     * @param flag processing flag
     * @param high high priority flag
     * @param guard unused
     */
    void queueRequestSync(CacheGroup handler, int group, int file, int priority, byte flag, boolean high, int guard) {
        // Locks this loader so two callers cannot create separate entries for one hash. The nested
        // branches make the same decisions as queueRequest.
        synchronized (this) {
            long hash = file + (group << 16);
            try {
                StreamMixer req = (StreamMixer) CacheLookup.lookup(highQueue, hash);
                if (req != null) {
                } else {
                    req = (StreamMixer) CacheLookup.lookup(lowQueue, hash);
                    if (req != null) {
                    } else {
                        req = (StreamMixer) CacheLookup.lookup(requestIndex, hash);
                        if (req != null) {
                            if (high) {
                                req.unlink2();
                                highQueue.put(req, hash);
                                lowPending -= 1027574505;
                                highPending -= 1167168497;
                            }
                        } else {
                            if (!high) {
                                req = (StreamMixer) CacheLookup.lookup(sentQueue, hash);
                                if (req != null) {
                                    return;
                                }
                            }
                            req = new StreamMixer();
                            req.loader = handler;
                            req.slotIndex = priority * -537288819;
                            req.flagByte = flag;
                            if (high) {
                                highQueue.put(req, hash);
                                highPending -= 1167168497;
                            } else {
                                sentHigh.addHeadLink(req);
                                requestIndex.put(req, hash);
                                lowPending += 1027574505;
                            }
                        }
                    }
                }
            } catch (RuntimeException e) {
                throw ExceptionWrapper.wrap(e, new StringBuilder().append("pm.ac(").append(')').toString());
            }
        }
    }

    /**
     * Writes a header handshake on the connection.
     *
     * @param isUpdateMode update mode flag
     */
    public void sendHeader(boolean isUpdateMode) {
        // Same 4-byte mode message as writeHeader, sent on this instance's stream. A write failure
        // drops the stream.
        if (connection == null) {
            return;
        }
        try {
            Buffer2 buf = new Buffer2(4);
            buf.writeByte(isUpdateMode ? 2 : 3, (byte) 99);
            buf.writeMediumAlt(0, -195102339);
            connection.writeBytes(buf.data, 0, 4, (byte) 50);
        } catch (IOException e) {
            try {
                connection.setTimeout(428834218);
            } catch (Exception e1) {
            }
            ioErrors += 663093171;
            connection = null;
        }
    }

    /**
     * Adds a handler to the handler list.
     *
     * @param handler the cache group handler
     * @param id the group id
     */
    void addHandlerLow(CacheGroup handler, int id) {
        // Same id-range rules and index handling as addHandler, passing flag 113 to
        // writeHandlerChunk.
        if (handler.prefetch) {
            if (!handler.usesBuffer) {
                if (id <= maxHandlerSlot * -1111991185) {
                    throw new RuntimeException("");
                }
                if (id < minHandlerSlot * 1641887113) {
                    minHandlerSlot = -96612167 * id;
                }
            }
        } else if (id >= minHandlerSlot * 1641887113) {
            throw new RuntimeException("");
        } else if (id > maxHandlerSlot * -1111991185) {
            maxHandlerSlot = -1137933681 * id;
        }
        if (completedBuffer != null) {
            ResourceLoader.writeHandlerChunk(this, handler, id, (byte) 113);
        } else {
            queueRequestSync(null, Opcode.PRIMARY.value * -897419331, 255, 0, (byte) 0, true, -1009092260);
            handlers[id] = handler;
        }
    }

    /**
     * Closes the connection.
     *
     * @param magic must equal 1611663291
     */
    public void closeConnection(int magic) {
        try {
            if (connection != null) {
                // The magic check runs only when a stream is attached, so with no stream any value
                // returns quietly.
                if (magic != 1611663291) {
                    throw new IllegalStateException();
                }
                try {
                    // The shut is best-effort: any exception from setTimeout is ignored, and the
                    // reference is cleared regardless.
                    connection.setTimeout(-669604855);
                } catch (Exception e) {
                }
                connection = null;
            }
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, new StringBuilder().append("pm.ag(").append(')').toString());
        }
    }

    /**
     * Counts pending requests by priority type.
     *
     * @param high high priority flag
     * @param low low priority flag
     * @param guard guard value
     * @return total pending request count
     */
    public int countPendingBytes(boolean high, boolean low, int guard) {
        try {
            int pending = 0;
            if (high) {
                // When high is set, guard must exceed 1268177213, otherwise IllegalStateException
                // is thrown and wrapped.
                if (guard <= 1268177213)
                    throw new IllegalStateException();
                pending += highPending * -1143012625 + highPendingBytes * 2041838861;
            }
            if (low) {
                pending += lowPending * 2004348249 + lowPendingBytes * 1167804307;
            }
            return pending;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, new StringBuilder().append("pm.ah(").append(')').toString());
        }
    }

    /**
     * Adds a handler to the handler list.
     *
     * @param handler the cache group handler
     * @param id the group id
     * @param size guard value
     */
    void addHandlerShort(CacheGroup handler, int id, short size) {
        try {
            if (handler.prefetch) {
                // size acts as a gate. At 3111 or below, a prefetch handler returns without
                // registering. A non-prefetch handler whose id is at or above the minimum then
                // gets IllegalStateException instead of the plain RuntimeException.
                if (size <= 3111) {
                    return;
                }
                if (!handler.usesBuffer) {
                    if (size <= 3111)
                        throw new IllegalStateException();
                    // With size above 3111, a prefetch id that is not above the maximum throws
                    // instead of returning.
                    if (id <= maxHandlerSlot * -1111991185) {
                        if (size > 3111) {
                            throw new RuntimeException("");
                        }
                        return;
                    }
                    if (id < minHandlerSlot * 1641887113) {
                        if (size <= 3111) {
                            throw new IllegalStateException();
                        }
                        minHandlerSlot = -96612167 * id;
                    }
                }
            } else if (id >= minHandlerSlot * 1641887113) {
                if (size <= 3111) {
                    throw new IllegalStateException();
                }
                throw new RuntimeException("");
            } else if (id > maxHandlerSlot * -1111991185) {
                maxHandlerSlot = -1137933681 * id;
            }
            // Index handling matches addHandler, passing flag 118.
            if (completedBuffer != null) {
                ResourceLoader.writeHandlerChunk(this, handler, id, (byte) 118);
            } else {
                queueRequestSync(null, Opcode.PRIMARY.value * -897419331, 255, 0, (byte) 0, true, 1499005755);
                handlers[id] = handler;
            }
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, new StringBuilder().append("pm.ai(").append(')').toString());
        }
    }

    /**
     * Writes a header handshake on the connection.
     *
     * @param isUpdateMode update mode flag
     * @param guard guard value
     */
    public void writeModeHeader(boolean isUpdateMode, byte guard) {
        try {
            if (connection == null) {
                return;
            }
            try {
                Buffer2 buf = new Buffer2(4);
                int mode;
                // In update mode only guard 20 lets the message be written; any other guard
                // returns without writing. Every call in this class passes 20.
                if (isUpdateMode) {
                    if (guard != 20) {
                        return;
                    }
                    mode = 2;
                } else {
                    mode = 3;
                }
                buf.writeByte(mode, (byte) 30);
                buf.writeMediumAlt(0, -195102339);
                // A failed write shuts and drops the stream and steps ioErrors; the caller is not
                // told directly.
                connection.writeBytes(buf.data, 0, 4, (byte) 50);
            } catch (IOException e) {
                try {
                    connection.setTimeout(284733606);
                } catch (Exception e1) {
                }
                ioErrors += 663093171;
                connection = null;
            }
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, new StringBuilder().append("pm.aj(").append(')').toString());
        }
    }

    /**
     * Reads the handler's checksum and version and either requests a
     * download or triggers an immediate request.
     *
     * @param handler the cache group handler
     * @param id the group id
     * @param flag processing flag
     */
    void writeHandlerChunkInstance(CacheGroup handler, int id, byte flag) {
        // Instance copy of writeHandlerChunk: the same 8-byte entry at id * 8 + 5, the same rule
        // that flag must exceed 103, and the same reset-or-download choice.
        int origin = id * 8 + 5;
        try {
            int crc = 0;
            int ver = 0;
            if (origin > completedBuffer.data.length - 8) {
                // not enough data
            } else {
                if (flag <= 103)
                    throw new IllegalStateException();
                completedBuffer.position = origin * 1396955417;
                crc = Buffer2.readInt(completedBuffer, 1687107415);
                ver = Buffer2.readInt(completedBuffer, 1687107415);
            }
            if (crc == 0) {
                if (flag <= 103) {
                    return;
                }
                if (ver == 0) {
                    if (flag <= 103) {
                        throw new IllegalStateException();
                    }
                    if (!handler.prefetch) {
                        throw new RuntimeException("");
                    }
                    if (flag <= 103) {
                        throw new IllegalStateException();
                    }
                    handler.resetState(-1813905262);
                    return;
                }
            }
            handler.requestDownload(crc, ver, -81273982);
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, new StringBuilder().append("pm.al(").append(')').toString());
        }
    }

    /**
     * Calculates and returns the block progress for a request.
     *
     * @param group the group id
     * @param file the file id
     * @return block progress
     */
    int getProgress(int group, int file, byte flag) {
        // Same hash and ratio as getBlockProgress; 0 for any request that is not the one being
        // received.
        long hash = (group << 16) + file;
        try {
            if (currentRequest != null) {
                if (hash == currentRequest.hash) {
                    return currentBuffer.position * -1700755237
                            / (currentBuffer.data.length - currentRequest.flagByte) + 1;
                }
                if (flag >= 1) {
                    throw new IllegalStateException();
                }
            }
            return 0;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, new StringBuilder().append("pm.am(").append(')').toString());
        }
    }

    /**
     * Attaches a connection and requeues all in-flight requests.
     *
     * @param connection the stream connection
     * @param isUpdateMode update mode flag
     * @param guard guard value
     */
    public void connect(StreamBase connection, boolean isUpdateMode, int guard) {
        try {
            if (this.connection != null) {
                // guard must be below -1542697407. With an existing stream a larger value throws
                // before anything changes. Once lowQueue is empty the check repeats, after the new
                // stream is set and urgent requests have already moved back to highQueue.
                if (guard >= -1542697407)
                    throw new IllegalStateException();
                try {
                    this.connection.setTimeout(-1161828060);
                } catch (Exception e) {
                }
                this.connection = null;
            }
            this.connection = connection;
            writeModeHeader(isUpdateMode, (byte) 20);
            headerBuffer.position = 0;
            currentRequest = null;
            currentBuffer = null;
            blockBytes = 0;
            // Requeue order matches attachConnection: urgent in-flight requests first, then normal
            // in-flight requests.
            for (;;) {
                StreamMixer req = (StreamMixer) lowQueue.poll();
                if (req == null) {
                    if (guard >= -1542697407) {
                        throw new IllegalStateException();
                    }
                    for (;;) {
                        req = (StreamMixer) sentQueue.poll();
                        if (req == null) {
                            if (guard >= -1542697407)
                                throw new IllegalStateException();
                            if (xorKey != 0) {
                                if (guard >= -1542697407)
                                    throw new IllegalStateException();
                                try {
                                    Buffer2 keyBuf = new Buffer2(4);
                                    keyBuf.writeByte(4, (byte) 58);
                                    keyBuf.writeByte(xorKey, (byte) 69);
                                    keyBuf.writeShortOffset(0, (byte) -123);
                                    this.connection.writeBytes(keyBuf.data, 0, 4, (byte) 50);
                                } catch (IOException e) {
                                    try {
                                        this.connection.setTimeout(-1310403834);
                                    } catch (Exception e1) {
                                    }
                                    ioErrors += 663093171;
                                    this.connection = null;
                                }
                            }
                            // Resets the idle timer and the time base, as in attachConnection.
                            idleTicks = 0;
                            lastTickTime = GameUtil.nextTimestamp((byte) -27) * 5436450532703645561L;
                            return;
                        }
                        sentHigh.pushBack(req);
                        requestIndex.put(req, req.hash);
                        lowPending += 1027574505;
                        lowPendingBytes -= -1670648165;
                    }
                }
                highQueue.put(req, req.hash);
                highPending -= 1167168497;
                highPendingBytes -= -169338427;
            }
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, new StringBuilder().append("pm.an(").append(')').toString());
        }
    }

    /**
     * Sends queued requests, then reads incoming data from the connection and
     * processes it.
     *
     * @param guard guard value
     * @return false if there is no connection or it failed
     */
    public boolean processIncoming(byte guard) {
        try {
            // Same clamped elapsed-time bookkeeping as tickConnection. Guard 8 is rejected at
            // every checkpoint in this method, so callers must pass some other value.
            long now = GameUtil.nextTimestamp((byte) -26);
            int dt = (int) (now - lastTickTime * -3444609004346570039L);
            lastTickTime = now * 5436450532703645561L;
            if (dt > 200) {
                if (guard == 8)
                    throw new IllegalStateException();
                dt = 200;
            }
            idleTicks += dt * 471666929;
            // Returns true early only when all four counters read zero, meaning nothing is queued,
            // waiting or in flight.
            if (lowPendingBytes * 1167804307 == 0) {
                if (guard == 8)
                    throw new IllegalStateException();
                if (highPendingBytes * 2041838861 == 0 && lowPending * 2004348249 == 0) {
                    if (guard == 8)
                        throw new IllegalStateException();
                    if (highPending * -1143012625 == 0) {
                        if (guard == 8) {
                            throw new IllegalStateException();
                        }
                        return true;
                    }
                }
            }
            // With work pending but no stream, false tells the caller a new stream must be
            // attached.
            if (connection == null) {
                if (guard == 8)
                    throw new IllegalStateException();
                return false;
            }
            try {
                if (idleTicks * 120578065 > 30000) {
                    if (guard == 8) {
                        throw new IllegalStateException();
                    }
                    throw new IOException();
                }
                // Sending phase matching tickConnection: urgent requests until 200 are in flight,
                // then normal requests until their own counter reaches 200.
                for (;;) {
                    if (highPendingBytes * 2041838861 >= 200) {
                        break;
                    }
                    if (guard == 8)
                        throw new IllegalStateException();
                    if (highPending * -1143012625 <= 0) {
                        break;
                    }
                    if (guard == 8)
                        throw new IllegalStateException();
                    StreamMixer req = (StreamMixer) highQueue.poll();
                    Buffer2 reqBuf = new Buffer2(4);
                    reqBuf.writeByte(1, (byte) 52);
                    reqBuf.writeMediumAlt((int) req.hash, -195102339);
                    connection.writeBytes(reqBuf.data, 0, 4, (byte) 50);
                    lowQueue.put(req, req.hash);
                    highPending -= -1167168497;
                    highPendingBytes -= 169338427;
                }
                for (;;) {
                    if (lowPendingBytes * 1167804307 >= 200) {
                        break;
                    }
                    if (guard == 8)
                        throw new IllegalStateException();
                    if (lowPending * 2004348249 <= 0) {
                        break;
                    }
                    if (guard == 8)
                        throw new IllegalStateException();
                    StreamMixer req = (StreamMixer) sentHigh.getHead();
                    Buffer2 reqBuf = new Buffer2(4);
                    reqBuf.writeByte(0, (byte) 48);
                    reqBuf.writeMediumAlt((int) req.hash, -195102339);
                    connection.writeBytes(reqBuf.data, 0, 4, (byte) 50);
                    req.unlink2();
                    sentQueue.put(req, req.hash);
                    lowPending -= 1027574505;
                    lowPendingBytes -= 1670648165;
                }
                // Receives at most 100 pieces per call. Each pass reads part of a header, one
                // separator byte, or one run of body bytes, so a large response completes over
                // several calls.
                for (int attempts = 0; attempts < 100; attempts++) {
                    if (guard == 8)
                        throw new IllegalStateException();
                    // The value from skip is used as the count of readable bytes. Negative is
                    // treated as a failed stream; zero ends the call with true and leaves all
                    // receive state for the next call.
                    int bytesAvailable = connection.skip(2128298153);
                    if (bytesAvailable < 0) {
                        if (guard == 8) {
                            throw new IllegalStateException();
                        }
                        throw new IOException();
                    }
                    if (bytesAvailable == 0) {
                        if (guard == 8) {
                            throw new IllegalStateException();
                        }
                        return true;
                    }
                    // Any readable data counts as activity and restarts the idle timer.
                    idleTicks = 0;
                    int headerSize;
                    // Chooses what comes next: an 8-byte header when no response is active, a
                    // 1-byte separator when a 512-byte block has just filled, otherwise body
                    // bytes.
                    if (currentRequest == null) {
                        if (guard == 8) {
                            throw new IllegalStateException();
                        }
                        headerSize = 8;
                    } else if (blockBytes * 940967045 == 0) {
                        headerSize = 1;
                    } else {
                        headerSize = 0;
                    }
                    if (headerSize > 0) {
                        if (guard == 8) {
                            throw new IllegalStateException();
                        }
                        // Reads only what the header still needs, so the following body bytes are
                        // not pulled into headerBuffer. With 3 of 8 header bytes held and 20
                        // readable, 5 are read.
                        int remaining = headerSize - headerBuffer.position * -1275301079;
                        if (remaining > bytesAvailable) {
                            if (guard == 8) {
                                throw new IllegalStateException();
                            }
                        } else {
                            bytesAvailable = remaining;
                        }
                        connection.readWithOffset(headerBuffer.data, headerBuffer.position * -1275301079,
                                bytesAvailable, -764154838);
                        // Received bytes are xored in place right after reading, while position
                        // still points at their start.
                        if (xorKey != 0) {
                            if (guard == 8) {
                                throw new IllegalStateException();
                            }
                            for (int i = 0; i < bytesAvailable; i++) {
                                if (guard == 8) {
                                    throw new IllegalStateException();
                                }
                                byte[] buf = headerBuffer.data;
                                int idx = headerBuffer.position * -1275301079 + i;
                                byte b = buf[idx];
                                buf[idx] = (byte) (xorKey ^ b);
                            }
                        }
                        headerBuffer.position += bytesAvailable * 1396955417;
                        // An incomplete header ends the call. The bytes read so far stay in
                        // headerBuffer, and the next call continues at its position.
                        if (headerBuffer.position * -1275301079 < headerSize) {
                            if (guard == 8) {
                                throw new IllegalStateException();
                            }
                            return true;
                        }
                        if (currentRequest == null) {
                            // Header layout: an unsigned byte and an unsigned short that form the
                            // hash (byte << 16 plus short), an unsigned byte choosing the prefix
                            // size, and a 4-byte body length, for 1 + 2 + 1 + 4 = 8 bytes.
                            headerBuffer.position = 0;
                            int handlerIndex = Buffer2.readUnsignedByte(headerBuffer, (byte) -71);
                            int slotIndex = headerBuffer.readUnsignedShort(922367060);
                            int blockFlag = Buffer2.readUnsignedByte(headerBuffer, (byte) 20);
                            int blockLen = Buffer2.readInt(headerBuffer, 1687107415);
                            long hash = 0L + ((long) handlerIndex << 16) + (long) slotIndex;
                            // The hash is matched against urgent in-flight requests first, then
                            // normal ones, and urgent records which table held it. A hash found in
                            // neither is treated as a stream failure.
                            StreamMixer req = (StreamMixer) CacheLookup.lookup(lowQueue, hash);
                            urgent = true;
                            if (req == null) {
                                if (guard == 8) {
                                    throw new IllegalStateException();
                                }
                                req = (StreamMixer) CacheLookup.lookup(sentQueue, hash);
                                urgent = false;
                            }
                            if (req == null) {
                                if (guard == 8) {
                                    throw new IllegalStateException();
                                }
                                throw new IOException();
                            }
                            // A zero flag byte gives a 5-byte prefix and any other value gives 9.
                            // The size is summed in long and rejected when the length is negative
                            // or the total exceeds Integer.MAX_VALUE. For example, flag 0, length
                            // 1000 and flagByte 2 allocate 1007 bytes with an expected length of
                            // 1005.
                            int headerPad = blockFlag == 0 ? 5 : 9;
                            long bufferSize = (long) headerPad + blockLen + req.flagByte;
                            if (blockLen < 0 || bufferSize < headerPad || bufferSize > Integer.MAX_VALUE) {
                                throw new IOException();
                            }
                            currentRequest = req;
                            currentBuffer = new Buffer2(headerPad + blockLen + currentRequest.flagByte);
                            // The flag byte and length become the buffer's first 5 bytes. With a
                            // 9-byte prefix, the remaining 4 prefix bytes arrive from the stream
                            // ahead of the body.
                            currentBuffer.writeByte(blockFlag, (byte) 74);
                            currentBuffer.writeInt(blockLen, (byte) 5);
                            // This is eight times the per-byte step added in the body branch, so
                            // the 8 header bytes count toward the first 512-byte block and 504
                            // body bytes are read before the first separator.
                            blockBytes = 520790632;
                            headerBuffer.position = 0;
                        } else if (blockBytes * 940967045 == 0) {
                            if (guard == 8) {
                                throw new IllegalStateException();
                            }
                            // A separator of -1 continues the body. blockBytes becomes one
                            // per-byte step, so the separator counts as the first byte of the new
                            // block and later blocks carry 511 body bytes each. Any other
                            // separator abandons the response being received.
                            if (headerBuffer.data[0] == -1) {
                                if (guard == 8) {
                                    throw new IllegalStateException();
                                }
                                blockBytes = -471772083;
                                headerBuffer.position = 0;
                            } else {
                                currentRequest = null;
                            }
                        }
                    } else {
                        // The body read is capped by what remains of the current 512-byte block,
                        // then by what the body still needs, then by what is readable. With
                        // blockBytes at 8, 1000 bytes still needed and 300 readable, 300 bytes are
                        // read.
                        int expectedLen = currentBuffer.data.length - currentRequest.flagByte;
                        int chunkSize = 512 - blockBytes * 940967045;
                        if (chunkSize > expectedLen - currentBuffer.position * -1275301079) {
                            if (guard == 8) {
                                throw new IllegalStateException();
                            }
                            chunkSize = expectedLen - currentBuffer.position * -1275301079;
                        }
                        if (chunkSize <= bytesAvailable) {
                            bytesAvailable = chunkSize;
                        }
                        connection.readWithOffset(currentBuffer.data, currentBuffer.position * -1275301079,
                                bytesAvailable, -1558196042);
                        if (xorKey != 0) {
                            if (guard == 8) {
                                throw new IllegalStateException();
                            }
                            for (int i = 0; i < bytesAvailable; i++) {
                                if (guard == 8) {
                                    throw new IllegalStateException();
                                }
                                byte[] buf = currentBuffer.data;
                                int idx = currentBuffer.position * -1275301079 + i;
                                byte b = buf[idx];
                                buf[idx] = (byte) (xorKey ^ b);
                            }
                        }
                        currentBuffer.position += bytesAvailable * 1396955417;
                        blockBytes += bytesAvailable * -471772083;
                        // The body is complete once position reaches the buffer length minus the
                        // flagByte spare bytes.
                        if (currentBuffer.position * -1275301079 == expectedLen) {
                            if (guard == 8) {
                                throw new IllegalStateException();
                            }
                            // The response with hash 16711935 becomes completedBuffer, and every
                            // handler parked in handlers gets its entry from it. This path skips
                            // the CRC check and handleResponse.
                            if (16711935L == currentRequest.hash) {
                                if (guard == 8) {
                                    throw new IllegalStateException();
                                }
                                completedBuffer = currentBuffer;
                                for (int i = 0; i < 256; i++) {
                                    CacheGroup h = handlers[i];
                                    if (h != null) {
                                        if (guard == 8)
                                            throw new IllegalStateException();
                                        ResourceLoader.writeHandlerChunk(this, h, i, (byte) 108);
                                    }
                                }
                            } else {
                                // Any other response is checksummed over its prefix and body
                                // together, bytes 0 to expectedLen, and compared with the value
                                // queued with the request.
                                checksum.reset();
                                checksum.update(currentBuffer.data, 0, expectedLen);
                                int checksumVal = (int) checksum.getValue();
                                if (checksumVal != currentRequest.slotIndex * 568113989) {
                                    if (guard == 8) {
                                        throw new IllegalStateException();
                                    }
                                    // On a mismatch the stream is dropped, failures is stepped and
                                    // a new key is drawn: Math.random() * 255 + 1 truncates to 1
                                    // to 255, so the key is never 0. The next attach sends this
                                    // key and later bytes are xored with it.
                                    try {
                                        connection.setTimeout(-1355952820);
                                    } catch (Exception e) {
                                    }
                                    failures += 988310081;
                                    connection = null;
                                    xorKey = (byte) (int) (Math.random() * 255.0 + 1.0);
                                    return false;
                                }
                                // A verified body clears both error counters. The handler then
                                // receives the low 16 bits of the hash as its id, the buffer,
                                // whether all hash bits under the mask 16711680 are set, and the
                                // urgent flag.
                                failures = 0;
                                ioErrors = 0;
                                currentRequest.loader.handleResponse((int) (currentRequest.hash & 65535L), currentBuffer.data,
                                        (currentRequest.hash & 16711680L) == 16711680L, urgent, 2090777978);
                            }
                            // Finished requests of either kind go to StartSongTask.unlinkNode, and
                            // the in-flight counter for their priority is stepped back, making
                            // room under the 200 limit.
                            StartSongTask.unlinkNode(currentRequest);
                            if (urgent) {
                                highPendingBytes -= -169338427;
                            } else {
                                lowPendingBytes -= -1670648165;
                            }
                            blockBytes = 0;
                            currentRequest = null;
                            currentBuffer = null;
                        } else {
                            // A block that is not yet full means the readable bytes ran out, so
                            // the call ends. At exactly 512 the count restarts at 0, so the next
                            // pass reads a separator.
                            if (blockBytes * 940967045 != 512) {
                                return true;
                            }
                            if (guard == 8) {
                                throw new IllegalStateException();
                            }
                            blockBytes = 0;
                        }
                    }
                }
                return true;
            } catch (IOException e) {
                try {
                    connection.setTimeout(-1275667117);
                } catch (Exception e1) {
                }
                ioErrors += 663093171;
                connection = null;
                return false;
            }
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, new StringBuilder().append("pm.ap(").append(')').toString());
        }
    }

    /**
     * Queues a request for processing (medium priority variant).
     *
     * @param handler the cache group handler
     * @param group the group id
     * @param file the file id
     * @param priority the value stored as the request's slot index
     * @param flag processing flag
     * @param high high priority flag
     */
    void queueRequestLow(CacheGroup handler, int group, int file, int priority, byte flag, boolean high) {
        // Unlocked copy of queueRequest with the same dedupe, promotion and creation rules.
        // Callers that share the loader across threads should go through queueRequestSync instead.
        long hash = file + (group << 16);
        StreamMixer req = (StreamMixer) CacheLookup.lookup(highQueue, hash);
        if (req != null) {
            return;
        }
        req = (StreamMixer) CacheLookup.lookup(lowQueue, hash);
        if (req != null) {
            return;
        }
        req = (StreamMixer) CacheLookup.lookup(requestIndex, hash);
        if (req != null) {
            if (high) {
                req.unlink2();
                highQueue.put(req, hash);
                lowPending -= 1027574505;
                highPending -= 1167168497;
            }
            return;
        } else if (!high) {
            req = (StreamMixer) CacheLookup.lookup(sentQueue, hash);
            if (req != null) {
                return;
            }
        }
        req = new StreamMixer();
        req.loader = handler;
        req.slotIndex = priority * -537288819;
        req.flagByte = flag;
        if (high) {
            highQueue.put(req, hash);
            highPending -= 1167168497;
        } else {
            sentHigh.addHeadLink(req);
            requestIndex.put(req, hash);
            lowPending += 1027574505;
        }
    }

    /**
     * Writes a header handshake on the connection.
     *
     * @param isUpdateMode update mode flag
     */
    public void flushHeader(boolean isUpdateMode) {
        // Same 4-byte mode message as writeHeader; a failed write drops the stream.
        if (connection == null) {
            return;
        }
        try {
            Buffer2 buf = new Buffer2(4);
            buf.writeByte(isUpdateMode ? 2 : 3, (byte) 88);
            buf.writeMediumAlt(0, -195102339);
            connection.writeBytes(buf.data, 0, 4, (byte) 50);
        } catch (IOException e) {
            try {
                connection.setTimeout(-1668896417);
            } catch (Exception e1) {
            }
            ioErrors += 663093171;
            connection = null;
        }
    }

    /**
     * Queues a request for processing (default variant).
     *
     * @param handler the cache group handler
     * @param group the group id
     * @param file the file id
     * @param priority the value stored as the request's slot index
     * @param flag processing flag
     * @param high high priority flag
     */
    void queueRequestPlain(CacheGroup handler, int group, int file, int priority, byte flag, boolean high) {
        // Unlocked copy of queueRequest: it skips a hash already handled as urgent, promotes a
        // waiting normal request when high is set, and otherwise creates a new request.
        long hash = file + (group << 16);
        StreamMixer req = (StreamMixer) CacheLookup.lookup(highQueue, hash);
        if (req != null) {
            return;
        }
        req = (StreamMixer) CacheLookup.lookup(lowQueue, hash);
        if (req != null) {
            return;
        }
        req = (StreamMixer) CacheLookup.lookup(requestIndex, hash);
        if (req != null) {
            if (high) {
                req.unlink2();
                highQueue.put(req, hash);
                lowPending -= 1027574505;
                highPending -= 1167168497;
            }
            return;
        } else if (!high) {
            req = (StreamMixer) CacheLookup.lookup(sentQueue, hash);
            if (req != null) {
                return;
            }
        }
        req = new StreamMixer();
        req.loader = handler;
        req.slotIndex = priority * -537288819;
        req.flagByte = flag;
        if (high) {
            highQueue.put(req, hash);
            highPending -= 1167168497;
        } else {
            sentHigh.addHeadLink(req);
            requestIndex.put(req, hash);
            lowPending += 1027574505;
        }
    }

    /**
     * Adds a handler to the handler list.
     *
     * @param handler the cache group handler
     * @param id the group id
     */
    void addHandlerPlain(CacheGroup handler, int id) {
        // Same id-range rules and index handling as addHandler, passing flag 117 to
        // writeHandlerChunk.
        if (handler.prefetch) {
            if (!handler.usesBuffer) {
                if (id <= maxHandlerSlot * -1111991185) {
                    throw new RuntimeException("");
                }
                if (id < minHandlerSlot * 1641887113) {
                    minHandlerSlot = -96612167 * id;
                }
            }
        } else if (id >= minHandlerSlot * 1641887113) {
            throw new RuntimeException("");
        } else if (id > maxHandlerSlot * -1111991185) {
            maxHandlerSlot = -1137933681 * id;
        }
        if (completedBuffer != null) {
            ResourceLoader.writeHandlerChunk(this, handler, id, (byte) 117);
        } else {
            queueRequestSync(null, Opcode.PRIMARY.value * -897419331, 255, 0, (byte) 0, true, 846746054);
            handlers[id] = handler;
        }
    }

    /**
     * Adds a handler to the handler list.
     *
     * @param handler the cache group handler
     * @param id the group id
     */
    void addHandlerAux(CacheGroup handler, int id) {
        // Same id-range rules and index handling as addHandler, passing flag 113 to
        // writeHandlerChunk.
        if (handler.prefetch) {
            if (!handler.usesBuffer) {
                if (id <= maxHandlerSlot * -1111991185) {
                    throw new RuntimeException("");
                }
                if (id < minHandlerSlot * 1641887113) {
                    minHandlerSlot = -96612167 * id;
                }
            }
        } else if (id >= minHandlerSlot * 1641887113) {
            throw new RuntimeException("");
        } else if (id > maxHandlerSlot * -1111991185) {
            maxHandlerSlot = -1137933681 * id;
        }
        if (completedBuffer != null) {
            ResourceLoader.writeHandlerChunk(this, handler, id, (byte) 113);
        } else {
            queueRequestSync(null, Opcode.PRIMARY.value * -897419331, 255, 0, (byte) 0, true, -1009092260);
            handlers[id] = handler;
        }
    }

    /**
     * Queues a request for processing (alternate variant).
     *
     * @param handler the cache group handler
     * @param group the group id
     * @param file the file id
     * @param priority the value stored as the request's slot index
     * @param flag processing flag
     * @param high high priority flag
     */
    void queueRequestAux(CacheGroup handler, int group, int file, int priority, byte flag, boolean high) {
        // Unlocked copy of queueRequest with identical lookup order: highQueue, lowQueue,
        // requestIndex, then sentQueue for normal requests only.
        long hash = file + (group << 16);
        StreamMixer req = (StreamMixer) CacheLookup.lookup(highQueue, hash);
        if (req != null) {
            return;
        }
        req = (StreamMixer) CacheLookup.lookup(lowQueue, hash);
        if (req != null) {
            return;
        }
        req = (StreamMixer) CacheLookup.lookup(requestIndex, hash);
        if (req != null) {
            if (high) {
                req.unlink2();
                highQueue.put(req, hash);
                lowPending -= 1027574505;
                highPending -= 1167168497;
            }
            return;
        } else if (!high) {
            req = (StreamMixer) CacheLookup.lookup(sentQueue, hash);
            if (req != null) {
                return;
            }
        }
        req = new StreamMixer();
        req.loader = handler;
        req.slotIndex = priority * -537288819;
        req.flagByte = flag;
        if (high) {
            highQueue.put(req, hash);
            highPending -= 1167168497;
        } else {
            sentHigh.addHeadLink(req);
            requestIndex.put(req, hash);
            lowPending += 1027574505;
        }
    }

    /**
     * Attaches a connection and drains the request queues.
     *
     * @param connection the stream connection
     * @param isUpdateMode update mode flag
     */
    public void attachStream(StreamBase connection, boolean isUpdateMode) {
        // Same reattach sequence as attachConnection. The first byte of the key message is written
        // with putByte instead of writeByte.
        if (this.connection != null) {
            try {
                this.connection.setTimeout(-105968237);
            } catch (Exception e) {
            }
            this.connection = null;
        }
        this.connection = connection;
        writeModeHeader(isUpdateMode, (byte) 20);
        headerBuffer.position = 0;
        currentRequest = null;
        currentBuffer = null;
        blockBytes = 0;
        // Urgent in-flight requests go back to highQueue first, then normal in-flight requests go
        // back to sentHigh and requestIndex.
        for (;;) {
            StreamMixer req = (StreamMixer) lowQueue.poll();
            if (req == null) {
                for (;;) {
                    req = (StreamMixer) sentQueue.poll();
                    if (req == null) {
                        if (xorKey != 0) {
                            try {
                                Buffer2 keyBuf = new Buffer2(4);
                                keyBuf.putByte(4, (byte) 91);
                                keyBuf.writeByte(xorKey, (byte) 50);
                                keyBuf.writeShortOffset(0, (byte) -1);
                                this.connection.writeBytes(keyBuf.data, 0, 4, (byte) 50);
                            } catch (IOException e) {
                                try {
                                    this.connection.setTimeout(-277614563);
                                } catch (Exception e1) {
                                }
                                ioErrors += 663093171;
                                this.connection = null;
                            }
                        }
                        idleTicks = 0;
                        lastTickTime = GameUtil.nextTimestamp((byte) -67) * 5436450532703645561L;
                        return;
                    }
                    sentHigh.pushBack(req);
                    requestIndex.put(req, req.hash);
                    lowPending += 1027574505;
                    lowPendingBytes -= -1670648165;
                }
            }
            highQueue.put(req, req.hash);
            highPending -= 1167168497;
            highPendingBytes -= -169338427;
        }
    }

    /**
     * Moves an indexed request into the request list.
     *
     * @param group the group id
     * @param file the file id
     */
    void discardRequest(int group, int file) {
        // Unlocked form of removeRequest: only a waiting normal request is found and re-linked
        // inside sentHigh.
        StreamMixer req = (StreamMixer) CacheLookup.lookup(requestIndex, file + (group << 16));
        if (req == null) {
            return;
        }
        sentHigh.pushBack(req);
    }

    /**
     * Closes the connection.
     */
    public void disconnect() {
        // Best-effort shut that ignores exceptions from setTimeout. Queued and in-flight requests
        // are kept for the next attach.
        if (connection != null) {
            try {
                connection.setTimeout(814877734);
            } catch (Exception e) {
            }
            connection = null;
        }
    }

    /**
     * Calculates and returns the block progress for a request.
     *
     * @param group the group id
     * @param file the file id
     * @return block progress
     */
    int getProgressInstance(int group, int file) {
        // Same ratio as getBlockProgress: 1 at position 0 for the active response, 0 for any other
        // group and file.
        if (currentRequest != null && (group << 16) + file == currentRequest.hash) {
            return currentBuffer.position * -1700755237
                    / (currentBuffer.data.length - currentRequest.flagByte) + 1;
        }
        return 0;
    }

    /**
     * Calculates and returns the block progress for a request.
     *
     * @param group the group id
     * @param file the file id
     * @return block progress
     */
    int getProgressAlt(int group, int file) {
        // Identical to getProgressInstance.
        if (currentRequest != null && (group << 16) + file == currentRequest.hash) {
            return currentBuffer.position * -1700755237
                    / (currentBuffer.data.length - currentRequest.flagByte) + 1;
        }
        return 0;
    }

    /**
     * Closes the connection.
     */
    public void abort() {
        // Same best-effort shut as disconnect; no counters or queues change.
        if (connection != null) {
            try {
                connection.setTimeout(-1484538005);
            } catch (Exception e) {
            }
            connection = null;
        }
    }

    /**
     * Counts pending requests by priority type.
     *
     * @param high high priority flag
     * @param low low priority flag
     * @return total pending request count
     */
    public int countPendingBytesAlt(boolean high, boolean low) {
        // Sum of queued and in-flight counts for the selected priorities, read through the same
        // multipliers as countPending.
        int pending = 0;
        if (high) {
            pending += highPending * -1143012625 + highPendingBytes * 2041838861;
        }
        if (low) {
            pending += lowPending * 2004348249 + lowPendingBytes * 1167804307;
        }
        return pending;
    }

    /**
     * Counts pending requests by priority type.
     *
     * @param high high priority flag
     * @param low low priority flag
     * @return total pending request count
     */
    public int countPendingTotal(boolean high, boolean low) {
        // Same sum as countPendingBytesAlt, with no guard check.
        int pending = 0;
        if (high) {
            pending += highPending * -1143012625 + highPendingBytes * 2041838861;
        }
        if (low) {
            pending += lowPending * 2004348249 + lowPendingBytes * 1167804307;
        }
        return pending;
    }

    /**
     * Enqueues a request for processing.
     *
     * @param handler the cache group handler
     * @param group the group id
     * @param file the file id
     * @param priority the value stored as the request's slot index
     * @param flag processing flag
     * @param high high priority flag
     */
    public void enqueueRequest(CacheGroup handler, int group, int file, int priority, byte flag, boolean high) {
        // Public entry point: forwards to queueRequestSync so queuing happens under the loader's
        // lock.
        queueRequestSync(handler, group, file, priority, flag, high, -520162904);
    }
}
