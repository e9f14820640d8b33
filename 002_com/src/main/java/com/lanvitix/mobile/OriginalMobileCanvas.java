package com.lanvitix.mobile;

import java.util.Arrays;

/**
 * Logical-canvas sizing for mobile insets. Remembers the last reported geometry
 * so unchanged updates can be skipped.
 */
public final class OriginalMobileCanvas
{
	/**
	 * Null until the first update, and again after reset.
	 */
	private int[] last;

	public boolean update(int w, int h, int left, int top, int right, int bottom)
	{
		int[] value = { w, h, left, top, right, bottom };
		// Arrays.equals(null, value) is false, so the first update after reset always reports a
		// change.
		if (Arrays.equals(last, value))
		{
			return false;
		}
		last = value;
		return true;
	}

	public void reset()
	{
		last = null;
	}

	public static int[] dimensions(
			int width,
			int height,
			int left,
			int top,
			int right,
			int bottom)
	{
		// Negative insets count as zero and each side keeps at least 1: width 100 with left and
		// right insets of 60 gives 1.
		return OsrsMobileViewport.logicalCanvas(
				Math.max(1, width - Math.max(0, left) - Math.max(0, right)),
				Math.max(1, height - Math.max(0, top) - Math.max(0, bottom)));
	}
}
