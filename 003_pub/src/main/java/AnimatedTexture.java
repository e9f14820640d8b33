/*
 * Decodes an animated texture definition from a buffer, builds its pixel array from palette
 * sprites held in an archive, and scrolls those pixels for animation. The constructor fixes the
 * read order: id, flag, sprite ids, per-sprite offsets and aux bytes, colour words, then direction
 * and speed. loadPixels must succeed before any scroll call has an effect, because every scroll
 * method returns early while pixels is null. Scrolling double-buffers through a static scratch
 * array shared by all instances and swaps it with pixels on each pass.
 */
import java.util.List;
import java.util.Map;

import net.runelite.api.Texture;

public class AnimatedTexture extends LinkableNode implements Texture {
   static final int FRAME_SIZE_SMALL = 1;
   static final int FRAME_SIZE_LARGE = 3;
   static final int WRAP_MODE_ZERO = 0;
   static final int WRAP_MODE_TWO = 2;
   /**
    * Shared by every instance as the scroll target. After each scroll it holds the texture's
    * previous pixel array, so it is reused and only reallocated when it is too small.
    */
   static int[] scratch;
   int textureId;
   boolean flag;
   int[] spriteIds;
   int[] offsets;
   int[] aux;
   int[] opacities;
   int animDirection;
   int animSpeed;
   boolean loaded;
   /**
    * Null until loadPixels succeeds; its length, size*size, is what the scroll methods use to pick
    * a row width.
    */
   int[] pixels;
   public float u;
   public float v;

   AnimatedTexture(Buffer2 buffer) {
      this.loaded = false;
      this.textureId = buffer.readUnsignedShort(-420312251);
      this.flag = Buffer2.readUnsignedByte(buffer, (byte)4) == 1;
      int spriteCount = Buffer2.readUnsignedByte(buffer, (byte)46);
      // Only 1 to 4 sprites are accepted; any other count, including 0, aborts decoding with a
      // RuntimeException.
      if(spriteCount >= 1 && spriteCount <= 4) {
         this.spriteIds = new int[spriteCount];

         int index;
         for(index = 0; index < spriteCount; ++index) {
            this.spriteIds[index] = buffer.readUnsignedShort(-1681322876);
         }

         // Offsets and aux hold one byte per sprite after the first, so a single-sprite texture
         // leaves both null.
         if(spriteCount > 1) {
            index = spriteCount - 1;
            this.offsets = new int[index];

            for(int entry = 0; entry < index; ++entry) {
               this.offsets[entry] = Buffer2.readUnsignedByte(buffer, (byte)-71);
            }
         }

         if(spriteCount > 1) {
            index = spriteCount - 1;
            this.aux = new int[index];

            for(int entry = 0; entry < index; ++entry) {
               this.aux[entry] = Buffer2.readUnsignedByte(buffer, (byte)36);
            }
         }

         // One 32-bit word per sprite; loadPixels uses its top byte as a tint mode and the
         // remaining bits as the tint colour.
         this.opacities = new int[spriteCount];

         for(index = 0; index < spriteCount; ++index) {
            this.opacities[index] = Buffer2.readInt(buffer, 1687107415);
         }

         this.animDirection = Buffer2.readUnsignedByte(buffer, (byte)33);
         this.animSpeed = Buffer2.readUnsignedByte(buffer, (byte)98);
         this.pixels = null;
      } else {
         throw new RuntimeException();
      }
   }

   public static void applyToWidget(Widget widget, boolean flag) {
      // Moves the caret to the Integer carried by the line-bounds entry for the widget's current
      // caret index, passing flag through.
      widget.setCaret((Integer)widget.getLineBounds(widget.caretIndex * 1436928611, -290666808).value, flag, -958587369);
   }

   public static List getListFromCache(IndexedListTable table, Object key, int index) {
      if(table == null) {
         table.getListAt(key, index);
      }

      // Negative indices fall back to the first map; the result is null when that map has no entry
      // for key.
      int mapIndex = index < 0?0:index;
      return (List)((Map)table.maps.get(mapIndex)).get(key);
   }

   /**
    * Directions 1 and 3 scroll whole rows and 2 and 4 scroll within each row; any other value
    * leaves pixels untouched. The shift grows with ticks times animSpeed.
    */
   void scrollPixels(int ticks) {
      if(this.pixels == null) {
         return;
      }

      if(this.animDirection == 1 || this.animDirection == 3) {
         if(scratch == null || scratch.length < this.pixels.length) {
            scratch = new int[this.pixels.length];
         }

         // A 4096-entry array is taken as 64x64 and any other length as 128 wide.
         int width = this.pixels.length == 4096?64:128;
         int length = this.pixels.length;
         // The vertical shift is counted in whole rows. For 64x64 with ticks 2 and speed 3 it is
         // 64*2*3 = 384 entries, which is six rows, and the mask wraps it; the mask relies on the
         // length being a power of two.
         int shift = width * ticks * this.animSpeed;
         int mask = length - 1;
         // Each output entry reads from index+shift. A positive shift (direction 3) therefore
         // moves the image toward lower indices, and the negated shift of direction 1 moves it
         // toward higher ones.
         if(this.animDirection == 1) {
            shift = -shift;
         }

         for(int index = 0; index < length; ++index) {
            scratch[index] = this.pixels[index + shift & mask];
         }

         // Swapping avoids copying back. The old array becomes scratch, so a caller still holding
         // it from getPixels will see it overwritten by the next scroll.
         int[] previous = this.pixels;
         this.pixels = scratch;
         scratch = previous;
      }

      if(this.animDirection == 2 || this.animDirection == 4) {
         if(scratch == null || scratch.length < this.pixels.length) {
            scratch = new int[this.pixels.length];
         }

         int width = this.pixels.length == 4096?64:128;
         int length = this.pixels.length;
         // The horizontal shift wraps within the row: with width 128 and shift 5, column 127 reads
         // (127+5)&127, which is column 4 of the same row.
         int shift = ticks * this.animSpeed;
         int mask = width - 1;
         if(this.animDirection == 2) {
            shift = -shift;
         }

         for(int row = 0; row < length; row += width) {
            for(int column = 0; column < width; ++column) {
               scratch[row + column] = this.pixels[(column + shift & mask) + row];
            }
         }

         int[] previous = this.pixels;
         this.pixels = scratch;
         scratch = previous;
      }

   }

   void scrollPixelsBy(int ticks) {
      if(this.pixels == null) {
         return;
      }

      if(this.animDirection == 1 || this.animDirection == 3) {
         if(scratch == null || scratch.length < this.pixels.length) {
            scratch = new int[this.pixels.length];
         }

         int width = this.pixels.length == 4096?-1614666029:-2014608246;
         int length = this.pixels.length;
         int shift = width * ticks * this.animSpeed;
         int mask = length - 1;
         if(this.animDirection == 1) {
            shift = -shift;
         }

         for(int index = 0; index < length; ++index) {
            scratch[index] = this.pixels[index + shift & mask];
         }

         int[] previous = this.pixels;
         this.pixels = scratch;
         scratch = previous;
      }

      if(this.animDirection == 2 || this.animDirection == 4) {
         if(scratch == null || scratch.length < this.pixels.length) {
            scratch = new int[this.pixels.length];
         }

         int width = this.pixels.length == 4096?158784285:128;
         int length = this.pixels.length;
         int shift = ticks * this.animSpeed;
         int mask = width - 1;
         if(this.animDirection == 2) {
            shift = -shift;
         }

         for(int row = 0; row < length; row += width) {
            for(int column = 0; column < width; ++column) {
               scratch[row + column] = this.pixels[(column + shift & mask) + row];
            }
         }

         int[] previous = this.pixels;
         this.pixels = scratch;
         scratch = previous;
      }

   }

   void scrollPixelsWrap(int ticks) {
      if(this.pixels == null) {
         return;
      }

      if(this.animDirection == 1 || this.animDirection == 3) {
         if(scratch == null || scratch.length < this.pixels.length) {
            scratch = new int[this.pixels.length];
         }

         int width = this.pixels.length == -827889277?-446158047:128;
         int length = this.pixels.length;
         int shift = width * ticks * this.animSpeed;
         int mask = length - 1;
         if(this.animDirection == 1) {
            shift = -shift;
         }

         for(int index = 0; index < length; ++index) {
            scratch[index] = this.pixels[index + shift & mask];
         }

         int[] previous = this.pixels;
         this.pixels = scratch;
         scratch = previous;
      }

      if(this.animDirection == 2 || this.animDirection == 4) {
         if(scratch == null || scratch.length < this.pixels.length) {
            scratch = new int[this.pixels.length];
         }

         int width = this.pixels.length == 697071798?1007232628:2030351157;
         int length = this.pixels.length;
         int shift = ticks * this.animSpeed;
         int mask = width - 1;
         if(this.animDirection == 2) {
            shift = -shift;
         }

         for(int row = 0; row < length; row += width) {
            for(int column = 0; column < width; ++column) {
               scratch[row + column] = this.pixels[(column + shift & mask) + row];
            }
         }

         int[] previous = this.pixels;
         this.pixels = scratch;
         scratch = previous;
      }

   }

   /**
    * After this the scroll methods do nothing until loadPixels allocates a new array.
    */
   void clearPixels() {
      this.pixels = null;
   }

   void clearAux() {
      this.aux = null;
   }

   void scrollPixelsRaw(int ticks) {
      if(this.pixels == null) {
         return;
      }

      if(this.animDirection == 1 || this.animDirection == 3) {
         if(scratch == null || scratch.length < this.pixels.length) {
            scratch = new int[this.pixels.length];
         }

         int width = this.pixels.length == 4096?649980552:-1845671937;
         int length = this.pixels.length;
         int shift = width * ticks * this.animSpeed;
         int mask = length - 1;
         if(this.animDirection == 1) {
            shift = -shift;
         }

         for(int index = 0; index < length; ++index) {
            scratch[index] = this.pixels[index + shift & mask];
         }

         int[] previous = this.pixels;
         this.pixels = scratch;
         scratch = previous;
      }

      if(this.animDirection == 2 || this.animDirection == 4) {
         if(scratch == null || scratch.length < this.pixels.length) {
            scratch = new int[this.pixels.length];
         }

         int width = this.pixels.length == 1531496980?64:-460813006;
         int length = this.pixels.length;
         int shift = ticks * this.animSpeed;
         int mask = width - 1;
         if(this.animDirection == 2) {
            shift = -shift;
         }

         for(int row = 0; row < length; row += width) {
            for(int column = 0; column < width; ++column) {
               scratch[row + column] = this.pixels[(column + shift & mask) + row];
            }
         }

         int[] previous = this.pixels;
         this.pixels = scratch;
         scratch = previous;
      }

   }

   /**
    * Same computation as scrollPixels step for step, including the 64-or-128 width choice and the
    * buffer swap.
    */
   void scrollPixelsAlt(int ticks) {
      if(this.pixels == null) {
         return;
      }

      if(this.animDirection == 1 || this.animDirection == 3) {
         if(scratch == null || scratch.length < this.pixels.length) {
            scratch = new int[this.pixels.length];
         }

         int width = this.pixels.length == 4096?64:128;
         int length = this.pixels.length;
         int shift = width * ticks * this.animSpeed;
         int mask = length - 1;
         if(this.animDirection == 1) {
            shift = -shift;
         }

         for(int index = 0; index < length; ++index) {
            scratch[index] = this.pixels[index + shift & mask];
         }

         int[] previous = this.pixels;
         this.pixels = scratch;
         scratch = previous;
      }

      if(this.animDirection == 2 || this.animDirection == 4) {
         if(scratch == null || scratch.length < this.pixels.length) {
            scratch = new int[this.pixels.length];
         }

         int width = this.pixels.length == 4096?64:128;
         int length = this.pixels.length;
         int shift = ticks * this.animSpeed;
         int mask = width - 1;
         if(this.animDirection == 2) {
            shift = -shift;
         }

         for(int row = 0; row < length; row += width) {
            for(int column = 0; column < width; ++column) {
               scratch[row + column] = this.pixels[(column + shift & mask) + row];
            }
         }

         int[] previous = this.pixels;
         this.pixels = scratch;
         scratch = previous;
      }

   }

   /**
    * Returns false before allocating anything if any sprite file is absent from the archive, so
    * the call can be repeated once the data is present. size is the edge length of the square
    * output.
    */
   boolean loadPixels(double brightness, int size, Archive2 archive) {
      for(int index = 0; index < this.spriteIds.length; ++index) {
         if(Archive2.getFile(archive, this.spriteIds[index], -995109373) == null) {
            return false;
         }
      }

      int area = size * size;
      this.pixels = new int[area];

      for(int spriteIndex = 0; spriteIndex < this.spriteIds.length; ++spriteIndex) {
         PaletteSprite sprite = SpriteLoader.loadSprite(archive, this.spriteIds[spriteIndex], 313341039);
         sprite.padToOriginalSize();
         byte[] indices = sprite.pixels2;
         int[] palette = sprite.palette;
         int color = this.opacities[spriteIndex];
         int paletteIndex;
         // A top byte of 3 tints grey palette entries with the given colour.
         if((color & -16777216) == 50331648) {
            int redBlue = color & 16711935;
            int green = color >> 8 & 255;

            for(paletteIndex = 0; paletteIndex < palette.length; ++paletteIndex) {
               int entry = palette[paletteIndex];
               // True for greys when the top byte is clear: 0x808080 gives 0x8080 on both sides,
               // because it needs red equal to green and green equal to blue.
               if((entry & '\uffff') == entry >> 8) {
                  entry &= 255;
                  // Scales the tint by the grey level. With tint 0x03FF0000 and grey 128, green is
                  // 0 and red/blue gives (128*0xFF0000)>>8 & 0xFF00FF = 0x7F0000, a half-bright
                  // red.
                  palette[paletteIndex] = (entry * green & '\uff00') + (entry * redBlue >> 8 & 16711935);
               }
            }
         }

         for(paletteIndex = 0; paletteIndex < palette.length; ++paletteIndex) {
            // Brightness is applied after tinting and is written back into the sprite's own
            // palette array.
            palette[paletteIndex] = Rasterizer2.adjustBrightness(palette[paletteIndex], brightness);
         }

         // The first sprite always has offset 0 and later sprites take theirs from offsets. Only
         // sprites with offset 0 are written below, and each such sprite overwrites the previous
         // one.
         int offset = spriteIndex == 0?0:this.offsets[spriteIndex - 1];
         if(offset == 0) {
            int pixelIndex;
            int row;
            int column;
            // Equal sizes copy index for index; the byte index is masked with 255 so it is read
            // unsigned.
            if(sprite.width2 == size) {
               for(pixelIndex = 0; pixelIndex < area; ++pixelIndex) {
                  this.pixels[pixelIndex] = palette[indices[pixelIndex] & 255];
               }
            } else if(sprite.width2 == 64 && size == 128) {
               pixelIndex = 0;

               for(row = 0; row < size; ++row) {
                  for(column = 0; column < size; ++pixelIndex) {
                     this.pixels[pixelIndex] = palette[indices[(column >> 1) + (row >> 1 << 6)] & 255];
                     ++column;
                  }
               }
            } else {
               // Any pairing other than equal sizes, 64-to-128 or 128-to-64 aborts with a
               // RuntimeException after pixels has already been replaced.
               if(sprite.width2 != 128 || size != 64) {
                  throw new RuntimeException();
               }

               pixelIndex = 0;

               for(row = 0; row < size; ++row) {
                  for(column = 0; column < size; ++pixelIndex) {
                     // Downscales 128 to 64 by taking every other pixel of every other row: row 3,
                     // column 5 reads 10+(6<<7) = 778.
                     this.pixels[pixelIndex] = palette[indices[(column << 1) + (row << 1 << 7)] & 255];
                     ++column;
                  }
               }
            }
         }
      }

      return true;
   }

   public int getAnimationDirection() {
      return this.animDirection;
   }

   public int getAnimationSpeed() {
      return this.animSpeed;
   }

   public int[] getPixels() {
      return this.pixels;
   }

   public float getU() {
      return this.u;
   }

   public float getV() {
      return this.v;
   }

   public boolean isLoaded() {
      return this.loaded;
   }

   public void setU(float u) {
      this.u = u;
   }

   public void setV(float v) {
      this.v = v;
   }
}
