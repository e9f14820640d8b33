/*
 * Draws the mobile boot screen and the title/login screens over a native game frame, and routes
 * touches on the welcome panel. The constructor decodes every bitmap and reads a 256-entry
 * glyph-advance table plus an ascent. drawBoot paints the spinner, progress bar and phase text.
 * drawWelcome asks OsrsNativeLoginBridge for the title state and then does one of three things:
 * copies the native world selector, draws the welcome panel, or redraws the native login form
 * after checking its pixels against the stored panel template. The touch handlers share the armed
 * flags, welcomeAvailable's generation tracking and worldButtonVisible with drawing, so the world
 * button only responds after a draw has marked it visible.
 */
package com.lanvitix.mobile;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import java.io.IOException;
import java.io.InputStream;

final class OsrsMobileFrontend
{
    private final Runnable discordAction;
    private final LanvitixLoginSupport loginSupport;
    private final OriginalTitleControls titleControls;
    private final OriginalWorldButton worldButton = new OriginalWorldButton();
    private final Bitmap mask;
    private final Bitmap gold;
    private final Bitmap[] spinner = new Bitmap[4];
    private final Bitmap panel;
    private final Bitmap emailButton;
    private final Bitmap emailIcon;
    private final Bitmap font;
    private final Bitmap titleBackground;
    private final Bitmap titleLogo;
    private final Bitmap titleButton;
    private final Bitmap nativePanel;
    private final Bitmap nativeButton;
    /**
     * ARGB copy of the panel template, taken once in the constructor. Every panel, form and
     * transition pixel match compares against it.
     */
    private final int[] nativePanelPixels;
    private final int[] nativeButtonPixels;
    /**
     * Horizontal advance per glyph index 0..255, as returned by character(). It is always read
     * unsigned with & 0xff, so values up to 255 work.
     */
    private final byte[] advances;
    /**
     * Distance from the baseline passed to drawText up to the glyph cell top. The constructor
     * rejects values below 1.
     */
    private final int ascent;
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint fillPaint = new Paint();
    private final Rect glyphSource = new Rect();
    private final RectF glyphTarget = new RectF();
    private final TitleThemePolicy titleTheme = new TitleThemePolicy();
    private final OriginalTitleFire originalTitleFire = new OriginalTitleFire();
    private final OriginalTitleTransition originalTitleTransition = new OriginalTitleTransition();
    /**
     * Armed by ACTION_DOWN on the right-hand welcome button. It is cleared when the pointer leaves
     * that button, on up or cancel, on multi-touch, and when welcomeAvailable resets.
     */
    private volatile boolean buttonArmed;
    private volatile boolean discordArmed;
    /**
     * True while a gesture that began inside the welcome panel is in progress. It decides whether
     * MOVE and UP events are consumed.
     */
    private volatile boolean panelGesture;
    private volatile boolean welcomeDismissed;
    /**
     * Cleared at the start of every drawWelcome and set only when the world-button crop was
     * actually copied, so an early return leaves the button untouchable.
     */
    private volatile boolean worldButtonVisible;
    /**
     * Starts at -1 so that the first time index 0 is seen, it counts as arriving at index 0 and
     * resets the welcome flags.
     */
    private volatile int lastLoginIndex = -1;
    /**
     * Starts at -1 so the first welcomeAvailable call rebinds, unless the bridge itself reports
     * generation -1.
     */
    private volatile long boundGeneration = -1L;

    OsrsMobileFrontend(AssetManager assets, Runnable discordAction)
            throws IOException
    {
        // discordAction is later run without a null check in handleWelcomeTouch, so it is rejected
        // here.
        if (discordAction == null) {
            throw new IllegalArgumentException("Discord action required");
        }
        this.discordAction = discordAction;
        loginSupport = new LanvitixLoginSupport(discordAction);
        titleControls = new OriginalTitleControls(assets);
        mask = bitmap(assets, "apk241.4-native/native-13598048-296x251.png");
        gold = bitmap(assets, "apk241.4-native/native-13607696-65x251.png");
        String[] names = {"", "", "", ""};
        for (int i = 0; i < spinner.length; i++) {
            spinner[i] = bitmap(assets, "apk241.4-native/native-" + names[i] + "-64x64.png");
        }
        panel = bitmap(assets, "retained231-native/499-titlebox.png");
        titleBackground = bitmap(assets, "cache-r240/titlewide.png");
        titleLogo = bitmap(assets, "cache-r240/2132-logo_osrs-frame0.png");
        titleButton = bitmap(assets, "retained231-native/500-titlebutton.png");
        nativePanel = bitmap(assets, "retained231-native/499-titlebox.png");
        nativeButton = bitmap(assets, "retained231-native/500-titlebutton.png");
        // Copy the template pixels once so per-frame matching does not have to read the bitmaps
        // again.
        nativePanelPixels = new int[nativePanel.getWidth() * nativePanel.getHeight()];
        nativeButtonPixels = new int[nativeButton.getWidth() * nativeButton.getHeight()];
        nativePanel.getPixels(nativePanelPixels, 0, nativePanel.getWidth(), 0, 0,
                nativePanel.getWidth(), nativePanel.getHeight());
        nativeButton.getPixels(nativeButtonPixels, 0, nativeButton.getWidth(), 0, 0,
                nativeButton.getWidth(), nativeButton.getHeight());
        emailButton = bitmap(assets, "cache-r240/2135-titlebutton_wide-frame0.png");
        emailIcon = bitmap(assets, "cache-r240/2134-login_icons-frame0.png");
        font = bitmap(assets, "cache-r240/font496-b12_full.png");
        // The metrics asset must hold exactly 256 advance bytes, one ascent byte, and then end.
        // The loop is needed because read may return fewer bytes than asked for.
        try (InputStream stream = assets.open("osrs-original/cache-r240/font496-metrics.dat")) {
            advances = new byte[256];
            int filled = 0;
            while (filled < advances.length) {
                int count = stream.read(advances, filled, advances.length - filled);
                if (count < 0) {
                    throw new IOException("Original font metrics truncated");
                }
                filled += count;
            }
            ascent = stream.read();
            // read returns -1 at end of stream, so a missing ascent byte fails the < 1 test. A
            // byte after the ascent makes the second read differ from -1 and is also rejected.
            if (ascent < 1 || stream.read() != -1) {
                throw new IOException("Original font metrics differ");
            }
        }
    }

    /**
     * Opens the asset under the shared asset prefix and decodes it. A null decode becomes an
     * IOException naming the asset, and try-with-resources closes the stream either way.
     */
    private static Bitmap bitmap(AssetManager assets, String name)
            throws IOException
    {
        try (InputStream stream = assets.open("osrs-original/" + name)) {
            Bitmap bitmap = BitmapFactory.decodeStream(stream);
            if (bitmap == null) {
                throw new IOException("Original image cannot be decoded: " + name);
            }
            return bitmap;
        }
    }

    /**
     * Fits an 896x500 source scene into the insets and returns a bar 500 source units wide,
     * centred horizontally. It runs from 15.5 to 66.5 units below the centre, so it is 51 units
     * tall. For example, at scale 2 the bar is 1000 px wide and 102 px tall.
     */
    static RectF bootBar(int width, int height, int leftInset, int topInset,
                         int rightInset, int bottomInset)
    {
        OsrsMobileViewport viewport = OsrsMobileViewport.fit(
                width, height, 896, 500,
                leftInset, topInset, rightInset, bottomInset,
                true);
        float centerX = viewport.left + viewport.width / 2f;
        float centerY = viewport.top + viewport.height / 2f;
        float halfWidth = 250f * viewport.scale;
        float paddingY = 15.5f * viewport.scale;
        return new RectF(centerX - halfWidth, centerY + paddingY,
                centerX + halfWidth, centerY + 66.5f * viewport.scale);
    }

    void drawBoot(Canvas canvas, int width, int height, int leftInset, int topInset,
                  int rightInset, int bottomInset, String phase, float progress,
                  long javaClock)
    {
        canvas.drawColor(Color.BLACK);

        RectF progressRect = bootBar(width, height, leftInset, topInset,
                rightInset, bottomInset);
        // Recovers the viewport scale from the bar width, since the bar is always 500 source units
        // wide, so the viewport need not be fitted again.
        float sceneScale = progressRect.width() / 500f;
        float centerX = progressRect.centerX();
        // The spinner icon is 64 units square and sits between 82 and 18 units above the bar top.
        float iconTop = progressRect.top - 82f * sceneScale;

        bitmapPaint.setColorFilter(null);
        RectF iconDestination = new RectF(centerX - 32f * sceneScale, iconTop,
                centerX + 32f * sceneScale, progressRect.top - 18f * sceneScale);
        int checkpoint = canvas.save();
        // One full turn every 1800 clock units.
        float rotationDegrees = (javaClock % 1800L) * 0.2f;
        // Rotate about the icon centre. The save/restore pair around this block keeps the bar and
        // text unrotated.
        canvas.rotate(rotationDegrees, iconDestination.centerX(), iconDestination.centerY());
        // All four frames are drawn stacked into the same rectangle under one rotation.
        for (Bitmap frame : spinner) {
            canvas.drawBitmap(frame, null, iconDestination, bitmapPaint);
        }
        canvas.restoreToCount(checkpoint);

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.rgb(128, 0, 0));
        // Progress outside 0..1 skips the fill, but the border and text are still drawn. The fill
        // is inset one scaled unit on each side. For example, at scale 1, width 500 and progress
        // 0.5 it is 249 px wide, starting at left+1.
        if (progress >= 0f && progress <= 1f) {
            canvas.drawRect(progressRect.left + sceneScale, progressRect.top + sceneScale,
                    progressRect.left + sceneScale + Math.max(0f, progressRect.width() - 2f * sceneScale) * progress,
                    progressRect.bottom - sceneScale, fillPaint);
        }
        fillPaint.setStyle(Paint.Style.STROKE);
        fillPaint.setStrokeWidth(sceneScale);
        fillPaint.setColor(Color.rgb(190, 190, 190));
        canvas.drawRect(progressRect, fillPaint);
        fillPaint.setStyle(Paint.Style.FILL);
        // Text is drawn in source units: translate to the bar top centre and scale, so the
        // baseline lands 32 units below the bar top.
        int position = canvas.save();
        canvas.translate(centerX, progressRect.top);
        canvas.scale(sceneScale, sceneScale);
        drawText(canvas, OsrsBootPhase.display(phase), 0, 32, Color.WHITE);
        canvas.restoreToCount(position);
    }

    /**
     * Resets the dismissed and armed flags when the bridge generation changes, or when loginIndex
     * becomes 0 from any other value. lastLoginIndex is updated on every call, so a steady 0 does
     * not keep resetting. Both drawing and touch call this, and either may perform the reset.
     * Returns true only at index 0 while not dismissed.
     */
    private boolean welcomeAvailable()
    {
        long generation = OsrsNativeLoginBridge.generation();
        int loginIndex = OsrsNativeLoginBridge.loginIndex();
        boolean successfulReset = loginIndex == 0 && lastLoginIndex != 0;
        if (generation != boundGeneration || successfulReset) {
            welcomeDismissed = false;
            buttonArmed = false;
            discordArmed = false;
            boundGeneration = generation;
        }
        lastLoginIndex = loginIndex;
        return loginIndex == 0 && !welcomeDismissed;
    }

    void drawWelcome(Canvas canvas, OsrsMobileViewport viewport, Bitmap nativeFrame,
                     OriginalLoginFrameOrigin.Frame frame)
    {
        worldButtonVisible = false;
        TitleThemePolicy.NativeState state = OsrsNativeLoginBridge.titleThemeState();
        TitleThemePolicy.Presentation presentation = titleTheme.update(state);
        boolean frameUsable = nativeFrame != null && !nativeFrame.isRecycled();
        int nativeOffsetX;
        // The native panel offset is used only if the frame size matches its origin record and the
        // panel fits inside the raw area. Otherwise -1 makes the later pixel probes fail their x <
        // 0 bound.
        if (frameUsable && frame != null
                && nativeFrame.getWidth() == frame.width
                && nativeFrame.getHeight() == frame.height
                && NativeTitlePanelAlignment.contains(frame.nativeTitlePadding,
                frame.rawWidth, frame.rawHeight,
                nativePanel.getWidth(), nativePanel.getHeight())) {
            nativeOffsetX = NativeTitlePanelAlignment.sourceLeft(frame.nativeTitlePadding);
        } else {
            nativeOffsetX = -1;
        }
        // Short-circuit: title pixels are read only while the transition asks for an inspection.
        boolean transitionTitle = originalTitleTransition.shouldInspect(state)
                && nativeTransitionTitlePresent(nativeFrame, nativeOffsetX, 171);
        boolean transitioning = originalTitleTransition.update(state,
                frame == null ? -1L : frame.observedGeneration, frameUsable, transitionTitle,
                presentation.loginIndex);
        // While transitioning, a fixed presentation built from true, true and the transition's
        // login index replaces the theme result.
        TitleThemePolicy.Presentation shown = transitioning
                ? new TitleThemePolicy.Presentation(true, true, originalTitleTransition.loginIndex())
                : presentation;
        // Returning before canvas.save means there is nothing to restore.
        if (!shown.visible) {
            return;
        }
        // welcomeAvailable runs only when input is accepted, so no reset happens while input is
        // blocked.
        boolean welcome = state.acceptsInput() && welcomeAvailable();
        int loginIndex = shown.loginIndex;
        // Everything below draws in source units, clipped to the source rectangle.
        int save = canvas.save();
        canvas.translate(viewport.left, viewport.top);
        canvas.scale(viewport.scale, viewport.scale);
        canvas.clipRect(0, 0, viewport.sourceWidth, viewport.sourceHeight);
        float centreX = viewport.sourceWidth / 2f;
        bitmapPaint.setColorFilter(null);
        originalTitleFire.drawBackdrop(canvas, titleBackground, viewport.sourceWidth,
                viewport.sourceHeight, !shown.worldSelector);
        // A detected native world selector replaces all other title content, so the canvas is
        // restored before returning.
        if (shown.worldSelector && nativeWorldSelectorPresent(nativeFrame, frame)) {
            drawNativeWorldSelector(canvas, nativeFrame, frame);
            canvas.restoreToCount(save);
            return;
        }
        // The panel occupies 360x200 source units from y 171, the same region hit-tested in
        // handleWelcomeTouch.
        float panelX = centreX - 180f;
        float panelY = 171f;
        canvas.drawBitmap(panel, panelX, panelY, bitmapPaint);
        // The welcome variant is shown when welcome is available, or at world-selector index 0
        // when no native selector pixels were found. The buttons span panelY+107..147, which is y
        // 278..318 in the touch test.
        if (welcome || (shown.worldSelector && loginIndex == 0)) {
            drawText(canvas, "Welcome to Lanvitix", centreX, panelY + 40f, Color.YELLOW);
            canvas.drawBitmap(titleButton, null,
                    new RectF(centreX - 153f, panelY + 107f, centreX - 7f, panelY + 147f), bitmapPaint);
            canvas.drawBitmap(titleButton, null,
                    new RectF(centreX + 7f, panelY + 107f, centreX + 153f, panelY + 147f), bitmapPaint);
            drawText(canvas, "Discord", centreX - 80f, panelY + 133f, Color.WHITE);
            drawText(canvas, "Existing User", centreX + 80f, panelY + 133f, Color.WHITE);
        } else {
            int clipSave = canvas.save();
            // At index 3, the native form is clipped to panelY+80..200, leaving the top free for
            // the three warning lines at 201, 221 and 241.
            if (loginIndex == 3) {
                canvas.clipRect(panelX, panelY + 80f, centreX + 180f,
                        panelY + 200f);
            }
            if (frameUsable && shown.nativeForm) {
                // The destination left is rounded so the copied form lands on whole source units.
                drawNativeForm(canvas, nativeFrame, nativeOffsetX, 171,
                        Math.round(centreX) - 180, 171);
            }
            canvas.restoreToCount(clipSave);
            if (loginIndex == 3) {
                float warning = panelY + 30f;
                drawText(canvas, "Incorrect username or password.", centreX, warning, Color.YELLOW);
                drawText(canvas, "Forgot your password?", centreX, warning + 20f, Color.YELLOW);
                drawText(canvas, "Open a ticket on Discord for help.", centreX, warning + 40f, Color.YELLOW);
            }
        }
        if (transitioning) {
            drawNativeLoadingStatus(canvas, nativeFrame);
        }
        // The 100x35 world-button crop at y 463..498 is copied only if the frame size matches its
        // origin and the native panel is really present at the computed offset.
        if (frameUsable && (shown.nativeForm || shown.worldSelector) && frame != null
                && frame.containsWorldCrop()
                && nativePanelPresent(nativeFrame, nativeOffsetX, 171)
                && nativeFrame.getWidth() == frame.width
                && nativeFrame.getHeight() == frame.height) {
            // Copy the native world button from the frame to its overlay position.
            int worldSourceX = frame.worldSourceX();
            Rect source = new Rect(worldSourceX, 463, worldSourceX + 100, 498);
            int left = OriginalWorldButton.left(viewport.sourceWidth);
            int top = OriginalWorldButton.top(viewport.sourceHeight);
            canvas.drawBitmap(nativeFrame, source,
                    new RectF(left, top, left + 100, top + 35), bitmapPaint);
            worldButtonVisible = true;
        }
        // Title controls are drawn last, on top of everything else.
        titleControls.draw(canvas, viewport.sourceWidth, viewport.sourceHeight);
        canvas.restoreToCount(save);
    }

    /**
     * Fills 487 samples in a fixed layout: a 15x23 block at offset+125 (indices 0..344), a 6x23
     * block at offset+759 (345..482), then four probes at x 0 or 764 and y 23 or 502 (483..486).
     * OriginalWorldFrameGateV2 decides from that layout.
     */
    private boolean nativeWorldSelectorPresent(Bitmap frame, OriginalLoginFrameOrigin.Frame origin)
    {
        if (frame == null || frame.isRecycled() || origin == null
                || frame.getWidth() != origin.width || frame.getHeight() != origin.height
                || !OriginalWorldFrameGateV2.contains(origin.nativeTitlePadding,
                origin.rawWidth, origin.rawHeight)) {
            return false;
        }
        int offset = origin.nativeTitlePadding;
        int[] pixels = new int[487];
        frame.getPixels(pixels, 0, 15, offset + 125, 0, 15, 23);
        frame.getPixels(pixels, 345, 6, offset + 759, 0, 6, 23);
        pixels[483] = frame.getPixel(offset, 23);
        pixels[484] = frame.getPixel(offset + 764, 23);
        pixels[485] = frame.getPixel(offset, 502);
        pixels[486] = frame.getPixel(offset + 764, 502);
        return OriginalWorldFrameGateV2.matches(pixels);
    }

    /**
     * Copies the 765x503 native area one-to-one into source units, then draws each arrow from the
     * bridge through a temporary bitmap that is recycled right after drawing.
     */
    private void drawNativeWorldSelector(Canvas canvas, Bitmap frame,
                                         OriginalLoginFrameOrigin.Frame origin)
    {
        if (frame == null || frame.isRecycled() || origin == null
                || origin.nativeTitlePadding < 0
                || frame.getWidth() != origin.width || frame.getHeight() != origin.height
                || origin.nativeTitlePadding + 765 > origin.rawWidth
                || origin.rawHeight < 503) {
            return;
        }
        Rect source = new Rect(origin.nativeTitlePadding, 0,
                origin.nativeTitlePadding + 765, 503);
        canvas.drawBitmap(frame, source, new RectF(source), bitmapPaint);
        for (TitleThemePolicy.Arrow arrow : OsrsNativeLoginBridge.worldSelectorArrows()) {
            Bitmap bitmap = Bitmap.createBitmap(arrow.argb, arrow.width,
                    arrow.height, Bitmap.Config.ARGB_8888);
            canvas.drawBitmap(bitmap, arrow.x, arrow.y, bitmapPaint);
            bitmap.recycle();
        }
    }

    /**
     * Only the top two and bottom two panel rows are read. The middle of the buffer stays zero
     * when it is passed to matchesNativePanel.
     */
    private boolean nativePanelPresent(Bitmap frame, int x, int y)
    {
        int width = nativePanel.getWidth();
        int height = nativePanel.getHeight();
        if (x < 0 || y < 0 || x + width > frame.getWidth() || y + height > frame.getHeight()) {
            return false;
        }
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, x, y, width, 2);
        frame.getPixels(pixels, (height - 2) * width, width,
                x, y + height - 2, width, 2);
        return TitleThemePolicy.matchesNativePanel(
                pixels, nativePanelPixels, width, height);
    }

    /**
     * Reads the whole panel area and returns unless it matches the template. The mask then yields
     * button rectangles as x, y, width, height relative to the panel. Each button is redrawn with
     * titleButton, and the extracted content is drawn above the buttons through a temporary
     * bitmap.
     */
    private void drawNativeForm(Canvas canvas, Bitmap frame, int sourceX,
                                int sourceY, int destX, int destY)
    {
        int width = nativePanel.getWidth();
        int height = nativePanel.getHeight();
        if (sourceX < 0 || sourceY < 0 || sourceX + width > frame.getWidth()
                || sourceY + height > frame.getHeight()) {
            return;
        }
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, sourceX, sourceY, width, height);
        if (!TitleThemePolicy.matchesNativePanel(pixels, nativePanelPixels, width, height)) {
            return;
        }
        OsrsNativePanelMask.Frame extracted = OsrsNativePanelMask.extract(
                pixels, nativePanelPixels, width, height,
                nativeButtonPixels, nativeButton.getWidth(), nativeButton.getHeight());
        for (int[] button : extracted.buttons) {
            canvas.drawBitmap(titleButton, null,
                    new RectF(destX + button[0], destY + button[1],
                            destX + button[0] + button[2],
                            destY + button[1] + button[3]), bitmapPaint);
        }
        Bitmap overlay = Bitmap.createBitmap(extracted.content, width, height,
                Bitmap.Config.ARGB_8888);
        canvas.drawBitmap(overlay, destX, destY, bitmapPaint);
        overlay.recycle();
    }

    /**
     * With no pointers, -1 is passed as the coordinates. The result is whatever loginSupport
     * reports.
     */
    boolean handleLoginSupportTouch(MotionEvent event, OsrsMobileViewport viewport)
    {
        if (!OsrsNativeLoginBridge.titleThemeState().acceptsInput()) {
            return false;
        }
        int count = event.getPointerCount();
        return loginSupport.touch(event.getActionMasked(),
                count,
                OsrsNativeLoginBridge.generation(),
                OsrsNativeLoginBridge.loginIndex(),
                viewport.contains(count > 0 ? event.getX() : -1f,
                        count > 0 ? event.getY() : -1f),
                viewport.gameX(count > 0 ? event.getX() : -1f),
                viewport.gameY(count > 0 ? event.getY() : -1f),
                viewport.sourceWidth,
                OsrsNativeLoginBridge.recoveryLinkBounds());
    }

    /**
     * Touches are tried in order: title controls, then the world button (only if the last draw
     * showed it), then the welcome panel. As an example of the hit test, with sourceWidth 765 the
     * centre is 382.5, so the left button spans x 229.5..375.5 and the right one 389.5..535.5,
     * both over y 278..318.
     */
    boolean handleWelcomeTouch(MotionEvent event, OsrsMobileViewport viewport)
    {
        if (!OsrsNativeLoginBridge.titleThemeState().acceptsInput()) {
            return false;
        }
        if (OsrsNativeLoginBridge.presentationIndex() >= 0) {
            if (titleControls.touch(event, viewport)) {
                return true;
            }
            if (worldButtonVisible && worldButton.touch(event, viewport)) {
                return true;
            }
        }
        if (!welcomeAvailable()) {
            return false;
        }
        // Multi-touch disarms both buttons and is consumed, so no button fires mid-pinch.
        if (event.getPointerCount() != 1) {
            buttonArmed = false;
            discordArmed = false;
            return true;
        }
        float gameX = viewport.gameX(event.getX());
        float gameY = viewport.gameY(event.getY());
        float centreX = viewport.sourceWidth / 2f;
        boolean panel = viewport.contains(event.getX(), event.getY())
                && gameX >= centreX - 180f && gameX < centreX + 180f
                && gameY >= 171f && gameY < 371f;
        boolean discord = panel && gameX >= centreX - 153f && gameX < centreX - 7f
                && gameY >= 278f && gameY < 318f;
        boolean existing = panel && gameX >= centreX + 7f && gameX < centreX + 153f
                && gameY >= 278f && gameY < 318f;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A DOWN outside the panel is consumed without arming anything or starting a panel
                // gesture.
                if (!panel) {
                    return true;
                }
                discordArmed = discord;
                buttonArmed = existing;
                panelGesture = true;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Leaving a button disarms it for the rest of the gesture. Moving back over it
                // does not rearm it.
                if (!discord) {
                    discordArmed = false;
                }
                if (!existing) {
                    buttonArmed = false;
                }
                return panelGesture;
            case MotionEvent.ACTION_UP:
                // A button fires only if it was armed on DOWN and the pointer is still over it on
                // UP.
                boolean opened = discordArmed && discord;
                boolean startedNewUser = buttonArmed && existing;
                boolean consumed = panelGesture;
                // Flags are cleared before the actions run, so the next gesture starts clean
                // whatever the action does.
                buttonArmed = false;
                discordArmed = false;
                panelGesture = false;
                if (opened) {
                    discordAction.run();
                } else if (startedNewUser) {
                    OsrsNativeLoginBridge.requestCredentials();
                }
                return consumed;
            case MotionEvent.ACTION_CANCEL:
                buttonArmed = false;
                discordArmed = false;
                panelGesture = false;
                return true;
            default:
                // Other actions, such as secondary pointer changes, are consumed only inside the
                // panel.
                return panel;
        }
    }


    /**
     * Centres the text by summing glyph advances, then draws it twice: a black shadow offset by
     * (1,1), then the colour. The SRC_IN filter tints each glyph's alpha. The atlas has 16 columns
     * of 14x16 cells; for example, index 65 is column 1, row 4, so the source is (14,64). The
     * filter is cleared at the end because bitmapPaint is shared.
     */
    private void drawText(Canvas canvas, String text, float centreX, float y, int color)
    {
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            width += advances[character(text.charAt(i))] & 0xff;
        }
        float x = centreX - width / 2f;
        bitmapPaint.setColorFilter(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN));
        float shadowX = x;
        for (int i = 0; i < text.length(); i++) {
            int index = character(text.charAt(i));
            int sourceX = (index & 15) * 14;
            int sourceY = (index >>> 4) * 16;
            glyphSource.set(sourceX, sourceY, sourceX + 14, sourceY + 16);
            glyphTarget.set(shadowX + 1f, y - ascent + 1f,
                    shadowX + 15f, y - ascent + 17f);
            canvas.drawBitmap(font, glyphSource, glyphTarget, bitmapPaint);
            shadowX += advances[index] & 0xff;
        }
        bitmapPaint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        for (int i = 0; i < text.length(); i++) {
            int index = character(text.charAt(i));
            int sourceX = (index & 15) * 14;
            int sourceY = (index >>> 4) * 16;
            glyphSource.set(sourceX, sourceY, sourceX + 14, sourceY + 16);
            glyphTarget.set(x, y - ascent, x + 14f, y - ascent + 16f);
            canvas.drawBitmap(font, glyphSource, glyphTarget, bitmapPaint);
            x += advances[index] & 0xff;
        }
        bitmapPaint.setColorFilter(null);
    }

    /**
     * Printable ASCII and codes 160..255 map to themselves. Any other nonzero character is looked
     * up in a table string and becomes 128 plus its position, and anything still unmatched becomes
     * '?'.
     */
    private static int character(char value)
    {
        if ((value > 0 && value < 128) || (value >= 160 && value <= 255)) {
            return value;
        }
        int special = value == 0 ? -1 : ""
                .indexOf(value);
        return special >= 0 ? 128 + special : '?';
    }

    private String boundedText(String value, int width)
    {
        int used = 0;
        for (int i = 0; i < value.length(); i++) {
            used += advances[character(value.charAt(i))] & 0xff;
            if (used > width - 12) {
                return value.substring(0, i) + "...";
            }
        }
        return value;
    }

    private boolean nativeTransitionTitlePresent(Bitmap frame, int x, int y)
    {
        // The panel region is 360x200, so it must fit inside the frame at (x, y).
        if (frame == null || frame.isRecycled() || x < 0 || y < 0
                || x + 360 > frame.getWidth() || y + 200 > frame.getHeight()) {
            return false;
        }
        // Sample the top, bottom, left and right border strips of the panel.
        int[] pixels = originalTitleTransition.borderBuffer();
        // Buffer layout: top 360x9 strip at y+4 (indices 0..3239), bottom strip at y+187
        // (3240..6479), left 9x174 strip at x+4 (6480..8045), right strip at x+347 (8046..9611).
        // The buffer must hold at least 9612 entries.
        frame.getPixels(pixels, 0, 360, x, y + 4, 360, 9);
        frame.getPixels(pixels, 3240, 360, x, y + 187, 360, 9);
        frame.getPixels(pixels, 6480, 9, x + 4, y + 13, 9, 174);
        frame.getPixels(pixels, 8046, 9, x + 347, y + 13, 9, 174);
        return OriginalTitleTransition.matches(pixels, nativePanelPixels);
    }

    /**
     * Needs at least 264x70 pixels, because it reads a 258x64 block starting at (6,6). loadingBox
     * returns a width and height, or null. That box is copied from the native frame to the same
     * place on the canvas.
     */
    private void drawNativeLoadingStatus(Canvas canvas, Bitmap frame)
    {
        if (frame == null || frame.isRecycled() || frame.getWidth() < 264 || frame.getHeight() < 70) {
            return;
        }
        int[] pixels = originalTitleTransition.loadingBuffer();
        frame.getPixels(pixels, 0, 258, 6, 6, 258, 64);
        int[] box = OriginalTitleTransition.loadingBox(pixels);
        if (box != null) {
            canvas.drawBitmap(frame, new Rect(6, 6, box[0] + 6, box[1] + 6),
                    new RectF(6f, 6f, box[0] + 6, box[1] + 6), bitmapPaint);
        }
    }
}
