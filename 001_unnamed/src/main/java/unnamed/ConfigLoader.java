/*
 * Parses an opcode stream from one archive file into eleven integer fields and a three-by-five
 * table, and offers two small accessors for path and entity data. Each read method fetches the
 * same file, wraps it in a buffer and loops over one-byte opcodes until a zero opcode returns.
 * Later records overwrite values set by earlier ones. The constructor's defaults stand until an
 * opcode 2 record replaces them. The three read methods differ only in the arguments they pass and
 * the extra check handling in the last one.
 */
package unnamed;

public class ConfigLoader {
   final int tagOne = 1;
   final int tagTwo = 2;
   final int tagThree = 3;
   final int tagFour = 3;
   final int tagFive = 5;
   /**
    * Filled row by row by opcode 3, so its shape fixes that opcode at fifteen three-byte values.
    */
   public final int[][] table = new int[3][5];
   public int seedOne;
   public int seedTwo;
   public int seedThree;
   public int seedFour;
   public int seedFive;
   public int seedSix;
   public int seedSeven;
   public int seedEight;
   public int seedNine;
   public int seedTen;
   public int seedEleven;

   /**
    * Defaults that stay in place when the stream holds no opcode 2 record.
    */
   public ConfigLoader() {
      this.seedOne = -1706941639;
      this.seedTwo = 341232077;
      this.seedThree = 81152151;
      this.seedFour = 267668787;
      this.seedFive = 1488720889;
      this.seedSix = 767848515;
      this.seedSeven = -633496129;
      this.seedEight = 1984786993;
      this.seedNine = -1275759925;
      this.seedTen = -502627903;
      this.seedEleven = -1141391103;
   }

   /**
    * Opcode 1 skips one three-byte value, and opcode 2 reads eleven unsigned smart values in field
    * order. Opcode 3 reads fifteen three-byte values. Any other opcode reads nothing and the loop
    * moves on to the next byte, so a zero opcode is the only way the loop returns.
    */
   public void readSettings(Archive archive) {
      byte[] data = Archive.getFile(archive, CodecMode.MODE_THREE.scale * 749709939, 1148214091);
      PacketBuffer2 buffer = new PacketBuffer2(data);

      // opcode 0 ends the stream
      while(true) {
         int opcode = PacketBuffer2.readUnsignedByte(buffer, (byte)-2);
         if (opcode == 0) {
            return;
         }

         if (opcode != 1) {
            if (opcode == 2) {
               // These eleven reads must stay in this order to match the stream; swapping two
               // would shift every later value into the wrong field.
               this.seedOne = buffer.readUnsignedSmart(-2070005221) * 1706941639;
               this.seedTwo = buffer.readUnsignedSmart(-2070005221) * -341232077;
               this.seedThree = buffer.readUnsignedSmart(-2070005221) * -81152151;
               this.seedFour = buffer.readUnsignedSmart(-2070005221) * -267668787;
               this.seedFive = buffer.readUnsignedSmart(-2070005221) * -1488720889;
               this.seedSix = buffer.readUnsignedSmart(-2070005221) * -767848515;
               this.seedSeven = buffer.readUnsignedSmart(-2070005221) * 633496129;
               this.seedEight = buffer.readUnsignedSmart(-2070005221) * -1984786993;
               this.seedNine = buffer.readUnsignedSmart(-2070005221) * 1275759925;
               this.seedTen = buffer.readUnsignedSmart(-2070005221) * 502627903;
               this.seedEleven = buffer.readUnsignedSmart(-2070005221) * 1141391103;
            } else if (opcode == 3) {
               // Example: with three rows of five, values fill table[0][0] through table[0][4],
               // then table[1][0], so the sixth value lands in row 1, column 0.
               for(int row = 0; row < this.table.length; ++row) {
                  for(int column = 0; column < this.table[row].length; ++column) {
                     this.table[row][column] = buffer.readMedium((byte)84);
                  }
               }
            }
         } else {
            // opcode 1 carries a value that is skipped
            buffer.readMedium((byte)46);
         }
      }
   }

   /**
    * Same opcode layout as readSettings.
    */
   public void readLegacySettings(Archive archive) {
      byte[] data = Archive.getFile(archive, CodecMode.MODE_THREE.scale * 749709939, -1930021695);
      PacketBuffer2 buffer = new PacketBuffer2(data);

      while(true) {
         int opcode = PacketBuffer2.readUnsignedByte(buffer, (byte)10);
         if (opcode == 0) {
            return;
         }

         if (opcode != 1) {
            if (opcode == 2) {
               this.seedOne = buffer.readUnsignedSmart(-2070005221) * 1706941639;
               this.seedTwo = buffer.readUnsignedSmart(-2070005221) * -341232077;
               this.seedThree = buffer.readUnsignedSmart(-2070005221) * -81152151;
               this.seedFour = buffer.readUnsignedSmart(-2070005221) * -267668787;
               this.seedFive = buffer.readUnsignedSmart(-2070005221) * -1488720889;
               this.seedSix = buffer.readUnsignedSmart(-2070005221) * -767848515;
               this.seedSeven = buffer.readUnsignedSmart(-2070005221) * 633496129;
               this.seedEight = buffer.readUnsignedSmart(-2070005221) * -1984786993;
               this.seedNine = buffer.readUnsignedSmart(-2070005221) * 1275759925;
               this.seedTen = buffer.readUnsignedSmart(-2070005221) * 502627903;
               this.seedEleven = buffer.readUnsignedSmart(-2070005221) * 1141391103;
            } else if (opcode == 3) {
               for(int row = 0; row < this.table.length; ++row) {
                  for(int column = 0; column < this.table[row].length; ++column) {
                     this.table[row][column] = buffer.readMedium((byte)49);
                  }
               }
            }
         } else {
            buffer.readMedium((byte)37);
         }
      }
   }

   /**
    * Same parse as readSettings, but inside a handler that wraps any runtime exception raised
    * during the read with a tag before rethrowing it.
    */
   public void readSettingsChecked(Archive archive, int check) {
      try {
         byte[] data = Archive.getFile(archive, CodecMode.MODE_THREE.scale * 749709939, -336057916);
         PacketBuffer2 buffer = new PacketBuffer2(data);

         while(true) {
            // Every opcode, including one the loop ignores, costs one byte here before the branch
            // below decides how much more to read.
            int opcode = PacketBuffer2.readUnsignedByte(buffer, (byte)3);
            if (opcode == 0) {
               if (check == -700595660) {
                  throw new IllegalStateException();
               }

               return;
            }

            if (opcode != 1) {
               if (opcode == 2) {
                  this.seedOne = buffer.readUnsignedSmart(-2070005221) * 1706941639;
                  this.seedTwo = buffer.readUnsignedSmart(-2070005221) * -341232077;
                  this.seedThree = buffer.readUnsignedSmart(-2070005221) * -81152151;
                  this.seedFour = buffer.readUnsignedSmart(-2070005221) * -267668787;
                  this.seedFive = buffer.readUnsignedSmart(-2070005221) * -1488720889;
                  this.seedSix = buffer.readUnsignedSmart(-2070005221) * -767848515;
                  this.seedSeven = buffer.readUnsignedSmart(-2070005221) * 633496129;
                  this.seedEight = buffer.readUnsignedSmart(-2070005221) * -1984786993;
                  this.seedNine = buffer.readUnsignedSmart(-2070005221) * 1275759925;
                  this.seedTen = buffer.readUnsignedSmart(-2070005221) * 502627903;
                  this.seedEleven = buffer.readUnsignedSmart(-2070005221) * 1141391103;
               } else if (opcode == 3) {
                  for(int row = 0; row < this.table.length; ++row) {
                     if (check == -700595660) {
                        return;
                     }

                     for(int column = 0; column < this.table[row].length; ++column) {
                        if (check == -700595660) {
                           throw new IllegalStateException();
                        }

                        this.table[row][column] = buffer.readMedium((byte)112);
                     }
                  }
               }
            } else {
               buffer.readMedium((byte)10);
            }
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "tx.ap(" + ')');
      }
   }

   /**
    * Hands back the grid's own distances array rather than a copy, so writes through the result
    * change the grid.
    */
   public static int[][] tableOf(PathGrid grid) {
      return grid.distances;
   }

   /**
    * Returns the entity's route when the scaled waypoint count is zero, otherwise the sortBuffer
    * of its first waypoint.
    */
   public static Position streamOf(MovingEntity entity) {
      return entity.waypointCount * -2035456374 == 0 ? entity.route : entity.waypoints[0].sortBuffer;
   }
}
