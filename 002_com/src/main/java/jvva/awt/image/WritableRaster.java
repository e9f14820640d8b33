/*
 * Raster subtype made only within this package, as createWritableRaster does; adds nothing.
 */
package jvva.awt.image;

public class WritableRaster extends Raster {
    WritableRaster(SampleModel model, DataBufferInt buffer) {
        super(model, buffer);
    }
}
