package unnamed;

/**
 * Span fillers for one scanline each. Every method writes dst[xBase+start .. xBase+end-1],
 * stepping a float per-pixel value by zSlope and a fixed-point texture position by texStride.
 * blendAlpha 0 takes the unblended paths.
 */
public class TexturedTriangleRasterizer2 extends RenderBase {

    final void drawSpanBlend(int[] dst, int xBase, int yBase, int zBase, int start, int end, int texBase, int texStride, float fAcc, float zSlope) {
        // The span is the half-open range [start, end). With clipping on it is narrowed to [0,
        // clipEnd). With clipping off the caller must keep dstIndex and the texture index inside
        // their arrays.
        boolean ifOutOfBounds = this.owner.clipEnabled;
        if(ifOutOfBounds){
            if(end>this.owner.clipEnd) { end = this.owner.clipEnd; }
            if(start<0) { start = 0; }
        }
        // Every do-while below runs its body at least once. Here count is at least 1, and the
        // quadCount>0 and rem>0 guards keep the inner loops from being entered with zero.
        if(start<end) {
            int dstIndex = xBase + start;
            int texPos = texBase + start * texStride;
            // This keeps the per-pixel value in step with a start that clipping may have moved.
            // For start 3 and zSlope 0.5 it adds 1.5.
            fAcc += start * zSlope;
            // Table path: texels come from paletteTable and are sampled once per four pixels.
            // Otherwise plotPixel is handed texPos for every pixel.
            if(this.owner.useTable) {
                int count = end - start;
                // count splits into whole quads and a remainder. For 10 pixels that is 2 quads and
                // rem 2, and for 3 pixels the quad loop is skipped.
                int quadCount = count >> 2;
                // One table lookup covers four pixels, so the texture position moves four strides
                // per quad.
                int texStep4 = texStride << 2;
                // blendAlpha 0 means no blending, so each texel is written through
                // setPixelIfNearerCopy unchanged.
                if(this.owner.blendAlpha==0) {
                    // one texel lookup per four pixels; negative positions clamp to index 0
                    if(quadCount>0) do{
                        // texPos carries 8 fraction bits. The sign-derived mask is 0 for a
                        // negative position and all ones otherwise, so 896 (3.5) reads index 3 and
                        // -5 reads index 0.
                        int texIdx = ((texPos >> 31 & 1) - 1 & texPos) >> 8;
                        int texel = paletteTable[texIdx];
                        texPos += texStep4;
                        // fAcc is passed before it is stepped, so pixel k of the span gets fAcc +
                        // k*zSlope.
                        setPixelIfNearerCopy(dst,depth,dstIndex,texel,fAcc);
                        fAcc += zSlope;
                        setPixelIfNearerCopy(dst,depth,dstIndex+1,texel,fAcc);
                        fAcc += zSlope;
                        setPixelIfNearerCopy(dst,depth,dstIndex+2,texel,fAcc);
                        fAcc += zSlope;
                        setPixelIfNearerCopy(dst,depth,dstIndex+3,texel,fAcc);
                        dstIndex += 4;
                        fAcc += zSlope;
                    } while(--quadCount>0);
                    int rem = count&3;
                    // The 1 to 3 leftover pixels share one texel sampled at the current texPos,
                    // and texPos is not stepped after them.
                    if(rem>0) {
                        int texIdx = ((texPos >> 31 & 1) - 1 & texPos) >> 8;
                        int texel = paletteTable[texIdx];
                        do{
                            setPixelIfNearerCopy(dst,depth,dstIndex,texel,fAcc);
                            fAcc += zSlope;
                            dstIndex++;
                        } while(--rem>0);
                    }
                }
                else{
                    // The two weights always sum to 256. For blendAlpha 64, invAlpha is 192. The
                    // texel is pre-scaled by invAlpha once per quad, and alpha goes to
                    // blendPixelAlpha.
                    int alpha = this.owner.blendAlpha;
                    int invAlpha = 256-this.owner.blendAlpha;
                    if(quadCount>0) do{
                        int texIdx = ((texPos >> 31 & 1) - 1 & texPos) >> 8;
                        int texel = paletteTable[texIdx];
                        texPos += texStep4;
                        // Red and blue share one multiply because the zero byte between them takes
                        // the spill-over, and the mask then drops what slid down from the channel
                        // above. For texel 0xFF8040 with invAlpha 128, 0xFF0040 becomes 0x7F0020
                        // and green 0x8000 becomes 0x4000, giving 0x7F4020. The top byte is always
                        // dropped.
                        int texel0 = (texel & 16711935) * invAlpha >> 8 & 16711935;
                        int texel1 = (texel & '\uff00') * invAlpha >> 8 & '\uff00';
                        texel = texel0 + texel1;
                        blendPixelAlpha(dst,depth,dstIndex,texel,alpha,fAcc);
                        fAcc += zSlope;
                        blendPixelAlpha(dst,depth,dstIndex+1,texel,alpha,fAcc);
                        fAcc += zSlope;
                        blendPixelAlpha(dst,depth,dstIndex+2,texel,alpha,fAcc);
                        fAcc += zSlope;
                        blendPixelAlpha(dst,depth,dstIndex+3,texel,alpha,fAcc);
                        dstIndex += 4;
                        fAcc += zSlope;
                    } while(--quadCount>0);
                    int rem = count&3;
                    if(rem>0) {
                        int texIdx = ((texPos >> 31 & 1) - 1 & texPos) >> 8;
                        int texel = paletteTable[texIdx];
                        // Same channel scaling as in the quad loop, done once for the whole tail.
                        texel = ((texel & 16711935) * invAlpha >> 8 & 16711935) + ((texel & '\uff00') * invAlpha >> 8 & '\uff00');
                        do{
                            blendPixelAlpha(dst,depth,dstIndex,texel,alpha,fAcc);
                            dstIndex++;
                            fAcc += zSlope;
                        } while(--rem>0);
                    }
                }
            }
            else {
                int count = end - start;
                if(this.owner.blendAlpha==0) {
                    do{
                        // In this path texPos advances one stride per pixel, not per quad.
                        plotPixel(this,dst,depth,dstIndex,texPos,fAcc);
                        fAcc += zSlope;
                        dstIndex++;
                        texPos += texStride;
                    } while(--count>0);
                }
                else{
                    // Weights sum to 256 as in the table path, but the scaling is left to
                    // blendTexelOver.
                    int alpha = this.owner.blendAlpha;
                    int invAlpha = 256-this.owner.blendAlpha;
                    do{
                        blendTexelOver(dst,depth,dstIndex,yBase,alpha,invAlpha,fAcc);
                        fAcc += zSlope;
                        dstIndex++;
                    } while(--count>0);
                }
            }
        }
    }

    /**
     * Clipping, setup, the remainder split and the unblended table path follow the same steps as
     * drawSpanBlend.
     */
    final void drawSpanBlendMasked(int[] dst, int xBase, int yBase, int zBase, int start, int end, int texBase, int texStride, float fAcc, float zSlope) {
        boolean ifOutOfBounds = this.owner.clipEnabled;
        if(ifOutOfBounds){
            if(end>this.owner.clipEnd) { end = this.owner.clipEnd; }
            if(start<0) { start = 0; }
        }
        // As in drawSpanBlend, count is at least 1 inside this block, which the do-whiles below
        // rely on.
        if(start<end) {
            int dstIndex = xBase + start;
            int texPos = texBase + start * texStride;
            // Keeps the per-pixel value aligned with a start that clipping may have moved.
            fAcc += start * zSlope;
            if(this.owner.useTable) {
                int count = end - start;
                int quadCount = count >> 2;
                int texStep4 = texStride << 2;
                if(this.owner.blendAlpha==0) {
                    if(quadCount>0) do{
                        // Same clamp and 8-bit fraction drop as drawSpanBlend.
                        int texIdx = ((texPos >> 31 & 1) - 1 & texPos) >> 8;
                        int texel = paletteTable[texIdx];
                        texPos += texStep4;
                        setPixelIfNearerCopy(dst,depth,dstIndex,texel,fAcc);
                        fAcc += zSlope;
                        setPixelIfNearerCopy(dst,depth,dstIndex+1,texel,fAcc);
                        fAcc += zSlope;
                        setPixelIfNearerCopy(dst,depth,dstIndex+2,texel,fAcc);
                        fAcc += zSlope;
                        setPixelIfNearerCopy(dst,depth,dstIndex+3,texel,fAcc);
                        dstIndex += 4;
                        fAcc += zSlope;
                    } while(--quadCount>0);
                    // Leftover 1 to 3 pixels share one texel, and texPos is not stepped after
                    // them.
                    int rem = count&3;
                    if(rem>0) {
                        int texIdx = ((texPos >> 31 & 1) - 1 & texPos) >> 8;
                        int texel = paletteTable[texIdx];
                        do{
                            setPixelIfNearerCopy(dst,depth,dstIndex,texel,fAcc);
                            fAcc += zSlope;
                            dstIndex++;
                        } while(--rem>0);
                    }
                }
                else{
                    int alpha = this.owner.blendAlpha;
                    int invAlpha = 256-this.owner.blendAlpha;
                    if(quadCount>0) do{
                        int texIdx = ((texPos >> 31 & 1) - 1 & texPos) >> 8;
                        int texel = paletteTable[texIdx];
                        texPos += texStep4;
                        int texelA = (texel & 0xf222af5e) * invAlpha >> 8 & 16711935;
                        int texelB = (texel & 0x271e5269) * invAlpha >> 8 & 0x7ed48212;
                        texel = texelA + texelB;
                        blendPixelAlpha(dst,depth,dstIndex,texel,alpha,fAcc);
                        fAcc += zSlope;
                        blendPixelAlpha(dst,depth,dstIndex+1,texel,alpha,fAcc);
                        fAcc += zSlope;
                        blendPixelAlpha(dst,depth,dstIndex+2,texel,alpha,fAcc);
                        fAcc += zSlope;
                        blendPixelAlpha(dst,depth,dstIndex+3,texel,alpha,fAcc);
                        dstIndex += 4;
                        fAcc += zSlope;
                    } while(--quadCount>0);
                    int rem = count&3;
                    if(rem>0) {
                        int texIdx = ((texPos >> -1475349882 & 1) - 1 & texPos) >> 8;
                        int texel = paletteTable[texIdx];
                        texel = ((texel & 16711935) * invAlpha >> 8 & 16711935) + ((texel & '\uff00') * invAlpha >> 8 & 0x6bc65ca9);
                        do{
                            blendPixelAlpha(dst,depth,dstIndex,texel,alpha,fAcc);
                            dstIndex++;
                            fAcc += zSlope;
                        } while(--rem>0);
                    }
                }
            }
            else {
                // Per-pixel path: texPos advances one stride for each pixel handed to plotPixel.
                int count = end - start;
                if(this.owner.blendAlpha==0) {
                    do{
                        plotPixel(this,dst,depth,dstIndex,texPos,fAcc);
                        fAcc += zSlope;
                        dstIndex++;
                        texPos += texStride;
                    } while(--count>0);
                }
                else{
                    int alpha = this.owner.blendAlpha;
                    int invAlpha = 256-this.owner.blendAlpha;
                    do{
                        blendTexelOver(dst,depth,dstIndex,yBase,alpha,invAlpha,fAcc);
                        fAcc += zSlope;
                        dstIndex++;
                    } while(--count>0);
                }
            }
        }
    }

    /**
     * Clipping, setup and the quad loop of the unblended table path follow the same steps as
     * drawSpanBlend.
     */
    final void drawSpanBlendShifted(int[] dst, int xBase, int yBase, int zBase, int start, int end, int texBase, int texStride, float fAcc, float zSlope) {
        boolean ifOutOfBounds = this.owner.clipEnabled;
        if(ifOutOfBounds){
            if(end > this.owner.clipEnd) { end = this.owner.clipEnd; }
            if(start<0) { start = 0; }
        }
        // count is at least 1 inside this block, which the do-whiles below rely on.
        if(start<end) {
            int dstIndex = xBase + start;
            int texPos = texBase + start * texStride;
            // Keeps the per-pixel value aligned with a start that clipping may have moved.
            fAcc += start * zSlope;
            if(this.owner.useTable) {
                int count = end - start;
                int quadCount = count >> 2;
                int texStep4 = texStride << 2;
                if(this.owner.blendAlpha==0) {
                    if(quadCount>0) do{
                        // Same clamp and 8-bit fraction drop as drawSpanBlend.
                        int texIdx = ((texPos >> 31 & 1) - 1 & texPos) >> 8;
                        int texel = paletteTable[texIdx];
                        texPos += texStep4;
                        setPixelIfNearerCopy(dst,depth,dstIndex,texel,fAcc);
                        fAcc += zSlope;
                        setPixelIfNearerCopy(dst,depth,dstIndex+1,texel,fAcc);
                        fAcc += zSlope;
                        setPixelIfNearerCopy(dst,depth,dstIndex+2,texel,fAcc);
                        fAcc += zSlope;
                        setPixelIfNearerCopy(dst,depth,dstIndex+3,texel,fAcc);
                        dstIndex += 4;
                        fAcc += zSlope;
                    } while(--quadCount>0);
                    int rem = count&3;
                    if(rem>0) {
                        int texIdx = ((texPos >> -291634002 & 1) - 1 & texPos) >> 8;
                        int texel = paletteTable[texIdx];
                        do{
                            setPixelIfNearerCopy(dst,depth,dstIndex,texel,fAcc);
                            fAcc += zSlope;
                            dstIndex++;
                        } while(--rem>0);
                    }
                }
                else{
                    int alpha = this.owner.blendAlpha;
                    int invAlpha = 256-this.owner.blendAlpha;
                    if(quadCount>0) do{
                        int texIdx = ((texPos >> -476293340 & 1) - 1 & texPos) >> 8;
                        int texel = paletteTable[texIdx];
                        texPos += texStep4;
                        int texel0 = (texel & 16711935) * invAlpha >> 8 & 0x6edce500;
                        int texel1 = (texel & 0x80c99f0) * invAlpha >> 8 & '\uff00';
                        texel = texel0 + texel1;
                        blendPixelAlpha(dst,depth,dstIndex,texel,alpha,fAcc);
                        fAcc += zSlope;
                        blendPixelAlpha(dst,depth,dstIndex+1,texel,alpha,fAcc);
                        fAcc += zSlope;
                        blendPixelAlpha(dst,depth,dstIndex+2,texel,alpha,fAcc);
                        fAcc += zSlope;
                        blendPixelAlpha(dst,depth,dstIndex+3,texel,alpha,fAcc);
                        dstIndex += 4;
                        fAcc += zSlope;
                    } while(--quadCount>0);
                    int rem = count&3;
                    if(rem>0) {
                        int texIdx = ((texPos >> -2021308737 & 1) - 1 & texPos) >> 8;
                        int texel = paletteTable[texIdx];
                        texel = ((texel & 0xe0d3da31) * invAlpha >> 8 & 0x7cd5b0da) + ((texel & '\uff00') * invAlpha >> 8 & '\uff00');
                        do{
                            blendPixelAlpha(dst,depth,dstIndex,texel,alpha,fAcc);
                            dstIndex++;
                            fAcc += zSlope;
                        } while(--rem>0);
                    }
                }
            }
            else {
                // Per-pixel path: texPos advances one stride for each pixel handed to plotPixel.
                int count = end - start;
                if(this.owner.blendAlpha==0) {
                    do{
                        plotPixel(this,dst,depth,dstIndex,texPos,fAcc);
                        fAcc += zSlope;
                        dstIndex++;
                        texPos += texStride;
                    } while(--count>0);
                }
                else{
                    int alpha = this.owner.blendAlpha;
                    int invAlpha = -1706565037 - this.owner.blendAlpha;
                    do{
                        blendTexelOver(dst,depth,dstIndex,yBase,alpha,invAlpha,fAcc);
                        fAcc += zSlope;
                        dstIndex++;
                    } while(--count>0);
                }
            }
        }
    }

    /**
     * Every branch follows the same steps as drawSpanBlend: clipping, setup, one texel per quad, a
     * shared texel for the tail, and texel scaling by 256 - blendAlpha.
     */
    final void drawSpanBlendAlt(int[] dst, int xBase, int yBase, int zBase, int start, int end, int texBase, int texStride, float fAcc, float zSlope) {
        boolean ifOutOfBounds = this.owner.clipEnabled;
        if(ifOutOfBounds){
            if(end > this.owner.clipEnd) { end = this.owner.clipEnd; }
            if(start<0) { start = 0; }
        }
        // count is at least 1 inside this block, which the do-whiles below rely on.
        if(start<end) {
            int dstIndex = xBase + start;
            int texPos = texBase + start * texStride;
            // Keeps the per-pixel value aligned with a start that clipping may have moved.
            fAcc += start * zSlope;
            if(this.owner.useTable) {
                int count = end - start;
                int quadCount = count >> 2;
                int texStep4 = texStride << 2;
                if(this.owner.blendAlpha==0) {
                    if(quadCount>0) do{
                        int texIdx = ((texPos >> 31 & 1) - 1 & texPos) >> 8;
                        int texel = paletteTable[texIdx];
                        texPos += texStep4;
                        setPixelIfNearerCopy(dst,depth,dstIndex,texel,fAcc);
                        fAcc += zSlope;
                        setPixelIfNearerCopy(dst,depth,dstIndex+1,texel,fAcc);
                        fAcc += zSlope;
                        setPixelIfNearerCopy(dst,depth,dstIndex+2,texel,fAcc);
                        fAcc += zSlope;
                        setPixelIfNearerCopy(dst,depth,dstIndex+3,texel,fAcc);
                        dstIndex += 4;
                        fAcc += zSlope;
                    } while(--quadCount>0);
                    int rem = count&3;
                    if(rem>0) {
                        int texIdx = ((texPos >> 31 & 1) - 1 & texPos) >> 8;
                        int texel = paletteTable[texIdx];
                        do{
                            setPixelIfNearerCopy(dst,depth,dstIndex,texel,fAcc);
                            fAcc += zSlope;
                            dstIndex++;
                        } while(--rem>0);
                    }
                }
                else{
                    int alpha = this.owner.blendAlpha;
                    int invAlpha = 256-this.owner.blendAlpha;
                    if(quadCount>0) do{
                        int texIdx = ((texPos >> 31 & 1) - 1 & texPos) >> 8;
                        int texel = paletteTable[texIdx];
                        texPos += texStep4;
                        // Red and blue are scaled in one multiply, green in a second, and the top
                        // byte is dropped. For example, 0xFF8040 at invAlpha 128 gives 0x7F4020.
                        texel = ((texel & 16711935) * invAlpha >> 8 & 16711935) + ((texel & '\uff00') * invAlpha >> 8 & '\uff00');
                        blendPixelAlpha(dst,depth,dstIndex,texel,alpha,fAcc);
                        fAcc += zSlope;
                        blendPixelAlpha(dst,depth,dstIndex+1,texel,alpha,fAcc);
                        fAcc += zSlope;
                        blendPixelAlpha(dst,depth,dstIndex+2,texel,alpha,fAcc);
                        fAcc += zSlope;
                        blendPixelAlpha(dst,depth,dstIndex+3,texel,alpha,fAcc);
                        dstIndex += 4;
                        fAcc += zSlope;
                    } while(--quadCount>0);
                    // Leftover 1 to 3 pixels share one texel sampled at the current texPos.
                    int rem = count&3;
                    if(rem>0) {
                        int texIdx = ((texPos >> 31 & 1) - 1 & texPos) >> 8;
                        int texel = paletteTable[texIdx];
                        texel = ((texel & 16711935) * invAlpha >> 8 & 16711935) + ((texel & '\uff00') * invAlpha >> 8 & '\uff00');
                        do{
                            blendPixelAlpha(dst,depth,dstIndex,texel,alpha,fAcc);
                            dstIndex++;
                            fAcc += zSlope;
                        } while(--rem>0);
                    }
                }
            }
            else {
                int count = end - start;
                if(this.owner.blendAlpha==0) {
                    do{
                        plotPixel(this,dst,depth,dstIndex,texPos,fAcc);
                        fAcc += zSlope;
                        dstIndex++;
                        texPos += texStride;
                    } while(--count>0);
                }
                else{
                    int alpha = this.owner.blendAlpha;
                    int invAlpha = 256-this.owner.blendAlpha;
                    do{
                        blendTexelOver(dst,depth,dstIndex,yBase,alpha,invAlpha,fAcc);
                        fAcc += zSlope;
                        dstIndex++;
                    } while(--count>0);
                }
            }
        }
    }

    /**
     * Every branch follows the same steps as drawSpanBlend and drawSpanBlendAlt.
     */
    final void drawSpanBlendFiltered(int[] dst, int xBase, int yBase, int zBase, int start, int end, int texBase, int texStride, float fAcc, float zSlope) {
        boolean ifOutOfBounds = this.owner.clipEnabled;
        if(ifOutOfBounds){
            if(end > this.owner.clipEnd) { end = this.owner.clipEnd; }
            if(start<0) { start = 0; }
        }
        // count is at least 1 inside this block, which the do-whiles below rely on.
        if(start<end) {
            int dstIndex = xBase + start;
            int texPos = texBase + start * texStride;
            // Keeps the per-pixel value aligned with a start that clipping may have moved.
            fAcc += start * zSlope;
            if(this.owner.useTable) {
                int count = end - start;
                int quadCount = count >> 2;
                int texStep4 = texStride << 2;
                if(this.owner.blendAlpha==0) {
                    if(quadCount>0) do{
                        // Negative positions read index 0, and the low 8 fraction bits are
                        // dropped.
                        int texIdx = ((texPos >> 31 & 1) - 1 & texPos) >> 8;
                        int texel = paletteTable[texIdx];
                        texPos += texStep4;
                        setPixelIfNearerCopy(dst,depth,dstIndex,texel,fAcc);
                        fAcc += zSlope;
                        setPixelIfNearerCopy(dst,depth,dstIndex+1,texel,fAcc);
                        fAcc += zSlope;
                        setPixelIfNearerCopy(dst,depth,dstIndex+2,texel,fAcc);
                        fAcc += zSlope;
                        setPixelIfNearerCopy(dst,depth,dstIndex+3,texel,fAcc);
                        dstIndex += 4;
                        fAcc += zSlope;
                    } while(--quadCount>0);
                    int rem = count&3;
                    if(rem>0) {
                        int texIdx = ((texPos >> 31 & 1) - 1 & texPos) >> 8;
                        int texel = paletteTable[texIdx];
                        do{
                            setPixelIfNearerCopy(dst,depth,dstIndex,texel,fAcc);
                            fAcc += zSlope;
                            dstIndex++;
                        } while(--rem>0);
                    }
                }
                else{
                    int alpha = this.owner.blendAlpha;
                    int invAlpha = 256-this.owner.blendAlpha;
                    if(quadCount>0) do{
                        int texIdx = ((texPos >> 31 & 1) - 1 & texPos) >> 8;
                        int texel = paletteTable[texIdx];
                        texPos += texStep4;
                        // Red and blue share one multiply, green takes a second, and the top byte
                        // is dropped.
                        texel = ((texel & 16711935) * invAlpha >> 8 & 16711935) + ((texel & '\uff00') * invAlpha >> 8 & '\uff00');
                        blendPixelAlpha(dst,depth,dstIndex,texel,alpha,fAcc);
                        fAcc += zSlope;
                        blendPixelAlpha(dst,depth,dstIndex+1,texel,alpha,fAcc);
                        fAcc += zSlope;
                        blendPixelAlpha(dst,depth,dstIndex+2,texel,alpha,fAcc);
                        fAcc += zSlope;
                        blendPixelAlpha(dst,depth,dstIndex+3,texel,alpha,fAcc);
                        dstIndex += 4;
                        fAcc += zSlope;
                    } while(--quadCount>0);
                    // Leftover 1 to 3 pixels share one texel, and texPos is not stepped after
                    // them.
                    int rem = count&3;
                    if(rem>0) {
                        int texIdx = ((texPos >> 31 & 1) - 1 & texPos) >> 8;
                        int texel = paletteTable[texIdx];
                        texel = ((texel & 16711935) * invAlpha >> 8 & 16711935) + ((texel & '\uff00') * invAlpha >> 8 & '\uff00');
                        do{
                            blendPixelAlpha(dst,depth,dstIndex,texel,alpha,fAcc);
                            dstIndex++;
                            fAcc += zSlope;
                        } while(--rem>0);
                    }
                }
            }
            else {
                int count = end - start;
                if(this.owner.blendAlpha==0) {
                    do{
                        plotPixel(this,dst,depth,dstIndex,texPos,fAcc);
                        fAcc += zSlope;
                        dstIndex++;
                        texPos += texStride;
                    } while(--count>0);
                }
                else{
                    int alpha = this.owner.blendAlpha;
                    // Weights sum to 256. For blendAlpha 64, invAlpha is 192.
                    int invAlpha = 256-this.owner.blendAlpha;
                    do{
                        blendTexelOver(dst,depth,dstIndex,yBase,alpha,invAlpha,fAcc);
                        fAcc += zSlope;
                        dstIndex++;
                    } while(--count>0);
                }
            }
        }
    }
}
