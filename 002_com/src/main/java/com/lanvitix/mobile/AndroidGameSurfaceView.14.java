package com.lanvitix.mobile;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lanvitix.mobile.input.OriginalMobileInputProfile;
import com.lanvitix.mobile.platform.AndroidMobilePlatform;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jvva.awt.AndroidAwtBridge;

final class AndroidGameSurfaceView extends SurfaceView implements SurfaceHolder.Callback, Runnable,
        AndroidAwtBridge.Sink, OriginalMobileInputProfile.Source, AndroidMobilePlatform.Host,
        NativeInputPrompt.Host {
    private static final int GOLD = Color.rgb(214, 178, 94);

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private Bitmap awtBitmap;
    private final Object awtBitmapLock = new Object();
    /**
     * 0 means no panel is shown. 1, 2 and 3 select the source areas in getMobilePanelSourceRect.
     */
    private volatile int mobilePanel = 0;
    /**
     * These fields are volatile so values written by the drawing callbacks are seen by other
     * threads without a lock.
     */
    private volatile long lastLoginTextAt;
    private volatile String lastLoginText = "";
    private volatile long lastEmbeddedLoaderTextAt;
    private volatile String lastEmbeddedLoaderText = "";
    private volatile long lastLoginInputTextAt;
    private volatile long lastBankInterfaceTextAt;
    private volatile long lastBankInterfaceDrawAt;
    private volatile long lastTextInputPromptAt;
    private volatile String lastTextInputPromptText = "";
    private volatile boolean lastTextInputPromptNumeric;
    /**
     * Guards every access to tradeChatLines.
     */
    private final Object tradeChatLinesLock = new Object();
    private final List<TradeChatLine> tradeChatLines = new ArrayList<>();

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

    private static final class TouchMapping {
        final Rect source;
        final RectF destination;

        TouchMapping(Rect source, RectF destination) {
            this.source = source;
            this.destination = destination;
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
            this.createdAtMs = System.currentTimeMillis();
        }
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
            case 1:
                return new Rect(512, 167, 765, 503);
            case 3:
                return new Rect(512, 0, 765, 167);
            case 2:
                return new Rect(0, 334, 512, 503);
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
            while (tradeChatLines.size() > 8) {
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

    private static final class InterfaceTouchRegion {
        final int interfaceId;
        final int left;
        final int top;
        final int right;
        final int bottom;
        final int flags;

        /**
         * Right and bottom are exclusive. For example, x=10 and width=20 covers 10..29.
         */
        InterfaceTouchRegion(int interfaceId, int x, int y, int width, int height, int flags) {
            this.interfaceId = interfaceId;
            this.left = x;
            this.top = y;
            this.right = x + width;
            this.bottom = y + height;
            this.flags = flags;
        }

        boolean contains(int x, int y) {
            return x >= left && x < right && y >= top && y < bottom;
        }
    }

    private final Object interfaceTouchRegionsLock = new Object();
    private Map<Long, InterfaceTouchRegion> pendingInterfaceTouchRegions =
            new HashMap<Long, InterfaceTouchRegion>();
    private volatile InterfaceTouchRegion[] interfaceTouchRegionSnapshot =
            new InterfaceTouchRegion[0];
    private volatile long interfaceTouchRegionSnapshotAt;
    /**
     * -1 means no build is in progress.
     */
    private long pendingInterfaceTouchGeneration = -1L;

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
            if (pendingInterfaceTouchRegions.size() >= 1024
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

}
