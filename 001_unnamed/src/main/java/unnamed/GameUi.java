/*
 * Holds a shared Archive and two static helpers: one looks up a LayoutMode by id and falls back to
 * LayoutMode.NONE, and the other turns a percentage into a volume factor for Point2.tickAll.
 */
package unnamed;

public class GameUi {
	public static Archive sceneState;
	public static final int TAB_COUNT = 35 ;
	public static final int SIZE_LIMIT = 256 ;

	GameUi() throws Throwable {
		throw new Error();
	}

	static LayoutMode getEffectOrDefault(int id, int guard) {
		try {
			LayoutMode mode = (LayoutMode)AnimLoadThreadFactory.findById(WidgetNodeImpl.getAllModes(785229831), id, (byte)1);
			if(mode == null) {
				if (guard == 743988142) {
					throw new IllegalStateException();
				} else {
					return LayoutMode.NONE;
				}
			} else {
				return mode;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "my.an()");
		}
	}

	static final void applyVolume(int percent, int guard) {
		try {
			// The percentage is clamped to 0..100 and inverted, so 0 gives 1.0, 100 gives 0.5, and
			// 150 is clamped to 100 and also gives 0.5.
			float volume = (float)(100 - Math.max(Math.min(percent, 100), 0)) / 200.0F + 0.5F;
			Point2.tickAll(volume);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "my.no()");
		}
	}
}
