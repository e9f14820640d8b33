package com.lanvitix.mobile;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lanvitix.mobile.input.OriginalMobileInputProfile;
import com.lanvitix.mobile.platform.AndroidMobilePlatform;

import jvva.awt.AndroidAwtBridge;

final class AndroidGameSurfaceView extends SurfaceView implements SurfaceHolder.Callback, Runnable,
        AndroidAwtBridge.Sink, OriginalMobileInputProfile.Source, AndroidMobilePlatform.Host, NativeInputPrompt.Host {

    private static final int GOLD = Color.rgb(214, 178, 94);
    private static final int MUTED = Color.rgb(155, 164, 174);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private volatile long acceptedInterfaceDragGeneration;
    private volatile boolean cameraMouseDragPressed;
    private volatile boolean interfaceDragActive;
    private volatile float interfaceScrollAccumulator;
    private volatile boolean interfaceScrollActive;
    private volatile boolean interfaceScrollHorizontal;
    private volatile boolean touchStartedInGame;
    private volatile boolean touchStartedOnScrollableInterface;
    private volatile boolean touchStartedOnCentralInterface;
    private volatile boolean touchStartedOnDraggableInterface;
    private volatile boolean touchStartedOnCollapsedInventoryInterface;
    private volatile boolean touchStartedOnInterfaceSurface;
    private volatile boolean touchStartedOnWorldMapInterface;
    private volatile boolean touchStartedOnNative160QuickPrayer;
    private volatile boolean native160QuickPrayerSetupDispatched;
    private volatile boolean cameraDragActive;
    private volatile boolean rightClickOpened;
    private volatile boolean rightClickMenuMoved;
    private volatile boolean collapsedInventorySwipeHandled;
    private volatile int downGameTouchX = -1;
    private volatile int downGameTouchY = -1;
    private volatile int lastGameTouchX = -1;
    private volatile int lastGameTouchY = -1;
    private volatile float downScreenTouchX = -1f;
    private volatile float downScreenTouchY = -1f;
    private volatile float lastInterfaceScrollX = -1f;
    private volatile float lastInterfaceScrollY = -1f;
    private volatile int interfaceScrollTargetX = -1;
    private volatile int interfaceScrollTargetY = -1;
    private volatile float lastCameraDragX = -1f;
    private volatile float lastCameraDragY = -1f;
    private volatile long touchDownTime;
    private int activeTouchPointerId = -1;
    private volatile int touchInterfaceFlags;
    private volatile long lastFrameLayoutChangeAt;
    private volatile long lastPixelFrameTime;
    private volatile long interfaceTouchRegionSnapshotAt;
    private volatile boolean postLoginAwaitingRichFrame;
    private volatile boolean mobileTopLevelApplied;
    private volatile int frameSideCropLeft;
    private volatile int frameSideCropRight;
    private volatile boolean blackFrame = true;
    private volatile boolean lootTrackerEnabled = false;
    private volatile long lootTrackerTotalValue;
    private final Object lootTrackerLock = new Object();
    private LootTrackerRow[] lootTrackerRows = new LootTrackerRow[0];
    private Bitmap awtBitmap;
    private final Object awtBitmapLock = new Object();
    private static final class LootTrackerRow {
        final String name;
        final int quantity;
        final int color;

        LootTrackerRow(String name, int quantity, int color) {
            this.name = name;
            this.quantity = quantity;
            this.color = color;
        }
    }
    /**
     * A touch position in game-frame coordinates; a null point means the touch fell outside the
     * game frame.
     */
    private static final class GamePoint {
        final int x;
        final int y;

        GamePoint(int x, int y) {
            this.x = x;
            this.y = y;
        }
    }

    /**
     * Nothing is drawn unless the shell leaves at least 38dp below the section start.
     */
    private void drawLootTrackerPreview(Canvas canvas, RectF shell) {
        float y = shell.top + dp(250);
        if (y > shell.bottom - dp(38)) {
            return;
        }
        long liveValue = lootTrackerTotalValue;
        // The session total is shown even while the tracker is off.
        drawText(canvas, "Loot: " + formatShortValue(liveValue), shell.left + dp(16), y, 11, GOLD,
                Typeface.BOLD, Paint.Align.LEFT);
        if (!lootTrackerEnabled) {
            drawText(canvas, "Loot tracker is off", shell.left + dp(16), y + dp(20), 10, MUTED, Typeface.NORMAL,
                    Paint.Align.LEFT);
            return;
        }
        LootTrackerRow[] rows;
        // The array reference is read under the lock and then drawn from outside it.
        synchronized (lootTrackerLock) {
            rows = lootTrackerRows;
        }
        if (rows.length == 0) {
            drawText(canvas, "No loot in this session yet", shell.left + dp(16), y + dp(20), 10, MUTED,
                    Typeface.NORMAL, Paint.Align.LEFT);
            return;
        }
        // Only the first three rows are drawn; quantities above one are appended to the name.
        int lines = Math.min(3, rows.length);
        for (int i = 0; i < lines; i++) {
            LootTrackerRow record = rows[i];
            // A null row is skipped but keeps its line, leaving a blank gap.
            if (record == null) {
                continue;
            }
            String label = record.name + (record.quantity > 1 ? " x " + formatShortValue(record.quantity) : "");
            drawText(canvas, shorten(label, 34), shell.left + dp(16), y + dp(20) + i * dp(16), 10, record.color,
                    Typeface.BOLD, Paint.Align.LEFT);
        }
    }


    // Compact value formatting with k/m suffixes and at most one decimal ("4.2m", "650k").
    private String formatShortValue(long value) {
        if (value >= 1_000_000L) {
            // Adding half a unit before dividing rounds to the nearest tenth, e.g. 4,249,999
            // becomes 42 tenths ("4.2m") and 4,250,000 becomes 43 tenths ("4.3m").
            long tenths = (value + 50_000L) / 100_000L;
            long whole = tenths / 10L;
            long decimal = tenths % 10L;
            return decimal == 0 ? whole + "m" : whole + "." + decimal + "m";
        }
        if (value >= 1_000L) {
            long tenths = (value + 50L) / 100L;
            long whole = tenths / 10L;
            long decimal = tenths % 10L;
            return decimal == 0 ? whole + "k" : whole + "." + decimal + "k";
        }
        // Values below 1,000, including negatives, are printed unchanged.
        return Long.toString(value);
    }

    private void drawToggle(Canvas canvas, float x, float y, boolean enabled) {
        RectF track = new RectF(x, y, x + dp(56), y + dp(26));
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(enabled ? Color.rgb(77, 160, 102) : Color.rgb(70, 76, 82));
        canvas.drawRoundRect(track, dp(13), dp(13), paint);
        float knob = dp(10);
        // A 13dp inset equals the track's corner radius, which centres the knob in the rounded
        // end.
        float cx = enabled ? track.right - dp(13) : track.left + dp(13);
        paint.setColor(Color.rgb(241, 244, 246));
        canvas.drawCircle(cx, track.centerY(), knob, paint);
        // The label sits on the side opposite the knob.
        drawText(canvas, enabled ? "ON" : "OFF", enabled ? track.left + dp(17) : track.right - dp(17),
                track.centerY() + dp(4), 9, Color.WHITE, Typeface.BOLD, Paint.Align.CENTER);
    }

    /**
     * Checks run in order and the first matching status is shown; a layout change keeps
     * "Stabilizing" up for 1.6 seconds.
     */
    private String postLoginCoverLine(long now) {
        if (postLoginAwaitingRichFrame) {
            return "Waiting for game scene";
        }
        if (blackFrame || lastPixelFrameTime == 0L) {
            return "Waiting for first game frame";
        }
        if (frameSideCropLeft > 0 || frameSideCropRight > 0) {
            return "Fitting screen";
        }
        if (lastFrameLayoutChangeAt > 0L && now - lastFrameLayoutChangeAt < 1_600L) {
            return "Stabilizing screen layout";
        }
        if (!mobileTopLevelApplied) {
            return "Finalizing interface";
        }
        return "Almost ready";
    }

    private void drawAwtBitmap(Canvas canvas, int width, int height) {
        synchronized (awtBitmapLock) {
            drawBitmapLocked(canvas, width, height, awtBitmap);
        }
    }

    /**
     * The caller holds awtBitmapLock. Returns false without drawing for a null, recycled or
     * empty-source bitmap.
     */
    private boolean drawBitmapLocked(Canvas canvas, int width, int height, Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        Rect src = getDrawSourceRect(bitmap);
        if (src.width() <= 0 || src.height() <= 0) {
            return false;
        }
        RectF dst = getDrawDestinationRect(width, height, src);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        canvas.drawBitmap(bitmap, src, dst, paint);
        return true;
    }

    private void traceTouchInput(int phase, int pointerIndex, int flags) {
        long now = System.currentTimeMillis();
        // Ages are -1 when no frame or no region snapshot has been recorded yet.
        long frameAge = lastPixelFrameTime <= 0L ? -1L : now - lastPixelFrameTime;
        long region = interfaceTouchRegionSnapshotAt <= 0L ? -1L : now - interfaceTouchRegionSnapshotAt;
        TouchInputTrace.record(phase, pointerIndex, OsrsNativeLoginBridge.generation(), activeTouchPointerId,
                touchInterfaceFlags, frameAge, region, flags);
    }

    private void beginGameTouch(GamePoint point, float x, float y) {
        cancelPendingRightClick();
        cancelPendingNative160QuickPrayerSetup();
        cancelPendingHoverClear();
        releaseCameraMouseDragNow();
        releaseCameraKeys();
        // All per-gesture state is reset before the null check, so a touch outside the game frame
        // leaves nothing from the previous gesture and updateGameTouch ignores it.
        touchStartedInGame = point != null;
        cameraDragActive = false;
        rightClickOpened = false;
        rightClickMenuMoved = false;
        touchStartedOnNative160QuickPrayer = false;
        native160QuickPrayerSetupDispatched = false;
        touchStartedOnInterfaceSurface = false;
        touchStartedOnScrollableInterface = false;
        touchStartedOnCentralInterface = false;
        touchStartedOnDraggableInterface = false;
        touchStartedOnCollapsedInventoryInterface = false;
        collapsedInventorySwipeHandled = false;
        interfaceDragActive = false;
        interfaceScrollActive = false;
        interfaceScrollAccumulator = 0f;
        interfaceScrollHorizontal = false;
        lastInterfaceScrollX = x;
        lastInterfaceScrollY = y;
        touchInterfaceFlags = 0;
        interfaceScrollTargetX = -1;
        interfaceScrollTargetY = -1;
        touchDownTime = System.currentTimeMillis();
        downScreenTouchX = x;
        downScreenTouchY = y;
        lastCameraDragX = x;
        lastCameraDragY = y;
        if (point == null) {
            return;
        }
        downGameTouchX = point.x;
        downGameTouchY = point.y;
        lastGameTouchX = point.x;
        lastGameTouchY = point.y;
        touchInterfaceFlags = trackedInterfaceTouchFlagsAt(point);
        traceTouchInput(0, 2, touchInterfaceFlags);
        boolean trackedSurface = (touchInterfaceFlags & 1) != 0;
        boolean trackedDraggable = (touchInterfaceFlags & 8) != 0;
        boolean trackedWorldMap = (touchInterfaceFlags & 0x20) != 0;
        boolean trackedScrollable = (touchInterfaceFlags & 6) != 0;
        boolean hasTrackedRegionAtTouch = mobileTopLevelApplied && hasFreshInterfaceTouchRegionSnapshot();
        // The geometry fallbacks below run only when the original UI is not admitted, the touch
        // hit no tracked flag and no fresh tracked region snapshot exists; otherwise the flags
        // alone decide the gesture kind.
        boolean untrackedInterfaceTouch = !OriginalMobileInputProfile.isOriginalUiAdmitted() && touchInterfaceFlags == 0
                && !hasTrackedRegionAtTouch;
        boolean bankInterfaceTouch = untrackedInterfaceTouch && isBankInterfaceTouch(point);
        touchStartedOnCollapsedInventoryInterface = untrackedInterfaceTouch
                && !bankInterfaceTouch && isCollapsedInventoryInterfaceSwipePoint(point);
        // Bank and collapsed-inventory touches are never item drags, even if the point also lies
        // on the inventory grid.
        touchStartedOnDraggableInterface = !bankInterfaceTouch && !touchStartedOnCollapsedInventoryInterface
                && (trackedDraggable || trackedWorldMap
                || untrackedInterfaceTouch && isInventoryItemGridPoint(point));
        touchStartedOnWorldMapInterface = trackedWorldMap;
        touchStartedOnCentralInterface = !bankInterfaceTouch && ((touchInterfaceFlags & 0x10) != 0
                || untrackedInterfaceTouch && isCentralScrollableInterfaceTouch(point));
        touchStartedOnInterfaceSurface = bankInterfaceTouch || trackedSurface || touchStartedOnCentralInterface
                || untrackedInterfaceTouch && isInterfaceSurfaceTouch(point, x, y, untrackedInterfaceTouch);
        // Untracked draggable touches are not also treated as scrollable; tracked flags 2 and 4
        // (vertical and horizontal) always make it scrollable.
        touchStartedOnScrollableInterface = bankInterfaceTouch || trackedScrollable || untrackedInterfaceTouch
                && !touchStartedOnDraggableInterface
                && isScrollableInterfaceTouch(point, x, y, untrackedInterfaceTouch);
        interfaceScrollTargetX = point.x;
        interfaceScrollTargetY = point.y;
        touchStartedOnNative160QuickPrayer = native160OrbActionAtPoint(point) == 1;
        dispatchMouseMove(point.x, point.y);
        if (OriginalChatScrollbarTouch.owns(touchInterfaceFlags)) {
            touchStartedOnDraggableInterface = true;
            interfaceDragActive = true;
            acceptedInterfaceDragGeneration = 0L;
            long generation = OsrsNativeLoginBridge.generation();
            // 501 is the AWT mouse-pressed id. The press is kept as accepted only if it was
            // dispatched, the native generation was positive and the generation did not change
            // during dispatch; otherwise the accepted generation stays 0.
            acceptedInterfaceDragGeneration = AndroidAwtBridge.dispatchMouseEvent(501,
                    point.x, point.y, 1) && generation > 0L
                    && generation == OsrsNativeLoginBridge.generation() ? generation : 0L;
            // Returning here skips scheduleRightClick, so holding on the chat scrollbar never
            // opens the right-click menu.
            return;
        }
        scheduleRightClick();
    }

    private void updateGameTouch(GamePoint point, float x, float y) {
        if (!touchStartedInGame) {
            return;
        }
        // An open right-click menu takes every move until release, even with a null point.
        if (rightClickOpened) {
            updateRightClickMenuTouch(point, x, y);
            return;
        }
        if (point == null) {
            return;
        }
        lastGameTouchX = point.x;
        lastGameTouchY = point.y;
        double screenDistance = Math.hypot(x - downScreenTouchX, y - downScreenTouchY);
        // Moving more than 18dp from the down point cancels a pending quick-prayer setup, so only
        // a near-still hold triggers it.
        if (screenDistance > dp(18)) {
            cancelPendingNative160QuickPrayerSetup();
        }
        // The handlers run in priority order and the first one that consumes the move ends the
        // update; camera drag only runs if none of them did.
        if (touchStartedOnCollapsedInventoryInterface
                && updateCollapsedInventorySwipeTouch(point, x, y)) {
            return;
        }
        if (touchStartedOnDraggableInterface && touchStartedOnScrollableInterface
                && updateScrollableItemTouch(point, x, y)) {
            return;
        }
        if (touchStartedOnDraggableInterface && updateInterfaceDragTouch(point, x, y)) {
            return;
        }
        if (touchStartedOnScrollableInterface && updateInterfaceScrollTouch(point, x, y)) {
            return;
        }
        // A bank touch that started without tracked data may still turn into a scroll mid-gesture,
        // and is then kept as a scrollable surface touch.
        if (!touchStartedOnScrollableInterface && touchInterfaceFlags == 0
                && (!mobileTopLevelApplied || !hasFreshInterfaceTouchRegionSnapshot())
                && isBankInterfaceTouch(point) && updateInterfaceScrollTouch(point, x, y)) {
            touchStartedOnScrollableInterface = true;
            touchStartedOnInterfaceSurface = true;
            return;
        }
        if (touchStartedOnInterfaceSurface && consumeInterfaceSurfaceDrag(point, x, y)) {
            return;
        }
        if (touchStartedOnCentralInterface) {
            dispatchMouseMove(point.x, point.y);
            return;
        }
        float dx = x - downScreenTouchX;
        float dy = y - downScreenTouchY;
        if (!cameraDragActive && Math.hypot(dx, dy) >= dp(8)) {
            cameraDragActive = true;
            cancelPendingRightClick();
            cancelPendingTapClick();
            // If the camera mouse drag could not be started, the same gesture rotates the camera
            // from screen movement instead.
            cameraMouseDragPressed = beginCameraMouseDrag();
        }
        if (cameraDragActive) {
            if (cameraMouseDragPressed) {
                dispatchCameraMouseDrag(point.x, point.y);
            } else {
                rotateCameraFromDrag(x, y);
            }
            return;
        }
        dispatchMouseMove(point.x, point.y);
    }

    private boolean updateInterfaceScrollTouch(GamePoint point, float x, float y) {
        float totalDx = x - downScreenTouchX;
        float totalDy = y - downScreenTouchY;
        if (!interfaceScrollActive) {
            if (Math.hypot(totalDx, totalDy) < dp(8)) {
                return false;
            }
            interfaceScrollActive = true;
            cancelPendingRightClick();
            interfaceScrollAccumulator = 0f;
            // No tracked flags counts as vertical. Horizontal scrolling needs flag 4 and either no
            // vertical flag or a mostly sideways gesture, and the axis is fixed for the rest of
            // the touch.
            boolean trackedVertical = touchInterfaceFlags == 0
                    || (touchInterfaceFlags & 2) != 0;
            interfaceScrollHorizontal = (touchInterfaceFlags & 4) != 0
                    && (!trackedVertical || Math.abs(totalDx) > Math.abs(totalDy));
            // The wheel is aimed at the point where the touch went down, not at the finger's
            // current position, so scrolling keeps hitting the same element.
            dispatchMouseMove(interfaceScrollTargetX, interfaceScrollTargetY);
        }
        // lastInterfaceScroll starts at the down position, so the first delta includes the whole
        // travel needed to pass the 8dp threshold.
        float delta = interfaceScrollHorizontal ? x - lastInterfaceScrollX : y - lastInterfaceScrollY;
        interfaceScrollAccumulator += delta;
        lastInterfaceScrollX = x;
        lastInterfaceScrollY = y;
        // The accumulator is consumed in 12dp steps; movement below one step is carried into the
        // next update.
        dispatchWheelFromAccumulator(interfaceScrollTargetX, interfaceScrollTargetY, dp(12));
        return true;
    }

    private boolean updateScrollableItemTouch(GamePoint point, float x, float y) {
        // Once a scroll or a drag has started, the touch stays in that mode until release.
        if (interfaceScrollActive) {
            return updateInterfaceScrollTouch(point, x, y);
        }
        if (interfaceDragActive) {
            return updateInterfaceDragTouch(point, x, y);
        }
        float totalDx = x - downScreenTouchX;
        float totalDy = y - downScreenTouchY;
        if (Math.hypot(totalDx, totalDy) < dp(8)) {
            dispatchMouseMove(point.x, point.y);
            return true;
        }
        // Equal travel on both axes counts as vertical. A gesture along an axis the element cannot
        // scroll becomes an item drag instead.
        boolean verticalGesture = Math.abs(totalDy) >= Math.abs(totalDx);
        boolean vertical = (touchInterfaceFlags & 2) != 0;
        boolean horizontal = (touchInterfaceFlags & 4) != 0;
        if ((verticalGesture && vertical) || (!verticalGesture && horizontal)) {
            return updateInterfaceScrollTouch(point, x, y);
        }
        return updateInterfaceDragTouch(point, x, y);
    }

    private boolean updateCollapsedInventorySwipeTouch(GamePoint point, float x, float y) {
        // Only one swipe key is sent per touch. Later moves are swallowed, so no later handler
        // sees this touch.
        if (collapsedInventorySwipeHandled) {
            return true;
        }
        float dx = x - downScreenTouchX;
        float dy = y - downScreenTouchY;
        if (Math.hypot(dx, dy) < dp(18)) {
            dispatchMouseMove(point.x, point.y);
            return true;
        }

        int keyCode = collapsedInventorySwipeKey(dx, dy);
        if (keyCode == 0) {
            dispatchMouseMove(point.x, point.y);
            return true;
        }

        collapsedInventorySwipeHandled = true;
        interfaceScrollActive = true;
        cancelPendingRightClick();
        releaseCameraKeys();
        dispatchAwtKeyHold(keyCode, 120L);
        clearClientHoverSoon();
        return true;
    }

    // Maps the dominant swipe direction to the key code sent to the client.
    private int collapsedInventorySwipeKey(float dx, float dy) {
        // Ties between the axes resolve to a horizontal key.
        if (Math.abs(dx) >= Math.abs(dy)) {
            return dx > 0f ? 112 : 114;
        }
        return dy > 0f ? 115 : 116;
    }

    /**
     * Always consumes the move, so touches that start on an interface surface never reach the
     * camera drag.
     */
    private boolean consumeInterfaceSurfaceDrag(GamePoint point, float x, float y) {
        float totalDx = x - downScreenTouchX;
        float totalDy = y - downScreenTouchY;
        if (!interfaceScrollActive) {
            if (Math.hypot(totalDx, totalDy) < dp(8)) {
                dispatchMouseMove(point.x, point.y);
                return true;
            }
            interfaceScrollActive = true;
            cancelPendingRightClick();
        }
        dispatchMouseMove(point.x, point.y);
        return true;
    }

    private boolean updateInterfaceDragTouch(GamePoint point, float x, float y) {
        float totalDx = x - downScreenTouchX;
        float totalDy = y - downScreenTouchY;
        if (!interfaceDragActive) {
            if (Math.hypot(totalDx, totalDy) < dp(8)) {
                dispatchMouseMove(point.x, point.y);
                return true;
            }
            interfaceDragActive = true;
            cancelPendingRightClick();
            // The press is sent at the original down point rather than the current one, so the
            // dragged item is the one first touched.
            dispatchMouseMove(downGameTouchX, downGameTouchY);
            // The press counts as accepted only if the native session generation stayed the same
            // while it was dispatched.
            acceptedInterfaceDragGeneration = 0L;
            long generation = OsrsNativeLoginBridge.generation();
            if (AndroidAwtBridge.dispatchMouseEvent(501,
                    downGameTouchX, downGameTouchY, 1)
                    && generation > 0L
                    && generation == OsrsNativeLoginBridge.generation()) {
                acceptedInterfaceDragGeneration = generation;
            }
        }
        dispatchMouseDrag(point.x, point.y);
        return true;
    }

}
