package unnamed;

import net.runelite.api.SpritePixels;

/**
 * A true-colour sprite: width by height pixels packed row by row, drawn offsetX and offsetY into
 * a frame of maxWidth by maxHeight. Pixel value 0 is transparent. The target buffer and clip are
 * Rasterizer3's.
 */
public final class Frame2 extends Rasterizer3 implements SpritePixels {
	public int[] pixels;
	public int width;
	public int height;
	public int offsetX;
	public int offsetY;
	public int maxWidth;
	public int maxHeight;

	public Frame2() {
	}

	public Frame2(int width, int height) {
		this(new int[width * height], width, height);
	}

	public Frame2(int[] pixels, int width, int height) {
		this.pixels = pixels;
		this.width = this.maxWidth = width;
		this.height = this.maxHeight = height;
	}

	/**
	 * Draws the sprite unscaled with its frame at (x, y), clipped to the clip rectangle, leaving
	 * the target unchanged under transparent pixels.
	 */
	public void drawAt(int x, int y) {
		x += this.offsetX;
		y += this.offsetY;
		int srcOffset = 0;
		int drawWidth = this.width;
		int drawHeight = this.height;
		if (y < clipTop) {
			drawHeight -= clipTop - y;
			srcOffset += (clipTop - y) * this.width;
			y = clipTop;
		}
		if (y + drawHeight > clipBottom) {
			drawHeight = clipBottom - y;
		}
		if (x < clipLeft) {
			drawWidth -= clipLeft - x;
			srcOffset += clipLeft - x;
			x = clipLeft;
		}
		if (x + drawWidth > clipRight) {
			drawWidth = clipRight - x;
		}
		for (int row = 0; row < drawHeight; ++row) {
			int src = srcOffset + row * this.width;
			int dest = x + (y + row) * Rasterizer3.width;
			for (int col = 0; col < drawWidth; ++col) {
				int pixel = this.pixels[src + col];
				if (pixel != 0) {
					Rasterizer3.pixels[dest + col] = pixel;
				}
			}
		}
	}

	/**
	 * Draws the whole frame stretched to drawWidth by drawHeight at (x, y), sampling the nearest
	 * source pixel, clipped and transparent like drawAt.
	 */
	public void drawScaled(int x, int y, int drawWidth, int drawHeight) {
		int left = x + this.offsetX * drawWidth / this.maxWidth;
		int top = y + this.offsetY * drawHeight / this.maxHeight;
		int right = left + this.width * drawWidth / this.maxWidth;
		int bottom = top + this.height * drawHeight / this.maxHeight;
		if (right <= left || bottom <= top) {
			return;
		}
		int stepX = (this.width << 16) / (right - left);
		int stepY = (this.height << 16) / (bottom - top);
		for (int dy = Math.max(top, clipTop); dy < Math.min(bottom, clipBottom); ++dy) {
			int sy = (dy - top) * stepY >> 16;
			for (int dx = Math.max(left, clipLeft); dx < Math.min(right, clipRight); ++dx) {
				int pixel = this.pixels[sy * this.width + ((dx - left) * stepX >> 16)];
				if (pixel != 0) {
					Rasterizer3.pixels[dx + dy * Rasterizer3.width] = pixel;
				}
			}
		}
	}

	public int[] getPixels() {
		return this.pixels;
	}

	public int getWidth() {
		return this.width;
	}

	public int getHeight() {
		return this.height;
	}

	public int getMaxWidth() {
		return this.maxWidth;
	}

	public int getMaxHeight() {
		return this.maxHeight;
	}

	public int getOffsetX() {
		return this.offsetX;
	}

	public int getOffsetY() {
		return this.offsetY;
	}
}
