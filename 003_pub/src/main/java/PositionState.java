/**
 * An Effect that holds an X and a Y offset, read as two ints from a Buffer2 and passed to
 * Archive.setOffset. X is read before Y, although the fields are declared in the opposite order.
 * The static loadAndProcess fetches one file from an Archive2, passes its bytes to
 * ExceptionWrapper.processBytes and reports whether any data was found.
 */
public class PositionState extends Effect {

   public static final int BLOCK_SIZE = 16;
   public static final int TILE_SIZE = 8;
   static ResourceFetcher sharedCache;
   int offsetY;
   int offsetX;
   final PacketStateBuilder owner;


   PositionState(PacketStateBuilder owner) {
      this.owner = owner;
   }

   /**
    * Returns false when the group and file yield no data, and true once the bytes have been
    * processed. A guard of 2 turns the missing-data case into an IllegalStateException instead of
    * a false result.
    */
   static boolean loadAndProcess(Archive2 archive, int group, int file, byte guard) {
      try {
         byte[] data = Archive2.loadFile(archive, group, file, -138984167);
         if(data == null) {
            if(guard == 2) {
               throw new IllegalStateException();
            }

            return false;
         } else {
            ExceptionWrapper.processBytes(data, 1517681272);
            return true;
         }
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "gk.ad(" + ')');
      }
   }

   public static void ensureInitialized(TextDefinition definition) {
      if(definition == null) {
         definition.isVisible();
      }

   }

   @Override
   void readParams(Buffer2 buffer) {
      // offsetX is read first and offsetY second, and each has its own multiplier. The apply
      // methods multiply each field by its paired constant before calling setOffset.
      this.offsetX = Buffer2.readInt(buffer, 1687107415) * 1872276999;
      this.offsetY = Buffer2.readInt(buffer, 1687107415) * -382120299;
   }

   @Override
   void applyToTarget(Archive archive) {
      archive.setOffset(851533751 * this.offsetX, 1987710141 * this.offsetY, (short)-16201);
   }

   @Override
   void applyWithFlag(Archive archive, int guard) {
      try {
         archive.setOffset(851533751 * this.offsetX, 1987710141 * this.offsetY, (short)1176);
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "gk.aj(" + ')');
      }
   }

   @Override
   void readSettings(Buffer2 buffer) {
      this.offsetX = Buffer2.readInt(buffer, 1687107415) * 1872276999;
      this.offsetY = Buffer2.readInt(buffer, 1687107415) * -382120299;
   }

   @Override
   void applyToState(Archive archive) {
      archive.setOffset(851533751 * this.offsetX, 1987710141 * this.offsetY, (short)5726);
   }

   @Override
   void readSettingsChecked(Buffer2 buffer, int guard) {
      try {
         this.offsetX = Buffer2.readInt(buffer, 1687107415) * 1872276999;
         this.offsetY = Buffer2.readInt(buffer, 1687107415) * -382120299;
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "gk.ap(" + ')');
      }
   }
}
