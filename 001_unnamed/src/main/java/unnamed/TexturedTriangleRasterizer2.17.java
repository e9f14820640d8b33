package unnamed;

public class TexturedTriangleRasterizer2 extends RenderBase
{
    final void drawTexturedSpans(int[] dest, int[] tex, int pitch, int shade, int offset,
                                 int left, int right, int texY, int dy,
                                 float z, float dz, int tx, int ty, int tw,
                                 int dtx, int dty, int dtw)
    {
        // Clipping only narrows the span. right is capped at config.maxX and left is raised to 0,
        // and a span emptied by this is skipped below.
        if (config.clip)
        {
            right = right > config.maxX ? config.maxX : right;
            left = left < 0 ? 0 : left;
        }
        // Covers empty or inverted spans. Nothing is written and no arrays are read.
        if (left >= right)
            return;
        int pos = offset + left;
        // texY and z advance to the clipped left edge, so the first pixel drawn uses the value for
        // left and not the unclipped start.
        texY += dy * left;
        z += ((left) * dz);
        int pixels = right - left;
        // u/v are divided by w once per 8 pixels and stepped linearly in between;
        // both are packed into one int (u in the high bits, v in the low bits)
        if (isDirty)
        {
            // x is measured from config.minX, while pos is measured from offset + left. dtx>>3 is
            // the per-pixel share of the per-block step; for example, dtx=80 and x=5 add 10*5=50
            // to tx.
            int x = left - config.minX;
            int u = tx + (dtx >> 3) * x;
            int v = ty + (dty >> 3) * x;
            int w = tw + (dtw >> 3) * x;
            // A w that shifts down to 0 would divide by zero. Those endpoints map to texel 0
            // instead.
            int uw = w >> 12;
            int q = uw == 0 ? 0 : u / uw;
            int p = uw == 0 ? 0 : v / uw;
            // Only the high-field coordinate is clamped. The low-field value p goes in unclamped.
            q = q < 0 ? 0 : q > 4032 ? 4032 : q;
            u += dtx;
            v += dty;
            w += dtw;
            uw = w >> 12;
            int q2 = uw == 0 ? 0 : u / uw;
            int p2 = uw == 0 ? 0 : v / uw;
            q2 = q2 < 0 ? 0 : q2 > 4032 ? 4032 : q2;
            // u goes in bits 20 and up, and v in the low bits. For example, q=64 and p=10 give
            // (64<<20)+10. Any carry or borrow from the low field spills into u.
            int uvPos = (q << 20) + p;
            // Per-pixel step toward the next block's endpoint, packed like uvPos. For example,
            // q=100 and q2=180 give (80>>3)=10 in the high field, so after 8 pixels the high field
            // has moved by 80, reaching q2. The >>3 truncates, so an endpoint can be missed by up
            // to 7 units.
            int uvDiff = ((q2 - q) >> 3 << 20) + ((p2 - p) >> 3);
            int span = pixels >> 3;
            int grad8dy = dy << 3;
            // One texY row is used for all 8 pixels of a block. It moves by dy<<3 only between
            // blocks.
            int row = texY >> 8;
            // The two branches are identical apart from the per-pixel plot routine. Any change to
            // the stepping must be made in both, and in both branches of the other case too.
            if (isLowDetail)
            {
                if (span > 0)
                {
                    // Unrolled by 8, which matches the block length of the perspective divide. z
                    // still steps every pixel.
                    while (true)
                    {
                        plotTexel(dest, depthBuffer, tex, pos, row, uvPos, z);
                        int uv1 = uvPos + uvDiff;
                        float z1 = z + dz;
                        plotTexel(dest, depthBuffer, tex, pos + 1, row, uv1, z1);
                        int uv2 = uv1 + uvDiff;
                        float z2 = z1 + dz;
                        plotTexel(dest, depthBuffer, tex, pos + 2, row, uv2, z2);
                        int uv3 = uv2 + uvDiff;
                        float z3 = z2 + dz;
                        plotTexel(dest, depthBuffer, tex, pos + 3, row, uv3, z3);
                        int uv4 = uv3 + uvDiff;
                        float z4 = z3 + dz;
                        plotTexel(dest, depthBuffer, tex, pos + 4, row, uv4, z4);
                        int uv5 = uv4 + uvDiff;
                        float z5 = z4 + dz;
                        plotTexel(dest, depthBuffer, tex, pos + 5, row, uv5, z5);
                        int uv6 = uv5 + uvDiff;
                        float z6 = z5 + dz;
                        plotTexel(dest, depthBuffer, tex, pos + 6, row, uv6, z6);
                        float z7 = z6 + dz;
                        plotTexel(dest, depthBuffer, tex, pos + 7, row, uv6 + uvDiff, z7);
                        pos += 8;
                        z = z7 + dz;
                        u += dtx;
                        v += dty;
                        w += dtw;
                        uw = w >> 12;
                        int q3 = uw == 0 ? 0 : u / uw;
                        int p3 = uw == 0 ? 0 : v / uw;
                        q3 = q3 < 0 ? 0 : q3 > 4032 ? 4032 : q3;
                        // The next block starts at this block's endpoint (q2,p2), not at uvPos
                        // after eight additions, so truncation error from the >>3 step does not
                        // carry over. This must read q2 before q2 = q3 below.
                        uvPos = (q2 << 20) + p2;
                        uvDiff = ((p3 - p2) >> 3) + ((q3 - q2) >> 3 << 20);
                        texY += grad8dy;
                        row = texY >> 8;
                        // The break comes after uvPos/uvDiff are refreshed, so the leftover loop
                        // below starts at the end of the last full block. When span is 0, the
                        // leftover loop uses the first uvPos/uvDiff, from q toward q2.
                        if (--span <= 0)
                            break;
                        q2 = q3;
                        p2 = p3;
                    }
                }
                // remaining pixels that do not fill a block of 8
                int rest = pixels & 7;
                if (rest > 0)
                {
                    do
                    {
                        plotTexel(dest, depthBuffer, tex, pos, row, uvPos, z);
                        pos++;
                        uvPos += uvDiff;
                        z += dz;
                    } while (--rest > 0);
                }
            }
            else
            {
                if (span > 0)
                {
                    while (true)
                    {
                        plotTexelKeyedC(dest, depthBuffer, tex, pos, row, uvPos, z);
                        int uv1 = uvPos + uvDiff;
                        float z1 = z + dz;
                        plotTexelKeyedC(dest, depthBuffer, tex, pos + 1, row, uv1, z1);
                        int uv2 = uv1 + uvDiff;
                        float z2 = z1 + dz;
                        plotTexelKeyedC(dest, depthBuffer, tex, pos + 2, row, uv2, z2);
                        int uv3 = uv2 + uvDiff;
                        float z3 = z2 + dz;
                        plotTexelKeyedC(dest, depthBuffer, tex, pos + 3, row, uv3, z3);
                        int uv4 = uv3 + uvDiff;
                        float z4 = z3 + dz;
                        plotTexelKeyedC(dest, depthBuffer, tex, pos + 4, row, uv4, z4);
                        int uv5 = uv4 + uvDiff;
                        float z5 = z4 + dz;
                        plotTexelKeyedC(dest, depthBuffer, tex, pos + 5, row, uv5, z5);
                        int uv6 = uv5 + uvDiff;
                        float z6 = z5 + dz;
                        plotTexelKeyedC(dest, depthBuffer, tex, pos + 6, row, uv6, z6);
                        float z7 = z6 + dz;
                        plotTexelKeyedC(dest, depthBuffer, tex, pos + 7, row, uv6 + uvDiff, z7);
                        pos += 8;
                        z = z7 + dz;
                        u += dtx;
                        v += dty;
                        w += dtw;
                        uw = w >> 12;
                        int q3 = uw == 0 ? 0 : u / uw;
                        int p3 = uw == 0 ? 0 : v / uw;
                        q3 = q3 < 0 ? 0 : q3 > 4032 ? 4032 : q3;
                        uvPos = (q2 << 20) + p2;
                        uvDiff = ((p3 - p2) >> 3) + ((q3 - q2) >> 3 << 20);
                        texY += grad8dy;
                        row = texY >> 8;
                        if (--span <= 0)
                            break;
                        q2 = q3;
                        p2 = p3;
                    }
                }
                // remaining pixels that do not fill a block of 8
                int rest = pixels & 7;
                if (rest > 0)
                {
                    do
                    {
                        plotTexelKeyedC(dest, depthBuffer, tex, pos, row, uvPos, z);
                        pos++;
                        uvPos += uvDiff;
                        z += dz;
                    } while (--rest > 0);
                }
            }
        }
        else
        {
            // Same scheme as the branch above, but with w>>14, the 16256 clamp, and u packed at
            // bit 18 instead of bit 20.
            int x = left - config.minX;
            int u = tx + (dtx >> 3) * x;
            int v = ty + (dty >> 3) * x;
            int w = tw + (dtw >> 3) * x;
            int uw = w >> 14;
            int q = uw == 0 ? 0 : u / uw;
            int p = uw == 0 ? 0 : v / uw;
            q = q < 0 ? 0 : q > 16256 ? 16256 : q;
            u += dtx;
            v += dty;
            w += dtw;
            uw = w >> 14;
            int q2 = uw == 0 ? 0 : u / uw;
            int p2 = uw == 0 ? 0 : v / uw;
            q2 = q2 < 0 ? 0 : q2 > 16256 ? 16256 : q2;
            int uvPos = (q << 18) + p;
            int uvDiff = ((q2 - q) >> 3 << 18) + ((p2 - p) >> 3);
            int span = pixels >> 3;
            int grad8dy = dy << 3;
            int row = texY >> 8;
            if (isLowDetail)
            {
                if (span > 0)
                {
                    while (true)
                    {
                        plotTexelShift25(dest, depthBuffer, tex, pos, row, uvPos, z);
                        int uv1 = uvPos + uvDiff;
                        float z1 = z + dz;
                        plotTexelShift25(dest, depthBuffer, tex, pos + 1, row, uv1, z1);
                        int uv2 = uv1 + uvDiff;
                        float z2 = z1 + dz;
                        plotTexelShift25(dest, depthBuffer, tex, pos + 2, row, uv2, z2);
                        int uv3 = uv2 + uvDiff;
                        float z3 = z2 + dz;
                        plotTexelShift25(dest, depthBuffer, tex, pos + 3, row, uv3, z3);
                        int uv4 = uv3 + uvDiff;
                        float z4 = z3 + dz;
                        plotTexelShift25(dest, depthBuffer, tex, pos + 4, row, uv4, z4);
                        int uv5 = uv4 + uvDiff;
                        float z5 = z4 + dz;
                        plotTexelShift25(dest, depthBuffer, tex, pos + 5, row, uv5, z5);
                        int uv6 = uv5 + uvDiff;
                        float z6 = z5 + dz;
                        plotTexelShift25(dest, depthBuffer, tex, pos + 6, row, uv6, z6);
                        float z7 = z6 + dz;
                        plotTexelShift25(dest, depthBuffer, tex, pos + 7, row, uv6 + uvDiff, z7);
                        pos += 8;
                        z = z7 + dz;
                        u += dtx;
                        v += dty;
                        w += dtw;
                        uw = w >> 14;
                        int q3 = uw == 0 ? 0 : u / uw;
                        int p3 = uw == 0 ? 0 : v / uw;
                        q3 = q3 < 0 ? 0 : q3 > 16256 ? 16256 : q3;
                        uvPos = (q2 << 18) + p2;
                        uvDiff = ((p3 - p2) >> 3) + ((q3 - q2) >> 3 << 18);
                        texY += grad8dy;
                        row = texY >> 8;
                        if (--span <= 0)
                            break;
                        q2 = q3;
                        p2 = p3;
                    }
                }
                // remaining pixels that do not fill a block of 8
                int rest = pixels & 7;
                if (rest > 0)
                {
                    do
                    {
                        plotTexelShift25(dest, depthBuffer, tex, pos, row, uvPos, z);
                        pos++;
                        uvPos += uvDiff;
                        z += dz;
                    } while (--rest > 0);
                }
            }
            else
            {
                if (span > 0)
                {
                    while (true)
                    {
                        plotTexelShift25KeyedC(dest, depthBuffer, tex, pos, row, uvPos, z);
                        int uv1 = uvPos + uvDiff;
                        float z1 = z + dz;
                        plotTexelShift25KeyedC(dest, depthBuffer, tex, pos + 1, row, uv1, z1);
                        int uv2 = uv1 + uvDiff;
                        float z2 = z1 + dz;
                        plotTexelShift25KeyedC(dest, depthBuffer, tex, pos + 2, row, uv2, z2);
                        int uv3 = uv2 + uvDiff;
                        float z3 = z2 + dz;
                        plotTexelShift25KeyedC(dest, depthBuffer, tex, pos + 3, row, uv3, z3);
                        int uv4 = uv3 + uvDiff;
                        float z4 = z3 + dz;
                        plotTexelShift25KeyedC(dest, depthBuffer, tex, pos + 4, row, uv4, z4);
                        int uv5 = uv4 + uvDiff;
                        float z5 = z4 + dz;
                        plotTexelShift25KeyedC(dest, depthBuffer, tex, pos + 5, row, uv5, z5);
                        int uv6 = uv5 + uvDiff;
                        float z6 = z5 + dz;
                        plotTexelShift25KeyedC(dest, depthBuffer, tex, pos + 6, row, uv6, z6);
                        float z7 = z6 + dz;
                        plotTexelShift25KeyedC(dest, depthBuffer, tex, pos + 7, row, uv6 + uvDiff, z7);
                        pos += 8;
                        z = z7 + dz;
                        u += dtx;
                        v += dty;
                        w += dtw;
                        uw = w >> 14;
                        int q3 = uw == 0 ? 0 : u / uw;
                        int p3 = uw == 0 ? 0 : v / uw;
                        q3 = q3 < 0 ? 0 : q3 > 16256 ? 16256 : q3;
                        uvPos = (q2 << 18) + p2;
                        uvDiff = ((p3 - p2) >> 3) + ((q3 - q2) >> 3 << 18);
                        texY += grad8dy;
                        row = texY >> 8;
                        if (--span <= 0)
                            break;
                        q2 = q3;
                        p2 = p3;
                    }
                }
                // remaining pixels that do not fill a block of 8
                int rest = pixels & 7;
                if (rest > 0)
                {
                    do
                    {
                        plotTexelShift25KeyedC(dest, depthBuffer, tex, pos, row, uvPos, z);
                        pos++;
                        uvPos += uvDiff;
                        z += dz;
                    } while (--rest > 0);
                }
            }
        }
    }
}
