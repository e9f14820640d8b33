package jvva.awt.image;

import jvva.awt.color.ColorSpace;

/**
 * Packed-int colour model. Pixels are kept as 0xAARRGGBB ints whatever the masks, so the masks
 * and flags are not kept.
 */
public class DirectColorModel {
    public DirectColorModel(int bits, int redMask, int greenMask, int blueMask) {
    }

    public DirectColorModel(ColorSpace space, int bits, int redMask, int greenMask, int blueMask, int alphaMask,
            boolean premultiplied, int transferType) {
    }

    public SampleModel createCompatibleSampleModel(int width, int height) {
        return new SampleModel(width, height);
    }
}
