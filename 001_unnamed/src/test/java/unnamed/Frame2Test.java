/*
 * Draws onto an 8 × 8 buffer clipped to x and y from 2 up to but not including 5, and checks every
 * pixel against the area a sprite may cover.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import org.junit.Test;

public class Frame2Test
{
	@Test
	public void drawAtWritesOnlyInsideTheClipAndSkipsTransparentPixels()
	{
		int[] target = new int[8 * 8];
		Rasterizer3.attachBuffers(target, 8, 8, null);
		Rasterizer3.setClip(2, 2, 5, 5);
		Frame2 sprite = new Frame2(4, 4);
		Arrays.fill(sprite.pixels, 7);
		// Index 5 is column 1, row 1 of the 4-wide sprite, which lands on screen pixel (2, 2) and,
		// being 0, is left unwritten.
		sprite.pixels[5] = 0;
		sprite.drawAt(1, 1);
		for (int y = 0; y < 8; ++y)
		{
			for (int x = 0; x < 8; ++x)
			{
				boolean inside = x >= 2 && x < 5 && y >= 2 && y < 5 && !(x == 2 && y == 2);
				assertEquals("pixel " + x + "," + y, inside ? 7 : 0, target[x + y * 8]);
			}
		}
	}

	@Test
	public void indexedSpriteDrawnInBoundsSitsAtItsOffsetAndIsClipped()
	{
		int[] target = new int[8 * 8];
		Rasterizer3.attachBuffers(target, 8, 8, null);
		Rasterizer3.setClip(2, 2, 5, 5);
		Sprite sprite = new Sprite();
		sprite.originalWidth = 4;
		sprite.originalHeight = 4;
		sprite.offsetX = 1;
		sprite.offsetY = 1;
		sprite.width2 = 3;
		sprite.height2 = 3;
		sprite.palette = new int[] {0, 0x123456};
		sprite.pixels2 = new byte[9];
		Arrays.fill(sprite.pixels2, (byte) 1);
		sprite.drawInBounds(0, 0);
		for (int y = 0; y < 8; ++y)
		{
			for (int x = 0; x < 8; ++x)
			{
				// The stored 3 × 3 block starts at offset (1, 1), covering 1 to 3, so the clip
				// leaves 2 and 3; drawn pixels carry 0xff in the top byte.
				boolean inside = x >= 2 && x < 4 && y >= 2 && y < 4;
				assertEquals("pixel " + x + "," + y, inside ? 0xff123456 : 0, target[x + y * 8]);
			}
		}
	}
}
