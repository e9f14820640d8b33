package jvva.awt.image;

import jvva.awt.Image;

/**
 * Copies a rectangle of an image's pixels into an array.
 */
public class PixelGrabber {
    private final Image image;
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private final int[] pixels;
    private final int offset;
    private final int scansize;

    public PixelGrabber(Image image, int x, int y, int width, int height, int[] pixels, int offset, int scansize) {
        this.image = image;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.pixels = pixels;
        this.offset = offset;
        this.scansize = scansize;
    }

    /**
     * Row r of the rectangle lands at offset + r * scansize. The image is already decoded, so
     * this never waits and always returns true.
     */
    public boolean grabPixels() throws InterruptedException {
        int[] source = image.getPixels();
        int imageWidth = image.getWidth();
        for (int row = 0; row < height; row++) {
            System.arraycopy(source, (y + row) * imageWidth + x, pixels, offset + row * scansize, width);
        }
        return true;
    }
}
