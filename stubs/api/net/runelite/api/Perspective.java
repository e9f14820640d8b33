// Stand-in for the API, written from this project's callers.
package net.runelite.api;

import jvva.awt.FontMetrics;
import jvva.awt.Graphics2D;
import jvva.awt.Polygon;
import net.runelite.api.coords.LocalPoint;
import net.runelite.api.geometry.SimplePolygon;
import net.runelite.api.model.Jarvis;

// Scene-to-canvas projection with the client's camera: yaw, then pitch, then scale over depth.
public final class Perspective
{
	private static final int[] SINE = new int[2048];
	private static final int[] COSINE = new int[2048];

	static
	{
		for (int i = 0; i < 2048; i++)
		{
			SINE[i] = (int) (65536.0 * Math.sin(i * 0.0030679615));
			COSINE[i] = (int) (65536.0 * Math.cos(i * 0.0030679615));
		}
	}

	private Perspective()
	{
	}

	// Terrain height under a local point, blended from the four tile corners; bridge tiles use the level above.
	public static int getTileHeight(Client client, LocalPoint point, int plane)
	{
		WorldView view = client.getWorldView(point.getWorldView());
		Scene scene = view == null ? null : view.getScene();
		int sceneX = point.getSceneX(), sceneY = point.getSceneY();
		if (scene == null || sceneX < 0 || sceneY < 0 || sceneX >= view.getSizeX() - 1 || sceneY >= view.getSizeY() - 1) return 0;
		byte[][][] settings = view.getTileSettings();
		int level = plane < 3 && (settings[1][sceneX][sceneY] & 2) == 2 ? plane + 1 : plane;
		int[][] heights = scene.getTileHeights()[level];
		int fracX = point.getX() & 127, fracY = point.getY() & 127;
		int lower = (heights[sceneX + 1][sceneY] * fracX + heights[sceneX][sceneY] * (128 - fracX) >> 7) * (128 - fracY);
		int upper = (heights[sceneX + 1][sceneY + 1] * fracX + heights[sceneX][sceneY + 1] * (128 - fracX) >> 7) * fracY;
		return upper + lower >> 7;
	}

	// Terrain height under an actor whose footprint reaches footprintSize units from the point: the mean of the heights at its four corners.
	public static int getFootprintTileHeight(Client client, LocalPoint point, int plane, int footprintSize)
	{
		if (footprintSize <= 0) return getTileHeight(client, point, plane);
		int sum = 0;
		for (int i = 0; i < 4; i++)
		{
			LocalPoint corner = new LocalPoint(point.getX() + (i % 2 == 0 ? -footprintSize : footprintSize), point.getY() + (i < 2 ? -footprintSize : footprintSize), point.getWorldView());
			sum += getTileHeight(client, corner, plane);
		}
		return sum / 4;
	}

	// zOffset lifts the point above the terrain; null when the point is off the scene or behind the camera.
	public static Point localToCanvas(Client client, LocalPoint point, int plane, int zOffset)
	{
		WorldView view = client.getWorldView(point.getWorldView());
		int x = point.getX(), y = point.getY();
		if (view == null || x < 128 || y < 128 || x > (view.getSizeX() - 2) << 7 || y > (view.getSizeY() - 2) << 7) return null;
		long projected = project(client, x, y, getTileHeight(client, point, plane) - zOffset);
		return projected == Long.MIN_VALUE ? null : new Point((int) (projected >> 32), (int) projected);
	}

	// Projects model vertices placed at (x, y, z) and turned by orientation; vertices behind the camera get Integer.MIN_VALUE.
	public static void modelToCanvas(Client client, int count, int x, int y, int z, int orientation, float[] x3d, float[] y3d, float[] z3d, int[] x2d, int[] y2d)
	{
		int sin = SINE[orientation & 2047], cos = COSINE[orientation & 2047];
		for (int i = 0; i < count; i++)
		{
			double vx = x3d[i], vy = y3d[i];
			int rx = (int) ((vx * cos + vy * sin) / 65536), ry = (int) ((vy * cos - vx * sin) / 65536);
			long projected = project(client, x + rx, y + ry, z + (int) z3d[i]);
			x2d[i] = projected == Long.MIN_VALUE ? Integer.MIN_VALUE : (int) (projected >> 32);
			y2d[i] = projected == Long.MIN_VALUE ? Integer.MIN_VALUE : (int) projected;
		}
	}

	// Where text drawn with the graphics' font sits centred over the point, zOffset above the terrain; null when the point does not project.
	public static Point getCanvasTextLocation(Client client, Graphics2D graphics, LocalPoint point, String text, int zOffset)
	{
		WorldView view = client.getWorldView(point.getWorldView());
		Point canvas = text == null || view == null ? null : localToCanvas(client, point, view.getPlane(), zOffset);
		if (canvas == null) return null;
		return new Point(canvas.getX() - new FontMetrics(graphics.getFont()).stringWidth(text) / 2, canvas.getY());
	}

	// The outline of a sizeX by sizeY tile area centred on the point; null if a corner cannot be projected.
	public static Polygon getCanvasTileAreaPoly(Client client, LocalPoint centre, int sizeX, int sizeY, int plane, int zOffset)
	{
		int[] xs = new int[4], ys = new int[4];
		for (int i = 0; i < 4; i++)
		{
			LocalPoint corner = new LocalPoint(centre.getX() + (i == 0 || i == 3 ? -sizeX : sizeX) * 64, centre.getY() + (i < 2 ? -sizeY : sizeY) * 64, centre.getWorldView());
			Point point = localToCanvas(client, corner, plane, zOffset);
			if (point == null) return null;
			xs[i] = point.getX();
			ys[i] = point.getY();
		}
		return new Polygon(xs, ys, 4);
	}

	// The convex hull of the model placed at (x, y, z), as a polygon; null when fewer than three vertices project.
	public static Polygon getClickbox(Client client, Model model, int orientation, int x, int y, int z)
	{
		int count = model.getVerticesCount();
		int[] xs = new int[count], ys = new int[count];
		modelToCanvas(client, count, x, y, z, orientation, model.getVerticesX(), model.getVerticesZ(), model.getVerticesY(), xs, ys);
		SimplePolygon hull = Jarvis.convexHull(xs, ys);
		if (hull == null) return null;
		int[] hullX = new int[hull.size()], hullY = new int[hull.size()];
		hull.copyTo(hullX, hullY, 0);
		return new Polygon(hullX, hullY, hull.size());
	}

	// Where the point shows on the minimap, in pixels from the minimap's centre (the local player):
	// north up turned by the camera yaw, scaled by the minimap zoom; null without a local player.
	public static Point localToMinimap(Client client, LocalPoint point)
	{
		Player player = client.getLocalPlayer();
		LocalPoint centre = player == null ? null : player.getLocalLocation();
		if (centre == null) return null;
		double scale = client.getMinimapZoom() / 128;
		int dx = (int) ((point.getX() - centre.getX()) * scale), dy = (int) ((point.getY() - centre.getY()) * scale);
		int yaw = client.getCameraYaw() & 2047;
		return new Point(COSINE[yaw] * dx + SINE[yaw] * dy >> 16, -(COSINE[yaw] * dy - SINE[yaw] * dx >> 16));
	}

	// Canvas x in the high and y in the low half, or Long.MIN_VALUE when nearer than depth 50.
	private static long project(Client client, int x, int y, int z)
	{
		int dx = x - client.getCameraX(), dy = y - client.getCameraY(), dz = z - client.getCameraZ();
		int pitch = client.getCameraPitch() & 2047, yaw = client.getCameraYaw() & 2047;
		int rotatedX = COSINE[yaw] * dx + dy * SINE[yaw] >> 16;
		int rotatedY = dy * COSINE[yaw] - SINE[yaw] * dx >> 16;
		int projectedY = COSINE[pitch] * dz - SINE[pitch] * rotatedY >> 16;
		int depth = SINE[pitch] * dz + rotatedY * COSINE[pitch] >> 16;
		if (depth < 50) return Long.MIN_VALUE;
		int canvasX = rotatedX * client.getScale() / depth + client.getViewportWidth() / 2 + client.getViewportXOffset();
		int canvasY = client.getViewportHeight() / 2 + client.getScale() * projectedY / depth + client.getViewportYOffset();
		return (long) canvasX << 32 | canvasY & 0xFFFFFFFFL;
	}
}
