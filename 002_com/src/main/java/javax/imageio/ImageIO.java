package javax.imageio;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import jvva.awt.image.BufferedImage;

/** Android implementation of the javax.imageio reading subset: BitmapFactory decodes. */
public final class ImageIO {
    private ImageIO() {}

    /** Decoding never writes a disk cache, so the flag has nothing to change. */
    public static void setUseCache(boolean useCache) {}

    /**
     * Returns null when no decoder recognises the bytes. Pixels come back as unpremultiplied
     * 0xAARRGGBB, row-major.
     */
    public static BufferedImage read(InputStream input) throws IOException {
        if (input == null) throw new IllegalArgumentException("input == null!");
        Bitmap bitmap = BitmapFactory.decodeStream(input);
        if (bitmap == null) return null;
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            bitmap.getPixels(image.getPixels(), 0, width, 0, 0, width, height);
            return image;
        } finally {
            bitmap.recycle();
        }
    }
}
