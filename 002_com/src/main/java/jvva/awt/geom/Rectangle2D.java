/*
 * Abstract double-valued rectangle whose outline is built from its four getters; the Double
 * subclass keeps them in public fields. getPathIterator reads the getters once, so an iterator
 * keeps the corners it was made with even if the fields change later.
 */
package jvva.awt.geom;

import java.util.NoSuchElementException;

import jvva.awt.Shape;

/**
 * Rectangle with double coordinates. Its outline runs clockwise on screen from the top-left corner.
 */
public abstract class Rectangle2D implements Shape {
    public abstract double getX();

    public abstract double getY();

    public abstract double getWidth();

    public abstract double getHeight();

    /**
     * Five segments: move to the top-left corner, lines to the other three corners, then close.
     * The transform may be null.
     */
    @Override
    public PathIterator getPathIterator(final AffineTransform transform) {
        // Corner pairs are top-left, top-right, bottom-right, bottom-left; e.g. x=10, y=20,
        // width=30, height=40 gives 10,20 40,20 40,60 10,60.
        final double[] corners = {
                getX(), getY(),
                getX() + getWidth(), getY(),
                getX() + getWidth(), getY() + getHeight(),
                getX(), getY() + getHeight()};
        if (transform != null) {
            // Maps all four points in place: source and destination are the same array at offset
            // 0.
            transform.transform(corners, 0, corners, 0, 4);
        }
        return new PathIterator() {
            int index;

            @Override
            public int getWindingRule() {
                return 1; // non-zero
            }

            @Override
            public boolean isDone() {
                // Indices 0 to 3 are the corners and 4 is the close, so the walk is done after
                // five next() calls.
                return index > 4;
            }

            @Override
            public void next() {
                ++index;
            }

            @Override
            public int currentSegment(double[] coordinates) {
                if (isDone()) throw new NoSuchElementException();
                // The close segment leaves the caller's array untouched.
                if (index == 4) return 4; // close
                coordinates[0] = corners[index * 2];
                coordinates[1] = corners[index * 2 + 1];
                return index == 0 ? 0 : 1; // move to the first corner, line to the others
            }

            @Override
            public int currentSegment(float[] coordinates) {
                // Reuses the double version and narrows each value to float, writing nothing for
                // the close segment.
                final double[] auxiliary = new double[2];
                final int segment = currentSegment(auxiliary);
                if (segment != 4) {
                    coordinates[0] = (float) auxiliary[0];
                    coordinates[1] = (float) auxiliary[1];
                }
                return segment;
            }
        };
    }

    public static class Double extends Rectangle2D {
        public double x;
        public double y;
        public double width;
        public double height;

        public Double(double x, double y, double width, double height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }

        @Override
        public double getX() {
            return x;
        }

        @Override
        public double getY() {
            return y;
        }

        @Override
        public double getWidth() {
            return width;
        }

        @Override
        public double getHeight() {
            return height;
        }
    }
}
