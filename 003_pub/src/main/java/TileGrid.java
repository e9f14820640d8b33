/**
 * Holds a 64 by 64 grid of int cells stored row by row, with static helpers that count matches in
 * a PackedArray, queue an area sound when settings allow, clamp and store a sound-effect volume,
 * and draw a sprite rotated and scaled about a pivot into the shared Sprite raster. Both cell
 * readers index y * 64 + x, so x outside 0..63 lands in a neighbouring row and only the array
 * bounds stop it. The rotated draw first bounds the turned sprite on screen and clips it to the
 * Sprite clip rectangle. It then walks each covered row, mapping screen pixels back into the
 * sprite in 12-bit fixed point.
 */
public final class TileGrid {
   public static final int ZERO = 0;
   public static final int FOUR = 4;
   static final int CELL_COUNT = 4096;
   static final int SHIFT = 3;
   /**
    * Row-major, 64 cells per row; both readers below depend on that width.
    */
   final int[] cells;

   TileGrid() {
      // 4 << 10 is 4096, exactly 64 * 64 cells.
      this.cells = new int[FOUR << 10];
   }

   TileGrid(int[] cells) {
      // Keeps the caller's array itself, and its length is not checked, so a short array only
      // fails when a read goes past its end.
      this.cells = cells;
   }

   public static int countMatches(PackedArray arr, Object key, int s, int e, int nonce) {
      try {
         int result = 0;
         // A negative start is moved to 0, and an end that is negative or past the size becomes
         // the size; if the start is still at or past the end, no loop runs and 0 is returned.
         if (s < 0) {
            s = 0;
            if (nonce != 607543817) throw new IllegalStateException();
         }

         if (e < 0 || e > arr.getSize((byte)-88)) {
            e = arr.getSize((byte)-81);
         }

         int idx;
         if (arr.type == ValueType.INTEGER) {
            int[] ints = arr.getIntData((byte)-100);
            // The key must be an Integer here and a Long in the long branch; any other type throws
            // ClassCastException and null throws NullPointerException, and both are rethrown
            // wrapped.
            int target = ((Integer)key).intValue();

            for(idx = s; idx < e; ++idx) {
               if (nonce != 607543817) throw new IllegalStateException();
               if (ints[idx] == target) {
                  ++result;
               }
            }
         } else if (arr.type == ValueType.LONG) {
            if (nonce != 607543817) throw new IllegalStateException();
            long[] longs = arr.longDataChecked(1901665589);
            long targetLong = ((Long)key).longValue();

            for(idx = s; idx < e; ++idx) {
               if (nonce != 607543817) throw new IllegalStateException();
               if (targetLong == longs[idx]) {
                  if (nonce != 607543817) throw new IllegalStateException();
                  ++result;
               }
            }
         } else {
            Object[] values = arr.objectsChecked((short)3204);

            for(idx = s; idx < e; ++idx) {
               if (nonce != 607543817) throw new IllegalStateException();
               // An element counts if it is the key itself or equals it; a null element can match
               // only a null key, by identity, because equals is never called on null.
               if (values[idx] == key) {
                  ++result;
               } else {
                  if (nonce != 607543817) throw new IllegalStateException();
                  if (values[idx] != null) {
                     if (nonce != 607543817) throw new IllegalStateException();
                     if (!values[idx].equals(key)) {
                        continue;
                     }

                     if (nonce != 607543817) throw new IllegalStateException();
                     ++result;
                  }
               }
            }
         }

         return result;
      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrap(ex, "lj.ai(" + ')');
      }
   }

   static void drawBlock(int x, int y, int width, int height, int color, int volume, int rotation, int shouldDraw, int nonce) {
      try {
         // The sound is queued only when the area effect setting is non-zero, the rotation is
         // positive and the queue count reads below 50; otherwise nothing happens.
         if (Level2.settings.getAreaEffectLevel(1854878187) != 0 && rotation > 0) {
            if (nonce <= 2027047153) {
               throw new IllegalStateException();
            }

            if (SoundQueue.count * -1562287111 < 50) {
               if (nonce <= 2027047153) {
                  throw new IllegalStateException();
               }

               AreaSoundEffect.queue(GameState2.current.id * -139155621, y, width, height, color, volume, rotation, shouldDraw, false, 1459350142);
            }
         }

      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrap(ex, "lj.al(" + ')');
      }
   }

   static final void setClampedLevel(int level, int dummy) {
      try {
         // Clamps into 0..127 before storing, so 200 becomes 127 and -5 becomes 0.
         int clampedLevel = Math.min(Math.max(level, 0), 127);
         UserSettings.setSoundEffectVolumeOf(Level2.settings, clampedLevel, 1419284958);
      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrap(ex, "lj.na(" + ')');
      }
   }

   public static int cellOf(TileGrid grid, int x, int y, byte dummy) {
      if (grid == null) {
         // A null grid reads as 0 instead of failing.
         return 0;
      } else {
         try {
            // For x 3 and y 2 the index is 2 * 64 + 3 = 131.
            return grid.cells[y * 64 + x];
         } catch (RuntimeException ex) {
            throw ExceptionWrapper.wrap(ex, "lj.ap(" + ')');
         }
      }
   }

   // Angle is in 1/65536 turns; source coordinates are stepped in 12-bit fixed point.
   public static void drawRotatedSprite(Sprite sprite, int pivotX, int pivotY, int offsetX, int offsetY, int angle, int scale) {
      if (sprite == null) {
         return;
      }
      // A zero scale would divide by zero in the inverse step below, so it draws nothing.
      if (scale == 0) {
         return;
      }
      // The pivot is in sixteenths of a pixel and is made relative to the sprite's own offset, so
      // the corners below are measured from the pivot.
      int localX = pivotX - (sprite.xOffset << 4);
      int localY = pivotY - (sprite.yOffset << 4);
      // The constant is 2π / 65536, turning the masked angle into radians; a quarter turn, 16384,
      // gives π / 2.
      double rad = (angle & 0xffff) * 9.587379924285257E-5D;
      double sin = Math.sin(rad);
      double scaleD = scale;
      // The scale is a 12-bit fixed-point factor, so 4096 draws at the sprite's size and the later
      // >> 12 removes it again.
      int sinV = (int)Math.floor(sin * scaleD + 0.5D);
      int cosV = (int)Math.floor(Math.cos(rad) * scaleD + 0.5D);
      int negX = -localX;
      int leftCos = negX * cosV;
      int negY = -localY;
      int topSin = negY * sinV;
      // These are the rotated and scaled top-left corner; trX/trY, blX/blY and maxX/maxY hold the
      // top-right, bottom-left and bottom-right corners in the same units.
      int minX = leftCos + topSin;
      int leftSin = -negX * sinV;
      int topCos = negY * cosV;
      int minY = leftSin + topCos;
      int trX = ((sprite.width << 4) - localX) * cosV + topSin;
      int trY = -((sprite.width << 4) - localX) * sinV + topCos;
      int blX = leftCos + ((sprite.height << 4) - localY) * sinV;
      int blY = leftSin + ((sprite.height << 4) - localY) * cosV;
      int maxX = ((sprite.width << 4) - localX) * cosV + ((sprite.height << 4) - localY) * sinV;
      int maxY = -((sprite.width << 4) - localX) * sinV + ((sprite.height << 4) - localY) * cosV;
      // The swaps and comparisons reduce the four corner x values to their minimum in minX and
      // their maximum in maxX; the y block below does the same for minY and maxY.
      if (minX >= trX) {
         int tmp = minX;
         minX = trX;
         trX = tmp;
      }

      if (blX < minX) {
         minX = blX;
      }

      if (maxX < minX) {
         minX = maxX;
      }

      if (blX <= trX) {
         blX = trX;
      }

      if (maxX <= blX) {
         maxX = blX;
      }

      if (minY >= trY) {
         int tmp = trY;
         trY = minY;
         minY = tmp;
      }

      if (blY < minY) {
         minY = blY;
      }

      if (maxY < minY) {
         minY = maxY;
      }

      if (blY <= trY) {
         blY = trY;
      }

      if (maxY <= blY) {
         maxY = blY;
      }

      // Adding 4095 before the >> 12 rounds the far edges up instead of down.
      maxX += 4095;
      maxY += 4095;
      // The shift by 12 removes the scale and the shift by 4 turns sixteenths into whole pixels;
      // the right and bottom edges add 15 first, so a partly covered pixel is included.
      int left = (minX >> 12) + offsetX >> 4;
      int right = (maxX >> 12) + offsetX + 15 >> 4;
      int top = (minY >> 12) + offsetY >> 4;
      int bottom = (maxY >> 12) + offsetY + 15 >> 4;
      // Clipping to the shared Sprite clip bounds keeps every raster write inside that rectangle.
      if (left < Sprite.clipLeft) {
         left = Sprite.clipLeft;
      }

      if (right > Sprite.clipRight) {
         right = Sprite.clipRight;
      }

      if (top < Sprite.clipTop) {
         top = Sprite.clipTop;
      }

      if (bottom > Sprite.clipBottom) {
         bottom = Sprite.clipBottom;
      }

      // w and h are minus the column and row counts; loops count them up to 0, and a zero or
      // positive value means the clipped box is empty.
      int w = left - right;
      if (w >= 0) {
         return;
      }
      int h = top - bottom;
      if (h >= 0) {
         return;
      }
      // Raster index of the first pixel of the top clipped row; each row step adds
      // Sprite.rasterWidth.
      int rowStart = Sprite.rasterWidth * top + left;
      // The inverse steps are the source movement per screen pixel in 12-bit fixed point: at scale
      // 4096 and angle 0, invCosV is 4096 (one source pixel per screen pixel) and invSinV is 0.
      double invScale = 1.6777216E7D / scaleD;
      int invSinV = (int)Math.floor(Math.sin(rad) * invScale + 0.5D);
      int invCosV = (int)Math.floor(Math.cos(rad) * invScale + 0.5D);
      // Adding 8 sixteenths samples each screen pixel at its centre rather than its corner.
      int startDx = (left << 4) + 8 - offsetX;
      int startDy = (top << 4) + 8 - offsetY;
      // localX << 8 turns sixteenths into 12-bit fixed point; the row offset is then rotated back,
      // giving the source point for screen x equal to offsetX on the first row.
      int srcX = (localX << 8) - (startDy * invSinV >> 4);
      int srcY = (localY << 8) + (startDy * invCosV >> 4);
      // Nine branches follow, one for each sign of invCosV and of invSinV, so every inner loop can
      // clip its run without a bounds test per pixel.
      if (invCosV == 0) {
         // With both steps zero, every pixel of a row samples one source pixel, so bounds are
         // tested once per row and srcX and srcY stay fixed.
         if (invSinV == 0) {
            while(h < 0) {
               if (srcX >= 0 && srcY >= 0 && srcX - (sprite.width << 12) < 0 && srcY - (sprite.height << 12) < 0) {
                  int pos = rowStart;

                  for(int i = w; i < 0; ++i) {
                     int color = sprite.pixels[(srcY >> 12) * sprite.width + (srcX >> 12)];
                     if (color != 0) {
                        // Zero pixels are skipped and leave the raster unchanged; others are
                        // written with the top 8 bits set.
                        Sprite.rasterPixels[pos] = color | -16777216;
                        ++pos;
                     } else {
                        ++pos;
                     }
                  }
               }

               ++h;
               rowStart += Sprite.rasterWidth;
            }
         } else if (invSinV < 0) {
            while(h < 0) {
               int v = (startDx * invSinV >> 4) + srcY;
               if (srcX >= 0 && srcX - (sprite.width << 12) < 0) {
                  int over = v - (sprite.height << 12);
                  int count;
                  int pos;
                  if (over >= 0) {
                     // v starts past the bottom edge, so the run starts later: for invSinV -4096
                     // and over 100, skip = -4196 / -4096 = 1, and v drops 4096 to just inside the
                     // sprite.
                     int skip = (invSinV - over) / invSinV;
                     count = w + skip;
                     v += invSinV * skip;
                     pos = skip + rowStart;
                  } else {
                     count = w;
                     pos = rowStart;
                  }

                  // Minus the number of columns before v falls below 0: for v 3000 and step -4096,
                  // (3000 + 4096) / -4096 truncates to -1, one column.
                  int limit = (v - invSinV) / invSinV;
                  if (limit > count) {
                     count = limit;
                  }

                  for(; count < 0; ++count) {
                     int color = sprite.pixels[(v >> 12) * sprite.width + (srcX >> 12)];
                     if (color != 0) {
                        Sprite.rasterPixels[pos] = color | -16777216;
                        ++pos;
                     } else {
                        ++pos;
                     }

                     v += invSinV;
                  }
               }

               ++h;
               srcX -= invSinV;
               rowStart += Sprite.rasterWidth;
            }
         } else {
            while(h < 0) {
               int v = (startDx * invSinV >> 4) + srcY;
               if (srcX >= 0 && srcX - (sprite.width << 12) < 0) {
                  int count;
                  int pos;
                  // v starts above the top, so the run starts at the first column where it reaches
                  // 0: skip = ceil(-v / invSinV), so v -5000 with step 4096 gives 9095 / 4096 = 2
                  // and v becomes 3192.
                  if (v < 0) {
                     int skip = (invSinV - 1 - v) / invSinV;
                     count = w + skip;
                     v += invSinV * skip;
                     pos = skip + rowStart;
                  } else {
                     count = w;
                     pos = rowStart;
                  }

                  // Minus the number of columns before v reaches the sprite height; for v 3192,
                  // height 10 (40960) and step 4096, -41863 / 4096 truncates to -10, and the tenth
                  // sample, 40056, is still inside.
                  int limit = (v + 1 - (sprite.height << 12) - invSinV) / invSinV;
                  if (limit > count) {
                     count = limit;
                  }

                  for(; count < 0; ++count) {
                     int color = sprite.pixels[(v >> 12) * sprite.width + (srcX >> 12)];
                     if (color != 0) {
                        Sprite.rasterPixels[pos] = color | -16777216;
                        ++pos;
                     } else {
                        ++pos;
                     }

                     v += invSinV;
                  }
               }

               ++h;
               srcX -= invSinV;
               rowStart += Sprite.rasterWidth;
            }
         }
      } else if (invCosV < 0) {
         if (invSinV == 0) {
            // Only u moves along the row, so the row is skipped whole when srcY is outside the
            // sprite height.
            while(h < 0) {
               int u = (startDx * invCosV >> 4) + srcX;
               if (srcY >= 0 && srcY - (sprite.height << 12) < 0) {
                  int over = u - (sprite.width << 12);
                  int count;
                  int pos;
                  if (over >= 0) {
                     int skip = (invCosV - over) / invCosV;
                     count = w + skip;
                     u += invCosV * skip;
                     pos = skip + rowStart;
                  } else {
                     count = w;
                     pos = rowStart;
                  }

                  int limit = (u - invCosV) / invCosV;
                  if (limit > count) {
                     count = limit;
                  }

                  for(; count < 0; ++count) {
                     int color = sprite.pixels[(srcY >> 12) * sprite.width + (u >> 12)];
                     if (color != 0) {
                        Sprite.rasterPixels[pos] = color | -16777216;
                        ++pos;
                     } else {
                        ++pos;
                     }

                     u += invCosV;
                  }
               }

               ++h;
               srcY += invCosV;
               rowStart += Sprite.rasterWidth;
            }
         } else if (invSinV < 0) {
            // Both coordinates move here, so the run is clipped first on u, then on v; each start
            // skip advances u, v and pos together so they stay matched.
            while(h < 0) {
               int u = (startDx * invCosV >> 4) + srcX;
               int v = (startDx * invSinV >> 4) + srcY;
               int overX = u - (sprite.width << 12);
               int count;
               int pos;
               if (overX >= 0) {
                  int skip = (invCosV - overX) / invCosV;
                  count = w + skip;
                  u += invCosV * skip;
                  v += invSinV * skip;
                  pos = skip + rowStart;
               } else {
                  count = w;
                  pos = rowStart;
               }

               int limitX = (u - invCosV) / invCosV;
               if (limitX > count) {
                  count = limitX;
               }

               int overY = v - (sprite.height << 12);
               if (overY >= 0) {
                  int skip = (invSinV - overY) / invSinV;
                  // The second skip adds to the first one's count and position rather than
                  // replacing them.
                  count += skip;
                  u += invCosV * skip;
                  v += invSinV * skip;
                  pos += skip;
               }

               int limitY = (v - invSinV) / invSinV;
               if (limitY > count) {
                  count = limitY;
               }

               for(; count < 0; ++count) {
                  int color = sprite.pixels[(v >> 12) * sprite.width + (u >> 12)];
                  if (color != 0) {
                     Sprite.rasterPixels[pos] = color | -16777216;
                     ++pos;
                  } else {
                     ++pos;
                  }

                  u += invCosV;
                  v += invSinV;
               }

               ++h;
               srcX -= invSinV;
               srcY += invCosV;
               rowStart += Sprite.rasterWidth;
            }
         } else {
            while(h < 0) {
               int u = (startDx * invCosV >> 4) + srcX;
               int v = (startDx * invSinV >> 4) + srcY;
               int overX = u - (sprite.width << 12);
               int count;
               int pos;
               if (overX >= 0) {
                  int skip = (invCosV - overX) / invCosV;
                  count = w + skip;
                  u += invCosV * skip;
                  v += invSinV * skip;
                  pos = skip + rowStart;
               } else {
                  count = w;
                  pos = rowStart;
               }

               int limitX = (u - invCosV) / invCosV;
               if (limitX > count) {
                  count = limitX;
               }

               // v rises here, so a start above the top is skipped as in the positive case, and
               // the run ends where v reaches the height.
               if (v < 0) {
                  int skip = (invSinV - 1 - v) / invSinV;
                  count += skip;
                  u += invCosV * skip;
                  v += invSinV * skip;
                  pos += skip;
               }

               int limitY = (v + 1 - (sprite.height << 12) - invSinV) / invSinV;
               if (limitY > count) {
                  count = limitY;
               }

               for(; count < 0; ++count) {
                  int color = sprite.pixels[(v >> 12) * sprite.width + (u >> 12)];
                  if (color != 0) {
                     Sprite.rasterPixels[pos] = color | -16777216;
                     ++pos;
                  } else {
                     ++pos;
                  }

                  u += invCosV;
                  v += invSinV;
               }

               ++h;
               // Moving down a row rotates the source start: x falls by invSinV and y rises by
               // invCosV.
               srcX -= invSinV;
               srcY += invCosV;
               rowStart += Sprite.rasterWidth;
            }
         }
      } else if (invSinV == 0) {
         while(h < 0) {
            int u = (startDx * invCosV >> 4) + srcX;
            if (srcY >= 0 && srcY - (sprite.height << 12) < 0) {
               int count;
               int pos;
               if (u < 0) {
                  // The same ceiling division as for v, here bringing u up to at least 0.
                  int skip = (invCosV - 1 - u) / invCosV;
                  count = w + skip;
                  u += invCosV * skip;
                  pos = skip + rowStart;
               } else {
                  count = w;
                  pos = rowStart;
               }

               // Minus the number of columns before u reaches the sprite width, the same form as
               // the v limit with the height.
               int limit = (u + 1 - (sprite.width << 12) - invCosV) / invCosV;
               if (limit > count) {
                  count = limit;
               }

               for(; count < 0; ++count) {
                  int color = sprite.pixels[(srcY >> 12) * sprite.width + (u >> 12)];
                  if (color != 0) {
                     Sprite.rasterPixels[pos] = color | -16777216;
                     ++pos;
                  } else {
                     ++pos;
                  }

                  u += invCosV;
               }
            }

            ++h;
            srcY += invCosV;
            rowStart += Sprite.rasterWidth;
         }
      } else if (invSinV < 0) {
         while(h < 0) {
            int u = (startDx * invCosV >> 4) + srcX;
            int v = (startDx * invSinV >> 4) + srcY;
            int count;
            int pos;
            if (u < 0) {
               int skip = (invCosV - 1 - u) / invCosV;
               count = w + skip;
               u += invCosV * skip;
               v += invSinV * skip;
               pos = skip + rowStart;
            } else {
               count = w;
               pos = rowStart;
            }

            int limitX = (u + 1 - (sprite.width << 12) - invCosV) / invCosV;
            if (limitX > count) {
               count = limitX;
            }

            int overY = v - (sprite.height << 12);
            if (overY >= 0) {
               int skip = (invSinV - overY) / invSinV;
               count += skip;
               u += invCosV * skip;
               v += invSinV * skip;
               pos += skip;
            }

            int limitY = (v - invSinV) / invSinV;
            if (limitY > count) {
               count = limitY;
            }

            for(; count < 0; ++count) {
               int color = sprite.pixels[(v >> 12) * sprite.width + (u >> 12)];
               if (color != 0) {
                  Sprite.rasterPixels[pos] = color | -16777216;
                  ++pos;
               } else {
                  ++pos;
               }

               u += invCosV;
               v += invSinV;
            }

            ++h;
            srcX -= invSinV;
            srcY += invCosV;
            rowStart += Sprite.rasterWidth;
         }
      } else {
         while(h < 0) {
            int u = (startDx * invCosV >> 4) + srcX;
            int v = (startDx * invSinV >> 4) + srcY;
            int count;
            int pos;
            if (u < 0) {
               int skip = (invCosV - 1 - u) / invCosV;
               count = w + skip;
               u += invCosV * skip;
               v += invSinV * skip;
               pos = skip + rowStart;
            } else {
               count = w;
               pos = rowStart;
            }

            int limitX = (u + 1 - (sprite.width << 12) - invCosV) / invCosV;
            if (limitX > count) {
               count = limitX;
            }

            if (v < 0) {
               int skip = (invSinV - 1 - v) / invSinV;
               count += skip;
               u += invCosV * skip;
               v += invSinV * skip;
               pos += skip;
            }

            int limitY = (v + 1 - (sprite.height << 12) - invSinV) / invSinV;
            if (limitY > count) {
               count = limitY;
            }

            for(; count < 0; ++count) {
               int color = sprite.pixels[(v >> 12) * sprite.width + (u >> 12)];
               if (color != 0) {
                  Sprite.rasterPixels[pos] = color | -16777216;
                  ++pos;
               } else {
                  ++pos;
               }

               u += invCosV;
               v += invSinV;
            }

            ++h;
            srcX -= invSinV;
            srcY += invCosV;
            rowStart += Sprite.rasterWidth;
         }
      }
   }

   final int getCell(int x, int y) {
      // Same row-major index as cellOf but with no null check; out-of-range indices throw
      // ArrayIndexOutOfBoundsException.
      return this.cells[y * 64 + x];
   }

   final int getCellAt(int x, int y, byte dummy) {
      try {
         // Same read as getCell, but a failure is rethrown through ExceptionWrapper.wrap with a
         // method tag.
         return this.cells[y * 64 + x];
      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrap(ex, "lj.ap(" + ')');
      }
   }
}
