package unnamed;

// Textured span plotting helpers and the textured triangle routine of
// TexturedTriangleRasterizer2. These members are declared in other parts of the class:
//   final void drawSpanBlend(int[] dest, int i, int i1, int i2, int i3, int i4, int i5, int i6, float f, float f1)
//   static final boolean isAscending(float f, float f1)
public class TexturedTriangleRasterizer2 extends RenderBase {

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
		final int interps[]=RenderContext.rowStarts;
		//Y clipping
		int height=RenderContext.clipHeight;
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
}
