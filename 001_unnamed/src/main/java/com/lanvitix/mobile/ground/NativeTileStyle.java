/*
 * Holds one highlight style, masking or clamping each input to a fixed range. An outline needs a
 * nonzero width and flag bit 0 or 1, and a fill needs nonzero alpha and flag bit 2 or 3.
 */
package com.lanvitix.mobile.ground;

/** One native tile-highlight slot style. */
public final class NativeTileStyle {
	public final int rgb, width, alpha, flags;

	public NativeTileStyle(int rgb, int width, int alpha, int flags) {
		this.rgb = rgb & 0xFFFFFF;
		this.width = width & 0xFFFF;
		// Alpha is clamped rather than masked, so 300 becomes 255.
		this.alpha = Math.max(0, Math.min(255, alpha));
		this.flags = flags & 0xFFFF;
	}

	public boolean outline() { return width != 0 && (flags & 3) != 0; }
	public boolean fill() { return alpha != 0 && (flags & 12) != 0; }
	public boolean aboveOverheads() { return (flags & 0x10) != 0; }
	public boolean enabled() { return outline() || fill(); }
}
