package com.lanvitix.mobile;

/** Title-panel bounds must use the source pixel's virtual x, not its signed offset. */
final class NativeTitlePanelAlignment {
  /** Whether the rendered panel fits inside the bound raster once shifted to its source x. */
  static boolean contains(final int relativeX, final int boundWidth,
      final int boundHeight, final int renderedWidth, final int renderedHeight) {
    // A negative relativeX maps to -1, so it never fits.
    final int virtualX = sourceLeft(relativeX);
    return virtualX >= 0 && renderedWidth > 0 && renderedHeight > 0
        && virtualX + (long) renderedWidth <= boundWidth
        && renderedHeight + 171L <= boundHeight;
  }

  static int sourceLeft(final int relativeX) {
    return relativeX < 0 ? -1 : relativeX + 202;
  }
}
