/**
 * Software drawing routines that write packed colour ints into one shared static pixel array, with
 * a parallel float depth array, all bounded by a shared clip rectangle. A setBuffer-style call
 * installs the arrays and size and resets the clip to the whole buffer, and it has to come first,
 * since the clip fields start at zero and the shape routines index pixels as x + y * width. The
 * clip setters, savers and loaders change only the four clip fields, and the fill, line, circle
 * and gradient routines read those fields to trim their spans before writing. Blending variants
 * mix each channel by an alpha weight; some store the result directly, while others hand it to
 * client.drawAlpha, and a few choose between these according to ClientHolder.client.isGpu().
 * drawModel projects a Model's vertices into Model's shared static arrays and then has the model
 * draw its faces.
 */
public class Rasterizer2D extends LinkNode2 {

    /**
     * Value stored into every depth slot by the depth-clearing routines.
     */
    static final float zero = 0.0F;
    /**
     * Row-major target for the shape routines, so pixel (x, y) lives at x + y * width and the
     * array must hold at least width * height entries. Nothing here checks its length.
     */
    public static int[] pixels;
    /**
     * Row stride of pixels, and the upper bound that the clip setters clamp clipRight to.
     */
    public static int width;
    /**
     * Row count of the buffer, and the upper bound that the clip setters clamp clipBottom to.
     */
    public static int height;
    /**
     * Per-pixel depths laid out like pixels. It may be null, and the depth clear and shading
     * routines then return without doing anything.
     */
    public static float[] depthBuffer;
    /**
     * Clip rectangle: clipLeft and clipTop are the first drawable column and row, and clipRight
     * and clipBottom are exclusive, so 0, 0, width, height covers the whole buffer. All four start
     * at zero, which leaves nothing drawable until setBuffer or a clip setter widens them.
     */
    public static int clipTop = 0;
    public static int clipBottom = 0;
    public static int clipLeft = 0;
    public static int clipRight = 0;

    /**
     * Only subclasses and classes in the same package can construct this. Every member shown is
     * static, so an instance carries no drawing state of its own.
     */
    protected Rasterizer2D() { }

    /**
     * Blends a solid colour over a clipped rectangle, weighting the source by alpha and the
     * destination by 256 - alpha. The mixed value is not stored here; it goes to client.drawAlpha
     * together with alpha.
     */
    public static void fillRectBlend(int x, int y, int w, int h, int color, int alpha) {
        // Each edge is trimmed to the clip rectangle. If the rectangle lies wholly outside, w or h
        // ends up zero or negative, and the loops below then run no iterations.
        if (x < clipLeft) { w -= clipLeft - x; x = clipLeft; }
        if (y < clipTop) { h -= clipTop - y; y = clipTop; }
        if (x + w > clipRight) { w = clipRight - x; }
        if (y + h > clipBottom) { h = clipBottom - y; }
        // Red and blue are scaled together in one int because the empty byte between them absorbs
        // the product. Example: colour 0xFF8040 at alpha 128 gives 0x7F0020 here, green gives
        // 0x4000, and premulColor is 0x7F4020.
        int srcR = (color & 0xff00ff) * alpha >> 8 & 0xff00ff;
        int srcG = (color & 0xff00) * alpha >> 8 & 0xff00;
        int premulColor = srcR + srcG;
        // The weights sum to 256, so alpha 256 keeps only the source and alpha 0 keeps only the
        // destination.
        int invAlpha = 256 - alpha;
        // After w pixels the offset jumps by width - w, which lands on the same column one row
        // lower.
        int rowGap = width - w;
        int offset = x + y * width;
        for (int row = 0; row < h; row++) {
            // Counting from -w up to 0 runs exactly w times without keeping the width in a
            // separate end variable.
            for (int col = -w; col < 0; col++) {
                int dst = pixels[offset];
                // The destination is scaled the same packed way, and the sum with premulColor
                // cannot carry between channels because each scaled channel stays below 256.
                int dstR = (dst & 0xff00ff) * invAlpha >> 8 & 0xff00ff;
                int dstG = (dst & 0xff00) * invAlpha >> 8 & 0xff00;
                // The finished blend and the alpha used to make it are passed on together, so the
                // receiver knows how strongly this pixel was mixed.
                client.drawAlpha(pixels, offset, dstR + dstG + premulColor, alpha);
                offset++;
            }
            offset += rowGap;
        }
    }

    /**
     * Restores the clip from a four-element array in left, top, right, bottom order, the layout
     * saveClip writes. The values are stored as given, with no clamping to the buffer.
     */
    public static void loadClip(int[] state) {
        clipLeft = state[0];
        clipTop = state[1];
        clipRight = state[2];
        clipBottom = state[3];
    }

    /**
     * Draws a one-pixel opaque frame from the four edge lines. The corner pixels are written
     * twice, which changes nothing because opaque writes store the same value. With w or h of 1
     * the opposite edges coincide.
     */
    public static void drawRectOutline(int x, int y, int w, int h, int color) {
        drawHLine(x, y, w, color);
        drawHLine(x, y + h - 1, w, color);
        drawVLine(x, y, h, color);
        drawVLine(x + w - 1, y, h, color);
    }

    /**
     * Installs the target arrays and size, then widens the clip to the full buffer through
     * setClipRect. The arrays are kept by reference, so drawing writes straight into the caller's
     * arrays. It must run before any drawing, because the clip fields start at zero.
     */
    protected static void setBuffer(int[] pixels, int width, int height, float[] depthBuffer) {
        Rasterizer2D.pixels = pixels;
        Rasterizer2D.width = width;
        Rasterizer2D.height = height;
        Rasterizer2D.depthBuffer = depthBuffer;
        setClipRect(0, 0, width, height);
    }

    /**
     * Fills a rectangle with two colours chosen per pixel by a tiled byte mask: a nonzero byte
     * picks colorB and a zero byte picks colorA. Clipping is against the whole buffer, not the
     * clip rectangle. If both colours have alpha byte 255 they are stored directly; otherwise each
     * pixel is blended by the top byte of its chosen colour.
     */
    public static void drawMaskedRect(int x, int y, int w, int h, int colorA, int colorB, byte[] mask, int maskWidth, boolean alpha) {
        int lx = width;
        int ly = height;
        int[] pixelBuffer = pixels;
        // The flag picks the branch: the first branch stores pixels itself, and the GPU branch
        // below routes translucent pixels through client.drawAlpha.
        boolean gpu = ClientHolder.client.isGpu();
        int startY = 0;
        if (!gpu) {
            int boxWidth = x + w;
            // boxWidth starts as the right edge x + w. A negative right edge means the box lies
            // wholly left of the buffer, so nothing is drawn.
            if (boxWidth >= 0) {
                int boxHeight = y + h;
                if (boxHeight >= 0 && x < width && y < height) {
                    int startX;
                    // a box starting off-screen keeps only its visible part
                    if (x < 0) {
                        // startX counts the columns cut off on the left, and boxWidth keeps x + w,
                        // which is then exactly the visible width. Example: x = -3 and w = 10 give
                        // startX 3 and boxWidth 7.
                        startX = 0 - x;
                    } else {
                        boxWidth = w;
                        startX = 0;
                    }
                    if (y < 0) {
                        startY = 0 - y;
                    } else {
                        boxHeight = h;
                    }
                    // A box that runs past the right edge is cut to end at width, so no row write
                    // spills into the next row.
                    if (x + boxWidth > width) {
                        boxWidth = width - x;
                    }
                    if (y + boxHeight > height) {
                        boxHeight = height - y;
                    }
                    // The mask is read as maskWidth columns by mask.length / maskWidth rows. A
                    // maskWidth of zero throws on this division, and any leftover bytes beyond
                    // whole rows are never read.
                    int maskHeight = mask.length / maskWidth;
                    int stride = width - boxWidth;
                    // The >>> 24 takes the alpha byte as 0..255 without sign extension. Both
                    // colours must be fully opaque for the direct-store path.
                    if (colorA >>> 24 == 255 && colorB >>> 24 == 255) {
                        int rowStart = y + startY;
                        // The first written pixel sits startY rows and startX columns past the box
                        // origin.
                        int offset = width * rowStart + x + startX;
                        for (int row = rowStart; row < rowStart + boxHeight; row++) {
                            int startCol = x + startX;
                            for (int col = startCol; col < startCol + boxWidth; col++) {
                                // Mask coordinates are measured from the box's true origin (x, y),
                                // so clipping does not shift the pattern. Example: with x = -3 and
                                // maskWidth 4, buffer column 0 reads mask column 3.
                                int maskX = (col - x) % maskWidth;
                                int maskY = (row - y) % maskHeight;
                                if (mask[maskY * maskWidth + maskX] != 0) {
                                    pixels[offset] = colorB;
                                } else {
                                    pixels[offset] = colorA;
                                }
                                offset++;
                            }
                            offset += stride;
                        }
                    } else {
                        int rowStart = startY + y;
                        int offset = width * rowStart + x + startX;
                        for (int row = rowStart; row < rowStart + boxHeight; row++) {
                            int startCol = x + startX;
                            for (int col = startCol; col < startCol + boxWidth; col++) {
                                int maskX = (col - x) % maskWidth;
                                int maskY = (row - y) % maskHeight;
                                int color;
                                if (mask[maskY * maskWidth + maskX] != 0) {
                                    color = colorB;
                                } else {
                                    color = colorA;
                                }
                                // Each colour carries its own alpha. The weights alphaLevel and
                                // 255 - alphaLevel sum to 255, while the shift below divides by
                                // 256.
                                int alphaLevel = color >>> 24;
                                int invAlpha = 255 - alphaLevel;
                                int existing = pixels[offset];
                                int existingR = (existing & 0xff00ff) * invAlpha;
                                int existingG = (existing & 0xff00) * invAlpha;
                                int appliedR = (color & 0xff00ff) * alphaLevel;
                                int appliedG = (color & 0xff00) * alphaLevel;
                                // The negative mask keeps the high byte of each 16-bit red and
                                // blue product, and 0xff0000 keeps green's. Shifting right by 8
                                // moves all three channels back into place.
                                int blendR = appliedR + existingR & -16711936;
                                int blendG = appliedG + existingG & 0xff0000;
                                pixels[offset] = blendR + blendG >> 8;
                                offset++;
                            }
                            offset += stride;
                        }
                    }
                }
            }
            return;
        }
        // GPU branch: the same clipping and mask lookup as above, but it uses lx, ly and
        // pixelBuffer, which were captured at entry.
        int boxWidth = x + w;
        if (boxWidth >= 0) {
            int boxHeight = h + y;
            if (boxHeight >= 0 && x < lx && y < ly) {
                int startX;
                if (x < 0) {
                    startX = 0 - x;
                } else {
                    boxWidth = w;
                    startX = 0;
                }
                if (y < 0) {
                    startY = 0 - y;
                } else {
                    boxHeight = h;
                }
                if (x + boxWidth > lx) {
                    boxWidth = lx - x;
                }
                if (boxHeight + y > ly) {
                    boxHeight = ly - y;
                }
                int maskHeight = mask.length / maskWidth;
                int stride = lx - boxWidth;
                // Both colours are opaque, so the mask choice is stored without blending.
                if (colorA >>> 24 == 255 && colorB >>> 24 == 255) {
                    int startCol = startX + x;
                    int row = startY + y;
                    int offset = lx * row + startCol;
                    for (; row < boxHeight + startY + y; row++) {
                        for (int col = startCol; col < startCol + boxWidth; col++) {
                            int maskY = (row - y) % maskHeight;
                            if (mask[(col - x) % maskWidth + maskY * maskWidth] != 0) {
                                pixelBuffer[offset] = colorB;
                            } else {
                                pixelBuffer[offset] = colorA;
                            }
                            offset++;
                        }
                        offset += stride;
                    }
                } else {
                    int startCol = startX + x;
                    int row = startY + y;
                    int offset = lx * row + startCol;
                    for (; row < boxHeight + startY + y; row++) {
                        for (int col = startCol; col < startCol + boxWidth; col++) {
                            int maskY = (row - y) % maskHeight;
                            int color;
                            if (mask[(col - x) % maskWidth + maskY * maskWidth] != 0) {
                                color = colorB;
                            } else {
                                color = colorA;
                            }
                            int alphaLevel = color >>> 24;
                            int invAlpha = 255 - alphaLevel;
                            int existing = pixelBuffer[offset];
                            int existingR = (existing & 0xff00ff) * invAlpha;
                            int existingG = (existing & 0xff00) * invAlpha;
                            int appliedR = (color & 0xff00ff) * alphaLevel;
                            int appliedG = (color & 0xff00) * alphaLevel;
                            int blendR = appliedR + existingR & -16711936;
                            int blendG = appliedG + existingG & 0xff0000;
                            // The blended pixel is handed over together with the alpha of the
                            // colour the mask chose.
                            client.drawAlpha(pixelBuffer, offset, blendR + blendG >> 8, alphaLevel);
                            offset++;
                        }
                        offset += stride;
                    }
                }
            }
        }
    }

    /**
     * Fills a vertical gradient from fromRgb at the top row toward toRgb at the bottom, and forces
     * every pixel opaque. The w > 0 && h > 0 guard also keeps the division below from dividing by
     * zero.
     */
    public static void fillGradientRect(int x, int y, int w, int h, int fromRgb, int toRgb) {
        if (w > 0 && h > 0) {
            // steps is the per-row advance as a 16-bit fraction. Example: h = 4 gives 16384, so
            // the rows take fromRgb weights 256, 192, 128 and 64, and the last row never reaches
            // pure toRgb.
            int steps = 65536 / h;
            if (x < clipLeft) { w -= clipLeft - x; x = clipLeft; }
            int accum = 0;
            if (y < clipTop) {
                // Rows cut off at the top still advance the fraction, so a clipped gradient shows
                // the same colours it would have shown unclipped.
                accum += (clipTop - y) * steps;
                h -= clipTop - y;
                y = clipTop;
            }
            if (x + w > clipRight) { w = clipRight - x; }
            if (y + h > clipBottom) { h = clipBottom - y; }
            int rowGap = width - w;
            int offset = x + y * width;
            for (int row = -h; row < 0; row++) {
                // alpha weights fromRgb and invAlpha weights toRgb. Each is the 16-bit fraction
                // reduced to an 8-bit weight of at most 256.
                int alpha = (65536 - accum >> 8);
                int invAlpha = accum >> 8;
                int dstR = ((fromRgb & 0xff00ff) * alpha + (toRgb & 0xff00ff) * invAlpha & -16711936);
                int dstG = ((fromRgb & 0xff00) * alpha + (toRgb & 0xff00) * invAlpha & 0xff0000);
                int mixed = dstR + dstG >>> 8;
                // The colour is computed once per row, because every pixel in a row shares the
                // same weights.
                int opaque = mixed | 0xff000000;
                for (int col = -w; col < 0; col++) {
                    pixels[offset++] = opaque;
                }
                offset += rowGap;
                accum += steps;
            }
        }
    }

    /**
     * Fills a clipped rectangle with rgb and forces the alpha byte to 0xff. Empty or fully clipped
     * rectangles leave w or h at or below zero, and nothing is written.
     */
    public static void fillRectOpaque(int x, int y, int w, int h, int rgb) {
        if (x < clipLeft) { w -= clipLeft - x; x = clipLeft; }
        if (y < clipTop) { h -= clipTop - y; y = clipTop; }
        if (x + w > clipRight) { w = clipRight - x; }
        if (y + h > clipBottom) { h = clipBottom - y; }
        int rowGap = width - w;
        int offset = x + y * width;
        // Both loops count up from a negative size, so each runs h or w times.
        for (int row = -h; row < 0; row++) {
            for (int col = -w; col < 0; col++) {
                pixels[offset++] = rgb | 0xff000000;
            }
            offset += rowGap;
        }
    }

    /**
     * Zeroes all width * height pixels regardless of the clip, then clears depth through
     * clearDepth, which skips the depth work in GPU mode.
     */
    public static void clearBuffer() {
        int total = width * height;
        // Writes eight pixels per pass while at least eight remain, then finishes one at a time.
        // Example: 20 pixels take two passes (0..15) and four single writes. Fewer than eight make
        // end negative, so only the tail loop runs.
        int end = total - 7;
        int index;
        for (index = 0; index < end; ) {
            pixels[index++] = 0;
            pixels[index++] = 0;
            pixels[index++] = 0;
            pixels[index++] = 0;
            pixels[index++] = 0;
            pixels[index++] = 0;
            pixels[index++] = 0;
            pixels[index++] = 0;
        }
        end += 7;
        while (index < end) pixels[index++] = 0;
        clearDepth();
    }

    /**
     * Sets the clip, clamping each edge to the buffer, so no edge can reach outside pixels. It
     * does not check that left < right or top < bottom.
     */
    public static void setClipRect(int left, int top, int right, int bottom) {
        if (left < 0) left = 0;
        if (top < 0) top = 0;
        if (right > width) right = width;
        if (bottom > height) bottom = height;
        clipLeft = left;
        clipTop = top;
        clipRight = right;
        clipBottom = bottom;
    }

    /**
     * Intersects the current clip with the given rectangle. Each edge only ever moves inward, so
     * it can narrow the clip but never widen it, and it needs no clamping to the buffer.
     */
    public static void narrowClip(int left, int top, int right, int bottom) {
        if (clipLeft < left) { clipLeft = left; }
        if (clipTop < top) { clipTop = top; }
        if (clipRight > right) { clipRight = right; }
        if (clipBottom > bottom) { clipBottom = bottom; }
    }

    /**
     * Copies the clip into a four-element array in left, top, right, bottom order, the layout the
     * load and restore methods read back.
     */
    public static void saveClip(int[] state) {
        state[0] = clipLeft;
        state[1] = clipTop;
        state[2] = clipRight;
        state[3] = clipBottom;
    }

    /**
     * Blends a filled circle of radius r centred on (cx, cy) over the buffer, one clipped row span
     * at a time. Each mixed pixel is passed to client.drawAlpha.
     */
    public static void fillCircleBlend(int cx, int cy, int r, int color, int alpha) {
        // Alpha 0 would leave every pixel unchanged, so the method returns at once. Alpha 256
        // would replace every pixel, so it falls back to the opaque solid circle.
        if (alpha == 0) return;
        if (alpha == 256) {
            drawCircleSolid(cx, cy, r, color);
            return;
        }
        // A negative radius draws the same circle as its absolute value.
        if (r < 0) { r = -r; }
        int invAlpha = 256 - alpha;
        // Source channels are pre-scaled by alpha once, so each pixel needs only the destination
        // product and one shift per channel.
        int srcR = (color >> 16 & 0xff) * alpha;
        int srcG = (color >> 8 & 0xff) * alpha;
        int srcB = (color & 0xff) * alpha;
        // The circle covers rows cy - r through cy + r. yEnd is exclusive, which is why it adds 1,
        // and both bounds are trimmed to the clip rows.
        int yStart = cy - r;
        if (yStart < clipTop) { yStart = clipTop; }
        int yEnd = cy + r + 1;
        if (yEnd > clipBottom) { yEnd = clipBottom; }
        int radiusSq = r * r;
        // dy is the first row's distance above the centre. xSq and ySq track dy*dy + dx*(dx - 1)
        // and dy*dy - dy + dx*dx as dx grows, using additions only.
        int dy = cy - yStart;
        int xSq = dy * dy;
        int ySq = xSq - dy;
        int dx = 0;
        // Clamping cy to yEnd stops the upper-half loop at the clip bottom when the centre lies
        // below it.
        if (cy > yEnd) { cy = yEnd; }
        // upper half of the circle
        while (yStart < cy) {
            // Widens dx until both running sums exceed r squared. Example: r = 2 gives spans of 3
            // and 5 pixels on the two rows above the centre, and dx carries over because spans
            // only widen toward the centre.
            while (ySq <= radiusSq || xSq <= radiusSq) {
                xSq += dx + dx;
                int nextDx = dx + 1;
                ySq += dx + nextDx;
                dx = nextDx;
            }
            // The upper-half span runs from cx - dx + 1 up to but not including cx + dx, so it is
            // 2*dx - 1 pixels wide before clipping.
            int left = cx - dx + 1;
            if (left < clipLeft) { left = clipLeft; }
            int right = cx + dx;
            if (right > clipRight) { right = clipRight; }
            int offset = width * yStart + left;
            while (left < right) {
                // Each channel is rebuilt as (source*alpha + dest*(256 - alpha)) >> 8 and shifted
                // back into place.
                int dr = (srcR + (pixels[offset] >> 16 & 0xff) * invAlpha >> 8) << 16;
                int dg = (srcG + (pixels[offset] >> 8 & 0xff) * invAlpha >> 8) << 8;
                int db = (pixels[offset] & 0xff) * invAlpha + srcB >> 8;
                client.drawAlpha(pixels, offset, dr + dg + db, alpha);
                left++;
                offset++;
            }
            yStart++;
            // Moving one row down lowers dy by one. Subtracting 2*dy - 1 and 2*(dy - 1) keeps both
            // sums exact for the new dy.
            int nextDy = dy - 1;
            xSq -= dy + nextDy;
            ySq -= nextDy + nextDy;
            dy = nextDy;
        }
        // lower half of the circle
        int rowDy = -dy;
        // The lower half starts at the centre row or the clip top and tracks rowDy*rowDy - rowDy +
        // r*r and rowDy*rowDy + r*r - r. Once the upper half has run to the centre, -dy equals
        // yStart - cy, which is the value the solid variants use.
        int base = rowDy * rowDy + radiusSq;
        int radiusErr = base - r;
        int rowErr = base - rowDy;
        while (yStart < yEnd) {
            // Shrinks the half-width r while both sums exceed the original radius squared.
            // Continuing the r = 2 example, the rows below the centre get spans of 5, 5 and 3, so
            // the five rows read 3, 5, 5, 5, 3.
            while (rowErr > radiusSq && radiusErr > radiusSq) {
                int nextRadius = r - 1;
                rowErr -= r + nextRadius;
                radiusErr -= nextRadius + nextRadius;
                r = nextRadius;
            }
            // The lower-half span is inclusive on both ends, so the right limit is clipRight - 1
            // rather than clipRight.
            int left = cx - r;
            if (left < clipLeft) { left = clipLeft; }
            int right = cx + r;
            if (right > clipRight - 1) { right = clipRight - 1; }
            int offset = width * yStart + left;
            while (left <= right) {
                int dr = ((pixels[offset] >> 16 & 0xff) * invAlpha + srcR >> 8) << 16;
                int dg = ((pixels[offset] >> 8 & 0xff) * invAlpha + srcG >> 8) << 8;
                int db = srcB + (pixels[offset] & 0xff) * invAlpha >> 8;
                client.drawAlpha(pixels, offset, dr + dg + db, alpha);
                left++;
                offset++;
            }
            // Advancing rowDy by one adds 2*rowDy to the first sum and 2*rowDy + 1 to the second,
            // which keeps both exact.
            int prevRowDy = rowDy;
            yStart++;
            rowErr += prevRowDy + prevRowDy;
            rowDy = prevRowDy + 1;
            radiusErr += prevRowDy + rowDy;
        }
    }

    /**
     * Blended frame: the side lines start at y + 1 and run h - 2 pixels, so no corner is blended
     * twice and darkened. With h below 3 only the top and bottom lines are drawn.
     */
    public static void drawRectOutlineBlend(int x, int y, int w, int h, int color, int alpha) {
        drawHLineBlend(x, y, w, color, alpha);
        drawHLineBlend(x, y + h - 1, w, color, alpha);
        if (h >= 3) {
            drawVLineBlend(x, y + 1, h - 2, color, alpha);
            drawVLineBlend(x + w - 1, y + 1, h - 2, color, alpha);
        }
    }

    /**
     * Fills a vertical gradient whose colour and alpha both move from the A values at the top
     * toward the B values at the bottom, blending each row over the buffer. Rows whose alpha comes
     * out zero are skipped.
     */
    public static void fillGradientBlend(int x, int y, int w, int h, int colorA, int colorB, int alphaA, int alphaB) {
        // Copies of the buffer state taken at entry. Only the GPU branch reads them.
        int savedWidth = width;
        int savedClipLeft = clipLeft;
        int savedClipTop = clipTop;
        int savedClipRight = clipRight;
        int savedClipBottom = clipBottom;
        int[] savedPixels = pixels;
        boolean gpu = ClientHolder.client.isGpu();
        int accum = 0;
        if (!gpu) {
            if (w > 0 && h > 0) {
                // span is the per-row step of the 16-bit fraction. It is computed before clipping,
                // so it stays tied to the full height.
                int span = 65536 / h;
                if (x < clipLeft) { w -= clipLeft - x; x = clipLeft; }
                if (y < clipTop) {
                    // Rows cut off at the top still advance the fraction, so a clipped gradient
                    // keeps its unclipped colours.
                    accum += (clipTop - y) * span;
                    h -= clipTop - y;
                    y = clipTop;
                }
                if (x + w > clipRight) { w = clipRight - x; }
                if (y + h > clipBottom) { h = clipBottom - y; }
                int rowGap = width - w;
                int offset = x + y * width;
                for (int row = -h; row < 0; row++) {
                    int weightTop = (65536 - accum >> 8);
                    int weightBottom = accum >> 8;
                    // The alpha is interpolated like the colour, and the 65280 mask with >>> 8
                    // yields 0..255. Example: alphaA 255 and alphaB 0 over h = 2 give 255 on the
                    // first row and 127 on the second.
                    int alpha = (alphaA * weightTop + alphaB * weightBottom & 65280) >>> 8;
                    if (alpha == 0) {
                        accum += span;
                        // Skipping a row moves the offset by a full width, the same as w + rowGap,
                        // so the next row starts at the right column.
                        offset += width;
                        continue;
                    }
                    int blendR = ((colorA & 0xff00ff) * weightTop + (colorB & 0xff00ff) * weightBottom & -16711936);
                    int blendG = ((colorA & 0xff00) * weightTop + (colorB & 0xff00) * weightBottom & 0xff0000);
                    int mixed = blendR + blendG >>> 8;
                    int invAlpha = 255 - alpha;
                    // The row colour is scaled by alpha once per row. Each pixel then adds its own
                    // destination scaled by 255 - alpha.
                    int base = (mixed & 0xff00ff) * alpha >> 8 & 0xff00ff;
                    base += (mixed & 0xff00) * alpha >> 8 & 0xff00;
                    for (int col = -w; col < 0; col++) {
                        int existing = pixels[offset];
                        // A pixel that is exactly zero gets base directly. This equals base plus a
                        // zero destination, so the result matches the general path.
                        if (existing == 0) {
                            pixels[offset] = base;
                            offset++;
                            continue;
                        }
                        int existR = (existing & 0xff00ff) * invAlpha >> 8 & 0xff00ff;
                        int existG = (existing & 0xff00) * invAlpha >> 8 & 0xff00;
                        pixels[offset] = base + existR + existG;
                        offset++;
                    }
                    offset += rowGap;
                    accum += span;
                }
            }
            return;
        }
        // GPU branch: the same interpolation, computed from the copies saved at entry, with each
        // pixel handed to client.drawAlpha.
        if (w > 0 && h > 0) {
            int span = 65536 / h;
            if (x < savedClipLeft) { w -= savedClipLeft - x; x = savedClipLeft; }
            if (y < savedClipTop) {
                int skipped = savedClipTop - y;
                // The 0 + form stands for the fraction starting at zero before the skipped rows
                // are added.
                accum = 0 + skipped * span;
                h -= skipped;
                y = savedClipTop;
            }
            if (x + w > savedClipRight) { w = savedClipRight - x; }
            int rowGap = savedWidth - w;
            int offset = x + y * savedWidth;
            // The bottom clip is applied in the loop header instead of by shrinking h.
            for (int row = -(h + y > savedClipBottom ? savedClipBottom - y : h); row < 0; row++) {
                int weightTop = (65536 - accum >> 8);
                int weightBottom = accum >> 8;
                int alpha = (weightTop * alphaA + weightBottom * alphaB & 65280) >>> 8;
                if (alpha == 0) {
                    accum += span;
                    offset += savedWidth;
                    continue;
                }
                int blendR = ((colorB & 0xff00ff) * weightBottom + (colorA & 0xff00ff) * weightTop & -16711936);
                int blendG = (weightBottom * (colorB & 0xff00) + weightTop * (colorA & 0xff00) & 0xff0000);
                int mixed = blendR + blendG >>> 8;
                int invAlpha = 255 - alpha;
                int base = (mixed & 0xff00ff) * alpha >> 8 & 0xff00ff;
                base += (mixed & 0xff00) * alpha >> 8 & 0xff00;
                for (int col = -w; col < 0; col++) {
                    int existing = savedPixels[offset];
                    int existR = (existing & 0xff00ff) * invAlpha >> 8 & 0xff00ff;
                    int existG = (existing & 0xff00) * invAlpha >> 8 & 0xff00;
                    // Every pixel goes through drawAlpha, including zero pixels, which the other
                    // branch stores directly.
                    client.drawAlpha(savedPixels, offset, base + (existR + existG), alpha);
                    offset++;
                }
                offset += rowGap;
                accum += span;
            }
        }
    }

    /**
     * Widens the clip back to the full buffer using the current width and height.
     */
    public static void resetClip() {
        clipLeft = 0;
        clipTop = 0;
        clipRight = width;
        clipBottom = height;
    }

    /**
     * Opaque filled circle with the same row scan as fillCircleBlend. Radius 0 becomes one clipped
     * pixel through drawPixel, and a negative radius is made positive.
     */
    static void drawCircleSolid(int cx, int cy, int radius, int color) {
        if (radius == 0) {
            drawPixel(cx, cy, color);
            return;
        }
        if (radius < 0) {
            radius = -radius;
        }
        int yStart = cy - radius;
        if (yStart < clipTop) yStart = clipTop;
        int yEnd = cy + radius + 1;
        if (yEnd > clipBottom) yEnd = clipBottom;
        int radiusSq = radius * radius;
        int dy = cy - yStart;
        int xSq = dy * dy;
        int ySq = xSq - dy;
        int dx = 0;
        if (cy > yEnd) {
            cy = yEnd;
        }
        // upper half of the circle
        while (yStart < cy) {
            while (ySq <= radiusSq || xSq <= radiusSq) {
                xSq += dx + dx;
                int nextDx = dx + 1;
                ySq += dx + nextDx;
                dx = nextDx;
            }
            int left = cx - dx + 1;
            if (left < clipLeft) left = clipLeft;
            int right = cx + dx;
            if (right > clipRight) right = clipRight;
            int offset = width * yStart + left;
            while (left < right) {
                // The alpha byte is forced to 0xff, so the stored pixel is opaque whatever colour
                // was passed.
                pixels[offset] = color | 0xff000000;
                left++;
                offset++;
            }
            yStart++;
            int nextDy = dy - 1;
            xSq -= dy + nextDy;
            ySq -= nextDy + nextDy;
            dy = nextDy;
        }
        // lower half of the circle
        int rowDy = yStart - cy;
        // rowDy is the first lower-half row's offset below the centre, which is zero unless the
        // clip top lies below the centre.
        int base = rowDy * rowDy + radiusSq;
        int radiusErr = base - radius;
        int rowErr = base - rowDy;
        while (yStart < yEnd) {
            while (rowErr > radiusSq && radiusErr > radiusSq) {
                int nextRadius = radius - 1;
                rowErr -= radius + nextRadius;
                radiusErr -= nextRadius + nextRadius;
                radius = nextRadius;
            }
            int left = cx - radius;
            if (left < clipLeft) left = clipLeft;
            int right = cx + radius;
            if (right > clipRight - 1) right = clipRight - 1;
            int offset = width * yStart + left;
            while (left <= right) {
                pixels[offset] = color | 0xff000000;
                left++;
                offset++;
            }
            yStart++;
            rowErr += rowDy + rowDy;
            int nextRowDy = rowDy + 1;
            radiusErr += rowDy + nextRowDy;
            rowDy = nextRowDy;
        }
    }

    /**
     * Blends a horizontal line of the given length. The parameter named width shadows the field,
     * so the row stride is read as Rasterizer2D.width.
     */
    static void drawHLineBlend(int x, int y, int width, int color, int alpha) {
        if (y < clipTop || y >= clipBottom) return;
        if (x < clipLeft) { width -= clipLeft - x; x = clipLeft; }
        if (x + width > clipRight) { width = clipRight - x; }
        int invAlpha = 256 - alpha;
        int srcR = (color >> 16 & 0xff) * alpha;
        int srcG = (color >> 8 & 0xff) * alpha;
        int srcB = (color & 0xff) * alpha;
        // Here width means the clipped line length, while the stride comes from the buffer field.
        int offset = x + y * Rasterizer2D.width;
        for (int col = 0; col < width; col++) {
            int dstR = (pixels[offset] >> 16 & 0xff) * invAlpha;
            int dstG = (pixels[offset] >> 8 & 0xff) * invAlpha;
            int dstB = (pixels[offset] & 0xff) * invAlpha;
            int blendR = (dstR + srcR >> 8) << 16;
            int blendG = (dstG + srcG >> 8) << 8;
            int blendB = dstB + srcB >> 8;
            int rgb = blendR + blendG + blendB;
            // The blended pixel is handed to drawAlpha, and the post-increment moves the offset
            // one pixel right each time.
            client.drawAlpha(pixels, offset++, rgb, alpha);
        }
    }

    /**
     * Sets the clip with the same clamping as setClipRect.
     */
    public static void setClipBounds(int left, int top, int right, int bottom) {
        if (left < 0) {
            left = 0;
        }
        if (top < 0) {
            top = 0;
        }
        if (right > width) {
            right = width;
        }
        if (bottom > height) {
            bottom = height;
        }
        clipLeft = left;
        clipTop = top;
        clipRight = right;
        clipBottom = bottom;
    }

    /**
     * Restores the clip from a left, top, right, bottom array, storing the values without
     * clamping.
     */
    public static void loadClipCopy(int[] state) {
        clipLeft = state[0];
        clipTop = state[1];
        clipRight = state[2];
        clipBottom = state[3];
    }

    /**
     * Widens the clip to the full buffer.
     */
    public static void resetClipCopy() {
        clipLeft = 0;
        clipTop = 0;
        clipRight = width;
        clipBottom = height;
    }

    /**
     * Intersects the clip with the given rectangle. Edges only move inward.
     */
    public static void narrowClipCopy(int left, int top, int right, int bottom) {
        if (clipLeft < left) clipLeft = left;
        if (clipTop < top) clipTop = top;
        if (clipRight > right) clipRight = right;
        if (clipBottom > bottom) clipBottom = bottom;
    }

    /**
     * Installs the buffers and resets the clip exactly like setBuffer.
     */
    protected static void setBufferCopy(int[] pixels, int width, int height, float[] depthBuffer) {
        Rasterizer2D.pixels = pixels;
        Rasterizer2D.width = width;
        Rasterizer2D.height = height;
        Rasterizer2D.depthBuffer = depthBuffer;
        setClipRect(0, 0, width, height);
    }

    /**
     * Fills one horizontal span per row, starting at row originY: span i begins starts[i] columns
     * right of originX and runs lengths[i] pixels. Nothing is clipped, so every span must already
     * fit the buffer, and lengths must be at least as long as starts.
     */
    public static void fillSpans(int originX, int originY, int rgb, int[] starts, int[] lengths) {
        int offset = originX + originY * width;
        for (int i = 0; i < starts.length; i++) {
            int dstOffset = starts[i] + offset;
            for (int j = -lengths[i]; j < 0; j++) {
                pixels[dstOffset++] = 0xff000000 | rgb;
            }
            // Each span is one row below the previous one.
            offset += width;
        }
    }

    /**
     * Restores the clip from a left, top, right, bottom array, storing the values as given.
     */
    public static void loadClipAlt(int[] state) {
        clipLeft = state[0];
        clipTop = state[1];
        clipRight = state[2];
        clipBottom = state[3];
    }

    /**
     * Zeroes depth values inside the clip rectangle. GPU mode and a null depth buffer both return
     * without writing.
     */
    public static void clearDepth() {
        if (ClientHolder.client.isGpu()) {
            return;
        }
        if (depthBuffer != null) {
            // A clip covering the whole buffer allows one linear pass over the entire array.
            if (clipLeft == 0 && clipRight == width && clipTop == 0
                    && clipBottom == height) {
                int end = depthBuffer.length;
                // blockEnd rounds the length down to a multiple of 8 for the unrolled loop.
                // Example: length 20 gives 16, and the tail loop clears the last four.
                int blockEnd = end - (end & 7);
                int i = 0;
                while (i < blockEnd) {
                    depthBuffer[i++] = zero;
                    depthBuffer[i++] = zero;
                    depthBuffer[i++] = zero;
                    depthBuffer[i++] = zero;
                    depthBuffer[i++] = zero;
                    depthBuffer[i++] = zero;
                    depthBuffer[i++] = zero;
                    depthBuffer[i++] = zero;
                }
                while (i < end) {
                    depthBuffer[i++] = zero;
                }
            } else {
                int widthX = clipRight - clipLeft;
                int heightX = clipBottom - clipTop;
                int rowGap = width - widthX;
                // The offset starts one before the first slot, because every write pre-increments
                // it.
                int offset = clipLeft + clipTop * width - 1;
                // Each clipped row is cleared in blocks of eight plus a remainder. Example: a clip
                // 19 wide gives two blocks and three single writes.
                int block8 = widthX >> 3;
                int rem = widthX & 7;
                for (int row = -heightX; row < 0; row++) {
                    for (int i = block8; i > 0; i--) {
                        depthBuffer[++offset] = zero;
                        depthBuffer[++offset] = zero;
                        depthBuffer[++offset] = zero;
                        depthBuffer[++offset] = zero;
                        depthBuffer[++offset] = zero;
                        depthBuffer[++offset] = zero;
                        depthBuffer[++offset] = zero;
                        depthBuffer[++offset] = zero;
                    }
                    for (int i = rem; i > 0; i--) {
                        depthBuffer[++offset] = zero;
                    }
                    // rowGap moves from the last cleared slot of one row to one before the first
                    // slot of the next row.
                    offset += rowGap;
                }
            }
        }
    }

    /**
     * Sets the clip with the same clamping to the buffer as setClipRect.
     */
    public static void clipRegion(int left, int top, int right, int bottom) {
        if (left < 0) {
            left = 0;
        }
        if (top < 0) {
            top = 0;
        }
        if (right > width) {
            right = width;
        }
        if (bottom > height) {
            bottom = height;
        }
        clipLeft = left;
        clipTop = top;
        clipRight = right;
        clipBottom = bottom;
    }

    /**
     * Blends a vertical line, weighting the source by alpha and the destination by 256 - alpha.
     * Each mixed pixel goes to client.drawAlpha.
     */
    static void drawVLineBlend(int x, int y, int height, int color, int alpha) {
        if (x < clipLeft || x >= clipRight) return;
        if (y < clipTop) { height -= clipTop - y; y = clipTop; }
        if (y + height > clipBottom) { height = clipBottom - y; }
        int invAlpha = 256 - alpha;
        int srcR = (color >> 16 & 0xff) * alpha;
        int srcG = (color >> 8 & 0xff) * alpha;
        int srcB = (color & 0xff) * alpha;
        int offset = x + y * width;
        for (int row = 0; row < height; row++) {
            int dstR = (pixels[offset] >> 16 & 0xff) * invAlpha;
            int dstG = (pixels[offset] >> 8 & 0xff) * invAlpha;
            int dstB = (pixels[offset] & 0xff) * invAlpha;
            int blendR = (dstR + srcR >> 8) << 16;
            int blendG = (dstG + srcG >> 8) << 8;
            int blendB = dstB + srcB >> 8;
            int rgb = blendR + blendG + blendB;
            client.drawAlpha(pixels, offset, rgb, alpha);
            // Adding width moves straight down one row in the same column.
            offset += width;
        }
    }

    /**
     * Installs the buffers and resets the clip exactly like setBuffer.
     */
    protected static void setBufferAlt(int[] pixels, int width, int height, float[] depthBuffer) {
        Rasterizer2D.pixels = pixels;
        Rasterizer2D.width = width;
        Rasterizer2D.height = height;
        Rasterizer2D.depthBuffer = depthBuffer;
        setClipRect(0, 0, width, height);
    }

    /**
     * Saves the clip into a four-element array as left, top, right, bottom.
     */
    public static void saveClipAlt(int[] state) {
        state[0] = clipLeft;
        state[1] = clipTop;
        state[2] = clipRight;
        state[3] = clipBottom;
    }

    /**
     * Narrows the clip to its intersection with the given rectangle.
     */
    public static void narrowClipAlt(int left, int top, int right, int bottom) {
        if (clipLeft < left) clipLeft = left;
        if (clipTop < top) clipTop = top;
        if (clipRight > right) clipRight = right;
        if (clipBottom > bottom) clipBottom = bottom;
    }

    /**
     * Draws an opaque line including both endpoints. Horizontal and vertical lines go to the
     * edge-line routines, and other lines step along the longer axis in 16.16 fixed point.
     */
    public static void drawLine(int x1, int y1, int x2, int y2, int color) {
        int widthX = x2 - x1;
        int heightX = y2 - y1;
        // A horizontal line covers |dx| + 1 pixels, starting from the smaller x.
        if (heightX == 0) {
            if (widthX >= 0) {
                drawHLine(x1, y1, widthX + 1, color);
            } else {
                drawHLine(x1 + widthX, y1, -widthX + 1, color);
            }
            return;
        }
        if (widthX == 0) {
            if (heightX >= 0) {
                drawVLine(x1, y1, heightX + 1, color);
            } else {
                drawVLine(x1, y1 + heightX, -heightX + 1, color);
            }
            return;
        }
        // Swapping the endpoints whenever dx + dy is negative leaves the longer axis with a
        // positive delta. The comparison below then picks the major axis correctly in every
        // octant.
        if (widthX + heightX < 0) {
            x1 += widthX;
            widthX = -widthX;
            y1 += heightX;
            heightX = -heightX;
        }
        if (widthX > heightX) {
            // The minor coordinate starts half a pixel in, so the >> 16 below rounds to the
            // nearest row. Example: (0,0) to (4,2) has step 32768 and yields rows 0, 1, 1, 2, 2.
            int accum = (y1 << 16) + 32768;
            int step = (int) Math.floor((double) (heightX << 16) / widthX + 0.5);
            int end = x1 + widthX;
            // Starting past clipLeft still advances the minor coordinate by the skipped columns,
            // so the clipped line stays on its unclipped path.
            if (x1 < clipLeft) {
                accum += (clipLeft - x1) * step;
                x1 = clipLeft;
            }
            if (end >= clipRight) {
                end = clipRight - 1;
            }
            for (; x1 <= end; x1++) {
                int row = accum >> 16;
                // Only the major axis is trimmed ahead of time, so the minor coordinate is tested
                // against the clip for every pixel.
                if (row >= clipTop && row < clipBottom) {
                    pixels[row * width + x1] = color | 0xff000000;
                }
                accum += step;
            }
        } else {
            int accum = (x1 << 16) + 32768;
            int step = (int) Math.floor((double) (widthX << 16) / heightX + 0.5);
            int end = y1 + heightX;
            if (y1 < clipTop) {
                accum += (clipTop - y1) * step;
                y1 = clipTop;
            }
            if (end >= clipBottom) {
                end = clipBottom - 1;
            }
            for (; y1 <= end; y1++) {
                int col = accum >> 16;
                if (col >= clipLeft && col < clipRight) {
                    pixels[col + width * y1] = color | 0xff000000;
                }
                accum += step;
            }
        }
    }

    /**
     * Restores the clip from a left, top, right, bottom array.
     */
    public static void loadClipThird(int[] state) {
        clipLeft = state[0];
        clipTop = state[1];
        clipRight = state[2];
        clipBottom = state[3];
    }

    /**
     * Draws an opaque horizontal line, trimmed to the clip. A row outside the clip, or a length
     * that clipping reduces to zero or less, writes nothing.
     */
    public static void drawHLine(int x, int y, int length, int color) {
        if (y < clipTop || y >= clipBottom) return;
        if (x < clipLeft) { length -= clipLeft - x; x = clipLeft; }
        if (x + length > clipRight) { length = clipRight - x; }
        int offset = x + y * width;
        for (int col = 0; col < length; col++) {
            pixels[offset + col] = color | 0xff000000;
        }
    }

    /**
     * Restores the clip from a left, top, right, bottom array, without clamping.
     */
    public static void restoreClip(int[] state) {
        clipLeft = state[0];
        clipTop = state[1];
        clipRight = state[2];
        clipBottom = state[3];
    }

    /**
     * Saves the clip as left, top, right, bottom.
     */
    public static void saveClipSecond(int[] state) {
        state[0] = clipLeft;
        state[1] = clipTop;
        state[2] = clipRight;
        state[3] = clipBottom;
    }

    /**
     * Resets the clip to the full buffer.
     */
    public static void resetClipAlt() {
        clipLeft = 0;
        clipTop = 0;
        clipRight = width;
        clipBottom = height;
    }

    /**
     * Writes one opaque pixel only when it falls inside the clip rectangle.
     */
    static void drawPixel(int x, int y, int color) {
        if (x >= clipLeft && y >= clipTop && x < clipRight && y < clipBottom) {
            pixels[x + y * width] = color | 0xff000000;
        }
    }

    /**
     * Intersects the clip with the given rectangle. Edges only move inward.
     */
    public static void narrowClipSecond(int left, int top, int right, int bottom) {
        if (clipLeft < left) clipLeft = left;
        if (clipTop < top) clipTop = top;
        if (clipRight > right) clipRight = right;
        if (clipBottom > bottom) clipBottom = bottom;
    }

    /**
     * Draws an opaque vertical line, trimmed to the clip. A column outside the clip writes
     * nothing.
     */
    public static void drawVLine(int x, int y, int height, int color) {
        if (x < clipLeft || x >= clipRight) return;
        if (y < clipTop) { height -= clipTop - y; y = clipTop; }
        if (y + height > clipBottom) { height = clipBottom - y; }
        int offset = x + y * width;
        for (int row = 0; row < height; row++) {
            pixels[width * row + offset] = color | 0xff000000;
        }
    }

    /**
     * Writes grey values into the left half of the pixel buffer wherever the matching depth is
     * positive. The grey level is DepthMath.toShade scaled by 255 and copied into red, green and
     * blue, and the alpha byte is left zero.
     */
    public static void applyDepthShading() {
        if (depthBuffer == null) {
            return;
        }
        int len = depthBuffer.length;
        for (int i = 0; i < len; i++) {
            // i % width is the column, so only columns before width / 2 are touched. Zero and
            // negative depths keep their pixel.
            if (i % width < width / 2 && depthBuffer[i] > 0) {
                int shade = (int) (DepthMath.toShade(depthBuffer[i], -1591989896) * 255F);
                pixels[i] = shade | (shade << 16 | shade << 8);
            }
        }
    }

    /**
     * Saves the clip as left, top, right, bottom.
     */
    public static void saveClipThird(int[] state) {
        state[0] = clipLeft;
        state[1] = clipTop;
        state[2] = clipRight;
        state[3] = clipBottom;
    }

    /**
     * Sets the clip with the same clamping to the buffer as setClipRect.
     */
    public static void limitClip(int left, int top, int right, int bottom) {
        if (left < 0) {
            left = 0;
        }
        if (top < 0) {
            top = 0;
        }
        if (right > width) {
            right = width;
        }
        if (bottom > height) {
            bottom = height;
        }
        clipLeft = left;
        clipTop = top;
        clipRight = right;
        clipBottom = bottom;
    }

    /**
     * Blended filled circle with the same scan and early exits as fillCircleBlend, except that
     * each mixed pixel is stored directly instead of being passed to drawAlpha.
     */
    public static void drawCircleBlendAlt(int cx, int cy, int radius, int color, int alpha) {
        if (alpha == 0) return;
        if (alpha == 256) {
            drawCircleSolid(cx, cy, radius, color);
            return;
        }
        if (radius < 0) { radius = -radius; }
        int invAlpha = 256 - alpha;
        int srcR = (color >> 16 & 0xff) * alpha;
        int srcG = (color >> 8 & 0xff) * alpha;
        int srcB = (color & 0xff) * alpha;
        int yStart = cy - radius;
        if (yStart < clipTop) yStart = clipTop;
        int yEnd = cy + radius + 1;
        if (yEnd > clipBottom) yEnd = clipBottom;
        int radiusSq = radius * radius;
        int dy = cy - yStart;
        int xSq = dy * dy;
        int ySq = xSq - dy;
        int dx = 0;
        if (cy > yEnd) {
            cy = yEnd;
        }
        while (yStart < cy) {
            while (ySq <= radiusSq || xSq <= radiusSq) {
                xSq += dx + dx;
                int nextDx = dx + 1;
                ySq += dx + nextDx;
                dx = nextDx;
            }
            int left = cx - dx + 1;
            if (left < clipLeft) left = clipLeft;
            int right = cx + dx;
            if (right > clipRight) right = clipRight;
            int offset = width * yStart + left;
            while (left < right) {
                int dr = (srcR + (pixels[offset] >> 16 & 0xff) * invAlpha >> 8) << 16;
                int dg = (srcG + (pixels[offset] >> 8 & 0xff) * invAlpha >> 8) << 8;
                int db = (pixels[offset] & 0xff) * invAlpha + srcB >> 8;
                // The stored value has no alpha byte, because only the three rebuilt channels are
                // summed.
                pixels[offset] = dr + dg + db;
                left++;
                offset++;
            }
            yStart++;
            int nextDy = dy - 1;
            xSq -= dy + nextDy;
            ySq -= nextDy + nextDy;
            dy = nextDy;
        }
        int rowDy = -dy;
        int base = rowDy * rowDy + radiusSq;
        int radiusErr = base - radius;
        int rowErr = base - rowDy;
        while (yStart < yEnd) {
            while (rowErr > radiusSq && radiusErr > radiusSq) {
                int nextRadius = radius - 1;
                rowErr -= radius + nextRadius;
                radiusErr -= nextRadius + nextRadius;
                radius = nextRadius;
            }
            int left = cx - radius;
            if (left < clipLeft) left = clipLeft;
            int right = cx + radius;
            if (right > clipRight - 1) right = clipRight - 1;
            int offset = width * yStart + left;
            while (left <= right) {
                int dr = ((pixels[offset] >> 16 & 0xff) * invAlpha + srcR >> 8) << 16;
                int dg = ((pixels[offset] >> 8 & 0xff) * invAlpha + srcG >> 8) << 8;
                int db = (pixels[offset] & 0xff) * invAlpha + srcB >> 8;
                pixels[offset] = dr + dg + db;
                left++;
                offset++;
            }
            int prevRowDy = rowDy;
            yStart++;
            rowErr += prevRowDy + prevRowDy;
            rowDy = prevRowDy + 1;
            radiusErr += prevRowDy + rowDy;
        }
    }

    /**
     * Blended frame like drawRectOutlineBlend, with corners covered once by the top and bottom
     * lines only.
     */
    public static void drawRectOutlineAlt(int x, int y, int w, int h, int color, int alpha) {
        drawHLineBlend(x, y, w, color, alpha);
        drawHLineBlend(x, y + h - 1, w, color, alpha);
        if (h >= 3) {
            drawVLineBlend(x, y + 1, h - 2, color, alpha);
            drawVLineBlend(x + w - 1, y + 1, h - 2, color, alpha);
        }
    }

    /**
     * Fills the clipped rectangle with rgb exactly as given. Unlike fillRectOpaque it leaves the
     * alpha byte as passed.
     */
    public static void fillRectSolid(int x, int y, int w, int h, int rgb) {
        if (x < clipLeft) { w -= clipLeft - x; x = clipLeft; }
        if (y < clipTop) { h -= clipTop - y; y = clipTop; }
        if (x + w > clipRight) { w = clipRight - x; }
        if (y + h > clipBottom) { h = clipBottom - y; }
        int rowGap = width - w;
        int offset = x + y * width;
        for (int row = -h; row < 0; row++) {
            for (int col = -w; col < 0; col++) {
                pixels[offset++] = rgb;
            }
            offset += rowGap;
        }
    }

    /**
     * Clipped rectangle fill that stores rgb unchanged, with the same trimming and loop as
     * fillRectSolid.
     */
    public static void fillRectSolidB(int x, int y, int w, int h, int rgb) {
        if (x < clipLeft) { w -= clipLeft - x; x = clipLeft; }
        if (y < clipTop) { h -= clipTop - y; y = clipTop; }
        if (x + w > clipRight) { w = clipRight - x; }
        if (y + h > clipBottom) { h = clipBottom - y; }
        int rowGap = width - w;
        int offset = x + y * width;
        for (int row = -h; row < 0; row++) {
            for (int col = -w; col < 0; col++) {
                pixels[offset++] = rgb;
            }
            offset += rowGap;
        }
    }

    /**
     * Blended frame whose side lines skip the corner rows, so each corner is blended once.
     */
    public static void drawRectOutlineB(int x, int y, int w, int h, int color, int alpha) {
        drawHLineBlend(x, y, w, color, alpha);
        drawHLineBlend(x, y + h - 1, w, color, alpha);
        if (h >= 3) {
            drawVLineBlend(x, y + 1, h - 2, color, alpha);
            drawVLineBlend(x + w - 1, y + 1, h - 2, color, alpha);
        }
    }

    /**
     * Clipped rectangle fill that stores rgb unchanged.
     */
    public static void fillRectSolidC(int x, int y, int w, int h, int rgb) {
        if (x < clipLeft) { w -= clipLeft - x; x = clipLeft; }
        if (y < clipTop) { h -= clipTop - y; y = clipTop; }
        if (x + w > clipRight) { w = clipRight - x; }
        if (y + h > clipBottom) { h = clipBottom - y; }
        int rowGap = width - w;
        int offset = x + y * width;
        for (int row = -h; row < 0; row++) {
            for (int col = -w; col < 0; col++) {
                pixels[offset++] = rgb;
            }
            offset += rowGap;
        }
    }

    /**
     * Blended filled circle that stores each mixed pixel directly. Alpha 0 returns and alpha 256
     * delegates to drawCircleSolid.
     */
    public static void drawCircleBlendC(int cx, int cy, int radius, int color, int alpha) {
        if (alpha == 0) return;
        if (alpha == 256) {
            drawCircleSolid(cx, cy, radius, color);
            return;
        }
        if (radius < 0) { radius = -radius; }
        int invAlpha = 256 - alpha;
        int srcR = (color >> 16 & 0xff) * alpha;
        int srcG = (color >> 8 & 0xff) * alpha;
        int srcB = (color & 0xff) * alpha;
        int yStart = cy - radius;
        if (yStart < clipTop) yStart = clipTop;
        int yEnd = cy + radius + 1;
        if (yEnd > clipBottom) yEnd = clipBottom;
        int radiusSq = radius * radius;
        int dy = cy - yStart;
        int xSq = dy * dy;
        int ySq = xSq - dy;
        int dx = 0;
        if (cy > yEnd) {
            cy = yEnd;
        }
        while (yStart < cy) {
            while (ySq <= radiusSq || xSq <= radiusSq) {
                xSq += dx + dx;
                int nextDx = dx + 1;
                ySq += dx + nextDx;
                dx = nextDx;
            }
            int left = cx - dx + 1;
            if (left < clipLeft) left = clipLeft;
            int right = cx + dx;
            if (right > clipRight) right = clipRight;
            int offset = width * yStart + left;
            while (left < right) {
                int dr = (srcR + (pixels[offset] >> 16 & 0xff) * invAlpha >> 8) << 16;
                int dg = (srcG + (pixels[offset] >> 8 & 0xff) * invAlpha >> 8) << 8;
                int db = (pixels[offset] & 0xff) * invAlpha + srcB >> 8;
                pixels[offset] = dr + dg + db;
                left++;
                offset++;
            }
            yStart++;
            int nextDy = dy - 1;
            xSq -= dy + nextDy;
            ySq -= nextDy + nextDy;
            dy = nextDy;
        }
        int rowDy = -dy;
        int base = rowDy * rowDy + radiusSq;
        int radiusErr = base - radius;
        int rowErr = base - rowDy;
        while (yStart < yEnd) {
            while (rowErr > radiusSq && radiusErr > radiusSq) {
                int nextRadius = radius - 1;
                rowErr -= radius + nextRadius;
                radiusErr -= nextRadius + nextRadius;
                radius = nextRadius;
            }
            int left = cx - radius;
            if (left < clipLeft) left = clipLeft;
            int right = cx + radius;
            if (right > clipRight - 1) right = clipRight - 1;
            int offset = width * yStart + left;
            while (left <= right) {
                int dr = ((pixels[offset] >> 16 & 0xff) * invAlpha + srcR >> 8) << 16;
                int dg = ((pixels[offset] >> 8 & 0xff) * invAlpha + srcG >> 8) << 8;
                int db = (pixels[offset] & 0xff) * invAlpha + srcB >> 8;
                pixels[offset] = dr + dg + db;
                left++;
                offset++;
            }
            int prevRowDy = rowDy;
            yStart++;
            rowErr += prevRowDy + prevRowDy;
            rowDy = prevRowDy + 1;
            radiusErr += prevRowDy + rowDy;
        }
    }

    /**
     * Two-colour masked fill clipped to the whole buffer. The blend path runs only when the alpha
     * flag is set and at least one colour is not fully opaque. With the flag false, both colours
     * are stored unchanged even if they are translucent.
     */
    public static void drawMaskedRectBlend(int x, int y, int w, int h, int colorA, int colorB, byte[] mask, int maskWidth, boolean alpha) {
        int maxX = x + w;
        // A box whose right or bottom edge is negative lies wholly off the buffer and returns
        // before any setup.
        if (maxX < 0) return;
        int maxY = y + h;
        if (maxY < 0) return;
        if (x < width && y < height) {
            int startX = 0;
            int startY = 0;
            int boxWidth = w;
            int boxHeight = h;
            if (x < 0) {
                startX = 0 - x;
                // For a box starting left of the buffer, its right edge maxX is the visible width.
                boxWidth = maxX;
            }
            if (y < 0) {
                startY = 0 - y;
                boxHeight = maxY;
            }
            if (x + boxWidth > width) {
                boxWidth = width - x;
            }
            if (y + boxHeight > height) {
                boxHeight = height - y;
            }
            int maskHeight = mask.length / maskWidth;
            int stride = width - boxWidth;
            if (alpha && (colorA >>> 24 != 255 || colorB >>> 24 != 255)) {
                int rowStart = startY + y;
                int offset = startX + x + width * rowStart;
                for (int row = rowStart; row < boxHeight + rowStart; row++) {
                    int startCol = x + startX + 0;
                    int endCol = startCol + boxWidth;
                    for (int col = startCol; col < endCol; col++) {
                        int maskX = (col - x) % maskWidth;
                        // The mask repeats every maskWidth columns and maskHeight rows from the
                        // box's origin, so clipped boxes keep the same pattern.
                        int maskY = (row - y) % maskHeight;
                        int color;
                        if (mask[maskX + maskWidth * maskY] != 0) {
                            color = colorB;
                        } else {
                            color = colorA;
                        }
                        int alphaLevel = color >>> 24;
                        int invAlpha = 255 - alphaLevel;
                        int existing = pixels[offset];
                        int existingR = (existing & 0xff00ff) * invAlpha;
                        int existingG = (existing & 0xff00) * invAlpha;
                        int appliedR = (color & 0xff00ff) * alphaLevel;
                        int appliedG = (color & 0xff00) * alphaLevel;
                        // Same packed blend as drawMaskedRect, with weights alphaLevel and 255 -
                        // alphaLevel.
                        int blendR = appliedR + existingR & -16711936;
                        int blendG = appliedG + existingG & 0xff0000;
                        int mergedColor = blendR + blendG;
                        pixels[offset] = mergedColor >> 8;
                        offset++;
                    }
                    offset += stride;
                }
                return;
            }
            int rowStart = startY + y;
            int offset = startX + x + width * rowStart;
            for (int row = rowStart; row < boxHeight + rowStart; row++) {
                int startCol = x + startX + 0;
                int endCol = startCol + boxWidth;
                for (int col = startCol; col < endCol; col++) {
                    int maskX = (col - x) % maskWidth;
                    int maskY = (row - y) % maskHeight;
                    // Direct path: a nonzero mask byte stores colorB, and zero stores colorA.
                    if (mask[maskX + maskWidth * maskY] != 0) {
                        pixels[offset] = colorB;
                    } else {
                        pixels[offset] = colorA;
                    }
                    offset++;
                }
                offset += stride;
            }
            return;
        } else {
            return;
        }
    }

    /**
     * Blended filled circle, stored directly, with the same row scan as fillCircleBlend.
     */
    public static void drawCircleBlendD(int cx, int cy, int radius, int color, int alpha) {
        if (alpha == 0) return;
        if (alpha == 256) {
            drawCircleSolid(cx, cy, radius, color);
            return;
        }
        if (radius < 0) { radius = -radius; }
        int invAlpha = 256 - alpha;
        int srcR = (color >> 16 & 0xff) * alpha;
        int srcG = (color >> 8 & 0xff) * alpha;
        int srcB = (color & 0xff) * alpha;
        int yStart = cy - radius;
        if (yStart < clipTop) yStart = clipTop;
        int yEnd = cy + radius + 1;
        if (yEnd > clipBottom) yEnd = clipBottom;
        int radiusSq = radius * radius;
        int dy = cy - yStart;
        int xSq = dy * dy;
        int ySq = xSq - dy;
        int dx = 0;
        if (cy > yEnd) {
            cy = yEnd;
        }
        while (yStart < cy) {
            while (ySq <= radiusSq || xSq <= radiusSq) {
                xSq += dx + dx;
                int nextDx = dx + 1;
                ySq += dx + nextDx;
                dx = nextDx;
            }
            int left = cx - dx + 1;
            if (left < clipLeft) left = clipLeft;
            int right = cx + dx;
            if (right > clipRight) right = clipRight;
            int offset = width * yStart + left;
            while (left < right) {
                int dr = (srcR + (pixels[offset] >> 16 & 0xff) * invAlpha >> 8) << 16;
                int dg = (srcG + (pixels[offset] >> 8 & 0xff) * invAlpha >> 8) << 8;
                int db = (pixels[offset] & 0xff) * invAlpha + srcB >> 8;
                pixels[offset] = dr + dg + db;
                left++;
                offset++;
            }
            yStart++;
            int nextDy = dy - 1;
            xSq -= dy + nextDy;
            ySq -= nextDy + nextDy;
            dy = nextDy;
        }
        int rowDy = -dy;
        int base = rowDy * rowDy + radiusSq;
        int radiusErr = base - radius;
        int rowErr = base - rowDy;
        while (yStart < yEnd) {
            while (rowErr > radiusSq && radiusErr > radiusSq) {
                int nextRadius = radius - 1;
                rowErr -= radius + nextRadius;
                radiusErr -= nextRadius + nextRadius;
                radius = nextRadius;
            }
            int left = cx - radius;
            if (left < clipLeft) left = clipLeft;
            int right = cx + radius;
            if (right > clipRight - 1) right = clipRight - 1;
            int offset = width * yStart + left;
            while (left <= right) {
                int dr = ((pixels[offset] >> 16 & 0xff) * invAlpha + srcR >> 8) << 16;
                int dg = ((pixels[offset] >> 8 & 0xff) * invAlpha + srcG >> 8) << 8;
                int db = (pixels[offset] & 0xff) * invAlpha + srcB >> 8;
                pixels[offset] = dr + dg + db;
                left++;
                offset++;
            }
            int prevRowDy = rowDy;
            yStart++;
            rowErr += prevRowDy + prevRowDy;
            rowDy = prevRowDy + 1;
            radiusErr += prevRowDy + rowDy;
        }
    }

    /**
     * Clipped rectangle fill that stores rgb unchanged.
     */
    public static void fillRectSolidD(int x, int y, int w, int h, int rgb) {
        if (x < clipLeft) { w -= clipLeft - x; x = clipLeft; }
        if (y < clipTop) { h -= clipTop - y; y = clipTop; }
        if (x + w > clipRight) { w = clipRight - x; }
        if (y + h > clipBottom) { h = clipBottom - y; }
        int rowGap = width - w;
        int offset = x + y * width;
        for (int row = -h; row < 0; row++) {
            for (int col = -w; col < 0; col++) {
                pixels[offset++] = rgb;
            }
            offset += rowGap;
        }
    }

    /**
     * Zeroes every pixel in unrolled blocks of eight plus a tail, then calls clearDepth.
     */
    public static void clearBufferB() {
        int total = width * height;
        int end = total - 7;
        int index;
        for (index = 0; index < end; ) {
            pixels[index++] = 0;
            pixels[index++] = 0;
            pixels[index++] = 0;
            pixels[index++] = 0;
            pixels[index++] = 0;
            pixels[index++] = 0;
            pixels[index++] = 0;
            pixels[index++] = 0;
        }
        end += 7;
        while (index < end) pixels[index++] = 0;
        clearDepth();
    }

    /**
     * Blends a colour over a clipped rectangle with weights alpha and 256 - alpha, computing the
     * same values as fillRectBlend but storing them directly.
     */
    public static void blendRectMul(int x, int y, int w, int h, int color, int alpha) {
        if (x < clipLeft) { w -= clipLeft - x; x = clipLeft; }
        if (y < clipTop) { h -= clipTop - y; y = clipTop; }
        if (x + w > clipRight) { w = clipRight - x; }
        if (y + h > clipBottom) { h = clipBottom - y; }
        int srcR = (color & 0xff00ff) * alpha >> 8 & 0xff00ff;
        int srcG = (color & 0xff00) * alpha >> 8 & 0xff00;
        int premulColor = srcR + srcG;
        int invAlpha = 256 - alpha;
        int rowGap = width - w;
        int offset = x + y * width;
        for (int row = 0; row < h; row++) {
            for (int col = -w; col < 0; col++) {
                int dstR = (pixels[offset] & 0xff00ff) * invAlpha;
                int dstG = (pixels[offset] & 0xff00) * invAlpha;
                // Each destination channel is scaled, masked back to its own byte, and added to
                // the pre-scaled source.
                pixels[offset++] = (dstR >> 8 & 0xff00ff) + (dstG >> 8 & 0xff00) + premulColor;
            }
            offset += rowGap;
        }
    }

    /**
     * Filled circle with the same scan as drawCircleSolid, but the colour is stored as given,
     * without forcing the alpha byte.
     */
    static void drawCircleSolidB(int cx, int cy, int radius, int color) {
        if (radius == 0) {
            drawPixel(cx, cy, color);
            return;
        }
        if (radius < 0) {
            radius = -radius;
        }
        int yStart = cy - radius;
        if (yStart < clipTop) yStart = clipTop;
        int yEnd = cy + radius + 1;
        if (yEnd > clipBottom) yEnd = clipBottom;
        int radiusSq = radius * radius;
        int dy = cy - yStart;
        int xSq = dy * dy;
        int ySq = xSq - dy;
        int dx = 0;
        if (cy > yEnd) {
            cy = yEnd;
        }
        while (yStart < cy) {
            while (ySq <= radiusSq || xSq <= radiusSq) {
                xSq += dx + dx;
                int nextDx = dx + 1;
                ySq += dx + nextDx;
                dx = nextDx;
            }
            int left = cx - dx + 1;
            if (left < clipLeft) left = clipLeft;
            int right = cx + dx;
            if (right > clipRight) right = clipRight;
            int offset = width * yStart + left;
            while (left < right) {
                pixels[offset] = color;
                left++;
                offset++;
            }
            yStart++;
            int nextDy = dy - 1;
            xSq -= dy + nextDy;
            ySq -= nextDy + nextDy;
            dy = nextDy;
        }
        int rowDy = yStart - cy;
        int base = rowDy * rowDy + radiusSq;
        int radiusErr = base - radius;
        int rowErr = base - rowDy;
        while (yStart < yEnd) {
            while (rowErr > radiusSq && radiusErr > radiusSq) {
                int nextRadius = radius - 1;
                rowErr -= radius + nextRadius;
                radiusErr -= nextRadius + nextRadius;
                radius = nextRadius;
            }
            int left = cx - radius;
            if (left < clipLeft) left = clipLeft;
            int right = cx + radius;
            if (right > clipRight - 1) right = clipRight - 1;
            int offset = width * yStart + left;
            while (left <= right) {
                pixels[offset] = color;
                left++;
                offset++;
            }
            yStart++;
            rowErr += rowDy + rowDy;
            int nextRowDy = rowDy + 1;
            radiusErr += rowDy + nextRowDy;
            rowDy = nextRowDy;
        }
    }

    /**
     * Filled circle that stores the colour unchanged. Radius 0 becomes one clipped pixel, and a
     * negative radius is made positive.
     */
    static void drawCircleSolidC(int cx, int cy, int radius, int color) {
        if (radius == 0) {
            drawPixel(cx, cy, color);
            return;
        }
        if (radius < 0) {
            radius = -radius;
        }
        int yStart = cy - radius;
        if (yStart < clipTop) yStart = clipTop;
        int yEnd = cy + radius + 1;
        if (yEnd > clipBottom) yEnd = clipBottom;
        int radiusSq = radius * radius;
        int dy = cy - yStart;
        int xSq = dy * dy;
        int ySq = xSq - dy;
        int dx = 0;
        if (cy > yEnd) {
            cy = yEnd;
        }
        while (yStart < cy) {
            while (ySq <= radiusSq || xSq <= radiusSq) {
                xSq += dx + dx;
                int nextDx = dx + 1;
                ySq += dx + nextDx;
                dx = nextDx;
            }
            int left = cx - dx + 1;
            if (left < clipLeft) left = clipLeft;
            int right = cx + dx;
            if (right > clipRight) right = clipRight;
            int offset = width * yStart + left;
            while (left < right) {
                pixels[offset] = color;
                left++;
                offset++;
            }
            yStart++;
            int nextDy = dy - 1;
            xSq -= dy + nextDy;
            ySq -= nextDy + nextDy;
            dy = nextDy;
        }
        int rowDy = yStart - cy;
        int base = rowDy * rowDy + radiusSq;
        int radiusErr = base - radius;
        int rowErr = base - rowDy;
        while (yStart < yEnd) {
            while (rowErr > radiusSq && radiusErr > radiusSq) {
                int nextRadius = radius - 1;
                rowErr -= radius + nextRadius;
                radiusErr -= nextRadius + nextRadius;
                radius = nextRadius;
            }
            int left = cx - radius;
            if (left < clipLeft) left = clipLeft;
            int right = cx + radius;
            if (right > clipRight - 1) right = clipRight - 1;
            int offset = width * yStart + left;
            while (left <= right) {
                pixels[offset] = color;
                left++;
                offset++;
            }
            yStart++;
            rowErr += rowDy + rowDy;
            int nextRowDy = rowDy + 1;
            radiusErr += rowDy + nextRowDy;
            rowDy = nextRowDy;
        }
    }

    /**
     * Blended two-colour, two-alpha vertical gradient, computed like the non-GPU branch of
     * fillGradientBlend. Rows with zero alpha are skipped.
     */
    public static void drawGradientBlend2(int x, int y, int w, int h, int colorA, int colorB, int alphaA, int alphaB) {
        if (w > 0 && h > 0) {
            int span = 65536 / h;
            int accum = 0;
            if (x < clipLeft) { w -= clipLeft - x; x = clipLeft; }
            if (y < clipTop) {
                accum += (clipTop - y) * span;
                h -= clipTop - y;
                y = clipTop;
            }
            if (x + w > clipRight) { w = clipRight - x; }
            if (y + h > clipBottom) { h = clipBottom - y; }
            int rowGap = width - w;
            int offset = x + y * width;
            for (int row = -h; row < 0; row++) {
                int weightTop = (65536 - accum >> 8);
                int weightBottom = accum >> 8;
                // Alpha is interpolated between alphaA and alphaB with the same row weights as the
                // colour.
                int alpha = (alphaA * weightTop + alphaB * weightBottom & 65280) >>> 8;
                if (alpha == 0) {
                    accum += span;
                    offset += width;
                    continue;
                }
                int blendR = ((colorA & 0xff00ff) * weightTop + (colorB & 0xff00ff) * weightBottom & -16711936);
                int blendG = (0xff0000 & (colorA & 0xff00) * weightTop + (colorB & 0xff00) * weightBottom);
                int mixed = blendR + blendG >>> 8;
                int invAlpha = 255 - alpha;
                int base = (mixed & 0xff00ff) * alpha >> 8 & 0xff00ff;
                base += (mixed & 0xff00) * alpha >> 8 & 0xff00;
                for (int col = -w; col < 0; col++) {
                    int existing = pixels[offset];
                    // A zero pixel takes base directly, which equals the general formula with a
                    // zero destination.
                    if (existing == 0) {
                        pixels[offset] = base;
                        offset++;
                        continue;
                    }
                    int existR = (existing & 0xff00ff) * invAlpha >> 8 & 0xff00ff;
                    int existG = (existing & 0xff00) * invAlpha >> 8 & 0xff00;
                    pixels[offset] = existR + existG + base;
                    offset++;
                }
                offset += rowGap;
                accum += span;
            }
            return;
        }
    }

    /**
     * Opaque one-pixel frame from four edge lines. Corners are drawn twice with the same value.
     */
    public static void drawRectOutlineC(int x, int y, int w, int h, int color) {
        drawHLine(x, y, w, color);
        drawHLine(x, y + h - 1, w, color);
        drawVLine(x, y, h, color);
        drawVLine(x + w - 1, y, h, color);
    }

    /**
     * Restores the clip from a left, top, right, bottom array.
     */
    public static void loadClipFourth(int[] state) {
        clipLeft = state[0];
        clipTop = state[1];
        clipRight = state[2];
        clipBottom = state[3];
    }

    /**
     * Blended vertical gradient, computed like drawGradientBlend2, with the same zero-alpha row
     * skip and zero-pixel shortcut.
     */
    public static void drawGradientBlend3(int x, int y, int w, int h, int colorA, int colorB, int alphaA, int alphaB) {
        if (w > 0 && h > 0) {
            int span = 65536 / h;
            int accum = 0;
            if (x < clipLeft) { w -= clipLeft - x; x = clipLeft; }
            if (y < clipTop) {
                accum += (clipTop - y) * span;
                h -= clipTop - y;
                y = clipTop;
            }
            if (x + w > clipRight) { w = clipRight - x; }
            if (y + h > clipBottom) { h = clipBottom - y; }
            int rowGap = width - w;
            int offset = x + y * width;
            for (int row = -h; row < 0; row++) {
                int weightTop = (65536 - accum >> 8);
                int weightBottom = accum >> 8;
                int alpha = (alphaA * weightTop + alphaB * weightBottom & 65280) >>> 8;
                if (alpha == 0) {
                    accum += span;
                    offset += width;
                    continue;
                }
                int blendR = ((colorA & 0xff00ff) * weightTop + (colorB & 0xff00ff) * weightBottom & -16711936);
                int blendG = (0xff0000 & (colorA & 0xff00) * weightTop + (colorB & 0xff00) * weightBottom);
                int mixed = blendR + blendG >>> 8;
                int invAlpha = 255 - alpha;
                int base = (0xff00ff & mixed) * alpha >> 8 & 0xff00ff;
                base += (mixed & 0xff00) * alpha >> 8 & 0xff00;
                for (int col = -w; col < 0; col++) {
                    int existing = pixels[offset];
                    if (existing == 0) {
                        pixels[offset] = base;
                        offset++;
                        continue;
                    }
                    int existR = (existing & 0xff00ff) * invAlpha >> 8 & 0xff00ff;
                    int existG = (existing & 0xff00) * invAlpha >> 8 & 0xff00;
                    pixels[offset] = existR + existG + base;
                    offset++;
                }
                offset += rowGap;
                accum += span;
            }
            return;
        }
    }

    /**
     * Filled circle that stores the colour unchanged, with the same row scan as drawCircleSolid.
     */
    static void drawCircleSolidD(int cx, int cy, int radius, int color) {
        if (radius == 0) {
            drawPixel(cx, cy, color);
            return;
        }
        if (radius < 0) {
            radius = -radius;
        }
        int yStart = cy - radius;
        if (yStart < clipTop) yStart = clipTop;
        int yEnd = cy + radius + 1;
        if (yEnd > clipBottom) yEnd = clipBottom;
        int radiusSq = radius * radius;
        int dy = cy - yStart;
        int xSq = dy * dy;
        int ySq = xSq - dy;
        int dx = 0;
        if (cy > yEnd) {
            cy = yEnd;
        }
        while (yStart < cy) {
            while (ySq <= radiusSq || xSq <= radiusSq) {
                xSq += dx + dx;
                int nextDx = dx + 1;
                ySq += dx + nextDx;
                dx = nextDx;
            }
            int left = cx - dx + 1;
            if (left < clipLeft) left = clipLeft;
            int right = cx + dx;
            if (right > clipRight) right = clipRight;
            int offset = width * yStart + left;
            while (left < right) {
                pixels[offset] = color;
                left++;
                offset++;
            }
            yStart++;
            int nextDy = dy - 1;
            xSq -= dy + nextDy;
            ySq -= nextDy + nextDy;
            dy = nextDy;
        }
        int rowDy = yStart - cy;
        int base = rowDy * rowDy + radiusSq;
        int radiusErr = base - radius;
        int rowErr = base - rowDy;
        while (yStart < yEnd) {
            while (rowErr > radiusSq && radiusErr > radiusSq) {
                int nextRadius = radius - 1;
                rowErr -= radius + nextRadius;
                radiusErr -= nextRadius + nextRadius;
                radius = nextRadius;
            }
            int left = cx - radius;
            if (left < clipLeft) left = clipLeft;
            int right = cx + radius;
            if (right > clipRight - 1) right = clipRight - 1;
            int offset = width * yStart + left;
            while (left <= right) {
                pixels[offset] = color;
                left++;
                offset++;
            }
            yStart++;
            rowErr += rowDy + rowDy;
            int nextRowDy = rowDy + 1;
            radiusErr += rowDy + nextRowDy;
            rowDy = nextRowDy;
        }
    }

    /**
     * Vertical gradient from colorA toward colorB, written without blending. The stored value
     * keeps no alpha byte, because only the masked channels survive the shift.
     */
    public static void drawGradientBlend4(int x, int y, int w, int h, int colorA, int colorB) {
        if (w > 0 && h > 0) {
            int span = 65536 / h;
            int accum = 0;
            if (x < clipLeft) { w -= clipLeft - x; x = clipLeft; }
            if (y < clipTop) {
                accum += (clipTop - y) * span;
                h -= clipTop - y;
                y = clipTop;
            }
            if (x + w > clipRight) { w = clipRight - x; }
            if (y + h > clipBottom) { h = clipBottom - y; }
            int rowGap = width - w;
            int offset = x + y * width;
            for (int row = -h; row < 0; row++) {
                // The weights come from the 16-bit row fraction and start at 256 for colorA on the
                // top row.
                int weightTop = (65536 - accum >> 8);
                int weightBottom = accum >> 8;
                int blendR = ((colorA & 0xff00ff) * weightTop + (colorB & 0xff00ff) * weightBottom & -16711936);
                int blendG = (0xff0000 & (colorA & 0xff00) * weightTop + (colorB & 0xff00) * weightBottom);
                int mixed = blendR + blendG >>> 8;
                for (int col = -w; col < 0; col++) {
                    pixels[offset++] = mixed;
                }
                offset += rowGap;
                accum += span;
            }
            return;
        }
    }

    /**
     * Blends a colour over a clipped rectangle and stores the result directly, using weights alpha
     * and 256 - alpha.
     */
    public static void blendRectMul2(int x, int y, int w, int h, int color, int alpha) {
        if (x < clipLeft) { w -= clipLeft - x; x = clipLeft; }
        if (y < clipTop) { h -= clipTop - y; y = clipTop; }
        if (x + w > clipRight) { w = clipRight - x; }
        if (y + h > clipBottom) { h = clipBottom - y; }
        int srcR = (color & 0xff00ff) * alpha >> 8 & 0xff00ff;
        int srcG = (color & 0xff00) * alpha >> 8 & 0xff00;
        int premulColor = srcR + srcG;
        int invAlpha = 256 - alpha;
        int rowGap = width - w;
        int offset = x + y * width;
        for (int row = 0; row < h; row++) {
            for (int col = -w; col < 0; col++) {
                int dstR = (pixels[offset] & 0xff00ff) * invAlpha;
                int dstG = (pixels[offset] & 0xff00) * invAlpha;
                pixels[offset++] = (dstR >> 8 & 0xff00ff) + (dstG >> 8 & 0xff00) + premulColor;
            }
            offset += rowGap;
        }
    }

    /**
     * Unblended vertical gradient, computed like drawGradientBlend4, one colour per row.
     */
    public static void drawGradientBlend5(int x, int y, int w, int h, int colorA, int colorB) {
        if (w > 0 && h > 0) {
            int span = 65536 / h;
            int accum = 0;
            if (x < clipLeft) { w -= clipLeft - x; x = clipLeft; }
            if (y < clipTop) {
                accum += (clipTop - y) * span;
                h -= clipTop - y;
                y = clipTop;
            }
            if (x + w > clipRight) { w = clipRight - x; }
            if (y + h > clipBottom) { h = clipBottom - y; }
            int rowGap = width - w;
            int offset = x + y * width;
            for (int row = -h; row < 0; row++) {
                int weightTop = (65536 - accum >> 8);
                int weightBottom = accum >> 8;
                int blendR = ((colorA & 0xff00ff) * weightTop + (colorB & 0xff00ff) * weightBottom & -16711936);
                int blendG = (0xff0000 & (colorA & 0xff00) * weightTop + (colorB & 0xff00) * weightBottom);
                int mixed = blendR + blendG >>> 8;
                for (int col = -w; col < 0; col++) {
                    pixels[offset++] = mixed;
                }
                offset += rowGap;
                accum += span;
            }
            return;
        }
    }

    /**
     * Opaque frame from four edge lines. The side lines cover the corners again.
     */
    public static void drawRectOutlineD(int x, int y, int w, int h, int color) {
        drawHLine(x, y, w, color);
        drawHLine(x, y + h - 1, w, color);
        drawVLine(x, y, h, color);
        drawVLine(x + w - 1, y, h, color);
    }

    /**
     * Opaque frame from four edge lines, the same calls as drawRectOutline.
     */
    public static void drawRectOutlineE(int x, int y, int w, int h, int color) {
        drawHLine(x, y, w, color);
        drawHLine(x, y + h - 1, w, color);
        drawVLine(x, y, h, color);
        drawVLine(x + w - 1, y, h, color);
    }

    /**
     * One span per row from originY, each starting starts[i] columns right of originX. The colour
     * is stored unchanged, and nothing is clipped.
     */
    public static void fillSpans2(int originX, int originY, int rgb, int[] starts, int[] lengths) {
        int offset = originX + originY * width;
        for (int i = 0; i < starts.length; i++) {
            int dstOffset = starts[i] + offset;
            for (int j = -lengths[i]; j < 0; j++) {
                pixels[dstOffset++] = rgb;
            }
            offset += width;
        }
    }

    /**
     * Vertical line trimmed to the clip that stores the colour unchanged.
     */
    public static void drawVLine2(int x, int y, int height, int color) {
        if (x < clipLeft || x >= clipRight) return;
        if (y < clipTop) { height -= clipTop - y; y = clipTop; }
        if (y + height > clipBottom) { height = clipBottom - y; }
        int offset = x + y * width;
        for (int row = 0; row < height; row++) {
            pixels[width * row + offset] = color;
        }
    }

    /**
     * Line drawn with the same endpoint swap and 16.16 stepping as drawLine. Sloped pixels store
     * the colour as given, while horizontal and vertical cases still go through the opaque
     * drawHLine and drawVLine.
     */
    public static void drawLine2(int x1, int y1, int x2, int y2, int color) {
        int widthX = x2 - x1;
        int heightX = y2 - y1;
        if (heightX == 0) {
            if (widthX >= 0) {
                drawHLine(x1, y1, widthX + 1, color);
            } else {
                drawHLine(x1 + widthX, y1, -widthX + 1, color);
            }
            return;
        }
        if (widthX == 0) {
            if (heightX >= 0) {
                drawVLine(x1, y1, heightX + 1, color);
            } else {
                drawVLine(x1, y1 + heightX, -heightX + 1, color);
            }
            return;
        }
        if (widthX + heightX < 0) {
            x1 += widthX;
            widthX = -widthX;
            y1 += heightX;
            heightX = -heightX;
        }
        if (widthX > heightX) {
            // The half-pixel start rounds each minor coordinate to the nearest row.
            int accum = (y1 << 16) + 32768;
            int step = (int) Math.floor((double) (heightX << 16) / widthX + 0.5);
            int end = x1 + widthX;
            if (x1 < clipLeft) {
                accum += (clipLeft - x1) * step;
                x1 = clipLeft;
            }
            if (end >= clipRight) {
                end = clipRight - 1;
            }
            for (; x1 <= end; x1++) {
                int row = accum >> 16;
                if (row >= clipTop && row < clipBottom) {
                    pixels[row * width + x1] = color;
                }
                accum += step;
            }
        } else {
            int accum = (x1 << 16) + 32768;
            int step = (int) Math.floor((double) (widthX << 16) / heightX + 0.5);
            int end = y1 + heightX;
            if (y1 < clipTop) {
                accum += (clipTop - y1) * step;
                y1 = clipTop;
            }
            if (end >= clipBottom) {
                end = clipBottom - 1;
            }
            for (; y1 <= end; y1++) {
                int col = accum >> 16;
                if (col >= clipLeft && col < clipRight) {
                    pixels[col + width * y1] = color;
                }
                accum += step;
            }
        }
    }

    /**
     * Writes grey values into the left half of the buffer wherever depth is positive, in the same
     * way as applyDepthShading.
     */
    public static void applyDepthShading2() {
        if (depthBuffer == null) {
            return;
        }
        int len = depthBuffer.length;
        for (int i = 0; i < len; i++) {
            if (i % width < width / 2 && depthBuffer[i] > 0) {
                int shade = (int) (DepthMath.toShade(depthBuffer[i], -601276602) * 255F);
                pixels[i] = shade | (shade << 16 | shade << 8);
            }
        }
    }

    /**
     * Line drawn like drawLine2: sloped pixels keep the colour as given, and straight lines use
     * the opaque edge routines.
     */
    public static void drawLine3(int x1, int y1, int x2, int y2, int color) {
        int widthX = x2 - x1;
        int heightX = y2 - y1;
        if (heightX == 0) {
            if (widthX >= 0) {
                drawHLine(x1, y1, widthX + 1, color);
            } else {
                drawHLine(x1 + widthX, y1, -widthX + 1, color);
            }
            return;
        }
        if (widthX == 0) {
            if (heightX >= 0) {
                drawVLine(x1, y1, heightX + 1, color);
            } else {
                drawVLine(x1, y1 + heightX, -heightX + 1, color);
            }
            return;
        }
        if (widthX + heightX < 0) {
            x1 += widthX;
            widthX = -widthX;
            y1 += heightX;
            heightX = -heightX;
        }
        if (widthX > heightX) {
            int accum = (y1 << 16) + 32768;
            // The step is the minor delta over the major delta in 16.16, rounded by adding 0.5
            // before the floor.
            int step = (int) Math.floor((double) (heightX << 16) / widthX + 0.5);
            int end = x1 + widthX;
            if (x1 < clipLeft) {
                accum += (clipLeft - x1) * step;
                x1 = clipLeft;
            }
            if (end >= clipRight) {
                end = clipRight - 1;
            }
            for (; x1 <= end; x1++) {
                int row = accum >> 16;
                if (row >= clipTop && row < clipBottom) {
                    pixels[row * width + x1] = color;
                }
                accum += step;
            }
        } else {
            int accum = (x1 << 16) + 32768;
            int step = (int) Math.floor((double) (widthX << 16) / heightX + 0.5);
            int end = y1 + heightX;
            if (y1 < clipTop) {
                accum += (clipTop - y1) * step;
                y1 = clipTop;
            }
            if (end >= clipBottom) {
                end = clipBottom - 1;
            }
            for (; y1 <= end; y1++) {
                int col = accum >> 16;
                if (col >= clipLeft && col < clipRight) {
                    pixels[col + width * y1] = color;
                }
                accum += step;
            }
        }
    }

    /**
     * Horizontal line trimmed to the clip that stores the colour unchanged. The parameter width
     * shadows the field, so the stride uses Rasterizer2D.width.
     */
    public static void drawHLine2(int x, int y, int width, int color) {
        if (y < clipTop || y >= clipBottom) return;
        if (x < clipLeft) { width -= clipLeft - x; x = clipLeft; }
        if (x + width > clipRight) { width = clipRight - x; }
        int offset = x + y * Rasterizer2D.width;
        for (int col = 0; col < width; col++) {
            pixels[offset + col] = color;
        }
    }

    /**
     * Horizontal line that stores the colour unchanged. The length parameter shadows the width
     * field.
     */
    public static void drawHLine3(int x, int y, int width, int color) {
        if (y < clipTop || y >= clipBottom) return;
        if (x < clipLeft) { width -= clipLeft - x; x = clipLeft; }
        if (x + width > clipRight) { width = clipRight - x; }
        int offset = x + y * Rasterizer2D.width;
        for (int col = 0; col < width; col++) {
            pixels[offset + col] = color;
        }
    }

    /**
     * Blends a vertical line with weights alpha and 256 - alpha and stores each result directly.
     */
    static void drawVLineBlend2(int x, int y, int height, int color, int alpha) {
        if (x < clipLeft || x >= clipRight) return;
        if (y < clipTop) { height -= clipTop - y; y = clipTop; }
        if (y + height > clipBottom) { height = clipBottom - y; }
        int invAlpha = 256 - alpha;
        int srcR = (color >> 16 & 0xff) * alpha;
        int srcG = (color >> 8 & 0xff) * alpha;
        int srcB = (color & 0xff) * alpha;
        int offset = x + y * width;
        for (int row = 0; row < height; row++) {
            int dstR = (pixels[offset] >> 16 & 0xff) * invAlpha;
            int dstG = (pixels[offset] >> 8 & 0xff) * invAlpha;
            int dstB = (pixels[offset] & 0xff) * invAlpha;
            int blendR = (dstR + srcR >> 8) << 16;
            int blendG = (dstG + srcG >> 8) << 8;
            int blendB = dstB + srcB >> 8;
            int rgb = blendR + blendG + blendB;
            pixels[offset] = rgb;
            offset += width;
        }
    }

    /**
     * Horizontal line trimmed to the clip that stores the colour unchanged.
     */
    public static void drawHLine4(int x, int y, int width, int color) {
        if (y < clipTop || y >= clipBottom) return;
        if (x < clipLeft) { width -= clipLeft - x; x = clipLeft; }
        if (x + width > clipRight) { width = clipRight - x; }
        int offset = x + y * Rasterizer2D.width;
        for (int col = 0; col < width; col++) {
            pixels[offset + col] = color;
        }
    }

    /**
     * Blends a horizontal line and stores each mixed pixel directly. The stride comes from
     * Rasterizer2D.width, because the length parameter shadows it.
     */
    static void drawHLineBlend2(int x, int y, int width, int color, int alpha) {
        if (y < clipTop || y >= clipBottom) return;
        if (x < clipLeft) { width -= clipLeft - x; x = clipLeft; }
        if (x + width > clipRight) { width = clipRight - x; }
        int invAlpha = 256 - alpha;
        int srcR = (color >> 16 & 0xff) * alpha;
        int srcG = (color >> 8 & 0xff) * alpha;
        int srcB = (color & 0xff) * alpha;
        int offset = x + y * Rasterizer2D.width;
        for (int col = 0; col < width; col++) {
            int dstR = (pixels[offset] >> 16 & 0xff) * invAlpha;
            int dstG = (pixels[offset] >> 8 & 0xff) * invAlpha;
            int dstB = (pixels[offset] & 0xff) * invAlpha;
            int blendR = (dstR + srcR >> 8) << 16;
            int blendG = (dstG + srcG >> 8) << 8;
            int blendB = dstB + srcB >> 8;
            int rgb = blendR + blendG + blendB;
            pixels[offset++] = rgb;
        }
    }

    /**
     * Clears depth inside the clip like clearDepth, but without the GPU check, so only a null
     * buffer stops it.
     */
    public static void clearDepthB() {
        if (depthBuffer == null) {
            return;
        }
        if (clipLeft == 0 && clipRight == width && clipTop == 0
                && clipBottom == height) {
            int end = depthBuffer.length;
            int blockEnd = end - (end & 7);
            int i = 0;
            while (i < blockEnd) {
                depthBuffer[i++] = zero;
                depthBuffer[i++] = zero;
                depthBuffer[i++] = zero;
                depthBuffer[i++] = zero;
                depthBuffer[i++] = zero;
                depthBuffer[i++] = zero;
                depthBuffer[i++] = zero;
                depthBuffer[i++] = zero;
            }
            while (i < end) {
                depthBuffer[i++] = zero;
            }
        } else {
            int widthX = clipRight - clipLeft;
            int heightX = clipBottom - clipTop;
            int rowGap = width - widthX;
            // The pre-increment writes below need the offset to start one before the clip's first
            // slot.
            int offset = clipLeft + clipTop * width - 1;
            int block8 = widthX >> 3;
            int rem = widthX & 7;
            for (int row = -heightX; row < 0; row++) {
                for (int i = block8; i > 0; i--) {
                    depthBuffer[++offset] = zero;
                    depthBuffer[++offset] = zero;
                    depthBuffer[++offset] = zero;
                    depthBuffer[++offset] = zero;
                    depthBuffer[++offset] = zero;
                    depthBuffer[++offset] = zero;
                    depthBuffer[++offset] = zero;
                    depthBuffer[++offset] = zero;
                }
                for (int i = rem; i > 0; i--) {
                    depthBuffer[++offset] = zero;
                }
                offset += rowGap;
            }
        }
    }

    /**
     * Writes one pixel, colour unchanged, only inside the clip rectangle.
     */
    static void drawPixel2(int x, int y, int color) {
        if (x >= clipLeft && y >= clipTop && x < clipRight && y < clipBottom) {
            pixels[x + y * width] = color;
        }
    }

    /**
     * Vertical line trimmed to the clip that stores the colour unchanged.
     */
    public static void drawVLine3(int x, int y, int height, int color) {
        if (x < clipLeft || x >= clipRight) return;
        if (y < clipTop) { height -= clipTop - y; y = clipTop; }
        if (y + height > clipBottom) { height = clipBottom - y; }
        int offset = x + y * width;
        for (int row = 0; row < height; row++) {
            pixels[width * row + offset] = color;
        }
    }

    /**
     * Line drawn like drawLine2, with the same swap making the major-axis delta positive before
     * stepping.
     */
    public static void drawLine4(int x1, int y1, int x2, int y2, int color) {
        int widthX = x2 - x1;
        int heightX = y2 - y1;
        if (heightX == 0) {
            if (widthX >= 0) {
                drawHLine(x1, y1, widthX + 1, color);
            } else {
                drawHLine(x1 + widthX, y1, -widthX + 1, color);
            }
            return;
        }
        if (widthX == 0) {
            if (heightX >= 0) {
                drawVLine(x1, y1, heightX + 1, color);
            } else {
                drawVLine(x1, y1 + heightX, -heightX + 1, color);
            }
            return;
        }
        if (widthX + heightX < 0) {
            x1 += widthX;
            widthX = -widthX;
            y1 += heightX;
            heightX = -heightX;
        }
        if (widthX > heightX) {
            int accum = (y1 << 16) + 32768;
            int step = (int) Math.floor((double) (heightX << 16) / widthX + 0.5);
            int end = x1 + widthX;
            if (x1 < clipLeft) {
                // Skipped columns still advance the minor coordinate, so the visible part matches
                // the full line.
                accum += (clipLeft - x1) * step;
                x1 = clipLeft;
            }
            if (end >= clipRight) {
                end = clipRight - 1;
            }
            for (; x1 <= end; x1++) {
                int row = accum >> 16;
                if (row >= clipTop && row < clipBottom) {
                    pixels[row * width + x1] = color;
                }
                accum += step;
            }
        } else {
            int accum = (x1 << 16) + 32768;
            int step = (int) Math.floor((double) (widthX << 16) / heightX + 0.5);
            int end = y1 + heightX;
            if (y1 < clipTop) {
                accum += (clipTop - y1) * step;
                y1 = clipTop;
            }
            if (end >= clipBottom) {
                end = clipBottom - 1;
            }
            for (; y1 <= end; y1++) {
                int col = accum >> 16;
                if (col >= clipLeft && col < clipRight) {
                    pixels[col + width * y1] = color;
                }
                accum += step;
            }
        }
    }

    /**
     * Span fill with one span per row and no clipping, storing rgb unchanged.
     */
    public static void fillSpans3(int originX, int originY, int rgb, int[] starts, int[] lengths) {
        int offset = originX + originY * width;
        for (int i = 0; i < starts.length; i++) {
            int dstOffset = starts[i] + offset;
            for (int j = -lengths[i]; j < 0; j++) {
                pixels[dstOffset++] = rgb;
            }
            offset += width;
        }
    }

    /**
     * Line drawn like drawLine2: fixed-point stepping along the longer axis, with per-pixel clip
     * tests on the minor axis.
     */
    public static void drawLine5(int x1, int y1, int x2, int y2, int color) {
        int widthX = x2 - x1;
        int heightX = y2 - y1;
        if (heightX == 0) {
            if (widthX >= 0) {
                drawHLine(x1, y1, widthX + 1, color);
            } else {
                drawHLine(x1 + widthX, y1, -widthX + 1, color);
            }
            return;
        }
        if (widthX == 0) {
            if (heightX >= 0) {
                drawVLine(x1, y1, heightX + 1, color);
            } else {
                drawVLine(x1, y1 + heightX, -heightX + 1, color);
            }
            return;
        }
        if (widthX + heightX < 0) {
            x1 += widthX;
            widthX = -widthX;
            y1 += heightX;
            heightX = -heightX;
        }
        if (widthX > heightX) {
            int accum = (y1 << 16) + 32768;
            int step = (int) Math.floor((double) (heightX << 16) / widthX + 0.5);
            int end = x1 + widthX;
            if (x1 < clipLeft) {
                accum += (clipLeft - x1) * step;
                x1 = clipLeft;
            }
            if (end >= clipRight) {
                end = clipRight - 1;
            }
            for (; x1 <= end; x1++) {
                int row = accum >> 16;
                if (row >= clipTop && row < clipBottom) {
                    pixels[row * width + x1] = color;
                }
                accum += step;
            }
        } else {
            int accum = (x1 << 16) + 32768;
            int step = (int) Math.floor((double) (widthX << 16) / heightX + 0.5);
            int end = y1 + heightX;
            if (y1 < clipTop) {
                accum += (clipTop - y1) * step;
                y1 = clipTop;
            }
            if (end >= clipBottom) {
                end = clipBottom - 1;
            }
            for (; y1 <= end; y1++) {
                int col = accum >> 16;
                if (col >= clipLeft && col < clipRight) {
                    pixels[col + width * y1] = color;
                }
                accum += step;
            }
        }
    }

    /**
     * Depth clear for the clip region that skips the GPU check. A full-buffer clip clears the
     * whole array linearly.
     */
    public static void clearDepthC() {
        if (depthBuffer == null) {
            return;
        }
        if (clipLeft == 0 && clipRight == width && clipTop == 0
                && clipBottom == height) {
            int end = depthBuffer.length;
            int blockEnd = end - (end & 7);
            int i = 0;
            while (i < blockEnd) {
                depthBuffer[i++] = zero;
                depthBuffer[i++] = zero;
                depthBuffer[i++] = zero;
                depthBuffer[i++] = zero;
                depthBuffer[i++] = zero;
                depthBuffer[i++] = zero;
                depthBuffer[i++] = zero;
                depthBuffer[i++] = zero;
            }
            while (i < end) {
                depthBuffer[i++] = zero;
            }
        } else {
            int widthX = clipRight - clipLeft;
            int heightX = clipBottom - clipTop;
            int rowGap = width - widthX;
            int offset = clipLeft + clipTop * width - 1;
            int block8 = widthX >> 3;
            int rem = widthX & 7;
            for (int row = -heightX; row < 0; row++) {
                for (int i = block8; i > 0; i--) {
                    depthBuffer[++offset] = zero;
                    depthBuffer[++offset] = zero;
                    depthBuffer[++offset] = zero;
                    depthBuffer[++offset] = zero;
                    depthBuffer[++offset] = zero;
                    depthBuffer[++offset] = zero;
                    depthBuffer[++offset] = zero;
                    depthBuffer[++offset] = zero;
                }
                for (int i = rem; i > 0; i--) {
                    depthBuffer[++offset] = zero;
                }
                offset += rowGap;
            }
        }
    }

    /**
     * Blends a vertical line with weights alpha and 256 - alpha, storing each result directly.
     */
    static void drawVLineBlend3(int x, int y, int height, int color, int alpha) {
        if (x < clipLeft || x >= clipRight) return;
        if (y < clipTop) { height -= clipTop - y; y = clipTop; }
        if (y + height > clipBottom) { height = clipBottom - y; }
        int invAlpha = 256 - alpha;
        int srcR = (color >> 16 & 0xff) * alpha;
        int srcG = (color >> 8 & 0xff) * alpha;
        int srcB = (color & 0xff) * alpha;
        int offset = x + y * width;
        for (int row = 0; row < height; row++) {
            int dstR = (pixels[offset] >> 16 & 0xff) * invAlpha;
            int dstG = (pixels[offset] >> 8 & 0xff) * invAlpha;
            int dstB = (pixels[offset] & 0xff) * invAlpha;
            int blendR = (dstR + srcR >> 8) << 16;
            int blendG = (dstG + srcG >> 8) << 8;
            int blendB = dstB + srcB >> 8;
            int rgb = blendR + blendG + blendB;
            pixels[offset] = rgb;
            offset += width;
        }
    }

    /**
     * Blends a vertical line and stores each result directly. A column outside the clip writes
     * nothing.
     */
    static void drawVLineBlend4(int x, int y, int height, int color, int alpha) {
        if (x < clipLeft || x >= clipRight) return;
        if (y < clipTop) { height -= clipTop - y; y = clipTop; }
        if (y + height > clipBottom) { height = clipBottom - y; }
        int invAlpha = 256 - alpha;
        int srcR = (color >> 16 & 0xff) * alpha;
        int srcG = (color >> 8 & 0xff) * alpha;
        int srcB = (color & 0xff) * alpha;
        int offset = x + y * width;
        for (int row = 0; row < height; row++) {
            int dstR = (pixels[offset] >> 16 & 0xff) * invAlpha;
            int dstG = (pixels[offset] >> 8 & 0xff) * invAlpha;
            int dstB = (pixels[offset] & 0xff) * invAlpha;
            int blendR = (dstR + srcR >> 8) << 16;
            int blendG = (dstG + srcG >> 8) << 8;
            int blendB = dstB + srcB >> 8;
            int rgb = blendR + blendG + blendB;
            pixels[offset] = rgb;
            offset += width;
        }
    }

    /**
     * Writes one pixel, colour unchanged, only when it falls inside the clip.
     */
    static void drawPixel3(int x, int y, int color) {
        if (x >= clipLeft && y >= clipTop && x < clipRight && y < clipBottom) {
            pixels[x + y * width] = color;
        }
    }

    /**
     * Projects each vertex of the model into Model's shared static arrays and then asks the model
     * to draw its faces. A null model returns at once. Every vertex is divided by the same depth
     * argument, so depth must be nonzero.
     */
    public static void drawModel(Model model, int xAxisAngle, int yAxisAngle, int zAxisAngle, int pitch, int offsetX, int offsetY, int offsetZ, int depth) {
        if (model == null) {
            return;
        }
        // The model's bounds are recalculated unless boundsType is already 2.
        if (model.boundsType != 2) {
            model.calculateBounds();
        }
        int centerX = Rasterizer3D.getCenterX();
        int centerY = Rasterizer3D.getCenterY();
        // Each angle indexes the sine and cosine tables directly, so it must be a valid table
        // index. Products are shifted right 16 bits, which treats table entries as fixed point
        // with 16 fractional bits.
        int sinX = Model.sine[xAxisAngle];
        int cosX = Model.cosine[xAxisAngle];
        int sinY = Model.sine[yAxisAngle];
        int cosY = Model.cosine[yAxisAngle];
        int sinZ = Model.sine[zAxisAngle];
        int cosZ = Model.cosine[zAxisAngle];
        int sinPitch = Model.sine[pitch];
        int cosPitch = Model.cosine[pitch];
        // depthOffset is the pitch-rotated depth of the offset point alone. Subtracting it below
        // measures each vertex's depth relative to the model's placement.
        int depthOffset = offsetY * sinPitch + offsetZ * cosPitch >> 16;
        for (int modelVertex = 0; modelVertex < model.vertexCount; modelVertex++) {
            int vertexX = (int) model.verticesX[modelVertex];
            int vertexY = (int) model.verticesY[modelVertex];
            int vertexZ = (int) model.verticesZ[modelVertex];
            // Rotations apply in the order z, x, y, and a zero angle skips its multiplies
            // entirely.
            if (zAxisAngle != 0) {
                int rotated = vertexY * sinZ + vertexX * cosZ >> 16;
                vertexY = vertexY * cosZ - vertexX * sinZ >> 16;
                vertexX = rotated;
            }
            if (xAxisAngle != 0) {
                int rotated = vertexY * cosX - vertexZ * sinX >> 16;
                vertexZ = vertexY * sinX + vertexZ * cosX >> 16;
                vertexY = rotated;
            }
            if (yAxisAngle != 0) {
                int rotated = vertexZ * sinY + vertexX * cosY >> 16;
                vertexZ = vertexZ * cosY - vertexX * sinY >> 16;
                vertexX = rotated;
            }
            vertexX += offsetX;
            vertexY += offsetY;
            vertexZ += offsetZ;
            // After the offsets, the pitch rotation turns y and z into view-space coordinates.
            int viewY = vertexY * cosPitch - vertexZ * sinPitch >> 16;
            int viewZ = vertexY * sinPitch + vertexZ * cosPitch >> 16;
            Model.vertexDepths[modelVertex] = viewZ - depthOffset;
            // The screen position is the projection centre plus zoom times the coordinate over
            // depth.
            Model.projectedX[modelVertex] = centerX + Rasterizer3D.getZoom() * vertexX / depth;
            Model.projectedY[modelVertex] = centerY + Rasterizer3D.getZoom() * viewY / depth;
            // Every vertex receives the same scale, because it depends only on the depth argument.
            Model.vertexScales[modelVertex] = Projection.depthScale(depth, 438565293);
            // Camera-space coordinates are recorded only for models with textured faces.
            if (model.texturedFaces != null) {
                Model.cameraX[modelVertex] = vertexX;
                Model.cameraY[modelVertex] = viewY;
                Model.cameraZ[modelVertex] = viewZ;
            }
        }
        // Any exception thrown while drawing the faces is caught here, and the method returns
        // normally.
        try {
            model.drawFaces(false, false, false, 0L);
        } catch (Exception _ex) {
        }
    }

    /**
     * Returns the bone matrix at index slot. slot must be within the bones array.
     */
    public static Matrix4 getSpriteEntry(BoneSkeleton sprite, int slot) {
        return sprite.bones[slot];
    }

    /**
     * Inserts the text at the end of the layout, at index glyphs.size(), with the given tint, and
     * returns whatever insertText produces.
     */
    public static ScaledValue addNamedItem(TextLayout itemLayout, String itemName, int tint) {
        return itemLayout.insertText(itemName, itemLayout.glyphs.size(), tint, 1145411956);
    }

    /**
     * Empties the group's entity collection. A null group is accepted and ignored.
     */
    public static void clearContainer(EntityGroup nodeDeque) {
        if (nodeDeque == null) {
            return;
        } else {
            nodeDeque.entities.clear();
        }
    }
}
