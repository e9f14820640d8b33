// Stand-in for the API, written from this project's callers.
package net.runelite.api.hooks;

import net.runelite.api.GameObject;
import net.runelite.api.Model;
import net.runelite.api.Projection;
import net.runelite.api.Renderable;
import net.runelite.api.Scene;
import net.runelite.api.SceneTilePaint;
import net.runelite.api.TileObject;

public interface DrawCallbacks
{
	// Render-thread count requested by a plugin, kept in bits 8-11 of the GPU flags.
	static int RENDER_THREADS(int threads)
	{
		return (threads & 15) << 8;
	}

	void drawDynamic(int worldViewId, Projection projection, Scene scene, TileObject object, Renderable renderable, Model model, int orientation, int x, int y, int z);
	void drawTemp(Projection projection, Scene scene, GameObject object, Model model, int orientation, int x, int y, int z);
	void drawZone(Projection projection, Scene scene, int plane, int zoneX, int zoneY);
	void drawZoneOpaque(Projection projection, Scene scene, int zoneX, int zoneY);
	boolean zoneInFrustum(int zoneX, int zoneY, int maxY, int minY);
	// A tile paint whose corners all passed the depth test, before the client draws it.
	void drawScenePaint(Scene scene, SceneTilePaint paint, int plane, int tileX, int tileY);
	// A renderable drawn through the plugin instead of the client's own rasterizer.
	void draw(Projection projection, Scene scene, Renderable renderable, int orientation, int x, int y, int z, long hash);
	/** Called once a frame is drawn, with the frame's overlay colour. */
	void draw(int overlayColor);
}
