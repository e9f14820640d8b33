/**
 * Paces a loop by sleeping and returning how many logic ticks are now due. tickWait, waitTicks and
 * waitTicksFallback run the same steps. Each takes a timestamp and compares it with the one stored
 * ten calls earlier in a ten-slot ring, then derives a rate and chooses a sleep. It records the
 * timestamp, advances the ring index, sleeps, and counts ticks by adding the rate to a counter
 * until it reaches 256. The reset methods zero the ring, so the next wait reuses the previous rate
 * and delay. Unrelated static helpers sleep, fill a lookup slot from definitions, build a sprite
 * from loader statics and query areas and flags.
 */
public class RateTracker extends TimerBase {
   public static final int SAMPLE_LIMIT = 49;
   static final int BUFFER_SHIFT = 34;
   static final float HALF_GAIN = 0.5F;
   static Sprite sharedBuffer;
   /**
    * Ring slot that each wait reads as the sample from ten calls ago and then overwrites; it
    * advances modulo 10.
    */
   int sampleIndex;
   /**
    * Ring of recent call times; a zero entry counts as no sample.
    */
   long[] timestamps = new long[10];
   int rateScale = 1151031552;
   int delayEstimate = -997486239;
   /**
    * Tick accumulator whose low eight bits carry the leftover fraction of a tick from one wait to
    * the next.
    */
   int bitCounter = 0;
   long lastTime;

   RateTracker() {
      this.lastTime = GameUtil.nextTimestamp((byte)-110) * 5045525098828165347L;

      // Fills all ten slots with the starting time, so the first waits measure elapsed time
      // instead of taking the empty-slot branch.
      for(int i = 0; i < 10; ++i) {
         this.timestamps[i] = this.lastTime * -151150028214479669L;
      }

   }

   static final void sleepQuietly(long millis) {
      try {
         Thread.sleep(millis);
      } catch (InterruptedException e) {
         ;
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "iy.aj(" + ')');
      }
   }

   /**
    * Walks definitions in index order, skipping null and solid ones. At the first whose
    * matchesId(type, key) is true, it writes index + 256 into target at the slot that modeTable
    * maps type to, then returns. If nothing matches, target is left unchanged; guard 8 aborts.
    */
   static void fillIndexTable(int key, int[] target, int type, byte guard) {
      try {
         for(int index = 0; index < LocType.cachedCount * -2122223381; ++index) {
            if (guard == 8) {
               throw new IllegalStateException();
            }

            LocType definition = FloorItem.loadDefinition(index, -2145441165);
            if (definition != null) {
               if (guard == 8) {
                  throw new IllegalStateException();
               }

               if (!definition.solid) {
                  if (guard == 8) {
                     throw new IllegalStateException();
                  }

                  if (definition.matchesId(type, key, -1231571640)) {
                     if (guard == 8) {
                        return;
                     }

                     int slot;
                     // The table is built once on first need and reused by later calls.
                     if (CharFilter.modeTable != null) {
                        slot = CharFilter.modeTable[type];
                        // Stored value is offset by 256; for example, index 3 is stored as 259.
                        index += 256;
                        target[slot] = index;
                        return;
                     }

                     if (guard == 8) {
                        throw new IllegalStateException();
                     }

                     // Build the filter-to-mode table on first use.
                     CharFilter.modeTable = new int[7];
                     CharFilter.modeTable[CharFilter.filterZero.code * 1662999537] = RenderMode.modeZero.index * 1587448925;
                     CharFilter.modeTable[CharFilter.filterOne.code * 1662999537] = RenderMode.modeEleven.index * 1587448925;
                     CharFilter.modeTable[CharFilter.filterTwo.code * 1662999537] = RenderMode.modeFour.index * 1587448925;
                     CharFilter.modeTable[CharFilter.filterThree.code * 1662999537] = RenderMode.modeSix.index * 1587448925;
                     CharFilter.modeTable[CharFilter.filterFour.code * 1662999537] = RenderMode.modeNine.index * 1587448925;
                     CharFilter.modeTable[CharFilter.filterFive.code * 1662999537] = RenderMode.modeSeven.index * 1587448925;
                     CharFilter.modeTable[CharFilter.filterSix.code * 1662999537] = RenderMode.modeTen.index * 1587448925;
                     slot = CharFilter.modeTable[type];
                     index += 256;
                     target[slot] = index;
                     return;
                  }
               }
            }
         }

      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "iy.ap(" + ')');
      }
   }

   static Sprite createTileSet(int guard) {
      try {
         Sprite sprite = new Sprite();
         sprite.width = SpriteLoader.canvasWidth * -2021921949;
         sprite.height = SpriteLoader.canvasHeight * -1601557679;
         sprite.xOffset = SpriteLoader.xOffsets[0];
         sprite.spare = SpriteMetrics.spareInts[0];
         sprite.count = OEHelperUnused.counts[0];
         sprite.sourceValue = Pathing.sourceTable[0];
         // Pixel count is sourceValue times count; for example 4 and 3 give 12 pixels, read from
         // the first entry of each loader array.
         int size = sprite.sourceValue * sprite.count;
         byte[] indices = SpriteLoader.pixelData[0];
         sprite.pixels = new int[size];

         // Expand palette indices into pixel colours.
         for(int i = 0; i < size; ++i) {
            if (guard <= -1324681625) {
               throw new IllegalStateException();
            }

            // Masking with 255 turns the signed byte into a palette index from 0 to 255, so byte
            // -1 reads palette[255].
            sprite.pixels[i] = SpriteLoader.palette[indices[i] & 255];
         }

         // Releases the loader statics, so they must be reloaded before another call; otherwise
         // the null arrays throw here and the exception is wrapped.
         SpriteLoader.xOffsets = null;
         SpriteMetrics.spareInts = null;
         OEHelperUnused.counts = null;
         Pathing.sourceTable = null;
         SpriteLoader.palette = null;
         SpriteLoader.pixelData = null;
         return sprite;
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "iy.ar(" + ')');
      }
   }

   public static boolean isFlagSet(WorldEntry entry) {
      if (entry == null) {
         entry.getFlags();
      }

      // True only when the entry's flags contain the bit that BIT_256 yields.
      int mask = WorldFlag.BIT_256.getScale((byte)36);
      return (entry.flags * 1101765481 & mask) != 0;
   }

   public static boolean hasFlag(WorldMapArea area) {
      return area.members;
   }

   public static void refreshEntry(Element element, int id) {
      if (element == null) {
         element.clear();
      } else {
         WorldMapArea area = element.findArea(id, -780573043);
         // Adds the area only if the id resolves to one.
         if (area != null) {
            element.addArea(area, 1171755590);
         }
      }

   }

   @Override
   public int tickWait(int interval, int minimumSleep) {
      // Keeps the previous rate and delay so they can be restored if the compared slot is empty.
      int previousScale = this.rateScale * 39582953;
      int previousDelay = this.delayEstimate * -1309093215;
      this.rateScale = 2019953740;
      this.delayEstimate = -997486239;
      this.lastTime = GameUtil.nextTimestamp((byte)-20) * 5045525098828165347L;
      // Derive the rate from the time elapsed since the sample taken ten calls ago.
      if (this.timestamps[this.sampleIndex * -1528897589] == 0L) {
         // Empty slot, as after a reset: carry the previous rate and delay forward.
         this.rateScale = previousScale * 507812697;
         this.delayEstimate = previousDelay * -997486239;
      } else if (this.lastTime * -151150028214479669L > this.timestamps[this.sampleIndex * -1528897589]) {
         // Rate is interval * 2560 over the time taken by the last ten calls. With interval 20 and
         // 200 ms elapsed this gives 256, one tick per call; with 400 ms it gives 128, two ticks
         // per call.
         this.rateScale = (int)((long)(interval * 2560) / (this.lastTime * -151150028214479669L - this.timestamps[this.sampleIndex * -1528897589])) * 507812697;
      }

      // Lower bound caps catch-up after a long stall; at rate 25, a counter starting at zero needs
      // 11 additions to reach 256.
      if (this.rateScale * 39582953 < 25) {
         this.rateScale = -189584463;
      }

      // Running fast: restore the default rate and sleep off the surplus. With interval 20 and 100
      // ms elapsed, the rate would be 512, so the delay becomes 20 - 100/10 = 10 ms.
      if (this.rateScale * 39582953 > 256) {
         this.rateScale = 1151031552;
         this.delayEstimate = (int)((long)interval - (this.lastTime * -151150028214479669L - this.timestamps[this.sampleIndex * -1528897589]) / 10L) * -997486239;
      }

      // The sleep never exceeds one interval.
      if (this.delayEstimate * -1309093215 > interval) {
         this.delayEstimate = interval * -997486239;
      }

      this.timestamps[this.sampleIndex * -1528897589] = this.lastTime * -151150028214479669L;
      this.sampleIndex = (this.sampleIndex * -1528897589 + 1) % 10 * 641650147;
      // Shifts each recorded sample later by the planned sleep, so that sleep is not counted as
      // elapsed time when later calls compute the rate.
      if (this.delayEstimate * -1309093215 > 1) {
         for(int i = 0; i < 10; ++i) {
            if (this.timestamps[i] != 0L) {
               this.timestamps[i] = this.delayEstimate * -1309093215 + this.timestamps[i];
            }
         }
      }

      // The minimumSleep floor is applied after the shift, so any extra sleep it adds does count
      // as elapsed time.
      if (this.delayEstimate * -1309093215 < minimumSleep) {
         this.delayEstimate = minimumSleep * -997486239;
      }

      TimeUtilUnused.sleepMillis(this.delayEstimate * -1309093215);

      int ticks;
      // Counts how many rate-sized steps take the counter to 256. With the counter at 200 and rate
      // 100, one step gives 300 and returns 1 tick.
      for(ticks = 0; this.bitCounter * 1109702157 < 256; this.bitCounter += this.rateScale * 1440376653) {
         ++ticks;
      }

      // Keeps only the remainder below 256, 44 in that example, for the next call.
      this.bitCounter = (this.bitCounter * 1109702157 & 255) * -1947367227;
      return ticks;
   }

   @Override
   public void resetTimer() {
      for(int i = 0; i < 10; ++i) {
         this.timestamps[i] = 0L;
      }

   }

   @Override
   public int waitTicks(int interval, int minimumSleep, byte guard) {
      try {
         int previousScale = this.rateScale * 39582953;
         int previousDelay = this.delayEstimate * -1309093215;
         this.rateScale = 2019953740;
         this.delayEstimate = -997486239;
         this.lastTime = GameUtil.nextTimestamp((byte)-104) * 5045525098828165347L;
         if (this.timestamps[this.sampleIndex * -1528897589] == 0L) {
            if (guard == 24) {
               throw new IllegalStateException();
            }

            this.rateScale = previousScale * 507812697;
            this.delayEstimate = previousDelay * -997486239;
         } else if (this.lastTime * -151150028214479669L > this.timestamps[this.sampleIndex * -1528897589]) {
            if (guard == 24) {
               throw new IllegalStateException();
            }

            // Same formula as in tickWait: interval * 2560 divided by the time since the sample
            // ten calls ago.
            this.rateScale = (int)((long)(interval * 2560) / (this.lastTime * -151150028214479669L - this.timestamps[this.sampleIndex * -1528897589])) * 507812697;
         }

         if (this.rateScale * 39582953 < 25) {
            if (guard == 24) {
               throw new IllegalStateException();
            }

            this.rateScale = -189584463;
         }

         if (this.rateScale * 39582953 > 256) {
            if (guard == 24) {
               throw new IllegalStateException();
            }

            this.rateScale = 1151031552;
            this.delayEstimate = (int)((long)interval - (this.lastTime * -151150028214479669L - this.timestamps[this.sampleIndex * -1528897589]) / 10L) * -997486239;
         }

         if (this.delayEstimate * -1309093215 > interval) {
            if (guard == 24) {
               throw new IllegalStateException();
            }

            this.delayEstimate = interval * -997486239;
         }

         this.timestamps[this.sampleIndex * -1528897589] = this.lastTime * -151150028214479669L;
         this.sampleIndex = (this.sampleIndex * -1528897589 + 1) % 10 * 641650147;
         if (this.delayEstimate * -1309093215 > 1) {
            if (guard == 24) {
               throw new IllegalStateException();
            }

            for(int i = 0; i < 10; ++i) {
               if (guard == 24) {
                  throw new IllegalStateException();
               }

               if (this.timestamps[i] != 0L) {
                  if (guard == 24) {
                     throw new IllegalStateException();
                  }

                  // Pushes existing samples later by the sleep so it does not lower the next
                  // measured rate.
                  this.timestamps[i] = this.delayEstimate * -1309093215 + this.timestamps[i];
               }
            }
         }

         if (this.delayEstimate * -1309093215 < minimumSleep) {
            if (guard == 24) {
               throw new IllegalStateException();
            }

            this.delayEstimate = minimumSleep * -997486239;
         }

         TimeUtilUnused.sleepMillis(this.delayEstimate * -1309093215);

         int ticks;
         for(ticks = 0; this.bitCounter * 1109702157 < 256; this.bitCounter += this.rateScale * 1440376653) {
            if (guard == 24) {
               throw new IllegalStateException();
            }

            ++ticks;
         }

         this.bitCounter = (this.bitCounter * 1109702157 & 255) * -1947367227;
         return ticks;
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "iy.aj(" + ')');
      }
   }

   @Override
   public int waitTicksFallback(int interval, int minimumSleep) {
      int previousScale = this.rateScale * 39582953;
      int previousDelay = this.delayEstimate * -1309093215;
      this.rateScale = 2019953740;
      this.delayEstimate = -997486239;
      this.lastTime = GameUtil.nextTimestamp((byte)-18) * 5045525098828165347L;
      if (this.timestamps[this.sampleIndex * -1528897589] == 0L) {
         this.rateScale = previousScale * 507812697;
         this.delayEstimate = previousDelay * -997486239;
      } else if (this.lastTime * -151150028214479669L > this.timestamps[this.sampleIndex * -1528897589]) {
         this.rateScale = (int)((long)(interval * 2560) / (this.lastTime * -151150028214479669L - this.timestamps[this.sampleIndex * -1528897589])) * 507812697;
      }

      if (this.rateScale * 39582953 < 25) {
         this.rateScale = -189584463;
      }

      if (this.rateScale * 39582953 > 256) {
         this.rateScale = 1151031552;
         this.delayEstimate = (int)((long)interval - (this.lastTime * -151150028214479669L - this.timestamps[this.sampleIndex * -1528897589]) / 10L) * -997486239;
      }

      if (this.delayEstimate * -1309093215 > interval) {
         this.delayEstimate = interval * -997486239;
      }

      this.timestamps[this.sampleIndex * -1528897589] = this.lastTime * -151150028214479669L;
      this.sampleIndex = (this.sampleIndex * -1528897589 + 1) % 10 * 641650147;
      if (this.delayEstimate * -1309093215 > 1) {
         for(int i = 0; i < 10; ++i) {
            if (this.timestamps[i] != 0L) {
               this.timestamps[i] = this.delayEstimate * -1309093215 + this.timestamps[i];
            }
         }
      }

      if (this.delayEstimate * -1309093215 < minimumSleep) {
         this.delayEstimate = minimumSleep * -997486239;
      }

      TimeUtilUnused.sleepMillis(this.delayEstimate * -1309093215);

      int ticks;
      for(ticks = 0; this.bitCounter * 1109702157 < 256; this.bitCounter += this.rateScale * 1440376653) {
         ++ticks;
      }

      this.bitCounter = (this.bitCounter * 1109702157 & 255) * -1947367227;
      return ticks;
   }

   @Override
   public void resetBase() {
      for(int i = 0; i < 10; ++i) {
         this.timestamps[i] = 0L;
      }

   }

   @Override
   public void resetClock(byte guard) {
      int i = 0;

      while(true) {
         if (i < 10) {
            try {
               if (guard != 2) {
                  throw new IllegalStateException();
               }

               this.timestamps[i] = 0L;
               ++i;
            } catch (RuntimeException e) {
               throw ExceptionWrapper.wrap(e, "iy.ap(" + ')');
            }

            continue;
         }

         return;
      }
   }
}
