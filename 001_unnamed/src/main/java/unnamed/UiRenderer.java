/*
 * Offers static UI helpers around a 64-entry LruCache. One reads typed script arguments off the
 * script stacks, and another paints a 16-pixel-wide vertical scrollbar with end sprites, a track
 * and a bevelled thumb sized to the visible share of the content.
 */
package unnamed;

public class UiRenderer extends LinkedNode {

	static final int SCROLL_TYPE = 1;

	public static LruCache cache = new LruCache(64);

	UiRenderer() throws Throwable {
		throw new Error();
	}

	/**
	 * Clears FrameAvailability.cache (the enum types), not this class's own cache.
	 */
	public static void flushCache(byte b) {
		try {
			FrameAvailability.cache.clear();
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "gy.ap()");
		}
	}

	/**
	 * Builds a new array on each call.
	 */
	static ScrollType[] getScrollTypes(int i) {
		try {
			return new ScrollType[]{ScrollType.SECONDARY, ScrollType.PRIMARY, ScrollType.TERTIARY};
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "gy.ap()");
		}
	}

	/**
	 * Pops a signature string, then one value per character: each 'i' (char 105) takes an int from
	 * the int stack and any other character takes a string. args is filled from the last index
	 * down, so for the signature "is" the string goes into args[1] first and then the int into
	 * args[0]. check must exceed 85668010 unless the signature is empty.
	 */
	static Object[] decodeStringArgs(int check) {
		try {
			String arg = (String) ScriptStack.stringStack[(ScriptStack.stringStackSize -= 255965491) * -486479365];
			Object[] args = new Object[arg.length()];

			for (int index = arg.length() - 1; index >= 0; --index) {
				if (check <= 85668010) {
					throw new IllegalStateException();
				}

				if (arg.charAt(index) == 105) {
					args[index] = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
				} else {
					args[index] = ScriptStack.stringStack[(ScriptStack.stringStackSize -= 255965491) * -486479365];
				}
			}

			return args;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "gy.ay()");
		}
	}

	/**
	 * The track is height minus 32. The thumb is track times height over size, at least 8, and is
	 * offset by scroll over size minus height, so size must exceed height. Example: height 100,
	 * size 400, scroll 150 give track 68, thumb 17 and offset (68-17)*150/300 = 25.
	 */
	static final void drawScrollbar(int x, int y, int scroll, int height, int size, int check) {
		try {
			Sprite.drawSprite(ClanMember2.sceneTiles[0], x, y);
			Sprite.drawSprite(ClanMember2.sceneTiles[1], x, y + height - 16);
			Rasterizer3.fillRectOpaque(x, y + 16, 16, height - 32, client.scrollbarTrackColor * -1350308511);
			int thumbHeight = (height - 32) * height / size;
			if (thumbHeight < 8) {
				thumbHeight = 8;
			}

			int thumbOffset = (height - 32 - thumbHeight) * scroll / (size - height);
			Rasterizer3.fillRectOpaque(x, y + 16 + thumbOffset, 16, thumbHeight, client.scrollbarThumbColor * 761823401);
			// Two light lines on the left and top and two dark lines on the right and bottom give
			// the thumb its bevel.
			Rasterizer3.drawVLine(x, y + 16 + thumbOffset, thumbHeight, client.scrollbarLightColor * -808006989);
			Rasterizer3.drawVLine(x + 1, y + 16 + thumbOffset, thumbHeight, client.scrollbarLightColor * -808006989);
			Rasterizer3.drawHLine(x, y + 16 + thumbOffset, 16, client.scrollbarLightColor * -808006989);
			Rasterizer3.drawHLine(x, y + 17 + thumbOffset, 16, client.scrollbarLightColor * -808006989);
			Rasterizer3.drawVLine(x + 15, y + 16 + thumbOffset, thumbHeight, client.scrollbarDarkColor * 899368885);
			Rasterizer3.drawVLine(x + 15 - 1, y + 1 + 16 + thumbOffset, thumbHeight - 1, client.scrollbarDarkColor * 899368885);
			Rasterizer3.drawHLine(x, y + 15 + thumbOffset + thumbHeight, 16, client.scrollbarDarkColor * 899368885);
			Rasterizer3.drawHLine(x + 1, y + 14 + thumbOffset + thumbHeight, 16 - 1, client.scrollbarDarkColor * 899368885);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "gy.mv()");
		}
	}
}
