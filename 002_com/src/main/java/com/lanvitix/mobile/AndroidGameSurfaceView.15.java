package com.lanvitix.mobile;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lanvitix.mobile.input.OriginalMobileInputProfile;
import com.lanvitix.mobile.platform.AndroidMobilePlatform;
import java.util.ArrayList;
import java.util.List;

import jvva.awt.AndroidAwtBridge;
import jvva.awt.Image;

/**
 * Receives frames, overlay data and status text from client threads and publishes them for
 * rendering. Each overlay array is swapped whole under its own lock, and other shared fields are
 * volatile, so a reader sees either the old or the new value and never a half-built one.
 */
final class AndroidGameSurfaceView extends SurfaceView
        implements SurfaceHolder.Callback, Runnable, AndroidAwtBridge.Sink,
                OriginalMobileInputProfile.Source, AndroidMobilePlatform.Host,
                NativeInputPrompt.Host {

    private static final class GroundItemLabel {
        final String text;
        final int x;
        final int y;
        final int color;

        GroundItemLabel(String text, int x, int y, int color) {
            this.text = text;
            this.x = x;
            this.y = y;
            this.color = color;
        }
    }

    private static final class PlayerNameLabel {
        final String text;
        final int x;
        final int y;
        final int color;

        PlayerNameLabel(String text, int x, int y, int color) {
            this.text = text;
            this.x = x;
            this.y = y;
            this.color = color;
        }
    }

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
     * x and y are parallel vertex arrays of equal length; updateTileMarkers only builds polygons
     * with at least three vertices.
     */
    private static final class TileMarkerPolygon {
        final int[] x;
        final int[] y;
        final int color;

        TileMarkerPolygon(int[] x, int[] y, int color) {
            this.x = x;
            this.y = y;
            this.color = color;
        }
    }

    private volatile String status = "Starting client";
    private volatile String detail = "Preparing Android renderer";
    private volatile String networkDiagnostic = "";
    /**
     * Also serves as the lock for its own contents; expired overlay and loader commands are
     * dropped while holding it.
     */
    private final List<DrawCommand> drawCommands = new ArrayList<DrawCommand>();
    private final Object awtBitmapLock = new Object();
    private final Object awtPixelConversionLock = new Object();
    /**
     * Guarded by awtBitmapLock. Writers recycle the previous bitmap inside that lock, so readers
     * must hold it while drawing.
     */
    private Bitmap awtBitmap;
    private OriginalLoginFrameOrigin.Frame awtFrameOrigin;
    /**
     * Reused between frames of the same size so each frame does not allocate a new conversion
     * buffer; guarded by awtPixelConversionLock.
     */
    private int[] awtPixelConversionScratch;
    private volatile boolean mobileTopLevelApplied;
    private volatile boolean hideDesktopShellAfterLogin;
    private volatile boolean loginScreenActive;
    private volatile boolean loginTransitionActive;
    private volatile int loginTransitionSideCrop;
    private volatile int frameSideCropWidth;
    private volatile int frameSideCropHeight;
    private volatile int frameSideCropLeft;
    private volatile int frameSideCropRight;
    private volatile long lastFrameLayoutChangeAt;
    private volatile boolean postLoginAwaitingRichFrame;
    private volatile long postLoginFrameGuardUntil;
    private volatile boolean postLoginCoverActive;
    private volatile boolean postLoginCoverCompleted;
    private volatile long postLoginCoverStartedAt;
    private volatile long postLoginCoverReadyAt;
    private volatile int rejectedBlackFrameCount;
    private volatile long firstBlackFrameAt;
    private volatile long lastRejectedBlackFrameAt;
    private volatile int lastVisibleScore;
    private volatile int lastColorScore;
    private volatile long lastPixelFrameTime;
    private volatile long lastRichFrameTime;
    private volatile long androidBootLoaderPixelGeneration;
    private volatile long androidBootLoaderRichGeneration;
    private volatile long lastAwtDrawTime;
    private volatile long lastNative160ActionAt;
    private volatile String lastNative160ActionText = "";
    private volatile boolean blackFrame = true;
    private final Object groundItemsLock = new Object();
    /**
     * Slots for skipped entries stay null, so readers must null-check every element.
     */
    private GroundItemLabel[] groundItemLabels = new GroundItemLabel[0];
    private volatile long groundItemLabelsAt;
    private final Object playerNamesLock = new Object();
    private PlayerNameLabel[] playerNameLabels = new PlayerNameLabel[0];
    private volatile long playerNameLabelsAt;
    private volatile int lastPlayerNameLabelCount;
    private volatile String lastPlayerNameLabelSample = "";
    private final Object lootTrackerLock = new Object();
    private LootTrackerRow[] lootTrackerRows = new LootTrackerRow[0];
    private volatile long lootTrackerTotalValue;
    private volatile long lootTrackerRowsAt;
    private final Object tileMarkersLock = new Object();
    private TileMarkerPolygon[] tileMarkerPolygons = new TileMarkerPolygon[0];
    private volatile long tileMarkerPolygonsAt;

    private static final class FrameStats {
        final boolean hasVisiblePixels;
        final boolean hasBroadVisibleCoverage;
        final int visibleScore;
        final int colorScore;
        final int darkScore;
        FrameStats(boolean hasVisiblePixels, boolean hasBroadVisibleCoverage, int visibleScore,
                int colorScore, int darkScore) {
            this.hasVisiblePixels = hasVisiblePixels;
            this.hasBroadVisibleCoverage = hasBroadVisibleCoverage;
            this.visibleScore = visibleScore;
            this.colorScore = colorScore;
            this.darkScore = darkScore;
        }
    }

    /**
     * The usable count is the smallest of count and every array length, with a null array counting
     * as zero. A negative count, or any null array, publishes an empty array and clears the
     * labels.
     */
    @Override
    public void updateGroundItems(String[] names, int[] xs, int[] ys, int[] colors, int count) {
        int n = Math.min(Math.min(
                Math.min(Math.max(0, Math.min(count, names == null ? 0 : names.length)),
                        xs == null ? 0 : xs.length),
                ys == null ? 0 : ys.length),
                colors == null ? 0 : colors.length);
        // Indexes stay aligned with the caller's arrays, so an entry with a missing or empty name
        // leaves a null slot instead of shifting later entries.
        GroundItemLabel[] labels = new GroundItemLabel[n];
        for (int i = 0; i < n; i++) {
            String name = names[i];
            if (name == null || name.isEmpty()) {
                continue;
            }
            int color = colors[i];
            // A color with a zero alpha byte is made opaque, for example 0x00ff00 becomes
            // 0xff00ff00. Colors that already carry any alpha keep it.
            if ((color >>> 24) == 0) {
                color |= 0xff000000;
            }
            labels[i] = new GroundItemLabel(name, xs[i], ys[i], color);
        }
        synchronized (groundItemsLock) {
            groundItemLabels = labels;
        }
        groundItemLabelsAt = System.currentTimeMillis();
    }

    @Override
    public void updatePlayerNames(String[] names, int[] xs, int[] ys, int[] colors, int count) {
        int n = Math.min(Math.min(
                Math.min(Math.max(0, Math.min(count, names == null ? 0 : names.length)),
                        xs == null ? 0 : xs.length),
                ys == null ? 0 : ys.length),
                colors == null ? 0 : colors.length);
        PlayerNameLabel[] labels = new PlayerNameLabel[n];
        // accepted and sample count only non-empty names, so they can be lower than the array
        // length when some slots are null.
        int accepted = 0;
        String sample = "";
        for (int i = 0; i < n; i++) {
            String name = names[i];
            if (name == null || name.isEmpty()) {
                continue;
            }
            int color = colors[i];
            if ((color >>> 24) == 0) {
                color |= 0xff000000;
            }
            labels[i] = new PlayerNameLabel(name, xs[i], ys[i], color);
            accepted++;
            if (sample.isEmpty()) {
                sample = name;
            }
        }
        synchronized (playerNamesLock) {
            playerNameLabels = labels;
        }
        playerNameLabelsAt = System.currentTimeMillis();
        lastPlayerNameLabelCount = accepted;
        lastPlayerNameLabelSample = sample;
    }

    @Override
    public void updateLootTracker(String[] names, int[] quantities, int[] colors, int count,
            long totalValue) {
        int n = Math.min(Math.min(
                Math.max(0, Math.min(count, names == null ? 0 : names.length)),
                quantities == null ? 0 : quantities.length),
                colors == null ? 0 : colors.length);
        LootTrackerRow[] rows = new LootTrackerRow[n];
        for (int i = 0; i < n; i++) {
            String name = names[i];
            if (name == null || name.isEmpty()) {
                continue;
            }
            int color = colors[i];
            if ((color >>> 24) == 0) {
                color |= 0xff000000;
            }
            // A quantity is shown as at least 1, so zero or negative counts never produce an
            // empty-looking row.
            rows[i] = new LootTrackerRow(name, Math.max(1, quantities[i]), color);
        }
        synchronized (lootTrackerLock) {
            lootTrackerRows = rows;
        }
        // A negative total is stored as 0.
        lootTrackerTotalValue = Math.max(0L, totalValue);
        lootTrackerRowsAt = System.currentTimeMillis();
    }

    // Polygon vertices are packed back to back in xs/ys; lengths holds each polygon's vertex count.
    @Override
    public void updateTileMarkers(int[] xs, int[] ys, int[] lengths, int[] colors, int count) {
        int tileCount = Math.max(0, Math.min(count,
                lengths == null ? 0 : lengths.length));
        int colorCount = colors == null ? 0 : colors.length;
        int visibleCount = Math.min(tileCount, colorCount);
        int xCount = xs == null ? 0 : xs.length;
        int yCount = ys == null ? 0 : ys.length;
        TileMarkerPolygon[] polygons = new TileMarkerPolygon[visibleCount];
        // The cursor advances past every polygon, including skipped ones, so later polygons still
        // start at the right vertex. With lengths {4, 2, 3}, polygon 0 uses vertices 0-3, polygon
        // 1 is skipped with the cursor moved to 6, and polygon 2 uses vertices 6-8.
        int cursor = 0;
        for (int i = 0; i < visibleCount; i++) {
            // A negative length is clamped to 0 so the cursor never moves backwards.
            int length = Math.max(0, lengths[i]);
            if (length < 3 || cursor + length > xCount || cursor + length > yCount) {
                cursor += length;
                continue;
            }
            // The vertices are copied, so the caller may reuse xs and ys after this call.
            int[] px = new int[length];
            int[] py = new int[length];
            System.arraycopy(xs, cursor, px, 0, length);
            System.arraycopy(ys, cursor, py, 0, length);
            int color = colors[i];
            if ((color >>> 24) == 0) {
                color |= 0xff000000;
            }
            polygons[i] = new TileMarkerPolygon(px, py, color);
            cursor += length;
        }
        synchronized (tileMarkersLock) {
            tileMarkerPolygons = polygons;
        }
        tileMarkerPolygonsAt = System.currentTimeMillis();
    }

    @Override
    public void drawImage(Image image, int x, int y) {
        // A null image gives a zero size and null pixels, which both drawing paths reject before
        // touching the bitmap.
        int width = image == null ? 0 : image.getWidth(null);
        int height = image == null ? 0 : image.getHeight(null);
        int[] pixels = image == null ? null : image.getPixels();
        if (isFullFrameImage(width, height)) {
            drawPixels(pixels, width, height);
        } else {
            drawOverlayImage(pixels, width, height, x, y);
        }
    }

    @Override
    public void drawPixels(int[] pixels, int width, int height) {
        long now = System.currentTimeMillis();
        // The generation is read before the frame is processed and compared again afterwards. If
        // it changed in between, 0 is stored, so a frame is never credited to a generation it was
        // not built under.
        long generation = OsrsNativeLoginBridge.generation();
        if (width > 0 && height > 0 && pixels != null && pixels.length >= width * height) {
            FrameStats frameStats = analyzeFrame(pixels, width * height);
            boolean frameHasPixels = frameStats.hasVisiblePixels;
            boolean frameIsBlack = !frameHasPixels;
            boolean frameHasFormedWorld = frameStats.hasVisiblePixels
                    && frameStats.hasBroadVisibleCoverage;
            int[] sideCrop = detectBlackFrameSideCrop(pixels, width, height, frameIsBlack);
            // A rejected frame keeps the previous bitmap on screen. It still refreshes
            // lastAwtDrawTime, because the client is alive even when its frame is discarded.
            if (shouldRejectPostLoginBlackFrame(frameIsBlack, now)
                    || shouldRejectTransientFrame(frameStats, frameHasFormedWorld, now)) {
                rememberRejectedFrame(now, frameIsBlack);
                lastAwtDrawTime = now;
                return;
            }
            Bitmap nextBitmap;
            synchronized (awtPixelConversionLock) {
                int[] rgba = awtPixelConversionScratch;
                if (rgba == null || rgba.length != width * height) {
                    rgba = new int[width * height];
                    awtPixelConversionScratch = rgba;
                }
                for (int i = 0; i < rgba.length; i++) {
                    // The client's pixels may have a zero alpha byte; forcing it to 0xff keeps the
                    // ARGB bitmap from being drawn transparent.
                    rgba[i] = pixels[i] | 0xff000000;
                }
                // createBitmap copies the color array, so the scratch buffer can be overwritten by
                // the next frame.
                nextBitmap = Bitmap.createBitmap(rgba, width, height, Bitmap.Config.ARGB_8888);
            }
            Bitmap old;
            synchronized (awtBitmapLock) {
                old = awtBitmap;
                awtBitmap = nextBitmap;
                // The origin is committed under the same lock as the bitmap, so the two always
                // describe the same frame.
                awtFrameOrigin = OriginalLoginFrameOrigin.committed(
                        pixels, width, height);
                if (old != null && !old.isRecycled()) {
                    old.recycle();
                }
            }
            synchronized (drawCommands) {
                dropExpiredOverlayCommandsLocked(now);
                // Only a frame with broad visible coverage clears loader commands and ends the
                // wait for a rich frame after login. A sparse frame leaves both untouched.
                if (frameHasFormedWorld) {
                    dropLoaderCommandsLocked(now);
                    lastRichFrameTime = now;
                    androidBootLoaderRichGeneration = generation == OsrsNativeLoginBridge.generation()
                            ? generation : 0L;
                    postLoginAwaitingRichFrame = false;
                }
            }
            lastPixelFrameTime = now;
            androidBootLoaderPixelGeneration = generation == OsrsNativeLoginBridge.generation()
                    ? generation : 0L;
            loginTransitionSideCrop = 0;
            // This is compared against the previous frame's values before they are overwritten
            // below.
            boolean layoutChanged = width != frameSideCropWidth || height != frameSideCropHeight
                    || sideCrop[0] != frameSideCropLeft || sideCrop[1] != frameSideCropRight;
            if (layoutChanged) {
                lastFrameLayoutChangeAt = now;
            }
            frameSideCropWidth = width;
            frameSideCropHeight = height;
            frameSideCropLeft = sideCrop[0];
            frameSideCropRight = sideCrop[1];
            maybeRearmPostLoginCoverForFrame(now, layoutChanged, frameIsBlack, sideCrop);
            lastVisibleScore = frameStats.visibleScore;
            lastColorScore = frameStats.colorScore;
            // An accepted frame shows the client recovered, so a failure or warning status shown
            // during startup is replaced.
            if ("Client failed".equals(status) || "Client warning".equals(status)) {
                status = "Client running";
            }
            blackFrame = frameIsBlack;
            if (!frameHasPixels) {
                // This marks the start of a run of black frames. Any visible frame ends the run
                // and clears the rejection counters.
                if (firstBlackFrameAt == 0L) {
                    firstBlackFrameAt = now;
                }
            } else {
                firstBlackFrameAt = 0L;
                lastRejectedBlackFrameAt = 0L;
                rejectedBlackFrameCount = 0;
            }
        }
        lastAwtDrawTime = now;
    }

    private int[] detectBlackFrameSideCrop(int[] pixels, int width, int height,
            boolean frameIsBlack) {
        return new int[] {0, 0};
    }

    private boolean columnHasVisibleContent(int[] pixels, int width, int height, int x) {
        int sampleStep = Math.max(1, height / 96);
        int samples = 0;
        int visibleSamples = 0;
        for (int y = 0; y < height; y += sampleStep) {
            int rgb = pixels[y * width + x];
            samples++;
            if (isNonBlackPixel(rgb)) {
                visibleSamples++;
            }
        }
        return samples > 0 && visibleSamples >= Math.max(3, samples / 12);
    }

    /**
     * Composites a partial image onto the current frame bitmap. If there is no current bitmap, the
     * overlay is dropped and the timestamps are left unchanged.
     */
    private void drawOverlayImage(int[] pixels, int width, int height, int x, int y) {
        if (width <= 0 || height <= 0 || pixels == null || pixels.length < width * height) {
            return;
        }
        long now = System.currentTimeMillis();
        synchronized (awtBitmapLock) {
            Bitmap old = awtBitmap;
            if (old == null || old.isRecycled()) {
                return;
            }
            int baseWidth = old.getWidth();
            int baseHeight = old.getHeight();
            int[] basePixels = new int[baseWidth * baseHeight];
            old.getPixels(basePixels, 0, baseWidth, 0, 0, baseWidth, baseHeight);
            // The overlay is clipped to the base bitmap. For x = -5, width = 20 and a base width
            // of 100, columns 0-14 are written from source columns 5-19.
            int startX = Math.max(0, x);
            int startY = Math.max(0, y);
            int endX = Math.min(baseWidth, x + width);
            int endY = Math.min(baseHeight, y + height);
            if (startX >= endX || startY >= endY) {
                return;
            }
            for (int ty = startY; ty < endY; ty++) {
                int baseRow = ty * baseWidth;
                int srcRow = (ty - y) * width;
                for (int tx = startX; tx < endX; tx++) {
                    int rgb = pixels[srcRow + (tx - x)];
                    int alpha = (rgb >>> 24) & 0xff;
                    // Only pixels that are fully zero count as transparent. Any other pixel,
                    // including one with zero alpha but a color, is written opaque with no
                    // blending.
                    if (alpha == 0 && (rgb & 0xffffff) == 0) {
                        continue;
                    }
                    basePixels[baseRow + tx] = rgb | 0xff000000;
                }
            }
            // A new bitmap replaces the old one instead of writing into it in place. The old one
            // is recycled before the lock is released.
            awtBitmap = Bitmap.createBitmap(basePixels, baseWidth, baseHeight,
                    Bitmap.Config.ARGB_8888);
            old.recycle();
        }
        lastPixelFrameTime = now;
        lastAwtDrawTime = now;
    }

    @Override
    public void reportClientError(String message) {
        String safeMessage = message == null ? "Client thread warning" : message;
        Log.e("LanvitixClient", safeMessage);
        recordLiveError(errorCodeFor(safeMessage), safeMessage);
        // Once any frame has been drawn, errors are only logged and recorded, and the visible
        // status is left alone.
        if (lastAwtDrawTime == 0L) {
            status = "Client warning";
            detail = safeMessage;
        }
    }

    @Override
    public void reportClientStatus(String message) {
        if (message == null || message.isEmpty()) {
            return;
        }
        // After a startup warning or boot failure, later status messages are ignored so the error
        // stays on screen.
        if ("Client warning".equals(status) || isBootFailure(status, detail)) {
            return;
        }
        detail = message;
        if (isNative160ActionStatus(message)) {
            lastNative160ActionText = shorten(message.replace('\n', ' ').replace('\r', ' '), 180);
            lastNative160ActionAt = System.currentTimeMillis();
        }
        if (!isAndroidCacheBootstrapComplete()) {
            resetAndroidBootLoaderGate();
        }
        if (isNetworkDiagnostic(message)) {
            networkDiagnostic = compactNetworkDiagnostic(message);
        }
        // The branches are tested in order and only the first match applies. Each one resets the
        // login and transition flags, and only the "Login complete" and "Mobile login transition"
        // branches arm the post-login frame guard.
        if (message.startsWith("Mobile mode waiting for login")) {
            loginScreenActive = true;
            loginTransitionActive = false;
            loginTransitionSideCrop = 0;
            hideDesktopShellAfterLogin = false;
            mobileTopLevelApplied = false;
            clearPostLoginFrameGuard();
            resetPostLoginCover();
        } else if (message.startsWith("Mobile login transition")) {
            loginScreenActive = false;
            loginTransitionActive = false;
            loginTransitionSideCrop = 0;
            hideDesktopShellAfterLogin = false;
            mobileTopLevelApplied = false;
            armPostLoginFrameGuard();
        } else if (message.startsWith("Login complete")
                || message.startsWith("Mobile mode delay")
                || message.startsWith("Mobile post-login safe settle")
                || message.startsWith("Mobile root")
                || message.startsWith("Mobile top-level")
                || message.startsWith("Mobile mode active")
                || message.startsWith("Mobile resize-only active")
                || message.startsWith("Mobile stable-canvas active")
                || message.startsWith("Mobile native requested")
                || message.startsWith("Android forced native mobile")
                || message.startsWith("Mobile canvas buffer rebuild")) {
            loginScreenActive = false;
            loginTransitionActive = false;
            loginTransitionSideCrop = 0;
            hideDesktopShellAfterLogin = false;
            mobileTopLevelApplied = isNativeMobileTopLevelStatus(message);
            if (message.startsWith("Login complete")) {
                armPostLoginFrameGuard();
            }
        } else if (message.startsWith("Desktop stable fullscreen scale active")) {
            loginScreenActive = false;
            loginTransitionActive = false;
            loginTransitionSideCrop = 0;
            hideDesktopShellAfterLogin = false;
            mobileTopLevelApplied = false;
            clearPostLoginFrameGuard();
            resetPostLoginCover();
        }
    }

    private boolean isNativeMobileTopLevelStatus(String message) {
        if (message == null || message.isEmpty()) {
            return false;
        }
        // The negative prefixes are checked first so they win even if the same message also
        // contains "top-level=601".
        if (message.startsWith("Mobile native requested; waiting")) {
            return false;
        }
        if (message.startsWith("Mobile root 601 not loaded")) {
            return false;
        }
        return message.contains("top-level=601")
                || message.contains("top-level 601 applied")
                || message.startsWith("Mobile root 601 loaded")
                || message.startsWith("Android forced native mobile top-level=601");
    }

    private void armPostLoginFrameGuard() {
        postLoginAwaitingRichFrame = true;
        // The guard lasts 9 seconds from the moment it is armed; a frame with broad coverage can
        // end the wait sooner.
        postLoginFrameGuardUntil = System.currentTimeMillis() + 9000L;
        startPostLoginCover();
    }

    private void clearPostLoginFrameGuard() {
        postLoginAwaitingRichFrame = false;
        postLoginFrameGuardUntil = 0L;
    }

    private void resetPostLoginCover() {
        postLoginCoverActive = false;
        postLoginCoverCompleted = false;
        postLoginCoverStartedAt = 0L;
        postLoginCoverReadyAt = 0L;
    }

    private void finishPostLoginCover() {
        postLoginCoverActive = false;
        postLoginCoverCompleted = true;
        postLoginCoverReadyAt = 0L;
    }

    private boolean isNative160ActionStatus(String message) {
        // This cheap common-prefix test lets most messages skip the longer prefix list.
        if (message == null || !message.startsWith("Native 160")) {
            return false;
        }
        return message.startsWith("Native 160 direct touch")
                || message.startsWith("Native 160 orb press")
                || message.startsWith("Native 160 orb tap")
                || message.startsWith("Native 160 action")
                || message.startsWith("Native 160 widgetOp")
                || message.startsWith("Native 160 menuAction")
                || message.startsWith("Native 160 onOp");
    }

    private boolean isNetworkDiagnostic(String message) {
        return message.startsWith("Client state")
                || message.startsWith("Socket probe")
                || message.startsWith("Login host");
    }

    /**
     * Messages other than "Client state" are only shortened to 140 characters. A "Client state"
     * message is reduced to the listed keys, and keys that are absent or empty are left out. For
     * example, "Client state npc=3 port=80/x" becomes "diag npc=3 port=80".
     */
    private String compactNetworkDiagnostic(String message) {
        if (!message.startsWith("Client state")) {
            return shorten(message, 140);
        }
        StringBuilder out = new StringBuilder("diag");
        appendDiagnosticPart(out, "npc", diagnosticValue(message, "npc"));
        appendDiagnosticPart(out, "game", diagnosticValue(message, "game"));
        appendDiagnosticPart(out, "login", diagnosticValue(message, "login"));
        // The onLogin value is shortened to the key "on".
        appendDiagnosticPart(out, "on", diagnosticValue(message, "onLogin"));
        appendDiagnosticPart(out, "host", diagnosticValue(message, "host"));
        appendDiagnosticPart(out, "port", diagnosticDecodedValue(message, "port"));
        appendDiagnosticPart(out, "p1", diagnosticDecodedValue(message, "p1"));
        appendDiagnosticPart(out, "jc", diagnosticDecodedValue(message, "jc"));
        appendDiagnosticPart(out, "fx", diagnosticDecodedValue(message, "fx"));
        appendDiagnosticPart(out, "world", diagnosticDecodedValue(message, "world"));
        appendDiagnosticPart(out, "loginWorld", diagnosticDecodedValue(message, "loginWorld"));
        return out.toString();
    }

    private void appendDiagnosticPart(StringBuilder out, String key, String value) {
        if (value == null || value.isEmpty()) {
            return;
        }
        out.append(' ').append(key).append('=').append(value);
    }

    private String diagnosticDecodedValue(String message, String key) {
        String value = diagnosticValue(message, key);
        // Only the text before the first '/' is kept. A value without a '/' is returned whole.
        int slash = value.indexOf('/');
        return slash < 0 ? value : value.substring(0, slash);
    }

    private String diagnosticValue(String message, String key) {
        String marker = key + "=";
        // The first occurrence of "key=" anywhere in the message is used. The value runs to the
        // next space, or to the end of the message. A missing key gives "".
        int start = message.indexOf(marker);
        if (start < 0) {
            return "";
        }
        start += marker.length();
        int space = message.indexOf(' ', start);
        return space < 0 ? message.substring(start) : message.substring(start, space);
    }
}
