// Stand-in for the API, written from this project's callers.
package net.runelite.api.geometry;

import java.util.Arrays;

import jvva.awt.Shape;

public class SimplePolygon implements Shape
{
	private final int[] x;
	private final int[] y;
	private final int length;

	public SimplePolygon(int[] x, int[] y, int length) { this.x = x; this.y = y; this.length = length; }
	public int size() { return length; }

	public void copyTo(int[] xs, int[] ys, int offset)
	{
		System.arraycopy(x, 0, xs, offset, length);
		System.arraycopy(y, 0, ys, offset, length);
	}

	@Override public String toString() { return "SimplePolygon" + Arrays.toString(Arrays.copyOf(x, length)) + Arrays.toString(Arrays.copyOf(y, length)); }
}
