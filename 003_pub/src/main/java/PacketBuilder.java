/**
 * Builds outgoing packets. Each packet is taken from a pool, tied to its definition, and given a
 * byte buffer sized from the definition's kind. The cipher is set on that buffer before the
 * definition's id is written as the first byte. getLevels returns a fixed list of protocol kinds,
 * built new on each call.
 */
@ObfuscatedName("ff")
public class PacketBuilder implements PacketHandler {
   @ObfuscatedName("ad")
   static final int VALUE_25 = 25;
   @ObfuscatedName("am")
   static final int VALUE_2 = 2;
   @ObfuscatedName("at")
   public static final int PUBLIC_VALUE_25 = 25;
   @ObfuscatedName("dr")
   public static final int VALUE_112 = 112;
   @ObfuscatedName("ap")
   public static final int VALUE_0 = 0;

   @ObfuscatedName("aj")
   public static PooledBuffer createPacket(Level2 definition, Isaac cipher, byte guard) {
      try {
         PooledBuffer packet = KeySize.obtainPooled((byte)117);
         packet.definition = definition;
         packet.kind = definition.weight * 12056767;
         // Kind -1 gets 260 bytes, kind -2 gets 10000, kinds up to 18 get 20, kinds up to 98 get
         // 100, and anything larger gets 260; for example, kind 40 gets 100. The two negative
         // kinds are tested first because they would otherwise fall into the up-to-18 branch.
         if(packet.kind * -559764159 == -1) {
            if(guard == 8) {
               throw new IllegalStateException();
            }

            packet.codec = new BitBuffer(260);
         } else if(packet.kind * -559764159 == -2) {
            if(guard == 8) {
               throw new IllegalStateException();
            }

            packet.codec = new BitBuffer(10000);
         } else if(packet.kind * -559764159 <= 18) {
            if(guard == 8) {
               throw new IllegalStateException();
            }

            packet.codec = new BitBuffer(20);
         } else if(packet.kind * -559764159 <= 98) {
            if(guard == 8) {
               throw new IllegalStateException();
            }

            packet.codec = new BitBuffer(100);
         } else {
            packet.codec = new BitBuffer(260);
         }

         // The cipher must be set before the id is written, because writeKeyedByteStatic writes
         // the id through the cipher.
         packet.codec.setCipherWithFlag(cipher, -1661646364);
         BitBuffer.writeKeyedByteStatic(packet.codec, packet.definition.id * -1436688485, (byte)47);
         // State starts at 0 for every packet, including a reused pooled one.
         packet.state = 0;
         return packet;
      } catch (RuntimeException exception) {
         throw ExceptionWrapper.wrap(exception, "ff.aj(" + ')');
      }
   }

   @ObfuscatedName("ap")
   public static ProtocolKind[] getLevels(int guard) {
      try {
         // A new array is built on each call, in this fixed order.
         return new ProtocolKind[]{ProtocolKind.TWO, ProtocolKind.FOUR, ProtocolKind.SEVEN_A, ProtocolKind.SEVEN_B, ProtocolKind.SEVEN_C, ProtocolKind.TWENTY, ProtocolKind.FOURTEEN_A, ProtocolKind.ELEVEN, ProtocolKind.FOURTEEN_B, ProtocolKind.FOUR_B, ProtocolKind.TWENTY_FOUR, ProtocolKind.NEG_TWO, ProtocolKind.SEVENTEEN, ProtocolKind.SIX};
      } catch (RuntimeException exception) {
         throw ExceptionWrapper.wrap(exception, "ff.ap(" + ')');
      }
   }
}
