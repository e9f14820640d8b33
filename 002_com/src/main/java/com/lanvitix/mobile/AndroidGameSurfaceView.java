package com.lanvitix.mobile;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Insets;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.text.InputType;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.lanvitix.mobile.input.OriginalMobileInputProfile;
import com.lanvitix.mobile.platform.AndroidMobilePlatform;
import com.lanvitix.mobile.platform.NativeKeyboardSession;
import com.lanvitix.mobile.platform.OriginalMobileKeyboardConnection;
import com.lanvitix.mobile.platform.OriginalMobilePlatform;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jvva.awt.AndroidAwtBridge;
import jvva.awt.Image;

import net.runelite.api.Client;
import net.runelite.api.GameState;

// View that draws the game surface and routes touch, keyboard and error-reader input.
// Decides when the on-screen keyboard should open, by hit-testing taps against recent draw
// commands and mobile layout areas, and bridges the platform keyboard session to the game.
/**
 * Android SurfaceView that acts as the sink for the AWT bridge.
 *
 * This class draws the loading layer, AWT frames, compact mobile overlays, and diagnostics.
 *
 * Receives frames, overlay data and status text from client threads and publishes them for
 * rendering. Each overlay array is swapped whole under its own lock, and other shared fields are
 * volatile, so a reader sees either the old or the new value and never a half-built one.
 */
final class AndroidGameSurfaceView extends SurfaceView implements SurfaceHolder.Callback, Runnable, AndroidAwtBridge.Sink, OriginalMobileInputProfile.Source, AndroidMobilePlatform.Host, NativeInputPrompt.Host {
    private static final String TAG = "LanvitixClient";

    /**
     * Desktop layout in game pixels: a 512 by 334 viewport at the top left, the side column
     * starting at x 512 and chat starting at y 334. Inside the 765 by 503 frame, that leaves a
     * side column 253 wide and a chat area 169 high. DESKTOP_MINIMAP_BOTTOM, at 167, is half the
     * viewport height.
     */
    private static final int DESKTOP_VIEWPORT_LEFT = 0;
    private static final int DESKTOP_VIEWPORT_TOP = 0;
    private static final int DESKTOP_VIEWPORT_RIGHT = 512;
    private static final int DESKTOP_VIEWPORT_BOTTOM = 334;
    private static final int DESKTOP_SIDE_LEFT = 512;
    private static final int DESKTOP_CHAT_TOP = 334;
    private static final int DESKTOP_MINIMAP_BOTTOM = 167;
    private static final boolean STRETCH_GAME_TO_SURFACE = false;
    private static final boolean SMOOTH_SCALED_GAME_BITMAP = true;
    /**
     * The desktop layout constants above add up to this 765 by 503 frame, so change them together.
     */
    private static final int GAME_WIDTH = 765;
    private static final int GAME_HEIGHT = 503;
    /**
     * These match java.awt.event.KeyEvent VK_F1, VK_F3, VK_F4 and VK_F5. F2 (113) has no constant
     * here.
     */
    private static final int AWT_KEY_F1 = 112;
    private static final int AWT_KEY_F3 = 114;
    private static final int AWT_KEY_F4 = 115;
    private static final int AWT_KEY_F5 = 116;

    /**
     * This reference width is 775, ten more than GAME_WIDTH, while the height equals GAME_HEIGHT.
     */
    private static final int MINIMAP_QUICK_REFERENCE_WIDTH = 775;
    private static final int MINIMAP_QUICK_REFERENCE_HEIGHT = 503;
    private static final int MINIMAP_QUICK_ACTION_MOVE_CANCEL_DP = 20;

    /**
     * These ids are compared with native160TouchAction, which starts at -1. So 0 is a real action,
     * not "none". Values 6 to 8 have no constant here.
     */
    private static final int NATIVE_160_ACTION_HITPOINTS = 0;
    private static final int NATIVE_160_ACTION_QUICK_PRAYER = 1;
    private static final int NATIVE_160_ACTION_RUN = 2;
    private static final int NATIVE_160_ACTION_SPECIAL_ATTACK = 3;
    private static final int NATIVE_160_ACTION_EXP_DROPS = 4;
    private static final int NATIVE_160_ACTION_QUICK_PRAYER_SETUP = 5;
    private static final int NATIVE_160_ACTION_STORE = 9;

    private static final int NATIVE_160_ORB_ROOT_TOP = 9;
    private static final int NATIVE_160_ORB_RIGHT_ANCHOR = 245;
    private static final int NATIVE_160_ORB_MOVE_CANCEL_DP = 18;
    /**
     * This hold is 520 ms, 100 ms longer than RIGHT_CLICK_HOLD_MS.
     */
    private static final long NATIVE_160_QUICK_PRAYER_SETUP_HOLD_MS = 520L;

    private static final int CAMERA_DRAG_START_DP = 8;
    private static final int PINCH_WHEEL_STEP_DP = 12;
    private static final long CAMERA_KEY_HOLD_MS = 180L;
    private static final long CAMERA_MOUSE_RELEASE_DELAY_MS = 48L;

    private static final int INTERFACE_SCROLL_START_DP = 8;
    private static final int INTERFACE_SCROLL_STEP_DP = 12;
    private static final int COLLAPSED_INVENTORY_STRIP_MIN_WIDTH = 52;
    private static final int COLLAPSED_INVENTORY_STRIP_MAX_WIDTH = 96;
    private static final int COLLAPSED_INVENTORY_SWIPE_START_DP = 18;

    private static final boolean SHOW_MOBILE_FALLBACK_CHROME = false;
    private static final boolean SHOW_MINIMAP_QUICK_ACTIONS = false;
    private static final boolean COMPACT_MOBILE_CONTEXT_MENU = true;
    private static final long CUSTOM_CHROME_STALE_FRAME_HIDE_MS = 7000L;
    private static final long GAMEPLAY_TAP_CLICK_DELAY_MS = 55L;
    private static final long POST_TAP_KEYBOARD_PROBE_MS = 1200L;

    private static final long RIGHT_CLICK_HOLD_MS = 420L;
    private static final int RIGHT_CLICK_DRAG_CANCEL_DP = 14;
    private static final int RIGHT_CLICK_MENU_MOVE_DP = 8;

    /**
     * 20 ms per frame caps rendering at 50 frames per second.
     */
    private static final long RENDER_FRAME_INTERVAL_MS = 20L;

    /**
     * mobilePanel starts at MOBILE_PANEL_NONE, so 0 has to keep meaning no panel.
     */
    private static final int MOBILE_PANEL_NONE = 0;
    private static final int MOBILE_PANEL_INVENTORY = 1;
    private static final int MOBILE_PANEL_CHAT = 2;
    private static final int MOBILE_PANEL_MAP = 3;
    private static final int MOBILE_PANEL_KEYBOARD = 4;

    private static final int PLUGIN_ACTION_NONE = 0;
    /**
     * This has the same value as MOBILE_PANEL_KEYBOARD. pluginOverlayDownAction starts at 0, which
     * is PLUGIN_ACTION_NONE.
     */
    private static final int PLUGIN_ACTION_KEYBOARD = 4;

    private static final int MOBILE_TRADE_CHAT_LINE_MAX_COUNT = 8;
    private static final long BANK_INTERFACE_ACTIVE_MS = 900L;
    private static final long EXTERNAL_URL_DEDUPLICATION_MS = 2500L;

    private static final long RUN_ASSIST_CTRL_RELEASE_MS = 90L;
    private static final boolean INVERT_GAMEPLAY_TOUCH_Y = false;
    private static final boolean SHOW_ERROR_READER_BUTTON = false;
    /**
     * Color.rgb gives opaque colors with alpha 255. BLACK is near-black rather than pure black, so
     * a comparison with Color.BLACK does not match it.
     */
    private static final int BLACK = Color.rgb(3, 5, 7);
    private static final int PANEL = Color.rgb(18, 24, 30);
    private static final int PANEL_STROKE = Color.rgb(66, 74, 82);
    /**
     * GOLD marks waiting states, RED marks runtime warnings, and ERROR_RED marks the live error
     * overlay.
     */
    private static final int GOLD = Color.rgb(214, 178, 94);
    private static final int GREEN = Color.rgb(95, 190, 124);
    private static final int RED = Color.rgb(212, 91, 91);
    private static final int ERROR_RED = Color.rgb(255, 82, 82);
    private static final int TEXT = Color.rgb(237, 240, 243);
    private static final int MUTED = Color.rgb(155, 164, 174);

    private static final float GAME_LOADER_BAR_WIDTH = 304.0F;
    private static final float GAME_LOADER_BAR_HEIGHT = 34.0F;
    private static final float GAME_LOADER_INNER_PADDING = 2.0F;
    private static final float GAME_LOADER_TEXT_SIZE = 13.0F;

    private static final boolean AUTO_SHOW_TEXT_PROMPT_KEYBOARD = false;
    private static final long TEXT_INPUT_PROMPT_ACTIVE_MS = 7000L;
    private static final long TEXT_PROMPT_KEYBOARD_INTERVAL_MS = 1500L;

    private static final boolean SHOW_ANDROID_BOOT_LOADER = true;
    private static final long POST_LOGIN_BLACK_SCREEN_MS = 0L;
    /**
     * This line holds three constants, and the minimum and ready delays are both 900 ms.
     */
    private static final long POST_LOGIN_COVER_MIN_MS = 900L;    private static final long POST_LOGIN_COVER_READY_MS = 900L;    private static final long POST_LOGIN_COVER_REARM_WINDOW_MS = 18000L;

    private static final boolean POST_LOGIN_COVER_ENABLED = false;
    private static final boolean TRIM_BLACK_FRAME_SIDE_BORDERS = false;
    private static final boolean SHOW_ANDROID_DEBUG_OVERLAYS = false;

    private static final boolean SHOW_RED_DIAGNOSTIC_OVERLAY = false;

    private static final long POST_LOGIN_BLACK_FRAME_REJECT_MS = 9000L;

    private static final long POST_LOGIN_COVER_LAYOUT_STABLE_MS = 1600L;
    private static final long POST_LOGIN_COVER_MAX_MS = 0L;
    private static final long POST_LOGIN_COVER_FRAME_FRESH_MS = 750L;
    /**
     * This line holds two constants.
     */
    private static final long ANDROID_BOOT_LOADER_FRAME_FRESH_MS = 900L;    private static final long ANDROID_BOOT_LOADER_READY_STABLE_MS = 260L;
    private static final int POST_LOGIN_COVER_READY_MIN_WIDTH = 880;
    private static final int POST_LOGIN_COVER_READY_MIN_HEIGHT = 500;
    /**
     * At one frame per RENDER_FRAME_INTERVAL_MS, 30 frames span about 600 ms, well under the 2500
     * ms limit. The count limit is usually reached first.
     */
    private static final int TRANSIENT_FRAME_REJECT_FAIL_OPEN_COUNT = 30;
    private static final long TRANSIENT_FRAME_REJECT_FAIL_OPEN_MS = 2500L;
    private static final int BLACK_FRAME_SIDE_CROP_MIN_PX = 24;

    private static final long GROUND_ITEM_LABEL_TTL_MS = 1600L;
    private static final long PLAYER_NAME_LABEL_TTL_MS = 800L;
    private static final long TILE_MARKER_TTL_MS = 700L;

	/**
	 * The draw helpers below share this Paint, Path and RectF as scratch objects and leave style,
	 * color and stroke width as they were last set. Each helper sets what it needs before drawing,
	 * and only one helper may run at a time.
	 */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
	/**
	 * Helpers overwrite this field while drawing. A caller must not pass it as a helper's rect
	 * argument, or the bounds would change partway through.
	 */
    private final RectF rect = new RectF();

    private Thread renderThread;
    /**
     * Volatile, so a change made on one thread is seen by another thread reading it, without
     * locking.
     */
    private volatile boolean running;
    /**
     * Fields are volatile so other threads see the latest write. No lock ties related fields, such
     * as a text and its timestamp, together.
     */
    private volatile String status = "Starting client";
    private volatile String detail = "Preparing Android renderer";
    private volatile String runtimeWarning = "";
    private volatile String networkDiagnostic = "";
    private volatile String liveErrorCode = "";
    private volatile String liveErrorMessage = "";
    private volatile String liveErrorTrackerId = "";
    private volatile String lastPersistedLiveError = "";
    private volatile boolean errorReaderTouchArmed;
    private volatile boolean errorReaderTouchRequiresHold;
    private volatile long errorReaderTouchDownAt;
    private volatile float errorReaderTouchDownScreenX = -1f;
    private volatile float errorReaderTouchDownScreenY = -1f;
    private volatile String lastLoginText = "";
    private volatile String lastEmbeddedLoaderText = "";
    private volatile String lastNative160ActionText = "";
    private volatile String world = "";
    private volatile String mobileMode = "Mobile cache mode";
    private volatile boolean blackFrame = true;
    private volatile long touchDownTime;
    /**
     * -1 is the value before any touch is recorded.
     */
    private volatile float lastTouchX = -1f;
    private volatile float lastTouchY = -1f;
    private volatile int native160TouchAction = -1;
    private volatile float native160TouchDownScreenX = -1f;
    private volatile float native160TouchDownScreenY = -1f;
    private volatile boolean native160QuickPrayerSetupDispatched;
    private volatile boolean quickPrayerSetupMenuTouchActive;
    private volatile int quickPrayerSetupMenuClickX = -1;
    private volatile int quickPrayerSetupMenuClickY = -1;
    private volatile float quickPrayerSetupMenuDownScreenX = -1f;
    private volatile float quickPrayerSetupMenuDownScreenY = -1f;
    /**
     * Unlike the neighbouring touch fields this is not volatile, so a write is reliably visible
     * only to the writing thread unless access is synchronized. The same holds for
     * pendingCameraKeyRelease, pendingRightClick, pendingContextMenu and activeTouchPointerId.
     */
    private Runnable pendingNative160QuickPrayerSetup;
    private volatile int downGameTouchX = -1;
    private volatile int downGameTouchY = -1;
    private volatile int lastGameTouchX = -1;
    private volatile int lastGameTouchY = -1;
    private volatile float downScreenTouchX = -1f;
    private volatile float downScreenTouchY = -1f;
    private volatile float lastInterfaceScrollX = -1f;
    private volatile float lastInterfaceScrollY = -1f;
    private int activeTouchPointerId = -1;
    private volatile int interfaceScrollTargetX = -1;
    private volatile int interfaceScrollTargetY = -1;
    private volatile boolean interfaceScrollActive;
    private volatile boolean interfaceScrollHorizontal;
    private volatile float interfaceScrollAccumulator;
    private volatile boolean interfaceDragActive;
    private volatile long acceptedInterfaceDragGeneration;
    private volatile int touchInterfaceFlags;
    /**
     * 0 means no swipe key is held. The camera axis keys below use the same convention.
     */
    private volatile int pressedMobileSwipeKey;
    private volatile Runnable pendingMobileSwipeKeyRelease;
    private static final long MOBILE_SWIPE_KEY_HOLD_MS = 120L;
    private volatile float lastCameraDragX = -1f;
    private volatile float lastCameraDragY = -1f;
    /**
     * -1 means no baseline distance is recorded.
     */
    private volatile float lastPinchDistance = -1f;
    private volatile int pressedCameraHorizontalKey;
    private volatile int pressedCameraVerticalKey;
    private volatile int cameraMouseDragX = -1;
    private volatile int cameraMouseDragY = -1;
    private Runnable pendingCameraKeyRelease;
    private Runnable pendingCameraMouseRelease;
    private volatile float pinchWheelAccumulator;
    private volatile boolean cameraDragActive;
    private volatile boolean cameraMouseDragPressed;
    private volatile boolean pinchZoomActive;
    private Runnable pendingRightClick;
    private volatile boolean rightClickOpened;
    private volatile boolean rightClickMenuMoved;
    private volatile int pendingTapClickToken;
    private Runnable pendingRunAssistCtrlRelease;
    private volatile boolean runAssistCtrlPressed;
    private volatile long liveErrorAt;
    private volatile long lastFrameLayoutChangeAt;
    private volatile long postLoginCoverStartedAt;
    private volatile long postLoginCoverReadyAt;
    private volatile long postLoginFrameGuardUntil;
    private volatile boolean postLoginCoverActive;
    private volatile boolean postLoginCoverCompleted;
    private volatile boolean postLoginAwaitingRichFrame;
    private volatile long androidBootLoaderGeneration;
    private volatile long androidBootLoaderRichGeneration;
    private volatile long androidBootLoaderPixelGeneration;
    private volatile long androidBootLoaderReadySince;
    private volatile long androidBootLoaderReleasedAt;
    private volatile long firstBlackFrameAt;
    private volatile long lastPixelFrameTime;
    private volatile int lastVisibleScore;
    private volatile int lastColorScore;
    private volatile int rejectedBlackFrameCount;
    private volatile long lastRejectedBlackFrameAt;
    private volatile boolean loginScreenActive;
    private volatile boolean loginTransitionActive;
    private volatile int loginTransitionSideCrop;
    private volatile boolean platformWindowInsetsSeen;
    private volatile boolean mobileTopLevelApplied;
    private volatile boolean hideDesktopShellAfterLogin;
    private volatile long lastRichFrameTime;
    private volatile long lastTouchTime;
    /**
     * These fields are volatile so values written by the drawing callbacks are seen by other
     * threads without a lock.
     */
    private volatile long lastLoginTextAt;
    private volatile long lastBankInterfaceTextAt;
    private volatile long lastBankInterfaceDrawAt;
    private volatile long lastEmbeddedLoaderTextAt;
    private volatile long lastNative160ActionAt;
    private volatile String lastOpenedExternalUrl;
    private volatile long lastOpenedExternalUrlAt;
    private volatile long lastTextInputPromptAt;
    private volatile boolean lastTextInputPromptNumeric;
    private volatile String lastTextInputPromptText = "";
    private volatile long lastTextPromptKeyboardAt;
    private volatile String lastTextPromptKeyboardText = "";
    private volatile int frameSideCropLeft;
    private volatile int frameSideCropRight;
    private volatile int frameSideCropHeight;
    private volatile int frameSideCropWidth;
    /**
     * Wall-clock time taken when the view object is constructed.
     */
    private long startedAt = System.currentTimeMillis();

    /**
     * Types run from 1 to 3, so 0 is not a valid type.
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
            // This is wall-clock time, so a device clock change shifts every command's apparent
            // age against OVERLAY_COMMAND_TTL_MS and TEXT_COMMAND_TTL_MS.
            this.createdAtMs = System.currentTimeMillis();
        }
    }

    /**
     * This ArrayList has no lock of its own, so access from more than one thread needs outside
     * synchronization.
     */
    private final List<DrawCommand> drawCommands = new ArrayList<>();

    private static final class InterfaceTouchRegion {
        final int interfaceId;
        final int left;
        final int top;
        final int right;
        final int bottom;
        final int flags;

        // Stores exclusive right and bottom edges computed from the width and height.
        InterfaceTouchRegion(int interfaceId, int left, int top, int width, int height, int flags) {
            this.interfaceId = interfaceId;
            this.left = left;
            this.top = top;
            // These are plain int sums, so a left near Integer.MAX_VALUE wraps negative and the
            // region then matches nothing.
            this.right = left + width;
            this.bottom = top + height;
            this.flags = flags;
        }

        /**
         * This is a half-open test. With left 10 and width 20, x from 10 to 29 matches and 30
         * misses. A width or height of zero or less makes the region match nothing.
         */
        boolean contains(int x, int y) {
            return x >= left && x < right && y >= top && y < bottom;
        }
    }

    private static final long INTERFACE_TOUCH_REGION_TTL_MS = 1000L;
    private static final int INTERFACE_TOUCH_REGION_MAX_COUNT = 1024;
    private final Object interfaceTouchRegionsLock = new Object();
    /**
     * Guarded by interfaceTouchRegionsLock, because HashMap does not support concurrent use.
     */
    private Map<Long, InterfaceTouchRegion> pendingInterfaceTouchRegions = new HashMap<>();
    /**
     * Readers take this array without the lock, and volatile covers only the reference. To change
     * the regions, publish a new array rather than changing elements of one already assigned.
     */
    private volatile InterfaceTouchRegion[] interfaceTouchRegionSnapshot = new InterfaceTouchRegion[0];
    private volatile long interfaceTouchRegionSnapshotAt;
    /**
     * Starts at -1 before any generation is recorded.
     */
    private long pendingInterfaceTouchGeneration = -1L;

    /**
     * Each field is volatile on its own; groups of them are not updated together atomically.
     */
    private volatile long lastAwtDrawTime;
    private volatile boolean preferNumericKeyboard;

    /**
     * Holds one context menu's collected draw commands, its on-screen bounds and shift. The
     * mapping is built once from those values at construction.
     */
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
        /**
         * This is the only field of the overlay that is neither final nor set in the constructor.
         */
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
            // The mapping is built once from the final edges and shifts, so it always agrees with
            // them.
            this.mapping = new OriginalMenuTransform(left, top, right, bottom, shiftX, shiftY);
        }

        /**
         * List.contains uses equals, and DrawCommand keeps Object identity, so only the exact
         * instances added to this overlay match. The scan is linear in the command count.
         */
        boolean contains(DrawCommand command) {
            return commands.contains(command);
        }
    }

    private volatile ContextMenuOverlay renderedContextMenu;
    private ContextMenuOverlay pendingContextMenu;
    private Runnable pendingHoverExitFirst;
    private Runnable pendingHoverExitSecond;
    private volatile boolean touchStartedOnMobileChrome;
    private volatile boolean touchStartedInGame;
    private volatile boolean touchStartedOnCentralInterface;
    private volatile boolean touchStartedOnInterfaceSurface;
    private volatile boolean touchStartedOnDraggableInterface;
    private volatile boolean touchStartedOnCollapsedInventoryInterface;
    private volatile boolean touchStartedOnScrollableInterface;
    private volatile boolean touchStartedOnWorldMapInterface;
    private volatile boolean touchStartedOnKeyboardButton;
    private volatile boolean touchStartedOnPluginOverlay;
    private volatile boolean touchStartedOnMinimapQuickAction;
    private volatile boolean touchStartedOnTopRightAction;
    private static final int TOP_RIGHT_ACTION_BOTTOM = 180;
    private static final int TOP_RIGHT_ACTION_MIN_WIDTH = 170;
    private static final int TOP_RIGHT_ACTION_MAX_WIDTH = 230;
    private static final int TOP_RIGHT_ACTION_MOVE_CANCEL_DP = 20;
    private volatile boolean touchStartedOnNative160QuickPrayer;
    private static final boolean ENABLE_TOP_RIGHT_ACTION_TOUCH = false;
    private volatile boolean collapsedInventorySwipeHandled;
    private volatile float topRightActionDownScreenX = -1f;
    private volatile float topRightActionDownScreenY = -1f;
    private volatile int topRightActionDownGameX = -1;
    private volatile int topRightActionDownGameY = -1;
    private volatile float minimapQuickActionDownScreenX = -1f;
    private volatile float minimapQuickActionDownScreenY = -1f;
    private volatile int minimapQuickActionDownIndex = -1;
    private final OriginalKeyboardButtonTouch.Gesture originalKeyboardButtonGesture = new OriginalKeyboardButtonTouch.Gesture();
    /**
     * A value of -1 means no press position has been recorded for that gesture.
     */
    private volatile float keyboardButtonDownScreenX = -1f;
    private volatile float keyboardButtonDownScreenY = -1f;
    /**
     * Panel 2 is treated as the chat panel in fallback mode.
     */
    private volatile int mobilePanel = MOBILE_PANEL_NONE;
    private volatile int pluginOverlayDownAction;
    private volatile float pluginOverlayDownScreenX = -1f;
    private volatile float pluginOverlayDownScreenY = -1f;

    private static final class TradeChatLine {
        final String playerName;
        final String playerKey;
        final Rect bounds;
        final long lastSeenAt;

        TradeChatLine(String playerName, String playerKey, Rect bounds, long lastSeenAt) {
            this.playerName = playerName;
            this.playerKey = playerKey;
            this.bounds = bounds;
            this.lastSeenAt = lastSeenAt;
        }
    }

    /**
     * Hold this lock for every read or write of tradeChatLines.
     */
    private final Object tradeChatLinesLock = new Object();
    private final List<TradeChatLine> tradeChatLines = new ArrayList<>();

    private volatile boolean lootTrackerEnabled = false;
    private volatile boolean tileMarkersEnabled = false;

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

    private volatile long groundItemLabelsAt;
    private final Object groundItemsLock = new Object();
    /**
     * Guarded by groundItemsLock. Read or replace the field under that lock.
     */
    private GroundItemLabel[] groundItemLabels = new GroundItemLabel[0];
    private volatile long playerNameLabelsAt;
    private volatile int lastPlayerNameLabelCount;
    private final Object playerNamesLock = new Object();
    /**
     * Guarded by playerNamesLock. Read or replace the field under that lock.
     */
    private PlayerNameLabel[] playerNameLabels = new PlayerNameLabel[0];
    private volatile String lastPlayerNameLabelSample = "";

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

    private volatile long lootTrackerRowsAt;
    private volatile long lootTrackerTotalValue;
    private final Object lootTrackerLock = new Object();
    /**
     * Guarded by lootTrackerLock. Read or replace the field under that lock.
     */
    private LootTrackerRow[] lootTrackerRows = new LootTrackerRow[0];

    private volatile long tileMarkerPolygonsAt;
    private final Object tileMarkersLock = new Object();

    private long gameInputGeneration;
    private InputConnection activeGameInputConnection;
    private volatile View keyboardInputView;
    private volatile int keyboardShowRequestId;
    /**
     * True only while mobilePlatformShowKeyboard is inside showKeyboard.
     */
    private boolean platformKeyboardRequest;
    private volatile NativeKeyboardSession platformKeyboardSession;
    private NativeKeyboardSession autoPromptSession;
    private long autoPromptToken;
    private volatile long lastLoginInputTextAt;

    /**
     * This hold is 650 ms, 230 ms longer than RIGHT_CLICK_HOLD_MS.
     */
    private static final long ERROR_READER_HOLD_MS = 650L;

    /**
     * Text commands age out after 1500 ms, against 5000 ms for other overlay commands.
     */
    private static final long OVERLAY_COMMAND_TTL_MS = 5000L;
    private static final long TEXT_COMMAND_TTL_MS = 1500L;
    /**
     * Lock object for awtBitmap.
     */
    private final Object awtBitmapLock = new Object();
    /**
     * Guarded by awtBitmapLock. Writers recycle the previous bitmap inside that lock, so readers
     * must hold it while drawing.
     */
    private Bitmap awtBitmap;
    private final Object awtPixelConversionLock = new Object();
    /**
     * One scratch buffer is shared by all conversions and guarded by awtPixelConversionLock. Two
     * conversions running at once without the lock would overwrite each other's pixels.
     */
    private int[] awtPixelConversionScratch;

    private OriginalLoginFrameOrigin.Frame awtFrameOrigin;
    private final OriginalUiScaleCanvas uiScaleCanvas = new OriginalUiScaleCanvas();
    private final OriginalMobileCanvas uiScaleBounds = new OriginalMobileCanvas();
    /**
     * In game, the canvas that the chosen UI scale gives the surface; null elsewhere.
     */
    private volatile int[] uiScaleExtent;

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

    /**
     * A touch position in game-frame coordinates; a null point means the touch fell outside the
     * game frame.
     */
    private static final class GamePoint {
        final int x;
        final int y;

        GamePoint(int x, int y) {
            this.x = x;
            this.y = y;
        }
    }

    private TileMarkerPolygon[] tileMarkerPolygons = new TileMarkerPolygon[0];
    private volatile int surfaceWidth = GAME_WIDTH;

    private volatile int surfaceHeight = GAME_HEIGHT;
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
        traceTouchInput(action, TouchInputTrace.RECEIVED, 0);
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
            if (button == PLUGIN_ACTION_NONE) {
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
                if (releaseButton == PLUGIN_ACTION_KEYBOARD) {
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
                    || now - errorReaderTouchDownAt >= ERROR_READER_HOLD_MS;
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
        // Otherwise there is a target only while the diagnostic strip is drawn and a runtime
        // warning is shown.
        if (isBootFailure(status, detail)) {
            RectF loader = getUnifiedRedLoaderRect(width, height);
            loader.inset(-dp(12), -dp(12));
            return loader.contains(x, y);
        }
        return SHOW_ANDROID_DEBUG_OVERLAYS && !runtimeWarning.isEmpty()
                && getBlackFrameDiagnosticRect(width, height).contains(x, y);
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
        pluginOverlayDownAction = PLUGIN_ACTION_NONE;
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

    private static final class MenuOptionHit {
        final int gameX;
        final int gameY;

        MenuOptionHit(int gameX, int gameY) {
            this.gameX = gameX;
            this.gameY = gameY;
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
            boolean moved = Math.hypot(x - minimapQuickActionDownScreenX, y - minimapQuickActionDownScreenY) > dp(MINIMAP_QUICK_ACTION_MOVE_CANCEL_DP);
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
            boolean longPressPending = touchStartedInGame && !rightClickOpened && !cameraDragActive && !interfaceDragActive && !interfaceScrollActive && heldMs >= 0L && !OriginalLongPressTouch.ready(heldMs, generation, RIGHT_CLICK_HOLD_MS);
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
            touchStartedOnNative160QuickPrayer = nativeAction == NATIVE_160_ACTION_QUICK_PRAYER;
            native160QuickPrayerSetupDispatched = false;
            if (nativeAction == NATIVE_160_ACTION_QUICK_PRAYER) {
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
            boolean moved = Math.hypot(x - native160TouchDownScreenX, y - native160TouchDownScreenY) > dp(NATIVE_160_ORB_MOVE_CANCEL_DP);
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
            boolean moved = Math.hypot(x - native160TouchDownScreenX, y - native160TouchDownScreenY) > dp(NATIVE_160_ORB_MOVE_CANCEL_DP);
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
                AndroidAwtBridge.dispatchNative160Action(NATIVE_160_ACTION_QUICK_PRAYER_SETUP);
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
        Paint.FontMetrics metrics = newMenuTextPaint(Math.max(9f, spriteScale * 13f)).getFontMetrics();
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
        int panelX = Math.max(0, width - NATIVE_160_ORB_RIGHT_ANCHOR);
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

    @Override
    public boolean performClick() {
        super.performClick();
        return true;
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
                        lastTouchY - native160TouchDownScreenY) <= dp(NATIVE_160_ORB_MOVE_CANCEL_DP);
                if (!touchStartedOnNative160QuickPrayer || native160TouchAction != NATIVE_160_ACTION_QUICK_PRAYER
                        || !stayedSteady) {
                    return;
                }
                int startX = lastGameTouchX >= 0 ? lastGameTouchX : gameX;
                int startY = lastGameTouchY >= 0 ? lastGameTouchY : gameY;
                if (native160OrbActionAtPoint(new GamePoint(gameX, gameY)) == NATIVE_160_ACTION_QUICK_PRAYER
                        && native160OrbActionAtPoint(new GamePoint(startX, startY)) == NATIVE_160_ACTION_QUICK_PRAYER) {
                    native160QuickPrayerSetupDispatched = true;
                    cancelPendingRightClick();
                    AndroidAwtBridge.reportClientStatus(
                            "Native 160 quick-prayer setup hold dispatch at " + gameX + "," + gameY);
                    if (!AndroidAwtBridge.dispatchNative160Action(NATIVE_160_ACTION_QUICK_PRAYER_SETUP)) {
                        AndroidAwtBridge.reportClientStatus("Native 160 quick-prayer setup hold rejected");
                    }
                    clearClientHoverSoon();
                }
            }
        };
        postDelayed(pendingNative160QuickPrayerSetup, NATIVE_160_QUICK_PRAYER_SETUP_HOLD_MS);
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
            case NATIVE_160_ACTION_HITPOINTS: return "Hitpoints / anti-poison";
            case NATIVE_160_ACTION_QUICK_PRAYER: return "Quick-prayers";
            case NATIVE_160_ACTION_RUN: return "Toggle Run";
            case NATIVE_160_ACTION_SPECIAL_ATTACK: return "Use Special Attack";
            case NATIVE_160_ACTION_EXP_DROPS: return "Toggle XP Drops";
            case NATIVE_160_ACTION_QUICK_PRAYER_SETUP: return "Setup Quick-prayers";
            case NATIVE_160_ACTION_STORE: return "Bond shop";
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
        int rightPanelWidth = Math.max(TOP_RIGHT_ACTION_MIN_WIDTH, Math.min(TOP_RIGHT_ACTION_MAX_WIDTH, gameWidth / 3));
        int topBand = Math.max(TOP_RIGHT_ACTION_BOTTOM, gameHeight / 3);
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
        if (isSystemKey(keyCode)) {
            return super.onKeyDown(keyCode, event);
        }
        if (activeGameInputConnection != null && event != null) {
            return activeGameInputConnection.sendKeyEvent(event);
        }
        dispatchAndroidKey(KeyEvent.ACTION_DOWN, keyCode, event);
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (isSystemKey(keyCode)) {
            return super.onKeyUp(keyCode, event);
        }
        if (activeGameInputConnection != null && event != null) {
            return activeGameInputConnection.sendKeyEvent(event);
        }
        dispatchAndroidKey(KeyEvent.ACTION_UP, keyCode, event);
        return true;
    }

    private static boolean isSystemKey(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_VOLUME_UP
                || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE;
    }

    private static Paint newMenuTextPaint(float textSize) {
        Paint menuPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        menuPaint.setSubpixelText(true);
        menuPaint.setTextSize(textSize);
        menuPaint.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.BOLD));
        menuPaint.setTextAlign(Paint.Align.LEFT);
        return menuPaint;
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
        if (now - androidBootLoaderReadySince < ANDROID_BOOT_LOADER_READY_STABLE_MS) {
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
                && now - lastRichFrameTime <= ANDROID_BOOT_LOADER_FRAME_FRESH_MS) {
            return true;
        }
        // Otherwise a fresh pixel frame is enough once the client reports it is logged in.
        return androidBootLoaderPixelGeneration == generation
                && hasLoggedInClientState()
                && lastPixelFrameTime > 0L
                && !blackFrame
                && now - lastPixelFrameTime <= ANDROID_BOOT_LOADER_FRAME_FRESH_MS;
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
        return lastRichFrameTime > 0L && now - lastRichFrameTime <= CUSTOM_CHROME_STALE_FRAME_HIDE_MS;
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
                && now - lastRichFrameTime <= POST_LOGIN_COVER_FRAME_FRESH_MS
                && lastFrameLayoutChangeAt > 0L
                && now - lastFrameLayoutChangeAt >= POST_LOGIN_COVER_LAYOUT_STABLE_MS
                && mobileTopLevelApplied
                && !blackFrame
                && !postLoginAwaitingRichFrame;
    }

    private boolean isPostLoginCoverReleaseStable(long now) {
        return lastRichFrameTime > 0L
                && now - lastRichFrameTime <= POST_LOGIN_COVER_FRAME_FRESH_MS
                && lastFrameLayoutChangeAt > 0L
                && now - lastFrameLayoutChangeAt >= POST_LOGIN_COVER_LAYOUT_STABLE_MS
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
        if (!tileMarkersEnabled || now - tileMarkerPolygonsAt > TILE_MARKER_TTL_MS) {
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

	private void drawCompactKeyboardGlyph(Canvas canvas, RectF rect, boolean active, boolean pressed) {
		// A pressed glyph shifts down by depth, while left and right stay put.
		float depth = pressed ? dp(0.7f) : 0f;
		float left = rect.left + dp(4.5f);
		float top = rect.top + dp(6.5f) + depth;
		float right = rect.right - dp(4.5f);
		float bottom = rect.bottom - dp(5.5f) + depth;
		// The shadow is drawn first, offset down and right, so the body drawn next covers all of
		// it but the offset edge.
		this.rect.set(left + dp(0.8f), top + dp(1.5f), right + dp(0.8f), bottom + dp(1.5f));
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.argb(185, 0, 0, 0));
		canvas.drawRoundRect(this.rect, dp(3.2f), dp(3.2f), paint);
		this.rect.set(left, top, right, bottom);
		paint.setColor(active ? Color.rgb(128, 96, 38) : Color.rgb(66, 75, 84));
		canvas.drawRoundRect(this.rect, dp(3.2f), dp(3.2f), paint);
		this.rect.set(left + dp(0.8f), top + dp(0.8f), right - dp(0.8f), bottom - dp(0.9f));
		paint.setColor(active ? Color.rgb(49, 39, 24) : Color.rgb(25, 31, 37));
		canvas.drawRoundRect(this.rect, dp(2.5f), dp(2.5f), paint);
		paint.setStyle(Paint.Style.STROKE);
		// Strokes are kept at least one pixel wide so thin outlines stay visible at low densities.
		paint.setStrokeWidth(Math.max(dp(0.65f), 1f));
		paint.setColor(active ? Color.rgb(255, 213, 112) : Color.rgb(181, 194, 205));
		canvas.drawRoundRect(this.rect, dp(2.5f), dp(2.5f), paint);

		float keyLeft = left + dp(2.1f);
		float keyRight = right - dp(2.1f);
		float rowTop = top + dp(2.2f);
		float keyHeight = dp(2.55f);
		float rowGap = dp(3.45f);
		for (int row = 0; row < 3; row++) {
			int keyCount = row == 0 ? 8 : row == 1 ? 7 : 6;
			// Each lower row is pulled in by 0.7dp per side and has one key fewer (8, 7, 6), which
			// gives the staggered keyboard look.
			float rowInset = row * dp(0.7f);
			float rowLeft = keyLeft + rowInset;
			float rowRight = keyRight - rowInset;
			float keyGap = dp(0.55f);
			// Splits the row so keyCount keys plus keyCount - 1 gaps fill it exactly. For example,
			// a 20-unit row with a 0.55 gap and 8 keys gives keys (20 - 3.85) / 8 ≈ 2.02 wide.
			float keyWidth = (rowRight - rowLeft - keyGap * (keyCount - 1)) / keyCount;
			float y = rowTop + rowGap * row;
			for (int key = 0; key < keyCount; key++) {
				float x = rowLeft + key * (keyWidth + keyGap);
				drawCompactKeyboardKey(canvas, x, y, keyWidth, keyHeight, active);
			}
		}

		// The space-bar row sits one row gap below the third key row. Its two side keys take 18%
		// of the width each, and the bar takes the rest minus the two gaps.
		float spaceTop = rowTop + rowGap * 3f;
		float spaceWidth = keyRight - keyLeft;
		float spaceGap = dp(0.65f);
		float sideWidth = spaceWidth * 0.18f;
		drawCompactKeyboardKey(canvas, keyLeft, spaceTop, sideWidth, keyHeight, active);
		drawCompactKeyboardKey(canvas, keyLeft + sideWidth + spaceGap, spaceTop,
				spaceWidth - sideWidth * 2f - spaceGap * 2f, keyHeight, active);
		drawCompactKeyboardKey(canvas, keyRight - sideWidth, spaceTop, sideWidth, keyHeight, active);

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(Math.max(dp(0.45f), 1f));
		paint.setColor(active ? Color.argb(190, 255, 232, 166) : Color.argb(155, 232, 239, 244));
		canvas.drawLine(left + dp(3.3f), top + dp(1.2f), right - dp(3.3f), top + dp(1.2f), paint);
	}

	private void drawCompactKeyboardKey(Canvas canvas, float x, float y, float width, float height, boolean active) {
		float radius = dp(0.65f);
		// Shadow first, 0.45dp below the key, then the face over it, then a thin highlight strip
		// along the top edge.
		rect.set(x, y + dp(0.45f), x + width, y + height + dp(0.45f));
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.argb(205, 0, 0, 0));
		canvas.drawRoundRect(rect, radius, radius, paint);
		rect.set(x, y, x + width, y + height);
		paint.setColor(active ? Color.rgb(196, 153, 65) : Color.rgb(111, 125, 137));
		canvas.drawRoundRect(rect, radius, radius, paint);
		rect.set(x + dp(0.25f), y + dp(0.2f), x + width - dp(0.25f), y + dp(0.75f));
		paint.setColor(active ? Color.argb(205, 255, 226, 150) : Color.argb(185, 225, 234, 240));
		canvas.drawRoundRect(rect, radius, radius, paint);
	}

	private void drawCompactGearGlyph(Canvas canvas, RectF rect, int color) {
		float centerX = rect.centerX();
		float centerY = rect.centerY();
		paint.setStyle(Paint.Style.STROKE);
		// The stroke is never thinner than 1.3px, however small dp(1) is.
		paint.setStrokeWidth(Math.max(1.3f, dp(1)));
		paint.setColor(color);
		// Eight spokes at 45° steps, each running from the outer ring (radius 7dp) out to 10dp.
		for (int i = 0; i < 8; i++) {
			double angle = i * Math.PI * 2.0 / 8.0;
			canvas.drawLine(centerX + (float) Math.cos(angle) * dp(7),
					centerY + (float) Math.sin(angle) * dp(7),
					centerX + (float) Math.cos(angle) * dp(10),
					centerY + (float) Math.sin(angle) * dp(10),
					paint);
		}
		canvas.drawCircle(centerX, centerY, dp(7), paint);
		canvas.drawCircle(centerX, centerY, dp(3), paint);
	}

	private void drawCompactTextButton(Canvas canvas, RectF rect, String text, boolean active, boolean pressed) {
		drawCompactButtonBase(canvas, rect, active, pressed);
		drawText(canvas, text, rect.centerX(), rect.centerY() + dp(4), 10,
				active ? Color.rgb(255, 221, 123) : TEXT, 1, Paint.Align.CENTER);
		drawCompactButtonActiveDot(canvas, rect, active);
	}

	private boolean drawCompactIconButton(Canvas canvas, RectF rect, Bitmap icon, boolean active, boolean pressed) {
		// Returns false and draws nothing when there is no usable bitmap, so the caller can draw
		// something else in its place.
		if (icon == null || icon.isRecycled()) {
			return false;
		}
		drawCompactButtonBase(canvas, rect, active, pressed);
		float iconSize = Math.min(rect.width() - dp(18), rect.height() - dp(8));
		this.rect.set(rect.centerX() - iconSize / 2f, rect.centerY() - iconSize / 2f,
				rect.centerX() + iconSize / 2f, rect.centerY() + iconSize / 2f);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.argb(238, 245, 242, 232));
		canvas.drawRoundRect(this.rect, dp(4), dp(4), paint);
		paint.setFilterBitmap(true);
		paint.setDither(true);
		canvas.drawBitmap(icon, null, this.rect, paint);
		// Filtering and dithering apply only to the icon. They are turned off again because the
		// shared paint is reused by later draws.
		paint.setFilterBitmap(false);
		paint.setDither(false);
		drawCompactButtonActiveDot(canvas, rect, active);
		return true;
	}

	private void drawCompactButtonBase(Canvas canvas, RectF rect, boolean active, boolean pressed) {
		float radius = dp(7);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(pressed ? Color.argb(230, 49, 39, 22) : Color.argb(205, 9, 13, 17));
		canvas.drawRoundRect(rect, radius, radius, paint);
		// The 2dp inset is drawn twice, first filled as a tint and then stroked as a border, with
		// the radius reduced by 1dp to follow the outer corner.
		this.rect.set(rect.left + dp(2), rect.top + dp(2), rect.right - dp(2), rect.bottom - dp(2));
		paint.setColor(active ? Color.argb(70, 255, 218, 120) : Color.argb(42, 255, 255, 255));
		canvas.drawRoundRect(this.rect, radius - dp(1), radius - dp(1), paint);
		this.rect.set(rect.left + dp(2), rect.top + dp(2), rect.right - dp(2), rect.bottom - dp(2));
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(dp(1));
		paint.setColor(active ? Color.rgb(228, 185, 83) : Color.rgb(84, 91, 98));
		canvas.drawRoundRect(this.rect, radius - dp(1), radius - dp(1), paint);
	}

	private void drawCompactButtonActiveDot(Canvas canvas, RectF rect, boolean active) {
		if (!active) {
			return;
		}
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.rgb(78, 213, 88));
		canvas.drawCircle(rect.right - dp(7), rect.top + dp(7), dp(3), paint);
	}

	private void drawErrorReaderButton(Canvas canvas, int width, int height, long uptimeMillis) {
		RectF rect = getErrorReaderButtonRect(width, height);
		boolean diagnostic = hasCurrentDiagnostic(uptimeMillis);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(diagnostic ? Color.argb(220, 60, 8, 10) : Color.argb(190, 18, 24, 30));
		canvas.drawRoundRect(rect, dp(8), dp(8), paint);
		paint.setStyle(Paint.Style.STROKE);
		// The outline is thicker while errorReaderTouchArmed is set.
		paint.setStrokeWidth(dp(errorReaderTouchArmed ? 2 : 1));
		paint.setColor(diagnostic ? ERROR_RED : Color.rgb(104, 91, 60));
		canvas.drawRoundRect(rect, dp(8), dp(8), paint);
		drawText(canvas, "ERR", rect.centerX(), rect.centerY() + dp(5), 12,
				diagnostic ? ERROR_RED : GOLD, 1, Paint.Align.CENTER);
		if (diagnostic) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(ERROR_RED);
			canvas.drawCircle(rect.right - dp(9), rect.top + dp(9), dp(4), paint);
		}
	}

	private RectF getErrorReaderButtonRect(int width, int height) {
		float size = dp(58);
		float side = dp(34);
		float margin = dp(10);
		float cutoutTop = AndroidAwtBridge.getSafeInsetTop();
		// Clamping right to at least size + margin keeps the left edge at or past margin. With a
		// narrow width, the button pins to the left margin instead of going off-screen.
		float right = Math.max(size + margin, (float) width - AndroidAwtBridge.getSafeInsetRight() - margin);
		// The button sits margin below the top cutout inset, but never lower than height - side -
		// margin. If the cutout pushes it past that limit, the bottom limit wins. If height is
		// smaller than side + 2 * margin, top falls back to margin.
		float top = Math.min(Math.max(margin, cutoutTop + margin), Math.max(margin, height - side - margin));
		// A new RectF is built on every call, so callers may keep or change it without affecting
		// the shared field.
		return new RectF(right - size, top, right, top + side);
	}

	private void drawGearIcon(Canvas canvas, RectF rect, int color) {
		float centerX = rect.centerX();
		float centerY = rect.centerY();
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(dp(2));
		paint.setColor(color);
		canvas.drawCircle(centerX, centerY, dp(10), paint);
		// Eight spokes from 12dp to 16dp, just outside the 10dp ring.
		for (int i = 0; i < 8; i++) {
			double angle = i * Math.PI * 2.0 / 8.0;
			canvas.drawLine(centerX + (float) Math.cos(angle) * dp(12),
					centerY + (float) Math.sin(angle) * dp(12),
					centerX + (float) Math.cos(angle) * dp(16),
					centerY + (float) Math.sin(angle) * dp(16),
					paint);
		}
		// The filled center is drawn last so it sits on top of the ring stroke.
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.rgb(34, 30, 25));
		canvas.drawCircle(centerX, centerY, dp(4), paint);
	}

	private void drawPluginStripButton(Canvas canvas, RectF rect, String text, boolean enabled, int action) {
		// The button shows pressed only while a touch that began on the plugin overlay is down on
		// this same action.
		drawOsrsPluginButtonFrame(canvas, rect, enabled, touchStartedOnPluginOverlay
				&& pluginOverlayDownAction == action);
		if (enabled) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.rgb(80, 206, 78));
			canvas.drawCircle(rect.right - dp(9), rect.top + dp(9), dp(4), paint);
			paint.setColor(Color.rgb(24, 78, 25));
			canvas.drawCircle(rect.right - dp(9), rect.top + dp(9), dp(2), paint);
		}
		int iconColor = enabled ? Color.rgb(244, 205, 92) : Color.rgb(133, 126, 106);
		// Only action 4 has an icon here. Other actions show just the frame, the enabled dot and
		// the label.
		if (action == 4) {
			drawKeyboardPluginIcon(canvas, rect, iconColor);
		}
		drawText(canvas, text, rect.centerX(), rect.bottom - dp(6), 9,
				enabled ? TEXT : MUTED, 1, Paint.Align.CENTER);
	}

	/**
	 * Layers from outside in: dark body, a 2dp inset, a 5dp inset, then the outer outline. After
	 * that, a light line near the top and a dark line near the bottom give a bevel.
	 */
	private void drawOsrsPluginButtonFrame(Canvas canvas, RectF rect, boolean enabled, boolean pressed) {
		float radius = dp(8);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.rgb(18, 14, 11));
		canvas.drawRoundRect(rect, radius, radius, paint);
		this.rect.set(rect.left + dp(2), rect.top + dp(2), rect.right - dp(2), rect.bottom - dp(2));
		paint.setColor(enabled ? Color.rgb(92, 78, 55) : Color.rgb(53, 49, 43));
		canvas.drawRoundRect(this.rect, radius - dp(1), radius - dp(1), paint);
		this.rect.set(rect.left + dp(5), rect.top + dp(5), rect.right - dp(5), rect.bottom - dp(5));
		paint.setColor(enabled ? Color.rgb(69, 61, 47) : Color.rgb(38, 39, 38));
		canvas.drawRoundRect(this.rect, radius - dp(2), radius - dp(2), paint);
		paint.setStyle(Paint.Style.STROKE);
		// The outline doubles in width while pressed. It is reset to 1dp for the bevel lines
		// after.
		paint.setStrokeWidth(pressed ? dp(2) : dp(1));
		paint.setColor(enabled ? Color.rgb(190, 143, 58) : Color.rgb(87, 77, 62));
		canvas.drawRoundRect(rect, radius, radius, paint);
		paint.setStrokeWidth(dp(1));
		paint.setColor(Color.argb(150, 238, 218, 160));
		canvas.drawLine(rect.left + dp(8), rect.top + dp(5), rect.right - dp(8), rect.top + dp(5), paint);
		paint.setColor(Color.argb(150, 4, 4, 4));
		canvas.drawLine(rect.left + dp(8), rect.bottom - dp(5), rect.right - dp(8), rect.bottom - dp(5), paint);
	}

	private void drawKeyboardPluginIcon(Canvas canvas, RectF rect, int color) {
		float cx = rect.centerX();
		float cy = rect.top + dp(23);
		float w = dp(17);
		float h = dp(10);
		this.rect.set(cx - w, cy - h, cx + w, cy + h);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.rgb(22, 27, 31));
		canvas.drawRoundRect(this.rect, dp(4), dp(4), paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(dp(1));
		paint.setColor(color);
		canvas.drawRoundRect(this.rect, dp(4), dp(4), paint);
		for (int row = -1; row <= 1; row++) {
			float y = cy + row * dp(5);
			canvas.drawLine(cx - dp(12), y, cx + dp(12), y, paint);
		}
		canvas.drawLine(cx - dp(6), cy - dp(8), cx - dp(6), cy + dp(8), paint);
		canvas.drawLine(cx + dp(6), cy - dp(8), cx + dp(6), cy + dp(8), paint);
	}

	private void drawLootTrackerPluginIcon(Canvas canvas, RectF rect, int color) {
		float cx = rect.centerX();
		float cy = rect.top + dp(24);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.rgb(108, 66, 32));
		// The path is reset before each new shape because it is shared with the other icon
		// helpers.
		path.reset();
		path.moveTo(cx - dp(14), cy + dp(10));
		path.lineTo(cx - dp(10), cy - dp(5));
		path.lineTo(cx - dp(4), cy - dp(12));
		path.lineTo(cx + dp(9), cy - dp(9));
		path.lineTo(cx + dp(14), cy + dp(8));
		path.close();
		canvas.drawPath(path, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(dp(2));
		paint.setColor(Color.rgb(52, 31, 13));
		canvas.drawPath(path, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(color);
		canvas.drawCircle(cx - dp(3), cy + dp(2), dp(3), paint);
		canvas.drawCircle(cx + dp(5), cy + dp(3), dp(3), paint);
	}

	private void drawTileMarkersPluginIcon(Canvas canvas, RectF rect, int color) {
		float cx = rect.centerX();
		float cy = rect.top + dp(24);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.rgb(154, 34, 34));
		path.reset();
		path.moveTo(cx, cy - dp(12));
		path.lineTo(cx + dp(16), cy - dp(2));
		path.lineTo(cx, cy + dp(11));
		path.lineTo(cx - dp(16), cy - dp(2));
		path.close();
		canvas.drawPath(path, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(dp(2));
		paint.setColor(color);
		canvas.drawPath(path, paint);
		paint.setStrokeWidth(dp(1));
		paint.setColor(Color.rgb(70, 16, 16));
		canvas.drawLine(cx - dp(10), cy - dp(2), cx + dp(10), cy - dp(2), paint);
		canvas.drawLine(cx, cy - dp(8), cx, cy + dp(7), paint);
	}

	private void drawPluginToggleRow(Canvas canvas, RectF rect, String label, String hint, boolean enabled) {
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.argb(210, 25, 31, 37));
		canvas.drawRoundRect(rect, dp(10), dp(10), paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(dp(1));
		paint.setColor(Color.rgb(62, 72, 82));
		canvas.drawRoundRect(rect, dp(10), dp(10), paint);
		drawText(canvas, label, rect.left + dp(14), rect.top + dp(22), 14, TEXT, 1, Paint.Align.LEFT);
		drawText(canvas, hint, rect.left + dp(14), rect.top + dp(41), 11, MUTED, 0, Paint.Align.LEFT);
		// The toggle is placed 70dp in from the row's right edge.
		drawToggle(canvas, rect.right - dp(70), rect.centerY() - dp(13), enabled);
	}

    /**
     * Nothing is drawn unless the shell leaves at least 38dp below the section start.
     */
    private void drawLootTrackerPreview(Canvas canvas, RectF shell) {
        float y = shell.top + dp(250);
        if (y > shell.bottom - dp(38)) {
            return;
        }
        long liveValue = lootTrackerTotalValue;
        // The session total is shown even while the tracker is off.
        drawText(canvas, "Loot: " + formatShortValue(liveValue), shell.left + dp(16), y, 11, GOLD,
                Typeface.BOLD, Paint.Align.LEFT);
        if (!lootTrackerEnabled) {
            drawText(canvas, "Loot tracker is off", shell.left + dp(16), y + dp(20), 10, MUTED, Typeface.NORMAL,
                    Paint.Align.LEFT);
            return;
        }
        LootTrackerRow[] rows;
        // The array reference is read under the lock and then drawn from outside it.
        synchronized (lootTrackerLock) {
            rows = lootTrackerRows;
        }
        if (rows.length == 0) {
            drawText(canvas, "No loot in this session yet", shell.left + dp(16), y + dp(20), 10, MUTED,
                    Typeface.NORMAL, Paint.Align.LEFT);
            return;
        }
        // Only the first three rows are drawn; quantities above one are appended to the name.
        int lines = Math.min(3, rows.length);
        for (int i = 0; i < lines; i++) {
            LootTrackerRow record = rows[i];
            // A null row is skipped but keeps its line, leaving a blank gap.
            if (record == null) {
                continue;
            }
            String label = record.name + (record.quantity > 1 ? " x " + formatShortValue(record.quantity) : "");
            drawText(canvas, shorten(label, 34), shell.left + dp(16), y + dp(20) + i * dp(16), 10, record.color,
                    Typeface.BOLD, Paint.Align.LEFT);
        }
    }


    // Compact value formatting with k/m suffixes and at most one decimal ("4.2m", "650k").
    private String formatShortValue(long value) {
        if (value >= 1_000_000L) {
            // Adding half a unit before dividing rounds to the nearest tenth, e.g. 4,249,999
            // becomes 42 tenths ("4.2m") and 4,250,000 becomes 43 tenths ("4.3m").
            long tenths = (value + 50_000L) / 100_000L;
            long whole = tenths / 10L;
            long decimal = tenths % 10L;
            return decimal == 0 ? whole + "m" : whole + "." + decimal + "m";
        }
        if (value >= 1_000L) {
            long tenths = (value + 50L) / 100L;
            long whole = tenths / 10L;
            long decimal = tenths % 10L;
            return decimal == 0 ? whole + "k" : whole + "." + decimal + "k";
        }
        // Values below 1,000, including negatives, are printed unchanged.
        return Long.toString(value);
    }

    private void drawToggle(Canvas canvas, float x, float y, boolean enabled) {
        RectF track = new RectF(x, y, x + dp(56), y + dp(26));
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(enabled ? Color.rgb(77, 160, 102) : Color.rgb(70, 76, 82));
        canvas.drawRoundRect(track, dp(13), dp(13), paint);
        float knob = dp(10);
        // A 13dp inset equals the track's corner radius, which centres the knob in the rounded
        // end.
        float cx = enabled ? track.right - dp(13) : track.left + dp(13);
        paint.setColor(Color.rgb(241, 244, 246));
        canvas.drawCircle(cx, track.centerY(), knob, paint);
        // The label sits on the side opposite the knob.
        drawText(canvas, enabled ? "ON" : "OFF", enabled ? track.left + dp(17) : track.right - dp(17),
                track.centerY() + dp(4), 9, Color.WHITE, Typeface.BOLD, Paint.Align.CENTER);
    }

    /**
     * Checks run in order and the first matching status is shown; a layout change keeps
     * "Stabilizing" up for 1.6 seconds.
     */
    private String postLoginCoverLine(long now) {
        if (postLoginAwaitingRichFrame) {
            return "Waiting for game scene";
        }
        if (blackFrame || lastPixelFrameTime == 0L) {
            return "Waiting for first game frame";
        }
        if (frameSideCropLeft > 0 || frameSideCropRight > 0) {
            return "Fitting screen";
        }
        if (lastFrameLayoutChangeAt > 0L && now - lastFrameLayoutChangeAt < 1_600L) {
            return "Stabilizing screen layout";
        }
        if (!mobileTopLevelApplied) {
            return "Finalizing interface";
        }
        return "Almost ready";
    }

    private void drawAwtBitmap(Canvas canvas, int width, int height) {
        synchronized (awtBitmapLock) {
            drawBitmapLocked(canvas, width, height, awtBitmap);
        }
    }

    /**
     * The caller holds awtBitmapLock. Returns false without drawing for a null, recycled or
     * empty-source bitmap.
     */
    private boolean drawBitmapLocked(Canvas canvas, int width, int height, Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        Rect src = getDrawSourceRect(bitmap);
        if (src.width() <= 0 || src.height() <= 0) {
            return false;
        }
        RectF dst = getDrawDestinationRect(width, height, src);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        canvas.drawBitmap(bitmap, src, dst, paint);
        return true;
    }

    private void traceTouchInput(int phase, int route, int flags) {
        long now = System.currentTimeMillis();
        // Ages are -1 when no frame or no region snapshot has been recorded yet.
        long frameAge = lastPixelFrameTime <= 0L ? -1L : now - lastPixelFrameTime;
        long region = interfaceTouchRegionSnapshotAt <= 0L ? -1L : now - interfaceTouchRegionSnapshotAt;
        TouchInputTrace.record(phase, route, OsrsNativeLoginBridge.generation(), activeTouchPointerId,
                touchInterfaceFlags, frameAge, region, flags);
    }

    private void beginGameTouch(GamePoint point, float x, float y) {
        cancelPendingRightClick();
        cancelPendingNative160QuickPrayerSetup();
        cancelPendingHoverClear();
        releaseCameraMouseDragNow();
        releaseCameraKeys();
        // All per-gesture state is reset before the null check, so a touch outside the game frame
        // leaves nothing from the previous gesture and updateGameTouch ignores it.
        touchStartedInGame = point != null;
        cameraDragActive = false;
        rightClickOpened = false;
        rightClickMenuMoved = false;
        touchStartedOnNative160QuickPrayer = false;
        native160QuickPrayerSetupDispatched = false;
        touchStartedOnInterfaceSurface = false;
        touchStartedOnScrollableInterface = false;
        touchStartedOnCentralInterface = false;
        touchStartedOnDraggableInterface = false;
        touchStartedOnCollapsedInventoryInterface = false;
        collapsedInventorySwipeHandled = false;
        interfaceDragActive = false;
        interfaceScrollActive = false;
        interfaceScrollAccumulator = 0f;
        interfaceScrollHorizontal = false;
        lastInterfaceScrollX = x;
        lastInterfaceScrollY = y;
        touchInterfaceFlags = 0;
        interfaceScrollTargetX = -1;
        interfaceScrollTargetY = -1;
        touchDownTime = System.currentTimeMillis();
        downScreenTouchX = x;
        downScreenTouchY = y;
        lastCameraDragX = x;
        lastCameraDragY = y;
        if (point == null) {
            return;
        }
        downGameTouchX = point.x;
        downGameTouchY = point.y;
        lastGameTouchX = point.x;
        lastGameTouchY = point.y;
        touchInterfaceFlags = trackedInterfaceTouchFlagsAt(point);
        traceTouchInput(0, TouchInputTrace.REGION, touchInterfaceFlags);
        boolean trackedSurface = (touchInterfaceFlags & AndroidAwtBridge.INTERFACE_TOUCH_SURFACE) != 0;
        boolean trackedDraggable = (touchInterfaceFlags & AndroidAwtBridge.INTERFACE_TOUCH_ITEM) != 0;
        boolean trackedWorldMap = (touchInterfaceFlags & AndroidAwtBridge.INTERFACE_TOUCH_WORLD_MAP) != 0;
        boolean trackedScrollable = (touchInterfaceFlags & 6) != 0;
        boolean hasTrackedRegionAtTouch = mobileTopLevelApplied && hasFreshInterfaceTouchRegionSnapshot();
        // The geometry fallbacks below run only when the original UI is not admitted, the touch
        // hit no tracked flag and no fresh tracked region snapshot exists; otherwise the flags
        // alone decide the gesture kind.
        boolean untrackedInterfaceTouch = !OriginalMobileInputProfile.isOriginalUiAdmitted() && touchInterfaceFlags == 0
                && !hasTrackedRegionAtTouch;
        boolean bankInterfaceTouch = untrackedInterfaceTouch && isBankInterfaceTouch(point);
        touchStartedOnCollapsedInventoryInterface = untrackedInterfaceTouch
                && !bankInterfaceTouch && isCollapsedInventoryInterfaceSwipePoint(point);
        // Bank and collapsed-inventory touches are never item drags, even if the point also lies
        // on the inventory grid.
        touchStartedOnDraggableInterface = !bankInterfaceTouch && !touchStartedOnCollapsedInventoryInterface
                && (trackedDraggable || trackedWorldMap
                || untrackedInterfaceTouch && isInventoryItemGridPoint(point));
        touchStartedOnWorldMapInterface = trackedWorldMap;
        touchStartedOnCentralInterface = !bankInterfaceTouch && ((touchInterfaceFlags & AndroidAwtBridge.INTERFACE_TOUCH_MODAL) != 0
                || untrackedInterfaceTouch && isCentralScrollableInterfaceTouch(point));
        touchStartedOnInterfaceSurface = bankInterfaceTouch || trackedSurface || touchStartedOnCentralInterface
                || untrackedInterfaceTouch && isInterfaceSurfaceTouch(point, x, y, untrackedInterfaceTouch);
        // Untracked draggable touches are not also treated as scrollable; tracked flags 2 and 4
        // (vertical and horizontal) always make it scrollable.
        touchStartedOnScrollableInterface = bankInterfaceTouch || trackedScrollable || untrackedInterfaceTouch
                && !touchStartedOnDraggableInterface
                && isScrollableInterfaceTouch(point, x, y, untrackedInterfaceTouch);
        interfaceScrollTargetX = point.x;
        interfaceScrollTargetY = point.y;
        touchStartedOnNative160QuickPrayer = native160OrbActionAtPoint(point) == 1;
        dispatchMouseMove(point.x, point.y);
        if (OriginalChatScrollbarTouch.owns(touchInterfaceFlags)) {
            touchStartedOnDraggableInterface = true;
            interfaceDragActive = true;
            acceptedInterfaceDragGeneration = 0L;
            long generation = OsrsNativeLoginBridge.generation();
            // 501 is the AWT mouse-pressed id. The press is kept as accepted only if it was
            // dispatched, the native generation was positive and the generation did not change
            // during dispatch; otherwise the accepted generation stays 0.
            acceptedInterfaceDragGeneration = AndroidAwtBridge.dispatchMouseEvent(501,
                    point.x, point.y, 1) && generation > 0L
                    && generation == OsrsNativeLoginBridge.generation() ? generation : 0L;
            // Returning here skips scheduleRightClick, so holding on the chat scrollbar never
            // opens the right-click menu.
            return;
        }
        scheduleRightClick();
    }

    private void updateGameTouch(GamePoint point, float x, float y) {
        if (!touchStartedInGame) {
            return;
        }
        // An open right-click menu takes every move until release, even with a null point.
        if (rightClickOpened) {
            updateRightClickMenuTouch(point, x, y);
            return;
        }
        if (point == null) {
            return;
        }
        lastGameTouchX = point.x;
        lastGameTouchY = point.y;
        double screenDistance = Math.hypot(x - downScreenTouchX, y - downScreenTouchY);
        // Moving more than 18dp from the down point cancels a pending quick-prayer setup, so only
        // a near-still hold triggers it.
        if (screenDistance > dp(NATIVE_160_ORB_MOVE_CANCEL_DP)) {
            cancelPendingNative160QuickPrayerSetup();
        }
        // The handlers run in priority order and the first one that consumes the move ends the
        // update; camera drag only runs if none of them did.
        if (touchStartedOnCollapsedInventoryInterface
                && updateCollapsedInventorySwipeTouch(point, x, y)) {
            return;
        }
        if (touchStartedOnDraggableInterface && touchStartedOnScrollableInterface
                && updateScrollableItemTouch(point, x, y)) {
            return;
        }
        if (touchStartedOnDraggableInterface && updateInterfaceDragTouch(point, x, y)) {
            return;
        }
        if (touchStartedOnScrollableInterface && updateInterfaceScrollTouch(point, x, y)) {
            return;
        }
        // A bank touch that started without tracked data may still turn into a scroll mid-gesture,
        // and is then kept as a scrollable surface touch.
        if (!touchStartedOnScrollableInterface && touchInterfaceFlags == 0
                && (!mobileTopLevelApplied || !hasFreshInterfaceTouchRegionSnapshot())
                && isBankInterfaceTouch(point) && updateInterfaceScrollTouch(point, x, y)) {
            touchStartedOnScrollableInterface = true;
            touchStartedOnInterfaceSurface = true;
            return;
        }
        if (touchStartedOnInterfaceSurface && consumeInterfaceSurfaceDrag(point, x, y)) {
            return;
        }
        if (touchStartedOnCentralInterface) {
            dispatchMouseMove(point.x, point.y);
            return;
        }
        float dx = x - downScreenTouchX;
        float dy = y - downScreenTouchY;
        if (!cameraDragActive && Math.hypot(dx, dy) >= dp(CAMERA_DRAG_START_DP)) {
            cameraDragActive = true;
            cancelPendingRightClick();
            cancelPendingTapClick();
            // If the camera mouse drag could not be started, the same gesture rotates the camera
            // from screen movement instead.
            cameraMouseDragPressed = beginCameraMouseDrag();
        }
        if (cameraDragActive) {
            if (cameraMouseDragPressed) {
                dispatchCameraMouseDrag(point.x, point.y);
            } else {
                rotateCameraFromDrag(x, y);
            }
            return;
        }
        dispatchMouseMove(point.x, point.y);
    }

    private boolean updateInterfaceScrollTouch(GamePoint point, float x, float y) {
        float totalDx = x - downScreenTouchX;
        float totalDy = y - downScreenTouchY;
        if (!interfaceScrollActive) {
            if (Math.hypot(totalDx, totalDy) < dp(INTERFACE_SCROLL_START_DP)) {
                return false;
            }
            interfaceScrollActive = true;
            cancelPendingRightClick();
            interfaceScrollAccumulator = 0f;
            // No tracked flags counts as vertical. Horizontal scrolling needs flag 4 and either no
            // vertical flag or a mostly sideways gesture, and the axis is fixed for the rest of
            // the touch.
            boolean trackedVertical = touchInterfaceFlags == 0
                    || (touchInterfaceFlags & AndroidAwtBridge.INTERFACE_TOUCH_SCROLL_VERTICAL) != 0;
            interfaceScrollHorizontal = (touchInterfaceFlags & AndroidAwtBridge.INTERFACE_TOUCH_SCROLL_HORIZONTAL) != 0
                    && (!trackedVertical || Math.abs(totalDx) > Math.abs(totalDy));
            // The wheel is aimed at the point where the touch went down, not at the finger's
            // current position, so scrolling keeps hitting the same element.
            dispatchMouseMove(interfaceScrollTargetX, interfaceScrollTargetY);
        }
        // lastInterfaceScroll starts at the down position, so the first delta includes the whole
        // travel needed to pass the 8dp threshold.
        float delta = interfaceScrollHorizontal ? x - lastInterfaceScrollX : y - lastInterfaceScrollY;
        interfaceScrollAccumulator += delta;
        lastInterfaceScrollX = x;
        lastInterfaceScrollY = y;
        // The accumulator is consumed in 12dp steps; movement below one step is carried into the
        // next update.
        dispatchWheelFromAccumulator(interfaceScrollTargetX, interfaceScrollTargetY, dp(INTERFACE_SCROLL_STEP_DP));
        return true;
    }

    private boolean updateScrollableItemTouch(GamePoint point, float x, float y) {
        // Once a scroll or a drag has started, the touch stays in that mode until release.
        if (interfaceScrollActive) {
            return updateInterfaceScrollTouch(point, x, y);
        }
        if (interfaceDragActive) {
            return updateInterfaceDragTouch(point, x, y);
        }
        float totalDx = x - downScreenTouchX;
        float totalDy = y - downScreenTouchY;
        if (Math.hypot(totalDx, totalDy) < dp(INTERFACE_SCROLL_START_DP)) {
            dispatchMouseMove(point.x, point.y);
            return true;
        }
        // Equal travel on both axes counts as vertical. A gesture along an axis the element cannot
        // scroll becomes an item drag instead.
        boolean verticalGesture = Math.abs(totalDy) >= Math.abs(totalDx);
        boolean vertical = (touchInterfaceFlags & AndroidAwtBridge.INTERFACE_TOUCH_SCROLL_VERTICAL) != 0;
        boolean horizontal = (touchInterfaceFlags & AndroidAwtBridge.INTERFACE_TOUCH_SCROLL_HORIZONTAL) != 0;
        if ((verticalGesture && vertical) || (!verticalGesture && horizontal)) {
            return updateInterfaceScrollTouch(point, x, y);
        }
        return updateInterfaceDragTouch(point, x, y);
    }

    private boolean updateCollapsedInventorySwipeTouch(GamePoint point, float x, float y) {
        // Only one swipe key is sent per touch. Later moves are swallowed, so no later handler
        // sees this touch.
        if (collapsedInventorySwipeHandled) {
            return true;
        }
        float dx = x - downScreenTouchX;
        float dy = y - downScreenTouchY;
        if (Math.hypot(dx, dy) < dp(COLLAPSED_INVENTORY_SWIPE_START_DP)) {
            dispatchMouseMove(point.x, point.y);
            return true;
        }

        int keyCode = collapsedInventorySwipeKey(dx, dy);
        if (keyCode == 0) {
            dispatchMouseMove(point.x, point.y);
            return true;
        }

        collapsedInventorySwipeHandled = true;
        interfaceScrollActive = true;
        cancelPendingRightClick();
        releaseCameraKeys();
        dispatchAwtKeyHold(keyCode, MOBILE_SWIPE_KEY_HOLD_MS);
        clearClientHoverSoon();
        return true;
    }

    // Maps the dominant swipe direction to the key code sent to the client.
    private int collapsedInventorySwipeKey(float dx, float dy) {
        // Ties between the axes resolve to a horizontal key.
        if (Math.abs(dx) >= Math.abs(dy)) {
            return dx > 0f ? AWT_KEY_F1 : AWT_KEY_F3;
        }
        return dy > 0f ? AWT_KEY_F4 : AWT_KEY_F5;
    }

    /**
     * Always consumes the move, so touches that start on an interface surface never reach the
     * camera drag.
     */
    private boolean consumeInterfaceSurfaceDrag(GamePoint point, float x, float y) {
        float totalDx = x - downScreenTouchX;
        float totalDy = y - downScreenTouchY;
        if (!interfaceScrollActive) {
            if (Math.hypot(totalDx, totalDy) < dp(INTERFACE_SCROLL_START_DP)) {
                dispatchMouseMove(point.x, point.y);
                return true;
            }
            interfaceScrollActive = true;
            cancelPendingRightClick();
        }
        dispatchMouseMove(point.x, point.y);
        return true;
    }

    private boolean updateInterfaceDragTouch(GamePoint point, float x, float y) {
        float totalDx = x - downScreenTouchX;
        float totalDy = y - downScreenTouchY;
        if (!interfaceDragActive) {
            if (Math.hypot(totalDx, totalDy) < dp(8)) {
                dispatchMouseMove(point.x, point.y);
                return true;
            }
            interfaceDragActive = true;
            cancelPendingRightClick();
            // The press is sent at the original down point rather than the current one, so the
            // dragged item is the one first touched.
            dispatchMouseMove(downGameTouchX, downGameTouchY);
            // The press counts as accepted only if the native session generation stayed the same
            // while it was dispatched.
            acceptedInterfaceDragGeneration = 0L;
            long generation = OsrsNativeLoginBridge.generation();
            if (AndroidAwtBridge.dispatchMouseEvent(501,
                    downGameTouchX, downGameTouchY, 1)
                    && generation > 0L
                    && generation == OsrsNativeLoginBridge.generation()) {
                acceptedInterfaceDragGeneration = generation;
            }
        }
        dispatchMouseDrag(point.x, point.y);
        return true;
    }
    /**
     * Bit flags for the trace reason; bit 0 is left for the gameplay left-click marker.
     */
    private static final int TOUCH_REASON_INTERFACE_DRAG = 1 << 1;
    private static final int TOUCH_REASON_INTERFACE_SCROLL = 1 << 2;
    private static final int TOUCH_REASON_CAMERA = 1 << 3;
    private static final int LEFT_CLICK_HOVER_CLEAR_DELAY_MS = 90;
    private static final int LEFT_CLICK_HOVER_CLEAR_RETRY_DELAY_MS = 260;
    private static final int TAP_CLICK_AFTER_CHAT_DELAY_MS = 55;
    private static final int CHAT_TAP_HOVER_CLEAR_DELAY_MS = 900;
    private static final int CHAT_TAP_HOVER_CLEAR_RETRY_DELAY_MS = 1400;
    private static final int GAMEPLAY_TAP_HOVER_CLEAR_DELAY_MS = 420;
    private static final int GAMEPLAY_TAP_HOVER_CLEAR_RETRY_DELAY_MS = 900;

    private static final class RunAssistReleaseRunnable implements Runnable {
        private final AndroidGameSurfaceView owner;

        private RunAssistReleaseRunnable(AndroidGameSurfaceView owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            owner.releaseRunAssistCtrl();
        }
    }

    /**
     * Ends a touch that began in the game area. Branch order matters: drag, swipe, prayer setup,
     * camera, open menu or scroll, long press, then the left-click variants. Returns true only
     * when a left click was sent or queued.
     */
    private boolean finishGameTouch(GamePoint point) {
        if (!touchStartedInGame) {
            cancelPendingRightClick();
            return false;
        }
        cancelPendingRightClick();
        int x = point == null ? lastGameTouchX : point.x;
        int y = point == null ? lastGameTouchY : point.y;
        // A negative coordinate means no valid game point was ever recorded, so nothing is
        // dispatched.
        if (x < 0 || y < 0) {
            resetTouchState();
            return false;
        }
        boolean cameraDrag = cameraDragActive;
        boolean chatTouch = isChatPanelPoint(downGameTouchX, downGameTouchY)
                || isChatPanelPoint(x, y);
        int clickX = downGameTouchX;
        int clickY = downGameTouchY;
        // A tap that stayed within 14dp clicks where the finger went down, so small jitter on lift
        // doesn't move the click; otherwise it clicks at the lift point.
        if (!isStationaryTap() || clickX < 0 || clickY < 0) {
            clickX = x;
            clickY = y;
        }
        boolean gameplayLeftClick = !chatTouch
                && !touchStartedOnInterfaceSurface
                && !touchStartedOnCentralInterface
                && !touchStartedOnDraggableInterface
                && !touchStartedOnCollapsedInventoryInterface;
        // Bit 0 marks a gameplay left click. The other reasons use the higher bits defined above.
        traceTouchInput(1, TouchInputTrace.FINISH,
                (interfaceDragActive ? TOUCH_REASON_INTERFACE_DRAG : 0)
                        | (gameplayLeftClick ? 1 : 0)
                        | (interfaceScrollActive ? TOUCH_REASON_INTERFACE_SCROLL : 0)
                        | (cameraDragActive ? TOUCH_REASON_CAMERA : 0));
        boolean dispatched = false;
        if (interfaceDragActive) {
            finishInterfaceDrag(x, y);
            clearClientHoverSoon();
        } else if (touchStartedOnCollapsedInventoryInterface && finishCollapsedInventorySwipeIfNeeded()) {
            clearClientHoverSoon();
        } else if (collapsedInventorySwipeHandled) {
            clearClientHoverSoon();
        } else if (native160QuickPrayerSetupDispatched) {
            clearClientHoverSoon();
        } else if (cameraDragActive) {
            if (cameraMouseDragPressed) {
                finishCameraMouseDrag(x, y);
            }
            clearClientHoverSoon();
        } else if (rightClickOpened || interfaceScrollActive) {
            // With the context menu open and the finger moved at least 8dp, lifting clicks the
            // entry under it. A null point means the lift was off the game area, so nothing is
            // chosen.
            if (rightClickOpened && rightClickMenuMoved && point != null) {
                dispatchLeftClick(x, y);
                clearClientHoverAfterTap(chatTouch);
                schedulePostTapKeyboardProbe(System.currentTimeMillis());
            } else if (interfaceScrollActive) {
                clearClientHoverSoon();
            }
        } else if (!touchStartedOnCentralInterface && OriginalLongPressTouch.ready(
                System.currentTimeMillis() - touchDownTime,
                OsrsNativeLoginBridge.generation(),
                RIGHT_CLICK_HOLD_MS)) {
            dispatchRightClick(clickX, clickY);
        } else if (gameplayLeftClick) {
            dispatchStabilizedGameplayLeftClick(clickX, clickY);
            clearClientHoverAfterGameplayTap();
            dispatched = true;
        } else if (shouldRunAssistMinimapClick(clickX, clickY, chatTouch)) {
            dispatchRunAssistedLeftClick(clickX, clickY);
            clearClientHoverAfterGameplayTap();
            dispatched = true;
        } else {
            dispatchLeftClick(clickX, clickY);
            clearClientHoverAfterTap(chatTouch);
            dispatched = true;
        }
        // Camera drags skip the immediate release: releaseCameraMouseDragNow would cancel the
        // delayed middle-button release queued by finishCameraMouseDrag and send it at once.
        resetTouchState(!cameraDrag);
        return dispatched;
    }

    private void finishInterfaceDrag(int x, int y) {
        if (!interfaceDragActive) {
            return;
        }
        dispatchMouseDrag(x, y);
        long generation = acceptedInterfaceDragGeneration;
        // 502 = mouse released, button 1
        boolean released = AndroidAwtBridge.dispatchMouseEvent(502, x, y, 1);
        // Same rule as in dispatchLeftClick: an undelivered release cancels the accepted drag, but
        // only while its generation is still current.
        if (!released && generation > 0L
                && generation == OsrsNativeLoginBridge.generation()) {
            traceTouchInput(1, TouchInputTrace.LOST_RELEASE, 3);
            OriginalMobileMenuTouch.cancelDrag(generation);
        }
    }

    /**
     * False if either end of the touch was never recorded.
     */
    private boolean isStationaryTap() {
        if (downScreenTouchX < 0.0f || downScreenTouchY < 0.0f
                || lastTouchX < 0.0f || lastTouchY < 0.0f) {
            return false;
        }
        double distance = Math.hypot(lastTouchX - downScreenTouchX,
                lastTouchY - downScreenTouchY);
        return distance < dp(14);
    }

    private boolean finishCollapsedInventorySwipeIfNeeded() {
        if (collapsedInventorySwipeHandled) {
            return true;
        }
        float deltaX = lastTouchX - downScreenTouchX;
        float deltaY = lastTouchY - downScreenTouchY;
        // Moves under 18dp aren't a swipe. A key of 0 means no direction matched.
        if (Math.hypot(deltaX, deltaY) < dp(COLLAPSED_INVENTORY_SWIPE_START_DP)) {
            return false;
        }
        int key = collapsedInventorySwipeKey(deltaX, deltaY);
        if (key == 0) {
            return false;
        }
        // Set before the key hold so later calls report the swipe as already handled.
        collapsedInventorySwipeHandled = true;
        releaseCameraKeys();
        dispatchAwtKeyHold(key, MOBILE_SWIPE_KEY_HOLD_MS);
        return true;
    }

    private void resetTouchState() {
        resetTouchState(true);
    }

    /**
     * Cancels the accepted interface drag only while its generation is current, then clears all
     * touch state, including camera input.
     */
    private void cancelGameTouch() {
        cancelPendingRightClick();
        long generation = acceptedInterfaceDragGeneration;
        if (interfaceDragActive && generation > 0L
                && generation == OsrsNativeLoginBridge.generation()) {
            traceTouchInput(3, TouchInputTrace.LOST_RELEASE, 1);
            OriginalMobileMenuTouch.cancelDrag(generation);
        }
        resetTouchState();
    }

    private void updateRightClickMenuTouch(GamePoint point, float screenX, float screenY) {
        if (point == null) {
            return;
        }
        lastGameTouchX = point.x;
        lastGameTouchY = point.y;
        double distance = Math.hypot(screenX - downScreenTouchX, screenY - downScreenTouchY);
        // Past 8dp from the down point, lifting selects a menu entry instead of leaving the menu
        // open.
        if (distance >= dp(RIGHT_CLICK_MENU_MOVE_DP)) {
            rightClickMenuMoved = true;
        }
        dispatchMouseMove(point.x, point.y);
    }

    private void scheduleRightClick() {
        pendingRightClick = () -> {
            // Conditions are checked again when the timer fires, because the touch may have ended,
            // turned into a camera drag or already opened a menu.
            if (touchStartedInGame && !cameraDragActive && !rightClickOpened
                    && OriginalLongPressTouch.ready(System.currentTimeMillis() - touchDownTime,
                    OsrsNativeLoginBridge.generation(),
                    RIGHT_CLICK_HOLD_MS)) {
                // Prefers the latest finger position and falls back to the down point.
                int clickX = lastGameTouchX >= 0 ? lastGameTouchX : downGameTouchX;
                int clickY = lastGameTouchY >= 0 ? lastGameTouchY : downGameTouchY;
                dispatchRightClick(clickX, clickY);
            }
        };
        postDelayed(pendingRightClick, OriginalLongPressTouch.delay(
                OsrsNativeLoginBridge.generation(), RIGHT_CLICK_HOLD_MS));
    }

    /**
     * Clears every per-touch flag. Pass false to keep a pending camera mouse release and the held
     * camera keys.
     */
    private void resetTouchState(boolean releaseCamera) {
        touchStartedInGame = false;
        cameraDragActive = false;
        rightClickOpened = false;
        rightClickMenuMoved = false;
        touchStartedOnInterfaceSurface = false;
        touchStartedOnScrollableInterface = false;
        touchStartedOnCentralInterface = false;
        touchStartedOnDraggableInterface = false;
        touchStartedOnWorldMapInterface = false;
        touchStartedOnCollapsedInventoryInterface = false;
        collapsedInventorySwipeHandled = false;
        interfaceDragActive = false;
        acceptedInterfaceDragGeneration = 0L;
        resetNative160OrbTouch();
        resetTopRightActionTouch();
        resetMinimapQuickActionTouch();
        resetKeyboardButtonTouch();
        resetQuickPrayerSetupMenuTouch();
        interfaceScrollActive = false;
        interfaceScrollAccumulator = 0.0f;
        interfaceScrollHorizontal = false;
        lastInterfaceScrollX = -1.0f;
        lastInterfaceScrollY = -1.0f;
        touchInterfaceFlags = 0;
        interfaceScrollTargetX = -1;
        interfaceScrollTargetY = -1;
        if (releaseCamera) {
            releaseCameraMouseDragNow();
            releaseCameraKeys();
        }
    }

    private void cancelPendingRightClick() {
        if (pendingRightClick != null) {
            removeCallbacks(pendingRightClick);
            pendingRightClick = null;
        }
    }

    private void dispatchStabilizedGameplayLeftClick(int x, int y) {
        if (x < 0 || y < 0) {
            return;
        }
        // Each queued gameplay click holds a token; a newer tap or cancelPendingTapClick bumps the
        // counter, so any older queued click is dropped.
        int token = ++pendingTapClickToken;
        dispatchMouseMove(x, y);
        // The move goes out at once and the click 55ms later, so the client sees the hover before
        // the press.
        postDelayed(() -> {
            if (pendingTapClickToken != token) {
                return;
            }
            if (AndroidAwtBridge.shouldUseMobileRunModifier()) {
                dispatchRunAssistedLeftClick(x, y);
            } else {
                dispatchLeftClick(x, y);
            }
        }, TAP_CLICK_AFTER_CHAT_DELAY_MS);
    }

    private void dispatchRunAssistedLeftClick(int x, int y) {
        if (x < 0 || y < 0) {
            return;
        }
        AndroidAwtBridge.reportClientStatus("Mobile run assist ctrl-click at " + x + "," + y);
        pressRunAssistCtrl();
        AndroidAwtBridge.setForceMouseCtrlDown(true);
        // The forced ctrl flag is cleared even if the click throws. The ctrl key itself stays down
        // until the scheduled release 90ms later.
        try {
            dispatchLeftClick(x, y);
        } finally {
            AndroidAwtBridge.setForceMouseCtrlDown(false);
            scheduleRunAssistCtrlRelease();
        }
    }

    private void pressRunAssistCtrl() {
        // Back-to-back assisted clicks cancel the pending release and reuse the held key, so ctrl
        // is pressed only once.
        if (pendingRunAssistCtrlRelease != null) {
            removeCallbacks(pendingRunAssistCtrlRelease);
            pendingRunAssistCtrlRelease = null;
        }
        if (!runAssistCtrlPressed) {
            // 17 = AWT control key code
            dispatchAwtKeyPress(17);
            runAssistCtrlPressed = true;
        }
    }

    private void dispatchLeftClick(int x, int y) {
        if (x < 0 || y < 0) {
            return;
        }
        dispatchMouseMove(x, y);
        // The generation is read before the press, so if it changes during dispatch the drag
        // cancel is skipped.
        long generation = OsrsNativeLoginBridge.generation();
        // 501 = mouse pressed, 502 = mouse released, button 1
        boolean pressed = AndroidAwtBridge.dispatchMouseEvent(501, x, y, 1);
        boolean released = AndroidAwtBridge.dispatchMouseEvent(502, x, y, 1);
        // If the press landed but the release didn't, the menu-touch drag for this generation is
        // cancelled so it isn't left held. Generation 0 means none is active.
        if (pressed && !released && generation > 0L
                && generation == OsrsNativeLoginBridge.generation()) {
            traceTouchInput(1, TouchInputTrace.LOST_RELEASE, 2);
            OriginalMobileMenuTouch.cancelDrag(generation);
        }
        // 500 = mouse clicked
        AndroidAwtBridge.dispatchMouseEvent(500, x, y, 1);
    }

    private void scheduleRunAssistCtrlRelease() {
        if (pendingRunAssistCtrlRelease != null) {
            removeCallbacks(pendingRunAssistCtrlRelease);
        }
        pendingRunAssistCtrlRelease = new RunAssistReleaseRunnable(this);
        postDelayed(pendingRunAssistCtrlRelease, RUN_ASSIST_CTRL_RELEASE_MS);
    }

    /**
     * Safe to call repeatedly; the key release is sent only when this class pressed ctrl.
     */
    void releaseRunAssistCtrl() {
        if (pendingRunAssistCtrlRelease != null) {
            removeCallbacks(pendingRunAssistCtrlRelease);
            pendingRunAssistCtrlRelease = null;
        }
        AndroidAwtBridge.setForceMouseCtrlDown(false);
        if (runAssistCtrlPressed) {
            dispatchAwtKeyRelease(17);
            runAssistCtrlPressed = false;
        }
    }

    private boolean shouldRunAssistMinimapClick(int x, int y, boolean chatTouch) {
        if (!AndroidAwtBridge.shouldUseMobileRunModifier() || chatTouch) {
            return false;
        }
        return isMinimapMovementPoint(x, y);
    }

    private boolean isMinimapMovementPoint(int x, int y) {
        if (x < 0 || y < 0 || lastPixelFrameTime == 0L || loginScreenActive) {
            return false;
        }
        Rect src = getCurrentDrawSourceRect();
        // Clamped to 1 so a zero-size rect still yields a valid bounds check.
        int viewportWidth = Math.max(1, src.width());
        int viewportHeight = Math.max(1, src.height());
        int localX = x - src.left;
        int localY = y - src.top;
        if (localX < 0 || localY < 0 || localX >= viewportWidth || localY >= viewportHeight) {
            return false;
        }
        // Fixed-size layout: minimap sits in the top-right corner of the 765x503 frame
        if (viewportWidth <= 773 && viewportHeight <= 511) {
            return localX >= DESKTOP_SIDE_LEFT && localY < DESKTOP_MINIMAP_BOTTOM;
        }
        // Example: a 1200x900 rect gives width max(260, 400) = 400, so x >= 800, and height
        // min(900, max(170, 300)) = 300, so y <= 300.
        int minimapWidth = Math.max(260, viewportWidth / 3);
        int minimapHeight = Math.min(viewportHeight, Math.max(170, viewportHeight / 3));
        return localX >= viewportWidth - minimapWidth && localY <= minimapHeight;
    }

    private void cancelPendingTapClick() {
        pendingTapClickToken++;
    }

    private void dispatchRightClick(int x, int y) {
        // rightClickOpened keeps the timer and the lift path from opening the menu twice in one
        // touch.
        if (x < 0 || y < 0 || rightClickOpened) {
            return;
        }
        rightClickOpened = true;
        dispatchMouseMove(x, y);
        AndroidAwtBridge.dispatchMouseEvent(501, x, y, 3);
        AndroidAwtBridge.dispatchMouseEvent(502, x, y, 3);
    }

    private void dispatchMouseMove(int x, int y) {
        if (x < 0 || y < 0) {
            return;
        }
        // 503 = mouse moved, no button
        AndroidAwtBridge.dispatchMouseEvent(503, x, y, 0);
    }

    private void dispatchMouseDrag(int x, int y) {
        if (x < 0 || y < 0) {
            return;
        }
        // 506 = mouse dragged
        AndroidAwtBridge.dispatchMouseEvent(506, x, y, 1);
    }

    private boolean beginCameraMouseDrag() {
        if (downGameTouchX < 0 || downGameTouchY < 0) {
            return false;
        }
        dispatchMouseMove(downGameTouchX, downGameTouchY);
        cameraMouseDragX = downGameTouchX;
        cameraMouseDragY = downGameTouchY;
        // Middle button press starts a camera drag
        boolean pressed = AndroidAwtBridge.dispatchMouseEvent(501, downGameTouchX, downGameTouchY, 2);
        if (!pressed) {
            cameraMouseDragX = -1;
            cameraMouseDragY = -1;
        }
        return pressed;
    }

    private void dispatchCameraMouseDrag(int x, int y) {
        if (!cameraMouseDragPressed || x < 0 || y < 0) {
            return;
        }
        cameraMouseDragX = x;
        cameraMouseDragY = y;
        AndroidAwtBridge.dispatchMouseEvent(506, x, y, 2);
    }

    private void finishCameraMouseDrag(int x, int y) {
        if (!cameraMouseDragPressed) {
            return;
        }
        dispatchCameraMouseDrag(x, y);
        if (pendingCameraMouseRelease != null) {
            removeCallbacks(pendingCameraMouseRelease);
        }
        // The release point is captured now, so later drag updates don't move it.
        final int releaseX = cameraMouseDragX;
        final int releaseY = cameraMouseDragY;
        pendingCameraMouseRelease = () -> {
            pendingCameraMouseRelease = null;
            // Does nothing if releaseCameraMouseDragNow already released the button.
            if (!cameraMouseDragPressed) {
                return;
            }
            AndroidAwtBridge.dispatchMouseEvent(502, releaseX, releaseY, 2);
            cameraMouseDragPressed = false;
            cameraMouseDragX = -1;
            cameraMouseDragY = -1;
        };
        postDelayed(pendingCameraMouseRelease, CAMERA_MOUSE_RELEASE_DELAY_MS);
    }

    private void releaseCameraMouseDragNow() {
        if (pendingCameraMouseRelease != null) {
            removeCallbacks(pendingCameraMouseRelease);
            pendingCameraMouseRelease = null;
        }
        if (cameraMouseDragPressed) {
            AndroidAwtBridge.dispatchMouseEvent(502, cameraMouseDragX, cameraMouseDragY, 2);
        }
        cameraMouseDragPressed = false;
        cameraMouseDragX = -1;
        cameraMouseDragY = -1;
    }

    private void clearClientHoverSoon() {
        scheduleClientHoverClear(LEFT_CLICK_HOVER_CLEAR_DELAY_MS,
                LEFT_CLICK_HOVER_CLEAR_RETRY_DELAY_MS);
    }

    private void clearClientHoverAfterTap(boolean chatTouch) {
        if (chatTouch) {
            scheduleClientHoverClear(CHAT_TAP_HOVER_CLEAR_DELAY_MS,
                    CHAT_TAP_HOVER_CLEAR_RETRY_DELAY_MS);
        } else {
            clearClientHoverSoon();
        }
    }

    private void clearClientHoverAfterGameplayTap() {
        scheduleClientHoverClear(GAMEPLAY_TAP_HOVER_CLEAR_DELAY_MS,
                GAMEPLAY_TAP_HOVER_CLEAR_RETRY_DELAY_MS);
    }

    /**
     * Any earlier pair is cancelled first, so only the latest tap's exits stay pending. The second
     * exit is a retry in case the first is overridden.
     */
    private void scheduleClientHoverClear(long firstDelayMs, long secondDelayMs) {
        cancelPendingHoverClear();
        pendingHoverExitFirst = () -> {
            pendingHoverExitFirst = null;
            dispatchMouseExit();
        };
        pendingHoverExitSecond = () -> {
            pendingHoverExitSecond = null;
            dispatchMouseExit();
        };
        postDelayed(pendingHoverExitFirst, firstDelayMs);
        postDelayed(pendingHoverExitSecond, secondDelayMs);
    }

    private void cancelPendingHoverClear() {
        if (pendingHoverExitFirst != null) {
            removeCallbacks(pendingHoverExitFirst);
            pendingHoverExitFirst = null;
        }
        if (pendingHoverExitSecond != null) {
            removeCallbacks(pendingHoverExitSecond);
            pendingHoverExitSecond = null;
        }
    }

    private void dispatchMouseExit() {
        // 505 = mouse exited
        AndroidAwtBridge.dispatchMouseEvent(505, -1, -1, 0);
    }

    private void rotateCameraFromDrag(float x, float y) {
        boolean moved = false;
        // The threshold is at least 6px even on low-density screens.
        float thresholdPx = Math.max(6.0f, dp(14));
        float horizontalDelta = x - lastCameraDragX;
        if (Math.abs(horizontalDelta) >= thresholdPx) {
            // 37 = left arrow, 39 = right arrow
            setCameraAxisKey(true, horizontalDelta > 0.0f ? 37 : 39);
            // The anchor moves only when the threshold is crossed, so slow drags build up until
            // they trigger a key.
            lastCameraDragX = x;
            moved = true;
        }
        float verticalDelta = y - lastCameraDragY;
        if (Math.abs(verticalDelta) >= thresholdPx) {
            // 38 = up arrow, 40 = down arrow
            setCameraAxisKey(false, verticalDelta > 0.0f ? 38 : 40);
            lastCameraDragY = y;
            moved = true;
        }
        if (moved) {
            scheduleCameraKeyRelease();
        }
    }

    private void dispatchAwtKeyPulse(int keyCode) {
        // 401 = key pressed, 402 = key released, '\uffff' = undefined key char
        AndroidAwtBridge.dispatchKeyEvent(401, keyCode, '\uffff');
        AndroidAwtBridge.dispatchKeyEvent(402, keyCode, '\uffff');
    }

    /**
     * Holds one swipe key at a time. Any earlier held key is released before the new press, and
     * the release of this key is posted for the given duration.
     */
    private void dispatchAwtKeyHold(int key, long durationMs) {

        if (key == 0) {

            return;

        }

        releasePendingMobileSwipeKey();

        pressedMobileSwipeKey = key;

        dispatchAwtKeyPress(key);

        // The release runs only if this key is still the held swipe key, so a later hold or an
        // explicit release is never undone by an older timer. It clears its own field first.
        pendingMobileSwipeKeyRelease = () -> {

            pendingMobileSwipeKeyRelease = null;

            if (pressedMobileSwipeKey == key) {

                dispatchAwtKeyRelease(key);

                pressedMobileSwipeKey = 0;

            }

        };

        // A zero or negative duration still posts the release after 1 ms, so the key never stays
        // pressed.
        postDelayed(pendingMobileSwipeKeyRelease, Math.max(durationMs, 1L));

    }



    private void releasePendingMobileSwipeKey() {

        Runnable pendingRelease = pendingMobileSwipeKeyRelease;

        if (pendingRelease != null) {

            removeCallbacks(pendingRelease);

            pendingMobileSwipeKeyRelease = null;

        }

        if (pressedMobileSwipeKey != 0) {

            dispatchAwtKeyRelease(pressedMobileSwipeKey);

            pressedMobileSwipeKey = 0;

        }

    }

    /**
     * Each axis holds at most one key. Repeating the held key sends nothing, and switching
     * direction releases the old key before pressing the new one.
     */
    private void setCameraAxisKey(boolean horizontal, int key) {

        if (key == 0) {

            return;

        }

        int currentKey = horizontal ? pressedCameraHorizontalKey : pressedCameraVerticalKey;

        if (currentKey == key) {

            return;

        }

        if (currentKey != 0) {

            dispatchAwtKeyRelease(currentKey);

        }

        dispatchAwtKeyPress(key);

        if (horizontal) {

            pressedCameraHorizontalKey = key;

        } else {

            pressedCameraVerticalKey = key;

        }

    }



    /**
     * This acts as a debounce. Each call restarts a 180 ms timer, so camera keys stay held while
     * calls keep arriving and are released 180 ms after the last one.
     */
    private void scheduleCameraKeyRelease() {

        if (pendingCameraKeyRelease != null) {

            removeCallbacks(pendingCameraKeyRelease);

        }

        pendingCameraKeyRelease = () -> {

            pendingCameraKeyRelease = null;

            releaseCameraKeys();

        };

        postDelayed(pendingCameraKeyRelease, CAMERA_KEY_HOLD_MS);

    }

    private void releaseCameraKeys() {

        if (pendingCameraKeyRelease != null) {

            removeCallbacks(pendingCameraKeyRelease);

            pendingCameraKeyRelease = null;

        }

        if (pressedCameraHorizontalKey != 0) {

            dispatchAwtKeyRelease(pressedCameraHorizontalKey);

            pressedCameraHorizontalKey = 0;

        }

        if (pressedCameraVerticalKey != 0) {

            dispatchAwtKeyRelease(pressedCameraVerticalKey);

            pressedCameraVerticalKey = 0;

        }

    }



    // 401 = key pressed, '\uffff' = undefined key char
    private void dispatchAwtKeyPress(int key) {

        AndroidAwtBridge.dispatchKeyEvent(401, key, '\uffff');

    }



    // 402 = key released
    private void dispatchAwtKeyRelease(int key) {

        AndroidAwtBridge.dispatchKeyEvent(402, key, '\uffff');

    }

    private void beginPinchZoom(MotionEvent event) {

        // The single-finger game touch is cancelled so it does not stay active while two fingers
        // pinch.
        cancelGameTouch();

        pinchZoomActive = true;

        lastPinchDistance = pointerDistance(event);

        pinchWheelAccumulator = 0f;

    }



    private void updatePinchZoom(MotionEvent event) {

        if (event.getPointerCount() < 2) {

            endPinchZoom();

            return;

        }

        float distance = pointerDistance(event);

        // A distance of 0 or less means there is no baseline yet, for example after
        // pointerDistance saw one pointer. The current distance is recorded without sending any
        // wheel event.
        if (lastPinchDistance <= 0f) {

            lastPinchDistance = distance;

            return;

        }



        // Movement smaller than a step is carried over between moves. With a 12 px step, a +30 px
        // spread sends two wheel events of -1 and keeps 6 px. Spreading the fingers gives -1;
        // pinching them together gives +1.
        pinchWheelAccumulator += distance - lastPinchDistance;

        lastPinchDistance = distance;



        float step = Math.max(dp(PINCH_WHEEL_STEP_DP), 10f);

        while (Math.abs(pinchWheelAccumulator) >= step) {

            dispatchPinchWheel(event, pinchWheelAccumulator > 0f ? -1 : 1);

            pinchWheelAccumulator += pinchWheelAccumulator > 0f ? -step : step;

        }

    }



    private void endPinchZoom() {

        pinchZoomActive = false;

        lastPinchDistance = -1f;

        pinchWheelAccumulator = 0f;

    }



    private float pointerDistance(MotionEvent event) {

        if (event.getPointerCount() < 2) {

            return 0f;

        }

        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));

    }



    private void dispatchPinchWheel(MotionEvent event, int wheelRotation) {

        float focusX = (event.getX(0) + event.getX(1)) / 2f;

        float focusY = (event.getY(0) + event.getY(1)) / 2f;

        GamePoint point = toGamePoint(focusX, focusY);

        if (point == null) {

            return;

        }

        dispatchMouseWheel(point.x, point.y, wheelRotation);

    }



    private void dispatchWheelFromAccumulator(int x, int y, float step) {

        // This uses the same stepping as the pinch. A positive accumulator becomes wheel rotation
        // -1, and any remainder under one step is kept for the next call.
        while (Math.abs(interfaceScrollAccumulator) >= step) {

            dispatchMouseWheel(x, y, interfaceScrollAccumulator > 0f ? -1 : 1);

            interfaceScrollAccumulator += interfaceScrollAccumulator > 0f ? -step : step;

        }

    }



    private GamePoint toGamePoint(float touchX, float touchY) {

        ContextMenuOverlay menu = renderedContextMenu;

        // While a context menu is showing for the current generation, a touch outside it goes to
        // the point just right of the menu's top-right corner. A touch inside it is moved into
        // menu input coordinates before the normal mapping.
        if (menu != null && OriginalMobileMenuTouch.current(menu.nativeMenu,
                OsrsNativeLoginBridge.generation())) {

            if (!menu.mapping.contains(touchX, touchY)) {

                return new GamePoint(menu.nativeMenu.x + menu.nativeMenu.w + 1,
                        menu.nativeMenu.y);

            }
            touchX = menu.mapping.inputX(touchX);
            touchY = menu.mapping.inputY(touchY);

        }
        TouchMapping mapping = getTouchMapping(touchX, touchY);

        if (mapping == null) {

            return null;

        }



        Rect sourceRect = mapping.source;

        RectF destinationRect = mapping.destination;



        int sourceWidth = sourceRect.width();

        int sourceHeight = sourceRect.height();

        // An empty source or destination gives no point, which also avoids dividing by zero below.
        if (destinationRect.width() <= 0 || destinationRect.height() <= 0 || sourceWidth <= 0 || sourceHeight <= 0) {

            return null;

        }



        // This scales the touch into source pixels and clamps it to [0, size-1]. For example, a
        // destination 1080 wide and a source 765 wide map a touch at 540 to 382.
        int localX = Math.max(0, Math.min(sourceWidth - 1, (int) ((touchX - destinationRect.left) * sourceWidth / destinationRect.width())));

        int localY = Math.max(0, Math.min(sourceHeight - 1, (int) ((touchY - destinationRect.top) * sourceHeight / destinationRect.height())));



        if (shouldInvertGameplayTouchY(sourceRect, localX, localY)) {

            localY = sourceHeight - 1 - localY;

        }



        return new GamePoint(sourceRect.left + localX, sourceRect.top + localY);

    }



    private void dispatchMouseWheel(int x, int y, int wheelRotation) {

        // The pointer is moved first so the wheel event applies at this position.
        dispatchMouseMove(x, y);

        traceTouchInput(2, TouchInputTrace.SCROLL, wheelRotation);

        AndroidAwtBridge.dispatchMouseWheelEvent(x, y, wheelRotation);

    }

    private int trackedInterfaceTouchFlagsAt(GamePoint point) {
        if (point == null) {
            return 0;
        }
        long snapshotAt = interfaceTouchRegionSnapshotAt;
        // Regions older than one second count as absent, so this returns no flags.
        if (snapshotAt <= 0L || System.currentTimeMillis() - snapshotAt > INTERFACE_TOUCH_REGION_TTL_MS) {
            return 0;
        }
        Rect source = getCurrentDrawSourceRect();
        // The area is at least 1, so an empty source rect cannot make the ratio test pass for
        // every region.
        long sourceArea = Math.max(1L, (long) source.width() * source.height());
        int flags = 0;
        for (InterfaceTouchRegion region : interfaceTouchRegionSnapshot) {
            if (region == null || !region.contains(point.x, point.y)) {
                continue;
            }
            // Only the part of the region inside the current source rect counts toward its area.
            int overlapLeft = Math.max(region.left, source.left);
            int overlapTop = Math.max(region.top, source.top);
            int overlapRight = Math.min(region.right, source.right);
            int overlapBottom = Math.min(region.bottom, source.bottom);
            long overlapArea = (long) Math.max(0, overlapRight - overlapLeft)
                    * Math.max(0, overlapBottom - overlapTop);
            // For a 765x503 source (area 384795), an unflagged region counts only when its clipped
            // area is under 288597.
            boolean contextMenuMutation = (region.flags & 0x3e) != 0;
            // Regions covering three quarters of the scene or more only count when flagged
            if (contextMenuMutation || overlapArea * 4L < sourceArea * 3L) {
                flags |= region.flags;
            }
        }
        return flags;
    }

    private boolean hasFreshInterfaceTouchRegionSnapshot() {
        long snapshotAt = interfaceTouchRegionSnapshotAt;
        return snapshotAt > 0L
                && System.currentTimeMillis() - snapshotAt <= INTERFACE_TOUCH_REGION_TTL_MS;
    }

    /**
     * This differs from isInterfaceSurfaceTouch only in the flag passed to
     * hasRecentInterfaceContentAtPoint. Until a pixel frame has been drawn, no touch counts.
     */
    private boolean isScrollableInterfaceTouch(GamePoint point, float touchX, float touchY,
            boolean includeFallbackSidePanels) {
        if (point == null || lastPixelFrameTime == 0L) {
            return false;
        }
        // In fallback mode only the panel's destination rectangle counts, and never while
        // mobilePanel is 3.
        if (isMobileFallbackActive()) {
            return getMobilePanelSourceRect() != null
                    && mobilePanel != MOBILE_PANEL_MAP
                    && getMobilePanelDestinationRect(getWidth(), getHeight()).contains(touchX, touchY);
        }
        if (isCentralScrollableInterfaceTouch(point) || hasRecentInterfaceContentAtPoint(point, true)) {
            return true;
        }
        if (!includeFallbackSidePanels) {
            return false;
        }
        Rect source = getCurrentDrawSourceRect();
        int width = Math.max(1, source.width());
        int height = Math.max(1, source.height());
        int localX = point.x - source.left;
        int localY = point.y - source.top;
        if (localX < 0 || localY < 0 || localX >= width || localY >= height) {
            return false;
        }
        // Fixed layout up to 773x511. Left of x=512 it counts from y=334 down; right of 512 it
        // counts from y=167 down.
        boolean compactClientLayout = width <= 773 && height <= 511;
        if (compactClientLayout) {
            return localX < DESKTOP_SIDE_LEFT && localY >= DESKTOP_CHAT_TOP
                    || localX >= DESKTOP_SIDE_LEFT && localY >= DESKTOP_MINIMAP_BOTTOM;
        }
        // Resizable layout. At 1200x800 the right panel starts at x=800 below y=200, and the chat
        // area starts at y=640 for x up to 720.
        int rightPanelStartX = width - Math.max(260, width / 3);
        int topStartY = Math.max(96, height / 4);
        int chatPanelStartY = height - Math.max(86, height / 5);
        boolean rightPanel = localX >= rightPanelStartX && localY >= topStartY;
        boolean chatPanel = localY >= chatPanelStartY && localX <= Math.max(512, width * 3 / 5);
        return rightPanel || chatPanel;
    }

    private boolean isInterfaceSurfaceTouch(GamePoint point, float touchX, float touchY,
            boolean includeFallbackSidePanels) {
        if (point == null || lastPixelFrameTime == 0L) {
            return false;
        }
        if (isMobileFallbackActive()) {
            return getMobilePanelSourceRect() != null
                    && mobilePanel != MOBILE_PANEL_MAP
                    && getMobilePanelDestinationRect(getWidth(), getHeight()).contains(touchX, touchY);
        }
        if (isCentralScrollableInterfaceTouch(point) || hasRecentInterfaceContentAtPoint(point, false)) {
            return true;
        }
        if (!includeFallbackSidePanels) {
            return false;
        }
        Rect source = getCurrentDrawSourceRect();
        int width = Math.max(1, source.width());
        int height = Math.max(1, source.height());
        int localX = point.x - source.left;
        int localY = point.y - source.top;
        if (localX < 0 || localY < 0 || localX >= width || localY >= height) {
            return false;
        }

        boolean compactClientLayout = width <= 773 && height <= 511;
        if (compactClientLayout) {
            return localX < DESKTOP_SIDE_LEFT && localY >= DESKTOP_CHAT_TOP
                    || localX >= DESKTOP_SIDE_LEFT && localY >= DESKTOP_MINIMAP_BOTTOM;
        }

        int rightPanelStartX = width - Math.max(260, width / 3);
        int topStartY = Math.max(96, height / 4);
        int chatPanelStartY = height - Math.max(86, height / 5);
        boolean rightPanel = localX >= rightPanelStartX && localY >= topStartY;
        boolean chatPanel = localY >= chatPanelStartY && localX <= Math.max(512, width * 3 / 5);
        return rightPanel || chatPanel;
    }

    private boolean isInventoryItemGridPoint(GamePoint point) {
        if (point == null || lastPixelFrameTime == 0L) {
            return false;
        }
        Rect source = getCurrentDrawSourceRect();
        int width = Math.max(1, source.width());
        int height = Math.max(1, source.height());
        int localX = point.x - source.left;
        int localY = point.y - source.top;
        if (localX < 0 || localY < 0 || localX >= width || localY >= height) {
            return false;
        }
        // Fixed layout: the grid lies right of x=532, with 12 px kept clear on the right and 18 px
        // at the bottom.
        if (width <= 773 && height <= 511) {
            return localX >= 532 && localX <= width - 12
                    && localY >= 197 && localY <= height - 18;
        }
        int rightPanelStartX = width - Math.max(260, width / 3);
        int topStartY = Math.max(110, height / 4);
        return localX >= rightPanelStartX + 18 && localX <= width - 12
                && localY >= topStartY && localY <= height - 18;
    }

    private boolean isCollapsedInventoryInterfaceSwipePoint(GamePoint point) {
        if (point == null || lastPixelFrameTime == 0L || isMobileFallbackActive()) {
            return false;
        }
        Rect source = getCurrentDrawSourceRect();
        int width = Math.max(1, source.width());
        int height = Math.max(1, source.height());
        int localX = point.x - source.left;
        int localY = point.y - source.top;
        if (localX < 0 || localY < 0 || localX >= width || localY >= height) {
            return false;
        }

        boolean cleanClientScene = mobileTopLevelApplied || hideDesktopShellAfterLogin
                || (isMobileModeEnabled() && !loginScreenActive && lastRichFrameTime > 0L);
        boolean compactClientLayout = width <= 773 && height <= 511;
        // In the fixed layout, this strip only counts once the scene counts as clean.
        if (!cleanClientScene && compactClientLayout) {
            return false;
        }
        // A right-edge strip whose width is clamped to 52..96, so width/12 only matters between
        // 624 and 1152 px. At a width of 1200 the strip is 96 wide.
        int inventoryControlWidth = Math.max(COLLAPSED_INVENTORY_STRIP_MIN_WIDTH,
                Math.min(COLLAPSED_INVENTORY_STRIP_MAX_WIDTH, width / 12));
        int inventoryControlStartX = width - inventoryControlWidth;
        int topStartY = Math.max(32, height / 12);
        int minBottomMargin = Math.max(20, height / 24);
        return localX >= inventoryControlStartX
                && localY >= topStartY
                && localY <= height - minBottomMargin;
    }

    private boolean isBankInterfaceTouch(GamePoint point) {
        if (point == null || lastPixelFrameTime == 0L || !hasRecentBankInterface()) {
            return false;
        }
        Rect source = getCurrentDrawSourceRect();
        int width = Math.max(1, source.width());
        int height = Math.max(1, source.height());
        int localX = point.x - source.left;
        int localY = point.y - source.top;
        if (localX < 0 || localY < 0 || localX >= width || localY >= height) {
            return false;
        }

        // Bank area, inset from the edges of the scene.
        int horizontalInset = Math.max(8, width / 28);
        // At 765x503 the insets are 27 on each side, 41 at the top and 18 at the bottom.
        int topInset = Math.max(36, height / 12);
        int bottomInset = Math.max(18, height / 28);
        return localX >= horizontalInset
                && localX <= width - horizontalInset
                && localY >= topInset
                && localY <= height - bottomInset;
    }

    private boolean hasRecentBankInterface() {
        Rect source = getCurrentDrawSourceRect();
        long now = System.currentTimeMillis();
        // A recent bank text or draw marker within 900 ms answers directly. Otherwise text draw
        // commands up to 1500 ms old are scanned.
        if (lastBankInterfaceTextAt > 0L && now - lastBankInterfaceTextAt <= BANK_INTERFACE_ACTIVE_MS) {
            return true;
        }
        if (lastBankInterfaceDrawAt > 0L && now - lastBankInterfaceDrawAt <= BANK_INTERFACE_ACTIVE_MS) {
            return true;
        }
        // drawCommands is locked while being iterated, the same object other code locks when it
        // changes the list.
        synchronized (drawCommands) {
            for (DrawCommand command : drawCommands) {
                if (command.type == DrawCommand.TEXT
                        && command.text != null
                        && now - command.createdAtMs <= TEXT_COMMAND_TTL_MS
                        && drawCommandIntersectsSource(command, source)
                        && isBankInterfaceText(command.text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isBankInterfaceText(String text) {
        // Null is treated as empty text. Locale.ROOT keeps the lower-casing independent of the
        // device locale. Only "bank" alone must match exactly; every other phrase may appear
        // anywhere in the text.
        String clean = cleanClientText(text == null ? "" : text).toLowerCase(Locale.ROOT);
        return clean.equals("bank")
                || clean.contains("bank of")
                || clean.contains("bank pin")
                || clean.contains("bank value")
                || clean.contains("bank booth")
                || clean.contains("bank chest")
                || clean.contains("search bank")
                || clean.contains("deposit")
                || clean.contains("withdraw")
                || clean.contains("placeholder")
                || clean.contains("incinerator")
                || clean.contains("show placeholders")
                || clean.contains("release placeholders")
                || clean.contains("rearrange mode")
                || clean.contains("quantity");
    }

    private static final class TouchMapping {

        final Rect source;

        final RectF destination;



        TouchMapping(Rect source, RectF destination) {

            this.source = source;

            this.destination = destination;

        }

    }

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
                    if (age > TEXT_COMMAND_TTL_MS) {
                        continue;
                    }
                } else if (age > OVERLAY_COMMAND_TTL_MS) {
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
            if (localX >= DESKTOP_VIEWPORT_RIGHT || localY >= DESKTOP_VIEWPORT_BOTTOM) {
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
            if (now - command.createdAtMs > OVERLAY_COMMAND_TTL_MS || !drawCommandIntersectsSource(command, source)) {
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
            return mobilePanel == MOBILE_PANEL_CHAT && source != null && source.contains(x, y);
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
            return localX < DESKTOP_SIDE_LEFT && localY >= DESKTOP_CHAT_TOP;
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
        return promptAt > 0L && System.currentTimeMillis() - promptAt <= TEXT_INPUT_PROMPT_ACTIVE_MS;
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
                if (now - command.createdAtMs > TEXT_COMMAND_TTL_MS || !drawCommandIntersectsSource(command, source)) {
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
            if (allowPixelOverlays && age > OVERLAY_COMMAND_TTL_MS) continue;
            if (cmd.type == DrawCommand.TEXT && age > TEXT_COMMAND_TTL_MS) continue;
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
            if (cmd.type == DrawCommand.TEXT && cmd.text != null && "Choose Option".equals(cmd.text) && now - cmd.createdAtMs <= TEXT_COMMAND_TTL_MS && drawCommandIntersectsSource(cmd, sourceRect)) {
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
            if (cmd.type == DrawCommand.TEXT && age > TEXT_COMMAND_TTL_MS) continue;
            if (cmd.type != DrawCommand.TEXT && age > OVERLAY_COMMAND_TTL_MS) continue;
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
        Paint menuPaint = newMenuTextPaint(textSize);
        Paint.FontMetrics metrics = menuPaint.getFontMetrics();
        float textLeft = Float.MAX_VALUE;
        float textTop = Float.MAX_VALUE;
        float textRight = -Float.MAX_VALUE;
        float textBottom = -Float.MAX_VALUE;
        for (DrawCommand cmd : items) {
            if (cmd.type != DrawCommand.TEXT) continue;
            float textX = dest.left + (cmd.x - sourceRect.left) * scaleX;
            float textY = dest.top + (cmd.y - sourceRect.top) * scaleY;
            float textWidth = menuPaint.measureText(cmd.text == null ? "" : cmd.text);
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
            if (now - cmd.createdAtMs > OVERLAY_COMMAND_TTL_MS) continue;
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
        surfaceWidth = width > 0 ? width : GAME_WIDTH;
        surfaceHeight = height > 0 ? height : GAME_HEIGHT;
        jvva.awt.AndroidAwtBridge.setSize(surfaceWidth, surfaceHeight);
    }

    /**
     * Client thread, each committed frame: in game, the canvas for the surface's size and safe
     * insets at the UI scale chosen with device option 27 (NativeUiScale).
     */
    void uiScaleFrameCommitted(Client client) {
        if (client == null || client.getGameState() != GameState.LOGGED_IN) {
            uiScaleCanvas.reset();
            uiScaleExtent = null;
            return;
        }
        int[] extent = uiScaleCanvas.update(client, uiScaleBounds, surfaceWidth, surfaceHeight,
                AndroidAwtBridge.getSafeInsetLeft(), AndroidAwtBridge.getSafeInsetTop(),
                AndroidAwtBridge.getSafeInsetRight(), AndroidAwtBridge.getSafeInsetBottom());
        if (extent != null) {
            uiScaleExtent = extent;
        }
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
            return GAME_WIDTH;
        }
    }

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

    /**
     * With no live bitmap, or a recycled one, this reports 503 so callers still get a usable
     * height before the first frame arrives.
     */
    private int getCurrentSourceHeight() {
        synchronized (awtBitmapLock) {
            return awtBitmap == null || awtBitmap.isRecycled() ? GAME_HEIGHT : awtBitmap.getHeight();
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
        int sourceWidth = bitmap == null || bitmap.isRecycled() ? GAME_WIDTH : bitmap.getWidth();
        int sourceHeight = bitmap == null || bitmap.isRecycled() ? GAME_HEIGHT : bitmap.getHeight();
        // The crop test needs a width of at least 757 and a height of at least 495, so this rect
        // is always exactly 512 by 334. isFallbackGameplaySource matches on that exact size.
        if (shouldCropDesktopShell(sourceWidth, sourceHeight)) {
            return new Rect(DESKTOP_VIEWPORT_LEFT, DESKTOP_VIEWPORT_TOP,
                    Math.min(DESKTOP_VIEWPORT_RIGHT, sourceWidth), Math.min(DESKTOP_VIEWPORT_BOTTOM, sourceHeight));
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
                && sourceRect.left == DESKTOP_VIEWPORT_LEFT
                && sourceRect.top == DESKTOP_VIEWPORT_TOP
                && sourceRect.right == DESKTOP_VIEWPORT_RIGHT
                && sourceRect.bottom == DESKTOP_VIEWPORT_BOTTOM;
    }

    private RectF getDrawDestinationRect(int viewWidth, int viewHeight, Rect sourceRect) {
        // Only the exact cropped 512 by 334 source gets the gameplay layout, which leaves room for
        // the rail and bar. In game the frame takes the scale at which the UI-scale canvas fits,
        // from that canvas's corner. Every other source is fitted whole inside the safe insets.
        if (isFallbackGameplaySource(sourceRect)) {
            return getGameplayDestinationRect(viewWidth, viewHeight);
        }
        int[] extent = uiScaleExtent;
        if (extent != null) {
            RectF canvas = getCenteredFitDestinationRect(viewWidth, viewHeight, extent[0], extent[1], true);
            float scale = canvas.width() / extent[0];
            return new RectF(canvas.left, canvas.top, canvas.left + sourceRect.width() * scale,
                    canvas.top + sourceRect.height() * scale);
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
        // In game the frame is drawn on the UI-scale canvas, from its corner (getDrawDestinationRect).
        int[] extent = uiScaleExtent;
        return OsrsMobileViewport.fit(
                getWidth(),
                getHeight(),
                extent == null ? sourceRect.width() : extent[0],
                extent == null ? sourceRect.height() : extent[1],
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
                availableWidth / DESKTOP_VIEWPORT_RIGHT,
                availableHeight / DESKTOP_VIEWPORT_BOTTOM);
        float drawWidth = DESKTOP_VIEWPORT_RIGHT * scale;
        float drawHeight = DESKTOP_VIEWPORT_BOTTOM * scale;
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
                DESKTOP_SIDE_LEFT, 0, GAME_WIDTH, GAME_HEIGHT);
        drawSourceMaskRect(canvas, destRect, bitmap.getWidth(), bitmap.getHeight(),
                0, DESKTOP_CHAT_TOP, DESKTOP_SIDE_LEFT, GAME_HEIGHT);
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
        if (panel == MOBILE_PANEL_KEYBOARD) {
            showKeyboard();
            return;
        }
        // Tapping the open panel's button again closes it, leaving 0.
        mobilePanel = mobilePanel == panel ? MOBILE_PANEL_NONE : panel;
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
            boolean active = panel != MOBILE_PANEL_KEYBOARD && mobilePanel == panel;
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
        return Math.min(viewWidth / (float) MINIMAP_QUICK_REFERENCE_WIDTH, viewHeight / (float) MINIMAP_QUICK_REFERENCE_HEIGHT);
    }

    private float minimapQuickLeft(int viewWidth, float scale) {
        // The canvas is right-aligned and centred vertically, and never starts at a negative
        // offset.
        return Math.max(0f, viewWidth - scale * MINIMAP_QUICK_REFERENCE_WIDTH);
    }

    private float minimapQuickTop(int viewHeight, float scale) {
        return Math.max(0f, (viewHeight - scale * MINIMAP_QUICK_REFERENCE_HEIGHT) / 2f);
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

    private void drawMobilePanel(Canvas canvas, Bitmap bitmap, int width, int height) {
        Rect source = getMobilePanelSourceRect();
        if (source == null) {
            return;
        }

        // Clamps the fixed source area to the current bitmap, so a smaller client frame still
        // draws the part that exists. It returns when nothing is left.
        source.right = Math.min(source.right, bitmap.getWidth());
        source.bottom = Math.min(source.bottom, bitmap.getHeight());
        if (source.width() <= 0 || source.height() <= 0) {
            return;
        }

        RectF destination = getMobilePanelDestinationRect(width, height);
        float boxPadding = dp(5);
        rect.set(destination.left - boxPadding, destination.top - boxPadding,
                destination.right + boxPadding, destination.bottom + boxPadding);
        // Order matters: the dark backing goes first, then the bitmap, then the gold border, so
        // the border is drawn over the bitmap edge.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.argb(235, 5, 8, 11));
        canvas.drawRoundRect(rect, dp(8), dp(8), paint);

        paint.setFilterBitmap(true);
        paint.setDither(true);
        canvas.drawBitmap(bitmap, source, destination, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(1));
        paint.setColor(GOLD);
        canvas.drawRoundRect(rect, dp(8), dp(8), paint);
    }

    // Area of the client bitmap shown for the selected mobile panel, or null when none is open.
    private Rect getMobilePanelSourceRect() {
        // A new Rect is returned on each call because drawMobilePanel clamps the one it gets.
        switch (mobilePanel) {
            case MOBILE_PANEL_INVENTORY:
                return new Rect(DESKTOP_SIDE_LEFT, DESKTOP_MINIMAP_BOTTOM, GAME_WIDTH, GAME_HEIGHT);
            case MOBILE_PANEL_MAP:
                return new Rect(DESKTOP_SIDE_LEFT, 0, GAME_WIDTH, DESKTOP_MINIMAP_BOTTOM);
            case MOBILE_PANEL_CHAT:
                return new Rect(0, DESKTOP_CHAT_TOP, DESKTOP_SIDE_LEFT, GAME_HEIGHT);
            default:
                return null;
        }
    }

    private RectF getMobilePanelDestinationRect(int width, int height) {
        float margin = dp(10);
        // In landscape the panel sits left of the button rail, with width min(dp(360), 38% of
        // width). Its left edge never goes past the margin on narrow screens.
        if (width > height) {
            float reserve = getMobileRailWidth(width, height);
            float panelWidth = Math.min(dp(360), width * 0.38f);
            float left = Math.max(margin, width - reserve - panelWidth - margin);
            return new RectF(left, margin, left + panelWidth, height - margin);
        }

        // In portrait the panel sits above the button bar, with height min(dp(300), 42% of
        // height). Its top is clamped to the margin.
        float reserve = getMobileBarHeight(width, height);
        float bottom = height - reserve - margin;
        float panelHeight = Math.min(dp(300), height * 0.42f);
        return new RectF(margin, Math.max(margin, bottom - panelHeight),
                width - margin, bottom);
    }

    /**
     * Lays out four buttons, index 0..3, centred as a group. The group size is 4*48 + 3*8 = 216
     * dp, and index 2 starts 112 dp after the group start.
     */
    private RectF getMobileButtonRect(int width, int height, int index) {
        float size = dp(48);
        float gap = dp(8);
        if (width > height) {
            float rail = getMobileRailWidth(width, height);
            float left = width - rail + (rail - size) / 2f;
            float totalHeight = size * 4 + gap * 3;
            float top = (height - totalHeight) / 2f + index * (size + gap);
            return new RectF(left, top, left + size, top + size);
        }

        float bar = getMobileBarHeight(width, height);
        float totalWidth = size * 4 + gap * 3;
        float left = (width - totalWidth) / 2f + index * (size + gap);
        float top = height - bar + (bar - size) / 2f;
        return new RectF(left, top, left + size, top + size);
    }

    private float getMobileRailWidth(int width, int height) {
        // Exactly one of rail and bar is nonzero. A square view counts as portrait and gets the
        // bar.
        if (width <= height) {
            return 0;
        }

        return dp(64);
    }

    private float getMobileBarHeight(int width, int height) {
        if (width > height) {
            return 0;
        }

        return dp(64);
    }

    private TouchMapping getTouchMapping(float x, float y) {
        int width = getWidth();
        int height = getHeight();
        // Returns null before layout, when the view has no size yet.
        if (width <= 0 || height <= 0) {
            return null;
        }

        Bitmap bitmap;
        // Takes one reference under the lock, so a bitmap swapped in mid-touch does not mix two
        // frames.
        synchronized (awtBitmapLock) {
            bitmap = awtBitmap;
        }
        // When a panel is open, touches inside it map to the panel's source area first and take
        // priority over the main client view.
        if (isMobileFallbackActive()) {
            Rect panelSource = getMobilePanelSourceRect();
            if (panelSource != null) {
                RectF panelDestination = getMobilePanelDestinationRect(width, height);
                if (panelDestination.contains(x, y)) {
                    return new TouchMapping(panelSource, panelDestination);
                }
            }
        }

        Rect source = getDrawSourceRect(bitmap);
        RectF destination = getDrawDestinationRect(width, height, source);
        if (!destination.contains(x, y)) {
            return null;
        }

        return new TouchMapping(source, destination);
    }

    @Override
    public void fillRect(int x, int y, int width, int height, int rgb) {
        addDrawCommand(new DrawCommand(DrawCommand.FILL, x, y, width, height, rgb, null));
    }

    @Override
    public void drawRect(int x, int y, int width, int height, int rgb) {
        addDrawCommand(new DrawCommand(DrawCommand.STROKE, x, y, width, height, rgb, null));
    }

    @Override
    public void drawString(String str, int x, int y, int rgb) {
        // Text is made mobile-friendly first, so the queued draw and every detector below see the
        // same string.
        str = mobileFriendlyClientText(str);
        DrawCommand command = new DrawCommand(DrawCommand.TEXT, x, y, 0, 0, rgb, str);
        addDrawCommand(command);
        captureEmbeddedLoaderText(str);
        captureDiagnosticLoginText(str);
        captureLoginInputText(str);
        // The command is built before tracking because trade tracking reuses its x/y position.
        trackMobileTradeChatLine(command);
        if (isBankInterfaceText(str)) {
            lastBankInterfaceTextAt = System.currentTimeMillis();
        }
        maybeShowKeyboardForTextPrompt(str);
        if (isLoginConnectionErrorText(str)) {
            recordLiveError("ERR-CONNECT", str);
        }
    }

    private String mobileFriendlyClientText(String text) {
        return AndroidAwtBridge.mobileFriendlyText(text);
    }

    private void captureEmbeddedLoaderText(String text) {
        if (text == null || text.isEmpty() || !isLoaderText(text)) {
            return;
        }

        // Newlines are flattened and the text is limited to 80 characters, so it fits on one
        // status line.
        lastEmbeddedLoaderText = shorten(text.replace('\n', ' ').replace('\r', ' '), 80);
        lastEmbeddedLoaderTextAt = System.currentTimeMillis();
    }

    private void trackMobileTradeChatLine(DrawCommand command) {
        String playerName = tradeRequestPlayerFromText(command.text);
        if (playerName.isEmpty()) {
            return;
        }

        long now = System.currentTimeMillis();
        String playerKey = tradePlayerNameKey(playerName);
        // Width is estimated at 8 px per character, at least 18. y is treated as the baseline. For
        // example, x=10, y=100 and a 30-character text give textWidth=240 and bounds
        // (8,88,252,102).
        int textWidth = Math.max(18, command.text == null ? 18 : command.text.length() * 8);
        Rect bounds = new Rect(command.x - 2, command.y - 12,
                command.x + textWidth + 2, command.y + 2);

        synchronized (tradeChatLinesLock) {
            // Pruning first stops a line older than 1500 ms from being matched and removed as a
            // duplicate.
            pruneTradeChatLinesLocked(now);
            for (int i = tradeChatLines.size() - 1; i >= 0; i--) {
                TradeChatLine old = tradeChatLines.get(i);
                // A new entry replaces any entry for the same player key and any entry on the same
                // row. Same row means centres within 2 px and overlapping bounds, so one chat row
                // never holds two stale names.
                if (old.playerKey.equals(playerKey)
                        || Math.abs(old.bounds.centerY() - bounds.centerY()) <= 2
                        && Rect.intersects(old.bounds, bounds)) {
                    tradeChatLines.remove(i);
                }
            }
            tradeChatLines.add(new TradeChatLine(playerName, playerKey, bounds, now));
            // Keeps at most 8 lines. The oldest sit at the front because new lines are always
            // appended.
            while (tradeChatLines.size() > MOBILE_TRADE_CHAT_LINE_MAX_COUNT) {
                tradeChatLines.remove(0);
            }
        }
    }

    // Caller holds tradeChatLinesLock.
    private void pruneTradeChatLinesLocked(long now) {
        for (int i = tradeChatLines.size() - 1; i >= 0; i--) {
            // A line that has not been redrawn for more than 1500 ms is dropped. The loop runs
            // backwards so removals do not skip entries.
            if (now - tradeChatLines.get(i).lastSeenAt > 1500L) {
                tradeChatLines.remove(i);
            }
        }
    }

    private String findTappedTradeRequestPlayer(int gameX, int gameY) {
        if (!isChatPanelPoint(gameX, gameY)) {
            return "";
        }

        long now = System.currentTimeMillis();
        synchronized (tradeChatLinesLock) {
            pruneTradeChatLinesLocked(now);
            // The search runs from newest to oldest, so when bounds overlap the most recently
            // drawn name wins. Returns "" when the point is outside the chat panel or matches
            // nothing.
            for (int i = tradeChatLines.size() - 1; i >= 0; i--) {
                TradeChatLine line = tradeChatLines.get(i);
                if (line.bounds.contains(gameX, gameY)) {
                    return line.playerName;
                }
            }
        }
        return "";
    }

    private String tradeRequestPlayerFromText(String text) {
        if (text == null) {
            return "";
        }

        String clean = cleanClientText(text);
        String lower = clean.toLowerCase(Locale.ROOT);
        String marker = " wishes to trade with you";
        int index = lower.indexOf(marker);
        // Index 0 is rejected as well as -1, because a marker at the very start leaves no player
        // name.
        if (index <= 0) {
            return "";
        }

        // The name is cut from the cleaned text rather than the lowered one, so its original case
        // is kept.
        return cleanTradePlayerName(clean.substring(0, index));
    }

    private String cleanTradePlayerName(String name) {
        if (name == null) {
            return "";
        }

        String clean = cleanClientText(name);
        // Keeps only the part before the first comma, then strips trailing '.', ':' and ';'. For
        // example, "Bob, mate:" becomes "Bob".
        int comma = clean.indexOf(',');
        if (comma >= 0) {
            clean = clean.substring(0, comma).trim();
        }
        while (clean.endsWith(".") || clean.endsWith(":") || clean.endsWith(";")) {
            clean = clean.substring(0, clean.length() - 1).trim();
        }
        return clean;
    }

    private String tradePlayerNameKey(String name) {
        // This key is used only for comparison. "Bob_Smith" and "bob smith" both become
        // "bobsmith".
        String clean = cleanTradePlayerName(name).replace('\u00a0', ' ')
                .replace('_', ' ').toLowerCase(Locale.ROOT);
        return clean.replaceAll("[^a-z0-9]+", "");
    }

    private String cleanClientText(String text) {
        // Text must not be null. Markup such as <col=...> tags is removed and non-breaking spaces
        // become normal spaces before trimming.
        return text.replace('\u00a0', ' ').replaceAll("<[^>]*>", "").trim();
    }

    private void maybeShowKeyboardForTextPrompt(String text) {
        // Only records the prompt text, time and numeric flag.
        String prompt = normalizeTextInputPrompt(text);
        if (!isTextInputPrompt(prompt)) {
            return;
        }

        long now = System.currentTimeMillis();
        boolean numericPrompt = isNumericTextInputPrompt(prompt);
        lastTextInputPromptAt = now;
        lastTextInputPromptText = prompt;
        lastTextInputPromptNumeric = numericPrompt;
    }

    private String normalizeTextInputPrompt(String text) {
        if (text == null) {
            return "";
        }

        String clean = cleanClientText(text);
        return clean.toLowerCase(Locale.ROOT);
    }

    // Decides from drawn client text whether the game is asking the player to type something.
    private boolean isTextInputPrompt(String prompt) {
        if (prompt.isEmpty()) {
            return false;
        }

        // These hints are ruled out before any positive cue is checked, so a menu line like "walk
        // here" or a trade request is never taken for an input prompt even if it contains "enter"
        // or "type".
        if (prompt.contains("start chatting")
                || prompt.contains("tap to chat")
                || prompt.contains("tap here to continue")
                || prompt.contains("tap to continue")
                || prompt.contains("click to continue")
                || prompt.contains("click here to continue")
                || prompt.contains("choose option")
                || prompt.contains("walk here")
                || prompt.contains("examine")
                || prompt.contains("attack ")
                || prompt.contains("wishes to trade with you")
                || prompt.equals("chat")
                || prompt.contains("public chat")
                || prompt.contains("private chat")) {
            return false;
        }

        boolean generic = prompt.contains("enter")
                || prompt.contains("type")
                || prompt.contains("input")
                || prompt.contains("set ")
                || prompt.contains("search")
                || prompt.contains("find")
                || prompt.contains("filter")
                || prompt.contains("lookup")
                || prompt.contains("looking for")
                || prompt.contains("how many")
                || prompt.contains("how much")
                || prompt.contains("offer price")
                || prompt.startsWith("amount")
                || prompt.startsWith("quantity")
                || prompt.startsWith("price")
                || prompt.startsWith("pin")
                || prompt.startsWith("code");
        boolean quantity = prompt.contains("amount")
                || prompt.contains("quantity")
                || prompt.contains("how many")
                || prompt.contains("how much")
                || prompt.contains("number")
                || prompt.contains("value")
                || prompt.contains("digit")
                || prompt.contains("numeric")
                || prompt.contains("enter amount")
                || prompt.contains("type amount")
                || prompt.contains("set amount")
                || prompt.contains("enter quantity")
                || prompt.contains("type quantity")
                || prompt.contains("set quantity")
                || prompt.contains("custom amount")
                || prompt.contains("x amount")
                || prompt.contains("withdraw-x")
                || prompt.contains("withdraw x")
                || prompt.contains("deposit-x")
                || prompt.contains("deposit x")
                || prompt.contains("buy-x")
                || prompt.contains("buy x")
                || prompt.contains("sell-x")
                || prompt.contains("sell x");
        boolean numericInput = isNumericTextInputPrompt(prompt);
        boolean search = (prompt.contains("search")
                || prompt.contains("find")
                || prompt.contains("filter")
                || prompt.contains("lookup")
                || prompt.contains("looking for"))
                        && (prompt.contains("item")
                        || prompt.contains("bank")
                        || prompt.contains("grand exchange")
                        || prompt.contains("exchange")
                        || prompt.contains("ge ")
                        || prompt.contains(" ge")
                        || prompt.contains("offer")
                        || prompt.contains("player")
                        || prompt.contains("npc")
                        || prompt.contains("name"));
        boolean offerOrItem = prompt.contains("item")
                || prompt.contains("bank")
                || prompt.contains("grand exchange")
                || prompt.contains("offer");
        boolean login = prompt.contains("username")
                || prompt.contains("email")
                || prompt.contains("password");
        boolean code = prompt.contains("authenticator")
                || prompt.contains("verification")
                || prompt.contains("security code")
                || prompt.contains("enter code")
                || prompt.contains("bank pin")
                || prompt.contains("security pin")
                || prompt.contains("pin code")
                || prompt.contains("enter pin")
                || prompt.contains("type pin")
                || prompt.contains("king arthur");
        boolean chatPrompt = prompt.contains("enter message")
                || prompt.contains("type message")
                || prompt.contains("enter text")
                || prompt.contains("type text");
        boolean namePrompt = prompt.contains("enter name")
                || prompt.contains("type name")
                || prompt.contains("player name")
                || prompt.contains("npc name");

        // Login, code, search, chat and name cues are enough on their own; everything else needs a
        // generic verb such as "enter" plus a second cue. "enter amount" and a prompt starting
        // with "amount" both pass, while a bare "value" does not.
        return login || code || search || chatPrompt || namePrompt
                || generic && (quantity || numericInput || search || offerOrItem
                || login || code || chatPrompt || namePrompt);
    }

    private boolean isNumericTextInputPrompt(String prompt) {
        if (prompt == null || prompt.isEmpty()) {
            return false;
        }

        // All checks are plain substring matches on the lowered prompt, so any word that contains
        // one of these fragments makes the prompt numeric.
        return prompt.contains("amount")
                || prompt.contains("quantity")
                || prompt.contains("how many")
                || prompt.contains("how much")
                || prompt.contains("number")
                || prompt.contains("value")
                || prompt.contains("digit")
                || prompt.contains("numeric")
                || prompt.contains("price")
                || prompt.contains("coin")
                || prompt.contains("coins")
                || prompt.contains("gp")
                || prompt.contains("pin")
                || prompt.contains("code")
                || prompt.contains("withdraw")
                || prompt.contains("deposit")
                || prompt.contains("buy")
                || prompt.contains("sell")
                || prompt.contains("offer price")
                || prompt.contains("enter value")
                || prompt.contains("type value")
                || prompt.contains("set value")
                || prompt.contains("enter price")
                || prompt.contains("set price")
                || prompt.contains("enter coins")
                || prompt.contains("type coins")
                || prompt.contains("enter digits")
                || prompt.contains("type digits")
                || prompt.contains("enter numbers")
                || prompt.contains("type numbers")
                || prompt.contains("numeric input")
                || prompt.contains("4-digit")
                || prompt.contains("four-digit")
                || prompt.contains("6-digit")
                || prompt.contains("six-digit");
    }

    private void captureLoginInputText(String text) {
        if (text == null || text.isEmpty()) {
            return;
        }

        String clean = cleanClientText(text).toLowerCase(Locale.ROOT);
        // Only the time is recorded. "login" and "log in" must be the whole cleaned text, while
        // the other cues may appear anywhere.
        if (clean.contains("username")
                || clean.contains("email")
                || clean.contains("password")
                || clean.contains("existing user")
                || clean.contains("new user")
                || clean.equals("login")
                || clean.equals("log in")) {
            lastLoginInputTextAt = System.currentTimeMillis();
        }
    }

    private void captureDiagnosticLoginText(String text) {
        if (text == null || text.isEmpty()) {
            return;
        }

        String lower = text.toLowerCase(Locale.ROOT);
        if (lower.contains("connecting to server")
                || lower.contains("loading - please wait")
                || lower.contains("error connecting to server")
                || lower.contains("please try using a different world")
                || lower.contains("invalid username")
                || lower.contains("invalid credentials")
                || lower.contains("account disabled")
                || lower.contains("too many login attempts")) {
            lastLoginText = shorten(text.replace('\n', ' ').replace('\r', ' '), 120);
            lastLoginTextAt = System.currentTimeMillis();
        }
    }

    private boolean isLoginConnectionErrorText(String text) {
        if (text == null) {
            return false;
        }

        String lower = text.toLowerCase(Locale.ROOT);
        return lower.contains("error connecting to server")
                || lower.contains("please try using a different world");
    }

    @Override
    public void drawInterface(int id) {
        // The interface id is not checked; any interface draw updates this time.
        lastBankInterfaceDrawAt = System.currentTimeMillis();
    }

    /**
     * Starting a new generation throws away any pending build that never reached its end call.
     * Readers keep using the last published snapshot until the matching end arrives.
     */
    @Override
    public void beginInterfaceTouchRegions(long generation, int width, int height) {
        synchronized (interfaceTouchRegionsLock) {
            pendingInterfaceTouchGeneration = generation;
            pendingInterfaceTouchRegions = new HashMap<Long, InterfaceTouchRegion>();
        }
    }

    @Override
    public void updateInterfaceTouchRegion(long regionKey, int interfaceId, int x, int y,
            int width, int height, int flags) {
        // Empty or flagless regions are never stored. Updates outside a begin/end pair are
        // dropped, since the generation is -1 between builds.
        if (width <= 0 || height <= 0 || flags == 0) {
            return;
        }
        synchronized (interfaceTouchRegionsLock) {
            if (pendingInterfaceTouchGeneration < 0L) {
                return;
            }
            // Caps a build at 1024 distinct keys. A key that is already present can still be
            // updated once the cap is reached.
            if (pendingInterfaceTouchRegions.size() >= INTERFACE_TOUCH_REGION_MAX_COUNT
                    && !pendingInterfaceTouchRegions.containsKey(regionKey)) {
                return;
            }
            InterfaceTouchRegion previous = pendingInterfaceTouchRegions.get(regionKey);
            // Repeated reports for one key OR their flags together, but the position and interface
            // id of the latest report replace the earlier ones.
            int mergedFlags = previous != null ? flags | previous.flags : flags;
            pendingInterfaceTouchRegions.put(regionKey,
                    new InterfaceTouchRegion(interfaceId, x, y, width, height, mergedFlags));
        }
    }

    @Override
    public void endInterfaceTouchRegions(long generation) {
        synchronized (interfaceTouchRegionsLock) {
            // An end for a generation other than the pending one is ignored, so a stale build is
            // never published.
            if (pendingInterfaceTouchGeneration != generation) {
                return;
            }
            // The snapshot array is replaced whole through a volatile field, so readers need no
            // lock and never see a half-built set.
            interfaceTouchRegionSnapshot = pendingInterfaceTouchRegions.values()
                    .toArray(new InterfaceTouchRegion[0]);
            interfaceTouchRegionSnapshotAt = System.currentTimeMillis();
            pendingInterfaceTouchRegions = new HashMap<Long, InterfaceTouchRegion>();
            pendingInterfaceTouchGeneration = -1L;
        }
    }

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
        postLoginFrameGuardUntil = System.currentTimeMillis() + POST_LOGIN_BLACK_FRAME_REJECT_MS;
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

    private static final long TRANSIENT_FRAME_REJECT_MS = 2500L;
    private static final String ERROR_TRACK_PREFIX = "TRK";
    private static final String WIKI_URL = "https://www.game-site.example/wiki";
    private static final String SHOP_URL = "https://www.game-site.example/shop";
    private static final String HOME_URL = "https://www.game-site.example";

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
                if (command.type == DrawCommand.TEXT && age > TEXT_COMMAND_TTL_MS) {
                    drawCommands.remove(index);
                } else if (command.type != DrawCommand.TEXT && age > OVERLAY_COMMAND_TTL_MS) {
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
                if (now - command.createdAtMs > OVERLAY_COMMAND_TTL_MS) {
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
                    && rejectedBlackFrameCount < TRANSIENT_FRAME_REJECT_FAIL_OPEN_COUNT;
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

    @Override
    public boolean openExternalUrl(String rawUrl) {
        // Recovery links are replaced by a fixed invite URL; everything else must pass
        // normalization, and a null result is rejected.
        String safe = LanvitixLoginSupport.recoveryUrl(rawUrl)
                ? "https://discord.com/invite/example-server"
                : AppConfig.normalizeExternalUrl(rawUrl);
        if (safe == null) {
            recordLiveError("ERR-LINK-001", "Unsupported or invalid external link");
            return false;
        }
        // Off the main thread the launch is posted, so true here only means it was queued, not
        // that the browser opened.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            String target = safe;
            boolean posted = post(() -> launchExternalUrl(target));
            if (!posted) {
                recordLiveError("ERR-LINK-002", "Could not queue external link");
            }
            return posted;
        }
        return launchExternalUrl(safe);
    }

    private boolean launchExternalUrl(String safe) {
        long now = System.currentTimeMillis();
        // The same URL within 2500 ms is treated as already opened and still reports success.
        if (safe.equals(lastOpenedExternalUrl) && now - lastOpenedExternalUrlAt < EXTERNAL_URL_DEDUPLICATION_MS) {
            AndroidAwtBridge.reportClientStatus("Duplicate external link ignored: " + safe);
            return true;
        }
        try {
            LanvitixKeepAliveService.start(getContext());
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(safe));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // NEW_TASK lets the start work even when getContext() is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
            // The duplicate guard is only armed after a successful start, so a failed launch can
            // be retried at once.
            lastOpenedExternalUrl = safe;
            lastOpenedExternalUrlAt = now;
            AndroidAwtBridge.reportClientStatus("External link opened: " + safe);
            return true;
        } catch (RuntimeException error) {
            recordLiveError("ERR-LINK-003",
                    error.getMessage() == null ? error.getClass().getSimpleName() : error.getMessage());
            return false;
        }
    }

    @Override
    public void nativeInputPrompt(NativeInputPrompt.Update update) {
        // Updates that are no longer current are dropped.
        if (!NativeInputPrompt.current(this, update)) {
            return;
        }
        NativeInputPrompt.Request request = update.request;
        if (request == null) {
            // A cleared prompt hides the keyboard only when the visible session is the one this
            // prompt opened or adopted.
            if (autoPromptSession != null && platformKeyboardSession == autoPromptSession) {
                hideKeyboard();
            }
            autoPromptSession = null;
            autoPromptToken = 0L;
            return;
        }
        // Without window attachment or focus nothing is recorded, so a later update with the same
        // token can still show the keyboard; a token already handled is not shown twice.
        if (!isAttachedToWindow() || !hasWindowFocus() || autoPromptToken == request.token) {
            return;
        }
        // Adopt an already visible keyboard session that matches the prompt.
        NativeKeyboardSession adopted = platformKeyboardSession;
        if (adopted != null
                && adopted.isActive()
                && AndroidAwtBridge.isKeyboardVisible()
                && adopted.numeric == request.numeric
                && adopted.limit == request.limit
                && adopted.value().equals(request.initial)) {
            autoPromptSession = adopted;
            autoPromptToken = request.token;
            return;
        }
        mobilePlatformShowKeyboard(request.initial, request.limit, request.numeric);
        autoPromptSession = platformKeyboardSession;
        autoPromptToken = request.token;
    }

    /**
     * Whether a tap at the given game point should keep the native editor
     * keyboard open.
     */
    private boolean keepNativeEditorKeyboard(GamePoint point) {
        if (point == null) {
            return false;
        }
        // A missing or recycled bitmap means the keyboard is not kept; width and height are read
        // from the same bitmap that was checked.
        synchronized (awtBitmapLock) {
            Bitmap bitmap = awtBitmap;
            return bitmap != null
                    && !bitmap.isRecycled()
                    && OriginalEditorTouch.keep(
                    this,
                    platformKeyboardSession,
                    autoPromptSession,
                    autoPromptToken,
                    OsrsNativeLoginBridge.generation(),
                    point.x,
                    point.y,
                    bitmap.getWidth(),
                    bitmap.getHeight());
        }
    }

    private void drawGroundItemLabels(Canvas canvas, int screenW, int screenH, long now) {
    }

    private void drawPlayerNameLabels(Canvas canvas, int screenW, int screenH, long now) {
    }

    private int getMobileButtonPanel(int index) {
        // Indexes 0..3 map to panels 1..4; any other index gives 0.
        switch (index) {
            case 0:
                return MOBILE_PANEL_INVENTORY;
            case 1:
                return MOBILE_PANEL_CHAT;
            case 2:
                return MOBILE_PANEL_MAP;
            case 3:
                return MOBILE_PANEL_KEYBOARD;
            default:
                return MOBILE_PANEL_NONE;
        }
    }

    private int hitCompactOverlay(float x, float y, int screenW, int screenH) {
        return 0;
    }

    private boolean isFullFrameImage(int width, int height) {
        // && binds tighter than ||: either both sides reach 757x495, or the area reaches 230877.
        // Example: 600x400 is 240000 pixels and counts as full.
        return width >= 757 && height >= 495 || width * height >= 230877;
    }

    private boolean isNonBlackPixel(int rgb) {
        // Any channel above 14 counts as non-black; a pixel whose largest channel is 15..26 is
        // both non-black and very dark.
        return (rgb >> 16 & 0xff) > 14 || (rgb >> 8 & 0xff) > 14 || (rgb & 0xff) > 14;
    }

    private boolean isRedDominant(int rgb) {
        int red = rgb >> 16 & 0xff;
        int green = rgb >> 8 & 0xff;
        int blue = rgb & 0xff;
        // Example: 0xB43C3C has red 180, green 60, blue 60 and counts as red dominant.
        return red >= 90 && red > green + 35 && red > blue + 35;
    }

    private boolean isVeryDark(int rgb) {
        return (rgb >> 16 & 0xff) <= 26 && (rgb >> 8 & 0xff) <= 26 && (rgb & 0xff) <= 26;
    }

    private void maybeRearmPostLoginCoverForFrame(long now, boolean fullFrame, boolean visible, int[] pixels) {
    }

    // Dark loader text is drawn white so it stays readable.
    private int readableLoaderTextColor(int rgb) {
        // Example: 0x404040 has all channels at 64, below 80, so it becomes -1 (0xFFFFFFFF, opaque
        // white). Alpha bits of rgb are not tested.
        return (rgb >> 16 & 0xff) < 80 && (rgb >> 8 & 0xff) < 80 && (rgb & 0xff) < 80 ? -1 : rgb;
    }

    private boolean shouldDrawPostLoginCover(long now) {
        return false;
    }

    private boolean shouldHandleNative160OrbDirectly(int orb) {
        // Only orbs 0, 2, 3 and 9 are handled directly.
        return orb == NATIVE_160_ACTION_HITPOINTS || orb == NATIVE_160_ACTION_RUN
                || orb == NATIVE_160_ACTION_SPECIAL_ATTACK || orb == NATIVE_160_ACTION_STORE;
    }

    private boolean shouldInvertGameplayTouchY(Rect rect, int x, int y) {
        return false;
    }

    private boolean shouldProbeKeyboardAfterTap(GamePoint point, float x, float y) {
        return false;
    }

    private void showKeyboardForRecentPrompt(long now) {
    }

    private void startPostLoginCover() {
    }

    /**
     * The unchecked cast lets a checked Throwable be thrown without a throws clause; the return
     * type lets callers write throw sneakyRethrow(e).
     */
    private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private boolean isMobileFallbackActive() {
        return false;
    }

    private void drawKeyboardChrome(Canvas canvas, int screenW, int screenH) {
    }

    private boolean isPrintableKeyChar(char c) {
        return c >= 32 && c != '\uffff';
    }

    private int toAwtKeyCode(char c) {
        // Lowercase letters map to their uppercase codes, for example 'a' (97) minus 32 gives 65.
        // Any character not handled here maps to 0.
        if (c >= 'a' && c <= 'z') {
            return c - 32;
        }
        if (c >= 'A' && c <= 'Z') {
            return c;
        }
        if (c >= '0' && c <= '9') {
            return c;
        }
        if (c == ' ') {
            return 32;
        }
        return 0;
    }

    // Maps Android key codes to AWT virtual key codes.
    private int toAwtKeyCode(int keyCode) {
        // F1..F12 are contiguous in both schemes: Android F1 (131) minus 19 gives 112, the AWT F1
        // code.
        if (keyCode >= KeyEvent.KEYCODE_F1 && keyCode <= KeyEvent.KEYCODE_F12) {
            return keyCode - 19;
        }
        // Example: Android A (29) plus 36 gives 65, the AWT A code.
        if (keyCode >= KeyEvent.KEYCODE_A && keyCode <= KeyEvent.KEYCODE_Z) {
            return keyCode + 36;
        }
        // Example: Android 0 (7) plus 41 gives 48, the AWT 0 code.
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            return keyCode + 41;
        }
        // Example: Android NUMPAD_0 (144) minus 48 gives 96, the AWT NUMPAD0 code.
        if (keyCode >= KeyEvent.KEYCODE_NUMPAD_0 && keyCode <= KeyEvent.KEYCODE_NUMPAD_9) {
            return keyCode - 48;
        }
        // Back and Escape both become 27; any key not listed maps to 0.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_ESCAPE:
                return 27;
            case KeyEvent.KEYCODE_ENTER:
                return 10;
            case KeyEvent.KEYCODE_DEL:
                return 8;
            case KeyEvent.KEYCODE_CTRL_LEFT:
            case KeyEvent.KEYCODE_CTRL_RIGHT:
                return 17;
            case KeyEvent.KEYCODE_DPAD_UP:
                return 38;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return 40;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return 37;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return 39;
            case KeyEvent.KEYCODE_ALT_LEFT:
            case KeyEvent.KEYCODE_ALT_RIGHT:
                return 18;
            case KeyEvent.KEYCODE_SHIFT_LEFT:
            case KeyEvent.KEYCODE_SHIFT_RIGHT:
                return 16;
            case KeyEvent.KEYCODE_TAB:
                return 9;
            case KeyEvent.KEYCODE_SPACE:
                return 32;
            default:
                return 0;
        }
    }

    @Override
    public View mobilePlatformView() {
        return this;
    }

    @Override
    public boolean onCheckIsTextEditor() {
        // Reporting a text editor lets the IME connect to this view.
        return true;
    }

    private final class GameInputConnection extends BaseInputConnection {
        private final long generation;
        private String composingText = "";

        GameInputConnection(View view) {
            // The second argument marks this as a full editor for the IME.
            super(view, true);
            // Each connection captures the input generation it was created under; once
            // gameInputGeneration moves on, every editing call below returns false, so a stale IME
            // connection cannot type into the game.
            this.generation = gameInputGeneration;
        }

        @Override
        public boolean commitText(CharSequence text, int newCursorPosition) {
            if (generation != gameInputGeneration) {
                return false;
            }
            String value = NativeKeyboardSession.keyText(text);
            if (composingText.isEmpty()) {
                dispatchText(value);
                return true;
            }
            // The composing preview was already sent; committing the same
            // buffer must not send it twice.
            if (value.equals(composingText)) {
                composingText = "";
                return true;
            }
            // If the committed text extends the already sent preview, send
            // only the remaining suffix.
            if (value.startsWith(composingText)) {
                dispatchText(value.substring(composingText.length()));
                composingText = "";
                return true;
            }
            // Otherwise clear the stale preview by backspace and send the
            // final text once.
            dispatchBackspaces(composingText.length());
            composingText = "";
            dispatchText(value);
            return true;
        }

        @Override
        public boolean setComposingText(CharSequence text, int newCursorPosition) {
            if (generation != gameInputGeneration) {
                return false;
            }
            String next = NativeKeyboardSession.keyText(text);
            // Replace only the changed suffix of the composing preview; the
            // common prefix keeps the number of backspaces minimal.
            int commonPrefix = commonPrefixLength(composingText, next);
            dispatchBackspaces(composingText.length() - commonPrefix);
            if (commonPrefix < next.length()) {
                dispatchText(next.substring(commonPrefix));
            }
            composingText = next;
            return true;
        }

        @Override
        public boolean finishComposingText() {
            if (generation != gameInputGeneration) {
                return false;
            }
            // Text already sent as preview stays in the game; only the buffer is reset.
            composingText = "";
            return true;
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            if (generation != gameInputGeneration || beforeLength < 0 || afterLength < 0) {
                return false;
            }
            // Only text before the cursor is deleted and afterLength is ignored. The buffer trim
            // is clamped at zero, so deleting 5 from a 3-character preview leaves it empty.
            dispatchBackspaces(beforeLength);
            if (!composingText.isEmpty()) {
                composingText = composingText.substring(0, Math.max(0, composingText.length() - beforeLength));
            }
            return true;
        }

        @Override
        public boolean deleteSurroundingTextInCodePoints(int beforeLength, int afterLength) {
            return deleteSurroundingText(beforeLength, afterLength);
        }

        @Override
        public CharSequence getTextBeforeCursor(int n, int flags) {
            // Only the composing preview is exposed as text before the cursor; a negative n yields
            // an empty string.
            int length = Math.max(0, n);
            return composingText.substring(Math.max(0, composingText.length() - length));
        }

        @Override
        public CharSequence getTextAfterCursor(int n, int flags) {
            return "";
        }

        @Override
        public CharSequence getSelectedText(int flags) {
            return "";
        }

        /**
         * Composing region and selection changes are accepted without effect, since only the
         * preview buffer is tracked.
         */
        @Override
        public boolean setComposingRegion(int start, int end) {
            return true;
        }

        @Override
        public boolean setSelection(int start, int end) {
            return true;
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            if (generation != gameInputGeneration) {
                return false;
            }
            if (event == null) {
                return true;
            }
            // Key events that carry whole text are delivered as text.
            if (event.getAction() == KeyEvent.ACTION_MULTIPLE && event.getCharacters() != null) {
                composingText = "";
                dispatchText(event.getCharacters());
                return true;
            }
            // Keep the composing buffer in step with delete key events.
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                if (!composingText.isEmpty()) {
                    composingText = composingText.substring(0,
                            composingText.length() - 1);
                }
                if (localChatCommand.length() > 0) {
                    localChatCommand.deleteCharAt(localChatCommand.length() - 1);
                }
            }
            dispatchAndroidKey(event.getAction(), event.getKeyCode(), event);
            return true;
        }

        @Override
        public boolean performEditorAction(int editorAction) {
            if (generation != gameInputGeneration) {
                return false;
            }
            dispatchSpecialKey(KeyEvent.KEYCODE_ENTER);
            return true;
        }

        private int commonPrefixLength(String left, String right) {
            int limit = Math.min(left.length(), right.length());
            int index = 0;
            while (index < limit && left.charAt(index) == right.charAt(index)) {
                index++;
            }
            return index;
        }

        private void dispatchBackspaces(int count) {
            for (int index = 0; index < count; index++) {
                dispatchSpecialKey(KeyEvent.KEYCODE_DEL);
            }
        }
    }
}
