/*
 * Geometry helpers for rectangles and straight-edged shapes. bounds, contains and rectangle read a
 * shape through its PathIterator, using only move, line and close segments; any curve segment
 * throws UnsupportedOperationException. path builds iterators for Rectangle and Polygon. contains
 * and rectangle pass an Edge callback to edges, which walks the path and hands it every straight
 * edge, including the closing edge of each subpath. rectangle also clips each edge against the
 * query rectangle with segmentRectangle.
 */
package jvva.awt;

import java.util.NoSuchElementException;

import jvva.awt.geom.AffineTransform;
import jvva.awt.geom.PathIterator;
import jvva.awt.geom.Rectangle2D;

public final class ShapeMath {
    private ShapeMath() {
    }

    /**
     * Computes the integer box enclosing every move and line point. Example: points (0.5, 1.2) and
     * (3.1, 4.0) give x 0, y 1, width ceil(3.1) - 0 = 4 and height ceil(4.0) - 1 = 3.
     */
    public static Rectangle bounds(Shape shape) {
        // A Rectangle skips the path walk; a new Rectangle is returned, so changing the result
        // leaves the shape untouched.
        if (shape instanceof Rectangle) {
            final Rectangle rectangle = (Rectangle) shape;
            return new Rectangle(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
        }
        // currentSegment may write up to three points, hence six slots, but only the first pair is
        // read here.
        double[] current = new double[6];
        PathIterator path = shape.getPathIterator(null);
        double minX = Double.POSITIVE_INFINITY;
        double maxX = Double.NEGATIVE_INFINITY;
        double minY = Double.POSITIVE_INFINITY;
        double maxY = Double.NEGATIVE_INFINITY;
        while (!path.isDone()) {
            switch (path.currentSegment(current)) {
                case 0: // move to
                case 1: // line to
                    minX = Math.min(minX, current[0]);
                    maxX = Math.max(maxX, current[0]);
                    minY = Math.min(minY, current[1]);
                    maxY = Math.max(maxY, current[1]);
                    break;
                case 4: // close
                    break;
                default: // curves
                    throw new UnsupportedOperationException("Curved Shape bounds are not bound");
            }
            path.next();
        }
        // A path with no points keeps the infinities, which would cast to int extremes, so an
        // empty Rectangle is returned instead.
        if (minX == Double.POSITIVE_INFINITY) return new Rectangle();
        // Flooring the minimums and ceiling the maximums makes the box cover fractional points on
        // every side.
        final int x = (int) Math.floor(minX);
        final int y = (int) Math.floor(minY);
        return new Rectangle(x, y, (int) Math.ceil(maxX) - x, (int) Math.ceil(maxY) - y);
    }

    /**
     * Builds an iterator for a Rectangle, through Rectangle2D.Double, or for a Polygon; every
     * other shape type throws.
     */
    public static PathIterator path(Shape shape, AffineTransform transform) {
        if (shape instanceof Rectangle) {
            final Rectangle rectangle = (Rectangle) shape;
            return new Rectangle2D.Double(rectangle.x, rectangle.y, rectangle.width, rectangle.height).getPathIterator(transform);
        }
        if (!(shape instanceof Polygon)) {
            throw new UnsupportedOperationException("Actual Shape path is not bound: " + shape.getClass().getName());
        }
        final Polygon polygon = (Polygon) shape;
        return new PathIterator() {
            // Index 0 to npoints - 1 yields the polygon's points, index npoints yields the close
            // segment, and any higher index means done.
            int index;

            @Override
            public boolean isDone() {
                // An empty polygon is done at once, so it never yields a lone close segment.
                return (polygon.npoints == 0) || (index > polygon.npoints);
            }

            @Override
            public void next() {
                ++index;
            }

            @Override
            public int currentSegment(double[] coordinates) {
                if (isDone()) throw new NoSuchElementException();
                if (index == polygon.npoints) {
                    return 4; // close
                } else {
                    coordinates[0] = polygon.xpoints[index];
                    coordinates[1] = polygon.ypoints[index];
                    // The transform maps the point in place, after the raw int coordinates are
                    // copied in.
                    if (transform != null) transform.transform(coordinates, 0, coordinates, 0, 1);
                    return (index == 0) ? 0 : 1; // move to first point, line to the others
                }
            }

            @Override
            public int currentSegment(float[] coordinates) {
                // The double variant writes only slots 0 and 1, so a two-slot buffer is enough;
                // close segments copy nothing.
                final double[] auxiliary = new double[2];
                final int segment = currentSegment(auxiliary);
                if (segment != 4) {
                    coordinates[0] = (float) auxiliary[0];
                    coordinates[1] = (float) auxiliary[1];
                }
                return segment;
            }

            @Override
            public int getWindingRule() {
                return 0; // even-odd
            }
        };
    }

    /**
     * Calls edge for each straight edge, with the subpath start as initial and the last point as
     * previous, and stops with true as soon as edge returns true. A subpath left open is closed
     * implicitly, both when a new move starts and at the end of the path.
     */
    private static boolean edges(Shape shape, Edge edge) {
        final PathIterator path = shape.getPathIterator(null);
        final double[] current = new double[6];
        double initialX = 0;
        double initialY = 0;
        double previousX = 0;
        double previousY = 0;
        boolean open = false;
        while (!path.isDone()) {
            switch (path.currentSegment(current)) {
                case 0: // move to
                    // A move while a subpath is open first tests the implicit edge back to that
                    // subpath's start.
                    if (open && edge.test(previousX, previousY, initialX, initialY))
                        return true;
                    previousX = initialX = current[0];
                    previousY = initialY = current[1];
                    open = true;
                    break;
                case 4: // close
                    if (open && edge.test(previousX, previousY, initialX, initialY))
                        return true;
                    // After a close, the current point returns to the subpath start, so a
                    // following line segment starts there.
                    previousX = initialX;
                    previousY = initialY;
                    open = false;
                    break;
                case 1: // line to
                    if (edge.test(previousX, previousY, current[0], current[1]))
                        return true;
                    previousX = current[0];
                    previousY = current[1];
                    break;
                default: // curves
                    throw new UnsupportedOperationException("Curved Shape intersections are not bound");
            }
            path.next();
        }
        return open && edge.test(previousX, previousY, initialX, initialY);
    }

    /**
     * Counts crossings of a ray from (x, y) toward +x. For the square (0,0) (10,0) (10,10) (0,10)
     * and the point (5,5), only the edge at x = 10 lies to the right, giving a count of 1, so the
     * point is inside.
     */
    public static boolean contains(Shape shape, double x, double y) {
        final int[] pathCircuit = new int[]{0};
        edges(shape, (double x1, double y1, double x2, double y2) -> {
            // The half-open test counts a vertex lying exactly at y once and skips horizontal
            // edges, so y2 - y1 below is never zero.
            if ((y1 > y) != (y2 > y)) {
                if (x < (x2 - x1) * (y - y1) / (y2 - y1) + x1) {
                    // Downward edges in screen terms, where y grows, add 1 and upward edges
                    // subtract 1; the non-zero rule needs this sign.
                    pathCircuit[0] += (y2 > y1) ? 1 : -1;
                }
            }
            return false; // keep visiting every edge
        });
        // A second iterator is created only to read the winding rule.
        final int winding = shape.getPathIterator(null).getWindingRule();
        // winding rule 0 is even-odd
        return (winding == 0) ? ((pathCircuit[0] & 1) != 0) : (pathCircuit[0] != 0);
    }

    /**
     * When all is true, tells whether the rectangle lies inside the shape: all four corners inside
     * and no edge crossing it. When all is false, tells whether they overlap: any corner inside or
     * any edge crossing.
     */
    public static boolean rectangle(Shape shape, double x, double y, double w, double h, boolean all) {
        // An empty or negative rectangle gives false in both modes.
        if (w <= 0 || h <= 0) return false;
        final boolean containsTopLeft = shape.contains(x, y);
        final boolean containsTopRight = shape.contains(x + w, y);
        final boolean containsBottomRight = shape.contains(x + w, y + h);
        final boolean containsBottomLeft = shape.contains(x, y + h);
        final boolean intersects = edges(shape, (double x1, double y1, double x2, double y2) ->
                segmentRectangle(x1, y1, x2, y2, x, y, w, h));
        if (all) {
            return containsTopLeft && containsTopRight && containsBottomRight && containsBottomLeft && (!intersects);
        } else {
            return containsTopLeft || containsTopRight || containsBottomRight || containsBottomLeft || intersects;
        }
    }

    /**
     * Callback for one edge from (addX1, addY1) to (addX2, addY2); returning true stops the walk
     * in edges.
     */
    private interface Edge {
        boolean test(double addX1, double addY1, double addX2, double addY2);
    }

    /**
     * Parametric clipping: p and q hold the left, right, top and bottom bounds, and t0 and t1
     * narrow the visible part of the segment within [0, 1]. Example: (-5,5) to (15,5) against
     * (0,0,10,10) gives t0 = 0.25 and t1 = 0.75, so it intersects.
     */
    private static boolean segmentRectangle(double x1, double y1, double x2, double y2, double rx, double ry, double rw, double rh) {
        final double dx = x2 - x1;
        final double dy = y2 - y1;
        final double[] p = new double[]{-dx, dx, -dy, dy};
        final double[] q = new double[]{x1 - rx, rx + rw - x1, y1 - ry, ry + rh - y1};
        double t0 = 0, t1 = 1;
        for (int i = 0; i < 4; i++) {
            final double pi = p[i];
            final double qi = q[i];
            if (pi == 0) {
                // Any qi <= 0 also rejects a segment lying exactly on a boundary line.
                if (qi <= 0) return false; // parallel and outside rect
            } else {
                final double t = qi / pi;
                if (pi < 0) t0 = Math.max(t0, t);
                else t1 = Math.min(t1, t);
                if (t0 >= t1) return false; // non intersecting
            }
        }
        // A segment touching the rectangle at a single point, where t0 equals t1, counts as not
        // intersecting.
        return t0 < t1; // there's an intersection
    }
}
