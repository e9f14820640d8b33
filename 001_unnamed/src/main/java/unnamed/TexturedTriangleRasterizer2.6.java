package unnamed;

/**
 * Fills a triangle row by row, carrying a float value linearly across it, and hands each row's
 * span to drawSpan.
 */
public class TexturedTriangleRasterizer2 extends RenderBase {

	@Override
	void rasterizeTriangle(int y1, int y2, int y3, int x1, int x2, int x3, float a1, float a2, float a3, int shade) {
		int dx21 = x2 - x1;
		int dy21 = y2 - y1;
		int dx31 = x3 - x1;
		int dy31 = y3 - y1;
		float da21 = a2 - a1;
		float da31 = a3 - a1;
		// edge slopes in 18.14 fixed point
		int kkx1 = 0;
		if (y3 != y2) {
			// Subtraction binds tighter than the shift, so this is (x3 - x2) << 14. For example, x
			// going from 10 to 13 over 2 rows gives (3 << 14) / 2 = 24576, which is 1.5 pixels per
			// row. A horizontal edge keeps slope 0 and is never stepped across rows.
			kkx1 = (x3 - x2 << 14) / (y3 - y2);
		}
		int kkx2 = 0;
		if (y2 != y1) {
			kkx2 = (dx21 << 14) / dy21;
		}
		int kkx3 = 0;
		if (y3 != y1) {
			kkx3 = (dx31 << 14) / dy31;
		}
		// This is twice the signed area. Zero means the points are collinear, and the plane solve
		// below would divide by zero.
		int divisor = dx21 * dy31 - dx31 * dy21;
		if (divisor == 0) {
			return;
		}
		float ffff = (float) divisor;

		// Solves the plane through the three (x, y, a) points. For example, (0,0,a=0), (10,0,a=10)
		// and (0,10,a=0) give divisor 100, dadx 1 and dady 0.
		float dadx = ((float) (dy31 * da21 - dy21 * da31)) / ffff;
		float dady = ((float) (dx21 * da31 - dx31 * da21)) / ffff;
		int[] MyScanLineOffset = RenderContext.scanlineOffsets;

		int zclipZ = RenderContext.clipBottom;
		// Cases go by top vertex: 1, else 2, else 3. Each case then splits at the middle vertex
		// into an upper part and a lower part.
		if (y1 <= y2 && y1 <= y3) {
			// A top vertex at or below clipBottom leaves nothing to draw. Lower vertices are
			// clamped so the row counts stop at clipBottom.
			if (y1 < zclipZ) {
				if (y2 > zclipZ) {
					y2 = zclipZ;
				}
				if (y3 > zclipZ) {
					y3 = zclipZ;
				}

				// This is a at column 1 of the top vertex's row, i.e. a1 + (1 - x1) * dadx. It
				// moves by dady per row.
				float loz = a1 - ((float) x1) * dadx + dadx;

				if (y2 < y3) {
					// Both edges from the top vertex start at x1. ARSz is the edge leaving the
					// middle vertex, used for the lower part.
					int xxxx3 = x1 << 14;
					int zzzz3 = xxxx3;
					int ARSz = x2 << 14;
					// Rows above 0 are skipped by advancing both edges and the value by -y1 rows,
					// so the scanline index below is never negative. This must run before the row
					// counts are taken.
					if (y1 < 0) {
						xxxx3 -= kkx3 * y1;
						zzzz3 -= kkx2 * y1;
						loz -= ((float) y1) * dady;
						y1 = 0;
					}
					if (y2 < 0) {
						ARSz -= kkx1 * y2;
						y2 = 0;
					}
					int bottomRows = 0;
					// Decides which edge lies on the left, so that both branches pass drawSpan the
					// left x before the right x. When y1 == y2 the upper part is empty and kkx2 is
					// 0, so the test uses kkx1 instead.
					if (y1 != y2 && kkx3 < kkx2 || y1 == y2 && kkx3 > kkx1) {
						bottomRows = y3 - y2;
						int topRows = y2 - y1;
						// >> 14 drops the fraction and rounds toward negative infinity, so -1.5
						// becomes -2.
						int xstart = xxxx3 >> 14;
						int xend = zzzz3 >> 14;
						int scanlineoff = MyScanLineOffset[y1];
						// The pre-decrement runs the body exactly topRows times, and not at all
						// when the count is 0 or less.
						while (--topRows >= 0) {
							drawSpan(pixels, scanlineoff, shade , 0, xstart , xend, loz, dadx);
							xxxx3 += kkx3;
							zzzz3 += kkx2;
							scanlineoff += rowStride;
							loz += dady;
							xstart = xxxx3 >> 14;
							xend = zzzz3 >> 14;
						}
						// The long edge carries on; only the other side switches to the edge
						// starting at the middle vertex.
						xend = ARSz >> 14;
						while (--bottomRows >= 0) {	
							drawSpan(pixels, scanlineoff, shade , 0, xstart , xend, loz, dadx);
							xxxx3 += kkx3;
							ARSz += kkx1;
							scanlineoff += rowStride;
							loz += dady;
							xstart = xxxx3 >> 14;
							xend = ARSz >> 14;
						}
					} else {
						bottomRows = y3 - y2;
						int topRows = y2 - y1;
						int xstart = xxxx3 >> 14;
						int xend = zzzz3 >> 14;
						int scanlineoff = MyScanLineOffset[y1];
						while (--topRows >= 0) {
							drawSpan(pixels, scanlineoff, shade , 0, xend , xstart, loz, dadx);
							xxxx3 += kkx3;
							zzzz3 += kkx2;
							scanlineoff += rowStride;
							loz += dady;
							xstart = xxxx3 >> 14;
							xend = zzzz3 >> 14;
						}
						xend = ARSz >> 14;
						while (--bottomRows >= 0) {	
							drawSpan(pixels, scanlineoff, shade , 0, xend , xstart, loz, dadx);
							xxxx3 += kkx3;
							ARSz += kkx1;
							scanlineoff += rowStride;
							loz += dady;
							xstart = xxxx3 >> 14;
							xend = ARSz >> 14;
						}	
					}

				} else {
					int xxxx3 = x1 << 14;
					int zzzz3 = xxxx3;
					int ARSz = x3 << 14;
					if (y1 < 0) {
						xxxx3 -= kkx2 * y1;
						zzzz3 -= kkx3 * y1;
						loz -= ((float) y1) * dady;
						y1 = 0;
					}
					if (y3 < 0) {
						ARSz -= kkx1 * y3;
						y3 = 0;
					}
					int bottomRows = 0;
					if ((y1 != y3 || kkx2 >= kkx1) && (y1 == y3 || kkx2 <= kkx3)) {
						bottomRows = y2 - y3;
						int topRows = y3 - y1;
						int xstart = xxxx3 >> 14;
						int xend = zzzz3 >> 14;
						int scanlineoff = MyScanLineOffset[y1];
						while (--topRows >= 0) {
							drawSpan(pixels, scanlineoff, shade , 0, xstart , xend, loz, dadx);
							xxxx3 += kkx2;
							zzzz3 += kkx3;
							scanlineoff += rowStride;
							loz += dady;
							xstart = xxxx3 >> 14;
							xend = zzzz3 >> 14;
						}
						xend = ARSz >> 14;
						while (--bottomRows >= 0) {
							drawSpan(pixels, scanlineoff, shade , 0, xstart , xend, loz, dadx);
							ARSz += kkx1;
							xxxx3 += kkx2;
							scanlineoff += rowStride;
							loz += dady;
							xstart = xxxx3 >> 14;
							xend = ARSz >> 14;
						}
					} else {
						bottomRows = y2 - y3;
						int topRows = y3 - y1;
						int xstart = xxxx3 >> 14;
						int xend = zzzz3 >> 14;
						int scanlineoff = MyScanLineOffset[y1];
						while (--topRows >= 0) {
							drawSpan(pixels, scanlineoff, shade , 0, xend , xstart, loz, dadx);
							xxxx3 += kkx2;
							zzzz3 += kkx3;
							scanlineoff += rowStride;
							loz += dady;
							xstart = xxxx3 >> 14;
							xend = zzzz3 >> 14;
						}
						xend = ARSz >> 14;
						while (--bottomRows >= 0) {
							drawSpan(pixels, scanlineoff, shade , 0, xend , xstart, loz, dadx);
							ARSz += kkx1;
							xxxx3 += kkx2;
							scanlineoff += rowStride;
							loz += dady;
							xstart = xxxx3 >> 14;
							xend = ARSz >> 14;
						}					
					}
				}
			} 
			// Return here so the cases for the other top vertices are not also tried.
			return;
		}
		// Vertex 2 is on top; the same steps run with the vertices relabelled.
		if (y2 <= y3) {
			if (y2 < zclipZ) {
				if (y3 > zclipZ) {
					y3 = zclipZ;
				}
				if (y1 > zclipZ) {
					y1 = zclipZ;
				}

				float doz = a2 - ((float) x2) * dadx + dadx;

				if (y3 < y1) {
					int xxxx3 = x2 << 14;
					int zzzz3 = xxxx3;
					int ARSz = x3 << 14;
					if (y2 < 0) {
						xxxx3 -= kkx1 * y2;
						zzzz3 -= kkx2 * y2;
						doz -= ((float) y2) * dady;
						y2 = 0;
					}
					if (y3 < 0) {
						ARSz -= kkx3 * y3;
						y3 = 0;
					}
					int bottomRows = 0;
					if ((y2 != y3 || kkx2 <= kkx3) && (y2 == y3 || kkx2 >= kkx1)) {
						bottomRows = y1 - y3;
						int topRows = y3 - y2;
						int xstart = xxxx3 >> 14;
						int xend = zzzz3 >> 14;
						int scanlineoff = MyScanLineOffset[y2];
						while (--topRows >= 0) {		
							drawSpan(pixels, scanlineoff, shade , 0 , xstart,  xend, doz, dadx);
							xxxx3 += kkx1;
							zzzz3 += kkx2;
							scanlineoff += rowStride;
							doz += dady;
							xstart = xxxx3 >> 14;
							xend = zzzz3 >> 14;
						}
						xstart = ARSz >> 14;
						while (--bottomRows >= 0) {
							drawSpan(pixels, scanlineoff, shade , 0 , xstart,  xend, doz, dadx);
							ARSz += kkx3;
							zzzz3 += kkx2;
							scanlineoff += rowStride;
							doz += dady;
							xstart = ARSz >> 14;
							xend = zzzz3 >> 14;
						}
					} else {
						bottomRows = y1 - y3;
						int topRows = y3 - y2;
						int xstart = xxxx3 >> 14;
						int xend = zzzz3 >> 14;
						int scanlineoff = MyScanLineOffset[y2];
						while (--topRows >= 0) {
							drawSpan(pixels, scanlineoff, shade , 0 , xend,  xstart, doz, dadx);
							xxxx3 += kkx1;
							zzzz3 += kkx2;
							scanlineoff += rowStride;
							doz += dady;
							xstart = xxxx3 >> 14;
							xend = zzzz3 >> 14;
						}
						xstart = ARSz >> 14;
						while (--bottomRows >= 0) {
							drawSpan(pixels, scanlineoff, shade , 0 , xend,  xstart, doz, dadx);
							ARSz += kkx3;
							zzzz3 += kkx2;
							scanlineoff += rowStride;
							doz += dady;
							xstart = ARSz >> 14;
							xend = zzzz3 >> 14;
						}
					} 
				} else {
					int xxxx3 = x2 << 14;
					int zzzz3 = xxxx3;
					int ARSz = x1 << 14;
					if (y2 < 0) {
						xxxx3 -= kkx2 * y2;
						zzzz3 -= kkx1 * y2;
						doz -= ((float) y2) * dady;
						y2 = 0;
					}
					if (y1 < 0) {
						ARSz -= kkx3 * y1;
						y1 = 0;
					}
					if (kkx2 < kkx1) {
						int bottomRows = y3 - y1;
						int topRows = y1 - y2;
						int xstart = xxxx3 >> 14;
						int xend = zzzz3 >> 14;
						int scanlineoff = MyScanLineOffset[y2];
						while (--topRows >= 0) {		
							drawSpan(pixels, scanlineoff, shade , 0, xstart,  xend, doz, dadx);
							xxxx3 += kkx2;
							zzzz3 += kkx1;
							scanlineoff += rowStride;
							doz += dady;
							xstart = xxxx3 >> 14;
							xend = zzzz3 >> 14;
						}
						xstart = ARSz >> 14;
						while (--bottomRows >= 0) {
							drawSpan(pixels, scanlineoff, shade , 0, xstart,  xend, doz, dadx);
							zzzz3 += kkx1;
							ARSz += kkx3;
							scanlineoff += rowStride;
							doz += dady;
							xstart = ARSz >> 14;
							xend = zzzz3 >> 14;
						}
					} else {
						int bottomRows = y3 - y1;
						int topRows = y1 - y2;
						int xstart = xxxx3 >> 14;
						int xend = zzzz3 >> 14;
						int scanlineoff = MyScanLineOffset[y2];
						while (--topRows >= 0) {
							drawSpan(pixels, scanlineoff, shade , 0, xend,  xstart, doz, dadx);
							xxxx3 += kkx2;
							zzzz3 += kkx1;
							scanlineoff += rowStride;
							doz += dady;
							xstart = xxxx3 >> 14;
							xend = zzzz3 >> 14;
						}
						xstart = ARSz >> 14;
						while (--bottomRows >= 0) {
							drawSpan(pixels, scanlineoff, shade , 0, xend,  xstart, doz, dadx);
							zzzz3 += kkx1;
							ARSz += kkx3;
							scanlineoff += rowStride;
							doz += dady;
							xstart = ARSz >> 14;
							xend = zzzz3 >> 14;
						}
					}

				}
			} 
		} else if (y3 < zclipZ) {
			if (y1 > zclipZ) {
				y1 = zclipZ;
			}
			if (y2 > zclipZ) {
				y2 = zclipZ;
			}

			float p = a3 - ((float) x3) * dadx + dadx;

			if (y1 < y2) {
				int xxxx3 = x3 << 14;
				int zzzz3 = xxxx3;
				int ARSz = x1 << 14;
				if (y3 < 0) {
					xxxx3 -= kkx1 * y3;
					zzzz3 -= kkx3 * y3;
					p -= ((float) y3) * dady;
					y3 = 0;
				}
				if (y1 < 0) {
					ARSz -= kkx2 * y1;
					y1 = 0;
				}
				int bottomRows = 0;
				if (kkx1 < kkx3) {
					bottomRows = y2 - y1;
					int topRows = y1 - y3;
					int xstart = xxxx3 >> 14;
					int xend = zzzz3 >> 14;
					int scanlineoff = MyScanLineOffset[y3];
					while (--topRows >= 0) {
						drawSpan(pixels, scanlineoff, shade , 0, xstart,  xend, p, dadx);
						xxxx3 += kkx1;
						zzzz3 += kkx3;
						scanlineoff += rowStride;
						p += dady;
						xstart = xxxx3 >> 14;
						xend = zzzz3 >> 14;
					}
					xend = ARSz >> 14;
					while (--bottomRows >= 0) {
						drawSpan(pixels, scanlineoff, shade , 0, xstart,  xend, p, dadx);
						xxxx3 += kkx1;
						ARSz += kkx2;
						scanlineoff += rowStride;
						p += dady;
						xstart = xxxx3 >> 14;
						xend = ARSz >> 14;
					}
				} else {
					bottomRows = y2 - y1;
					int topRows = y1 - y3;
					int xstart = xxxx3 >> 14;
					int xend = zzzz3 >> 14;
					int scanlineoff = MyScanLineOffset[y3];
					while (--topRows >= 0) {
						drawSpan(pixels, scanlineoff, shade , 0, xend,  xstart, p, dadx);		
						xxxx3 += kkx1;
						zzzz3 += kkx3;
						scanlineoff += rowStride;
						p += dady;
						xstart = xxxx3 >> 14;
						xend = zzzz3 >> 14;
					}
					xend = ARSz >> 14;
					while (--bottomRows >= 0) {
						drawSpan(pixels, scanlineoff, shade , 0, xend,  xstart, p, dadx);
						xxxx3 += kkx1;
						ARSz += kkx2;
						scanlineoff += rowStride;
						p += dady;
						xstart = xxxx3 >> 14;
						xend = ARSz >> 14;
					}
				}
			} else {
				int xxxx3 = x3 << 14;
				int zzzz3 = xxxx3;
				int ARSz = x2 << 14;
				if (y3 < 0) {
					xxxx3 -= kkx3 * y3;
					zzzz3 -= kkx1 * y3;
					p -= ((float) y3) * dady;
					y3 = 0;
				}

				if (y2 < 0) {
					ARSz -= kkx2 * y2;
					y2 = 0;
				}
				if (kkx1 >= kkx3) {
					int bottomRows = y1 - y2;
					int topRows = y2 - y3;
					int xstart = xxxx3 >> 14;
					int xend = zzzz3 >> 14;
					int scanlineoff = MyScanLineOffset[y3];
					while (--topRows >= 0) {
						drawSpan(pixels, scanlineoff, shade , 0 , xstart,  xend, p, dadx);
						xxxx3 += kkx3;
						zzzz3 += kkx1;
						scanlineoff += rowStride;
						p += dady;
						xstart = xxxx3 >> 14;
						xend = zzzz3 >> 14;
					}
					xend = ARSz >> 14;
					while (--bottomRows >= 0) {
						drawSpan(pixels, scanlineoff, shade , 0 , xstart,  xend, p, dadx);
						xxxx3 += kkx3;
						ARSz += kkx2;
						scanlineoff += rowStride;
						p += dady;
						xstart = xxxx3 >> 14;
						xend = ARSz >> 14;
					}
				} else {
					int bottomRows = y1 - y2;
					int topRows = y2 - y3;
					int xstart = xxxx3 >> 14;
					int xend = zzzz3 >> 14;
					int scanlineoff = MyScanLineOffset[y3];
					while (--topRows >= 0) {
						drawSpan(pixels, scanlineoff, shade , 0, xend,  xstart, p, dadx);
						xxxx3 += kkx3;
						zzzz3 += kkx1;
						scanlineoff += rowStride;
						p += dady;
						xstart = xxxx3 >> 14;
						xend = zzzz3 >> 14;
					}
					xend = ARSz >> 14;
					while (--bottomRows >= 0) {
						drawSpan(pixels, scanlineoff, shade , 0, xend,  xstart, p, dadx);
						xxxx3 += kkx3;
						ARSz += kkx2;
						scanlineoff += rowStride;
						p += dady;
						xstart = xxxx3 >> 14;
						xend = ARSz >> 14;
					}
				}
			}
		}
	}


}
