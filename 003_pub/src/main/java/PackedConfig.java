/**
 * Holds eleven integer settings and a 3x5 integer table, filled by an opcode loop over a file
 * taken from an Archive2. Each loader reads unsigned-byte opcodes until it reads a zero. Opcode 1
 * reads and discards one medium value, 2 reads eleven unsigned smarts into alpha through mu in a
 * fixed order, and 3 fills the table row by row with medium values. Fields keep their constructor
 * defaults until a later opcode 2 or 3 overwrites them. Two static helpers choose an entity's
 * position and expose a grid's flags.
 */
public class PackedConfig {
   final int sizeA;
   final int sizeB;
   final int sizeC;
   final int sizeD;
   final int sizeE;
   public final int[][] table;
   public int alpha;
   public int beta;
   public int gamma;
   public int delta;
   public int epsilon;
   public int zeta;
   public int eta;
   public int theta;
   public int iota;
   public int kappa;
   public int mu;

   public PackedConfig() {
      this.sizeA = 1;
      this.sizeB = 2;
      this.sizeC = 3;
      this.sizeD = 3;
      this.sizeE = 5;
      // The table is sizeC by sizeE, 3 by 5, so opcode 3 reads exactly 15 medium values.
      this.table = new int[this.sizeC][this.sizeE];
      // values are stored multiplied by a constant and decoded on read
      this.alpha = -1706941639;
      this.beta = 341232077;
      this.gamma = 81152151;
      this.delta = 267668787;
      this.epsilon = 1488720889;
      this.zeta = 767848515;
      this.eta = -633496129;
      this.theta = 1984786993;
      this.iota = -1275759925;
      this.kappa = -502627903;
      this.mu = -1141391103;
   }

   public static WorldPosition resolveDefault(PathedEntity entity) {
      // When the scaled stepCount is zero the entity's own position is returned; otherwise the
      // facing of waypoints[0] is returned, which needs at least one waypoint.
      return entity.stepCount * -2035456374 == 0 ? entity.position : entity.waypoints[0].facing;
   }

   public static int[][] getTable(PathGrid grid) {
      // Returns the grid's own array, so writes through the result change the grid.
      return grid.flags;
   }

   public void loadPrimary(Archive2 archive) {
      // The file id is FORMAT_B's stored code times a constant; all three loaders compute the same
      // id and differ only in the final argument.
      byte[] data = Archive2.getFile(archive, Utf8Codec.FORMAT_B.code * 749709939, 1148214091);
      Buffer2 buffer = new Buffer2(data);

      // The loop has no length check and ends only on a zero opcode, so the data needs a
      // terminating zero.
      while(true) {
         int opcode = Buffer2.readUnsignedByte(buffer, (byte)-2);
         if(opcode == 0) {
            return;
         }

         // Opcodes other than 1, 2 and 3 match no case, so nothing is read for them and the next
         // byte is taken as the next opcode.
         switch(opcode) {
         case 1:
            buffer.readMedium((byte)46);
            break;
         case 2:
            // Reads must follow this order, because each smart is consumed from the buffer in
            // sequence.
            this.alpha = buffer.readUnsignedSmart(-2134673110) * 1706941639;
            this.beta = buffer.readUnsignedSmart(-1622574212) * -341232077;
            this.gamma = buffer.readUnsignedSmart(-875798534) * -81152151;
            this.delta = buffer.readUnsignedSmart(-551164968) * -267668787;
            this.epsilon = buffer.readUnsignedSmart(-1873113451) * -1488720889;
            this.zeta = buffer.readUnsignedSmart(387836923) * -767848515;
            this.eta = buffer.readUnsignedSmart(-239883875) * 633496129;
            this.theta = buffer.readUnsignedSmart(166070423) * -1984786993;
            this.iota = buffer.readUnsignedSmart(-1740993042) * 1275759925;
            this.kappa = buffer.readUnsignedSmart(-589331407) * 502627903;
            this.mu = buffer.readUnsignedSmart(-655448674) * 1141391103;
            break;
         case 3:
            for(int row = 0; row < this.table.length; ++row) {
               for(int col = 0; col < this.table[row].length; ++col) {
                  this.table[row][col] = buffer.readMedium((byte)84);
               }
            }
         }
      }
   }

   /**
    * Parses the same way as loadPrimary; only the constant arguments passed to the archive and
    * buffer calls differ.
    */
   public void loadSecondary(Archive2 archive) {
      byte[] data = Archive2.getFile(archive, Utf8Codec.FORMAT_B.code * 749709939, -1930021695);
      Buffer2 buffer = new Buffer2(data);

      while(true) {
         int opcode = Buffer2.readUnsignedByte(buffer, (byte)10);
         if(opcode == 0) {
            return;
         }

         switch(opcode) {
         case 1:
            buffer.readMedium((byte)37);
            break;
         case 2:
            this.alpha = buffer.readUnsignedSmart(-1424049452) * 1706941639;
            this.beta = buffer.readUnsignedSmart(-261410989) * -341232077;
            this.gamma = buffer.readUnsignedSmart(55381663) * -81152151;
            this.delta = buffer.readUnsignedSmart(-341739361) * -267668787;
            this.epsilon = buffer.readUnsignedSmart(-62682335) * -1488720889;
            this.zeta = buffer.readUnsignedSmart(-319867638) * -767848515;
            this.eta = buffer.readUnsignedSmart(-1329377244) * 633496129;
            this.theta = buffer.readUnsignedSmart(-517485332) * -1984786993;
            this.iota = buffer.readUnsignedSmart(-1238441645) * 1275759925;
            this.kappa = buffer.readUnsignedSmart(-161381196) * 502627903;
            this.mu = buffer.readUnsignedSmart(54864164) * 1141391103;
            break;
         case 3:
            for(int row = 0; row < this.table.length; ++row) {
               for(int col = 0; col < this.table[row].length; ++col) {
                  this.table[row][col] = buffer.readMedium((byte)49);
               }
            }
         }
      }
   }

   public void loadTertiary(Archive2 archive, int check) {
      try {
         byte[] data = Archive2.getFile(archive, Utf8Codec.FORMAT_B.code * 749709939, -336057916);
         Buffer2 buffer = new Buffer2(data);

         while(true) {
            int opcode = Buffer2.readUnsignedByte(buffer, (byte)3);
            if(opcode == 0) {
               // When check equals -700595660 the terminating zero throws instead of returning;
               // any other value gives the same parsing as loadPrimary.
               if(check == -700595660) {
                  throw new IllegalStateException();
               }

               return;
            }

            switch(opcode) {
            case 1:
               buffer.readMedium((byte)10);
               break;
            case 2:
               this.alpha = buffer.readUnsignedSmart(-1509219925) * 1706941639;
               this.beta = buffer.readUnsignedSmart(-687099017) * -341232077;
               this.gamma = buffer.readUnsignedSmart(-927627668) * -81152151;
               this.delta = buffer.readUnsignedSmart(-59005322) * -267668787;
               this.epsilon = buffer.readUnsignedSmart(-555387769) * -1488720889;
               this.zeta = buffer.readUnsignedSmart(-557094153) * -767848515;
               this.eta = buffer.readUnsignedSmart(-1667988998) * 633496129;
               this.theta = buffer.readUnsignedSmart(-850018121) * -1984786993;
               this.iota = buffer.readUnsignedSmart(455539760) * 1275759925;
               this.kappa = buffer.readUnsignedSmart(-2119102432) * 502627903;
               this.mu = buffer.readUnsignedSmart(-1728088728) * 1141391103;
               break;
            case 3:
               for(int row = 0; row < this.table.length; ++row) {
                  // With that same check value, opcode 3 returns before reading any table value
                  // and leaves the table unchanged.
                  if(check == -700595660) {
                     return;
                  }

                  for(int col = 0; col < this.table[row].length; ++col) {
                     if(check == -700595660) {
                        throw new IllegalStateException();
                     }

                     this.table[row][col] = buffer.readMedium((byte)112);
                  }
               }
            }
         }
      } catch (RuntimeException e) {
         // Every RuntimeException from the parsing is rethrown through ExceptionWrapper with a
         // fixed location tag.
         throw ExceptionWrapper.wrap(e, "tx.ap(" + ')');
      }
   }
}
