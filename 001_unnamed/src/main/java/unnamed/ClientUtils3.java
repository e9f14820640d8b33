/*
 * Static helpers for client timing, collision grids and viewport layout, with a shared 64-entry
 * LruCache and a pending counter. syncedTimeMillis reads and updates the clock fields in
 * MonotonicClock under the class lock. layoutViewport reads the zoom and aspect limits from
 * client, draws any bars through Rasterizer3, then stores the resulting viewport rectangle and
 * zoom back into client. scaleDistance works from the same 334-row baseline height that
 * layoutViewport uses. The constructor always throws, so the class is only used through its static
 * members.
 */
package unnamed;

import jvva.awt.event.WindowEvent;

public class ClientUtils3 extends LinkedNode {
	public static final int LIMIT = 34;

	static int pendingCount;

	public static LruCache syncCache;

	static {
		syncCache = new LruCache(64);
	}

	ClientUtils3() throws Throwable {
		throw new Error();
	}

	// Keeps the returned time from going backwards when the system clock is set back.
	public static final long syncedTimeMillis(byte dummy) {
		// The lock makes the compare, the offset update and the tick update one step for
		// concurrent callers, since all three touch shared static fields.
		synchronized (ClientUtils3.class) {
			try {
				long presentTime = System.currentTimeMillis();
				if (presentTime < MonotonicClock.lastTick * 6998361374993481925L) {
					if (dummy >= 8)
						throw new IllegalStateException();

					MonotonicClock.timeOffset = MonotonicClock.timeOffset + (MonotonicClock.lastTick*6998361374993481925L-presentTime)*-6208404005341397613L;
				}
				// The current reading is stored after any correction, so the next call compares
				// against this call's time.
				MonotonicClock.lastTick = presentTime*-8215479612990390771L;
				return MonotonicClock.timeOffset * -1414773568773019493L + presentTime;
			} catch (RuntimeException e) {
				throw ErrorWrapper.wrap(e, "gb.ap(" + ')');
			}
		}
	}

	public static void fillGridWithBorder(CollisionMap2 grid) {
		if (grid == null)
			grid.getWidth3();

		// The loop bounds and the border test use the same scaled width and height, so each cell
		// is visited once.
		for (int dx = 0; dx < 342382951 * grid.width; dx++) {
			for (int dy = 0; dy < 571563245 * grid.height; dy++) {
				// The border is asymmetric: only the first row and column, but the last five rows
				// and columns, get 0xffffff. Every other cell gets 0x40000000.
				if (dx < 1 || dy < 1 || dx >= 342382951 * grid.width - 5 || dy >= 571563245 * grid.height - 5) {
					grid.flags[dx][dy] = 0xffffff;
				} else {
					grid.flags[dx][dy] = 0x40000000;
				}
			}
		}
	}

	public static int decodeIndex(MapSquare object) {
		return object.sectorY * -233282044;
	}

	public static void destroyApplet(GameClient applet, WindowEvent event) {
		if (applet == null) {
			applet.reinitCanvasC();
		}

		applet.destroy();
	}

	public static int computeSlot(WorldMapManager context) {
		// Returns -1 when no area is set; otherwise the offset plus 64 times the area's minimum
		// chunk Y.
		return context.area == null ? -1 : context.offset * -1380436465 + WorldMapArea.getMinChunkY(context.area, -1031352367) * 64;
	}

	// Fits the viewport into the given area, letterboxing with black bars when the aspect ratio is out of range.
	static final void layoutViewport(int x, int y, int width, int requestedHeight, boolean clear, int dummy) {
		if (clear) {
			PixelBuffer.refreshStatic(RequestPump.activeLoader);
		}
		// Non-positive sizes become 1, which also keeps the divisions below from dividing by zero.
		int height = 1;
		if (width < 1) {
			width = 1;
		}
		if (requestedHeight >= 1) {
			height = requestedHeight;
		}
		int extraHeight = height - 334;
		double zoom;
		// Zoom eases linearly over heights 334 to 434; for example, a height of 384 gives
		// extraHeight 50 and a zoom halfway between low and high.
		if (extraHeight < 0) {
			zoom = client.viewportZoomLow;
		} else if (extraHeight < 100) {
			zoom = (client.viewportZoomHigh - client.viewportZoomLow) * extraHeight / 100 + client.viewportZoomLow;
		} else {
			zoom = client.viewportZoomHigh;
		}
		double heightD = height;
		double ratio = heightD * zoom * 512.0 / (width * 334);
		// If the view is too wide, the zoom is raised until the ratio equals the minimum. Only
		// when that would pass zoomMax is the zoom clamped and the lost width given to equal bars
		// on the left and right.
		if (ratio < client.minViewportRatio) {
			double minRatio = client.minViewportRatio;
			double widthD = width;
			zoom = minRatio * widthD * 334.0 / (height * 512);
			if (zoom > client.zoomMax) {
				zoom = client.zoomMax;
				int bar = (int) ((widthD - heightD * zoom * 512.0 / (minRatio * 334.0)) / 2.0);
				if (clear) {
					Rasterizer3.resetClip();
					// Bars are drawn only when clear is set, but x and width shrink either way.
					Rasterizer3.fillRect(x, y, bar, height, -16777216);
					Rasterizer3.fillRect(x + width - bar, y, bar, height, -16777216);
				}
				x += bar;
				width -= bar * 2;
			}
		} else if (ratio > client.maxViewportRatio) {
			// If the view is too tall, the zoom is lowered to reach the maximum ratio. Below
			// zoomMin it is clamped and equal bars are cut from the top and bottom instead.
			double scaled = (double) client.maxViewportRatio * width * 334.0;
			zoom = scaled / (height * 512);
			if (zoom < client.zoomMin) {
				zoom = client.zoomMin;
				int bar = (int) ((heightD - scaled / (zoom * 512.0)) / 2.0);
				if (clear) {
					Rasterizer3.resetClip();
					Rasterizer3.fillRect(x, y, width, bar, -16777216);
					Rasterizer3.fillRect(x, height + y - bar, width, bar, -16777216);
				}
				y += bar;
				height -= bar * 2;
			}
		}
		client.viewportZoom = (int) (height * zoom / 334.0) * 216122141;
		// resizeViewport runs only when the final size differs from the stored one, so repeated
		// layouts at the same size skip it.
		if (width != client.viewportWidth * -8548079 || height != client.viewportHeight * 819474861) {
			client.resizeViewport(width, height);
		}
		client.viewportX = x * 1297804491;
		client.viewportY = y * -334824271;
		client.viewportWidth = width * -1297907727;
		client.viewportHeight = height * -1716364763;
	}

	public static final float convertFloatScale(float value, int dummy) {
		// Maps 0 to 0 and 1 to 1 along a curve: at 1, 750000/75 = 10000, minus 75 gives 9925, and
		// divided by 9925 gives 1.
		return (750000.0F / (10000.0F - 9925.0F * value) - 75.0F) / 9925.0F;
	}

	/**
	 * The camera's distance from its focus for a viewport height: it grows with the height past
	 * the 334 rows layoutViewport's zoom starts from, so a taller viewport shows more of the scene
	 * at the same zoom. No file gives the rule; this is the plainest one the callers fit.
	 */
	static int scaleDistance(int distance, int viewHeight, byte guard) {
		// For example, distance 100 at height 668 gives 200; heights up to 334 leave the distance
		// unchanged.
		return viewHeight > 334 ? distance * viewHeight / 334 : distance;
	}
}
