package com.lanvitix.mobile;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lanvitix.mobile.input.OriginalMobileInputProfile;
import com.lanvitix.mobile.platform.AndroidMobilePlatform;

import jvva.awt.AndroidAwtBridge;

final class AndroidGameSurfaceView extends SurfaceView implements SurfaceHolder.Callback, Runnable,
        AndroidAwtBridge.Sink, OriginalMobileInputProfile.Source, AndroidMobilePlatform.Host, NativeInputPrompt.Host {
    private static final int BLACK = Color.rgb(3, 5, 7);
    private static final int GOLD = Color.rgb(214, 178, 94);
    private static final int TEXT = Color.rgb(237, 240, 243);

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private volatile String mobileMode = "Mobile cache mode";
    private volatile boolean touchStartedOnMobileChrome;

    private final Object awtBitmapLock = new Object();
    private Bitmap awtBitmap;
    private volatile int mobilePanel = 0;

    // A single queued drawing operation in source (AWT) coordinates.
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
            createdAtMs = System.currentTimeMillis();
        }
    }

    /**
     * With no live bitmap, or a recycled one, this reports 503 so callers still get a usable
     * height before the first frame arrives.
     */
    private int getCurrentSourceHeight() {
        synchronized (awtBitmapLock) {
            return awtBitmap == null || awtBitmap.isRecycled() ? 503 : awtBitmap.getHeight();
        }
    }

    private Rect getCurrentDrawSourceRect() {
        synchronized (awtBitmapLock) {
            return getDrawSourceRect(awtBitmap);
        }
    }

    private Rect getDrawSourceRect(Bitmap bitmap) {
        // The 765 by 503 fallback keeps the crop test and the fit math working when no bitmap is
        // present or it has been recycled.
        int sourceWidth = bitmap == null || bitmap.isRecycled() ? 765 : bitmap.getWidth();
        int sourceHeight = bitmap == null || bitmap.isRecycled() ? 503 : bitmap.getHeight();
        // The crop test needs a width of at least 757 and a height of at least 495, so this rect
        // is always exactly 512 by 334. isFallbackGameplaySource matches on that exact size.
        if (shouldCropDesktopShell(sourceWidth, sourceHeight)) {
            return new Rect(0, 0, Math.min(512, sourceWidth), Math.min(334, sourceHeight));
        }
        return new Rect(0, 0, sourceWidth, sourceHeight);
    }

    private boolean shouldCropDesktopShell(int sourceWidth, int sourceHeight) {
        // The 8-pixel tolerance on each side lets a source a few pixels off 765 by 503 still count
        // as the desktop shell. This must stay in step with shouldBlankDesktopShell, or the crop
        // and the mask will disagree.
        return isMobileFallbackActive()
                && sourceWidth >= 757
                && sourceWidth <= 773
                && sourceHeight >= 495
                && sourceHeight <= 511;
    }

    private boolean isMobileModeEnabled() {
        // A null mode counts as disabled. Any mode string starting with "Mobile" enables it.
        return mobileMode != null && mobileMode.startsWith("Mobile");
    }

    private boolean isFallbackGameplaySource(Rect sourceRect) {
        return isMobileFallbackActive()
                && sourceRect.left == 0
                && sourceRect.top == 0
                && sourceRect.right == 512
                && sourceRect.bottom == 334;
    }

    private RectF getDrawDestinationRect(int viewWidth, int viewHeight, Rect sourceRect) {
        // Only the exact cropped 512 by 334 source gets the gameplay layout, which leaves room for
        // the rail and bar. Every other source is fitted whole inside the safe insets.
        if (isFallbackGameplaySource(sourceRect)) {
            return getGameplayDestinationRect(viewWidth, viewHeight);
        }
        return getCenteredFitDestinationRect(viewWidth, viewHeight, sourceRect.width(), sourceRect.height(), true);
    }

    private RectF getCenteredFitDestinationRect(int viewWidth, int viewHeight, int sourceWidth, int sourceHeight, boolean preserveWholeGame) {
        OsrsMobileViewport viewport = OsrsMobileViewport.fit(
                viewWidth,
                viewHeight,
                sourceWidth,
                sourceHeight,
                AndroidAwtBridge.getSafeInsetLeft(),
                AndroidAwtBridge.getSafeInsetTop(),
                AndroidAwtBridge.getSafeInsetRight(),
                AndroidAwtBridge.getSafeInsetBottom(),
                preserveWholeGame);
        return new RectF(viewport.left, viewport.top, viewport.left + viewport.width, viewport.top + viewport.height);
    }

    private OsrsMobileViewport originalFrontendViewport() {
        Rect sourceRect = getCurrentDrawSourceRect();
        return OsrsMobileViewport.fit(
                getWidth(),
                getHeight(),
                sourceRect.width(),
                sourceRect.height(),
                AndroidAwtBridge.getSafeInsetLeft(),
                AndroidAwtBridge.getSafeInsetTop(),
                AndroidAwtBridge.getSafeInsetRight(),
                AndroidAwtBridge.getSafeInsetBottom(),
                true);
    }

    private RectF getGameplayDestinationRect(int viewWidth, int viewHeight) {
        float railWidth = getMobileRailWidth(viewWidth, viewHeight);
        float barHeight = getMobileBarHeight(viewWidth, viewHeight);
        // The floor of 1 keeps the scale positive when the rail or bar fills the whole view.
        float availableWidth = Math.max(1.0f, viewWidth - railWidth);
        float availableHeight = Math.max(1.0f, viewHeight - barHeight);
        // Worked example: 1800 by 1000 available gives min(3.516, 2.994) = 2.994. The image is
        // 1533 by 1000 with left = (1800 - 1533) / 2 = 133.5 and top = 0.
        float scale = Math.min(
                availableWidth / 512.0f,
                availableHeight / 334.0f);
        float drawWidth = 512.0f * scale;
        float drawHeight = 334.0f * scale;
        // The image is centred only within the area from the origin, so the rail and bar space is
        // kept to the right and below.
        float left = (availableWidth - drawWidth) / 2f;
        float top = (availableHeight - drawHeight) / 2f;
        return new RectF(left, top, left + drawWidth, top + drawHeight);
    }

    private boolean isFullSourceRect(Rect sourceRect, Bitmap bitmap) {
        // A null or recycled bitmap never counts as a full source.
        return bitmap != null
                && !bitmap.isRecycled()
                && sourceRect.left == 0
                && sourceRect.top == 0
                && sourceRect.right == bitmap.getWidth()
                && sourceRect.bottom == bitmap.getHeight();
    }

    private void drawDesktopShellMask(Canvas canvas, int viewWidth, int viewHeight) {
        Bitmap bitmap;
        // Only the reference is read under the lock. The drawing below uses that snapshot.
        synchronized (awtBitmapLock) {
            bitmap = awtBitmap;
        }
        if (bitmap == null || bitmap.isRecycled() || !shouldBlankDesktopShell(bitmap.getWidth(), bitmap.getHeight())) {
            return;
        }

        // The destination comes from the full bitmap rect, not the 512 by 334 crop, so this uses
        // the centred fit. The two masks black out the right strip (x 512 to 765, full height) and
        // the strip below the 512 by 334 area.
        RectF destRect = getDrawDestinationRect(viewWidth, viewHeight, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()));
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(BLACK);
        drawSourceMaskRect(canvas, destRect, bitmap.getWidth(), bitmap.getHeight(),
                512, 0, 765, 503);
        drawSourceMaskRect(canvas, destRect, bitmap.getWidth(), bitmap.getHeight(),
                0, 334, 512, 503);
    }

    private boolean shouldBlankDesktopShell(int sourceWidth, int sourceHeight) {
        return isMobileFallbackActive()
                && sourceWidth >= 757
                && sourceWidth <= 773
                && sourceHeight >= 495
                && sourceHeight <= 511;
    }

    private void drawSourceMaskRect(Canvas canvas, RectF destRect, int sourceWidth, int sourceHeight,
                                    int left, int top, int right, int bottom) {
        // Dividing by the source size is safe here, because the mask is only drawn for widths of
        // 757 or more and heights of 495 or more. For example, a 1530-wide destination over 765
        // gives scaleX = 2, so x = 512 maps to left + 1024.
        float scaleX = destRect.width() / sourceWidth;
        float scaleY = destRect.height() / sourceHeight;
        rect.set(
                destRect.left + left * scaleX,
                destRect.top + top * scaleY,
                destRect.left + right * scaleX,
                destRect.top + bottom * scaleY);
        canvas.drawRect(rect, paint);
    }

    private boolean drawCommandIntersectsSource(DrawCommand command, Rect sourceRect) {
        // Text is tested as a single anchor point. Its drawn extent is ignored.
        if (command.type == DrawCommand.TEXT) {
            return command.x >= sourceRect.left && command.x < sourceRect.right
                    && command.y >= sourceRect.top && command.y < sourceRect.bottom;
        }
        int left = command.x;
        int top = command.y;
        // A width or height of zero or less is treated as 1 pixel, so empty shapes still count
        // when they sit inside the source.
        int right = command.x + Math.max(1, command.width);
        int bottom = command.y + Math.max(1, command.height);
        return left < sourceRect.right && right > sourceRect.left
                && top < sourceRect.bottom && bottom > sourceRect.top;
    }

    private boolean handleMobileChromeTouch(MotionEvent event) {
        if (OriginalMobileInputProfile.isOriginalUiAdmitted()) {
            return false;
        }
        int action = event.getActionMasked();
        // getActionIndex is only meaningful for down and up events, so moves read the first
        // pointer.
        int pointerIndex = action == MotionEvent.ACTION_MOVE ? 0 : event.getActionIndex();
        float x = event.getX(pointerIndex);
        float y = event.getY(pointerIndex);
        // Only the first finger down can start a chrome touch. Later pointers never hit the
        // buttons.
        if (action == MotionEvent.ACTION_DOWN && isMobileFallbackActive()) {
            int button = hitMobileButton(x, y, getWidth(), getHeight());
            if (button != 0) {
                touchStartedOnMobileChrome = true;
                activateMobilePanel(button);
                performClick();
                return true;
            }
        }
        // Once a gesture starts on the chrome, every event up to UP or CANCEL is consumed. The
        // game then never sees the tail of a gesture it did not see begin.
        if (touchStartedOnMobileChrome) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                touchStartedOnMobileChrome = false;
            }
            return true;
        }
        return false;
    }

    private void activateMobilePanel(int panel) {
        // Panel 4 is the keyboard button; the others toggle their panel.
        if (panel == 4) {
            showKeyboard();
            return;
        }
        // Tapping the open panel's button again closes it, leaving 0.
        mobilePanel = mobilePanel == panel ? 0 : panel;
    }

    private int hitMobileButton(float x, float y, int viewWidth, int viewHeight) {
        // Only the first four button indices are hit-tested. The result is a panel id, or 0 for a
        // miss.
        for (int i = 0; i < 4; i++) {
            if (getMobileButtonRect(viewWidth, viewHeight, i).contains(x, y)) {
                return getMobileButtonPanel(i);
            }
        }
        return 0;
    }

    private void drawMobileFallbackChrome(Canvas canvas, int viewWidth, int viewHeight) {
        if (OriginalMobileInputProfile.isOriginalUiAdmitted() || !isMobileFallbackActive()) {
            return;
        }
        // The lock is held through the panel and button drawing, so the bitmap checked here stays
        // the one in use against code that takes the same lock.
        synchronized (awtBitmapLock) {
            Bitmap bitmap = awtBitmap;
            if (bitmap == null || bitmap.isRecycled()) {
                return;
            }
            drawMobilePanel(canvas, bitmap, viewWidth, viewHeight);
            drawMobileButtons(canvas, viewWidth, viewHeight);
        }
    }

    private void drawMobileButtons(Canvas canvas, int viewWidth, int viewHeight) {
        String[] labels = new String[] {"INV", "CHAT", "MAP", "KEY"};
        for (int i = 0; i < 4; i++) {
            RectF button = getMobileButtonRect(viewWidth, viewHeight, i);
            int panel = getMobileButtonPanel(i);
            // The KEY button opens the keyboard instead of a panel, so it is never drawn as
            // active.
            boolean active = panel != 4 && mobilePanel == panel;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(active ? GOLD : Color.argb(225, 8, 12, 16));
            canvas.drawRoundRect(button, dp(8), dp(8), paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(1));
            paint.setColor(active ? Color.rgb(32, 24, 8) : Color.rgb(70, 80, 88));
            canvas.drawRoundRect(button, dp(8), dp(8), paint);
            // Labels longer than three characters drop to size 10 to fit the button.
            drawText(canvas, labels[i], button.centerX(), button.centerY() + dp(5), labels[i].length() > 3 ? 10 : 11,
                    active ? Color.rgb(12, 10, 7) : TEXT, Typeface.BOLD, Paint.Align.CENTER);
        }
    }

    private boolean shouldDrawMinimapQuickActions() {
        return !OriginalMobileInputProfile.isOriginalUiAdmitted() && false && isMobileModeEnabled();
    }

    private void drawMinimapQuickActions(Canvas canvas, int viewWidth, int viewHeight) {
        float scale = minimapQuickScale(viewWidth, viewHeight);
        float left = minimapQuickLeft(viewWidth, scale);
        float top = minimapQuickTop(viewHeight, scale);

        // Everything here is laid out on a 775 by 503 design canvas and scaled uniformly. Fill
        // comes first, then a thick dark stroke, then a thin light stroke on top.
        setMinimapQuickRect(left, top, scale, 253, 8, 758, 421);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.argb(30, 0, 0, 0));
        canvas.drawOval(rect, paint);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke widths have a floor so outlines stay visible at small scales.
        paint.setStrokeWidth(Math.max(2f, 4f * scale));
        paint.setColor(Color.argb(220, 49, 45, 37));
        canvas.drawOval(rect, paint);
        paint.setStrokeWidth(Math.max(1f, 2f * scale));
        paint.setColor(Color.argb(180, 118, 111, 91));
        canvas.drawOval(rect, paint);

        drawMinimapCompass(canvas, left, top, scale);
        drawMinimapXpButton(canvas, left, top, scale);
        drawMinimapStatButton(canvas, left, top, scale,
                32, 139, 129, 187, 108, 126, 196, 193,
                "12", "HP", Color.rgb(172, 22, 16));
        drawMinimapStatButton(canvas, left, top, scale,
                32, 216, 130, 280, 110, 207, 198, 278,
                "99", "QP", Color.rgb(70, 45, 118));
        drawMinimapStatButton(canvas, left, top, scale,
                62, 300, 157, 365, 136, 296, 222, 365,
                "100", "RUN", Color.rgb(212, 182, 42));
        drawMinimapStatButton(canvas, left, top, scale,
                96, 378, 195, 427, 169, 369, 258, 434,
                "100", "SPEC", Color.rgb(94, 94, 94));
        drawMinimapWorldMapButton(canvas, left, top, scale);
        drawMinimapCloseButton(canvas, left, top, scale);
    }

    private void drawMinimapCompass(Canvas canvas, float left, float top, float scale) {
        setMinimapQuickRect(left, top, scale, 181, 7, 315, 111);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.argb(218, 154, 143, 119));
        canvas.drawOval(rect, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Math.max(1f, 2f * scale));
        paint.setColor(Color.argb(210, 68, 61, 50));
        canvas.drawOval(rect, paint);

        float cx = rect.centerX();
        float cy = rect.centerY();
        paint.setStrokeWidth(Math.max(2f, 3f * scale));
        paint.setColor(Color.rgb(176, 24, 28));
        canvas.drawLine(cx, cy, cx, cy - 42f * scale, paint);
        paint.setColor(Color.rgb(24, 60, 175));
        canvas.drawLine(cx, cy, cx, cy + 34f * scale, paint);
        drawScaledText(canvas, "N", cx, cy - 33f * scale, scale, 15, Color.rgb(36, 31, 24), Typeface.BOLD, Paint.Align.CENTER);
    }

    private void drawMinimapXpButton(Canvas canvas, float left, float top, float scale) {
        setMinimapQuickRect(left, top, scale, 29, 77, 113, 126);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.argb(226, 88, 81, 62));
        canvas.drawOval(rect, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Math.max(1f, 2f * scale));
        paint.setColor(Color.argb(230, 37, 34, 28));
        canvas.drawOval(rect, paint);
        drawScaledText(canvas, "XP", rect.centerX(), rect.centerY() + 10f * scale, scale,
                28, Color.rgb(194, 177, 114), Typeface.BOLD, Paint.Align.CENTER);
    }

    private void drawMinimapStatButton(Canvas canvas, float left, float top, float scale,
                                       int x1, int y1, int x2, int y2,
                                       int orbX1, int orbY1, int orbX2, int orbY2,
                                       String amount, String label, int orbColor) {
        setMinimapQuickRect(left, top, scale, x1, y1, x2, y2);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.argb(218, 78, 73, 62));
        canvas.drawRoundRect(rect, 7f * scale, 7f * scale, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Math.max(1f, 2f * scale));
        paint.setColor(Color.argb(230, 38, 35, 29));
        canvas.drawRoundRect(rect, 7f * scale, 7f * scale, paint);
        drawScaledText(canvas, amount, rect.centerX(), rect.centerY() + 11f * scale, scale,
                29, Color.rgb(32, 255, 32), Typeface.BOLD, Paint.Align.CENTER);

        setMinimapQuickRect(left, top, scale, orbX1, orbY1, orbX2, orbY2);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.argb(238, Color.red(orbColor), Color.green(orbColor), Color.blue(orbColor)));
        canvas.drawOval(rect, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Math.max(2f, 3f * scale));
        paint.setColor(Color.argb(230, 31, 27, 22));
        canvas.drawOval(rect, paint);
        drawScaledText(canvas, label, rect.centerX(), rect.centerY() + 8f * scale, scale,
                label.length() > 2 ? 13 : 20, Color.WHITE, Typeface.BOLD, Paint.Align.CENTER);
    }

    private void drawMinimapWorldMapButton(Canvas canvas, float left, float top, float scale) {
        setMinimapQuickRect(left, top, scale, 671, 360, 769, 430);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.argb(232, 73, 117, 151));
        canvas.drawOval(rect, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Math.max(2f, 3f * scale));
        paint.setColor(Color.argb(230, 38, 35, 28));
        canvas.drawOval(rect, paint);
        drawScaledText(canvas, "MAP", rect.centerX(), rect.centerY() + 7f * scale, scale,
                15, Color.WHITE, Typeface.BOLD, Paint.Align.CENTER);
    }

    private void drawMinimapCloseButton(Canvas canvas, float left, float top, float scale) {
        setMinimapQuickRect(left, top, scale, 696, 43, 747, 94);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.argb(232, 37, 40, 48));
        canvas.drawRoundRect(rect, 10f * scale, 10f * scale, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Math.max(1f, 2f * scale));
        paint.setColor(Color.argb(230, 71, 75, 86));
        canvas.drawRoundRect(rect, 10f * scale, 10f * scale, paint);
        paint.setStrokeWidth(Math.max(2f, 3f * scale));
        paint.setColor(Color.rgb(220, 224, 230));
        float inset = 17f * scale;
        canvas.drawLine(rect.left + inset, rect.top + inset, rect.right - inset, rect.bottom - inset, paint);
        canvas.drawLine(rect.right - inset, rect.top + inset, rect.left + inset, rect.bottom - inset, paint);
    }

    private int minimapQuickActionIndexAt(float x, float y) {
        if (!shouldDrawMinimapQuickActions()) {
            return -1;
        }
        float scale = minimapQuickScale(getWidth(), getHeight());
        float left = minimapQuickLeft(getWidth(), scale);
        float top = minimapQuickTop(getHeight(), scale);
        // Indices 0 to 7 must match the cases in getMinimapQuickActionRect. A miss returns -1.
        for (int i = 0; i < 8; i++) {
            if (getMinimapQuickActionRect(i, left, top, scale).contains(x, y)) {
                return i;
            }
        }
        return -1;
    }

    private RectF getMinimapQuickActionRect(int index, float left, float top, float scale) {
        switch (index) {
            case 0:
                return scaledRect(left, top, scale, 29, 77, 113, 126);
            case 1:
                // The stat hit areas span the union of each box and its orb, wider than either
                // drawn shape.
                return scaledRect(left, top, scale, 32, 126, 196, 193);
            case 2:
                return scaledRect(left, top, scale, 32, 207, 198, 280);
            case 3:
                return scaledRect(left, top, scale, 62, 296, 222, 365);
            case 4:
                return scaledRect(left, top, scale, 96, 369, 258, 434);
            case 5:
                return scaledRect(left, top, scale, 181, 7, 315, 111);
            case 6:
                return scaledRect(left, top, scale, 671, 360, 769, 430);
            case 7:
                return scaledRect(left, top, scale, 696, 43, 747, 94);
            default:
                return new RectF();
        }
    }

    private float minimapQuickScale(int viewWidth, int viewHeight) {
        // Worked example: a 2000 by 1000 view gives min(2.58, 1.988) = 1.988. The canvas is then
        // 1541 wide, so left = 459 and top = 0.
        return Math.min(viewWidth / 775f, viewHeight / 503f);
    }

    private float minimapQuickLeft(int viewWidth, float scale) {
        // The canvas is right-aligned and centred vertically, and never starts at a negative
        // offset.
        return Math.max(0f, viewWidth - scale * 775f);
    }

    private float minimapQuickTop(int viewHeight, float scale) {
        return Math.max(0f, (viewHeight - scale * 503f) / 2f);
    }

    private void setMinimapQuickRect(float left, float top, float scale, int x1, int y1, int x2, int y2) {
        rect.set(left + x1 * scale, top + y1 * scale, left + x2 * scale, top + y2 * scale);
    }

    private RectF scaledRect(float left, float top, float scale, int x1, int y1, int x2, int y2) {
        return new RectF(left + x1 * scale, top + y1 * scale, left + x2 * scale, top + y2 * scale);
    }

    private void drawScaledText(Canvas canvas, String text, float x, float y, float scale,
                                int textSize, int color, int style, Paint.Align align) {
        // The text size never drops below 8 pixels, however small the scale. Null text draws as an
        // empty string.
        textPaint.setTextSize(Math.max(8f, textSize * scale));
        textPaint.setColor(color);
        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, style));
        textPaint.setTextAlign(align);
        canvas.drawText(text == null ? "" : text, x, y, textPaint);
    }

}
