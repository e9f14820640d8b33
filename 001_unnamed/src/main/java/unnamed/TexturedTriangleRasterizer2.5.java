package unnamed;

/**
 * Fills a triangle with one linearly interpolated coordinate, u. Each row's pixels are written by
 * drawSpan, which gets the row offset, two column bounds, the starting u and dux.
 */
public class TexturedTriangleRasterizer2 extends RenderBase {
    // Fills the triangle row by row from its topmost vertex; edges are stepped in 18.14 fixed point
    // and u is interpolated across each span (dux) and down the rows (duy).
    @Override
    void drawQuad(int y1, int y2, int y3, int x1, int x2, int x3, float u1, float u2, float u3, int rgb) {
        int xdx12 = x2 - x1;
        int ydy12 = y2 - y1;
        int xdx13 = x3 - x1;
        int ydy13 = y3 - y1;
        float udu12 = u2 - u1;
        float udu13 = u3 - u1;
        int slope23;
        if (y3 != y2) {
            // Java binds subtraction tighter than the shift, so the whole difference is shifted. A
            // horizontal edge gets slope 0 because integer division by zero would throw. Example:
            // x moving 10 over 4 rows gives (10 << 14) / 4 = 40960, which is 2.5 pixels per row.
            // Coordinates and differences must stay below 131072 in magnitude or the shift
            // overflows int.
            slope23 = (x3 - x2 << 14) / (y3 - y2);
        } else {
            slope23 = 0;
        }

        int slope12;
        if (y2 != y1) {
            slope12 = (xdx12 << 14) / ydy12;
        } else {
            slope12 = 0;
        }

        int slope13;
        if (y3 != y1) {
            slope13 = (xdx13 << 14) / ydy13;
        } else {
            slope13 = 0;
        }

        // det is the cross product of edges 1→2 and 1→3, twice the signed area. When it is zero
        // the vertices are collinear and nothing is drawn, which also keeps the float divisions
        // below off a zero denominator.
        int det = xdx12 * ydy13 - xdx13 * ydy12;
        if (det != 0) {
            float denominator = (float)det;
            // dux and duy solve udu12 = dux*xdx12 + duy*ydy12 and udu13 = dux*xdx13 + duy*ydy13 by
            // Cramer's rule, so u is a plane over screen x and y. Example: vertices (0,0), (4,0),
            // (0,4) with u 0, 8, 0 give det 16, dux 2 and duy 0.
            float dux = (ydy13 * udu12 - ydy12 * udu13) / denominator;
            float duy = (udu13 * xdx12 - udu12 * xdx13) / denominator;
            int[] index = RenderContext.rowOffsets;
            // h starts as the exclusive bottom row; rows up to h - 1 are drawn. Parameters y1..y3
            // and h are overwritten below, and the later row counts depend on those clamped
            // values.
            int h = RenderContext.clipLimit;
            // On ties vertex 1 counts as topmost, and vertex 2 wins over vertex 3. Vertex 3 is
            // taken only when it is strictly above both.
            if (y1 <= y2 && y1 <= y3) {
                // vertex 1 is topmost
                if (y1 < h) {
                    // After these two steps the smaller of y2 and h marks where the upper half
                    // ends. If y2 < h, vertex 2 is the bend; otherwise vertex 3 or the clip row
                    // is.
                    if (y2 > h) {
                        y2 = h;
                    }

                    if (y3 <= h) {
                        h = y3;
                    }

                    // This is u at column 0 of the top row, plus one dux step. Example: u1 = 5, x1
                    // = 10, dux = 0.5 gives 5 - 5 + 0.5 = 0.5.
                    float u = u1 - (float)x1 * dux + dux;
                    if (y2 < h) {
                        int edge12X = x1 << 14;
                        int edge13X;
                        // If the top vertex is above row 0, both edges and u are advanced by -y1
                        // rows. Drawing can then start at row 0 and index is never read at a
                        // negative row.
                        if (y1 < 0) {
                            edge13X = edge12X - slope13 * y1;
                            edge12X -= slope12 * y1;
                            u -= (float)y1 * duy;
                            y1 = 0;
                        } else {
                            edge13X = edge12X;
                        }

                        int edge23X = x2 << 14;
                        // If the middle vertex is also above row 0, the edge starting there is
                        // moved down to row 0. With y1 and y2 both 0 the upper loop then runs zero
                        // times.
                        if (y2 < 0) {
                            edge23X -= y2 * slope23;
                            y2 = 0;
                        }

                        // Both upper edges start at the same x, so the one with the smaller slope
                        // lies to the left below the top and is passed first. On a flat top the
                        // upper loop is empty, and edges 1-3 and 2-3 meet at vertex 3, so the
                        // larger slope starts on the left.
                        if (y1 != y2 && slope13 < slope12 || y1 == y2 && slope13 > slope23) {
                            int lowerRows = h - y2;
                            int upperRows = y2 - y1;
                            int rowOffset;

                            // --upperRows >= 0 runs exactly upperRows times, and not at all when
                            // the count is zero or negative. rowOffset is read from index only
                            // once and then stepped by rowStride. The lower loop therefore
                            // continues on the row after the last upper row, and u carries over
                            // the same way.
                            for(rowOffset = index[y1]; --upperRows >= 0; u += duy) {
                                // >> 14 drops the 14 fraction bits. The arithmetic shift floors
                                // negative values, so -1.5 becomes -2.
                                this.drawSpan(this.target, rowOffset, rgb, 0, edge13X >> 14, edge12X >> 14, u, dux);
                                edge13X += slope13;
                                edge12X += slope12;
                                rowOffset += this.rowStride;
                            }

                            while(--lowerRows >= 0) {
                                this.drawSpan(this.target, rowOffset, rgb, 0, edge13X >> 14, edge23X >> 14, u, dux);
                                edge13X += slope13;
                                edge23X += slope23;
                                rowOffset += this.rowStride;
                                u += duy;
                            }
                        } else {
                            int lowerRows = h - y2;
                            int upperRows = y2 - y1;
                            int rowOffset;

                            for(rowOffset = index[y1]; --upperRows >= 0; u += duy) {
                                this.drawSpan(this.target, rowOffset, rgb, 0, edge12X >> 14, edge13X >> 14, u, dux);
                                edge13X += slope13;
                                edge12X += slope12;
                                rowOffset += this.rowStride;
                            }

                            while(--lowerRows >= 0) {
                                this.drawSpan(this.target, rowOffset, rgb, 0, edge23X >> 14, edge13X >> 14, u, dux);
                                edge13X += slope13;
                                edge23X += slope23;
                                rowOffset += this.rowStride;
                                u += duy;
                            }
                        }
                    } else {
                        int edge12X = x1 << 14;
                        int edge13X;
                        if (y1 < 0) {
                            edge13X = edge12X - slope13 * y1;
                            edge12X -= slope12 * y1;
                            u -= (float)y1 * duy;
                            y1 = 0;
                        } else {
                            edge13X = edge12X;
                        }

                        int edge23X = x3 << 14;
                        // When the lower half's start row lies above row 0, its starting edge is
                        // advanced to row 0 in the same way as the top vertex.
                        if (h < 0) {
                            edge23X -= h * slope23;
                            h = 0;
                        }

                        // For a flat top (y1 == h) the upper loop is empty, and edges 2-3 and 1-2
                        // meet at vertex 2. The edge with the larger slope starts on the left.
                        if (y1 != h && slope13 < slope12 || y1 == h && slope23 > slope12) {
                            int lowerRows = y2 - h;
                            int upperRows = h - y1;
                            int rowOffset;

                            for(rowOffset = index[y1]; --upperRows >= 0; u += duy) {
                                this.drawSpan(this.target, rowOffset, rgb, 0, edge13X >> 14, edge12X >> 14, u, dux);
                                edge13X += slope13;
                                edge12X += slope12;
                                rowOffset += this.rowStride;
                            }

                            while(--lowerRows >= 0) {
                                this.drawSpan(this.target, rowOffset, rgb, 0, edge23X >> 14, edge12X >> 14, u, dux);
                                edge23X += slope23;
                                edge12X += slope12;
                                rowOffset += this.rowStride;
                                u += duy;
                            }
                        } else {
                            int lowerRows = y2 - h;
                            int upperRows = h - y1;
                            int rowOffset;

                            for(rowOffset = index[y1]; --upperRows >= 0; u += duy) {
                                this.drawSpan(this.target, rowOffset, rgb, 0, edge12X >> 14, edge13X >> 14, u, dux);
                                edge13X += slope13;
                                edge12X += slope12;
                                rowOffset += this.rowStride;
                            }

                            while(--lowerRows >= 0) {
                                this.drawSpan(this.target, rowOffset, rgb, 0, edge12X >> 14, edge23X >> 14, u, dux);
                                edge23X += slope23;
                                edge12X += slope12;
                                rowOffset += this.rowStride;
                                u += duy;
                            }
                        }
                    }
                }
            } else if (y2 <= y3) {
                // vertex 2 is topmost
                if (y2 < h) {
                    if (y3 > h) {
                        y3 = h;
                    }

                    if (y1 <= h) {
                        h = y1;
                    }

                    float u = u2 - (float)x2 * dux + dux;
                    // Same split as in the vertex 1 case. Vertex 3 is the bend when it lies above
                    // h; otherwise vertex 1 or the clip row is.
                    if (y3 < h) {
                        int edge12X = x2 << 14;
                        int edge23X;
                        if (y2 < 0) {
                            u -= (float)y2 * duy;
                            edge23X = edge12X - slope23 * y2;
                            edge12X -= slope12 * y2;
                            y2 = 0;
                        } else {
                            edge23X = edge12X;
                        }

                        int edge13X = x3 << 14;
                        if (y3 < 0) {
                            edge13X -= y3 * slope13;
                            y3 = 0;
                        }

                        if (y2 != y3 && slope12 < slope23 || y2 == y3 && slope12 > slope13) {
                            int lowerRows = h - y3;
                            int upperRows = y3 - y2;
                            int rowOffset;

                            for(rowOffset = index[y2]; --upperRows >= 0; u += duy) {
                                this.drawSpan(this.target, rowOffset, rgb, 0, edge12X >> 14, edge23X >> 14, u, dux);
                                edge12X += slope12;
                                edge23X += slope23;
                                rowOffset += this.rowStride;
                            }

                            while(--lowerRows >= 0) {
                                this.drawSpan(this.target, rowOffset, rgb, 0, edge12X >> 14, edge13X >> 14, u, dux);
                                edge12X += slope12;
                                edge13X += slope13;
                                rowOffset += this.rowStride;
                                u += duy;
                            }
                        } else {
                            int lowerRows = h - y3;
                            int upperRows = y3 - y2;
                            int rowOffset;

                            for(rowOffset = index[y2]; --upperRows >= 0; u += duy) {
                                this.drawSpan(this.target, rowOffset, rgb, 0, edge23X >> 14, edge12X >> 14, u, dux);
                                edge12X += slope12;
                                edge23X += slope23;
                                rowOffset += this.rowStride;
                            }

                            while(--lowerRows >= 0) {
                                this.drawSpan(this.target, rowOffset, rgb, 0, edge13X >> 14, edge12X >> 14, u, dux);
                                edge12X += slope12;
                                edge13X += slope13;
                                rowOffset += this.rowStride;
                                u += duy;
                            }
                        }
                    } else {
                        int edge23X = x2 << 14;
                        int edge12X;
                        if (y2 < 0) {
                            edge12X = edge23X - slope12 * y2;
                            edge23X -= slope23 * y2;
                            u -= (float)y2 * duy;
                            y2 = 0;
                        } else {
                            edge12X = edge23X;
                        }

                        int edge13X = x1 << 14;
                        if (h < 0) {
                            edge13X -= h * slope13;
                            h = 0;
                        }

                        if (slope12 < slope23) {
                            int lowerRows = y3 - h;
                            int upperRows = h - y2;
                            int rowOffset;

                            for(rowOffset = index[y2]; --upperRows >= 0; u += duy) {
                                this.drawSpan(this.target, rowOffset, rgb, 0, edge12X >> 14, edge23X >> 14, u, dux);
                                edge12X += slope12;
                                edge23X += slope23;
                                rowOffset += this.rowStride;
                            }

                            while(--lowerRows >= 0) {
                                this.drawSpan(this.target, rowOffset, rgb, 0, edge13X >> 14, edge23X >> 14, u, dux);
                                edge13X += slope13;
                                edge23X += slope23;
                                rowOffset += this.rowStride;
                                u += duy;
                            }
                        } else {
                            int lowerRows = y3 - h;
                            int upperRows = h - y2;
                            int rowOffset;

                            for(rowOffset = index[y2]; --upperRows >= 0; u += duy) {
                                this.drawSpan(this.target, rowOffset, rgb, 0, edge23X >> 14, edge12X >> 14, u, dux);
                                edge12X += slope12;
                                edge23X += slope23;
                                rowOffset += this.rowStride;
                            }

                            while(--lowerRows >= 0) {
                                this.drawSpan(this.target, rowOffset, rgb, 0, edge23X >> 14, edge13X >> 14, u, dux);
                                edge13X += slope13;
                                edge23X += slope23;
                                rowOffset += this.rowStride;
                                u += duy;
                            }
                        }
                    }
                }
            } else if (y3 < h) {
                // vertex 3 is topmost
                if (y1 > h) {
                    y1 = h;
                }

                if (y2 <= h) {
                    h = y2;
                }

                // This is u at column 0 of row y3 plus one dux step, built the same way as for the
                // other top vertices.
                float u = u3 - (float)x3 * dux + dux;
                if (y1 < h) {
                    int edge23X = x3 << 14;
                    int edge13X;
                    if (y3 < 0) {
                        u -= (float)y3 * duy;
                        edge13X = edge23X - slope13 * y3;
                        edge23X -= slope23 * y3;
                        y3 = 0;
                    } else {
                        edge13X = edge23X;
                    }

                    int edge12X = x1 << 14;
                    if (y1 < 0) {
                        edge12X -= y1 * slope12;
                        y1 = 0;
                    }

                    if (slope23 < slope13) {
                        int lowerRows = h - y1;
                        int upperRows = y1 - y3;
                        int rowOffset;

                        for(rowOffset = index[y3]; --upperRows >= 0; u += duy) {
                            this.drawSpan(this.target, rowOffset, rgb, 0, edge23X >> 14, edge13X >> 14, u, dux);
                            edge23X += slope23;
                            edge13X += slope13;
                            rowOffset += this.rowStride;
                        }

                        while(--lowerRows >= 0) {
                            this.drawSpan(this.target, rowOffset, rgb, 0, edge23X >> 14, edge12X >> 14, u, dux);
                            edge23X += slope23;
                            edge12X += slope12;
                            rowOffset += this.rowStride;
                            u += duy;
                        }
                    } else {
                        int lowerRows = h - y1;
                        int upperRows = y1 - y3;
                        int rowOffset;

                        for(rowOffset = index[y3]; --upperRows >= 0; u += duy) {
                            this.drawSpan(this.target, rowOffset, rgb, 0, edge13X >> 14, edge23X >> 14, u, dux);
                            edge23X += slope23;
                            edge13X += slope13;
                            rowOffset += this.rowStride;
                        }

                        while(--lowerRows >= 0) {
                            this.drawSpan(this.target, rowOffset, rgb, 0, edge12X >> 14, edge23X >> 14, u, dux);
                            edge23X += slope23;
                            edge12X += slope12;
                            rowOffset += this.rowStride;
                            u += duy;
                        }
                    }
                } else {
                    int edge23X = x3 << 14;
                    int edge13X;
                    if (y3 < 0) {
                        u -= (float)y3 * duy;
                        edge13X = edge23X - slope13 * y3;
                        edge23X -= slope23 * y3;
                        y3 = 0;
                    } else {
                        edge13X = edge23X;
                    }

                    int edge12X = x2 << 14;
                    if (h < 0) {
                        edge12X -= h * slope12;
                        h = 0;
                    }

                    if (slope23 < slope13) {
                        int lowerRows = y1 - h;
                        int upperRows = h - y3;
                        int rowOffset;

                        for(rowOffset = index[y3]; --upperRows >= 0; u += duy) {
                            this.drawSpan(this.target, rowOffset, rgb, 0, edge23X >> 14, edge13X >> 14, u, dux);
                            edge23X += slope23;
                            edge13X += slope13;
                            rowOffset += this.rowStride;
                        }

                        while(--lowerRows >= 0) {
                            this.drawSpan(this.target, rowOffset, rgb, 0, edge12X >> 14, edge13X >> 14, u, dux);
                            edge12X += slope12;
                            edge13X += slope13;
                            rowOffset += this.rowStride;
                            u += duy;
                        }
                    } else {
                        int lowerRows = y1 - h;
                        int upperRows = h - y3;
                        int rowOffset;

                        for(rowOffset = index[y3]; --upperRows >= 0; u += duy) {
                            this.drawSpan(this.target, rowOffset, rgb, 0, edge13X >> 14, edge23X >> 14, u, dux);
                            edge23X += slope23;
                            edge13X += slope13;
                            rowOffset += this.rowStride;
                        }

                        while(--lowerRows >= 0) {
                            this.drawSpan(this.target, rowOffset, rgb, 0, edge13X >> 14, edge12X >> 14, u, dux);
                            edge12X += slope12;
                            edge13X += slope13;
                            rowOffset += this.rowStride;
                            u += duy;
                        }
                    }
                }
            }

        }
    }
}
