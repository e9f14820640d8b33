/*
 * Keeps a grid of bit flags, one int per tile, for a rectangular area. Callers pass world
 * coordinates; most routines turn them into grid indices by subtracting the base, then set or
 * clear bits on one tile, on the two tiles that share a wall edge or corner, or over a clipped
 * rectangle. The constructor stores the bounds, allocates the grid and fills it, so an interior
 * tile gets 1073741824 and the border gets 16777215. Each wall's projectile bit is its movement
 * bit shifted left by 9. Guard arguments only feed comparisons that throw or return early, and
 * failures inside try blocks are rethrown through ExceptionWrapper.wrap with a short label.
 */
import net.runelite.api.CollisionData;

// Sizes and base coordinates are kept multiplied by constants and decoded on every read.
public class CollisionMap implements CollisionData {
   static final int CHUNK_SIZE = 64;
   static final int HALF_CHUNK = 32;
   static final int LARGE_TILE_SIZE = 512;
   static final int WALL_SIZE = 8;
   static final int SMALL_SIZE = 16;
   static final int QUAD_SIZE = 4;
   static final int UNIT = 1;
   /**
    * 65536 is the same value the projectile wall writes put on a tile for a type 0, rotation 0
    * wall (128 shifted left by 9).
    */
   static final int LARGE_FLAG = 65536;
   /**
    * Holds sizeX multiplied by 245412439; every read multiplies by 342382951 to get the tile count
    * along x.
    */
   int width;
   /**
    * Holds the world x of local column 0, multiplied by 1973338931; reads multiply by 377417723
    * before subtracting it from a world x.
    */
   int baseX;
   /**
    * Holds sizeY multiplied by -583311131; reads multiply by 571563245.
    */
   int height;
   /**
    * Holds the world y of local row 0, multiplied by -2038984835; reads multiply by -1259822635.
    */
   int baseY;
   /**
    * Indexed as [localX][localY]. Its size is fixed here, but setBounds and setBoundsFinal can
    * change the decoded sizes later. Loops that run up to width and height therefore depend on
    * those sizes staying within the array's lengths.
    */
   final int[][] flags;

   /**
    * Example: new CollisionMap(104, 104, true) sets the base to (-1, -1) and the size to 110 by
    * 110, so world x 0 lands at index 1. World x 0..103 map to indices 1..104, which are exactly
    * the interior indices for a width of 110. With padded false the base is (0, 0), the size is
    * 104, and the interior runs only from 1 to 98.
    */
   public CollisionMap(int sizeX, int sizeY, boolean padded) {
      this.initBounds(padded?-1:0, padded?-1:0, sizeX + 2 * (padded?3:0), sizeY + 2 * (padded?3:0), (byte)1);
      // Reads the decoded sizes, so initBounds must have run first; the array gets the same extent
      // that later loops and bounds tests use.
      this.flags = new int[this.width * 342382951][this.height * 571563245];
      // -1571827128 is below -592316378, the limit at which resetFlags aborts, so the whole grid
      // is filled here.
      this.resetFlags(-1571827128);
   }

   /**
    * Converts world coordinates to grid indices and clears bit 262144 on that tile only. There is
    * no bounds check, so a tile outside the grid throws ArrayIndexOutOfBoundsException.
    */
   public static void clearBridge(CollisionMap map, int x, int y) {
      int localX = x - map.baseX * 377417723;
      int localY = y - map.baseY * -1259822635;
      // -262145 equals ~262144, so the AND clears bit 262144 and leaves every other bit of the
      // tile unchanged.
      map.flags[localX][localY] &= -262145;
   }

   /**
    * Takes grid indices directly, with no base subtraction. It is true when the tile shares at
    * least one bit with mask, so a mask of 0 always gives false.
    */
   public static boolean hasFlagAt(CollisionMap map, int localX, int localY, int mask) {
      if(map == null) {
         map.testFlagAlt(localX, localX, localX);
      }

      return (map.flags[localX][localY] & mask) != 0;
   }

   /**
    * Returns 2 for any input; none of its arguments are read.
    */
   static int computeState(int id, ScriptData data, boolean enabled, byte guard) {
      return 2;
   }

   /**
    * Converts world coordinates to grid indices and ORs in bit 262144; calling it twice leaves the
    * same value, and clearBridge removes the bit again.
    */
   public static void setBridge(CollisionMap map, int x, int y) {
      int localX = x - map.baseX * 377417723;
      int localY = y - map.baseY * -1259822635;
      map.flags[localX][localY] |= 262144;
   }

   /**
    * Encodes with the same multipliers as initBounds. Only the four bound fields change: flags
    * keeps its contents and size, so existing tiles are reinterpreted against the new base.
    */
   public static void setBounds(CollisionMap map, int x, int y, int sizeX, int sizeY) {
      if(map == null) {
         map.setBoundsFinal(x, x, x, x);
      }

      // Encoded values overflow and wrap as Java ints; only the matching multiplication on read
      // gives back x.
      map.baseX = x * 1973338931;
      map.baseY = y * -2038984835;
      map.width = sizeX * 245412439;
      map.height = sizeY * -583311131;
   }

   /**
    * Refills every cell with the same rule as resetFlags but without a guard. Example with a
    * decoded width of 10: indices 0 and 5 to 9 get the border value 16777215, and indices 1 to 4
    * get 1073741824, provided y is interior as well.
    */
   public static void resetGrid(CollisionMap map) {
      for(int localX = 0; localX < map.width * 342382951; ++localX) {
         for(int localY = 0; localY < map.height * 571563245; ++localY) {
            // The border is one tile thick on the low sides and five on the high sides. Every
            // interior tile therefore has its x-1, x+1, y-1 and y+1 neighbours inside the array.
            if(localX >= 1 && localY >= 1 && localX < map.width * 342382951 - 5 && localY < map.height * 571563245 - 5) {
               map.flags[localX][localY] = 1073741824;
            } else {
               map.flags[localX][localY] = 16777215;
            }
         }
      }

   }

   /**
    * Grid-index version of the interior test. It is true exactly for the cells that resetGrid and
    * resetFlags set to 1073741824.
    */
   public static boolean isInBounds(CollisionMap map, int localX, int localY) {
      if(map == null) {
         map.getFlags();
      }

      return localX >= 1 && localX < map.width * 342382951 - 5 && localY >= 1 && localY < map.height * 571563245 - 5;
   }

   /**
    * ORs the blocking mask into every tile of a sizeX by sizeY rectangle whose low corner is the
    * world point (x, y). Tiles that fall outside the grid are skipped, not reported. A size of
    * zero or less writes nothing. Within this file, callers pass 307041600, 1992480436 or
    * -819950943 as guard. None of these equals 1338362809, the only value that makes the guard
    * checks throw.
    */
   public static void fillRect(CollisionMap map, int x, int y, int sizeX, int sizeY, int rotation, boolean blockProjectiles, int guard) {
      if(map == null) {
         map.clearRectLocal(x, x, x, x, x, blockProjectiles, x);
         return;
      }

      try {
         int mask;
         // Both masks contain 33554432 and 256; the projectile-blocking mask 33685760 adds bit
         // 131072 on top of 33554688.
         if(blockProjectiles) {
            if(guard == 1338362809) {
               throw new IllegalStateException();
            }

            mask = 33685760;
         } else {
            mask = 33554688;
         }

         // World to grid index: with a decoded baseX of 3200, x = 3210 gives startX = 10.
         int startX = x - map.baseX * 377417723;
         int startY = y - map.baseY * -1259822635;
         int swap;
         // a quarter turn swaps the rectangle's sides
         if(1 != rotation) {
            if(guard == 1338362809) {
               throw new IllegalStateException();
            }

            // Rotation 3 swaps the sides like rotation 1. Rotations 0 and 2, and any other value,
            // keep sizeX along x.
            if(3 == rotation) {
               swap = sizeY;
               sizeY = sizeX;
               sizeX = swap;
            }
         } else {
            swap = sizeY;
            sizeY = sizeX;
            sizeX = swap;
         }

         // The loop covers startX to startX + sizeX - 1. Each index is checked against 0 and the
         // decoded width, so a rectangle that hangs over the edge is clipped instead of throwing.
         // Example: sizeX 2, sizeY 3, rotation 1 covers 3 columns and 2 rows.
         for(int localX = startX; localX < sizeX + startX; ++localX) {
            if(guard == 1338362809) {
               throw new IllegalStateException();
            }

            if(localX >= 0) {
               if(guard == 1338362809) {
                  throw new IllegalStateException();
               }

               if(localX < map.width * 342382951) {
                  if(guard == 1338362809) {
                     throw new IllegalStateException();
                  }

                  for(int localY = startY; localY < startY + sizeY; ++localY) {
                     if(localY >= 0) {
                        if(guard == 1338362809) {
                           throw new IllegalStateException();
                        }

                        if(localY < map.height * 571563245) {
                           if(guard == 1338362809) {
                              throw new IllegalStateException();
                           }

                           // setFlag only ORs bits in, so bits already on the tile, such as wall
                           // bits, survive; clearRectLocal and the clearRect methods undo this by
                           // clearing the same mask.
                           map.setFlag(localX, localY, mask, -123040635);
                        }
                     }
                  }
               }
            }
         }

      } catch (RuntimeException e) {
         // Any runtime failure inside, including the guard's IllegalStateException, leaves this
         // method as whatever ExceptionWrapper.wrap builds from it and the label.
         throw ExceptionWrapper.wrap(e, "kf.af(" + ')');
      }
   }

   /**
    * ORs bit 2097152 into the tile at the converted world coordinates. There is no bounds check,
    * and the bit is cleared by nothing in this class except a clear call whose flag includes it.
    */
   public static void markImpassable(CollisionMap map, int x, int y) {
      if(map == null) {
         map.markImpassableLocal(x, x);
         return;
      }

      int localX = x - map.baseX * 377417723;
      int localY = y - map.baseY * -1259822635;
      map.flags[localX][localY] |= 2097152;
   }

   /**
    * Same as fillRect with rotation 0, so sizeX always runs along x. It passes 307041600, which
    * never trips fillRect's guard.
    */
   public static void fillRectAll(CollisionMap map, int x, int y, int sizeX, int sizeY, boolean blockProjectiles, int guard) {
      if(map == null) {
         map.fillRectOuter(x, x, x, x, blockProjectiles, x);
      }

      try {
         fillRect(map, x, y, sizeX, sizeY, 0, blockProjectiles, 307041600);
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "kf.ak(" + ')');
      }
   }

   /**
    * Sets wall bits for a wall on the tile at world (x, y). Type 0 marks one edge, types 1 and 3
    * one diagonal corner, and type 2 two adjacent edges. Each write on the tile is paired with the
    * opposite bit on the neighbour across that edge or corner. Example: with base (3200, 3200),
    * type 0 rotation 0 at (3205, 3210) gives tile (5, 10) bit 128 and tile (4, 10) bit 8. A type
    * or rotation outside 0..3 sets nothing.
    */
   public static void addWallsStatic(CollisionMap map, int x, int y, int type, int rotation, boolean blockProjectiles) {
      int localX = x - map.baseX * 377417723;
      int localY = y - map.baseY * -1259822635;
      // Type 0 pairs: rotation 0 sets 128 here and 8 at x-1, rotation 1 sets 2 here and 32 at y+1,
      // rotation 2 sets 8 here and 128 at x+1, rotation 3 sets 32 here and 2 at y-1.
      if(type == 0) {
         if(rotation == 0) {
            map.setFlag(localX, localY, 128, 1082189744);
            map.setFlag(localX - 1, localY, 8, -731547160);
         }

         if(rotation == 1) {
            map.setFlag(localX, localY, 2, 801981138);
            map.setFlag(localX, localY + 1, 32, -1842039277);
         }

         if(2 == rotation) {
            map.setFlag(localX, localY, 8, -1472752643);
            map.setFlag(localX + 1, localY, 128, 59547247);
         }

         if(rotation == 3) {
            map.setFlag(localX, localY, 32, 247712863);
            map.setFlag(localX, localY - 1, 2, 708630190);
         }
      }

      // Types 1 and 3 write identical bits. The pairs are 1 with 16, and 4 with 64, and the
      // neighbour is the diagonal tile: (x-1, y+1), (x+1, y+1), (x+1, y-1) and (x-1, y-1) for
      // rotations 0 to 3.
      if(type == 1 || type == 3) {
         if(rotation == 0) {
            map.setFlag(localX, localY, 1, 775358932);
            map.setFlag(localX - 1, localY + 1, 16, -2039529188);
         }

         if(rotation == 1) {
            map.setFlag(localX, localY, 4, 942412026);
            map.setFlag(localX + 1, localY + 1, 64, 1523756845);
         }

         if(2 == rotation) {
            map.setFlag(localX, localY, 16, -612673472);
            map.setFlag(localX + 1, localY - 1, 1, 1404439311);
         }

         if(3 == rotation) {
            map.setFlag(localX, localY, 64, -1275153418);
            map.setFlag(localX - 1, localY - 1, 4, -922580423);
         }
      }

      // Type 2 is the union of two consecutive type 0 rotations. Rotation 0 sets 130 = 128 | 2
      // here plus the x-1 and y+1 neighbours; rotation 1 sets 10 = 2 | 8; rotation 2 sets 40 = 8 |
      // 32; rotation 3 sets 160 = 32 | 128.
      if(2 == type) {
         if(rotation == 0) {
            map.setFlag(localX, localY, 130, 1445573468);
            map.setFlag(localX - 1, localY, 8, -1721992966);
            map.setFlag(localX, localY + 1, 32, 225492663);
         }

         if(rotation == 1) {
            map.setFlag(localX, localY, 10, -811913461);
            map.setFlag(localX, localY + 1, 32, 1611269720);
            map.setFlag(localX + 1, localY, 128, 474070300);
         }

         if(2 == rotation) {
            map.setFlag(localX, localY, 40, -298560845);
            map.setFlag(localX + 1, localY, 128, 1940579178);
            map.setFlag(localX, localY - 1, 2, -1075788434);
         }

         if(3 == rotation) {
            map.setFlag(localX, localY, 160, 808706374);
            map.setFlag(localX, localY - 1, 2, 173906797);
            map.setFlag(localX - 1, localY, 8, -690311761);
         }
      }

      // Each projectile value is the movement value shifted left by 9. For example, 128 << 9 =
      // 65536, 8 << 9 = 4096, 1 << 9 = 512, and 130 << 9 = 66560. The same tiles receive them, so
      // these writes mirror the blocks above.
      if(blockProjectiles) {
         if(type == 0) {
            if(rotation == 0) {
               map.setFlag(localX, localY, 65536, 2037448682);
               map.setFlag(localX - 1, localY, 4096, -2055395111);
            }

            if(1 == rotation) {
               map.setFlag(localX, localY, 1024, -1254883204);
               map.setFlag(localX, localY + 1, 16384, 758109891);
            }

            if(2 == rotation) {
               map.setFlag(localX, localY, 4096, -387010006);
               map.setFlag(localX + 1, localY, 65536, -1577340219);
            }

            if(3 == rotation) {
               map.setFlag(localX, localY, 16384, 943167360);
               map.setFlag(localX, localY - 1, 1024, 1690020896);
            }
         }

         if(type == 1 || type == 3) {
            if(rotation == 0) {
               map.setFlag(localX, localY, 512, 665409434);
               map.setFlag(localX - 1, localY + 1, 8192, -1798612085);
            }

            if(1 == rotation) {
               map.setFlag(localX, localY, 2048, -425535949);
               map.setFlag(localX + 1, localY + 1, 32768, -155090485);
            }

            if(2 == rotation) {
               map.setFlag(localX, localY, 8192, 280411319);
               map.setFlag(localX + 1, localY - 1, 512, 1284103995);
            }

            if(rotation == 3) {
               map.setFlag(localX, localY, 32768, -391084970);
               map.setFlag(localX - 1, localY - 1, 2048, -1025837985);
            }
         }

         if(type == 2) {
            if(rotation == 0) {
               map.setFlag(localX, localY, 66560, 1298534669);
               map.setFlag(localX - 1, localY, 4096, -247645322);
               map.setFlag(localX, localY + 1, 16384, -621941315);
            }

            if(1 == rotation) {
               map.setFlag(localX, localY, 5120, 1570925317);
               map.setFlag(localX, localY + 1, 16384, 37959992);
               map.setFlag(localX + 1, localY, 65536, -1142664853);
            }

            if(rotation == 2) {
               map.setFlag(localX, localY, 20480, -1629399984);
               map.setFlag(localX + 1, localY, 65536, -445916813);
               map.setFlag(localX, localY - 1, 1024, 108159206);
            }

            if(rotation == 3) {
               map.setFlag(localX, localY, 81920, -21379108);
               map.setFlag(localX, localY - 1, 1024, 458007039);
               // Decrementing localX here only moves the last write to x-1; it is the final use of
               // localX, so nothing later sees the changed value.
               --localX;
               map.setFlag(localX, localY, 4096, 949207539);
            }
         }
      }

   }

   /**
    * Writes exactly the same bits to the same tiles as addWallsStatic and addWalls, in the same
    * order. Changing one of these tables without the others makes them disagree.
    */
   public static void addWallsSet(CollisionMap map, int x, int y, int type, int rotation, boolean blockProjectiles) {
      int localX = x - map.baseX * 377417723;
      int localY = y - map.baseY * -1259822635;
      if(type == 0) {
         if(rotation == 0) {
            map.setFlag(localX, localY, 128, 1760567033);
            map.setFlag(localX - 1, localY, 8, 89995854);
         }

         if(rotation == 1) {
            map.setFlag(localX, localY, 2, 1845219842);
            map.setFlag(localX, localY + 1, 32, -604405727);
         }

         if(2 == rotation) {
            map.setFlag(localX, localY, 8, -1157974420);
            map.setFlag(localX + 1, localY, 128, 2064989811);
         }

         if(rotation == 3) {
            map.setFlag(localX, localY, 32, -1711256979);
            map.setFlag(localX, localY - 1, 2, -161267395);
         }
      }

      if(type == 1 || type == 3) {
         if(rotation == 0) {
            map.setFlag(localX, localY, 1, -963640983);
            map.setFlag(localX - 1, localY + 1, 16, -1368010862);
         }

         if(rotation == 1) {
            map.setFlag(localX, localY, 4, -66730490);
            map.setFlag(localX + 1, localY + 1, 64, -726621138);
         }

         if(2 == rotation) {
            map.setFlag(localX, localY, 16, -41251523);
            map.setFlag(localX + 1, localY - 1, 1, -1571299577);
         }

         if(3 == rotation) {
            map.setFlag(localX, localY, 64, -1767568796);
            map.setFlag(localX - 1, localY - 1, 4, 15892446);
         }
      }

      if(2 == type) {
         if(rotation == 0) {
            map.setFlag(localX, localY, 130, -1167616955);
            map.setFlag(localX - 1, localY, 8, 1158674887);
            map.setFlag(localX, localY + 1, 32, 1815956265);
         }

         if(rotation == 1) {
            map.setFlag(localX, localY, 10, 870936517);
            map.setFlag(localX, localY + 1, 32, 1365872621);
            map.setFlag(localX + 1, localY, 128, -1857017263);
         }

         if(2 == rotation) {
            map.setFlag(localX, localY, 40, -1905402869);
            map.setFlag(localX + 1, localY, 128, 786683373);
            map.setFlag(localX, localY - 1, 2, -658830671);
         }

         if(3 == rotation) {
            map.setFlag(localX, localY, 160, -1062987084);
            map.setFlag(localX, localY - 1, 2, 1817453261);
            map.setFlag(localX - 1, localY, 8, -23454484);
         }
      }

      if(blockProjectiles) {
         if(type == 0) {
            if(rotation == 0) {
               map.setFlag(localX, localY, 65536, -279334370);
               map.setFlag(localX - 1, localY, 4096, -795904366);
            }

            if(1 == rotation) {
               map.setFlag(localX, localY, 1024, 1540737348);
               map.setFlag(localX, localY + 1, 16384, -258917907);
            }

            if(2 == rotation) {
               map.setFlag(localX, localY, 4096, -74340143);
               map.setFlag(localX + 1, localY, 65536, -1269396197);
            }

            if(3 == rotation) {
               map.setFlag(localX, localY, 16384, -1690357930);
               map.setFlag(localX, localY - 1, 1024, 764112551);
            }
         }

         if(type == 1 || type == 3) {
            if(rotation == 0) {
               map.setFlag(localX, localY, 512, -1429137290);
               map.setFlag(localX - 1, localY + 1, 8192, -965135600);
            }

            if(1 == rotation) {
               map.setFlag(localX, localY, 2048, 1769872628);
               map.setFlag(localX + 1, localY + 1, 32768, -1265677469);
            }

            if(2 == rotation) {
               map.setFlag(localX, localY, 8192, -308542519);
               map.setFlag(localX + 1, localY - 1, 512, 1709696193);
            }

            if(rotation == 3) {
               map.setFlag(localX, localY, 32768, 1413526568);
               map.setFlag(localX - 1, localY - 1, 2048, 1527574776);
            }
         }

         if(type == 2) {
            if(rotation == 0) {
               map.setFlag(localX, localY, 66560, 996694166);
               map.setFlag(localX - 1, localY, 4096, 603662351);
               map.setFlag(localX, localY + 1, 16384, 2084610817);
            }

            if(1 == rotation) {
               map.setFlag(localX, localY, 5120, 2141819601);
               map.setFlag(localX, localY + 1, 16384, -1691729475);
               map.setFlag(localX + 1, localY, 65536, -2127221142);
            }

            if(rotation == 2) {
               map.setFlag(localX, localY, 20480, 1359123878);
               map.setFlag(localX + 1, localY, 65536, 1178155238);
               map.setFlag(localX, localY - 1, 1024, -1101481690);
            }

            if(rotation == 3) {
               map.setFlag(localX, localY, 81920, -271206702);
               map.setFlag(localX, localY - 1, 1024, 642902091);
               --localX;
               map.setFlag(localX, localY, 4096, 2087633342);
            }
         }
      }

   }

   /**
    * Converts world coordinates and asks isInsideBounds whether the tile is interior. It passes
    * -184578158, which is above the -982827966 limit where that method's guard throws. No flag bit
    * is read.
    */
   public static boolean isInsideLocal(CollisionMap map, int x, int y, int guard) {
      if(map == null) {
         return map.isWalkable(x, x, x);
      } else {
         try {
            return map.isInsideBounds(x - map.baseX * 377417723, y - map.baseY * -1259822635, -184578158);
         } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "kf.au(" + ')');
         }
      }
   }

   /**
    * Reports whether any mask bit is set at the given grid indices. The guard matters only when a
    * bit is set: a guard of 4096 or less then throws, and the exception is wrapped, instead of the
    * method returning true.
    */
   boolean testFlag(int localX, int localY, int mask, short guard) {
      try {
         boolean result;
         if((this.flags[localX][localY] & mask) != 0) {
            if(guard <= 4096) {
               throw new IllegalStateException();
            }

            result = true;
         } else {
            result = false;
         }

         return result;
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "kf.aa(" + ')');
      }
   }

   /**
    * Decodes the stored base y; getBaseYAt, getBaseYScaled and getBaseYOffset return the same
    * value.
    */
   int getBaseY() {
      return this.baseY * -1259822635;
   }

   /**
    * Refills the grid: interior cells get 1073741824 and border cells 16777215, overwriting any
    * walls or bridge bits. A guard of -592316378 or more ends the call, by throwing or returning,
    * before any cell is written. The callers here pass -1571827128 and -942351962.
    */
   public void resetFlags(int guard) {
      int localX = 0;

      try {
         for(; localX < this.width * 342382951; ++localX) {
            if(guard >= -592316378) {
               throw new IllegalStateException();
            }

            for(int localY = 0; localY < this.height * 571563245; ++localY) {
               if(guard >= -592316378) {
                  return;
               }

               // The interior test is split into nested ifs. A cell that fails any of the four
               // conditions falls through to the border assignment below, and only a cell passing
               // all four takes the continue.
               if(localX >= 1 && localY >= 1) {
                  if(guard >= -592316378) {
                     throw new IllegalStateException();
                  }

                  if(localX < this.width * 342382951 - 5) {
                     if(guard >= -592316378) {
                        return;
                     }

                     if(localY < this.height * 571563245 - 5) {
                        this.flags[localX][localY] = 1073741824;
                        // The continue skips the border write, so each cell is assigned exactly
                        // once per pass.
                        continue;
                     }

                     if(guard >= -592316378) {
                        throw new IllegalStateException();
                     }
                  }
               }

               this.flags[localX][localY] = 16777215;
            }
         }

      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "kf.ac(" + ')');
      }
   }

   /**
    * Sets the same wall bits as addWalls, wrapped in guard checks and an exception wrapper. Every
    * check compares against 538164633, which addWallsAll passes. Any other guard can throw or
    * return partway, after some of the bits have already been written.
    */
   public void addWallsChecked(int x, int y, int type, int rotation, boolean blockProjectiles, int guard) {
      try {
         int localX = x - this.baseX * 377417723;
         int localY = y - this.baseY * -1259822635;
         if(type == 0) {
            if(guard != 538164633) {
               throw new IllegalStateException();
            }

            if(rotation == 0) {
               if(guard != 538164633) {
                  throw new IllegalStateException();
               }

               this.setFlag(localX, localY, 128, 1174463420);
               this.setFlag(localX - 1, localY, 8, 25420780);
            }

            if(rotation == 1) {
               if(guard != 538164633) {
                  throw new IllegalStateException();
               }

               this.setFlag(localX, localY, 2, -1046733396);
               this.setFlag(localX, localY + 1, 32, -1263525318);
            }

            if(2 == rotation) {
               if(guard != 538164633) {
                  throw new IllegalStateException();
               }

               this.setFlag(localX, localY, 8, 797159363);
               this.setFlag(localX + 1, localY, 128, -1700175059);
            }

            if(rotation == 3) {
               if(guard != 538164633) {
                  throw new IllegalStateException();
               }

               this.setFlag(localX, localY, 32, -1308214827);
               this.setFlag(localX, localY - 1, 2, -247231233);
            }
         }

         // The labelled block lets type 1 go straight to the diagonal writes. Type 3 reaches them
         // after the second test, and every other type breaks out without touching the diagonal
         // bits.
         diagonal: {
            if(type != 1) {
               if(guard != 538164633) {
                  throw new IllegalStateException();
               }

               if(type != 3) {
                  break diagonal;
               }

               if(guard != 538164633) {
                  return;
               }
            }

            if(rotation == 0) {
               if(guard != 538164633) {
                  throw new IllegalStateException();
               }

               this.setFlag(localX, localY, 1, -1403954816);
               this.setFlag(localX - 1, localY + 1, 16, -955091111);
            }

            if(rotation == 1) {
               if(guard != 538164633) {
                  return;
               }

               this.setFlag(localX, localY, 4, -1642390082);
               this.setFlag(localX + 1, localY + 1, 64, 1215164771);
            }

            if(2 == rotation) {
               if(guard != 538164633) {
                  throw new IllegalStateException();
               }

               this.setFlag(localX, localY, 16, 1753555822);
               this.setFlag(localX + 1, localY - 1, 1, -709486372);
            }

            if(3 == rotation) {
               this.setFlag(localX, localY, 64, 25881322);
               this.setFlag(localX - 1, localY - 1, 4, 1089212957);
            }
         }

         // Type 2 writes the union of two edge walls here, for example 130 with neighbours at x-1
         // and y+1 for rotation 0.
         if(2 == type) {
            if(guard != 538164633) {
               throw new IllegalStateException();
            }

            if(rotation == 0) {
               if(guard != 538164633) {
                  throw new IllegalStateException();
               }

               this.setFlag(localX, localY, 130, -187304302);
               this.setFlag(localX - 1, localY, 8, -1545326284);
               this.setFlag(localX, localY + 1, 32, -638893466);
            }

            if(rotation == 1) {
               if(guard != 538164633) {
                  throw new IllegalStateException();
               }

               this.setFlag(localX, localY, 10, -1248353298);
               this.setFlag(localX, localY + 1, 32, -1991334775);
               this.setFlag(localX + 1, localY, 128, 1835838700);
            }

            if(2 == rotation) {
               if(guard != 538164633) {
                  throw new IllegalStateException();
               }

               this.setFlag(localX, localY, 40, 1299293910);
               this.setFlag(localX + 1, localY, 128, 1068335021);
               this.setFlag(localX, localY - 1, 2, 437021046);
            }

            if(3 == rotation) {
               if(guard != 538164633) {
                  throw new IllegalStateException();
               }

               this.setFlag(localX, localY, 160, 2144783779);
               this.setFlag(localX, localY - 1, 2, 366485097);
               this.setFlag(localX - 1, localY, 8, -1125641154);
            }
         }

         // The projectile section repeats the tables above with each value shifted left by 9, for
         // example 2 << 9 = 1024 and 32 << 9 = 16384 for rotation 1.
         if(blockProjectiles) {
            if(guard != 538164633) {
               throw new IllegalStateException();
            }

            if(type == 0) {
               if(guard != 538164633) {
                  throw new IllegalStateException();
               }

               if(rotation == 0) {
                  if(guard != 538164633) {
                     return;
                  }

                  this.setFlag(localX, localY, 65536, 546024982);
                  this.setFlag(localX - 1, localY, 4096, -1972323325);
               }

               if(1 == rotation) {
                  if(guard != 538164633) {
                     throw new IllegalStateException();
                  }

                  this.setFlag(localX, localY, 1024, -1301015328);
                  this.setFlag(localX, localY + 1, 16384, 2142640277);
               }

               if(2 == rotation) {
                  if(guard != 538164633) {
                     throw new IllegalStateException();
                  }

                  this.setFlag(localX, localY, 4096, 1158351280);
                  this.setFlag(localX + 1, localY, 65536, -1241556533);
               }

               if(3 == rotation) {
                  if(guard != 538164633) {
                     throw new IllegalStateException();
                  }

                  this.setFlag(localX, localY, 16384, -1115193973);
                  this.setFlag(localX, localY - 1, 1024, 953515448);
               }
            }

            // Same labelled skip as the movement diagonal block: only types 1 and 3 reach the 512,
            // 2048, 8192 and 32768 writes.
            projectileDiagonal: {
               if(type != 1) {
                  if(guard != 538164633) {
                     throw new IllegalStateException();
                  }

                  if(type != 3) {
                     break projectileDiagonal;
                  }

                  if(guard != 538164633) {
                     throw new IllegalStateException();
                  }
               }

               if(rotation == 0) {
                  if(guard != 538164633) {
                     return;
                  }

                  this.setFlag(localX, localY, 512, -57900004);
                  this.setFlag(localX - 1, localY + 1, 8192, 1071010756);
               }

               if(1 == rotation) {
                  if(guard != 538164633) {
                     return;
                  }

                  this.setFlag(localX, localY, 2048, 970208585);
                  this.setFlag(localX + 1, localY + 1, 32768, 1251647673);
               }

               if(2 == rotation) {
                  if(guard != 538164633) {
                     throw new IllegalStateException();
                  }

                  this.setFlag(localX, localY, 8192, 956110787);
                  this.setFlag(localX + 1, localY - 1, 512, 86012878);
               }

               if(rotation == 3) {
                  if(guard != 538164633) {
                     return;
                  }

                  this.setFlag(localX, localY, 32768, 1182377102);
                  this.setFlag(localX - 1, localY - 1, 2048, -148128578);
               }
            }

            if(type == 2) {
               if(rotation == 0) {
                  if(guard != 538164633) {
                     throw new IllegalStateException();
                  }

                  this.setFlag(localX, localY, 66560, 1913287581);
                  this.setFlag(localX - 1, localY, 4096, 1008743124);
                  this.setFlag(localX, localY + 1, 16384, 1613013337);
               }

               if(1 == rotation) {
                  this.setFlag(localX, localY, 5120, -1141334788);
                  this.setFlag(localX, localY + 1, 16384, -1775305421);
                  this.setFlag(localX + 1, localY, 65536, -1976530222);
               }

               if(rotation == 2) {
                  if(guard != 538164633) {
                     throw new IllegalStateException();
                  }

                  this.setFlag(localX, localY, 20480, 798593337);
                  this.setFlag(localX + 1, localY, 65536, 766938806);
                  this.setFlag(localX, localY - 1, 1024, -595848547);
               }

               if(rotation == 3) {
                  if(guard != 538164633) {
                     return;
                  }

                  this.setFlag(localX, localY, 81920, -1236399915);
                  this.setFlag(localX, localY - 1, 1024, -559887537);
                  // localX is not read after this write, so the decrement only affects the x-1
                  // neighbour write.
                  --localX;
                  this.setFlag(localX, localY, 4096, -920087744);
               }
            }
         }

      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "kf.ad(" + ')');
      }
   }

   /**
    * Clears the blocking mask from every in-grid tile of the rectangle, clipping as fillRect does.
    * All guard checks compare guard <= 20. Each path reaches one of them before the first
    * clearFlagAt call, so a guard of 20 or less clears nothing and either throws or returns.
    */
   public void clearRectChecked(int x, int y, int sizeX, int sizeY, int rotation, boolean blockProjectiles, byte guard) {
      try {
         int mask;
         if(blockProjectiles) {
            if(guard <= 20) {
               throw new IllegalStateException();
            }

            // The same masks as fillRect, so this removes exactly what a matching fillRect call
            // with equal arguments added.
            mask = 33685760;
         } else {
            mask = 33554688;
         }

         int startX = x - this.baseX * 377417723;
         int startY = y - this.baseY * -1259822635;
         int swap;
         // Only rotations 1 and 3 swap sizeX and sizeY. That matches fillRect, so a placement and
         // its removal cover the same tiles.
         if(1 != rotation) {
            if(guard <= 20) {
               throw new IllegalStateException();
            }

            if(3 == rotation) {
               if(guard <= 20) {
                  throw new IllegalStateException();
               }

               swap = sizeY;
               sizeY = sizeX;
               sizeX = swap;
            }
         } else {
            swap = sizeY;
            sizeY = sizeX;
            sizeX = swap;
         }

         for(int localX = startX; localX < sizeX + startX; ++localX) {
            if(guard <= 20) {
               throw new IllegalStateException();
            }

            if(localX >= 0) {
               if(guard <= 20) {
                  throw new IllegalStateException();
               }

               if(localX < this.width * 342382951) {
                  if(guard <= 20) {
                     throw new IllegalStateException();
                  }

                  for(int localY = startY; localY < startY + sizeY; ++localY) {
                     if(guard <= 20) {
                        return;
                     }

                     if(localY >= 0 && localY < this.height * 571563245) {
                        if(guard <= 20) {
                           throw new IllegalStateException();
                        }

                        // clearFlagAt ANDs with the inverted mask. Bits outside the mask, such as
                        // walls, stay as they are, but mask bits set by an overlapping rectangle
                        // are removed as well.
                        this.clearFlagAt(localX, localY, mask, 1332430758);
                     }
                  }
               }
            }
         }

      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "kf.ae(" + ')');
      }
   }

   /**
    * The clearing counterpart of fillRect, with the same guard rule: only 1338362809 throws. The
    * static fillRect reaches this method only when given a null map.
    */
   void clearRectLocal(int x, int y, int sizeX, int sizeY, int rotation, boolean blockProjectiles, int guard) {
      try {
         int mask;
         if(blockProjectiles) {
            if(guard == 1338362809) {
               throw new IllegalStateException();
            }

            mask = 33685760;
         } else {
            mask = 33554688;
         }

         int startX = x - this.baseX * 377417723;
         int startY = y - this.baseY * -1259822635;
         int swap;
         if(1 != rotation) {
            if(guard == 1338362809) {
               throw new IllegalStateException();
            }

            if(3 == rotation) {
               swap = sizeY;
               sizeY = sizeX;
               sizeX = swap;
            }
         } else {
            swap = sizeY;
            sizeY = sizeX;
            sizeX = swap;
         }

         for(int localX = startX; localX < sizeX + startX; ++localX) {
            if(guard == 1338362809) {
               throw new IllegalStateException();
            }

            if(localX >= 0) {
               if(guard == 1338362809) {
                  throw new IllegalStateException();
               }

               if(localX < this.width * 342382951) {
                  if(guard == 1338362809) {
                     throw new IllegalStateException();
                  }

                  for(int localY = startY; localY < startY + sizeY; ++localY) {
                     if(localY >= 0) {
                        if(guard == 1338362809) {
                           throw new IllegalStateException();
                        }

                        if(localY < this.height * 571563245) {
                           if(guard == 1338362809) {
                              throw new IllegalStateException();
                           }

                           this.clearFlagAt(localX, localY, mask, -123040635);
                        }
                     }
                  }
               }
            }
         }

      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "kf.af(" + ')');
      }
   }

   /**
    * Converts world coordinates and clears the given bits on one tile. The guard is not read, and
    * an out-of-grid tile surfaces as the wrapped exception.
    */
   public void clearFlag(int x, int y, int flag, int guard) {
      try {
         this.clearFlagAt(x - this.baseX * 377417723, y - this.baseY * -1259822635, flag, 1727457760);
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "kf.ag(" + ')');
      }
   }

   /**
    * ORs flag into one cell at grid indices; guard is not read. An index outside the array throws,
    * and that exception is wrapped.
    */
   void setFlag(int localX, int localY, int flag, int guard) {
      try {
         final int[] row = this.flags[localX];
         row[localY] |= flag;
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "kf.am(" + ')');
      }
   }

   /**
    * Decoded row count along y; matches getSizeY.
    */
   public int getHeight(int guard) {
      try {
         return this.height * 571563245;
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "kf.ai(" + ')');
      }
   }

   /**
    * Same decoded base y as getBaseY.
    */
   int getBaseYAt(int guard) {
      try {
         return this.baseY * -1259822635;
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "kf.aj(" + ')');
      }
   }

   /**
    * Instance form of fillRectAll: rotation 0 with guard 307041600, so the rectangle is never
    * rotated and the guard never trips.
    */
   public void fillRectOuter(int x, int y, int sizeX, int sizeY, boolean blockProjectiles, int guard) {
      try {
         fillRect(this, x, y, sizeX, sizeY, 0, blockProjectiles, 307041600);
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "kf.ak(" + ')');
      }
   }

   /**
    * Encodes base and size with the same multipliers as setBounds. It is final because the
    * constructor calls it before flags is allocated.
    */
   final void initBounds(int x, int y, int sizeX, int sizeY, byte guard) {
      int encodedX = x * 1973338931;

      try {
         this.baseX = encodedX;
         this.baseY = y * -2038984835;
         this.width = sizeX * 245412439;
         this.height = sizeY * -583311131;
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "kf.al(" + ')');
      }
   }

   /**
    * Removes exactly the bits of flag from one cell, for example flag 130 clears 128 and 2. A flag
    * of 0 changes nothing.
    */
   void clearFlagAt(int localX, int localY, int flag, int guard) {
      try {
         final int[] row = this.flags[localX];
         row[localY] &= ~flag;
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "kf.ah(" + ')');
      }
   }

   /**
    * Decoded column count along x; getSizeX, getLengthX and getSizeXFull return the same value.
    */
   public int getWidth(byte guard) {
      try {
         return this.width * 342382951;
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "kf.an(" + ')');
      }
   }

   /**
    * Decoded base x, the value subtracted from a world x to get a column index.
    */
   int getBaseX(byte guard) {
      try {
         return this.baseX * 377417723;
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "kf.ap(" + ')');
      }
   }

   /**
    * Same decoded base y as getBaseY.
    */
   int getBaseYScaled() {
      return this.baseY * -1259822635;
   }

   /**
    * True only when 1 <= localX < width - 5 and 1 <= localY < height - 5. Example: for a width of
    * 110, localX 1 through 104 pass and 0 or 105 fail. The callers here pass guards above
    * -982827966, so the guard checks do not throw.
    */
   boolean isInsideBounds(int localX, int localY, int guard) {
      try {
         if(localX >= 1) {
            if(guard <= -982827966) {
               throw new IllegalStateException();
            }

            if(localX >= this.width * 342382951 - 5) {
               return false;
            }

            if(guard <= -982827966) {
               throw new IllegalStateException();
            }

            if(localY < 1) {
               return false;
            }

            if(guard <= -982827966) {
               throw new IllegalStateException();
            }

            if(localY >= this.height * 571563245 - 5) {
               return false;
            }

            if(guard <= -982827966) {
               throw new IllegalStateException();
            }

            return true;
         } else {
            return false;
         }
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "kf.ar(" + ')');
      }
   }

   /**
    * Same decoded base y as getBaseY.
    */
   int getBaseYOffset() {
      return this.baseY * -1259822635;
   }

   /**
    * Clears the bits that addWalls sets for the same type and rotation. Bits are not counted, so
    * removing one wall also removes a bit that an overlapping wall set on the same tile. Every
    * guard check compares guard >= 700482108, so such a guard can throw or return after some bits
    * are cleared.
    */
   public void removeWalls(int x, int y, int type, int rotation, boolean blockProjectiles, int guard) {
      try {
         int localX = x - this.baseX * 377417723;
         int localY = y - this.baseY * -1259822635;
         if(type == 0) {
            if(rotation == 0) {
               if(guard >= 700482108) {
                  throw new IllegalStateException();
               }

               this.clearFlagAt(localX, localY, 128, 181496218);
               this.clearFlagAt(localX - 1, localY, 8, 1274859218);
            }

            if(rotation == 1) {
               if(guard >= 700482108) {
                  throw new IllegalStateException();
               }

               this.clearFlagAt(localX, localY, 2, 1408256055);
               this.clearFlagAt(localX, localY + 1, 32, 1579748374);
            }

            if(rotation == 2) {
               if(guard >= 700482108) {
                  throw new IllegalStateException();
               }

               this.clearFlagAt(localX, localY, 8, 1348175592);
               this.clearFlagAt(localX + 1, localY, 128, 1349156906);
            }

            if(3 == rotation) {
               if(guard >= 700482108) {
                  throw new IllegalStateException();
               }

               this.clearFlagAt(localX, localY, 32, 1255428048);
               this.clearFlagAt(localX, localY - 1, 2, 1646113705);
            }
         }

         // The labelled block sends types 1 and 3 to the diagonal clears. For other types, a guard
         // at or above the limit returns here, and any remaining type breaks out.
         diagonal: {
            if(type != 1) {
               if(guard >= 700482108) {
                  return;
               }

               if(type != 3) {
                  break diagonal;
               }
            }

            if(rotation == 0) {
               if(guard >= 700482108) {
                  throw new IllegalStateException();
               }

               this.clearFlagAt(localX, localY, 1, 809583418);
               this.clearFlagAt(localX - 1, localY + 1, 16, 302767863);
            }

            if(rotation == 1) {
               if(guard >= 700482108) {
                  return;
               }

               this.clearFlagAt(localX, localY, 4, 440856765);
               this.clearFlagAt(localX + 1, localY + 1, 64, 805649497);
            }

            if(2 == rotation) {
               this.clearFlagAt(localX, localY, 16, 142655838);
               this.clearFlagAt(localX + 1, localY - 1, 1, 1943583160);
            }

            if(3 == rotation) {
               this.clearFlagAt(localX, localY, 64, 1053996092);
               this.clearFlagAt(localX - 1, localY - 1, 4, 1946922613);
            }
         }

         // Type 2 clears the union of two edge bits, mirroring the 130, 10, 40 and 160 writes of
         // addWalls.
         if(type == 2) {
            if(rotation == 0) {
               this.clearFlagAt(localX, localY, 130, 1402847352);
               this.clearFlagAt(localX - 1, localY, 8, -253063131);
               this.clearFlagAt(localX, localY + 1, 32, 1176279432);
            }

            if(rotation == 1) {
               this.clearFlagAt(localX, localY, 10, 785322902);
               this.clearFlagAt(localX, localY + 1, 32, 1696614001);
               this.clearFlagAt(localX + 1, localY, 128, 957984975);
            }

            if(2 == rotation) {
               if(guard >= 700482108) {
                  return;
               }

               this.clearFlagAt(localX, localY, 40, 729450439);
               this.clearFlagAt(localX + 1, localY, 128, 1002553920);
               this.clearFlagAt(localX, localY - 1, 2, -22136364);
            }

            if(3 == rotation) {
               if(guard >= 700482108) {
                  throw new IllegalStateException();
               }

               this.clearFlagAt(localX, localY, 160, 413561728);
               this.clearFlagAt(localX, localY - 1, 2, 1314294822);
               this.clearFlagAt(localX - 1, localY, 8, 627124269);
            }
         }

         // The projectile clears use the movement values shifted left by 9 on the same neighbour
         // tiles.
         if(blockProjectiles) {
            if(guard >= 700482108) {
               throw new IllegalStateException();
            }

            if(type == 0) {
               if(guard >= 700482108) {
                  return;
               }

               if(rotation == 0) {
                  this.clearFlagAt(localX, localY, 65536, 1033351914);
                  this.clearFlagAt(localX - 1, localY, 4096, 66570173);
               }

               if(1 == rotation) {
                  if(guard >= 700482108) {
                     return;
                  }

                  this.clearFlagAt(localX, localY, 1024, 913524680);
                  this.clearFlagAt(localX, localY + 1, 16384, 592996878);
               }

               if(rotation == 2) {
                  if(guard >= 700482108) {
                     throw new IllegalStateException();
                  }

                  this.clearFlagAt(localX, localY, 4096, 858532117);
                  this.clearFlagAt(localX + 1, localY, 65536, 1686601350);
               }

               if(3 == rotation) {
                  this.clearFlagAt(localX, localY, 16384, -206581382);
                  this.clearFlagAt(localX, localY - 1, 1024, -217808649);
               }
            }

            // As above, only types 1 and 3 reach the diagonal projectile clears.
            projectileDiagonal: {
               if(type != 1) {
                  if(guard >= 700482108) {
                     throw new IllegalStateException();
                  }

                  if(type != 3) {
                     break projectileDiagonal;
                  }

                  if(guard >= 700482108) {
                     return;
                  }
               }

               if(rotation == 0) {
                  if(guard >= 700482108) {
                     throw new IllegalStateException();
                  }

                  this.clearFlagAt(localX, localY, 512, 1381003857);
                  this.clearFlagAt(localX - 1, localY + 1, 8192, 139926814);
               }

               if(1 == rotation) {
                  if(guard >= 700482108) {
                     throw new IllegalStateException();
                  }

                  this.clearFlagAt(localX, localY, 2048, 1369627266);
                  this.clearFlagAt(localX + 1, localY + 1, 32768, 433773974);
               }

               if(rotation == 2) {
                  if(guard >= 700482108) {
                     throw new IllegalStateException();
                  }

                  this.clearFlagAt(localX, localY, 8192, 824312202);
                  this.clearFlagAt(localX + 1, localY - 1, 512, 276828210);
               }

               if(3 == rotation) {
                  if(guard >= 700482108) {
                     return;
                  }

                  this.clearFlagAt(localX, localY, 32768, 758550385);
                  this.clearFlagAt(localX - 1, localY - 1, 2048, 1863485037);
               }
            }

            if(type == 2) {
               if(guard >= 700482108) {
                  return;
               }

               if(rotation == 0) {
                  if(guard >= 700482108) {
                     throw new IllegalStateException();
                  }

                  this.clearFlagAt(localX, localY, 66560, 1982219715);
                  this.clearFlagAt(localX - 1, localY, 4096, 819368344);
                  this.clearFlagAt(localX, localY + 1, 16384, 1796467878);
               }

               if(rotation == 1) {
                  if(guard >= 700482108) {
                     throw new IllegalStateException();
                  }

                  this.clearFlagAt(localX, localY, 5120, 197769752);
                  this.clearFlagAt(localX, localY + 1, 16384, 1549266673);
                  this.clearFlagAt(localX + 1, localY, 65536, -6525884);
               }

               if(2 == rotation) {
                  if(guard >= 700482108) {
                     return;
                  }

                  this.clearFlagAt(localX, localY, 20480, 1682035079);
                  this.clearFlagAt(localX + 1, localY, 65536, 1740144141);
                  this.clearFlagAt(localX, localY - 1, 1024, 1023888287);
               }

               if(3 == rotation) {
                  if(guard >= 700482108) {
                     throw new IllegalStateException();
                  }

                  this.clearFlagAt(localX, localY, 81920, -19075223);
                  this.clearFlagAt(localX, localY - 1, 1024, 1406853699);
                  // Decrementing moves only the last clear to x-1; localX is not read afterwards.
                  --localX;
                  this.clearFlagAt(localX, localY, 4096, 77042057);
               }
            }
         }

      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "kf.at(" + ')');
      }
   }

   /**
    * Answers only the interior bounds test on converted world coordinates, through isInsideBounds;
    * no flag bit is consulted.
    */
   public boolean isWalkable(int x, int y, int guard) {
      try {
         return this.isInsideBounds(x - this.baseX * 377417723, y - this.baseY * -1259822635, -184578158);
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "kf.au(" + ')');
      }
   }

   /**
    * Clears bit 262144 (~262144 is -262145) on the tile at world (x, y); guard is not read.
    */
   public void clearBridgeAt(int x, int y, byte guard) {
      try {
         int localX = x - this.baseX * 377417723;
         int localY = y - this.baseY * -1259822635;
         this.flags[localX][localY] &= -262145;
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "kf.av(" + ')');
      }
   }

   /**
    * ORs bit 262144 into the tile at world (x, y); guard is not read.
    */
   public void setBridgeAt(int x, int y, byte guard) {
      try {
         int localX = x - this.baseX * 377417723;
         int localY = y - this.baseY * -1259822635;
         this.flags[localX][localY] |= 262144;
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "kf.aw(" + ')');
      }
   }

   /**
    * Decoded base x, same as getBaseX.
    */
   int getBaseXScaled() {
      return this.baseX * 377417723;
   }

   /**
    * ORs bit 2097152 into the tile at world (x, y); guard is not read, and an out-of-grid tile
    * surfaces as the wrapped exception.
    */
   public void markImpassableAt(int x, int y, byte guard) {
      try {
         int localX = x - this.baseX * 377417723;
         int localY = y - this.baseY * -1259822635;
         this.flags[localX][localY] |= 2097152;
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "kf.az(" + ')');
      }
   }

   /**
    * Decoded column count along x.
    */
   public int getSizeX() {
      return this.width * 342382951;
   }

   /**
    * Takes world coordinates, subtracts the decoded base and clears the given bits on that tile.
    */
   public void clearFlagLocal(int x, int y, int flag) {
      this.clearFlagAt(x - this.baseX * 377417723, y - this.baseY * -1259822635, flag, 1715341034);
   }

   /**
    * Same world-to-grid conversion and clear as clearFlagLocal.
    */
   public void clearFlagRelative(int x, int y, int flag) {
      this.clearFlagAt(x - this.baseX * 377417723, y - this.baseY * -1259822635, flag, 1347302593);
   }

   /**
    * ORs flag into the cell at grid indices, with no base subtraction and no exception wrapping.
    */
   void orFlagRow(int localX, int localY, int flag) {
      final int[] row = this.flags[localX];
      row[localY] |= flag;
   }

   /**
    * True when the cell at grid indices shares a bit with mask.
    */
   boolean testFlagRow(int localX, int localY, int mask) {
      return (this.flags[localX][localY] & mask) != 0;
   }

   /**
    * Same world-to-grid conversion and clear as clearFlagLocal.
    */
   public void clearFlagGlobal(int x, int y, int flag) {
      this.clearFlagAt(x - this.baseX * 377417723, y - this.baseY * -1259822635, flag, 1689048044);
   }

   /**
    * Decoded column count along x.
    */
   public int getLengthX() {
      return this.width * 342382951;
   }

   /**
    * Grid-index interior test, identical to isInsideBounds without the guard.
    */
   boolean isInteriorTile(int localX, int localY) {
      return localX >= 1 && localX < this.width * 342382951 - 5 && localY >= 1 && localY < this.height * 571563245 - 5;
   }

   /**
    * Decoded column count along x.
    */
   public int getSizeXFull() {
      return this.width * 342382951;
   }

   /**
    * Re-encodes the bounds; the flags array keeps its size and contents.
    */
   final void setBoundsFinal(int x, int y, int sizeX, int sizeY) {
      this.baseX = x * 1973338931;
      this.baseY = y * -2038984835;
      this.width = sizeX * 245412439;
      this.height = sizeY * -583311131;
   }

   /**
    * Sets movement wall bits and, when blockProjectiles is true, the same bits shifted left by 9.
    * It uses the same tile pairs as addWallsStatic. Example: type 1 rotation 1 at grid tile (5,
    * 10) sets 4 there and 64 at (6, 11), and adds 2048 and 32768 with blockProjectiles.
    */
   public void addWalls(int x, int y, int type, int rotation, boolean blockProjectiles) {
      int localX = x - this.baseX * 377417723;
      int localY = y - this.baseY * -1259822635;
      if(type == 0) {
         if(rotation == 0) {
            this.setFlag(localX, localY, 128, 1832016337);
            this.setFlag(localX - 1, localY, 8, -1404555303);
         }

         if(rotation == 1) {
            this.setFlag(localX, localY, 2, 113285430);
            this.setFlag(localX, localY + 1, 32, -1345706893);
         }

         if(2 == rotation) {
            this.setFlag(localX, localY, 8, -1811254839);
            this.setFlag(localX + 1, localY, 128, -193717858);
         }

         if(rotation == 3) {
            this.setFlag(localX, localY, 32, 1198750393);
            this.setFlag(localX, localY - 1, 2, -2041777491);
         }
      }

      // Types 1 and 3 fall into the same diagonal table.
      if(type == 1 || type == 3) {
         if(rotation == 0) {
            this.setFlag(localX, localY, 1, 1919308841);
            this.setFlag(localX - 1, localY + 1, 16, 1073194961);
         }

         if(rotation == 1) {
            this.setFlag(localX, localY, 4, -1568496326);
            this.setFlag(localX + 1, localY + 1, 64, 343743140);
         }

         if(2 == rotation) {
            this.setFlag(localX, localY, 16, -1112347872);
            this.setFlag(localX + 1, localY - 1, 1, 1414833077);
         }

         if(3 == rotation) {
            this.setFlag(localX, localY, 64, -30004947);
            this.setFlag(localX - 1, localY - 1, 4, -1271011039);
         }
      }

      // Type 2 writes both edges of a corner at once, for example 40 = 8 | 32 for rotation 2, plus
      // 128 at x+1 and 2 at y-1.
      if(2 == type) {
         if(rotation == 0) {
            this.setFlag(localX, localY, 130, -94729751);
            this.setFlag(localX - 1, localY, 8, 1763151386);
            this.setFlag(localX, localY + 1, 32, -2006515432);
         }

         if(rotation == 1) {
            this.setFlag(localX, localY, 10, -922268804);
            this.setFlag(localX, localY + 1, 32, -553451823);
            this.setFlag(localX + 1, localY, 128, 151060830);
         }

         if(2 == rotation) {
            this.setFlag(localX, localY, 40, 1850491789);
            this.setFlag(localX + 1, localY, 128, -419212897);
            this.setFlag(localX, localY - 1, 2, 1186719030);
         }

         if(3 == rotation) {
            this.setFlag(localX, localY, 160, -164015244);
            this.setFlag(localX, localY - 1, 2, 972854579);
            this.setFlag(localX - 1, localY, 8, -73797632);
         }
      }

      // The projectile bits sit in their own range above the movement bits, so blockProjectiles
      // false leaves them untouched.
      if(blockProjectiles) {
         if(type == 0) {
            if(rotation == 0) {
               this.setFlag(localX, localY, 65536, 132462465);
               this.setFlag(localX - 1, localY, 4096, 278296540);
            }

            if(1 == rotation) {
               this.setFlag(localX, localY, 1024, -1075062083);
               this.setFlag(localX, localY + 1, 16384, 1592983978);
            }

            if(2 == rotation) {
               this.setFlag(localX, localY, 4096, -157933262);
               this.setFlag(localX + 1, localY, 65536, 368845222);
            }

            if(3 == rotation) {
               this.setFlag(localX, localY, 16384, -2018694417);
               this.setFlag(localX, localY - 1, 1024, 519473716);
            }
         }

         if(type == 1 || type == 3) {
            if(rotation == 0) {
               this.setFlag(localX, localY, 512, 1783369939);
               this.setFlag(localX - 1, localY + 1, 8192, 232662386);
            }

            if(1 == rotation) {
               this.setFlag(localX, localY, 2048, -1136590690);
               this.setFlag(localX + 1, localY + 1, 32768, 1565734855);
            }

            if(2 == rotation) {
               this.setFlag(localX, localY, 8192, -810939901);
               this.setFlag(localX + 1, localY - 1, 512, 1240275826);
            }

            if(rotation == 3) {
               this.setFlag(localX, localY, 32768, -248009552);
               this.setFlag(localX - 1, localY - 1, 2048, 1125328155);
            }
         }

         if(type == 2) {
            if(rotation == 0) {
               this.setFlag(localX, localY, 66560, 537933675);
               this.setFlag(localX - 1, localY, 4096, 519389541);
               this.setFlag(localX, localY + 1, 16384, 1794115608);
            }

            if(1 == rotation) {
               this.setFlag(localX, localY, 5120, -716776584);
               this.setFlag(localX, localY + 1, 16384, -1982612277);
               this.setFlag(localX + 1, localY, 65536, -772301669);
            }

            if(rotation == 2) {
               this.setFlag(localX, localY, 20480, 423257562);
               this.setFlag(localX + 1, localY, 65536, -548498247);
               this.setFlag(localX, localY - 1, 1024, 618580206);
            }

            if(rotation == 3) {
               this.setFlag(localX, localY, 81920, -1366991881);
               this.setFlag(localX, localY - 1, 1024, 346539276);
               // localX is not used after this write, so the change is local to the x-1 neighbour
               // write.
               --localX;
               this.setFlag(localX, localY, 4096, 810138948);
            }
         }
      }

   }

   /**
    * Same interior test as isInteriorTile, with the multiplications written the other way round.
    */
   boolean isInteriorFar(int localX, int localY) {
      return localX >= 1 && localX < 342382951 * this.width - 5 && localY >= 1 && localY < 571563245 * this.height - 5;
   }

   /**
    * ORs flag into one cell at grid indices, like orFlagRow.
    */
   void orFlagRowAlt(int localX, int localY, int flag) {
      final int[] row = this.flags[localX];
      row[localY] |= flag;
   }

   /**
    * Tests one cell at grid indices, like testFlagRow.
    */
   boolean testFlagRowAlt(int localX, int localY, int mask) {
      return (this.flags[localX][localY] & mask) != 0;
   }

   /**
    * World-coordinate clear of the given bits, the same as clearFlagLocal.
    */
   public void clearFlagMasked(int x, int y, int flag) {
      this.clearFlagAt(x - this.baseX * 377417723, y - this.baseY * -1259822635, flag, 2085942333);
   }

   /**
    * Decoded row count along y.
    */
   public int getSizeY() {
      return this.height * 571563245;
   }

   /**
    * Tests one cell at grid indices, like testFlagRow.
    */
   boolean testFlagAlt(int localX, int localY, int mask) {
      return (this.flags[localX][localY] & mask) != 0;
   }

   /**
    * World-coordinate interior test through the static isInsideLocal.
    */
   public boolean isInsideBoundsPair(int x, int y) {
      return isInsideLocal(this, x, y, -1845914854);
   }

   /**
    * Fills the blocking mask over a rectangle starting at world (x, y), with rotation 0 and guard
    * 1992480436, which never trips fillRect's check.
    */
   public void fillRectSimple(int x, int y, int sizeX, int sizeY, boolean blockProjectiles) {
      fillRect(this, x, y, sizeX, sizeY, 0, blockProjectiles, 1992480436);
   }

   /**
    * Clears the blocking mask over a clipped rectangle with no guard and no exception wrapping. It
    * matches clearRectLocal tile for tile.
    */
   public void clearRectWide(int x, int y, int sizeX, int sizeY, int rotation, boolean blockProjectiles) {
      int mask = blockProjectiles ? 33685760 : 33554688;
      int startX = x - this.baseX * 377417723;
      int startY = y - this.baseY * -1259822635;
      // Only rotations 1 and 3 swap the sides, the same rule fillRect uses, so removal lines up
      // with placement.
      if(1 == rotation || 3 == rotation) {
         int swap = sizeY;
         sizeY = sizeX;
         sizeX = swap;
      }

      for(int localX = startX; localX < sizeX + startX; ++localX) {
         if(localX >= 0 && localX < this.width * 342382951) {
            for(int localY = startY; localY < startY + sizeY; ++localY) {
               if(localY >= 0 && localY < this.height * 571563245) {
                  this.clearFlagAt(localX, localY, mask, 223878424);
               }
            }
         }
      }

   }

   /**
    * Same clipping, swap and mask as clearRectWide.
    */
   public void clearRectWideAlt(int x, int y, int sizeX, int sizeY, int rotation, boolean blockProjectiles) {
      int mask = blockProjectiles ? 33685760 : 33554688;
      int startX = x - this.baseX * 377417723;
      int startY = y - this.baseY * -1259822635;
      if(1 == rotation || 3 == rotation) {
         int swap = sizeY;
         sizeY = sizeX;
         sizeX = swap;
      }

      for(int localX = startX; localX < sizeX + startX; ++localX) {
         if(localX >= 0 && localX < this.width * 342382951) {
            for(int localY = startY; localY < startY + sizeY; ++localY) {
               if(localY >= 0 && localY < this.height * 571563245) {
                  this.clearFlagAt(localX, localY, mask, 1586393757);
               }
            }
         }
      }

   }

   /**
    * Clears the bits addWalls would set for this type and rotation, with no guard and no wrapping.
    * Out-of-grid tiles throw unwrapped ArrayIndexOutOfBoundsExceptions.
    */
   public void clearWalls(int x, int y, int type, int rotation, boolean blockProjectiles) {
      int localX = x - this.baseX * 377417723;
      int localY = y - this.baseY * -1259822635;
      if(type == 0) {
         if(rotation == 0) {
            this.clearFlagAt(localX, localY, 128, 2137159158);
            this.clearFlagAt(localX - 1, localY, 8, 959545257);
         }

         if(rotation == 1) {
            this.clearFlagAt(localX, localY, 2, 1217732778);
            this.clearFlagAt(localX, localY + 1, 32, 2019132534);
         }

         if(rotation == 2) {
            this.clearFlagAt(localX, localY, 8, 909342123);
            this.clearFlagAt(localX + 1, localY, 128, 1392185688);
         }

         if(3 == rotation) {
            this.clearFlagAt(localX, localY, 32, 1543626675);
            this.clearFlagAt(localX, localY - 1, 2, 1011329670);
         }
      }

      // Types 1 and 3 clear the same diagonal pairs.
      if(type == 1 || type == 3) {
         if(rotation == 0) {
            this.clearFlagAt(localX, localY, 1, 1862679917);
            this.clearFlagAt(localX - 1, localY + 1, 16, 1845519572);
         }

         if(rotation == 1) {
            this.clearFlagAt(localX, localY, 4, 705063157);
            this.clearFlagAt(localX + 1, localY + 1, 64, -153542068);
         }

         if(2 == rotation) {
            this.clearFlagAt(localX, localY, 16, 1909672782);
            this.clearFlagAt(localX + 1, localY - 1, 1, 31013678);
         }

         if(3 == rotation) {
            this.clearFlagAt(localX, localY, 64, 2044922138);
            this.clearFlagAt(localX - 1, localY - 1, 4, 896284035);
         }
      }

      if(type == 2) {
         if(rotation == 0) {
            this.clearFlagAt(localX, localY, 130, 909972341);
            this.clearFlagAt(localX - 1, localY, 8, -144497648);
            this.clearFlagAt(localX, localY + 1, 32, 584620530);
         }

         if(rotation == 1) {
            this.clearFlagAt(localX, localY, 10, -256895576);
            this.clearFlagAt(localX, localY + 1, 32, 1859584767);
            this.clearFlagAt(localX + 1, localY, 128, 1158251575);
         }

         if(2 == rotation) {
            this.clearFlagAt(localX, localY, 40, -253294502);
            this.clearFlagAt(localX + 1, localY, 128, 1847831193);
            this.clearFlagAt(localX, localY - 1, 2, 2107505654);
         }

         if(3 == rotation) {
            this.clearFlagAt(localX, localY, 160, 905676802);
            this.clearFlagAt(localX, localY - 1, 2, 182595810);
            this.clearFlagAt(localX - 1, localY, 8, 1243316331);
         }
      }

      if(blockProjectiles) {
         if(type == 0) {
            if(rotation == 0) {
               this.clearFlagAt(localX, localY, 65536, 1038709110);
               this.clearFlagAt(localX - 1, localY, 4096, -7215125);
            }

            if(1 == rotation) {
               this.clearFlagAt(localX, localY, 1024, 1419698760);
               this.clearFlagAt(localX, localY + 1, 16384, -104601913);
            }

            if(rotation == 2) {
               this.clearFlagAt(localX, localY, 4096, 1190355774);
               this.clearFlagAt(localX + 1, localY, 65536, 1889162432);
            }

            if(3 == rotation) {
               this.clearFlagAt(localX, localY, 16384, 2103032752);
               this.clearFlagAt(localX, localY - 1, 1024, 1596173866);
            }
         }

         if(type == 1 || type == 3) {
            if(rotation == 0) {
               this.clearFlagAt(localX, localY, 512, 1261057388);
               this.clearFlagAt(localX - 1, localY + 1, 8192, 1197568289);
            }

            if(1 == rotation) {
               this.clearFlagAt(localX, localY, 2048, 842629990);
               this.clearFlagAt(localX + 1, localY + 1, 32768, 1003552681);
            }

            if(rotation == 2) {
               this.clearFlagAt(localX, localY, 8192, 739098701);
               this.clearFlagAt(localX + 1, localY - 1, 512, 1446557009);
            }

            if(3 == rotation) {
               this.clearFlagAt(localX, localY, 32768, -45458210);
               this.clearFlagAt(localX - 1, localY - 1, 2048, 1746315342);
            }
         }

         if(type == 2) {
            if(rotation == 0) {
               this.clearFlagAt(localX, localY, 66560, 1245186656);
               this.clearFlagAt(localX - 1, localY, 4096, 265813992);
               this.clearFlagAt(localX, localY + 1, 16384, 1120643521);
            }

            if(rotation == 1) {
               this.clearFlagAt(localX, localY, 5120, 1068531326);
               this.clearFlagAt(localX, localY + 1, 16384, 815886586);
               this.clearFlagAt(localX + 1, localY, 65536, 1976223801);
            }

            if(2 == rotation) {
               this.clearFlagAt(localX, localY, 20480, 1178453408);
               this.clearFlagAt(localX + 1, localY, 65536, 1467271702);
               this.clearFlagAt(localX, localY - 1, 1024, 359633457);
            }

            // 81920 is 16384 | 65536. The x-1 neighbour is addressed directly as localX - 1 here,
            // so localX keeps its value.
            if(3 == rotation) {
               this.clearFlagAt(localX, localY, 81920, 267442646);
               this.clearFlagAt(localX, localY - 1, 1024, 1899020692);
               this.clearFlagAt(localX - 1, localY, 4096, 1986496956);
            }
         }
      }

   }

   /**
    * Performs the same clears as clearWalls; for type 2 rotation 3 it reaches x-1 by decrementing
    * localX, which gives the same tile.
    */
   public void clearWallsChecked(int x, int y, int type, int rotation, boolean blockProjectiles) {
      int localX = x - this.baseX * 377417723;
      int localY = y - this.baseY * -1259822635;
      if(type == 0) {
         if(rotation == 0) {
            this.clearFlagAt(localX, localY, 128, 1365315563);
            this.clearFlagAt(localX - 1, localY, 8, 1116289612);
         }

         if(rotation == 1) {
            this.clearFlagAt(localX, localY, 2, 992007183);
            this.clearFlagAt(localX, localY + 1, 32, 1999053796);
         }

         if(rotation == 2) {
            this.clearFlagAt(localX, localY, 8, 1336157401);
            this.clearFlagAt(localX + 1, localY, 128, 769808379);
         }

         if(3 == rotation) {
            this.clearFlagAt(localX, localY, 32, 2121222390);
            this.clearFlagAt(localX, localY - 1, 2, 1363919251);
         }
      }

      if(type == 1 || type == 3) {
         if(rotation == 0) {
            this.clearFlagAt(localX, localY, 1, 1224145845);
            this.clearFlagAt(localX - 1, localY + 1, 16, 580363733);
         }

         if(rotation == 1) {
            this.clearFlagAt(localX, localY, 4, 755347348);
            this.clearFlagAt(localX + 1, localY + 1, 64, 1260965809);
         }

         if(2 == rotation) {
            this.clearFlagAt(localX, localY, 16, 728023828);
            this.clearFlagAt(localX + 1, localY - 1, 1, 429526223);
         }

         if(3 == rotation) {
            this.clearFlagAt(localX, localY, 64, 1813832348);
            this.clearFlagAt(localX - 1, localY - 1, 4, 543695115);
         }
      }

      if(type == 2) {
         if(rotation == 0) {
            this.clearFlagAt(localX, localY, 130, 972747100);
            this.clearFlagAt(localX - 1, localY, 8, 323793908);
            this.clearFlagAt(localX, localY + 1, 32, 88188713);
         }

         if(rotation == 1) {
            this.clearFlagAt(localX, localY, 10, 1201490767);
            this.clearFlagAt(localX, localY + 1, 32, 63074406);
            this.clearFlagAt(localX + 1, localY, 128, 2108270611);
         }

         if(2 == rotation) {
            this.clearFlagAt(localX, localY, 40, 1508555953);
            this.clearFlagAt(localX + 1, localY, 128, 1192961368);
            this.clearFlagAt(localX, localY - 1, 2, 523358286);
         }

         if(3 == rotation) {
            this.clearFlagAt(localX, localY, 160, -128559745);
            this.clearFlagAt(localX, localY - 1, 2, 1585653307);
            this.clearFlagAt(localX - 1, localY, 8, 1464369205);
         }
      }

      if(blockProjectiles) {
         if(type == 0) {
            if(rotation == 0) {
               this.clearFlagAt(localX, localY, 65536, 1054491376);
               this.clearFlagAt(localX - 1, localY, 4096, 288867918);
            }

            if(1 == rotation) {
               this.clearFlagAt(localX, localY, 1024, 936942817);
               this.clearFlagAt(localX, localY + 1, 16384, 30245751);
            }

            if(rotation == 2) {
               this.clearFlagAt(localX, localY, 4096, -111758781);
               this.clearFlagAt(localX + 1, localY, 65536, 198107661);
            }

            if(3 == rotation) {
               this.clearFlagAt(localX, localY, 16384, -183648957);
               this.clearFlagAt(localX, localY - 1, 1024, 142920686);
            }
         }

         if(type == 1 || type == 3) {
            if(rotation == 0) {
               this.clearFlagAt(localX, localY, 512, 2086325362);
               this.clearFlagAt(localX - 1, localY + 1, 8192, 1365056801);
            }

            if(1 == rotation) {
               this.clearFlagAt(localX, localY, 2048, 1659017475);
               this.clearFlagAt(localX + 1, localY + 1, 32768, 1556351297);
            }

            if(rotation == 2) {
               this.clearFlagAt(localX, localY, 8192, 73847699);
               this.clearFlagAt(localX + 1, localY - 1, 512, 157881227);
            }

            if(3 == rotation) {
               this.clearFlagAt(localX, localY, 32768, 1923647401);
               this.clearFlagAt(localX - 1, localY - 1, 2048, 1216056403);
            }
         }

         if(type == 2) {
            if(rotation == 0) {
               this.clearFlagAt(localX, localY, 66560, 1693901837);
               this.clearFlagAt(localX - 1, localY, 4096, 2121970955);
               this.clearFlagAt(localX, localY + 1, 16384, 1949221828);
            }

            if(rotation == 1) {
               this.clearFlagAt(localX, localY, 5120, 1486941132);
               this.clearFlagAt(localX, localY + 1, 16384, 1652224235);
               this.clearFlagAt(localX + 1, localY, 65536, 1427005962);
            }

            if(2 == rotation) {
               this.clearFlagAt(localX, localY, 20480, 1894745284);
               this.clearFlagAt(localX + 1, localY, 65536, -180412334);
               this.clearFlagAt(localX, localY - 1, 1024, 841850967);
            }

            if(3 == rotation) {
               this.clearFlagAt(localX, localY, 81920, -25369750);
               this.clearFlagAt(localX, localY - 1, 1024, 1913117810);
               // localX is not read afterwards, so this only shifts the final clear to x-1.
               --localX;
               this.clearFlagAt(localX, localY, 4096, 688015378);
            }
         }
      }

   }

   /**
    * Despite the name, the rectangle starts at world (x, y) and extends toward larger coordinates;
    * it calls fillRect with rotation 0 and guard -819950943, which never trips.
    */
   public void fillRectCentered(int x, int y, int sizeX, int sizeY, boolean blockProjectiles) {
      fillRect(this, x, y, sizeX, sizeY, 0, blockProjectiles, -819950943);
   }

   /**
    * Clears bit 262144 on the tile at world (x, y), the same as clearBridgeLocal and
    * clearBridgeFlag.
    */
   public void clearFlagMask(int x, int y) {
      int localX = x - this.baseX * 377417723;
      int localY = y - this.baseY * -1259822635;
      this.flags[localX][localY] &= -262145;
   }

   /**
    * ORs bit 2097152 into the tile at world (x, y) with no bounds check or wrapping.
    */
   public void markImpassableLocal(int x, int y) {
      int localX = x - this.baseX * 377417723;
      int localY = y - this.baseY * -1259822635;
      this.flags[localX][localY] |= 2097152;
   }

   /**
    * Clears bit 262144 via the AND with -262145.
    */
   public void clearBridgeLocal(int x, int y) {
      int localX = x - this.baseX * 377417723;
      int localY = y - this.baseY * -1259822635;
      this.flags[localX][localY] &= -262145;
   }

   /**
    * Same clipped, rotation-aware rectangle clear as clearRectWide.
    */
   public void clearRectFlagged(int x, int y, int sizeX, int sizeY, int rotation, boolean blockProjectiles) {
      int mask = blockProjectiles ? 33685760 : 33554688;
      int startX = x - this.baseX * 377417723;
      int startY = y - this.baseY * -1259822635;
      if(1 == rotation || 3 == rotation) {
         int swap = sizeY;
         sizeY = sizeX;
         sizeX = swap;
      }

      for(int localX = startX; localX < sizeX + startX; ++localX) {
         if(localX >= 0 && localX < this.width * 342382951) {
            for(int localY = startY; localY < startY + sizeY; ++localY) {
               if(localY >= 0 && localY < this.height * 571563245) {
                  this.clearFlagAt(localX, localY, mask, 596146230);
               }
            }
         }
      }

   }

   /**
    * Clears bit 262144 on the tile at world (x, y).
    */
   public void clearBridgeFlag(int x, int y) {
      int localX = x - this.baseX * 377417723;
      int localY = y - this.baseY * -1259822635;
      this.flags[localX][localY] &= -262145;
   }

   /**
    * Returns the array itself, so writes through the result change this map directly.
    */
   public int[][] getFlags() {
      return this.flags;
   }

   /**
    * World-coordinate interior test, passing guard 2101022303, which is above isInsideBounds'
    * throwing limit.
    */
   public boolean isInsideBoundsLocal(int x, int y) {
      return this.isInsideBounds(x - this.baseX * 377417723, y - this.baseY * -1259822635, 2101022303);
   }

   /**
    * Supplies 538164633, the value every guard check in addWallsChecked accepts, so all requested
    * bits are written.
    */
   public void addWallsAll(int x, int y, int type, int rotation, boolean blockProjectiles) {
      this.addWallsChecked(x, y, type, rotation, blockProjectiles, 538164633);
   }

   /**
    * Refills the whole grid through resetFlags; -942351962 is below the -592316378 abort limit.
    */
   public void resetGridDefault() {
      this.resetFlags(-942351962);
   }

   /**
    * Delegates to setBridgeAt, so bit 262144 ends up set on the tile; the byte argument is not
    * read there.
    */
   public void clearBridgeSimple(int x, int y) {
      this.setBridgeAt(x, y, (byte)70);
   }

   /**
    * World-coordinate clear through clearFlag, whose guard is not read.
    */
   public void clearFlagSimple(int x, int y, int flag) {
      this.clearFlag(x, y, flag, -1595343754);
   }

   /**
    * Goes through fillRectAll, which always passes rotation 0 to fillRect.
    */
   public void fillRectAllSimple(int x, int y, int sizeX, int sizeY, boolean blockProjectiles) {
      fillRectAll(this, x, y, sizeX, sizeY, blockProjectiles, -309174929);
   }

   /**
    * ORs bit 2097152 through markImpassableAt; the byte argument is not read there.
    */
   public void markImpassableSimple(int x, int y) {
      this.markImpassableAt(x, y, (byte)69);
   }
}
