/*
 * Downloads files on demand over one SocketStream, using two request tiers. Callers queue a file
 * through request or the enqueue methods, keyed by fileId + (archiveId << 16). pumpRequests and
 * readResponses send 4-byte request packets, with at most 200 in flight per tier, and move nodes
 * from the waiting queues into pendingQueue (high tier) or completedTable (low tier).
 * readResponses rebuilds each reply from an 8-byte header and 512-byte blocks, XOR-decodes it when
 * a key is set, checks its CRC32 and hands it to the node's CacheGroup handler. The attach methods
 * install a new stream and resend whatever was in flight, and every I/O failure drops the stream
 * until the next attach. CacheGroups that register before the file with key 16711935 has arrived
 * wait in waitingNodes, and are resolved from its 8-byte records once it lands.
 */
package unnamed;

import java.io.IOException;
import java.util.zip.CRC32;

public class OnDemandFetcher {

    /**
     * Stream used by every send and read. Each catch block sets it to null, and all senders check
     * for null first, so a failed stream stays unused until one of the attach methods installs
     * another.
     */
    SocketStream connection;
    /**
     * Holds the finished body of the file keyed 16711935. dispatchEntry reads an 8-byte record
     * from it for each CacheGroup index, and while it is null, registering groups wait in
     * waitingNodes instead.
     */
    PacketBuffer2 pendingBuffer;
    /**
     * Stepped on each CRC mismatch in readResponses and cleared when a file passes its check.
     */
    public int errorCount = 0;
    /**
     * Stepped on each I/O failure or idle timeout that drops the stream, and cleared only when a
     * file passes its CRC check.
     */
    public int failCount = 0;
    /**
     * Elapsed time added by each pump or read call, capped at 200 per call. It resets to 0
     * whenever bytes arrive and on attach, and once it passes 30000 the next call treats the
     * stream as failed.
     */
    int idleTicks = 0;
    /**
     * Immediate-tier requests not yet sent, looked up by packed key. pumpRequests drains it into
     * pendingQueue, and the attach methods refill it from pendingQueue.
     */
    ChainedHashTable highPriorityQueue = new ChainedHashTable(4096);
    /**
     * Count of nodes waiting in highPriorityQueue. The enqueue paths step it up and each send
     * steps it down with the opposite-signed constant.
     */
    int highPriorityCount = 0;
    /**
     * Immediate-tier requests already sent. readResponses checks this table first when it matches
     * a response header, and a hit there marks the response urgent.
     */
    ChainedHashTable pendingQueue = new ChainedHashTable(32);
    /**
     * In-flight count for the immediate tier. The send loops stop at 200, and a completed response
     * or a requeue on attach steps it back down.
     */
    int highPriorityPending = 0;

    /**
     * Ordered low-tier requests waiting to be sent. Each node here is also indexed by key in
     * requestTable so it can be found for promotion or relinking.
     */
    NodeRing lowPriorityQueue = new NodeRing();
    /**
     * Key index over lowPriorityQueue, used by the enqueue paths to find an existing low-tier node
     * and by removeRequest to relink one.
     */
    ChainedHashTable requestTable = new ChainedHashTable(4096);
    int lowPriorityCount = 0;
    /**
     * Low-tier requests already sent and awaiting a reply, searched second when matching a
     * response header. The attach methods move every node here back onto lowPriorityQueue.
     */
    ChainedHashTable completedTable = new ChainedHashTable(4096);

    /**
     * In-flight count for the low tier, capped at 200 by the send loops and stepped back on
     * completion or requeue.
     */
    int lowPriorityPending = 0;
    /**
     * Collects the 8-byte response header, or the 1-byte block marker, across reads that arrive in
     * pieces. Its position carries over between calls.
     */
    PacketBuffer2 headerBuffer = new PacketBuffer2(8);
    /**
     * Request whose body is being read. It is null between files, which makes the next bytes parse
     * as a fresh header.
     */
    RegionLoader3 currentRequest;
    /**
     * Body buffer for currentRequest, sized header bytes + length + flags. Stream bytes fill it
     * only up to data.length - flags, so flags bytes at the end stay unfilled.
     */
    PacketBuffer2 chunkBuffer;
    /**
     * Bytes read so far in the current 512-byte block. It is 0 when the next byte expected is a
     * block marker.
     */
    int chunkOffset = 0;
    /**
     * Opcodes 3 and 2 form the first byte of the priority packet: 2 when priority is requested, 3
     * otherwise.
     */
    static final int PRIORITY_NORMAL = 3;
    static final int PRIORITY_HIGH = 1;

    static final int SIGNAL_URGENT = 2;

    static final int PRIORITY_LOW = 0;
    /**
     * Shared checksum engine, reset before each completed body is checked.
     */
    CRC32 crc = new CRC32();
    /**
     * CacheGroups that registered before pendingBuffer existed, one per index. The 256 slots bound
     * index to 0..255, and all non-null slots are dispatched once the 16711935 file completes.
     */
    CacheGroup[] waitingNodes = new CacheGroup[256];
    /**
     * lowerBound and upperBound split registered indices: non-urgent groups must sit below
     * upperBound and raise lowerBound, and urgent non-preload groups must sit above lowerBound and
     * lower upperBound.
     */
    int lowerBound = 1137933681;
    /**
     * Timestamp of the last pump or read call, used to measure elapsed time. The attach methods
     * refresh it so time spent disconnected is not counted as idle.
     */
    long lastTime;
    int upperBound = 1133701191;
    /**
     * True when the response being read was matched in pendingQueue, so completion steps the
     * immediate-tier in-flight count. False when it was matched in completedTable.
     */
    boolean urgent;
    /**
     * Zero disables XOR decoding. A CRC mismatch picks a fresh nonzero key, and the next attach
     * sends it to the peer in an opcode 4 packet.
     */
    byte xorKey = 0;

    /**
     * Static send-only counterpart of readResponses. It returns true when there is nothing to do
     * or the sends succeed, and false when there is no stream or a write or timeout drops it.
     */
    public static boolean pumpRequests(OnDemandFetcher fetcher) {
        if (fetcher == null) {
            fetcher.closeConnectionQuiet();
        }
        // The elapsed time since the last call is capped at 200 per call, so one long stall adds
        // at most 200 to the idle counter.
        long time = ClientUtils3.syncedTimeMillis((byte) -40);
        int delta = (int) (time - fetcher.lastTime * -3444609004346570039L);
        fetcher.lastTime = time * 5436450532703645561L;
        int step = delta > 200 ? 200 : delta;
        int ticks = fetcher.idleTicks += step * 471666929;
        // With no queued and no in-flight requests on either tier, the method reports success
        // without touching the stream.
        if (fetcher.lowPriorityPending * -1717488522 == 0 && fetcher.highPriorityPending * 2138447222 == 0
                && fetcher.lowPriorityCount * 2004348249 == 0 && fetcher.highPriorityCount * 564889067 == 0) {
            return true;
        }
        if (fetcher.connection == null) {
            return false;
        }
        int limit = ticks * 120578065;
        try {
            // Once the accumulated idle time passes 30000, the IOException takes the same failure
            // path as a broken write.
            if (limit > 30000) {
                throw new IOException();
            }
            // Each pass sends one queued immediate request and moves one unit from the queued
            // count to the in-flight count. The loop ends at 200 in flight or when the queue is
            // empty.
            while (fetcher.highPriorityPending * 2041838861 < 200 && fetcher.highPriorityCount * -1143012625 > 0) {
                RegionLoader3 region = (RegionLoader3) fetcher.highPriorityQueue.firstNode();
                PacketBuffer2 packet = new PacketBuffer2(4);
                // Packet layout is one opcode byte (1 for the immediate tier, 0 for the low tier)
                // followed by the key in 3 bytes. Only the low 24 bits of the key reach the peer.
                packet.writeByte(1, (byte) 45);
                packet.writeMediumAlt((int) region.hash, -195102339);
                fetcher.connection.write(packet.data, 0, 4, (byte) 50);
                // Filing the node in pendingQueue lets readResponses match the reply and mark it
                // urgent.
                fetcher.pendingQueue.addNode(region, region.hash);
                fetcher.highPriorityCount -= -1167168497;
                fetcher.highPriorityPending -= 169338427;
            }
            // Low-tier requests are sent only after the immediate loop has stopped, so a full
            // immediate tier is served first within each call.
            while (fetcher.lowPriorityPending * 1167804307 < 200 && fetcher.lowPriorityCount * 2004348249 > 0) {
                RegionLoader3 region = (RegionLoader3) fetcher.lowPriorityQueue.getFirst();
                PacketBuffer2 packet = new PacketBuffer2(4);
                packet.writeByte(0, (byte) 108);
                packet.writeMediumAlt((int) region.hash, -195102339);
                fetcher.connection.write(packet.data, 0, 4, (byte) 50);
                // The node is detached before completedTable takes it, so it is no longer found
                // through the waiting structures.
                region.unlink2();
                fetcher.completedTable.addNode(region, region.hash);
                fetcher.lowPriorityCount -= 1027574505;
                fetcher.lowPriorityPending -= 1670648165;
            }
            return true;
        } catch (IOException e) {
            try {
                fetcher.connection.setTimeout(977987896);
            } catch (Exception _ex) {
            }
            fetcher.failCount += 663093171;
            fetcher.connection = null;
            return false;
        }
    }

    /**
     * Sends queued requests like pumpRequests, then reads and assembles replies for up to 100 read
     * steps per call. It returns true when it stops for lack of data or finishes, and false when
     * the stream is missing, fails, times out or a CRC check fails. Every branch throws
     * IllegalStateException when guard is 8, so callers must pass another value.
     */
    public boolean readResponses(byte guard) {
        try {
            long now = ClientUtils3.syncedTimeMillis((byte) -26);
            int delta = (int) (now - lastTime * -3444609004346570039L);
            lastTime = now * 5436450532703645561L;
            // A gap longer than 200 is clamped so that idle time grows by at most 200 per call.
            if (delta > 200) {
                if (guard == 8) throw new IllegalStateException();
                delta = 200;
            }
            int ticks = idleTicks += delta * 471666929;
            // All four counters must be zero for the early return; any queued or in-flight request
            // on either tier keeps the method reading.
            if (lowPriorityPending * 1167804307 == 0) {
                if (guard == 8) throw new IllegalStateException();
                if (highPriorityPending * 2041838861 == 0 && lowPriorityCount * 2004348249 == 0) {
                    if (guard == 8) throw new IllegalStateException();
                    if (highPriorityCount * -1143012625 == 0) {
                        if (guard == 8) throw new IllegalStateException();
                        return true;
                    }
                }
            }
            if (connection == null) {
                if (guard == 8) throw new IllegalStateException();
                return false;
            }
            int limit = ticks * 120578065;
            try {
                if (limit > 30000) {
                    if (guard == 8) throw new IllegalStateException();
                    throw new IOException();
                }
                // Same send loop as pumpRequests: at most 200 immediate requests in flight, one
                // unit moved from queued to in-flight per packet.
                while (highPriorityPending * 2041838861 < 200) {
                    if (guard == 8) throw new IllegalStateException();
                    if (highPriorityCount * -1143012625 <= 0) {
                        break;
                    }
                    if (guard == 8) throw new IllegalStateException();
                    RegionLoader3 region = (RegionLoader3) this.highPriorityQueue.firstNode();
                    PacketBuffer2 packet = new PacketBuffer2(4);
                    packet.writeByte(1, (byte) 52);
                    packet.writeMediumAlt((int) region.hash, -195102339);
                    connection.write(packet.data, 0, 4, (byte) 50);
                    pendingQueue.addNode(region, region.hash);
                    highPriorityCount -= -1167168497;
                    highPriorityPending -= 169338427;
                }
                // Low-tier sends follow the immediate ones and are also capped at 200 in flight.
                while (lowPriorityPending * 1167804307 < 200) {
                    if (guard == 8) throw new IllegalStateException();
                    if (lowPriorityCount * 2004348249 <= 0) {
                        break;
                    }
                    if (guard == 8) throw new IllegalStateException();
                    RegionLoader3 region = (RegionLoader3) lowPriorityQueue.getFirst();
                    PacketBuffer2 packet = new PacketBuffer2(4);
                    packet.writeByte(0, (byte) 48);
                    packet.writeMediumAlt((int) region.hash, -195102339);
                    connection.write(packet.data, 0, 4, (byte) 50);
                    region.unlink2();
                    completedTable.addNode(region, region.hash);
                    lowPriorityCount -= 1027574505;
                    lowPriorityPending -= 1670648165;
                }
                // The 100-step cap bounds the work per call; with more data still waiting, the
                // loop ends and the method returns true.
                for (int attempt = 0; attempt < 100; attempt++) {
                    if (guard == 8) throw new IllegalStateException();
                    // skip here reports the byte count readable now. A negative count is a broken
                    // stream, and 0 means nothing has arrived yet.
                    int available = connection.skip(2128298153);
                    if (available < 0) {
                        if (guard == 8) throw new IllegalStateException();
                        throw new IOException();
                    }
                    if (available == 0) {
                        if (guard == 8) throw new IllegalStateException();
                        return true;
                    }
                    // Any arriving data proves the stream is alive, so the idle timeout restarts.
                    idleTicks = 0;
                    int mode;
                    // Mode is the header byte count still being collected: 8 for a fresh response
                    // header, 1 for the marker before another 512-byte block, and 0 for body
                    // bytes.
                    if (currentRequest == null) {
                        if (guard == 8) throw new IllegalStateException();
                        mode = 8;
                    } else if (chunkOffset * 940967045 == 0) {
                        mode = 1;
                    } else {
                        mode = 0;
                    }
                    if (mode > 0) {
                        if (guard == 8) throw new IllegalStateException();
                        // Bytes still missing from the header. The read is clamped to this so no
                        // bytes of the body are consumed into headerBuffer.
                        int room = mode - headerBuffer.position * -1275301079;
                        if (room > available) {
                            if (guard == 8) throw new IllegalStateException();
                        } else {
                            available = room;
                        }
                        connection.readBytesAt(headerBuffer.data, headerBuffer.position * -1275301079, available, -764154838);
                        // Every byte just read is XORed with the key in place. With key 0 the loop
                        // is skipped because XOR by 0 would leave the bytes unchanged.
                        if (xorKey != 0) {
                            if (guard == 8) throw new IllegalStateException();
                            for (int keyIndex = 0; keyIndex < available; keyIndex++) {
                                if (guard == 8) throw new IllegalStateException();
                                byte[] bytes = headerBuffer.data;
                                int index = headerBuffer.position * -1275301079 + keyIndex;
                                byte current = bytes[index];
                                bytes[index] = (byte) (xorKey ^ current);
                            }
                        }
                        headerBuffer.position += available * 1396955417;
                        // A partial header keeps its position and the method returns. The next
                        // call resumes filling from there.
                        if (headerBuffer.position * -1275301079 < mode) {
                            if (guard == 8) throw new IllegalStateException();
                            return true;
                        }
                        if (currentRequest == null) {
                            // Header layout is 1 unsigned byte and a 2-byte value forming the key,
                            // a compression byte, and a 4-byte body length, 8 bytes in all.
                            headerBuffer.position = 0;
                            int regionX = PacketBuffer2.readUnsignedByte(headerBuffer, (byte) -71);
                            int regionY = headerBuffer.readUnsignedShort(922367060);
                            int compression = PacketBuffer2.readUnsignedByte(headerBuffer, (byte) 20);
                            int length = PacketBuffer2.readInt(headerBuffer, 1687107415);
                            long key = regionY + (regionX << 16);  // cache group id + file id packed
                            // The key rebuilt from the header is looked up in the in-flight tables
                            // only. A reply for a key in neither table is treated as a protocol
                            // error and drops the stream.
                            RegionLoader3 region = (RegionLoader3) ChainedHashTable.findNodeIn(pendingQueue, key);
                            urgent = true;
                            if (region == null) {
                                if (guard == 8) throw new IllegalStateException();
                                region = (RegionLoader3) ChainedHashTable.findNodeIn(completedTable, key);
                                urgent = false;
                            }
                            if (region == null) {
                                if (guard == 8) throw new IllegalStateException();
                                throw new IOException();
                            }
                            // Compressed bodies reserve 4 extra header bytes, which arrive with
                            // the body. Example: compression 0, length 100 and flags 2 give a
                            // 107-byte buffer, of which bytes 5..104 come from the stream.
                            int headerSize = compression == 0 ? 5 : 9;
                            // The sum is computed in long so that a huge length cannot wrap around
                            // an int and produce a small or negative buffer size.
                            if (length < 0 || (long) headerSize + length + region.flags > Integer.MAX_VALUE) {
                                throw new IOException();
                            }
                            currentRequest = region;
                            chunkBuffer = new PacketBuffer2(headerSize + length + currentRequest.flags);
                            chunkBuffer.writeByte(compression, (byte) 74); // write compression type
                            chunkBuffer.writeInt(length, (byte) 5); // write file length
                            // chunkOffset is seeded here and the header position cleared, so the
                            // following pass takes the body branch instead of parsing another
                            // header.
                            chunkOffset = 520790632;
                            headerBuffer.position = 0;
                        } else if (chunkOffset * 940967045 == 0) {
                            if (guard == 8) throw new IllegalStateException();
                            // A marker byte of -1 starts the next block: the block offset and
                            // header position reset, and body reading resumes. Any other marker
                            // abandons the current request.
                            if (headerBuffer.data[0] == -1) {
                                if (guard == 8) throw new IllegalStateException();
                                chunkOffset = -471772083;
                                headerBuffer.position = 0;
                            } else {
                                currentRequest = null;
                            }
                        }
                    } else {
                        // Room is the part of the buffer filled from the stream, leaving flags
                        // trailing bytes untouched.
                        int room = chunkBuffer.data.length - currentRequest.flags;
                        // The chunk is whatever is left of the current 512-byte block, cut down to
                        // what is left of the body, and then to the bytes available now.
                        int chunk = 512 - chunkOffset * 940967045;
                        if (chunk > room - chunkBuffer.position * -1275301079) {
                            if (guard == 8) throw new IllegalStateException();
                            chunk = room - chunkBuffer.position * -1275301079;
                        }
                        if (chunk <= available) {
                            available = chunk;
                        }
                        connection.readBytesAt(chunkBuffer.data, chunkBuffer.position * -1275301079, available, -1558196042);
                        if (xorKey != 0) {
                            if (guard == 8) throw new IllegalStateException();
                            for (int j = 0; j < available; j++) {
                                if (guard == 8) throw new IllegalStateException();
                                byte[] bytes = chunkBuffer.data;
                                int index = chunkBuffer.position * -1275301079 + j;
                                byte current = bytes[index];
                                bytes[index] = (byte) (xorKey ^ current);
                            }
                        }
                        chunkBuffer.position += available * 1396955417;
                        chunkOffset += available * -471772083;
                        // The body is complete once the position reaches room. Until then the else
                        // branch decides whether a block boundary was hit.
                        if (chunkBuffer.position * -1275301079 == room) {
                            if (guard == 8) throw new IllegalStateException();
                            // 16711935 is 0xFF00FF, a key with 255 in both the archive and file
                            // parts. This file is kept as pendingBuffer instead of going to a
                            // handler, and no CRC check applies to it.
                            if (16711935L == currentRequest.hash) {
                                if (guard == 8) throw new IllegalStateException();
                                // keep this file and resolve every group that was waiting for it
                                pendingBuffer = chunkBuffer;
                                for (int j = 0; j < 256; j++) {
                                    CacheGroup group = waitingNodes[j];
                                    if (group != null) {
                                        if (guard == 8) throw new IllegalStateException();
                                        dispatchEntry(this, group, j, (byte) 108);
                                    }
                                }
                            } else {
                                crc.reset();
                                // The CRC covers exactly the stream-filled bytes (0..room-1),
                                // including the compression and length bytes written locally.
                                crc.update(chunkBuffer.data, 0, room);
                                // On a mismatch, the stream is dropped and the error counted. A
                                // new random XOR key is chosen, to be announced on the next
                                // attach. The request stays in its in-flight table so the attach
                                // resends it.
                                if ((int) crc.getValue() != currentRequest.sequence * 568113989) {
                                    if (guard == 8) throw new IllegalStateException();
                                    try {
                                        connection.setTimeout(-1355952820);
                                    } catch (Exception _ex) {
                                    }
                                    errorCount += 988310081;
                                    connection = null;
                                    // Random byte from 1 to 255 for xor key in specific situations
                                    xorKey = (byte) (int) (Math.random() * 255.0D + 1.0D);
                                    return false;
                                }
                                // A verified file clears both failure counters.
                                errorCount = 0;
                                failCount = 0;
                                // The handler receives the file id from the low 16 bits of the
                                // key, a flag that is true when the archive byte is 255
                                // (0xFF0000), the urgent tier flag, and the whole buffer including
                                // the trailing flags bytes.
                                currentRequest.handler.onFileReceived((int) (currentRequest.hash & 0xffffL), chunkBuffer.data, (currentRequest.hash & 0xff0000L) == 16711680L, urgent, 2090777978);
                            }
                            // The finished node leaves its in-flight table, and the in-flight
                            // count of the tier it came from is stepped down.
                            StartSongTask.unlinkNode(currentRequest);
                            if (urgent) {
                                highPriorityPending -= -169338427;
                            } else {
                                lowPriorityPending -= -1670648165;
                            }
                            // Clearing these three fields makes the next byte parse as a fresh
                            // 8-byte header.
                            chunkOffset = 0;
                            currentRequest = null;
                            chunkBuffer = null;
                        } else {
                            // A block that is not yet full means the available bytes ran out, so
                            // the method returns to wait for more. A full 512-byte block resets
                            // the offset, so the next byte is read as a marker.
                            if (chunkOffset * 940967045 != 512) {
                                return true;
                            }
                            if (guard == 8) throw new IllegalStateException();
                            chunkOffset = 0;
                        }
                    }
                }

                return true;
            } catch (IOException e) {
                try {
                    connection.setTimeout(-1275667117);
                } catch (Exception ex) {
                }
                failCount += 663093171;
                connection = null;
                return false;
            }
        } catch (RuntimeException e) {
            // Runtime failures are rethrown through ErrorWrapper with this method's tag.
            throw ErrorWrapper.wrap(e, "pm.ap()");
        }
    }

    /**
     * Stores value under key in the var store's values.
     */
    public static void setStringEntry(VarStore scriptState, int key, String value) {
        if (scriptState == null) {
            scriptState.hasPending();
        }
        scriptState.values.put(key, value);
    }

    /**
     * The shared Geometry.writeIndex is updated first, and the value is then stored one slot below
     * the slot the new index maps to. The index and packedBuffer are shared state, so the order of
     * calls matters.
     */
    static final void pushLong(long value) {
        try {
            Geometry.packedBuffer[(Geometry.writeIndex -= 973993653) * -1755695005 - 1] = value;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "pm.ah()");
        }
    }

    /**
     * Sends a 4-byte packet: opcode 2 when priority is true, 3 otherwise, then three zero bytes. A
     * write failure drops the stream and counts it in failCount.
     */
    public static void sendPriorityFlag(OnDemandFetcher fetcher, boolean priority) {
        if (fetcher.connection != null) {
            try {
                PacketBuffer2 packet = new PacketBuffer2(4);
                packet.writeByte(priority ? SIGNAL_URGENT : PRIORITY_NORMAL, (byte) 13);
                packet.writeMediumAlt(0, -195102339);
                fetcher.connection.write(packet.data, 0, 4, (byte) 50);
            } catch (IOException e) {
                try {
                    fetcher.connection.setTimeout(-615712096);
                } catch (Exception _ex) {
                }
                fetcher.failCount += 663093171;
                fetcher.connection = null;
            }
        }
    }

    /**
     * Instance form of sendPriorityFlag, with the same packet and failure handling.
     */
    public void sendPriority(boolean priority) {
        if (connection != null) {
            try { // sends the priority flag to the connection
                PacketBuffer2 packet = new PacketBuffer2(4);
                packet.writeByte(priority ? SIGNAL_URGENT : PRIORITY_NORMAL, (byte) 99);
                packet.writeMediumAlt(0, -195102339);
                connection.write(packet.data, 0, 4, (byte) 50);
            } catch (IOException e) {
                try {
                    connection.setTimeout(428834218);
                } catch (Exception _ex) {
                }
                failCount += 663093171;
                connection = null;
            }
        }
    }

    /**
     * Sends the same priority packet, but when priority is true it sends nothing unless guard is
     * 20. Every caller in this class passes 20.
     */
    public void sendFlagChecked(boolean priority, byte guard) {
        try {
            if (connection != null) {
                try {
                    PacketBuffer2 packet = new PacketBuffer2(4);
                    int signal;
                    if (priority) {
                        if (guard != 20) {
                            return;
                        }
                        signal = 2;
                    } else {
                        signal = 3;
                    }
                    packet.writeByte(signal, (byte) 30);
                    packet.writeMediumAlt(0, -195102339);
                    connection.write(packet.data, 0, 4, (byte) 50);
                } catch (IOException e) {
                    try {
                        connection.setTimeout(284733606);
                    } catch (Exception _ex) {
                    }
                    failCount += 663093171;
                    connection = null;
                }
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "pm.aj()");
        }
    }

    /**
     * Instance form of the priority packet with no guard, matching sendPriority.
     */
    public void sendFlagUnchecked(boolean priority) {
        if (connection != null) {
            try {
                PacketBuffer2 packet = new PacketBuffer2(4);
                packet.writeByte(priority ? SIGNAL_URGENT : PRIORITY_NORMAL, (byte) 88);
                packet.writeMediumAlt(0, -195102339);
                connection.write(packet.data, 0, 4, (byte) 50);
            } catch (IOException e) {
                try {
                    connection.setTimeout(-1668896417);
                } catch (Exception _ex) {
                }
                failCount += 663093171;
                connection = null;
            }
        }
    }

    /**
     * Installs a new stream and restarts the protocol on it. It releases the old stream, sends the
     * priority flag, clears any partially read response, requeues everything that was in flight on
     * both tiers, announces a nonzero XOR key and restarts the idle clock.
     */
    public static void attachConnection(OnDemandFetcher fetcher, SocketStream connection, boolean priority) {
        if (fetcher == null) {
            fetcher.sendPriority(priority);
            return;
        }
        // The old stream gets setTimeout with any exception ignored, so a broken old stream cannot
        // stop the switch.
        SocketStream previous = fetcher.connection;
        if (previous != null) {
            try {
                previous.setTimeout(549542024);
            } catch (Exception _ex) {
            }
            fetcher.connection = null;
        }
        fetcher.connection = connection;
        // The priority flag goes out before any request, so the peer receives it first on the new
        // stream.
        fetcher.sendFlagChecked(priority, (byte) 20);
        // Any partially read header or body belongs to the old stream, so the whole read state is
        // reset.
        fetcher.headerBuffer.position = 0;
        fetcher.currentRequest = null;
        fetcher.chunkBuffer = null;
        fetcher.chunkOffset = 0;
        // Every in-flight immediate request returns to highPriorityQueue, and each one moves one
        // unit from in-flight back to queued, so the next pump resends it.
        while (true) {
            RegionLoader3 region = (RegionLoader3) fetcher.pendingQueue.firstNode();
            if (region == null) {
                break;
            }
            fetcher.highPriorityQueue.addNode(region, region.hash);
            fetcher.highPriorityCount -= 1167168497;
            fetcher.highPriorityPending -= -169338427;
        }

        // In-flight low-tier requests go back into lowPriorityQueue and requestTable with the same
        // count transfer, so they can again be promoted or relinked.
        while (true) {
            RegionLoader3 region = (RegionLoader3) fetcher.completedTable.firstNode();
            if (region == null) {
                break;
            }
            fetcher.lowPriorityQueue.linkFirst(region);
            fetcher.requestTable.addNode(region, region.hash);
            fetcher.lowPriorityCount += 1027574505;
            fetcher.lowPriorityPending -= -1670648165;
        }

        // The opcode 4 packet carries the XOR key in its second byte, followed by two zero bytes.
        // readResponses then XORs incoming bytes with the same key.
        if (fetcher.xorKey != 0) {
            try {
                PacketBuffer2 packet = new PacketBuffer2(4);
                packet.writeByte(4, (byte) 111);
                packet.writeByte(fetcher.xorKey, (byte) 2); // xor key
                packet.writeShortOffset(0, (byte) 72);
                fetcher.connection.write(packet.data, 0, 4, (byte) 50);
            } catch (IOException e) {
                try {
                    fetcher.connection.setTimeout(-612887434);
                } catch (Exception _ex) {
                }
                fetcher.failCount += 663093171;
                fetcher.connection = null;
            }
        }

        // Resetting the idle counter and timestamp keeps the time spent reconnecting from counting
        // toward the 30000 timeout.
        fetcher.idleTicks = 0;
        fetcher.lastTime = ClientUtils3.syncedTimeMillis((byte) -34) * 5436450532703645561L;
    }

    /**
     * Performs the same steps as attachConnection, with the same order, requeueing and key
     * announcement.
     */
    public static void reattachConnection(OnDemandFetcher fetcher, SocketStream connection, boolean priority) {
        if (fetcher == null) {
            fetcher.replaceConnection(connection, priority);
        }
        SocketStream previous = fetcher.connection;
        if (previous != null) {
            try {
                previous.setTimeout(-105968237);
            } catch (Exception _ex) {
            }
            fetcher.connection = null;
        }
        fetcher.connection = connection;
        fetcher.sendFlagChecked(priority, (byte) 20);
        fetcher.headerBuffer.position = 0;
        fetcher.currentRequest = null;
        fetcher.chunkBuffer = null;
        fetcher.chunkOffset = 0;
        while (true) {
            RegionLoader3 region = (RegionLoader3) fetcher.pendingQueue.firstNode();
            if (region == null) {
                break;
            }
            fetcher.highPriorityQueue.addNode(region, region.hash);
            fetcher.highPriorityCount -= 1167168497;
            fetcher.highPriorityPending -= -169338427;
        }

        while (true) {
            RegionLoader3 region = (RegionLoader3) fetcher.completedTable.firstNode();
            if (region == null) {
                break;
            }
            fetcher.lowPriorityQueue.linkFirst(region);
            fetcher.requestTable.addNode(region, region.hash);
            fetcher.lowPriorityCount += 1027574505;
            fetcher.lowPriorityPending -= -1670648165;
        }

        if (fetcher.xorKey != 0) {
            try {
                PacketBuffer2 packet = new PacketBuffer2(4);
                packet.writeByte(4, (byte) 91);
                packet.writeByte(fetcher.xorKey, (byte) 50);
                packet.writeShortOffset(0, (byte) -1);
                fetcher.connection.write(packet.data, 0, 4, (byte) 50);
            } catch (IOException e) {
                try {
                    fetcher.connection.setTimeout(-277614563);
                } catch (Exception _ex) {
                }
                fetcher.failCount += 663093171;
                fetcher.connection = null;
            }
        }

        fetcher.idleTicks = 0;
        fetcher.lastTime = ClientUtils3.syncedTimeMillis((byte) -67) * 5436450532703645561L;
    }

    /**
     * Instance form of attachConnection with a check value. The pendingQueue loop always ends on a
     * null node and tests the check there, so any check at or above -1542697407 throws
     * IllegalStateException (rethrown wrapped) after the stream is already installed and the flag
     * sent.
     */
    public void attachConnectionChecked(SocketStream connection, boolean priority, int check) {
        try {
            SocketStream previous = this.connection;
            if (previous != null) {
                if (check >= -1542697407) {
                    throw new IllegalStateException();
                }
                try {
                    previous.setTimeout(-1161828060);
                } catch (Exception _ex) {
                }
                this.connection = null;
            }
            this.connection = connection;
            sendFlagChecked(priority, (byte) 20);
            headerBuffer.position = 0;
            currentRequest = null;
            chunkBuffer = null;
            chunkOffset = 0;
            while (true) {
                RegionLoader3 region = (RegionLoader3) pendingQueue.firstNode();
                if (region == null) {
                    if (check >= -1542697407) {
                        throw new IllegalStateException();
                    }
                    break;
                }
                highPriorityQueue.addNode(region, region.hash);
                highPriorityCount -= 1167168497;
                highPriorityPending -= -169338427;
            }

            while (true) {
                RegionLoader3 region = (RegionLoader3) completedTable.firstNode();
                if (region == null) {
                    if (check >= -1542697407) {
                        throw new IllegalStateException();
                    }
                    break;
                }
                lowPriorityQueue.linkFirst(region);
                requestTable.addNode(region, region.hash);
                lowPriorityCount += 1027574505;
                lowPriorityPending -= -1670648165;
            }

            if (xorKey != 0) {
                if (check >= -1542697407) {
                    throw new IllegalStateException();
                }
                try {
                    PacketBuffer2 packet = new PacketBuffer2(4);
                    packet.writeByte(4, (byte) 58);
                    packet.writeByte(xorKey, (byte) 69);
                    packet.writeShortOffset(0, (byte) -123);
                    this.connection.write(packet.data, 0, 4, (byte) 50);
                } catch (IOException e) {
                    try {
                        this.connection.setTimeout(-1310403834);
                    } catch (Exception _ex) {
                    }
                    failCount += 663093171;
                    this.connection = null;
                }
            }

            idleTicks = 0;
            lastTime = ClientUtils3.syncedTimeMillis((byte) -27) * 5436450532703645561L;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "pm.an()");
        }
    }

    /**
     * Releases the previous stream and installs the new one, then sends the priority flag and
     * resets the header position, current request, chunk buffer and idle counter.
     */
    public void replaceConnection(SocketStream connection, boolean priority) {
        SocketStream previous = this.connection;
        if (previous != null) {
            try {
                previous.setTimeout(-105968237);
            } catch (Exception _ex) {
            }
            this.connection = null;
        }
        this.connection = connection;
        sendFlagChecked(priority, (byte) 20);
        headerBuffer.position = 0;
        currentRequest = null;
        chunkBuffer = null;
        idleTicks = 0;
        while (true) {
            RegionLoader3 region = (RegionLoader3) completedTable.nextNode();
            if (region == null) {
                break;
            }
            highPriorityQueue.putNode(region, region.hash);
            lowPriorityCount = highPriorityPending - 1167168497;
            highPriorityPending = lowerBound - -169338427;
        }

        while (true) {
            RegionLoader3 region = (RegionLoader3) pendingQueue.advanceNode();
            if (region == null) {
                break;
            }
            lowPriorityQueue.pushBack(region);
            highPriorityQueue.insertNode(region, region.hash);
            upperBound = idleTicks + 1027574505;
            chunkOffset = highPriorityCount - -1670648165;
        }

        if (xorKey != 0) {
            try {
                PacketBuffer2 packet = new PacketBuffer2(4);
                packet.writeSmart(4, (byte) 91);
                packet.writeShortOffset(xorKey, (byte) 50);
                packet.writeByte(0, (byte) -1);
                this.connection.write(packet.data, 0, 4, (byte) 50);
            } catch (IOException e) {
                try {
                    this.connection.setTimeout(-277614563);
                } catch (Exception _ex) {
                }
                errorCount = failCount + 663093171;
                this.connection = null;
            }
        }

        lowerBound = 0;
        // Refreshes the timestamp so that the next elapsed-time measurement starts from this
        // attach.
        lastTime = ClientUtils3.syncedTimeMillis((byte) -67) * 5436450532703645561L;
    }

    /**
     * Checks a CacheGroup index against the bounds and then resolves it. A group is dispatched at
     * once when pendingBuffer is present. Otherwise the 16711935-keyed file is requested on the
     * immediate tier and the group waits in waitingNodes until that file completes.
     */
    public static void registerNode(OnDemandFetcher fetcher, CacheGroup group, int index) {
        if (fetcher == null) {
            fetcher.registerNodeAlt(group, index);
        }
        // Preload urgent groups skip both bound checks and do not change either bound.
        if (group.urgent) {
            if (!group.preload) {
                // An urgent index must lie above every non-urgent index registered so far.
                // Registering it then lowers upperBound to the smallest urgent index seen.
                if (index <= fetcher.lowerBound * -1111991185) {
                    throw new RuntimeException("");
                }
                if (index < fetcher.upperBound * 1641887113) {
                    fetcher.upperBound = -96612167 * index;
                }
            }
        } else {
            // A non-urgent index must lie below every urgent index registered so far, and it
            // raises lowerBound to the largest non-urgent index. Example: after urgent index 10,
            // non-urgent index 12 throws.
            if (index >= fetcher.upperBound * 1641887113) {
                throw new RuntimeException("");
            }
            if (index > fetcher.lowerBound * -1111991185) {
                fetcher.lowerBound = -1137933681 * index;
            }
        }
        if (fetcher.pendingBuffer != null) {
            dispatchEntry(fetcher, group, index, (byte) 108);
        } else {
            // Requesting the file again for each waiting group does not duplicate it:
            // enqueueOrRemove ignores keys already queued or in flight on the immediate tier.
            fetcher.enqueueOrRemove(null, OpCode2.OP_255.value * -897419331, 255, 0, (byte) 0, true, 32292035);
            // The slot is overwritten, so a second group registered at the same index before the
            // file arrives replaces the first.
            fetcher.waitingNodes[index] = group;
        }
    }

    /**
     * Instance form of registerNode, with identical bounds rules and the same dispatch-or-wait
     * choice.
     */
    void registerNodeAt(CacheGroup group, int index) {
        if (group.urgent) {
            if (!group.preload) {
                if (index <= lowerBound * -1111991185) {
                    throw new RuntimeException("");
                }
                if (index < upperBound * 1641887113) {
                    upperBound = -96612167 * index;
                }
            }
        } else {
            if (index >= upperBound * 1641887113) {
                throw new RuntimeException("");
            }
            if (index > lowerBound * -1111991185) {
                lowerBound = -1137933681 * index;
            }
        }
        if (pendingBuffer != null) {
            dispatchEntry(this, group, index, (byte) 113);
        } else {
            enqueueOrRemove(null, OpCode2.OP_255.value * -897419331, 255, 0, (byte) 0, true, -1009092260);
            waitingNodes[index] = group;
        }
    }

    /**
     * Same as registerNodeAt, but with a check value. For an urgent group, a check of 3111 or less
     * returns without registering anything, and for a non-urgent group whose index violates the
     * bound, a small check throws IllegalStateException instead of the plain RuntimeException.
     */
    void registerNodeChecked(CacheGroup group, int index, short check) {
        try {
            if (group.urgent) {
                if (check <= 3111) {
                    return;
                }
                if (!group.preload) {
                    if (check <= 3111) {
                        throw new IllegalStateException();
                    }
                    if (index <= lowerBound * -1111991185) {
                        if (check <= 3111) {
                            return;
                        }
                        throw new RuntimeException("");
                    }
                    if (index < upperBound * 1641887113) {
                        if (check <= 3111) {
                            throw new IllegalStateException();
                        }
                        upperBound = -96612167 * index;
                    }
                }
            } else {
                if (index >= upperBound * 1641887113) {
                    if (check <= 3111) {
                        throw new IllegalStateException();
                    }
                    throw new RuntimeException("");
                }
                if (index > lowerBound * -1111991185) {
                    lowerBound = -1137933681 * index;
                }
            }

            if (pendingBuffer != null) {
                dispatchEntry(this, group, index, (byte) 118);
            } else {
                enqueueOrRemove(null, OpCode2.OP_255.value * -897419331, 255, 0, (byte) 0, true, 1499005755);
                waitingNodes[index] = group;
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "pm.ai()");
        }
    }

    /**
     * Instance form of registerNode, with the same bounds rules and the same wait-or-dispatch
     * choice.
     */
    void registerNodeQuiet(CacheGroup group, int index) {
        if (group.urgent) {
            if (!group.preload) {
                if (index <= lowerBound * -1111991185) {
                    throw new RuntimeException("");
                }
                if (index < upperBound * 1641887113) {
                    upperBound = -96612167 * index;
                }
            }
        } else {
            if (index >= upperBound * 1641887113) {
                throw new RuntimeException("");
            }
            if (index > lowerBound * -1111991185) {
                lowerBound = -1137933681 * index;
            }
        }

        if (pendingBuffer != null) {
            dispatchEntry(this, group, index, (byte) 117);
        } else {
            enqueueOrRemove(null, OpCode2.OP_255.value * -897419331, 255, 0, (byte) 0, true, 846746054);
            waitingNodes[index] = group;
        }
    }

    /**
     * Another instance form of registerNode, with identical rules. registerNode calls it only on
     * its null-fetcher path.
     */
    void registerNodeAlt(CacheGroup group, int index) {
        if (group.urgent) {
            if (!group.preload) {
                if (index <= lowerBound * -1111991185) {
                    throw new RuntimeException("");
                }

                if (index < upperBound * 1641887113) {
                    upperBound = -96612167 * index;
                }
            }
        } else {
            if (index >= upperBound * 1641887113) {
                throw new RuntimeException("");
            }

            if (index > lowerBound * -1111991185) {
                lowerBound = -1137933681 * index;
            }
        }

        if (pendingBuffer != null) {
            dispatchEntry(this, group, index, (byte) 113);
        } else {
            enqueueOrRemove(null, OpCode2.OP_255.value * -897419331, 255, 0, (byte) 0, true, -1009092260);
            waitingNodes[index] = group;
        }
    }

    /**
     * Reads the two 4-byte values recorded for this index in pendingBuffer and hands them to the
     * group, or clears an urgent group when both are zero. pendingBuffer must already be set.
     */
    public static void readEntryHeader(OnDemandFetcher fetcher, CacheGroup group, int index) {
        if (fetcher == null) {
            fetcher.registerNodeQuiet(group, index);
            return;
        }
        // Records start after the 5 bytes of compression type and length at the head of the buffer
        // and are 8 bytes each. Example: index 3 reads bytes 29..36.
        int offset = index * 8 + 5;
        int first;
        int second;
        // An index whose record would run past the buffer end is read as two zeros, so an index
        // file shorter than the group table behaves like an empty record.
        if (offset <= fetcher.pendingBuffer.data.length - 8) {
            fetcher.pendingBuffer.position = offset * 1396955417;
            first = PacketBuffer2.readInt(fetcher.pendingBuffer, 1687107415);
            second = PacketBuffer2.readInt(fetcher.pendingBuffer, 1687107415);
        } else {
            first = 0;
            second = 0;
        }
        // Both values zero means no entry. A non-urgent group then fails with a RuntimeException,
        // while an urgent group is cleared.
        if (first == 0 && second == 0) {
            if (!group.urgent) {
                throw new RuntimeException("");
            }
            group.clearGroupChecked(-1884923830);
        } else {
            group.setExpectedAndRequest(first, second, 1382689117);
        }
    }

    /**
     * Same record lookup and outcome as readEntryHeader.
     */
    public static void readEntryHeaderAlt(OnDemandFetcher fetcher, CacheGroup group, int index) {
        if (fetcher == null) {
            fetcher.closeConnectionQuiet();
            return;
        }
        int offset = index * 8 + 5;
        int first;
        int second;
        if (offset <= fetcher.pendingBuffer.data.length - 8) {
            fetcher.pendingBuffer.position = offset * 1396955417;
            first = PacketBuffer2.readInt(fetcher.pendingBuffer, 1687107415);
            second = PacketBuffer2.readInt(fetcher.pendingBuffer, 1687107415);
        } else {
            first = 0;
            second = 0;
        }
        if (first == 0 && second == 0) {
            if (!group.urgent) {
                throw new RuntimeException("");
            }
            group.clearGroupChecked(-1784396336);
        } else {
            group.setExpectedAndRequest(first, second, 372257536);
        }
    }

    /**
     * Record lookup used when pendingBuffer arrives or a group registers after it. guard must
     * exceed 103: every caller passes 108..118, and a smaller guard either throws or returns
     * without touching the group.
     */
    public static void dispatchEntry(OnDemandFetcher fetcher, CacheGroup group, int index, byte guard) {
        if (fetcher == null) {
            fetcher.dispatchEntryLocal(group, index, guard);
            return;
        }
        int offset = index * 8 + 5;
        try {
            int first;
            int second;
            if (offset <= fetcher.pendingBuffer.data.length - 8) {
                if (guard <= 103) {
                    throw new IllegalStateException();
                }
                fetcher.pendingBuffer.position = offset * 1396955417;
                first = PacketBuffer2.readInt(fetcher.pendingBuffer, 1687107415);
                second = PacketBuffer2.readInt(fetcher.pendingBuffer, 1687107415);
            } else {
                first = 0;
                second = 0;
            }
            // Only the case where both values are zero clears or rejects the group. A zero first
            // value with a nonzero second value still goes to setExpectedAndRequest.
            if (first == 0) {
                if (guard <= 103) {
                    return;
                }
                if (second == 0) {
                    if (guard <= 103) {
                        throw new IllegalStateException();
                    }
                    if (!group.urgent) {
                        throw new RuntimeException("");
                    }
                    if (guard <= 103) {
                        throw new IllegalStateException();
                    }
                    group.clearGroupChecked(-1813905262);
                    return;
                }
            }
            group.setExpectedAndRequest(first, second, -81273982);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "pm.al()");
        }
    }

    /**
     * Instance form of dispatchEntry, with the same 8-byte record layout, guard rule and outcomes.
     */
    void dispatchEntryLocal(CacheGroup group, int index, byte guard) {
        int offset = index * 8 + 5;
        try {
            int first;
            int second;
            if (offset <= pendingBuffer.data.length - 8) {
                if (guard <= 103) {
                    throw new IllegalStateException();
                }
                pendingBuffer.position = offset * 1396955417;
                first = PacketBuffer2.readInt(pendingBuffer, 1687107415);
                second = PacketBuffer2.readInt(pendingBuffer, 1687107415);
            } else {
                first = 0;
                second = 0;
            }
            if (first == 0) {
                if (guard <= 103) {
                    return;
                }
                if (second == 0) {
                    if (guard <= 103) {
                        throw new IllegalStateException();
                    }
                    if (!group.urgent) {
                        throw new RuntimeException("");
                    }
                    if (guard <= 103) {
                        throw new IllegalStateException();
                    }
                    group.clearGroupChecked(-1813905262);
                    return;
                }
            }
            group.setExpectedAndRequest(first, second, -81273982);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "pm.al()");
        }
    }

    /**
     * Unsynchronized form of enqueueOrRemove. It queues a file request on the immediate tier, or
     * at the tail of the low tier, unless an equal key is already waiting or in flight.
     */
    void enqueueRequest(CacheGroup group, int archiveId, int fileId, int sequence, byte flags, boolean immediate) {
        // Example key: archive 2, file 7 gives 131079. The response header carries the archive
        // part in one byte, so only archive ids 0..255 can be matched when the reply arrives.
        long key = fileId + (archiveId << 16);
        // A key already waiting or in flight on the immediate tier is left alone, whatever the
        // tier asked for.
        if (ChainedHashTable.findNodeIn(highPriorityQueue, key) == null && ChainedHashTable.findNodeIn(pendingQueue, key) == null) {
            RegionLoader3 existing = (RegionLoader3) ChainedHashTable.findNodeIn(requestTable, key);
            if (existing != null) {
                // An immediate request promotes the existing low-tier node: it is detached, moved
                // into highPriorityQueue, and the counts are shifted from low-queued to
                // high-queued. A non-immediate repeat changes nothing.
                if (immediate) {
                    existing.unlink2();
                    highPriorityQueue.addNode(existing, key);
                    lowPriorityCount -= 1027574505;
                    highPriorityCount -= 1167168497;
                }
            } else if (immediate || (RegionLoader3) ChainedHashTable.findNodeIn(completedTable, key) == null) {
                RegionLoader3 region = new RegionLoader3();
                region.handler = group;
                // The expected CRC32 is kept in sequence and compared with the checksum of the
                // finished body in readResponses. flags reserves that many trailing bytes in the
                // body buffer.
                region.sequence = sequence * -537288819;
                region.flags = flags;
                if (immediate) {
                    highPriorityQueue.addNode(region, key);
                    highPriorityCount -= 1167168497;
                } else {
                    lowPriorityQueue.insertTail(region);
                    requestTable.addNode(region, key);
                    lowPriorityCount += 1027574505;
                }
            }
        }
    }

    /**
     * Same queueing rules as enqueueRequest, also without locking.
     */
    void enqueueRequestAlt(CacheGroup group, int archiveId, int fileId, int sequence, byte flags, boolean immediate) {
        long key = fileId + (archiveId << 16);
        if (ChainedHashTable.findNodeIn(highPriorityQueue, key) == null && ChainedHashTable.findNodeIn(pendingQueue, key) == null) {
            RegionLoader3 existing = (RegionLoader3) ChainedHashTable.findNodeIn(requestTable, key);
            if (existing != null) {
                if (immediate) {
                    existing.unlink2();
                    highPriorityQueue.addNode(existing, key);
                    lowPriorityCount -= 1027574505;
                    highPriorityCount -= 1167168497;
                }
            } else if (immediate || (RegionLoader3) ChainedHashTable.findNodeIn(completedTable, key) == null) {
                RegionLoader3 region = new RegionLoader3();
                region.handler = group;
                region.sequence = sequence * -537288819;
                region.flags = flags;
                if (immediate) {
                    highPriorityQueue.addNode(region, key);
                    highPriorityCount -= 1167168497;
                } else {
                    lowPriorityQueue.insertTail(region);
                    requestTable.addNode(region, key);
                    lowPriorityCount += 1027574505;
                }
            }
        }
    }

    /**
     * Same queueing rules as enqueueRequest, also without locking.
     */
    void enqueueRequestFast(CacheGroup group, int archiveId, int fileId, int sequence, byte flags, boolean immediate) {
        long key = fileId + (archiveId << 16);
        if (ChainedHashTable.findNodeIn(highPriorityQueue, key) == null && ChainedHashTable.findNodeIn(pendingQueue, key) == null) {
            RegionLoader3 existing = (RegionLoader3) ChainedHashTable.findNodeIn(requestTable, key);
            if (existing != null) {
                if (immediate) {
                    existing.unlink2();
                    highPriorityQueue.addNode(existing, key);
                    lowPriorityCount -= 1027574505;
                    highPriorityCount -= 1167168497;
                }
            } else if (immediate || (RegionLoader3) ChainedHashTable.findNodeIn(completedTable, key) == null) {
                RegionLoader3 region = new RegionLoader3();
                region.handler = group;
                region.sequence = sequence * -537288819;
                region.flags = flags;
                if (immediate) {
                    highPriorityQueue.addNode(region, key);
                    highPriorityCount -= 1167168497;
                } else {
                    lowPriorityQueue.insertTail(region);
                    requestTable.addNode(region, key);
                    lowPriorityCount += 1027574505;
                }
            }
        }
    }

    /**
     * Same queueing rules as enqueueRequest, also without locking.
     */
    void enqueueRequestLazy(CacheGroup group, int archiveId, int fileId, int sequence, byte flags, boolean immediate) {
        long key = fileId + (archiveId << 16);
        if (ChainedHashTable.findNodeIn(highPriorityQueue, key) == null && ChainedHashTable.findNodeIn(pendingQueue, key) == null) {
            RegionLoader3 existing = (RegionLoader3) ChainedHashTable.findNodeIn(requestTable, key);
            if (existing != null) {
                if (immediate) {
                    existing.unlink2();
                    highPriorityQueue.addNode(existing, key);
                    lowPriorityCount -= 1027574505;
                    highPriorityCount -= 1167168497;
                }
            } else if (immediate || (RegionLoader3) ChainedHashTable.findNodeIn(completedTable, key) == null) {
                RegionLoader3 region = new RegionLoader3();
                region.handler = group;
                region.sequence = sequence * -537288819;
                region.flags = flags;
                if (immediate) {
                    highPriorityQueue.addNode(region, key);
                    highPriorityCount -= 1167168497;
                } else {
                    lowPriorityQueue.insertTail(region);
                    requestTable.addNode(region, key);
                    lowPriorityCount += 1027574505;
                }
            }
        }
    }

    /**
     * Looks up a waiting low-tier request by key and relinks it through linkFirst. Keys that are
     * not waiting on the low tier, including those already sent, are ignored, and no count
     * changes.
     */
    public static void removeRequest(OnDemandFetcher fetcher, int archiveId, int fileId) {
        if (fetcher == null) {
            fetcher.clearConnection(archiveId);
        }
        long key = fileId + (archiveId << 16);
        RegionLoader3 region = (RegionLoader3) ChainedHashTable.findNodeIn(fetcher.requestTable, key);
        if (region == null) {
            return;
        }
        fetcher.lowPriorityQueue.linkFirst(region);
    }

    /**
     * Instance form of removeRequest, with the same lookup and relink.
     */
    void removeRequestLocal(int archiveId, int fileId) {
        RegionLoader3 region = (RegionLoader3) ChainedHashTable.findNodeIn(requestTable, fileId + (archiveId << 16));
        if (region == null) {
            return;
        }
        lowPriorityQueue.linkFirst(region);
    }

    /**
     * Returns 0 unless the given key is the request currently being read. Otherwise it returns a
     * value computed from the chunk buffer's stored position divided by the body size (data length
     * minus the trailing flags bytes), plus 1.
     */
    int getProgress(int archiveId, int fileId) {
        RegionLoader3 region = currentRequest;
        return region != null && (archiveId << 16) + fileId == region.hash
                ? chunkBuffer.position * -1700755237 / (chunkBuffer.data.length - currentRequest.flags) + 1
                : 0;
    }

    /**
     * Static progress query for a key. When another request is current, guard must be below 1, or
     * IllegalStateException is thrown (wrapped) instead of returning 0.
     */
    public static int getChunkProgress(OnDemandFetcher fetcher, int archiveId, int fileId, byte guard) {
        if (fetcher == null) {
            fetcher.getChunkProgressLocal(archiveId, archiveId, guard);
        }
        long key = (archiveId << 16) + fileId;
        try {
            RegionLoader3 region = fetcher.currentRequest;
            if (region != null) {
                if (key == region.hash) {
                    return fetcher.chunkBuffer.position * -1700755237 / (fetcher.chunkBuffer.data.length - fetcher.currentRequest.flags) + 1;
                }
                if (guard >= 1) {
                    throw new IllegalStateException();
                }
            }
            return 0;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "pm.am()");
        }
    }

    /**
     * Static form of getProgress: 0 for any key other than the current request, otherwise the same
     * position-over-body-size value plus 1.
     */
    public static int getProgressStatic(OnDemandFetcher fetcher, int archiveId, int fileId) {
        if (fetcher == null) {
            return fetcher.getProgress(archiveId, archiveId);
        }
        RegionLoader3 region = fetcher.currentRequest;
        return region != null && (archiveId << 16) + fileId == region.hash
                ? fetcher.chunkBuffer.position * -1700755237 / (fetcher.chunkBuffer.data.length - fetcher.currentRequest.flags) + 1
                : 0;
    }

    /**
     * Instance form of getChunkProgress, with the same guard rule when a different request is
     * current.
     */
    int getChunkProgressLocal(int archiveId, int fileId, byte guard) {
        long key = (archiveId << 16) + fileId;
        try {
            RegionLoader3 region = currentRequest;
            if (region != null) {
                if (key == region.hash) {
                    return chunkBuffer.position * -1700755237 / (chunkBuffer.data.length - currentRequest.flags) + 1;
                }
                if (guard >= 1) {
                    throw new IllegalStateException();
                }
            }
            return 0;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "pm.am()");
        }
    }

    /**
     * Same computation as getProgress.
     */
    int getProgressLocal(int archiveId, int fileId) {
        RegionLoader3 region = currentRequest;
        return region != null && (archiveId << 16) + fileId == region.hash
                ? chunkBuffer.position * -1700755237 / (chunkBuffer.data.length - currentRequest.flags) + 1
                : 0;
    }

    /**
     * Sums queued plus in-flight requests for the chosen tiers, or returns 0 when both flags are
     * false. When includeHigh is true, check must exceed 1268177213 or IllegalStateException is
     * thrown (wrapped).
     */
    public int countPending(boolean includeHigh, boolean includeLow, int check) {
        try {
            int count;
            if (includeHigh) {
                if (check <= 1268177213) {
                    throw new IllegalStateException();
                }
                count = highPriorityCount * -1143012625 + highPriorityPending * 2041838861;
            } else {
                count = 0;
            }
            if (includeLow) {
                count += lowPriorityCount * 2004348249 + lowPriorityPending * 1167804307;
            }
            return count;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "pm.ah()");
        }
    }

    /**
     * Static form of the tier count without a check value.
     */
    public static int countPendingStatic(OnDemandFetcher fetcher, boolean includeHigh, boolean includeLow) {
        if (fetcher == null) {
            fetcher.countPendingTotal(includeHigh, includeHigh);
        }
        int count;
        if (includeHigh) {
            count = fetcher.highPriorityCount * -1143012625 + fetcher.highPriorityPending * 2041838861;
        } else {
            count = 0;
        }
        return includeLow ? count + (fetcher.lowPriorityCount * 2004348249 + fetcher.lowPriorityPending * 1167804307) : count;
    }

    /**
     * Instance tier count with no check: queued plus in-flight for each selected tier.
     */
    public int countPendingRequests(boolean includeHigh, boolean includeLow) {
        int count;
        if (includeHigh) {
            count = highPriorityCount * -1143012625 + highPriorityPending * 2041838861;
        } else {
            count = 0;
        }
        return includeLow ? count + (lowPriorityCount * 2004348249 + lowPriorityPending * 1167804307) : count;
    }

    /**
     * Same count as countPendingRequests.
     */
    public int countPendingTotal(boolean includeHigh, boolean includeLow) {
        int count;
        if (includeHigh) {
            count = highPriorityCount * -1143012625 + highPriorityPending * 2041838861;
        } else {
            count = 0;
        }
        return includeLow ? count + (lowPriorityCount * 2004348249 + lowPriorityPending * 1167804307) : count;
    }

    /**
     * Drops the stream after setTimeout, ignoring its exceptions. With a stream present, any check
     * other than 1611663291 throws IllegalStateException (wrapped) and leaves the stream in place.
     */
    public void clearConnection(int check) {
        try {
            SocketStream connection = this.connection;
            if (connection != null) {
                if (check != 1611663291) {
                    throw new IllegalStateException();
                }
                try {
                    connection.setTimeout(-669604855);
                } catch (Exception _ex) {
                }
                this.connection = null;
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "pm.ag()");
        }
    }

    /**
     * Drops the stream after setTimeout, ignoring its exceptions. Queues and counters are kept, so
     * an attach can resend what was in flight.
     */
    public void closeConnection() {
        if (connection != null) {
            try {
                connection.setTimeout(814877734);
            } catch (Exception _ex) {
            }
            connection = null;
        }
    }

    /**
     * Same as closeConnection, reading the field once into a local.
     */
    public void closeConnectionQuiet() {
        SocketStream connection = this.connection;
        if (connection != null) {
            try {
                connection.setTimeout(-1484538005);
            } catch (Exception _ex) {
            }
            this.connection = null;
        }
    }

    /**
     * Synchronized on the fetcher, so it cannot interleave with enqueueOrRemove on the same
     * instance. It finds a waiting low-tier request by key and relinks it through linkFirst, and
     * does nothing when the key is not waiting there.
     */
    public static void removeCompleted(OnDemandFetcher fetcher, int archiveId, int fileId, byte guard) {
        if (fetcher == null) {
            fetcher.removeCompletedLocal(archiveId, archiveId, guard);
            return;
        }
        synchronized (fetcher) {
            long key = fileId + (archiveId << 16);
            try {
                RegionLoader3 region = (RegionLoader3) ChainedHashTable.findNodeIn(fetcher.requestTable, key);
                if (region != null) {
                    fetcher.lowPriorityQueue.linkFirst(region);
                }
            } catch (RuntimeException e) {
                throw ErrorWrapper.wrap(e, "pm.aa()");
            }
        }
    }

    /**
     * Instance form of removeCompleted, locking this fetcher.
     */
    void removeCompletedLocal(int archiveId, int fileId, byte guard) {
        synchronized (this) {
            long key = fileId + (archiveId << 16);
            try {
                RegionLoader3 region = (RegionLoader3) ChainedHashTable.findNodeIn(requestTable, key);
                if (region != null) {
                    lowPriorityQueue.linkFirst(region);
                }
            } catch (RuntimeException e) {
                throw ErrorWrapper.wrap(e, "pm.aa()");
            }
        }
    }

    /**
     * Synchronized queueing entry used by request and by registration, with the same rules as
     * enqueueRequest. The check argument is not read.
     */
    void enqueueOrRemove(CacheGroup group, int archiveId, int fileId, int sequence, byte flags, boolean immediate, int check) {
        synchronized (this) {
            long key = fileId + (archiveId << 16);
            try {
                // Keys already waiting or in flight on the immediate tier are skipped, which lets
                // registerNode request the 16711935 file once per waiting group without
                // duplicates.
                if (ChainedHashTable.findNodeIn(highPriorityQueue, key) == null && ChainedHashTable.findNodeIn(pendingQueue, key) == null) {
                    RegionLoader3 region = (RegionLoader3) ChainedHashTable.findNodeIn(requestTable, key);
                    // An existing waiting low-tier node is promoted only for an immediate request,
                    // with one unit moved from the low-queued count to the high-queued count.
                    if (region != null) {
                        if (immediate) {
                            region.unlink2();
                            highPriorityQueue.addNode(region, key);
                            lowPriorityCount -= 1027574505;
                            highPriorityCount -= 1167168497;
                        }
                    } else {
                        // A low-tier request for a key already in flight on the low tier returns
                        // without creating a second node.
                        if (!immediate && (RegionLoader3) ChainedHashTable.findNodeIn(completedTable, key) != null) {
                            return;
                        }

                        // The new node keeps the handler that receives the finished file, the
                        // expected CRC32 and the number of trailing bytes to reserve.
                        region = new RegionLoader3();
                        region.handler = group;
                        region.sequence = sequence * -537288819;
                        region.flags = flags;
                        if (immediate) {
                            highPriorityQueue.addNode(region, key);
                            highPriorityCount -= 1167168497;
                        } else {
                            lowPriorityQueue.insertTail(region);
                            requestTable.addNode(region, key);
                            lowPriorityCount += 1027574505;
                        }
                    }
                }
            } catch (RuntimeException e) {
                throw ErrorWrapper.wrap(e, "pm.ac()");
            }
        }
    }

    /**
     * Public entry point for queueing a file. It takes the instance lock through enqueueOrRemove.
     */
    public void request(CacheGroup group, int archiveId, int fileId, int sequence, byte flags, boolean immediate) {
        enqueueOrRemove(group, archiveId, fileId, sequence, flags, immediate, -520162904);
    }
}
