package unnamed;

/**
 * A named REST client: RestThreadFactory names its request threads after it and RestQueryTask runs
 * its queries. Also holds the world-list address (applet parameter 17) that WorldEntry and
 * DefinitionLoader fetch, and the sprite set dropped with the other cached sprites.
 */
public class RestClient {
	static String worldListUrl;
	static Sprite[] instance;
	final String name;

	RestClient(String name) {
		this.name = name;
	}

	/**
	 * The map (m) and landscape (l) files of the top-level world's regions, one per region id
	 * RegionLoader2 lists; ConfigSnapshot hands them to the scene load.
	 */
	static byte[][] primaryArchiveData;
	static byte[][] primaryLandData;

	/** The arrow the minimap draws at its edge toward a far map element (MapElementDefinition). */
	static Frame2 mapArrow;
}
