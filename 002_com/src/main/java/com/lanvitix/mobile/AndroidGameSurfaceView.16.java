package com.lanvitix.mobile;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lanvitix.mobile.input.OriginalMobileInputProfile;
import com.lanvitix.mobile.platform.AndroidMobilePlatform;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jvva.awt.AndroidAwtBridge;

final class AndroidGameSurfaceView extends SurfaceView
        implements SurfaceHolder.Callback, Runnable, AndroidAwtBridge.Sink, OriginalMobileInputProfile.Source, AndroidMobilePlatform.Host, NativeInputPrompt.Host {

    private static final long TRANSIENT_FRAME_REJECT_MS = 2500L;
    private static final String ERROR_TRACK_PREFIX = "TRK";
    private static final String WIKI_URL = "https://www.game-site.example/wiki";
    private static final String SHOP_URL = "https://www.game-site.example/shop";
    private static final String HOME_URL = "https://www.game-site.example";

    /**
     * Each field is volatile on its own; groups of them are not updated together atomically.
     */
    private volatile long lastAwtDrawTime;
    private volatile int lastColorScore;
    private volatile long lastPixelFrameTime;
    private volatile long lastRejectedBlackFrameAt;
    private volatile long lastRichFrameTime;
    private volatile int lastVisibleScore;
    private volatile long liveErrorAt;
    private volatile boolean postLoginAwaitingRichFrame;
    private volatile long postLoginFrameGuardUntil;
    private volatile int rejectedBlackFrameCount;
    private volatile String status = "Starting client";
    private volatile String detail = "Preparing Android renderer";
    private volatile String runtimeWarning = "";
    private volatile String liveErrorCode = "";
    private volatile String liveErrorMessage = "";
    private volatile String liveErrorTrackerId = "";
    private volatile String lastPersistedLiveError = "";
    /**
     * Guarded by its own monitor.
     */
    private final List<DrawCommand> drawCommands = new ArrayList<>();
    private final StringBuilder localChatCommand = new StringBuilder();
    private final String buildLabel;

    /**
     * Right and bottom are exclusive.
     */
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

    private static final class FrameStats {
        final boolean hasVisiblePixels;
        final boolean hasBroadVisibleCoverage;
        /**
         * Scores are per mille of sampled pixels.
         */
        final int visibleScore;
        final int colorScore;
        final int darkScore;

        FrameStats(boolean hasVisiblePixels, boolean hasBroadVisibleCoverage,
                   int visibleScore, int colorScore, int darkScore) {
            this.hasVisiblePixels = hasVisiblePixels;
            this.hasBroadVisibleCoverage = hasBroadVisibleCoverage;
            this.visibleScore = visibleScore;
            this.colorScore = colorScore;
            this.darkScore = darkScore;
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
            // The creation time drives expiry and the recent-loader checks.
            this.createdAtMs = System.currentTimeMillis();
        }
    }

        private boolean isBootFailure(String status, String detail) {
            // Status values must match exactly, and detail prefixes are case-sensitive.
            return "Client failed".equals(status)
                || "Client port needed".equals(status)
                || "World offline".equals(status)
                || (detail != null && (detail.startsWith("Client start failed")
                    || detail.startsWith("Client package missing")
                    || detail.startsWith("Patched client did not expose")));
        }

        private String bootFailureCodeFor(String detail) {
            String lower = normalizedLower(detail);
            // The prefixes here are lowercase and matched against normalizedLower(detail), but the
            // hash uses detail as given.
            if (lower.startsWith("client package missing")) {
                return "ERR-PKG-" + hashSuffix(detail, 6);
            }
            if (lower.startsWith("patched client did not expose")) {
                return "ERR-SHIM-" + hashSuffix(detail, 6);
            }
            if (lower.startsWith("client start failed")) {
                return "ERR-BOOT-" + hashSuffix(detail, 6);
            }
            return errorCodeFor(detail);
        }

        private String shorten(String text, int max) {
            if (text != null && text.length() > max) {
                // The result is at most max characters, including "...".
                return text.substring(0, max - 3) + "...";
            }
            return text == null ? "" : text;
        }

        private void recordLiveError(String code, String message) {
            // Line breaks become spaces so the warning stays on one line.
            String safeMessage = message == null ? "Unknown client warning"
                    : message.replace('\n', ' ').replace('\r', ' ');
            // A null or empty code is derived from the sanitized message.
            String safeCode = code == null || code.isEmpty() ? errorCodeFor(safeMessage) : code;
            liveErrorCode = safeCode;
            liveErrorMessage = shorten(safeMessage, 220);
            liveErrorTrackerId = trackerIdFor(safeCode, safeMessage);
            liveErrorAt = System.currentTimeMillis();
            runtimeWarning = liveErrorCode + " " + liveErrorTrackerId + " " + liveErrorMessage;

            String trace = currentDiagnosticTrace(liveErrorAt);
            String full = runtimeWarning + " / " + trace;
            // The same combined warning and trace text is persisted only once in a row. A repeat
            // updates the live fields but does not write to the crash reporter again.
            if (!full.equals(lastPersistedLiveError)) {
                lastPersistedLiveError = full;
                AppCrashReporter.recordDiagnostic(getContext(), "Live client diagnostic", full);
                AppCrashReporter.recordRedError(getContext(), liveErrorTrackerId, liveErrorCode,
                        liveErrorMessage, trace);
            }
        }

        private String errorCodeFor(String message) {
            int hash = message == null ? 0 : message.hashCode();
            // "ERR-%08X" is 12 characters, and cutting it to 10 keeps "ERR-" plus the first six
            // hex digits. A hash of 0x1A2B3C4D gives "ERR-1A2B3C", and a null message gives
            // "ERR-000000".
            return String.format(Locale.ROOT, "ERR-%08X", hash).substring(0, 10);
        }

        private String trackerIdFor(String code, String message) {
            String source = buildLabel + "|" + (code == null ? "" : code) + "|" +
                    (message == null ? "" : message);
            // The build label is part of both the hashed source and the visible id, so the same
            // error on another build gets a different tracker id.
            return ERROR_TRACK_PREFIX + "-" + buildLabel + "-" + hashSuffix(source, 6);
        }

        private String currentRedLoaderTrackerLabel() {
            // A live error takes precedence over a boot failure. With neither, the label is empty.
            if (!liveErrorCode.isEmpty()) {
                String trackerId = liveErrorTrackerId == null || liveErrorTrackerId.isEmpty()
                        ? trackerIdFor(liveErrorCode, liveErrorMessage)
                        : liveErrorTrackerId;
                return liveErrorCode + "  " + trackerId;
            }
            if (isBootFailure(status, detail)) {
                String code = bootFailureCodeFor(detail);
                return code + "  " + trackerIdFor(code, detail);
            }
            return "";
        }

        private String hashSuffix(String message, int length) {
            String hex = String.format(Locale.ROOT, "%08X",
                    message == null ? 0 : message.hashCode());
            // %08X prints negative hashes in two's complement, so hex is always 8 digits. The
            // count is clamped to 0..8, so a length of 6 keeps the first six digits.
            int count = Math.max(0, Math.min(length, hex.length()));
            return hex.substring(0, count);
        }

        private String readBuildLabel(Context context) {
            try {
                // getLongVersionCode exists from API 28. Any failure yields "unknown".
                if (Build.VERSION.SDK_INT >= 28) {
                    return String.valueOf(context.getPackageManager()
                            .getPackageInfo(context.getPackageName(), 0).getLongVersionCode());
                }
                return String.valueOf(context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0).versionCode);
            } catch (Throwable ignored) {
                return "unknown";
            }
        }

        private boolean hasVisiblePixels(int[] pixels, int pixelCount) {
            // Caps the work at about 2500 samples. 1920×1080 gives a step of 829, and fewer than
            // 5000 pixels gives a step of 1.
            int sampleStep = Math.max(1, pixelCount / 2500);
            for (int index = 0; index < pixelCount; index += sampleStep) {
                int rgb = pixels[index] & 0x00ffffff;
                // compares the packed RGB value, not the individual channels
                if (rgb > 0x070707) {
                    return true;
                }
            }
            return false;
        }

        private void addDrawCommand(DrawCommand command) {
            long now = System.currentTimeMillis();
            lastAwtDrawTime = now;
            // Expired commands go first. If more than 400 remain, the whole list is cleared rather
            // than trimmed.
            synchronized (drawCommands) {
                dropExpiredOverlayCommandsLocked(now);
                if (drawCommands.size() > 400) {
                    drawCommands.clear();
                }
                drawCommands.add(command);
            }
        }

        /**
         * The caller must hold the drawCommands lock. Iterating backwards keeps remove(index) from
         * shifting unvisited entries. Text expires after 1.5 s and shapes after 5 s.
         */
        private void dropExpiredOverlayCommandsLocked(long now) {
            for (int index = drawCommands.size() - 1; index >= 0; --index) {
                DrawCommand command = drawCommands.get(index);
                long age = now - command.createdAtMs;
                if (command.type == DrawCommand.TEXT && age > 1500L) {
                    drawCommands.remove(index);
                } else if (command.type != DrawCommand.TEXT && age > 5000L) {
                    drawCommands.remove(index);
                }
            }
        }

        private boolean shouldSkipPixelOverlay(DrawCommand command, int pixelWidth, int pixelHeight) {
            if (command.type != DrawCommand.FILL) {
                return false;
            }
            int rgb = command.rgb & 0x00ffffff;
            boolean dark = rgb <= 0x101010;
            int area = Math.max(0, command.width) * Math.max(0, command.height);
            int screenArea = Math.max(1, pixelWidth * pixelHeight);
            // Broad means more than 1/8 of the screen area, or more than half in both directions.
            // On 1920×1080 that is an area over 259200.
            boolean broad = area > screenArea / 8
                    || (command.width > pixelWidth / 2 && command.height > pixelHeight / 2);
            return dark && broad;
        }

        /**
         * The widest recent red bar wins, and on equal width the earlier command is kept. The 5 s
         * limit matches the shape expiry.
         */
        private DrawCommand findLoaderBarCommand(List<DrawCommand> commands, long now) {
            DrawCommand bestCommand = null;
            int bestWidth = 0;
            for (DrawCommand command : commands) {
                if (now - command.createdAtMs > 5000L) {
                    continue;
                }
                if (!isLoaderBarCommand(command)) {
                    continue;
                }
                if (command.width > bestWidth) {
                    bestCommand = command;
                    bestWidth = command.width;
                }
            }
            return bestCommand;
        }

        private boolean hasRecentLoaderCommands(long now) {
            synchronized (drawCommands) {
                return findLoaderBarCommand(drawCommands, now) != null;
            }
        }

        /**
         * Checks run in order: the bar itself, then anything in its area. The central fill test
         * applies only when no bar was found, and text then falls back to the loader words.
         */
        private boolean isLoaderOverlayCommand(DrawCommand command, DrawCommand barCommand) {
            if (isLoaderBarCommand(command)) {
                return true;
            }
            if (barCommand != null && intersectsLoaderArea(command, barCommand)) {
                return true;
            }
            if (barCommand == null && isCentralLoaderFill(command)) {
                return true;
            }
            if (command.type != DrawCommand.TEXT) {
                return false;
            }
            return isLoaderText(command.text);
        }

        private boolean isLoaderBarCommand(DrawCommand command) {
            if (command.type != DrawCommand.FILL && command.type != DrawCommand.STROKE) {
                return false;
            }
            if (!isRedDominant(command.rgb)) {
                return false;
            }
            // The bar must be at least 80 wide, 4..36 tall and at least 4× wider than tall. So
            // 120×30 passes and 100×30 fails.
            return command.width >= 80
                    && command.height >= 4
                    && command.height <= 36
                    && command.width >= command.height * 4;
        }

        private boolean shouldCenterTextOnLoaderBar(DrawCommand command, DrawCommand barCommand) {
            if (barCommand == null || command.text == null || command.text.isEmpty()) {
                return false;
            }
            return isLoaderText(command.text) || isNearLoaderBar(command, barCommand);
        }

        private boolean intersectsLoaderArea(DrawCommand command, DrawCommand barCommand) {
            if (command == null || barCommand == null) {
                return false;
            }
            // For example, a bar of 300×20 at (230,160) gives an area of x -70..830 and y 80..260.
            int horizontalPad = Math.max(180, barCommand.width);
            int verticalPad = Math.max(72, barCommand.height * 4);
            int areaLeft = barCommand.x - horizontalPad;
            int areaRight = barCommand.x + barCommand.width + horizontalPad;
            int areaTop = barCommand.y - verticalPad;
            int areaBottom = barCommand.y + barCommand.height + verticalPad;
            // Text is tested by its anchor point. Shapes are tested by rectangle overlap with at
            // least 1 pixel of extent, so zero-size shapes still match.
            if (command.type == DrawCommand.TEXT) {
                return command.x >= areaLeft
                        && command.x <= areaRight
                        && command.y >= areaTop
                        && command.y <= areaBottom;
            }
            int commandRight = command.x + Math.max(1, command.width);
            int commandBottom = command.y + Math.max(1, command.height);
            return commandRight >= areaLeft
                    && command.x <= areaRight
                    && commandBottom >= areaTop
                    && command.y <= areaBottom;
        }

        private boolean isCentralLoaderFill(DrawCommand command) {
            if (command.type != DrawCommand.FILL && command.type != DrawCommand.STROKE) {
                return false;
            }
            int rgb = command.rgb & 0x00ffffff;
            boolean darkOverlay = rgb <= 0x202020;
            boolean redLoader = isRedDominant(command.rgb);
            if (!darkOverlay && !redLoader) {
                return false;
            }
            // These are fixed coordinates in draw-command space, not scaled to the surface.
            return command.width >= 80
                    && command.width <= 765
                    && command.height >= 8
                    && command.height <= 140
                    && command.x >= 95
                    && command.x <= 669
                    && command.y >= 83
                    && command.y <= 335;
        }

        private boolean isNearLoaderBar(DrawCommand command, DrawCommand barCommand) {
            if (barCommand == null) {
                return false;
            }
            // Near means within 96 pixels horizontally and at least 18 pixels vertically.
            int verticalPad = Math.max(18, barCommand.height);
            int top = barCommand.y - verticalPad;
            int bottom = barCommand.y + barCommand.height + verticalPad;
            int left = barCommand.x - 96;
            int right = barCommand.x + barCommand.width + 96;
            return command.y >= top &&
                    command.y <= bottom &&
                    command.x >= left &&
                    command.x <= right;
        }

        private boolean isLoaderText(String value) {
            if (value == null) {
                return false;
            }
            String lower = value.toLowerCase(Locale.ROOT);
            return lower.contains("loading")
                    || lower.contains("loaded")
                    || lower.contains("please wait")
                    || lower.contains("fetch")
                    || lower.contains("%");
        }

        private void dropLoaderCommandsLocked(long now) {
            // The bar is found once before removing, so every command is judged against the same
            // bar. The caller holds the lock.
            DrawCommand barCommand = findLoaderBarCommand(drawCommands, now);
            for (int index = drawCommands.size() - 1; index >= 0; --index) {
                if (isLoaderOverlayCommand(drawCommands.get(index), barCommand)) {
                    drawCommands.remove(index);
                }
            }
        }

        private int detectLoginTransitionSideCrop(int[] pixels, int pixelWidth, int height) {
            // Only frames wider than 781 pixels are checked. Width 1080 gives crop min(216, 157) =
            // 157, and width 800 gives min(160, 17) = 17.
            if (pixels == null || pixelWidth <= 781 || height <= 0 ||
                    pixels.length < pixelWidth * height) {
                return 0;
            }
            int crop = Math.min(pixelWidth / 5, Math.max(1, (pixelWidth - 765) / 2));
            if (crop <= 4) {
                return 0;
            }
            // Both side bands must be mostly dark and the middle must show content; otherwise no
            // crop is applied.
            if (!isMostlyDarkBand(pixels, pixelWidth, height, 0, crop)) {
                return 0;
            }
            if (!isMostlyDarkBand(pixels, pixelWidth, height, pixelWidth - crop, pixelWidth)) {
                return 0;
            }
            if (!hasVisibleBand(pixels, pixelWidth, height, crop, pixelWidth - crop)) {
                return 0;
            }
            return crop;
        }

        private boolean isMostlyDarkBand(int[] pixels, int pixelWidth, int height,
                                         int startX, int endX) {
            int xStep = Math.max(1, (endX - startX) / 8);
            int yStep = Math.max(1, height / 80);
            int samples = 0;
            int darkSamples = 0;
            for (int y = 0; y < height; y += yStep) {
                int row = y * pixelWidth;
                for (int x = startX; x < endX; x += xStep) {
                    int rgb = pixels[row + x] & 0x00ffffff;
                    int bright = rgb & 0x000000ff;
                    int green = (rgb >> 8) & 0x000000ff;
                    int red = (rgb >> 16) & 0x000000ff;
                    int maxChannel = Math.max(red, Math.max(green, bright));
                    samples++;
                    if (maxChannel <= 12) {
                        darkSamples++;
                    }
                }
            }
            // A band counts as dark when at least 88% of samples have every channel at 12 or less.
            // It samples about 8 columns per row, every height/80 rows.
            return samples > 0 && darkSamples * 100 >= samples * 88;
        }

        private boolean hasVisibleBand(int[] pixels, int pixelWidth, int height,
                                       int startX, int endX) {
            int xStep = Math.max(1, (endX - startX) / 24);
            int yStep = Math.max(1, height / 80);
            int samples = 0;
            int visibleSamples = 0;
            for (int y = 0; y < height; y += yStep) {
                int row = y * pixelWidth;
                for (int x = startX; x < endX; x += xStep) {
                    int rgb = pixels[row + x] & 0x00ffffff;
                    int bright = rgb & 0x000000ff;
                    int green = (rgb >> 8) & 0x000000ff;
                    int red = (rgb >> 16) & 0x000000ff;
                    int maxChannel = Math.max(red, Math.max(green, bright));
                    samples++;
                    if (maxChannel > 36) {
                        visibleSamples++;
                    }
                }
            }
            // The middle band counts as visible when more than 10% of samples have a channel above
            // 36.
            return samples > 0 && visibleSamples > samples / 10;
        }

        private boolean hasBroadVisibleCoverage(int[] pixels, int pixelCount) {
            int sampleStep = Math.max(1, pixelCount / 5000);
            int samples = 0;
            int visibleSamples = 0;
            int colorfulSamples = 0;
            for (int index = 0; index < pixelCount; index += sampleStep) {
                int rgb = pixels[index] & 0x00ffffff;
                int bright = rgb & 0x000000ff;
                int green = (rgb >> 8) & 0x000000ff;
                int red = (rgb >> 16) & 0x000000ff;
                int maxChannel = Math.max(red, Math.max(green, bright));
                int minChannel = Math.min(red, Math.min(green, bright));
                samples++;
                if (maxChannel > 36) {
                    visibleSamples++;
                    if (maxChannel - minChannel > 18) {
                        colorfulSamples++;
                    }
                }
            }
            // Needs more than 1/8 of samples visible, and either more than 1/30 colourful or more
            // than 1/5 visible.
            return samples > 0
                    && visibleSamples > samples / 8
                    && (colorfulSamples > samples / 30 || visibleSamples > samples / 5);
        }

        private FrameStats analyzeFrame(int[] pixels, int pixelCount) {
            int sampleStep = Math.max(1, pixelCount / 5000);
            int samples = 0;
            int visibleSamples = 0;
            int brightSamples = 0;
            int colorfulSamples = 0;
            for (int index = 0; index < pixelCount; index += sampleStep) {
                int rgb = pixels[index] & 0x00ffffff;
                int bright = rgb & 0x000000ff;
                int green = (rgb >> 8) & 0x000000ff;
                int red = (rgb >> 16) & 0x000000ff;
                int maxChannel = Math.max(red, Math.max(green, bright));
                int minChannel = Math.min(red, Math.min(green, bright));
                samples++;
                if (maxChannel > 7) {
                    visibleSamples++;
                }
                if (maxChannel > 36) {
                    if (maxChannel - minChannel > 18) {
                        colorfulSamples++;
                    }
                } else {
                    // counts dark samples (max channel at most 36)
                    brightSamples++;
                }
            }
            boolean hasVisiblePixels = visibleSamples > 0;
            // Same thresholds as hasBroadVisibleCoverage, so the two agree on the same pixels.
            boolean hasBroadVisibleCoverage = samples > 0
                    && visibleSamples > samples / 8
                    && (colorfulSamples > samples / 30 || visibleSamples > samples / 5);
            // Scores are per mille, 0..1000. With no samples the dark score is 1000 and the others
            // are 0.
            int visibleScore = samples == 0 ? 0 : visibleSamples * 1000 / samples;
            int colorScore = samples == 0 ? 0 : colorfulSamples * 1000 / samples;
            int darkScore = samples == 0 ? 1000 : brightSamples * 1000 / samples;
            return new FrameStats(hasVisiblePixels, hasBroadVisibleCoverage,
                    visibleScore, colorScore, darkScore);
        }

        /**
         * Never rejects the first frame or an exposed frame. Rejection needs a collapse or a
         * dark-looking frame, a rich frame within TRANSIENT_FRAME_REJECT_MS, and fewer than 30
         * rejections so far. For example, with lastVisibleScore 600, a visibleScore under 200
         * counts as collapsed.
         */
        private boolean shouldRejectTransientFrame(FrameStats stats, boolean exposeFrame, long now) {
            if (lastPixelFrameTime == 0L || exposeFrame) {
                return false;
            }

            boolean visibleCollapsed = lastVisibleScore > 180
                    && stats.visibleScore < lastVisibleScore / 3;
            boolean colorCollapsed = lastColorScore > 40
                    && stats.colorScore < lastColorScore / 4;
            boolean darkMenuLooking = stats.darkScore > 850 && lastVisibleScore > 180;
            boolean transientUiFrame = visibleCollapsed || colorCollapsed || darkMenuLooking;
            return transientUiFrame
                    && lastRichFrameTime != 0L
                    && now - lastRichFrameTime <= TRANSIENT_FRAME_REJECT_MS
                    && rejectedBlackFrameCount < 30;
        }

        /**
         * Only exposed frames inside the post-login guard window are rejected, after at least one
         * frame was shown. Recent loader draw commands let the frame through.
         */
        private boolean shouldRejectPostLoginBlackFrame(boolean exposeFrame, long now) {
            return exposeFrame
                    && postLoginFrameGuardUntil > now
                    && lastPixelFrameTime > 0L
                    && (postLoginAwaitingRichFrame || lastRichFrameTime > 0L)
                    && !hasRecentLoaderCommands(now);
        }

        private void rememberRejectedFrame(long now, boolean rejected) {
            if (rejected) {
                lastRejectedBlackFrameAt = now;
                // Saturates at Integer.MAX_VALUE instead of wrapping negative.
                if (rejectedBlackFrameCount < Integer.MAX_VALUE) {
                    rejectedBlackFrameCount++;
                }
            }
        }

        private void scrubEmbeddedLoaderBars(int[] pixels, int pixelWidth, int height) {
            LoaderBarBounds bar = findEmbeddedLoaderBar(pixels, pixelWidth, height);
            if (bar == null) {
                return;
            }

            // The fill colour is sampled 5 rows above the bar's left edge. If that pixel is red or
            // very dark, the pixel 5 rows below is used, unless it is red too, in which case a
            // fixed dark grey is used. Rows are clamped to the image.
            int sampleX = Math.max(0, Math.min(pixelWidth - 1, bar.left));
            int replacement = pixels[Math.max(0, bar.top - 5) * pixelWidth + sampleX];
            if (isRedDominant(replacement) || isVeryDark(replacement)) {
                int lower = pixels[Math.min(height - 1, bar.bottom + 5) * pixelWidth + sampleX];
                if (!isRedDominant(lower)) {
                    replacement = lower;
                } else {
                    replacement = Color.rgb(40, 32, 32);
                }
            }

            // Fills left..right-1 by top..bottom-1 in place.
            for (int y = bar.top; y < bar.bottom; ++y) {
                int row = y * pixelWidth;
                for (int x = bar.left; x < bar.right; ++x) {
                    int index = row + x;
                    pixels[index] = replacement;
                }
            }
        }

        private LoaderBarBounds findEmbeddedLoaderBar(int[] pixels, int pixelWidth, int height) {
            int margin = pixelWidth / 8;
            int right = pixelWidth - margin;
            int startY = height / 4;
            int endY = Math.min(height * 3 / 5, height - 1);
            int left = pixelWidth;
            int top = height;
            int extentRight = -1;
            int extentBottom = -1;
            int matchingRows = 0;

            // Scans rows from 1/4 to 3/5 of the height, skipping 1/8 of the width on each side.
            // Each row keeps only its longest red run, and that run counts if it is 24 pixels to
            // half the width.
            for (int y = startY; y <= endY; ++y) {
                int runStart = -1;
                int bestStart = -1;
                int bestEnd = -1;
                int row = y * pixelWidth;
                for (int x = margin; x < right; ++x) {
                    int pixel = pixels[row + x];
                    if (isRedDominant(pixel)) {
                        if (runStart < 0) {
                            runStart = x;
                        }
                    } else if (runStart >= 0) {
                        if (x - runStart > bestEnd - bestStart) {
                            bestStart = runStart;
                            bestEnd = x;
                        }
                        runStart = -1;
                    }
                }
                // A run still open at the margin is closed at right, so bars touching the margin
                // are measured too.
                if (runStart >= 0 && right - runStart > bestEnd - bestStart) {
                    bestStart = runStart;
                    bestEnd = right;
                }
                int runWidth = bestEnd - bestStart;
                if (runWidth >= 24 && runWidth <= pixelWidth / 2) {
                    left = Math.min(left, bestStart);
                    extentRight = Math.max(extentRight, bestEnd);
                    top = Math.min(top, y);
                    extentBottom = Math.max(extentBottom, y);
                    matchingRows++;
                }
            }

            int boundsHeight = extentBottom - top + 1;
            int boundsWidth = extentRight - left;
            // At least 3 matching rows are needed, the bar may be at most 42 rows tall, and it
            // must be at least 24 pixels wide. Anything else returns null and nothing is scrubbed.
            if (matchingRows < 3 || boundsHeight <= 0 || boundsHeight > 42 || boundsWidth < 24) {
                return null;
            }

            // Grow the bar along its middle row over red or dark track pixels.
            int y = (top + extentBottom) / 2;
            int resolvedLeft = left;
            while (resolvedLeft > margin && isLoaderBarPixel(pixels[y * pixelWidth + resolvedLeft - 1])) {
                resolvedLeft--;
            }
            int resolvedRight = extentRight;
            while (resolvedRight < right && isLoaderBarPixel(pixels[y * pixelWidth + resolvedRight])) {
                resolvedRight++;
            }
            // Growth wider than 3/5 of the width is treated as runaway. In that case the left edge
            // is kept, and the right edge is capped at max(4×width, width+180) from left. For
            // example, width 40 gives 220, still within the margin.
            if (resolvedRight - resolvedLeft > pixelWidth * 3 / 5) {
                resolvedRight = Math.min(right, left + Math.max(boundsWidth * 4, boundsWidth + 180));
            } else {
                left = resolvedLeft;
            }
            // Pads 3 rows above and 4 below the matched rows. Bottom and right are exclusive,
            // matching the fill loop in scrubEmbeddedLoaderBars.
            return new LoaderBarBounds(left, Math.max(0, top - 3), resolvedRight,
                    Math.min(height, extentBottom + 4));
        }

        private boolean isLoaderBarPixel(int pixel) {
            return isRedDominant(pixel) || isVeryDark(pixel);
        }

        private void dispatchText(CharSequence text) {
            if (text == null) {
                return;
            }
            for (int index = 0; index < text.length(); ++index) {
                char ch = text.charAt(index);
                if (isPrintableKeyChar(ch)) {
                    // Only printable characters are buffered, so the text matched on Enter is what
                    // was typed.
                    localChatCommand.append(ch);
                    int keyCode = toAwtKeyCode(ch);
                    // AWT key pressed / typed / released
                    AndroidAwtBridge.dispatchKeyEvent(401, keyCode, ch);
                    AndroidAwtBridge.dispatchKeyEvent(400, 0, ch);
                    AndroidAwtBridge.dispatchKeyEvent(402, keyCode, ch);
                }
            }
        }

        private void dispatchSpecialKey(int keyCode) {
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                // Enter checks the buffer before the key is forwarded, and is forwarded even when
                // a URL opens. Delete drops the last buffered character.
                openLocalChatCommandIfNeeded();
            } else if (keyCode == KeyEvent.KEYCODE_DEL && localChatCommand.length() > 0) {
                localChatCommand.deleteCharAt(localChatCommand.length() - 1);
            }
            int awtKeyCode = toAwtKeyCode(keyCode);
            // AWT key pressed / released without a character
            AndroidAwtBridge.dispatchKeyEvent(401, awtKeyCode, '\uffff');
            AndroidAwtBridge.dispatchKeyEvent(402, awtKeyCode, '\uffff');
        }

        private boolean openLocalChatCommandIfNeeded() {
            // Matching ignores case and surrounding spaces. The buffer is cleared whether or not a
            // command matches.
            String command = localChatCommand.toString().trim().toLowerCase(Locale.ROOT);
            localChatCommand.setLength(0);
            if ("::wiki".equals(command)) {
                return openExternalUrl(WIKI_URL);
            }
            if ("::bond".equals(command) || "::bonds".equals(command) || "::shop".equals(command)) {
                return openExternalUrl(SHOP_URL);
            }
            if ("::website".equals(command) || "::site".equals(command)) {
                return openExternalUrl(HOME_URL);
            }
            return false;
        }
}
