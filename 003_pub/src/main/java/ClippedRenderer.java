/**
 * Draws glyph masks into a shared raster after clipping them to clipLeft, clipTop, clipRight and
 * clipBottom. Each draw method turns the glyph's x, y, width and height into a source offset into
 * the mask, a destination offset into the raster and a per-row skip for each. It then passes these
 * to drawGlyphTranslucent (the variants with an aux value) or to drawGlyph. A glyph lying wholly
 * outside the clip draws nothing. The static helpers fill a CameraRay's buffer fields and read two
 * AudioSettings values.
 */
public final class ClippedRenderer extends FontMetrics2 {

    public ClippedRenderer(byte[] glyphWidths) {
        super(glyphWidths);
    }

    public ClippedRenderer(byte[] glyphWidths, int[] offsetsA, int[] offsetsB, int[] offsetsC,
                           int[] offsetsD, int[] offsetsE, byte[][] rawPages) {
        super(glyphWidths, offsetsA, offsetsB, offsetsC, offsetsD, rawPages);
    }

    /**
     * Stores the pixel buffer and its sizes on the camera. It resets the clip rectangle to run
     * from 0,0 to width and x and places the centre at half of each. It then calls set(0, size())
     * on rowFlags and columnFlags, covering each from index 0 up to its size.
     */
    public static void initLayout(CameraRay camera, int[] pixels, int pitch, int height,
                                  int width, int x) {
        // deliberately dereferences null to fail fast
        if (camera == null) {
            camera.setBuffer(pixels, pitch, pitch, pitch, pitch);
            return;
        }
        camera.pixels = pixels;
        camera.pitch = pitch;
        camera.height = height;
        camera.width = width;
        camera.x = x;
        camera.clipLeft = 0;
        camera.clipTop = 0;
        camera.clipRight = camera.width;
        camera.clipBottom = camera.x;
        camera.centerX = camera.width / 2;
        camera.centerY = camera.x / 2;
        camera.rowFlags.set(0, camera.rowFlags.size());
        camera.columnFlags.set(0, camera.columnFlags.size());
    }

    public static boolean isEnabled(AudioSettings settings) {
        return settings.clickSounds;
    }

    public static int getFrameIndex(AudioSettings settings) {
        return settings.areaSoundEffectVolume * 2013299677;
    }

    @Override
    final void drawClipped(byte[] glyphMask, int x, int y, int width, int height, int colour, int aux) {
        int destOffset = rasterWidth * y + x;
        int destSkip = rasterWidth - width;
        int top = ClippedRenderer.clipTop;
        int srcSkip = 0;
        int srcOffset;
        if (y < top) {
            // Skipping rowsClipped rows moves the source by rowsClipped * width and the
            // destination by rowsClipped raster rows.
            int rowsClipped = ClippedRenderer.clipTop - y;
            y = ClippedRenderer.clipTop;
            srcOffset = rowsClipped * width;
            destOffset += rowsClipped * rasterWidth;
            height -= rowsClipped;
        } else {
            srcOffset = 0;
        }
        int bottom = y + height;
        if (bottom > clipBottom) {
            height -= bottom - clipBottom;
        }
        if (x < clipLeft) {
            int columnsClipped = clipLeft - x;
            x = clipLeft;
            srcSkip = columnsClipped;
            destSkip += columnsClipped;
            width -= columnsClipped;
            destOffset += columnsClipped;
            srcOffset += columnsClipped;
        }
        int right = x + width;
        // Columns past clipRight are not drawn, but each row still steps over them in both buffers
        // through the two skips.
        if (right > clipRight) {
            int overflow = right - clipRight;
            width -= overflow;
            destSkip += overflow;
            srcSkip += overflow;
        }
        // Width or height is zero or negative when the glyph lies wholly outside the clip, and
        // then nothing is drawn.
        if (width > 0 && height > 0) {
            drawGlyphTranslucent(raster, glyphMask, colour, srcOffset, destOffset, width, height, destSkip, srcSkip, aux);
        }
    }

    @Override
    final void drawClippedAlt(byte[] glyphMask, int x, int y, int width, int height, int colour, int aux) {
        int destOffset = rasterWidth * y + x;
        int destSkip = rasterWidth - width;
        int top = ClippedRenderer.clipTop;
        int srcSkip = 0;
        int srcOffset;
        if (y < top) {
            int rowsClipped = ClippedRenderer.clipTop - y;
            y = ClippedRenderer.clipTop;
            srcOffset = rowsClipped * width;
            destOffset += rowsClipped * rasterWidth;
            height -= rowsClipped;
        } else {
            srcOffset = 0;
        }
        int bottom = y + height;
        if (bottom > clipBottom) {
            height -= bottom - clipBottom;
        }
        if (x < clipLeft) {
            int columnsClipped = clipLeft - x;
            x = clipLeft;
            srcSkip = columnsClipped;
            destSkip += columnsClipped;
            width -= columnsClipped;
            destOffset += columnsClipped;
            srcOffset += columnsClipped;
        }
        int right = x + width;
        if (right > clipRight) {
            int overflow = right - clipRight;
            width -= overflow;
            destSkip += overflow;
            srcSkip += overflow;
        }
        if (width > 0 && height > 0) {
            drawGlyphTranslucent(raster, glyphMask, colour, srcOffset, destOffset, width, height, destSkip, srcSkip, aux);
        }
    }

    @Override
    final void drawClippedFlip(byte[] glyphMask, int x, int y, int width, int height, int colour, int aux) {
        int destOffset = rasterWidth * y + x;
        int destSkip = rasterWidth - width;
        int top = ClippedRenderer.clipTop;
        int srcSkip = 0;
        int srcOffset;
        if (y < top) {
            int rowsClipped = ClippedRenderer.clipTop - y;
            y = ClippedRenderer.clipTop;
            srcOffset = rowsClipped * width;
            destOffset += rowsClipped * rasterWidth;
            height -= rowsClipped;
        } else {
            srcOffset = 0;
        }
        int bottom = y + height;
        if (bottom > clipBottom) {
            height -= bottom - clipBottom;
        }
        if (x < clipLeft) {
            int columnsClipped = clipLeft - x;
            x = clipLeft;
            srcSkip = columnsClipped;
            destSkip += columnsClipped;
            width -= columnsClipped;
            destOffset += columnsClipped;
            srcOffset += columnsClipped;
        }
        int right = x + width;
        if (right > clipRight) {
            int overflow = right - clipRight;
            width -= overflow;
            destSkip += overflow;
            srcSkip += overflow;
        }
        if (width > 0 && height > 0) {
            drawGlyphTranslucent(raster, glyphMask, colour, srcOffset, destOffset, width, height, destSkip, srcSkip, aux);
        }
    }

    @Override
    final void drawClippedScaled(byte[] glyphMask, int x, int y, int width, int height, int colour) {
        int destOffset = rasterWidth * y + x;
        int destSkip = rasterWidth - width;
        int top = ClippedRenderer.clipTop;
        int srcSkip = 0;
        int srcOffset;
        if (y < top) {
            int rowsClipped = ClippedRenderer.clipTop - y;
            y = ClippedRenderer.clipTop;
            srcOffset = rowsClipped * width;
            destOffset += rowsClipped * rasterWidth;
            height -= rowsClipped;
        } else {
            srcOffset = 0;
        }
        int bottom = y + height;
        if (bottom > clipBottom) {
            height -= bottom - clipBottom;
        }
        if (x < clipLeft) {
            int columnsClipped = clipLeft - x;
            x = clipLeft;
            srcSkip = columnsClipped;
            destSkip += columnsClipped;
            width -= columnsClipped;
            destOffset += columnsClipped;
            srcOffset += columnsClipped;
        }
        int right = x + width;
        if (right > clipRight) {
            int overflow = right - clipRight;
            width -= overflow;
            destSkip += overflow;
            srcSkip += overflow;
        }
        if (width > 0 && height > 0) {
            drawGlyph(raster, glyphMask, colour, srcOffset, destOffset, width, height, destSkip, srcSkip);
        }
    }

    @Override
    final void drawClippedScaledAlt(byte[] glyphMask, int x, int y, int width, int height, int colour) {
        int destOffset = rasterWidth * y + x;
        int destSkip = rasterWidth - width;
        int top = ClippedRenderer.clipTop;
        int srcSkip = 0;
        int srcOffset;
        if (y < top) {
            int rowsClipped = ClippedRenderer.clipTop - y;
            y = ClippedRenderer.clipTop;
            srcOffset = rowsClipped * width;
            destOffset += rowsClipped * rasterWidth;
            height -= rowsClipped;
        } else {
            srcOffset = 0;
        }
        int bottom = y + height;
        if (bottom > clipBottom) {
            height -= bottom - clipBottom;
        }
        if (x < clipLeft) {
            int columnsClipped = clipLeft - x;
            x = clipLeft;
            srcSkip = columnsClipped;
            destSkip += columnsClipped;
            width -= columnsClipped;
            destOffset += columnsClipped;
            srcOffset += columnsClipped;
        }
        int right = x + width;
        if (right > clipRight) {
            int overflow = right - clipRight;
            width -= overflow;
            destSkip += overflow;
            srcSkip += overflow;
        }
        if (width > 0 && height > 0) {
            drawGlyph(raster, glyphMask, colour, srcOffset, destOffset, width, height, destSkip, srcSkip);
        }
    }
}
