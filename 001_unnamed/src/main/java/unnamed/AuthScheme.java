/*
 * AuthScheme pairs a name string with a few static client routines. fillRange writes an arithmetic
 * run into an int array. loadMapRegions decodes delta-packed object placements from bytes and adds
 * each in-bounds one to a world view's scene. logout tears down client state and then rebuilds the
 * fetcher, file store and worker. Each method rethrows any RuntimeException through
 * ErrorWrapper.wrap with a short tag string.
 */
package unnamed;

import java.io.IOException;

public class AuthScheme {

    /**
     * BASIC and BEARER are the two shared instances, named "Basic" and "Bearer"; the constructor
     * is package-private, so other instances can be made only within this package.
     */
    static final AuthScheme BASIC = new AuthScheme("Basic");
    static final AuthScheme BEARER = new AuthScheme("Bearer");
    /**
     * Every getter in the class, getValue included, returns this same string.
     */
    final String name;

    AuthScheme(String name) {
        this.name = name;
    }

    String getName() {
        return this.name;
    }

    String getLabel() {
        return this.name;
    }

    String getHeader() {
        return this.name;
    }

    String getText() {
        return this.name;
    }

    String getValue(int gate) {
        try {
            return this.name;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "sn.ap(" + ')');
        }
    }

    /**
     * Writes value, value+step, value+2*step and so on from start up to end. For example, value 5,
     * step 2, start 1, count 3 sets data[1]=5, data[2]=7, data[3]=9. A negative start becomes 0. A
     * negative count, or an end past the array size, makes end the array size. If start is at or
     * beyond end, nothing is written. When count is not negative, or when the loop runs, gate must
     * equal 1087577696 or an IllegalStateException is thrown.
     */
    public static void fillRange(TypedArray arr, int value, int step, int start, int count, int gate) {
        try {
            DelayFadeTask.checkTaskState(arr, ValueType.INTEGER_TYPE, true, -467274466);
            if (start < 0) {
                start = 0;
            }

            // Computed after start is clamped. If start+count overflows int, end goes negative and
            // the else branch below falls back to the full size.
            int end = start + count;
            if (count >= 0) {
                if (gate != 1087577696) {
                    throw new IllegalStateException();
                }

                if (end >= 0) {
                    if (gate != 1087577696) {
                        throw new IllegalStateException();
                    }

                    if (end > arr.getSize((byte) -5)) {
                        end = arr.getSize((byte) -34);
                    }
                } else {
                    end = arr.getSize((byte) -34);
                }
            } else {
                end = arr.getSize((byte) -34);
            }

            int[] data = arr.getIntArray((byte) -95);

            for (int i = start; i < end; ++i) {
                if (gate != 1087577696) {
                    throw new IllegalStateException();
                }

                data[i] = value;
                value += step;
            }

        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "sn.am(" + ')');
        }
    }

    /**
     * The outer loop reads big-smart deltas onto objectId, which starts at -1, so a first delta of
     * 1 gives id 0; a zero delta ends all parsing. The inner loop reads the positions for that id,
     * stored as delta+1, until a zero. Each gate check needs gate above 65280; otherwise it
     * throws, or simply returns at the tile-flag check.
     */
    static final void loadMapRegions(WorldViewImpl view, byte[] data, int baseX, int baseY, int gate) {
        try {
            PacketBuffer2 buffer = new PacketBuffer2(data);
            int objectId = -1;

            while (true) {
                int idOffset = buffer.readBigSmart(-53317489);
                if (idOffset == 0) {
                    return;
                }

                objectId += idOffset;
                int position = 0;

                while (true) {
                    int positionOffset = PacketBuffer2.readSmartUnsigned(buffer, -241319153);
                    if (positionOffset == 0) {
                        if (gate <= 65280) {
                            throw new IllegalStateException();
                        }

                        break;
                    }

                    // Undoes the +1 encoding, so a stored 1 means the same position as before.
                    --positionOffset;
                    position += positionOffset;
                    // The packed position holds the plane above bit 12, then six bits each of x and y.
                    int plane = position >> 12;
                    int attributes = PacketBuffer2.readUnsignedByte(buffer, (byte) 83);
                    // Upper six bits give the type and the low two bits the rotation. For example,
                    // 43 gives type 10, rotation 3.
                    int type = attributes >> 2;
                    int rotation = attributes & 3;
                    // Position 4161 (4096+64+1) gives plane 1, local x 1 and local y 1, offset by
                    // baseX and baseY.
                    int x = baseX + (position >> 6 & 63);
                    int y = baseY + (position & 63);
                    if (x > 0) {
                        if (gate <= 65280) {
                            throw new IllegalStateException();
                        }

                        if (y > 0) {
                            if (gate <= 65280) {
                                throw new IllegalStateException();
                            }

                            // Only tiles strictly inside the grid are placed; row and column 0 and
                            // the last two of each axis are skipped.
                            if (x < view.tileHeights[0].length - 2) {
                                if (gate <= 65280) {
                                    throw new IllegalStateException();
                                }

                                if (y < view.tileHeights[0][0].length - 2) {
                                    if (gate <= 65280) {
                                        throw new IllegalStateException();
                                    }

                                    int collisionPlane;
                                    // When bit 2 of plane 1's setting for this tile is set,
                                    // collision goes to the plane below. An object on plane 0 then
                                    // gets no collision map at all.
                                    if ((view.tileSettings[1][x][y] & 2) == 2) {
                                        if (gate <= 65280) {
                                            return;
                                        }

                                        collisionPlane = plane - 1;
                                    } else {
                                        collisionPlane = plane;
                                    }

                                    CollisionMap2 collisionMap;
                                    if (collisionPlane >= 0) {
                                        if (gate <= 65280) {
                                            throw new IllegalStateException();
                                        }

                                        if (view.collisionMaps != null) {
                                            if (gate <= 65280) {
                                                throw new IllegalStateException();
                                            }

                                            collisionMap = view.collisionMaps[collisionPlane];
                                        } else {
                                            collisionMap = null;
                                        }
                                    } else {
                                        collisionMap = null;
                                    }

                                    // The scene gets the decoded plane, while collision uses the
                                    // possibly lowered plane's map, or null.
                                    ItemSceneTask.addLocToScene(view, plane, x, y, objectId, rotation, type, collisionMap, 1702264820);
                                }
                            }
                        }
                    }
                }
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "sn.ah(" + ')');
        }
    }

    /**
     * Flags the logout and saves client vars, then stops the scene, network channel and task
     * worker and clears caches and file-store fields. It then creates a fresh fetcher, connection
     * opener, cache directories, file store and worker, and finishes with game state 0 and
     * resetClient. With gate -1071324675 it throws if a var store exists; if instead there is
     * none, it resets and returns early when a URL loader is present.
     */
    static void logout(int gate) {
        try {
            client.loggingOut = true;
            if (SortItem.clientVarStore != null) {
                if (gate == -1071324675) {
                    throw new IllegalStateException();
                }

                // The var store is saved only while it has unsaved changes.
                if (SortItem.clientVarStore.isDirty()) {
                    VarStore.save(SortItem.clientVarStore, (byte) 95);
                }
            }

            KeyInputHandler.resetStaticCaches(2104549399);
            Point2.resetClientState(1551218912);
            if (ScreenMode.sceneState != null) {
                ScreenMode.sceneState.running = false;
            }

            ScreenMode.sceneState = null;
            NetworkManager.closeChannelInt(client.packetWriter, 815289043);
            if (client.taskWorker != null) {
                if (gate == -1071324675) {
                    throw new IllegalStateException();
                }

                // Any exception from stopping the worker is swallowed, so teardown goes on and the
                // field is cleared anyway.
                try {
                    client.taskWorker.stop(-281036258);
                } catch (Exception e) {
                }
            }

            client.taskWorker = null;
            UrlHolder.resetAll(1531496980);
            StateReset.clearCaches(719814332);
            client.frame.clear((byte) -1945049588);
            client.playerStat.markEnd();
            WavThreadFactory.worldMap = null;
            MidiManager.setOrigin(0, 0);
            PopulatedText.clearCache((byte) -34);
            client.hasLoaded = false;
            WorldMapArea.clearPending(468954099);
            if (AreaDefinition.topLevelWorldView != null) {
                AreaDefinition.topLevelWorldView.resetSafe((byte) -92);
            }

            ScriptOpcodes3.fetcher.clearConnection(1611663291);
            Flags2.awaitSignal(-1996310178);
            if (PointState.urlRequestLoader != null) {
                if (gate == -1071324675) {
                    client.resetClient();
                    return;
                }

                // The old loader is shut down and joined before a new ConnectionOpener replaces it
                // below.
                UrlRequestLoader.shutdownAndJoin(PointState.urlRequestLoader, (byte) 27);
            }

            ActionDefinition.resetInterfaces((short) 255);
            FileStoreConfig.mainDataFile = null;
            FileStoreConfig.mainIndexCache = null;
            FileStoreConfig.randomDatCache = null;
            TransformDefinition.clearCache(-1114820666);
            BitPacker.indexStore = null;
            client.pendingMessages.clear();
            client.idleCounter = 0;
            ScriptOpcodes3.fetcher = new OnDemandFetcher();
            // The new opener targets the client's serverHost.
            PointState.urlRequestLoader = new ConnectionOpener(ReflectionPacker.client.serverHost, 231);

            try {
                FileStoreConfig.initCacheDirectories("oldschool", CacheUtil.label, Ticker.handles.path, 0, 25, (byte) 104);
            } catch (IOException e) {
                // The IOException is turned into a RuntimeException, which the outer catch then
                // wraps with the "sn.hj()" tag.
                throw new RuntimeException(e);
            }

            // Built after the cache directories are set up, from whatever FileStoreConfig.mainDataFile and
            // FileStoreConfig.mainIndexCache hold then.
            BitPacker.indexStore = new FileStore(255, FileStoreConfig.mainDataFile, FileStoreConfig.mainIndexCache, 750000);
            // Recreated only after the file store exists, followed by restart, menu state and game
            // state 0.
            client.taskWorker = new TaskWorker();
            ReflectionPacker.client.restart((byte) 64);
            WidgetNodeImpl.setActiveMenu(ObjectPool.STATE_B, -1451334217);
            client.setGameState(0);
            client.resetClient();
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "sn.hj(" + ')');
        }
    }
}
