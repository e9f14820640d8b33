/**
 * Parses a byte record into an entry count, one unsigned-byte id per entry, a variable-length
 * array of unsigned-byte values per entry, and an optional NodeArray read from any bytes left
 * over. The count is stored scaled, and every reader multiplies it by 1997181401 before use as an
 * array size or loop bound. Static helpers look up a Region, write an integer to a buffer and copy
 * seventeen settings into a CanvasTile, each wrapping runtime failures with a short tag.
 */
public class TextureDefinition extends LinkableNode {
   static final int HEADER_VERSION = 2;
   public static final int MODE_TILED = 5;
   public static final int MODE_ANIMATED = 2;
   public static final int MODE_BLENDED = 7;
   public static final int MODE_SCROLLED = 3;
   public static final int MODE_SOLID = 1;
   static final int SIZE_LIMIT = 32;
   public static final int PREVIEW_ID = 81;
   static final String PLAY_PATH = "public/v1/games/GAME_ID/play";
   static Sprite[] definitionCache;
   static final int BUFFER_LIMIT = 16;
   int count;
   int[] ids;
   int[][] values;
   NodeArray extra;

   public TextureDefinition(int id, byte[] data) {
      Buffer2 buffer = new Buffer2(data);
      // The layout is read in passes rather than entry by entry: the count, then all ids, then all
      // lengths, then all values.
      this.count = Buffer2.readUnsignedByte(buffer, (byte)9) * -2052006295;
      this.ids = new int[this.count * 1997181401];
      this.values = new int[this.count * 1997181401][];

      for(int index = 0; index < this.count * 1997181401; ++index) {
         this.ids[index] = Buffer2.readUnsignedByte(buffer, (byte)-42);
      }

      // For two entries with ids 5 and 7, the bytes after the count run 05 07, then lengths 01 02,
      // then values 09 03 04, giving values [[9],[3,4]].
      for(int index = 0; index < this.count * 1997181401; ++index) {
         this.values[index] = new int[Buffer2.readUnsignedByte(buffer, (byte)-6)];
      }

      for(int index = 0; index < this.count * 1997181401; ++index) {
         for(int valueIndex = 0; valueIndex < this.values[index].length; ++valueIndex) {
            this.values[index][valueIndex] = Buffer2.readUnsignedByte(buffer, (byte)-35);
         }
      }

      // optional trailing block when bytes remain
      if(buffer.position * -1275301079 < buffer.data.length) {
         // The short is read only when bytes remain, and a size of zero leaves extra null, so
         // callers of getExtra must accept null.
         int extraSize = buffer.readUnsignedShort(177203268);
         if(extraSize > 0) {
            this.extra = new NodeArray(buffer, extraSize);
         }
      }

   }

   /**
    * A null registry gives null rather than an exception; otherwise the lookup result is cast to
    * Region.
    */
   public static Region getDefinition(EntityRegistry registry, int id) {
      return registry == null?null:(Region)registry.regions.get(id);
   }

   public static void writeInteger(ArchiveHolder holder, Integer value, Buffer2 buffer) {
      if(holder == null) {
         holder.write(buffer);
      }

      buffer.writeInt(value, (byte)66);
   }

   /**
    * Copies settings fields into the applied fields, each scaled by its own multiplier; value1
    * lands in appliedValue15 while value2 to value15 fill appliedValue1 to appliedValue14. Any
    * RuntimeException, such as from a null settings, is rethrown wrapped with the tag jx.lg(.
    */
   static void copyProperties(CanvasTile tile, int guard) {
      try {
         tile.appliedValue1 = tile.settings.value2 * 489915703;
         tile.appliedValue2 = tile.settings.value3 * -2081408923;
         tile.appliedValue3 = tile.settings.value4 * -1397921409;
         tile.appliedValue4 = tile.settings.value5 * 1572587809;
         tile.appliedValue5 = tile.settings.value6 * -997595055;
         tile.appliedValue6 = tile.settings.value7 * 980457857;
         tile.appliedValue7 = tile.settings.value8 * -1534294801;
         tile.appliedValue8 = tile.settings.value9 * 281669643;
         tile.appliedValue9 = tile.settings.value10 * -1981863045;
         tile.appliedValue10 = tile.settings.value11 * -527010627;
         tile.appliedValue11 = tile.settings.value12 * 1441733933;
         tile.appliedValue12 = tile.settings.value13 * -482930217;
         tile.appliedValue13 = tile.settings.value14 * 1836069;
         tile.appliedValue14 = tile.settings.value15 * 614916957;
         tile.appliedValue15 = tile.settings.value1 * 647042729;
         tile.appliedValue16 = tile.settings.value16 * 273777147;
         tile.appliedValue17 = tile.settings.value17 * 838640239;
      } catch (RuntimeException exception) {
         throw ExceptionWrapper.wrap(exception, "jx.lg(" + ')');
      }
   }

   public NodeArray getExtra() {
      return this.extra;
   }

   /**
    * Returns the same field as getExtra; the argument does not change the result.
    */
   public NodeArray getExtraAt(int guard) {
      try {
         return this.extra;
      } catch (RuntimeException exception) {
         throw ExceptionWrapper.wrap(exception, "jx.aj(" + ')');
      }
   }

   /**
    * getCount, getTotal and getSize all return the same scaled-back count that sized ids and
    * values.
    */
   public int getCount() {
      return this.count * 1997181401;
   }

   public int getTotal() {
      return this.count * 1997181401;
   }

   public int getSize(int guard) {
      try {
         return this.count * 1997181401;
      } catch (RuntimeException exception) {
         throw ExceptionWrapper.wrap(exception, "jx.ap(" + ')');
      }
   }
}
