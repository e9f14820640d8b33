// Stand-in for the API, written from this project's callers.
package net.runelite.api;

public final class Point
{
	private final int x;
	private final int y;

	public Point(int x, int y) { this.x = x; this.y = y; }
	public int getX() { return x; }
	public int getY() { return y; }
	@Override public boolean equals(Object o) { return o instanceof Point && ((Point) o).x == x && ((Point) o).y == y; }
	@Override public int hashCode() { return 31 * x + y; }
	/**
	 * Prints Point(3, 4), unlike the library's Point(x=3, y=4).
	 */
	@Override public String toString() { return "Point(" + x + ", " + y + ")"; }
}
