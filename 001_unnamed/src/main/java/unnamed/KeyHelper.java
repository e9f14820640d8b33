/*
 * Groups three static helpers with a holder for an owner, saved state and a lock. One helper
 * compares two vectors, one loads a 24-byte value from a cached file with a fallback, and one
 * chooses a plane for a tile from its setting flags. Each helper wraps runtime errors with a short
 * tag before rethrowing.
 */
package unnamed;

import java.io.IOException;
import java.util.concurrent.locks.ReentrantLock;

public class KeyHelper {

   public static final int SIZE = 17;

   VorbisSound owner;
   SavedState context;
   ReentrantLock lock;

   KeyHelper(VorbisSound owner, SavedState context) {
      this.owner = owner;
      this.context = context;
      this.lock = new ReentrantLock();
   }

   public static final float blend(Vector3 a, Vector3 b, int offset) {
      try {
         // Delegates to dot with a fixed mode argument.
         return a.dot(b, (byte)12);
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "dh.al()");
      }
   }

   // Reads 24 bytes from the start of the key file; falls back to all 0xFF
   // when the read fails or the bytes are all zero.
   public static byte[] generateKey(int offset) {
      try {
         byte[] rsaKey = new byte[24];
         int j = 0;
         try {
            FileStoreConfig.randomDatCache.seek(0L);
            BufferedFile.writeBytesAt(FileStoreConfig.randomDatCache, rsaKey, 847897465);

            int i = 0;
            while(i < 24) {
               // Callers must pass an offset above this threshold, or the method ends in an
               // exception.
               if(offset <= 865885403) throw new IllegalStateException();
               if(rsaKey[i] == 0) {
                  ++i;
                  continue;
               }
               if(offset <= 865885403) throw new IllegalStateException();
               break;
            }

            if(i >= 24) {
               if(offset <= 865885403) throw new IllegalStateException();
               // This IOException is caught below, so j starts at 0 and all 24 bytes are
               // overwritten.
               throw new IOException();
            }

            return rsaKey;
         } catch (Exception ignored) {
            // Fill with 0xFF.
            for(; j < 24; ++j) {
               // An IllegalStateException from a guard inside the try is also caught by this
               // handler. This guard then throws again, and the outer catch wraps it.
               if(offset <= 865885403) throw new IllegalStateException();
               rsaKey[j] = (byte)-1;
            }
         }

         return rsaKey;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "dh.ai()");
      }
   }

   // Picks the plane for a tile from its settings flags.
   static int adjustHeight(WorldViewImpl world, int z, int tileX, int tileY, int debug) {
      try {
         // Check tile settings flags.
         if((world.tileSettings[z][tileX][tileY] & 8) != 0) return 0;
         // Flag 8 on the tile forces plane 0. When z is above 0, flag 2 on the same tile at level
         // 1 lowers the result by one: for z 2 with only that flag set, the result is 1.
         if(z > 0) {
            if(debug >= 1927681411) throw new IllegalStateException();
            if((world.tileSettings[1][tileX][tileY] & 2) != 0) {
               return z - 1;
            }
         }
         return z;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "dh.ad()");
      }
   }
}
