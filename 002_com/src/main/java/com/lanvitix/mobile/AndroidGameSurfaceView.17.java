package com.lanvitix.mobile;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;

import com.lanvitix.mobile.input.OriginalMobileInputProfile;
import com.lanvitix.mobile.platform.AndroidMobilePlatform;
import com.lanvitix.mobile.platform.NativeKeyboardSession;
import java.util.List;

import jvva.awt.AndroidAwtBridge;

final class AndroidGameSurfaceView extends SurfaceView
        implements SurfaceHolder.Callback, Runnable, AndroidAwtBridge.Sink, OriginalMobileInputProfile.Source,
        AndroidMobilePlatform.Host, NativeInputPrompt.Host {
    private final Object awtBitmapLock = new Object();
    private Bitmap awtBitmap;
    private volatile NativeKeyboardSession platformKeyboardSession;
    private NativeKeyboardSession autoPromptSession;
    private long autoPromptToken;
    private long gameInputGeneration;
    private volatile String lastOpenedExternalUrl;
    private volatile long lastOpenedExternalUrlAt;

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
        if (safe.equals(lastOpenedExternalUrl) && now - lastOpenedExternalUrlAt < 2500L) {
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
                return 1;
            case 1:
                return 2;
            case 2:
                return 3;
            case 3:
                return 4;
            default:
                return 0;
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
        return orb == 0 || orb == 2 || orb == 3 || orb == 9;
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

    private static final class MenuOptionHit {
        final int gameX;
        final int gameY;

        MenuOptionHit(int gameX, int gameY) {
            this.gameX = gameX;
            this.gameY = gameY;
        }
    }

    private static final class InterfaceTouchRegion {
        final int interfaceId;
        final int left;
        final int top;
        final int right;
        final int bottom;
        final int flags;

        InterfaceTouchRegion(int interfaceId, int left, int top, int width, int height, int flags) {
            this.interfaceId = interfaceId;
            this.left = left;
            this.top = top;
            // Bounds are half-open: left 10 with width 20 contains x from 10 to 29.
            this.right = left + width;
            this.bottom = top + height;
            this.flags = flags;
        }

        boolean contains(int x, int y) {
            return x >= left && x < right && y >= top && y < bottom;
        }
    }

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

    private static final class TouchMapping {
        final Rect source;
        final RectF destination;

        TouchMapping(Rect source, RectF destination) {
            this.source = source;
            this.destination = destination;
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

    private static final class FrameStats {
        final boolean hasVisiblePixels;
        final boolean hasBroadVisibleCoverage;
        final int visibleScore;
        final int colorScore;
        final int darkScore;

        FrameStats(boolean hasVisiblePixels, boolean hasBroadVisibleCoverage, int visibleScore, int colorScore,
                int darkScore) {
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
            // The timestamp is taken when the command is built, not when it is drawn.
            this.createdAtMs = System.currentTimeMillis();
        }
    }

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

        ContextMenuOverlay(List<DrawCommand> commands, Rect sourceBounds, float left, float top, float right,
                float bottom, float shiftX, float shiftY) {
            this.commands = commands;
            this.sourceBounds = sourceBounds;
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
            this.shiftX = shiftX;
            this.shiftY = shiftY;
            // The transform is built once from the final bounds and shift, so it always agrees
            // with them; nativeMenu stays mutable.
            this.mapping = new OriginalMenuTransform(left, top, right, bottom, shiftX, shiftY);
        }

        boolean contains(DrawCommand command) {
            // DrawCommand does not override equals, so this matches the same instance only.
            return commands.contains(command);
        }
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
