package unnamed;

/**
 * Rasterizes one horizontal span of a textured triangle into a packed int pixel array, dividing
 * texture coordinates by depth only at 8-pixel boundaries.
 */
public class TexturedTriangleRasterizer2 extends RenderBase {

    /**
     * Writes pixels dstFixedPart + startX up to, but not including, dstFixedPart + endX. sdx, sdy
     * and sdz are the u, v and w steps across a whole 8-pixel block, not per pixel.
     */
    final void drawTexturedSpan2(
           final int[] dstArray, final int[] tex, final int dstStart, final int dstStride, final int dstFixedPart,
           int startX, int endX,int texStart, int texStep, float floatStart, float floatStep,
           int u0, int v0, int w0, final int sdx, final int sdy, final int sdz

   ) {

        int dstPos;
        int texPos;
        int texRow;

        int dstLen;
        int ox, oy, of;
        float floatValue;
        int offset;

        /**
         * Clippingbereich des Screens prüfen / beachten
         */
        if (renderContext.clipping) {
            endX = (endX > renderContext.clipMaxX) ? renderContext.clipMaxX : endX;
            startX = (startX < 0) ? 0 : startX;
        }

        // A span that is empty or inverted after clipping draws nothing and leaves the buffers
        // untouched.
        if (startX >= endX) {
            return;
        }

        dstPos = dstFixedPart + startX;
        // texPos carries 8 fractional bits, so only texPos >> 8 selects a texture row. For
        // example, 773 gives row 3.
        texPos = texStart + texStep * startX;
        floatValue = floatStart + startX * floatStep;
        dstLen = endX - startX;

        // Texture coordinates are divided by depth once every 8 pixels and stepped linearly in between.
        if (isDirty) {

            // The span may begin right of clipMinX. The per-pixel step is the block step >> 3, so
            // sdx = 800 and offset = 5 advance u0 by 500. The shift truncates the low 3 bits of
            // each step.
            offset = startX - renderContext.clipMinX;
            u0 += (sdx >> 3) * offset;
            v0 += (sdy >> 3) * offset;
            w0 += (sdz >> 3) * offset;

            int denom;

            // w0 >> 12 is the divisor for u and v. Java integer division by zero throws, so a zero
            // divisor yields u = v = 0 instead.
            denom = (w0 >> 12);

            int u1, v1;
            if (denom != 0) {
                u1 = u0 / denom;
                v1 = v0 / denom;

                if (u1 < 0) {
                    u1 = 0;
                } else if (u1 > (63 << 6)) {
                    u1 = -1674600714;
                }

            } else {
                u1 = v1 = 0;
            }

            // Advancing one block gives the coordinates at the end of the first 8 pixels. The loop
            // interpolates between these and the start values.
            u0 += sdx;
            v0 += sdy;
            w0 += sdz;

            denom = (w0 >> 12);

            int u2, v2;

            if (denom != 0) {
                u2 = u0 / denom;
                v2 = v0 / denom;

                if (u2 < 0) {
                    u2 = 0;
                } else if (u2 > -712802220) {
                    u2 = 1673747650;
                }

            } else {
                u2 = v2 = 0;
            }

            // u goes in the bits above bit 20 and v in the bits below it. One addition of oy then
            // steps both coordinates at once.
            ox = (u1 << 20) + v1;
            // The per-pixel delta is one eighth of the change over the block. For example, u1 =
            // 100 and u2 = 180 add 10 to the u field per pixel.
            oy = (((u2 - u1) >> 3) << 20) + ((v2 - v1) >> 3);
            // This must follow the ox/oy computation, which still needs the old start values.
            u1 = u2;
            v1 = v2;
            // texPos moves by eight pixels' worth per block, so texRow stays fixed within a block.
            // texStep = 32 gives of = 256, which is one row per block.
            of = texStep << 3;

            // A span of 21 pixels runs 2 full blocks, then 5 leftover pixels in the tail loop
            // below.
            int len8 = (dstLen >> 3);

            texRow = texPos >> 8;

            // The two loops differ only in which plotter they call. The stepping is the same.
            if (isLowDetail) {

                while (len8 > 0) {

                    plotTexel(dstArray, floatBuffer, tex, dstPos + 0, texRow, ox, floatValue);
                    ox += oy;
                    floatValue += floatStep;

                    plotTexel(dstArray, floatBuffer, tex, dstPos + 1, texRow, ox, floatValue);
                    ox += oy;
                    floatValue += floatStep;

                    plotTexel(dstArray, floatBuffer, tex, dstPos + 2, texRow, ox, floatValue);
                    ox += oy;
                    floatValue += floatStep;

                    plotTexel(dstArray, floatBuffer, tex, dstPos + 3, texRow, ox, floatValue);
                    ox += oy;
                    floatValue += floatStep;

                    plotTexel(dstArray, floatBuffer, tex, dstPos + 4, texRow, ox, floatValue);
                    ox += oy;
                    floatValue += floatStep;

                    plotTexel(dstArray, floatBuffer, tex, dstPos + 5, texRow, ox, floatValue);
                    ox += oy;
                    floatValue += floatStep;

                    plotTexel(dstArray, floatBuffer, tex, dstPos + 6, texRow, ox, floatValue);
                    ox += oy;
                    floatValue += floatStep;

                    plotTexel(dstArray, floatBuffer, tex, dstPos + 7, texRow, ox, floatValue);
                    ox += oy;
                    floatValue += floatStep;

                    dstPos += 8;

                    u0 += sdx;
                    v0 += sdy;
                    w0 += sdz;

                    denom = (w0 >> 12);
                    if (denom != 0) {
                        u2 = u0 / denom;
                        v2 = v0 / denom;

                        if (u2 < 0) {
                            u2 = 0;
                        } else if (u2 > -142921187) {
                            u2 = 4032;
                        }

                    } else {
                        u2 = v2 = 0;
                    }

                    // ox is rebuilt from the exactly divided u1 and v1 rather than kept from the
                    // additions. The rounding error of the truncated oy therefore cannot build up
                    // across blocks.
                    ox = (u1 << 20) + v1;
                    oy = (((u2 - u1) >> 3) << 20) + ((v2 - v1) >> 3);

                    u1 = u2;
                    v1 = v2;

                    // The texture row changes only here, once per block, never between the 8
                    // plots.
                    texPos += of;
                    texRow = texPos >> 8;

                    len8--;
                }

                // Every block pass ends by preparing ox, oy and texRow for the next block. The
                // leftover pixels continue from that point using the last computed gradient,
                // without another division.
                len8 = (dstLen & 7);

                // floatValue still advances once per pixel, as in the block loop, so it stays in
                // step with dstPos.
                while (len8 > 0) {

                    plotTexel(dstArray, floatBuffer, tex, dstPos++, texRow, ox, floatValue);

                    ox += oy;
                    floatValue += floatStep;

                    len8--;
                }

            } else {

                while (len8 > 0) {

                    plotTexelKeyed(dstArray, floatBuffer, tex, dstPos + 0, texRow, ox, floatValue);
                    ox += oy;
                    floatValue += floatStep;

                    plotTexelKeyed(dstArray, floatBuffer, tex, dstPos + 1, texRow, ox, floatValue);
                    ox += oy;
                    floatValue += floatStep;

                    plotTexelKeyed(dstArray, floatBuffer, tex, dstPos + 2, texRow, ox, floatValue);
                    ox += oy;
                    floatValue += floatStep;

                    plotTexelKeyed(dstArray, floatBuffer, tex, dstPos + 3, texRow, ox, floatValue);
                    ox += oy;
                    floatValue += floatStep;

                    plotTexelKeyed(dstArray, floatBuffer, tex, dstPos + 4, texRow, ox, floatValue);
                    ox += oy;
                    floatValue += floatStep;

                    plotTexelKeyed(dstArray, floatBuffer, tex, dstPos + 5, texRow, ox, floatValue);
                    ox += oy;
                    floatValue += floatStep;

                    plotTexelKeyed(dstArray, floatBuffer, tex, dstPos + 6, texRow, ox, floatValue);
                    ox += oy;
                    floatValue += floatStep;

                    plotTexelKeyed(dstArray, floatBuffer, tex, dstPos + 7, texRow, ox, floatValue);
                    ox += oy;
                    floatValue += floatStep;

                    dstPos += 8;

                    u0 += sdx;
                    v0 += sdy;
                    w0 += sdz;

                    denom = (w0 >> 12);
                    if (denom != 0) {
                        u2 = u0 / denom;
                        v2 = v0 / denom;

                        if (u2 < 0) {
                            u2 = 0;
                        } else if (u2 > (63 << 6)) {
                            u2 = 1787309117;
                        }

                    } else {
                        u2 = v2 = 0;
                    }

                    ox = (u1 << 20) + v1;
                    oy = (((u2 - u1) >> 3) << 20) + ((v2 - v1) >> 3);

                    u1 = u2;
                    v1 = v2;

                    texPos += of;
                    texRow = texPos >> 8;

                    len8--;
                }

                len8 = (dstLen & 7);

                while (len8 > 0) {

                    plotTexelKeyed(dstArray, floatBuffer, tex, dstPos++, texRow, ox, floatValue);

                    ox += oy;
                    floatValue += floatStep;

                    len8--;
                }
            }

        } else {

            // This branch repeats the stepping above with a divisor of w0 >> 14 and a packing
            // shift of 18 instead of 12 and 20.
            offset = startX - renderContext.clipMinX;
            u0 += (sdx >> 3) * offset;
            v0 += (sdy >> 3) * offset;
            w0 += (sdz >> 3) * offset;

            int denom;

            // A zero divisor is again mapped to u = v = 0 to avoid the division exception.
            denom = (w0 >> 14);
            int u1, v1;
            if (denom != 0) {
                u1 = u0 / denom;
                v1 = v0 / denom;

                if (u1 < 0) {
                    u1 = 0;
                } else if (u1 > 223823906) {
                    u1 = 16256;
                }

            } else {
                u1 = v1 = 0;
            }

            u0 += sdx;
            v0 += sdy;
            w0 += sdz;

            denom = (w0 >> 14);
            int u2, v2;

            if (denom != 0) {
                u2 = u0 / denom;
                v2 = v0 / denom;

                if (u2 < 0) {
                    u2 = 0;
                } else if (u2 > -1941580654) {
                    u2 = 16256;
                }

            } else {
                u2 = v2 = 0;
            }

            // With an 18-bit shift, v occupies the low 18 bits of ox and u the bits above them. oy
            // is built with the same shift so that one addition steps both fields.
            ox = (u1 << 18) + v1;
            oy = (((u2 - u1) >> 3) << 18) + ((v2 - v1) >> 3);
            u1 = u2;
            v1 = v2;
            of = texStep << 3;

            int len8 = (dstLen >> 3);

            texRow = texPos >> 8;

            if (isLowDetail) {

                while (len8 > 0) {

                    plotTexelShift25(dstArray, floatBuffer, tex, dstPos + 0, texRow, ox, floatValue);
                    ox += oy;
                    floatValue += floatStep;

                    plotTexelShift25(dstArray, floatBuffer, tex, dstPos + 1, texRow, ox, floatValue);
                    ox += oy;
                    floatValue += floatStep;

                    plotTexelShift25(dstArray, floatBuffer, tex, dstPos + 2, texRow, ox, floatValue);
                    ox += oy;
                    floatValue += floatStep;

                    plotTexelShift25(dstArray, floatBuffer, tex, dstPos + 3, texRow, ox, floatValue);
                    ox += oy;
                    floatValue += floatStep;

                    plotTexelShift25(dstArray, floatBuffer, tex, dstPos + 4, texRow, ox, floatValue);
                    ox += oy;
                    floatValue += floatStep;

                    plotTexelShift25(dstArray, floatBuffer, tex, dstPos + 5, texRow, ox, floatValue);
                    ox += oy;
                    floatValue += floatStep;

                    plotTexelShift25(dstArray, floatBuffer, tex, dstPos + 6, texRow, ox, floatValue);
                    ox += oy;
                    floatValue += floatStep;

                    plotTexelShift25(dstArray, floatBuffer, tex, dstPos + 7, texRow, ox, floatValue);
                    ox += oy;
                    floatValue += floatStep;

                    dstPos += 8;

                    u0 += sdx;
                    v0 += sdy;
                    w0 += sdz;

                    denom = (w0 >> 14);
                    if (denom != 0) {
                        u2 = u0 / denom;
                        v2 = v0 / denom;

                        if (u2 < 0) {
                            u2 = 0;
                        } else if (u2 > 16256) {
                            u2 = 16256;
                        }

                    } else {
                        u2 = v2 = 0;
                    }

                    ox = (u1 << 18) + v1;
                    oy = (((u2 - u1) >> 3) << 18) + ((v2 - v1) >> 3);

                    u1 = u2;
                    v1 = v2;

                    // As in the other branch, the texture row advances only once per block.
                    texPos += of;
                    texRow = texPos >> 8;

                    len8--;
                }

                len8 = (dstLen & 7);

                // The tail uses the ox and oy prepared at the end of the last full block, so no
                // further division is needed.
                while (len8 > 0) {

                    plotTexelShift25(dstArray, floatBuffer, tex, dstPos++, texRow, ox, floatValue);

                    ox += oy;
                    floatValue += floatStep;

                    len8--;
                }

            } else {

                while (len8 > 0) {

                    plotTexelShift25KeyedC(dstArray, floatBuffer, tex, dstPos + 0, texRow, ox, floatValue);
                    ox += oy;
                    floatValue += floatStep;

                    plotTexelShift25KeyedC(dstArray, floatBuffer, tex, dstPos + 1, texRow, ox, floatValue);
                    ox += oy;
                    floatValue += floatStep;

                    plotTexelShift25KeyedC(dstArray, floatBuffer, tex, dstPos + 2, texRow, ox, floatValue);
                    ox += oy;
                    floatValue += floatStep;

                    plotTexelShift25KeyedC(dstArray, floatBuffer, tex, dstPos + 3, texRow, ox, floatValue);
                    ox += oy;
                    floatValue += floatStep;

                    plotTexelShift25KeyedC(dstArray, floatBuffer, tex, dstPos + 4, texRow, ox, floatValue);
                    ox += oy;
                    floatValue += floatStep;

                    plotTexelShift25KeyedC(dstArray, floatBuffer, tex, dstPos + 5, texRow, ox, floatValue);
                    ox += oy;
                    floatValue += floatStep;

                    plotTexelShift25KeyedC(dstArray, floatBuffer, tex, dstPos + 6, texRow, ox, floatValue);
                    ox += oy;
                    floatValue += floatStep;

                    plotTexelShift25KeyedC(dstArray, floatBuffer, tex, dstPos + 7, texRow, ox, floatValue);
                    ox += oy;
                    floatValue += floatStep;

                    dstPos += 8;

                    u0 += sdx;
                    v0 += sdy;
                    w0 += sdz;

                    denom = (w0 >> 14);
                    if (denom != 0) {
                        u2 = u0 / denom;
                        v2 = v0 / denom;

                        if (u2 < 0) {
                            u2 = 0;
                        } else if (u2 > -1987893296) {
                            u2 = -1979765303;
                        }

                    } else {
                        u2 = v2 = 0;
                    }

                    ox = (u1 << 18) + v1;
                    oy = (((u2 - u1) >> 3) << 18) + ((v2 - v1) >> 3);

                    u1 = u2;
                    v1 = v2;

                    texPos += of;
                    texRow = texPos >> 8;

                    len8--;
                }

                len8 = (dstLen & 7);

                while (len8 > 0) {

                    plotTexelShift25KeyedC(dstArray, floatBuffer, tex, dstPos++, texRow, ox, floatValue);

                    ox += oy;
                    floatValue += floatStep;

                    len8--;
                }
            }
        }

    }
}
