package unnamed;

/**
 * The login's render mode, one of two (TransformDefinition.initClientState: PRIMARY when the
 * display preference is stored, else FALLBACK; kept in client.loginRenderMode), and the top-level
 * map-region load, both written from their callers.
 */
public class RenderMode {
	static final RenderMode PRIMARY = new RenderMode();
	static final RenderMode FALLBACK = new RenderMode();

	RenderMode() {
	}

	/**
	 * Ends RegionLoader2.loadMapRegions once it has filled the region tables: the owner view's
	 * base becomes zone (zoneX, zoneY) less the 6 zones the scene reaches either side, the tables
	 * and layout (dynamicRegion, regionTemplates) the primary set a load captures, and the load is
	 * requested in game state 25 (LockedSlot.processLoadingState builds it). The flag is not read:
	 * nothing in the tree says what it selects.
	 */
	static final void setMapRegions(int zoneX, int zoneY, boolean flag, short guard) {
		WorldViewImpl world = AreaDefinition.topLevelWorldView;
		world.baseX = (zoneX - 6) * 8 * -847462361;
		world.baseY = (zoneY - 6) * 8 * -1025281175;
		client.primaryFlag = client.dynamicRegion;
		client.primaryTiles = client.regionTemplates;
		client.setGameState(25);
		client.sceneLoadRequested = true;
	}
}
