/*
 * Holds a palette-indexed image whose stored pixels may be a trimmed rectangle inside a larger
 * full frame, and draws it into the pixel buffer inherited from Rasterizer3. Each pixel byte is an
 * index into palette, and index 0 is never written, so the destination shows through there. Draw
 * methods add offsetX/offsetY, clip the rectangle against the inherited clipTop, clipBottom,
 * clipLeft and clipRight bounds, and turn the result into a start offset and per-row skips for a
 * static blit loop; scaled draws use 16.16 fixed-point steps instead. padToOriginal and the
 * palette adjusters change the stored data in place, and the IndexedSprite accessors read and
 * replace the same fields and arrays directly.
 */
package unnamed;

import net.runelite.api.IndexedSprite;

public final class Sprite extends Rasterizer3 implements IndexedSprite {

    /**
     * Width of the full frame the stored pixels sit in; padToOriginal uses it as the new row
     * length and the scaled draws use it to work out the scale.
     */
    public int originalWidth;
    /**
     * Rows between the top of the full frame and the first stored row; every draw adds it to y.
     */
    public int offsetY;
    /**
     * Number of stored rows in pixels2.
     */
    public int height2;
    /**
     * Packed RGB values looked up by the unsigned pixel byte; the blits never read entry 0 because
     * zero bytes are skipped.
     */
    public int[] palette;
    public int offsetX;
    public int originalHeight;
    /**
     * Length of each stored row, and so the source row stride for every blit.
     */
    public int width2;
    /**
     * Row-major index bytes, expected to hold width2 * height2 entries.
     */
    public byte[] pixels2;

    /**
     * Leaves every field at its default, so sizes, offsets, palette and pixels must be set before
     * any draw or padding call.
     */
    Sprite() {
    }

    // Copies palette-indexed pixels into the destination, four at a time, skipping index 0.
    static void blitPalette(int[] dest, byte[] src, int[] palette, int srcOffset, int destOffset, int drawWidth, int drawHeight, int destStep, int srcStep) {
        byte pixel = 0;
        // Both counts are negated so the loops count up to zero; drawWidth 10 gives blocks -2 and
        // remainder -2, meaning two groups of four pixels and then two single pixels per row.
        int blocks = -(drawWidth >> 2);
        int remainder = -(drawWidth & 3);
        // After drawWidth pixels, destStep and srcStep move both offsets from the end of the drawn
        // run to the start of the next row; callers compute them as row stride minus drawn width.
        for (int row = -drawHeight; row < 0; ++row) {
            for (int block = blocks; block < 0; ++block) {
                pixel = src[srcOffset++];
                // A zero byte is transparent: only the destination offset advances, leaving the
                // existing pixel.
                if (pixel != 0) {
                    // Masking with 255 turns the signed byte (-128..127) into an index 0..255, so
                    // a byte of -1 reads palette[255] instead of a negative index.
                    dest[destOffset++] = palette[255 & pixel];
                } else {
                    ++destOffset;
                }

                pixel = src[srcOffset++];
                if (pixel != 0) {
                    dest[destOffset++] = palette[255 & pixel];
                } else {
                    ++destOffset;
                }

                pixel = src[srcOffset++];
                if (pixel != 0) {
                    dest[destOffset++] = palette[255 & pixel];
                } else {
                    ++destOffset;
                }

                pixel = src[srcOffset++];
                if (pixel != 0) {
                    dest[destOffset++] = palette[255 & pixel];
                } else {
                    ++destOffset;
                }
            }

            for (int col = remainder; col < 0; ++col) {
                pixel = src[srcOffset++];
                if (pixel != 0) {
                    dest[destOffset++] = palette[pixel & 255];
                } else {
                    ++destOffset;
                }
            }

            destOffset += destStep;
            srcOffset += srcStep;
        }

    }

    /**
     * Runs the same four-at-a-time row loop and zero-skip rule as blitPalette, writing palette
     * values unchanged with no alpha bits added.
     */
    static void blitPaletteMasked(int[] dest, byte[] src, int[] palette, int srcOffset, int destOffset, int drawWidth, int drawHeight, int destStep, int srcStep) {
        byte pixel = 0;
        int blocks = -(drawWidth >> 2);
        int remainder = -(drawWidth & 3);
        for (int row = -drawHeight; row < 0; ++row) {
            for (int block = blocks; block < 0; ++block) {
                pixel = src[srcOffset++];
                if (pixel != 0) {
                    dest[destOffset++] = palette[255 & pixel];
                } else {
                    ++destOffset;
                }

                pixel = src[srcOffset++];
                if (pixel != 0) {
                    dest[destOffset++] = palette[255 & pixel];
                } else {
                    ++destOffset;
                }

                pixel = src[srcOffset++];
                if (pixel != 0) {
                    dest[destOffset++] = palette[255 & pixel];
                } else {
                    ++destOffset;
                }

                pixel = src[srcOffset++];
                if (pixel != 0) {
                    dest[destOffset++] = palette[pixel & 255];
                } else {
                    ++destOffset;
                }
            }

            for (int col = remainder; col < 0; ++col) {
                pixel = src[srcOffset++];
                if (pixel != 0) {
                    dest[destOffset++] = palette[255 & pixel];
                } else {
                    ++destOffset;
                }
            }

            destOffset += destStep;
            srcOffset += srcStep;
        }

    }

    // Same as blitPalette, but forces full alpha on every written pixel.
    static void blitPaletteOpaque(int[] dest, byte[] src, int[] palette, int srcOffset, int destOffset, int drawWidth, int drawHeight, int destStep, int srcStep) {
        byte pixel = 0;
        int blocks = -(drawWidth >> 2);
        int remainder = -(drawWidth & 3);
        for (int row = -drawHeight; row < 0; ++row) {
            for (int block = blocks; block < 0; ++block) {
                pixel = src[srcOffset++];
                if (pixel != 0) {
                    // OR with -16777216 sets all of the top eight bits while keeping the low 24
                    // colour bits from the palette.
                    dest[destOffset++] = -16777216 | palette[pixel & 255];
                } else {
                    ++destOffset;
                }

                pixel = src[srcOffset++];
                if (pixel != 0) {
                    dest[destOffset++] = -16777216 | palette[pixel & 255];
                } else {
                    ++destOffset;
                }

                pixel = src[srcOffset++];
                if (pixel != 0) {
                    dest[destOffset++] = -16777216 | palette[255 & pixel];
                } else {
                    ++destOffset;
                }

                pixel = src[srcOffset++];
                if (pixel != 0) {
                    dest[destOffset++] = -16777216 | palette[255 & pixel];
                } else {
                    ++destOffset;
                }
            }

            for (int col = remainder; col < 0; ++col) {
                pixel = src[srcOffset++];
                if (pixel != 0) {
                    dest[destOffset++] = -16777216 | palette[255 & pixel];
                } else {
                    ++destOffset;
                }
            }

            destOffset += destStep;
            srcOffset += srcStep;
        }

    }

    // Scaled blit using 16.16 fixed-point source coordinates.
    static void blitScaled(int[] dest, byte[] src, int[] palette, int srcX, int srcY, int destOffset, int destStep, int drawWidth, int drawHeight, int stepX, int stepY, int srcWidth) {
        byte pixel = 0;
        for (int row = -drawHeight; row < 0; ++row) {
            // srcY is a 16.16 row position; shifting right by 16 drops the fraction, and
            // multiplying by srcWidth gives that row's start. With stepY 98304 (1.5 rows), output
            // rows read source rows 0, 1, 3, 4.
            int rowOffset = (srcY >> 16) * srcWidth;
            // Each output row restarts at srcX, so a horizontal fraction set by the caller applies
            // to every row.
            int x = srcX;
            for (int col = -drawWidth; col < 0; ++col) {
                pixel = src[(x >> 16) + rowOffset];
                if (pixel != 0) {
                    dest[destOffset++] = palette[255 & pixel];
                } else {
                    ++destOffset;
                }
                // No bounds check is made here, so callers must keep (x >> 16) below srcWidth for
                // the whole run.
                x += stepX;
            }

            srcY += stepY;
            destOffset += destStep;
        }

    }

    /**
     * Same fixed-point sampling and zero-skip rule as blitScaled, writing palette values
     * unchanged.
     */
    static void blitScaledCopy(int[] dest, byte[] src, int[] palette, int srcX, int srcY, int destOffset, int destStep, int drawWidth, int drawHeight, int stepX, int stepY, int srcWidth) {
        byte pixel = 0;
        for (int row = -drawHeight; row < 0; ++row) {
            int rowOffset = (srcY >> 16) * srcWidth;
            int x = srcX;
            for (int col = -drawWidth; col < 0; ++col) {
                pixel = src[(x >> 16) + rowOffset];
                if (pixel != 0) {
                    dest[destOffset++] = palette[pixel & 255];
                } else {
                    ++destOffset;
                }
                x += stepX;
            }

            srcY += stepY;
            destOffset += destStep;
        }

    }

    /**
     * Every scaled draw method in this class uses this loop, so scaled output always gets the top
     * eight bits set.
     */
    static void blitScaledOpaque(int[] dest, byte[] src, int[] palette, int srcX, int srcY, int destOffset, int destStep, int drawWidth, int drawHeight, int stepX, int stepY, int srcWidth) {
        byte pixel = 0;
        for (int row = -drawHeight; row < 0; ++row) {
            int rowOffset = (srcY >> 16) * srcWidth;
            int x = srcX;
            for (int col = -drawWidth; col < 0; ++col) {
                pixel = src[(x >> 16) + rowOffset];
                if (pixel != 0) {
                    dest[destOffset++] = -16777216 | palette[255 & pixel];
                } else {
                    ++destOffset;
                }
                x += stepX;
            }

            srcY += stepY;
            destOffset += destStep;
        }

    }

    // Expands the trimmed pixel data to the original size, placing it at its offset.
    public void padToOriginal() {
        // Matching sizes leave the arrays and offsets untouched, so calling this twice is
        // harmless.
        if (this.width2 != this.originalWidth || this.height2 != this.originalHeight) {
            // A new array is all zeros, so the added margin becomes index 0 and draws as
            // transparent.
            byte[] padded = new byte[this.originalWidth * this.originalHeight];
            int srcIndex = 0;
            for (int row = 0; row < this.height2; ++row) {
                for (int col = 0; col < this.width2; ++col) {
                    // Example: full frame 4x4, stored 2x2 at offset (1,1): stored byte 0 lands at
                    // 1 + 0 + 1 * 4 = 5. offsetX + width2 must not exceed originalWidth, nor
                    // offsetY + height2 exceed originalHeight, or the index runs out of range.
                    padded[this.offsetX + col + (row + this.offsetY) * this.originalWidth] = this.pixels2[srcIndex++];
                }
            }

            this.pixels2 = padded;
            this.width2 = this.originalWidth;
            this.height2 = this.originalHeight;
            // The offsets are now built into the padding, so they are reset; keeping them would
            // shift every draw a second time.
            this.offsetX = 0;
            this.offsetY = 0;
        }
    }

    /**
     * Follows the same steps as padToOriginal: copy the stored rows into a zeroed full-size array
     * at the offset, then reset sizes and offsets.
     */
    public void padToOriginalCopy() {
        if (this.width2 != this.originalWidth || this.height2 != this.originalHeight) {
            byte[] padded = new byte[this.originalWidth * this.originalHeight];
            int srcIndex = 0;
            for (int row = 0; row < this.height2; ++row) {
                for (int col = 0; col < this.width2; ++col) {
                    padded[this.offsetX + col + (row + this.offsetY) * this.originalWidth] = this.pixels2[srcIndex++];
                }
            }

            this.pixels2 = padded;
            this.width2 = this.originalWidth;
            this.height2 = this.originalHeight;
            this.offsetX = 0;
            this.offsetY = 0;
        }
    }

    /**
     * Shifts each colour channel of every palette entry by its delta and clamps it; the array is
     * changed in place, so anything holding the same palette reference sees the new colours.
     */
    public void adjustPalette(int redDelta, int greenDelta, int blueDelta) {
        for (int index = 0; index < this.palette.length; ++index) {
            int color = this.palette[index];
            // Example: red 250 with delta 10 gives 260, clamped to 255; red 5 with delta -10 gives
            // -5, clamped to 0.
            int red = (color >> 16 & 255) + redDelta;
            if (red < 0) {
                red = 0;
            } else if (red > 255) {
                red = 255;
            }

            int green = (color >> 8 & 255) + greenDelta;
            if (green < 0) {
                green = 0;
            } else if (green > 255) {
                green = 255;
            }

            int blue = (color & 255) + blueDelta;
            if (blue < 0) {
                blue = 0;
            } else if (blue > 255) {
                blue = 255;
            }

            // The rebuilt value has nothing above bit 23, so any high byte in the old entry is
            // dropped; blitPaletteOpaque sets those bits again at draw time.
            this.palette[index] = (red << 16) + (green << 8) + blue;
        }

    }

    /**
     * Same per-channel add-and-clamp as adjustPalette, applied in place to every entry.
     */
    public void clampAdjustPalette(int redDelta, int greenDelta, int blueDelta) {
        for (int index = 0; index < this.palette.length; ++index) {
            int color = this.palette[index];
            int red = (color >> 16 & 255) + redDelta;
            if (red < 0) {
                red = 0;
            } else if (red > 255) {
                red = 255;
            }

            int green = (color >> 8 & 255) + greenDelta;
            if (green < 0) {
                green = 0;
            } else if (green > 255) {
                green = 255;
            }

            int blue = (color & 255) + blueDelta;
            if (blue < 0) {
                blue = 0;
            } else if (blue > 255) {
                blue = 255;
            }

            this.palette[index] = (red << 16) + (green << 8) + blue;
        }

    }

    /**
     * Same per-channel add-and-clamp as adjustPalette, applied in place to every entry.
     */
    public void adjustPaletteLoose(int redDelta, int greenDelta, int blueDelta) {
        for (int index = 0; index < this.palette.length; ++index) {
            int color = this.palette[index];
            int red = (color >> 16 & 255) + redDelta;
            if (red < 0) {
                red = 0;
            } else if (red > 255) {
                red = 255;
            }

            int green = (color >> 8 & 255) + greenDelta;
            if (green < 0) {
                green = 0;
            } else if (green > 255) {
                green = 255;
            }

            int blue = (color & 255) + blueDelta;
            if (blue < 0) {
                blue = 0;
            } else if (blue > 255) {
                blue = 255;
            }

            this.palette[index] = (red << 16) + (green << 8) + blue;
        }

    }

    /**
     * All draw method implementations below this line.
     */
    public static void drawSprite(Sprite sprite, int x, int y) {
        // A null sprite draws nothing.
        if (sprite == null) {
            return;
        }

        // The offsets move the stored rectangle to its place within the full frame.
        int drawX = x + sprite.offsetX;
        int drawY = y + sprite.offsetY;
        // width is the destination row length, so this is the buffer index of the unclipped
        // top-left pixel.
        int destOffset = drawX + drawY * width;
        int srcOffset = 0;
        int drawHeight = sprite.height2;
        int drawWidth = sprite.width2;
        // destStep skips from the end of a drawn run to the next row's start; srcStep starts at 0
        // because stored rows are contiguous.
        int destStep = width - drawWidth;
        int srcStep = 0;
        int clipped;
        // Top clip skips whole rows in both buffers; srcOffset uses drawWidth before the
        // horizontal clips change it, so it still equals width2 here, and moving this block below
        // them would skip the wrong number of bytes.
        if (drawY < clipTop) {
            clipped = clipTop - drawY;
            drawHeight -= clipped;
            drawY = clipTop;
            srcOffset += clipped * drawWidth;
            destOffset += clipped * width;
        }

        // Uses the top-clipped drawY; rows from clipBottom on are cut, so clipBottom is the first
        // row not drawn.
        if (drawY + drawHeight > clipBottom) {
            drawHeight -= drawY + drawHeight - clipBottom;
        }

        // Example: width2 20 starting 5 pixels left of clipLeft: drawWidth becomes 15, both
        // offsets move 5 right, and both steps grow by 5 so every row still starts 5 pixels in.
        if (drawX < clipLeft) {
            clipped = clipLeft - drawX;
            drawWidth -= clipped;
            drawX = clipLeft;
            srcOffset += clipped;
            destOffset += clipped;
            srcStep += clipped;
            destStep += clipped;
        }

        // Right clip leaves the start offsets alone and only lengthens the row steps to pass over
        // the cut pixels.
        if (drawX + drawWidth > clipRight) {
            clipped = drawX + drawWidth - clipRight;
            drawWidth -= clipped;
            srcStep += clipped;
            destStep += clipped;
        }

        // A rectangle wholly outside the clip gives a width or height of zero or less; the blit
        // needs this test because a negative width still runs its remainder loop (drawWidth -1
        // gives remainder -3).
        if (drawWidth > 0 && drawHeight > 0) {
            blitPaletteOpaque(pixels, sprite.pixels2, sprite.palette, srcOffset, destOffset, drawWidth, drawHeight, destStep, srcStep);
        }

    }

    /**
     * Instance form of drawSprite with the same offset, clip and blit steps on this sprite's
     * fields.
     */
    public void drawAt(int x, int y) {
        x += this.offsetX;
        y += this.offsetY;
        int destOffset = x + y * width;
        int srcOffset = 0;
        int drawHeight = this.height2;
        int drawWidth = this.width2;
        int destStep = width - drawWidth;
        int srcStep = 0;
        int clipped;
        if (y < clipTop) {
            clipped = clipTop - y;
            drawHeight -= clipped;
            y = clipTop;
            srcOffset += clipped * drawWidth;
            destOffset += clipped * width;
        }

        if (y + drawHeight > clipBottom) {
            drawHeight -= y + drawHeight - clipBottom;
        }

        if (x < clipLeft) {
            clipped = clipLeft - x;
            drawWidth -= clipped;
            x = clipLeft;
            srcOffset += clipped;
            destOffset += clipped;
            srcStep += clipped;
            destStep += clipped;
        }

        if (x + drawWidth > clipRight) {
            clipped = x + drawWidth - clipRight;
            drawWidth -= clipped;
            srcStep += clipped;
            destStep += clipped;
        }

        if (drawWidth > 0 && drawHeight > 0) {
            blitPaletteOpaque(pixels, this.pixels2, this.palette, srcOffset, destOffset, drawWidth, drawHeight, destStep, srcStep);
        }

    }

    /**
     * Same offset, clip and blit steps as drawAt.
     */
    public void drawAtCopy(int x, int y) {
        x += this.offsetX;
        y += this.offsetY;
        int destOffset = x + y * width;
        int srcOffset = 0;
        int drawHeight = this.height2;
        int drawWidth = this.width2;
        int destStep = width - drawWidth;
        int srcStep = 0;
        int clipped;
        if (y < clipTop) {
            clipped = clipTop - y;
            drawHeight -= clipped;
            y = clipTop;
            srcOffset += clipped * drawWidth;
            destOffset += clipped * width;
        }

        if (y + drawHeight > clipBottom) {
            drawHeight -= y + drawHeight - clipBottom;
        }

        if (x < clipLeft) {
            clipped = clipLeft - x;
            drawWidth -= clipped;
            x = clipLeft;
            srcOffset += clipped;
            destOffset += clipped;
            srcStep += clipped;
            destStep += clipped;
        }

        if (x + drawWidth > clipRight) {
            clipped = x + drawWidth - clipRight;
            drawWidth -= clipped;
            srcStep += clipped;
            destStep += clipped;
        }

        if (drawWidth > 0 && drawHeight > 0) {
            blitPaletteOpaque(pixels, this.pixels2, this.palette, srcOffset, destOffset, drawWidth, drawHeight, destStep, srcStep);
        }

    }

    /**
     * Reaches the same offsets and sizes as drawAt, but sets them per branch instead of adjusting
     * defaults.
     */
    public void drawInBounds(int x, int y) {
        int drawX = x + this.offsetX;
        int drawY = y + this.offsetY;
        int destOffset = width * drawY + drawX;
        int drawWidth = this.width2;
        int destStep = width - drawWidth;
        int srcStep = 0;
        int drawHeight;
        int srcOffset;
        if (drawY < clipTop) {
            int clipped = clipTop - drawY;
            drawY = clipTop;
            // srcOffset starts from the clipped rows here because no earlier adjustment has
            // touched it.
            srcOffset = clipped * drawWidth;
            destOffset += clipped * width;
            drawHeight = this.height2 - clipped;
        } else {
            drawHeight = this.height2;
            srcOffset = 0;
        }

        int bottom = drawY + drawHeight;
        // Bottom clip is computed into visibleHeight from the top-clipped row and height.
        int visibleHeight = bottom > clipBottom ? drawHeight - (bottom - clipBottom) : drawHeight;
        if (drawX < clipLeft) {
            // srcStep is assigned rather than added since it is still 0 at this point; the same
            // amount is then added to the other offsets and destStep.
            srcStep = clipLeft - drawX;
            drawWidth -= srcStep;
            drawX = clipLeft;
            srcOffset += srcStep;
            destOffset += srcStep;
            destStep += srcStep;
        }

        int right = drawX + drawWidth;
        if (right > clipRight) {
            int clipped = right - clipRight;
            drawWidth -= clipped;
            srcStep += clipped;
            destStep += clipped;
        }

        if (drawWidth > 0 && visibleHeight > 0) {
            blitPaletteOpaque(pixels, this.pixels2, this.palette, srcOffset, destOffset, drawWidth, visibleHeight, destStep, srcStep);
        }

    }

    /**
     * Same offset, clip and blit steps as drawAt.
     */
    public void drawAtFast(int x, int y) {
        x += this.offsetX;
        y += this.offsetY;
        int destOffset = x + y * width;
        int srcOffset = 0;
        int drawHeight = this.height2;
        int drawWidth = this.width2;
        int destStep = width - drawWidth;
        int srcStep = 0;
        int clipped;
        if (y < clipTop) {
            clipped = clipTop - y;
            drawHeight -= clipped;
            y = clipTop;
            srcOffset += clipped * drawWidth;
            destOffset += clipped * width;
        }

        if (y + drawHeight > clipBottom) {
            drawHeight -= y + drawHeight - clipBottom;
        }

        if (x < clipLeft) {
            clipped = clipLeft - x;
            drawWidth -= clipped;
            x = clipLeft;
            srcOffset += clipped;
            destOffset += clipped;
            srcStep += clipped;
            destStep += clipped;
        }

        if (x + drawWidth > clipRight) {
            clipped = x + drawWidth - clipRight;
            drawWidth -= clipped;
            srcStep += clipped;
            destStep += clipped;
        }

        if (drawWidth > 0 && drawHeight > 0) {
            blitPaletteOpaque(pixels, this.pixels2, this.palette, srcOffset, destOffset, drawWidth, drawHeight, destStep, srcStep);
        }

    }

    /**
     * Same offset, clip and blit steps as drawAt.
     */
    public void drawAtChecked(int x, int y) {
        x += this.offsetX;
        y += this.offsetY;
        int destOffset = x + y * width;
        int srcOffset = 0;
        int drawHeight = this.height2;
        int drawWidth = this.width2;
        int destStep = width - drawWidth;
        int srcStep = 0;
        int clipped;
        if (y < clipTop) {
            clipped = clipTop - y;
            drawHeight -= clipped;
            y = clipTop;
            srcOffset += clipped * drawWidth;
            destOffset += clipped * width;
        }

        if (y + drawHeight > clipBottom) {
            drawHeight -= y + drawHeight - clipBottom;
        }

        if (x < clipLeft) {
            clipped = clipLeft - x;
            drawWidth -= clipped;
            x = clipLeft;
            srcOffset += clipped;
            destOffset += clipped;
            srcStep += clipped;
            destStep += clipped;
        }

        if (x + drawWidth > clipRight) {
            clipped = x + drawWidth - clipRight;
            drawWidth -= clipped;
            srcStep += clipped;
            destStep += clipped;
        }

        if (drawWidth > 0 && drawHeight > 0) {
            blitPaletteOpaque(pixels, this.pixels2, this.palette, srcOffset, destOffset, drawWidth, drawHeight, destStep, srcStep);
        }

    }

    /**
     * A null sprite draws nothing.
     */
    public static void drawScaledSprite(Sprite sprite, int x, int y, int drawWidth, int drawHeight) {
        if (sprite == null) {
            return;
        }

        int spriteWidth = sprite.width2;
        int spriteHeight = sprite.height2;
        int fullWidth = sprite.originalWidth;
        int fullHeight = sprite.originalHeight;
        // Source advance per output pixel in 16.16 fixed point: a full frame 30 wide drawn 20 wide
        // gives 98304, i.e. 1.5 source pixels. A drawWidth or drawHeight of 0 throws
        // ArithmeticException.
        int stepX = fullWidth * 65536 / drawWidth;
        int stepY = fullHeight * 65536 / drawHeight;
        int srcX = 0;
        int skipped;
        if (sprite.offsetX > 0) {
            // Ceiling division finds the first output column whose sample falls at or past offsetX
            // in the full frame; with offsetX 4 and stepX 98304 that is (262144 + 98303) / 98304 =
            // 3, so drawing starts 3 columns right.
            skipped = (sprite.offsetX * 65536 + stepX - 1) / stepX;
            x += skipped;
            // The leftover fraction into the stored pixels: 3 * 98304 - 262144 = 32768, so output
            // column 3 samples stored column 0.5.
            srcX += skipped * stepX - sprite.offsetX * 65536;
        }

        int srcY = 0;
        if (sprite.offsetY > 0) {
            skipped = (sprite.offsetY * 65536 + stepY - 1) / stepY;
            y += skipped;
            srcY += skipped * stepY - sprite.offsetY * 65536;
        }

        if (spriteWidth < fullWidth) {
            // Counts only the output columns whose samples fall inside the stored rows; with
            // width2 10 and the numbers above, (655360 - 32768 + 98303) / 98304 = 7, and the
            // seventh sample lands on stored column 9.
            drawWidth = (spriteWidth * 65536 - srcX + stepX - 1) / stepX;
        }

        if (spriteHeight < fullHeight) {
            drawHeight = (spriteHeight * 65536 - srcY + stepY - 1) / stepY;
        }

        // Bottom is clipped before top using the unclipped y; the top clip does not move y, so the
        // right and left checks below still see the original position.
        int destOffset = x + y * width;
        int destStep = width - drawWidth;
        if (y + drawHeight > clipBottom) {
            drawHeight -= y + drawHeight - clipBottom;
        }

        int clipped;
        if (y < clipTop) {
            clipped = clipTop - y;
            drawHeight -= clipped;
            // Skipping clipped output rows also advances srcY by the same number of steps, keeping
            // the remaining rows aligned with the source.
            srcY += clipped * stepY;
            destOffset += clipped * width;
        }

        if (x + drawWidth > clipRight) {
            clipped = x + drawWidth - clipRight;
            drawWidth -= clipped;
            destStep += clipped;
        }

        if (x < clipLeft) {
            clipped = clipLeft - x;
            drawWidth -= clipped;
            // Left clip advances srcX by one step per skipped column for the same reason.
            srcX += clipped * stepX;
            destOffset += clipped;
            destStep += clipped;
        }

        // No size test is needed: when drawWidth or drawHeight is zero or less, the blit's loops
        // start at or above zero and run no iterations. srcWidth is width2 because that is the
        // stored row length.
        blitScaledOpaque(pixels, sprite.pixels2, sprite.palette, srcX, srcY, destOffset, destStep, drawWidth, drawHeight, stepX, stepY, spriteWidth);
    }

    /**
     * Same scale, offset and clip arithmetic as drawScaledSprite, without the null test, so sprite
     * must not be null.
     */
    public static void drawScaledSpriteCopy(Sprite sprite, int x, int y, int drawWidth, int drawHeight) {
        int spriteWidth = sprite.width2;
        int spriteHeight = sprite.height2;
        int fullWidth = sprite.originalWidth;
        int fullHeight = sprite.originalHeight;
        int stepX = fullWidth * 65536 / drawWidth;
        int stepY = fullHeight * 65536 / drawHeight;
        int srcX = 0;
        int skipped;
        if (sprite.offsetX > 0) {
            skipped = (sprite.offsetX * 65536 + stepX - 1) / stepX;
            x += skipped;
            srcX += skipped * stepX - sprite.offsetX * 65536;
        }

        int srcY = 0;
        if (sprite.offsetY > 0) {
            skipped = (sprite.offsetY * 65536 + stepY - 1) / stepY;
            y += skipped;
            srcY += skipped * stepY - sprite.offsetY * 65536;
        }

        if (spriteWidth < fullWidth) {
            drawWidth = (spriteWidth * 65536 - srcX + stepX - 1) / stepX;
        }

        if (spriteHeight < fullHeight) {
            drawHeight = (spriteHeight * 65536 - srcY + stepY - 1) / stepY;
        }

        int destOffset = x + y * width;
        int destStep = width - drawWidth;
        if (y + drawHeight > clipBottom) {
            drawHeight -= y + drawHeight - clipBottom;
        }

        int clipped;
        if (y < clipTop) {
            clipped = clipTop - y;
            drawHeight -= clipped;
            srcY += clipped * stepY;
            destOffset += clipped * width;
        }

        if (x + drawWidth > clipRight) {
            clipped = x + drawWidth - clipRight;
            drawWidth -= clipped;
            destStep += clipped;
        }

        if (x < clipLeft) {
            clipped = clipLeft - x;
            drawWidth -= clipped;
            srcX += clipped * stepX;
            destOffset += clipped;
            destStep += clipped;
        }

        blitScaledOpaque(pixels, sprite.pixels2, sprite.palette, srcX, srcY, destOffset, destStep, drawWidth, drawHeight, stepX, stepY, spriteWidth);
    }

    /**
     * Same scale, offset and clip arithmetic as drawScaledSprite, applied to this sprite.
     */
    public void drawScaledAt(int x, int y, int drawWidth, int drawHeight) {
        int spriteWidth = this.width2;
        int spriteHeight = this.height2;
        int fullWidth = this.originalWidth;
        int fullHeight = this.originalHeight;
        int stepX = fullWidth * 65536 / drawWidth;
        int stepY = fullHeight * 65536 / drawHeight;
        int srcX = 0;
        int skipped;
        if (this.offsetX > 0) {
            skipped = (this.offsetX * 65536 + stepX - 1) / stepX;
            x += skipped;
            srcX += skipped * stepX - this.offsetX * 65536;
        }

        int srcY = 0;
        if (this.offsetY > 0) {
            skipped = (this.offsetY * 65536 + stepY - 1) / stepY;
            y += skipped;
            srcY += skipped * stepY - this.offsetY * 65536;
        }

        if (spriteWidth < fullWidth) {
            drawWidth = (spriteWidth * 65536 - srcX + stepX - 1) / stepX;
        }

        if (spriteHeight < fullHeight) {
            drawHeight = (spriteHeight * 65536 - srcY + stepY - 1) / stepY;
        }

        int destOffset = x + y * width;
        int destStep = width - drawWidth;
        if (y + drawHeight > clipBottom) {
            drawHeight -= y + drawHeight - clipBottom;
        }

        int clipped;
        if (y < clipTop) {
            clipped = clipTop - y;
            drawHeight -= clipped;
            srcY += clipped * stepY;
            destOffset += clipped * width;
        }

        if (x + drawWidth > clipRight) {
            clipped = x + drawWidth - clipRight;
            drawWidth -= clipped;
            destStep += clipped;
        }

        if (x < clipLeft) {
            clipped = clipLeft - x;
            drawWidth -= clipped;
            srcX += clipped * stepX;
            destOffset += clipped;
            destStep += clipped;
        }

        blitScaledOpaque(pixels, this.pixels2, this.palette, srcX, srcY, destOffset, destStep, drawWidth, drawHeight, stepX, stepY, spriteWidth);
    }

    /**
     * Same scale, offset and clip arithmetic as drawScaledSprite, reading some fields directly
     * instead of through locals.
     */
    public void drawScaledInBounds(int x, int y, int drawWidth, int drawHeight) {
        int leftOffset = this.offsetX;
        int fullWidth = this.originalWidth;
        int spriteHeight = this.height2;
        int stepX = fullWidth * 65536 / drawWidth;
        int stepY = this.originalHeight * 65536 / drawHeight;
        int srcX = 0;
        int skipped;
        if (leftOffset > 0) {
            skipped = (leftOffset * 65536 + stepX - 1) / stepX;
            x += skipped;
            srcX += skipped * stepX - leftOffset * 65536;
        }

        int srcY = 0;
        if (this.offsetY > 0) {
            skipped = (this.offsetY * 65536 + stepY - 1) / stepY;
            y += skipped;
            srcY += skipped * stepY - this.offsetY * 65536;
        }

        if (this.width2 < fullWidth) {
            drawWidth = (this.width2 * 65536 - srcX + stepX - 1) / stepX;
        }

        if (spriteHeight < this.originalHeight) {
            drawHeight = (spriteHeight * 65536 - srcY + stepY - 1) / stepY;
        }

        int destOffset = x + y * width;
        int destStep = width - drawWidth;
        if (y + drawHeight > clipBottom) {
            drawHeight -= y + drawHeight - clipBottom;
        }

        int clipped;
        if (y < clipTop) {
            clipped = clipTop - y;
            drawHeight -= clipped;
            srcY += clipped * stepY;
            destOffset += width * clipped;
        }

        if (x + drawWidth > clipRight) {
            clipped = x + drawWidth - clipRight;
            drawWidth -= clipped;
            destStep += clipped;
        }

        if (x < clipLeft) {
            clipped = clipLeft - x;
            drawWidth -= clipped;
            srcX += clipped * stepX;
            destOffset += clipped;
            destStep += clipped;
        }

        blitScaledOpaque(pixels, this.pixels2, this.palette, srcX, srcY, destOffset, destStep, drawWidth, drawHeight, stepX, stepY, this.width2);
    }

    public void drawScaled(int x, int y, int drawWidth, int drawHeight) {
        // Delegates to the static form; passing this means its null test never returns early.
        drawScaledSprite(this, x, y, drawWidth, drawHeight);
    }

    /**
     * IndexedSprite accessors.
     */
    @Override
    public int getHeight() {
        // Reports the stored (trimmed) height, not originalHeight.
        return this.height2;
    }

    @Override
    public int getOffsetX() {
        return this.offsetX;
    }

    @Override
    public int getOffsetY() {
        return this.offsetY;
    }

    @Override
    public int getOriginalHeight() {
        return this.originalHeight;
    }

    @Override
    public int getOriginalWidth() {
        return this.originalWidth;
    }

    @Override
    public int[] getPalette() {
        // Returns the field's own array, so changes made through it affect drawing, and
        // adjustPalette changes are visible to the holder.
        return this.palette;
    }

    @Override
    public byte[] getPixels() {
        // Returns the stored array itself, not a copy.
        return this.pixels2;
    }

    @Override
    public int getWidth() {
        // Reports the stored row length, not originalWidth.
        return this.width2;
    }

    @Override
    public void setHeight(int height) {
        // Changing a size does not resize pixels2; it must stay width2 * height2 long for the
        // blits and padToOriginal.
        this.height2 = height;
    }

    @Override
    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    @Override
    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    @Override
    public void setOriginalHeight(int originalHeight) {
        this.originalHeight = originalHeight;
    }

    @Override
    public void setOriginalWidth(int originalWidth) {
        this.originalWidth = originalWidth;
    }

    @Override
    public void setPalette(int[] palette) {
        // Stores the given reference, so later palette adjustments also change the caller's array.
        this.palette = palette;
    }

    @Override
    public void setPixels(byte[] pixels) {
        // Stores the given reference; it should hold width2 * height2 index bytes in row order.
        this.pixels2 = pixels;
    }

    @Override
    public void setWidth(int width) {
        this.width2 = width;
    }

}
