package unnamed;

/**
 * Fills one horizontal span of a textured triangle. U and V are divided by depth once every 8
 * pixels and stepped linearly in between, so the divisions stay fixed per 8-pixel block.
 */
public class TexturedTriangleRasterizer2 extends RenderBase {

    // Draws one textured span. Texture coordinates are divided by depth once every 8 pixels
    // and interpolated linearly in between.
    final void drawSpan(int[] dst, int[] shadeTable, int x0, int x1, int dstIndex, int startX, int endX, int srcIndex, int srcDelta,
		float normal, float normalInc, int startU, int startV, int w, int dUby8, int dVby8, int dWby8) {

        // The right end is cut at clipRight, but the left end is cut at 0, not at clipLeft.
        if (RenderContext.clampSpan) {
            endX = (endX > RenderContext.clipRight) ? RenderContext.clipRight : endX;
            if (startX < 0) {
                startX = 0;
            }
        }

        // An empty or inverted span, including one emptied by the clamp above, draws nothing and
        // leaves every value untouched.
        if (startX >= endX) {
            return;
        }

        dstIndex += startX;
        // srcIndex carries 8 fraction bits, since row is srcIndex >> 8.
        srcIndex += srcDelta * startX;
        normal += startX * normalInc;
        int spanDiff = endX - startX;

        if (perspective) {
            // startU, startV and w hold their values at clipLeft, and the dUby8, dVby8 and dWby8
            // deltas cover 8 pixels. The shift by 3 gives a per-pixel step, which rounds toward
            // negative infinity. For example, with dUby8 = 800 and offset = 5, uSum gains 100 * 5
            // = 500.
            int offset = startX - RenderContext.clipLeft;
            int uSum = startU + (dUby8 >> 3) * offset;
            int vSum = startV + (dVby8 >> 3) * offset;
            int wSum = w + (dWby8 >> 3) * offset;
            int depth = wSum >> 12;
            int uByw;
            int vByw;
            // Depth is 0 whenever wSum is in 0..4095. In that case U and V fall back to 0 instead
            // of dividing by zero.
            if (depth != 0) {
                uByw = uSum / depth;
                vByw = vSum / depth;
                // Only U is clamped, to 0..4032. V goes on as divided.
                if (uByw < 0) {
                    uByw = 0;
                } else if (uByw > 4032) {
                    uByw = 4032;
                }
            } else {
                vByw = 0;
                uByw = 0;
            }

            // This takes the second sample 8 pixels further on. It is the end point of the first
            // block.
            uSum += dUby8;
            vSum += dVby8;
            wSum += dWby8;
            depth = wSum >> 12;
            int endU;
            int endV;
            if (depth != 0) {
                endU = uSum / depth;
                endV = vSum / depth;
                if (endU < 0) {
                    endU = 0;
                } else if (endU > 4032) {
                    endU = 4032;
                }
            } else {
                endV = 0;
                endU = 0;
            }

            // U is packed from bit 20 up and V into the low 20 bits, so one add steps both. For
            // example, U = 100 and V = 50 give 104857650. A U of 2048 or more sets the sign bit,
            // so texel may be negative. A V outside 0..2^20-1 carries into the U field.
            int texel = (uByw << 20) + vByw;
            // The per-pixel step is one eighth of the block's change, and the shift drops the
            // fraction. The eighth pixel can fall up to 7 units short of the next sample.
            int texelStep = ((endU - uByw) >> 3 << 20) + ((endV - vByw) >> 3);
            int blocks = spanDiff >> 3;
            int srcStep8 = srcDelta << 3;
            // The source row is read once per block and stays fixed for all 8 pixels of it.
            int row = srcIndex >> 8;
            if (opaque) {
                // This guard is needed because a do-while with no full blocks would still draw 8
                // pixels.
                if (blocks > 0) {
                    do {
                        plotTexel(dst, texCoords, shadeTable, dstIndex, row, texel, normal);
                        texel += texelStep;
                        normal += normalInc;
                        plotTexel(dst, texCoords, shadeTable, ++dstIndex, row, texel, normal);
                        texel += texelStep;
                        normal += normalInc;
                        plotTexel(dst, texCoords, shadeTable, ++dstIndex, row, texel, normal);
                        texel += texelStep;
                        normal += normalInc;
                        plotTexel(dst, texCoords, shadeTable, ++dstIndex, row, texel, normal);
                        texel += texelStep;
                        normal += normalInc;
                        plotTexel(dst, texCoords, shadeTable, ++dstIndex, row, texel, normal);
                        texel += texelStep;
                        normal += normalInc;
                        plotTexel(dst, texCoords, shadeTable, ++dstIndex, row, texel, normal);
                        texel += texelStep;
                        normal += normalInc;
                        plotTexel(dst, texCoords, shadeTable, ++dstIndex, row, texel, normal);
                        texel += texelStep;
                        normal += normalInc;
                        // The last pixel of a block does not step texel, because texel is rebuilt
                        // from the exact sample below.
                        plotTexel(dst, texCoords, shadeTable, ++dstIndex, row, texel, normal);
                        ++dstIndex;
                        normal += normalInc;
                        // This samples the point 8 pixels past the current block end. It serves as
                        // the target for the next block, or for the leftover pixels after the last
                        // block.
                        uSum += dUby8;
                        vSum += dVby8;
                        wSum += dWby8;
                        depth = wSum >> 12;
                        int newU;
                        int newV;
                        if (depth != 0) {
                            newU = uSum / depth;
                            newV = vSum / depth;
                            if (newU < 0) {
                                newU = 0;
                            } else if (newU > 4032) {
                               newU = 4032;
                            }
                        } else {
                            newV = 0;
                            newU = 0;
                        }

                        // Restarting from the exact divided end values keeps rounding error in
                        // texelStep from piling up across blocks.
                        texel = (endU << 20) + endV;
                        texelStep = ((newU - endU) >> 3 << 20) + ((newV - endV) >> 3);
                        // The source index jumps by 8 srcDelta steps to match the 8 pixels just
                        // drawn.
                        srcIndex += srcStep8;
                        row = srcIndex >> 8;
                        endU = newU;
                        endV = newV;
                    } while (--blocks > 0);
                }

                // Pixels after the last full block are drawn here. For example, spanDiff = 21
                // gives 2 blocks and 5 remaining. These pixels keep stepping toward the sample 8
                // pixels past the last block.
                int remaining = spanDiff & 7;
                if (remaining > 0) {
                    do {
                        plotTexel(dst, texCoords, shadeTable, dstIndex++, row, texel, normal);
                        texel += texelStep;
                        normal += normalInc;
                    } while (--remaining > 0);
                }
            } else {
                // This is the same stepping as the branch above, but each pixel goes through
                // plotTexelKeyed.
                if (blocks > 0) {
                    do {
                        plotTexelKeyed(dst, texCoords, shadeTable, dstIndex, row, texel, normal);
                        texel += texelStep;
                        normal += normalInc;
                        plotTexelKeyed(dst, texCoords, shadeTable, ++dstIndex, row, texel, normal);
                        texel += texelStep;
                        normal += normalInc;
                        plotTexelKeyed(dst, texCoords, shadeTable, ++dstIndex, row, texel, normal);
                        texel += texelStep;
                        normal += normalInc;
                        plotTexelKeyed(dst, texCoords, shadeTable, ++dstIndex, row, texel, normal);
                        texel += texelStep;
                        normal += normalInc;
                        plotTexelKeyed(dst, texCoords, shadeTable, ++dstIndex, row, texel, normal);
                        texel += texelStep;
                        normal += normalInc;
                        plotTexelKeyed(dst, texCoords, shadeTable, ++dstIndex, row, texel, normal);
                        texel += texelStep;
                        normal += normalInc;
                        plotTexelKeyed(dst, texCoords, shadeTable, ++dstIndex, row, texel, normal);
                        texel += texelStep;
                        normal += normalInc;
                        plotTexelKeyed(dst, texCoords, shadeTable, ++dstIndex, row, texel, normal);
                        ++dstIndex;
                        normal += normalInc;
                        uSum += dUby8;
                        vSum += dVby8;
                        wSum += dWby8;
                        depth = wSum >> 12;
                        int newU;
                        int newV;
                        if (depth != 0) {
                            newU = uSum / depth;
                            newV = vSum / depth;
                            if (newU < 0) {
                                newU = 0;
                            } else if (newU > 4032) {
                               newU = 4032;
                            }
                        } else {
                            newV = 0;
                            newU = 0;
                        }

                        texel = (endU << 20) + endV;
                        texelStep = ((newU - endU) >> 3 << 20) + ((newV - endV) >> 3);
                        srcIndex += srcStep8;
                        row = srcIndex >> 8;
                        endU = newU;
                        endV = newV;
                    } while (--blocks > 0);
                }

                int remaining = spanDiff & 7;
                if (remaining > 0) {
                    do {
                        plotTexelKeyed(dst, texCoords, shadeTable, dstIndex++, row, texel, normal);
                        texel += texelStep;
                        normal += normalInc;
                    } while (--remaining > 0);
                }
            }
        } else {
            // This branch uses the other fixed-point layout. Depth is wSum >> 14, U is clamped to
            // 0..16256, and U is packed from bit 18 with V in the low 18 bits.
            int offset = startX - RenderContext.clipLeft;
            int uSum = startU + (dUby8 >> 3) * offset;
            int vSum = startV + (dVby8 >> 3) * offset;
            int wSum = w + (dWby8 >> 3) * offset;
            int depth = wSum >> 14;
            int uByw;
            int vByw;
            // Depth is 0 whenever wSum is in 0..16383, and U and V then fall back to 0.
            if (depth != 0) {
                uByw = uSum / depth;
                vByw = vSum / depth;
                if (uByw < 0) {
                    uByw = 0;
                } else if (uByw > 16256) {
                    uByw = 16256;
                }
            } else {
                vByw = 0;
                uByw = 0;
            }

            uSum += dUby8;
            vSum += dVby8;
            wSum += dWby8;
            depth = wSum >> 14;
            int endU;
            int endV;
            if (depth != 0) {
                endU = uSum / depth;
                endV = vSum / depth;
                if (endU < 0) {
                    endU = 0;
                } else if (endU > 16256) {
                    endU = 16256;
                }
            } else {
                endV = 0;
                endU = 0;
            }

            // A U of 8192 or more sets the sign bit here. A V outside 0..2^18-1 carries into the U
            // field.
            int texel = (uByw << 18) + vByw;
            // As above, the step is an eighth of the block's change with the fraction dropped, and
            // it is reset from exact values each block.
            int texelStep = ((endU - uByw) >> 3 << 18) + ((endV - vByw) >> 3);
            int blocks = spanDiff >> 3;
            int srcStep8 = srcDelta << 3;
            int row = srcIndex >> 8;
            if (opaque) {
                if (blocks > 0) {
                    do {
                        plotTexelShift25(dst, texCoords, shadeTable, dstIndex, row, texel, normal);
                        texel += texelStep;
                        normal += normalInc;
                        plotTexelShift25(dst, texCoords, shadeTable, ++dstIndex, row, texel, normal);
                        texel += texelStep;
                        normal += normalInc;
                        plotTexelShift25(dst, texCoords, shadeTable, ++dstIndex, row, texel, normal);
                        texel += texelStep;
                        normal += normalInc;
                        plotTexelShift25(dst, texCoords, shadeTable, ++dstIndex, row, texel, normal);
                        texel += texelStep;
                        normal += normalInc;
                        plotTexelShift25(dst, texCoords, shadeTable, ++dstIndex, row, texel, normal);
                        texel += texelStep;
                        normal += normalInc;
                        plotTexelShift25(dst, texCoords, shadeTable, ++dstIndex, row, texel, normal);
                        texel += texelStep;
                        normal += normalInc;
                        plotTexelShift25(dst, texCoords, shadeTable, ++dstIndex, row, texel, normal);
                        texel += texelStep;
                        normal += normalInc;
                        plotTexelShift25(dst, texCoords, shadeTable, ++dstIndex, row, texel, normal);
                        // Stepping normal before dstIndex makes no difference here. Neither value
                        // feeds the other.
                        normal += normalInc;
                        ++dstIndex;
                        uSum += dUby8;
                        vSum += dVby8;
                        wSum += dWby8;
                        depth = wSum >> 14;
                        int newU;
                        int newV;
                        if (depth != 0) {
                            newU = uSum / depth;
                            newV = vSum / depth;
                            if (newU < 0) {
                                newU = 0;
                            } else if (newU > 16256) {
                               newU = 16256;
                            }
                        } else {
                            newV = 0;
                            newU = 0;
                        }

                        // Restarting from the exact divided values keeps error in texelStep within
                        // a single block.
                        texel = (endU << 18) + endV;
                        texelStep = ((newU - endU) >> 3 << 18) + ((newV - endV) >> 3);
                        srcIndex += srcStep8;
                        row = srcIndex >> 8;
                        endU = newU;
                        endV = newV;
                    } while (--blocks > 0);
                }

                // spanDiff & 7 counts the pixels left after the full blocks.
                int remaining = spanDiff & 7;
                if (remaining > 0) {
                    do {
                        plotTexelShift25(dst, texCoords, shadeTable, dstIndex++, row, texel, normal);
                        texel += texelStep;
                        normal += normalInc;
                    } while (--remaining > 0);
                }
            } else {
                // This is the same stepping as the branch above, but each pixel goes through
                // plotTexelShift25KeyedC.
                if (blocks > 0) {
                    do {
                        plotTexelShift25KeyedC(dst, texCoords, shadeTable, dstIndex, row, texel, normal);
                        texel += texelStep;
                        normal += normalInc;
                        plotTexelShift25KeyedC(dst, texCoords, shadeTable, ++dstIndex, row, texel, normal);
                        texel += texelStep;
                        normal += normalInc;
                        plotTexelShift25KeyedC(dst, texCoords, shadeTable, ++dstIndex, row, texel, normal);
                        texel += texelStep;
                        normal += normalInc;
                        plotTexelShift25KeyedC(dst, texCoords, shadeTable, ++dstIndex, row, texel, normal);
                        texel += texelStep;
                        normal += normalInc;
                        plotTexelShift25KeyedC(dst, texCoords, shadeTable, ++dstIndex, row, texel, normal);
                        texel += texelStep;
                        normal += normalInc;
                        plotTexelShift25KeyedC(dst, texCoords, shadeTable, ++dstIndex, row, texel, normal);
                        texel += texelStep;
                        normal += normalInc;
                        plotTexelShift25KeyedC(dst, texCoords, shadeTable, ++dstIndex, row, texel, normal);
                        texel += texelStep;
                        normal += normalInc;
                        plotTexelShift25KeyedC(dst, texCoords, shadeTable, ++dstIndex, row, texel, normal);
                        normal += normalInc;
                        ++dstIndex;
                        uSum += dUby8;
                        vSum += dVby8;
                        wSum += dWby8;
                        depth = wSum >> 14;
                        int newU;
                        int newV;
                        if (depth != 0) {
                            newU = uSum / depth;
                            newV = vSum / depth;
                            if (newU < 0) {
                                newU = 0;
                            } else if (newU > 16256) {
                               newU = 16256;
                            }
                        } else {
                            newV = 0;
                            newU = 0;
                        }

                        texel = (endU << 18) + endV;
                        texelStep = ((newU - endU) >> 3 << 18) + ((newV - endV) >> 3);
                        srcIndex += srcStep8;
                        row = srcIndex >> 8;
                        endU = newU;
                        endV = newV;
                    } while (--blocks > 0);
                }

                // The leftover pixels reuse the step of the last block, as in the other branches.
                int remaining = spanDiff & 7;
                if (remaining > 0) {
                    do {
                        plotTexelShift25KeyedC(dst, texCoords, shadeTable, dstIndex++, row, texel, normal);
                        texel += texelStep;
                        normal += normalInc;
                    } while (--remaining > 0);
                }
            }
        }

    }

}
