package jvva.awt;

import java.util.Arrays;

/**
 * Closed polygon over the first npoints entries of xpoints and ypoints; its Shape geometry comes
 * from the ShapeMath defaults (even-odd rule).
 */
public class Polygon implements Shape {
    public int npoints;
    public int[] xpoints;
    public int[] ypoints;

    /**
     * Copies the first npoints coordinates, so later changes to the arrays do not move it.
     */
    public Polygon(int[] xpoints, int[] ypoints, int npoints) {
        this.npoints = npoints;
        this.xpoints = Arrays.copyOf(xpoints, npoints);
        this.ypoints = Arrays.copyOf(ypoints, npoints);
    }
}
