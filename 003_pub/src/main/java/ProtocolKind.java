/**
 * Defines fourteen fixed instances built from small integer sizes. The constructor discards its
 * argument, so the instances differ only by identity, even where they share a value such as 7 or
 * 14. all returns a new array of every constant in declaration order, and apply has no effect.
 */
public class ProtocolKind {
   public static final ProtocolKind TWO = new ProtocolKind(2);
   public static final ProtocolKind FOUR = new ProtocolKind(4);
   public static final ProtocolKind SEVEN_A = new ProtocolKind(7);
   public static final ProtocolKind SEVEN_B = new ProtocolKind(7);
   public static final ProtocolKind SEVEN_C = new ProtocolKind(7);
   public static final ProtocolKind TWENTY = new ProtocolKind(20);
   public static final ProtocolKind FOURTEEN_A = new ProtocolKind(14);
   public static final ProtocolKind ELEVEN = new ProtocolKind(11);
   public static final ProtocolKind FOURTEEN_B = new ProtocolKind(14);
   public static final ProtocolKind FOUR_B = new ProtocolKind(4);
   public static final ProtocolKind TWENTY_FOUR = new ProtocolKind(24);
   public static final ProtocolKind NEG_TWO = new ProtocolKind(-2);
   public static final ProtocolKind SEVENTEEN = new ProtocolKind(17);
   public static final ProtocolKind SIX = new ProtocolKind(6);

   ProtocolKind(int size) {
   }

   public static ProtocolKind[] all() {
      return new ProtocolKind[]{TWO, FOUR, SEVEN_A, SEVEN_B, SEVEN_C, TWENTY, FOURTEEN_A, ELEVEN, FOURTEEN_B, FOUR_B, TWENTY_FOUR, NEG_TWO, SEVENTEEN, SIX};
   }

   public static void apply(Archive2 archive, int value) {
   }
}
