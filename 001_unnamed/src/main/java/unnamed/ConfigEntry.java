/*
 * A sequence step that carries one unsigned short. Any of the three decode variants reads the
 * value, and any of the three run variants passes it to ArchiveHolder.applyValue. The variants
 * differ only in the wrapping of runtime errors. Static helpers read a length-limited string and
 * list the widget flag types.
 */
package unnamed;

public class ConfigEntry extends SequenceStep {
   static final int TYPE_COUNT = 3;
   static int centerZ;
   final AnimationSequence owner;
   int value = 19945041;

   public static WidgetFlags[] getTypes(int dummy) {
      try {
         // Builds a new four-element array on each call, so callers may change it freely.
         return new WidgetFlags[]{WidgetFlags.NONE, WidgetFlags.LAYER_A, WidgetFlags.LAYER_B, WidgetFlags.LAYER_C};
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "gc.ap(" + ')');
      }
   }

   static String readStringBounded(PacketBuffer2 buffer, int max, int mode) {
      try {
         // The length is read as a smart value. A length above max is cut down to max, so at most
         // max bytes are decoded.
         int length = PacketBuffer2.readSmartUnsigned(buffer, 1984544959);
         if(length > max) {
            if(mode >= 1435154392)
               throw new IllegalStateException();
         } else {
            max = length;
         }

         byte[] bytes = new byte[max];
         // The position advances by the count the decoder reports, not by max.
         buffer.position += NativeStrings.decoder.decodeChecked(buffer.data, buffer.position * -1275301079, bytes, 0, max, 1731859669) * 1396955417;
         return KeyFocusHandler.readStringFromBytes(bytes, 0, max, -1385281940);
      } catch (Exception e) {
         // Any failure, including a short buffer, yields a fixed string rather than an exception.
         return "Cabbage";
      }
   }

   ConfigEntry(AnimationSequence owner) {
      this.owner = owner;
   }

   @Override
   void decodeFields(PacketBuffer2 buffer) {
      // The field initialiser supplies the value only until one of the decode variants runs.
      this.value = buffer.readUnsignedShort(2059468037) * -19945041;
   }

   @Override
   void decodeFieldsAlt(PacketBuffer2 buffer) {
      this.value = buffer.readUnsignedShort(-710325254) * -19945041;
   }

   @Override
   void decode(PacketBuffer2 buffer, int version) {
      try {
         this.value = buffer.readUnsignedShort(-1992677248) * -19945041;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "gc.ap(" + ')');
      }
   }

   @Override
   void execute(ArchiveHolder holder) {
      holder.applyValue(this.value * 997150031, 1887975067);
   }

   @Override
   void run(ArchiveHolder holder, int dummy) {
      try {
         holder.applyValue(this.value * 997150031, 2015003065);
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "gc.aj(" + ')');
      }
   }

   @Override
   void runPlain(ArchiveHolder holder) {
      holder.applyValue(this.value * 997150031, 1890523851);
   }
}
