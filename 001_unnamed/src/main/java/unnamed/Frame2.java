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
		this.drawScaled(x, y, drawWidth, drawHeight, 256);
	}

	/** Like drawScaled, with each pixel blended over the target by alpha out of 256. */
	public void drawScaled(int x, int y, int drawWidth, int drawHeight, int alpha) {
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
					int dest = dx + dy * Rasterizer3.width;
					Rasterizer3.pixels[dest] = blend(pixel, Rasterizer3.pixels[dest], alpha);
				}
			}
		}
	}

	/** colour weighted by amount out of 256 over background. */
	static int blend(int colour, int background, int amount) {
		int rest = 256 - amount;
		return ((colour & 0xff00ff) * amount + (background & 0xff00ff) * rest & 0xff00ff00)
				+ ((colour & 0xff00) * amount + (background & 0xff00) * rest & 0xff0000) >>> 8;
	}

	/**
	 * Copies height rows of width pixels from src to dest, skipping transparent pixels, each row
	 * followed by srcStep and destStep skipped pixels. Mode 0 blends each pixel over the target
	 * by alpha out of 256; other modes add it, weighted by alpha, to the target channel by channel
	 * up to 255.
	 */
	static void blendPixels(int[] dest, int[] src, int unused, int srcOffset, int destOffset, int width, int height, int destStep, int srcStep, int alpha, int mode) {
		for (int row = 0; row < height; ++row) {
			for (int col = 0; col < width; ++col) {
				int pixel = src[srcOffset++];
				if (pixel != 0) {
					int target = dest[destOffset];
					if (mode == 0) {
						dest[destOffset] = blend(pixel, target, alpha);
					} else {
						int add = blend(pixel, 0, alpha);
						int r = Math.min(255, (target >> 16 & 255) + (add >> 16 & 255));
						int g = Math.min(255, (target >> 8 & 255) + (add >> 8 & 255));
						int b = Math.min(255, (target & 255) + (add & 255));
						dest[destOffset] = r << 16 | g << 8 | b;
					}
				}
				++destOffset;
			}
			srcOffset += srcStep;
			destOffset += destStep;
		}
	}

	/** Draws the sprite like drawAt with each pixel blended amount out of 256 towards colour. */
	public void drawTinted(int x, int y, int amount, int colour) {
		x += this.offsetX;
		y += this.offsetY;
		for (int row = Math.max(y, clipTop); row < Math.min(y + this.height, clipBottom); ++row) {
			for (int col = Math.max(x, clipLeft); col < Math.min(x + this.width, clipRight); ++col) {
				int pixel = this.pixels[(row - y) * this.width + col - x];
				if (pixel != 0) {
					Rasterizer3.pixels[col + row * Rasterizer3.width] = blend(colour, pixel, amount);
				}
			}
		}
	}

	/**
	 * Draws the sprite with its frame at (x, y) relative to a mask whose top left is at (maskX,
	 * maskY): only pixels within row r's span of the mask, starts[r] to starts[r] + widths[r],
	 * are written, and no clip applies.
	 */
	public void drawClipped(int x, int y, int maskX, int maskY, int maskWidth, int maskHeight, int[] starts, int[] widths) {
		x += this.offsetX;
		y += this.offsetY;
		for (int row = Math.max(y, 0); row < Math.min(y + this.height, maskHeight); ++row) {
			int start = Math.max(Math.max(x, 0), starts[row]);
			int end = Math.min(Math.min(x + this.width, maskWidth), starts[row] + widths[row]);
			for (int col = start; col < end; ++col) {
				int pixel = this.pixels[(row - y) * this.width + col - x];
				if (pixel != 0) {
					Rasterizer3.pixels[maskX + col + (maskY + row) * Rasterizer3.width] = pixel;
				}
			}
		}
	}

	/**
	 * Draws the sprite turned by angle (radians) and scaled by zoom over 256 about its point
	 * (anchorX, anchorY), which lands at (x + anchorX, y + anchorY).
	 */
	public void drawRotated(int x, int y, int width, int height, int anchorX, int anchorY, double angle, int zoom) {
		CellGrid.drawRotatedImage(this, anchorX << 4, anchorY << 4, x + anchorX << 4, y + anchorY << 4, (int) (angle / 6.283185307179586 * 65536.0), zoom << 4);
	}

	/** Draws the sprite turned by angle (65536 a turn) and scaled by zoom over 4096 about its frame's centre, which lands at (x, y). */
	public void drawRotated(int x, int y, int angle, int zoom) {
		CellGrid.drawRotatedImage(this, this.maxWidth << 3, this.maxHeight << 3, x << 4, y << 4, angle, zoom);
	}

	/** Outlines the sprite: each transparent pixel next to an opaque one, across or up and down, takes colour. */
	static void tint(Frame2 sprite, int colour) {
		int[] pixels = sprite.pixels.clone();
		int width = sprite.width;
		for (int y = 0; y < sprite.height; ++y) {
			for (int x = 0; x < width; ++x) {
				int i = x + y * width;
				if (sprite.pixels[i] == 0 && (x > 0 && sprite.pixels[i - 1] != 0 || x < width - 1 && sprite.pixels[i + 1] != 0
						|| y > 0 && sprite.pixels[i - width] != 0 || y < sprite.height - 1 && sprite.pixels[i + width] != 0)) {
					pixels[i] = colour;
				}
			}
		}
		sprite.pixels = pixels;
	}

	/** Casts a shadow: each transparent pixel whose upper-left neighbour is opaque takes colour. */
	public void applyColor(int colour) {
		for (int y = this.height - 1; y > 0; --y) {
			for (int x = this.width - 1; x > 0; --x) {
				int i = x + y * this.width;
				if (this.pixels[i] == 0 && this.pixels[i - 1 - this.width] != 0) {
					this.pixels[i] = colour;
				}
			}
		}
	}

	/** Makes the sprite's pixels the 2D target, with the clip over all of them. */
	public void setRaster() {
		Rasterizer3.attachBuffers(this.pixels, this.width, this.height, null);
	}

	/** The mirror image: a sprite of its own with each row reversed and the frame offset mirrored. */
	public Frame2 mirroredCopy() {
		Frame2 mirror = new Frame2(this.width, this.height);
		for (int y = 0; y < this.height; ++y) {
			for (int x = 0; x < this.width; ++x) {
				mirror.pixels[x + y * this.width] = this.pixels[this.width - 1 - x + y * this.width];
			}
		}
		mirror.maxWidth = this.maxWidth;
		mirror.maxHeight = this.maxHeight;
		mirror.offsetX = this.maxWidth - this.width - this.offsetX;
		mirror.offsetY = this.offsetY;
		return mirror;
	}

	/** A sprite of its own with the same pixels, frame and offsets. */
	public Frame2 copy() {
		Frame2 copy = new Frame2(this.pixels.clone(), this.width, this.height);
		copy.offsetX = this.offsetX;
		copy.offsetY = this.offsetY;
		copy.maxWidth = this.maxWidth;
		copy.maxHeight = this.maxHeight;
		return copy;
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

	/**
	 * Draws the sprite turned by angle (2048 a turn, the minimap's) and scaled by zoom over 256
	 * about its point (anchorX, anchorY), which lands at (x + anchorX, y + anchorY). Only the row
	 * spans of the width x height mask at (x, y) are written: row r from starts[r] for widths[r]
	 * pixels. A world-north needle pointing up turns the way MapElementDefinition turns offsets.
	 */
	public void drawImage(int x, int y, int width, int height, int anchorX, int anchorY, int angle, int zoom, int[] starts, int[] widths) {
		int sin = Rasterizer2.sinTable[angle & 2047] * 256 / zoom;
		int cos = Rasterizer2.cosTable[angle & 2047] * 256 / zoom;
		for (int row = 0; row < height; ++row) {
			int dy = row - anchorY;
			for (int col = starts[row]; col < starts[row] + widths[row]; ++col) {
				int dx = col - anchorX;
				int sx = anchorX + (dx * cos + dy * sin >> 16) - this.offsetX;
				int sy = anchorY + (dy * cos - dx * sin >> 16) - this.offsetY;
				if (sx >= 0 && sy >= 0 && sx < this.width && sy < this.height && this.pixels[sy * this.width + sx] != 0) {
					Rasterizer3.pixels[x + col + (y + row) * Rasterizer3.width] = this.pixels[sy * this.width + sx];
				}
			}
		}
	}
}
