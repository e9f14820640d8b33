// Stand-in for the API, written from this project's callers.
package net.runelite.api;

import jvva.awt.Canvas;

public interface GameEngine
{
	Canvas getCanvas();
	boolean isClientThread();
	void resizeCanvas();
}
