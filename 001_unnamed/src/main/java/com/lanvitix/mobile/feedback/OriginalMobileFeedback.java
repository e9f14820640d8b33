/*
 * Paints click feedback straight into the client's framebuffer: an animated cross sprite at the
 * click point and, optionally, a label showing the option and target text. configureSprite,
 * setPopup and reset set the sprite frames, fade mode and label switch that later render calls
 * read. Each render pulls a fresh Snapshot from SnapshotSource and, when the label is due, a font
 * from FontSource. Sprites and label boxes go through local clip-and-blend loops, while text uses
 * the font's own drawing with the rasterizer clip widened for the call and then restored.
 */
package com.lanvitix.mobile.feedback;

import java.lang.reflect.Field;

import net.runelite.api.BufferProvider;
import net.runelite.api.Client;
import net.runelite.api.FontTypeFace;
import net.runelite.api.Rasterizer;
import net.runelite.api.SpritePixels;

public final class OriginalMobileFeedback
{
    /**
     * render asks available() before current() and ignores a null snapshot, a negative age, or any
     * type other than 1 or 2.
     */
    public interface SnapshotSource
    {
        boolean available();
        Snapshot current();
    }

    public interface FontSource
    {
        FontTypeFace current();
        int maxAscent(FontTypeFace font);
    }

    /**
     * One click as render sees it: framebuffer coordinates, age in ticks, whether the cross runs
     * at half duration or is shown at all, and the menu option and target strings used for the
     * label.
     */
    public static final class Snapshot
    {
        public final int type;
        public final int x, y;
        public final int ageTicks;
        public final boolean halfDuration, showCross;
        public final String option, target;

        public Snapshot(int type,
                        int x, int y,
                        int ageTicks,
                        boolean halfDuration, boolean showCross,
                        String option, String target)
        {
            this.type = type;
            this.x = x;
            this.y = y;
            this.ageTicks = ageTicks;
            this.halfDuration = halfDuration;
            this.showCross = showCross;
            this.option = option;
            this.target = target;
        }
    }

    private final Client client;
    private final SnapshotSource source;
    private final FontSource fonts;
    /**
     * Null when no sprite is configured; otherwise the first half of the frames animates type 1
     * clicks and the second half type 2 clicks.
     */
    private SpritePixels[] frames;
    /**
     * -1 means no sprite is configured; replacesLegacyCross and render compare this id against two
     * specific ids.
     */
    private int spriteId = -1;
    private boolean fade, popup;
    /**
     * Resolved on the first label draw and cached for every later one.
     */
    private Field[] clipFields;

    public OriginalMobileFeedback(Client client, SnapshotSource source, FontSource fonts)
    {
        if (client == null || source == null || fonts == null) {
            throw new NullPointerException("Actual feedback dependencies required");
        }
        this.client = client;
        this.source = source;
        this.fonts = fonts;
    }

    /**
     * A negative id clears the frames. Otherwise at least two valid frames must load, or an
     * exception is thrown before any field changes, so the earlier configuration stays in place.
     * Only fadeMode 1 turns fading on.
     */
    public void configureSprite(int id, int fadeMode)
    {
        SpritePixels[] loaded = null;
        if (id >= 0) {
            loaded = client.getSprites(client.getIndexSprites(), id, 0);
            if (loaded == null || loaded.length < 2) throw new IllegalStateException("Configured native cross sprite unavailable");
            for (SpritePixels sprite : loaded) validate(sprite);
        }
        frames = loaded;
        spriteId = id;
        fade = fadeMode == 1;
    }

    public void setPopup(boolean enabled)
    {
        popup = enabled;
    }

    public void reset()
    {
        frames = null;
        spriteId = -1;
        fade = popup = false;
    }

    /**
     * Reports readiness only when snapshots are available and the font source yields a font with a
     * positive ascent.
     */
    public boolean available()
    {
        if (!source.available()) return false;
        FontTypeFace font = fonts.current();
        return font != null && fonts.maxAscent(font) > 0;
    }

    public void render()
    {
        if (!source.available()) return;
        Snapshot snapshot = source.current();
        if (snapshot == null || snapshot.ageTicks < 0) return;
        if (snapshot.type != 1 && snapshot.type != 2) return;

        // With 16 loaded frames, half is 8; with none configured, half is 0 and the cross is
        // skipped.
        int half = frames == null ? 0 : frames.length / 2;
        int duration = crossDuration(half, snapshot.halfDuration);
        boolean drawCross = snapshot.showCross && half > 0 && snapshot.ageTicks < duration && spriteId != 21378 && spriteId != 20926;
        // The label appears only for type 2 clicks, only while popups are enabled, and only during
        // the first 40 ticks.
        boolean drawText = popup && snapshot.type == 2 && snapshot.ageTicks < 40;
        if (!drawCross && !drawText) return;

        FontTypeFace font = drawText ? fonts.current() : null;
        if (drawText && font == null) throw new IllegalStateException("Original feedback font unavailable");
        int ascent = drawText ? fonts.maxAscent(font) : 0;
        if (drawText && (ascent <= 0 || font.getBaseline() < 0)) {
            throw new IllegalStateException("Original feedback font metrics unavailable");
        }

        BufferProvider provider = client.getBufferProvider();
        if (provider == null) throw new IllegalStateException("Actual native framebuffer unavailable");
        int[] pixels = provider.getPixels();
        int width = provider.getWidth(), height = provider.getHeight();
        // The multiplication is done in long so that a huge width times height cannot wrap around
        // and pass the length check.
        if (width <= 0 || height <= 0 || pixels == null || (long) width * height > pixels.length) {
            throw new IllegalStateException("Invalid native framebuffer");
        }

        if (drawCross) {
            // Example: half 8, duration 20, age 5, type 2 gives 5 * 8 / 20 + 8 = frame 10. Because
            // age is below duration, the index stays inside the right half.
            int frame = snapshot.ageTicks * half / duration + (snapshot.type == 2 ? half : 0);
            // Centring uses the first frame's maximum width for both axes.
            int centre = frames[0].getMaxWidth() / 2;
            // With fading on and a duration of 20, age 10 gives alpha 255 - 127 = 128, so the
            // cross fades linearly toward clear.
            int alpha = fade ? 255 - snapshot.ageTicks * 255 / duration : 255;
            sprite(pixels, width, height, frames[frame], snapshot.x - centre, snapshot.y - centre, alpha);
        }

        if (drawText) {
            if (snapshot.option == null || snapshot.target == null) {
                throw new IllegalStateException("Native selected entry strings unavailable");
            }
            String text = snapshot.option + " " + snapshot.target;
            int textWidth = font.getTextWidth(text);
            int offset = half > 0 ? frames[0].getWidth() : 0;
            if (textWidth < 0) throw new IllegalStateException("Invalid native text width");
            // Clicks on the left half of the screen put the label to the right of the cross, while
            // others put it to the left, with 6 extra pixels for the padding.
            int x = snapshot.x <= width / 2 ? snapshot.x + offset : snapshot.x - textWidth - offset - 6;
            int y = snapshot.y;
            int labelWidth = textWidth + 6;
            // An ascent of 12 gives a 26-pixel-high box.
            int labelHeight = ascent * 2 + 2;
            // Fading begins after tick 20. For example, age 30 gives 255 - 10 * 510 / 80 = 192.
            int alpha = fade && snapshot.ageTicks > 20 ? Math.max(0, 255 - (snapshot.ageTicks - 20) * 510 / 80) : 255;
            // Layers are drawn outside in: an outer border, a black inner border one pixel in, and
            // a fill inside both.
            border(pixels, width, height, x, y, labelWidth, labelHeight, 0x5D5447, alpha);
            border(pixels, width, height, x + 1, y + 1, labelWidth - 2, labelHeight - 2, 0, alpha);
            fill(pixels, width, height, x + 2, y + 2, labelWidth - 4, labelHeight - 4, 0x5D5447, alpha);
            drawText(font, text, x + 3, y + 2 + font.getBaseline() - ascent, textWidth, labelHeight, alpha, pixels, width, height);
        }
    }

    private void drawText(FontTypeFace font, String text, int x, int y, int textWidth, int height, int alpha,
                          int[] target, int width, int bufferHeight)
    {
        Rasterizer rasterizer = client.getRasterizer();
        // The font draws through the rasterizer, so that must target this exact framebuffer or the
        // text would land somewhere else.
        if (rasterizer == null || rasterizer.getPixels() != target || rasterizer.getWidth() != width || rasterizer.getHeight() != bufferHeight) {
            throw new IllegalStateException("Font raster is not the committed native framebuffer");
        }
        int[] saved = new int[4];
        try {
            if (clipFields == null) {
                Class<?> type = Class.forName("unnamed.Rasterizer3", false, client.getClass().getClassLoader());
                String[] names = {"clipLeft", "clipTop", "clipRight", "clipBottom"};
                Field[] fields = new Field[4];
                for (int i = 0; i < 4; i++) {
                    fields[i] = type.getField(names[i]);
                    if (fields[i].getType() != int.class) throw new IllegalStateException("Native clip ABI changed");
                }
                clipFields = fields;
            }
            // Saves the current clip so the finally block can put it back after drawing.
            for (int i = 0; i < 4; i++) saved[i] = clipFields[i].getInt(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Native clip state unavailable", e);
        }
        // The clip is widened to the whole buffer so the label text is not cut by whatever region
        // the client last set.
        rasterizer.setDrawRegion(0, 0, width, bufferHeight);
        try {
            font.drawWidgetText(text, x, y, Math.max(1, textWidth), height, 0xFFFFFF, -1, alpha, 0, 0, 0);
        } finally {
            rasterizer.setDrawRegion(saved[0], saved[1], saved[2], saved[3]);
        }
    }

    /**
     * Lasts at least 20 ticks, or two ticks per half-frame. For example, 15 half-frames give 30
     * ticks, or 15 at half duration.
     */
    public static int crossDuration(int halfFrames, boolean halfDuration)
    {
        int duration = Math.max(20, halfFrames * 2);
        return halfDuration ? duration / 2 : duration;
    }

    private static void validate(SpritePixels value)
    {
        // Rejects negative sizes and pixel arrays too short for width times height, so sprite()
        // can index without bounds errors.
        if (value == null || value.getWidth() < 0 || value.getHeight() < 0
            || value.getMaxWidth() < 0 || value.getMaxHeight() < 0
            || value.getPixels() == null
            || (long) value.getWidth() * value.getHeight() > value.getPixels().length) {
            throw new IllegalArgumentException("Invalid actual sprite");
        }
    }

    private static void sprite(int[] target, int width, int height, SpritePixels value, int baseX, int baseY, int alpha)
    {
        // Clips by starting rows and columns at the first on-screen pixel and stopping at the
        // buffer edge. Pixels with value 0 are treated as transparent and left unpainted.
        int x = baseX + value.getOffsetX(), y = baseY + value.getOffsetY(), sourceWidth = value.getWidth();
        int[] pixels = value.getPixels();
        for (int sourceY = Math.max(0, -y); sourceY < value.getHeight(); sourceY++) {
            int targetY = y + sourceY;
            if (targetY >= height) break;
            for (int sourceX = Math.max(0, -x); sourceX < sourceWidth && x + sourceX < width; sourceX++) {
                int source = pixels[sourceY * sourceWidth + sourceX];
                if (source == 0) continue;
                int index = targetY * width + x + sourceX;
                target[index] = blend(source, target[index], alpha);
            }
        }
    }

    private static void border(int[] target, int width, int height, int x, int y, int w, int h, int colour, int alpha)
    {
        // Draws the top and bottom rows, then the side columns between them, so that no corner
        // pixel is blended twice.
        if (w <= 0 || h <= 0) return;
        fill(target, width, height, x, y, w, 1, colour, alpha);
        if (h > 1) fill(target, width, height, x, y + h - 1, w, 1, colour, alpha);
        if (h > 2) {
            fill(target, width, height, x, y + 1, 1, h - 2, colour, alpha);
            if (w > 1) fill(target, width, height, x + w - 1, y + 1, 1, h - 2, colour, alpha);
        }
    }

    private static void fill(int[] target, int width, int height, int x, int y, int w, int h, int colour, int alpha)
    {
        int startX = Math.max(0, x), startY = Math.max(0, y);
        // Sums are taken in long so that a large x + w cannot overflow before being clamped to the
        // buffer size.
        int endX = (int) Math.min(width, (long) x + w), endY = (int) Math.min(height, (long) y + h);
        for (int py = startY; py < endY; py++) {
            for (int px = startX; px < endX; px++) {
                int index = py * width + px;
                target[index] = blend(colour, target[index], alpha);
            }
        }
    }

    static int blend(int source, int destination, int alpha)
    {
        // Full alpha copies the source exactly and skips the arithmetic.
        if (alpha == 255) return source;
        // Red and blue are blended together in one masked multiply and green in another, with
        // weights summing to 256, and then shifted right by 8.
        int inverse = 256 - alpha;
        return (((((source & 0xff00ff) * alpha + (destination & 0xff00ff) * inverse) & 0xff00ff00)
            + (((source & 0x00ff00) * alpha + (destination & 0x00ff00) * inverse) & 0x00ff0000)) >> 8);
    }

    /**
     * False only when one of the two ids that render refuses to draw as a cross is configured.
     */
    public boolean replacesLegacyCross()
    {
        int id = spriteId;
        return id != 21378 && id != 20926;
    }
}
