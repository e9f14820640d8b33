/*
 * Holds a pixel array, its width and height, and an optional depth buffer, and hands them to
 * Rasterizer2D so that later drawing targets this surface. Subclasses supply the fill, plot and
 * outline operations. The depth buffer is sized from the width and height at the moment it is
 * enabled and is dropped when it is disabled. It therefore has to be enabled again after a size
 * change to match the new surface.
 */
import net.runelite.api.BufferProvider;

public abstract class RasterBuffer implements BufferProvider {
   static final int MAX_DEPTH = 1000;
   public int[] pixels;
   public int width;
   public int height;
   protected float[] depthBuffer;

   protected RasterBuffer() {
   }

   public abstract void fillRect(int x, int y, int width, int height);

   public abstract void fillHorizontal(int x, int y, int length);

   public abstract void plotPixel(int x, int y);

   public abstract void drawRectOutline(int x, int y, int width, int height);

   public abstract void fillRectChecked(int x, int y, int width, int height, byte flag);

   /**
    * Points Rasterizer2D at this buffer's pixels, size and depth array; call it before drawing
    * here. flushPixels passes the same data through setBufferAlt instead.
    */
   public final void drawRaster() {
      Rasterizer2D.setBuffer(this.pixels, this.width * -1974345807, this.height * -433062843, this.depthBuffer);
   }

   public final void drawRasterOffset() {
      Rasterizer2D.setBuffer(this.pixels, this.width * -1974345807, this.height * -433062843, this.depthBuffer);
   }

   public final void drawRasterChecked(byte flag) {
      try {
         Rasterizer2D.setBuffer(this.pixels, this.width * -1974345807, this.height * -433062843, this.depthBuffer);
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "wz.aw(" + ')');
      }
   }

   public final void flushPixels() {
      Rasterizer2D.setBufferAlt(this.pixels, this.width * -1974345807, this.height * -433062843, this.depthBuffer);
   }

   public final void toggleDepthBuffer(boolean enabled) {
      // Allocates one float per pixel plus one extra slot, so a 4 by 3 surface gets 13 entries.
      this.depthBuffer = enabled?new float[this.height * -433062843 * (this.width * -1974345807) + 1]:null;
   }

   public static void setDepthBufferStatic(RasterBuffer buffer, boolean enabled, int token) {
      if(null == buffer) {
         buffer.setDepthBufferChecked(enabled, token);
      } else {
         try {
            float[] depth;
            if(enabled) {
               if(token <= 111112542) {
                  throw new IllegalStateException();
               }

               depth = new float[buffer.height * -433062843 * (buffer.width * -1974345807) + 1];
            } else {
               depth = null;
            }

            buffer.depthBuffer = depth;
         } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "wz.at(" + ')');
         }
      }
   }

   /**
    * Goes through setDepthBufferStatic with a token above its threshold, so enabling allocates
    * rather than throwing IllegalStateException.
    */
   public void setDepthBuffer(boolean depthBuffer) {
      setDepthBufferStatic(this, depthBuffer, 1382399649);
   }

   public static void toggleDepthBufferStatic(RasterBuffer thisBuff, boolean depthBuffer) {
      if(thisBuff == null) {
         thisBuff.setDepthBuffer(depthBuffer);
      }

      thisBuff.depthBuffer = depthBuffer?new float[thisBuff.height * -433062843 * (thisBuff.width * -1974345807) + 1]:null;
   }

   public static void drawRasterStatic(RasterBuffer thisBuff) {
      if(thisBuff == null) {
         thisBuff.flushPixels();
      }

      Rasterizer2D.setBuffer(thisBuff.pixels, thisBuff.width * -1974345807, thisBuff.height * -433062843, thisBuff.depthBuffer);
   }

   public final void setDepthBufferChecked(boolean enabled, int token) {
      try {
         float[] depth;
         if(enabled) {
            if(token <= 111112542) {
               throw new IllegalStateException();
            }

            depth = new float[this.height * -433062843 * (this.width * -1974345807) + 1];
         } else {
            depth = null;
         }

         this.depthBuffer = depth;
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "wz.at(" + ')');
      }
   }

   /**
    * Applies this surface to Rasterizer2D again through drawRasterChecked.
    */
   public void redraw() {
      this.drawRasterChecked((byte)19);
   }

   /**
    * Width and height are converted from the stored fields with the same multipliers used when
    * they are handed to Rasterizer2D.
    */
   public int getWidth() {
      return this.width * -1974345807;
   }

   public int getHeight() {
      return this.height * -433062843;
   }

   public int[] getPixels() {
      return this.pixels;
   }
}
