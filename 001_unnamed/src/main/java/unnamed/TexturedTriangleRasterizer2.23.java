package unnamed;

public class TexturedTriangleRasterizer2 extends RenderBase
{
	/**
	 * Divides u and v by the shifted w only at the two span ends, then steps them linearly between
	 * those ends. Pixels are handled in unrolled blocks of eight, followed by a remainder loop.
	 */
	final void drawAffineSpan(final int[] pixels,final int[] texture,final int x2,final int y2,final int rowOffset,int startX,int endX,final int texPosX,final int texStepX,
			final float startY,final float endY,final int u3,final int v3,final int w2,final int uStep,final int vStep,final int wStep)
	{
		final boolean clipping = viewport.clipping;
		// Stays 0 when the end w shifts to zero, matching vEnd in that case.
		int uEnd = 0;
		if(clipping)
		{
			// With clipping on, endX is capped at viewport.clipMax and startX is floored at 0. A
			// span left empty by this draws nothing.
			endX = endX>viewport.clipMax ? viewport.clipMax:endX;
			if(startX<0)startX = 0;
		}
		if(startX<endX)
		{
			int rows = rowOffset+startX;
			int texX = texPosX+(texStepX*startX);
			// endY is added once per pixel, so it acts as the depth step. This line starts depth
			// at column startX.
			float depth = startY+(startX*endY);
			int affineCount = endX-startX;

			if(this.isDirty)
			{
				// The u, v and w gradients are evaluated at startX, measured from
				// viewport.originA.
				final int offset = startX-viewport.originA;
				final int u1 = u3+(uStep*offset),
					v1 = v3+(vStep*offset),
					w1 = w2+(wStep*offset);
				// A shifted w of zero would divide by zero. Both start coordinates fall back to 0
				// instead.
				final int invZ = w1>>12;
				final int u0,v0;
				if(invZ!=0)
				{
					u0 = u1/invZ;
					v0 = v1/invZ;
				}
				else u0 = v0 = 0;

				final int u2 = u1+(uStep*affineCount);
				final int v2 = v1+(vStep*affineCount);
				// Addition binds tighter than the shift, so the whole interpolated w at the span
				// end is shifted, not only the step term.
				final int invZEnd = w1+(wStep*affineCount)>>12;
				final int vEnd;
				if(invZEnd!=0)
				{
					uEnd = u2/invZEnd;
					vEnd = v2/invZEnd;
				}
				else vEnd = 0;

				// texture coordinates packed as (u << 20) + v, stepped linearly across the span
				int u = (u0<<20)+v0;
				// Safe to divide because startX < endX guarantees affineCount >= 1. Integer
				// division truncates the per-pixel step, so the last pixel can stop short of uEnd:
				// a difference of 10 over 4 pixels gives a step of 2 and ends at 8.
				final int v = ((uEnd-u0)/affineCount<<20)+(vEnd-v0)/affineCount;
				// Number of full 8-pixel blocks. For 21 pixels this gives 2 blocks, and the &7
				// below leaves 5 single pixels.
				int xCount = affineCount>>3;
				// texX advances once per block, so its step is eight per-pixel steps.
				final int texel = (texStepX<<3);
				// texelBlock is refreshed only once per 8-pixel block. The remainder loop reuses
				// the value from the last completed block.
				int texelBlock = (texX>>8);

				if(isLowDetail)
				{
					// The guard keeps the do-while from running when the span is shorter than
					// eight pixels.
					if(xCount>0)do
					{
						plotTexel(pixels,zBuffer,texture,rows,texelBlock,u,depth);
						// Java evaluates arguments left to right, so u and depth are stepped
						// before each call. Pixel k of the block therefore receives u + k*v.
						plotTexel(pixels,zBuffer,texture,rows+1,texelBlock,u+=v,depth+=endY);
						plotTexel(pixels,zBuffer,texture,rows+2,texelBlock,u+=v,depth+=endY);
						plotTexel(pixels,zBuffer,texture,rows+3,texelBlock,u+=v,depth+=endY);
						plotTexel(pixels,zBuffer,texture,rows+4,texelBlock,u+=v,depth+=endY);
						plotTexel(pixels,zBuffer,texture,rows+5,texelBlock,u+=v,depth+=endY);
						plotTexel(pixels,zBuffer,texture,rows+6,texelBlock,u+=v,depth+=endY);
						plotTexel(pixels,zBuffer,texture,rows+7,texelBlock,u+=v,depth+=endY);

						// After eight calls u has been stepped only seven times. The extra step
						// here lines u up with the first pixel of the next block.
						rows+=8;
						u+=v;
						depth+=endY;
						texX+=texel;
						texelBlock = (texX>>8);
					}
					while(--xCount>0);

					affineCount = affineCount&7;

					if(affineCount>0)do
					{
						plotTexel(pixels,zBuffer,texture,rows,texelBlock,u,depth);
						rows++;
						u+=v;
						depth+=endY;
					}
					while(--affineCount>0);
				}
				else
				{
					if(xCount>0)do
					{
						plotTexelKeyed(pixels,zBuffer,texture,rows,texelBlock,u,depth);
						plotTexelKeyed(pixels,zBuffer,texture,rows+1,texelBlock,u+=v,depth+=endY);
						plotTexelKeyed(pixels,zBuffer,texture,rows+2,texelBlock,u+=v,depth+=endY);
						plotTexelKeyed(pixels,zBuffer,texture,rows+3,texelBlock,u+=v,depth+=endY);
						plotTexelKeyed(pixels,zBuffer,texture,rows+4,texelBlock,u+=v,depth+=endY);
						plotTexelKeyed(pixels,zBuffer,texture,rows+5,texelBlock,u+=v,depth+=endY);
						plotTexelKeyed(pixels,zBuffer,texture,rows+6,texelBlock,u+=v,depth+=endY);
						plotTexelKeyed(pixels,zBuffer,texture,rows+7,texelBlock,u+=v,depth+=endY);

						rows+=8;
						u+=v;
						depth+=endY;
						texX+=texel;
						texelBlock = (texX>>8);
					}
					while(--xCount>0);

					affineCount = affineCount&7;

					if(affineCount>0)do
					{
						plotTexelKeyed(pixels,zBuffer,texture,rows,texelBlock,u,depth);
						rows++;
						u+=v;
						depth+=endY;
					}
					while(--affineCount>0);
				}
			}
			else
			{
				final int offset = startX-viewport.originA;
				final int u1 = u3+(uStep*offset),
					v1 = v3+(vStep*offset),
					w1 = w2+(wStep*offset);
				// This path shifts w by 14 and packs u at bit 18, where the isDirty path uses 12
				// and 20.
				final int invZ = w1>>14;
				final int u0,v0;
				if(invZ!=0)
				{
					u0 = u1/invZ;
					v0 = v1/invZ;
				}
				else u0 = v0 = 0;

				final int u2 = u1+(uStep*affineCount);
				final int v2 = v1+(vStep*affineCount);
				final int invZEnd = w1+(wStep*affineCount)>>14;
				final int vEnd;
				if(invZEnd!=0)
				{
					uEnd = u2/invZEnd;
					vEnd = v2/invZEnd;
				}
				else vEnd = 0;

				// texture coordinates packed as (u << 18) + v, stepped linearly across the span
				int u = (u0<<18)+v0;
				final int v = ((uEnd-u0)/affineCount<<18)+(vEnd-v0)/affineCount;
				int xCount = affineCount>>3;
				final int texel = (texStepX<<3);
				int texelBlock = (texX>>8);

				if(isLowDetail)
				{
					if(xCount>0)do
					{
						plotTexelShift25(pixels,zBuffer,texture,rows,texelBlock,u,depth);
						plotTexelShift25(pixels,zBuffer,texture,rows+1,texelBlock,u+=v,depth+=endY);
						plotTexelShift25(pixels,zBuffer,texture,rows+2,texelBlock,u+=v,depth+=endY);
						plotTexelShift25(pixels,zBuffer,texture,rows+3,texelBlock,u+=v,depth+=endY);
						plotTexelShift25(pixels,zBuffer,texture,rows+4,texelBlock,u+=v,depth+=endY);
						plotTexelShift25(pixels,zBuffer,texture,rows+5,texelBlock,u+=v,depth+=endY);
						plotTexelShift25(pixels,zBuffer,texture,rows+6,texelBlock,u+=v,depth+=endY);
						plotTexelShift25(pixels,zBuffer,texture,rows+7,texelBlock,u+=v,depth+=endY);

						rows+=8;
						u+=v;
						depth+=endY;
						texX+=texel;
						texelBlock = (texX>>8);
					}
					while(--xCount>0);

					affineCount = affineCount&7;

					if(affineCount>0)do
					{
						plotTexelShift25(pixels,zBuffer,texture,rows,texelBlock,u,depth);
						rows++;
						u+=v;
						depth+=endY;
					}
					while(--affineCount>0);
				}
				else
				{
					if(xCount>0)do
					{
						plotTexelShift25KeyedC(pixels,zBuffer,texture,rows,texelBlock,u,depth);
						plotTexelShift25KeyedC(pixels,zBuffer,texture,rows+1,texelBlock,u+=v,depth+=endY);
						plotTexelShift25KeyedC(pixels,zBuffer,texture,rows+2,texelBlock,u+=v,depth+=endY);
						plotTexelShift25KeyedC(pixels,zBuffer,texture,rows+3,texelBlock,u+=v,depth+=endY);
						plotTexelShift25KeyedC(pixels,zBuffer,texture,rows+4,texelBlock,u+=v,depth+=endY);
						plotTexelShift25KeyedC(pixels,zBuffer,texture,rows+5,texelBlock,u+=v,depth+=endY);
						plotTexelShift25KeyedC(pixels,zBuffer,texture,rows+6,texelBlock,u+=v,depth+=endY);
						plotTexelShift25KeyedC(pixels,zBuffer,texture,rows+7,texelBlock,u+=v,depth+=endY);

						rows+=8;
						u+=v;
						depth+=endY;
						texX+=texel;
						texelBlock = (texX>>8);
					}
					while(--xCount>0);

					affineCount = affineCount&7;

					if(affineCount>0)do
					{
						plotTexelShift25KeyedC(pixels,zBuffer,texture,rows,texelBlock,u,depth);
						rows++;
						u+=v;
						depth+=endY;
					}
					while(--affineCount>0);
				}
			}
		}
	}

	/**
	 * Same span setup as drawAffineSpan. Here the plot routine differs by each pixel's position
	 * within the 8-pixel block.
	 */
	final void drawAffineSpanMixed(final int[] pixels,final int[] texture,final int x2,final int y2,final int rowOffset,int startX,int endX,final int texPosX,final int texStepX,
			final float startY,final float endY,final int u3,final int v3,final int w2,final int uStep,final int vStep,final int wStep)
	{
		final boolean clipping = viewport.clipping;
		int uEnd = 0;
		if(clipping)
		{
			// Spans running past viewport.clipThreshold are cut to viewport.clipValue.
			endX = endX>viewport.clipThreshold ? viewport.clipValue:endX;
			if(startX<0)startX = 0;
		}
		if(startX<endX)
		{
			int rows = rowOffset+startX;
			int texX = texPosX+(texStepX*startX);
			float depth = startY+(startX*endY);
			int affineCount = endX-startX;

			if(super.isLowDetail)
			{
				// Gradients here are measured from viewport.originB.
				final int offset = startX-viewport.originB;
				final int u1 = u3+(uStep*offset),
					v1 = v3+(vStep*offset),
					w1 = w2+(wStep*offset);
				final int invZ = w1>>12;
				final int u0,v0;
				if(invZ!=0)
				{
					u0 = u1/invZ;
					v0 = v1/invZ;
				}
				else u0 = v0 = 0;

				final int u2 = u1+(uStep*affineCount);
				final int v2 = v1+(vStep*affineCount);
				final int invZEnd = w1+(wStep*affineCount)>>12;
				final int vEnd;
				if(invZEnd!=0)
				{
					uEnd = u2/invZEnd;
					vEnd = v2/invZEnd;
				}
				else vEnd = 0;

				// texture coordinates packed as (u << 20) + v, stepped linearly across the span
				int u = (u0<<20)+v0;
				final int v = ((uEnd-u0)/affineCount<<20)+(vEnd-v0)/affineCount;
				int xCount = affineCount>>3;
				final int texel = (texStepX<<3);
				int texelBlock = (texX>>8);

				if(isLowDetail)
				{
					if(xCount>0)do
					{
						plotTexelShift25Copy(pixels,zBuffer,texture,rows,texelBlock,u,depth);
						plotTexelShift25(pixels,zBuffer,texture,rows+1,texelBlock,u+=v,depth+=endY);
						plotTexelShift25Alt(pixels,zBuffer,texture,rows+2,texelBlock,u+=v,depth+=endY);
						plotTexelShift25Keyed(pixels,zBuffer,texture,rows+3,texelBlock,u+=v,depth+=endY);
						plotTexelShift25Alt(pixels,zBuffer,texture,rows+4,texelBlock,u+=v,depth+=endY);
						plotTexelShift25Keyed(pixels,zBuffer,texture,rows+5,texelBlock,u+=v,depth+=endY);
						plotTexelShift25KeyedB(pixels,zBuffer,texture,rows+6,texelBlock,u+=v,depth+=endY);
						plotTexelShift25KeyedB(pixels,zBuffer,texture,rows+7,texelBlock,u+=v,depth+=endY);

						rows+=8;
						u+=v;
						depth+=endY;
						texX+=texel;
						texelBlock = (texX>>8);
					}
					while(--xCount>0);

					affineCount = affineCount&7;

					if(affineCount>0)do
					{
						plotTexelShift25Alt(pixels,zBuffer,texture,rows,texelBlock,u,depth);
						rows++;
						u+=v;
						depth+=endY;
					}
					while(--affineCount>0);
				}
				else
				{
					if(xCount>0)do
					{
						plotTexelShift25KeyedD(pixels,zBuffer,texture,rows,texelBlock,u,depth);
						plotTexel(pixels,zBuffer,texture,rows+1,texelBlock,u+=v,depth+=endY);
						plotTexelCopy(pixels,zBuffer,texture,rows+2,texelBlock,u+=v,depth+=endY);
						plotTexelShift25(pixels,zBuffer,texture,rows+3,texelBlock,u+=v,depth+=endY);
						plotTexelKeyedCopy(pixels,zBuffer,texture,rows+4,texelBlock,u+=v,depth+=endY);
						plotTexelShift25Copy(pixels,zBuffer,texture,rows+5,texelBlock,u+=v,depth+=endY);
						plotTexelShift25Keyed(pixels,zBuffer,texture,rows+6,texelBlock,u+=v,depth+=endY);
						plotTexelKeyedCopy(pixels,zBuffer,texture,rows+7,texelBlock,u+=v,depth+=endY);

						rows+=8;
						u+=v;
						depth+=endY;
						texX+=texel;
						texelBlock = (texX>>8);
					}
					while(--xCount>0);

					affineCount = affineCount&7;

					if(affineCount>0)do
					{
						plotTexelShift25(pixels,zBuffer,texture,rows,texelBlock,u,depth);
						rows++;
						u+=v;
						depth+=endY;
					}
					while(--affineCount>0);
				}
			}
			else
			{
				// In this branch the gradient offset is taken from viewport.clipMax.
				final int offset = startX-viewport.clipMax;
				final int u1 = u3+(uStep*offset),
					v1 = v3+(vStep*offset),
					w1 = w2+(wStep*offset);
				final int invZ = w1>>14;
				final int u0,v0;
				if(invZ!=0)
				{
					u0 = u1/invZ;
					v0 = v1/invZ;
				}
				else u0 = v0 = 0;

				final int u2 = u1+(uStep*affineCount);
				final int v2 = v1+(vStep*affineCount);
				final int invZEnd = w1+(wStep*affineCount)>>14;
				final int vEnd;
				if(invZEnd!=0)
				{
					uEnd = u2/invZEnd;
					vEnd = v2/invZEnd;
				}
				else vEnd = 0;

				// texture coordinates packed as (u << 18) + v, stepped linearly across the span
				int u = (u0<<18)+v0;
				final int v = ((uEnd-u0)/affineCount<<18)+(vEnd-v0)/affineCount;
				int xCount = affineCount>>3;
				final int texel = (texStepX<<3);
				int texelBlock = (texX>>8);

				if(isLowDetail)
				{
					if(xCount>0)do
					{
						plotTexelShift25KeyedC(pixels,zBuffer,texture,rows,texelBlock,u,depth);
						plotTexelShift25KeyedC(pixels,zBuffer,texture,rows+1,texelBlock,u+=v,depth+=endY);
						plotTexelShift25Alt(pixels,zBuffer,texture,rows+2,texelBlock,u+=v,depth+=endY);
						plotTexelShift25KeyedC(pixels,zBuffer,texture,rows+3,texelBlock,u+=v,depth+=endY);
						plotTexelCopy(pixels,zBuffer,texture,rows+4,texelBlock,u+=v,depth+=endY);
						plotTexelAltMask(pixels,zBuffer,texture,rows+5,texelBlock,u+=v,depth+=endY);
						plotTexel(pixels,zBuffer,texture,rows+6,texelBlock,u+=v,depth+=endY);
						plotTexelKeyedAltMask(pixels,zBuffer,texture,rows+7,texelBlock,u+=v,depth+=endY);

						rows+=8;
						u+=v;
						depth+=endY;
						texX+=texel;
						texelBlock = (texX>>8);
					}
					while(--xCount>0);

					affineCount = affineCount&7;

					if(affineCount>0)do
					{
						plotTexelKeyedCopy(pixels,zBuffer,texture,rows,texelBlock,u,depth);
						rows++;
						u+=v;
						depth+=endY;
					}
					while(--affineCount>0);
				}
				else
				{
					if(xCount>0)do
					{
						plotTexel(pixels,zBuffer,texture,rows,texelBlock,u,depth);
						plotTexelShift25Alt(pixels,zBuffer,texture,rows+1,texelBlock,u+=v,depth+=endY);
						plotTexelAltMaskB(pixels,zBuffer,texture,rows+2,texelBlock,u+=v,depth+=endY);
						plotTexelShift25KeyedD(pixels,zBuffer,texture,rows+3,texelBlock,u+=v,depth+=endY);
						plotTexelShift25KeyedD(pixels,zBuffer,texture,rows+4,texelBlock,u+=v,depth+=endY);
						plotTexelKeyedAltMask(pixels,zBuffer,texture,rows+5,texelBlock,u+=v,depth+=endY);
						plotTexelShift25Keyed(pixels,zBuffer,texture,rows+6,texelBlock,u+=v,depth+=endY);
						plotTexelShift25KeyedD(pixels,zBuffer,texture,rows+7,texelBlock,u+=v,depth+=endY);

						rows+=8;
						u+=v;
						depth+=endY;
						texX+=texel;
						texelBlock = (texX>>8);
					}
					while(--xCount>0);

					affineCount = affineCount&7;

					if(affineCount>0)do
					{
						plotTexelKeyed(pixels,zBuffer,texture,rows,texelBlock,u,depth);
						rows++;
						u+=v;
						depth+=endY;
					}
					while(--affineCount>0);
				}
			}
		}
	}
}
