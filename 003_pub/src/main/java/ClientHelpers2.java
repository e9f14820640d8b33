/*
 * Static client helpers that pack two ints with the high part shifted left by 8, load object
 * definitions through a cache, send a close-interfaces packet while removing widget nodes, and
 * sort a store's items. loadDefinition checks ObjectDefinition.objectCache first and caches every
 * definition it builds, so later calls with the same id return that same instance.
 * flushPendingRequests sets ScriptStack.removalInProgress to true before it walks
 * client.widgetNodes and clears it only after the walk ends without an exception. Methods with try
 * blocks rethrow any RuntimeException through ExceptionWrapper.wrap with a fixed tag.
 */
import java.util.Arrays;

public class ClientHelpers2 {
    public static final int MODE_ELEVEN = 11;
    public static final int MODE_EIGHT = 8;
    public static final int NONE = -2;
    public static final int MODE_SEVEN = 7;
    public static final int MODE_SIXTEEN = 16;
    static final int CODE_MINUS_THREE = -3;

    ClientHelpers2() throws Throwable {
        throw new Error();
    }

    public static int encodeRelative(int value, int offset) {
        return offset + (1124824980 - value << 8);
    }

    public static int packPair(int hi, int lo) {
        // lo is added rather than ORed, so a lo outside 0 to 255 carries into the high part; for
        // example packPair(2, 5) is 512 + 5 = 517.
        return lo + (hi << 8);
    }

    public static int encodeOffset(int value, int offset) {
        // For example, value 1 and offset 4 give (-4 << 8) + 4 = -1024 + 4 = -1020.
        return offset + (-3 - value << 8);
    }

    public static int packPairHigh(int hi, int lo) {
        return lo + (hi << 8);
    }

    public static ObjectDefinition loadDefinition(int id, byte b) {
        try {
            ObjectDefinition cached = (ObjectDefinition) LruCache.lookup(ObjectDefinition.objectCache, (long) id);
            if (cached != null) {
                // b acts as a guard: any non-negative b throws, so callers must pass a negative
                // byte to get a cache hit back.
                if (b >= 0) {
                    throw new IllegalStateException();
                }

                return cached;
            } else {
                byte[] data = Archive2.getFile(ObjectDefinition.configArchive, 13, id, -138984167);
                // The definition is created and cached even when the archive returns no data, so a
                // missing entry yields a default definition and the archive is not read again for
                // that id.
                cached = new ObjectDefinition();
                cached.id = -2136873263 * id;
                if (data != null) {
                    if (b >= 0) {
                        throw new IllegalStateException();
                    }

                    // Decoding fills the new definition from the file bytes before it is put in
                    // the cache, so cache readers see only decoded definitions.
                    ObjectDefinition.decodeInto(cached, new Buffer2(data), 124018297);
                }

                ObjectDefinition.objectCache.put(cached, (long) id);
                return cached;
            }
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "ol.ap(" + ')');
        }
    }

    static final void flushPendingRequests(int magic) {
        try {
            // The close packet is queued before any widget node is removed.
            PooledBuffer buffer = PacketBufferFactory.create(ClientPacket.CLOSE_INTERFACES, client.connection.encoder, (byte) -38);
            client.connection.queuePacket(buffer, (byte) -128);
            ScriptStack.removalInProgress = true;
            LinkableNode node = client.widgetNodes.first();

            while (true) {
                WidgetNodeImpl widgetNode = (WidgetNodeImpl) node;
                if (widgetNode == null) {
                    if (client.pendingComponent != null) {
                        // A magic value at or above 642285296 throws here and inside the loop, so
                        // callers must pass a smaller value.
                        if (magic >= 642285296) {
                            throw new IllegalStateException();
                        }

                        ComponentState.markUpdated(client.pendingComponent, 2044936738);
                        client.pendingComponent = null;
                    }

                    ScriptStack.removalInProgress = false;
                    break;
                }

                if (magic >= 642285296) {
                    throw new IllegalStateException();
                }

                // Nodes whose decoded mode is 0 or 3 are removed; nodes in any other mode stay in
                // the list.
                if (0 != widgetNode.modalMode * -2106237637) {
                    if (widgetNode.modalMode * -2106237637 == 3) {
                        ObjectTileFilter.removeEntity(widgetNode, true, (byte) 0);
                    }
                } else {
                    ObjectTileFilter.removeEntity(widgetNode, true, (byte) 0);
                }

                // next() continues the walk started by first(), and the removal above runs before
                // it on the current node.
                node = client.widgetNodes.next();
            }
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "ol.nb(" + ')');
        }
    }

    public static void sortArray(NameableStore store) {
        if (null == store.comparator) {
            // Only the first size entries (after the size is decoded) are sorted, using natural
            // ordering when the store has no comparator.
            Arrays.sort(store.items, 0, store.size * 1334426563);
        } else {
            Arrays.sort(store.items, 0, store.size * 1334426563, store.comparator);
        }
    }
}
