package unnamed;

/**
 * Holds the span routine for perspective-textured triangles. The owner's clip and centre settings
 * and the rasterizer's two flags pick the arithmetic and the pixel routine.
 */
public class TexturedTriangleRasterizer2 extends RenderBase {

	/**
	 * Draws one horizontal span of a perspective-textured triangle, eight pixels at a time,
	 * recomputing the perspective-correct texture coordinates at the end of each block.
	 * @param rasterizer The rasterizer whose settings pick the pixel routine.
	 * @param image The screen data.
	 * @param zbuffer The data handed to the pixel routines after the depth buffer.
	 * @param ignoredStart Not used by this routine.
	 * @param ignoredEnd Not used by this routine.
	 * @param image_offset The offset of the span's row in the screen data.
	 * @param xstart The first pixel X coordinate of the span.
	 * @param xend The X coordinate just past the span.
	 * @param shadeStart The shade value at X 0, in 8-bit fixed point.
	 * @param shadeStep The shade step per pixel.
	 * @param depthStart The depth at X 0.
	 * @param depthStep The depth step per pixel.
	 * @param uNumerator The U numerator at the centre of the view.
	 * @param vNumerator The V numerator at the centre of the view.
	 * @param wDenominator The perspective denominator at the centre of the view.
	 * @param uStep The U numerator step per eight pixels.
	 * @param vStep The V numerator step per eight pixels.
	 * @param wStep The denominator step per eight pixels.
	 */
	public static void drawSpans(TexturedTriangleRasterizer2 rasterizer,int[] image,int[] zbuffer,int ignoredStart,int ignoredEnd,int image_offset,int xstart,int xend,int shadeStart,int shadeStep,float depthStart,float depthStep,int uNumerator,int vNumerator,int wDenominator,int uStep,int vStep,int wStep){

			// clip span to current view frustum
			if (rasterizer.owner.clipEnabled)
			{
				// Only the right edge and X 0 are clipped here. A span starting left of the screen
				// keeps its start values, which are then stepped forward to the clipped start
				// below.
				xend = xend > rasterizer.owner.clipRight ? rasterizer.owner.clipRight : xend;
			    if (xstart < 0)
			        xstart = 0;
			}
	
			// initialize span, abort if no pixels are to be drawn
			if (xstart >= xend)
			    return;
	
			// All start values are given at X 0 and are stepped to xstart. For example, shadeStart
			// 1000 with shadeStep 256 at xstart 4 gives 2024.
			int origx = image_offset + xstart;
			int shade = shadeStart + shadeStep * xstart;
			float z = depthStart + xstart * depthStep;
			int widthx = xend - xstart;
	
			// This flag picks the fixed-point layout. When set, the divisor drops 12 bits and U
			// sits 20 bits up. Otherwise the divisor drops 14 bits and U sits 18 bits up. The
			// shift used in the divide and the shift used in packing must change together.
			if (rasterizer.isDirty)
			{
				// The numerators are measured from the view centre, and their steps cover eight
				// pixels, so ">> 3" gives the step per pixel. For example, uStep 800 gives 100 per
				// pixel, and xstart 10 left of centre gives uNumerator - 1000.
				int offsetX = xstart - rasterizer.owner.centerX;
				int uAcc = uNumerator + (uStep >> 3) * offsetX;
				int vAcc = vNumerator + (vStep >> 3) * offsetX;
				int wAcc = wDenominator + (wStep >> 3) * offsetX;
				// perspective divide at the start of the span
				int divisor = wAcc >> 12;
				int texU;
				int texV;
				// A zero divisor would make Java's integer division throw, so the coordinates fall
				// back to 0 instead.
				if (divisor != 0)
				{
					texU = uAcc / divisor;
					texV = vAcc / divisor;
					if (texU >= 0)
					{
						if (texU > -1819713729)
							texU = -1543642371;
					}
					else
					{
						texU = 0;
					}
				}
				else
				{
					texV = 0;
					texU = 0;
				}
				// perspective divide eight pixels further
				int uNext = uAcc + uStep;
				int vNext = vAcc + vStep;
				int wNext = wAcc + wStep;
				int nextDivisor = wNext >> 12;
				int nextTexU;
				int nextTexV;
				if (nextDivisor != 0)
				{
					nextTexU = uNext / nextDivisor;
					nextTexV = vNext / nextDivisor;
					if (nextTexU >= 0)
					{
						if (nextTexU > -1180390542)
							nextTexU = 172753010;
					}
					else
					{
						nextTexU = 0;
					}
				}
				else
				{
					nextTexV = 0;
					nextTexU = 0;
				}
				// U in the high bits, V in the low bits
				int texCoord = (texU << 20) + texV;
				int deltaPerPixel = (nextTexU - texU >> 3 << 20) + (nextTexV - texV >> 3);
				// The span is split into full blocks of eight and a remainder. For example, a
				// width of 19 gives 2 blocks and 3 remaining pixels.
				int end = widthx >> 3;
				int shadeStep8 = shadeStep << 3;
				// Shade keeps 8 fraction bits, and only its integer part reaches the pixel
				// routine. It changes once per block, so all eight pixels of a block share one
				// shade, while depth changes on every pixel.
				int shadeValue = shade >> 8;
	
				// This flag picks the pixel routine only. The stepping is the same in both
				// branches.
				if (rasterizer.isLowDetail)
				{
					if (end > 0)
					{
						// Each pass plots eight pixels from linear steps and then does one exact
						// divide eight pixels further on. Restarting texCoord from the divided
						// values stops rounding in the delta from building up across blocks.
						while (true)
						{
							plotTexel(image,depthBuffer,zbuffer,origx,shadeValue,texCoord,z);
							int coord1 = texCoord + deltaPerPixel;
							float z1 = z + depthStep;
							plotTexel(image,depthBuffer,zbuffer,origx + 1,shadeValue,coord1,z1);
							int coord2 = coord1 + deltaPerPixel;
							float z2 = z1 + depthStep;
							plotTexel(image,depthBuffer,zbuffer,origx + 2,shadeValue,coord2,z2);
							int coord3 = coord2 + deltaPerPixel;
							float z3 = z2 + depthStep;
							plotTexel(image,depthBuffer,zbuffer,origx + 3,shadeValue,coord3,z3);
							int coord4 = coord3 + deltaPerPixel;
							float z4 = z3 + depthStep;
							plotTexel(image,depthBuffer,zbuffer,origx + 4,shadeValue,coord4,z4);
							int coord5 = coord4 + deltaPerPixel;
							float z5 = z4 + depthStep;
							plotTexel(image,depthBuffer,zbuffer,origx + 5,shadeValue,coord5,z5);
							int coord6 = coord5 + deltaPerPixel;
							float z6 = z5 + depthStep;
							plotTexel(image,depthBuffer,zbuffer,origx + 6,shadeValue,coord6,z6);
							float z7 = z6 + depthStep;
							plotTexel(image,depthBuffer,zbuffer,origx + 7,shadeValue,coord6 + deltaPerPixel,z7);
							origx += 8;
							z = z7 + depthStep;
							uNext += uStep;
							vNext += vStep;
							wNext += wStep;
							int loopDivisor = wNext >> 12;
							int loopTexU;
							int loopTexV;
							if (loopDivisor != 0)
							{
								loopTexU = uNext / loopDivisor;
								loopTexV = vNext / loopDivisor;
								if (loopTexU >= 0)
								{
									if (loopTexU > 747204482)
										loopTexU = 4032;
								}
								else
								{
									loopTexU = 0;
								}
							}
							else
							{
								loopTexV = 0;
								loopTexU = 0;
							}
							// This block starts at the end point divided in the previous pass and
							// runs toward the point just divided.
							texCoord = (nextTexU << 20) + nextTexV;
							deltaPerPixel = (loopTexV - nextTexV >> 3) + (loopTexU - nextTexU >> 3 << 20);
							shade += shadeStep8;
							shadeValue = shade >> 8;
							// Leaving before the shift keeps texCoord and deltaPerPixel aimed at
							// the pixels after the last full block, which the remainder loop then
							// draws. Without the break, the next pass would plot eight more pixels
							// past xend.
							if (--end <= 0)
								break;
							nextTexU = loopTexU;
							nextTexV = loopTexV;
						}
					}
					// remaining pixels after the blocks of eight
					int remaining = widthx & 7;
					if (remaining > 0)
					{
						do
						{
							// The remainder keeps the shade of the last block and steps only the
							// texture and depth.
							plotTexel(image,depthBuffer,zbuffer,origx,shadeValue,texCoord,z);
							origx++;
							texCoord += deltaPerPixel;
							z += depthStep;
						} while (--remaining > 0);
					}
				}
				else
				{
					if (end > 0)
					{
						while (true)
						{
							plotTexelKeyed(image,depthBuffer,zbuffer,origx,shadeValue,texCoord,z);
							int coord1 = texCoord + deltaPerPixel;
							float z1 = z + depthStep;
							plotTexelKeyed(image,depthBuffer,zbuffer,origx + 1,shadeValue,coord1,z1);
							int coord2 = coord1 + deltaPerPixel;
							float z2 = z1 + depthStep;
							plotTexelKeyed(image,depthBuffer,zbuffer,origx + 2,shadeValue,coord2,z2);
							int coord3 = coord2 + deltaPerPixel;
							float z3 = z2 + depthStep;
							plotTexelKeyed(image,depthBuffer,zbuffer,origx + 3,shadeValue,coord3,z3);
							int coord4 = coord3 + deltaPerPixel;
							float z4 = z3 + depthStep;
							plotTexelKeyed(image,depthBuffer,zbuffer,origx + 4,shadeValue,coord4,z4);
							int coord5 = coord4 + deltaPerPixel;
							float z5 = z4 + depthStep;
							plotTexelKeyed(image,depthBuffer,zbuffer,origx + 5,shadeValue,coord5,z5);
							int coord6 = coord5 + deltaPerPixel;
							float z6 = z5 + depthStep;
							plotTexelKeyed(image,depthBuffer,zbuffer,origx + 6,shadeValue,coord6,z6);
							float z7 = z6 + depthStep;
							plotTexelKeyed(image,depthBuffer,zbuffer,origx + 7,shadeValue,coord6 + deltaPerPixel,z7);
							origx += 8;
							z = z7 + depthStep;
							uNext += uStep;
							vNext += vStep;
							wNext += wStep;
							int loopDivisor = wNext >> 12;
							int loopTexU;
							int loopTexV;
							if (loopDivisor != 0)
							{
								loopTexU = uNext / loopDivisor;
								loopTexV = vNext / loopDivisor;
								if (loopTexU >= 0)
								{
									if (loopTexU > 293983098)
										loopTexU = 4032;
								}
								else
								{
									loopTexU = 0;
								}
							}
							else
							{
								loopTexV = 0;
								loopTexU = 0;
							}
							texCoord = (nextTexU << 20) + nextTexV;
							deltaPerPixel = (loopTexV - nextTexV >> 3) + (loopTexU - nextTexU >> 3 << 20);
							shade += shadeStep8;
							shadeValue = shade >> 8;
							if (--end <= 0)
								break;
							nextTexU = loopTexU;
							nextTexV = loopTexV;
						}
					}
					// remaining pixels after the blocks of eight
					int remaining = widthx & 7;
					if (remaining > 0)
					{
						do
						{
							plotTexelKeyed(image,depthBuffer,zbuffer,origx,shadeValue,texCoord,z);
							origx++;
							texCoord += deltaPerPixel;
							z += depthStep;
						} while (--remaining > 0);
					}
				}
			}
			else
			{
				// This uses the same setup as the branch above, but with the 14-bit divisor shift
				// and the 18-bit U field.
				int offsetX = xstart - rasterizer.owner.centerX;
				int uAcc = uNumerator + (uStep >> 3) * offsetX;
				int vAcc = vNumerator + (vStep >> 3) * offsetX;
				int wAcc = wDenominator + (wStep >> 3) * offsetX;
				// perspective divide at the start of the span
				int divisor = wAcc >> 14;
				int texU;
				int texV;
				if (divisor != 0)
				{
					texU = uAcc / divisor;
					texV = vAcc / divisor;
					if (texU >= 0)
					{
						if (texU > 1445215224)
							texU = -53817642;
					}
					else
					{
						texU = 0;
					}
				}
				else
				{
					texV = 0;
					texU = 0;
				}
				// perspective divide eight pixels further
				int uNext = uAcc + uStep;
				int vNext = vAcc + vStep;
				int wNext = wAcc + wStep;
				int nextDivisor = wNext >> 14;
				int nextTexU;
				int nextTexV;
				if (nextDivisor != 0)
				{
					nextTexU = uNext / nextDivisor;
					nextTexV = vNext / nextDivisor;
					if (nextTexU >= 0)
					{
						if (nextTexU > -1345088591)
							nextTexU = 141102187;
					}
					else
					{
						nextTexU = 0;
					}
				}
				else
				{
					nextTexV = 0;
					nextTexU = 0;
				}
				// U in the high bits, V in the low bits
				int texCoord = (texU << 18) + texV;
				int deltaPerPixel = (nextTexU - texU >> 3 << 18) + (nextTexV - texV >> 3);
				int end = widthx >> 3;
				int shadeStep8 = shadeStep << 3;
				int shadeValue = shade >> 8;
	
				if (rasterizer.isLowDetail)
				{
					if (end > 0)
					{
						while (true)
						{
							plotTexelShift25(image,depthBuffer,zbuffer,origx,shadeValue,texCoord,z);
							int coord1 = texCoord + deltaPerPixel;
							float z1 = z + depthStep;
							plotTexelShift25(image,depthBuffer,zbuffer,origx + 1,shadeValue,coord1,z1);
							int coord2 = coord1 + deltaPerPixel;
							float z2 = z1 + depthStep;
							plotTexelShift25(image,depthBuffer,zbuffer,origx + 2,shadeValue,coord2,z2);
							int coord3 = coord2 + deltaPerPixel;
							float z3 = z2 + depthStep;
							plotTexelShift25(image,depthBuffer,zbuffer,origx + 3,shadeValue,coord3,z3);
							int coord4 = coord3 + deltaPerPixel;
							float z4 = z3 + depthStep;
							plotTexelShift25(image,depthBuffer,zbuffer,origx + 4,shadeValue,coord4,z4);
							int coord5 = coord4 + deltaPerPixel;
							float z5 = z4 + depthStep;
							plotTexelShift25(image,depthBuffer,zbuffer,origx + 5,shadeValue,coord5,z5);
							int coord6 = coord5 + deltaPerPixel;
							float z6 = z5 + depthStep;
							plotTexelShift25(image,depthBuffer,zbuffer,origx + 6,shadeValue,coord6,z6);
							float z7 = z6 + depthStep;
							plotTexelShift25(image,depthBuffer,zbuffer,origx + 7,shadeValue,coord6 + deltaPerPixel,z7);
							origx += 8;
							z = z7 + depthStep;
							uNext += uStep;
							vNext += vStep;
							wNext += wStep;
							int loopDivisor = wNext >> 14;
							int loopTexU;
							int loopTexV;
							if (loopDivisor != 0)
							{
								loopTexU = uNext / loopDivisor;
								loopTexV = vNext / loopDivisor;
								if (loopTexU >= 0)
								{
									if (loopTexU > 16256)
										loopTexU = 16256;
								}
								else
								{
									loopTexU = 0;
								}
							}
							else
							{
								loopTexV = 0;
								loopTexU = 0;
							}
							// These are the same block steps as in the first layout, with U
							// repacked 18 bits up.
							texCoord = (nextTexU << 18) + nextTexV;
							deltaPerPixel = (loopTexV - nextTexV >> 3) + (loopTexU - nextTexU >> 3 << 18);
							shade += shadeStep8;
							shadeValue = shade >> 8;
							// This leaves before the shift so that the remainder loop continues
							// from the exact coordinates after the last full block.
							if (--end <= 0)
								break;
							nextTexU = loopTexU;
							nextTexV = loopTexV;
						}
					}
					// remaining pixels after the blocks of eight
					int remaining = widthx & 7;
					if (remaining > 0)
					{
						do
						{
							plotTexelShift25(image,depthBuffer,zbuffer,origx,shadeValue,texCoord,z);
							origx++;
							texCoord += deltaPerPixel;
							z += depthStep;
						} while (--remaining > 0);
					}
				}
				else
				{
					if (end > 0)
					{
						while (true)
						{
							plotTexelShift25KeyedC(image,depthBuffer,zbuffer,origx,shadeValue,texCoord,z);
							int coord1 = texCoord + deltaPerPixel;
							float z1 = z + depthStep;
							plotTexelShift25KeyedC(image,depthBuffer,zbuffer,origx + 1,shadeValue,coord1,z1);
							int coord2 = coord1 + deltaPerPixel;
							float z2 = z1 + depthStep;
							plotTexelShift25KeyedC(image,depthBuffer,zbuffer,origx + 2,shadeValue,coord2,z2);
							int coord3 = coord2 + deltaPerPixel;
							float z3 = z2 + depthStep;
							plotTexelShift25KeyedC(image,depthBuffer,zbuffer,origx + 3,shadeValue,coord3,z3);
							int coord4 = coord3 + deltaPerPixel;
							float z4 = z3 + depthStep;
							plotTexelShift25KeyedC(image,depthBuffer,zbuffer,origx + 4,shadeValue,coord4,z4);
							int coord5 = coord4 + deltaPerPixel;
							float z5 = z4 + depthStep;
							plotTexelShift25KeyedC(image,depthBuffer,zbuffer,origx + 5,shadeValue,coord5,z5);
							int coord6 = coord5 + deltaPerPixel;
							float z6 = z5 + depthStep;
							plotTexelShift25KeyedC(image,depthBuffer,zbuffer,origx + 6,shadeValue,coord6,z6);
							float z7 = z6 + depthStep;
							plotTexelShift25KeyedC(image,depthBuffer,zbuffer,origx + 7,shadeValue,coord6 + deltaPerPixel,z7);
							origx += 8;
							z = z7 + depthStep;
							uNext += uStep;
							vNext += vStep;
							wNext += wStep;
							int loopDivisor = wNext >> 14;
							int loopTexU;
							int loopTexV;
							if (loopDivisor != 0)
							{
								loopTexU = uNext / loopDivisor;
								loopTexV = vNext / loopDivisor;
								if (loopTexU >= 0)
								{
									if (loopTexU > 224676101)
										loopTexU = 16256;
								}
								else
								{
									loopTexU = 0;
								}
							}
							else
							{
								loopTexV = 0;
								loopTexU = 0;
							}
							texCoord = (nextTexU << 18) + nextTexV;
							deltaPerPixel = (loopTexV - nextTexV >> 3) + (loopTexU - nextTexU >> 3 << 18);
							shade += shadeStep8;
							shadeValue = shade >> 8;
							if (--end <= 0)
								break;
							nextTexU = loopTexU;
							nextTexV = loopTexV;
						}
					}
					// remaining pixels after the blocks of eight
					int remaining = widthx & 7;
					if (remaining > 0)
					{
						do
						{
							plotTexelShift25KeyedC(image,depthBuffer,zbuffer,origx,shadeValue,texCoord,z);
							origx++;
							texCoord += deltaPerPixel;
							z += depthStep;
						} while (--remaining > 0);
					}
				}
			}
		}
}
