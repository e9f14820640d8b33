package unnamed;

/**
 * Rasterizes one textured triangle into the raster, one scanline at a time. Rows run along the x
 * values and columns along the y values, so each scanline is a fixed x.
 */
public class TexturedTriangleRasterizer2 extends RenderBase {

  /**
   * Vertices may come in any order. Only rows from 0 up to, but not including,
   * RasterContext.clipMax are drawn. A triangle with zero signed area draws nothing.
   */
  @Override
  void drawSpanMasked(
    int x0, int x1, int x2, // scanline rows
    int y0, int y1, int y2, // columns
    float w0, float w1, float w2, // depth
    int f0, int f1, int f2, // shade
    int texX0, int texX1, int texX2, // texture space x
    int texY0, int texY1, int texY2, // texture space y
    int texZ0, int texZ1, int texZ2, // texture space z
    int textureId) {

    // get texture info
    int[] pixels = RasterContext.lookup.getTexture(textureId, 1438721009);
    // texture not available - draw shaded instead
    if (pixels == null) {
      // With no texture pixels, the triangle is drawn with shading only. Each vertex shade goes
      // through clampSaturationB with the texture's level.
      int level = RasterContext.lookup.getLevel(textureId, 1672421358);
      // draw shaded version
      drawSpanShaded(
        x0, x1, x2,
        y0, y1, y2,
        w0, w1, w2,
        clampSaturationB(level, f0),
        clampSaturationB(level, f1),
        clampSaturationB(level, f2));
      return;
    }

    // get mode and shade
    isDirty = RasterContext.lookup.getShade(textureId, -1495271283);
    isLowDetail = RasterContext.lookup.getMode(textureId, 973328106);

    int dy01 = y1 - y0;
    int dx01 = x1 - x0;
    int dy02 = y2 - y0;
    int dx02 = x2 - x0;

    int du01 = f1 - f0;
    int du02 = f2 - f0;

    // first row of the lower part once the clip row is clamped at zero
    int midRow = 0;

    // Edge slopes give the column change per row in 14-bit fixed point. For example, dy01 = 3 and
    // dx01 = 2 give (3 << 14) / 2 = 24576, which is 1.5 columns per row. An edge whose ends share
    // a row gets slope 0 so there is no division by zero.
    int dyx01 = dx01 != 0 ? (dy01 << 14) / dx01 : 0;
    int dyx12 = x2 != x1 ? (y2 - y1 << 14) / (x2 - x1) : 0;
    int dyx20 = x2 != x0 ? (y0 - y2 << 14) / (x0 - x2) : 0;
    // This is twice the signed area of the triangle in row/column space. Its sign depends on the
    // winding order.
    int ndu = dy01 * dx02 - dy02 * dx01;

    // A zero area means the three vertices are collinear, so nothing is drawn.
    if (ndu != 0) {

      // derivatives
      int dxu = (du01 * dx02 - du02 * dx01 << 9) / ndu;
      int dyu = (du02 * dy01 - du01 * dy02 << 9) / ndu;
      float dw01 = w1 - w0;
      float dw02 = w2 - w0;
      // Depth gradients per column (dxz) and per row (dyz), solved the same way as the shade
      // gradients.
      float dxz = (dx02 * dw01 - dx01 * dw02) / ndu;
      float dyz = (dw02 * dy01 - dw01 * dy02) / ndu;

      // This divisor must be nonzero, or the long divisions below throw ArithmeticException.
      int den = RasterContext.divisor;
      int dtx02 = texX2 - texX0;
      int dty02 = texY2 - texY0;
      int dtz02 = texZ2 - texZ0;

      int x = (dtx02 * texY0 - dty02 * texX0 << 14);
      int dtx10 = texX0 - texX1;
      int dty10 = texY0 - texY1;
      int dtz10 = texZ0 - texZ1;
      // The product is widened to long before the 17-bit shift so the shift cannot overflow int
      // before dividing. The per-column terms get three more fractional bits than the per-row
      // terms.
      int xu = (int) (((long) (dty02 * texZ0 - dtz02 * texY0) << 17) / den);
      int xv = (int) (((long) (dtz02 * texX0 - dtx02 * texZ0) << 14) / den);
      int y = (dtx10 * texY0 - dty10 * texX0 << 14);
      int yu = (int) (((long) (dty10 * texZ0 - dtz10 * texY0) << 17) / den);
      int yv = (int) (((long) (dtz10 * texX0 - dtx10 * texZ0) << 14) / den);
      int z = (dty10 * dtx02 - dtx10 * dty02 << 14);
      int zu = (int) (((long) (dty02 * dtz10 - dty10 * dtz02) << 17) / den);
      int zv = (int) (((long) (dtx10 * dtz02 - dtx02 * dtz10) << 14) / den);

      int ysz;
      // ysz starts at the row table entry for the first drawn row and then grows by width each
      // row. Consecutive rows must therefore be width apart in the raster.
      int[] ys = RasterContext.rowTable;
      int clip = RasterContext.clipMax;

      // The three cases pick the topmost vertex (the smallest row). On ties vertex 0 wins, then
      // vertex 1.
      if (x0 <= x1 && x0 <= x2) {

        // If the topmost vertex is at or below the clip row, the whole triangle is off screen.
        if (x0 < clip) {

          // Lower vertex rows are clamped to the clip row. After this, clip holds min(x2,
          // clipMax), and comparing x1 with clip tells which of vertices 1 and 2 is reached first.
          if (x1 > clip) {
            x1 = clip;
          }

          if (x2 <= clip) {
            clip = x2;
          }

          // Shade is extrapolated along the top vertex's row to its value at column 1: f0 + dxu *
          // (1 - y0), with 9 fractional bits.
          int u = (f0 << 9) - dxu * y0 + dxu;
          float z2 = w0 - y0 * dxz + dxz;

          if (x1 < clip) {

            int lft1 = y0 << 14;
            int lft2;

            // Rows above 0 are skipped all at once. Each edge, the shade and the depth advance by
            // -x0 rows. For example, x0 = -3 moves lft1 down by 3 * dyx01.
            if (x0 < 0) {
              lft2 = lft1 - dyx20 * x0;
              lft1 -= dyx01 * x0;
              u -= dyu * x0;
              z2 -= dyz * x0;
              x0 = 0;
            } else {
              lft2 = lft1;
            }

            // The third edge starts at the middle vertex. It only needs its own row skip when that
            // vertex is above row 0.
            int rte = y1 << 14;
            if (x1 < 0) {
              rte -= dyx12 * x1;
              x1 = 0;
            }

            // The texture terms are stepped from RasterContext.startRow, so they are first
            // advanced to the first drawn row.
            int off = x0 - RasterContext.startRow;
            int dxz1 = x + xv * off;
            int dyz1 = y + yv * off;
            int dzz1 = z + zv * off;

            // The edge with the smaller slope lies to the left, and it is passed first as the span
            // start. When the top edge is flat, the two edges meeting at the lower vertex are
            // compared instead.
            if (x0 != x1 && dyx20 < dyx01 || x0 == x1 && dyx20 > dyx12) {

              ysz = ys[x0];

              int cnt = x1 - x0;
              int cnt2 = clip - x1;

              // `--cnt >= 0` runs cnt times, and a zero or negative count draws nothing. Every
              // accumulator steps once per row, so they must all stay in step.
              while (--cnt >= 0) {

                drawTexturedSpan(raster, pixels, 0, 0, ysz, lft2 >> 14, lft1 >> 14, u, dxu, z2, dxz, dxz1, dyz1, dzz1, xu, yu, zu);
                lft2 += dyx20;
                lft1 += dyx01;
                u += dyu;
                ysz += width;
                dxz1 += xv;
                dyz1 += yv;
                dzz1 += zv;
                z2 += dyz;

              }

              while (--cnt2 >= 0) {

                drawTexturedSpan(raster, pixels, 0, 0, ysz, lft2 >> 14, rte >> 14, u, dxu, z2, dxz, dxz1, dyz1, dzz1, xu, yu, zu);
                lft2 += dyx20;
                rte += dyx12;
                u += dyu;
                ysz += width;
                dxz1 += xv;
                dyz1 += yv;
                dzz1 += zv;
                z2 += dyz;

              }

            } else {

              ysz = ys[x0];
              int cnt = x1 - x0;
              int cnt2 = clip - x1;

              while (--cnt >= 0) {

                drawTexturedSpan(raster, pixels, 0, 0, ysz, lft1 >> 14, lft2 >> 14, u, dxu, z2, dxz, dxz1, dyz1, dzz1, xu, yu, zu);
                lft2 += dyx20;
                lft1 += dyx01;
                u += dyu;
                ysz += width;
                dxz1 += xv;
                dyz1 += yv;
                dzz1 += zv;
                z2 += dyz;

              }

              while (--cnt2 >= 0) {
                drawTexturedSpan(raster, pixels, 0, 0, ysz, rte >> 14, lft2 >> 14, u, dxu, z2, dxz, dxz1, dyz1, dzz1, xu, yu, zu);
                lft2 += dyx20;
                rte += dyx12;
                u += dyu;
                ysz += width;
                dxz1 += xv;
                dyz1 += yv;
                dzz1 += zv;
                z2 += dyz;

              }

            }

          } else {

            // Vertex 2 is reached first, or vertex 1 lies beyond the clip. The upper part ends at
            // clip, and the lower part follows edge 2-1 down to x1.
            int lft1 = y0 << 14;
            int lft2;
            if (x0 < 0) {
              lft2 = lft1 - dyx20 * x0;
              lft1 -= dyx01 * x0;
              u -= dyu * x0;
              z2 -= dyz * x0;
              x0 = 0;
            } else {
              lft2 = lft1;
            }

            int rte = y2 << 14;
            // Vertex 2 is above row 0. The lower edge is advanced past the hidden rows, and the
            // upper part becomes empty.
            if (clip < 0) {
              rte -= dyx12 * clip;
              clip = 0;
            }

            int off = x0 - RasterContext.startRow;
            int dxz1 = x + xv * off;
            int dyz1 = y + yv * off;
            int dzz1 = z + zv * off;

            if (x0 != clip && dyx20 < dyx01 || x0 == clip && dyx12 > dyx01) {

              ysz = ys[x0];

              int cnt = clip - x0;
              int cnt2 = x1 - clip;

              while (--cnt >= 0) {

                drawTexturedSpan(raster, pixels, 0, 0, ysz, lft2 >> 14, lft1 >> 14, u, dxu, z2, dxz, dxz1, dyz1, dzz1, xu, yu, zu);
                lft2 += dyx20;
                lft1 += dyx01;
                u += dyu;
                ysz += width;
                dxz1 += xv;
                dyz1 += yv;
                dzz1 += zv;
                z2 += dyz;

              }

              while (--cnt2 >= 0) {
                drawTexturedSpan(raster, pixels, 0, 0, ysz, rte >> 14, lft1 >> 14, u, dxu, z2, dxz, dxz1, dyz1, dzz1, xu, yu, zu);
                rte += dyx12;
                lft1 += dyx01;
                u += dyu;
                ysz += width;
                dxz1 += xv;
                dyz1 += yv;
                dzz1 += zv;
                z2 += dyz;

              }

            } else {

              ysz = ys[x0];
              int cnt = clip - x0;
              int cnt2 = x1 - clip;

              while (--cnt >= 0) {

                drawTexturedSpan(raster, pixels, 0, 0, ysz, lft1 >> 14, lft2 >> 14, u, dxu, z2, dxz, dxz1, dyz1, dzz1, xu, yu, zu);
                lft2 += dyx20;
                lft1 += dyx01;
                u += dyu;
                ysz += width;
                dxz1 += xv;
                dyz1 += yv;
                dzz1 += zv;
                z2 += dyz;

              }


              while (--cnt2 >= 0) {

                drawTexturedSpan(raster, pixels, 0, 0, ysz, lft1 >> 14, rte >> 14, u, dxu, z2, dxz, dxz1, dyz1, dzz1, xu, yu, zu);
                rte += dyx12;
                lft1 += dyx01;
                u += dyu;
                ysz += width;
                dxz1 += xv;
                dyz1 += yv;
                dzz1 += zv;
                z2 += dyz;

              }

            }

          }

        }


      } else if (x1 <= x2) {

        // Vertex 1 is topmost. This mirrors the vertex-0 case with the roles of the vertices
        // rotated.
        if (x1 < clip) {

          if (x2 > clip) {
            x2 = clip;
          }

          if (x0 <= clip) {
            clip = x0;
          }

          // Shade and depth start at vertex 1, extrapolated to column 1 as in the vertex-0 case.
          int u = (f1 << 9) - dxu * y1 + dxu;
          float z2 = w1 - y1 * dxz + dxz;

          if (x2 < clip) {
            int lft1 = y1 << 14;
            int lft2;
            if (x1 < 0) {
              u -= dyu * x1;
              z2 -= dyz * x1;
              lft2 = lft1 - dyx12 * x1;
              lft1 -= dyx01 * x1;
              x1 = 0;
            } else {
              lft2 = lft1;
            }

            int rte = y2 << 14;
            if (x2 < 0) {
              rte -= dyx20 * x2;
              x2 = 0;
            }

            int off = x1 - RasterContext.startRow;
            int dxz1 = x + xv * off;
            int dyz1 = y + yv * off;
            int dzz1 = z + zv * off;

            if (x1 != x2 && dyx01 < dyx12 || x1 == x2 && dyx01 > dyx20) {

              ysz = ys[x1];

              int cnt = x2 - x1;
              int cnt2 = clip - x2;

              while (--cnt >= 0) {

                drawTexturedSpan(raster, pixels, 0, 0, ysz, lft1 >> 14, lft2 >> 14, u, dxu, z2, dxz, dxz1, dyz1, dzz1, xu, yu, zu);
                lft1 += dyx01;
                lft2 += dyx12;
                u += dyu;
                ysz += width;
                dxz1 += xv;
                dyz1 += yv;
                dzz1 += zv;
                z2 += dyz;

              }

              while (--cnt2 >= 0) {

                drawTexturedSpan(raster, pixels, 0, 0, ysz, lft1 >> 14, rte >> 14, u, dxu, z2, dxz, dxz1, dyz1, dzz1, xu, yu, zu);
                lft1 += dyx01;
                rte += dyx20;
                u += dyu;
                ysz += width;
                dxz1 += xv;
                dyz1 += yv;
                dzz1 += zv;
                z2 += dyz;
              }

            } else {


              ysz = ys[x1];

              int cnt = x2 - x1;
              int cnt2 = clip - x2;

              while (--cnt >= 0) {

                drawTexturedSpan(raster, pixels, 0, 0, ysz, lft2 >> 14, lft1 >> 14, u, dxu, z2, dxz, dxz1, dyz1, dzz1, xu, yu, zu);

                lft1 += dyx01;
                lft2 += dyx12;
                u += dyu;
                ysz += width;
                dxz1 += xv;
                dyz1 += yv;
                dzz1 += zv;
                z2 += dyz;

              }

              while (--cnt2 >= 0) {

                drawTexturedSpan(raster, pixels, 0, 0, ysz, rte >> 14, lft1 >> 14, u, dxu, z2, dxz, dxz1, dyz1, dzz1, xu, yu, zu);
                lft1 += dyx01;
                rte += dyx20;
                u += dyu;
                ysz += width;
                dxz1 += xv;
                dyz1 += yv;
                dzz1 += zv;
                z2 += dyz;

              }

            }

          } else {
            int lft1 = y1 << 14;
            int lft2;
            if (x1 < 0) {
              lft2 = lft1 - dyx01 * x1;
              lft1 -= dyx12 * x1;
              u -= dyu * x1;
              z2 -= dyz * x1;
              x1 = 0;
            } else {
              lft2 = lft1;
            }

            int rte = y0 << 14;
            if (clip < 0) {
              rte -= dyx20 * clip;
            } else {
              // midRow stays 0 when the middle vertex is above row 0. The upper loop then runs no
              // rows, and rte has already been advanced to row 0.
              midRow = clip;
            }

            int off = x1 - RasterContext.startRow;
            int dxz1 = x + xv * off;
            int dyz1 = y + yv * off;
            int dzz1 = z + zv * off;

            if (dyx01 < dyx12) {

              ysz = ys[x1];

              int cnt = midRow - x1;
              int cnt2 = x2 - midRow;

              while (--cnt >= 0) {

                drawTexturedSpan(raster, pixels, 0, 0, ysz, lft2 >> 14, lft1 >> 14, u, dxu, z2, dxz, dxz1, dyz1, dzz1, xu, yu, zu);
                lft2 += dyx01;
                lft1 += dyx12;
                u += dyu;
                ysz += width;
                dxz1 += xv;
                dyz1 += yv;
                dzz1 += zv;
                z2 += dyz;

              }

              while (--cnt2 >= 0) {

                drawTexturedSpan(raster, pixels, 0, 0, ysz, rte >> 14, lft1 >> 14, u, dxu, z2, dxz, dxz1, dyz1, dzz1, xu, yu, zu);
                rte += dyx20;
                lft1 += dyx12;
                u += dyu;
                ysz += width;
                dxz1 += xv;
                dyz1 += yv;
                dzz1 += zv;
                z2 += dyz;

              }


            } else {

              ysz = ys[x1];

              int cnt = midRow - x1;
              int cnt2 = x2 - midRow;

              while (--cnt >= 0) {

                drawTexturedSpan(raster, pixels, 0, 0, ysz, lft1 >> 14, lft2 >> 14, u, dxu, z2, dxz, dxz1, dyz1, dzz1, xu, yu, zu);
                lft2 += dyx01;
                lft1 += dyx12;
                u += dyu;
                ysz += width;
                dxz1 += xv;
                dyz1 += yv;
                dzz1 += zv;
                z2 += dyz;

              }

              while (--cnt2 >= 0) {

                drawTexturedSpan(raster, pixels, 0, 0, ysz, lft1 >> 14, rte >> 14, u, dxu, z2, dxz, dxz1, dyz1, dzz1, xu, yu, zu);
                rte += dyx20;
                lft1 += dyx12;
                u += dyu;
                ysz += width;
                dxz1 += xv;
                dyz1 += yv;
                dzz1 += zv;
                z2 += dyz;

              }

            }

          }

        }


      } else if (x2 < clip) {

        // Vertex 2 is topmost and above the clip row. Vertex 0 is clamped, and clip becomes the
        // row of vertex 1 when that is within the clip.
        if (x0 > clip) {
          x0 = clip;
        }

        if (x1 <= clip) {
          clip = x1;
        }

        int u = (f2 << 9) - dxu * y2 + dxu;
        float z2 = w2 - y2 * dxz + dxz;

        if (x0 < clip) {
          int lft1 = y2 << 14;
          int lft2;
          if (x2 < 0) {
            u -= dyu * x2;
            z2 -= dyz * x2;
            lft2 = lft1 - dyx20 * x2;
            lft1 -= dyx12 * x2;
            x2 = 0;
          } else {
            lft2 = lft1;
          }

          int rte = y0 << 14;
          if (x0 < 0) {
            rte -= dyx01 * x0;
          } else {
            midRow = x0;
          }

          // x2 has already been clamped to 0 at this point, so the texture terms start at the
          // first drawn row.
          int dxz1 = x + xv * (x2 - RasterContext.startRow);
          int dyz1 = y + yv * (x2 - RasterContext.startRow);
          int dzz1 = z + zv * (x2 - RasterContext.startRow);
          if (dyx12 < dyx20) {
            int cnt = midRow - x2;
            int cnt2 = clip - midRow;
            ysz = ys[x2];

            while (--cnt >= 0) {

              drawTexturedSpan(raster, pixels, 0, 0, ysz, lft1 >> 14, lft2 >> 14, u, dxu, z2, dxz, dxz1, dyz1, dzz1, xu, yu, zu);

              lft1 += dyx12;
              lft2 += dyx20;
              u += dyu;
              ysz += width;
              dxz1 += xv;
              dyz1 += yv;
              dzz1 += zv;
              z2 += dyz;

            }

            while (--cnt2 >= 0) {

              drawTexturedSpan(raster, pixels, 0, 0, ysz, lft1 >> 14, rte >> 14, u, dxu, z2, dxz, dxz1, dyz1, dzz1, xu, yu, zu);

              lft1 += dyx12;
              rte += dyx01;
              u += dyu;
              ysz += width;
              dxz1 += xv;
              dyz1 += yv;
              dzz1 += zv;
              z2 += dyz;

            }

          } else {

            int cnt = midRow - x2;
            int cnt2 = clip - midRow;
            ysz = ys[x2];

            while (--cnt >= 0) {

              drawTexturedSpan(raster, pixels, 0, 0, ysz, lft2 >> 14, lft1 >> 14, u, dxu, z2, dxz, dxz1, dyz1, dzz1, xu, yu, zu);
              lft1 += dyx12;
              lft2 += dyx20;
              u += dyu;
              ysz += width;
              dxz1 += xv;
              dyz1 += yv;
              dzz1 += zv;
              z2 += dyz;

            }

            while (--cnt2 >= 0) {

              drawTexturedSpan(raster, pixels, 0, 0, ysz, rte >> 14, lft1 >> 14, u, dxu, z2, dxz, dxz1, dyz1, dzz1, xu, yu, zu);

              lft1 += dyx12;
              rte += dyx01;
              u += dyu;
              ysz += width;
              dxz1 += xv;
              dyz1 += yv;
              dzz1 += zv;
              z2 += dyz;

            }

          }

        } else {

          int lft1 = y2 << 14;
          int lft2;
          if (x2 < 0) {
            u -= dyu * x2;
            z2 -= dyz * x2;
            lft2 = lft1 - dyx20 * x2;
            lft1 -= dyx12 * x2;
            x2 = 0;
          } else {
            lft2 = lft1;
          }

          int rte = y1 << 14;
          if (clip < 0) {
            rte -= dyx01 * clip;
          } else {
            midRow = clip;
          }

          int dxz1 = x + xv * (x2 - RasterContext.startRow);
          int dyz1 = y + yv * (x2 - RasterContext.startRow);
          int dzz1 = z + zv * (x2 - RasterContext.startRow);

          if (dyx12 < dyx20) {

            int cnt = midRow - x2;
            int cnt2 = x0 - midRow;
            ysz = ys[x2];

            while (--cnt >= 0) {

              drawTexturedSpan(raster, pixels, 0, 0, ysz, lft1 >> 14, lft2 >> 14, u, dxu, z2, dxz, dxz1, dyz1, dzz1, xu, yu, zu);
              lft1 += dyx12;
              lft2 += dyx20;
              u += dyu;
              ysz += width;
              dxz1 += xv;
              dyz1 += yv;
              dzz1 += zv;
              z2 += dyz;

            }

            while (--cnt2 >= 0) {

              drawTexturedSpan(raster, pixels, 0, 0, ysz, rte >> 14, lft2 >> 14, u, dxu, z2, dxz, dxz1, dyz1, dzz1, xu, yu, zu);
              rte += dyx01;
              lft2 += dyx20;
              u += dyu;
              ysz += width;
              dxz1 += xv;
              dyz1 += yv;
              dzz1 += zv;
              z2 += dyz;

            }


          } else {

            int cnt = midRow - x2;
            int cnt2 = x0 - midRow;
            ysz = ys[x2];

            while (--cnt >= 0) {

              drawTexturedSpan(raster, pixels, 0, 0, ysz, lft2 >> 14, lft1 >> 14, u, dxu, z2, dxz, dxz1, dyz1, dzz1, xu, yu, zu);
              lft1 += dyx12;
              lft2 += dyx20;

              u += dyu;
              ysz += width;
              dxz1 += xv;
              dyz1 += yv;
              dzz1 += zv;
              z2 += dyz;

            }

            while (--cnt2 >= 0) {

              drawTexturedSpan(raster, pixels, 0, 0, ysz, lft2 >> 14, rte >> 14, u, dxu, z2, dxz, dxz1, dyz1, dzz1, xu, yu, zu);
              rte += dyx01;
              lft2 += dyx20;
              u += dyu;

              ysz += width;
              dxz1 += xv;
              dyz1 += yv;
              dzz1 += zv;
              z2 += dyz;

            }

          }

        }

      }

    }
  }

}
