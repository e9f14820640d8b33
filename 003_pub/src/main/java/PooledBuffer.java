/**
 * Builds and pools outgoing buffers. create and createAlt take an instance from
 * KeySize.obtainPooled and attach a definition. They then pick a BitBuffer capacity from the
 * definition's weight, install the Isaac cipher and write the definition id as the first keyed
 * byte. The static pool array holds up to 300 spare instances and is used as a stack: the acquire
 * methods pop from it or allocate when it is empty, while releaseToPool, releaseSafe, recycle and
 * recycleWith push onto it and drop the buffer once the array is full. resample is a standalone
 * audio filter that uses none of this state.
 */
public class PooledBuffer extends LinkableNode {
   static final int POOL_STEP = 1;
   public static final int MAX_COUNT = 10000;
   public static final int SMALL_SIZE = 20;
   public static final int LARGE_SIZE = 260;
   static final int MEDIUM_SIZE = 22;
   public static final int EXTRA_SIZE = 42;
   static int poolTop;
   static PooledBuffer[] pool = new PooledBuffer[300];
   static int poolCount = 0;
   public int state;
   public Level2 definition;
   public int kind;
   public BitBuffer codec;

   PooledBuffer() {
   }

   public static PooledBuffer create(Level2 definition, Isaac isaac) {
      PooledBuffer buffer = KeySize.obtainPooled((byte)117);
      buffer.definition = definition;
      buffer.kind = definition.weight * 12056767;
      // The checks for -1 and -2 must come before the <= 18 test, because both values would
      // otherwise fall into the 20-byte case; for example, a kind of 50 gets 100 bytes and a kind
      // of 150 gets 260.
      if (buffer.kind * -559764159 == -1) {
         buffer.codec = new BitBuffer(260);
      } else if (buffer.kind * -559764159 == -2) {
         buffer.codec = new BitBuffer(10000);
      } else if (buffer.kind * -559764159 <= 18) {
         buffer.codec = new BitBuffer(20);
      } else if (buffer.kind * -559764159 <= 98) {
         buffer.codec = new BitBuffer(100);
      } else {
         buffer.codec = new BitBuffer(260);
      }

      // The cipher is attached before the id byte is written, and state starts at 0 for every new
      // buffer.
      buffer.codec.setCipherWithFlag(isaac, 45521371);
      BitBuffer.writeKeyedByteStatic(buffer.codec, buffer.definition.id * -1436688485, (byte)69);
      buffer.state = 0;
      return buffer;
   }

   public static PooledBuffer acquire() {
      // This pops the most recently pushed buffer: the count is lowered first and then used as the
      // index. The popped slot is not cleared. An empty pool gives a fresh instance instead.
      if (poolCount * -828420271 == 0) {
         return new PooledBuffer();
      } else {
         return pool[(poolCount -= 1551619659) * 251904867];
      }
   }

   public static PooledBuffer acquireCached() {
      if (poolCount * 251904867 == 0) {
         return new PooledBuffer();
      } else {
         return pool[(poolCount -= 1551619659) * 251904867];
      }
   }

   public static PooledBuffer acquireIndexed() {
      if (poolCount * 251904867 == 0) {
         return new PooledBuffer();
      } else {
         return pool[(poolCount -= 1551619659) * 251904867];
      }
   }

   /**
    * Follows the same steps and branch order as create.
    */
   public static PooledBuffer createAlt(Level2 definition, Isaac isaac) {
      PooledBuffer buffer = KeySize.obtainPooled((byte)117);
      buffer.definition = definition;
      buffer.kind = definition.weight * 12056767;
      if (buffer.kind * -559764159 == -1) {
         buffer.codec = new BitBuffer(260);
      } else if (buffer.kind * -559764159 == -2) {
         buffer.codec = new BitBuffer(10000);
      } else if (buffer.kind * -559764159 <= 18) {
         buffer.codec = new BitBuffer(20);
      } else if (buffer.kind * -559764159 <= 98) {
         buffer.codec = new BitBuffer(100);
      } else {
         buffer.codec = new BitBuffer(260);
      }

      buffer.codec.setCipherWithFlag(isaac, 310859004);
      BitBuffer.writeKeyedByteStatic(buffer.codec, buffer.definition.id * -1436688485, (byte)115);
      buffer.state = 0;
      return buffer;
   }

   // Polyphase resampling through a 14-tap filter table, output clamped to 16-bit range.
   public static short[] resample(Resampler resampler, short[] input) {
      short[] output = input;
      if (resampler.filterTable != null) {
         // Sizes the output from the input length times decimation over interpolation, plus 14
         // slack slots for the last sample's taps; for example, 100 samples with values 3 and 2
         // give 164 slots.
         int outLength = (int)((long)(resampler.decimationFactor * -545473125) * input.length / (resampler.interpolationFactor * -364807419)) + 14;
         int[] accumulator = new int[outLength];
         int index = 0;
         int phase = 0;
         int outIndex = 0;

         for (int i = 0; i < input.length; ++i) {
            short sample = input[i];
            int[] taps = resampler.filterTable[phase];

            for (int tap = 0; tap < 14; ++tap) {
               // Each input sample is spread over 14 consecutive outputs, weighted by the filter
               // row for the current phase and scaled down by 4.
               accumulator[outIndex + tap] += taps[tap] * sample >> 2;
            }

            int next = phase + resampler.decimationFactor * -545473125;
            int step = next / (resampler.interpolationFactor * -364807419);
            outIndex += step;
            // Whole multiples of the interpolation value move the output position forward, and the
            // remainder stays as the next phase.
            phase = next - resampler.interpolationFactor * -364807419 * step;
         }

         output = new short[outLength];

         for (; index < outLength; ++index) {
            // Adding 8192 before the 14-bit shift rounds to nearest; for example, 16384 becomes 1,
            // and results are clamped to the short range.
            int value = accumulator[index] + 8192 >> 14;
            if (value < -32768) {
               output[index] = -32768;
            } else if (value > 32767) {
               output[index] = 32767;
            } else {
               output[index] = (short)value;
            }
         }
      }

      return output;
   }

   public static void releaseToPool(PooledBuffer buffer) {
      if (buffer == null) {
         return;
      }
      // When the pool is full the buffer is simply not kept. Otherwise the count is raised first
      // and the buffer is stored one slot below it.
      if (poolCount * 251904867 >= pool.length) {
         return;
      }
      pool[(poolCount += 1551619659) * 251904867 - 1] = buffer;
   }

   public static void releaseSafe(PooledBuffer buffer, byte flag) {
      if (buffer == null) {
         return;
      }
      try {
         if (poolCount * 251904867 >= pool.length) {
            if (flag <= 16) {
               return;
            }
            return;
         }

         pool[(poolCount += 1551619659) * 251904867 - 1] = buffer;
      } catch (RuntimeException e) {
         // Both flag branches return the same way. Runtime failures are rethrown wrapped with a
         // fixed label.
         throw ExceptionWrapper.wrap(e, "mk.an(" + ')');
      }
   }

   public void recycle() {
      if (poolCount * 251904867 >= pool.length) {
         return;
      }
      pool[(poolCount += 1551619659) * 251904867 - 1] = this;
   }

   public void recycleWith(byte flag) {
      try {
         if (poolCount * 251904867 >= pool.length) {
            if (flag <= 16) {
               return;
            }
            return;
         }

         pool[(poolCount += 1551619659) * 251904867 - 1] = this;
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "mk.an(" + ')');
      }
   }
}
