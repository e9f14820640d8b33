/*
 * Fills a textured, shaded, depth-interpolated triangle row by row into Rasterizer3.pixels,
 * overriding two triangle entry points of TexturedTriangleRasterizer2. drawPolygonTextured
 * forwards straight to drawEdgeOutline, which asks viewBounds.target for the texture's texel array
 * and falls back to drawSpanShaded when there is none. Otherwise it solves per-column and per-row
 * steps for shade, depth and three texture terms. It then picks the topmost vertex by the x
 * arguments, which this code treats as rows, and clips rows against row 0 and viewBounds.height.
 * Each drawn triangle is split at its middle vertex into an upper and a lower run of rows, and
 * each row's column range and starting values go to drawSpans.
 */
package unnamed;

/**
 * Declares none of the state it uses: viewBounds, isDirty, isLowDetail, drawSpans and
 * drawSpanShaded all come from outside this class.
 */
public class DepthBufferRasterizer extends TexturedTriangleRasterizer2 {

	/**
	 * Hands the view bounds to the superclass; target, buffer, height, halfHeight and limit are
	 * all read from that object during drawing.
	 */
	DepthBufferRasterizer(ViewBounds viewBounds) {
		super(viewBounds);
	}

    /**
     * The x arguments are used as pixel rows and the y arguments as column positions; z is depth,
     * s is shading, and t, u, v are per-vertex texture-space values. Vertices may come in any
     * order and may lie outside the view, since the code sorts and clips them itself.
     */
    @Override
    void drawEdgeOutline(int x0, int x1, int x2, int y0, int y1, int y2, float z0, float z1, float z2, int s0, int s1, int s2, int t0, int t1, int t2, int u0, int u1, int u2, int v0, int v1, int v2, int textureId) {
        // A null result selects the untextured path below; the second argument is passed
        // unchanged.
        int[] textureArray = this.viewBounds.target.getRange(textureId, 2020708231);
        if(textureArray == null) {
            // no texels available: fall back to gouraud shading with the texture's colour
            int shading = this.viewBounds.target.getValueAt(textureId, 895422549);
            // Depth still varies per vertex here, but each vertex shade is combined with the
            // texture's single value through clampSaturationB.
            drawSpanShaded(
                x0, x1, x2,
                y0, y1, y2,
                z0, z1, z2,
                clampSaturationB(shading, s0),
                clampSaturationB(shading, s1),
                clampSaturationB(shading, s2));
            // Returning here keeps the textured path from also drawing over the shaded triangle.
            return;
        }
        // Both flags are written to instance state before any span is drawn, so they hold the
        // values for the texture of the most recent textured call.
        isDirty = this.viewBounds.target.hasFlag(textureId, 1248424842);
        isLowDetail = this.viewBounds.target.isBlockedAt(textureId, 973328106);
        // Differences from vertex 0: the y deltas are column changes and the x deltas are row
        // changes.
        int y10 = y1 - y0;
        int x10 = x1 - x0;
        int y20 = y2 - y0;
        int x20 = x2 - x0;
        int s10 = s1 - s0;
        int s20 = s2 - s0;
        // first row still to draw once the middle vertex lies above the visible area
        int k = 0;
        // edge slopes in 14-bit fixed point
        int x1Step;
        // Column change per row along edge 0 to 1, scaled by 2^14; columns 10 to 30 over 4 rows
        // give (20<<14)/4 = 81920, which is 5 columns per row. Two vertices on one row get 0,
        // which also avoids dividing by zero; such an edge covers no rows anyway.
        if(x1 != x0) {
            x1Step = (y10 << 14) / x10;
        } else {
            x1Step = 0;
        }
        int x2Step;
        if(x2 != x1) {
            // Column change per row along edge 1 to 2.
            x2Step = ((y2 - y1) << 14) / (x2 - x1);
        } else {
            x2Step = 0;
        }
        int x0Step;
        if(x2 != x0) {
            // Edge between vertices 2 and 0; both differences are taken from vertex 2, so the sign
            // matches a slope measured from vertex 0 to vertex 2.
            x0Step = ((y0 - y2) << 14) / (x0 - x2);
        } else {
            x0Step = 0;
        }
        // Twice the signed area in column and row terms. Zero means the vertices are collinear, so
        // nothing is drawn, and the plane solves below would divide by zero.
        int det = y10 * x20 - y20 * x10;
        if(det == 0) {
            return;
        }
        // Solves the plane through the three shade values: sx is the change per column, sy per
        // row, both with 9 fractional bits. Example: vertices at (row 0, col 0), (0, 10), (10, 0)
        // with shades 0, 20, 40 give det 100, sx = (200<<9)/100 = 1024 (2.0) and sy = (400<<9)/100
        // = 2048 (4.0).
        int sx = ((s10 * x20 - s20 * x10) << 9) / det;
        int sy = ((s20 * y10 - s10 * y20) << 9) / det;
        float z10 = z1 - z0;
        float z20 = z2 - z0;
        // The same plane solve for depth, kept in floats: zx per column, zy per row.
        float zx = (x20 * z10 - x10 * z20) / (float) det;
        float zy = (z20 * y10 - z10 * y20) / (float) det;
        // viewBounds.limit divides the column and row steps of all three texture terms.
        int scale = this.viewBounds.limit;
        // perspective texture mapping: numerators and denominator with their per-column and per-row steps
        int t20 = t2 - t0;
        int u20 = u2 - u0;
        int v20 = v2 - v0;
        // With M = (t20, u20, v20), N = (t01, u01, v01) and P0 = (t0, u0, v0), the u terms
        // (uStepX, uStepY, uOrigin) are the components of M cross P0, the v terms those of N cross
        // P0, and the w terms those of M cross N, each scaled by 2^14.
        int uOrigin = t20 * u0 - u20 * t0 << 14;
        int t01 = t0 - t1;
        int u01 = u0 - u1;
        int v01 = v0 - v1;
        long divisor = scale;
        // The product is widened to long before the 14-bit shift so it cannot wrap around int
        // before the division; the quotient is then cast back.
        int uStepX = (int) (((long) (u20 * v0 - v20 * u0) << 14) / divisor);
        int uStepY = (int) (((long) (v20 * t0 - t20 * v0) << 14) / divisor);
        int vOrigin = t01 * u0 - u01 * t0 << 14;
        int vStepX = (int) (((long) (u01 * v0 - v01 * u0) << 14) / divisor);
        int vStepY = (int) (((long) (v01 * t0 - t01 * v0) << 14) / divisor);
        int wOrigin = u01 * t20 - t01 * u20 << 14;
        int wStepX = (int) (((long) (u20 * v01 - u01 * v20) << 14) / divisor);
        int wStepY = (int) (((long) (t01 * v20 - t20 * v01) << 14) / divisor);
        // Indexed by row, giving where that row starts in the pixel array; rowOffset then moves
        // down one row by adding Rasterizer3.width.
        int[] rowOffsets = this.viewBounds.buffer;
        // Rows at or past the view height are never drawn; each branch narrows this to the row
        // where its triangle splits, or keeps the height if that row is lower.
        int clipMax = this.viewBounds.height;
        // Vertex 0 is the top row here; a tie with vertex 1 or 2 also lands here, and a tie
        // between 1 and 2 goes to the vertex-1 branch.
        if(x0 <= x1 && x0 <= x2) {
            // The top vertex is at or below the last visible row, so the whole triangle is off
            // screen.
            if(x0 >= clipMax) {
                return;
            }
            // After these two tests clipMax is the smaller of x2 and the view height, and x1 is no
            // larger than the height.
            if(x1 > clipMax) {
                x1 = clipMax;
            }
            if(x2 <= clipMax) {
                clipMax = x2;
            }
            // Shade extrapolated to column 0 of row x0, plus one column step. With s0 = 10, y0 = 3
            // and sx = 1024: 5120 - 3072 + 1024 = 3072, which is 6.0.
            int shade = (s0 << 9) - sx * y0 + sx;
            float depth = z0 - y0 * zx + zx;
            // Vertex 1 is the middle row and vertex 2, or the view's bottom, ends the lower run.
            if(x1 < clipMax) {
                // firstEdge follows edge 0 to 1 and secondEdge edge 0 to 2, both starting at
                // vertex 0's column in 14-bit fixed point.
                int firstEdge = y0 << 14;
                int secondEdge;
                // The top vertex is above the view, so both edges, depth and shade are advanced by
                // -x0 rows and drawing starts at row 0; with x0 = -3 and x1Step = 81920, firstEdge
                // gains 15 columns.
                if(x0 < 0) {
                    secondEdge = firstEdge - x0Step * x0;
                    firstEdge -= x1Step * x0;
                    depth -= x0 * zy;
                    shade -= sy * x0;
                    x0 = 0;
                } else {
                    secondEdge = firstEdge;
                }
                // thirdEdge follows edge 1 to 2 from the middle vertex and is advanced to row 0
                // the same way when that vertex is above the view.
                int thirdEdge = y1 << 14;
                if(x1 < 0) {
                    thirdEdge -= x1 * x2Step;
                    x1 = 0;
                }
                // Texture terms are set for the first drawn row, counted from
                // viewBounds.halfHeight, so the row at halfHeight gets exactly the origin values.
                int rowDelta = x0 - this.viewBounds.halfHeight;
                int u = uOrigin + uStepY * rowDelta;
                int v = vOrigin + vStepY * rowDelta;
                int w = wOrigin + rowDelta * wStepY;
                // Both edges leave vertex 0, so the one with the smaller slope lies at smaller
                // columns on later rows and is passed first. With a flat top the upper run is
                // empty, and the long edge is compared with edge 1 to 2: of two edges meeting at
                // vertex 2, the steeper-rising one starts further left.
                if(x0 != x1 && x0Step < x1Step || x0 == x1 && x0Step > x2Step) {
                    // Upper run from the top row to the middle row, lower run from the middle row
                    // to clipMax.
                    int lowerRows = clipMax - x1;
                    int upperRows = x1 - x0;
                    int rowOffset = rowOffsets[x0];
                    // The pre-decrement test runs the body exactly n times, and not at all when n
                    // is zero or negative.
                    while(--upperRows >= 0) {
                        // Column bounds are truncated to whole columns; shade, depth and texture
                        // values are those at the row start, with their column steps, and all of
                        // them advance one row after the call.
                        drawSpans(Rasterizer3.pixels, textureArray, 0, 0, rowOffset, secondEdge >> 14, firstEdge >> 14, shade, sx, depth, zx, u, v, w, uStepX, vStepX, wStepX);
                        secondEdge += x0Step;
                        firstEdge += x1Step;
                        shade += sy;
                        rowOffset += Rasterizer3.width;
                        u += uStepY;
                        v += vStepY;
                        w += wStepY;
                        depth += zy;
                    }
                    // The finished short edge is replaced by thirdEdge, while secondEdge keeps
                    // stepping, so the long edge continues unbroken across the split.
                    while(--lowerRows >= 0) {
                        drawSpans(Rasterizer3.pixels, textureArray, 0, 0, rowOffset, secondEdge >> 14, thirdEdge >> 14, shade, sx, depth, zx, u, v, w, uStepX, vStepX, wStepX);
                        secondEdge += x0Step;
                        thirdEdge += x2Step;
                        shade += sy;
                        rowOffset += Rasterizer3.width;
                        u += uStepY;
                        v += vStepY;
                        w += wStepY;
                        depth += zy;
                    }
                } else {
                    // Mirror case: the long edge lies at larger columns, so the short edge and
                    // then thirdEdge are passed first.
                    int lowerRows = clipMax - x1;
                    int upperRows = x1 - x0;
                    int rowOffset = rowOffsets[x0];
                    while(--upperRows >= 0) {
                        drawSpans(Rasterizer3.pixels, textureArray, 0, 0, rowOffset, firstEdge >> 14, secondEdge >> 14, shade, sx, depth, zx, u, v, w, uStepX, vStepX, wStepX);
                        secondEdge += x0Step;
                        firstEdge += x1Step;
                        shade += sy;
                        rowOffset += Rasterizer3.width;
                        u += uStepY;
                        v += vStepY;
                        w += wStepY;
                        depth += zy;
                    }
                    while(--lowerRows >= 0) {
                        drawSpans(Rasterizer3.pixels, textureArray, 0, 0, rowOffset, thirdEdge >> 14, secondEdge >> 14, shade, sx, depth, zx, u, v, w, uStepX, vStepX, wStepX);
                        secondEdge += x0Step;
                        thirdEdge += x2Step;
                        shade += sy;
                        rowOffset += Rasterizer3.width;
                        u += uStepY;
                        v += vStepY;
                        depth += zy;
                        w += wStepY;
                    }
                }
            } else {
                // Vertex 2 is now the middle row (clipMax equals x2 or the view height) and vertex
                // 1 ends the lower run.
                int firstEdge = y0 << 14;
                int secondEdge;
                if(x0 < 0) {
                    secondEdge = firstEdge - x0Step * x0;
                    depth -= x0 * zy;
                    shade -= sy * x0;
                    firstEdge -= x1Step * x0;
                    x0 = 0;
                } else {
                    secondEdge = firstEdge;
                }
                // thirdEdge follows edge 2 to 1 from vertex 2's column.
                int thirdEdge = y2 << 14;
                // If the middle row is above the view, thirdEdge is moved to row 0 and clipMax set
                // to 0, so the upper run is empty and the lower run starts at row 0.
                if(clipMax < 0) {
                    thirdEdge -= x2Step * clipMax;
                    clipMax = 0;
                }
                int rowDelta = x0 - this.viewBounds.halfHeight;
                int u = uOrigin + uStepY * rowDelta;
                int v = vOrigin + vStepY * rowDelta;
                int w = wOrigin + rowDelta * wStepY;
                if(x0 != clipMax && x0Step < x1Step || x0 == clipMax && x2Step > x1Step) {
                    // x1 was already clamped to the view height, so the lower run stops at the
                    // last visible row.
                    int lowerRows = x1 - clipMax;
                    int upperRows = clipMax - x0;
                    int rowOffset = rowOffsets[x0];
                    while(--upperRows >= 0) {
                        drawSpans(Rasterizer3.pixels, textureArray, 0, 0, rowOffset, secondEdge >> 14, firstEdge >> 14, shade, sx, depth, zx, u, v, w, uStepX, vStepX, wStepX);
                        secondEdge += x0Step;
                        firstEdge += x1Step;
                        shade += sy;
                        rowOffset += Rasterizer3.width;
                        u += uStepY;
                        v += vStepY;
                        w += wStepY;
                        depth += zy;
                    }
                    while(--lowerRows >= 0) {
                        drawSpans(Rasterizer3.pixels, textureArray, 0, 0, rowOffset, thirdEdge >> 14, firstEdge >> 14, shade, sx, depth, zx, u, v, w, uStepX, vStepX, wStepX);
                        thirdEdge += x2Step;
                        firstEdge += x1Step;
                        shade += sy;
                        rowOffset += Rasterizer3.width;
                        u += uStepY;
                        v += vStepY;
                        w += wStepY;
                        depth += zy;
                    }
                } else {
                    int lowerRows = x1 - clipMax;
                    int upperRows = clipMax - x0;
                    int rowOffset = rowOffsets[x0];
                    while(--upperRows >= 0) {
                        drawSpans(Rasterizer3.pixels, textureArray, 0, 0, rowOffset, firstEdge >> 14, secondEdge >> 14, shade, sx, depth, zx, u, v, w, uStepX, vStepX, wStepX);
                        secondEdge += x0Step;
                        firstEdge += x1Step;
                        shade += sy;
                        rowOffset += Rasterizer3.width;
                        u += uStepY;
                        v += vStepY;
                        w += wStepY;
                        depth += zy;
                    }
                    while(--lowerRows >= 0) {
                        drawSpans(Rasterizer3.pixels, textureArray, 0, 0, rowOffset, firstEdge >> 14, thirdEdge >> 14, shade, sx, depth, zx, u, v, w, uStepX, vStepX, wStepX);
                        thirdEdge += x2Step;
                        firstEdge += x1Step;
                        shade += sy;
                        rowOffset += Rasterizer3.width;
                        u += uStepY;
                        v += vStepY;
                        w += wStepY;
                        depth += zy;
                    }
                }
            }
        } else if(x1 <= x2) {
            if(x1 >= clipMax) {
                return;
            }
            // Same clamping with roles rotated: x2 is capped at the height and clipMax becomes the
            // smaller of x0 and the height.
            if(x2 > clipMax) {
                x2 = clipMax;
            }
            if(x0 <= clipMax) {
                clipMax = x0;
            }
            // Start values now come from vertex 1's shade, depth and column.
            int shade = (s1 << 9) - sx * y1 + sx;
            float depth = z1 - y1 * zx + zx;
            if(x2 < clipMax) {
                // firstEdge follows edge 1 to 0 with x1Step and secondEdge edge 1 to 2 with
                // x2Step.
                int firstEdge = y1 << 14;
                int secondEdge;
                if(x1 < 0) {
                    depth -= x1 * zy;
                    shade -= sy * x1;
                    secondEdge = firstEdge - x2Step * x1;
                    firstEdge -= x1Step * x1;
                    x1 = 0;
                } else {
                    secondEdge = firstEdge;
                }
                // Lower run: thirdEdge follows edge 2 to 0 with x0Step, starting at vertex 2's
                // column.
                int thirdEdge = y2 << 14;
                if(x2 < 0) {
                    thirdEdge -= x2 * x0Step;
                    x2 = 0;
                }
                int rowDelta = x1 - this.viewBounds.halfHeight;
                int u = uOrigin + uStepY * rowDelta;
                int v = vOrigin + vStepY * rowDelta;
                int w = wOrigin + rowDelta * wStepY;
                // Same side test as for vertex 0, using the two edges that leave vertex 1, with
                // edge 0 to 1 against edge 2 to 0 when the top is flat.
                if(x1 != x2 && x1Step < x2Step || x1 == x2 && x1Step > x0Step) {
                    int lowerRows = clipMax - x2;
                    int upperRows = x2 - x1;
                    int rowOffset = rowOffsets[x1];
                    while(--upperRows >= 0) {
                        drawSpans(Rasterizer3.pixels, textureArray, 0, 0, rowOffset, firstEdge >> 14, secondEdge >> 14, shade, sx, depth, zx, u, v, w, uStepX, vStepX, wStepX);
                        firstEdge += x1Step;
                        secondEdge += x2Step;
                        shade += sy;
                        rowOffset += Rasterizer3.width;
                        u += uStepY;
                        v += vStepY;
                        w += wStepY;
                        depth += zy;
                    }
                    while(--lowerRows >= 0) {
                        drawSpans(Rasterizer3.pixels, textureArray, 0, 0, rowOffset, firstEdge >> 14, thirdEdge >> 14, shade, sx, depth, zx, u, v, w, uStepX, vStepX, wStepX);
                        firstEdge += x1Step;
                        thirdEdge += x0Step;
                        shade += sy;
                        rowOffset += Rasterizer3.width;
                        u += uStepY;
                        v += vStepY;
                        w += wStepY;
                        depth += zy;
                    }
                } else {
                    int lowerRows = clipMax - x2;
                    int upperRows = x2 - x1;
                    int rowOffset = rowOffsets[x1];
                    while(--upperRows >= 0) {
                        drawSpans(Rasterizer3.pixels, textureArray, 0, 0, rowOffset, secondEdge >> 14, firstEdge >> 14, shade, sx, depth, zx, u, v, w, uStepX, vStepX, wStepX);
                        firstEdge += x1Step;
                        secondEdge += x2Step;
                        shade += sy;
                        rowOffset += Rasterizer3.width;
                        u += uStepY;
                        v += vStepY;
                        w += wStepY;
                        depth += zy;
                    }
                    while(--lowerRows >= 0) {
                        drawSpans(Rasterizer3.pixels, textureArray, 0, 0, rowOffset, thirdEdge >> 14, firstEdge >> 14, shade, sx, depth, zx, u, v, w, uStepX, vStepX, wStepX);
                        firstEdge += x1Step;
                        thirdEdge += x0Step;
                        shade += sy;
                        rowOffset += Rasterizer3.width;
                        u += uStepY;
                        v += vStepY;
                        w += wStepY;
                        depth += zy;
                    }
                }
            } else {
                // Vertex 0 is the middle row and vertex 2 the bottom; here secondEdge steps with
                // x1Step and firstEdge with x2Step, the reverse of the case above.
                int firstEdge = y1 << 14;
                int secondEdge;
                if(x1 < 0) {
                    secondEdge = firstEdge - x1Step * x1;
                    firstEdge -= x2Step * x1;
                    depth -= x1 * zy;
                    shade -= x1 * sy;
                    x1 = 0;
                } else {
                    secondEdge = firstEdge;
                }
                // Lower run: thirdEdge follows edge 0 to 2 from vertex 0's column.
                int thirdEdge = y0 << 14;
                // clipMax is not reset here; instead k holds the split row, staying 0 when the
                // middle vertex is above the view and taking clipMax otherwise.
                if(clipMax < 0) {
                    thirdEdge -= x0Step * clipMax;
                } else {
                    k = clipMax;
                }
                int rowDelta = x1 - this.viewBounds.halfHeight;
                int u = uOrigin + uStepY * rowDelta;
                int v = vOrigin + vStepY * rowDelta;
                int w = wOrigin + rowDelta * wStepY;
                // No flat-top test here: when k equals x1 the upper run is empty and only the
                // order of x1Step and x2Step picks the side.
                if(x1Step < x2Step) {
                    // x2 was capped at the view height, so the lower run ends at the last visible
                    // row.
                    int lowerRows = x2 - k;
                    int upperRows = k - x1;
                    int rowOffset = rowOffsets[x1];
                    while(--upperRows >= 0) {
                        drawSpans(Rasterizer3.pixels, textureArray, 0, 0, rowOffset, secondEdge >> 14, firstEdge >> 14, shade, sx, depth, zx, u, v, w, uStepX, vStepX, wStepX);
                        secondEdge += x1Step;
                        firstEdge += x2Step;
                        shade += sy;
                        rowOffset += Rasterizer3.width;
                        u += uStepY;
                        v += vStepY;
                        w += wStepY;
                        depth += zy;
                    }
                    while(--lowerRows >= 0) {
                        drawSpans(Rasterizer3.pixels, textureArray, 0, 0, rowOffset, thirdEdge >> 14, firstEdge >> 14, shade, sx, depth, zx, u, v, w, uStepX, vStepX, wStepX);
                        thirdEdge += x0Step;
                        firstEdge += x2Step;
                        shade += sy;
                        rowOffset += Rasterizer3.width;
                        u += uStepY;
                        v += vStepY;
                        w += wStepY;
                        depth += zy;
                    }
                } else {
                    int lowerRows = x2 - k;
                    int upperRows = k - x1;
                    int rowOffset = rowOffsets[x1];
                    while(--upperRows >= 0) {
                        drawSpans(Rasterizer3.pixels, textureArray, 0, 0, rowOffset, firstEdge >> 14, secondEdge >> 14, shade, sx, depth, zx, u, v, w, uStepX, vStepX, wStepX);
                        secondEdge += x1Step;
                        firstEdge += x2Step;
                        shade += sy;
                        rowOffset += Rasterizer3.width;
                        u += uStepY;
                        v += vStepY;
                        w += wStepY;
                        depth += zy;
                    }
                    while(--lowerRows >= 0) {
                        drawSpans(Rasterizer3.pixels, textureArray, 0, 0, rowOffset, firstEdge >> 14, thirdEdge >> 14, shade, sx, depth, zx, u, v, w, uStepX, vStepX, wStepX);
                        thirdEdge += x0Step;
                        firstEdge += x2Step;
                        shade += sy;
                        rowOffset += Rasterizer3.width;
                        u += uStepY;
                        v += vStepY;
                        w += wStepY;
                        depth += zy;
                    }
                }
            }
        } else {
            // Vertex 2 is the top row; this branch is reached when vertex 1 is below vertex 2 and
            // vertex 0 is not the top.
            if(x2 >= clipMax) {
                return;
            }
            // x0 is capped at the height and clipMax becomes the smaller of x1 and the height.
            if(x0 > clipMax) {
                x0 = clipMax;
            }
            if(x1 <= clipMax) {
                clipMax = x1;
            }
            int shade = (s2 << 9) - sx * y2 + sx;
            float depth = z2 - y2 * zx + zx;
            // Vertex 0 is the middle row and vertex 1 the bottom; firstEdge follows edge 2 to 1
            // and secondEdge edge 2 to 0.
            if(x0 < clipMax) {
                int firstEdge = y2 << 14;
                int secondEdge;
                if(x2 < 0) {
                    depth -= x2 * zy;
                    shade -= sy * x2;
                    secondEdge = firstEdge - x0Step * x2;
                    firstEdge -= x2Step * x2;
                    x2 = 0;
                } else {
                    secondEdge = firstEdge;
                }
                // Lower run: thirdEdge follows edge 0 to 1 with x1Step from vertex 0's column.
                int thirdEdge = y0 << 14;
                // If the middle vertex is above the view, thirdEdge is advanced to row 0 and k
                // stays 0; otherwise the split row k is x0.
                if(x0 < 0) {
                    thirdEdge -= x0 * x1Step;
                } else {
                    k = x0;
                }
                int rowDelta = x2 - this.viewBounds.halfHeight;
                int u = uOrigin + uStepY * rowDelta;
                int v = vOrigin + vStepY * rowDelta;
                int w = wOrigin + rowDelta * wStepY;
                // Both edges leave vertex 2; the smaller slope decides which edge is passed first
                // in the upper run.
                if(x2Step < x0Step) {
                    int lowerRows = clipMax - k;
                    int upperRows = k - x2;
                    int rowOffset = rowOffsets[x2];
                    while(--upperRows >= 0) {
                        drawSpans(Rasterizer3.pixels, textureArray, 0, 0, rowOffset, firstEdge >> 14, secondEdge >> 14, shade, sx, depth, zx, u, v, w, uStepX, vStepX, wStepX);
                        firstEdge += x2Step;
                        secondEdge += x0Step;
                        shade += sy;
                        rowOffset += Rasterizer3.width;
                        u += uStepY;
                        v += vStepY;
                        w += wStepY;
                        depth += zy;
                    }
                    while(--lowerRows >= 0) {
                        drawSpans(Rasterizer3.pixels, textureArray, 0, 0, rowOffset, firstEdge >> 14, thirdEdge >> 14, shade, sx, depth, zx, u, v, w, uStepX, vStepX, wStepX);
                        firstEdge += x2Step;
                        thirdEdge += x1Step;
                        shade += sy;
                        rowOffset += Rasterizer3.width;
                        u += uStepY;
                        v += vStepY;
                        w += wStepY;
                        depth += zy;
                    }
                } else {
                    int lowerRows = clipMax - k;
                    int upperRows = k - x2;
                    int rowOffset = rowOffsets[x2];
                    while(--upperRows >= 0) {
                        drawSpans(Rasterizer3.pixels, textureArray, 0, 0, rowOffset, secondEdge >> 14, firstEdge >> 14, shade, sx, depth, zx, u, v, w, uStepX, vStepX, wStepX);
                        firstEdge += x2Step;
                        secondEdge += x0Step;
                        shade += sy;
                        rowOffset += Rasterizer3.width;
                        u += uStepY;
                        v += vStepY;
                        w += wStepY;
                        depth += zy;
                    }
                    while(--lowerRows >= 0) {
                        drawSpans(Rasterizer3.pixels, textureArray, 0, 0, rowOffset, thirdEdge >> 14, firstEdge >> 14, shade, sx, depth, zx, u, v, w, uStepX, vStepX, wStepX);
                        firstEdge += x2Step;
                        thirdEdge += x1Step;
                        shade += sy;
                        rowOffset += Rasterizer3.width;
                        u += uStepY;
                        v += vStepY;
                        w += wStepY;
                        depth += zy;
                    }
                }
            } else {
                // Vertex 1 is the middle row (clipMax equals x1 or the height) and vertex 0 the
                // bottom.
                int firstEdge = y2 << 14;
                int secondEdge;
                if(x2 < 0) {
                    secondEdge = firstEdge - x0Step * x2;
                    firstEdge -= x2Step * x2;
                    depth -= x2 * zy;
                    shade -= x2 * sy;
                    x2 = 0;
                } else {
                    secondEdge = firstEdge;
                }
                // Lower run: thirdEdge follows edge 1 to 0 with x1Step from vertex 1's column.
                int thirdEdge = y1 << 14;
                if(clipMax < 0) {
                    thirdEdge -= clipMax * x1Step;
                } else {
                    k = clipMax;
                }
                int rowDelta = x2 - this.viewBounds.halfHeight;
                int u = uOrigin + uStepY * rowDelta;
                int v = vOrigin + vStepY * rowDelta;
                int w = wOrigin + rowDelta * wStepY;
                if(x2Step < x0Step) {
                    // x0 was capped at the height, so the lower run ends at the last visible row.
                    int lowerRows = x0 - k;
                    int upperRows = k - x2;
                    int rowOffset = rowOffsets[x2];
                    while(--upperRows >= 0) {
                        drawSpans(Rasterizer3.pixels, textureArray, 0, 0, rowOffset, firstEdge >> 14, secondEdge >> 14, shade, sx, depth, zx, u, v, w, uStepX, vStepX, wStepX);
                        firstEdge += x2Step;
                        secondEdge += x0Step;
                        shade += sy;
                        rowOffset += Rasterizer3.width;
                        u += uStepY;
                        v += vStepY;
                        w += wStepY;
                        depth += zy;
                    }
                    while(--lowerRows >= 0) {
                        drawSpans(Rasterizer3.pixels, textureArray, 0, 0, rowOffset, thirdEdge >> 14, secondEdge >> 14, shade, sx, depth, zx, u, v, w, uStepX, vStepX, wStepX);
                        thirdEdge += x1Step;
                        secondEdge += x0Step;
                        shade += sy;
                        rowOffset += Rasterizer3.width;
                        u += uStepY;
                        v += vStepY;
                        w += wStepY;
                        depth += zy;
                    }
                } else {
                    int lowerRows = x0 - k;
                    int upperRows = k - x2;
                    int rowOffset = rowOffsets[x2];
                    while(--upperRows >= 0) {
                        drawSpans(Rasterizer3.pixels, textureArray, 0, 0, rowOffset, secondEdge >> 14, firstEdge >> 14, shade, sx, depth, zx, u, v, w, uStepX, vStepX, wStepX);
                        firstEdge += x2Step;
                        secondEdge += x0Step;
                        shade += sy;
                        rowOffset += Rasterizer3.width;
                        u += uStepY;
                        v += vStepY;
                        w += wStepY;
                        depth += zy;
                    }
                    while(--lowerRows >= 0) {
                        drawSpans(Rasterizer3.pixels, textureArray, 0, 0, rowOffset, secondEdge >> 14, thirdEdge >> 14, shade, sx, depth, zx, u, v, w, uStepX, vStepX, wStepX);
                        thirdEdge += x1Step;
                        secondEdge += x0Step;
                        shade += sy;
                        rowOffset += Rasterizer3.width;
                        u += uStepY;
                        v += vStepY;
                        w += wStepY;
                        depth += zy;
                    }
                }
            }
        }
    }


	/** The textured triangle under the name RenderBase also draws it by. */
	@Override
	void drawPolygonTextured(int y0, int y1, int y2, int x0, int x1, int x2, float depth0, float depth1, float depth2, int colour0, int colour1, int colour2, int texX0, int texX1, int texX2, int texY0, int texY1, int texY2, int texZ0, int texZ1, int texZ2, int textureId) {
		// Arguments pass through in the same order, so this method's y0 to y2 fill
		// drawEdgeOutline's row slots and its x0 to x2 fill the column slots.
		this.drawEdgeOutline(y0, y1, y2, x0, x1, x2, depth0, depth1, depth2, colour0, colour1, colour2, texX0, texX1, texX2, texY0, texY1, texY2, texZ0, texZ1, texZ2, textureId);
	}
}
