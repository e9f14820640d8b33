/*
 * Draws polygons into an int RGB framebuffer, clipped to a rectangle, as an alpha-blended fill
 * and/or an opaque outline. shape() turns the supported shape types into vertex arrays and
 * recurses through shape groups. polygon() tests each pixel in the padded bounding box with an
 * even-odd crossing count and its distance to the nearest edge.
 */
package com.lanvitix.mobile.entities;

import com.lanvitix.mobile.ground.NativeTileStyle;

import java.util.List;

import jvva.awt.Polygon;
import jvva.awt.Shape;

import net.runelite.api.geometry.Shapes;
import net.runelite.api.geometry.SimplePolygon;

/** Deterministic fill and outline drawing over the native framebuffer. */
public final class EntityRaster {
  private final int[] pixels;
  private final int width;
  private final int left;
  private final int top;
  private final int right;
  private final int bottom;

  /**
   * Multiplying in long stops a large width times height from overflowing and passing the size
   * check. The clip is clamped to the buffer, with right and bottom exclusive; if left is not
   * below right, nothing is drawn.
   */
  public EntityRaster(int[] pixels, int width, int height, int left, int top, int right, int bottom) {
    if (pixels == null
        || width <= 0
        || height <= 0
        || (long) width * (long) height > pixels.length) {
      throw new IllegalArgumentException("Actual framebuffer required");
    }
    this.pixels = pixels;
    this.width = width;
    this.left = Math.max(0, left);
    this.top = Math.max(0, top);
    this.right = Math.min(width, right);
    this.bottom = Math.min(height, bottom);
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  public void shape(Shape shape, NativeTileStyle style) {
    if (shape == null || !style.enabled()) return;
    if (shape instanceof Polygon) {
      Polygon polygon = (Polygon) shape;
      polygon(polygon.xpoints, polygon.ypoints, polygon.npoints, style);
    } else if (shape instanceof SimplePolygon) {
      SimplePolygon polygon = (SimplePolygon) shape;
      int points = polygon.size();
      int[] xs = new int[points];
      int[] ys = new int[points];
      polygon.copyTo(xs, ys, 0);
      polygon(xs, ys, points, style);
    } else if (shape instanceof Shapes) {
      // Each part of a group is drawn on its own with the same style, so overlapping parts are
      // blended more than once.
      for (Shape part : (List<Shape>) (List) ((Shapes) shape).getShapes()) shape(part, style);
    } else {
      throw new UnsupportedOperationException(
          "Unbound actual entity hull: " + shape.getClass().getName());
    }
  }

  public void polygon(int[] xs, int[] ys, int points, NativeTileStyle style) {
    // Shapes with fewer than three points, or with arrays shorter than the count, draw nothing.
    if (points < 3 || points > xs.length || points > ys.length || !style.enabled()) return;
    int minX = right;
    int maxX = left;
    int minY = bottom;
    int maxY = top;
    for (int point = 0; point < points; point++) {
      // A single Integer.MIN_VALUE coordinate skips the whole polygon.
      if (xs[point] == Integer.MIN_VALUE || ys[point] == Integer.MIN_VALUE) return;
      minX = Math.min(minX, xs[point]);
      maxX = Math.max(maxX, xs[point]);
      minY = Math.min(minY, ys[point]);
      maxY = Math.max(maxY, ys[point]);
    }

    final double halfStroke = style.outline() ? style.width / 2D : 0D;
    // The margin covers half the stroke but never exceeds the larger clip dimension; for example,
    // a width of 3 gives 1.5, which rounds up to 2 pixels.
    int margin = (int) Math.ceil(Math.min(halfStroke, Math.max(right - left, bottom - top)));
    // Long arithmetic keeps minX - margin from wrapping for vertices near the int limits.
    int first = (int) Math.max(left, minX - (long) margin);
    int last = (int) Math.min(right - 1, maxX + (long) margin);
    int firstY = (int) Math.max(top, minY - (long) margin);
    int lastY = (int) Math.min(bottom - 1, maxY + (long) margin);
    for (int y = firstY; y <= lastY; y++) {
      for (int x = first; x <= last; x++) {
        double minimum = Double.MAX_VALUE;
        boolean inside = false;
        for (int current = 0, previous = points - 1; current < points; previous = current++) {
          // Counts edges that cross the pixel's row to its right. Horizontal edges fail the
          // straddle test, so their zero-height division never runs.
          if ((ys[current] > y) != (ys[previous] > y)
              && x < ((double) y - ys[current])
                  * ((double) xs[previous] - xs[current])
                  / ((double) ys[previous] - ys[current]) + xs[current]) {
            inside = !inside;
          }
          if (style.outline()) {
            double startX = xs[previous];
            double dx = startX - xs[current];
            double dy = (double) ys[previous] - ys[current];
            double lengthSquared = dx * dx + dy * dy;
            // Projects the pixel onto the edge and clamps the result to the segment; a zero-length
            // edge measures from its vertex.
            double t = lengthSquared == 0D
                ? 0D
                : Math.max(
                    0D,
                    Math.min(
                        1D,
                        (((double) x - xs[current]) * dx + ((double) y - ys[current]) * dy)
                            / lengthSquared));
            double ex = (double) x - xs[current] - t * dx;
            double ey = (double) y - ys[current] - t * dy;
            minimum = Math.min(minimum, ex * ex + ey * ey);
          }
        }
        // The fill is blended at the style's alpha, and the outline is written opaque after it, so
        // outline pixels always replace the fill.
        if (inside && style.fill()) pixel(x, y, style.rgb, style.alpha);
        if (style.outline() && minimum <= halfStroke * halfStroke) {
          pixel(x, y, style.rgb, 255);
        }
      }
    }
  }

  /**
   * Blends each channel with rounding and clears the top byte. For example, red 255 over 0 at
   * alpha 128 gives (32640+127)/255 = 128.
   */
  private void pixel(int x, int y, int rgb, int alpha) {
    int index = y * width + x;
    if (alpha >= 255) {
      pixels[index] = rgb & 0x00FFFFFF;
      return;
    }
    int source = pixels[index];
    int inverse = 255 - alpha;
    pixels[index] =
        ((((rgb >> 16) & 0xFF) * alpha + ((source >> 16) & 0xFF) * inverse + 127) / 255) << 16
            | ((((rgb >> 8) & 0xFF) * alpha + ((source >> 8) & 0xFF) * inverse + 127) / 255) << 8
            | (((rgb & 0xFF) * alpha + (source & 0xFF) * inverse + 127) / 255);
  }
}
