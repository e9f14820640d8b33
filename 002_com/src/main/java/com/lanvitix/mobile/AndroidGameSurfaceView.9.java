package com.lanvitix.mobile;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.lanvitix.mobile.input.OriginalMobileInputProfile;
import com.lanvitix.mobile.platform.AndroidMobilePlatform;
import com.lanvitix.mobile.platform.NativeKeyboardSession;
import com.lanvitix.mobile.platform.OriginalMobileKeyboardConnection;
import com.lanvitix.mobile.platform.OriginalMobilePlatform;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jvva.awt.AndroidAwtBridge;

// Decides when the on-screen keyboard should open, by hit-testing taps against recent draw
// commands and mobile layout areas, and bridges the platform keyboard session to the game.
final class AndroidGameSurfaceView extends SurfaceView implements SurfaceHolder.Callback, Runnable, AndroidAwtBridge.Sink, OriginalMobileInputProfile.Source, AndroidMobilePlatform.Host, NativeInputPrompt.Host {
    private final Object awtBitmapLock = new Object();
    private final List<DrawCommand> drawCommands = new ArrayList<>();
    private final RectF rect = new RectF();
    private Bitmap awtBitmap;
    /**
     * True only while mobilePlatformShowKeyboard is inside showKeyboard.
     */
    private boolean platformKeyboardRequest;
    private volatile NativeKeyboardSession platformKeyboardSession;
    private volatile View keyboardInputView;
    private InputConnection activeGameInputConnection;
    private long gameInputGeneration;
    private volatile boolean loginScreenActive;
    private volatile long lastLoginInputTextAt;
    private volatile long lastPixelFrameTime;
    private volatile long lastTextInputPromptAt;
    private volatile boolean lastTextInputPromptNumeric;
    private volatile boolean platformWindowInsetsSeen;

    /**
     * Panel 2 is treated as the chat panel in fallback mode.
     */
    private volatile int mobilePanel = 0;

    private boolean hasRecentInterfaceContentAtPoint(GamePoint point, boolean requireInterfaceAnchor) {
        if (point == null || lastPixelFrameTime == 0L) {
            return false;
        }
        final Rect source = getCurrentDrawSourceRect();
        final int sourceWidth = Math.max(1, source.width());
        final int sourceHeight = Math.max(1, source.height());
        final int sourceArea = Math.max(1, sourceWidth * sourceHeight);
        final long now = System.currentTimeMillis();
        final int slop = Math.max(18, dp(18));
        Rect aggregate = null;
        int contentCandidates = 0;
        int interfaceTextCandidates = 0;
        synchronized (drawCommands) {
            for (DrawCommand command : drawCommands) {
                // Text commands go stale after 1.5 s and shapes after 5 s, so old frames cannot
                // open the keyboard.
                final long age = now - command.createdAtMs;
                if (command.type == DrawCommand.TEXT) {
                    if (age > 1500L) {
                        continue;
                    }
                } else if (age > 5000L) {
                    continue;
                }
                if (!drawCommandIntersectsSource(command, source)) {
                    continue;
                }
                final Rect bounds = command.type == DrawCommand.TEXT ? textCommandSourceBounds(command) : commandSourceBounds(command);
                // Bounds are clipped to the source rect so that parts drawn off-canvas cannot
                // widen the hit area.
                bounds.left = Math.max(bounds.left, source.left);
                bounds.top = Math.max(bounds.top, source.top);
                bounds.right = Math.min(bounds.right, source.right);
                bounds.bottom = Math.min(bounds.bottom, source.bottom);
                if (bounds.width() <= 0 || bounds.height() <= 0) {
                    continue;
                }
                if (command.type == DrawCommand.TEXT) {
                    if (isInterfaceTextCandidate(command.text)) {
                        interfaceTextCandidates++;
                    } else {
                        continue;
                    }
                } else if (isInterfaceContentRectCandidate(command, bounds, source, sourceWidth, sourceHeight, sourceArea)) {
                    contentCandidates++;
                } else {
                    continue;
                }
                final Rect expanded = new Rect(bounds);
                expanded.inset(-slop, -slop);
                // With an anchor required, a text hit only counts once a content rect has already
                // been seen earlier in this pass. The outcome therefore depends on draw order.
                if (expanded.contains(point.x, point.y)
                        && (!requireInterfaceAnchor || command.type != DrawCommand.TEXT || contentCandidates > 0)) {
                    return true;
                }
                if (aggregate == null) {
                    aggregate = new Rect(bounds);
                } else {
                    aggregate.union(bounds);
                }
            }
        }
        if (aggregate == null) {
            return false;
        }
        // Near misses still count if they fall within three times the slop around the union of all
        // candidates. The union is only non-null when a candidate exists.
        aggregate.inset(-(slop * 3), -(slop * 3));
        return contentCandidates + interfaceTextCandidates >= 1 && aggregate.contains(point.x, point.y);
    }

    private boolean isInterfaceContentRectCandidate(DrawCommand command, Rect bounds, Rect source,
            int sourceWidth, int sourceHeight, int sourceArea) {
        final int width = bounds.width();
        final int height = bounds.height();
        if (width < 16 || height < 10) {
            return false;
        }
        final int area = Math.max(0, width) * Math.max(0, height);
        // Rects larger than three quarters of the source, or nearly the full source, are
        // backgrounds and not interface panels.
        if (area > (sourceArea * 3) / 4) {
            return false;
        }
        if (width >= sourceWidth - 4 && height >= sourceHeight - 4) {
            return false;
        }
        if (shouldSkipPixelOverlay(command, sourceWidth, sourceHeight)) {
            return false;
        }
        final boolean nativeFullScreen = sourceWidth <= 773 && sourceHeight <= 511;
        if (!nativeFullScreen) {
            return true;
        }
        // On the fixed-size canvas, a rect that spans the whole 510x332 game area within 2 px of
        // the corner is the world view and is rejected.
        return bounds.left > source.left + 2
                || bounds.top > source.top + 2
                || bounds.right < source.left + 510
                || bounds.bottom < source.top + 332;
    }

    private Rect textCommandSourceBounds(DrawCommand command) {
        // Text width is estimated at 7 px per character, with a minimum of 18. For "Bank" that
        // gives x-4..x+32 by y-17..y+5, treating y as the baseline.
        final int width = Math.max(18, command.text == null ? 18 : command.text.length() * 7);
        return new Rect(command.x - 4, command.y - 17, command.x + width + 4, command.y + 5);
    }

    private boolean isInterfaceTextCandidate(String value) {
        String text = cleanClientText(value == null ? "" : value).toLowerCase(Locale.ROOT);
        if (text.isEmpty()) {
            return false;
        }
        // Menu-option text is not interface content, so it never triggers the keyboard.
        return !text.contains("walk here")
                && !text.contains("examine")
                && !text.contains("attack ")
                && !text.contains("level-");
    }

    private boolean isCentralScrollableInterfaceTouch(GamePoint point) {
        if (point == null || lastPixelFrameTime == 0L) {
            return false;
        }
        final Rect source = getCurrentDrawSourceRect();
        final int sourceWidth = Math.max(1, source.width());
        final int sourceHeight = Math.max(1, source.height());
        final int localX = point.x - source.left;
        final int localY = point.y - source.top;
        if (localX < 0 || localY < 0 || localX >= sourceWidth || localY >= sourceHeight) {
            return false;
        }

        // 773x511 is the size limit for treating the source as the fixed-size canvas. On that
        // canvas the main game area is the top-left 512x334, and only taps inside it count as
        // central.
        final boolean source377Like = sourceWidth <= 773 && sourceHeight <= 511;
        if (source377Like) {
            // On a fixed-size canvas only the main game area counts as central.
            if (localX >= 512 || localY >= 334) {
                return false;
            }
        } else {
            // On a resizable canvas, the right panel and the chat strip are excluded. At 1280x720
            // the right panel is x >= 1280 - 426 = 854 with y >= 180, and the chat strip is y >=
            // 720 - 144 = 576 with x <= 768.
            final int rightPanelTop = Math.max(96, sourceHeight / 4);
            final int bottomPanelLeft = Math.max(512, (sourceWidth * 3) / 5);
            final int bottomPanelTop = sourceHeight - Math.max(86, sourceHeight / 5);
            final boolean inRightPanel = localX >= sourceWidth - Math.max(260, sourceWidth / 3)
                    && localY >= rightPanelTop;
            final boolean inChatPanel = localY >= bottomPanelTop && localX <= bottomPanelLeft;
            if (inRightPanel || inChatPanel) {
                return false;
            }
        }
        return hasRecentCentralInterfaceAtPoint(point.x, point.y, source, sourceWidth, sourceHeight);
    }

    private boolean hasRecentCentralInterfaceAtPoint(int x, int y, Rect source, int sourceWidth, int sourceHeight) {
        final long now = System.currentTimeMillis();
        final List<DrawCommand> snapshot;
        synchronized (drawCommands) {
            snapshot = new ArrayList<>(drawCommands);
        }

        // Copying the list under the lock keeps the lock short while the hit test runs. Two or
        // more candidate rects are required before the widened union may count as a hit.
        final int slop = Math.max(6, dp(5));
        Rect aggregate = null;
        int candidates = 0;
        for (DrawCommand command : snapshot) {
            if (command.type == DrawCommand.TEXT) {
                continue;
            }
            if (now - command.createdAtMs > 5000L || !drawCommandIntersectsSource(command, source)) {
                continue;
            }
            final Rect bounds = commandSourceBounds(command);
            bounds.left = Math.max(bounds.left, source.left);
            bounds.top = Math.max(bounds.top, source.top);
            bounds.right = Math.min(bounds.right, source.right);
            bounds.bottom = Math.min(bounds.bottom, source.bottom);
            if (!isCentralInterfaceRectCandidate(bounds, source, sourceWidth, sourceHeight)) {
                continue;
            }
            candidates++;
            final Rect expanded = new Rect(bounds);
            expanded.inset(-slop, -slop);
            if (expanded.contains(x, y)) {
                return true;
            }
            if (aggregate == null) {
                aggregate = new Rect(bounds);
            } else {
                aggregate.union(bounds);
            }
        }
        if (candidates < 2 || aggregate == null) {
            return false;
        }
        aggregate.inset(-(slop * 2), -(slop * 2));
        return aggregate.contains(x, y);
    }

    private boolean isCentralInterfaceRectCandidate(Rect bounds, Rect source, int sourceWidth, int sourceHeight) {
        final int width = bounds.width();
        final int height = bounds.height();
        // Clipped rects that end up empty or thin fail this size check, so there is no separate
        // emptiness test in the caller.
        if (width < 24 || height < 16) {
            return false;
        }
        final int area = Math.max(0, width) * Math.max(0, height);
        if (area > (Math.max(1, sourceWidth * sourceHeight) * 3) / 4) {
            return false;
        }
        if (width >= sourceWidth - 4 && height >= sourceHeight - 4) {
            return false;
        }
        // Rejects a rect covering the whole 510x332 game area from the top-left corner, which is
        // the world view rather than an interface.
        final boolean source377Like = sourceWidth <= 773 && sourceHeight <= 511;
        if (source377Like && bounds.left <= source.left + 2
                && bounds.top <= source.top + 2
                && bounds.right >= source.left + 510
                && bounds.bottom >= source.top + 332) {
            return false;
        }
        // The central region trims a twentieth from the left, top and right, and an eighth from
        // the bottom. At 765x503 that is 38, 25, 38 and 62 px.
        final Rect centralRegion = new Rect(
                source.left + Math.max(8, sourceWidth / 20),
                source.top + Math.max(8, sourceHeight / 20),
                source.right - Math.max(8, sourceWidth / 20),
                source.bottom - Math.max(16, sourceHeight / 8));
        return Rect.intersects(bounds, centralRegion);
    }

    private boolean isChatPanelPoint(int x, int y) {
        if (x < 0 || y < 0 || lastPixelFrameTime == 0L) {
            return false;
        }
        if (isMobileFallbackActive()) {
            Rect source = getMobilePanelSourceRect();
            // In mobile fallback mode, only panel 2's on-screen area counts as chat.
            return mobilePanel == 2 && source != null && source.contains(x, y);
        }
        final Rect source = getCurrentDrawSourceRect();
        final int sourceWidth = Math.max(1, source.width());
        final int sourceHeight = Math.max(1, source.height());
        final int localX = x - source.left;
        final int localY = y - source.top;
        if (localX < 0 || localY < 0 || localX >= sourceWidth || localY >= sourceHeight) {
            return false;
        }

        final boolean nativeFullScreen = sourceWidth <= 773 && sourceHeight <= 511;
        if (nativeFullScreen) {
            // On the fixed-size canvas, chat is the band under the 512x334 game area.
            return localX < 512 && localY >= 334;
        }
        final int chatTop = sourceHeight - Math.max(86, sourceHeight / 5);
        final int maxChatLeft = Math.max(512, (sourceWidth * 3) / 5);
        return localY >= chatTop && localX <= maxChatLeft;
    }

    private boolean shouldShowKeyboard(GamePoint point) {
        if (point == null || lastPixelFrameTime == 0L) {
            return false;
        }
        return isLoginKeyboardPoint(point) || isDedicatedKeyboardButtonPoint(point);
    }

    private boolean shouldUseNumericKeyboard(GamePoint point) {
        // The login area never gets a numeric keyboard, even right after a numeric prompt.
        return !isLoginKeyboardPoint(point)
                && hasRecentTextInputPrompt()
                && lastTextInputPromptNumeric;
    }

    private boolean isRecentTextInputPromptPoint(GamePoint point) {
        if (!hasRecentTextInputPrompt()) {
            return false;
        }
        return isChatPanelPoint(point.x, point.y)
                || isCentralScrollableInterfaceTouch(point)
                || hasRecentInterfaceContentAtPoint(point, false);
    }

    private boolean hasRecentTextInputPrompt() {
        long promptAt = lastTextInputPromptAt;
        // A prompt stays "recent" for 7 s after it was recorded. A zero timestamp means there was
        // never a prompt.
        return promptAt > 0L && System.currentTimeMillis() - promptAt <= 7000L;
    }

    private void schedulePostTapKeyboardProbe(long promptAt) {
        // Retries at 120, 360, 1200 and 2400 ms. Each one carries the prompt time captured at the
        // tap, not a later value.
        postDelayed(() -> showKeyboardForRecentPrompt(promptAt), 120L);
        postDelayed(() -> showKeyboardForRecentPrompt(promptAt), 360L);
        postDelayed(() -> showKeyboardForRecentPrompt(promptAt), 1200L);
        postDelayed(() -> showKeyboardForRecentPrompt(promptAt), 2400L);
    }

    private boolean isLoginKeyboardPoint(GamePoint point) {
        // Login taps count while the login screen is active, or for 6 s after login text was last
        // seen.
        if (!loginScreenActive && System.currentTimeMillis() - lastLoginInputTextAt > 6000L) {
            return false;
        }
        final Rect source = getCurrentDrawSourceRect();
        final int sourceWidth = source.width();
        final int sourceHeight = source.height();
        final int localX = point.x - source.left;
        final int localY = point.y - source.top;
        // The hit area is the middle band: x from 1/4 to 3/4 and y from 2/5 to 7/10. At 765x503
        // that is x 191..573, y 201..352.
        final int minX = sourceWidth / 4;
        final int maxX = (sourceWidth * 3) / 4;
        final int minY = (sourceHeight * 2) / 5;
        final int maxY = (sourceHeight * 7) / 10;
        return localX >= minX && localX <= maxX && localY >= minY && localY <= maxY;
    }

    private boolean isMobileChatInputPoint(GamePoint point) {
        final Rect source = getCurrentDrawSourceRect();
        final int sourceWidth = source.width();
        final int sourceHeight = source.height();
        final int localX = point.x - source.left;
        final int localY = point.y - source.top;
        // The input strip is the bottom max(42, h/10) px, clamped to the source width. At 1280x720
        // that is y >= 648 with x <= 768.
        final int inputRight = Math.min(sourceWidth, Math.max(512, (sourceWidth * 3) / 5));
        final int inputHeight = Math.max(42, sourceHeight / 10);
        return localX >= 0
                && localX <= inputRight
                && localY >= sourceHeight - inputHeight
                && localY <= sourceHeight;
    }

    private boolean isExplicitMobileKeyboardPoint(GamePoint point) {
        return isDedicatedKeyboardButtonPoint(point)
                || isLoginKeyboardPoint(point)
                || isNativeStartChattingPoint(point);
    }

    private boolean isNativeKeyboardIconButtonPoint(GamePoint point) {
        final Rect source = getCurrentDrawSourceRect();
        final int sourceWidth = Math.max(1, source.width());
        final int sourceHeight = Math.max(1, source.height());
        final int localX = point.x - source.left;
        final int localY = point.y - source.top;
        if (localX < 0 || localY < 0 || localX >= sourceWidth || localY >= sourceHeight) {
            return false;
        }
        // The keyboard icon sits at the left edge. At 1280x720 its area is x <= 124 and y
        // 132..228. The clamps keep it between 84..124 wide and 64..96 tall.
        final int maxX = Math.max(84, Math.min(124, sourceWidth / 8));
        final int minY = Math.max(96, Math.min(132, sourceHeight / 5));
        final int maxY = minY + Math.max(64, Math.min(96, sourceHeight / 6));
        return localX <= maxX && localY >= minY && localY <= maxY;
    }

    private boolean isDedicatedKeyboardButtonPoint(GamePoint point) {
        // While the original UI is admitted, the dedicated keyboard buttons are never treated as
        // keyboard triggers.
        if (OriginalMobileInputProfile.isOriginalUiAdmitted()) {
            return false;
        }
        if (point == null) {
            return false;
        }
        return isNativeKeyboardIconButtonPoint(point) || isFallbackKeyboardButtonPoint(point);
    }

    private boolean isNativeStartChattingPoint(GamePoint point) {
        final Rect source = getCurrentDrawSourceRect();
        final long now = System.currentTimeMillis();
        synchronized (drawCommands) {
            for (DrawCommand command : drawCommands) {
                if (command.type != DrawCommand.TEXT || command.text == null) {
                    continue;
                }
                if (now - command.createdAtMs > 1500L || !drawCommandIntersectsSource(command, source)) {
                    continue;
                }
                if (!isStartChattingText(command.text)) {
                    continue;
                }
                // The hit box is deliberately generous: 8 px per character, at least 90 px wide,
                // with extra margin above the baseline.
                final int width = Math.max(90, command.text.length() * 8);
                final Rect bounds = new Rect(command.x - 14, command.y - 28, command.x + width + 14, command.y + 14);
                if (bounds.contains(point.x, point.y)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isStartChattingText(String value) {
        String clean = cleanClientText(value).toLowerCase(Locale.ROOT);
        return clean.contains("start chatting") || clean.contains("tap to chat");
    }

    private boolean isFallbackKeyboardButtonPoint(GamePoint point) {
        if (!isMobileFallbackActive()) {
            return false;
        }
        // The button centre is in view coordinates. It is mapped back into source coordinates
        // through the touch mapping so it can be compared with the game point.
        final RectF buttonRect = getMobileButtonRect(getWidth(), getHeight(), 3);
        final TouchMapping mapping = getTouchMapping(buttonRect.centerX(), buttonRect.centerY());
        if (mapping == null) {
            return false;
        }
        final Rect source = getCurrentDrawSourceRect();
        // A mapping built for a different source rect would map to the wrong place, so it is
        // ignored.
        if (!mapping.source.equals(source)) {
            return false;
        }
        final float expectedX = source.left + ((buttonRect.centerX() - mapping.destination.left) * source.width()) / mapping.destination.width();
        final float expectedY = source.top + ((buttonRect.centerY() - mapping.destination.top) * source.height()) / mapping.destination.height();
        // The tolerance is 1/18 of the shorter source side, at least 10. At 765x503 that is 27 px.
        final int tolerance = Math.max(10, Math.min(source.width(), source.height()) / 18);
        return Math.abs(point.x - expectedX) <= tolerance && Math.abs(point.y - expectedY) <= tolerance;
    }

    @Override
    public void mobilePlatformShowKeyboard(String designation, int maxLength, boolean numeric) {
        // Only one platform session exists at a time. The previous one is ended before a new one
        // replaces it.
        endPlatformKeyboardSession();
        platformKeyboardSession = new NativeKeyboardSession(
                designation,
                maxLength,
                numeric,
                new NativeKeyboardSession.Sink() {
                    @Override
                    public void text(String value) {
                        dispatchText(value);
                    }

                    @Override
                    public void backspace(int count) {
                        // A zero or negative count sends no key events.
                        for (int i = 0; i < count; i++) {
                            dispatchSpecialKey(KeyEvent.KEYCODE_DEL);
                        }
                    }

                    @Override
                    public void enter() {
                        dispatchSpecialKey(KeyEvent.KEYCODE_ENTER);
                    }
                });
        // The flag is true only for the duration of this showKeyboard call. The finally block
        // clears it even if showing throws.
        platformKeyboardRequest = true;
        try {
            showKeyboard(numeric);
        } finally {
            platformKeyboardRequest = false;
        }
    }

    @Override
    public void mobilePlatformHideKeyboard() {
        hideKeyboard();
    }

    private void endPlatformKeyboardSession() {
        // Bumping the generation and dropping the connection detaches any input connection made
        // for the old session.
        gameInputGeneration++;
        activeGameInputConnection = null;
        NativeKeyboardSession session = platformKeyboardSession;
        // The field is cleared before end() so the view no longer exposes the session while it is
        // ending.
        platformKeyboardSession = null;
        if (session != null) {
            session.end();
        }
    }

    @Override
    public long mobilePlatformNativeGeneration() {
        return OsrsNativeLoginBridge.generation();
    }

    @Override
    public Object mobilePlatformGeometryKey() {
        // Reading under the bitmap lock keeps the bitmap from being swapped or recycled midway.
        // The key is null until there is a usable bitmap and a non-zero view size.
        synchronized (awtBitmapLock) {
            if (awtBitmap == null || awtBitmap.isRecycled() || getWidth() <= 0 || getHeight() <= 0) {
                return null;
            }
            final Rect source = getDrawSourceRect(awtBitmap);
            final OsrsMobileViewport viewport = originalFrontendViewport();
            return awtBitmap.getWidth() + ":" + awtBitmap.getHeight()
                    + ":" + source.left + ":" + source.top + ":" + source.right + ":" + source.bottom
                    + ":" + getWidth() + ":" + getHeight()
                    + ":" + Float.floatToIntBits(viewport.left)
                    + ":" + Float.floatToIntBits(viewport.top)
                    + ":" + Float.floatToIntBits(viewport.scale)
                    + ":" + viewport.sourceWidth + ":" + viewport.sourceHeight
                    + ":" + AndroidAwtBridge.getSafeInsetLeft() + ":" + AndroidAwtBridge.getSafeInsetTop()
                    + ":" + AndroidAwtBridge.getSafeInsetRight() + ":" + AndroidAwtBridge.getSafeInsetBottom();
        }
    }

    @Override
    public OriginalMobilePlatform.SafeArea mobilePlatformSafeArea() {
        // Callers must wait for window insets. Until they arrive this throws rather than returning
        // an area without insets.
        if (!platformWindowInsetsSeen || getWidth() <= 0 || getHeight() <= 0) {
            throw new IllegalStateException("Android window insets have not arrived");
        }
        Rect source = getCurrentDrawSourceRect();
        // Only a source starting at 0,0 maps directly onto the screen. A cropped canvas is
        // refused.
        if (source.left != 0 || source.top != 0) {
            throw new IllegalStateException("A cropped legacy canvas is not a mobile safe-area provider");
        }
        OsrsMobileViewport viewport = originalFrontendViewport();
        return OriginalMobilePlatform.SafeArea.fromDraw(
                viewport.left,
                viewport.top,
                viewport.scale,
                viewport.sourceWidth,
                viewport.sourceHeight,
                AndroidAwtBridge.getSafeInsetLeft(),
                AndroidAwtBridge.getSafeInsetTop(),
                getWidth() - AndroidAwtBridge.getSafeInsetRight(),
                getHeight() - AndroidAwtBridge.getSafeInsetBottom());
    }

    void setKeyboardInputView(View view) {
        keyboardInputView = view;
    }

    InputConnection createGameInputConnection(View targetView, EditorInfo outAttrs) {
        // Every new connection advances the generation, just as ending a session does.
        gameInputGeneration++;
        outAttrs.inputType = currentKeyboardInputType();
        // No extract UI and no fullscreen keep the game visible while typing in landscape.
        outAttrs.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI
                | EditorInfo.IME_FLAG_NO_FULLSCREEN
                | EditorInfo.IME_ACTION_DONE;
        NativeKeyboardSession session = platformKeyboardSession;
        if (session != null && session.isActive()) {
            // The cursor starts at the end of the session's existing text.
            outAttrs.initialSelStart = session.value().length();
            outAttrs.initialSelEnd = outAttrs.initialSelStart;
            activeGameInputConnection = new OriginalMobileKeyboardConnection(
                    targetView == null ? this : targetView,
                    session);
            return activeGameInputConnection;
        }
        activeGameInputConnection = new GameInputConnection(targetView == null ? this : targetView);
        return activeGameInputConnection;
    }

    private void showKeyboard() {
        // Numeric only when a numeric prompt was seen in the last 7 s.
        showKeyboard(hasRecentTextInputPrompt() && lastTextInputPromptNumeric);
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

        /**
         * createdAtMs is stamped here, and all staleness checks measure from it.
         */
        DrawCommand(int type, int x, int y, int width, int height, int rgb, String text) {
            this.type = type;
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            this.rgb = rgb;
            this.text = text;
            this.createdAtMs = System.currentTimeMillis();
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

    private static final class TouchMapping {
        final Rect source;
        final RectF destination;

        TouchMapping(Rect source, RectF destination) {
            this.source = source;
            this.destination = destination;
        }
    }
}
