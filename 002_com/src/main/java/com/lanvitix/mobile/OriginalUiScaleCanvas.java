/*
 * Works out the output size for the mobile canvas. It prefers a UI-scale percentage read by
 * reflection from a static snapshot method in the client's class loader, and falls back to the
 * canvas's own dimensions when that method is missing, fails or returns an out-of-range value. A
 * size is returned only when the canvas bounds changed or the size differs from the last committed
 * one; reset makes the next call return a size again.
 */
package com.lanvitix.mobile;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;

/** Caches and applies the active native mobile UI-scale output contract. */
final class OriginalUiScaleCanvas
{
	private Method snapshot;
	private int[] committed;

	int[] update(Object client, OriginalMobileCanvas canvas,
		int physicalWidth, int physicalHeight, int topInset,
		int keyboardCoverage, int bottomInset, int orientation)
	{
		Integer percent = null;
		try
		{
			Class<?> contract = Class.forName(
				"com.lanvitix.mobile.inputoption.NativeUiScale",
				false, client.getClass().getClassLoader());
			Method current = snapshot;
			// The cached Method is reused only while it belongs to the class found through the
			// current client's loader, so a new loader triggers a fresh lookup and return-type
			// check.
			if (current == null
				|| current.getDeclaringClass() != contract)
			{
				current = contract.getMethod("snapshot", Object.class);
				if (current.getReturnType() != Integer.class
					|| !Modifier.isStatic(current.getModifiers()))
				{
					throw new IllegalStateException(
						"Exact native UI scale snapshot ABI required");
				}
				snapshot = current;
			}

			percent = (Integer)current.invoke(null, client);
			if (percent != null
				&& (percent < 25 || percent > 400))
			{
				// An out-of-contract result is represented as unset here.
				percent = null;
			}
		}
		catch (ReflectiveOperationException | RuntimeException
			| LinkageError ignored)
		{
			percent = null;
		}

		int[] output;
		if (percent == null)
		{
			output = OriginalMobileCanvas.dimensions(physicalWidth,
				physicalHeight, topInset, keyboardCoverage,
				bottomInset, orientation);
		}
		else
		{
			// The insets are clamped to zero, subtracted, and each extent is kept at least 1; for
			// example, width 2400 with insets 80 and 40 gives 2280.
			output = OriginalUiScaleGeometry.software(Math.max(1,
				physicalWidth - Math.max(0, topInset)
					- Math.max(0, bottomInset)),
				Math.max(1, physicalHeight
					- Math.max(0, keyboardCoverage)
					- Math.max(0, orientation)), percent);
		}

		boolean bounds = canvas.update(physicalWidth, physicalHeight,
			topInset, keyboardCoverage, bottomInset, orientation);
		if (bounds || !Arrays.equals(committed, output))
		{
			// The committed copy is separate from the returned array, so a caller changing the
			// result does not affect the next comparison.
			committed = output.clone();
			return output;
		}

		return null;
	}

	void reset()
	{
		committed = null;
	}
}
