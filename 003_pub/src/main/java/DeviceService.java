/**
 * Fixed set of nine instances, in which each id equals its ordinal. Both values are stored scaled
 * and read back through a multiplier. values and allValues each return a new array in declaration
 * order, and every ordinal accessor returns the same number. Two static getters hand back shared
 * references held in other classes.
 */
@ObfuscatedName("fb")
public class DeviceService implements Measurable {
   @ObfuscatedName("bp")
   static final int VALUE_11 = 11;
   @ObfuscatedName("ap")
   static final DeviceService ENTRY_0 = new DeviceService(0, 0);
   @ObfuscatedName("aj")
   static final DeviceService ENTRY_1 = new DeviceService(1, 1);
   @ObfuscatedName("an")
   static final DeviceService ENTRY_2 = new DeviceService(2, 2);
   @ObfuscatedName("ai")
   static final DeviceService ENTRY_3 = new DeviceService(3, 3);
   @ObfuscatedName("al")
   static final DeviceService ENTRY_4 = new DeviceService(4, 4);
   @ObfuscatedName("ac")
   static final DeviceService ENTRY_5 = new DeviceService(5, 5);
   @ObfuscatedName("aa")
   static final DeviceService ENTRY_6 = new DeviceService(6, 6);
   @ObfuscatedName("am")
   static final DeviceService ENTRY_7 = new DeviceService(7, 7);
   @ObfuscatedName("ah")
   static final DeviceService ENTRY_8 = new DeviceService(8, 8);
   @ObfuscatedName("ag")
   final int id;
   @ObfuscatedName("au")
   final int ordinal;

   DeviceService(int id, int ordinal) {
      // Both values are stored multiplied by constants, and the accessors multiply the ordinal by
      // a second constant before returning it.
      this.id = 674610477 * id;
      this.ordinal = ordinal * 1759443213;
   }

   @ObfuscatedName("ai")
   static DeviceService[] values() {
      // A new array is built on each call, so changing it does not affect the static entries or
      // other callers.
      return new DeviceService[]{ENTRY_0, ENTRY_1, ENTRY_2, ENTRY_3, ENTRY_4, ENTRY_5, ENTRY_6, ENTRY_7, ENTRY_8};
   }

   @ObfuscatedName("aj")
   @Override
   public int getOrdinal(byte guard) {
      try {
         // Returns the same value as ordinal and position; the guard argument is not used.
         return this.ordinal * -833913403;
      } catch (RuntimeException exception) {
         throw ExceptionWrapper.wrap(exception, "fb.aj(" + ')');
      }
   }

   @ObfuscatedName("aa")
   @Override
   public int ordinal() {
      return this.ordinal * -833913403;
   }

   @ObfuscatedName("ac")
   @Override
   public int position() {
      return this.ordinal * -833913403;
   }

   @ObfuscatedName("an")
   static DeviceService[] allValues() {
      // Same contents and order as values, also built new on each call.
      return new DeviceService[]{ENTRY_0, ENTRY_1, ENTRY_2, ENTRY_3, ENTRY_4, ENTRY_5, ENTRY_6, ENTRY_7, ENTRY_8};
   }

   @ObfuscatedName("ap")
   static SpotArchives getSpotArchives(byte guard) {
      try {
         return SpotArchives.instance;
      } catch (RuntimeException exception) {
         throw ExceptionWrapper.wrap(exception, "fb.ap(" + ')');
      }
   }

   @ObfuscatedName("gy")
   static ValueHolder getValueHolder(int guard) {
      try {
         return WorldMapArea.valueHolder;
      } catch (RuntimeException exception) {
         throw ExceptionWrapper.wrap(exception, "fb.gy(" + ')');
      }
   }
}
