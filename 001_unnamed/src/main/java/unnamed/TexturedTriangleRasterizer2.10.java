package unnamed;

/**
 * Rasterizes flat-alpha spans and perspective-textured, Gouraud-shaded triangles
 * into a software framebuffer with a per-pixel depth buffer.
 */
public class TexturedTriangleRasterizer2 extends RenderBase {

	/**
	 * Draws one horizontal span of a single colour with a depth test. Alpha 0 writes the colour
	 * directly, any alpha other than 254 blends it, and alpha 254 shifts the existing pixels
	 * instead.
	 */
	final void drawSpan2(int[] texels, int texelOffset, int color, int unused, int xStart, int xEnd, float inverseDepthStart, float inverseDepthStep) {
		// Clamping applies only when owner.clipEnabled is set. Otherwise the caller must keep the
		// span inside the row.
		if (this.owner.clipEnabled) {
			if (xEnd > this.owner.clipRight) xEnd = this.owner.clipRight;
			if (xStart < 0) xStart = 0;
		}
		// An empty or inverted span, including one emptied by clipping, draws nothing.
		if (xStart >= xEnd) return;
		int dst = texelOffset + xStart;
		int count = xEnd - xStart;
		// The loop is unrolled by four pixels, with the rest done one at a time. For example,
		// count = 10 gives two quads and 10 & 3 = 2 single pixels.
		int quads = count >> 2;
		// Inverse depth is taken after clipping, so the first pixel drawn gets the value for its
		// own column and not for the unclipped start.
		float inverseDepth = inverseDepthStart + xStart * inverseDepthStep;
		if (this.owner.alpha == 0) {
			while (--quads >= 0) {
				setPixelIfNearerCopy(texels, depth, dst, color, inverseDepth); inverseDepth += inverseDepthStep;
				setPixelIfNearerCopy(texels, depth, dst + 1, color, inverseDepth); inverseDepth += inverseDepthStep;
				setPixelIfNearerCopy(texels, depth, dst + 2, color, inverseDepth); inverseDepth += inverseDepthStep;
				setPixelIfNearerCopy(texels, depth, dst + 3, color, inverseDepth); inverseDepth += inverseDepthStep;
				dst += 4;
			}
			for (int remaining = count & 3; --remaining >= 0; ) {
				setPixelIfNearerCopy(texels, depth, dst, color, inverseDepth); inverseDepth += inverseDepthStep;
				dst++;
			}
			return;
		}
		if (this.owner.alpha != 254) {
			int alpha = this.owner.alpha;
			int oneMinusAlpha = 256 - this.owner.alpha;
			// The colour side of the blend is scaled by 256 - alpha once per span and not once per
			// pixel. Only the destination side still depends on the pixel.
			int blend = ((0x517f73c5 & color) * oneMinusAlpha >> 8 & 0x629148f0) + ((0xff00ff & color) * oneMinusAlpha >> 8 & 0xe76828df);
			while (--quads >= 0) {
				blendPixelAlpha(texels, depth, dst, blend, alpha, inverseDepth); inverseDepth += inverseDepthStep;
				blendPixelAlpha(texels, depth, dst + 1, blend, alpha, inverseDepth); inverseDepth += inverseDepthStep;
				blendPixelAlpha(texels, depth, dst + 2, blend, alpha, inverseDepth); inverseDepth += inverseDepthStep;
				blendPixelAlpha(texels, depth, dst + 3, blend, alpha, inverseDepth); inverseDepth += inverseDepthStep;
				dst += 4;
			}
			for (int remaining = count & 3; --remaining >= 0; ) {
				blendPixelAlpha(texels, depth, dst, blend, alpha, inverseDepth); inverseDepth += inverseDepthStep;
				dst++;
			}
			return;
		}
		// Alpha 254: shift the span one pixel to the left
		while (--quads >= 0) {
			// Each copy reads the element one past the one it writes. The last read is one element
			// past the span's clipped end, so the array must extend that far.
			texels[dst] = texels[dst + 1]; texels[dst + 1] = texels[dst + 2]; texels[dst + 2] = texels[dst + 3]; texels[dst + 3] = texels[dst + 4];
			dst += 4;
		}
		for (int remaining = count & 3; --remaining >= 0; ) { texels[dst] = texels[dst + 1]; dst++; }
	}

	/**
	 * Draws one triangle row by row. The x values are row indices into rowOffsets, and the y
	 * values are column positions along each row. Rows are split at the middle vertex into an
	 * upper and a lower half. Nothing is drawn when the top row is at or below clipBottom, or when
	 * the triangle has zero area.
	 */
	@Override
	void drawPolygonShaded(int x0, int x1, int x2, int y0, int y1, int y2, float z0, float z1, float z2, int c0, int c1, int c2, int u0, int u1, int u2, int v0, int v1, int v2, int w0, int w1, int w2, int textureId) {
		int[] texels = this.owner.textures.getTexels(textureId, -220471477);
		// With no texels, the triangle is drawn with Gouraud shading only. Each vertex colour
		// passes through clampSaturationB with the value from getTextureIndex.
		if (texels == null) {
			int darkenLevel = this.owner.textures.getTextureIndex(textureId, 1420676440);
			this.drawSpanShaded(x0, x1, x2, y0, y1, y2, z0, z1, z2, clampSaturationB(darkenLevel, c0),
					clampSaturationB(darkenLevel, c1), clampSaturationB(darkenLevel, c2));
			return;
		}
		this.isDirty = this.owner.textures.getDirtyFlag(textureId, -1227140840);
		this.isLowDetail = this.owner.textures.getLowDetailFlag(textureId, 973328106);
		int dy01 = y1 - y0;
		int dx01 = x1 - x0;
		int dy02 = y2 - y0;
		int dx02 = x2 - x0;
		int dc01 = c1 - c0;
		int dc02 = c2 - c0;
		int clipRow = 0;
		int slopeY1X0 = 0;
		// Edge slopes are columns moved per row in 14-bit fixed point. For example, dy01 = 6 and
		// dx01 = 3 give 98304 / 3 = 32768, which is two columns per row. A slope stays 0 when both
		// ends share a row, so the division never sees a zero divisor.
		if (x1 != x0) slopeY1X0 = (dy01 << 14) / dx01;
		int slopeY2X1 = 0;
		if (x2 != x1) slopeY2X1 = (y2 - y1 << 14) / (x2 - x1);
		int slopeY0X2 = 0;
		if (x2 != x0) slopeY0X2 = (y0 - y2 << 14) / (x0 - x2);
		int area = dy01 * dx02 - dy02 * dx01;
		// A zero signed area means the vertices are collinear. The return also keeps every
		// gradient division below free of a zero divisor.
		if (area == 0) return;
		// Colour gradients per column and per row, solved from the two edge deltas over the signed
		// area. Dividing by the signed area keeps them right for either winding.
		int colorDx = (dc01 * dx02 - dc02 * dx01 << 9) / area;
		int colorDy = (dc02 * dy01 - dc01 * dy02 << 9) / area;

		float dz1 = z1 - z0;
		float dz2 = z2 - z0;
		// Depth is interpolated as a float plane with the same edge-delta solve as colour.
		float zDx = (dx02 * dz1 - dx01 * dz2) / (float) area;
		float zDy = (dz2 * dy01 - dz1 * dy02) / (float) area;

		int areaScale = this.owner.areaScale;
		int du02 = u2 - u0;
		int dv02 = v2 - v0;
		int dw02 = w2 - w0;
		int uBase = du02 * v0 - dv02 * u0 << 14;
		int du10 = u0 - u1;
		int dv10 = v0 - v1;
		int dw10 = w0 - w1;
		// The shift runs in long so the product shifted left by 17 cannot overflow int before the
		// division by areaScale. The quotient is narrowed back to int, so it has to fit. Column
		// steps are shifted by 17 and row steps by 14, so column steps carry 8 times the scale of
		// row steps.
		int uDx = (int) (((long) (dv02 * w0 - dw02 * v0) << 17) / areaScale);
		int uDy = (int) (((long) (dw02 * u0 - du02 * w0) << 14) / areaScale);
		int vBase = du10 * v0 - dv10 * u0 << 14;
		int vDx = (int) (((long) (dv10 * w0 - dw10 * v0) << 17) / areaScale);
		int vDy = (int) (((long) (dw10 * u0 - du10 * w0) << 14) / areaScale);
		int wBase = dv10 * du02 - du10 * dv02 << 14;
		int wDx = (int) (((long) (dv02 * dw10 - dv10 * dw02) << 17) / areaScale);
		int wDy = (int) (((long) (du10 * dw02 - du02 * dw10) << 14) / areaScale);
		int[] widthOffsets = this.owner.rowOffsets;
		int maxYLevel = this.owner.clipBottom;
		// The top vertex is x0. The other two branches handle x1 and x2 on top the same way, with
		// the roles of the vertices rotated.
		if (x0 <= x1 && x0 <= x2) {
			if (x0 < maxYLevel) {
				// After these clamps, x1 and maxYLevel hold the two lower vertex rows, each capped
				// at clipBottom. The next test decides which of them ends the upper half.
				if (x1 > maxYLevel) x1 = maxYLevel;
				if (x2 <= maxYLevel) maxYLevel = x2;
				// Colour is kept in 9-bit fixed point, taken at column 0 plus one column step. For
				// example, c0 = 100, y0 = 10 and colorDx = 512 give 51200 - 5120 + 512 = 46592.
				int colorVal = (c0 << 9) - colorDx * y0 + colorDx;
				float zVal = z0 - y0 * zDx + zDx;
				if (x1 < maxYLevel) {
					int dxy0 = y0 << 14;
					int dxy1;
					// When the top row is above the screen, both edges, colour and depth are
					// advanced by -x0 rows, and drawing starts at row 0.
					if (x0 < 0) {
						dxy1 = dxy0 - slopeY0X2 * x0;
						dxy0 -= slopeY1X0 * x0;
						colorVal -= colorDy * x0;
						zVal -= x0 * zDy;
						x0 = 0;
					} else {
						dxy1 = dxy0;
					}
					int dxy2 = y1 << 14;
					// Moves the middle-vertex edge to row 0 when the middle vertex is also above
					// the screen.
					if (x1 < 0) {
						dxy2 -= x1 * slopeY2X1;
						x1 = 0;
					}
					// Texture coordinates per row are measured from originY rather than from row
					// 0, so the first row must be offset by that distance.
					int rowFromOrigin = x0 - this.owner.originY;
					int uRow = uBase + uDy * rowFromOrigin;
					int vRow = vBase + vDy * rowFromOrigin;
					int wRow = wBase + rowFromOrigin * wDy;
					// Picks which edge is the left end of each span so start does not exceed end.
					// With a shared top row (x0 == x1), the two edges that leave the top are
					// compared instead.
					if (x0 != x1 && slopeY0X2 < slopeY1X0 || x0 == x1 && slopeY0X2 > slopeY2X1) {
						int lowerRows = maxYLevel - x1;
						int upperRows = x1 - x0;
						int rowOffset = widthOffsets[x0];
						while (--upperRows >= 0) {
							this.drawTexturedSpan(this.pixels, texels, 0, 0, rowOffset, dxy1 >> 14, dxy0 >> 14,
									colorVal, colorDx, zVal, zDx, uRow, vRow, wRow, uDx, vDx, wDx);
							dxy1 += slopeY0X2;
							dxy0 += slopeY1X0;
							colorVal += colorDy;
							// Each row moves one framebuffer row down. The colour, depth and
							// texture terms step by their row gradients in the same order in every
							// loop, so they stay in step.
							rowOffset += this.width;
							uRow += uDy;
							vRow += vDy;
							wRow += wDy;
							zVal += zDy;
						}
						while (--lowerRows >= 0) {
							this.drawTexturedSpan(this.pixels, texels, 0, 0, rowOffset, dxy1 >> 14, dxy2 >> 14,
									colorVal, colorDx, zVal, zDx, uRow, vRow, wRow, uDx, vDx, wDx);
							dxy1 += slopeY0X2;
							dxy2 += slopeY2X1;
							colorVal += colorDy;
							rowOffset += this.width;
							uRow += uDy;
							vRow += vDy;
							wRow += wDy;
							zVal += zDy;
						}
					} else {
						int lowerRows = maxYLevel - x1;
						int upperRows = x1 - x0;
						int rowOffset = widthOffsets[x0];
						while (--upperRows >= 0) {
							this.drawTexturedSpan(this.pixels, texels, 0, 0, rowOffset, dxy0 >> 14, dxy1 >> 14,
									colorVal, colorDx, zVal, zDx, uRow, vRow, wRow, uDx, vDx, wDx);
							dxy1 += slopeY0X2;
							dxy0 += slopeY1X0;
							colorVal += colorDy;
							rowOffset += this.width;
							uRow += uDy;
							vRow += vDy;
							wRow += wDy;
							zVal += zDy;
						}
						while (--lowerRows >= 0) {
							this.drawTexturedSpan(this.pixels, texels, 0, 0, rowOffset, dxy2 >> 14, dxy1 >> 14,
									colorVal, colorDx, zVal, zDx, uRow, vRow, wRow, uDx, vDx, wDx);
							dxy1 += slopeY0X2;
							dxy2 += slopeY2X1;
							colorVal += colorDy;
							rowOffset += this.width;
							uRow += uDy;
							vRow += vDy;
							zVal += zDy;
							wRow += wDy;
						}
					}
				} else {
					int dxy0 = y0 << 14;
					int dxy1;
					if (x0 < 0) {
						dxy1 = dxy0 - slopeY0X2 * x0;
						dxy0 -= slopeY1X0 * x0;
						colorVal -= colorDy * x0;
						zVal -= x0 * zDy;
						x0 = 0;
					} else {
						dxy1 = dxy0;
					}
					int dxy2 = y2 << 14;
					if (maxYLevel < 0) {
						dxy2 -= slopeY2X1 * maxYLevel;
						maxYLevel = 0;
					}
					int rowFromOrigin = x0 - this.owner.originY;
					int uRow = uBase + uDy * rowFromOrigin;
					int vRow = vBase + vDy * rowFromOrigin;
					int wRow = wBase + rowFromOrigin * wDy;
					if (x0 != maxYLevel && slopeY0X2 < slopeY1X0 || x0 == maxYLevel && slopeY2X1 > slopeY1X0) {
						int lowerRows = x1 - maxYLevel;
						int upperRows = maxYLevel - x0;
						int rowOffset = widthOffsets[x0];
						while (--upperRows >= 0) {
							this.drawTexturedSpan(this.pixels, texels, 0, 0, rowOffset, dxy1 >> 14, dxy0 >> 14,
									colorVal, colorDx, zVal, zDx, uRow, vRow, wRow, uDx, vDx, wDx);
							dxy1 += slopeY0X2;
							dxy0 += slopeY1X0;
							colorVal += colorDy;
							rowOffset += this.width;
							uRow += uDy;
							vRow += vDy;
							wRow += wDy;
							zVal += zDy;
						}
						while (--lowerRows >= 0) {
							this.drawTexturedSpan(this.pixels, texels, 0, 0, rowOffset, dxy2 >> 14, dxy0 >> 14,
									colorVal, colorDx, zVal, zDx, uRow, vRow, wRow, uDx, vDx, wDx);
							dxy2 += slopeY2X1;
							dxy0 += slopeY1X0;
							colorVal += colorDy;
							rowOffset += this.width;
							uRow += uDy;
							vRow += vDy;
							wRow += wDy;
							zVal += zDy;
						}
					} else {
						int lowerRows = x1 - maxYLevel;
						int upperRows = maxYLevel - x0;
						int rowOffset = widthOffsets[x0];
						while (--upperRows >= 0) {
							this.drawTexturedSpan(this.pixels, texels, 0, 0, rowOffset, dxy0 >> 14, dxy1 >> 14,
									colorVal, colorDx, zVal, zDx, uRow, vRow, wRow, uDx, vDx, wDx);
							dxy1 += slopeY0X2;
							dxy0 += slopeY1X0;
							colorVal += colorDy;
							rowOffset += this.width;
							uRow += uDy;
							vRow += vDy;
							wRow += wDy;
							zVal += zDy;
						}
						while (--lowerRows >= 0) {
							this.drawTexturedSpan(this.pixels, texels, 0, 0, rowOffset, dxy0 >> 14, dxy2 >> 14,
									colorVal, colorDx, zVal, zDx, uRow, vRow, wRow, uDx, vDx, wDx);
							dxy2 += slopeY2X1;
							dxy0 += slopeY1X0;
							colorVal += colorDy;
							rowOffset += this.width;
							uRow += uDy;
							vRow += vDy;
							wRow += wDy;
							zVal += zDy;
						}
					}
				}
			}
		} else if (x1 <= x2) {
			// Here x1 is the top vertex.
			if (x1 < maxYLevel) {
				if (x2 > maxYLevel) x2 = maxYLevel;
				if (x0 <= maxYLevel) maxYLevel = x0;
				int colorVal = (c1 << 9) - colorDx * y1 + colorDx;
				float zVal = z1 - y1 * zDx + zDx;
				if (x2 < maxYLevel) {
					int dxy0 = y1 << 14;
					int dxy1;
					if (x1 < 0) {
						colorVal -= colorDy * x1;
						zVal -= x1 * zDy;
						dxy1 = dxy0 - slopeY2X1 * x1;
						dxy0 -= slopeY1X0 * x1;
						x1 = 0;
					} else {
						dxy1 = dxy0;
					}
					int dxy2 = y2 << 14;
					if (x2 < 0) {
						dxy2 -= x2 * slopeY0X2;
						x2 = 0;
					}
					int rowFromOrigin = x1 - this.owner.originY;
					int uRow = uBase + uDy * rowFromOrigin;
					int vRow = vBase + vDy * rowFromOrigin;
					int wRow = wBase + rowFromOrigin * wDy;
					if (x1 != x2 && slopeY1X0 < slopeY2X1 || x1 == x2 && slopeY1X0 > slopeY0X2) {
						int lowerRows = maxYLevel - x2;
						int upperRows = x2 - x1;
						int rowOffset = widthOffsets[x1];
						while (--upperRows >= 0) {
							this.drawTexturedSpan(this.pixels, texels, 0, 0, rowOffset, dxy0 >> 14, dxy1 >> 14,
									colorVal, colorDx, zVal, zDx, uRow, vRow, wRow, uDx, vDx, wDx);
							dxy0 += slopeY1X0;
							dxy1 += slopeY2X1;
							colorVal += colorDy;
							rowOffset += this.width;
							uRow += uDy;
							vRow += vDy;
							wRow += wDy;
							zVal += zDy;
						}
						while (--lowerRows >= 0) {
							this.drawTexturedSpan(this.pixels, texels, 0, 0, rowOffset, dxy0 >> 14, dxy2 >> 14,
									colorVal, colorDx, zVal, zDx, uRow, vRow, wRow, uDx, vDx, wDx);
							dxy0 += slopeY1X0;
							dxy2 += slopeY0X2;
							colorVal += colorDy;
							rowOffset += this.width;
							uRow += uDy;
							vRow += vDy;
							wRow += wDy;
							zVal += zDy;
						}
					} else {
						int lowerRows = maxYLevel - x2;
						int upperRows = x2 - x1;
						int rowOffset = widthOffsets[x1];
						while (--upperRows >= 0) {
							this.drawTexturedSpan(this.pixels, texels, 0, 0, rowOffset, dxy1 >> 14, dxy0 >> 14,
									colorVal, colorDx, zVal, zDx, uRow, vRow, wRow, uDx, vDx, wDx);
							dxy0 += slopeY1X0;
							dxy1 += slopeY2X1;
							colorVal += colorDy;
							rowOffset += this.width;
							uRow += uDy;
							vRow += vDy;
							wRow += wDy;
							zVal += zDy;
						}
						while (--lowerRows >= 0) {
							this.drawTexturedSpan(this.pixels, texels, 0, 0, rowOffset, dxy2 >> 14, dxy0 >> 14,
									colorVal, colorDx, zVal, zDx, uRow, vRow, wRow, uDx, vDx, wDx);
							dxy0 += slopeY1X0;
							dxy2 += slopeY0X2;
							colorVal += colorDy;
							rowOffset += this.width;
							uRow += uDy;
							vRow += vDy;
							zVal += zDy;
							wRow += wDy;
						}
					}
				} else {
					int dxy0 = y1 << 14;
					int dxy1;
					if (x1 < 0) {
						dxy1 = dxy0 - slopeY1X0 * x1;
						dxy0 -= slopeY2X1 * x1;
						colorVal -= colorDy * x1;
						zVal -= x1 * zDy;
						x1 = 0;
					} else {
						dxy1 = dxy0;
					}
					int dxy2 = y0 << 14;
					// When the middle row is above row 0, clipRow stays 0. The upper half then
					// draws no rows, and this edge is advanced to row 0 instead.
					if (maxYLevel < 0) {
						dxy2 -= slopeY0X2 * maxYLevel;
					} else {
						clipRow = maxYLevel;
					}
					int rowFromOrigin = x1 - this.owner.originY;
					int uRow = uBase + uDy * rowFromOrigin;
					int vRow = vBase + vDy * rowFromOrigin;
					int wRow = wBase + rowFromOrigin * wDy;
					if (slopeY1X0 < slopeY2X1) {
						int lowerRows = x2 - clipRow;
						int upperRows = clipRow - x1;
						int rowOffset = widthOffsets[x1];
						while (--upperRows >= 0) {
							this.drawTexturedSpan(this.pixels, texels, 0, 0, rowOffset, dxy1 >> 14, dxy0 >> 14,
									colorVal, colorDx, zVal, zDx, uRow, vRow, wRow, uDx, vDx, wDx);
							dxy1 += slopeY1X0;
							dxy0 += slopeY2X1;
							colorVal += colorDy;
							rowOffset += this.width;
							uRow += uDy;
							vRow += vDy;
							wRow += wDy;
							zVal += zDy;
						}
						while (--lowerRows >= 0) {
							this.drawTexturedSpan(this.pixels, texels, 0, 0, rowOffset, dxy2 >> 14, dxy0 >> 14,
									colorVal, colorDx, zVal, zDx, uRow, vRow, wRow, uDx, vDx, wDx);
							dxy2 += slopeY0X2;
							dxy0 += slopeY2X1;
							colorVal += colorDy;
							rowOffset += this.width;
							uRow += uDy;
							vRow += vDy;
							wRow += wDy;
							zVal += zDy;
						}
					} else {
						int lowerRows = x2 - clipRow;
						int upperRows = clipRow - x1;
						int rowOffset = widthOffsets[x1];
						while (--upperRows >= 0) {
							this.drawTexturedSpan(this.pixels, texels, 0, 0, rowOffset, dxy0 >> 14, dxy1 >> 14,
									colorVal, colorDx, zVal, zDx, uRow, vRow, wRow, uDx, vDx, wDx);
							dxy1 += slopeY1X0;
							dxy0 += slopeY2X1;
							colorVal += colorDy;
							rowOffset += this.width;
							uRow += uDy;
							vRow += vDy;
							wRow += wDy;
							zVal += zDy;
						}
						while (--lowerRows >= 0) {
							this.drawTexturedSpan(this.pixels, texels, 0, 0, rowOffset, dxy0 >> 14, dxy2 >> 14,
									colorVal, colorDx, zVal, zDx, uRow, vRow, wRow, uDx, vDx, wDx);
							dxy2 += slopeY0X2;
							dxy0 += slopeY2X1;
							colorVal += colorDy;
							rowOffset += this.width;
							uRow += uDy;
							vRow += vDy;
							wRow += wDy;
							zVal += zDy;
						}
					}
				}
			}
		} else if (x2 < maxYLevel) {
			if (x0 > maxYLevel) x0 = maxYLevel;
			if (x1 <= maxYLevel) maxYLevel = x1;
			int colorVal = (c2 << 9) - colorDx * y2 + colorDx;
			float zVal = z2 - y2 * zDx + zDx;
			if (x0 < maxYLevel) {
				int dxy0 = y2 << 14;
				int dxy1;
				if (x2 < 0) {
					colorVal -= colorDy * x2;
					zVal -= x2 * zDy;
					dxy1 = dxy0 - slopeY0X2 * x2;
					dxy0 -= slopeY2X1 * x2;
					x2 = 0;
				} else {
					dxy1 = dxy0;
				}
				int dxy2 = y0 << 14;
				if (x0 < 0) {
					dxy2 -= x0 * slopeY1X0;
				} else {
					clipRow = x0;
				}
				int rowFromOrigin = x2 - this.owner.originY;
				int uRow = uBase + uDy * rowFromOrigin;
				int vRow = vBase + vDy * rowFromOrigin;
				int wRow = wBase + rowFromOrigin * wDy;
				if (slopeY2X1 < slopeY0X2) {
					int lowerRows = maxYLevel - clipRow;
					int upperRows = clipRow - x2;
					int rowOffset = widthOffsets[x2];
					while (--upperRows >= 0) {
						this.drawTexturedSpan(this.pixels, texels, 0, 0, rowOffset, dxy0 >> 14, dxy1 >> 14,
								colorVal, colorDx, zVal, zDx, uRow, vRow, wRow, uDx, vDx, wDx);
						dxy0 += slopeY2X1;
						dxy1 += slopeY0X2;
						colorVal += colorDy;
						rowOffset += this.width;
						uRow += uDy;
						vRow += vDy;
						wRow += wDy;
						zVal += zDy;
					}
					while (--lowerRows >= 0) {
						this.drawTexturedSpan(this.pixels, texels, 0, 0, rowOffset, dxy0 >> 14, dxy2 >> 14,
								colorVal, colorDx, zVal, zDx, uRow, vRow, wRow, uDx, vDx, wDx);
						dxy0 += slopeY2X1;
						dxy2 += slopeY1X0;
						colorVal += colorDy;
						rowOffset += this.width;
						uRow += uDy;
						vRow += vDy;
						wRow += wDy;
						zVal += zDy;
					}
				} else {
					int lowerRows = maxYLevel - clipRow;
					int upperRows = clipRow - x2;
					int rowOffset = widthOffsets[x2];
					while (--upperRows >= 0) {
						this.drawTexturedSpan(this.pixels, texels, 0, 0, rowOffset, dxy1 >> 14, dxy0 >> 14,
								colorVal, colorDx, zVal, zDx, uRow, vRow, wRow, uDx, vDx, wDx);
						dxy0 += slopeY2X1;
						dxy1 += slopeY0X2;
						colorVal += colorDy;
						rowOffset += this.width;
						uRow += uDy;
						vRow += vDy;
						wRow += wDy;
						zVal += zDy;
					}
					while (--lowerRows >= 0) {
						this.drawTexturedSpan(this.pixels, texels, 0, 0, rowOffset, dxy2 >> 14, dxy0 >> 14,
								colorVal, colorDx, zVal, zDx, uRow, vRow, wRow, uDx, vDx, wDx);
						dxy0 += slopeY2X1;
						dxy2 += slopeY1X0;
						colorVal += colorDy;
						rowOffset += this.width;
						uRow += uDy;
						vRow += vDy;
						wRow += wDy;
						zVal += zDy;
					}
				}
			} else {
				int dxy0 = y2 << 14;
				int dxy1;
				if (x2 < 0) {
					colorVal -= colorDy * x2;
					zVal -= x2 * zDy;
					dxy1 = dxy0 - slopeY0X2 * x2;
					dxy0 -= slopeY2X1 * x2;
					x2 = 0;
				} else {
					dxy1 = dxy0;
				}
				int dxy2 = y1 << 14;
				if (maxYLevel < 0) {
					dxy2 -= maxYLevel * slopeY1X0;
				} else {
					clipRow = maxYLevel;
				}
				int rowFromOrigin = x2 - this.owner.originY;
				int uRow = uBase + uDy * rowFromOrigin;
				int vRow = vBase + vDy * rowFromOrigin;
				int wRow = wBase + rowFromOrigin * wDy;
				if (slopeY2X1 < slopeY0X2) {
					int lowerRows = x0 - clipRow;
					int upperRows = clipRow - x2;
					int rowOffset = widthOffsets[x2];
					while (--upperRows >= 0) {
						this.drawTexturedSpan(this.pixels, texels, 0, 0, rowOffset, dxy0 >> 14, dxy1 >> 14,
								colorVal, colorDx, zVal, zDx, uRow, vRow, wRow, uDx, vDx, wDx);
						dxy0 += slopeY2X1;
						dxy1 += slopeY0X2;
						colorVal += colorDy;
						rowOffset += this.width;
						uRow += uDy;
						vRow += vDy;
						wRow += wDy;
						zVal += zDy;
					}
					while (--lowerRows >= 0) {
						this.drawTexturedSpan(this.pixels, texels, 0, 0, rowOffset, dxy2 >> 14, dxy1 >> 14,
								colorVal, colorDx, zVal, zDx, uRow, vRow, wRow, uDx, vDx, wDx);
						dxy2 += slopeY1X0;
						dxy1 += slopeY0X2;
						colorVal += colorDy;
						rowOffset += this.width;
						uRow += uDy;
						vRow += vDy;
						wRow += wDy;
						zVal += zDy;
					}
				} else {
					int lowerRows = x0 - clipRow;
					int upperRows = clipRow - x2;
					int rowOffset = widthOffsets[x2];
					while (--upperRows >= 0) {
						this.drawTexturedSpan(this.pixels, texels, 0, 0, rowOffset, dxy1 >> 14, dxy0 >> 14,
								colorVal, colorDx, zVal, zDx, uRow, vRow, wRow, uDx, vDx, wDx);
						dxy0 += slopeY2X1;
						dxy1 += slopeY0X2;
						colorVal += colorDy;
						rowOffset += this.width;
						uRow += uDy;
						vRow += vDy;
						wRow += wDy;
						zVal += zDy;
					}
					while (--lowerRows >= 0) {
						this.drawTexturedSpan(this.pixels, texels, 0, 0, rowOffset, dxy1 >> 14, dxy2 >> 14,
								colorVal, colorDx, zVal, zDx, uRow, vRow, wRow, uDx, vDx, wDx);
						dxy2 += slopeY1X0;
						dxy1 += slopeY0X2;
						colorVal += colorDy;
						rowOffset += this.width;
						uRow += uDy;
						vRow += vDy;
						wRow += wDy;
						zVal += zDy;
					}
				}
			}
		}
	}
}
