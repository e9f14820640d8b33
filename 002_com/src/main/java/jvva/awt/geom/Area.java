/*
 * Keeps a list of part shapes. contains asks each part in order and stops at the first hit. The
 * path iterator walks each part's own path one after another, reporting the non-zero rule. It
 * moves on lazily, skipping exhausted part paths whenever it is asked for a segment.
 */
package jvva.awt.geom;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

import jvva.awt.Shape;

/**
 * Union of shapes. A point is inside when it is inside any added shape; the outline is the added
 * outlines one after another.
 */
public class Area implements Shape {
    /**
     * Shapes in the order added; an Area made with no shape has none, so contains is false
     * everywhere and its path is done at once.
     */
    private final List<Shape> parts = new ArrayList<Shape>();

    public Area() {
    }

    public Area(Shape shape) {
        parts.add(shape);
    }

    public void add(Area area) {
        // Takes over the other area's parts, not the area itself, so nested areas flatten into one
        // list; later additions to that area do not reach this one.
        parts.addAll(area.parts);
    }

    @Override
    public boolean contains(double x, double y) {
        for (Shape part : parts) {
            if (part.contains(x, y)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs through each part's path in the order added.
     */
    @Override
    public PathIterator getPathIterator(final AffineTransform transform) {
        // Every part's iterator is made here, all with the same transform, and then used up in
        // turn.
        final List<PathIterator> paths = new ArrayList<PathIterator>();
        for (Shape part : parts) {
            paths.add(part.getPathIterator(transform));
        }
        return new PathIterator() {
            int index;

            private PathIterator current() {
                // Skips parts whose paths are exhausted, empty ones included; e.g. with parts of
                // 5, 0 and 5 segments, after five next() calls index moves past both the first and
                // the empty second part.
                while (index < paths.size() && paths.get(index).isDone()) {
                    index++;
                }
                return index < paths.size() ? paths.get(index) : null;
            }

            @Override
            public int getWindingRule() {
                return 1; // non-zero
            }

            @Override
            public boolean isDone() {
                return current() == null;
            }

            @Override
            public void next() {
                PathIterator path = current();
                // Past the last part, next() does nothing.
                if (path != null) {
                    path.next();
                }
            }

            @Override
            public int currentSegment(float[] coordinates) {
                PathIterator path = current();
                // An empty or fully walked area has no current segment.
                if (path == null) throw new NoSuchElementException();
                return path.currentSegment(coordinates);
            }

            @Override
            public int currentSegment(double[] coordinates) {
                PathIterator path = current();
                if (path == null) throw new NoSuchElementException();
                return path.currentSegment(coordinates);
            }
        };
    }
}
