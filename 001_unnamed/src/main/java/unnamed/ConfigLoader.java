package unnamed;

public class ConfigLoader {
   final int tagOne = 1;
   final int tagTwo = 2;
   final int tagThree = 3;
   final int tagFour = 3;
   final int tagFive = 5;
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
    * Reads opcode-tagged records until opcode 0. Fields not named by any record keep their earlier
    * values, which start as the constructor defaults.
    */
   public void readSettings(Archive archive) {
      byte[] data = Archive.readFile(archive, CodecMode.MODE_THREE.scale * 749709939, 1148214091);
      PacketBuffer2 buffer = new PacketBuffer2(data);

      // opcode 0 ends the stream
      while(true) {
         int opcode = PacketBuffer2.readUnsignedByte(buffer, (byte)-2);
         if (opcode == 0) {
            return;
         }

         // Opcodes other than 0 to 3 consume no bytes, so the next byte is read as a new opcode.
         if (opcode != 1) {
            if (opcode == 2) {
               // The eleven values are read in this fixed order. Reordering these lines would
               // shift every later value in the stream.
               this.seedOne = buffer.readOptionalInt(-2134673110) * 1706941639;
               this.seedTwo = buffer.readOptionalInt(-1622574212) * -341232077;
               this.seedThree = buffer.readOptionalInt(-875798534) * -81152151;
               this.seedFour = buffer.readOptionalInt(-551164968) * -267668787;
               this.seedFive = buffer.readOptionalInt(-1873113451) * -1488720889;
               this.seedSix = buffer.readOptionalInt(387836923) * -767848515;
               this.seedSeven = buffer.readOptionalInt(-239883875) * 633496129;
               this.seedEight = buffer.readOptionalInt(166070423) * -1984786993;
               this.seedNine = buffer.readOptionalInt(-1740993042) * 1275759925;
               this.seedTen = buffer.readOptionalInt(-589331407) * 502627903;
               this.seedEleven = buffer.readOptionalInt(-655448674) * 1141391103;
            } else if (opcode == 3) {
               // Row-major fill: 3 rows by 5 columns, so 15 mediums are consumed. The table array
               // is overwritten in place, not replaced.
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
    * Same opcode layout as readSettings, but opcode 2 scales several values by different
    * multipliers.
    */
   public void readLegacySettings(Archive archive) {
      byte[] data = Archive.readFile(archive, CodecMode.MODE_THREE.scale * 749709939, -1930021695);
      PacketBuffer2 buffer = new PacketBuffer2(data);

      while(true) {
         int opcode = PacketBuffer2.readUnsignedByte(buffer, (byte)10);
         if (opcode == 0) {
            return;
         }

         if (opcode != 1) {
            if (opcode == 2) {
               this.seedOne = buffer.readOptionalInt(-1424049452) * 1706941639;
               this.seedTwo = buffer.readOptionalInt(-261410989) * -1889664104;
               this.seedThree = buffer.readOptionalInt(55381663) * -1814922320;
               this.seedFour = buffer.readOptionalInt(-341739361) * -267668787;
               this.seedFive = buffer.readOptionalInt(-62682335) * -1488720889;
               this.seedSix = buffer.readOptionalInt(-319867638) * -767848515;
               this.seedSeven = buffer.readOptionalInt(-1329377244) * 633496129;
               this.seedEight = buffer.readOptionalInt(-517485332) * -502497474;
               this.seedNine = buffer.readOptionalInt(-1238441645) * 2011244762;
               this.seedTen = buffer.readOptionalInt(-161381196) * 502627903;
               this.seedEleven = buffer.readOptionalInt(54864164) * 1321525816;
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
    * Same stream layout as readSettings. Any RuntimeException is rethrown wrapped with this
    * method's tag.
    */
   public void readSettingsChecked(Archive archive, int check) {
      try {
         byte[] data = Archive.readFile(archive, CodecMode.MODE_THREE.scale * 749709939, -336057916);
         PacketBuffer2 buffer = new PacketBuffer2(data);

         while(true) {
            int opcode = PacketBuffer2.readUnsignedByte(buffer, (byte)3);
            if (opcode == 0) {
               // With this check value, the terminator throws instead of returning.
               if (check == -700595660) {
                  throw new IllegalStateException();
               }

               return;
            }

            if (opcode != 1) {
               if (opcode == 2) {
                  this.seedOne = buffer.readOptionalInt(-1509219925) * 1706941639;
                  this.seedTwo = buffer.readOptionalInt(-687099017) * -341232077;
                  this.seedThree = buffer.readOptionalInt(-927627668) * -81152151;
                  this.seedFour = buffer.readOptionalInt(-59005322) * -267668787;
                  this.seedFive = buffer.readOptionalInt(-555387769) * -1488720889;
                  this.seedSix = buffer.readOptionalInt(-557094153) * -767848515;
                  this.seedSeven = buffer.readOptionalInt(-1667988998) * 633496129;
                  this.seedEight = buffer.readOptionalInt(-850018121) * -1984786993;
                  this.seedNine = buffer.readOptionalInt(455539760) * 1275759925;
                  this.seedTen = buffer.readOptionalInt(-2119102432) * 502627903;
                  this.seedEleven = buffer.readOptionalInt(-1728088728) * 1141391103;
               } else if (opcode == 3) {
                  for(int row = 0; row < this.table.length; ++row) {
                     // With this check value, opcode 3 returns before filling any row and stops
                     // all further reading.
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
    * Returns the grid's own array, so changes made through the result change the grid.
    */
   public static int[][] tableOf(PathGrid grid) {
      return grid.flags;
   }

   public static Position streamOf(MovingEntity entity) {
      // When the scaled count is zero this returns route; otherwise it returns the first
      // waypoint's position, so waypoints must then hold at least one entry.
      return entity.waypointCount * -2035456374 == 0 ? entity.route : entity.waypoints[0].position;
   }
}
