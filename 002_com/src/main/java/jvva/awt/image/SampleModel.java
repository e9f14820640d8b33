package jvva.awt.image;

/**
 * Pixel layout of a raster: one packed int per pixel, width by height, row-major.
 */
public class SampleModel {
    final int width;
    final int height;

    SampleModel(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
