/*
 * Declares, without implementing, region lookups keyed by x/y or x/y/z coordinates, together with
 * add, insert, remove and drop operations on PacketBuffer2 widgets and WorldMapArea layers.
 */
package unnamed;

public interface RegionMap {

	void addWidget(PacketBuffer2 widget);

	void insertWidget(PacketBuffer2 widget, int index);

	boolean canPlace(int x, int y, int z);

	/**
	 * The int arrays that lookups return have a length and layout left to the implementation.
	 */
	int[] getRegion(int x, int y, int z);

	boolean isBlocked(int x, int y, int z);

	void addLayer(WorldMapArea layer);

	void removeLayer(WorldMapArea layer);

	int[] sampleGrid(int x, int y, int width, int height);

	boolean testArea(int x, int y, int width, int height);

	boolean isInside(int x, int y);

	Tile2 findNode(int x, int y, int z);

	void detachLayer(WorldMapArea layer);

	boolean checkBounds(int x, int y, int z);

	void removeWidget(PacketBuffer2 widget);

	void setLayerIndex(WorldMapArea layer, int index);

	boolean hasEntry(int x, int y, int z);

	void dropWidget(PacketBuffer2 widget);

	int[] fetchRow(int x, int y, int z);

	void clearLayer(WorldMapArea layer);

	Tile2 lookupNode(int x, int y);

	int[] fetchColumn(int x, int y, int z);

	void releaseWidget(PacketBuffer2 widget);

	boolean isVisible(int x, int y);

}
