package unnamed;

/**
 * Base of the scene projections, Projector (integer yaw and pitch) and TerrainProjector (a Mat4):
 * each draws a renderable, paints a tile and projects a model's vertices through its own
 * transform. The package variants of each are copies; drawQuadC and projectVerticesChecked take
 * the guard argument, and drawTileWithPaint and projectModel are the public entry points.
 */
public abstract class GameState2 {

	/** Set once the title screen has been drawn (ClientUtils). */
	static boolean titleShown;

	abstract void drawSimple(RenderableEntity renderable, int orientation, int x, int y, int z, long tag);

	abstract void drawFlat(RenderableEntity renderable, int orientation, int x, int y, int z, long tag);

	abstract void drawShaded(RenderableEntity renderable, int orientation, int x, int y, int z, long tag);

	abstract void drawWithEffects(RenderableEntity renderable, int orientation, int x, int y, int z, long tag);

	abstract void drawQuadA(EntityVisibility scene, TilePaint paint, int plane, int tileX, int tileY);

	abstract void drawQuadB(EntityVisibility scene, TilePaint paint, int plane, int tileX, int tileY);

	abstract void drawQuadC(EntityVisibility scene, TilePaint paint, int plane, int tileX, int tileY, byte guard);

	abstract void drawQuadD(EntityVisibility scene, TilePaint paint, int plane, int tileX, int tileY);

	public abstract void drawTileWithPaint(EntityVisibility scene, TilePaint paint, int plane, int tileX, int tileY);

	abstract void projectVertices(EntityVisibility scene, Model4 model, int x, int y);

	abstract void projectVerticesChecked(EntityVisibility scene, Model4 model, int x, int y, int guard);

	abstract void projectVerticesNear(EntityVisibility scene, Model4 model, int x, int y);

	abstract void projectVerticesFar(EntityVisibility scene, Model4 model, int x, int y);

	public abstract void projectModel(EntityVisibility scene, Model4 model, int x, int y);
}
