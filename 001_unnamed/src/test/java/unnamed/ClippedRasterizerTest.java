/*
 * Builds a font whose only glyph is 'A' (advance 5, one pixel wide and high, y offset 3) and draws
 * "A<col=ff0000>A" at x 2 in colour 9 into a 16×8 buffer. The second A lands at 2 + 5 = 7 because
 * the colour tag takes no width, so textWidth is 5 + 5 = 10. Pixel 3 between the two glyphs stays
 * 0. Both glyphs draw on row 3.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ClippedRasterizerTest
{
	@Test
	public void eachCharacterIsDrawnOneAdvanceAfterThePreviousAndTagsAreSkipped()
	{
		byte[] metrics = new byte[257];
		metrics['A'] = 5;
		metrics[256] = 4;
		int[] offsetsY = new int[256];
		int[] widths = new int[256];
		int[] heights = new int[256];
		byte[][] glyphs = new byte[256][];
		widths['A'] = 1;
		heights['A'] = 1;
		offsetsY['A'] = 3;
		glyphs['A'] = new byte[] {1};
		ClippedRasterizer font = new ClippedRasterizer(metrics, new int[256], offsetsY, widths, heights, null, glyphs);
		int[] target = new int[16 * 8];
		Rasterizer3.attachBuffers(target, 16, 8, null);
		font.drawString("A<col=ff0000>A", 2, 4, 9, -1);
		assertEquals(10, font.textWidth("A<col=ff0000>A"));
		assertEquals(9, target[2 + 3 * 16]);
		assertEquals(9, target[7 + 3 * 16]);
		assertEquals(0, target[3 + 3 * 16]);
	}
}
