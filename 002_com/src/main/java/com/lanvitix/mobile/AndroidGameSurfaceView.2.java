package com.lanvitix.mobile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowInsets;

import com.lanvitix.mobile.input.OriginalMobileInputProfile;
import com.lanvitix.mobile.platform.AndroidMobilePlatform;

import java.io.IOException;

import jvva.awt.AndroidAwtBridge;

// View that draws the game surface and routes touch, keyboard and error-reader input.
final class AndroidGameSurfaceView extends SurfaceView implements SurfaceHolder.Callback, Runnable,
        AndroidAwtBridge.Sink, OriginalMobileInputProfile.Source, AndroidMobilePlatform.Host, NativeInputPrompt.Host {
    private volatile boolean errorReaderTouchArmed;
    private volatile long errorReaderTouchDownAt;
    private volatile boolean errorReaderTouchRequiresHold;
    private volatile boolean interfaceDragActive;
    private volatile long lastTouchTime;
    private volatile long liveErrorAt;
    private ContextMenuOverlay pendingContextMenu;
    private volatile boolean pinchZoomActive;
    private volatile boolean platformWindowInsetsSeen;
    private volatile boolean postLoginCoverActive;

    private Thread renderThread;

    private volatile ContextMenuOverlay renderedContextMenu;

    private volatile boolean running;

    private volatile boolean touchStartedOnCentralInterface;
    private volatile boolean touchStartedOnDraggableInterface;
    private volatile boolean touchStartedOnInterfaceSurface;
    private volatile boolean touchStartedOnPluginOverlay;
    private volatile boolean touchStartedOnWorldMapInterface;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private volatile String status = "Starting client";

    private volatile String detail = "Preparing Android renderer";

    private volatile String runtimeWarning = "";

    private volatile String liveErrorCode = "";

    private volatile String liveErrorMessage = "";

    private volatile String liveErrorTrackerId = "";
    private volatile String lastPersistedLiveError = "";

    private volatile float errorReaderTouchDownScreenX = -1F;

    private volatile float errorReaderTouchDownScreenY = -1F;

    private volatile String world = "";
    private volatile String mobileMode = "Mobile cache mode";

    private volatile float lastTouchX = -1F;

    private volatile float lastTouchY = -1F;
    private int activeTouchPointerId = MotionEvent.INVALID_POINTER_ID;
    private final OriginalKeyboardButtonTouch.Gesture originalKeyboardButtonGesture =
            new OriginalKeyboardButtonTouch.Gesture();

    private volatile int pluginOverlayDownAction = 0;
    private volatile float pluginOverlayDownScreenX = -1F;
    private volatile float pluginOverlayDownScreenY = -1F;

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

    private TileMarkerPolygon[] tileMarkerPolygons = new TileMarkerPolygon[0];
    private volatile int surfaceWidth = 765;

    private volatile int surfaceHeight = 503;
    private final StringBuilder localChatCommand = new StringBuilder();

    private final OsrsMobileFrontend originalFrontend;
    private final Bitmap logo;
    private final String buildLabel;

    AndroidGameSurfaceView(Context context) {
        super(context);
        try {
            this.originalFrontend = new OsrsMobileFrontend(context.getAssets(),
                    () -> launchExternalUrl("https://discord.com/invite/example"));
        } catch (IOException frontendError) {
            // The view cannot be built without the frontend assets, so their absence becomes an
            // unchecked failure here.
            throw new IllegalStateException("Pinned original mobile frontend assets are missing", frontendError);
        }
        getHolder().addCallback(this);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setKeepScreenOn(true);
        post(this::requestApplyInsets);
        textPaint.setSubpixelText(true);
        logo = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        buildLabel = readBuildLabel(context);
        // Sink ownership is bound here and again in surfaceCreated, because surfaceDestroyed
        // releases it.
        AndroidSurfaceSinkOwnership.bind(this);
        AndroidAwtBridge.setLootTrackerEnabled(false);
        AndroidAwtBridge.setTileMarkersEnabled(false);
    }

    void setBootState(String status, String detail, String server, String gamePack) {
        this.status = status;
        this.detail = detail;
        world = server;
        mobileMode = gamePack;
        // The boot loader gate is reset on every state change until the cache bootstrap completes.
        if (!isAndroidCacheBootstrapComplete()) {
            resetAndroidBootLoaderGate();
        }
        if (isBootFailure(status, detail)) {
            recordLiveError(bootFailureCodeFor(detail), detail);
        }
    }

    void setCrashWarning(String message) {
        if (message == null || message.isEmpty()) return;
        // An already shown runtime warning is never replaced by a later crash message.
        if (runtimeWarning.isEmpty()) {
            recordLiveError("ERR-LAST", message);
        }
    }

    void clearResolvedBootError() {
        liveErrorCode = "";
        liveErrorMessage = "";
        liveErrorTrackerId = "";
        liveErrorAt = 0L;
        // Clearing the persisted marker lets the same error be persisted again if it recurs.
        lastPersistedLiveError = "";
        runtimeWarning = "";
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        AndroidMobilePlatform.bind(this);
        NativeInputPrompt.bindHost(this);
        OriginalMobileInputProfile.bind(this);
        updateSurfaceSize(getWidth(), getHeight());
        AndroidSurfaceSinkOwnership.bind(this);
        OriginalKeyboardButtonTouch.bindHost(this);
        requestFocus();
        running = true;
        renderThread = new Thread(this, "GameSurfaceRender");
        renderThread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        updateSurfaceSize(width, height);
        requestApplyInsets();
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        publishWindowInsets(insets);
        platformWindowInsetsSeen = insets != null;
        return super.onApplyWindowInsets(insets);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        if (!hasWindowFocus) {
            try {
                // Captured before super so the diagnostics record the state just before focus is
                // lost.
                MobileInputDiagnostics.capture(this, "before_surface_focus_loss");
            } catch (Throwable ignored) {
                // Diagnostics must not break focus handling.
            }
        }
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            requestFocus();
            requestApplyInsets();
            NativeInputPrompt.refreshHost(this);
        } else {
            // Once focus is lost no UP will arrive, so the keyboard state and live touches are
            // cleared here.
            AndroidAwtBridge.setKeyboardVisible(false);
            AndroidAwtBridge.setImeInsetBottom(0);
            OriginalKeyboardButtonTouch.cancelHost(this);
            activeTouchPointerId = MotionEvent.INVALID_POINTER_ID;
            cancelGameTouch();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        OriginalKeyboardButtonTouch.unbindHost(this);
        AndroidMobilePlatform.unbind(this);
        NativeInputPrompt.unbindHost(this);
        endPlatformKeyboardSession();
        platformWindowInsetsSeen = false;
        OriginalMobileInputProfile.unbind(this);
        // running is cleared before the join below so the render loop exits after its current
        // frame.
        running = false;
        activeTouchPointerId = MotionEvent.INVALID_POINTER_ID;
        cancelGameTouch();
        releasePendingMobileSwipeKey();
        releaseRunAssistCtrl();
        AndroidSurfaceSinkOwnership.release(this);
        // renderThread is cleared before joining so a later surfaceCreated starts a fresh thread
        // instead of reusing this one.
        Thread thread = renderThread;
        renderThread = null;
        if (thread != null) {
            try {
                // Wait at most one second for the render thread. The callback must return, and a
                // stuck frame would otherwise block surface teardown.
                thread.join(1000L);
            } catch (InterruptedException interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }

    @Override
    public void run() {
        OriginalSurfaceFramePacer framePacer = OriginalSurfaceFramePacer.start(Thread.currentThread(), this);
        try {
            while (running) {
                Canvas canvas = null;
                try {
                    canvas = lockRenderCanvas();
                    if (canvas != null) {
                        // The frame being drawn fills pendingContextMenu from scratch. It becomes
                        // renderedContextMenu only after the canvas is posted, so touch handling
                        // only sees the menu of a frame that is actually on screen.
                        pendingContextMenu = null;
                        drawFrame(canvas);
                    }
                } finally {
                    if (canvas != null) {
                        getHolder().unlockCanvasAndPost(canvas);
                        renderedContextMenu = pendingContextMenu;
                    }
                }
                try {
                    framePacer.awaitNext();
                } catch (InterruptedException wakeup) {
                    // An interrupt while waiting for the next frame stops the loop. The interrupt
                    // flag is kept so the pacer's close and any caller can still see it.
                    Thread.currentThread().interrupt();
                    running = false;
                }
            }
        } finally {
            framePacer.close();
        }
    }

    private Canvas lockRenderCanvas() {
        // On API 26 and up, try a hardware canvas first. Any failure falls back to the software
        // canvas. Either call may return null while the surface is not ready, and run skips that
        // frame.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                return getHolder().lockHardwareCanvas();
            } catch (Throwable ignored) {
                // Fall back to a software canvas.
            }
        }
        return getHolder().lockCanvas();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The pinned frontend's welcome and login controls take the event
        // before any keyboard or gameplay handling.
        if (originalFrontend.handleLoginSupportTouch(event, originalFrontendViewport())) {
            cancelPendingTapClick();
            cancelGameTouch();
            return true;
        }
        if (originalFrontend.handleWelcomeTouch(event, originalFrontendViewport())) {
            return true;
        }
        int action = event.getActionMasked();
        traceTouchInput(action, 1, 0);
        if (action == MotionEvent.ACTION_DOWN) {
            OriginalKeyboardButtonTouch.beginHostTouch(this);
        }
        // A new DOWN while a native interface drag is still open only ends the old gesture. The
        // DOWN is consumed and does not start a new one.
        if (action == MotionEvent.ACTION_DOWN && interfaceDragActive) {
            activeTouchPointerId = MotionEvent.INVALID_POINTER_ID;
            cancelPendingTapClick();
            cancelGameTouch();
            AndroidAwtBridge.reportClientStatus("Cancelled unfinished native interface gesture before replacement DOWN");
            return true;
        }
        // A cancel or any second finger aborts an original keyboard button press, because that
        // press is single-pointer only.
        if (action == MotionEvent.ACTION_CANCEL
                || action == MotionEvent.ACTION_POINTER_DOWN
                || action == MotionEvent.ACTION_POINTER_UP) {
            originalKeyboardButtonGesture.cancel();
            OriginalKeyboardButtonTouch.cancelHost(this);
        }
        // While a menu cancellation is pending for the current login generation, every event is
        // swallowed and the tracked pointer is dropped.
        if (OriginalMobileMenuTouch.cancellationPending(OsrsNativeLoginBridge.generation())) {
            activeTouchPointerId = MotionEvent.INVALID_POINTER_ID;
            return true;
        }
        int actionIndex = event.getActionIndex();
        int count = event.getPointerCount();
        int previousPointerId = activeTouchPointerId;
        int sourcePointerId = count > 0 ? event.getPointerId(actionIndex) : -1;
        int currentPointerId = activeTouchPointerId;
        // Index -1 covers both "no pointer tracked" and "tracked pointer is not in this event".
        int activeIndex = currentPointerId < 0 ? -1 : event.findPointerIndex(currentPointerId);
        long selection = OriginalTouchPointers.select(
                previousPointerId, action, actionIndex, sourcePointerId, activeIndex, count);
        // OriginalTouchPointers.select packs two ints into one long: the high 32 bits hold the
        // pointer id to track from now on, and the low 32 bits hold the index of that pointer in
        // this event. The id is stored before the index is checked, so a rejected event can still
        // change which pointer is tracked.
        activeTouchPointerId = (int) (selection >> 32);
        int index = (int) selection;
        // A negative index means this event has no usable pointer. Every pending tap, game touch
        // and pinch is dropped so nothing stays half-pressed.
        if (index < 0) {
            cancelPendingTapClick();
            cancelGameTouch();
            endPinchZoom();
            return true;
        }
        float x = event.getX(index);
        float y = event.getY(index);
        GamePoint point = toGamePoint(x, y);
        // The last touch position and time follow only the primary pointer's DOWN, MOVE and UP,
        // never the pointer-up or pointer-down events of extra fingers.
        if (action == MotionEvent.ACTION_DOWN
                || action == MotionEvent.ACTION_MOVE
                || action == MotionEvent.ACTION_UP) {
            lastTouchX = x;
            lastTouchY = y;
            lastTouchTime = System.currentTimeMillis();
        }
        if (action == MotionEvent.ACTION_DOWN) {
            cancelPendingTapClick();
        }
        if (handleErrorReaderTouch(action, x, y)) {
            return true;
        }
        if (postLoginCoverActive) {
            cancelPendingRightClick();
            cancelGameTouch();
            resetMinimapQuickActionTouch();
            return true;
        }
        if (handleCompactOverlayTouch(action, x, y)) {
            return true;
        }
        if (handleQuickPrayerSetupMenuTouch(action, x, y)) {
            return true;
        }
        // A DOWN outside the native editor and off the original keyboard button hides the
        // keyboard. A null point counts as outside.
        if (action == MotionEvent.ACTION_DOWN && AndroidAwtBridge.isKeyboardVisible()
                && !keepNativeEditorKeyboard(point)
                && (point == null || !OriginalKeyboardButtonTouch.isButtonPoint(this,
                        OsrsNativeLoginBridge.generation(), point.x, point.y))) {
            hideKeyboard();
        }
        // A second finger starts a pinch on the world map or on open game space. Over other
        // interfaces it only cancels a pending right-click and is consumed.
        if (action == MotionEvent.ACTION_POINTER_DOWN && event.getPointerCount() >= 2) {
            if (touchStartedOnWorldMapInterface) {
                beginPinchZoom(event);
                return true;
            }
            if (!touchStartedOnInterfaceSurface && !touchStartedOnCentralInterface && !touchStartedOnDraggableInterface) {
                beginPinchZoom(event);
                return true;
            }
            cancelPendingRightClick();
            return true;
        }
        // While pinching, every event is consumed. Any finger lift or a cancel ends the pinch.
        if (pinchZoomActive) {
            if (action == MotionEvent.ACTION_MOVE) {
                updatePinchZoom(event);
            } else if (action == MotionEvent.ACTION_POINTER_UP
                    || action == MotionEvent.ACTION_UP
                    || action == MotionEvent.ACTION_CANCEL) {
                endPinchZoom();
            }
            return true;
        }
        // A null point lies outside the game area, so every sub-gesture is reset rather than left
        // armed.
        if (point == null) {
            cancelPendingRightClick();
            cancelPendingHoverClear();
            cancelGameTouch();
            resetNative160OrbTouch();
            resetMinimapQuickActionTouch();
            resetKeyboardButtonTouch();
            return true;
        }
        if (handleNative160OrbTouch(action, x, y, point)) {
            return true;
        }
        if (handleKeyboardButtonTouch(action, x, y, point)) {
            return true;
        }
        if (handleMinimapQuickActionTouch(action, x, y)) {
            return true;
        }
        if (handleTopRightActionTouch(action, x, y, point)) {
            return true;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            beginGameTouch(point, x, y);
        } else if (action == MotionEvent.ACTION_MOVE) {
            updateGameTouch(point, x, y);
        } else if (action == MotionEvent.ACTION_UP) {
            updateGameTouch(point, x, y);
            boolean clicked = finishGameTouch(point);
            // The keyboard is shown or probed only after a tap that completed as a click. It is
            // not shown when the native editor already owns the keyboard.
            boolean keepEditorKeyboard = clicked && keepNativeEditorKeyboard(point);
            if (!keepEditorKeyboard && clicked && point != null && shouldShowKeyboard(point)) {
                showKeyboard(shouldUseNumericKeyboard(point));
            } else if (!keepEditorKeyboard && clicked && point != null
                    && shouldProbeKeyboardAfterTap(point, x, y)) {
                schedulePostTapKeyboardProbe(System.currentTimeMillis());
            }
            // performClick runs on every UP reaching this point, clicked or not.
            performClick();
        } else if (action == MotionEvent.ACTION_CANCEL) {
            cancelGameTouch();
            endPinchZoom();
        }
        return true;
    }

    private boolean handleCompactOverlayTouch(int action, float x, float y) {
        int width = Math.max(1, getWidth());
        int height = Math.max(1, getHeight());
        // Without the custom chrome there are no overlay buttons, so any armed overlay press is
        // dropped and the event passes on.
        if (!shouldDrawCustomChrome(System.currentTimeMillis())) {
            resetPluginOverlayTouch();
            return false;
        }
        int button = hitCompactOverlay(x, y, width, height);
        if (action == MotionEvent.ACTION_DOWN) {
            // Button 0 is a miss, so the DOWN falls through to the other handlers.
            if (button == 0) {
                return false;
            }
            cancelPendingRightClick();
            cancelPendingHoverClear();
            cancelGameTouch();
            resetMinimapQuickActionTouch();
            resetKeyboardButtonTouch();
            touchStartedOnPluginOverlay = true;
            pluginOverlayDownAction = button;
            pluginOverlayDownScreenX = x;
            pluginOverlayDownScreenY = y;
            return true;
        }
        if (!touchStartedOnPluginOverlay) {
            return false;
        }
        if (action == MotionEvent.ACTION_CANCEL) {
            resetPluginOverlayTouch();
            return true;
        }
        if (action == MotionEvent.ACTION_UP) {
            int releaseButton = hitCompactOverlay(x, y, width, height);
            // A release counts only within 14dp of the press and on the same button it started on.
            boolean inside = !(Math.hypot(x - pluginOverlayDownScreenX, y - pluginOverlayDownScreenY)
                    > dp(14))
                    && releaseButton == pluginOverlayDownAction;
            if (inside) {
                if (releaseButton == 4) {
                    showKeyboard();
                }
                performClick();
            }
            resetPluginOverlayTouch();
            return true;
        }
        // MOVE is consumed while an overlay press is armed. Other events such as POINTER_DOWN pass
        // through.
        return action == MotionEvent.ACTION_MOVE;
    }

    private boolean handleErrorReaderTouch(int action, float x, float y) {
        int width = Math.max(1, getWidth());
        int height = Math.max(1, getHeight());
        long now = System.currentTimeMillis();
        boolean inReader = hitErrorReaderDiagnosticArea(now, width, height, x, y);
        if (action == MotionEvent.ACTION_DOWN && inReader) {
            cancelPendingRightClick();
            cancelPendingHoverClear();
            cancelGameTouch();
            resetPluginOverlayTouch();
            resetMinimapQuickActionTouch();
            resetKeyboardButtonTouch();
            errorReaderTouchArmed = true;
            // inReader is always true here, so every reader touch needs the 650 ms hold checked on
            // UP.
            errorReaderTouchRequiresHold = inReader;
            errorReaderTouchDownAt = now;
            errorReaderTouchDownScreenX = x;
            errorReaderTouchDownScreenY = y;
            return true;
        }
        if (!errorReaderTouchArmed) {
            return false;
        }
        if (action == MotionEvent.ACTION_CANCEL) {
            resetErrorReaderTouch();
            return true;
        }
        // Drifting more than 14dp from the press point disarms the reader for this gesture.
        double distance = Math.hypot(x - errorReaderTouchDownScreenX, y - errorReaderTouchDownScreenY);
        if (distance > dp(14)) {
            resetErrorReaderTouch();
            return true;
        }
        if (action == MotionEvent.ACTION_UP) {
            boolean heldLongEnough = !errorReaderTouchRequiresHold
                    || now - errorReaderTouchDownAt >= 650L;
            resetErrorReaderTouch();
            // The reader opens only if the release is also inside the diagnostic area.
            if (inReader && heldLongEnough) {
                performClick();
                openErrorReader();
            }
            return true;
        }
        return action == MotionEvent.ACTION_MOVE;
    }

    private boolean hitErrorReaderDiagnosticArea(long now, int width, int height, float x, float y) {
        // During a boot failure the red loader, grown by 12dp on each side, is the target.
        // Otherwise there is a target only while a runtime warning is shown.
        if (isBootFailure(status, detail)) {
            RectF loader = getUnifiedRedLoaderRect(width, height);
            loader.inset(-dp(12), -dp(12));
            return loader.contains(x, y);
        }
        return !runtimeWarning.isEmpty() && getBlackFrameDiagnosticRect(width, height).contains(x, y);
    }

    private void openErrorReader() {
        // The touch path posts here so the activity call runs on the UI thread. It does nothing
        // unless the host context is MainActivity.
        post(() -> {
            Context context = getContext();
            if (context instanceof MainActivity) {
                ((MainActivity) context).showErrorReader();
            }
        });
    }

    private void resetErrorReaderTouch() {
        errorReaderTouchArmed = false;
        errorReaderTouchRequiresHold = false;
        errorReaderTouchDownAt = 0L;
        errorReaderTouchDownScreenX = -1F;
        errorReaderTouchDownScreenY = -1F;
    }

    private void resetPluginOverlayTouch() {
        touchStartedOnPluginOverlay = false;
        pluginOverlayDownAction = 0;
        pluginOverlayDownScreenX = -1F;
        pluginOverlayDownScreenY = -1F;
    }

    private RectF getKeyboardOverlayRect(int width, int height) {
        float button = dp(32);
        float margin = dp(8);
        float gap = dp(5);
        RectF gameplay = getOverlayGameplayBounds(width, height);
        float safeLeft = AndroidAwtBridge.getSafeInsetLeft();
        float safeBottom = AndroidAwtBridge.getSafeInsetBottom();
        float left = Math.max(safeLeft + margin, gameplay.left + margin);
        float clusterBottom = Math.min(height - safeBottom - margin, gameplay.bottom - margin);
        float bottom = clusterBottom - button - gap;
        float top = bottom - button;
        float minimumTop = gameplay.top + margin;
        if (top < minimumTop) {
            top = minimumTop;
            bottom = top + button;
        }
        return new RectF(left, top, left + button, bottom);
    }

    private RectF getOverlayGameplayBounds(int width, int height) {
        Rect source = getCurrentDrawSourceRect();
        RectF destination = getDrawDestinationRect(width, height, source);
        // The scaled game image bounds are used only when both the source and the destination are
        // non-empty. Otherwise the bounds are the screen minus the safe insets.
        if (source.width() > 0 && source.height() > 0
                && !(destination.width() <= 0F) && !(destination.height() <= 0F)) {
            return destination;
        }
        return new RectF(
                AndroidAwtBridge.getSafeInsetLeft(),
                AndroidAwtBridge.getSafeInsetTop(),
                width - AndroidAwtBridge.getSafeInsetRight(),
                height - AndroidAwtBridge.getSafeInsetBottom()
        );
    }

    private boolean handleTopRightActionTouch(int action, float x, float y, GamePoint point) {
        if (!OriginalMobileInputProfile.isOriginalUiAdmitted()) {
            return false;
        }
        return false;
    }

}
