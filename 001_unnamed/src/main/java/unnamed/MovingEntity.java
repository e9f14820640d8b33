package unnamed;

import net.runelite.api.WorldEntity;
import net.runelite.api.WorldView;

public class MovingEntity extends LinkableNode implements Renderable3, WorldEntity {
    static final byte WALK_MODE = 2;
    static final byte RUN_MODE = 20;
    static final byte TURN_MODE = 38;
    static final float SLOW_SPEED = 0.01f;
    public final Position route = new Position();
    public int worldIndex = 0 * -1232718515;
    /**
     * Fixed at ten slots. The constructor fills them all, and pushes only rotate them.
     */
    PairSorter[] waypoints = new PairSorter[10];
    int waypointCount = 0 * 1863452365;
    public int entityId = 547591747;
    public FileStoreConfig tile;
    Code stance = Code.ZERO;
    AbstractTween mover = new PathTween();
    /**
     * True while the mover is configured for the current front waypoint.
     */
    boolean started = false;
    public WorldViewImpl worldView;

    public MovingEntity(int var1, WorldViewImpl var2) {
        this.worldIndex = var1 * -1232718515;
        this.worldView = var2;
        this.waypointCount = 0 * 1863452365;

        // Every slot is filled up front, so waypoints[0] is never null and pushes can swap slots
        // without allocating.
        for (int var3 = 0; var3 < 10; var3++) {
            this.waypoints[var3] = new PairSorter();
        }
    }

    public void setWalking(boolean var1) {
        this.worldView.renderState.viewId = this.worldView.plane * 792933123;

        if (var1) {
            this.worldView.renderState.enabled = false;
            this.worldView.renderState.heightOffset = -1200;
            this.worldView.renderState.speedFactor = 0.01F;
            // 38, 2 and 20 are the TURN_MODE, WALK_MODE and RUN_MODE values declared above.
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

    public void setSprinting(boolean var1) {
        this.worldView.renderState.viewId = this.worldView.plane * 792933123;

        if (var1) {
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

    public void setMoving(boolean var1, byte var2) {
        try {
            this.worldView.renderState.viewId = this.worldView.plane * 792933123;

            if (var1) {
                if (var2 == 7) {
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

        } catch (RuntimeException var4) {
            throw ErrorWrapper.wrap(var4, "tr.aj()");
        }
    }

    public void setRetreating(boolean var1) {
        this.worldView.renderState.viewId = this.worldView.plane * 792933123;

        if (var1) {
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

    public static boolean isWalkingOf(MovingEntity var0, int var1) {
        // A null var0 fails here with NullPointerException before anything else runs.
        if (var0 == null) {
            var0.isWalkingAt(var1);
        }

        try {
            // Exact float comparison only matches the 0.01F literal stored by the set* mode
            // methods. 1.0F or any computed value reads as not walking.
            if (var0.worldView.renderState.speedFactor == 0.01F) {
                if (var1 >= 1913728463) {
                    throw new IllegalStateException();
                }

                return true;
            } else {
                return false;
            }
        } catch (RuntimeException var3) {
            throw ErrorWrapper.wrap(var3, "tr.an()");
        }
    }

    public boolean isWalkingAt(int var1) {
        try {
            // Tests targetSpeedFactor, whereas isWalkingOf, hasWalkSpeed and hasSlowSpeed test
            // speedFactor.
            if (this.worldView.renderState.targetSpeedFactor == 0.01F) {
                if (var1 >= 1913728463) {
                    throw new IllegalStateException();
                }

                return true;
            } else {
                return false;
            }
        } catch (RuntimeException var3) {
            throw ErrorWrapper.wrap(var3, "tr.an()");
        }
    }

    public boolean hasWalkSpeed() {
        return this.worldView.renderState.speedFactor == 0.01F;
    }

    public boolean hasSlowSpeed() {
        return this.worldView.renderState.speedFactor == 0.01F;
    }

    @Override
    public int getDefaultCount() {
        return this.getValueOf(-2121730630);
    }

    @Override
    public int getValueOf(int var1) {
        try {
            return this.route.getXChecked(1034937463);
        } catch (RuntimeException var3) {
            throw ErrorWrapper.wrap(var3, "tr.cv()");
        }
    }

    /**
     * getTop, getRight, getBottom, getPadding and getSpacing all return the route's X.
     */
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

    /**
     * getRouteDelay, getRouteFlag, getRouteMode and getRouteTurn all return the route's plane.
     */
    public int getRouteDelay(int var1) {
        try {
            return this.route.getZChecked((byte) -19);
        } catch (RuntimeException var3) {
            throw ErrorWrapper.wrap(var3, "tr.ai()");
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
    public int getIndexOf(byte var1) {
        try {
            return this.route.getYChecked2((byte) -120);
        } catch (RuntimeException var3) {
            throw ErrorWrapper.wrap(var3, "tr.cb()");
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
        WorldViewImpl var2;
        int var4;
        int var5;
        // An entityId of -1, or one that matches no world view, falls back to the owner player's
        // plane.
        if ((-1 == this.entityId * 119478677 || ((var2 = client.worldViews.getLocAt(this.entityId * 119478677, (short) 3211)) == null))) {
            var4 = AreaDefinition.ownerPlayer.plane;
            var5 = 792933123;
        } else {
            var4 = var2.plane;
            var5 = 792933123;
        }

        return var4 * var5;
    }

    @Override
    public int getDefaultValue() {
        return this.getValueAt(1537061280);
    }

    @Override
    public int getValueAt(int var1) {
        try {
            if (-1 != this.entityId * 119478677) {
                // Integer.MAX_VALUE as var1 throws. Any other var1 is overwritten by the fallback
                // plane below and does not affect the result.
                if (var1 == Integer.MAX_VALUE) {
                    throw new IllegalStateException();
                }

                WorldViewImpl var3 = client.worldViews.getLocAt(this.entityId * 119478677, (short) 3211);
                if (var3 != null) {
                    if (var1 == Integer.MAX_VALUE) {
                        throw new IllegalStateException();
                    }

                    return var3.plane * 792933123;
                }
            }

            var1 = AreaDefinition.ownerPlayer.plane;
        } catch (RuntimeException var4) {
            throw ErrorWrapper.wrap(var4, "tr.ap()");
        }

        return var1 * 792933123;
    }

    @Override
    public int getDefaultIndex() {
        return this.getIndexOf((byte) -71);
    }

    @Override
    public int getStart() {
        WorldViewImpl var2;
        int var4;
        int var5;
        if ((-1 == this.entityId * 119478677 || ((var2 = client.worldViews.getLocAt(this.entityId * 119478677, (short) 3211)) == null))) {
            var4 = AreaDefinition.ownerPlayer.plane;
            var5 = 792933123;
        } else {
            var4 = var2.plane;
            var5 = 792933123;
        }

        return var4 * var5;
    }

    @Override
    public int getExtent() {
        WorldViewImpl var2;
        int var4;
        int var5;
        if ((-1 == this.entityId * 119478677 || ((var2 = client.worldViews.getLocAt(this.entityId * 119478677, (short) 3211)) == null))) {
            var4 = AreaDefinition.ownerPlayer.plane;
            var5 = 792933123;
        } else {
            var4 = var2.plane;
            var5 = 792933123;
        }

        return var4 * var5;
    }

    public int getStance(short var1) {
        try {
            return this.route.getOrientationChecked((byte) 31);
        } catch (RuntimeException var3) {
            throw ErrorWrapper.wrap(var3, "tr.al()");
        }
    }

    public int getStanceValue() {
        return this.route.getOrientationChecked((byte) 57);
    }

    public Position getPathState(int var1) {
        try {
            // Returns the stored Position itself: the route when nothing is queued, else the front
            // waypoint's buffer. Changes made through it change this entity.
            return this.waypointCount * 89997183 == 0 ? this.route : this.waypoints[0].sortBuffer;
        } catch (RuntimeException var3) {
            throw ErrorWrapper.wrap(var3, "tr.ac()");
        }
    }

    public Position getPathRoute() {
        return this.waypointCount * 89997183 == 0 ? this.route : this.waypoints[0].sortBuffer;
    }

    public Position getPathRouteCopy() {
        // Returns the same object as getPathRoute, not a new Position.
        return this.waypointCount * 89997183 == 0 ? this.route : this.waypoints[0].sortBuffer;
    }

    public Position getCurrentRoute() {
        return this.waypointCount * 89997183 == 0 ? this.route : this.waypoints[0].sortBuffer;
    }

    public static void bindTile(MovingEntity var0, FileStoreConfig var1, int var2) {
        if (var0 == null) {
            var0.applyTile(var1, var2);
        }

        try {
            var0.tile = var1;
            // bindTile, applyTile and setTile all write width and height.
            var0.worldView.renderState.width = var1.getWidthChecked((byte) 7);
            var0.worldView.renderState.height = var1.getHeight(-1606857825);
        } catch (RuntimeException var4) {
            throw ErrorWrapper.wrap(var4, "tr.aa()");
        }
    }

    public void applyTile(FileStoreConfig var1, int var2) {
        try {
            this.tile = var1;
            this.worldView.renderState.width = var1.getWidthChecked((byte) 7);
            // This leaves any heightOffset set by setWalking and the other set* mode methods.
            this.worldView.renderState.height = var1.getHeight(-1606857825);
        } catch (RuntimeException var4) {
            throw ErrorWrapper.wrap(var4, "tr.aa()");
        }
    }

    public void setTile(FileStoreConfig var1) {
        this.tile = var1;
        this.worldView.renderState.width = var1.getWidthChecked((byte) 7);
        this.worldView.renderState.height = var1.getHeight(-688424445);
    }

    public Code getStanceCopyByte(short var1) {
        try {
            return this.stance;
        } catch (RuntimeException var3) {
            throw ErrorWrapper.wrap(var3, "tr.am()");
        }
    }

    public Code getStanceQuietValue() {
        return this.stance;
    }

    public Code getStanceCopy() {
        return this.stance;
    }

    public void setStance(Code var1, int var2) {
        try {
            this.stance = var1;
        } catch (RuntimeException var4) {
            throw ErrorWrapper.wrap(var4, "tr.ah()");
        }
    }

    public void setStanceQuiet(Code var1) {
        this.stance = var1;
    }

    public void setStanceSilent(Code var1) {
        this.stance = var1;
    }

    public void setStanceAlt(Code var1) {
        this.stance = var1;
    }

    public int getWorldOffsetX(int var1) {
        try {
            // tile must be set through bindTile, applyTile or setTile first. With tile null, this
            // and every transform method fail with NullPointerException.
            return this.worldView.sizeX * 1639841984 + this.tile.getWidthChecked((byte) 7);
        } catch (RuntimeException var3) {
            throw ErrorWrapper.wrap(var3, "tr.ag()");
        }
    }

    public int getWorldOffsetY() {
        return this.worldView.sizeX * 1639841984 + this.tile.getWidthChecked((byte) 7);
    }

    public static int getWorldOffsetZ(MovingEntity var0, int var1) {
        if (var0 == null) {
            var0.getLocalOffsetX(var1);
        }

        try {
            return var0.worldView.sizeY * -1330605120 + var0.tile.getHeight(1124342620);
        } catch (RuntimeException var3) {
            throw ErrorWrapper.wrap(var3, "tr.au()");
        }
    }

    public int getLocalOffsetX(int var1) {
        try {
            return this.worldView.sizeY * -1330605120 + this.tile.getHeight(1124342620);
        } catch (RuntimeException var3) {
            throw ErrorWrapper.wrap(var3, "tr.au()");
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

    public void resetRoute(int var1, int var2) {
        int var3;
        // All ten slots are shifted, not only queued ones, because waypoints[0] is read even when
        // the count is zero. Route and mover are shifted too, so every position stays in one
        // frame.
        for (var3 = 0; var3 < this.waypoints.length; ++var3) {
            Position.updateFromOffsetsStatic(this.waypoints[var3].sortBuffer, var1, var2, -259966248);
        }

        Position.updateFromOffsetsStatic(this.route, var1, var2, -278672331);
        this.mover.offsetBoth(var1, var2, (byte) -23);
    }

    public void clearRoute(int var1, int var2) {
        int var3;
        for (var3 = 0; var3 < this.waypoints.length; ++var3) {
            Position.updateFromOffsetsStatic(this.waypoints[var3].sortBuffer, var1, var2, -839319174);
        }

        Position.updateFromOffsetsStatic(this.route, var1, var2, -2048817960);
        this.mover.offsetBoth(var1, var2, (byte) -113);
    }

    public void flushRoute(int var1, int var2) {
        int var3;
        for (var3 = 0; var3 < this.waypoints.length; ++var3) {
            Position.updateFromOffsetsStatic(this.waypoints[var3].sortBuffer, var1, var2, -259966248);
        }

        Position.updateFromOffsetsStatic(this.route, var1, var2, -278672331);
        this.mover.offsetBoth(var1, var2, (byte) -23);
    }

    public static void resetRouteOf(MovingEntity var0, int var1, int var2) {
        if (var0 == null) {
            var0.hasSlowSpeed();
        }

        int var3;
        for (var3 = 0; var3 < var0.waypoints.length; ++var3) {
            Position.updateFromOffsetsStatic(var0.waypoints[var3].sortBuffer, var1, var2, -1506408628);
        }

        Position.updateFromOffsetsStatic(var0.route, var1, var2, -1710059284);
        var0.mover.offsetBoth(var1, var2, (byte) -12);
    }

    public static void moveToStatic(MovingEntity var0, int var1, int var2) {
        if (var0 == null) {
            var0.flushRoute(var1, var1);
        }

        int var3;
        for (var3 = 0; var3 < var0.waypoints.length; ++var3) {
            Position.updateFromOffsetsStatic(var0.waypoints[var3].sortBuffer, var1, var2, -664234251);
        }

        Position.updateFromOffsetsStatic(var0.route, var1, var2, -659242166);
        var0.mover.offsetBoth(var1, var2, (byte) -120);
    }

    public void moveToPoint(int var1, int var2) {
        moveToWithFlag(this, var1, var2, -107951070);
    }

    public static void moveToWithFlag(MovingEntity var0, int var1, int var2, int var3) {
        if (var0 == null) {
            var0.stepRoute(var1, var1, var1);
            return;
        }

        try {
            int var5;
            for (var5 = 0; var5 < var0.waypoints.length; ++var5) {
                // A var3 at or below -575395902 throws on the first slot, before any position
                // changes.
                if (var3 <= -575395902) {
                    throw new IllegalStateException();
                }

                Position.updateFromOffsetsStatic(var0.waypoints[var5].sortBuffer, var1, var2, -214277242);
            }

            Position.updateFromOffsetsStatic(var0.route, var1, var2, -1308190463);
            var0.mover.offsetBoth(var1, var2, (byte) -112);
        } catch (RuntimeException var6) {
            throw ErrorWrapper.wrap(var6, "tr.ar()");
        }
    }

    public static void stepRouteOf(MovingEntity var0, int var1, int var2) {
        if (var0 == null) {
            var0.getRouteMode();
        }

        int var3;
        for (var3 = 0; var3 < var0.waypoints.length; ++var3) {
            Position.updateFromOffsetsStatic(var0.waypoints[var3].sortBuffer, var1, var2, -893463150);
        }

        Position.updateFromOffsetsStatic(var0.route, var1, var2, -1071734512);
        var0.mover.offsetBoth(var1, var2, (byte) -78);
    }

    public void stepRoute(int var1, int var2, int var3) {
        try {
            int var5;
            for (var5 = 0; var5 < this.waypoints.length; ++var5) {
                if (var3 <= -575395902) {
                    throw new IllegalStateException();
                }

                Position.updateFromOffsetsStatic(this.waypoints[var5].sortBuffer, var1, var2, -214277242);
            }

            Position.updateFromOffsetsStatic(this.route, var1, var2, -1308190463);
            this.mover.offsetBoth(var1, var2, (byte) -112);
        } catch (RuntimeException var6) {
            throw ErrorWrapper.wrap(var6, "tr.ar()");
        }
    }

    public final void tickEmpty(int var1, int var2) {
    }

    // Targets inside the 104x104 tile area are queued as waypoints; anything else snaps the route there.
    public final void setRouteTarget(Position var1, int var2) {
        try {
            int var4 = Position.getTileXOf(var1, (byte) 2);
            int var5 = Position.getTileYOf(var1, (byte) 3);
            // A tile is inside only when both x and y are in 0..103. For example (103, 0) is
            // queued, while (104, 0) or (5, -1) snaps the route through resetToRoute. A var2 at or
            // below -866284755 throws, or at the x < 104 check returns with nothing changed.
            if (var4 >= 0) {
                if (var2 <= -866284755) {
                    throw new IllegalStateException();
                }

                if (var4 < 104) {
                    if (var2 <= -866284755) {
                        return;
                    }

                    if (var5 >= 0) {
                        if (var2 <= -866284755) {
                            throw new IllegalStateException();
                        }

                        if (var5 < 104) {
                            // Deltas are taken against the current front waypoint, not the route,
                            // and passed as absolute values.
                            int var6 = var1.getXChecked(1792591988) - this.waypoints[0].sortBuffer.getXChecked(1884774566);
                            int var7 = var1.getYChecked2((byte) -15) - this.waypoints[0].sortBuffer.getYChecked2((byte) 0);
                            pushWaypoint(this, var1, Math.abs(var6), Math.abs(var7), 139898017);
                            return;
                        }

                        if (var2 <= -866284755) {
                            throw new IllegalStateException();
                        }
                    }
                }
            }

            this.resetToRoute(var1, -1309737626);
        } catch (RuntimeException var8) {
            throw ErrorWrapper.wrap(var8, "tr.ad()");
        }
    }

    public final void setRouteToTile1(Position p) {
        int tx = Position.getTileXOf(p, (byte) 2);
        int ty = Position.getTileYOf(p, (byte) 3);

        // Same bounds as setRouteTarget without the var2 guard. Outside 0..103 on either axis the
        // queue is cleared instead of extended.
        if (tx < 0 || tx >= 104 || ty < 0 || ty >= 104) {
            this.resetToRoute(p, -1309737626);
            return;
        }

        int var6 = p.getXChecked(801435106) - this.waypoints[0].sortBuffer.getXChecked(1401219512);
        int var7 = p.getYChecked2((byte) -112) - this.waypoints[0].sortBuffer.getYChecked2((byte) -45);
        pushWaypoint(this, p, Math.abs(var6), Math.abs(var7), 139898017);
    }

    public final void setRouteToTile2(Position p) {
        int tx = Position.getTileXOf(p, (byte) 2);
        int ty = Position.getTileYOf(p, (byte) 3);

        if (tx < 0 || tx >= 104 || ty < 0 || ty >= 104) {
            this.resetToRoute(p, -1309737626);
            return;
        }

        int var6 = p.getXChecked(1016190333) - this.waypoints[0].sortBuffer.getXChecked(992236987);
        int var7 = p.getYChecked2((byte) -52) - this.waypoints[0].sortBuffer.getYChecked2((byte) -88);
        pushWaypoint(this, p, Math.abs(var6), Math.abs(var7), 139898017);
    }

    public final void setRouteToTile3(Position p) {
        int tx = Position.getTileXOf(p, (byte) 2);
        int ty = Position.getTileYOf(p, (byte) 3);

        if (tx < 0 || tx >= 104 || ty < 0 || ty >= 104) {
            this.resetToRoute(p, -1309737626);
            return;
        }

        int var6 = p.getXChecked(1178095348) - this.waypoints[0].sortBuffer.getXChecked(1656737278);
        int var7 = p.getYChecked2((byte) -127) - this.waypoints[0].sortBuffer.getYChecked2((byte) -123);
        pushWaypoint(this, p, Math.abs(var6), Math.abs(var7), 139898017);
    }

    public final void setRouteToTile4(Position p) {
        int tx = Position.getTileXOf(p, (byte) 2);
        int ty = Position.getTileYOf(p, (byte) 3);

        if (tx < 0 || tx >= 104 || ty < 0 || ty >= 104) {
            this.resetToRoute(p, -1309737626);
            return;
        }

        int var6 = p.getXChecked(1695880216) - this.waypoints[0].sortBuffer.getXChecked(1861595748);
        int var7 = p.getYChecked2((byte) -68) - this.waypoints[0].sortBuffer.getYChecked2((byte) -16);
        pushWaypoint(this, p, Math.abs(var6), Math.abs(var7), 139898017);
    }

    public void resetToRoute(Position var1, int var2) {
        try {
            // Route and front buffer get the same point, the count goes to zero and started is
            // cleared. The next advance then sees an empty queue, and the next push starts a fresh
            // mover setup.
            this.route.copyPosition(var1, -974007501);
            this.waypoints[0].sortBuffer.copyPosition(var1, 1118409040);
            this.waypointCount = 0 * 1863452365;
            this.started = false;
        } catch (RuntimeException var4) {
            throw ErrorWrapper.wrap(var4, "tr.af()");
        }
    }

    public void resetToRouteAlt(Position var1) {
        this.route.copyPosition(var1, -582973248);
        this.waypoints[0].sortBuffer.copyPosition(var1, -366912694);
        this.waypointCount = 0 * 1863452365;
        this.started = false;
    }

    // Shifts the queued waypoints back by one and stores the new target at the front.
    public static void pushWaypoint(MovingEntity var0, Position var1, int var2, int var3, int var4) {
        if (var0 == null) {
            var0.pushWaypointAt(var1, var2, var2, var2);
        }

        try {
            // waypointCount is only ever read as waypointCount * 89997183 and changed by the
            // constants used here and in advanceRoute. A new read or update in any other form will
            // not agree with the rest of the class.
            if (var0.waypointCount * 89997183 < 9) {
                if (var4 != 139898017) {
                    throw new IllegalStateException();
                }

                var0.waypointCount -= 939360129;
            }

            for (int var5 = var0.waypointCount * 89997183; var5 > 0; --var5) {
                if (var4 != 139898017) {
                    throw new IllegalStateException();
                }

                // Entries are swapped, not copied, so every slot keeps its own PairSorter and
                // writing slot 0 below cannot alter a queued entry. When the count is not below 9
                // it is left as is, and the object from the highest shifted slot is the one reused
                // at the front.
                PairSorter ps = var0.waypoints[var5];
                var0.waypoints[var5] = var0.waypoints[var5 - 1];
                var0.waypoints[var5 - 1] = ps;
            }

            // Only the buffer's contents change; the PairSorter now at slot 0 keeps its identity.
            // sortState records the game cycle of the push.
            var0.waypoints[0].sortBuffer.copyPosition(var1, 1978570685);
            var0.waypoints[0].sortState = client.gameCycle * -691647429;
        } catch (RuntimeException var6) {
            throw ErrorWrapper.wrap(var6, "tr.ak()");
        }
    }

    void pushWaypointAt(Position var1, int var2, int var3, int var4) {
        try {
            if (this.waypointCount * 89997183 < 9) {
                if (var4 != 139898017) {
                    throw new IllegalStateException();
                }

                this.waypointCount -= 939360129;
            }

            for (int var5 = this.waypointCount * 89997183; var5 > 0; --var5) {
                if (var4 != 139898017) {
                    throw new IllegalStateException();
                }

                PairSorter ps = this.waypoints[var5];
                this.waypoints[var5] = this.waypoints[var5 - 1];
                this.waypoints[var5 - 1] = ps;
            }

            this.waypoints[0].sortBuffer.copyPosition(var1, 1978570685);
            // This variant also stamps from client.gameCycle.
            this.waypoints[0].sortState = client.gameCycle * -691647429;
        } catch (RuntimeException var6) {
            throw ErrorWrapper.wrap(var6, "tr.ak()");
        }
    }

    void pushWaypointFast(Position var1, int var2, int var3) {
        if (this.waypointCount * 89997183 < 9) {
            this.waypointCount -= 939360129;
        }

        for (int var4 = this.waypointCount * 89997183; var4 > 0; --var4) {
            PairSorter ps = this.waypoints[var4];
            this.waypoints[var4] = this.waypoints[var4 - 1];
            this.waypoints[var4 - 1] = ps;
        }

        this.waypoints[0].sortBuffer.copyPosition(var1, -1190358136);
        this.waypoints[0].sortState = client.gameCycle * -691647429;
    }

    void pushWaypointSlow(Position var1, int var2, int var3) {
        if (this.waypointCount * 89997183 < 9) {
            this.waypointCount -= 939360129;
        }

        for (int var4 = this.waypointCount * 89997183; var4 > 0; --var4) {
            PairSorter ps = this.waypoints[var4];
            this.waypoints[var4] = this.waypoints[var4 - 1];
            this.waypoints[var4 - 1] = ps;
        }

        this.waypoints[0].sortBuffer.copyPosition(var1, 1526914220);
        this.waypoints[0].sortState = client.gameCycle * -691647429;
    }

    public final void advanceRoute(int var1) {
        // With nothing queued the route is snapped to waypoints[0], which is why resetToRoute
        // keeps that buffer equal to the route.
        if (this.waypointCount * 89997183 == 0) {
            this.resetToRoute(this.waypoints[0].sortBuffer, -1309737626);
        } else {
            // The mover is configured once per segment. started stays true until advanceWithRate
            // reports arrival; the count then drops and started is cleared, so the next call
            // configures from the new front.
            if (!this.started) {
                this.mover.configure(this.route, this.waypoints[0], var1, (byte) -2);
                this.started = true;
            }

            boolean var2 = this.mover.advanceWithRate(this.route, var1, this.waypointCount * 89997183, 1625521959);
            if (var2) {
                this.waypointCount -= -939360129;
                this.started = false;
            }

        }
    }

    public final void advanceRouteAlt(int var1) {
        if (this.waypointCount * 89997183 == 0) {
            this.resetToRoute(this.waypoints[0].sortBuffer, -1309737626);
        } else {
            if (!this.started) {
                this.mover.configure(this.route, this.waypoints[0], var1, (byte) -95);
                this.started = true;
            }

            boolean var2 = this.mover.advanceWithRate(this.route, var1, this.waypointCount * 89997183, 1682434257);
            if (var2) {
                this.waypointCount -= -939360129;
                this.started = false;
            }

        }
    }

    public final void advanceRouteFast(int var1) {
        if (this.waypointCount * 89997183 == 0) {
            this.resetToRoute(this.waypoints[0].sortBuffer, -1309737626);
        } else {
            if (!this.started) {
                this.mover.configure(this.route, this.waypoints[0], var1, (byte) -76);
                this.started = true;
            }

            boolean var2 = this.mover.advanceWithRate(this.route, var1, this.waypointCount * 89997183, 1731191931);
            if (var2) {
                this.waypointCount -= -939360129;
                this.started = false;
            }

        }
    }

    // Maps a world point into this entity's local frame (orientation is in 2048ths of a turn).
    public Vector3 buildRenderTransform(int var1, int var2, byte var3) {
        try {
            Placement var5 = new Placement();
            Mat4 var6 = Operand.acquireFromPool(-1473246040);
            // Orientation is masked into 0..2047 and scaled to radians: 512 gives π/2, 1024 gives
            // π.
            int var7 = (this.route.getOrientationChecked((byte) 30) & 2047);
            float var8 = (float) (var7 / 2048.0F * 6.283185307179586);
            var5.position.rotateEulerSafe(var8, 0.0F, 0.0F, -495368862);
            var5.rotation.set((float) this.route.getXChecked(1478890872), 0.0F, (float) this.route.getYChecked2((byte) -26), 1974343419);
            // World coordinates are made relative to the entity's base offset before rotating, so
            // the rotation is about that offset.
            int var9 = var1 - this.getWorldOffsetX(-1023739192);
            int var10 = var2 - getWorldOffsetZ(this, -679812455);
            var6.setPoseChecked(var5, 1453735347);
            var5.resetTransform(805917751);
            Vector3 var11 = var6.transformPerspective(var9, 0.0F, (float) var10, 292154950);
            // Release only after transformPerspective, since the result is computed from this matrix.
            var6.release(776678911);
            return var11;
        } catch (RuntimeException var12) {
            throw ErrorWrapper.wrap(var12, "tr.aw()");
        }
    }

    public Vector3 buildModelAt(int var1, int var2) {
        return this.buildRenderTransform(var1, var2, (byte) 106);
    }

    public Vector3 buildRouteModel(int var1, int var2) {
        Placement var4 = new Placement();
        Mat4 var5 = Operand.acquireFromPool(-1221811234);
        int var6 = (this.route.getOrientationChecked((byte) -114) & 2047);
        float var7 = (float) (var6 / 2048.0F * 6.283185307179586);
        var4.position.rotateEulerSafe(var7, 0.0F, 0.0F, -1295023845);
        var4.rotation.set((float) this.route.getXChecked(1368552316), 0.0F, (float) this.route.getYChecked2((byte) -76), 146554794);
        int var8 = var1 - this.getWorldOffsetX(-1855352011);
        int var9 = var2 - getWorldOffsetZ(this, 133742967);
        var5.setPoseChecked(var4, 611303713);
        var4.resetTransform(1026295369);
        Vector3 var10 = var5.transformPerspective(var8, 0.0F, (float) var9, -1369698543);
        var5.release(1807672077);
        return var10;
    }

    public Vector3 buildRouteModelAlt(int var1, int var2) {
        Placement var4 = new Placement();
        Mat4 var5 = Operand.acquireFromPool(65897234);
        int var6 = (this.route.getOrientationChecked((byte) 11) & 2047);
        float var7 = (float) (var6 / 2048.0F * 6.283185307179586);
        var4.position.rotateEulerSafe(var7, 0.0F, 0.0F, -891321992);
        var4.rotation.set((float) this.route.getXChecked(1435970816), 0.0F, (float) this.route.getYChecked2((byte) -84), 2120777702);
        int var8 = var1 - this.getWorldOffsetX(-564774914);
        int var9 = var2 - getWorldOffsetZ(this, 383937210);
        var5.setPoseChecked(var4, 1816563925);
        var4.resetTransform(-1500067289);
        Vector3 var10 = var5.transformPerspective(var8, 0.0F, (float) var9, 246662733);
        var5.release(1501231154);
        return var10;
    }

    // Maps a local point back into world space.
    public Vector3 buildRouteModelScaled(int var1, int var2, int var3) {
        try {
            Placement var5 = new Placement();
            Mat4 var6 = Operand.acquireFromPool(37391482);
            int var7 = (this.route.getOrientationChecked((byte) -69) & 2047);
            float var8 = (float) (var7 / 2048.0F * 6.283185307179586);
            var5.position.rotateEulerSafe(var8, 0.0F, 0.0F, -307946876);
            var5.rotation.set((float) this.route.getXChecked(1723392735), 0.0F, (float) this.route.getYChecked2((byte) -30), 415585644);
            var6.setPoseChecked(var5, -1535061877);
            // The inverse maps local to world. The base offset is added after the rotation, the
            // reverse order of buildRenderTransform.
            var6.invertChecked(1505125459);
            var5.resetTransform(244869042);
            Vector3 var9 = var6.transformPerspective(var1, 0.0F, (float) var2, 493556372);
            var9.translate((float) getWorldOffsetX(-588989341), 0.0F, (float) getWorldOffsetZ(this, -89026353), -1023999147);
            var6.release(-809013032);
            return var9;
        } catch (RuntimeException var10) {
            throw ErrorWrapper.wrap(var10, "tr.at()");
        }
    }

    public Vector3 buildRouteModelRotated(int var1, int var2) {
        Placement var4 = new Placement();
        Mat4 var5 = Operand.acquireFromPool(-1662329606);
        int var6 = (this.route.getOrientationChecked((byte) -6) & 2047);
        float var7 = (float) (var6 / 2048.0F * 6.283185307179586);
        var4.position.rotateEulerSafe(var7, 0.0F, 0.0F, -1050741970);
        var4.rotation.set((float) this.route.getXChecked(1825912667), 0.0F, (float) this.route.getYChecked2((byte) -29), -97275146);
        var5.setPoseChecked(var4, 1631227840);
        var5.invertChecked(1215961230);
        var4.resetTransform(1668325917);
        Vector3 var8 = var5.transformPerspective(var1, 0.0F, (float) var2, -235471241);
        var8.translate((float) this.getWorldOffsetX(-2068285587), 0.0F, (float) getWorldOffsetZ(this, -920028601), -1023999147);
        var5.release(-2036950240);
        return var8;
    }

    public Vector3 buildRouteModelOffset(int var1, int var2) {
        Placement var4 = new Placement();
        Mat4 var5 = Operand.acquireFromPool(1089574816);
        int var6 = (this.route.getOrientationChecked((byte) 27) & 2047);
        float var7 = (float) (var6 / 2048.0F * 6.283185307179586);
        var4.position.rotateEulerSafe(var7, 0.0F, 0.0F, -1791974966);
        var4.rotation.set((float) this.route.getXChecked(1124300121), 0.0F, (float) this.route.getYChecked2((byte) -15), 913186675);
        var5.setPoseChecked(var4, 1213536595);
        var5.invertChecked(916837026);
        var4.resetTransform(-2070034597);
        Vector3 var8 = var5.transformPerspective(var1, 0.0F, (float) var2, -527025660);
        var8.translate((float) this.getWorldOffsetX(-1901464800), 0.0F, (float) getWorldOffsetZ(this, -1146833871), -1023999147);
        var5.release(-144861460);
        return var8;
    }

    public Vector3 buildRouteModelAnchored(int var1, int var2) {
        Placement var4 = new Placement();
        Mat4 var5 = Operand.acquireFromPool(-1768191816);
        int var6 = (this.route.getOrientationChecked((byte) -72) & 2047);
        float var7 = (float) (var6 / 2048.0F * 6.283185307179586);
        var4.position.rotateEulerSafe(var7, 0.0F, 0.0F, -845507346);
        var4.rotation.set((float) this.route.getXChecked(1421238534), 0.0F, (float) this.route.getYChecked2((byte) -23), 1900228233);
        var5.setPoseChecked(var4, -1475912959);
        var5.invertChecked(1430826021);
        var4.resetTransform(1558439028);
        Vector3 var8 = var5.transformPerspective(var1, 0.0F, (float) var2, -870861328);
        var8.translate(this.getWorldOffsetX(-469047791), 0.0F, (float) getWorldOffsetZ(this, 999242049), -1023999147);
        var5.release(-1955307899);
        return var8;
    }

    public void advanceRouteChecked(int var1) {
        try {
            if (this.waypointCount * 89997183 == 0) {
                this.resetToRoute(this.waypoints[0].sortBuffer, -1309737626);
            } else {
                if (!this.started) {
                    this.mover.configure(this.route, this.waypoints[0], var1, (byte) -111);
                    this.started = true;
                }

                boolean var2 = this.mover.advanceWithRate(this.route, var1, this.waypointCount * 89997183, 1653046752);
                if (var2) {
                    this.waypointCount -= -939360129;
                    this.started = false;
                }

            }
        } catch (RuntimeException var3) {
            throw ErrorWrapper.wrap(var3, "tr.az()");
        }
    }

    public static long sumChecksums(TypedArray var0, int var1) {
        try {
            // Checks the array against ValueType.INTEGER_TYPE before it is read.
            DelayFadeTask.checkTaskState(var0, ValueType.INTEGER_TYPE, false, -702687302);
            // Only the first getSize entries are summed, not the whole array.
            int[] var3 = var0.getIntArray((byte) -103);
            int var4 = var0.getSize((byte) -108);
            long var5 = 0L;

            for (int var7 = 0; var7 < var4; ++var7) {
                // Any var1 at or above 301226944 throws as soon as there is one element. With no
                // elements the result is 0.
                if (var1 >= 301226944) {
                    throw new IllegalStateException();
                }

                // Summing into a long avoids int overflow: two values of Integer.MAX_VALUE total
                // 4294967294.
                var5 += (long) var3[var7];
            }

            return var5;
        } catch (RuntimeException var8) {
            throw ErrorWrapper.wrap(var8, "tr.ak()");
        }
    }

    @Override
    public float getScale() {
        return this.route.y * -1276273555;
    }

    @Override
    public WorldView getWorldView() {
        return this.getWorldViewInst();
    }

    @Override
    public float getOpacity() {
        return this.route.x * 732307795;
    }

    public WorldViewImpl getWorldViewInst() {
        return this.worldView;
    }
}
