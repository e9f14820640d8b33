/*
 * Picks which touch pointer a gesture tracks from one motion event, returning the pointer id and
 * index packed into one long; -1 in both halves means no pointer is tracked.
 */
package com.lanvitix.mobile;

import android.view.MotionEvent;

/** Pure pointer selection: packs the chosen pointer id and index into one long. */
final class OriginalTouchPointers
{
	private OriginalTouchPointers()
	{
	}

	static long select(int current, int action, int actionIndex,
		int primaryId, int primaryIndex, int count)
	{
		if (count <= 0 || action == MotionEvent.ACTION_CANCEL)
		{
			return pointer(-1, -1);
		}

		if (action == MotionEvent.ACTION_DOWN)
		{
			return pointer(primaryId, actionIndex);
		}

		if (current < 0 || primaryIndex < 0 || primaryIndex >= count)
		{
			return pointer(-1, -1);
		}

		if (action == MotionEvent.ACTION_POINTER_UP
			&& primaryId == current)
		{
			return pointer(-1, -1);
		}

		return pointer(
			action == MotionEvent.ACTION_UP ? -1 : current, primaryIndex);
	}

	private static long pointer(int id, int index)
	{
		// Masking the index keeps a -1 index from sign-extending over the id half; for example,
		// pointer(-1, -1) sets all 64 bits.
		return (long)id << 32 | index & 0xffffffffL;
	}
}
