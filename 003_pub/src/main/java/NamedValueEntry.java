/**
 * An Effect that carries an integer and a string label. Each of the three read methods fills both
 * fields from a Buffer2, and each of the three apply methods hands them to Archive.setLabel. The
 * value field is multiplied by one constant when it is read and by another wherever it is used, so
 * any new code that touches it directly must use the same pair of constants.
 */
public class NamedValueEntry extends Effect {

   static final int CACHE_FLAG = 33554432;
   static int sessionCounter;
   static boolean debugEnabled;
   String label;
   int value;
   final PacketStateBuilder owner;


   NamedValueEntry(PacketStateBuilder owner) {
      this.owner = owner;
   }

   @Override
   void readParams(Buffer2 buffer) {
      // The int comes first and the string second. Swapping the two reads would misalign this read
      // and every later read from the same buffer.
      this.value = Buffer2.readInt(buffer, 1687107415) * 2034334497;
      this.label = buffer.readJStringAlt((byte)51);
   }

   @Override
   void applyToTarget(Archive archive) {
      archive.setLabel(-1507735327 * this.value, this.label, (byte)-110);
   }

   @Override
   void applyWithFlag(Archive archive, int guard) {
      try {
         archive.setLabel(-1507735327 * this.value, this.label, (byte)-60);
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "go.aj(" + ')');
      }
   }

   @Override
   void readSettings(Buffer2 buffer) {
      this.value = Buffer2.readInt(buffer, 1687107415) * 2034334497;
      this.label = buffer.readJStringAlt((byte)-40);
   }

   @Override
   void applyToState(Archive archive) {
      archive.setLabel(-1507735327 * this.value, this.label, (byte)-26);
   }

   @Override
   void readSettingsChecked(Buffer2 buffer, int guard) {
      try {
         this.value = Buffer2.readInt(buffer, 1687107415) * 2034334497;
         this.label = buffer.readJStringAlt((byte)-75);
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "go.ap(" + ')');
      }
   }
}
