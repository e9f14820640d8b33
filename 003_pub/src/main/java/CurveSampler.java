/**
 * Rebuilds a piecewise-linear curve from a CurveTable's points and writes it into a float sample
 * buffer; the class also holds a static region loader. The arrays order, weights and active are
 * parallel per point: order is the x position, weights the height and active whether the point
 * starts a drawn segment. Each resample variant decodes heights in place against a prediction from
 * earlier points, sorts the three arrays together by x with sortRange, then draws segments between
 * active points through the table. loadMapRegions reads the chunk layout from a bit buffer into
 * client-wide arrays and resolves the map archive groups needed before the scene is built.
 */
public class CurveSampler {

   static final int HASH_BITS = 29;

   CurveTable table;
   boolean enabled;
   /**
    * Point x positions; after a resample call they are sorted ascending, with weights and active
    * moved in step.
    */
   int[] order;
   /**
    * Before resampling each entry from index 2 on is an encoded offset from a predicted height;
    * resampling overwrites it with the decoded height.
    */
   int[] weights;
   boolean[] active;

   CurveSampler(CurveTable table, boolean enabled, int[] order, int[] weights, boolean[] active) {
      this.table = table;
      this.enabled = enabled;
      this.order = order;
      this.weights = weights;
      this.active = active;
   }

   /**
    * Stores a selection state, then passes the three strings on to ClientOptions.setEndpoints. Any
    * RuntimeException is rethrown through ExceptionWrapper, tagged with this method's marker.
    */
   static void loadResource(String first, String second, String third, byte flag) {
      try {
         SelectionState.setCurrentSelection(7, (byte)11);
         ClientOptions.setEndpoints(first, second, third, -1730330844);
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "ew.ar(" + ')');
      }
   }

   /**
    * Reads the chunk layout and key table from the buffer, then derives the list of distinct map
    * regions those chunks cover. Fields are written on GameState2.currentRegion, not on the region
    * argument, which only goes to the two client hooks. onRegionLoadEnd runs on every return path
    * except a thrown exception.
    */
   static void loadMapRegions(Region region, BitBuffer buffer, int guard) {
      client.onRegionLoadStart(region, buffer);

      try {
         Region current = GameState2.currentRegion;
         current.baseX = buffer.readUShort(-1440808169) * -847462361;
         current.baseY = buffer.readUShort(722639422) * -1025281175;
         // Chunk counts are the region's stored width and height, after scaling by the constants
         // shown, divided by 8.
         int chunksX = current.width * 1099364355 / 8;
         int chunksY = current.height * 583189071 / 8;
         // Number of key entries; it also sizes every per-region array below, so it caps how many
         // distinct regions can be recorded.
         int count = buffer.readUShort(-1323063020);
         // Sets the bit cursor from the byte position so that the per-chunk bit reads start in
         // step with the bytes already read.
         buffer.syncBitPos(-1056638749);

         // Each present chunk carries 26 packed bits; absent chunks are marked with -1.
         for(int plane = 0; plane < 4; ++plane) {
            if(guard == 132017851) {
               client.onRegionLoadEnd(region, buffer);
               return;
            }

            for(int x = 0; x < chunksX; ++x) {
               if(guard == 132017851) {
                  client.onRegionLoadEnd(region, buffer);
                  return;
               }

               for(int y = 0; y < chunksY; ++y) {
                  // One presence bit per chunk, read plane by plane, then x, then y; writer and
                  // reader must keep this order.
                  if(1 == buffer.readBits(1, -497808084)) {
                     if(guard == 132017851) {
                        throw new IllegalStateException();
                     }

                     client.chunkData[plane][x][y] = buffer.readBits(26, -428140130);
                  } else {
                     client.chunkData[plane][x][y] = -1;
                  }
               }
            }
         }

         // Moves back to byte alignment after the packed chunk bits, so the key ints that follow
         // are read from whole bytes.
         BitBuffer.alignReadCursorAt(buffer, -1906504182);
         ClientLoader.lookupTable = new int[count][4];

         // Each key entry is four ints read in sequence, giving a count by 4 table.
         for(int i = 0; i < count; ++i) {
            for(int j = 0; j < 4; ++j) {
               if(guard == 132017851) {
                  client.onRegionLoadEnd(region, buffer);
                  return;
               }

               ClientLoader.lookupTable[i][j] = Buffer2.readInt(buffer, 1687107415);
            }
         }

         // These five arrays are indexed by found, the number of distinct regions seen so far.
         Gaussian.regionIds = new int[count];
         FriendManager.tempIndices = new int[count];
         EntityAnimator.secondaryIds = new int[count];
         ResourceCache2.scratchBuffers = new byte[count][];
         Stage.secondaryBuffers = new byte[count][];
         int found = 0;

         for(int plane = 0; plane < 4; ++plane) {
            if(guard == 132017851) {
               throw new IllegalStateException();
            }

            for(int x = 0; x < chunksX; ++x) {
               if(guard == 132017851) {
                  throw new IllegalStateException();
               }

               for(int y = 0; y < chunksY; ++y) {
                  if(guard == 132017851) {
                     client.onRegionLoadEnd(region, buffer);
                     return;
                  }

                  // Second pass over the same chunk grid, skipping chunks marked -1 by the first
                  // pass.
                  int packed = client.chunkData[plane][x][y];
                  if(packed != -1) {
                     if(guard == 132017851) {
                        client.onRegionLoadEnd(region, buffer);
                        return;
                     }

                     int tileX = WidgetData.unpackRegion(packed, -2105783114);
                     int tileY = RegionMapData.chunkCoord(packed, (short) 30586);
                     // Region id: region x in the high byte, region y in the low byte.
                     int regionId = tileY / 8 + (tileX / 8 << 8);

                     // Linear scan over the ids recorded so far. A duplicate sets regionId to -1,
                     // so each region is recorded once, in the order first met.
                     for(int k = 0; k < found; ++k) {
                        if(guard == 132017851) {
                           throw new IllegalStateException();
                        }

                        if(Gaussian.regionIds[k] == regionId) {
                           if(guard == 132017851) {
                              client.onRegionLoadEnd(region, buffer);
                              return;
                           }

                           regionId = -1;
                           break;
                        }
                     }

                     // If there are more distinct regions than count, the write below goes past
                     // the array end, and the exception is rethrown wrapped.
                     if(regionId != -1) {
                        if(guard == 132017851) {
                           throw new IllegalStateException();
                        }

                        Gaussian.regionIds[found] = regionId;
                        // Splits the id back into its two bytes. For id 12852, regionX is 50 and
                        // regionY is 52, so the groups looked up are m50_52 and l50_52.
                        int regionX = regionId >> 8 & 255;
                        int regionY = regionId & 255;
                        FriendManager.tempIndices[found] = ArchiveRefs.mapArchive.getGroupId("m" + regionX + "_" + regionY, (byte)-37);
                        EntityAnimator.secondaryIds[found] = ArchiveRefs.mapArchive.getGroupId("l" + regionX + "_" + regionY, (byte)-111);
                        ++found;
                     }
                  }
               }
            }
         }

         // Runs only after every per-region array is filled: it sets the state, marks the region
         // loaded, then starts the scene load.
         FileStore.setState(25, (byte)103);
         client.regionLoaded = true;
         AnimationSequence.loadedRegion = current;
         ValueEntry.beginLoadingScene(current, 1498549810);
         client.onRegionLoadEnd(region, buffer);
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "ew.la(" + ')');
      }
   }

   boolean isEnabled() {
      return this.enabled;
   }

   /**
    * Decodes each point's height against a value predicted from its low and high neighbours, sorts
    * the points by x, then draws line segments into samples up to count. Because weights are
    * decoded in place, the arrays afterwards hold absolute heights rather than the encoded
    * offsets.
    */
   void resample(float[] samples, int count) {
      // range is the largest height for this table's multiplier; it is read from
      // CurveTable.ranges, which is indexed from multiplier 1.
      int pointCount = this.table.points.length;
      int range = CurveTable.ranges[this.table.multiplier - 1];
      boolean[] flags = this.active;
      // flags and activeFlags are the same array as this.active, so writes through either name
      // land in one place. Points 0 and 1 are the curve ends and always start active.
      this.active[1] = true;
      flags[0] = true;

      // Points from index 2 on depend on earlier points through lowNeighbor and highNeighbor, so
      // they must be decoded in index order.
      for(int i = 2; i < pointCount; ++i) {
         int low = this.table.lowNeighbor(this.order, i);
         int high = this.table.highNeighbor(this.order, i);
         int predicted = this.table.renderPoint(this.order[low], this.weights[low], this.order[high], this.weights[high], this.order[i]);
         int value = this.weights[i];
         // limit is twice the smaller gap between the prediction and the two bounds, 0 and range;
         // offsets under it alternate around the prediction.
         int limit = Math.min(range - predicted, predicted) << 1;
         boolean[] activeFlags = this.active;
         if(value != 0) {
            this.active[high] = true;
            activeFlags[low] = true;
            this.active[i] = true;
            // Past the limit only one side has room. With predicted 10, range 128 and value 25,
            // the room above is 118 against 10 below, so the weight becomes 25. With predicted
            // 120, it becomes 128 - 25 - 1 = 102.
            if(value >= limit) {
               this.weights[i] = range - predicted > predicted?predicted + (value - predicted):predicted - value + (range - predicted) - 1;
            } else {
               int[] target = this.weights;
               int adjusted;
               // Inside the limit, odd offsets go below the prediction and even ones above. With
               // predicted 10, value 5 becomes 6 and gives 10 - 3 = 7, while value 4 gives 10 + 2
               // = 12.
               if((value & 1) != 0) {
                  ++value;
                  adjusted = predicted - value / 2;
               } else {
                  adjusted = predicted + value / 2;
               }

               target[i] = adjusted;
            }
         } else {
            // A zero offset means the point sits on the prediction and is not drawn, although its
            // neighbours may still be marked active by later points.
            activeFlags[i] = false;
            this.weights[i] = predicted;
         }
      }

      // Sorting reorders weights and active together with order, so each point keeps its own
      // height and flag.
      this.sortRange(0, pointCount - 1, -439727563);
      // Heights are multiplied by the table's multiplier before drawing, and that product is the y
      // passed to renderLine.
      int startY = this.weights[0] * this.table.multiplier;
      int startX = 0;

      for(int i = 1; i < pointCount; ++i) {
         if(this.active[i]) {
            int endX = this.order[i];
            int weight = this.weights[i];
            int endY = this.table.multiplier * weight;
            // Each segment runs from the previous active point to this one; renderLine gets count
            // so it can stop at the buffer end.
            this.table.renderLine(startX, startY, endX, endY, samples, count);
            // Once a segment reaches or passes count, the buffer is full, and the flat tail below
            // is skipped.
            if(endX >= count) {
               return;
            }

            startX = endX;
            startY = endY;
         }
      }

      // The remaining samples, from the last active x to count, are scaled by the amplitude of the
      // final height.
      float scale = CurveTable.amplitudes[startY];

      for(; startX < count; ++startX) {
         samples[startX] *= scale;
      }

   }

   boolean getEnabled() {
      return this.enabled;
   }

   /**
    * Same decode, sort and draw steps as resample, with the same results; only the guard value
    * passed to sortRange differs.
    */
   void resampleAlt(float[] samples, int count) {
      int pointCount = this.table.points.length;
      int range = CurveTable.ranges[this.table.multiplier - 1];
      boolean[] flags = this.active;
      this.active[1] = true;
      flags[0] = true;

      for(int i = 2; i < pointCount; ++i) {
         int low = this.table.lowNeighbor(this.order, i);
         int high = this.table.highNeighbor(this.order, i);
         int predicted = this.table.renderPoint(this.order[low], this.weights[low], this.order[high], this.weights[high], this.order[i]);
         int value = this.weights[i];
         int limit = Math.min(range - predicted, predicted) << 1;
         boolean[] activeFlags = this.active;
         if(value != 0) {
            this.active[high] = true;
            activeFlags[low] = true;
            this.active[i] = true;
            if(value >= limit) {
               this.weights[i] = range - predicted > predicted?predicted + (value - predicted):predicted - value + (range - predicted) - 1;
            } else {
               int[] target = this.weights;
               int adjusted;
               if((value & 1) != 0) {
                  ++value;
                  adjusted = predicted - value / 2;
               } else {
                  adjusted = predicted + value / 2;
               }

               target[i] = adjusted;
            }
         } else {
            activeFlags[i] = false;
            this.weights[i] = predicted;
         }
      }

      this.sortRange(0, pointCount - 1, 1038540192);
      int startY = this.weights[0] * this.table.multiplier;
      int startX = 0;

      for(int i = 1; i < pointCount; ++i) {
         if(this.active[i]) {
            int endX = this.order[i];
            int weight = this.weights[i];
            int endY = this.table.multiplier * weight;
            this.table.renderLine(startX, startY, endX, endY, samples, count);
            if(endX >= count) {
               return;
            }

            startX = endX;
            startY = endY;
         }
      }

      float scale = CurveTable.amplitudes[startY];

      for(; startX < count; ++startX) {
         samples[startX] *= scale;
      }

   }

   /**
    * Returns the enabled flag; the byte argument is not read.
    */
   boolean checkEnabled(byte flag) {
      try {
         return this.enabled;
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "ew.aj(" + ')');
      }
   }

   /**
    * Sorts points from index from to index to, inclusive, by ascending order value, using the
    * first entry as pivot and recursing on both sides. weights and active are moved with each
    * order entry.
    */
   void sortRange(int from, int to, int guard) {
      if(from < to) {
         try {
            int pivot = this.order[from];
            int pivotWeight = this.weights[from];
            boolean pivotActive = this.active[from];
            int slot = from;

            // Invariant: entries from from to slot - 1 are below the pivot, and slot is the free
            // position where the pivot will go. Each smaller entry is written into the free
            // position, and the entry displaced from the next position moves to i.
            for(int i = from + 1; i <= to; ++i) {
               if(guard == -1086302306) {
                  throw new IllegalStateException();
               }

               int current = this.order[i];
               if(current < pivot) {
                  if(guard == -1086302306) {
                     throw new IllegalStateException();
                  }

                  this.order[slot] = current;
                  this.weights[slot] = this.weights[i];
                  this.active[slot] = this.active[i];
                  ++slot;
                  this.order[i] = this.order[slot];
                  this.weights[i] = this.weights[slot];
                  this.active[i] = this.active[slot];
               }
            }

            // The pivot lands between the smaller entries and those equal or larger; equal x
            // values go to the right side.
            this.order[slot] = pivot;
            this.weights[slot] = pivotWeight;
            this.active[slot] = pivotActive;
            this.sortRange(from, slot - 1, -703434367);
            ++slot;
            this.sortRange(slot, to, 1077279239);
         } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "ew.an(" + ')');
         }
      }

   }

   /**
    * Same decode, sort and draw steps as resample. It also checks the guard argument at each
    * stage, where some values end the call early or throw. RuntimeExceptions are rethrown wrapped
    * with this method's marker.
    */
   void resampleBounded(float[] samples, int count, int guard) {
      try {
         int pointCount = this.table.points.length;
         int range = CurveTable.ranges[this.table.multiplier - 1];
         boolean[] flags = this.active;
         this.active[1] = true;
         flags[0] = true;

         for(int i = 2; i < pointCount; ++i) {
            if(guard <= -1865588633) {
               return;
            }

            int low = this.table.lowNeighbor(this.order, i);
            int high = this.table.highNeighbor(this.order, i);
            int predicted = this.table.renderPoint(this.order[low], this.weights[low], this.order[high], this.weights[high], this.order[i]);
            int value = this.weights[i];
            int limit = Math.min(range - predicted, predicted) << 1;
            boolean[] activeFlags = this.active;
            if(value != 0) {
               if(guard <= -1865588633) {
                  throw new IllegalStateException();
               }

               this.active[high] = true;
               activeFlags[low] = true;
               this.active[i] = true;
               if(value >= limit) {
                  if(guard <= -1865588633) {
                     throw new IllegalStateException();
                  }

                  int[] target = this.weights;
                  int adjusted;
                  if(range - predicted > predicted) {
                     if(guard <= -1865588633) {
                        throw new IllegalStateException();
                     }

                     adjusted = predicted + (value - predicted);
                  } else {
                     adjusted = predicted - value + (range - predicted) - 1;
                  }

                  target[i] = adjusted;
               } else {
                  int[] target = this.weights;
                  int adjusted;
                  if((value & 1) != 0) {
                     if(guard <= -1865588633) {
                        return;
                     }

                     ++value;
                     adjusted = predicted - value / 2;
                  } else {
                     adjusted = predicted + value / 2;
                  }

                  target[i] = adjusted;
               }
            } else {
               this.active[i] = false;
               this.weights[i] = predicted;
            }
         }

         this.sortRange(0, pointCount - 1, 734391722);
         int startY = this.weights[0] * this.table.multiplier;
         int startX = 0;

         for(int i = 1; i < pointCount; ++i) {
            if(guard <= -1865588633) {
               throw new IllegalStateException();
            }

            if(this.active[i]) {
               if(guard <= -1865588633) {
                  throw new IllegalStateException();
               }

               int endX = this.order[i];
               int weight = this.weights[i];
               int endY = this.table.multiplier * weight;
               this.table.renderLine(startX, startY, endX, endY, samples, count);
               if(endX >= count) {
                  if(guard <= -1865588633) {
                     return;
                  }

                  return;
               }

               startX = endX;
               startY = endY;
            }
         }

         float scale = CurveTable.amplitudes[startY];

         for(; startX < count; ++startX) {
            samples[startX] *= scale;
         }

      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "ew.ap(" + ')');
      }
   }
}
