/*
 * Shape interface in which every method has a default. Bounds, point containment, rectangle tests
 * and path iteration are all handed to ShapeMath with this shape. The overloads that take Point2D
 * or Rectangle2D unpack them into doubles, and getBounds2D widens the integer bounds.
 * Implementations can override any method to replace the ShapeMath behaviour.
 */
package jvva.awt;

import jvva.awt.geom.AffineTransform;
import jvva.awt.geom.PathIterator;
import jvva.awt.geom.Point2D;
import jvva.awt.geom.Rectangle2D;

public interface Shape {
    default Rectangle getBounds() {
        return ShapeMath.bounds(this);
    }

    default Rectangle2D getBounds2D() {
        Rectangle r = getBounds();
        return new Rectangle2D.Double(r.x, r.y, r.width, r.height);
    }

    default boolean contains(double x, double y) {
        return ShapeMath.contains(this, x, y);
    }

    default boolean contains(Point2D p) {
        return contains(p.getX(), p.getY());
    }

    default boolean intersects(double x, double y, double width, double height) {
        // Intersection and containment share ShapeMath.rectangle; the final flag is false for
        // intersects and true for contains.
        return ShapeMath.rectangle(this, x, y, width, height, false);
    }

    default boolean intersects(Rectangle2D r) {
        return intersects(r.getX(), r.getY(), r.getWidth(), r.getHeight());
    }

    default boolean contains(double x, double y, double width, double height) {
        return ShapeMath.rectangle(this, x, y, width, height, true);
    }

    default boolean contains(Rectangle2D r) {
        return contains(r.getX(), r.getY(), r.getWidth(), r.getHeight());
    }

    default PathIterator getPathIterator(AffineTransform transform) {
        return ShapeMath.path(this, transform);
    }

    /**
     * The flatness argument is ignored, so this returns the same iterator as the one-argument
     * overload.
     */
    default PathIterator getPathIterator(AffineTransform transform, double flatness) {
        return getPathIterator(transform);
    }
}
