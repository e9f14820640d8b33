/*
 * Holds a scaled tile triple and a routine that spawns a floor item on a tile of the top-level
 * world view. spawnLocation builds the item, queues it on that tile's ground queue and refreshes
 * the tile's pile. It then posts an ItemSpawned event for listeners.
 */
package unnamed;

import net.runelite.api.events.ItemSpawned;

public class SceneCoordinates {

	public static int[] extraPoolCounts;
	static int[] underlaySaturationSums;
	final int tileX;
	final int tileY;
	final int plane;

	SceneCoordinates(int tileX, int tileY, int plane) {
		this.tileX = tileX * 1662119325;
		this.tileY = tileY * -1953988651;
		this.plane = plane * 2066424713;
	}

	/**
	 * visibleTicks and despawnTicks are set as offsets offsetX and offsetY from the current client
	 * tick.
	 */
	static void spawnLocation(int plane, int tileX, int tileY, int id, int type, int orientation, int offsetX, int offsetY, int size, boolean blocking, int guard) {
		try {
			FloorItem entity = new FloorItem();
			entity.itemId = id * 1805420309;
			entity.setQuantityChanged(type);
			entity.quantity = -1153899375 * type;
			entity.setMaskValue(orientation, -802334881);
			entity.visibleTicks = (offsetX + client.clientTick * 2116308645) * -893180927;
			entity.despawnTicks = (client.clientTick * 2116308645 + offsetY) * 1048579057;
			entity.ownership = size * -1065717177;
			entity.isPrivateFlag = blocking;
			// A tile's queue is created on its first item; a guard other than 1866450658 throws
			// before the queue is created.
			if (AreaDefinition.topLevelWorldView.groundQueues[plane][tileX][tileY] == null) {
				if (guard != 1866450658) {
					throw new IllegalStateException();
				}

				AreaDefinition.topLevelWorldView.groundQueues[plane][tileX][tileY] = new LinkedQueue();
			}

			(AreaDefinition.topLevelWorldView.groundQueues[plane][tileX][tileY]).add(entity);
			// The pile is refreshed after the add so that it includes the new item.
			CacheL.updateGroundPile(plane, tileX, tileY, 366421547);
			// Positioned as WorldViewImpl.postItemSpawns does, so listeners see the item's tile.
			entity.setTileX(tileX);
			entity.setTileY(tileY);
			entity.plane = AreaDefinition.topLevelWorldView.getId();
			client.post(new ItemSpawned(AreaDefinition.topLevelWorldView.scene.tiles[plane][tileX][tileY], entity));
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ld.kr(" + ')');
		}
	}

	// Converts a 14-bit angle to radians.
	public static float unpackFraction(int packed, byte guard) {
		// Only the low 14 bits count, so 16384 wraps to 0, while 4096 gives about 1.571, a quarter
		// turn.
		return (float)((double)((float)(packed & 16383)) * 3.834951969714103E-4D);
	}

}
