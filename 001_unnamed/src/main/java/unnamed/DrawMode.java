/*
 * Defines four fixed DrawMode constants, built from codes 0 to 3 in the static block, and a
 * routine that paints a hover text box at the top-left of the screen. Each constant stores its
 * code multiplied by one constant, and valueA, valueC and valueAByte all return the same product
 * of value.
 */
package unnamed;

public class DrawMode implements Sized {
	public static final DrawMode modeNone;
	public static final DrawMode modeShort;
	public static final DrawMode modeLong;
	public static final DrawMode modeFull;
	public static final int flagLimit = 65536;
	static final int bitCount = 58;
	public final int value;

	DrawMode(int code) {
		this.value = 495712231 * code;
	}

	@Override
	public int valueA() {
		return -421975081 * this.value;
	}

	@Override
	public int valueC() {
		return -421975081 * this.value;
	}

	@Override
	public int valueAByte(final byte b) {
		try {
			return -421975081 * this.value;
		} catch (final RuntimeException e) {
			throw ErrorWrapper.wrap(e, "pp.aj()");
		}
	}

	static final void drawHoverLabel(String text, boolean refreshAll, int guard) {
		try {
			if(!client.overlayEnabled) {
				if(guard != 1758844007) {
					throw new IllegalStateException();
				}
				return;
			}
			int textWidth = SceneTile.plainFont.lineWidth(text, 250);
			int textHeight = 13 * SceneTile.plainFont.lineCount(text, 250);
			int boxWidth = textWidth + 8;
			int boxHeight = textHeight + 8;
			Rasterizer3.fillRectOpaque(6, 6, boxWidth, boxHeight, 0);
			Rasterizer3.drawRect(6, 6, boxWidth, boxHeight, 16777215);
			SceneTile.plainFont.drawInBox(text, 10, 10, textWidth, textHeight, 16777215, -1, 1, 1, 0);
			RequestPump.activeLoader.drawRegion(6, 6, boxWidth, boxHeight);
			// Without refreshAll, only the click rectangles that overlap the text area starting at
			// (10, 10) are flagged for redraw.
			if(!refreshAll) {
				// mark every overlapping rectangle for redraw
				for(int i = 0; i < client.clickCount * 697083101; ++i) {
					if(guard != 1758844007) {
						throw new IllegalStateException();
					}
					if(client.clickXs[i] + client.clickWs[i] > 10 && client.clickXs[i] < textWidth + 10 && client.clickHs[i] + client.clickYs[i] > 10 && client.clickYs[i] < textHeight + 10) {
						client.rectDirty[i] = true;
					}
				}
			} else if(guard == 1758844007) {
				RequestPump.activeLoader.drawLine(0, 0, -1599847989);
			}

		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "pp.ix()");
		}
	}

	static {
		modeNone = new DrawMode(0);
		modeShort = new DrawMode(1);
		modeLong = new DrawMode(2);
		modeFull = new DrawMode(3);
	}
}
