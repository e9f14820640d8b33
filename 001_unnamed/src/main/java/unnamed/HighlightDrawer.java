/*
 * Draws the scaled overview image of a world map view, then overlays small circles on every icon
 * whose type id is in a given set, blinking them on a cycle. Icon positions are turned into screen
 * coordinates by offsetting from the view's base and scaling by the ratio of drawn size to map
 * size. A separate check reports whether the client's stage has reached 2.
 */
package unnamed;

import java.util.HashSet;
import java.util.List;

public final class HighlightDrawer {
	static boolean tickFlag;
	static final int HASH_SEED = 1076101390;

	HighlightDrawer() throws Throwable {
		throw new Error();
	}

	public static void drawHighlights(WorldMapView view, int x, int y, int width, int height, HashSet highlightedIds, int cycle, int period) {
		if (view.overviewImage != null) {
			view.overviewImage.drawScaled(x, y, width, height);
			// markers blink: they are shown during the first half of each period
			if (cycle > 0 && cycle % period < period / 2) {
				// The icon index is built lazily on first use, since the lookup below needs it.
				if (view.iconsByType == null) {
					view.rebuildIconIndexChecked(-379430071);
				}
				for (Integer id : (HashSet<Integer>) highlightedIds) {
					List<WorldMapElement> elements = (List) view.iconsByType.get(id);
					if (elements == null) {
						continue;
					}

					// The y term is subtracted from height because map y grows upward while screen
					// y grows downward.
					for (WorldMapElement element : elements) {
						// the stored fields are encoded; the multipliers decode them
						Rasterizer3.blendCircle(
								(element.position.localX * 1137350719 - view.baseX * -1493741963) * width / (view.mapWidth * 1772006567) + x,
								height - (element.position.localY * -1165521101 - view.baseY * -1264926639) * height / (view.mapHeight * -1452882287) + y,
								2, 16776960, 256);
					}
				}
			}
		}
	}

	public static boolean isActive(byte guard) {
		try {
			// The stored stage is decoded by the multiplier before comparing it with 2.
			if (client.stage * 1237270805 >= 2) {
				if (guard == 32) {
					throw new IllegalStateException();
				}
				return true;
			}
			return false;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "qv.om()");
		}
	}
}
