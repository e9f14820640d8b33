package com.lanvitix.mobile;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.lanvitix.mobile.input.OriginalMobileInputProfile;
import com.lanvitix.mobile.platform.AndroidMobilePlatform;

import jvva.awt.AndroidAwtBridge;

final class AndroidGameSurfaceView extends SurfaceView
        implements SurfaceHolder.Callback, Runnable, AndroidAwtBridge.Sink, OriginalMobileInputProfile.Source,
        AndroidMobilePlatform.Host, NativeInputPrompt.Host {
    private static final int BLACK = Color.rgb(3, 5, 7);
    private static final int TEXT = Color.rgb(237, 240, 243);
    private static final int MUTED = Color.rgb(155, 164, 174);

    private final OsrsMobileFrontend originalFrontend;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF rect = new RectF();
    private volatile String status = "Starting client";
    private volatile String detail = "Preparing Android renderer";
    private volatile String networkDiagnostic = "";
    private volatile float lastTouchX = -1.0F;
    private volatile float lastTouchY = -1.0F;
    private volatile int native160TouchAction = -1;
    private volatile float native160TouchDownScreenX = -1.0F;
    private volatile float native160TouchDownScreenY = -1.0F;
    private volatile int lastGameTouchX = -1;
    private volatile int lastGameTouchY = -1;

    private InputConnection activeGameInputConnection;
    private Bitmap awtBitmap;
    private OriginalLoginFrameOrigin.Frame awtFrameOrigin;
    private final Object awtBitmapLock = new Object();
    private volatile boolean blackFrame = true;
    private volatile boolean loginScreenActive;
    private volatile long lastFrameLayoutChangeAt;
    private volatile long lastPixelFrameTime;
    private volatile long lastRichFrameTime;
    private volatile boolean postLoginAwaitingRichFrame;
    private volatile boolean postLoginCoverActive;
    private volatile boolean mobileTopLevelApplied;
    private volatile boolean cameraDragActive;
    private volatile boolean interfaceDragActive;
    private volatile boolean interfaceScrollActive;
    private volatile boolean touchStartedOnTopRightAction;
    private volatile boolean touchStartedOnNative160QuickPrayer;
    private volatile boolean native160QuickPrayerSetupDispatched;
    private volatile float topRightActionDownScreenX = -1.0F;
    private volatile float topRightActionDownScreenY = -1.0F;
    private volatile int topRightActionDownGameX = -1;
    private volatile int topRightActionDownGameY = -1;
    private Runnable pendingNative160QuickPrayerSetup;
    private volatile long androidBootLoaderGeneration;
    private volatile long androidBootLoaderRichGeneration;
    private volatile long androidBootLoaderPixelGeneration;
    private volatile long androidBootLoaderReadySince;
    private volatile long androidBootLoaderReleasedAt;
    private volatile boolean tileMarkersEnabled = false;
    private volatile long tileMarkerPolygonsAt;
    private final Object tileMarkersLock = new Object();
    private TileMarkerPolygon[] tileMarkerPolygons = new TileMarkerPolygon[0];

    @Override
    public boolean performClick() {
        super.performClick();
        return true;
    }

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

    private static final class GamePoint {
        final int x;
        final int y;

        GamePoint(int x, int y) {
            this.x = x;
            this.y = y;
        }
    }

    private void scheduleNative160QuickPrayerSetup(final int gameX, final int gameY) {
        cancelPendingNative160QuickPrayerSetup();
        pendingNative160QuickPrayerSetup = new Runnable() {
            @Override
            public void run() {
                pendingNative160QuickPrayerSetup = null;
                boolean stayedSteady = native160TouchDownScreenX >= 0.0F
                        && native160TouchDownScreenY >= 0.0F
                        && lastTouchX >= 0.0F
                        && lastTouchY >= 0.0F
                        && Math.hypot(lastTouchX - native160TouchDownScreenX,
                        lastTouchY - native160TouchDownScreenY) <= dp(18);
                if (!touchStartedOnNative160QuickPrayer || native160TouchAction != 1
                        || !stayedSteady) {
                    return;
                }
                int startX = lastGameTouchX >= 0 ? lastGameTouchX : gameX;
                int startY = lastGameTouchY >= 0 ? lastGameTouchY : gameY;
                if (native160OrbActionAtPoint(new GamePoint(gameX, gameY)) == 1
                        && native160OrbActionAtPoint(new GamePoint(startX, startY)) == 1) {
                    native160QuickPrayerSetupDispatched = true;
                    cancelPendingRightClick();
                    AndroidAwtBridge.reportClientStatus(
                            "Native 160 quick-prayer setup hold dispatch at " + gameX + "," + gameY);
                    if (!AndroidAwtBridge.dispatchNative160Action(5)) {
                        AndroidAwtBridge.reportClientStatus("Native 160 quick-prayer setup hold rejected");
                    }
                    clearClientHoverSoon();
                }
            }
        };
        postDelayed(pendingNative160QuickPrayerSetup, 520);
    }

    private void cancelPendingNative160QuickPrayerSetup() {
        if (pendingNative160QuickPrayerSetup != null) {
            removeCallbacks(pendingNative160QuickPrayerSetup);
            pendingNative160QuickPrayerSetup = null;
        }
    }

    private void resetNative160OrbTouch() {
        cancelPendingNative160QuickPrayerSetup();
        native160TouchAction = -1;
        native160TouchDownScreenX = -1.0F;
        native160TouchDownScreenY = -1.0F;
        touchStartedOnNative160QuickPrayer = false;
        native160QuickPrayerSetupDispatched = false;
    }

    private String native160ActionLabel(int menuAction) {
        switch (menuAction) {
            case 0: return "Hitpoints / anti-poison";
            case 1: return "Quick-prayers";
            case 2: return "Toggle Run";
            case 3: return "Use Special Attack";
            case 4: return "Toggle XP Drops";
            case 5: return "Setup Quick-prayers";
            case 9: return "Bond shop";
            default: return "Activate";
        }
    }

    private boolean isTopRightActionPoint(GamePoint point) {
        if (point == null || lastPixelFrameTime == 0L) {
            return false;
        }
        Rect source = getCurrentDrawSourceRect();
        int gameWidth = Math.max(1, source.width());
        int gameHeight = Math.max(1, source.height());
        int localX = point.x - source.left;
        int localY = point.y - source.top;
        if (localX < 0 || localY < 0 || localX >= gameWidth || localY >= gameHeight) {
            return false;
        }
        int rightPanelWidth = Math.max(170, Math.min(230, gameWidth / 3));
        int topBand = Math.max(180, gameHeight / 3);
        return localX >= Math.max(0, gameWidth - rightPanelWidth) && localY <= Math.min(gameHeight, topBand);
    }

    private void resetTopRightActionTouch() {
        touchStartedOnTopRightAction = false;
        topRightActionDownScreenX = -1.0F;
        topRightActionDownScreenY = -1.0F;
        topRightActionDownGameX = -1;
        topRightActionDownGameY = -1;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        return createGameInputConnection(this, outAttrs);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && (event == null || event.getAction() == KeyEvent.ACTION_UP)) {
            hideKeyboard();
        }
        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (activeGameInputConnection != null && event != null) {
            return activeGameInputConnection.sendKeyEvent(event);
        }
        dispatchAndroidKey(KeyEvent.ACTION_DOWN, keyCode, event);
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (activeGameInputConnection != null && event != null) {
            return activeGameInputConnection.sendKeyEvent(event);
        }
        dispatchAndroidKey(KeyEvent.ACTION_UP, keyCode, event);
        return true;
    }

    private void drawFrame(Canvas canvas) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        long now = System.currentTimeMillis();
        canvas.drawColor(BLACK);
        if (shouldHoldAndroidBootLoader(now)) {
            drawUnifiedRedLoader(canvas, width, height);
            return;
        }
        if (lastPixelFrameTime == 0L) {
            if (androidBootLoaderReleasedAt == 0L) {
                drawUnifiedRedLoader(canvas, width, height);
            }
            drawAwtCommands(canvas, width, height, false);
        } else {
            drawAwtBitmap(canvas, width, height);
            drawAwtCommands(canvas, width, height, true);
            if (androidBootLoaderReleasedAt == 0L && lastRichFrameTime == 0L && !hasRecentLoaderCommands(now)) {
                drawUnifiedRedLoader(canvas, width, height);
            }
            if (shouldDrawMinimapQuickActions()) {
                drawMinimapQuickActions(canvas, width, height);
            }
        }
        synchronized (awtBitmapLock) {
            originalFrontend.drawWelcome(canvas, originalFrontendViewport(), awtBitmap, awtFrameOrigin);
        }
        long releasedAt = androidBootLoaderReleasedAt;
        if (releasedAt > 0L && now >= releasedAt && now - releasedAt < 180L) {
            int alpha = OsrsBootPhase.transitionAlpha(now, releasedAt,
                    androidBootLoaderGeneration > 0L
                            && androidBootLoaderGeneration == OsrsNativeLoginBridge.generation(),
                    OsrsNativeLoginBridge.presentationIndex() >= 0);
            if (alpha > 0) {
                int layer = canvas.saveLayerAlpha(0.0F, 0.0F, width, height, alpha);
                drawUnifiedRedLoader(canvas, width, height);
                canvas.restoreToCount(layer);
            }
        }
        if (shouldDrawPostLoginCover(now)) {
            drawPostLoginCover(canvas, width, height, now);
        }
        if (!postLoginCoverActive) {
            drawMobileRunAssistState(canvas, width, height);
        }
        if (!postLoginCoverActive && shouldDrawCustomChrome(now)
                && OsrsNativeLoginBridge.presentationIndex() < 0) {
            drawPlayerNameLabels(canvas, width, height, now);
            drawGroundItemLabels(canvas, width, height, now);
            drawKeyboardChrome(canvas, width, height);
        }
    }

    private boolean shouldHoldAndroidBootLoader(long now) {
        long generation = OsrsNativeLoginBridge.generation();
        if (androidBootLoaderGeneration != generation) {
            androidBootLoaderGeneration = generation;
            androidBootLoaderReleasedAt = 0L;
            androidBootLoaderReadySince = 0L;
        }
        if (androidBootLoaderReleasedAt > 0L) {
            return false;
        }
        if (isBootFailure(status, detail)) {
            return false;
        }
        if (!isAndroidCacheBootstrapComplete() || !isAndroidBootLoaderReleaseTargetReady(now)) {
            androidBootLoaderReadySince = 0L;
            return true;
        }
        if (androidBootLoaderReadySince == 0L) {
            androidBootLoaderReadySince = now;
            return true;
        }
        if (now - androidBootLoaderReadySince < 260L) {
            return true;
        }
        androidBootLoaderReleasedAt = now;
        return false;
    }

    private boolean isAndroidBootLoaderReleaseTargetReady(long now) {
        long generation = androidBootLoaderGeneration;
        if (generation == 0L || generation != OsrsNativeLoginBridge.generation()) {
            return false;
        }
        if (androidBootLoaderRichGeneration == generation
                && lastRichFrameTime > 0L
                && !blackFrame
                && now - lastRichFrameTime <= 900L) {
            return true;
        }
        // Otherwise a fresh pixel frame is enough once the client reports it is logged in.
        return androidBootLoaderPixelGeneration == generation
                && hasLoggedInClientState()
                && lastPixelFrameTime > 0L
                && !blackFrame
                && now - lastPixelFrameTime <= 900L;
    }

    private boolean hasLoggedInClientState() {
        String network = networkDiagnostic;
        if (network != null && "LOGGED_IN".equals(diagnosticValue(network, "game"))) {
            return true;
        }
        String current = detail;
        return current != null && current.startsWith("Client state")
                && "LOGGED_IN".equals(diagnosticValue(current, "game"));
    }

    private void resetAndroidBootLoaderGate() {
        // Only rearm the ready timer while the loader has not been released yet.
        if (androidBootLoaderReleasedAt == 0L) {
            androidBootLoaderReadySince = 0L;
        }
    }

    @Override
    public int originalMobileGestureFlags() {
        return (interfaceDragActive ? 1 : 0)
                | (interfaceScrollActive ? 2 : 0)
                | (cameraDragActive ? 4 : 0);
    }

    private boolean shouldDrawCustomChrome(long now) {
        if (OriginalMobileInputProfile.isOriginalUiAdmitted()) {
            return false;
        }
        return lastRichFrameTime > 0L && now - lastRichFrameTime <= 7000L;
    }

    private void drawMobileRunAssistState(Canvas canvas, int viewWidth, int viewHeight) {
        if (OriginalMobileInputProfile.isOriginalUiAdmitted()
                || canvas == null || loginScreenActive || !mobileTopLevelApplied
                || lastPixelFrameTime == 0L || !AndroidAwtBridge.isMobileRunAssistInitialized()) {
            return;
        }
        Rect source = getCurrentDrawSourceRect();
        RectF dest = getDrawDestinationRect(viewWidth, viewHeight, source);
        int gameWidth = Math.max(1, source.width());
        int gameHeight = Math.max(1, source.height());
        if (dest.width() <= 0.0F || dest.height() <= 0.0F) {
            return;
        }

        int panelLeft = Math.max(0, gameWidth - 245);
        int centerY = 129;
        float scaleX = dest.width() / gameWidth;
        float scaleY = dest.height() / gameHeight;
        float x = dest.left + (panelLeft + 38.0F) * scaleX;
        float y = dest.top + centerY * scaleY;
        float radius = Math.max(dp(15), Math.min(scaleX, scaleY) * 20.0F);
        boolean enabled = AndroidAwtBridge.isMobileRunAssistEnabled();
        int color = enabled ? Color.rgb(82, 224, 114) : Color.rgb(239, 159, 61);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Math.max(dp(2), Math.min(scaleX, scaleY) * 2.5F));
        paint.setColor(color);
        canvas.drawCircle(x, y, radius, paint);

        String state = enabled ? "RUN" : "WALK";
        float pillWidth = dp(enabled ? 34 : 42);
        float pillHeight = dp(16);
        float pillRight = x - radius - dp(3);
        RectF pill = new RectF(pillRight - pillWidth, y - pillHeight / 2.0F,
                pillRight, y + pillHeight / 2.0F);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.argb(210, 8, 12, 16));
        canvas.drawRoundRect(pill, dp(4), dp(4), paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(1));
        paint.setColor(color);
        canvas.drawRoundRect(pill, dp(4), dp(4), paint);
        paint.setStyle(Paint.Style.FILL);
        drawText(canvas, state, pill.centerX(), pill.centerY() + dp(4), 10, color,
                1, Paint.Align.CENTER);
    }

    private boolean isPostLoginCoverReady(long now) {
        return lastRichFrameTime > 0L
                && now - lastRichFrameTime <= 750L
                && lastFrameLayoutChangeAt > 0L
                && now - lastFrameLayoutChangeAt >= 1600L
                && mobileTopLevelApplied
                && !blackFrame
                && !postLoginAwaitingRichFrame;
    }

    private boolean isPostLoginCoverReleaseStable(long now) {
        return lastRichFrameTime > 0L
                && now - lastRichFrameTime <= 750L
                && lastFrameLayoutChangeAt > 0L
                && now - lastFrameLayoutChangeAt >= 1600L
                && mobileTopLevelApplied
                && !blackFrame
                && !postLoginAwaitingRichFrame;
    }

    private void drawPostLoginCover(Canvas canvas, int width, int height, long now) {
        canvas.drawColor(Color.BLACK);
        float centerX = width / 2.0F;
        float centerY = height / 2.0F;
        int dotCount = (int) ((now / 350L) % 4L);
        StringBuilder label = new StringBuilder("Loading - please wait");
        for (int i = 0; i < dotCount; i++) {
            label.append('.');
        }
        drawText(canvas, label.toString(), centerX, centerY - dp(12), 20, TEXT,
                1, Paint.Align.CENTER);

        String detailText = postLoginCoverLine(now);
        if (!detailText.isEmpty()) {
            drawText(canvas, detailText, centerX, centerY + dp(18), 12, MUTED,
                    0, Paint.Align.CENTER);
        }

        float progressWidth = Math.min(width - dp(72), dp(360));
        float progressHeight = dp(3);
        float progressLeft = centerX - progressWidth / 2.0F;
        float progressTop = centerY + dp(40);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.rgb(28, 28, 28));
        rect.set(progressLeft, progressTop, progressLeft + progressWidth, progressTop + progressHeight);
        canvas.drawRect(rect, paint);

        float cycle = (now % 1400L) / 1400.0F;
        float segmentWidth = progressWidth * 0.28F;
        float segmentLeft = progressLeft + (progressWidth - segmentWidth) * cycle;
        paint.setColor(Color.rgb(180, 180, 180));
        rect.set(segmentLeft, progressTop, segmentLeft + segmentWidth, progressTop + progressHeight);
        canvas.drawRect(rect, paint);
    }

    private void drawTileMarkers(Canvas canvas, int width, int height, long now) {
        if (!tileMarkersEnabled || now - tileMarkerPolygonsAt > 700) {
            return;
        }
        TileMarkerPolygon[] markers;
        synchronized (tileMarkersLock) {
            markers = tileMarkerPolygons;
        }
        if (markers.length == 0) {
            return;
        }
        Rect source = getCurrentDrawSourceRect();
        RectF dest = getDrawDestinationRect(width, height, source);
        if (source.width() <= 0 || source.height() <= 0 || dest.width() <= 0.0F || dest.height() <= 0.0F) {
            return;
        }
        float scaleX = dest.width() / source.width();
        float scaleY = dest.height() / source.height();
        float stroke = Math.max(dp(1), Math.min(scaleX, scaleY) * 2.0F);
        for (TileMarkerPolygon marker : markers) {
            if (marker == null || marker.x.length < 3 || marker.y.length < 3) {
                continue;
            }
            path.reset();
            for (int i = 0; i < marker.x.length; i++) {
                float x = dest.left + (marker.x[i] - source.left) * scaleX;
                float y = dest.top + (marker.y[i] - source.top) * scaleY;
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            path.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.argb(46, Color.red(marker.color), Color.green(marker.color), Color.blue(marker.color)));
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke);
            paint.setColor(marker.color);
            canvas.drawPath(path, paint);
        }
    }

}
