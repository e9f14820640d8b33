package unnamed;

public class Rasterizer3 extends LinkedNode {
	/**
	 * Row-major target: pixel (x, y) is at index x + y * width. The drawing loops index it
	 * directly, so it must hold at least width * height entries.
	 */
	public static int[] pixels;
	static final float zero = 0.0f;
	public static int width;
	public static int height;
	/**
	 * clipLeft and clipTop are the first drawable column and row; clipRight and clipBottom are one
	 * past the last. set raises left and top to 0 and lowers right and bottom to width and height,
	 * but loadClip stores values exactly as given.
	 */
	public static int clipBottom;
	public static int clipTop;
	public static int clipRight;
	public static int clipLeft;
	/**
	 * One float per pixel in the same layout as pixels. The clear methods set it to 0,
	 * renderDepthMap reads values above 0 as written, and every method that uses it skips its work
	 * when it is null.
	 */
	public static float[] depth;

	protected Rasterizer3() {
	}

	/**
	 * Stores the arrays by reference, so later drawing writes straight into the caller's arrays.
	 * width and height are assigned before set runs because set clamps against them; the clip then
	 * covers the whole buffer.
	 */
	protected static void attachBuffers(int[] pixels, int width, int height, float[] depth) {
		Rasterizer3.pixels = pixels;
		Rasterizer3.width = width;
		Rasterizer3.height = height;
		Rasterizer3.depth = depth;
		set(0, 0, width, height);
	}

	/**
	 * Same steps as attachBuffers: it stores the buffers, then opens the clip to the whole buffer.
	 */
	protected static void bindBuffers(int[] pixels, int width, int height, float[] depth) {
		Rasterizer3.pixels = pixels;
		Rasterizer3.width = width;
		Rasterizer3.height = height;
		Rasterizer3.depth = depth;
		set(0, 0, width, height);
	}

	/**
	 * Same steps as attachBuffers: it stores the buffers, then opens the clip to the whole buffer.
	 */
	protected static void setBuffers(int[] pixels, int width, int height, float[] depth) {
		Rasterizer3.pixels = pixels;
		Rasterizer3.width = width;
		Rasterizer3.height = height;
		Rasterizer3.depth = depth;
		set(0, 0, width, height);
	}

	/**
	 * Opens the clip to the whole buffer from the current width and height, with no clamping, so
	 * it is only meaningful once the buffers are attached.
	 */
	public static void resetClip() {
		clipLeft = 0;
		clipTop = 0;
		clipRight = width;
		clipBottom = height;
	}

	/**
	 * Same as resetClip.
	 */
	public static void resetClipBounds() {
		clipLeft = 0;
		clipTop = 0;
		clipRight = width;
		clipBottom = height;
	}

	/**
	 * Same as resetClip.
	 */
	public static void resetClipRect() {
		clipLeft = 0;
		clipTop = 0;
		clipRight = width;
		clipBottom = height;
	}

	/**
	 * Clamps each edge on its own. For example, with a 765-wide, 503-high buffer, set(-5, 10, 900,
	 * 50) gives clip 0, 10, 765, 50. The edges are not ordered against each other, so a left at or
	 * past right is stored as it is, and the span loops then cover no columns.
	 */
	public static void set(int left, int top, int right, int bottom) {
		if (left < 0) {
			left = 0;
		}
		if (top < 0) {
			top = 0;
		}
		if (right > width) {
			right = width;
		}
		if (bottom > height) {
			bottom = height;
		}
		clipLeft = left;
		clipTop = top;
		clipRight = right;
		clipBottom = bottom;
	}

	/**
	 * Same clamping as set.
	 */
	public static void setClip(int left, int top, int right, int bottom) {
		if (left < 0) {
			left = 0;
		}
		if (top < 0) {
			top = 0;
		}
		if (right > width) {
			right = width;
		}
		if (bottom > height) {
			bottom = height;
		}
		clipLeft = left;
		clipTop = top;
		clipRight = right;
		clipBottom = bottom;
	}

	/**
	 * Same clamping as set.
	 */
	public static void setClipBounds(int left, int top, int right, int bottom) {
		if (left < 0) {
			left = 0;
		}
		if (top < 0) {
			top = 0;
		}
		if (right > width) {
			right = width;
		}
		if (bottom > height) {
			bottom = height;
		}
		clipLeft = left;
		clipTop = top;
		clipRight = right;
		clipBottom = bottom;
	}

	/**
	 * Same clamping as set.
	 */
	public static void setClipRect(int left, int top, int right, int bottom) {
		if (left < 0) {
			left = 0;
		}
		if (top < 0) {
			top = 0;
		}
		if (right > width) {
			right = width;
		}
		if (bottom > height) {
			bottom = height;
		}
		clipLeft = left;
		clipTop = top;
		clipRight = right;
		clipBottom = bottom;
	}

	/**
	 * Only moves edges inward, never outward. For example, clip 0, 0, 765, 503 intersected with
	 * (100, -20, 900, 300) becomes 100, 0, 765, 300. There is no buffer clamp here, so the result
	 * stays inside the buffer only if the clip was already inside it.
	 */
	public static void intersectClip(int left, int top, int right, int bottom) {
		if (clipLeft < left) {
			clipLeft = left;
		}
		if (clipTop < top) {
			clipTop = top;
		}
		if (clipRight > right) {
			clipRight = right;
		}
		if (clipBottom > bottom) {
			clipBottom = bottom;
		}
	}

	/**
	 * Same narrowing as intersectClip.
	 */
	public static void narrowClip(int left, int top, int right, int bottom) {
		if (clipLeft < left) {
			clipLeft = left;
		}
		if (clipTop < top) {
			clipTop = top;
		}
		if (clipRight > right) {
			clipRight = right;
		}
		if (clipBottom > bottom) {
			clipBottom = bottom;
		}
	}

	/**
	 * Same narrowing as intersectClip.
	 */
	public static void shrinkClip(int left, int top, int right, int bottom) {
		if (clipLeft < left) {
			clipLeft = left;
		}
		if (clipTop < top) {
			clipTop = top;
		}
		if (clipRight > right) {
			clipRight = right;
		}
		if (clipBottom > bottom) {
			clipBottom = bottom;
		}
	}

	/**
	 * Same narrowing as intersectClip.
	 */
	public static void constrainClip(int left, int top, int right, int bottom) {
		if (clipLeft < left) {
			clipLeft = left;
		}
		if (clipTop < top) {
			clipTop = top;
		}
		if (clipRight > right) {
			clipRight = right;
		}
		if (clipBottom > bottom) {
			clipBottom = bottom;
		}
	}

	/**
	 * Returns the Mat4 at position index in frameSet.bones; an index outside that array fails with
	 * Java's bounds exception.
	 */
	public static Mat4 getTile(FrameSet frameSet, int index) {
		return frameSet.bones[index];
	}

	/**
	 * A null group is ignored; otherwise its players collection is emptied.
	 */
	public static void clearPanel(PlayerGroup group) {
		if (group == null) {
			return;
		} else {
			group.players.clear();
		}
	}

	/**
	 * Writes the clip as [left, top, right, bottom], the order that loadClip and its twins read
	 * back. The array needs at least four slots. Pair it with loadClip to undo a temporary
	 * intersectClip.
	 */
	public static void saveClip(int[] clip) {
		clip[0] = clipLeft;
		clip[1] = clipTop;
		clip[2] = clipRight;
		clip[3] = clipBottom;
	}

	/**
	 * Same layout as saveClip.
	 */
	public static void storeClip(int[] clip) {
		clip[0] = clipLeft;
		clip[1] = clipTop;
		clip[2] = clipRight;
		clip[3] = clipBottom;
	}

	/**
	 * Same layout as saveClip.
	 */
	public static void copyClipTo(int[] clip) {
		clip[0] = clipLeft;
		clip[1] = clipTop;
		clip[2] = clipRight;
		clip[3] = clipBottom;
	}

	/**
	 * Same layout as saveClip.
	 */
	public static void exportClip(int[] clip) {
		clip[0] = clipLeft;
		clip[1] = clipTop;
		clip[2] = clipRight;
		clip[3] = clipBottom;
	}

	/**
	 * Copies the four values in saveClip order with no clamping, so they should come from saveClip
	 * or already lie inside the buffer.
	 */
	public static void loadClip(int[] clip) {
		clipLeft = clip[0];
		clipTop = clip[1];
		clipRight = clip[2];
		clipBottom = clip[3];
	}

	/**
	 * Same as loadClip.
	 */
	public static void restoreClip(int[] clip) {
		clipLeft = clip[0];
		clipTop = clip[1];
		clipRight = clip[2];
		clipBottom = clip[3];
	}

	/**
	 * Same as loadClip.
	 */
	public static void importClip(int[] clip) {
		clipLeft = clip[0];
		clipTop = clip[1];
		clipRight = clip[2];
		clipBottom = clip[3];
	}

	/**
	 * Same as loadClip.
	 */
	public static void applyClip(int[] clip) {
		clipLeft = clip[0];
		clipTop = clip[1];
		clipRight = clip[2];
		clipBottom = clip[3];
	}

	/**
	 * Same as loadClip.
	 */
	public static void readClip(int[] clip) {
		clipLeft = clip[0];
		clipTop = clip[1];
		clipRight = clip[2];
		clipBottom = clip[3];
	}

	/**
	 * Same as loadClip.
	 */
	public static void recallClip(int[] clip) {
		clipLeft = clip[0];
		clipTop = clip[1];
		clipRight = clip[2];
		clipBottom = clip[3];
	}

	/**
	 * Zeroes all width * height pixels, ignoring the clip rectangle, and then calls
	 * clearDepthBuffer. That call clears depth only inside the clip, and does nothing when isGpu()
	 * is true.
	 */
	public static void clearPixels() {
		int total = width * height;
		// The block loop needs index + 7 < total, so limit is total - 7. With total 20, blocks at
		// 0 and 8 clear 0..15 and the tail loop clears 16..19.
		int limit = total - 7;
		int index = 0;

		while (index < limit) {
			pixels[index] = 0;
			pixels[index + 1] = 0;
			pixels[index + 2] = 0;
			pixels[index + 3] = 0;
			pixels[index + 4] = 0;
			pixels[index + 5] = 0;
			pixels[index + 6] = 0;
			pixels[index + 7] = 0;
			index += 8;
		}

		while (index < total) {
			pixels[index] = 0;
			index++;
		}
		clearDepthBuffer();
	}

	/**
	 * Same as clearPixels.
	 */
	public static void clearPixelsAll() {
		int total = width * height;
		int limit = total - 7;
		int index = 0;

		while (index < limit) {
			pixels[index] = 0;
			pixels[index + 1] = 0;
			pixels[index + 2] = 0;
			pixels[index + 3] = 0;
			pixels[index + 4] = 0;
			pixels[index + 5] = 0;
			pixels[index + 6] = 0;
			pixels[index + 7] = 0;
			index += 8;
		}

		while (index < total) {
			pixels[index] = 0;
			index++;
		}
		clearDepthBuffer();
	}

	/**
	 * Fills a disc with the alpha byte forced to 0xff. A radius of 0 falls back to drawPoint, and
	 * a negative radius uses its absolute value. Rows above the center widen through xEnd; the
	 * center row and the rows below narrow through radius. With radius 2, the five rows are 3, 5,
	 * 5, 5 and 3 pixels wide.
	 */
	static void fillCircleOpaque(int cx, int cy, int radius, int color) {
		if (radius == 0) {
			drawPoint(cx, cy, color);
		} else {
			if (radius < 0) {
				radius = -radius;
			}

			// The disc spans rows cy - radius through cy + radius; yStart and the exclusive yEnd
			// are clipped before any row state is built.
			int yStart = cy - radius;
			if (yStart < clipTop) {
				yStart = clipTop;
			}

			int yEnd = cy + radius + 1;
			if (yEnd > clipBottom) {
				yEnd = clipBottom;
			}

			int radiusSq = radius * radius;
			// dy is measured from the clipped first row, so the running sums begin at the first
			// visible row. They hold yRemaining = dy*dy + xEnd*xEnd - xEnd and yd = dy*dy - dy +
			// xEnd*xEnd, which are half-pixel distance tests done without any multiply per row.
			int dy = cy - yStart;
			int yRemaining = dy * dy;
			int yd = yRemaining - dy;
			int xEnd = 0;
			// The upper loop runs while yStart < cy. Lowering cy to yEnd stops that loop at the
			// clipped bottom when the center lies below it.
			if (cy > yEnd) {
				cy = yEnd;
			}

			while (yStart < cy) {
				// xEnd grows until both sums exceed radiusSq, and it carries over from row to row
				// because rows nearer the center are wider. Top row of radius 2: dy 2, yRemaining
				// 4, yd 2; two steps give xEnd 2, yRemaining 6, yd 6, a span of cx-1..cx+1.
				while (yd <= radiusSq || yRemaining <= radiusSq) {
					yRemaining += xEnd + xEnd;
					xEnd++;
					yd += xEnd + xEnd - 1;
				}

				// The span is [cx - xEnd + 1, cx + xEnd): 2*xEnd - 1 pixels centered on cx. Its
				// right end is exclusive, so it clamps to clipRight. If clipping empties the span,
				// the loop writes nothing.
				int xStart = cx - xEnd + 1;
				if (xStart < clipLeft) {
					xStart = clipLeft;
				}
				int xEnd2 = cx + xEnd;
				if (xEnd2 > clipRight) {
					xEnd2 = clipRight;
				}

				int offset = yStart * width + xStart;

				for (int x = xStart; x < xEnd2; x++) {
					pixels[offset] = (color | 0xff000000);
					offset++;
				}
				yStart++;
				// Decrementing dy and then subtracting 2*dy + 1 and 2*dy restores both sums for
				// the next row, keeping the relations described above.
				dy--;
				yRemaining -= dy + dy + 1;
				yd -= dy + dy;
			}
			// yStartd is the distance below the center (0 on the center row). It gives ydd1 = d*d
			// + r*r - r and ydd2 = d*d - d + r*r, where r is the current half-width; it starts at
			// radius and shrinks in the radius variable itself.
			int yStartd = yStart - cy;
			int yStartdSq = yStartd * yStartd + radiusSq;
			int ydd1 = yStartdSq - radius;
			int ydd2 = yStartdSq - yStartd;
			while (yStart < yEnd) {
				// radius is reused as the shrinking half-width, while radiusSq keeps the original
				// square as the bound. Row d 2 of radius 2: ydd2 6 and ydd1 6 both exceed 4, so
				// the width drops to r 1 and the span is cx-1..cx+1.
				while (ydd2 > radiusSq && ydd1 > radiusSq) {
					ydd2 -= radius + radius - 1;
					ydd1 -= radius + radius - 2;
					radius--;
				}
				int xStart = cx - radius;
				if (xStart < clipLeft) {
					xStart = clipLeft;
				}

				// Here the right end is inclusive, so it clamps to clipRight - 1 rather than
				// clipRight.
				int xEnd2 = cx + radius;
				if (xEnd2 > clipRight - 1) {
					xEnd2 = clipRight - 1;
				}
				int offset = yStart * width + xStart;
				for (int x = xStart; x <= xEnd2; x++) {
					pixels[offset] = (color | 0xff000000);
					offset++;
				}
				yStart++;
				// Advancing d by one adds 2d to ydd2 and 2d + 1 to ydd1, keeping both relations
				// for the next row.
				ydd2 += yStartd + yStartd;
				ydd1 += yStartd + yStartd + 1;
				yStartd++;
			}
		}
	}

	/**
	 * Same rows as fillCircleOpaque, but the color is written unchanged. Only the radius-0 case
	 * still goes through drawPoint, which forces the alpha byte.
	 */
	static void fillCircle(int cx, int cy, int radius, int color) {
		if (radius == 0) {
			drawPoint(cx, cy, color);
		} else {
			if (radius < 0) {
				radius = -radius;
			}

			int yStart = cy - radius;
			if (yStart < clipTop) {
				yStart = clipTop;
			}

			int yEnd = cy + radius + 1;
			if (yEnd > clipBottom) {
				yEnd = clipBottom;
			}

			int radiusSq = radius * radius;
			int dy = cy - yStart;
			int yRemaining = dy * dy;
			int yd = yRemaining - dy;
			int xEnd = 0;
			if (cy > yEnd) {
				cy = yEnd;
			}

			// Upper half: xEnd grows row by row toward the center, as in fillCircleOpaque.
			while (yStart < cy) {
				while (yd <= radiusSq || yRemaining <= radiusSq) {
					yRemaining += xEnd + xEnd;
					xEnd++;
					yd += xEnd + xEnd - 1;
				}

				int xStart = cx - xEnd + 1;
				if (xStart < clipLeft) {
					xStart = clipLeft;
				}
				int xEnd2 = cx + xEnd;
				if (xEnd2 > clipRight) {
					xEnd2 = clipRight;
				}

				int offset = yStart * width + xStart;

				for (int x = xStart; x < xEnd2; x++) {
					pixels[offset] = color;
					offset++;
				}
				yStart++;
				dy--;
				yRemaining -= dy + dy + 1;
				yd -= dy + dy;
			}
			int yStartd = yStart - cy;
			int yStartdSq = yStartd * yStartd + radiusSq;
			int ydd1 = yStartdSq - radius;
			int ydd2 = yStartdSq - yStartd;
			// Lower half: radius shrinks row by row away from the center.
			while (yStart < yEnd) {
				while (ydd2 > radiusSq && ydd1 > radiusSq) {
					ydd2 -= radius + radius - 1;
					ydd1 -= radius + radius - 2;
					radius--;
				}
				int xStart = cx - radius;
				if (xStart < clipLeft) {
					xStart = clipLeft;
				}

				int xEnd2 = cx + radius;
				if (xEnd2 > clipRight - 1) {
					xEnd2 = clipRight - 1;
				}
				int offset = yStart * width + xStart;
				for (int x = xStart; x <= xEnd2; x++) {
					pixels[offset] = color;
					offset++;
				}
				yStart++;
				ydd2 += yStartd + yStartd;
				ydd1 += yStartd + yStartd + 1;
				yStartd++;
			}
		}
	}

	/**
	 * Same rows and color handling as fillCircle.
	 */
	static void fillCircleRaw(int cx, int cy, int radius, int color) {
		if (radius == 0) {
			drawPoint(cx, cy, color);
		} else {
			if (radius < 0) {
				radius = -radius;
			}

			int yStart = cy - radius;
			if (yStart < clipTop) {
				yStart = clipTop;
			}

			int yEnd = cy + radius + 1;
			if (yEnd > clipBottom) {
				yEnd = clipBottom;
			}

			int radiusSq = radius * radius;
			int dy = cy - yStart;
			int yRemaining = dy * dy;
			int yd = yRemaining - dy;
			int xEnd = 0;
			if (cy > yEnd) {
				cy = yEnd;
			}

			// Upper half, with the same running sums as fillCircleOpaque.
			while (yStart < cy) {
				while (yd <= radiusSq || yRemaining <= radiusSq) {
					yRemaining += xEnd + xEnd;
					xEnd++;
					yd += xEnd + xEnd - 1;
				}

				int xStart = cx - xEnd + 1;
				if (xStart < clipLeft) {
					xStart = clipLeft;
				}
				int xEnd2 = cx + xEnd;
				if (xEnd2 > clipRight) {
					xEnd2 = clipRight;
				}

				int offset = yStart * width + xStart;

				for (int x = xStart; x < xEnd2; x++) {
					pixels[offset] = color;
					offset++;
				}
				yStart++;
				dy--;
				yRemaining -= dy + dy + 1;
				yd -= dy + dy;
			}
			int yStartd = yStart - cy;
			int yStartdSq = yStartd * yStartd + radiusSq;
			int ydd1 = yStartdSq - radius;
			int ydd2 = yStartdSq - yStartd;
			// Lower half, with the same shrinking radius as fillCircleOpaque.
			while (yStart < yEnd) {
				while (ydd2 > radiusSq && ydd1 > radiusSq) {
					ydd2 -= radius + radius - 1;
					ydd1 -= radius + radius - 2;
					radius--;
				}
				int xStart = cx - radius;
				if (xStart < clipLeft) {
					xStart = clipLeft;
				}

				int xEnd2 = cx + radius;
				if (xEnd2 > clipRight - 1) {
					xEnd2 = clipRight - 1;
				}
				int offset = yStart * width + xStart;
				for (int x = xStart; x <= xEnd2; x++) {
					pixels[offset] = color;
					offset++;
				}
				yStart++;
				ydd2 += yStartd + yStartd;
				ydd1 += yStartd + yStartd + 1;
				yStartd++;
			}
		}
	}

	/**
	 * Same rows and color handling as fillCircle.
	 */
	static void fillCircleSolid(int cx, int cy, int radius, int color) {
		if (radius == 0) {
			drawPoint(cx, cy, color);
		} else {
			if (radius < 0) {
				radius = -radius;
			}

			int yStart = cy - radius;
			if (yStart < clipTop) {
				yStart = clipTop;
			}

			int yEnd = cy + radius + 1;
			if (yEnd > clipBottom) {
				yEnd = clipBottom;
			}

			int radiusSq = radius * radius;
			int dy = cy - yStart;
			int yRemaining = dy * dy;
			int yd = yRemaining - dy;
			int xEnd = 0;
			if (cy > yEnd) {
				cy = yEnd;
			}

			// Upper half, with the same running sums as fillCircleOpaque.
			while (yStart < cy) {
				while (yd <= radiusSq || yRemaining <= radiusSq) {
					yRemaining += xEnd + xEnd;
					xEnd++;
					yd += xEnd + xEnd - 1;
				}

				int xStart = cx - xEnd + 1;
				if (xStart < clipLeft) {
					xStart = clipLeft;
				}
				int xEnd2 = cx + xEnd;
				if (xEnd2 > clipRight) {
					xEnd2 = clipRight;
				}

				int offset = yStart * width + xStart;

				for (int x = xStart; x < xEnd2; x++) {
					pixels[offset] = color;
					offset++;
				}
				yStart++;
				dy--;
				yRemaining -= dy + dy + 1;
				yd -= dy + dy;
			}
			int yStartd = yStart - cy;
			int yStartdSq = yStartd * yStartd + radiusSq;
			int ydd1 = yStartdSq - radius;
			int ydd2 = yStartdSq - yStartd;
			// Lower half, with the same shrinking radius as fillCircleOpaque.
			while (yStart < yEnd) {
				while (ydd2 > radiusSq && ydd1 > radiusSq) {
					ydd2 -= radius + radius - 1;
					ydd1 -= radius + radius - 2;
					radius--;
				}
				int xStart = cx - radius;
				if (xStart < clipLeft) {
					xStart = clipLeft;
				}

				int xEnd2 = cx + radius;
				if (xEnd2 > clipRight - 1) {
					xEnd2 = clipRight - 1;
				}
				int offset = yStart * width + xStart;
				for (int x = xStart; x <= xEnd2; x++) {
					pixels[offset] = color;
					offset++;
				}
				yStart++;
				ydd2 += yStartd + yStartd;
				ydd1 += yStartd + yStartd + 1;
				yStartd++;
			}
		}
	}

	/**
	 * Inserts the text at position buffer.cells.size(), after the last existing cell, in the given
	 * color, and returns the ValueHolder that insertText gives back.
	 */
	public static ValueHolder addString(TextBuffer buffer, String text, int color) {
		return buffer.insertText(text, buffer.cells.size(), color, 1145411956);
	}

	/**
	 * alpha is out of 256. At 0 nothing is drawn; at 256 the call becomes fillCircleOpaque.
	 * Otherwise each covered pixel is mixed per channel as (color*alpha + old*(256-alpha)) >> 8,
	 * and the result goes to client.drawAlpha with alpha instead of being stored. Radius 0 is not
	 * special here and covers just the center pixel.
	 */
	public static void blendCircle(int cx, int cy, int radius, int color, int alpha) {
		if (alpha != 0) {
			if (alpha == 256) {
				fillCircleOpaque(cx, cy, radius, color);
			} else {
				if (radius < 0) {
					radius = -radius;
				}

				// The source channels are multiplied by alpha once, so each pixel only multiplies
				// its own channels. Example: color 0xFF0000 at alpha 64 over 0x0000FF gives red
				// 16320 >> 8 = 0x3F and blue 255*192 >> 8 = 0xBF, so the result is 0x3F00BF.
				int inverseAlpha = 256 - alpha;
				int colorR = (color >> 16 & 0xFF) * alpha;
				int colorG = (color >> 8 & 0xFF) * alpha;
				int colorB = (color & 0xFF) * alpha;

				int yStart = cy - radius;
				if (yStart < clipTop) {
					yStart = clipTop;
				}

				int yEnd = cy + radius + 1;
				if (yEnd > clipBottom) {
					yEnd = clipBottom;
				}

				int radiusSq = radius * radius;
				int dy = cy - yStart;
				int yRemaining = dy * dy;
				int yd = yRemaining - dy;
				int xEnd = 0;
				if (cy > yEnd) {
					cy = yEnd;
				}

				while (yStart < cy) {
					while (yd <= radiusSq || yRemaining <= radiusSq) {
						yRemaining += xEnd + xEnd;
						xEnd++;
						yd += xEnd + xEnd - 1;
					}

					int xStart = cx - xEnd + 1;
					if (xStart < clipLeft) {
						xStart = clipLeft;
					}
					int xEnd2 = cx + xEnd;
					if (xEnd2 > clipRight) {
						xEnd2 = clipRight;
					}

					int offset = yStart * width + xStart;

					for (int x = xStart; x < xEnd2; x++) {
						int currentPixel = pixels[offset];
						int newR = (currentPixel >> 16 & 0xFF) * inverseAlpha;
						int newG = (currentPixel >> 8 & 0xFF) * inverseAlpha;
						int newB = (currentPixel & 0xFF) * inverseAlpha;
						// Each channel sum is at most 255*256, so >> 8 yields 0..255 and the
						// shifted channels cannot carry into each other. The alpha byte of the
						// mixed value is 0.
						currentPixel = (colorR + newR >> 8 << 16) + (colorG + newG >> 8 << 8) + (colorB + newB >> 8);
						client.drawAlpha(pixels, offset, currentPixel, alpha);
						offset++;
					}
					yStart++;
					dy--;
					yRemaining -= dy + dy + 1;
					yd -= dy + dy;
				}
				// After the upper loop dy counts the rows left to the center; negating it gives
				// the signed distance below the center, the value the fill variants call yStartd.
				dy = -dy;
				int yStartdSq = dy * dy + radiusSq;
				int ydd1 = yStartdSq - radius;
				int ydd2 = yStartdSq - dy;
				while (yStart < yEnd) {
					while (ydd2 > radiusSq && ydd1 > radiusSq) {
						ydd2 -= radius + radius - 1;
						ydd1 -= radius + radius - 2;
						radius--;
					}
					int xStart = cx - radius;
					if (xStart < clipLeft) {
						xStart = clipLeft;
					}

					int xEnd2 = cx + radius;
					if (xEnd2 > clipRight - 1) {
						xEnd2 = clipRight - 1;
					}
					int offset = yStart * width + xStart;
					for (int x = xStart; x <= xEnd2; x++) {
						int currentPixel = pixels[offset];
						int newR = (currentPixel >> 16 & 0xFF) * inverseAlpha;
						int newG = (currentPixel >> 8 & 0xFF) * inverseAlpha;
						int newB = (currentPixel & 0xFF) * inverseAlpha;
						currentPixel = (colorR + newR >> 8 << 16) + (colorG + newG >> 8 << 8) + (colorB + newB >> 8);
						client.drawAlpha(pixels, offset, currentPixel, alpha);
						offset++;
					}
					yStart++;
					ydd2 += dy + dy;
					ydd1 += dy + dy + 1;
					dy++;
				}
			}
		}
	}

	/**
	 * Same coverage and per-channel mix as blendCircle, but the mixed value is stored directly
	 * into pixels.
	 */
	public static void blendCircleInPlace(int cx, int cy, int radius, int color, int alpha) {
		if (alpha != 0) {
			if (alpha == 256) {
				fillCircleOpaque(cx, cy, radius, color);
			} else {
				if (radius < 0) {
					radius = -radius;
				}

				int inverseAlpha = 256 - alpha;
				int colorR = (color >> 16 & 0xFF) * alpha;
				int colorG = (color >> 8 & 0xFF) * alpha;
				int colorB = (color & 0xFF) * alpha;

				int yStart = cy - radius;
				if (yStart < clipTop) {
					yStart = clipTop;
				}

				int yEnd = cy + radius + 1;
				if (yEnd > clipBottom) {
					yEnd = clipBottom;
				}

				int radiusSq = radius * radius;
				int dy = cy - yStart;
				int yRemaining = dy * dy;
				int yd = yRemaining - dy;
				int xEnd = 0;
				if (cy > yEnd) {
					cy = yEnd;
				}

				// Upper half, as in fillCircleOpaque, with the pixels mixed instead of
				// overwritten.
				while (yStart < cy) {
					while (yd <= radiusSq || yRemaining <= radiusSq) {
						yRemaining += xEnd + xEnd;
						xEnd++;
						yd += xEnd + xEnd - 1;
					}

					int xStart = cx - xEnd + 1;
					if (xStart < clipLeft) {
						xStart = clipLeft;
					}
					int xEnd2 = cx + xEnd;
					if (xEnd2 > clipRight) {
						xEnd2 = clipRight;
					}

					int offset = yStart * width + xStart;

					for (int x = xStart; x < xEnd2; x++) {
						int currentPixel = pixels[offset];
						int newR = (currentPixel >> 16 & 0xFF) * inverseAlpha;
						int newG = (currentPixel >> 8 & 0xFF) * inverseAlpha;
						int newB = (currentPixel & 0xFF) * inverseAlpha;
						currentPixel = (colorR + newR >> 8 << 16) + (colorG + newG >> 8 << 8) + (colorB + newB >> 8);
						pixels[offset] = currentPixel;
						offset++;
					}
					yStart++;
					dy--;
					yRemaining -= dy + dy + 1;
					yd -= dy + dy;
				}
				// Same sign flip as in blendCircle, turning the remaining distance into the offset
				// below the center.
				dy = -dy;
				int yStartdSq = dy * dy + radiusSq;
				int ydd1 = yStartdSq - radius;
				int ydd2 = yStartdSq - dy;
				while (yStart < yEnd) {
					while (ydd2 > radiusSq && ydd1 > radiusSq) {
						ydd2 -= radius + radius - 1;
						ydd1 -= radius + radius - 2;
						radius--;
					}
					int xStart = cx - radius;
					if (xStart < clipLeft) {
						xStart = clipLeft;
					}

					int xEnd2 = cx + radius;
					if (xEnd2 > clipRight - 1) {
						xEnd2 = clipRight - 1;
					}
					int offset = yStart * width + xStart;
					for (int x = xStart; x <= xEnd2; x++) {
						int currentPixel = pixels[offset];
						int newR = (currentPixel >> 16 & 0xFF) * inverseAlpha;
						int newG = (currentPixel >> 8 & 0xFF) * inverseAlpha;
						int newB = (currentPixel & 0xFF) * inverseAlpha;
						currentPixel = (colorR + newR >> 8 << 16) + (colorG + newG >> 8 << 8) + (colorB + newB >> 8);
						pixels[offset] = currentPixel;
						offset++;
					}
					yStart++;
					ydd2 += dy + dy;
					ydd1 += dy + dy + 1;
					dy++;
				}
			}
		}
	}

	/**
	 * Same as blendCircleInPlace.
	 */
	public static void blendCircleAlt(int cx, int cy, int radius, int color, int alpha) {
		if (alpha != 0) {
			if (alpha == 256) {
				fillCircleOpaque(cx, cy, radius, color);
			} else {
				if (radius < 0) {
					radius = -radius;
				}

				int inverseAlpha = 256 - alpha;
				int colorR = (color >> 16 & 0xFF) * alpha;
				int colorG = (color >> 8 & 0xFF) * alpha;
				int colorB = (color & 0xFF) * alpha;

				int yStart = cy - radius;
				if (yStart < clipTop) {
					yStart = clipTop;
				}

				int yEnd = cy + radius + 1;
				if (yEnd > clipBottom) {
					yEnd = clipBottom;
				}

				int radiusSq = radius * radius;
				int dy = cy - yStart;
				int yRemaining = dy * dy;
				int yd = yRemaining - dy;
				int xEnd = 0;
				if (cy > yEnd) {
					cy = yEnd;
				}

				// Upper half, with the same running sums as fillCircleOpaque.
				while (yStart < cy) {
					while (yd <= radiusSq || yRemaining <= radiusSq) {
						yRemaining += xEnd + xEnd;
						xEnd++;
						yd += xEnd + xEnd - 1;
					}

					int xStart = cx - xEnd + 1;
					if (xStart < clipLeft) {
						xStart = clipLeft;
					}
					int xEnd2 = cx + xEnd;
					if (xEnd2 > clipRight) {
						xEnd2 = clipRight;
					}

					int offset = yStart * width + xStart;

					for (int x = xStart; x < xEnd2; x++) {
						int currentPixel = pixels[offset];
						int newR = (currentPixel >> 16 & 0xFF) * inverseAlpha;
						int newG = (currentPixel >> 8 & 0xFF) * inverseAlpha;
						int newB = (currentPixel & 0xFF) * inverseAlpha;
						currentPixel = (colorR + newR >> 8 << 16) + (colorG + newG >> 8 << 8) + (colorB + newB >> 8);
						pixels[offset] = currentPixel;
						offset++;
					}
					yStart++;
					dy--;
					yRemaining -= dy + dy + 1;
					yd -= dy + dy;
				}
				// Same sign flip as in blendCircle.
				dy = -dy;
				int yStartdSq = dy * dy + radiusSq;
				int ydd1 = yStartdSq - radius;
				int ydd2 = yStartdSq - dy;
				while (yStart < yEnd) {
					while (ydd2 > radiusSq && ydd1 > radiusSq) {
						ydd2 -= radius + radius - 1;
						ydd1 -= radius + radius - 2;
						radius--;
					}
					int xStart = cx - radius;
					if (xStart < clipLeft) {
						xStart = clipLeft;
					}

					int xEnd2 = cx + radius;
					if (xEnd2 > clipRight - 1) {
						xEnd2 = clipRight - 1;
					}
					int offset = yStart * width + xStart;
					for (int x = xStart; x <= xEnd2; x++) {
						int currentPixel = pixels[offset];
						int newR = (currentPixel >> 16 & 0xFF) * inverseAlpha;
						int newG = (currentPixel >> 8 & 0xFF) * inverseAlpha;
						int newB = (currentPixel & 0xFF) * inverseAlpha;
						currentPixel = (colorR + newR >> 8 << 16) + (colorG + newG >> 8 << 8) + (colorB + newB >> 8);
						pixels[offset] = currentPixel;
						offset++;
					}
					yStart++;
					ydd2 += dy + dy;
					ydd1 += dy + dy + 1;
					dy++;
				}
			}
		}
	}

	/**
	 * Same as blendCircleInPlace.
	 */
	public static void tintCircle(int cx, int cy, int radius, int color, int alpha) {
		if (alpha != 0) {
			if (alpha == 256) {
				fillCircleOpaque(cx, cy, radius, color);
			} else {
				if (radius < 0) {
					radius = -radius;
				}

				int inverseAlpha = 256 - alpha;
				int colorR = (color >> 16 & 0xFF) * alpha;
				int colorG = (color >> 8 & 0xFF) * alpha;
				int colorB = (color & 0xFF) * alpha;

				int yStart = cy - radius;
				if (yStart < clipTop) {
					yStart = clipTop;
				}

				int yEnd = cy + radius + 1;
				if (yEnd > clipBottom) {
					yEnd = clipBottom;
				}

				int radiusSq = radius * radius;
				int dy = cy - yStart;
				int yRemaining = dy * dy;
				int yd = yRemaining - dy;
				int xEnd = 0;
				if (cy > yEnd) {
					cy = yEnd;
				}

				// Upper half, with the same running sums as fillCircleOpaque.
				while (yStart < cy) {
					while (yd <= radiusSq || yRemaining <= radiusSq) {
						yRemaining += xEnd + xEnd;
						xEnd++;
						yd += xEnd + xEnd - 1;
					}

					int xStart = cx - xEnd + 1;
					if (xStart < clipLeft) {
						xStart = clipLeft;
					}
					int xEnd2 = cx + xEnd;
					if (xEnd2 > clipRight) {
						xEnd2 = clipRight;
					}

					int offset = yStart * width + xStart;

					for (int x = xStart; x < xEnd2; x++) {
						int currentPixel = pixels[offset];
						int newR = (currentPixel >> 16 & 0xFF) * inverseAlpha;
						int newG = (currentPixel >> 8 & 0xFF) * inverseAlpha;
						int newB = (currentPixel & 0xFF) * inverseAlpha;
						currentPixel = (colorR + newR >> 8 << 16) + (colorG + newG >> 8 << 8) + (colorB + newB >> 8);
						pixels[offset] = currentPixel;
						offset++;
					}
					yStart++;
					dy--;
					yRemaining -= dy + dy + 1;
					yd -= dy + dy;
				}
				// Same sign flip as in blendCircle.
				dy = -dy;
				int yStartdSq = dy * dy + radiusSq;
				int ydd1 = yStartdSq - radius;
				int ydd2 = yStartdSq - dy;
				while (yStart < yEnd) {
					while (ydd2 > radiusSq && ydd1 > radiusSq) {
						ydd2 -= radius + radius - 1;
						ydd1 -= radius + radius - 2;
						radius--;
					}
					int xStart = cx - radius;
					if (xStart < clipLeft) {
						xStart = clipLeft;
					}

					int xEnd2 = cx + radius;
					if (xEnd2 > clipRight - 1) {
						xEnd2 = clipRight - 1;
					}
					int offset = yStart * width + xStart;
					for (int x = xStart; x <= xEnd2; x++) {
						int currentPixel = pixels[offset];
						int newR = (currentPixel >> 16 & 0xFF) * inverseAlpha;
						int newG = (currentPixel >> 8 & 0xFF) * inverseAlpha;
						int newB = (currentPixel & 0xFF) * inverseAlpha;
						currentPixel = (colorR + newR >> 8 << 16) + (colorG + newG >> 8 << 8) + (colorB + newB >> 8);
						pixels[offset] = currentPixel;
						offset++;
					}
					yStart++;
					ydd2 += dy + dy;
					ydd1 += dy + dy + 1;
					dy++;
				}
			}
		}
	}

	/**
	 * Blends a rectangle with an alpha value
	 *
	 * @param color - the color of the rectangle
	 * @param alpha - the level of opacity
	 */
	public static void blendRect(int x, int y, int w, int h, int color, int alpha) {
		// A left or top cut shrinks w or h by the amount cut off; a right or bottom overrun trims
		// the size to the clip. If w or h ends up at 0 or below, the inner loop writes nothing.
		if (x < clipLeft) {
			w -= clipLeft - x;
			x = clipLeft;
		}
		if (y < clipTop) {
			h -= clipTop - y;
			y = clipTop;
		}

		if (x + w > clipRight) {
			w = clipRight - x;
		}
		if (y + h > clipBottom) {
			h = clipBottom - y;
		}

		// Red and blue are scaled in one multiply because the 0xff00ff mask leaves an 8-bit gap
		// between them, which an alpha up to 256 cannot overflow. Example: color 0x804020 at alpha
		// 128 gives tint 0x402010.
		int tint = ((color & 0xff00ff) * alpha >> 8 & 0xff00ff) + ((color & 0xff00) * alpha >> 8 & 0xff00);
		int blend = 256 - alpha;
		int pixelOffset = x + y * width;
		// scanlineWrap moves from just past a row's last pixel to the first pixel of the same span
		// on the next row.
		int scanlineWrap = width - w;

		for (int iy = 0; iy < h; iy++) {
			for (int ix = -w; ix < 0; ix++) {
				int pixel = pixels[pixelOffset];
				// The old pixel is scaled by 256 - alpha the same way and the tint is added:
				// 0xFFFFFF at blend 128 becomes 0x7F007F + 0x7F00 = 0x7F7F7F, then 0xBF9F8F. The
				// result goes to client.drawAlpha.
				pixel = ((pixel & 0xff00ff) * blend >> 8 & 0xff00ff) + ((pixel & 0xff00) * blend >> 8 & 0xff00) + tint;
				client.drawAlpha(pixels, pixelOffset, pixel, alpha);
				pixelOffset++;
			}
			pixelOffset += scanlineWrap;
		}
	}

	/**
	 * Same clipping and mix as blendRect, but the result is stored directly into pixels.
	 */
	public static void blendRectMasked(int x, int y, int w, int h, int color, int alpha) {
		if (x < clipLeft) {
			w -= clipLeft - x;
			x = clipLeft;
		}
		if (y < clipTop) {
			h -= clipTop - y;
			y = clipTop;
		}

		if (x + w > clipRight) {
			w = clipRight - x;
		}
		if (y + h > clipBottom) {
			h = clipBottom - y;
		}

		int tint = ((color & 0xff00ff) * alpha >> 8 & 0xff00ff) + ((color & 0xff00) * alpha >> 8 & 0xff00);
		int blend = 256 - alpha;
		int pixelOffset = x + y * width;
		int scanlineWrap = width - w;

		for (int iy = 0; iy < h; iy++) {
			for (int ix = -w; ix < 0; ix++) {
				int pixel = pixels[pixelOffset];
				pixel = ((pixel & 0xff00ff) * blend >> 8 & 0xff00ff) + ((pixel & 0xff00) * blend >> 8 & 0xff00) + tint;
				pixels[pixelOffset] = pixel;
				pixelOffset++;
			}
			pixelOffset += scanlineWrap;
		}
	}

	/**
	 * Same as blendRectMasked.
	 */
	public static void blendRectAlt(int x, int y, int w, int h, int color, int alpha) {
		if (x < clipLeft) {
			w -= clipLeft - x;
			x = clipLeft;
		}
		if (y < clipTop) {
			h -= clipTop - y;
			y = clipTop;
		}

		if (x + w > clipRight) {
			w = clipRight - x;
		}
		if (y + h > clipBottom) {
			h = clipBottom - y;
		}

		int tint = ((color & 0xff00ff) * alpha >> 8 & 0xff00ff) + ((color & 0xff00) * alpha >> 8 & 0xff00);
		int blend = 256 - alpha;
		int pixelOffset = x + y * width;
		int scanlineWrap = width - w;

		for (int iy = 0; iy < h; iy++) {
			for (int ix = -w; ix < 0; ix++) {
				int pixel = pixels[pixelOffset];
				pixel = ((pixel & 0xff00ff) * blend >> 8 & 0xff00ff) + ((pixel & 0xff00) * blend >> 8 & 0xff00) + tint;
				pixels[pixelOffset] = pixel;
				pixelOffset++;
			}
			pixelOffset += scanlineWrap;
		}
	}

	/**
	 * Clips like blendRect, then fills with the alpha byte forced to 0xff. The counters run from
	 * -h and -w up to 0, so a size of 0 or below draws no pixels.
	 */
	public static void fillRectOpaque(int x, int y, int w, int h, int color) {
		if (x < clipLeft) {
			w -= clipLeft - x;
			x = clipLeft;
		}
		if (y < clipTop) {
			h -= clipTop - y;
			y = clipTop;
		}
		if (x + w > clipRight) {
			w = clipRight - x;
		}

		if (y + h > clipBottom) {
			h = clipBottom - y;
		}

		// pixelStep skips the unfilled part of each row; it is computed after clipping, so it
		// matches the trimmed width.
		int pixelStep = width - w;
		int pixelOffset = x + y * width;

		for (int iy = -h; iy < 0; iy++) {
			for (int ix = -w; ix < 0; ix++) {
				pixels[pixelOffset] = (color | 0xff000000);
				pixelOffset++;
			}
			pixelOffset += pixelStep;
		}
	}

	/**
	 * Fills a rectangle using the given color data
	 *
	 * @param color - the color of the rectangle
	 */
	public static void fillRect(int x, int y, int w, int h, int color) {
		// Same clipping and row walk as fillRectOpaque, but the color is written unchanged.
		if (x < clipLeft) {
			w -= clipLeft - x;
			x = clipLeft;
		}
		if (y < clipTop) {
			h -= clipTop - y;
			y = clipTop;
		}
		if (x + w > clipRight) {
			w = clipRight - x;
		}
		if (y + h > clipBottom) {
			h = clipBottom - y;
		}

		int pixelStep = width - w;
		int pixelOffset = x + y * width;

		for (int iy = -h; iy < 0; iy++) {
			for (int ix = -w; ix < 0; ix++) {
				pixels[pixelOffset] = color;
				pixelOffset++;
			}
			pixelOffset += pixelStep;
		}
	}

	/**
	 * Same as fillRect.
	 */
	public static void fillRectPlain(int x, int y, int w, int h, int color) {
		if (x < clipLeft) {
			w -= clipLeft - x;
			x = clipLeft;
		}
		if (y < clipTop) {
			h -= clipTop - y;
			y = clipTop;
		}
		if (x + w > clipRight) {
			w = clipRight - x;
		}

		if (y + h > clipBottom) {
			h = clipBottom - y;
		}

		int pixelStep = width - w;
		int pixelOffset = x + y * width;

		for (int iy = -h; iy < 0; iy++) {
			for (int ix = -w; ix < 0; ix++) {
				pixels[pixelOffset] = color;
				pixelOffset++;
			}
			pixelOffset += pixelStep;
		}
	}

	/**
	 * Same as fillRect.
	 */
	public static void fillRectRaw(int x, int y, int w, int h, int color) {
		if (x < clipLeft) {
			w -= clipLeft - x;
			x = clipLeft;
		}
		if (y < clipTop) {
			h -= clipTop - y;
			y = clipTop;
		}
		if (x + w > clipRight) {
			w = clipRight - x;
		}
		if (y + h > clipBottom) {
			h = clipBottom - y;
		}

		int pixelStep = width - w;
		int pixelOffset = x + y * width;

		for (int iy = -h; iy < 0; iy++) {
			for (int ix = -w; ix < 0; ix++) {
				pixels[pixelOffset] = color;
				pixelOffset++;
			}
			pixelOffset += pixelStep;
		}
	}

	/**
	 * Same as fillRect.
	 */
	public static void fillRectSolid(int x, int y, int w, int h, int color) {
		if (x < clipLeft) {
			w -= clipLeft - x;
			x = clipLeft;
		}
		if (y < clipTop) {
			h -= clipTop - y;
			y = clipTop;
		}
		if (x + w > clipRight) {
			w = clipRight - x;
		}
		if (y + h > clipBottom) {
			h = clipBottom - y;
		}

		int pixelStep = width - w;
		int pixelOffset = x + y * width;

		for (int iy = -h; iy < 0; iy++) {
			for (int ix = -w; ix < 0; ix++) {
				pixels[pixelOffset] = color;
				pixelOffset++;
			}
			pixelOffset += pixelStep;
		}
	}

	/**
	 * The color changes row by row, from startColor on the first row toward endColor on the last,
	 * with the alpha byte forced to 0xff. The size check comes first, so an empty rectangle
	 * returns before the division by h.
	 */
	public static void fillGradientH(int x, int y, int w, int h, int startColor, int endColor) {
		if (w > 0 && h > 0) {
			// step is the per-row blend fraction in 16.16 fixed point, taken from the unclipped h.
			// With h 4, accum runs 0, 16384, 32768, 49152, giving endColor weights of 0, 64, 128
			// and 192 out of 256. An h above 65536 makes step 0, so every row is startColor.
			int step = 65536 / h;
			int accum = 0;
			if (x < clipLeft) {
				w -= clipLeft - x;
				x = clipLeft;
			}

			// Each row cut off at the top still advances accum, so the visible rows keep the
			// colors they would have in the unclipped rectangle.
			if (y < clipTop) {
				accum += (clipTop - y) * step;
				h -= clipTop - y;
				y = clipTop;
			}

			if (x + w > clipRight) {
				w = clipRight - x;
			}

			if (y + h > clipBottom) {
				h = clipBottom - y;
			}

			int pixelStep = width - w;
			int pixelOffset = x + y * width;

			for (int iy = -h; iy < 0; iy++) {
				int scale2 = accum >> 8;
				int scale1 = (0x10000 - accum) >> 8;
				// The two weights sum to 256. Masking with ~0xff00ff and 0xff0000 keeps the high
				// byte of each channel's weighted sum, and >>> 8 moves it back into place.
				// Example: 0x000000 to 0xFF00FF at accum 32768 gives 0x7F007F.
				int currentColor = ((startColor & 0xff00ff) * scale1 + (endColor & 0xff00ff) * scale2 & ~0xff00ff) + ((startColor & 0xff00) * scale1 + (endColor & 0xff00) * scale2 & 0xff0000) >>> 8;

				for (int ix = -w; ix < 0; ix++) {
					pixels[pixelOffset] = (currentColor | 0xff000000);
					pixelOffset++;
				}

				pixelOffset += pixelStep;
				accum += step;
			}
		}
	}

	/**
	 * Same gradient as fillGradientH, but the alpha byte is left as computed (0).
	 */
	public static void fillGradientMasked(int x, int y, int w, int h, int startColor, int endColor) {
		if (w > 0 && h > 0) {
			int step = 65536 / h;
			int accum = 0;
			if (x < clipLeft) {
				w -= clipLeft - x;
				x = clipLeft;
			}
			if (y < clipTop) {
				accum += (clipTop - y) * step;
				h -= clipTop - y;
				y = clipTop;
			}
			if (x + w > clipRight) {
				w = clipRight - x;
			}
			if (y + h > clipBottom) {
				h = clipBottom - y;
			}

			int pixelStep = width - w;
			int pixelOffset = x + y * width;

			for (int iy = -h; iy < 0; iy++) {
				int scale2 = accum >> 8;
				int scale1 = (0x10000 - accum) >> 8;
				int currentColor = ((0xff00ff & startColor) * scale1 + (endColor & 0xff00ff) * scale2 & ~0xff00ff) + ((0xff00 & startColor) * scale1 + (endColor & 0xff00) * scale2 & 0xff0000) >>> 8;

				for (int ix = -w; ix < 0; ix++) {
					pixels[pixelOffset] = currentColor;
					pixelOffset++;
				}

				pixelOffset += pixelStep;
				accum += step;
			}
		}
	}

	/**
	 * Same as fillGradientMasked.
	 */
	public static void fillGradientAlt(int x, int y, int w, int h, int startColor, int endColor) {
		if (w > 0 && h > 0) {
			int step = 65536 / h;
			int accum = 0;
			if (x < clipLeft) {
				w -= clipLeft - x;
				x = clipLeft;
			}
			if (y < clipTop) {
				accum += (clipTop - y) * step;
				h -= clipTop - y;
				y = clipTop;
			}
			if (x + w > clipRight) {
				w = clipRight - x;
			}
			if (y + h > clipBottom) {
				h = clipBottom - y;
			}

			int pixelStep = width - w;
			int pixelOffset = x + y * width;

			for (int iy = -h; iy < 0; iy++) {
				int scale2 = accum >> 8;
				int scale1 = (0x10000 - accum) >> 8;
				int currentColor = ((startColor & 0xff00ff) * scale1 + (endColor & 0xff00ff) * scale2 & ~0xff00ff) + ((startColor & 0xff00) * scale1 + (endColor & 0xff00) * scale2 & 0xff0000) >>> 8;

				for (int ix = -w; ix < 0; ix++) {
					pixels[pixelOffset] = currentColor;
					pixelOffset++;
				}

				pixelOffset += pixelStep;
				accum += step;
			}
		}
	}

	/**
	 * Also interpolates an opacity from startAlpha to endAlpha, which the 0xff00 mask treats as
	 * 0..255. A pixel that is exactly 0 takes the premultiplied row color; any other pixel keeps
	 * old*(255 - yAlpha) >> 8 with that color added.
	 */
	public static void fillGradientShaded(int x, int y, int w, int h, int startColor, int endColor, int startAlpha, int endAlpha) {
		if (w > 0 && h > 0) {
			int step = 65536 / h;
			int accum = 0;
			if (x < clipLeft) {
				w -= clipLeft - x;
				x = clipLeft;
			}
			if (y < clipTop) {
				accum += (clipTop - y) * step;
				h -= clipTop - y;
				y = clipTop;
			}
			if (x + w > clipRight) {
				w = clipRight - x;
			}
			if (y + h > clipBottom) {
				h = clipBottom - y;
			}

			int pixelStep = width - w;
			int pixelOffset = x + y * width;

			for (int iy = -h; iy < 0; iy++) {
				int scale2 = accum >> 8;
				int scale1 = (0x10000 - accum) >> 8;
				// Example: startAlpha 0, endAlpha 255, h 2. Row 0 gets yAlpha 0 and is skipped;
				// row 1 has accum 32768, so 255*128 = 0x7F80 masks to 0x7F00, giving yAlpha 127.
				int yAlpha = (startAlpha * scale1 + endAlpha * scale2 & 0xff00) >>> 8;
				if (yAlpha == 0) {
					// No column of a skipped row was visited, so the jump is a full width rather
					// than pixelStep.
					pixelOffset += width;
				} else {
					int currentColor = ((startColor & 0xff00ff) * scale1 + (endColor & 0xff00ff) * scale2 & ~0xff00ff) + ((startColor & 0xff00) * scale1 + (endColor & 0xff00) * scale2 & 0xff0000) >>> 8;
					int scale1Int = 0xff - yAlpha;
					// The row color is premultiplied by yAlpha/256 once, and that value is added
					// to every blended pixel in the row.
					int pixel = ((currentColor & 0xff00ff) * yAlpha >> 8 & 0xff00ff) + ((currentColor & 0xff00) * yAlpha >> 8 & 0xff00);

					for (int ix = -w; ix < 0; ix++) {
						if (pixels[pixelOffset] == 0) {
							pixels[pixelOffset] = pixel;
						} else {
							int backColor = pixels[pixelOffset];
							backColor = ((backColor & 0xff00ff) * scale1Int >> 8 & 0xff00ff) + ((backColor & 0xff00) * scale1Int >> 8 & 0xff00) + pixel;
							pixels[pixelOffset] = backColor;
						}
						pixelOffset++;
					}
					pixelOffset += pixelStep;
				}
				accum += step;
			}
		}
	}

	/**
	 * Same blending as fillGradientShaded; the clipped top row is held in top instead of y.
	 */
	public static void fillGradientShadedAlt(int x, int y, int w, int h, int startColor, int endColor, int startAlpha, int endAlpha) {
		if (w > 0 && h > 0) {
			int step = 65536 / h;
			int accum = 0;
			if (x < clipLeft) {
				w -= clipLeft - x;
				x = clipLeft;
			}
			// the clamped top row is kept apart from y
			int top = clipTop;
			if (y < top) {
				accum += (top - y) * step;
				h -= top - y;
			} else {
				top = y;
			}
			if (x + w > clipRight) {
				w = clipRight - x;
			}
			if (top + h > clipBottom) {
				h = clipBottom - top;
			}

			int pixelStep = width - w;
			int pixelOffset = x + top * width;

			for (int iy = -h; iy < 0; iy++) {
				int scale2 = accum >> 8;
				int scale1 = (0x10000 - accum) >> 8;
				// Same interpolated opacity as in fillGradientShaded; a row at 0 is skipped whole.
				int yAlpha = (startAlpha * scale1 + endAlpha * scale2 & 0xff00) >>> 8;
				if (yAlpha == 0) {
					pixelOffset += width;
				} else {
					int currentColor = ((startColor & 0xff00ff) * scale1 + (endColor & 0xff00ff) * scale2 & ~0xff00ff) + ((startColor & 0xff00) * scale1 + (endColor & 0xff00) * scale2 & 0xff0000) >>> 8;
					int scale1Int = 0xff - yAlpha;
					int pixel = ((0xff00ff & currentColor) * yAlpha >> 8 & 0xff00ff) + ((currentColor & 0xff00) * yAlpha >> 8 & 0xff00);

					for (int ix = -w; ix < 0; ix++) {
						if (pixels[pixelOffset] == 0) {
							pixels[pixelOffset] = pixel;
						} else {
							int backColor = pixels[pixelOffset];
							backColor = ((backColor & 0xff00ff) * scale1Int >> 8 & 0xff00ff) + ((backColor & 0xff00) * scale1Int >> 8 & 0xff00) + pixel;
							pixels[pixelOffset] = backColor;
						}
						pixelOffset++;
					}
					pixelOffset += pixelStep;
				}
				accum += step;
			}
		}
	}

	/**
	 * Fills a gradient rectangle and blends the pixels with the current frame pixels
	 *
	 * @param startAlpha - the alpha value at the top edge
	 * @param endAlpha - the alpha value at the bottom edge
	 */
	public static void fillGradientBlend(final int x, final int y, int w, int h, final int startColor, final int endColor, final int startAlpha, final int endAlpha) {
		// The statics are read into locals once. Both paths clip and interpolate the same way and
		// differ only in how each pixel is written.
		final int width = Rasterizer3.width;
		final int clipLeft = Rasterizer3.clipLeft;
		final int clipTop = Rasterizer3.clipTop;
		final int clipRight = Rasterizer3.clipRight;
		final int clipBottom = Rasterizer3.clipBottom;
		final int[] pixels = Rasterizer3.pixels;

		// When isGpu() is false, pixels are written in place and a 0 pixel takes the premultiplied
		// color directly; when it is true, every pixel is mixed and passed to client.drawAlpha
		// with yAlpha.
		if (!ReflectionPacker.client.isGpu()) {
			if (w > 0 && h > 0) {
				final int step = 0x10000 / h;
				int accum = 0;
				int x2 = x;
				int y2 = y;
				int w2 = w;
				int h2 = h;
				if (x2 < clipLeft) { // clamp to left bound
					w2 -= clipLeft - x2;
					x2 = clipLeft;
				}
				if (y2 < clipTop) { // clamp to top bound
					// Skipped top rows advance accum, keeping the gradient anchored to the
					// unclipped rectangle.
					accum += (clipTop - y2) * step;
					h2 -= clipTop - y2;
					y2 = clipTop;
				}
				if (x2 + w2 > clipRight) { // clamp to right bound
					w2 = clipRight - x2;
				}
				if (y2 + h2 > clipBottom) { // clamp to bottom bound
					h2 = clipBottom - y2;
				}

				final int pixelStep = width - w2;
				int pixelOffset = x2 + y2 * width;

				for (int iy = -h2; iy < 0; iy++) {
					int scale2 = accum >> 8;
					int scale1 = (0x10000 - accum) >> 8;
					final int yAlpha = (startAlpha * scale1 + endAlpha * scale2 & 0xff00) >>> 8;
					if (yAlpha != 0) {
						// 0xff00ff00 is the same mask as ~0xff00ff in the other gradients; only
						// the high byte of each weighted channel survives.
						int currentColor = ((startColor & 0xff00ff) * scale1 + (endColor & 0xff00ff) * scale2 & 0xff00ff00) + ((startColor & 0xff00) * scale1 + (endColor & 0xff00) * scale2 & 0xff0000) >>> 8;
						final int scale1Int = 0xff - yAlpha;
						final int pixel = (((currentColor & 0xff00ff) * yAlpha >> 8) & 0xff00ff) + (((currentColor & 0xff00) * yAlpha >> 8) & 0xff00);

						for (int ix = -w2; ix < 0; ix++) {
							int backColor = pixels[pixelOffset];
							if (backColor == 0) {
								pixels[pixelOffset] = pixel;
							} else {
								backColor = pixel + ((((backColor & 0xff00ff) * scale1Int >> 8) & 0xff00ff) + (((backColor & 0xff00) * scale1Int >> 8) & 0xff00));
								pixels[pixelOffset] = backColor;
							}
							pixelOffset++;
						}
						pixelOffset += pixelStep;
					} else {
						// No column was touched, so a full row is skipped.
						pixelOffset += width;
					}
					accum += step;
				}
			}
		} else {
			if (w > 0 && h > 0) {
				final int step = 0x10000 / h;
				int accum = 0;
				int x2 = x;
				int y2 = y;
				int w2 = w;
				int h2 = h;
				if (x2 < clipLeft) { // clamp to left bound
					w2 -= clipLeft - x2;
					x2 = clipLeft;
				}
				if (y2 < clipTop) { // clamp to top bound
					accum += (clipTop - y2) * step;
					h2 -= clipTop - y2;
					y2 = clipTop;
				}
				if (x2 + w2 > clipRight) { // clamp to right bound
					w2 = clipRight - x2;
				}
				if (y2 + h2 > clipBottom) { // clamp to bottom bound
					h2 = clipBottom - y2;
				}

				final int pixelStep = width - w2;
				int pixelOffset = x2 + y2 * width;

				for (int iy = -h2; iy < 0; iy++) {
					int scale2 = accum >> 8;
					int scale1 = (0x10000 - accum) >> 8;
					final int yAlpha = (startAlpha * scale1 + endAlpha * scale2 & 0xff00) >>> 8;
					if (yAlpha != 0) {
						int currentColor = ((startColor & 0xff00ff) * scale1 + (endColor & 0xff00ff) * scale2 & 0xff00ff00) + ((startColor & 0xff00) * scale1 + (endColor & 0xff00) * scale2 & 0xff0000) >>> 8;
						final int scale1Int = 0xff - yAlpha;
						final int pixel = (((currentColor & 0xff00ff) * yAlpha >> 8) & 0xff00ff) + (((currentColor & 0xff00) * yAlpha >> 8) & 0xff00);
						for (int ix = -w2; ix < 0; ix++) {
							int backColor = pixels[pixelOffset];
							// There is no special case for a 0 background here: the old pixel is
							// always scaled by 255 - yAlpha before the row color is added.
							backColor = pixel + ((((backColor & 0xff00ff) * scale1Int >> 8) & 0xff00ff) + (((backColor & 0xff00) * scale1Int >> 8) & 0xff00));
							client.drawAlpha(pixels, pixelOffset, backColor, yAlpha);
							pixelOffset++;
						}
						pixelOffset += pixelStep;
					} else {
						pixelOffset += width;
					}
					accum += step;
				}
			}
		}
	}

	/**
	 * Tiles a byte mask over a w by h area: a nonzero byte selects onColor, a zero byte selects
	 * offColor. It clips to the buffer edges, not to the clip rectangle. If both colors have an
	 * alpha byte of 255 they are copied; otherwise they are mixed by their own alpha byte. isGpu()
	 * chooses between storing the result and passing it to client.drawAlpha.
	 */
	public static void drawMask(int x, int y, int w, int h, int offColor, int onColor, byte[] bitmap, int bitmapWidth, boolean blend) {
		int drawWidth = width;
		int drawHeight = height;
		int[] drawPixels = pixels;
		if (!ReflectionPacker.client.isGpu()) {
			// A rectangle lying wholly off the buffer returns before any index is computed.
			if (x + w < 0 || y + h < 0 || x >= drawWidth || y >= drawHeight) {
				return;
			}
			int maskOffsetX = 0;
			int maskOffsetY = 0;
			int maskWidth = w;
			int maskHeight = h;
			// maskOffsetX and maskOffsetY count the mask cells cut off at the left and top edges.
			// The bitmap lookup uses bx - x and by - y, so the tiling stays anchored at x, y even
			// when clipped.
			if (x < 0) {
				maskOffsetX = 0 - x;
				maskWidth -= maskOffsetX;
			}
			if (y < 0) {
				maskOffsetY = 0 - y;
				maskHeight -= maskOffsetY;
			}
			if (x + maskWidth > drawWidth) {
				maskWidth = drawWidth - x;
			}
			if (y + maskHeight > drawHeight) {
				maskHeight = drawHeight - y;
			}
			// The bitmap repeats by modulo. With bitmapWidth 4 and w 10, output column 9 reads
			// bitmap column 1; bitmapHeight is length / bitmapWidth, so a partial last row is
			// never read.
			int bitmapHeight = bitmap.length / bitmapWidth;
			int drawStep = drawWidth - maskWidth;
			if (offColor >>> 24 == 255 && onColor >>> 24 == 255) {
				int dstIndex = x + maskOffsetX + (y + maskOffsetY) * drawWidth;
				for (int by = y + maskOffsetY; by < maskOffsetY + maskHeight + y; by++) {
					for (int bx = x + maskOffsetX; bx < maskOffsetX + maskWidth + x; bx++) {
						if (bitmap[(by - y) % bitmapHeight * bitmapWidth + (bx - x) % bitmapWidth] != 0) {
							drawPixels[dstIndex++] = onColor;
						} else {
							drawPixels[dstIndex++] = offColor;
						}
					}
					dstIndex += drawStep;
				}
			} else {
				int dstIndex = x + maskOffsetX + (y + maskOffsetY) * drawWidth;
				for (int by = y + maskOffsetY; by < maskOffsetY + maskHeight + y; by++) {
					for (int bx = x + maskOffsetX; bx < x + maskOffsetX + maskWidth; bx++) {
						int currentColor;
						if (bitmap[(by - y) % bitmapHeight * bitmapWidth + (bx - x) % bitmapWidth] != 0) {
							currentColor = onColor;
						} else {
							currentColor = offColor;
						}
						int alpha = currentColor >>> 24;
						int alphaComp = 0xff - alpha;
						int backColor = drawPixels[dstIndex];
						// Weights are alpha and 255 - alpha. Example: onColor 0x80FF0000 over
						// 0x0000FF gives red 255*128 >> 8 = 0x7F and blue 255*127 >> 8 = 0x7E, so
						// the result is 0x7F007E.
						drawPixels[dstIndex++] = ((currentColor & 0xff00ff) * alpha + (backColor & 0xff00ff) * alphaComp & ~0xff00ff) + ((currentColor & 0xff00) * alpha + (backColor & 0xff00) * alphaComp & 0xff0000) >> 8;
					}
					dstIndex += drawStep;
				}
			}
		} else {
			// Same bounds test and clipping as the other branch, written as a guard around the
			// body.
			if (x + w >= 0 && y + h >= 0 && x < drawWidth && y < drawHeight) {
				int maskOffsetX = 0;
				int maskOffsetY = 0;
				int maskWidth = w;
				int maskHeight = h;
				if (x < 0) {
					maskOffsetX = 0 - x;
					maskWidth -= maskOffsetX;
				}
				if (y < 0) {
					maskOffsetY = 0 - y;
					maskHeight -= maskOffsetY;
				}
				if (x + maskWidth > drawWidth) {
					maskWidth = drawWidth - x;
				}
				if (y + maskHeight > drawHeight) {
					maskHeight = drawHeight - y;
				}
				int bitmapHeight = bitmap.length / bitmapWidth;
				int drawStep = drawWidth - maskWidth;
				if (offColor >>> 24 == 255 && onColor >>> 24 == 255) {
					int dstIndex = x + maskOffsetX + (y + maskOffsetY) * drawWidth;
					for (int by = y + maskOffsetY; by < maskOffsetY + maskHeight + y; by++) {
						for (int bx = x + maskOffsetX; bx < maskOffsetX + maskWidth + x; bx++) {
							if (bitmap[(by - y) % bitmapHeight * bitmapWidth + (bx - x) % bitmapWidth] != 0) {
								drawPixels[dstIndex++] = onColor;
							} else {
								drawPixels[dstIndex++] = offColor;
							}
						}
						dstIndex += drawStep;
					}
				} else {
					int dstIndex = x + maskOffsetX + (y + maskOffsetY) * drawWidth;
					for (int by = y + maskOffsetY; by < maskOffsetY + maskHeight + y; by++) {
						for (int bx = x + maskOffsetX; bx < x + maskOffsetX + maskWidth; bx++) {
							int currentColor;
							if (bitmap[(by - y) % bitmapHeight * bitmapWidth + (bx - x) % bitmapWidth] != 0) {
								currentColor = onColor;
							} else {
								currentColor = offColor;
							}
							int alpha = currentColor >>> 24;
							int alphaComp = 0xff - alpha;
							int backColor = drawPixels[dstIndex];
							// The same mixed value as the other branch is passed to
							// client.drawAlpha with the color's alpha byte instead of being
							// stored.
							client.drawAlpha(drawPixels, dstIndex,
									((currentColor & 0xff00ff) * alpha + (backColor & 0xff00ff) * alphaComp & ~0xff00ff) + ((currentColor & 0xff00) * alpha + (backColor & 0xff00) * alphaComp & 0xff0000) >> 8, alpha);
							dstIndex++;
						}
						dstIndex += drawStep;
					}
				}
			}
		}
	}

	/**
	 * Same tiling and buffer-edge clipping as drawMask, with no isGpu() check. It mixes only when
	 * blend is true and at least one color is not fully opaque; otherwise it copies the colors
	 * with their alpha bytes as given.
	 */
	public static void drawMaskBlend(int x, int y, int w, int h, int offColor, int onColor, byte[] bitmap, int bitmapWidth, boolean blend) {
		if (x + w >= 0 && y + h >= 0 && x < width && y < height) {
			int maskOffsetX = 0;
			int maskOffsetY = 0;
			int maskWidth = w;
			int maskHeight = h;
			if (x < 0) {
				maskOffsetX = 0 - x;
				maskWidth -= maskOffsetX;
			}
			if (y < 0) {
				maskOffsetY = 0 - y;
				maskHeight -= maskOffsetY;
			}
			if (x + maskWidth > width) {
				maskWidth = width - x;
			}
			if (y + maskHeight > height) {
				maskHeight = height - y;
			}
			int bitmapHeight = bitmap.length / bitmapWidth;
			int drawStep = width - maskWidth;
			// This mix uses each color's top byte as its weight, exactly as drawMask does.
			if (blend && (offColor >>> 24 != 255 || onColor >>> 24 != 255)) {
				int dstIndex = x + maskOffsetX + (y + maskOffsetY) * width;
				for (int by = y + maskOffsetY; by < maskOffsetY + maskHeight + y; by++) {
					for (int bx = x + maskOffsetX; bx < maskOffsetX + maskWidth + x; bx++) {
						int currentColor;
						if (bitmap[(by - y) % bitmapHeight * bitmapWidth + (bx - x) % bitmapWidth] != 0) {
							currentColor = onColor;
						} else {
							currentColor = offColor;
						}
						int alpha = currentColor >>> 24;
						int alphaComp = 0xff - alpha;
						int backColor = pixels[dstIndex];
						pixels[dstIndex++] = ((currentColor & 0xff00ff) * alpha + (backColor & 0xff00ff) * alphaComp & ~0xff00ff) + ((currentColor & 0xff00) * alpha + (backColor & 0xff00) * alphaComp & 0xff0000) >> 8;
					}
					dstIndex += drawStep;
				}
			} else {
				int dstIndex = x + maskOffsetX + (y + maskOffsetY) * width;
				for (int by = y + maskOffsetY; by < maskOffsetY + maskHeight + y; by++) {
					for (int bx = x + maskOffsetX; bx < maskOffsetX + maskWidth + x; bx++) {
						if (bitmap[(by - y) % bitmapHeight * bitmapWidth + (bx - x) % bitmapWidth] != 0) {
							pixels[dstIndex++] = onColor;
						} else {
							pixels[dstIndex++] = offColor;
						}
					}
					dstIndex += drawStep;
				}
			}
		}
	}

	/**
	 * Draws four edges with drawHLine and drawVLine. The far edges sit at x + w - 1 and y + h - 1,
	 * so the outline covers exactly w by h pixels. The corners are written twice with the same
	 * opaque color.
	 */
	public static void drawRect(int x, int y, int w, int h, int color) {
		drawHLine(x, y, w, color);
		drawHLine(x, y + h - 1, w, color);
		drawVLine(x, y, h, color);
		drawVLine(x + w - 1, y, h, color);
	}

	/**
	 * Same as drawRect.
	 */
	public static void drawRectOutline(int x, int y, int w, int h, int color) {
		drawHLine(x, y, w, color);
		drawHLine(x, y + h - 1, w, color);
		drawVLine(x, y, h, color);
		drawVLine(x + w - 1, y, h, color);
	}

	/**
	 * Same as drawRect.
	 */
	public static void drawFrame(int x, int y, int w, int h, int color) {
		drawHLine(x, y, w, color);
		drawHLine(x, y + h - 1, w, color);
		drawVLine(x, y, h, color);
		drawVLine(x + w - 1, y, h, color);
	}

	/**
	 * Same as drawRect.
	 */
	public static void drawBorder(int x, int y, int w, int h, int color) {
		drawHLine(x, y, w, color);
		drawHLine(x, y + h - 1, w, color);
		drawVLine(x, y, h, color);
		drawVLine(x + w - 1, y, h, color);
	}

	/**
	 * The side lines start at y + 1 and run h - 2 rows, so no corner pixel is blended twice by a
	 * side and a horizontal edge. When h is below 3, only the horizontal edges are drawn.
	 */
	public static void drawRectAlpha(int x, int y, int w, int h, int color, int alpha) {
		drawHLineAlpha(x, y, w, color, alpha);
		drawHLineAlpha(x, y + h - 1, w, color, alpha);
		if (h >= 3) {
			drawVLineAlpha(x, y + 1, h - 2, color, alpha);
			drawVLineAlpha(x + w - 1, y + 1, h - 2, color, alpha);
		}
	}

	/**
	 * Same as drawRectAlpha.
	 */
	public static void drawRectAlphaOutline(int x, int y, int w, int h, int color, int alpha) {
		drawHLineAlpha(x, y, w, color, alpha);
		drawHLineAlpha(x, y + h - 1, w, color, alpha);
		if (h >= 3) {
			drawVLineAlpha(x, y + 1, h - 2, color, alpha);
			drawVLineAlpha(x + w - 1, y + 1, h - 2, color, alpha);
		}
	}

	/**
	 * Same as drawRectAlpha.
	 */
	public static void drawFrameAlpha(int x, int y, int w, int h, int color, int alpha) {
		drawHLineAlpha(x, y, w, color, alpha);
		drawHLineAlpha(x, y + h - 1, w, color, alpha);
		if (h >= 3) {
			drawVLineAlpha(x, y + 1, h - 2, color, alpha);
			drawVLineAlpha(x + w - 1, y + 1, h - 2, color, alpha);
		}
	}

	/**
	 * Draws a horizontal line
	 */
	public static void drawHLine(int x, int y, int w, int color) {
		// A row outside the clip draws nothing. The span is then trimmed: x -3 with w 10 and
		// clipLeft 0 becomes x 0, w 7. A w of 0 or below writes no pixels.
		if (y >= clipTop && y < clipBottom) {
			if (x < clipLeft) {
				w -= clipLeft - x;
				x = clipLeft;
			}
			if (x + w > clipRight) {
				w = clipRight - x;
			}

			int pixelOffset = x + y * width;

			for (int i = 0; i < w; i++) {
				pixels[pixelOffset + i] = (color | 0xff000000);
			}
		}
	}

	/**
	 * Same clipping as drawHLine, but the color is written unchanged.
	 */
	public static void drawHLineRaw(int x, int y, int w, int color) {
		if (y >= clipTop && y < clipBottom) {
			if (x < clipLeft) {
				w -= clipLeft - x;
				x = clipLeft;
			}
			if (x + w > clipRight) {
				w = clipRight - x;
			}

			int pixelOffset = x + y * width;

			for (int i = 0; i < w; i++) {
				pixels[pixelOffset + i] = color;
			}
		}
	}

	/**
	 * Same as drawHLineRaw.
	 */
	public static void drawHLineSolid(int x, int y, int w, int color) {
		if (y >= clipTop && y < clipBottom) {
			if (x < clipLeft) {
				w -= clipLeft - x;
				x = clipLeft;
			}
			if (x + w > clipRight) {
				w = clipRight - x;
			}

			int pixelOffset = x + y * width;

			for (int i = 0; i < w; i++) {
				pixels[pixelOffset + i] = color;
			}
		}
	}

	/**
	 * Same as drawHLineRaw.
	 */
	public static void drawHLineFast(int x, int y, int w, int color) {
		if (y >= clipTop && y < clipBottom) {
			if (x < clipLeft) {
				w -= clipLeft - x;
				x = clipLeft;
			}
			if (x + w > clipRight) {
				w = clipRight - x;
			}

			int pixelOffset = x + y * width;

			for (int i = 0; i < w; i++) {
				pixels[pixelOffset + i] = color;
			}
		}
	}

	/**
	 * Same clipping as drawHLine, then the per-channel mix out of 256 that blendCircle uses; each
	 * result goes to client.drawAlpha with alpha.
	 */
	static void drawHLineAlpha(int x, int y, int w, int color, int alpha) {
		if (y >= clipTop && y < clipBottom) {
			if (x < clipLeft) {
				w -= clipLeft - x;
				x = clipLeft;
			}
			if (x + w > clipRight) {
				w = clipRight - x;
			}
			int inverseAlpha = 256 - alpha;
			int colorR = (color >> 16 & 0xFF) * alpha;
			int colorG = (color >> 8 & 0xFF) * alpha;
			int colorB = (color & 0xFF) * alpha;
			int offset = x + y * width;

			for (int i = 0; i < w; i++) {
				int currentPixel = pixels[offset];
				int newR = (currentPixel >> 16 & 0xFF) * inverseAlpha;
				int newG = (currentPixel >> 8 & 0xFF) * inverseAlpha;
				int newB = (currentPixel & 0xFF) * inverseAlpha;
				currentPixel = (colorR + newR >> 8 << 16) + (colorG + newG >> 8 << 8) + (colorB + newB >> 8);
				client.drawAlpha(pixels, offset, currentPixel, alpha);
				offset++;
			}
		}
	}

	/**
	 * Same mix as drawHLineAlpha, but the result is stored directly into pixels.
	 */
	static void drawHLineAlphaRaw(int x, int y, int w, int color, int alpha) {
		if (y >= clipTop && y < clipBottom) {
			if (x < clipLeft) {
				w -= clipLeft - x;
				x = clipLeft;
			}
			if (x + w > clipRight) {
				w = clipRight - x;
			}
			int inverseAlpha = 256 - alpha;
			int colorR = (color >> 16 & 0xFF) * alpha;
			int colorG = (color >> 8 & 0xFF) * alpha;
			int colorB = (color & 0xFF) * alpha;
			int offset = x + y * width;

			for (int i = 0; i < w; i++) {
				int currentPixel = pixels[offset];
				int newR = (currentPixel >> 16 & 0xFF) * inverseAlpha;
				int newG = (currentPixel >> 8 & 0xFF) * inverseAlpha;
				int newB = (currentPixel & 0xFF) * inverseAlpha;
				currentPixel = (colorR + newR >> 8 << 16) + (colorG + newG >> 8 << 8) + (colorB + newB >> 8);
				pixels[offset] = currentPixel;
				offset++;
			}
		}
	}

	/**
	 * Draws a vertical line
	 */
	public static void drawVLine(int x, int y, int h, int color) {
		// A column outside the clip draws nothing. The span is trimmed vertically, and each step
		// moves one full row (width) down.
		if (x >= clipLeft && x < clipRight) {
			if (y < clipTop) {
				h -= clipTop - y;
				y = clipTop;
			}
			if (y + h > clipBottom) {
				h = clipBottom - y;
			}

			int offset = x + y * width;

			for (int i = 0; i < h; i++) {
				pixels[offset + i * width] = (color | 0xff000000);
			}
		}
	}

	/**
	 * Same clipping as drawVLine, but the color is written unchanged.
	 */
	public static void drawVLineRaw(int x, int y, int h, int color) {
		if (x >= clipLeft && x < clipRight) {
			if (y < clipTop) {
				h -= clipTop - y;
				y = clipTop;
			}
			if (y + h > clipBottom) {
				h = clipBottom - y;
			}

			int offset = x + y * width;

			for (int i = 0; i < h; i++) {
				pixels[offset + i * width] = color;
			}
		}
	}

	/**
	 * Same as drawVLineRaw.
	 */
	public static void drawVLineSolid(int x, int y, int h, int color) {
		if (x >= clipLeft && x < clipRight) {
			if (y < clipTop) {
				h -= clipTop - y;
				y = clipTop;
			}
			if (y + h > clipBottom) {
				h = clipBottom - y;
			}

			int offset = x + y * width;

			for (int i = 0; i < h; i++) {
				pixels[offset + i * width] = color;
			}
		}
	}

	/**
	 * Vertical counterpart of drawHLineAlpha: offset advances by width, and each mixed value goes
	 * to client.drawAlpha.
	 */
	static void drawVLineAlpha(int x, int y, int h, int color, int alpha) {
		if (x >= clipLeft && x < clipRight) {
			if (y < clipTop) {
				h -= clipTop - y;
				y = clipTop;
			}
			if (y + h > clipBottom) {
				h = clipBottom - y;
			}
			int inverseAlpha = 256 - alpha;
			int colorR = (color >> 16 & 0xFF) * alpha;
			int colorG = (color >> 8 & 0xFF) * alpha;
			int colorB = (color & 0xFF) * alpha;
			int offset = x + y * width;

			for (int i = 0; i < h; i++) {
				int currentPixel = pixels[offset];
				int newR = (currentPixel >> 16 & 0xFF) * inverseAlpha;
				int newG = (currentPixel >> 8 & 0xFF) * inverseAlpha;
				int newB = (currentPixel & 0xFF) * inverseAlpha;
				currentPixel = (colorR + newR >> 8 << 16) + (colorG + newG >> 8 << 8) + (colorB + newB >> 8);
				client.drawAlpha(pixels, offset, currentPixel, alpha);
				offset += width;
			}
		}
	}

	/**
	 * Same mix as drawVLineAlpha, but the result is stored directly into pixels.
	 */
	static void drawVLineAlphaRaw(int x, int y, int h, int color, int alpha) {
		if (x >= clipLeft && x < clipRight) {
			if (y < clipTop) {
				h -= clipTop - y;
				y = clipTop;
			}
			if (y + h > clipBottom) {
				h = clipBottom - y;
			}
			int inverseAlpha = 256 - alpha;
			int colorR = (color >> 16 & 0xFF) * alpha;
			int colorG = (color >> 8 & 0xFF) * alpha;
			int colorB = (color & 0xFF) * alpha;
			int offset = x + y * width;

			for (int i = 0; i < h; i++) {
				int currentPixel = pixels[offset];
				int newR = (currentPixel >> 16 & 0xFF) * inverseAlpha;
				int newG = (currentPixel >> 8 & 0xFF) * inverseAlpha;
				int newB = (currentPixel & 0xFF) * inverseAlpha;
				currentPixel = (colorR + newR >> 8 << 16) + (colorG + newG >> 8 << 8) + (colorB + newB >> 8);
				pixels[offset] = currentPixel;
				offset += width;
			}
		}
	}

	/**
	 * Same as drawVLineAlphaRaw.
	 */
	static void drawVLineAlphaFast(int x, int y, int h, int color, int alpha) {
		if (x >= clipLeft && x < clipRight) {
			if (y < clipTop) {
				h -= clipTop - y;
				y = clipTop;
			}
			if (y + h > clipBottom) {
				h = clipBottom - y;
			}
			int inverseAlpha = 256 - alpha;
			int colorR = (color >> 16 & 0xFF) * alpha;
			int colorG = (color >> 8 & 0xFF) * alpha;
			int colorB = (color & 0xFF) * alpha;
			int offset = x + y * width;

			for (int i = 0; i < h; i++) {
				int currentPixel = pixels[offset];
				int newR = (currentPixel >> 16 & 0xFF) * inverseAlpha;
				int newG = (currentPixel >> 8 & 0xFF) * inverseAlpha;
				int newB = (currentPixel & 0xFF) * inverseAlpha;
				currentPixel = (colorR + newR >> 8 << 16) + (colorG + newG >> 8 << 8) + (colorB + newB >> 8);
				pixels[offset] = currentPixel;
				offset += width;
			}
		}
	}

	/**
	 * Same as drawVLineAlphaRaw.
	 */
	static void drawVLineAlphaSolid(int x, int y, int h, int color, int alpha) {
		if (x >= clipLeft && x < clipRight) {
			if (y < clipTop) {
				h -= clipTop - y;
				y = clipTop;
			}
			if (y + h > clipBottom) {
				h = clipBottom - y;
			}
			int inverseAlpha = 256 - alpha;
			int colorR = (color >> 16 & 0xFF) * alpha;
			int colorG = (color >> 8 & 0xFF) * alpha;
			int colorB = (color & 0xFF) * alpha;
			int offset = x + y * width;

			for (int i = 0; i < h; i++) {
				int currentPixel = pixels[offset];
				int newR = (currentPixel >> 16 & 0xFF) * inverseAlpha;
				int newG = (currentPixel >> 8 & 0xFF) * inverseAlpha;
				int newB = (currentPixel & 0xFF) * inverseAlpha;
				currentPixel = (colorR + newR >> 8 << 16) + (colorG + newG >> 8 << 8) + (colorB + newB >> 8);
				pixels[offset] = currentPixel;
				offset += width;
			}
		}
	}

	/**
	 * Runs only when isGpu() is false and depth is present. If the clip covers the whole buffer,
	 * the entire depth array is zeroed; otherwise only the cells inside the clip rectangle are.
	 */
	public static void clearDepthBuffer() {
		if (!ReflectionPacker.client.isGpu()) {
			float[] depth = Rasterizer3.depth;
			if (depth != null) {
				if (clipLeft == 0 && clipRight == width && clipTop == 0 && clipBottom == height) {
					int length = depth.length;
					// limit rounds length down to a multiple of 8: with length 20 the blocks clear
					// 0..15 and the tail clears 16..19.
					int limit = length - (length & 7);
					int index = 0;
					while (index < limit) {
						depth[index] = 0.0F;
						depth[index + 1] = 0.0F;
						depth[index + 2] = 0.0F;
						depth[index + 3] = 0.0F;
						depth[index + 4] = 0.0F;
						depth[index + 5] = 0.0F;
						depth[index + 6] = 0.0F;
						depth[index + 7] = 0.0F;
						index += 8;
					}
					while (index < length) {
						Rasterizer3.depth[index] = 0.0F;
						index++;
					}
				} else {
					// This local width is the clip width and hides the field, so the buffer row
					// length is read separately as stride.
					int width = clipRight - clipLeft;
					int bottom = clipBottom;
					int top = clipTop;
					int stride = Rasterizer3.width;
					int rowSkip = stride - width;
					int blocks = width >> 3;
					int remainder = width & 7;
					// offset starts one cell before the first clip cell. Each block clears
					// offset+1 through offset+8 and leaves offset on the last cleared cell, and
					// the tail pre-increments. A clip width of 11 gives one block of 8 and then 3
					// single cells.
					int offset = clipLeft + top * stride - 1;
					for (int row = -(bottom - top); row < 0; row++) {
						int count;
						if (blocks > 0) {
							count = blocks;
							do {
								depth[offset + 1] = 0.0F;
								depth[offset + 2] = 0.0F;
								depth[offset + 3] = 0.0F;
								depth[offset + 4] = 0.0F;
								depth[offset + 5] = 0.0F;
								depth[offset + 6] = 0.0F;
								depth[offset + 7] = 0.0F;
								offset += 8;
								depth[offset] = 0.0F;
							} while (--count > 0);
						}
						if (remainder > 0) {
							count = remainder;
							do {
								offset++;
								depth[offset] = 0.0F;
							} while (--count > 0);
						}
						// After a row, offset sits on the row's last clip cell; adding stride -
						// width lands one cell before the next row's first clip cell.
						offset += rowSkip;
					}
				}
			}
		}
	}

	/**
	 * Both endpoints are drawn. Horizontal and vertical lines go to drawHLine and drawVLine; other
	 * lines step along the longer axis with a 16.16 fixed-point minor coordinate, forcing the
	 * alpha byte to 0xff.
	 */
	public static void drawLine(int x1, int y1, int x2, int y2, int color) {
		int dx = x2 - x1;
		int dy = y2 - y1;

		if (dy == 0) {
			if (dx >= 0) {
				drawHLine(x1, y1, dx + 1, color);
			} else {
				drawHLine(x1 + dx, y1, -dx + 1, color);
			}
			return;
		} else if (dx == 0) {
			if (dy >= 0) {
				drawVLine(x1, y1, dy + 1, color);
			} else {
				drawVLine(x1, y1 + dy, -dy + 1, color);
			}
			return;
		}

		// Together with the dx > dy test, this flip makes the delta along the stepping axis
		// positive: (-5, 2) becomes (5, -2) and steps along x, and (2, -5) becomes (-2, 5) and
		// steps along y.
		if (dx + dy < 0) {
			x1 += dx;
			dx = -dx;
			y1 += dy;
			dy = -dy;
		}

		if (dx > dy) {
			// 0x8000 is one half, so >> 16 rounds to the nearest pixel. From (0,0) to (4,2), step
			// 32768 gives y 0, 1, 1, 2, 2 for x 0 through 4.
			int coordinate = (y1 << 16) + 0x8000;
			int scanStep = (int) Math.floor((dy << 16) / (double) dx + 0.5d);
			int xEnd = x1 + dx;
			// Columns cut off at the left still advance the minor coordinate; rows are not clipped
			// ahead of time but are checked pixel by pixel in the loop.
			if (x1 < clipLeft) {
				coordinate += (clipLeft - x1) * scanStep;
				x1 = clipLeft;
			}
			if (xEnd >= clipRight) {
				xEnd = clipRight - 1;
			}
			for (int ix = x1; ix <= xEnd; ix++) {
				int newY = coordinate >> 16;
				if (newY >= clipTop && newY < clipBottom) {
					pixels[newY * width + ix] = (color | 0xff000000);
				}
				coordinate += scanStep;
			}
		} else {
			// Mirror of the x-major branch: the x coordinate is stepped per row and checked
			// against the left and right clip edges.
			int coordinate = (x1 << 16) + 0x8000;
			int scanStep = (int) Math.floor((dx << 16) / (double) dy + 0.5d);
			int yEnd = y1 + dy;
			if (y1 < clipTop) {
				coordinate += (clipTop - y1) * scanStep;
				y1 = clipTop;
			}
			if (yEnd >= clipBottom) {
				yEnd = clipBottom - 1;
			}
			for (int iy = y1; iy <= yEnd; iy++) {
				int newX = coordinate >> 16;
				if (newX >= clipLeft && newX < clipRight) {
					pixels[newX + iy * width] = (color | 0xff000000);
				}
				coordinate += scanStep;
			}
		}
	}

	/**
	 * Same as drawLine, but diagonal pixels take the color unchanged; the horizontal and vertical
	 * cases still go through drawHLine and drawVLine.
	 */
	public static void drawLineRaw(int x1, int y1, int x2, int y2, int color) {
		int dx = x2 - x1;
		int dy = y2 - y1;

		if (dy == 0) {
			if (dx >= 0) {
				drawHLine(x1, y1, dx + 1, color);
			} else {
				drawHLine(x1 + dx, y1, -dx + 1, color);
			}
			return;
		} else if (dx == 0) {
			if (dy >= 0) {
				drawVLine(x1, y1, dy + 1, color);
			} else {
				drawVLine(x1, y1 + dy, -dy + 1, color);
			}
			return;
		}

		if (dx + dy < 0) {
			x1 += dx;
			dx = -dx;
			y1 += dy;
			dy = -dy;
		}

		if (dx > dy) {
			int coordinate = (y1 << 16) + 0x8000;
			int scanStep = (int) Math.floor((dy << 16) / (double) dx + 0.5d);
			int xEnd = x1 + dx;
			if (x1 < clipLeft) {
				coordinate += (clipLeft - x1) * scanStep;
				x1 = clipLeft;
			}
			if (xEnd >= clipRight) {
				xEnd = clipRight - 1;
			}
			for (int ix = x1; ix <= xEnd; ix++) {
				int newY = coordinate >> 16;
				if (newY >= clipTop && newY < clipBottom) {
					pixels[newY * width + ix] = color;
				}
				coordinate += scanStep;
			}
		} else {
			int coordinate = (x1 << 16) + 0x8000;
			int scanStep = (int) Math.floor((dx << 16) / (double) dy + 0.5d);
			int yEnd = y1 + dy;
			if (y1 < clipTop) {
				coordinate += (clipTop - y1) * scanStep;
				y1 = clipTop;
			}
			if (yEnd >= clipBottom) {
				yEnd = clipBottom - 1;
			}
			for (int iy = y1; iy <= yEnd; iy++) {
				int newX = coordinate >> 16;
				if (newX >= clipLeft && newX < clipRight) {
					pixels[newX + iy * width] = color;
				}
				coordinate += scanStep;
			}
		}
	}

	/**
	 * Same as drawLineRaw.
	 */
	public static void drawLineSolid(int x1, int y1, int x2, int y2, int color) {
		int dx = x2 - x1;
		int dy = y2 - y1;

		if (dy == 0) {
			if (dx >= 0) {
				drawHLine(x1, y1, dx + 1, color);
			} else {
				drawHLine(x1 + dx, y1, -dx + 1, color);
			}
			return;
		} else if (dx == 0) {
			if (dy >= 0) {
				drawVLine(x1, y1, dy + 1, color);
			} else {
				drawVLine(x1, y1 + dy, -dy + 1, color);
			}
			return;
		}

		if (dx + dy < 0) {
			x1 += dx;
			dx = -dx;
			y1 += dy;
			dy = -dy;
		}

		if (dx > dy) {
			int coordinate = (y1 << 16) + 0x8000;
			int scanStep = (int) Math.floor((dy << 16) / (double) dx + 0.5d);
			int xEnd = x1 + dx;
			if (x1 < clipLeft) {
				coordinate += (clipLeft - x1) * scanStep;
				x1 = clipLeft;
			}
			if (xEnd >= clipRight) {
				xEnd = clipRight - 1;
			}
			for (int ix = x1; ix <= xEnd; ix++) {
				int newY = coordinate >> 16;
				if (newY >= clipTop && newY < clipBottom) {
					pixels[newY * width + ix] = color;
				}
				coordinate += scanStep;
			}
		} else {
			int coordinate = (x1 << 16) + 0x8000;
			int scanStep = (int) Math.floor((dx << 16) / (double) dy + 0.5d);
			int yEnd = y1 + dy;
			if (y1 < clipTop) {
				coordinate += (clipTop - y1) * scanStep;
				y1 = clipTop;
			}
			if (yEnd >= clipBottom) {
				yEnd = clipBottom - 1;
			}
			for (int iy = y1; iy <= yEnd; iy++) {
				int newX = coordinate >> 16;
				if (newX >= clipLeft && newX < clipRight) {
					pixels[newX + iy * width] = color;
				}
				coordinate += scanStep;
			}
		}
	}

	/**
	 * Same as drawLineRaw.
	 */
	public static void drawLineFast(int x1, int y1, int x2, int y2, int color) {
		int dx = x2 - x1;
		int dy = y2 - y1;

		if (dy == 0) {
			if (dx >= 0) {
				drawHLine(x1, y1, dx + 1, color);
			} else {
				drawHLine(x1 + dx, y1, -dx + 1, color);
			}
			return;
		} else if (dx == 0) {
			if (dy >= 0) {
				drawVLine(x1, y1, dy + 1, color);
			} else {
				drawVLine(x1, y1 + dy, -dy + 1, color);
			}
			return;
		}

		if (dx + dy < 0) {
			x1 += dx;
			dx = -dx;
			y1 += dy;
			dy = -dy;
		}

		if (dx > dy) {
			int coordinate = (y1 << 16) + 0x8000;
			int scanStep = (int) Math.floor((dy << 16) / (double) dx + 0.5d);
			int xEnd = x1 + dx;
			if (x1 < clipLeft) {
				coordinate += (clipLeft - x1) * scanStep;
				x1 = clipLeft;
			}
			if (xEnd >= clipRight) {
				xEnd = clipRight - 1;
			}
			for (int ix = x1; ix <= xEnd; ix++) {
				int newY = coordinate >> 16;
				if (newY >= clipTop && newY < clipBottom) {
					pixels[newY * width + ix] = color;
				}
				coordinate += scanStep;
			}
		} else {
			int coordinate = (x1 << 16) + 0x8000;
			int scanStep = (int) Math.floor((dx << 16) / (double) dy + 0.5d);
			int yEnd = y1 + dy;
			if (y1 < clipTop) {
				coordinate += (clipTop - y1) * scanStep;
				y1 = clipTop;
			}
			if (yEnd >= clipBottom) {
				yEnd = clipBottom - 1;
			}
			for (int iy = y1; iy <= yEnd; iy++) {
				int newX = coordinate >> 16;
				if (newX >= clipLeft && newX < clipRight) {
					pixels[newX + iy * width] = color;
				}
				coordinate += scanStep;
			}
		}
	}

	/**
	 * Same as drawLineRaw.
	 */
	public static void drawLinePlain(int x1, int y1, int x2, int y2, int color) {
		int dx = x2 - x1;
		int dy = y2 - y1;

		if (dy == 0) {
			if (dx >= 0) {
				drawHLine(x1, y1, dx + 1, color);
			} else {
				drawHLine(x1 + dx, y1, -dx + 1, color);
			}
			return;
		} else if (dx == 0) {
			if (dy >= 0) {
				drawVLine(x1, y1, dy + 1, color);
			} else {
				drawVLine(x1, y1 + dy, -dy + 1, color);
			}
			return;
		}

		if (dx + dy < 0) {
			x1 += dx;
			dx = -dx;
			y1 += dy;
			dy = -dy;
		}

		if (dx > dy) {
			int coordinate = (y1 << 16) + 0x8000;
			int scanStep = (int) Math.floor((dy << 16) / (double) dx + 0.5d);
			int xEnd = x1 + dx;
			if (x1 < clipLeft) {
				coordinate += (clipLeft - x1) * scanStep;
				x1 = clipLeft;
			}
			if (xEnd >= clipRight) {
				xEnd = clipRight - 1;
			}
			for (int ix = x1; ix <= xEnd; ix++) {
				int newY = coordinate >> 16;
				if (newY >= clipTop && newY < clipBottom) {
					pixels[newY * width + ix] = color;
				}
				coordinate += scanStep;
			}
		} else {
			int coordinate = (x1 << 16) + 0x8000;
			int scanStep = (int) Math.floor((dx << 16) / (double) dy + 0.5d);
			int yEnd = y1 + dy;
			if (y1 < clipTop) {
				coordinate += (clipTop - y1) * scanStep;
				y1 = clipTop;
			}
			if (yEnd >= clipBottom) {
				yEnd = clipBottom - 1;
			}
			for (int iy = y1; iy <= yEnd; iy++) {
				int newX = coordinate >> 16;
				if (newX >= clipLeft && newX < clipRight) {
					pixels[newX + iy * width] = color;
				}
				coordinate += scanStep;
			}
		}
	}

	/**
	 * Writes one pixel with the alpha byte forced to 0xff, only if (x, y) lies inside the clip.
	 */
	static void drawPoint(int x, int y, int color) {
		if (x >= clipLeft && y >= clipTop && x < clipRight && y < clipBottom) {
			pixels[x + y * width] = (color | 0xff000000);
		}
	}

	/**
	 * Same clip test as drawPoint, but the color is written unchanged.
	 */
	static void drawPointRaw(int x, int y, int color) {
		if (x >= clipLeft && y >= clipTop && x < clipRight && y < clipBottom) {
			pixels[x + y * width] = color;
		}
	}

	/**
	 * Same as drawPointRaw.
	 */
	static void drawPointSolid(int x, int y, int color) {
		if (x >= clipLeft && y >= clipTop && x < clipRight && y < clipBottom) {
			pixels[x + y * width] = color;
		}
	}

	/**
	 * Row iy, counted down from y, covers widths[iy] pixels starting at x + xcoords[iy], with the
	 * alpha byte forced. There is no clip test, so every span must lie inside pixels, and widths
	 * needs at least as many entries as xcoords. A width of 0 or below draws nothing.
	 */
	public static void fillPolygon(int x, int y, int color, int[] xcoords, int[] widths) {
		int offset = x + y * width;
		for (int iy = 0; iy < xcoords.length; iy++) {
			int pixelOffset = offset + xcoords[iy];
			int iw = -widths[iy];
			while (iw < 0) {
				pixels[pixelOffset] = (color | 0xff000000);
				pixelOffset++;
				iw++;
			}
			offset += width;
		}
	}

	/**
	 * Same spans as fillPolygon, but the color is written unchanged.
	 */
	public static void fillPolygonRaw(int x, int y, int color, int[] xcoords, int[] widths) {
		int offset = x + y * width;
		for (int iy = 0; iy < xcoords.length; iy++) {
			int pixelOffset = offset + xcoords[iy];
			int iw = -widths[iy];
			while (iw < 0) {
				pixels[pixelOffset] = color;
				pixelOffset++;
				iw++;
			}
			offset += width;
		}
	}

	/**
	 * Same as fillPolygonRaw.
	 */
	public static void fillPolygonSolid(int x, int y, int color, int[] xcoords, int[] widths) {
		int offset = x + y * width;
		for (int iy = 0; iy < xcoords.length; iy++) {
			int pixelOffset = offset + xcoords[iy];
			int iw = -widths[iy];
			while (iw < 0) {
				pixels[pixelOffset] = color;
				pixelOffset++;
				iw++;
			}
			offset += width;
		}
	}

	/**
	 * Same clearing as clearDepthBuffer, without the isGpu() check.
	 */
	public static void clearDepthRegion() {
		float[] depth = Rasterizer3.depth;
		if (depth != null) {
			// The full clip zeroes the whole array; any other clip zeroes only its rows, with the
			// same 8-cell unrolling.
			if (clipLeft == 0 && clipRight == width && clipTop == 0 && clipBottom == height) {
				int length = depth.length;
				int limit = length - (length & 7);
				int index = 0;
				while (index < limit) {
					depth[index] = 0.0F;
					depth[index + 1] = 0.0F;
					depth[index + 2] = 0.0F;
					depth[index + 3] = 0.0F;
					depth[index + 4] = 0.0F;
					depth[index + 5] = 0.0F;
					depth[index + 6] = 0.0F;
					depth[index + 7] = 0.0F;
					index += 8;
				}
				while (index < length) {
					Rasterizer3.depth[index] = 0.0F;
					index++;
				}
			} else {
				int width = clipRight - clipLeft;
				int bottom = clipBottom;
				int top = clipTop;
				int stride = Rasterizer3.width;
				int rowSkip = stride - width;
				int blocks = width >> 3;
				int remainder = width & 7;
				int offset = clipLeft + top * stride - 1;
				for (int row = -(bottom - top); row < 0; row++) {
					int count;
					if (blocks > 0) {
						count = blocks;
						do {
							depth[offset + 1] = 0.0F;
							depth[offset + 2] = 0.0F;
							depth[offset + 3] = 0.0F;
							depth[offset + 4] = 0.0F;
							depth[offset + 5] = 0.0F;
							depth[offset + 6] = 0.0F;
							depth[offset + 7] = 0.0F;
							offset += 8;
							depth[offset] = 0.0F;
						} while (--count > 0);
					}
					if (remainder > 0) {
						count = remainder;
						do {
							offset++;
							depth[offset] = 0.0F;
						} while (--count > 0);
					}
					offset += rowSkip;
				}
			}
		}
	}

	/**
	 * Same as clearDepthRegion.
	 */
	public static void clearDepthFull() {
		float[] depth = Rasterizer3.depth;
		if (depth != null) {
			// Same split between a whole-array clear and a clip-only clear as clearDepthBuffer.
			if (clipLeft == 0 && clipRight == width && clipTop == 0 && clipBottom == height) {
				int length = depth.length;
				int limit = length - (length & 7);
				int index = 0;
				while (index < limit) {
					depth[index] = 0.0F;
					depth[index + 1] = 0.0F;
					depth[index + 2] = 0.0F;
					depth[index + 3] = 0.0F;
					depth[index + 4] = 0.0F;
					depth[index + 5] = 0.0F;
					depth[index + 6] = 0.0F;
					depth[index + 7] = 0.0F;
					index += 8;
				}
				while (index < length) {
					Rasterizer3.depth[index] = 0.0F;
					index++;
				}
			} else {
				int width = clipRight - clipLeft;
				int bottom = clipBottom;
				int top = clipTop;
				int stride = Rasterizer3.width;
				int rowSkip = stride - width;
				int blocks = width >> 3;
				int remainder = width & 7;
				int offset = clipLeft + top * stride - 1;
				for (int row = -(bottom - top); row < 0; row++) {
					int count;
					if (blocks > 0) {
						count = blocks;
						do {
							depth[offset + 1] = 0.0F;
							depth[offset + 2] = 0.0F;
							depth[offset + 3] = 0.0F;
							depth[offset + 4] = 0.0F;
							depth[offset + 5] = 0.0F;
							depth[offset + 6] = 0.0F;
							depth[offset + 7] = 0.0F;
							offset += 8;
							depth[offset] = 0.0F;
						} while (--count > 0);
					}
					if (remainder > 0) {
						count = remainder;
						do {
							offset++;
							depth[offset] = 0.0F;
						} while (--count > 0);
					}
					offset += rowSkip;
				}
			}
		}
	}

	/**
	 * Visualises depth in the left half of the buffer only. Each cell above 0 becomes a grey whose
	 * level is ClientUtils3.convertFloatScale of the depth times 255, copied into red, green and
	 * blue with an alpha byte of 0. The loop runs over depth.length and uses the same index in
	 * pixels.
	 */
	public static void renderDepthMap() {
		float[] depth = Rasterizer3.depth;
		if (depth != null) {
			int maxIndex = depth.length;
			for (int index = 0; index < maxIndex; index++) {
				int column = index % width;
				int halfWidth = width / 2;
				if (column < halfWidth) {
					float depthVal = depth[index];
					if (depthVal > 0.0f) {
						int brightness = (int) (ClientUtils3.convertFloatScale(depthVal, -1591989896) * 255.0f);
						pixels[index] = brightness | (brightness << 16 | brightness << 8);
					}
				}
			}
		}
	}

	/**
	 * Same as renderDepthMap.
	 */
	public static void renderDepthMapAlt() {
		float[] depth = Rasterizer3.depth;
		if (depth != null) {
			int maxIndex = depth.length;
			for (int index = 0; index < maxIndex; index++) {
				int column = index % width;
				int halfWidth = width / 2;
				if (column < halfWidth) {
					float depthVal = depth[index];
					if (depthVal > 0.0f) {
						int brightness = (int) (ClientUtils3.convertFloatScale(depthVal, -601276602) * 255.0f);
						pixels[index] = brightness | (brightness << 16 | brightness << 8);
					}
				}
			}
		}
	}

	/**
	 * Projects every vertex of model into Model3's static output arrays. A null model returns at
	 * once, and prepareProjection runs unless projectionState is already 2. The four angle
	 * arguments index Model3's sin and cos tables, and the >> 16 after each product means those
	 * tables are scaled by 65536.
	 */
	public static void projectModel(Model3 model, int rotAxisX, int rotAxisY, int rotAxisZ, int rotAxisW, int cosAlpha, int dist, int cosBeta, int sinBeta) {
		if (model == null) {
			return;
		}
		if (!(model.projectionState == 2)) {
			model.prepareProjection();
		}
		int cx = Rasterizer2.getCenterX();
		int cy = Rasterizer2.getCenterY();
		int alphaSin = Model3.sinLut[rotAxisX];
		int alphaCos = Model3.cosLut[rotAxisX];
		int betaSin = Model3.sinLut[rotAxisY];
		int betaCos = Model3.cosLut[rotAxisY];
		int gammaSin = Model3.sinLut[rotAxisZ];
		int gammaCos = Model3.cosLut[rotAxisZ];
		int phiSin = Model3.sinLut[rotAxisW];
		int phiCos = Model3.cosLut[rotAxisW];
		// depthOffset is the z that the model origin reaches after the translation and the last
		// rotation, so outZ is measured relative to where the origin lands.
		int depthOffset = (dist * phiSin + cosBeta * phiCos) >> 16;
		for (int v = 0; v < model.vertexCount; v++) {
			int x = (int) model.baseX[v];
			int y = (int) model.baseY[v];
			int z = (int) model.baseZ[v];
			int tmp;
			// Rotations apply in the order Z, X, Y, and each is skipped when its table index is 0.
			if (!(rotAxisZ == 0)) {
				tmp = (y * gammaSin + (x * gammaCos)) >> 16;
				y = (y * gammaCos - (x * gammaSin)) >> 16;
				x = tmp;
			}
			if (!(rotAxisX == 0)) {
				tmp = (y * alphaCos - (z * alphaSin)) >> 16;
				z = (y * alphaSin + (z * alphaCos)) >> 16;
				y = tmp;
			}
			if (!(rotAxisY == 0)) {
				tmp = (z * betaSin + (x * betaCos)) >> 16;
				z = (z * betaCos - (x * betaSin)) >> 16;
				x = tmp;
			}
			// The model is translated after its own rotations, then rotated by the rotAxisW angle;
			// b is the resulting y that outScreenY uses.
			x += cosAlpha;
			y += dist;
			z += cosBeta;
			int b = (y * phiCos - (z * phiSin)) >> 16;
			z = (y * phiSin + (z * phiCos)) >> 16;
			Model3.outZ[v] = z - depthOffset;
			// Every vertex is divided by the same sinBeta, so it must be nonzero. The offsets from
			// Rasterizer2.getCenterX and getCenterY are added afterwards.
			Model3.outScreenX[v] = cx + Rasterizer2.getZoom() * x / sinBeta;
			Model3.outScreenY[v] = cy + Rasterizer2.getZoom() * b / sinBeta;
			// outDepth comes from sinBeta alone, so every vertex of one call gets the same value.
			Model3.outDepth[v] = EntityManager.computeScale(sinBeta, 438565293);
			// View-space coordinates are kept only when the model has extraArrays.
			if (model.extraArrays != null) {
				Model3.outViewX[v] = x;
				Model3.outViewY[v] = b;
				Model3.outViewZ[v] = z;
			}
		}
		// Any exception from finishProjection is caught and dropped, so the method returns
		// normally with the output arrays already filled.
		try {
			model.finishProjection(false, false, false, 0L);
		} catch (Exception ignored) {
		}
	}
}
