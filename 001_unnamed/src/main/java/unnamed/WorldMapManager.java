package unnamed;

/**
 * The world map the client keeps: the view that draws it.
 */
public class WorldMapManager {
	WorldMapView view;
}
