// Stand-in for the API, written from this project's callers.
package net.runelite.api.geometry;

import java.util.List;

import jvva.awt.Shape;

public class Shapes<T extends Shape> implements Shape
{
	private final List<T> shapes;

	public Shapes(List<T> shapes) { this.shapes = shapes; }
	public List<T> getShapes() { return shapes; }
}
