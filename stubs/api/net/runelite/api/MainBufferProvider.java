// Stand-in for the API, written from this project's callers.
package net.runelite.api;

import jvva.awt.Image;

public interface MainBufferProvider extends BufferProvider
{
	Image getImage();
}
