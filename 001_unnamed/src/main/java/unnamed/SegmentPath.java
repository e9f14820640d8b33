/*
 * Interpolates one integer from a start value to an end value over a Tween span, and holds two
 * static helpers: a hit test of a point against a world map element, and a music volume setter.
 */
package unnamed;

public class SegmentPath extends Tween {



	int startValue;

	int endValue;







	/**
	 * getStartValue and getValueAt both return round(start + (end − start)·t), with t from
	 * getValueChecked; for example 0 and 50 at t = 0.5 give 25.
	 */
	public SegmentPath(int startValue, int endValue, int start, int end) {

		super(start, end);

		this.startValue = startValue * -1121467921;

		this.endValue = endValue * 219149237;

	}

	public int getStartValue() {
		double t = this.getValueChecked(1608374313);
		return (int)Math.round((double)(this.startValue * -405435121) + (double)(this.endValue * -832331107 - this.startValue * -405435121) * t);
	}

	public int getValueAt(int guard) {
		try {
			double t = this.getValueChecked(-208252047);
			return (int)Math.round((double)(this.startValue * -405435121) + (double)(this.endValue * -832331107 - this.startValue * -405435121) * t);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "um.ap(" + ')');
		}
	}

	/**
	 * Returns false when the element has no colour index. Otherwise the element's span decides:
	 * displayType places x centered on tileX (0), ending at it (1) or starting at it (2), and
	 * layer places y starting (0), ending (1) or centered (2). Any other value skips that axis;
	 * for example, type 2 with tileX 10 and width 4 accepts x from 10 to 13.
	 */
	public static boolean isPointInside(WorldMapElement element, int x, int y) {
		if (element == null) {
			element.containsTileChecked(x, x, x);
		}

		if (!element.hasColorIndex(183392069)) {
			return false;
		} else {
			MapElementDefinition definition = ObjectDefinition.getCachedFrame(element.getTypeId(-2117643259), 480634025);
			int width = element.getSpan(-963913416);
			int height = element.getSpanY(-95419532);
			switch(definition.displayType.value * -420179143) {
			case 0:
				if (x < element.tileX * 1324198157 - width / 2 || x > element.tileX * 1324198157 + width / 2) {
					return false;
				}
				break;
			case 1:
				if (x <= element.tileX * 1324198157 - width || x > element.tileX * 1324198157) {
					return false;
				}
				break;
			case 2:
				if (x < element.tileX * 1324198157 || x >= element.tileX * 1324198157 + width) {
					return false;
				}
			}

			switch(definition.layer.value * -786769705) {
			case 0:
				if (y < element.tileY * 1918705007 || y >= element.tileY * 1918705007 + height) {
					return false;
				}
				break;
			case 1:
				if (y <= element.tileY * 1918705007 - height || y > element.tileY * 1918705007) {
					return false;
				}
				break;
			case 2:
				if (y < element.tileY * 1918705007 - height / 2 || y > element.tileY * 1918705007 + height / 2) {
					return false;
				}
			}

			return true;
		}
	}

	/**
	 * Clamps volume to 0..255 (300 becomes 255) and does nothing if it equals the current level or
	 * guard is 0. From level 0 with audio enabled it calls restartSelectedTracks; a new volume of
	 * 0 calls MidiManager.setOrigin(0, 0), and other changes go to RegionLoader2.setSelectedIndex.
	 * The first two branches clear client.musicPending, and the new level is stored last.
	 */
	static final void setMusicVolume(int volume, byte guard) {
		try {
			volume = Math.min(Math.max(volume, 0), 255);
			if (volume != ItemCategory.displayCache.getMusicLevel(-562665387) && guard != 0) {
				if (ItemCategory.displayCache.getMusicLevel(-562665387) == 0 && ScriptStack.isAudioEnabled((short)17273)) {
					if (guard == 0) {
						return;
					}

					OutgoingPackets.restartSelectedTracks(Category2.sharedPool, volume, (byte)-11);
					client.musicPending = false;
				} else if (volume == 0) {
					if (guard == 0) {
						throw new IllegalStateException();
					}

					MidiManager.setOrigin(0, 0);
					client.musicPending = false;
				} else {
					RegionLoader2.setSelectedIndex(volume, -1821477672);
				}

				UserSettings.setMusicVolumeOf(ItemCategory.displayCache, volume, -1445922129);
			}

		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "um.nx(" + ')');
		}
	}
}
