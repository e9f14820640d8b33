package unnamed;

// Textured span plotting helpers and the textured triangle routine of
// TexturedTriangleRasterizer2, followed by its other triangle and span routines.
public abstract class TexturedTriangleRasterizer2 extends RenderBase {

	TexturedTriangleRasterizer2(ViewBounds viewBounds) {
		super(viewBounds);
	}

	final static void plotTexel(int dest[],float z[],int tex[],int sp,int paletteIdx,int iout,float zout){if(isAscending(z[sp],zout)){
				// The texture is 64x64. Bits 6-11 of iout give the row offset (row*64) and the top
				// 6 bits give the column, so the index stays in 0..4095. The top byte of the texel
				// is dropped.
				iout=tex[(iout&0xfc0)+(iout>>>26)]&0xffffff;
				// Each channel is scaled by paletteIdx/256. Green is kept in bits 16-23, and red
				// and blue in bits 24-31 and 8-15; the sum is then shifted down 8. Texel 0x804020
				// with paletteIdx 128 gives 0x402010. The shift is signed, so a product reaching
				// bit 31 fills the top byte of dest with ones.
				dest[sp]=((iout&0xff00)*paletteIdx&0xff0000)+((iout&0xff00ff)*paletteIdx&0xff00ff00)>>8;
				z[sp]=zout;}}
	final static void plotTexelAltMask(int dest[],float z[],int tex[],int sp,int paletteIdx,int iout,float zout){if(isAscending(z[sp],zout)){
				iout=tex[(iout&0x3b8f04c6)+(iout>>>26)];
				dest[sp]=((iout&0x9719f954)*paletteIdx&0x421f8bff)+((iout&0x5ccbf1d1)*paletteIdx&0x872060b0)>>8;
				z[sp]=zout;}}
	final static void plotTexelCopy(int dest[],float z[],int tex[],int sp,int paletteIdx,int iout,float zout){if(isAscending(z[sp],zout)){
				iout=tex[(iout&0xfc0)+(iout>>>26)]&0xffffff;
				dest[sp]=((iout&0xff00)*paletteIdx&0xff0000)+((iout&0xff00ff)*paletteIdx&0xff00ff00)>>8;
				z[sp]=zout;}}
	//Keyed texture versions: a zero texel is skipped
	final static void plotTexelKeyed(int dest[],float z[],int tex[],int sp,int paletteIdx,int iout,float zout){final int texel=tex[(iout&0xfc0)+(iout>>>26)];if(texel!=0)if(isAscending(z[sp],zout)){iout=texel&0xffffff;
				dest[sp]=((iout&0xff00)*paletteIdx&0xff0000)+((iout&0xff00ff)*paletteIdx&0xff00ff00)>>8;
				z[sp]=zout;}}
	final static void plotTexelKeyedAltMask(int dest[],float z[],int tex[],int sp,int paletteIdx,int iout,float zout){final int texel=tex[(iout&0x4668d27e)+(iout>>>26)];if(texel!=0)if(isAscending(z[sp],zout)){iout=texel;
				dest[sp]=((iout&0xc6b1ce79)*paletteIdx&0x759032eb)+((iout&0xff00ff)*paletteIdx&0xbba739a7)>>8;
				z[sp]=zout;}}
	final static void plotTexelKeyedCopy(int dest[],float z[],int tex[],int sp,int paletteIdx,int iout,float zout){final int texel=tex[(iout&0xfc0)+(iout>>>26)];if(texel!=0)if(isAscending(z[sp],zout)){iout=texel&0xffffff;
				dest[sp]=((iout&0xff00)*paletteIdx&0xff0000)+((iout&0xff00ff)*paletteIdx&0xff00ff00)>>8;
				z[sp]=zout;}}
	
	//Versions indexing the texture with a 25-bit shift
	final static void plotTexelShift25(int dest[],float z[],int tex[],int sp,int paletteIdx,int iout,float zout){if(isAscending(z[sp],zout)){
				// Same lookup for a 128x128 texture: bits 7-13 give row*128 and the top 7 bits
				// give the column, so the index is 0..16383.
				iout=tex[(iout&0x3f80)+(iout>>>25)]&0xffffff;
				dest[sp]=((iout&0xff00)*paletteIdx&0xff0000)+((iout&0xff00ff)*paletteIdx&0xff00ff00)>>8;
				z[sp]=zout;}}
	final static void plotTexelShift25Copy(int dest[],float z[],int tex[],int sp,int paletteIdx,int iout,float zout){if(isAscending(z[sp],zout)){
				iout=tex[(iout&0x3f80)+(iout>>>25)]&0xffffff;
				dest[sp]=((iout&0xff00)*paletteIdx&0xff0000)+((iout&0xff00ff)*paletteIdx&0xff00ff00)>>8;
				z[sp]=zout;}}
	final static void plotTexelShift25Alt(int dest[],float z[],int tex[],int sp,int paletteIdx,int iout,float zout){if(isAscending(z[sp],zout)){
				iout=tex[(iout&0x3f80)+(iout>>>25)]&0xffffff;
				dest[sp]=((iout&0xff00)*paletteIdx&0xff0000)+((iout&0xff00ff)*paletteIdx&0xff00ff00)>>8;
				z[sp]=zout;}}
	
	final static void plotTexelShift25AltMask(int dest[],float z[],int tex[],int sp,int paletteIdx,int iout,float zout){if(isAscending(z[sp],zout)){
				iout=tex[(iout&0xfb53026)+(iout>>>25)]&0xffffff;
				dest[sp]=((iout&0xff00)*paletteIdx&0xff0000)+((iout&0xff00ff)*paletteIdx&0xb88fb4bf)>>8;
				z[sp]=zout;}}
	/**
	 * The zero test runs before the depth test, so a zero texel leaves both dest and z unchanged.
	 */
	final static void plotTexelShift25Keyed(int dest[],float z[],int tex[],int sp,int paletteIdx,int iout,float zout){final int texel=tex[(iout&0x3f80)+(iout>>>25)];if(texel!=0)if(isAscending(z[sp],zout)){iout=texel&0xffffff;
				dest[sp]=((iout&0xff00)*paletteIdx&0xff0000)+((iout&0xff00ff)*paletteIdx&0xff00ff00)>>8;
				z[sp]=zout;}}
	final static void plotTexelShift25KeyedB(int dest[],float z[],int tex[],int sp,int paletteIdx,int iout,float zout){final int texel=tex[(iout&0x3f80)+(iout>>>25)];if(texel!=0)if(isAscending(z[sp],zout)){iout=texel&0xffffff;
				dest[sp]=((iout&0xff00)*paletteIdx&0xff0000)+((iout&0xff00ff)*paletteIdx&0xff00ff00)>>8;
				z[sp]=zout;}}
	final static void plotTexelShift25KeyedC(int dest[],float z[],int tex[],int sp,int paletteIdx,int iout,float zout){final int texel=tex[(iout&0x3f80)+(iout>>>25)];if(texel!=0)if(isAscending(z[sp],zout)){iout=texel&0xffffff;
				dest[sp]=((iout&0xff00)*paletteIdx&0xff0000)+((iout&0xff00ff)*paletteIdx&0xff00ff00)>>8;
				z[sp]=zout;}}
	final static void plotTexelShift25KeyedMask(int dest[],float z[],int tex[],int sp,int paletteIdx,int iout,float zout){final int texel=tex[(iout&0x3f80)+(iout>>>25)];if(texel!=0)if(isAscending(z[sp],zout)){iout=texel&0xffffff;
				dest[sp]=((iout&0xff00)*paletteIdx&0xff0000)+((iout&0xff00ff)*paletteIdx&0x58c2c12c)>>8;
				z[sp]=zout;}}

	@Override
	void drawQuadShaded(int y1,int y2,int y3,int x1,int x2,int x3,float z1,float z2,float z3
			,int uv1,int uv2,int uv3) {
		final int dx1=x2-x1,dy1=y2-y1
				,dx2=x3-x1,dy2=y3-y1;//Deltas
		final int dUv1=uv2-uv1,dUv2=uv3-uv1;//Deltas
		final float dz1=z2-z1,dz2=z3-z1;//Deltas
		//Edge slopes in 14-bit fixed point: k1 for 1-2, k2 for 1-3, k12 for 2-3
		final int k12=y3!=y2?(x3-x2<<14)/(y3-y2):0;
		// Slopes are x change per row times 16384. A horizontal edge gets 0, which is why the
		// flat-top tests below compare a different pair of slopes.
		final int k1=y2!=y1?(dx1<<14)/dy1:0;
		final int k2=y3!=y1?(dx2<<14)/dy2:0;
		// c is twice the signed area of the triangle. Zero means the vertices are collinear, and
		// returning here also keeps the divisions below from dividing by zero.
		final int c=dx1*dy2-dx2*dy1;
		if(c==0)return;
		//Steps along a span (kuv, kz) and from row to row (kuv2, kz2)
		final int kuv=(dUv1*dy2-dUv2*dy1<<8)/c;
		final int kuv2=(dUv2*dx1-dUv1*dx2<<8)/c;
		final float kz=(dy2*dz1-dy1*dz2)/c;
		final float kz2=(dx1*dz2-dx2*dz1)/c;
		final int interps[]=this.viewBounds.buffer;
		//Y clipping
		int height=this.viewBounds.height;
		if(y1<=y2&&y1<=y3) {//Vertex 1 is topmost
			// Rows at or past clipHeight are not drawn, and the lower vertices are clamped to it
			// so the loops stop at the clip edge.
			if(y1>=height)return;
			if(y2>height)y2=height;
			if(y3>height)y3=height;
			// This is the vertex value extrapolated back to column 0 and advanced one column step,
			// i.e. the value at column 1 of the vertex's row.
			int ky=(uv1<<8)-kuv*x1+kuv;
			float z=z1-kz*x1+kz;
			if(y2<y3) {
				int bot=x1<<14;
				int top;
				// With the top above row 0, both edges, ky and z are moved forward by -y1 rows so
				// drawing starts at row 0.
				if(y1<0) {
					top=bot-k2*y1;
					bot-=k1*y1;
					ky-=kuv2*y1;
					z-=kz2*y1;
					y1=0;
				}else top=bot;
				int mid=x2<<14;
				//Clipping
				if(y2<0) {mid-=y2*k12;y2=0;}
				// Below the shared vertex, the edge with the smaller slope has the smaller x, and
				// that x is passed first. With a flat top (y1==y2) k1 is 0, so the 2-3 slope is
				// compared instead.
				if(y1!=y2&&k2<k1||y1==y2&&k2>k12) {
					final int my2=y2-y1;
					final int my3=y3-y2;
					int idx=interps[y1];
					// The body runs my2 times, and not at all when my2 is 0 or negative.
					for(int py=my2;--py>=0;) {
							drawSpanBlend(this.pixels,idx,0, 0,top>>14,bot>>14,ky,kuv,z,kz);
						// idx moves one row of width pixels in step with the edges, ky and z.
						top+=k2;bot+=k1;ky+=kuv2;idx+=width;z+=kz2;}
					for(int py=my3;--py>=0;) {
							drawSpanBlend(this.pixels,idx,0, 0,top>>14,mid>>14,ky,kuv,z,kz);
						top+=k2;mid+=k12;ky+=kuv2;idx+=width;z+=kz2;}}
				else {
					final int my2=y2-y1;
					final int my3=y3-y2;
					int idx=interps[y1];
					for(int py=my2;--py>=0;) {
							drawSpanBlend(this.pixels,idx,0, 0,bot>>14,top>>14,ky,kuv,z,kz);
						top+=k2;bot+=k1;ky+=kuv2;idx+=width;z+=kz2;}
					for(int py=my3;--py>=0;) {
							drawSpanBlend(this.pixels,idx,0, 0,mid>>14,top>>14,ky,kuv,z,kz);
						top+=k2;mid+=k12;ky+=kuv2;idx+=width;z+=kz2;}}}
			else {
				int bot=x1<<14;
				int top;
				if(y1<0) {
					top=bot-k2*y1;
					bot-=k1*y1;
					ky-=kuv2*y1;
					z-=kz2*y1;
					y1=0;
				}else top=bot;
				int mid=x3<<14;
				//Clipping
				if(y3<0) {mid-=y3*k12;y3=0;}
				if(y1!=y3&&k2<k1||y1==y3&&k12>k1) {
					final int my2=y3-y1;
					final int my3=y2-y3;
					int idx=interps[y1];
					for(int py=my2;--py>=0;) {
							drawSpanBlend(this.pixels,idx,0, 0,top>>14,bot>>14,ky,kuv,z,kz);
						top+=k2;bot+=k1;ky+=kuv2;idx+=width;z+=kz2;}
					for(int py=my3;--py>=0;) {
							drawSpanBlend(this.pixels,idx,0, 0,mid>>14,bot>>14,ky,kuv,z,kz);
						mid+=k12;bot+=k1;ky+=kuv2;idx+=width;z+=kz2;}}
				else {
					final int my2=y3-y1;
					final int my3=y2-y3;
					int idx=interps[y1];
					for(int py=my2;--py>=0;) {
							drawSpanBlend(this.pixels,idx,0, 0,bot>>14,top>>14,ky,kuv,z,kz);
						top+=k2;bot+=k1;ky+=kuv2;idx+=width;z+=kz2;}
					for(int py=my3;--py>=0;) {
							drawSpanBlend(this.pixels,idx,0, 0,bot>>14,mid>>14,ky,kuv,z,kz);
						mid+=k12;bot+=k1;ky+=kuv2;idx+=width;z+=kz2;}}}}
		else if(y2<=y3) {//Vertex 2 is topmost
			if(y2>=height)return;
			if(y3>height)y3=height;
			// From here height stands for vertex 1's row, clamped to the clip height.
			if(y1<=height)height=y1;
			int ky=(uv2<<8)-kuv*x2+kuv;
			float z=z2-kz*x2+kz;
			if(y3<height) {
				int bot=x2<<14;
				int mid;
				if(y2<0) {
					ky-=kuv2*y2;
					z-=kz2*y2;
					mid=bot-k12*y2;
					bot-=k1*y2;
					y2=0;
				}else mid=bot;
				int top=x3<<14;
				//Clipping
				if(y3<0) {top-=y3*k2;y3=0;}
				if(y2!=y3&&k1<k12||y2==y3&&k1>k2) {
					final int my2=y3-y2;
					final int my3=height-y3;
					int idx=interps[y2];
					for(int py=my2;--py>=0;) {
							drawSpanBlend(this.pixels,idx,0, 0,bot>>14,mid>>14,ky,kuv,z,kz);
						bot+=k1;mid+=k12;ky+=kuv2;idx+=width;z+=kz2;}
					for(int py=my3;--py>=0;) {
							drawSpanBlend(this.pixels,idx,0, 0,bot>>14,top>>14,ky,kuv,z,kz);
						bot+=k1;top+=k2;ky+=kuv2;idx+=width;z+=kz2;}}
				else {
					final int my2=y3-y2;
					final int my3=height-y3;
					int idx=interps[y2];
					for(int py=my2;--py>=0;) {
							drawSpanBlend(this.pixels,idx,0, 0,mid>>14,bot>>14,ky,kuv,z,kz);
						bot+=k1;mid+=k12;ky+=kuv2;idx+=width;z+=kz2;}
					for(int py=my3;--py>=0;) {
							drawSpanBlend(this.pixels,idx,0, 0,top>>14,bot>>14,ky,kuv,z,kz);
						bot+=k1;top+=k2;ky+=kuv2;idx+=width;z+=kz2;}}}
			else {
				int mid=x2<<14;
				int bot;
				if(y2<0) {
					bot=mid-k1*y2;
					mid-=k12*y2;
					ky-=kuv2*y2;
					z-=kz2*y2;
					y2=0;
				}else bot=mid;
				int top=x1<<14;
				//Clipping
				if(height<0) {top-=height*k2;height=0;}
				if(k1<k12) {
					final int my2=height-y2;
					final int my3=y3-height;
					int idx=interps[y2];
					for(int py=my2;--py>=0;) {
							drawSpanBlend(this.pixels,idx,0, 0,bot>>14,mid>>14,ky,kuv,z,kz);
						bot+=k1;mid+=k12;ky+=kuv2;idx+=width;z+=kz2;}
					for(int py=my3;--py>=0;) {
							drawSpanBlend(this.pixels,idx,0, 0,top>>14,mid>>14,ky,kuv,z,kz);
						top+=k2;mid+=k12;ky+=kuv2;idx+=width;z+=kz2;}}
				else {
					final int my2=height-y2;
					final int my3=y3-height;
					int idx=interps[y2];
					for(int py=my2;--py>=0;) {
							drawSpanBlend(this.pixels,idx,0, 0,mid>>14,bot>>14,ky,kuv,z,kz);
						bot+=k1;mid+=k12;ky+=kuv2;idx+=width;z+=kz2;}
					for(int py=my3;--py>=0;) {
							drawSpanBlend(this.pixels,idx,0, 0,mid>>14,top>>14,ky,kuv,z,kz);
						top+=k2;mid+=k12;ky+=kuv2;idx+=width;z+=kz2;}}}}
		else if(y3<height){//Vertex 3 is topmost
			if(y1>height)y1=height;
			// height now stands for vertex 2's row, clamped to the clip height.
			if(y2<=height)height=y2;
			int ky=(uv3<<8)-kuv*x3+kuv;
			float z=z3-kz*x3+kz;
			if(y1<height) {
				int mid=x3<<14;
				int top;
				if(y3<0) {
					ky-=kuv2*y3;
					z-=kz2*y3;
					top=mid-k2*y3;
					mid-=k12*y3;
					y3=0;
				}else top=mid;
				int bot=x1<<14;
				//Clipping
				if(y1<0) {bot-=y1*k1;y1=0;}
				if(k12<k2) {
					final int my2=y1-y3;
					final int my3=height-y1;
					int idx=interps[y3];
					for(int py=my2;--py>=0;) {
							drawSpanBlend(this.pixels,idx,0, 0,mid>>14,top>>14,ky,kuv,z,kz);
						mid+=k12;top+=k2;ky+=kuv2;idx+=width;z+=kz2;}
					for(int py=my3;--py>=0;) {
							drawSpanBlend(this.pixels,idx,0, 0,mid>>14,bot>>14,ky,kuv,z,kz);
						mid+=k12;bot+=k1;ky+=kuv2;idx+=width;z+=kz2;}}
				else {
					final int my2=y1-y3;
					final int my3=height-y1;
					int idx=interps[y3];
					for(int py=my2;--py>=0;) {
							drawSpanBlend(this.pixels,idx,0, 0,top>>14,mid>>14,ky,kuv,z,kz);
						mid+=k12;top+=k2;ky+=kuv2;idx+=width;z+=kz2;}
					for(int py=my3;--py>=0;) {
							drawSpanBlend(this.pixels,idx,0, 0,bot>>14,mid>>14,ky,kuv,z,kz);
						mid+=k12;bot+=k1;ky+=kuv2;idx+=width;z+=kz2;}}}
			else {
				int mid=x3<<14;
				int top;
				if(y3<0) {
					ky-=kuv2*y3;
					z-=kz2*y3;
					top=mid-k2*y3;
					mid-=k12*y3;
					y3=0;
				}else top=mid;
				int bot=x2<<14;
				//Clipping
				if(height<0) {bot-=height*k1;height=0;}
				if(k12<k2) {
					final int my2=height-y3;
					final int my3=y1-height;
					int idx=interps[y3];
					for(int py=my2;--py>=0;) {
							drawSpanBlend(this.pixels,idx,0, 0,mid>>14,top>>14,ky,kuv,z,kz);
						mid+=k12;top+=k2;ky+=kuv2;idx+=width;z+=kz2;}
					for(int py=my3;--py>=0;) {
							drawSpanBlend(this.pixels,idx,0, 0,bot>>14,top>>14,ky,kuv,z,kz);
						bot+=k1;top+=k2;ky+=kuv2;idx+=width;z+=kz2;}}
				else {
					final int my2=height-y3;
					final int my3=y1-height;
					int idx=interps[y3];
					for(int py=my2;--py>=0;) {
							drawSpanBlend(this.pixels,idx,0, 0,top>>14,mid>>14,ky,kuv,z,kz);
						mid+=k12;top+=k2;ky+=kuv2;idx+=width;z+=kz2;}
					for(int py=my3;--py>=0;) {
							drawSpanBlend(this.pixels,idx,0, 0,top>>14,bot>>14,ky,kuv,z,kz);
						bot+=k1;top+=k2;ky+=kuv2;idx+=width;z+=kz2;}}}}}


	/*
	 * Rasterizer whose shaded triangle fill passes each row to drawSpanBlend with this renderer's
	 * texture.
	 */

    // Fills a triangle row by row, interpolating shade (8.8 fixed point) and depth across it;
    // edge x positions are 18.14 fixed point and rows are clipped to the context's bottom.
    @Override
    void drawSpanShaded(int y0, int y1, int y2, int x0, int x1, int x2, float z0, float z1, float z2, int s0, int s1, int s2) {
        int dx1v1v0 = x1 - x0;
        int dy1v1v0 = y1 - y0;
        int dx2v2v0 = x2 - x0;
        int dy2v2v0 = y2 - y0;

        int ds1 = s1 - s0;
        int ds2 = s2 - s0;

        float dz1v1v0 = z1 - z0;
        float dz2v2v0 = z2 - z0;

        // Edge slopes are 18.14 x per row, and a horizontal edge gets 0 instead of a division by
        // zero. For example, x going from 10 to 30 over 4 rows gives (20 << 14) / 4 = 81920, which
        // is 5.0 pixels per row. Coordinates and their differences must stay within 131071 either
        // side of zero for the shift by 14 to fit an int.
        int dxdyv2v1;
        if (y2 != y1) {
            dxdyv2v1 = (x2 - x1 << 14) / (y2 - y1);
        } else dxdyv2v1 = 0;

        int dxdyv1v0;
        if (y1 != y0) {
            dxdyv1v0 = (dx1v1v0 << 14) / dy1v1v0;
        } else dxdyv1v0 = 0;

        int dxdyv2v0;
        if (y2 != y0) {
            dxdyv2v0 = (dx2v2v0 << 14) / dy2v2v0;
        } else dxdyv2v0 = 0;

        // This is twice the signed area of the triangle, the cross product of v0->v1 and v0->v2.
        // Zero means the vertices are collinear or coincide, and nothing is drawn.
        int divisor = dx1v1v0 * dy2v2v0 - dx2v2v0 * dy1v1v0;
        if (divisor != 0) {
            // These are the per-column and per-row shade steps of the plane through the three
            // vertices, in 8.8. The << 8 applies to the whole difference. For example, v0=(0,0)
            // s0=0, v1=(10,0) s1=10, v2=(0,10) s2=0 give divisor 100, dsdx 25600/100 = 256 (1.0
            // per pixel) and dsdy 0.
            int dsdx = (ds1 * dy2v2v0 - ds2 * dy1v1v0 << 8) / divisor;
            int dsdy = (ds2 * dx1v1v0 - ds1 * dx2v2v0 << 8) / divisor;
            float dzdx = (dy2v2v0 * dz1v1v0 - dy1v1v0 * dz2v2v0) / divisor;
            float dzdy = (dz2v2v0 * dx1v1v0 - dz1v1v0 * dx2v2v0) / divisor;
            int[] rowOffsets = this.viewBounds.buffer;
            int clipBottom = this.viewBounds.height;
            // Here v0 is the top vertex, with ties going to v0; the later branches put v1 and then
            // v2 on top. Rows at or below clipBottom are dropped by clamping the lower vertices'
            // y, which only shortens the row counts.
            if (y0 <= y1 && y0 <= y2) {
                // If the top vertex is at or below clipBottom, the whole triangle is, so nothing
                // is drawn.
                if (y0 < clipBottom) {
                    if (y1 > clipBottom) {
                        y1 = clipBottom;
                    }

                    if (y2 > clipBottom) {
                        y2 = clipBottom;
                    }

                    // This is the 8.8 shade extrapolated along the row to column 1 of the top
                    // vertex's row, (s0 << 8) + dsdx * (1 - x0). For example, s0=100, x0=10 and
                    // dsdx=256 give 25600 - 2560 + 256 = 23296, which is 91.0.
                    int s = (s0 << 8) - dsdx * x0 + dsdx;
                    float z = z0 - (x0 * dzdx) + dzdx;
                    // v1 is the middle vertex, so the upper part runs from v0 to v1 and the lower
                    // part from v1 to v2.
                    if (y1 < y2) {
                        // xD follows the long edge v0->v2 and xE the short edge v0->v1. xF takes
                        // over from xE along v1->v2 once the middle row is reached.
                        int xE = x0 << 14;
                        int xD;
                        // When the top is above row 0, both edges, the shade and the depth are
                        // advanced by -y0 rows so drawing starts at row 0. For example, y0=-3 with
                        // slope 81920 moves the edge 3 * 5.0 = 15 pixels.
                        if (y0 < 0) {
                            xD = xE - dxdyv2v0 * y0;
                            xE -= dxdyv1v0 * y0;
                            s -= dsdy * y0;
                            z -= y0 * dzdy;
                            y0 = 0;
                        } else {
                            xD = xE;
                        }

                        // xF starts at the middle vertex and is advanced in the same way if that
                        // vertex lies above row 0. If clamping changed the middle vertex's y, the
                        // lower part has zero rows and this x is never drawn from.
                        int xF = x1 << 14;
                        if (y1 < 0) {
                            xF -= y1 * dxdyv2v1;
                            y1 = 0;
                        }

                        // This picks which edge is the left end of each span. When the upper part
                        // has rows, the long edge v0->v2 is on the left if its slope is smaller.
                        // When y0 == y1 (a flat top, or both clipped to row 0), the short edge has
                        // no rows, so the long edge is compared with v1->v2 instead.
                        if (y0 != y1 && dxdyv2v0 < dxdyv1v0 || y0 == y1 && dxdyv2v0 > dxdyv2v1) {
                            // Order matters here: y2 -= y1 needs the absolute y1, so it must run
                            // before y1 becomes a row count.
                            y2 -= y1;
                            y1 -= y0;

                            // rowOffsets gives only the first row's start, and later rows are
                            // stepped by rowStride. Here y0 lies in 0..clipBottom-1.
                            int offset = rowOffsets[y0];
                            // --y1 >= 0 runs exactly y1 times, and not at all when the count is 0
                            // or negative.
                            while (--y1 >= 0) {
                                // >> 14 is an arithmetic shift, so span ends round toward negative
                                // infinity.
                                drawSpanBlend(Rasterizer3.pixels, offset, 0, 0, xD >> 14, xE >> 14, s, dsdx, z, dzdx);
                                xD += dxdyv2v0;
                                xE += dxdyv1v0;
                                s += dsdy;
                                offset += Rasterizer3.width;
                                z += dzdy;
                            }

                            while (--y2 >= 0) {
                                drawSpanBlend(Rasterizer3.pixels, offset, 0, 0, xD >> 14, xF >> 14, s, dsdx, z, dzdx);
                                xD += dxdyv2v0;
                                xF += dxdyv2v1;
                                s += dsdy;
                                offset += Rasterizer3.width;
                                z += dzdy;
                            }
                        } else {
                            // This mirrors the case above with the long edge on the right.
                            y2 -= y1;
                            y1 -= y0;

                            int offset = rowOffsets[y0];
                            while (--y1 >= 0) {
                                drawSpanBlend(Rasterizer3.pixels, offset, 0, 0, xE >> 14, xD >> 14, s, dsdx, z, dzdx);
                                xD += dxdyv2v0;
                                xE += dxdyv1v0;
                                s += dsdy;
                                offset += Rasterizer3.width;
                                z += dzdy;
                            }

                            while (--y2 >= 0) {
                                drawSpanBlend(Rasterizer3.pixels, offset, 0, 0, xF >> 14, xD >> 14, s, dsdx, z, dzdx);
                                xD += dxdyv2v0;
                                xF += dxdyv2v1;
                                s += dsdy;
                                offset += Rasterizer3.width;
                                z += dzdy;
                            }
                        }
                    } else {
                        // Here y2 <= y1 after clamping, so v2 is the middle vertex. The long edge
                        // is v0->v1 (xE), and xF follows v2->v1 in the lower part.
                        int xE = x0 << 14;
                        int xD;
                        if (y0 < 0) {
                            xD = xE - dxdyv2v0 * y0;
                            xE -= dxdyv1v0 * y0;
                            s -= dsdy * y0;
                            z -= y0 * dzdy;
                            y0 = 0;
                        } else {
                            xD = xE;
                        }

                        int xF = x2 << 14;
                        if (y2 < 0) {
                            xF -= y2 * dxdyv2v1;
                            y2 = 0;
                        }

                        // This is the same left-edge test with roles swapped. When y0 == y2 the
                        // short edge v0->v2 has no rows, so v2->v1 is compared with the long edge
                        // instead.
                        if (y0 != y2 && dxdyv2v0 < dxdyv1v0 || y0 == y2 && dxdyv2v1 > dxdyv1v0) {
                            // Same order rule: y1 -= y2 must run before y2 becomes a row count.
                            y1 -= y2;
                            y2 -= y0;

                            int offset = rowOffsets[y0];
                            while (--y2 >= 0) {
                                drawSpanBlend(Rasterizer3.pixels, offset, 0, 0, xD >> 14, xE >> 14, s, dsdx, z, dzdx);
                                xD += dxdyv2v0;
                                xE += dxdyv1v0;
                                s += dsdy;
                                offset += Rasterizer3.width;
                                z += dzdy;
                            }

                            while (--y1 >= 0) {
                                drawSpanBlend(Rasterizer3.pixels, offset, 0, 0, xF >> 14, xE >> 14, s, dsdx, z, dzdx);
                                xF += dxdyv2v1;
                                xE += dxdyv1v0;
                                s += dsdy;
                                offset += Rasterizer3.width;
                                z += dzdy;
                            }
                        } else {
                            y1 -= y2;
                            y2 -= y0;

                            int offset = rowOffsets[y0];
                            while (--y2 >= 0) {
                                drawSpanBlend(Rasterizer3.pixels, offset, 0, 0, xE >> 14, xD >> 14, s, dsdx, z, dzdx);
                                xD += dxdyv2v0;
                                xE += dxdyv1v0;
                                s += dsdy;
                                offset += Rasterizer3.width;
                                z += dzdy;
                            }

                            while (--y1 >= 0) {
                                drawSpanBlend(Rasterizer3.pixels, offset, 0, 0, xE >> 14, xF >> 14, s, dsdx, z, dzdx);
                                xF += dxdyv2v1;
                                xE += dxdyv1v0;
                                s += dsdy;
                                offset += Rasterizer3.width;
                                z += dzdy;
                            }
                        }
                    }
                }
            } else if (y1 <= y2) {
                // This branch is reached only when v1 is strictly above v0 and not below v2, so v1
                // is the top vertex. Clipping mirrors the v0 branch.
                if (y1 < clipBottom) {
                    if (y2 > clipBottom) {
                        y2 = clipBottom;
                    }

                    if (y0 > clipBottom) {
                        y0 = clipBottom;
                    }

                    // This is the same column-1 start as for v0, taken from v1.
                    int s = (s1 << 8) - dsdx * x1 + dsdx;
                    float z = z1 - (x1 * dzdx) + dzdx;
                    // v2 is the middle vertex. xE follows the long edge v1->v0, xD follows v1->v2,
                    // and xF follows v2->v0.
                    if (y2 < y0) {
                        int xE = x1 << 14;
                        int xD;
                        if (y1 < 0) {
                            s -= dsdy * y1;
                            z -= y1 * dzdy;
                            xD = xE - dxdyv2v1 * y1;
                            xE -= dxdyv1v0 * y1;
                            y1 = 0;
                        } else {
                            xD = xE;
                        }

                        int xF = x2 << 14;
                        if (y2 < 0) {
                            xF -= y2 * dxdyv2v0;
                            y2 = 0;
                        }

                        // The long edge v1->v0 is on the left when its slope is smaller than that
                        // of v1->v2. When y1 == y2 it is compared with v2->v0 instead.
                        if (y1 != y2 && dxdyv1v0 < dxdyv2v1 || y1 == y2 && dxdyv1v0 > dxdyv2v0) {
                            y0 -= y2;
                            y2 -= y1;

                            int offset = rowOffsets[y1];
                            while (--y2 >= 0) {
                                drawSpanBlend(Rasterizer3.pixels, offset, 0, 0, xE >> 14, xD >> 14, s, dsdx, z, dzdx);
                                xE += dxdyv1v0;
                                xD += dxdyv2v1;
                                s += dsdy;
                                offset += Rasterizer3.width;
                                z += dzdy;

                            }

                            while (--y0 >= 0) {
                                drawSpanBlend(Rasterizer3.pixels, offset, 0, 0, xE >> 14, xF >> 14, s, dsdx, z, dzdx);
                                xE += dxdyv1v0;
                                xF += dxdyv2v0;
                                s += dsdy;
                                offset += Rasterizer3.width;
                                z += dzdy;

                            }
                        } else {
                            y0 -= y2;
                            y2 -= y1;

                            int offset = rowOffsets[y1];
                            while (--y2 >= 0) {
                                drawSpanBlend(Rasterizer3.pixels, offset, 0, 0, xD >> 14, xE >> 14, s, dsdx, z, dzdx);
                                xE += dxdyv1v0;
                                xD += dxdyv2v1;
                                s += dsdy;
                                offset += Rasterizer3.width;
                                z += dzdy;

                            }

                            while (--y0 >= 0) {
                                drawSpanBlend(Rasterizer3.pixels, offset, 0, 0, xF >> 14, xE >> 14, s, dsdx, z, dzdx);
                                xE += dxdyv1v0;
                                xF += dxdyv2v0;
                                s += dsdy;
                                offset += Rasterizer3.width;
                                z += dzdy;
                            }
                        }
                    } else {
                        // v0 is the middle vertex, or level with v2. xD follows v1->v0 and xE
                        // follows the long edge v1->v2.
                        int xE = x1 << 14;
                        int xD;
                        if (y1 < 0) {
                            xD = xE - dxdyv1v0 * y1;
                            xE -= dxdyv2v1 * y1;
                            s -= dsdy * y1;
                            z -= y1 * dzdy;
                            y1 = 0;
                        } else {
                            xD = xE;
                        }

                        int xF = x0 << 14;
                        if (y0 < 0) {
                            xF -= y0 * dxdyv2v0;
                            y0 = 0;
                        }

                        // v1 starts strictly above v0 in this branch, so v1->v0 is never
                        // horizontal and the slopes alone decide the sides.
                        if (dxdyv1v0 < dxdyv2v1) {
                            y2 -= y0;
                            y0 -= y1;

                            int offset = rowOffsets[y1];
                            while (--y0 >= 0) {
                                drawSpanBlend(Rasterizer3.pixels, offset, 0, 0, xD >> 14, xE >> 14, s, dsdx, z, dzdx);
                                xD += dxdyv1v0;
                                xE += dxdyv2v1;
                                s += dsdy;
                                offset += Rasterizer3.width;
                                z += dzdy;
                            }

                            while (--y2 >= 0) {
                                drawSpanBlend(Rasterizer3.pixels, offset, 0, 0, xF >> 14, xE >> 14, s, dsdx, z, dzdx);
                                xF += dxdyv2v0;
                                xE += dxdyv2v1;
                                s += dsdy;
                                offset += Rasterizer3.width;
                                z += dzdy;
                            }
                        } else {
                            y2 -= y0;
                            y0 -= y1;

                            int offset = rowOffsets[y1];
                            while (--y0 >= 0) {
                                drawSpanBlend(Rasterizer3.pixels, offset, 0, 0, xE >> 14, xD >> 14, s, dsdx, z, dzdx);
                                xD += dxdyv1v0;
                                xE += dxdyv2v1;
                                s += dsdy;
                                offset += Rasterizer3.width;
                                z += dzdy;
                            }

                            while (--y2 >= 0) {
                                drawSpanBlend(Rasterizer3.pixels, offset, 0, 0, xE >> 14, xF >> 14, s, dsdx, z, dzdx);
                                xF += dxdyv2v0;
                                xE += dxdyv2v1;
                                s += dsdy;
                                offset += Rasterizer3.width;
                                z += dzdy;
                            }
                        }
                    }
                }
            } else if (y2 < clipBottom) {
                // Only v2 can be on top here, strictly above both other vertices, so nothing is
                // drawn once it reaches clipBottom.
                if (y0 > clipBottom) {
                    y0 = clipBottom;
                }

                if (y1 > clipBottom) {
                    y1 = clipBottom;
                }

                int s = (s2 << 8) - dsdx * x2 + dsdx;
                float z = z2 - (x2 * dzdx) + dzdx;
                // v0 is the middle vertex. xE follows the long edge v2->v1, xD follows v2->v0, and
                // xF follows v0->v1.
                if (y0 < y1) {
                    int xE = x2 << 14;
                    int xD;
                    if (y2 < 0) {
                        s -= dsdy * y2;
                        z -= y2 * dzdy;
                        xD = xE - dxdyv2v0 * y2;
                        xE -= dxdyv2v1 * y2;
                        y2 = 0;
                    } else {
                        xD = xE;
                    }

                    int xF = x0 << 14;
                    if (y0 < 0) {
                        xF -= y0 * dxdyv1v0;
                        y0 = 0;
                    }

                    // Neither edge from v2 is horizontal, so the slopes alone decide the sides:
                    // v2->v1 is on the left when its slope is smaller.
                    if (dxdyv2v1 < dxdyv2v0) {
                        y1 -= y0;
                        y0 -= y2;

                        int offset = rowOffsets[y2];
                        while (--y0 >= 0) {
                            drawSpanBlend(Rasterizer3.pixels, offset, 0, 0, xE >> 14, xD >> 14, s, dsdx, z, dzdx);
                            xE += dxdyv2v1;
                            xD += dxdyv2v0;
                            s += dsdy;
                            offset += Rasterizer3.width;
                            z += dzdy;
                        }

                        while (--y1 >= 0) {
                            drawSpanBlend(Rasterizer3.pixels, offset, 0, 0, xE >> 14, xF >> 14, s, dsdx, z, dzdx);
                            xE += dxdyv2v1;
                            xF += dxdyv1v0;
                            s += dsdy;
                            offset += Rasterizer3.width;
                            z += dzdy;
                        }
                    } else {
                        y1 -= y0;
                        y0 -= y2;

                        int offset = rowOffsets[y2];
                        while (--y0 >= 0) {
                            drawSpanBlend(Rasterizer3.pixels, offset, 0, 0, xD >> 14, xE >> 14, s, dsdx, z, dzdx);
                            xE += dxdyv2v1;
                            xD += dxdyv2v0;
                            s += dsdy;
                            offset += Rasterizer3.width;
                            z += dzdy;
                        }

                        while (--y1 >= 0) {
                            drawSpanBlend(Rasterizer3.pixels, offset, 0, 0, xF >> 14, xE >> 14, s, dsdx, z, dzdx);
                            xE += dxdyv2v1;
                            xF += dxdyv1v0;
                            s += dsdy;
                            offset += Rasterizer3.width;
                            z += dzdy;
                        }
                    }
                } else {
                    int xE = x2 << 14;
                    int xD;
                    if (y2 < 0) {
                        s -= dsdy * y2;
                        z -= y2 * dzdy;
                        xD = xE - dxdyv2v0 * y2;
                        xE -= dxdyv2v1 * y2;
                        y2 = 0;
                    } else {
                        xD = xE;
                    }

                    // v1 is the middle vertex here, and xF follows v1->v0 in the lower part.
                    int xF = x1 << 14;
                    if (y1 < 0) {
                        xF -= y1 * dxdyv1v0;
                        y1 = 0;
                    }

                    if (dxdyv2v1 < dxdyv2v0) {
                        y0 -= y1;
                        y1 -= y2;

                        int offset = rowOffsets[y2];
                        while (--y1 >= 0) {
                            drawSpanBlend(Rasterizer3.pixels, offset, 0, 0, xE >> 14, xD >> 14, s, dsdx, z, dzdx);
                            xE += dxdyv2v1;
                            xD += dxdyv2v0;
                            s += dsdy;
                            offset += Rasterizer3.width;
                            z += dzdy;
                        }

                        while (--y0 >= 0) {
                            drawSpanBlend(Rasterizer3.pixels, offset, 0, 0, xF >> 14, xD >> 14, s, dsdx, z, dzdx);
                            xF += dxdyv1v0;
                            xD += dxdyv2v0;
                            s += dsdy;
                            offset += Rasterizer3.width;
                            z += dzdy;
                        }
                    } else {
                        y0 -= y1;
                        y1 -= y2;

                        int offset = rowOffsets[y2];
                        while (--y1 >= 0) {
                            drawSpanBlend(Rasterizer3.pixels, offset, 0, 0, xD >> 14, xE >> 14, s, dsdx, z, dzdx);
                            xE += dxdyv2v1;
                            xD += dxdyv2v0;
                            s += dsdy;
                            offset += Rasterizer3.width;
                            z += dzdy;
                        }

                        while (--y0 >= 0) {
                            drawSpanBlend(Rasterizer3.pixels, offset, 0, 0, xD >> 14, xF >> 14, s, dsdx, z, dzdx);
                            xF += dxdyv1v0;
                            xD += dxdyv2v0;
                            s += dsdy;
                            offset += Rasterizer3.width;
                            z += dzdy;
                        }
                    }
                }
            }
        }
    }


	// Depth-tested, shaded triangle rasterizer. Shade values index the palette table; pixels are
	// written only where the depth test passes.

	// Vertices are (x, y) with a depth z and a shade value. The scan starts at the topmost vertex
	// and is split at the middle vertex; edge positions are kept in 18.14 fixed point.
	@Override
	void drawEdgeBlended(int y0, int y1, int y2, int x0, int x1, int x2, float z0, float z1,
			float z2, int shade0, int shade1, int shade2) {
		int dx01 = x1 - x0;
		int dy01 = y1 - y0;
		int dx02 = x2 - x0;
		int dy02 = y2 - y0;
		int dShade01 = shade1 - shade0;
		int dShade02 = shade2 - shade0;
		float dz01 = z1 - z0;
		float dz02 = z2 - z0;
		int slope12;
		if (y2 != y1) {
			// Edge slopes are 18.14 fixed point. Example: dx 10 over 4 rows gives (10 << 14) / 4 =
			// 40960, which is 2.5 columns per row. A flat edge gets slope 0 to avoid dividing by
			// zero.
			slope12 = (x2 - x1 << 14) / (y2 - y1);
		} else {
			slope12 = 0;
		}

		int slope01;
		if (y1 != y0) {
			slope01 = (dx01 << 14) / dy01;
		} else {
			slope01 = 0;
		}

		int slope02;
		if (y2 != y0) {
			slope02 = (dx02 << 14) / dy02;
		} else {
			slope02 = 0;
		}

		// det is twice the signed area of the triangle. A zero det means the vertices are
		// collinear, so nothing is drawn; this also keeps every division below away from zero.
		int det = dx01 * dy02 - dx02 * dy01;
		if (det != 0) {
			// Shade gradients come from the edge vectors divided by det and carry 8 fraction bits.
			// Example: with det 100, dShade01 10, dy02 10 and dShade02 0, shadeStepX is (100 << 8)
			// / 100 = 256, one shade unit per column.
			int shadeStepX = (dShade01 * dy02 - dShade02 * dy01 << 8) / det;
			int shadeStepY = (dShade02 * dx01 - dShade01 * dx02 << 8) / det;
			float area = (float)det;
			float zStepX = (dy02 * dz01 - dy01 * dz02) / area;
			float zStepY = (dz02 * dx01 - dz01 * dx02) / area;
			int[] rowOffsets = this.viewBounds.buffer;
			int clipBottom = this.viewBounds.height;
			// The outer branches pick the topmost vertex in the order y0, then y1, then y2. A
			// triangle whose top row is at or below clipBottom draws nothing.
			if (y0 <= y1 && y0 <= y2) {
				if (y0 < clipBottom) {
					// Lower vertices are clamped so that the row counts stop at clipBottom.
					if (y1 > clipBottom) {
						y1 = clipBottom;
					}

					if (y2 > clipBottom) {
						y2 = clipBottom;
					}

					// This is the start value extrapolated back to column 0 and then advanced one
					// column, so adding shadeStepX * x gives the shade at column x plus one step.
					// The z start below follows the same rule.
					int shade = (shade0 << 8) - shadeStepX * x0 + shadeStepX;
					float z = z0 - x0 * zStepX + zStepX;
					int edgeA;
					int edgeB;
					int edgeC;
					int lowerRows;
					int upperRows;
					int pixelIndex;
					if (y1 < y2) {
						edgeA = x0 << 14;
						// When the top lies above row 0, the edges, shade and z are moved forward
						// by -y0 rows before the first span. Example: y0 = -3 adds 3 * slope01 to
						// edgeA.
						if (y0 < 0) {
							edgeB = edgeA - slope02 * y0;
							edgeA -= slope01 * y0;
							shade -= shadeStepY * y0;
							z -= y0 * zStepY;
							y0 = 0;
						} else {
							edgeB = edgeA;
						}

						edgeC = x1 << 14;
						// The middle-to-bottom edge is also moved forward to row 0 when it starts
						// above the screen.
						if (y1 < 0) {
							edgeC -= y1 * slope12;
							y1 = 0;
						}

						// The slopes decide which edge is on the left, because spans are passed as
						// (left, right). With a flat top (y0 == y1), the two lower edges are
						// compared instead.
						if (y0 == y1 || slope02 >= slope01) {
							if (y0 != y1 || slope02 <= slope12) {
								lowerRows = y2 - y1;
								upperRows = y1 - y0;
								pixelIndex = rowOffsets[y0];

								while (true) {
									// The count is decremented before the test, so a count of 0 or
									// less draws no rows. That happens when both vertices were
									// clamped to the same row.
									--upperRows;
									if (upperRows < 0) {
										while (true) {
											--lowerRows;
											if (lowerRows < 0) {
												break;
											}

											this.drawSpanBlend(this.pixels, pixelIndex, 0, 0, edgeC >> 14, edgeB >> 14, shade, shadeStepX,
													z, zStepX);
											edgeB += slope02;
											edgeC += slope12;
											shade += shadeStepY;
											// Only the first row is looked up in rowOffsets; each
											// later row steps by width.
											pixelIndex += this.width;
											z += zStepY;
										}
										break;
									}

									this.drawSpanBlend(this.pixels, pixelIndex, 0, 0, edgeA >> 14, edgeB >> 14, shade, shadeStepX, z,
											zStepX);
									edgeB += slope02;
									edgeA += slope01;
									shade += shadeStepY;
									pixelIndex += this.width;
									z += zStepY;
								}
							} else {
								lowerRows = y2 - y1;
								upperRows = y1 - y0;
								pixelIndex = rowOffsets[y0];

								while (true) {
									--upperRows;
									if (upperRows < 0) {
										while (true) {
											--lowerRows;
											if (lowerRows < 0) {
												break;
											}

											this.drawSpanBlend(this.pixels, pixelIndex, 0, 0, edgeB >> 14, edgeC >> 14, shade, shadeStepX,
													z, zStepX);
											edgeB += slope02;
											edgeC += slope12;
											shade += shadeStepY;
											pixelIndex += this.width;
											z += zStepY;
										}
										break;
									}

									this.drawSpanBlend(this.pixels, pixelIndex, 0, 0, edgeB >> 14, edgeA >> 14, shade, shadeStepX, z,
											zStepX);
									edgeB += slope02;
									edgeA += slope01;
									shade += shadeStepY;
									pixelIndex += this.width;
									z += zStepY;
								}
							}
						} else {
							lowerRows = y2 - y1;
							upperRows = y1 - y0;
							pixelIndex = rowOffsets[y0];

							while (true) {
								--upperRows;
								if (upperRows < 0) {
									while (true) {
										--lowerRows;
										if (lowerRows < 0) {
											break;
										}

										this.drawSpanBlend(this.pixels, pixelIndex, 0, 0, edgeB >> 14, edgeC >> 14, shade, shadeStepX, z,
												zStepX);
										edgeB += slope02;
										edgeC += slope12;
										shade += shadeStepY;
										pixelIndex += this.width;
										z += zStepY;
									}
									break;
								}

								this.drawSpanBlend(this.pixels, pixelIndex, 0, 0, edgeB >> 14, edgeA >> 14, shade, shadeStepX, z,
										zStepX);
								edgeB += slope02;
								edgeA += slope01;
								shade += shadeStepY;
								pixelIndex += this.width;
								z += zStepY;
							}
						}
					} else {
						edgeA = x0 << 14;
						if (y0 < 0) {
							edgeB = edgeA - slope02 * y0;
							edgeA -= slope01 * y0;
							shade -= shadeStepY * y0;
							z -= y0 * zStepY;
							y0 = 0;
						} else {
							edgeB = edgeA;
						}

						edgeC = x2 << 14;
						if (y2 < 0) {
							edgeC -= y2 * slope12;
							y2 = 0;
						}

						if (y0 != y2 && slope02 < slope01 || y0 == y2 && slope12 > slope01) {
							lowerRows = y1 - y2;
							upperRows = y2 - y0;
							pixelIndex = rowOffsets[y0];

							while (true) {
								--upperRows;
								if (upperRows < 0) {
									while (true) {
										--lowerRows;
										if (lowerRows < 0) {
											break;
										}

										this.drawSpanBlend(this.pixels, pixelIndex, 0, 0, edgeC >> 14, edgeA >> 14, shade, shadeStepX, z,
												zStepX);
										edgeC += slope12;
										edgeA += slope01;
										shade += shadeStepY;
										pixelIndex += this.width;
										z += zStepY;
									}
									break;
								}

								this.drawSpanBlend(this.pixels, pixelIndex, 0, 0, edgeB >> 14, edgeA >> 14, shade, shadeStepX, z,
										zStepX);
								edgeB += slope02;
								edgeA += slope01;
								shade += shadeStepY;
								pixelIndex += this.width;
								z += zStepY;
							}
						} else {
							lowerRows = y1 - y2;
							upperRows = y2 - y0;
							pixelIndex = rowOffsets[y0];

							while (true) {
								--upperRows;
								if (upperRows < 0) {
									while (true) {
										--lowerRows;
										if (lowerRows < 0) {
											break;
										}

										this.drawSpanBlend(this.pixels, pixelIndex, 0, 0, edgeA >> 14, edgeC >> 14, shade, shadeStepX, z,
												zStepX);
										edgeC += slope12;
										edgeA += slope01;
										shade += shadeStepY;
										pixelIndex += this.width;
										z += zStepY;
									}
									break;
								}

								this.drawSpanBlend(this.pixels, pixelIndex, 0, 0, edgeA >> 14, edgeB >> 14, shade, shadeStepX, z,
										zStepX);
								edgeB += slope02;
								edgeA += slope01;
								shade += shadeStepY;
								pixelIndex += this.width;
								z += zStepY;
							}
						}
					}
				}
			} else if (y1 <= y2) {
				if (y1 < clipBottom) {
					if (y2 > clipBottom) {
						y2 = clipBottom;
					}

					if (y0 <= clipBottom) {
						// From here on, clipBottom holds min(y0, clipBottom), the clamped bottom
						// of the edges from vertex 0. It is compared with y2 to find which vertex
						// is the middle one.
						clipBottom = y0;
					}

					int shade = (shade1 << 8) - shadeStepX * x1 + shadeStepX;
					float z = z1 - x1 * zStepX + zStepX;
					int edgeA;
					int edgeB;
					int edgeC;
					int lowerRows;
					int upperRows;
					int pixelIndex;
					if (y2 < clipBottom) {
						edgeA = x1 << 14;
						if (y1 < 0) {
							shade -= shadeStepY * y1;
							z -= y1 * zStepY;
							edgeB = edgeA - slope12 * y1;
							edgeA -= slope01 * y1;
							y1 = 0;
						} else {
							edgeB = edgeA;
						}

						edgeC = x2 << 14;
						if (y2 < 0) {
							edgeC -= y2 * slope02;
							y2 = 0;
						}

						if (y1 != y2 && slope01 < slope12 || y1 == y2 && slope01 > slope02) {
							lowerRows = clipBottom - y2;
							upperRows = y2 - y1;
							pixelIndex = rowOffsets[y1];

							while (true) {
								--upperRows;
								if (upperRows < 0) {
									while (true) {
										--lowerRows;
										if (lowerRows < 0) {
											break;
										}

										this.drawSpanBlend(this.pixels, pixelIndex, 0, 0, edgeA >> 14, edgeC >> 14, shade, shadeStepX, z,
												zStepX);
										edgeA += slope01;
										edgeC += slope02;
										shade += shadeStepY;
										pixelIndex += this.width;
										z += zStepY;
									}
									break;
								}

								this.drawSpanBlend(this.pixels, pixelIndex, 0, 0, edgeA >> 14, edgeB >> 14, shade, shadeStepX, z,
										zStepX);
								edgeA += slope01;
								edgeB += slope12;
								shade += shadeStepY;
								pixelIndex += this.width;
								z += zStepY;
							}
						} else {
							lowerRows = clipBottom - y2;
							upperRows = y2 - y1;
							pixelIndex = rowOffsets[y1];

							while (true) {
								--upperRows;
								if (upperRows < 0) {
									while (true) {
										--lowerRows;
										if (lowerRows < 0) {
											break;
										}

										this.drawSpanBlend(this.pixels, pixelIndex, 0, 0, edgeC >> 14, edgeA >> 14, shade, shadeStepX, z,
												zStepX);
										edgeA += slope01;
										edgeC += slope02;
										shade += shadeStepY;
										pixelIndex += this.width;
										z += zStepY;
									}
									break;
								}

								this.drawSpanBlend(this.pixels, pixelIndex, 0, 0, edgeB >> 14, edgeA >> 14, shade, shadeStepX, z,
										zStepX);
								edgeA += slope01;
								edgeB += slope12;
								shade += shadeStepY;
								pixelIndex += this.width;
								z += zStepY;
							}
						}
					} else {
						edgeA = x1 << 14;
						if (y1 < 0) {
							edgeB = edgeA - slope01 * y1;
							edgeA -= slope12 * y1;
							shade -= shadeStepY * y1;
							z -= y1 * zStepY;
							y1 = 0;
						} else {
							edgeB = edgeA;
						}

						edgeC = x0 << 14;
						// clipBottom < 0 means the clamped vertex 0 is above row 0, so edge C,
						// starting at x0, is advanced to row 0.
						if (clipBottom < 0) {
							edgeC -= clipBottom * slope02;
							clipBottom = 0;
						}

						if (slope01 < slope12) {
							lowerRows = y2 - clipBottom;
							upperRows = clipBottom - y1;
							pixelIndex = rowOffsets[y1];

							while (true) {
								--upperRows;
								if (upperRows < 0) {
									while (true) {
										--lowerRows;
										if (lowerRows < 0) {
											break;
										}

										this.drawSpanBlend(this.pixels, pixelIndex, 0, 0, edgeC >> 14, edgeA >> 14, shade, shadeStepX, z,
												zStepX);
										edgeC += slope02;
										edgeA += slope12;
										shade += shadeStepY;
										pixelIndex += this.width;
										z += zStepY;
									}
									break;
								}

								this.drawSpanBlend(this.pixels, pixelIndex, 0, 0, edgeB >> 14, edgeA >> 14, shade, shadeStepX, z,
										zStepX);
								edgeB += slope01;
								edgeA += slope12;
								shade += shadeStepY;
								pixelIndex += this.width;
								z += zStepY;
							}
						} else {
							lowerRows = y2 - clipBottom;
							upperRows = clipBottom - y1;
							pixelIndex = rowOffsets[y1];

							while (true) {
								--upperRows;
								if (upperRows < 0) {
									while (true) {
										--lowerRows;
										if (lowerRows < 0) {
											break;
										}

										this.drawSpanBlend(this.pixels, pixelIndex, 0, 0, edgeA >> 14, edgeC >> 14, shade, shadeStepX, z,
												zStepX);
										edgeC += slope02;
										edgeA += slope12;
										shade += shadeStepY;
										pixelIndex += this.width;
										z += zStepY;
									}
									break;
								}

								this.drawSpanBlend(this.pixels, pixelIndex, 0, 0, edgeA >> 14, edgeB >> 14, shade, shadeStepX, z,
										zStepX);
								edgeB += slope01;
								edgeA += slope12;
								shade += shadeStepY;
								pixelIndex += this.width;
								z += zStepY;
							}
						}
					}
				}
			} else if (y2 < clipBottom) {
				if (y0 > clipBottom) {
					y0 = clipBottom;
				}

				// clipBottom now holds min(y1, clipBottom), the clamped row of vertex 1.
				if (y1 <= clipBottom) {
					clipBottom = y1;
				}

				int shade = (shade2 << 8) - shadeStepX * x2 + shadeStepX;
				float z = z2 - x2 * zStepX + zStepX;
				int edgeA;
				int edgeB;
				int edgeC;
				int lowerRows;
				int upperRows;
				int pixelIndex;
				if (y0 < clipBottom) {
					edgeA = x2 << 14;
					if (y2 < 0) {
						shade -= shadeStepY * y2;
						z -= y2 * zStepY;
						edgeB = edgeA - slope02 * y2;
						edgeA -= slope12 * y2;
						y2 = 0;
					} else {
						edgeB = edgeA;
					}

					edgeC = x0 << 14;
					if (y0 < 0) {
						edgeC -= y0 * slope01;
						y0 = 0;
					}

					// Vertex 2 is the top. The edge with the smaller slope runs on the left
					// through the upper part.
					if (slope12 < slope02) {
						lowerRows = clipBottom - y0;
						upperRows = y0 - y2;
						pixelIndex = rowOffsets[y2];

						while (true) {
							--upperRows;
							if (upperRows < 0) {
								while (true) {
									--lowerRows;
									if (lowerRows < 0) {
										break;
									}

									this.drawSpanBlend(this.pixels, pixelIndex, 0, 0, edgeA >> 14, edgeC >> 14, shade, shadeStepX, z,
											zStepX);
									edgeA += slope12;
									edgeC += slope01;
									shade += shadeStepY;
									pixelIndex += this.width;
									z += zStepY;
								}
								break;
							}

							this.drawSpanBlend(this.pixels, pixelIndex, 0, 0, edgeA >> 14, edgeB >> 14, shade, shadeStepX, z,
									zStepX);
							edgeA += slope12;
							edgeB += slope02;
							shade += shadeStepY;
							pixelIndex += this.width;
							z += zStepY;
						}
					} else {
						lowerRows = clipBottom - y0;
						upperRows = y0 - y2;
						pixelIndex = rowOffsets[y2];

						while (true) {
							--upperRows;
							if (upperRows < 0) {
								while (true) {
									--lowerRows;
									if (lowerRows < 0) {
										break;
									}

									this.drawSpanBlend(this.pixels, pixelIndex, 0, 0, edgeC >> 14, edgeA >> 14, shade, shadeStepX, z,
											zStepX);
									edgeA += slope12;
									edgeC += slope01;
									shade += shadeStepY;
									pixelIndex += this.width;
									z += zStepY;
								}
								break;
							}

							this.drawSpanBlend(this.pixels, pixelIndex, 0, 0, edgeB >> 14, edgeA >> 14, shade, shadeStepX, z,
									zStepX);
							edgeA += slope12;
							edgeB += slope02;
							shade += shadeStepY;
							pixelIndex += this.width;
							z += zStepY;
						}
					}
				} else {
					edgeA = x2 << 14;
					if (y2 < 0) {
						shade -= shadeStepY * y2;
						z -= y2 * zStepY;
						edgeB = edgeA - slope02 * y2;
						edgeA -= slope12 * y2;
						y2 = 0;
					} else {
						edgeB = edgeA;
					}

					edgeC = x1 << 14;
					if (clipBottom < 0) {
						edgeC -= clipBottom * slope01;
						clipBottom = 0;
					}

					if (slope12 < slope02) {
						lowerRows = y0 - clipBottom;
						upperRows = clipBottom - y2;
						pixelIndex = rowOffsets[y2];

						while (true) {
							--upperRows;
							if (upperRows < 0) {
								while (true) {
									--lowerRows;
									if (lowerRows < 0) {
										break;
									}

									this.drawSpanBlend(this.pixels, pixelIndex, 0, 0, edgeC >> 14, edgeB >> 14, shade, shadeStepX, z,
											zStepX);
									edgeC += slope01;
									edgeB += slope02;
									shade += shadeStepY;
									pixelIndex += this.width;
									z += zStepY;
								}
								break;
							}

							this.drawSpanBlend(this.pixels, pixelIndex, 0, 0, edgeA >> 14, edgeB >> 14, shade, shadeStepX, z,
									zStepX);
							edgeA += slope12;
							edgeB += slope02;
							shade += shadeStepY;
							pixelIndex += this.width;
							z += zStepY;
						}
					} else {
						lowerRows = y0 - clipBottom;
						upperRows = clipBottom - y2;
						pixelIndex = rowOffsets[y2];

						while (true) {
							--upperRows;
							if (upperRows < 0) {
								while (true) {
									--lowerRows;
									if (lowerRows < 0) {
										break;
									}

									this.drawSpanBlend(this.pixels, pixelIndex, 0, 0, edgeB >> 14, edgeC >> 14, shade, shadeStepX, z,
											zStepX);
									edgeC += slope01;
									edgeB += slope02;
									shade += shadeStepY;
									pixelIndex += this.width;
									z += zStepY;
								}
								break;
							}

							this.drawSpanBlend(this.pixels, pixelIndex, 0, 0, edgeB >> 14, edgeA >> 14, shade, shadeStepX, z,
									zStepX);
							edgeA += slope12;
							edgeB += slope02;
							shade += shadeStepY;
							pixelIndex += this.width;
							z += zStepY;
						}
					}
				}
			}
		}

	}

	// Branch-free select: takes the new colour and depth when the depth test passes.
	final void setPixelIfNearer(int[] dest, float[] zBuffer, int index, int color, float pixelZ) {
		boolean visible = isAscending(zBuffer[index], pixelZ);
		int select = visible?1:0;
		dest[index] = color * select + dest[index] * (1 - select);
		zBuffer[index] = select * pixelZ + (1 - select) * zBuffer[index];
	}

	/**
	 * This performs the same depth-tested write as setPixelIfNearer.
	 */
	final void setPixelIfNearerCopy(int[] dest, float[] zBuffer, int index, int color, float pixelZ) {
		boolean visible = isAscending(zBuffer[index], pixelZ);
		int select = visible?1:0;
		dest[index] = color * select + dest[index] * (1 - select);
		zBuffer[index] = select * pixelZ + (1 - select) * zBuffer[index];
	}

	// Negative shade values map to palette entry 0.
	public static void plotPixel(TexturedTriangleRasterizer2 rasterizer, int[] dest, float[] zBuffer, int index, int shade, float pixelZ) {
		if(rasterizer == null) {
			rasterizer.plotPixelIfCloser(dest, zBuffer, index, index, pixelZ);
		} else {
			if(isAscending(zBuffer[index], pixelZ)) {
				// (shade >> 31 & 1) - 1 is 0 for a negative shade and all ones otherwise, so
				// negative shades read entry 0. The >> 8 drops the 8 fraction bits: 0x1280 reads
				// entry 18, and -5 reads entry 0.
				dest[index] = rasterizer.paletteTable[shade >> 8 & (shade >> 31 & 1) - 1 & 16777215];
				zBuffer[index] = pixelZ;
			}

		}
	}

	/**
	 * This uses isLarger for the depth test, where the other plot methods use isAscending.
	 */
	final void plotPixelIfCloser(int[] dest, float[] zBuffer, int index, int shade, float pixelZ) {
		if(isLarger(zBuffer[index], pixelZ)) {
			dest[index] = this.paletteTable[shade >> 8 & (shade >> 31 & 1) - 1 & 16777215];
			zBuffer[index] = pixelZ;
		}

	}

	final void plotPixelNearer(int[] dest, float[] zBuffer, int index, int shade, float pixelZ) {
		if(isAscending(zBuffer[index], pixelZ)) {
			dest[index] = this.paletteTable[shade >> 8 & (shade >> 31 & 1) - 1 & 16777215];
			zBuffer[index] = pixelZ;
		}

	}

	// Adds a pre-scaled colour to the destination pixel scaled by destFactor / 256.
	final void blendPixelAlpha(int[] dest, float[] zBuffer, int index, int scaledColor, int destFactor, float pixelZ) {
		if(isAscending(zBuffer[index], pixelZ)) {
			int old = dest[index];
			// The 0xFF00FF mask scales red and blue together and 0xFF00 scales green. Masking
			// after >> 8 stops any channel from carrying into its neighbour. The top byte of the
			// old pixel is dropped. Example: red 0xC8 with destFactor 128 becomes 0x64.
			dest[index] = scaledColor + ((old & 16711935) * destFactor >> 8 & 16711935) + (((old & '\uff00') * destFactor >> 8) & '\uff00');
		}

	}

	final void blendPixelMasked(int[] dest, float[] zBuffer, int index, int scaledColor, int destFactor, float pixelZ) {
		if(isAscending(zBuffer[index], pixelZ)) {
			int old = dest[index];
			dest[index] = scaledColor + (((old & 0xbf298314) * destFactor >> 8) & 16711935) + (((old & '\uff00') * destFactor >> 8) & 0xbae74fa4);
		}

	}

	// Mixes the palette colour (scaled by srcFactor) with the destination (scaled by destFactor).
	final void blendTexelOver(int[] dest, float[] zBuffer, int index, int shade, int destFactor, int srcFactor, float pixelZ) {
		if(isAscending(zBuffer[index], pixelZ)) {
			int texel = this.paletteTable[shade >> 8 & (shade >> 31 & 1) - 1 & 16777215];
			int old = dest[index];
			// The palette colour is scaled by srcFactor and the old pixel by destFactor, channel
			// by channel with the same masks as blendPixelAlpha.
			dest[index] = ((texel & 16711935) * srcFactor >> 8 & 16711935) + (((texel & '\uff00') * srcFactor >> 8) & '\uff00') + ((old & 16711935) * destFactor >> 8 & 16711935) + (((old & '\uff00') * destFactor >> 8) & '\uff00');
		}

	}

	/**
	 * This uses the same formula as blendTexelOver.
	 */
	final void blendTexelOverAlt(int[] dest, float[] zBuffer, int index, int shade, int destFactor, int srcFactor, float pixelZ) {
		if(isAscending(zBuffer[index], pixelZ)) {
			int texel = this.paletteTable[shade >> 8 & (shade >> 31 & 1) - 1 & 16777215];
			int old = dest[index];
			dest[index] = ((texel & 16711935) * srcFactor >> 8 & 16711935) + (((texel & '\uff00') * srcFactor >> 8) & '\uff00') + ((old & 16711935) * destFactor >> 8 & 16711935) + (((old & '\uff00') * destFactor >> 8) & '\uff00');
		}

	}

	final void blendTexelOverMasked(int[] dest, float[] zBuffer, int index, int shade, int destFactor, int srcFactor, float pixelZ) {
		if(isAscending(zBuffer[index], pixelZ)) {
			int texel = this.paletteTable[shade >> 8 & (shade >> 31 & 1) - 1 & 16777215];
			int old = dest[index];
			dest[index] = (((texel & 0xc3292fc5) * srcFactor >> 8) & 16711935) + (((texel & '\uff00') * srcFactor >> 8) & 0x71048b70) + (((old & 16711935) * destFactor >> 8) & 0x11bca759) + (((old & 0xe6cc53a4) * destFactor >> 8) & '\uff00');
		}

	}

	final void blendTexelOverMaskedAlt(int[] dest, float[] zBuffer, int index, int shade, int destFactor, int srcFactor, float pixelZ) {
		if(isAscending(zBuffer[index], pixelZ)) {
			int texel = this.paletteTable[shade >> 8 & (shade >> 31 & 1) - 1 & 16777215];
			int old = dest[index];
			dest[index] = ((texel & 16711935) * srcFactor >> 8 & 16711935) + (((texel & 0x764cac2c) * srcFactor >> 8) & '\uff00') + ((old & 16711935) * destFactor >> 8 & 0x44a9bb5) + (((old & 0xcfac5dcc) * destFactor >> 8) & 0x6304b4a);
		}

	}

	// Draws one horizontal span. In low-detail mode the palette is looked up once per four pixels.
	public static void drawScanline(TexturedTriangleRasterizer2 rasterizer, int[] dest, int rowOffset, int color, int reserved, int startX, int endX, int shade, int shadeStep, float z, float zStep) {
		// Spans are clamped only when clipEdges is set. The shade and z starts are computed after
		// clamping, so a clipped span keeps the same gradient.
		if(rasterizer.viewBounds.outOfBounds) {
			if(endX > rasterizer.viewBounds.width) {
				endX = rasterizer.viewBounds.width;
			}

			if(startX < 0) {
				startX = 0;
			}
		}

		// An empty or reversed span (startX >= endX) draws nothing. This also guarantees count >=
		// 1 for the do-while loops below.
		if(startX < endX) {
			int index = rowOffset + startX;
			int currentShade = shade + shadeStep * startX;
			float currentZ = z + startX * zStep;
			if(rasterizer.viewBounds.enabled) {
				int count = endX - startX;
				// In low-detail mode each block of four pixels shares one palette lookup, so shade
				// advances by 4 * shadeStep per block. Depth is still stepped per pixel. Example:
				// count 10 gives 2 blocks and 2 remaining pixels.
				int blocks = count >> 2;
				int blockShadeStep = shadeStep << 2;
				int texel;
				int remaining;
				if(rasterizer.viewBounds.frameCounter == 0) {
					// The guard is needed because a do-while body runs at least once.
					if(blocks > 0) {
						do {
							texel = rasterizer.paletteTable[((currentShade >> 31 & 1) - 1 & currentShade) >> 8];
							currentShade += blockShadeStep;
							rasterizer.setPixelIfNearerCopy(dest, rasterizer.depth, index, texel, currentZ);
							currentZ += zStep;
							rasterizer.setPixelIfNearerCopy(dest, rasterizer.depth, index + 1, texel, currentZ);
							currentZ += zStep;
							rasterizer.setPixelIfNearerCopy(dest, rasterizer.depth, index + 2, texel, currentZ);
							currentZ += zStep;
							rasterizer.setPixelIfNearerCopy(dest, rasterizer.depth, index + 3, texel, currentZ);
							currentZ += zStep;
							index += 4;
						} while(--blocks > 0);
					}

					// The remaining pixels all share one palette colour taken at the current
					// shade.
					remaining = count & 3;
					if(remaining > 0) {
						texel = rasterizer.paletteTable[((currentShade >> 1923205588 & 1) - 1 & currentShade) >> 8];

						do {
							rasterizer.setPixelIfNearerCopy(dest, rasterizer.depth, index, texel, currentZ);
							currentZ += zStep;
							++index;
						} while(--remaining > 0);
					}
				} else {
					int alpha = rasterizer.viewBounds.frameCounter;
					int srcScale = -958612819 - rasterizer.viewBounds.frameCounter;
					if(blocks > 0) {
						do {
							texel = rasterizer.paletteTable[((currentShade >> -1507045727 & 1) - 1 & currentShade) >> 8];
							currentShade += blockShadeStep;
							texel = ((0x3e2ec539 & texel) * srcScale >> 8 & 0xb6609029) + ((texel & 0x45020c53) * srcScale >> 8 & 0xff00);
							rasterizer.blendPixelAlpha(dest, rasterizer.depth, index, texel, alpha, currentZ);
							currentZ += zStep;
							rasterizer.blendPixelAlpha(dest, rasterizer.depth, index + 1, texel, alpha, currentZ);
							currentZ += zStep;
							rasterizer.blendPixelAlpha(dest, rasterizer.depth, index + 2, texel, alpha, currentZ);
							currentZ += zStep;
							rasterizer.blendPixelAlpha(dest, rasterizer.depth, index + 3, texel, alpha, currentZ);
							currentZ += zStep;
							index += 4;
						} while(--blocks > 0);
					}

					remaining = count & 3;
					if(remaining > 0) {
						texel = rasterizer.paletteTable[((currentShade >> -1824423263 & 1) - 1 & currentShade) >> 8];
						texel = (0xff00ff & (texel & 0xff00ff) * srcScale >> 8) + ((texel & 0xabe8405e) * srcScale >> 8 & 0xae0d8606);

						do {
							rasterizer.blendPixelAlpha(dest, rasterizer.depth, index, texel, alpha, currentZ);
							currentZ += zStep;
							++index;
						} while(--remaining > 0);
					}
				}
			} else if(rasterizer.viewBounds.frameCounter == 0) {
				// In full-detail mode, shade and palette lookup are stepped for every pixel.
				for(int count = endX - startX; count-- > 0; currentZ += zStep) {
					plotPixel(rasterizer, dest, rasterizer.depth, index, currentShade, currentZ);
					++index;
					currentShade += shadeStep;
				}
			} else {
				int count = endX - startX;
				int alpha = rasterizer.viewBounds.frameCounter;
				// srcFactor and alpha add up to 256, so the source and destination weights cover
				// the whole pixel.
				int srcFactor = 256 - rasterizer.viewBounds.frameCounter;

				do {
					rasterizer.blendTexelOver(dest, rasterizer.depth, index, color, alpha, srcFactor, currentZ);
					currentZ += zStep;
					++index;
				} while(--count > 0);
			}
		}

	}


	/*
	 * Span fillers for one scanline each. Every method writes dst[xBase+start .. xBase+end-1],
	 * stepping a float per-pixel value by zSlope and a fixed-point texture position by texStride.
	 * blendAlpha 0 takes the unblended paths.
	 */

    final void drawSpanBlend(int[] dst, int xBase, int yBase, int zBase, int start, int end, int texBase, int texStride, float fAcc, float zSlope) {
        // The span is the half-open range [start, end). With clipping on it is narrowed to [0,
        // clipEnd). With clipping off the caller must keep dstIndex and the texture index inside
        // their arrays.
        boolean ifOutOfBounds = this.viewBounds.outOfBounds;
        if(ifOutOfBounds){
            if(end>this.viewBounds.width) { end = this.viewBounds.width; }
            if(start<0) { start = 0; }
        }
        // Every do-while below runs its body at least once. Here count is at least 1, and the
        // quadCount>0 and rem>0 guards keep the inner loops from being entered with zero.
        if(start<end) {
            int dstIndex = xBase + start;
            int texPos = texBase + start * texStride;
            // This keeps the per-pixel value in step with a start that clipping may have moved.
            // For start 3 and zSlope 0.5 it adds 1.5.
            fAcc += start * zSlope;
            // Table path: texels come from paletteTable and are sampled once per four pixels.
            // Otherwise plotPixel is handed texPos for every pixel.
            if(this.viewBounds.enabled) {
                int count = end - start;
                // count splits into whole quads and a remainder. For 10 pixels that is 2 quads and
                // rem 2, and for 3 pixels the quad loop is skipped.
                int quadCount = count >> 2;
                // One table lookup covers four pixels, so the texture position moves four strides
                // per quad.
                int texStep4 = texStride << 2;
                // blendAlpha 0 means no blending, so each texel is written through
                // setPixelIfNearerCopy unchanged.
                if(this.viewBounds.frameCounter==0) {
                    // one texel lookup per four pixels; negative positions clamp to index 0
                    if(quadCount>0) do{
                        // texPos carries 8 fraction bits. The sign-derived mask is 0 for a
                        // negative position and all ones otherwise, so 896 (3.5) reads index 3 and
                        // -5 reads index 0.
                        int texIdx = ((texPos >> 31 & 1) - 1 & texPos) >> 8;
                        int texel = paletteTable[texIdx];
                        texPos += texStep4;
                        // fAcc is passed before it is stepped, so pixel k of the span gets fAcc +
                        // k*zSlope.
                        setPixelIfNearerCopy(dst,depth,dstIndex,texel,fAcc);
                        fAcc += zSlope;
                        setPixelIfNearerCopy(dst,depth,dstIndex+1,texel,fAcc);
                        fAcc += zSlope;
                        setPixelIfNearerCopy(dst,depth,dstIndex+2,texel,fAcc);
                        fAcc += zSlope;
                        setPixelIfNearerCopy(dst,depth,dstIndex+3,texel,fAcc);
                        dstIndex += 4;
                        fAcc += zSlope;
                    } while(--quadCount>0);
                    int rem = count&3;
                    // The 1 to 3 leftover pixels share one texel sampled at the current texPos,
                    // and texPos is not stepped after them.
                    if(rem>0) {
                        int texIdx = ((texPos >> 31 & 1) - 1 & texPos) >> 8;
                        int texel = paletteTable[texIdx];
                        do{
                            setPixelIfNearerCopy(dst,depth,dstIndex,texel,fAcc);
                            fAcc += zSlope;
                            dstIndex++;
                        } while(--rem>0);
                    }
                }
                else{
                    // The two weights always sum to 256. For blendAlpha 64, invAlpha is 192. The
                    // texel is pre-scaled by invAlpha once per quad, and alpha goes to
                    // blendPixelAlpha.
                    int alpha = this.viewBounds.frameCounter;
                    int invAlpha = 256-this.viewBounds.frameCounter;
                    if(quadCount>0) do{
                        int texIdx = ((texPos >> 31 & 1) - 1 & texPos) >> 8;
                        int texel = paletteTable[texIdx];
                        texPos += texStep4;
                        // Red and blue share one multiply because the zero byte between them takes
                        // the spill-over, and the mask then drops what slid down from the channel
                        // above. For texel 0xFF8040 with invAlpha 128, 0xFF0040 becomes 0x7F0020
                        // and green 0x8000 becomes 0x4000, giving 0x7F4020. The top byte is always
                        // dropped.
                        int texel0 = (texel & 16711935) * invAlpha >> 8 & 16711935;
                        int texel1 = (texel & '\uff00') * invAlpha >> 8 & '\uff00';
                        texel = texel0 + texel1;
                        blendPixelAlpha(dst,depth,dstIndex,texel,alpha,fAcc);
                        fAcc += zSlope;
                        blendPixelAlpha(dst,depth,dstIndex+1,texel,alpha,fAcc);
                        fAcc += zSlope;
                        blendPixelAlpha(dst,depth,dstIndex+2,texel,alpha,fAcc);
                        fAcc += zSlope;
                        blendPixelAlpha(dst,depth,dstIndex+3,texel,alpha,fAcc);
                        dstIndex += 4;
                        fAcc += zSlope;
                    } while(--quadCount>0);
                    int rem = count&3;
                    if(rem>0) {
                        int texIdx = ((texPos >> 31 & 1) - 1 & texPos) >> 8;
                        int texel = paletteTable[texIdx];
                        // Same channel scaling as in the quad loop, done once for the whole tail.
                        texel = ((texel & 16711935) * invAlpha >> 8 & 16711935) + ((texel & '\uff00') * invAlpha >> 8 & '\uff00');
                        do{
                            blendPixelAlpha(dst,depth,dstIndex,texel,alpha,fAcc);
                            dstIndex++;
                            fAcc += zSlope;
                        } while(--rem>0);
                    }
                }
            }
            else {
                int count = end - start;
                if(this.viewBounds.frameCounter==0) {
                    do{
                        // In this path texPos advances one stride per pixel, not per quad.
                        plotPixel(this,dst,depth,dstIndex,texPos,fAcc);
                        fAcc += zSlope;
                        dstIndex++;
                        texPos += texStride;
                    } while(--count>0);
                }
                else{
                    // Weights sum to 256 as in the table path, but the scaling is left to
                    // blendTexelOver.
                    int alpha = this.viewBounds.frameCounter;
                    int invAlpha = 256-this.viewBounds.frameCounter;
                    do{
                        blendTexelOver(dst,depth,dstIndex,yBase,alpha,invAlpha,fAcc);
                        fAcc += zSlope;
                        dstIndex++;
                    } while(--count>0);
                }
            }
        }
    }

    /**
     * Clipping, setup, the remainder split and the unblended table path follow the same steps as
     * drawSpanBlend.
     */
    final void drawSpanBlendMasked(int[] dst, int xBase, int yBase, int zBase, int start, int end, int texBase, int texStride, float fAcc, float zSlope) {
        boolean ifOutOfBounds = this.viewBounds.outOfBounds;
        if(ifOutOfBounds){
            if(end>this.viewBounds.width) { end = this.viewBounds.width; }
            if(start<0) { start = 0; }
        }
        // As in drawSpanBlend, count is at least 1 inside this block, which the do-whiles below
        // rely on.
        if(start<end) {
            int dstIndex = xBase + start;
            int texPos = texBase + start * texStride;
            // Keeps the per-pixel value aligned with a start that clipping may have moved.
            fAcc += start * zSlope;
            if(this.viewBounds.enabled) {
                int count = end - start;
                int quadCount = count >> 2;
                int texStep4 = texStride << 2;
                if(this.viewBounds.frameCounter==0) {
                    if(quadCount>0) do{
                        // Same clamp and 8-bit fraction drop as drawSpanBlend.
                        int texIdx = ((texPos >> 31 & 1) - 1 & texPos) >> 8;
                        int texel = paletteTable[texIdx];
                        texPos += texStep4;
                        setPixelIfNearerCopy(dst,depth,dstIndex,texel,fAcc);
                        fAcc += zSlope;
                        setPixelIfNearerCopy(dst,depth,dstIndex+1,texel,fAcc);
                        fAcc += zSlope;
                        setPixelIfNearerCopy(dst,depth,dstIndex+2,texel,fAcc);
                        fAcc += zSlope;
                        setPixelIfNearerCopy(dst,depth,dstIndex+3,texel,fAcc);
                        dstIndex += 4;
                        fAcc += zSlope;
                    } while(--quadCount>0);
                    // Leftover 1 to 3 pixels share one texel, and texPos is not stepped after
                    // them.
                    int rem = count&3;
                    if(rem>0) {
                        int texIdx = ((texPos >> 31 & 1) - 1 & texPos) >> 8;
                        int texel = paletteTable[texIdx];
                        do{
                            setPixelIfNearerCopy(dst,depth,dstIndex,texel,fAcc);
                            fAcc += zSlope;
                            dstIndex++;
                        } while(--rem>0);
                    }
                }
                else{
                    int alpha = this.viewBounds.frameCounter;
                    int invAlpha = 256-this.viewBounds.frameCounter;
                    if(quadCount>0) do{
                        int texIdx = ((texPos >> 31 & 1) - 1 & texPos) >> 8;
                        int texel = paletteTable[texIdx];
                        texPos += texStep4;
                        int texelA = (texel & 0xf222af5e) * invAlpha >> 8 & 16711935;
                        int texelB = (texel & 0x271e5269) * invAlpha >> 8 & 0x7ed48212;
                        texel = texelA + texelB;
                        blendPixelAlpha(dst,depth,dstIndex,texel,alpha,fAcc);
                        fAcc += zSlope;
                        blendPixelAlpha(dst,depth,dstIndex+1,texel,alpha,fAcc);
                        fAcc += zSlope;
                        blendPixelAlpha(dst,depth,dstIndex+2,texel,alpha,fAcc);
                        fAcc += zSlope;
                        blendPixelAlpha(dst,depth,dstIndex+3,texel,alpha,fAcc);
                        dstIndex += 4;
                        fAcc += zSlope;
                    } while(--quadCount>0);
                    int rem = count&3;
                    if(rem>0) {
                        int texIdx = ((texPos >> -1475349882 & 1) - 1 & texPos) >> 8;
                        int texel = paletteTable[texIdx];
                        texel = ((texel & 16711935) * invAlpha >> 8 & 16711935) + ((texel & '\uff00') * invAlpha >> 8 & 0x6bc65ca9);
                        do{
                            blendPixelAlpha(dst,depth,dstIndex,texel,alpha,fAcc);
                            dstIndex++;
                            fAcc += zSlope;
                        } while(--rem>0);
                    }
                }
            }
            else {
                // Per-pixel path: texPos advances one stride for each pixel handed to plotPixel.
                int count = end - start;
                if(this.viewBounds.frameCounter==0) {
                    do{
                        plotPixel(this,dst,depth,dstIndex,texPos,fAcc);
                        fAcc += zSlope;
                        dstIndex++;
                        texPos += texStride;
                    } while(--count>0);
                }
                else{
                    int alpha = this.viewBounds.frameCounter;
                    int invAlpha = 256-this.viewBounds.frameCounter;
                    do{
                        blendTexelOver(dst,depth,dstIndex,yBase,alpha,invAlpha,fAcc);
                        fAcc += zSlope;
                        dstIndex++;
                    } while(--count>0);
                }
            }
        }
    }

    /**
     * Clipping, setup and the quad loop of the unblended table path follow the same steps as
     * drawSpanBlend.
     */
    final void drawSpanBlendShifted(int[] dst, int xBase, int yBase, int zBase, int start, int end, int texBase, int texStride, float fAcc, float zSlope) {
        boolean ifOutOfBounds = this.viewBounds.outOfBounds;
        if(ifOutOfBounds){
            if(end > this.viewBounds.width) { end = this.viewBounds.width; }
            if(start<0) { start = 0; }
        }
        // count is at least 1 inside this block, which the do-whiles below rely on.
        if(start<end) {
            int dstIndex = xBase + start;
            int texPos = texBase + start * texStride;
            // Keeps the per-pixel value aligned with a start that clipping may have moved.
            fAcc += start * zSlope;
            if(this.viewBounds.enabled) {
                int count = end - start;
                int quadCount = count >> 2;
                int texStep4 = texStride << 2;
                if(this.viewBounds.frameCounter==0) {
                    if(quadCount>0) do{
                        // Same clamp and 8-bit fraction drop as drawSpanBlend.
                        int texIdx = ((texPos >> 31 & 1) - 1 & texPos) >> 8;
                        int texel = paletteTable[texIdx];
                        texPos += texStep4;
                        setPixelIfNearerCopy(dst,depth,dstIndex,texel,fAcc);
                        fAcc += zSlope;
                        setPixelIfNearerCopy(dst,depth,dstIndex+1,texel,fAcc);
                        fAcc += zSlope;
                        setPixelIfNearerCopy(dst,depth,dstIndex+2,texel,fAcc);
                        fAcc += zSlope;
                        setPixelIfNearerCopy(dst,depth,dstIndex+3,texel,fAcc);
                        dstIndex += 4;
                        fAcc += zSlope;
                    } while(--quadCount>0);
                    int rem = count&3;
                    if(rem>0) {
                        int texIdx = ((texPos >> -291634002 & 1) - 1 & texPos) >> 8;
                        int texel = paletteTable[texIdx];
                        do{
                            setPixelIfNearerCopy(dst,depth,dstIndex,texel,fAcc);
                            fAcc += zSlope;
                            dstIndex++;
                        } while(--rem>0);
                    }
                }
                else{
                    int alpha = this.viewBounds.frameCounter;
                    int invAlpha = 256-this.viewBounds.frameCounter;
                    if(quadCount>0) do{
                        int texIdx = ((texPos >> -476293340 & 1) - 1 & texPos) >> 8;
                        int texel = paletteTable[texIdx];
                        texPos += texStep4;
                        int texel0 = (texel & 16711935) * invAlpha >> 8 & 0x6edce500;
                        int texel1 = (texel & 0x80c99f0) * invAlpha >> 8 & '\uff00';
                        texel = texel0 + texel1;
                        blendPixelAlpha(dst,depth,dstIndex,texel,alpha,fAcc);
                        fAcc += zSlope;
                        blendPixelAlpha(dst,depth,dstIndex+1,texel,alpha,fAcc);
                        fAcc += zSlope;
                        blendPixelAlpha(dst,depth,dstIndex+2,texel,alpha,fAcc);
                        fAcc += zSlope;
                        blendPixelAlpha(dst,depth,dstIndex+3,texel,alpha,fAcc);
                        dstIndex += 4;
                        fAcc += zSlope;
                    } while(--quadCount>0);
                    int rem = count&3;
                    if(rem>0) {
                        int texIdx = ((texPos >> -2021308737 & 1) - 1 & texPos) >> 8;
                        int texel = paletteTable[texIdx];
                        texel = ((texel & 0xe0d3da31) * invAlpha >> 8 & 0x7cd5b0da) + ((texel & '\uff00') * invAlpha >> 8 & '\uff00');
                        do{
                            blendPixelAlpha(dst,depth,dstIndex,texel,alpha,fAcc);
                            dstIndex++;
                            fAcc += zSlope;
                        } while(--rem>0);
                    }
                }
            }
            else {
                // Per-pixel path: texPos advances one stride for each pixel handed to plotPixel.
                int count = end - start;
                if(this.viewBounds.frameCounter==0) {
                    do{
                        plotPixel(this,dst,depth,dstIndex,texPos,fAcc);
                        fAcc += zSlope;
                        dstIndex++;
                        texPos += texStride;
                    } while(--count>0);
                }
                else{
                    int alpha = this.viewBounds.frameCounter;
                    int invAlpha = -1706565037 - this.viewBounds.frameCounter;
                    do{
                        blendTexelOver(dst,depth,dstIndex,yBase,alpha,invAlpha,fAcc);
                        fAcc += zSlope;
                        dstIndex++;
                    } while(--count>0);
                }
            }
        }
    }

    /**
     * Every branch follows the same steps as drawSpanBlend: clipping, setup, one texel per quad, a
     * shared texel for the tail, and texel scaling by 256 - blendAlpha.
     */
    final void drawSpanBlendAlt(int[] dst, int xBase, int yBase, int zBase, int start, int end, int texBase, int texStride, float fAcc, float zSlope) {
        boolean ifOutOfBounds = this.viewBounds.outOfBounds;
        if(ifOutOfBounds){
            if(end > this.viewBounds.width) { end = this.viewBounds.width; }
            if(start<0) { start = 0; }
        }
        // count is at least 1 inside this block, which the do-whiles below rely on.
        if(start<end) {
            int dstIndex = xBase + start;
            int texPos = texBase + start * texStride;
            // Keeps the per-pixel value aligned with a start that clipping may have moved.
            fAcc += start * zSlope;
            if(this.viewBounds.enabled) {
                int count = end - start;
                int quadCount = count >> 2;
                int texStep4 = texStride << 2;
                if(this.viewBounds.frameCounter==0) {
                    if(quadCount>0) do{
                        int texIdx = ((texPos >> 31 & 1) - 1 & texPos) >> 8;
                        int texel = paletteTable[texIdx];
                        texPos += texStep4;
                        setPixelIfNearerCopy(dst,depth,dstIndex,texel,fAcc);
                        fAcc += zSlope;
                        setPixelIfNearerCopy(dst,depth,dstIndex+1,texel,fAcc);
                        fAcc += zSlope;
                        setPixelIfNearerCopy(dst,depth,dstIndex+2,texel,fAcc);
                        fAcc += zSlope;
                        setPixelIfNearerCopy(dst,depth,dstIndex+3,texel,fAcc);
                        dstIndex += 4;
                        fAcc += zSlope;
                    } while(--quadCount>0);
                    int rem = count&3;
                    if(rem>0) {
                        int texIdx = ((texPos >> 31 & 1) - 1 & texPos) >> 8;
                        int texel = paletteTable[texIdx];
                        do{
                            setPixelIfNearerCopy(dst,depth,dstIndex,texel,fAcc);
                            fAcc += zSlope;
                            dstIndex++;
                        } while(--rem>0);
                    }
                }
                else{
                    int alpha = this.viewBounds.frameCounter;
                    int invAlpha = 256-this.viewBounds.frameCounter;
                    if(quadCount>0) do{
                        int texIdx = ((texPos >> 31 & 1) - 1 & texPos) >> 8;
                        int texel = paletteTable[texIdx];
                        texPos += texStep4;
                        // Red and blue are scaled in one multiply, green in a second, and the top
                        // byte is dropped. For example, 0xFF8040 at invAlpha 128 gives 0x7F4020.
                        texel = ((texel & 16711935) * invAlpha >> 8 & 16711935) + ((texel & '\uff00') * invAlpha >> 8 & '\uff00');
                        blendPixelAlpha(dst,depth,dstIndex,texel,alpha,fAcc);
                        fAcc += zSlope;
                        blendPixelAlpha(dst,depth,dstIndex+1,texel,alpha,fAcc);
                        fAcc += zSlope;
                        blendPixelAlpha(dst,depth,dstIndex+2,texel,alpha,fAcc);
                        fAcc += zSlope;
                        blendPixelAlpha(dst,depth,dstIndex+3,texel,alpha,fAcc);
                        dstIndex += 4;
                        fAcc += zSlope;
                    } while(--quadCount>0);
                    // Leftover 1 to 3 pixels share one texel sampled at the current texPos.
                    int rem = count&3;
                    if(rem>0) {
                        int texIdx = ((texPos >> 31 & 1) - 1 & texPos) >> 8;
                        int texel = paletteTable[texIdx];
                        texel = ((texel & 16711935) * invAlpha >> 8 & 16711935) + ((texel & '\uff00') * invAlpha >> 8 & '\uff00');
                        do{
                            blendPixelAlpha(dst,depth,dstIndex,texel,alpha,fAcc);
                            dstIndex++;
                            fAcc += zSlope;
                        } while(--rem>0);
                    }
                }
            }
            else {
                int count = end - start;
                if(this.viewBounds.frameCounter==0) {
                    do{
                        plotPixel(this,dst,depth,dstIndex,texPos,fAcc);
                        fAcc += zSlope;
                        dstIndex++;
                        texPos += texStride;
                    } while(--count>0);
                }
                else{
                    int alpha = this.viewBounds.frameCounter;
                    int invAlpha = 256-this.viewBounds.frameCounter;
                    do{
                        blendTexelOver(dst,depth,dstIndex,yBase,alpha,invAlpha,fAcc);
                        fAcc += zSlope;
                        dstIndex++;
                    } while(--count>0);
                }
            }
        }
    }

    /**
     * Every branch follows the same steps as drawSpanBlend and drawSpanBlendAlt.
     */
    final void drawSpanBlendFiltered(int[] dst, int xBase, int yBase, int zBase, int start, int end, int texBase, int texStride, float fAcc, float zSlope) {
        boolean ifOutOfBounds = this.viewBounds.outOfBounds;
        if(ifOutOfBounds){
            if(end > this.viewBounds.width) { end = this.viewBounds.width; }
            if(start<0) { start = 0; }
        }
        // count is at least 1 inside this block, which the do-whiles below rely on.
        if(start<end) {
            int dstIndex = xBase + start;
            int texPos = texBase + start * texStride;
            // Keeps the per-pixel value aligned with a start that clipping may have moved.
            fAcc += start * zSlope;
            if(this.viewBounds.enabled) {
                int count = end - start;
                int quadCount = count >> 2;
                int texStep4 = texStride << 2;
                if(this.viewBounds.frameCounter==0) {
                    if(quadCount>0) do{
                        // Negative positions read index 0, and the low 8 fraction bits are
                        // dropped.
                        int texIdx = ((texPos >> 31 & 1) - 1 & texPos) >> 8;
                        int texel = paletteTable[texIdx];
                        texPos += texStep4;
                        setPixelIfNearerCopy(dst,depth,dstIndex,texel,fAcc);
                        fAcc += zSlope;
                        setPixelIfNearerCopy(dst,depth,dstIndex+1,texel,fAcc);
                        fAcc += zSlope;
                        setPixelIfNearerCopy(dst,depth,dstIndex+2,texel,fAcc);
                        fAcc += zSlope;
                        setPixelIfNearerCopy(dst,depth,dstIndex+3,texel,fAcc);
                        dstIndex += 4;
                        fAcc += zSlope;
                    } while(--quadCount>0);
                    int rem = count&3;
                    if(rem>0) {
                        int texIdx = ((texPos >> 31 & 1) - 1 & texPos) >> 8;
                        int texel = paletteTable[texIdx];
                        do{
                            setPixelIfNearerCopy(dst,depth,dstIndex,texel,fAcc);
                            fAcc += zSlope;
                            dstIndex++;
                        } while(--rem>0);
                    }
                }
                else{
                    int alpha = this.viewBounds.frameCounter;
                    int invAlpha = 256-this.viewBounds.frameCounter;
                    if(quadCount>0) do{
                        int texIdx = ((texPos >> 31 & 1) - 1 & texPos) >> 8;
                        int texel = paletteTable[texIdx];
                        texPos += texStep4;
                        // Red and blue share one multiply, green takes a second, and the top byte
                        // is dropped.
                        texel = ((texel & 16711935) * invAlpha >> 8 & 16711935) + ((texel & '\uff00') * invAlpha >> 8 & '\uff00');
                        blendPixelAlpha(dst,depth,dstIndex,texel,alpha,fAcc);
                        fAcc += zSlope;
                        blendPixelAlpha(dst,depth,dstIndex+1,texel,alpha,fAcc);
                        fAcc += zSlope;
                        blendPixelAlpha(dst,depth,dstIndex+2,texel,alpha,fAcc);
                        fAcc += zSlope;
                        blendPixelAlpha(dst,depth,dstIndex+3,texel,alpha,fAcc);
                        dstIndex += 4;
                        fAcc += zSlope;
                    } while(--quadCount>0);
                    // Leftover 1 to 3 pixels share one texel, and texPos is not stepped after
                    // them.
                    int rem = count&3;
                    if(rem>0) {
                        int texIdx = ((texPos >> 31 & 1) - 1 & texPos) >> 8;
                        int texel = paletteTable[texIdx];
                        texel = ((texel & 16711935) * invAlpha >> 8 & 16711935) + ((texel & '\uff00') * invAlpha >> 8 & '\uff00');
                        do{
                            blendPixelAlpha(dst,depth,dstIndex,texel,alpha,fAcc);
                            dstIndex++;
                            fAcc += zSlope;
                        } while(--rem>0);
                    }
                }
            }
            else {
                int count = end - start;
                if(this.viewBounds.frameCounter==0) {
                    do{
                        plotPixel(this,dst,depth,dstIndex,texPos,fAcc);
                        fAcc += zSlope;
                        dstIndex++;
                        texPos += texStride;
                    } while(--count>0);
                }
                else{
                    int alpha = this.viewBounds.frameCounter;
                    // Weights sum to 256. For blendAlpha 64, invAlpha is 192.
                    int invAlpha = 256-this.viewBounds.frameCounter;
                    do{
                        blendTexelOver(dst,depth,dstIndex,yBase,alpha,invAlpha,fAcc);
                        fAcc += zSlope;
                        dstIndex++;
                    } while(--count>0);
                }
            }
        }
    }


	/*
	 * Fills a triangle with one linearly interpolated coordinate, u. Each row's pixels are written by
	 * drawSpan, which gets the row offset, two column bounds, the starting u and dux.
	 */
    // Fills the triangle row by row from its topmost vertex; edges are stepped in 18.14 fixed point
    // and u is interpolated across each span (dux) and down the rows (duy).
    @Override
    void drawQuad(int y1, int y2, int y3, int x1, int x2, int x3, float u1, float u2, float u3, int rgb) {
        int xdx12 = x2 - x1;
        int ydy12 = y2 - y1;
        int xdx13 = x3 - x1;
        int ydy13 = y3 - y1;
        float udu12 = u2 - u1;
        float udu13 = u3 - u1;
        int slope23;
        if (y3 != y2) {
            // Java binds subtraction tighter than the shift, so the whole difference is shifted. A
            // horizontal edge gets slope 0 because integer division by zero would throw. Example:
            // x moving 10 over 4 rows gives (10 << 14) / 4 = 40960, which is 2.5 pixels per row.
            // Coordinates and differences must stay below 131072 in magnitude or the shift
            // overflows int.
            slope23 = (x3 - x2 << 14) / (y3 - y2);
        } else {
            slope23 = 0;
        }

        int slope12;
        if (y2 != y1) {
            slope12 = (xdx12 << 14) / ydy12;
        } else {
            slope12 = 0;
        }

        int slope13;
        if (y3 != y1) {
            slope13 = (xdx13 << 14) / ydy13;
        } else {
            slope13 = 0;
        }

        // det is the cross product of edges 1→2 and 1→3, twice the signed area. When it is zero
        // the vertices are collinear and nothing is drawn, which also keeps the float divisions
        // below off a zero denominator.
        int det = xdx12 * ydy13 - xdx13 * ydy12;
        if (det != 0) {
            float denominator = (float)det;
            // dux and duy solve udu12 = dux*xdx12 + duy*ydy12 and udu13 = dux*xdx13 + duy*ydy13 by
            // Cramer's rule, so u is a plane over screen x and y. Example: vertices (0,0), (4,0),
            // (0,4) with u 0, 8, 0 give det 16, dux 2 and duy 0.
            float dux = (ydy13 * udu12 - ydy12 * udu13) / denominator;
            float duy = (udu13 * xdx12 - udu12 * xdx13) / denominator;
            int[] index = this.viewBounds.buffer;
            // h starts as the exclusive bottom row; rows up to h - 1 are drawn. Parameters y1..y3
            // and h are overwritten below, and the later row counts depend on those clamped
            // values.
            int h = this.viewBounds.height;
            // On ties vertex 1 counts as topmost, and vertex 2 wins over vertex 3. Vertex 3 is
            // taken only when it is strictly above both.
            if (y1 <= y2 && y1 <= y3) {
                // vertex 1 is topmost
                if (y1 < h) {
                    // After these two steps the smaller of y2 and h marks where the upper half
                    // ends. If y2 < h, vertex 2 is the bend; otherwise vertex 3 or the clip row
                    // is.
                    if (y2 > h) {
                        y2 = h;
                    }

                    if (y3 <= h) {
                        h = y3;
                    }

                    // This is u at column 0 of the top row, plus one dux step. Example: u1 = 5, x1
                    // = 10, dux = 0.5 gives 5 - 5 + 0.5 = 0.5.
                    float u = u1 - (float)x1 * dux + dux;
                    if (y2 < h) {
                        int edge12X = x1 << 14;
                        int edge13X;
                        // If the top vertex is above row 0, both edges and u are advanced by -y1
                        // rows. Drawing can then start at row 0 and index is never read at a
                        // negative row.
                        if (y1 < 0) {
                            edge13X = edge12X - slope13 * y1;
                            edge12X -= slope12 * y1;
                            u -= (float)y1 * duy;
                            y1 = 0;
                        } else {
                            edge13X = edge12X;
                        }

                        int edge23X = x2 << 14;
                        // If the middle vertex is also above row 0, the edge starting there is
                        // moved down to row 0. With y1 and y2 both 0 the upper loop then runs zero
                        // times.
                        if (y2 < 0) {
                            edge23X -= y2 * slope23;
                            y2 = 0;
                        }

                        // Both upper edges start at the same x, so the one with the smaller slope
                        // lies to the left below the top and is passed first. On a flat top the
                        // upper loop is empty, and edges 1-3 and 2-3 meet at vertex 3, so the
                        // larger slope starts on the left.
                        if (y1 != y2 && slope13 < slope12 || y1 == y2 && slope13 > slope23) {
                            int lowerRows = h - y2;
                            int upperRows = y2 - y1;
                            int rowOffset;

                            // --upperRows >= 0 runs exactly upperRows times, and not at all when
                            // the count is zero or negative. rowOffset is read from index only
                            // once and then stepped by rowStride. The lower loop therefore
                            // continues on the row after the last upper row, and u carries over
                            // the same way.
                            for(rowOffset = index[y1]; --upperRows >= 0; u += duy) {
                                // >> 14 drops the 14 fraction bits. The arithmetic shift floors
                                // negative values, so -1.5 becomes -2.
                                this.drawSpan(Rasterizer3.pixels, rowOffset, rgb, 0, edge13X >> 14, edge12X >> 14, u, dux);
                                edge13X += slope13;
                                edge12X += slope12;
                                rowOffset += Rasterizer3.width;
                            }

                            while(--lowerRows >= 0) {
                                this.drawSpan(Rasterizer3.pixels, rowOffset, rgb, 0, edge13X >> 14, edge23X >> 14, u, dux);
                                edge13X += slope13;
                                edge23X += slope23;
                                rowOffset += Rasterizer3.width;
                                u += duy;
                            }
                        } else {
                            int lowerRows = h - y2;
                            int upperRows = y2 - y1;
                            int rowOffset;

                            for(rowOffset = index[y1]; --upperRows >= 0; u += duy) {
                                this.drawSpan(Rasterizer3.pixels, rowOffset, rgb, 0, edge12X >> 14, edge13X >> 14, u, dux);
                                edge13X += slope13;
                                edge12X += slope12;
                                rowOffset += Rasterizer3.width;
                            }

                            while(--lowerRows >= 0) {
                                this.drawSpan(Rasterizer3.pixels, rowOffset, rgb, 0, edge23X >> 14, edge13X >> 14, u, dux);
                                edge13X += slope13;
                                edge23X += slope23;
                                rowOffset += Rasterizer3.width;
                                u += duy;
                            }
                        }
                    } else {
                        int edge12X = x1 << 14;
                        int edge13X;
                        if (y1 < 0) {
                            edge13X = edge12X - slope13 * y1;
                            edge12X -= slope12 * y1;
                            u -= (float)y1 * duy;
                            y1 = 0;
                        } else {
                            edge13X = edge12X;
                        }

                        int edge23X = x3 << 14;
                        // When the lower half's start row lies above row 0, its starting edge is
                        // advanced to row 0 in the same way as the top vertex.
                        if (h < 0) {
                            edge23X -= h * slope23;
                            h = 0;
                        }

                        // For a flat top (y1 == h) the upper loop is empty, and edges 2-3 and 1-2
                        // meet at vertex 2. The edge with the larger slope starts on the left.
                        if (y1 != h && slope13 < slope12 || y1 == h && slope23 > slope12) {
                            int lowerRows = y2 - h;
                            int upperRows = h - y1;
                            int rowOffset;

                            for(rowOffset = index[y1]; --upperRows >= 0; u += duy) {
                                this.drawSpan(Rasterizer3.pixels, rowOffset, rgb, 0, edge13X >> 14, edge12X >> 14, u, dux);
                                edge13X += slope13;
                                edge12X += slope12;
                                rowOffset += Rasterizer3.width;
                            }

                            while(--lowerRows >= 0) {
                                this.drawSpan(Rasterizer3.pixels, rowOffset, rgb, 0, edge23X >> 14, edge12X >> 14, u, dux);
                                edge23X += slope23;
                                edge12X += slope12;
                                rowOffset += Rasterizer3.width;
                                u += duy;
                            }
                        } else {
                            int lowerRows = y2 - h;
                            int upperRows = h - y1;
                            int rowOffset;

                            for(rowOffset = index[y1]; --upperRows >= 0; u += duy) {
                                this.drawSpan(Rasterizer3.pixels, rowOffset, rgb, 0, edge12X >> 14, edge13X >> 14, u, dux);
                                edge13X += slope13;
                                edge12X += slope12;
                                rowOffset += Rasterizer3.width;
                            }

                            while(--lowerRows >= 0) {
                                this.drawSpan(Rasterizer3.pixels, rowOffset, rgb, 0, edge12X >> 14, edge23X >> 14, u, dux);
                                edge23X += slope23;
                                edge12X += slope12;
                                rowOffset += Rasterizer3.width;
                                u += duy;
                            }
                        }
                    }
                }
            } else if (y2 <= y3) {
                // vertex 2 is topmost
                if (y2 < h) {
                    if (y3 > h) {
                        y3 = h;
                    }

                    if (y1 <= h) {
                        h = y1;
                    }

                    float u = u2 - (float)x2 * dux + dux;
                    // Same split as in the vertex 1 case. Vertex 3 is the bend when it lies above
                    // h; otherwise vertex 1 or the clip row is.
                    if (y3 < h) {
                        int edge12X = x2 << 14;
                        int edge23X;
                        if (y2 < 0) {
                            u -= (float)y2 * duy;
                            edge23X = edge12X - slope23 * y2;
                            edge12X -= slope12 * y2;
                            y2 = 0;
                        } else {
                            edge23X = edge12X;
                        }

                        int edge13X = x3 << 14;
                        if (y3 < 0) {
                            edge13X -= y3 * slope13;
                            y3 = 0;
                        }

                        if (y2 != y3 && slope12 < slope23 || y2 == y3 && slope12 > slope13) {
                            int lowerRows = h - y3;
                            int upperRows = y3 - y2;
                            int rowOffset;

                            for(rowOffset = index[y2]; --upperRows >= 0; u += duy) {
                                this.drawSpan(Rasterizer3.pixels, rowOffset, rgb, 0, edge12X >> 14, edge23X >> 14, u, dux);
                                edge12X += slope12;
                                edge23X += slope23;
                                rowOffset += Rasterizer3.width;
                            }

                            while(--lowerRows >= 0) {
                                this.drawSpan(Rasterizer3.pixels, rowOffset, rgb, 0, edge12X >> 14, edge13X >> 14, u, dux);
                                edge12X += slope12;
                                edge13X += slope13;
                                rowOffset += Rasterizer3.width;
                                u += duy;
                            }
                        } else {
                            int lowerRows = h - y3;
                            int upperRows = y3 - y2;
                            int rowOffset;

                            for(rowOffset = index[y2]; --upperRows >= 0; u += duy) {
                                this.drawSpan(Rasterizer3.pixels, rowOffset, rgb, 0, edge23X >> 14, edge12X >> 14, u, dux);
                                edge12X += slope12;
                                edge23X += slope23;
                                rowOffset += Rasterizer3.width;
                            }

                            while(--lowerRows >= 0) {
                                this.drawSpan(Rasterizer3.pixels, rowOffset, rgb, 0, edge13X >> 14, edge12X >> 14, u, dux);
                                edge12X += slope12;
                                edge13X += slope13;
                                rowOffset += Rasterizer3.width;
                                u += duy;
                            }
                        }
                    } else {
                        int edge23X = x2 << 14;
                        int edge12X;
                        if (y2 < 0) {
                            edge12X = edge23X - slope12 * y2;
                            edge23X -= slope23 * y2;
                            u -= (float)y2 * duy;
                            y2 = 0;
                        } else {
                            edge12X = edge23X;
                        }

                        int edge13X = x1 << 14;
                        if (h < 0) {
                            edge13X -= h * slope13;
                            h = 0;
                        }

                        if (slope12 < slope23) {
                            int lowerRows = y3 - h;
                            int upperRows = h - y2;
                            int rowOffset;

                            for(rowOffset = index[y2]; --upperRows >= 0; u += duy) {
                                this.drawSpan(Rasterizer3.pixels, rowOffset, rgb, 0, edge12X >> 14, edge23X >> 14, u, dux);
                                edge12X += slope12;
                                edge23X += slope23;
                                rowOffset += Rasterizer3.width;
                            }

                            while(--lowerRows >= 0) {
                                this.drawSpan(Rasterizer3.pixels, rowOffset, rgb, 0, edge13X >> 14, edge23X >> 14, u, dux);
                                edge13X += slope13;
                                edge23X += slope23;
                                rowOffset += Rasterizer3.width;
                                u += duy;
                            }
                        } else {
                            int lowerRows = y3 - h;
                            int upperRows = h - y2;
                            int rowOffset;

                            for(rowOffset = index[y2]; --upperRows >= 0; u += duy) {
                                this.drawSpan(Rasterizer3.pixels, rowOffset, rgb, 0, edge23X >> 14, edge12X >> 14, u, dux);
                                edge12X += slope12;
                                edge23X += slope23;
                                rowOffset += Rasterizer3.width;
                            }

                            while(--lowerRows >= 0) {
                                this.drawSpan(Rasterizer3.pixels, rowOffset, rgb, 0, edge23X >> 14, edge13X >> 14, u, dux);
                                edge13X += slope13;
                                edge23X += slope23;
                                rowOffset += Rasterizer3.width;
                                u += duy;
                            }
                        }
                    }
                }
            } else if (y3 < h) {
                // vertex 3 is topmost
                if (y1 > h) {
                    y1 = h;
                }

                if (y2 <= h) {
                    h = y2;
                }

                // This is u at column 0 of row y3 plus one dux step, built the same way as for the
                // other top vertices.
                float u = u3 - (float)x3 * dux + dux;
                if (y1 < h) {
                    int edge23X = x3 << 14;
                    int edge13X;
                    if (y3 < 0) {
                        u -= (float)y3 * duy;
                        edge13X = edge23X - slope13 * y3;
                        edge23X -= slope23 * y3;
                        y3 = 0;
                    } else {
                        edge13X = edge23X;
                    }

                    int edge12X = x1 << 14;
                    if (y1 < 0) {
                        edge12X -= y1 * slope12;
                        y1 = 0;
                    }

                    if (slope23 < slope13) {
                        int lowerRows = h - y1;
                        int upperRows = y1 - y3;
                        int rowOffset;

                        for(rowOffset = index[y3]; --upperRows >= 0; u += duy) {
                            this.drawSpan(Rasterizer3.pixels, rowOffset, rgb, 0, edge23X >> 14, edge13X >> 14, u, dux);
                            edge23X += slope23;
                            edge13X += slope13;
                            rowOffset += Rasterizer3.width;
                        }

                        while(--lowerRows >= 0) {
                            this.drawSpan(Rasterizer3.pixels, rowOffset, rgb, 0, edge23X >> 14, edge12X >> 14, u, dux);
                            edge23X += slope23;
                            edge12X += slope12;
                            rowOffset += Rasterizer3.width;
                            u += duy;
                        }
                    } else {
                        int lowerRows = h - y1;
                        int upperRows = y1 - y3;
                        int rowOffset;

                        for(rowOffset = index[y3]; --upperRows >= 0; u += duy) {
                            this.drawSpan(Rasterizer3.pixels, rowOffset, rgb, 0, edge13X >> 14, edge23X >> 14, u, dux);
                            edge23X += slope23;
                            edge13X += slope13;
                            rowOffset += Rasterizer3.width;
                        }

                        while(--lowerRows >= 0) {
                            this.drawSpan(Rasterizer3.pixels, rowOffset, rgb, 0, edge12X >> 14, edge23X >> 14, u, dux);
                            edge23X += slope23;
                            edge12X += slope12;
                            rowOffset += Rasterizer3.width;
                            u += duy;
                        }
                    }
                } else {
                    int edge23X = x3 << 14;
                    int edge13X;
                    if (y3 < 0) {
                        u -= (float)y3 * duy;
                        edge13X = edge23X - slope13 * y3;
                        edge23X -= slope23 * y3;
                        y3 = 0;
                    } else {
                        edge13X = edge23X;
                    }

                    int edge12X = x2 << 14;
                    if (h < 0) {
                        edge12X -= h * slope12;
                        h = 0;
                    }

                    if (slope23 < slope13) {
                        int lowerRows = y1 - h;
                        int upperRows = h - y3;
                        int rowOffset;

                        for(rowOffset = index[y3]; --upperRows >= 0; u += duy) {
                            this.drawSpan(Rasterizer3.pixels, rowOffset, rgb, 0, edge23X >> 14, edge13X >> 14, u, dux);
                            edge23X += slope23;
                            edge13X += slope13;
                            rowOffset += Rasterizer3.width;
                        }

                        while(--lowerRows >= 0) {
                            this.drawSpan(Rasterizer3.pixels, rowOffset, rgb, 0, edge12X >> 14, edge13X >> 14, u, dux);
                            edge12X += slope12;
                            edge13X += slope13;
                            rowOffset += Rasterizer3.width;
                            u += duy;
                        }
                    } else {
                        int lowerRows = y1 - h;
                        int upperRows = h - y3;
                        int rowOffset;

                        for(rowOffset = index[y3]; --upperRows >= 0; u += duy) {
                            this.drawSpan(Rasterizer3.pixels, rowOffset, rgb, 0, edge13X >> 14, edge23X >> 14, u, dux);
                            edge23X += slope23;
                            edge13X += slope13;
                            rowOffset += Rasterizer3.width;
                        }

                        while(--lowerRows >= 0) {
                            this.drawSpan(Rasterizer3.pixels, rowOffset, rgb, 0, edge13X >> 14, edge12X >> 14, u, dux);
                            edge12X += slope12;
                            edge13X += slope13;
                            rowOffset += Rasterizer3.width;
                            u += duy;
                        }
                    }
                }
            }

        }
    }


	/*
	 * Fills a triangle row by row, carrying a float value linearly across it, and hands each row's
	 * span to drawSpan.
	 */

	@Override
	void drawSpan(int y1, int y2, int y3, int x1, int x2, int x3, float a1, float a2, float a3, int shade) {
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
		float divisorF = (float) divisor;

		// Solves the plane through the three (x, y, a) points. For example, (0,0,a=0), (10,0,a=10)
		// and (0,10,a=0) give divisor 100, dadx 1 and dady 0.
		float dadx = (dy31 * da21 - dy21 * da31) / divisorF;
		float dady = (dx21 * da31 - dx31 * da21) / divisorF;
		int[] rowOffsets = this.viewBounds.buffer;

		int bottom = this.viewBounds.height;
		// Cases go by top vertex: 1, else 2, else 3. Each case then splits at the middle vertex
		// into an upper part and a lower part.
		if (y1 <= y2 && y1 <= y3) {
			// A top vertex at or below clipBottom leaves nothing to draw. Lower vertices are
			// clamped so the row counts stop at clipBottom.
			if (y1 < bottom) {
				if (y2 > bottom) {
					y2 = bottom;
				}
				if (y3 > bottom) {
					y3 = bottom;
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
						int scanlineoff = rowOffsets[y1];
						// The pre-decrement runs the body exactly topRows times, and not at all
						// when the count is 0 or less.
						while (--topRows >= 0) {
							drawSpan(pixels, scanlineoff, shade , 0, xstart , xend, loz, dadx);
							xxxx3 += kkx3;
							zzzz3 += kkx2;
							scanlineoff += Rasterizer3.width;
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
							scanlineoff += Rasterizer3.width;
							loz += dady;
							xstart = xxxx3 >> 14;
							xend = ARSz >> 14;
						}
					} else {
						bottomRows = y3 - y2;
						int topRows = y2 - y1;
						int xstart = xxxx3 >> 14;
						int xend = zzzz3 >> 14;
						int scanlineoff = rowOffsets[y1];
						while (--topRows >= 0) {
							drawSpan(pixels, scanlineoff, shade , 0, xend , xstart, loz, dadx);
							xxxx3 += kkx3;
							zzzz3 += kkx2;
							scanlineoff += Rasterizer3.width;
							loz += dady;
							xstart = xxxx3 >> 14;
							xend = zzzz3 >> 14;
						}
						xend = ARSz >> 14;
						while (--bottomRows >= 0) {	
							drawSpan(pixels, scanlineoff, shade , 0, xend , xstart, loz, dadx);
							xxxx3 += kkx3;
							ARSz += kkx1;
							scanlineoff += Rasterizer3.width;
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
						int scanlineoff = rowOffsets[y1];
						while (--topRows >= 0) {
							drawSpan(pixels, scanlineoff, shade , 0, xstart , xend, loz, dadx);
							xxxx3 += kkx2;
							zzzz3 += kkx3;
							scanlineoff += Rasterizer3.width;
							loz += dady;
							xstart = xxxx3 >> 14;
							xend = zzzz3 >> 14;
						}
						xend = ARSz >> 14;
						while (--bottomRows >= 0) {
							drawSpan(pixels, scanlineoff, shade , 0, xstart , xend, loz, dadx);
							ARSz += kkx1;
							xxxx3 += kkx2;
							scanlineoff += Rasterizer3.width;
							loz += dady;
							xstart = xxxx3 >> 14;
							xend = ARSz >> 14;
						}
					} else {
						bottomRows = y2 - y3;
						int topRows = y3 - y1;
						int xstart = xxxx3 >> 14;
						int xend = zzzz3 >> 14;
						int scanlineoff = rowOffsets[y1];
						while (--topRows >= 0) {
							drawSpan(pixels, scanlineoff, shade , 0, xend , xstart, loz, dadx);
							xxxx3 += kkx2;
							zzzz3 += kkx3;
							scanlineoff += Rasterizer3.width;
							loz += dady;
							xstart = xxxx3 >> 14;
							xend = zzzz3 >> 14;
						}
						xend = ARSz >> 14;
						while (--bottomRows >= 0) {
							drawSpan(pixels, scanlineoff, shade , 0, xend , xstart, loz, dadx);
							ARSz += kkx1;
							xxxx3 += kkx2;
							scanlineoff += Rasterizer3.width;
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
			if (y2 < bottom) {
				if (y3 > bottom) {
					y3 = bottom;
				}
				if (y1 > bottom) {
					y1 = bottom;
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
						int scanlineoff = rowOffsets[y2];
						while (--topRows >= 0) {		
							drawSpan(pixels, scanlineoff, shade , 0 , xstart,  xend, doz, dadx);
							xxxx3 += kkx1;
							zzzz3 += kkx2;
							scanlineoff += Rasterizer3.width;
							doz += dady;
							xstart = xxxx3 >> 14;
							xend = zzzz3 >> 14;
						}
						xstart = ARSz >> 14;
						while (--bottomRows >= 0) {
							drawSpan(pixels, scanlineoff, shade , 0 , xstart,  xend, doz, dadx);
							ARSz += kkx3;
							zzzz3 += kkx2;
							scanlineoff += Rasterizer3.width;
							doz += dady;
							xstart = ARSz >> 14;
							xend = zzzz3 >> 14;
						}
					} else {
						bottomRows = y1 - y3;
						int topRows = y3 - y2;
						int xstart = xxxx3 >> 14;
						int xend = zzzz3 >> 14;
						int scanlineoff = rowOffsets[y2];
						while (--topRows >= 0) {
							drawSpan(pixels, scanlineoff, shade , 0 , xend,  xstart, doz, dadx);
							xxxx3 += kkx1;
							zzzz3 += kkx2;
							scanlineoff += Rasterizer3.width;
							doz += dady;
							xstart = xxxx3 >> 14;
							xend = zzzz3 >> 14;
						}
						xstart = ARSz >> 14;
						while (--bottomRows >= 0) {
							drawSpan(pixels, scanlineoff, shade , 0 , xend,  xstart, doz, dadx);
							ARSz += kkx3;
							zzzz3 += kkx2;
							scanlineoff += Rasterizer3.width;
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
						int scanlineoff = rowOffsets[y2];
						while (--topRows >= 0) {		
							drawSpan(pixels, scanlineoff, shade , 0, xstart,  xend, doz, dadx);
							xxxx3 += kkx2;
							zzzz3 += kkx1;
							scanlineoff += Rasterizer3.width;
							doz += dady;
							xstart = xxxx3 >> 14;
							xend = zzzz3 >> 14;
						}
						xstart = ARSz >> 14;
						while (--bottomRows >= 0) {
							drawSpan(pixels, scanlineoff, shade , 0, xstart,  xend, doz, dadx);
							zzzz3 += kkx1;
							ARSz += kkx3;
							scanlineoff += Rasterizer3.width;
							doz += dady;
							xstart = ARSz >> 14;
							xend = zzzz3 >> 14;
						}
					} else {
						int bottomRows = y3 - y1;
						int topRows = y1 - y2;
						int xstart = xxxx3 >> 14;
						int xend = zzzz3 >> 14;
						int scanlineoff = rowOffsets[y2];
						while (--topRows >= 0) {
							drawSpan(pixels, scanlineoff, shade , 0, xend,  xstart, doz, dadx);
							xxxx3 += kkx2;
							zzzz3 += kkx1;
							scanlineoff += Rasterizer3.width;
							doz += dady;
							xstart = xxxx3 >> 14;
							xend = zzzz3 >> 14;
						}
						xstart = ARSz >> 14;
						while (--bottomRows >= 0) {
							drawSpan(pixels, scanlineoff, shade , 0, xend,  xstart, doz, dadx);
							zzzz3 += kkx1;
							ARSz += kkx3;
							scanlineoff += Rasterizer3.width;
							doz += dady;
							xstart = ARSz >> 14;
							xend = zzzz3 >> 14;
						}
					}

				}
			} 
		} else if (y3 < bottom) {
			if (y1 > bottom) {
				y1 = bottom;
			}
			if (y2 > bottom) {
				y2 = bottom;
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
					int scanlineoff = rowOffsets[y3];
					while (--topRows >= 0) {
						drawSpan(pixels, scanlineoff, shade , 0, xstart,  xend, p, dadx);
						xxxx3 += kkx1;
						zzzz3 += kkx3;
						scanlineoff += Rasterizer3.width;
						p += dady;
						xstart = xxxx3 >> 14;
						xend = zzzz3 >> 14;
					}
					xend = ARSz >> 14;
					while (--bottomRows >= 0) {
						drawSpan(pixels, scanlineoff, shade , 0, xstart,  xend, p, dadx);
						xxxx3 += kkx1;
						ARSz += kkx2;
						scanlineoff += Rasterizer3.width;
						p += dady;
						xstart = xxxx3 >> 14;
						xend = ARSz >> 14;
					}
				} else {
					bottomRows = y2 - y1;
					int topRows = y1 - y3;
					int xstart = xxxx3 >> 14;
					int xend = zzzz3 >> 14;
					int scanlineoff = rowOffsets[y3];
					while (--topRows >= 0) {
						drawSpan(pixels, scanlineoff, shade , 0, xend,  xstart, p, dadx);		
						xxxx3 += kkx1;
						zzzz3 += kkx3;
						scanlineoff += Rasterizer3.width;
						p += dady;
						xstart = xxxx3 >> 14;
						xend = zzzz3 >> 14;
					}
					xend = ARSz >> 14;
					while (--bottomRows >= 0) {
						drawSpan(pixels, scanlineoff, shade , 0, xend,  xstart, p, dadx);
						xxxx3 += kkx1;
						ARSz += kkx2;
						scanlineoff += Rasterizer3.width;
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
					int scanlineoff = rowOffsets[y3];
					while (--topRows >= 0) {
						drawSpan(pixels, scanlineoff, shade , 0 , xstart,  xend, p, dadx);
						xxxx3 += kkx3;
						zzzz3 += kkx1;
						scanlineoff += Rasterizer3.width;
						p += dady;
						xstart = xxxx3 >> 14;
						xend = zzzz3 >> 14;
					}
					xend = ARSz >> 14;
					while (--bottomRows >= 0) {
						drawSpan(pixels, scanlineoff, shade , 0 , xstart,  xend, p, dadx);
						xxxx3 += kkx3;
						ARSz += kkx2;
						scanlineoff += Rasterizer3.width;
						p += dady;
						xstart = xxxx3 >> 14;
						xend = ARSz >> 14;
					}
				} else {
					int bottomRows = y1 - y2;
					int topRows = y2 - y3;
					int xstart = xxxx3 >> 14;
					int xend = zzzz3 >> 14;
					int scanlineoff = rowOffsets[y3];
					while (--topRows >= 0) {
						drawSpan(pixels, scanlineoff, shade , 0, xend,  xstart, p, dadx);
						xxxx3 += kkx3;
						zzzz3 += kkx1;
						scanlineoff += Rasterizer3.width;
						p += dady;
						xstart = xxxx3 >> 14;
						xend = zzzz3 >> 14;
					}
					xend = ARSz >> 14;
					while (--bottomRows >= 0) {
						drawSpan(pixels, scanlineoff, shade , 0, xend,  xstart, p, dadx);
						xxxx3 += kkx3;
						ARSz += kkx2;
						scanlineoff += Rasterizer3.width;
						p += dady;
						xstart = xxxx3 >> 14;
						xend = ARSz >> 14;
					}
				}
			}
		}
	}



    /**
     * Fills a triangle row by row, interpolating the attribute a linearly across it and passing
     * colour through to drawSpan. The topmost vertex is found first, and the triangle is split at
     * the middle vertex. The upper part runs between the two edges that leave the top vertex. In
     * the lower part the short edge gives way to the third edge. Rows at or below
     * RenderContext.clipBottom and rows above 0 are not drawn. x is not clipped in this method.
     */
    @Override
    void drawSpanBlended(int y0, int y1, int y2, int x0, int x1, int x2, float a0, float a1, float a2, int colour) {

        // compute deltas for interpolated values
        int dx01 = x1 - x0;
        int dy01 = y1 - y0;
        int dx02 = x2 - x0;
        int dy02 = y2 - y0;
        float da01 = a1 - a0;
        float da02 = a2 - a0;

        // compute edge slopes
        int stepX12 = 0;
        if (y2 != y1)
            stepX12 = ((x2 - x1) << 14) / (y2 - y1);
        int stepX01 = 0;
        if (y1 != y0)
            stepX01 = (dx01 << 14) / dy01;
        int stepX02 = 0;
        if (y2 != y0)
            stepX02 = (dx02 << 14) / dy02;

        // degenerate triangle: nothing to draw
        int det = dx01 * dy02 - dx02 * dy01;
        if (det == 0)
            return;

        // compute attribute slopes
        float dAttrDX = (dy02 * da01 - dy01 * da02) / det;
        float dAttrDY = (da02 * dx01 - da01 * dx02) / det;

        // render the polygon
        int[] yOffsets = this.viewBounds.buffer;
        int bottom = this.viewBounds.height;
        // On ties vertex 0 counts as top first, then vertex 1. Only the top vertex's row decides
        // the cull.
        if (y0 <= y1 && y0 <= y2) {
            if (y0 >= bottom)
                return;
            // Clamping ends the row counts at clipBottom. The slopes were computed before
            // clamping, so they still describe the real edges.
            if (y1 > bottom)
                y1 = bottom;
            if (y2 > bottom)
                y2 = bottom;
            // a0 - x0 * dAttrDX is the plane value at column 0 of the top row, and adding dAttrDX
            // gives the value at x = 1. Like the edges, it steps by dAttrDY per row.
            float attr = a0 - x0 * dAttrDX + dAttrDX;
            // Vertex 1 is the middle vertex.
            if (y1 < y2) {
                int edgeA = x0 << 14;
                int edgeB = x0 << 14;
                // Top clip: advance both edges and attr past the hidden rows. For example, y0 = -3
                // moves each edge 3 steps down.
                if (y0 < 0) {
                    edgeA -= y0 * stepX02;
                    edgeB -= y0 * stepX01;
                    attr -= y0 * dAttrDY;
                    y0 = 0;
                }
                // The third edge starts at the middle vertex, so it only skips its own hidden
                // rows. attr already follows the top vertex and is left alone here.
                int edgeC = x1 << 14;
                if (y1 < 0) {
                    edgeC -= y1 * stepX12;
                    y1 = 0;
                }
                // Passes the edge lying further left first to drawSpan. With a flat top (y0 == y1,
                // possibly only after clipping) the upper half has no rows, so the two edges
                // meeting at vertex 2 are compared instead. For example, x0 < x1 gives stepX12 <
                // stepX02, which takes the else branch with edge 0-2 first.
                if ((y0 == y1 || stepX02 >= stepX01) && (y0 != y1 || stepX02 <= stepX12)) {
                    int bottomRows = y2 - y1;
                    int topRows = y1 - y0;
                    int destOffset = yOffsets[y0];
                    // --n >= 0 runs n times, and not at all when n is zero or less. destOffset
                    // steps by stride, so consecutive rowOffsets entries are expected to differ by
                    // stride.
                    while (--topRows >= 0) {
                        drawSpan(pixels, destOffset, colour, 0, edgeB >> 14, edgeA >> 14, attr, dAttrDX);
                        edgeA += stepX02;
                        edgeB += stepX01;
                        destOffset += Rasterizer3.width;
                        attr += dAttrDY;
                    }
                    // The lower half continues from the same destOffset and attr. edgeA carries on
                    // unchanged because the long edge spans both halves.
                    while (--bottomRows >= 0) {
                        drawSpan(pixels, destOffset, colour, 0, edgeC >> 14, edgeA >> 14, attr, dAttrDX);
                        edgeA += stepX02;
                        edgeC += stepX12;
                        destOffset += Rasterizer3.width;
                        attr += dAttrDY;
                    }
                } else {
                    int bottomRows = y2 - y1;
                    int topRows = y1 - y0;
                    int destOffset = yOffsets[y0];
                    while (--topRows >= 0) {
                        drawSpan(pixels, destOffset, colour, 0, edgeA >> 14, edgeB >> 14, attr, dAttrDX);
                        edgeA += stepX02;
                        edgeB += stepX01;
                        destOffset += Rasterizer3.width;
                        attr += dAttrDY;
                    }
                    while (--bottomRows >= 0) {
                        drawSpan(pixels, destOffset, colour, 0, edgeA >> 14, edgeC >> 14, attr, dAttrDX);
                        edgeA += stepX02;
                        edgeC += stepX12;
                        destOffset += Rasterizer3.width;
                        attr += dAttrDY;
                    }
                }
            } else {
                // Vertex 2 is the middle vertex. Edge 1-2 starts at vertex 2 for the lower half.
                int edgeA = x0 << 14;
                int edgeB = x0 << 14;
                if (y0 < 0) {
                    edgeA -= y0 * stepX02;
                    edgeB -= y0 * stepX01;
                    attr -= y0 * dAttrDY;
                    y0 = 0;
                }
                int edgeD = x2 << 14;
                if (y2 < 0) {
                    edgeD -= y2 * stepX12;
                    y2 = 0;
                }
                // Edge 0-2 goes first when it lies left of edge 0-1. For a flat top, the edge from
                // vertex 2 goes first when its step is larger, which means x2 < x0.
                if ((y0 != y2 && stepX02 < stepX01) || (y0 == y2 && stepX12 > stepX01)) {
                    int bottomRows = y1 - y2;
                    int topRows = y2 - y0;
                    int destOffset = yOffsets[y0];
                    while (--topRows >= 0) {
                        drawSpan(pixels, destOffset, colour, 0, edgeA >> 14, edgeB >> 14, attr, dAttrDX);
                        edgeA += stepX02;
                        edgeB += stepX01;
                        destOffset += Rasterizer3.width;
                        attr += dAttrDY;
                    }
                    while (--bottomRows >= 0) {
                        drawSpan(pixels, destOffset, colour, 0, edgeD >> 14, edgeB >> 14, attr, dAttrDX);
                        edgeD += stepX12;
                        edgeB += stepX01;
                        destOffset += Rasterizer3.width;
                        attr += dAttrDY;
                    }
                } else {
                    int bottomRows = y1 - y2;
                    int topRows = y2 - y0;
                    int destOffset = yOffsets[y0];
                    while (--topRows >= 0) {
                        drawSpan(pixels, destOffset, colour, 0, edgeB >> 14, edgeA >> 14, attr, dAttrDX);
                        edgeA += stepX02;
                        edgeB += stepX01;
                        destOffset += Rasterizer3.width;
                        attr += dAttrDY;
                    }
                    while (--bottomRows >= 0) {
                        drawSpan(pixels, destOffset, colour, 0, edgeB >> 14, edgeD >> 14, attr, dAttrDX);
                        edgeD += stepX12;
                        edgeB += stepX01;
                        destOffset += Rasterizer3.width;
                        attr += dAttrDY;
                    }
                }
            }
        } else if (y1 <= y2) {
            if (y1 >= bottom)
                return;
            if (y2 > bottom)
                y2 = bottom;
            if (y0 > bottom)
                y0 = bottom;

            float attr = a1 - x1 * dAttrDX + dAttrDX;
            // Vertex 2 is the middle vertex.
            if (y2 < y0) {

                int edgeA = x1 << 14;
                int edgeB = x1 << 14;
                if (y1 < 0) {
                    attr -= y1 * dAttrDY;
                    edgeA -= y1 * stepX01;
                    edgeB -= y1 * stepX12;
                    y1 = 0;
                }
                int edgeC = x2 << 14;
                if (y2 < 0) {
                    edgeC -= y2 * stepX02;
                    y2 = 0;
                }
                // Edge 1-0 goes first when it lies left of edge 1-2. For a flat top, the edges
                // meeting at vertex 0 are compared.
                if ((y1 != y2 && stepX01 < stepX12) || (y1 == y2 && stepX01 > stepX02)) {
                    int bottomRows = y0 - y2;
                    int topRows = y2 - y1;
                    int destOffset = yOffsets[y1];
                    while (--topRows >= 0) {
                        drawSpan(pixels, destOffset, colour, 0, edgeA >> 14, edgeB >> 14, attr, dAttrDX);
                        edgeA += stepX01;
                        edgeB += stepX12;
                        destOffset += Rasterizer3.width;
                        attr += dAttrDY;
                    }
                    while (--bottomRows >= 0) {
                        drawSpan(pixels, destOffset, colour, 0, edgeA >> 14, edgeC >> 14, attr, dAttrDX);
                        edgeA += stepX01;
                        edgeC += stepX02;
                        destOffset += Rasterizer3.width;
                        attr += dAttrDY;
                    }
                } else {
                    int bottomRows = y0 - y2;
                    int topRows = y2 - y1;
                    int destOffset = yOffsets[y1];
                    while (--topRows >= 0) {
                        drawSpan(pixels, destOffset, colour, 0, edgeB >> 14, edgeA >> 14, attr, dAttrDX);
                        edgeA += stepX01;
                        edgeB += stepX12;
                        destOffset += Rasterizer3.width;
                        attr += dAttrDY;
                    }
                    while (--bottomRows >= 0) {
                        drawSpan(pixels, destOffset, colour, 0, edgeC >> 14, edgeA >> 14, attr, dAttrDX);
                        edgeA += stepX01;
                        edgeC += stepX02;
                        destOffset += Rasterizer3.width;
                        attr += dAttrDY;
                    }
                }
            } else {

                int edgeA = x1 << 14;
                int edgeB = x1 << 14;
                if (y1 < 0) {
                    edgeA -= y1 * stepX01;
                    edgeB -= y1 * stepX12;
                    attr -= y1 * dAttrDY;
                    y1 = 0;
                }
                int edgeD = x0 << 14;
                if (y0 < 0) {
                    edgeD -= y0 * stepX02;
                    y0 = 0;
                }

                // Edge 1-0 goes first when its step is smaller than that of edge 1-2.
                if (stepX01 < stepX12) {
                    int bottomRows = y2 - y0;
                    int topRows = y0 - y1;
                    int destOffset = yOffsets[y1];
                    while (--topRows >= 0) {
                        drawSpan(pixels, destOffset, colour, 0, edgeA >> 14, edgeB >> 14, attr, dAttrDX);
                        edgeA += stepX01;
                        edgeB += stepX12;
                        destOffset += Rasterizer3.width;
                        attr += dAttrDY;
                    }
                    while (--bottomRows >= 0) {
                        drawSpan(pixels, destOffset, colour, 0, edgeD >> 14, edgeB >> 14, attr, dAttrDX);
                        edgeD += stepX02;
                        edgeB += stepX12;
                        destOffset += Rasterizer3.width;
                        attr += dAttrDY;
                    }
                } else {
                    int bottomRows = y2 - y0;
                    int topRows = y0 - y1;
                    int destOffset = yOffsets[y1];
                    while (--topRows >= 0) {
                        drawSpan(pixels, destOffset, colour, 0, edgeB >> 14, edgeA >> 14, attr, dAttrDX);
                        edgeA += stepX01;
                        edgeB += stepX12;
                        destOffset += Rasterizer3.width;
                        attr += dAttrDY;
                    }
                    while (--bottomRows >= 0) {
                        drawSpan(pixels, destOffset, colour, 0, edgeB >> 14, edgeD >> 14, attr, dAttrDX);
                        edgeD += stepX02;
                        edgeB += stepX12;
                        destOffset += Rasterizer3.width;
                        attr += dAttrDY;
                    }
                }
            }
        } else if (y2 < bottom) {
            if (y0 > bottom)
                y0 = bottom;
            if (y1 > bottom)
                y1 = bottom;

            float attr = a2 - x2 * dAttrDX + dAttrDX;
            // Vertex 0 is the middle vertex.
            if (y0 < y1) {

                int edgeA = x2 << 14;
                int edgeB = x2 << 14;
                if (y2 < 0) {
                    attr -= y2 * dAttrDY;
                    edgeA -= y2 * stepX12;
                    edgeB -= y2 * stepX02;
                    y2 = 0;
                }
                int edgeD = x0 << 14;
                if (y0 < 0) {
                    edgeD -= y0 * stepX01;
                    y0 = 0;
                }

                if (stepX12 < stepX02) {
                    int bottomRows = y1 - y0;
                    int topRows = y0 - y2;
                    int destOffset = yOffsets[y2];
                    while (--topRows >= 0) {
                        drawSpan(pixels, destOffset, colour, 0, edgeA >> 14, edgeB >> 14, attr, dAttrDX);
                        edgeA += stepX12;
                        edgeB += stepX02;
                        destOffset += Rasterizer3.width;
                        attr += dAttrDY;
                    }
                    while (--bottomRows >= 0) {
                        drawSpan(pixels, destOffset, colour, 0, edgeA >> 14, edgeD >> 14, attr, dAttrDX);
                        edgeA += stepX12;
                        edgeD += stepX01;
                        destOffset += Rasterizer3.width;
                        attr += dAttrDY;
                    }
                } else {
                    int bottomRows = y1 - y0;
                    int topRows = y0 - y2;
                    int destOffset = yOffsets[y2];
                    while (--topRows >= 0) {
                        drawSpan(pixels, destOffset, colour, 0, edgeB >> 14, edgeA >> 14, attr, dAttrDX);
                        edgeA += stepX12;
                        edgeB += stepX02;
                        destOffset += Rasterizer3.width;
                        attr += dAttrDY;
                    }
                    while (--bottomRows >= 0) {
                        drawSpan(pixels, destOffset, colour, 0, edgeD >> 14, edgeA >> 14, attr, dAttrDX);
                        edgeA += stepX12;
                        edgeD += stepX01;
                        destOffset += Rasterizer3.width;
                        attr += dAttrDY;
                    }
                }
            } else {
                int edgeA = x2 << 14;
                int edgeB = x2 << 14;
                if (y2 < 0) {
                    attr -= y2 * dAttrDY;
                    edgeA -= y2 * stepX12;
                    edgeB -= y2 * stepX02;
                    y2 = 0;
                }
                int edgeC = x1 << 14;
                if (y1 < 0) {
                    edgeC -= y1 * stepX01;
                    y1 = 0;
                }

                if (stepX12 < stepX02) {
                    int bottomRows = y0 - y1;
                    int topRows = y1 - y2;
                    int destOffset = yOffsets[y2];
                    while (--topRows >= 0) {
                        drawSpan(pixels, destOffset, colour, 0, edgeA >> 14, edgeB >> 14, attr, dAttrDX);
                        edgeA += stepX12;
                        edgeB += stepX02;
                        destOffset += Rasterizer3.width;
                        attr += dAttrDY;
                    }
                    while (--bottomRows >= 0) {
                        drawSpan(pixels, destOffset, colour, 0, edgeC >> 14, edgeB >> 14, attr, dAttrDX);
                        edgeC += stepX01;
                        edgeB += stepX02;
                        destOffset += Rasterizer3.width;
                        attr += dAttrDY;
                    }
                } else {
                    int bottomRows = y0 - y1;
                    int topRows = y1 - y2;
                    int destOffset = yOffsets[y2];
                    while (--topRows >= 0) {
                        drawSpan(pixels, destOffset, colour, 0, edgeB >> 14, edgeA >> 14, attr, dAttrDX);
                        edgeA += stepX12;
                        edgeB += stepX02;
                        destOffset += Rasterizer3.width;
                        attr += dAttrDY;
                    }
                    while (--bottomRows >= 0) {
                        drawSpan(pixels, destOffset, colour, 0, edgeB >> 14, edgeC >> 14, attr, dAttrDX);
                        edgeC += stepX01;
                        edgeB += stepX02;
                        destOffset += Rasterizer3.width;
                        attr += dAttrDY;
                    }
                }
            }
        }
    }


	/*
	 * Fills triangles with a single linearly interpolated value, writing through the inherited pixels,
	 * stride and drawSpan.
	 */

    /**
     * Fills a triangle row by row, interpolating one value across it.
     * Edge columns are stepped in fixed point with 14 fraction bits.
     *
     * @param ay,by,cy  vertex rows
     * @param ax,bx,cx  vertex columns
     * @param aU,bU,cU  value at each vertex
     * @param alpha     passed on to every span
     */
    @Override
    void drawEdge(int ay, int by, int cy,
                  int ax, int bx, int cx,
                  float aU, float bU, float cU,
                  int alpha) {
        int dx1 = bx - ax; int dy1 = by - ay;
        int dx2 = cx - ax; int dy2 = cy - ay;
        float dU1 = bU - aU;
        float dU2 = cU - aU;

        // Column step per row in 14-bit fixed point, truncated toward zero. For example, 3 columns
        // over 2 rows gives 24576, which is 1.5. A horizontal edge gets 0 rather than dividing by
        // zero. Coordinate differences must stay below 131072, or the shift overflows.
        int xa2_xb2_slope = cy == by ? 0 : ((cx - bx) << 14) / (cy - by);
        int xa_xb_slope = by == ay ? 0 : (dx1 << 14) / dy1;
        int xa_xc_slope = cy == ay ? 0 : (dx2 << 14) / dy2;

        // Twice the signed area of the triangle. Zero means the vertices are collinear, so nothing
        // is drawn, and this also keeps the divisions below off zero.
        int det = dx1 * dy2 - dx2 * dy1;
        if (det == 0) {
            return;
        }
        float iDet = det;

        // Plane gradient of the value per column and per row. For A(0,0) with value 0, B at column
        // 10 with value 10, and C at row 10 with value 0, det is 100, dudx is 1 and dudy is 0.
        float dudx = ((dy2 * dU1) - (dy1 * dU2)) / iDet;
        float dudy = ((dx1 * dU2) - (dx2 * dU1)) / iDet;

        // rowStarts is indexed only with a top row already clamped to 0 or more and below clipEnd.
        // Later rows are reached by adding stride.
        int[] rowStarts = this.viewBounds.buffer;
        // A local copy: narrowing it per triangle leaves RasterClip.clipEnd unchanged.
        int clipEnd = this.viewBounds.height;

        // On equal rows A wins over B and C, and B wins over C, so exactly one branch handles each
        // triangle.
        if (ay <= by && ay <= cy) {
            // A is the top vertex
            if (ay < clipEnd) {
                // The middle vertex row is clamped to the clip end, and clipEnd is narrowed to the
                // bottom vertex row. From here on, clipEnd is the exclusive last row drawn.
                if (by > clipEnd) {
                    by = clipEnd;
                }
                if (cy <= clipEnd) {
                    clipEnd = cy;
                }
                // Value extrapolated to column 0 of row ay (aU - dudx*ax), then advanced by one
                // column step; drawSpan gets it together with dudx. For example, with aU 5, ax 3
                // and dudx 1, u is 3.
                float u = aU - dudx * ax + dudx;
                if (by < clipEnd) {
                    // B lies above C
                    int xAB = ax << 14;
                    int xAC;
                    // Top vertex above row 0: advance both edges and the value by -ay rows, so
                    // drawing starts at row 0 and rowStarts is never indexed below 0.
                    if (ay < 0) {
                        xAC = xAB - xa_xc_slope * ay;
                        xAB -= xa_xb_slope * ay;
                        u -= ay * dudy;
                        ay = 0;
                    } else {
                        xAC = xAB;
                    }
                    int xBC = bx << 14;
                    // The middle vertex is also above row 0. Its edge is advanced from B by -by
                    // rows so the lower loop meets it at row 0.
                    if (by < 0) {
                        xBC -= by * xa2_xb2_slope;
                        by = 0;
                    }
                    // Order the two edges so the one with the smaller slope goes first, since
                    // below a shared top vertex it drifts left more slowly. When ay equals by, the
                    // upper part has no rows, so AC is compared against BC instead. That covers a
                    // flat top, where the AB slope is 0, and also A and B both clamped to row 0.
                    if (ay != by && xa_xc_slope < xa_xb_slope || ay == by && xa_xc_slope > xa2_xb2_slope) {
                        int lowerRows = clipEnd - by;
                        int upperRows = by - ay;
                        int offset = rowStarts[ay];
                        // Each loop runs max(rows, 0) times. offset, u and the long edge carry on
                        // from the upper loop into the lower one without restarting.
                        while (--upperRows >= 0) {
                            // An arithmetic shift floors, so negative fixed-point columns round
                            // toward minus infinity.
                            drawSpan(pixels, offset, alpha, 0, xAC >> 14, xAB >> 14, u, dudx);
                            xAC += xa_xc_slope;
                            xAB += xa_xb_slope;
                            offset += Rasterizer3.width;
                            u += dudy;
                        }
                        while (--lowerRows >= 0) {
                            drawSpan(pixels, offset, alpha, 0, xAC >> 14, xBC >> 14, u, dudx);
                            xAC += xa_xc_slope;
                            xBC += xa2_xb2_slope;
                            offset += Rasterizer3.width;
                            u += dudy;
                        }
                    } else {
                        int lowerRows = clipEnd - by;
                        int upperRows = by - ay;
                        int offset = rowStarts[ay];
                        while (--upperRows >= 0) {
                            drawSpan(pixels, offset, alpha, 0, xAB >> 14, xAC >> 14, u, dudx);
                            xAC += xa_xc_slope;
                            xAB += xa_xb_slope;
                            offset += Rasterizer3.width;
                            u += dudy;
                        }
                        while (--lowerRows >= 0) {
                            drawSpan(pixels, offset, alpha, 0, xBC >> 14, xAC >> 14, u, dudx);
                            xAC += xa_xc_slope;
                            xBC += xa2_xb2_slope;
                            offset += Rasterizer3.width;
                            u += dudy;
                        }
                    }
                } else {
                    // C lies above B
                    int xAB = ax << 14;
                    int xAC;
                    if (ay < 0) {
                        xAC = xAB - xa_xc_slope * ay;
                        xAB -= xa_xb_slope * ay;
                        u -= ay * dudy;
                        ay = 0;
                    } else {
                        xAC = xAB;
                    }
                    int xBC = cx << 14;
                    // In this branch clipEnd is C's row, so it is clipped like a middle vertex.
                    if (clipEnd < 0) {
                        xBC -= clipEnd * xa2_xb2_slope;
                        clipEnd = 0;
                    }
                    // Same ordering rule with C as the middle vertex. On a flat top, the CB edge
                    // is compared with AB, because the upper part has no rows.
                    if (ay != clipEnd && xa_xc_slope < xa_xb_slope || ay == clipEnd && xa2_xb2_slope > xa_xb_slope) {
                        int lowerRows = by - clipEnd;
                        int upperRows = clipEnd - ay;
                        int offset = rowStarts[ay];
                        while (--upperRows >= 0) {
                            drawSpan(pixels, offset, alpha, 0, xAC >> 14, xAB >> 14, u, dudx);
                            xAC += xa_xc_slope;
                            xAB += xa_xb_slope;
                            offset += Rasterizer3.width;
                            u += dudy;
                        }
                        while (--lowerRows >= 0) {
                            drawSpan(pixels, offset, alpha, 0, xBC >> 14, xAB >> 14, u, dudx);
                            xBC += xa2_xb2_slope;
                            xAB += xa_xb_slope;
                            offset += Rasterizer3.width;
                            u += dudy;
                        }
                    } else {
                        int lowerRows = by - clipEnd;
                        int upperRows = clipEnd - ay;
                        int offset = rowStarts[ay];
                        while (--upperRows >= 0) {
                            drawSpan(pixels, offset, alpha, 0, xAB >> 14, xAC >> 14, u, dudx);
                            xAC += xa_xc_slope;
                            xAB += xa_xb_slope;
                            offset += Rasterizer3.width;
                            u += dudy;
                        }
                        while (--lowerRows >= 0) {
                            drawSpan(pixels, offset, alpha, 0, xAB >> 14, xBC >> 14, u, dudx);
                            xBC += xa2_xb2_slope;
                            xAB += xa_xb_slope;
                            offset += Rasterizer3.width;
                            u += dudy;
                        }
                    }
                }
            }
        } else if (by <= cy) {
            // B is the top vertex
            if (by < clipEnd) {
                if (cy > clipEnd) {
                    cy = clipEnd;
                }
                if (ay <= clipEnd) {
                    clipEnd = ay;
                }
                // Same extrapolation as for A, taken from B's column and value.
                float u = bU - dudx * bx + dudx;
                if (cy < clipEnd) {
                    // C lies above A
                    int xAB = bx << 14;
                    int xBC;
                    if (by < 0) {
                        u -= by * dudy;
                        xBC = xAB - xa2_xb2_slope * by;
                        xAB -= xa_xb_slope * by;
                        by = 0;
                    } else {
                        xBC = xAB;
                    }
                    int xAC = cx << 14;
                    if (cy < 0) {
                        xAC -= cy * xa_xc_slope;
                        cy = 0;
                    }
                    // Same ordering rule with B on top. AB and BC meet at B, and AB against AC
                    // decides the flat-top case.
                    if (by != cy && xa_xb_slope < xa2_xb2_slope || by == cy && xa_xb_slope > xa_xc_slope) {
                        int lowerRows = clipEnd - cy;
                        int upperRows = cy - by;
                        int offset = rowStarts[by];
                        while (--upperRows >= 0) {
                            drawSpan(pixels, offset, alpha, 0, xAB >> 14, xBC >> 14, u, dudx);
                            xAB += xa_xb_slope;
                            xBC += xa2_xb2_slope;
                            offset += Rasterizer3.width;
                            u += dudy;
                        }
                        while (--lowerRows >= 0) {
                            drawSpan(pixels, offset, alpha, 0, xAB >> 14, xAC >> 14, u, dudx);
                            xAB += xa_xb_slope;
                            xAC += xa_xc_slope;
                            offset += Rasterizer3.width;
                            u += dudy;
                        }
                    } else {
                        int lowerRows = clipEnd - cy;
                        int upperRows = cy - by;
                        int offset = rowStarts[by];
                        while (--upperRows >= 0) {
                            drawSpan(pixels, offset, alpha, 0, xBC >> 14, xAB >> 14, u, dudx);
                            xAB += xa_xb_slope;
                            xBC += xa2_xb2_slope;
                            offset += Rasterizer3.width;
                            u += dudy;
                        }
                        while (--lowerRows >= 0) {
                            drawSpan(pixels, offset, alpha, 0, xAC >> 14, xAB >> 14, u, dudx);
                            xAB += xa_xb_slope;
                            xAC += xa_xc_slope;
                            offset += Rasterizer3.width;
                            u += dudy;
                        }
                    }
                } else {
                    // A lies above C
                    int xBC = bx << 14;
                    int xAB;
                    if (by < 0) {
                        xAB = xBC - xa_xb_slope * by;
                        xBC -= xa2_xb2_slope * by;
                        u -= by * dudy;
                        by = 0;
                    } else {
                        xAB = xBC;
                    }
                    int xAC = ax << 14;
                    if (clipEnd < 0) {
                        xAC -= clipEnd * xa_xc_slope;
                        clipEnd = 0;
                    }
                    // Unlike the other sub-branches, this one has no separate equal-row test; only
                    // the AB and BC slopes decide the order.
                    if (xa_xb_slope < xa2_xb2_slope) {
                        int lowerRows = cy - clipEnd;
                        int upperRows = clipEnd - by;
                        int offset = rowStarts[by];
                        while (--upperRows >= 0) {
                            drawSpan(pixels, offset, alpha, 0, xAB >> 14, xBC >> 14, u, dudx);
                            xAB += xa_xb_slope;
                            xBC += xa2_xb2_slope;
                            offset += Rasterizer3.width;
                            u += dudy;
                        }
                        while (--lowerRows >= 0) {
                            drawSpan(pixels, offset, alpha, 0, xAC >> 14, xBC >> 14, u, dudx);
                            xAC += xa_xc_slope;
                            xBC += xa2_xb2_slope;
                            offset += Rasterizer3.width;
                            u += dudy;
                        }
                    } else {
                        int lowerRows = cy - clipEnd;
                        int upperRows = clipEnd - by;
                        int offset = rowStarts[by];
                        while (--upperRows >= 0) {
                            drawSpan(pixels, offset, alpha, 0, xBC >> 14, xAB >> 14, u, dudx);
                            xAB += xa_xb_slope;
                            xBC += xa2_xb2_slope;
                            offset += Rasterizer3.width;
                            u += dudy;
                        }
                        while (--lowerRows >= 0) {
                            drawSpan(pixels, offset, alpha, 0, xBC >> 14, xAC >> 14, u, dudx);
                            xAC += xa_xc_slope;
                            xBC += xa2_xb2_slope;
                            offset += Rasterizer3.width;
                            u += dudy;
                        }
                    }
                }
            }
        } else if (cy < clipEnd) {
            // C is the top vertex
            if (ay > clipEnd) {
                ay = clipEnd;
            }
            if (by <= clipEnd) {
                clipEnd = by;
            }
            // Same extrapolation as for A, taken from C's column and value.
            float u = cU - dudx * cx + dudx;
            if (ay < clipEnd) {
                // A lies above B
                int xBC = cx << 14;
                int xAC;
                if (cy < 0) {
                    u -= cy * dudy;
                    xAC = xBC - xa_xc_slope * cy;
                    xBC -= xa2_xb2_slope * cy;
                    cy = 0;
                } else {
                    xAC = xBC;
                }
                int xAB = ax << 14;
                if (ay < 0) {
                    xAB -= ay * xa_xb_slope;
                    ay = 0;
                }
                if (xa2_xb2_slope < xa_xc_slope) {
                    int lowerRows = clipEnd - ay;
                    int upperRows = ay - cy;
                    int offset = rowStarts[cy];
                    while (--upperRows >= 0) {
                        drawSpan(pixels, offset, alpha, 0, xBC >> 14, xAC >> 14, u, dudx);
                        xBC += xa2_xb2_slope;
                        xAC += xa_xc_slope;
                        offset += Rasterizer3.width;
                        u += dudy;
                    }
                    while (--lowerRows >= 0) {
                        drawSpan(pixels, offset, alpha, 0, xBC >> 14, xAB >> 14, u, dudx);
                        xBC += xa2_xb2_slope;
                        xAB += xa_xb_slope;
                        offset += Rasterizer3.width;
                        u += dudy;
                    }
                } else {
                    int lowerRows = clipEnd - ay;
                    int upperRows = ay - cy;
                    int offset = rowStarts[cy];
                    while (--upperRows >= 0) {
                        drawSpan(pixels, offset, alpha, 0, xAC >> 14, xBC >> 14, u, dudx);
                        xBC += xa2_xb2_slope;
                        xAC += xa_xc_slope;
                        offset += Rasterizer3.width;
                        u += dudy;
                    }
                    while (--lowerRows >= 0) {
                        drawSpan(pixels, offset, alpha, 0, xAB >> 14, xBC >> 14, u, dudx);
                        xBC += xa2_xb2_slope;
                        xAB += xa_xb_slope;
                        offset += Rasterizer3.width;
                        u += dudy;
                    }
                }
            } else {
                // B lies above A
                int xBC = cx << 14;
                int xAC;
                if (cy < 0) {
                    u -= cy * dudy;
                    xAC = xBC - xa_xc_slope * cy;
                    xBC -= xa2_xb2_slope * cy;
                    cy = 0;
                } else {
                    xAC = xBC;
                }
                int xAB = bx << 14;
                if (clipEnd < 0) {
                    xAB -= clipEnd * xa_xb_slope;
                    clipEnd = 0;
                }
                if (xa2_xb2_slope < xa_xc_slope) {
                    int lowerRows = ay - clipEnd;
                    int upperRows = clipEnd - cy;
                    int offset = rowStarts[cy];
                    while (--upperRows >= 0) {
                        drawSpan(pixels, offset, alpha, 0, xBC >> 14, xAC >> 14, u, dudx);
                        xBC += xa2_xb2_slope;
                        xAC += xa_xc_slope;
                        offset += Rasterizer3.width;
                        u += dudy;
                    }
                    while (--lowerRows >= 0) {
                        drawSpan(pixels, offset, alpha, 0, xAB >> 14, xAC >> 14, u, dudx);
                        xAB += xa_xb_slope;
                        xAC += xa_xc_slope;
                        offset += Rasterizer3.width;
                        u += dudy;
                    }
                } else {
                    int lowerRows = ay - clipEnd;
                    int upperRows = clipEnd - cy;
                    int offset = rowStarts[cy];
                    while (--upperRows >= 0) {
                        drawSpan(pixels, offset, alpha, 0, xAC >> 14, xBC >> 14, u, dudx);
                        xBC += xa2_xb2_slope;
                        xAC += xa_xc_slope;
                        offset += Rasterizer3.width;
                        u += dudy;
                    }
                    while (--lowerRows >= 0) {
                        drawSpan(pixels, offset, alpha, 0, xAC >> 14, xAB >> 14, u, dudx);
                        xAB += xa_xb_slope;
                        xAC += xa_xc_slope;
                        offset += Rasterizer3.width;
                        u += dudy;
                    }
                }
            }
        }
    }


	/*
	 * Scan-converts a triangle one row at a time. One float is interpolated across each row, and each
	 * row is handed to drawSpan as a span.
	 */

    // Edge slopes and span ends are kept in fixed point with 14 fractional bits.
    @Override
    void drawEdgeShaded(int yA, int yB, int yC, int xA, int xB, int xC, float fA, float fB,
                        float fC, int color) {
        // Vertices may come in any order. The branches below take the topmost one as the start,
        // with ties going to A, then B, then C. Rows at or below clipBottom are never drawn, and
        // rows above 0 are skipped.
        int dxAB = xB - xA, dyAB = yB - yA;
        int dxAC = xC - xA, dyAC = yC - yA;
        float dfAB = fB - fA, dfAC = fC - fA;
        // A zero-height edge gets slope 0 instead of a division by zero, and its loop then covers
        // no rows. Example: xB=10, xC=30, yB=0, yC=8 gives (20<<14)/8 = 40960, which is 2.5 pixels
        // per row. The slope has the same sign whichever end it is walked from, so B-C can start
        // at either vertex.
        int stepBC = yC != yB ? ((xC - xB) << 14) / (yC - yB) : 0;
        int stepAB = yB != yA ? (dxAB << 14) / dyAB : 0;
        int stepAC = yC != yA ? (dxAC << 14) / dyAC : 0;
        // This is twice the signed area. Zero means the vertices are collinear, and then nothing
        // is drawn because the gradients would divide by it.
        int denom = dxAB * dyAC - dxAC * dyAB;
        if (denom != 0) {
            // These are the plane gradients of f across x and down y. Example: A=(0,0) f=0,
            // B=(4,0) f=8, C=(0,4) f=0 gives denom=16, dfdx=(8*4-0*0)/16=2 and
            // dfdy=(0*4-8*0)/16=0.
            float dfdx = (dfAB * dyAC - dfAC * dyAB) / denom;
            float dfdy = (dfAC * dxAB - dfAB * dxAC) / denom;
            // Only the first row of each half is looked up here; after that, off steps by width
            // per row.
            int[] rowOff = this.viewBounds.buffer;
            int yMax = this.viewBounds.height;
            // A is topmost. yB is clamped to clipBottom, and yMax becomes the lower of yC and
            // clipBottom, so whichever of B and C comes first ends the upper half.
            if (yA <= yB && yA <= yC) {
                if (yA < yMax) {
                    if (yB > yMax) {
                        yB = yMax;
                    }
                    if (yC <= yMax) {
                        yMax = yC;
                    }
                    // This is f at column 0 of row yA plus one dfdx step, so fz + dfdx*x is the
                    // plane value at column x+1. Example: fA=5, xA=10, dfdx=0.5 gives fz=0.5, and
                    // 0.5+0.5*10=5.5, which is f at column 11.
                    float fz = fA - dfdx * xA + dfdx;
                    // B lies above the lower limit. Rows yA..yB-1 run between AB and AC, then rows
                    // yB..yMax-1 run between BC and AC.
                    if (yB < yMax) {
                        int xL = xA << 14, xR = xL;
                        // Rows above 0 are skipped in one jump by moving both edges and fz down
                        // -yA rows. yA is negative, so subtracting advances them.
                        if (yA < 0) {
                            xR -= stepAC * yA;
                            xL -= stepAB * yA;
                            fz -= yA * dfdy;
                            yA = 0;
                        }
                        // The BC edge starts at B, or at row 0 if B lies above it.
                        int xB2 = xB << 14;
                        if (yB < 0) {
                            xB2 -= yB * stepBC;
                            yB = 0;
                        }
                        // This picks which edge is the left end of every span. With a flat top (yA
                        // == yB) the AB half has no rows, so the BC slope is compared instead.
                        if ((yA != yB && stepAC < stepAB) || (yA == yB && stepAC > stepBC)) {
                            int h2 = yMax - yB, h1 = yB - yA;
                            int off = rowOff[yA];
                            // The loop runs h1 times, and not at all when h1 is zero or negative.
                            while (--h1 >= 0) {
                                this.drawSpan(pixels, off, color, 0, xR >> 14, xL >> 14, fz, dfdx);
                                xR += stepAC; xL += stepAB; off += width; fz += dfdy;
                            }
                            while (--h2 >= 0) {
                                this.drawSpan(pixels, off, color, 0, xR >> 14, xB2 >> 14, fz, dfdx);
                                xR += stepAC; xB2 += stepBC; off += width; fz += dfdy;
                            }
                        } else {
                            int h2 = yMax - yB, h1 = yB - yA;
                            int off = rowOff[yA];
                            while (--h1 >= 0) {
                                this.drawSpan(pixels, off, color, 0, xL >> 14, xR >> 14, fz, dfdx);
                                xR += stepAC; xL += stepAB; off += width; fz += dfdy;
                            }
                            while (--h2 >= 0) {
                                this.drawSpan(pixels, off, color, 0, xB2 >> 14, xR >> 14, fz, dfdx);
                                xR += stepAC; xB2 += stepBC; off += width; fz += dfdy;
                            }
                        }
                    } else {
                        // C is level with or above B. The upper half ends at yMax, and the lower
                        // half runs on to yB along BC and AB. When clipBottom cuts both, yB equals
                        // yMax and the lower half is empty.
                        int xL = xA << 14, xR = xL;
                        if (yA < 0) {
                            xR -= stepAC * yA;
                            xL -= stepAB * yA;
                            fz -= yA * dfdy;
                            yA = 0;
                        }
                        int xC2 = xC << 14;
                        // xC2 starts at C, or at row 0 along BC if C lies above it.
                        if (yMax < 0) {
                            xC2 -= yMax * stepBC;
                            yMax = 0;
                        }
                        // Flat-top tie when yA == yMax: AC has no rows, so BC is compared with AB.
                        if ((yA != yMax && stepAC < stepAB) || (yA == yMax && stepBC > stepAB)) {
                            int h2 = yB - yMax, h1 = yMax - yA;
                            int off = rowOff[yA];
                            while (--h1 >= 0) {
                                this.drawSpan(pixels, off, color, 0, xR >> 14, xL >> 14, fz, dfdx);
                                xR += stepAC; xL += stepAB; off += width; fz += dfdy;
                            }
                            while (--h2 >= 0) {
                                this.drawSpan(pixels, off, color, 0, xC2 >> 14, xL >> 14, fz, dfdx);
                                xC2 += stepBC; xL += stepAB; off += width; fz += dfdy;
                            }
                        } else {
                            int h2 = yB - yMax, h1 = yMax - yA;
                            int off = rowOff[yA];
                            while (--h1 >= 0) {
                                this.drawSpan(pixels, off, color, 0, xL >> 14, xR >> 14, fz, dfdx);
                                xR += stepAC; xL += stepAB; off += width; fz += dfdy;
                            }
                            while (--h2 >= 0) {
                                this.drawSpan(pixels, off, color, 0, xL >> 14, xC2 >> 14, fz, dfdx);
                                xC2 += stepBC; xL += stepAB; off += width; fz += dfdy;
                            }
                        }
                    }
                }
            } else if (yB <= yC) {
                // B is strictly above A here, since ties went to the first branch. yC is clamped,
                // and yMax becomes the lower of yA and clipBottom.
                if (yB < yMax) {
                    if (yC > yMax) {
                        yC = yMax;
                    }
                    if (yA <= yMax) {
                        yMax = yA;
                    }
                    // This matches the fz set-up in the first branch, measured from B.
                    float fz = fB - dfdx * xB + dfdx;
                    if (yC < yMax) {
                        int xR2 = xB << 14, xL = xR2;
                        if (yB < 0) {
                            fz -= yB * dfdy;
                            xL -= stepBC * yB;
                            xR2 -= stepAB * yB;
                            yB = 0;
                        }
                        int xC2 = xC << 14;
                        if (yC < 0) {
                            xC2 -= yC * stepAC;
                            yC = 0;
                        }
                        // Flat-top tie when yB == yC: BC has no rows, so AB is compared with AC.
                        if ((yB != yC && stepAB < stepBC) || (yB == yC && stepAB > stepAC)) {
                            int h2 = yMax - yC, h1 = yC - yB;
                            int off = rowOff[yB];
                            while (--h1 >= 0) {
                                this.drawSpan(pixels, off, color, 0, xR2 >> 14, xL >> 14, fz, dfdx);
                                xR2 += stepAB; xL += stepBC; off += width; fz += dfdy;
                            }
                            while (--h2 >= 0) {
                                this.drawSpan(pixels, off, color, 0, xR2 >> 14, xC2 >> 14, fz, dfdx);
                                xR2 += stepAB; xC2 += stepAC; off += width; fz += dfdy;
                            }
                        } else {
                            int h2 = yMax - yC, h1 = yC - yB;
                            int off = rowOff[yB];
                            while (--h1 >= 0) {
                                this.drawSpan(pixels, off, color, 0, xL >> 14, xR2 >> 14, fz, dfdx);
                                xR2 += stepAB; xL += stepBC; off += width; fz += dfdy;
                            }
                            while (--h2 >= 0) {
                                this.drawSpan(pixels, off, color, 0, xC2 >> 14, xR2 >> 14, fz, dfdx);
                                xR2 += stepAB; xC2 += stepAC; off += width; fz += dfdy;
                            }
                        }
                    } else {
                        int xR2 = xB << 14, xL = xR2;
                        if (yB < 0) {
                            xL -= stepAB * yB;
                            xR2 -= stepBC * yB;
                            fz -= yB * dfdy;
                            yB = 0;
                        }
                        int xA2 = xA << 14;
                        if (yMax < 0) {
                            xA2 -= yMax * stepAC;
                            yMax = 0;
                        }
                        // B is strictly above A, so no flat-top tie test is made.
                        if (stepAB < stepBC) {
                            int h2 = yC - yMax, h1 = yMax - yB;
                            int off = rowOff[yB];
                            while (--h1 >= 0) {
                                this.drawSpan(pixels, off, color, 0, xL >> 14, xR2 >> 14, fz, dfdx);
                                xL += stepAB; xR2 += stepBC; off += width; fz += dfdy;
                            }
                            while (--h2 >= 0) {
                                this.drawSpan(pixels, off, color, 0, xA2 >> 14, xR2 >> 14, fz, dfdx);
                                xA2 += stepAC; xR2 += stepBC; off += width; fz += dfdy;
                            }
                        } else {
                            int h2 = yC - yMax, h1 = yMax - yB;
                            int off = rowOff[yB];
                            while (--h1 >= 0) {
                                this.drawSpan(pixels, off, color, 0, xR2 >> 14, xL >> 14, fz, dfdx);
                                xL += stepAB; xR2 += stepBC; off += width; fz += dfdy;
                            }
                            while (--h2 >= 0) {
                                this.drawSpan(pixels, off, color, 0, xR2 >> 14, xA2 >> 14, fz, dfdx);
                                xA2 += stepAC; xR2 += stepBC; off += width; fz += dfdy;
                            }
                        }
                    }
                }
            } else if (yC < yMax) {
                // C is strictly topmost and above clipBottom. yA is clamped, and yMax becomes the
                // lower of yB and clipBottom.
                if (yA > yMax) {
                    yA = yMax;
                }
                if (yB <= yMax) {
                    yMax = yB;
                }
                float fz = fC - dfdx * xC + dfdx;
                if (yA < yMax) {
                    int xL = xC << 14, xR2 = xL;
                    if (yC < 0) {
                        fz -= yC * dfdy;
                        xR2 -= stepBC * yC;
                        xL -= stepAC * yC;
                        yC = 0;
                    }
                    int xA2 = xA << 14;
                    if (yA < 0) {
                        xA2 -= yA * stepAB;
                        yA = 0;
                    }
                    // C is strictly above both others, so no flat-top tie test is made.
                    if (stepBC < stepAC) {
                        int h2 = yMax - yA, h1 = yA - yC;
                        int off = rowOff[yC];
                        while (--h1 >= 0) {
                            this.drawSpan(pixels, off, color, 0, xR2 >> 14, xL >> 14, fz, dfdx);
                            xR2 += stepBC; xL += stepAC; off += width; fz += dfdy;
                        }
                        while (--h2 >= 0) {
                            this.drawSpan(pixels, off, color, 0, xR2 >> 14, xA2 >> 14, fz, dfdx);
                            xR2 += stepBC; xA2 += stepAB; off += width; fz += dfdy;
                        }
                    } else {
                        int h2 = yMax - yA, h1 = yA - yC;
                        int off = rowOff[yC];
                        while (--h1 >= 0) {
                            this.drawSpan(pixels, off, color, 0, xL >> 14, xR2 >> 14, fz, dfdx);
                            xR2 += stepBC; xL += stepAC; off += width; fz += dfdy;
                        }
                        while (--h2 >= 0) {
                            this.drawSpan(pixels, off, color, 0, xA2 >> 14, xR2 >> 14, fz, dfdx);
                            xR2 += stepBC; xA2 += stepAB; off += width; fz += dfdy;
                        }
                    }
                } else {
                    int xL = xC << 14, xR2 = xL;
                    if (yC < 0) {
                        fz -= yC * dfdy;
                        xR2 -= stepBC * yC;
                        xL -= stepAC * yC;
                        yC = 0;
                    }
                    int xB2 = xB << 14;
                    if (yMax < 0) {
                        xB2 -= yMax * stepAB;
                        yMax = 0;
                    }
                    if (stepBC < stepAC) {
                        int h2 = yA - yMax, h1 = yMax - yC;
                        int off = rowOff[yC];
                        while (--h1 >= 0) {
                            this.drawSpan(pixels, off, color, 0, xR2 >> 14, xL >> 14, fz, dfdx);
                            xR2 += stepBC; xL += stepAC; off += width; fz += dfdy;
                        }
                        while (--h2 >= 0) {
                            this.drawSpan(pixels, off, color, 0, xB2 >> 14, xL >> 14, fz, dfdx);
                            xB2 += stepAB; xL += stepAC; off += width; fz += dfdy;
                        }
                    } else {
                        int h2 = yA - yMax, h1 = yMax - yC;
                        int off = rowOff[yC];
                        while (--h1 >= 0) {
                            this.drawSpan(pixels, off, color, 0, xL >> 14, xR2 >> 14, fz, dfdx);
                            xR2 += stepBC; xL += stepAC; off += width; fz += dfdy;
                        }
                        while (--h2 >= 0) {
                            this.drawSpan(pixels, off, color, 0, xL >> 14, xB2 >> 14, fz, dfdx);
                            xB2 += stepAB; xL += stepAC; off += width; fz += dfdy;
                        }
                    }
                }
            }
        }
    }


    /**
     * This is a static form of drawSpan that takes the rasterizer as an argument, with the same
     * clipping, blending and shifting.
     */
    public static void drawScanline(TexturedTriangleRasterizer2 r, int[] dst, int off,
                                    int color, int x100, int x0, int x1, float iz, float diz) {
        if (r.viewBounds.outOfBounds) {
            if (x1 > r.viewBounds.width) {
                x1 = r.viewBounds.width;
            }
            if (x0 < 0) {
                x0 = 0;
            }
        }
        if (x0 < x1) {
            off += x0;
            int width = x1 - x0;
            int quads = width >> 2;
            float z = diz * x0 + iz;
            if (r.viewBounds.frameCounter == 0) {
                while (--quads >= 0) {
                    r.setPixelIfNearerCopy(dst, depth, off, color, z);
                    z += diz;
                    r.setPixelIfNearerCopy(dst, depth, off + 1, color, z);
                    z += diz;
                    r.setPixelIfNearerCopy(dst, depth, off + 2, color, z);
                    z += diz;
                    r.setPixelIfNearerCopy(dst, depth, off + 3, color, z);
                    z += diz;
                    off += 4;
                }
                for (int i = width & 3; --i >= 0; ) {
                    r.setPixelIfNearerCopy(dst, depth, off, color, z);
                    z += diz;
                    ++off;
                }
            } else if (r.viewBounds.frameCounter != 254) {
                int alpha = r.viewBounds.frameCounter;
                int inv = 256 - r.viewBounds.frameCounter;
                int blended = (inv * (color & 65280) >> 8 & 65280)
                        + (inv * (color & 16711935) >> 8 & 16711935);
                while (--quads >= 0) {
                    r.blendPixelAlpha(dst, depth, off, blended, alpha, z);
                    z += diz;
                    r.blendPixelAlpha(dst, depth, off + 1, blended, alpha, z);
                    z += diz;
                    r.blendPixelAlpha(dst, depth, off + 2, blended, alpha, z);
                    z += diz;
                    r.blendPixelAlpha(dst, depth, off + 3, blended, alpha, z);
                    z += diz;
                    off += 4;
                }
                for (int i = width & 3; --i >= 0; ) {
                    r.blendPixelAlpha(dst, depth, off, blended, alpha, z);
                    ++off;
                    z += diz;
                }
            } else {
                // Each pixel takes the value of its right-hand neighbour.
                while (--quads >= 0) {
                    dst[off] = dst[off + 1];
                    dst[off + 1] = dst[off + 2];
                    dst[off + 2] = dst[off + 3];
                    dst[off + 3] = dst[off + 4];
                    off += 4;
                }
                for (int i = width & 3; --i >= 0; ) {
                    dst[off] = dst[off + 1];
                    ++off;
                }
            }
        }
    }

    /**
     * Fills columns x0..x1-1 of the row that starts at off, with z = iz + diz*x at each column.
     * alpha 0 writes color through the depth-checked call, 254 shifts the row left, and any other
     * value blends.
     */
    final void drawSpan(int[] dst, int off, int color, int x100, int x0, int x1, float iz, float diz) {
        // Clamping happens only when clipEnabled is set: x0 to 0 and x1 to clipRight. An empty or
        // reversed span draws nothing.
        if (this.viewBounds.outOfBounds) {
            if (x1 > this.viewBounds.width) {
                x1 = this.viewBounds.width;
            }
            if (x0 < 0) {
                x0 = 0;
            }
        }
        if (x0 < x1) {
            off += x0;
            int width = x1 - x0;
            int quads = width >> 2;
            // z is taken at the clipped start, so skipping columns left of 0 keeps the
            // interpolation aligned.
            float z = diz * x0 + iz;
            if (this.viewBounds.frameCounter == 0) {
                // The loop is unrolled by four, and width & 3 covers the rest. Example: width 10
                // gives two groups of four, then two single pixels.
                while (--quads >= 0) {
                    this.setPixelIfNearerCopy(dst, depth, off, color, z);
                    z += diz;
                    this.setPixelIfNearerCopy(dst, depth, off + 1, color, z);
                    z += diz;
                    this.setPixelIfNearerCopy(dst, depth, off + 2, color, z);
                    z += diz;
                    this.setPixelIfNearerCopy(dst, depth, off + 3, color, z);
                    z += diz;
                    off += 4;
                }
                for (int i = width & 3; --i >= 0; ) {
                    this.setPixelIfNearerCopy(dst, depth, off, color, z);
                    z += diz;
                    ++off;
                }
            } else if (this.viewBounds.frameCounter != 254) {
                // The colour is scaled by 256-alpha once per span. Red and blue share one multiply
                // under 0xFF00FF, and green uses 0xFF00. Each 8-bit channel times a factor of up
                // to 256 stays in its own 16-bit slot. Example: alpha 64 on 0xFF8040 gives
                // 0xBF6030.
                int alpha = this.viewBounds.frameCounter;
                int inv = 256 - this.viewBounds.frameCounter;
                int blended = (inv * (color & 65280) >> 8 & 65280)
                        + (inv * (color & 16711935) >> 8 & 16711935);
                while (--quads >= 0) {
                    this.blendPixelAlpha(dst, depth, off, blended, alpha, z);
                    z += diz;
                    this.blendPixelAlpha(dst, depth, off + 1, blended, alpha, z);
                    z += diz;
                    this.blendPixelAlpha(dst, depth, off + 2, blended, alpha, z);
                    z += diz;
                    this.blendPixelAlpha(dst, depth, off + 3, blended, alpha, z);
                    z += diz;
                    off += 4;
                }
                for (int i = width & 3; --i >= 0; ) {
                    this.blendPixelAlpha(dst, depth, off, blended, alpha, z);
                    ++off;
                    z += diz;
                }
            } else {
                // Going left to right, each pixel takes its neighbour's value before that
                // neighbour is overwritten, so the span moves left by one. No depth test is made
                // and color is ignored. It reads one pixel past the span, so dst must hold index
                // off+width.
                while (--quads >= 0) {
                    dst[off] = dst[off + 1];
                    dst[off + 1] = dst[off + 2];
                    dst[off + 2] = dst[off + 3];
                    dst[off + 3] = dst[off + 4];
                    off += 4;
                }
                for (int i = width & 3; --i >= 0; ) {
                    dst[off] = dst[off + 1];
                    ++off;
                }
            }
        }
    }

    /**
     * Clipping, unrolling and the alpha 0 path work as in drawSpan.
     */
    final void drawSpanScaled(int[] dst, int off, int color, int x100, int x0, int x1,
                              float iz, float diz) {
        if (this.viewBounds.outOfBounds) {
            if (x1 > this.viewBounds.width) {
                x1 = this.viewBounds.width;
            }
            if (x0 < 0) {
                x0 = 0;
            }
        }
        if (x0 < x1) {
            off += x0;
            int width = x1 - x0;
            int quads = width >> 2;
            float z = diz * x0 + iz;
            if (this.viewBounds.frameCounter == 0) {
                while (--quads >= 0) {
                    this.setPixelIfNearerCopy(dst, depth, off, color, z);
                    z += diz;
                    this.setPixelIfNearerCopy(dst, depth, off + 1, color, z);
                    z += diz;
                    this.setPixelIfNearerCopy(dst, depth, off + 2, color, z);
                    z += diz;
                    this.setPixelIfNearerCopy(dst, depth, off + 3, color, z);
                    z += diz;
                    off += 4;
                }
                for (int i = width & 3; --i >= 0; ) {
                    this.setPixelIfNearerCopy(dst, depth, off, color, z);
                    z += diz;
                    ++off;
                }
            } else if (this.viewBounds.frameCounter != 196985974) {
                int alpha = this.viewBounds.frameCounter;
                int inv = 1179028150 - this.viewBounds.frameCounter;
                int blended = (inv * (0xe6bb29d5 & color) >> 8 & 16711935)
                        + (inv * (0x39e9ff70 & color) >> 8 & 65280);
                while (--quads >= 0) {
                    this.blendPixelAlpha(dst, depth, off, blended, alpha, z);
                    z += diz;
                    this.blendPixelAlpha(dst, depth, off + 1, blended, alpha, z);
                    z += diz;
                    this.blendPixelAlpha(dst, depth, off + 2, blended, alpha, z);
                    z += diz;
                    this.blendPixelAlpha(dst, depth, off + 3, blended, alpha, z);
                    z += diz;
                    off += 4;
                }
                for (int i = width & 3; --i >= 0; ) {
                    this.blendPixelAlpha(dst, depth, off, blended, alpha, z);
                    ++off;
                    z += diz;
                }
            } else {
                while (--quads >= 0) {
                    dst[off] = dst[off + 1];
                    dst[off + 1] = dst[off + 2];
                    dst[off + 2] = dst[off + 3];
                    dst[off + 3] = dst[off + 4];
                    off += 4;
                }
                for (int i = width & 3; --i >= 0; ) {
                    dst[off] = dst[off + 1];
                    ++off;
                }
            }
        }
    }

    /**
     * Its behaviour is the same as drawSpan's.
     */
    final void drawSpanAlpha(int[] dst, int off, int color, int x100, int x0, int x1,
                             float iz, float diz) {
        if (this.viewBounds.outOfBounds) {
            if (x1 > this.viewBounds.width) {
                x1 = this.viewBounds.width;
            }
            if (x0 < 0) {
                x0 = 0;
            }
        }
        if (x0 < x1) {
            off += x0;
            int width = x1 - x0;
            int quads = width >> 2;
            float z = diz * x0 + iz;
            if (this.viewBounds.frameCounter == 0) {
                while (--quads >= 0) {
                    this.setPixelIfNearerCopy(dst, depth, off, color, z);
                    z += diz;
                    this.setPixelIfNearerCopy(dst, depth, off + 1, color, z);
                    z += diz;
                    this.setPixelIfNearerCopy(dst, depth, off + 2, color, z);
                    z += diz;
                    this.setPixelIfNearerCopy(dst, depth, off + 3, color, z);
                    z += diz;
                    off += 4;
                }
                for (int i = width & 3; --i >= 0; ) {
                    this.setPixelIfNearerCopy(dst, depth, off, color, z);
                    z += diz;
                    ++off;
                }
            } else if (this.viewBounds.frameCounter != 254) {
                int alpha = this.viewBounds.frameCounter;
                int inv = 256 - this.viewBounds.frameCounter;
                int blended = (inv * (color & 65280) >> 8 & 65280)
                        + (inv * (color & 16711935) >> 8 & 16711935);
                while (--quads >= 0) {
                    this.blendPixelAlpha(dst, depth, off, blended, alpha, z);
                    z += diz;
                    this.blendPixelAlpha(dst, depth, off + 1, blended, alpha, z);
                    z += diz;
                    this.blendPixelAlpha(dst, depth, off + 2, blended, alpha, z);
                    z += diz;
                    this.blendPixelAlpha(dst, depth, off + 3, blended, alpha, z);
                    z += diz;
                    off += 4;
                }
                for (int i = width & 3; --i >= 0; ) {
                    this.blendPixelAlpha(dst, depth, off, blended, alpha, z);
                    ++off;
                    z += diz;
                }
            } else {
                while (--quads >= 0) {
                    dst[off] = dst[off + 1];
                    dst[off + 1] = dst[off + 2];
                    dst[off + 2] = dst[off + 3];
                    dst[off + 3] = dst[off + 4];
                    off += 4;
                }
                for (int i = width & 3; --i >= 0; ) {
                    dst[off] = dst[off + 1];
                    ++off;
                }
            }
        }
    }


	/*
	 * Rasterizes flat-alpha spans and perspective-textured, Gouraud-shaded triangles
	 * into a software framebuffer with a per-pixel depth buffer.
	 */

	/**
	 * Draws one horizontal span of a single colour with a depth test. Alpha 0 writes the colour
	 * directly, any alpha other than 254 blends it, and alpha 254 shifts the existing pixels
	 * instead.
	 */
	final void drawSpan2(int[] texels, int texelOffset, int color, int unused, int xStart, int xEnd, float inverseDepthStart, float inverseDepthStep) {
		// Clamping applies only when owner.clipEnabled is set. Otherwise the caller must keep the
		// span inside the row.
		if (this.viewBounds.outOfBounds) {
			if (xEnd > this.viewBounds.width) xEnd = this.viewBounds.width;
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
		if (this.viewBounds.frameCounter == 0) {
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
		if (this.viewBounds.frameCounter != 254) {
			int alpha = this.viewBounds.frameCounter;
			int oneMinusAlpha = 256 - this.viewBounds.frameCounter;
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
	 * Draws one triangle row by row. The y values are row indices into rowOffsets, and the x
	 * values are column positions along each row. Rows are split at the middle vertex into an
	 * upper and a lower half. Nothing is drawn when the top row is at or below clipBottom, or when
	 * the triangle has zero area.
	 */
	@Override
	void drawPolygonShaded(int y0, int y1, int y2, int x0, int x1, int x2, float z0, float z1, float z2, int c0, int c1, int c2, int u0, int u1, int u2, int v0, int v1, int v2, int w0, int w1, int w2, int textureId) {
		int[] texels = this.viewBounds.target.getRange(textureId, -220471477);
		// With no texels, the triangle is drawn with Gouraud shading only. Each vertex colour
		// passes through clampSaturationB with the value from getTextureIndex.
		if (texels == null) {
			int darkenLevel = this.viewBounds.target.getValueAt(textureId, 1420676440);
			this.drawSpanShaded(y0, y1, y2, x0, x1, x2, z0, z1, z2, clampSaturationB(darkenLevel, c0),
					clampSaturationB(darkenLevel, c1), clampSaturationB(darkenLevel, c2));
			return;
		}
		this.isDirty = this.viewBounds.target.hasFlag(textureId, -1227140840);
		this.isLowDetail = this.viewBounds.target.isBlockedAt(textureId, 973328106);
		int dx01 = x1 - x0;
		int dy01 = y1 - y0;
		int dx02 = x2 - x0;
		int dy02 = y2 - y0;
		int dc01 = c1 - c0;
		int dc02 = c2 - c0;
		int clipRow = 0;
		int slope01 = 0;
		// Edge slopes are columns moved per row in 14-bit fixed point. For example, dx01 = 6 and
		// dy01 = 3 give 98304 / 3 = 32768, which is two columns per row. A slope stays 0 when both
		// ends share a row, so the division never sees a zero divisor.
		if (y1 != y0) slope01 = (dx01 << 14) / dy01;
		int slope12 = 0;
		if (y2 != y1) slope12 = (x2 - x1 << 14) / (y2 - y1);
		int slope02 = 0;
		if (y2 != y0) slope02 = (x0 - x2 << 14) / (y0 - y2);
		int area = dx01 * dy02 - dx02 * dy01;
		// A zero signed area means the vertices are collinear. The return also keeps every
		// gradient division below free of a zero divisor.
		if (area == 0) return;
		// Colour gradients per column and per row, solved from the two edge deltas over the signed
		// area. Dividing by the signed area keeps them right for either winding.
		int colorDx = (dc01 * dy02 - dc02 * dy01 << 9) / area;
		int colorDy = (dc02 * dx01 - dc01 * dx02 << 9) / area;

		float dz1 = z1 - z0;
		float dz2 = z2 - z0;
		// Depth is interpolated as a float plane with the same edge-delta solve as colour.
		float zDx = (dy02 * dz1 - dy01 * dz2) / (float) area;
		float zDy = (dz2 * dx01 - dz1 * dx02) / (float) area;

		int areaScale = this.viewBounds.limit;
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
		int[] rowOffsets = this.viewBounds.buffer;
		int bottom = this.viewBounds.height;
		// The top vertex is y0. The other two branches handle y1 and y2 on top the same way, with
		// the roles of the vertices rotated.
		if (y0 <= y1 && y0 <= y2) {
			if (y0 < bottom) {
				// After these clamps, y1 and bottom hold the two lower vertex rows, each capped
				// at clipBottom. The next test decides which of them ends the upper half.
				if (y1 > bottom) y1 = bottom;
				if (y2 <= bottom) bottom = y2;
				// Colour is kept in 9-bit fixed point, taken at column 0 plus one column step. For
				// example, c0 = 100, x0 = 10 and colorDx = 512 give 51200 - 5120 + 512 = 46592.
				int colorVal = (c0 << 9) - colorDx * x0 + colorDx;
				float zVal = z0 - x0 * zDx + zDx;
				if (y1 < bottom) {
					int xA = x0 << 14;
					int xB;
					// When the top row is above the screen, both edges, colour and depth are
					// advanced by -y0 rows, and drawing starts at row 0.
					if (y0 < 0) {
						xB = xA - slope02 * y0;
						xA -= slope01 * y0;
						colorVal -= colorDy * y0;
						zVal -= y0 * zDy;
						y0 = 0;
					} else {
						xB = xA;
					}
					int xC = x1 << 14;
					// Moves the middle-vertex edge to row 0 when the middle vertex is also above
					// the screen.
					if (y1 < 0) {
						xC -= y1 * slope12;
						y1 = 0;
					}
					// Texture coordinates per row are measured from originY rather than from row
					// 0, so the first row must be offset by that distance.
					int rowFromOrigin = y0 - this.viewBounds.halfHeight;
					int uRow = uBase + uDy * rowFromOrigin;
					int vRow = vBase + vDy * rowFromOrigin;
					int wRow = wBase + rowFromOrigin * wDy;
					// Picks which edge is the left end of each span so start does not exceed end.
					// With a shared top row (y0 == y1), the two edges that leave the top are
					// compared instead.
					if (y0 != y1 && slope02 < slope01 || y0 == y1 && slope02 > slope12) {
						int lowerRows = bottom - y1;
						int upperRows = y1 - y0;
						int rowOffset = rowOffsets[y0];
						while (--upperRows >= 0) {
							this.drawTexturedSpan(this.pixels, texels, 0, 0, rowOffset, xB >> 14, xA >> 14,
									colorVal, colorDx, zVal, zDx, uRow, vRow, wRow, uDx, vDx, wDx);
							xB += slope02;
							xA += slope01;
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
							this.drawTexturedSpan(this.pixels, texels, 0, 0, rowOffset, xB >> 14, xC >> 14,
									colorVal, colorDx, zVal, zDx, uRow, vRow, wRow, uDx, vDx, wDx);
							xB += slope02;
							xC += slope12;
							colorVal += colorDy;
							rowOffset += this.width;
							uRow += uDy;
							vRow += vDy;
							wRow += wDy;
							zVal += zDy;
						}
					} else {
						int lowerRows = bottom - y1;
						int upperRows = y1 - y0;
						int rowOffset = rowOffsets[y0];
						while (--upperRows >= 0) {
							this.drawTexturedSpan(this.pixels, texels, 0, 0, rowOffset, xA >> 14, xB >> 14,
									colorVal, colorDx, zVal, zDx, uRow, vRow, wRow, uDx, vDx, wDx);
							xB += slope02;
							xA += slope01;
							colorVal += colorDy;
							rowOffset += this.width;
							uRow += uDy;
							vRow += vDy;
							wRow += wDy;
							zVal += zDy;
						}
						while (--lowerRows >= 0) {
							this.drawTexturedSpan(this.pixels, texels, 0, 0, rowOffset, xC >> 14, xB >> 14,
									colorVal, colorDx, zVal, zDx, uRow, vRow, wRow, uDx, vDx, wDx);
							xB += slope02;
							xC += slope12;
							colorVal += colorDy;
							rowOffset += this.width;
							uRow += uDy;
							vRow += vDy;
							zVal += zDy;
							wRow += wDy;
						}
					}
				} else {
					int xA = x0 << 14;
					int xB;
					if (y0 < 0) {
						xB = xA - slope02 * y0;
						xA -= slope01 * y0;
						colorVal -= colorDy * y0;
						zVal -= y0 * zDy;
						y0 = 0;
					} else {
						xB = xA;
					}
					int xC = x2 << 14;
					if (bottom < 0) {
						xC -= slope12 * bottom;
						bottom = 0;
					}
					int rowFromOrigin = y0 - this.viewBounds.halfHeight;
					int uRow = uBase + uDy * rowFromOrigin;
					int vRow = vBase + vDy * rowFromOrigin;
					int wRow = wBase + rowFromOrigin * wDy;
					if (y0 != bottom && slope02 < slope01 || y0 == bottom && slope12 > slope01) {
						int lowerRows = y1 - bottom;
						int upperRows = bottom - y0;
						int rowOffset = rowOffsets[y0];
						while (--upperRows >= 0) {
							this.drawTexturedSpan(this.pixels, texels, 0, 0, rowOffset, xB >> 14, xA >> 14,
									colorVal, colorDx, zVal, zDx, uRow, vRow, wRow, uDx, vDx, wDx);
							xB += slope02;
							xA += slope01;
							colorVal += colorDy;
							rowOffset += this.width;
							uRow += uDy;
							vRow += vDy;
							wRow += wDy;
							zVal += zDy;
						}
						while (--lowerRows >= 0) {
							this.drawTexturedSpan(this.pixels, texels, 0, 0, rowOffset, xC >> 14, xA >> 14,
									colorVal, colorDx, zVal, zDx, uRow, vRow, wRow, uDx, vDx, wDx);
							xC += slope12;
							xA += slope01;
							colorVal += colorDy;
							rowOffset += this.width;
							uRow += uDy;
							vRow += vDy;
							wRow += wDy;
							zVal += zDy;
						}
					} else {
						int lowerRows = y1 - bottom;
						int upperRows = bottom - y0;
						int rowOffset = rowOffsets[y0];
						while (--upperRows >= 0) {
							this.drawTexturedSpan(this.pixels, texels, 0, 0, rowOffset, xA >> 14, xB >> 14,
									colorVal, colorDx, zVal, zDx, uRow, vRow, wRow, uDx, vDx, wDx);
							xB += slope02;
							xA += slope01;
							colorVal += colorDy;
							rowOffset += this.width;
							uRow += uDy;
							vRow += vDy;
							wRow += wDy;
							zVal += zDy;
						}
						while (--lowerRows >= 0) {
							this.drawTexturedSpan(this.pixels, texels, 0, 0, rowOffset, xA >> 14, xC >> 14,
									colorVal, colorDx, zVal, zDx, uRow, vRow, wRow, uDx, vDx, wDx);
							xC += slope12;
							xA += slope01;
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
		} else if (y1 <= y2) {
			// Here y1 is the top vertex.
			if (y1 < bottom) {
				if (y2 > bottom) y2 = bottom;
				if (y0 <= bottom) bottom = y0;
				int colorVal = (c1 << 9) - colorDx * x1 + colorDx;
				float zVal = z1 - x1 * zDx + zDx;
				if (y2 < bottom) {
					int xA = x1 << 14;
					int xB;
					if (y1 < 0) {
						colorVal -= colorDy * y1;
						zVal -= y1 * zDy;
						xB = xA - slope12 * y1;
						xA -= slope01 * y1;
						y1 = 0;
					} else {
						xB = xA;
					}
					int xC = x2 << 14;
					if (y2 < 0) {
						xC -= y2 * slope02;
						y2 = 0;
					}
					int rowFromOrigin = y1 - this.viewBounds.halfHeight;
					int uRow = uBase + uDy * rowFromOrigin;
					int vRow = vBase + vDy * rowFromOrigin;
					int wRow = wBase + rowFromOrigin * wDy;
					if (y1 != y2 && slope01 < slope12 || y1 == y2 && slope01 > slope02) {
						int lowerRows = bottom - y2;
						int upperRows = y2 - y1;
						int rowOffset = rowOffsets[y1];
						while (--upperRows >= 0) {
							this.drawTexturedSpan(this.pixels, texels, 0, 0, rowOffset, xA >> 14, xB >> 14,
									colorVal, colorDx, zVal, zDx, uRow, vRow, wRow, uDx, vDx, wDx);
							xA += slope01;
							xB += slope12;
							colorVal += colorDy;
							rowOffset += this.width;
							uRow += uDy;
							vRow += vDy;
							wRow += wDy;
							zVal += zDy;
						}
						while (--lowerRows >= 0) {
							this.drawTexturedSpan(this.pixels, texels, 0, 0, rowOffset, xA >> 14, xC >> 14,
									colorVal, colorDx, zVal, zDx, uRow, vRow, wRow, uDx, vDx, wDx);
							xA += slope01;
							xC += slope02;
							colorVal += colorDy;
							rowOffset += this.width;
							uRow += uDy;
							vRow += vDy;
							wRow += wDy;
							zVal += zDy;
						}
					} else {
						int lowerRows = bottom - y2;
						int upperRows = y2 - y1;
						int rowOffset = rowOffsets[y1];
						while (--upperRows >= 0) {
							this.drawTexturedSpan(this.pixels, texels, 0, 0, rowOffset, xB >> 14, xA >> 14,
									colorVal, colorDx, zVal, zDx, uRow, vRow, wRow, uDx, vDx, wDx);
							xA += slope01;
							xB += slope12;
							colorVal += colorDy;
							rowOffset += this.width;
							uRow += uDy;
							vRow += vDy;
							wRow += wDy;
							zVal += zDy;
						}
						while (--lowerRows >= 0) {
							this.drawTexturedSpan(this.pixels, texels, 0, 0, rowOffset, xC >> 14, xA >> 14,
									colorVal, colorDx, zVal, zDx, uRow, vRow, wRow, uDx, vDx, wDx);
							xA += slope01;
							xC += slope02;
							colorVal += colorDy;
							rowOffset += this.width;
							uRow += uDy;
							vRow += vDy;
							zVal += zDy;
							wRow += wDy;
						}
					}
				} else {
					int xA = x1 << 14;
					int xB;
					if (y1 < 0) {
						xB = xA - slope01 * y1;
						xA -= slope12 * y1;
						colorVal -= colorDy * y1;
						zVal -= y1 * zDy;
						y1 = 0;
					} else {
						xB = xA;
					}
					int xC = x0 << 14;
					// When the middle row is above row 0, clipRow stays 0. The upper half then
					// draws no rows, and this edge is advanced to row 0 instead.
					if (bottom < 0) {
						xC -= slope02 * bottom;
					} else {
						clipRow = bottom;
					}
					int rowFromOrigin = y1 - this.viewBounds.halfHeight;
					int uRow = uBase + uDy * rowFromOrigin;
					int vRow = vBase + vDy * rowFromOrigin;
					int wRow = wBase + rowFromOrigin * wDy;
					if (slope01 < slope12) {
						int lowerRows = y2 - clipRow;
						int upperRows = clipRow - y1;
						int rowOffset = rowOffsets[y1];
						while (--upperRows >= 0) {
							this.drawTexturedSpan(this.pixels, texels, 0, 0, rowOffset, xB >> 14, xA >> 14,
									colorVal, colorDx, zVal, zDx, uRow, vRow, wRow, uDx, vDx, wDx);
							xB += slope01;
							xA += slope12;
							colorVal += colorDy;
							rowOffset += this.width;
							uRow += uDy;
							vRow += vDy;
							wRow += wDy;
							zVal += zDy;
						}
						while (--lowerRows >= 0) {
							this.drawTexturedSpan(this.pixels, texels, 0, 0, rowOffset, xC >> 14, xA >> 14,
									colorVal, colorDx, zVal, zDx, uRow, vRow, wRow, uDx, vDx, wDx);
							xC += slope02;
							xA += slope12;
							colorVal += colorDy;
							rowOffset += this.width;
							uRow += uDy;
							vRow += vDy;
							wRow += wDy;
							zVal += zDy;
						}
					} else {
						int lowerRows = y2 - clipRow;
						int upperRows = clipRow - y1;
						int rowOffset = rowOffsets[y1];
						while (--upperRows >= 0) {
							this.drawTexturedSpan(this.pixels, texels, 0, 0, rowOffset, xA >> 14, xB >> 14,
									colorVal, colorDx, zVal, zDx, uRow, vRow, wRow, uDx, vDx, wDx);
							xB += slope01;
							xA += slope12;
							colorVal += colorDy;
							rowOffset += this.width;
							uRow += uDy;
							vRow += vDy;
							wRow += wDy;
							zVal += zDy;
						}
						while (--lowerRows >= 0) {
							this.drawTexturedSpan(this.pixels, texels, 0, 0, rowOffset, xA >> 14, xC >> 14,
									colorVal, colorDx, zVal, zDx, uRow, vRow, wRow, uDx, vDx, wDx);
							xC += slope02;
							xA += slope12;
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
		} else if (y2 < bottom) {
			if (y0 > bottom) y0 = bottom;
			if (y1 <= bottom) bottom = y1;
			int colorVal = (c2 << 9) - colorDx * x2 + colorDx;
			float zVal = z2 - x2 * zDx + zDx;
			if (y0 < bottom) {
				int xA = x2 << 14;
				int xB;
				if (y2 < 0) {
					colorVal -= colorDy * y2;
					zVal -= y2 * zDy;
					xB = xA - slope02 * y2;
					xA -= slope12 * y2;
					y2 = 0;
				} else {
					xB = xA;
				}
				int xC = x0 << 14;
				if (y0 < 0) {
					xC -= y0 * slope01;
				} else {
					clipRow = y0;
				}
				int rowFromOrigin = y2 - this.viewBounds.halfHeight;
				int uRow = uBase + uDy * rowFromOrigin;
				int vRow = vBase + vDy * rowFromOrigin;
				int wRow = wBase + rowFromOrigin * wDy;
				if (slope12 < slope02) {
					int lowerRows = bottom - clipRow;
					int upperRows = clipRow - y2;
					int rowOffset = rowOffsets[y2];
					while (--upperRows >= 0) {
						this.drawTexturedSpan(this.pixels, texels, 0, 0, rowOffset, xA >> 14, xB >> 14,
								colorVal, colorDx, zVal, zDx, uRow, vRow, wRow, uDx, vDx, wDx);
						xA += slope12;
						xB += slope02;
						colorVal += colorDy;
						rowOffset += this.width;
						uRow += uDy;
						vRow += vDy;
						wRow += wDy;
						zVal += zDy;
					}
					while (--lowerRows >= 0) {
						this.drawTexturedSpan(this.pixels, texels, 0, 0, rowOffset, xA >> 14, xC >> 14,
								colorVal, colorDx, zVal, zDx, uRow, vRow, wRow, uDx, vDx, wDx);
						xA += slope12;
						xC += slope01;
						colorVal += colorDy;
						rowOffset += this.width;
						uRow += uDy;
						vRow += vDy;
						wRow += wDy;
						zVal += zDy;
					}
				} else {
					int lowerRows = bottom - clipRow;
					int upperRows = clipRow - y2;
					int rowOffset = rowOffsets[y2];
					while (--upperRows >= 0) {
						this.drawTexturedSpan(this.pixels, texels, 0, 0, rowOffset, xB >> 14, xA >> 14,
								colorVal, colorDx, zVal, zDx, uRow, vRow, wRow, uDx, vDx, wDx);
						xA += slope12;
						xB += slope02;
						colorVal += colorDy;
						rowOffset += this.width;
						uRow += uDy;
						vRow += vDy;
						wRow += wDy;
						zVal += zDy;
					}
					while (--lowerRows >= 0) {
						this.drawTexturedSpan(this.pixels, texels, 0, 0, rowOffset, xC >> 14, xA >> 14,
								colorVal, colorDx, zVal, zDx, uRow, vRow, wRow, uDx, vDx, wDx);
						xA += slope12;
						xC += slope01;
						colorVal += colorDy;
						rowOffset += this.width;
						uRow += uDy;
						vRow += vDy;
						wRow += wDy;
						zVal += zDy;
					}
				}
			} else {
				int xA = x2 << 14;
				int xB;
				if (y2 < 0) {
					colorVal -= colorDy * y2;
					zVal -= y2 * zDy;
					xB = xA - slope02 * y2;
					xA -= slope12 * y2;
					y2 = 0;
				} else {
					xB = xA;
				}
				int xC = x1 << 14;
				if (bottom < 0) {
					xC -= bottom * slope01;
				} else {
					clipRow = bottom;
				}
				int rowFromOrigin = y2 - this.viewBounds.halfHeight;
				int uRow = uBase + uDy * rowFromOrigin;
				int vRow = vBase + vDy * rowFromOrigin;
				int wRow = wBase + rowFromOrigin * wDy;
				if (slope12 < slope02) {
					int lowerRows = y0 - clipRow;
					int upperRows = clipRow - y2;
					int rowOffset = rowOffsets[y2];
					while (--upperRows >= 0) {
						this.drawTexturedSpan(this.pixels, texels, 0, 0, rowOffset, xA >> 14, xB >> 14,
								colorVal, colorDx, zVal, zDx, uRow, vRow, wRow, uDx, vDx, wDx);
						xA += slope12;
						xB += slope02;
						colorVal += colorDy;
						rowOffset += this.width;
						uRow += uDy;
						vRow += vDy;
						wRow += wDy;
						zVal += zDy;
					}
					while (--lowerRows >= 0) {
						this.drawTexturedSpan(this.pixels, texels, 0, 0, rowOffset, xC >> 14, xB >> 14,
								colorVal, colorDx, zVal, zDx, uRow, vRow, wRow, uDx, vDx, wDx);
						xC += slope01;
						xB += slope02;
						colorVal += colorDy;
						rowOffset += this.width;
						uRow += uDy;
						vRow += vDy;
						wRow += wDy;
						zVal += zDy;
					}
				} else {
					int lowerRows = y0 - clipRow;
					int upperRows = clipRow - y2;
					int rowOffset = rowOffsets[y2];
					while (--upperRows >= 0) {
						this.drawTexturedSpan(this.pixels, texels, 0, 0, rowOffset, xB >> 14, xA >> 14,
								colorVal, colorDx, zVal, zDx, uRow, vRow, wRow, uDx, vDx, wDx);
						xA += slope12;
						xB += slope02;
						colorVal += colorDy;
						rowOffset += this.width;
						uRow += uDy;
						vRow += vDy;
						wRow += wDy;
						zVal += zDy;
					}
					while (--lowerRows >= 0) {
						this.drawTexturedSpan(this.pixels, texels, 0, 0, rowOffset, xB >> 14, xC >> 14,
								colorVal, colorDx, zVal, zDx, uRow, vRow, wRow, uDx, vDx, wDx);
						xC += slope01;
						xB += slope02;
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



	@Override
	void drawSpanTextured(int y0, int y1, int y2, int x0, int x1, int x2, float invZ0, float invZ1, float invZ2, int shade0, int shade1, int shade2, int u0, int u1, int u2, int v0, int v1, int v2, int w0, int w1, int w2, int textureIndex) {
		final int[] texels = this.viewBounds.target.getRange(textureIndex, 624424458);
		// Without texel data the triangle is drawn shaded in one colour per texture, adjusted per
		// vertex by its shade.
		if (texels == null) {
			// no texture data: draw the triangle flat-shaded in the texture's average colour
			final int color = this.viewBounds.target.getValueAt(textureIndex, 276349079);
			drawSpanShaded(y0, y1, y2, x0, x1, x2, invZ0, invZ1, invZ2,
					clampSaturationB(color, shade0),
					clampSaturationB(color, shade1),
					clampSaturationB(color, shade2));
			return;
		}

		// Set on the instance before any span is drawn. The flat-shaded path above leaves them
		// unchanged.
		isDirty = this.viewBounds.target.hasFlag(textureIndex, -1928412741);
		isLowDetail = this.viewBounds.target.isBlockedAt(textureIndex, 973328106);

		final int dx1 = x1 - x0;
		final int dy1 = y1 - y0;
		final int dx2 = x2 - x0;
		final int dy2 = y2 - y0;

		final int dShade1 = shade1 - shade0;
		final int dShade2 = shade2 - shade0;

		// bottom of the upper part in the branches that do not clip it to zero
		int splitY = 0;

		// Edge slopes in x per row, with 14 fractional bits, e.g. dx1 = 10 over dy1 = 4 gives (10
		// << 14) / 4 = 40960, which is 2.5 px per row. A horizontal edge gets slope 0 instead of
		// dividing by zero.
		final int stepAB = (y1 != y0 ? (dx1 << 14) / dy1 : 0);
		final int stepAC = (y2 != y1 ? ((x2 - x1) << 14) / (y2 - y1) : 0);
		final int stepBC = (y2 != y0 ? ((x0 - x2) << 14) / (y0 - y2) : 0);

		// Twice the signed area of the triangle in screen space. Zero means the vertices are
		// collinear, and nothing is drawn. The check must come before the two shade divisions
		// below, or they throw ArithmeticException.
		final int divisor = dx1 * dy2 - dx2 * dy1;
		if (divisor == 0) {
			return;
		}

		// Shade gradient with 9 fractional bits. For vertices (0,0), (10,0), (0,10) with dShade1 = 20
		// and dShade2 = 0: divisor = 100, so shadeStepX = (200 << 9) / 100 = 1024, which is 2.0 per
		// pixel.
		final int SHADE_BITS = 9, shadeStepX = ((dShade1 * dy2 - dShade2 * dy1) << SHADE_BITS) / divisor;
		final int shadeStepY = ((dShade2 * dx1 - dShade1 * dx2) << SHADE_BITS) / divisor;

		// Depth is interpolated as a float plane. Unlike shade, it is not shifted, because it is
		// not fixed point.
		final float invZStep0 = (invZ1 - invZ0);
		final float invZStep1 = (invZ2 - invZ0);

		float t1 = dy2 * invZStep0 - dy1 * invZStep1;
		float t2 = invZStep1 * dx1 - invZStep0 * dx2;
		t1 /= divisor;
		t2 /= divisor;

		final float invZStepX = t1;
		final float invZStepY = t2;

		final int divisor2 = this.viewBounds.limit;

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

		final int[] rowOffs = this.viewBounds.buffer;

		int yEnd = this.viewBounds.height;
		// The top vertex is the one with the smallest y. Each of the three branches splits the
		// triangle at the middle vertex.
		if (y0 <= y1 && y0 <= y2) {
			// first vertex is the top one
			if (y0 < yEnd) {
				// Vertices below the clip bottom are clamped, and yEnd becomes the middle vertex
				// when that vertex is visible. Each part then stops at the clip bottom.
				if (y1 > yEnd) {
					y1 = yEnd;
				}
				if (y2 <= yEnd) {
					yEnd = y2;
				}
				// Shade is extrapolated back to x = 0 on the top row, then one step is added. For
				// shade0 = 10, x0 = 4 and shadeStepX = 1024 that is 5120 - 4096 + 1024 = 2048.
				int shade = (shade0 << SHADE_BITS) - shadeStepX * x0 + shadeStepX;
				float invZ = invZ0 - x0 * invZStepX + invZStepX;
				if (y1 < yEnd) {
					int xA = x0 << 14;
					int xB;
					// Rows above the screen are skipped by advancing every interpolant by -y0 rows
					// at once. Afterwards y0 is 0, so rowOffs[y0] stays in range.
					if (y0 < 0) {
						xB = xA - stepBC * y0;
						xA -= stepAB * y0;
						shade -= shadeStepY * y0;
						invZ -= y0 * invZStepY;
						y0 = 0;
					} else {
						xB = xA;
					}
					int xC = x1 << 14;
					if (y1 < 0) {
						xC -= y1 * stepAC;
						y1 = 0;
					}
					// Texture-space values are stepped from originY, not from screen row 0, so
					// they start at the first row actually drawn.
					int rowY = y0 - this.viewBounds.halfHeight;
					int u = uBase + uStepY * rowY;
					int v = vBase + vStepY * rowY;
					int w = wBase + rowY * wStepY;
					// Picks which edge is the left one by comparing slopes. When the top edge is
					// flat, the slopes from the second top vertex decide instead.
					if (y0 != y1 && stepBC < stepAB || y0 == y1 && stepBC > stepAC) {
						int lowerRows = yEnd - y1;
						int upperRows = y1 - y0;
						int offset = rowOffs[y0];
						// Runs exactly upperRows times, and not at all when the count is zero or
						// negative.
						while (--upperRows >= 0) {
							drawTexturedSpan(pixels, texels, 0, 0, offset, xB >> 14, xA >> 14, shade, shadeStepX, invZ,
									invZStepX, u, v, w, uStepX, vStepX, wStepX);
							// Every interpolant advances once per row, in lockstep with offset.
							// Leaving one out shifts it against the others for all later rows.
							xB += stepBC;
							xA += stepAB;
							shade += shadeStepY;
							offset += Rasterizer3.width;
							u += uStepY;
							v += vStepY;
							w += wStepY;
							invZ += invZStepY;
						}
						while (--lowerRows >= 0) {
							drawTexturedSpan(pixels, texels, 0, 0, offset, xB >> 14, xC >> 14, shade, shadeStepX, invZ,
									invZStepX, u, v, w, uStepX, vStepX, wStepX);
							xB += stepBC;
							xC += stepAC;
							shade += shadeStepY;
							offset += Rasterizer3.width;
							u += uStepY;
							v += vStepY;
							w += wStepY;
							invZ += invZStepY;
						}
					} else {
						int lowerRows = yEnd - y1;
						int upperRows = y1 - y0;
						int offset = rowOffs[y0];
						while (--upperRows >= 0) {
							drawTexturedSpan(pixels, texels, 0, 0, offset, xA >> 14, xB >> 14, shade, shadeStepX, invZ,
									invZStepX, u, v, w, uStepX, vStepX, wStepX);
							xB += stepBC;
							xA += stepAB;
							shade += shadeStepY;
							offset += Rasterizer3.width;
							u += uStepY;
							v += vStepY;
							w += wStepY;
							invZ += invZStepY;
						}
						while (--lowerRows >= 0) {
							drawTexturedSpan(pixels, texels, 0, 0, offset, xC >> 14, xB >> 14, shade, shadeStepX, invZ,
									invZStepX, u, v, w, uStepX, vStepX, wStepX);
							xB += stepBC;
							xC += stepAC;
							shade += shadeStepY;
							offset += Rasterizer3.width;
							u += uStepY;
							v += vStepY;
							invZ += invZStepY;
							w += wStepY;
						}
					}
				} else {
					int xA = x0 << 14;
					int xB;
					if (y0 < 0) {
						xB = xA - stepBC * y0;
						xA -= stepAB * y0;
						shade -= shadeStepY * y0;
						invZ -= y0 * invZStepY;
						y0 = 0;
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
					int rowY = y0 - this.viewBounds.halfHeight;
					int u = uBase + uStepY * rowY;
					int v = vBase + vStepY * rowY;
					int w = wBase + rowY * wStepY;
					if (y0 != yEnd && stepBC < stepAB || y0 == yEnd && stepAC > stepAB) {
						// Here the second vertex is the bottom one, so the lower part runs from
						// the middle vertex down to y1.
						int lowerRows = y1 - yEnd;
						int upperRows = yEnd - y0;
						int offset = rowOffs[y0];
						while (--upperRows >= 0) {
							drawTexturedSpan(pixels, texels, 0, 0, offset, xB >> 14, xA >> 14, shade, shadeStepX, invZ,
									invZStepX, u, v, w, uStepX, vStepX, wStepX);
							xB += stepBC;
							xA += stepAB;
							shade += shadeStepY;
							offset += Rasterizer3.width;
							u += uStepY;
							v += vStepY;
							w += wStepY;
							invZ += invZStepY;
						}
						while (--lowerRows >= 0) {
							drawTexturedSpan(pixels, texels, 0, 0, offset, xC >> 14, xA >> 14, shade, shadeStepX, invZ,
									invZStepX, u, v, w, uStepX, vStepX, wStepX);
							xC += stepAC;
							xA += stepAB;
							shade += shadeStepY;
							offset += Rasterizer3.width;
							u += uStepY;
							v += vStepY;
							w += wStepY;
							invZ += invZStepY;
						}
					} else {
						int lowerRows = y1 - yEnd;
						int upperRows = yEnd - y0;
						int offset = rowOffs[y0];
						while (--upperRows >= 0) {
							drawTexturedSpan(pixels, texels, 0, 0, offset, xA >> 14, xB >> 14, shade, shadeStepX, invZ,
									invZStepX, u, v, w, uStepX, vStepX, wStepX);
							xB += stepBC;
							xA += stepAB;
							shade += shadeStepY;
							offset += Rasterizer3.width;
							u += uStepY;
							v += vStepY;
							w += wStepY;
							invZ += invZStepY;
						}
						while (--lowerRows >= 0) {
							drawTexturedSpan(pixels, texels, 0, 0, offset, xA >> 14, xC >> 14, shade, shadeStepX, invZ,
									invZStepX, u, v, w, uStepX, vStepX, wStepX);
							xC += stepAC;
							xA += stepAB;
							shade += shadeStepY;
							offset += Rasterizer3.width;
							u += uStepY;
							v += vStepY;
							w += wStepY;
							invZ += invZStepY;
						}
					}
				}
			}
		} else if (y1 <= y2) {
			// second vertex is the top one
			if (y1 < yEnd) {
				if (y2 > yEnd) {
					y2 = yEnd;
				}
				if (y0 <= yEnd) {
					yEnd = y0;
				}
				int shade = (shade1 << SHADE_BITS) - shadeStepX * x1 + shadeStepX;
				float invZ = invZ1 - x1 * invZStepX + invZStepX;
				if (y2 < yEnd) {
					int xA = x1 << 14;
					int xB;
					if (y1 < 0) {
						shade -= shadeStepY * y1;
						invZ -= y1 * invZStepY;
						xB = xA - stepAC * y1;
						xA -= stepAB * y1;
						y1 = 0;
					} else {
						xB = xA;
					}
					int xC = x2 << 14;
					if (y2 < 0) {
						xC -= y2 * stepBC;
						y2 = 0;
					}
					int rowY = y1 - this.viewBounds.halfHeight;
					int u = uBase + uStepY * rowY;
					int v = vBase + vStepY * rowY;
					int w = wBase + rowY * wStepY;
					if (y1 != y2 && stepAB < stepAC || y1 == y2 && stepAB > stepBC) {
						int lowerRows = yEnd - y2;
						int upperRows = y2 - y1;
						int offset = rowOffs[y1];
						while (--upperRows >= 0) {
							drawTexturedSpan(pixels, texels, 0, 0, offset, xA >> 14, xB >> 14, shade, shadeStepX, invZ,
									invZStepX, u, v, w, uStepX, vStepX, wStepX);
							xA += stepAB;
							xB += stepAC;
							shade += shadeStepY;
							offset += Rasterizer3.width;
							u += uStepY;
							v += vStepY;
							w += wStepY;
							invZ += invZStepY;
						}
						while (--lowerRows >= 0) {
							drawTexturedSpan(pixels, texels, 0, 0, offset, xA >> 14, xC >> 14, shade, shadeStepX, invZ,
									invZStepX, u, v, w, uStepX, vStepX, wStepX);
							xA += stepAB;
							xC += stepBC;
							shade += shadeStepY;
							offset += Rasterizer3.width;
							u += uStepY;
							v += vStepY;
							w += wStepY;
							invZ += invZStepY;
						}
					} else {
						int lowerRows = yEnd - y2;
						int upperRows = y2 - y1;
						int offset = rowOffs[y1];
						while (--upperRows >= 0) {
							drawTexturedSpan(pixels, texels, 0, 0, offset, xB >> 14, xA >> 14, shade, shadeStepX, invZ,
									invZStepX, u, v, w, uStepX, vStepX, wStepX);
							xA += stepAB;
							xB += stepAC;
							shade += shadeStepY;
							offset += Rasterizer3.width;
							u += uStepY;
							v += vStepY;
							w += wStepY;
							invZ += invZStepY;
						}
						while (--lowerRows >= 0) {
							drawTexturedSpan(pixels, texels, 0, 0, offset, xC >> 14, xA >> 14, shade, shadeStepX, invZ,
									invZStepX, u, v, w, uStepX, vStepX, wStepX);
							xA += stepAB;
							xC += stepBC;
							shade += shadeStepY;
							offset += Rasterizer3.width;
							u += uStepY;
							v += vStepY;
							invZ += invZStepY;
							w += wStepY;
						}
					}
				} else {
					int xA = x1 << 14;
					int xB;
					if (y1 < 0) {
						xB = xA - stepAB * y1;
						xA -= stepAC * y1;
						shade -= shadeStepY * y1;
						invZ -= y1 * invZStepY;
						y1 = 0;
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
					int rowY = y1 - this.viewBounds.halfHeight;
					int u = uBase + uStepY * rowY;
					int v = vBase + vStepY * rowY;
					int w = wBase + rowY * wStepY;
					if (stepAB < stepAC) {
						int lowerRows = y2 - splitY;
						int upperRows = splitY - y1;
						int offset = rowOffs[y1];
						while (--upperRows >= 0) {
							drawTexturedSpan(pixels, texels, 0, 0, offset, xB >> 14, xA >> 14, shade, shadeStepX, invZ,
									invZStepX, u, v, w, uStepX, vStepX, wStepX);
							xB += stepAB;
							xA += stepAC;
							shade += shadeStepY;
							offset += Rasterizer3.width;
							u += uStepY;
							v += vStepY;
							w += wStepY;
							invZ += invZStepY;
						}
						while (--lowerRows >= 0) {
							drawTexturedSpan(pixels, texels, 0, 0, offset, xC >> 14, xA >> 14, shade, shadeStepX, invZ,
									invZStepX, u, v, w, uStepX, vStepX, wStepX);
							xC += stepBC;
							xA += stepAC;
							shade += shadeStepY;
							offset += Rasterizer3.width;
							u += uStepY;
							v += vStepY;
							w += wStepY;
							invZ += invZStepY;
						}
					} else {
						int lowerRows = y2 - splitY;
						int upperRows = splitY - y1;
						int offset = rowOffs[y1];
						while (--upperRows >= 0) {
							drawTexturedSpan(pixels, texels, 0, 0, offset, xA >> 14, xB >> 14, shade, shadeStepX, invZ,
									invZStepX, u, v, w, uStepX, vStepX, wStepX);
							xB += stepAB;
							xA += stepAC;
							shade += shadeStepY;
							offset += Rasterizer3.width;
							u += uStepY;
							v += vStepY;
							w += wStepY;
							invZ += invZStepY;
						}
						while (--lowerRows >= 0) {
							drawTexturedSpan(pixels, texels, 0, 0, offset, xA >> 14, xC >> 14, shade, shadeStepX, invZ,
									invZStepX, u, v, w, uStepX, vStepX, wStepX);
							xC += stepBC;
							xA += stepAC;
							shade += shadeStepY;
							offset += Rasterizer3.width;
							u += uStepY;
							v += vStepY;
							w += wStepY;
							invZ += invZStepY;
						}
					}
				}
			}
		} else if (y2 < yEnd) {
			// third vertex is the top one
			if (y0 > yEnd) {
				y0 = yEnd;
			}
			if (y1 <= yEnd) {
				yEnd = y1;
			}
			int shade = (shade2 << SHADE_BITS) - shadeStepX * x2 + shadeStepX;
			float invZ = invZ2 - x2 * invZStepX + invZStepX;
			if (y0 < yEnd) {
				int xA = x2 << 14;
				int xB;
				if (y2 < 0) {
					shade -= shadeStepY * y2;
					invZ -= y2 * invZStepY;
					xB = xA - stepBC * y2;
					xA -= stepAC * y2;
					y2 = 0;
				} else {
					xB = xA;
				}
				int xC = x0 << 14;
				// Same clipping as for the middle vertex above: splitY stays 0 while xC is moved
				// to row 0.
				if (y0 < 0) {
					xC -= y0 * stepAB;
				} else {
					splitY = y0;
				}
				int rowY = y2 - this.viewBounds.halfHeight;
				int u = uBase + uStepY * rowY;
				int v = vBase + vStepY * rowY;
				int w = wBase + rowY * wStepY;
				if (stepAC < stepBC) {
					int lowerRows = yEnd - splitY;
					int upperRows = splitY - y2;
					int offset = rowOffs[y2];
					while (--upperRows >= 0) {
						drawTexturedSpan(pixels, texels, 0, 0, offset, xA >> 14, xB >> 14, shade, shadeStepX, invZ,
								invZStepX, u, v, w, uStepX, vStepX, wStepX);
						xA += stepAC;
						xB += stepBC;
						shade += shadeStepY;
						offset += Rasterizer3.width;
						u += uStepY;
						v += vStepY;
						w += wStepY;
						invZ += invZStepY;
					}
					while (--lowerRows >= 0) {
						drawTexturedSpan(pixels, texels, 0, 0, offset, xA >> 14, xC >> 14, shade, shadeStepX, invZ,
								invZStepX, u, v, w, uStepX, vStepX, wStepX);
						xA += stepAC;
						xC += stepAB;
						shade += shadeStepY;
						offset += Rasterizer3.width;
						u += uStepY;
						v += vStepY;
						w += wStepY;
						invZ += invZStepY;
					}
				} else {
					int lowerRows = yEnd - splitY;
					int upperRows = splitY - y2;
					int offset = rowOffs[y2];
					while (--upperRows >= 0) {
						drawTexturedSpan(pixels, texels, 0, 0, offset, xB >> 14, xA >> 14, shade, shadeStepX, invZ,
								invZStepX, u, v, w, uStepX, vStepX, wStepX);
						xA += stepAC;
						xB += stepBC;
						shade += shadeStepY;
						offset += Rasterizer3.width;
						u += uStepY;
						v += vStepY;
						w += wStepY;
						invZ += invZStepY;
					}
					while (--lowerRows >= 0) {
						drawTexturedSpan(pixels, texels, 0, 0, offset, xC >> 14, xA >> 14, shade, shadeStepX, invZ,
								invZStepX, u, v, w, uStepX, vStepX, wStepX);
						xA += stepAC;
						xC += stepAB;
						shade += shadeStepY;
						offset += Rasterizer3.width;
						u += uStepY;
						v += vStepY;
						w += wStepY;
						invZ += invZStepY;
					}
				}
			} else {
				int xA = x2 << 14;
				int xB;
				if (y2 < 0) {
					shade -= shadeStepY * y2;
					invZ -= y2 * invZStepY;
					xB = xA - stepBC * y2;
					xA -= stepAC * y2;
					y2 = 0;
				} else {
					xB = xA;
				}
				int xC = x1 << 14;
				if (yEnd < 0) {
					xC -= yEnd * stepAB;
				} else {
					splitY = yEnd;
				}
				int rowY = y2 - this.viewBounds.halfHeight;
				int u = uBase + uStepY * rowY;
				int v = vBase + vStepY * rowY;
				int w = wBase + rowY * wStepY;
				if (stepAC < stepBC) {
					int lowerRows = y0 - splitY;
					int upperRows = splitY - y2;
					int offset = rowOffs[y2];
					while (--upperRows >= 0) {
						drawTexturedSpan(pixels, texels, 0, 0, offset, xA >> 14, xB >> 14, shade, shadeStepX, invZ,
								invZStepX, u, v, w, uStepX, vStepX, wStepX);
						xA += stepAC;
						xB += stepBC;
						shade += shadeStepY;
						offset += Rasterizer3.width;
						u += uStepY;
						v += vStepY;
						w += wStepY;
						invZ += invZStepY;
					}
					while (--lowerRows >= 0) {
						drawTexturedSpan(pixels, texels, 0, 0, offset, xC >> 14, xB >> 14, shade, shadeStepX, invZ,
								invZStepX, u, v, w, uStepX, vStepX, wStepX);
						xC += stepAB;
						xB += stepBC;
						shade += shadeStepY;
						offset += Rasterizer3.width;
						u += uStepY;
						v += vStepY;
						w += wStepY;
						invZ += invZStepY;
					}
				} else {
					int lowerRows = y0 - splitY;
					int upperRows = splitY - y2;
					int offset = rowOffs[y2];
					while (--upperRows >= 0) {
						drawTexturedSpan(pixels, texels, 0, 0, offset, xB >> 14, xA >> 14, shade, shadeStepX, invZ,
								invZStepX, u, v, w, uStepX, vStepX, wStepX);
						xA += stepAC;
						xB += stepBC;
						shade += shadeStepY;
						offset += Rasterizer3.width;
						u += uStepY;
						v += vStepY;
						w += wStepY;
						invZ += invZStepY;
					}
					while (--lowerRows >= 0) {
						drawTexturedSpan(pixels, texels, 0, 0, offset, xB >> 14, xC >> 14, shade, shadeStepX, invZ,
								invZStepX, u, v, w, uStepX, vStepX, wStepX);
						xC += stepAB;
						xB += stepBC;
						shade += shadeStepY;
						offset += Rasterizer3.width;
						u += uStepY;
						v += vStepY;
						w += wStepY;
						invZ += invZStepY;
					}
				}
			}
		}
	}


	/*
	 * Rasterizes one textured triangle into the raster, one scanline at a time. Rows run along the x
	 * values and columns along the y values, so each scanline is a fixed x.
	 */

  /**
   * Vertices may come in any order. Only rows from 0 up to, but not including,
   * RasterContext.clipMax are drawn. A triangle with zero signed area draws nothing.
   */
  @Override
  void drawSpanMasked(
    int x0, int x1, int x2, // scanline rows
    int y0, int y1, int y2, // columns
    float w0, float w1, float w2, // depth
    int f0, int f1, int f2, // shade
    int texX0, int texX1, int texX2, // texture space x
    int texY0, int texY1, int texY2, // texture space y
    int texZ0, int texZ1, int texZ2, // texture space z
    int textureId) {

    // get texture info
    int[] pixels = this.viewBounds.target.getRange(textureId, 1438721009);
    // texture not available - draw shaded instead
    if (pixels == null) {
      // With no texture pixels, the triangle is drawn with shading only. Each vertex shade goes
      // through clampSaturationB with the texture's level.
      int level = this.viewBounds.target.getValueAt(textureId, 1672421358);
      // draw shaded version
      drawSpanShaded(
        x0, x1, x2,
        y0, y1, y2,
        w0, w1, w2,
        clampSaturationB(level, f0),
        clampSaturationB(level, f1),
        clampSaturationB(level, f2));
      return;
    }

    // get mode and shade
    isDirty = this.viewBounds.target.hasFlag(textureId, -1495271283);
    isLowDetail = this.viewBounds.target.isBlockedAt(textureId, 973328106);

    int dy01 = y1 - y0;
    int dx01 = x1 - x0;
    int dy02 = y2 - y0;
    int dx02 = x2 - x0;

    int du01 = f1 - f0;
    int du02 = f2 - f0;

    // first row of the lower part once the clip row is clamped at zero
    int midRow = 0;

    // Edge slopes give the column change per row in 14-bit fixed point. For example, dy01 = 3 and
    // dx01 = 2 give (3 << 14) / 2 = 24576, which is 1.5 columns per row. An edge whose ends share
    // a row gets slope 0 so there is no division by zero.
    int dyx01 = dx01 != 0 ? (dy01 << 14) / dx01 : 0;
    int dyx12 = x2 != x1 ? (y2 - y1 << 14) / (x2 - x1) : 0;
    int dyx20 = x2 != x0 ? (y0 - y2 << 14) / (x0 - x2) : 0;
    // This is twice the signed area of the triangle in row/column space. Its sign depends on the
    // winding order.
    int ndu = dy01 * dx02 - dy02 * dx01;

    // A zero area means the three vertices are collinear, so nothing is drawn.
    if (ndu != 0) {

      // derivatives
      int dxu = (du01 * dx02 - du02 * dx01 << 9) / ndu;
      int dyu = (du02 * dy01 - du01 * dy02 << 9) / ndu;
      float dw01 = w1 - w0;
      float dw02 = w2 - w0;
      // Depth gradients per column (dxz) and per row (dyz), solved the same way as the shade
      // gradients.
      float dxz = (dx02 * dw01 - dx01 * dw02) / ndu;
      float dyz = (dw02 * dy01 - dw01 * dy02) / ndu;

      // This divisor must be nonzero, or the long divisions below throw ArithmeticException.
      int den = this.viewBounds.limit;
      int dtx02 = texX2 - texX0;
      int dty02 = texY2 - texY0;
      int dtz02 = texZ2 - texZ0;

      int x = (dtx02 * texY0 - dty02 * texX0 << 14);
      int dtx10 = texX0 - texX1;
      int dty10 = texY0 - texY1;
      int dtz10 = texZ0 - texZ1;
      // The product is widened to long before the 17-bit shift so the shift cannot overflow int
      // before dividing. The per-column terms get three more fractional bits than the per-row
      // terms.
      int xu = (int) (((long) (dty02 * texZ0 - dtz02 * texY0) << 17) / den);
      int xv = (int) (((long) (dtz02 * texX0 - dtx02 * texZ0) << 14) / den);
      int y = (dtx10 * texY0 - dty10 * texX0 << 14);
      int yu = (int) (((long) (dty10 * texZ0 - dtz10 * texY0) << 17) / den);
      int yv = (int) (((long) (dtz10 * texX0 - dtx10 * texZ0) << 14) / den);
      int z = (dty10 * dtx02 - dtx10 * dty02 << 14);
      int zu = (int) (((long) (dty02 * dtz10 - dty10 * dtz02) << 17) / den);
      int zv = (int) (((long) (dtx10 * dtz02 - dtx02 * dtz10) << 14) / den);

      int ysz;
      // ysz starts at the row table entry for the first drawn row and then grows by width each
      // row. Consecutive rows must therefore be width apart in the raster.
      int[] ys = this.viewBounds.buffer;
      int clip = this.viewBounds.height;

      // The three cases pick the topmost vertex (the smallest row). On ties vertex 0 wins, then
      // vertex 1.
      if (x0 <= x1 && x0 <= x2) {

        // If the topmost vertex is at or below the clip row, the whole triangle is off screen.
        if (x0 < clip) {

          // Lower vertex rows are clamped to the clip row. After this, clip holds min(x2,
          // clipMax), and comparing x1 with clip tells which of vertices 1 and 2 is reached first.
          if (x1 > clip) {
            x1 = clip;
          }

          if (x2 <= clip) {
            clip = x2;
          }

          // Shade is extrapolated along the top vertex's row to its value at column 1: f0 + dxu *
          // (1 - y0), with 9 fractional bits.
          int u = (f0 << 9) - dxu * y0 + dxu;
          float z2 = w0 - y0 * dxz + dxz;

          if (x1 < clip) {

            int lft1 = y0 << 14;
            int lft2;

            // Rows above 0 are skipped all at once. Each edge, the shade and the depth advance by
            // -x0 rows. For example, x0 = -3 moves lft1 down by 3 * dyx01.
            if (x0 < 0) {
              lft2 = lft1 - dyx20 * x0;
              lft1 -= dyx01 * x0;
              u -= dyu * x0;
              z2 -= dyz * x0;
              x0 = 0;
            } else {
              lft2 = lft1;
            }

            // The third edge starts at the middle vertex. It only needs its own row skip when that
            // vertex is above row 0.
            int rte = y1 << 14;
            if (x1 < 0) {
              rte -= dyx12 * x1;
              x1 = 0;
            }

            // The texture terms are stepped from RasterContext.startRow, so they are first
            // advanced to the first drawn row.
            int off = x0 - this.viewBounds.halfWidth;
            int dxz1 = x + xv * off;
            int dyz1 = y + yv * off;
            int dzz1 = z + zv * off;

            // The edge with the smaller slope lies to the left, and it is passed first as the span
            // start. When the top edge is flat, the two edges meeting at the lower vertex are
            // compared instead.
            if (x0 != x1 && dyx20 < dyx01 || x0 == x1 && dyx20 > dyx12) {

              ysz = ys[x0];

              int cnt = x1 - x0;
              int cnt2 = clip - x1;

              // `--cnt >= 0` runs cnt times, and a zero or negative count draws nothing. Every
              // accumulator steps once per row, so they must all stay in step.
              while (--cnt >= 0) {

                drawTexturedSpan(Rasterizer3.pixels, pixels, 0, 0, ysz, lft2 >> 14, lft1 >> 14, u, dxu, z2, dxz, dxz1, dyz1, dzz1, xu, yu, zu);
                lft2 += dyx20;
                lft1 += dyx01;
                u += dyu;
                ysz += width;
                dxz1 += xv;
                dyz1 += yv;
                dzz1 += zv;
                z2 += dyz;

              }

              while (--cnt2 >= 0) {

                drawTexturedSpan(Rasterizer3.pixels, pixels, 0, 0, ysz, lft2 >> 14, rte >> 14, u, dxu, z2, dxz, dxz1, dyz1, dzz1, xu, yu, zu);
                lft2 += dyx20;
                rte += dyx12;
                u += dyu;
                ysz += width;
                dxz1 += xv;
                dyz1 += yv;
                dzz1 += zv;
                z2 += dyz;

              }

            } else {

              ysz = ys[x0];
              int cnt = x1 - x0;
              int cnt2 = clip - x1;

              while (--cnt >= 0) {

                drawTexturedSpan(Rasterizer3.pixels, pixels, 0, 0, ysz, lft1 >> 14, lft2 >> 14, u, dxu, z2, dxz, dxz1, dyz1, dzz1, xu, yu, zu);
                lft2 += dyx20;
                lft1 += dyx01;
                u += dyu;
                ysz += width;
                dxz1 += xv;
                dyz1 += yv;
                dzz1 += zv;
                z2 += dyz;

              }

              while (--cnt2 >= 0) {
                drawTexturedSpan(Rasterizer3.pixels, pixels, 0, 0, ysz, rte >> 14, lft2 >> 14, u, dxu, z2, dxz, dxz1, dyz1, dzz1, xu, yu, zu);
                lft2 += dyx20;
                rte += dyx12;
                u += dyu;
                ysz += width;
                dxz1 += xv;
                dyz1 += yv;
                dzz1 += zv;
                z2 += dyz;

              }

            }

          } else {

            // Vertex 2 is reached first, or vertex 1 lies beyond the clip. The upper part ends at
            // clip, and the lower part follows edge 2-1 down to x1.
            int lft1 = y0 << 14;
            int lft2;
            if (x0 < 0) {
              lft2 = lft1 - dyx20 * x0;
              lft1 -= dyx01 * x0;
              u -= dyu * x0;
              z2 -= dyz * x0;
              x0 = 0;
            } else {
              lft2 = lft1;
            }

            int rte = y2 << 14;
            // Vertex 2 is above row 0. The lower edge is advanced past the hidden rows, and the
            // upper part becomes empty.
            if (clip < 0) {
              rte -= dyx12 * clip;
              clip = 0;
            }

            int off = x0 - this.viewBounds.halfWidth;
            int dxz1 = x + xv * off;
            int dyz1 = y + yv * off;
            int dzz1 = z + zv * off;

            if (x0 != clip && dyx20 < dyx01 || x0 == clip && dyx12 > dyx01) {

              ysz = ys[x0];

              int cnt = clip - x0;
              int cnt2 = x1 - clip;

              while (--cnt >= 0) {

                drawTexturedSpan(Rasterizer3.pixels, pixels, 0, 0, ysz, lft2 >> 14, lft1 >> 14, u, dxu, z2, dxz, dxz1, dyz1, dzz1, xu, yu, zu);
                lft2 += dyx20;
                lft1 += dyx01;
                u += dyu;
                ysz += width;
                dxz1 += xv;
                dyz1 += yv;
                dzz1 += zv;
                z2 += dyz;

              }

              while (--cnt2 >= 0) {
                drawTexturedSpan(Rasterizer3.pixels, pixels, 0, 0, ysz, rte >> 14, lft1 >> 14, u, dxu, z2, dxz, dxz1, dyz1, dzz1, xu, yu, zu);
                rte += dyx12;
                lft1 += dyx01;
                u += dyu;
                ysz += width;
                dxz1 += xv;
                dyz1 += yv;
                dzz1 += zv;
                z2 += dyz;

              }

            } else {

              ysz = ys[x0];
              int cnt = clip - x0;
              int cnt2 = x1 - clip;

              while (--cnt >= 0) {

                drawTexturedSpan(Rasterizer3.pixels, pixels, 0, 0, ysz, lft1 >> 14, lft2 >> 14, u, dxu, z2, dxz, dxz1, dyz1, dzz1, xu, yu, zu);
                lft2 += dyx20;
                lft1 += dyx01;
                u += dyu;
                ysz += width;
                dxz1 += xv;
                dyz1 += yv;
                dzz1 += zv;
                z2 += dyz;

              }


              while (--cnt2 >= 0) {

                drawTexturedSpan(Rasterizer3.pixels, pixels, 0, 0, ysz, lft1 >> 14, rte >> 14, u, dxu, z2, dxz, dxz1, dyz1, dzz1, xu, yu, zu);
                rte += dyx12;
                lft1 += dyx01;
                u += dyu;
                ysz += width;
                dxz1 += xv;
                dyz1 += yv;
                dzz1 += zv;
                z2 += dyz;

              }

            }

          }

        }


      } else if (x1 <= x2) {

        // Vertex 1 is topmost. This mirrors the vertex-0 case with the roles of the vertices
        // rotated.
        if (x1 < clip) {

          if (x2 > clip) {
            x2 = clip;
          }

          if (x0 <= clip) {
            clip = x0;
          }

          // Shade and depth start at vertex 1, extrapolated to column 1 as in the vertex-0 case.
          int u = (f1 << 9) - dxu * y1 + dxu;
          float z2 = w1 - y1 * dxz + dxz;

          if (x2 < clip) {
            int lft1 = y1 << 14;
            int lft2;
            if (x1 < 0) {
              u -= dyu * x1;
              z2 -= dyz * x1;
              lft2 = lft1 - dyx12 * x1;
              lft1 -= dyx01 * x1;
              x1 = 0;
            } else {
              lft2 = lft1;
            }

            int rte = y2 << 14;
            if (x2 < 0) {
              rte -= dyx20 * x2;
              x2 = 0;
            }

            int off = x1 - this.viewBounds.halfWidth;
            int dxz1 = x + xv * off;
            int dyz1 = y + yv * off;
            int dzz1 = z + zv * off;

            if (x1 != x2 && dyx01 < dyx12 || x1 == x2 && dyx01 > dyx20) {

              ysz = ys[x1];

              int cnt = x2 - x1;
              int cnt2 = clip - x2;

              while (--cnt >= 0) {

                drawTexturedSpan(Rasterizer3.pixels, pixels, 0, 0, ysz, lft1 >> 14, lft2 >> 14, u, dxu, z2, dxz, dxz1, dyz1, dzz1, xu, yu, zu);
                lft1 += dyx01;
                lft2 += dyx12;
                u += dyu;
                ysz += width;
                dxz1 += xv;
                dyz1 += yv;
                dzz1 += zv;
                z2 += dyz;

              }

              while (--cnt2 >= 0) {

                drawTexturedSpan(Rasterizer3.pixels, pixels, 0, 0, ysz, lft1 >> 14, rte >> 14, u, dxu, z2, dxz, dxz1, dyz1, dzz1, xu, yu, zu);
                lft1 += dyx01;
                rte += dyx20;
                u += dyu;
                ysz += width;
                dxz1 += xv;
                dyz1 += yv;
                dzz1 += zv;
                z2 += dyz;
              }

            } else {


              ysz = ys[x1];

              int cnt = x2 - x1;
              int cnt2 = clip - x2;

              while (--cnt >= 0) {

                drawTexturedSpan(Rasterizer3.pixels, pixels, 0, 0, ysz, lft2 >> 14, lft1 >> 14, u, dxu, z2, dxz, dxz1, dyz1, dzz1, xu, yu, zu);

                lft1 += dyx01;
                lft2 += dyx12;
                u += dyu;
                ysz += width;
                dxz1 += xv;
                dyz1 += yv;
                dzz1 += zv;
                z2 += dyz;

              }

              while (--cnt2 >= 0) {

                drawTexturedSpan(Rasterizer3.pixels, pixels, 0, 0, ysz, rte >> 14, lft1 >> 14, u, dxu, z2, dxz, dxz1, dyz1, dzz1, xu, yu, zu);
                lft1 += dyx01;
                rte += dyx20;
                u += dyu;
                ysz += width;
                dxz1 += xv;
                dyz1 += yv;
                dzz1 += zv;
                z2 += dyz;

              }

            }

          } else {
            int lft1 = y1 << 14;
            int lft2;
            if (x1 < 0) {
              lft2 = lft1 - dyx01 * x1;
              lft1 -= dyx12 * x1;
              u -= dyu * x1;
              z2 -= dyz * x1;
              x1 = 0;
            } else {
              lft2 = lft1;
            }

            int rte = y0 << 14;
            if (clip < 0) {
              rte -= dyx20 * clip;
            } else {
              // midRow stays 0 when the middle vertex is above row 0. The upper loop then runs no
              // rows, and rte has already been advanced to row 0.
              midRow = clip;
            }

            int off = x1 - this.viewBounds.halfWidth;
            int dxz1 = x + xv * off;
            int dyz1 = y + yv * off;
            int dzz1 = z + zv * off;

            if (dyx01 < dyx12) {

              ysz = ys[x1];

              int cnt = midRow - x1;
              int cnt2 = x2 - midRow;

              while (--cnt >= 0) {

                drawTexturedSpan(Rasterizer3.pixels, pixels, 0, 0, ysz, lft2 >> 14, lft1 >> 14, u, dxu, z2, dxz, dxz1, dyz1, dzz1, xu, yu, zu);
                lft2 += dyx01;
                lft1 += dyx12;
                u += dyu;
                ysz += width;
                dxz1 += xv;
                dyz1 += yv;
                dzz1 += zv;
                z2 += dyz;

              }

              while (--cnt2 >= 0) {

                drawTexturedSpan(Rasterizer3.pixels, pixels, 0, 0, ysz, rte >> 14, lft1 >> 14, u, dxu, z2, dxz, dxz1, dyz1, dzz1, xu, yu, zu);
                rte += dyx20;
                lft1 += dyx12;
                u += dyu;
                ysz += width;
                dxz1 += xv;
                dyz1 += yv;
                dzz1 += zv;
                z2 += dyz;

              }


            } else {

              ysz = ys[x1];

              int cnt = midRow - x1;
              int cnt2 = x2 - midRow;

              while (--cnt >= 0) {

                drawTexturedSpan(Rasterizer3.pixels, pixels, 0, 0, ysz, lft1 >> 14, lft2 >> 14, u, dxu, z2, dxz, dxz1, dyz1, dzz1, xu, yu, zu);
                lft2 += dyx01;
                lft1 += dyx12;
                u += dyu;
                ysz += width;
                dxz1 += xv;
                dyz1 += yv;
                dzz1 += zv;
                z2 += dyz;

              }

              while (--cnt2 >= 0) {

                drawTexturedSpan(Rasterizer3.pixels, pixels, 0, 0, ysz, lft1 >> 14, rte >> 14, u, dxu, z2, dxz, dxz1, dyz1, dzz1, xu, yu, zu);
                rte += dyx20;
                lft1 += dyx12;
                u += dyu;
                ysz += width;
                dxz1 += xv;
                dyz1 += yv;
                dzz1 += zv;
                z2 += dyz;

              }

            }

          }

        }


      } else if (x2 < clip) {

        // Vertex 2 is topmost and above the clip row. Vertex 0 is clamped, and clip becomes the
        // row of vertex 1 when that is within the clip.
        if (x0 > clip) {
          x0 = clip;
        }

        if (x1 <= clip) {
          clip = x1;
        }

        int u = (f2 << 9) - dxu * y2 + dxu;
        float z2 = w2 - y2 * dxz + dxz;

        if (x0 < clip) {
          int lft1 = y2 << 14;
          int lft2;
          if (x2 < 0) {
            u -= dyu * x2;
            z2 -= dyz * x2;
            lft2 = lft1 - dyx20 * x2;
            lft1 -= dyx12 * x2;
            x2 = 0;
          } else {
            lft2 = lft1;
          }

          int rte = y0 << 14;
          if (x0 < 0) {
            rte -= dyx01 * x0;
          } else {
            midRow = x0;
          }

          // x2 has already been clamped to 0 at this point, so the texture terms start at the
          // first drawn row.
          int dxz1 = x + xv * (x2 - this.viewBounds.halfWidth);
          int dyz1 = y + yv * (x2 - this.viewBounds.halfWidth);
          int dzz1 = z + zv * (x2 - this.viewBounds.halfWidth);
          if (dyx12 < dyx20) {
            int cnt = midRow - x2;
            int cnt2 = clip - midRow;
            ysz = ys[x2];

            while (--cnt >= 0) {

              drawTexturedSpan(Rasterizer3.pixels, pixels, 0, 0, ysz, lft1 >> 14, lft2 >> 14, u, dxu, z2, dxz, dxz1, dyz1, dzz1, xu, yu, zu);

              lft1 += dyx12;
              lft2 += dyx20;
              u += dyu;
              ysz += width;
              dxz1 += xv;
              dyz1 += yv;
              dzz1 += zv;
              z2 += dyz;

            }

            while (--cnt2 >= 0) {

              drawTexturedSpan(Rasterizer3.pixels, pixels, 0, 0, ysz, lft1 >> 14, rte >> 14, u, dxu, z2, dxz, dxz1, dyz1, dzz1, xu, yu, zu);

              lft1 += dyx12;
              rte += dyx01;
              u += dyu;
              ysz += width;
              dxz1 += xv;
              dyz1 += yv;
              dzz1 += zv;
              z2 += dyz;

            }

          } else {

            int cnt = midRow - x2;
            int cnt2 = clip - midRow;
            ysz = ys[x2];

            while (--cnt >= 0) {

              drawTexturedSpan(Rasterizer3.pixels, pixels, 0, 0, ysz, lft2 >> 14, lft1 >> 14, u, dxu, z2, dxz, dxz1, dyz1, dzz1, xu, yu, zu);
              lft1 += dyx12;
              lft2 += dyx20;
              u += dyu;
              ysz += width;
              dxz1 += xv;
              dyz1 += yv;
              dzz1 += zv;
              z2 += dyz;

            }

            while (--cnt2 >= 0) {

              drawTexturedSpan(Rasterizer3.pixels, pixels, 0, 0, ysz, rte >> 14, lft1 >> 14, u, dxu, z2, dxz, dxz1, dyz1, dzz1, xu, yu, zu);

              lft1 += dyx12;
              rte += dyx01;
              u += dyu;
              ysz += width;
              dxz1 += xv;
              dyz1 += yv;
              dzz1 += zv;
              z2 += dyz;

            }

          }

        } else {

          int lft1 = y2 << 14;
          int lft2;
          if (x2 < 0) {
            u -= dyu * x2;
            z2 -= dyz * x2;
            lft2 = lft1 - dyx20 * x2;
            lft1 -= dyx12 * x2;
            x2 = 0;
          } else {
            lft2 = lft1;
          }

          int rte = y1 << 14;
          if (clip < 0) {
            rte -= dyx01 * clip;
          } else {
            midRow = clip;
          }

          int dxz1 = x + xv * (x2 - this.viewBounds.halfWidth);
          int dyz1 = y + yv * (x2 - this.viewBounds.halfWidth);
          int dzz1 = z + zv * (x2 - this.viewBounds.halfWidth);

          if (dyx12 < dyx20) {

            int cnt = midRow - x2;
            int cnt2 = x0 - midRow;
            ysz = ys[x2];

            while (--cnt >= 0) {

              drawTexturedSpan(Rasterizer3.pixels, pixels, 0, 0, ysz, lft1 >> 14, lft2 >> 14, u, dxu, z2, dxz, dxz1, dyz1, dzz1, xu, yu, zu);
              lft1 += dyx12;
              lft2 += dyx20;
              u += dyu;
              ysz += width;
              dxz1 += xv;
              dyz1 += yv;
              dzz1 += zv;
              z2 += dyz;

            }

            while (--cnt2 >= 0) {

              drawTexturedSpan(Rasterizer3.pixels, pixels, 0, 0, ysz, rte >> 14, lft2 >> 14, u, dxu, z2, dxz, dxz1, dyz1, dzz1, xu, yu, zu);
              rte += dyx01;
              lft2 += dyx20;
              u += dyu;
              ysz += width;
              dxz1 += xv;
              dyz1 += yv;
              dzz1 += zv;
              z2 += dyz;

            }


          } else {

            int cnt = midRow - x2;
            int cnt2 = x0 - midRow;
            ysz = ys[x2];

            while (--cnt >= 0) {

              drawTexturedSpan(Rasterizer3.pixels, pixels, 0, 0, ysz, lft2 >> 14, lft1 >> 14, u, dxu, z2, dxz, dxz1, dyz1, dzz1, xu, yu, zu);
              lft1 += dyx12;
              lft2 += dyx20;

              u += dyu;
              ysz += width;
              dxz1 += xv;
              dyz1 += yv;
              dzz1 += zv;
              z2 += dyz;

            }

            while (--cnt2 >= 0) {

              drawTexturedSpan(Rasterizer3.pixels, pixels, 0, 0, ysz, lft2 >> 14, rte >> 14, u, dxu, z2, dxz, dxz1, dyz1, dzz1, xu, yu, zu);
              rte += dyx01;
              lft2 += dyx20;
              u += dyu;

              ysz += width;
              dxz1 += xv;
              dyz1 += yv;
              dzz1 += zv;
              z2 += dyz;

            }

          }

        }

      }

    }
  }


	/*
	 * Holds the span routine for perspective-textured triangles. The owner's clip and centre settings
	 * and the rasterizer's two flags pick the arithmetic and the pixel routine.
	 */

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
			if (rasterizer.viewBounds.outOfBounds)
			{
				// Only the right edge and X 0 are clipped here. A span starting left of the screen
				// keeps its start values, which are then stepped forward to the clipped start
				// below.
				xend = xend > rasterizer.viewBounds.width ? rasterizer.viewBounds.width : xend;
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
				int offsetX = xstart - rasterizer.viewBounds.halfWidth;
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
							plotTexel(image,Rasterizer3.depth,zbuffer,origx,shadeValue,texCoord,z);
							int coord1 = texCoord + deltaPerPixel;
							float z1 = z + depthStep;
							plotTexel(image,Rasterizer3.depth,zbuffer,origx + 1,shadeValue,coord1,z1);
							int coord2 = coord1 + deltaPerPixel;
							float z2 = z1 + depthStep;
							plotTexel(image,Rasterizer3.depth,zbuffer,origx + 2,shadeValue,coord2,z2);
							int coord3 = coord2 + deltaPerPixel;
							float z3 = z2 + depthStep;
							plotTexel(image,Rasterizer3.depth,zbuffer,origx + 3,shadeValue,coord3,z3);
							int coord4 = coord3 + deltaPerPixel;
							float z4 = z3 + depthStep;
							plotTexel(image,Rasterizer3.depth,zbuffer,origx + 4,shadeValue,coord4,z4);
							int coord5 = coord4 + deltaPerPixel;
							float z5 = z4 + depthStep;
							plotTexel(image,Rasterizer3.depth,zbuffer,origx + 5,shadeValue,coord5,z5);
							int coord6 = coord5 + deltaPerPixel;
							float z6 = z5 + depthStep;
							plotTexel(image,Rasterizer3.depth,zbuffer,origx + 6,shadeValue,coord6,z6);
							float z7 = z6 + depthStep;
							plotTexel(image,Rasterizer3.depth,zbuffer,origx + 7,shadeValue,coord6 + deltaPerPixel,z7);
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
							plotTexel(image,Rasterizer3.depth,zbuffer,origx,shadeValue,texCoord,z);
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
							plotTexelKeyed(image,Rasterizer3.depth,zbuffer,origx,shadeValue,texCoord,z);
							int coord1 = texCoord + deltaPerPixel;
							float z1 = z + depthStep;
							plotTexelKeyed(image,Rasterizer3.depth,zbuffer,origx + 1,shadeValue,coord1,z1);
							int coord2 = coord1 + deltaPerPixel;
							float z2 = z1 + depthStep;
							plotTexelKeyed(image,Rasterizer3.depth,zbuffer,origx + 2,shadeValue,coord2,z2);
							int coord3 = coord2 + deltaPerPixel;
							float z3 = z2 + depthStep;
							plotTexelKeyed(image,Rasterizer3.depth,zbuffer,origx + 3,shadeValue,coord3,z3);
							int coord4 = coord3 + deltaPerPixel;
							float z4 = z3 + depthStep;
							plotTexelKeyed(image,Rasterizer3.depth,zbuffer,origx + 4,shadeValue,coord4,z4);
							int coord5 = coord4 + deltaPerPixel;
							float z5 = z4 + depthStep;
							plotTexelKeyed(image,Rasterizer3.depth,zbuffer,origx + 5,shadeValue,coord5,z5);
							int coord6 = coord5 + deltaPerPixel;
							float z6 = z5 + depthStep;
							plotTexelKeyed(image,Rasterizer3.depth,zbuffer,origx + 6,shadeValue,coord6,z6);
							float z7 = z6 + depthStep;
							plotTexelKeyed(image,Rasterizer3.depth,zbuffer,origx + 7,shadeValue,coord6 + deltaPerPixel,z7);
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
							plotTexelKeyed(image,Rasterizer3.depth,zbuffer,origx,shadeValue,texCoord,z);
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
				int offsetX = xstart - rasterizer.viewBounds.halfWidth;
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
							plotTexelShift25(image,Rasterizer3.depth,zbuffer,origx,shadeValue,texCoord,z);
							int coord1 = texCoord + deltaPerPixel;
							float z1 = z + depthStep;
							plotTexelShift25(image,Rasterizer3.depth,zbuffer,origx + 1,shadeValue,coord1,z1);
							int coord2 = coord1 + deltaPerPixel;
							float z2 = z1 + depthStep;
							plotTexelShift25(image,Rasterizer3.depth,zbuffer,origx + 2,shadeValue,coord2,z2);
							int coord3 = coord2 + deltaPerPixel;
							float z3 = z2 + depthStep;
							plotTexelShift25(image,Rasterizer3.depth,zbuffer,origx + 3,shadeValue,coord3,z3);
							int coord4 = coord3 + deltaPerPixel;
							float z4 = z3 + depthStep;
							plotTexelShift25(image,Rasterizer3.depth,zbuffer,origx + 4,shadeValue,coord4,z4);
							int coord5 = coord4 + deltaPerPixel;
							float z5 = z4 + depthStep;
							plotTexelShift25(image,Rasterizer3.depth,zbuffer,origx + 5,shadeValue,coord5,z5);
							int coord6 = coord5 + deltaPerPixel;
							float z6 = z5 + depthStep;
							plotTexelShift25(image,Rasterizer3.depth,zbuffer,origx + 6,shadeValue,coord6,z6);
							float z7 = z6 + depthStep;
							plotTexelShift25(image,Rasterizer3.depth,zbuffer,origx + 7,shadeValue,coord6 + deltaPerPixel,z7);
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
							plotTexelShift25(image,Rasterizer3.depth,zbuffer,origx,shadeValue,texCoord,z);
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
							plotTexelShift25KeyedC(image,Rasterizer3.depth,zbuffer,origx,shadeValue,texCoord,z);
							int coord1 = texCoord + deltaPerPixel;
							float z1 = z + depthStep;
							plotTexelShift25KeyedC(image,Rasterizer3.depth,zbuffer,origx + 1,shadeValue,coord1,z1);
							int coord2 = coord1 + deltaPerPixel;
							float z2 = z1 + depthStep;
							plotTexelShift25KeyedC(image,Rasterizer3.depth,zbuffer,origx + 2,shadeValue,coord2,z2);
							int coord3 = coord2 + deltaPerPixel;
							float z3 = z2 + depthStep;
							plotTexelShift25KeyedC(image,Rasterizer3.depth,zbuffer,origx + 3,shadeValue,coord3,z3);
							int coord4 = coord3 + deltaPerPixel;
							float z4 = z3 + depthStep;
							plotTexelShift25KeyedC(image,Rasterizer3.depth,zbuffer,origx + 4,shadeValue,coord4,z4);
							int coord5 = coord4 + deltaPerPixel;
							float z5 = z4 + depthStep;
							plotTexelShift25KeyedC(image,Rasterizer3.depth,zbuffer,origx + 5,shadeValue,coord5,z5);
							int coord6 = coord5 + deltaPerPixel;
							float z6 = z5 + depthStep;
							plotTexelShift25KeyedC(image,Rasterizer3.depth,zbuffer,origx + 6,shadeValue,coord6,z6);
							float z7 = z6 + depthStep;
							plotTexelShift25KeyedC(image,Rasterizer3.depth,zbuffer,origx + 7,shadeValue,coord6 + deltaPerPixel,z7);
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
							plotTexelShift25KeyedC(image,Rasterizer3.depth,zbuffer,origx,shadeValue,texCoord,z);
							origx++;
							texCoord += deltaPerPixel;
							z += depthStep;
						} while (--remaining > 0);
					}
				}
			}
		}



   /**
    * Fills pixels from lineOffset + startX up to lineOffset + endX - 1 with texels from texture.
    * Shade, depth and the perspective terms u, v and w are each given as a start value plus a
    * step.
    */
   public static void drawTexturedSpans(TexturedTriangleRasterizer2 rasterizer, int[] pixels, int[] texture, int ignoredA, int ignoredB, int lineOffset, int startX, int endX, int shade, int shadeDelta, float depth, float depthDelta, int uStart, int vStart, int wStart, int uDelta, int vDelta, int wDelta) {
      if(rasterizer == null) {
         rasterizer.drawTexturedSpan2(pixels, pixels, ignoredA, ignoredA, ignoredA, ignoredA, ignoredA, ignoredA, ignoredA, depth, depth, ignoredA, ignoredA, ignoredA, ignoredA, ignoredA, ignoredA);
         return;
      }

      // The span is clipped only while clipEnabled is set: endX is cut to owner.clipMax and startX
      // is raised to 0. Otherwise the caller must keep the span inside the pixel row.
      if(rasterizer.viewBounds.outOfBounds) {
         if(endX > rasterizer.viewBounds.width) {
            endX = rasterizer.viewBounds.width;
         }

         if(startX < 0) {
            startX = 0;
         }
      }

      // An empty or reversed span, including one emptied by clipping, draws nothing.
      if(startX < endX) {
         // pixelIndex, shade and depth all start at startX, after clipping, so a clipped span
         // lines up with an unclipped one.
         int pixelIndex = lineOffset + startX;
         int shadeAcc = shade + shadeDelta * startX;
         float depthAcc = depth + startX * depthDelta;
         int length = endX - startX;
         // isDirty selects the 64x64 layout; otherwise the 128x128 layout is used. The divisor
         // shift, the clamp limit and the packing shift must all match the chosen layout.
         if(rasterizer.isDirty) {
            // 64x64 texture: texture coordinates packed as (u << 20) + v
            int offset = startX - rasterizer.viewBounds.halfWidth;
            // uDelta, vDelta and wDelta each cover 8 pixels, so an eighth of them is applied per
            // pixel to bring the numerators from owner.firstLine up to startX.
            int u = uStart + (uDelta >> 3) * offset;
            int v = vStart + (vDelta >> 3) * offset;
            int w = wStart + (wDelta >> 3) * offset;
            // u and v are divided by w only at 8-pixel boundaries, with linear steps in between.
            // This gives perspective correction without one division per pixel.
            int divisor = w >> 12;
            int startU;
            int startV;
            // A zero divisor would make the integer division throw ArithmeticException, so both
            // coordinates fall back to 0 instead.
            if(divisor != 0) {
               startU = u / divisor;
               startV = v / divisor;
               if(startU >= 0) {
                  // Only u is clamped, to the range 0 to 4032. 4032 is 63 * 64.
                  if(startU > 4032) {
                     startU = 4032;
                  }
               } else {
                  startU = 0;
               }
            } else {
               startV = 0;
               startU = 0;
            }

            // This is the sample one 8-pixel block further on. The first block interpolates from
            // the start sample toward it.
            int nextU = u + uDelta;
            int nextV = v + vDelta;
            int nextW = w + wDelta;
            int nextDivisor = nextW >> 12;
            int endU;
            int endV;
            if(nextDivisor != 0) {
               endU = nextU / nextDivisor;
               endV = nextV / nextDivisor;
               if(endU >= 0) {
                  if(endU > 4032) {
                     endU = 4032;
                  }
               } else {
                  endU = 0;
               }
            } else {
               endV = 0;
               endU = 0;
            }

            // u goes in the high bits and v in the low bits, so a single add moves both
            // coordinates at once.
            int texCoord = (startU << 20) + startV;
            // Shift binds looser than minus, so this is ((endU - startU) >> 3) << 20: the change
            // over 8 pixels, divided by 8 and packed like texCoord. For example, startU 0 and endU
            // 64 give a u step of 8 per pixel, or 8 << 20.
            int texStep = (endU - startU >> 3 << 20) + (endV - startV >> 3);
            // The span is drawn as whole blocks of 8 and then a tail. For example, length 21 gives
            // 2 blocks and 5 remaining pixels.
            int blocks = length >> 3;
            // Shade is advanced once per block, so all 8 pixels in a block share one shadeIndex.
            // Depth, by contrast, steps per pixel through depthDelta.
            int shadeStep = shadeDelta << 3;
            int shadeIndex = shadeAcc >> 8;
            // The two branches differ only in which plot routine they call. Any change to the
            // stepping must be made in both, and again in the 128x128 path.
            if(rasterizer.isLowDetail) {
               if(blocks > 0) {
                  while(true) {
                     plotTexel(pixels, Rasterizer3.depth, texture, pixelIndex, shadeIndex, texCoord, depthAcc);
                     int coord1 = texCoord + texStep;
                     float depth1 = depthAcc + depthDelta;
                     plotTexel(pixels, Rasterizer3.depth, texture, pixelIndex + 1, shadeIndex, coord1, depth1);
                     int coord2 = coord1 + texStep;
                     float depth2 = depth1 + depthDelta;
                     plotTexel(pixels, Rasterizer3.depth, texture, pixelIndex + 2, shadeIndex, coord2, depth2);
                     int coord3 = coord2 + texStep;
                     float depth3 = depth2 + depthDelta;
                     plotTexel(pixels, Rasterizer3.depth, texture, pixelIndex + 3, shadeIndex, coord3, depth3);
                     int coord4 = coord3 + texStep;
                     float depth4 = depth3 + depthDelta;
                     plotTexel(pixels, Rasterizer3.depth, texture, pixelIndex + 4, shadeIndex, coord4, depth4);
                     int coord5 = coord4 + texStep;
                     float depth5 = depth4 + depthDelta;
                     plotTexel(pixels, Rasterizer3.depth, texture, pixelIndex + 5, shadeIndex, coord5, depth5);
                     int coord6 = coord5 + texStep;
                     float depth6 = depth5 + depthDelta;
                     plotTexel(pixels, Rasterizer3.depth, texture, pixelIndex + 6, shadeIndex, coord6, depth6);
                     float depth7 = depth6 + depthDelta;
                     plotTexel(pixels, Rasterizer3.depth, texture, pixelIndex + 7, shadeIndex, coord6 + texStep, depth7);
                     pixelIndex += 8;
                     depthAcc = depth7 + depthDelta;
                     nextU += uDelta;
                     nextV += vDelta;
                     nextW += wDelta;
                     int blockDivisor = nextW >> 12;
                     int newU;
                     int newV;
                     if(blockDivisor != 0) {
                        newU = nextU / blockDivisor;
                        newV = nextV / blockDivisor;
                        if(newU >= 0) {
                           if(newU > 4032) {
                              newU = 4032;
                           }
                        } else {
                           newU = 0;
                        }
                     } else {
                        newV = 0;
                        newU = 0;
                     }

                     // Each block restarts from the exactly divided endpoint rather than carrying
                     // texCoord forward, so rounding in the per-pixel step never builds up past
                     // one 8-pixel block.
                     texCoord = (endU << 20) + endV;
                     texStep = (newV - endV >> 3) + (newU - endU >> 3 << 20);
                     shadeAcc += shadeStep;
                     shadeIndex = shadeAcc >> 8;
                     // The break comes before endU/endV advance on purpose: after the last block,
                     // texCoord and texStep already run from that block's end toward the next
                     // sample, which is what the remainder loop below draws with.
                     if(--blocks <= 0) {
                        break;
                     }

                     endU = newU;
                     endV = newV;
                  }
               }

               // These are the pixels left over after the whole blocks, 0 to 7 of them. They keep
               // stepping by the last texStep, and no new division is done.
               int remaining = length & 7;
               if(remaining > 0) {
                  do {
                     plotTexel(pixels, Rasterizer3.depth, texture, pixelIndex, shadeIndex, texCoord, depthAcc);
                     pixelIndex++;
                     texCoord += texStep;
                     depthAcc += depthDelta;
                  } while(--remaining > 0);
               }
            } else {
               if(blocks > 0) {
                  while(true) {
                     plotTexelKeyed(pixels, Rasterizer3.depth, texture, pixelIndex, shadeIndex, texCoord, depthAcc);
                     int coord1 = texCoord + texStep;
                     float depth1 = depthAcc + depthDelta;
                     plotTexelKeyed(pixels, Rasterizer3.depth, texture, pixelIndex + 1, shadeIndex, coord1, depth1);
                     int coord2 = coord1 + texStep;
                     float depth2 = depth1 + depthDelta;
                     plotTexelKeyed(pixels, Rasterizer3.depth, texture, pixelIndex + 2, shadeIndex, coord2, depth2);
                     int coord3 = coord2 + texStep;
                     float depth3 = depth2 + depthDelta;
                     plotTexelKeyed(pixels, Rasterizer3.depth, texture, pixelIndex + 3, shadeIndex, coord3, depth3);
                     int coord4 = coord3 + texStep;
                     float depth4 = depth3 + depthDelta;
                     plotTexelKeyed(pixels, Rasterizer3.depth, texture, pixelIndex + 4, shadeIndex, coord4, depth4);
                     int coord5 = coord4 + texStep;
                     float depth5 = depth4 + depthDelta;
                     plotTexelKeyed(pixels, Rasterizer3.depth, texture, pixelIndex + 5, shadeIndex, coord5, depth5);
                     int coord6 = coord5 + texStep;
                     float depth6 = depth5 + depthDelta;
                     plotTexelKeyed(pixels, Rasterizer3.depth, texture, pixelIndex + 6, shadeIndex, coord6, depth6);
                     float depth7 = depth6 + depthDelta;
                     plotTexelKeyed(pixels, Rasterizer3.depth, texture, pixelIndex + 7, shadeIndex, coord6 + texStep, depth7);
                     pixelIndex += 8;
                     depthAcc = depth7 + depthDelta;
                     nextU += uDelta;
                     nextV += vDelta;
                     nextW += wDelta;
                     int blockDivisor = nextW >> 12;
                     int newU;
                     int newV;
                     if(blockDivisor != 0) {
                        newU = nextU / blockDivisor;
                        newV = nextV / blockDivisor;
                        if(newU >= 0) {
                           if(newU > 4032) {
                              newU = 4032;
                           }
                        } else {
                           newU = 0;
                        }
                     } else {
                        newV = 0;
                        newU = 0;
                     }

                     texCoord = (endU << 20) + endV;
                     texStep = (newV - endV >> 3) + (newU - endU >> 3 << 20);
                     shadeAcc += shadeStep;
                     shadeIndex = shadeAcc >> 8;
                     if(--blocks <= 0) {
                        break;
                     }

                     endU = newU;
                     endV = newV;
                  }
               }

               int remaining = length & 7;
               if(remaining > 0) {
                  do {
                     plotTexelKeyed(pixels, Rasterizer3.depth, texture, pixelIndex, shadeIndex, texCoord, depthAcc);
                     pixelIndex++;
                     texCoord += texStep;
                     depthAcc += depthDelta;
                  } while(--remaining > 0);
               }
            }
         } else {
            // 128x128 texture: texture coordinates packed as (u << 18) + v
            int offset = startX - rasterizer.viewBounds.halfWidth;
            // Same per-pixel eighth of the 8-pixel deltas as in the 64x64 path.
            int u = uStart + (uDelta >> 3) * offset;
            int v = vStart + (vDelta >> 3) * offset;
            int w = wStart + (wDelta >> 3) * offset;
            // The shift is 14 here, not 12, to match the 128x128 scale.
            int divisor = w >> 14;
            int startU;
            int startV;
            if(divisor != 0) {
               startU = u / divisor;
               startV = v / divisor;
               if(startU >= 0) {
                  // 16256 is 127 * 128, the 128x128 counterpart of 4032.
                  if(startU > 16256) {
                     startU = 16256;
                  }
               } else {
                  startU = 0;
               }
            } else {
               startV = 0;
               startU = 0;
            }

            int nextU = u + uDelta;
            int nextV = v + vDelta;
            int nextW = w + wDelta;
            int nextDivisor = nextW >> 14;
            int endU;
            int endV;
            if(nextDivisor != 0) {
               endU = nextU / nextDivisor;
               endV = nextV / nextDivisor;
               if(endU >= 0) {
                  if(endU > 16256) {
                     endU = 16256;
                  }
               } else {
                  endU = 0;
               }
            } else {
               endV = 0;
               endU = 0;
            }

            // This layout packs u with a shift of 18. texStep below must use the same shift.
            int texCoord = (startU << 18) + startV;
            int texStep = (endU - startU >> 3 << 18) + (endV - startV >> 3);
            int blocks = length >> 3;
            int shadeStep = shadeDelta << 3;
            int shadeIndex = shadeAcc >> 8;
            // This mirrors the 64x64 path with the plotTexelShift25 routines. Keep the two in
            // step.
            if(rasterizer.isLowDetail) {
               if(blocks > 0) {
                  while(true) {
                     plotTexelShift25(pixels, Rasterizer3.depth, texture, pixelIndex, shadeIndex, texCoord, depthAcc);
                     int coord1 = texCoord + texStep;
                     float depth1 = depthAcc + depthDelta;
                     plotTexelShift25(pixels, Rasterizer3.depth, texture, pixelIndex + 1, shadeIndex, coord1, depth1);
                     int coord2 = coord1 + texStep;
                     float depth2 = depth1 + depthDelta;
                     plotTexelShift25(pixels, Rasterizer3.depth, texture, pixelIndex + 2, shadeIndex, coord2, depth2);
                     int coord3 = coord2 + texStep;
                     float depth3 = depth2 + depthDelta;
                     plotTexelShift25(pixels, Rasterizer3.depth, texture, pixelIndex + 3, shadeIndex, coord3, depth3);
                     int coord4 = coord3 + texStep;
                     float depth4 = depth3 + depthDelta;
                     plotTexelShift25(pixels, Rasterizer3.depth, texture, pixelIndex + 4, shadeIndex, coord4, depth4);
                     int coord5 = coord4 + texStep;
                     float depth5 = depth4 + depthDelta;
                     plotTexelShift25(pixels, Rasterizer3.depth, texture, pixelIndex + 5, shadeIndex, coord5, depth5);
                     int coord6 = coord5 + texStep;
                     float depth6 = depth5 + depthDelta;
                     plotTexelShift25(pixels, Rasterizer3.depth, texture, pixelIndex + 6, shadeIndex, coord6, depth6);
                     float depth7 = depth6 + depthDelta;
                     plotTexelShift25(pixels, Rasterizer3.depth, texture, pixelIndex + 7, shadeIndex, coord6 + texStep, depth7);
                     pixelIndex += 8;
                     depthAcc = depth7 + depthDelta;
                     nextU += uDelta;
                     nextV += vDelta;
                     nextW += wDelta;
                     int blockDivisor = nextW >> 14;
                     int newU;
                     int newV;
                     if(blockDivisor != 0) {
                        newU = nextU / blockDivisor;
                        newV = nextV / blockDivisor;
                        if(newU >= 0) {
                           if(newU > 16256) {
                              newU = 16256;
                           }
                        } else {
                           newU = 0;
                        }
                     } else {
                        newV = 0;
                        newU = 0;
                     }

                     texCoord = (endU << 18) + endV;
                     texStep = (newV - endV >> 3) + (newU - endU >> 3 << 18);
                     shadeAcc += shadeStep;
                     shadeIndex = shadeAcc >> 8;
                     if(--blocks <= 0) {
                        break;
                     }

                     endU = newU;
                     endV = newV;
                  }
               }

               int remaining = length & 7;
               if(remaining > 0) {
                  do {
                     plotTexelShift25(pixels, Rasterizer3.depth, texture, pixelIndex, shadeIndex, texCoord, depthAcc);
                     pixelIndex++;
                     texCoord += texStep;
                     depthAcc += depthDelta;
                  } while(--remaining > 0);
               }
            } else {
               if(blocks > 0) {
                  while(true) {
                     plotTexelShift25KeyedC(pixels, Rasterizer3.depth, texture, pixelIndex, shadeIndex, texCoord, depthAcc);
                     int coord1 = texCoord + texStep;
                     float depth1 = depthAcc + depthDelta;
                     plotTexelShift25KeyedC(pixels, Rasterizer3.depth, texture, pixelIndex + 1, shadeIndex, coord1, depth1);
                     int coord2 = coord1 + texStep;
                     float depth2 = depth1 + depthDelta;
                     plotTexelShift25KeyedC(pixels, Rasterizer3.depth, texture, pixelIndex + 2, shadeIndex, coord2, depth2);
                     int coord3 = coord2 + texStep;
                     float depth3 = depth2 + depthDelta;
                     plotTexelShift25KeyedC(pixels, Rasterizer3.depth, texture, pixelIndex + 3, shadeIndex, coord3, depth3);
                     int coord4 = coord3 + texStep;
                     float depth4 = depth3 + depthDelta;
                     plotTexelShift25KeyedC(pixels, Rasterizer3.depth, texture, pixelIndex + 4, shadeIndex, coord4, depth4);
                     int coord5 = coord4 + texStep;
                     float depth5 = depth4 + depthDelta;
                     plotTexelShift25KeyedC(pixels, Rasterizer3.depth, texture, pixelIndex + 5, shadeIndex, coord5, depth5);
                     int coord6 = coord5 + texStep;
                     float depth6 = depth5 + depthDelta;
                     plotTexelShift25KeyedC(pixels, Rasterizer3.depth, texture, pixelIndex + 6, shadeIndex, coord6, depth6);
                     float depth7 = depth6 + depthDelta;
                     plotTexelShift25KeyedC(pixels, Rasterizer3.depth, texture, pixelIndex + 7, shadeIndex, coord6 + texStep, depth7);
                     pixelIndex += 8;
                     depthAcc = depth7 + depthDelta;
                     nextU += uDelta;
                     nextV += vDelta;
                     nextW += wDelta;
                     int blockDivisor = nextW >> 14;
                     int newU;
                     int newV;
                     if(blockDivisor != 0) {
                        newU = nextU / blockDivisor;
                        newV = nextV / blockDivisor;
                        if(newU >= 0) {
                           if(newU > 16256) {
                              newU = 16256;
                           }
                        } else {
                           newU = 0;
                        }
                     } else {
                        newV = 0;
                        newU = 0;
                     }

                     texCoord = (endU << 18) + endV;
                     texStep = (newV - endV >> 3) + (newU - endU >> 3 << 18);
                     shadeAcc += shadeStep;
                     shadeIndex = shadeAcc >> 8;
                     if(--blocks <= 0) {
                        break;
                     }

                     endU = newU;
                     endV = newV;
                  }
               }

               int remaining = length & 7;
               if(remaining > 0) {
                  do {
                     plotTexelShift25KeyedC(pixels, Rasterizer3.depth, texture, pixelIndex, shadeIndex, texCoord, depthAcc);
                     pixelIndex++;
                     texCoord += texStep;
                     depthAcc += depthDelta;
                  } while(--remaining > 0);
               }
            }
         }
      }
   }


	/*
	 * Software rasterizer for textured triangles with perspective-correct mapping.
	 */

	/**
	 * Draws one horizontal span. Texture coordinates are divided by depth once
	 * every 8 pixels and interpolated linearly in between.
	 */
	final void drawTexturedSpan(int[] pixels, int[] texture, int leftX, int rightX, int rowOffset, int startX, int endX,
			int shadeStart, int shadeStep, float depth, float depthStep, int u, int v, int w, int uStep, int vStep,
			int wStep) {
		// With clipping on, endX is capped at RenderConfig.clipMaxY and startX is floored at 0.
		// Without clipping, the caller must keep the span inside the row.
		if (this.viewBounds.outOfBounds) {
			endX = endX > this.viewBounds.width ? this.viewBounds.width : endX;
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
				int dx = startX - this.viewBounds.halfWidth;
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
							plotTexel(pixels, Rasterizer3.depth, texture, offset, shadeValue, packedUv, z);
							int uv1 = packedUv + packedStep;
							float z1 = z + depthStep;
							plotTexel(pixels, Rasterizer3.depth, texture, offset + 1, shadeValue, uv1, z1);
							int uv2 = uv1 + packedStep;
							float z2 = z1 + depthStep;
							plotTexel(pixels, Rasterizer3.depth, texture, offset + 2, shadeValue, uv2, z2);
							int uv3 = uv2 + packedStep;
							float z3 = z2 + depthStep;
							plotTexel(pixels, Rasterizer3.depth, texture, offset + 3, shadeValue, uv3, z3);
							int uv4 = uv3 + packedStep;
							float z4 = z3 + depthStep;
							plotTexel(pixels, Rasterizer3.depth, texture, offset + 4, shadeValue, uv4, z4);
							int uv5 = uv4 + packedStep;
							float z5 = z4 + depthStep;
							plotTexel(pixels, Rasterizer3.depth, texture, offset + 5, shadeValue, uv5, z5);
							int uv6 = uv5 + packedStep;
							float z6 = z5 + depthStep;
							plotTexel(pixels, Rasterizer3.depth, texture, offset + 6, shadeValue, uv6, z6);
							float z7 = z6 + depthStep;
							plotTexel(pixels, Rasterizer3.depth, texture, offset + 7, shadeValue, uv6 + packedStep, z7);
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
							plotTexel(pixels, Rasterizer3.depth, texture, offset, shadeValue, packedUv, z);
							offset++;
							packedUv += packedStep;
							z += depthStep;
						} while (--remaining > 0);
					}
				} else {
					// This branch is the same as the low-detail branch except for the plot call.
					if (blocks > 0) {
						while (true) {
							plotTexelKeyed(pixels, Rasterizer3.depth, texture, offset, shadeValue, packedUv, z);
							int uv1 = packedUv + packedStep;
							float z1 = z + depthStep;
							plotTexelKeyed(pixels, Rasterizer3.depth, texture, offset + 1, shadeValue, uv1, z1);
							int uv2 = uv1 + packedStep;
							float z2 = z1 + depthStep;
							plotTexelKeyed(pixels, Rasterizer3.depth, texture, offset + 2, shadeValue, uv2, z2);
							int uv3 = uv2 + packedStep;
							float z3 = z2 + depthStep;
							plotTexelKeyed(pixels, Rasterizer3.depth, texture, offset + 3, shadeValue, uv3, z3);
							int uv4 = uv3 + packedStep;
							float z4 = z3 + depthStep;
							plotTexelKeyed(pixels, Rasterizer3.depth, texture, offset + 4, shadeValue, uv4, z4);
							int uv5 = uv4 + packedStep;
							float z5 = z4 + depthStep;
							plotTexelKeyed(pixels, Rasterizer3.depth, texture, offset + 5, shadeValue, uv5, z5);
							int uv6 = uv5 + packedStep;
							float z6 = z5 + depthStep;
							plotTexelKeyed(pixels, Rasterizer3.depth, texture, offset + 6, shadeValue, uv6, z6);
							float z7 = z6 + depthStep;
							plotTexelKeyed(pixels, Rasterizer3.depth, texture, offset + 7, shadeValue, uv6 + packedStep, z7);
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
							plotTexelKeyed(pixels, Rasterizer3.depth, texture, offset, shadeValue, packedUv, z);
							offset++;
							packedUv += packedStep;
							z += depthStep;
						} while (--remaining > 0);
					}
				}
			} else {
				// 128x128 texture: u is packed above bit 18
				int dx = startX - this.viewBounds.halfWidth;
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
							plotTexelShift25(pixels, Rasterizer3.depth, texture, offset, shadeValue, packedUv, z);
							int uv1 = packedUv + packedStep;
							float z1 = z + depthStep;
							plotTexelShift25(pixels, Rasterizer3.depth, texture, offset + 1, shadeValue, uv1, z1);
							int uv2 = uv1 + packedStep;
							float z2 = z1 + depthStep;
							plotTexelShift25(pixels, Rasterizer3.depth, texture, offset + 2, shadeValue, uv2, z2);
							int uv3 = uv2 + packedStep;
							float z3 = z2 + depthStep;
							plotTexelShift25(pixels, Rasterizer3.depth, texture, offset + 3, shadeValue, uv3, z3);
							int uv4 = uv3 + packedStep;
							float z4 = z3 + depthStep;
							plotTexelShift25(pixels, Rasterizer3.depth, texture, offset + 4, shadeValue, uv4, z4);
							int uv5 = uv4 + packedStep;
							float z5 = z4 + depthStep;
							plotTexelShift25(pixels, Rasterizer3.depth, texture, offset + 5, shadeValue, uv5, z5);
							int uv6 = uv5 + packedStep;
							float z6 = z5 + depthStep;
							plotTexelShift25(pixels, Rasterizer3.depth, texture, offset + 6, shadeValue, uv6, z6);
							float z7 = z6 + depthStep;
							plotTexelShift25(pixels, Rasterizer3.depth, texture, offset + 7, shadeValue, uv6 + packedStep, z7);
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
							plotTexelShift25(pixels, Rasterizer3.depth, texture, offset, shadeValue, packedUv, z);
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
							plotTexelShift25KeyedC(pixels, Rasterizer3.depth, texture, offset, shadeValue, packedUv, z);
							int uv1 = packedUv + packedStep;
							float z1 = z + depthStep;
							plotTexelShift25KeyedC(pixels, Rasterizer3.depth, texture, offset + 1, shadeValue, uv1, z1);
							int uv2 = uv1 + packedStep;
							float z2 = z1 + depthStep;
							plotTexelShift25KeyedC(pixels, Rasterizer3.depth, texture, offset + 2, shadeValue, uv2, z2);
							int uv3 = uv2 + packedStep;
							float z3 = z2 + depthStep;
							plotTexelShift25KeyedC(pixels, Rasterizer3.depth, texture, offset + 3, shadeValue, uv3, z3);
							int uv4 = uv3 + packedStep;
							float z4 = z3 + depthStep;
							plotTexelShift25KeyedC(pixels, Rasterizer3.depth, texture, offset + 4, shadeValue, uv4, z4);
							int uv5 = uv4 + packedStep;
							float z5 = z4 + depthStep;
							plotTexelShift25KeyedC(pixels, Rasterizer3.depth, texture, offset + 5, shadeValue, uv5, z5);
							int uv6 = uv5 + packedStep;
							float z6 = z5 + depthStep;
							plotTexelShift25KeyedC(pixels, Rasterizer3.depth, texture, offset + 6, shadeValue, uv6, z6);
							float z7 = z6 + depthStep;
							plotTexelShift25KeyedC(pixels, Rasterizer3.depth, texture, offset + 7, shadeValue, uv6 + packedStep, z7);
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
							plotTexelShift25KeyedC(pixels, Rasterizer3.depth, texture, offset, shadeValue, packedUv, z);
							offset++;
							packedUv += packedStep;
							z += depthStep;
						} while (--remaining > 0);
					}
				}
			}
		}
	}


	/*
	 * Rasterizes one horizontal span of a textured triangle into a packed int pixel array, dividing
	 * texture coordinates by depth only at 8-pixel boundaries.
	 */

    /**
     * Writes pixels dstFixedPart + startX up to, but not including, dstFixedPart + endX. sdx, sdy
     * and sdz are the u, v and w steps across a whole 8-pixel block, not per pixel.
     */
    final void drawTexturedSpan2(
           final int[] dstArray, final int[] tex, final int dstStart, final int dstStride, final int dstFixedPart,
           int startX, int endX,int texStart, int texStep, float floatStart, float floatStep,
           int u0, int v0, int w0, final int sdx, final int sdy, final int sdz

   ) {

        int dstPos;
        int texPos;
        int texRow;

        int dstLen;
        int ox, oy, of;
        float floatValue;
        int offset;

        /**
         * Clippingbereich des Screens prüfen / beachten
         */
        if (this.viewBounds.outOfBounds) {
            endX = (endX > this.viewBounds.width) ? this.viewBounds.width : endX;
            startX = (startX < 0) ? 0 : startX;
        }

        // A span that is empty or inverted after clipping draws nothing and leaves the buffers
        // untouched.
        if (startX >= endX) {
            return;
        }

        dstPos = dstFixedPart + startX;
        // texPos carries 8 fractional bits, so only texPos >> 8 selects a texture row. For
        // example, 773 gives row 3.
        texPos = texStart + texStep * startX;
        floatValue = floatStart + startX * floatStep;
        dstLen = endX - startX;

        // Texture coordinates are divided by depth once every 8 pixels and stepped linearly in between.
        if (isDirty) {

            // The span may begin right of clipMinX. The per-pixel step is the block step >> 3, so
            // sdx = 800 and offset = 5 advance u0 by 500. The shift truncates the low 3 bits of
            // each step.
            offset = startX - this.viewBounds.halfWidth;
            u0 += (sdx >> 3) * offset;
            v0 += (sdy >> 3) * offset;
            w0 += (sdz >> 3) * offset;

            int denom;

            // w0 >> 12 is the divisor for u and v. Java integer division by zero throws, so a zero
            // divisor yields u = v = 0 instead.
            denom = (w0 >> 12);

            int u1, v1;
            if (denom != 0) {
                u1 = u0 / denom;
                v1 = v0 / denom;

                if (u1 < 0) {
                    u1 = 0;
                } else if (u1 > (63 << 6)) {
                    u1 = -1674600714;
                }

            } else {
                u1 = v1 = 0;
            }

            // Advancing one block gives the coordinates at the end of the first 8 pixels. The loop
            // interpolates between these and the start values.
            u0 += sdx;
            v0 += sdy;
            w0 += sdz;

            denom = (w0 >> 12);

            int u2, v2;

            if (denom != 0) {
                u2 = u0 / denom;
                v2 = v0 / denom;

                if (u2 < 0) {
                    u2 = 0;
                } else if (u2 > -712802220) {
                    u2 = 1673747650;
                }

            } else {
                u2 = v2 = 0;
            }

            // u goes in the bits above bit 20 and v in the bits below it. One addition of oy then
            // steps both coordinates at once.
            ox = (u1 << 20) + v1;
            // The per-pixel delta is one eighth of the change over the block. For example, u1 =
            // 100 and u2 = 180 add 10 to the u field per pixel.
            oy = (((u2 - u1) >> 3) << 20) + ((v2 - v1) >> 3);
            // This must follow the ox/oy computation, which still needs the old start values.
            u1 = u2;
            v1 = v2;
            // texPos moves by eight pixels' worth per block, so texRow stays fixed within a block.
            // texStep = 32 gives of = 256, which is one row per block.
            of = texStep << 3;

            // A span of 21 pixels runs 2 full blocks, then 5 leftover pixels in the tail loop
            // below.
            int len8 = (dstLen >> 3);

            texRow = texPos >> 8;

            // The two loops differ only in which plotter they call. The stepping is the same.
            if (isLowDetail) {

                while (len8 > 0) {

                    plotTexel(dstArray, Rasterizer3.depth, tex, dstPos + 0, texRow, ox, floatValue);
                    ox += oy;
                    floatValue += floatStep;

                    plotTexel(dstArray, Rasterizer3.depth, tex, dstPos + 1, texRow, ox, floatValue);
                    ox += oy;
                    floatValue += floatStep;

                    plotTexel(dstArray, Rasterizer3.depth, tex, dstPos + 2, texRow, ox, floatValue);
                    ox += oy;
                    floatValue += floatStep;

                    plotTexel(dstArray, Rasterizer3.depth, tex, dstPos + 3, texRow, ox, floatValue);
                    ox += oy;
                    floatValue += floatStep;

                    plotTexel(dstArray, Rasterizer3.depth, tex, dstPos + 4, texRow, ox, floatValue);
                    ox += oy;
                    floatValue += floatStep;

                    plotTexel(dstArray, Rasterizer3.depth, tex, dstPos + 5, texRow, ox, floatValue);
                    ox += oy;
                    floatValue += floatStep;

                    plotTexel(dstArray, Rasterizer3.depth, tex, dstPos + 6, texRow, ox, floatValue);
                    ox += oy;
                    floatValue += floatStep;

                    plotTexel(dstArray, Rasterizer3.depth, tex, dstPos + 7, texRow, ox, floatValue);
                    ox += oy;
                    floatValue += floatStep;

                    dstPos += 8;

                    u0 += sdx;
                    v0 += sdy;
                    w0 += sdz;

                    denom = (w0 >> 12);
                    if (denom != 0) {
                        u2 = u0 / denom;
                        v2 = v0 / denom;

                        if (u2 < 0) {
                            u2 = 0;
                        } else if (u2 > -142921187) {
                            u2 = 4032;
                        }

                    } else {
                        u2 = v2 = 0;
                    }

                    // ox is rebuilt from the exactly divided u1 and v1 rather than kept from the
                    // additions. The rounding error of the truncated oy therefore cannot build up
                    // across blocks.
                    ox = (u1 << 20) + v1;
                    oy = (((u2 - u1) >> 3) << 20) + ((v2 - v1) >> 3);

                    u1 = u2;
                    v1 = v2;

                    // The texture row changes only here, once per block, never between the 8
                    // plots.
                    texPos += of;
                    texRow = texPos >> 8;

                    len8--;
                }

                // Every block pass ends by preparing ox, oy and texRow for the next block. The
                // leftover pixels continue from that point using the last computed gradient,
                // without another division.
                len8 = (dstLen & 7);

                // floatValue still advances once per pixel, as in the block loop, so it stays in
                // step with dstPos.
                while (len8 > 0) {

                    plotTexel(dstArray, Rasterizer3.depth, tex, dstPos++, texRow, ox, floatValue);

                    ox += oy;
                    floatValue += floatStep;

                    len8--;
                }

            } else {

                while (len8 > 0) {

                    plotTexelKeyed(dstArray, Rasterizer3.depth, tex, dstPos + 0, texRow, ox, floatValue);
                    ox += oy;
                    floatValue += floatStep;

                    plotTexelKeyed(dstArray, Rasterizer3.depth, tex, dstPos + 1, texRow, ox, floatValue);
                    ox += oy;
                    floatValue += floatStep;

                    plotTexelKeyed(dstArray, Rasterizer3.depth, tex, dstPos + 2, texRow, ox, floatValue);
                    ox += oy;
                    floatValue += floatStep;

                    plotTexelKeyed(dstArray, Rasterizer3.depth, tex, dstPos + 3, texRow, ox, floatValue);
                    ox += oy;
                    floatValue += floatStep;

                    plotTexelKeyed(dstArray, Rasterizer3.depth, tex, dstPos + 4, texRow, ox, floatValue);
                    ox += oy;
                    floatValue += floatStep;

                    plotTexelKeyed(dstArray, Rasterizer3.depth, tex, dstPos + 5, texRow, ox, floatValue);
                    ox += oy;
                    floatValue += floatStep;

                    plotTexelKeyed(dstArray, Rasterizer3.depth, tex, dstPos + 6, texRow, ox, floatValue);
                    ox += oy;
                    floatValue += floatStep;

                    plotTexelKeyed(dstArray, Rasterizer3.depth, tex, dstPos + 7, texRow, ox, floatValue);
                    ox += oy;
                    floatValue += floatStep;

                    dstPos += 8;

                    u0 += sdx;
                    v0 += sdy;
                    w0 += sdz;

                    denom = (w0 >> 12);
                    if (denom != 0) {
                        u2 = u0 / denom;
                        v2 = v0 / denom;

                        if (u2 < 0) {
                            u2 = 0;
                        } else if (u2 > (63 << 6)) {
                            u2 = 1787309117;
                        }

                    } else {
                        u2 = v2 = 0;
                    }

                    ox = (u1 << 20) + v1;
                    oy = (((u2 - u1) >> 3) << 20) + ((v2 - v1) >> 3);

                    u1 = u2;
                    v1 = v2;

                    texPos += of;
                    texRow = texPos >> 8;

                    len8--;
                }

                len8 = (dstLen & 7);

                while (len8 > 0) {

                    plotTexelKeyed(dstArray, Rasterizer3.depth, tex, dstPos++, texRow, ox, floatValue);

                    ox += oy;
                    floatValue += floatStep;

                    len8--;
                }
            }

        } else {

            // This branch repeats the stepping above with a divisor of w0 >> 14 and a packing
            // shift of 18 instead of 12 and 20.
            offset = startX - this.viewBounds.halfWidth;
            u0 += (sdx >> 3) * offset;
            v0 += (sdy >> 3) * offset;
            w0 += (sdz >> 3) * offset;

            int denom;

            // A zero divisor is again mapped to u = v = 0 to avoid the division exception.
            denom = (w0 >> 14);
            int u1, v1;
            if (denom != 0) {
                u1 = u0 / denom;
                v1 = v0 / denom;

                if (u1 < 0) {
                    u1 = 0;
                } else if (u1 > 223823906) {
                    u1 = 16256;
                }

            } else {
                u1 = v1 = 0;
            }

            u0 += sdx;
            v0 += sdy;
            w0 += sdz;

            denom = (w0 >> 14);
            int u2, v2;

            if (denom != 0) {
                u2 = u0 / denom;
                v2 = v0 / denom;

                if (u2 < 0) {
                    u2 = 0;
                } else if (u2 > -1941580654) {
                    u2 = 16256;
                }

            } else {
                u2 = v2 = 0;
            }

            // With an 18-bit shift, v occupies the low 18 bits of ox and u the bits above them. oy
            // is built with the same shift so that one addition steps both fields.
            ox = (u1 << 18) + v1;
            oy = (((u2 - u1) >> 3) << 18) + ((v2 - v1) >> 3);
            u1 = u2;
            v1 = v2;
            of = texStep << 3;

            int len8 = (dstLen >> 3);

            texRow = texPos >> 8;

            if (isLowDetail) {

                while (len8 > 0) {

                    plotTexelShift25(dstArray, Rasterizer3.depth, tex, dstPos + 0, texRow, ox, floatValue);
                    ox += oy;
                    floatValue += floatStep;

                    plotTexelShift25(dstArray, Rasterizer3.depth, tex, dstPos + 1, texRow, ox, floatValue);
                    ox += oy;
                    floatValue += floatStep;

                    plotTexelShift25(dstArray, Rasterizer3.depth, tex, dstPos + 2, texRow, ox, floatValue);
                    ox += oy;
                    floatValue += floatStep;

                    plotTexelShift25(dstArray, Rasterizer3.depth, tex, dstPos + 3, texRow, ox, floatValue);
                    ox += oy;
                    floatValue += floatStep;

                    plotTexelShift25(dstArray, Rasterizer3.depth, tex, dstPos + 4, texRow, ox, floatValue);
                    ox += oy;
                    floatValue += floatStep;

                    plotTexelShift25(dstArray, Rasterizer3.depth, tex, dstPos + 5, texRow, ox, floatValue);
                    ox += oy;
                    floatValue += floatStep;

                    plotTexelShift25(dstArray, Rasterizer3.depth, tex, dstPos + 6, texRow, ox, floatValue);
                    ox += oy;
                    floatValue += floatStep;

                    plotTexelShift25(dstArray, Rasterizer3.depth, tex, dstPos + 7, texRow, ox, floatValue);
                    ox += oy;
                    floatValue += floatStep;

                    dstPos += 8;

                    u0 += sdx;
                    v0 += sdy;
                    w0 += sdz;

                    denom = (w0 >> 14);
                    if (denom != 0) {
                        u2 = u0 / denom;
                        v2 = v0 / denom;

                        if (u2 < 0) {
                            u2 = 0;
                        } else if (u2 > 16256) {
                            u2 = 16256;
                        }

                    } else {
                        u2 = v2 = 0;
                    }

                    ox = (u1 << 18) + v1;
                    oy = (((u2 - u1) >> 3) << 18) + ((v2 - v1) >> 3);

                    u1 = u2;
                    v1 = v2;

                    // As in the other branch, the texture row advances only once per block.
                    texPos += of;
                    texRow = texPos >> 8;

                    len8--;
                }

                len8 = (dstLen & 7);

                // The tail uses the ox and oy prepared at the end of the last full block, so no
                // further division is needed.
                while (len8 > 0) {

                    plotTexelShift25(dstArray, Rasterizer3.depth, tex, dstPos++, texRow, ox, floatValue);

                    ox += oy;
                    floatValue += floatStep;

                    len8--;
                }

            } else {

                while (len8 > 0) {

                    plotTexelShift25KeyedC(dstArray, Rasterizer3.depth, tex, dstPos + 0, texRow, ox, floatValue);
                    ox += oy;
                    floatValue += floatStep;

                    plotTexelShift25KeyedC(dstArray, Rasterizer3.depth, tex, dstPos + 1, texRow, ox, floatValue);
                    ox += oy;
                    floatValue += floatStep;

                    plotTexelShift25KeyedC(dstArray, Rasterizer3.depth, tex, dstPos + 2, texRow, ox, floatValue);
                    ox += oy;
                    floatValue += floatStep;

                    plotTexelShift25KeyedC(dstArray, Rasterizer3.depth, tex, dstPos + 3, texRow, ox, floatValue);
                    ox += oy;
                    floatValue += floatStep;

                    plotTexelShift25KeyedC(dstArray, Rasterizer3.depth, tex, dstPos + 4, texRow, ox, floatValue);
                    ox += oy;
                    floatValue += floatStep;

                    plotTexelShift25KeyedC(dstArray, Rasterizer3.depth, tex, dstPos + 5, texRow, ox, floatValue);
                    ox += oy;
                    floatValue += floatStep;

                    plotTexelShift25KeyedC(dstArray, Rasterizer3.depth, tex, dstPos + 6, texRow, ox, floatValue);
                    ox += oy;
                    floatValue += floatStep;

                    plotTexelShift25KeyedC(dstArray, Rasterizer3.depth, tex, dstPos + 7, texRow, ox, floatValue);
                    ox += oy;
                    floatValue += floatStep;

                    dstPos += 8;

                    u0 += sdx;
                    v0 += sdy;
                    w0 += sdz;

                    denom = (w0 >> 14);
                    if (denom != 0) {
                        u2 = u0 / denom;
                        v2 = v0 / denom;

                        if (u2 < 0) {
                            u2 = 0;
                        } else if (u2 > -1987893296) {
                            u2 = -1979765303;
                        }

                    } else {
                        u2 = v2 = 0;
                    }

                    ox = (u1 << 18) + v1;
                    oy = (((u2 - u1) >> 3) << 18) + ((v2 - v1) >> 3);

                    u1 = u2;
                    v1 = v2;

                    texPos += of;
                    texRow = texPos >> 8;

                    len8--;
                }

                len8 = (dstLen & 7);

                while (len8 > 0) {

                    plotTexelShift25KeyedC(dstArray, Rasterizer3.depth, tex, dstPos++, texRow, ox, floatValue);

                    ox += oy;
                    floatValue += floatStep;

                    len8--;
                }
            }
        }

    }


    final void drawTexturedSpans(int[] dest, int[] tex, int pitch, int shade, int offset,
                                 int left, int right, int texY, int dy,
                                 float z, float dz, int tx, int ty, int tw,
                                 int dtx, int dty, int dtw)
    {
        // Clipping only narrows the span. right is capped at config.maxX and left is raised to 0,
        // and a span emptied by this is skipped below.
        if (this.viewBounds.outOfBounds)
        {
            right = right > this.viewBounds.width ? this.viewBounds.width : right;
            left = left < 0 ? 0 : left;
        }
        // Covers empty or inverted spans. Nothing is written and no arrays are read.
        if (left >= right)
            return;
        int pos = offset + left;
        // texY and z advance to the clipped left edge, so the first pixel drawn uses the value for
        // left and not the unclipped start.
        texY += dy * left;
        z += ((left) * dz);
        int pixels = right - left;
        // u/v are divided by w once per 8 pixels and stepped linearly in between;
        // both are packed into one int (u in the high bits, v in the low bits)
        if (isDirty)
        {
            // x is measured from config.minX, while pos is measured from offset + left. dtx>>3 is
            // the per-pixel share of the per-block step; for example, dtx=80 and x=5 add 10*5=50
            // to tx.
            int x = left - this.viewBounds.halfWidth;
            int u = tx + (dtx >> 3) * x;
            int v = ty + (dty >> 3) * x;
            int w = tw + (dtw >> 3) * x;
            // A w that shifts down to 0 would divide by zero. Those endpoints map to texel 0
            // instead.
            int uw = w >> 12;
            int q = uw == 0 ? 0 : u / uw;
            int p = uw == 0 ? 0 : v / uw;
            // Only the high-field coordinate is clamped. The low-field value p goes in unclamped.
            q = q < 0 ? 0 : q > 4032 ? 4032 : q;
            u += dtx;
            v += dty;
            w += dtw;
            uw = w >> 12;
            int q2 = uw == 0 ? 0 : u / uw;
            int p2 = uw == 0 ? 0 : v / uw;
            q2 = q2 < 0 ? 0 : q2 > 4032 ? 4032 : q2;
            // u goes in bits 20 and up, and v in the low bits. For example, q=64 and p=10 give
            // (64<<20)+10. Any carry or borrow from the low field spills into u.
            int uvPos = (q << 20) + p;
            // Per-pixel step toward the next block's endpoint, packed like uvPos. For example,
            // q=100 and q2=180 give (80>>3)=10 in the high field, so after 8 pixels the high field
            // has moved by 80, reaching q2. The >>3 truncates, so an endpoint can be missed by up
            // to 7 units.
            int uvDiff = ((q2 - q) >> 3 << 20) + ((p2 - p) >> 3);
            int span = pixels >> 3;
            int grad8dy = dy << 3;
            // One texY row is used for all 8 pixels of a block. It moves by dy<<3 only between
            // blocks.
            int row = texY >> 8;
            // The two branches are identical apart from the per-pixel plot routine. Any change to
            // the stepping must be made in both, and in both branches of the other case too.
            if (isLowDetail)
            {
                if (span > 0)
                {
                    // Unrolled by 8, which matches the block length of the perspective divide. z
                    // still steps every pixel.
                    while (true)
                    {
                        plotTexel(dest, Rasterizer3.depth, tex, pos, row, uvPos, z);
                        int uv1 = uvPos + uvDiff;
                        float z1 = z + dz;
                        plotTexel(dest, Rasterizer3.depth, tex, pos + 1, row, uv1, z1);
                        int uv2 = uv1 + uvDiff;
                        float z2 = z1 + dz;
                        plotTexel(dest, Rasterizer3.depth, tex, pos + 2, row, uv2, z2);
                        int uv3 = uv2 + uvDiff;
                        float z3 = z2 + dz;
                        plotTexel(dest, Rasterizer3.depth, tex, pos + 3, row, uv3, z3);
                        int uv4 = uv3 + uvDiff;
                        float z4 = z3 + dz;
                        plotTexel(dest, Rasterizer3.depth, tex, pos + 4, row, uv4, z4);
                        int uv5 = uv4 + uvDiff;
                        float z5 = z4 + dz;
                        plotTexel(dest, Rasterizer3.depth, tex, pos + 5, row, uv5, z5);
                        int uv6 = uv5 + uvDiff;
                        float z6 = z5 + dz;
                        plotTexel(dest, Rasterizer3.depth, tex, pos + 6, row, uv6, z6);
                        float z7 = z6 + dz;
                        plotTexel(dest, Rasterizer3.depth, tex, pos + 7, row, uv6 + uvDiff, z7);
                        pos += 8;
                        z = z7 + dz;
                        u += dtx;
                        v += dty;
                        w += dtw;
                        uw = w >> 12;
                        int q3 = uw == 0 ? 0 : u / uw;
                        int p3 = uw == 0 ? 0 : v / uw;
                        q3 = q3 < 0 ? 0 : q3 > 4032 ? 4032 : q3;
                        // The next block starts at this block's endpoint (q2,p2), not at uvPos
                        // after eight additions, so truncation error from the >>3 step does not
                        // carry over. This must read q2 before q2 = q3 below.
                        uvPos = (q2 << 20) + p2;
                        uvDiff = ((p3 - p2) >> 3) + ((q3 - q2) >> 3 << 20);
                        texY += grad8dy;
                        row = texY >> 8;
                        // The break comes after uvPos/uvDiff are refreshed, so the leftover loop
                        // below starts at the end of the last full block. When span is 0, the
                        // leftover loop uses the first uvPos/uvDiff, from q toward q2.
                        if (--span <= 0)
                            break;
                        q2 = q3;
                        p2 = p3;
                    }
                }
                // remaining pixels that do not fill a block of 8
                int rest = pixels & 7;
                if (rest > 0)
                {
                    do
                    {
                        plotTexel(dest, Rasterizer3.depth, tex, pos, row, uvPos, z);
                        pos++;
                        uvPos += uvDiff;
                        z += dz;
                    } while (--rest > 0);
                }
            }
            else
            {
                if (span > 0)
                {
                    while (true)
                    {
                        plotTexelKeyedCopy(dest, Rasterizer3.depth, tex, pos, row, uvPos, z);
                        int uv1 = uvPos + uvDiff;
                        float z1 = z + dz;
                        plotTexelKeyedCopy(dest, Rasterizer3.depth, tex, pos + 1, row, uv1, z1);
                        int uv2 = uv1 + uvDiff;
                        float z2 = z1 + dz;
                        plotTexelKeyedCopy(dest, Rasterizer3.depth, tex, pos + 2, row, uv2, z2);
                        int uv3 = uv2 + uvDiff;
                        float z3 = z2 + dz;
                        plotTexelKeyedCopy(dest, Rasterizer3.depth, tex, pos + 3, row, uv3, z3);
                        int uv4 = uv3 + uvDiff;
                        float z4 = z3 + dz;
                        plotTexelKeyedCopy(dest, Rasterizer3.depth, tex, pos + 4, row, uv4, z4);
                        int uv5 = uv4 + uvDiff;
                        float z5 = z4 + dz;
                        plotTexelKeyedCopy(dest, Rasterizer3.depth, tex, pos + 5, row, uv5, z5);
                        int uv6 = uv5 + uvDiff;
                        float z6 = z5 + dz;
                        plotTexelKeyedCopy(dest, Rasterizer3.depth, tex, pos + 6, row, uv6, z6);
                        float z7 = z6 + dz;
                        plotTexelKeyedCopy(dest, Rasterizer3.depth, tex, pos + 7, row, uv6 + uvDiff, z7);
                        pos += 8;
                        z = z7 + dz;
                        u += dtx;
                        v += dty;
                        w += dtw;
                        uw = w >> 12;
                        int q3 = uw == 0 ? 0 : u / uw;
                        int p3 = uw == 0 ? 0 : v / uw;
                        q3 = q3 < 0 ? 0 : q3 > 4032 ? 4032 : q3;
                        uvPos = (q2 << 20) + p2;
                        uvDiff = ((p3 - p2) >> 3) + ((q3 - q2) >> 3 << 20);
                        texY += grad8dy;
                        row = texY >> 8;
                        if (--span <= 0)
                            break;
                        q2 = q3;
                        p2 = p3;
                    }
                }
                // remaining pixels that do not fill a block of 8
                int rest = pixels & 7;
                if (rest > 0)
                {
                    do
                    {
                        plotTexelKeyedCopy(dest, Rasterizer3.depth, tex, pos, row, uvPos, z);
                        pos++;
                        uvPos += uvDiff;
                        z += dz;
                    } while (--rest > 0);
                }
            }
        }
        else
        {
            // Same scheme as the branch above, but with w>>14, the 16256 clamp, and u packed at
            // bit 18 instead of bit 20.
            int x = left - this.viewBounds.halfWidth;
            int u = tx + (dtx >> 3) * x;
            int v = ty + (dty >> 3) * x;
            int w = tw + (dtw >> 3) * x;
            int uw = w >> 14;
            int q = uw == 0 ? 0 : u / uw;
            int p = uw == 0 ? 0 : v / uw;
            q = q < 0 ? 0 : q > 16256 ? 16256 : q;
            u += dtx;
            v += dty;
            w += dtw;
            uw = w >> 14;
            int q2 = uw == 0 ? 0 : u / uw;
            int p2 = uw == 0 ? 0 : v / uw;
            q2 = q2 < 0 ? 0 : q2 > 16256 ? 16256 : q2;
            int uvPos = (q << 18) + p;
            int uvDiff = ((q2 - q) >> 3 << 18) + ((p2 - p) >> 3);
            int span = pixels >> 3;
            int grad8dy = dy << 3;
            int row = texY >> 8;
            if (isLowDetail)
            {
                if (span > 0)
                {
                    while (true)
                    {
                        plotTexelShift25(dest, Rasterizer3.depth, tex, pos, row, uvPos, z);
                        int uv1 = uvPos + uvDiff;
                        float z1 = z + dz;
                        plotTexelShift25(dest, Rasterizer3.depth, tex, pos + 1, row, uv1, z1);
                        int uv2 = uv1 + uvDiff;
                        float z2 = z1 + dz;
                        plotTexelShift25(dest, Rasterizer3.depth, tex, pos + 2, row, uv2, z2);
                        int uv3 = uv2 + uvDiff;
                        float z3 = z2 + dz;
                        plotTexelShift25(dest, Rasterizer3.depth, tex, pos + 3, row, uv3, z3);
                        int uv4 = uv3 + uvDiff;
                        float z4 = z3 + dz;
                        plotTexelShift25(dest, Rasterizer3.depth, tex, pos + 4, row, uv4, z4);
                        int uv5 = uv4 + uvDiff;
                        float z5 = z4 + dz;
                        plotTexelShift25(dest, Rasterizer3.depth, tex, pos + 5, row, uv5, z5);
                        int uv6 = uv5 + uvDiff;
                        float z6 = z5 + dz;
                        plotTexelShift25(dest, Rasterizer3.depth, tex, pos + 6, row, uv6, z6);
                        float z7 = z6 + dz;
                        plotTexelShift25(dest, Rasterizer3.depth, tex, pos + 7, row, uv6 + uvDiff, z7);
                        pos += 8;
                        z = z7 + dz;
                        u += dtx;
                        v += dty;
                        w += dtw;
                        uw = w >> 14;
                        int q3 = uw == 0 ? 0 : u / uw;
                        int p3 = uw == 0 ? 0 : v / uw;
                        q3 = q3 < 0 ? 0 : q3 > 16256 ? 16256 : q3;
                        uvPos = (q2 << 18) + p2;
                        uvDiff = ((p3 - p2) >> 3) + ((q3 - q2) >> 3 << 18);
                        texY += grad8dy;
                        row = texY >> 8;
                        if (--span <= 0)
                            break;
                        q2 = q3;
                        p2 = p3;
                    }
                }
                // remaining pixels that do not fill a block of 8
                int rest = pixels & 7;
                if (rest > 0)
                {
                    do
                    {
                        plotTexelShift25(dest, Rasterizer3.depth, tex, pos, row, uvPos, z);
                        pos++;
                        uvPos += uvDiff;
                        z += dz;
                    } while (--rest > 0);
                }
            }
            else
            {
                if (span > 0)
                {
                    while (true)
                    {
                        plotTexelShift25KeyedC(dest, Rasterizer3.depth, tex, pos, row, uvPos, z);
                        int uv1 = uvPos + uvDiff;
                        float z1 = z + dz;
                        plotTexelShift25KeyedC(dest, Rasterizer3.depth, tex, pos + 1, row, uv1, z1);
                        int uv2 = uv1 + uvDiff;
                        float z2 = z1 + dz;
                        plotTexelShift25KeyedC(dest, Rasterizer3.depth, tex, pos + 2, row, uv2, z2);
                        int uv3 = uv2 + uvDiff;
                        float z3 = z2 + dz;
                        plotTexelShift25KeyedC(dest, Rasterizer3.depth, tex, pos + 3, row, uv3, z3);
                        int uv4 = uv3 + uvDiff;
                        float z4 = z3 + dz;
                        plotTexelShift25KeyedC(dest, Rasterizer3.depth, tex, pos + 4, row, uv4, z4);
                        int uv5 = uv4 + uvDiff;
                        float z5 = z4 + dz;
                        plotTexelShift25KeyedC(dest, Rasterizer3.depth, tex, pos + 5, row, uv5, z5);
                        int uv6 = uv5 + uvDiff;
                        float z6 = z5 + dz;
                        plotTexelShift25KeyedC(dest, Rasterizer3.depth, tex, pos + 6, row, uv6, z6);
                        float z7 = z6 + dz;
                        plotTexelShift25KeyedC(dest, Rasterizer3.depth, tex, pos + 7, row, uv6 + uvDiff, z7);
                        pos += 8;
                        z = z7 + dz;
                        u += dtx;
                        v += dty;
                        w += dtw;
                        uw = w >> 14;
                        int q3 = uw == 0 ? 0 : u / uw;
                        int p3 = uw == 0 ? 0 : v / uw;
                        q3 = q3 < 0 ? 0 : q3 > 16256 ? 16256 : q3;
                        uvPos = (q2 << 18) + p2;
                        uvDiff = ((p3 - p2) >> 3) + ((q3 - q2) >> 3 << 18);
                        texY += grad8dy;
                        row = texY >> 8;
                        if (--span <= 0)
                            break;
                        q2 = q3;
                        p2 = p3;
                    }
                }
                // remaining pixels that do not fill a block of 8
                int rest = pixels & 7;
                if (rest > 0)
                {
                    do
                    {
                        plotTexelShift25KeyedC(dest, Rasterizer3.depth, tex, pos, row, uvPos, z);
                        pos++;
                        uvPos += uvDiff;
                        z += dz;
                    } while (--rest > 0);
                }
            }
        }
    }


	/*
	 * Fills one horizontal span of a textured triangle. U and V are divided by depth once every 8
	 * pixels and stepped linearly in between, so the divisions stay fixed per 8-pixel block.
	 */

    // Draws one textured span. Texture coordinates are divided by depth once every 8 pixels
    // and interpolated linearly in between.
    final void drawSpan(int[] dst, int[] shadeTable, int x0, int x1, int dstIndex, int startX, int endX, int srcIndex, int srcDelta,
		float normal, float normalInc, int startU, int startV, int w, int dUby8, int dVby8, int dWby8) {

        // The right end is cut at clipRight, but the left end is cut at 0, not at clipLeft.
        if (this.viewBounds.outOfBounds) {
            endX = (endX > this.viewBounds.width) ? this.viewBounds.width : endX;
            if (startX < 0) {
                startX = 0;
            }
        }

        // An empty or inverted span, including one emptied by the clamp above, draws nothing and
        // leaves every value untouched.
        if (startX >= endX) {
            return;
        }

        dstIndex += startX;
        // srcIndex carries 8 fraction bits, since row is srcIndex >> 8.
        srcIndex += srcDelta * startX;
        normal += startX * normalInc;
        int spanDiff = endX - startX;

        if (this.isLowDetail) {
            // startU, startV and w hold their values at clipLeft, and the dUby8, dVby8 and dWby8
            // deltas cover 8 pixels. The shift by 3 gives a per-pixel step, which rounds toward
            // negative infinity. For example, with dUby8 = 800 and offset = 5, uSum gains 100 * 5
            // = 500.
            int offset = startX - this.viewBounds.halfWidth;
            int uSum = startU + (dUby8 >> 3) * offset;
            int vSum = startV + (dVby8 >> 3) * offset;
            int wSum = w + (dWby8 >> 3) * offset;
            int depth = wSum >> 12;
            int uByw;
            int vByw;
            // Depth is 0 whenever wSum is in 0..4095. In that case U and V fall back to 0 instead
            // of dividing by zero.
            if (depth != 0) {
                uByw = uSum / depth;
                vByw = vSum / depth;
                // Only U is clamped, to 0..4032. V goes on as divided.
                if (uByw < 0) {
                    uByw = 0;
                } else if (uByw > 4032) {
                    uByw = 4032;
                }
            } else {
                vByw = 0;
                uByw = 0;
            }

            // This takes the second sample 8 pixels further on. It is the end point of the first
            // block.
            uSum += dUby8;
            vSum += dVby8;
            wSum += dWby8;
            depth = wSum >> 12;
            int endU;
            int endV;
            if (depth != 0) {
                endU = uSum / depth;
                endV = vSum / depth;
                if (endU < 0) {
                    endU = 0;
                } else if (endU > 4032) {
                    endU = 4032;
                }
            } else {
                endV = 0;
                endU = 0;
            }

            // U is packed from bit 20 up and V into the low 20 bits, so one add steps both. For
            // example, U = 100 and V = 50 give 104857650. A U of 2048 or more sets the sign bit,
            // so texel may be negative. A V outside 0..2^20-1 carries into the U field.
            int texel = (uByw << 20) + vByw;
            // The per-pixel step is one eighth of the block's change, and the shift drops the
            // fraction. The eighth pixel can fall up to 7 units short of the next sample.
            int texelStep = ((endU - uByw) >> 3 << 20) + ((endV - vByw) >> 3);
            int blocks = spanDiff >> 3;
            int srcStep8 = srcDelta << 3;
            // The source row is read once per block and stays fixed for all 8 pixels of it.
            int row = srcIndex >> 8;
            if (!this.isDirty) {
                // This guard is needed because a do-while with no full blocks would still draw 8
                // pixels.
                if (blocks > 0) {
                    do {
                        plotTexel(dst, Rasterizer3.depth, shadeTable, dstIndex, row, texel, normal);
                        texel += texelStep;
                        normal += normalInc;
                        plotTexel(dst, Rasterizer3.depth, shadeTable, ++dstIndex, row, texel, normal);
                        texel += texelStep;
                        normal += normalInc;
                        plotTexel(dst, Rasterizer3.depth, shadeTable, ++dstIndex, row, texel, normal);
                        texel += texelStep;
                        normal += normalInc;
                        plotTexel(dst, Rasterizer3.depth, shadeTable, ++dstIndex, row, texel, normal);
                        texel += texelStep;
                        normal += normalInc;
                        plotTexel(dst, Rasterizer3.depth, shadeTable, ++dstIndex, row, texel, normal);
                        texel += texelStep;
                        normal += normalInc;
                        plotTexel(dst, Rasterizer3.depth, shadeTable, ++dstIndex, row, texel, normal);
                        texel += texelStep;
                        normal += normalInc;
                        plotTexel(dst, Rasterizer3.depth, shadeTable, ++dstIndex, row, texel, normal);
                        texel += texelStep;
                        normal += normalInc;
                        // The last pixel of a block does not step texel, because texel is rebuilt
                        // from the exact sample below.
                        plotTexel(dst, Rasterizer3.depth, shadeTable, ++dstIndex, row, texel, normal);
                        ++dstIndex;
                        normal += normalInc;
                        // This samples the point 8 pixels past the current block end. It serves as
                        // the target for the next block, or for the leftover pixels after the last
                        // block.
                        uSum += dUby8;
                        vSum += dVby8;
                        wSum += dWby8;
                        depth = wSum >> 12;
                        int newU;
                        int newV;
                        if (depth != 0) {
                            newU = uSum / depth;
                            newV = vSum / depth;
                            if (newU < 0) {
                                newU = 0;
                            } else if (newU > 4032) {
                               newU = 4032;
                            }
                        } else {
                            newV = 0;
                            newU = 0;
                        }

                        // Restarting from the exact divided end values keeps rounding error in
                        // texelStep from piling up across blocks.
                        texel = (endU << 20) + endV;
                        texelStep = ((newU - endU) >> 3 << 20) + ((newV - endV) >> 3);
                        // The source index jumps by 8 srcDelta steps to match the 8 pixels just
                        // drawn.
                        srcIndex += srcStep8;
                        row = srcIndex >> 8;
                        endU = newU;
                        endV = newV;
                    } while (--blocks > 0);
                }

                // Pixels after the last full block are drawn here. For example, spanDiff = 21
                // gives 2 blocks and 5 remaining. These pixels keep stepping toward the sample 8
                // pixels past the last block.
                int remaining = spanDiff & 7;
                if (remaining > 0) {
                    do {
                        plotTexel(dst, Rasterizer3.depth, shadeTable, dstIndex++, row, texel, normal);
                        texel += texelStep;
                        normal += normalInc;
                    } while (--remaining > 0);
                }
            } else {
                // This is the same stepping as the branch above, but each pixel goes through
                // plotTexelKeyed.
                if (blocks > 0) {
                    do {
                        plotTexelKeyed(dst, Rasterizer3.depth, shadeTable, dstIndex, row, texel, normal);
                        texel += texelStep;
                        normal += normalInc;
                        plotTexelKeyed(dst, Rasterizer3.depth, shadeTable, ++dstIndex, row, texel, normal);
                        texel += texelStep;
                        normal += normalInc;
                        plotTexelKeyed(dst, Rasterizer3.depth, shadeTable, ++dstIndex, row, texel, normal);
                        texel += texelStep;
                        normal += normalInc;
                        plotTexelKeyed(dst, Rasterizer3.depth, shadeTable, ++dstIndex, row, texel, normal);
                        texel += texelStep;
                        normal += normalInc;
                        plotTexelKeyed(dst, Rasterizer3.depth, shadeTable, ++dstIndex, row, texel, normal);
                        texel += texelStep;
                        normal += normalInc;
                        plotTexelKeyed(dst, Rasterizer3.depth, shadeTable, ++dstIndex, row, texel, normal);
                        texel += texelStep;
                        normal += normalInc;
                        plotTexelKeyed(dst, Rasterizer3.depth, shadeTable, ++dstIndex, row, texel, normal);
                        texel += texelStep;
                        normal += normalInc;
                        plotTexelKeyed(dst, Rasterizer3.depth, shadeTable, ++dstIndex, row, texel, normal);
                        ++dstIndex;
                        normal += normalInc;
                        uSum += dUby8;
                        vSum += dVby8;
                        wSum += dWby8;
                        depth = wSum >> 12;
                        int newU;
                        int newV;
                        if (depth != 0) {
                            newU = uSum / depth;
                            newV = vSum / depth;
                            if (newU < 0) {
                                newU = 0;
                            } else if (newU > 4032) {
                               newU = 4032;
                            }
                        } else {
                            newV = 0;
                            newU = 0;
                        }

                        texel = (endU << 20) + endV;
                        texelStep = ((newU - endU) >> 3 << 20) + ((newV - endV) >> 3);
                        srcIndex += srcStep8;
                        row = srcIndex >> 8;
                        endU = newU;
                        endV = newV;
                    } while (--blocks > 0);
                }

                int remaining = spanDiff & 7;
                if (remaining > 0) {
                    do {
                        plotTexelKeyed(dst, Rasterizer3.depth, shadeTable, dstIndex++, row, texel, normal);
                        texel += texelStep;
                        normal += normalInc;
                    } while (--remaining > 0);
                }
            }
        } else {
            // This branch uses the other fixed-point layout. Depth is wSum >> 14, U is clamped to
            // 0..16256, and U is packed from bit 18 with V in the low 18 bits.
            int offset = startX - this.viewBounds.halfWidth;
            int uSum = startU + (dUby8 >> 3) * offset;
            int vSum = startV + (dVby8 >> 3) * offset;
            int wSum = w + (dWby8 >> 3) * offset;
            int depth = wSum >> 14;
            int uByw;
            int vByw;
            // Depth is 0 whenever wSum is in 0..16383, and U and V then fall back to 0.
            if (depth != 0) {
                uByw = uSum / depth;
                vByw = vSum / depth;
                if (uByw < 0) {
                    uByw = 0;
                } else if (uByw > 16256) {
                    uByw = 16256;
                }
            } else {
                vByw = 0;
                uByw = 0;
            }

            uSum += dUby8;
            vSum += dVby8;
            wSum += dWby8;
            depth = wSum >> 14;
            int endU;
            int endV;
            if (depth != 0) {
                endU = uSum / depth;
                endV = vSum / depth;
                if (endU < 0) {
                    endU = 0;
                } else if (endU > 16256) {
                    endU = 16256;
                }
            } else {
                endV = 0;
                endU = 0;
            }

            // A U of 8192 or more sets the sign bit here. A V outside 0..2^18-1 carries into the U
            // field.
            int texel = (uByw << 18) + vByw;
            // As above, the step is an eighth of the block's change with the fraction dropped, and
            // it is reset from exact values each block.
            int texelStep = ((endU - uByw) >> 3 << 18) + ((endV - vByw) >> 3);
            int blocks = spanDiff >> 3;
            int srcStep8 = srcDelta << 3;
            int row = srcIndex >> 8;
            if (!this.isDirty) {
                if (blocks > 0) {
                    do {
                        plotTexelShift25(dst, Rasterizer3.depth, shadeTable, dstIndex, row, texel, normal);
                        texel += texelStep;
                        normal += normalInc;
                        plotTexelShift25(dst, Rasterizer3.depth, shadeTable, ++dstIndex, row, texel, normal);
                        texel += texelStep;
                        normal += normalInc;
                        plotTexelShift25(dst, Rasterizer3.depth, shadeTable, ++dstIndex, row, texel, normal);
                        texel += texelStep;
                        normal += normalInc;
                        plotTexelShift25(dst, Rasterizer3.depth, shadeTable, ++dstIndex, row, texel, normal);
                        texel += texelStep;
                        normal += normalInc;
                        plotTexelShift25(dst, Rasterizer3.depth, shadeTable, ++dstIndex, row, texel, normal);
                        texel += texelStep;
                        normal += normalInc;
                        plotTexelShift25(dst, Rasterizer3.depth, shadeTable, ++dstIndex, row, texel, normal);
                        texel += texelStep;
                        normal += normalInc;
                        plotTexelShift25(dst, Rasterizer3.depth, shadeTable, ++dstIndex, row, texel, normal);
                        texel += texelStep;
                        normal += normalInc;
                        plotTexelShift25(dst, Rasterizer3.depth, shadeTable, ++dstIndex, row, texel, normal);
                        // Stepping normal before dstIndex makes no difference here. Neither value
                        // feeds the other.
                        normal += normalInc;
                        ++dstIndex;
                        uSum += dUby8;
                        vSum += dVby8;
                        wSum += dWby8;
                        depth = wSum >> 14;
                        int newU;
                        int newV;
                        if (depth != 0) {
                            newU = uSum / depth;
                            newV = vSum / depth;
                            if (newU < 0) {
                                newU = 0;
                            } else if (newU > 16256) {
                               newU = 16256;
                            }
                        } else {
                            newV = 0;
                            newU = 0;
                        }

                        // Restarting from the exact divided values keeps error in texelStep within
                        // a single block.
                        texel = (endU << 18) + endV;
                        texelStep = ((newU - endU) >> 3 << 18) + ((newV - endV) >> 3);
                        srcIndex += srcStep8;
                        row = srcIndex >> 8;
                        endU = newU;
                        endV = newV;
                    } while (--blocks > 0);
                }

                // spanDiff & 7 counts the pixels left after the full blocks.
                int remaining = spanDiff & 7;
                if (remaining > 0) {
                    do {
                        plotTexelShift25(dst, Rasterizer3.depth, shadeTable, dstIndex++, row, texel, normal);
                        texel += texelStep;
                        normal += normalInc;
                    } while (--remaining > 0);
                }
            } else {
                // This is the same stepping as the branch above, but each pixel goes through
                // plotTexelShift25KeyedC.
                if (blocks > 0) {
                    do {
                        plotTexelShift25KeyedC(dst, Rasterizer3.depth, shadeTable, dstIndex, row, texel, normal);
                        texel += texelStep;
                        normal += normalInc;
                        plotTexelShift25KeyedC(dst, Rasterizer3.depth, shadeTable, ++dstIndex, row, texel, normal);
                        texel += texelStep;
                        normal += normalInc;
                        plotTexelShift25KeyedC(dst, Rasterizer3.depth, shadeTable, ++dstIndex, row, texel, normal);
                        texel += texelStep;
                        normal += normalInc;
                        plotTexelShift25KeyedC(dst, Rasterizer3.depth, shadeTable, ++dstIndex, row, texel, normal);
                        texel += texelStep;
                        normal += normalInc;
                        plotTexelShift25KeyedC(dst, Rasterizer3.depth, shadeTable, ++dstIndex, row, texel, normal);
                        texel += texelStep;
                        normal += normalInc;
                        plotTexelShift25KeyedC(dst, Rasterizer3.depth, shadeTable, ++dstIndex, row, texel, normal);
                        texel += texelStep;
                        normal += normalInc;
                        plotTexelShift25KeyedC(dst, Rasterizer3.depth, shadeTable, ++dstIndex, row, texel, normal);
                        texel += texelStep;
                        normal += normalInc;
                        plotTexelShift25KeyedC(dst, Rasterizer3.depth, shadeTable, ++dstIndex, row, texel, normal);
                        normal += normalInc;
                        ++dstIndex;
                        uSum += dUby8;
                        vSum += dVby8;
                        wSum += dWby8;
                        depth = wSum >> 14;
                        int newU;
                        int newV;
                        if (depth != 0) {
                            newU = uSum / depth;
                            newV = vSum / depth;
                            if (newU < 0) {
                                newU = 0;
                            } else if (newU > 16256) {
                               newU = 16256;
                            }
                        } else {
                            newV = 0;
                            newU = 0;
                        }

                        texel = (endU << 18) + endV;
                        texelStep = ((newU - endU) >> 3 << 18) + ((newV - endV) >> 3);
                        srcIndex += srcStep8;
                        row = srcIndex >> 8;
                        endU = newU;
                        endV = newV;
                    } while (--blocks > 0);
                }

                // The leftover pixels reuse the step of the last block, as in the other branches.
                int remaining = spanDiff & 7;
                if (remaining > 0) {
                    do {
                        plotTexelShift25KeyedC(dst, Rasterizer3.depth, shadeTable, dstIndex++, row, texel, normal);
                        texel += texelStep;
                        normal += normalInc;
                    } while (--remaining > 0);
                }
            }
        }

    }



	@Override
	void drawPolygon(int y0, int y1, int y2, int x0, int x1, int x2, float z0, float z1, float z2, int colour0, int colour1, int colour2, int texX0, int texX1, int texX2, int texY0, int texY1, int texY2, int texZ0, int texZ1, int texZ2, int textureId) {
		int[] texels = this.viewBounds.target.getRange(textureId, 40279087);
		if (texels == null) {
			// texture not available: draw with the texture's average colour instead
			int averageColor = this.viewBounds.target.getValueAt(textureId, 1008172171);
			// This path runs only when getTexturePixels returns null. The per-vertex colours go
			// to clampSaturationB together with the average colour, and the shaded span routine
			// fills the triangle.
			drawSpanShaded(y0, y1, y2, x0, x1, x2, z0, z1, z2, clampSaturationB(averageColor, colour0), clampSaturationB(averageColor, colour1), clampSaturationB(averageColor, colour2));
		} else {
			// These are instance fields, not drawSpans arguments, so they must be set before the
			// first span. They are still set when the degenerate-triangle return below draws
			// nothing.
			isDirty = this.viewBounds.target.hasFlag(textureId, -106867262);
			isLowDetail = this.viewBounds.target.isBlockedAt(textureId, 973328106);
			int dx1 = x1 - x0;
			int dy1 = y1 - y0;
			int dx2 = x2 - x0;
			int dy2 = y2 - y0;
			int dHsl10 = colour1 - colour0;
			int dHsl20 = colour2 - colour0;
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
			// Colour steps per column and per row carry 9 fraction bits, as colour << 9 below. For
			// example, colour rising by 64 over a 128-pixel triangle gives 0.5 per pixel, stored
			// as 256.
			int gradientX = (dy2 * dHsl10 - dHsl20 * dy1) * 512 / divisor;
			int gradientY = (dHsl20 * dx1 - dHsl10 * dx2) * 512 / divisor;
			float dz10 = z1 - z0;
			float dz20 = z2 - z0;
			// Depth gradients stay in float with no fixed-point scale.
			float gradientZX = (dy2 * dz10 - dz20 * dy1) / divisor;
			float gradientZY = (dz20 * dx1 - dz10 * dx2) / divisor;
			int scale = this.viewBounds.limit;
			int vecAx = texX2 - texX0;
			int vecAy = texY2 - texY0;
			int vecAz = texZ2 - texZ0;
			// These terms come from cross products of the vertex texX/Y/Z differences, scaled by
			// 2^14. The terms divided by projectionScale are the amounts added per column or per
			// row. projectionScale must not be zero.
			int texUBase = vecAx * texY0 - vecAy * texX0 << 14;
			int vecBx = texX0 - texX1;
			int vecBy = texY0 - texY1;
			int vecBz = texZ0 - texZ1;
			// The shift and the division run in long. The 2^14 scale-up before dividing by
			// projectionScale does not wrap at int range.
			int texUStepX = (int) (((long) (vecAy * texZ0 - vecAz * texY0) << 14) / scale);
			int texUStepY = (int) (((long) (vecAz * texX0 - vecAx * texZ0) << 14) / scale);
			int texVBase = vecBx * texY0 - vecBy * texX0 << 14;
			int texVStepX = (int) (((long) (vecBy * texZ0 - vecBz * texY0) << 14) / scale);
			int texVStepY = (int) (((long) (vecBz * texX0 - vecBx * texZ0) << 14) / scale);
			int texWBase = vecBy * vecAx - vecBx * vecAy << 14;
			int texWStepX = (int) (((long) (vecAy * vecBz - vecBy * vecAz) << 14) / scale);
			int texWStepY = (int) (((long) (vecBx * vecAz - vecAx * vecBz) << 14) / scale);
			int[] lineOffsets = this.viewBounds.buffer;
			int clipBottom = this.viewBounds.height;
			if (y0 <= y1 && y0 <= y2) {
				if (y0 < clipBottom) {
					// clipBottom is a local copy. From here it is reused as the last row of the
					// middle-vertex section, so it becomes the lower of y2 and the clip limit.
					if (y1 > clipBottom)
						y1 = clipBottom;
					if (y2 <= clipBottom)
						clipBottom = y2;
					// This is colour extrapolated back to column 0 of the top row, then moved one
					// column step forward. E.g. colour0 = 3, x0 = 10 and gradientX = 256 give
					// 1536 - 2560 + 256 = -768.
					int tempU0 = (colour0 << 9) - gradientX * x0 + gradientX;
					float tempZ = z0 - x0 * gradientZX + gradientZX;
					// If y1 ends before the clipped bottom, y1 is the middle vertex. Otherwise y2
					// is the middle vertex, or the clip cuts the triangle first.
					if (y1 < clipBottom) {
						int xB = x0 << 14;
						int xA;
						// When the top vertex is above the screen, every edge and interpolant is
						// advanced by -y0 rows. Drawing then starts at row 0.
						if (y0 < 0) {
							xA = xB - slope02 * y0;
							xB -= slope01 * y0;
							tempZ -= y0 * gradientZY;
							tempU0 -= gradientY * y0;
							y0 = 0;
						} else {
							xA = xB;
						}
						int xC = x1 << 14;
						// If the middle vertex is also above the screen, the lower edge is
						// advanced to row 0. The upper section then has zero rows.
						if (y1 < 0) {
							xC -= y1 * slope12;
							y1 = 0;
						}
						// The perspective terms are stepped relative to renderContext.originY, not
						// row 0. They are moved to the first drawn row here, after any clipping of
						// y0.
						int offset = y0 - this.viewBounds.halfHeight;
						texUBase += texUStepY * offset;
						texVBase += texVStepY * offset;
						texWBase += offset * texWStepY;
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
								drawSpans(pixels, texels, 0, 0, rowOffset, xA >> 14, xB >> 14, tempU0, gradientX, tempZ, gradientZX, texUBase, texVBase, texWBase, texUStepX, texVStepX, texWStepX);
								xA += slope02;
								xB += slope01;
								tempU0 += gradientY;
								rowOffset += Rasterizer3.width;
								texUBase += texUStepY;
								texVBase += texVStepY;
								texWBase += texWStepY;
								tempZ += gradientZY;
							}
							while (--secondRows >= 0) {
								drawSpans(pixels, texels, 0, 0, rowOffset, xA >> 14, xC >> 14, tempU0, gradientX, tempZ, gradientZX, texUBase, texVBase, texWBase, texUStepX, texVStepX, texWStepX);
								xA += slope02;
								xC += slope12;
								tempU0 += gradientY;
								rowOffset += Rasterizer3.width;
								texUBase += texUStepY;
								texVBase += texVStepY;
								texWBase += texWStepY;
								tempZ += gradientZY;
							}
						} else {
							int secondRows = clipBottom - y1;
							int firstRows = y1 - y0;
							int rowOffset = lineOffsets[y0];
							while (--firstRows >= 0) {
								drawSpans(pixels, texels, 0, 0, rowOffset, xB >> 14, xA >> 14, tempU0, gradientX, tempZ, gradientZX, texUBase, texVBase, texWBase, texUStepX, texVStepX, texWStepX);
								xA += slope02;
								xB += slope01;
								tempU0 += gradientY;
								rowOffset += Rasterizer3.width;
								texUBase += texUStepY;
								texVBase += texVStepY;
								texWBase += texWStepY;
								tempZ += gradientZY;
							}
							while (--secondRows >= 0) {
								drawSpans(pixels, texels, 0, 0, rowOffset, xC >> 14, xA >> 14, tempU0, gradientX, tempZ, gradientZX, texUBase, texVBase, texWBase, texUStepX, texVStepX, texWStepX);
								xA += slope02;
								xC += slope12;
								tempU0 += gradientY;
								rowOffset += Rasterizer3.width;
								texUBase += texUStepY;
								texVBase += texVStepY;
								tempZ += gradientZY;
								texWBase += texWStepY;
							}
						}
					} else {
						int xB = x0 << 14;
						int xA;
						if (y0 < 0) {
							xA = xB - slope02 * y0;
							tempZ -= y0 * gradientZY;
							tempU0 -= gradientY * y0;
							xB -= slope01 * y0;
							y0 = 0;
						} else {
							xA = xB;
						}
						int xC = x2 << 14;
						// clipBottom holds y2 here. If y2 is above the screen, edge 2-1 is
						// advanced to row 0 and the first section is empty.
						if (clipBottom < 0) {
							xC -= slope12 * clipBottom;
							clipBottom = 0;
						}
						int offset = y0 - this.viewBounds.halfHeight;
						texUBase += texUStepY * offset;
						texVBase += texVStepY * offset;
						texWBase += offset * texWStepY;
						if (y0 != clipBottom && slope02 < slope01 || y0 == clipBottom && slope12 > slope01) {
							int secondRows = y1 - clipBottom;
							int firstRows = clipBottom - y0;
							int rowOffset = lineOffsets[y0];
							while (--firstRows >= 0) {
								drawSpans(pixels, texels, 0, 0, rowOffset, xA >> 14, xB >> 14, tempU0, gradientX, tempZ, gradientZX, texUBase, texVBase, texWBase, texUStepX, texVStepX, texWStepX);
								xA += slope02;
								xB += slope01;
								tempU0 += gradientY;
								rowOffset += Rasterizer3.width;
								texUBase += texUStepY;
								texVBase += texVStepY;
								texWBase += texWStepY;
								tempZ += gradientZY;
							}
							while (--secondRows >= 0) {
								drawSpans(pixels, texels, 0, 0, rowOffset, xC >> 14, xB >> 14, tempU0, gradientX, tempZ, gradientZX, texUBase, texVBase, texWBase, texUStepX, texVStepX, texWStepX);
								xC += slope12;
								xB += slope01;
								tempU0 += gradientY;
								rowOffset += Rasterizer3.width;
								texUBase += texUStepY;
								texVBase += texVStepY;
								texWBase += texWStepY;
								tempZ += gradientZY;
							}
						} else {
							int secondRows = y1 - clipBottom;
							int firstRows = clipBottom - y0;
							int rowOffset = lineOffsets[y0];
							while (--firstRows >= 0) {
								drawSpans(pixels, texels, 0, 0, rowOffset, xB >> 14, xA >> 14, tempU0, gradientX, tempZ, gradientZX, texUBase, texVBase, texWBase, texUStepX, texVStepX, texWStepX);
								xA += slope02;
								xB += slope01;
								tempU0 += gradientY;
								rowOffset += Rasterizer3.width;
								texUBase += texUStepY;
								texVBase += texVStepY;
								texWBase += texWStepY;
								tempZ += gradientZY;
							}
							while (--secondRows >= 0) {
								drawSpans(pixels, texels, 0, 0, rowOffset, xB >> 14, xC >> 14, tempU0, gradientX, tempZ, gradientZX, texUBase, texVBase, texWBase, texUStepX, texVStepX, texWStepX);
								xC += slope12;
								xB += slope01;
								tempU0 += gradientY;
								rowOffset += Rasterizer3.width;
								texUBase += texUStepY;
								texVBase += texVStepY;
								texWBase += texWStepY;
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
					int tempU2 = (colour1 << 9) - gradientX * x1 + gradientX;
					float tempZ = z1 - x1 * gradientZX + gradientZX;
					if (y2 < clipBottom) {
						int xB = x1 << 14;
						int xA;
						if (y1 < 0) {
							tempZ -= y1 * gradientZY;
							tempU2 -= gradientY * y1;
							xA = xB - slope12 * y1;
							xB -= slope01 * y1;
							y1 = 0;
						} else {
							xA = xB;
						}
						int xC = x2 << 14;
						if (y2 < 0) {
							xC -= y2 * slope02;
							y2 = 0;
						}
						int offset = y1 - this.viewBounds.halfHeight;
						texUBase += texUStepY * offset;
						texVBase += texVStepY * offset;
						texWBase += offset * texWStepY;
						if (y1 != y2 && slope01 < slope12 || y1 == y2 && slope01 > slope02) {
							int secondRows = clipBottom - y2;
							int firstRows = y2 - y1;
							int rowOffset = lineOffsets[y1];
							while (--firstRows >= 0) {
								drawSpans(pixels, texels, 0, 0, rowOffset, xB >> 14, xA >> 14, tempU2, gradientX, tempZ, gradientZX, texUBase, texVBase, texWBase, texUStepX, texVStepX, texWStepX);
								xB += slope01;
								xA += slope12;
								tempU2 += gradientY;
								rowOffset += Rasterizer3.width;
								texUBase += texUStepY;
								texVBase += texVStepY;
								texWBase += texWStepY;
								tempZ += gradientZY;
							}
							while (--secondRows >= 0) {
								drawSpans(pixels, texels, 0, 0, rowOffset, xB >> 14, xC >> 14, tempU2, gradientX, tempZ, gradientZX, texUBase, texVBase, texWBase, texUStepX, texVStepX, texWStepX);
								xB += slope01;
								xC += slope02;
								tempU2 += gradientY;
								rowOffset += Rasterizer3.width;
								texUBase += texUStepY;
								texVBase += texVStepY;
								texWBase += texWStepY;
								tempZ += gradientZY;
							}
						} else {
							int secondRows = clipBottom - y2;
							int firstRows = y2 - y1;
							int rowOffset = lineOffsets[y1];
							while (--firstRows >= 0) {
								drawSpans(pixels, texels, 0, 0, rowOffset, xA >> 14, xB >> 14, tempU2, gradientX, tempZ, gradientZX, texUBase, texVBase, texWBase, texUStepX, texVStepX, texWStepX);
								xB += slope01;
								xA += slope12;
								tempU2 += gradientY;
								rowOffset += Rasterizer3.width;
								texUBase += texUStepY;
								texVBase += texVStepY;
								texWBase += texWStepY;
								tempZ += gradientZY;
							}
							while (--secondRows >= 0) {
								drawSpans(pixels, texels, 0, 0, rowOffset, xC >> 14, xB >> 14, tempU2, gradientX, tempZ, gradientZX, texUBase, texVBase, texWBase, texUStepX, texVStepX, texWStepX);
								xB += slope01;
								xC += slope02;
								tempU2 += gradientY;
								rowOffset += Rasterizer3.width;
								texUBase += texUStepY;
								texVBase += texVStepY;
								texWBase += texWStepY;
								tempZ += gradientZY;
							}
						}
					} else {
						int xB = x1 << 14;
						int xA;
						if (y1 < 0) {
							xA = xB - slope01 * y1;
							xB -= slope12 * y1;
							tempZ -= y1 * gradientZY;
							tempU2 -= y1 * gradientY;
							y1 = 0;
						} else {
							xA = xB;
						}
						int xC = x0 << 14;
						// clippedMid is the middle row clamped to 0. When the middle vertex lies
						// above the screen, it stays 0, so the upper loop draws nothing and the
						// lower edge starts already advanced.
						if (clipBottom < 0) {
							xC -= slope02 * clipBottom;
						} else {
							clippedMid = clipBottom;
						}
						int offset = y1 - this.viewBounds.halfHeight;
						texUBase += texUStepY * offset;
						texVBase += texVStepY * offset;
						texWBase += offset * texWStepY;
						if (slope01 < slope12) {
							int secondRows = y2 - clippedMid;
							int firstRows = clippedMid - y1;
							int rowOffset = lineOffsets[y1];
							while (--firstRows >= 0) {
								drawSpans(pixels, texels, 0, 0, rowOffset, xA >> 14, xB >> 14, tempU2, gradientX, tempZ, gradientZX, texUBase, texVBase, texWBase, texUStepX, texVStepX, texWStepX);
								xA += slope01;
								xB += slope12;
								tempU2 += gradientY;
								rowOffset += Rasterizer3.width;
								texUBase += texUStepY;
								texVBase += texVStepY;
								texWBase += texWStepY;
								tempZ += gradientZY;
							}
							while (--secondRows >= 0) {
								drawSpans(pixels, texels, 0, 0, rowOffset, xC >> 14, xB >> 14, tempU2, gradientX, tempZ, gradientZX, texUBase, texVBase, texWBase, texUStepX, texVStepX, texWStepX);
								xC += slope02;
								xB += slope12;
								tempU2 += gradientY;
								rowOffset += Rasterizer3.width;
								texUBase += texUStepY;
								texVBase += texVStepY;
								texWBase += texWStepY;
								tempZ += gradientZY;
							}
						} else {
							int secondRows = y2 - clippedMid;
							int firstRows = clippedMid - y1;
							int rowOffset = lineOffsets[y1];
							while (--firstRows >= 0) {
								drawSpans(pixels, texels, 0, 0, rowOffset, xB >> 14, xA >> 14, tempU2, gradientX, tempZ, gradientZX, texUBase, texVBase, texWBase, texUStepX, texVStepX, texWStepX);
								xA += slope01;
								xB += slope12;
								tempU2 += gradientY;
								rowOffset += Rasterizer3.width;
								texUBase += texUStepY;
								texVBase += texVStepY;
								texWBase += texWStepY;
								tempZ += gradientZY;
							}
							while (--secondRows >= 0) {
								drawSpans(pixels, texels, 0, 0, rowOffset, xB >> 14, xC >> 14, tempU2, gradientX, tempZ, gradientZX, texUBase, texVBase, texWBase, texUStepX, texVStepX, texWStepX);
								xC += slope02;
								xB += slope12;
								tempU2 += gradientY;
								rowOffset += Rasterizer3.width;
								texUBase += texUStepY;
								texVBase += texVStepY;
								texWBase += texWStepY;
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
				int tempU3 = (colour2 << 9) - gradientX * x2 + gradientX;
				float tempZ = z2 - x2 * gradientZX + gradientZX;
				// If y0 ends before the clipped bottom, y0 is the middle vertex. Otherwise y1 is.
				if (y0 < clipBottom) {
					int xB = x2 << 14;
					int xA;
					if (y2 < 0) {
						tempZ -= y2 * gradientZY;
						tempU3 -= gradientY * y2;
						xA = xB - slope02 * y2;
						xB -= slope12 * y2;
						y2 = 0;
					} else {
						xA = xB;
					}
					int xC = x0 << 14;
					if (y0 < 0) {
						xC -= y0 * slope01;
					} else {
						clippedMid = y0;
					}
					int offset = y2 - this.viewBounds.halfHeight;
					texUBase += texUStepY * offset;
					texVBase += texVStepY * offset;
					texWBase += offset * texWStepY;
					if (slope12 < slope02) {
						int secondRows = clipBottom - clippedMid;
						int firstRows = clippedMid - y2;
						int rowOffset = lineOffsets[y2];
						while (--firstRows >= 0) {
							drawSpans(pixels, texels, 0, 0, rowOffset, xB >> 14, xA >> 14, tempU3, gradientX, tempZ, gradientZX, texUBase, texVBase, texWBase, texUStepX, texVStepX, texWStepX);
							xB += slope12;
							xA += slope02;
							tempU3 += gradientY;
							rowOffset += Rasterizer3.width;
							texUBase += texUStepY;
							texVBase += texVStepY;
							texWBase += texWStepY;
							tempZ += gradientZY;
						}
						while (--secondRows >= 0) {
							drawSpans(pixels, texels, 0, 0, rowOffset, xB >> 14, xC >> 14, tempU3, gradientX, tempZ, gradientZX, texUBase, texVBase, texWBase, texUStepX, texVStepX, texWStepX);
							xB += slope12;
							xC += slope01;
							tempU3 += gradientY;
							rowOffset += Rasterizer3.width;
							texUBase += texUStepY;
							texVBase += texVStepY;
							texWBase += texWStepY;
							tempZ += gradientZY;
						}
					} else {
						int secondRows = clipBottom - clippedMid;
						int firstRows = clippedMid - y2;
						int rowOffset = lineOffsets[y2];
						while (--firstRows >= 0) {
							drawSpans(pixels, texels, 0, 0, rowOffset, xA >> 14, xB >> 14, tempU3, gradientX, tempZ, gradientZX, texUBase, texVBase, texWBase, texUStepX, texVStepX, texWStepX);
							xB += slope12;
							xA += slope02;
							tempU3 += gradientY;
							rowOffset += Rasterizer3.width;
							texUBase += texUStepY;
							texVBase += texVStepY;
							texWBase += texWStepY;
							tempZ += gradientZY;
						}
						while (--secondRows >= 0) {
							drawSpans(pixels, texels, 0, 0, rowOffset, xC >> 14, xB >> 14, tempU3, gradientX, tempZ, gradientZX, texUBase, texVBase, texWBase, texUStepX, texVStepX, texWStepX);
							xB += slope12;
							xC += slope01;
							tempU3 += gradientY;
							rowOffset += Rasterizer3.width;
							texUBase += texUStepY;
							texVBase += texVStepY;
							texWBase += texWStepY;
							tempZ += gradientZY;
						}
					}
				} else {
					int xB = x2 << 14;
					int xA;
					if (y2 < 0) {
						xA = xB - slope02 * y2;
						xB -= slope12 * y2;
						tempZ -= y2 * gradientZY;
						tempU3 -= y2 * gradientY;
						y2 = 0;
					} else {
						xA = xB;
					}
					int xC = x1 << 14;
					if (clipBottom < 0) {
						xC -= clipBottom * slope01;
					} else {
						clippedMid = clipBottom;
					}
					int offset = y2 - this.viewBounds.halfHeight;
					texUBase += texUStepY * offset;
					texVBase += texVStepY * offset;
					texWBase += offset * texWStepY;
					if (slope12 < slope02) {
						int secondRows = y0 - clippedMid;
						int firstRows = clippedMid - y2;
						int rowOffset = lineOffsets[y2];
						while (--firstRows >= 0) {
							drawSpans(pixels, texels, 0, 0, rowOffset, xB >> 14, xA >> 14, tempU3, gradientX, tempZ, gradientZX, texUBase, texVBase, texWBase, texUStepX, texVStepX, texWStepX);
							xB += slope12;
							xA += slope02;
							tempU3 += gradientY;
							rowOffset += Rasterizer3.width;
							texUBase += texUStepY;
							texVBase += texVStepY;
							texWBase += texWStepY;
							tempZ += gradientZY;
						}
						while (--secondRows >= 0) {
							drawSpans(pixels, texels, 0, 0, rowOffset, xC >> 14, xA >> 14, tempU3, gradientX, tempZ, gradientZX, texUBase, texVBase, texWBase, texUStepX, texVStepX, texWStepX);
							xC += slope01;
							xA += slope02;
							tempU3 += gradientY;
							rowOffset += Rasterizer3.width;
							texUBase += texUStepY;
							texVBase += texVStepY;
							texWBase += texWStepY;
							tempZ += gradientZY;
						}
					} else {
						int secondRows = y0 - clippedMid;
						int firstRows = clippedMid - y2;
						int rowOffset = lineOffsets[y2];
						while (--firstRows >= 0) {
							drawSpans(pixels, texels, 0, 0, rowOffset, xA >> 14, xB >> 14, tempU3, gradientX, tempZ, gradientZX, texUBase, texVBase, texWBase, texUStepX, texVStepX, texWStepX);
							xB += slope12;
							xA += slope02;
							tempU3 += gradientY;
							rowOffset += Rasterizer3.width;
							texUBase += texUStepY;
							texVBase += texVStepY;
							texWBase += texWStepY;
							tempZ += gradientZY;
						}
						while (--secondRows >= 0) {
							drawSpans(pixels, texels, 0, 0, rowOffset, xA >> 14, xC >> 14, tempU3, gradientX, tempZ, gradientZX, texUBase, texVBase, texWBase, texUStepX, texVStepX, texWStepX);
							xC += slope01;
							xA += slope02;
							tempU3 += gradientY;
							rowOffset += Rasterizer3.width;
							texUBase += texUStepY;
							texVBase += texVStepY;
							texWBase += texWStepY;
							tempZ += gradientZY;
						}
					}
				}
			}
		}
	}


	/*
	 * Draws one textured triangle. The y coordinates index rows (rowOffsets[y], clipMax) and the x
	 * coordinates are columns inside a row.
	 */

	/**
	 * Vertices are B, A, C, each with a depth, a shade and texX/texY/texZ, which feed the u/v/w
	 * gradients. Rows at or past context.clipMax and rows above 0 are not drawn.
	 */
	@Override
	void drawEdgeTextured(int yB, int yA, int yC, int xB, int xA, int xC, float depthB, float depthA,
						  float depthC, int shadeB, int shadeA, int shadeC, int texXB, int texXA, int texXC, int texYB, int texYA, int texYC,
						  int texZB, int texZA, int texZC, int texture) {
		// Without texels the triangle is drawn shaded instead, using each vertex shade combined
		// with the texture level.
		int texels[] = this.viewBounds.target.getRange(texture, 829571875);
		if (texels == null) { // texture pixels unavailable: fall back to the shaded draw
			int lv = this.viewBounds.target.getValueAt(texture, 253910127);
			drawSpanShaded(yB, yA, yC, xB, xA, xC, depthB, depthA, depthC, clampSaturationB(lv, shadeB),
					clampSaturationB(lv, shadeA), clampSaturationB(lv, shadeC));
			return;
		}
		// These flags are stored on the instance before any span is drawn, so each call overwrites
		// the previous texture's values.
		isDirty = this.viewBounds.target.hasFlag(texture, 2087097586);
		isLowDetail = this.viewBounds.target.isBlockedAt(texture, 973328106);
		// Deltas are taken from vertex B and are shared by the slope, shade and depth gradients.
		int dxA = xA - xB;
		int dyA = yA - yB;
		int dxC = xC - xB;
		int dyC = yC - yB;
		int dShadeA = shadeA - shadeB;
		int dShadeC = shadeC - shadeB;
		int splitRow = 0;

		// edge slopes in 14-bit fixed point
		int slopeBA = 0;
		if (yA != yB) {
			slopeBA = (dxA << 14) / dyA;
		}

		int slopeAC = 0;
		if (yC != yA) {
			slopeAC = ((xC - xA) << 14) / (yC - yA);
		}

		int slopeCB = 0;
		if (yC != yB) {
			// This is the C-to-B edge. It is written with both signs flipped, so it equals
			// (xC-xB)/(yC-yB).
			slopeCB = ((xB - xC) << 14) / (yB - yC);
		}

		// nDiv is twice the signed area. Zero means all three vertices are collinear and nothing
		// is drawn. It also keeps the divisions below from dividing by zero.
		int nDiv = dxA * dyC - dxC * dyA;
		if (nDiv == 0) {
			return;
		}
		// shadeStepX is the shade step per column and shadeStepY the shade step per row, both scaled
		// by 2^9.
		int shadeStepX = (dShadeA * dyC - dShadeC * dyA << 9) / nDiv;
		int shadeStepY = (dShadeC * dxA - dShadeA * dxC << 9) / nDiv;

		// fzStepX is the depth step per column and fzStepY is the depth step per row.
		float dzA = depthA - depthB;
		float dzC = depthC - depthB;
		float fDiv = nDiv;
		float fzStepX = (dyC * dzA - dyA * dzC) / fDiv;
		float fzStepY = (dzC * dxA - dzA * dxC) / fDiv;

		int modesDivisor = this.viewBounds.limit;
		int vecAx = texXC - texXB;
		int vecAy = texYC - texYB;
		int vecAz = texZC - texZB;
		// The u/v/w origins and per-row (Y) and per-column (X) steps are scaled by 2^14. The steps
		// are divided by context.modesDivisor; the origins are not.
		int uOrigin = vecAx * texYB - vecAy * texXB << 14;
		int vecBx = texXB - texXA;
		int vecBy = texYB - texYA;
		int vecBz = texZB - texZA;
		long divisor = modesDivisor;
		// The product is widened to long before the shift and the division, so the intermediate
		// value does not overflow int.
		int uStepX = (int) (((long) (vecAy * texZB - vecAz * texYB) << 14) / divisor);
		int uStepY = (int) (((long) (vecAz * texXB - vecAx * texZB) << 14) / divisor);
		int vOrigin = vecBx * texYB - vecBy * texXB << 14;
		int vStepX = (int) (((long) (vecBy * texZB - vecBz * texYB) << 14) / divisor);
		int vStepY = (int) (((long) (vecBz * texXB - vecBx * texZB) << 14) / divisor);
		int wOrigin = vecBy * vecAx - vecBx * vecAy << 14;
		int wStepX = (int) (((long) (vecAy * vecBz - vecBy * vecAz) << 14) / divisor);
		int wStepY = (int) (((long) (vecBx * vecAz - vecAx * vecBz) << 14) / divisor);
		int rowOffsets[] = this.viewBounds.buffer;
		int clipMax = this.viewBounds.height;

		// The top vertex is the one with the smallest row. On ties the earlier branch wins in the
		// order B, A, C.
		if (yB <= yA && yB <= yC) {
			// vertex B is the top vertex
			if (yB < clipMax) {
				// The bottom vertex is clamped to clipMax. Afterwards clipMax holds the last row
				// to draw for the upper part, or the middle vertex row if that comes first.
				if (yA > clipMax) {
					yA = clipMax;
				}
				if (yC <= clipMax) {
					clipMax = yC;
				}
				// Shade and depth start at column 1 of the top row (value at column 0 plus one
				// column step). Spans work from that base.
				int shade = (shadeB << 9) - shadeStepX * xB + shadeStepX;
				float depth = depthB - xB * fzStepX + fzStepX;
				// A is the middle vertex here. The upper part runs from B to A and the lower part
				// from A to clipMax.
				if (yA < clipMax) {
					int edge1 = xB << 14;
					int edge2;
					// A top row above 0 is skipped by advancing every edge, shade and depth by -yB
					// rows, so drawing starts at row 0.
					if (yB < 0) {
						edge2 = edge1 - slopeCB * yB;
						edge1 -= slopeBA * yB;
						depth -= yB * fzStepY;
						shade -= shadeStepY * yB;
						yB = 0;
					} else {
						edge2 = edge1;
					}
					int edge3 = xA << 14;
					if (yA < 0) {
						edge3 -= yA * slopeAC;
						yA = 0;
					}
					// The u/v/w values are relative to context.centerY, so their starting value
					// depends on that row distance.
					int rowOffset = yB - this.viewBounds.halfHeight;
					int u = uOrigin + uStepY * rowOffset;
					int v = vOrigin + vStepY * rowOffset;
					int w = wOrigin + rowOffset * wStepY;
					// The edge with the smaller slope lies to the left. When the top is flat (yB
					// == yA), comparing the two lower edges decides instead.
					if (yB != yA && slopeCB < slopeBA || yB == yA && slopeCB > slopeAC) {
						int lowerRows = clipMax - yA;
						int upperRows = yA - yB;
						int baseIdx = rowOffsets[yB];
						// Pre-decrement runs the body exactly upperRows times. A zero or negative
						// count draws nothing.
						while (--upperRows >= 0) {
							drawSpans(pixels, texels, 0, 0, baseIdx, edge2 >> 14, edge1 >> 14, shade, shadeStepX, depth,
									fzStepX, u, v, w, uStepX, vStepX, wStepX);
							edge2 += slopeCB;
							edge1 += slopeBA;
							shade += shadeStepY;
							// stride advances baseIdx to the same column base of the next row.
							baseIdx += Rasterizer3.width;
							u += uStepY;
							v += vStepY;
							w += wStepY;
							depth += fzStepY;
						}
						while (--lowerRows >= 0) {
							drawSpans(pixels, texels, 0, 0, baseIdx, edge2 >> 14, edge3 >> 14, shade, shadeStepX, depth,
									fzStepX, u, v, w, uStepX, vStepX, wStepX);
							edge2 += slopeCB;
							edge3 += slopeAC;
							shade += shadeStepY;
							baseIdx += Rasterizer3.width;
							u += uStepY;
							v += vStepY;
							w += wStepY;
							depth += fzStepY;
						}
					} else {
						int lowerRows = clipMax - yA;
						int upperRows = yA - yB;
						int baseIdx = rowOffsets[yB];
						while (--upperRows >= 0) {
							drawSpans(pixels, texels, 0, 0, baseIdx, edge1 >> 14, edge2 >> 14, shade, shadeStepX, depth,
									fzStepX, u, v, w, uStepX, vStepX, wStepX);
							edge2 += slopeCB;
							edge1 += slopeBA;
							shade += shadeStepY;
							baseIdx += Rasterizer3.width;
							u += uStepY;
							v += vStepY;
							w += wStepY;
							depth += fzStepY;
						}
						while (--lowerRows >= 0) {
							drawSpans(pixels, texels, 0, 0, baseIdx, edge3 >> 14, edge2 >> 14, shade, shadeStepX, depth,
									fzStepX, u, v, w, uStepX, vStepX, wStepX);
							edge2 += slopeCB;
							edge3 += slopeAC;
							shade += shadeStepY;
							baseIdx += Rasterizer3.width;
							u += uStepY;
							v += vStepY;
							depth += fzStepY;
							w += wStepY;
						}
					}
				} else {
					// C is the middle vertex here, and clipMax now holds its row. The lower part
					// ends at the clamped yA.
					int edge1 = xB << 14;
					int edge2;
					if (yB < 0) {
						edge2 = edge1 - slopeCB * yB;
						depth -= yB * fzStepY;
						shade -= shadeStepY * yB;
						edge1 -= slopeBA * yB;
						yB = 0;
					} else {
						edge2 = edge1;
					}
					int edge3 = xC << 14;
					// If the middle row is above 0, the lower edge is advanced to row 0 and the
					// upper part gets no rows.
					if (clipMax < 0) {
						edge3 -= slopeAC * clipMax;
						clipMax = 0;
					}
					int rowOffset = yB - this.viewBounds.halfHeight;
					int u = uOrigin + uStepY * rowOffset;
					int v = vOrigin + vStepY * rowOffset;
					int w = wOrigin + rowOffset * wStepY;
					// With a flat top (yB == clipMax), slopeAC > slopeBA means the B-A edge is on the left.
					if (yB != clipMax && slopeCB < slopeBA || yB == clipMax && slopeAC > slopeBA) {
						int lowerRows = yA - clipMax;
						int upperRows = clipMax - yB;
						int baseIdx = rowOffsets[yB];
						while (--upperRows >= 0) {
							drawSpans(pixels, texels, 0, 0, baseIdx, edge2 >> 14, edge1 >> 14, shade, shadeStepX, depth,
									fzStepX, u, v, w, uStepX, vStepX, wStepX);
							edge2 += slopeCB;
							edge1 += slopeBA;
							shade += shadeStepY;
							baseIdx += Rasterizer3.width;
							u += uStepY;
							v += vStepY;
							w += wStepY;
							depth += fzStepY;
						}
						while (--lowerRows >= 0) {
							drawSpans(pixels, texels, 0, 0, baseIdx, edge3 >> 14, edge1 >> 14, shade, shadeStepX, depth,
									fzStepX, u, v, w, uStepX, vStepX, wStepX);
							edge3 += slopeAC;
							edge1 += slopeBA;
							shade += shadeStepY;
							baseIdx += Rasterizer3.width;
							u += uStepY;
							v += vStepY;
							w += wStepY;
							depth += fzStepY;
						}
					} else {
						int lowerRows = yA - clipMax;
						int upperRows = clipMax - yB;
						int baseIdx = rowOffsets[yB];
						while (--upperRows >= 0) {
							drawSpans(pixels, texels, 0, 0, baseIdx, edge1 >> 14, edge2 >> 14, shade, shadeStepX, depth,
									fzStepX, u, v, w, uStepX, vStepX, wStepX);
							edge2 += slopeCB;
							edge1 += slopeBA;
							shade += shadeStepY;
							baseIdx += Rasterizer3.width;
							u += uStepY;
							v += vStepY;
							w += wStepY;
							depth += fzStepY;
						}
						while (--lowerRows >= 0) {
							drawSpans(pixels, texels, 0, 0, baseIdx, edge1 >> 14, edge3 >> 14, shade, shadeStepX, depth,
									fzStepX, u, v, w, uStepX, vStepX, wStepX);
							edge3 += slopeAC;
							edge1 += slopeBA;
							shade += shadeStepY;
							baseIdx += Rasterizer3.width;
							u += uStepY;
							v += vStepY;
							w += wStepY;
							depth += fzStepY;
						}
					}
				}
			}
		} else if (yA <= yC) {
			// vertex A is the top vertex
			if (yA < clipMax) {
				if (yC > clipMax) {
					yC = clipMax;
				}
				if (yB <= clipMax) {
					clipMax = yB;
				}
				int shade = (shadeA << 9) - shadeStepX * xA + shadeStepX;
				float depth = depthA - xA * fzStepX + fzStepX;
				if (yC < clipMax) {
					int edge1 = xA << 14;
					int edge2;
					if (yA < 0) {
						depth -= yA * fzStepY;
						shade -= shadeStepY * yA;
						edge2 = edge1 - slopeAC * yA;
						edge1 -= slopeBA * yA;
						yA = 0;
					} else {
						edge2 = edge1;
					}
					int edge3 = xC << 14;
					if (yC < 0) {
						edge3 -= yC * slopeCB;
						yC = 0;
					}
					int rowOffset = yA - this.viewBounds.halfHeight;
					int u = uOrigin + uStepY * rowOffset;
					int v = vOrigin + vStepY * rowOffset;
					int w = wOrigin + rowOffset * wStepY;
					if (yA != yC && slopeBA < slopeAC || yA == yC && slopeBA > slopeCB) {
						int lowerRows = clipMax - yC;
						int upperRows = yC - yA;
						int baseIdx = rowOffsets[yA];
						while (--upperRows >= 0) {
							drawSpans(pixels, texels, 0, 0, baseIdx, edge1 >> 14, edge2 >> 14, shade, shadeStepX, depth,
									fzStepX, u, v, w, uStepX, vStepX, wStepX);
							edge1 += slopeBA;
							edge2 += slopeAC;
							shade += shadeStepY;
							baseIdx += Rasterizer3.width;
							u += uStepY;
							v += vStepY;
							w += wStepY;
							depth += fzStepY;
						}
						while (--lowerRows >= 0) {
							drawSpans(pixels, texels, 0, 0, baseIdx, edge1 >> 14, edge3 >> 14, shade, shadeStepX, depth,
									fzStepX, u, v, w, uStepX, vStepX, wStepX);
							edge1 += slopeBA;
							edge3 += slopeCB;
							shade += shadeStepY;
							baseIdx += Rasterizer3.width;
							u += uStepY;
							v += vStepY;
							w += wStepY;
							depth += fzStepY;
						}
					} else {
						int lowerRows = clipMax - yC;
						int upperRows = yC - yA;
						int baseIdx = rowOffsets[yA];
						while (--upperRows >= 0) {
							drawSpans(pixels, texels, 0, 0, baseIdx, edge2 >> 14, edge1 >> 14, shade, shadeStepX, depth,
									fzStepX, u, v, w, uStepX, vStepX, wStepX);
							edge1 += slopeBA;
							edge2 += slopeAC;
							shade += shadeStepY;
							baseIdx += Rasterizer3.width;
							u += uStepY;
							v += vStepY;
							w += wStepY;
							depth += fzStepY;
						}
						while (--lowerRows >= 0) {
							drawSpans(pixels, texels, 0, 0, baseIdx, edge3 >> 14, edge1 >> 14, shade, shadeStepX, depth,
									fzStepX, u, v, w, uStepX, vStepX, wStepX);
							edge1 += slopeBA;
							edge3 += slopeCB;
							shade += shadeStepY;
							baseIdx += Rasterizer3.width;
							u += uStepY;
							v += vStepY;
							w += wStepY;
							depth += fzStepY;
						}
					}
				} else {
					int edge1 = xA << 14;
					int edge2;
					if (yA < 0) {
						edge2 = edge1 - slopeBA * yA;
						edge1 -= slopeAC * yA;
						depth -= yA * fzStepY;
						shade -= yA * shadeStepY;
						yA = 0;
					} else {
						edge2 = edge1;
					}
					int edge3 = xB << 14;
					// splitRow stays 0 when the middle row is negative, so the upper part has no
					// rows after yA is clipped to 0. The lower edge is advanced instead.
					if (clipMax < 0) {
						edge3 -= slopeCB * clipMax;
					} else {
						splitRow = clipMax;
					}
					int rowOffset = yA - this.viewBounds.halfHeight;
					int u = uOrigin + uStepY * rowOffset;
					int v = vOrigin + vStepY * rowOffset;
					int w = wOrigin + rowOffset * wStepY;
					// Here edge1 follows the A-C edge and edge2 the A-B edge, which is the reverse
					// of the assignments in the sibling branch.
					if (slopeBA < slopeAC) {
						int lowerRows = yC - splitRow;
						int upperRows = splitRow - yA;
						int baseIdx = rowOffsets[yA];
						while (--upperRows >= 0) {
							drawSpans(pixels, texels, 0, 0, baseIdx, edge2 >> 14, edge1 >> 14, shade, shadeStepX, depth,
									fzStepX, u, v, w, uStepX, vStepX, wStepX);
							edge2 += slopeBA;
							edge1 += slopeAC;
							shade += shadeStepY;
							baseIdx += Rasterizer3.width;
							u += uStepY;
							v += vStepY;
							w += wStepY;
							depth += fzStepY;
						}
						while (--lowerRows >= 0) {
							drawSpans(pixels, texels, 0, 0, baseIdx, edge3 >> 14, edge1 >> 14, shade, shadeStepX, depth,
									fzStepX, u, v, w, uStepX, vStepX, wStepX);
							edge3 += slopeCB;
							edge1 += slopeAC;
							shade += shadeStepY;
							baseIdx += Rasterizer3.width;
							u += uStepY;
							v += vStepY;
							w += wStepY;
							depth += fzStepY;
						}
					} else {
						int lowerRows = yC - splitRow;
						int upperRows = splitRow - yA;
						int baseIdx = rowOffsets[yA];
						while (--upperRows >= 0) {
							drawSpans(pixels, texels, 0, 0, baseIdx, edge1 >> 14, edge2 >> 14, shade, shadeStepX, depth,
									fzStepX, u, v, w, uStepX, vStepX, wStepX);
							edge2 += slopeBA;
							edge1 += slopeAC;
							shade += shadeStepY;
							baseIdx += Rasterizer3.width;
							u += uStepY;
							v += vStepY;
							w += wStepY;
							depth += fzStepY;
						}
						while (--lowerRows >= 0) {
							drawSpans(pixels, texels, 0, 0, baseIdx, edge1 >> 14, edge3 >> 14, shade, shadeStepX, depth,
									fzStepX, u, v, w, uStepX, vStepX, wStepX);
							edge3 += slopeCB;
							edge1 += slopeAC;
							shade += shadeStepY;
							baseIdx += Rasterizer3.width;
							u += uStepY;
							v += vStepY;
							w += wStepY;
							depth += fzStepY;
						}
					}
				}
			}
		} else if (yC < clipMax) {
			// vertex C is the top vertex
			if (yB > clipMax) {
				yB = clipMax;
			}
			if (yA <= clipMax) {
				clipMax = yA;
			}
			int shade = (shadeC << 9) - shadeStepX * xC + shadeStepX;
			float depth = depthC - xC * fzStepX + fzStepX;
			// B is the middle vertex when it lies above the clamped bottom; otherwise A is the
			// middle vertex, in the else branch.
			if (yB < clipMax) {
				int edge1 = xC << 14;
				int edge2;
				if (yC < 0) {
					depth -= yC * fzStepY;
					shade -= shadeStepY * yC;
					edge2 = edge1 - slopeCB * yC;
					edge1 -= slopeAC * yC;
					yC = 0;
				} else {
					edge2 = edge1;
				}
				int edge3 = xB << 14;
				// A negative middle row gives splitRow 0. In that case the lower edge starts from
				// row 0 by advancing it -yB rows.
				if (yB < 0) {
					edge3 -= yB * slopeBA;
				} else {
					splitRow = yB;
				}
				int rowOffset = yC - this.viewBounds.halfHeight;
				int u = uOrigin + uStepY * rowOffset;
				int v = vOrigin + vStepY * rowOffset;
				int w = wOrigin + rowOffset * wStepY;
				if (slopeAC < slopeCB) {
					int lowerRows = clipMax - splitRow;
					int upperRows = splitRow - yC;
					int baseIdx = rowOffsets[yC];
					while (--upperRows >= 0) {
						drawSpans(pixels, texels, 0, 0, baseIdx, edge1 >> 14, edge2 >> 14, shade, shadeStepX, depth,
								fzStepX, u, v, w, uStepX, vStepX, wStepX);
						edge1 += slopeAC;
						edge2 += slopeCB;
						shade += shadeStepY;
						baseIdx += Rasterizer3.width;
						u += uStepY;
						v += vStepY;
						w += wStepY;
						depth += fzStepY;
					}
					while (--lowerRows >= 0) {
						drawSpans(pixels, texels, 0, 0, baseIdx, edge1 >> 14, edge3 >> 14, shade, shadeStepX, depth,
								fzStepX, u, v, w, uStepX, vStepX, wStepX);
						edge1 += slopeAC;
						edge3 += slopeBA;
						shade += shadeStepY;
						baseIdx += Rasterizer3.width;
						u += uStepY;
						v += vStepY;
						w += wStepY;
						depth += fzStepY;
					}
				} else {
					int lowerRows = clipMax - splitRow;
					int upperRows = splitRow - yC;
					int baseIdx = rowOffsets[yC];
					while (--upperRows >= 0) {
						drawSpans(pixels, texels, 0, 0, baseIdx, edge2 >> 14, edge1 >> 14, shade, shadeStepX, depth,
								fzStepX, u, v, w, uStepX, vStepX, wStepX);
						edge1 += slopeAC;
						edge2 += slopeCB;
						shade += shadeStepY;
						baseIdx += Rasterizer3.width;
						u += uStepY;
						v += vStepY;
						w += wStepY;
						depth += fzStepY;
					}
					while (--lowerRows >= 0) {
						drawSpans(pixels, texels, 0, 0, baseIdx, edge3 >> 14, edge1 >> 14, shade, shadeStepX, depth,
								fzStepX, u, v, w, uStepX, vStepX, wStepX);
						edge1 += slopeAC;
						edge3 += slopeBA;
						shade += shadeStepY;
						baseIdx += Rasterizer3.width;
						u += uStepY;
						v += vStepY;
						w += wStepY;
						depth += fzStepY;
					}
				}
			} else {
				int edge1 = xC << 14;
				int edge2;
				if (yC < 0) {
					edge2 = edge1 - slopeCB * yC;
					edge1 -= slopeAC * yC;
					depth -= yC * fzStepY;
					shade -= yC * shadeStepY;
					yC = 0;
				} else {
					edge2 = edge1;
				}
				int edge3 = xA << 14;
				if (clipMax < 0) {
					edge3 -= clipMax * slopeBA;
				} else {
					splitRow = clipMax;
				}
				int rowOffset = yC - this.viewBounds.halfHeight;
				int u = uOrigin + uStepY * rowOffset;
				int v = vOrigin + vStepY * rowOffset;
				int w = wOrigin + rowOffset * wStepY;
				if (slopeAC < slopeCB) {
					int lowerRows = yB - splitRow;
					int upperRows = splitRow - yC;
					int baseIdx = rowOffsets[yC];
					while (--upperRows >= 0) {
						drawSpans(pixels, texels, 0, 0, baseIdx, edge1 >> 14, edge2 >> 14, shade, shadeStepX, depth,
								fzStepX, u, v, w, uStepX, vStepX, wStepX);
						edge1 += slopeAC;
						edge2 += slopeCB;
						shade += shadeStepY;
						baseIdx += Rasterizer3.width;
						u += uStepY;
						v += vStepY;
						w += wStepY;
						depth += fzStepY;
					}
					while (--lowerRows >= 0) {
						drawSpans(pixels, texels, 0, 0, baseIdx, edge3 >> 14, edge2 >> 14, shade, shadeStepX, depth,
								fzStepX, u, v, w, uStepX, vStepX, wStepX);
						edge3 += slopeBA;
						edge2 += slopeCB;
						shade += shadeStepY;
						baseIdx += Rasterizer3.width;
						u += uStepY;
						v += vStepY;
						w += wStepY;
						depth += fzStepY;
					}
				} else {
					int lowerRows = yB - splitRow;
					int upperRows = splitRow - yC;
					int baseIdx = rowOffsets[yC];
					while (--upperRows >= 0) {
						drawSpans(pixels, texels, 0, 0, baseIdx, edge2 >> 14, edge1 >> 14, shade, shadeStepX, depth,
								fzStepX, u, v, w, uStepX, vStepX, wStepX);
						edge1 += slopeAC;
						edge2 += slopeCB;
						shade += shadeStepY;
						baseIdx += Rasterizer3.width;
						u += uStepY;
						v += vStepY;
						w += wStepY;
						depth += fzStepY;
					}
					while (--lowerRows >= 0) {
						drawSpans(pixels, texels, 0, 0, baseIdx, edge2 >> 14, edge3 >> 14, shade, shadeStepX, depth,
								fzStepX, u, v, w, uStepX, vStepX, wStepX);
						edge3 += slopeBA;
						edge2 += slopeCB;
						shade += shadeStepY;
						baseIdx += Rasterizer3.width;
						u += uStepY;
						v += vStepY;
						w += wStepY;
						depth += fzStepY;
					}
				}
			}
		}
	}


	/*
	 * Draws one textured triangle row by row, with per-vertex shade and depth. The triangle is split
	 * at its middle vertex into an upper and a lower part, and each part walks two edges downward. All
	 * vertex coordinates are in screen pixels.
	 */

    @Override
    void drawEdgeMasked(int y0, int y1, int y2, int x0, int x1, int x2, float z0, float z1, float z2, int hsl0,
            int hsl1, int hsl2, int texX0, int texX1, int texX2, int texY0, int texY1, int texY2, int texZ0,
            int texZ1, int texZ2, int textureId) {
        // When the texels are null, the whole triangle takes the flat-shade path below and none of
        // the texture setup runs.
        int[] texels = this.viewBounds.target.getRange(textureId, 535040308);
        if (texels == null) {
            // Texture not available: draw with its average colour instead
            int averageHsl = this.viewBounds.target.getValueAt(textureId, 550273904);
            // The texture's shade is combined with each vertex shade separately, so the fallback
            // still keeps the per-vertex shading.
            drawSpanShaded(y0, y1, y2, x0, x1, x2, z0, z1, z2, clampSaturationB(averageHsl, hsl0),
                    clampSaturationB(averageHsl, hsl1), clampSaturationB(averageHsl, hsl2));
            return;
        }
        // These two fields are set only when texels exist. The fallback above returns first and
        // leaves both fields as they were.
        isDirty = this.viewBounds.target.hasFlag(textureId, -523008772);
        isLowDetail = this.viewBounds.target.isBlockedAt(textureId, 973328106);
        int dx01 = x1 - x0;
        int dy01 = y1 - y0;
        int dx02 = x2 - x0;
        int dy02 = y2 - y0;
        int dHsl01 = hsl1 - hsl0;
        int dHsl02 = hsl2 - hsl0;
        // This starts at 0 on purpose. In the vertex-1 and vertex-2 branches it is set only when
        // the split row is on screen. Otherwise it stays 0, so the upper part gets no rows and the
        // lower part starts at row 0.
        int splitY = 0;
        // Edge slopes in 14-bit fixed point
        int slope01;
        if (y1 != y0) {
            // The slope is x change per row, times 16384. For example, dx 10 over dy 4 gives (10
            // << 14) / 4 = 40960, which is 2.5 pixels per row. A horizontal edge gets 0 rather
            // than dividing by zero, and such an edge covers no rows anyway.
            slope01 = (dx01 << 14) / dy01;
        } else {
            slope01 = 0;
        }
        int slope12;
        if (y2 != y1) {
            slope12 = (x2 - x1 << 14) / (y2 - y1);
        } else {
            slope12 = 0;
        }
        int slope20;
        if (y2 != y0) {
            slope20 = (x0 - x2 << 14) / (y0 - y2);
        } else {
            slope20 = 0;
        }
        // This is the signed doubled area of the triangle in screen space. When it is zero the
        // vertices are collinear, and nothing is drawn because the gradients below would divide by
        // it.
        int det = dx01 * dy02 - dx02 * dy01;
        if (det != 0) {
            // The shade change per pixel in x and per row in y, in 9-bit fixed point (times 512).
            // Shades are carried as integers this way for the whole walk.
            int hslDx = (dHsl01 * dy02 - dHsl02 * dy01 << 9) / det;
            int hslDy = (dHsl02 * dx01 - dHsl01 * dx02 << 9) / det;
            float dz01 = z1 - z0;
            float dz02 = z2 - z0;
            float detF = det;
            // Depth gradients stay in float, so depth needs no fixed-point scaling.
            float zDx = (dy02 * dz01 - dy01 * dz02) / detF;
            float zDy = (dz02 * dx01 - dz01 * dx02) / detF;
            // Perspective-correct texture coordinate gradients
            int zoom = this.viewBounds.limit;
            int texDx = texX2 - texX0;
            int texDy = texY2 - texY0;
            int texDz = texZ2 - texZ0;
            // The texture coordinates are stepped as three linear numerators, u, v and w, built
            // from cross products of the texture-space edge vectors. The origin terms are scaled
            // by 16384 in plain int arithmetic.
            int uOrigin = texDx * texY0 - texDy * texX0 << 14;
            int texEx = texX0 - texX1;
            int texEy = texY0 - texY1;
            int texEz = texZ0 - texZ1;
            // The x and y gradient terms are widened to long before the shift and the division by
            // zoom. This keeps the 14-bit shift of a product from overflowing before it is scaled
            // down. Zoom must not be zero.
            long zoomLong = zoom;
            int uDx = (int) (((long) (texDy * texZ0 - texDz * texY0) << 14) / zoomLong);
            int uDy = (int) (((long) (texDz * texX0 - texDx * texZ0) << 14) / zoomLong);
            int vOrigin = texEx * texY0 - texEy * texX0 << 14;
            int vDx = (int) (((long) (texEy * texZ0 - texEz * texY0) << 14) / zoomLong);
            int vDy = (int) (((long) (texEz * texX0 - texEx * texZ0) << 14) / zoomLong);
            int wOrigin = texEy * texDx - texEx * texDy << 14;
            int wDx = (int) (((long) (texDy * texEz - texEy * texDz) << 14) / zoomLong);
            int wDy = (int) (((long) (texEx * texDz - texDx * texEz) << 14) / zoomLong);
            // This table gives the pixel index of the start of each screen row. Every lookup below
            // needs a row in [0, clip height), which the top and bottom clipping provides.
            int[] rowOffsets = this.viewBounds.buffer;
            int clipY = this.viewBounds.height;
            // This picks the topmost vertex. Ties go to vertex 0, then vertex 1. In each branch
            // nothing is drawn when the top vertex is at or below the clip height.
            if (y0 <= y1 && y0 <= y2) {
                // Vertex 0 is the top one
                if (y0 < clipY) {
                    // These clamps keep rows at or above the bottom clip limit. Afterwards clipY
                    // holds the lower of vertex 2 and the clip limit, and the comparison with y1
                    // tells which of the two is the middle vertex.
                    if (y1 > clipY) {
                        y1 = clipY;
                    }
                    if (y2 <= clipY) {
                        clipY = y2;
                    }
                    // This is the shade extrapolated from vertex 0 along this row to column 1. At
                    // column c it equals hsl0 * 512 + hslDx * (c - x0). For example, hsl0 100,
                    // hslDx 512 and x0 3 give 51200 - 1536 + 512 = 50176, which is 98 * 512.
                    int hsl = (hsl0 << 9) - hslDx * x0 + hslDx;
                    float z = z0 - x0 * zDx + zDx;
                    if (y1 < clipY) {
                        int edgeA = x0 << 14;
                        int edgeB;
                        // When the top vertex is above row 0, the edges, shade and depth are
                        // advanced by -y0 rows in one step instead of walking the hidden rows. The
                        // first drawn row is then row 0.
                        if (y0 < 0) {
                            edgeB = edgeA - slope20 * y0;
                            edgeA -= slope01 * y0;
                            z -= y0 * zDy;
                            hsl -= hslDy * y0;
                            y0 = 0;
                        } else {
                            edgeB = edgeA;
                        }
                        int edgeC = x1 << 14;
                        // The middle vertex may also be above row 0. Its edge is moved down to row
                        // 0 so the lower part starts from the right x.
                        if (y1 < 0) {
                            edgeC -= y1 * slope12;
                            y1 = 0;
                        }
                        // The texture numerators are measured from the screen's centre row, so the
                        // first row's values come from its distance to centerY.
                        int relY = y0 - this.viewBounds.halfHeight;
                        int u = uOrigin + uDy * relY;
                        int v = vOrigin + vDy * relY;
                        int w = wOrigin + relY * wDy;
                        // Decides which edge lies on the left. When the top two vertices are on
                        // separate rows, the steeper-left long edge is compared with the short top
                        // edge. When the top is flat, the long edge is compared with the other
                        // short edge, because the top edge then has slope 0 and spans no rows.
                        if (y0 != y1 && slope20 < slope01 || y0 == y1 && slope20 > slope12) {
                            // Both loops run exactly as many times as their count, since --n >= 0
                            // stops at once on a count of zero or less. Clipped or flat parts
                            // therefore draw nothing.
                            int lowerRows = clipY - y1;
                            int upperRows = y1 - y0;
                            int rowOffset = rowOffsets[y0];
                            while (--upperRows >= 0) {
                                // Edge x values go from 14-bit fixed point to pixels here. The
                                // first x argument is the left end of the span.
                                drawSpans(pixels, texels, 0, 0, rowOffset, edgeB >> 14, edgeA >> 14, hsl, hslDx, z,
                                        zDx, u, v, w, uDx, vDx, wDx);
                                edgeB += slope20;
                                edgeA += slope01;
                                hsl += hslDy;
                                // Advancing by the raster width moves to the same column on the
                                // next row.
                                rowOffset += Rasterizer3.width;
                                u += uDy;
                                v += vDy;
                                w += wDy;
                                z += zDy;
                            }
                            while (--lowerRows >= 0) {
                                drawSpans(pixels, texels, 0, 0, rowOffset, edgeB >> 14, edgeC >> 14, hsl, hslDx, z,
                                        zDx, u, v, w, uDx, vDx, wDx);
                                edgeB += slope20;
                                edgeC += slope12;
                                hsl += hslDy;
                                rowOffset += Rasterizer3.width;
                                u += uDy;
                                v += vDy;
                                w += wDy;
                                z += zDy;
                            }
                        } else {
                            int lowerRows = clipY - y1;
                            int upperRows = y1 - y0;
                            int rowOffset = rowOffsets[y0];
                            while (--upperRows >= 0) {
                                drawSpans(pixels, texels, 0, 0, rowOffset, edgeA >> 14, edgeB >> 14, hsl, hslDx, z,
                                        zDx, u, v, w, uDx, vDx, wDx);
                                edgeB += slope20;
                                edgeA += slope01;
                                hsl += hslDy;
                                rowOffset += Rasterizer3.width;
                                u += uDy;
                                v += vDy;
                                w += wDy;
                                z += zDy;
                            }
                            while (--lowerRows >= 0) {
                                drawSpans(pixels, texels, 0, 0, rowOffset, edgeC >> 14, edgeB >> 14, hsl, hslDx, z,
                                        zDx, u, v, w, uDx, vDx, wDx);
                                edgeB += slope20;
                                edgeC += slope12;
                                hsl += hslDy;
                                rowOffset += Rasterizer3.width;
                                u += uDy;
                                v += vDy;
                                z += zDy;
                                w += wDy;
                            }
                        }
                    } else {
                        // Here vertex 2 is the middle vertex, or the bottom clip row falls between
                        // vertices 0 and 2. In either case the upper part ends at clipY and the
                        // lower part follows edge 1→2 down to y1.
                        int edgeA = x0 << 14;
                        int edgeB;
                        if (y0 < 0) {
                            edgeB = edgeA - slope20 * y0;
                            z -= y0 * zDy;
                            hsl -= hslDy * y0;
                            edgeA -= slope01 * y0;
                            y0 = 0;
                        } else {
                            edgeB = edgeA;
                        }
                        int edgeC = x2 << 14;
                        // When the split row is above the screen, edge 1→2 is advanced to row 0
                        // and clipY is set to 0. The upper part then has no rows, and the lower
                        // part starts on screen.
                        if (clipY < 0) {
                            edgeC -= slope12 * clipY;
                            clipY = 0;
                        }
                        int relY = y0 - this.viewBounds.halfHeight;
                        int u = uOrigin + uDy * relY;
                        int v = vOrigin + vDy * relY;
                        int w = wOrigin + relY * wDy;
                        // A flat top is tested against the short edge that starts at vertex 0,
                        // because the other top edge has no rows.
                        if (y0 != clipY && slope20 < slope01 || y0 == clipY && slope12 > slope01) {
                            int lowerRows = y1 - clipY;
                            int upperRows = clipY - y0;
                            int rowOffset = rowOffsets[y0];
                            while (--upperRows >= 0) {
                                drawSpans(pixels, texels, 0, 0, rowOffset, edgeB >> 14, edgeA >> 14, hsl, hslDx, z,
                                        zDx, u, v, w, uDx, vDx, wDx);
                                edgeB += slope20;
                                edgeA += slope01;
                                hsl += hslDy;
                                rowOffset += Rasterizer3.width;
                                u += uDy;
                                v += vDy;
                                w += wDy;
                                z += zDy;
                            }
                            while (--lowerRows >= 0) {
                                drawSpans(pixels, texels, 0, 0, rowOffset, edgeC >> 14, edgeA >> 14, hsl, hslDx, z,
                                        zDx, u, v, w, uDx, vDx, wDx);
                                edgeC += slope12;
                                edgeA += slope01;
                                hsl += hslDy;
                                rowOffset += Rasterizer3.width;
                                u += uDy;
                                v += vDy;
                                w += wDy;
                                z += zDy;
                            }
                        } else {
                            int lowerRows = y1 - clipY;
                            int upperRows = clipY - y0;
                            int rowOffset = rowOffsets[y0];
                            while (--upperRows >= 0) {
                                drawSpans(pixels, texels, 0, 0, rowOffset, edgeA >> 14, edgeB >> 14, hsl, hslDx, z,
                                        zDx, u, v, w, uDx, vDx, wDx);
                                edgeB += slope20;
                                edgeA += slope01;
                                hsl += hslDy;
                                rowOffset += Rasterizer3.width;
                                u += uDy;
                                v += vDy;
                                w += wDy;
                                z += zDy;
                            }
                            while (--lowerRows >= 0) {
                                drawSpans(pixels, texels, 0, 0, rowOffset, edgeA >> 14, edgeC >> 14, hsl, hslDx, z,
                                        zDx, u, v, w, uDx, vDx, wDx);
                                edgeC += slope12;
                                edgeA += slope01;
                                hsl += hslDy;
                                rowOffset += Rasterizer3.width;
                                u += uDy;
                                v += vDy;
                                w += wDy;
                                z += zDy;
                            }
                        }
                    }
                }
            } else if (y1 <= y2) {
                // Vertex 1 is the top one
                if (y1 < clipY) {
                    // This mirrors the vertex-0 branch with vertex 1 on top: edges 0→1 and 1→2
                    // start together at x1.
                    if (y2 > clipY) {
                        y2 = clipY;
                    }
                    if (y0 <= clipY) {
                        clipY = y0;
                    }
                    int hsl = (hsl1 << 9) - hslDx * x1 + hslDx;
                    float z = z1 - x1 * zDx + zDx;
                    if (y2 < clipY) {
                        int edgeA = x1 << 14;
                        int edgeB;
                        // The same top clip as in the vertex-0 branch, applied from vertex 1.
                        if (y1 < 0) {
                            z -= y1 * zDy;
                            hsl -= hslDy * y1;
                            edgeB = edgeA - slope12 * y1;
                            edgeA -= slope01 * y1;
                            y1 = 0;
                        } else {
                            edgeB = edgeA;
                        }
                        int edgeC = x2 << 14;
                        if (y2 < 0) {
                            edgeC -= y2 * slope20;
                            y2 = 0;
                        }
                        int relY = y1 - this.viewBounds.halfHeight;
                        int u = uOrigin + uDy * relY;
                        int v = vOrigin + vDy * relY;
                        int w = wOrigin + relY * wDy;
                        if (y1 != y2 && slope01 < slope12 || y1 == y2 && slope01 > slope20) {
                            int lowerRows = clipY - y2;
                            int upperRows = y2 - y1;
                            int rowOffset = rowOffsets[y1];
                            while (--upperRows >= 0) {
                                drawSpans(pixels, texels, 0, 0, rowOffset, edgeA >> 14, edgeB >> 14, hsl, hslDx, z,
                                        zDx, u, v, w, uDx, vDx, wDx);
                                edgeA += slope01;
                                edgeB += slope12;
                                hsl += hslDy;
                                rowOffset += Rasterizer3.width;
                                u += uDy;
                                v += vDy;
                                w += wDy;
                                z += zDy;
                            }
                            while (--lowerRows >= 0) {
                                drawSpans(pixels, texels, 0, 0, rowOffset, edgeA >> 14, edgeC >> 14, hsl, hslDx, z,
                                        zDx, u, v, w, uDx, vDx, wDx);
                                edgeA += slope01;
                                edgeC += slope20;
                                hsl += hslDy;
                                rowOffset += Rasterizer3.width;
                                u += uDy;
                                v += vDy;
                                w += wDy;
                                z += zDy;
                            }
                        } else {
                            int lowerRows = clipY - y2;
                            int upperRows = y2 - y1;
                            int rowOffset = rowOffsets[y1];
                            while (--upperRows >= 0) {
                                drawSpans(pixels, texels, 0, 0, rowOffset, edgeB >> 14, edgeA >> 14, hsl, hslDx, z,
                                        zDx, u, v, w, uDx, vDx, wDx);
                                edgeA += slope01;
                                edgeB += slope12;
                                hsl += hslDy;
                                rowOffset += Rasterizer3.width;
                                u += uDy;
                                v += vDy;
                                w += wDy;
                                z += zDy;
                            }
                            while (--lowerRows >= 0) {
                                drawSpans(pixels, texels, 0, 0, rowOffset, edgeC >> 14, edgeA >> 14, hsl, hslDx, z,
                                        zDx, u, v, w, uDx, vDx, wDx);
                                edgeA += slope01;
                                edgeC += slope20;
                                hsl += hslDy;
                                rowOffset += Rasterizer3.width;
                                u += uDy;
                                v += vDy;
                                w += wDy;
                                z += zDy;
                            }
                        }
                    } else {
                        int edgeA = x1 << 14;
                        int edgeB;
                        if (y1 < 0) {
                            edgeB = edgeA - slope01 * y1;
                            edgeA -= slope12 * y1;
                            z -= y1 * zDy;
                            hsl -= y1 * hslDy;
                            y1 = 0;
                        } else {
                            edgeB = edgeA;
                        }
                        int edgeC = x0 << 14;
                        // Unlike the vertex-0 branch, clipY is not reset here. splitY stays 0, so
                        // upperRows becomes 0 - y1, which is 0 once y1 has been clamped to 0.
                        if (clipY < 0) {
                            edgeC -= slope20 * clipY;
                        } else {
                            splitY = clipY;
                        }
                        int relY = y1 - this.viewBounds.halfHeight;
                        int u = uOrigin + uDy * relY;
                        int v = vOrigin + vDy * relY;
                        int w = wOrigin + relY * wDy;
                        // There is no flat-top tie test here. Edges 0→1 and 1→2 both leave vertex
                        // 1, so comparing their slopes alone orders them.
                        if (slope01 < slope12) {
                            int lowerRows = y2 - splitY;
                            int upperRows = splitY - y1;
                            int rowOffset = rowOffsets[y1];
                            while (--upperRows >= 0) {
                                drawSpans(pixels, texels, 0, 0, rowOffset, edgeB >> 14, edgeA >> 14, hsl, hslDx, z,
                                        zDx, u, v, w, uDx, vDx, wDx);
                                edgeB += slope01;
                                edgeA += slope12;
                                hsl += hslDy;
                                rowOffset += Rasterizer3.width;
                                u += uDy;
                                v += vDy;
                                w += wDy;
                                z += zDy;
                            }
                            while (--lowerRows >= 0) {
                                drawSpans(pixels, texels, 0, 0, rowOffset, edgeC >> 14, edgeA >> 14, hsl, hslDx, z,
                                        zDx, u, v, w, uDx, vDx, wDx);
                                edgeC += slope20;
                                edgeA += slope12;
                                hsl += hslDy;
                                rowOffset += Rasterizer3.width;
                                u += uDy;
                                v += vDy;
                                w += wDy;
                                z += zDy;
                            }
                        } else {
                            int lowerRows = y2 - splitY;
                            int upperRows = splitY - y1;
                            int rowOffset = rowOffsets[y1];
                            while (--upperRows >= 0) {
                                drawSpans(pixels, texels, 0, 0, rowOffset, edgeA >> 14, edgeB >> 14, hsl, hslDx, z,
                                        zDx, u, v, w, uDx, vDx, wDx);
                                edgeB += slope01;
                                edgeA += slope12;
                                hsl += hslDy;
                                rowOffset += Rasterizer3.width;
                                u += uDy;
                                v += vDy;
                                w += wDy;
                                z += zDy;
                            }
                            while (--lowerRows >= 0) {
                                drawSpans(pixels, texels, 0, 0, rowOffset, edgeA >> 14, edgeC >> 14, hsl, hslDx, z,
                                        zDx, u, v, w, uDx, vDx, wDx);
                                edgeC += slope20;
                                edgeA += slope12;
                                hsl += hslDy;
                                rowOffset += Rasterizer3.width;
                                u += uDy;
                                v += vDy;
                                w += wDy;
                                z += zDy;
                            }
                        }
                    }
                }
            } else if (y2 < clipY) {
                // Vertex 2 is the top one
                if (y0 > clipY) {
                    y0 = clipY;
                }
                if (y1 <= clipY) {
                    clipY = y1;
                }
                int hsl = (hsl2 << 9) - hslDx * x2 + hslDx;
                float z = z2 - x2 * zDx + zDx;
                if (y0 < clipY) {
                    int edgeA = x2 << 14;
                    int edgeB;
                    // The same top clip, applied from vertex 2 to both edges that leave it.
                    if (y2 < 0) {
                        z -= y2 * zDy;
                        hsl -= hslDy * y2;
                        edgeB = edgeA - slope20 * y2;
                        edgeA -= slope12 * y2;
                        y2 = 0;
                    } else {
                        edgeB = edgeA;
                    }
                    int edgeC = x0 << 14;
                    // When vertex 0 is above the screen, edge 0→1 is advanced to row 0, and splitY
                    // stays 0 so the upper part is empty.
                    if (y0 < 0) {
                        edgeC -= y0 * slope01;
                    } else {
                        splitY = y0;
                    }
                    int relY = y2 - this.viewBounds.halfHeight;
                    int u = uOrigin + uDy * relY;
                    int v = vOrigin + vDy * relY;
                    int w = wOrigin + relY * wDy;
                    if (slope12 < slope20) {
                        int lowerRows = clipY - splitY;
                        int upperRows = splitY - y2;
                        int rowOffset = rowOffsets[y2];
                        while (--upperRows >= 0) {
                            drawSpans(pixels, texels, 0, 0, rowOffset, edgeA >> 14, edgeB >> 14, hsl, hslDx, z, zDx,
                                    u, v, w, uDx, vDx, wDx);
                            edgeA += slope12;
                            edgeB += slope20;
                            hsl += hslDy;
                            rowOffset += Rasterizer3.width;
                            u += uDy;
                            v += vDy;
                            w += wDy;
                            z += zDy;
                        }
                        while (--lowerRows >= 0) {
                            drawSpans(pixels, texels, 0, 0, rowOffset, edgeA >> 14, edgeC >> 14, hsl, hslDx, z, zDx,
                                    u, v, w, uDx, vDx, wDx);
                            edgeA += slope12;
                            edgeC += slope01;
                            hsl += hslDy;
                            rowOffset += Rasterizer3.width;
                            u += uDy;
                            v += vDy;
                            w += wDy;
                            z += zDy;
                        }
                    } else {
                        int lowerRows = clipY - splitY;
                        int upperRows = splitY - y2;
                        int rowOffset = rowOffsets[y2];
                        while (--upperRows >= 0) {
                            drawSpans(pixels, texels, 0, 0, rowOffset, edgeB >> 14, edgeA >> 14, hsl, hslDx, z, zDx,
                                    u, v, w, uDx, vDx, wDx);
                            edgeA += slope12;
                            edgeB += slope20;
                            hsl += hslDy;
                            rowOffset += Rasterizer3.width;
                            u += uDy;
                            v += vDy;
                            w += wDy;
                            z += zDy;
                        }
                        while (--lowerRows >= 0) {
                            drawSpans(pixels, texels, 0, 0, rowOffset, edgeC >> 14, edgeA >> 14, hsl, hslDx, z, zDx,
                                    u, v, w, uDx, vDx, wDx);
                            edgeA += slope12;
                            edgeC += slope01;
                            hsl += hslDy;
                            rowOffset += Rasterizer3.width;
                            u += uDy;
                            v += vDy;
                            w += wDy;
                            z += zDy;
                        }
                    }
                } else {
                    int edgeA = x2 << 14;
                    int edgeB;
                    if (y2 < 0) {
                        edgeB = edgeA - slope20 * y2;
                        edgeA -= slope12 * y2;
                        z -= y2 * zDy;
                        hsl -= y2 * hslDy;
                        y2 = 0;
                    } else {
                        edgeB = edgeA;
                    }
                    int edgeC = x1 << 14;
                    // When the split row is above the screen, edge 0→1 is advanced to row 0, and
                    // splitY stays 0 so the whole visible area comes from the lower part.
                    if (clipY < 0) {
                        edgeC -= clipY * slope01;
                    } else {
                        splitY = clipY;
                    }
                    int relY = y2 - this.viewBounds.halfHeight;
                    int u = uOrigin + uDy * relY;
                    int v = vOrigin + vDy * relY;
                    int w = wOrigin + relY * wDy;
                    // Edges 1→2 and 2→0 both leave vertex 2, so their slopes alone decide which
                    // one is on the left.
                    if (slope12 < slope20) {
                        int lowerRows = y0 - splitY;
                        int upperRows = splitY - y2;
                        int rowOffset = rowOffsets[y2];
                        while (--upperRows >= 0) {
                            drawSpans(pixels, texels, 0, 0, rowOffset, edgeA >> 14, edgeB >> 14, hsl, hslDx, z, zDx,
                                    u, v, w, uDx, vDx, wDx);
                            edgeA += slope12;
                            edgeB += slope20;
                            hsl += hslDy;
                            rowOffset += Rasterizer3.width;
                            u += uDy;
                            v += vDy;
                            w += wDy;
                            z += zDy;
                        }
                        while (--lowerRows >= 0) {
                            drawSpans(pixels, texels, 0, 0, rowOffset, edgeC >> 14, edgeB >> 14, hsl, hslDx, z, zDx,
                                    u, v, w, uDx, vDx, wDx);
                            edgeC += slope01;
                            edgeB += slope20;
                            hsl += hslDy;
                            rowOffset += Rasterizer3.width;
                            u += uDy;
                            v += vDy;
                            w += wDy;
                            z += zDy;
                        }
                    } else {
                        int lowerRows = y0 - splitY;
                        int upperRows = splitY - y2;
                        int rowOffset = rowOffsets[y2];
                        while (--upperRows >= 0) {
                            drawSpans(pixels, texels, 0, 0, rowOffset, edgeB >> 14, edgeA >> 14, hsl, hslDx, z, zDx,
                                    u, v, w, uDx, vDx, wDx);
                            edgeA += slope12;
                            edgeB += slope20;
                            hsl += hslDy;
                            rowOffset += Rasterizer3.width;
                            u += uDy;
                            v += vDy;
                            w += wDy;
                            z += zDy;
                        }
                        while (--lowerRows >= 0) {
                            drawSpans(pixels, texels, 0, 0, rowOffset, edgeB >> 14, edgeC >> 14, hsl, hslDx, z, zDx,
                                    u, v, w, uDx, vDx, wDx);
                            edgeC += slope01;
                            edgeB += slope20;
                            hsl += hslDy;
                            rowOffset += Rasterizer3.width;
                            u += uDy;
                            v += vDy;
                            w += wDy;
                            z += zDy;
                        }
                    }
                }
            }
        }
    }


	// Span routines that fill one scanline with perspective-corrected texels, eight pixels per loop pass.
	// The texture coordinates are divided by depth at both ends of the span, packed into one int and
	// stepped linearly in between.

   /**
    * Fills one scanline from start up to, but not including, end, reading flags and owner through
    * the given instance. u, v and w are linear in screen x measured from the owner's centre. u/w
    * and v/w are taken only at the two span ends and stepped linearly between them.
    */
   public static void drawSpansFor(TexturedTriangleRasterizer2 instance, int[] pixels, int[] texels, int auxA, int auxB, int pixelBase, int start, int end, int texBase, int texStep, float startDepth, float depthStep, int uStart, int vStart, int wStart, int uStep, int vStep, int wStep) {
      if (instance == null) {
         instance.drawAffineSpanMixed(pixels, pixels, auxA, auxA, auxA, auxA, auxA, auxA, auxA, startDepth, startDepth, auxA, auxA, auxA, auxA, auxA, auxA);
         return;
      }
      // With clipping on, end is cut to the owner's right clip edge and a negative start is raised
      // to 0. With clipping off, the caller must pass a span already inside the row.
      boolean clip = instance.viewBounds.outOfBounds;
      // Must start at 0: when the far w shifts down to zero, uEnd is never assigned, so that end
      // falls back to u = 0.
      int uEnd = 0;
      if (clip) {
         end = end > instance.viewBounds.width ? instance.viewBounds.width : end;
         if (start < 0) {
            start = 0;
         }
      }

      // Empty or reversed spans, including spans clipped away, draw nothing. This also keeps
      // length at least 1 for the step divisions below.
      if (start < end) {
         // Index, texture row and depth are all taken at the possibly clamped start, so cutting
         // the left edge skips those pixels without shifting the rest.
         int pixelIndex = pixelBase + start;
         int texRow = texBase + texStep * start;
         float depth = startDepth + start * depthStep;
         int length = end - start;
         // The two branches differ in fixed-point layout and plot routines. Here w drops 12 bits
         // and u is packed at bit 20. In the other branch w drops 14 bits and u is packed at bit
         // 18.
         if (instance.isDirty) {
            // Since u, v and w are linear in x relative to the owner's centreX, they are evaluated
            // at the span start from this offset.
            int offset = start - instance.viewBounds.halfWidth;
            int u = uStart + uStep * offset;
            int v = vStart + vStep * offset;
            int w = wStart + offset * wStep;
            // For example, w = 8192 shifts to 2, so u = 1000 gives a start coordinate of 500.
            int wScaled = w >> 12;
            int uFrom;
            int vFrom;
            // A scaled w of 0 would throw on integer division, so that end uses texture coordinate
            // 0 instead.
            if (wScaled != 0) {
               uFrom = u / wScaled;
               vFrom = v / wScaled;
            } else {
               vFrom = 0;
               uFrom = 0;
            }

            int uFar = u + uStep * length;
            int vFar = v + vStep * length;
            // Shift binds weaker than addition, so the whole far w is shifted, not just the step.
            int wFarScaled = w + wStep * length >> 12;
            int vEnd;
            if (wFarScaled != 0) {
               uEnd = uFar / wFarScaled;
               vEnd = vFar / wFarScaled;
            } else {
               vEnd = 0;
            }

            // u sits above bit 20 and v in the low bits, so one int add steps both. For example, u
            // 3 and v 5 pack to 3145733. A v value or step that leaves the low field carries into
            // u.
            int packedUv = (uFrom << 20) + vFrom;
            // Each step is divided before it is shifted and truncates toward zero, so the span can
            // fall short of the far coordinates. A u change of 100 over 8 pixels steps 12 per
            // pixel.
            int packedStep = ((uEnd - uFrom) / length << 20) + (vEnd - vFrom) / length;
            // Pixels go in blocks of eight plus a tail. For example, length 21 gives 2 blocks and
            // 5 leftover pixels.
            int blocks = length >> 3;
            int blockTexStep = texStep << 3;
            // texRow carries 8 fraction bits and advances only once per block of eight. All pixels
            // of a block share one texture row, and the tail reuses the row reached after the last
            // block.
            int texIndex = texRow >> 8;
            // isLowDetail selects plotTexel; otherwise plotTexelKeyed is used with the same
            // arguments.
            if (instance.isLowDetail) {
               // A do-while runs its body at least once, so the block count is checked first.
               if (blocks > 0) {
                  do {
                     plotTexel(pixels, Rasterizer3.depth, texels, pixelIndex, texIndex, packedUv, depth);
                     int uv1 = packedUv + packedStep;
                     float depth1 = depth + depthStep;
                     plotTexel(pixels, Rasterizer3.depth, texels, pixelIndex + 1, texIndex, uv1, depth1);
                     int uv2 = uv1 + packedStep;
                     float depth2 = depth1 + depthStep;
                     plotTexel(pixels, Rasterizer3.depth, texels, pixelIndex + 2, texIndex, uv2, depth2);
                     int uv3 = uv2 + packedStep;
                     float depth3 = depth2 + depthStep;
                     plotTexel(pixels, Rasterizer3.depth, texels, pixelIndex + 3, texIndex, uv3, depth3);
                     int uv4 = uv3 + packedStep;
                     float depth4 = depth3 + depthStep;
                     plotTexel(pixels, Rasterizer3.depth, texels, pixelIndex + 4, texIndex, uv4, depth4);
                     int uv5 = uv4 + packedStep;
                     float depth5 = depth4 + depthStep;
                     plotTexel(pixels, Rasterizer3.depth, texels, pixelIndex + 5, texIndex, uv5, depth5);
                     int uv6 = uv5 + packedStep;
                     float depth6 = depth5 + depthStep;
                     plotTexel(pixels, Rasterizer3.depth, texels, pixelIndex + 6, texIndex, uv6, depth6);
                     int uv7 = uv6 + packedStep;
                     float depth7 = depth6 + depthStep;
                     plotTexel(pixels, Rasterizer3.depth, texels, pixelIndex + 7, texIndex, uv7, depth7);
                     pixelIndex += 8;
                     packedUv = uv7 + packedStep;
                     depth = depth7 + depthStep;
                     // One block step equals eight pixels' worth of texStep, keeping the row in
                     // line with pixelIndex.
                     texRow += blockTexStep;
                     texIndex = texRow >> 8;
                  } while(--blocks > 0);
               }

               // The leftover 0 to 7 pixels advance uv and depth per pixel, but not texRow.
               int remaining = length & 7;
               if (remaining > 0) {
                  do {
                     plotTexel(pixels, Rasterizer3.depth, texels, pixelIndex, texIndex, packedUv, depth);
                     pixelIndex++;
                     packedUv += packedStep;
                     depth += depthStep;
                  } while(--remaining > 0);
               }
            } else {
               if (blocks > 0) {
                  do {
                     plotTexelKeyed(pixels, Rasterizer3.depth, texels, pixelIndex, texIndex, packedUv, depth);
                     int uv1 = packedUv + packedStep;
                     float depth1 = depth + depthStep;
                     plotTexelKeyed(pixels, Rasterizer3.depth, texels, pixelIndex + 1, texIndex, uv1, depth1);
                     int uv2 = uv1 + packedStep;
                     float depth2 = depth1 + depthStep;
                     plotTexelKeyed(pixels, Rasterizer3.depth, texels, pixelIndex + 2, texIndex, uv2, depth2);
                     int uv3 = uv2 + packedStep;
                     float depth3 = depth2 + depthStep;
                     plotTexelKeyed(pixels, Rasterizer3.depth, texels, pixelIndex + 3, texIndex, uv3, depth3);
                     int uv4 = uv3 + packedStep;
                     float depth4 = depth3 + depthStep;
                     plotTexelKeyed(pixels, Rasterizer3.depth, texels, pixelIndex + 4, texIndex, uv4, depth4);
                     int uv5 = uv4 + packedStep;
                     float depth5 = depth4 + depthStep;
                     plotTexelKeyed(pixels, Rasterizer3.depth, texels, pixelIndex + 5, texIndex, uv5, depth5);
                     int uv6 = uv5 + packedStep;
                     float depth6 = depth5 + depthStep;
                     plotTexelKeyed(pixels, Rasterizer3.depth, texels, pixelIndex + 6, texIndex, uv6, depth6);
                     int uv7 = uv6 + packedStep;
                     float depth7 = depth6 + depthStep;
                     plotTexelKeyed(pixels, Rasterizer3.depth, texels, pixelIndex + 7, texIndex, uv7, depth7);
                     pixelIndex += 8;
                     packedUv = uv7 + packedStep;
                     depth = depth7 + depthStep;
                     texRow += blockTexStep;
                     texIndex = texRow >> 8;
                  } while(--blocks > 0);
               }

               int remaining = length & 7;
               if (remaining > 0) {
                  do {
                     plotTexelKeyed(pixels, Rasterizer3.depth, texels, pixelIndex, texIndex, packedUv, depth);
                     pixelIndex++;
                     packedUv += packedStep;
                     depth += depthStep;
                  } while(--remaining > 0);
               }
            }
         } else {
            int offset = start - instance.viewBounds.halfWidth;
            int u = uStart + uStep * offset;
            int v = vStart + vStep * offset;
            int w = wStart + offset * wStep;
            // This layout drops 14 bits of w, so w = 32768 shifts to 2. Division by a zero result
            // is avoided the same way as in the other branch.
            int wScaled = w >> 14;
            int uFrom;
            int vFrom;
            if (wScaled != 0) {
               uFrom = u / wScaled;
               vFrom = v / wScaled;
            } else {
               vFrom = 0;
               uFrom = 0;
            }

            int uFar = u + uStep * length;
            int vFar = v + vStep * length;
            // As above, the shift applies to the whole far w.
            int wFarScaled = w + wStep * length >> 14;
            int vEnd;
            if (wFarScaled != 0) {
               uEnd = uFar / wFarScaled;
               vEnd = vFar / wFarScaled;
            } else {
               vEnd = 0;
            }

            // Here u sits above bit 18. The same carry and truncation rules apply as in the other
            // layout, and the values feed the plotTexelShift25 routines.
            int packedUv = (uFrom << 18) + vFrom;
            int packedStep = ((uEnd - uFrom) / length << 18) + (vEnd - vFrom) / length;
            int blocks = length >> 3;
            int blockTexStep = texStep << 3;
            int texIndex = texRow >> 8;
            // isLowDetail selects plotTexelShift25; otherwise plotTexelShift25KeyedC is used.
            if (instance.isLowDetail) {
               if (blocks > 0) {
                  do {
                     plotTexelShift25(pixels, Rasterizer3.depth, texels, pixelIndex, texIndex, packedUv, depth);
                     int uv1 = packedUv + packedStep;
                     float depth1 = depth + depthStep;
                     plotTexelShift25(pixels, Rasterizer3.depth, texels, pixelIndex + 1, texIndex, uv1, depth1);
                     int uv2 = uv1 + packedStep;
                     float depth2 = depth1 + depthStep;
                     plotTexelShift25(pixels, Rasterizer3.depth, texels, pixelIndex + 2, texIndex, uv2, depth2);
                     int uv3 = uv2 + packedStep;
                     float depth3 = depth2 + depthStep;
                     plotTexelShift25(pixels, Rasterizer3.depth, texels, pixelIndex + 3, texIndex, uv3, depth3);
                     int uv4 = uv3 + packedStep;
                     float depth4 = depth3 + depthStep;
                     plotTexelShift25(pixels, Rasterizer3.depth, texels, pixelIndex + 4, texIndex, uv4, depth4);
                     int uv5 = uv4 + packedStep;
                     float depth5 = depth4 + depthStep;
                     plotTexelShift25(pixels, Rasterizer3.depth, texels, pixelIndex + 5, texIndex, uv5, depth5);
                     int uv6 = uv5 + packedStep;
                     float depth6 = depth5 + depthStep;
                     plotTexelShift25(pixels, Rasterizer3.depth, texels, pixelIndex + 6, texIndex, uv6, depth6);
                     int uv7 = uv6 + packedStep;
                     float depth7 = depth6 + depthStep;
                     plotTexelShift25(pixels, Rasterizer3.depth, texels, pixelIndex + 7, texIndex, uv7, depth7);
                     pixelIndex += 8;
                     packedUv = uv7 + packedStep;
                     depth = depth7 + depthStep;
                     texRow += blockTexStep;
                     texIndex = texRow >> 8;
                  } while(--blocks > 0);
               }

               int remaining = length & 7;
               if (remaining > 0) {
                  do {
                     plotTexelShift25(pixels, Rasterizer3.depth, texels, pixelIndex, texIndex, packedUv, depth);
                     pixelIndex++;
                     packedUv += packedStep;
                     depth += depthStep;
                  } while(--remaining > 0);
               }
            } else {
               if (blocks > 0) {
                  do {
                     plotTexelShift25KeyedC(pixels, Rasterizer3.depth, texels, pixelIndex, texIndex, packedUv, depth);
                     int uv1 = packedUv + packedStep;
                     float depth1 = depth + depthStep;
                     plotTexelShift25KeyedC(pixels, Rasterizer3.depth, texels, pixelIndex + 1, texIndex, uv1, depth1);
                     int uv2 = uv1 + packedStep;
                     float depth2 = depth1 + depthStep;
                     plotTexelShift25KeyedC(pixels, Rasterizer3.depth, texels, pixelIndex + 2, texIndex, uv2, depth2);
                     int uv3 = uv2 + packedStep;
                     float depth3 = depth2 + depthStep;
                     plotTexelShift25KeyedC(pixels, Rasterizer3.depth, texels, pixelIndex + 3, texIndex, uv3, depth3);
                     int uv4 = uv3 + packedStep;
                     float depth4 = depth3 + depthStep;
                     plotTexelShift25KeyedC(pixels, Rasterizer3.depth, texels, pixelIndex + 4, texIndex, uv4, depth4);
                     int uv5 = uv4 + packedStep;
                     float depth5 = depth4 + depthStep;
                     plotTexelShift25KeyedC(pixels, Rasterizer3.depth, texels, pixelIndex + 5, texIndex, uv5, depth5);
                     int uv6 = uv5 + packedStep;
                     float depth6 = depth5 + depthStep;
                     plotTexelShift25KeyedC(pixels, Rasterizer3.depth, texels, pixelIndex + 6, texIndex, uv6, depth6);
                     int uv7 = uv6 + packedStep;
                     float depth7 = depth6 + depthStep;
                     plotTexelShift25KeyedC(pixels, Rasterizer3.depth, texels, pixelIndex + 7, texIndex, uv7, depth7);
                     pixelIndex += 8;
                     packedUv = uv7 + packedStep;
                     depth = depth7 + depthStep;
                     texRow += blockTexStep;
                     texIndex = texRow >> 8;
                  } while(--blocks > 0);
               }

               int remaining = length & 7;
               if (remaining > 0) {
                  do {
                     plotTexelShift25KeyedC(pixels, Rasterizer3.depth, texels, pixelIndex, texIndex, packedUv, depth);
                     pixelIndex++;
                     packedUv += packedStep;
                     depth += depthStep;
                  } while(--remaining > 0);
               }
            }
         }
      }
   }

   /**
    * Instance form of drawSpansFor, reading flags and owner from this. Clipping, both fixed-point
    * layouts, the blocking by eight and the edge cases are the same.
    */
   final void drawSpans(int[] pixels, int[] texels, int auxA, int auxB, int pixelBase, int start, int end, int texBase, int texStep, float startDepth, float depthStep, int uStart, int vStart, int wStart, int uStep, int vStep, int wStep) {
      boolean clip = this.viewBounds.outOfBounds;
      // Stays 0 when the far w shifts down to zero, since uEnd is then never assigned.
      int uEnd = 0;
      if (clip) {
         // Clipping clamps only end against clipRight and start against 0. Unclipped spans must
         // already lie inside the row.
         end = end > this.viewBounds.width ? this.viewBounds.width : end;
         if (start < 0) {
            start = 0;
         }
      }

      // Nothing is drawn unless at least one pixel remains, which keeps length at least 1 for the
      // divisions.
      if (start < end) {
         int pixelIndex = pixelBase + start;
         int texRow = texBase + texStep * start;
         float depth = startDepth + start * depthStep;
         int length = end - start;
         if (this.isDirty) {
            // Offset from the owner's centreX gives u, v and w at the clamped start.
            int offset = start - this.viewBounds.halfWidth;
            int u = uStart + uStep * offset;
            int v = vStart + vStep * offset;
            int w = wStart + offset * wStep;
            int wScaled = w >> 12;
            int uFrom;
            int vFrom;
            // A zero scaled w would throw on division, so that end uses coordinate 0.
            if (wScaled != 0) {
               uFrom = u / wScaled;
               vFrom = v / wScaled;
            } else {
               vFrom = 0;
               uFrom = 0;
            }

            int uFar = u + uStep * length;
            int vFar = v + vStep * length;
            // Shift applies to the whole far w, not just the step.
            int wFarScaled = w + wStep * length >> 12;
            int vEnd;
            if (wFarScaled != 0) {
               uEnd = uFar / wFarScaled;
               vEnd = vFar / wFarScaled;
            } else {
               vEnd = 0;
            }

            // u above bit 20, v in the low bits. v carries into u if it leaves its field.
            int packedUv = (uFrom << 20) + vFrom;
            // Truncating division means the last pixel may stop short of the far coordinates.
            int packedStep = ((uEnd - uFrom) / length << 20) + (vEnd - vFrom) / length;
            // length 21 gives 2 blocks of eight and 5 tail pixels.
            int blocks = length >> 3;
            int blockTexStep = texStep << 3;
            // The texture row is refreshed only once per block and is left unchanged in the tail.
            int texIndex = texRow >> 8;
            if (this.isLowDetail) {
               if (blocks > 0) {
                  do {
                     plotTexel(pixels, Rasterizer3.depth, texels, pixelIndex, texIndex, packedUv, depth);
                     int uv1 = packedUv + packedStep;
                     float depth1 = depth + depthStep;
                     plotTexel(pixels, Rasterizer3.depth, texels, pixelIndex + 1, texIndex, uv1, depth1);
                     int uv2 = uv1 + packedStep;
                     float depth2 = depth1 + depthStep;
                     plotTexel(pixels, Rasterizer3.depth, texels, pixelIndex + 2, texIndex, uv2, depth2);
                     int uv3 = uv2 + packedStep;
                     float depth3 = depth2 + depthStep;
                     plotTexel(pixels, Rasterizer3.depth, texels, pixelIndex + 3, texIndex, uv3, depth3);
                     int uv4 = uv3 + packedStep;
                     float depth4 = depth3 + depthStep;
                     plotTexel(pixels, Rasterizer3.depth, texels, pixelIndex + 4, texIndex, uv4, depth4);
                     int uv5 = uv4 + packedStep;
                     float depth5 = depth4 + depthStep;
                     plotTexel(pixels, Rasterizer3.depth, texels, pixelIndex + 5, texIndex, uv5, depth5);
                     int uv6 = uv5 + packedStep;
                     float depth6 = depth5 + depthStep;
                     plotTexel(pixels, Rasterizer3.depth, texels, pixelIndex + 6, texIndex, uv6, depth6);
                     int uv7 = uv6 + packedStep;
                     float depth7 = depth6 + depthStep;
                     plotTexel(pixels, Rasterizer3.depth, texels, pixelIndex + 7, texIndex, uv7, depth7);
                     pixelIndex += 8;
                     packedUv = uv7 + packedStep;
                     depth = depth7 + depthStep;
                     texRow += blockTexStep;
                     texIndex = texRow >> 8;
                  } while(--blocks > 0);
               }

               int remaining = length & 7;
               if (remaining > 0) {
                  do {
                     plotTexel(pixels, Rasterizer3.depth, texels, pixelIndex, texIndex, packedUv, depth);
                     pixelIndex++;
                     packedUv += packedStep;
                     depth += depthStep;
                  } while(--remaining > 0);
               }
            } else {
               if (blocks > 0) {
                  do {
                     plotTexelKeyed(pixels, Rasterizer3.depth, texels, pixelIndex, texIndex, packedUv, depth);
                     int uv1 = packedUv + packedStep;
                     float depth1 = depth + depthStep;
                     plotTexelKeyed(pixels, Rasterizer3.depth, texels, pixelIndex + 1, texIndex, uv1, depth1);
                     int uv2 = uv1 + packedStep;
                     float depth2 = depth1 + depthStep;
                     plotTexelKeyed(pixels, Rasterizer3.depth, texels, pixelIndex + 2, texIndex, uv2, depth2);
                     int uv3 = uv2 + packedStep;
                     float depth3 = depth2 + depthStep;
                     plotTexelKeyed(pixels, Rasterizer3.depth, texels, pixelIndex + 3, texIndex, uv3, depth3);
                     int uv4 = uv3 + packedStep;
                     float depth4 = depth3 + depthStep;
                     plotTexelKeyed(pixels, Rasterizer3.depth, texels, pixelIndex + 4, texIndex, uv4, depth4);
                     int uv5 = uv4 + packedStep;
                     float depth5 = depth4 + depthStep;
                     plotTexelKeyed(pixels, Rasterizer3.depth, texels, pixelIndex + 5, texIndex, uv5, depth5);
                     int uv6 = uv5 + packedStep;
                     float depth6 = depth5 + depthStep;
                     plotTexelKeyed(pixels, Rasterizer3.depth, texels, pixelIndex + 6, texIndex, uv6, depth6);
                     int uv7 = uv6 + packedStep;
                     float depth7 = depth6 + depthStep;
                     plotTexelKeyed(pixels, Rasterizer3.depth, texels, pixelIndex + 7, texIndex, uv7, depth7);
                     pixelIndex += 8;
                     packedUv = uv7 + packedStep;
                     depth = depth7 + depthStep;
                     texRow += blockTexStep;
                     texIndex = texRow >> 8;
                  } while(--blocks > 0);
               }

               int remaining = length & 7;
               if (remaining > 0) {
                  do {
                     plotTexelKeyed(pixels, Rasterizer3.depth, texels, pixelIndex, texIndex, packedUv, depth);
                     pixelIndex++;
                     packedUv += packedStep;
                     depth += depthStep;
                  } while(--remaining > 0);
               }
            }
         } else {
            int offset = start - this.viewBounds.halfWidth;
            int u = uStart + uStep * offset;
            int v = vStart + vStep * offset;
            int w = wStart + offset * wStep;
            // With 14 bits dropped, w = 32768 shifts to 2.
            int wScaled = w >> 14;
            int uFrom;
            int vFrom;
            if (wScaled != 0) {
               uFrom = u / wScaled;
               vFrom = v / wScaled;
            } else {
               vFrom = 0;
               uFrom = 0;
            }

            int uFar = u + uStep * length;
            int vFar = v + vStep * length;
            // As above, the shift applies to the whole far w.
            int wFarScaled = w + wStep * length >> 14;
            int vEnd;
            if (wFarScaled != 0) {
               uEnd = uFar / wFarScaled;
               vEnd = vFar / wFarScaled;
            } else {
               vEnd = 0;
            }

            // u above bit 18 in this layout, for the plotTexelShift25 routines.
            int packedUv = (uFrom << 18) + vFrom;
            // Same truncation toward zero as in the 12-bit layout.
            int packedStep = ((uEnd - uFrom) / length << 18) + (vEnd - vFrom) / length;
            int blocks = length >> 3;
            int blockTexStep = texStep << 3;
            int texIndex = texRow >> 8;
            if (this.isLowDetail) {
               if (blocks > 0) {
                  do {
                     plotTexelShift25(pixels, Rasterizer3.depth, texels, pixelIndex, texIndex, packedUv, depth);
                     int uv1 = packedUv + packedStep;
                     float depth1 = depth + depthStep;
                     plotTexelShift25(pixels, Rasterizer3.depth, texels, pixelIndex + 1, texIndex, uv1, depth1);
                     int uv2 = uv1 + packedStep;
                     float depth2 = depth1 + depthStep;
                     plotTexelShift25(pixels, Rasterizer3.depth, texels, pixelIndex + 2, texIndex, uv2, depth2);
                     int uv3 = uv2 + packedStep;
                     float depth3 = depth2 + depthStep;
                     plotTexelShift25(pixels, Rasterizer3.depth, texels, pixelIndex + 3, texIndex, uv3, depth3);
                     int uv4 = uv3 + packedStep;
                     float depth4 = depth3 + depthStep;
                     plotTexelShift25(pixels, Rasterizer3.depth, texels, pixelIndex + 4, texIndex, uv4, depth4);
                     int uv5 = uv4 + packedStep;
                     float depth5 = depth4 + depthStep;
                     plotTexelShift25(pixels, Rasterizer3.depth, texels, pixelIndex + 5, texIndex, uv5, depth5);
                     int uv6 = uv5 + packedStep;
                     float depth6 = depth5 + depthStep;
                     plotTexelShift25(pixels, Rasterizer3.depth, texels, pixelIndex + 6, texIndex, uv6, depth6);
                     int uv7 = uv6 + packedStep;
                     float depth7 = depth6 + depthStep;
                     plotTexelShift25(pixels, Rasterizer3.depth, texels, pixelIndex + 7, texIndex, uv7, depth7);
                     pixelIndex += 8;
                     packedUv = uv7 + packedStep;
                     depth = depth7 + depthStep;
                     texRow += blockTexStep;
                     texIndex = texRow >> 8;
                  } while(--blocks > 0);
               }

               int remaining = length & 7;
               if (remaining > 0) {
                  do {
                     plotTexelShift25(pixels, Rasterizer3.depth, texels, pixelIndex, texIndex, packedUv, depth);
                     pixelIndex++;
                     packedUv += packedStep;
                     depth += depthStep;
                  } while(--remaining > 0);
               }
            } else {
               if (blocks > 0) {
                  do {
                     plotTexelShift25KeyedC(pixels, Rasterizer3.depth, texels, pixelIndex, texIndex, packedUv, depth);
                     int uv1 = packedUv + packedStep;
                     float depth1 = depth + depthStep;
                     plotTexelShift25KeyedC(pixels, Rasterizer3.depth, texels, pixelIndex + 1, texIndex, uv1, depth1);
                     int uv2 = uv1 + packedStep;
                     float depth2 = depth1 + depthStep;
                     plotTexelShift25KeyedC(pixels, Rasterizer3.depth, texels, pixelIndex + 2, texIndex, uv2, depth2);
                     int uv3 = uv2 + packedStep;
                     float depth3 = depth2 + depthStep;
                     plotTexelShift25KeyedC(pixels, Rasterizer3.depth, texels, pixelIndex + 3, texIndex, uv3, depth3);
                     int uv4 = uv3 + packedStep;
                     float depth4 = depth3 + depthStep;
                     plotTexelShift25KeyedC(pixels, Rasterizer3.depth, texels, pixelIndex + 4, texIndex, uv4, depth4);
                     int uv5 = uv4 + packedStep;
                     float depth5 = depth4 + depthStep;
                     plotTexelShift25KeyedC(pixels, Rasterizer3.depth, texels, pixelIndex + 5, texIndex, uv5, depth5);
                     int uv6 = uv5 + packedStep;
                     float depth6 = depth5 + depthStep;
                     plotTexelShift25KeyedC(pixels, Rasterizer3.depth, texels, pixelIndex + 6, texIndex, uv6, depth6);
                     int uv7 = uv6 + packedStep;
                     float depth7 = depth6 + depthStep;
                     plotTexelShift25KeyedC(pixels, Rasterizer3.depth, texels, pixelIndex + 7, texIndex, uv7, depth7);
                     pixelIndex += 8;
                     packedUv = uv7 + packedStep;
                     depth = depth7 + depthStep;
                     texRow += blockTexStep;
                     texIndex = texRow >> 8;
                  } while(--blocks > 0);
               }

               int remaining = length & 7;
               if (remaining > 0) {
                  do {
                     plotTexelShift25KeyedC(pixels, Rasterizer3.depth, texels, pixelIndex, texIndex, packedUv, depth);
                     pixelIndex++;
                     packedUv += packedStep;
                     depth += depthStep;
                  } while(--remaining > 0);
               }
            }
         }
      }
   }


	/**
	 * Divides u and v by the shifted w only at the two span ends, then steps them linearly between
	 * those ends. Pixels are handled in unrolled blocks of eight, followed by a remainder loop.
	 */
	final void drawAffineSpan(final int[] pixels,final int[] texture,final int x2,final int y2,final int rowOffset,int startX,int endX,final int texPosX,final int texStepX,
			final float startY,final float endY,final int u3,final int v3,final int w2,final int uStep,final int vStep,final int wStep)
	{
		final boolean clipping = this.viewBounds.outOfBounds;
		// Stays 0 when the end w shifts to zero, matching vEnd in that case.
		int uEnd = 0;
		if(clipping)
		{
			// With clipping on, endX is capped at viewport.clipMax and startX is floored at 0. A
			// span left empty by this draws nothing.
			endX = endX>this.viewBounds.width ? this.viewBounds.width:endX;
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
				final int offset = startX-this.viewBounds.halfWidth;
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
						plotTexel(pixels,Rasterizer3.depth,texture,rows,texelBlock,u,depth);
						// Java evaluates arguments left to right, so u and depth are stepped
						// before each call. Pixel k of the block therefore receives u + k*v.
						plotTexel(pixels,Rasterizer3.depth,texture,rows+1,texelBlock,u+=v,depth+=endY);
						plotTexel(pixels,Rasterizer3.depth,texture,rows+2,texelBlock,u+=v,depth+=endY);
						plotTexel(pixels,Rasterizer3.depth,texture,rows+3,texelBlock,u+=v,depth+=endY);
						plotTexel(pixels,Rasterizer3.depth,texture,rows+4,texelBlock,u+=v,depth+=endY);
						plotTexel(pixels,Rasterizer3.depth,texture,rows+5,texelBlock,u+=v,depth+=endY);
						plotTexel(pixels,Rasterizer3.depth,texture,rows+6,texelBlock,u+=v,depth+=endY);
						plotTexel(pixels,Rasterizer3.depth,texture,rows+7,texelBlock,u+=v,depth+=endY);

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
						plotTexel(pixels,Rasterizer3.depth,texture,rows,texelBlock,u,depth);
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
						plotTexelKeyed(pixels,Rasterizer3.depth,texture,rows,texelBlock,u,depth);
						plotTexelKeyed(pixels,Rasterizer3.depth,texture,rows+1,texelBlock,u+=v,depth+=endY);
						plotTexelKeyed(pixels,Rasterizer3.depth,texture,rows+2,texelBlock,u+=v,depth+=endY);
						plotTexelKeyed(pixels,Rasterizer3.depth,texture,rows+3,texelBlock,u+=v,depth+=endY);
						plotTexelKeyed(pixels,Rasterizer3.depth,texture,rows+4,texelBlock,u+=v,depth+=endY);
						plotTexelKeyed(pixels,Rasterizer3.depth,texture,rows+5,texelBlock,u+=v,depth+=endY);
						plotTexelKeyed(pixels,Rasterizer3.depth,texture,rows+6,texelBlock,u+=v,depth+=endY);
						plotTexelKeyed(pixels,Rasterizer3.depth,texture,rows+7,texelBlock,u+=v,depth+=endY);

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
						plotTexelKeyed(pixels,Rasterizer3.depth,texture,rows,texelBlock,u,depth);
						rows++;
						u+=v;
						depth+=endY;
					}
					while(--affineCount>0);
				}
			}
			else
			{
				final int offset = startX-this.viewBounds.halfWidth;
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
						plotTexelShift25(pixels,Rasterizer3.depth,texture,rows,texelBlock,u,depth);
						plotTexelShift25(pixels,Rasterizer3.depth,texture,rows+1,texelBlock,u+=v,depth+=endY);
						plotTexelShift25(pixels,Rasterizer3.depth,texture,rows+2,texelBlock,u+=v,depth+=endY);
						plotTexelShift25(pixels,Rasterizer3.depth,texture,rows+3,texelBlock,u+=v,depth+=endY);
						plotTexelShift25(pixels,Rasterizer3.depth,texture,rows+4,texelBlock,u+=v,depth+=endY);
						plotTexelShift25(pixels,Rasterizer3.depth,texture,rows+5,texelBlock,u+=v,depth+=endY);
						plotTexelShift25(pixels,Rasterizer3.depth,texture,rows+6,texelBlock,u+=v,depth+=endY);
						plotTexelShift25(pixels,Rasterizer3.depth,texture,rows+7,texelBlock,u+=v,depth+=endY);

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
						plotTexelShift25(pixels,Rasterizer3.depth,texture,rows,texelBlock,u,depth);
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
						plotTexelShift25KeyedC(pixels,Rasterizer3.depth,texture,rows,texelBlock,u,depth);
						plotTexelShift25KeyedC(pixels,Rasterizer3.depth,texture,rows+1,texelBlock,u+=v,depth+=endY);
						plotTexelShift25KeyedC(pixels,Rasterizer3.depth,texture,rows+2,texelBlock,u+=v,depth+=endY);
						plotTexelShift25KeyedC(pixels,Rasterizer3.depth,texture,rows+3,texelBlock,u+=v,depth+=endY);
						plotTexelShift25KeyedC(pixels,Rasterizer3.depth,texture,rows+4,texelBlock,u+=v,depth+=endY);
						plotTexelShift25KeyedC(pixels,Rasterizer3.depth,texture,rows+5,texelBlock,u+=v,depth+=endY);
						plotTexelShift25KeyedC(pixels,Rasterizer3.depth,texture,rows+6,texelBlock,u+=v,depth+=endY);
						plotTexelShift25KeyedC(pixels,Rasterizer3.depth,texture,rows+7,texelBlock,u+=v,depth+=endY);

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
						plotTexelShift25KeyedC(pixels,Rasterizer3.depth,texture,rows,texelBlock,u,depth);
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
		final boolean clipping = this.viewBounds.outOfBounds;
		int uEnd = 0;
		if(clipping)
		{
			// Spans running past viewport.clipThreshold are cut to viewport.clipValue.
			endX = endX>this.viewBounds.width ? this.viewBounds.width:endX;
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
				final int offset = startX-this.viewBounds.halfWidth;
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
						plotTexelShift25Copy(pixels,Rasterizer3.depth,texture,rows,texelBlock,u,depth);
						plotTexelShift25(pixels,Rasterizer3.depth,texture,rows+1,texelBlock,u+=v,depth+=endY);
						plotTexelShift25Alt(pixels,Rasterizer3.depth,texture,rows+2,texelBlock,u+=v,depth+=endY);
						plotTexelShift25Keyed(pixels,Rasterizer3.depth,texture,rows+3,texelBlock,u+=v,depth+=endY);
						plotTexelShift25Alt(pixels,Rasterizer3.depth,texture,rows+4,texelBlock,u+=v,depth+=endY);
						plotTexelShift25Keyed(pixels,Rasterizer3.depth,texture,rows+5,texelBlock,u+=v,depth+=endY);
						plotTexelShift25KeyedB(pixels,Rasterizer3.depth,texture,rows+6,texelBlock,u+=v,depth+=endY);
						plotTexelShift25KeyedB(pixels,Rasterizer3.depth,texture,rows+7,texelBlock,u+=v,depth+=endY);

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
						plotTexelShift25Alt(pixels,Rasterizer3.depth,texture,rows,texelBlock,u,depth);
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
						plotTexelShift25KeyedC(pixels,Rasterizer3.depth,texture,rows,texelBlock,u,depth);
						plotTexel(pixels,Rasterizer3.depth,texture,rows+1,texelBlock,u+=v,depth+=endY);
						plotTexelCopy(pixels,Rasterizer3.depth,texture,rows+2,texelBlock,u+=v,depth+=endY);
						plotTexelShift25(pixels,Rasterizer3.depth,texture,rows+3,texelBlock,u+=v,depth+=endY);
						plotTexelKeyedCopy(pixels,Rasterizer3.depth,texture,rows+4,texelBlock,u+=v,depth+=endY);
						plotTexelShift25Copy(pixels,Rasterizer3.depth,texture,rows+5,texelBlock,u+=v,depth+=endY);
						plotTexelShift25Keyed(pixels,Rasterizer3.depth,texture,rows+6,texelBlock,u+=v,depth+=endY);
						plotTexelKeyedCopy(pixels,Rasterizer3.depth,texture,rows+7,texelBlock,u+=v,depth+=endY);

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
						plotTexelShift25(pixels,Rasterizer3.depth,texture,rows,texelBlock,u,depth);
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
				final int offset = startX-this.viewBounds.width;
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
						plotTexelShift25KeyedC(pixels,Rasterizer3.depth,texture,rows,texelBlock,u,depth);
						plotTexelShift25KeyedC(pixels,Rasterizer3.depth,texture,rows+1,texelBlock,u+=v,depth+=endY);
						plotTexelShift25Alt(pixels,Rasterizer3.depth,texture,rows+2,texelBlock,u+=v,depth+=endY);
						plotTexelShift25KeyedC(pixels,Rasterizer3.depth,texture,rows+3,texelBlock,u+=v,depth+=endY);
						plotTexelCopy(pixels,Rasterizer3.depth,texture,rows+4,texelBlock,u+=v,depth+=endY);
						plotTexelAltMask(pixels,Rasterizer3.depth,texture,rows+5,texelBlock,u+=v,depth+=endY);
						plotTexel(pixels,Rasterizer3.depth,texture,rows+6,texelBlock,u+=v,depth+=endY);
						plotTexelKeyedAltMask(pixels,Rasterizer3.depth,texture,rows+7,texelBlock,u+=v,depth+=endY);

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
						plotTexelKeyedCopy(pixels,Rasterizer3.depth,texture,rows,texelBlock,u,depth);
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
						plotTexel(pixels,Rasterizer3.depth,texture,rows,texelBlock,u,depth);
						plotTexelShift25Alt(pixels,Rasterizer3.depth,texture,rows+1,texelBlock,u+=v,depth+=endY);
						plotTexelAltMask(pixels,Rasterizer3.depth,texture,rows+2,texelBlock,u+=v,depth+=endY);
						plotTexelShift25KeyedC(pixels,Rasterizer3.depth,texture,rows+3,texelBlock,u+=v,depth+=endY);
						plotTexelShift25KeyedC(pixels,Rasterizer3.depth,texture,rows+4,texelBlock,u+=v,depth+=endY);
						plotTexelKeyedAltMask(pixels,Rasterizer3.depth,texture,rows+5,texelBlock,u+=v,depth+=endY);
						plotTexelShift25Keyed(pixels,Rasterizer3.depth,texture,rows+6,texelBlock,u+=v,depth+=endY);
						plotTexelShift25KeyedC(pixels,Rasterizer3.depth,texture,rows+7,texelBlock,u+=v,depth+=endY);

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
						plotTexelKeyed(pixels,Rasterizer3.depth,texture,rows,texelBlock,u,depth);
						rows++;
						u+=v;
						depth+=endY;
					}
					while(--affineCount>0);
				}
			}
		}
	}


	/*
	 * drawTexturedSpanA and drawTexturedSpanB have identical bodies. An edit to one must be repeated
	 * in the other to keep their output the same.
	 */

    /**
     * Draws the pixels startX up to but not including endX of one row, starting at
     * pixels[dstBufferStart]. Each pixel is passed the depth array depthValues and its
     * interpolated z. The clipped field selects the 12/20-bit texture-coordinate packing;
     * otherwise the 14/18-bit packing is used. lowDetail selects which plot routine draws each
     * pixel.
     */
    final void drawTexturedSpanA(int[] texture, int[] pixels, int srcPitch, int dstPitch,
            int dstBufferStart, int startX, int endX, int u, int dudx, float z,
            float dzdx, int uNum, int vNum, int wNum, int uNumDx, int vNumDx,
            int wNumDx) {
        // Clamping happens only when clipEnabled is set. endX is capped at clipRight, which acts
        // as an exclusive bound because endX is exclusive. startX is floored at 0, not at
        // clipLeft. With clipping off, startX may be negative and endX may exceed clipRight.
        if (this.viewBounds.outOfBounds) {
            endX = endX > this.viewBounds.width ? this.viewBounds.width : endX;
            if (startX < 0) {
                startX = 0;
            }
        }
        // An empty or inverted span after clamping draws nothing. Passing this test also
        // guarantees spanWidth >= 1, which the per-pixel divisions below rely on.
        if (startX < endX) {
            int dstIndex = dstBufferStart + startX;
            // u and z are passed as their values at column 0 of the row. They are advanced here to
            // the clamped startX, so the first pixel gets its own column's values and not those of
            // the unclamped start.
            u += dudx * startX;
            z += startX * dzdx;
            int spanWidth = endX - startX;
            if (this.isLowDetail) {
                // Perspective-divided texture coordinates at both span ends, packed as (u << 20) + v
                final int dx = startX - this.viewBounds.halfWidth;
                // The numerators are given at column clipLeft and stepped to startX here. dx is
                // negative when startX lies left of clipLeft, and then the numerators step
                // backwards. This must run before the start divide, and the end step below builds
                // on the result.
                uNum += uNumDx * dx;
                vNum += vNumDx * dx;
                wNum += wNumDx * dx;
                int uNumStart, vNumStart, wTemp0;
                // The shift is arithmetic, so wTemp0 is 0 only when wNum is in 0..4095. Any
                // negative wNum gives -1 or less. A zero divisor sends the span start to texel (0,
                // 0) instead of throwing ArithmeticException.
                wTemp0 = wNum >> 12;
                if (wTemp0 != 0) {
                    uNumStart = uNum / wTemp0;
                    vNumStart = vNum / wTemp0;
                } else {
                    vNumStart = uNumStart = 0;
                }
                int uNumEnd, vNumEnd, wTemp1;
                // The numerators are stepped a further spanWidth columns, to endX. endX is one
                // past the last drawn pixel, so the end value is sampled just outside the span.
                uNum += uNumDx * spanWidth;
                vNum += vNumDx * spanWidth;
                wNum += wNumDx * spanWidth;
                wTemp1 = wNum >> 12;
                if (wTemp1 != 0) {
                    uNumEnd = uNum / wTemp1;
                    vNumEnd = vNum / wTemp1;
                } else {
                    vNumEnd = uNumEnd = 0;
                }
                // The v field decodes correctly only while vNumStart plus n steps of the v delta
                // stays within 0..2^20-1. Outside that range it carries into or borrows from the u
                // field, because both fields share one int. Only the low 12 bits of u survive the
                // shift; higher bits are shifted out. Example: uNumStart 3 and vNumStart 5 give (3
                // << 20) + 5 = 3145733.
                int uv = (uNumStart << 20) + vNumStart;
                // Both deltas are divided by the pixel count with Java's truncation toward zero,
                // so the remainder is dropped. Example: u going from 3 to 19 over 8 pixels gives a
                // step of 2 and uvDx = (2 << 20) + 2 = 2097154. A difference of 15 over 8 pixels
                // gives a step of 1, and the last pixel lands 7 short of the end value. spanWidth
                // is at least 1 here, so the division cannot throw.
                int uvDx = ((uNumEnd - uNumStart) / spanWidth << 20)
                        + (vNumEnd - vNumStart) / spanWidth;
                // The span is drawn in blocks of 8 pixels followed by the spanWidth & 7 leftovers.
                // Example: spanWidth 21 gives 2 blocks plus 5 single pixels. Both loops are
                // do-while, so each needs its own > 0 guard.
                int widthBlock = spanWidth >> 3;
                // shiftedRow is u with its 8 fractional bits dropped. It is refreshed only once
                // per block of 8, so all 8 pixels of a block share one value. The remainder pixels
                // reuse the value left by the last block.
                int shiftedRow = u >> 8;
                // lowDetail picks plotTexel for every pixel; otherwise plotTexelKeyed draws each
                // pixel. In both cases uv and z advance by one step after every pixel, so the next
                // call sees the next column's values.
                if (!this.isDirty) {
                    if (widthBlock > 0) {
                        do {
                            plotTexel(texture, Rasterizer3.depth, pixels, dstIndex,
                                    shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexel(texture, Rasterizer3.depth, pixels, dstIndex + 1,
                                    shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexel(texture, Rasterizer3.depth, pixels, dstIndex + 2,
                                    shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexel(texture, Rasterizer3.depth, pixels, dstIndex + 3,
                                    shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexel(texture, Rasterizer3.depth, pixels, dstIndex + 4,
                                    shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexel(texture, Rasterizer3.depth, pixels, dstIndex + 5,
                                    shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexel(texture, Rasterizer3.depth, pixels, dstIndex + 6,
                                    shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexel(texture, Rasterizer3.depth, pixels, dstIndex + 7,
                                    shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            dstIndex += 8;
                            // u moves 8 pixels' worth at once, to stay level with dstIndex, which
                            // also jumped by 8.
                            u += dudx << 3;
                            shiftedRow = u >> 8;
                        } while (--widthBlock > 0);
                    }
                    // The leftover pixels step uv, z and dstIndex one at a time but leave u and
                    // shiftedRow unchanged.
                    widthBlock = spanWidth & 7;
                    if (widthBlock > 0) {
                        do {
                            plotTexel(texture, Rasterizer3.depth, pixels, dstIndex,
                                    shiftedRow, uv, z);
                            dstIndex++;
                            uv += uvDx;
                            z += dzdx;
                        } while (--widthBlock > 0);
                    }
                } else {
                    if (widthBlock > 0) {
                        do {
                            plotTexelKeyed(texture, Rasterizer3.depth, pixels, dstIndex,
                                    shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexelKeyed(texture, Rasterizer3.depth, pixels,
                                    dstIndex + 1, shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexelKeyed(texture, Rasterizer3.depth, pixels,
                                    dstIndex + 2, shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexelKeyed(texture, Rasterizer3.depth, pixels,
                                    dstIndex + 3, shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexelKeyed(texture, Rasterizer3.depth, pixels,
                                    dstIndex + 4, shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexelKeyed(texture, Rasterizer3.depth, pixels,
                                    dstIndex + 5, shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexelKeyed(texture, Rasterizer3.depth, pixels,
                                    dstIndex + 6, shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexelKeyed(texture, Rasterizer3.depth, pixels,
                                    dstIndex + 7, shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            dstIndex += 8;
                            u += dudx << 3;
                            shiftedRow = u >> 8;
                        } while (--widthBlock > 0);
                    }
                    widthBlock = spanWidth & 7;
                    if (widthBlock > 0) {
                        do {
                            plotTexelKeyed(texture, Rasterizer3.depth, pixels,
                                    dstIndex, shiftedRow, uv, z);
                            dstIndex++;
                            uv += uvDx;
                            z += dzdx;
                        } while (--widthBlock > 0);
                    }
                }
            } else {
                // Perspective-divided texture coordinates at both span ends, packed as (u << 18) + v
                final int dx = startX - this.viewBounds.halfWidth;
                uNum += uNumDx * dx;
                vNum += vNumDx * dx;
                wNum += wNumDx * dx;
                int uNumStart, vNumStart, wTemp0;
                // The divisor here is wNum >> 14, about a quarter of the wNum >> 12 divisor in the
                // clipped branch, so the quotients come out about four times larger. The packing
                // below uses 18 bits instead of 20 to match. wTemp0 is 0 only for wNum in
                // 0..16383, and then the span start falls back to texel (0, 0).
                wTemp0 = wNum >> 14;
                if (wTemp0 != 0) {
                    uNumStart = uNum / wTemp0;
                    vNumStart = vNum / wTemp0;
                } else {
                    vNumStart = uNumStart = 0;
                }
                int uNumEnd, vNumEnd, wTemp1;
                uNum += uNumDx * spanWidth;
                vNum += vNumDx * spanWidth;
                wNum += wNumDx * spanWidth;
                wTemp1 = wNum >> 14;
                if (wTemp1 != 0) {
                    uNumEnd = uNum / wTemp1;
                    vNumEnd = vNum / wTemp1;
                } else {
                    vNumEnd = uNumEnd = 0;
                }
                // The v field holds 18 bits here, so vNumStart plus n v steps must stay within
                // 0..262143, and u keeps 14 bits. Example: uNumStart 3 and vNumStart 5 give (3 <<
                // 18) + 5 = 786437.
                int uv = (uNumStart << 18) + vNumStart;
                int uvDx = ((uNumEnd - uNumStart) / spanWidth << 18)
                        + (vNumEnd - vNumStart) / spanWidth;
                int widthBlock = spanWidth >> 3;
                int shiftedRow = u >> 8;
                // lowDetail picks plotTexelShift25 here; otherwise plotTexelShift25KeyedC draws
                // each pixel. Both are fed the 18-bit packing built above.
                if (!this.isDirty) {
                    if (widthBlock > 0) {
                        do {
                            plotTexelShift25(texture, Rasterizer3.depth, pixels, dstIndex,
                                    shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexelShift25(texture, Rasterizer3.depth, pixels,
                                    dstIndex + 1, shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexelShift25(texture, Rasterizer3.depth, pixels,
                                    dstIndex + 2, shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexelShift25(texture, Rasterizer3.depth, pixels,
                                    dstIndex + 3, shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexelShift25(texture, Rasterizer3.depth, pixels,
                                    dstIndex + 4, shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexelShift25(texture, Rasterizer3.depth, pixels,
                                    dstIndex + 5, shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexelShift25(texture, Rasterizer3.depth, pixels,
                                    dstIndex + 6, shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexelShift25(texture, Rasterizer3.depth, pixels,
                                    dstIndex + 7, shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            dstIndex += 8;
                            u += dudx << 3;
                            shiftedRow = u >> 8;
                        } while (--widthBlock > 0);
                    }
                    widthBlock = spanWidth & 7;
                    if (widthBlock > 0) {
                        do {
                            plotTexelShift25(texture, Rasterizer3.depth, pixels,
                                    dstIndex, shiftedRow, uv, z);
                            dstIndex++;
                            uv += uvDx;
                            z += dzdx;
                        } while (--widthBlock > 0);
                    }
                } else {
                    if (widthBlock > 0) {
                        do {
                            plotTexelShift25KeyedC(texture, Rasterizer3.depth, pixels,
                                    dstIndex, shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexelShift25KeyedC(texture, Rasterizer3.depth, pixels,
                                    dstIndex + 1, shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexelShift25KeyedC(texture, Rasterizer3.depth, pixels,
                                    dstIndex + 2, shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexelShift25KeyedC(texture, Rasterizer3.depth, pixels,
                                    dstIndex + 3, shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexelShift25KeyedC(texture, Rasterizer3.depth, pixels,
                                    dstIndex + 4, shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexelShift25KeyedC(texture, Rasterizer3.depth, pixels,
                                    dstIndex + 5, shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexelShift25KeyedC(texture, Rasterizer3.depth, pixels,
                                    dstIndex + 6, shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexelShift25KeyedC(texture, Rasterizer3.depth, pixels,
                                    dstIndex + 7, shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            dstIndex += 8;
                            u += dudx << 3;
                            shiftedRow = u >> 8;
                        } while (--widthBlock > 0);
                    }
                    widthBlock = spanWidth & 7;
                    if (widthBlock > 0) {
                        do {
                            plotTexelShift25KeyedC(texture, Rasterizer3.depth, pixels,
                                    dstIndex, shiftedRow, uv, z);
                            dstIndex++;
                            uv += uvDx;
                            z += dzdx;
                        } while (--widthBlock > 0);
                    }
                }
            }
        }
    }

    /**
     * Same steps and rules as drawTexturedSpanA. The numerators are taken at clipLeft, a zero
     * divisor gives texel (0, 0), the uv deltas truncate toward zero, and pixels are drawn in
     * blocks of 8 plus leftovers.
     */
    final void drawTexturedSpanB(int[] texture, int[] pixels, int srcPitch, int dstPitch,
            int dstBufferStart, int startX, int endX, int u, int dudx, float z,
            float dzdx, int uNum, int vNum, int wNum, int uNumDx, int vNumDx,
            int wNumDx) {
        if (this.viewBounds.outOfBounds) {
            endX = endX > this.viewBounds.width ? this.viewBounds.width : endX;
            if (startX < 0) {
                startX = 0;
            }
        }
        if (startX < endX) {
            int dstIndex = dstBufferStart + startX;
            u += dudx * startX;
            z += startX * dzdx;
            int spanWidth = endX - startX;
            if (this.isLowDetail) {
                // Perspective-divided texture coordinates at both span ends, packed as (u << 20) + v
                final int dx = startX - this.viewBounds.halfWidth;
                // dx may be negative, and then the numerators step backwards to startX before the
                // start divide.
                uNum += uNumDx * dx;
                vNum += vNumDx * dx;
                wNum += wNumDx * dx;
                int uNumStart, vNumStart, wTemp0;
                // wTemp0 is 0 only for wNum in 0..4095, because the shift is arithmetic.
                wTemp0 = wNum >> 12;
                if (wTemp0 != 0) {
                    uNumStart = uNum / wTemp0;
                    vNumStart = vNum / wTemp0;
                } else {
                    vNumStart = uNumStart = 0;
                }
                int uNumEnd, vNumEnd, wTemp1;
                uNum += uNumDx * spanWidth;
                vNum += vNumDx * spanWidth;
                wNum += wNumDx * spanWidth;
                wTemp1 = wNum >> 12;
                if (wTemp1 != 0) {
                    uNumEnd = uNum / wTemp1;
                    vNumEnd = vNum / wTemp1;
                } else {
                    vNumEnd = uNumEnd = 0;
                }
                // The v field must stay within 0..2^20-1 across the span or it spills into u.
                int uv = (uNumStart << 20) + vNumStart;
                int uvDx = ((uNumEnd - uNumStart) / spanWidth << 20)
                        + (vNumEnd - vNumStart) / spanWidth;
                int widthBlock = spanWidth >> 3;
                // shiftedRow changes only once per block of 8, and the leftover pixels reuse its
                // last value.
                int shiftedRow = u >> 8;
                if (!this.isDirty) {
                    if (widthBlock > 0) {
                        do {
                            plotTexel(texture, Rasterizer3.depth, pixels, dstIndex,
                                    shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexel(texture, Rasterizer3.depth, pixels, dstIndex + 1,
                                    shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexel(texture, Rasterizer3.depth, pixels, dstIndex + 2,
                                    shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexel(texture, Rasterizer3.depth, pixels, dstIndex + 3,
                                    shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexel(texture, Rasterizer3.depth, pixels, dstIndex + 4,
                                    shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexel(texture, Rasterizer3.depth, pixels, dstIndex + 5,
                                    shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexel(texture, Rasterizer3.depth, pixels, dstIndex + 6,
                                    shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexel(texture, Rasterizer3.depth, pixels, dstIndex + 7,
                                    shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            dstIndex += 8;
                            u += dudx << 3;
                            shiftedRow = u >> 8;
                        } while (--widthBlock > 0);
                    }
                    widthBlock = spanWidth & 7;
                    if (widthBlock > 0) {
                        do {
                            plotTexel(texture, Rasterizer3.depth, pixels, dstIndex,
                                    shiftedRow, uv, z);
                            dstIndex++;
                            uv += uvDx;
                            z += dzdx;
                        } while (--widthBlock > 0);
                    }
                } else {
                    if (widthBlock > 0) {
                        do {
                            plotTexelKeyed(texture, Rasterizer3.depth, pixels, dstIndex,
                                    shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexelKeyed(texture, Rasterizer3.depth, pixels,
                                    dstIndex + 1, shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexelKeyed(texture, Rasterizer3.depth, pixels,
                                    dstIndex + 2, shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexelKeyed(texture, Rasterizer3.depth, pixels,
                                    dstIndex + 3, shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexelKeyed(texture, Rasterizer3.depth, pixels,
                                    dstIndex + 4, shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexelKeyed(texture, Rasterizer3.depth, pixels,
                                    dstIndex + 5, shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexelKeyed(texture, Rasterizer3.depth, pixels,
                                    dstIndex + 6, shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexelKeyed(texture, Rasterizer3.depth, pixels,
                                    dstIndex + 7, shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            dstIndex += 8;
                            u += dudx << 3;
                            shiftedRow = u >> 8;
                        } while (--widthBlock > 0);
                    }
                    widthBlock = spanWidth & 7;
                    if (widthBlock > 0) {
                        do {
                            plotTexelKeyed(texture, Rasterizer3.depth, pixels,
                                    dstIndex, shiftedRow, uv, z);
                            dstIndex++;
                            uv += uvDx;
                            z += dzdx;
                        } while (--widthBlock > 0);
                    }
                }
            } else {
                // Perspective-divided texture coordinates at both span ends, packed as (u << 18) + v
                final int dx = startX - this.viewBounds.halfWidth;
                uNum += uNumDx * dx;
                vNum += vNumDx * dx;
                wNum += wNumDx * dx;
                int uNumStart, vNumStart, wTemp0;
                // wTemp0 is 0 only for wNum in 0..16383. The quotients are about four times those
                // of the clipped branch, hence the 18-bit packing below.
                wTemp0 = wNum >> 14;
                if (wTemp0 != 0) {
                    uNumStart = uNum / wTemp0;
                    vNumStart = vNum / wTemp0;
                } else {
                    vNumStart = uNumStart = 0;
                }
                int uNumEnd, vNumEnd, wTemp1;
                uNum += uNumDx * spanWidth;
                vNum += vNumDx * spanWidth;
                wNum += wNumDx * spanWidth;
                wTemp1 = wNum >> 14;
                if (wTemp1 != 0) {
                    uNumEnd = uNum / wTemp1;
                    vNumEnd = vNum / wTemp1;
                } else {
                    vNumEnd = uNumEnd = 0;
                }
                // The v field must stay within 0..2^18-1 across the span or it spills into u.
                int uv = (uNumStart << 18) + vNumStart;
                int uvDx = ((uNumEnd - uNumStart) / spanWidth << 18)
                        + (vNumEnd - vNumStart) / spanWidth;
                int widthBlock = spanWidth >> 3;
                int shiftedRow = u >> 8;
                if (!this.isDirty) {
                    if (widthBlock > 0) {
                        do {
                            plotTexelShift25(texture, Rasterizer3.depth, pixels, dstIndex,
                                    shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexelShift25(texture, Rasterizer3.depth, pixels,
                                    dstIndex + 1, shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexelShift25(texture, Rasterizer3.depth, pixels,
                                    dstIndex + 2, shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexelShift25(texture, Rasterizer3.depth, pixels,
                                    dstIndex + 3, shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexelShift25(texture, Rasterizer3.depth, pixels,
                                    dstIndex + 4, shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexelShift25(texture, Rasterizer3.depth, pixels,
                                    dstIndex + 5, shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexelShift25(texture, Rasterizer3.depth, pixels,
                                    dstIndex + 6, shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexelShift25(texture, Rasterizer3.depth, pixels,
                                    dstIndex + 7, shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            dstIndex += 8;
                            u += dudx << 3;
                            shiftedRow = u >> 8;
                        } while (--widthBlock > 0);
                    }
                    widthBlock = spanWidth & 7;
                    if (widthBlock > 0) {
                        do {
                            plotTexelShift25(texture, Rasterizer3.depth, pixels,
                                    dstIndex, shiftedRow, uv, z);
                            dstIndex++;
                            uv += uvDx;
                            z += dzdx;
                        } while (--widthBlock > 0);
                    }
                } else {
                    if (widthBlock > 0) {
                        do {
                            plotTexelShift25KeyedC(texture, Rasterizer3.depth, pixels,
                                    dstIndex, shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexelShift25KeyedC(texture, Rasterizer3.depth, pixels,
                                    dstIndex + 1, shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexelShift25KeyedC(texture, Rasterizer3.depth, pixels,
                                    dstIndex + 2, shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexelShift25KeyedC(texture, Rasterizer3.depth, pixels,
                                    dstIndex + 3, shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexelShift25KeyedC(texture, Rasterizer3.depth, pixels,
                                    dstIndex + 4, shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexelShift25KeyedC(texture, Rasterizer3.depth, pixels,
                                    dstIndex + 5, shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexelShift25KeyedC(texture, Rasterizer3.depth, pixels,
                                    dstIndex + 6, shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            plotTexelShift25KeyedC(texture, Rasterizer3.depth, pixels,
                                    dstIndex + 7, shiftedRow, uv, z);
                            uv += uvDx;
                            z += dzdx;
                            dstIndex += 8;
                            u += dudx << 3;
                            shiftedRow = u >> 8;
                        } while (--widthBlock > 0);
                    }
                    widthBlock = spanWidth & 7;
                    if (widthBlock > 0) {
                        do {
                            plotTexelShift25KeyedC(texture, Rasterizer3.depth, pixels,
                                    dstIndex, shiftedRow, uv, z);
                            dstIndex++;
                            uv += uvDx;
                            z += dzdx;
                        } while (--widthBlock > 0);
                    }
                }
            }
        }
    }

    /**
     * The comparison is strict, so equal values return false. Any NaN argument also returns false.
     * isLarger, isHigher, isAbove and isBeyond apply the same test y2 > y1.
     */
    static final boolean isAscending(float y1, float y2) {
        return y2 > y1;
    }

    static final boolean isLarger(float r1, float r2) {
        return r2 > r1;
    }

    static final boolean isHigher(float y1, float y2) {
        return y2 > y1;
    }

    static final boolean isAbove(float y1, float y2) {
        return y2 > y1;
    }

    static final boolean isBeyond(float y1, float y2) {
        return y2 > y1;
    }

	/** Blended textured faces are drawn as drawPolygon draws textured faces. */
	@Override
	void drawPolygonBlended(int y0, int y1, int y2, int x0, int x1, int x2, float depth0, float depth1, float depth2, int colour0, int colour1, int colour2, int texX0, int texX1, int texX2, int texY0, int texY1, int texY2, int texZ0, int texZ1, int texZ2, int textureId) {
		this.drawPolygon(y0, y1, y2, x0, x1, x2, depth0, depth1, depth2, colour0, colour1, colour2, texX0, texX1, texX2, texY0, texY1, texY2, texZ0, texZ1, texZ2, textureId);
	}
}
