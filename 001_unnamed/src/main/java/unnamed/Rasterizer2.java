/*
 * Holds shared lookup tables and a 65536-entry color palette, and routes clip, target and
 * triangle-drawing calls to one of two RenderBase rasterizers that share a single ViewBounds. The
 * static initializer fills the reciprocal and sine/cosine tables once, at class load. The palette
 * builders turn a 512 by 128 grid of hue, saturation and lightness steps into packed RGB, apply
 * gamma, and record that gamma for the getters. The clip-rect setters write width and height into
 * viewBounds, refresh it, then fill its row-offset buffer. Draw calls go to whichever rasterizer
 * is active at call time, and setHardwareMode and the flush methods change which one that is.
 */
package unnamed;

public class Rasterizer2 {

    /**
     * Packed 0xRRGGBB colors laid out as 512 hue/saturation rows of 128 lightness steps, so entry
     * hueIndex * 128 + t holds one color. fillPalette never stores 0 here.
     */
    public static int[] palette = new int[65536];
    /**
     * Set as a side effect of every gammaCorrect variant, so it holds the gamma of the most recent
     * palette build and is 0.0 until one runs.
     */
    static double gamma;

    /**
     * Index 0 is never written and stays 0. Integer division truncates, so reciprocal512[3] is
     * 32768 / 3 = 10922.
     */
    static int[] reciprocal512 = new int[512]; // reciprocal table 32768 / n (n=1..511)
    /**
     * Index 0 stays 0 here too. For example, reciprocal2048[3] is 65536 / 3 = 21845.
     */
    static int[] reciprocal2048 = new int[2048]; // reciprocal table 65536 / n (n=1..2047)

    /**
     * Both tables hold 2048 values scaled by 65536 and truncated toward zero by the int cast, so
     * sinTable[0] is 0 and cosTable[0] is 65536.
     */
    public static int[] sinTable = new int[2048];
    public static int[] cosTable = new int[2048];

    static {
        int k;
        // The loop starts at 1 because dividing by k = 0 would throw ArithmeticException.
        for (k = 1; k < 512; k++) {
            reciprocal512[k] = 32768 / k;
        }
        for (k = 1; k < 2048; k++) {
            reciprocal2048[k] = 65536 / k;
        }
        for (k = 0; k < 2048; k++) {
            // Entry k is the sine of k times a fixed angle step, stored as a 16.16 fixed-point
            // integer.
            sinTable[k] = (int) (65536.0 * Math.sin(k * 0.0030679615));
            cosTable[k] = (int) (65536.0 * Math.cos(k * 0.0030679615));
        }
    }

    /**
     * Passed to both rasterizers below, so any clip rect, target or bounds change made here
     * applies to both of them.
     */
    public static ViewBounds viewBounds = new ViewBounds();

    final static RenderBase softwareRasterizer = new TexturedRasterizer(viewBounds);
    final static RenderBase hardwareRasterizer = new DepthBufferRasterizer(viewBounds);
    /**
     * Drawing starts on the software rasterizer until a setter switches to the hardware one.
     */
    static RenderBase activeRasterizer = softwareRasterizer;

    /**
     * Throwing from the constructor keeps the class from being instantiated; every member is
     * static.
     */
    Rasterizer2() throws Throwable {
        throw new Error();
    }

    public static void setHardwareMode(boolean enabled) {
        // The hardware rasterizer is chosen only while Rasterizer3.depth is non-null. Asking for
        // it otherwise keeps or restores the software one without any error.
        if (enabled && Rasterizer3.depth != null) {
            activeRasterizer = hardwareRasterizer;
        } else {
            activeRasterizer = softwareRasterizer;
        }
    }

    /**
     * Applies the same depth-buffer check as setHardwareMode.
     */
    public static void setHardwareFlag(boolean enabled) {
        if (enabled && Rasterizer3.depth != null) {
            activeRasterizer = hardwareRasterizer;
        } else {
            activeRasterizer = softwareRasterizer;
        }
    }

    /**
     * Applies the same check again: true selects the hardware rasterizer only while
     * Rasterizer3.depth is non-null.
     */
    public static void setHardwareEnabled(boolean enabled) {
        if (enabled && Rasterizer3.depth != null) {
            activeRasterizer = hardwareRasterizer;
        } else {
            activeRasterizer = softwareRasterizer;
        }
    }

    /**
     * Applies the same selection rule as the other hardware setters.
     */
    public static void setHardwareActive(boolean enabled) {
        if (enabled && Rasterizer3.depth != null) {
            activeRasterizer = hardwareRasterizer;
        } else {
            activeRasterizer = softwareRasterizer;
        }
    }

    /**
     * The target is stored on the shared viewBounds, so it is seen by whichever rasterizer draws
     * next.
     */
    public static void setDrawTarget(TileFlagQuery target) {
        viewBounds.target = target;
    }

    /**
     * Stores the same shared viewBounds.target field as setDrawTarget.
     */
    public static void setRenderTarget(TileFlagQuery target) {
        viewBounds.target = target;
    }

    /**
     * Stores the same viewBounds.target field.
     */
    public static void setOutputTarget(TileFlagQuery target) {
        viewBounds.target = target;
    }

    /**
     * Stores the same viewBounds.target field.
     */
    public static void setSurface(TileFlagQuery target) {
        viewBounds.target = target;
    }

    /**
     * Rebuilds all 512 hue/saturation rows, which is the full 65536-entry palette, and leaves
     * gamma set to the value passed.
     */
    public static void buildGammaPalette(double gamma) {
        fillPalette(gamma, 0, 512);
    }

    /**
     * Fills the same full 0 to 512 range as buildGammaPalette, so the whole table is rebuilt.
     */
    public static void buildFullGammaPalette(double gamma) {
        fillPalette(gamma, 0, 512);
    }

    /**
     * Despite the range arguments being available, this also fills rows 0 to 512, which is the
     * entire palette.
     */
    public static void buildPartialGammaPalette(double gamma) {
        fillPalette(gamma, 0, 512);
    }

    /**
     * Fills palette rows start through end - 1, 128 entries per row, starting at index start *
     * 128. With end at 512 the last index written is 65535, and a larger end would overrun the
     * array.
     */
    static void fillPalette(double gamma, int start, int end) {
        int paletteIndex = start * 128;
        for (int hueIndex = start; hueIndex < end; hueIndex++) {
            // The upper six bits of hueIndex give 64 hue steps, each offset by half a step (1/128)
            // toward its middle, so hue runs from 0.0078125 to 0.9921875.
            double hue = (hueIndex >> 3) / 64.0 + 0.0078125;
            // The low three bits give 8 saturation levels, again offset by half a level, so
            // saturation lies between 0.0625 and 0.9375.
            double saturation = (hueIndex & 7) / 8.0 + 0.0625;
            for (int t = 0; t < 128; t++) {
                // Lightness runs from 0 up to 127/128, so the top step never reaches pure white.
                double lightness = t / 128.0;
                double red = lightness;
                double green = lightness;
                double blue = lightness;
                // This is the standard HSL-to-RGB conversion: q and p bound the channel range, and
                // each channel is read from a piecewise curve at hue + 1/3 (red), hue (green) and
                // hue - 1/3 (blue).
                if (saturation != 0.0) {
                    double q;
                    // For hueIndex 0 and t = 64, lightness is 0.5, so this branch is skipped and q
                    // = 0.5 + 0.0625 - 0.03125 = 0.53125, and p = 1.0 - q = 0.46875.
                    if (lightness < 0.5) {
                        q = lightness * (1.0 + saturation);
                    } else {
                        q = (lightness + saturation) - lightness * saturation;
                    }
                    double p = 2.0 * lightness - q;
                    // The red and blue hue positions are wrapped back into 0 to 1 so that they
                    // land on one of the four curve segments below.
                    double hueRed = hue + 0.3333333333333333;
                    if (hueRed > 1.0) {
                        hueRed--;
                    }
                    double hueBlue = hue - 0.3333333333333333;
                    if (hueBlue < 0.0) {
                        hueBlue++;
                    }
                    // In that example hueRed is about 0.341, so 2 * hueRed < 1 picks red = q =
                    // 0.53125, giving r = 136.
                    if (6.0 * hueRed < 1.0) {
                        red = p + (q - p) * 6.0 * hueRed;
                    } else if (2.0 * hueRed < 1.0) {
                        red = q;
                    } else if (3.0 * hueRed < 2.0) {
                        red = p + (q - p) * (0.6666666666666666 - hueRed) * 6.0;
                    } else {
                        red = p;
                    }
                    // In that example green is on the rising ramp, p + 0.0625 * 0.046875 =
                    // 0.47168, giving g = 120.
                    if (6.0 * hue < 1.0) {
                        green = p + (q - p) * 6.0 * hue;
                    } else if (2.0 * hue < 1.0) {
                        green = q;
                    } else if (3.0 * hue < 2.0) {
                        green = p + (q - p) * (0.6666666666666666 - hue) * 6.0;
                    } else {
                        green = p;
                    }
                    // In that example hueBlue wraps to about 0.674, which passes none of the first
                    // three tests, so blue = p, giving b = 120, and palette[64] is built from 136,
                    // 120, 120 before gamma.
                    if (6.0 * hueBlue < 1.0) {
                        blue = p + (q - p) * 6.0 * hueBlue;
                    } else if (2.0 * hueBlue < 1.0) {
                        blue = q;
                    } else if (3.0 * hueBlue < 2.0) {
                        blue = p + (q - p) * (0.6666666666666666 - hueBlue) * 6.0;
                    } else {
                        blue = p;
                    }
                }
                // Channels are scaled by 256 and truncated, so a channel of 0.5 becomes 128.
                int r = (int) (red * 256.0);
                int g = (int) (green * 256.0);
                int b = (int) (blue * 256.0);
                int color = (r << 16) + (g << 8) + b;
                color = gammaCorrect(color, gamma);
                // Black, for example t = 0 where every channel is 0, would pack to 0 and is
                // replaced by 1, so no stored entry is ever 0.
                if (color == 0) {
                    color = 1;
                }
                palette[paletteIndex++] = color;
            }
        }
    }

    /**
     * Performs the same row-by-row HSL conversion, gamma step and zero-to-1 replacement as
     * fillPalette over rows start through end - 1.
     */
    static void fillPaletteAlt(double gamma, int start, int end) {
        int paletteIndex = start * 128;
        for (int hueIndex = start; hueIndex < end; hueIndex++) {
            double hue = (hueIndex >> 3) / 64.0 + 0.0078125;
            double saturation = (hueIndex & 7) / 8.0 + 0.0625;
            for (int t = 0; t < 128; t++) {
                double lightness = t / 128.0;
                double red = lightness;
                double green = lightness;
                double blue = lightness;
                if (saturation != 0.0) {
                    double q;
                    if (lightness < 0.5) {
                        q = lightness * (1.0 + saturation);
                    } else {
                        q = (lightness + saturation) - lightness * saturation;
                    }
                    double p = 2.0 * lightness - q;
                    double hueRed = hue + 0.3333333333333333;
                    if (hueRed > 1.0) {
                        hueRed--;
                    }
                    double hueBlue = hue - 0.3333333333333333;
                    if (hueBlue < 0.0) {
                        hueBlue++;
                    }
                    if (6.0 * hueRed < 1.0) {
                        red = p + (q - p) * 6.0 * hueRed;
                    } else if (2.0 * hueRed < 1.0) {
                        red = q;
                    } else if (3.0 * hueRed < 2.0) {
                        red = p + (q - p) * (0.6666666666666666 - hueRed) * 6.0;
                    } else {
                        red = p;
                    }
                    if (6.0 * hue < 1.0) {
                        green = p + (q - p) * 6.0 * hue;
                    } else if (2.0 * hue < 1.0) {
                        green = q;
                    } else if (3.0 * hue < 2.0) {
                        green = p + (q - p) * (0.6666666666666666 - hue) * 6.0;
                    } else {
                        green = p;
                    }
                    if (6.0 * hueBlue < 1.0) {
                        blue = p + (q - p) * 6.0 * hueBlue;
                    } else if (2.0 * hueBlue < 1.0) {
                        blue = q;
                    } else if (3.0 * hueBlue < 2.0) {
                        blue = p + (q - p) * (0.6666666666666666 - hueBlue) * 6.0;
                    } else {
                        blue = p;
                    }
                }
                int r = (int) (red * 256.0);
                int g = (int) (green * 256.0);
                int b = (int) (blue * 256.0);
                int color = (r << 16) + (g << 8) + b;
                color = gammaCorrect(color, gamma);
                if (color == 0) {
                    color = 1;
                }
                palette[paletteIndex++] = color;
            }
        }
    }

    /**
     * Raises each 8-bit channel, taken as a fraction of 256, to the power gamma and rescales by
     * 256, truncating. With gamma 0.5 a channel of 64 becomes sqrt(0.25) * 256 = 128, and gamma
     * 1.0 returns the color unchanged. It also stores gamma in the static field.
     */
    static int gammaCorrect(int color, double gamma) {
        Rasterizer2.gamma = gamma;
        int r = (int) (Math.pow(((color >> 16) / 256.0), gamma) * 256.0);
        int g = (int) (Math.pow((((color >> 8) & 0xff) / 256.0), gamma) * 256.0);
        int b = (int) (Math.pow(((color & 0xff) / 256.0), gamma) * 256.0);
        return (r << 16) + (g << 8) + b;
    }

    /**
     * Applies the same per-channel power curve as gammaCorrect to all three channels and updates
     * the stored gamma in the same way.
     */
    static int gammaCorrectGreen(int color, double gamma) {
        Rasterizer2.gamma = gamma;
        int r = (int) (Math.pow(((color >> 16) / 256.0), gamma) * 256.0);
        int g = (int) (Math.pow((((color >> 8) & 0xff) / 256.0), gamma) * 256.0);
        int b = (int) (Math.pow(((color & 0xff) / 256.0), gamma) * 256.0);
        return (r << 16) + (g << 8) + b;
    }

    /**
     * Produces the same result as gammaCorrect and also updates the stored gamma.
     */
    static int gammaCorrectCopy(int color, double gamma) {
        Rasterizer2.gamma = gamma;
        int r = (int) (Math.pow(((color >> 16) / 256.0), gamma) * 256.0);
        int g = (int) (Math.pow((((color >> 8) & 0xff) / 256.0), gamma) * 256.0);
        int b = (int) (Math.pow(((color & 0xff) / 256.0), gamma) * 256.0);
        return (r << 16) + (g << 8) + b;
    }

    /**
     * Computes the same per-channel gamma curve as gammaCorrect.
     */
    static int gammaCorrectAlt(int color, double gamma) {
        Rasterizer2.gamma = gamma;
        int r = (int) (Math.pow(((color >> 16) / 256.0), gamma) * 256.0);
        int g = (int) (Math.pow((((color >> 8) & 0xff) / 256.0), gamma) * 256.0);
        int b = (int) (Math.pow(((color & 0xff) / 256.0), gamma) * 256.0);
        return (r << 16) + (g << 8) + b;
    }

    /**
     * Returns the gamma used by the last gammaCorrect call, or 0.0 if the palette was never built.
     */
    public static double getGamma() {
        return gamma;
    }

    /**
     * Returns the same stored gamma field.
     */
    public static double getGammaValue() {
        return gamma;
    }

    /**
     * Returns the same stored gamma field.
     */
    public static double getCurrentGamma() {
        return gamma;
    }

    /**
     * Returns the same stored gamma field.
     */
    public static double getActiveGamma() {
        return gamma;
    }

    /**
     * Returns the same stored gamma field.
     */
    public static double getStoredGamma() {
        return gamma;
    }

    //--- Viewport and Clip Rect Getters ---
    static int getCenterX() {
        // These getters only read the fields that viewBounds holds at that moment and recompute
        // nothing, so their values change only after a setter or refreshBounds runs.
        return viewBounds.halfWidth;
    }

    static int getCenterXCopy() {
        return viewBounds.halfWidth;
    }

    static int getClipWidth() {
        return viewBounds.halfWidth;
    }

    static int getCenterY() {
        return viewBounds.halfHeight;
    }

    static int getCenterYCopy() {
        return viewBounds.halfHeight;
    }

    static int getClipHeight() {
        return viewBounds.halfHeight;
    }

    static int getCanvasHeight() {
        return viewBounds.halfHeight;
    }

    /**
     * Returns viewBounds.negHalfWidth as it stands.
     */
    static int getLeftEdge() {
        return viewBounds.negHalfWidth;
    }

    static int getLeftEdgeCopy() {
        return viewBounds.negHalfWidth;
    }

    static int getClipX() {
        return viewBounds.negHalfWidth;
    }

    /**
     * Returns viewBounds.widthRemainder as it stands.
     */
    static int getRightEdge() {
        return viewBounds.widthRemainder;
    }

    static int getRightEdgeCopy() {
        return viewBounds.widthRemainder;
    }

    static int getClipY() {
        return viewBounds.widthRemainder;
    }

    static int getOriginY() {
        return viewBounds.widthRemainder;
    }

    static int getOffsetY() {
        return viewBounds.widthRemainder;
    }

    static int getBaseY() {
        return viewBounds.widthRemainder;
    }

    /**
     * Returns viewBounds.heightRemainder as it stands.
     */
    static int getBottomEdge() {
        return viewBounds.heightRemainder;
    }

    static int getClipMaxX() {
        return viewBounds.heightRemainder;
    }

    static int getCanvasMaxX() {
        return viewBounds.heightRemainder;
    }

    static int getOriginMaxX() {
        return viewBounds.heightRemainder;
    }

    /**
     * Returns viewBounds.negHalfHeight as it stands.
     */
    static int getTopEdge() {
        return viewBounds.negHalfHeight;
    }

    static int getClipStride() {
        return viewBounds.negHalfHeight;
    }

    /**
     * Returns viewBounds.limit as it stands.
     */
    public static int getZoom() {
        return viewBounds.limit;
    }

    public static int getClipPitch() {
        return viewBounds.limit;
    }

    public static int getCanvasPitch() {
        return viewBounds.limit;
    }

    /**
     * Returns the width stored by the most recent clip or view rect setter, which is right - left.
     */
    static int getViewSpan() {
        return viewBounds.width;
    }

    static int getClipSpan() {
        return viewBounds.width;
    }

    static int getCanvasSpan() {
        return viewBounds.width;
    }

    static int getOriginSpan() {
        return viewBounds.width;
    }

    static int getBaseSpan() {
        return viewBounds.width;
    }

    // Buffer Flush / Draw
    public static void flushPixels(int[] pixels, int width, int height, float[] depth) {
        // The switch back to software outlasts this call, so later draws also use the software
        // rasterizer until a hardware setter succeeds again.
        if (depth == null && activeRasterizer == hardwareRasterizer) {
            activeRasterizer = softwareRasterizer;
        }
        // width and height pass through unchanged. Because of the check above, depth
        // reaches this call as null only on the software path.
        activeRasterizer.renderPixels(pixels, width, height, depth);
    }

    /**
     * Applies the same fallback as flushPixels before rendering, so a null depth array never
     * reaches the hardware rasterizer.
     */
    public static void flushBuffer(int[] pixels, int width, int height, float[] depth) {
        if (depth == null && activeRasterizer == hardwareRasterizer) {
            activeRasterizer = softwareRasterizer;
        }
        activeRasterizer.renderPixels(pixels, width, height, depth);
    }

    // Clip Rect Setters
    public static void resetClipRect() {
        // Restores the clip to the bounds held in Rasterizer3's clip fields, which also rebuilds
        // the row-offset buffer.
        setClipRect(Rasterizer3.clipLeft, Rasterizer3.clipTop, Rasterizer3.clipRight, Rasterizer3.clipBottom);
    }

    public static void resetViewport() {
        // Performs the same reset from Rasterizer3's clip fields as resetClipRect.
        setClipRect(Rasterizer3.clipLeft, Rasterizer3.clipTop, Rasterizer3.clipRight, Rasterizer3.clipBottom);
    }

    public static void resetScreenClip() {
        // Performs the same reset from Rasterizer3's clip fields.
        setClipRect(Rasterizer3.clipLeft, Rasterizer3.clipTop, Rasterizer3.clipRight, Rasterizer3.clipBottom);
    }

    public static void resetCanvasClip() {
        // Performs the same reset from Rasterizer3's clip fields.
        setClipRect(Rasterizer3.clipLeft, Rasterizer3.clipTop, Rasterizer3.clipRight, Rasterizer3.clipBottom);
    }

    public static void resetDefaultClip() {
        // Performs the same reset from Rasterizer3's clip fields.
        setClipRect(Rasterizer3.clipLeft, Rasterizer3.clipTop, Rasterizer3.clipRight, Rasterizer3.clipBottom);
    }

    static void setClipRect(int left, int top, int right, int bottom) {
        // Width and height are written before resetState so that refreshBounds works from the new
        // size rather than the old one.
        viewBounds.width = right - left;
        viewBounds.height = bottom - top;
        resetState();
        // The buffer only grows, sized through Bounds.nextPowerOfTwo. Entries past the new height
        // keep their older values, and only the first height entries are meaningful.
        if (viewBounds.buffer.length < viewBounds.height) {
            viewBounds.buffer = new int[Bounds.nextPowerOfTwo(viewBounds.height, -380953875)];
        }
        // buffer[i] holds the pixel index where row i of the rect starts, stepping by
        // Rasterizer3.width per row. For example, width 640, top 10 and left 20 give 6420, 7060,
        // 7700 and so on. A height of 0 or less fills no rows.
        int offset = Rasterizer3.width * top + left;
        for (int i = 0; i < viewBounds.height; i++) {
            viewBounds.buffer[i] = offset;
            offset += Rasterizer3.width;
        }
    }

    // View Rect Setter
    static void setViewRect(int left, int top, int right, int bottom) {
        // Performs the same steps as setClipRect: store the size, refresh the bounds, grow the
        // buffer if it is short, then write one start offset per row.
        viewBounds.width = right - left;
        viewBounds.height = bottom - top;
        resetState();
        if (viewBounds.buffer.length < viewBounds.height) {
            viewBounds.buffer = new int[Bounds.nextPowerOfTwo(viewBounds.height, 794490524)];
        }
        // Rasterizer3.width is the row stride, so this must match the pixel buffer's width for the
        // offsets to point at the right rows.
        int offset = Rasterizer3.width * top + left;
        for (int i = 0; i < viewBounds.height; i++) {
            viewBounds.buffer[i] = offset;
            offset += Rasterizer3.width;
        }
    }

    // Canvas Rect Setter
    static void setCanvasRect(int left, int top, int right, int bottom) {
        // Performs the same size update, refresh and row-offset fill as setClipRect.
        viewBounds.width = right - left;
        viewBounds.height = bottom - top;
        resetState();
        if (viewBounds.buffer.length < viewBounds.height) {
            viewBounds.buffer = new int[Bounds.nextPowerOfTwo(viewBounds.height, 1162518467)];
        }
        int offset = Rasterizer3.width * top + left;
        for (int i = 0; i < viewBounds.height; i++) {
            viewBounds.buffer[i] = offset;
            offset += Rasterizer3.width;
        }
    }

    // Screen Rect Setter
    static void setScreenRect(int left, int top, int right, int bottom) {
        // Performs the same size update, refresh and row-offset fill as setClipRect.
        viewBounds.width = right - left;
        viewBounds.height = bottom - top;
        resetState();
        if (viewBounds.buffer.length < viewBounds.height) {
            viewBounds.buffer = new int[Bounds.nextPowerOfTwo(viewBounds.height, -1492697480)];
        }
        int offset = Rasterizer3.width * top + left;
        for (int i = 0; i < viewBounds.height; i++) {
            viewBounds.buffer[i] = offset;
            offset += Rasterizer3.width;
        }
    }

    // --- Rendering State ---
    public static void resetState() {
        // The three reset methods each just call refreshBounds on the shared viewBounds.
        viewBounds.refreshBounds();
    }

    public static void clearState() {
        viewBounds.refreshBounds();
    }

    public static void resetStateCopy() {
        viewBounds.refreshBounds();
    }

    // --- Span Fill Helpers ---
    public static void fillSpan(int spanStart, int spanLength) {
        // This recovers the rect's top row and left column from the first row offset. With width
        // 640 and buffer[0] = 6420 it yields row 10 and col 20. A rect must be set first, and a
        // Rasterizer3.width of 0 makes the division throw ArithmeticException.
        int base = viewBounds.buffer[0];
        int row = base / Rasterizer3.width;
        int col = base - Rasterizer3.width * row;
        // The arguments go in the order span start, recovered column, span length, recovered row.
        viewBounds.setViewportBounds(spanStart, col, spanLength, row);
    }

    public static void fillSpanCopy(int spanStart, int spanLength) {
        int base = viewBounds.buffer[0];
        int row = base / Rasterizer3.width;
        int col = base - Rasterizer3.width * row;
        viewBounds.setViewportBounds(spanStart, col, spanLength, row);
    }

    public static void drawHorizontalLine(int x, int y, int length) {
        // Forwards the position and length unchanged to the shared viewBounds, which applies to
        // both rasterizers.
        viewBounds.updateOutOfBoundsRange(x, y, length);
    }

    public static void drawHorizontalLineCopy(int x, int y, int length) {
        viewBounds.updateOutOfBoundsRange(x, y, length);
    }

    public static void drawVerticalLine(int x, int y, int length) {
        // Forwards to the same updateOutOfBoundsRange call as the horizontal variants, with the
        // same argument order.
        viewBounds.updateOutOfBoundsRange(x, y, length);
    }

    public static void drawVerticalLineCopy(int x, int y, int length) {
        viewBounds.updateOutOfBoundsRange(x, y, length);
    }

    // --- Draw Shaded Triangle ---
    // Summary: Delegates to active rasterizer
    static void drawShadedTriangle(int y0, int y1, int y2, int x0, int x1, int x2,
                                   float depth0, float depth1, float depth2,
                                   int colorA, int colorB, int colorC) {
        // The y coordinates come before the x coordinates, and each vertex's depth and color
        // follow in vertex order. The call goes to whichever rasterizer is active now, so a change
        // through setHardwareMode or a flush affects the next triangle.
        activeRasterizer.drawSpanShaded(y0, y1, y2, x0, x1, x2, depth0, depth1, depth2, colorA, colorB, colorC);
    }

    static void drawShadedTriangleB(int y0, int y1, int y2, int x0, int x1, int x2,
                                    float depth0, float depth1, float depth2,
                                    int colorA, int colorB, int colorC) {
        // Forwards to drawSpanShaded in the same way as drawShadedTriangle.
        activeRasterizer.drawSpanShaded(y0, y1, y2, x0, x1, x2, depth0, depth1, depth2, colorA, colorB, colorC);
    }

    static void drawShadedTriangleC(int y0, int y1, int y2, int x0, int x1, int x2,
                                    float depth0, float depth1, float depth2,
                                    int colorA, int colorB, int colorC) {
        activeRasterizer.drawSpanShaded(y0, y1, y2, x0, x1, x2, depth0, depth1, depth2, colorA, colorB, colorC);
    }

    static void drawShadedTriangleD(int y0, int y1, int y2, int x0, int x1, int x2,
                                    float depth0, float depth1, float depth2,
                                    int colorA, int colorB, int colorC) {
        activeRasterizer.drawSpanShaded(y0, y1, y2, x0, x1, x2, depth0, depth1, depth2, colorA, colorB, colorC);
    }

    // --- Draw Flat Triangle ---
    // Summary: Delegates to active rasterizer
    public static void drawFlatTriangle(int y0, int y1, int y2, int x0, int x1, int x2,
                                        float depth0, float depth1, float depth2, int color) {
        // Forwards the three vertices and their single color to the active rasterizer's drawQuad,
        // keeping the same order of coordinates and depths.
        activeRasterizer.drawQuad(y0, y1, y2, x0, x1, x2, depth0, depth1, depth2, color);
    }

    public static void drawFlatTriangleCopy(int y0, int y1, int y2, int x0, int x1, int x2,
                                            float depth0, float depth1, float depth2, int color) {
        activeRasterizer.drawQuad(y0, y1, y2, x0, x1, x2, depth0, depth1, depth2, color);
    }

    // --- Draw Gouraud Triangle ---
    // Summary: Delegates to activeRasterizer.drawPolygonShaded
    static void drawGouraudTriangle(int y0, int y1, int y2, int x0, int x1, int x2,
                                float depth0, float depth1, float depth2,
                                int colorA, int colorB, int colorC, int texX0, int texX1, int texX2,
                                int texY0, int texY1, int texY2,
                                int texZ0, int texZ1, int texZ2, int textureId) {
        // Passes the per-vertex colors, then the three texture coordinate triples and the texture
        // id, in the order they arrive.
        activeRasterizer.drawPolygonShaded(y0, y1, y2, x0, x1, x2, depth0, depth1, depth2,
                colorA, colorB, colorC, texX0, texX1, texX2, texY0, texY1, texY2, texZ0, texZ1, texZ2, textureId);
    }

    static void drawGouraudTriangleB(int y0, int y1, int y2, int x0, int x1, int x2,
                                 float depth0, float depth1, float depth2,
                                 int colorA, int colorB, int colorC, int texX0, int texX1, int texX2,
                                 int texY0, int texY1, int texY2,
                                 int texZ0, int texZ1, int texZ2, int textureId) {
        activeRasterizer.drawPolygonShaded(y0, y1, y2, x0, x1, x2, depth0, depth1, depth2,
                colorA, colorB, colorC, texX0, texX1, texX2, texY0, texY1, texY2, texZ0, texZ1, texZ2, textureId);
    }

    static void drawGouraudTriangleC(int y0, int y1, int y2, int x0, int x1, int x2,
                                 float depth0, float depth1, float depth2,
                                 int colorA, int colorB, int colorC, int texX0, int texX1, int texX2,
                                 int texY0, int texY1, int texY2,
                                 int texZ0, int texZ1, int texZ2, int textureId) {
        activeRasterizer.drawPolygonShaded(y0, y1, y2, x0, x1, x2, depth0, depth1, depth2,
                colorA, colorB, colorC, texX0, texX1, texX2, texY0, texY1, texY2, texZ0, texZ1, texZ2, textureId);
    }

    static void drawGouraudTriangleD(int y0, int y1, int y2, int x0, int x1, int x2,
                                 float depth0, float depth1, float depth2,
                                 int colorA, int colorB, int colorC, int texX0, int texX1, int texX2,
                                 int texY0, int texY1, int texY2,
                                 int texZ0, int texZ1, int texZ2, int textureId) {
        activeRasterizer.drawPolygonShaded(y0, y1, y2, x0, x1, x2, depth0, depth1, depth2,
                colorA, colorB, colorC, texX0, texX1, texX2, texY0, texY1, texY2, texZ0, texZ1, texZ2, textureId);
    }

    // --- Draw Textured Triangle ---
    // Summary: Delegates to activeRasterizer.drawPolygon
    static void drawTexturedTriangle(int y0, int y1, int y2, int x0, int x1, int x2,
                                 float depth0, float depth1, float depth2,
                                 int colorA, int colorB, int colorC, int texX0, int texX1, int texX2,
                                 int texY0, int texY1, int texY2,
                                 int texZ0, int texZ1, int texZ2, int textureId) {
        // Keeps the same argument order as the Gouraud variants but calls drawPolygon rather than
        // drawPolygonShaded.
        activeRasterizer.drawPolygon(y0, y1, y2, x0, x1, x2, depth0, depth1, depth2,
                colorA, colorB, colorC, texX0, texX1, texX2, texY0, texY1, texY2, texZ0, texZ1, texZ2, textureId);
    }

    static void drawTexturedTriangleB(int y0, int y1, int y2, int x0, int x1, int x2,
                                  float depth0, float depth1, float depth2,
                                  int colorA, int colorB, int colorC, int texX0, int texX1, int texX2,
                                  int texY0, int texY1, int texY2,
                                  int texZ0, int texZ1, int texZ2, int textureId) {
        activeRasterizer.drawPolygon(y0, y1, y2, x0, x1, x2, depth0, depth1, depth2,
                colorA, colorB, colorC, texX0, texX1, texX2, texY0, texY1, texY2, texZ0, texZ1, texZ2, textureId);
    }

    static void drawTexturedTriangleC(int y0, int y1, int y2, int x0, int x1, int x2,
                                  float depth0, float depth1, float depth2,
                                  int colorA, int colorB, int colorC, int texX0, int texX1, int texX2,
                                  int texY0, int texY1, int texY2,
                                  int texZ0, int texZ1, int texZ2, int textureId) {
        activeRasterizer.drawPolygon(y0, y1, y2, x0, x1, x2, depth0, depth1, depth2,
                colorA, colorB, colorC, texX0, texX1, texX2, texY0, texY1, texY2, texZ0, texZ1, texZ2, textureId);
    }

    static void drawTexturedTriangleD(int y0, int y1, int y2, int x0, int x1, int x2,
                                  float depth0, float depth1, float depth2,
                                  int colorA, int colorB, int colorC, int texX0, int texX1, int texX2,
                                  int texY0, int texY1, int texY2,
                                  int texZ0, int texZ1, int texZ2, int textureId) {
        activeRasterizer.drawPolygon(y0, y1, y2, x0, x1, x2, depth0, depth1, depth2,
                colorA, colorB, colorC, texX0, texX1, texX2, texY0, texY1, texY2, texZ0, texZ1, texZ2, textureId);
    }

    // --- Draw Gouraud-Shaded Triangle ---
    // Summary: 3-vertex triangle; delegates to activeRasterizer.drawShaded
    static void drawTriangle(int y0, int y1, int y2, int x0, int x1, int x2,
                             float depth0, float depth1, float depth2,
                             int colorA, int colorB, int colorC) {
        // Forwards the three vertices, their depths and their three colors to drawShaded on the
        // active rasterizer.
        activeRasterizer.drawShaded(y0, y1, y2, x0, x1, x2, depth0, depth1, depth2, colorA, colorB, colorC);
    }

    static void drawTriangleB(int y0, int y1, int y2, int x0, int x1, int x2,
                              float depth0, float depth1, float depth2,
                              int colorA, int colorB, int colorC) {
        activeRasterizer.drawShaded(y0, y1, y2, x0, x1, x2, depth0, depth1, depth2, colorA, colorB, colorC);
    }

    static void drawTriangleC(int y0, int y1, int y2, int x0, int x1, int x2,
                              float depth0, float depth1, float depth2,
                              int colorA, int colorB, int colorC) {
        activeRasterizer.drawShaded(y0, y1, y2, x0, x1, x2, depth0, depth1, depth2, colorA, colorB, colorC);
    }

    static void drawTriangleD(int y0, int y1, int y2, int x0, int x1, int x2,
                              float depth0, float depth1, float depth2,
                              int colorA, int colorB, int colorC) {
        activeRasterizer.drawShaded(y0, y1, y2, x0, x1, x2, depth0, depth1, depth2, colorA, colorB, colorC);
    }

    static void drawTriangleE(int y0, int y1, int y2, int x0, int x1, int x2,
                              float depth0, float depth1, float depth2,
                              int colorA, int colorB, int colorC) {
        activeRasterizer.drawShaded(y0, y1, y2, x0, x1, x2, depth0, depth1, depth2, colorA, colorB, colorC);
    }

    // --- Draw Flat-Color Triangle ---
    // Summary: Delegates to activeRasterizer.drawPaletteA
    static void drawTriangleFlat(int y0, int y1, int y2, int x0, int x1, int x2,
                                 float depth0, float depth1, float depth2, int color) {
        // Forwards the vertices, their depths and one color to drawPaletteA on the active
        // rasterizer.
        activeRasterizer.drawPaletteA(y0, y1, y2, x0, x1, x2, depth0, depth1, depth2, color);
    }

    static void drawTriangleFlatB(int y0, int y1, int y2, int x0, int x1, int x2,
                                  float depth0, float depth1, float depth2, int color) {
        // Forwards to drawPaletteA in the same way as drawTriangleFlat.
        activeRasterizer.drawPaletteA(y0, y1, y2, x0, x1, x2, depth0, depth1, depth2, color);
    }

    static void drawTriangleFlatC(int y0, int y1, int y2, int x0, int x1, int x2,
                                  float depth0, float depth1, float depth2, int color) {
        // Forwards to drawPaletteA in the same way as drawTriangleFlat.
        activeRasterizer.drawPaletteA(y0, y1, y2, x0, x1, x2, depth0, depth1, depth2, color);
    }
}
