package unnamed;

/**
 * drawTexturedSpanA and drawTexturedSpanB have identical bodies. An edit to one must be repeated
 * in the other to keep their output the same.
 */
public class TexturedTriangleRasterizer2 extends RenderBase {

    /**
     * Draws the pixels startX up to but not including endX of one row, starting at
     * pixels[dstBufferStart]. Each pixel is passed the depth array depthValues and its
     * interpolated z. The clipped field selects the 12/20-bit texture-coordinate packing;
     * otherwise the 14/18-bit packing is used. lowDetail selects which plot routine draws each
     * pixel.
     */
    final void drawTexturedSpanA(int[] texture, int[] pixels, int srcPitch, int dstPitch,
            int dstBufferStart, int startX, int endX, int u, int dudx, float z,
            float dzdx, int uNum, int vNum, int wNum, int uNumDx, int vNumDx,
            int wNumDx) {
        // Clamping happens only when clipEnabled is set. endX is capped at clipRight, which acts
        // as an exclusive bound because endX is exclusive. startX is floored at 0, not at
        // clipLeft. With clipping off, startX may be negative and endX may exceed clipRight.
        if (RenderConfig.clipEnabled) {
            endX = endX > RenderConfig.clipRight ? RenderConfig.clipRight : endX;
            if (startX < 0) {
                startX = 0;
            }
        }
        // An empty or inverted span after clamping draws nothing. Passing this test also
        // guarantees spanWidth >= 1, which the per-pixel divisions below rely on.
        if (startX < endX) {
            int dstIndex = dstBufferStart + startX;
            // u and z are passed as their values at column 0 of the row. They are advanced here to
            // the clamped startX, so the first pixel gets its own column's values and not those of
            // the unclamped start.
            u += dudx * startX;
            z += startX * dzdx;
            int spanWidth = endX - startX;
            if (clipped) {
                // Perspective-divided texture coordinates at both span ends, packed as (u << 20) + v
                final int dx = startX - RenderConfig.clipLeft;
                // The numerators are given at column clipLeft and stepped to startX here. dx is
                // negative when startX lies left of clipLeft, and then the numerators step
                // backwards. This must run before the start divide, and the end step below builds
                // on the result.
                uNum += uNumDx * dx;
                vNum += vNumDx * dx;
                wNum += wNumDx * dx;
                int uNumStart, vNumStart, wTemp0;
                // The shift is arithmetic, so wTemp0 is 0 only when wNum is in 0..4095. Any
                // negative wNum gives -1 or less. A zero divisor sends the span start to texel (0,
                // 0) instead of throwing ArithmeticException.
                wTemp0 = wNum >> 12;
                if (wTemp0 != 0) {
                    uNumStart = uNum / wTemp0;
                    vNumStart = vNum / wTemp0;
                } else {
                    vNumStart = uNumStart = 0;
                }
                int uNumEnd, vNumEnd, wTemp1;
                // The numerators are stepped a further spanWidth columns, to endX. endX is one
                // past the last drawn pixel, so the end value is sampled just outside the span.
                uNum += uNumDx * spanWidth;
                vNum += vNumDx * spanWidth;
                wNum += wNumDx * spanWidth;
                wTemp1 = wNum >> 12;
                if (wTemp1 != 0) {
                    uNumEnd = uNum / wTemp1;
                    vNumEnd = vNum / wTemp1;
                } else {
                    vNumEnd = uNumEnd = 0;
                }
                // The v field decodes correctly only while vNumStart plus n steps of the v delta
                // stays within 0..2^20-1. Outside that range it carries into or borrows from the u
                // field, because both fields share one int. Only the low 12 bits of u survive the
                // shift; higher bits are shifted out. Example: uNumStart 3 and vNumStart 5 give (3
                // << 20) + 5 = 3145733.
                int uv = (uNumStart << 20) + vNumStart;
                // Both deltas are divided by the pixel count with Java's truncation toward zero,
                // so the remainder is dropped. Example: u going from 3 to 19 over 8 pixels gives a
                // step of 2 and uvDx = (2 << 20) + 2 = 2097154. A difference of 15 over 8 pixels
                // gives a step of 1, and the last pixel lands 7 short of the end value. spanWidth
                // is at least 1 here, so the division cannot throw.
                int uvDx = ((uNumEnd - uNumStart) / spanWidth << 20)
                        + (vNumEnd - vNumStart) / spanWidth;
                // The span is drawn in blocks of 8 pixels followed by the spanWidth & 7 leftovers.
                // Example: spanWidth 21 gives 2 blocks plus 5 single pixels. Both loops are
                // do-while, so each needs its own > 0 guard.
                int widthBlock = spanWidth >> 3;
                // shiftedRow is u with its 8 fractional bits dropped. It is refreshed only once
                // per block of 8, so all 8 pixels of a block share one value. The remainder pixels
                // reuse the value left by the last block.
                int shiftedRow = u >> 8;
                // lowDetail picks plotTexel for every pixel; otherwise plotTexelKeyed draws each
                // pixel. In both cases uv and z advance by one step after every pixel, so the next
                // call sees the next column's values.
                if (lowDetail) {
                    if (widthBlock > 0) {
                        do {
                            plotTexel(texture, depthValues, pixels, dstIndex,
                                    shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexel(texture, depthValues, pixels, dstIndex + 1,
                                    shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexel(texture, depthValues, pixels, dstIndex + 2,
                                    shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexel(texture, depthValues, pixels, dstIndex + 3,
                                    shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexel(texture, depthValues, pixels, dstIndex + 4,
                                    shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexel(texture, depthValues, pixels, dstIndex + 5,
                                    shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexel(texture, depthValues, pixels, dstIndex + 6,
                                    shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexel(texture, depthValues, pixels, dstIndex + 7,
                                    shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            dstIndex += 8;
                            // u moves 8 pixels' worth at once, to stay level with dstIndex, which
                            // also jumped by 8.
                            u += dudx << 3;
                            shiftedRow = u >> 8;
                        } while (--widthBlock > 0);
                    }
                    // The leftover pixels step uv, z and dstIndex one at a time but leave u and
                    // shiftedRow unchanged.
                    widthBlock = spanWidth & 7;
                    if (widthBlock > 0) {
                        do {
                            plotTexel(texture, depthValues, pixels, dstIndex,
                                    shiftedRow, uv, z);
                            dstIndex++;
                            uv += uvDx;
                            z += dzdx;
                        } while (--widthBlock > 0);
                    }
                } else {
                    if (widthBlock > 0) {
                        do {
                            plotTexelKeyed(texture, depthValues, pixels, dstIndex,
                                    shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexelKeyed(texture, depthValues, pixels,
                                    dstIndex + 1, shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexelKeyed(texture, depthValues, pixels,
                                    dstIndex + 2, shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexelKeyed(texture, depthValues, pixels,
                                    dstIndex + 3, shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexelKeyed(texture, depthValues, pixels,
                                    dstIndex + 4, shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexelKeyed(texture, depthValues, pixels,
                                    dstIndex + 5, shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexelKeyed(texture, depthValues, pixels,
                                    dstIndex + 6, shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexelKeyed(texture, depthValues, pixels,
                                    dstIndex + 7, shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            dstIndex += 8;
                            u += dudx << 3;
                            shiftedRow = u >> 8;
                        } while (--widthBlock > 0);
                    }
                    widthBlock = spanWidth & 7;
                    if (widthBlock > 0) {
                        do {
                            plotTexelKeyed(texture, depthValues, pixels,
                                    dstIndex, shiftedRow, uv, z);
                            dstIndex++;
                            uv += uvDx;
                            z += dzdx;
                        } while (--widthBlock > 0);
                    }
                }
            } else {
                // Perspective-divided texture coordinates at both span ends, packed as (u << 18) + v
                final int dx = startX - RenderConfig.clipLeft;
                uNum += uNumDx * dx;
                vNum += vNumDx * dx;
                wNum += wNumDx * dx;
                int uNumStart, vNumStart, wTemp0;
                // The divisor here is wNum >> 14, about a quarter of the wNum >> 12 divisor in the
                // clipped branch, so the quotients come out about four times larger. The packing
                // below uses 18 bits instead of 20 to match. wTemp0 is 0 only for wNum in
                // 0..16383, and then the span start falls back to texel (0, 0).
                wTemp0 = wNum >> 14;
                if (wTemp0 != 0) {
                    uNumStart = uNum / wTemp0;
                    vNumStart = vNum / wTemp0;
                } else {
                    vNumStart = uNumStart = 0;
                }
                int uNumEnd, vNumEnd, wTemp1;
                uNum += uNumDx * spanWidth;
                vNum += vNumDx * spanWidth;
                wNum += wNumDx * spanWidth;
                wTemp1 = wNum >> 14;
                if (wTemp1 != 0) {
                    uNumEnd = uNum / wTemp1;
                    vNumEnd = vNum / wTemp1;
                } else {
                    vNumEnd = uNumEnd = 0;
                }
                // The v field holds 18 bits here, so vNumStart plus n v steps must stay within
                // 0..262143, and u keeps 14 bits. Example: uNumStart 3 and vNumStart 5 give (3 <<
                // 18) + 5 = 786437.
                int uv = (uNumStart << 18) + vNumStart;
                int uvDx = ((uNumEnd - uNumStart) / spanWidth << 18)
                        + (vNumEnd - vNumStart) / spanWidth;
                int widthBlock = spanWidth >> 3;
                int shiftedRow = u >> 8;
                // lowDetail picks plotTexelShift25 here; otherwise plotTexelShift25KeyedC draws
                // each pixel. Both are fed the 18-bit packing built above.
                if (lowDetail) {
                    if (widthBlock > 0) {
                        do {
                            plotTexelShift25(texture, depthValues, pixels, dstIndex,
                                    shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexelShift25(texture, depthValues, pixels,
                                    dstIndex + 1, shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexelShift25(texture, depthValues, pixels,
                                    dstIndex + 2, shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexelShift25(texture, depthValues, pixels,
                                    dstIndex + 3, shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexelShift25(texture, depthValues, pixels,
                                    dstIndex + 4, shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexelShift25(texture, depthValues, pixels,
                                    dstIndex + 5, shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexelShift25(texture, depthValues, pixels,
                                    dstIndex + 6, shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexelShift25(texture, depthValues, pixels,
                                    dstIndex + 7, shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            dstIndex += 8;
                            u += dudx << 3;
                            shiftedRow = u >> 8;
                        } while (--widthBlock > 0);
                    }
                    widthBlock = spanWidth & 7;
                    if (widthBlock > 0) {
                        do {
                            plotTexelShift25(texture, depthValues, pixels,
                                    dstIndex, shiftedRow, uv, z);
                            dstIndex++;
                            uv += uvDx;
                            z += dzdx;
                        } while (--widthBlock > 0);
                    }
                } else {
                    if (widthBlock > 0) {
                        do {
                            plotTexelShift25KeyedC(texture, depthValues, pixels,
                                    dstIndex, shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexelShift25KeyedC(texture, depthValues, pixels,
                                    dstIndex + 1, shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexelShift25KeyedC(texture, depthValues, pixels,
                                    dstIndex + 2, shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexelShift25KeyedC(texture, depthValues, pixels,
                                    dstIndex + 3, shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexelShift25KeyedC(texture, depthValues, pixels,
                                    dstIndex + 4, shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexelShift25KeyedC(texture, depthValues, pixels,
                                    dstIndex + 5, shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexelShift25KeyedC(texture, depthValues, pixels,
                                    dstIndex + 6, shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexelShift25KeyedC(texture, depthValues, pixels,
                                    dstIndex + 7, shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            dstIndex += 8;
                            u += dudx << 3;
                            shiftedRow = u >> 8;
                        } while (--widthBlock > 0);
                    }
                    widthBlock = spanWidth & 7;
                    if (widthBlock > 0) {
                        do {
                            plotTexelShift25KeyedC(texture, depthValues, pixels,
                                    dstIndex, shiftedRow, uv, z);
                            dstIndex++;
                            uv += uvDx;
                            z += dzdx;
                        } while (--widthBlock > 0);
                    }
                }
            }
        }
    }

    /**
     * Same steps and rules as drawTexturedSpanA. The numerators are taken at clipLeft, a zero
     * divisor gives texel (0, 0), the uv deltas truncate toward zero, and pixels are drawn in
     * blocks of 8 plus leftovers.
     */
    final void drawTexturedSpanB(int[] texture, int[] pixels, int srcPitch, int dstPitch,
            int dstBufferStart, int startX, int endX, int u, int dudx, float z,
            float dzdx, int uNum, int vNum, int wNum, int uNumDx, int vNumDx,
            int wNumDx) {
        if (RenderConfig.clipEnabled) {
            endX = endX > RenderConfig.clipRight ? RenderConfig.clipRight : endX;
            if (startX < 0) {
                startX = 0;
            }
        }
        if (startX < endX) {
            int dstIndex = dstBufferStart + startX;
            u += dudx * startX;
            z += startX * dzdx;
            int spanWidth = endX - startX;
            if (clipped) {
                // Perspective-divided texture coordinates at both span ends, packed as (u << 20) + v
                final int dx = startX - RenderConfig.clipLeft;
                // dx may be negative, and then the numerators step backwards to startX before the
                // start divide.
                uNum += uNumDx * dx;
                vNum += vNumDx * dx;
                wNum += wNumDx * dx;
                int uNumStart, vNumStart, wTemp0;
                // wTemp0 is 0 only for wNum in 0..4095, because the shift is arithmetic.
                wTemp0 = wNum >> 12;
                if (wTemp0 != 0) {
                    uNumStart = uNum / wTemp0;
                    vNumStart = vNum / wTemp0;
                } else {
                    vNumStart = uNumStart = 0;
                }
                int uNumEnd, vNumEnd, wTemp1;
                uNum += uNumDx * spanWidth;
                vNum += vNumDx * spanWidth;
                wNum += wNumDx * spanWidth;
                wTemp1 = wNum >> 12;
                if (wTemp1 != 0) {
                    uNumEnd = uNum / wTemp1;
                    vNumEnd = vNum / wTemp1;
                } else {
                    vNumEnd = uNumEnd = 0;
                }
                // The v field must stay within 0..2^20-1 across the span or it spills into u.
                int uv = (uNumStart << 20) + vNumStart;
                int uvDx = ((uNumEnd - uNumStart) / spanWidth << 20)
                        + (vNumEnd - vNumStart) / spanWidth;
                int widthBlock = spanWidth >> 3;
                // shiftedRow changes only once per block of 8, and the leftover pixels reuse its
                // last value.
                int shiftedRow = u >> 8;
                if (lowDetail) {
                    if (widthBlock > 0) {
                        do {
                            plotTexel(texture, depthValues, pixels, dstIndex,
                                    shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexel(texture, depthValues, pixels, dstIndex + 1,
                                    shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexel(texture, depthValues, pixels, dstIndex + 2,
                                    shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexel(texture, depthValues, pixels, dstIndex + 3,
                                    shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexel(texture, depthValues, pixels, dstIndex + 4,
                                    shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexel(texture, depthValues, pixels, dstIndex + 5,
                                    shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexel(texture, depthValues, pixels, dstIndex + 6,
                                    shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexel(texture, depthValues, pixels, dstIndex + 7,
                                    shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            dstIndex += 8;
                            u += dudx << 3;
                            shiftedRow = u >> 8;
                        } while (--widthBlock > 0);
                    }
                    widthBlock = spanWidth & 7;
                    if (widthBlock > 0) {
                        do {
                            plotTexel(texture, depthValues, pixels, dstIndex,
                                    shiftedRow, uv, z);
                            dstIndex++;
                            uv += uvDx;
                            z += dzdx;
                        } while (--widthBlock > 0);
                    }
                } else {
                    if (widthBlock > 0) {
                        do {
                            plotTexelKeyed(texture, depthValues, pixels, dstIndex,
                                    shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexelKeyed(texture, depthValues, pixels,
                                    dstIndex + 1, shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexelKeyed(texture, depthValues, pixels,
                                    dstIndex + 2, shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexelKeyed(texture, depthValues, pixels,
                                    dstIndex + 3, shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexelKeyed(texture, depthValues, pixels,
                                    dstIndex + 4, shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexelKeyed(texture, depthValues, pixels,
                                    dstIndex + 5, shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexelKeyed(texture, depthValues, pixels,
                                    dstIndex + 6, shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexelKeyed(texture, depthValues, pixels,
                                    dstIndex + 7, shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            dstIndex += 8;
                            u += dudx << 3;
                            shiftedRow = u >> 8;
                        } while (--widthBlock > 0);
                    }
                    widthBlock = spanWidth & 7;
                    if (widthBlock > 0) {
                        do {
                            plotTexelKeyed(texture, depthValues, pixels,
                                    dstIndex, shiftedRow, uv, z);
                            dstIndex++;
                            uv += uvDx;
                            z += dzdx;
                        } while (--widthBlock > 0);
                    }
                }
            } else {
                // Perspective-divided texture coordinates at both span ends, packed as (u << 18) + v
                final int dx = startX - RenderConfig.clipLeft;
                uNum += uNumDx * dx;
                vNum += vNumDx * dx;
                wNum += wNumDx * dx;
                int uNumStart, vNumStart, wTemp0;
                // wTemp0 is 0 only for wNum in 0..16383. The quotients are about four times those
                // of the clipped branch, hence the 18-bit packing below.
                wTemp0 = wNum >> 14;
                if (wTemp0 != 0) {
                    uNumStart = uNum / wTemp0;
                    vNumStart = vNum / wTemp0;
                } else {
                    vNumStart = uNumStart = 0;
                }
                int uNumEnd, vNumEnd, wTemp1;
                uNum += uNumDx * spanWidth;
                vNum += vNumDx * spanWidth;
                wNum += wNumDx * spanWidth;
                wTemp1 = wNum >> 14;
                if (wTemp1 != 0) {
                    uNumEnd = uNum / wTemp1;
                    vNumEnd = vNum / wTemp1;
                } else {
                    vNumEnd = uNumEnd = 0;
                }
                // The v field must stay within 0..2^18-1 across the span or it spills into u.
                int uv = (uNumStart << 18) + vNumStart;
                int uvDx = ((uNumEnd - uNumStart) / spanWidth << 18)
                        + (vNumEnd - vNumStart) / spanWidth;
                int widthBlock = spanWidth >> 3;
                int shiftedRow = u >> 8;
                if (lowDetail) {
                    if (widthBlock > 0) {
                        do {
                            plotTexelShift25(texture, depthValues, pixels, dstIndex,
                                    shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexelShift25(texture, depthValues, pixels,
                                    dstIndex + 1, shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexelShift25(texture, depthValues, pixels,
                                    dstIndex + 2, shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexelShift25(texture, depthValues, pixels,
                                    dstIndex + 3, shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexelShift25(texture, depthValues, pixels,
                                    dstIndex + 4, shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexelShift25(texture, depthValues, pixels,
                                    dstIndex + 5, shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexelShift25(texture, depthValues, pixels,
                                    dstIndex + 6, shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexelShift25(texture, depthValues, pixels,
                                    dstIndex + 7, shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            dstIndex += 8;
                            u += dudx << 3;
                            shiftedRow = u >> 8;
                        } while (--widthBlock > 0);
                    }
                    widthBlock = spanWidth & 7;
                    if (widthBlock > 0) {
                        do {
                            plotTexelShift25(texture, depthValues, pixels,
                                    dstIndex, shiftedRow, uv, z);
                            dstIndex++;
                            uv += uvDx;
                            z += dzdx;
                        } while (--widthBlock > 0);
                    }
                } else {
                    if (widthBlock > 0) {
                        do {
                            plotTexelShift25KeyedC(texture, depthValues, pixels,
                                    dstIndex, shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexelShift25KeyedC(texture, depthValues, pixels,
                                    dstIndex + 1, shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexelShift25KeyedC(texture, depthValues, pixels,
                                    dstIndex + 2, shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexelShift25KeyedC(texture, depthValues, pixels,
                                    dstIndex + 3, shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexelShift25KeyedC(texture, depthValues, pixels,
                                    dstIndex + 4, shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexelShift25KeyedC(texture, depthValues, pixels,
                                    dstIndex + 5, shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexelShift25KeyedC(texture, depthValues, pixels,
                                    dstIndex + 6, shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexelShift25KeyedC(texture, depthValues, pixels,
                                    dstIndex + 7, shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            dstIndex += 8;
                            u += dudx << 3;
                            shiftedRow = u >> 8;
                        } while (--widthBlock > 0);
                    }
                    widthBlock = spanWidth & 7;
                    if (widthBlock > 0) {
                        do {
                            plotTexelShift25KeyedC(texture, depthValues, pixels,
                                    dstIndex, shiftedRow, uv, z);
                            dstIndex++;
                            uv += uvDx;
                            z += dzdx;
                        } while (--widthBlock > 0);
                    }
                }
            }
        }
    }

    /**
     * The comparison is strict, so equal values return false. Any NaN argument also returns false.
     * isLarger, isHigher, isAbove and isBeyond apply the same test y2 > y1.
     */
    static final boolean isAscending(float y1, float y2) {
        return y2 > y1;
    }

    static final boolean isLarger(float r1, float r2) {
        return r2 > r1;
    }

    static final boolean isHigher(float y1, float y2) {
        return y2 > y1;
    }

    static final boolean isAbove(float y1, float y2) {
        return y2 > y1;
    }

    static final boolean isBeyond(float y1, float y2) {
        return y2 > y1;
    }
}
