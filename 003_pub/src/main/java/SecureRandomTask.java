/*
 * Provides a Callable whose call returns a freshly made SecureRandom after drawing one int from
 * it, which makes the generator seed itself before it is handed back. The class also holds static
 * helpers: one hands out Bounds copies from a shared pool, and one clears an 8x8 block of a tile
 * grid and copies edge values into it.
 */
import java.security.SecureRandom;
import java.util.concurrent.Callable;

public class SecureRandomTask implements Callable {
   static int[][][] tileData;

   SecureRandomTask() {
   }

   /**
    * Runs under the Bounds.pool lock because both the counter and the array are shared. When the
    * counter, times a fixed multiplier, is zero, it returns a new Bounds copy, but only when guard
    * is 69677009. Otherwise it steps the counter down, copies source into the pool entry at the
    * new index and returns that entry.
    */
   public static Bounds poolObtain(Bounds source, int guard) {
      try {
         synchronized(Bounds.pool) {
            if(NameComparator.tempCount * -294581773 == 0) {
               if(guard != 69677009) {
                  throw new IllegalStateException();
               }

               return new Bounds(source);
            }

            Bounds.pool[(NameComparator.tempCount -= 978499387) * -294581773].copyFrom(source, -287243538);
            return Bounds.pool[NameComparator.tempCount * -294581773];
         }
      } catch (RuntimeException e) {
         throw ErrorReporter.wrap(e, "ci.ai(" + ')');
      }
   }

   // Clears the 8x8 block at (x, y), then copies values in from the neighbouring row, column or corner.
   static final void propagateFlags(int[][][] tiles, int plane, int x, int y, int guard) {
      // The block needs x + 7 and y + 7 within the array, or an index exception is wrapped as
      // "ci.ac(". A guard of 1387238815 or more stops the method.
      try {
         int dx;
         int dy;
         for(dx = 0; dx < 8; ++dx) {
            for(dy = 0; dy < 8; ++dy) {
               if(guard >= 1387238815) {
                  return;
               }

               tiles[plane][x + dx][y + dy] = 0;
            }
         }

         if(x > 0) {
            if(guard >= 1387238815) {
               throw new IllegalStateException();
            }

            for(dy = 1; dy < 8; ++dy) {
               if(guard >= 1387238815) {
                  return;
               }

               // Column x, rows y+1..y+7, copy from column x-1; the corner (x, y) is handled
               // below.
               tiles[plane][x][y + dy] = tiles[plane][x - 1][y + dy];
            }
         }

         if(y > 0) {
            for(dx = 1; dx < 8; ++dx) {
               if(guard >= 1387238815) {
                  throw new IllegalStateException();
               }

               tiles[plane][dx + x][y] = tiles[plane][x + dx][y - 1];
            }
         }

         if(x > 0) {
            if(guard >= 1387238815) {
               throw new IllegalStateException();
            }

            // The corner takes its value from the left neighbour if that is non-zero, then from
            // the one below, then from the diagonal one. With x and y both 0 it stays 0.
            if(tiles[plane][x - 1][y] != 0) {
               if(guard >= 1387238815) {
                  return;
               }

               tiles[plane][x][y] = tiles[plane][x - 1][y];
               return;
            }
         }

         if(y > 0 && tiles[plane][x][y - 1] != 0) {
            if(guard >= 1387238815) {
               throw new IllegalStateException();
            }

            tiles[plane][x][y] = tiles[plane][x][y - 1];
            return;
         }

         if(x <= 0) {
            return;
         }

         if(guard >= 1387238815) {
            throw new IllegalStateException();
         }

         if(y > 0) {
            if(guard >= 1387238815) {
               throw new IllegalStateException();
            }

            if(tiles[plane][x - 1][y - 1] != 0) {
               if(guard >= 1387238815) {
                  return;
               }

               tiles[plane][x][y] = tiles[plane][x - 1][y - 1];
            }
         }
      } catch (RuntimeException e) {
         throw ErrorReporter.wrap(e, "ci.ac(" + ')');
      }
   }

   public Object newSecureRandom() {
      SecureRandom random = new SecureRandom();
      random.nextInt();
      return random;
   }

   @Override
   public Object call() {
      try {
         // Same steps as newSecureRandom, with failures wrapped as "ci.call(".
         SecureRandom random = new SecureRandom();
         random.nextInt();
         return random;
      } catch (RuntimeException e) {
         throw ErrorReporter.wrap(e, "ci.call(" + ')');
      }
   }
}
