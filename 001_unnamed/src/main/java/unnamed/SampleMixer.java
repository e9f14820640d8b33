/*
 * Rebuilds a piecewise curve from a set of points and uses it to scale a float sample buffer. Each
 * mix method first turns every stored per-point value into an absolute level. It predicts each
 * point from its two neighbours through the shared Floor source and reads the stored value as an
 * offset from that prediction. It then sorts the three parallel point arrays by position and walks
 * them, handing each flagged segment to Floor.mixSegment and scaling the tail by the last level.
 * The arrays given to the constructor are rewritten in place, so each fill of them serves one mix.
 * The class also holds static helpers that show a login message and read region data from a
 * bit-packed buffer.
 */
package unnamed;

public class SampleMixer {
   static final int TAP_COUNT = 29;

   /**
    * Parallel arrays indexed by point. sampleIndexes holds each point's position in the sample
    * buffer. sampleWeights holds the stored value, which the mix methods replace with the rebuilt
    * level. sampleFlags marks whether a point ends a drawn segment. All three need at least
    * source.points.length entries, and never fewer than two.
    */
   boolean[] sampleFlags;
   boolean enabled;
   Floor source;
   int[] sampleIndexes;
   int[] sampleWeights;

   /**
    * Keeps the arrays by reference, so the mix methods write straight into the caller's arrays.
    */
   SampleMixer(Floor source, boolean enabled, int[] sampleIndexes, int[] sampleWeights, boolean[] sampleFlags) {
      this.source = source;
      this.enabled = enabled;
      this.sampleIndexes = sampleIndexes;
      this.sampleWeights = sampleWeights;
      this.sampleFlags = sampleFlags;
   }

   void mixAll(float[] samples, int count) {
      int pointCount = this.source.points.length;
      int range = Floor.levelTable[this.source.scale - 1];
      // Points 0 and 1 are the fixed ends. They are always flagged and never rebuilt, which is why
      // the loop starts at 2.
      this.sampleFlags[1] = this.sampleFlags[0] = true;

      for(int index = 2; index < pointCount; ++index) {
         // left and right are array positions in the still-unsorted arrays, not sample positions.
         // They index sampleIndexes and sampleWeights directly.
         int left = this.source.leftIndex(this.sampleIndexes, index);
         int right = this.source.rightIndex(this.sampleIndexes, index);
         // predicted is the level segmentWeight gives at this point's position, drawn between the
         // two neighbour points.
         int predicted = this.source.segmentWeight(this.sampleIndexes[left], this.sampleWeights[left], this.sampleIndexes[right], this.sampleWeights[right], this.sampleIndexes[index]);
         int value = this.sampleWeights[index];
         // limit becomes twice the smaller distance from predicted to 0 or to range. For example,
         // range 128 and predicted 40 give min(88, 40) * 2 = 80.
         int limit = range - predicted;
         if(limit >= predicted) {
            limit = predicted;
         }

         limit <<= 1;
         if(value != 0) {
            // A nonzero offset flags this point and both neighbours as segment ends.
            this.sampleFlags[index] = this.sampleFlags[left] = this.sampleFlags[right] = true;
            // Offsets at or past limit map onto the side with more room. With range 128 and
            // predicted 40 the upper side is larger, so value 90 gives 40 + (90 - 40) = 90. With
            // predicted 100 only 28 remain above, limit is 56, and value 60 gives 100 - 60 + 28 -
            // 1 = 67.
            if(value >= limit) {
               if(range - predicted > predicted) {
                  this.sampleWeights[index] = predicted + (value - predicted);
               } else {
                  this.sampleWeights[index] = predicted - value + (range - predicted) - 1;
               }
            } else {
               // Inside the span, odd offsets step down and even ones step up. With predicted 40,
               // value 5 gives 40 - 6 / 2 = 37 and value 6 gives 40 + 3 = 43.
               if((value & 1) != 0) {
                  ++value;
                  this.sampleWeights[index] = predicted - value / 2;
               } else {
                  this.sampleWeights[index] = predicted + value / 2;
               }
            }
         } else {
            // A zero offset keeps the predicted level and clears this point's flag. It then draws
            // no segment end unless it is flagged as a neighbour of another point.
            this.sampleFlags[index] = false;
            this.sampleWeights[index] = predicted;
         }
      }

      // The sort must come after the rebuild, because left and right were array positions in the
      // old order. The segment walk below needs sample positions in ascending order.
      this.sortRange(0, pointCount - 1, -439727563);
      // The running level is the stored level times source.scale. The first segment starts at
      // sample 0, whatever position the first point holds.
      int weight = this.sampleWeights[0] * this.source.scale;
      int start = 0;

      for(int index = 1; index < pointCount; ++index) {
         // Unflagged points are skipped, so a segment runs straight from one flagged point to the
         // next.
         if(this.sampleFlags[index]) {
            int end = this.sampleIndexes[index];
            int sampleWeight = this.sampleWeights[index];
            int nextWeight = this.source.scale * sampleWeight;
            this.source.mixSegment(start, weight, end, nextWeight, samples, count);
            // Once a segment reaches count, the buffer is fully covered and the tail scaling is
            // skipped.
            if(end >= count) {
               return;
            }

            weight = nextWeight;
            start = end;
         }
      }

      // Samples after the last flagged point take the last level. Its scaled value indexes
      // Floor.weightTable directly, so scale times any level must stay within that table.
      float factor = Floor.weightTable[weight];

      for(int position = start; position < count; ++position) {
         samples[position] *= factor;
      }

   }

   /**
    * Runs the same steps with the same results as mixAll. Only the mode handed to sortRange
    * differs, and it does not change the sort.
    */
   void mixSorted(float[] samples, int count) {
      int pointCount = this.source.points.length;
      int range = Floor.levelTable[this.source.scale - 1];
      this.sampleFlags[1] = this.sampleFlags[0] = true;

      for(int index = 2; index < pointCount; ++index) {
         int left = this.source.leftIndex(this.sampleIndexes, index);
         int right = this.source.rightIndex(this.sampleIndexes, index);
         int predicted = this.source.segmentWeight(this.sampleIndexes[left], this.sampleWeights[left], this.sampleIndexes[right], this.sampleWeights[right], this.sampleIndexes[index]);
         int value = this.sampleWeights[index];
         int limit = range - predicted;
         if(limit >= predicted) {
            limit = predicted;
         }

         limit <<= 1;
         if(value != 0) {
            this.sampleFlags[index] = this.sampleFlags[left] = this.sampleFlags[right] = true;
            if(value >= limit) {
               if(range - predicted > predicted) {
                  this.sampleWeights[index] = predicted + (value - predicted);
               } else {
                  this.sampleWeights[index] = predicted - value + (range - predicted) - 1;
               }
            } else {
               if((value & 1) != 0) {
                  ++value;
                  this.sampleWeights[index] = predicted - value / 2;
               } else {
                  this.sampleWeights[index] = predicted + value / 2;
               }
            }
         } else {
            this.sampleFlags[index] = false;
            this.sampleWeights[index] = predicted;
         }
      }

      this.sortRange(0, pointCount - 1, 1038540192);
      int weight = this.sampleWeights[0] * this.source.scale;
      int start = 0;

      for(int index = 1; index < pointCount; ++index) {
         if(this.sampleFlags[index]) {
            int end = this.sampleIndexes[index];
            int sampleWeight = this.sampleWeights[index];
            int nextWeight = this.source.scale * sampleWeight;
            this.source.mixSegment(start, weight, end, nextWeight, samples, count);
            if(end >= count) {
               return;
            }

            weight = nextWeight;
            start = end;
         }
      }

      float factor = Floor.weightTable[weight];

      for(int position = start; position < count; ++position) {
         samples[position] *= factor;
      }

   }

   /**
    * Runs the same rebuild and mixing as mixAll, but only while mode is above -1865588633. At or
    * below that value, the method returns or throws IllegalStateException before any mixing. Any
    * RuntimeException, including bounds errors from short arrays, is rethrown through
    * ErrorWrapper.wrap with a fixed label.
    */
   void mixRange(float[] samples, int count, int mode) {
      try {
         int pointCount = this.source.points.length;
         int range = Floor.levelTable[this.source.scale - 1];
         this.sampleFlags[1] = this.sampleFlags[0] = true;

         for(int index = 2; index < pointCount; ++index) {
            if(mode <= -1865588633) {
               return;
            }

            int left = this.source.leftIndex(this.sampleIndexes, index);
            int right = this.source.rightIndex(this.sampleIndexes, index);
            int predicted = this.source.segmentWeight(this.sampleIndexes[left], this.sampleWeights[left], this.sampleIndexes[right], this.sampleWeights[right], this.sampleIndexes[index]);
            int value = this.sampleWeights[index];
            int limit = range - predicted;
            if(limit < predicted) {
               if(mode <= -1865588633) {
                  return;
               }
            } else {
               limit = predicted;
            }

            limit <<= 1;
            if(value != 0) {
               if(mode <= -1865588633) {
                  throw new IllegalStateException();
               }

               this.sampleFlags[left] = this.sampleFlags[right] = this.sampleFlags[index] = true;
               if(value < limit) {
                  if((value & 1) != 0) {
                     if(mode <= -1865588633) {
                        return;
                     }

                     ++value;
                     this.sampleWeights[index] = predicted - value / 2;
                  } else {
                     this.sampleWeights[index] = predicted + value / 2;
                  }
               } else {
                  if(mode <= -1865588633) {
                     throw new IllegalStateException();
                  }

                  if(range - predicted > predicted) {
                     if(mode <= -1865588633) {
                        throw new IllegalStateException();
                     }

                     this.sampleWeights[index] = predicted + (value - predicted);
                  } else {
                     this.sampleWeights[index] = predicted - value + (range - predicted) - 1;
                  }
               }
            } else {
               this.sampleFlags[index] = false;
               this.sampleWeights[index] = predicted;
            }
         }

         this.sortRange(0, pointCount - 1, 734391722);
         int weight = this.sampleWeights[0] * this.source.scale;
         int start = 0;

         for(int index = 1; index < pointCount; ++index) {
            if(mode <= -1865588633) {
               throw new IllegalStateException();
            }

            if(this.sampleFlags[index]) {
               if(mode <= -1865588633) {
                  throw new IllegalStateException();
               }

               int end = this.sampleIndexes[index];
               int sampleWeight = this.sampleWeights[index];
               int nextWeight = this.source.scale * sampleWeight;
               this.source.mixSegment(start, weight, end, nextWeight, samples, count);
               if(end >= count) {
                  return;
               }

               weight = nextWeight;
               start = end;
            }
         }

         float factor = Floor.weightTable[weight];

         for(int position = start; position < count; ++position) {
            samples[position] *= factor;
         }

      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "ew.ap(" + ')');
      }
   }

   /**
    * isEnabled, isActive and checkEnabled all report the same enabled flag set by the constructor.
    */
   boolean isEnabled() {
      return this.enabled;
   }

   boolean isActive() {
      return this.enabled;
   }

   boolean checkEnabled(byte mode) {
      try {
         return this.enabled;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "ew.aj(" + ')');
      }
   }

   /**
    * Quicksorts entries low through high of the three parallel arrays in step, keyed on
    * sampleIndexes ascending. The entry at low is the pivot, and its slot becomes a hole that
    * smaller entries fill. The pivot fills the last hole, and entries with an equal key end up
    * right of it. Already-sorted input makes recursion depth grow with the entry count, since each
    * pivot is then the smallest.
    */
   void sortRange(int low, int high, int mode) {
      if(low < high) {
         try {
            int pivotIndex = this.sampleIndexes[low];
            int pivotWeight = this.sampleWeights[low];
            boolean pivotFlag = this.sampleFlags[low];
            int store = low;

            for(int scan = low + 1; scan <= high; ++scan) {
               if(mode == -1086302306) {
                  throw new IllegalStateException();
               }

               // Trace with indexes 5, 2, 8, 1: the pivot is 5 and 2 moves into the hole. Then 1
               // moves into slot 1 while 8 moves out to slot 3. That gives 2, 1, 8, 8, and placing
               // the pivot in slot 2 yields 2, 1, 5, 8.
               if(this.sampleIndexes[scan] < pivotIndex) {
                  if(mode == -1086302306) {
                     throw new IllegalStateException();
                  }

                  this.sampleIndexes[store] = this.sampleIndexes[scan];
                  this.sampleWeights[store] = this.sampleWeights[scan];
                  this.sampleFlags[store] = this.sampleFlags[scan];
                  ++store;
                  this.sampleIndexes[scan] = this.sampleIndexes[store];
                  this.sampleWeights[scan] = this.sampleWeights[store];
                  this.sampleFlags[scan] = this.sampleFlags[store];
               }
            }

            this.sampleIndexes[store] = pivotIndex;
            this.sampleWeights[store] = pivotWeight;
            this.sampleFlags[store] = pivotFlag;
            this.sortRange(low, store - 1, -703434367);
            this.sortRange(store + 1, high, 1077279239);
         } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "ew.an(" + ')');
         }
      }
   }

   /**
    * Passes the three strings on to setCredentials after setScreenIndex. The mode argument is not
    * used.
    */
   static void showLoginMessage(String first, String second, String third, byte mode) {
      try {
         ItemActionHandler.setScreenIndex(7, (byte)11);
         ClientConfig.setCredentials(first, second, third, -1730330844);
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "ew.ar(" + ')');
      }
   }

   /**
    * Reads a region layout from buffer in three parts. First come tile entries by plane, column
    * and row, then four ints per region, and from these it derives the distinct region ids and
    * their map and land group ids. The world fields written are those of
    * ScriptOpcodes3.loadingWorldView. Every return path calls client.finishRegionLoad, pairing it
    * with the beginRegionLoad call made first.
    */
   static void loadRegions(WorldViewImpl view, BitPacketBuffer buffer, int mode) {
      client.beginRegionLoad(view, buffer);

      try {
         WorldViewImpl world = ScriptOpcodes3.loadingWorldView;
         world.baseX = buffer.readShort(-1440808169) * -847462361;
         world.baseY = buffer.readShort(722639422) * -1025281175;
         // Grid dimensions are the world size fields divided by 8. client.tileData must be at
         // least [4][chunkWidth][chunkHeight].
         int chunkWidth = 1099364355 * world.sizeX / 8;
         int chunkHeight = 583189071 * world.sizeY / 8;
         int regionCount = buffer.readShort(-1323063020);
         buffer.markBitPos(-1056638749);

         for(int plane = 0; plane < 4; ++plane) {
            if(mode == 132017851) {
               client.finishRegionLoad(view, buffer);
               return;
            }

            for(int x = 0; x < chunkWidth; ++x) {
               if(mode == 132017851) {
                  client.finishRegionLoad(view, buffer);
                  return;
               }

               for(int y = 0; y < chunkHeight; ++y) {
                  // Each grid cell is one presence bit, followed when set by 26 bits of tile data.
                  // Absent cells get -1, so the second pass skips them.
                  if(1 == buffer.readBits(1, -497808084)) {
                     if(mode == 132017851) {
                        throw new IllegalStateException();
                     }

                     client.tileData[plane][x][y] = buffer.readBits(26, -428140130);
                  } else {
                     client.tileData[plane][x][y] = -1;
                  }
               }
            }
         }

         // Byte reads resume after the bit section and before the per-region keys.
         BitPacketBuffer.alignToByteAt(buffer, -1906504182);
         // regionCount, read before the bit section, sizes every per-region array. If the grid
         // holds more distinct regions than regionCount, the regionIds write goes out of bounds
         // and is rethrown wrapped.
         DefinitionLoader.regionKeys = new int[regionCount][4];

         for(int region = 0; region < regionCount; ++region) {
            for(int part = 0; part < 4; ++part) {
               if(mode == 132017851) {
                  client.finishRegionLoad(view, buffer);
                  return;
               }

               DefinitionLoader.regionKeys[region][part] = PacketBuffer2.readInt(buffer, 1687107415);
            }
         }

         FriendsChatManager2.regionIds = new int[regionCount];
         FriendsChatManager2.mapFileIds = new int[regionCount];
         FriendsChatManager2.landFileIds = new int[regionCount];
         ResourceResolver.archiveData = new byte[regionCount][];
         ResourceResolver.landData = new byte[regionCount][];
         int regionIndex = 0;

         for(int plane = 0; plane < 4; ++plane) {
            if(mode == 132017851) {
               throw new IllegalStateException();
            }

            for(int x = 0; x < chunkWidth; ++x) {
               if(mode == 132017851) {
                  throw new IllegalStateException();
               }

               for(int y = 0; y < chunkHeight; ++y) {
                  if(mode == 132017851) {
                     client.finishRegionLoad(view, buffer);
                     return;
                  }

                  int tile = client.tileData[plane][x][y];
                  if(tile != -1) {
                     if(mode == 132017851) {
                        client.finishRegionLoad(view, buffer);
                        return;
                     }

                     int tileX = RangeMap.extractBits(tile, -2105783114);
                     int tileY = MapRegion.unpackGridLocX(tile, (short)30586);
                     // The region id packs tile x and y, each divided by 8, into the high and low
                     // byte. For example, tileX 400 and tileY 416 give (50 << 8) + 52 = 12852.
                     // That unpacks below as regionX 50 and regionY 52, giving the names m50_52
                     // and l50_52.
                     int regionId = (tileX / 8 << 8) + tileY / 8;

                     // Linear scan over the ids stored so far. A repeat sets regionId to -1, so
                     // each region is recorded once, in first-seen order.
                     for(int existing = 0; existing < regionIndex; ++existing) {
                        if(mode == 132017851) {
                           throw new IllegalStateException();
                        }

                        if(FriendsChatManager2.regionIds[existing] != regionId) {
                           continue;
                        }

                        if(mode == 132017851) {
                           client.finishRegionLoad(view, buffer);
                           return;
                        }

                        regionId = -1;
                        break;
                     }

                     if(regionId != -1) {
                        if(mode == 132017851) {
                           throw new IllegalStateException();
                        }

                        FriendsChatManager2.regionIds[regionIndex] = regionId;
                        int regionX = regionId >> 8 & 255;
                        int regionY = regionId & 255;
                        // Map and land group ids are stored at the same index as their region id,
                        // keeping the three arrays aligned.
                        FriendsChatManager2.mapFileIds[regionIndex] = ArchiveIndex.mapArchive.getGroupId("m" + regionX + "_" + regionY, (byte)-37);
                        FriendsChatManager2.landFileIds[regionIndex] = ArchiveIndex.mapArchive.getGroupId("l" + regionX + "_" + regionY, (byte)-111);
                        ++regionIndex;
                     }
                  }
               }
            }
         }

         // Only after every region is listed does it set the game state, mark regions ready and
         // start the scene load for the world.
         client.setGameState(25);
         client.regionsReady = true;
         ScriptOpcodes3.loadingWorldView = world;
         IntSetting.startSceneLoad(world, 1498549810);
         client.finishRegionLoad(view, buffer);
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "ew.la(" + ')');
      }
   }
}
