/*
 * Wraps a FileHandle in a random-access layer with two caches: a read buffer holding a window of
 * file bytes starting at bufferStart, and a write buffer, markBuffer, collecting pending writes
 * that start at markStart. Reads consult the pending writes, then the read buffer, then the
 * handle, and finally overlay any pending bytes, so callers see their own unflushed writes. Writes
 * go into markBuffer, which is written out and copied into the overlapping part of the read buffer
 * when a write lands outside it or overflows it, or on sync. The logical position and length move
 * apart from fileOffset, which records where the handle sits so redundant seeks are skipped. Many
 * methods exist in static and instance forms that repeat the same steps, and the sync-style
 * methods flush pending writes before closing the handle.
 */
import java.io.EOFException;
import java.io.IOException;

/**
 * Both windows use one coordinate system of file offsets: [bufferStart, bufferStart+bufferCount)
 * for cached reads and [markStart, markStart+markLength) for pending writes. Where they overlap,
 * the pending bytes are the newer ones, which is why every flush and every direct write copies
 * into buffer.
 */
public class BufferedFile {

   // Field values are stored scaled by constant multipliers; every use decodes them.
   FileHandle file;

   /**
    * Logical length seen by callers: it starts from the handle's length and grows as soon as a
    * write ends past it, even while those bytes still sit in markBuffer.
    */
   long length;
   /**
    * Length of what has actually reached the handle; raised only when a flush or a direct write
    * moves fileOffset past it.
    */
   long fileLength;
   /**
    * Kept in step with each seek, read and write on the handle, so a transfer can skip the seek
    * when this already equals position.
    */
   long fileOffset;

   /**
    * Read cache: its first bufferCount bytes mirror the file from bufferStart on.
    */
   byte[] buffer;

   /**
    * Logical read/write position. It is decoded with one multiplier and stored with another
    * throughout, so new code must use the same pair or the value is garbled. seek changes only
    * this field; the handle moves later, when data is transferred.
    */
   long position;

   /**
    * File offset of buffer[0]; with bufferCount at zero the window is empty whatever this holds,
    * so nothing is served from the cache before the first refill.
    */
   long bufferStart = 3418958921069685461L;
   /**
    * Number of valid bytes in buffer; fewer than buffer.length when a refill reaches the end of
    * the file.
    */
   int bufferCount;
   /**
    * File offset of markBuffer[0] while writes are pending. A decoded value of -1 marks the write
    * buffer inactive, and every flush stores this initializer's value back.
    */
   long markStart = 8018656612486974561L;

   /**
    * Bytes written into markBuffer, counted from markStart; it grows with writes and goes back to
    * zero only when a flush ends the pending run.
    */
   int markLength = 0;
   /**
    * Its capacity bounds how far past markStart a pending run may reach; a write longer than it
    * bypasses the cache.
    */
   byte[] markBuffer;
   /**
    * Same figure as the per-call cap written as a literal in the refill loops.
    */
   static final int maxChunk = 200000000;

   /**
    * Starts at position 0 with an empty read window and no pending writes; the handle's length is
    * read once here for both lengths, and no other I/O is done.
    */
   public BufferedFile(FileHandle file, int bufferSize, int markBufferSize) throws IOException {
      this.fileLength = file.length(-1813051184) * 455509965258047229L;
      // length is taken from the stored fileLength rather than from the handle again, so the two
      // start equal.
      this.length = this.fileLength * 694739800109307007L;
      this.file = file;
      this.buffer = new byte[bufferSize];
      this.markBuffer = new byte[markBufferSize];
      this.position = 0L;
   }

   /**
    * Static form of readRange acting on target: fills data[offset..offset+count) from target's
    * position, advances it, and throws EOFException when the file and the pending writes together
    * cannot supply count bytes.
    */
   public static void readRangeOf(BufferedFile target, byte[] data, int offset, int count) throws IOException {
      // A null target fails here with a NullPointerException.
      if (target == null) {
         target.readArray(data);
      }

      // end is the index just past the last byte to fill; a range running past data fails before
      // any state changes.
      int end = count + offset;
      try {
         if (end > data.length) {
            throw new ArrayIndexOutOfBoundsException(end - data.length);
         }

         // Fast path: when writes are pending and position is at or after markStart, a request
         // wholly inside the written run is copied from markBuffer alone. Example: markStart 1000,
         // markLength 64, position 1010, count 20 gives 1030 <= 1064, so markBuffer[10..30) is
         // copied and position becomes 1030.
         if (-1L != target.markStart * -1993210139356436385L
            && target.position * 8833487363810508951L >= target.markStart * -1993210139356436385L) {
            long requested = count;
            if (target.position * 8833487363810508951L + requested <= target.markLength * 1302364483 + target.markStart * -1993210139356436385L) {
               System.arraycopy(target.markBuffer, (int)(target.position * 8833487363810508951L - target.markStart * -1993210139356436385L), data, offset, count);
               target.position += requested * -3800023663164801241L;
               return;
            }
         }

         // start keeps the request's first offset, because position moves as bytes are copied and
         // the overlay step below needs the original range.
         long start = target.position * 8833487363810508951L;
         int destIndex;
         int remaining;
         // When position lies inside the cached window, as many bytes as the window still holds
         // from there are taken, capped at count.
         if (target.position * 8833487363810508951L >= target.bufferStart * -6467778290399903357L
            && target.position * 8833487363810508951L < target.bufferCount * 1776248157 + target.bufferStart * -6467778290399903357L) {
            // Example: bufferStart 4096, bufferCount 1024, position 4600 leaves 1024 - 504 = 520
            // bytes available.
            int available = (int)(target.bufferCount * 1776248157 - (target.position * 8833487363810508951L - target.bufferStart * -6467778290399903357L));
            if (available > count) {
               available = count;
            }

            System.arraycopy(target.buffer, (int)(target.position * 8833487363810508951L - target.bufferStart * -6467778290399903357L), data, offset, available);
            target.position += available * -3800023663164801241L;
            destIndex = offset + available;
            remaining = count - available;
         } else {
            destIndex = offset;
            remaining = count;
         }

         // A remainder larger than the whole read buffer is read straight into data, bypassing the
         // cache; the loop stops early when the handle returns -1, leaving remaining above zero.
         if (remaining > target.buffer.length) {
            target.file.seek(target.position * 8833487363810508951L);
            target.fileOffset = target.position * 3811112663707372197L;
            int read;
            for (; remaining > 0; remaining -= read) {
               read = target.file.readChecked(data, destIndex, remaining, (byte)-78);
               if (-1 == read) {
                  break;
               }

               target.fileOffset += read * -4732138003654870493L;
               target.position += read * -3800023663164801241L;
               destIndex += read;
            }
         } else if (remaining > 0) {
            fillFromSource(target, 1896750829);
            int available;
            if (remaining > target.bufferCount * 1776248157) {
               available = target.bufferCount * 1776248157;
            } else {
               available = remaining;
            }

            System.arraycopy(target.buffer, 0, data, destIndex, available);
            destIndex += available;
            remaining -= available;
            target.position += available * -3800023663164801241L;
         }

         // Pending writes are not in the file yet, so the bytes gathered so far may be stale or
         // short; this block patches data with them.
         if (-1L != target.markStart * -1993210139356436385L) {
            // Reached with remaining above zero only when the file ran short; the bytes between
            // position and markStart, or up to the end of the request, are then filled with zeros.
            if (target.markStart * -1993210139356436385L > target.position * 8833487363810508951L && remaining > 0) {
               // Example: position 200, markStart 210, destIndex 40, remaining 30 gives zeroEnd 50
               // and limit 70, so ten zeros are written, position becomes 210 and remaining 20.
               int zeroEnd = (int)(target.markStart * -1993210139356436385L - target.position * 8833487363810508951L) + destIndex;
               int limit = remaining + destIndex;
               if (zeroEnd > limit) {
                  zeroEnd = limit;
               }

               for (; destIndex < zeroEnd; destIndex++) {
                  data[destIndex] = 0;
                  remaining--;
                  target.position += -3800023663164801241L;
               }
            }

            // copyStart is where the request [start, start+count) and the pending run [markStart,
            // markStart+markLength) begin to overlap, or -1 when neither start lies inside the
            // other range.
            long copyStart;
            if (target.markStart * -1993210139356436385L >= start && target.markStart * -1993210139356436385L < count + start) {
               copyStart = target.markStart * -1993210139356436385L;
            } else if (start >= target.markStart * -1993210139356436385L
               && start < target.markLength * 1302364483 + target.markStart * -1993210139356436385L) {
               copyStart = start;
            } else {
               copyStart = -1L;
            }

            // copyEnd is the end of the pending run if it falls inside the request, otherwise the
            // end of the request if that falls inside the pending run, otherwise -1.
            long copyEnd;
            if (target.markStart * -1993210139356436385L + target.markLength * 1302364483 > start
               && target.markStart * -1993210139356436385L + target.markLength * 1302364483 <= count + start) {
               copyEnd = target.markLength * 1302364483 + target.markStart * -1993210139356436385L;
            } else {
               copyEnd = count + start;
               if (copyEnd <= target.markStart * -1993210139356436385L
                  || copyEnd > target.markLength * 1302364483 + target.markStart * -1993210139356436385L) {
                  copyEnd = -1L;
               }
            }

            // Example: start 110, count 10, markStart 115, markLength 20 gives copyStart 115 and
            // copyEnd 120, so markBuffer[0..5) lands on data[offset+5..offset+10).
            if (copyStart > -1L && copyEnd > copyStart) {
               System.arraycopy(target.markBuffer, (int)(copyStart - target.markStart * -1993210139356436385L), data, offset + (int)(copyStart - start), (int)(copyEnd - copyStart));
               // Pending bytes copied beyond the current position count as read, so position jumps
               // to copyEnd and remaining shrinks by the same amount.
               if (copyEnd > target.position * 8833487363810508951L) {
                  remaining = (int)(remaining - (copyEnd - target.position * 8833487363810508951L));
                  target.position = copyEnd * -3800023663164801241L;
               }
            }
         }

         // Any shortfall left after the file, the zero gap and the pending bytes falls through to
         // the EOFException below.
         if (remaining <= 0) {
            return;
         }
      } catch (IOException e) {
         // After an I/O failure fileOffset is overwritten with a fixed stored value before
         // rethrowing, since where the handle stopped is not known here.
         target.fileOffset = 4732138003654870493L;
         throw e;
      }

      throw new EOFException();
   }

   /**
    * Fills all of data from target's position through read; a runtime failure is passed to
    * ExceptionWrapper.wrap with a tag and the result is thrown.
    */
   public static void readPart(BufferedFile target, byte[] data, int flag) throws IOException {
      // A null target fails here with a NullPointerException.
      if (target == null) {
         target.readArrayChecked(data, flag);
      }

      try {
         target.read(data, 0, data.length, (short)3181);
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "vo.ai(" + ')');
      }
   }

   /**
    * Static flush of target's pending run; it performs the same steps as flushMarkBuffer and does
    * nothing when no writes are pending.
    */
   public static void writeMarkBufferOf(BufferedFile target) throws IOException {
      if (target.markStart * -1993210139356436385L != -1L) {
         // The seek is skipped when the handle already sits at markStart, as it does when the
         // pending run directly follows the last transfer.
         if (target.fileOffset * -7968351689624058485L != target.markStart * -1993210139356436385L) {
            target.file.seek(target.markStart * -1993210139356436385L);
            target.fileOffset = target.markStart * -3754627562248074499L;
         }

         target.file.writeChecked(target.markBuffer, 0, target.markLength * 1302364483, 1835528359);
         // fileOffset advances by the bytes just written, and fileLength is raised if that write
         // extended the file.
         target.fileOffset += target.markLength * 1572739131914426921L;
         if (target.fileOffset * -7968351689624058485L > target.fileLength * -2532987513337852331L) {
            target.fileLength = target.fileOffset * -6208751733627345825L;
         }

         // The read window may hold older bytes for the same offsets, so the overlap of the
         // pending run and the window is found and copied into buffer.
         long copyStart;
         if (target.markStart * -1993210139356436385L >= target.bufferStart * -6467778290399903357L
            && target.markStart * -1993210139356436385L < target.bufferCount * 1776248157 + target.bufferStart * -6467778290399903357L) {
            copyStart = target.markStart * -1993210139356436385L;
         } else if (target.bufferStart * -6467778290399903357L >= target.markStart * -1993210139356436385L
            && target.bufferStart * -6467778290399903357L < target.markLength * 1302364483 + target.markStart * -1993210139356436385L) {
            copyStart = target.bufferStart * -6467778290399903357L;
         } else {
            copyStart = -1L;
         }

         // Example: window 0..100 and pending run 90..130 give copyStart 90; the first end test
         // fails because 130 > 100, the second gives 100, so markBuffer[0..10) goes into
         // buffer[90..100).
         long copyEnd;
         if (target.markLength * 1302364483 + target.markStart * -1993210139356436385L > target.bufferStart * -6467778290399903357L
            && target.markLength * 1302364483 + target.markStart * -1993210139356436385L <= target.bufferCount * 1776248157 + target.bufferStart * -6467778290399903357L) {
            copyEnd = target.markStart * -1993210139356436385L + target.markLength * 1302364483;
         } else if (target.bufferCount * 1776248157 + target.bufferStart * -6467778290399903357L > target.markStart * -1993210139356436385L
            && target.bufferStart * -6467778290399903357L + target.bufferCount * 1776248157 <= target.markLength * 1302364483 + target.markStart * -1993210139356436385L) {
            copyEnd = target.bufferCount * 1776248157 + target.bufferStart * -6467778290399903357L;
         } else {
            copyEnd = -1L;
         }

         if (copyStart > -1L && copyEnd > copyStart) {
            System.arraycopy(target.markBuffer, (int)(copyStart - target.markStart * -1993210139356436385L), target.buffer, (int)(copyStart - target.bufferStart * -6467778290399903357L), (int)(copyEnd - copyStart));
         }

         // Storing the initializer's value and a zero length ends the pending run; the next small
         // write opens a new run at its own position.
         target.markStart = 8018656612486974561L;
         target.markLength = 0;
      }
   }

   /**
    * Fills all of data from target's position through read, so it throws EOFException when fewer
    * bytes remain.
    */
   public static void readFully(BufferedFile target, byte[] data) throws IOException {
      // A null target fails here with a NullPointerException.
      if (target == null) {
         target.sync();
         return;
      }

      target.read(data, 0, data.length, (short)3181);
   }

   /**
    * Sets the holder's flag to false and its three numeric fields to fixed values; it reads and
    * writes no BufferedFile state.
    */
   public static void resetState(StateHolder state) {
      state.flagged = false;
      state.primary = 171962123;
      state.secondary = -18793211;
      state.tertiary = -400806497;
   }

   /**
    * Static reload of target's read window at its position, in chunks of at most 200000000 bytes,
    * until buffer is full or the handle returns -1.
    */
   public static void refillOf(BufferedFile target) throws IOException {
      // A null target fails here with a NullPointerException.
      if (target == null) {
         target.getCount();
      }

      // Emptying the window first means that if a read throws, no stale count is left describing
      // bytes from the old window.
      target.bufferCount = 0;
      // After sequential transfers fileOffset already equals position, and the seek is skipped.
      if (target.position * 8833487363810508951L != target.fileOffset * -7968351689624058485L) {
         target.file.seek(target.position * 8833487363810508951L);
         target.fileOffset = target.position * 3811112663707372197L;
      }

      // bufferStart is set from position's stored value through a conversion multiplier, so the
      // new window begins at position.
      target.bufferStart = target.position * 7788717225830562909L;
      while (target.bufferCount * 1776248157 < target.buffer.length) {
         // Example: buffer length 65536 with 1000 bytes read asks for 64536 more; the cap matters
         // only for buffers over 200000000 bytes.
         int chunk = target.buffer.length - target.bufferCount * 1776248157;
         if (chunk > 200000000) {
            chunk = 200000000;
         }

         int read = target.file.readChecked(target.buffer, target.bufferCount * 1776248157, chunk, (byte)-3);
         // A -1 from the handle ends the fill with a partial window, and bufferCount tells how
         // much of it is valid.
         if (-1 == read) {
            break;
         }

         target.fileOffset += read * -4732138003654870493L;
         target.bufferCount += read * 244717301;
      }
   }

   /**
    * Static flush of target's pending run: write at markStart, raise fileLength if needed, patch
    * the read window, then end the run.
    */
   public static void flushMarkOf(BufferedFile target) throws IOException {
      if (target.markStart * -1993210139356436385L != -1L) {
         if (target.fileOffset * -7968351689624058485L != target.markStart * -1993210139356436385L) {
            target.file.seek(target.markStart * -1993210139356436385L);
            target.fileOffset = target.markStart * -3754627562248074499L;
         }

         target.file.writeChecked(target.markBuffer, 0, target.markLength * 1302364483, -1632867192);
         target.fileOffset += target.markLength * 1572739131914426921L;
         if (target.fileOffset * -7968351689624058485L > target.fileLength * -2532987513337852331L) {
            target.fileLength = target.fileOffset * -6208751733627345825L;
         }

         long copyStart;
         if (target.markStart * -1993210139356436385L >= target.bufferStart * -6467778290399903357L
            && target.markStart * -1993210139356436385L < target.bufferCount * 1776248157 + target.bufferStart * -6467778290399903357L) {
            copyStart = target.markStart * -1993210139356436385L;
         } else if (target.bufferStart * -6467778290399903357L >= target.markStart * -1993210139356436385L
            && target.bufferStart * -6467778290399903357L < target.markLength * 1302364483 + target.markStart * -1993210139356436385L) {
            copyStart = target.bufferStart * -6467778290399903357L;
         } else {
            copyStart = -1L;
         }

         long copyEnd;
         if (target.markLength * 1302364483 + target.markStart * -1993210139356436385L > target.bufferStart * -6467778290399903357L
            && target.markLength * 1302364483 + target.markStart * -1993210139356436385L <= target.bufferCount * 1776248157 + target.bufferStart * -6467778290399903357L) {
            copyEnd = target.markStart * -1993210139356436385L + target.markLength * 1302364483;
         } else if (target.bufferCount * 1776248157 + target.bufferStart * -6467778290399903357L > target.markStart * -1993210139356436385L
            && target.bufferStart * -6467778290399903357L + target.bufferCount * 1776248157 <= target.markLength * 1302364483 + target.markStart * -1993210139356436385L) {
            copyEnd = target.bufferCount * 1776248157 + target.bufferStart * -6467778290399903357L;
         } else {
            copyEnd = -1L;
         }

         // Skipped when the runs do not touch; for example, a pending run 500..520 and a window
         // 0..100 give copyStart -1.
         if (copyStart > -1L && copyEnd > copyStart) {
            System.arraycopy(target.markBuffer, (int)(copyStart - target.markStart * -1993210139356436385L), target.buffer, (int)(copyStart - target.bufferStart * -6467778290399903357L), (int)(copyEnd - copyStart));
         }

         target.markStart = 8018656612486974561L;
         target.markLength = 0;
      }
   }

   /**
    * Returns the entry at index in layout.glyphs cast to Cell, which throws ClassCastException if
    * the entry is another type; it uses no file state.
    */
   public static Cell getElement(TextLayout layout, int index) {
      return (Cell)layout.glyphs.get(index);
   }

   /**
    * Reloads target's read window at its position in capped chunks. Each test of check against
    * -1970453608 throws IllegalStateException, and the calls in this class pass other values;
    * runtime failures are passed to ExceptionWrapper.wrap.
    */
   public static void fillFromSource(BufferedFile target, int check) throws IOException {
      // A null target fails here with a NullPointerException.
      if (target == null) {
         target.syncChecked(check);
         return;
      }

      try {
         target.bufferCount = 0;
         if (target.position * 8833487363810508951L != target.fileOffset * -7968351689624058485L) {
            if (check == -1970453608) {
               throw new IllegalStateException();
            }

            target.file.seek(target.position * 8833487363810508951L);
            target.fileOffset = target.position * 3811112663707372197L;
         }

         target.bufferStart = target.position * 7788717225830562909L;
         while (target.bufferCount * 1776248157 < target.buffer.length) {
            if (check == -1970453608) {
               throw new IllegalStateException();
            }

            int chunk = target.buffer.length - target.bufferCount * 1776248157;
            if (chunk > 200000000) {
               if (check == -1970453608) {
                  throw new IllegalStateException();
               }

               chunk = 200000000;
            }

            int read = target.file.readChecked(target.buffer, target.bufferCount * 1776248157, chunk, (byte)-18);
            if (-1 == read) {
               if (check == -1970453608) {
                  throw new IllegalStateException();
               }

               // Returning here leaves a partial window, as the break does in the other refill
               // methods.
               return;
            }

            target.fileOffset += read * -4732138003654870493L;
            target.bufferCount += read * 244717301;
         }
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "vo.ac(" + ')');
      }
   }

   /**
    * Returns target's logical length, decoded, which counts pending writes not yet flushed; flag
    * does not affect the result.
    */
   public static long lengthOf(BufferedFile target, byte flag) {
      // A null target fails here with a NullPointerException.
      if (target == null) {
         return target.getFileOffset(flag);
      }

      long encodedLength;
      try {
         encodedLength = target.length;
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "vo.an(" + ')');
      }

      return encodedLength * -2277180106888092885L;
   }

   /**
    * Write with a check byte: the steps match writeData, but most branches first compare check
    * with 1 and throw IllegalStateException or return; writeChecked passes -17, which passes every
    * such test. Runtime failures go to ExceptionWrapper.wrap, and I/O failures reset fileOffset as
    * the reads do.
    */
   public void writeBytes(byte[] data, int offset, int count, byte check) throws IOException {
      try {
         try {
            long requested = count;
            // The logical length grows at once, before any of the bytes reach the file.
            if (this.position * 8833487363810508951L + requested > this.length * -2277180106888092885L) {
               if (check == 1) {
                  throw new IllegalStateException();
               }

               this.length = (this.position * 8833487363810508951L + requested) * 990482793688089475L;
            }

            // A write that starts outside the written part of the pending run flushes it first, so
            // markBuffer always holds one contiguous run.
            if (this.markStart * -1993210139356436385L != -1L) {
               if (check == 1) {
                  throw new IllegalStateException();
               }

               if (this.position * 8833487363810508951L >= this.markStart * -1993210139356436385L) {
                  if (check == 1) {
                     throw new IllegalStateException();
                  }

                  if (this.position * 8833487363810508951L > this.markStart * -1993210139356436385L + this.markLength * 1302364483) {
                     if (check == 1) {
                        throw new IllegalStateException();
                     }

                     this.flushMarkBuffer((byte)53);
                  }
               } else {
                  this.flushMarkBuffer((byte)53);
               }
            }

            // If the write would run past markBuffer's capacity, markBuffer is filled to capacity,
            // flushed, and the rest continues below.
            if (this.markStart * -1993210139356436385L != -1L) {
               if (check == 1) {
                  throw new IllegalStateException();
               }

               if (requested + this.position * 8833487363810508951L > this.markStart * -1993210139356436385L + this.markBuffer.length) {
                  if (check == 1) {
                     throw new IllegalStateException();
                  }

                  // Example: capacity 100, markStart 1000, position 1080, count 50 gives 1130 >
                  // 1100, so 20 bytes fill it, position becomes 1100, count 30, and the flush
                  // leaves nothing pending.
                  int fitting = (int)(this.markBuffer.length - (this.position * 8833487363810508951L - this.markStart * -1993210139356436385L));
                  System.arraycopy(data, offset, this.markBuffer, (int)(this.position * 8833487363810508951L - this.markStart * -1993210139356436385L), fitting);
                  this.position += fitting * -3800023663164801241L;
                  offset += fitting;
                  count -= fitting;
                  this.markLength = this.markBuffer.length * -1002040469;
                  this.flushMarkBuffer((byte)84);
               }
            }

            // A write larger than markBuffer goes straight to the handle; by this point nothing is
            // pending, because such a write would have overflowed the run above.
            if (count > this.markBuffer.length) {
               if (check == 1) {
                  throw new IllegalStateException();
               }

               if (this.fileOffset * -7968351689624058485L != this.position * 8833487363810508951L) {
                  this.file.seek(this.position * 8833487363810508951L);
                  this.fileOffset = this.position * 3811112663707372197L;
               }

               this.file.writeChecked(data, offset, count, 536698073);
               long written = count;
               this.fileOffset += -4732138003654870493L * written;
               if (this.fileOffset * -7968351689624058485L > this.fileLength * -2532987513337852331L) {
                  if (check == 1) {
                     throw new IllegalStateException();
                  }

                  this.fileLength = this.fileOffset * -6208751733627345825L;
               }

               // The written range is copied over the matching part of the read window so later
               // cached reads return the new bytes.
               long copyStart;
               findStart: {
                  if (this.position * 8833487363810508951L >= this.bufferStart * -6467778290399903357L) {
                     if (check == 1) {
                        throw new IllegalStateException();
                     }

                     if (this.position * 8833487363810508951L < this.bufferCount * 1776248157 + this.bufferStart * -6467778290399903357L) {
                        if (check == 1) {
                           throw new IllegalStateException();
                        }

                        copyStart = this.position * 8833487363810508951L;
                        break findStart;
                     }
                  }

                  if (this.bufferStart * -6467778290399903357L >= this.position * 8833487363810508951L) {
                     if (check == 1) {
                        return;
                     }

                     if (this.bufferStart * -6467778290399903357L < this.position * 8833487363810508951L + written) {
                        copyStart = this.bufferStart * -6467778290399903357L;
                     } else {
                        copyStart = -1L;
                     }
                  } else {
                     copyStart = -1L;
                  }
               }

               long copyEnd;
               if (this.position * 8833487363810508951L + written > this.bufferStart * -6467778290399903357L
                  && this.position * 8833487363810508951L + written <= this.bufferCount * 1776248157 + this.bufferStart * -6467778290399903357L) {
                  copyEnd = this.position * 8833487363810508951L + written;
               } else if (this.bufferStart * -6467778290399903357L + this.bufferCount * 1776248157 > this.position * 8833487363810508951L) {
                  if (check == 1) {
                     return;
                  }

                  if (this.bufferStart * -6467778290399903357L + this.bufferCount * 1776248157 <= this.position * 8833487363810508951L + written) {
                     if (check == 1) {
                        throw new IllegalStateException();
                     }

                     copyEnd = this.bufferCount * 1776248157 + this.bufferStart * -6467778290399903357L;
                  } else {
                     copyEnd = -1L;
                  }
               } else {
                  copyEnd = -1L;
               }

               if (copyStart > -1L) {
                  if (check == 1) {
                     throw new IllegalStateException();
                  }

                  if (copyEnd > copyStart) {
                     if (check == 1) {
                        throw new IllegalStateException();
                     }

                     System.arraycopy(data, (int)(offset + copyStart - this.position * 8833487363810508951L), this.buffer, (int)(copyStart - this.bufferStart * -6467778290399903357L), (int)(copyEnd - copyStart));
                  }
               }

               // position moves only after the copy, because the offsets computed above are
               // measured from its old value.
               this.position += written * -3800023663164801241L;
               return;
            }

            // A small write goes into markBuffer; if nothing was pending, a new run opens at the
            // current position.
            if (count > 0) {
               if (check == 1) {
                  throw new IllegalStateException();
               }

               if (-1L == this.markStart * -1993210139356436385L) {
                  if (check == 1) {
                     throw new IllegalStateException();
                  }

                  this.markStart = this.position * -3451169472496766263L;
               }

               System.arraycopy(data, offset, this.markBuffer, (int)(this.position * 8833487363810508951L - this.markStart * -1993210139356436385L), count);
               this.position += count * -3800023663164801241L;
               // markLength grows only when the write ends beyond the old end. Example: markStart
               // 1000, markLength 50, a 20-byte write at 1010 ends at offset 30 of the run, so the
               // length stays 50.
               if (this.position * 8833487363810508951L - this.markStart * -1993210139356436385L > this.markLength * 1302364483) {
                  if (check == 1) {
                     throw new IllegalStateException();
                  }

                  this.markLength = (int)(this.position * 8833487363810508951L - this.markStart * -1993210139356436385L) * -1002040469;
               }
            }
         } catch (IOException e) {
            this.fileOffset = 4732138003654870493L;
            throw e;
         }
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "vo.aa(" + ')');
      }
   }

   /**
    * Reloads the read window at position in chunks of at most 200000000 bytes until it is full or
    * the handle returns -1; pending writes are not consulted, so the read paths overlay them
    * afterwards.
    */
   void refillBuffer() throws IOException {
      this.bufferCount = 0;
      if (this.position * 8833487363810508951L != this.fileOffset * -7968351689624058485L) {
         this.file.seek(this.position * 8833487363810508951L);
         this.fileOffset = this.position * 3811112663707372197L;
      }

      this.bufferStart = this.position * 7788717225830562909L;
      while (this.bufferCount * 1776248157 < this.buffer.length) {
         int chunk = this.buffer.length - this.bufferCount * 1776248157;
         if (chunk > 200000000) {
            chunk = 200000000;
         }

         int read = this.file.readChecked(this.buffer, this.bufferCount * 1776248157, chunk, (byte)8);
         if (-1 == read) {
            break;
         }

         this.fileOffset += read * -4732138003654870493L;
         this.bufferCount += read * 244717301;
      }
   }

   /**
    * Flushes pending writes and then closes the handle; a runtime failure goes to
    * ExceptionWrapper.wrap, and any throwable, a checked IOException included, leaves undeclared
    * through sneakyThrow.
    */
   void syncChecked(int flag) {
      try {
         try {
            this.flushMarkBuffer((byte)85);
            this.file.close(1776176061);
         } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "vo.ap(" + ')');
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   /**
    * Logical length, including bytes still pending in markBuffer, so it can exceed fileLength.
    */
   public long getTotalLength() {
      return this.length * -2277180106888092885L;
   }

   /**
    * Same decoded logical length as getTotalLength.
    */
   public long getLength() {
      return this.length * -2277180106888092885L;
   }

   /**
    * The flush must come before the close, otherwise pending bytes in markBuffer would never reach
    * the file.
    */
   public void sync() throws IOException {
      this.flushMarkBuffer((byte)95);
      this.file.close(1664497637);
   }

   /**
    * Fills all of data from position; a runtime failure goes to ExceptionWrapper.wrap, and any
    * throwable is then rethrown undeclared through sneakyThrow.
    */
   public void readArrayChecked(byte[] data, int flag) {
      try {
         try {
            this.read(data, 0, data.length, (short)3181);
         } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "vo.ai(" + ')');
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   /**
    * Moves only the logical position: no handle seek happens until the next transfer, and a
    * position beyond length is accepted. A negative one throws IOException with an empty message.
    */
   public void seek(long newPosition) throws IOException {
      try {
         if (newPosition < 0L) {
            throw new IOException("");
         } else {
            this.position = newPosition * -3800023663164801241L;
         }
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "vo.aj(" + ')');
      }
   }

   /**
    * Returns the logical length, not the size of either buffer.
    */
   public long getCapacity() {
      return this.length * -2277180106888092885L;
   }

   // Serves the request from the write buffer, the read buffer or the file itself.
   public void read(byte[] data, int offset, int count, short check) throws IOException {
      // Each call in this class passes 3181 as check. With another value an overlong request
      // returns silently, and most later branches throw IllegalStateException or return.
      try {
         int remaining;
         try {
            int end = count + offset;
            if (end > data.length) {
               if (check == 3181) {
                  throw new ArrayIndexOutOfBoundsException(end - data.length);
               }

               return;
            }

            // Apart from the check tests, the steps are the ones in readRange: pending fast path,
            // cached bytes, file or refill, zero gap, overlay.
            if (-1L != this.markStart * -1993210139356436385L) {
               if (check != 3181) {
                  throw new IllegalStateException();
               }

               if (this.position * 8833487363810508951L >= this.markStart * -1993210139356436385L) {
                  if (check != 3181) {
                     throw new IllegalStateException();
                  }

                  long requested = count;
                  if (this.position * 8833487363810508951L + requested <= this.markLength * 1302364483 + this.markStart * -1993210139356436385L) {
                     if (check == 3181) {
                        System.arraycopy(this.markBuffer, (int)(this.position * 8833487363810508951L - this.markStart * -1993210139356436385L), data, offset, count);
                        this.position += requested * -3800023663164801241L;
                        return;
                     }

                     throw new IllegalStateException();
                  }
               }
            }

            long start = this.position * 8833487363810508951L;
            int destIndex;
            if (this.position * 8833487363810508951L >= this.bufferStart * -6467778290399903357L
               && this.position * 8833487363810508951L < this.bufferCount * 1776248157 + this.bufferStart * -6467778290399903357L) {
               if (check != 3181) {
                  return;
               }

               int available = (int)(this.bufferCount * 1776248157 - (this.position * 8833487363810508951L - this.bufferStart * -6467778290399903357L));
               if (available > count) {
                  if (check != 3181) {
                     throw new IllegalStateException();
                  }

                  available = count;
               }

               System.arraycopy(this.buffer, (int)(this.position * 8833487363810508951L - this.bufferStart * -6467778290399903357L), data, offset, available);
               this.position += available * -3800023663164801241L;
               destIndex = offset + available;
               remaining = count - available;
            } else {
               destIndex = offset;
               remaining = count;
            }

            // Example: with a 4096-byte buffer and 10000 bytes still wanted, the loop reads
            // directly into data and the window is left as it was.
            if (remaining > this.buffer.length) {
               this.file.seek(this.position * 8833487363810508951L);
               this.fileOffset = this.position * 3811112663707372197L;
               int read;
               for (; remaining > 0; remaining -= read) {
                  if (check != 3181) {
                     throw new IllegalStateException();
                  }

                  read = this.file.readChecked(data, destIndex, remaining, (byte)-125);
                  if (-1 == read) {
                     if (check != 3181) {
                        throw new IllegalStateException();
                     }

                     break;
                  }

                  this.fileOffset += read * -4732138003654870493L;
                  this.position += read * -3800023663164801241L;
                  destIndex += read;
               }
            } else if (remaining > 0) {
               if (check != 3181) {
                  throw new IllegalStateException();
               }

               // Refilling at position discards the old window; since remaining is at most
               // buffer.length here, one refill suffices unless the file ends.
               fillFromSource(this, -182533102);
               int available;
               if (remaining > this.bufferCount * 1776248157) {
                  if (check != 3181) {
                     throw new IllegalStateException();
                  }

                  available = this.bufferCount * 1776248157;
               } else {
                  available = remaining;
               }

               System.arraycopy(this.buffer, 0, data, destIndex, available);
               destIndex += available;
               remaining -= available;
               this.position += available * -3800023663164801241L;
            }

            // Example: the file ends at 200, markStart is 210 and 30 bytes are still wanted, so
            // ten zeros are written and the pending run supplies what it covers from 210 on.
            if (-1L != this.markStart * -1993210139356436385L) {
               if (check != 3181) {
                  throw new IllegalStateException();
               }

               if (this.markStart * -1993210139356436385L > this.position * 8833487363810508951L) {
                  if (check != 3181) {
                     throw new IllegalStateException();
                  }

                  if (remaining > 0) {
                     if (check != 3181) {
                        return;
                     }

                     int zeroEnd = (int)(this.markStart * -1993210139356436385L - this.position * 8833487363810508951L) + destIndex;
                     int limit = remaining + destIndex;
                     if (zeroEnd > limit) {
                        zeroEnd = limit;
                     }

                     for (; destIndex < zeroEnd; destIndex++) {
                        data[destIndex] = 0;
                        remaining--;
                        this.position += -3800023663164801241L;
                     }
                  }
               }

               long copyStart;
               findStart: {
                  if (this.markStart * -1993210139356436385L >= start) {
                     if (check != 3181) {
                        throw new IllegalStateException();
                     }

                     if (this.markStart * -1993210139356436385L < count + start) {
                        copyStart = this.markStart * -1993210139356436385L;
                        break findStart;
                     }
                  }

                  if (start >= this.markStart * -1993210139356436385L) {
                     if (check != 3181) {
                        throw new IllegalStateException();
                     }

                     if (start < this.markLength * 1302364483 + this.markStart * -1993210139356436385L) {
                        if (check != 3181) {
                           return;
                        }

                        copyStart = start;
                     } else {
                        copyStart = -1L;
                     }
                  } else {
                     copyStart = -1L;
                  }
               }

               // Example of the -1 case: start 100, count 10 and a pending run 200..210 give a
               // first test that fails, then copyEnd 110, which is not past markStart, so no
               // overlay.
               long copyEnd;
               if (this.markStart * -1993210139356436385L + this.markLength * 1302364483 > start
                  && this.markStart * -1993210139356436385L + this.markLength * 1302364483 <= count + start) {
                  if (check != 3181) {
                     throw new IllegalStateException();
                  }

                  copyEnd = this.markLength * 1302364483 + this.markStart * -1993210139356436385L;
               } else {
                  copyEnd = count + start;
                  if (copyEnd > this.markStart * -1993210139356436385L) {
                     if (check != 3181) {
                        throw new IllegalStateException();
                     }

                     if (copyEnd > this.markLength * 1302364483 + this.markStart * -1993210139356436385L) {
                        copyEnd = -1L;
                     } else if (check != 3181) {
                        throw new IllegalStateException();
                     }
                  } else {
                     copyEnd = -1L;
                  }
               }

               if (copyStart > -1L) {
                  if (check != 3181) {
                     throw new IllegalStateException();
                  }

                  if (copyEnd > copyStart) {
                     if (check != 3181) {
                        throw new IllegalStateException();
                     }

                     System.arraycopy(this.markBuffer, (int)(copyStart - this.markStart * -1993210139356436385L), data, offset + (int)(copyStart - start), (int)(copyEnd - copyStart));
                     if (copyEnd > this.position * 8833487363810508951L) {
                        if (check != 3181) {
                           throw new IllegalStateException();
                        }

                        remaining = (int)(remaining - (copyEnd - this.position * 8833487363810508951L));
                        this.position = copyEnd * -3800023663164801241L;
                     }
                  }
               }
            }
         } catch (IOException e) {
            this.fileOffset = 4732138003654870493L;
            throw e;
         }

         // A shortfall throws EOFException even though position has already moved past the bytes
         // that were copied.
         if (remaining > 0) {
            if (check != 3181) {
               throw new IllegalStateException();
            }

            throw new EOFException();
         }
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "vo.al(" + ')');
      }
   }

   // Writes the pending write buffer to the file and merges it into the read buffer.
   void flushMarkBuffer(byte check) throws IOException {
      // Each call in this class passes a check above 2, so the early return at check <= 2 and the
      // branches tied to it are not taken. An IOException from the write propagates from here, and
      // the calling write methods then reset fileOffset.
      try {
         if (this.markStart * -1993210139356436385L == -1L) {
            return;
         }

         if (check <= 2) {
            return;
         }

         // The seek is skipped when the handle already sits at markStart.
         if (this.fileOffset * -7968351689624058485L != this.markStart * -1993210139356436385L) {
            if (check <= 2) {
               throw new IllegalStateException();
            }

            this.file.seek(this.markStart * -1993210139356436385L);
            this.fileOffset = this.markStart * -3754627562248074499L;
         }

         this.file.writeChecked(this.markBuffer, 0, this.markLength * 1302364483, -745669925);
         this.fileOffset += this.markLength * 1572739131914426921L;
         if (this.fileOffset * -7968351689624058485L > this.fileLength * -2532987513337852331L) {
            this.fileLength = this.fileOffset * -6208751733627345825L;
         }

         // Example: window 1000..1100 and pending run 980..1020 give copyStart 1000 and copyEnd
         // 1020, so markBuffer[20..40) is copied into buffer[0..20).
         long copyStart;
         findStart: {
            if (this.markStart * -1993210139356436385L >= this.bufferStart * -6467778290399903357L) {
               if (check <= 2) {
                  throw new IllegalStateException();
               }

               if (this.markStart * -1993210139356436385L < this.bufferCount * 1776248157 + this.bufferStart * -6467778290399903357L) {
                  if (check > 2) {
                     copyStart = this.markStart * -1993210139356436385L;
                     break findStart;
                  }

                  throw new IllegalStateException();
               }
            }

            if (this.bufferStart * -6467778290399903357L >= this.markStart * -1993210139356436385L) {
               if (check <= 2) {
                  throw new IllegalStateException();
               }

               if (this.bufferStart * -6467778290399903357L < this.markLength * 1302364483 + this.markStart * -1993210139356436385L) {
                  if (check <= 2) {
                     return;
                  }

                  copyStart = this.bufferStart * -6467778290399903357L;
               } else {
                  copyStart = -1L;
               }
            } else {
               copyStart = -1L;
            }
         }

         long copyEnd;
         findEnd: {
            if (this.markLength * 1302364483 + this.markStart * -1993210139356436385L > this.bufferStart * -6467778290399903357L) {
               if (check <= 2) {
                  throw new IllegalStateException();
               }

               if (this.markLength * 1302364483 + this.markStart * -1993210139356436385L <= this.bufferCount * 1776248157 + this.bufferStart * -6467778290399903357L) {
                  if (check <= 2) {
                     throw new IllegalStateException();
                  }

                  copyEnd = this.markStart * -1993210139356436385L + this.markLength * 1302364483;
                  break findEnd;
               }
            }

            if (this.bufferCount * 1776248157 + this.bufferStart * -6467778290399903357L > this.markStart * -1993210139356436385L) {
               if (check <= 2) {
                  return;
               }

               if (this.bufferStart * -6467778290399903357L + this.bufferCount * 1776248157 <= this.markLength * 1302364483 + this.markStart * -1993210139356436385L) {
                  if (check <= 2) {
                     throw new IllegalStateException();
                  }

                  copyEnd = this.bufferCount * 1776248157 + this.bufferStart * -6467778290399903357L;
               } else {
                  copyEnd = -1L;
               }
            } else {
               copyEnd = -1L;
            }
         }

         if (copyStart > -1L && copyEnd > copyStart) {
            if (check <= 2) {
               return;
            }

            System.arraycopy(this.markBuffer, (int)(copyStart - this.markStart * -1993210139356436385L), this.buffer, (int)(copyStart - this.bufferStart * -6467778290399903357L), (int)(copyEnd - copyStart));
         }

         // Ends the pending run; the next small write opens a new one at its position.
         this.markStart = 8018656612486974561L;
         this.markLength = 0;
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "vo.am(" + ')');
      }
   }

   /**
    * Returns where the handle sits, decoded; after an I/O failure this is whatever the catch
    * blocks stored.
    */
   public long getFileOffset(byte flag) {
      long encodedOffset;
      try {
         encodedOffset = this.fileOffset;
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "vo.an(" + ')');
      }

      return encodedOffset * -7968351689624058485L;
   }

   /**
    * Flushes and then closes, like sync, with runtime failures passed to ExceptionWrapper.wrap;
    * checked exceptions stay declared.
    */
   public void flushSync(int flag) throws IOException {
      try {
         this.flushMarkBuffer((byte)85);
         this.file.close(1776176061);
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "vo.ap(" + ')');
      }
   }

   /**
    * Writes count bytes from data at position: it extends length, flushes when the write starts
    * outside the pending run, splits a write that overflows markBuffer's capacity, sends writes
    * larger than markBuffer straight to the handle while patching the read window, and caches the
    * rest.
    */
   public void writeData(byte[] data, int offset, int count) throws IOException {
      long requested = count;
      try {
         if (this.position * 8833487363810508951L + requested > this.length * -2277180106888092885L) {
            this.length = (this.position * 8833487363810508951L + requested) * 990482793688089475L;
         }

         // A position equal to markStart+markLength is inside the allowed range, so back-to-back
         // writes keep extending one pending run.
         if (this.markStart * -1993210139356436385L != -1L
            && (this.position * 8833487363810508951L < this.markStart * -1993210139356436385L
               || this.position * 8833487363810508951L > this.markStart * -1993210139356436385L + this.markLength * 1302364483)) {
            this.flushMarkBuffer((byte)113);
         }

         // Example: capacity 64, pending run 0..40, position 40, count 30 gives 70 > 64, so 24
         // bytes fill markBuffer, it is flushed, and the last 6 bytes start a new run at 64.
         if (this.markStart * -1993210139356436385L != -1L
            && requested + this.position * 8833487363810508951L > this.markStart * -1993210139356436385L + this.markBuffer.length) {
            int fitting = (int)(this.markBuffer.length - (this.position * 8833487363810508951L - this.markStart * -1993210139356436385L));
            System.arraycopy(data, offset, this.markBuffer, (int)(this.position * 8833487363810508951L - this.markStart * -1993210139356436385L), fitting);
            this.position += fitting * -3800023663164801241L;
            offset += fitting;
            count -= fitting;
            this.markLength = this.markBuffer.length * -1002040469;
            this.flushMarkBuffer((byte)46);
         }

         // No writes are pending when this branch is taken: a write this large either found
         // nothing pending or overflowed and flushed the run above.
         if (count > this.markBuffer.length) {
            if (this.fileOffset * -7968351689624058485L != this.position * 8833487363810508951L) {
               this.file.seek(this.position * 8833487363810508951L);
               this.fileOffset = this.position * 3811112663707372197L;
            }

            this.file.writeChecked(data, offset, count, 749868158);
            long written = count;
            this.fileOffset += -4732138003654870493L * written;
            if (this.fileOffset * -7968351689624058485L > this.fileLength * -2532987513337852331L) {
               this.fileLength = this.fileOffset * -6208751733627345825L;
            }

            // Example: markBuffer of 64 and a 200-byte write at 4000 with window 0..4096 give
            // copyStart 4000 and copyEnd 4096, so the first 96 bytes of the write go into
            // buffer[4000..4096).
            long copyStart;
            if (this.position * 8833487363810508951L >= this.bufferStart * -6467778290399903357L
               && this.position * 8833487363810508951L < this.bufferCount * 1776248157 + this.bufferStart * -6467778290399903357L) {
               copyStart = this.position * 8833487363810508951L;
            } else if (this.bufferStart * -6467778290399903357L >= this.position * 8833487363810508951L
               && this.bufferStart * -6467778290399903357L < this.position * 8833487363810508951L + written) {
               copyStart = this.bufferStart * -6467778290399903357L;
            } else {
               copyStart = -1L;
            }

            long copyEnd;
            if (this.position * 8833487363810508951L + written > this.bufferStart * -6467778290399903357L
               && this.position * 8833487363810508951L + written <= this.bufferCount * 1776248157 + this.bufferStart * -6467778290399903357L) {
               copyEnd = this.position * 8833487363810508951L + written;
            } else if (this.bufferStart * -6467778290399903357L + this.bufferCount * 1776248157 > this.position * 8833487363810508951L
               && this.bufferStart * -6467778290399903357L + this.bufferCount * 1776248157 <= this.position * 8833487363810508951L + written) {
               copyEnd = this.bufferCount * 1776248157 + this.bufferStart * -6467778290399903357L;
            } else {
               copyEnd = -1L;
            }

            if (copyStart > -1L && copyEnd > copyStart) {
               System.arraycopy(data, (int)(offset + copyStart - this.position * 8833487363810508951L), this.buffer, (int)(copyStart - this.bufferStart * -6467778290399903357L), (int)(copyEnd - copyStart));
            }

            this.position += written * -3800023663164801241L;
            return;
         }

         // The steps above ensure that position-markStart plus count fits within markBuffer's
         // capacity.
         if (count > 0) {
            if (-1L == this.markStart * -1993210139356436385L) {
               this.markStart = this.position * -3451169472496766263L;
            }

            System.arraycopy(data, offset, this.markBuffer, (int)(this.position * 8833487363810508951L - this.markStart * -1993210139356436385L), count);
            this.position += count * -3800023663164801241L;
            if (this.position * 8833487363810508951L - this.markStart * -1993210139356436385L > this.markLength * 1302364483) {
               this.markLength = (int)(this.position * 8833487363810508951L - this.markStart * -1993210139356436385L) * -1002040469;
            }
         }
      } catch (IOException e) {
         this.fileOffset = 4732138003654870493L;
         throw e;
      }
   }

   public long getSize() {
      return this.length * -2277180106888092885L;
   }

   /**
    * Same reload as refillBuffer; only the last value handed to readChecked differs.
    */
   void refill() throws IOException {
      this.bufferCount = 0;
      if (this.position * 8833487363810508951L != this.fileOffset * -7968351689624058485L) {
         this.file.seek(this.position * 8833487363810508951L);
         this.fileOffset = this.position * 3811112663707372197L;
      }

      this.bufferStart = this.position * 7788717225830562909L;
      while (this.bufferCount * 1776248157 < this.buffer.length) {
         int chunk = this.buffer.length - this.bufferCount * 1776248157;
         if (chunk > 200000000) {
            chunk = 200000000;
         }

         int read = this.file.readChecked(this.buffer, this.bufferCount * 1776248157, chunk, (byte)-96);
         if (-1 == read) {
            break;
         }

         this.fileOffset += read * -4732138003654870493L;
         this.bufferCount += read * 244717301;
      }
   }

   /**
    * Fills all of data from position, throwing EOFException if the file and the pending writes run
    * out first.
    */
   public void readArray(byte[] data) throws IOException {
      this.read(data, 0, data.length, (short)3181);
   }

   /**
    * Same as seek without the ExceptionWrapper handling: only position changes.
    */
   public void seekUnchecked(long newPosition) throws IOException {
      if (newPosition < 0L) {
         throw new IOException("");
      } else {
         this.position = newPosition * -3800023663164801241L;
      }
   }

   /**
    * Reads exactly count bytes at position into data[offset..offset+count) by the steps described
    * in readRangeOf, advancing position and throwing EOFException on a shortfall.
    */
   public void readRange(byte[] data, int offset, int count) throws IOException {
      int end = count + offset;
      try {
         if (end > data.length) {
            throw new ArrayIndexOutOfBoundsException(end - data.length);
         }

         if (-1L != this.markStart * -1993210139356436385L && this.position * 8833487363810508951L >= this.markStart * -1993210139356436385L) {
            long requested = count;
            if (this.position * 8833487363810508951L + requested <= this.markLength * 1302364483 + this.markStart * -1993210139356436385L) {
               System.arraycopy(this.markBuffer, (int)(this.position * 8833487363810508951L - this.markStart * -1993210139356436385L), data, offset, count);
               this.position += requested * -3800023663164801241L;
               return;
            }
         }

         long start = this.position * 8833487363810508951L;
         int destIndex;
         int remaining;
         if (this.position * 8833487363810508951L >= this.bufferStart * -6467778290399903357L
            && this.position * 8833487363810508951L < this.bufferCount * 1776248157 + this.bufferStart * -6467778290399903357L) {
            // Example: bufferStart 0, bufferCount 300, position 250 and count 100 give 50
            // available, so 50 bytes come from the window and 50 remain.
            int available = (int)(this.bufferCount * 1776248157 - (this.position * 8833487363810508951L - this.bufferStart * -6467778290399903357L));
            if (available > count) {
               available = count;
            }

            System.arraycopy(this.buffer, (int)(this.position * 8833487363810508951L - this.bufferStart * -6467778290399903357L), data, offset, available);
            this.position += available * -3800023663164801241L;
            destIndex = offset + available;
            remaining = count - available;
         } else {
            destIndex = offset;
            remaining = count;
         }

         // The seek here happens even when fileOffset already matches, unlike in the refill
         // methods.
         if (remaining > this.buffer.length) {
            this.file.seek(this.position * 8833487363810508951L);
            this.fileOffset = this.position * 3811112663707372197L;
            int read;
            for (; remaining > 0; remaining -= read) {
               read = this.file.readChecked(data, destIndex, remaining, (byte)-124);
               if (-1 == read) {
                  break;
               }

               this.fileOffset += read * -4732138003654870493L;
               this.position += read * -3800023663164801241L;
               destIndex += read;
            }
         } else if (remaining > 0) {
            fillFromSource(this, 1918500437);
            int available;
            if (remaining > this.bufferCount * 1776248157) {
               available = this.bufferCount * 1776248157;
            } else {
               available = remaining;
            }

            System.arraycopy(this.buffer, 0, data, destIndex, available);
            destIndex += available;
            remaining -= available;
            this.position += available * -3800023663164801241L;
         }

         if (-1L != this.markStart * -1993210139356436385L) {
            // Zeros are written only after the file has run short; bytes the file did supply are
            // left for the overlay below to overwrite.
            if (this.markStart * -1993210139356436385L > this.position * 8833487363810508951L && remaining > 0) {
               int zeroEnd = (int)(this.markStart * -1993210139356436385L - this.position * 8833487363810508951L) + destIndex;
               int limit = remaining + destIndex;
               if (zeroEnd > limit) {
                  zeroEnd = limit;
               }

               for (; destIndex < zeroEnd; destIndex++) {
                  data[destIndex] = 0;
                  remaining--;
                  this.position += -3800023663164801241L;
               }
            }

            long copyStart;
            if (this.markStart * -1993210139356436385L >= start && this.markStart * -1993210139356436385L < count + start) {
               copyStart = this.markStart * -1993210139356436385L;
            } else if (start >= this.markStart * -1993210139356436385L && start < this.markLength * 1302364483 + this.markStart * -1993210139356436385L) {
               copyStart = start;
            } else {
               copyStart = -1L;
            }

            long copyEnd;
            if (this.markStart * -1993210139356436385L + this.markLength * 1302364483 > start
               && this.markStart * -1993210139356436385L + this.markLength * 1302364483 <= count + start) {
               copyEnd = this.markLength * 1302364483 + this.markStart * -1993210139356436385L;
            } else {
               copyEnd = count + start;
               if (copyEnd <= this.markStart * -1993210139356436385L || copyEnd > this.markLength * 1302364483 + this.markStart * -1993210139356436385L) {
                  copyEnd = -1L;
               }
            }

            // The overlay also covers bytes that came from the file, so pending data replaces what
            // the file holds for those offsets.
            if (copyStart > -1L && copyEnd > copyStart) {
               System.arraycopy(this.markBuffer, (int)(copyStart - this.markStart * -1993210139356436385L), data, offset + (int)(copyStart - start), (int)(copyEnd - copyStart));
               if (copyEnd > this.position * 8833487363810508951L) {
                  remaining = (int)(remaining - (copyEnd - this.position * 8833487363810508951L));
                  this.position = copyEnd * -3800023663164801241L;
               }
            }
         }

         if (remaining <= 0) {
            return;
         }
      } catch (IOException e) {
         this.fileOffset = 4732138003654870493L;
         throw e;
      }

      throw new EOFException();
   }

   /**
    * Same reload as refillBuffer at position; only the last value handed to readChecked differs.
    */
   void refillChunk() throws IOException {
      this.bufferCount = 0;
      if (this.position * 8833487363810508951L != this.fileOffset * -7968351689624058485L) {
         this.file.seek(this.position * 8833487363810508951L);
         this.fileOffset = this.position * 3811112663707372197L;
      }

      this.bufferStart = this.position * 7788717225830562909L;
      while (this.bufferCount * 1776248157 < this.buffer.length) {
         int chunk = this.buffer.length - this.bufferCount * 1776248157;
         if (chunk > 200000000) {
            chunk = 200000000;
         }

         int read = this.file.readChecked(this.buffer, this.bufferCount * 1776248157, chunk, (byte)-92);
         if (-1 == read) {
            break;
         }

         this.fileOffset += read * -4732138003654870493L;
         this.bufferCount += read * 244717301;
      }
   }

   /**
    * Same steps as writeData: it writes at the current position and takes no file offset of its
    * own.
    */
   public void writeBytesAt(byte[] data, int offset, int count) throws IOException {
      long requested = count;
      try {
         if (this.position * 8833487363810508951L + requested > this.length * -2277180106888092885L) {
            this.length = (this.position * 8833487363810508951L + requested) * 990482793688089475L;
         }

         if (this.markStart * -1993210139356436385L != -1L
            && (this.position * 8833487363810508951L < this.markStart * -1993210139356436385L
               || this.position * 8833487363810508951L > this.markStart * -1993210139356436385L + this.markLength * 1302364483)) {
            this.flushMarkBuffer((byte)109);
         }

         // Overflow split as in writeData: markBuffer is filled to capacity, flushed, and offset
         // and count move past the bytes consumed.
         if (this.markStart * -1993210139356436385L != -1L
            && requested + this.position * 8833487363810508951L > this.markStart * -1993210139356436385L + this.markBuffer.length) {
            int fitting = (int)(this.markBuffer.length - (this.position * 8833487363810508951L - this.markStart * -1993210139356436385L));
            System.arraycopy(data, offset, this.markBuffer, (int)(this.position * 8833487363810508951L - this.markStart * -1993210139356436385L), fitting);
            this.position += fitting * -3800023663164801241L;
            offset += fitting;
            count -= fitting;
            this.markLength = this.markBuffer.length * -1002040469;
            this.flushMarkBuffer((byte)16);
         }

         if (count > this.markBuffer.length) {
            if (this.fileOffset * -7968351689624058485L != this.position * 8833487363810508951L) {
               this.file.seek(this.position * 8833487363810508951L);
               this.fileOffset = this.position * 3811112663707372197L;
            }

            this.file.writeChecked(data, offset, count, -944605999);
            long written = count;
            this.fileOffset += -4732138003654870493L * written;
            if (this.fileOffset * -7968351689624058485L > this.fileLength * -2532987513337852331L) {
               this.fileLength = this.fileOffset * -6208751733627345825L;
            }

            long copyStart;
            if (this.position * 8833487363810508951L >= this.bufferStart * -6467778290399903357L
               && this.position * 8833487363810508951L < this.bufferCount * 1776248157 + this.bufferStart * -6467778290399903357L) {
               copyStart = this.position * 8833487363810508951L;
            } else if (this.bufferStart * -6467778290399903357L >= this.position * 8833487363810508951L
               && this.bufferStart * -6467778290399903357L < this.position * 8833487363810508951L + written) {
               copyStart = this.bufferStart * -6467778290399903357L;
            } else {
               copyStart = -1L;
            }

            long copyEnd;
            if (this.position * 8833487363810508951L + written > this.bufferStart * -6467778290399903357L
               && this.position * 8833487363810508951L + written <= this.bufferCount * 1776248157 + this.bufferStart * -6467778290399903357L) {
               copyEnd = this.position * 8833487363810508951L + written;
            } else if (this.bufferStart * -6467778290399903357L + this.bufferCount * 1776248157 > this.position * 8833487363810508951L
               && this.bufferStart * -6467778290399903357L + this.bufferCount * 1776248157 <= this.position * 8833487363810508951L + written) {
               copyEnd = this.bufferCount * 1776248157 + this.bufferStart * -6467778290399903357L;
            } else {
               copyEnd = -1L;
            }

            if (copyStart > -1L && copyEnd > copyStart) {
               System.arraycopy(data, (int)(offset + copyStart - this.position * 8833487363810508951L), this.buffer, (int)(copyStart - this.bufferStart * -6467778290399903357L), (int)(copyEnd - copyStart));
            }

            this.position += written * -3800023663164801241L;
            return;
         }

         // The remaining bytes fit inside markBuffer, so they are cached and markLength grows only
         // if they end past the old run.
         if (count > 0) {
            if (-1L == this.markStart * -1993210139356436385L) {
               this.markStart = this.position * -3451169472496766263L;
            }

            System.arraycopy(data, offset, this.markBuffer, (int)(this.position * 8833487363810508951L - this.markStart * -1993210139356436385L), count);
            this.position += count * -3800023663164801241L;
            if (this.position * 8833487363810508951L - this.markStart * -1993210139356436385L > this.markLength * 1302364483) {
               this.markLength = (int)(this.position * 8833487363810508951L - this.markStart * -1993210139356436385L) * -1002040469;
            }
         }
      } catch (IOException e) {
         this.fileOffset = 4732138003654870493L;
         throw e;
      }
   }

   /**
    * Fills all of data from position through read, with the same EOFException on a shortfall.
    */
   public void readAll(byte[] data) throws IOException {
      this.read(data, 0, data.length, (short)3181);
   }

   /**
    * Flush without a check argument: writes the pending run at markStart, raises fileLength if
    * needed, patches the read window and ends the run; does nothing when nothing is pending.
    */
   void writeMarkBuffer() throws IOException {
      if (this.markStart * -1993210139356436385L != -1L) {
         if (this.fileOffset * -7968351689624058485L != this.markStart * -1993210139356436385L) {
            this.file.seek(this.markStart * -1993210139356436385L);
            this.fileOffset = this.markStart * -3754627562248074499L;
         }

         this.file.writeChecked(this.markBuffer, 0, this.markLength * 1302364483, 1731744124);
         this.fileOffset += this.markLength * 1572739131914426921L;
         if (this.fileOffset * -7968351689624058485L > this.fileLength * -2532987513337852331L) {
            this.fileLength = this.fileOffset * -6208751733627345825L;
         }

         long copyStart;
         if (this.markStart * -1993210139356436385L >= this.bufferStart * -6467778290399903357L
            && this.markStart * -1993210139356436385L < this.bufferCount * 1776248157 + this.bufferStart * -6467778290399903357L) {
            copyStart = this.markStart * -1993210139356436385L;
         } else if (this.bufferStart * -6467778290399903357L >= this.markStart * -1993210139356436385L
            && this.bufferStart * -6467778290399903357L < this.markLength * 1302364483 + this.markStart * -1993210139356436385L) {
            copyStart = this.bufferStart * -6467778290399903357L;
         } else {
            copyStart = -1L;
         }

         long copyEnd;
         if (this.markLength * 1302364483 + this.markStart * -1993210139356436385L > this.bufferStart * -6467778290399903357L
            && this.markLength * 1302364483 + this.markStart * -1993210139356436385L <= this.bufferCount * 1776248157 + this.bufferStart * -6467778290399903357L) {
            copyEnd = this.markStart * -1993210139356436385L + this.markLength * 1302364483;
         } else if (this.bufferCount * 1776248157 + this.bufferStart * -6467778290399903357L > this.markStart * -1993210139356436385L
            && this.bufferStart * -6467778290399903357L + this.bufferCount * 1776248157 <= this.markLength * 1302364483 + this.markStart * -1993210139356436385L) {
            copyEnd = this.bufferCount * 1776248157 + this.bufferStart * -6467778290399903357L;
         } else {
            copyEnd = -1L;
         }

         if (copyStart > -1L && copyEnd > copyStart) {
            System.arraycopy(
               this.markBuffer,
               (int)(copyStart - this.markStart * -1993210139356436385L),
               this.buffer,
               (int)(copyStart - this.bufferStart * -6467778290399903357L),
               (int)(copyEnd - copyStart)
            );
         }

         this.markStart = 8018656612486974561L;
         this.markLength = 0;
      }
   }

   /**
    * Runs writeBytes with check -17, which passes each of its tests against 1, and rethrows any
    * failure undeclared through sneakyThrow.
    */
   public void writeChecked(byte[] data, int offset, int count) {
      try {
         this.writeBytes(data, offset, count, (byte)-17);
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   /**
    * seek with its IOException for a negative position rethrown undeclared through sneakyThrow.
    */
   public void seekChecked(long newPosition) {
      try {
         this.seek(newPosition);
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   /**
    * Logical length through lengthOf; the byte argument has no effect on the value.
    */
   public long getCount() {
      return lengthOf(this, (byte)1);
   }

   /**
    * Reads count bytes into data at offset through read, with any IOException, EOFException
    * included, rethrown undeclared.
    */
   public void readChecked(byte[] data, int offset, int count) {
      try {
         this.read(data, offset, count, (short)3181);
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   // Rethrows any throwable, checked ones included, without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast to T is unchecked and erased, so the throwable leaves unchanged; the
      // RuntimeException return type lets callers write throw sneakyThrow(...), though nothing is
      // ever returned.
      throw (T)thrown;
   }
}
