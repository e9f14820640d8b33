/*
 * Draws the title backdrop, mirrored to double width, with the game client's animated fire
 * composited over it when a frame is available. `capture` runs on the client thread during login
 * states. It copies the fire heat, palette and offset arrays out of the client's renderer object
 * by reflection into a volatile Frame tagged with the login generation. `drawBackdrop` builds the
 * mirrored backdrop once per background bitmap, and composes a frame through NativeTitleFirePixels
 * if one exists for the current generation. Wrong array sizes, reflection failures or a changed
 * generation all fall back to the plain backdrop.
 */
package com.lanvitix.mobile;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.lang.reflect.Field;

import net.runelite.api.Client;
import net.runelite.api.GameState;

final class OriginalTitleFire {
    private static final class Frame {
        final Client client;
        final long generation;
        final int[] heat;
        final int[] palette;
        final int[] offsets;

        Frame(Client client, long generation, int[] heat, int[] palette, int[] offsets) {
            this.client = client;
            this.generation = generation;
            this.heat = heat;
            this.palette = palette;
            this.offsets = offsets;
        }
    }

    /**
     * Written by capture and read by drawBackdrop. Its arrays are clones, so later writes by the
     * client do not change a published frame.
     */
    private static volatile Frame frame;
    /**
     * Cache of the reflected fields, rebuilt whenever the client comes from a different class
     * loader than the one they were found in.
     */
    private static ClassLoader loader;
    private static Field instance;
    private static Field enabled;
    private static Field heat;
    private static Field palette;
    private static Field offsets;

    static void reset() {
        frame = null;
    }

    static void capture(Client client, long generation) {
        try {
            if (client == null) {
                reset();
                return;
            }
            if (!client.isClientThread()) return;
            GameState state = client.getGameState();
            // Outside these three states, any captured frame is dropped so the backdrop draws
            // without fire.
            if (state != GameState.LOGIN_SCREEN && state != GameState.LOGIN_SCREEN_AUTHENTICATOR
                && state != GameState.LOGGING_IN) {
                reset();
                return;
            }
            ClassLoader current = client.getClass().getClassLoader();
            if (instance == null || loader != current) {
                Class<?> title = Class.forName("unnamed.ConfigType", false, current);
                Class<?> renderer = Class.forName("unnamed.ColourContext", false, current);
                instance = title.getDeclaredField("sharedCallback");
                enabled = renderer.getDeclaredField("DRAW_ENABLED");
                heat = renderer.getDeclaredField("fireBuffer");
                palette = renderer.getDeclaredField("frameBuffer");
                offsets = renderer.getDeclaredField("waveOffsets");
                for (Field field : new Field[] {instance, enabled, heat, palette, offsets}) {
                    field.setAccessible(true);
                }
                loader = current;
            }
            Object owner = instance.get(null);
            if (owner == null || !enabled.getBoolean(null)) {
                reset();
                return;
            }
            int[] fireHeat = (int[]) heat.get(owner);
            int[] firePalette = (int[]) palette.get(owner);
            int[] firePixelOffsets = (int[]) offsets.get(owner);
            // Expected sizes are 256 × 128 = 32,768 heat values and 256 entries each for palette
            // and offsets. Any other shape is treated as an unusable layout.
            if (fireHeat == null || fireHeat.length != 256 * 128
                || firePalette == null || firePalette.length != 256
                || firePixelOffsets == null || firePixelOffsets.length != 256) {
                reset();
                return;
            }
            Frame captured = new Frame(client, generation, fireHeat.clone(), firePalette.clone(),
                firePixelOffsets.clone());
            // Retain the frame only while the same login generation is still live.
            if (OsrsNativeLoginBridge.generation() == generation) frame = captured;
        } catch (ReflectiveOperationException | LinkageError | RuntimeException drifted) {
            // Failed reflection, bad casts and class loading errors all drop the frame rather than
            // propagate.
            reset();
        }
    }

    static boolean compose(int[] backdrop, int[] output, int width, int height,
        int[] fireHeat, int[] firePalette, int[] firePixelOffsets) {
        try {
            // Starting each pass from the untouched backdrop keeps fire from accumulating across
            // frames. Output must hold at least backdrop.length ints, which holds here since both
            // are width × height.
            System.arraycopy(backdrop, 0, output, 0, backdrop.length);
            NativeTitleFirePixels.draw(output, width, height, fireHeat, firePalette, firePixelOffsets);
            return true;
        } catch (RuntimeException drifted) {
            // On failure the caller falls back to the plain backdrop.
            reset();
            return false;
        }
    }

    /**
     * Per-instance cache of the doubled backdrop and its working buffers, keyed by the identity of
     * the background bitmap.
     */
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap art;
    private Bitmap backdrop;
    private Bitmap composite;
    private int[] original;
    private int[] pixels;
    private int width;
    private int height;

    void drawBackdrop(Canvas canvas, Bitmap background, int viewportWidth,
        int viewportHeight, boolean animate) {
        if (background == null || background.isRecycled() || viewportWidth < 1
            || viewportHeight < 1) return;
        if (backdrop == null || art != background) {
            // The old bitmaps are recycled only when a new background arrives.
            if (backdrop != null) backdrop.recycle();
            if (composite != null) composite.recycle();
            // After the translate to the middle, the first draw fills the left half with the
            // original. After the horizontal flip, the second draw fills the right half with a
            // mirror image.
            width = background.getWidth() * 2;
            height = background.getHeight();
            art = background;
            backdrop = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            composite = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas x = new Canvas(backdrop);
            x.drawColor(Color.BLACK);
            x.translate(width / 2f, 0f);
            x.drawBitmap(background, -background.getWidth(), 0f, paint);
            x.scale(-1f, 1f);
            x.drawBitmap(background, -background.getWidth(), 0f, paint);
            original = new int[width * height];
            pixels = new int[width * height];
            // original keeps the clean backdrop pixels. pixels is the scratch buffer that compose
            // overwrites.
            backdrop.getPixels(original, 0, width, 0, 0, width, height);
        }
        Frame fire = frame;
        Bitmap display;
        // The generation is checked before composing and again after the pixel copy, so fire from
        // an ended login is never shown.
        if (animate && fire != null && fire.generation == OsrsNativeLoginBridge.generation()
            && compose(original, pixels, width, height, fire.heat,
                fire.palette, fire.offsets)) {
            boolean copied;
            try {
                composite.setPixels(pixels, 0, width, 0, 0, width, height);
                copied = true;
            } catch (RuntimeException drifted) {
                // A failed setPixels drops the frame and shows the plain backdrop.
                reset();
                copied = false;
            }
            // Revalidate the login generation after the pixel copy.
            if (copied && fire.generation == OsrsNativeLoginBridge.generation()) {
                display = composite;
            } else {
                display = backdrop;
            }
        } else {
            display = backdrop;
        }
        int restore = canvas.save();
        // The doubled bitmap is centered horizontally on the viewport, top-aligned, and scaled by
        // a factor computed from the single background's size.
        canvas.translate(viewportWidth / 2f, 0f);
        float scale = TitleThemePolicy.backgroundScale(viewportWidth, viewportHeight,
            background.getWidth(), background.getHeight());
        canvas.scale(scale, scale);
        canvas.drawBitmap(display, -width / 2f, 0f, paint);
        canvas.restoreToCount(restore);
    }
}
