/*
 * Keeps a list of player actors plus one set of shared settings, and pushes each setting change
 * onto every current member. createPlayer, newPlayer and spawnPlayer build players that inherit
 * the settings without joining the list. Members join and leave through add and remove, which post
 * spawn and despawn events to the client callbacks, or through plain list methods that post none.
 * timer holds a packed origin or the unset value, and the origin-decoding methods read it before
 * replacing it. Static helpers take a group as their first argument; the file also holds
 * renderScene, a fixed integer write sequence and a pooled Bounds allocator.
 */
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import net.runelite.api.events.PlayerDespawned;
import net.runelite.api.events.PlayerSpawned;

/**
 * Most loops below cast each element of entities to PlayerActor, so the list must hold only
 * PlayerActor instances; any other element makes those loops throw ClassCastException, which the
 * wrapped methods rethrow through ExceptionWrapper.
 */
public class EntityGroup {
    static final int SEED_CONSTANT = 286331153;
    /**
     * Buffer whose update block setWorld, assignWorld, bindWorld, useWorld and attachWorld read
     * into every member, and the creation methods read into each new player; when null, new
     * players skip that read. clear, clearAll, reset and init set it back to null.
     */
    Buffer2 world;
    /**
     * Only reset and init write this field, and both set it to 0.
     */
    byte state;
    /**
     * Style copied into styles[0] of every player built by createPlayer, newPlayer or spawnPlayer;
     * reset sets LOWER_CASE and init sets UPPER_CASE. No method here pushes it to existing
     * members, so they keep the style they were built with.
     */
    CaseStyle kind;
    /**
     * Members of the group in insertion order; the initial capacity of one only sizes the first
     * backing array. add accepts duplicates and ArrayList.remove drops only the first matching
     * reference, so a player added twice needs two removals.
     */
    final ArrayList entities = new ArrayList(1);
    /**
     * Holds a packed origin value from BoundsData.packedOf, or the unset value that isUnset,
     * isTimerUnset and isOriginUnpacked test for. decodeOrigin, decodeOriginAt and loadOrigin hand
     * its current value to origin.decode before replacing it.
     */
    int timer;
    /**
     * Base position of the group: x and z minus a region's base give member coordinates local to
     * that region, and plane is copied to members by the creation and movement methods.
     */
    BoundsData origin;
    /**
     * Option strings for members. The creation methods assign this very array to each new player,
     * so those players share it. setOptions, applyOptions and copyOptions replace it with a fresh
     * copy and give each existing member its own copy; players built before such a call keep the
     * old shared array.
     */
    String[] names;
    /**
     * Derived from the constructor seed and compared with client.activeWorldId in the movement
     * methods and with client.chatWorldId in the overhead-text methods.
     */
    int cycle;
    /**
     * Copied into activeTime of each new player; reset and init set it to 0, and nothing else here
     * changes it.
     */
    int counter;
    /**
     * Written by setTime, applyTime, setCycle and the static time setters, which then push it to
     * members; the constructor, reset and init all give it the same starting value.
     */
    int time;
    /**
     * Copied into each new player's layer field; setLayer, changeLayer, updateLayer and
     * setLayerAndRefresh store it and push a value derived from the same index to each member's
     * actorLayer.
     */
    int layer;

    /**
     * Builds an empty group: origin is a new BoundsData, names has three entries and the member
     * list starts empty.
     */
    EntityGroup(int seed) {
        this.timer = 0;
        this.origin = new BoundsData();
        this.names = new String[3];
        this.cycle = 1919734885;
        this.counter = 0;
        this.time = 934747899;
        this.layer = 1548128593;
        // cycle is derived from seed here, replacing the value assigned a few lines up, so two
        // groups built with equal seeds hold equal cycle values.
        this.cycle = seed * -1919734885;

        // Filling names with empty strings means players created before any options call receive
        // three non-null entries rather than nulls.
        for (int i = 0; i < 3; ++i) {
            this.names[i] = "";
        }

    }

    /**
     * Forwards one event code and its three parameters to handleEvent on every member in list
     * order; with no members nothing is called.
     */
    public static void relayEvent(EntityGroup group, int eventCode, int p1, int p2, int p3) {
        if (group == null) {
            group.resetTimer();
        } else {
            // size() is re-read on each pass, so a member appended to this group during a
            // handleEvent call would also receive the event.
            for (int k = 0; k < group.entities.size(); k++) {
                ((ActorEntity) group.entities.get(k)).handleEvent(eventCode, p1, p2, p3, 127540882);
            }
        }

    }

    /**
     * Returns a Bounds set to x, y and z, taken from the shared Bounds.pool when it holds any
     * entries and newly allocated when it is empty. The count test, the decrement and the read of
     * the entry all happen inside the lock on Bounds.pool.
     */
    public static Bounds acquireVector(float x, float y, float z, int guard) {
        try {
            synchronized (Bounds.pool) {
                if (NameComparator.tempCount * -294581773 == 0) {
                    if (guard <= 1023425853) {
                        throw new IllegalStateException();
                    } else {
                        return new Bounds(x, y, z);
                    }
                } else {
                    // NameComparator.tempCount works as the pool's fill count: it is decremented
                    // first, the entry at the new top index is set to the requested coordinates,
                    // and that same index is read back as the return value.
                    Bounds.pool[(NameComparator.tempCount -= 978499387) * -294581773].set(x, y, z, 252102386);
                    return Bounds.pool[NameComparator.tempCount * -294581773];
                }
            }
        } catch (RuntimeException e) {
            // Runtime failures are rethrown through ExceptionWrapper.wrap with a short tag string
            // identifying the method; the same wrapping recurs throughout this file.
            throw ExceptionWrapper.wrap(e, "by.an(" + ')');
        }
    }

    /**
     * Stores index in GameState.layer before calling client.refreshLayout, so the refresh runs
     * with the new value already in place.
     */
    public static void applyLayer(int index, int guard) {
        try {
            GameState.layer = index * -257712179;
            client.refreshLayout(-1);
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "by.an(" + ')');
        }
    }

    /**
     * Sets the group time from value and pushes it to every member's baseTime. Members whose
     * timeOverride reads zero also get activeTime from it and a refreshTime call; the others keep
     * their own activeTime.
     */
    public static void setCycleOffset(EntityGroup group, int value) {
        if (group == null) {
            group.setCycle(value);
        }

        group.time = value * -934747899;

        for (int index = 0; index < group.entities.size(); ++index) {
            PlayerActor player = (PlayerActor) group.entities.get(index);
            player.baseTime = group.time * 1147482929;
            if (player.timeOverride * -164506973 == 0) {
                player.activeTime = group.time * -335413103;
                player.refreshTime(1709280748);
            }
        }
    }

    /**
     * Same steps as setCycleOffset, but with different multipliers when storing baseTime and
     * activeTime and when testing timeOverride.
     */
    public static void setTimeScale(EntityGroup group, int value) {
        if (group == null) {
            group.decodeOrigin(value, value, value);
        }

        group.time = value * -934747899;

        for (int index = 0; index < group.entities.size(); ++index) {
            PlayerActor player = (PlayerActor) group.entities.get(index);
            player.baseTime = group.time * 1256610728;
            if (player.timeOverride * 1336507546 == 0) {
                player.activeTime = group.time * 1200018469;
                player.refreshTime(1709280748);
            }
        }
    }

    /**
     * Replaces names with a copy of list and gives each member a separate copy, so changing one
     * player's array later affects neither names nor other members. An empty list yields
     * zero-length arrays; a null list throws at list.length.
     */
    public static void setOptions(EntityGroup targetEntity, String[] list) {
        if (targetEntity == null) {
            targetEntity.clearPlayers();
        }

        targetEntity.names = (String[]) Arrays.copyOf(list, list.length);

        for (int i = 0; i < targetEntity.entities.size(); ++i) {
            PlayerActor player = (PlayerActor) targetEntity.entities.get(i);
            player.options = (String[]) Arrays.copyOf(list, list.length);
        }

    }

    /**
     * Writes 23 integers into buffer.codec in a fixed order: 22 code values read from static
     * entries plus one literal zero, each through the write method chosen on its line. Whatever
     * reads this data must take the values in this exact order with matching read methods;
     * swapping two lines or their write methods changes the output.
     */
    static void loadDefaultBindings(PooledBuffer buffer, short guard) {
        try {
            buffer.codec.writeIntLEAlt(KeyTable.entry.code * -915044739, (byte) -91);
            Buffer2.writeIntBE(buffer.codec, CharFilter.keyEntry.code * -915044739, -1010093336);
            buffer.codec.writeIntLEAlt(KeyRegistry.entry.code * -915044739, (byte) -65);
            buffer.codec.writeIntLEAlt(StringOperand.sharedCache.code * -915044739, (byte) -30);
            buffer.codec.writeIntLEAlt(WorldMapArea.keyEntry.code * -915044739, (byte) -53);
            buffer.codec.writeInt(RegionLoader.sharedState.code * -915044739, (byte) 26);
            buffer.codec.writeIntLEAlt(TrigSmall.owner.code * -915044739, (byte) -117);
            Buffer2.writeIntMixed(buffer.codec, UiStates.clientSettings.code * -915044739, (byte) 61);
            Buffer2.writeIntMixed(buffer.codec, VarStore.instance.code * -915044739, (byte) 12);
            buffer.codec.writeInt(ModelType.buffers.code * -915044739, (byte) 61);
            Buffer2.writeIntMixed(buffer.codec, Opcode.callback.code * -915044739, (byte) -51);
            buffer.codec.writeIntLEAlt(LocRegistry.cache.code * -915044739, (byte) -125);
            buffer.codec.writeInt(MapAlignment.keyEntry.code * -915044739, (byte) 15);
            Buffer2.writeIntBE(buffer.codec, RsaKeys.cacheHolder.code * -915044739, -860899560);
            // A literal zero is written in this slot instead of an entry code.
            buffer.codec.writeInt(0, (byte) 96);
            buffer.codec.writeInt(CacheKey2.sharedCache.code * -915044739, (byte) 12);
            Buffer2.writeIntMixed(buffer.codec, SettingEntry.sharedBuffer.code * -915044739, (byte) -28);
            Buffer2.writeIntBE(buffer.codec, LazyHolder.sharedPool.code * -915044739, -1029077696);
            buffer.codec.writeInt(PendingRequest.keyEntry.code * -915044739, (byte) 71);
            Buffer2.writeIntMixed(buffer.codec, RemoteConfig.sharedHolder.code * -915044739, (byte) -25);
            buffer.codec.writeIntLEAlt(OfferComparator.pendingCallbacks.code * -915044739, (byte) -82);
            Buffer2.writeIntBE(buffer.codec, ResamplingMixer.sharedCache.code * -915044739, -2132625220);
            Buffer2.writeIntMixed(buffer.codec, GameState2.keyEntry.code * -915044739, (byte) 73);
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "by.ht(" + ')');
        }
    }

    /**
     * Draws one frame of the 3D viewport. It runs a game tick, sizes the viewport and clip, places
     * the camera from the focus point, pitch, yaw and zoom, and chooses the plane to draw from
     * tile flags. It then applies camera shake, sets mouse picking and draws the scene, entities
     * and overlays. Last, it restores the unshaken camera and handles the loading overlay. Camera
     * globals written early are read back later, so the steps must keep this order.
     */
    static final void renderScene(int x, int y, int width, int height, int guard) {
        try {
            // The tick and the viewport resize run first so the viewport fields read just below
            // hold this frame's values.
            Cp1252Codec.processGameTick((short) 366);
            GameUtil.resizeViewport(x, y, width, height, true, -1546790714);
            int viewportX = client.viewportX * -974710557;
            int viewportY = client.viewportY * -134624175;
            int viewportWidth = client.viewportWidth * -8548079;
            int viewportHeight = client.viewportHeight * 819474861;
            // Right and bottom edges are exclusive: the clip rectangle and the mouse test below
            // both treat them as the first positions outside the viewport. A viewport at x 4 with
            // width 512 gives viewportRight 516.
            int viewportRight = viewportWidth + viewportX;
            int viewportBottom = viewportHeight + viewportY;
            // The clip rectangle is set from the viewport edges before beginFrame and clearDepth
            // run.
            Rasterizer2D.setClipRect(viewportX, viewportY, viewportRight, viewportBottom);
            Rasterizer2.beginFrame();
            Rasterizer2D.clearDepth();
            int pitch = client.cameraPitch * 583344695;
            // pitchTarget divided by 256 acts as a floor on pitch: a target reading 76800 gives
            // 300, so a camera pitch of 250 is raised to 300 while 320 stays as it is.
            if (client.pitchTarget * 81070831 / 256 > pitch) {
                if (guard == 318096181) {
                    throw new IllegalStateException();
                }

                pitch = client.pitchTarget * 81070831 / 256;
            }

            if (client.shakeEnabled[4]) {
                if (guard == 318096181) {
                    return;
                }

                // With shake enabled on the pitch axis, pitch is raised to at least the shake
                // amplitude plus 128; an amplitude of 200 gives a floor of 328.
                if (client.shakeAmplitude[4] + 128 > pitch) {
                    if (guard == 318096181) {
                        throw new IllegalStateException();
                    }

                    pitch = client.shakeAmplitude[4] + 128;
                }
            }

            // Masking with 0x7ff keeps yaw in 0..2047, so angles wrap at 2048 units per turn,
            // matching the range these sine and cosine tables are indexed with below.
            int yaw = client.cameraYaw * -822079937 & 0x7ff;
            int focusX = OrderComparator.instanceCount * -1743940011;
            int focusHeight = PathGrid.seed * -210513467;
            int focusY = CharFilter.focusY * 1510104727;
            // distance starts as the zoom distance, scaled from pitch and the viewport height. It
            // is then rotated by pitch and yaw into a height offset, an x offset and what remains
            // along y.
            int distance = ConfigEntry.scaleZoom(FriendManager.scaleValue(pitch, (byte) 120), viewportHeight, (byte) 1);
            // Both angles are negated modulo 2048: pitch 256 gives 1792, and pitch 0 gives 2048 &
            // 0x7ff = 0, which takes the no-rotation branch below. Subtraction binds tighter than
            // &, so the mask applies to the difference.
            int pitchAngle = 2048 - pitch & 0x7ff;
            int yawAngle = 2048 - yaw & 0x7ff;
            int offsetHeight;
            if (pitchAngle != 0) {
                if (guard == 318096181) {
                    throw new IllegalStateException();
                }

                // Rotates the vector (0, distance) by the pitch angle, with table products shifted
                // down 16 bits. The terms multiplied by 0 drop out, leaving offsetHeight =
                // -sin*distance >> 16 and distance = cos*distance >> 16. With sin 32768 and
                // distance 1000, offsetHeight is -500.
                int sin = Rasterizer2.sine[pitchAngle];
                int cos = Rasterizer2.cosine[pitchAngle];
                offsetHeight = cos * 0 - sin * distance >> 16;
                distance = cos * distance + sin * 0 >> 16;
            } else {
                offsetHeight = 0;
            }

            int offsetX;
            if (yawAngle != 0) {
                if (guard == 318096181) {
                    throw new IllegalStateException();
                }

                // Rotates the remaining horizontal distance by yaw the same way: offsetX takes
                // sin*distance >> 16 and distance keeps cos*distance >> 16.
                int sin = Rasterizer2.sine[yawAngle];
                int cos = Rasterizer2.cosine[yawAngle];
                offsetX = distance * sin + 0 * cos >> 16;
                distance = cos * distance - sin * 0 >> 16;
            } else {
                offsetX = 0;
            }

            // Free-camera mode stores the computed camera in one set of globals and normal mode in
            // another. The plane test, the shake, the draw and the restore below all read the
            // second set, so in free-camera mode they use whatever that set already holds.
            if (client.freeCamera) {
                if (guard == 318096181) {
                    throw new IllegalStateException();
                }

                // The camera sits at the focus point minus each rotated offset; focus x 6400 with
                // offsetX 300 puts the camera at 6300.
                HeightInfo.cameraX = (focusX - offsetX) * -763335025;
                Widget.cameraY = (focusHeight - offsetHeight) * -1533964861;
                LandscapeDecoder.sharedCounter = (focusY - distance) * -344681357;
                SceneCulling.cameraPitch = pitch * -38420827;
                NodeInfo.cameraYaw = -1097012503 * yaw;
            } else {
                Point2.counter = (focusX - offsetX) * -187577849;
                UserSettings.cacheIndex = (focusHeight - offsetHeight) * 2002301257;
                OfferComparator.callbackDepth = (focusY - distance) * -2102784489;
                CameraState.pitch = pitch * -1010782609;
                TextLayout.instanceCount = yaw * -58812993;
            }

            // 焦点离开本地玩家所在格子时请求加载区域
            regionCheck: {
                // A region load is requested at most on game cycles divisible by 50, and only
                // while followState is 1 and loadingState is at least 2. Coordinates shifted right
                // by 7 are tile indices, so 6500 and 6450 both fall on tile 50.
                if (client.followState * -196739047 == 1) {
                    if (guard == 318096181) {
                        throw new IllegalStateException();
                    }

                    if (client.loadingState * 1237270805 >= 2) {
                        if (guard == 318096181) {
                            return;
                        }

                        if (client.gameCycle * -195102339 % 50 == 0) {
                            if (guard == 318096181) {
                                return;
                            }

                            // The request is skipped only when both the x and the y tile of the
                            // focus match the local player's; a difference on either axis falls
                            // through to the request.
                            if (PacketStateBuilder.stateCache.localX * 1601824715 >> 7 == OrderComparator.instanceCount * -1743940011 >> 7) {
                                if (guard == 318096181) {
                                    return;
                                }

                                if (CharFilter.focusY * 1510104727 >> 7 == PacketStateBuilder.stateCache.localY * -1516248195 >> 7) {
                                    break regionCheck;
                                }

                                if (guard == 318096181) {
                                    throw new IllegalStateException();
                                }
                            }

                            // The request uses the local player's plane and turns the focus tile
                            // into absolute coordinates by adding the map base; tile 50 with base
                            // 3200 requests 3250.
                            int playerPlane = PacketStateBuilder.stateCache.plane * -226423085;
                            ConfigEntry.requestRegion((OrderComparator.instanceCount * -1743940011 >> 7) + Defaults.DEFAULT_VALUES.baseX * -714035305,
                                    (CharFilter.focusY * 1510104727 >> 7) + Defaults.DEFAULT_VALUES.baseY * 1634749657, playerPlane, true, -743322112);
                        }
                    }
                }
            }

            // 根据相机与焦点之间的遮挡标记决定绘制的层
            int drawPlane;
            // drawPlane is passed to the scene draw. The tile-testing branches start it at 3 and
            // lower it to the current plane when a tested tile carries flag bit 4, or when a tile
            // index falls outside 0..103, the range checked before any tileFlags read.
            planeCheck: {
                if (!client.freeCamera) {
                    if (!Level2.settings.isActive(-1071324675)) {
                        int focusTileX = client.focusX * -625832873 >> 7;
                        int focusTileY = client.focusY * 2087472901 >> 7;
                        int currentPitch = CameraState.pitch * -53317489;
                        drawPlane = 3;
                        rayCheck: {
                            // Below pitch 310 the line of tiles from the camera tile to the target
                            // tile is walked; at pitch 310 or more only the focus tile is tested,
                            // further down.
                            if (currentPitch < 310) {
                                if (guard == 318096181) {
                                    throw new IllegalStateException();
                                }

                                int targetX;
                                int targetY;
                                // While following (followState 1) the target is the focus point
                                // used for the camera; otherwise it is the client focus tile
                                // computed above.
                                if (1 == client.followState * -196739047) {
                                    if (guard == 318096181) {
                                        throw new IllegalStateException();
                                    }

                                    targetX = OrderComparator.instanceCount * -1743940011 >> 7;
                                    targetY = CharFilter.focusY * 1510104727 >> 7;
                                } else {
                                    targetX = focusTileX;
                                    targetY = focusTileY;
                                }

                                // The camera tile is the camera position shifted right by 7;
                                // camera x 6300 lies on tile 49.
                                int cameraTileX = Point2.counter * 1902216119 >> 7;
                                int cameraTileY = OfferComparator.callbackDepth * -113374809 >> 7;
                                if (cameraTileX >= 0 && 104 > cameraTileX && cameraTileY >= 0) {
                                    if (guard == 318096181) {
                                        throw new IllegalStateException();
                                    }

                                    if (104 > cameraTileY) {
                                        if (targetX >= 0) {
                                            if (guard == 318096181) {
                                                throw new IllegalStateException();
                                            }

                                            if (104 > targetX) {
                                                if (guard == 318096181) {
                                                    throw new IllegalStateException();
                                                }

                                                if (targetY >= 0) {
                                                    if (guard == 318096181) {
                                                        throw new IllegalStateException();
                                                    }

                                                    if (104 > targetY) {
                                                        // The camera's own tile is tested before the walk,
                                                        // so a flagged tile under the camera lowers
                                                        // drawPlane even when camera and target share a
                                                        // tile.
                                                        if ((Defaults.DEFAULT_VALUES.tileFlags[Defaults.DEFAULT_VALUES.plane * 792933123][cameraTileX][cameraTileY] & 4) != 0) {
                                                            if (guard == 318096181) {
                                                                return;
                                                            }

                                                            drawPlane = Defaults.DEFAULT_VALUES.plane * 792933123;
                                                        }

                                                        int deltaX;
                                                        if (targetX > cameraTileX) {
                                                            if (guard == 318096181) {
                                                                throw new IllegalStateException();
                                                            }

                                                            deltaX = targetX - cameraTileX;
                                                        } else {
                                                            deltaX = cameraTileX - targetX;
                                                        }

                                                        int deltaY;
                                                        if (targetY > cameraTileY) {
                                                            if (guard == 318096181) {
                                                                return;
                                                            }

                                                            deltaY = targetY - cameraTileY;
                                                        } else {
                                                            deltaY = cameraTileY - targetY;
                                                        }

                                                        // A DDA walk along the longer axis. Each step moves
                                                        // one tile on that axis and adds step, the 16.16
                                                        // ratio of the short delta to the long one, to
                                                        // fraction, which starts at one half (32768). When
                                                        // fraction reaches 65536 the short axis also moves
                                                        // one tile, and every tile reached is tested. With
                                                        // deltaX 4 and deltaY 2, step is 32768, y moves on
                                                        // the first and third steps, and the walk ends on
                                                        // the target.
                                                        if (deltaX > deltaY) {
                                                            if (guard == 318096181) {
                                                                throw new IllegalStateException();
                                                            }

                                                            int step = deltaY * 65536 / deltaX;
                                                            int fraction = 32768;
                                                            while (cameraTileX != targetX) {
                                                                if (cameraTileX < targetX) {
                                                                    if (guard == 318096181) {
                                                                        throw new IllegalStateException();
                                                                    }

                                                                    cameraTileX++;
                                                                } else if (cameraTileX > targetX) {
                                                                    if (guard == 318096181) {
                                                                        throw new IllegalStateException();
                                                                    }

                                                                    cameraTileX--;
                                                                }

                                                                if ((Defaults.DEFAULT_VALUES.tileFlags[Defaults.DEFAULT_VALUES.plane * 792933123][cameraTileX][cameraTileY] & 4) != 0) {
                                                                    if (guard == 318096181) {
                                                                        throw new IllegalStateException();
                                                                    }

                                                                    drawPlane = Defaults.DEFAULT_VALUES.plane * 792933123;
                                                                }

                                                                fraction += step;
                                                                if (fraction >= 65536) {
                                                                    if (guard == 318096181) {
                                                                        throw new IllegalStateException();
                                                                    }

                                                                    fraction -= 65536;
                                                                    if (cameraTileY < targetY) {
                                                                        if (guard == 318096181) {
                                                                            throw new IllegalStateException();
                                                                        }

                                                                        cameraTileY++;
                                                                    } else if (cameraTileY > targetY) {
                                                                        if (guard == 318096181) {
                                                                            throw new IllegalStateException();
                                                                        }

                                                                        cameraTileY--;
                                                                    }

                                                                    if ((Defaults.DEFAULT_VALUES.tileFlags[Defaults.DEFAULT_VALUES.plane * 792933123][cameraTileX][cameraTileY] & 4) != 0) {
                                                                        drawPlane = Defaults.DEFAULT_VALUES.plane * 792933123;
                                                                    }
                                                                }
                                                            }

                                                            break rayCheck;
                                                        }

                                                        // The y-major walk mirrors the x-major one with the
                                                        // axes swapped. When both deltas are 0 neither walk
                                                        // runs and only the camera tile test applies.
                                                        if (deltaY > 0) {
                                                            if (guard == 318096181) {
                                                                throw new IllegalStateException();
                                                            }

                                                            int step = deltaX * 65536 / deltaY;
                                                            int fraction = 32768;
                                                            while (targetY != cameraTileY) {
                                                                if (cameraTileY < targetY) {
                                                                    cameraTileY++;
                                                                } else if (cameraTileY > targetY) {
                                                                    if (guard == 318096181) {
                                                                        throw new IllegalStateException();
                                                                    }

                                                                    cameraTileY--;
                                                                }

                                                                if ((Defaults.DEFAULT_VALUES.tileFlags[Defaults.DEFAULT_VALUES.plane * 792933123][cameraTileX][cameraTileY] & 4) != 0) {
                                                                    if (guard == 318096181) {
                                                                        throw new IllegalStateException();
                                                                    }

                                                                    drawPlane = Defaults.DEFAULT_VALUES.plane * 792933123;
                                                                }

                                                                fraction += step;
                                                                if (fraction >= 65536) {
                                                                    if (guard == 318096181) {
                                                                        throw new IllegalStateException();
                                                                    }

                                                                    fraction -= 65536;
                                                                    if (cameraTileX < targetX) {
                                                                        if (guard == 318096181) {
                                                                            return;
                                                                        }

                                                                        cameraTileX++;
                                                                    } else if (cameraTileX > targetX) {
                                                                        cameraTileX--;
                                                                    }

                                                                    if ((Defaults.DEFAULT_VALUES.tileFlags[Defaults.DEFAULT_VALUES.plane * 792933123][cameraTileX][cameraTileY] & 4) != 0) {
                                                                        if (guard == 318096181) {
                                                                            throw new IllegalStateException();
                                                                        }

                                                                        drawPlane = Defaults.DEFAULT_VALUES.plane * 792933123;
                                                                    }
                                                                }
                                                            }
                                                        }

                                                        break rayCheck;
                                                    }
                                                }
                                            }
                                        }

                                        // Reached when the camera tile is in range but the target
                                        // tile is not.
                                        drawPlane = Defaults.DEFAULT_VALUES.plane * 792933123;
                                        break planeCheck;
                                    }

                                    if (guard == 318096181) {
                                        throw new IllegalStateException();
                                    }
                                }

                                // Reached when the camera tile lies outside 0..103 on either axis.
                                drawPlane = Defaults.DEFAULT_VALUES.plane * 792933123;
                                break planeCheck;
                            }
                        }

                        // At pitch 310 or more only the client focus tile is tested: a flagged
                        // tile gives the current plane, an unflagged one keeps 3, and an
                        // out-of-range tile gives the current plane.
                        if (focusTileX >= 0) {
                            if (guard == 318096181) {
                                throw new IllegalStateException();
                            }

                            if (104 > focusTileX && focusTileY >= 0) {
                                if (guard == 318096181) {
                                    throw new IllegalStateException();
                                }

                                if (104 > focusTileY) {
                                    if ((Defaults.DEFAULT_VALUES.tileFlags[Defaults.DEFAULT_VALUES.plane * 792933123][focusTileX][focusTileY] & 4) != 0) {
                                        if (guard == 318096181) {
                                            throw new IllegalStateException();
                                        }

                                        drawPlane = Defaults.DEFAULT_VALUES.plane * 792933123;
                                    }
                                } else {
                                    drawPlane = Defaults.DEFAULT_VALUES.plane * 792933123;
                                }
                            } else {
                                drawPlane = Defaults.DEFAULT_VALUES.plane * 792933123;
                            }
                        } else {
                            drawPlane = Defaults.DEFAULT_VALUES.plane * 792933123;
                        }
                    } else {
                        if (guard == 318096181) {
                            throw new IllegalStateException();
                        }

                        drawPlane = Defaults.DEFAULT_VALUES.plane * 792933123;
                    }
                } else if (Level2.settings.isActive(-1071324675)) {
                    if (guard == 318096181) {
                        throw new IllegalStateException();
                    }

                    drawPlane = Defaults.DEFAULT_VALUES.plane * 792933123;
                } else {
                    int cameraTileX = Point2.counter * 1902216119 >> 7;
                    int cameraTileY = OfferComparator.callbackDepth * -113374809 >> 7;
                    if (cameraTileX >= 0) {
                        if (guard == 318096181) {
                            throw new IllegalStateException();
                        }

                        if (104 > cameraTileX) {
                            if (guard == 318096181) {
                                throw new IllegalStateException();
                            }

                            if (cameraTileY >= 0) {
                                if (104 > cameraTileY) {
                                    // Here the current plane is drawn when the interpolated ground
                                    // height at the camera minus the camera height is below 800
                                    // and the camera tile has flag bit 4; ground 1000 with camera
                                    // height 300 gives 700, which passes. Otherwise 3 is kept, and
                                    // a camera tile outside 0..103 gives the current plane.
                                    if (SceneOps.interpolateHeight(Defaults.DEFAULT_VALUES, Point2.counter * 1902216119, OfferComparator.callbackDepth * -113374809, Defaults.DEFAULT_VALUES.plane * 792933123,
                                            (short) 206) - UserSettings.cacheIndex * 2037321977 < 800
                                            && (Defaults.DEFAULT_VALUES.tileFlags[Defaults.DEFAULT_VALUES.plane * 792933123][cameraTileX][cameraTileY] & 4) != 0) {
                                        if (guard == 318096181) {
                                            throw new IllegalStateException();
                                        }

                                        drawPlane = Defaults.DEFAULT_VALUES.plane * 792933123;
                                    } else {
                                        drawPlane = 3;
                                    }
                                } else {
                                    if (guard == 318096181) {
                                        throw new IllegalStateException();
                                    }

                                    drawPlane = Defaults.DEFAULT_VALUES.plane * 792933123;
                                }
                            } else {
                                drawPlane = Defaults.DEFAULT_VALUES.plane * 792933123;
                            }
                        } else {
                            drawPlane = Defaults.DEFAULT_VALUES.plane * 792933123;
                        }
                    } else {
                        drawPlane = Defaults.DEFAULT_VALUES.plane * 792933123;
                    }
                }
            }

            // The unshaken camera is saved here because the shake loop adds offsets to the globals
            // in place; restoring them after drawing keeps those offsets from piling up over
            // frames.
            int savedCameraX = Point2.counter * 1902216119;
            int savedCameraHeight = UserSettings.cacheIndex * 2037321977;
            int savedCameraY = OfferComparator.callbackDepth * -113374809;
            int savedPitch = CameraState.pitch * -53317489;
            int savedYaw = TextLayout.instanceCount * -120825281;

            // 相机震动
            for (int axis = 0; axis < 5; ++axis) {
                if (guard == 318096181) {
                    throw new IllegalStateException();
                }

                if (client.shakeEnabled[axis]) {
                    if (guard == 318096181) {
                        throw new IllegalStateException();
                    }

                    // Each enabled axis gets a uniform jitter in [-j, j+1) for jitter j, plus
                    // amplitude*sin(timer*speed/100), truncated toward zero. With j 3, speed 50,
                    // timer 10 and amplitude 20, sin(5) is about -0.96, so the wave adds about
                    // -19.2 and the sum lies between about -22.2 and -15.2 before truncation.
                    double jitter = Math.random() * (client.shakeJitter[axis] * 2 + 1) - client.shakeJitter[axis];
                    double speed = client.shakeSpeed[axis] / 100.0;
                    double sin = Math.sin(client.shakeTimer[axis] * speed);
                    int shake = (int) (jitter + client.shakeAmplitude[axis] * sin);
                    // Axes 0 to 4 shift camera x, height, y, yaw and pitch in that order; yaw is
                    // masked back into 0..2047 after the shake is added.
                    if (axis == 0) {
                        if (guard == 318096181) {
                            throw new IllegalStateException();
                        }

                        Point2.counter += shake * -187577849;
                    }

                    if (axis == 1) {
                        if (guard == 318096181) {
                            throw new IllegalStateException();
                        }

                        UserSettings.cacheIndex += shake * 2002301257;
                    }

                    if (axis == 2) {
                        if (guard == 318096181) {
                            throw new IllegalStateException();
                        }

                        OfferComparator.callbackDepth += shake * -2102784489;
                    }

                    if (axis == 3) {
                        if (guard == 318096181) {
                            return;
                        }

                        TextLayout.instanceCount = (TextLayout.instanceCount * -120825281 + shake & 0x7ff) * -58812993;
                    }

                    if (axis == 4) {
                        if (guard == 318096181) {
                            throw new IllegalStateException();
                        }

                        CameraState.pitch += shake * -1010782609;
                        // A shaken pitch that reads below 128 or above 383 is replaced by a fixed
                        // stored value.
                        if (CameraState.pitch * -53317489 < 128) {
                            if (guard == 318096181) {
                                throw new IllegalStateException();
                            }

                            CameraState.pitch = -531155072;
                        }

                        if (CameraState.pitch * -53317489 > 383) {
                            if (guard == 318096181) {
                                throw new IllegalStateException();
                            }

                            CameraState.pitch = -582682607;
                        }
                    }
                }
            }

            // The mouse counts as inside when it meets the left and top edges inclusively and the
            // right and bottom edges exclusively. Inside, the pick point is made relative to the
            // viewport corner and each region's scene is registered for picking there; any outside
            // position clears the selection. A mouse at (300, 200) with the viewport at (4, 4)
            // picks at (296, 196).
            int mouseX = GameState.mouseX * -41687009;
            int mouseY = GameState.mouseY * -1952176513;
            if (mouseX >= viewportX) {
                if (guard == 318096181) {
                    throw new IllegalStateException();
                }

                if (mouseX < viewportRight) {
                    if (guard == 318096181) {
                        throw new IllegalStateException();
                    }

                    if (mouseY >= viewportY) {
                        if (guard == 318096181) {
                            return;
                        }

                        if (mouseY < viewportBottom) {
                            if (guard == 318096181) {
                                return;
                            }

                            int pickX = mouseX - viewportX;
                            int pickY = mouseY - viewportY;
                            VertexIndex.setPickPoint(pickX, pickY, 1724326131);
                            Iterator iterator = client.regions.iterator();

                            while (iterator.hasNext()) {
                                if (guard == 318096181) {
                                    throw new IllegalStateException();
                                }

                                Region region = (Region) iterator.next();
                                ScenePicker.addPick(region.scene, region.plane * 792933123, pickX, pickY);
                            }
                        } else {
                            SelectionState.clearSelection(190731583);
                        }
                    } else {
                        SelectionState.clearSelection(190731583);
                    }
                } else {
                    SelectionState.clearSelection(190731583);
                }
            } else {
                SelectionState.clearSelection(190731583);
            }

            ByteBuffer2.reset((byte) 98);
            client.drawViewportOverlay(viewportX, viewportY, viewportWidth, viewportHeight, 0);
            ByteBuffer2.reset((byte) 14);
            // The raster mode is saved before the scene draw and restored only after the depth
            // shading step, so the passes drawn afterwards use the earlier mode.
            int savedMode = Rasterizer2.currentMode();
            Rasterizer2.setDepthEnabled(ClientHolder.client.renderFlag);
            Rasterizer2.target.mode = client.renderMode * 1874270005;
            TransferMode transferMode;
            // TransferMode.FIRST is used when selectedIndex reads -1 and SECOND for any other
            // value; it is applied to the scene before the draw.
            if (-1 == client.selectedIndex * 1992130453) {
                if (guard == 318096181) {
                    throw new IllegalStateException();
                }

                transferMode = TransferMode.FIRST;
            } else {
                transferMode = TransferMode.SECOND;
            }

            ScenePicker.applyTransferMode(Defaults.DEFAULT_VALUES.scene, transferMode);
            // The draw receives the shaken camera, drawPlane and the client focus; the shake stays
            // in the globals through the entity and overlay passes that follow and is undone only
            // by the restore.
            Defaults.DEFAULT_VALUES.scene.draw(Point2.counter * 1902216119, UserSettings.cacheIndex * 2037321977, OfferComparator.callbackDepth * -113374809, CameraState.pitch * -53317489,
                    TextLayout.instanceCount * -120825281, drawPlane, client.focusX * -625832873, client.focusY * 2087472901, client.freeCamera);
            Rasterizer2.setDepthEnabled(false);
            if (client.depthShading) {
                if (guard == 318096181) {
                    return;
                }

                // Depth testing is already off when depth shading runs.
                Rasterizer2D.applyDepthShading();
            }

            Rasterizer2.target.mode = savedMode;
            ByteBuffer2.reset((byte) 28);
            // Entities are drawn for the default world view first and then for the world view of
            // each id in entityIds; ids whose lookup returns null are skipped.
            WorldPosition.drawEntities(Defaults.DEFAULT_VALUES, viewportX, viewportY, viewportWidth, viewportHeight, (byte) 56);

            for (int index = 0; index < Defaults.DEFAULT_VALUES.entityIds.count((short) 9593); ++index) {
                if (guard == 318096181) {
                    throw new IllegalStateException();
                }

                PathedEntity entity = (PathedEntity) Defaults.DEFAULT_VALUES.entitiesById.lookup(Defaults.DEFAULT_VALUES.entityIds.idAt(index, (byte) -99));
                if (entity != null) {
                    if (guard == 318096181) {
                        throw new IllegalStateException();
                    }

                    WorldPosition.drawEntities(entity.worldView, viewportX, viewportY, viewportWidth, viewportHeight, (byte) 13);
                }
            }

            Config.drawOverlay(Defaults.DEFAULT_VALUES, viewportX, viewportY, (byte) -11);
            ((TextureManager) Rasterizer2.target.textures).drawTextureOverlay(client.overlayColor * 1608579381, (byte) 102);
            ValueEntry.checkCameraZone(viewportX, viewportY, viewportWidth, viewportHeight, (short) 17299);
            // Restores the camera saved before the shake, undoing this frame's offsets.
            Point2.counter = savedCameraX * -187577849;
            UserSettings.cacheIndex = savedCameraHeight * 2002301257;
            OfferComparator.callbackDepth = savedCameraY * -2102784489;
            CameraState.pitch = savedPitch * -1010782609;
            TextLayout.instanceCount = savedYaw * -58812993;
            // The loading overlay is hidden once the loader reports no pending items; while it
            // stays visible, the viewport overlay is redrawn over the scene with the loading label
            // on top.
            if (client.loadingVisible) {
                if (guard == 318096181) {
                    throw new IllegalStateException();
                }

                if (GameState2.loader.pendingCount(true, false, 1765106447) == 0) {
                    if (guard == 318096181) {
                        throw new IllegalStateException();
                    }

                    client.loadingVisible = false;
                }
            }

            if (client.loadingVisible) {
                if (guard == 318096181) {
                    throw new IllegalStateException();
                }

                client.drawViewportOverlay(viewportX, viewportY, viewportWidth, viewportHeight, 0);
                TextBoxRenderer.drawTextBox(Widget.loadingLabel, false, 1758844007);
            }

            // The frame ends after all drawing, including the loading overlay.
            Stage.endFrame(-1152794419);
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "by.ie(" + ')');
        }
    }

    /**
     * Sets world to buffer and then reads its update block into each current member, in list
     * order.
     */
    public static void setWorld(EntityGroup group, Buffer2 buffer) {
        if (group == null) {
            group.useWorld(buffer);
        }

        group.world = buffer;

        for (int index = 0; index < group.entities.size(); ++index) {
            PlayerActor player = (PlayerActor) group.entities.get(index);
            PlayerActor.readUpdateBlock(player, group.world, -1332420630);
        }

    }

    /**
     * Gives each member the same bounds start and end values and the same four bound bytes through
     * setBounds; an empty group changes nothing.
     */
    public static void setBounds(EntityGroup targetEntity, int start, int end, byte first, byte second, byte third, byte fourth, int guard) {
        if (targetEntity == null) {
            targetEntity.updateAllBounds(start, start, first, first, first, first, start);
        }

        int index = 0;

        try {
            while (index < targetEntity.entities.size()) {
                if (guard != -221475203) {
                    throw new IllegalStateException();
                }

                PlayerActor player = (PlayerActor) targetEntity.entities.get(index);
                player.boundsStart = 311526297 * start;
                player.boundsEnd = 1282535379 * end;
                player.bounds.setBounds(first, second, third, fourth);
                ++index;
            }

        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "by.ab(" + ')');
        }
    }

    /**
     * Forwards the event to each member as relayEvent does; it has no null branch, so a null group
     * throws NullPointerException at the size call.
     */
    public static void relayEventAlt(EntityGroup group, int eventCode, int p1, int p2, int p3) {
        for (int index = 0; index < group.entities.size(); ++index) {
            ((ActorEntity) group.entities.get(index)).handleEvent(eventCode, p1, p2, p3, 1704298929);
        }

    }

    /**
     * The despawn event is posted before the list changes, and it is posted even when the player
     * is not a member, since ArrayList.remove then returns false.
     */
    public static void removeEntity(EntityGroup targetEntity, PlayerActor targetedEntity, int flags) {
        if (targetEntity == null) {
            targetEntity.remove(targetedEntity, flags);
        }

        targetEntity.firePlayerDespawned(targetedEntity);

        try {
            targetEntity.entities.remove(targetedEntity);
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "by.ai(" + ')');
        }
    }

    /**
     * Puts text over each member that has a definition and a model, is not a clan member and, for
     * a filtered kind, is not on the ignore list, and only while privateChatState reads zero.
     * After the loop one chat line is logged under the last matching member's name; with no match
     * nothing is logged.
     */
    public static void sendChatMessage(EntityGroup targetEntity, int effects, Kind2 kind, boolean mark2, String text, byte[] tiles) {
        if (targetEntity == null) {
            targetEntity.postChat(effects, kind, mark2, text, tiles);
        } else {
            String senderName = null;
            int found = 0;

            for (int index = 0; index < targetEntity.entities.size(); ++index) {
                PlayerActor player = (PlayerActor) targetEntity.entities.get(index);
                if (player.definition != null && player.model != null && (!kind.filtered || !FriendManager.isIgnoreListed(ActorEntity.socialState, player.definition, 342185015)) && client.privateChatState * 1093066617 == 0 && !player.clanMember) {
                    senderName = CacheKey3.nameOf(player.definition, -1866334368);
                    player.overheadText = text.trim();
                    // effects keeps the color above the low byte and the effect in the low byte:
                    // 0x0203 gives color 2 and effect 3.
                    player.textColor = (effects >> 8) * -1532429155;
                    player.textEffect = (effects & 255) * -343264231;
                    player.textCycle = -2083157835;
                    player.textIndices = FloorItem.decodeIndices(tiles, 920620870);
                    player.chatFlag = mark2;
                    // Text is hidden for members other than the local player when the kind is
                    // filtered, a chat filter is set and the lowercased text does not contain that
                    // filter; the filter string itself is not lowercased here.
                    player.chatFiltered = PacketStateBuilder.stateCache != player && kind.filtered && !client.chatFilter.isEmpty() && text.toLowerCase().indexOf(client.chatFilter) == -1;
                    found = 1;
                }
            }

            if (found != 0 && senderName != null) {
                int chatType;
                // Chat type follows kind.alternate and mark2: 91 or 1 for alternate kinds and 90
                // or 2 otherwise, the larger number when mark2 is set.
                if (kind.alternate) {
                    chatType = mark2 ? 91 : 1;
                } else {
                    chatType = mark2 ? 90 : 2;
                }

                // When the kind has an icon, its image tag is prefixed to the sender name in the
                // logged line.
                if (-1 != kind.iconId * 903265821) {
                    SortHelper.logError(chatType, TextureManager.toImageTag(kind.iconId * 903265821, (byte) -43) + senderName, text, (byte) 15);
                } else {
                    SortHelper.logError(chatType, senderName, text, (byte) 15);
                }
            }

        }
    }

    /**
     * Calls applyIndex with eventCode on each member in list order.
     */
    public static void notifyUpdate(EntityGroup group, int eventCode) {
        if (group == null) {
            group.clearPlayers();
        }

        for (int index = 0; index < group.entities.size(); ++index) {
            ((ActorEntity) group.entities.get(index)).applyIndex(eventCode, 1235391374);
        }

    }

    /**
     * Sets a path on each member. Start and end are the given coordinates shifted by the origin's
     * offset from that member's region base; the start and end cycles and the direction come from
     * sx, sy and sz. The step counter is cleared, setPathStepWithFlag receives the end point, and
     * the plane is copied from origin.
     */
    public static void layoutEntities(EntityGroup group, int startX, int startY, int width, int height, int sx, int sy, int sz, byte guard) {
        if (group == null) {
            group.setPaths(startX, startX, startX, startX, startX, startX, startX, guard);
        }

        int index = 0;

        try {
            while (index < group.entities.size()) {
                if (guard != 32) {
                    return;
                }

                PlayerActor player = (PlayerActor) group.entities.get(index);
                Region region = player.getRegion(1252651591);
                // Offsets are computed per member, since each member reports its own region;
                // origin x 3300 in a region based at 3200 shifts every x by 100.
                int offsetX = group.origin.x * 1137350719 - region.baseX * -714035305;
                int offsetY = group.origin.z * -1165521101 - region.baseY * 1634749657;
                player.pathStartX = (startX + offsetX) * -1643730949;
                player.pathStartY = (offsetY + startY) * -118396605;
                player.pathEndX = (offsetX + width) * -564038629;
                player.pathEndY = (offsetY + height) * -725903449;
                player.pathStartCycle = 2018593475 * sx;
                player.pathEndCycle = -1868692141 * sy;
                player.pathDirection = 746086611 * sz;
                player.pathStep = 0;
                player.setPathStepWithFlag(player.pathEndX * 2036286995, player.pathEndY * -463757289, (byte) 6);
                player.plane = group.origin.plane * 1270278621;
                ++index;
            }

        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "by.as(" + ')');
        }
    }

    /**
     * Same loop as notifyUpdate with a different final argument to applyIndex.
     */
    public static void notifyIndex(EntityGroup targetEntity, int index, byte guard) {
        if (targetEntity == null) {
            targetEntity.reset(index, guard);
        }

        int position = 0;

        try {
            while (position < targetEntity.entities.size()) {
                if (guard <= 0) {
                    throw new IllegalStateException();
                }

                ((ActorEntity) targetEntity.entities.get(position)).applyIndex(index, -20573098);
                ++position;
            }

        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "by.ae(" + ')');
        }
    }

    /**
     * Empties the list without posting despawn events and without touching world.
     */
    public static void clearEntities(EntityGroup targetEntity, int value) {
        if (targetEntity == null) {
            targetEntity.setOriginY(value);
        } else {
            try {
                targetEntity.entities.clear();
            } catch (RuntimeException e) {
                throw ExceptionWrapper.wrap(e, "by.al(" + ')');
            }
        }
    }

    /**
     * Returns true exactly when the timer expression equals -1; isTimerUnset and isOriginUnpacked
     * make the same test.
     */
    boolean isUnset(int i) {
        try {
            boolean result;
            if (-1 == timer * 999856973) {
                if (i <= -430131696) {
                    throw new IllegalStateException();
                }

                result = true;
            } else {
                result = false;
            }

            return result;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "by.aa(" + ')');
        }
    }

    /**
     * Like setBounds, but writes spanStart and spanEnd and calls bounds.updateBounds instead of
     * setBounds.
     */
    void updateAllBounds(int start, int end, byte first, byte second, byte third, byte fourth, int guard) {
        int index = 0;

        try {
            while (index < entities.size()) {
                if (guard != -221475203) {
                    throw new IllegalStateException();
                }

                PlayerActor player = (PlayerActor) entities.get(index);
                ((ActorEntity) player).spanStart = 311526297 * start;
                ((ActorEntity) player).spanEnd = 1282535379 * end;
                player.bounds.updateBounds(first, second, third, fourth);
                ++index;
            }

        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "by.ab(" + ')');
        }
    }

    /**
     * Builds a player for this group without adding it to entities, so the caller must add it. The
     * player inherits the world update block when world is set, counter as activeTime, layer, kind
     * as styles[0], the origin plane, the area's id and the shared names array, and is placed at
     * origin minus the area base.
     */
    PlayerActor createPlayer(int index, Region area, int i) {
        try {
            PlayerActor player = new PlayerActor(index);
            if (world != null) {
                if (i >= 293848391) {
                    throw new IllegalStateException();
                }

                PlayerActor.readUpdateBlock(player, world, -1703948318);
            }

            player.activeTime = counter * 1325628241;
            player.layer = layer * 1250602129;
            ((ActorEntity) player).refresh(-1);
            player.styles[0] = kind;

            player.plane = origin.plane * 1270278621;
            player.regionId = area.id * 1741528303;
            player.options = names;
            // Position is local to area: origin x 3300 with area base x 3200 gives 100, and origin
            // z pairs with the area's baseY the same way.
            player.setPosition(origin.x * 1137350719 - area.baseX * -714035305, origin.z * -1165521101 - area.baseY * 1634749657, -1609606088);
            return player;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "by.ac(" + ')');
        }
    }

    /**
     * Instance form of setWorld: stores buffer and reads its update block into each member.
     */
    void assignWorld(Buffer2 buffer, int guard) {
        try {
            world = buffer;

            for (int index = 0; index < entities.size(); ++index) {
                if (guard != 1223234599) {
                    throw new IllegalStateException();
                }

                PlayerActor player = (PlayerActor) entities.get(index);
                PlayerActor.readUpdateBlock(player, world, 1177585943);
            }

        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "by.ad(" + ')');
        }
    }

    /**
     * Sets timer from value, clears state and world and sets kind to LOWER_CASE. It leaves
     * entities untouched.
     */
    void reset(int value, byte guard) {
        int scaled = value * -1746791035;

        try {
            timer = scaled;
            counter = 0;
            // time and layer return to the constructor's starting values here.
            time = 934747899;
            layer = 1548128593;
            state = 0;
            kind = CaseStyle.LOWER_CASE;
            world = null;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "by.aj(" + ')');
        }
    }

    /**
     * Applies one animation and delay to each member through
     * ClientGraphicsObject.setActorAnimation.
     */
    void animateAll(int anim, int delay, byte guard) {
        int index = 0;

        try {
            while (index < entities.size()) {
                if (guard == 16) {
                    throw new IllegalStateException();
                }

                ClientGraphicsObject.setActorAnimation((PlayerActor) entities.get(index), anim, delay, (byte) 14);
                ++index;
            }

        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "by.af(" + ')');
        }
    }

    /**
     * Returns origin.plane through the same multiplier as currentPlane, so both give equal
     * results.
     */
    int getPlane(byte guard) {
        int plane;
        try {
            plane = this.origin.plane;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "by.ag(" + ')');
        }

        return plane * 719968039;
    }

    /**
     * Passes the current timer, index and value to origin.decode and only then overwrites timer,
     * so the decode sees the old value; a second call decodes from the replacement value.
     */
    void decodeOrigin(int index, int value, int guard) {
        try {
            this.origin.decode(this.timer * 999856973, index, value, 665640436);
            this.timer = 1746791035;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "by.ah(" + ')');
        }
    }

    /**
     * Instance form of removeEntity: despawn event first, then removal of the first matching
     * reference.
     */
    void remove(PlayerActor targetedEntity, int flags) {
        firePlayerDespawned(targetedEntity);

        try {
            this.entities.remove(targetedEntity);

        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "by.ai(" + ')');
        }
    }

    /**
     * Same as reset except that kind becomes UPPER_CASE instead of LOWER_CASE.
     */
    void init(int value, byte guard) {
        int scaled = value * -1746791035;

        try {
            this.timer = scaled;
            this.counter = 0;
            this.time = 934747899;
            this.layer = 1548128593;
            this.state = 0;
            this.kind = CaseStyle.UPPER_CASE;
            this.world = null;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "by.aj(" + ')');
        }
    }

    /**
     * Stores layer and gives each member an actorLayer from the same index followed by refresh; it
     * is the one layer setter here that refreshes members.
     */
    void setLayerAndRefresh(int index, byte guard) {
        int scaled = -1548128593 * index;

        try {
            this.layer = scaled;

            for (int position = 0; position < entities.size(); ++position) {
                if (guard <= 0) {
                    throw new IllegalStateException();
                }

                ((ActorEntity) this.entities.get(position)).actorLayer = -1833220833 * index;
                ((ActorEntity) this.entities.get(position)).refresh(-1);
            }

        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "by.ak(" + ')');
        }
    }

    /**
     * Writes origin.z despite the parameter name; z is the coordinate the offset code pairs with a
     * region's baseY.
     */
    void setOriginY(int plane) {
        this.origin.z = plane * -788762612;
    }

    /**
     * Packs the current origin with BoundsData.packedOf and stores the result in timer, so a later
     * decodeOrigin starts from it; resetTimer does the same without wrapping.
     */
    void packOrigin(int index) {
        try {
            this.timer = -1746791035 * BoundsData.packedOf(this.origin, 297729785);
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "by.am(" + ')');
        }
    }

    /**
     * The spawn event is queued through postDeferred before the player joins the list, whereas the
     * despawn event is posted at once.
     */
    void add(PlayerActor player, byte guard) {
        firePlayerSpawned(player);

        try {
            this.entities.add(player);

        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "by.an(" + ')');
        }
    }

    /**
     * Same member test and text setup as sendChatMessage, plus a resetText call on each member
     * once its text is set; the chat line is logged once after the loop under the last matching
     * member's name.
     */
    void showChat(int effects, Kind2 kind, boolean mark2, String text, byte[] tiles, int guard) {
        String senderName = null;
        int index = 0;
        int found = 0;

        try {
            int chatType;
            while (true) {
                int size = this.entities.size();
                // chatType is set to 1 on every pass; it keeps that value for an alternate kind
                // without mark2, the one case the branches after the loop leave unassigned.
                chatType = 1;
                if (index >= size) {
                    break;
                }

                if (guard == 7208268) {
                    return;
                }

                PlayerActor player = (PlayerActor) this.entities.get(index);
                if (player.definition != null) {
                    if (guard == 7208268) {
                        throw new IllegalStateException();
                    }

                    if (player.model != null) {
                        if (guard == 7208268) {
                            throw new IllegalStateException();
                        }

                        boolean ignored;
                        if (kind.filtered) {
                            if (guard == 7208268) {
                                return;
                            }

                            if (FriendManager.isIgnoreListed(ActorEntity.socialState, player.definition, 342185015)) {
                                if (guard == 7208268) {
                                    throw new IllegalStateException();
                                }

                                ignored = true;
                            } else {
                                ignored = false;
                            }
                        } else {
                            ignored = false;
                        }

                        if (!ignored) {
                            if (guard == 7208268) {
                                throw new IllegalStateException();
                            }

                            if (client.privateChatState * 1499360251 == 0) {
                                if (guard == 7208268) {
                                    throw new IllegalStateException();
                                }

                                if (!player.clanMember) {
                                    if (guard == 7208268) {
                                        throw new IllegalStateException();
                                    }

                                    senderName = CacheKey3.nameOf(player.definition, 277136074);
                                    player.overheadText = text.trim();
                                    ((ActorEntity) player).resetText(-1);
                                    player.textColor = (effects >> 8) * 1554986629;
                                    player.textEffect = (effects & 255) * -343264231;
                                    player.textCycle = -997272562;
                                    player.textIndices = FloorItem.decodeIndices(tiles, -96111231);
                                    player.chatFlag = mark2;
                                    boolean hidden;
                                    // The local player's own text is never hidden; others are
                                    // hidden only for a filtered kind with a non-empty filter that
                                    // the lowercased text lacks.
                                    if (PacketStateBuilder.stateCache != player) {
                                        if (guard == 7208268) {
                                            throw new IllegalStateException();
                                        }

                                        if (!kind.filtered) {
                                            hidden = false;
                                        } else {
                                            if (guard == 7208268) {
                                                throw new IllegalStateException();
                                            }

                                            if (client.chatFilter.isEmpty()) {
                                                hidden = false;
                                            } else {
                                                if (guard == 7208268) {
                                                    throw new IllegalStateException();
                                                }

                                                if (text.toLowerCase().indexOf(client.chatFilter) == -1) {
                                                    if (guard == 7208268) {
                                                        return;
                                                    }

                                                    hidden = true;
                                                } else {
                                                    hidden = false;
                                                }
                                            }
                                        }
                                    } else {
                                        hidden = false;
                                    }

                                    player.chatFiltered = hidden;
                                    found = 1;
                                }
                            }
                        }
                    }
                }

                ++index;
            }

            // Nothing is logged when no member matched or the last match gave a null name.
            if (found != 0) {
                if (guard == 7208268) {
                    return;
                }

                if (senderName != null) {
                    if (guard == 7208268) {
                        throw new IllegalStateException();
                    }

                    if (kind.alternate) {
                        if (guard == 7208268) {
                            return;
                        }

                        if (mark2) {
                            if (guard == 7208268) {
                                throw new IllegalStateException();
                            }

                            chatType = 91;
                        }
                    } else if (mark2) {
                        chatType = 90;
                    } else {
                        chatType = 2;
                    }

                    // With an icon, the tagged name is logged and the method returns; otherwise
                    // the plain name is logged.
                    if (-1 != kind.iconId * 903265821) {
                        if (guard == 7208268) {
                            throw new IllegalStateException();
                        }

                        SortHelper.logError(chatType, TextureManager.toImageTag(kind.iconId * 903265821, (byte) -20) + senderName, text, (byte) 15);
                        return;
                    }

                    SortHelper.logError(chatType, senderName, text, (byte) 15);
                }
            }

        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "by.ao(" + ')');
        }
    }

    /**
     * Drops world and every member without posting despawn events; clearAll does the same without
     * wrapping.
     */
    void clear(int guard) {
        try {
            this.world = null;
            this.entities.clear();

        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "by.ap(" + ')');
        }
    }

    /**
     * Forwards the event and its parameters to each member's handleEvent.
     */
    void broadcastEvent(int anim, int delay, int x, int y, int derived) {
        int index = 0;

        try {
            while (index < this.entities.size()) {
                if (derived <= 1601824715) {
                    return;
                }

                ((ActorEntity) this.entities.get(index)).handleEvent(anim, delay, x, y, 799620516);
                ++index;
            }

        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "by.aq(" + ')');
        }
    }

    /**
     * Moves each member to the group origin, local to that member's region. The chosen style is
     * caseStyle unless the fallback below picks SENTENCE_CASE; SENTENCE_CASE leads to setPosition,
     * and any other style leads to moveTo with that style.
     */
    void updatePositions(CaseStyle caseStyle, byte guard) {
        int index = 0;

        try {
            while (index < this.entities.size()) {
                if (guard <= 0) {
                    throw new IllegalStateException();
                }

                PlayerActor player = (PlayerActor) this.entities.get(index);
                Region region = player.getRegion(-106754762);
                int offsetX = this.origin.x * 1137350719 - region.baseX * -714035305;
                int offsetY = this.origin.z * -1165521101 - region.baseY * 1634749657;
                CaseStyle style;
                if (-1 == region.id * -139155621) {
                    if (guard <= 0) {
                        throw new IllegalStateException();
                    }

                    // The bounds test below applies only when the region id reads -1, the active
                    // world equals this group's cycle and the map state is Level3.ZERO; in every
                    // other case caseStyle is kept.
                    if (client.activeWorldId * -1603897549 == this.cycle * -1648344429 && GameState2.mapState == Level3.ZERO) {
                        if (guard <= 0) {
                            throw new IllegalStateException();
                        }

                        // Local coordinates must lie in [1536, 11776) on both axes to keep
                        // caseStyle; a localX of 1000 or a localY of 12000 falls back to
                        // SENTENCE_CASE.
                        if (player.localX * 1601824715 >= 1536) {
                            if (guard <= 0) {
                                throw new IllegalStateException();
                            }

                            if (player.localY * -1516248195 >= 1536) {
                                if (guard <= 0) {
                                    throw new IllegalStateException();
                                }

                                if (player.localX * 1601824715 < 11776) {
                                    if (guard <= 0) {
                                        throw new IllegalStateException();
                                    }

                                    if (player.localY * -1516248195 < 11776) {
                                        style = caseStyle;
                                    } else {
                                        if (guard <= 0) {
                                            throw new IllegalStateException();
                                        }

                                        style = CaseStyle.SENTENCE_CASE;
                                    }
                                } else {
                                    style = CaseStyle.SENTENCE_CASE;
                                }
                            } else {
                                style = CaseStyle.SENTENCE_CASE;
                            }
                        } else {
                            style = CaseStyle.SENTENCE_CASE;
                        }
                    } else {
                        style = caseStyle;
                    }
                } else {
                    style = caseStyle;
                }

                // The plane is assigned before either move call runs.
                player.plane = this.origin.plane * 1270278621;
                if (CaseStyle.SENTENCE_CASE == style) {
                    player.setPosition(offsetX, offsetY, -944746671);
                } else {
                    player.moveTo(region, offsetX, offsetY, style, 199237263);
                }

                ++index;
            }

        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "by.ar(" + ')');
        }
    }

    /**
     * Instance counterpart of layoutEntities that writes the ActorEntity fields. It sets start and
     * end points shifted by the origin's offset from each member's region base, the three cycle
     * values and a cleared progress, calls setPathStepWithFlag, and finally sets originX from
     * origin x.
     */
    void setPaths(int startX, int startY, int width, int height, int sx, int sy, int sz, byte guard) {
        int index = 0;

        try {
            while (index < this.entities.size()) {
                if (guard != 32) {
                    return;
                }

                PlayerActor player = (PlayerActor) this.entities.get(index);
                Region region = player.getRegion(1252651591);
                int offsetX = this.origin.x * 1137350719 - region.baseX * -714035305;
                int offsetY = this.origin.z * -1165521101 - region.baseY * 1634749657;
                ((ActorEntity) player).startX = (startX + offsetX) * -1643730949;
                ((ActorEntity) player).startY = (offsetY + startY) * -118396605;
                ((ActorEntity) player).endX = (offsetX + width) * -564038629;
                ((ActorEntity) player).endY = (offsetY + height) * -725903449;
                ((ActorEntity) player).actorLayer = 2018593475 * sx;
                ((ActorEntity) player).startCycle = -1868692141 * sy;
                ((ActorEntity) player).endCycle = 746086611 * sz;
                ((ActorEntity) player).progress = 0;
                player.setPathStepWithFlag(((ActorEntity) player).targetX * 2036286995, ((ActorEntity) player).startY * -463757289, (byte) 6);
                player.originX = this.origin.x * 1270278621;
                ++index;
            }

        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "by.as(" + ')');
        }
    }

    /**
     * Queues an effect on each member, stamped with the current game cycle.
     */
    void queueEffects(int anim, int delay, int x, int y, int derived, byte guard) {
        int index = 0;

        try {
            while (index < this.entities.size()) {
                if (guard != 114) {
                    throw new IllegalStateException();
                }

                ((ActorEntity) this.entities.get(index)).queueEffect(anim, client.gameCycle * -195102339, delay, x, y, derived, (byte) 113);
                ++index;
            }

        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "by.at(" + ')');
        }
    }

    /**
     * Same as animateAll with a different final argument to setActorAnimation.
     */
    void animate(int anim, int delay) {
        for (int index = 0; index < this.entities.size(); ++index) {
            ClientGraphicsObject.setActorAnimation((PlayerActor) this.entities.get(index), anim, delay, (byte) 106);
        }

    }

    void decodeOriginAt(int index, int value) {
        this.origin.decode(this.timer * 999856973, index, value, -1479412140);
        this.timer = -1382632270;
    }

    /**
     * Queues a graphic on each member, with the current game cycle inserted as the fifth argument.
     */
    void queueGraphics(int anim, int first, int second, int third, int fourth, int seq) {
        int index = 0;

        try {
            while (index < this.entities.size()) {
                if (seq == -1768702051) {
                    throw new IllegalStateException();
                }

                ((ActorEntity) this.entities.get(index)).queueGraphic(anim, first, second, third, client.gameCycle * -195102339, fourth, -474524070);
                ++index;
            }

        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "by.aw(" + ')');
        }
    }

    /**
     * Instance form of setOptions: names and each member get separate copies of list.
     */
    void applyOptions(String[] list, int i) {
        try {
            this.names = (String[]) Arrays.copyOf(list, list.length);

            for (int index = 0; index < this.entities.size(); ++index) {
                PlayerActor player = (PlayerActor) this.entities.get(index);
                player.options = (String[]) Arrays.copyOf(list, list.length);
            }

        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "by.ax(" + ')');
        }
    }

    void clearAll() {
        this.world = null;
        this.entities.clear();
    }

    /**
     * Sets text over every member and clears its chat flag, color and effect. A leading '~' is
     * stripped and makes the line log whatever the world; without it the line logs only when
     * client.chatWorldId matches cycle. '~hi' shows and logs hi.
     */
    void setOverheadText(String text, int i) {
        try {
            boolean prefixed;
            // An empty text makes charAt(0) throw, and that is rethrown wrapped.
            if (text.charAt(0) == '~') {
                prefixed = true;
            } else {
                prefixed = false;
            }

            if (prefixed) {
                if (i == -1181197083) {
                    return;
                }

                text = text.substring(1);
            }

            // definition ends as the last member's definition, so an empty group, or a last member
            // without one, logs nothing even though earlier members had their text updated.
            CacheKey3 definition = null;

            for (int index = 0; index < this.entities.size(); ++index) {
                if (i == -1181197083) {
                    throw new IllegalStateException();
                }

                PlayerActor player = (PlayerActor) this.entities.get(index);
                player.chatFlag = false;
                player.textColor = 0;
                player.textEffect = 0;
                player.textCycle = -997272562;
                player.overheadText = text;
                ((ActorEntity) player).resetText(-1);
                definition = player.definition;
            }

            if (definition == null) {
                if (i == -1181197083) {
                    throw new IllegalStateException();
                }

                return;
            }

            if (!prefixed) {
                if (i == -1181197083) {
                    throw new IllegalStateException();
                }

                // Unprefixed text is logged only when client.chatWorldId matches this group's
                // cycle.
                if (client.chatWorldId * 1658742543 != this.cycle * -1648344429) {
                    return;
                }
            }

            SortHelper.logError(2, CacheKey3.nameOf(definition, -2062239959), text, (byte) 15);
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "by.az(" + ')');
        }
    }

    /**
     * Appends without a spawn event, while add is the form that posts one; appendPlayer and
     * insertPlayer do the same as this method.
     */
    void addPlayer(PlayerActor player) {
        this.entities.add(player);
    }

    /**
     * Instance form of setCycleOffset: stores time and pushes baseTime to each member; members
     * whose timeOverride reads zero also get activeTime and a refreshTime call.
     */
    void setTime(int value, int i) {
        this.time = value * -934747899;

        try {
            for (int index = 0; index < this.entities.size(); ++index) {
                if (i == 470666352) {
                    throw new IllegalStateException();
                }

                PlayerActor player = (PlayerActor) this.entities.get(index);
                player.baseTime = this.time * 1147482929;
                if (player.timeOverride * -164506973 == 0) {
                    if (i == 470666352) {
                        return;
                    }

                    player.activeTime = this.time * -335413103;
                    player.refreshTime(1709280748);
                }
            }

        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "by.av(" + ')');
        }
    }

    /**
     * Same packing as packOrigin, without the exception wrapping.
     */
    void resetTimer() {
        this.timer = -1746791035 * BoundsData.packedOf(this.origin, -969982006);
    }

    /**
     * Empties the list without despawn events; world is kept.
     */
    void clearPlayers() {
        this.entities.clear();
    }

    /**
     * Same as createPlayer but with no refresh call and different multipliers on several copied
     * values; the player is not added to entities.
     */
    PlayerActor newPlayer(int index, Region area) {
        PlayerActor player = new PlayerActor(index);
        if (this.world != null) {
            PlayerActor.readUpdateBlock(player, this.world, 699518607);
        }

        player.activeTime = this.counter * -39530723;
        player.layer = this.layer * -82159634;

        player.styles[0] = this.kind;
        player.plane = this.origin.plane * 246008554;
        player.regionId = area.id * 1339080861;
        player.options = this.names;
        player.setPosition(this.origin.x * 1214822175 - area.baseX * -637699397, this.origin.z * 1007416841 - area.baseY * 1634749657, 400399996);
        return player;
    }

    /**
     * Gives the same value as getPlane.
     */
    int currentPlane() {
        return this.origin.plane * 719968039;
    }

    /**
     * Same logic as updatePositions in one condition. caseStyle is kept if the region id is not
     * -1, the active world differs from cycle, the map state is not Level3.ZERO, or the member's
     * local x and y both lie in [1536, 11776); otherwise SENTENCE_CASE forces setPosition.
     */
    void updateMovement(CaseStyle caseStyle) {
        for (int index = 0; index < this.entities.size(); ++index) {
            PlayerActor player = (PlayerActor) this.entities.get(index);
            Region region = player.getRegion(-487314097);
            int offsetX = this.origin.x * 1137350719 - region.baseX * -714035305;
            int offsetY = this.origin.z * -1165521101 - region.baseY * 1634749657;
            CaseStyle style;
            if (-1 != region.id * -139155621 || client.activeWorldId * -1603897549 != this.cycle * -1648344429 || Level3.ZERO != GameState2.mapState || player.localX * 1601824715 >= 1536 && player.localY * -1516248195 >= 1536 && player.localX * 1601824715 < 11776 && player.localY * -1516248195 < 11776) {
                style = caseStyle;
            } else {
                style = CaseStyle.SENTENCE_CASE;
            }

            player.plane = this.origin.plane * 1270278621;
            if (CaseStyle.SENTENCE_CASE == style) {
                player.setPosition(offsetX, offsetY, 1819620233);
            } else {
                player.moveTo(region, offsetX, offsetY, style, 199237263);
            }
        }

    }

    /**
     * Removes the first matching reference with no despawn event; dropPlayer is identical.
     */
    void removePlayer(PlayerActor player) {
        this.entities.remove(player);
    }

    boolean isTimerUnset() {
        return -1 == this.timer * 999856973;
    }

    /**
     * Same as updateMovement apart from the arguments passed to getRegion and setPosition.
     */
    void refreshMovement(CaseStyle caseStyle) {
        for (int index = 0; index < this.entities.size(); ++index) {
            PlayerActor player = (PlayerActor) this.entities.get(index);
            Region region = player.getRegion(1700333040);
            int offsetX = this.origin.x * 1137350719 - region.baseX * -714035305;
            int offsetY = this.origin.z * -1165521101 - region.baseY * 1634749657;
            CaseStyle style;
            if (-1 != region.id * -139155621 || client.activeWorldId * -1603897549 != this.cycle * -1648344429 || Level3.ZERO != GameState2.mapState || player.localX * 1601824715 >= 1536 && player.localY * -1516248195 >= 1536 && player.localX * 1601824715 < 11776 && player.localY * -1516248195 < 11776) {
                style = caseStyle;
            } else {
                style = CaseStyle.SENTENCE_CASE;
            }

            player.plane = this.origin.plane * 1270278621;
            if (CaseStyle.SENTENCE_CASE == style) {
                player.setPosition(offsetX, offsetY, 1406442401);
            } else {
                player.moveTo(region, offsetX, offsetY, style, 199237263);
            }
        }

    }

    void dropPlayer(PlayerActor player) {
        this.entities.remove(player);
    }

    /**
     * Stores plane in origin.plane; updatePlane writes with the same multiplier, while assignPlane
     * and changePlane use others.
     */
    void setPlane(int plane, int guard) {
        try {
            this.origin.plane = plane * -831772521;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "by.au(" + ')');
        }
    }

    /**
     * Same as updateMovement apart from the arguments passed to getRegion and setPosition.
     */
    void syncMovement(CaseStyle caseStyle) {
        for (int index = 0; index < this.entities.size(); ++index) {
            PlayerActor player = (PlayerActor) this.entities.get(index);
            Region region = player.getRegion(-1912114722);
            int offsetX = this.origin.x * 1137350719 - region.baseX * -714035305;
            int offsetY = this.origin.z * -1165521101 - region.baseY * 1634749657;
            CaseStyle style;
            if (-1 != region.id * -139155621 || client.activeWorldId * -1603897549 != this.cycle * -1648344429 || Level3.ZERO != GameState2.mapState || player.localX * 1601824715 >= 1536 && player.localY * -1516248195 >= 1536 && player.localX * 1601824715 < 11776 && player.localY * -1516248195 < 11776) {
                style = caseStyle;
            } else {
                style = CaseStyle.SENTENCE_CASE;
            }

            player.plane = this.origin.plane * 1270278621;
            if (CaseStyle.SENTENCE_CASE == style) {
                player.setPosition(offsetX, offsetY, 888231453);
            } else {
                player.moveTo(region, offsetX, offsetY, style, 199237263);
            }
        }

    }

    /**
     * Same structure as updateMovement, but the region and world tests, the local bounds and the
     * stored plane use different constants, so its results can differ.
     */
    void applyMovement(CaseStyle caseStyle) {
        for (int index = 0; index < this.entities.size(); ++index) {
            PlayerActor player = (PlayerActor) this.entities.get(index);
            Region region = player.getRegion(292754042);
            int offsetX = this.origin.x * 1137350719 - region.baseX * -714035305;
            int offsetY = this.origin.z * -1165521101 - region.baseY * 2124774156;
            CaseStyle style;
            if (-1 != region.id * -2021450974 || client.activeWorldId * 296682775 != this.cycle * -516930997 || Level3.ZERO != GameState2.mapState || player.localX * 1601824715 >= -472226383 && player.localY * -1516248195 >= -1602181929 && player.localX * 1601824715 < 11776 && player.localY * -1516248195 < -120644561) {
                style = caseStyle;
            } else {
                style = CaseStyle.SENTENCE_CASE;
            }

            player.plane = this.origin.plane * 1008239482;
            if (CaseStyle.SENTENCE_CASE == style) {
                player.setPosition(offsetX, offsetY, 22612892);
            } else {
                player.moveTo(region, offsetX, offsetY, style, 199237263);
            }
        }

    }

    /**
     * Same test as isTimerUnset and isUnset.
     */
    boolean isOriginUnpacked() {
        return -1 == this.timer * 999856973;
    }

    /**
     * Writes origin.plane with a multiplier unlike setPlane's.
     */
    void assignPlane(int plane) {
        this.origin.plane = plane * 1722403194;
    }

    void appendPlayer(PlayerActor player) {
        this.entities.add(player);
    }

    /**
     * Another form of createPlayer without refresh, differing in the multipliers for layer, plane
     * and the z offset; the player is not added to entities.
     */
    PlayerActor spawnPlayer(int index, Region area) {
        PlayerActor player = new PlayerActor(index);
        if (this.world != null) {
            PlayerActor.readUpdateBlock(player, this.world, -1891715054);
        }

        player.activeTime = this.counter * 1325628241;
        player.layer = this.layer * -274849823;
        player.styles[0] = this.kind;

        player.plane = this.origin.plane * -114601973;
        player.regionId = area.id * 1741528303;
        player.options = this.names;
        player.setPosition(this.origin.x * 1137350719 - area.baseX * -714035305, this.origin.z * 1139234457 - area.baseY * -1762953573, -325917511);
        return player;
    }

    /**
     * Plain append with no spawn event.
     */
    void insertPlayer(PlayerActor player) {
        this.entities.add(player);
    }

    void updatePlane(int plane) {
        this.origin.plane = plane * -831772521;
    }

    /**
     * Writes origin.plane with a multiplier unlike setPlane's.
     */
    void changePlane(int plane) {
        this.origin.plane = plane * 405800926;
    }

    /**
     * Stores time and pushes it to each member's baseState; members whose startX reads zero also
     * get activeState and a refreshState call. setTime instead works through baseTime,
     * timeOverride and activeTime.
     */
    void setCycle(int value) {
        this.time = value * -934747899;

        for (int index = 0; index < this.entities.size(); ++index) {
            ActorEntity actor = (PlayerActor) this.entities.get(index);
            actor.baseState = this.time * 1147482929;
            if (actor.startX * -164506973 == 0) {
                actor.activeState = this.time * -335413103;
                actor.refreshState(1709280748);
            }
        }

    }

    /**
     * Posts a PlayerDespawned event through the client callbacks at once, while firePlayerSpawned
     * uses postDeferred.
     */
    public void firePlayerDespawned(PlayerActor player) {
        ClientHolder.client.getCallbacks().post(new PlayerDespawned(player));
    }

    /**
     * Queues an effect on every member at the current game cycle; emitEffect and triggerEffect
     * differ only in the last argument.
     */
    void playEffect(int anim, int first, int second, int third, int fourth) {
        for (int index = 0; index < entities.size(); ++index) {
            ((ActorEntity) entities.get(index)).queueEffect(anim, client.gameCycle * -195102339, first, second, third, fourth, (byte) 41);
        }

    }

    /**
     * Queues a graphic on each member at the current game cycle; showGraphic and triggerGraphic
     * differ only in the final argument.
     */
    void playGraphic(int anim, int first, int second, int third, int fourth) {
        for (int index = 0; index < entities.size(); ++index) {
            ((ActorEntity) entities.get(index)).queueGraphic(anim, first, second, third, client.gameCycle * -195102339, fourth, 531425155);
        }

    }

    /**
     * Same as setOverheadText except that members get no resetText call and nothing is wrapped; an
     * empty text throws at charAt(0).
     */
    void showOverheadText(String text) {
        boolean prefixed;
        if (text.charAt(0) == '~') {
            prefixed = true;
        } else {
            prefixed = false;
        }

        if (prefixed) {
            text = text.substring(1);
        }

        CacheKey3 definition = null;

        for (int index = 0; index < entities.size(); ++index) {
            PlayerActor player = (PlayerActor) entities.get(index);
            player.chatFlag = false;
            player.textColor = 0;
            player.textEffect = 0;
            player.textCycle = -997272562;
            player.overheadText = text;
            definition = player.definition;
        }

        if (definition == null) {
            return;
        }

        // The line is logged when the text carried the '~' prefix or when client.chatWorldId
        // matches this group's cycle.
        if (prefixed || client.chatWorldId * 1163810561 == cycle * -1648344429) {
            SortHelper.logError(2, CacheKey3.nameOf(definition, 601416195), text, (byte) 15);
        }
    }

    void showGraphic(int anim, int first, int second, int third, int fourth) {
        for (int index = 0; index < entities.size(); ++index) {
            ((ActorEntity) entities.get(index)).queueGraphic(anim, first, second, third, client.gameCycle * -195102339, fourth, -20655295);
        }

    }

    /**
     * Stores layer and sets each member's actorLayer without refresh, using a different actorLayer
     * multiplier from changeLayer and updateLayer.
     */
    void setLayer(int index) {
        layer = -1548128593 * index;
        for (int position = 0; position < entities.size(); ++position) {
            ((ActorEntity) entities.get(position)).actorLayer = 734468842 * index;
        }

    }

    /**
     * Calls applyIndex with anim on each member.
     */
    void applyIndexToAll(int anim) {
        for (int index = 0; index < entities.size(); ++index) {
            ((ActorEntity) entities.get(index)).applyIndex(anim, 152428225);
        }

    }

    /**
     * Stores buffer and reads its update block into each member; useWorld and attachWorld do the
     * same.
     */
    void bindWorld(Buffer2 buffer) {
        this.world = buffer;

        for (int index = 0; index < entities.size(); ++index) {
            PlayerActor.readUpdateBlock((PlayerActor) entities.get(index), world, -1972861806);
        }

    }

    /**
     * Stores layer and sets actorLayer on each member without refresh; updateLayer is identical.
     */
    void changeLayer(int index) {
        layer = -1548128593 * index;
        for (int position = 0; position < entities.size(); ++position) {
            ((ActorEntity) entities.get(position)).actorLayer = -1833220833 * index;
        }

    }

    /**
     * Variant of broadcastChat that writes the spoken fields and textHidden and reads
     * publicChatState. It swaps the roles of the two kind flags: kind.alternate gates the ignore
     * check and the hiding, and kind.filtered picks 91 or 1 against 90 or 2.
     */
    void postChat(int effects, Kind2 kind, boolean mark2, String text, byte[] tiles) {
        String senderName = null;
        int found = 0;

        for (int index = 0; index < entities.size(); ++index) {
            PlayerActor player = (PlayerActor) entities.get(index);
            if (player.definition != null && player.model != null && (!kind.alternate || !FriendManager.isIgnoreListed(ActorEntity.socialState, player.definition, 342185015)) && client.publicChatState * -2108737883 == 0 && !player.clanMember) {
                senderName = CacheKey3.nameOf(player.definition, -1062846041);
                player.overheadText = text.trim();
                ((ActorEntity) player).spokenColor = (effects >> 8) * 824610415;
                ((ActorEntity) player).spokenEffect = (0xff & effects) * -343264231;
                ((ActorEntity) player).spokenCycle = 579127146;
                ((ActorEntity) player).spokenIndices = FloorItem.decodeIndices(tiles, 2144812923);
                player.chatFlag = mark2;
                ((ActorEntity) player).textHidden = PacketStateBuilder.stateCache != player && kind.alternate && !client.chatFilter.isEmpty() && text.toLowerCase().indexOf(client.chatFilter) == -1;
                found = 1;
            }
        }

        int chatType;
        if (found == 0 || senderName == null) {
            return;
        } else if (kind.filtered) {
            if (mark2) {
                chatType = 91;
            } else {
                chatType = 1;
            }
        } else if (mark2) {
            chatType = 90;
        } else {
            chatType = 2;
        }

        if (-1 != kind.iconId * 903265821) {
            SortHelper.logError(chatType, TextureManager.toImageTag(kind.iconId * 903265821, (byte) -126) + senderName, text, (byte) 15);
        } else {
            SortHelper.logError(chatType, senderName, text, (byte) 15);
        }
    }

    /**
     * Same as playEffect apart from the last argument.
     */
    void emitEffect(int anim, int first, int second, int third, int fourth) {
        for (int index = 0; index < entities.size(); ++index) {
            ((ActorEntity) entities.get(index)).queueEffect(anim, client.gameCycle * -195102339, first, second, third, fourth, (byte) 32);
        }

    }

    void triggerEffect(int anim, int first, int second, int third, int fourth) {
        for (int index = 0; index < entities.size(); ++index) {
            ((ActorEntity) entities.get(index)).queueEffect(anim, client.gameCycle * -195102339, first, second, third, fourth, (byte) 68);
        }

    }

    /**
     * Identical to changeLayer.
     */
    void updateLayer(int index) {
        layer = -1548128593 * index;
        for (int position = 0; position < entities.size(); ++position) {
            ((ActorEntity) entities.get(position)).actorLayer = -1833220833 * index;
        }

    }

    void useWorld(Buffer2 buffer) {
        world = buffer;
        for (int index = 0; index < entities.size(); ++index) {
            PlayerActor.readUpdateBlock((PlayerActor) entities.get(index), world, 299238064);
        }

    }

    /**
     * Queues a graphic on each member, but the cycle argument uses a different multiplier on
     * client.gameCycle than triggerGraphic does.
     */
    void emitGraphic(int anim, int first, int second, int third, int fourth) {
        for (int index = 0; index < entities.size(); ++index) {
            ((ActorEntity) entities.get(index)).queueGraphic(anim, first, second, third, 27704711 * client.gameCycle, fourth, 2016543391);
        }

    }

    void triggerGraphic(int anim, int first, int second, int third, int fourth) {
        for (int index = 0; index < entities.size(); ++index) {
            ((ActorEntity) entities.get(index)).queueGraphic(anim, first, second, third, client.gameCycle * -195102339, fourth, 1319719717);
        }

    }

    /**
     * Like decodeOrigin: decodes from the old timer, then replaces timer with a different
     * constant.
     */
    void loadOrigin(int index, int value) {
        origin.decode(timer * 999856973, index, value, -1922010595);
        timer = 1438561845;
    }

    /**
     * Same steps as setTime without the wrapping.
     */
    void applyTime(int value) {
        time = value * -934747899;
        for (int index = 0; index < entities.size(); ++index) {
            PlayerActor player = (PlayerActor) entities.get(index);
            player.baseTime = time * 1147482929;
            if (player.timeOverride * -164506973 == 0) {
                player.activeTime = time * -335413103;
                player.refreshTime(1709280748);
            }
        }

    }

    /**
     * Same as showOverheadText except for the textCycle value and the multiplier in the chat world
     * test.
     */
    void displayText(String text) {
        boolean prefixed;
        if (text.charAt(0) == '~') {
            prefixed = true;
        } else {
            prefixed = false;
        }

        if (prefixed) {
            text = text.substring(1);
        }

        CacheKey3 definition = null;

        for (int index = 0; index < entities.size(); ++index) {
            PlayerActor player = (PlayerActor) entities.get(index);
            player.chatFlag = false;
            player.textColor = 0;
            player.textEffect = 0;
            player.textCycle = -1065064548;
            player.overheadText = text;
            definition = player.definition;
        }

        if (definition == null) {
            return;
        }

        if (prefixed || client.chatWorldId * 1037601474 == cycle * -1648344429) {
            SortHelper.logError(2, CacheKey3.nameOf(definition, 1559191178), text, (byte) 15);
        }
    }

    /**
     * Same as bindWorld apart from the last argument to readUpdateBlock.
     */
    void attachWorld(Buffer2 buffer) {
        world = buffer;
        for (int index = 0; index < entities.size(); ++index) {
            PlayerActor.readUpdateBlock((PlayerActor) entities.get(index), world, 1386359776);
        }

    }

    /**
     * Same as showOverheadText apart from the final argument to nameOf.
     */
    void sayText(String text) {
        boolean prefixed;
        if (text.charAt(0) == '~') {
            prefixed = true;
        } else {
            prefixed = false;
        }

        if (prefixed) {
            text = text.substring(1);
        }

        CacheKey3 definition = null;

        for (int index = 0; index < entities.size(); ++index) {
            PlayerActor player = (PlayerActor) entities.get(index);
            player.chatFlag = false;
            player.textColor = 0;
            player.textEffect = 0;
            player.textCycle = -997272562;
            player.overheadText = text;
            definition = player.definition;
        }

        if (definition == null) {
            return;
        }

        if (prefixed || client.chatWorldId * 1658742543 == cycle * -1648344429) {
            SortHelper.logError(2, CacheKey3.nameOf(definition, 675216947), text, (byte) 15);
        }
    }

    /**
     * Like setBounds without wrapping, and with a different multiplier on boundsStart.
     */
    void setAllBounds(int start, int end, byte first, byte second, byte third, byte fourth) {
        for (int index = 0; index < entities.size(); ++index) {
            PlayerActor player = (PlayerActor) entities.get(index);
            player.boundsStart = 910178855 * start;
            player.boundsEnd = 1282535379 * end;
            player.bounds.setBounds(first, second, third, fourth);
        }

    }

    /**
     * Same copying as applyOptions without wrapping: names and every member get separate copies.
     */
    void copyOptions(String[] list) {
        names = (String[]) Arrays.copyOf(list, list.length);
        for (int index = 0; index < entities.size(); ++index) {
            PlayerActor player = (PlayerActor) entities.get(index);
            player.options = (String[]) Arrays.copyOf(list, list.length);
        }

    }

    /**
     * Same as sendChatMessage except for the multiplier on privateChatState and the stored
     * textColor and textCycle values.
     */
    void broadcastChat(int effects, Kind2 kind, boolean mark2, String text, byte[] tiles) {
        String senderName = null;
        int found = 0;

        for (int index = 0; index < entities.size(); ++index) {
            PlayerActor player = (PlayerActor) entities.get(index);
            if (player.definition != null && player.model != null && (!kind.filtered || !FriendManager.isIgnoreListed(ActorEntity.socialState, player.definition, 342185015)) && client.privateChatState * -2108737883 == 0 && !player.clanMember) {
                senderName = CacheKey3.nameOf(player.definition, -1062846041);
                player.overheadText = text.trim();
                player.textColor = (effects >> 8) * 824610415;
                player.textEffect = (0xff & effects) * -343264231;
                player.textCycle = 579127146;
                player.textIndices = FloorItem.decodeIndices(tiles, 2144812923);
                player.chatFlag = mark2;
                player.chatFiltered = PacketStateBuilder.stateCache != player && kind.filtered && !client.chatFilter.isEmpty() && text.toLowerCase().indexOf(client.chatFilter) == -1;
                found = 1;
            }
        }

        int chatType;
        // Nothing is logged when no member matched or nameOf returned null for the last match.
        if (found == 0 || senderName == null) {
            return;
        } else if (kind.alternate) {
            if (mark2) {
                chatType = 91;
            } else {
                chatType = 1;
            }
        } else if (mark2) {
            chatType = 90;
        } else {
            chatType = 2;
        }

        if (-1 != kind.iconId * 903265821) {
            SortHelper.logError(chatType, TextureManager.toImageTag(kind.iconId * 903265821, (byte) -126) + senderName, text, (byte) 15);
        } else {
            SortHelper.logError(chatType, senderName, text, (byte) 15);
        }
    }

    /**
     * Forwards the event and its three parameters to each member's handleEvent.
     */
    void relayToAll(int eventCode, int p1, int p2, int p3) {
        for (int index = 0; index < entities.size(); ++index) {
            ((ActorEntity) entities.get(index)).handleEvent(eventCode, p1, p2, p3, -1626576374);
        }

    }

    /**
     * Queues a PlayerSpawned event with postDeferred instead of posting it at once.
     */
    public void firePlayerSpawned(PlayerActor targetedEntity) {
        ClientHolder.client.getCallbacks().postDeferred(new PlayerSpawned(targetedEntity));
    }

}
