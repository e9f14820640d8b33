package unnamed;

/**
 * The block of map regions a world map view shows: x and y index the first region column and
 * row, relative to the catalogue's minimum region, width and height count them. Fields are stored
 * multiplied, as WorldMapView reads and writes them.
 */
public class RegionWindow {
	final WorldMapView view;
	int x;
	int y;
	int width;
	int height;

	RegionWindow(WorldMapView view) {
		this.view = view;
	}
}
