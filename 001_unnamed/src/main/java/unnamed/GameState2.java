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

	/**
	 * Draws a tile paint from its four corners in view space, sw, se, ne, nw: x, then height, then
	 * depth (depth nonzero); the scene's drawTriangle does the rasterising.
	 */
	final void drawTileQuad(EntityVisibility scene, TilePaint paint, int tileX, int tileY, int x0, int x1, int x2, int x3, int y0, int y1, int y2, int y3,
			int z0, int z1, int z2, int z3, byte guard) {
		int[] xs = { x0, x1, x2, x3 }, ys = { y0, y1, y2, y3 }, zs = { z0, z1, z2, z3 };
		for (int i = 0; i < 4; ++i) {
			EntityVisibility.viewX[i] = xs[i];
			EntityVisibility.viewY[i] = ys[i];
			EntityVisibility.viewZ[i] = zs[i];
			EntityVisibility.projectedX[i] = Rasterizer2.getCenterX() + xs[i] * Rasterizer2.getZoom() / zs[i];
			EntityVisibility.projectedY[i] = Rasterizer2.getCenterY() + ys[i] * Rasterizer2.getZoom() / zs[i];
			EntityVisibility.projectedDepth[i] = EntityManager.computeScale(zs[i], 438565293);
		}
		EntityVisibility.drawTriangle(0, 1, 2, paint.getSwColor(), paint.getSeColor(), paint.getNeColor(), paint.getTexture());
		EntityVisibility.drawTriangle(0, 2, 3, paint.getSwColor(), paint.getNeColor(), paint.getNwColor(), paint.getTexture());
	}

	/** Draws a tile model's faces from the screen and view coordinates the caller left in Model4's arrays. */
	final void drawProjectedModel(EntityVisibility scene, Model4 model, int x, int y, int guard) {
		for (int i = 0; i < model.verticesX.length; ++i) {
			EntityVisibility.projectedX[i] = Model4.screenX[i];
			EntityVisibility.projectedY[i] = Model4.screenY[i];
			EntityVisibility.projectedDepth[i] = Model4.screenZ[i];
			EntityVisibility.viewX[i] = Model4.viewX[i];
			EntityVisibility.viewY[i] = Model4.viewY[i];
			EntityVisibility.viewZ[i] = Model4.viewZ[i];
		}
		for (int f = 0; f < model.faceIndices1.length; ++f) {
			EntityVisibility.drawTriangle(model.faceIndices1[f], model.faceIndices2[f], model.faceIndices3[f], model.faceColors1[f], model.faceColors2[f],
					model.faceColors3[f], model.faceTextures == null ? -1 : model.faceTextures[f]);
		}
	}
}
