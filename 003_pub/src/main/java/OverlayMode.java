/**
 * Defines four fixed overlay levels. Each stores its int value multiplied by one constant, and
 * every Measurable getter returns that field multiplied by a second constant. drawTextBox draws
 * only when client.overlayEnabled is set. It measures the text at width 250, then fills and
 * outlines a box at (6, 6), draws the text inside it and marks the rectangle dirty. Finally it
 * either draws the whole store at the origin or flags for redraw each client component that
 * overlaps the text area.
 */
public class OverlayMode implements Measurable {
  public static final int OVERLAY_LAYER = 65536;
  static final int TEXT_PADDING = 58;
  public static final OverlayMode NONE = new OverlayMode(0);
  public static final OverlayMode LOW = new OverlayMode(1);
  public static final OverlayMode MEDIUM = new OverlayMode(2);
  public static final OverlayMode HIGH = new OverlayMode(3);
  public final int value;

  /** Draws a framed text box in the top-left corner and marks the components it overlaps for redraw. */
  static final void drawTextBox(String text, boolean flush, int guard) {
    try {
      if (client.overlayEnabled) {
        int w = SceneTile.sceneCache.getTextWidth(text, 250);
        // Lines are 13 pixels high, so three lines of text give h = 39.
        int h = SceneTile.sceneCache.getLineCount(text, 250) * 13;
        // Four pixels of padding on each side: text 100 wide gives a box 108 wide.
        int boxW = 4 + w + 4;
        int boxH = 4 + h + 4;
        // Fill 0 and outline 16777215 (0xFFFFFF) are black and white in RGB.
        Rasterizer2D.fillRectOpaque(6, 6, boxW, boxH, 0);
        Rasterizer2D.drawRectOutline(6, 6, boxW, boxH, 16777215);
        // Text starts at (10, 10), the box origin plus the padding.
        SceneTile.sceneCache.drawText(text, 10, 10, w, h, 16777215, -1, 1, 1, 0);
        ConfigIndex.markDirty(6, 6, boxW, boxH, 659903836);
        if (flush) {
          // With flush set, the store is drawn only when guard equals 1758844007; otherwise the
          // method returns after drawing the box.
          if (guard != 1758844007)
            return;
          RequestWorker.store.draw(0, 0, -1599847989);
        } else {
          // Tests each component's rectangle against the text area from (10, 10) to (10 + w, 10 +
          // h) and flags any overlap; a component at x = 0 with width 20 passes the first test
          // because 20 > 10.
          for (int menuIndex = 0; menuIndex < 697083101 * client.componentCount; ++menuIndex) {
            if (guard != 1758844007) throw new IllegalStateException();
            if (client.componentX[menuIndex] + client.componentWidth[menuIndex] > 10) {
              if (guard == 1758844007) {
                if (client.componentX[menuIndex] < w + 10 && client.componentHeight[menuIndex] + client.componentY[menuIndex] > 10) {
                  if (guard == 1758844007) {
                    if (client.componentY[menuIndex] < h + 10) {
                      if (guard != 1758844007)
                        throw new IllegalStateException();
                      client.componentDirty[menuIndex] = true;
                    }
                  } else
                    throw new IllegalStateException();
                }
              } else
                throw new IllegalStateException();
            }
          }
        }
      } else {
        // With the overlay off nothing is drawn, and only the guard check runs.
        if (guard != 1758844007) throw new IllegalStateException();
      }
    } catch (RuntimeException e) {
      throw ExceptionWrapper.wrap(e, "pp.ix(" + ')');
    }
  }

  OverlayMode(int value) {
    this.value = value * 495712231;
  }

  @Override
  public int getWidth() {
    // All three getters return the same product, so width, height and scale agree for a given
    // mode.
    return this.value * -421975081;
  }

  @Override
  public int getHeight() {
    return -421975081 * this.value;
  }

  @Override
  public int getScale(byte ar) {
    try {
      return this.value * -421975081;
    } catch (RuntimeException e) {
      throw ExceptionWrapper.wrap(e, "pp.aj(" + ')');
    }
  }
}
