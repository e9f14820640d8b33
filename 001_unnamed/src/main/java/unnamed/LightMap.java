/*
 * Collects light points in a pair of parallel coordinate arrays and draws them into a Frame2 as
 * additive square spots, then replaces each summed pixel with an opaque color from a shared ramp.
 * Points are added by the append and push methods and dropped by resetting the count. Rendering
 * fetches a kernel for the current scale from a per-instance cache, creating it on first use. For
 * each point it clips that kernel against the target and adds it into the target pixels. The
 * static ramp must be built by one of the buildColorRamp methods before a render reaches a lit
 * pixel, and target pixels should start at zero because kernels are summed onto whatever they
 * already hold.
 */
package unnamed;

import java.util.HashMap;

public class LightMap {
   /**
    * Parallel with ys: slot k holds the coordinates of the k-th point, and only slots below the
    * decoded count are read. Both arrays hold 2048 entries, so a 2049th point is dropped or
    * rejected.
    */
   int[] xs;
   int[] ys;
   // Stored scaled; multiply by 892251439 to get the real point count.
   int count;
   /**
    * Maps a radius, boxed as Integer, to its kernel Frame2 so that each radius is built once per
    * instance.
    */
   final HashMap kernelCache;
   /**
    * One rectangle reused for every point in a render; it is resized to the kernel and then
    * repositioned for each point.
    */
   Context3 scratch;
   /**
    * Shared by every instance and read by all render methods; it stays null until buildColorRamp
    * or buildColorRampChecked runs.
    */
   static int[] colorRamp;
   static final int MIN_RADIUS = 6;
   static final int CAPACITY = 500;
   static final float FALLOFF_DIVISOR = 3.0F;

   public LightMap() {
      this.kernelCache = new HashMap();
      this.scratch = new Context3(0, 0);
      this.xs = new int[2048];
      this.ys = new int[2048];
      this.count = 0;
      VarBits.fillPalette((byte)71);
   }

   /**
    * The null branch dereferences the null comparator. Otherwise the result is a compared to b
    * when ascending is set, and b compared to a when it is not, which reverses the order.
    */
   public static int compareWith(ClientComparator comparator, Node2 a, Node2 b) {
      if (comparator == null) {
         comparator.compareAscending(a, a);
      }

      return comparator.ascending ? a.compareTo(b, (byte)-57) : b.compareTo(a, (byte)4);
   }

   /**
    * Fills a 2000-entry ramp, since CAPACITY << 2 = 500 * 4. The first 16 entries step the hue
    * down from 240 by 12, reaching 60 at entry 15. Their lightness rises from 0.075 by 0.425/16
    * per step, so they get lighter as the hue moves toward yellow.
    */
   static void buildColorRamp() {
      colorRamp = new int[CAPACITY << 2];
      int i = 0;

      int currentHue;
      for(currentHue = 240; i < 16; currentHue -= 12) {
         int color = ChatMessage2.hslToRgb((float)currentHue / 360.0F, 0.9998999834060669D, 0.075F + 0.425F * (float)i / 16.0F);
         colorRamp[i] = color;
         ++i;
      }

      // Above entry 15 each hue fills a block as long as everything before it: 48 fills 16..31, 40
      // fills 32..63, 32 fills 64..127, and so on down to 0, which fills 1024..1999. The high end
      // of the ramp therefore changes color more and more slowly.
      currentHue = 48;

      while(i < colorRamp.length) {
         int iterations = i * 2;
         int c = ChatMessage2.hslToRgb((float)currentHue / 360.0F, 0.9998999834060669D, 0.5D);

         // The second bound cuts the last block short at the array end. Without it, the hue-0
         // block would run to index 2047.
         for(; i < iterations && i < colorRamp.length; ++i) {
            colorRamp[i] = c;
         }

         currentHue -= 8;
      }

   }

   /**
    * Same ramp as buildColorRamp, entry for entry; either one can be used to prepare colorRamp.
    */
   static void buildColorRampChecked() {
      colorRamp = new int[CAPACITY << 2];
      int i = 0;

      int currentHue;
      for(currentHue = 240; i < 16; currentHue -= 12) {
         int color = ChatMessage2.hslToRgb((float)currentHue / 360.0F, 0.9998999834060669D, 0.075F + 0.425F * (float)i / 16.0F);
         colorRamp[i] = color;
         ++i;
      }

      currentHue = 48;

      while(i < colorRamp.length) {
         int iterations = i * 2;
         int c = ChatMessage2.hslToRgb((float)currentHue / 360.0F, 0.9998999834060669D, 0.5D);

         for(; i < iterations && i < colorRamp.length; ++i) {
            colorRamp[i] = c;
         }

         currentHue -= 8;
      }

   }

   /**
    * Builds a (2r+1)-square kernel from one row of weights sampled at offsets -r..r with spread
    * r/3, then caches it under the radius. Any flag other than -2002723576 throws or returns
    * before caching. A negative radius such as -1 gives a size of -1, and the array allocation
    * fails. Runtime failures are rethrown through ErrorWrapper.
    */
   void createKernel(int radius, int flag) {
      int size = radius * 2 + 1;
      double spread = (double)((float)radius / 3.0F);

      try {
         double[] weights = new double[size];
         int i = -radius;

         for(int idx = 0; i <= radius; ++idx) {
            if(flag != -2002723576) {
               throw new IllegalStateException();
            }

            weights[idx] = MathUtil.gaussianPdf(i, 0.0D, spread);
            ++i;
         }

         // The centre weight squared is used to normalise. It is the same product that the centre
         // cell computes, so cell (r, r) is exactly 256 and every other cell is scaled relative to
         // it.
         double centerWeight = weights[radius];
         double centerSq = centerWeight * centerWeight;
         int[] kernel = new int[size * size];
         boolean hasNonZero = false;

         for(int y = 0; y < size; ++y) {
            if(flag != -2002723576) {
               throw new IllegalStateException();
            }

            for(int x = 0; x < size; ++x) {
               if(flag != -2002723576) {
                  return;
               }

               // The cast truncates toward zero, so far corners with tiny weight products become 0
               // rather than 1.
               int value = (int)(weights[x] * weights[y] / centerSq * 256.0D);
               kernel[y * size + x] = value;
               if(!hasNonZero) {
                  if(flag != -2002723576) {
                     return;
                  }

                  if(value > 0) {
                     if(flag != -2002723576) {
                        throw new IllegalStateException();
                     }

                     hasNonZero = true;
                  }
               }
            }
         }

         Frame2 f = new Frame2(kernel, size, size);
         // put replaces any kernel already cached for this radius.
         this.kernelCache.put(Integer.valueOf(radius), f);
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "ql.aj(" + ')');
      }
   }

   /**
    * Static form of the kernel build without flag checks. A non-null instance gets the same kernel
    * and cache entry that createKernel would produce. The null branch calls addPoint on the null
    * reference.
    */
   public static void createKernelFor(LightMap instance, int radius) {
      LightMap map;
      if((map = instance) == null) {
         instance.addPoint(radius, radius, radius);
      } else {
         int size = radius * 2 + 1;
         double spread = (double)((float)radius / 3.0F);
         double[] weights = new double[size];
         int i = -radius;

         for(int idx = 0; i <= radius; ++idx) {
            weights[idx] = MathUtil.gaussianPdf(i, 0.0D, spread);
            ++i;
         }

         double centerWeight = weights[radius];
         double centerSq = centerWeight * centerWeight;
         int[] kernel = new int[size * size];
         boolean hasNonZero = false;

         for(int y = 0; y < size; ++y) {
            for(int x = 0; x < size; ++x) {
               int value = (int)(weights[x] * weights[y] / centerSq * 256.0D);
               kernel[y * size + x] = value;
               if(!hasNonZero && value > 0) {
                  hasNonZero = true;
               }
            }
         }

         Frame2 f = new Frame2(kernel, size, size);
         map.kernelCache.put(Integer.valueOf(radius), f);
      }
   }

   /**
    * Builds and caches the kernel for the radius without a cache check or flag guard, so it always
    * rebuilds and overwrites an existing entry. The storeKernel variants below share this body.
    */
   void storeKernel(int radius) {
      int size = radius * 2 + 1;
      double spread = (double)((float)radius / 3.0F);
      double[] weights = new double[size];
      int i = -radius;

      for(int idx = 0; i <= radius; ++idx) {
         weights[idx] = MathUtil.gaussianPdf(i, 0.0D, spread);
         ++i;
      }

      double centerWeight = weights[radius];
      double centerSq = centerWeight * centerWeight;
      int[] kernel = new int[size * size];
      boolean hasNonZero = false;

      for(int y = 0; y < size; ++y) {
         for(int x = 0; x < size; ++x) {
            int value = (int)(weights[x] * weights[y] / centerSq * 256.0D);
            kernel[y * size + x] = value;
            if(!hasNonZero && value > 0) {
               hasNonZero = true;
            }
         }
      }

      Frame2 f = new Frame2(kernel, size, size);
      this.kernelCache.put(Integer.valueOf(radius), f);
   }

   void storeKernelCopy(int radius) {
      int size = radius * 2 + 1;
      double spread = (double)((float)radius / 3.0F);
      double[] weights = new double[size];
      int i = -radius;

      for(int idx = 0; i <= radius; ++idx) {
         weights[idx] = MathUtil.gaussianPdf(i, 0.0D, spread);
         ++i;
      }

      double centerWeight = weights[radius];
      double centerSq = centerWeight * centerWeight;
      int[] kernel = new int[size * size];
      boolean hasNonZero = false;

      for(int y = 0; y < size; ++y) {
         for(int x = 0; x < size; ++x) {
            int value = (int)(weights[x] * weights[y] / centerSq * 256.0D);
            kernel[y * size + x] = value;
            if(!hasNonZero && value > 0) {
               hasNonZero = true;
            }
         }
      }

      Frame2 f = new Frame2(kernel, size, size);
      this.kernelCache.put(Integer.valueOf(radius), f);
   }

   void storeKernelAlt(int radius) {
      int size = radius * 2 + 1;
      double spread = (double)((float)radius / 3.0F);
      double[] weights = new double[size];
      int i = -radius;

      for(int idx = 0; i <= radius; ++idx) {
         weights[idx] = MathUtil.gaussianPdf(i, 0.0D, spread);
         ++i;
      }

      double centerWeight = weights[radius];
      double centerSq = centerWeight * centerWeight;
      int[] kernel = new int[size * size];
      boolean hasNonZero = false;

      for(int y = 0; y < size; ++y) {
         for(int x = 0; x < size; ++x) {
            int value = (int)(weights[x] * weights[y] / centerSq * 256.0D);
            kernel[y * size + x] = value;
            if(!hasNonZero && value > 0) {
               hasNonZero = true;
            }
         }
      }

      Frame2 f = new Frame2(kernel, size, size);
      this.kernelCache.put(Integer.valueOf(radius), f);
   }

   void storeKernelSecond(int radius) {
      int size = radius * 2 + 1;
      double spread = (double)((float)radius / 3.0F);
      double[] weights = new double[size];
      int i = -radius;

      for(int idx = 0; i <= radius; ++idx) {
         weights[idx] = MathUtil.gaussianPdf(i, 0.0D, spread);
         ++i;
      }

      double centerWeight = weights[radius];
      double centerSq = centerWeight * centerWeight;
      int[] kernel = new int[size * size];
      boolean hasNonZero = false;

      for(int y = 0; y < size; ++y) {
         for(int x = 0; x < size; ++x) {
            int value = (int)(weights[x] * weights[y] / centerSq * 256.0D);
            kernel[y * size + x] = value;
            if(!hasNonZero && value > 0) {
               hasNonZero = true;
            }
         }
      }

      Frame2 f = new Frame2(kernel, size, size);
      this.kernelCache.put(Integer.valueOf(radius), f);
   }

   void storeKernelThird(int radius) {
      int size = radius * 2 + 1;
      double spread = (double)((float)radius / 3.0F);
      double[] weights = new double[size];
      int i = -radius;

      for(int idx = 0; i <= radius; ++idx) {
         weights[idx] = MathUtil.gaussianPdf(i, 0.0D, spread);
         ++i;
      }

      double centerWeight = weights[radius];
      double centerSq = centerWeight * centerWeight;
      int[] kernel = new int[size * size];
      boolean hasNonZero = false;

      for(int y = 0; y < size; ++y) {
         for(int x = 0; x < size; ++x) {
            int value = (int)(weights[x] * weights[y] / centerSq * 256.0D);
            kernel[y * size + x] = value;
            if(!hasNonZero && value > 0) {
               hasNonZero = true;
            }
         }
      }

      Frame2 f = new Frame2(kernel, size, size);
      this.kernelCache.put(Integer.valueOf(radius), f);
   }

   /**
    * Lazily fills the cache: a miss builds the kernel through createKernel with its accepted flag,
    * so every later call for the same radius returns the same Frame2 instance.
    */
   Frame2 getKernel(int radius) {
      if(!this.kernelCache.containsKey(Integer.valueOf(radius))) {
         this.createKernel(radius, -2002723576);
      }

      return (Frame2)this.kernelCache.get(Integer.valueOf(radius));
   }

   /**
    * The flag is tested only on a cache miss: a value at or below -1858241156 throws instead of
    * building. All three render methods pass values above that bound, so a miss builds the kernel.
    */
   Frame2 getKernelChecked(int radius, int flag) {
      try {
         if(!this.kernelCache.containsKey(Integer.valueOf(radius))) {
            if(flag <= -1858241156) {
               throw new IllegalStateException();
            }

            this.createKernel(radius, -2002723576);
         }

         return (Frame2)this.kernelCache.get(Integer.valueOf(radius));
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "ql.an(" + ')');
      }
   }

   /**
    * Same lookup-or-build behaviour as getKernel. loadKernel and lookupKernel below also repeat
    * it.
    */
   Frame2 fetchKernel(int radius) {
      if(!this.kernelCache.containsKey(Integer.valueOf(radius))) {
         this.createKernel(radius, -2002723576);
      }

      return (Frame2)this.kernelCache.get(Integer.valueOf(radius));
   }

   Frame2 loadKernel(int radius) {
      if(!this.kernelCache.containsKey(Integer.valueOf(radius))) {
         this.createKernel(radius, -2002723576);
      }

      return (Frame2)this.kernelCache.get(Integer.valueOf(radius));
   }

   Frame2 lookupKernel(int radius) {
      if(!this.kernelCache.containsKey(Integer.valueOf(radius))) {
         this.createKernel(radius, -2002723576);
      }

      return (Frame2)this.kernelCache.get(Integer.valueOf(radius));
   }

   /**
    * Writes the point into the slot at the decoded count and then advances the stored count. The
    * bound is checked against xs.length, so a full map silently ignores further points. The null
    * branch calls a method on the null reference.
    */
   public static void appendPoint(LightMap instance, int pointX, int pointY) {
      LightMap map;
      if((map = instance) == null) {
         instance.pushPointSimple(pointX, pointX);
      } else if(map.count * 892251439 < map.xs.length) {
         map.xs[map.count * 892251439] = pointX;
         map.ys[map.count * 892251439] = pointY;
         map.count = map.count - 1797932593;
      }
   }

   /**
    * On a full map a flag at or below -1194259002 throws, and this is wrapped by ErrorWrapper. Any
    * other flag returns without storing. The null branch dereferences the null instance.
    */
   public static void appendPointChecked(LightMap instance, int pointX, int pointY, int flag) {
      LightMap map;
      if((map = instance) == null) {
         instance.addPoint(pointX, pointX, pointX);
      } else {
         try {
            if(map.count * 892251439 >= map.xs.length) {
               if(flag <= -1194259002) {
                  throw new IllegalStateException();
               }

               return;
            }

            map.xs[map.count * 892251439] = pointX;
            map.ys[map.count * 892251439] = pointY;
            map.count = map.count - 1797932593;
         } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "ql.ai(" + ')');
         }
      }
   }

   /**
    * Instance form of appendPointChecked, bounded by ys.length. Both arrays are the same length,
    * so the check is equivalent. current keeps the stored count read before the writes, and the
    * new count is derived from it.
    */
   public final void addPoint(int pointX, int pointY, int flag) {
      try {
         if(this.count * 892251439 >= this.ys.length) {
            if(flag <= -1194259002) {
               throw new IllegalStateException();
            }

            return;
         }

         int current = this.count;
         this.xs[this.count * 892251439] = pointX;
         this.ys[this.count * 892251439] = pointY;
         this.count = current - 1797932593;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "ql.ai(" + ')');
      }
   }

   /**
    * Silently drops the point once all 2048 slots are used. The three push variants that follow
    * store in the same way.
    */
   public final void pushPoint(int pointX, int pointY) {
      if(this.count * 892251439 < this.xs.length) {
         this.xs[this.count * 892251439] = pointX;
         this.ys[this.count * 892251439] = pointY;
         this.count = this.count - 1797932593;
      }
   }

   public final void pushPointSwapped(int pointX, int pointY) {
      if(this.count * 892251439 < this.xs.length) {
         this.xs[this.count * 892251439] = pointX;
         this.ys[this.count * 892251439] = pointY;
         this.count = this.count - 1797932593;
      }
   }

   public final void pushPointAlt(int pointX, int pointY) {
      if(this.count * 892251439 < this.xs.length) {
         this.xs[this.count * 892251439] = pointX;
         this.ys[this.count * 892251439] = pointY;
         this.count = this.count - 1797932593;
      }
   }

   public final void pushPointSimple(int pointX, int pointY) {
      if(this.count * 892251439 < this.ys.length) {
         this.xs[this.count * 892251439] = pointX;
         this.ys[this.count * 892251439] = pointY;
         this.count = this.count - 1797932593;
      }
   }

   /**
    * Only the count is reset; old coordinates stay in the arrays but are ignored, because every
    * loop stops at the decoded count. resetChecked, clearFast and clearSimple do the same.
    */
   public final void clear() {
      this.count = 0;
   }

   public final void resetChecked(int flag) {
      try {
         this.count = 0;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "ql.al(" + ')');
      }
   }

   public final void clearFast() {
      this.count = 0;
   }

   public final void clearSimple() {
      this.count = 0;
   }

   /**
    * The kernel radius is 18 times the scale, truncated: 1.0 gives radius 18 and a 37-pixel
    * kernel, while 0.5 gives 9 and 19. The flag must stay below 8, or the mapping pass returns at
    * the first pixel and leaves raw sums in dst.
    */
   public final void renderLights(int cameraX, int cameraY, Frame2 dst, float lightRadius, byte flag) {
      int radius = (int)(18.0F * lightRadius);
      int i = 0;

      try {
         Frame2 kernel = this.getKernelChecked(radius, -968958636);
         int size = radius * 2 + 1;
         // Clip bounds covering all of dst, so kernels that reach past any edge are trimmed before
         // blending.
         Context3 srcRegion = new Context3(0, 0, dst.width, dst.height);
         Context3 dstRegion = new Context3(0, 0);
         this.scratch.setSize(size, size, -1701336274);
         System.nanoTime();

         for(int idx = 0; idx < this.count * 892251439; ++idx) {
            int wx = this.xs[idx];
            int wy = this.ys[idx];
            // The spot is centred at the scaled offset from the camera, and the radius is
            // subtracted to get the kernel's top-left corner. The y axis is flipped against
            // dst.height: with height 200, an offset of 10 and scale 1, the centre row is 190 and
            // the top row is 172.
            int baseX = (int)((float)(wx - cameraX) * lightRadius) - radius;
            int baseY = (int)((float)dst.height - (float)(wy - cameraY) * lightRadius) - radius;
            this.scratch.setPosition(baseX, baseY, (byte)-122);
            // Writes the overlap of the kernel square and the target into dstRegion, which
            // blendRegion then uses both to place the add and to pick the source offset.
            this.scratch.intersect(srcRegion, dstRegion, (byte)78);
            this.blendRegion(kernel, dst, dstRegion, (byte)0);
         }

         System.nanoTime();
         System.nanoTime();

         // Map accumulated light intensity to the color ramp; unlit pixels become opaque black.
         for(; i < dst.pixels.length; ++i) {
            if(flag >= 8) {
               return;
            }

            if(dst.pixels[i] == 0) {
               if(flag >= 8) {
                  throw new IllegalStateException();
               }

               dst.pixels[i] = -16777216;
            } else {
               // Rounds the summed intensity into 256-wide buckets with a +63 bias. A single
               // kernel centre of 256 gives (256+63)/256 = 1, so entry 0. A sum of 193 also
               // reaches bucket 1, while 192 gives 0 and turns black.
               int rampIdx = (dst.pixels[i] + 63) / 256;
               if(rampIdx <= 0) {
                  if(flag >= 8) {
                     throw new IllegalStateException();
                  }

                  dst.pixels[i] = -16777216;
               } else {
                  // Sums beyond the ramp, above roughly 2000 * 256, are clamped to its last entry
                  // instead of indexing past the array.
                  if(rampIdx > colorRamp.length) {
                     if(flag >= 8) {
                        throw new IllegalStateException();
                     }

                     rampIdx = colorRamp.length;
                  }

                  rampIdx = rampIdx - 1;
                  int color = colorRamp[rampIdx];
                  // ORing with 0xFF000000 makes the pixel opaque whatever the ramp color's own
                  // high byte held.
                  dst.pixels[i] = -16777216 | color;
               }
            }
         }

         System.nanoTime();
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "ql.ac(" + ')');
      }
   }

   /**
    * Same pipeline as renderLights without the flag guards, so the color mapping always runs over
    * every pixel.
    */
   public final void renderLightsNoCheck(int cameraX, int cameraY, Frame2 dst, float lightRadius) {
      int radius = (int)(18.0F * lightRadius);
      int i = 0;
      Frame2 kernel = this.getKernelChecked(radius, -1669882262);
      int size = radius * 2 + 1;
      Context3 srcRegion = new Context3(0, 0, dst.width, dst.height);
      Context3 dstRegion = new Context3(0, 0);
      this.scratch.setSize(size, size, -817726544);
      System.nanoTime();

      for(int idx = 0; idx < this.count * 892251439; ++idx) {
         int wx = this.xs[idx];
         int wy = this.ys[idx];
         int baseX = (int)((float)(wx - cameraX) * lightRadius) - radius;
         int baseY = (int)((float)dst.height - (float)(wy - cameraY) * lightRadius) - radius;
         this.scratch.setPosition(baseX, baseY, (byte)-43);
         this.scratch.intersect(srcRegion, dstRegion, (byte)15);
         this.blendRegion(kernel, dst, dstRegion, (byte)0);
      }

      System.nanoTime();
      System.nanoTime();

      for(; i < dst.pixels.length; ++i) {
         if(dst.pixels[i] == 0) {
            dst.pixels[i] = -16777216;
         } else {
            int rampIdx = (dst.pixels[i] + 63) / 256;
            if(rampIdx <= 0) {
               dst.pixels[i] = -16777216;
            } else {
               if(rampIdx > colorRamp.length) {
                  rampIdx = colorRamp.length;
               }

               int color = colorRamp[rampIdx - 1];
               dst.pixels[i] = -16777216 | color;
            }
         }
      }

      System.nanoTime();
   }

   /**
    * A third copy of the render pipeline, using different local names and the same arithmetic.
    */
   public final void renderLightsAlt(int originX, int originY, Frame2 image, float lightRadius) {
      int radius = (int)(18.0F * lightRadius);
      int idx = 0;
      Frame2 kernelSource = this.getKernelChecked(radius, -183235837);
      int width = radius * 2 + 1;
      Context3 textureRegion = new Context3(0, 0, image.width, image.height);
      Context3 canvasRegion = new Context3(0, 0);
      this.scratch.setSize(width, width, -1296010457);
      System.nanoTime();

      for(int i = 0; i < this.count * 892251439; ++i) {
         int mapX = this.xs[i];
         int mapY = this.ys[i];
         int startX = (int)((float)(mapX - originX) * lightRadius) - radius;
         int startY = (int)((float)image.height - (float)(mapY - originY) * lightRadius) - radius;
         this.scratch.setPosition(startX, startY, (byte)-72);
         this.scratch.intersect(textureRegion, canvasRegion, (byte)61);
         this.blendRegion(kernelSource, image, canvasRegion, (byte)0);
      }

      System.nanoTime();
      System.nanoTime();

      for(; idx < image.pixels.length; ++idx) {
         if(image.pixels[idx] == 0) {
            image.pixels[idx] = -16777216;
         } else {
            int lightIntensity = (image.pixels[idx] + 63) / 256;
            if(lightIntensity <= 0) {
               image.pixels[idx] = -16777216;
            } else {
               if(lightIntensity > colorRamp.length) {
                  lightIntensity = colorRamp.length;
               }

               int shade = colorRamp[lightIntensity - 1];
               image.pixels[idx] = -16777216 | shade;
            }
         }
      }

      System.nanoTime();
   }

   /**
    * Adds the clipped part of the kernel src into dst at the position held in clipRegion. A zero
    * clip width or height adds nothing. A nonzero flag throws or returns, so callers pass 0.
    */
   void blendRegion(Frame2 src, Frame2 dst, Context3 clipRegion, byte flag) {
      try {
         if(clipRegion.width * 1305327973 != 0) {
            if(flag != 0) {
               throw new IllegalStateException();
            }

            if(clipRegion.height * -939172829 == 0) {
               if(flag != 0) {
                  throw new IllegalStateException();
               }

               return;
            }

            // A clip at left edge 0 is treated as cut on the left, so the source starts at the
            // right-aligned column. For example, a 37-wide kernel clipped to 30 columns at x 0
            // starts at source column 7. An unclipped kernel at x 0 gets offset 0 either way.
            int srcStartX = clipRegion.x * 597472973 == 0?src.width - clipRegion.width * 1305327973:0;
            int srcStartY = 0;
            if(clipRegion.y * -587150435 == 0) {
               if(flag != 0) {
                  return;
               }

               // Same rule vertically: a clip touching the top row skips the kernel's first rows,
               // which lie above the target.
               srcStartY = src.height - clipRegion.height * -939172829;
            }

            int srcIdx = srcStartY * src.width + srcStartX;
            int destIdx = clipRegion.y * -587150435 * dst.width + clipRegion.x * 597472973;

            for(int row = 0; row < clipRegion.height * -939172829; ++row) {
               if(flag != 0) {
                  return;
               }

               for(int col = 0; col < clipRegion.width * 1305327973; ++srcIdx) {
                  // Values are added without saturation, so overlapping lights sum freely. The
                  // ramp mapping in the render methods later clamps the result.
                  dst.pixels[destIdx++] += src.pixels[srcIdx++];
                  ++col;
               }

               // Skip the columns outside the clip so both indices start the next row at the same
               // column offset.
               srcIdx += src.width - clipRegion.width * 1305327973;
               destIdx += dst.width - clipRegion.width * 1305327973;
            }

         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "ql.aa(" + ')');
      }
   }

   /**
    * Same additive copy as blendRegion with no flag parameter; it computes the vertical offset
    * with the same top-edge rule.
    */
   void blendRegionUnchecked(Frame2 src, Frame2 dst, Context3 clipRegion) {
      if(clipRegion.width * 1305327973 != 0) {
         if(clipRegion.height * -939172829 != 0) {
            int srcStartX = clipRegion.x * 597472973 == 0?src.width - clipRegion.width * 1305327973:0;
            int srcStartY = clipRegion.y * -587150435 == 0?src.height - clipRegion.height * -939172829:0;
            int srcIdx = srcStartY * src.width + srcStartX;
            int destIdx = clipRegion.y * -587150435 * dst.width + clipRegion.x * 597472973;

            for(int row = 0; row < clipRegion.height * -939172829; ++row) {
               for(int col = 0; col < clipRegion.width * 1305327973; ++srcIdx) {
                  dst.pixels[destIdx++] += src.pixels[srcIdx++];
                  ++col;
               }

               srcIdx += src.width - clipRegion.width * 1305327973;
               destIdx += dst.width - clipRegion.width * 1305327973;
            }

         }
      }
   }

   /**
    * Returns the loader's string for format only when the component's type field, as read here,
    * equals 11, its resourceLoader is set and isActive reports true. Every other case yields null,
    * so callers must handle a null result.
    */
   public static String resolveText(ComponentDef component, String format) {
      if(component.type * -985509085 == 11) {
         if(component.resourceLoader != null) {
            if(component.isActive(-1880848678)) {
               return component.resourceLoader.getStringValue(format, 776897151);
            }
         }
      }

      return null;
   }
}
