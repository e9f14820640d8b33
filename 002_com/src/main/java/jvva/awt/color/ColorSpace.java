package jvva.awt.color;

public class ColorSpace {
    public static final int CS_sRGB = 1000;

    private ColorSpace() {}

    /**
     * Each call returns a new, stateless instance, so results are never ==.
     */
    public static ColorSpace getInstance(int colorspace) {
        // the requested color space is ignored
        return new ColorSpace();
    }
}
