/*
 * Checks that a committed pixel buffer covers its stated size, then either wraps it as is or, when
 * the width lock is on and the declared size is larger, copies it into the top-left of a
 * zero-filled canvas of that size.
 */
package com.lanvitix.mobile;

final class OsrsLoginFrame {
  static Frame prepare(
      int[] framebuffer,
      int committedWidth,
      int committedHeight,
      int declaredWidth,
      int declaredHeight,
      boolean logicalCanvasWidthLock) {
    // Long products avoid int overflow, so 70000 by 70000 is rejected rather than wrapping.
    if (framebuffer == null
        || committedWidth <= 0
        || committedHeight <= 0
        || (long) committedWidth * (long) committedHeight > (long) framebuffer.length) {
      throw new IllegalArgumentException("Invalid committed framebuffer");
    }
    // A declared size smaller in either dimension also passes the buffer through unchanged.
    if (!logicalCanvasWidthLock
        || declaredWidth < committedWidth
        || declaredHeight < committedHeight
        || (declaredWidth == committedWidth && declaredHeight == committedHeight)) {
      return new Frame(framebuffer, committedWidth, committedHeight);
    }
    // 2048 by 2048 gives exactly 4,194,304, the largest canvas allowed.
    if (declaredWidth > 2048 || declaredHeight > 2048
        || (long) declaredWidth * (long) declaredHeight > 4_194_304L) {
      throw new IllegalArgumentException("Invalid logical login extent");
    }
    // Copy each committed row into the top-left of the larger logical canvas.
    int[] expanded = new int[declaredWidth * declaredHeight];
    for (int y = 0; y < committedHeight; y++) {
      System.arraycopy(
          framebuffer, y * committedWidth, expanded, y * declaredWidth, committedWidth);
    }
    return new Frame(expanded, declaredWidth, declaredHeight);
  }

  /**
   * Frame holds the array it is given, which may be the caller's own buffer.
   */
  static final class Frame {
    final int[] pixels;
    final int width;
    final int height;

    Frame(int[] pixels, int width, int height) {
      this.pixels = pixels;
      this.width = width;
      this.height = height;
    }
  }
}
