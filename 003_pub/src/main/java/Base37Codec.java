/**
 * Decodes a positive long into a name by dividing by 37 again and again, using each remainder as
 * an index into Base37Names.CHARSET. It also sends a one-byte packet through the client
 * connection. Instances only hold an int multiplied by a constant, and NONE and ONE_VALUE are
 * shared ones.
 */
public class Base37Codec {
   final int value;
   static final Base37Codec NONE = new Base37Codec(0);
   static String cachedName;
   static final Base37Codec ONE_VALUE = new Base37Codec(1);

   Base37Codec(int value) {
      this.value = value * -1185481789;
   }

   // Decodes a base-37 encoded name; returns null for out-of-range or malformed values.
   public static String decodeBase37(long encoded) {
      if (encoded > 0L && encoded < 6582952005840035281L) {
         try {
            if (encoded % 37L == 0L) {
               return null;
            }

            int length = 0;

            // Counts the base-37 digits first so the builder is sized once.
            for (long remaining = encoded; 0L != remaining; remaining /= 37L) {
               ++length;
            }

            StringBuilder builder = new StringBuilder(length);

            // Digits come out least significant first: 38 gives CHARSET[1] and then CHARSET[1]
            // again, which is why the builder is reversed at the end.
            while (encoded != 0L) {
               long previous = encoded;
               encoded /= 37L;
               char character = Base37Names.CHARSET[(int)(previous - encoded * 37L)];
               builder.append(character);
            }

            return builder.reverse().toString();
         } catch (RuntimeException e) {
        	 throw ExceptionWrapper.wrap(e, "lb.aj(" + ')');
         }
      } else {
         return null;
      }
   }

   static void sendWorldMapPacket(int value, int guard) {
      try {
         PooledBuffer packet = PacketBuilder.createBuffer(Level2.level32, client.connection.session, (byte)53);
         packet.codec.writeByte(value, (byte)36);
         client.connection.sendPacket(packet, (byte) -128);
      } catch (RuntimeException e) {
    	  throw ExceptionWrapper.wrap(e, "lb.ik(" + ')');
      }
   }

}
