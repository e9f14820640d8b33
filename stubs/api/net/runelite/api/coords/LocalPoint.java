// Stand-in for the API, written from this project's callers.
package net.runelite.api.coords;

import net.runelite.api.WorldView;

// Local coordinates are 128 units per tile, measured from the world view's scene base.
public final class LocalPoint
{
	private final int x;
	private final int y;
	private final int worldView;

	public LocalPoint(int x, int y, int worldView) { this.x = x; this.y = y; this.worldView = worldView; }
	public LocalPoint(int x, int y, WorldView worldView) { this(x, y, worldView.getId()); }
	public int getX() { return x; }
	public int getY() { return y; }
	public int getWorldView() { return worldView; }
	public int getSceneX() { return x >> 7; }
	public int getSceneY() { return y >> 7; }

	public static LocalPoint fromWorld(WorldView view, WorldPoint point) { return fromWorld(view, point.getX(), point.getY()); }

	// The centre of the tile, or null when the tile lies outside the view's scene.
	public static LocalPoint fromWorld(WorldView view, int x, int y)
	{
		int sceneX = x - view.getBaseX(), sceneY = y - view.getBaseY();
		if (sceneX < 0 || sceneY < 0 || sceneX >= view.getSizeX() || sceneY >= view.getSizeY()) return null;
		return new LocalPoint((sceneX << 7) + 64, (sceneY << 7) + 64, view);
	}

	@Override public boolean equals(Object o) { return o instanceof LocalPoint && ((LocalPoint) o).x == x && ((LocalPoint) o).y == y && ((LocalPoint) o).worldView == worldView; }
	@Override public int hashCode() { return (31 * x + y) * 31 + worldView; }
	@Override public String toString() { return "LocalPoint(" + x + ", " + y + ", " + worldView + ")"; }
}
