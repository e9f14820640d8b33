package unnamed;

/**
 * Software rasterizer for textured triangles with perspective-correct mapping.
 */
public class TexturedTriangleRasterizer2 extends RenderBase {

	/**
	 * Draws one horizontal span. Texture coordinates are divided by depth once
	 * every 8 pixels and interpolated linearly in between.
	 */
	final void drawTexturedSpan(int[] pixels, int[] texture, int leftX, int rightX, int rowOffset, int startX, int endX,
			int shadeStart, int shadeStep, float depth, float depthStep, int u, int v, int w, int uStep, int vStep,
			int wStep) {
		// With clipping on, endX is capped at RenderConfig.clipMaxY and startX is floored at 0.
		// Without clipping, the caller must keep the span inside the row.
		if (RenderConfig.clipEnabled) {
			endX = endX > RenderConfig.clipMaxY ? RenderConfig.clipMaxY : endX;
			if (startX < 0) {
				startX = 0;
			}
		}
		// An empty or inverted span (startX >= endX) draws nothing.
		if (startX < endX) {
			int offset = rowOffset + startX;
			// Shade and depth are linear in x, so they are evaluated directly at startX rather
			// than stepped from leftX.
			int shade = shadeStart + shadeStep * startX;
			float z = depth + startX * depthStep;
			int width = endX - startX;
			if (isDirty) {
				// 64x64 texture: u is packed above bit 20
				int dx = startX - RenderConfig.clipMinY;
				// uStep, vStep and wStep cover 8 pixels, so >> 3 gives the per-pixel step,
				// rounding toward negative infinity. For example, uStep 800 gives 100 per pixel.
				int uNum = u + (uStep >> 3) * dx;
				int vNum = v + (vStep >> 3) * dx;
				int wNum = w + (wStep >> 3) * dx;
				// A divisor of 0 would make the integer division throw ArithmeticException, so u
				// and v fall back to 0 instead.
				int divisor = wNum >> 12;
				int u0;
				int v0;
				if (divisor != 0) {
					u0 = uNum / divisor;
					v0 = vNum / divisor;
					// Only u is clamped, to [0, 4032], where 4032 = 63 * 64. v is used unclamped.
					if (u0 < 0) {
						u0 = 0;
					} else if (u0 > 4032) {
						u0 = 4032;
					}
				} else {
					v0 = 0;
					u0 = 0;
				}
				// These numerators sit 8 pixels ahead of uNum, so (u1, v1) is the texel at the end
				// of the first block.
				int uNext = uNum + uStep;
				int vNext = vNum + vStep;
				int wNext = wNum + wStep;
				int nextDivisor = wNext >> 12;
				int u1;
				int v1;
				if (nextDivisor != 0) {
					u1 = uNext / nextDivisor;
					v1 = vNext / nextDivisor;
					if (u1 < 0) {
						u1 = 0;
					} else if (u1 > 4032) {
						u1 = 4032;
					}
				} else {
					v1 = 0;
					u1 = 0;
				}
				// u and v share one int so a single add steps both. The step is the 8-pixel
				// difference divided by 8. For example, u0=0, v0=0, u1=64, v1=800 gives packedStep
				// = (8 << 20) + 100. A negative v step borrows from the u field.
				int packedUv = (u0 << 20) + v0;
				int packedStep = (u1 - u0 >> 3 << 20) + (v1 - v0 >> 3);
				// A width of 21 gives 2 full blocks, and the remaining 5 pixels are drawn by the
				// tail loop.
				int blocks = width >> 3;
				// Shade is advanced once per block, so all 8 pixels of a block get the same
				// shadeValue. The shade has 8 fractional bits.
				int shadeBlockStep = shadeStep << 3;
				int shadeValue = shade >> 8;
				// Both branches step identically. They differ only in which plot routine writes
				// the pixel.
				if (isLowDetail) {
					if (blocks > 0) {
						while (true) {
							plotTexel(pixels, cachedMatrix, texture, offset, shadeValue, packedUv, z);
							int uv1 = packedUv + packedStep;
							float z1 = z + depthStep;
							plotTexel(pixels, cachedMatrix, texture, offset + 1, shadeValue, uv1, z1);
							int uv2 = uv1 + packedStep;
							float z2 = z1 + depthStep;
							plotTexel(pixels, cachedMatrix, texture, offset + 2, shadeValue, uv2, z2);
							int uv3 = uv2 + packedStep;
							float z3 = z2 + depthStep;
							plotTexel(pixels, cachedMatrix, texture, offset + 3, shadeValue, uv3, z3);
							int uv4 = uv3 + packedStep;
							float z4 = z3 + depthStep;
							plotTexel(pixels, cachedMatrix, texture, offset + 4, shadeValue, uv4, z4);
							int uv5 = uv4 + packedStep;
							float z5 = z4 + depthStep;
							plotTexel(pixels, cachedMatrix, texture, offset + 5, shadeValue, uv5, z5);
							int uv6 = uv5 + packedStep;
							float z6 = z5 + depthStep;
							plotTexel(pixels, cachedMatrix, texture, offset + 6, shadeValue, uv6, z6);
							float z7 = z6 + depthStep;
							plotTexel(pixels, cachedMatrix, texture, offset + 7, shadeValue, uv6 + packedStep, z7);
							offset += 8;
							// Depth is stepped exactly per pixel. Only u and v are approximated
							// between the 8-pixel divisions.
							z = z7 + depthStep;
							uNext += uStep;
							vNext += vStep;
							wNext += wStep;
							// One divide per block finds the texel 8 pixels further on. The
							// current block is drawn from (u1, v1) toward (u2, v2).
							int blockDivisor = wNext >> 12;
							int u2;
							int v2;
							if (blockDivisor != 0) {
								u2 = uNext / blockDivisor;
								v2 = vNext / blockDivisor;
								if (u2 < 0) {
									u2 = 0;
								} else if (u2 > 4032) {
									u2 = 4032;
								}
							} else {
								v2 = 0;
								u2 = 0;
							}
							packedUv = (u1 << 20) + v1;
							packedStep = (v2 - v1 >> 3) + (u2 - u1 >> 3 << 20);
							shade += shadeBlockStep;
							shadeValue = shade >> 8;
							// The break comes after packedUv and packedStep have been set up for
							// the next segment, so the tail loop continues from (u1, v1) toward
							// (u2, v2).
							if (--blocks <= 0) {
								break;
							}
							u1 = u2;
							v1 = v2;
						}
					}
					// If there were no full blocks, the tail uses the initial interpolation from
					// (u0, v0) toward (u1, v1).
					int remaining = width & 7;
					if (remaining > 0) {
						do {
							plotTexel(pixels, cachedMatrix, texture, offset, shadeValue, packedUv, z);
							offset++;
							packedUv += packedStep;
							z += depthStep;
						} while (--remaining > 0);
					}
				} else {
					// This branch is the same as the low-detail branch except for the plot call.
					if (blocks > 0) {
						while (true) {
							plotTexelKeyed(pixels, cachedMatrix, texture, offset, shadeValue, packedUv, z);
							int uv1 = packedUv + packedStep;
							float z1 = z + depthStep;
							plotTexelKeyed(pixels, cachedMatrix, texture, offset + 1, shadeValue, uv1, z1);
							int uv2 = uv1 + packedStep;
							float z2 = z1 + depthStep;
							plotTexelKeyed(pixels, cachedMatrix, texture, offset + 2, shadeValue, uv2, z2);
							int uv3 = uv2 + packedStep;
							float z3 = z2 + depthStep;
							plotTexelKeyed(pixels, cachedMatrix, texture, offset + 3, shadeValue, uv3, z3);
							int uv4 = uv3 + packedStep;
							float z4 = z3 + depthStep;
							plotTexelKeyed(pixels, cachedMatrix, texture, offset + 4, shadeValue, uv4, z4);
							int uv5 = uv4 + packedStep;
							float z5 = z4 + depthStep;
							plotTexelKeyed(pixels, cachedMatrix, texture, offset + 5, shadeValue, uv5, z5);
							int uv6 = uv5 + packedStep;
							float z6 = z5 + depthStep;
							plotTexelKeyed(pixels, cachedMatrix, texture, offset + 6, shadeValue, uv6, z6);
							float z7 = z6 + depthStep;
							plotTexelKeyed(pixels, cachedMatrix, texture, offset + 7, shadeValue, uv6 + packedStep, z7);
							offset += 8;
							z = z7 + depthStep;
							uNext += uStep;
							vNext += vStep;
							wNext += wStep;
							int blockDivisor = wNext >> 12;
							int u2;
							int v2;
							if (blockDivisor != 0) {
								u2 = uNext / blockDivisor;
								v2 = vNext / blockDivisor;
								if (u2 < 0) {
									u2 = 0;
								} else if (u2 > 4032) {
									u2 = 4032;
								}
							} else {
								v2 = 0;
								u2 = 0;
							}
							packedUv = (u1 << 20) + v1;
							packedStep = (v2 - v1 >> 3) + (u2 - u1 >> 3 << 20);
							shade += shadeBlockStep;
							shadeValue = shade >> 8;
							if (--blocks <= 0) {
								break;
							}
							u1 = u2;
							v1 = v2;
						}
					}
					int remaining = width & 7;
					if (remaining > 0) {
						do {
							plotTexelKeyed(pixels, cachedMatrix, texture, offset, shadeValue, packedUv, z);
							offset++;
							packedUv += packedStep;
							z += depthStep;
						} while (--remaining > 0);
					}
				}
			} else {
				// 128x128 texture: u is packed above bit 18
				int dx = startX - RenderConfig.clipMinY;
				int uNum = u + (uStep >> 3) * dx;
				int vNum = v + (vStep >> 3) * dx;
				int wNum = w + (wStep >> 3) * dx;
				// This variant uses a >> 14 divisor and a shift of 18 instead of >> 12 and 20, and
				// it clamps u to [0, 16256], where 16256 = 127 * 128.
				int divisor = wNum >> 14;
				int u0;
				int v0;
				if (divisor != 0) {
					u0 = uNum / divisor;
					v0 = vNum / divisor;
					if (u0 < 0) {
						u0 = 0;
					} else if (u0 > 16256) {
						u0 = 16256;
					}
				} else {
					v0 = 0;
					u0 = 0;
				}
				int uNext = uNum + uStep;
				int vNext = vNum + vStep;
				int wNext = wNum + wStep;
				int nextDivisor = wNext >> 14;
				int u1;
				int v1;
				if (nextDivisor != 0) {
					u1 = uNext / nextDivisor;
					v1 = vNext / nextDivisor;
					if (u1 < 0) {
						u1 = 0;
					} else if (u1 > 16256) {
						u1 = 16256;
					}
				} else {
					v1 = 0;
					u1 = 0;
				}
				// Stepping here works the same as in the 64x64 branch, with u placed above bit 18.
				int packedUv = (u0 << 18) + v0;
				int packedStep = (u1 - u0 >> 3 << 18) + (v1 - v0 >> 3);
				int blocks = width >> 3;
				int shadeBlockStep = shadeStep << 3;
				int shadeValue = shade >> 8;
				if (isLowDetail) {
					if (blocks > 0) {
						while (true) {
							plotTexelShift25(pixels, cachedMatrix, texture, offset, shadeValue, packedUv, z);
							int uv1 = packedUv + packedStep;
							float z1 = z + depthStep;
							plotTexelShift25(pixels, cachedMatrix, texture, offset + 1, shadeValue, uv1, z1);
							int uv2 = uv1 + packedStep;
							float z2 = z1 + depthStep;
							plotTexelShift25(pixels, cachedMatrix, texture, offset + 2, shadeValue, uv2, z2);
							int uv3 = uv2 + packedStep;
							float z3 = z2 + depthStep;
							plotTexelShift25(pixels, cachedMatrix, texture, offset + 3, shadeValue, uv3, z3);
							int uv4 = uv3 + packedStep;
							float z4 = z3 + depthStep;
							plotTexelShift25(pixels, cachedMatrix, texture, offset + 4, shadeValue, uv4, z4);
							int uv5 = uv4 + packedStep;
							float z5 = z4 + depthStep;
							plotTexelShift25(pixels, cachedMatrix, texture, offset + 5, shadeValue, uv5, z5);
							int uv6 = uv5 + packedStep;
							float z6 = z5 + depthStep;
							plotTexelShift25(pixels, cachedMatrix, texture, offset + 6, shadeValue, uv6, z6);
							float z7 = z6 + depthStep;
							plotTexelShift25(pixels, cachedMatrix, texture, offset + 7, shadeValue, uv6 + packedStep, z7);
							offset += 8;
							z = z7 + depthStep;
							uNext += uStep;
							vNext += vStep;
							wNext += wStep;
							int blockDivisor = wNext >> 14;
							int u2;
							int v2;
							if (blockDivisor != 0) {
								u2 = uNext / blockDivisor;
								v2 = vNext / blockDivisor;
								if (u2 < 0) {
									u2 = 0;
								} else if (u2 > 16256) {
									u2 = 16256;
								}
							} else {
								v2 = 0;
								u2 = 0;
							}
							packedUv = (u1 << 18) + v1;
							packedStep = (v2 - v1 >> 3) + (u2 - u1 >> 3 << 18);
							shade += shadeBlockStep;
							shadeValue = shade >> 8;
							if (--blocks <= 0) {
								break;
							}
							u1 = u2;
							v1 = v2;
						}
					}
					int remaining = width & 7;
					if (remaining > 0) {
						do {
							plotTexelShift25(pixels, cachedMatrix, texture, offset, shadeValue, packedUv, z);
							offset++;
							packedUv += packedStep;
							z += depthStep;
						} while (--remaining > 0);
					}
				} else {
					// This branch is the same as the low-detail 128x128 branch except for the plot
					// call.
					if (blocks > 0) {
						while (true) {
							plotTexelShift25KeyedC(pixels, cachedMatrix, texture, offset, shadeValue, packedUv, z);
							int uv1 = packedUv + packedStep;
							float z1 = z + depthStep;
							plotTexelShift25KeyedC(pixels, cachedMatrix, texture, offset + 1, shadeValue, uv1, z1);
							int uv2 = uv1 + packedStep;
							float z2 = z1 + depthStep;
							plotTexelShift25KeyedC(pixels, cachedMatrix, texture, offset + 2, shadeValue, uv2, z2);
							int uv3 = uv2 + packedStep;
							float z3 = z2 + depthStep;
							plotTexelShift25KeyedC(pixels, cachedMatrix, texture, offset + 3, shadeValue, uv3, z3);
							int uv4 = uv3 + packedStep;
							float z4 = z3 + depthStep;
							plotTexelShift25KeyedC(pixels, cachedMatrix, texture, offset + 4, shadeValue, uv4, z4);
							int uv5 = uv4 + packedStep;
							float z5 = z4 + depthStep;
							plotTexelShift25KeyedC(pixels, cachedMatrix, texture, offset + 5, shadeValue, uv5, z5);
							int uv6 = uv5 + packedStep;
							float z6 = z5 + depthStep;
							plotTexelShift25KeyedC(pixels, cachedMatrix, texture, offset + 6, shadeValue, uv6, z6);
							float z7 = z6 + depthStep;
							plotTexelShift25KeyedC(pixels, cachedMatrix, texture, offset + 7, shadeValue, uv6 + packedStep, z7);
							offset += 8;
							z = z7 + depthStep;
							uNext += uStep;
							vNext += vStep;
							wNext += wStep;
							int blockDivisor = wNext >> 14;
							int u2;
							int v2;
							if (blockDivisor != 0) {
								u2 = uNext / blockDivisor;
								v2 = vNext / blockDivisor;
								if (u2 < 0) {
									u2 = 0;
								} else if (u2 > 16256) {
									u2 = 16256;
								}
							} else {
								v2 = 0;
								u2 = 0;
							}
							packedUv = (u1 << 18) + v1;
							packedStep = (v2 - v1 >> 3) + (u2 - u1 >> 3 << 18);
							shade += shadeBlockStep;
							shadeValue = shade >> 8;
							if (--blocks <= 0) {
								break;
							}
							u1 = u2;
							v1 = v2;
						}
					}
					int remaining = width & 7;
					if (remaining > 0) {
						do {
							plotTexelShift25KeyedC(pixels, cachedMatrix, texture, offset, shadeValue, packedUv, z);
							offset++;
							packedUv += packedStep;
							z += depthStep;
						} while (--remaining > 0);
					}
				}
			}
		}
	}

}
