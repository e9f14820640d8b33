package com.lanvitix.mobile;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.os.IBinder;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.lanvitix.mobile.input.OriginalMobileInputProfile;
import com.lanvitix.mobile.platform.AndroidMobilePlatform;
import com.lanvitix.mobile.platform.NativeKeyboardSession;
import java.util.ArrayList;
import java.util.List;

import jvva.awt.AndroidAwtBridge;

final class AndroidGameSurfaceView extends SurfaceView implements SurfaceHolder.Callback, Runnable, AndroidAwtBridge.Sink, OriginalMobileInputProfile.Source, AndroidMobilePlatform.Host, NativeInputPrompt.Host {
    private static final int PANEL = Color.rgb(18, 24, 30);
    private static final int PANEL_STROKE = Color.rgb(66, 74, 82);
    private static final int GOLD = Color.rgb(214, 178, 94);
    private static final int RED = Color.rgb(212, 91, 91);
    private static final int TEXT = Color.rgb(237, 240, 243);
    private static final int MUTED = Color.rgb(155, 164, 174);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final OsrsMobileFrontend originalFrontend;
    private volatile long lastRichFrameTime = 0;
    private final Bitmap logo;
    private final String buildLabel;
    private volatile String status = "Starting client";
    private volatile String detail = "Preparing Android renderer";
    private volatile String runtimeWarning = "";
    private volatile String networkDiagnostic = "";
    private volatile String world = "";
    private volatile String mobileMode = "Mobile cache mode";
    private volatile float lastTouchX = -1;
    private volatile float lastTouchY = -1;
    private volatile boolean preferNumericKeyboard = false;
    private volatile View keyboardInputView;
    private volatile NativeKeyboardSession platformKeyboardSession;
    private boolean platformKeyboardRequest;
    private Bitmap awtBitmap;
    private final Object awtBitmapLock = new Object();
    private final List<DrawCommand> drawCommands = new ArrayList<>();
    private ContextMenuOverlay pendingContextMenu;
    private volatile int keyboardShowRequestId = 0;

    /**
     * Any platform keyboard session is ended first unless this call is itself part of a platform
     * request.
     */
    private void showKeyboard(boolean numericKeyboard) {
        if (!platformKeyboardRequest) endPlatformKeyboardSession();
        preferNumericKeyboard = numericKeyboard;
        // Captured so the delayed retries below can tell whether a later show or hide has
        // superseded them; hideKeyboard also bumps this counter.
        int requestId = ++keyboardShowRequestId;
        View target = keyboardInputView == null ? this : keyboardInputView;
        applyKeyboardInputType(target);
        prepareKeyboardTarget(target);
        showKeyboardNow(target, true);
        // Retries are dropped once a newer show/hide request has been issued.
        if (target != this) postDelayed(() -> {
            // This 90 ms retry targets the surface view itself, not the input view, and never
            // escalates to a forced show.
            if (keyboardShowRequestId != requestId) return;
            applyKeyboardInputType(this);
            showKeyboardNow(this, false);
        }, 90);
        postDelayed(() -> {
            if (keyboardShowRequestId != requestId) return;
            applyKeyboardInputType(target);
            showKeyboardNow(target, true);
        }, 180);
        postDelayed(() -> {
            if (keyboardShowRequestId != requestId) return;
            applyKeyboardInputType(target);
            showKeyboardNow(target, true);
        }, 420);
    }

    /**
     * The text type pairs NO_SUGGESTIONS with the visible-password variation so the IME offers no
     * word suggestions. Numeric prompts get the plain number class.
     */
    private int currentKeyboardInputType() {
        return preferNumericKeyboard
            ? InputType.TYPE_CLASS_NUMBER
            : InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
    }

    private void applyKeyboardInputType(View target) {
        // Only TextView targets take an input type; when the surface view is the target, this does
        // nothing.
        if (target instanceof TextView) {
            ((TextView) target).setInputType(currentKeyboardInputType());
        }
    }

    private void prepareKeyboardTarget(View target) {
        if (target == null) return;
        target.setFocusable(true);
        target.setFocusableInTouchMode(true);
        target.requestFocus();
    }

    private void showKeyboardNow(View target, boolean forceNativeRequest) {
        if (target == null) return;
        prepareKeyboardTarget(target);
        // prepareKeyboardTarget still runs on a detached view so focus is set; the IME requests
        // run only once the view is attached.
        if (!target.isAttachedToWindow()) return;
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Restarting input makes the IME re-read the input type that may have just changed.
            imm.restartInput(target);
            boolean accepted = imm.showSoftInput(target, InputMethodManager.SHOW_IMPLICIT);
            // Escalation runs implicit, then forced, then toggle. The later steps run only for
            // forced requests and only while the earlier step was rejected.
            if (!accepted && forceNativeRequest) {
                accepted = imm.showSoftInput(target, InputMethodManager.SHOW_FORCED);
            }
            if (!accepted && forceNativeRequest) {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsetsController controller = target.getWindowInsetsController();
            if (controller != null) controller.show(WindowInsets.Type.ime());
        }
        // The bridge is marked visible even when no InputMethodManager was found.
        AndroidAwtBridge.setKeyboardVisible(true);
        // Insets are requested again at 80 and 240 ms so the IME height is picked up while the
        // keyboard is still animating in.
        postDelayed(this::requestApplyInsets, 80);
        postDelayed(this::requestApplyInsets, 240);
    }

    private void dispatchAndroidKey(int action, int keyCode, KeyEvent event) {
        int awtKeyCode = toAwtKeyCode(keyCode);
        char keyChar = event == null ? '\uffff' : (char) event.getUnicodeChar();
        // 401/400/402 are the AWT key pressed/typed/released event ids.
        if (action == KeyEvent.ACTION_DOWN) {
            AndroidAwtBridge.dispatchKeyEvent(401, awtKeyCode, keyChar);
            // The typed event carries key code 0 and is sent only for printable characters.
            if (isPrintableKeyChar(keyChar)) {
                AndroidAwtBridge.dispatchKeyEvent(400, 0, keyChar);
            }
        } else if (action == KeyEvent.ACTION_UP) {
            AndroidAwtBridge.dispatchKeyEvent(402, awtKeyCode, keyChar);
        }
    }

    private void drawViewportGrid(Canvas canvas, int w, int vh) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(Color.rgb(13, 19, 24));
        // Spacing is never below 48 px, e.g. w = 1080 gives 90, w = 480 gives 48.
        int spacing = Math.max(48, w / 12);
        for (int x = 0; x < w; x += spacing) canvas.drawLine(x, 0, x, vh, paint);
        for (int y = 0; y < vh; y += spacing) canvas.drawLine(0, y, w, y, paint);
    }

    private void drawCenterBootPanel(Canvas canvas, int w, int vh) {
        // The panel is capped at 520 dp and keeps a 16 dp margin on each side on narrower views;
        // at w = 400 dp it is 368 dp wide.
        float panelW = Math.min(w - dp(32), dp(520));
        float panelH = dp(260);
        float left = (w - panelW) / 2f;
        float top = (vh - panelH) / 2f;
        rect.set(left, top, left + panelW, top + panelH);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(PANEL);
        canvas.drawRoundRect(rect, dp(8), dp(8), paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(1));
        paint.setColor(PANEL_STROKE);
        canvas.drawRoundRect(rect, dp(8), dp(8), paint);
        float cx = rect.centerX();
        float y = top + dp(32);
        if (logo != null) {
            float logoSize = dp(72);
            // rect is reused for the logo, so later positions use the left and top locals instead
            // of rect.
            rect.set(cx - logoSize / 2f, y, cx + logoSize / 2f, y + logoSize);
            canvas.drawBitmap(logo, null, rect, paint);
            y += logoSize + dp(20);
        }
        drawText(canvas, "Lanvitix", cx, y, 24, TEXT, Typeface.BOLD, Paint.Align.CENTER);
        y += dp(30);
        drawText(canvas, status, cx, y, 16, getStatusColor(), Typeface.BOLD, Paint.Align.CENTER);
        y += dp(26);
        drawWrappedText(canvas, detail, cx, y, panelW - dp(48), 13, MUTED);
        drawProgress(canvas, left + dp(32), top + panelH - dp(42), panelW - dp(64));
    }

    void hideKeyboard() {
        endPlatformKeyboardSession();
        // Bumping the counter cancels any pending show retries from showKeyboard.
        keyboardShowRequestId += 1;
        View target = keyboardInputView == null ? this : keyboardInputView;
        InputMethodManager imm =
            (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            IBinder token = target.getWindowToken();
            if (token != null) {
                imm.hideSoftInputFromWindow(token, 0);
                imm.hideSoftInputFromInputMethod(token, 0);
            }
        }
        AndroidAwtBridge.setKeyboardVisible(false);
        // The IME inset is reset here without waiting for an insets callback.
        AndroidAwtBridge.setImeInsetBottom(0);
        requestFocus();
        requestApplyInsets();
        // The new request id is handed on so the dismissal can later be checked with
        // originalKeyboardDismissalStillCurrent.
        OriginalKeyboardButtonTouch.dismissed(this, keyboardShowRequestId);
    }

    private void drawUnifiedRedLoader(Canvas canvas, int w, int vh) {
        originalFrontend.drawBoot(canvas, w, vh,
            AndroidAwtBridge.getSafeInsetLeft(),
            AndroidAwtBridge.getSafeInsetTop(),
            AndroidAwtBridge.getSafeInsetRight(),
            AndroidAwtBridge.getSafeInsetBottom(),
            currentBootLoaderText(),
            currentBootLoaderProgress(),
            System.currentTimeMillis());
    }

    private RectF getUnifiedRedLoaderRect(int w, int vh) {
        return OsrsMobileFrontend.bootBar(w, vh,
            AndroidAwtBridge.getSafeInsetLeft(),
            AndroidAwtBridge.getSafeInsetTop(),
            AndroidAwtBridge.getSafeInsetRight(),
            AndroidAwtBridge.getSafeInsetBottom());
    }

    /**
     * True only while no show or hide has followed the given request and no platform keyboard
     * session is open.
     */
    final boolean originalKeyboardDismissalStillCurrent(int requestId) {
        return keyboardShowRequestId == requestId && platformKeyboardSession == null;
    }

    private void drawStatusHud(Canvas canvas, int w, int vh) {
        float margin = dp(12);
        // The taller 92 dp box is used only when a network diagnostic is shown and there is no
        // runtime warning; the touch label then moves down to 76 dp.
        float hudHeight = dp(runtimeWarning.isEmpty() && networkDiagnostic != null && !networkDiagnostic.isEmpty() ? 92 : 72);
        drawHudBox(canvas, margin, margin, w - margin * 2, hudHeight);
        drawText(canvas, "build " + buildLabel + "  " + world, margin + dp(14), margin + dp(27), 13, GOLD, Typeface.BOLD, Paint.Align.LEFT);
        // A runtime warning replaces the status line and is drawn in red.
        drawText(canvas, runtimeWarning.isEmpty() ? hudStatusLine(w) : runtimeWarning, margin + dp(14), margin + dp(52), 12, runtimeWarning.isEmpty() ? MUTED : RED, Typeface.NORMAL, Paint.Align.LEFT);
        String touch = lastTouchX >= 0 ? "touch " + Math.round(lastTouchX) + "," + Math.round(lastTouchY) : "touch ready";
        drawText(canvas, touch, w - margin - dp(14), margin + (runtimeWarning.isEmpty() && networkDiagnostic != null && !networkDiagnostic.isEmpty() ? dp(76) : dp(52)), 12, MUTED, Typeface.NORMAL, Paint.Align.RIGHT);
    }

    private String hudStatusLine(int w) {
        String value = networkDiagnostic != null && !networkDiagnostic.isEmpty() ? networkDiagnostic : mobileMode;
        // The character budget steps with view width: above 700 dp it is 140, above 500 dp it is
        // 108, otherwise 82.
        int maxChars = w > dp(700) ? 140 : w > dp(500) ? 108 : 82;
        return shorten(value, maxChars);
    }

    private void drawAwtCommands(Canvas canvas, int viewW, int viewH, boolean allowPixelOverlays) {
        List<DrawCommand> copy;
        // Commands are copied under the lock so drawing works on a fixed snapshot.
        synchronized (drawCommands) {
            copy = new ArrayList<>(drawCommands);
        }
        long now = System.currentTimeMillis();
        Bitmap source;
        synchronized (awtBitmapLock) {
            source = awtBitmap;
        }
        Rect sourceRect = getDrawSourceRect(source);
        int sourceW = sourceRect.width();
        int sourceH = sourceRect.height();
        // Nothing is drawn until a source area with positive size exists.
        if (sourceW <= 0 || sourceH <= 0) return;
        RectF dest = getDrawDestinationRect(viewW, viewH, sourceRect);
        float scaleX = dest.width() / sourceW;
        float scaleY = dest.height() / sourceH;
        // Positions use separate x and y scales, while stroke width and text size use the smaller
        // scale so neither grows past the tighter axis.
        float scale = Math.min(scaleX, scaleY);
        ContextMenuOverlay menuOverlay = allowPixelOverlays ? findContextMenuOverlay(copy, now, sourceRect, dest, scaleX, scaleY, scale) : null;
        DrawCommand loaderBar = allowPixelOverlays ? findLoaderBarCommand(copy, now) : null;
        for (DrawCommand cmd : copy) {
            // Text older than 1.5 s is always dropped. Other commands expire after 5 s only when
            // pixel overlays are allowed.
            long age = now - cmd.createdAtMs;
            if (allowPixelOverlays && age > 5000L) continue;
            if (cmd.type == DrawCommand.TEXT && age > 1500L) continue;
            if (allowPixelOverlays && shouldSkipPixelOverlay(cmd, sourceW, sourceH)) continue;
            if (allowPixelOverlays && lastRichFrameTime > 0 && isLoaderOverlayCommand(cmd, loaderBar)) continue;
            if (!drawCommandIntersectsSource(cmd, sourceRect)) continue;
            // Menu commands are left out of this pass and drawn afterwards by
            // drawCompactContextMenu.
            if (menuOverlay != null && menuOverlay.contains(cmd)) continue;
            // For example, with scaleX = 2 and sourceRect.left = 0, a command at x = 100 lands at
            // dest.left + 200.
            float x = dest.left + (cmd.x - sourceRect.left) * scaleX;
            float y = dest.top + (cmd.y - sourceRect.top) * scaleY;
            float w = cmd.width * scaleX;
            float h = cmd.height * scaleY;
            paint.setColor(cmd.rgb);
            if (cmd.type == DrawCommand.FILL) {
                paint.setStyle(Paint.Style.FILL);
                canvas.drawRect(x, y, x + w, y + h, paint);
            } else if (cmd.type == DrawCommand.STROKE) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(Math.max(1, scale));
                canvas.drawRect(x, y, x + w, y + h, paint);
            } else if (cmd.type == DrawCommand.TEXT) {
                float textSize = Math.max(9, 13 * scale);
                drawAwtText(canvas, cmd.text, x, y, textSize, cmd.rgb);
            }
        }
        if (menuOverlay != null) {
            drawCompactContextMenu(canvas, menuOverlay, viewW, viewH);
            pendingContextMenu = menuOverlay;
        }
    }

    // Detects the game's "Choose Option" menu among recent draw commands and maps it to view coordinates.
    private ContextMenuOverlay findContextMenuOverlay(List<DrawCommand> copy, long now, Rect sourceRect, RectF dest, float scaleX, float scaleY, float scale) {
        if (!isMobileModeEnabled()) return null;
        DrawCommand title = null;
        for (DrawCommand cmd : copy) {
            // There is no break, so the last matching title in draw order is the one used.
            if (cmd.type == DrawCommand.TEXT && cmd.text != null && "Choose Option".equals(cmd.text) && now - cmd.createdAtMs <= 1500L && drawCommandIntersectsSource(cmd, sourceRect)) {
                title = cmd;
            }
        }
        if (title == null) return null;
        Rect bounds = findContextMenuSourceBounds(copy, now, title, sourceRect);
        OriginalMobileMenuTouch.State nativeMenu = OriginalMobileMenuTouch.current(
            OsrsNativeLoginBridge.generation(), sourceRect.width(), sourceRect.height());
        // The overlay is built only when the native menu state agrees with the detected bounds.
        if (nativeMenu == null || !nativeMenu.bounds(bounds.left, bounds.top, bounds.right, bounds.bottom)) return null;
        List<DrawCommand> items = new ArrayList<>();
        for (DrawCommand cmd : copy) {
            if (!drawCommandIntersectsSource(cmd, sourceRect)) continue;
            long age = now - cmd.createdAtMs;
            if (cmd.type == DrawCommand.TEXT && age > 1500L) continue;
            if (cmd.type != DrawCommand.TEXT && age > 5000L) continue;
            if (!isContextMenuCommand(cmd, bounds)) continue;
            items.add(cmd);
        }
        int textCount = 0;
        for (DrawCommand cmd : items) if (cmd.type == DrawCommand.TEXT) textCount++;
        // At least two text commands are required: the title and one option.
        if (textCount < 2) return null;
        // This is the same size the main pass uses for AWT text, so the measured extents match the
        // drawn text.
        float textSize = Math.max(9, 13 * scale);
        textPaint.setTextSize(textSize);
        textPaint.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.BOLD));
        textPaint.setTextAlign(Paint.Align.LEFT);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float textLeft = Float.MAX_VALUE;
        float textTop = Float.MAX_VALUE;
        float textRight = -Float.MAX_VALUE;
        float textBottom = -Float.MAX_VALUE;
        for (DrawCommand cmd : items) {
            if (cmd.type != DrawCommand.TEXT) continue;
            float textX = dest.left + (cmd.x - sourceRect.left) * scaleX;
            float textY = dest.top + (cmd.y - sourceRect.top) * scaleY;
            float textWidth = textPaint.measureText(cmd.text == null ? "" : cmd.text);
            textLeft = Math.min(textLeft, textX);
            // cmd.y is used as the text baseline; ascent is negative, so this raises the top.
            textTop = Math.min(textTop, textY + metrics.ascent);
            textRight = Math.max(textRight, textX + textWidth);
            textBottom = Math.max(textBottom, textY + metrics.descent);
        }
        // When no text was measured, the sentinels are still in place and no overlay is made.
        if (textLeft == Float.MAX_VALUE || textRight <= textLeft) return null;
        float paddingX = Math.max(dp(3), 3 * scale);
        float paddingY = Math.max(dp(2), 2 * scale);
        float left = Math.min(dest.left + (bounds.left - sourceRect.left) * scaleX, textLeft - paddingX);
        float top = Math.min(dest.top + (bounds.top - sourceRect.top) * scaleY, textTop - paddingY);
        float right = textRight + paddingX;
        float bottom = textBottom + paddingY;
        float shiftX = 0f;
        float shiftY = 0f;
        left = Math.max(0f, left);
        top = Math.max(0f, top);
        // Shift the menu back inside the view when it overflows the right or bottom edge.
        if (right > getWidth()) {
            shiftX = getWidth() - right;
            left += shiftX;
            right += shiftX;
        }
        if (bottom > getHeight()) {
            shiftY = getHeight() - bottom;
            top += shiftY;
            bottom += shiftY;
        }
        // Clamping again after the shift keeps the box on screen when the menu is larger than the
        // view. The minimum size of 48 × 24 dp keeps it usable.
        left = Math.max(0f, left);
        top = Math.max(0f, top);
        right = Math.max(left + dp(48), right);
        bottom = Math.max(top + dp(24), bottom);
        ContextMenuOverlay overlay = new ContextMenuOverlay(
            items, bounds, left, top, right, bottom, shiftX, shiftY);
        overlay.nativeMenu = nativeMenu;
        return overlay;
    }

    private Rect findContextMenuSourceBounds(List<DrawCommand> copy, long now, DrawCommand title, Rect sourceRect) {
        Rect best = null;
        for (DrawCommand cmd : copy) {
            if (cmd.type == DrawCommand.TEXT) continue;
            if (now - cmd.createdAtMs > 5000L) continue;
            if (!drawCommandIntersectsSource(cmd, sourceRect)) continue;
            if (!isContextMenuRectCandidate(cmd, title, sourceRect)) continue;
            Rect rectBounds = commandSourceBounds(cmd);
            // Every candidate rectangle is merged, then grown by 2 px per side and clipped to the
            // source.
            if (best == null) best = new Rect(rectBounds);
            else best.union(rectBounds);
        }
        if (best != null) {
            best.left = Math.max(sourceRect.left, best.left - 2);
            best.top = Math.max(sourceRect.top, best.top - 2);
            best.right = Math.min(sourceRect.right, best.right + 2);
            best.bottom = Math.min(sourceRect.bottom, best.bottom + 2);
            return best;
        }
        // No enclosing rectangle found: estimate the menu area from the title position.
        int left = Math.max(sourceRect.left, title.x - 4);
        int top = Math.max(sourceRect.top, title.y - 14);
        int right = Math.min(sourceRect.right, title.x + 260);
        int bottom = Math.min(sourceRect.bottom, title.y + 120);
        return new Rect(left, top, right, bottom);
    }

    private boolean isContextMenuRectCandidate(DrawCommand cmd, DrawCommand title, Rect sourceRect) {
        // A candidate must be at least 40 × 10 and must span the title's first 20 px horizontally
        // and its y.
        if (cmd.width < 40 || cmd.height < 10) return false;
        int right = cmd.x + cmd.width;
        int bottom = cmd.y + cmd.height;
        if (cmd.x > title.x || right < title.x + 20) return false;
        if (cmd.y > title.y || bottom < title.y) return false;
        // Near-full-screen rectangles are rejected. For a 765 px wide source the limit is max(420,
        // 573) = 573.
        if (cmd.width >= Math.max(420, (sourceRect.width() * 3) / 4)) return false;
        if (cmd.height >= Math.max(260, (sourceRect.height() * 3) / 4)) return false;
        return true;
    }

    private boolean isContextMenuCommand(DrawCommand cmd, Rect rect) {
        if (cmd.type == DrawCommand.TEXT) {
            // The tolerance is wider below the box (+8) than above it (−4) because y is a
            // baseline.
            return cmd.x >= rect.left - 6
                && cmd.x <= rect.right + 6
                && cmd.y >= rect.top - 4
                && cmd.y <= rect.bottom + 8;
        }
        return Rect.intersects(commandSourceBounds(cmd), rect);
    }

    private Rect commandSourceBounds(DrawCommand cmd) {
        // Each side is at least 1 px, so zero-size commands can still intersect.
        return new Rect(
            cmd.x,
            cmd.y,
            cmd.x + Math.max(1, cmd.width),
            cmd.y + Math.max(1, cmd.height)
        );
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
        OriginalMobileMenuTouch.State nativeMenu;
        final OriginalMenuTransform mapping;

        ContextMenuOverlay(
            List<DrawCommand> commands,
            Rect sourceBounds,
            float left,
            float top,
            float right,
            float bottom,
            float shiftX,
            float shiftY
        ) {
            this.commands = commands;
            this.sourceBounds = sourceBounds;
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
            this.shiftX = shiftX;
            this.shiftY = shiftY;
            this.mapping = new OriginalMenuTransform(
                left, top, right, bottom, shiftX, shiftY);
        }

        boolean contains(DrawCommand command) {
            // DrawCommand does not override equals, so this is an identity match on the snapshot's
            // objects.
            return commands.contains(command);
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
            // The creation time drives the 1.5 s and 5 s expiry checks.
            this.createdAtMs = System.currentTimeMillis();
        }
    }
}
