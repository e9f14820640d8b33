package com.lanvitix.mobile;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.inputmethod.InputConnection;

import com.lanvitix.mobile.input.OriginalMobileInputProfile;
import com.lanvitix.mobile.platform.AndroidMobilePlatform;
import com.lanvitix.mobile.platform.NativeKeyboardSession;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jvva.awt.AndroidAwtBridge;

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

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF rect = new RectF();

    private Thread renderThread;
    /**
     * Volatile, so a change made on one thread is seen by another thread reading it, without
     * locking.
     */
    private volatile boolean running;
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
    private volatile int pressedMobileSwipeKey;
    private volatile Runnable pendingMobileSwipeKeyRelease;
    private static final long MOBILE_SWIPE_KEY_HOLD_MS = 120L;
    private volatile float lastCameraDragX = -1f;
    private volatile float lastCameraDragY = -1f;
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

    private volatile long lastAwtDrawTime;
    private volatile boolean preferNumericKeyboard;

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
    private volatile float keyboardButtonDownScreenX = -1f;
    private volatile float keyboardButtonDownScreenY = -1f;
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
    private Bitmap awtBitmap;
    private final Object awtPixelConversionLock = new Object();
    /**
     * One scratch buffer is shared by all conversions and guarded by awtPixelConversionLock. Two
     * conversions running at once without the lock would overwrite each other's pixels.
     */
    private int[] awtPixelConversionScratch;

    private OriginalLoginFrameOrigin.Frame awtFrameOrigin;

}
