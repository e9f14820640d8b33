/**
 * An Effect carrying an int and a long, read in that order from a Buffer2 and passed to
 * Archive.setTimestamp. Both fields are multiplied by a paired constant when they are applied. The
 * static interpolatePosition is separate: it fills an output WorldPosition with a point between
 * two others.
 */
public class TimestampedValue extends Effect {

   static final int LIMIT_14 = 14;
   public static final int TIMEOUT_MS = 5000;
   static final int LIMIT_48 = 48;
   static final int HASH_SEED = 1076101408;
   static final int LIMIT_90 = 90;
   static PaletteSprite sharedHandle;
   long timestamp;
   int value;
   final PacketStateBuilder owner;


   TimestampedValue(PacketStateBuilder owner) {
      this.owner = owner;
   }

   // Blends position and facing between two points; facing takes the shorter way around.
   static void interpolatePosition(WorldPosition from, WorldPosition to, float fraction, WorldPosition out, int guard) {
      try {
         // The clamp to 0..1 means a fraction of 0 yields from's position and facing, and a
         // fraction of 1 yields to's.
         float clamped = Math.max(0.0F, Math.min(fraction, 1.0F));
         int deltaX = to.getXScaled(1017776113) - from.getXScaled(1108844744);
         int deltaZ = to.getZ((byte)-122) - from.getZ((byte)-114);
         // The int cast truncates toward zero, so any fractional part of a step rounds toward
         // from's coordinate.
         out.setXZRaw(from.getXScaled(931491907) + (int)((float)deltaX * clamped), from.getZ((byte)-126) + (int)((float)deltaZ * clamped), (byte)77);
         int startFacing = from.getFacing((byte)38);
         // Facings live on a 2048-unit circle. A masked turn above 1024 is replaced by its
         // negative complement. Example: from 100 to 2000 gives 1900, which becomes -148, so at
         // 0.5 the facing is 100 - 74 = 26. The sum passed to setFacing is not masked here.
         int turn = to.getFacing((byte)-33) - startFacing & 2047;
         if(turn > 1024) {
            if(guard >= -1638282036) {
               throw new IllegalStateException();
            }

            turn = -(2048 - turn);
         }

         int partialTurn = (int)((float)turn * clamped);
         out.setFacing(from.getFacing((byte)24) + partialTurn, (byte)126);
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "gp.ag(" + ')');
      }
   }

   @Override
   void readParams(Buffer2 buffer) {
      this.value = Buffer2.readInt(buffer, 1687107415) * 927448159;
      // The int is read first and the long second, and all three read variants use this same
      // order.
      this.timestamp = buffer.readLong(2101107787) * 5601191179326840075L;
   }

   @Override
   void applyToTarget(Archive archive) {
      Archive.setTimestamp(archive, this.value * 409837471, this.timestamp * -3973325281832991069L);
   }

   @Override
   void applyWithFlag(Archive archive, int guard) {
      try {
         Archive.setTimestamp(archive, this.value * 409837471, this.timestamp * -3973325281832991069L);
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "gp.aj(" + ')');
      }
   }

   @Override
   void readSettings(Buffer2 buffer) {
      this.value = Buffer2.readInt(buffer, 1687107415) * 927448159;
      this.timestamp = buffer.readLong(1998644171) * 5601191179326840075L;
   }

   @Override
   void applyToState(Archive archive) {
      Archive.setTimestamp(archive, this.value * 409837471, this.timestamp * -3973325281832991069L);
   }

   @Override
   void readSettingsChecked(Buffer2 buffer, int guard) {
      try {
         this.value = Buffer2.readInt(buffer, 1687107415) * 927448159;
         this.timestamp = buffer.readLong(1788730651) * 5601191179326840075L;
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "gp.ap(" + ')');
      }
   }
}
