/*
 * Places the title mute button and volume slider in game coordinates. Horizontal positions come
 * from a 765-wide area centered in the given width, and vertical positions are offsets from a
 * height capped at 671. For example, width 1005 gives padding 120, mute x 830 and slider x 736.
 */
package com.lanvitix.mobile;

public final class OriginalTitleGeometry {
    public final int muteX;
    public final int muteY;
    public final int sliderX;
    public final int sliderY;
    public final int padding;
    public final int height;

    public OriginalTitleGeometry(int width, int sourceHeight) {
        padding = (width - 765) / 2;
        height = Math.min(671, sourceHeight);
        muteX = padding + 710;
        muteY = height - 55;
        sliderX = padding + 616;
        sliderY = height - 82;
    }

    public boolean mute(float x, float y) {
        return x >= muteX && x <= muteX + 35 && y >= muteY && y <= height - 20;
    }

    public boolean slider(float x, float y) {
        return x >= sliderX && x <= sliderX + 130 && y >= sliderY && y <= sliderY + 16;
    }

    // Cell 0 yields -1; later cells map to 25-step volumes capped at 100.
    public int selection(float x) {
        // For example, x = sliderX + 60 gives cell 2 and volume 50. Positions past the end clamp
        // to cell 5, which is capped at 100.
        int cell = Math.max(0, Math.min(5, (int) ((x - sliderX) / 26f)));
        return cell == 0 ? -1 : Math.min(100, cell * 25);
    }

    public int handleX(int percent, boolean muted) {
        // The handle moves 26 px per whole 25 percent, so 60 gives cell 2 at sliderX + 52. Muted
        // puts the handle at cell 0.
        return sliderX + (muted ? 0 : (OriginalTitleMusic.clamp(percent) / 25) * 26);
    }
}
