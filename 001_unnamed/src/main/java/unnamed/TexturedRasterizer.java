/*
 * Fills one screen triangle with a texture, a per-pixel shade and a depth value, one horizontal
 * span at a time. drawPolygonTextured gets the texels from viewBounds.target. If there are none,
 * it hands the triangle to drawSpanShaded with clamped vertex colours. Otherwise it builds
 * per-column and per-row gradients for shade, depth and three texture terms. It then picks the
 * topmost vertex, clips rows against 0 and viewBounds.height, and walks two edges downward,
 * calling drawSpans once per visible row. drawEdgeOutline forwards to the same routine, so both
 * entry points fill the same textured triangle.
 */
package unnamed;

/**
 * Inherits pixels, isDirty, isLowDetail, drawSpans, drawSpanShaded and clampSaturationB from its
 * supertypes, since none of them is declared here.
 */
public class TexturedRasterizer extends TexturedTriangleRasterizer2 {

	/**
	 * drawPolygonTextured later reads the texture source, row table, clip height, centre row and
	 * divisor through this.viewBounds.
	 */
	TexturedRasterizer(ViewBounds viewBounds) {
		super(viewBounds);
	}

  /**
   * Arguments come as three y's, three x's, three float depths, three hsl shades, then three
   * texture-space points given as texX, texY and texZ for indices 0 to 2. Screen vertex i pairs
   * yi, xi, zi and hsli, and the texture points only build plane gradients. Vertices may arrive in
   * any order and may lie partly outside the view, because the method sorts by y through its three
   * top-vertex cases.
   */
  @Override
  void drawPolygonTextured(
      int y1,
      int y2,
      int y3,
      int x1,
      int x2,
      int x3,
      float z1,
      float z2,
      float z3,
      int hsl1,
      int hsl2,
      int hsl3,
      int texX0,
      int texX1,
      int texX2,
      int texY0,
      int texY1,
      int texY2,
      int texZ0,
      int texZ1,
      int texZ2,
      int textureId) {

    // A null texel array selects the untextured path below; anything else is handed unchanged to
    // every drawSpans call of this triangle.
    int[] texels = this.viewBounds.target.getRange(textureId, -350879987);
    if (texels == null) {
      // Texture not available: draw with per-vertex colours instead.
      int textureIndex = this.viewBounds.target.getValueAt(textureId, 785186096);
      drawSpanShaded(
          y1,
          y2,
          y3,
          x1,
          x2,
          x3,
          z1,
          z2,
          z3,
          clampSaturationB(textureIndex, hsl1),
          clampSaturationB(textureIndex, hsl2),
          clampSaturationB(textureIndex, hsl3));
      // Returning here keeps the textured setup below from ever running with a null texel array.
      return;
    }
    // These flags go into inherited fields rather than into drawSpans arguments, so they must be
    // set before the first span of this triangle, and nothing here resets them afterwards.
    isDirty = this.viewBounds.target.hasFlag(textureId, 439589);
    isLowDetail = this.viewBounds.target.isBlockedAt(textureId, 973328106);

    // Edge vectors from vertex 1 to vertices 2 and 3 feed the cross product det as well as the
    // shade and depth gradients.
    int dx21 = x2 - x1;
    int dy21 = y2 - y1;
    int dx31 = x3 - x1;
    int dy31 = y3 - y1;
    int dHsl21 = hsl2 - hsl1;
    int dHsl31 = hsl3 - hsl1;
    int midY = 0;
    int slope12 = 0;
    // Edge slopes are x change per row in 14-bit fixed point, and a horizontal edge keeps slope 0
    // instead of dividing by zero. Example: x1=10, y1=0, x2=30, y2=10 gives (20<<14)/10 = 32768,
    // which is 2 pixels per row.
    if (y2 != y1) slope12 = (dx21 << 14) / dy21;
    int slope23 = 0;
    if (y3 != y2) slope23 = ((x3 - x2) << 14) / (y3 - y2);
    int slope31 = 0;
    // (x1-x3)/(y1-y3) equals (x3-x1)/(y3-y1), so slope31 is the same per-row step whichever end of
    // edge 1-3 is on top.
    if (y3 != y1) slope31 = ((x1 - x3) << 14) / (y1 - y3);
    // det is twice the signed screen area of the triangle. When it is zero the vertices are
    // collinear or coincide, and nothing is drawn. Each gradient below divides by det, which keeps
    // its sign right for either winding.
    int det = dx21 * dy31 - dx31 * dy21;
    if (det != 0) {
      // Shade gradients solve the two edge equations for the per-column and per-row change, with 9
      // fractional bits. Example: vertices (0,0),(10,0),(0,10) with hsl 0,100,0 give det=100,
      // shadeStepX = (100*10<<9)/100 = 5120 (10 per pixel) and shadeStepY = 0.
      int shadeStepX = ((dHsl21 * dy31 - dHsl31 * dy21) << 9) / det;
      int shadeStepY = ((dHsl31 * dx21 - dHsl21 * dx31) << 9) / det;
      float dz21 = z2 - z1;
      float dz31 = z3 - z1;
      float detF = det;
      // Depth uses the same gradient formulas in float, so it needs no fixed-point scaling.
      float depthStepX = (dy31 * dz21 - dy21 * dz31) / detF;
      float depthStepY = (dz31 * dx21 - dz21 * dx31) / detF;
      // viewBounds.limit must be nonzero, because the texture steps below are long divisions and
      // throw ArithmeticException on a zero divisor.
      int divisor = this.viewBounds.limit;
      // Texture-space interpolants in 14-bit fixed point.
      int vecAx = texX2 - texX0;
      int vecAy = texY2 - texY0;
      int vecAz = texZ2 - texZ0;
      int texUBase = (vecAx * texY0 - vecAy * texX0) << 14;
      int vecBx = texX0 - texX1;
      int vecBy = texY0 - texY1;
      int vecBz = texZ0 - texZ1;
      long divisorLong = divisor;
      // The components are cast to long before the 14-bit shift and the division, so the shift
      // cannot overflow int. The bases, by contrast, are shifted in int and are not divided.
      int texUStepX = (int) (((long) (vecAy * texZ0 - vecAz * texY0) << 14) / divisorLong);
      int texUStepY = (int) (((long) (vecAz * texX0 - vecAx * texZ0) << 14) / divisorLong);
      int texVBase = (vecBx * texY0 - vecBy * texX0) << 14;
      int texVStepX = (int) (((long) (vecBy * texZ0 - vecBz * texY0) << 14) / divisorLong);
      int texVStepY = (int) (((long) (vecBz * texX0 - vecBx * texZ0) << 14) / divisorLong);
      int texWBase = (vecBy * vecAx - vecBx * vecAy) << 14;
      int texWStepX = (int) (((long) (vecAy * vecBz - vecBy * vecAz) << 14) / divisorLong);
      int texWStepY = (int) (((long) (vecBx * vecAz - vecAx * vecBz) << 14) / divisorLong);
      // The buffer maps a row number to that row's first pixel index. Only the start row is looked
      // up; later rows add Rasterizer3.width.
      int[] rowOffsets = this.viewBounds.buffer;
      // bottom starts as the clip height and is narrowed, in each case, to the lower end of the
      // visible part.
      int bottom = this.viewBounds.height;

      // The three cases pick the topmost vertex, with ties going to vertex 1 and then vertex 2.
      // They share one structure with the vertex roles rotated, so the same edge, clip and loop
      // logic appears three times.
      if (y1 <= y2 && y1 <= y3) {
        // First vertex is the topmost.
        if (y1 < bottom) {
          // Clamps the lower rows: y2 becomes min(y2, height) and bottom becomes min(y3, height).
          if (y2 > bottom) {
            y2 = bottom;
          }
          if (y3 <= bottom) {
            bottom = y3;
          }
          // Shade and depth are extrapolated from vertex 1 back along its row to column 0, then
          // advanced one x-step. Example: hsl1=50, x1=4, shadeStepX=512 gives (50<<9) - 2048 + 512
          // = 24064, which is 47<<9, the shade at column 1.
          int cur_l = (hsl1 << 9) - shadeStepX * x1 + shadeStepX;
          float cur_z = z1 - x1 * depthStepX + depthStepX;
          // When y2 < bottom, vertex 2 is the middle row: the upper part runs from y1 to y2 and
          // the lower part from y2 to bottom along edge 2-3. Otherwise vertex 3 is at or above
          // vertex 2, or both are clipped at the view height, and the roles of 2 and 3 swap.
          if (y2 < bottom) {
            // xA follows edge 1-2 and xB follows edge 1-3, both starting at vertex 1 in 14-bit
            // fixed point.
            int xA = x1 << 14;
            int xB;
            // Top clipping moves both edges, the shade and the depth down by -y1 rows so they land
            // on row 0. Example: y1 = -3 with slope12 = 2<<14 moves xA right by 6 pixels.
            if (y1 < 0) {
              xB = xA - slope31 * y1;
              xA -= slope12 * y1;
              cur_z -= y1 * depthStepY;
              cur_l -= shadeStepY * y1;
              y1 = 0;
            } else {
              xB = xA;
            }
            int xC = x2 << 14;
            // xC starts at vertex 2 and, if that vertex is above the view, slides down edge 2-3 to
            // row 0.
            if (y2 < 0) {
              xC -= y2 * slope23;
              y2 = 0;
            }
            // Texture terms are measured from row viewBounds.halfWidth, so the clipped start row
            // is expressed relative to it before the per-row steps are applied.
            int yOffset = y1 - this.viewBounds.halfWidth;
            int cur_tex_div_u0 = texUBase + texUStepY * yOffset;
            int cur_tex_div_v0 = texVBase + texVStepY * yOffset;
            int cur_tex_div_w0 = texWBase + yOffset * texWStepY;
            // Decides which edge gives the left end of each span: edge 1-3 is left when slope31 <
            // slope12. For a flat top (y1 == y2) the spans start at x1 and x2 and meet at x3, so
            // the test compares edge 1-3 with edge 2-3 instead, and slope31 > slope23 then means
            // x1 < x2.
            if (y1 != y2 && slope31 < slope12 || y1 == y2 && slope31 > slope23) {
              // Row counts are taken after clipping. A loop of the form --n >= 0 runs exactly n
              // times, and zero times when n is zero or negative.
              int lowerRows = bottom - y2;
              int upperRows = y2 - y1;
              int rowOffset = rowOffsets[y1];
              while (--upperRows >= 0) {
                // Upper part: the left end is on edge 1-3 (xB) and the right end on edge 1-2 (xA).
                // The >> 14 drops the fixed-point fraction and rounds toward minus infinity.
                drawSpans(
                    pixels,
                    texels,
                    0,
                    0,
                    rowOffset,
                    xB >> 14,
                    xA >> 14,
                    cur_l,
                    shadeStepX,
                    cur_z,
                    depthStepX,
                    cur_tex_div_u0,
                    cur_tex_div_v0,
                    cur_tex_div_w0,
                    texUStepX,
                    texVStepX,
                    texWStepX);
                // After each row, every interpolant advances by its per-row step. The shade and
                // depth passed on therefore stay at their column-1 values for the new row, and
                // drawSpans gets the x steps to move along it.
                xB += slope31;
                xA += slope12;
                cur_l += shadeStepY;
                // This relies on consecutive rows lying Rasterizer3.width pixels apart in the
                // buffer, which is why the row table is read only once.
                rowOffset += Rasterizer3.width;
                cur_tex_div_u0 += texUStepY;
                cur_tex_div_v0 += texVStepY;
                cur_tex_div_w0 += texWStepY;
                cur_z += depthStepY;
              }
              // Lower part: edge 2-3 (xC) replaces edge 1-2 on the right, and edge 1-3 continues
              // from where the upper loop left it.
              while (--lowerRows >= 0) {
                drawSpans(
                    pixels,
                    texels,
                    0,
                    0,
                    rowOffset,
                    xB >> 14,
                    xC >> 14,
                    cur_l,
                    shadeStepX,
                    cur_z,
                    depthStepX,
                    cur_tex_div_u0,
                    cur_tex_div_v0,
                    cur_tex_div_w0,
                    texUStepX,
                    texVStepX,
                    texWStepX);
                xB += slope31;
                xC += slope23;
                cur_l += shadeStepY;
                rowOffset += Rasterizer3.width;
                cur_tex_div_u0 += texUStepY;
                cur_tex_div_v0 += texVStepY;
                cur_tex_div_w0 += texWStepY;
                cur_z += depthStepY;
              }
            } else {
              // Mirror of the branch above with edge 1-3 on the right, so the drawSpans end
              // arguments are swapped.
              int lowerRows = bottom - y2;
              int upperRows = y2 - y1;
              int rowOffset = rowOffsets[y1];
              while (--upperRows >= 0) {
                drawSpans(
                    pixels,
                    texels,
                    0,
                    0,
                    rowOffset,
                    xA >> 14,
                    xB >> 14,
                    cur_l,
                    shadeStepX,
                    cur_z,
                    depthStepX,
                    cur_tex_div_u0,
                    cur_tex_div_v0,
                    cur_tex_div_w0,
                    texUStepX,
                    texVStepX,
                    texWStepX);
                xB += slope31;
                xA += slope12;
                cur_l += shadeStepY;
                rowOffset += Rasterizer3.width;
                cur_tex_div_u0 += texUStepY;
                cur_tex_div_v0 += texVStepY;
                cur_tex_div_w0 += texWStepY;
                cur_z += depthStepY;
              }
              while (--lowerRows >= 0) {
                drawSpans(
                    pixels,
                    texels,
                    0,
                    0,
                    rowOffset,
                    xC >> 14,
                    xB >> 14,
                    cur_l,
                    shadeStepX,
                    cur_z,
                    depthStepX,
                    cur_tex_div_u0,
                    cur_tex_div_v0,
                    cur_tex_div_w0,
                    texUStepX,
                    texVStepX,
                    texWStepX);
                xB += slope31;
                xC += slope23;
                cur_l += shadeStepY;
                rowOffset += Rasterizer3.width;
                cur_tex_div_u0 += texUStepY;
                cur_tex_div_v0 += texVStepY;
                cur_z += depthStepY;
                cur_tex_div_w0 += texWStepY;
              }
            }
          } else {
            // Vertex 3 is the middle here, or the lower rows are clipped. The upper part uses
            // edges 1-2 and 1-3 down to bottom, and the lower part replaces edge 1-3 with edge 3-2
            // down to y2.
            int xA = x1 << 14;
            int xB;
            if (y1 < 0) {
              xB = xA - slope31 * y1;
              cur_z -= y1 * depthStepY;
              cur_l -= shadeStepY * y1;
              xA -= slope12 * y1;
              y1 = 0;
            } else {
              xB = xA;
            }
            int xC = x3 << 14;
            // If vertex 3 lies above the view, xC slides along edge 3-2 to row 0, and bottom is
            // clamped to 0 so that upperRows cannot go negative.
            if (bottom < 0) {
              xC -= slope23 * bottom;
              bottom = 0;
            }
            int yOffset = y1 - this.viewBounds.halfWidth;
            int cur_tex_div_u0 = texUBase + texUStepY * yOffset;
            int cur_tex_div_v0 = texVBase + texVStepY * yOffset;
            int cur_tex_div_w0 = texWBase + yOffset * texWStepY;
            // Edge 1-3 is left of edge 1-2 when slope31 < slope12. For a flat top at row bottom
            // (y1 == bottom), the spans start at x1 and x3 and meet at x2, so slope23 > slope12
            // means x3 < x1.
            if (y1 != bottom && slope31 < slope12 || y1 == bottom && slope23 > slope12) {
              // The lower part runs from the middle row down to y2, which was already clamped to
              // the clip height.
              int lowerRows = y2 - bottom;
              int upperRows = bottom - y1;
              int rowOffset = rowOffsets[y1];
              while (--upperRows >= 0) {
                drawSpans(
                    pixels,
                    texels,
                    0,
                    0,
                    rowOffset,
                    xB >> 14,
                    xA >> 14,
                    cur_l,
                    shadeStepX,
                    cur_z,
                    depthStepX,
                    cur_tex_div_u0,
                    cur_tex_div_v0,
                    cur_tex_div_w0,
                    texUStepX,
                    texVStepX,
                    texWStepX);
                xB += slope31;
                xA += slope12;
                cur_l += shadeStepY;
                rowOffset += Rasterizer3.width;
                cur_tex_div_u0 += texUStepY;
                cur_tex_div_v0 += texVStepY;
                cur_tex_div_w0 += texWStepY;
                cur_z += depthStepY;
              }
              // Lower part: edge 3-2 (xC) takes over the left end while edge 1-2 (xA) stays on the
              // right.
              while (--lowerRows >= 0) {
                drawSpans(
                    pixels,
                    texels,
                    0,
                    0,
                    rowOffset,
                    xC >> 14,
                    xA >> 14,
                    cur_l,
                    shadeStepX,
                    cur_z,
                    depthStepX,
                    cur_tex_div_u0,
                    cur_tex_div_v0,
                    cur_tex_div_w0,
                    texUStepX,
                    texVStepX,
                    texWStepX);
                xC += slope23;
                xA += slope12;
                cur_l += shadeStepY;
                rowOffset += Rasterizer3.width;
                cur_tex_div_u0 += texUStepY;
                cur_tex_div_v0 += texVStepY;
                cur_tex_div_w0 += texWStepY;
                cur_z += depthStepY;
              }
            } else {
              // Mirror of the branch above: edge 1-2 is the left end, so each drawSpans call swaps
              // its end arguments.
              int lowerRows = y2 - bottom;
              int upperRows = bottom - y1;
              int rowOffset = rowOffsets[y1];
              while (--upperRows >= 0) {
                drawSpans(
                    pixels,
                    texels,
                    0,
                    0,
                    rowOffset,
                    xA >> 14,
                    xB >> 14,
                    cur_l,
                    shadeStepX,
                    cur_z,
                    depthStepX,
                    cur_tex_div_u0,
                    cur_tex_div_v0,
                    cur_tex_div_w0,
                    texUStepX,
                    texVStepX,
                    texWStepX);
                xB += slope31;
                xA += slope12;
                cur_l += shadeStepY;
                rowOffset += Rasterizer3.width;
                cur_tex_div_u0 += texUStepY;
                cur_tex_div_v0 += texVStepY;
                cur_tex_div_w0 += texWStepY;
                cur_z += depthStepY;
              }
              // The right end now follows edge 3-2 from x3.
              while (--lowerRows >= 0) {
                drawSpans(
                    pixels,
                    texels,
                    0,
                    0,
                    rowOffset,
                    xA >> 14,
                    xC >> 14,
                    cur_l,
                    shadeStepX,
                    cur_z,
                    depthStepX,
                    cur_tex_div_u0,
                    cur_tex_div_v0,
                    cur_tex_div_w0,
                    texUStepX,
                    texVStepX,
                    texWStepX);
                xC += slope23;
                xA += slope12;
                cur_l += shadeStepY;
                rowOffset += Rasterizer3.width;
                cur_tex_div_u0 += texUStepY;
                cur_tex_div_v0 += texVStepY;
                cur_tex_div_w0 += texWStepY;
                cur_z += depthStepY;
              }
            }
          }
        }
      } else if (y2 <= y3) {
        // Second vertex is the topmost.
        if (y2 < bottom) {
          // Vertex 2 is strictly above vertex 1 here, because a tie went to the first case. Clamp
          // y3 to the clip height, and narrow bottom to y1 when y1 is at or above the clip height.
          if (y3 > bottom) {
            y3 = bottom;
          }
          if (y1 <= bottom) {
            bottom = y1;
          }
          // Uses the same column-1 extrapolation as the first case, now starting from vertex 2.
          int cur_l = (hsl2 << 9) - shadeStepX * x2 + shadeStepX;
          float cur_z = z2 - x2 * depthStepX + depthStepX;
          // Vertex 3 is the middle: the upper part uses edges 2-1 (xA) and 2-3 (xB), and the lower
          // part swaps edge 2-3 for edge 3-1 starting at x3 (xC).
          if (y3 < bottom) {
            int xA = x2 << 14;
            int xB;
            // Top clipping moves both edges, the shade and the depth down to row 0, just as for
            // vertex 1 in the first case.
            if (y2 < 0) {
              cur_z -= y2 * depthStepY;
              cur_l -= shadeStepY * y2;
              xB = xA - slope23 * y2;
              xA -= slope12 * y2;
              y2 = 0;
            } else {
              xB = xA;
            }
            int xC = x3 << 14;
            // If vertex 3 is above the view, xC slides down edge 3-1 to row 0.
            if (y3 < 0) {
              xC -= y3 * slope31;
              y3 = 0;
            }
            int yOffset = y2 - this.viewBounds.halfWidth;
            int cur_tex_div_u0 = texUBase + texUStepY * yOffset;
            int cur_tex_div_v0 = texVBase + texVStepY * yOffset;
            int cur_tex_div_w0 = texWBase + yOffset * texWStepY;
            // Edge 2-1 is the left end when slope12 < slope23. For a flat top (y2 == y3) the spans
            // start at x2 and x3 and meet at x1, so slope12 > slope31 means x2 is the left one.
            if (y2 != y3 && slope12 < slope23 || y2 == y3 && slope12 > slope31) {
              int lowerRows = bottom - y3;
              int upperRows = y3 - y2;
              int rowOffset = rowOffsets[y2];
              while (--upperRows >= 0) {
                drawSpans(
                    pixels,
                    texels,
                    0,
                    0,
                    rowOffset,
                    xA >> 14,
                    xB >> 14,
                    cur_l,
                    shadeStepX,
                    cur_z,
                    depthStepX,
                    cur_tex_div_u0,
                    cur_tex_div_v0,
                    cur_tex_div_w0,
                    texUStepX,
                    texVStepX,
                    texWStepX);
                xA += slope12;
                xB += slope23;
                cur_l += shadeStepY;
                rowOffset += Rasterizer3.width;
                cur_tex_div_u0 += texUStepY;
                cur_tex_div_v0 += texVStepY;
                cur_tex_div_w0 += texWStepY;
                cur_z += depthStepY;
              }
              // Lower part: edge 2-1 (xA) stays on the left and edge 3-1 (xC) becomes the right
              // end.
              while (--lowerRows >= 0) {
                drawSpans(
                    pixels,
                    texels,
                    0,
                    0,
                    rowOffset,
                    xA >> 14,
                    xC >> 14,
                    cur_l,
                    shadeStepX,
                    cur_z,
                    depthStepX,
                    cur_tex_div_u0,
                    cur_tex_div_v0,
                    cur_tex_div_w0,
                    texUStepX,
                    texVStepX,
                    texWStepX);
                xA += slope12;
                xC += slope31;
                cur_l += shadeStepY;
                rowOffset += Rasterizer3.width;
                cur_tex_div_u0 += texUStepY;
                cur_tex_div_v0 += texVStepY;
                cur_tex_div_w0 += texWStepY;
                cur_z += depthStepY;
              }
            } else {
              // Mirror of the branch above: edge 2-3 is the left end, so the drawSpans end
              // arguments are swapped.
              int lowerRows = bottom - y3;
              int upperRows = y3 - y2;
              int rowOffset = rowOffsets[y2];
              while (--upperRows >= 0) {
                drawSpans(
                    pixels,
                    texels,
                    0,
                    0,
                    rowOffset,
                    xB >> 14,
                    xA >> 14,
                    cur_l,
                    shadeStepX,
                    cur_z,
                    depthStepX,
                    cur_tex_div_u0,
                    cur_tex_div_v0,
                    cur_tex_div_w0,
                    texUStepX,
                    texVStepX,
                    texWStepX);
                xA += slope12;
                xB += slope23;
                cur_l += shadeStepY;
                rowOffset += Rasterizer3.width;
                cur_tex_div_u0 += texUStepY;
                cur_tex_div_v0 += texVStepY;
                cur_tex_div_w0 += texWStepY;
                cur_z += depthStepY;
              }
              while (--lowerRows >= 0) {
                drawSpans(
                    pixels,
                    texels,
                    0,
                    0,
                    rowOffset,
                    xC >> 14,
                    xA >> 14,
                    cur_l,
                    shadeStepX,
                    cur_z,
                    depthStepX,
                    cur_tex_div_u0,
                    cur_tex_div_v0,
                    cur_tex_div_w0,
                    texUStepX,
                    texVStepX,
                    texWStepX);
                xA += slope12;
                xC += slope31;
                cur_l += shadeStepY;
                rowOffset += Rasterizer3.width;
                cur_tex_div_u0 += texUStepY;
                cur_tex_div_v0 += texVStepY;
                cur_tex_div_w0 += texWStepY;
                cur_z += depthStepY;
              }
            }
          } else {
            // Vertex 1 is the middle, or the rows below are clipped. Here xB follows edge 2-1 and
            // xA edge 2-3, the reverse of the naming in the branch above.
            int xA = x2 << 14;
            int xB;
            if (y2 < 0) {
              xB = xA - slope12 * y2;
              xA -= slope23 * y2;
              cur_z -= y2 * depthStepY;
              cur_l -= y2 * shadeStepY;
              y2 = 0;
            } else {
              xB = xA;
            }
            // midY starts at 0 and takes bottom only when bottom is not negative. A middle row
            // above the view is therefore treated as row 0, and xC slides along edge 1-3 down to
            // it.
            int xC = x1 << 14;
            if (bottom < 0) {
              xC -= slope31 * bottom;
            } else {
              midY = bottom;
            }
            int yOffset = y2 - this.viewBounds.halfWidth;
            int cur_tex_div_u0 = texUBase + texUStepY * yOffset;
            int cur_tex_div_v0 = texVBase + texVStepY * yOffset;
            int cur_tex_div_w0 = texWBase + yOffset * texWStepY;
            // Vertex 2 is strictly above vertex 1 here, so there is no flat top, and the slopes of
            // the two edges leaving vertex 2 decide which one is left.
            if (slope12 < slope23) {
              // Both counts use the clipped middle row midY: the upper part runs from y2 to midY,
              // the lower part from midY to y3.
              int lowerRows = y3 - midY;
              int upperRows = midY - y2;
              int rowOffset = rowOffsets[y2];
              while (--upperRows >= 0) {
                drawSpans(
                    pixels,
                    texels,
                    0,
                    0,
                    rowOffset,
                    xB >> 14,
                    xA >> 14,
                    cur_l,
                    shadeStepX,
                    cur_z,
                    depthStepX,
                    cur_tex_div_u0,
                    cur_tex_div_v0,
                    cur_tex_div_w0,
                    texUStepX,
                    texVStepX,
                    texWStepX);
                xB += slope12;
                xA += slope23;
                cur_l += shadeStepY;
                rowOffset += Rasterizer3.width;
                cur_tex_div_u0 += texUStepY;
                cur_tex_div_v0 += texVStepY;
                cur_tex_div_w0 += texWStepY;
                cur_z += depthStepY;
              }
              // Lower part: edge 1-3 (xC) replaces edge 2-1 on the left, and edge 2-3 (xA)
              // continues on the right.
              while (--lowerRows >= 0) {
                drawSpans(
                    pixels,
                    texels,
                    0,
                    0,
                    rowOffset,
                    xC >> 14,
                    xA >> 14,
                    cur_l,
                    shadeStepX,
                    cur_z,
                    depthStepX,
                    cur_tex_div_u0,
                    cur_tex_div_v0,
                    cur_tex_div_w0,
                    texUStepX,
                    texVStepX,
                    texWStepX);
                xC += slope31;
                xA += slope23;
                cur_l += shadeStepY;
                rowOffset += Rasterizer3.width;
                cur_tex_div_u0 += texUStepY;
                cur_tex_div_v0 += texVStepY;
                cur_tex_div_w0 += texWStepY;
                cur_z += depthStepY;
              }
            } else {
              // Mirror of the branch above: edge 2-3 is on the left, so the drawSpans end
              // arguments are swapped.
              int lowerRows = y3 - midY;
              int upperRows = midY - y2;
              int rowOffset = rowOffsets[y2];
              while (--upperRows >= 0) {
                drawSpans(
                    pixels,
                    texels,
                    0,
                    0,
                    rowOffset,
                    xA >> 14,
                    xB >> 14,
                    cur_l,
                    shadeStepX,
                    cur_z,
                    depthStepX,
                    cur_tex_div_u0,
                    cur_tex_div_v0,
                    cur_tex_div_w0,
                    texUStepX,
                    texVStepX,
                    texWStepX);
                xB += slope12;
                xA += slope23;
                cur_l += shadeStepY;
                rowOffset += Rasterizer3.width;
                cur_tex_div_u0 += texUStepY;
                cur_tex_div_v0 += texVStepY;
                cur_tex_div_w0 += texWStepY;
                cur_z += depthStepY;
              }
              // Edge 1-3 (xC) now forms the right end.
              while (--lowerRows >= 0) {
                drawSpans(
                    pixels,
                    texels,
                    0,
                    0,
                    rowOffset,
                    xA >> 14,
                    xC >> 14,
                    cur_l,
                    shadeStepX,
                    cur_z,
                    depthStepX,
                    cur_tex_div_u0,
                    cur_tex_div_v0,
                    cur_tex_div_w0,
                    texUStepX,
                    texVStepX,
                    texWStepX);
                xC += slope31;
                xA += slope23;
                cur_l += shadeStepY;
                rowOffset += Rasterizer3.width;
                cur_tex_div_u0 += texUStepY;
                cur_tex_div_v0 += texVStepY;
                cur_tex_div_w0 += texWStepY;
                cur_z += depthStepY;
              }
            }
          }
        }
      } else if (y3 < bottom) {
        // Third vertex is the topmost.
        if (y1 > bottom) {
          // Only vertex 3 reaches this case, and it is strictly above both others. If y3 is at or
          // below the clip height, the triangle is skipped. Clamp y1, and narrow bottom to y2 when
          // it is visible.
          y1 = bottom;
        }
        if (y2 <= bottom) {
          bottom = y2;
        }
        // Column-1 extrapolation of shade and depth, now from vertex 3.
        int cur_l = (hsl3 << 9) - shadeStepX * x3 + shadeStepX;
        float cur_z = z3 - x3 * depthStepX + depthStepX;
        // Vertex 1 is the middle: the upper part uses edges 3-2 (xA) and 3-1 (xB), and the lower
        // part follows edge 1-2 from x1 (xC).
        if (y1 < bottom) {
          int xA = x3 << 14;
          int xB;
          if (y3 < 0) {
            cur_z -= y3 * depthStepY;
            cur_l -= shadeStepY * y3;
            xB = xA - slope31 * y3;
            xA -= slope23 * y3;
            y3 = 0;
          } else {
            xB = xA;
          }
          int xC = x1 << 14;
          // When vertex 1 is above the view, midY stays 0 and xC slides down edge 1-2 to row 0.
          if (y1 < 0) {
            xC -= y1 * slope12;
          } else {
            midY = y1;
          }
          int yOffset = y3 - this.viewBounds.halfWidth;
          int cur_tex_div_u0 = texUBase + texUStepY * yOffset;
          int cur_tex_div_v0 = texVBase + texVStepY * yOffset;
          int cur_tex_div_w0 = texWBase + yOffset * texWStepY;
          // Edge 3-2 is the left end when slope23 < slope31. Vertex 3 is strictly topmost here, so
          // no flat-top tie can occur.
          if (slope23 < slope31) {
            // The upper part runs from y3 to midY and the lower part from midY to bottom, where
            // bottom is min(y2, height).
            int lowerRows = bottom - midY;
            int upperRows = midY - y3;
            int rowOffset = rowOffsets[y3];
            while (--upperRows >= 0) {
              drawSpans(
                  pixels,
                  texels,
                  0,
                  0,
                  rowOffset,
                  xA >> 14,
                  xB >> 14,
                  cur_l,
                  shadeStepX,
                  cur_z,
                  depthStepX,
                  cur_tex_div_u0,
                  cur_tex_div_v0,
                  cur_tex_div_w0,
                  texUStepX,
                  texVStepX,
                  texWStepX);
              xA += slope23;
              xB += slope31;
              cur_l += shadeStepY;
              rowOffset += Rasterizer3.width;
              cur_tex_div_u0 += texUStepY;
              cur_tex_div_v0 += texVStepY;
              cur_tex_div_w0 += texWStepY;
              cur_z += depthStepY;
            }
            // Lower part: edge 3-2 stays on the left and edge 1-2 (xC) becomes the right end.
            while (--lowerRows >= 0) {
              drawSpans(
                  pixels,
                  texels,
                  0,
                  0,
                  rowOffset,
                  xA >> 14,
                  xC >> 14,
                  cur_l,
                  shadeStepX,
                  cur_z,
                  depthStepX,
                  cur_tex_div_u0,
                  cur_tex_div_v0,
                  cur_tex_div_w0,
                  texUStepX,
                  texVStepX,
                  texWStepX);
              xA += slope23;
              xC += slope12;
              cur_l += shadeStepY;
              rowOffset += Rasterizer3.width;
              cur_tex_div_u0 += texUStepY;
              cur_tex_div_v0 += texVStepY;
              cur_tex_div_w0 += texWStepY;
              cur_z += depthStepY;
            }
          } else {
            // Mirror of the branch above: edge 3-1 is on the left, so the drawSpans end arguments
            // are swapped.
            int lowerRows = bottom - midY;
            int upperRows = midY - y3;
            int rowOffset = rowOffsets[y3];
            while (--upperRows >= 0) {
              drawSpans(
                  pixels,
                  texels,
                  0,
                  0,
                  rowOffset,
                  xB >> 14,
                  xA >> 14,
                  cur_l,
                  shadeStepX,
                  cur_z,
                  depthStepX,
                  cur_tex_div_u0,
                  cur_tex_div_v0,
                  cur_tex_div_w0,
                  texUStepX,
                  texVStepX,
                  texWStepX);
              xA += slope23;
              xB += slope31;
              cur_l += shadeStepY;
              rowOffset += Rasterizer3.width;
              cur_tex_div_u0 += texUStepY;
              cur_tex_div_v0 += texVStepY;
              cur_tex_div_w0 += texWStepY;
              cur_z += depthStepY;
            }
            while (--lowerRows >= 0) {
              drawSpans(
                  pixels,
                  texels,
                  0,
                  0,
                  rowOffset,
                  xC >> 14,
                  xA >> 14,
                  cur_l,
                  shadeStepX,
                  cur_z,
                  depthStepX,
                  cur_tex_div_u0,
                  cur_tex_div_v0,
                  cur_tex_div_w0,
                  texUStepX,
                  texVStepX,
                  texWStepX);
              xA += slope23;
              xC += slope12;
              cur_l += shadeStepY;
              rowOffset += Rasterizer3.width;
              cur_tex_div_u0 += texUStepY;
              cur_tex_div_v0 += texVStepY;
              cur_tex_div_w0 += texWStepY;
              cur_z += depthStepY;
            }
          }
        } else {
          // Vertex 2 is the middle, or everything below it is clipped. The lower part follows edge
          // 2-1 from x2 (xC) down to y1.
          int xA = x3 << 14;
          int xB;
          if (y3 < 0) {
            xB = xA - slope31 * y3;
            xA -= slope23 * y3;
            cur_z -= y3 * depthStepY;
            cur_l -= y3 * shadeStepY;
            y3 = 0;
          } else {
            xB = xA;
          }
          int xC = x2 << 14;
          // For a middle row above the view, midY stays 0 and xC is moved down edge 2-1 to row 0.
          if (bottom < 0) {
            xC -= bottom * slope12;
          } else {
            midY = bottom;
          }
          int yOffset = y3 - this.viewBounds.halfWidth;
          int cur_tex_div_u0 = texUBase + texUStepY * yOffset;
          int cur_tex_div_v0 = texVBase + texVStepY * yOffset;
          int cur_tex_div_w0 = texWBase + yOffset * texWStepY;
          if (slope23 < slope31) {
            // The lower part ends at y1, which was already clamped to the clip height.
            int lowerRows = y1 - midY;
            int upperRows = midY - y3;
            int rowOffset = rowOffsets[y3];
            while (--upperRows >= 0) {
              drawSpans(
                  pixels,
                  texels,
                  0,
                  0,
                  rowOffset,
                  xA >> 14,
                  xB >> 14,
                  cur_l,
                  shadeStepX,
                  cur_z,
                  depthStepX,
                  cur_tex_div_u0,
                  cur_tex_div_v0,
                  cur_tex_div_w0,
                  texUStepX,
                  texVStepX,
                  texWStepX);
              xA += slope23;
              xB += slope31;
              cur_l += shadeStepY;
              rowOffset += Rasterizer3.width;
              cur_tex_div_u0 += texUStepY;
              cur_tex_div_v0 += texVStepY;
              cur_tex_div_w0 += texWStepY;
              cur_z += depthStepY;
            }
            // Lower part: edge 2-1 (xC) takes over the left end and edge 3-1 (xB) stays on the
            // right.
            while (--lowerRows >= 0) {
              drawSpans(
                  pixels,
                  texels,
                  0,
                  0,
                  rowOffset,
                  xC >> 14,
                  xB >> 14,
                  cur_l,
                  shadeStepX,
                  cur_z,
                  depthStepX,
                  cur_tex_div_u0,
                  cur_tex_div_v0,
                  cur_tex_div_w0,
                  texUStepX,
                  texVStepX,
                  texWStepX);
              xC += slope12;
              xB += slope31;
              cur_l += shadeStepY;
              rowOffset += Rasterizer3.width;
              cur_tex_div_u0 += texUStepY;
              cur_tex_div_v0 += texVStepY;
              cur_tex_div_w0 += texWStepY;
              cur_z += depthStepY;
            }
          } else {
            // Mirror of the branch above: edge 3-1 is the left end of the upper spans.
            int lowerRows = y1 - midY;
            int upperRows = midY - y3;
            int rowOffset = rowOffsets[y3];
            while (--upperRows >= 0) {
              drawSpans(
                  pixels,
                  texels,
                  0,
                  0,
                  rowOffset,
                  xB >> 14,
                  xA >> 14,
                  cur_l,
                  shadeStepX,
                  cur_z,
                  depthStepX,
                  cur_tex_div_u0,
                  cur_tex_div_v0,
                  cur_tex_div_w0,
                  texUStepX,
                  texVStepX,
                  texWStepX);
              xA += slope23;
              xB += slope31;
              cur_l += shadeStepY;
              rowOffset += Rasterizer3.width;
              cur_tex_div_u0 += texUStepY;
              cur_tex_div_v0 += texVStepY;
              cur_tex_div_w0 += texWStepY;
              cur_z += depthStepY;
            }
            // Edge 2-1 (xC) is now the right end, with edge 3-1 (xB) on the left.
            while (--lowerRows >= 0) {
              drawSpans(
                  pixels,
                  texels,
                  0,
                  0,
                  rowOffset,
                  xB >> 14,
                  xC >> 14,
                  cur_l,
                  shadeStepX,
                  cur_z,
                  depthStepX,
                  cur_tex_div_u0,
                  cur_tex_div_v0,
                  cur_tex_div_w0,
                  texUStepX,
                  texVStepX,
                  texWStepX);
              xC += slope12;
              xB += slope31;
              cur_l += shadeStepY;
              rowOffset += Rasterizer3.width;
              cur_tex_div_u0 += texUStepY;
              cur_tex_div_v0 += texVStepY;
              cur_tex_div_w0 += texWStepY;
              cur_z += depthStepY;
            }
          }
        }
      }
    }
  }

	/** The textured triangle under the name RenderBase also draws it by. */
	@Override
	void drawEdgeOutline(int y0, int y1, int y2, int x0, int x1, int x2, float depth0, float depth1, float depth2, int colour0, int colour1, int colour2, int texX0, int texX1, int texX2, int texY0, int texY1, int texY2, int texZ0, int texZ1, int texZ2, int textureId) {
		// Forwards every argument in the same order, so the colours serve as the hsl shades and
		// the outline request fills the whole textured triangle, including the untextured
		// fallback.
		this.drawPolygonTextured(y0, y1, y2, x0, x1, x2, depth0, depth1, depth2, colour0, colour1, colour2, texX0, texX1, texX2, texY0, texY1, texY2, texZ0, texZ1, texZ2, textureId);
	}
}
