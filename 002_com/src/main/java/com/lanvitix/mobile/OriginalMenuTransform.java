/*
 * Holds a validated menu rectangle and the pixel offset between input space and drawing space;
 * inputX/inputY subtract the shift and drawX/drawY add it, so each pair undoes the other.
 */
package com.lanvitix.mobile;

/**
 * Immutable exact presentation geometry. The logical menu bounds and pixel shift
 * are captured together so touch hit-testing and drawing cannot diverge.
 */
final class OriginalMenuTransform
{
	final float left;
	final float top;
	final float right;
	final float bottom;
	final float shiftX;
	final float shiftY;

	OriginalMenuTransform(
			float left,
			float top,
			float right,
			float bottom,
			float shiftX,
			float shiftY)
	{
		// Rejects NaN or infinite values and empty or inverted rectangles, so any constructed
		// instance has positive width and height.
		if (!finite(left)
				|| !finite(top)
				|| !finite(right)
				|| !finite(bottom)
				|| !finite(shiftX)
				|| !finite(shiftY)
				|| right <= left
				|| bottom <= top)
		{
			throw new IllegalArgumentException("Finite positive menu geometry required");
		}
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
		this.shiftX = shiftX;
		this.shiftY = shiftY;
	}

	boolean contains(float x, float y)
	{
		// Half-open: the left and top edges are inside and the right and bottom edges are not, so
		// a point on a shared edge falls in only one of two adjacent rectangles.
		return x >= left && x < right && y >= top && y < bottom;
	}

	float inputX(float x)
	{
		return x - shiftX;
	}

	float inputY(float y)
	{
		return y - shiftY;
	}

	float drawX(float x)
	{
		return x + shiftX;
	}

	float drawY(float y)
	{
		return y + shiftY;
	}

	private static boolean finite(float value)
	{
		return !Float.isNaN(value) && !Float.isInfinite(value);
	}
}
