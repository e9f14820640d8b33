// Stand-in for the API, written from this project's callers.
package net.runelite.api;

public interface ModelData extends Mesh
{
	Model light(int ambient, int contrast, int x, int y, int z);
}
