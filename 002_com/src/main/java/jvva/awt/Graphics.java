/*
 * Draws in one of two modes, picked by the constructor. With no target image, fills, outlines,
 * strings and images go to the AndroidAwtBridge screen calls. With a target Image, they write ARGB
 * ints straight into the image's pixel array, limited to the image and the current clip. The
 * accumulated translation is added to every coordinate first, and the clip is kept in
 * already-translated coordinates. create copies color, font, clip and translation into a new
 * object that draws to the same target.
 */
package jvva.awt;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;

import jvva.awt.image.ImageObserver;

public class Graphics {
    /**
     * Null means screen mode; otherwise every drawing call writes into this image's pixels.
     */
    private final Image target;
    private Color color = Color.WHITE;
    private Font font = new Font("Helvetica", 0, 12);
    /**
     * Stored in translated coordinates. For an image target it starts as the whole image; in
     * screen mode it stays null until setClip or clipRect.
     */
    private Shape clip;
    private int translateX;
    private int translateY;

    Graphics(Image target) {
        this.target = target;
        if (target != null) {
            clip = new Rectangle(0, 0, target.getWidth(), target.getHeight());
        }
    }

    public Graphics() {
        this(null);
    }

    public void setColor(Color color) {
        // A null color is ignored, so the previous color stays in effect.
        if (color != null) {
            this.color = color;
        }
    }

    public Color getColor() {
        return color;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public Font getFont() {
        return font;
    }

    public void fillRect(int x, int y, int width, int height) {
        if (target == null) {
            AndroidAwtBridge.fillRect(x + translateX, y + translateY, width, height, color);
            return;
        }
        fillTargetRect(x + translateX, y + translateY, width, height, color.getRGB());
    }

    public void drawRect(int x, int y, int width, int height) {
        if (target == null) {
            AndroidAwtBridge.drawRect(x + translateX, y + translateY, width, height, color);
            return;
        }
        // The outline covers width + 1 columns and height + 1 rows. For example, x = 0 and width =
        // 3 draws columns 0 through 3.
        int left = x + translateX;
        int top = y + translateY;
        int right = left + width;
        int bottom = top + height;
        drawTargetLine(left, top, right, top, color.getRGB());
        drawTargetLine(left, bottom, right, bottom, color.getRGB());
        drawTargetLine(left, top, left, bottom, color.getRGB());
        drawTargetLine(right, top, right, bottom, color.getRGB());
    }

    public void drawLine(int x1, int y1, int x2, int y2) {
        if (target == null) {
            return;
        }
        drawTargetLine(
                x1 + translateX,
                y1 + translateY,
                x2 + translateX,
                y2 + translateY,
                color.getRGB());
    }

    public void clearRect(int x, int y, int width, int height) {
        if (target == null) {
            AndroidAwtBridge.fillRect(x + translateX, y + translateY, width, height, Color.BLACK);
            return;
        }
        fillTargetRect(x + translateX, y + translateY, width, height, Color.BLACK.getRGB());
    }

    public void drawString(String text, int x, int y) {
        // Text is passed through mobileFriendlyText before either path draws it.
        String mobileText = AndroidAwtBridge.mobileFriendlyText(text);
        if (target == null) {
            AndroidAwtBridge.drawString(mobileText, x + translateX, y + translateY, color);
            return;
        }
        drawTargetString(mobileText, x + translateX, y + translateY);
    }

    public boolean drawImage(Image image, int x, int y, ImageObserver observer) {
        if (target == null) {
            AndroidAwtBridge.drawImage(image, x + translateX, y + translateY);
            return true;
        }
        // A null image gives a size of 0, which copyImage skips.
        copyImage(image, x + translateX, y + translateY,
                image == null ? 0 : image.getWidth(), image == null ? 0 : image.getHeight());
        return true;
    }

    public boolean drawImage(Image image, int x, int y, int width, int height, ImageObserver observer) {
        if (target == null) {
            AndroidAwtBridge.drawImage(image, x + translateX, y + translateY);
            return true;
        }
        copyImage(image, x + translateX, y + translateY, width, height);
        return true;
    }

    /**
     * Always returns a new Rectangle. When the clip is null or not a Rectangle, it falls back to
     * the whole target image, or to the bridge's screen size in screen mode.
     */
    public Rectangle getClipBounds() {
        if (clip instanceof Rectangle) {
            Rectangle rectangle = (Rectangle) clip;
            return new Rectangle(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
        }
        if (target != null) {
            return new Rectangle(0, 0, target.getWidth(), target.getHeight());
        }
        return new Rectangle(0, 0, AndroidAwtBridge.getWidth(), AndroidAwtBridge.getHeight());
    }

    public Shape getClip() {
        return clip;
    }

    public void setClip(int x, int y, int width, int height) {
        // The current translation is applied here, but setClip(Shape) stores its shape unchanged.
        // Both replace the clip instead of intersecting with it.
        clip = new Rectangle(x + translateX, y + translateY, width, height);
    }

    public void setClip(Shape clip) {
        this.clip = clip;
    }

    /**
     * Intersects with the current clip. For example, a current clip of 0,0,100,100 and a new
     * translated rectangle of 80,90,50,50 give left 80, top 90, right 100, bottom 100, so the clip
     * becomes 80,90,20,10. Rectangles that do not overlap produce zero size, never negative.
     */
    public void clipRect(int x, int y, int width, int height) {
        Rectangle next = new Rectangle(x + translateX, y + translateY, width, height);
        Rectangle current = getClipBounds();
        int left = Math.max(current.x, next.x);
        int top = Math.max(current.y, next.y);
        int right = Math.min(current.x + current.width, next.x + next.width);
        int bottom = Math.min(current.y + current.height, next.y + next.height);
        clip = new Rectangle(left, top, Math.max(0, right - left), Math.max(0, bottom - top));
    }

    public void translate(int x, int y) {
        // Translations add up, so two calls of translate(5, 0) shift later drawing by 10.
        translateX += x;
        translateY += y;
    }

    public Graphics create() {
        // The copy writes into the same target pixels and starts with the same clip reference as
        // this object.
        Graphics created = target == null ? new Graphics() : new Graphics(target);
        created.color = color;
        created.font = font;
        created.clip = clip;
        created.translateX = translateX;
        created.translateY = translateY;
        return created;
    }

    /**
     * The clip 0,0,width,height is applied after the translation, so it lands at x,y and is
     * intersected with the inherited clip.
     */
    public Graphics create(int x, int y, int width, int height) {
        Graphics child = create();
        child.translate(x, y);
        child.clipRect(0, 0, width, height);
        return child;
    }

    public void dispose() {
    }

    private void fillTargetRect(int x, int y, int width, int height, int argb) {
        // Empty or negative sizes draw nothing. clippedBounds keeps the loops inside both the
        // image and the clip, so every index is within the pixel array.
        if (width <= 0 || height <= 0) {
            return;
        }
        Rectangle clipped = clippedBounds(x, y, width, height);
        int[] pixels = target.getPixels();
        int targetWidth = target.getWidth();
        for (int py = clipped.y; py < clipped.y + clipped.height; py++) {
            int rowOffset = py * targetWidth;
            for (int px = clipped.x; px < clipped.x + clipped.width; px++) {
                pixels[rowOffset + px] = argb;
            }
        }
    }

    /**
     * Integer Bresenham line. err tracks the error, and each step moves x, y or both toward the
     * end point. Both end points are drawn, and each pixel passes through putTargetPixel for
     * bounds and clip checks.
     */
    private void drawTargetLine(int x0, int y0, int x1, int y1, int argb) {
        int dx = Math.abs(x1 - x0);
        int dy = Math.abs(y1 - y0);
        int sx = x0 < x1 ? 1 : -1;
        int sy = y0 < y1 ? 1 : -1;
        int err = dx - dy;
        while (true) {
            putTargetPixel(x0, y0, argb);
            if (x0 == x1 && y0 == y1) {
                break;
            }
            int e2 = err * 2;
            if (e2 > -dy) {
                err -= dy;
                x0 += sx;
            }
            if (e2 < dx) {
                err += dx;
                y0 += sy;
            }
        }
    }

    private void putTargetPixel(int x, int y, int argb) {
        // The clip bounds are recomputed for every pixel, so a line costs one Rectangle allocation
        // per pixel.
        Rectangle clipped = getClipBounds();
        if (x < 0 || y < 0 || x >= target.getWidth() || y >= target.getHeight()) {
            return;
        }
        if (x < clipped.x || y < clipped.y || x >= clipped.x + clipped.width || y >= clipped.y + clipped.height) {
            return;
        }
        target.getPixels()[y * target.getWidth() + x] = argb;
    }

    /**
     * Intersects the requested rectangle, the clip and the image bounds, and returns zero width or
     * height when they do not overlap.
     */
    private Rectangle clippedBounds(int x, int y, int width, int height) {
        Rectangle clipped = getClipBounds();
        int left = Math.max(0, Math.max(clipped.x, x));
        int top = Math.max(0, Math.max(clipped.y, y));
        int right = Math.min(target.getWidth(), Math.min(clipped.x + clipped.width, x + width));
        int bottom = Math.min(target.getHeight(), Math.min(clipped.y + clipped.height, y + height));
        return new Rectangle(left, top, Math.max(0, right - left), Math.max(0, bottom - top));
    }

    private void copyImage(Image image, int x, int y, int width, int height) {
        if (image == null || width <= 0 || height <= 0) {
            return;
        }
        int sourceWidth = image.getWidth();
        int sourceHeight = image.getHeight();
        int[] source = image.getPixels();
        int[] dest = target.getPixels();
        Rectangle clipped = clippedBounds(x, y, width, height);
        int targetWidth = target.getWidth();
        for (int py = clipped.y; py < clipped.y + clipped.height; py++) {
            // Nearest-neighbour scaling, multiplying before dividing. For example, a 10-pixel-tall
            // source drawn at height 20 maps destination row offset 5 to source row 5 * 10 / 20 =
            // 2. Offsets run from 0 to height - 1, so the source row stays below sourceHeight.
            int sy = (py - y) * sourceHeight / height;
            for (int px = clipped.x; px < clipped.x + clipped.width; px++) {
                int sx = (px - x) * sourceWidth / width;
                dest[py * targetWidth + px] = source[sy * sourceWidth + sx];
            }
        }
    }

    /**
     * Copies the whole target into a temporary ARGB Bitmap, draws the text at baseline y with the
     * canvas clipped to the clip bounds, copies every pixel back, then recycles the bitmap. Each
     * call therefore copies the full image twice.
     */
    private void drawTargetString(String text, int x, int y) {
        if (text == null || text.isEmpty()) {
            return;
        }
        Rectangle clipped = getClipBounds();
        int width = target.getWidth();
        int height = target.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(target.getPixels(), 0, width, 0, 0, width, height);
        android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color.getRGB());
        paint.setTextSize(Math.max(8, font == null ? 12 : font.size));
        // style 1 is bold
        paint.setTypeface(Typeface.create(Typeface.MONOSPACE, font != null && font.style == 1
                ? Typeface.BOLD
                : Typeface.NORMAL));
        canvas.clipRect(clipped.x, clipped.y, clipped.x + clipped.width, clipped.y + clipped.height);
        canvas.drawText(text, x, y, paint);
        bitmap.getPixels(target.getPixels(), 0, width, 0, 0, width, height);
        bitmap.recycle();
    }
}
