/*
 * Holds a 2D affine matrix as six doubles, starting at identity. The setTo methods overwrite all
 * six values, while translate, scale, shear and rotate post-multiply, so each new operation acts
 * on points before the existing ones; preConcatenate applies its argument after. The transform
 * methods map Point2D objects or packed x,y arrays. The inverse methods rebuild the inverse on
 * every call and throw when the determinant is zero. Constructors and getMatrix use the column
 * order {m00, m10, m01, m11, m02, m12}.
 */
package jvva.awt.geom;

import java.io.Serializable;

/**
 * A class representing transform matrix.
 */
public class AffineTransform implements Cloneable, Serializable {
    /**
     * These six values are the top two rows of a 3x3 matrix; a point maps to (m00*x + m01*y + m02,
     * m10*x + m11*y + m12).
     */
    private double m00 = 1; // scale x
    private double m01; // shear x
    private double m02; // translate x
    private double m10; // shear y
    private double m11 = 1; // scale y
    private double m12; // translate y

    public AffineTransform() {
    }

    /**
     * The arguments come column by column, first column, second column, then translation, not row
     * by row.
     */
    public AffineTransform(double m00, double m10, double m01, double m11, double m02, double m12) {
        setTransform(m00, m10, m01, m11, m02, m12);
    }

    public AffineTransform(AffineTransform transform) {
        setTransform(transform);
    }

    public AffineTransform(float m00, float m10, float m01, float m11, float m02, float m12) {
        this((double)m00, (double)m10, (double)m01, (double)m11, (double)m02, (double)m12);
    }

    /**
     * An array shorter than four throws ArrayIndexOutOfBoundsException; four or five entries leave
     * translation at zero, so {2, 0, 0, 3} is a plain scale by 2 and 3.
     */
    public AffineTransform(double[] flatMatrix) {
        this(flatMatrix[0], flatMatrix[1], flatMatrix[2], flatMatrix[3], (flatMatrix.length > 4) ? flatMatrix[4] : 0, (flatMatrix.length > 5) ? flatMatrix[5] : 0);
    }

    public AffineTransform(float[] flatMatrix) {
        this(flatMatrix[0], flatMatrix[1], flatMatrix[2], flatMatrix[3], (flatMatrix.length > 4) ? flatMatrix[4] : 0, (flatMatrix.length > 5) ? flatMatrix[5] : 0);
    }

    public void setTransform(double m00, double m10, double m01, double m11, double m02, double m12) {
        this.m00 = m00; // scale x
        this.m10 = m10; // shear y
        this.m01 = m01; // shear x
        this.m11 = m11; // scale y
        this.m02 = m02; // translate x
        this.m12 = m12; // translate y
    }

    public void setTransform(AffineTransform transform) {
        setTransform(transform.m00, transform.m10, transform.m01, transform.m11, transform.m02, transform.m12);
    }

    public void setToIdentity() {
        setTransform(1, 0, 0, 1, 0, 0);
    }

    public void setToTranslation(double m02, double m12) {
        setTransform(1, 0, 0, 1, m02, m12);
    }

    public void setToScale(double m00, double m11) {
        setTransform(m00, 0, 0, m11, 0, 0);
    }

    /**
     * The shear x value goes into m01, so setToShear(0.5, 0) maps x to x + 0.5*y.
     */
    public void setToShear(double m01, double m10) {
        setTransform(1, m10, m01, 1, 0, 0);
    }

    /**
     * Math.sin(PI/2) is exactly 1.0 while Math.cos(PI/2) is about 6.1e-17, so snapping the other
     * value to zero keeps quarter and half turns exact.
     */
    public void setToRotation(double theta) {
        double sin = Math.sin(theta);
        double cos = Math.cos(theta);
        if (sin == 1.0 || sin == -1.0) {
            cos = 0.0;
        }
        if (cos == 1.0 || cos == -1.0) {
            sin = 0.0;
        }
        setTransform(cos, sin, -sin, cos, 0, 0);
    }

    public void setToRotation(double theta, double x, double y) {
        setToRotation(theta);
        // Reads back the snapped cosine and sine, then sets translation so (x, y) maps to itself.
        // Example: a quarter turn about (1, 0) gives m02 = 1 and m12 = -1, and (1, 0) maps to (0*1
        // - 1*0 + 1, 1*1 + 0*0 - 1) = (1, 0).
        double cos = m00;
        double sin = m10;
        /**
         * <tr><td>                    &nbsp;cos(theta)</td><td>              -sin(theta)</td><td> x-x*cos(theta)+y*sin(theta)&nbsp;</td></tr>
         * <tr><td>                    &nbsp;sin(theta)</td><td>               cos(theta)</td><td> x*sin(theta)+y-y*cos(theta)&nbsp;</td></tr>
         */
        m02 = x * (1.0 - cos) + y * sin;
        m12 = y * (1.0 - cos) - x * sin;
    }

    public static AffineTransform getTranslateInstance(double tx, double ty) {
        final AffineTransform at = new AffineTransform();
        at.setToTranslation(tx, ty);
        return at;
    }

    public static AffineTransform getScaleInstance(double sx, double sy) {
        final AffineTransform at = new AffineTransform();
        at.setToScale(sx, sy);
        return at;
    }

    public static AffineTransform getShearInstance(double shx, double shy) {
        final AffineTransform at = new AffineTransform();
        at.setToShear(shx, shy);
        return at;
    }

    public static AffineTransform getRotateInstance(double theta) {
        final AffineTransform at = new AffineTransform();
        at.setToRotation(theta);
        return at;
    }

    public static AffineTransform getRotateInstance(double theta, double x, double y) {
        final AffineTransform at = new AffineTransform();
        at.setToRotation(theta, x, y);
        return at;
    }

    /**
     * Sets this to this times view, so view acts on points first. Example: translate(5, 0)
     * concatenated with scale(2, 2) maps (1, 1) to (7, 2), scaling first and then moving.
     */
    public void concatenate(AffineTransform view) {
        final double z00 = m00, z10 = m10, z01 = m01, z11 = m11,  z02 = m02, z12 = m12;
        final double x00 = view.m00, x10 = view.m10, x01 = view.m01, x11 = view.m11,  x02 = view.m02, x12 = view.m12;
        setTransform(
                z00 * x00 + z01 * x10,  z10 * x00 + z11 * x10,
                z00 * x01 + z01 * x11,  z10 * x01 + z11 * x11,
                z00 * x02 + z01 * x12 + z02,
                z10 * x02 + z11 * x12 + z12);
    }

    public void preConcatenate(AffineTransform view) {
        // Working on a copy leaves view unchanged while this times view is formed as view times
        // this.
        AffineTransform copy = new AffineTransform(view);
        copy.concatenate(this);
        setTransform(copy);
    }

    /**
     * Because this post-multiplies, scale(2, 2) followed by translate(1, 0) moves by 2 device
     * units, not 1.
     */
    public void translate(double m02, double m12) {
        concatenate(getTranslateInstance(m02, m12));
    }

    public void scale(double m00, double m11) {
        concatenate(getScaleInstance(m00, m11));
    }

    public void shear(double m01, double m10) {
        concatenate(getShearInstance(m01, m10));
    }

    public void rotate(double theta) {
        concatenate(getRotateInstance(theta));
    }

    public void rotate(double theta, double x, double y) {
        concatenate(getRotateInstance(theta, x, y));
    }

    public double getScaleX() {
        return m00;
    }

    public double getScaleY() {
        return m11;
    }

    public double getShearX() {
        return m01;
    }

    public double getShearY() {
        return m10;
    }

    public double getTranslateX() {
        return m02;
    }

    public double getTranslateY() {
        return m12;
    }

    /**
     * The determinant of the linear part; zero means the plane collapses onto a line or a point,
     * and createInverse rejects it.
     */
    public double getDeterminant() {
        return m00 * m11 - m01 * m10;
    }

    /**
     * Returns a boolean that indicates whether this matrix
     * represents an identity transform.
     * @return boolean indicating if transform is identity.
     */
    public boolean isIdentity() {
        // @formatter:off
        return (m00 == 1 && m11 == 1 && m10 == 0 && m01 == 0 && m02 == 0 && m12 == 0);
        // @formatter:on
    }

    /**
     * Retrieves the values of the transform matrix.  The values are
     * stored in <code>flatMatrix</code> as { m00, m10, m01, m11, m02, m12 }.
     * An <code>ArrayIndexOutOfBoundsException</code> is thrown if
     * <code>flatMatrix</code> is not large enough.
     * @param flatMatrix The value of this transform matrix.
     */
    public void getMatrix(double[] flatMatrix) {
        flatMatrix[0] = m00;
        flatMatrix[1] = m10;
        flatMatrix[2] = m01;
        flatMatrix[3] = m11;
        if (flatMatrix.length > 4) flatMatrix[4] = m02;
        if (flatMatrix.length > 5) flatMatrix[5] = m12;
    }

    public Point2D transform(Point2D src, Point2D dst) {
        // A missing dst is created with the same precision as src, Float for Float and Double
        // otherwise.
        if (dst == null) {
            if (src instanceof Point2D.Float)
                dst = new Point2D.Float();
            else
                dst = new Point2D.Double();
        }
        // Both coordinates are read before dst is written, so src and dst may be the same object.
        double x = src.getX(), y = src.getY();
        dst.setLocation(m00 * x + m01 * y + m02, m10 * x + m11 * y + m12);
        return dst;
    }

    /**
     * Ignores translation, for mapping direction vectors; a missing dst is always a
     * Point2D.Double.
     */
    public Point2D deltaTransform(Point2D src, Point2D dst) {
        if (dst == null) dst = new Point2D.Double();
        double x = src.getX(), y = src.getY();
        dst.setLocation(m00 * x + m01 * y, m10 * x + m11 * y);
        return dst;
    }

    public void transform(double[] src, int srcOff, double[] dst, int dstOff, int numPts) {
        double x, y;
        // Results go to a buffer first, so src and dst may be the same or overlapping arrays, as
        // in the in-place mapping in ShapeMath.path.
        final double[] tmp = new double[numPts * 2];
        for (int p = 0; p < numPts; p++) {
            int q = p * 2;
            int s = srcOff + q;
            x = src[s];
            y = src[s + 1];
            tmp[q] = m00 * x + m01 * y + m02;
            tmp[q+1] = m10 * x + m11 * y + m12;
        }
        System.arraycopy(tmp, 0, dst, dstOff, tmp.length);
    }

    public void transform(float[] src, int srcOff, float[] dst, int dstOff, int numPts) {
        double x, y;
        final float[] tmp = new float[numPts * 2];
        for (int p = 0; p < numPts; p++) {
            int q = p * 2;
            int s = srcOff + q;
            x = src[s];
            y = src[s + 1];
            tmp[q] = (float) (m00 * x + m01 * y + m02);
            tmp[q + 1] = (float) (m10 * x + m11 * y + m12);
        }
        System.arraycopy(tmp, 0, dst, dstOff, tmp.length);
    }

    /**
     * Mixed-precision variants write straight into dst, since a float array and a double array
     * cannot be the same array.
     */
    public void transform(float[] src, int srcOff, double[] dst, int dstOff, int numPts) {
        double x, y;
        for (int p = 0; p < numPts; p++) {
            int q = p * 2;
            int s = srcOff + q;
            x = src[s];
            y = src[s + 1];
            int d = dstOff + q;
            dst[d] = m00 * x + m01 * y + m02;
            dst[d + 1] = m10 * x + m11 * y + m12;
        }
    }

    public void transform(double[] src, int srcOff, float[] dst, int dstOff, int numPts) {
        double x, y;
        for (int p = 0; p < numPts; p++) {
            int q = p * 2;
            int s = srcOff + q;
            x = src[s];
            y = src[s + 1];
            int d = dstOff + q;
            dst[d] = (float) (m00 * x + m01 * y + m02);
            dst[d + 1] = (float) (m10 * x + m11 * y + m12);
        }
    }

    public AffineTransform createInverse() throws NoninvertibleTransformException {
        final double det = getDeterminant();
        // Only a determinant of zero, or at most the smallest subnormal, is rejected; nearly
        // singular matrices are still inverted. Example: scale(2, 4) has det 8 and inverts to m00
        // = 4/8 = 0.5 and m11 = 2/8 = 0.25.
        if (Math.abs(det) <= Double.MIN_VALUE) {
            throw new NoninvertibleTransformException("Determinant is zero");
        }
        // The translation is the negated inverse linear part applied to the old translation;
        // translate(3, 4) inverts to (-3, -4).
        return new AffineTransform(
                m11 / det,              -m10 / det,
                -m01 / det,              m00 / det,
                (m01 * m12 - m11 * m02) / det,
                -(m00 * m12 - m10 * m02) / det);
    }

    public void invert() throws NoninvertibleTransformException {
        setTransform(createInverse());
    }

    /**
     * The inverse is rebuilt on each call; for many points, call createInverse once and reuse it.
     */
    public Point2D inverseTransform(Point2D src, Point2D dst) throws NoninvertibleTransformException {
        return createInverse().transform(src, dst);
    }

    public void inverseTransform(double[] src, int srcOff, double[] dst, int dstOff, int numPts) throws NoninvertibleTransformException {
        createInverse().transform(src, srcOff, dst, dstOff, numPts);
    }

    @Override
    public Object clone() {
        // Builds the copy through the copy constructor instead of super.clone.
        return new AffineTransform(this);
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof AffineTransform)) return false;
        final AffineTransform transform = (AffineTransform) object;
        // Exact double comparison: 0.0 equals -0.0, and a NaN entry makes equals false, even
        // against the same object.
        return (m00 == transform.m00) && (m10 == transform.m10) && (m01 == transform.m01)
            && (m11 == transform.m11) && (m02 == transform.m02) && (m12 == transform.m12);
    }

    @Override
    public int hashCode() {
        long bits = 1;
        final double[] values = { m00, m10, m01, m11, m02, m12 };
        for (double value : values) {
            // Adding 0.0 turns -0.0 into 0.0, so entries equal under equals hash alike.
            bits = bits * 31 + Double.doubleToLongBits(value + 0.0);
        }
        // Folds the 64-bit accumulator into 32 bits by XORing its high half into its low half.
        return (int) (bits ^ (bits >>> 32));
    }
}
