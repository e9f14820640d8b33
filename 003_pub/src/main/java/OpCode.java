/**
 * Holds sixteen shared instances built from ids 0 to 15, plus three static helpers: one picks a
 * model for a map element, one releases a text editor's change listener, and one decrypts a byte
 * range of a buffer in place using 32 XTEA-style rounds per 8-byte block. Each instance stores its
 * id multiplied by a fixed factor rather than the plain id.
 */
public class OpCode {
   public static final int encodingMarker = 86;
   static final OpCode ZERO;
   static final OpCode ONE;
   static final OpCode TWO;
   static final OpCode THREE;
   static final OpCode FOUR;
   static final OpCode FIVE;
   static final OpCode SIX;
   static final OpCode SEVEN;
   static final OpCode EIGHT;
   static final OpCode NINE;
   static final OpCode TEN;
   static final OpCode ELEVEN;
   static final OpCode TWELVE;
   static final OpCode THIRTEEN;
   static final OpCode FOURTEEN;
   static final OpCode FIFTEEN;
   int value;

   OpCode(int id) {
      // The id is kept multiplied by a constant, so code reading value has to apply the matching
      // factor rather than use it directly.
      this.value = id * 1260459377;
   }

   static {
      ZERO = new OpCode(0);
      ONE = new OpCode(1);
      TWO = new OpCode(2);
      THREE = new OpCode(3);
      FOUR = new OpCode(4);
      FIVE = new OpCode(5);
      SIX = new OpCode(6);
      SEVEN = new OpCode(7);
      EIGHT = new OpCode(8);
      NINE = new OpCode(9);
      TEN = new OpCode(10);
      ELEVEN = new OpCode(11);
      TWELVE = new OpCode(12);
      THIRTEEN = new OpCode(13);
      FOURTEEN = new OpCode(14);
      FIFTEEN = new OpCode(15);
   }

   public static Sprite nextFrame(MapElement element, boolean secondary) {
      // A null element yields null. Otherwise secondary picks the scaled secondaryId and false
      // picks the scaled primaryId, and that id is passed to fetchModel.
      return element == null?null:element.fetchModel(secondary?element.secondaryId * 1034414593:-212662327 * element.primaryId, (byte)51);
   }

   public static void clearSlot(TextEditor editor) {
      // Nothing happens when no listener is attached.
      if(editor.changeListener != null) {
         editor.changeListener.release((byte)96);
      }

   }

   public static void decryptTea(Buffer2 buffer, int[] key, int start, int end) {
      // The caller's position is saved here and restored at the end, so the caller's read position
      // is unchanged by the call.
      int savedPosition = buffer.position * -1275301079;
      buffer.position = start * 1396955417;
      // Only whole 8-byte blocks are processed: start 0 and end 20 give 2 blocks, and the trailing
      // 4 bytes are left untouched.
      int blockCount = (end - start) / 8;

      for(int block = 0; block < blockCount; ++block) {
         int v0 = Buffer2.readInt(buffer, 1687107415);
         int v1 = Buffer2.readInt(buffer, 1687107415);
         int rounds = 32;

         // Each block is undone by exactly 32 rounds, and each round updates v1 before v0, which
         // reverses the order used when the block was encrypted.
         for(int sum = -957401312; rounds-- > 0; ) {
            // Key word chosen by bits 11-12 of the running sum; the second half-round uses the
            // low 2 bits after the sum steps back by the delta.
            v1 -= (v0 << 4 ^ v0 >>> 5) + v0 ^ key[sum >>> 11 & 3] + sum;
            sum -= -1640531527;
            v0 -= (v1 << 4 ^ v1 >>> 5) + v1 ^ key[sum & 3] + sum;
         }

         buffer.position -= -1709258552;
         buffer.writeInt(v0, (byte) 90);
         buffer.writeInt(v1, (byte) 53);
      }

      buffer.position = savedPosition * 1396955417;
   }
}
