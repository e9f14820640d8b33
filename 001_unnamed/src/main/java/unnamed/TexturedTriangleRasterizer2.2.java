package unnamed;

/**
 * Rasterizer whose shaded triangle fill passes each row to drawSpanBlend with this renderer's
 * texture.
 */
public class TexturedTriangleRasterizer2 extends RenderBase {

    // Fills a triangle row by row, interpolating shade (8.8 fixed point) and depth across it;
    // edge x positions are 18.14 fixed point and rows are clipped to the context's bottom.
    @Override
    void drawSpanShaded(int y0, int y1, int y2, int x0, int x1, int x2, float z0, float z1, float z2, int s0, int s1, int s2) {
        int dx1v1v0 = x1 - x0;
        int dy1v1v0 = y1 - y0;
        int dx2v2v0 = x2 - x0;
        int dy2v2v0 = y2 - y0;

        int ds1 = s1 - s0;
        int ds2 = s2 - s0;

        float dz1v1v0 = z1 - z0;
        float dz2v2v0 = z2 - z0;

        // Edge slopes are 18.14 x per row, and a horizontal edge gets 0 instead of a division by
        // zero. For example, x going from 10 to 30 over 4 rows gives (20 << 14) / 4 = 81920, which
        // is 5.0 pixels per row. Coordinates and their differences must stay within 131071 either
        // side of zero for the shift by 14 to fit an int.
        int dxdyv2v1;
        if (y2 != y1) {
            dxdyv2v1 = (x2 - x1 << 14) / (y2 - y1);
        } else dxdyv2v1 = 0;

        int dxdyv1v0;
        if (y1 != y0) {
            dxdyv1v0 = (dx1v1v0 << 14) / dy1v1v0;
        } else dxdyv1v0 = 0;

        int dxdyv2v0;
        if (y2 != y0) {
            dxdyv2v0 = (dx2v2v0 << 14) / dy2v2v0;
        } else dxdyv2v0 = 0;

        // This is twice the signed area of the triangle, the cross product of v0->v1 and v0->v2.
        // Zero means the vertices are collinear or coincide, and nothing is drawn.
        int divisor = dx1v1v0 * dy2v2v0 - dx2v2v0 * dy1v1v0;
        if (divisor != 0) {
            // These are the per-column and per-row shade steps of the plane through the three
            // vertices, in 8.8. The << 8 applies to the whole difference. For example, v0=(0,0)
            // s0=0, v1=(10,0) s1=10, v2=(0,10) s2=0 give divisor 100, dsdx 25600/100 = 256 (1.0
            // per pixel) and dsdy 0.
            int dsdx = (ds1 * dy2v2v0 - ds2 * dy1v1v0 << 8) / divisor;
            int dsdy = (ds2 * dx1v1v0 - ds1 * dx2v2v0 << 8) / divisor;
            float dzdx = (dy2v2v0 * dz1v1v0 - dy1v1v0 * dz2v2v0) / divisor;
            float dzdy = (dz2v2v0 * dx1v1v0 - dz1v1v0 * dx2v2v0) / divisor;
            int[] rowOffsets = context.rowOffsets;
            int clipBottom = context.clipBottom;
            // Here v0 is the top vertex, with ties going to v0; the later branches put v1 and then
            // v2 on top. Rows at or below clipBottom are dropped by clamping the lower vertices'
            // y, which only shortens the row counts.
            if (y0 <= y1 && y0 <= y2) {
                // If the top vertex is at or below clipBottom, the whole triangle is, so nothing
                // is drawn.
                if (y0 < clipBottom) {
                    if (y1 > clipBottom) {
                        y1 = clipBottom;
                    }

                    if (y2 > clipBottom) {
                        y2 = clipBottom;
                    }

                    // This is the 8.8 shade extrapolated along the row to column 1 of the top
                    // vertex's row, (s0 << 8) + dsdx * (1 - x0). For example, s0=100, x0=10 and
                    // dsdx=256 give 25600 - 2560 + 256 = 23296, which is 91.0.
                    int s = (s0 << 8) - dsdx * x0 + dsdx;
                    float z = z0 - (x0 * dzdx) + dzdx;
                    // v1 is the middle vertex, so the upper part runs from v0 to v1 and the lower
                    // part from v1 to v2.
                    if (y1 < y2) {
                        // xD follows the long edge v0->v2 and xE the short edge v0->v1. xF takes
                        // over from xE along v1->v2 once the middle row is reached.
                        int xE = x0 << 14;
                        int xD;
                        // When the top is above row 0, both edges, the shade and the depth are
                        // advanced by -y0 rows so drawing starts at row 0. For example, y0=-3 with
                        // slope 81920 moves the edge 3 * 5.0 = 15 pixels.
                        if (y0 < 0) {
                            xD = xE - dxdyv2v0 * y0;
                            xE -= dxdyv1v0 * y0;
                            s -= dsdy * y0;
                            z -= y0 * dzdy;
                            y0 = 0;
                        } else {
                            xD = xE;
                        }

                        // xF starts at the middle vertex and is advanced in the same way if that
                        // vertex lies above row 0. If clamping changed the middle vertex's y, the
                        // lower part has zero rows and this x is never drawn from.
                        int xF = x1 << 14;
                        if (y1 < 0) {
                            xF -= y1 * dxdyv2v1;
                            y1 = 0;
                        }

                        // This picks which edge is the left end of each span. When the upper part
                        // has rows, the long edge v0->v2 is on the left if its slope is smaller.
                        // When y0 == y1 (a flat top, or both clipped to row 0), the short edge has
                        // no rows, so the long edge is compared with v1->v2 instead.
                        if (y0 != y1 && dxdyv2v0 < dxdyv1v0 || y0 == y1 && dxdyv2v0 > dxdyv2v1) {
                            // Order matters here: y2 -= y1 needs the absolute y1, so it must run
                            // before y1 becomes a row count.
                            y2 -= y1;
                            y1 -= y0;

                            // rowOffsets gives only the first row's start, and later rows are
                            // stepped by rowStride. Here y0 lies in 0..clipBottom-1.
                            int offset = rowOffsets[y0];
                            // --y1 >= 0 runs exactly y1 times, and not at all when the count is 0
                            // or negative.
                            while (--y1 >= 0) {
                                // >> 14 is an arithmetic shift, so span ends round toward negative
                                // infinity.
                                drawSpanBlend(texture, offset, 0, 0, xD >> 14, xE >> 14, s, dsdx, z, dzdx);
                                xD += dxdyv2v0;
                                xE += dxdyv1v0;
                                s += dsdy;
                                offset += rowStride;
                                z += dzdy;
                            }

                            while (--y2 >= 0) {
                                drawSpanBlend(texture, offset, 0, 0, xD >> 14, xF >> 14, s, dsdx, z, dzdx);
                                xD += dxdyv2v0;
                                xF += dxdyv2v1;
                                s += dsdy;
                                offset += rowStride;
                                z += dzdy;
                            }
                        } else {
                            // This mirrors the case above with the long edge on the right.
                            y2 -= y1;
                            y1 -= y0;

                            int offset = rowOffsets[y0];
                            while (--y1 >= 0) {
                                drawSpanBlend(texture, offset, 0, 0, xE >> 14, xD >> 14, s, dsdx, z, dzdx);
                                xD += dxdyv2v0;
                                xE += dxdyv1v0;
                                s += dsdy;
                                offset += rowStride;
                                z += dzdy;
                            }

                            while (--y2 >= 0) {
                                drawSpanBlend(texture, offset, 0, 0, xF >> 14, xD >> 14, s, dsdx, z, dzdx);
                                xD += dxdyv2v0;
                                xF += dxdyv2v1;
                                s += dsdy;
                                offset += rowStride;
                                z += dzdy;
                            }
                        }
                    } else {
                        // Here y2 <= y1 after clamping, so v2 is the middle vertex. The long edge
                        // is v0->v1 (xE), and xF follows v2->v1 in the lower part.
                        int xE = x0 << 14;
                        int xD;
                        if (y0 < 0) {
                            xD = xE - dxdyv2v0 * y0;
                            xE -= dxdyv1v0 * y0;
                            s -= dsdy * y0;
                            z -= y0 * dzdy;
                            y0 = 0;
                        } else {
                            xD = xE;
                        }

                        int xF = x2 << 14;
                        if (y2 < 0) {
                            xF -= y2 * dxdyv2v1;
                            y2 = 0;
                        }

                        // This is the same left-edge test with roles swapped. When y0 == y2 the
                        // short edge v0->v2 has no rows, so v2->v1 is compared with the long edge
                        // instead.
                        if (y0 != y2 && dxdyv2v0 < dxdyv1v0 || y0 == y2 && dxdyv2v1 > dxdyv1v0) {
                            // Same order rule: y1 -= y2 must run before y2 becomes a row count.
                            y1 -= y2;
                            y2 -= y0;

                            int offset = rowOffsets[y0];
                            while (--y2 >= 0) {
                                drawSpanBlend(texture, offset, 0, 0, xD >> 14, xE >> 14, s, dsdx, z, dzdx);
                                xD += dxdyv2v0;
                                xE += dxdyv1v0;
                                s += dsdy;
                                offset += rowStride;
                                z += dzdy;
                            }

                            while (--y1 >= 0) {
                                drawSpanBlend(texture, offset, 0, 0, xF >> 14, xE >> 14, s, dsdx, z, dzdx);
                                xF += dxdyv2v1;
                                xE += dxdyv1v0;
                                s += dsdy;
                                offset += rowStride;
                                z += dzdy;
                            }
                        } else {
                            y1 -= y2;
                            y2 -= y0;

                            int offset = rowOffsets[y0];
                            while (--y2 >= 0) {
                                drawSpanBlend(texture, offset, 0, 0, xE >> 14, xD >> 14, s, dsdx, z, dzdx);
                                xD += dxdyv2v0;
                                xE += dxdyv1v0;
                                s += dsdy;
                                offset += rowStride;
                                z += dzdy;
                            }

                            while (--y1 >= 0) {
                                drawSpanBlend(texture, offset, 0, 0, xE >> 14, xF >> 14, s, dsdx, z, dzdx);
                                xF += dxdyv2v1;
                                xE += dxdyv1v0;
                                s += dsdy;
                                offset += rowStride;
                                z += dzdy;
                            }
                        }
                    }
                }
            } else if (y1 <= y2) {
                // This branch is reached only when v1 is strictly above v0 and not below v2, so v1
                // is the top vertex. Clipping mirrors the v0 branch.
                if (y1 < clipBottom) {
                    if (y2 > clipBottom) {
                        y2 = clipBottom;
                    }

                    if (y0 > clipBottom) {
                        y0 = clipBottom;
                    }

                    // This is the same column-1 start as for v0, taken from v1.
                    int s = (s1 << 8) - dsdx * x1 + dsdx;
                    float z = z1 - (x1 * dzdx) + dzdx;
                    // v2 is the middle vertex. xE follows the long edge v1->v0, xD follows v1->v2,
                    // and xF follows v2->v0.
                    if (y2 < y0) {
                        int xE = x1 << 14;
                        int xD;
                        if (y1 < 0) {
                            s -= dsdy * y1;
                            z -= y1 * dzdy;
                            xD = xE - dxdyv2v1 * y1;
                            xE -= dxdyv1v0 * y1;
                            y1 = 0;
                        } else {
                            xD = xE;
                        }

                        int xF = x2 << 14;
                        if (y2 < 0) {
                            xF -= y2 * dxdyv2v0;
                            y2 = 0;
                        }

                        // The long edge v1->v0 is on the left when its slope is smaller than that
                        // of v1->v2. When y1 == y2 it is compared with v2->v0 instead.
                        if (y1 != y2 && dxdyv1v0 < dxdyv2v1 || y1 == y2 && dxdyv1v0 > dxdyv2v0) {
                            y0 -= y2;
                            y2 -= y1;

                            int offset = rowOffsets[y1];
                            while (--y2 >= 0) {
                                drawSpanBlend(texture, offset, 0, 0, xE >> 14, xD >> 14, s, dsdx, z, dzdx);
                                xE += dxdyv1v0;
                                xD += dxdyv2v1;
                                s += dsdy;
                                offset += rowStride;
                                z += dzdy;

                            }

                            while (--y0 >= 0) {
                                drawSpanBlend(texture, offset, 0, 0, xE >> 14, xF >> 14, s, dsdx, z, dzdx);
                                xE += dxdyv1v0;
                                xF += dxdyv2v0;
                                s += dsdy;
                                offset += rowStride;
                                z += dzdy;

                            }
                        } else {
                            y0 -= y2;
                            y2 -= y1;

                            int offset = rowOffsets[y1];
                            while (--y2 >= 0) {
                                drawSpanBlend(texture, offset, 0, 0, xD >> 14, xE >> 14, s, dsdx, z, dzdx);
                                xE += dxdyv1v0;
                                xD += dxdyv2v1;
                                s += dsdy;
                                offset += rowStride;
                                z += dzdy;

                            }

                            while (--y0 >= 0) {
                                drawSpanBlend(texture, offset, 0, 0, xF >> 14, xE >> 14, s, dsdx, z, dzdx);
                                xE += dxdyv1v0;
                                xF += dxdyv2v0;
                                s += dsdy;
                                offset += rowStride;
                                z += dzdy;
                            }
                        }
                    } else {
                        // v0 is the middle vertex, or level with v2. xD follows v1->v0 and xE
                        // follows the long edge v1->v2.
                        int xE = x1 << 14;
                        int xD;
                        if (y1 < 0) {
                            xD = xE - dxdyv1v0 * y1;
                            xE -= dxdyv2v1 * y1;
                            s -= dsdy * y1;
                            z -= y1 * dzdy;
                            y1 = 0;
                        } else {
                            xD = xE;
                        }

                        int xF = x0 << 14;
                        if (y0 < 0) {
                            xF -= y0 * dxdyv2v0;
                            y0 = 0;
                        }

                        // v1 starts strictly above v0 in this branch, so v1->v0 is never
                        // horizontal and the slopes alone decide the sides.
                        if (dxdyv1v0 < dxdyv2v1) {
                            y2 -= y0;
                            y0 -= y1;

                            int offset = rowOffsets[y1];
                            while (--y0 >= 0) {
                                drawSpanBlend(texture, offset, 0, 0, xD >> 14, xE >> 14, s, dsdx, z, dzdx);
                                xD += dxdyv1v0;
                                xE += dxdyv2v1;
                                s += dsdy;
                                offset += rowStride;
                                z += dzdy;
                            }

                            while (--y2 >= 0) {
                                drawSpanBlend(texture, offset, 0, 0, xF >> 14, xE >> 14, s, dsdx, z, dzdx);
                                xF += dxdyv2v0;
                                xE += dxdyv2v1;
                                s += dsdy;
                                offset += rowStride;
                                z += dzdy;
                            }
                        } else {
                            y2 -= y0;
                            y0 -= y1;

                            int offset = rowOffsets[y1];
                            while (--y0 >= 0) {
                                drawSpanBlend(texture, offset, 0, 0, xE >> 14, xD >> 14, s, dsdx, z, dzdx);
                                xD += dxdyv1v0;
                                xE += dxdyv2v1;
                                s += dsdy;
                                offset += rowStride;
                                z += dzdy;
                            }

                            while (--y2 >= 0) {
                                drawSpanBlend(texture, offset, 0, 0, xE >> 14, xF >> 14, s, dsdx, z, dzdx);
                                xF += dxdyv2v0;
                                xE += dxdyv2v1;
                                s += dsdy;
                                offset += rowStride;
                                z += dzdy;
                            }
                        }
                    }
                }
            } else if (y2 < clipBottom) {
                // Only v2 can be on top here, strictly above both other vertices, so nothing is
                // drawn once it reaches clipBottom.
                if (y0 > clipBottom) {
                    y0 = clipBottom;
                }

                if (y1 > clipBottom) {
                    y1 = clipBottom;
                }

                int s = (s2 << 8) - dsdx * x2 + dsdx;
                float z = z2 - (x2 * dzdx) + dzdx;
                // v0 is the middle vertex. xE follows the long edge v2->v1, xD follows v2->v0, and
                // xF follows v0->v1.
                if (y0 < y1) {
                    int xE = x2 << 14;
                    int xD;
                    if (y2 < 0) {
                        s -= dsdy * y2;
                        z -= y2 * dzdy;
                        xD = xE - dxdyv2v0 * y2;
                        xE -= dxdyv2v1 * y2;
                        y2 = 0;
                    } else {
                        xD = xE;
                    }

                    int xF = x0 << 14;
                    if (y0 < 0) {
                        xF -= y0 * dxdyv1v0;
                        y0 = 0;
                    }

                    // Neither edge from v2 is horizontal, so the slopes alone decide the sides:
                    // v2->v1 is on the left when its slope is smaller.
                    if (dxdyv2v1 < dxdyv2v0) {
                        y1 -= y0;
                        y0 -= y2;

                        int offset = rowOffsets[y2];
                        while (--y0 >= 0) {
                            drawSpanBlend(texture, offset, 0, 0, xE >> 14, xD >> 14, s, dsdx, z, dzdx);
                            xE += dxdyv2v1;
                            xD += dxdyv2v0;
                            s += dsdy;
                            offset += rowStride;
                            z += dzdy;
                        }

                        while (--y1 >= 0) {
                            drawSpanBlend(texture, offset, 0, 0, xE >> 14, xF >> 14, s, dsdx, z, dzdx);
                            xE += dxdyv2v1;
                            xF += dxdyv1v0;
                            s += dsdy;
                            offset += rowStride;
                            z += dzdy;
                        }
                    } else {
                        y1 -= y0;
                        y0 -= y2;

                        int offset = rowOffsets[y2];
                        while (--y0 >= 0) {
                            drawSpanBlend(texture, offset, 0, 0, xD >> 14, xE >> 14, s, dsdx, z, dzdx);
                            xE += dxdyv2v1;
                            xD += dxdyv2v0;
                            s += dsdy;
                            offset += rowStride;
                            z += dzdy;
                        }

                        while (--y1 >= 0) {
                            drawSpanBlend(texture, offset, 0, 0, xF >> 14, xE >> 14, s, dsdx, z, dzdx);
                            xE += dxdyv2v1;
                            xF += dxdyv1v0;
                            s += dsdy;
                            offset += rowStride;
                            z += dzdy;
                        }
                    }
                } else {
                    int xE = x2 << 14;
                    int xD;
                    if (y2 < 0) {
                        s -= dsdy * y2;
                        z -= y2 * dzdy;
                        xD = xE - dxdyv2v0 * y2;
                        xE -= dxdyv2v1 * y2;
                        y2 = 0;
                    } else {
                        xD = xE;
                    }

                    // v1 is the middle vertex here, and xF follows v1->v0 in the lower part.
                    int xF = x1 << 14;
                    if (y1 < 0) {
                        xF -= y1 * dxdyv1v0;
                        y1 = 0;
                    }

                    if (dxdyv2v1 < dxdyv2v0) {
                        y0 -= y1;
                        y1 -= y2;

                        int offset = rowOffsets[y2];
                        while (--y1 >= 0) {
                            drawSpanBlend(texture, offset, 0, 0, xE >> 14, xD >> 14, s, dsdx, z, dzdx);
                            xE += dxdyv2v1;
                            xD += dxdyv2v0;
                            s += dsdy;
                            offset += rowStride;
                            z += dzdy;
                        }

                        while (--y0 >= 0) {
                            drawSpanBlend(texture, offset, 0, 0, xF >> 14, xD >> 14, s, dsdx, z, dzdx);
                            xF += dxdyv1v0;
                            xD += dxdyv2v0;
                            s += dsdy;
                            offset += rowStride;
                            z += dzdy;
                        }
                    } else {
                        y0 -= y1;
                        y1 -= y2;

                        int offset = rowOffsets[y2];
                        while (--y1 >= 0) {
                            drawSpanBlend(texture, offset, 0, 0, xD >> 14, xE >> 14, s, dsdx, z, dzdx);
                            xE += dxdyv2v1;
                            xD += dxdyv2v0;
                            s += dsdy;
                            offset += rowStride;
                            z += dzdy;
                        }

                        while (--y0 >= 0) {
                            drawSpanBlend(texture, offset, 0, 0, xD >> 14, xF >> 14, s, dsdx, z, dzdx);
                            xF += dxdyv1v0;
                            xD += dxdyv2v0;
                            s += dsdy;
                            offset += rowStride;
                            z += dzdy;
                        }
                    }
                }
            }
        }
    }

}
