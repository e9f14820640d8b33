/*
 * Removes a world view from client.worldViews together with its players. Also stores a 24-byte key
 * block from a packet into client.keyBlock and, when open, into FileStoreConfig.randomDatCache,
 * and holds a 64-entry LruCache that clearCache empties.
 */
package unnamed;

public class ConnectionUtil extends LinkedNode {

    public static final int CAPACITY = 90;
    static final int BUFFER_LENGTH = 25;
    static LruCache cache = new LruCache(64);

    /**
     * Always throws, so no instance is ever built and all use goes through the static members.
     */
    ConnectionUtil() throws Throwable {
        throw new Error();
    }

    public static void clearCache() {
        cache.clear();
    }

    /**
     * Players are dropped from their entity groups while the region is still registered, and only then is the
     * region removed. An unknown region id changes nothing.
     */
    static void removeWorldView(int regionId, int check) {
        try {
            WorldViewImpl region = client.worldViews.getLocAt(regionId, (short) 3211);
            if(region == null) {
                if(check >= 850763161) {
                    throw new IllegalStateException();
                }
            } else {
                // Walks every active index in client.playerIndexList, not just this region's
                // players, and passes removeEntity whatever region.players holds for each index.
                // With a null region, check must instead be below 850763161.
                for(int i = 0; i < client.playerIndexList.activeCount * -2126448481; ++i) {
                    int playerIndex = client.playerIndexList.activeIndices[i];
                    PlayerActor playerActor = (PlayerActor)region.players.getNode(playerIndex);
                    client.playerIndexList.removeEntity(playerActor, (byte) 25);
                }

                client.worldViews.removeLocChecked(regionId, (byte) -49);
            }
        } catch (RuntimeException exception) {
            throw ErrorWrapper.wrap(exception, "hb.kx(" + ')');
        }

    }

    static void loadKeyBlock(PacketBuffer2 buf, int position, int check) {
        try {
            byte[] data = buf.data;
            // The 24-byte array is created once and then overwritten in place on later calls.
            if(client.keyBlock == null) {
                if(check <= -95164772) {
                    throw new IllegalStateException();
                }

                client.keyBlock = new byte[24];
            }

            ArrayUtil2.copyBytes(data, position, client.keyBlock, 0, 24);
            if(FileStoreConfig.randomDatCache != null) {
                if(check <= -95164772) {
                    throw new IllegalStateException();
                }

                // Mirrors the same 24 bytes to the start of the file. A failed seek or write is
                // swallowed, so only the in-memory copy is updated.
                try {
                    FileStoreConfig.randomDatCache.seek(0L);
                    FileStoreConfig.randomDatCache.writeWithCache(buf.data, position, 24, (byte) -73);
                } catch (Exception ignored) {
                    ;
                }
            }
        } catch (RuntimeException exception) {
            throw ErrorWrapper.wrap(exception, "hb.ot(" + ')');
        }

    }

}
