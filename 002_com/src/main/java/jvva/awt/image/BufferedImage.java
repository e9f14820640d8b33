package jvva.awt.image;

import java.util.Hashtable;

import jvva.awt.Image;

/**
 * Image over a raster's int array: the pixels are shared, so writes to the array show when the
 * image is drawn.
 */
public class BufferedImage extends Image {
    public static final int TYPE_INT_ARGB = 2;

    /**
     * The properties are ignored.
     */
    public BufferedImage(DirectColorModel model, WritableRaster raster, boolean premultiplied,
            Hashtable<?, ?> properties) {
        super(raster.width, raster.height, raster.data);
    }

    /**
     * Every type is stored as packed 0xAARRGGBB.
     */
    public BufferedImage(int width, int height, int type) {
        super(width, height);
    }
}
