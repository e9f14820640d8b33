/*
 * Blends the title screen's fire heat map into a destination raster as two strips placed relative
 * to a 765-pixel-wide area centred in the raster. draw() validates every array's shape, and side()
 * then walks heat rows 1 to 254, shifts each row by its offset scaled toward zero lower down,
 * clips it to the raster, and blends the palette colour by heat.
 */
package com.lanvitix.mobile;

final class NativeTitleFirePixels {
  private NativeTitleFirePixels() {
  }

  static void draw(final int[] dest, final int dw, final int dh, final int[] container,
      final int[] palette, final int[] offsets) {
    // The expected length is computed as a long, so a dw*dh product that overflows int cannot pass
    // the check.
    if (dw < 1 || dh < 1 || dest == null || dest.length != (long) dw * dh
        || container == null || container.length != 256 * 128
        || palette == null || palette.length != 256 || offsets == null
        || offsets.length != 256) {
      throw new IllegalArgumentException("Actual title fire raster shape differs");
    }
    final int x = (dw - 765) / 2;
    side(dest, dw, dh, container, palette, offsets, x - 22, 0, dw);
    side(dest, dw, dh, container, palette, offsets, x + 659, 0, dw);
  }

  private static void side(final int[] dest, final int dw, final int dh,
      final int[] container, final int[] palette, final int[] offsets, final int ox,
      final int sx, final int ex) {
    for (int y = 1; y < 255; y++) {
      final int range = 256 - y;
      // For y=128 and an offset of 40, the shift is 40*128/256=20, so start is ox+20; lower rows
      // use a smaller range, so their shift shrinks.
      int start = ox + offsets[y] * range / 256;
      int skip = 0;
      if (start < 0) {
        skip = -start;
        start = 0;
      }
      // When the strip would reach the right edge, it is cut to dw-start pixels instead of 128.
      final int end = start + 128 >= dw ? dw - start : 128;
      final int row = y + 8;
      if (row < 0 || row >= dh) continue;
      for (int x = skip; x < end; x++) {
        final int rx = start + x - skip;
        if (rx < sx || rx >= ex || rx < 0 || rx >= dw) continue;
        final int value = container[(y - 1) * 128 + x];
        // Heat outside 0 to 255 throws, while heat 0 leaves the destination pixel unchanged.
        if (value < 0 || value > 255) {
          throw new IllegalArgumentException("Actual title fire heat differs");
        }
        if (value == 0) continue;
        final int at = row * dw + rx;
        dest[at] = blend(dest[at], palette[value], value);
      }
    }
  }

  /**
   * Green is weighted apart from red and blue, so each channel's product stays in its own bit
   * slot, and alpha is forced opaque. With alpha 128, source 0x00ff00 and target 0, green gives
   * 0x7f8000, which masks and shifts to 0x7f00.
   */
  static int blend(final int target, final int source, final int alpha) {
    final int inv = 256 - alpha;
    return ((source & 0x00ff00) * alpha + (target & 0x00ff00) * inv
        & 0x00ff0000) >> 8
        | ((source & 0xff00ff) * alpha + (target & 0xff00ff) * inv & 0xff00ff00) >> 8
        | 0xff000000;
  }
}
