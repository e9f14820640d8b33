/*
 * Keeps a 3x4 affine transform in twelve float fields and changes it in place. The rotation
 * methods mix two of its three rows using the cosine and sine of an angle, the translate methods
 * add to the last column, and describe and toString print it row by row. The rotations include the
 * translation column, so each one also turns any offset added before it. Methods taking an extra
 * int or byte argument rewrap any RuntimeException through ErrorWrapper.wrap with a short tag. A
 * static helper also finds the index of the smallest element of a TypedArray.
 */
package unnamed;

public class Matrix {
    public static LightMap playerPositions;
    static int count;
    /**
     * Field names do not follow the layout: the printed rows are m01,m10,m11,tx then
     * m12,m00,m02,tz then m20,m21,m22,ty, so the diagonal is m01, m00, m22 and the translation
     * column is tx, tz, ty.
     */
    float m00; float tx; float m02; float m10; float ty; float m20; float tz; float m22; float m01; float m11; float m12; float m21;
    static { new Matrix(); }
    public Matrix() { initialize(-1023999147); }

    /**
     * Puts 1 on the diagonal (m01, m00, m22) and zero in every other entry, including the
     * translation column.
     */
    void setIdentity() { m01=m00=m22=1.0f; m11=m02=m10=m12=m20=m21=0; tx=ty=tz=0; }
    void resetIdentity() { setIdentity(); }
    void clearMatrix() { setIdentity(); }
    void loadIdentity() { setIdentity(); }
    void initialize(int i) {
        try { setIdentity(); }
        catch (RuntimeException re) { throw ErrorWrapper.wrap(re, "rg.ap()"); }
    }

    // rotates the second and third rows by the given angle
    public static void rotateZStatic(Matrix m, float angle) {
        if (m == null) { m.rotateYSimple(angle); return; }
        float c = (float) Math.cos(angle), s = (float) Math.sin(angle);
        // Every entry is copied to a local first because each new row is built from both old rows;
        // writing in place would feed an already changed value into the second formula. With
        // second row r1 and third row r2 the result is r1' = c*r1 - s*r2 and r2' = s*r1 + c*r2; at
        // angle pi/2 the identity gives m00 = 0 and m21 = 1.
        float m12v = m.m12, m20v = m.m20, m00v = m.m00, m21v = m.m21, m02v = m.m02, m22v = m.m22, tzv = m.tz, tyv = m.ty;
        m.m12 = c*m12v - s*m20v; m.m20 = s*m12v + c*m20v;
        m.m00 = c*m00v - s*m21v; m.m21 = c*m21v + s*m00v;
        m.m02 = c*m02v - s*m22v; m.m22 = c*m22v + s*m02v;
        m.tz = c*tzv - s*tyv; m.ty = s*tzv + c*tyv;
    }

    /**
     * Same row rotation as rotateZStatic, applied to this instance; rotateX and rotateXSimple
     * compute identical results.
     */
    public void rotateZ(float angle) {
        float c = (float) Math.cos(angle), s = (float) Math.sin(angle);
        float m12v = m12, m20v = m20, m00v = m00, m21v = m21, m02v = m02, m22v = m22, tzv = tz, tyv = ty;
        m12 = c*m12v - s*m20v; m20 = s*m12v + c*m20v;
        m00 = c*m00v - s*m21v; m21 = c*m21v + s*m00v;
        m02 = c*m02v - s*m22v; m22 = c*m22v + s*m02v;
        tz = c*tzv - s*tyv; ty = s*tzv + c*tyv;
    }

    /**
     * Same rotation as rotateZ, with any RuntimeException rewrapped under the tag rg.aj().
     */
    public void rotateX(float angle, int i) {
        try {
            float c = (float) Math.cos(angle), s = (float) Math.sin(angle);
            float m12v = m12, m20v = m20, m00v = m00, m21v = m21, m02v = m02, m22v = m22, tzv = tz, tyv = ty;
            m12 = c*m12v - s*m20v; m20 = s*m12v + c*m20v;
            m00 = c*m00v - s*m21v; m21 = c*m21v + s*m00v;
            m02 = c*m02v - s*m22v; m22 = c*m22v + s*m02v;
            tz = c*tzv - s*tyv; ty = s*tzv + c*tyv;
        } catch (RuntimeException re) { throw ErrorWrapper.wrap(re, "rg.aj()"); }
    }

    public void rotateXSimple(float angle) {
        float c = (float) Math.cos(angle), s = (float) Math.sin(angle);
        float m12v = m12, m20v = m20, m00v = m00, m21v = m21, m02v = m02, m22v = m22, tzv = tz, tyv = ty;
        m12 = c*m12v - s*m20v; m20 = s*m12v + c*m20v;
        m00 = c*m00v - s*m21v; m21 = c*m21v + s*m00v;
        m02 = c*m02v - s*m22v; m22 = c*m22v + s*m02v;
        tz = c*tzv - s*tyv; ty = s*tzv + c*tyv;
    }

    // rotates the first and third rows by the given angle
    public void rotateY(float angle) {
        float c = (float) Math.cos(angle), s = (float) Math.sin(angle);
        // With first row r0 and third row r2 the result is r0' = c*r0 + s*r2 and r2' = c*r2 -
        // s*r0, the opposite sign pattern to rotateZ; at angle pi/2 the identity gives m01 = 0 and
        // m20 = -1.
        float m01v = m01, m20v = m20, m10v = m10, m21v = m21, m11v = m11, m22v = m22, txv = tx, tyv = ty;
        m01 = c*m01v + s*m20v; m20 = c*m20v - s*m01v;
        m10 = c*m10v + s*m21v; m21 = c*m21v - s*m10v;
        m11 = c*m11v + s*m22v; m22 = c*m22v - s*m11v;
        tx = c*txv + s*tyv; ty = c*tyv - s*txv;
    }

    /**
     * Same as rotateY with exceptions rewrapped under rg.an(); rotateYSimple and rotateYAlt also
     * compute exactly what rotateY does.
     */
    public void rotateYChecked(float angle, int i) {
        try {
            float c = (float) Math.cos(angle), s = (float) Math.sin(angle);
            float m01v = m01, m20v = m20, m10v = m10, m21v = m21, m11v = m11, m22v = m22, txv = tx, tyv = ty;
            m01 = c*m01v + s*m20v; m20 = c*m20v - s*m01v;
            m10 = c*m10v + s*m21v; m21 = c*m21v - s*m10v;
            m11 = c*m11v + s*m22v; m22 = c*m22v - s*m11v;
            tx = c*txv + s*tyv; ty = c*tyv - s*txv;
        } catch (RuntimeException re) { throw ErrorWrapper.wrap(re, "rg.an()"); }
    }

    public void rotateYSimple(float angle) {
        float c = (float) Math.cos(angle), s = (float) Math.sin(angle);
        float m01v = m01, m20v = m20, m10v = m10, m21v = m21, m11v = m11, m22v = m22, txv = tx, tyv = ty;
        m01 = c*m01v + s*m20v; m20 = c*m20v - s*m01v;
        m10 = c*m10v + s*m21v; m21 = c*m21v - s*m10v;
        m11 = c*m11v + s*m22v; m22 = c*m22v - s*m11v;
        tx = c*txv + s*tyv; ty = c*tyv - s*txv;
    }

    public void rotateYAlt(float angle) {
        float c = (float) Math.cos(angle), s = (float) Math.sin(angle);
        float m01v = m01, m20v = m20, m10v = m10, m21v = m21, m11v = m11, m22v = m22, txv = tx, tyv = ty;
        m01 = c*m01v + s*m20v; m20 = c*m20v - s*m01v;
        m10 = c*m10v + s*m21v; m21 = c*m21v - s*m10v;
        m11 = c*m11v + s*m22v; m22 = c*m22v - s*m11v;
        tx = c*txv + s*tyv; ty = c*tyv - s*txv;
    }

    // rotates the first and second rows by the given angle
    void rotateAxisA(float angle, byte b) {
        try {
            float c = (float) Math.cos(angle), s = (float) Math.sin(angle);
            // With first row r0 and second row r1 the result is r0' = c*r0 - s*r1 and r1' = c*r1 +
            // s*r0; at angle pi/2 the identity gives m01 = 0 and m12 = 1. rotateAxisB, C and D
            // compute the same without the exception wrapper.
            float m01v = m01, m12v = m12, m10v = m10, m00v = m00, m11v = m11, m02v = m02, txv = tx, tzv = tz;
            m01 = c*m01v - s*m12v; m12 = c*m12v + s*m01v;
            m10 = c*m10v - s*m00v; m00 = c*m00v + s*m10v;
            m11 = c*m11v - s*m02v; m02 = c*m02v + s*m11v;
            tx = c*txv - s*tzv; tz = c*tzv + s*txv;
        } catch (RuntimeException re) { throw ErrorWrapper.wrap(re, "rg.ai()"); }
    }

    void rotateAxisB(float angle) {
        float c = (float) Math.cos(angle), s = (float) Math.sin(angle);
        float m01v = m01, m12v = m12, m10v = m10, m00v = m00, m11v = m11, m02v = m02, txv = tx, tzv = tz;
        m01 = c*m01v - s*m12v; m12 = c*m12v + s*m01v;
        m10 = c*m10v - s*m00v; m00 = c*m00v + s*m10v;
        m11 = c*m11v - s*m02v; m02 = c*m02v + s*m11v;
        tx = c*txv - s*tzv; tz = c*tzv + s*txv;
    }

    void rotateAxisC(float angle) {
        float c = (float) Math.cos(angle), s = (float) Math.sin(angle);
        float m01v = m01, m12v = m12, m10v = m10, m00v = m00, m11v = m11, m02v = m02, txv = tx, tzv = tz;
        m01 = c*m01v - s*m12v; m12 = c*m12v + s*m01v;
        m10 = c*m10v - s*m00v; m00 = c*m00v + s*m10v;
        m11 = c*m11v - s*m02v; m02 = c*m02v + s*m11v;
        tx = c*txv - s*tzv; tz = c*tzv + s*txv;
    }

    void rotateAxisD(float angle) {
        float c = (float) Math.cos(angle), s = (float) Math.sin(angle);
        float m01v = m01, m12v = m12, m10v = m10, m00v = m00, m11v = m11, m02v = m02, txv = tx, tzv = tz;
        m01 = c*m01v - s*m12v; m12 = c*m12v + s*m01v;
        m10 = c*m10v - s*m00v; m00 = c*m00v + s*m10v;
        m11 = c*m11v - s*m02v; m02 = c*m02v + s*m11v;
        tx = c*txv - s*tzv; tz = c*tzv + s*txv;
    }

    /**
     * Adds dx to the first row's offset tx, dy to the second row's tz and dz to the third row's
     * ty. Later rotations also turn these offsets, so order matters: translate(1,0,0,...) then
     * rotateY(pi/2) moves tx from 1 to 0 and ty from 0 to -1, while rotateZ leaves tx at 1.
     */
    public void translate(float dx, float dy, float dz, int i) {
        try { tx += dx; tz += dy; ty += dz; }
        catch (RuntimeException re) { throw ErrorWrapper.wrap(re, "rg.al()"); }
    }

    public void translateSimple(float dx, float dy, float dz) {
        tx += dx; tz += dy; ty += dz;
    }

    /**
     * Prints the three rows, one per line, with commas between entries; for the identity the lines
     * are 1.0,0.0,0.0,0.0 then 0.0,1.0,0.0,0.0 then 0.0,0.0,1.0,0.0.
     */
    public static String toStringStatic(Matrix m) {
        if (m == null) m.loadIdentity();
        return "" + m.m01 + "," + m.m10 + "," + m.m11 + "," + m.tx
             + "\n" + m.m12 + "," + m.m00 + "," + m.m02 + "," + m.tz
             + "\n" + m.m20 + "," + m.m21 + "," + m.m22 + "," + m.ty;
    }

    /**
     * Same text as toStringStatic, for this instance; toString below produces it too, with
     * exceptions rewrapped.
     */
    public String describe() {
        return "" + m01 + "," + m10 + "," + m11 + "," + tx
                + "\n" + m12 + "," + m00 + "," + m02 + "," + tz
                + "\n" + m20 + "," + m21 + "," + m22 + "," + ty;
    }

    @Override
    public String toString() {
        try {
            return "" + m01 + "," + m10 + "," + m11 + "," + tx
                    + "\n" + m12 + "," + m00 + "," + m02 + "," + tz
                    + "\n" + m20 + "," + m21 + "," + m22 + "," + ty;
        } catch (RuntimeException re) { throw ErrorWrapper.wrap(re, "rg.toString()"); }
    }

    /**
     * Returns the index of the smallest of the first getSize entries of arr, or -1 when the size
     * is zero or the type is not integer, long or string. The strict less-than keeps the earliest
     * index on ties, so [3,1,1] gives 1. b must be 1; any other value throws
     * IllegalStateException, which the catch rewraps. In the string branch this only happens once
     * an element is visited.
     */
    public static int indexOfMinimum(TypedArray arr, byte b) {
        try {
            LocationChecks.processTarget(arr, (byte)-55);
            int size = arr.getSize((byte)-58);
            int bestIdx = -1;
            ValueType type = arr.type;
            if (ValueType.INTEGER_TYPE == type) {
                if (b!=1) throw new IllegalStateException();
                int[] data = arr.getIntArray((byte)-29);
                for (int i=0; i<size; i++) {
                    if (b!=1) throw new IllegalStateException();
                    if (bestIdx==-1 || data[i] < data[bestIdx]) {
                        if (b!=1) throw new IllegalStateException();
                        bestIdx=i;
                    }
                }
            } else if (ValueType.LONG_TYPE == type) {
                if (b!=1) throw new IllegalStateException();
                long[] data = arr.getLongArray(1468292028);
                for (int i=0; i<size; i++) {
                    if (b!=1) throw new IllegalStateException();
                    if (-1==bestIdx || data[i] < data[bestIdx]) {
                        bestIdx=i;
                    }
                }
            } else if (arr.type == ValueType.STRING_TYPE) {
                // Index 0 is taken even when its string is null, a later non-null string replaces
                // a null best, and a null never replaces a non-null best; [null, "b", "a"] moves
                // through 0, 1, 2 and returns 2, while all nulls return 0.
                Object[] data = arr.getObjectArray((short)3204);
                String bestStr = null;
                for (int i=0; i<size; i++) {
                    if (b!=1) throw new IllegalStateException();
                    String s = (String) data[i];
                    if (bestIdx==-1 || s != null && (bestStr == null || s.compareTo(bestStr) < 0)) {
                        if (b!=1) throw new IllegalStateException();
                        bestIdx = i;
                        bestStr = s;
                    }
                }
            }
            return bestIdx;
        } catch (RuntimeException re) { throw ErrorWrapper.wrap(re, "rg.al()"); }
    }

    /**
     * Reports whether the client's world field is set.
     */
    public static boolean hasWorld(client c) { if (c == null) c.validate(); return c.world != null; }
    /**
     * These forwarders pass a fixed extra argument: rotateAxisE calls rotateAxisA, rotateXChecked
     * calls rotateX, rotateYChecked2 calls rotateYChecked and translateChecked calls translate,
     * each of which rewraps exceptions.
     */
    public void rotateAxisE(float angle) { rotateAxisA(angle, (byte)-100); }
    public void rotateXChecked(float angle) { rotateX(angle, -1240324780); }
    public void rotateYChecked2(float angle) { rotateYChecked(angle, -1731284191); }
    public void translateChecked(float dx, float dy, float dz) { translate(dx, dy, dz, 1928086572); }
}
