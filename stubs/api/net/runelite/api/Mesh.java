// Stand-in for the API, written from this project's callers.
package net.runelite.api;

public interface Mesh
{
	int getVerticesCount();
	int getFaceCount();
	float[] getVerticesX();
	float[] getVerticesY();
	float[] getVerticesZ();
	int[] getFaceIndices1();
	int[] getFaceIndices2();
	int[] getFaceIndices3();
}
