package unnamed;

/**
 * Draws one textured triangle. The x coordinates index rows (rows[x], clipMax) and the y
 * coordinates are columns inside a row.
 */
public class TexturedTriangleRasterizer2 extends RenderBase {

	/**
	 * Vertices are B, A, C. z1 is depth, z0 is the shade value, and s1/v1/v0 feed the u/v/w
	 * gradients. Rows at or past context.clipMax and rows above 0 are not drawn.
	 */
	@Override
	void drawEdgeTextured(int xB, int xA, int xC, int yB, int yA, int yC, float z1B, float z1A,
						  float z1C, int z0B, int z0A, int z0C, int s1B, int s1A, int s1C, int v1B, int v1A, int v1C,
						  int v0B, int v0A, int v0C, int texture) {
		// Without texels the triangle is drawn shaded instead, using each vertex shade combined
		// with the texture level.
		int texels[] = context.textures.getPixels(texture, 829571875);
		if (texels == null) { // texture pixels unavailable: fall back to the shaded draw
			int lv = context.textures.getLevel(texture, 253910127);
			drawSpanShaded(xB, xA, xC, yB, yA, yC, z1B, z1A, z1C, clampSaturationB(lv, z0B),
					clampSaturationB(lv, z0A), clampSaturationB(lv, z0C));
			return;
		}
		// These flags are stored on the instance before any span is drawn, so each call overwrites
		// the previous texture's values.
		isDirty = context.textures.getDirty(texture, 2087097586);
		isLowDetail = context.textures.getLowDetail(texture, 973328106);
		// Deltas are taken from vertex B and are shared by the slope, shade and depth gradients.
		int numBl = yA - yB;
		int numAl = xA - xB;
		int numAa = yC - yB;
		int numCl = xC - xB;
		int numBa = z0A - z0B;
		int numCa = z0C - z0B;
		int splitRow = 0;

		// edge slopes in 14-bit fixed point
		int al = 0;
		if (xA != xB) {
			al = (numBl << 14) / numAl;
		}

		int bl = 0;
		if (xC != xA) {
			bl = ((yC - yA) << 14) / (xC - xA);
		}

		int cl = 0;
		if (xC != xB) {
			// This is the C-to-B edge. It is written with both signs flipped, so it equals
			// (yC-yB)/(xC-xB).
			cl = ((yB - yC) << 14) / (xB - xC);
		}

		// nDiv is twice the signed area. Zero means all three vertices are collinear and nothing
		// is drawn. It also keeps the divisions below from dividing by zero.
		int nDiv = numBl * numCl - numAa * numAl;
		if (nDiv == 0) {
			return;
		}
		// texLeft is the shade step per column and texRight is the shade step per row, both scaled
		// by 2^9.
		int texLeft = (numBa * numCl - numCa * numAl << 9) / nDiv;
		int texRight = (numCa * numBl - numBa * numAa << 9) / nDiv;

		// fzStepX is the depth step per column and fzStepY is the depth step per row.
		float dzA = z1A - z1B;
		float dzC = z1C - z1B;
		float fDiv = nDiv;
		float fzStepX = (numCl * dzA - numAl * dzC) / fDiv;
		float fzStepY = (dzC * numBl - dzA * numAa) / fDiv;

		int modesDivisor = context.modesDivisor;
		int m1 = s1C - s1B;
		int m2 = v1C - v1B;
		int m3 = v0C - v0B;
		// The u/v/w origins and per-row (Y) and per-column (X) steps are scaled by 2^14. The steps
		// are divided by context.modesDivisor; the origins are not.
		int uOrigin = m1 * v1B - m2 * s1B << 14;
		int m1a = s1B - s1A;
		int m2a = v1B - v1A;
		int m3a = v0B - v0A;
		long divisor = modesDivisor;
		// The product is widened to long before the shift and the division, so the intermediate
		// value does not overflow int.
		int uStepX = (int) (((long) (m2 * v0B - m3 * v1B) << 14) / divisor);
		int uStepY = (int) (((long) (m3 * s1B - m1 * v0B) << 14) / divisor);
		int vOrigin = m1a * v1B - m2a * s1B << 14;
		int vStepX = (int) (((long) (m2a * v0B - m3a * v1B) << 14) / divisor);
		int vStepY = (int) (((long) (m3a * s1B - m1a * v0B) << 14) / divisor);
		int wOrigin = m2a * m1 - m1a * m2 << 14;
		int wStepX = (int) (((long) (m2 * m3a - m2a * m3) << 14) / divisor);
		int wStepY = (int) (((long) (m1a * m3 - m1 * m3a) << 14) / divisor);
		int rows[] = context.rows;
		int clipMax = context.clipMax;

		// The top vertex is the one with the smallest row. On ties the earlier branch wins in the
		// order B, A, C.
		if (xB <= xA && xB <= xC) {
			// vertex B is the top vertex
			if (xB < clipMax) {
				// The bottom vertex is clamped to clipMax. Afterwards clipMax holds the last row
				// to draw for the upper part, or the middle vertex row if that comes first.
				if (xA > clipMax) {
					xA = clipMax;
				}
				if (xC <= clipMax) {
					clipMax = xC;
				}
				// Shade and depth start at column 1 of the top row (value at column 0 plus one
				// column step). Spans work from that base.
				int shade = (z0B << 9) - texLeft * yB + texLeft;
				float depth = z1B - yB * fzStepX + fzStepX;
				// A is the middle vertex here. The upper part runs from B to A and the lower part
				// from A to clipMax.
				if (xA < clipMax) {
					int edge1 = yB << 14;
					int edge2;
					// A top row above 0 is skipped by advancing every edge, shade and depth by -xB
					// rows, so drawing starts at row 0.
					if (xB < 0) {
						edge2 = edge1 - cl * xB;
						edge1 -= al * xB;
						depth -= xB * fzStepY;
						shade -= texRight * xB;
						xB = 0;
					} else {
						edge2 = edge1;
					}
					int edge3 = yA << 14;
					if (xA < 0) {
						edge3 -= xA * bl;
						xA = 0;
					}
					// The u/v/w values are relative to context.centerY, so their starting value
					// depends on that row distance.
					int rowOffset = xB - context.centerY;
					int u = uOrigin + uStepY * rowOffset;
					int v = vOrigin + vStepY * rowOffset;
					int w = wOrigin + rowOffset * wStepY;
					// The edge with the smaller slope lies to the left. When the top is flat (xB
					// == xA), comparing the two lower edges decides instead.
					if (xB != xA && cl < al || xB == xA && cl > bl) {
						int lowerRows = clipMax - xA;
						int upperRows = xA - xB;
						int baseIdx = rows[xB];
						// Pre-decrement runs the body exactly upperRows times. A zero or negative
						// count draws nothing.
						while (--upperRows >= 0) {
							drawSpans(pixels, texels, 0, 0, baseIdx, edge2 >> 14, edge1 >> 14, shade, texLeft, depth,
									fzStepX, u, v, w, uStepX, vStepX, wStepX);
							edge2 += cl;
							edge1 += al;
							shade += texRight;
							// stride advances baseIdx to the same column base of the next row.
							baseIdx += stride;
							u += uStepY;
							v += vStepY;
							w += wStepY;
							depth += fzStepY;
						}
						while (--lowerRows >= 0) {
							drawSpans(pixels, texels, 0, 0, baseIdx, edge2 >> 14, edge3 >> 14, shade, texLeft, depth,
									fzStepX, u, v, w, uStepX, vStepX, wStepX);
							edge2 += cl;
							edge3 += bl;
							shade += texRight;
							baseIdx += stride;
							u += uStepY;
							v += vStepY;
							w += wStepY;
							depth += fzStepY;
						}
					} else {
						int lowerRows = clipMax - xA;
						int upperRows = xA - xB;
						int baseIdx = rows[xB];
						while (--upperRows >= 0) {
							drawSpans(pixels, texels, 0, 0, baseIdx, edge1 >> 14, edge2 >> 14, shade, texLeft, depth,
									fzStepX, u, v, w, uStepX, vStepX, wStepX);
							edge2 += cl;
							edge1 += al;
							shade += texRight;
							baseIdx += stride;
							u += uStepY;
							v += vStepY;
							w += wStepY;
							depth += fzStepY;
						}
						while (--lowerRows >= 0) {
							drawSpans(pixels, texels, 0, 0, baseIdx, edge3 >> 14, edge2 >> 14, shade, texLeft, depth,
									fzStepX, u, v, w, uStepX, vStepX, wStepX);
							edge2 += cl;
							edge3 += bl;
							shade += texRight;
							baseIdx += stride;
							u += uStepY;
							v += vStepY;
							depth += fzStepY;
							w += wStepY;
						}
					}
				} else {
					// C is the middle vertex here, and clipMax now holds its row. The lower part
					// ends at the clamped xA.
					int edge1 = yB << 14;
					int edge2;
					if (xB < 0) {
						edge2 = edge1 - cl * xB;
						depth -= xB * fzStepY;
						shade -= texRight * xB;
						edge1 -= al * xB;
						xB = 0;
					} else {
						edge2 = edge1;
					}
					int edge3 = yC << 14;
					// If the middle row is above 0, the lower edge is advanced to row 0 and the
					// upper part gets no rows.
					if (clipMax < 0) {
						edge3 -= bl * clipMax;
						clipMax = 0;
					}
					int rowOffset = xB - context.centerY;
					int u = uOrigin + uStepY * rowOffset;
					int v = vOrigin + vStepY * rowOffset;
					int w = wOrigin + rowOffset * wStepY;
					// With a flat top (xB == clipMax), bl > al means the B-A edge is on the left.
					if (xB != clipMax && cl < al || xB == clipMax && bl > al) {
						int lowerRows = xA - clipMax;
						int upperRows = clipMax - xB;
						int baseIdx = rows[xB];
						while (--upperRows >= 0) {
							drawSpans(pixels, texels, 0, 0, baseIdx, edge2 >> 14, edge1 >> 14, shade, texLeft, depth,
									fzStepX, u, v, w, uStepX, vStepX, wStepX);
							edge2 += cl;
							edge1 += al;
							shade += texRight;
							baseIdx += stride;
							u += uStepY;
							v += vStepY;
							w += wStepY;
							depth += fzStepY;
						}
						while (--lowerRows >= 0) {
							drawSpans(pixels, texels, 0, 0, baseIdx, edge3 >> 14, edge1 >> 14, shade, texLeft, depth,
									fzStepX, u, v, w, uStepX, vStepX, wStepX);
							edge3 += bl;
							edge1 += al;
							shade += texRight;
							baseIdx += stride;
							u += uStepY;
							v += vStepY;
							w += wStepY;
							depth += fzStepY;
						}
					} else {
						int lowerRows = xA - clipMax;
						int upperRows = clipMax - xB;
						int baseIdx = rows[xB];
						while (--upperRows >= 0) {
							drawSpans(pixels, texels, 0, 0, baseIdx, edge1 >> 14, edge2 >> 14, shade, texLeft, depth,
									fzStepX, u, v, w, uStepX, vStepX, wStepX);
							edge2 += cl;
							edge1 += al;
							shade += texRight;
							baseIdx += stride;
							u += uStepY;
							v += vStepY;
							w += wStepY;
							depth += fzStepY;
						}
						while (--lowerRows >= 0) {
							drawSpans(pixels, texels, 0, 0, baseIdx, edge1 >> 14, edge3 >> 14, shade, texLeft, depth,
									fzStepX, u, v, w, uStepX, vStepX, wStepX);
							edge3 += bl;
							edge1 += al;
							shade += texRight;
							baseIdx += stride;
							u += uStepY;
							v += vStepY;
							w += wStepY;
							depth += fzStepY;
						}
					}
				}
			}
		} else if (xA <= xC) {
			// vertex A is the top vertex
			if (xA < clipMax) {
				if (xC > clipMax) {
					xC = clipMax;
				}
				if (xB <= clipMax) {
					clipMax = xB;
				}
				int shade = (z0A << 9) - texLeft * yA + texLeft;
				float depth = z1A - yA * fzStepX + fzStepX;
				if (xC < clipMax) {
					int edge1 = yA << 14;
					int edge2;
					if (xA < 0) {
						depth -= xA * fzStepY;
						shade -= texRight * xA;
						edge2 = edge1 - bl * xA;
						edge1 -= al * xA;
						xA = 0;
					} else {
						edge2 = edge1;
					}
					int edge3 = yC << 14;
					if (xC < 0) {
						edge3 -= xC * cl;
						xC = 0;
					}
					int rowOffset = xA - context.centerY;
					int u = uOrigin + uStepY * rowOffset;
					int v = vOrigin + vStepY * rowOffset;
					int w = wOrigin + rowOffset * wStepY;
					if (xA != xC && al < bl || xA == xC && al > cl) {
						int lowerRows = clipMax - xC;
						int upperRows = xC - xA;
						int baseIdx = rows[xA];
						while (--upperRows >= 0) {
							drawSpans(pixels, texels, 0, 0, baseIdx, edge1 >> 14, edge2 >> 14, shade, texLeft, depth,
									fzStepX, u, v, w, uStepX, vStepX, wStepX);
							edge1 += al;
							edge2 += bl;
							shade += texRight;
							baseIdx += stride;
							u += uStepY;
							v += vStepY;
							w += wStepY;
							depth += fzStepY;
						}
						while (--lowerRows >= 0) {
							drawSpans(pixels, texels, 0, 0, baseIdx, edge1 >> 14, edge3 >> 14, shade, texLeft, depth,
									fzStepX, u, v, w, uStepX, vStepX, wStepX);
							edge1 += al;
							edge3 += cl;
							shade += texRight;
							baseIdx += stride;
							u += uStepY;
							v += vStepY;
							w += wStepY;
							depth += fzStepY;
						}
					} else {
						int lowerRows = clipMax - xC;
						int upperRows = xC - xA;
						int baseIdx = rows[xA];
						while (--upperRows >= 0) {
							drawSpans(pixels, texels, 0, 0, baseIdx, edge2 >> 14, edge1 >> 14, shade, texLeft, depth,
									fzStepX, u, v, w, uStepX, vStepX, wStepX);
							edge1 += al;
							edge2 += bl;
							shade += texRight;
							baseIdx += stride;
							u += uStepY;
							v += vStepY;
							w += wStepY;
							depth += fzStepY;
						}
						while (--lowerRows >= 0) {
							drawSpans(pixels, texels, 0, 0, baseIdx, edge3 >> 14, edge1 >> 14, shade, texLeft, depth,
									fzStepX, u, v, w, uStepX, vStepX, wStepX);
							edge1 += al;
							edge3 += cl;
							shade += texRight;
							baseIdx += stride;
							u += uStepY;
							v += vStepY;
							w += wStepY;
							depth += fzStepY;
						}
					}
				} else {
					int edge1 = yA << 14;
					int edge2;
					if (xA < 0) {
						edge2 = edge1 - al * xA;
						edge1 -= bl * xA;
						depth -= xA * fzStepY;
						shade -= xA * texRight;
						xA = 0;
					} else {
						edge2 = edge1;
					}
					int edge3 = yB << 14;
					// splitRow stays 0 when the middle row is negative, so the upper part has no
					// rows after xA is clipped to 0. The lower edge is advanced instead.
					if (clipMax < 0) {
						edge3 -= cl * clipMax;
					} else {
						splitRow = clipMax;
					}
					int rowOffset = xA - context.centerY;
					int u = uOrigin + uStepY * rowOffset;
					int v = vOrigin + vStepY * rowOffset;
					int w = wOrigin + rowOffset * wStepY;
					// Here edge1 follows the A-C edge and edge2 the A-B edge, which is the reverse
					// of the assignments in the sibling branch.
					if (al < bl) {
						int lowerRows = xC - splitRow;
						int upperRows = splitRow - xA;
						int baseIdx = rows[xA];
						while (--upperRows >= 0) {
							drawSpans(pixels, texels, 0, 0, baseIdx, edge2 >> 14, edge1 >> 14, shade, texLeft, depth,
									fzStepX, u, v, w, uStepX, vStepX, wStepX);
							edge2 += al;
							edge1 += bl;
							shade += texRight;
							baseIdx += stride;
							u += uStepY;
							v += vStepY;
							w += wStepY;
							depth += fzStepY;
						}
						while (--lowerRows >= 0) {
							drawSpans(pixels, texels, 0, 0, baseIdx, edge3 >> 14, edge1 >> 14, shade, texLeft, depth,
									fzStepX, u, v, w, uStepX, vStepX, wStepX);
							edge3 += cl;
							edge1 += bl;
							shade += texRight;
							baseIdx += stride;
							u += uStepY;
							v += vStepY;
							w += wStepY;
							depth += fzStepY;
						}
					} else {
						int lowerRows = xC - splitRow;
						int upperRows = splitRow - xA;
						int baseIdx = rows[xA];
						while (--upperRows >= 0) {
							drawSpans(pixels, texels, 0, 0, baseIdx, edge1 >> 14, edge2 >> 14, shade, texLeft, depth,
									fzStepX, u, v, w, uStepX, vStepX, wStepX);
							edge2 += al;
							edge1 += bl;
							shade += texRight;
							baseIdx += stride;
							u += uStepY;
							v += vStepY;
							w += wStepY;
							depth += fzStepY;
						}
						while (--lowerRows >= 0) {
							drawSpans(pixels, texels, 0, 0, baseIdx, edge1 >> 14, edge3 >> 14, shade, texLeft, depth,
									fzStepX, u, v, w, uStepX, vStepX, wStepX);
							edge3 += cl;
							edge1 += bl;
							shade += texRight;
							baseIdx += stride;
							u += uStepY;
							v += vStepY;
							w += wStepY;
							depth += fzStepY;
						}
					}
				}
			}
		} else if (xC < clipMax) {
			// vertex C is the top vertex
			if (xB > clipMax) {
				xB = clipMax;
			}
			if (xA <= clipMax) {
				clipMax = xA;
			}
			int shade = (z0C << 9) - texLeft * yC + texLeft;
			float depth = z1C - yC * fzStepX + fzStepX;
			// B is the middle vertex when it lies above the clamped bottom; otherwise A is the
			// middle vertex, in the else branch.
			if (xB < clipMax) {
				int edge1 = yC << 14;
				int edge2;
				if (xC < 0) {
					depth -= xC * fzStepY;
					shade -= texRight * xC;
					edge2 = edge1 - cl * xC;
					edge1 -= bl * xC;
					xC = 0;
				} else {
					edge2 = edge1;
				}
				int edge3 = yB << 14;
				// A negative middle row gives splitRow 0. In that case the lower edge starts from
				// row 0 by advancing it -xB rows.
				if (xB < 0) {
					edge3 -= xB * al;
				} else {
					splitRow = xB;
				}
				int rowOffset = xC - context.centerY;
				int u = uOrigin + uStepY * rowOffset;
				int v = vOrigin + vStepY * rowOffset;
				int w = wOrigin + rowOffset * wStepY;
				if (bl < cl) {
					int lowerRows = clipMax - splitRow;
					int upperRows = splitRow - xC;
					int baseIdx = rows[xC];
					while (--upperRows >= 0) {
						drawSpans(pixels, texels, 0, 0, baseIdx, edge1 >> 14, edge2 >> 14, shade, texLeft, depth,
								fzStepX, u, v, w, uStepX, vStepX, wStepX);
						edge1 += bl;
						edge2 += cl;
						shade += texRight;
						baseIdx += stride;
						u += uStepY;
						v += vStepY;
						w += wStepY;
						depth += fzStepY;
					}
					while (--lowerRows >= 0) {
						drawSpans(pixels, texels, 0, 0, baseIdx, edge1 >> 14, edge3 >> 14, shade, texLeft, depth,
								fzStepX, u, v, w, uStepX, vStepX, wStepX);
						edge1 += bl;
						edge3 += al;
						shade += texRight;
						baseIdx += stride;
						u += uStepY;
						v += vStepY;
						w += wStepY;
						depth += fzStepY;
					}
				} else {
					int lowerRows = clipMax - splitRow;
					int upperRows = splitRow - xC;
					int baseIdx = rows[xC];
					while (--upperRows >= 0) {
						drawSpans(pixels, texels, 0, 0, baseIdx, edge2 >> 14, edge1 >> 14, shade, texLeft, depth,
								fzStepX, u, v, w, uStepX, vStepX, wStepX);
						edge1 += bl;
						edge2 += cl;
						shade += texRight;
						baseIdx += stride;
						u += uStepY;
						v += vStepY;
						w += wStepY;
						depth += fzStepY;
					}
					while (--lowerRows >= 0) {
						drawSpans(pixels, texels, 0, 0, baseIdx, edge3 >> 14, edge1 >> 14, shade, texLeft, depth,
								fzStepX, u, v, w, uStepX, vStepX, wStepX);
						edge1 += bl;
						edge3 += al;
						shade += texRight;
						baseIdx += stride;
						u += uStepY;
						v += vStepY;
						w += wStepY;
						depth += fzStepY;
					}
				}
			} else {
				int edge1 = yC << 14;
				int edge2;
				if (xC < 0) {
					edge2 = edge1 - cl * xC;
					edge1 -= bl * xC;
					depth -= xC * fzStepY;
					shade -= xC * texRight;
					xC = 0;
				} else {
					edge2 = edge1;
				}
				int edge3 = yA << 14;
				if (clipMax < 0) {
					edge3 -= clipMax * al;
				} else {
					splitRow = clipMax;
				}
				int rowOffset = xC - context.centerY;
				int u = uOrigin + uStepY * rowOffset;
				int v = vOrigin + vStepY * rowOffset;
				int w = wOrigin + rowOffset * wStepY;
				if (bl < cl) {
					int lowerRows = xB - splitRow;
					int upperRows = splitRow - xC;
					int baseIdx = rows[xC];
					while (--upperRows >= 0) {
						drawSpans(pixels, texels, 0, 0, baseIdx, edge1 >> 14, edge2 >> 14, shade, texLeft, depth,
								fzStepX, u, v, w, uStepX, vStepX, wStepX);
						edge1 += bl;
						edge2 += cl;
						shade += texRight;
						baseIdx += stride;
						u += uStepY;
						v += vStepY;
						w += wStepY;
						depth += fzStepY;
					}
					while (--lowerRows >= 0) {
						drawSpans(pixels, texels, 0, 0, baseIdx, edge3 >> 14, edge2 >> 14, shade, texLeft, depth,
								fzStepX, u, v, w, uStepX, vStepX, wStepX);
						edge3 += al;
						edge2 += cl;
						shade += texRight;
						baseIdx += stride;
						u += uStepY;
						v += vStepY;
						w += wStepY;
						depth += fzStepY;
					}
				} else {
					int lowerRows = xB - splitRow;
					int upperRows = splitRow - xC;
					int baseIdx = rows[xC];
					while (--upperRows >= 0) {
						drawSpans(pixels, texels, 0, 0, baseIdx, edge2 >> 14, edge1 >> 14, shade, texLeft, depth,
								fzStepX, u, v, w, uStepX, vStepX, wStepX);
						edge1 += bl;
						edge2 += cl;
						shade += texRight;
						baseIdx += stride;
						u += uStepY;
						v += vStepY;
						w += wStepY;
						depth += fzStepY;
					}
					while (--lowerRows >= 0) {
						drawSpans(pixels, texels, 0, 0, baseIdx, edge2 >> 14, edge3 >> 14, shade, texLeft, depth,
								fzStepX, u, v, w, uStepX, vStepX, wStepX);
						edge3 += al;
						edge2 += cl;
						shade += texRight;
						baseIdx += stride;
						u += uStepY;
						v += vStepY;
						w += wStepY;
						depth += fzStepY;
					}
				}
			}
		}
	}
}
