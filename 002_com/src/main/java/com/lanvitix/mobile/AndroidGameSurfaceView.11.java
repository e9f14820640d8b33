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
import java.util.List;
import java.util.Locale;

import jvva.awt.AndroidAwtBridge;

/**
 * Android SurfaceView that acts as the sink for the AWT bridge.
 *
 * This class draws the loading layer, AWT frames, compact mobile overlays, and diagnostics.
 */
final class AndroidGameSurfaceView extends SurfaceView implements SurfaceHolder.Callback, Runnable,
        AndroidAwtBridge.Sink, OriginalMobileInputProfile.Source, AndroidMobilePlatform.Host, NativeInputPrompt.Host {

    /**
     * GOLD marks waiting states, RED marks runtime warnings, and ERROR_RED marks the live error
     * overlay.
     */
    private static final int GOLD = Color.rgb(214, 178, 94);
    private static final int RED = Color.rgb(212, 91, 91);
    private static final int ERROR_RED = Color.rgb(255, 82, 82);

    private volatile String status = "Starting client";
    private volatile String detail = "Preparing Android renderer";
    private volatile String runtimeWarning = "";
    private volatile String networkDiagnostic = "";
    private volatile String liveErrorCode = "";
    private volatile String liveErrorMessage = "";
    private volatile String liveErrorTrackerId = "";
    private final String buildLabel;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * This is the baseline for the loader animations, the progress sweep and the no-frame
     * timeouts.
     */
    private long startedAt = System.currentTimeMillis();

    private volatile boolean blackFrame = true;
    private volatile int surfaceWidth = 765;
    private volatile int surfaceHeight = 503;
    private volatile int lastVisibleScore;
    private volatile int lastColorScore;
    private volatile long lastPixelFrameTime;
    private volatile long lastRichFrameTime;
    private volatile long firstBlackFrameAt;
    private volatile long liveErrorAt;
    private volatile long lastAwtDrawTime;

    private Bitmap awtBitmap;
    /**
     * Guards swaps of awtBitmap. Readers copy the reference under this lock and draw outside it.
     */
    private final Object awtBitmapLock = new Object();
    private volatile long lastNative160ActionAt;
    private volatile String lastNative160ActionText = "";
    private volatile String world = "";
    private volatile String mobileMode = "Mobile cache mode";
    private volatile boolean mobileTopLevelApplied;
    private volatile boolean hideDesktopShellAfterLogin;
    private volatile boolean postLoginCoverActive;
    /**
     * -1 means no touch is recorded, and drawTouchMarker checks for it.
     */
    private volatile float lastTouchX = -1f;
    private volatile float lastTouchY = -1f;
    private volatile long lastTouchTime;
    private volatile long lastLoginTextAt;
    private volatile String lastLoginText = "";
    private volatile long lastEmbeddedLoaderTextAt;
    private volatile String lastEmbeddedLoaderText = "";
    private volatile boolean loginScreenActive;
    private volatile long lastRejectedBlackFrameAt;
    private volatile int rejectedBlackFrameCount;

    private void drawCompactContextMenu(Canvas canvas, ContextMenuOverlay overlay,
                                        int width, int height) {
        int bg = Color.rgb(38, 36, 25);
        int border = Color.rgb(8, 8, 8);

        // The first FILL command sets the menu background and the first STROKE command sets its
        // border. Later commands of either type are ignored, and the dark defaults stay when none
        // is present.
        for (DrawCommand command : overlay.commands) {
            if (command.type == DrawCommand.FILL) {
                bg = command.rgb;
                break;
            }
        }
        for (DrawCommand command : overlay.commands) {
            if (command.type == DrawCommand.STROKE) {
                border = command.rgb;
                break;
            }
        }

        // Only the right and bottom edges are clamped to the view. Left and top are used as given,
        // so a menu starting off-screen still draws from its own origin.
        rect.set(overlay.left, overlay.top, Math.min(width, overlay.right), Math.min(height, overlay.bottom));
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(bg);
        canvas.drawRect(rect, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Math.max(1f, dp(1)));
        paint.setColor(border);
        canvas.drawRect(rect, paint);

        Bitmap snapshot;
        // Only the bitmap reference is taken under the lock. Drawing then works from this snapshot
        // so a concurrent swap cannot change it mid-frame.
        synchronized (awtBitmapLock) {
            snapshot = awtBitmap;
        }
        Rect src = getDrawSourceRect(snapshot);
        RectF dst = getDrawDestinationRect(width, height, src);
        // Math.max(1f, …) keeps the scale finite when the source rect is empty. For example, a
        // 765-wide source drawn 1530 wide gives scaleX 2.
        float scaleX = dst.width() / Math.max(1f, src.width());
        float scaleY = dst.height() / Math.max(1f, src.height());
        // The smaller axis scale is used so text never overflows the squeezed axis. At scale 2
        // this gives 26px text, and below scale about 0.69 it stops at the 9px floor.
        float textSize = Math.max(9f, Math.min(scaleX, scaleY) * 13f);
        for (DrawCommand command : overlay.commands) {
            if (command.type != DrawCommand.TEXT) continue;
            // AWT coordinates are first mapped from the source rect into the view, then through
            // the menu's own transform for its shift.
            float x = overlay.mapping.drawX(dst.left + (command.x - src.left) * scaleX);
            float y = overlay.mapping.drawY(dst.top + (command.y - src.top) * scaleY);
            drawAwtText(canvas, command.text, x, y, textSize, command.rgb);
        }
    }

    private void drawHudBox(Canvas canvas, float x, float y, float w, float h) {
        rect.set(x, y, x + w, y + h);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.rgb(9, 13, 17));
        canvas.drawRoundRect(rect, dp(8), dp(8), paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(1));
        paint.setColor(Color.rgb(45, 54, 61));
        canvas.drawRoundRect(rect, dp(8), dp(8), paint);
    }

    private void drawProgress(Canvas canvas, float x, float y, float w) {
        float h = dp(10);
        rect.set(x, y, x + w, y + h);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.rgb(8, 12, 16));
        canvas.drawRoundRect(rect, h / 2f, h / 2f, paint);
        // The phase repeats every 2600 ms. The bar sweeps from 22% to 88% width, so 1300 ms into a
        // cycle gives 0.22 + 0.5 * 0.66 = 0.55. A terminal status shows it full.
        float phase = ((System.currentTimeMillis() - startedAt) % 2600L) / 2600f;
        float fill = isTerminalStatus() ? 1f : 0.22f + phase * 0.66f;
        rect.set(x, y, x + w * fill, y + h);
        paint.setColor(getStatusColor());
        canvas.drawRoundRect(rect, h / 2f, h / 2f, paint);
    }

    private String currentBootLoaderText() {
        long now = System.currentTimeMillis();
        String source = liveErrorMessage;
        // The live error message is shown only when both the error code and message are non-empty.
        // Otherwise detail is used, then status, then a fixed fallback.
        if (liveErrorCode == null || liveErrorCode.isEmpty() || source == null || source.isEmpty()) {
            source = detail == null || detail.isEmpty() ? status : detail;
        }
        if (source == null || source.isEmpty()) {
            source = "Booting client";
        }
        String clean = normalizeBootLoaderMessage(source.replace('\n', ' ').replace('\r', ' ').trim());
        // A recent embedded-loader line (under 6 s old) wins only before the first rich frame and
        // while no cache bootstrap is in progress. It is returned raw, without
        // normalizeBootLoaderMessage.
        if (!isAndroidCacheBootstrapInProgress()
                && lastRichFrameTime == 0L
                && lastEmbeddedLoaderText != null
                && !lastEmbeddedLoaderText.isEmpty()
                && now - lastEmbeddedLoaderTextAt < 6000L) {
            return lastEmbeddedLoaderText;
        }
        return clean;
    }

    private boolean isAndroidCacheBootstrapInProgress() {
        // Completion is checked first, so a completed prefix in either status or detail wins over
        // an in-progress prefix in the other.
        if (isAndroidCacheBootstrapComplete()) {
            return false;
        }
        return isAndroidCacheBootstrapInProgressText(status)
                || isAndroidCacheBootstrapInProgressText(detail);
    }

    private boolean isAndroidCacheBootstrapComplete() {
        if (isTerminalStatus()) {
            return true;
        }
        return isAndroidCacheBootstrapCompleteText(status)
                || isAndroidCacheBootstrapCompleteText(detail);
    }

    private boolean isAndroidCacheBootstrapCompleteText(String value) {
        // Matching is by lowercase prefix after trimming and flattening line breaks. A null value
        // becomes "" and matches no prefix.
        String clean = normalizedLower(value);
        return clean.startsWith("lanvitix cache installed")
                || clean.startsWith("lanvitix cache is up to date")
                || clean.startsWith("lanvitix cache server unavailable; using local")
                || clean.startsWith("checking world and loading client package")
                || clean.startsWith("calling applet")
                || clean.startsWith("starting android frame pump")
                || clean.startsWith("desktop runtime")
                || clean.startsWith("desktop input")
                || clean.startsWith("desktop task")
                || clean.startsWith("original rsps canvas")
                || clean.startsWith("rsps client started")
                || clean.startsWith("client state game=")
                || clean.startsWith("frame pump standby")
                || clean.startsWith("login complete")
                || clean.startsWith("mobile mode")
                || clean.startsWith("mobile root")
                || clean.startsWith("mobile top-level")
                || clean.startsWith("android forced native mobile");
    }

    private boolean isAndroidCacheBootstrapInProgressText(String value) {
        String clean = normalizedLower(value);
        return clean.startsWith("starting client")
                || clean.startsWith("preparing android renderer")
                || clean.startsWith("android cache home")
                || clean.startsWith("checking lanvitix cache")
                || clean.startsWith("downloading lanvitix cache")
                || clean.startsWith("installing lanvitix cache")
                || clean.startsWith("replacing old lanvitix cache files")
                || clean.startsWith("lanvitix cache schema changed")
                || clean.startsWith("lanvitix cache failed boss validation")
                || clean.startsWith("background client boot already in progress")
                || clean.startsWith("booting client")
                || clean.startsWith("login endpoint locked");
    }

    private String normalizedLower(String value) {
        return value == null ? "" : value.replace('\n', ' ').replace('\r', ' ').trim().toLowerCase(Locale.ROOT);
    }

    private String normalizeBootLoaderMessage(String value) {
        // Prefixes are matched case-insensitively, but the Downloading branch cuts by the fixed
        // prefix length. That keeps the tail, so "Downloading lanvitix cache 42%" becomes
        // "Downloading cache 42%".
        String lower = value.toLowerCase(Locale.ROOT);
        if (lower.startsWith("downloading lanvitix cache")) {
            return "Downloading cache" + value.substring("Downloading lanvitix cache".length());
        }
        if (lower.startsWith("checking lanvitix cache")) {
            return "Checking cache";
        }
        if (lower.startsWith("installing lanvitix cache")) {
            return "Installing cache";
        }
        if (lower.startsWith("lanvitix cache installed")) {
            return "Cache installed";
        }
        if (lower.startsWith("lanvitix cache is up to date")) {
            return "Cache up to date";
        }
        if (lower.startsWith("android cache home")) {
            return "Checking cache";
        }
        if (lower.startsWith("android boss cache")
                || lower.startsWith("android npc index")
                || lower.startsWith("calling applet")
                || lower.startsWith("starting android frame pump")
                || lower.startsWith("desktop runtime")
                || lower.startsWith("desktop input")
                || lower.startsWith("desktop task")
                || lower.startsWith("original rsps canvas")) {
            return "Starting client";
        }
        if (lower.startsWith("checking world and loading client package")) {
            return "Booting client";
        }
        // Any message not listed is passed through unchanged.
        return value;
    }

    /** Repeating 0..scale ramp over the given period since the view started. */
    private float animatedProgress(float scale, long periodMs) {
        // The period is clamped to at least 1 ms to avoid a modulo by zero. With period 1000,
        // scale 100 and 2500 ms elapsed, the result is 50.
        long period = Math.max(1L, periodMs);
        return (float) ((System.currentTimeMillis() - startedAt) % period) / period * scale;
    }

    /** Reads the integer directly before the first '%' in the text, or -1 if there is none. */
    private int parsePercent(String value) {
        if (value == null) {
            return -1;
        }
        // Only the first '%' is considered. "Downloading 42%" gives 42, "12.5%" gives 5, and
        // "abc%" or "%" gives -1.
        int percentIndex = value.indexOf('%');
        if (percentIndex < 0) {
            return -1;
        }
        int start = percentIndex - 1;
        while (start >= 0 && Character.isDigit(value.charAt(start))) {
            start--;
        }
        if (start == percentIndex - 1) {
            return -1;
        }
        start++;
        try {
            // A digit run too long for an int throws here and is reported as -1.
            return Integer.parseInt(value.substring(start, percentIndex));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private void drawTouchMarker(Canvas canvas) {
        long age = System.currentTimeMillis() - lastTouchTime;
        // A negative X means no touch has been recorded yet. The marker shows for 800 ms after a
        // touch.
        if (lastTouchX < 0f || age > 800L) {
            return;
        }
        // Alpha fades from 180 to 0 while the ring grows from 18dp to 30dp. At 400 ms it is alpha
        // 90 and radius 24dp.
        float fade = 1f - age / 800f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(2));
        paint.setColor(Color.argb(Math.round(180f * fade), 214, 178, 94));
        canvas.drawCircle(lastTouchX, lastTouchY, dp(18) + dp(12) * (1f - fade), paint);
    }

    private void drawBlackFrameDiagnostic(Canvas canvas, int width, int height) {
        long now = System.currentTimeMillis();
        // The bottom-strip diagnostic waits 2500 ms, while the top error overlay reacts after 1500
        // ms. A frame with recent loader commands is not counted as stuck black.
        boolean noFrame = lastAwtDrawTime == 0L && now - startedAt > 2500L;
        boolean stillBlack = lastAwtDrawTime > 0L && blackFrame && firstBlackFrameAt > 0L
                && now - firstBlackFrameAt > 2500L && !hasRecentLoaderCommands(now);
        // runtimeWarning is read without a null check and starts as "", so it must only ever be
        // assigned non-null. A non-empty warning takes priority and is drawn in red.
        if (runtimeWarning.isEmpty() && !noFrame && !stillBlack) {
            return;
        }
        String message;
        int color;
        if (!runtimeWarning.isEmpty()) {
            message = runtimeWarning;
            color = RED;
        } else if (noFrame) {
            color = GOLD;
            message = "Waiting for OSRS frame";
        } else {
            color = GOLD;
            message = "OSRS frame is still black";
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.argb(210, 5, 8, 11));
        rect.set(getBlackFrameDiagnosticRect(width, height));
        canvas.drawRect(rect, paint);
        // The message is shortened to 180 characters to fit the 30dp strip at the bottom.
        drawText(canvas, shorten(message, 180), dp(14), height - dp(17), 12, color, Typeface.BOLD, Paint.Align.LEFT);
    }

    private float currentBootLoaderProgress() {
        String phase = currentBootLoaderText();
        return OsrsBootPhase.verifiedProgress(phase);
    }

    private void drawLiveErrorOverlay(Canvas canvas, int width, int height) {
        long now = System.currentTimeMillis();
        String code = liveErrorCode;
        String message = liveErrorMessage;
        // A recorded code marks a real error. Without one, the overlay synthesizes a code in
        // priority order: post-login black, pending mobile top-level, no frame, then black frame.
        boolean isRealError = !code.isEmpty();
        if (!isRealError) {
            boolean noFrame = lastAwtDrawTime == 0L && now - startedAt > 1500L;
            boolean laggingBlackFrame = lastAwtDrawTime > 0L && blackFrame && firstBlackFrameAt > 0L
                    && now - firstBlackFrameAt > 1500L && !hasRecentLoaderCommands(now);
            boolean postLoginBlack = isPostLoginBlackScreen(now);
            boolean waitingMobileTopLevel = isWaitingServerMobileTopLevel();
            if (!postLoginBlack && !waitingMobileTopLevel && !noFrame && !laggingBlackFrame) {
                return;
            }
            if (postLoginBlack) {
                code = "ERR-POST-BLK";
                message = "Post-login frame stayed black: " + currentDiagnosticTrace(now);
            } else if (waitingMobileTopLevel) {
                code = "ERR-MOBILE-601";
                message = "Mobile top-level 601 is not active yet; Android recovery is pending: " + currentDiagnosticTrace(now);
            } else if (noFrame) {
                code = "ERR-FRAME-001";
                message = "No RSPS frame yet: " + currentBootTrace();
            } else {
                code = "ERR-FRAME-002";
                message = "RSPS frame is black: " + currentBootTrace();
            }
        }
        // Real errors get the diagnostic trace appended, while synthesized messages already embed
        // a trace.
        String overlayMessage = isRealError
                ? message + " / " + currentDiagnosticTrace(now)
                : message;
        // Age is counted from startedAt when no error time is recorded, and clamped at 0 so clock
        // skew never shows a negative age.
        long ageSeconds = Math.max(0L, (now - (liveErrorAt == 0L ? startedAt : liveErrorAt)) / 1000L);
        RectF box = getLiveErrorOverlayRect(width, height);
        float x = box.left;
        float y = box.top;
        float w = box.right;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.argb(226, 24, 3, 5));
        rect.set(box);
        canvas.drawRoundRect(rect, dp(8), dp(8), paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(1));
        paint.setColor(ERROR_RED);
        canvas.drawRoundRect(rect, dp(8), dp(8), paint);

        // A recorded tracker id is reused. Otherwise one is derived from the code and the full
        // overlay message.
        String tracker = liveErrorTrackerId == null || liveErrorTrackerId.isEmpty()
                ? trackerIdFor(code, overlayMessage)
                : liveErrorTrackerId;
        String header = code + "  " + tracker + "  build " + buildLabel + "  " + ageSeconds + "s";
        drawText(canvas, header, x + dp(10), y + dp(22), 12, ERROR_RED, Typeface.BOLD, Paint.Align.LEFT);
        drawErrorLines(canvas, overlayMessage, x + dp(10), y + dp(45), w - dp(10), 12, 4);
    }

    private RectF getBlackFrameDiagnosticRect(int width, int height) {
        return new RectF(dp(8), height - dp(38), width - dp(8), height - dp(8));
    }

    private RectF getLiveErrorOverlayRect(int width, int height) {
        float x = dp(8);
        float y = dp(8);
        // The error box is a 112dp band across the top with 8dp margins.
        return new RectF(x, y, width - dp(8), y + dp(112));
    }

    /**
     * Builds a plain-text diagnostic report of the surface state.
     */
    String buildDebugReport() {
        long now = System.currentTimeMillis();
        String detectedCode = currentDetectedErrorCode(now);
        String detectedMessage = currentDetectedErrorMessage(now);
        // Record the detected error so the overlay shows the same code, tracker and message.
        if (liveErrorCode.isEmpty() && !"OK".equals(detectedCode)) {
            recordLiveError(detectedCode, detectedMessage);
        }
        StringBuilder out = new StringBuilder();
        out.append("Game surface diagnostic\n");
        appendDiagnosticLine(out, "detectedCode", detectedCode);
        // No tracker is reported for the "OK" state.
        appendDiagnosticLine(out, "detectedTracker", "OK".equals(detectedCode) ? "" : liveErrorTrackerId);
        appendDiagnosticLine(out, "detectedMessage", detectedMessage);
        appendDiagnosticLine(out, "redErrorCode", liveErrorCode);
        appendDiagnosticLine(out, "redErrorTracker", liveErrorTrackerId);
        appendDiagnosticLine(out, "redErrorMessage", liveErrorMessage);
        appendDiagnosticLine(out, "status", status);
        appendDiagnosticLine(out, "detail", detail);
        appendDiagnosticLine(out, "world", world);
        appendDiagnosticLine(out, "mobileMode", mobileMode);
        appendDiagnosticLine(out, "bridgeStatus", AndroidAwtBridge.getLastStatus());
        appendDiagnosticLine(out, "bridgeError", AndroidAwtBridge.getLastError());
        appendDiagnosticLine(out, "bootTrace", currentBootTrace());
        appendDiagnosticLine(out, "diagnosticTrace", currentDiagnosticTrace(now));
        appendDiagnosticLine(out, "frameTrace", currentFrameTrace());
        appendDiagnosticLine(out, "surface", surfaceWidth + "x" + surfaceHeight);
        appendDiagnosticLine(out, "awtCanvas", AndroidAwtBridge.getWidth() + "x" + AndroidAwtBridge.getHeight());
        appendDiagnosticLine(out, "blackFrame", String.valueOf(blackFrame));
        appendDiagnosticLine(out, "visibleScore", String.valueOf(lastVisibleScore));
        appendDiagnosticLine(out, "colorScore", String.valueOf(lastColorScore));
        // A zero timestamp means the event has not happened, and it is reported as "none" rather
        // than a huge age.
        appendDiagnosticLine(out, "lastAwtDrawAgeMs", lastAwtDrawTime == 0L ? "none" : String.valueOf(now - lastAwtDrawTime));
        appendDiagnosticLine(out, "lastPixelFrameAgeMs", lastPixelFrameTime == 0L ? "none" : String.valueOf(now - lastPixelFrameTime));
        appendDiagnosticLine(out, "lastRichFrameAgeMs", lastRichFrameTime == 0L ? "none" : String.valueOf(now - lastRichFrameTime));
        appendDiagnosticLine(out, "firstBlackFrameAgeMs", firstBlackFrameAt == 0L ? "none" : String.valueOf(now - firstBlackFrameAt));
        appendDiagnosticLine(out, "lastRejectedBlackFrameAgeMs", lastRejectedBlackFrameAt == 0L ? "none" : String.valueOf(now - lastRejectedBlackFrameAt));
        appendDiagnosticLine(out, "rejectedBlackFrameCount", String.valueOf(rejectedBlackFrameCount));
        appendDiagnosticLine(out, "loginScreenActive", String.valueOf(loginScreenActive));
        appendDiagnosticLine(out, "hideDesktopShellAfterLogin", String.valueOf(hideDesktopShellAfterLogin));
        appendDiagnosticLine(out, "mobileTopLevelApplied", String.valueOf(mobileTopLevelApplied));
        appendDiagnosticLine(out, "postLoginCoverActive", String.valueOf(postLoginCoverActive));
        // Text values older than 30 s are passed through recentValue with that window.
        appendDiagnosticLine(out, "lastLoginText", recentValue(lastLoginText, lastLoginTextAt, now, 30000L));
        appendDiagnosticLine(out, "lastEmbeddedLoaderText", recentValue(lastEmbeddedLoaderText, lastEmbeddedLoaderTextAt, now, 30000L));
        appendDiagnosticLine(out, "lastNative160Action", recentValue(lastNative160ActionText, lastNative160ActionAt, now, 30000L));
        appendDiagnosticLine(out, "playerNameLabels", playerNameLabelDiagnostic(now));
        appendDiagnosticLine(out, "networkDiagnostic", networkDiagnostic);
        out.append(TouchInputTrace.report());
        return out.toString();
    }

    /**
     * Holds one context menu's collected draw commands, its on-screen bounds and shift. The
     * mapping is built once from those values at construction.
     */
    private static final class ContextMenuOverlay {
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
            this.mapping = new OriginalMenuTransform(left, top, right, bottom, shiftX, shiftY);
        }

        /**
         * DrawCommand does not override equals, so this matches only the same command instance.
         */
        boolean contains(DrawCommand command) {
            return commands.contains(command);
        }
    }

    /**
     * One recorded AWT drawing call. Type is FILL, STROKE or TEXT, and text is only read for TEXT
     * commands.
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
            // The timestamp is taken when the command is built, not when it is drawn.
            this.createdAtMs = System.currentTimeMillis();
        }
    }
}
