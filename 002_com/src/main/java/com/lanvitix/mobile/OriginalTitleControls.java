/*
 * Draws the title screen's mute button and volume slider from bundled bitmaps, and turns
 * single-pointer touches into mute toggles or volume notch selections. Drawing and touch both read
 * the startup music snapshot: the controls are hidden, and new gestures are ignored, until it
 * reports ready. Both place the controls with OriginalTitleGeometry in game coordinates. A gesture
 * is owned from a down on a control until up or cancel. It acts only if it stays armed and ends on
 * the same kind of control it began on.
 */
package com.lanvitix.mobile;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import java.io.IOException;
import java.io.InputStream;

final class OriginalTitleControls {
    /**
     * Frame 0 is drawn when unmuted and frame 1 when muted.
     */
    private final Bitmap[] mute = new Bitmap[2];
    /**
     * Frame 0 is the handle. Frames 1 to 5 are track cells drawn 26 px apart.
     */
    private final Bitmap[] slider = new Bitmap[6];
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private boolean gesture;
    private boolean armed;
    private boolean button;
    private int selection;

    OriginalTitleControls(AssetManager assets) throws IOException {
        for (int i = 0; i < mute.length; i++) {
            mute[i] = load(assets, "811-frame" + i + ".png");
        }
        for (int i = 0; i < slider.length; i++) {
            slider[i] = load(assets, "1019-frame" + i + ".png");
        }
    }

    private static Bitmap load(AssetManager assets, String name) throws IOException {
        try (InputStream input = assets.open("osrs-original/startup/" + name)) {
            Bitmap result = BitmapFactory.decodeStream(input);
            // Undecodable data yields null, and turning that into IOException makes the
            // constructor fail instead of drawing a null bitmap.
            if (result == null) {
                throw new IOException("Original title control missing");
            }
            return result;
        }
    }

    void draw(Canvas canvas, int width, int height) {
        OriginalTitleMusic.Snapshot state = OsrsStartupMusic.snapshot();
        if (!state.ready) return;
        OriginalTitleGeometry geometry = new OriginalTitleGeometry(width, height);
        canvas.drawBitmap(mute[state.muted ? 1 : 0], geometry.muteX, geometry.muteY, paint);
        for (int i = 1; i < slider.length; i++) {
            // For example, frame 3 is drawn at sliderX + 52.
            canvas.drawBitmap(slider[i], geometry.sliderX + (i - 1) * 26, geometry.sliderY, paint);
        }
        canvas.drawBitmap(slider[0], geometry.handleX(state.percent, state.muted),
            geometry.sliderY, paint);
    }

    boolean touch(MotionEvent event, OsrsMobileViewport viewport) {
        int action = event.getActionMasked();
        // A second pointer ends the gesture. The method returns whether a gesture had been owned,
        // so an owned gesture's events stay consumed.
        if (event.getPointerCount() != 1) {
            boolean owned = gesture;
            gesture = false;
            armed = false;
            return owned;
        }
        OriginalTitleMusic.Snapshot state = OsrsStartupMusic.snapshot();
        float x = viewport.gameX(event.getX());
        float y = viewport.gameY(event.getY());
        OriginalTitleGeometry geometry = new OriginalTitleGeometry(viewport.sourceWidth,
            viewport.sourceHeight);
        // The viewport test uses raw screen coordinates, while the control hit tests use the
        // converted game coordinates.
        boolean inside = viewport.contains(event.getX(), event.getY());
        if (action == MotionEvent.ACTION_DOWN) {
            if (!state.ready || !inside || (!geometry.mute(x, y) && !geometry.slider(x, y))) {
                return false;
            }
            gesture = true;
            button = geometry.mute(x, y);
            armed = true;
            selection = geometry.selection(x);
            return true;
        }
        if (!gesture) return false;
        if (action == MotionEvent.ACTION_MOVE) {
            // Dragging off the mute button disarms it for the rest of the gesture. On the slider,
            // the selection follows the finger across cells, but leaving the slider disarms it and
            // returning does not re-arm it.
            if (button) armed = armed && inside && geometry.mute(x, y);
            else if (inside && geometry.slider(x, y)) selection = geometry.selection(x);
            else armed = false;
            return true;
        }
        if (action == MotionEvent.ACTION_UP) {
            boolean activate = armed && inside && (button ? geometry.mute(x, y) :
                geometry.slider(x, y));
            gesture = false;
            armed = false;
            if (activate) {
                // Selection -1, from the leftmost cell, toggles mute instead of setting a volume.
                if (button || selection < 0) OsrsStartupMusic.toggle();
                else OsrsStartupMusic.select(selection);
            }
            return true;
        }
        if (action == MotionEvent.ACTION_CANCEL) {
            gesture = false;
            armed = false;
        }
        // Any other action, such as an extra pointer event, is consumed while a gesture is owned.
        return true;
    }
}
