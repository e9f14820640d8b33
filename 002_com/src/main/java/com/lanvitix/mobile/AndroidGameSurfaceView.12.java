package com.lanvitix.mobile;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Insets;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowInsets;

import com.lanvitix.mobile.input.OriginalMobileInputProfile;
import com.lanvitix.mobile.platform.AndroidMobilePlatform;

import jvva.awt.AndroidAwtBridge;

final class AndroidGameSurfaceView extends SurfaceView
        implements SurfaceHolder.Callback, Runnable, jvva.awt.AndroidAwtBridge.Sink,
        OriginalMobileInputProfile.Source, AndroidMobilePlatform.Host, NativeInputPrompt.Host {
    private static final int GOLD = Color.rgb(214, 178, 94);
    private static final int GREEN = Color.rgb(95, 190, 124);
    private static final int RED = Color.rgb(212, 91, 91);
    private static final int TEXT = Color.rgb(237, 240, 243);

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    /**
     * Fields are volatile so other threads see the latest write. No lock ties related fields, such
     * as a text and its timestamp, together.
     */
    private volatile String status = "Starting client";
    private volatile String detail = "Preparing Android renderer";
    private volatile String networkDiagnostic = "";
    private volatile String liveErrorCode = "";
    private volatile String liveErrorMessage = "";
    private volatile String lastLoginText = "";
    private volatile long lastLoginTextAt;
    private volatile String lastNative160ActionText = "";
    private volatile long lastNative160ActionAt;
    private volatile String world = "";
    private volatile String mobileMode = "Mobile cache mode";
    /**
     * Start time for the 1.5 s no-frame check.
     */
    private long startedAt = System.currentTimeMillis();
    /**
     * Guards awtBitmap; every access shown here holds this lock.
     */
    private final Object awtBitmapLock = new Object();
    private Bitmap awtBitmap;
    private volatile long firstBlackFrameAt;
    private volatile boolean blackFrame = true;
    private volatile int lastVisibleScore;
    private volatile int lastColorScore;
    private volatile long lastAwtDrawTime;
    private volatile boolean hideDesktopShellAfterLogin;
    private volatile boolean postLoginAwaitingRichFrame;
    private volatile long postLoginFrameGuardUntil;
    private volatile boolean mobileTopLevelApplied;
    private volatile long lastRichFrameTime;
    private volatile long lastRejectedBlackFrameAt;
    private volatile int rejectedBlackFrameCount;
    private volatile int lastPlayerNameLabelCount;
    private volatile long playerNameLabelsAt;
    private volatile String lastPlayerNameLabelSample = "";
    private volatile int surfaceWidth = 765;
    private volatile int surfaceHeight = 503;

    @Override
    public int getSurfaceWidth() {
        return surfaceWidth;
    }

    @Override
    public int getSurfaceHeight() {
        return surfaceHeight;
    }

    /**
     * Non-positive sizes fall back to 765x503, matching the field defaults, so the bridge never
     * receives a zero or negative size.
     */
    private void updateSurfaceSize(int width, int height) {
        surfaceWidth = width > 0 ? width : 765;
        surfaceHeight = height > 0 ? height : 503;
        jvva.awt.AndroidAwtBridge.setSize(surfaceWidth, surfaceHeight);
    }

    // Merges system bars, display cutouts and gesture areas into one set of safe insets for the AWT bridge.
    private void publishWindowInsets(WindowInsets insets) {
        // With no insets, zero safe insets are published and the keyboard state is left untouched.
        if (insets == null) {
            jvva.awt.AndroidAwtBridge.setSafeInsets(0, 0, 0, 0);
            return;
        }

        int left = 0;
        int top = 0;
        int right = 0;
        int bottom = 0;
        // Before API 30, the system window insets are widened by the stable insets on left, right
        // and bottom. The top edge is not widened by the stable inset.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            left = Math.max(0, insets.getSystemWindowInsetLeft());
            top = Math.max(0, insets.getSystemWindowInsetTop());
            right = Math.max(0, insets.getSystemWindowInsetRight());
            bottom = Math.max(0, insets.getSystemWindowInsetBottom());
            left = Math.max(left, insets.getStableInsetLeft());
            right = Math.max(right, insets.getStableInsetRight());
            bottom = Math.max(bottom, insets.getStableInsetBottom());
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            DisplayCutout cutout = insets.getDisplayCutout();
            if (cutout != null) {
                left = Math.max(left, cutout.getSafeInsetLeft());
                top = Math.max(top, cutout.getSafeInsetTop());
                right = Math.max(right, cutout.getSafeInsetRight());
                bottom = Math.max(bottom, cutout.getSafeInsetBottom());
            }
        }

        // Gesture and tappable insets come from the per-type getters only on API 29. From API 30
        // they arrive through the typed mask below instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            Insets systemGestures = insets.getSystemGestureInsets();
            Insets mandatoryGestures = insets.getMandatorySystemGestureInsets();
            Insets tappable = insets.getTappableElementInsets();
            if (systemGestures != null) {
                left = Math.max(left, systemGestures.left);
                top = Math.max(top, systemGestures.top);
                right = Math.max(right, systemGestures.right);
                bottom = Math.max(bottom, systemGestures.bottom);
            }
            if (mandatoryGestures != null) {
                left = Math.max(left, mandatoryGestures.left);
                top = Math.max(top, mandatoryGestures.top);
                right = Math.max(right, mandatoryGestures.right);
                bottom = Math.max(bottom, mandatoryGestures.bottom);
            }
            if (tappable != null) {
                left = Math.max(left, tappable.left);
                top = Math.max(top, tappable.top);
                right = Math.max(right, tappable.right);
                bottom = Math.max(bottom, tappable.bottom);
            }
        }

        // From API 30 on, typed insets replace the older getters. Every source is merged per edge
        // with Math.max, so a later source can only widen an edge and never shrink one set
        // earlier.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            int gestureTypes = WindowInsets.Type.tappableElement()
                    | WindowInsets.Type.systemGestures()
                    | WindowInsets.Type.mandatorySystemGestures();
            // The systemOverlays type exists only from API 34, so it is added to the gesture mask
            // only there.
            if (Build.VERSION.SDK_INT >= 34) {
                gestureTypes |= WindowInsets.Type.systemOverlays();
            }
            int safeTypes = WindowInsets.Type.navigationBars()
                    | WindowInsets.Type.displayCutout()
                    | gestureTypes;
            Insets safe = insets.getInsets(safeTypes);
            // Navigation bar insets are also read ignoring visibility, so space stays reserved
            // while the bars are hidden and content does not shift when they reappear.
            Insets stableNav = insets.getInsetsIgnoringVisibility(WindowInsets.Type.navigationBars());
            if (safe != null) {
                left = Math.max(left, safe.left);
                top = Math.max(top, safe.top);
                right = Math.max(right, safe.right);
                bottom = Math.max(bottom, safe.bottom);
            }
            if (stableNav != null) {
                left = Math.max(left, stableNav.left);
                top = Math.max(top, stableNav.top);
                right = Math.max(right, stableNav.right);
                bottom = Math.max(bottom, stableNav.bottom);
            }

            Insets cutout = insets.getInsets(WindowInsets.Type.displayCutout());
            if (cutout != null) {
                left = Math.max(left, cutout.left);
                top = Math.max(top, cutout.top);
                right = Math.max(right, cutout.right);
                bottom = Math.max(bottom, cutout.bottom);
            }
            DisplayCutout displayCutout = insets.getDisplayCutout();
            if (displayCutout != null) {
                Insets waterfall = displayCutout.getWaterfallInsets();
                if (waterfall != null) {
                    left = Math.max(left, waterfall.left);
                    top = Math.max(top, waterfall.top);
                    right = Math.max(right, waterfall.right);
                    bottom = Math.max(bottom, waterfall.bottom);
                }
            }

            // Keyboard visibility and height are published only on API 30 and later. On older
            // levels the bridge keeps whatever it last had. The IME bottom is sent as 0 whenever
            // the keyboard is hidden, even if an inset is reported.
            boolean imeVisible = insets.isVisible(WindowInsets.Type.ime());
            Insets ime = insets.getInsets(WindowInsets.Type.ime());
            jvva.awt.AndroidAwtBridge.setKeyboardVisible(imeVisible);
            jvva.awt.AndroidAwtBridge.setImeInsetBottom(imeVisible && ime != null ? ime.bottom : 0);
        }

        // Logging depends on the bridge's return value, so not every inset callback produces a log
        // line.
        if (jvva.awt.AndroidAwtBridge.setSafeInsets(left, top, right, bottom)) {
            Log.i("LanvitixClient", "Display/gesture safe insets: "
                    + jvva.awt.AndroidAwtBridge.safeInsetsSummary());
        }
    }

    /**
     * Read under awtBitmapLock. Falls back to 765 when there is no bitmap or it is recycled.
     */
    private int getCurrentSourceWidth() {
        synchronized (awtBitmapLock) {
            if (awtBitmap != null && !awtBitmap.isRecycled()) {
                return awtBitmap.getWidth();
            }
            return 765;
        }
    }

    private static final class LoaderBarBounds {
        final int left;
        final int top;
        final int right;
        final int bottom;

        LoaderBarBounds(int left, int top, int right, int bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }
    }

    /**
     * createdAtMs is stamped at construction, not when the command is drawn.
     */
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
            this.createdAtMs = System.currentTimeMillis();
        }
    }

    private void drawWrappedText(Canvas canvas, String value, float centerX, float top,
            float maxWidth, int sizeSp, int color) {
        if (value == null || value.isEmpty()) {
            return;
        }
        textPaint.setTextSize(sp(sizeSp));
        textPaint.setColor(color);
        textPaint.setTypeface(Typeface.DEFAULT);
        textPaint.setTextAlign(Paint.Align.CENTER);
        String[] words = value.split(" ");
        StringBuilder line = new StringBuilder();
        float y = top;
        for (String word : words) {
            String next = line.length() == 0 ? word : line + " " + word;
            // The first word of a line is always accepted, so a single word wider than maxWidth is
            // drawn overflowing rather than stalling the wrap.
            if (textPaint.measureText(next) <= maxWidth || line.length() == 0) {
                line.setLength(0);
                line.append(next);
            } else {
                canvas.drawText(line.toString(), centerX, y, textPaint);
                line.setLength(0);
                line.append(word);
                y += dp(18);
            }
        }
        if (line.length() != 0) {
            canvas.drawText(line.toString(), centerX, y, textPaint);
        }
    }

    private void drawErrorLines(Canvas canvas, String value, float left, float top, float right,
            int sizeSp, int maxLines) {
        if (value == null || value.isEmpty() || maxLines <= 0) {
            return;
        }
        textPaint.setTextSize(sp(sizeSp));
        textPaint.setColor(TEXT);
        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        textPaint.setTextAlign(Paint.Align.LEFT);
        // Width is floored at 40 dp. If breakText still fits no character, drawing stops rather
        // than looping.
        float maxWidth = Math.max(dp(40), right - left);
        String remaining = value.replace('\n', ' ').replace('\r', ' ');
        float y = top;
        for (int line = 0; line < maxLines && !remaining.isEmpty(); line++) {
            int count = textPaint.breakText(remaining, true, maxWidth, null);
            if (count <= 0) {
                return;
            }
            // Only the last allowed line is shortened, and only when text remains after it. Its
            // final three characters become "...". For example, text needing three lines with
            // maxLines 2 ends the second line with "...".
            boolean cut = count < remaining.length() && line == maxLines - 1;
            String drawn = remaining.substring(0, count).trim();
            if (cut && drawn.length() > 3) {
                drawn = drawn.substring(0, drawn.length() - 3).trim() + "...";
            }
            canvas.drawText(drawn, left, y, textPaint);
            // Leading whitespace is trimmed from the remainder so the next line does not start
            // with a space.
            remaining = count >= remaining.length() ? "" : remaining.substring(count).trim();
            y += dp(18);
        }
    }

    private void drawText(Canvas canvas, String value, float x, float y, int sizeSp,
            int color, int style, Paint.Align align) {
        textPaint.setTextSize(sp(sizeSp));
        textPaint.setColor(color);
        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, style));
        textPaint.setTextAlign(align);
        canvas.drawText(value == null ? "" : value, x, y, textPaint);
    }

    private void drawAwtText(Canvas canvas, String value, float x, float y, float size, int color) {
        textPaint.setTextSize(size);
        textPaint.setColor(color);
        textPaint.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.BOLD));
        textPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(value == null ? "" : value, x, y, textPaint);
    }

    private void drawEmbeddedLoaderText(Canvas canvas, DrawCommand text, Rect source,
            RectF dest, float scaleX, float scaleY, float uiScale, int color) {
        if (text == null) {
            return;
        }
        // This maps the command's centre from source-bitmap coordinates to the destination. For
        // example, x=100, width=40, source.left=0, scaleX=2 and dest.left=10 give 10 + 120*2 =
        // 250.
        float centerX = dest.left + (text.x + text.width / 2f - source.left) * scaleX;
        float centerY = dest.top + (text.y + text.height / 2f - source.top) * scaleY;
        // Size follows uiScale but never drops below 9. A uiScale of 0.5 gives 6.5, which is
        // raised to 9.
        float size = Math.max(9f, 13f * uiScale);
        // The command supplies only the position. The drawn string is the current boot loader
        // text, cut to 54 characters.
        drawCenteredAwtText(canvas, shorten(currentBootLoaderText(), 54), centerX, centerY, size,
                readableLoaderTextColor(color));
    }

    private void drawCenteredAwtText(Canvas canvas, String value, float centerX, float centerY,
            float size, int color) {
        textPaint.setTextSize(size);
        textPaint.setColor(color);
        textPaint.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.BOLD));
        textPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Ascent is negative, so this puts the middle of the glyph box on centerY. With ascent -12
        // and descent 4 the baseline is centerY + 4.
        float baseline = centerY - (metrics.ascent + metrics.descent) / 2f;
        canvas.drawText(value == null ? "" : value, centerX, baseline, textPaint);
    }

    private void drawEmbeddedLoaderCover(Canvas canvas, Bitmap bitmap, float scaleX, float scaleY) {
        // The cover is drawn only after at least one rich frame has been recorded.
        if (lastRichFrameTime == 0L || bitmap == null || bitmap.isRecycled()) {
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The whole bitmap is copied on every call. At 765x503 that is 384,795 ints, about 1.5 MB.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        LoaderBarBounds bounds = findEmbeddedLoaderBar(pixels, width, height);
        if (bounds == null) {
            return;
        }
        // Sample the background just above the bar, or just below it when the top sample is unusable.
        int sampleX = Math.max(0, Math.min(width - 1, bounds.left));
        // The sample row is clamped to the bitmap, so a bar near the top edge samples row 0. A
        // dark sample from below the bar is kept; only a red one is replaced by the fixed colour.
        int fill = pixels[Math.max(0, bounds.top - 5) * width + sampleX];
        if (isRedDominant(fill) || isVeryDark(fill)) {
            fill = pixels[Math.min(height - 1, bounds.bottom + 5) * width + sampleX];
        }
        if (isRedDominant(fill)) {
            fill = Color.rgb(40, 32, 32);
        }

        rect.set(bounds.left * scaleX, bounds.top * scaleY,
                bounds.right * scaleX, bounds.bottom * scaleY);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fill);
        canvas.drawRect(rect, paint);
    }

    /**
     * Non-empty parts are joined with " / ". The pixel section appears only after the first AWT
     * draw. A placeholder is returned when nothing is set.
     */
    private String currentBootTrace() {
        StringBuilder out = new StringBuilder();
        if (status != null && !status.isEmpty()) {
            out.append(status);
        }
        if (detail != null && !detail.isEmpty()) {
            if (out.length() > 0) {
                out.append(" / ");
            }
            out.append(detail);
        }
        if (world != null && !world.isEmpty()) {
            if (out.length() > 0) {
                out.append(" / ");
            }
            out.append(world);
        }
        if (lastAwtDrawTime > 0L) {
            if (out.length() > 0) {
                out.append(" / ");
            }
            out.append("pixels ");
            out.append(currentFrameTrace());
            out.append(" v=").append(lastVisibleScore);
            out.append(" c=").append(lastColorScore);
        }
        return out.length() == 0 ? "boot trace unavailable" : out.toString();
    }

    /**
     * Bitmap size is read under awtBitmapLock and reported as 0x0 when there is no bitmap or it is
     * recycled.
     */
    private String currentFrameTrace() {
        int bitmapWidth = 0;
        int bitmapHeight = 0;
        synchronized (awtBitmapLock) {
            if (awtBitmap != null && !awtBitmap.isRecycled()) {
                bitmapWidth = awtBitmap.getWidth();
                bitmapHeight = awtBitmap.getHeight();
            }
        }
        return "src=" + bitmapWidth + "x" + bitmapHeight
                + " surf=" + surfaceWidth + "x" + surfaceHeight
                + " canvas=" + jvva.awt.AndroidAwtBridge.getWidth() + "x"
                + jvva.awt.AndroidAwtBridge.getHeight()
                + " safe=" + jvva.awt.AndroidAwtBridge.safeInsetsSummary()
                + " ime=" + (jvva.awt.AndroidAwtBridge.isKeyboardVisible() ? "1" : "0")
                + ":" + jvva.awt.AndroidAwtBridge.getImeInsetBottom()
                + " hwkbd=" + (jvva.awt.AndroidAwtBridge.isPhysicalKeyboardPresent() ? "1" : "0");
    }

    private String currentDiagnosticTrace(long now) {
        StringBuilder out = new StringBuilder(currentBootTrace());
        appendTracePart(out, networkDiagnostic);
        // The login text appears only within 15 s of being set, and native160 within 30 s.
        if (lastLoginText != null && !lastLoginText.isEmpty() && now - lastLoginTextAt < 15000L) {
            appendTracePart(out, "loginText=" + lastLoginText);
        }
        if (lastNative160ActionText != null && !lastNative160ActionText.isEmpty()
                && now - lastNative160ActionAt < 30000L) {
            appendTracePart(out, "native160=" + lastNative160ActionText);
        }
        appendTracePart(out, "names=" + playerNameLabelDiagnostic(now));
        appendTracePart(out, "awt=" + (lastAwtDrawTime == 0L ? "none" : (now - lastAwtDrawTime) + "ms")
                + " black=" + blackFrame + " v=" + lastVisibleScore + " c=" + lastColorScore);
        appendTracePart(out, "postLogin=" + hideDesktopShellAfterLogin
                + " mobile601=" + mobileTopLevelApplied
                + " rich=" + (lastRichFrameTime == 0L ? "none" : (now - lastRichFrameTime) + "ms")
                + " rejblk=" + (lastRejectedBlackFrameAt == 0L
                ? "none"
                : (now - lastRejectedBlackFrameAt) + "ms:" + rejectedBlackFrameCount)
                + " mode=" + mobileMode);
        return out.toString();
    }

    private void appendTracePart(StringBuilder out, String value) {
        if (value == null || value.isEmpty()) {
            return;
        }
        if (out.length() > 0) {
            out.append(" / ");
        }
        out.append(value);
    }

    private String playerNameLabelDiagnostic(long now) {
        // -1 marks that no labels were ever recorded and is shown as "none". The sample is cut to
        // 24 characters.
        long age = playerNameLabelsAt == 0L ? -1L : now - playerNameLabelsAt;
        return "on count=" + lastPlayerNameLabelCount
                + " age=" + (age < 0L ? "none" : age + "ms")
                + (lastPlayerNameLabelSample == null || lastPlayerNameLabelSample.isEmpty()
                ? ""
                : " sample=" + shorten(lastPlayerNameLabelSample, 24));
    }

    /**
     * Both frame checks wait 1.5 s: from startup when no frame has arrived, or from the first
     * black frame. A black frame is ignored while loader commands are recent.
     */
    private boolean hasCurrentDiagnostic(long now) {
        return !liveErrorCode.isEmpty()
                || isPostLoginBlackScreen(now)
                || isWaitingServerMobileTopLevel()
                || (lastAwtDrawTime == 0L && now - startedAt > 1500L)
                || (lastAwtDrawTime > 0L && blackFrame && firstBlackFrameAt > 0L
                && now - firstBlackFrameAt > 1500L && !hasRecentLoaderCommands(now));
    }

    /**
     * Priority order is live error, post-login black, waiting for 601, no frame, then black frame.
     * hasCurrentDiagnostic and currentDetectedErrorMessage test the same conditions in the same
     * order and must stay in step with this method.
     */
    private String currentDetectedErrorCode(long now) {
        if (!liveErrorCode.isEmpty()) {
            return liveErrorCode;
        }
        if (isPostLoginBlackScreen(now)) {
            return "ERR-POST-BLK";
        }
        if (isWaitingServerMobileTopLevel()) {
            return "ERR-MOBILE-601";
        }
        if (lastAwtDrawTime == 0L && now - startedAt > 1500L) {
            return "ERR-FRAME-001";
        }
        if (lastAwtDrawTime > 0L && blackFrame && firstBlackFrameAt > 0L
                && now - firstBlackFrameAt > 1500L && !hasRecentLoaderCommands(now)) {
            return "ERR-FRAME-002";
        }
        return "OK";
    }

    private String currentDetectedErrorMessage(long now) {
        if (!liveErrorCode.isEmpty()) {
            return liveErrorMessage + " / " + currentDiagnosticTrace(now);
        }
        if (isPostLoginBlackScreen(now)) {
            return "Post-login frame stayed black: " + currentDiagnosticTrace(now);
        }
        if (isWaitingServerMobileTopLevel()) {
            return "Mobile top-level 601 is not active yet; Android recovery is pending: "
                    + currentDiagnosticTrace(now);
        }
        // The no-frame and black-frame messages carry only the boot trace, not the full diagnostic
        // trace.
        if (lastAwtDrawTime == 0L && now - startedAt > 1500L) {
            return "No RSPS frame yet: " + currentBootTrace();
        }
        if (lastAwtDrawTime > 0L && blackFrame && firstBlackFrameAt > 0L
                && now - firstBlackFrameAt > 1500L && !hasRecentLoaderCommands(now)) {
            return "RSPS frame is black: " + currentBootTrace();
        }
        return "No live error detected";
    }

    /**
     * Newlines are flattened so each entry stays a single key=value line. Empty values are
     * skipped.
     */
    private void appendDiagnosticLine(StringBuilder out, String key, String value) {
        if (value == null || value.isEmpty()) {
            return;
        }
        out.append(key).append('=')
                .append(value.replace('\n', ' ').replace('\r', ' '))
                .append('\n');
    }

    /**
     * The result is empty when the value is missing, at is not positive, or the age exceeds ttlMs.
     * An age exactly equal to ttlMs is still reported.
     */
    private String recentValue(String value, long at, long now, long ttlMs) {
        if (value == null || value.isEmpty() || at <= 0L) {
            return "";
        }
        long age = now - at;
        if (age > ttlMs) {
            return "";
        }
        return value + " (" + age + "ms ago)";
    }

    /**
     * Detection relies on the exact prefix of the detail text. Rewording that text where it is set
     * would silently turn this check off.
     */
    private boolean isWaitingServerMobileTopLevel() {
        return detail != null
                && detail.startsWith("Mobile native requested; waiting server top-level=601");
    }

    /**
     * Unlike the general black-frame check, this has no 1.5 s grace period. Once any post-login
     * flag or the guard window is active, a black frame counts after just 1 ms.
     */
    private boolean isPostLoginBlackScreen(long now) {
        return (hideDesktopShellAfterLogin || postLoginAwaitingRichFrame || postLoginFrameGuardUntil > now)
                && lastAwtDrawTime > 0L
                && blackFrame
                && firstBlackFrameAt > 0L
                && now - firstBlackFrameAt > 0L
                && !hasRecentLoaderCommands(now);
    }

    /**
     * Exact string matches. getStatusColor uses the same four values, showing "Client running" in
     * green and the other three in red.
     */
    private boolean isTerminalStatus() {
        return "Client running".equals(status)
                || "Client failed".equals(status)
                || "Client port needed".equals(status)
                || "World offline".equals(status);
    }

    private int getStatusColor() {
        if ("Client running".equals(status)) {
            return GREEN;
        }
        if ("Client failed".equals(status) || "Client port needed".equals(status)
                || "World offline".equals(status)) {
            return RED;
        }
        return GOLD;
    }

    /**
     * The int variant rounds to whole pixels, while the float variant keeps fractions.
     */
    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    /**
     * Uses scaledDensity, so text follows the user's font scale as well as screen density.
     */
    private int sp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().scaledDensity);
    }
}
