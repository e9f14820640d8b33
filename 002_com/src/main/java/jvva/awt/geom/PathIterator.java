package jvva.awt.geom;

/**
 * Walks a shape's outline one segment at a time. Segment types: 0 move to, 1 line to, 2 quad to,
 * 3 cubic to, 4 close. Winding rules: 0 even-odd, 1 non-zero.
 */
public interface PathIterator {
    int getWindingRule();

    boolean isDone();

    void next();

    int currentSegment(float[] coordinates);

    int currentSegment(double[] coordinates);
}
