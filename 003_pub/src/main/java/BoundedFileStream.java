/*
 * Wraps a RandomAccessFile and caps how many bytes it may hold. The constructor opens the file,
 * deleting it first if it is already longer than the cap, and stores the cap. Reads and writes
 * advance a tracked position, and seeks reset it to the new offset. A write that would pass the
 * cap puts one byte at the cap offset and throws EOFException instead. The close variants all run
 * the same steps: sync if asked, ignoring SyncFailedException, then close the file and null the
 * field so a second close does nothing.
 */
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.SyncFailedException;

public final class BoundedFileStream {
   public static final int DEFAULT_SIZE = 12;
   // position and limit are kept multiplied by constants and decoded where they are read
   long position;
   /**
    * Byte cap, stored encoded in the same way as position. It becomes Long.MAX_VALUE when -1 is
    * passed.
    */
   final long limit;
   /**
    * Null once any close has run; every closer checks this field before acting.
    */
   RandomAccessFile file;

   /**
    * A maxSize of -1 means no cap.
    */
   public BoundedFileStream(File path, String mode, long maxSize) throws IOException {
      if(-1L == maxSize) {
         maxSize = Long.MAX_VALUE;
      }

      // File.length is 0 for a missing file, so only an existing file already over the cap is
      // deleted, and the stream then starts empty; the result of delete is not checked.
      if(path.length() > maxSize) {
         path.delete();
      }

      this.file = new RandomAccessFile(path, mode);
      // Writers decode this by multiplying limit by the same constant each time before comparing.
      this.limit = maxSize * -7100353098486237607L;
      this.position = 0L;
      // rewrite the first byte in place when the file is opened writable
      int first = this.file.read();
      // On an empty file read returns -1, so nothing is written; mode "r" is skipped because
      // RandomAccessFile rejects writes there.
      if(-1 != first && !mode.equals("r")) {
         this.file.seek(0L);
         this.file.write(first);
      }

      // The read and the optional write moved the file pointer to 1, so rewind to match the
      // tracked position of 0.
      this.file.seek(0L);
   }

   /**
    * Closes without syncing, through close(int).
    */
   public static void closeIfOpen(BoundedFileStream stream) throws Throwable {
      if(stream.file != null) {
         stream.close(2080126032);
      }

   }

   /**
    * Syncing before close pushes buffered data to the device; a failed sync is swallowed and the
    * close still happens.
    */
   public static void closeWithOptionalSync(BoundedFileStream stream, boolean sync) throws IOException {
      if(stream == null) {
         return;
      } else if(stream.file != null) {
         if(sync) {
            try {
               stream.file.getFD().sync();
            } catch (SyncFailedException e) {
               ;
            }
         }

         stream.file.close();
         stream.file = null;
      }
   }

   /**
    * Same steps as closeWithOptionalSync, but it needs a non-null stream.
    */
   public static void closeWithSyncStatic(BoundedFileStream stream, boolean sync) throws IOException {
      if(stream.file != null) {
         if(sync) {
            try {
               stream.file.getFD().sync();
            } catch (SyncFailedException e) {
               ;
            }
         }

         stream.file.close();
         stream.file = null;
      }
   }

   /**
    * Same steps as closeWithSyncStatic.
    */
   public static void closeWithSyncOnly(BoundedFileStream stream, boolean sync) throws IOException {
      if(stream.file != null) {
         if(sync) {
            try {
               stream.file.getFD().sync();
            } catch (SyncFailedException e) {
               ;
            }
         }

         stream.file.close();
         stream.file = null;
      }
   }

   /**
    * RandomAccessFile.read may return fewer bytes than asked, so this loops. For example, with
    * count 10, a read of 6 and then a read of 4 fill the range. If the file ends first it throws
    * EOFException, keeping the bytes already copied and counted.
    */
   public void readFullyChecked(byte[] buffer, int offset, int count, int guard) throws IOException {
      try {
         while(count > 0) {
            if(guard >= -1086429753) {
               throw new IllegalStateException();
            }

            int read = this.file.read(buffer, offset, count);
            if(-1 == read) {
               if(guard >= -1086429753) {
                  throw new IllegalStateException();
               }

               throw new EOFException();
            }

            // Adds only the bytes actually read, so the tracked position stays equal to the file
            // pointer that the write cap checks rely on.
            this.position += 494121023675693913L * (long)read;
            offset += read;
            count -= read;
         }

      } catch (RuntimeException e) {
         // Runtime exceptions go to ExceptionWrapper.wrap with a tag naming this method, and
         // whatever it returns is thrown; IOExceptions pass through unchanged.
         throw ExceptionWrapper.wrap(e, new StringBuilder().append("vp.aa(").append(')').toString());
      }
   }

   /**
    * Performs a single read that may return less than count, or -1 at the end of the file; only a
    * positive result moves position.
    */
   public final int readChecked(byte[] buffer, int offset, int count, byte guard) throws IOException {
      try {
         int read = this.file.read(buffer, offset, count);
         if(read > 0) {
            if(guard >= 10) {
               throw new IllegalStateException();
            }

            this.position += 494121023675693913L * (long)read;
         }

         return read;
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, new StringBuilder().append("vp.ac(").append(')').toString());
      }
   }

   /**
    * Same loop as readFullyChecked, without the guard or exception wrapping.
    */
   public void readFullyUnchecked(byte[] buffer, int offset, int count) throws IOException {
      while(count > 0) {
         int read = this.file.read(buffer, offset, count);
         if(-1 == read) {
            throw new EOFException();
         }

         this.position += 494121023675693913L * (long)read;
         offset += read;
         count -= read;
      }

   }

   public final void writeBytes(byte[] buffer, int offset, int count) throws IOException {
      // Compares the decoded position plus count with the decoded cap. With cap 100 and position
      // 95, count 5 reaches exactly 100 and is written, while count 10 gives 105 and is refused.
      if(1652190434409880809L * this.position + (long)count > this.limit * -2117288706540719639L) {
         // On refusal no buffer bytes are written and position keeps its old value, but the file
         // pointer ends just past the marker byte, so seek before using the stream again.
         this.file.seek(this.limit * -2117288706540719639L);
         this.file.write(1);
         throw new EOFException();
      } else {
         this.file.write(buffer, offset, count);
         this.position += (long)count * 494121023675693913L;
      }
   }

   /**
    * Identical to writeBytes.
    */
   public final void writeBytesAlt(byte[] buffer, int offset, int count) throws IOException {
      if(1652190434409880809L * this.position + (long)count > this.limit * -2117288706540719639L) {
         this.file.seek(this.limit * -2117288706540719639L);
         this.file.write(1);
         throw new EOFException();
      } else {
         this.file.write(buffer, offset, count);
         this.position += (long)count * 494121023675693913L;
      }
   }

   /**
    * The close path shared by close, closeWithoutSync, closeUnsynced and closeUnchecked.
    */
   public final void closeInternal(boolean sync, int guard) throws IOException {
      try {
         if(this.file != null) {
            if(sync) {
               if(guard <= -56607029) {
                  throw new IllegalStateException();
               }

               try {
                  this.file.getFD().sync();
               } catch (SyncFailedException e) {
                  ;
               }
            }

            this.file.close();
            // Nulling the field is what makes a repeated close a no-op.
            this.file = null;
         }

      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, new StringBuilder().append("vp.ai(").append(')').toString());
      }
   }

   /**
    * Same cap check and marker write as writeBytes, with runtime exceptions wrapped;
    * writeUnchecked comes here.
    */
   public final void writeChecked(byte[] buffer, int offset, int count, int guard) throws IOException {
      try {
         if(1652190434409880809L * this.position + (long)count > this.limit * -2117288706540719639L) {
            if(guard <= -1656290718) {
               throw new IllegalStateException();
            }

            this.file.seek(this.limit * -2117288706540719639L);
            this.file.write(1);
            throw new EOFException();
         }

         this.file.write(buffer, offset, count);
         this.position += (long)count * 494121023675693913L;
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, new StringBuilder().append("vp.aj(").append(')').toString());
      }
   }

   /**
    * Same steps as closeInternal, without the guard or wrapping.
    */
   public final void closeFile(boolean sync) throws IOException {
      if(this.file != null) {
         if(sync) {
            try {
               this.file.getFD().sync();
            } catch (SyncFailedException e) {
               ;
            }
         }

         this.file.close();
         this.file = null;
      }
   }

   /**
    * Closes without sync through close(int) if the file is still open.
    */
   protected void releaseResources() throws Throwable {
      if(this.file != null) {
         this.close(1871137329);
      }

   }

   /**
    * Returns the file's current length on disk, not the tracked position or the cap.
    */
   public final long length(int guard) throws IOException {
      try {
         return this.file.length();
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, new StringBuilder().append("vp.al(").append(')').toString());
      }
   }

   /**
    * Moves the file pointer and the tracked position together, so later cap checks measure from
    * the new offset. A negative offset makes seek throw IOException before position changes.
    */
   public final void seekTo(long offset) throws IOException {
      this.file.seek(offset);
      this.position = offset * 494121023675693913L;
   }

   /**
    * Never syncs; the guard argument is not used.
    */
   public final void close(int guard) throws IOException {
      try {
         this.closeInternal(false, 549460888);
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, new StringBuilder().append("vp.an(").append(')').toString());
      }
   }

   /**
    * Same as seekTo, with runtime exceptions wrapped.
    */
   public final void seek(long offset) throws IOException {
      try {
         this.file.seek(offset);
         this.position = offset * 494121023675693913L;
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, new StringBuilder().append("vp.ap(").append(')').toString());
      }
   }

   public final void closeWithoutSync() throws IOException {
      this.closeInternal(false, 822159880);
   }

   /**
    * Same read-fully loop as readFullyUnchecked.
    */
   public void readFullyAt(byte[] buffer, int offset, int count) throws IOException {
      while(count > 0) {
         int read = this.file.read(buffer, offset, count);
         if(-1 == read) {
            throw new EOFException();
         }

         this.position += 494121023675693913L * (long)read;
         offset += read;
         count -= read;
      }

   }

   public final void closeUnsynced() throws IOException {
      this.closeInternal(false, 924319263);
   }

   public void readFullyLegacy(byte[] buffer, int offset, int count) throws IOException {
      while(count > 0) {
         int read = this.file.read(buffer, offset, count);
         if(-1 == read) {
            throw new EOFException();
         }

         this.position += 494121023675693913L * (long)read;
         offset += read;
         count -= read;
      }

   }

   /**
    * Unwrapped form of readChecked.
    */
   public final int readChunk(byte[] buffer, int offset, int count) throws IOException {
      int read = this.file.read(buffer, offset, count);
      if(read > 0) {
         this.position += (long)read * 494121023675693913L;
      }

      return read;
   }

   @Override
   protected void finalize() throws Throwable {
      try {
         if(this.file != null) {
            this.close(1403432098);
         }

      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, new StringBuilder().append("vp.finalize(").append(')').toString());
      }
   }

   /**
    * Rethrows any failure, including the checked IOException, without declaring it, so callers
    * need no throws clause.
    */
   public void seekUnchecked(long offset) {
      try {
         this.seek(offset);
      } catch (Throwable t) {
         throw rethrow(t);
      }
   }

   public void writeUnchecked(byte[] buffer, int offset, int count) {
      try {
         this.writeChecked(buffer, offset, count, 426486803);
      } catch (Throwable t) {
         throw rethrow(t);
      }
   }

   /**
    * The only unchecked close that can sync.
    */
   public void closeUnchecked(boolean sync) {
      try {
         this.closeInternal(sync, 549460888);
      } catch (Throwable t) {
         throw rethrow(t);
      }
   }

   public long lengthUnchecked() {
      try {
         return this.length(-1396307677);
      } catch (Throwable t) {
         throw rethrow(t);
      }
   }

   public void readFullyUnchecked2(byte[] buffer, int offset, int count) {
      try {
         while(count > 0) {
            int read = this.file.read(buffer, offset, count);
            if(read == -1) {
               throw new EOFException();
            }

            // Decodes the position, adds the bytes read and encodes the result again.
            this.position = (1652190434409880809L * this.position + (long)read) * 494121023675693913L;
            offset += read;
            count -= read;
         }

      } catch (Throwable t) {
         throw rethrow(t);
      }
   }

   // throws a checked exception without declaring it
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // The cast to T is erased at run time, so the original throwable propagates unchanged; the
      // RuntimeException return type only lets callers write throw.
      throw (T)thrown;
   }
}
