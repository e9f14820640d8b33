package unnamed;

/**
 * Fills triangles with a single linearly interpolated value, writing through the inherited pixels,
 * stride and drawSpan.
 */
public class TexturedTriangleRasterizer2 extends RenderBase {

    /**
     * Fills a triangle row by row, interpolating one value across it.
     * Edge columns are stepped in fixed point with 14 fraction bits.
     *
     * @param ay,by,cy  vertex rows
     * @param ax,bx,cx  vertex columns
     * @param aU,bU,cU  value at each vertex
     * @param alpha     passed on to every span
     */
    @Override
    void drawEdge(int ay, int by, int cy,
                  int ax, int bx, int cx,
                  float aU, float bU, float cU,
                  int alpha) {
        int dx1 = bx - ax; int dy1 = by - ay;
        int dx2 = cx - ax; int dy2 = cy - ay;
        float dU1 = bU - aU;
        float dU2 = cU - aU;

        // Column step per row in 14-bit fixed point, truncated toward zero. For example, 3 columns
        // over 2 rows gives 24576, which is 1.5. A horizontal edge gets 0 rather than dividing by
        // zero. Coordinate differences must stay below 131072, or the shift overflows.
        int xa2_xb2_slope = cy == by ? 0 : ((cx - bx) << 14) / (cy - by);
        int xa_xb_slope = by == ay ? 0 : (dx1 << 14) / dy1;
        int xa_xc_slope = cy == ay ? 0 : (dx2 << 14) / dy2;

        // Twice the signed area of the triangle. Zero means the vertices are collinear, so nothing
        // is drawn, and this also keeps the divisions below off zero.
        int det = dx1 * dy2 - dx2 * dy1;
        if (det == 0) {
            return;
        }
        float iDet = det;

        // Plane gradient of the value per column and per row. For A(0,0) with value 0, B at column
        // 10 with value 10, and C at row 10 with value 0, det is 100, dudx is 1 and dudy is 0.
        float dudx = ((dy2 * dU1) - (dy1 * dU2)) / iDet;
        float dudy = ((dx1 * dU2) - (dx2 * dU1)) / iDet;

        // rowStarts is indexed only with a top row already clamped to 0 or more and below clipEnd.
        // Later rows are reached by adding stride.
        int[] rowStarts = RasterClip.rowStarts;
        // A local copy: narrowing it per triangle leaves RasterClip.clipEnd unchanged.
        int clipEnd = RasterClip.clipEnd;

        // On equal rows A wins over B and C, and B wins over C, so exactly one branch handles each
        // triangle.
        if (ay <= by && ay <= cy) {
            // A is the top vertex
            if (ay < clipEnd) {
                // The middle vertex row is clamped to the clip end, and clipEnd is narrowed to the
                // bottom vertex row. From here on, clipEnd is the exclusive last row drawn.
                if (by > clipEnd) {
                    by = clipEnd;
                }
                if (cy <= clipEnd) {
                    clipEnd = cy;
                }
                // Value extrapolated to column 0 of row ay (aU - dudx*ax), then advanced by one
                // column step; drawSpan gets it together with dudx. For example, with aU 5, ax 3
                // and dudx 1, u is 3.
                float u = aU - dudx * ax + dudx;
                if (by < clipEnd) {
                    // B lies above C
                    int xAB = ax << 14;
                    int xAC;
                    // Top vertex above row 0: advance both edges and the value by -ay rows, so
                    // drawing starts at row 0 and rowStarts is never indexed below 0.
                    if (ay < 0) {
                        xAC = xAB - xa_xc_slope * ay;
                        xAB -= xa_xb_slope * ay;
                        u -= ay * dudy;
                        ay = 0;
                    } else {
                        xAC = xAB;
                    }
                    int xBC = bx << 14;
                    // The middle vertex is also above row 0. Its edge is advanced from B by -by
                    // rows so the lower loop meets it at row 0.
                    if (by < 0) {
                        xBC -= by * xa2_xb2_slope;
                        by = 0;
                    }
                    // Order the two edges so the one with the smaller slope goes first, since
                    // below a shared top vertex it drifts left more slowly. When ay equals by, the
                    // upper part has no rows, so AC is compared against BC instead. That covers a
                    // flat top, where the AB slope is 0, and also A and B both clamped to row 0.
                    if (ay != by && xa_xc_slope < xa_xb_slope || ay == by && xa_xc_slope > xa2_xb2_slope) {
                        int lowerRows = clipEnd - by;
                        int upperRows = by - ay;
                        int offset = rowStarts[ay];
                        // Each loop runs max(rows, 0) times. offset, u and the long edge carry on
                        // from the upper loop into the lower one without restarting.
                        while (--upperRows >= 0) {
                            // An arithmetic shift floors, so negative fixed-point columns round
                            // toward minus infinity.
                            drawSpan(pixels, offset, alpha, 0, xAC >> 14, xAB >> 14, u, dudx);
                            xAC += xa_xc_slope;
                            xAB += xa_xb_slope;
                            offset += stride;
                            u += dudy;
                        }
                        while (--lowerRows >= 0) {
                            drawSpan(pixels, offset, alpha, 0, xAC >> 14, xBC >> 14, u, dudx);
                            xAC += xa_xc_slope;
                            xBC += xa2_xb2_slope;
                            offset += stride;
                            u += dudy;
                        }
                    } else {
                        int lowerRows = clipEnd - by;
                        int upperRows = by - ay;
                        int offset = rowStarts[ay];
                        while (--upperRows >= 0) {
                            drawSpan(pixels, offset, alpha, 0, xAB >> 14, xAC >> 14, u, dudx);
                            xAC += xa_xc_slope;
                            xAB += xa_xb_slope;
                            offset += stride;
                            u += dudy;
                        }
                        while (--lowerRows >= 0) {
                            drawSpan(pixels, offset, alpha, 0, xBC >> 14, xAC >> 14, u, dudx);
                            xAC += xa_xc_slope;
                            xBC += xa2_xb2_slope;
                            offset += stride;
                            u += dudy;
                        }
                    }
                } else {
                    // C lies above B
                    int xAB = ax << 14;
                    int xAC;
                    if (ay < 0) {
                        xAC = xAB - xa_xc_slope * ay;
                        xAB -= xa_xb_slope * ay;
                        u -= ay * dudy;
                        ay = 0;
                    } else {
                        xAC = xAB;
                    }
                    int xBC = cx << 14;
                    // In this branch clipEnd is C's row, so it is clipped like a middle vertex.
                    if (clipEnd < 0) {
                        xBC -= clipEnd * xa2_xb2_slope;
                        clipEnd = 0;
                    }
                    // Same ordering rule with C as the middle vertex. On a flat top, the CB edge
                    // is compared with AB, because the upper part has no rows.
                    if (ay != clipEnd && xa_xc_slope < xa_xb_slope || ay == clipEnd && xa2_xb2_slope > xa_xb_slope) {
                        int lowerRows = by - clipEnd;
                        int upperRows = clipEnd - ay;
                        int offset = rowStarts[ay];
                        while (--upperRows >= 0) {
                            drawSpan(pixels, offset, alpha, 0, xAC >> 14, xAB >> 14, u, dudx);
                            xAC += xa_xc_slope;
                            xAB += xa_xb_slope;
                            offset += stride;
                            u += dudy;
                        }
                        while (--lowerRows >= 0) {
                            drawSpan(pixels, offset, alpha, 0, xBC >> 14, xAB >> 14, u, dudx);
                            xBC += xa2_xb2_slope;
                            xAB += xa_xb_slope;
                            offset += stride;
                            u += dudy;
                        }
                    } else {
                        int lowerRows = by - clipEnd;
                        int upperRows = clipEnd - ay;
                        int offset = rowStarts[ay];
                        while (--upperRows >= 0) {
                            drawSpan(pixels, offset, alpha, 0, xAB >> 14, xAC >> 14, u, dudx);
                            xAC += xa_xc_slope;
                            xAB += xa_xb_slope;
                            offset += stride;
                            u += dudy;
                        }
                        while (--lowerRows >= 0) {
                            drawSpan(pixels, offset, alpha, 0, xAB >> 14, xBC >> 14, u, dudx);
                            xBC += xa2_xb2_slope;
                            xAB += xa_xb_slope;
                            offset += stride;
                            u += dudy;
                        }
                    }
                }
            }
        } else if (by <= cy) {
            // B is the top vertex
            if (by < clipEnd) {
                if (cy > clipEnd) {
                    cy = clipEnd;
                }
                if (ay <= clipEnd) {
                    clipEnd = ay;
                }
                // Same extrapolation as for A, taken from B's column and value.
                float u = bU - dudx * bx + dudx;
                if (cy < clipEnd) {
                    // C lies above A
                    int xAB = bx << 14;
                    int xBC;
                    if (by < 0) {
                        u -= by * dudy;
                        xBC = xAB - xa2_xb2_slope * by;
                        xAB -= xa_xb_slope * by;
                        by = 0;
                    } else {
                        xBC = xAB;
                    }
                    int xAC = cx << 14;
                    if (cy < 0) {
                        xAC -= cy * xa_xc_slope;
                        cy = 0;
                    }
                    // Same ordering rule with B on top. AB and BC meet at B, and AB against AC
                    // decides the flat-top case.
                    if (by != cy && xa_xb_slope < xa2_xb2_slope || by == cy && xa_xb_slope > xa_xc_slope) {
                        int lowerRows = clipEnd - cy;
                        int upperRows = cy - by;
                        int offset = rowStarts[by];
                        while (--upperRows >= 0) {
                            drawSpan(pixels, offset, alpha, 0, xAB >> 14, xBC >> 14, u, dudx);
                            xAB += xa_xb_slope;
                            xBC += xa2_xb2_slope;
                            offset += stride;
                            u += dudy;
                        }
                        while (--lowerRows >= 0) {
                            drawSpan(pixels, offset, alpha, 0, xAB >> 14, xAC >> 14, u, dudx);
                            xAB += xa_xb_slope;
                            xAC += xa_xc_slope;
                            offset += stride;
                            u += dudy;
                        }
                    } else {
                        int lowerRows = clipEnd - cy;
                        int upperRows = cy - by;
                        int offset = rowStarts[by];
                        while (--upperRows >= 0) {
                            drawSpan(pixels, offset, alpha, 0, xBC >> 14, xAB >> 14, u, dudx);
                            xAB += xa_xb_slope;
                            xBC += xa2_xb2_slope;
                            offset += stride;
                            u += dudy;
                        }
                        while (--lowerRows >= 0) {
                            drawSpan(pixels, offset, alpha, 0, xAC >> 14, xAB >> 14, u, dudx);
                            xAB += xa_xb_slope;
                            xAC += xa_xc_slope;
                            offset += stride;
                            u += dudy;
                        }
                    }
                } else {
                    // A lies above C
                    int xBC = bx << 14;
                    int xAB;
                    if (by < 0) {
                        xAB = xBC - xa_xb_slope * by;
                        xBC -= xa2_xb2_slope * by;
                        u -= by * dudy;
                        by = 0;
                    } else {
                        xAB = xBC;
                    }
                    int xAC = ax << 14;
                    if (clipEnd < 0) {
                        xAC -= clipEnd * xa_xc_slope;
                        clipEnd = 0;
                    }
                    // Unlike the other sub-branches, this one has no separate equal-row test; only
                    // the AB and BC slopes decide the order.
                    if (xa_xb_slope < xa2_xb2_slope) {
                        int lowerRows = cy - clipEnd;
                        int upperRows = clipEnd - by;
                        int offset = rowStarts[by];
                        while (--upperRows >= 0) {
                            drawSpan(pixels, offset, alpha, 0, xAB >> 14, xBC >> 14, u, dudx);
                            xAB += xa_xb_slope;
                            xBC += xa2_xb2_slope;
                            offset += stride;
                            u += dudy;
                        }
                        while (--lowerRows >= 0) {
                            drawSpan(pixels, offset, alpha, 0, xAC >> 14, xBC >> 14, u, dudx);
                            xAC += xa_xc_slope;
                            xBC += xa2_xb2_slope;
                            offset += stride;
                            u += dudy;
                        }
                    } else {
                        int lowerRows = cy - clipEnd;
                        int upperRows = clipEnd - by;
                        int offset = rowStarts[by];
                        while (--upperRows >= 0) {
                            drawSpan(pixels, offset, alpha, 0, xBC >> 14, xAB >> 14, u, dudx);
                            xAB += xa_xb_slope;
                            xBC += xa2_xb2_slope;
                            offset += stride;
                            u += dudy;
                        }
                        while (--lowerRows >= 0) {
                            drawSpan(pixels, offset, alpha, 0, xBC >> 14, xAC >> 14, u, dudx);
                            xAC += xa_xc_slope;
                            xBC += xa2_xb2_slope;
                            offset += stride;
                            u += dudy;
                        }
                    }
                }
            }
        } else if (cy < clipEnd) {
            // C is the top vertex
            if (ay > clipEnd) {
                ay = clipEnd;
            }
            if (by <= clipEnd) {
                clipEnd = by;
            }
            // Same extrapolation as for A, taken from C's column and value.
            float u = cU - dudx * cx + dudx;
            if (ay < clipEnd) {
                // A lies above B
                int xBC = cx << 14;
                int xAC;
                if (cy < 0) {
                    u -= cy * dudy;
                    xAC = xBC - xa_xc_slope * cy;
                    xBC -= xa2_xb2_slope * cy;
                    cy = 0;
                } else {
                    xAC = xBC;
                }
                int xAB = ax << 14;
                if (ay < 0) {
                    xAB -= ay * xa_xb_slope;
                    ay = 0;
                }
                if (xa2_xb2_slope < xa_xc_slope) {
                    int lowerRows = clipEnd - ay;
                    int upperRows = ay - cy;
                    int offset = rowStarts[cy];
                    while (--upperRows >= 0) {
                        drawSpan(pixels, offset, alpha, 0, xBC >> 14, xAC >> 14, u, dudx);
                        xBC += xa2_xb2_slope;
                        xAC += xa_xc_slope;
                        offset += stride;
                        u += dudy;
                    }
                    while (--lowerRows >= 0) {
                        drawSpan(pixels, offset, alpha, 0, xBC >> 14, xAB >> 14, u, dudx);
                        xBC += xa2_xb2_slope;
                        xAB += xa_xb_slope;
                        offset += stride;
                        u += dudy;
                    }
                } else {
                    int lowerRows = clipEnd - ay;
                    int upperRows = ay - cy;
                    int offset = rowStarts[cy];
                    while (--upperRows >= 0) {
                        drawSpan(pixels, offset, alpha, 0, xAC >> 14, xBC >> 14, u, dudx);
                        xBC += xa2_xb2_slope;
                        xAC += xa_xc_slope;
                        offset += stride;
                        u += dudy;
                    }
                    while (--lowerRows >= 0) {
                        drawSpan(pixels, offset, alpha, 0, xAB >> 14, xBC >> 14, u, dudx);
                        xBC += xa2_xb2_slope;
                        xAB += xa_xb_slope;
                        offset += stride;
                        u += dudy;
                    }
                }
            } else {
                // B lies above A
                int xBC = cx << 14;
                int xAC;
                if (cy < 0) {
                    u -= cy * dudy;
                    xAC = xBC - xa_xc_slope * cy;
                    xBC -= xa2_xb2_slope * cy;
                    cy = 0;
                } else {
                    xAC = xBC;
                }
                int xAB = bx << 14;
                if (clipEnd < 0) {
                    xAB -= clipEnd * xa_xb_slope;
                    clipEnd = 0;
                }
                if (xa2_xb2_slope < xa_xc_slope) {
                    int lowerRows = ay - clipEnd;
                    int upperRows = clipEnd - cy;
                    int offset = rowStarts[cy];
                    while (--upperRows >= 0) {
                        drawSpan(pixels, offset, alpha, 0, xBC >> 14, xAC >> 14, u, dudx);
                        xBC += xa2_xb2_slope;
                        xAC += xa_xc_slope;
                        offset += stride;
                        u += dudy;
                    }
                    while (--lowerRows >= 0) {
                        drawSpan(pixels, offset, alpha, 0, xAB >> 14, xAC >> 14, u, dudx);
                        xAB += xa_xb_slope;
                        xAC += xa_xc_slope;
                        offset += stride;
                        u += dudy;
                    }
                } else {
                    int lowerRows = ay - clipEnd;
                    int upperRows = clipEnd - cy;
                    int offset = rowStarts[cy];
                    while (--upperRows >= 0) {
                        drawSpan(pixels, offset, alpha, 0, xAC >> 14, xBC >> 14, u, dudx);
                        xBC += xa2_xb2_slope;
                        xAC += xa_xc_slope;
                        offset += stride;
                        u += dudy;
                    }
                    while (--lowerRows >= 0) {
                        drawSpan(pixels, offset, alpha, 0, xAC >> 14, xAB >> 14, u, dudx);
                        xAB += xa_xb_slope;
                        xAC += xa_xc_slope;
                        offset += stride;
                        u += dudy;
                    }
                }
            }
        }
    }
}
