/**
 * Holds two fixed instances, listed by three identical methods that each return a new array, plus
 * a helper that feeds a buffer's opcodes to a health bar definition.
 */
public class TransferMode {
   public static final TransferMode FIRST = new TransferMode();
   public static final TransferMode SECOND = new TransferMode();

   TransferMode() {
   }

   public static TransferMode[] values() {
      return new TransferMode[]{FIRST, SECOND};
   }

   public static TransferMode[] valuesCopy() {
      return new TransferMode[]{FIRST, SECOND};
   }

   public static TransferMode[] valuesShared() {
      return new TransferMode[]{FIRST, SECOND};
   }

   public static void drainPackets(HealthBarType healthBar, Buffer2 buffer) {
      if (healthBar == null) {
         healthBar.getHealthBarBackSprite();
      }

      // Decode opcodes until the terminating zero.
      while(true) {
         // Each nonzero opcode goes to decodeOpcode, which reads that opcode's operands; opcode
         // zero ends the stream.
         int opcode = Buffer2.readUnsignedByte(buffer, (byte)14);
         if (opcode == 0) {
            return;
         }

         healthBar.decodeOpcode(buffer, opcode, (byte)60);
      }
   }
}
