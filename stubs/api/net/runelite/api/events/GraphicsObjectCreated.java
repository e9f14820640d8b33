// Stand-in for the API, written from this project's callers.
package net.runelite.api.events;

public class GraphicsObjectCreated
{
	private final net.runelite.api.GraphicsObject graphicsObject;

	public GraphicsObjectCreated(net.runelite.api.GraphicsObject graphicsObject) { this.graphicsObject = graphicsObject; }
}
