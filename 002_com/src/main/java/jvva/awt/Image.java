package jvva.awt;

import jvva.awt.image.ImageObserver;

/**
 * Row-major ARGB pixels, read and written at y * width + x. Graphics draws into them and the
 * bridge sink reads them.
 */
public class Image {
    private final int width;
    private final int height;
    private final int[] pixels;

    public Image(int width, int height) {
        this(width, height, new int[width * height]);
    }

    /**
     * Shares the given array, so later writes to it show in the image.
     */
    protected Image(int width, int height, int[] pixels) {
        this.width = width;
        this.height = height;
        this.pixels = pixels;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Pixels are always ready, so the observer is never called.
     */
    public int getWidth(ImageObserver observer) {
        return width;
    }

    public int getHeight(ImageObserver observer) {
        return height;
    }

    /**
     * Drawing through the result writes into this image's pixels.
     */
    public Graphics getGraphics() {
        return new Graphics(this);
    }

    public int[] getPixels() {
        return pixels;
    }
}
