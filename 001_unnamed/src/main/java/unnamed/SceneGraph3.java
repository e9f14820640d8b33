package unnamed;

/**
 * What the loc loader works on while it fills a world view's scene: the scene, the tile heights,
 * the overlay id of each tile (plus one, 0 for none, in the low 15 bits), the occlusion flags it
 * marks for walls and floors (585, 1170 and 2340 sets of bits) and the shadow strength under locs.
 * The arrays are indexed in extended scene coordinates, like the scene's extendedTiles.
 */
public class SceneGraph3 {
	EntityVisibility visibility;
	int[][][] tileHeights;
	short[][][] tileIds;
	int[][][] tileFlags;
	byte[][][] blockHeights;

	public Overlay getOverlay(int id) {
		return Overlay.getOverlay(id);
	}
}
