/*
 * Queues outgoing Packet objects in the CircularList outgoing and writes them to a SocketStream in
 * batches. Each queue method appends a packet, stores the byte count its buffer reached in
 * packet.flags, rewinds that buffer and adds the count to queuedBytes. Each flush method copies
 * queued packets in order into the 5000-byte writeBuffer until the list empties or the next packet
 * no longer fits. It unlinks and releases each copied packet, sends the batch with one
 * channel.write call, then zeroes either flushCount or pendingCount. The channel is set and
 * dropped through small accessors, and a flush writes only while channel is non-null;
 * sendFriendMessage builds its packets through client.packetWriter.
 */
package unnamed;

import java.io.IOException;

public class NetworkManager {

    public static final int PROTOCOL_VERSION = 104;
    static final int MAGIC_NUMBER = 24624;
    ScriptOpcode primaryOutput;
    ScriptOpcode secondaryOutput;
    public IsaacRandom connection;
    int pendingCount;
    ScriptOpcode stream;
    SocketStream channel;
    /**
     * FIFO of packets waiting to be sent: the queue methods append at the tail and every flush
     * takes from the head with getFirstNode, so packets leave in the order they were queued.
     */
    CircularList outgoing = new CircularList();
    /**
     * Running total of the per-packet counts in outgoing. The queue methods add each packet's
     * count and the flushes subtract it as the packet is copied out. A flush starts only when
     * 520261313 times this field is positive as an int.
     */
    int queuedBytes = 0;
    /**
     * Holds one batch at a time. A flush stops at the first packet that would not fit in the room
     * left, and that packet stays at the head of outgoing for a later flush.
     */
    PacketBuffer2 writeBuffer = new PacketBuffer2(5000);
    BitPacketBuffer cache = new BitPacketBuffer(40000);
    ScriptOpcode pending = null;
    int bytesSent = 0;
    boolean isActive = true;
    int bytesReceived = 0;
    /**
     * Set to 0 after the batch write by flushQueued, flushNow, flushInternal, flushPending and
     * flushSecondary; flushAll clears pendingCount instead.
     */
    int flushCount = 0;
    int lastSize = 0;
    NetworkManager() {
    }

    public static void clearOutgoing(NetworkManager manager, byte guard) {
        if(manager==null){
            manager.clearBuffers(guard);
            return;
        }
        try {

            // The list and the byte total are cleared together. If queuedBytes stayed positive
            // over an empty list, the next flush would pass its count test, find no packet and
            // still send a zero-length write.
            manager.outgoing.clearNodes();
            manager.queuedBytes = 0;
        }catch(RuntimeException e) {
            throw ErrorWrapper.wrap(e, "dn.ap()");
        }
    }

    /**
     * Empties outgoing and zeroes queuedBytes together, so the flush count test sees the same
     * empty state as the list.
     */
    final void resetQueue(){
        outgoing.clearNodes();
        queuedBytes = 0;
    }

    /**
     * Same two steps as resetQueue.
     */
    final void resetQueueAlt(){
        this.outgoing.clearNodes();
        this.queuedBytes = 0;
    }

    /**
     * Unlike the reset methods, this calls clear() rather than clearNodes() on the list and also
     * zeroes pendingCount. The guard argument is not read.
     */
    final void clearBuffers(byte guard) {
        try {
            this.outgoing.clear();
            this.pendingCount = 0;
            this.queuedBytes = 0;
        }catch(RuntimeException e) {
            throw ErrorWrapper.wrap(e, "dn.ap()");
        }
    }

    /**
     * Same two steps as resetQueue.
     */
    final void resetQueueThird(){
        outgoing.clearNodes();
        queuedBytes = 0;
    }

    /**
     * Does nothing without a channel or when the scaled queuedBytes is not positive. Otherwise it
     * drains as many head packets as fit into writeBuffer and sends them in one write.
     */
    final void flushQueued() throws IOException {
        if(this.channel!=null&&520261313*this.queuedBytes>0){
            // Each batch starts at offset 0, so the bytes of the previous batch are overwritten
            // rather than added to.
            writeBuffer.position = 0;
            Packet packet;
            while(true){
                packet = (Packet)this.outgoing.getFirstNode();
                // Stops on an empty list or when the packet's count is larger than the room
                // computed from the buffer's array length and position. Example: with 4800 of 5000
                // bytes filled, a 300-byte packet is left queued.
                if(null == packet ||packet.flags * 940379717> this.writeBuffer.data.length-this.writeBuffer.position*-1275301079) break;
                this.writeBuffer.writeBytesArray(packet.buffer.data, 0, 940379717*packet.flags, -1932272012);
                // Keeps queuedBytes equal to the total of the packets still in outgoing once this
                // one is removed.
                this.queuedBytes -= packet.flags*-1898584955;
                // The packet is unlinked before it and its buffer are released, so the next
                // getFirstNode call returns the following packet.
                StartSongTask.unlinkNode(packet);
                packet.buffer.releaseIf(647752701);
                Packet.releaseSafe(packet, (byte) 50);
            }
            // Runs even when no packet was copied, for example when the head packet alone exceeds
            // the free room. The write then covers zero bytes and the packet stays queued.
            this.channel.write(this.writeBuffer.data,0,-1275301079* this.writeBuffer.position,(byte)50);
            this.flushCount = 0;
        }
    }

    /**
     * Once a channel is set, a guard of 519551740 or below throws IllegalStateException. This
     * variant takes packets with getFirstNode and clears pendingCount.
     * RuntimeExceptions are wrapped with the "dn.aj()" tag, and any other Throwable leaves
     * unchecked through rethrow.
     */
    void flushAll(int guard) {
        try {
            try {
                if(null != this.channel){
                    if(guard<=519551740){
                        throw new IllegalStateException();
                    }
                    // When the count is not positive, the method returns without writing and
                    // pendingCount keeps its value.
                    if(520261313*this.queuedBytes > 0){
                        if(guard<=519551740){
                            throw new IllegalStateException();
                        }
                        this.writeBuffer.position = 0;
                        Packet packet;
                        while(true){
                            packet = (Packet)this.outgoing.getFirstNode();
                            if(null==packet) {
                                if(guard<=519551740){
                                    throw new IllegalStateException();
                                }
                                break;
                            }
                            if(940379717*packet.flags > this.writeBuffer.data.length-(-1275301079*this.writeBuffer.position)){
                                if(guard<=519551740){
                                    throw new IllegalStateException();
                                }
                                break;
                            }
                            writeBuffer.writeBytesArray(packet.buffer.data, 0, 940379717*packet.flags, -1932272012);
                            this.queuedBytes -= -1898584955*packet.flags;
                            StartSongTask.unlinkNode(packet);
                            ((PacketBuffer2)packet.buffer).releaseIf(1494039360);
                            Packet.releaseSafe(packet, (byte) 107);
                        }
                        this.channel.write(this.writeBuffer.data,0,-1275301079* this.writeBuffer.position,(byte)50);
                        this.pendingCount = 0;
                        return;
                    }
                }
            }catch(RuntimeException e) {
                throw ErrorWrapper.wrap(e, "dn.aj()");
            }
        }catch(Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * The same drain as flushAll, with the same guard checks. It declares IOException instead of
     * passing other Throwables through rethrow, and it zeroes flushCount rather than pendingCount.
     */
    final void flushNow(int guard) throws IOException {
        try {
            if(null != this.channel) {
                if(guard<=519551740) {
                    throw new IllegalStateException();
                }
                if(520261313*this.queuedBytes > 0) {
                    if(guard<=519551740) {
                        throw new IllegalStateException();
                    }
                    this.writeBuffer.position = 0;
                    Packet packet;
                    while(true) {
                        packet = (Packet)this.outgoing.getFirstNode();
                        if(null==packet) {
                            if(guard<=519551740) {
                                throw new IllegalStateException();
                            }
                            break;
                        }
                        if(940379717*packet.flags > this.writeBuffer.data.length - (-1275301079*this.writeBuffer.position)) {
                            if(guard<=519551740) {
                                throw new IllegalStateException();
                            }
                            break;
                        }
                        writeBuffer.writeBytesArray(packet.buffer.data, 0, 940379717*packet.flags, -1932272012);
                        this.queuedBytes -= -1898584955*packet.flags;
                        StartSongTask.unlinkNode(packet);
                        packet.buffer.releaseIf(1494039360);
                        Packet.releaseSafe(packet, (byte) 107);
                    }
                    // One write sends the whole batch. Packets that did not fit stay in outgoing,
                    // and their counts stay in queuedBytes.
                    this.channel.write(this.writeBuffer.data,0,-1275301079* this.writeBuffer.position,(byte)50);
                    this.flushCount = 0;
                    return;
                }
            }
        }catch(RuntimeException e) {
            throw ErrorWrapper.wrap(e, "dn.aj()");
        }
    }

    /**
     * Like flushAll, but clears flushCount. Exceptions are handled the same way.
     */
    void flushInternal(int guard) {
        try {
            try {
                if(null != this.channel) {
                    if(guard<=519551740) {
                        throw new IllegalStateException();
                    }
                    if(520261313*this.queuedBytes > 0) {
                        if(guard<=519551740) {
                            throw new IllegalStateException();
                        }
                        this.writeBuffer.position = 0;
                        Packet packet;
                        while(true) {
                            packet = (Packet)this.outgoing.getFirstNode();
                            if(null==packet) {
                                if(guard<=519551740) {
                                    throw new IllegalStateException();
                                }
                                break;
                            }
                            if(940379717*packet.flags > this.writeBuffer.data.length-(-1275301079*this.writeBuffer.position)) {
                                if(guard<=519551740) {
                                    throw new IllegalStateException();
                                }
                                break;
                            }
                            writeBuffer.writeBytesArray(packet.buffer.data, 0, 940379717*packet.flags, -1932272012);
                            this.queuedBytes -= -1898584955*packet.flags;
                            StartSongTask.unlinkNode(packet);
                            ((PacketBuffer2)packet.buffer).releaseIf(1494039360);
                            Packet.releaseSafe(packet, (byte) 107);
                        }
                        this.channel.write(this.writeBuffer.data,0,-1275301079* this.writeBuffer.position,(byte)50);
                        this.flushCount = 0;
                        return;
                    }
                }
            }catch(RuntimeException e) {
                throw ErrorWrapper.wrap(e, "dn.aj()");
            }
        }catch(Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Same drain and write as flushQueued. Only the arguments passed to releaseIf and releaseSafe
     * differ.
     */
    final void flushPending() throws IOException {
        if(null != this.channel && 520261313*this.queuedBytes > 0) {
            this.writeBuffer.position = 0;
            Packet packet;
            while(true) {
                packet = (Packet)this.outgoing.getFirstNode();
                if(null==packet) break;
                if(940379717*packet.flags > this.writeBuffer.data.length -(-1275301079*this.writeBuffer.position)) break;
                this.writeBuffer.writeBytesArray(packet.buffer.data, 0, 940379717*packet.flags, -1932272012);
                this.queuedBytes -= -1898584955*packet.flags;
                StartSongTask.unlinkNode(packet);
                packet.buffer.releaseIf(-1144379870);
                Packet.releaseSafe(packet, (byte) 68);
            }
            this.channel.write(this.writeBuffer.data, 0,-1275301079* this.writeBuffer.position,(byte)50);
            this.flushCount = 0;
        }
    }

    /**
     * Same drain and write as flushQueued. Only the arguments passed to releaseIf and releaseSafe
     * differ.
     */
    final void flushSecondary() throws IOException {
        if(null != this.channel && 520261313*this.queuedBytes > 0) {
            this.writeBuffer.position = 0;
            Packet packet;
            while(true) {
                packet = (Packet)this.outgoing.getFirstNode();
                if(null==packet) break;
                if(940379717*packet.flags > this.writeBuffer.data.length -(-1275301079*this.writeBuffer.position)) break;
                this.writeBuffer.writeBytesArray(packet.buffer.data, 0, 940379717*packet.flags, -1932272012);
                this.queuedBytes -= -1898584955*packet.flags;
                StartSongTask.unlinkNode(packet);
                packet.buffer.releaseIf(-1362359662);
                Packet.releaseSafe(packet, (byte) 35);
            }
            this.channel.write(this.writeBuffer.data, 0,-1275301079* this.writeBuffer.position,(byte)50);
            this.flushCount = 0;
        }
    }

    /**
     * Queues an already-filled packet. Its count has to come from buffer.position before the
     * position is reset; doing it the other way round would record zero bytes.
     */
    public static void queueEncoded(NetworkManager manager, Packet packet) {
        manager.outgoing.appendNode(packet);
        packet.flags = packet.buffer.position*-1824562795;
        // Rewinding lets the flush copy the packet's data from offset 0 of packet.buffer.data.
        packet.buffer.position = 0;
        // Adds the same count that the flushes later subtract, so the total returns to its earlier
        // value once the packet has been sent.
        manager.queuedBytes += packet.flags*-1898584955;
    }

    /**
     * Same steps, in the same order, as queueEncoded.
     */
    public static void queuePacketStatic(NetworkManager manager, Packet packet) {
        manager.outgoing.appendNode(packet);
        packet.flags = packet.buffer.position*-1824562795;
        packet.buffer.position = 0;
        manager.queuedBytes += packet.flags*-1898584955;
    }

    /**
     * Same steps as queueEncoded. RuntimeExceptions are wrapped with the "dn.an()" tag, and the
     * guard argument is not read.
     */
    public final void queuePacket(Packet packet, byte guard) {
        try {
            this.outgoing.appendNode(packet);
            packet.flags = packet.buffer.position*-1824562795;
            packet.buffer.position = 0;
            this.queuedBytes += packet.flags*-1898584955;
        }catch(RuntimeException e) {
            throw ErrorWrapper.wrap(e, "dn.an()");
        }
    }

    /**
     * Same steps as queueEncoded, as an instance method.
     */
    public final void queueSized(Packet packet) {
        this.outgoing.appendNode(packet);
        packet.flags = -1824562795* packet.buffer.position;
        packet.buffer.position = 0;
        this.queuedBytes += packet.flags* -1898584955;
    }

    public static void closeChannel(NetworkManager manager) {
        if(manager==null){
            manager.resetQueueThird();
        }
        // setTimeout is called on the stream before the reference is dropped. With channel null,
        // every flush skips its write until a new stream is set.
        if(manager.channel !=null){
            manager.channel.setTimeout(-654891696);
            manager.channel = null;
        }
    }

    public static void closeChannelInt(NetworkManager networkManager, int i) {
        if(networkManager==null){
            networkManager.flushAll(i);
            return;
        }
        try {
            if(null != networkManager.channel) {
                if(i==300762287){
                    throw new IllegalStateException();
                }
                // The stream gets setTimeout(259824599) before it is dropped. RuntimeExceptions
                // are wrapped with the "dn.ai()" tag.
                networkManager.channel.setTimeout(259824599);
                networkManager.channel = null;
            }
        }catch(RuntimeException e) {
            throw ErrorWrapper.wrap(e, "dn.ai()");
        }

    }

    /**
     * Calls setTimeout on the current stream with its own argument, then drops the reference. A
     * second call finds channel null and does nothing.
     */
    void closeChannelNow() {
        if(null != this.channel) {
            this.channel.setTimeout(-439653560);
            this.channel = null;
        }
    }

    /**
     * Same pattern as closeChannelNow with a different setTimeout argument.
     */
    void closeChannelSoon() {
        if(null != this.channel) {
            this.channel.setTimeout(561736214);
            this.channel = null;
        }
    }

    /**
     * Same pattern as closeChannelNow with a different setTimeout argument.
     */
    void closeChannelLater() {
        if(null != this.channel) {
            this.channel.setTimeout(-619174265);
            this.channel = null;
        }
    }

    public static void resetChannel(NetworkManager manager, int guard) {
        if(manager==null){
            manager.flushInternal(guard);
        }
        try {
            // Drops the reference without calling setTimeout on the stream. The guard argument is
            // not read on this path.
            manager.channel = null;
        }catch(RuntimeException e) {
            throw ErrorWrapper.wrap(e, "dn.al()");
        }
    }

    /**
     * Drops the stream reference without calling setTimeout, which stops flushes from writing.
     */
    void clearChannel() {
        this.channel = null;
    }

    void nullifyChannel() {
        this.channel = null;
    }

    /**
     * Returns the current stream, which is null after any of the close or clear methods.
     */
    SocketStream getChannel() {
        return this.channel;
    }

    SocketStream getChannelSafe(byte guard) {
        try {
            return this.channel;
        }catch(RuntimeException e) {
            throw ErrorWrapper.wrap(e, "dn.ac()");
        }
    }

    SocketStream getChannelRaw() {
        return this.channel;
    }

    /**
     * Setting a non-null stream lets the next flush write whatever outgoing holds.
     */
    void setChannel(SocketStream channel, byte guard) {
        try {
            this.channel = channel;
        }catch(RuntimeException e) {
            throw ErrorWrapper.wrap(e, "dn.aa()");
        }
    }

    /**
     * Same assignment as setChannel, without the exception wrapping.
     */
    void setChannelDirect(SocketStream channel) {
        this.channel = channel;
    }

    void assignChannel(SocketStream channel) {
        this.channel = channel;
    }

    public static boolean isReady(UserSettings actor) {
        if(actor==null){
            actor.getChatEffectsValue();
        }
        // The result is the areaSoundEnabled field of the settings object; no NetworkManager state
        // is read.
        return actor.areaSoundEnabled;
    }

    /**
     * Looks through the local player list for a player other than AnimationSequence.localPlayer
     * whose displayName equals a PlayerName built from friend. For messageType 1, 4, 6 or 7, it
     * queues one packet that holds the player index and a zero byte, each type with its own
     * category and byte encoding. Other types queue nothing but still end the search on a match.
     */
    static void sendFriendMessage(int messageType, String friend, int unused) {
        try {
            // Only the first activeCount entries of activeIndices are visited.
            int playerCount = client.playerIndexList.activeCount * -2126448481;
            int[] playerIndices = client.playerIndexList.activeIndices;
            // Player names are compared with equals against this PlayerName, so the match depends
            // on PlayerName's equality, not on the raw string.
            PlayerName taggedName = new PlayerName(friend, ChainedComparator.owner);

            WorldViewImpl currentWorldViewImpl = AnimationSequence.localPlayer.getRegion();
            // Without a current world view, a message naming the friend is passed to
            // ArraySorter.addChatMessage and nothing is sent.
            if(null == currentWorldViewImpl) {
                if(unused >= -1991410574) {
                    throw new IllegalStateException();
                }
                ArraySorter.addChatMessage(4, "", Constants2.messagePrefix + friend + ", current world null.", (byte) 15);
                return;
            }

            // find the other player carrying this name and send the packet chosen by messageType
            for(int i = 0; i < playerCount; ++i) {
                if(unused >= -1991410574) {
                    throw new IllegalStateException();
                }
                // An index with no node gives null and is skipped. The local player is skipped as
                // well, so only another player with the same name can match.
                PlayerActor channelUtil = (PlayerActor)currentWorldViewImpl.players.getNode(playerIndices[i]);
                if(null != channelUtil) {
                    if(unused >= -1991410574) {
                        throw new IllegalStateException();
                    }
                    if(channelUtil != AnimationSequence.localPlayer) {
                        if(unused >= -1991410574) {
                            throw new IllegalStateException();
                        }
                        if(null != channelUtil.name) {
                            if(channelUtil.name.equals(taggedName)) {
                                if(unused >= -1991410574) {
                                    throw new IllegalStateException();
                                }
                                if(1 == messageType) {
                                    if(unused >= -1991410574) {
                                        throw new IllegalStateException();
                                    }
                                    Packet packetAlt = ChunkFactory.createLoader(ItemCategory.CATEGORY_10, client.packetWriter.connection, (byte)40);
                                    // The player index is written as a short first, then a zero
                                    // byte; the other message types use the same layout with
                                    // different write methods.
                                    packetAlt.buffer.writeShortIndexed(playerIndices[i], -681352197);
                                    PacketBuffer2.writeNegatedByteTo(packetAlt.buffer, 0, -2039543730);
                                    // queuePacket appends the packet to the writer's list. Nothing
                                    // is written to the socket here.
                                    client.packetWriter.queuePacket(packetAlt, (byte)-128);
                                }
                                else if(4 == messageType) {
                                    if(unused >= -1991410574) {
                                        return;
                                    }
                                    Packet packet = ChunkFactory.createLoader(ItemCategory.CATEGORY_100, client.packetWriter.connection, (byte)22);
                                    packet.buffer.writeShortAdd(playerIndices[i], -593271675);
                                    packet.buffer.writeByte(0, (byte) 62);
                                    client.packetWriter.queuePacket(packet, (byte)-128);
                                }
                                else if(6 == messageType) {
                                    Packet packet = ChunkFactory.createLoader(ItemCategory.CATEGORY_1, client.packetWriter.connection, (byte)-74);
                                    packet.buffer.writeShortIndexed(playerIndices[i], -681352197);
                                    PacketBuffer2.writeNegatedByteTo(packet.buffer, 0, -1797885027);
                                    client.packetWriter.queuePacket(packet, (byte)-128);
                                }
                                else if(7 == messageType) {
                                    if(unused >= -1991410574) {
                                        throw new IllegalStateException();
                                    }
                                    Packet packet = ChunkFactory.createLoader(ItemCategory.CATEGORY_12, client.packetWriter.connection, (byte)40);
                                    packet.buffer.writeShortIndexed(playerIndices[i], -681352197);
                                    packet.buffer.writeByte(0, (byte) 30);
                                    client.packetWriter.queuePacket(packet, (byte)-128);
                                }
                                // Returns on the first matching player, so at most one packet is
                                // queued per call.
                                return;
                            }
                        }
                    }
                }
            }

            // No matching player was found, so a message naming the friend is passed to
            // ArraySorter.addChatMessage.
            if(unused < -1991410574) {
                ArraySorter.addChatMessage(4, "", Constants2.messagePrefix + friend, (byte) 15);
                return;
            }
            return;
        }catch(RuntimeException e) {
            throw ErrorWrapper.wrap(e, "dn.lp()");
        }
    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /** Cycles since the last packet was sent; NodeTree sends a keep-alive after 50. Encoded. */
    int idleCycles;
}
