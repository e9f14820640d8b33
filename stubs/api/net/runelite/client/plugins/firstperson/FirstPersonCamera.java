// Stand-in for the first-person camera plugin, which is not in the tree; written from this
// project's callers (WidgetLoader.projectPoint). While it is active the scene is projected from its
// eye instead of the client camera; without the plugin it stays inactive.
package net.runelite.client.plugins.firstperson;

public final class FirstPersonCamera
{
	private static boolean active;
	private static int x, y, z, pitch, yaw, scale;

	private FirstPersonCamera()
	{
	}

	public static boolean isActive() { return active; }
	public static int getSceneCameraX() { return x; }
	public static int getSceneCameraY() { return y; }
	public static int getSceneCameraZ() { return z; }
	public static int getSceneCameraPitch() { return pitch; }
	public static int getSceneCameraYaw() { return yaw; }
	public static int getSceneScale() { return scale; }
}
