package jvva.awt.image;

import jvva.awt.geom.Point2D;

/**
 * A width by height block of packed int pixels held in a DataBufferInt.
 */
public class Raster {
    final int width;
    final int height;
    final int[] data;

    Raster(SampleModel model, DataBufferInt buffer) {
        this.width = model.width;
        this.height = model.height;
        this.data = buffer.data;
    }

    /**
     * The raster shares the buffer's array. The location is ignored: rasters start at 0,0.
     */
    public static WritableRaster createWritableRaster(SampleModel model, DataBufferInt buffer, Point2D location) {
        return new WritableRaster(model, buffer);
    }
}
