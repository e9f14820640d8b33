package unnamed;

public class TexturedTriangleRasterizer2 extends RenderBase {

	@Override
	void drawSpanTextured(int c0, int c1, int c2, int x0, int x1, int x2, float invZ0, float invZ1, float invZ2, int a0, int a1, int a2, int u0, int u1, int u2, int v0, int v1, int v2, int w0, int w1, int w2, int textureIndex) {
		final int[] texels = RenderContext.textures.getTexels(textureIndex, 624424458);
		// Without texel data the triangle is drawn shaded in one colour per texture, adjusted per
		// vertex by its alpha.
		if (texels == null) {
			// no texture data: draw the triangle flat-shaded in the texture's average colour
			final int color = RenderContext.textures.getVariant(textureIndex, 276349079);
			drawSpanShaded(c0, c1, c2, x0, x1, x2, invZ0, invZ1, invZ2,
					clampSaturationB(color, a0),
					clampSaturationB(color, a1),
					clampSaturationB(color, a2));
			return;
		}

		// Set on the instance before any span is drawn. The flat-shaded path above leaves them
		// unchanged.
		isDirty = RenderContext.textures.getDirty(textureIndex, -1928412741);
		isLowDetail = RenderContext.textures.getLowDetail(textureIndex, 973328106);

		final int dx1 = x1 - x0;
		final int dy1 = c1 - c0;
		final int dx2 = x2 - x0;
		final int dy2 = c2 - c0;

		final int da1 = a1 - a0;
		final int da2 = a2 - a0;

		// bottom of the upper part in the branches that do not clip it to zero
		int splitY = 0;

		// Edge slopes in x per row, with 14 fractional bits, e.g. dx1 = 10 over dy1 = 4 gives (10
		// << 14) / 4 = 40960, which is 2.5 px per row. A horizontal edge gets slope 0 instead of
		// dividing by zero.
		final int stepAB = (c1 != c0 ? (dx1 << 14) / dy1 : 0);
		final int stepAC = (c2 != c1 ? ((x2 - x1) << 14) / (c2 - c1) : 0);
		final int stepBC = (c2 != c0 ? ((x0 - x2) << 14) / (c0 - c2) : 0);

		// Twice the signed area of the triangle in screen space. Zero means the vertices are
		// collinear, and nothing is drawn. The check must come before the two alpha divisions
		// below, or they throw ArithmeticException.
		final int divisor = dx1 * dy2 - dx2 * dy1;
		if (divisor == 0) {
			return;
		}

		// Alpha gradient with 9 fractional bits. For vertices (0,0), (10,0), (0,10) with da1 = 20
		// and da2 = 0: divisor = 100, so alphaStep0 = (200 << 9) / 100 = 1024, which is 2.0 per
		// pixel.
		final int ALPHA_BITS = 9, alphaStep0 = ((da1 * dy2 - da2 * dy1) << ALPHA_BITS) / divisor;
		final int alphaStep1 = ((da2 * dx1 - da1 * dx2) << ALPHA_BITS) / divisor;

		// Depth is interpolated as a float plane. Unlike alpha, it is not shifted, because it is
		// not fixed point.
		final float invZStep0 = (invZ1 - invZ0);
		final float invZStep1 = (invZ2 - invZ0);

		float t1 = dy2 * invZStep0 - dy1 * invZStep1;
		float t2 = invZStep1 * dx1 - invZStep0 * dx2;
		t1 /= divisor;
		t2 /= divisor;

		final float invZStepX = t1;
		final float invZStepY = t2;

		final int divisor2 = RenderContext.divisor;

		// texture-space plane vectors, stepped per row and per pixel
		final int du20 = u2 - u0;
		final int dv20 = v2 - v0;
		final int dw20 = w2 - w0;
		// Shift binds looser than subtraction, so the whole difference is shifted into 14
		// fractional bits, still in int arithmetic.
		final int uBase = du20 * v0 - dv20 * u0 << 14;
		final int du01 = u0 - u1;
		final int dv01 = v0 - v1;
		final int dw01 = w0 - w1;
		final long scale = divisor2;
		// The shift and the division happen in long and the result is cast back to int. Per-pixel
		// (X) steps keep 17 fractional bits, 3 more than the per-row (Y) steps and the bases.
		// RenderContext.divisor must be non-zero, or this throws ArithmeticException.
		final int uStepX = (int) (((long) (dv20 * w0 - dw20 * v0) << 17) / scale);
		final int uStepY = (int) (((long) (dw20 * u0 - du20 * w0) << 14) / scale);
		final int vBase = du01 * v0 - dv01 * u0 << 14;
		final int vStepX = (int) (((long) (dv01 * w0 - dw01 * v0) << 17) / scale);
		final int vStepY = (int) (((long) (dw01 * u0 - du01 * w0) << 14) / scale);
		final int wBase = dv01 * du20 - du01 * dv20 << 14;
		final int wStepX = (int) (((long) (dv20 * dw01 - dv01 * dw20) << 17) / scale);
		final int wStepY = (int) (((long) (du01 * dw20 - du20 * dw01) << 14) / scale);

		final int[] rowOffs = RenderContext.rowStarts;

		int yEnd = RenderContext.clipBottom;
		// The top vertex is the one with the smallest y. Each of the three branches splits the
		// triangle at the middle vertex.
		if (c0 <= c1 && c0 <= c2) {
			// first vertex is the top one
			if (c0 < yEnd) {
				// Vertices below the clip bottom are clamped, and yEnd becomes the middle vertex
				// when that vertex is visible. Each part then stops at the clip bottom.
				if (c1 > yEnd) {
					c1 = yEnd;
				}
				if (c2 <= yEnd) {
					yEnd = c2;
				}
				// Alpha is extrapolated back to x = 0 on the top row, then one step is added. For
				// a0 = 10, x0 = 4 and alphaStep0 = 1024 that is 5120 - 4096 + 1024 = 2048.
				int alpha = (a0 << ALPHA_BITS) - alphaStep0 * x0 + alphaStep0;
				float invZ = invZ0 - x0 * invZStepX + invZStepX;
				if (c1 < yEnd) {
					int xA = x0 << 14;
					int xB;
					// Rows above the screen are skipped by advancing every interpolant by -c0 rows
					// at once. Afterwards c0 is 0, so rowOffs[c0] stays in range.
					if (c0 < 0) {
						xB = xA - stepBC * c0;
						xA -= stepAB * c0;
						alpha -= alphaStep1 * c0;
						invZ -= c0 * invZStepY;
						c0 = 0;
					} else {
						xB = xA;
					}
					int xC = x1 << 14;
					if (c1 < 0) {
						xC -= c1 * stepAC;
						c1 = 0;
					}
					// Texture-space values are stepped from originY, not from screen row 0, so
					// they start at the first row actually drawn.
					int rowY = c0 - RenderContext.originY;
					int u = uBase + uStepY * rowY;
					int v = vBase + vStepY * rowY;
					int w = wBase + rowY * wStepY;
					// Picks which edge is the left one by comparing slopes. When the top edge is
					// flat, the slopes from the second top vertex decide instead.
					if (c0 != c1 && stepBC < stepAB || c0 == c1 && stepBC > stepAC) {
						int lowerRows = yEnd - c1;
						int upperRows = c1 - c0;
						int offset = rowOffs[c0];
						// Runs exactly upperRows times, and not at all when the count is zero or
						// negative.
						while (--upperRows >= 0) {
							drawTexturedSpan(pixels, texels, 0, 0, offset, xB >> 14, xA >> 14, alpha, alphaStep0, invZ,
									invZStepX, u, v, w, uStepX, vStepX, wStepX);
							// Every interpolant advances once per row, in lockstep with offset.
							// Leaving one out shifts it against the others for all later rows.
							xB += stepBC;
							xA += stepAB;
							alpha += alphaStep1;
							offset += rowStride;
							u += uStepY;
							v += vStepY;
							w += wStepY;
							invZ += invZStepY;
						}
						while (--lowerRows >= 0) {
							drawTexturedSpan(pixels, texels, 0, 0, offset, xB >> 14, xC >> 14, alpha, alphaStep0, invZ,
									invZStepX, u, v, w, uStepX, vStepX, wStepX);
							xB += stepBC;
							xC += stepAC;
							alpha += alphaStep1;
							offset += rowStride;
							u += uStepY;
							v += vStepY;
							w += wStepY;
							invZ += invZStepY;
						}
					} else {
						int lowerRows = yEnd - c1;
						int upperRows = c1 - c0;
						int offset = rowOffs[c0];
						while (--upperRows >= 0) {
							drawTexturedSpan(pixels, texels, 0, 0, offset, xA >> 14, xB >> 14, alpha, alphaStep0, invZ,
									invZStepX, u, v, w, uStepX, vStepX, wStepX);
							xB += stepBC;
							xA += stepAB;
							alpha += alphaStep1;
							offset += rowStride;
							u += uStepY;
							v += vStepY;
							w += wStepY;
							invZ += invZStepY;
						}
						while (--lowerRows >= 0) {
							drawTexturedSpan(pixels, texels, 0, 0, offset, xC >> 14, xB >> 14, alpha, alphaStep0, invZ,
									invZStepX, u, v, w, uStepX, vStepX, wStepX);
							xB += stepBC;
							xC += stepAC;
							alpha += alphaStep1;
							offset += rowStride;
							u += uStepY;
							v += vStepY;
							invZ += invZStepY;
							w += wStepY;
						}
					}
				} else {
					int xA = x0 << 14;
					int xB;
					if (c0 < 0) {
						xB = xA - stepBC * c0;
						xA -= stepAB * c0;
						alpha -= alphaStep1 * c0;
						invZ -= c0 * invZStepY;
						c0 = 0;
					} else {
						xB = xA;
					}
					int xC = x2 << 14;
					// If the middle vertex is above the screen, xC is moved down to row 0 and yEnd
					// becomes 0, so the upper loop draws no rows.
					if (yEnd < 0) {
						xC -= stepAC * yEnd;
						yEnd = 0;
					}
					int rowY = c0 - RenderContext.originY;
					int u = uBase + uStepY * rowY;
					int v = vBase + vStepY * rowY;
					int w = wBase + rowY * wStepY;
					if (c0 != yEnd && stepBC < stepAB || c0 == yEnd && stepAC > stepAB) {
						// Here the second vertex is the bottom one, so the lower part runs from
						// the middle vertex down to c1.
						int lowerRows = c1 - yEnd;
						int upperRows = yEnd - c0;
						int offset = rowOffs[c0];
						while (--upperRows >= 0) {
							drawTexturedSpan(pixels, texels, 0, 0, offset, xB >> 14, xA >> 14, alpha, alphaStep0, invZ,
									invZStepX, u, v, w, uStepX, vStepX, wStepX);
							xB += stepBC;
							xA += stepAB;
							alpha += alphaStep1;
							offset += rowStride;
							u += uStepY;
							v += vStepY;
							w += wStepY;
							invZ += invZStepY;
						}
						while (--lowerRows >= 0) {
							drawTexturedSpan(pixels, texels, 0, 0, offset, xC >> 14, xA >> 14, alpha, alphaStep0, invZ,
									invZStepX, u, v, w, uStepX, vStepX, wStepX);
							xC += stepAC;
							xA += stepAB;
							alpha += alphaStep1;
							offset += rowStride;
							u += uStepY;
							v += vStepY;
							w += wStepY;
							invZ += invZStepY;
						}
					} else {
						int lowerRows = c1 - yEnd;
						int upperRows = yEnd - c0;
						int offset = rowOffs[c0];
						while (--upperRows >= 0) {
							drawTexturedSpan(pixels, texels, 0, 0, offset, xA >> 14, xB >> 14, alpha, alphaStep0, invZ,
									invZStepX, u, v, w, uStepX, vStepX, wStepX);
							xB += stepBC;
							xA += stepAB;
							alpha += alphaStep1;
							offset += rowStride;
							u += uStepY;
							v += vStepY;
							w += wStepY;
							invZ += invZStepY;
						}
						while (--lowerRows >= 0) {
							drawTexturedSpan(pixels, texels, 0, 0, offset, xA >> 14, xC >> 14, alpha, alphaStep0, invZ,
									invZStepX, u, v, w, uStepX, vStepX, wStepX);
							xC += stepAC;
							xA += stepAB;
							alpha += alphaStep1;
							offset += rowStride;
							u += uStepY;
							v += vStepY;
							w += wStepY;
							invZ += invZStepY;
						}
					}
				}
			}
		} else if (c1 <= c2) {
			// second vertex is the top one
			if (c1 < yEnd) {
				if (c2 > yEnd) {
					c2 = yEnd;
				}
				if (c0 <= yEnd) {
					yEnd = c0;
				}
				int alpha = (a1 << ALPHA_BITS) - alphaStep0 * x1 + alphaStep0;
				float invZ = invZ1 - x1 * invZStepX + invZStepX;
				if (c2 < yEnd) {
					int xA = x1 << 14;
					int xB;
					if (c1 < 0) {
						alpha -= alphaStep1 * c1;
						invZ -= c1 * invZStepY;
						xB = xA - stepAC * c1;
						xA -= stepAB * c1;
						c1 = 0;
					} else {
						xB = xA;
					}
					int xC = x2 << 14;
					if (c2 < 0) {
						xC -= c2 * stepBC;
						c2 = 0;
					}
					int rowY = c1 - RenderContext.originY;
					int u = uBase + uStepY * rowY;
					int v = vBase + vStepY * rowY;
					int w = wBase + rowY * wStepY;
					if (c1 != c2 && stepAB < stepAC || c1 == c2 && stepAB > stepBC) {
						int lowerRows = yEnd - c2;
						int upperRows = c2 - c1;
						int offset = rowOffs[c1];
						while (--upperRows >= 0) {
							drawTexturedSpan(pixels, texels, 0, 0, offset, xA >> 14, xB >> 14, alpha, alphaStep0, invZ,
									invZStepX, u, v, w, uStepX, vStepX, wStepX);
							xA += stepAB;
							xB += stepAC;
							alpha += alphaStep1;
							offset += rowStride;
							u += uStepY;
							v += vStepY;
							w += wStepY;
							invZ += invZStepY;
						}
						while (--lowerRows >= 0) {
							drawTexturedSpan(pixels, texels, 0, 0, offset, xA >> 14, xC >> 14, alpha, alphaStep0, invZ,
									invZStepX, u, v, w, uStepX, vStepX, wStepX);
							xA += stepAB;
							xC += stepBC;
							alpha += alphaStep1;
							offset += rowStride;
							u += uStepY;
							v += vStepY;
							w += wStepY;
							invZ += invZStepY;
						}
					} else {
						int lowerRows = yEnd - c2;
						int upperRows = c2 - c1;
						int offset = rowOffs[c1];
						while (--upperRows >= 0) {
							drawTexturedSpan(pixels, texels, 0, 0, offset, xB >> 14, xA >> 14, alpha, alphaStep0, invZ,
									invZStepX, u, v, w, uStepX, vStepX, wStepX);
							xA += stepAB;
							xB += stepAC;
							alpha += alphaStep1;
							offset += rowStride;
							u += uStepY;
							v += vStepY;
							w += wStepY;
							invZ += invZStepY;
						}
						while (--lowerRows >= 0) {
							drawTexturedSpan(pixels, texels, 0, 0, offset, xC >> 14, xA >> 14, alpha, alphaStep0, invZ,
									invZStepX, u, v, w, uStepX, vStepX, wStepX);
							xA += stepAB;
							xC += stepBC;
							alpha += alphaStep1;
							offset += rowStride;
							u += uStepY;
							v += vStepY;
							invZ += invZStepY;
							w += wStepY;
						}
					}
				} else {
					int xA = x1 << 14;
					int xB;
					if (c1 < 0) {
						xB = xA - stepAB * c1;
						xA -= stepAC * c1;
						alpha -= alphaStep1 * c1;
						invZ -= c1 * invZStepY;
						c1 = 0;
					} else {
						xB = xA;
					}
					int xC = x0 << 14;
					// splitY stays 0 when the middle vertex is above the screen. The upper part
					// then draws no rows, and xC is advanced to row 0 instead.
					if (yEnd < 0) {
						xC -= stepBC * yEnd;
					} else {
						splitY = yEnd;
					}
					int rowY = c1 - RenderContext.originY;
					int u = uBase + uStepY * rowY;
					int v = vBase + vStepY * rowY;
					int w = wBase + rowY * wStepY;
					if (stepAB < stepAC) {
						int lowerRows = c2 - splitY;
						int upperRows = splitY - c1;
						int offset = rowOffs[c1];
						while (--upperRows >= 0) {
							drawTexturedSpan(pixels, texels, 0, 0, offset, xB >> 14, xA >> 14, alpha, alphaStep0, invZ,
									invZStepX, u, v, w, uStepX, vStepX, wStepX);
							xB += stepAB;
							xA += stepAC;
							alpha += alphaStep1;
							offset += rowStride;
							u += uStepY;
							v += vStepY;
							w += wStepY;
							invZ += invZStepY;
						}
						while (--lowerRows >= 0) {
							drawTexturedSpan(pixels, texels, 0, 0, offset, xC >> 14, xA >> 14, alpha, alphaStep0, invZ,
									invZStepX, u, v, w, uStepX, vStepX, wStepX);
							xC += stepBC;
							xA += stepAC;
							alpha += alphaStep1;
							offset += rowStride;
							u += uStepY;
							v += vStepY;
							w += wStepY;
							invZ += invZStepY;
						}
					} else {
						int lowerRows = c2 - splitY;
						int upperRows = splitY - c1;
						int offset = rowOffs[c1];
						while (--upperRows >= 0) {
							drawTexturedSpan(pixels, texels, 0, 0, offset, xA >> 14, xB >> 14, alpha, alphaStep0, invZ,
									invZStepX, u, v, w, uStepX, vStepX, wStepX);
							xB += stepAB;
							xA += stepAC;
							alpha += alphaStep1;
							offset += rowStride;
							u += uStepY;
							v += vStepY;
							w += wStepY;
							invZ += invZStepY;
						}
						while (--lowerRows >= 0) {
							drawTexturedSpan(pixels, texels, 0, 0, offset, xA >> 14, xC >> 14, alpha, alphaStep0, invZ,
									invZStepX, u, v, w, uStepX, vStepX, wStepX);
							xC += stepBC;
							xA += stepAC;
							alpha += alphaStep1;
							offset += rowStride;
							u += uStepY;
							v += vStepY;
							w += wStepY;
							invZ += invZStepY;
						}
					}
				}
			}
		} else if (c2 < yEnd) {
			// third vertex is the top one
			if (c0 > yEnd) {
				c0 = yEnd;
			}
			if (c1 <= yEnd) {
				yEnd = c1;
			}
			int alpha = (a2 << ALPHA_BITS) - alphaStep0 * x2 + alphaStep0;
			float invZ = invZ2 - x2 * invZStepX + invZStepX;
			if (c0 < yEnd) {
				int xA = x2 << 14;
				int xB;
				if (c2 < 0) {
					alpha -= alphaStep1 * c2;
					invZ -= c2 * invZStepY;
					xB = xA - stepBC * c2;
					xA -= stepAC * c2;
					c2 = 0;
				} else {
					xB = xA;
				}
				int xC = x0 << 14;
				// Same clipping as for the middle vertex above: splitY stays 0 while xC is moved
				// to row 0.
				if (c0 < 0) {
					xC -= c0 * stepAB;
				} else {
					splitY = c0;
				}
				int rowY = c2 - RenderContext.originY;
				int u = uBase + uStepY * rowY;
				int v = vBase + vStepY * rowY;
				int w = wBase + rowY * wStepY;
				if (stepAC < stepBC) {
					int lowerRows = yEnd - splitY;
					int upperRows = splitY - c2;
					int offset = rowOffs[c2];
					while (--upperRows >= 0) {
						drawTexturedSpan(pixels, texels, 0, 0, offset, xA >> 14, xB >> 14, alpha, alphaStep0, invZ,
								invZStepX, u, v, w, uStepX, vStepX, wStepX);
						xA += stepAC;
						xB += stepBC;
						alpha += alphaStep1;
						offset += rowStride;
						u += uStepY;
						v += vStepY;
						w += wStepY;
						invZ += invZStepY;
					}
					while (--lowerRows >= 0) {
						drawTexturedSpan(pixels, texels, 0, 0, offset, xA >> 14, xC >> 14, alpha, alphaStep0, invZ,
								invZStepX, u, v, w, uStepX, vStepX, wStepX);
						xA += stepAC;
						xC += stepAB;
						alpha += alphaStep1;
						offset += rowStride;
						u += uStepY;
						v += vStepY;
						w += wStepY;
						invZ += invZStepY;
					}
				} else {
					int lowerRows = yEnd - splitY;
					int upperRows = splitY - c2;
					int offset = rowOffs[c2];
					while (--upperRows >= 0) {
						drawTexturedSpan(pixels, texels, 0, 0, offset, xB >> 14, xA >> 14, alpha, alphaStep0, invZ,
								invZStepX, u, v, w, uStepX, vStepX, wStepX);
						xA += stepAC;
						xB += stepBC;
						alpha += alphaStep1;
						offset += rowStride;
						u += uStepY;
						v += vStepY;
						w += wStepY;
						invZ += invZStepY;
					}
					while (--lowerRows >= 0) {
						drawTexturedSpan(pixels, texels, 0, 0, offset, xC >> 14, xA >> 14, alpha, alphaStep0, invZ,
								invZStepX, u, v, w, uStepX, vStepX, wStepX);
						xA += stepAC;
						xC += stepAB;
						alpha += alphaStep1;
						offset += rowStride;
						u += uStepY;
						v += vStepY;
						w += wStepY;
						invZ += invZStepY;
					}
				}
			} else {
				int xA = x2 << 14;
				int xB;
				if (c2 < 0) {
					alpha -= alphaStep1 * c2;
					invZ -= c2 * invZStepY;
					xB = xA - stepBC * c2;
					xA -= stepAC * c2;
					c2 = 0;
				} else {
					xB = xA;
				}
				int xC = x1 << 14;
				if (yEnd < 0) {
					xC -= yEnd * stepAB;
				} else {
					splitY = yEnd;
				}
				int rowY = c2 - RenderContext.originY;
				int u = uBase + uStepY * rowY;
				int v = vBase + vStepY * rowY;
				int w = wBase + rowY * wStepY;
				if (stepAC < stepBC) {
					int lowerRows = c0 - splitY;
					int upperRows = splitY - c2;
					int offset = rowOffs[c2];
					while (--upperRows >= 0) {
						drawTexturedSpan(pixels, texels, 0, 0, offset, xA >> 14, xB >> 14, alpha, alphaStep0, invZ,
								invZStepX, u, v, w, uStepX, vStepX, wStepX);
						xA += stepAC;
						xB += stepBC;
						alpha += alphaStep1;
						offset += rowStride;
						u += uStepY;
						v += vStepY;
						w += wStepY;
						invZ += invZStepY;
					}
					while (--lowerRows >= 0) {
						drawTexturedSpan(pixels, texels, 0, 0, offset, xC >> 14, xB >> 14, alpha, alphaStep0, invZ,
								invZStepX, u, v, w, uStepX, vStepX, wStepX);
						xC += stepAB;
						xB += stepBC;
						alpha += alphaStep1;
						offset += rowStride;
						u += uStepY;
						v += vStepY;
						w += wStepY;
						invZ += invZStepY;
					}
				} else {
					int lowerRows = c0 - splitY;
					int upperRows = splitY - c2;
					int offset = rowOffs[c2];
					while (--upperRows >= 0) {
						drawTexturedSpan(pixels, texels, 0, 0, offset, xB >> 14, xA >> 14, alpha, alphaStep0, invZ,
								invZStepX, u, v, w, uStepX, vStepX, wStepX);
						xA += stepAC;
						xB += stepBC;
						alpha += alphaStep1;
						offset += rowStride;
						u += uStepY;
						v += vStepY;
						w += wStepY;
						invZ += invZStepY;
					}
					while (--lowerRows >= 0) {
						drawTexturedSpan(pixels, texels, 0, 0, offset, xB >> 14, xC >> 14, alpha, alphaStep0, invZ,
								invZStepX, u, v, w, uStepX, vStepX, wStepX);
						xC += stepAB;
						xB += stepBC;
						alpha += alphaStep1;
						offset += rowStride;
						u += uStepY;
						v += vStepY;
						w += wStepY;
						invZ += invZStepY;
					}
				}
			}
		}
	}
}
