package com.lanvitix.mobile;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lanvitix.mobile.input.OriginalMobileInputProfile;
import com.lanvitix.mobile.platform.AndroidMobilePlatform;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jvva.awt.AndroidAwtBridge;

final class AndroidGameSurfaceView extends SurfaceView implements SurfaceHolder.Callback, Runnable,
        AndroidAwtBridge.Sink, OriginalMobileInputProfile.Source, AndroidMobilePlatform.Host, NativeInputPrompt.Host {

    private final List<DrawCommand> drawCommands = new ArrayList<>();

    /**
     * The array is replaced whole rather than changed in place, so readers iterate a consistent
     * set without locking.
     */
    private volatile InterfaceTouchRegion[] interfaceTouchRegionSnapshot = new InterfaceTouchRegion[0];

    private volatile long interfaceTouchRegionSnapshotAt;



    private volatile int mobilePanel = 0;



    private volatile long lastBankInterfaceTextAt;

    private volatile long lastBankInterfaceDrawAt;

    private volatile boolean loginScreenActive;

    private volatile boolean mobileTopLevelApplied;

    private volatile boolean hideDesktopShellAfterLogin;

    /**
     * 0 means no swipe key is held. The camera axis keys below use the same convention.
     */
    private volatile int pressedMobileSwipeKey = 0;



    private volatile int pressedCameraHorizontalKey = 0;
    private volatile int pressedCameraVerticalKey = 0;

    private volatile boolean pinchZoomActive;

    /**
     * -1 means no baseline distance is recorded.
     */
    private volatile float lastPinchDistance = -1f;

    private volatile float pinchWheelAccumulator;

    private volatile float interfaceScrollAccumulator;

    private volatile ContextMenuOverlay renderedContextMenu;

    /**
     * Holds one swipe key at a time. Any earlier held key is released before the new press, and
     * the release of this key is posted for the given duration.
     */
    private void dispatchAwtKeyHold(int key, long durationMs) {

        if (key == 0) {

            return;

        }

        releasePendingMobileSwipeKey();

        pressedMobileSwipeKey = key;

        dispatchAwtKeyPress(key);

        // The release runs only if this key is still the held swipe key, so a later hold or an
        // explicit release is never undone by an older timer. It clears its own field first.
        pendingMobileSwipeKeyRelease = () -> {

            pendingMobileSwipeKeyRelease = null;

            if (pressedMobileSwipeKey == key) {

                dispatchAwtKeyRelease(key);

                pressedMobileSwipeKey = 0;

            }

        };

        // A zero or negative duration still posts the release after 1 ms, so the key never stays
        // pressed.
        postDelayed(pendingMobileSwipeKeyRelease, Math.max(durationMs, 1L));

    }

    private volatile Runnable pendingMobileSwipeKeyRelease;



    private Runnable pendingCameraKeyRelease;



    private volatile long lastRichFrameTime;

    private volatile long lastPixelFrameTime;



    private void releasePendingMobileSwipeKey() {

        Runnable pendingRelease = pendingMobileSwipeKeyRelease;

        if (pendingRelease != null) {

            removeCallbacks(pendingRelease);

            pendingMobileSwipeKeyRelease = null;

        }

        if (pressedMobileSwipeKey != 0) {

            dispatchAwtKeyRelease(pressedMobileSwipeKey);

            pressedMobileSwipeKey = 0;

        }

    }

    /**
     * Each axis holds at most one key. Repeating the held key sends nothing, and switching
     * direction releases the old key before pressing the new one.
     */
    private void setCameraAxisKey(boolean horizontal, int key) {

        if (key == 0) {

            return;

        }

        int currentKey = horizontal ? pressedCameraHorizontalKey : pressedCameraVerticalKey;

        if (currentKey == key) {

            return;

        }

        if (currentKey != 0) {

            dispatchAwtKeyRelease(currentKey);

        }

        dispatchAwtKeyPress(key);

        if (horizontal) {

            pressedCameraHorizontalKey = key;

        } else {

            pressedCameraVerticalKey = key;

        }

    }



    /**
     * This acts as a debounce. Each call restarts a 180 ms timer, so camera keys stay held while
     * calls keep arriving and are released 180 ms after the last one.
     */
    private void scheduleCameraKeyRelease() {

        if (pendingCameraKeyRelease != null) {

            removeCallbacks(pendingCameraKeyRelease);

        }

        pendingCameraKeyRelease = () -> {

            pendingCameraKeyRelease = null;

            releaseCameraKeys();

        };

        postDelayed(pendingCameraKeyRelease, 180L);

    }

    private void releaseCameraKeys() {

        if (pendingCameraKeyRelease != null) {

            removeCallbacks(pendingCameraKeyRelease);

            pendingCameraKeyRelease = null;

        }

        if (pressedCameraHorizontalKey != 0) {

            dispatchAwtKeyRelease(pressedCameraHorizontalKey);

            pressedCameraHorizontalKey = 0;

        }

        if (pressedCameraVerticalKey != 0) {

            dispatchAwtKeyRelease(pressedCameraVerticalKey);

            pressedCameraVerticalKey = 0;

        }

    }



    // 401 = key pressed, '\uffff' = undefined key char
    private void dispatchAwtKeyPress(int key) {

        AndroidAwtBridge.dispatchKeyEvent(401, key, '\uffff');

    }



    // 402 = key released
    private void dispatchAwtKeyRelease(int key) {

        AndroidAwtBridge.dispatchKeyEvent(402, key, '\uffff');

    }

    private void beginPinchZoom(MotionEvent event) {

        // The single-finger game touch is cancelled so it does not stay active while two fingers
        // pinch.
        cancelGameTouch();

        pinchZoomActive = true;

        lastPinchDistance = pointerDistance(event);

        pinchWheelAccumulator = 0f;

    }



    private void updatePinchZoom(MotionEvent event) {

        if (event.getPointerCount() < 2) {

            endPinchZoom();

            return;

        }

        float distance = pointerDistance(event);

        // A distance of 0 or less means there is no baseline yet, for example after
        // pointerDistance saw one pointer. The current distance is recorded without sending any
        // wheel event.
        if (lastPinchDistance <= 0f) {

            lastPinchDistance = distance;

            return;

        }



        // Movement smaller than a step is carried over between moves. With a 12 px step, a +30 px
        // spread sends two wheel events of -1 and keeps 6 px. Spreading the fingers gives -1;
        // pinching them together gives +1.
        pinchWheelAccumulator += distance - lastPinchDistance;

        lastPinchDistance = distance;



        float step = Math.max(dp(12), 10f);

        while (Math.abs(pinchWheelAccumulator) >= step) {

            dispatchPinchWheel(event, pinchWheelAccumulator > 0f ? -1 : 1);

            pinchWheelAccumulator += pinchWheelAccumulator > 0f ? -step : step;

        }

    }



    private void endPinchZoom() {

        pinchZoomActive = false;

        lastPinchDistance = -1f;

        pinchWheelAccumulator = 0f;

    }



    private float pointerDistance(MotionEvent event) {

        if (event.getPointerCount() < 2) {

            return 0f;

        }

        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));

    }



    private void dispatchPinchWheel(MotionEvent event, int wheelRotation) {

        float focusX = (event.getX(0) + event.getX(1)) / 2f;

        float focusY = (event.getY(0) + event.getY(1)) / 2f;

        GamePoint point = toGamePoint(focusX, focusY);

        if (point == null) {

            return;

        }

        dispatchMouseWheel(point.x, point.y, wheelRotation);

    }



    private void dispatchWheelFromAccumulator(int x, int y, float step) {

        // This uses the same stepping as the pinch. A positive accumulator becomes wheel rotation
        // -1, and any remainder under one step is kept for the next call.
        while (Math.abs(interfaceScrollAccumulator) >= step) {

            dispatchMouseWheel(x, y, interfaceScrollAccumulator > 0f ? -1 : 1);

            interfaceScrollAccumulator += interfaceScrollAccumulator > 0f ? -step : step;

        }

    }



    private GamePoint toGamePoint(float touchX, float touchY) {

        ContextMenuOverlay menu = renderedContextMenu;

        // While a context menu is showing for the current generation, a touch outside it goes to
        // the point just right of the menu's top-right corner. A touch inside it is moved into
        // menu input coordinates before the normal mapping.
        if (menu != null && OriginalMobileMenuTouch.current(menu.nativeMenu,
                OsrsNativeLoginBridge.generation())) {

            if (!menu.mapping.contains(touchX, touchY)) {

                return new GamePoint(menu.nativeMenu.x + menu.nativeMenu.w + 1,
                        menu.nativeMenu.y);

            }
            touchX = menu.mapping.inputX(touchX);
            touchY = menu.mapping.inputY(touchY);

        }
        TouchMapping mapping = getTouchMapping(touchX, touchY);

        if (mapping == null) {

            return null;

        }



        Rect sourceRect = mapping.source;

        RectF destinationRect = mapping.destination;



        int sourceWidth = sourceRect.width();

        int sourceHeight = sourceRect.height();

        // An empty source or destination gives no point, which also avoids dividing by zero below.
        if (destinationRect.width() <= 0 || destinationRect.height() <= 0 || sourceWidth <= 0 || sourceHeight <= 0) {

            return null;

        }



        // This scales the touch into source pixels and clamps it to [0, size-1]. For example, a
        // destination 1080 wide and a source 765 wide map a touch at 540 to 382.
        int localX = Math.max(0, Math.min(sourceWidth - 1, (int) ((touchX - destinationRect.left) * sourceWidth / destinationRect.width())));

        int localY = Math.max(0, Math.min(sourceHeight - 1, (int) ((touchY - destinationRect.top) * sourceHeight / destinationRect.height())));



        if (shouldInvertGameplayTouchY(sourceRect, localX, localY)) {

            localY = sourceHeight - 1 - localY;

        }



        return new GamePoint(sourceRect.left + localX, sourceRect.top + localY);

    }



    private void dispatchMouseWheel(int x, int y, int wheelRotation) {

        // The pointer is moved first so the wheel event applies at this position.
        dispatchMouseMove(x, y);

        traceTouchInput(2, 3, wheelRotation);

        AndroidAwtBridge.dispatchMouseWheelEvent(x, y, wheelRotation);

    }

    private int trackedInterfaceTouchFlagsAt(GamePoint point) {
        if (point == null) {
            return 0;
        }
        long snapshotAt = interfaceTouchRegionSnapshotAt;
        // Regions older than one second count as absent, so this returns no flags.
        if (snapshotAt <= 0L || System.currentTimeMillis() - snapshotAt > 1000L) {
            return 0;
        }
        Rect source = getCurrentDrawSourceRect();
        // The area is at least 1, so an empty source rect cannot make the ratio test pass for
        // every region.
        long sourceArea = Math.max(1L, (long) source.width() * source.height());
        int flags = 0;
        for (InterfaceTouchRegion region : interfaceTouchRegionSnapshot) {
            if (region == null || !region.contains(point.x, point.y)) {
                continue;
            }
            // Only the part of the region inside the current source rect counts toward its area.
            int overlapLeft = Math.max(region.left, source.left);
            int overlapTop = Math.max(region.top, source.top);
            int overlapRight = Math.min(region.right, source.right);
            int overlapBottom = Math.min(region.bottom, source.bottom);
            long overlapArea = (long) Math.max(0, overlapRight - overlapLeft)
                    * Math.max(0, overlapBottom - overlapTop);
            // For a 765x503 source (area 384795), an unflagged region counts only when its clipped
            // area is under 288597.
            boolean contextMenuMutation = (region.flags & 0x3e) != 0;
            // Regions covering three quarters of the scene or more only count when flagged
            if (contextMenuMutation || overlapArea * 4L < sourceArea * 3L) {
                flags |= region.flags;
            }
        }
        return flags;
    }

    private boolean hasFreshInterfaceTouchRegionSnapshot() {
        long snapshotAt = interfaceTouchRegionSnapshotAt;
        return snapshotAt > 0L
                && System.currentTimeMillis() - snapshotAt <= 1000L;
    }

    /**
     * This differs from isInterfaceSurfaceTouch only in the flag passed to
     * hasRecentInterfaceContentAtPoint. Until a pixel frame has been drawn, no touch counts.
     */
    private boolean isScrollableInterfaceTouch(GamePoint point, float touchX, float touchY,
            boolean includeFallbackSidePanels) {
        if (point == null || lastPixelFrameTime == 0L) {
            return false;
        }
        // In fallback mode only the panel's destination rectangle counts, and never while
        // mobilePanel is 3.
        if (isMobileFallbackActive()) {
            return getMobilePanelSourceRect() != null
                    && mobilePanel != 3
                    && getMobilePanelDestinationRect(getWidth(), getHeight()).contains(touchX, touchY);
        }
        if (isCentralScrollableInterfaceTouch(point) || hasRecentInterfaceContentAtPoint(point, true)) {
            return true;
        }
        if (!includeFallbackSidePanels) {
            return false;
        }
        Rect source = getCurrentDrawSourceRect();
        int width = Math.max(1, source.width());
        int height = Math.max(1, source.height());
        int localX = point.x - source.left;
        int localY = point.y - source.top;
        if (localX < 0 || localY < 0 || localX >= width || localY >= height) {
            return false;
        }
        // Fixed layout up to 773x511. Left of x=512 it counts from y=334 down; right of 512 it
        // counts from y=167 down.
        boolean compactClientLayout = width <= 773 && height <= 511;
        if (compactClientLayout) {
            return localX < 512 && localY >= 334
                    || localX >= 512 && localY >= 167;
        }
        // Resizable layout. At 1200x800 the right panel starts at x=800 below y=200, and the chat
        // area starts at y=640 for x up to 720.
        int rightPanelStartX = width - Math.max(260, width / 3);
        int topStartY = Math.max(96, height / 4);
        int chatPanelStartY = height - Math.max(86, height / 5);
        boolean rightPanel = localX >= rightPanelStartX && localY >= topStartY;
        boolean chatPanel = localY >= chatPanelStartY && localX <= Math.max(512, width * 3 / 5);
        return rightPanel || chatPanel;
    }

    private boolean isInterfaceSurfaceTouch(GamePoint point, float touchX, float touchY,
            boolean includeFallbackSidePanels) {
        if (point == null || lastPixelFrameTime == 0L) {
            return false;
        }
        if (isMobileFallbackActive()) {
            return getMobilePanelSourceRect() != null
                    && mobilePanel != 3
                    && getMobilePanelDestinationRect(getWidth(), getHeight()).contains(touchX, touchY);
        }
        if (isCentralScrollableInterfaceTouch(point) || hasRecentInterfaceContentAtPoint(point, false)) {
            return true;
        }
        if (!includeFallbackSidePanels) {
            return false;
        }
        Rect source = getCurrentDrawSourceRect();
        int width = Math.max(1, source.width());
        int height = Math.max(1, source.height());
        int localX = point.x - source.left;
        int localY = point.y - source.top;
        if (localX < 0 || localY < 0 || localX >= width || localY >= height) {
            return false;
        }

        boolean compactClientLayout = width <= 773 && height <= 511;
        if (compactClientLayout) {
            return localX < 512 && localY >= 334
                    || localX >= 512 && localY >= 167;
        }

        int rightPanelStartX = width - Math.max(260, width / 3);
        int topStartY = Math.max(96, height / 4);
        int chatPanelStartY = height - Math.max(86, height / 5);
        boolean rightPanel = localX >= rightPanelStartX && localY >= topStartY;
        boolean chatPanel = localY >= chatPanelStartY && localX <= Math.max(512, width * 3 / 5);
        return rightPanel || chatPanel;
    }

    private boolean isInventoryItemGridPoint(GamePoint point) {
        if (point == null || lastPixelFrameTime == 0L) {
            return false;
        }
        Rect source = getCurrentDrawSourceRect();
        int width = Math.max(1, source.width());
        int height = Math.max(1, source.height());
        int localX = point.x - source.left;
        int localY = point.y - source.top;
        if (localX < 0 || localY < 0 || localX >= width || localY >= height) {
            return false;
        }
        // Fixed layout: the grid lies right of x=532, with 12 px kept clear on the right and 18 px
        // at the bottom.
        if (width <= 773 && height <= 511) {
            return localX >= 532 && localX <= width - 12
                    && localY >= 197 && localY <= height - 18;
        }
        int rightPanelStartX = width - Math.max(260, width / 3);
        int topStartY = Math.max(110, height / 4);
        return localX >= rightPanelStartX + 18 && localX <= width - 12
                && localY >= topStartY && localY <= height - 18;
    }

    private boolean isCollapsedInventoryInterfaceSwipePoint(GamePoint point) {
        if (point == null || lastPixelFrameTime == 0L || isMobileFallbackActive()) {
            return false;
        }
        Rect source = getCurrentDrawSourceRect();
        int width = Math.max(1, source.width());
        int height = Math.max(1, source.height());
        int localX = point.x - source.left;
        int localY = point.y - source.top;
        if (localX < 0 || localY < 0 || localX >= width || localY >= height) {
            return false;
        }

        boolean cleanClientScene = mobileTopLevelApplied || hideDesktopShellAfterLogin
                || (isMobileModeEnabled() && !loginScreenActive && lastRichFrameTime > 0L);
        boolean compactClientLayout = width <= 773 && height <= 511;
        // In the fixed layout, this strip only counts once the scene counts as clean.
        if (!cleanClientScene && compactClientLayout) {
            return false;
        }
        // A right-edge strip whose width is clamped to 52..96, so width/12 only matters between
        // 624 and 1152 px. At a width of 1200 the strip is 96 wide.
        int inventoryControlWidth = Math.max(52, Math.min(96, width / 12));
        int inventoryControlStartX = width - inventoryControlWidth;
        int topStartY = Math.max(32, height / 12);
        int minBottomMargin = Math.max(20, height / 24);
        return localX >= inventoryControlStartX
                && localY >= topStartY
                && localY <= height - minBottomMargin;
    }

    private boolean isBankInterfaceTouch(GamePoint point) {
        if (point == null || lastPixelFrameTime == 0L || !hasRecentBankInterface()) {
            return false;
        }
        Rect source = getCurrentDrawSourceRect();
        int width = Math.max(1, source.width());
        int height = Math.max(1, source.height());
        int localX = point.x - source.left;
        int localY = point.y - source.top;
        if (localX < 0 || localY < 0 || localX >= width || localY >= height) {
            return false;
        }

        // Bank area, inset from the edges of the scene.
        int horizontalInset = Math.max(8, width / 28);
        // At 765x503 the insets are 27 on each side, 41 at the top and 18 at the bottom.
        int topInset = Math.max(36, height / 12);
        int bottomInset = Math.max(18, height / 28);
        return localX >= horizontalInset
                && localX <= width - horizontalInset
                && localY >= topInset
                && localY <= height - bottomInset;
    }

    private boolean hasRecentBankInterface() {
        Rect source = getCurrentDrawSourceRect();
        long now = System.currentTimeMillis();
        // A recent bank text or draw marker within 900 ms answers directly. Otherwise text draw
        // commands up to 1500 ms old are scanned.
        if (lastBankInterfaceTextAt > 0L && now - lastBankInterfaceTextAt <= 900L) {
            return true;
        }
        if (lastBankInterfaceDrawAt > 0L && now - lastBankInterfaceDrawAt <= 900L) {
            return true;
        }
        // drawCommands is locked while being iterated, the same object other code locks when it
        // changes the list.
        synchronized (drawCommands) {
            for (DrawCommand command : drawCommands) {
                if (command.type == DrawCommand.TEXT
                        && command.text != null
                        && now - command.createdAtMs <= 1500L
                        && drawCommandIntersectsSource(command, source)
                        && isBankInterfaceText(command.text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isBankInterfaceText(String text) {
        // Null is treated as empty text. Locale.ROOT keeps the lower-casing independent of the
        // device locale. Only "bank" alone must match exactly; every other phrase may appear
        // anywhere in the text.
        String clean = cleanClientText(text == null ? "" : text).toLowerCase(Locale.ROOT);
        return clean.equals("bank")
                || clean.contains("bank of")
                || clean.contains("bank pin")
                || clean.contains("bank value")
                || clean.contains("bank booth")
                || clean.contains("bank chest")
                || clean.contains("search bank")
                || clean.contains("deposit")
                || clean.contains("withdraw")
                || clean.contains("placeholder")
                || clean.contains("incinerator")
                || clean.contains("show placeholders")
                || clean.contains("release placeholders")
                || clean.contains("rearrange mode")
                || clean.contains("quantity");
    }

    private static final class TouchMapping {

        final Rect source;

        final RectF destination;



        TouchMapping(Rect source, RectF destination) {

            this.source = source;

            this.destination = destination;

        }

    }

    private static final class InterfaceTouchRegion {
        final int interfaceId;
        final int left;
        final int top;
        final int right;
        final int bottom;
        final int flags;

        /**
         * right and bottom are exclusive, so a region with zero width or height contains no point.
         */
        InterfaceTouchRegion(int interfaceId, int left, int top, int width,
                int height, int flags) {
            this.interfaceId = interfaceId;
            this.left = left;
            this.top = top;
            this.right = left + width;
            this.bottom = top + height;
            this.flags = flags;
        }

        boolean contains(int x, int y) {
            return x >= left && x < right
                    && y >= top && y < bottom;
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



    private static final class DrawCommand {

        static final int FILL = 1;

        static final int STROKE = 2;

        static final int TEXT = 3;



        final int type;

        final int x;

        final int y;

        final int width;

        final int height;

        final int rgb;

        final String text;

        final long createdAtMs;



        DrawCommand(int type, int x, int y, int width, int height, int rgb, String text) {

            this.type = type;

            this.x = x;

            this.y = y;

            this.width = width;

            this.height = height;

            this.rgb = rgb;

            this.text = text;

            // The creation time is stamped here and used for the 1500 ms age check.
            this.createdAtMs = System.currentTimeMillis();

        }

    }

    private static final class ContextMenuOverlay {
        /**
         * This field is not final and is not set by the constructor; it must be assigned before
         * toGamePoint reads it.
         */
        OriginalMobileMenuTouch.State nativeMenu;
        final List<DrawCommand> commands;
        final Rect sourceBounds;
        final float left;
        final float top;
        final float right;
        final float bottom;
        final float shiftX;
        final float shiftY;
        final OriginalMenuTransform mapping;

        ContextMenuOverlay(List<DrawCommand> commands, Rect sourceBounds,
                float left, float top, float right, float bottom,
                float shiftX, float shiftY) {
            this.commands = commands;
            this.sourceBounds = sourceBounds;
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
            this.shiftX = shiftX;
            this.shiftY = shiftY;
            // The touch transform is built from the same bounds and shift as the drawn menu, so
            // input lands where the menu is drawn.
            this.mapping = new OriginalMenuTransform(left, top, right, bottom, shiftX, shiftY);
        }

        boolean contains(DrawCommand command) {
            return commands.contains(command);
        }
    }

}
