/*
 * Keeps an entity's current route position, a ten-slot queue of target positions and a tween that
 * moves the position toward the front slot, and mirrors movement modes and tile size into its
 * world view's renderState. Targets enter through setRouteTarget and the setRouteToTile methods,
 * which either push onto the queue through pushWaypoint or snap everything with resetToRoute.
 * advanceRoute and its variants then configure the mover once per leg, step it on each call and
 * adjust the count on arrival. The offset methods shift the route, every queue slot and the mover
 * together. The build* methods convert points between world space and the entity's frame using the
 * route's x, y and orientation plus offsets from the world view size and the bound tile, so a tile
 * must be bound before they run.
 */
package unnamed;

import net.runelite.api.WorldEntity;
import net.runelite.api.WorldView;

/**
 * Serves as a linked node, a renderable and a WorldEntity. The interface getters return route
 * coordinates, or the plane of a world view looked up through entityId.
 */
public class MovingEntity extends LinkableNode implements Renderable3, WorldEntity {
    static final byte OVERLAY_GREEN = 2;
    static final byte OVERLAY_BLUE = 20;
    static final byte OVERLAY_RED = 38;
    /**
     * Same value that the four mode setters write into speedFactor and that the speed checks
     * compare with ==.
     */
    static final float SLOW_SPEED = 0.01f;
    /**
     * Current position of the entity. The mover steps it, the offset methods shift it,
     * resetToRoute overwrites it, and the build* transforms read its x, y and orientation. Because
     * it is final, getPathState hands out this same object whenever the queue reads empty.
     */
    public final Position route = new Position();
    /**
     * Constant zero at construction; the constructor then replaces it with the index multiplied by
     * -1232718515.
     */
    public int worldIndex = 0 * -1232718515;
    /**
     * Fixed pool of ten slots whose sortBuffer holds a queued target. pushWaypoint rotates the
     * slot objects instead of creating new ones. Slot 0 holds the newest pushed target, or the
     * position last given to resetToRoute.
     */
    PairSorter[] waypoints = new PairSorter[10];
    /**
     * Queue length, read everywhere as waypointCount * 89997183. pushWaypoint subtracts 939360129
     * only while that reading is below 9, and each arrival in advanceRoute subtracts -939360129,
     * so the two steps cancel. resetToRoute stores 0, which reads as 0.
     */
    int waypointCount = 0 * 1863452365;
    /**
     * Read through its product with 119478677. A product of -1 makes the plane getters skip the
     * world-view lookup and use the top-level view's plane.
     */
    public int entityId = 547591747;
    /**
     * Null until setTile, applyTile or bindTile runs. getWorldOffsetX, the getLocalOffset methods
     * and every build* transform dereference it.
     */
    public FileStoreConfig tile;
    Code stance = Code.ZERO;
    /**
     * Tween that carries the route toward the front slot. configure is called on it when a leg
     * starts, and offsetBoth is called whenever the route is shifted.
     */
    AbstractTween mover = new PathTween();
    /**
     * True once configure has run for the current leg. An arrival or resetToRoute clears it, so
     * the next advance call configures the mover again.
     */
    boolean started = false;
    /**
     * View whose renderState the mode and tile setters write. Its plane feeds viewId, and its
     * sizeX and sizeY feed the world offsets.
     */
    public WorldViewImpl worldView;

    public MovingEntity(int index, WorldViewImpl view) {
        // The index is stored as its product with -1232718515, not as passed.
        this.worldIndex = index * -1232718515;
        this.worldView = view;
        this.waypointCount = 0 * 1863452365;

        // Every slot gets its own PairSorter here, so the push, offset and advance code can
        // dereference any slot without a null check.
        for (int i = 0; i < 10; i++) {
            this.waypoints[i] = new PairSorter();
        }
    }

    public void setWalking(boolean active) {
        // viewId is refreshed from the view's plane in both branches, before the mode fields are
        // written.
        this.worldView.renderState.viewId = this.worldView.plane * 792933123;

        if (active) {
            // Turning the mode on disables the view, lowers it by 1200 and sets speedFactor to
            // exactly 0.01F. hasWalkSpeed, hasSlowSpeed and isWalkingAt test for that value.
            this.worldView.renderState.enabled = false;
            this.worldView.renderState.heightOffset = -1200;
            this.worldView.renderState.speedFactor = 0.01F;
            // 38, 2 and 20 are the OVERLAY_RED, OVERLAY_GREEN and OVERLAY_BLUE values declared above.
            // Turning the mode off restores enabled, a zero offset and full speed, and clears the
            // overlay.
            this.worldView.renderState.overlay.applyState((byte) 38, (byte) 2, (byte) 20, (byte) 127);
        } else {
            this.worldView.renderState.enabled = true;
            this.worldView.renderState.heightOffset = 0;
            this.worldView.renderState.speedFactor = 1.0F;
            this.worldView.renderState.overlay.resetDefaults();
        }

    }

    /**
     * Writes the same fields with the same values as setWalking, so afterwards the speed checks
     * cannot tell which of the two set the mode.
     */
    public void setSprinting(boolean active) {
        this.worldView.renderState.viewId = this.worldView.plane * 792933123;

        if (active) {
            this.worldView.renderState.enabled = false;
            this.worldView.renderState.heightOffset = -1200;
            this.worldView.renderState.speedFactor = 0.01F;
            this.worldView.renderState.overlay.applyState((byte) 38, (byte) 2, (byte) 20, (byte) 127);
        } else {
            this.worldView.renderState.enabled = true;
            this.worldView.renderState.heightOffset = 0;
            this.worldView.renderState.speedFactor = 1.0F;
            this.worldView.renderState.overlay.resetDefaults();
        }

    }

    /**
     * Same writes as setWalking. With active true and guard 7 it throws after viewId has already
     * been updated but before any other field changes. The exception is rethrown through
     * ErrorWrapper.wrap, tagged tr.aj().
     */
    public void setMoving(boolean active, byte guard) {
        try {
            this.worldView.renderState.viewId = this.worldView.plane * 792933123;

            if (active) {
                if (guard == 7) {
                    throw new IllegalStateException();
                }

                this.worldView.renderState.enabled = false;
                this.worldView.renderState.heightOffset = -1200;
                this.worldView.renderState.speedFactor = 0.01F;
                this.worldView.renderState.overlay.applyState((byte) 38, (byte) 2, (byte) 20, (byte) 127);
            } else {
                this.worldView.renderState.enabled = true;
                this.worldView.renderState.heightOffset = 0;
                this.worldView.renderState.speedFactor = 1.0F;
                this.worldView.renderState.overlay.resetDefaults();
            }

        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "tr.aj()");
        }
    }

    /**
     * Same field writes as setWalking and setSprinting.
     */
    public void setRetreating(boolean active) {
        this.worldView.renderState.viewId = this.worldView.plane * 792933123;

        if (active) {
            this.worldView.renderState.enabled = false;
            this.worldView.renderState.heightOffset = -1200;
            this.worldView.renderState.speedFactor = 0.01F;
            this.worldView.renderState.overlay.applyState((byte) 38, (byte) 2, (byte) 20, (byte) 127);
        } else {
            this.worldView.renderState.enabled = true;
            this.worldView.renderState.heightOffset = 0;
            this.worldView.renderState.speedFactor = 1.0F;
            this.worldView.renderState.overlay.resetDefaults();
        }

    }

    /**
     * Static form of isWalkingAt, with the same threshold on guard and the same result.
     */
    public static boolean isWalkingOf(MovingEntity entity, int guard) {
        // A null entity fails here with NullPointerException before anything else runs.
        if (entity == null) {
            entity.isWalkingAt(guard);
        }

        try {
            // The exact float compare holds because the mode setters store the same 0.01F literal.
            // Any other speedFactor, including 1.0F after a mode is turned off, returns false
            // without checking guard.
            if (entity.worldView.renderState.speedFactor == 0.01F) {
                if (guard >= 1913728463) {
                    throw new IllegalStateException();
                }

                return true;
            } else {
                return false;
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "tr.an()");
        }
    }

    /**
     * A guard of 1913728463 or more throws, but only while the slow speed is set.
     */
    public boolean isWalkingAt(int guard) {
        try {
            if (this.worldView.renderState.speedFactor == 0.01F) {
                if (guard >= 1913728463) {
                    throw new IllegalStateException();
                }

                return true;
            } else {
                return false;
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "tr.an()");
        }
    }

    /**
     * True after any of the four mode setters is called with active true, and false after one is
     * called with false.
     */
    public boolean hasWalkSpeed() {
        return this.worldView.renderState.speedFactor == 0.01F;
    }

    /**
     * Same check as hasWalkSpeed.
     */
    public boolean hasSlowSpeed() {
        return this.worldView.renderState.speedFactor == 0.01F;
    }

    @Override
    public int getDefaultCount() {
        // Delegates to getValueOf, which does not read its argument, so the result is the route's
        // x.
        return this.getValueOf(-2121730630);
    }

    @Override
    public int getValueOf(int guard) {
        try {
            // Reads the route's x through getXChecked. getTop, getRight, getBottom, getPadding and
            // getSpacing do the same, differing only in the argument they pass.
            return this.route.getXChecked(1034937463);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "tr.cv()");
        }
    }

    @Override
    public int getTop() {
        return this.route.getXChecked(921478526);
    }

    @Override
    public int getRight() {
        return this.route.getXChecked(1214876276);
    }

    @Override
    public int getBottom() {
        return this.route.getXChecked(996891187);
    }

    @Override
    public int getPadding() {
        return this.route.getXChecked(2013660313);
    }

    @Override
    public int getSpacing() {
        return this.route.getXChecked(1421056564);
    }

    public int getRouteDelay(int guard) {
        try {
            // getRouteDelay, getRouteFlag, getRouteMode and getRouteTurn all return the route's z
            // through getZChecked and differ only in the byte they pass.
            return this.route.getZChecked((byte) -19);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "tr.ai()");
        }
    }

    public int getRouteFlag() {
        return this.route.getZChecked((byte) -82);
    }

    public int getRouteMode() {
        return this.route.getZChecked((byte) -46);
    }

    public int getRouteTurn() {
        return this.route.getZChecked((byte) -62);
    }

    @Override
    public int getIndexOf(byte guard) {
        try {
            // getIndexOf, getLeft and getMargin return the route's y through getYChecked2.
            return this.route.getYChecked2((byte) -120);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "tr.cb()");
        }
    }

    @Override
    public int getLeft() {
        return this.route.getYChecked2((byte) -127);
    }

    @Override
    public int getMargin() {
        return this.route.getYChecked2((byte) -18);
    }

    @Override
    public int getMinimum() {
        WorldViewImpl view;
        int plane;
        int multiplier;
        // An entityId of -1, or one that matches no world view, falls back to the owner player's
        // plane.
        if ((-1 == this.entityId * 119478677 || ((view = client.worldViews.getLocAt(this.entityId * 119478677, (short) 3211)) == null))) {
            plane = AreaDefinition.topLevelWorldView.plane;
            multiplier = 792933123;
        } else {
            plane = view.plane;
            multiplier = 792933123;
        }

        // Both branches use the same factor, so the result differs only in which plane it starts
        // from.
        return plane * multiplier;
    }

    @Override
    public int getDefaultValue() {
        // 1537061280 is not Integer.MAX_VALUE, so this call never takes getValueAt's throwing
        // path.
        return this.getValueAt(1537061280);
    }

    @Override
    public int getValueAt(int guard) {
        try {
            if (-1 != this.entityId * 119478677) {
                // Integer.MAX_VALUE as guard throws. Any other guard is overwritten by the fallback
                // plane below and does not affect the result.
                if (guard == Integer.MAX_VALUE) {
                    throw new IllegalStateException();
                }

                // The lookup key is the same entityId product that was just compared with -1.
                WorldViewImpl view = client.worldViews.getLocAt(this.entityId * 119478677, (short) 3211);
                if (view != null) {
                    if (guard == Integer.MAX_VALUE) {
                        throw new IllegalStateException();
                    }

                    return view.plane * 792933123;
                }
            }

            // Reached when the entityId product is -1 or no view was found. guard is reused here
            // to hold the top-level plane.
            guard = AreaDefinition.topLevelWorldView.plane;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "tr.ap()");
        }

        return guard * 792933123;
    }

    @Override
    public int getDefaultIndex() {
        // Returns the route's y through getIndexOf.
        return this.getIndexOf((byte) -71);
    }

    @Override
    public int getStart() {
        WorldViewImpl view;
        int plane;
        int multiplier;
        // Same lookup and fallback as getMinimum, giving the same result.
        if ((-1 == this.entityId * 119478677 || ((view = client.worldViews.getLocAt(this.entityId * 119478677, (short) 3211)) == null))) {
            plane = AreaDefinition.topLevelWorldView.plane;
            multiplier = 792933123;
        } else {
            plane = view.plane;
            multiplier = 792933123;
        }

        return plane * multiplier;
    }

    @Override
    public int getExtent() {
        WorldViewImpl view;
        int plane;
        int multiplier;
        // Same lookup and fallback as getMinimum and getStart.
        if ((-1 == this.entityId * 119478677 || ((view = client.worldViews.getLocAt(this.entityId * 119478677, (short) 3211)) == null))) {
            plane = AreaDefinition.topLevelWorldView.plane;
            multiplier = 792933123;
        } else {
            plane = view.plane;
            multiplier = 792933123;
        }

        return plane * multiplier;
    }

    public int getStance(short guard) {
        try {
            // Reads the route's orientation through getOrientationChecked, as getStanceValue also
            // does. This is separate from the stance field.
            return this.route.getOrientationChecked((byte) 31);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "tr.al()");
        }
    }

    public int getStanceValue() {
        return this.route.getOrientationChecked((byte) 57);
    }

    public Position getPathState(int guard) {
        try {
            // Returns the route itself while the queue reads empty, otherwise the sortBuffer in
            // slot 0, which pushWaypoint fills with the newest target. In both cases the caller
            // gets the live object, so writing to it changes the entity's position or the queued
            // target.
            return this.waypointCount * 89997183 == 0 ? this.route : this.waypoints[0].sortBuffer;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "tr.ac()");
        }
    }

    public Position getPathRoute() {
        return this.waypointCount * 89997183 == 0 ? this.route : this.waypoints[0].sortBuffer;
    }

    public Position getPathRouteCopy() {
        // Returns the same live object as getPathState; no new Position is created here.
        return this.waypointCount * 89997183 == 0 ? this.route : this.waypoints[0].sortBuffer;
    }

    public Position getCurrentRoute() {
        return this.waypointCount * 89997183 == 0 ? this.route : this.waypoints[0].sortBuffer;
    }

    /**
     * Static counterpart of applyTile. For a null entity the applyTile call below raises
     * NullPointerException before the body runs.
     */
    public static void bindTile(MovingEntity entity, FileStoreConfig config, int guard) {
        if (entity == null) {
            entity.applyTile(config, guard);
        }

        try {
            // A null config is stored before getWidthChecked throws, leaving tile null while width
            // and height keep their earlier values.
            entity.tile = config;
            // bindTile, applyTile and setTile all write width and height.
            entity.worldView.renderState.width = config.getWidthChecked((byte) 7);
            entity.worldView.renderState.height = config.getHeight(-1606857825);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "tr.aa()");
        }
    }

    public void applyTile(FileStoreConfig config, int guard) {
        try {
            this.tile = config;
            this.worldView.renderState.width = config.getWidthChecked((byte) 7);
            // This leaves any heightOffset set by setWalking and the other set* mode methods.
            this.worldView.renderState.height = config.getHeight(-1606857825);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "tr.aa()");
        }
    }

    public void setTile(FileStoreConfig config) {
        this.tile = config;
        this.worldView.renderState.width = config.getWidthChecked((byte) 7);
        // Same three writes as applyTile without the error wrapping; getHeight receives a
        // different argument here.
        this.worldView.renderState.height = config.getHeight(-688424445);
    }

    public Code getStanceCopyByte(short guard) {
        try {
            return this.stance;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "tr.am()");
        }
    }

    public Code getStanceQuietValue() {
        return this.stance;
    }

    public Code getStanceCopy() {
        return this.stance;
    }

    public void setStance(Code newStance, int guard) {
        try {
            // The reference is stored as given. The four stance setters assign it the same way,
            // and the three getters return it the same way.
            this.stance = newStance;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "tr.ah()");
        }
    }

    public void setStanceQuiet(Code newStance) {
        this.stance = newStance;
    }

    public void setStanceSilent(Code newStance) {
        this.stance = newStance;
    }

    public void setStanceAlt(Code newStance) {
        this.stance = newStance;
    }

    public int getWorldOffsetX(int guard) {
        try {
            // Horizontal origin of the entity: the view's sizeX times 1639841984 plus the tile
            // width. If no tile is bound yet, this throws a NullPointerException, wrapped with
            // tr.ag().
            return this.worldView.sizeX * 1639841984 + this.tile.getWidthChecked((byte) 7);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "tr.ag()");
        }
    }

    public int getWorldOffsetY() {
        // Computes the same sum as getWorldOffsetX, from sizeX and the tile width.
        return this.worldView.sizeX * 1639841984 + this.tile.getWidthChecked((byte) 7);
    }

    public static int getWorldOffsetZ(MovingEntity entity, int guard) {
        if (entity == null) {
            entity.getLocalOffsetX(guard);
        }

        try {
            // Vertical origin: the view's sizeY times -1330605120 plus the tile height. The build*
            // transforms use it with getWorldOffsetX as the origin of the local frame.
            return entity.worldView.sizeY * -1330605120 + entity.tile.getHeight(1124342620);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "tr.au()");
        }
    }

    public int getLocalOffsetX(int guard) {
        try {
            // getLocalOffsetX, Y, Z and W compute the same sum as getWorldOffsetZ and pass
            // different arguments to getHeight.
            return this.worldView.sizeY * -1330605120 + this.tile.getHeight(1124342620);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "tr.au()");
        }
    }

    public int getLocalOffsetY() {
        return this.worldView.sizeY * -1330605120 + this.tile.getHeight(36100216);
    }

    public int getLocalOffsetZ() {
        return this.worldView.sizeY * -1330605120 + this.tile.getHeight(1404587551);
    }

    public int getLocalOffsetW() {
        return this.worldView.sizeY * -1330605120 + this.tile.getHeight(-1543088810);
    }

    public void resetRoute(int dx, int dy) {
        int i;
        // All ten slots are shifted, whatever the queue count reads.
        for (i = 0; i < this.waypoints.length; ++i) {
            Position.updateFromOffsetsStatic(this.waypoints[i].sortBuffer, dx, dy, -259966248);
        }

        // The route and the mover get the same dx and dy as the slots, keeping the route, the
        // queued targets and the tween in one frame.
        Position.updateFromOffsetsStatic(this.route, dx, dy, -278672331);
        this.mover.offsetBoth(dx, dy, (byte) -23);
    }

    /**
     * Performs the same shift as resetRoute and leaves waypointCount and started unchanged.
     */
    public void clearRoute(int dx, int dy) {
        int i;
        for (i = 0; i < this.waypoints.length; ++i) {
            Position.updateFromOffsetsStatic(this.waypoints[i].sortBuffer, dx, dy, -839319174);
        }

        Position.updateFromOffsetsStatic(this.route, dx, dy, -2048817960);
        this.mover.offsetBoth(dx, dy, (byte) -113);
    }

    /**
     * Same shift as resetRoute, with the same arguments to each call.
     */
    public void flushRoute(int dx, int dy) {
        int i;
        for (i = 0; i < this.waypoints.length; ++i) {
            Position.updateFromOffsetsStatic(this.waypoints[i].sortBuffer, dx, dy, -259966248);
        }

        Position.updateFromOffsetsStatic(this.route, dx, dy, -278672331);
        this.mover.offsetBoth(dx, dy, (byte) -23);
    }

    /**
     * Static form of the shift. A null entity throws NullPointerException at the call below.
     */
    public static void resetRouteOf(MovingEntity entity, int dx, int dy) {
        if (entity == null) {
            entity.hasSlowSpeed();
        }

        int i;
        for (i = 0; i < entity.waypoints.length; ++i) {
            Position.updateFromOffsetsStatic(entity.waypoints[i].sortBuffer, dx, dy, -1506408628);
        }

        Position.updateFromOffsetsStatic(entity.route, dx, dy, -1710059284);
        entity.mover.offsetBoth(dx, dy, (byte) -12);
    }

    /**
     * Static form of the shift. With a null entity the flushRoute call below throws before the
     * loop.
     */
    public static void moveToStatic(MovingEntity entity, int dx, int dy) {
        if (entity == null) {
            entity.flushRoute(dx, dx);
        }

        int i;
        for (i = 0; i < entity.waypoints.length; ++i) {
            Position.updateFromOffsetsStatic(entity.waypoints[i].sortBuffer, dx, dy, -664234251);
        }

        Position.updateFromOffsetsStatic(entity.route, dx, dy, -659242166);
        entity.mover.offsetBoth(dx, dy, (byte) -120);
    }

    public void moveToPoint(int dx, int dy) {
        // Passes -107951070, which is above the -575395902 threshold, so the shift always runs.
        moveToWithFlag(this, dx, dy, -107951070);
    }

    public static void moveToWithFlag(MovingEntity entity, int dx, int dy, int guard) {
        if (entity == null) {
            entity.stepRoute(dx, dx, dx);
            return;
        }

        try {
            int i;
            for (i = 0; i < entity.waypoints.length; ++i) {
                // A guard at or below -575395902 throws on the first slot, before any position
                // changes.
                if (guard <= -575395902) {
                    throw new IllegalStateException();
                }

                Position.updateFromOffsetsStatic(entity.waypoints[i].sortBuffer, dx, dy, -214277242);
            }

            Position.updateFromOffsetsStatic(entity.route, dx, dy, -1308190463);
            entity.mover.offsetBoth(dx, dy, (byte) -112);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "tr.ar()");
        }
    }

    /**
     * Static form of the same shift; a null entity throws at the getRouteMode call.
     */
    public static void stepRouteOf(MovingEntity entity, int dx, int dy) {
        if (entity == null) {
            entity.getRouteMode();
        }

        int i;
        for (i = 0; i < entity.waypoints.length; ++i) {
            Position.updateFromOffsetsStatic(entity.waypoints[i].sortBuffer, dx, dy, -893463150);
        }

        Position.updateFromOffsetsStatic(entity.route, dx, dy, -1071734512);
        entity.mover.offsetBoth(dx, dy, (byte) -78);
    }

    /**
     * Instance form of moveToWithFlag, with the same threshold and the same tr.ar() wrapping.
     */
    public void stepRoute(int dx, int dy, int guard) {
        try {
            int i;
            for (i = 0; i < this.waypoints.length; ++i) {
                if (guard <= -575395902) {
                    throw new IllegalStateException();
                }

                Position.updateFromOffsetsStatic(this.waypoints[i].sortBuffer, dx, dy, -214277242);
            }

            Position.updateFromOffsetsStatic(this.route, dx, dy, -1308190463);
            this.mover.offsetBoth(dx, dy, (byte) -112);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "tr.ar()");
        }
    }

    /**
     * Has an empty body, so calling it changes nothing.
     */
    public final void tickEmpty(int var1, int var2) {
    }

    // Targets inside the 104x104 tile area are queued as waypoints; anything else snaps the route there.
    public final void setRouteTarget(Position target, int guard) {
        try {
            int tileX = Position.getTileXOf(target, (byte) 2);
            int tileY = Position.getTileYOf(target, (byte) 3);
            // A tile is inside only when both x and y are in 0..103. For example (103, 0) is
            // queued, while (104, 0) or (5, -1) snaps the route through resetToRoute. A guard at or
            // below -866284755 throws, or at the x < 104 check returns with nothing changed.
            if (tileX >= 0) {
                if (guard <= -866284755) {
                    throw new IllegalStateException();
                }

                if (tileX < 104) {
                    if (guard <= -866284755) {
                        return;
                    }

                    if (tileY >= 0) {
                        if (guard <= -866284755) {
                            throw new IllegalStateException();
                        }

                        if (tileY < 104) {
                            // The distances run from the target to the current front slot,
                            // measured before pushWaypoint moves that slot back. For example,
                            // target x 50 with front x 47 gives distanceX 3, and front x 53 also
                            // gives 3 because of Math.abs.
                            int deltaX = target.getXChecked(1792591988) - this.waypoints[0].sortBuffer.getXChecked(1884774566);
                            int deltaY = target.getYChecked2((byte) -15) - this.waypoints[0].sortBuffer.getYChecked2((byte) 0);
                            pushWaypoint(this, target, Math.abs(deltaX), Math.abs(deltaY), 139898017);
                            return;
                        }

                        if (guard <= -866284755) {
                            throw new IllegalStateException();
                        }
                    }
                }
            }

            // Reached for any tile outside the area. Besides moving the route, it empties the
            // queue and clears started.
            this.resetToRoute(target, -1309737626);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "tr.ad()");
        }
    }

    public final void setRouteToTile1(Position p) {
        int tx = Position.getTileXOf(p, (byte) 2);
        int ty = Position.getTileYOf(p, (byte) 3);

        // Same bounds as setRouteTarget without the guard. Outside 0..103 on either axis the
        // queue is cleared instead of extended.
        if (tx < 0 || tx >= 104 || ty < 0 || ty >= 104) {
            this.resetToRoute(p, -1309737626);
            return;
        }

        int deltaX = p.getXChecked(801435106) - this.waypoints[0].sortBuffer.getXChecked(1401219512);
        int deltaY = p.getYChecked2((byte) -112) - this.waypoints[0].sortBuffer.getYChecked2((byte) -45);
        pushWaypoint(this, p, Math.abs(deltaX), Math.abs(deltaY), 139898017);
    }

    /**
     * setRouteToTile2, 3 and 4 repeat setRouteToTile1, changing only the arguments passed to the
     * getters.
     */
    public final void setRouteToTile2(Position p) {
        int tx = Position.getTileXOf(p, (byte) 2);
        int ty = Position.getTileYOf(p, (byte) 3);

        if (tx < 0 || tx >= 104 || ty < 0 || ty >= 104) {
            this.resetToRoute(p, -1309737626);
            return;
        }

        int deltaX = p.getXChecked(1016190333) - this.waypoints[0].sortBuffer.getXChecked(992236987);
        int deltaY = p.getYChecked2((byte) -52) - this.waypoints[0].sortBuffer.getYChecked2((byte) -88);
        pushWaypoint(this, p, Math.abs(deltaX), Math.abs(deltaY), 139898017);
    }

    public final void setRouteToTile3(Position p) {
        int tx = Position.getTileXOf(p, (byte) 2);
        int ty = Position.getTileYOf(p, (byte) 3);

        if (tx < 0 || tx >= 104 || ty < 0 || ty >= 104) {
            this.resetToRoute(p, -1309737626);
            return;
        }

        int deltaX = p.getXChecked(1178095348) - this.waypoints[0].sortBuffer.getXChecked(1656737278);
        int deltaY = p.getYChecked2((byte) -127) - this.waypoints[0].sortBuffer.getYChecked2((byte) -123);
        pushWaypoint(this, p, Math.abs(deltaX), Math.abs(deltaY), 139898017);
    }

    public final void setRouteToTile4(Position p) {
        int tx = Position.getTileXOf(p, (byte) 2);
        int ty = Position.getTileYOf(p, (byte) 3);

        if (tx < 0 || tx >= 104 || ty < 0 || ty >= 104) {
            this.resetToRoute(p, -1309737626);
            return;
        }

        int deltaX = p.getXChecked(1695880216) - this.waypoints[0].sortBuffer.getXChecked(1861595748);
        int deltaY = p.getYChecked2((byte) -68) - this.waypoints[0].sortBuffer.getYChecked2((byte) -16);
        pushWaypoint(this, p, Math.abs(deltaX), Math.abs(deltaY), 139898017);
    }

    public void resetToRoute(Position target, int guard) {
        try {
            // The route and the front slot both take the target through copyPosition. Afterwards
            // getPathState returns the route, and advanceRoute only re-snaps the route to the
            // front slot. The mover itself is left alone, but with started false the next leg
            // calls configure again.
            this.route.copyPosition(target, -974007501);
            this.waypoints[0].sortBuffer.copyPosition(target, 1118409040);
            this.waypointCount = 0 * 1863452365;
            this.started = false;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "tr.af()");
        }
    }

    /**
     * Same four steps as resetToRoute without the error wrapping.
     */
    public void resetToRouteAlt(Position target) {
        this.route.copyPosition(target, -582973248);
        this.waypoints[0].sortBuffer.copyPosition(target, -366912694);
        this.waypointCount = 0 * 1863452365;
        this.started = false;
    }

    // Shifts the queued waypoints back by one and stores the new target at the front.
    public static void pushWaypoint(MovingEntity entity, Position target, int distanceX, int distanceY, int guard) {
        if (entity == null) {
            entity.pushWaypointAt(target, distanceX, distanceX, distanceX);
        }

        try {
            // The count changes only while its reading is below 9. At a reading of 9 it stays as
            // it is, so the rotation below brings slot 9 to the front and that slot's previous
            // target is overwritten.
            if (entity.waypointCount * 89997183 < 9) {
                // setRouteTarget and the setRouteToTile methods pass 139898017, the one value that
                // gets past this check and the one in the loop.
                if (guard != 139898017) {
                    throw new IllegalStateException();
                }

                entity.waypointCount -= 939360129;
            }

            // Swapping neighbours from the count reading down to 1 carries the object at that
            // index to slot 0 and moves every earlier slot back one place. For example, a reading
            // of 2 with slots A, B, C gives A, C, B and then C, A, B, and C's buffer then takes
            // the target.
            for (int i = entity.waypointCount * 89997183; i > 0; --i) {
                if (guard != 139898017) {
                    throw new IllegalStateException();
                }

                PairSorter ps = entity.waypoints[i];
                entity.waypoints[i] = entity.waypoints[i - 1];
                entity.waypoints[i - 1] = ps;
            }

            entity.waypoints[0].sortBuffer.copyPosition(target, 1978570685);
            // Stamps the new front entry with a value derived from client.gameCycle.
            entity.waypoints[0].sortState = client.gameCycle * -691647429;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "tr.ak()");
        }
    }

    /**
     * Instance form of pushWaypoint, with the same guard rule, rotation and stamp.
     */
    void pushWaypointAt(Position target, int distanceX, int distanceY, int guard) {
        try {
            if (this.waypointCount * 89997183 < 9) {
                if (guard != 139898017) {
                    throw new IllegalStateException();
                }

                this.waypointCount -= 939360129;
            }

            for (int i = this.waypointCount * 89997183; i > 0; --i) {
                if (guard != 139898017) {
                    throw new IllegalStateException();
                }

                PairSorter ps = this.waypoints[i];
                this.waypoints[i] = this.waypoints[i - 1];
                this.waypoints[i - 1] = ps;
            }

            this.waypoints[0].sortBuffer.copyPosition(target, 1978570685);
            // This variant also stamps from client.gameCycle.
            this.waypoints[0].sortState = client.gameCycle * -691647429;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "tr.ak()");
        }
    }

    /**
     * Same rotation and stamp as pushWaypoint, without any guard check.
     */
    void pushWaypointFast(Position target, int distanceX, int distanceY) {
        if (this.waypointCount * 89997183 < 9) {
            this.waypointCount -= 939360129;
        }

        for (int i = this.waypointCount * 89997183; i > 0; --i) {
            PairSorter ps = this.waypoints[i];
            this.waypoints[i] = this.waypoints[i - 1];
            this.waypoints[i - 1] = ps;
        }

        this.waypoints[0].sortBuffer.copyPosition(target, -1190358136);
        this.waypoints[0].sortState = client.gameCycle * -691647429;
    }

    /**
     * Same as pushWaypointFast apart from the argument passed to copyPosition.
     */
    void pushWaypointSlow(Position target, int distanceX, int distanceY) {
        if (this.waypointCount * 89997183 < 9) {
            this.waypointCount -= 939360129;
        }

        for (int i = this.waypointCount * 89997183; i > 0; --i) {
            PairSorter ps = this.waypoints[i];
            this.waypoints[i] = this.waypoints[i - 1];
            this.waypoints[i - 1] = ps;
        }

        this.waypoints[0].sortBuffer.copyPosition(target, 1526914220);
        this.waypoints[0].sortState = client.gameCycle * -691647429;
    }

    public final void advanceRoute(int rate) {
        // With an empty queue the route is snapped to the front slot's buffer and nothing is
        // tweened.
        if (this.waypointCount * 89997183 == 0) {
            this.resetToRoute(this.waypoints[0].sortBuffer, -1309737626);
        } else {
            // The started flag limits configure to the first call of each leg.
            if (!this.started) {
                this.mover.configure(this.route, this.waypoints[0], rate, (byte) -2);
                this.started = true;
            }

            // The mover receives the route, the rate and the current count reading. A true result
            // ends the leg.
            boolean arrived = this.mover.advanceWithRate(this.route, rate, this.waypointCount * 89997183, 1625521959);
            if (arrived) {
                // Subtracting -939360129 reverses the adjustment pushWaypoint makes. Clearing
                // started makes the next call configure the mover for the next leg.
                this.waypointCount -= -939360129;
                this.started = false;
            }

        }
    }

    /**
     * Same leg logic as advanceRoute; only the constants passed to the mover differ.
     */
    public final void advanceRouteAlt(int rate) {
        if (this.waypointCount * 89997183 == 0) {
            this.resetToRoute(this.waypoints[0].sortBuffer, -1309737626);
        } else {
            if (!this.started) {
                this.mover.configure(this.route, this.waypoints[0], rate, (byte) -95);
                this.started = true;
            }

            boolean arrived = this.mover.advanceWithRate(this.route, rate, this.waypointCount * 89997183, 1682434257);
            if (arrived) {
                this.waypointCount -= -939360129;
                this.started = false;
            }

        }
    }

    /**
     * Same leg logic as advanceRoute and advanceRouteAlt.
     */
    public final void advanceRouteFast(int rate) {
        if (this.waypointCount * 89997183 == 0) {
            this.resetToRoute(this.waypoints[0].sortBuffer, -1309737626);
        } else {
            if (!this.started) {
                this.mover.configure(this.route, this.waypoints[0], rate, (byte) -76);
                this.started = true;
            }

            boolean arrived = this.mover.advanceWithRate(this.route, rate, this.waypointCount * 89997183, 1731191931);
            if (arrived) {
                this.waypointCount -= -939360129;
                this.started = false;
            }

        }
    }

    // Maps a world point into this entity's local frame (orientation is in 2048ths of a turn).
    public Vector3 buildRenderTransform(int worldX, int worldY, byte guard) {
        try {
            Placement placement = new Placement();
            Mat4 matrix = Operand.acquireFromPool(-1473246040);
            // Masking with 2047 keeps the orientation in 0..2047, and the division turns it into
            // radians. For example, 512 is a quarter turn, about 1.5708, and 2048 masks to 0.
            int orientation = (this.route.getOrientationChecked((byte) 30) & 2047);
            float angle = (float) (orientation / 2048.0F * 6.283185307179586);
            placement.position.rotateEulerSafe(angle, 0.0F, 0.0F, -495368862);
            // The angle goes into placement.position and the route's x and y into
            // placement.rotation, with 0 on the vertical axis.
            placement.rotation.set((float) this.route.getXChecked(1478890872), 0.0F, (float) this.route.getYChecked2((byte) -26), 1974343419);
            // The input point is made relative to the entity's world offsets before the matrix is
            // applied.
            int localX = worldX - this.getWorldOffsetX(-1023739192);
            int localY = worldY - getWorldOffsetZ(this, -679812455);
            matrix.setPoseChecked(placement, 1453735347);
            // setPoseChecked has already read the placement when resetTransform is called on it.
            placement.resetTransform(805917751);
            Vector3 result = matrix.transformPerspective(localX, 0.0F, (float) localY, 292154950);
            // Release only after transformPerspective, since the result is computed from this matrix.
            matrix.release(776678911);
            return result;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "tr.aw()");
        }
    }

    public Vector3 buildModelAt(int worldX, int worldY) {
        // Passing 106 gives the same result as calling buildRenderTransform directly.
        return this.buildRenderTransform(worldX, worldY, (byte) 106);
    }

    /**
     * Same steps as buildRenderTransform without the error wrapping.
     */
    public Vector3 buildRouteModel(int worldX, int worldY) {
        Placement placement = new Placement();
        Mat4 matrix = Operand.acquireFromPool(-1221811234);
        int orientation = (this.route.getOrientationChecked((byte) -114) & 2047);
        float angle = (float) (orientation / 2048.0F * 6.283185307179586);
        placement.position.rotateEulerSafe(angle, 0.0F, 0.0F, -1295023845);
        placement.rotation.set((float) this.route.getXChecked(1368552316), 0.0F, (float) this.route.getYChecked2((byte) -76), 146554794);
        int localX = worldX - this.getWorldOffsetX(-1855352011);
        int localY = worldY - getWorldOffsetZ(this, 133742967);
        matrix.setPoseChecked(placement, 611303713);
        placement.resetTransform(1026295369);
        Vector3 result = matrix.transformPerspective(localX, 0.0F, (float) localY, -1369698543);
        matrix.release(1807672077);
        return result;
    }

    /**
     * Same steps as buildRenderTransform and buildRouteModel.
     */
    public Vector3 buildRouteModelAlt(int worldX, int worldY) {
        Placement placement = new Placement();
        Mat4 matrix = Operand.acquireFromPool(65897234);
        int orientation = (this.route.getOrientationChecked((byte) 11) & 2047);
        float angle = (float) (orientation / 2048.0F * 6.283185307179586);
        placement.position.rotateEulerSafe(angle, 0.0F, 0.0F, -891321992);
        placement.rotation.set((float) this.route.getXChecked(1435970816), 0.0F, (float) this.route.getYChecked2((byte) -84), 2120777702);
        int localX = worldX - this.getWorldOffsetX(-564774914);
        int localY = worldY - getWorldOffsetZ(this, 383937210);
        matrix.setPoseChecked(placement, 1816563925);
        placement.resetTransform(-1500067289);
        Vector3 result = matrix.transformPerspective(localX, 0.0F, (float) localY, 246662733);
        matrix.release(1501231154);
        return result;
    }

    // Maps a local point back into world space.
    public Vector3 buildRouteModelScaled(int localX, int localY, int guard) {
        try {
            Placement placement = new Placement();
            Mat4 matrix = Operand.acquireFromPool(37391482);
            int orientation = (this.route.getOrientationChecked((byte) -69) & 2047);
            float angle = (float) (orientation / 2048.0F * 6.283185307179586);
            placement.position.rotateEulerSafe(angle, 0.0F, 0.0F, -307946876);
            placement.rotation.set((float) this.route.getXChecked(1723392735), 0.0F, (float) this.route.getYChecked2((byte) -30), 415585644);
            matrix.setPoseChecked(placement, -1535061877);
            // Inverting the pose reverses the direction of buildRenderTransform. Here the matrix
            // is applied first and the world offsets are added afterwards, instead of being
            // subtracted beforehand.
            matrix.invertChecked(1505125459);
            placement.resetTransform(244869042);
            Vector3 result = matrix.transformPerspective(localX, 0.0F, (float) localY, 493556372);
            result.translate((float) getWorldOffsetX(-588989341), 0.0F, (float) getWorldOffsetZ(this, -89026353), -1023999147);
            // The matrix goes back to the pool only after the result and its translation are
            // complete.
            matrix.release(-809013032);
            return result;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "tr.at()");
        }
    }

    /**
     * Same inverse steps as buildRouteModelScaled without the error wrapping.
     */
    public Vector3 buildRouteModelRotated(int localX, int localY) {
        Placement placement = new Placement();
        Mat4 matrix = Operand.acquireFromPool(-1662329606);
        int orientation = (this.route.getOrientationChecked((byte) -6) & 2047);
        float angle = (float) (orientation / 2048.0F * 6.283185307179586);
        placement.position.rotateEulerSafe(angle, 0.0F, 0.0F, -1050741970);
        placement.rotation.set((float) this.route.getXChecked(1825912667), 0.0F, (float) this.route.getYChecked2((byte) -29), -97275146);
        matrix.setPoseChecked(placement, 1631227840);
        matrix.invertChecked(1215961230);
        placement.resetTransform(1668325917);
        Vector3 result = matrix.transformPerspective(localX, 0.0F, (float) localY, -235471241);
        result.translate((float) this.getWorldOffsetX(-2068285587), 0.0F, (float) getWorldOffsetZ(this, -920028601), -1023999147);
        matrix.release(-2036950240);
        return result;
    }

    /**
     * Same inverse steps as buildRouteModelScaled.
     */
    public Vector3 buildRouteModelOffset(int localX, int localY) {
        Placement placement = new Placement();
        Mat4 matrix = Operand.acquireFromPool(1089574816);
        int orientation = (this.route.getOrientationChecked((byte) 27) & 2047);
        float angle = (float) (orientation / 2048.0F * 6.283185307179586);
        placement.position.rotateEulerSafe(angle, 0.0F, 0.0F, -1791974966);
        placement.rotation.set((float) this.route.getXChecked(1124300121), 0.0F, (float) this.route.getYChecked2((byte) -15), 913186675);
        matrix.setPoseChecked(placement, 1213536595);
        matrix.invertChecked(916837026);
        placement.resetTransform(-2070034597);
        Vector3 result = matrix.transformPerspective(localX, 0.0F, (float) localY, -527025660);
        result.translate((float) this.getWorldOffsetX(-1901464800), 0.0F, (float) getWorldOffsetZ(this, -1146833871), -1023999147);
        matrix.release(-144861460);
        return result;
    }

    public Vector3 buildRouteModelAnchored(int localX, int localY) {
        Placement placement = new Placement();
        Mat4 matrix = Operand.acquireFromPool(-1768191816);
        int orientation = (this.route.getOrientationChecked((byte) -72) & 2047);
        float angle = (float) (orientation / 2048.0F * 6.283185307179586);
        placement.position.rotateEulerSafe(angle, 0.0F, 0.0F, -845507346);
        placement.rotation.set((float) this.route.getXChecked(1421238534), 0.0F, (float) this.route.getYChecked2((byte) -23), 1900228233);
        matrix.setPoseChecked(placement, -1475912959);
        matrix.invertChecked(1430826021);
        placement.resetTransform(1558439028);
        Vector3 result = matrix.transformPerspective(localX, 0.0F, (float) localY, -870861328);
        // The x offset is passed as an int here and widened to float by the call.
        result.translate(this.getWorldOffsetX(-469047791), 0.0F, (float) getWorldOffsetZ(this, 999242049), -1023999147);
        matrix.release(-1955307899);
        return result;
    }

    public void advanceRouteChecked(int rate) {
        try {
            if (this.waypointCount * 89997183 == 0) {
                this.resetToRoute(this.waypoints[0].sortBuffer, -1309737626);
            } else {
                if (!this.started) {
                    this.mover.configure(this.route, this.waypoints[0], rate, (byte) -111);
                    this.started = true;
                }

                boolean arrived = this.mover.advanceWithRate(this.route, rate, this.waypointCount * 89997183, 1653046752);
                if (arrived) {
                    this.waypointCount -= -939360129;
                    this.started = false;
                }

            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "tr.az()");
        }
    }

    public static long sumChecksums(TypedArray array, int guard) {
        try {
            // Checks the array against ValueType.INTEGER_TYPE before its int storage is read.
            DelayFadeTask.checkTaskState(array, ValueType.INTEGER_TYPE, false, -702687302);
            int[] values = array.getIntArray((byte) -103);
            int size = array.getSize((byte) -108);
            // Summing into a long keeps large totals exact. For example, two entries of 2147483647
            // give 4294967294, where an int sum would wrap.
            long sum = 0L;

            for (int i = 0; i < size; ++i) {
                // Any guard at or above 301226944 throws as soon as there is one element. With no
                // elements the result is 0.
                if (guard >= 301226944) {
                    throw new IllegalStateException();
                }

                sum += (long) values[i];
            }

            return sum;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "tr.ak()");
        }
    }

    @Override
    public float getScale() {
        // The int product is converted to float on return, so the value has no fractional part.
        return this.route.y * -1276273555;
    }

    @Override
    public WorldView getWorldView() {
        // Returns the WorldViewImpl held in worldView, through getWorldViewInst.
        return this.getWorldViewInst();
    }

    @Override
    public float getOpacity() {
        // Like getScale, this converts an int product of the route's x to float.
        return this.route.x * 732307795;
    }

    public WorldViewImpl getWorldViewInst() {
        return this.worldView;
    }
}
