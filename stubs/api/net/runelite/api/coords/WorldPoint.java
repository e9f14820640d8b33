// Stand-in for the API, written from this project's callers.
package net.runelite.api.coords;

import net.runelite.api.Client;
import net.runelite.api.WorldView;

public final class WorldPoint
{
	private final int x;
	private final int y;
	private final int plane;

	public WorldPoint(int x, int y, int plane) { this.x = x; this.y = y; this.plane = plane; }
	public int getX() { return x; }
	public int getY() { return y; }
	public int getPlane() { return plane; }

	// Packed as plane << 28 | x << 14 | y.
	public static WorldPoint fromCoord(int coord) { return new WorldPoint(coord >>> 14 & 0x3FFF, coord & 0x3FFF, coord >>> 28); }
	public static WorldPoint fromScene(WorldView view, int sceneX, int sceneY, int plane) { return new WorldPoint(sceneX + view.getBaseX(), sceneY + view.getBaseY(), plane); }
	public static WorldPoint fromLocal(WorldView view, int localX, int localY, int plane) { return fromScene(view, localX >> 7, localY >> 7, plane); }
	public static WorldPoint fromScene(Client client, int sceneX, int sceneY, int plane) { return fromScene(client.getTopLevelWorldView(), sceneX, sceneY, plane); }
	public static WorldPoint fromLocal(Client client, int localX, int localY, int plane) { return fromLocal(client.getTopLevelWorldView(), localX, localY, plane); }

	@Override public boolean equals(Object o) { return o instanceof WorldPoint && ((WorldPoint) o).x == x && ((WorldPoint) o).y == y && ((WorldPoint) o).plane == plane; }
	@Override public int hashCode() { return (31 * x + y) * 31 + plane; }
	/**
	 * This stub prints WorldPoint(3232, 3232, 0), without the field names that RuneLite's
	 * generated toString includes, as in WorldPoint(x=3232, y=3232, plane=0).
	 */
	@Override public String toString() { return "WorldPoint(" + x + ", " + y + ", " + plane + ")"; }
}
