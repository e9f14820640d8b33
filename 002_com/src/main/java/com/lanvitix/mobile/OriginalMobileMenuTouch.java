/*
 * Records the open menu's position, size and entry count into a process-wide State, on the client
 * thread. Each State carries the touch generation and a sequence number that changes when the
 * geometry changes or the menu closes. Touch handlers call current(generation, width, height) for
 * a state under one second old that matches their canvas size, and current(state, generation) to
 * confirm that a state they hold is still the latest. cancelDrag marks a generation whose drag
 * must be cancelled; the next capture for it clears the dragged widget and dispatches two mouse
 * events, keeping the mark when either dispatch fails so a later capture retries.
 */
package com.lanvitix.mobile;

import jvva.awt.AndroidAwtBridge;

import net.runelite.api.Client;
import net.runelite.api.GameState;
import net.runelite.api.Menu;
import net.runelite.api.MenuEntry;

/**
 * Tracks the open context menu's geometry per touch generation on the client
 * thread and carries out pending drag cancellations.
 */
final class OriginalMobileMenuTouch
{
	/**
	 * width and height are the canvas size given to capture, x, y, w and h are the menu rectangle,
	 * and count is the number of entries.
	 */
	static final class State
	{
		final long generation;
		final long sequence;
		final long observedAt;
		final int width;
		final int height;
		final int x;
		final int y;
		final int w;
		final int h;
		final int count;

		State(
				long generation,
				long sequence,
				long observedAt,
				int width,
				int height,
				int x,
				int y,
				int w,
				int h,
				int count)
		{
			this.generation = generation;
			this.sequence = sequence;
			this.observedAt = observedAt;
			this.width = width;
			this.height = height;
			this.x = x;
			this.y = y;
			this.w = w;
			this.h = h;
			this.count = count;
		}

		/**
		 * Accepts each edge within 2 pixels: with x 100 and w 50, left 98 and right 152 match but
		 * right 153 does not.
		 */
		boolean bounds(int left, int top, int right, int bottom)
		{
			return Math.abs(left - x) <= 2
					&& Math.abs(top - y) <= 2
					&& Math.abs(right - (x + w)) <= 2
					&& Math.abs(bottom - (y + h)) <= 2;
		}

		/**
		 * Compares everything except sequence and observedAt, so capture keeps the sequence when
		 * an unchanged menu is seen again.
		 */
		boolean geometry(
				long generation,
				int width,
				int height,
				int x,
				int y,
				int w,
				int h,
				int count)
		{
			return this.generation == generation
					&& this.width == width
					&& this.height == height
					&& this.x == x
					&& this.y == y
					&& this.w == w
					&& this.h == h
					&& this.count == count;
		}
	}

	private static volatile State current;
	/**
	 * Guarded by the class lock through the synchronized methods; current is volatile so that the
	 * unsynchronized readers see the latest snapshot.
	 */
	private static long observedGeneration;
	private static long sequence;
	private static long cancelGeneration;

	private OriginalMobileMenuTouch()
	{
	}

	/**
	 * Non-positive generations are ignored, and a later call replaces an earlier mark.
	 */
	static synchronized void cancelDrag(long generation)
	{
		if (generation > 0L)
		{
			cancelGeneration = generation;
		}
	}

	static synchronized boolean cancellationPending(long generation)
	{
		return generation > 0L && cancelGeneration == generation;
	}

	static State current(long generation, int width, int height)
	{
		State value = current;
		// Null when there is no snapshot, when generation or canvas size differ, or when it is
		// more than 1000 ms old.
		return value == null || value.generation != generation
				|| value.width != width || value.height != height
				|| System.currentTimeMillis() - value.observedAt > 1000L
				? null : value;
	}

	static boolean current(State value, long generation)
	{
		State latest = current;
		return value != null && latest != null && latest.generation == generation
				&& latest.sequence == value.sequence
				&& System.currentTimeMillis() - latest.observedAt <= 1000L;
	}

	static synchronized void capture(
			Client client,
			long generation,
			int width,
			int height)
	{
		try
		{
			if (client == null || generation <= 0L || !client.isClientThread())
			{
				return;
			}
			// A new generation drops the old snapshot and bumps sequence, so states held from the
			// previous generation fail current(state, generation); a mark already set for the new
			// generation is kept.
			if (observedGeneration != generation)
			{
				current = null;
				sequence++;
				observedGeneration = generation;
				if (cancelGeneration != generation)
				{
					cancelGeneration = 0L;
				}
			}
			if (cancelGeneration == generation)
			{
				client.setDraggedOnWidget(null);
				// Both dispatches must succeed before the mark is cleared; on failure the snapshot
				// is cleared and this call stops.
				if (!AndroidAwtBridge.dispatchMouseEvent(503, -1, -1, 0))
				{
					current = null;
					return;
				}
				if (!AndroidAwtBridge.dispatchMouseEvent(502, -1, -1, 1))
				{
					current = null;
					return;
				}
				cancelGeneration = 0L;
			}
			if (client.getGameState() != GameState.LOGGED_IN
					|| !client.isMenuOpen())
			{
				// Bumping sequence on close invalidates any held state even if the same geometry
				// appears again.
				if (current != null)
				{
					sequence++;
				}
				current = null;
				return;
			}
			int x = client.getMenuX();
			int y = client.getMenuY();
			int w = client.getMenuWidth();
			int h = client.getMenuHeight();
			Menu menu = client.getMenu();
			if (menu == null)
			{
				current = null;
				return;
			}
			MenuEntry[] entries = menu.getMenuEntries();
			// Rejects an empty menu or one with more than 500 entries, and a rectangle with a
			// negative origin, a non-positive size, or an origin or size beyond the canvas.
			if (entries == null || entries.length < 1
					|| entries.length > 500
					|| width <= 0
					|| height <= 0
					|| x < 0
					|| y < 0
					|| w <= 0
					|| h <= 0
					|| x > width
					|| y > height
					|| w > width
					|| h > height)
			{
				current = null;
				return;
			}
			State old = current;
			// Sequence advances only when geometry or entry count changes, so repeated captures of
			// a still menu refresh observedAt and keep the sequence.
			if (old == null || !old.geometry(generation, width, height, x, y,
					w, h, entries.length))
			{
				sequence++;
			}
			current = new State(generation, sequence, System.currentTimeMillis(),
					width, height, x, y, w, h, entries.length);
		}
		catch (RuntimeException | LinkageError ignored)
		{
			current = null;
		}
	}
}
