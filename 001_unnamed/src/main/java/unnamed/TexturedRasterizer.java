package unnamed;

/**
 * Draws a textured triangle. The x arguments are row indices (they index rows[]) and the y
 * arguments are columns. Each row segment is handed to drawTexturedSpan.
 */
public class TexturedRasterizer extends Rasterizer {

	@Override
	void drawTexturedTriangle(int x0, int x1, int x2, int y0, int y1, int y2, float z0, float z1,
			float z2, int u0, int u1, int u2, int v0, int v1, int v2, int w0,
			int w1, int w2, int s0, int s1, int s2, int tex) {
		int texels[] = context.textureSource.getTexels(tex, 1219251228);
		if (texels == null) {
			// No texels: fall back to a shaded triangle
			int page = context.textureSource.getPage(tex, 1117785400);
			drawSpanShaded(x0, x1, x2, y0, y1, y2, z0, z1, z2,
					clampSaturationB(page, u0), clampSaturationB(page, u1),
					clampSaturationB(page, u2));
			return;
		}
		// Texture width and height are stored in these fields before any span is drawn.
		isDirty = context.textureSource.getWidth(tex, 1713426459);
		isLowDetail = context.textureSource.getHeight(tex, 973328106);
		int y01 = y1 - y0;
		int x01 = x1 - x0;
		int y02 = y2 - y0;
		int x02 = x2 - x0;
		int u01 = u1 - u0;
		int u02 = u2 - u0;
		int splitRow = 0;
		// Edge slopes in 14-bit fixed point
		int xStepA = 0;
		// Column step per row. It stays 0 when the two rows are equal, which avoids a division by
		// zero. Example: 10 columns over 4 rows gives (10 << 14) / 4 = 40960, i.e. 2.5 columns per
		// row.
		if (x1 != x0)
			xStepA = (y01 << 14) / x01;
		int xStepB = 0;
		if (x2 != x1)
			xStepB = (y2 - y1 << 14) / (x2 - x1);
		int xStepC = 0;
		if (x2 != x0)
			xStepC = (y0 - y2 << 14) / (x0 - x2);
		// This is twice the signed area in row/column space. Zero means a degenerate triangle, so
		// nothing is drawn, and it also keeps the divisions below from dividing by zero.
		int divisor = y01 * x02 - y02 * x01;
		if (divisor == 0)
			return;
		// prU is u's change per column and prV its change per row, both shifted left 9 bits.
		int prU = (u01 * x02 - u02 * x01 << 9) / divisor;
		int prV = (u02 * y01 - u01 * y02 << 9) / divisor;
		float dz01 = z1 - z0;
		float dz02 = z2 - z0;
		// prW is z's change per column and prX its change per row.
		float prW = (x02 * dz01 - x01 * dz02) / (float) divisor;
		float prX = (dz02 * y01 - dz01 * y02) / (float) divisor;
		int divisor2 = context.divisor;
		// Texture-space terms and their steps per row and per column
		int v02 = v2 - v0;
		int w02 = w2 - w0;
		int s02 = s2 - s0;
		// Row steps use a shift of 14 and column steps a shift of 17. Both are computed in long so
		// the shift cannot overflow before the divide. context.divisor must not be zero, because
		// long division by zero throws.
		int aStart = v02 * w0 - w02 * v0 << 14;
		int v01 = v0 - v1;
		int w01 = w0 - w1;
		int s01 = s0 - s1;
		long divisorLong = divisor2;
		int aStepX = (int) (((long) (w02 * s0 - s02 * w0) << 17) / divisorLong);
		int aStepY = (int) (((long) (s02 * v0 - v02 * s0) << 14) / divisorLong);
		int bStart = v01 * w0 - w01 * v0 << 14;
		int bStepX = (int) (((long) (w01 * s0 - s01 * w0) << 17) / divisorLong);
		int bStepY = (int) (((long) (s01 * v0 - v01 * s0) << 14) / divisorLong);
		int cStart = w01 * v02 - v01 * w02 << 14;
		int cStepX = (int) (((long) (w02 * s01 - w01 * s02) << 17) / divisorLong);
		int cStepY = (int) (((long) (v01 * s02 - v02 * s01) << 14) / divisorLong);
		int rows[] = context.rows;
		// Rows at or past clipBottom are never drawn. From here on x holds the last row limit.
		int x = context.clipBottom;
		// There are three cases, one for each vertex that has the smallest row. Ties go to vertex
		// 0 first, then vertex 1.
		if (x0 <= x1 && x0 <= x2) {
			// A top vertex at or past the limit means no row is visible.
			if (x0 >= x)
				return;
			if (x1 > x)
				x1 = x;
			if (x2 <= x)
				x = x2;
			// This is u extrapolated to column 1 of the top row. Example: u0 = 100, y0 = 50, prU =
			// 512 gives 51200 - 25600 + 512 = 26112, i.e. 51 << 9.
			int highU = (u0 << 9) - prU * y0 + prU;
			float highW = z0 - y0 * prW + prW;
			if (x1 < x) {
				int x3 = y0 << 14;
				int x4;
				// If the top row is above the screen, both edges, u and z are advanced by -x0 rows
				// so they match row 0. Drawing then starts at row 0.
				if (x0 < 0) {
					x4 = x3 - xStepC * x0;
					x3 -= xStepA * x0;
					highU -= prV * x0;
					highW -= x0 * prX;
					x0 = 0;
				} else {
					x4 = x3;
				}
				int x5 = y1 << 14;
				// The middle-vertex edge is advanced the same way when its start row is negative.
				if (x1 < 0) {
					x5 -= x1 * xStepB;
					x1 = 0;
				}
				// The a, b and c terms are measured from context.originY, not from row 0.
				int dy = x0 - context.originY;
				int a = aStart + aStepY * dy;
				int b = bStart + bStepY * dy;
				int cUp = cStart + dy * cStepY;
				// Whichever edge has the smaller slope is passed first as the lower column. When
				// the top two rows coincide, the slopes of the other edge pair decide instead.
				if (x0 != x1 && xStepC < xStepA || x0 == x1 && xStepC > xStepB) {
					int e_v = x - x1;
					int d_v = x1 - x0;
					int f_v = rows[x0];
					// Runs exactly d_v times, from the top to the middle row. A zero or negative
					// count draws nothing. The second loop then finishes from the middle row to
					// the last row.
					while (--d_v >= 0) {
						drawTexturedSpan(pixels, texels, 0, 0, f_v, x4 >> 14, x3 >> 14, highU, prU,
								highW, prW, a, b, cUp, aStepX, bStepX, cStepX);
						x4 += xStepC;
						x3 += xStepA;
						highU += prV;
						// f_v is the pixel offset of the current row. It starts at rows[x0] and
						// grows by stride per row.
						f_v += stride;
						a += aStepY;
						b += bStepY;
						cUp += cStepY;
						highW += prX;
					}
					while (--e_v >= 0) {
						drawTexturedSpan(pixels, texels, 0, 0, f_v, x4 >> 14, x5 >> 14, highU, prU,
								highW, prW, a, b, cUp, aStepX, bStepX, cStepX);
						x4 += xStepC;
						x5 += xStepB;
						highU += prV;
						f_v += stride;
						a += aStepY;
						b += bStepY;
						cUp += cStepY;
						highW += prX;
					}
				} else {
					int e_v = x - x1;
					int d_v = x1 - x0;
					int f_v = rows[x0];
					while (--d_v >= 0) {
						drawTexturedSpan(pixels, texels, 0, 0, f_v, x3 >> 14, x4 >> 14, highU, prU,
								highW, prW, a, b, cUp, aStepX, bStepX, cStepX);
						x4 += xStepC;
						x3 += xStepA;
						highU += prV;
						f_v += stride;
						a += aStepY;
						b += bStepY;
						cUp += cStepY;
						highW += prX;
					}
					while (--e_v >= 0) {
						drawTexturedSpan(pixels, texels, 0, 0, f_v, x5 >> 14, x4 >> 14, highU, prU,
								highW, prW, a, b, cUp, aStepX, bStepX, cStepX);
						x4 += xStepC;
						x5 += xStepB;
						highU += prV;
						f_v += stride;
						a += aStepY;
						b += bStepY;
						highW += prX;
						cUp += cStepY;
					}
				}
			} else {
				// Vertex 2 is the middle row here, so the second segment runs from x down to the
				// clamped x1.
				int x3 = y0 << 14;
				int x4;
				if (x0 < 0) {
					x4 = x3 - xStepC * x0;
					x3 -= xStepA * x0;
					highU -= prV * x0;
					highW -= x0 * prX;
					x0 = 0;
				} else {
					x4 = x3;
				}
				int x5 = y2 << 14;
				// The middle row is above the screen, so edge B is advanced to row 0.
				if (x < 0) {
					x5 -= xStepB * x;
					x = 0;
				}
				int dy = x0 - context.originY;
				int a = aStart + aStepY * dy;
				int b = bStart + bStepY * dy;
				int cUp = cStart + dy * cStepY;
				if (x0 != x && xStepC < xStepA || x0 == x && xStepB > xStepA) {
					int e_v = x1 - x;
					int d_v = x - x0;
					int f_v = rows[x0];
					while (--d_v >= 0) {
						drawTexturedSpan(pixels, texels, 0, 0, f_v, x4 >> 14, x3 >> 14, highU, prU,
								highW, prW, a, b, cUp, aStepX, bStepX, cStepX);
						x4 += xStepC;
						x3 += xStepA;
						highU += prV;
						f_v += stride;
						a += aStepY;
						b += bStepY;
						cUp += cStepY;
						highW += prX;
					}
					while (--e_v >= 0) {
						drawTexturedSpan(pixels, texels, 0, 0, f_v, x5 >> 14, x3 >> 14, highU, prU,
								highW, prW, a, b, cUp, aStepX, bStepX, cStepX);
						x5 += xStepB;
						x3 += xStepA;
						highU += prV;
						f_v += stride;
						a += aStepY;
						b += bStepY;
						cUp += cStepY;
						highW += prX;
					}
				} else {
					int e_v = x1 - x;
					int d_v = x - x0;
					int f_v = rows[x0];
					while (--d_v >= 0) {
						drawTexturedSpan(pixels, texels, 0, 0, f_v, x3 >> 14, x4 >> 14, highU, prU,
								highW, prW, a, b, cUp, aStepX, bStepX, cStepX);
						x4 += xStepC;
						x3 += xStepA;
						highU += prV;
						f_v += stride;
						a += aStepY;
						b += bStepY;
						cUp += cStepY;
						highW += prX;
					}
					while (--e_v >= 0) {
						drawTexturedSpan(pixels, texels, 0, 0, f_v, x3 >> 14, x5 >> 14, highU, prU,
								highW, prW, a, b, cUp, aStepX, bStepX, cStepX);
						x5 += xStepB;
						x3 += xStepA;
						highU += prV;
						f_v += stride;
						a += aStepY;
						b += bStepY;
						cUp += cStepY;
						highW += prX;
					}
				}
			}
			return;
		}
		// Vertex 1 has the smallest row. The same steps follow with the roles of the edges
		// rotated.
		if (x1 <= x2) {
			if (x1 >= x)
				return;
			if (x2 > x)
				x2 = x;
			if (x0 <= x)
				x = x0;
			int highU = (u1 << 9) - prU * y1 + prU;
			float highW = z1 - y1 * prW + prW;
			if (x2 < x) {
				int x3 = y1 << 14;
				int x4;
				if (x1 < 0) {
					highU -= prV * x1;
					highW -= x1 * prX;
					x4 = x3 - xStepB * x1;
					x3 -= xStepA * x1;
					x1 = 0;
				} else {
					x4 = x3;
				}
				int x5 = y2 << 14;
				if (x2 < 0) {
					x5 -= x2 * xStepC;
					x2 = 0;
				}
				int dy = x1 - context.originY;
				int a = aStart + aStepY * dy;
				int b = bStart + bStepY * dy;
				int cUp = cStart + dy * cStepY;
				if (x1 != x2 && xStepA < xStepB || x1 == x2 && xStepA > xStepC) {
					int e_v = x - x2;
					int d_v = x2 - x1;
					int f_v = rows[x1];
					while (--d_v >= 0) {
						drawTexturedSpan(pixels, texels, 0, 0, f_v, x3 >> 14, x4 >> 14, highU, prU,
								highW, prW, a, b, cUp, aStepX, bStepX, cStepX);
						x3 += xStepA;
						x4 += xStepB;
						highU += prV;
						f_v += stride;
						a += aStepY;
						b += bStepY;
						cUp += cStepY;
						highW += prX;
					}
					while (--e_v >= 0) {
						drawTexturedSpan(pixels, texels, 0, 0, f_v, x3 >> 14, x5 >> 14, highU, prU,
								highW, prW, a, b, cUp, aStepX, bStepX, cStepX);
						x3 += xStepA;
						x5 += xStepC;
						highU += prV;
						f_v += stride;
						a += aStepY;
						b += bStepY;
						cUp += cStepY;
						highW += prX;
					}
				} else {
					int e_v = x - x2;
					int d_v = x2 - x1;
					int f_v = rows[x1];
					while (--d_v >= 0) {
						drawTexturedSpan(pixels, texels, 0, 0, f_v, x4 >> 14, x3 >> 14, highU, prU,
								highW, prW, a, b, cUp, aStepX, bStepX, cStepX);
						x3 += xStepA;
						x4 += xStepB;
						highU += prV;
						f_v += stride;
						a += aStepY;
						b += bStepY;
						cUp += cStepY;
						highW += prX;
					}
					while (--e_v >= 0) {
						drawTexturedSpan(pixels, texels, 0, 0, f_v, x5 >> 14, x3 >> 14, highU, prU,
								highW, prW, a, b, cUp, aStepX, bStepX, cStepX);
						x3 += xStepA;
						x5 += xStepC;
						highU += prV;
						f_v += stride;
						a += aStepY;
						b += bStepY;
						highW += prX;
						cUp += cStepY;
					}
				}
			} else {
				int x3 = y1 << 14;
				int x4;
				if (x1 < 0) {
					x4 = x3 - xStepA * x1;
					x3 -= xStepB * x1;
					highU -= prV * x1;
					highW -= x1 * prX;
					x1 = 0;
				} else {
					x4 = x3;
				}
				int x5 = y0 << 14;
				if (x < 0) {
					x5 -= xStepC * x;
				} else {
					// When the middle row is above the screen, splitRow stays 0. The first loop is
					// then skipped and the second starts at row 0.
					splitRow = x;
				}
				int dy = x1 - context.originY;
				int a = aStart + aStepY * dy;
				int b = bStart + bStepY * dy;
				int cUp = cStart + dy * cStepY;
				if (xStepA < xStepB) {
					int e_v = x2 - splitRow;
					int d_v = splitRow - x1;
					int f_v = rows[x1];
					while (--d_v >= 0) {
						drawTexturedSpan(pixels, texels, 0, 0, f_v, x4 >> 14, x3 >> 14, highU, prU,
								highW, prW, a, b, cUp, aStepX, bStepX, cStepX);
						x4 += xStepA;
						x3 += xStepB;
						highU += prV;
						f_v += stride;
						a += aStepY;
						b += bStepY;
						cUp += cStepY;
						highW += prX;
					}
					while (--e_v >= 0) {
						drawTexturedSpan(pixels, texels, 0, 0, f_v, x5 >> 14, x3 >> 14, highU, prU,
								highW, prW, a, b, cUp, aStepX, bStepX, cStepX);
						x5 += xStepC;
						x3 += xStepB;
						highU += prV;
						f_v += stride;
						a += aStepY;
						b += bStepY;
						cUp += cStepY;
						highW += prX;
					}
				} else {
					int e_v = x2 - splitRow;
					int d_v = splitRow - x1;
					int f_v = rows[x1];
					while (--d_v >= 0) {
						drawTexturedSpan(pixels, texels, 0, 0, f_v, x3 >> 14, x4 >> 14, highU, prU,
								highW, prW, a, b, cUp, aStepX, bStepX, cStepX);
						x4 += xStepA;
						x3 += xStepB;
						highU += prV;
						f_v += stride;
						a += aStepY;
						b += bStepY;
						cUp += cStepY;
						highW += prX;
					}
					while (--e_v >= 0) {
						drawTexturedSpan(pixels, texels, 0, 0, f_v, x3 >> 14, x5 >> 14, highU, prU,
								highW, prW, a, b, cUp, aStepX, bStepX, cStepX);
						x5 += xStepC;
						x3 += xStepB;
						highU += prV;
						f_v += stride;
						a += aStepY;
						b += bStepY;
						cUp += cStepY;
						highW += prX;
					}
				}
			}
			return;
		}
		// Vertex 2 has the smallest row.
		if (x2 >= x)
			return;
		if (x0 > x)
			x0 = x;
		if (x1 <= x)
			x = x1;
		int highU = (u2 << 9) - prU * y2 + prU;
		float highW = z2 - y2 * prW + prW;
		if (x0 < x) {
			int x3 = y2 << 14;
			int x4;
			if (x2 < 0) {
				highU -= prV * x2;
				highW -= x2 * prX;
				x4 = x3 - xStepC * x2;
				x3 -= xStepB * x2;
				x2 = 0;
			} else {
				x4 = x3;
			}
			int x5 = y0 << 14;
			// When x0 is negative, splitRow stays 0, so drawing goes straight to the second
			// segment.
			if (x0 < 0) {
				x5 -= x0 * xStepA;
			} else {
				splitRow = x0;
			}
			int dy = x2 - context.originY;
			int a = aStart + aStepY * dy;
			int b = bStart + bStepY * dy;
			int cUp = cStart + dy * cStepY;
			if (xStepB < xStepC) {
				int e_v = x - splitRow;
				int d_v = splitRow - x2;
				int f_v = rows[x2];
				while (--d_v >= 0) {
					drawTexturedSpan(pixels, texels, 0, 0, f_v, x3 >> 14, x4 >> 14, highU, prU,
							highW, prW, a, b, cUp, aStepX, bStepX, cStepX);
					x3 += xStepB;
					x4 += xStepC;
					highU += prV;
					f_v += stride;
					a += aStepY;
					b += bStepY;
					cUp += cStepY;
					highW += prX;
				}
				while (--e_v >= 0) {
					drawTexturedSpan(pixels, texels, 0, 0, f_v, x3 >> 14, x5 >> 14, highU, prU,
							highW, prW, a, b, cUp, aStepX, bStepX, cStepX);
					x3 += xStepB;
					x5 += xStepA;
					highU += prV;
					f_v += stride;
					a += aStepY;
					b += bStepY;
					cUp += cStepY;
					highW += prX;
				}
			} else {
				int e_v = x - splitRow;
				int d_v = splitRow - x2;
				int f_v = rows[x2];
				while (--d_v >= 0) {
					drawTexturedSpan(pixels, texels, 0, 0, f_v, x4 >> 14, x3 >> 14, highU, prU,
							highW, prW, a, b, cUp, aStepX, bStepX, cStepX);
					x3 += xStepB;
					x4 += xStepC;
					highU += prV;
					f_v += stride;
					a += aStepY;
					b += bStepY;
					cUp += cStepY;
					highW += prX;
				}
				while (--e_v >= 0) {
					drawTexturedSpan(pixels, texels, 0, 0, f_v, x5 >> 14, x3 >> 14, highU, prU,
							highW, prW, a, b, cUp, aStepX, bStepX, cStepX);
					x3 += xStepB;
					x5 += xStepA;
					highU += prV;
					f_v += stride;
					a += aStepY;
					b += bStepY;
					cUp += cStepY;
					highW += prX;
				}
			}
		} else {
			int x3 = y2 << 14;
			int x4;
			if (x2 < 0) {
				highU -= prV * x2;
				highW -= x2 * prX;
				x4 = x3 - xStepC * x2;
				x3 -= xStepB * x2;
				x2 = 0;
			} else {
				x4 = x3;
			}
			int x5 = y1 << 14;
			if (x < 0) {
				x5 -= x * xStepA;
			} else {
				splitRow = x;
			}
			int dy = x2 - context.originY;
			int a = aStart + aStepY * dy;
			int b = bStart + bStepY * dy;
			int cUp = cStart + dy * cStepY;
			if (xStepB < xStepC) {
				int e_v = x0 - splitRow;
				int d_v = splitRow - x2;
				int f_v = rows[x2];
				while (--d_v >= 0) {
					drawTexturedSpan(pixels, texels, 0, 0, f_v, x3 >> 14, x4 >> 14, highU, prU,
							highW, prW, a, b, cUp, aStepX, bStepX, cStepX);
					x3 += xStepB;
					x4 += xStepC;
					highU += prV;
					f_v += stride;
					a += aStepY;
					b += bStepY;
					cUp += cStepY;
					highW += prX;
				}
				while (--e_v >= 0) {
					drawTexturedSpan(pixels, texels, 0, 0, f_v, x5 >> 14, x4 >> 14, highU, prU,
							highW, prW, a, b, cUp, aStepX, bStepX, cStepX);
					x5 += xStepA;
					x4 += xStepC;
					highU += prV;
					f_v += stride;
					a += aStepY;
					b += bStepY;
					cUp += cStepY;
					highW += prX;
				}
			} else {
				int e_v = x0 - splitRow;
				int d_v = splitRow - x2;
				int f_v = rows[x2];
				while (--d_v >= 0) {
					drawTexturedSpan(pixels, texels, 0, 0, f_v, x4 >> 14, x3 >> 14, highU, prU,
							highW, prW, a, b, cUp, aStepX, bStepX, cStepX);
					x3 += xStepB;
					x4 += xStepC;
					highU += prV;
					f_v += stride;
					a += aStepY;
					b += bStepY;
					cUp += cStepY;
					highW += prX;
				}
				while (--e_v >= 0) {
					drawTexturedSpan(pixels, texels, 0, 0, f_v, x4 >> 14, x5 >> 14, highU, prU,
							highW, prW, a, b, cUp, aStepX, bStepX, cStepX);
					x5 += xStepA;
					x4 += xStepC;
					highU += prV;
					f_v += stride;
					a += aStepY;
					b += bStepY;
					cUp += cStepY;
					highW += prX;
				}
			}
		}
	}
}
