/*
 * Plays 16-bit signed little-endian PCM through a Java Sound SourceDataLine on behalf of
 * AudioDevice. The allocate and configure methods build the AudioFormat and a byte buffer sized
 * for one block. One of the open methods then gets, opens and starts a line sized in frames and
 * records frameMark. The write methods pack this.samples into the buffer and write it, and the
 * count methods compare the mark with line.available(). A format must exist before a line opens,
 * and the write, flush and count methods need an open line because they do not check it for null.
 */
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

public class JavaSoundOutput extends AudioDevice {
   /**
    * Null whenever no line is open; the open methods set it, and each close variant closes and
    * clears it.
    */
   SourceDataLine line;
   /**
    * Holds the packed 16-bit output for one block: 512 bytes for mono or 1024 bytes for stereo,
    * matching the 256 or 512 samples that the write methods convert.
    */
   byte[] buffer;
   AudioFormat format;
   /**
    * Set only after a line has opened and started, from the requested frame count, and read by the
    * count methods.
    */
   int frameMark;

   JavaSoundOutput() {
   }

   @Override
   protected void allocateBuffers() {
      // The samples are signed, 16-bit and little-endian (bigEndian is false), which is why the
      // write methods store the low byte first.
      this.format = new AudioFormat((float)(LevelComparator.priority * 2085681499), 16, this.stereo ? 2 : 1, true, false);
      // Two bytes per sample: 256 << 2 = 1024 bytes for stereo and 256 << 1 = 512 bytes for mono.
      this.buffer = new byte[256 << (this.stereo ? 2 : 1)];
   }

   @Override
   protected void flushLine(int guard) {
      try {
         this.line.flush();
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "aq.ac(" + ')');
      }
   }

   @Override
   protected void closeLine() {
      // The null check makes a second close harmless, and releaseLine, stopLine and
      // closeLineSafely behave the same way.
      if (this.line != null) {
         this.line.close();
         this.line = null;
      }

   }

   @Override
   protected int getPendingCount() {
      // available() is the free space in bytes, and shifting by 2 (stereo, 4 bytes per frame) or 1
      // (mono) turns it into frames, e.g. 4096 free stereo bytes become 1024 frames, which are
      // subtracted from the stored mark.
      return this.frameMark * 389796733 - (this.line.available() >> (this.stereo ? 2 : 1));
   }

   @Override
   protected void releaseLine() {
      if (this.line != null) {
         this.line.close();
         this.line = null;
      }

   }

   @Override
   protected void openLine(int frames) throws LineUnavailableException {
      try {
         // The DataLine.Info size is in bytes, so frames are scaled by the frame size: 1024 stereo
         // frames request 4096 bytes.
         this.line = (SourceDataLine)AudioSystem.getLine(new DataLine.Info(SourceDataLine.class, this.format, frames << (this.stereo ? 2 : 1)));
         this.line.open();
         this.line.start();
         this.frameMark = frames * -254181931;
      } catch (LineUnavailableException e) {
         // When checkRetry answers 1, the line is cleared and the original exception propagates;
         // otherwise the open is tried again through openLineWithThreshold with a size from
         // Location.nextPowerOfTwo.
         if(checkRetry(frames, 715928812) == 1) {
            this.line = null;
            throw e;
         } else {
            this.openLineWithThreshold(Location.nextPowerOfTwo(frames, -1873864455), 314126143);
         }
      }

   }

   @Override
   protected void openLineAt(int frames) throws LineUnavailableException {
      try {
         this.line = (SourceDataLine)AudioSystem.getLine(new DataLine.Info(SourceDataLine.class, this.format, frames << (this.stereo ? 2 : 1)));
         this.line.open();
         this.line.start();
         this.frameMark = frames * -254181931;
      } catch (LineUnavailableException e) {
         if(checkRetry(frames, 631559919) == 1) {
            this.line = null;
            throw e;
         } else {
            this.openLineWithThreshold(Location.nextPowerOfTwo(frames, 980299003), 1278261551);
         }
      }

   }

   @Override
   protected void writeBuffer() {
      int count;
      if(this.stereo) {
         count = 512;
      } else {
         count = 256;
      }

      for(int i = 0; i < count; ++i) {
         // Values outside [-8388608, 8388607] are pinned to that range, and then only the top 16
         // of their 24 bits are kept.
         int sample = this.samples[i];
         // Clamp to the signed 24-bit range
         if((8388608 + sample & -16777216) != 0) {
            // sample >> 31 is 0 for positive values and -1 for negative ones, so the XOR yields
            // 8388607 or -8388608, the nearer limit.
            sample = sample >> 31 ^ 8388607;
         }

         // The low byte goes first for the little-endian format: 0x123456 is written as 0x34 then
         // 0x12, and its lowest 8 bits are dropped.
         this.buffer[i * 2] = (byte)(sample >> 8);
         this.buffer[1 + i * 2] = (byte)(sample >> 16);
      }

      // count << 1 bytes covers the whole buffer: 1024 for stereo or 512 for mono.
      this.line.write(this.buffer, 0, count << 1);
   }

   @Override
   protected void openLineWithThreshold(int frames, int guard) throws LineUnavailableException {
      try {
         try {
            int shift;
            if(this.stereo) {
               // In stereo, a guard at or below this threshold returns without opening anything
               // and leaves line as it was.
               if(guard <= -161163488) {
                  return;
               }
               shift = 2;
            } else {
               shift = 1;
            }
            this.line = (SourceDataLine)AudioSystem.getLine(new DataLine.Info(SourceDataLine.class, this.format, frames << shift));
            this.line.open();
            this.line.start();
            this.frameMark = frames * -254181931;
         } catch (LineUnavailableException e) {
            if(checkRetry(frames, 2064953132) == 1) {
               this.line = null;
               throw e;
            } else if (guard > -161163488) {
               this.openLineWithThreshold(Location.nextPowerOfTwo(frames, 133623512), 2105837020);
            } else {
               throw new IllegalStateException();
            }
         }
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "aq.aj(" + ')');
      }
   }

   @Override
   protected void stopLine() {
      if (this.line != null) {
         this.line.close();
         this.line = null;
      }

   }

   @Override
   protected void closeLineSafely(int guard) {
      try {
         if(this.line != null) {
            this.line.close();
            this.line = null;
         }

      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "aq.al(" + ')');
      }
   }

   @Override
   protected void allocateBuffersAlt() {
      this.format = new AudioFormat((float)(LevelComparator.priority * 2085681499), 16, this.stereo ? 2 : 1, true, false);
      this.buffer = new byte[256 << (this.stereo ? 2 : 1)];
   }

   @Override
   protected int getPendingCountAt(int guard) {
      int mark;
      int available;
      int shift;
      try {
         mark = this.frameMark * 389796733;
         available = this.line.available();
         if(this.stereo) {
            // Stereo requires a guard above 1132227365; otherwise the IllegalStateException is
            // wrapped by the catch below.
            if(guard <= 1132227365) {
               throw new IllegalStateException();
            }
            shift = 2;
         } else {
            shift = 1;
         }
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "aq.an(" + ')');
      }
      return mark - (available >> shift);
   }

   @Override
   protected int getBufferedCount() {
      return this.frameMark * 389796733 - (this.line.available() >> (this.stereo ? 2 : 1));
   }

   @Override
   protected void configure(int guard) {
      try {
         int channels;
         if(this.stereo) {
            // In stereo, any guard other than -1333754181 fails before the format or buffer
            // changes, so both keep their previous values.
            if(guard != -1333754181) {
               throw new IllegalStateException();
            }
            channels = 2;
         } else {
            channels = 1;
         }
         this.format = new AudioFormat((float)(LevelComparator.priority * 2085681499), 16, channels, true, false);
         // Starts at the stereo shift and drops to 1 for mono, which gives the same 1024-byte or
         // 512-byte buffers as allocateBuffers.
         int shift = 2;
         if(this.stereo) {
            if(guard != -1333754181) {
               throw new IllegalStateException();
            }
         } else {
            shift = 1;
         }
         this.buffer = new byte[256 << shift];
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "aq.ap(" + ')');
      }
   }

   @Override
   protected void writeSamples() {
      int count;
      if(this.stereo) {
         count = 512;
      } else {
         count = 256;
      }

      for(int i = 0; i < count; ++i) {
         int sample = this.samples[i];
         if((8388608 + sample & -16777216) != 0) {
            sample = sample >> 31 ^ 8388607;
         }

         this.buffer[i * 2] = (byte)(sample >> 8);
         this.buffer[1 + i * 2] = (byte)(sample >> 16);
      }

      this.line.write(this.buffer, 0, count << 1);
   }

   @Override
   protected int getRemainingCount() {
      return this.frameMark * 389796733 - (this.line.available() >> (this.stereo ? 2 : 1));
   }

   @Override
   protected void openLineScaled(int frames) throws LineUnavailableException {
      // Uses the same open-and-retry sequence as openLine and differs only in the constants passed
      // to checkRetry and nextPowerOfTwo.
      try {
         this.line = (SourceDataLine)AudioSystem.getLine(new DataLine.Info(SourceDataLine.class, this.format, frames << (this.stereo ? 2 : 1)));
         this.line.open();
         this.line.start();
         this.frameMark = frames * -254181931;
      } catch (LineUnavailableException e) {
         if(checkRetry(frames, 2128545631) == 1) {
            this.line = null;
            throw e;
         } else {
            this.openLineWithThreshold(Location.nextPowerOfTwo(frames, -460283585), 827889931);
         }
      }

   }

   @Override
   protected int getQueuedCount() {
      return this.frameMark * 389796733 - (this.line.available() >> (this.stereo ? 2 : 1));
   }

   @Override
   protected void drainLine() {
      // flush discards data still queued in the line instead of waiting for it to play.
      this.line.flush();
   }

   @Override
   protected void discardLine() {
      this.line.flush();
   }
}
