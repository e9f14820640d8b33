package com.lanvitix.mobile;

import android.view.MotionEvent;

/** Tappable handle for the login world selector button. */
final class OriginalWorldButton
{
	private boolean gesture;
	private boolean armed;

	/** The button starts 20px into the centred 765px field. */
	static int left(int sourceWidth)
	{
		// A 1000px-wide source gives (1000 - 765) / 2 + 20 = 137.
		return (sourceWidth - 765) / 2 + 20;
	}

	/** The button top lies 55px above the view bottom, capped at 671px. */
	static int top(int sourceHeight)
	{
		// An 800px-high source gives 671 - 55 = 616, and a 503px-high source gives 448.
		return Math.min(671, sourceHeight) - 55;
	}

	/** Handles a touch; returns whether the button owns the gesture. */
	boolean touch(MotionEvent event, OsrsMobileViewport viewport)
	{
		// A second finger ends the gesture. It still reports ownership, so the caller keeps
		// consuming a gesture that began on the button.
		if (event.getPointerCount() != 1)
		{
			boolean owned = gesture;
			gesture = false;
			armed = false;
			return owned;
		}

		float x = viewport.gameX(event.getX());
		float y = viewport.gameY(event.getY());
		// The hit box is 100×35 game pixels, and the touch must also lie inside the viewport.
		boolean inside = viewport.contains(event.getX(), event.getY())
			&& x >= left(viewport.sourceWidth)
			&& x < left(viewport.sourceWidth) + 100
			&& y >= top(viewport.sourceHeight)
			&& y < top(viewport.sourceHeight) + 35;

		switch (event.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				if (!inside)
				{
					return false;
				}
				gesture = true;
				armed = true;
				return true;

			case MotionEvent.ACTION_MOVE:
				if (!gesture)
				{
					return false;
				}
				// Leaving the box disarms for good, and moving back in does not re-arm.
				armed &= inside;
				return true;

			case MotionEvent.ACTION_UP:
				if (!gesture)
				{
					return false;
				}
				// The selector is requested only when the finger lifts inside after never leaving.
				boolean tapped = armed && inside;
				gesture = false;
				armed = false;
				if (tapped)
				{
					OsrsStartupMusic.requestWorldSelector();
				}
				return true;

			case MotionEvent.ACTION_CANCEL:
				boolean owned = gesture;
				gesture = false;
				armed = false;
				return owned;

			default:
				return gesture;
		}
	}
}
