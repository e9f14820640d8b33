package unnamed;

public class TexturedTriangleRasterizer2 extends RenderBase {

    /**
     * Fills a triangle row by row, interpolating the attribute a linearly across it and passing
     * colour through to drawSpan. The topmost vertex is found first, and the triangle is split at
     * the middle vertex. The upper part runs between the two edges that leave the top vertex. In
     * the lower part the short edge gives way to the third edge. Rows at or below
     * RenderContext.clipBottom and rows above 0 are not drawn. x is not clipped in this method.
     */
    @Override
    void drawSpanBlended(int y0, int y1, int y2, int x0, int x1, int x2, float a0, float a1, float a2, int colour) {

        // compute deltas for interpolated values
        int dx01 = x1 - x0;
        int dy01 = y1 - y0;
        int dx02 = x2 - x0;
        int dy02 = y2 - y0;
        float da01 = a1 - a0;
        float da02 = a2 - a0;

        // compute edge slopes
        int stepX12 = 0;
        if (y2 != y1)
            stepX12 = ((x2 - x1) << 14) / (y2 - y1);
        int stepX01 = 0;
        if (y1 != y0)
            stepX01 = (dx01 << 14) / dy01;
        int stepX02 = 0;
        if (y2 != y0)
            stepX02 = (dx02 << 14) / dy02;

        // degenerate triangle: nothing to draw
        int det = dx01 * dy02 - dx02 * dy01;
        if (det == 0)
            return;

        // compute attribute slopes
        float dAttrDX = (dy02 * da01 - dy01 * da02) / det;
        float dAttrDY = (da02 * dx01 - da01 * dx02) / det;

        // render the polygon
        int[] yOffsets = RenderContext.rowOffsets;
        int bottom = RenderContext.clipBottom;
        // On ties vertex 0 counts as top first, then vertex 1. Only the top vertex's row decides
        // the cull.
        if (y0 <= y1 && y0 <= y2) {
            if (y0 >= bottom)
                return;
            // Clamping ends the row counts at clipBottom. The slopes were computed before
            // clamping, so they still describe the real edges.
            if (y1 > bottom)
                y1 = bottom;
            if (y2 > bottom)
                y2 = bottom;
            // a0 - x0 * dAttrDX is the plane value at column 0 of the top row, and adding dAttrDX
            // gives the value at x = 1. Like the edges, it steps by dAttrDY per row.
            float attr = a0 - x0 * dAttrDX + dAttrDX;
            // Vertex 1 is the middle vertex.
            if (y1 < y2) {
                int edgeA = x0 << 14;
                int edgeB = x0 << 14;
                // Top clip: advance both edges and attr past the hidden rows. For example, y0 = -3
                // moves each edge 3 steps down.
                if (y0 < 0) {
                    edgeA -= y0 * stepX02;
                    edgeB -= y0 * stepX01;
                    attr -= y0 * dAttrDY;
                    y0 = 0;
                }
                // The third edge starts at the middle vertex, so it only skips its own hidden
                // rows. attr already follows the top vertex and is left alone here.
                int edgeC = x1 << 14;
                if (y1 < 0) {
                    edgeC -= y1 * stepX12;
                    y1 = 0;
                }
                // Passes the edge lying further left first to drawSpan. With a flat top (y0 == y1,
                // possibly only after clipping) the upper half has no rows, so the two edges
                // meeting at vertex 2 are compared instead. For example, x0 < x1 gives stepX12 <
                // stepX02, which takes the else branch with edge 0-2 first.
                if ((y0 == y1 || stepX02 >= stepX01) && (y0 != y1 || stepX02 <= stepX12)) {
                    int bottomRows = y2 - y1;
                    int topRows = y1 - y0;
                    int destOffset = yOffsets[y0];
                    // --n >= 0 runs n times, and not at all when n is zero or less. destOffset
                    // steps by stride, so consecutive rowOffsets entries are expected to differ by
                    // stride.
                    while (--topRows >= 0) {
                        drawSpan(pixels, destOffset, colour, 0, edgeB >> 14, edgeA >> 14, attr, dAttrDX);
                        edgeA += stepX02;
                        edgeB += stepX01;
                        destOffset += stride;
                        attr += dAttrDY;
                    }
                    // The lower half continues from the same destOffset and attr. edgeA carries on
                    // unchanged because the long edge spans both halves.
                    while (--bottomRows >= 0) {
                        drawSpan(pixels, destOffset, colour, 0, edgeC >> 14, edgeA >> 14, attr, dAttrDX);
                        edgeA += stepX02;
                        edgeC += stepX12;
                        destOffset += stride;
                        attr += dAttrDY;
                    }
                } else {
                    int bottomRows = y2 - y1;
                    int topRows = y1 - y0;
                    int destOffset = yOffsets[y0];
                    while (--topRows >= 0) {
                        drawSpan(pixels, destOffset, colour, 0, edgeA >> 14, edgeB >> 14, attr, dAttrDX);
                        edgeA += stepX02;
                        edgeB += stepX01;
                        destOffset += stride;
                        attr += dAttrDY;
                    }
                    while (--bottomRows >= 0) {
                        drawSpan(pixels, destOffset, colour, 0, edgeA >> 14, edgeC >> 14, attr, dAttrDX);
                        edgeA += stepX02;
                        edgeC += stepX12;
                        destOffset += stride;
                        attr += dAttrDY;
                    }
                }
            } else {
                // Vertex 2 is the middle vertex. Edge 1-2 starts at vertex 2 for the lower half.
                int edgeA = x0 << 14;
                int edgeB = x0 << 14;
                if (y0 < 0) {
                    edgeA -= y0 * stepX02;
                    edgeB -= y0 * stepX01;
                    attr -= y0 * dAttrDY;
                    y0 = 0;
                }
                int edgeD = x2 << 14;
                if (y2 < 0) {
                    edgeD -= y2 * stepX12;
                    y2 = 0;
                }
                // Edge 0-2 goes first when it lies left of edge 0-1. For a flat top, the edge from
                // vertex 2 goes first when its step is larger, which means x2 < x0.
                if ((y0 != y2 && stepX02 < stepX01) || (y0 == y2 && stepX12 > stepX01)) {
                    int bottomRows = y1 - y2;
                    int topRows = y2 - y0;
                    int destOffset = yOffsets[y0];
                    while (--topRows >= 0) {
                        drawSpan(pixels, destOffset, colour, 0, edgeA >> 14, edgeB >> 14, attr, dAttrDX);
                        edgeA += stepX02;
                        edgeB += stepX01;
                        destOffset += stride;
                        attr += dAttrDY;
                    }
                    while (--bottomRows >= 0) {
                        drawSpan(pixels, destOffset, colour, 0, edgeD >> 14, edgeB >> 14, attr, dAttrDX);
                        edgeD += stepX12;
                        edgeB += stepX01;
                        destOffset += stride;
                        attr += dAttrDY;
                    }
                } else {
                    int bottomRows = y1 - y2;
                    int topRows = y2 - y0;
                    int destOffset = yOffsets[y0];
                    while (--topRows >= 0) {
                        drawSpan(pixels, destOffset, colour, 0, edgeB >> 14, edgeA >> 14, attr, dAttrDX);
                        edgeA += stepX02;
                        edgeB += stepX01;
                        destOffset += stride;
                        attr += dAttrDY;
                    }
                    while (--bottomRows >= 0) {
                        drawSpan(pixels, destOffset, colour, 0, edgeB >> 14, edgeD >> 14, attr, dAttrDX);
                        edgeD += stepX12;
                        edgeB += stepX01;
                        destOffset += stride;
                        attr += dAttrDY;
                    }
                }
            }
        } else if (y1 <= y2) {
            if (y1 >= bottom)
                return;
            if (y2 > bottom)
                y2 = bottom;
            if (y0 > bottom)
                y0 = bottom;

            float attr = a1 - x1 * dAttrDX + dAttrDX;
            // Vertex 2 is the middle vertex.
            if (y2 < y0) {

                int edgeA = x1 << 14;
                int edgeB = x1 << 14;
                if (y1 < 0) {
                    attr -= y1 * dAttrDY;
                    edgeA -= y1 * stepX01;
                    edgeB -= y1 * stepX12;
                    y1 = 0;
                }
                int edgeC = x2 << 14;
                if (y2 < 0) {
                    edgeC -= y2 * stepX02;
                    y2 = 0;
                }
                // Edge 1-0 goes first when it lies left of edge 1-2. For a flat top, the edges
                // meeting at vertex 0 are compared.
                if ((y1 != y2 && stepX01 < stepX12) || (y1 == y2 && stepX01 > stepX02)) {
                    int bottomRows = y0 - y2;
                    int topRows = y2 - y1;
                    int destOffset = yOffsets[y1];
                    while (--topRows >= 0) {
                        drawSpan(pixels, destOffset, colour, 0, edgeA >> 14, edgeB >> 14, attr, dAttrDX);
                        edgeA += stepX01;
                        edgeB += stepX12;
                        destOffset += stride;
                        attr += dAttrDY;
                    }
                    while (--bottomRows >= 0) {
                        drawSpan(pixels, destOffset, colour, 0, edgeA >> 14, edgeC >> 14, attr, dAttrDX);
                        edgeA += stepX01;
                        edgeC += stepX02;
                        destOffset += stride;
                        attr += dAttrDY;
                    }
                } else {
                    int bottomRows = y0 - y2;
                    int topRows = y2 - y1;
                    int destOffset = yOffsets[y1];
                    while (--topRows >= 0) {
                        drawSpan(pixels, destOffset, colour, 0, edgeB >> 14, edgeA >> 14, attr, dAttrDX);
                        edgeA += stepX01;
                        edgeB += stepX12;
                        destOffset += stride;
                        attr += dAttrDY;
                    }
                    while (--bottomRows >= 0) {
                        drawSpan(pixels, destOffset, colour, 0, edgeC >> 14, edgeA >> 14, attr, dAttrDX);
                        edgeA += stepX01;
                        edgeC += stepX02;
                        destOffset += stride;
                        attr += dAttrDY;
                    }
                }
            } else {

                int edgeA = x1 << 14;
                int edgeB = x1 << 14;
                if (y1 < 0) {
                    edgeA -= y1 * stepX01;
                    edgeB -= y1 * stepX12;
                    attr -= y1 * dAttrDY;
                    y1 = 0;
                }
                int edgeD = x0 << 14;
                if (y0 < 0) {
                    edgeD -= y0 * stepX02;
                    y0 = 0;
                }

                // Edge 1-0 goes first when its step is smaller than that of edge 1-2.
                if (stepX01 < stepX12) {
                    int bottomRows = y2 - y0;
                    int topRows = y0 - y1;
                    int destOffset = yOffsets[y1];
                    while (--topRows >= 0) {
                        drawSpan(pixels, destOffset, colour, 0, edgeA >> 14, edgeB >> 14, attr, dAttrDX);
                        edgeA += stepX01;
                        edgeB += stepX12;
                        destOffset += stride;
                        attr += dAttrDY;
                    }
                    while (--bottomRows >= 0) {
                        drawSpan(pixels, destOffset, colour, 0, edgeD >> 14, edgeB >> 14, attr, dAttrDX);
                        edgeD += stepX02;
                        edgeB += stepX12;
                        destOffset += stride;
                        attr += dAttrDY;
                    }
                } else {
                    int bottomRows = y2 - y0;
                    int topRows = y0 - y1;
                    int destOffset = yOffsets[y1];
                    while (--topRows >= 0) {
                        drawSpan(pixels, destOffset, colour, 0, edgeB >> 14, edgeA >> 14, attr, dAttrDX);
                        edgeA += stepX01;
                        edgeB += stepX12;
                        destOffset += stride;
                        attr += dAttrDY;
                    }
                    while (--bottomRows >= 0) {
                        drawSpan(pixels, destOffset, colour, 0, edgeB >> 14, edgeD >> 14, attr, dAttrDX);
                        edgeD += stepX02;
                        edgeB += stepX12;
                        destOffset += stride;
                        attr += dAttrDY;
                    }
                }
            }
        } else if (y2 < bottom) {
            if (y0 > bottom)
                y0 = bottom;
            if (y1 > bottom)
                y1 = bottom;

            float attr = a2 - x2 * dAttrDX + dAttrDX;
            // Vertex 0 is the middle vertex.
            if (y0 < y1) {

                int edgeA = x2 << 14;
                int edgeB = x2 << 14;
                if (y2 < 0) {
                    attr -= y2 * dAttrDY;
                    edgeA -= y2 * stepX12;
                    edgeB -= y2 * stepX02;
                    y2 = 0;
                }
                int edgeD = x0 << 14;
                if (y0 < 0) {
                    edgeD -= y0 * stepX01;
                    y0 = 0;
                }

                if (stepX12 < stepX02) {
                    int bottomRows = y1 - y0;
                    int topRows = y0 - y2;
                    int destOffset = yOffsets[y2];
                    while (--topRows >= 0) {
                        drawSpan(pixels, destOffset, colour, 0, edgeA >> 14, edgeB >> 14, attr, dAttrDX);
                        edgeA += stepX12;
                        edgeB += stepX02;
                        destOffset += stride;
                        attr += dAttrDY;
                    }
                    while (--bottomRows >= 0) {
                        drawSpan(pixels, destOffset, colour, 0, edgeA >> 14, edgeD >> 14, attr, dAttrDX);
                        edgeA += stepX12;
                        edgeD += stepX01;
                        destOffset += stride;
                        attr += dAttrDY;
                    }
                } else {
                    int bottomRows = y1 - y0;
                    int topRows = y0 - y2;
                    int destOffset = yOffsets[y2];
                    while (--topRows >= 0) {
                        drawSpan(pixels, destOffset, colour, 0, edgeB >> 14, edgeA >> 14, attr, dAttrDX);
                        edgeA += stepX12;
                        edgeB += stepX02;
                        destOffset += stride;
                        attr += dAttrDY;
                    }
                    while (--bottomRows >= 0) {
                        drawSpan(pixels, destOffset, colour, 0, edgeD >> 14, edgeA >> 14, attr, dAttrDX);
                        edgeA += stepX12;
                        edgeD += stepX01;
                        destOffset += stride;
                        attr += dAttrDY;
                    }
                }
            } else {
                int edgeA = x2 << 14;
                int edgeB = x2 << 14;
                if (y2 < 0) {
                    attr -= y2 * dAttrDY;
                    edgeA -= y2 * stepX12;
                    edgeB -= y2 * stepX02;
                    y2 = 0;
                }
                int edgeC = x1 << 14;
                if (y1 < 0) {
                    edgeC -= y1 * stepX01;
                    y1 = 0;
                }

                if (stepX12 < stepX02) {
                    int bottomRows = y0 - y1;
                    int topRows = y1 - y2;
                    int destOffset = yOffsets[y2];
                    while (--topRows >= 0) {
                        drawSpan(pixels, destOffset, colour, 0, edgeA >> 14, edgeB >> 14, attr, dAttrDX);
                        edgeA += stepX12;
                        edgeB += stepX02;
                        destOffset += stride;
                        attr += dAttrDY;
                    }
                    while (--bottomRows >= 0) {
                        drawSpan(pixels, destOffset, colour, 0, edgeC >> 14, edgeB >> 14, attr, dAttrDX);
                        edgeC += stepX01;
                        edgeB += stepX02;
                        destOffset += stride;
                        attr += dAttrDY;
                    }
                } else {
                    int bottomRows = y0 - y1;
                    int topRows = y1 - y2;
                    int destOffset = yOffsets[y2];
                    while (--topRows >= 0) {
                        drawSpan(pixels, destOffset, colour, 0, edgeB >> 14, edgeA >> 14, attr, dAttrDX);
                        edgeA += stepX12;
                        edgeB += stepX02;
                        destOffset += stride;
                        attr += dAttrDY;
                    }
                    while (--bottomRows >= 0) {
                        drawSpan(pixels, destOffset, colour, 0, edgeB >> 14, edgeC >> 14, attr, dAttrDX);
                        edgeC += stepX01;
                        edgeB += stepX02;
                        destOffset += stride;
                        attr += dAttrDY;
                    }
                }
            }
        }
    }
}
