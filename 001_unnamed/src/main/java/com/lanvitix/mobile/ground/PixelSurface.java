/*
 * Draws into an RGB pixel array through a clip rectangle that is clamped to the buffer when the
 * surface is built. pixel blends one colour by alpha. polygon scans the padded bounding box of
 * four projected corners and sends both fill and outline pixels through pixel. The package-private
 * constructor also copies exclusion rectangles, which pixel checks before writing anything.
 */
package com.lanvitix.mobile.ground;

public final class PixelSurface {
	public final int[] pixels;
	public final int width, height, left, top, right, bottom;

	public PixelSurface(int[] pixels, int width, int height, int left, int top, int right, int bottom) {
		// Widening to long stops a huge width times height from overflowing int and slipping past
		// the length check.
		if (pixels == null || width <= 0 || height <= 0 || (long) width * height > pixels.length) {
			throw new IllegalArgumentException("Invalid game buffer");
		}
		this.pixels = pixels;
		this.width = width;
		this.height = height;
		this.left = Math.max(0, left);
		this.top = Math.max(0, top);
		this.right = Math.min(width, right);
		this.bottom = Math.min(height, bottom);
	}

	public void pixel(int x, int y, int rgb, int alpha) {
		// The clip test is exclusive on the right and bottom, and it also rejects any alpha of
		// zero or below.
		if (GroundWorldClip.blocked(groundUiExclusions, x, y) || x < left || y < top || x >= right || y >= bottom || alpha <= 0) return;
		int index = y * width + x;
		if (alpha >= 255) {
			pixels[index] = rgb & 0xFFFFFF;
			return;
		}
		int old = pixels[index];
		int inv = 255 - alpha;
		// Each channel becomes (src*alpha + old*(255-alpha) + 127)/255, rounded to nearest; for
		// example, red 255 over 0 at alpha 128 gives 32767/255 = 128.
		pixels[index] = (((((rgb >> 16) & 255) * alpha + ((old >> 16) & 255) * inv + 127) / 255) << 16)
			| (((((rgb >> 8) & 255) * alpha + ((old >> 8) & 255) * inv + 127) / 255) << 8)
			| (((rgb & 255) * alpha + (old & 255) * inv + 127) / 255);
	}

	public void polygon(int[] x, int[] y, NativeTileStyle style) {
		if (x.length != 4 || y.length != 4) throw new IllegalArgumentException("A native tile has four projected corners");
		int minX = right, maxX = left, minY = bottom, maxY = top;
		for (int i = 0; i < 4; i++) {
			minX = Math.min(minX, x[i]);
			maxX = Math.max(maxX, x[i]);
			minY = Math.min(minY, y[i]);
			maxY = Math.max(maxY, y[i]);
		}
		// The stroke width pads the box so that outline pixels beyond the corners can be reached,
		// capped at the larger buffer side.
		int pad = style.outline() ? Math.min(style.width, Math.max(width, height)) : 0;
		int xLo = Math.max(left, minX - pad), xHi = Math.min(right - 1, maxX + pad);
		int yLo = Math.max(top, minY - pad), yHi = Math.min(bottom - 1, maxY + pad);
		for (int py = yLo; py <= yHi; py++) for (int px = xLo; px <= xHi; px++) {
			boolean inside = false;
			double bestDistance = Double.MAX_VALUE;
			for (int edge = 0, previous = 3; edge < 4; previous = edge++) {
				// This is an even-odd ray cast: inside flips for each edge that crosses row py to
				// the right of px.
				if ((y[edge] > py) != (y[previous] > py)
					&& px < (double) (x[previous] - x[edge]) * (py - y[edge]) / (y[previous] - y[edge]) + x[edge]) inside = !inside;
				double dx = x[previous] - x[edge], dy = y[previous] - y[edge];
				double len = dx * dx + dy * dy;
				// t projects the pixel onto the edge, clamped to the segment, so bestDistance ends
				// as the squared distance to the nearest edge point; a zero-length edge uses its
				// start corner.
				double t = len == 0 ? 0 : Math.max(0, Math.min(1, ((px - x[edge]) * dx + (py - y[edge]) * dy) / len));
				double qx = px - x[edge] - dx * t, qy = py - y[edge] - dy * t;
				bestDistance = Math.min(bestDistance, qx * qx + qy * qy);
			}
			if (inside && style.fill()) pixel(px, py, style.rgb, style.alpha);
			// The outline is drawn opaque over the fill; width 4 strokes pixels within 2 of an
			// edge, since 4*4/4 = 4 is the squared limit.
			if (style.outline() && bestDistance <= style.width * style.width / 4.0) pixel(px, py, style.rgb, 255);
		}
	}

	PixelSurface(int[] pixels, int width, int height, int left, int top, int right, int bottom, int[] blockedRects) {
		this(pixels, width, height, left, top, right, bottom);
		// The array is cloned so that later changes to the caller's array do not move the
		// exclusions.
		groundUiExclusions = blockedRects.clone();
	}

	private int[] groundUiExclusions;
}
