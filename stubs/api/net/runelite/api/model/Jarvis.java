// Stand-in for the API, written from this project's callers.
package net.runelite.api.model;

import net.runelite.api.geometry.SimplePolygon;

// Gift-wrapping convex hull of 2D points; points at Integer.MIN_VALUE (not projected) are left out.
public final class Jarvis
{
	private Jarvis()
	{
	}

	public static SimplePolygon convexHull(int[] xs, int[] ys)
	{
		int count = Math.min(xs.length, ys.length), start = -1;
		for (int i = 0; i < count; i++)
		{
			if (xs[i] == Integer.MIN_VALUE || ys[i] == Integer.MIN_VALUE) continue;
			if (start < 0 || xs[i] < xs[start] || xs[i] == xs[start] && ys[i] < ys[start]) start = i;
		}
		if (start < 0) return null;
		int[] hullX = new int[count], hullY = new int[count];
		int size = 0, current = start;
		do
		{
			hullX[size] = xs[current];
			hullY[size++] = ys[current];
			int next = -1;
			for (int i = 0; i < count; i++)
			{
				if (xs[i] == Integer.MIN_VALUE || ys[i] == Integer.MIN_VALUE || xs[i] == xs[current] && ys[i] == ys[current]) continue;
				if (next < 0) { next = i; continue; }
				long nx = (long) xs[next] - xs[current], ny = (long) ys[next] - ys[current];
				long ix = (long) xs[i] - xs[current], iy = (long) ys[i] - ys[current];
				long cross = nx * iy - ny * ix;
				// Turn to any point clockwise of the candidate; on a line, keep the farthest.
				if (cross < 0 || cross == 0 && ix * ix + iy * iy > nx * nx + ny * ny) next = i;
			}
			if (next < 0) break;
			current = next;
		}
		while ((xs[current] != xs[start] || ys[current] != ys[start]) && size < count);
		return size < 3 ? null : new SimplePolygon(hullX, hullY, size);
	}
}
