/**
 * Logic for adding a player and nearby entities to its region's scene.
 */
public class PlayerSync extends LinkNode2 {
    public static final int VISIBLE_PLAYER_LIMIT = 15;
    static final int SPLIT_LIMIT = 34;
    static final int MAX_LOCAL_DISTANCE = 7680;
    static final int TILE_HALF_SIZE = 128;
    /**
     * Created with argument 64; clearPlayerCache, clearPlayerCacheAlt and
     * ObjectDefinition.clearPlayerSyncCache all empty it.
     */
    static LruCache playerCache = new LruCache(64);

    /**
     * Every construction attempt throws Error, so callers reach this class through its static
     * members.
     */
    PlayerSync() throws Throwable {
        throw new Error();
    }

    public static void reserveArchive(Archive2 cacheArchive) {
    }

    public static void clearPlayerCache() {
        playerCache.clear();
    }

    public static void clearPlayerCacheAlt() {
        playerCache.clear();
    }

    /**
     * Adds the player to the region's scene and, if that add succeeds with playerType false and
     * guard below 14, refreshes the view in order: selected player's path, NPCs (true), other
     * players' paths, NPCs (false), then graphics objects.
     */
    static void syncPlayer(Region region, PathedEntity player, boolean playerType, byte guard) {
        try {
            // hidden becomes true only when the player's buffer is active and playerType is false;
            // a guard of 14 or more throws on the active path.
            boolean hidden = false;
            if (player.buffer.active) {
                if (guard >= 14) {
                    throw new IllegalStateException();
                }

                if (!playerType) {
                    hidden = true;
                }
            }

            // Coordinates are shifted right by 7 before packing, so 1000 becomes 7; the tag also
            // carries hidden, the player id read-back and the region's view id.
            long tag = PathGrid.packFlags(player.getValueAt(1380827961), player.getValueFor(-2083366624) >> 7, player.getModeFor((byte) -66) >> 7, 4, hidden, player.id * -638841979, region.viewId * -139155621, -1077612941);
            // Height is set before the scene add, from the region's height interpolated at the
            // player's position on the region plane.
            player.position.setHeight(SceneOps.interpolateHeight(region, player.getValueFor(-2040900040), player.getModeFor((byte) 64), region.plane * 792933123, (short) 206), -1858390628);
            player.worldView.scene.cycle = client.currentCycle * -195102339;
            player.setMoving(playerType, (byte) 29);
            // The refresh runs only when addEntity returns true, the guard is below 14 and
            // playerType is false.
            if (region.scene.addEntity(region.plane * 792933123, player.getValueFor(-2040068540), player.getModeFor((byte) -61), player.getMoveX(-2129373747), 60, player.worldView.scene, player.getStepsTaken((short) 29186), tag, false) && guard < 14 && !playerType) {
                LongArrays.beginSceneUpdate(player.worldView, -193316470);
                Region worldView = player.worldView;
                // The selected player goes first, and only when its index is non-negative and
                // present in the view's player list.
                if (client.selectedPlayerIndex * -1617175157 >= 0 && worldView.players.get(client.selectedPlayerIndex * -1617175157) != null) {
                    WorldPosition.updatePlayerPath(worldView, client.selectedPlayerIndex * -1617175157, false, 250024176);
                }

                BoundingBox.addNpcsToScene(player.worldView, true, (byte) 5);
                Region view = player.worldView;
                int count = client.playerIndexes.count * -2126448481;
                int[] indices = client.playerIndexes.indices;

                // Every listed player except the selected and local ones is updated, between the
                // two NPC passes.
                for (int k = 0; k < count; k++) {
                    if (indices[k] != client.selectedPlayerIndex * -1617175157 && client.localPlayerIndex * 1658742543 != indices[k]) {
                        WorldPosition.updatePlayerPath(view, indices[k], true, 250024176);
                    }
                }

                BoundingBox.addNpcsToScene(player.worldView, false, (byte) 5);
                Region sceneView = player.worldView;

                for (ClientGraphicsObject graphics = (ClientGraphicsObject) RequestQueue.first(sceneView.graphicsObjects); graphics != null; graphics = (ClientGraphicsObject) RequestQueue.next(sceneView.graphicsObjects)) {
                    // Graphics on another plane or already finished are removed; those whose start
                    // cycle is still ahead stay queued untouched.
                    if (graphics.level * -1342436349 != sceneView.plane * 792933123 || graphics.finished) {
                        StartSongTask.remove(graphics);
                    } else if (client.currentCycle * -195102339 >= graphics.startCycle * 1242994835) {
                        // Advanced by the pending cycle count; if that finishes it, it is removed
                        // instead of added, otherwise it enters the scene at its own level and
                        // position with tag -1.
                        graphics.advanceBy(client.pendingCycle * 1608579381, 65536);
                        if (graphics.finished) {
                            StartSongTask.remove(graphics);
                        } else {
                            sceneView.scene.addEntity(graphics.level * -1342436349, graphics.x * 970777365, graphics.y * -164806355, graphics.z * -1188767781, 60, graphics, 0, -1L, false);
                        }
                    }
                }
            }
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "hq.jy(" + ')');
        }
    }
}
