package unnamed;

public class TexturedTriangleRasterizer2 extends RenderBase {

	@Override
	void drawPolygon(int y0, int y1, int y2, int x0, int x1, int x2, float z0, float z1, float z2, int u0, int u1, int u2, int v0, int v1, int v2, int w0, int w1, int w2, int m0, int m1, int m2, int textureId) {
		int[] texels = renderContext.textureLoader.getTexturePixels(textureId, 40279087);
		if (texels == null) {
			// texture not available: draw with the texture's average colour instead
			int averageColor = renderContext.textureLoader.getAverageTextureColor(textureId, 1008172171);
			// This path runs only when getTexturePixels returns null. The per-vertex u values go
			// to clampSaturationB together with the average colour, and the shaded span routine
			// fills the triangle.
			drawSpanShaded(y0, y1, y2, x0, x1, x2, z0, z1, z2, clampSaturationB(averageColor, u0), clampSaturationB(averageColor, u1), clampSaturationB(averageColor, u2));
		} else {
			// These are instance fields, not drawSpans arguments, so they must be set before the
			// first span. They are still set when the degenerate-triangle return below draws
			// nothing.
			isDirty = renderContext.textureLoader.isTextureDirty(textureId, -106867262);
			isLowDetail = renderContext.textureLoader.isTextureLowDetail(textureId, 973328106);
			int dx1 = x1 - x0;
			int dy1 = y1 - y0;
			int dx2 = x2 - x0;
			int dy2 = y2 - y0;
			int dx3 = u1 - u0;
			int dx4 = u2 - u0;
			int clippedMid = 0;
			// edge slopes in 14-bit fixed point
			int slope01 = 0;
			if (y1 != y0)
				slope01 = 16384 * dx1 / dy1;
			int slope12 = 0;
			if (y2 != y1)
				slope12 = 16384 * (x2 - x1) / (y2 - y1);
			int slope02 = 0;
			if (y2 != y0)
				slope02 = 16384 * (x0 - x2) / (y0 - y2);
			// This is twice the signed area of the triangle. Zero means the vertices are
			// collinear, and returning here keeps the gradient divisions below from dividing by
			// zero.
			int divisor = dx1 * dy2 - dx2 * dy1;
			if (divisor == 0)	// degenerate triangle
				return;
			// The u steps per column and per row carry 9 fraction bits, matching u << 9 below. For
			// example, u rising by 64 over a 128-pixel-wide triangle gives 0.5 per pixel, stored
			// as 256.
			int gradientX = (dy2 * dx3 - dx4 * dy1) * 512 / divisor;
			int gradientY = (dx4 * dx1 - dx3 * dx2) * 512 / divisor;
			float zDivisor = z1 - z0;
			float z4 = z2 - z0;
			// Depth gradients stay in float with no fixed-point scale.
			float gradientZX = (dy2 * zDivisor - z4 * dy1) / divisor;
			float gradientZY = (z4 * dx1 - zDivisor * dx2) / divisor;
			int scale = renderContext.projectionScale;
			int dx11 = v2 - v0;
			int dx12 = w2 - w0;
			int dx13 = m2 - m0;
			// These terms come from cross products of the vertex v, w and m differences, scaled by
			// 2^14. The terms divided by projectionScale are the amounts added per column or per
			// row. projectionScale must not be zero.
			int v2dw1 = dx11 * w0 - dx12 * v0 << 14;
			int dx14 = v0 - v1;
			int dx15 = w0 - w1;
			int dx16 = m0 - m1;
			// The shift and the division run in long. The 2^14 scale-up before dividing by
			// projectionScale does not wrap at int range.
			int dy11 = (int) (((long) (dx12 * m0 - dx13 * w0) << 14) / scale);
			int dy12 = (int) (((long) (dx13 * v0 - dx11 * m0) << 14) / scale);
			int v0dw2 = dx14 * w0 - dx15 * v0 << 14;
			int dx17 = (int) (((long) (dx15 * m0 - dx16 * w0) << 14) / scale);
			int dx18 = (int) (((long) (dx16 * v0 - dx14 * m0) << 14) / scale);
			int v0dw2w1dv1 = dx15 * dx11 - dx14 * dx12 << 14;
			int dx19 = (int) (((long) (dx12 * dx16 - dx15 * dx13) << 14) / scale);
			int dx20 = (int) (((long) (dx14 * dx13 - dx11 * dx16) << 14) / scale);
			int[] lineOffsets = renderContext.lineOffsets;
			int clipBottom = renderContext.clipBottom;
			if (y0 <= y1 && y0 <= y2) {
				if (y0 < clipBottom) {
					// clipBottom is a local copy. From here it is reused as the last row of the
					// middle-vertex section, so it becomes the lower of y2 and the clip limit.
					if (y1 > clipBottom)
						y1 = clipBottom;
					if (y2 <= clipBottom)
						clipBottom = y2;
					// This is u extrapolated back to column 0 of the top row, then moved one
					// column step forward. For example, u0 = 3, x0 = 10 and gradientX = 256 give
					// 1536 - 2560 + 256 = -768.
					int tempU0 = (u0 << 9) - gradientX * x0 + gradientX;
					float tempZ = z0 - x0 * gradientZX + gradientZX;
					// If y1 ends before the clipped bottom, y1 is the middle vertex. Otherwise y2
					// is the middle vertex, or the clip cuts the triangle first.
					if (y1 < clipBottom) {
						int tempB = x0 << 14;
						int tempA;
						// When the top vertex is above the screen, every edge and interpolant is
						// advanced by -y0 rows. Drawing then starts at row 0.
						if (y0 < 0) {
							tempA = tempB - slope02 * y0;
							tempB -= slope01 * y0;
							tempZ -= y0 * gradientZY;
							tempU0 -= gradientY * y0;
							y0 = 0;
						} else {
							tempA = tempB;
						}
						int tempC = x1 << 14;
						// If the middle vertex is also above the screen, the lower edge is
						// advanced to row 0. The upper section then has zero rows.
						if (y1 < 0) {
							tempC -= y1 * slope12;
							y1 = 0;
						}
						// The perspective terms are stepped relative to renderContext.originY, not
						// row 0. They are moved to the first drawn row here, after any clipping of
						// y0.
						int offset = y0 - renderContext.originY;
						v2dw1 += dy12 * offset;
						v0dw2 += dx18 * offset;
						v0dw2w1dv1 += offset * dx20;
						// The branches differ only in which edge's x goes first to drawSpans. The
						// slope comparison finds the edge on the smaller-x side. For a flat top
						// (y0 == y1), the long edge is compared with edge 1-2 instead.
						if (y0 != y1 && slope02 < slope01 || y0 == y1 && slope02 > slope12) {
							int secondRows = clipBottom - y1;
							int firstRows = y1 - y0;
							int rowOffset = lineOffsets[y0];
							// This loop body runs exactly firstRows times. Zero or a negative
							// count draws nothing. rowOffset starts from lineOffsets[y0] and moves
							// down by stride each row.
							while (--firstRows >= 0) {
								drawSpans(pixels, texels, 0, 0, rowOffset, tempA >> 14, tempB >> 14, tempU0, gradientX, tempZ, gradientZX, v2dw1, v0dw2, v0dw2w1dv1, dy11, dx17, dx19);
								tempA += slope02;
								tempB += slope01;
								tempU0 += gradientY;
								rowOffset += stride;
								v2dw1 += dy12;
								v0dw2 += dx18;
								v0dw2w1dv1 += dx20;
								tempZ += gradientZY;
							}
							while (--secondRows >= 0) {
								drawSpans(pixels, texels, 0, 0, rowOffset, tempA >> 14, tempC >> 14, tempU0, gradientX, tempZ, gradientZX, v2dw1, v0dw2, v0dw2w1dv1, dy11, dx17, dx19);
								tempA += slope02;
								tempC += slope12;
								tempU0 += gradientY;
								rowOffset += stride;
								v2dw1 += dy12;
								v0dw2 += dx18;
								v0dw2w1dv1 += dx20;
								tempZ += gradientZY;
							}
						} else {
							int secondRows = clipBottom - y1;
							int firstRows = y1 - y0;
							int rowOffset = lineOffsets[y0];
							while (--firstRows >= 0) {
								drawSpans(pixels, texels, 0, 0, rowOffset, tempB >> 14, tempA >> 14, tempU0, gradientX, tempZ, gradientZX, v2dw1, v0dw2, v0dw2w1dv1, dy11, dx17, dx19);
								tempA += slope02;
								tempB += slope01;
								tempU0 += gradientY;
								rowOffset += stride;
								v2dw1 += dy12;
								v0dw2 += dx18;
								v0dw2w1dv1 += dx20;
								tempZ += gradientZY;
							}
							while (--secondRows >= 0) {
								drawSpans(pixels, texels, 0, 0, rowOffset, tempC >> 14, tempA >> 14, tempU0, gradientX, tempZ, gradientZX, v2dw1, v0dw2, v0dw2w1dv1, dy11, dx17, dx19);
								tempA += slope02;
								tempC += slope12;
								tempU0 += gradientY;
								rowOffset += stride;
								v2dw1 += dy12;
								v0dw2 += dx18;
								tempZ += gradientZY;
								v0dw2w1dv1 += dx20;
							}
						}
					} else {
						int tempB = x0 << 14;
						int tempA;
						if (y0 < 0) {
							tempA = tempB - slope02 * y0;
							tempZ -= y0 * gradientZY;
							tempU0 -= gradientY * y0;
							tempB -= slope01 * y0;
							y0 = 0;
						} else {
							tempA = tempB;
						}
						int tempC = x2 << 14;
						// clipBottom holds y2 here. If y2 is above the screen, edge 2-1 is
						// advanced to row 0 and the first section is empty.
						if (clipBottom < 0) {
							tempC -= slope12 * clipBottom;
							clipBottom = 0;
						}
						int offset = y0 - renderContext.originY;
						v2dw1 += dy12 * offset;
						v0dw2 += dx18 * offset;
						v0dw2w1dv1 += offset * dx20;
						if (y0 != clipBottom && slope02 < slope01 || y0 == clipBottom && slope12 > slope01) {
							int secondRows = y1 - clipBottom;
							int firstRows = clipBottom - y0;
							int rowOffset = lineOffsets[y0];
							while (--firstRows >= 0) {
								drawSpans(pixels, texels, 0, 0, rowOffset, tempA >> 14, tempB >> 14, tempU0, gradientX, tempZ, gradientZX, v2dw1, v0dw2, v0dw2w1dv1, dy11, dx17, dx19);
								tempA += slope02;
								tempB += slope01;
								tempU0 += gradientY;
								rowOffset += stride;
								v2dw1 += dy12;
								v0dw2 += dx18;
								v0dw2w1dv1 += dx20;
								tempZ += gradientZY;
							}
							while (--secondRows >= 0) {
								drawSpans(pixels, texels, 0, 0, rowOffset, tempC >> 14, tempB >> 14, tempU0, gradientX, tempZ, gradientZX, v2dw1, v0dw2, v0dw2w1dv1, dy11, dx17, dx19);
								tempC += slope12;
								tempB += slope01;
								tempU0 += gradientY;
								rowOffset += stride;
								v2dw1 += dy12;
								v0dw2 += dx18;
								v0dw2w1dv1 += dx20;
								tempZ += gradientZY;
							}
						} else {
							int secondRows = y1 - clipBottom;
							int firstRows = clipBottom - y0;
							int rowOffset = lineOffsets[y0];
							while (--firstRows >= 0) {
								drawSpans(pixels, texels, 0, 0, rowOffset, tempB >> 14, tempA >> 14, tempU0, gradientX, tempZ, gradientZX, v2dw1, v0dw2, v0dw2w1dv1, dy11, dx17, dx19);
								tempA += slope02;
								tempB += slope01;
								tempU0 += gradientY;
								rowOffset += stride;
								v2dw1 += dy12;
								v0dw2 += dx18;
								v0dw2w1dv1 += dx20;
								tempZ += gradientZY;
							}
							while (--secondRows >= 0) {
								drawSpans(pixels, texels, 0, 0, rowOffset, tempB >> 14, tempC >> 14, tempU0, gradientX, tempZ, gradientZX, v2dw1, v0dw2, v0dw2w1dv1, dy11, dx17, dx19);
								tempC += slope12;
								tempB += slope01;
								tempU0 += gradientY;
								rowOffset += stride;
								v2dw1 += dy12;
								v0dw2 += dx18;
								v0dw2w1dv1 += dx20;
								tempZ += gradientZY;
							}
						}
					}
				}
			} else if (y1 <= y2) {
				if (y1 < clipBottom) {
					if (y2 > clipBottom)
						y2 = clipBottom;
					if (y0 <= clipBottom)
						clipBottom = y0;
					int tempU2 = (u1 << 9) - gradientX * x1 + gradientX;
					float tempZ = z1 - x1 * gradientZX + gradientZX;
					if (y2 < clipBottom) {
						int tempB = x1 << 14;
						int tempA;
						if (y1 < 0) {
							tempZ -= y1 * gradientZY;
							tempU2 -= gradientY * y1;
							tempA = tempB - slope12 * y1;
							tempB -= slope01 * y1;
							y1 = 0;
						} else {
							tempA = tempB;
						}
						int tempC = x2 << 14;
						if (y2 < 0) {
							tempC -= y2 * slope02;
							y2 = 0;
						}
						int offset = y1 - renderContext.originY;
						v2dw1 += dy12 * offset;
						v0dw2 += dx18 * offset;
						v0dw2w1dv1 += offset * dx20;
						if (y1 != y2 && slope01 < slope12 || y1 == y2 && slope01 > slope02) {
							int secondRows = clipBottom - y2;
							int firstRows = y2 - y1;
							int rowOffset = lineOffsets[y1];
							while (--firstRows >= 0) {
								drawSpans(pixels, texels, 0, 0, rowOffset, tempB >> 14, tempA >> 14, tempU2, gradientX, tempZ, gradientZX, v2dw1, v0dw2, v0dw2w1dv1, dy11, dx17, dx19);
								tempB += slope01;
								tempA += slope12;
								tempU2 += gradientY;
								rowOffset += stride;
								v2dw1 += dy12;
								v0dw2 += dx18;
								v0dw2w1dv1 += dx20;
								tempZ += gradientZY;
							}
							while (--secondRows >= 0) {
								drawSpans(pixels, texels, 0, 0, rowOffset, tempB >> 14, tempC >> 14, tempU2, gradientX, tempZ, gradientZX, v2dw1, v0dw2, v0dw2w1dv1, dy11, dx17, dx19);
								tempB += slope01;
								tempC += slope02;
								tempU2 += gradientY;
								rowOffset += stride;
								v2dw1 += dy12;
								v0dw2 += dx18;
								v0dw2w1dv1 += dx20;
								tempZ += gradientZY;
							}
						} else {
							int secondRows = clipBottom - y2;
							int firstRows = y2 - y1;
							int rowOffset = lineOffsets[y1];
							while (--firstRows >= 0) {
								drawSpans(pixels, texels, 0, 0, rowOffset, tempA >> 14, tempB >> 14, tempU2, gradientX, tempZ, gradientZX, v2dw1, v0dw2, v0dw2w1dv1, dy11, dx17, dx19);
								tempB += slope01;
								tempA += slope12;
								tempU2 += gradientY;
								rowOffset += stride;
								v2dw1 += dy12;
								v0dw2 += dx18;
								v0dw2w1dv1 += dx20;
								tempZ += gradientZY;
							}
							while (--secondRows >= 0) {
								drawSpans(pixels, texels, 0, 0, rowOffset, tempC >> 14, tempB >> 14, tempU2, gradientX, tempZ, gradientZX, v2dw1, v0dw2, v0dw2w1dv1, dy11, dx17, dx19);
								tempB += slope01;
								tempC += slope02;
								tempU2 += gradientY;
								rowOffset += stride;
								v2dw1 += dy12;
								v0dw2 += dx18;
								v0dw2w1dv1 += dx20;
								tempZ += gradientZY;
							}
						}
					} else {
						int tempB = x1 << 14;
						int tempA;
						if (y1 < 0) {
							tempA = tempB - slope01 * y1;
							tempB -= slope12 * y1;
							tempZ -= y1 * gradientZY;
							tempU2 -= y1 * gradientY;
							y1 = 0;
						} else {
							tempA = tempB;
						}
						int tempC = x0 << 14;
						// clippedMid is the middle row clamped to 0. When the middle vertex lies
						// above the screen, it stays 0, so the upper loop draws nothing and the
						// lower edge starts already advanced.
						if (clipBottom < 0) {
							tempC -= slope02 * clipBottom;
						} else {
							clippedMid = clipBottom;
						}
						int offset = y1 - renderContext.originY;
						v2dw1 += dy12 * offset;
						v0dw2 += dx18 * offset;
						v0dw2w1dv1 += offset * dx20;
						if (slope01 < slope12) {
							int secondRows = y2 - clippedMid;
							int firstRows = clippedMid - y1;
							int rowOffset = lineOffsets[y1];
							while (--firstRows >= 0) {
								drawSpans(pixels, texels, 0, 0, rowOffset, tempA >> 14, tempB >> 14, tempU2, gradientX, tempZ, gradientZX, v2dw1, v0dw2, v0dw2w1dv1, dy11, dx17, dx19);
								tempA += slope01;
								tempB += slope12;
								tempU2 += gradientY;
								rowOffset += stride;
								v2dw1 += dy12;
								v0dw2 += dx18;
								v0dw2w1dv1 += dx20;
								tempZ += gradientZY;
							}
							while (--secondRows >= 0) {
								drawSpans(pixels, texels, 0, 0, rowOffset, tempC >> 14, tempB >> 14, tempU2, gradientX, tempZ, gradientZX, v2dw1, v0dw2, v0dw2w1dv1, dy11, dx17, dx19);
								tempC += slope02;
								tempB += slope12;
								tempU2 += gradientY;
								rowOffset += stride;
								v2dw1 += dy12;
								v0dw2 += dx18;
								v0dw2w1dv1 += dx20;
								tempZ += gradientZY;
							}
						} else {
							int secondRows = y2 - clippedMid;
							int firstRows = clippedMid - y1;
							int rowOffset = lineOffsets[y1];
							while (--firstRows >= 0) {
								drawSpans(pixels, texels, 0, 0, rowOffset, tempB >> 14, tempA >> 14, tempU2, gradientX, tempZ, gradientZX, v2dw1, v0dw2, v0dw2w1dv1, dy11, dx17, dx19);
								tempA += slope01;
								tempB += slope12;
								tempU2 += gradientY;
								rowOffset += stride;
								v2dw1 += dy12;
								v0dw2 += dx18;
								v0dw2w1dv1 += dx20;
								tempZ += gradientZY;
							}
							while (--secondRows >= 0) {
								drawSpans(pixels, texels, 0, 0, rowOffset, tempB >> 14, tempC >> 14, tempU2, gradientX, tempZ, gradientZX, v2dw1, v0dw2, v0dw2w1dv1, dy11, dx17, dx19);
								tempC += slope02;
								tempB += slope12;
								tempU2 += gradientY;
								rowOffset += stride;
								v2dw1 += dy12;
								v0dw2 += dx18;
								v0dw2w1dv1 += dx20;
								tempZ += gradientZY;
							}
						}
					}
				}
			} else if (y2 < clipBottom) {
				if (y0 > clipBottom)
					y0 = clipBottom;
				if (y1 <= clipBottom)
					clipBottom = y1;
				int tempU3 = (u2 << 9) - gradientX * x2 + gradientX;
				float tempZ = z2 - x2 * gradientZX + gradientZX;
				// If y0 ends before the clipped bottom, y0 is the middle vertex. Otherwise y1 is.
				if (y0 < clipBottom) {
					int tempB = x2 << 14;
					int tempA;
					if (y2 < 0) {
						tempZ -= y2 * gradientZY;
						tempU3 -= gradientY * y2;
						tempA = tempB - slope02 * y2;
						tempB -= slope12 * y2;
						y2 = 0;
					} else {
						tempA = tempB;
					}
					int tempC = x0 << 14;
					if (y0 < 0) {
						tempC -= y0 * slope01;
					} else {
						clippedMid = y0;
					}
					int offset = y2 - renderContext.originY;
					v2dw1 += dy12 * offset;
					v0dw2 += dx18 * offset;
					v0dw2w1dv1 += offset * dx20;
					if (slope12 < slope02) {
						int secondRows = clipBottom - clippedMid;
						int firstRows = clippedMid - y2;
						int rowOffset = lineOffsets[y2];
						while (--firstRows >= 0) {
							drawSpans(pixels, texels, 0, 0, rowOffset, tempB >> 14, tempA >> 14, tempU3, gradientX, tempZ, gradientZX, v2dw1, v0dw2, v0dw2w1dv1, dy11, dx17, dx19);
							tempB += slope12;
							tempA += slope02;
							tempU3 += gradientY;
							rowOffset += stride;
							v2dw1 += dy12;
							v0dw2 += dx18;
							v0dw2w1dv1 += dx20;
							tempZ += gradientZY;
						}
						while (--secondRows >= 0) {
							drawSpans(pixels, texels, 0, 0, rowOffset, tempB >> 14, tempC >> 14, tempU3, gradientX, tempZ, gradientZX, v2dw1, v0dw2, v0dw2w1dv1, dy11, dx17, dx19);
							tempB += slope12;
							tempC += slope01;
							tempU3 += gradientY;
							rowOffset += stride;
							v2dw1 += dy12;
							v0dw2 += dx18;
							v0dw2w1dv1 += dx20;
							tempZ += gradientZY;
						}
					} else {
						int secondRows = clipBottom - clippedMid;
						int firstRows = clippedMid - y2;
						int rowOffset = lineOffsets[y2];
						while (--firstRows >= 0) {
							drawSpans(pixels, texels, 0, 0, rowOffset, tempA >> 14, tempB >> 14, tempU3, gradientX, tempZ, gradientZX, v2dw1, v0dw2, v0dw2w1dv1, dy11, dx17, dx19);
							tempB += slope12;
							tempA += slope02;
							tempU3 += gradientY;
							rowOffset += stride;
							v2dw1 += dy12;
							v0dw2 += dx18;
							v0dw2w1dv1 += dx20;
							tempZ += gradientZY;
						}
						while (--secondRows >= 0) {
							drawSpans(pixels, texels, 0, 0, rowOffset, tempC >> 14, tempB >> 14, tempU3, gradientX, tempZ, gradientZX, v2dw1, v0dw2, v0dw2w1dv1, dy11, dx17, dx19);
							tempB += slope12;
							tempC += slope01;
							tempU3 += gradientY;
							rowOffset += stride;
							v2dw1 += dy12;
							v0dw2 += dx18;
							v0dw2w1dv1 += dx20;
							tempZ += gradientZY;
						}
					}
				} else {
					int tempB = x2 << 14;
					int tempA;
					if (y2 < 0) {
						tempA = tempB - slope02 * y2;
						tempB -= slope12 * y2;
						tempZ -= y2 * gradientZY;
						tempU3 -= y2 * gradientY;
						y2 = 0;
					} else {
						tempA = tempB;
					}
					int tempC = x1 << 14;
					if (clipBottom < 0) {
						tempC -= clipBottom * slope01;
					} else {
						clippedMid = clipBottom;
					}
					int offset = y2 - renderContext.originY;
					v2dw1 += dy12 * offset;
					v0dw2 += dx18 * offset;
					v0dw2w1dv1 += offset * dx20;
					if (slope12 < slope02) {
						int secondRows = y0 - clippedMid;
						int firstRows = clippedMid - y2;
						int rowOffset = lineOffsets[y2];
						while (--firstRows >= 0) {
							drawSpans(pixels, texels, 0, 0, rowOffset, tempB >> 14, tempA >> 14, tempU3, gradientX, tempZ, gradientZX, v2dw1, v0dw2, v0dw2w1dv1, dy11, dx17, dx19);
							tempB += slope12;
							tempA += slope02;
							tempU3 += gradientY;
							rowOffset += stride;
							v2dw1 += dy12;
							v0dw2 += dx18;
							v0dw2w1dv1 += dx20;
							tempZ += gradientZY;
						}
						while (--secondRows >= 0) {
							drawSpans(pixels, texels, 0, 0, rowOffset, tempC >> 14, tempA >> 14, tempU3, gradientX, tempZ, gradientZX, v2dw1, v0dw2, v0dw2w1dv1, dy11, dx17, dx19);
							tempC += slope01;
							tempA += slope02;
							tempU3 += gradientY;
							rowOffset += stride;
							v2dw1 += dy12;
							v0dw2 += dx18;
							v0dw2w1dv1 += dx20;
							tempZ += gradientZY;
						}
					} else {
						int secondRows = y0 - clippedMid;
						int firstRows = clippedMid - y2;
						int rowOffset = lineOffsets[y2];
						while (--firstRows >= 0) {
							drawSpans(pixels, texels, 0, 0, rowOffset, tempA >> 14, tempB >> 14, tempU3, gradientX, tempZ, gradientZX, v2dw1, v0dw2, v0dw2w1dv1, dy11, dx17, dx19);
							tempB += slope12;
							tempA += slope02;
							tempU3 += gradientY;
							rowOffset += stride;
							v2dw1 += dy12;
							v0dw2 += dx18;
							v0dw2w1dv1 += dx20;
							tempZ += gradientZY;
						}
						while (--secondRows >= 0) {
							drawSpans(pixels, texels, 0, 0, rowOffset, tempA >> 14, tempC >> 14, tempU3, gradientX, tempZ, gradientZX, v2dw1, v0dw2, v0dw2w1dv1, dy11, dx17, dx19);
							tempC += slope01;
							tempA += slope02;
							tempU3 += gradientY;
							rowOffset += stride;
							v2dw1 += dy12;
							v0dw2 += dx18;
							v0dw2w1dv1 += dx20;
							tempZ += gradientZY;
						}
					}
				}
			}
		}
	}
}
