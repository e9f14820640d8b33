package unnamed;

/**
 * Draws one textured triangle row by row, with per-vertex shade and depth. The triangle is split
 * at its middle vertex into an upper and a lower part, and each part walks two edges downward. All
 * vertex coordinates are in screen pixels.
 */
public class TexturedTriangleRasterizer2 extends RenderBase {

    @Override
    void drawEdgeMasked(int y0, int y1, int y2, int x0, int x1, int x2, float z0, float z1, float z2, int hsl0,
            int hsl1, int hsl2, int texX0, int texX1, int texX2, int texY0, int texY1, int texY2, int texZ0,
            int texZ1, int texZ2, int textureId) {
        // When the texels are null, the whole triangle takes the flat-shade path below and none of
        // the texture setup runs.
        int[] texels = Raster3D.textureSource.getTexels(textureId, 535040308);
        if (texels == null) {
            // Texture not available: draw with its average colour instead
            int averageHsl = Raster3D.textureSource.getShade(textureId, 550273904);
            // The texture's shade is combined with each vertex shade separately, so the fallback
            // still keeps the per-vertex shading.
            drawSpanShaded(y0, y1, y2, x0, x1, x2, z0, z1, z2, clampSaturationB(averageHsl, hsl0),
                    clampSaturationB(averageHsl, hsl1), clampSaturationB(averageHsl, hsl2));
            return;
        }
        // These two fields are set only when texels exist. The fallback above returns first and
        // leaves both fields as they were.
        isDirty = Raster3D.textureSource.getTextureA(textureId, -523008772);
        isLowDetail = Raster3D.textureSource.getTextureB(textureId, 973328106);
        int dx01 = x1 - x0;
        int dy01 = y1 - y0;
        int dx02 = x2 - x0;
        int dy02 = y2 - y0;
        int dHsl01 = hsl1 - hsl0;
        int dHsl02 = hsl2 - hsl0;
        // This starts at 0 on purpose. In the vertex-1 and vertex-2 branches it is set only when
        // the split row is on screen. Otherwise it stays 0, so the upper part gets no rows and the
        // lower part starts at row 0.
        int splitY = 0;
        // Edge slopes in 14-bit fixed point
        int slope01;
        if (y1 != y0) {
            // The slope is x change per row, times 16384. For example, dx 10 over dy 4 gives (10
            // << 14) / 4 = 40960, which is 2.5 pixels per row. A horizontal edge gets 0 rather
            // than dividing by zero, and such an edge covers no rows anyway.
            slope01 = (dx01 << 14) / dy01;
        } else {
            slope01 = 0;
        }
        int slope12;
        if (y2 != y1) {
            slope12 = (x2 - x1 << 14) / (y2 - y1);
        } else {
            slope12 = 0;
        }
        int slope20;
        if (y2 != y0) {
            slope20 = (x0 - x2 << 14) / (y0 - y2);
        } else {
            slope20 = 0;
        }
        // This is the signed doubled area of the triangle in screen space. When it is zero the
        // vertices are collinear, and nothing is drawn because the gradients below would divide by
        // it.
        int det = dx01 * dy02 - dx02 * dy01;
        if (det != 0) {
            // The shade change per pixel in x and per row in y, in 9-bit fixed point (times 512).
            // Shades are carried as integers this way for the whole walk.
            int hslDx = (dHsl01 * dy02 - dHsl02 * dy01 << 9) / det;
            int hslDy = (dHsl02 * dx01 - dHsl01 * dx02 << 9) / det;
            float dz01 = z1 - z0;
            float dz02 = z2 - z0;
            float detF = det;
            // Depth gradients stay in float, so depth needs no fixed-point scaling.
            float zDx = (dy02 * dz01 - dy01 * dz02) / detF;
            float zDy = (dz02 * dx01 - dz01 * dx02) / detF;
            // Perspective-correct texture coordinate gradients
            int zoom = Raster3D.zoom;
            int texDx = texX2 - texX0;
            int texDy = texY2 - texY0;
            int texDz = texZ2 - texZ0;
            // The texture coordinates are stepped as three linear numerators, u, v and w, built
            // from cross products of the texture-space edge vectors. The origin terms are scaled
            // by 16384 in plain int arithmetic.
            int uOrigin = texDx * texY0 - texDy * texX0 << 14;
            int texEx = texX0 - texX1;
            int texEy = texY0 - texY1;
            int texEz = texZ0 - texZ1;
            // The x and y gradient terms are widened to long before the shift and the division by
            // zoom. This keeps the 14-bit shift of a product from overflowing before it is scaled
            // down. Zoom must not be zero.
            long zoomLong = zoom;
            int uDx = (int) (((long) (texDy * texZ0 - texDz * texY0) << 14) / zoomLong);
            int uDy = (int) (((long) (texDz * texX0 - texDx * texZ0) << 14) / zoomLong);
            int vOrigin = texEx * texY0 - texEy * texX0 << 14;
            int vDx = (int) (((long) (texEy * texZ0 - texEz * texY0) << 14) / zoomLong);
            int vDy = (int) (((long) (texEz * texX0 - texEx * texZ0) << 14) / zoomLong);
            int wOrigin = texEy * texDx - texEx * texDy << 14;
            int wDx = (int) (((long) (texDy * texEz - texEy * texDz) << 14) / zoomLong);
            int wDy = (int) (((long) (texEx * texDz - texDx * texEz) << 14) / zoomLong);
            // This table gives the pixel index of the start of each screen row. Every lookup below
            // needs a row in [0, clip height), which the top and bottom clipping provides.
            int[] rowOffsets = Raster3D.rowOffsets;
            int clipY = Raster3D.clipHeight;
            // This picks the topmost vertex. Ties go to vertex 0, then vertex 1. In each branch
            // nothing is drawn when the top vertex is at or below the clip height.
            if (y0 <= y1 && y0 <= y2) {
                // Vertex 0 is the top one
                if (y0 < clipY) {
                    // These clamps keep rows at or above the bottom clip limit. Afterwards clipY
                    // holds the lower of vertex 2 and the clip limit, and the comparison with y1
                    // tells which of the two is the middle vertex.
                    if (y1 > clipY) {
                        y1 = clipY;
                    }
                    if (y2 <= clipY) {
                        clipY = y2;
                    }
                    // This is the shade extrapolated from vertex 0 along this row to column 1. At
                    // column c it equals hsl0 * 512 + hslDx * (c - x0). For example, hsl0 100,
                    // hslDx 512 and x0 3 give 51200 - 1536 + 512 = 50176, which is 98 * 512.
                    int hsl = (hsl0 << 9) - hslDx * x0 + hslDx;
                    float z = z0 - x0 * zDx + zDx;
                    if (y1 < clipY) {
                        int edgeA = x0 << 14;
                        int edgeB;
                        // When the top vertex is above row 0, the edges, shade and depth are
                        // advanced by -y0 rows in one step instead of walking the hidden rows. The
                        // first drawn row is then row 0.
                        if (y0 < 0) {
                            edgeB = edgeA - slope20 * y0;
                            edgeA -= slope01 * y0;
                            z -= y0 * zDy;
                            hsl -= hslDy * y0;
                            y0 = 0;
                        } else {
                            edgeB = edgeA;
                        }
                        int edgeC = x1 << 14;
                        // The middle vertex may also be above row 0. Its edge is moved down to row
                        // 0 so the lower part starts from the right x.
                        if (y1 < 0) {
                            edgeC -= y1 * slope12;
                            y1 = 0;
                        }
                        // The texture numerators are measured from the screen's centre row, so the
                        // first row's values come from its distance to centerY.
                        int relY = y0 - Raster3D.centerY;
                        int u = uOrigin + uDy * relY;
                        int v = vOrigin + vDy * relY;
                        int w = wOrigin + relY * wDy;
                        // Decides which edge lies on the left. When the top two vertices are on
                        // separate rows, the steeper-left long edge is compared with the short top
                        // edge. When the top is flat, the long edge is compared with the other
                        // short edge, because the top edge then has slope 0 and spans no rows.
                        if (y0 != y1 && slope20 < slope01 || y0 == y1 && slope20 > slope12) {
                            // Both loops run exactly as many times as their count, since --n >= 0
                            // stops at once on a count of zero or less. Clipped or flat parts
                            // therefore draw nothing.
                            int lowerRows = clipY - y1;
                            int upperRows = y1 - y0;
                            int rowOffset = rowOffsets[y0];
                            while (--upperRows >= 0) {
                                // Edge x values go from 14-bit fixed point to pixels here. The
                                // first x argument is the left end of the span.
                                drawSpans(pixels, texels, 0, 0, rowOffset, edgeB >> 14, edgeA >> 14, hsl, hslDx, z,
                                        zDx, u, v, w, uDx, vDx, wDx);
                                edgeB += slope20;
                                edgeA += slope01;
                                hsl += hslDy;
                                // Advancing by the raster width moves to the same column on the
                                // next row.
                                rowOffset += rasterWidth;
                                u += uDy;
                                v += vDy;
                                w += wDy;
                                z += zDy;
                            }
                            while (--lowerRows >= 0) {
                                drawSpans(pixels, texels, 0, 0, rowOffset, edgeB >> 14, edgeC >> 14, hsl, hslDx, z,
                                        zDx, u, v, w, uDx, vDx, wDx);
                                edgeB += slope20;
                                edgeC += slope12;
                                hsl += hslDy;
                                rowOffset += rasterWidth;
                                u += uDy;
                                v += vDy;
                                w += wDy;
                                z += zDy;
                            }
                        } else {
                            int lowerRows = clipY - y1;
                            int upperRows = y1 - y0;
                            int rowOffset = rowOffsets[y0];
                            while (--upperRows >= 0) {
                                drawSpans(pixels, texels, 0, 0, rowOffset, edgeA >> 14, edgeB >> 14, hsl, hslDx, z,
                                        zDx, u, v, w, uDx, vDx, wDx);
                                edgeB += slope20;
                                edgeA += slope01;
                                hsl += hslDy;
                                rowOffset += rasterWidth;
                                u += uDy;
                                v += vDy;
                                w += wDy;
                                z += zDy;
                            }
                            while (--lowerRows >= 0) {
                                drawSpans(pixels, texels, 0, 0, rowOffset, edgeC >> 14, edgeB >> 14, hsl, hslDx, z,
                                        zDx, u, v, w, uDx, vDx, wDx);
                                edgeB += slope20;
                                edgeC += slope12;
                                hsl += hslDy;
                                rowOffset += rasterWidth;
                                u += uDy;
                                v += vDy;
                                z += zDy;
                                w += wDy;
                            }
                        }
                    } else {
                        // Here vertex 2 is the middle vertex, or the bottom clip row falls between
                        // vertices 0 and 2. In either case the upper part ends at clipY and the
                        // lower part follows edge 1→2 down to y1.
                        int edgeA = x0 << 14;
                        int edgeB;
                        if (y0 < 0) {
                            edgeB = edgeA - slope20 * y0;
                            z -= y0 * zDy;
                            hsl -= hslDy * y0;
                            edgeA -= slope01 * y0;
                            y0 = 0;
                        } else {
                            edgeB = edgeA;
                        }
                        int edgeC = x2 << 14;
                        // When the split row is above the screen, edge 1→2 is advanced to row 0
                        // and clipY is set to 0. The upper part then has no rows, and the lower
                        // part starts on screen.
                        if (clipY < 0) {
                            edgeC -= slope12 * clipY;
                            clipY = 0;
                        }
                        int relY = y0 - Raster3D.centerY;
                        int u = uOrigin + uDy * relY;
                        int v = vOrigin + vDy * relY;
                        int w = wOrigin + relY * wDy;
                        // A flat top is tested against the short edge that starts at vertex 0,
                        // because the other top edge has no rows.
                        if (y0 != clipY && slope20 < slope01 || y0 == clipY && slope12 > slope01) {
                            int lowerRows = y1 - clipY;
                            int upperRows = clipY - y0;
                            int rowOffset = rowOffsets[y0];
                            while (--upperRows >= 0) {
                                drawSpans(pixels, texels, 0, 0, rowOffset, edgeB >> 14, edgeA >> 14, hsl, hslDx, z,
                                        zDx, u, v, w, uDx, vDx, wDx);
                                edgeB += slope20;
                                edgeA += slope01;
                                hsl += hslDy;
                                rowOffset += rasterWidth;
                                u += uDy;
                                v += vDy;
                                w += wDy;
                                z += zDy;
                            }
                            while (--lowerRows >= 0) {
                                drawSpans(pixels, texels, 0, 0, rowOffset, edgeC >> 14, edgeA >> 14, hsl, hslDx, z,
                                        zDx, u, v, w, uDx, vDx, wDx);
                                edgeC += slope12;
                                edgeA += slope01;
                                hsl += hslDy;
                                rowOffset += rasterWidth;
                                u += uDy;
                                v += vDy;
                                w += wDy;
                                z += zDy;
                            }
                        } else {
                            int lowerRows = y1 - clipY;
                            int upperRows = clipY - y0;
                            int rowOffset = rowOffsets[y0];
                            while (--upperRows >= 0) {
                                drawSpans(pixels, texels, 0, 0, rowOffset, edgeA >> 14, edgeB >> 14, hsl, hslDx, z,
                                        zDx, u, v, w, uDx, vDx, wDx);
                                edgeB += slope20;
                                edgeA += slope01;
                                hsl += hslDy;
                                rowOffset += rasterWidth;
                                u += uDy;
                                v += vDy;
                                w += wDy;
                                z += zDy;
                            }
                            while (--lowerRows >= 0) {
                                drawSpans(pixels, texels, 0, 0, rowOffset, edgeA >> 14, edgeC >> 14, hsl, hslDx, z,
                                        zDx, u, v, w, uDx, vDx, wDx);
                                edgeC += slope12;
                                edgeA += slope01;
                                hsl += hslDy;
                                rowOffset += rasterWidth;
                                u += uDy;
                                v += vDy;
                                w += wDy;
                                z += zDy;
                            }
                        }
                    }
                }
            } else if (y1 <= y2) {
                // Vertex 1 is the top one
                if (y1 < clipY) {
                    // This mirrors the vertex-0 branch with vertex 1 on top: edges 0→1 and 1→2
                    // start together at x1.
                    if (y2 > clipY) {
                        y2 = clipY;
                    }
                    if (y0 <= clipY) {
                        clipY = y0;
                    }
                    int hsl = (hsl1 << 9) - hslDx * x1 + hslDx;
                    float z = z1 - x1 * zDx + zDx;
                    if (y2 < clipY) {
                        int edgeA = x1 << 14;
                        int edgeB;
                        // The same top clip as in the vertex-0 branch, applied from vertex 1.
                        if (y1 < 0) {
                            z -= y1 * zDy;
                            hsl -= hslDy * y1;
                            edgeB = edgeA - slope12 * y1;
                            edgeA -= slope01 * y1;
                            y1 = 0;
                        } else {
                            edgeB = edgeA;
                        }
                        int edgeC = x2 << 14;
                        if (y2 < 0) {
                            edgeC -= y2 * slope20;
                            y2 = 0;
                        }
                        int relY = y1 - Raster3D.centerY;
                        int u = uOrigin + uDy * relY;
                        int v = vOrigin + vDy * relY;
                        int w = wOrigin + relY * wDy;
                        if (y1 != y2 && slope01 < slope12 || y1 == y2 && slope01 > slope20) {
                            int lowerRows = clipY - y2;
                            int upperRows = y2 - y1;
                            int rowOffset = rowOffsets[y1];
                            while (--upperRows >= 0) {
                                drawSpans(pixels, texels, 0, 0, rowOffset, edgeA >> 14, edgeB >> 14, hsl, hslDx, z,
                                        zDx, u, v, w, uDx, vDx, wDx);
                                edgeA += slope01;
                                edgeB += slope12;
                                hsl += hslDy;
                                rowOffset += rasterWidth;
                                u += uDy;
                                v += vDy;
                                w += wDy;
                                z += zDy;
                            }
                            while (--lowerRows >= 0) {
                                drawSpans(pixels, texels, 0, 0, rowOffset, edgeA >> 14, edgeC >> 14, hsl, hslDx, z,
                                        zDx, u, v, w, uDx, vDx, wDx);
                                edgeA += slope01;
                                edgeC += slope20;
                                hsl += hslDy;
                                rowOffset += rasterWidth;
                                u += uDy;
                                v += vDy;
                                w += wDy;
                                z += zDy;
                            }
                        } else {
                            int lowerRows = clipY - y2;
                            int upperRows = y2 - y1;
                            int rowOffset = rowOffsets[y1];
                            while (--upperRows >= 0) {
                                drawSpans(pixels, texels, 0, 0, rowOffset, edgeB >> 14, edgeA >> 14, hsl, hslDx, z,
                                        zDx, u, v, w, uDx, vDx, wDx);
                                edgeA += slope01;
                                edgeB += slope12;
                                hsl += hslDy;
                                rowOffset += rasterWidth;
                                u += uDy;
                                v += vDy;
                                w += wDy;
                                z += zDy;
                            }
                            while (--lowerRows >= 0) {
                                drawSpans(pixels, texels, 0, 0, rowOffset, edgeC >> 14, edgeA >> 14, hsl, hslDx, z,
                                        zDx, u, v, w, uDx, vDx, wDx);
                                edgeA += slope01;
                                edgeC += slope20;
                                hsl += hslDy;
                                rowOffset += rasterWidth;
                                u += uDy;
                                v += vDy;
                                w += wDy;
                                z += zDy;
                            }
                        }
                    } else {
                        int edgeA = x1 << 14;
                        int edgeB;
                        if (y1 < 0) {
                            edgeB = edgeA - slope01 * y1;
                            edgeA -= slope12 * y1;
                            z -= y1 * zDy;
                            hsl -= y1 * hslDy;
                            y1 = 0;
                        } else {
                            edgeB = edgeA;
                        }
                        int edgeC = x0 << 14;
                        // Unlike the vertex-0 branch, clipY is not reset here. splitY stays 0, so
                        // upperRows becomes 0 - y1, which is 0 once y1 has been clamped to 0.
                        if (clipY < 0) {
                            edgeC -= slope20 * clipY;
                        } else {
                            splitY = clipY;
                        }
                        int relY = y1 - Raster3D.centerY;
                        int u = uOrigin + uDy * relY;
                        int v = vOrigin + vDy * relY;
                        int w = wOrigin + relY * wDy;
                        // There is no flat-top tie test here. Edges 0→1 and 1→2 both leave vertex
                        // 1, so comparing their slopes alone orders them.
                        if (slope01 < slope12) {
                            int lowerRows = y2 - splitY;
                            int upperRows = splitY - y1;
                            int rowOffset = rowOffsets[y1];
                            while (--upperRows >= 0) {
                                drawSpans(pixels, texels, 0, 0, rowOffset, edgeB >> 14, edgeA >> 14, hsl, hslDx, z,
                                        zDx, u, v, w, uDx, vDx, wDx);
                                edgeB += slope01;
                                edgeA += slope12;
                                hsl += hslDy;
                                rowOffset += rasterWidth;
                                u += uDy;
                                v += vDy;
                                w += wDy;
                                z += zDy;
                            }
                            while (--lowerRows >= 0) {
                                drawSpans(pixels, texels, 0, 0, rowOffset, edgeC >> 14, edgeA >> 14, hsl, hslDx, z,
                                        zDx, u, v, w, uDx, vDx, wDx);
                                edgeC += slope20;
                                edgeA += slope12;
                                hsl += hslDy;
                                rowOffset += rasterWidth;
                                u += uDy;
                                v += vDy;
                                w += wDy;
                                z += zDy;
                            }
                        } else {
                            int lowerRows = y2 - splitY;
                            int upperRows = splitY - y1;
                            int rowOffset = rowOffsets[y1];
                            while (--upperRows >= 0) {
                                drawSpans(pixels, texels, 0, 0, rowOffset, edgeA >> 14, edgeB >> 14, hsl, hslDx, z,
                                        zDx, u, v, w, uDx, vDx, wDx);
                                edgeB += slope01;
                                edgeA += slope12;
                                hsl += hslDy;
                                rowOffset += rasterWidth;
                                u += uDy;
                                v += vDy;
                                w += wDy;
                                z += zDy;
                            }
                            while (--lowerRows >= 0) {
                                drawSpans(pixels, texels, 0, 0, rowOffset, edgeA >> 14, edgeC >> 14, hsl, hslDx, z,
                                        zDx, u, v, w, uDx, vDx, wDx);
                                edgeC += slope20;
                                edgeA += slope12;
                                hsl += hslDy;
                                rowOffset += rasterWidth;
                                u += uDy;
                                v += vDy;
                                w += wDy;
                                z += zDy;
                            }
                        }
                    }
                }
            } else if (y2 < clipY) {
                // Vertex 2 is the top one
                if (y0 > clipY) {
                    y0 = clipY;
                }
                if (y1 <= clipY) {
                    clipY = y1;
                }
                int hsl = (hsl2 << 9) - hslDx * x2 + hslDx;
                float z = z2 - x2 * zDx + zDx;
                if (y0 < clipY) {
                    int edgeA = x2 << 14;
                    int edgeB;
                    // The same top clip, applied from vertex 2 to both edges that leave it.
                    if (y2 < 0) {
                        z -= y2 * zDy;
                        hsl -= hslDy * y2;
                        edgeB = edgeA - slope20 * y2;
                        edgeA -= slope12 * y2;
                        y2 = 0;
                    } else {
                        edgeB = edgeA;
                    }
                    int edgeC = x0 << 14;
                    // When vertex 0 is above the screen, edge 0→1 is advanced to row 0, and splitY
                    // stays 0 so the upper part is empty.
                    if (y0 < 0) {
                        edgeC -= y0 * slope01;
                    } else {
                        splitY = y0;
                    }
                    int relY = y2 - Raster3D.centerY;
                    int u = uOrigin + uDy * relY;
                    int v = vOrigin + vDy * relY;
                    int w = wOrigin + relY * wDy;
                    if (slope12 < slope20) {
                        int lowerRows = clipY - splitY;
                        int upperRows = splitY - y2;
                        int rowOffset = rowOffsets[y2];
                        while (--upperRows >= 0) {
                            drawSpans(pixels, texels, 0, 0, rowOffset, edgeA >> 14, edgeB >> 14, hsl, hslDx, z, zDx,
                                    u, v, w, uDx, vDx, wDx);
                            edgeA += slope12;
                            edgeB += slope20;
                            hsl += hslDy;
                            rowOffset += rasterWidth;
                            u += uDy;
                            v += vDy;
                            w += wDy;
                            z += zDy;
                        }
                        while (--lowerRows >= 0) {
                            drawSpans(pixels, texels, 0, 0, rowOffset, edgeA >> 14, edgeC >> 14, hsl, hslDx, z, zDx,
                                    u, v, w, uDx, vDx, wDx);
                            edgeA += slope12;
                            edgeC += slope01;
                            hsl += hslDy;
                            rowOffset += rasterWidth;
                            u += uDy;
                            v += vDy;
                            w += wDy;
                            z += zDy;
                        }
                    } else {
                        int lowerRows = clipY - splitY;
                        int upperRows = splitY - y2;
                        int rowOffset = rowOffsets[y2];
                        while (--upperRows >= 0) {
                            drawSpans(pixels, texels, 0, 0, rowOffset, edgeB >> 14, edgeA >> 14, hsl, hslDx, z, zDx,
                                    u, v, w, uDx, vDx, wDx);
                            edgeA += slope12;
                            edgeB += slope20;
                            hsl += hslDy;
                            rowOffset += rasterWidth;
                            u += uDy;
                            v += vDy;
                            w += wDy;
                            z += zDy;
                        }
                        while (--lowerRows >= 0) {
                            drawSpans(pixels, texels, 0, 0, rowOffset, edgeC >> 14, edgeA >> 14, hsl, hslDx, z, zDx,
                                    u, v, w, uDx, vDx, wDx);
                            edgeA += slope12;
                            edgeC += slope01;
                            hsl += hslDy;
                            rowOffset += rasterWidth;
                            u += uDy;
                            v += vDy;
                            w += wDy;
                            z += zDy;
                        }
                    }
                } else {
                    int edgeA = x2 << 14;
                    int edgeB;
                    if (y2 < 0) {
                        edgeB = edgeA - slope20 * y2;
                        edgeA -= slope12 * y2;
                        z -= y2 * zDy;
                        hsl -= y2 * hslDy;
                        y2 = 0;
                    } else {
                        edgeB = edgeA;
                    }
                    int edgeC = x1 << 14;
                    // When the split row is above the screen, edge 0→1 is advanced to row 0, and
                    // splitY stays 0 so the whole visible area comes from the lower part.
                    if (clipY < 0) {
                        edgeC -= clipY * slope01;
                    } else {
                        splitY = clipY;
                    }
                    int relY = y2 - Raster3D.centerY;
                    int u = uOrigin + uDy * relY;
                    int v = vOrigin + vDy * relY;
                    int w = wOrigin + relY * wDy;
                    // Edges 1→2 and 2→0 both leave vertex 2, so their slopes alone decide which
                    // one is on the left.
                    if (slope12 < slope20) {
                        int lowerRows = y0 - splitY;
                        int upperRows = splitY - y2;
                        int rowOffset = rowOffsets[y2];
                        while (--upperRows >= 0) {
                            drawSpans(pixels, texels, 0, 0, rowOffset, edgeA >> 14, edgeB >> 14, hsl, hslDx, z, zDx,
                                    u, v, w, uDx, vDx, wDx);
                            edgeA += slope12;
                            edgeB += slope20;
                            hsl += hslDy;
                            rowOffset += rasterWidth;
                            u += uDy;
                            v += vDy;
                            w += wDy;
                            z += zDy;
                        }
                        while (--lowerRows >= 0) {
                            drawSpans(pixels, texels, 0, 0, rowOffset, edgeC >> 14, edgeB >> 14, hsl, hslDx, z, zDx,
                                    u, v, w, uDx, vDx, wDx);
                            edgeC += slope01;
                            edgeB += slope20;
                            hsl += hslDy;
                            rowOffset += rasterWidth;
                            u += uDy;
                            v += vDy;
                            w += wDy;
                            z += zDy;
                        }
                    } else {
                        int lowerRows = y0 - splitY;
                        int upperRows = splitY - y2;
                        int rowOffset = rowOffsets[y2];
                        while (--upperRows >= 0) {
                            drawSpans(pixels, texels, 0, 0, rowOffset, edgeB >> 14, edgeA >> 14, hsl, hslDx, z, zDx,
                                    u, v, w, uDx, vDx, wDx);
                            edgeA += slope12;
                            edgeB += slope20;
                            hsl += hslDy;
                            rowOffset += rasterWidth;
                            u += uDy;
                            v += vDy;
                            w += wDy;
                            z += zDy;
                        }
                        while (--lowerRows >= 0) {
                            drawSpans(pixels, texels, 0, 0, rowOffset, edgeB >> 14, edgeC >> 14, hsl, hslDx, z, zDx,
                                    u, v, w, uDx, vDx, wDx);
                            edgeC += slope01;
                            edgeB += slope20;
                            hsl += hslDy;
                            rowOffset += rasterWidth;
                            u += uDy;
                            v += vDy;
                            w += wDy;
                            z += zDy;
                        }
                    }
                }
            }
        }
    }
}
