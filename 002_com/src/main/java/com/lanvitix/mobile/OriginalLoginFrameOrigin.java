package com.lanvitix.mobile;

/**
 * Per-thread record of the original raster frame being drawn and the
 * fixed world crop origin within it.
 */
public final class OriginalLoginFrameOrigin {
  /** Normalized backdrop width. */
  private static final int NORMALIZED_BACKDROP_WIDTH = 765;
  /** Normalized backdrop height. */
  private static final int NORMALIZED_BACKDROP_HEIGHT = 498;

  /**
   * Per thread, so concurrent draws on different threads do not see each other's frame.
   */
  private static final ThreadLocal<Frame> current = new ThreadLocal<Frame>();

  /** Records the frame being drawn on the current thread. */
  public static void begin(
      final int[] pixels,
      final int width,
      final int height,
      final int rawWidth,
      final int rawHeight,
      final int nativeTitlePadding) {
    // The raw extent must fit inside the frame. Anything else fails before state is recorded.
    if (rawWidth < 1 || rawHeight < 1 || rawWidth > width || rawHeight > height) {
      throw new IllegalArgumentException("Invalid original raster extent");
    }
    current.set(new Frame(pixels, width, height, rawWidth, rawHeight, nativeTitlePadding));
  }

  /**
   * Returns a copy of the current thread's frame if it matches the given
   * array and size; otherwise a full-size frame without title padding.
   */
  public static Frame committed(final int[] pixels, final int width, final int height) {
    // Only a frame recorded for this exact array and size is reused. The copy omits pixels so
    // callers cannot reach the array.
    final Frame state = current.get();
    // The fallback has padding -1, so containsWorldCrop is always false for it.
    return state != null
            && state.pixels == pixels
            && state.width == width
            && state.height == height
        ? new Frame(state)
        : new Frame(null, width, height, width, height, -1);
  }

  /**
   * Must follow begin, since a recorded frame otherwise stays visible to later draws on the same
   * thread.
   */
  public static void end() {
    current.remove();
  }

  /** Immutable frame dimensions plus the world crop origin. */
  public static final class Frame {
    /** Source pixel array; kept only on the recorded frame. */
    final int[] pixels;
    /** Frame width. */
    public final int width;
    /** Frame height. */
    public final int height;
    /** Raw raster width. */
    public final int rawWidth;
    /** Raw raster height. */
    public final int rawHeight;
    /** Title padding, or -1 when unknown. */
    public final int nativeTitlePadding;
    /** Login bridge generation observed when the frame was recorded. */
    final long observedGeneration;

    Frame(final int[] pixels, final int width, final int height,
          final int rawWidth, final int rawHeight, final int nativeTitlePadding) {
      this.pixels = pixels;
      this.width = width;
      this.height = height;
      this.rawWidth = rawWidth;
      this.rawHeight = rawHeight;
      this.nativeTitlePadding = nativeTitlePadding;
      this.observedGeneration = OsrsNativeLoginBridge.generation();
    }

    Frame(final Frame source) {
      // Copies keep the generation observed at recording rather than reading it again.
      this.pixels = null;
      this.width = source.width;
      this.height = source.height;
      this.rawWidth = source.rawWidth;
      this.rawHeight = source.rawHeight;
      this.nativeTitlePadding = source.nativeTitlePadding;
      this.observedGeneration = source.observedGeneration;
    }

    /** Source x of the world crop. */
    public int worldSourceX() {
      // For example, a padding of 12 gives a source x of 17.
      return nativeTitlePadding + 5;
    }

    /** The frame contains the full world source rectangle. */
    public boolean containsWorldCrop() {
      // Unknown padding fails here first, so worldSourceX is never used with -1.
      return nativeTitlePadding >= 0
          && rawWidth >= NORMALIZED_BACKDROP_WIDTH
          && rawHeight >= NORMALIZED_BACKDROP_HEIGHT
          && worldSourceX() + 100 <= rawWidth
          && height >= NORMALIZED_BACKDROP_HEIGHT;
    }

  }
}
