package com.lanvitix.mobile;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lanvitix.mobile.input.OriginalMobileInputProfile;
import com.lanvitix.mobile.platform.AndroidMobilePlatform;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jvva.awt.AndroidAwtBridge;

final class AndroidGameSurfaceView extends SurfaceView implements SurfaceHolder.Callback, Runnable, AndroidAwtBridge.Sink, OriginalMobileInputProfile.Source, AndroidMobilePlatform.Host, NativeInputPrompt.Host {
    private Bitmap awtBitmap;
    private volatile boolean cameraDragActive;
    private volatile boolean interfaceDragActive;
    private volatile boolean interfaceScrollActive;
    private volatile long lastPixelFrameTime;
    private volatile boolean loginScreenActive;
    private volatile boolean mobileTopLevelApplied;
    private volatile boolean quickPrayerSetupMenuTouchActive;
    private volatile boolean rightClickOpened;
    private volatile long touchDownTime;
    private volatile boolean touchStartedInGame;
    private volatile boolean touchStartedOnKeyboardButton;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<DrawCommand> drawCommands = new ArrayList<>();
    private final Object awtBitmapLock = new Object();
    private final OriginalKeyboardButtonTouch.Gesture originalKeyboardButtonGesture = new OriginalKeyboardButtonTouch.Gesture();

    /**
     * A value of -1 means no press position has been recorded for that gesture.
     */
    private volatile float keyboardButtonDownScreenX = -1f, keyboardButtonDownScreenY = -1f;
    private volatile float minimapQuickActionDownScreenX = -1f, minimapQuickActionDownScreenY = -1f;
    private volatile boolean touchStartedOnMinimapQuickAction;
    private volatile int minimapQuickActionDownIndex = -1;

    private volatile boolean touchStartedOnNative160QuickPrayer;
    private volatile boolean native160QuickPrayerSetupDispatched;
    private volatile int native160TouchAction = -1;
    private volatile float native160TouchDownScreenX = -1f;
    private volatile float native160TouchDownScreenY = -1f;

    private volatile int quickPrayerSetupMenuClickX = -1;
    private volatile int quickPrayerSetupMenuClickY = -1;
    private volatile float quickPrayerSetupMenuDownScreenX = -1f;
    private volatile float quickPrayerSetupMenuDownScreenY = -1f;

    private static final class MenuOptionHit {
        final int gameX;
        final int gameY;

        MenuOptionHit(int gameX, int gameY) {
            this.gameX = gameX;
            this.gameY = gameY;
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
            // The construction time is stamped here, and findContextMenuOverlay is given the
            // current time alongside the commands.
            this.createdAtMs = System.currentTimeMillis();
        }
    }

    private static final class ContextMenuOverlay {
        final List<DrawCommand> commands;
        final Rect sourceBounds;
        final float left;
        final float top;
        final float right;
        final float bottom;
        final float shiftX;
        final float shiftY;
        final OriginalMenuTransform mapping;
        OriginalMobileMenuTouch.State nativeMenu;

        ContextMenuOverlay(List<DrawCommand> commands, Rect sourceBounds, float left, float top, float right, float bottom, float shiftX, float shiftY) {
            this.commands = commands;
            this.sourceBounds = sourceBounds;
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
            this.shiftX = shiftX;
            this.shiftY = shiftY;
            this.mapping = new OriginalMenuTransform(left, top, right, bottom, shiftX, shiftY);
        }

        /**
         * DrawCommand does not override equals, so this checks for the same instance, not an equal
         * command.
         */
        boolean contains(DrawCommand command) {
            return commands.contains(command);
        }

    }

    private boolean handleMinimapQuickActionTouch(int action, float x, float y) {
        if (OriginalMobileInputProfile.isOriginalUiAdmitted()) return false;
        if (!shouldDrawMinimapQuickActions()) return false;
        // A DOWN on a quick action claims the whole touch. Every later event returns true until UP
        // or CANCEL resets the state.
        if (action == MotionEvent.ACTION_DOWN) {
            int index = minimapQuickActionIndexAt(x, y);
            if (index < 0) return false;
            cancelPendingRightClick();
            cancelPendingHoverClear();
            resetTouchState();
            touchStartedOnMinimapQuickAction = true;
            minimapQuickActionDownScreenX = x;
            minimapQuickActionDownScreenY = y;
            minimapQuickActionDownIndex = index;
            GamePoint point = toGamePoint(x, y);
            if (point != null) dispatchMouseMove(point.x, point.y);
            return true;
        }

        if (!touchStartedOnMinimapQuickAction) return false;
        if (action == MotionEvent.ACTION_CANCEL) {
            resetMinimapQuickActionTouch();
            return true;
        }
        if (action == MotionEvent.ACTION_UP) {
            // The release must stay within 20 dp of the press and end on the same quick action for
            // it to fire.
            boolean moved = Math.hypot(x - minimapQuickActionDownScreenX, y - minimapQuickActionDownScreenY) > dp(20);
            int index = minimapQuickActionIndexAt(x, y);
            if (!moved && index == minimapQuickActionDownIndex) {
                dispatchMinimapQuickAction(index);
            }
            resetMinimapQuickActionTouch();
            performClick();
            return true;
        }
        if (action == MotionEvent.ACTION_MOVE) {
            GamePoint point = toGamePoint(x, y);
            if (point != null) dispatchMouseMove(point.x, point.y);
            return true;
        }
        return true;
    }

    private void resetMinimapQuickActionTouch() {
        touchStartedOnMinimapQuickAction = false;
        minimapQuickActionDownScreenX = -1f;
        minimapQuickActionDownScreenY = -1f;
        minimapQuickActionDownIndex = -1;
    }

    private void dispatchMinimapQuickAction(int index) {
        clearClientHoverSoon();
    }

    private boolean handleOriginalKeyboardButtonTouch(int action, float x, float y, GamePoint point) {
        if (!OriginalMobileInputProfile.isOriginalUiAdmitted()) {
            originalKeyboardButtonGesture.cancel();
            return false;
        }
        long generation = OsrsNativeLoginBridge.generation();
        // This always evaluates to dp(8).
        float slop = dp(Math.min(14, Math.min(8, 8)));
        // DOWN and MOVE are only observed here and return false, so the same touch still reaches
        // the game handlers. The gesture claims the touch only on UP, when finish accepts it.
        if (action == MotionEvent.ACTION_DOWN) {
            originalKeyboardButtonGesture.begin(this, generation, point.x, point.y, x, y);
            return false;
        }
        if (action == MotionEvent.ACTION_MOVE) {
            originalKeyboardButtonGesture.move(x, y, slop);
            return false;
        }
        if (action == MotionEvent.ACTION_UP) {
            long heldMs = System.currentTimeMillis() - touchDownTime;
            // The keyboard button is told a long press is still pending only when the touch began
            // in the game, no other gesture took it over, and the 420 ms long-press threshold has
            // not been reached. A negative heldMs, which happens if the clock steps back, never
            // counts as pending.
            boolean longPressPending = touchStartedInGame && !rightClickOpened && !cameraDragActive && !interfaceDragActive && !interfaceScrollActive && heldMs >= 0L && !OriginalLongPressTouch.ready(heldMs, generation, 420L);
            if (originalKeyboardButtonGesture.finish(this, generation, point.x, point.y, x, y, slop, longPressPending)) {
                cancelPendingTapClick();
                cancelGameTouch();
                performClick();
                return true;
            }
            return false;
        }
        if (action == MotionEvent.ACTION_CANCEL) originalKeyboardButtonGesture.cancel();
        return false;
    }

    private boolean handleKeyboardButtonTouch(int action, float x, float y, GamePoint point) {
        // The original-UI gesture gets first chance. While the original UI is admitted, the
        // dedicated-button path below stays off.
        if (handleOriginalKeyboardButtonTouch(action, x, y, point)) return true;
        if (OriginalMobileInputProfile.isOriginalUiAdmitted()) return false;
        if (action == MotionEvent.ACTION_DOWN) {
            if (!isDedicatedKeyboardButtonPoint(point)) return false;
            cancelPendingRightClick();
            cancelPendingHoverClear();
            resetTouchState();
            touchStartedOnKeyboardButton = true;
            keyboardButtonDownScreenX = x;
            keyboardButtonDownScreenY = y;
            return true;
        }
        // After a DOWN on the button, every later event of this touch is consumed, including
        // moves, so the game never sees the drag.
        if (!touchStartedOnKeyboardButton) return false;
        if (action == MotionEvent.ACTION_CANCEL) {
            resetKeyboardButtonTouch();
            return true;
        }
        if (action == MotionEvent.ACTION_UP) {
            // Tap slop is 14 dp, and the release must still be over the dedicated button for the
            // keyboard to open.
            boolean moved = Math.hypot(x - keyboardButtonDownScreenX, y - keyboardButtonDownScreenY) > dp(14);
            if (!moved && isDedicatedKeyboardButtonPoint(point)) {
                showKeyboard();
                clearClientHoverSoon();
            }
            resetKeyboardButtonTouch();
            performClick();
            return true;
        }
        return true;
    }

    private void resetKeyboardButtonTouch() {
        originalKeyboardButtonGesture.cancel();
        touchStartedOnKeyboardButton = false;
        keyboardButtonDownScreenX = -1f;
        keyboardButtonDownScreenY = -1f;
    }

    private boolean handleNative160OrbTouch(int action, float x, float y, GamePoint point) {
        if (OriginalMobileInputProfile.isOriginalUiAdmitted()) return false;
        if (action == MotionEvent.ACTION_DOWN) {
            // While quick-prayer setup is already open, orb touches fall through to the normal
            // handlers.
            if (AndroidAwtBridge.isQuickPrayerSetupOpen()) return false;
            int nativeAction = native160OrbActionAtPoint(point);
            if (nativeAction < 0 || !shouldHandleNative160OrbDirectly(nativeAction)) {
                return false;
            }
            cancelPendingRightClick();
            cancelPendingHoverClear();
            cancelPendingTapClick();
            resetTouchState();
            native160TouchAction = nativeAction;
            native160TouchDownScreenX = x;
            native160TouchDownScreenY = y;
            // Action 1 is the only orb with a deferred setup dispatch, which the scheduled
            // callback can trigger while the finger is still down.
            touchStartedOnNative160QuickPrayer = nativeAction == 1;
            native160QuickPrayerSetupDispatched = false;
            if (nativeAction == 1) {
                scheduleNative160QuickPrayerSetup(point.x, point.y);
            }
            dispatchMouseMove(point.x, point.y);
            AndroidAwtBridge.reportClientStatus("Native 160 direct touch queued: " + native160ActionLabel(nativeAction) + " at " + point.x + "," + point.y);
            return true;
        }

        // A negative native160TouchAction means this handler does not own the current touch.
        if (native160TouchAction < 0) return false;
        if (action == MotionEvent.ACTION_CANCEL) {
            resetNative160OrbTouch();
            return true;
        }
        if (action == MotionEvent.ACTION_UP) {
            int nativeAction = native160TouchAction;
            // The pending setup is cancelled before anything else, so it cannot fire after
            // release. If it already fired, the tap action is skipped and only hover is cleared.
            cancelPendingNative160QuickPrayerSetup();
            boolean moved = Math.hypot(x - native160TouchDownScreenX, y - native160TouchDownScreenY) > dp(18);
            int currentAction = native160OrbActionAtPoint(point);
            if (native160QuickPrayerSetupDispatched) {
                clearClientHoverSoon();
            } else if (!moved && currentAction == nativeAction) {
                AndroidAwtBridge.reportClientStatus("Native 160 direct touch dispatch: " + native160ActionLabel(nativeAction) + " at " + point.x + "," + point.y);
                if (!AndroidAwtBridge.dispatchNative160Action(nativeAction)) {
                    AndroidAwtBridge.reportClientStatus("Native 160 direct touch dispatch rejected: " + native160ActionLabel(nativeAction));
                }
                clearClientHoverSoon();
            }
            resetNative160OrbTouch();
            performClick();
            return true;
        }
        if (action == MotionEvent.ACTION_MOVE && point != null) {
            boolean moved = Math.hypot(x - native160TouchDownScreenX, y - native160TouchDownScreenY) > dp(18);
            if (moved) {
                // Dragging past the slop cancels the pending setup but keeps the touch owned until
                // UP or CANCEL.
                cancelPendingNative160QuickPrayerSetup();
            }
            dispatchMouseMove(point.x, point.y);
            return true;
        }
        return true;
    }

    private boolean handleQuickPrayerSetupMenuTouch(int action, float x, float y) {
        if (OriginalMobileInputProfile.isOriginalUiAdmitted()) return false;
        // The hit test runs on every event, including UP, because the release position decides
        // whether the press counts.
        MenuOptionHit option = findVisibleContextMenuOption(x, y, "Setup Quick-prayers");
        if (action == MotionEvent.ACTION_DOWN) {
            // A DOWN that misses the option also clears any stale state left from an earlier
            // press.
            if (option == null) {
                resetQuickPrayerSetupMenuTouch();
                return false;
            }
            cancelPendingRightClick();
            cancelPendingHoverClear();
            cancelGameTouch();
            resetNative160OrbTouch();
            quickPrayerSetupMenuTouchActive = true;
            quickPrayerSetupMenuClickX = option.gameX;
            quickPrayerSetupMenuClickY = option.gameY;
            quickPrayerSetupMenuDownScreenX = x;
            quickPrayerSetupMenuDownScreenY = y;
            AndroidAwtBridge.reportClientStatus("Native 160 quick-prayer setup visible menu press -> " + quickPrayerSetupMenuClickX + "," + quickPrayerSetupMenuClickY);
            return true;
        }
        if (!quickPrayerSetupMenuTouchActive) return false;
        if (action == MotionEvent.ACTION_CANCEL) {
            resetQuickPrayerSetupMenuTouch();
            return true;
        }
        if (action == MotionEvent.ACTION_MOVE) {
            // Moving beyond 14 dp drops ownership and returns false, so later events of the touch
            // go to the other handlers.
            boolean moved = Math.hypot(x - quickPrayerSetupMenuDownScreenX, y - quickPrayerSetupMenuDownScreenY) > dp(14);
            if (moved) {
                resetQuickPrayerSetupMenuTouch();
                return false;
            }
            return true;
        }
        if (action == MotionEvent.ACTION_UP) {
            // Released off the option only counts as moved when it also left the tap slop.
            boolean moved = option == null && Math.hypot(x - quickPrayerSetupMenuDownScreenX, y - quickPrayerSetupMenuDownScreenY) > dp(14);
            int clickX = quickPrayerSetupMenuClickX;
            int clickY = quickPrayerSetupMenuClickY;
            resetQuickPrayerSetupMenuTouch();
            // The stored click position must be non-negative. The release then dispatches native
            // action 5 rather than clicking the option's game coordinates.
            if (!moved && clickX >= 0 && clickY >= 0) {
                AndroidAwtBridge.reportClientStatus("Quick-prayer Setup queued for local mobile handling");
                AndroidAwtBridge.dispatchNative160Action(5);
                clearClientHoverSoon();
            }
            performClick();
            return true;
        }
        return true;
    }

    private void resetQuickPrayerSetupMenuTouch() {
        quickPrayerSetupMenuTouchActive = false;
        quickPrayerSetupMenuClickX = -1;
        quickPrayerSetupMenuClickY = -1;
        quickPrayerSetupMenuDownScreenX = -1f;
        quickPrayerSetupMenuDownScreenY = -1f;
    }

    private MenuOptionHit findVisibleContextMenuOption(float touchX, float touchY, String target) {
        ArrayList<DrawCommand> commands;
        // The draw list and bitmap are copied under their own locks, so the hit test works on a
        // consistent snapshot while frames keep arriving.
        synchronized (drawCommands) {
            commands = new ArrayList<>(drawCommands);
        }
        Bitmap localAwtBitmap;
        synchronized (awtBitmapLock) {
            localAwtBitmap = awtBitmap;
        }
        Rect source = getDrawSourceRect(localAwtBitmap);
        if (source.width() <= 0 || source.height() <= 0) return null;
        RectF dest = getDrawDestinationRect(Math.max(1, getWidth()), Math.max(1, getHeight()), source);
        if (dest.width() <= 0f || dest.height() <= 0f) return null;

        float scaleX = dest.width() / (float) source.width();
        float scaleY = dest.height() / (float) source.height();
        float spriteScale = Math.min(scaleX, scaleY);
        ContextMenuOverlay menu = findContextMenuOverlay(commands, System.currentTimeMillis(), source, dest, scaleX, scaleY, spriteScale);
        if (menu == null) return null;

        // This must match the size and typeface used to draw menu text, or the hit rows drift from
        // the visible rows. For example, a spriteScale of 2 gives a size of 26; the size never
        // drops below 9.
        textPaint.setTextSize(Math.max(9f, spriteScale * 13f));
        textPaint.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.BOLD));
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // A null target becomes the empty string, which every text contains, so the first menu
        // text row would match.
        String wanted = target == null ? "" : target.trim().toLowerCase(Locale.ROOT);
        for (DrawCommand command : menu.commands) {
            if (command.type != DrawCommand.TEXT || command.text == null) continue;
            if (!command.text.trim().toLowerCase(Locale.ROOT).contains(wanted)) continue;
            float gameY = command.y;
            float drawY = menu.mapping.drawY(dest.top + (gameY - source.top) * scaleY);
            // Each row's hit box extends 5 dp above the ascent and 7 dp below the descent.
            // Horizontally it spans the whole menu width.
            float top = drawY + metrics.ascent - dp(5);
            float bottom = drawY + metrics.descent + dp(7);
            if (touchX < menu.left || touchX > menu.right || touchY < top || touchY > bottom) continue;
            // The reported click point is 6 game pixels right of the text origin, on the text
            // baseline.
            return new MenuOptionHit(command.x + 6, command.y);
        }
        return null;
    }

    private int native160OrbActionAtPoint(GamePoint point) {
        // No orb is reported before the first pixel frame, on the login screen, or before the
        // mobile top level has been applied.
        if (point == null || lastPixelFrameTime == 0L || loginScreenActive || !mobileTopLevelApplied) return -1;
        Rect source = getCurrentDrawSourceRect();
        int width = Math.max(1, source.width());
        int height = Math.max(1, source.height());
        int x = point.x - source.left;
        int y = point.y - source.top;
        if (x < 0 || y < 0 || x >= width || y >= height) return -1;

        // Orb positions are laid out relative to the right edge of the frame.
        int panelX = Math.max(0, width - 245);
        // When the touch lands in the orb column, it always resolves to the nearest of the four
        // orb centres, because the loop starts from Long.MAX_VALUE and has four entries. The
        // rectangle layout below is therefore only consulted outside this band. For example, with
        // a frame width of 765, panelX is 520 and the band covers x 512..619 and y 37..180.
        if (x >= panelX - 8 && x < panelX + 100 && y >= 37 && y < 181) {
            int[][] hpHits = new int[][]{{0, panelX + 28, 65}, {1, panelX + 28, 97}, {2, panelX + 38, 129}, {3, panelX + 60, 154}};
            int specialHit = -1;
            long nearestDistance = Long.MAX_VALUE;
            for (int[] orb : hpHits) {
                long dx = x - orb[1];
                long dy = y - orb[2];
                long distance = dx * dx + dy * dy;
                if (distance < nearestDistance) {
                    specialHit = orb[0];
                    nearestDistance = distance;
                }
            }
            if (specialHit >= 0) return specialHit;
        }

        // Each row is {action, x, y, width, height} in frame pixels. For actions 0 to 3, the
        // centre of each rectangle matches its orb point above (panelX + 28, 65 for action 0).
        int[][] layout = new int[][]{
                {0, panelX, 48, 57, 34},
                {1, panelX, 80, 57, 34},
                {2, panelX + 10, 112, 57, 34},
                {3, panelX + 32, 137, 57, 34},
                {9, panelX + 196, 26, 34, 34}
        };
        int bestAction = -1;
        long bestDistance = Long.MAX_VALUE;
        for (int[] button : layout) {
            int rx = button[1], ry = button[2], rw = button[3], rh = button[4];
            // Each rectangle is widened by 6 pixels on every side. Where widened rectangles
            // overlap, the button whose centre is closest wins.
            if (x < rx - 6 || y < ry - 6 || x >= rx + rw + 6 || y >= ry + rh + 6) continue;
            int cx = rx + rw / 2;
            int cy = ry + rh / 2;
            long dx = x - cx;
            long dy = y - cy;
            long distance = dx * dx + dy * dy;
            if (distance < bestDistance) {
                bestDistance = distance;
                bestAction = button[0];
            }
        }
        return bestAction;
    }

}
