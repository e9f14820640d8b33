package unnamed;

/**
 * Scan-converts a triangle one row at a time. One float is interpolated across each row, and each
 * row is handed to drawSpan as a span.
 */
public class TexturedTriangleRasterizer2 extends RenderBase {

    // Edge slopes and span ends are kept in fixed point with 14 fractional bits.
    @Override
    void drawEdgeShaded(int yA, int yB, int yC, int xA, int xB, int xC, float fA, float fB,
                        float fC, int color) {
        // Vertices may come in any order. The branches below take the topmost one as the start,
        // with ties going to A, then B, then C. Rows at or below clipBottom are never drawn, and
        // rows above 0 are skipped.
        int dxAB = xB - xA, dyAB = yB - yA;
        int dxAC = xC - xA, dyAC = yC - yA;
        float dfAB = fB - fA, dfAC = fC - fA;
        // A zero-height edge gets slope 0 instead of a division by zero, and its loop then covers
        // no rows. Example: xB=10, xC=30, yB=0, yC=8 gives (20<<14)/8 = 40960, which is 2.5 pixels
        // per row. The slope has the same sign whichever end it is walked from, so B-C can start
        // at either vertex.
        int stepBC = yC != yB ? ((xC - xB) << 14) / (yC - yB) : 0;
        int stepAB = yB != yA ? (dxAB << 14) / dyAB : 0;
        int stepAC = yC != yA ? (dxAC << 14) / dyAC : 0;
        // This is twice the signed area. Zero means the vertices are collinear, and then nothing
        // is drawn because the gradients would divide by it.
        int denom = dxAB * dyAC - dxAC * dyAB;
        if (denom != 0) {
            // These are the plane gradients of f across x and down y. Example: A=(0,0) f=0,
            // B=(4,0) f=8, C=(0,4) f=0 gives denom=16, dfdx=(8*4-0*0)/16=2 and
            // dfdy=(0*4-8*0)/16=0.
            float dfdx = (dfAB * dyAC - dfAC * dyAB) / denom;
            float dfdy = (dfAC * dxAB - dfAB * dxAC) / denom;
            // Only the first row of each half is looked up here; after that, off steps by width
            // per row.
            int[] rowOff = owner.rowOffsets;
            int yMax = owner.clipBottom;
            // A is topmost. yB is clamped to clipBottom, and yMax becomes the lower of yC and
            // clipBottom, so whichever of B and C comes first ends the upper half.
            if (yA <= yB && yA <= yC) {
                if (yA < yMax) {
                    if (yB > yMax) {
                        yB = yMax;
                    }
                    if (yC <= yMax) {
                        yMax = yC;
                    }
                    // This is f at column 0 of row yA plus one dfdx step, so fz + dfdx*x is the
                    // plane value at column x+1. Example: fA=5, xA=10, dfdx=0.5 gives fz=0.5, and
                    // 0.5+0.5*10=5.5, which is f at column 11.
                    float fz = fA - dfdx * xA + dfdx;
                    // B lies above the lower limit. Rows yA..yB-1 run between AB and AC, then rows
                    // yB..yMax-1 run between BC and AC.
                    if (yB < yMax) {
                        int xL = xA << 14, xR = xL;
                        // Rows above 0 are skipped in one jump by moving both edges and fz down
                        // -yA rows. yA is negative, so subtracting advances them.
                        if (yA < 0) {
                            xR -= stepAC * yA;
                            xL -= stepAB * yA;
                            fz -= yA * dfdy;
                            yA = 0;
                        }
                        // The BC edge starts at B, or at row 0 if B lies above it.
                        int xB2 = xB << 14;
                        if (yB < 0) {
                            xB2 -= yB * stepBC;
                            yB = 0;
                        }
                        // This picks which edge is the left end of every span. With a flat top (yA
                        // == yB) the AB half has no rows, so the BC slope is compared instead.
                        if ((yA != yB && stepAC < stepAB) || (yA == yB && stepAC > stepBC)) {
                            int h2 = yMax - yB, h1 = yB - yA;
                            int off = rowOff[yA];
                            // The loop runs h1 times, and not at all when h1 is zero or negative.
                            while (--h1 >= 0) {
                                this.drawSpan(pixels, off, color, 0, xR >> 14, xL >> 14, fz, dfdx);
                                xR += stepAC; xL += stepAB; off += width; fz += dfdy;
                            }
                            while (--h2 >= 0) {
                                this.drawSpan(pixels, off, color, 0, xR >> 14, xB2 >> 14, fz, dfdx);
                                xR += stepAC; xB2 += stepBC; off += width; fz += dfdy;
                            }
                        } else {
                            int h2 = yMax - yB, h1 = yB - yA;
                            int off = rowOff[yA];
                            while (--h1 >= 0) {
                                this.drawSpan(pixels, off, color, 0, xL >> 14, xR >> 14, fz, dfdx);
                                xR += stepAC; xL += stepAB; off += width; fz += dfdy;
                            }
                            while (--h2 >= 0) {
                                this.drawSpan(pixels, off, color, 0, xB2 >> 14, xR >> 14, fz, dfdx);
                                xR += stepAC; xB2 += stepBC; off += width; fz += dfdy;
                            }
                        }
                    } else {
                        // C is level with or above B. The upper half ends at yMax, and the lower
                        // half runs on to yB along BC and AB. When clipBottom cuts both, yB equals
                        // yMax and the lower half is empty.
                        int xL = xA << 14, xR = xL;
                        if (yA < 0) {
                            xR -= stepAC * yA;
                            xL -= stepAB * yA;
                            fz -= yA * dfdy;
                            yA = 0;
                        }
                        int xC2 = xC << 14;
                        // xC2 starts at C, or at row 0 along BC if C lies above it.
                        if (yMax < 0) {
                            xC2 -= yMax * stepBC;
                            yMax = 0;
                        }
                        // Flat-top tie when yA == yMax: AC has no rows, so BC is compared with AB.
                        if ((yA != yMax && stepAC < stepAB) || (yA == yMax && stepBC > stepAB)) {
                            int h2 = yB - yMax, h1 = yMax - yA;
                            int off = rowOff[yA];
                            while (--h1 >= 0) {
                                this.drawSpan(pixels, off, color, 0, xR >> 14, xL >> 14, fz, dfdx);
                                xR += stepAC; xL += stepAB; off += width; fz += dfdy;
                            }
                            while (--h2 >= 0) {
                                this.drawSpan(pixels, off, color, 0, xC2 >> 14, xL >> 14, fz, dfdx);
                                xC2 += stepBC; xL += stepAB; off += width; fz += dfdy;
                            }
                        } else {
                            int h2 = yB - yMax, h1 = yMax - yA;
                            int off = rowOff[yA];
                            while (--h1 >= 0) {
                                this.drawSpan(pixels, off, color, 0, xL >> 14, xR >> 14, fz, dfdx);
                                xR += stepAC; xL += stepAB; off += width; fz += dfdy;
                            }
                            while (--h2 >= 0) {
                                this.drawSpan(pixels, off, color, 0, xL >> 14, xC2 >> 14, fz, dfdx);
                                xC2 += stepBC; xL += stepAB; off += width; fz += dfdy;
                            }
                        }
                    }
                }
            } else if (yB <= yC) {
                // B is strictly above A here, since ties went to the first branch. yC is clamped,
                // and yMax becomes the lower of yA and clipBottom.
                if (yB < yMax) {
                    if (yC > yMax) {
                        yC = yMax;
                    }
                    if (yA <= yMax) {
                        yMax = yA;
                    }
                    // This matches the fz set-up in the first branch, measured from B.
                    float fz = fB - dfdx * xB + dfdx;
                    if (yC < yMax) {
                        int xR2 = xB << 14, xL = xR2;
                        if (yB < 0) {
                            fz -= yB * dfdy;
                            xL -= stepBC * yB;
                            xR2 -= stepAB * yB;
                            yB = 0;
                        }
                        int xC2 = xC << 14;
                        if (yC < 0) {
                            xC2 -= yC * stepAC;
                            yC = 0;
                        }
                        // Flat-top tie when yB == yC: BC has no rows, so AB is compared with AC.
                        if ((yB != yC && stepAB < stepBC) || (yB == yC && stepAB > stepAC)) {
                            int h2 = yMax - yC, h1 = yC - yB;
                            int off = rowOff[yB];
                            while (--h1 >= 0) {
                                this.drawSpan(pixels, off, color, 0, xR2 >> 14, xL >> 14, fz, dfdx);
                                xR2 += stepAB; xL += stepBC; off += width; fz += dfdy;
                            }
                            while (--h2 >= 0) {
                                this.drawSpan(pixels, off, color, 0, xR2 >> 14, xC2 >> 14, fz, dfdx);
                                xR2 += stepAB; xC2 += stepAC; off += width; fz += dfdy;
                            }
                        } else {
                            int h2 = yMax - yC, h1 = yC - yB;
                            int off = rowOff[yB];
                            while (--h1 >= 0) {
                                this.drawSpan(pixels, off, color, 0, xL >> 14, xR2 >> 14, fz, dfdx);
                                xR2 += stepAB; xL += stepBC; off += width; fz += dfdy;
                            }
                            while (--h2 >= 0) {
                                this.drawSpan(pixels, off, color, 0, xC2 >> 14, xR2 >> 14, fz, dfdx);
                                xR2 += stepAB; xC2 += stepAC; off += width; fz += dfdy;
                            }
                        }
                    } else {
                        int xR2 = xB << 14, xL = xR2;
                        if (yB < 0) {
                            xL -= stepAB * yB;
                            xR2 -= stepBC * yB;
                            fz -= yB * dfdy;
                            yB = 0;
                        }
                        int xA2 = xA << 14;
                        if (yMax < 0) {
                            xA2 -= yMax * stepAC;
                            yMax = 0;
                        }
                        // B is strictly above A, so no flat-top tie test is made.
                        if (stepAB < stepBC) {
                            int h2 = yC - yMax, h1 = yMax - yB;
                            int off = rowOff[yB];
                            while (--h1 >= 0) {
                                this.drawSpan(pixels, off, color, 0, xL >> 14, xR2 >> 14, fz, dfdx);
                                xL += stepAB; xR2 += stepBC; off += width; fz += dfdy;
                            }
                            while (--h2 >= 0) {
                                this.drawSpan(pixels, off, color, 0, xA2 >> 14, xR2 >> 14, fz, dfdx);
                                xA2 += stepAC; xR2 += stepBC; off += width; fz += dfdy;
                            }
                        } else {
                            int h2 = yC - yMax, h1 = yMax - yB;
                            int off = rowOff[yB];
                            while (--h1 >= 0) {
                                this.drawSpan(pixels, off, color, 0, xR2 >> 14, xL >> 14, fz, dfdx);
                                xL += stepAB; xR2 += stepBC; off += width; fz += dfdy;
                            }
                            while (--h2 >= 0) {
                                this.drawSpan(pixels, off, color, 0, xR2 >> 14, xA2 >> 14, fz, dfdx);
                                xA2 += stepAC; xR2 += stepBC; off += width; fz += dfdy;
                            }
                        }
                    }
                }
            } else if (yC < yMax) {
                // C is strictly topmost and above clipBottom. yA is clamped, and yMax becomes the
                // lower of yB and clipBottom.
                if (yA > yMax) {
                    yA = yMax;
                }
                if (yB <= yMax) {
                    yMax = yB;
                }
                float fz = fC - dfdx * xC + dfdx;
                if (yA < yMax) {
                    int xL = xC << 14, xR2 = xL;
                    if (yC < 0) {
                        fz -= yC * dfdy;
                        xR2 -= stepBC * yC;
                        xL -= stepAC * yC;
                        yC = 0;
                    }
                    int xA2 = xA << 14;
                    if (yA < 0) {
                        xA2 -= yA * stepAB;
                        yA = 0;
                    }
                    // C is strictly above both others, so no flat-top tie test is made.
                    if (stepBC < stepAC) {
                        int h2 = yMax - yA, h1 = yA - yC;
                        int off = rowOff[yC];
                        while (--h1 >= 0) {
                            this.drawSpan(pixels, off, color, 0, xR2 >> 14, xL >> 14, fz, dfdx);
                            xR2 += stepBC; xL += stepAC; off += width; fz += dfdy;
                        }
                        while (--h2 >= 0) {
                            this.drawSpan(pixels, off, color, 0, xR2 >> 14, xA2 >> 14, fz, dfdx);
                            xR2 += stepBC; xA2 += stepAB; off += width; fz += dfdy;
                        }
                    } else {
                        int h2 = yMax - yA, h1 = yA - yC;
                        int off = rowOff[yC];
                        while (--h1 >= 0) {
                            this.drawSpan(pixels, off, color, 0, xL >> 14, xR2 >> 14, fz, dfdx);
                            xR2 += stepBC; xL += stepAC; off += width; fz += dfdy;
                        }
                        while (--h2 >= 0) {
                            this.drawSpan(pixels, off, color, 0, xA2 >> 14, xR2 >> 14, fz, dfdx);
                            xR2 += stepBC; xA2 += stepAB; off += width; fz += dfdy;
                        }
                    }
                } else {
                    int xL = xC << 14, xR2 = xL;
                    if (yC < 0) {
                        fz -= yC * dfdy;
                        xR2 -= stepBC * yC;
                        xL -= stepAC * yC;
                        yC = 0;
                    }
                    int xB2 = xB << 14;
                    if (yMax < 0) {
                        xB2 -= yMax * stepAB;
                        yMax = 0;
                    }
                    if (stepBC < stepAC) {
                        int h2 = yA - yMax, h1 = yMax - yC;
                        int off = rowOff[yC];
                        while (--h1 >= 0) {
                            this.drawSpan(pixels, off, color, 0, xR2 >> 14, xL >> 14, fz, dfdx);
                            xR2 += stepBC; xL += stepAC; off += width; fz += dfdy;
                        }
                        while (--h2 >= 0) {
                            this.drawSpan(pixels, off, color, 0, xB2 >> 14, xL >> 14, fz, dfdx);
                            xB2 += stepAB; xL += stepAC; off += width; fz += dfdy;
                        }
                    } else {
                        int h2 = yA - yMax, h1 = yMax - yC;
                        int off = rowOff[yC];
                        while (--h1 >= 0) {
                            this.drawSpan(pixels, off, color, 0, xL >> 14, xR2 >> 14, fz, dfdx);
                            xR2 += stepBC; xL += stepAC; off += width; fz += dfdy;
                        }
                        while (--h2 >= 0) {
                            this.drawSpan(pixels, off, color, 0, xL >> 14, xB2 >> 14, fz, dfdx);
                            xB2 += stepAB; xL += stepAC; off += width; fz += dfdy;
                        }
                    }
                }
            }
        }
    }


    /**
     * This is a static form of drawSpan that takes the rasterizer as an argument, with the same
     * clipping, blending and shifting.
     */
    public static void drawScanline(TexturedTriangleRasterizer2 r, int[] dst, int off,
                                    int color, int x100, int x0, int x1, float iz, float diz) {
        if (r.owner.clipEnabled) {
            if (x1 > r.owner.clipRight) {
                x1 = r.owner.clipRight;
            }
            if (x0 < 0) {
                x0 = 0;
            }
        }
        if (x0 < x1) {
            off += x0;
            int width = x1 - x0;
            int quads = width >> 2;
            float z = diz * x0 + iz;
            if (r.owner.alpha == 0) {
                while (--quads >= 0) {
                    r.setPixelIfNearerCopy(dst, depth, off, color, z);
                    z += diz;
                    r.setPixelIfNearerCopy(dst, depth, off + 1, color, z);
                    z += diz;
                    r.setPixelIfNearerCopy(dst, depth, off + 2, color, z);
                    z += diz;
                    r.setPixelIfNearerCopy(dst, depth, off + 3, color, z);
                    z += diz;
                    off += 4;
                }
                for (int i = width & 3; --i >= 0; ) {
                    r.setPixelIfNearerCopy(dst, depth, off, color, z);
                    z += diz;
                    ++off;
                }
            } else if (r.owner.alpha != 254) {
                int alpha = r.owner.alpha;
                int inv = 256 - r.owner.alpha;
                int blended = (inv * (color & 65280) >> 8 & 65280)
                        + (inv * (color & 16711935) >> 8 & 16711935);
                while (--quads >= 0) {
                    r.blendPixelAlpha(dst, depth, off, blended, alpha, z);
                    z += diz;
                    r.blendPixelAlpha(dst, depth, off + 1, blended, alpha, z);
                    z += diz;
                    r.blendPixelAlpha(dst, depth, off + 2, blended, alpha, z);
                    z += diz;
                    r.blendPixelAlpha(dst, depth, off + 3, blended, alpha, z);
                    z += diz;
                    off += 4;
                }
                for (int i = width & 3; --i >= 0; ) {
                    r.blendPixelAlpha(dst, depth, off, blended, alpha, z);
                    ++off;
                    z += diz;
                }
            } else {
                // Each pixel takes the value of its right-hand neighbour.
                while (--quads >= 0) {
                    dst[off] = dst[off + 1];
                    dst[off + 1] = dst[off + 2];
                    dst[off + 2] = dst[off + 3];
                    dst[off + 3] = dst[off + 4];
                    off += 4;
                }
                for (int i = width & 3; --i >= 0; ) {
                    dst[off] = dst[off + 1];
                    ++off;
                }
            }
        }
    }

    /**
     * Fills columns x0..x1-1 of the row that starts at off, with z = iz + diz*x at each column.
     * alpha 0 writes color through the depth-checked call, 254 shifts the row left, and any other
     * value blends.
     */
    final void drawSpan(int[] dst, int off, int color, int x100, int x0, int x1, float iz, float diz) {
        // Clamping happens only when clipEnabled is set: x0 to 0 and x1 to clipRight. An empty or
        // reversed span draws nothing.
        if (this.owner.clipEnabled) {
            if (x1 > this.owner.clipRight) {
                x1 = this.owner.clipRight;
            }
            if (x0 < 0) {
                x0 = 0;
            }
        }
        if (x0 < x1) {
            off += x0;
            int width = x1 - x0;
            int quads = width >> 2;
            // z is taken at the clipped start, so skipping columns left of 0 keeps the
            // interpolation aligned.
            float z = diz * x0 + iz;
            if (this.owner.alpha == 0) {
                // The loop is unrolled by four, and width & 3 covers the rest. Example: width 10
                // gives two groups of four, then two single pixels.
                while (--quads >= 0) {
                    this.setPixelIfNearerCopy(dst, depth, off, color, z);
                    z += diz;
                    this.setPixelIfNearerCopy(dst, depth, off + 1, color, z);
                    z += diz;
                    this.setPixelIfNearerCopy(dst, depth, off + 2, color, z);
                    z += diz;
                    this.setPixelIfNearerCopy(dst, depth, off + 3, color, z);
                    z += diz;
                    off += 4;
                }
                for (int i = width & 3; --i >= 0; ) {
                    this.setPixelIfNearerCopy(dst, depth, off, color, z);
                    z += diz;
                    ++off;
                }
            } else if (this.owner.alpha != 254) {
                // The colour is scaled by 256-alpha once per span. Red and blue share one multiply
                // under 0xFF00FF, and green uses 0xFF00. Each 8-bit channel times a factor of up
                // to 256 stays in its own 16-bit slot. Example: alpha 64 on 0xFF8040 gives
                // 0xBF6030.
                int alpha = this.owner.alpha;
                int inv = 256 - this.owner.alpha;
                int blended = (inv * (color & 65280) >> 8 & 65280)
                        + (inv * (color & 16711935) >> 8 & 16711935);
                while (--quads >= 0) {
                    this.blendPixelAlpha(dst, depth, off, blended, alpha, z);
                    z += diz;
                    this.blendPixelAlpha(dst, depth, off + 1, blended, alpha, z);
                    z += diz;
                    this.blendPixelAlpha(dst, depth, off + 2, blended, alpha, z);
                    z += diz;
                    this.blendPixelAlpha(dst, depth, off + 3, blended, alpha, z);
                    z += diz;
                    off += 4;
                }
                for (int i = width & 3; --i >= 0; ) {
                    this.blendPixelAlpha(dst, depth, off, blended, alpha, z);
                    ++off;
                    z += diz;
                }
            } else {
                // Going left to right, each pixel takes its neighbour's value before that
                // neighbour is overwritten, so the span moves left by one. No depth test is made
                // and color is ignored. It reads one pixel past the span, so dst must hold index
                // off+width.
                while (--quads >= 0) {
                    dst[off] = dst[off + 1];
                    dst[off + 1] = dst[off + 2];
                    dst[off + 2] = dst[off + 3];
                    dst[off + 3] = dst[off + 4];
                    off += 4;
                }
                for (int i = width & 3; --i >= 0; ) {
                    dst[off] = dst[off + 1];
                    ++off;
                }
            }
        }
    }

    /**
     * Clipping, unrolling and the alpha 0 path work as in drawSpan.
     */
    final void drawSpanScaled(int[] dst, int off, int color, int x100, int x0, int x1,
                              float iz, float diz) {
        if (this.owner.clipEnabled) {
            if (x1 > this.owner.clipRight) {
                x1 = this.owner.clipRight;
            }
            if (x0 < 0) {
                x0 = 0;
            }
        }
        if (x0 < x1) {
            off += x0;
            int width = x1 - x0;
            int quads = width >> 2;
            float z = diz * x0 + iz;
            if (this.owner.alpha == 0) {
                while (--quads >= 0) {
                    this.setPixelIfNearerCopy(dst, depth, off, color, z);
                    z += diz;
                    this.setPixelIfNearerCopy(dst, depth, off + 1, color, z);
                    z += diz;
                    this.setPixelIfNearerCopy(dst, depth, off + 2, color, z);
                    z += diz;
                    this.setPixelIfNearerCopy(dst, depth, off + 3, color, z);
                    z += diz;
                    off += 4;
                }
                for (int i = width & 3; --i >= 0; ) {
                    this.setPixelIfNearerCopy(dst, depth, off, color, z);
                    z += diz;
                    ++off;
                }
            } else if (this.owner.alpha != 196985974) {
                int alpha = this.owner.alpha;
                int inv = 1179028150 - this.owner.alpha;
                int blended = (inv * (0xe6bb29d5 & color) >> 8 & 16711935)
                        + (inv * (0x39e9ff70 & color) >> 8 & 65280);
                while (--quads >= 0) {
                    this.blendPixelAlpha(dst, depth, off, blended, alpha, z);
                    z += diz;
                    this.blendPixelAlpha(dst, depth, off + 1, blended, alpha, z);
                    z += diz;
                    this.blendPixelAlpha(dst, depth, off + 2, blended, alpha, z);
                    z += diz;
                    this.blendPixelAlpha(dst, depth, off + 3, blended, alpha, z);
                    z += diz;
                    off += 4;
                }
                for (int i = width & 3; --i >= 0; ) {
                    this.blendPixelAlpha(dst, depth, off, blended, alpha, z);
                    ++off;
                    z += diz;
                }
            } else {
                while (--quads >= 0) {
                    dst[off] = dst[off + 1];
                    dst[off + 1] = dst[off + 2];
                    dst[off + 2] = dst[off + 3];
                    dst[off + 3] = dst[off + 4];
                    off += 4;
                }
                for (int i = width & 3; --i >= 0; ) {
                    dst[off] = dst[off + 1];
                    ++off;
                }
            }
        }
    }

    /**
     * Its behaviour is the same as drawSpan's.
     */
    final void drawSpanAlpha(int[] dst, int off, int color, int x100, int x0, int x1,
                             float iz, float diz) {
        if (this.owner.clipEnabled) {
            if (x1 > this.owner.clipRight) {
                x1 = this.owner.clipRight;
            }
            if (x0 < 0) {
                x0 = 0;
            }
        }
        if (x0 < x1) {
            off += x0;
            int width = x1 - x0;
            int quads = width >> 2;
            float z = diz * x0 + iz;
            if (this.owner.alpha == 0) {
                while (--quads >= 0) {
                    this.setPixelIfNearerCopy(dst, depth, off, color, z);
                    z += diz;
                    this.setPixelIfNearerCopy(dst, depth, off + 1, color, z);
                    z += diz;
                    this.setPixelIfNearerCopy(dst, depth, off + 2, color, z);
                    z += diz;
                    this.setPixelIfNearerCopy(dst, depth, off + 3, color, z);
                    z += diz;
                    off += 4;
                }
                for (int i = width & 3; --i >= 0; ) {
                    this.setPixelIfNearerCopy(dst, depth, off, color, z);
                    z += diz;
                    ++off;
                }
            } else if (this.owner.alpha != 254) {
                int alpha = this.owner.alpha;
                int inv = 256 - this.owner.alpha;
                int blended = (inv * (color & 65280) >> 8 & 65280)
                        + (inv * (color & 16711935) >> 8 & 16711935);
                while (--quads >= 0) {
                    this.blendPixelAlpha(dst, depth, off, blended, alpha, z);
                    z += diz;
                    this.blendPixelAlpha(dst, depth, off + 1, blended, alpha, z);
                    z += diz;
                    this.blendPixelAlpha(dst, depth, off + 2, blended, alpha, z);
                    z += diz;
                    this.blendPixelAlpha(dst, depth, off + 3, blended, alpha, z);
                    z += diz;
                    off += 4;
                }
                for (int i = width & 3; --i >= 0; ) {
                    this.blendPixelAlpha(dst, depth, off, blended, alpha, z);
                    ++off;
                    z += diz;
                }
            } else {
                while (--quads >= 0) {
                    dst[off] = dst[off + 1];
                    dst[off + 1] = dst[off + 2];
                    dst[off + 2] = dst[off + 3];
                    dst[off + 3] = dst[off + 4];
                    off += 4;
                }
                for (int i = width & 3; --i >= 0; ) {
                    dst[off] = dst[off + 1];
                    ++off;
                }
            }
        }
    }

}
