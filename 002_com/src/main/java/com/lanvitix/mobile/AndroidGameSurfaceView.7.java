package com.lanvitix.mobile;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lanvitix.mobile.input.OriginalMobileInputProfile;
import com.lanvitix.mobile.platform.AndroidMobilePlatform;

import jvva.awt.AndroidAwtBridge;

final class AndroidGameSurfaceView extends SurfaceView implements SurfaceHolder.Callback,
        Runnable, AndroidAwtBridge.Sink, OriginalMobileInputProfile.Source, AndroidMobilePlatform.Host,
        NativeInputPrompt.Host {
    /**
     * Bit flags for the trace reason; bit 0 is left for the gameplay left-click marker.
     */
    private static final int TOUCH_REASON_INTERFACE_DRAG = 1 << 1;
    private static final int TOUCH_REASON_INTERFACE_SCROLL = 1 << 2;
    private static final int TOUCH_REASON_CAMERA = 1 << 3;
    private static final int LEFT_CLICK_HOVER_CLEAR_DELAY_MS = 90;
    private static final int LEFT_CLICK_HOVER_CLEAR_RETRY_DELAY_MS = 260;
    private static final int TAP_CLICK_AFTER_CHAT_DELAY_MS = 55;
    private static final int CHAT_TAP_HOVER_CLEAR_DELAY_MS = 900;
    private static final int CHAT_TAP_HOVER_CLEAR_RETRY_DELAY_MS = 1400;
    private static final int GAMEPLAY_TAP_HOVER_CLEAR_DELAY_MS = 420;
    private static final int GAMEPLAY_TAP_HOVER_CLEAR_RETRY_DELAY_MS = 900;
    private static final int CAMERA_MOUSE_RELEASE_DELAY_MS = 48;

    /**
     * -1 marks a coordinate that hasn't been set for the current touch.
     */
    private volatile float lastTouchX = -1.0f;
    private volatile float lastTouchY = -1.0f;
    private volatile int downGameTouchX = -1;
    private volatile int downGameTouchY = -1;
    private volatile int lastGameTouchX = -1;
    private volatile int lastGameTouchY = -1;
    private volatile float downScreenTouchX = -1.0f;
    private volatile float downScreenTouchY = -1.0f;
    private volatile float lastInterfaceScrollX = -1.0f;
    private volatile float lastInterfaceScrollY = -1.0f;
    private volatile int interfaceScrollTargetX = -1;
    private volatile int interfaceScrollTargetY = -1;
    private volatile float lastCameraDragX = -1.0f;
    private volatile float lastCameraDragY = -1.0f;
    private volatile int cameraMouseDragX = -1;
    private volatile int cameraMouseDragY = -1;
    private volatile boolean touchStartedInGame;
    private volatile boolean cameraDragActive;
    private volatile boolean cameraMouseDragPressed;
    private volatile boolean rightClickOpened;
    private volatile boolean rightClickMenuMoved;
    private volatile boolean touchStartedOnInterfaceSurface;
    private volatile boolean touchStartedOnScrollableInterface;
    private volatile boolean touchStartedOnCentralInterface;
    private volatile boolean touchStartedOnDraggableInterface;
    private volatile boolean touchStartedOnWorldMapInterface;
    private volatile boolean touchStartedOnCollapsedInventoryInterface;
    private volatile boolean collapsedInventorySwipeHandled;
    private volatile boolean native160QuickPrayerSetupDispatched;
    private volatile boolean interfaceDragActive;
    private volatile long acceptedInterfaceDragGeneration;
    private volatile boolean interfaceScrollActive;
    private volatile float interfaceScrollAccumulator;
    private volatile boolean interfaceScrollHorizontal;
    private volatile int touchInterfaceFlags;
    private volatile long touchDownTime;
    private volatile int pendingTapClickToken;
    private volatile boolean runAssistCtrlPressed;
    private volatile long lastPixelFrameTime;
    private volatile boolean loginScreenActive;
    private Runnable pendingHoverExitFirst;
    private Runnable pendingHoverExitSecond;
    private Runnable pendingRightClick;

    private static final class RunAssistReleaseRunnable implements Runnable {
        private final AndroidGameSurfaceView owner;

        private RunAssistReleaseRunnable(AndroidGameSurfaceView owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            owner.releaseRunAssistCtrl();
        }
    }

    private static final class GamePoint {
        final int x;
        final int y;

        GamePoint(int x, int y) {
            this.x = x;
            this.y = y;
        }
    }

    /**
     * Ends a touch that began in the game area. Branch order matters: drag, swipe, prayer setup,
     * camera, open menu or scroll, long press, then the left-click variants. Returns true only
     * when a left click was sent or queued.
     */
    private boolean finishGameTouch(GamePoint point) {
        if (!touchStartedInGame) {
            cancelPendingRightClick();
            return false;
        }
        cancelPendingRightClick();
        int x = point == null ? lastGameTouchX : point.x;
        int y = point == null ? lastGameTouchY : point.y;
        // A negative coordinate means no valid game point was ever recorded, so nothing is
        // dispatched.
        if (x < 0 || y < 0) {
            resetTouchState();
            return false;
        }
        boolean cameraDrag = cameraDragActive;
        boolean chatTouch = isChatPanelPoint(downGameTouchX, downGameTouchY)
                || isChatPanelPoint(x, y);
        int clickX = downGameTouchX;
        int clickY = downGameTouchY;
        // A tap that stayed within 14dp clicks where the finger went down, so small jitter on lift
        // doesn't move the click; otherwise it clicks at the lift point.
        if (!isStationaryTap() || clickX < 0 || clickY < 0) {
            clickX = x;
            clickY = y;
        }
        boolean gameplayLeftClick = !chatTouch
                && !touchStartedOnInterfaceSurface
                && !touchStartedOnCentralInterface
                && !touchStartedOnDraggableInterface
                && !touchStartedOnCollapsedInventoryInterface;
        // Bit 0 marks a gameplay left click. The other reasons use the higher bits defined above.
        traceTouchInput(1, 4,
                (interfaceDragActive ? TOUCH_REASON_INTERFACE_DRAG : 0)
                        | (gameplayLeftClick ? 1 : 0)
                        | (interfaceScrollActive ? TOUCH_REASON_INTERFACE_SCROLL : 0)
                        | (cameraDragActive ? TOUCH_REASON_CAMERA : 0));
        boolean dispatched = false;
        if (interfaceDragActive) {
            finishInterfaceDrag(x, y);
            clearClientHoverSoon();
        } else if (touchStartedOnCollapsedInventoryInterface && finishCollapsedInventorySwipeIfNeeded()) {
            clearClientHoverSoon();
        } else if (collapsedInventorySwipeHandled) {
            clearClientHoverSoon();
        } else if (native160QuickPrayerSetupDispatched) {
            clearClientHoverSoon();
        } else if (cameraDragActive) {
            if (cameraMouseDragPressed) {
                finishCameraMouseDrag(x, y);
            }
            clearClientHoverSoon();
        } else if (rightClickOpened || interfaceScrollActive) {
            // With the context menu open and the finger moved at least 8dp, lifting clicks the
            // entry under it. A null point means the lift was off the game area, so nothing is
            // chosen.
            if (rightClickOpened && rightClickMenuMoved && point != null) {
                dispatchLeftClick(x, y);
                clearClientHoverAfterTap(chatTouch);
                schedulePostTapKeyboardProbe(System.currentTimeMillis());
            } else if (interfaceScrollActive) {
                clearClientHoverSoon();
            }
        } else if (!touchStartedOnCentralInterface && OriginalLongPressTouch.ready(
                System.currentTimeMillis() - touchDownTime,
                OsrsNativeLoginBridge.generation(),
                420L)) {
            dispatchRightClick(clickX, clickY);
        } else if (gameplayLeftClick) {
            dispatchStabilizedGameplayLeftClick(clickX, clickY);
            clearClientHoverAfterGameplayTap();
            dispatched = true;
        } else if (shouldRunAssistMinimapClick(clickX, clickY, chatTouch)) {
            dispatchRunAssistedLeftClick(clickX, clickY);
            clearClientHoverAfterGameplayTap();
            dispatched = true;
        } else {
            dispatchLeftClick(clickX, clickY);
            clearClientHoverAfterTap(chatTouch);
            dispatched = true;
        }
        // Camera drags skip the immediate release: releaseCameraMouseDragNow would cancel the
        // delayed middle-button release queued by finishCameraMouseDrag and send it at once.
        resetTouchState(!cameraDrag);
        return dispatched;
    }

    private void finishInterfaceDrag(int x, int y) {
        if (!interfaceDragActive) {
            return;
        }
        dispatchMouseDrag(x, y);
        long generation = acceptedInterfaceDragGeneration;
        // 502 = mouse released, button 1
        boolean released = AndroidAwtBridge.dispatchMouseEvent(502, x, y, 1);
        // Same rule as in dispatchLeftClick: an undelivered release cancels the accepted drag, but
        // only while its generation is still current.
        if (!released && generation > 0L
                && generation == OsrsNativeLoginBridge.generation()) {
            traceTouchInput(1, 5, 3);
            OriginalMobileMenuTouch.cancelDrag(generation);
        }
    }

    /**
     * False if either end of the touch was never recorded.
     */
    private boolean isStationaryTap() {
        if (downScreenTouchX < 0.0f || downScreenTouchY < 0.0f
                || lastTouchX < 0.0f || lastTouchY < 0.0f) {
            return false;
        }
        double distance = Math.hypot(lastTouchX - downScreenTouchX,
                lastTouchY - downScreenTouchY);
        return distance < dp(14);
    }

    private boolean finishCollapsedInventorySwipeIfNeeded() {
        if (collapsedInventorySwipeHandled) {
            return true;
        }
        float deltaX = lastTouchX - downScreenTouchX;
        float deltaY = lastTouchY - downScreenTouchY;
        // Moves under 18dp aren't a swipe. A key of 0 means no direction matched.
        if (Math.hypot(deltaX, deltaY) < dp(18)) {
            return false;
        }
        int key = collapsedInventorySwipeKey(deltaX, deltaY);
        if (key == 0) {
            return false;
        }
        // Set before the key hold so later calls report the swipe as already handled.
        collapsedInventorySwipeHandled = true;
        releaseCameraKeys();
        dispatchAwtKeyHold(key, 120L);
        return true;
    }

    private void resetTouchState() {
        resetTouchState(true);
    }

    /**
     * Cancels the accepted interface drag only while its generation is current, then clears all
     * touch state, including camera input.
     */
    private void cancelGameTouch() {
        cancelPendingRightClick();
        long generation = acceptedInterfaceDragGeneration;
        if (interfaceDragActive && generation > 0L
                && generation == OsrsNativeLoginBridge.generation()) {
            traceTouchInput(3, 5, 1);
            OriginalMobileMenuTouch.cancelDrag(generation);
        }
        resetTouchState();
    }

    private void updateRightClickMenuTouch(GamePoint point, float screenX, float screenY) {
        if (point == null) {
            return;
        }
        lastGameTouchX = point.x;
        lastGameTouchY = point.y;
        double distance = Math.hypot(screenX - downScreenTouchX, screenY - downScreenTouchY);
        // Past 8dp from the down point, lifting selects a menu entry instead of leaving the menu
        // open.
        if (distance >= dp(8)) {
            rightClickMenuMoved = true;
        }
        dispatchMouseMove(point.x, point.y);
    }

    private void scheduleRightClick() {
        pendingRightClick = () -> {
            // Conditions are checked again when the timer fires, because the touch may have ended,
            // turned into a camera drag or already opened a menu.
            if (touchStartedInGame && !cameraDragActive && !rightClickOpened
                    && OriginalLongPressTouch.ready(System.currentTimeMillis() - touchDownTime,
                    OsrsNativeLoginBridge.generation(),
                    420L)) {
                // Prefers the latest finger position and falls back to the down point.
                int clickX = lastGameTouchX >= 0 ? lastGameTouchX : downGameTouchX;
                int clickY = lastGameTouchY >= 0 ? lastGameTouchY : downGameTouchY;
                dispatchRightClick(clickX, clickY);
            }
        };
        postDelayed(pendingRightClick, OriginalLongPressTouch.delay(
                OsrsNativeLoginBridge.generation(), 420L));
    }

    /**
     * Clears every per-touch flag. Pass false to keep a pending camera mouse release and the held
     * camera keys.
     */
    private void resetTouchState(boolean releaseCamera) {
        touchStartedInGame = false;
        cameraDragActive = false;
        rightClickOpened = false;
        rightClickMenuMoved = false;
        touchStartedOnInterfaceSurface = false;
        touchStartedOnScrollableInterface = false;
        touchStartedOnCentralInterface = false;
        touchStartedOnDraggableInterface = false;
        touchStartedOnWorldMapInterface = false;
        touchStartedOnCollapsedInventoryInterface = false;
        collapsedInventorySwipeHandled = false;
        interfaceDragActive = false;
        acceptedInterfaceDragGeneration = 0L;
        resetNative160OrbTouch();
        resetTopRightActionTouch();
        resetMinimapQuickActionTouch();
        resetKeyboardButtonTouch();
        resetQuickPrayerSetupMenuTouch();
        interfaceScrollActive = false;
        interfaceScrollAccumulator = 0.0f;
        interfaceScrollHorizontal = false;
        lastInterfaceScrollX = -1.0f;
        lastInterfaceScrollY = -1.0f;
        touchInterfaceFlags = 0;
        interfaceScrollTargetX = -1;
        interfaceScrollTargetY = -1;
        if (releaseCamera) {
            releaseCameraMouseDragNow();
            releaseCameraKeys();
        }
    }

    private void cancelPendingRightClick() {
        if (pendingRightClick != null) {
            removeCallbacks(pendingRightClick);
            pendingRightClick = null;
        }
    }

    private Runnable pendingCameraMouseRelease;
    private Runnable pendingRunAssistCtrlRelease;

    private void dispatchStabilizedGameplayLeftClick(int x, int y) {
        if (x < 0 || y < 0) {
            return;
        }
        // Each queued gameplay click holds a token; a newer tap or cancelPendingTapClick bumps the
        // counter, so any older queued click is dropped.
        int token = ++pendingTapClickToken;
        dispatchMouseMove(x, y);
        // The move goes out at once and the click 55ms later, so the client sees the hover before
        // the press.
        postDelayed(() -> {
            if (pendingTapClickToken != token) {
                return;
            }
            if (AndroidAwtBridge.shouldUseMobileRunModifier()) {
                dispatchRunAssistedLeftClick(x, y);
            } else {
                dispatchLeftClick(x, y);
            }
        }, TAP_CLICK_AFTER_CHAT_DELAY_MS);
    }

    private void dispatchRunAssistedLeftClick(int x, int y) {
        if (x < 0 || y < 0) {
            return;
        }
        AndroidAwtBridge.reportClientStatus("Mobile run assist ctrl-click at " + x + "," + y);
        pressRunAssistCtrl();
        AndroidAwtBridge.setForceMouseCtrlDown(true);
        // The forced ctrl flag is cleared even if the click throws. The ctrl key itself stays down
        // until the scheduled release 90ms later.
        try {
            dispatchLeftClick(x, y);
        } finally {
            AndroidAwtBridge.setForceMouseCtrlDown(false);
            scheduleRunAssistCtrlRelease();
        }
    }

    private void pressRunAssistCtrl() {
        // Back-to-back assisted clicks cancel the pending release and reuse the held key, so ctrl
        // is pressed only once.
        if (pendingRunAssistCtrlRelease != null) {
            removeCallbacks(pendingRunAssistCtrlRelease);
            pendingRunAssistCtrlRelease = null;
        }
        if (!runAssistCtrlPressed) {
            // 17 = AWT control key code
            dispatchAwtKeyPress(17);
            runAssistCtrlPressed = true;
        }
    }

    private void dispatchLeftClick(int x, int y) {
        if (x < 0 || y < 0) {
            return;
        }
        dispatchMouseMove(x, y);
        // The generation is read before the press, so if it changes during dispatch the drag
        // cancel is skipped.
        long generation = OsrsNativeLoginBridge.generation();
        // 501 = mouse pressed, 502 = mouse released, button 1
        boolean pressed = AndroidAwtBridge.dispatchMouseEvent(501, x, y, 1);
        boolean released = AndroidAwtBridge.dispatchMouseEvent(502, x, y, 1);
        // If the press landed but the release didn't, the menu-touch drag for this generation is
        // cancelled so it isn't left held. Generation 0 means none is active.
        if (pressed && !released && generation > 0L
                && generation == OsrsNativeLoginBridge.generation()) {
            traceTouchInput(1, 5, 2);
            OriginalMobileMenuTouch.cancelDrag(generation);
        }
        // 500 = mouse clicked
        AndroidAwtBridge.dispatchMouseEvent(500, x, y, 1);
    }

    private void scheduleRunAssistCtrlRelease() {
        if (pendingRunAssistCtrlRelease != null) {
            removeCallbacks(pendingRunAssistCtrlRelease);
        }
        pendingRunAssistCtrlRelease = new RunAssistReleaseRunnable(this);
        postDelayed(pendingRunAssistCtrlRelease, 90L);
    }

    /**
     * Safe to call repeatedly; the key release is sent only when this class pressed ctrl.
     */
    void releaseRunAssistCtrl() {
        if (pendingRunAssistCtrlRelease != null) {
            removeCallbacks(pendingRunAssistCtrlRelease);
            pendingRunAssistCtrlRelease = null;
        }
        AndroidAwtBridge.setForceMouseCtrlDown(false);
        if (runAssistCtrlPressed) {
            dispatchAwtKeyRelease(17);
            runAssistCtrlPressed = false;
        }
    }

    private boolean shouldRunAssistMinimapClick(int x, int y, boolean chatTouch) {
        if (!AndroidAwtBridge.shouldUseMobileRunModifier() || chatTouch) {
            return false;
        }
        return isMinimapMovementPoint(x, y);
    }

    private boolean isMinimapMovementPoint(int x, int y) {
        if (x < 0 || y < 0 || lastPixelFrameTime == 0L || loginScreenActive) {
            return false;
        }
        Rect src = getCurrentDrawSourceRect();
        // Clamped to 1 so a zero-size rect still yields a valid bounds check.
        int viewportWidth = Math.max(1, src.width());
        int viewportHeight = Math.max(1, src.height());
        int localX = x - src.left;
        int localY = y - src.top;
        if (localX < 0 || localY < 0 || localX >= viewportWidth || localY >= viewportHeight) {
            return false;
        }
        // Fixed-size layout: minimap sits in the top-right corner of the 765x503 frame
        if (viewportWidth <= 773 && viewportHeight <= 511) {
            return localX >= 512 && localY < 167;
        }
        // Example: a 1200x900 rect gives width max(260, 400) = 400, so x >= 800, and height
        // min(900, max(170, 300)) = 300, so y <= 300.
        int minimapWidth = Math.max(260, viewportWidth / 3);
        int minimapHeight = Math.min(viewportHeight, Math.max(170, viewportHeight / 3));
        return localX >= viewportWidth - minimapWidth && localY <= minimapHeight;
    }

    private void cancelPendingTapClick() {
        pendingTapClickToken++;
    }

    private void dispatchRightClick(int x, int y) {
        // rightClickOpened keeps the timer and the lift path from opening the menu twice in one
        // touch.
        if (x < 0 || y < 0 || rightClickOpened) {
            return;
        }
        rightClickOpened = true;
        dispatchMouseMove(x, y);
        AndroidAwtBridge.dispatchMouseEvent(501, x, y, 3);
        AndroidAwtBridge.dispatchMouseEvent(502, x, y, 3);
    }

    private void dispatchMouseMove(int x, int y) {
        if (x < 0 || y < 0) {
            return;
        }
        // 503 = mouse moved, no button
        AndroidAwtBridge.dispatchMouseEvent(503, x, y, 0);
    }

    private void dispatchMouseDrag(int x, int y) {
        if (x < 0 || y < 0) {
            return;
        }
        // 506 = mouse dragged
        AndroidAwtBridge.dispatchMouseEvent(506, x, y, 1);
    }

    private boolean beginCameraMouseDrag() {
        if (downGameTouchX < 0 || downGameTouchY < 0) {
            return false;
        }
        dispatchMouseMove(downGameTouchX, downGameTouchY);
        cameraMouseDragX = downGameTouchX;
        cameraMouseDragY = downGameTouchY;
        // Middle button press starts a camera drag
        boolean pressed = AndroidAwtBridge.dispatchMouseEvent(501, downGameTouchX, downGameTouchY, 2);
        if (!pressed) {
            cameraMouseDragX = -1;
            cameraMouseDragY = -1;
        }
        return pressed;
    }

    private void dispatchCameraMouseDrag(int x, int y) {
        if (!cameraMouseDragPressed || x < 0 || y < 0) {
            return;
        }
        cameraMouseDragX = x;
        cameraMouseDragY = y;
        AndroidAwtBridge.dispatchMouseEvent(506, x, y, 2);
    }

    private void finishCameraMouseDrag(int x, int y) {
        if (!cameraMouseDragPressed) {
            return;
        }
        dispatchCameraMouseDrag(x, y);
        if (pendingCameraMouseRelease != null) {
            removeCallbacks(pendingCameraMouseRelease);
        }
        // The release point is captured now, so later drag updates don't move it.
        final int releaseX = cameraMouseDragX;
        final int releaseY = cameraMouseDragY;
        pendingCameraMouseRelease = () -> {
            pendingCameraMouseRelease = null;
            // Does nothing if releaseCameraMouseDragNow already released the button.
            if (!cameraMouseDragPressed) {
                return;
            }
            AndroidAwtBridge.dispatchMouseEvent(502, releaseX, releaseY, 2);
            cameraMouseDragPressed = false;
            cameraMouseDragX = -1;
            cameraMouseDragY = -1;
        };
        postDelayed(pendingCameraMouseRelease, CAMERA_MOUSE_RELEASE_DELAY_MS);
    }

    private void releaseCameraMouseDragNow() {
        if (pendingCameraMouseRelease != null) {
            removeCallbacks(pendingCameraMouseRelease);
            pendingCameraMouseRelease = null;
        }
        if (cameraMouseDragPressed) {
            AndroidAwtBridge.dispatchMouseEvent(502, cameraMouseDragX, cameraMouseDragY, 2);
        }
        cameraMouseDragPressed = false;
        cameraMouseDragX = -1;
        cameraMouseDragY = -1;
    }

    private void clearClientHoverSoon() {
        scheduleClientHoverClear(LEFT_CLICK_HOVER_CLEAR_DELAY_MS,
                LEFT_CLICK_HOVER_CLEAR_RETRY_DELAY_MS);
    }

    private void clearClientHoverAfterTap(boolean chatTouch) {
        if (chatTouch) {
            scheduleClientHoverClear(CHAT_TAP_HOVER_CLEAR_DELAY_MS,
                    CHAT_TAP_HOVER_CLEAR_RETRY_DELAY_MS);
        } else {
            clearClientHoverSoon();
        }
    }

    private void clearClientHoverAfterGameplayTap() {
        scheduleClientHoverClear(GAMEPLAY_TAP_HOVER_CLEAR_DELAY_MS,
                GAMEPLAY_TAP_HOVER_CLEAR_RETRY_DELAY_MS);
    }

    /**
     * Any earlier pair is cancelled first, so only the latest tap's exits stay pending. The second
     * exit is a retry in case the first is overridden.
     */
    private void scheduleClientHoverClear(long firstDelayMs, long secondDelayMs) {
        cancelPendingHoverClear();
        pendingHoverExitFirst = () -> {
            pendingHoverExitFirst = null;
            dispatchMouseExit();
        };
        pendingHoverExitSecond = () -> {
            pendingHoverExitSecond = null;
            dispatchMouseExit();
        };
        postDelayed(pendingHoverExitFirst, firstDelayMs);
        postDelayed(pendingHoverExitSecond, secondDelayMs);
    }

    private void cancelPendingHoverClear() {
        if (pendingHoverExitFirst != null) {
            removeCallbacks(pendingHoverExitFirst);
            pendingHoverExitFirst = null;
        }
        if (pendingHoverExitSecond != null) {
            removeCallbacks(pendingHoverExitSecond);
            pendingHoverExitSecond = null;
        }
    }

    private void dispatchMouseExit() {
        // 505 = mouse exited
        AndroidAwtBridge.dispatchMouseEvent(505, -1, -1, 0);
    }

    private void rotateCameraFromDrag(float x, float y) {
        boolean moved = false;
        // The threshold is at least 6px even on low-density screens.
        float thresholdPx = Math.max(6.0f, dp(14));
        float horizontalDelta = x - lastCameraDragX;
        if (Math.abs(horizontalDelta) >= thresholdPx) {
            // 37 = left arrow, 39 = right arrow
            setCameraAxisKey(true, horizontalDelta > 0.0f ? 37 : 39);
            // The anchor moves only when the threshold is crossed, so slow drags build up until
            // they trigger a key.
            lastCameraDragX = x;
            moved = true;
        }
        float verticalDelta = y - lastCameraDragY;
        if (Math.abs(verticalDelta) >= thresholdPx) {
            // 38 = up arrow, 40 = down arrow
            setCameraAxisKey(false, verticalDelta > 0.0f ? 38 : 40);
            lastCameraDragY = y;
            moved = true;
        }
        if (moved) {
            scheduleCameraKeyRelease();
        }
    }

    private void dispatchAwtKeyPulse(int keyCode) {
        // 401 = key pressed, 402 = key released, '\uffff' = undefined key char
        AndroidAwtBridge.dispatchKeyEvent(401, keyCode, '\uffff');
        AndroidAwtBridge.dispatchKeyEvent(402, keyCode, '\uffff');
    }

}
