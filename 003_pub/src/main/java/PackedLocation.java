/**
 * Holds a tile position whose x, y and plane are each stored multiplied by a constant, alongside
 * static sine and cosine tables. Static helpers convert a 14-bit angle to radians and place a new
 * FloorItem on a tile. That tile's RequestQueue is created on first use, the item is appended, and
 * the tile is refreshed.
 */
public class PackedLocation {

	public static int[] sineTable;

	static int[] cosineTable;

	final int tileX;

	final int tileY;

	final int plane;

	PackedLocation(int tileX, int tileY, int plane) {
		this.tileX = tileX * 1662119325;
		this.tileY = tileY * -1953988651;
		this.plane = plane * 2066424713;
	}

	public static float angleToRadians(int angle, byte dummy) {
		// Only the low 14 bits count and the factor is 2π/16384, so 4096 gives about π/2.
		return (float) ((float) (angle & 16383) * 3.834951969714103E-4D);
	}

	/**
	 * Creates a floor item and adds it to the pile at the given tile.
	 */
	static void addLocation(int plane, int x, int y, int itemId, int quantity, int mask,
			int visibleTime, int despawnTime, int ownership, boolean isPrivate, int dummy) {
		try {
			FloorItem item = new FloorItem();
			item.itemId = itemId * 1805420309;
			int encodedQuantity = quantity * -1153899375;
			item.setQuantityChanged(-783328143 * encodedQuantity);
			item.quantity = encodedQuantity;
			item.setMaskValue(mask, -802334881);
			// Both times are offsets added to the current client cycle.
			item.visibleTicks = (visibleTime + client.cycle * 2116308645) * -893180927;
			item.despawnTicks = (client.cycle * 2116308645 + despawnTime) * 1048579057;
			item.ownership = ownership * -1065717177;
			item.isPrivateFlag = isPrivate;
			if (WorldState.current.groundItems[plane][x][y] == null) {
				if (dummy != 1866450658) {
					throw new IllegalStateException();
				}
				WorldState.current.groundItems[plane][x][y] = new RequestQueue();
			}

			RequestQueue.append(WorldState.current.groundItems[plane][x][y], item);
			LocRegistry.refreshTile(plane, x, y, 366421547);
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "ld.kr(" + ')');
		}

	}
}
