/*
 * Holds one world-map area read from a buffer: a name and a label string, a BoundsData, two more
 * ints, a members flag, a width byte and a list of elements. Each element is a ChunkAccess whose
 * class is chosen by a leading type byte. The decode methods fill these fields in a fixed read
 * order and then link every element back to this area through setFlag, so an area must be decoded
 * before it is queried. Point queries first reject coordinates outside an inclusive box of 64-unit
 * regions and then ask the elements in list order, while plane-tile queries go straight to the
 * elements. Numeric fields are stored multiplied by constants and multiplied again on every read.
 */
import java.util.Iterator;
import java.util.LinkedList;

import net.runelite.api.WorldMapData;

/**
 * Implements WorldMapData so the area can be passed to code typed against that interface; several
 * getters return the same field under different names.
 */
public class WorldMapArea implements WorldMapData {
   static final int regionLimit = 20;
   static CacheGroup cacheLoader;
   /**
    * Elements in decode order. Every query walks this list from the front and stops at the first
    * element that answers, so the order decides which element wins where elements overlap. The
    * list is null until a decode method runs.
    */
   LinkedList elements;
   // Integer fields hold encoded values; readers multiply them by a decoding constant.
   int originX = 1257541161;
   /**
    * Zero stays zero under any multiplier, so while maxX and maxY keep these initial values they
    * read as region 0.
    */
   int maxX = 0;
   int originY = 8302451;
   int maxY = 0;
   int height = 419430400;
   int minX = -122656655;
   int minY = -1848197561;
   int width = 314201633;
   /**
    * Stays null until decoding, so the bounds getters throw if they are called earlier.
    */
   BoundsData bounds = null;
   String name;
   String label;
   /**
    * Decoding sets this only when the flag byte is exactly 1; any other value, such as 0, 2 or
    * 255, leaves it false.
    */
   boolean members = false;
   static final int hashSalt = 1076101432;
   static ValueHolder resourceStore;

   public static int widthOf(WorldMapArea area, int guard) {
	   if (area == null)
		   area.getBoundsY(guard);
	   try {
		   // Applies the read multiplier that pairs with the one decode used when it stored the
		   // width byte.
		   return area.width * 247026207;
	   } catch (RuntimeException e) {
		   throw ExceptionWrapper.wrap(e, "la.af(" + ')');
	   }
   }

   /**
    * Walks every region in client.regionKeys. For each sound queued on that region's chain it
    * releases the primary sound and stops random-sound playback, then empties the chain.
    */
   static void flushPendingElements(int guard) {
	   try {
		   Iterator iterator = client.regionKeys.iterator();

		   while (iterator.hasNext()) {
			   Region region = (Region)iterator.next();
			   // Each entry on the chain is cast to AmbientSound; an entry of another type fails
			   // the cast and is wrapped by the catch.
			   Sound sound = (Sound)RequestQueue.head(region.getChain(-1284270171));

			   while (sound != null) {
				   if (guard == -482039734) {
					   throw new IllegalStateException();
				   }

				   ((AmbientSound)sound).releasePrimarySound(1434439585);
				   ((AmbientSound)sound).stopRandomSoundChecked(567966176);
				   sound = RequestQueue.next(region.getChain(-1954320183));
			   }

			   // The chain is cleared only after every sound on it has been stopped, so it ends
			   // each pass empty.
			   region.getChain(-1063388213).clear();
		   }

	   } catch (RuntimeException e) {
		   throw ExceptionWrapper.wrap(e, "la.ap(" + ')');
	   }
   }

   public static int maxXOf(WorldMapArea area) {
	   return area.maxX * 693973791;
   }

   public static int minXOf(WorldMapArea area, int guard) {
	   if (area == null)
		   area.getHeightValue(guard);
	   try {
		   return area.minX * 368158575;
	   } catch (RuntimeException e) {
		   throw ExceptionWrapper.wrap(e, "la.ak(" + ')');
	   }
   }

   public static ScaledValue createArea(TextLayout layout, String text, int option) {
	   // Passing the current glyph count as the insert position appends the text at the end of the
	   // layout; an empty layout gives position 0.
	   return layout.insertText(text, layout.glyphs.size(), option, 859095302);
   }

   public static int widthOfArea(WorldMapArea area) {
	   if (area == null)
		   area.getMinYRaw();
	   return area.width * 247026207;
   }

   public static String nameOf(WorldMapArea area, int guard) {
	   if (area == null)
		   area.getName(guard);
	   try {
		   return area.name;
	   } catch (RuntimeException e) {
		   throw ExceptionWrapper.wrap(e, "la.ag(" + ')');
	   }
   }

   public static boolean containsPoint(WorldMapArea area, int x, int y, byte guard) {
	   if (area == null)
		   area.containsPosition(x, x, guard);
	   try {
		   // Integer division by 64 turns coordinates into region indexes: x = 3200 gives region
		   // 50, 3263 still gives 50, and 3264 gives 51. Division truncates toward zero, so every
		   // x from -63 to 63 maps to region 0.
		   int regionX = x / 64;
		   int regionY = y / 64;
		   // The four bound checks form an inclusive box, and each bound is multiplied out again
		   // on every call rather than cached.
		   if (regionX >= area.minX * 368158575) {
			   if (guard == 4) {
				   throw new IllegalStateException();
			   }

			   if (regionX <= area.maxX * 693973791) {
				   if (regionY >= area.minY * 222590089) {
					   if (guard == 4) {
						   throw new IllegalStateException();
					   }

					   if (regionY <= area.maxY * -407700871) {
						   // Passing the box only narrows the search. The point counts as inside
						   // only when some element's hasFlag accepts the original, undivided
						   // coordinates.
						   Iterator iterator = area.elements.iterator();

						   while (iterator.hasNext()) {
							   ChunkAccess element = (ChunkAccess)iterator.next();
							   if (element.hasFlag(x, y, 839967711)) {
								   if (guard == 4) {
									   throw new IllegalStateException();
								   }

								   return true;
							   }
						   }

						   // An area with no elements returns false even for points inside its
						   // box.
						   return false;
					   }

					   if (guard == 4) {
						   throw new IllegalStateException();
					   }
				   }

				   return false;
			   }

			   if (guard == 4) {
				   throw new IllegalStateException();
			   }
		   }

		   return false;
	   } catch (RuntimeException e) {
		   throw ExceptionWrapper.wrap(e, "la.ai(" + ')');
	   }
   }

   public static int[] tilesAt(WorldMapArea area, int plane, int x, int y) {
	   // Returns the flag array of the first element whose isBlockedArea accepts the plane and
	   // coordinates, with no region box check. A null result means no element claims the tile,
	   // and callers must handle it.
	   Iterator iterator = area.elements.iterator();

	   while (iterator.hasNext()) {
		   ChunkAccess element = (ChunkAccess)iterator.next();
		   if (element.isBlockedArea(plane, x, y, -1828249187)) {
			   return element.getFlagsArea(plane, x, y, 1173979529);
		   }
	   }

	   return null;
   }

   public static boolean containsTile(WorldMapArea area, int x, int y) {
	   if (area == null)
		   area.getLabel();
	   int regionX = x / 64;
	   int regionY = y / 64;
	   // Same inclusive box as containsPoint. For example, with a minX region of 40, x = 2559
	   // (region 39) fails here before any element is asked.
	   if (regionX >= area.minX * 368158575 && regionX <= area.maxX * 693973791) {
		   if (regionY >= area.minY * 222590089 && regionY <= area.maxY * -407700871) {
			   Iterator iterator = area.elements.iterator();

			   while (iterator.hasNext()) {
				   ChunkAccess element = (ChunkAccess)iterator.next();
				   if (element.hasFlag(x, y, -897326674)) {
					   return true;
				   }
			   }

			   return false;
		   } else {
			   return false;
		   }
	   } else {
		   return false;
	   }
   }

   public static int[] tilesAtPlane(WorldMapArea area, int plane, int x, int y, int guard) {
	   if (area == null)
		   area.getTilesAt(plane, plane, plane, plane);
	   try {
		   // Static counterpart of getTilesAt: the first matching element's flags, or null.
		   Iterator iterator = area.elements.iterator();

		   while (iterator.hasNext()) {
			   ChunkAccess element = (ChunkAccess)iterator.next();
			   if (element.isBlockedArea(plane, x, y, -1948636213)) {
				   if (guard != 1804150712) {
					   throw new IllegalStateException();
				   }

				   return element.getFlagsArea(plane, x, y, 668393896);
			   }
		   }

		   return null;
	   } catch (RuntimeException e) {
		   throw ExceptionWrapper.wrap(e, "la.al(" + ')');
	   }
   }

   public static void decodeStatic(WorldMapArea area, Buffer2 buffer, int origin) {
	   if (area == null)
		   area.getOriginY(origin);

	   // The origin comes from the caller, not from the buffer, and is kept in stored form.
	   area.originX = origin * -1257541161;
	   // From here the fields are read in a fixed sequence: two strings, the bounds int, two more
	   // ints, one discarded byte, the members byte, the width byte, the element count and then
	   // the elements. Reading in any other order would shift every later field.
	   area.name = buffer.readJStringAlt((byte)8);
	   area.label = buffer.readJStringAlt((byte) -49);
	   area.bounds = new BoundsData(Buffer2.readInt(buffer, 1687107415));
	   area.originY = Buffer2.readInt(buffer, 1687107415) * -8302451;
	   area.height = Buffer2.readInt(buffer, 1687107415) * 1530637799;
	   // This byte is read only to move the buffer forward; its value is not kept.
	   Buffer2.readUnsignedByte(buffer, (byte)28);
	   int membersFlag = Buffer2.readUnsignedByte(buffer, (byte) -25);
	   boolean isMembers = membersFlag == 1;
	   area.members = isMembers;
	   area.width = Buffer2.readUnsignedByte(buffer, (byte) -75) * -314201633;
	   // The count is a single unsigned byte, so an area holds between 0 and 255 elements.
	   int count = Buffer2.readUnsignedByte(buffer, (byte) -6);
	   // A fresh list replaces any earlier one, so decoding the same area twice does not add to
	   // the old elements.
	   area.elements = new LinkedList();

	   for (int index = 0; index < count; ++index) {
		   area.elements.add(area.readElement(buffer, -1404731588));
	   }

	   // Runs after the list is complete, so each element is linked to an area whose fields are
	   // all set.
	   area.notifyElements(718581722);
   }

   public static boolean anyElementContains(WorldMapArea area, int plane, int x, int y, int guard) {
	   if (area == null)
		   area.anyElementContainsAt(plane, plane, plane, plane);
	   try {
		   // Returns true as soon as one element's isBlockedArea accepts the tile, and false for
		   // an empty list.
		   Iterator iterator = area.elements.iterator();

		   while (iterator.hasNext()) {
			   if (guard != 507996719) {
				   throw new IllegalStateException();
			   }

			   ChunkAccess element = (ChunkAccess)iterator.next();
			   if (element.isBlockedArea(plane, x, y, -2015982422)) {
				   if (guard != 507996719) {
					   throw new IllegalStateException();
				   }

				   return true;
			   }
		   }

		   return false;
	   } catch (RuntimeException e) {
		   throw ExceptionWrapper.wrap(e, "la.an(" + ')');
	   }
   }

   public static boolean elementContains(WorldMapArea area, int plane, int x, int y) {
	   // Same test as anyElementContainsAt but without exception wrapping, so an exception from an
	   // element passes through unchanged.
	   Iterator iterator = area.elements.iterator();

	   while (iterator.hasNext()) {
		   ChunkAccess element = (ChunkAccess)iterator.next();
		   if (element.isBlockedArea(plane, x, y, -2025840576)) {
			   return true;
		   }
	   }

	   return false;
   }

   public static BoundsData copyBounds(WorldMapArea area) {
	   // Builds a new BoundsData from the area's bounds, so callers receive a separate object
	   // rather than the field itself.
	   return new BoundsData(area.bounds);
   }

   public static int boundsXOf(WorldMapArea area, int guard) {
	   if (area == null)
		   area.getBoundsX(guard);
	   try {
		   return area.bounds.x * 1137350719;
	   } catch (RuntimeException e) {
		   throw ExceptionWrapper.wrap(e, "la.ae(" + ')');
	   }
   }

   public static void decodeInto(WorldMapArea area, Buffer2 buffer, int origin, int guard) {
	   if (area == null)
		   area.decodeFull(buffer, origin, origin);
	   // originX is stored before the try. If a later read fails, originX is already updated while
	   // the other fields may still hold earlier values.
	   area.originX = origin * -1257541161;

	   try {
		   area.name = buffer.readJStringAlt((byte)17);
		   area.label = buffer.readJStringAlt((byte) -50);
		   area.bounds = new BoundsData(Buffer2.readInt(buffer, 1687107415));
		   area.originY = Buffer2.readInt(buffer, 1687107415) * -8302451;
		   area.height = Buffer2.readInt(buffer, 1687107415) * 1530637799;
		   Buffer2.readUnsignedByte(buffer, (byte) -64);
		   int membersFlag = Buffer2.readUnsignedByte(buffer, (byte) -89);
		   // Starts true and is cleared for any flag other than 1, which gives the same result as
		   // the direct comparison in decode.
		   boolean isMembers = true;
		   if (membersFlag == 1) {
			   if (guard <= -27198052) {
				   throw new IllegalStateException();
			   }
		   } else {
			   isMembers = false;
		   }

		   area.members = isMembers;
		   area.width = Buffer2.readUnsignedByte(buffer, (byte)12) * -314201633;
		   // One unsigned byte again, so at most 255 elements follow.
		   int count = Buffer2.readUnsignedByte(buffer, (byte) -6);
		   area.elements = new LinkedList();

		   for (int index = 0; index < count; ++index) {
			   if (guard <= -27198052) {
				   return;
			   }

			   area.elements.add(area.readElement(buffer, -790153497));
		   }

		   // Runs only after the loop finishes, so the elements are linked once they have all been
		   // read.
		   area.notifyElements(1694597061);
	   } catch (RuntimeException e) {
		   throw ExceptionWrapper.wrap(e, "la.ap(" + ')');
	   }
   }

   public static int minYOf(WorldMapArea area, int guard) {
	   if (area == null)
		   area.getMinY(guard);
	   try {
		   return area.minY * 222590089;
	   } catch (RuntimeException e) {
		   throw ExceptionWrapper.wrap(e, "la.aw(" + ')');
	   }
   }

   void notifyElements(int guard) {
	   try {
		   // Hands this area to every element through setFlag; an empty list does nothing.
		   Iterator iterator = this.elements.iterator();

		   while (iterator.hasNext()) {
			   if (guard <= 360389672) {
				   throw new IllegalStateException();
			   }

			   ChunkAccess element = (ChunkAccess)iterator.next();
			   element.setFlag(this, -1851402279);
		   }
	   } catch (RuntimeException e) {
		   throw ExceptionWrapper.wrap(e, "la.aa(" + ')');
	   }
   }

   // Reads the area definition and its elements from the buffer.
   public void decode(Buffer2 buffer, int origin) {
	   // Follows the same read sequence as decodeStatic, starting with the caller-supplied origin.
	   this.originX = origin * -1257541161;
	   this.name = buffer.readJStringAlt((byte) -47);
	   this.label = buffer.readJStringAlt((byte) -14);
	   this.bounds = new BoundsData(Buffer2.readInt(buffer, 1687107415));
	   this.originY = Buffer2.readInt(buffer, 1687107415) * -8302451;
	   this.height = Buffer2.readInt(buffer, 1687107415) * 1530637799;
	   Buffer2.readUnsignedByte(buffer, (byte) -66);
	   // Only a byte of exactly 1 marks the area as members.
	   boolean isMembers = Buffer2.readUnsignedByte(buffer, (byte) -18) == 1;
	   this.members = isMembers;
	   this.width = Buffer2.readUnsignedByte(buffer, (byte)18) * -314201633;
	   int count = Buffer2.readUnsignedByte(buffer, (byte)44);
	   this.elements = new LinkedList();

	   for (int index = 0; index < count; ++index) {
		   this.elements.add(this.readElement(buffer, -191749789));
	   }

	   // Links the elements only after all of them have been read from the buffer.
	   this.notifyElements(615430070);
   }

   public BoundsData boundsAt(int x, int y, byte guard) {
	   try {
		   Iterator iterator = this.elements.iterator();

		   while (iterator.hasNext()) {
			   if (guard == 1) {
				   throw new IllegalStateException();
			   }

			   ChunkAccess element = (ChunkAccess)iterator.next();
			   // Returns the node of the first element whose hasFlag accepts the point. Unlike
			   // containsPosition there is no region box check first, and null means no element
			   // matched.
			   if (element.hasFlag(x, y, 1741175838)) {
				   return element.getNode(x, y, 1118968187);
			   }
		   }

		   return null;
	   } catch (RuntimeException e) {
		   throw ExceptionWrapper.wrap(e, "la.ac(" + ')');
	   }
   }

   int getHeight(int guard) {
	   try {
		   // Height comes from the third int in the record, after the bounds int and originY.
		   return this.height * -1311042089;
	   } catch (RuntimeException e) {
		   throw ExceptionWrapper.wrap(e, "la.ad(" + ')');
	   }
   }

   public int getBoundsX(int guard) {
	   try {
		   return this.bounds.x * 1137350719;
	   } catch (RuntimeException e) {
		   throw ExceptionWrapper.wrap(e, "la.ae(" + ')');
	   }
   }

   public int getBoundsY(int guard) {
	   try {
		   return this.bounds.x * 1137350719;
	   } catch (RuntimeException e) {
		   throw ExceptionWrapper.wrap(e, "la.ae(" + ')');
	   }
   }

   public String getName(int guard) {
	   try {
		   return this.name;
	   } catch (RuntimeException e) {
		   throw ExceptionWrapper.wrap(e, "la.ag(" + ')');
	   }
   }

   public boolean isMembers(int guard) {
	   try {
		   return this.members;
	   } catch (RuntimeException e) {
		   throw ExceptionWrapper.wrap(e, "la.ah(" + ')');
	   }
   }

   public boolean containsPosition(int x, int y, byte guard) {
	   try {
		   // Uses the same region division and inclusive box as containsPoint before asking the
		   // elements.
		   int regionX = x / 64;
		   int regionY = y / 64;
		   if (regionX >= this.minX * 368158575) {
			   if (guard == 4) {
				   throw new IllegalStateException();
			   }

			   if (regionX <= this.maxX * 693973791) {
				   if (regionY >= this.minY * 222590089) {
					   if (guard == 4) {
						   throw new IllegalStateException();
					   }

					   if (regionY <= this.maxY * -407700871) {
						   Iterator iterator = this.elements.iterator();

						   while (iterator.hasNext()) {
							   ChunkAccess element = (ChunkAccess)iterator.next();
							   if (element.hasFlag(x, y, 839967711)) {
								   if (guard == 4) {
									   throw new IllegalStateException();
								   }

								   return true;
							   }
						   }

						   return false;
					   }

					   if (guard == 4) {
						   throw new IllegalStateException();
					   }
				   }

				   return false;
			   }

			   if (guard == 4) {
				   throw new IllegalStateException();
			   }
		   }

		   return false;
	   } catch (RuntimeException e) {
		   throw ExceptionWrapper.wrap(e, "la.ai(" + ')');
	   }
   }

   ChunkAccess readElement(Buffer2 buffer, int guard) {
	   try {
		   // The first byte of each element names its type. It is looked up through
		   // AnimLoadThreadFactory.findById in a fresh Tile2 values array, and that entry's index,
		   // multiplied out, picks the class.
		   int typeId = Buffer2.readUnsignedByte(buffer, (byte) -13);
		   ChunkAccess element;
		   // Indexes 0 to 3 map to ZoneMap, CollisionMap2, RegionBounds and ArchiveStore; any
		   // other index throws IllegalStateException, which the catch wraps.
		   switch (((Tile2) AnimLoadThreadFactory.findById(Tile2.valuesCopy((byte) -19), typeId, (byte)1)).index * -1058756989) {
			   case 0:
				   element = new ZoneMap();
				   break;
			   case 1:
				   element = new CollisionMap2();
				   break;
			   case 2:
				   element = new RegionBounds();
				   break;
			   case 3:
				   element = new ArchiveStore();
				   break;
			   default:
				   throw new IllegalStateException("");
		   }

		   // The element reads its own payload from the current buffer position, so the next
		   // element's type byte must follow directly after it.
		   element.addObjectAt(buffer, 2137904343);
		   return element;
	   } catch (RuntimeException e) {
		   throw ExceptionWrapper.wrap(e, "la.aj(" + ')');
	   }
   }

   public int getHeightValue(int guard) {
	   try {
		   return this.maxX * 693973791;
	   } catch (RuntimeException e) {
		   throw ExceptionWrapper.wrap(e, "la.az(" + ')');
	   }
   }

   public int[] getTilesAt(int plane, int x, int y, int guard) {
	   try {
		   // Searches in list order and returns the flags of the first element whose isBlockedArea
		   // accepts the tile; null if none does.
		   Iterator iterator = this.elements.iterator();

		   while (iterator.hasNext()) {
			   ChunkAccess element = (ChunkAccess)iterator.next();
			   if (element.isBlockedArea(plane, x, y, -1948636213)) {
				   if (guard != 1804150712) {
					   throw new IllegalStateException();
				   }

				   return element.getFlagsArea(plane, x, y, 668393896);
			   }
		   }

		   return null;
	   } catch (RuntimeException e) {
		   throw ExceptionWrapper.wrap(e, "la.al(" + ')');
	   }
   }

   public int getOriginX(short guard) {
	   try {
		   // Returns the caller-supplied origin passed to decode, multiplied back out of stored
		   // form.
		   return this.originX * 657134055;
	   } catch (RuntimeException e) {
		   throw ExceptionWrapper.wrap(e, "la.am(" + ')');
	   }
   }

   public boolean anyElementContainsAt(int plane, int x, int y, int guard) {
	   try {
		   // Returns true at the first element whose isBlockedArea matches; an empty list gives
		   // false.
		   Iterator iterator = this.elements.iterator();

		   while (iterator.hasNext()) {
			   if (guard != 507996719) {
				   throw new IllegalStateException();
			   }

			   ChunkAccess element = (ChunkAccess)iterator.next();
			   if (element.isBlockedArea(plane, x, y, -2015982422)) {
				   if (guard != 507996719) {
					   throw new IllegalStateException();
				   }

				   return true;
			   }
		   }

		   return false;
	   } catch (RuntimeException e) {
		   throw ExceptionWrapper.wrap(e, "la.an(" + ')');
	   }
   }

   public int getBoundsPlane(byte guard) {
	   try {
		   return this.bounds.z * -1165521101;
	   } catch (RuntimeException e) {
		   throw ExceptionWrapper.wrap(e, "la.ao(" + ')');
	   }
   }

   public void decodeFull(Buffer2 buffer, int origin, int guard) {
	   // Stored before the try, so a failed read leaves originX changed while later fields may
	   // keep earlier values.
	   this.originX = origin * -1257541161;

	   try {
		   this.name = buffer.readJStringAlt((byte)17);
		   this.label = buffer.readJStringAlt((byte) -50);
		   this.bounds = new BoundsData(Buffer2.readInt(buffer, 1687107415));
		   this.originY = Buffer2.readInt(buffer, 1687107415) * -8302451;
		   this.height = Buffer2.readInt(buffer, 1687107415) * 1530637799;
		   Buffer2.readUnsignedByte(buffer, (byte) -64);
		   int membersFlag = Buffer2.readUnsignedByte(buffer, (byte) -89);
		   boolean isMembers = true;
		   if (membersFlag == 1) {
			   if (guard <= -27198052) {
				   throw new IllegalStateException();
			   }
		   } else {
			   isMembers = false;
		   }

		   this.members = isMembers;
		   this.width = Buffer2.readUnsignedByte(buffer, (byte)12) * -314201633;
		   int count = Buffer2.readUnsignedByte(buffer, (byte) -6);
		   // Replaces any earlier list before the elements are read.
		   this.elements = new LinkedList();

		   for (int index = 0; index < count; ++index) {
			   if (guard <= -27198052) {
				   return;
			   }

			   this.elements.add(this.readElement(buffer, -790153497));
		   }

		   this.notifyElements(1694597061);
	   } catch (RuntimeException e) {
		   throw ExceptionWrapper.wrap(e, "la.ap(" + ')');
	   }
   }

   ChunkAccess readElementAt(Buffer2 buffer) {
	   // Same type dispatch as readElement but without wrapping, so an unknown type surfaces as a
	   // bare IllegalStateException.
	   int typeId = Buffer2.readUnsignedByte(buffer, (byte)27);
	   ChunkAccess element;
	   switch (((Tile2) AnimLoadThreadFactory.findById(Tile2.valuesCopy((byte)2), typeId, (byte)1)).index * -1058756989) {
		   case 0:
			   element = new ZoneMap();
			   break;
		   case 1:
			   element = new CollisionMap2();
			   break;
		   case 2:
			   element = new RegionBounds();
			   break;
		   case 3:
			   element = new ArchiveStore();
			   break;
		   default:
			   throw new IllegalStateException("");
	   }

	   element.addObjectAt(buffer, 1980058217);
	   return element;
   }

   int getOriginY(int guard) {
	   try {
		   // originY comes from the second int in the record, right after the bounds int.
		   return this.originY * 1946219077;
	   } catch (RuntimeException e) {
		   throw ExceptionWrapper.wrap(e, "la.ar(" + ')');
	   }
   }

   public BoundsData copyBoundsAs(byte guard) {
	   try {
		   return new BoundsData(this.bounds);
	   } catch (RuntimeException e) {
		   throw ExceptionWrapper.wrap(e, "la.as(" + ')');
	   }
   }

   public int getMaxY(byte guard) {
	   try {
		   return this.maxY * -407700871;
	   } catch (RuntimeException e) {
		   throw ExceptionWrapper.wrap(e, "la.at(" + ')');
	   }
   }

   public String getDescription(int guard) {
	   try {
		   // Returns the second string read by decode, kept apart from the name.
		   return this.label;
	   } catch (RuntimeException e) {
		   throw ExceptionWrapper.wrap(e, "la.au(" + ')');
	   }
   }

   public int getBoundsWidth(short guard) {
	   try {
		   return this.bounds.plane * 719968039;
	   } catch (RuntimeException e) {
		   throw ExceptionWrapper.wrap(e, "la.av(" + ')');
	   }
   }

   public int getMinY(int guard) {
	   try {
		   return this.minY * 222590089;
	   } catch (RuntimeException e) {
		   throw ExceptionWrapper.wrap(e, "la.aw(" + ')');
	   }
   }

   ChunkAccess readElementB(Buffer2 buffer) {
	   // Same four-way type dispatch as readElement, again without exception wrapping.
	   int typeId = Buffer2.readUnsignedByte(buffer, (byte)13);
	   ChunkAccess element;
	   switch (((Tile2) AnimLoadThreadFactory.findById(Tile2.valuesCopy((byte) -58), typeId, (byte)1)).index * -1058756989) {
		   case 0:
			   element = new ZoneMap();
			   break;
		   case 1:
			   element = new CollisionMap2();
			   break;
		   case 2:
			   element = new RegionBounds();
			   break;
		   case 3:
			   element = new ArchiveStore();
			   break;
		   default:
			   throw new IllegalStateException("");
	   }

	   element.addObjectAt(buffer, 1191810703);
	   return element;
   }

   public int getMaxXValue(int guard) {
	   try {
		   return this.maxX * 693973791;
	   } catch (RuntimeException e) {
		   throw ExceptionWrapper.wrap(e, "la.az(" + ')');
	   }
   }

   ChunkAccess readElementC(Buffer2 buffer) {
	   // Same four-way type dispatch as readElement; the element then reads its own payload.
	   int typeId = Buffer2.readUnsignedByte(buffer, (byte)107);
	   ChunkAccess element;
	   switch (((Tile2) AnimLoadThreadFactory.findById(Tile2.valuesCopy((byte) -32), typeId, (byte)1)).index * -1058756989) {
		   case 0:
			   element = new ZoneMap();
			   break;
		   case 1:
			   element = new CollisionMap2();
			   break;
		   case 2:
			   element = new RegionBounds();
			   break;
		   case 3:
			   element = new ArchiveStore();
			   break;
		   default:
			   throw new IllegalStateException("");
	   }

	   element.addObjectAt(buffer, 1992720386);
	   return element;
   }

   public String getTitle() {
	   return this.name;
   }

   public boolean isFlagged() {
	   return this.members;
   }

   public BoundsData boundsAtPoint(int x, int y) {
	   // Same first-match search as boundsAt without the guard or wrapping; null when no element's
	   // hasFlag accepts the point.
	   Iterator iterator = this.elements.iterator();

	   while (iterator.hasNext()) {
		   ChunkAccess element = (ChunkAccess)iterator.next();
		   if (element.hasFlag(x, y, 2021757797)) {
			   return element.getNode(x, y, -1311793377);
		   }
	   }

	   return null;
   }

   void notifyAllElements() {
	   // Same linking pass as notifyElements, with no guard argument and no wrapping.
	   Iterator iterator = this.elements.iterator();

	   while (iterator.hasNext()) {
		   ChunkAccess element = (ChunkAccess)iterator.next();
		   element.setFlag(this, -581496678);
	   }

   }

   public String getLabel() {
	   return this.name;
   }

   public boolean containsTileBounds(int x, int y) {
	   int regionX = x / 64;
	   int regionY = y / 64;
	   // Region box check identical to containsTile, followed by the element hasFlag search.
	   if (regionX >= this.minX * 368158575 && regionX <= this.maxX * 693973791) {
		   if (regionY >= this.minY * 222590089 && regionY <= this.maxY * -407700871) {
			   Iterator iterator = this.elements.iterator();

			   while (iterator.hasNext()) {
				   ChunkAccess element = (ChunkAccess)iterator.next();
				   if (element.hasFlag(x, y, 1893472270)) {
					   return true;
				   }
			   }

			   return false;
		   } else {
			   return false;
		   }
	   } else {
		   return false;
	   }
   }

   public int getOriginXValue() {
	   return this.originX * 657134055;
   }

   int getHeightRaw() {
	   return this.height * -1311042089;
   }

   void refreshAll() {
	   // Another pass that links every element to this area through setFlag, as notifyElements
	   // does.
	   Iterator iterator = this.elements.iterator();

	   while (iterator.hasNext()) {
		   ChunkAccess element = (ChunkAccess)iterator.next();
		   element.setFlag(this, -1441899549);
	   }
   }

   int getHeightScaled() {
	   return this.height * -1311042089;
   }

   public boolean containsTileB(int x, int y) {
	   int regionX = x / 64;
	   int regionY = y / 64;
	   // Same inclusive region box and element test as containsTile; points outside the box never
	   // reach the elements.
	   if (regionX >= this.minX * 368158575 && regionX <= this.maxX * 693973791) {
		   if (regionY >= this.minY * 222590089 && regionY <= this.maxY * -407700871) {
			   Iterator iterator = this.elements.iterator();

			   while (iterator.hasNext()) {
				   ChunkAccess element = (ChunkAccess)iterator.next();
				   if (element.hasFlag(x, y, -478616993)) {
					   return true;
				   }
			   }

			   return false;
		   } else {
			   return false;
		   }
	   } else {
		   return false;
	   }
   }

   int getOriginYRaw() {
	   return this.originY * 1946219077;
   }

   public boolean isActive() {
	   return this.members;
   }

   public boolean isEnabled() {
	   return this.members;
   }

   public String getRegionName() {
	   return this.name;
   }

   public boolean anyElementHasTile(int plane, int x, int y) {
	   // Returns true at the first element whose isBlockedArea accepts the tile, with no region
	   // box check.
	   Iterator iterator = this.elements.iterator();

	   while (iterator.hasNext()) {
		   ChunkAccess element = (ChunkAccess)iterator.next();
		   if (element.isBlockedArea(plane, x, y, -1903443180)) {
			   return true;
		   }
	   }

	   return false;
   }

   public String getDescriptionText() {
	   return this.label;
   }

   int getHeightA() {
	   return this.height * -1311042089;
   }

   public int getBoundsXScaled() {
	   return this.bounds.plane * 719968039;
   }

   public int getBoundsXAlt() {
	   return this.bounds.plane * 719968039;
   }

   public int getMinYScaled() {
	   return this.minY * 222590089;
   }

   public int getBoundsXAlt2() {
	   return this.bounds.plane * 719968039;
   }

   public int getMinYAlt() {
	   return this.minY * 222590089;
   }

   public int getBoundsPlaneAlt() {
	   return this.bounds.z * -1165521101;
   }

   int getHeightB() {
	   return this.height * -1311042089;
   }

   public int getMaxXAlt() {
	   return this.maxX * 693973791;
   }

   public int getBoundsPlaneB() {
	   return this.bounds.z * -1165521101;
   }

   public int getMinYRaw() {
	   return this.minY * 222590089;
   }

   public int getBoundsZAlt() {
	   return this.bounds.x * 1137350719;
   }

   public int getMinXRaw() {
	   // The lowest region index accepted on x by the box checks, multiplied out of stored form.
	   return this.minX * 368158575;
   }

   public int getMaxYRaw() {
	   // The highest region index accepted on y; the box checks treat it as inclusive.
	   return this.maxY * -407700871;
   }

   public int getMinYB() {
	   return this.minY * 222590089;
   }

   public int getBoundsZB() {
	   return this.bounds.x * 1137350719;
   }

   public boolean surfaceContainsPosition(int x, int y) {
	   // Delegates to the static containsPoint with a fixed byte, so it shares that method's box
	   // check, element test and exception wrapping.
	   return containsPoint(this, x, y, (byte) -86);
   }
}
