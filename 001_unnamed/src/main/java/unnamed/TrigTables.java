/*
 * Builds 16384-entry sine and cosine tables on a 14-bit angle circle, with masked lookups,
 * atan2-to-angle conversion and angle-to-radian conversion. Every angle input is wrapped with &
 * 16383, so any int, negative values included, lands in 0..16383. The class also holds a queue of
 * loc changes. queueLocChange records a server packet into a FlagTable on the world's spawnQueue.
 * updateQueuedActions counts down each entry's timers once per call and applies the original or
 * the new loc through client.applyAction, and revertAction applies an entry's original loc at
 * once. FlagTable fields are stored multiplied by one constant and read multiplied by another, so
 * keep each field's pair exactly as shown.
 */
package unnamed;

/**
 * Trigonometric lookup tables.
 */
public class TrigTables {

    static final int ANGLE_COUNT = 16384;
    /**
     * Size of the full circle. It is a power of two, so ANGLE_RANGE - 1 (16383) works as the wrap
     * mask.
     */
    static final int ANGLE_RANGE = 16384;
    /**
     * sinTable[a] is sin(a * 2π / 16384) * 16384, truncated toward zero. For example, index 4096
     * (a quarter turn) holds 16384 and index 12288 holds -16384.
     */
    static final int[] sinTable;
    /**
     * cosTable[0] holds 16384 and cosTable[8192] holds -16384; entries near a zero crossing
     * truncate to 0.
     */
    static final int[] cosTable;

    static {
        // Build 14-bit sine/cosine lookup tables (scaled by 16384)
        sinTable = new int[ANGLE_RANGE];
        cosTable = new int[ANGLE_RANGE];

        for (int angle = 0; angle < ANGLE_RANGE; angle++) {
            double rad = angle * (Math.PI * 2.0 / ANGLE_RANGE);
            sinTable[angle] = (int) (Math.sin(rad) * (1 << 14));
            cosTable[angle] = (int) (Math.cos(rad) * (1 << 14));
        }
    }

    /**
     * Throws on every call, so no instance can be made and the class is used through its statics.
     */
    TrigTables() throws Throwable {
        throw new Error();
    }

    /**
     * Converts y/x to a 14-bit angle: atan2(y, x) * (2^14 / 2*pi).
     */
    public static int atan2Angle(int y, int x) {
        // Example: atan2Angle(1, 0) is π/2 * 2607.59 = 4096. atan2Angle(-1, 0) gives -4096, which
        // the mask turns into 12288. atan2Angle(0, -1) gives 8192.
        return (int) Math.round(Math.atan2(y, x) * 2607.5945876176133) & (ANGLE_RANGE - 1);
    }

    /**
     * Same computation as atan2Angle; atan2AngleC and atan2AngleD below are identical too.
     */
    public static int atan2AngleB(int y, int x) {
        return (int) Math.round(Math.atan2(y, x) * 2607.5945876176133) & (ANGLE_RANGE - 1);
    }

    public static int atan2AngleC(int y, int x) {
        return (int) Math.round(Math.atan2(y, x) * 2607.5945876176133) & (ANGLE_RANGE - 1);
    }

    public static int atan2AngleD(int y, int x) {
        return (int) Math.round(Math.atan2(y, x) * 2607.5945876176133) & (ANGLE_RANGE - 1);
    }

    /**
     * Returns a sine table entry (scaled by 16384) for the masked angle.
     */
    public static int sinMasked(int angle) {
        // Example: sinMasked(16384 + 4096) and sinMasked(-12288) both read index 4096.
        return sinTable[angle & (ANGLE_RANGE - 1)];
    }

    /**
     * Same lookup as sinMasked, as is sinIndexed.
     */
    public static int sinLookup(int angle) {
        return sinTable[angle & (ANGLE_RANGE - 1)];
    }

    public static int sinIndexed(int angle) {
        return sinTable[angle & (ANGLE_RANGE - 1)];
    }

    /**
     * Returns a cosine table entry (scaled by 16384) for the masked angle.
     */
    public static int cosMasked(int angle) {
        // Example: cosMasked(-4096) reads index 12288, which holds 0 after truncation.
        return cosTable[angle & (ANGLE_RANGE - 1)];
    }

    /**
     * Same lookup as cosMasked, as is cosIndexed.
     */
    public static int cosLookup(int angle) {
        return cosTable[angle & (ANGLE_RANGE - 1)];
    }

    public static int cosIndexed(int angle) {
        return cosTable[angle & (ANGLE_RANGE - 1)];
    }

    /**
     * A loc change the server sends (client.readPacket): plane, scene x and y, layer, loc id
     * (65535 for none), type and orientation. The tile layer's entry (ChatLine.findEntry, or a new
     * one with no loc to restore) takes the new loc; the next pass applies it (its repeat timer, 0).
     */
    static void queueLocChange(WorldViewImpl world, PacketBuffer2 buffer) {
        // The reads must follow the packet's field order: four unsigned bytes, the unsigned short
        // id, then, after the lookup, two more bytes.
        int plane = PacketBuffer2.readUnsignedByte(buffer, (byte) 0);
        int x = PacketBuffer2.readUnsignedByte(buffer, (byte) 0);
        int y = PacketBuffer2.readUnsignedByte(buffer, (byte) 0);
        int layer = PacketBuffer2.readUnsignedByte(buffer, (byte) 0);
        int id = buffer.readUnsignedShort(-1950192431);
        // A second change to the same tile and layer reuses the queued entry, so its capacity,
        // slot and offset from the first change are kept and only the new-loc fields are
        // overwritten.
        FlagTable entry = ChatLine.findEntry(world, plane, x, y, layer, (byte) 8);
        if (entry == null) {
            entry = new FlagTable();
            entry.anchor = plane * 1645138913;
            entry.presence = x * -1978204649;
            entry.flags = y * 2008572419;
            entry.limit = layer * 733299005;
            entry.capacity = -874121975;
            // Appended only when new; an existing entry keeps its place in spawnQueue.
            world.spawnQueue.add(entry);
        }
        // 65535 means no loc and is stored as -1, the value updateQueuedActions tests before
        // dropping an entry.
        entry.altMask = (id == 65535 ? -1 : id) * 1304453649;
        entry.marker = PacketBuffer2.readUnsignedByte(buffer, (byte) 0) * 1917945619;
        entry.flagMask = PacketBuffer2.readUnsignedByte(buffer, (byte) 0) * 2066988855;
        // A zero repeat timer skips the countdown in updateQueuedActions, so the new loc can be
        // applied on the first visit that takes the repeat branch.
        entry.seed = 0;
    }

    /**
     * Counts down the timers of the world's queued actions and applies the due ones through client.applyAction.
     */
    static final void updateQueuedActions(WorldViewImpl world, int guard) {
        try {
            // Walks spawnQueue from first() through next(). Each visit takes either the wait
            // branch, which applies the original loc and unlinks the entry, or the repeat branch,
            // which applies the new loc.
            FlagTable action = (FlagTable) world.spawnQueue.first();

            while (action != null && guard != 1100859011) {
                // Decrement wait timer if set
                if (action.seedBase * 1567800059 > 0) {
                    action.seedBase -= 1028800563;
                }

                // Wait timer is done - execute the action
                if (action.seedBase * 1567800059 == 0) {
                    if (guard == 1100859011) {
                        throw new IllegalStateException();
                    }

                    // Check entity can be used if this targets an object
                    if (action.capacity * 1164039879 >= 0) {
                        // capacity, slot and offset fill the positions that the repeat branch
                        // fills with altMask, flagMask and marker.
                        int objectId = action.capacity * 1164039879;
                        int subaction = action.offset * -968275809;
                        MapSceneObject sceneObject = MapSceneObject.forId(objectId);

                        // subaction is normalised before canUse: 11 becomes 10, and 5 to 8 become
                        // 4. For example, 7 is checked as 4 and 9 as 9.
                        if (subaction == 11) {
                            if (guard == 1100859011) {
                                throw new IllegalStateException();
                            }
                            subaction = 10;
                        }

                        if (subaction >= 5) {
                            if (guard == 1100859011) {
                                return;
                            }
                            if (subaction <= 8) {
                                if (guard == 1100859011) {
                                    throw new IllegalStateException();
                                }
                                subaction = 4;
                            }
                        }

                        if (sceneObject.canUse(subaction, 1192098449) != true) {
                            // Object isn't available, skip this action but keep it in the queue
                            action = (FlagTable) world.spawnQueue.next();
                            continue;
                        }
                    }

                    // Reached when capacity is negative or canUse accepted. The entry then leaves
                    // the queue through StartSongTask.unlinkNode, so the wait branch fires once
                    // per entry.
                    client.applyAction(
                            world,
                            action.anchor * -1209225183,
                            action.limit * 2100731413,
                            action.presence * 55581095,
                            action.flags * -1626548053,
                            action.capacity * 1164039879,
                            action.slot * -166971769,
                            action.offset * -968275809,
                            action.reserved * -99312829,
                            -1029185959
                    );

                    StartSongTask.unlinkNode(action);
                } else {
                    // Decrement repeat timer if set
                    if (action.seed * -1217862617 > 0) {
                        action.seed -= -744076393;
                    }

                    // Repeat timer is done and conditions are met
                    if (action.seed * -1217862617 == 0
                            && action.presence * 55581095 >= 1) {
                        if (guard == 1100859011) {
                            throw new IllegalStateException();
                        }

                        if (action.flags * -1626548053 >= 1) {
                            if (guard == 1100859011) {
                                return;
                            }

                            // Both coordinate fields must lie in 1..102. An entry outside that
                            // range keeps its zero repeat timer and is revisited on later calls
                            // without being applied.
                            if (action.presence * 55581095 <= 102 && action.flags * -1626548053 <= 102) {
                                if (guard == 1100859011) {
                                    throw new IllegalStateException();
                                }

                                // Check entity is still valid
                                if (action.altMask * 895143665 >= 0) {
                                    int objectId = action.altMask * 895143665;
                                    int subaction = action.marker * 762403611;
                                    MapSceneObject sceneObject = MapSceneObject.forId(objectId);

                                    // Same subaction mapping as the wait branch, applied to
                                    // marker.
                                    if (11 == subaction) {
                                        subaction = 10;
                                    }

                                    if (subaction >= 5) {
                                        if (guard == 1100859011) {
                                            throw new IllegalStateException();
                                        }
                                        if (subaction <= 8) {
                                            if (guard == 1100859011) {
                                                throw new IllegalStateException();
                                            }
                                            subaction = 4;
                                        }
                                    }

                                    if (sceneObject.canUse(subaction, 170463887) != true) {
                                        // Object went away, skip
                                        if (guard == 1100859011) {
                                            throw new IllegalStateException();
                                        }
                                        action = (FlagTable) world.spawnQueue.next();
                                        continue;
                                    }
                                }

                                // Execute the repeat
                                client.applyAction(
                                        world,
                                        action.anchor * -1209225183,
                                        action.limit * 2100731413,
                                        action.presence * 55581095,
                                        action.flags * -1626548053,
                                        action.altMask * 895143665,
                                        action.flagMask * -1823725945,
                                        action.marker * 762403611,
                                        action.reserved * -99312829,
                                        -1029185959
                                );

                                // Reset repeat timer
                                action.seed = 744076393;

                                // Remove the action when both object ids are -1
                                if (action.altMask * 895143665 == action.capacity * 1164039879) {
                                    if (guard == 1100859011) {
                                        throw new IllegalStateException();
                                    }

                                    if (-1 == action.capacity * 1164039879) {
                                        StartSongTask.unlinkNode(action);
                                        action = (FlagTable) world.spawnQueue.next();
                                        continue;
                                    }
                                }

                                // Remove the action when the repeated values match the original ones
                                if (action.capacity * 1164039879 == action.altMask * 895143665) {
                                    if (guard == 1100859011) {
                                        return;
                                    }

                                    // slot against flagMask and offset against marker are compared
                                    // too. An entry that differs in any of the three stays queued
                                    // and repeats once its reset timer runs down again.
                                    if (action.slot * -166971769 == action.flagMask * -1823725945
                                            && action.marker * 762403611 == action.offset * -968275809) {
                                        if (guard == 1100859011) {
                                            return;
                                        }

                                        StartSongTask.unlinkNode(action);
                                        action = (FlagTable) world.spawnQueue.next();
                                        continue;
                                    }
                                }
                            }
                        }
                    }
                }

                // Reached when nothing unlinked the entry; it stays queued for the next call.
                action = (FlagTable) world.spawnQueue.next();
            }
        } catch (RuntimeException ex) {
            // Any RuntimeException leaves through ErrorWrapper.wrap tagged "ur.kj()".
            throw ErrorWrapper.wrap(ex, "ur.kj()");
        }
    }

    /**
     * Converts a 14-bit angle (0-16383) to radians.
     */
    public static float angleToRadians(int angle) {
        // Example: 4096 gives π/2, about 1.5708, and 16384 wraps to 0.
        return (float) ((float) (angle & (ANGLE_RANGE - 1)) * (Math.PI * 2.0 / ANGLE_RANGE));
    }

    /**
     * Same conversion as angleToRadians.
     */
    public static float angleToRadiansAlt(int angle) {
        return (float) ((float) (angle & (ANGLE_RANGE - 1)) * (Math.PI * 2.0 / ANGLE_RANGE));
    }

    /**
     * The cosine entry for an angle, wrapped like UrlRequestLoader.getTableEntry's sine (script
     * opcode 4033).
     */
    static int cosOf(int angle, int guard) {
        // guard is not read; the result equals cosMasked(angle).
        return cosTable[angle & (ANGLE_RANGE - 1)];
    }

    /**
     * Puts back the loc a queued action replaced (its old id, orientation and type, as the wait
     * step above does) and drops the action.
     */
    static void revertAction(WorldViewImpl world, FlagTable action, short guard) {
        // Same arguments as the wait branch's applyAction. The action is unlinked whatever its
        // timers hold.
        client.applyAction(world, action.anchor * -1209225183, action.limit * 2100731413, action.presence * 55581095,
                action.flags * -1626548053, action.capacity * 1164039879, action.slot * -166971769,
                action.offset * -968275809, action.reserved * -99312829, -1029185959);
        StartSongTask.unlinkNode(action);
    }
}
