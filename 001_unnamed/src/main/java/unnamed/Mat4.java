/*
 * Represents a 4×4 float matrix held in sixteen public fields mRC, where R is the row and C the
 * column, plus a separate sixteen-float elements array that only some methods read or write.
 * Points are treated as row vectors: transformPoint and the projection methods compute [x y z
 * 1]·M, so row 3 carries the translation and column 3 produces the w term. Instances can be
 * recycled through a static pool whose methods all lock the POOL array; obtain methods pop an
 * entry or allocate one, and release and the recycle methods push one back. Matrices are filled
 * from quaternions, from Matrix objects or from a PacketBuffer2, and support multiplication,
 * determinants, in-place inversion, angle extraction and row lengths. Many operations exist as
 * several methods with identical bodies, some of which rethrow RuntimeExceptions wrapped by
 * ErrorWrapper with a fixed label.
 */
package unnamed;

import java.util.Arrays;
import java.util.Objects;

public final class Mat4 {

    // Recycled instances; poolSize is kept in an encoded form and decoded by multiplication
    static int POOL_CAPACITY = -1_381_315_792;
    /**
     * Holds pooled instances; this array object is also the monitor every obtain, release and
     * recycle method synchronizes on, so reassigning the field would let callers hold different
     * locks.
     */
    static Mat4[] POOL = new Mat4[16];
    /**
     * Every test multiplies this value by an odd constant, and in 32-bit arithmetic an odd
     * multiplier maps only zero to zero, so a stored 0 always means an empty pool; it is read and
     * written only inside the POOL lock.
     */
    static int poolSize = 0;

    /**
     * Length of the elements array and of every arraycopy over it; the named fields are not linked
     * to that array.
     */
    static final int ELEMENT_COUNT = 16;

    public static final int HASH_SEED = 0x11;
    public static final int HASH_MULTIPLIER = 0x1F;

    public float m00;
    public float m01;
    public float m02;
    /**
     * Column 3 (m03, m13, m23, m33) forms the w term that transformPerspective divides by; it is
     * 0, 0, 0, 1 for the affine matrices that setPose and loadTransform build.
     */
    public float m03;
    public float m10;
    public float m11;
    public float m12;
    public float m13;
    public float m20;
    public float m21;
    public float m22;
    public float m23;
    /**
     * Row 3 holds the translation: transformPoint adds m30, m31 and m32 to the x, y and z results.
     */
    public float m30;
    public float m31;
    public float m32;
    public float m33;

    /**
     * Kept apart from the named fields: it starts as sixteen zeros, and the setters, multiply and
     * invert methods never touch it, while decodeTransform's float path, copyElements,
     * addElements, formatMatrix, hashOf and matchesElements work only on this array.
     */
    public float[] elements = new float[ELEMENT_COUNT];

    /**
     * Built by the no-arg constructor, so it starts as the identity; its fields are public and
     * mutable, and no method in this class writes to it.
     */
    public static final Mat4 IDENTITY = new Mat4();

    /**
     * Only the diagonal is set; the other twelve fields keep Java's default 0, which gives the
     * identity, while elements stays all zeros.
     */
    public Mat4() {
        this.m00 = 1.0f;
        this.m11 = 1.0f;
        this.m22 = 1.0f;
        this.m33 = 1.0f;
    }

    /**
     * Copies the sixteen named fields through copyInto; elements is left as a fresh zero array.
     */
    public Mat4(Mat4 other) {
        setFromOther(other);
    }

    /**
     * Fills the fields through readFrom: with isSmall, six shorts become a rotation and a
     * translation; otherwise sixteen floats are read in row-major order.
     */
    public Mat4(PacketBuffer2 buf, boolean isSmall) {
        read(buf, isSmall);
    }

    /**
     * Returns a matrix reset to the identity, popping one from the pool when the count is non-zero
     * and allocating otherwise. The pop updates poolSize first and then uses the decoded new value
     * as the slot index. The slot is not cleared, so the array keeps a reference to the returned
     * instance until a later release overwrites it, and the reused instance's elements array keeps
     * whatever its previous user left there.
     */
    public static Mat4 obtain() {
        Mat4[] localPool = POOL;
        synchronized (localPool) {
            int currentSize = poolSize;
            // An empty pool never blocks or fails; the caller gets a newly allocated identity
            // matrix instead.
            if (currentSize * -1_584_756_353 == 0) {
                return new Mat4();
            }
            // Updates poolSize and resets the chosen slot in the same statement; setIdentity
            // ignores its int argument.
            POOL[(poolSize = currentSize - -1_925_499_265) * -1_584_756_353].setIdentity(-2_114_057_668);
            // Decodes the updated poolSize again, so it returns the same slot that was just reset.
            return POOL[poolSize * -1_584_756_353];
        }
    }

    /**
     * Same steps as obtain: an identity matrix, taken from the pool when one is available and
     * otherwise allocated.
     */
    public static Mat4 obtainIdentity() {
        Mat4[] localPool = POOL;
        synchronized (localPool) {
            int currentSize = poolSize;
            if (currentSize * -1_584_756_353 == 0) {
                return new Mat4();
            }
            POOL[(poolSize = currentSize - -1_925_499_265) * -1_584_756_353].setIdentity(-1_635_671_898);
            return POOL[poolSize * -1_584_756_353];
        }
    }

    /**
     * Returns a matrix holding other's sixteen field values, taken from the pool when possible;
     * copyInto copies fields only, so a pooled instance's elements array is not refreshed from
     * other.
     */
    public static Mat4 obtainCopy(Mat4 other) {
        Mat4[] localPool = POOL;
        synchronized (localPool) {
            int currentSize = poolSize;
            // Uses a different odd multiplier from the other obtain methods, which is still zero
            // only when poolSize is zero, so this is the same empty-pool test.
            if (-1_252_516_689 * currentSize == 0) {
                return new Mat4(other);
            }
            copyInto(POOL[(poolSize = currentSize - -1_925_499_265) * -1_584_756_353], other, -1_662_681_798);
            return POOL[poolSize * -1_584_756_353];
        }
    }

    /**
     * Same steps as obtainCopy.
     */
    public static Mat4 obtainCopyOf(Mat4 other) {
        Mat4[] localPool = POOL;
        synchronized (localPool) {
            int currentSize = poolSize;
            if (currentSize * -1_584_756_353 == 0) {
                return new Mat4(other);
            }
            copyInto(POOL[(poolSize = currentSize - -1_925_499_265) * -1_584_756_353], other, -1_662_681_798);
            return POOL[poolSize * -1_584_756_353];
        }
    }

    /**
     * Spells out the pop: the decoded count minus one is both the slot that is read and the value
     * that is multiplied by -1_925_499_265 and stored back. For example, a decoded count of 3
     * reads slot 2 and stores the encoding of 2.
     */
    public static Mat4 obtainRaw() {
        Mat4[] localPool = POOL;
        synchronized (localPool) {
            int currentSize = poolSize;
            if (currentSize * -1_584_756_353 == 0) {
                return new Mat4();
            }
            Mat4[] pool = POOL;
            int index = currentSize * -1_584_756_353 - 1;
            poolSize = -1_925_499_265 * index;
            Mat4 pooled = pool[index];
            // resetIdentity forwards to setIdentity, so the caller gets an identity matrix
            // whatever the slot held before.
            pooled.resetIdentity();
            return pooled;
        }
    }

    /**
     * Same pop as obtainRaw, then setFromOther copies other's fields into the pooled instance;
     * with an empty pool the copy constructor builds a new one.
     */
    public static Mat4 obtainCopyFrom(Mat4 other) {
        Mat4[] localPool = POOL;
        synchronized (localPool) {
            int currentSize = poolSize;
            if (currentSize * -1_584_756_353 == 0) {
                return new Mat4(other);
            }
            Mat4[] pool = POOL;
            int index = currentSize * -1_584_756_353 - 1;
            poolSize = -1_925_499_265 * index;
            Mat4 pooled = pool[index];
            pooled.setFromOther(other);
            return pooled;
        }
    }

    /**
     * Pushes this matrix back when the decoded count is below the decoded capacity; otherwise the
     * matrix is simply not kept. Nothing checks whether this instance is already pooled, so each
     * instance must be released at most once and not used afterwards, or two later obtain calls
     * can hand out the same object. The int argument is never read.
     */
    public void release(int unused) {
        try {
            Mat4[] localPool = POOL;
            synchronized (localPool) {
                int currentSize = poolSize;
                // The two sides are decoded with different multipliers, so POOL_CAPACITY and
                // poolSize are not stored in the same form.
                if (currentSize * -1_584_756_353 < POOL_CAPACITY * 807_658_107) {
                    // poolSize is updated first, and the decoded new value minus one is the slot
                    // that receives this instance.
                    POOL[(poolSize = currentSize - 1_925_499_265) * -1_584_756_353 - 1] = this;
                }
            }
        } catch (RuntimeException e) {
            // Any RuntimeException inside, including an index outside POOL, is rethrown wrapped by
            // ErrorWrapper.
            throw ErrorWrapper.wrap(e, "rz.an()");
        }
    }

    /**
     * Same push as release without the exception wrapping; recycleFast, recycleAlt,
     * recycleUnchecked and recycleSlot below have the same body.
     */
    public void recycle() {
        Mat4[] localPool = POOL;
        synchronized (localPool) {
            int currentSize = poolSize;
            if (currentSize * -1_584_756_353 < POOL_CAPACITY * 807_658_107) {
                POOL[(poolSize = currentSize - 1_925_499_265) * -1_584_756_353 - 1] = this;
            }
        }
    }

    /**
     * Same push as recycle.
     */
    public void recycleFast() {
        Mat4[] localPool = POOL;
        synchronized (localPool) {
            int currentSize = poolSize;
            if (currentSize * -1_584_756_353 < POOL_CAPACITY * 807_658_107) {
                POOL[(poolSize = currentSize - 1_925_499_265) * -1_584_756_353 - 1] = this;
            }
        }
    }

    /**
     * Same push as recycle.
     */
    public void recycleAlt() {
        Mat4[] localPool = POOL;
        synchronized (localPool) {
            int currentSize = poolSize;
            if (currentSize * -1_584_756_353 < POOL_CAPACITY * 807_658_107) {
                POOL[(poolSize = currentSize - 1_925_499_265) * -1_584_756_353 - 1] = this;
            }
        }
    }

    /**
     * Same push as recycle.
     */
    public void recycleUnchecked() {
        Mat4[] localPool = POOL;
        synchronized (localPool) {
            int currentSize = poolSize;
            if (currentSize * -1_584_756_353 < POOL_CAPACITY * 807_658_107) {
                POOL[(poolSize = currentSize - 1_925_499_265) * -1_584_756_353 - 1] = this;
            }
        }
    }

    /**
     * Same push as recycle.
     */
    public void recycleSlot() {
        Mat4[] localPool = POOL;
        synchronized (localPool) {
            int currentSize = poolSize;
            if (currentSize * -1_584_756_353 < POOL_CAPACITY * 807_658_107) {
                POOL[(poolSize = currentSize - 1_925_499_265) * -1_584_756_353 - 1] = this;
            }
        }
    }

    /**
     * Fills this matrix from buf. The compact form reads six shorts: the first three pass through
     * SceneCoordinates.unpackFraction into rotateX, rotateYChecked and rotateAxisA on a fresh
     * Matrix, the last three go to translate, and loadTransformChecked maps the result into the
     * fields. The full form reads sixteen floats with readFloat into elements, not into the named
     * fields, unlike readFrom's full form, which writes the fields with readFloatB.
     */
    void decodeTransform(PacketBuffer2 buf, boolean isSmall) {
        if (isSmall) {
            // The order of these reads is the order of the shorts in buf, so reordering the calls
            // changes which value reaches which rotation.
            Matrix matrix = new Matrix();
            matrix.rotateX(SceneCoordinates.unpackFraction(buf.readShort(-650995934), (byte) 51), -1240324780);
            matrix.rotateYChecked(SceneCoordinates.unpackFraction(buf.readShort(1757487177), (byte) 99), -1728292324);
            matrix.rotateAxisA(SceneCoordinates.unpackFraction(buf.readShort(-913259069), (byte) 111), (byte) -95);
            matrix.translate(buf.readShort(253529247), buf.readShort(-733238484), buf.readShort(1533717013), 1786815830);
            loadTransformChecked(matrix, 1018683650);
            return;
        }
        // Writes elements in index order 0 to 15; the named fields keep their earlier values.
        for (int i = 0; i < 16; i++) {
            elements[i] = buf.readFloat((byte) 36);
        }
    }

    /**
     * Returns three angles in radians from the upper 3×3. In the regular case angles[1] =
     * -asin(m02), and the other two come from atan2 of entries divided by its cosine. For the
     * identity, m02 = 0 gives angles[1] = 0 and cos = 1, and atan2(0, 1) = 0 for the other two.
     */
    float[] getEulerAngles(int check) {
        try {
            float[] angles = new float[3];
            float m02 = this.m02;
            // m02 inside (-0.999, 0.999) is the regular case; outside it the cosine of angles[1]
            // nears zero and the divisions below would grow without bound, so the fallback is used
            // instead.
            if (m02 < 0.999) {
                // check only decides whether an IllegalStateException is thrown, and the catch
                // rethrows it wrapped; the values formatMatrix passes never equal the trigger
                // value.
                if (check == 1984823383) {
                    throw new IllegalStateException();
                }
                if (m02 > -0.999) {
                    if (check == 1984823383) {
                        throw new IllegalStateException();
                    }
                    // Dividing both atan2 arguments by cos keeps their ratio, and the cosine of an
                    // asin result is never negative, so the division rescales without flipping the
                    // quadrant.
                    double cos = Math.cos(angles[1] = (float) -Math.asin(m02));
                    angles[0] = (float) Math.atan2(m12 / cos, m22 / cos);
                    angles[2] = (float) Math.atan2(m01 / cos, m00 / cos);
                    return angles;
                }
            }
            // Fallback, also reached when m02 is NaN because every comparison with NaN is false.
            // atan2(m02, 0) is π/2 for positive m02 and -π/2 for negative, so m02 = 1 yields
            // angles[1] = π/2, angles[0] is fixed at 0, and angles[2] takes the rest of the
            // rotation from m21 and m11.
            angles[0] = 0.0F;
            angles[1] = (float) Math.atan2(m02, 0.0);
            angles[2] = (float) Math.atan2(-m21, m11);
            return angles;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "rz.al()");
        }
    }

    /**
     * Same result as getEulerAngles with the two range checks merged and no check argument or
     * wrapping; getEulerAnglesUnchecked below is identical.
     */
    float[] getEulerAnglesFast() {
        float[] angles = new float[3];
        float m02 = this.m02;
        if (m02 < 0.999 && m02 > -0.999) {
            double cos = Math.cos(angles[1] = (float) -Math.asin(m02));
            angles[0] = (float) Math.atan2(m12 / cos, m22 / cos);
            angles[2] = (float) Math.atan2(m01 / cos, m00 / cos);
            return angles;
        }
        angles[0] = 0.0F;
        angles[1] = (float) Math.atan2(m02, 0.0);
        angles[2] = (float) Math.atan2(-m21, m11);
        return angles;
    }

    /**
     * Same as getEulerAnglesFast.
     */
    float[] getEulerAnglesUnchecked() {
        float[] angles = new float[3];
        float m02 = this.m02;
        if (m02 < 0.999 && m02 > -0.999) {
            double cos = Math.cos(angles[1] = (float) -Math.asin(m02));
            angles[0] = (float) Math.atan2(m12 / cos, m22 / cos);
            angles[2] = (float) Math.atan2(m01 / cos, m00 / cos);
            return angles;
        }
        angles[0] = 0.0F;
        angles[1] = (float) Math.atan2(m02, 0.0);
        angles[2] = (float) Math.atan2(-m21, m11);
        return angles;
    }

    /**
     * Extracts three angles with angles[0] taken from m12 rather than m02: angles[0] = -asin(m12),
     * and while its cosine exceeds 0.005, angles[1] = atan2(m02, m22) and angles[2] = atan2(m10,
     * m11). For the identity, m12 = 0 gives cos = 1 and all three angles are 0.
     */
    public static float[] eulerAnglesOf(Mat4 mat) {
        if (mat == null) {
            mat.zeroAll();
        }
        float[] angles = new float[3];
        // A cosine of 0.005 or less means angles[0] lies within about 0.005 radians of ±π/2, that
        // is, |m12| above roughly 0.99999. An |m12| over 1 makes asin NaN, which fails the
        // comparison, so control also reaches the fallback with angles[0] left as NaN.
        if (Math.abs(Math.cos(angles[0] = (float) -Math.asin(mat.m12))) > 0.005) {
            double y1 = mat.m02;
            double x1 = mat.m22;
            double y2 = mat.m10;
            double x2 = mat.m11;
            angles[1] = (float) Math.atan2(y1, x1);
            angles[2] = (float) Math.atan2(y2, x2);
            return angles;
        }
        // Near ±π/2 the two remaining angles cannot be separated, so the whole rotation goes into
        // angles[1] and angles[2] is 0. For example, m12 = -1, m01 = 1 and m00 = 0 give angles[1]
        // = atan2(1, 0) = π/2; with m12 = 1 the sign is flipped.
        double y1 = mat.m01;
        double x1 = mat.m00;
        if (mat.m12 < 0.0F) {
            angles[1] = (float) Math.atan2(y1, x1);
        } else {
            angles[1] = (float) -Math.atan2(y1, x1);
        }
        angles[2] = 0.0F;
        return angles;
    }

    /**
     * Instance form of eulerAnglesOf with the same formulas and threshold. An
     * IllegalStateException, wrapped by the catch, is thrown in the regular path, or in the
     * fallback when m12 is negative, but only when check is at most 1179002257; formatMatrix
     * passes larger values.
     */
    public float[] getRotationAngles(int check) {
        try {
            float[] angles = new float[3];
            if (Math.abs(Math.cos(angles[0] = (float) -Math.asin(m12))) > 0.005) {
                if (check <= 1179002257) {
                    throw new IllegalStateException();
                }
                double y1 = m02;
                double x1 = m22;
                double y2 = m10;
                double x2 = m11;
                angles[1] = (float) Math.atan2(y1, x1);
                angles[2] = (float) Math.atan2(y2, x2);
                return angles;
            }
            double y1 = m01;
            double x1 = m00;
            if (m12 < 0.0F) {
                if (check <= 1179002257) {
                    throw new IllegalStateException();
                }
                angles[1] = (float) Math.atan2(y1, x1);
            } else {
                angles[1] = (float) -Math.atan2(y1, x1);
            }
            angles[2] = 0.0F;
            return angles;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "rz.ac()");
        }
    }

    /**
     * Same as eulerAnglesOf on this matrix, without a check argument or wrapping;
     * getRotationAnglesFast below is identical.
     */
    public float[] computeRotationAngles() {
        float[] angles = new float[3];
        if (Math.abs(Math.cos(angles[0] = (float) -Math.asin(m12))) > 0.005) {
            double y1 = m02;
            double x1 = m22;
            double y2 = m10;
            double x2 = m11;
            angles[1] = (float) Math.atan2(y1, x1);
            angles[2] = (float) Math.atan2(y2, x2);
            return angles;
        }
        double y1 = m01;
        double x1 = m00;
        if (m12 < 0.0F) {
            angles[1] = (float) Math.atan2(y1, x1);
        } else {
            angles[1] = (float) -Math.atan2(y1, x1);
        }
        angles[2] = 0.0F;
        return angles;
    }

    /**
     * Same as computeRotationAngles.
     */
    public float[] getRotationAnglesFast() {
        float[] angles = new float[3];
        if (Math.abs(Math.cos(angles[0] = (float) -Math.asin(m12))) > 0.005) {
            double y1 = m02;
            double x1 = m22;
            double y2 = m10;
            double x2 = m11;
            angles[1] = (float) Math.atan2(y1, x1);
            angles[2] = (float) Math.atan2(y2, x2);
            return angles;
        }
        double y1 = m01;
        double x1 = m00;
        if (m12 < 0.0F) {
            angles[1] = (float) Math.atan2(y1, x1);
        } else {
            angles[1] = (float) -Math.atan2(y1, x1);
        }
        angles[2] = 0.0F;
        return angles;
    }

    /**
     * Returns the tween's value field directly; getCurrentValue is not called for a non-null
     * tween.
     */
    public static double unwrapDouble(Tween tween) {
        if (tween == null) {
            tween.getCurrentValue();
        }
        return tween.value;
    }

    /**
     * Overwrites all sixteen fields with the identity and leaves elements alone; obtain,
     * obtainIdentity and obtainRaw reset pooled instances through this method.
     */
    void setIdentity(int unused) {
        try {
            this.m00 = 1.0F;
            this.m01 = 0.0F;
            this.m02 = 0.0F;
            this.m03 = 0.0F;

            this.m10 = 0.0F;
            this.m11 = 1.0F;
            this.m12 = 0.0F;
            this.m13 = 0.0F;

            this.m20 = 0.0F;
            this.m21 = 0.0F;
            this.m22 = 1.0F;
            this.m23 = 0.0F;

            this.m30 = 0.0F;
            this.m31 = 0.0F;
            this.m32 = 0.0F;
            this.m33 = 1.0F;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "rz.aa()");
        }
    }

    /**
     * Same as setIdentity without the wrapping.
     */
    void setIdentityFast() {
        m00 = 1.0f;
        m01 = 0.0f;
        m02 = 0.0f;
        m03 = 0.0f;

        m10 = 0.0f;
        m11 = 1.0f;
        m12 = 0.0f;
        m13 = 0.0f;

        m20 = 0.0f;
        m21 = 0.0f;
        m22 = 1.0f;
        m23 = 0.0f;

        m30 = 0.0f;
        m31 = 0.0f;
        m32 = 0.0f;
        m33 = 1.0f;
    }

    /**
     * Sets all sixteen fields to 0, m33 included, so the determinant becomes 0 and a later invert
     * would divide by zero; elements is untouched.
     */
    public void clear(byte unused) {
        try {
            this.m00 = 0.0F;
            this.m01 = 0.0F;
            this.m02 = 0.0F;
            this.m03 = 0.0F;
            this.m10 = 0.0F;
            this.m11 = 0.0F;
            this.m12 = 0.0F;
            this.m13 = 0.0F;
            this.m20 = 0.0F;
            this.m21 = 0.0F;
            this.m22 = 0.0F;
            this.m23 = 0.0F;
            this.m30 = 0.0F;
            this.m31 = 0.0F;
            this.m32 = 0.0F;
            this.m33 = 0.0F;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "rz.am()");
        }
    }

    /**
     * Same effect as clear; zeroAll and fillZero below are identical.
     */
    public void zero() {
        this.m00 = 0.0F;
        this.m01 = 0.0F;
        this.m02 = 0.0F;
        this.m03 = 0.0F;

        this.m10 = 0.0F;
        this.m11 = 0.0F;
        this.m12 = 0.0F;
        this.m13 = 0.0F;

        this.m20 = 0.0F;
        this.m21 = 0.0F;
        this.m22 = 0.0F;
        this.m23 = 0.0F;

        this.m30 = 0.0F;
        this.m31 = 0.0F;
        this.m32 = 0.0F;
        this.m33 = 0.0F;
    }

    /**
     * Same effect as clear.
     */
    public void zeroAll() {
        this.m00 = 0.0F;
        this.m01 = 0.0F;
        this.m02 = 0.0F;
        this.m03 = 0.0F;
        this.m10 = 0.0F;
        this.m11 = 0.0F;
        this.m12 = 0.0F;
        this.m13 = 0.0F;
        this.m20 = 0.0F;
        this.m21 = 0.0F;
        this.m22 = 0.0F;
        this.m23 = 0.0F;
        this.m30 = 0.0F;
        this.m31 = 0.0F;
        this.m32 = 0.0F;
        this.m33 = 0.0F;
    }

    /**
     * Same effect as clear.
     */
    public void fillZero() {
        this.m00 = 0.0F;
        this.m01 = 0.0F;
        this.m02 = 0.0F;
        this.m03 = 0.0F;

        this.m10 = 0.0F;
        this.m11 = 0.0F;
        this.m12 = 0.0F;
        this.m13 = 0.0F;

        this.m20 = 0.0F;
        this.m21 = 0.0F;
        this.m22 = 0.0F;
        this.m23 = 0.0F;
        this.m30 = 0.0F;
        this.m31 = 0.0F;
        this.m32 = 0.0F;
        this.m33 = 0.0F;
    }

    /**
     * Copies other.elements into this.elements, sixteen floats; the named fields of both matrices
     * are neither read nor written. Both arrays must have at least ELEMENT_COUNT entries, or
     * System.arraycopy throws IndexOutOfBoundsException.
     */
    public void copyElements(Mat4 other) {
        System.arraycopy(other.elements, 0, this.elements, 0, ELEMENT_COUNT);
    }

    /**
     * Same as copyElements, as are copyArray, copyArrayFrom, copyValues and copyValuesFrom below.
     */
    public void copyElementsFrom(Mat4 other) {
        System.arraycopy(other.elements, 0, this.elements, 0, ELEMENT_COUNT);
    }

    public void copyArray(Mat4 other) {
        System.arraycopy(other.elements, 0, this.elements, 0, ELEMENT_COUNT);
    }

    public void copyArrayFrom(Mat4 other) {
        System.arraycopy(other.elements, 0, this.elements, 0, ELEMENT_COUNT);
    }

    public void copyValues(Mat4 other) {
        System.arraycopy(other.elements, 0, this.elements, 0, ELEMENT_COUNT);
    }

    public void copyValuesFrom(Mat4 other) {
        System.arraycopy(other.elements, 0, this.elements, 0, ELEMENT_COUNT);
    }

    /**
     * Turns mat into a uniform scale: setDiagonal resets to the identity first, so translation and
     * column 3 are cleared and m33 stays 1; scale 2 yields diag(2, 2, 2, 1).
     */
    public static void applyUniformScale(Mat4 mat, float scale) {
        if (mat == null) {
            mat.transformZCopy(scale, scale, scale);
        }

        mat.setDiagonal(scale, scale, scale, (byte) 125);
    }

    /**
     * Same result as applyUniformScale, with failures from setDiagonal wrapped under this method's
     * label; check is not read when mat is non-null.
     */
    public static void applyScale(Mat4 mat, float scale, int check) {
        if (mat == null) {
            mat.setScale(scale, check);
        }

        try {
            mat.setDiagonal(scale, scale, scale, (byte) 113);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "rz.ag()");
        }
    }

    /**
     * Replaces this matrix with diag(scale, scale, scale, 1), discarding any rotation and
     * translation it held.
     */
    public void setScale(float scale, int unused) {
        try {
            this.setDiagonal(scale, scale, scale, (byte) 113);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "rz.ag()");
        }
    }

    /**
     * Same effect as setScale.
     */
    public void setUniformScale(float s) {
        this.setDiagonal(s, s, s, (byte) 90);
    }

    /**
     * Same effect as setScale.
     */
    public void scaleUniform(float s) {
        this.setDiagonal(s, s, s, (byte) 86);
    }

    /**
     * Same effect as setScale.
     */
    public void setUniformDiagonal(float s) {
        this.setDiagonal(s, s, s, (byte) 125);
    }

    /**
     * Resets to the identity before writing the three diagonal entries, so previous off-diagonal,
     * translation and m33 values are all discarded; the parameters shadow the fields, which is why
     * the writes use this.
     */
    public void setDiagonal(float m00, float m11, float m22, byte unused) {
        try {
            this.setIdentity(-1447884766);
            this.m00 = m00;
            this.m11 = m11;
            this.m22 = m22;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "rz.au()");
        }
    }

    /**
     * Same as setDiagonal without the wrapping.
     */
    public void setDiagonalFast(float m00, float m11, float m22) {
        this.setIdentity(-1825784706);
        this.m00 = m00;
        this.m11 = m11;
        this.m22 = m22;
    }

    /**
     * Adds other.elements into this.elements entry by entry, looping over this array's length, so
     * other's array must be at least as long; the named fields are untouched.
     */
    public void addElements(Mat4 other) {
        for (int i = 0; i < this.elements.length; ++i)
            this.elements[i] += other.elements[i];
    }

    /**
     * Same as addElements.
     */
    public void addArray(Mat4 other) {
        for (int i = 0; i < this.elements.length; ++i)
            this.elements[i] += other.elements[i];
    }

    /**
     * Replaces this with this × other. With row vectors, a point mapped by the result is
     * transformed by this first and then by other. Every product is built in locals before any
     * field is written, so passing this as other squares the matrix correctly. Example: this with
     * translation m30 = 5 and other = diag(2, 2, 2, 1) give r30 = 5 × 2 = 10, the translation
     * scaled along with the point. The int argument is not read.
     */
    public void multiplyBy(Mat4 other, int unused) {
        try {
            float o30 = other.m30;
            float t03 = this.m03;
            float t02 = this.m02;
            float o20 = other.m20;
            float o00 = other.m00;
            float t00 = this.m00;
            float t01 = this.m01;
            float o10 = other.m10;
            // Each r entry is the dot product of row i of this with column j of other; the terms
            // are summed in varying orders, which can change float rounding but not the exact
            // product.
            float r00 = o30 * t03 + (t02 * o20 + (o00 * t00 + t01 * o10));
            float o01 = other.m01;
            float o11 = other.m11;
            float o21 = other.m21;
            float o31 = other.m31;
            float r01 = t00 * o01 + t01 * o11 + o21 * t02 + o31 * t03;
            float o32 = other.m32;
            float o12 = other.m12;
            float o02 = other.m02;
            float o22 = other.m22;
            float r02 = o32 * t03 + (o12 * t01 + o02 * t00 + t02 * o22);
            float o03 = other.m03;
            float o13 = other.m13;
            float o23 = other.m23;
            float o33 = other.m33;
            float r03 = t00 * o03 + t01 * o13 + t02 * o23 + t03 * o33;
            float t11 = this.m11;
            float t10 = this.m10;
            float t12 = this.m12;
            float t13 = this.m13;
            float r10 = o10 * t11 + t10 * o00 + t12 * o20 + t13 * o30;
            float r11 = t12 * o21 + (o01 * t10 + t11 * o11) + o31 * t13;
            float r12 = o32 * t13 + (o22 * t12 + (o12 * t11 + o02 * t10));
            float r13 = t13 * o33 + (t12 * o23 + (t10 * o03 + t11 * o13));
            float t20 = this.m20;
            float t21 = this.m21;
            float t22 = this.m22;
            float t23 = this.m23;
            float r20 = t20 * o00 + t21 * o10 + o20 * t22 + t23 * o30;
            float r21 = o11 * t21 + t20 * o01 + o21 * t22 + t23 * o31;
            float r22 = o02 * t20 + o12 * t21 + t22 * o22 + t23 * o32;
            float r23 = t22 * o23 + (t20 * o03 + t21 * o13) + t23 * o33;
            float t32 = this.m32;
            float t30 = this.m30;
            float t31 = this.m31;
            float t33 = this.m33;
            float r30 = o20 * t32 + (o00 * t30 + o10 * t31) + o30 * t33;
            float r31 = o31 * t33 + (o21 * t32 + (t31 * o11 + o01 * t30));
            float r32 = o22 * t32 + (o12 * t31 + o02 * t30) + o32 * t33;
            float r33 = t31 * o13 + t30 * o03 + t32 * o23 + o33 * t33;
            // Written back only after all sixteen products exist; moving any write earlier would
            // feed a new value into the remaining products.
            this.m00 = r00;
            this.m01 = r01;
            this.m02 = r02;
            this.m03 = r03;
            this.m10 = r10;
            this.m11 = r11;
            this.m12 = r12;
            this.m13 = r13;
            this.m20 = r20;
            this.m21 = r21;
            this.m22 = r22;
            this.m23 = r23;
            this.m30 = r30;
            this.m31 = r31;
            this.m32 = r32;
            this.m33 = r33;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "rz.ad()");
        }
    }

    /**
     * Same product as multiplyBy without wrapping.
     */
    public void multiplyInPlace(Mat4 other) {
        float o30 = other.m30;
        float t03 = this.m03;
        float t02 = this.m02;
        float o20 = other.m20;
        float o00 = other.m00;
        float t00 = this.m00;
        float t01 = this.m01;
        float o10 = other.m10;
        float r00 = o30 * t03 + (t02 * o20 + (o00 * t00 + t01 * o10));
        float o01 = other.m01;
        float o11 = other.m11;
        float o21 = other.m21;
        float o31 = other.m31;
        float r01 = t00 * o01 + t01 * o11 + o21 * t02 + o31 * t03;
        float o32 = other.m32;
        float o12 = other.m12;
        float o02 = other.m02;
        float o22 = other.m22;
        float r02 = o32 * t03 + (o12 * t01 + o02 * t00 + t02 * o22);
        float o03 = other.m03;
        float o13 = other.m13;
        float o23 = other.m23;
        float o33 = other.m33;
        float r03 = t00 * o03 + t01 * o13 + t02 * o23 + t03 * o33;
        float t11 = this.m11;
        float t10 = this.m10;
        float t12 = this.m12;
        float t13 = this.m13;
        float r10 = o10 * t11 + t10 * o00 + t12 * o20 + t13 * o30;
        float r11 = t12 * o21 + (o01 * t10 + t11 * o11) + o31 * t13;
        float r12 = o32 * t13 + (o22 * t12 + (o12 * t11 + o02 * t10));
        float r13 = t13 * o33 + (t12 * o23 + (t10 * o03 + t11 * o13));
        float t20 = this.m20;
        float t21 = this.m21;
        float t22 = this.m22;
        float t23 = this.m23;
        float r20 = t20 * o00 + t21 * o10 + o20 * t22 + t23 * o30;
        float r21 = o11 * t21 + t20 * o01 + o21 * t22 + t23 * o31;
        float r22 = o02 * t20 + o12 * t21 + t22 * o22 + t23 * o32;
        float r23 = t22 * o23 + (t20 * o03 + t21 * o13) + t23 * o33;
        float t32 = this.m32;
        float t30 = this.m30;
        float t31 = this.m31;
        float t33 = this.m33;
        float r30 = o20 * t32 + (o00 * t30 + o10 * t31) + o30 * t33;
        float r31 = o31 * t33 + (o21 * t32 + (t31 * o11 + o01 * t30));
        float r32 = o22 * t32 + (o12 * t31 + o02 * t30) + o32 * t33;
        float r33 = t31 * o13 + t30 * o03 + t32 * o23 + o33 * t33;
        this.m00 = r00;
        this.m01 = r01;
        this.m02 = r02;
        this.m03 = r03;
        this.m10 = r10;
        this.m11 = r11;
        this.m12 = r12;
        this.m13 = r13;
        this.m20 = r20;
        this.m21 = r21;
        this.m22 = r22;
        this.m23 = r23;
        this.m30 = r30;
        this.m31 = r31;
        this.m32 = r32;
        this.m33 = r33;
    }

    /**
     * Same product as multiplyBy without wrapping.
     */
    public void multiplyFast(Mat4 other) {
        float o30 = other.m30;
        float t03 = this.m03;
        float t02 = this.m02;
        float o20 = other.m20;
        float o00 = other.m00;
        float t00 = this.m00;
        float t01 = this.m01;
        float o10 = other.m10;
        float r00 = o30 * t03 + (t02 * o20 + (o00 * t00 + t01 * o10));
        float o01 = other.m01;
        float o11 = other.m11;
        float o21 = other.m21;
        float o31 = other.m31;
        float r01 = t00 * o01 + t01 * o11 + o21 * t02 + o31 * t03;
        float o32 = other.m32;
        float o12 = other.m12;
        float o02 = other.m02;
        float o22 = other.m22;
        float r02 = o32 * t03 + (o12 * t01 + o02 * t00 + t02 * o22);
        float o03 = other.m03;
        float o13 = other.m13;
        float o23 = other.m23;
        float o33 = other.m33;
        float r03 = t00 * o03 + t01 * o13 + t02 * o23 + t03 * o33;
        float t11 = this.m11;
        float t10 = this.m10;
        float t12 = this.m12;
        float t13 = this.m13;
        float r10 = o10 * t11 + t10 * o00 + t12 * o20 + t13 * o30;
        float r11 = t12 * o21 + (o01 * t10 + t11 * o11) + o31 * t13;
        float r12 = o32 * t13 + (o22 * t12 + (o12 * t11 + o02 * t10));
        float r13 = t13 * o33 + (t12 * o23 + (t10 * o03 + t11 * o13));
        float t20 = this.m20;
        float t21 = this.m21;
        float t22 = this.m22;
        float t23 = this.m23;
        float r20 = t20 * o00 + t21 * o10 + o20 * t22 + t23 * o30;
        float r21 = o11 * t21 + t20 * o01 + o21 * t22 + t23 * o31;
        float r22 = o02 * t20 + o12 * t21 + t22 * o22 + t23 * o32;
        float r23 = t22 * o23 + (t20 * o03 + t21 * o13) + t23 * o33;
        float t32 = this.m32;
        float t30 = this.m30;
        float t31 = this.m31;
        float t33 = this.m33;
        float r30 = o20 * t32 + (o00 * t30 + o10 * t31) + o30 * t33;
        float r31 = o31 * t33 + (o21 * t32 + (t31 * o11 + o01 * t30));
        float r32 = o22 * t32 + (o12 * t31 + o02 * t30) + o32 * t33;
        float r33 = t31 * o13 + t30 * o03 + t32 * o23 + o33 * t33;
        this.m00 = r00;
        this.m01 = r01;
        this.m02 = r02;
        this.m03 = r03;
        this.m10 = r10;
        this.m11 = r11;
        this.m12 = r12;
        this.m13 = r13;
        this.m20 = r20;
        this.m21 = r21;
        this.m22 = r22;
        this.m23 = r23;
        this.m30 = r30;
        this.m31 = r31;
        this.m32 = r32;
        this.m33 = r33;
    }

    /**
     * Same product as multiplyBy without wrapping.
     */
    public void multiplyUnchecked(Mat4 other) {
        float o30 = other.m30;
        float t03 = this.m03;
        float t02 = this.m02;
        float o20 = other.m20;
        float o00 = other.m00;
        float t00 = this.m00;
        float t01 = this.m01;
        float o10 = other.m10;
        float r00 = o30 * t03 + (t02 * o20 + (o00 * t00 + t01 * o10));
        float o01 = other.m01;
        float o11 = other.m11;
        float o21 = other.m21;
        float o31 = other.m31;
        float r01 = t00 * o01 + t01 * o11 + o21 * t02 + o31 * t03;
        float o32 = other.m32;
        float o12 = other.m12;
        float o02 = other.m02;
        float o22 = other.m22;
        float r02 = o32 * t03 + (o12 * t01 + o02 * t00 + t02 * o22);
        float o03 = other.m03;
        float o13 = other.m13;
        float o23 = other.m23;
        float o33 = other.m33;
        float r03 = t00 * o03 + t01 * o13 + t02 * o23 + t03 * o33;
        float t11 = this.m11;
        float t10 = this.m10;
        float t12 = this.m12;
        float t13 = this.m13;
        float r10 = o10 * t11 + t10 * o00 + t12 * o20 + t13 * o30;
        float r11 = t12 * o21 + (o01 * t10 + t11 * o11) + o31 * t13;
        float r12 = o32 * t13 + (o22 * t12 + (o12 * t11 + o02 * t10));
        float r13 = t13 * o33 + (t12 * o23 + (t10 * o03 + t11 * o13));
        float t20 = this.m20;
        float t21 = this.m21;
        float t22 = this.m22;
        float t23 = this.m23;
        float r20 = t20 * o00 + t21 * o10 + o20 * t22 + t23 * o30;
        float r21 = o11 * t21 + t20 * o01 + o21 * t22 + t23 * o31;
        float r22 = o02 * t20 + o12 * t21 + t22 * o22 + t23 * o32;
        float r23 = t22 * o23 + (t20 * o03 + t21 * o13) + t23 * o33;
        float t32 = this.m32;
        float t30 = this.m30;
        float t31 = this.m31;
        float t33 = this.m33;
        float r30 = o20 * t32 + (o00 * t30 + o10 * t31) + o30 * t33;
        float r31 = o31 * t33 + (o21 * t32 + (t31 * o11 + o01 * t30));
        float r32 = o22 * t32 + (o12 * t31 + o02 * t30) + o32 * t33;
        float r33 = t31 * o13 + t30 * o03 + t32 * o23 + o33 * t33;
        this.m00 = r00;
        this.m01 = r01;
        this.m02 = r02;
        this.m03 = r03;
        this.m10 = r10;
        this.m11 = r11;
        this.m12 = r12;
        this.m13 = r13;
        this.m20 = r20;
        this.m21 = r21;
        this.m22 = r22;
        this.m23 = r23;
        this.m30 = r30;
        this.m31 = r31;
        this.m32 = r32;
        this.m33 = r33;
    }

    /**
     * Builds a rigid transform: the quaternion components x, y, z, w are read from
     * placement.position and the translation from placement.rotation, which goes into row 3. The
     * diagonal uses all four squares, e.g. m00 = xx + ww − zz − yy, rather than 1 − 2(yy + zz), so
     * a non-unit quaternion scales the result by its squared length. Example: w = z = 0.7071 gives
     * m00 = 0, m01 = 1, m10 = -1, m11 = 0, m22 = 1, so transformPoint maps (1, 0, 0) to (0, 1, 0).
     */
    public static void setPoseStatic(Mat4 mat, Placement placement) {
        if (mat == null) {
            mat.zero();
        }

        float ww = placement.position.w * placement.position.w;
        float xw = placement.position.x * placement.position.w;
        float wy = placement.position.w * placement.position.y;
        float wz = placement.position.w * placement.position.z;
        float xx = placement.position.x * placement.position.x;
        float yx = placement.position.y * placement.position.x;
        float zx = placement.position.z * placement.position.x;
        float yy = placement.position.y * placement.position.y;
        float yz = placement.position.y * placement.position.z;
        float zz = placement.position.z * placement.position.z;
        mat.m00 = xx + ww - zz - yy;
        mat.m01 = wz + yx + yx + wz;
        mat.m02 = zx - wy - wy + zx;
        mat.m10 = yx - wz - wz + yx;
        mat.m11 = ww + yy - xx - zz;
        mat.m12 = yz + xw + yz + xw;
        mat.m20 = wy + (zx + (zx + wy));
        mat.m21 = yz - xw - xw + yz;
        mat.m22 = zz + ww - yy - xx;
        float[] elements = mat.elements;
        // Column 3 is cleared and m33 set to 1, so the w term of a transformed point is 1 and the
        // matrix stays affine.
        mat.m23 = 0.0F;
        mat.m13 = 0.0F;
        mat.m03 = 0.0F;
        mat.m30 = placement.rotation.x;
        mat.m31 = placement.rotation.y;
        mat.m32 = placement.rotation.z;
        mat.m33 = 1.0F;
    }

    /**
     * Writes only the upper 3×3 from the quaternion, using the same formulas as setPoseStatic; row
     * 3 and column 3 keep their previous values, so an existing translation survives.
     */
    public static void setRotationStatic(Mat4 mat, Quaternion quaternion) {
        if (mat == null) {
            mat.toString();
        }

        float ww = quaternion.w * quaternion.w;
        float xw = quaternion.x * quaternion.w;
        float wy = quaternion.w * quaternion.y;
        float zw = quaternion.z * quaternion.w;
        float xx = quaternion.x * quaternion.x;
        float xy = quaternion.x * quaternion.y;
        float zx = quaternion.z * quaternion.x;
        float yy = quaternion.y * quaternion.y;
        float yz = quaternion.y * quaternion.z;
        float zz = quaternion.z * quaternion.z;
        mat.m00 = xx + ww - zz - yy;
        mat.m01 = zw + xy + xy + zw;
        mat.m02 = zx - wy - wy + zx;
        mat.m10 = xy - zw - zw + xy;
        mat.m11 = yy + ww - xx - zz;
        mat.m12 = xw + yz + yz + xw;
        mat.m20 = zx + wy + zx + wy;
        mat.m21 = yz - xw - xw + yz;
        mat.m22 = zz + ww - yy - xx;
    }

    /**
     * Instance form of setRotationStatic; an exception such as the one from a null quaternion is
     * rethrown wrapped.
     */
    public void setRotationChecked(Quaternion quaternion, int unused) {
        try {
            float ww = quaternion.w * quaternion.w;
            float xw = quaternion.x * quaternion.w;
            float wy = quaternion.w * quaternion.y;
            float zw = quaternion.z * quaternion.w;
            float xx = quaternion.x * quaternion.x;
            float xy = quaternion.x * quaternion.y;
            float zx = quaternion.z * quaternion.x;
            float yy = quaternion.y * quaternion.y;
            float yz = quaternion.y * quaternion.z;
            float zz = quaternion.z * quaternion.z;
            this.m00 = xx + ww - zz - yy;
            this.m01 = zw + xy + xy + zw;
            this.m02 = zx - wy - wy + zx;
            this.m10 = xy - zw - zw + xy;
            this.m11 = yy + ww - xx - zz;
            this.m12 = xw + yz + yz + xw;
            this.m20 = zx + wy + zx + wy;
            this.m21 = yz - xw - xw + yz;
            this.m22 = zz + ww - yy - xx;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "rz.ak()");
        }
    }

    /**
     * Same as setRotationChecked without wrapping.
     */
    public void setRotation(Quaternion quaternion) {
        float ww = quaternion.w * quaternion.w;
        float xw = quaternion.x * quaternion.w;
        float wy = quaternion.w * quaternion.y;
        float zw = quaternion.z * quaternion.w;
        float xx = quaternion.x * quaternion.x;
        float xy = quaternion.x * quaternion.y;
        float zx = quaternion.z * quaternion.x;
        float yy = quaternion.y * quaternion.y;
        float yz = quaternion.y * quaternion.z;
        float zz = quaternion.z * quaternion.z;
        this.m00 = xx + ww - zz - yy;
        this.m01 = zw + xy + xy + zw;
        this.m02 = zx - wy - wy + zx;
        this.m10 = xy - zw - zw + xy;
        this.m11 = yy + ww - xx - zz;
        this.m12 = xw + yz + yz + xw;
        this.m20 = zx + wy + zx + wy;
        this.m21 = yz - xw - xw + yz;
        this.m22 = zz + ww - yy - xx;
    }

    /**
     * Same as setRotationChecked without wrapping.
     */
    public void setRotationFrom(Quaternion quaternion) {
        float ww = quaternion.w * quaternion.w;
        float xw = quaternion.x * quaternion.w;
        float wy = quaternion.w * quaternion.y;
        float zw = quaternion.z * quaternion.w;
        float xx = quaternion.x * quaternion.x;
        float xy = quaternion.x * quaternion.y;
        float zx = quaternion.z * quaternion.x;
        float yy = quaternion.y * quaternion.y;
        float yz = quaternion.y * quaternion.z;
        float zz = quaternion.z * quaternion.z;
        this.m00 = xx + ww - zz - yy;
        this.m01 = zw + xy + xy + zw;
        this.m02 = zx - wy - wy + zx;
        this.m10 = xy - zw - zw + xy;
        this.m11 = yy + ww - xx - zz;
        this.m12 = xw + yz + yz + xw;
        this.m20 = zx + wy + zx + wy;
        this.m21 = yz - xw - xw + yz;
        this.m22 = zz + ww - yy - xx;
    }

    /**
     * Same as setRotationChecked without wrapping.
     */
    public void setRotationQuat(Quaternion quaternion) {
        float ww = quaternion.w * quaternion.w;
        float xw = quaternion.x * quaternion.w;
        float wy = quaternion.w * quaternion.y;
        float zw = quaternion.z * quaternion.w;
        float xx = quaternion.x * quaternion.x;
        float xy = quaternion.x * quaternion.y;
        float zx = quaternion.z * quaternion.x;
        float yy = quaternion.y * quaternion.y;
        float yz = quaternion.y * quaternion.z;
        float zz = quaternion.z * quaternion.z;
        this.m00 = xx + ww - zz - yy;
        this.m01 = zw + xy + xy + zw;
        this.m02 = zx - wy - wy + zx;
        this.m10 = xy - zw - zw + xy;
        this.m11 = yy + ww - xx - zz;
        this.m12 = xw + yz + yz + xw;
        this.m20 = zx + wy + zx + wy;
        this.m21 = yz - xw - xw + yz;
        this.m22 = zz + ww - yy - xx;
    }

    /**
     * Copies a Matrix into this one, but not position for position: m00 takes transform.m01, m01
     * takes m12, m11 takes m00, m20 takes m11 and m21 takes m02, and the translation enters as m30
     * = tx, m31 = tz, m32 = ty. Column 3 is reset to 0, 0, 0, 1. The compact paths of readFrom and
     * decodeTransform depend on this mapping, so changing it changes every matrix they decode.
     */
    public void loadTransformChecked(Matrix transform, int unused) {
        try {
            this.m00 = transform.m01;
            this.m01 = transform.m12;
            this.m02 = transform.m20;
            this.m03 = 0.0F;
            this.m10 = transform.m10;
            this.m11 = transform.m00;
            this.m12 = transform.m21;
            this.m13 = 0.0F;
            this.m20 = transform.m11;
            this.m21 = transform.m02;
            this.m22 = transform.m22;
            this.m23 = 0.0F;
            this.m30 = transform.tx;
            this.m31 = transform.tz;
            this.m32 = transform.ty;
            this.m33 = 1.0F;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "rz.az()");
        }
    }

    /**
     * Same mapping as loadTransformChecked without wrapping.
     */
    public void loadTransform(Matrix transform) {
        this.m00 = transform.m01;
        this.m01 = transform.m12;
        this.m02 = transform.m20;
        this.m03 = 0.0F;
        this.m10 = transform.m10;
        this.m11 = transform.m00;
        this.m12 = transform.m21;
        this.m13 = 0.0F;
        this.m20 = transform.m11;
        this.m21 = transform.m02;
        this.m22 = transform.m22;
        this.m23 = 0.0F;
        this.m30 = transform.tx;
        this.m31 = transform.tz;
        this.m32 = transform.ty;
        this.m33 = 1.0F;
    }

    /**
     * Same mapping as loadTransformChecked without wrapping.
     */
    public void loadTransformCopy(Matrix transform) {
        this.m00 = transform.m01;
        this.m01 = transform.m12;
        this.m02 = transform.m20;
        this.m03 = 0.0F;
        this.m10 = transform.m10;
        this.m11 = transform.m00;
        this.m12 = transform.m21;
        this.m13 = 0.0F;
        this.m20 = transform.m11;
        this.m21 = transform.m02;
        this.m22 = transform.m22;
        this.m23 = 0.0F;
        this.m30 = transform.tx;
        this.m31 = transform.tz;
        this.m32 = transform.ty;
        this.m33 = 1.0F;
    }

    /**
     * Computes the determinant by the full 24-term permutation expansion, one signed product of
     * four entries per term, without sharing sub-determinants. For the identity only
     * m00·m11·m22·m33 is non-zero, giving 1; diag(2, 3, 4, 1) gives 24. A zero result is returned
     * as it is.
     */
    public static float determinantOf(Mat4 mat) {
        float m20 = mat.m20;
        float m02 = mat.m02;
        float m13 = mat.m13;
        float m31 = mat.m31;
        float first = m02 * m13 * m20 * m31;
        float m10 = mat.m10;
        float m21 = mat.m21;
        float m33 = mat.m33;
        float m30 = mat.m30;
        float m01 = mat.m01;
        float m22 = mat.m22;
        float m23 = mat.m23;
        float m32 = mat.m32;
        float m00 = mat.m00;
        float m12 = mat.m12;
        float m11 = mat.m11;
        float m03 = mat.m03;
        return first + (m02 * m10 * m21 * m33 + (m01 * m13 * m22 * m30 + (m10 * m01 * m23 * m32 + (m13 * m00 * m21 * m32
                + (m00 * m12 * m23 * m31 + (m00 * m11 * m22 * m33 - m00 * m11 * m23 * m32 - m00 * m12 * m21 * m33)) - m00 * m13 * m22 * m31
                - m10 * m01 * m22 * m33) + m12 * m01 * m20 * m33 - m01 * m12 * m23 * m30 - m01 * m13 * m20 * m32)) - m02 * m10 * m23 * m31
                - m11 * m02 * m20 * m33 + m23 * (m02 * m11) * m30) - m02 * m13 * m21 * m30 - m03 * m10 * m21 * m32 + m10 * m03 * m22 * m31
                + m11 * m03 * m20 * m32 - m22 * (m11 * m03) * m30 - m31 * (m12 * m03 * m20) + m30 * (m03 * m12 * m21);
    }

    /**
     * Same expansion as determinantOf: the eighteen terms without m03 are summed inside the
     * wrapped block and the six m03 terms after it. The int argument is not read, and every invert
     * method gets its determinant from here.
     */
    float determinant(int unused) {
        float m31;
        float m10;
        float m21;
        float m30;
        float m22;
        float m20;
        float m32;
        float m12;
        float m11;
        float partial;
        float m03;
        try {
            m20 = this.m20;
            float m02 = this.m02;
            float m13 = this.m13;
            m31 = this.m31;
            m10 = this.m10;
            m21 = this.m21;
            float m33 = this.m33;
            m30 = this.m30;
            float m01 = this.m01;
            m22 = this.m22;
            float m23 = this.m23;
            m32 = this.m32;
            float m00 = this.m00;
            m12 = this.m12;
            m11 = this.m11;
            partial = m02 * m13 * m20 * m31 + (m02 * m10 * m21 * m33 + (m01 * m13 * m22 * m30 + (m10 * m01 * m23 * m32 + (m13 * m00 * m21 * m32
                    + (m00 * m12 * m23 * m31 + (m00 * m11 * m22 * m33 - m00 * m11 * m23 * m32 - m00 * m12 * m21 * m33))
                    - m00 * m13 * m22 * m31 - m10 * m01 * m22 * m33) + m12 * m01 * m20 * m33 - m01 * m12 * m23 * m30 - m01 * m13 * m20 * m32))
                    - m02 * m10 * m23 * m31 - m11 * m02 * m20 * m33 + m23 * (m02 * m11) * m30) - m02 * m13 * m21 * m30;
            m03 = this.m03;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "rz.aw()");
        }
        return partial - m03 * m10 * m21 * m32 + m10 * m03 * m22 * m31 + m11 * m03 * m20 * m32 - m22 * (m11 * m03) * m30 - m31 * (m12 * m03 * m20)
                + m30 * (m03 * m12 * m21);
    }

    /**
     * Same expansion as determinantOf, applied to this matrix.
     */
    float computeDeterminant() {
        float m20 = this.m20;
        float m02 = this.m02;
        float m13 = this.m13;
        float m31 = this.m31;
        float first = m02 * m13 * m20 * m31;
        float m10 = this.m10;
        float m21 = this.m21;
        float m33 = this.m33;
        float m30 = this.m30;
        float m01 = this.m01;
        float m22 = this.m22;
        float m23 = this.m23;
        float m32 = this.m32;
        float m00 = this.m00;
        float m12 = this.m12;
        float m11 = this.m11;
        float m03 = this.m03;
        return first + (m02 * m10 * m21 * m33 + (m01 * m13 * m22 * m30 + (m10 * m01 * m23 * m32 + (m13 * m00 * m21 * m32
                + (m00 * m12 * m23 * m31 + (m00 * m11 * m22 * m33 - m00 * m11 * m23 * m32 - m00 * m12 * m21 * m33)) - m00 * m13 * m22 * m31
                - m10 * m01 * m22 * m33) + m12 * m01 * m20 * m33 - m01 * m12 * m23 * m30 - m01 * m13 * m20 * m32)) - m02 * m10 * m23 * m31
                - m11 * m02 * m20 * m33 + m23 * (m02 * m11) * m30) - m02 * m13 * m21 * m30 - m03 * m10 * m21 * m32 + m10 * m03 * m22 * m31
                + m11 * m03 * m20 * m32 - m22 * (m11 * m03) * m30 - m31 * (m12 * m03 * m20) + m30 * (m03 * m12 * m21);
    }

    /**
     * Same expansion as determinantOf, applied to this matrix.
     */
    float determinantValue() {
        float m20 = this.m20;
        float m02 = this.m02;
        float m13 = this.m13;
        float m31 = this.m31;
        float first = m02 * m13 * m20 * m31;
        float m10 = this.m10;
        float m21 = this.m21;
        float m33 = this.m33;
        float m30 = this.m30;
        float m01 = this.m01;
        float m22 = this.m22;
        float m23 = this.m23;
        float m32 = this.m32;
        float m00 = this.m00;
        float m12 = this.m12;
        float m11 = this.m11;
        float m03 = this.m03;
        return first + (m02 * m10 * m21 * m33 + (m01 * m13 * m22 * m30 + (m10 * m01 * m23 * m32 + (m13 * m00 * m21 * m32
                + (m00 * m12 * m23 * m31 + (m00 * m11 * m22 * m33 - m00 * m11 * m23 * m32 - m00 * m12 * m21 * m33)) - m00 * m13 * m22 * m31
                - m10 * m01 * m22 * m33) + m12 * m01 * m20 * m33 - m01 * m12 * m23 * m30 - m01 * m13 * m20 * m32)) - m02 * m10 * m23 * m31
                - m11 * m02 * m20 * m33 + m23 * (m02 * m11) * m30) - m02 * m13 * m21 * m30 - m03 * m10 * m21 * m32 + m10 * m03 * m22 * m31
                + m11 * m03 * m20 * m32 - m22 * (m11 * m03) * m30 - m31 * (m12 * m03 * m20) + m30 * (m03 * m12 * m21);
    }

    /**
     * Inverts matrix in place as adjugate × (1 / determinant): each r entry is a 3×3 cofactor,
     * already transposed, times inv. All sixteen results come from locals before any field is
     * written, since each one reads entries that others overwrite. A zero determinant is not
     * checked: inv becomes infinite and the entries turn into infinities or NaN rather than an
     * exception. Example: diag(2, 3, 4, 1) has determinant 24, so r00 = 3·4·1/24 = 0.5, r11 = 1/3,
     * r22 = 0.25 and r33 = 1.
     */
    public static void invert(Mat4 matrix) {
        if (matrix == null) {
            matrix.recycleSlot();
            return;
        }
        // Computed once from the original entries, so each cofactor needs one multiplication by
        // the reciprocal instead of a division.
        float inv = 1.0F / matrix.determinant(-24342295);
        float m31 = matrix.m31;
        float m12 = matrix.m12;
        float m23 = matrix.m23;
        float m22 = matrix.m22;
        float m11 = matrix.m11;
        float m33 = matrix.m33;
        float m32 = matrix.m32;
        float m21 = matrix.m21;
        float m13 = matrix.m13;
        float r00 = (m12 * m23 * m31 + (m22 * m11 * m33 - m23 * m11 * m32 - m21 * m12 * m33) + m21 * m13 * m32 - m13 * m22 * m31) * inv;
        float m01 = matrix.m01;
        float m02 = matrix.m02;
        float m03 = matrix.m03;
        float r01 = (-m01 * m22 * m33 + m23 * m01 * m32 + m21 * m02 * m33 - m02 * m23 * m31 - m03 * m21 * m32 + m03 * m22 * m31) * inv;
        float r02 = (m11 * m03 * m32 + (m13 * m02 * m31 + (m12 * m01 * m33 - m13 * m01 * m32 - m02 * m11 * m33)) - m03 * m12 * m31) * inv;
        float r03 = (-m01 * m12 * m23 + m01 * m13 * m22 + m11 * m02 * m23 - m13 * m02 * m21 - m11 * m03 * m22 + m12 * m03 * m21) * inv;
        float m30 = matrix.m30;
        float m20 = matrix.m20;
        float m10 = matrix.m10;
        float r10 = inv * (m22 * m13 * m30 + (m20 * m12 * m33 + (m23 * m10 * m32 + -m10 * m22 * m33) - m12 * m23 * m30 - m13 * m20 * m32));
        float m00 = matrix.m00;
        float r11 = (m02 * m23 * m30 + (m00 * m22 * m33 - m23 * m00 * m32 - m02 * m20 * m33) + m20 * m03 * m32 - m22 * m03 * m30) * inv;
        float r12 = inv * (m12 * m03 * m30 + (m10 * m02 * m33 + (m13 * m00 * m32 + -m00 * m12 * m33) - m13 * m02 * m30 - m03 * m10 * m32));
        float r13 = (m03 * m10 * m22 + (m12 * m00 * m23 - m00 * m13 * m22 - m10 * m02 * m23 + m13 * m02 * m20) - m12 * m03 * m20) * inv;
        float r20 = (m20 * m13 * m31 + (m21 * m10 * m33 - m10 * m23 * m31 - m11 * m20 * m33 + m11 * m23 * m30) - m13 * m21 * m30) * inv;
        float r21 = inv * (m21 * m03 * m30 + (-m00 * m21 * m33 + m23 * m00 * m31 + m01 * m20 * m33 - m23 * m01 * m30 - m20 * m03 * m31));
        float r22 = (m13 * m01 * m30 + (m11 * m00 * m33 - m13 * m00 * m31 - m01 * m10 * m33) + m10 * m03 * m31 - m03 * m11 * m30) * inv;
        float r23 = (m11 * m03 * m20 + (m00 * m13 * m21 + -m00 * m11 * m23 + m01 * m10 * m23 - m01 * m13 * m20 - m21 * (m03 * m10))) * inv;
        float r30 = (m11 * m20 * m32 + (m10 * m22 * m31 + -m10 * m21 * m32) - m11 * m22 * m30 - m20 * m12 * m31 + m12 * m21 * m30) * inv;
        float r31 = (m02 * m20 * m31 + (m22 * m01 * m30 + (m21 * m00 * m32 - m22 * m00 * m31 - m01 * m20 * m32)) - m21 * m02 * m30) * inv;
        float r32 = inv * (m02 * m11 * m30 + (-m00 * m11 * m32 + m12 * m00 * m31 + m32 * (m10 * m01) - m01 * m12 * m30 - m02 * m10 * m31));
        float r33 = inv * (m12 * m01 * m20 + (m00 * m11 * m22 - m00 * m12 * m21 - m10 * m01 * m22) + m10 * m02 * m21 - m02 * m11 * m20);
        matrix.m00 = r00;
        matrix.m01 = r01;
        matrix.m02 = r02;
        matrix.m03 = r03;
        matrix.m10 = r10;
        matrix.m11 = r11;
        matrix.m12 = r12;
        matrix.m13 = r13;
        matrix.m20 = r20;
        matrix.m21 = r21;
        matrix.m22 = r22;
        matrix.m23 = r23;
        matrix.m30 = r30;
        matrix.m31 = r31;
        matrix.m32 = r32;
        matrix.m33 = r33;
    }

    /**
     * Same inversion as invert.
     */
    public static void invertStatic(Mat4 matrix) {
        if (matrix == null) {
            matrix.hashFields();
        }
        float inv = 1.0F / matrix.determinant(656054049);
        float m31 = matrix.m31;
        float m12 = matrix.m12;
        float m23 = matrix.m23;
        float m22 = matrix.m22;
        float m11 = matrix.m11;
        float m33 = matrix.m33;
        float m32 = matrix.m32;
        float m21 = matrix.m21;
        float m13 = matrix.m13;
        float r00 = (m12 * m23 * m31 + (m22 * m11 * m33 - m23 * m11 * m32 - m21 * m12 * m33) + m21 * m13 * m32 - m13 * m22 * m31) * inv;
        float m01 = matrix.m01;
        float m02 = matrix.m02;
        float m03 = matrix.m03;
        float r01 = (-m01 * m22 * m33 + m23 * m01 * m32 + m21 * m02 * m33 - m02 * m23 * m31 - m03 * m21 * m32 + m03 * m22 * m31) * inv;
        float r02 = (m11 * m03 * m32 + (m13 * m02 * m31 + (m12 * m01 * m33 - m13 * m01 * m32 - m02 * m11 * m33)) - m03 * m12 * m31) * inv;
        float r03 = (-m01 * m12 * m23 + m01 * m13 * m22 + m11 * m02 * m23 - m13 * m02 * m21 - m11 * m03 * m22 + m12 * m03 * m21) * inv;
        float m30 = matrix.m30;
        float m20 = matrix.m20;
        float m10 = matrix.m10;
        float r10 = inv * (m22 * m13 * m30 + (m20 * m12 * m33 + (m23 * m10 * m32 + -m10 * m22 * m33) - m12 * m23 * m30 - m13 * m20 * m32));
        float m00 = matrix.m00;
        float r11 = (m02 * m23 * m30 + (m00 * m22 * m33 - m23 * m00 * m32 - m02 * m20 * m33) + m20 * m03 * m32 - m22 * m03 * m30) * inv;
        float r12 = inv * (m12 * m03 * m30 + (m10 * m02 * m33 + (m13 * m00 * m32 + -m00 * m12 * m33) - m13 * m02 * m30 - m03 * m10 * m32));
        float r13 = (m03 * m10 * m22 + (m12 * m00 * m23 - m00 * m13 * m22 - m10 * m02 * m23 + m13 * m02 * m20) - m12 * m03 * m20) * inv;
        float r20 = (m20 * m13 * m31 + (m21 * m10 * m33 - m10 * m23 * m31 - m11 * m20 * m33 + m11 * m23 * m30) - m13 * m21 * m30) * inv;
        float r21 = inv * (m21 * m03 * m30 + (-m00 * m21 * m33 + m23 * m00 * m31 + m01 * m20 * m33 - m23 * m01 * m30 - m20 * m03 * m31));
        float r22 = (m13 * m01 * m30 + (m11 * m00 * m33 - m13 * m00 * m31 - m01 * m10 * m33) + m10 * m03 * m31 - m03 * m11 * m30) * inv;
        float r23 = (m11 * m03 * m20 + (m00 * m13 * m21 + -m00 * m11 * m23 + m01 * m10 * m23 - m01 * m13 * m20 - m21 * (m03 * m10))) * inv;
        float r30 = (m11 * m20 * m32 + (m10 * m22 * m31 + -m10 * m21 * m32) - m11 * m22 * m30 - m20 * m12 * m31 + m12 * m21 * m30) * inv;
        float r31 = (m02 * m20 * m31 + (m22 * m01 * m30 + (m21 * m00 * m32 - m22 * m00 * m31 - m01 * m20 * m32)) - m21 * m02 * m30) * inv;
        float r32 = inv * (m02 * m11 * m30 + (-m00 * m11 * m32 + m12 * m00 * m31 + m32 * (m10 * m01) - m01 * m12 * m30 - m02 * m10 * m31));
        float r33 = inv * (m12 * m01 * m20 + (m00 * m11 * m22 - m00 * m12 * m21 - m10 * m01 * m22) + m10 * m02 * m21 - m02 * m11 * m20);
        matrix.m00 = r00;
        matrix.m01 = r01;
        matrix.m02 = r02;
        matrix.m03 = r03;
        matrix.m10 = r10;
        matrix.m11 = r11;
        matrix.m12 = r12;
        matrix.m13 = r13;
        matrix.m20 = r20;
        matrix.m21 = r21;
        matrix.m22 = r22;
        matrix.m23 = r23;
        matrix.m30 = r30;
        matrix.m31 = r31;
        matrix.m32 = r32;
        matrix.m33 = r33;
    }

    /**
     * Instance form of invert; a RuntimeException, including one already wrapped by determinant,
     * is wrapped again. invert() with no arguments forwards here.
     */
    public void invertChecked(int unused) {
        try {
            float inv = 1.0F / determinant(1418601169);
            float m31 = this.m31;
            float m12 = this.m12;
            float m23 = this.m23;
            float m22 = this.m22;
            float m11 = this.m11;
            float m33 = this.m33;
            float m32 = this.m32;
            float m21 = this.m21;
            float m13 = this.m13;
            float r00 = (m12 * m23 * m31 + (m22 * m11 * m33 - m23 * m11 * m32 - m21 * m12 * m33) + m21 * m13 * m32 - m13 * m22 * m31) * inv;
            float m01 = this.m01;
            float m02 = this.m02;
            float m03 = this.m03;
            float r01 = (-m01 * m22 * m33 + m23 * m01 * m32 + m21 * m02 * m33 - m02 * m23 * m31 - m03 * m21 * m32 + m03 * m22 * m31) * inv;
            float r02 = (m11 * m03 * m32 + (m13 * m02 * m31 + (m12 * m01 * m33 - m13 * m01 * m32 - m02 * m11 * m33)) - m03 * m12 * m31) * inv;
            float r03 = (-m01 * m12 * m23 + m01 * m13 * m22 + m11 * m02 * m23 - m13 * m02 * m21 - m11 * m03 * m22 + m12 * m03 * m21) * inv;
            float m30 = this.m30;
            float m20 = this.m20;
            float m10 = this.m10;
            float r10 = inv
                    * (m22 * m13 * m30 + (m20 * m12 * m33 + (m23 * m10 * m32 + -m10 * m22 * m33) - m12 * m23 * m30 - m13 * m20 * m32));
            float m00 = this.m00;
            float r11 = (m02 * m23 * m30 + (m00 * m22 * m33 - m23 * m00 * m32 - m02 * m20 * m33) + m20 * m03 * m32 - m22 * m03 * m30) * inv;
            float r12 = inv
                    * (m12 * m03 * m30 + (m10 * m02 * m33 + (m13 * m00 * m32 + -m00 * m12 * m33) - m13 * m02 * m30 - m03 * m10 * m32));
            float r13 = (m03 * m10 * m22 + (m12 * m00 * m23 - m00 * m13 * m22 - m10 * m02 * m23 + m13 * m02 * m20) - m12 * m03 * m20) * inv;
            float r20 = (m20 * m13 * m31 + (m21 * m10 * m33 - m10 * m23 * m31 - m11 * m20 * m33 + m11 * m23 * m30) - m13 * m21 * m30) * inv;
            float r21 = inv * (m21 * m03 * m30 + (-m00 * m21 * m33 + m23 * m00 * m31 + m01 * m20 * m33 - m23 * m01 * m30 - m20 * m03 * m31));
            float r22 = (m13 * m01 * m30 + (m11 * m00 * m33 - m13 * m00 * m31 - m01 * m10 * m33) + m10 * m03 * m31 - m03 * m11 * m30) * inv;
            float r23 = (m11 * m03 * m20 + (m00 * m13 * m21 + -m00 * m11 * m23 + m01 * m10 * m23 - m01 * m13 * m20 - m21 * (m03 * m10)))
                    * inv;
            float r30 = (m11 * m20 * m32 + (m10 * m22 * m31 + -m10 * m21 * m32) - m11 * m22 * m30 - m20 * m12 * m31 + m12 * m21 * m30) * inv;
            float r31 = (m02 * m20 * m31 + (m22 * m01 * m30 + (m21 * m00 * m32 - m22 * m00 * m31 - m01 * m20 * m32)) - m21 * m02 * m30)
                    * inv;
            float r32 = inv
                    * (m02 * m11 * m30 + (-m00 * m11 * m32 + m12 * m00 * m31 + m32 * (m10 * m01) - m01 * m12 * m30 - m02 * m10 * m31));
            float r33 = inv * (m12 * m01 * m20 + (m00 * m11 * m22 - m00 * m12 * m21 - m10 * m01 * m22) + m10 * m02 * m21 - m02 * m11 * m20);
            this.m00 = r00;
            this.m01 = r01;
            this.m02 = r02;
            this.m03 = r03;
            this.m10 = r10;
            this.m11 = r11;
            this.m12 = r12;
            this.m13 = r13;
            this.m20 = r20;
            this.m21 = r21;
            this.m22 = r22;
            this.m23 = r23;
            this.m30 = r30;
            this.m31 = r31;
            this.m32 = r32;
            this.m33 = r33;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "rz.at()");
        }
    }

    /**
     * Same inversion as invertChecked without wrapping.
     */
    public void invertMatrix() {
        float inv = 1.0F / determinant(273655962);
        float m31 = this.m31;
        float m12 = this.m12;
        float m23 = this.m23;
        float m22 = this.m22;
        float m11 = this.m11;
        float m33 = this.m33;
        float m32 = this.m32;
        float m21 = this.m21;
        float m13 = this.m13;
        float r00 = (m12 * m23 * m31 + (m22 * m11 * m33 - m23 * m11 * m32 - m21 * m12 * m33) + m21 * m13 * m32 - m13 * m22 * m31) * inv;
        float m01 = this.m01;
        float m02 = this.m02;
        float m03 = this.m03;
        float r01 = (-m01 * m22 * m33 + m23 * m01 * m32 + m21 * m02 * m33 - m02 * m23 * m31 - m03 * m21 * m32 + m03 * m22 * m31) * inv;
        float r02 = (m11 * m03 * m32 + (m13 * m02 * m31 + (m12 * m01 * m33 - m13 * m01 * m32 - m02 * m11 * m33)) - m03 * m12 * m31) * inv;
        float r03 = (-m01 * m12 * m23 + m01 * m13 * m22 + m11 * m02 * m23 - m13 * m02 * m21 - m11 * m03 * m22 + m12 * m03 * m21) * inv;
        float m30 = this.m30;
        float m20 = this.m20;
        float m10 = this.m10;
        float r10 = inv * (m22 * m13 * m30 + (m20 * m12 * m33 + (m23 * m10 * m32 + -m10 * m22 * m33) - m12 * m23 * m30 - m13 * m20 * m32));
        float m00 = this.m00;
        float r11 = (m02 * m23 * m30 + (m00 * m22 * m33 - m23 * m00 * m32 - m02 * m20 * m33) + m20 * m03 * m32 - m22 * m03 * m30) * inv;
        float r12 = inv * (m12 * m03 * m30 + (m10 * m02 * m33 + (m13 * m00 * m32 + -m00 * m12 * m33) - m13 * m02 * m30 - m03 * m10 * m32));
        float r13 = (m03 * m10 * m22 + (m12 * m00 * m23 - m00 * m13 * m22 - m10 * m02 * m23 + m13 * m02 * m20) - m12 * m03 * m20) * inv;
        float r20 = (m20 * m13 * m31 + (m21 * m10 * m33 - m10 * m23 * m31 - m11 * m20 * m33 + m11 * m23 * m30) - m13 * m21 * m30) * inv;
        float r21 = inv * (m21 * m03 * m30 + (-m00 * m21 * m33 + m23 * m00 * m31 + m01 * m20 * m33 - m23 * m01 * m30 - m20 * m03 * m31));
        float r22 = (m13 * m01 * m30 + (m11 * m00 * m33 - m13 * m00 * m31 - m01 * m10 * m33) + m10 * m03 * m31 - m03 * m11 * m30) * inv;
        float r23 = (m11 * m03 * m20 + (m00 * m13 * m21 + -m00 * m11 * m23 + m01 * m10 * m23 - m01 * m13 * m20 - m21 * (m03 * m10))) * inv;
        float r30 = (m11 * m20 * m32 + (m10 * m22 * m31 + -m10 * m21 * m32) - m11 * m22 * m30 - m20 * m12 * m31 + m12 * m21 * m30) * inv;
        float r31 = (m02 * m20 * m31 + (m22 * m01 * m30 + (m21 * m00 * m32 - m22 * m00 * m31 - m01 * m20 * m32)) - m21 * m02 * m30) * inv;
        float r32 = inv * (m02 * m11 * m30 + (-m00 * m11 * m32 + m12 * m00 * m31 + m32 * (m10 * m01) - m01 * m12 * m30 - m02 * m10 * m31));
        float r33 = inv * (m12 * m01 * m20 + (m00 * m11 * m22 - m00 * m12 * m21 - m10 * m01 * m22) + m10 * m02 * m21 - m02 * m11 * m20);
        this.m00 = r00;
        this.m01 = r01;
        this.m02 = r02;
        this.m03 = r03;
        this.m10 = r10;
        this.m11 = r11;
        this.m12 = r12;
        this.m13 = r13;
        this.m20 = r20;
        this.m21 = r21;
        this.m22 = r22;
        this.m23 = r23;
        this.m30 = r30;
        this.m31 = r31;
        this.m32 = r32;
        this.m33 = r33;
    }

    /**
     * Same inversion as invertChecked without wrapping.
     */
    public void invertFast() {
        float inv = 1.0F / determinant(339327436);
        float m31 = this.m31;
        float m12 = this.m12;
        float m23 = this.m23;
        float m22 = this.m22;
        float m11 = this.m11;
        float m33 = this.m33;
        float m32 = this.m32;
        float m21 = this.m21;
        float m13 = this.m13;
        float r00 = (m12 * m23 * m31 + (m22 * m11 * m33 - m23 * m11 * m32 - m21 * m12 * m33) + m21 * m13 * m32 - m13 * m22 * m31) * inv;
        float m01 = this.m01;
        float m02 = this.m02;
        float m03 = this.m03;
        float r01 = (-m01 * m22 * m33 + m23 * m01 * m32 + m21 * m02 * m33 - m02 * m23 * m31 - m03 * m21 * m32 + m03 * m22 * m31) * inv;
        float r02 = (m11 * m03 * m32 + (m13 * m02 * m31 + (m12 * m01 * m33 - m13 * m01 * m32 - m02 * m11 * m33)) - m03 * m12 * m31) * inv;
        float r03 = (-m01 * m12 * m23 + m01 * m13 * m22 + m11 * m02 * m23 - m13 * m02 * m21 - m11 * m03 * m22 + m12 * m03 * m21) * inv;
        float m30 = this.m30;
        float m20 = this.m20;
        float m10 = this.m10;
        float r10 = inv * (m22 * m13 * m30 + (m20 * m12 * m33 + (m23 * m10 * m32 + -m10 * m22 * m33) - m12 * m23 * m30 - m13 * m20 * m32));
        float m00 = this.m00;
        float r11 = (m02 * m23 * m30 + (m00 * m22 * m33 - m23 * m00 * m32 - m02 * m20 * m33) + m20 * m03 * m32 - m22 * m03 * m30) * inv;
        float r12 = inv * (m12 * m03 * m30 + (m10 * m02 * m33 + (m13 * m00 * m32 + -m00 * m12 * m33) - m13 * m02 * m30 - m03 * m10 * m32));
        float r13 = (m03 * m10 * m22 + (m12 * m00 * m23 - m00 * m13 * m22 - m10 * m02 * m23 + m13 * m02 * m20) - m12 * m03 * m20) * inv;
        float r20 = (m20 * m13 * m31 + (m21 * m10 * m33 - m10 * m23 * m31 - m11 * m20 * m33 + m11 * m23 * m30) - m13 * m21 * m30) * inv;
        float r21 = inv * (m21 * m03 * m30 + (-m00 * m21 * m33 + m23 * m00 * m31 + m01 * m20 * m33 - m23 * m01 * m30 - m20 * m03 * m31));
        float r22 = (m13 * m01 * m30 + (m11 * m00 * m33 - m13 * m00 * m31 - m01 * m10 * m33) + m10 * m03 * m31 - m03 * m11 * m30) * inv;
        float r23 = (m11 * m03 * m20 + (m00 * m13 * m21 + -m00 * m11 * m23 + m01 * m10 * m23 - m01 * m13 * m20 - m21 * (m03 * m10))) * inv;
        float r30 = (m11 * m20 * m32 + (m10 * m22 * m31 + -m10 * m21 * m32) - m11 * m22 * m30 - m20 * m12 * m31 + m12 * m21 * m30) * inv;
        float r31 = (m02 * m20 * m31 + (m22 * m01 * m30 + (m21 * m00 * m32 - m22 * m00 * m31 - m01 * m20 * m32)) - m21 * m02 * m30) * inv;
        float r32 = inv * (m02 * m11 * m30 + (-m00 * m11 * m32 + m12 * m00 * m31 + m32 * (m10 * m01) - m01 * m12 * m30 - m02 * m10 * m31));
        float r33 = inv * (m12 * m01 * m20 + (m00 * m11 * m22 - m00 * m12 * m21 - m10 * m01 * m22) + m10 * m02 * m21 - m02 * m11 * m20);
        this.m00 = r00;
        this.m01 = r01;
        this.m02 = r02;
        this.m03 = r03;
        this.m10 = r10;
        this.m11 = r11;
        this.m12 = r12;
        this.m13 = r13;
        this.m20 = r20;
        this.m21 = r21;
        this.m22 = r22;
        this.m23 = r23;
        this.m30 = r30;
        this.m31 = r31;
        this.m32 = r32;
        this.m33 = r33;
    }

    /**
     * Same inversion as invertChecked without wrapping.
     */
    public void invertUnchecked() {
        float inv = 1.0F / determinant(593012210);
        float m31 = this.m31;
        float m12 = this.m12;
        float m23 = this.m23;
        float m22 = this.m22;
        float m11 = this.m11;
        float m33 = this.m33;
        float m32 = this.m32;
        float m21 = this.m21;
        float m13 = this.m13;
        float r00 = (m12 * m23 * m31 + (m22 * m11 * m33 - m23 * m11 * m32 - m21 * m12 * m33) + m21 * m13 * m32 - m13 * m22 * m31) * inv;
        float m01 = this.m01;
        float m02 = this.m02;
        float m03 = this.m03;
        float r01 = (-m01 * m22 * m33 + m23 * m01 * m32 + m21 * m02 * m33 - m02 * m23 * m31 - m03 * m21 * m32 + m03 * m22 * m31) * inv;
        float r02 = (m11 * m03 * m32 + (m13 * m02 * m31 + (m12 * m01 * m33 - m13 * m01 * m32 - m02 * m11 * m33)) - m03 * m12 * m31) * inv;
        float r03 = (-m01 * m12 * m23 + m01 * m13 * m22 + m11 * m02 * m23 - m13 * m02 * m21 - m11 * m03 * m22 + m12 * m03 * m21) * inv;
        float m30 = this.m30;
        float m20 = this.m20;
        float m10 = this.m10;
        float r10 = inv * (m22 * m13 * m30 + (m20 * m12 * m33 + (m23 * m10 * m32 + -m10 * m22 * m33) - m12 * m23 * m30 - m13 * m20 * m32));
        float m00 = this.m00;
        float r11 = (m02 * m23 * m30 + (m00 * m22 * m33 - m23 * m00 * m32 - m02 * m20 * m33) + m20 * m03 * m32 - m22 * m03 * m30) * inv;
        float r12 = inv * (m12 * m03 * m30 + (m10 * m02 * m33 + (m13 * m00 * m32 + -m00 * m12 * m33) - m13 * m02 * m30 - m03 * m10 * m32));
        float r13 = (m03 * m10 * m22 + (m12 * m00 * m23 - m00 * m13 * m22 - m10 * m02 * m23 + m13 * m02 * m20) - m12 * m03 * m20) * inv;
        float r20 = (m20 * m13 * m31 + (m21 * m10 * m33 - m10 * m23 * m31 - m11 * m20 * m33 + m11 * m23 * m30) - m13 * m21 * m30) * inv;
        float r21 = inv * (m21 * m03 * m30 + (-m00 * m21 * m33 + m23 * m00 * m31 + m01 * m20 * m33 - m23 * m01 * m30 - m20 * m03 * m31));
        float r22 = (m13 * m01 * m30 + (m11 * m00 * m33 - m13 * m00 * m31 - m01 * m10 * m33) + m10 * m03 * m31 - m03 * m11 * m30) * inv;
        float r23 = (m11 * m03 * m20 + (m00 * m13 * m21 + -m00 * m11 * m23 + m01 * m10 * m23 - m01 * m13 * m20 - m21 * (m03 * m10))) * inv;
        float r30 = (m11 * m20 * m32 + (m10 * m22 * m31 + -m10 * m21 * m32) - m11 * m22 * m30 - m20 * m12 * m31 + m12 * m21 * m30) * inv;
        float r31 = (m02 * m20 * m31 + (m22 * m01 * m30 + (m21 * m00 * m32 - m22 * m00 * m31 - m01 * m20 * m32)) - m21 * m02 * m30) * inv;
        float r32 = inv * (m02 * m11 * m30 + (-m00 * m11 * m32 + m12 * m00 * m31 + m32 * (m10 * m01) - m01 * m12 * m30 - m02 * m10 * m31));
        float r33 = inv * (m12 * m01 * m20 + (m00 * m11 * m22 - m00 * m12 * m21 - m10 * m01 * m22) + m10 * m02 * m21 - m02 * m11 * m20);
        this.m00 = r00;
        this.m01 = r01;
        this.m02 = r02;
        this.m03 = r03;
        this.m10 = r10;
        this.m11 = r11;
        this.m12 = r12;
        this.m13 = r13;
        this.m20 = r20;
        this.m21 = r21;
        this.m22 = r22;
        this.m23 = r23;
        this.m30 = r30;
        this.m31 = r31;
        this.m32 = r32;
        this.m33 = r33;
    }

    /**
     * Overwrites all sixteen fields with diag(m00, m11, m22, m33). Unlike setDiagonal, which
     * leaves m33 at 1, it lets m33 be set: for example (1, 1, 1, 0) zeroes the w term of every
     * transformed point. hash is not read when matrix is non-null.
     */
    public static void setDiagonalChecked(Mat4 matrix, float m00, float m11, float m22, float m33, int hash) {
        if (matrix == null) {
            matrix.resetPartial(m00, m00, m00, m00, hash);
        }

        try {
            matrix.m00 = m00;
            matrix.m01 = 0;
            matrix.m02 = 0;
            matrix.m03 = 0;

            matrix.m10 = 0;
            matrix.m11 = m11;
            matrix.m12 = 0;
            matrix.m13 = 0;

            matrix.m20 = 0;
            matrix.m21 = 0;
            matrix.m22 = m22;
            matrix.m23 = 0;

            matrix.m30 = 0;
            matrix.m31 = 0;
            matrix.m32 = 0;
            matrix.m33 = m33;
        } catch (java.lang.RuntimeException e) {
            throw ErrorWrapper.wrap(e, "rz.ae()");
        }
    }

    /**
     * Same writes as setDiagonalChecked without wrapping.
     */
    public static void setDiagonalStatic(Mat4 matrix, float m00, float m11, float m22, float m33) {
        if (matrix == null) {
            matrix.computeDeterminant();
        }

        matrix.m00 = m00;
        matrix.m01 = 0.0f;
        matrix.m02 = 0.0f;
        matrix.m03 = 0.0f;

        matrix.m10 = 0.0f;
        matrix.m11 = m11;
        matrix.m12 = 0.0f;
        matrix.m13 = 0.0f;

        matrix.m20 = 0.0f;
        matrix.m21 = 0.0f;
        matrix.m22 = m22;
        matrix.m23 = 0.0f;

        matrix.m30 = 0.0f;
        matrix.m31 = 0.0f;
        matrix.m32 = 0.0f;
        matrix.m33 = m33;
    }

    /**
     * Instance form of setDiagonalStatic.
     */
    public void setDiagonalUnchecked(float m00, float m11, float m22, float m33) {
        this.m00 = m00;
        this.m01 = 0;
        this.m02 = 0;
        this.m03 = 0;

        this.m10 = 0;
        this.m11 = m11;
        this.m12 = 0;
        this.m13 = 0;

        this.m20 = 0;
        this.m21 = 0;
        this.m22 = m22;
        this.m23 = 0;

        this.m30 = 0;
        this.m31 = 0;
        this.m32 = 0;
        this.m33 = m33;
    }

    /**
     * Same as setDiagonalUnchecked.
     */
    public void setDiagonalFast4(float m00, float m11, float m22, float m33) {
        this.m00 = m00;
        this.m01 = 0.0F;
        this.m02 = 0.0F;
        this.m03 = 0.0F;
        this.m10 = 0.0F;
        this.m11 = m11;
        this.m12 = 0.0F;
        this.m13 = 0.0F;
        this.m20 = 0.0F;
        this.m21 = 0.0F;
        this.m22 = m22;
        this.m23 = 0.0F;
        this.m30 = 0.0F;
        this.m31 = 0.0F;
        this.m32 = 0.0F;
        this.m33 = m33;
    }

    /**
     * Same sixteen writes as setDiagonalUnchecked, with x, y, z and w on the diagonal, and
     * failures wrapped.
     */
    public void resetPartial(float x, float y, float z, float w, int unused) {
        try {
            this.m00 = x;
            this.m01 = 0.0F;
            this.m02 = 0.0F;
            this.m03 = 0.0F;
            this.m10 = 0.0F;
            this.m11 = y;
            this.m12 = 0.0F;
            this.m13 = 0.0F;
            this.m20 = 0.0F;
            this.m21 = 0.0F;
            this.m22 = z;
            this.m23 = 0.0F;
            this.m30 = 0.0F;
            this.m31 = 0.0F;
            this.m32 = 0.0F;
            this.m33 = w;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "rz.ae()");
        }
    }

    /**
     * Multiplies the row vector [x y z 1] by mat into out: out[0..2] receive the transformed
     * coordinates, including the row-3 translation, and nothing is divided by w. Example: the
     * identity with m30 = 5 maps (1, 2, 3) to (6, 2, 3) with w = 1. out must have at least three
     * entries.
     */
    public static void transformPoint(Mat4 mat, float x, float y, float z, float[] out) {
        out[0] = mat.m30 + (mat.m20 * z + (mat.m00 * x + mat.m10 * y));
        out[1] = mat.m31 + (mat.m01 * x + mat.m11 * y + mat.m21 * z);
        out[2] = mat.m22 * z + (mat.m12 * y + mat.m02 * x) + mat.m32;
        // A three-entry out is accepted; a longer one also receives w, which is 1 whenever column
        // 3 is 0, 0, 0, 1.
        if (out.length > 3) {
            out[3] = z * mat.m23 + (y * mat.m13 + x * mat.m03) + mat.m33;
        }
    }

    /**
     * Same as transformPoint with wrapping. When out has a fourth slot, a non-zero check throws
     * IllegalStateException after out[0..2] have already been filled and before w is written;
     * transform passes 0.
     */
    public static void transformPointChecked(Mat4 mat, float x, float y, float z, float[] out, byte check) {
        if (mat == null) {
            mat.transformPointRaw(x, x, x, out, check);
            return;
        }
        try {
            out[0] = mat.m30 + (mat.m20 * z + (mat.m00 * x + mat.m10 * y));
            out[1] = mat.m31 + (mat.m01 * x + mat.m11 * y + mat.m21 * z);
            out[2] = mat.m22 * z + (mat.m12 * y + mat.m02 * x) + mat.m32;
            if (out.length > 3) {
                if (check != 0) {
                    throw new IllegalStateException();
                }
                out[3] = z * mat.m23 + (y * mat.m13 + x * mat.m03) + mat.m33;
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "rz.av()");
        }
    }

    /**
     * Instance form of transformPointChecked reading this matrix's fields, with the same rule for
     * check and the fourth slot.
     */
    public void transformPointRaw(float x, float y, float z, float[] out, byte check) {
        try {
            float m10 = this.m10;
            float zTerm = this.m20 * z;
            float m21 = this.m21;
            out[0] = zTerm + (x * m00 + m10 * y) + m30;
            float m23 = this.m23;
            float partial = m01 * x + m11 * y;
            float m20 = this.m20;
            out[1] = m31 + (partial + z * m21);
            out[2] = m22 * z + (y * m12 + m02 * x) + m32;
            if (out.length > 3) {
                if (check != 0) {
                    throw new IllegalStateException();
                }
                out[3] = z * m23 + (y * m13 + x * m03) + m33;
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "rz.av()");
        }
    }

    /**
     * Transforms (x, y, z, 1), divides by the resulting w and passes the three coordinates to
     * PlayerGroup.obtainVector. For an affine matrix w is 1 and the result matches transformPoint;
     * when w is 0, invW is infinite and the components become infinities or NaN.
     */
    public Vector3 transformPerspective(float x, float y, float z, int unused) {
        try {
            // One reciprocal replaces three divisions; the last argument to obtainVector differs
            // among these methods, but the coordinates passed are computed the same way.
            float invW = 1.0F / (m33 + (m03 * x + m13 * y + m23 * z));
            return PlayerGroup.obtainVector((m00 * x + m10 * y + m20 * z + m30) * invW, (m01 * x + m11 * y + m21 * z + m31) * invW,
                    invW * (z * m22 + (x * m02 + m12 * y) + m32), 1396439530);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "rz.ao()");
        }
    }

    /**
     * Same projection as transformPerspective without wrapping.
     */
    public Vector3 projectPerspective(float x, float y, float z) {
        float invW = 1.0F / (m33 + (m03 * x + m13 * y + m23 * z));
        return PlayerGroup.obtainVector((m00 * x + m10 * y + m20 * z + m30) * invW, (m01 * x + m11 * y + m21 * z + m31) * invW,
                invW * (z * m22 + (x * m02 + m12 * y) + m32), 1084718878);
    }

    /**
     * Same projection as transformPerspective without wrapping.
     */
    public Vector3 projectPoint(float x, float y, float z) {
        float invW = 1.0F / (m33 + (m03 * x + m13 * y + m23 * z));
        return PlayerGroup.obtainVector((m00 * x + m10 * y + m20 * z + m30) * invW, (m01 * x + m11 * y + m21 * z + m31) * invW,
                invW * (z * m22 + (x * m02 + m12 * y) + m32), 1029413100);
    }

    /**
     * Same projection as transformPerspective without wrapping.
     */
    public Vector3 projectPointFast(float x, float y, float z) {
        float invW = 1.0F / (m33 + (m03 * x + m13 * y + m23 * z));
        return PlayerGroup.obtainVector((m00 * x + m10 * y + m20 * z + m30) * invW, (m01 * x + m11 * y + m21 * z + m31) * invW,
                invW * (z * m22 + (x * m02 + m12 * y) + m32), 2105360182);
    }

    /**
     * Returns only the x result of transformPoint, x·m00 + y·m10 + z·m20 + m30, with no w
     * division.
     */
    public static float transformXStatic(Mat4 mat, float x, float y, float z) {
        if (mat == null) {
            return mat.transformMixed(x, x, x);
        }
        return x * mat.m00 + mat.m10 * y + mat.m20 * z + mat.m30;
    }

    /**
     * Returns only the y result of transformPoint, x·m01 + y·m11 + z·m21 + m31; the byte argument
     * is not read.
     */
    public float transformYFlagged(float x, float y, float z, byte unused) {
        float partial;
        float offset;
        try {
            float m10 = this.m10;
            partial = x * m01 + m11 * y + m21 * z;
            offset = this.m31;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "rz.as()");
        }
        return partial + offset;
    }

    /**
     * Returns only the x result of transformPoint, wrapped; the byte argument is not read.
     */
    public float transformXChecked(float x, float y, float z, byte unused) {
        float partial;
        float offset;
        try {
            partial = x * m00 + m10 * y + m20 * z;
            offset = this.m30;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "rz.as()");
        }
        return partial + offset;
    }

    /**
     * Same x result as transformXChecked; transformMixed and mapX below are identical.
     */
    public float transformX(float x, float y, float z) {
        return x * m00 + m10 * y + m20 * z + m30;
    }

    public float transformMixed(float x, float y, float z) {
        return x * m00 + m10 * y + m20 * z + m30;
    }

    public float mapX(float x, float y, float z) {
        return x * m00 + m10 * y + m20 * z + m30;
    }

    /**
     * Returns only the y result of transformPoint, wrapped; the int argument is not read.
     */
    public float transformYChecked(float x, float y, float z, int unused) {
        float partial;
        float offset;
        try {
            partial = z * m21 + (y * m11 + x * m01);
            offset = this.m31;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "rz.ax()");
        }
        return partial + offset;
    }

    /**
     * Same y result as transformYChecked; mapY below is identical.
     */
    public float transformY(float x, float y, float z) {
        return z * m21 + (y * m11 + x * m01) + m31;
    }

    public float mapY(float x, float y, float z) {
        return z * m21 + (y * m11 + x * m01) + m31;
    }

    /**
     * Returns only the z result of transformPoint, x·m02 + y·m12 + z·m22 + m32, wrapped; check is
     * not read for a non-null mat.
     */
    public static float transformZStatic(Mat4 mat, float x, float y, float z, byte check) {
        if (mat == null) {
            return mat.transformYFlagged(x, x, x, check);
        }
        float partial;
        float offset;
        try {
            partial = mat.m22 * z + (mat.m02 * x + mat.m12 * y);
            offset = mat.m32;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "rz.ab()");
        }
        return partial + offset;
    }

    /**
     * Same z result as transformZStatic without wrapping.
     */
    public static float transformZStaticFast(Mat4 mat, float x, float y, float z) {
        if (mat == null) {
            mat.transformZ(x, x, x);
        }
        return mat.m22 * z + (mat.m02 * x + mat.m12 * y) + mat.m32;
    }

    /**
     * Same z result on this matrix; mapZFast and transformZCopy below are identical.
     */
    public float transformZ(float x, float y, float z) {
        return m22 * z + (m02 * x + m12 * y) + m32;
    }

    public float mapZFast(float x, float y, float z) {
        return m22 * z + (m02 * x + m12 * y) + m32;
    }

    public float transformZCopy(float x, float y, float z) {
        return m22 * z + (m02 * x + m12 * y) + m32;
    }

    /**
     * Renders elements, not the named fields, as four tab-separated rows of four values taken in
     * index order, each row ending with a newline. Entries smaller in magnitude than roughly
     * 0.0001 print as 0.0, so rounding noise such as 1e-7 shows as zero; NaN fails the comparison
     * and prints as NaN.
     */
    public String formatMatrix() {
        StringBuilder builder = new StringBuilder();
        getRotationAngles(1820270995);
        getEulerAngles(668581510);
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 4; col++) {
                if (col > 0) {
                    builder.append("\t");
                }
                float value = elements[row * 4 + col];
                // sqrt(value * value) equals |value|, so negative and positive noise are treated
                // alike.
                if (Math.sqrt(value * value) < 9.999999747378752e-05) {
                    value = 0.0F;
                }
                builder.append(value);
            }
            builder.append("\n");
        }
        return builder.toString();
    }

    /**
     * Same output as formatMatrix.
     */
    public String formatMatrixAlt() {
        StringBuilder builder = new StringBuilder();
        getRotationAngles(1669855436);
        getEulerAngles(1190535200);
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 4; col++) {
                if (col > 0) {
                    builder.append("\t");
                }
                float value = elements[row * 4 + col];
                if (Math.sqrt(value * value) < 9.999999747378752e-05) {
                    value = 0.0F;
                }
                builder.append(value);
            }
            builder.append("\n");
        }
        return builder.toString();
    }

    /**
     * Hashes elements only, as 31 + Arrays.hashCode; the named fields are ignored, so the result
     * need not agree with hashCode or equals.
     */
    public static int hashOf(Mat4 matrix) {
        if (matrix == null) {
            matrix.hashFields();
        }
        return 0x1F + Arrays.hashCode(matrix.elements);
    }

    /**
     * Also hashes only elements, but with a different constant added, so for the same array it
     * gives a different value than hashOf.
     */
    public int hashElements() {
        return -472725418 + Arrays.hashCode(this.elements);
    }

    /**
     * Compares elements entry by entry with !=, so any NaN entry makes the result false and 0.0
     * matches -0.0; equals compares the fields with Float.compare, which behaves the opposite way
     * in both cases. A null or non-Mat4 argument returns false.
     */
    public boolean matchesElements(Object o) {
        if (!(o instanceof Mat4)) {
            return false;
        }

        Mat4 other = (Mat4) o;

        for (int i = 0; i < ELEMENT_COUNT; i++) {
            if (this.elements[i] != other.elements[i]) {
                return false;
            }
        }

        return true;
    }

    /**
     * Same comparison as matchesElements.
     */
    public boolean equalsElementwise(Object o) {
        if (!(o instanceof Mat4)) {
            return false;
        }
        Mat4 other = (Mat4) o;
        for (int i = 0; i < 16; i++) {
            if (this.elements[i] != other.elements[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the lengths, as Vector3.length reports them, of rows 0, 1 and 2 of the upper 3×3;
     * these rows are where transformPoint sends the unit x, y and z axes, before translation.
     */
    public static float[] extractBasis(Mat4 mat4) {
        if (mat4 == null) {
            mat4.fillZero();
        }
        Vector3 x = new Vector3(mat4.m00, mat4.m01, mat4.m02);
        Vector3 y = new Vector3(mat4.m10, mat4.m11, mat4.m12);
        Vector3 z = new Vector3(mat4.m20, mat4.m21, mat4.m22);
        return new float[]{x.length((byte) 1), y.length((byte) 1), z.length((byte) 1)};
    }

    /**
     * Same lengths as extractBasis for this matrix, wrapped.
     */
    public float[] computeBasis(byte unused) {
        try {
            Vector3 x = new Vector3(this.m00, this.m01, this.m02);
            Vector3 y = new Vector3(this.m10, this.m11, this.m12);
            Vector3 z = new Vector3(this.m20, this.m21, this.m22);
            return new float[]{x.length((byte) 1), y.length((byte) 1), z.length((byte) 1)};
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "rz.aq()");
        }
    }

    /**
     * Same lengths as computeBasis without wrapping.
     */
    public float[] basisOf() {
        Vector3 x = new Vector3(this.m00, this.m01, this.m02);
        Vector3 y = new Vector3(this.m10, this.m11, this.m12);
        Vector3 z = new Vector3(this.m20, this.m21, this.m22);
        return new float[]{x.length((byte) 1), y.length((byte) 1), z.length((byte) 1)};
    }

    /**
     * Writes the fields to arr in row-major order, m00 to arr[0] through m33 to arr[15], the order
     * toString labels m0 to m15; arr needs at least sixteen entries, and elements is not updated.
     */
    public void writeTo(float[] arr) {
        arr[0] = this.m00;
        arr[1] = this.m01;
        arr[2] = this.m02;
        arr[3] = this.m03;
        arr[4] = this.m10;
        arr[5] = this.m11;
        arr[6] = this.m12;
        arr[7] = this.m13;
        arr[8] = this.m20;
        arr[9] = this.m21;
        arr[10] = this.m22;
        arr[11] = this.m23;
        arr[12] = this.m30;
        arr[13] = this.m31;
        arr[14] = this.m32;
        arr[15] = this.m33;
    }

    /**
     * Copies the sixteen named fields from src to dst; neither elements array is read or written,
     * so data that decodeTransform's float path put in elements is not carried over. check is not
     * read when dst is non-null.
     */
    public static void copyInto(Mat4 dst, Mat4 src, int check) {
        if (dst == null) {
            dst.remap(dst, check);
            return;
        }

        // Copy matrix values
        dst.m00 = src.m00;
        dst.m01 = src.m01;
        dst.m02 = src.m02;
        dst.m03 = src.m03;
        dst.m10 = src.m10;
        dst.m11 = src.m11;
        dst.m12 = src.m12;
        dst.m13 = src.m13;
        dst.m20 = src.m20;
        dst.m21 = src.m21;
        dst.m22 = src.m22;
        dst.m23 = src.m23;
        dst.m30 = src.m30;
        dst.m31 = src.m31;
        dst.m32 = src.m32;
        dst.m33 = src.m33;
    }

    /**
     * Same field copy as copyInto, with this as the destination; the int argument is not read.
     */
    public void remap(Mat4 source, int unused) {
        this.m00 = source.m00;
        this.m01 = source.m01;
        this.m02 = source.m02;
        this.m03 = source.m03;
        this.m10 = source.m10;
        this.m11 = source.m11;
        this.m12 = source.m12;
        this.m13 = source.m13;
        this.m20 = source.m20;
        this.m21 = source.m21;
        this.m22 = source.m22;
        this.m23 = source.m23;
        this.m30 = source.m30;
        this.m31 = source.m31;
        this.m32 = source.m32;
        this.m33 = source.m33;
    }

    /**
     * Adds other's sixteen fields to this matrix's; passing this doubles every entry. The byte
     * argument is not read.
     */
    public void add(Mat4 other, byte unused) {
        this.m00 += other.m00;
        this.m01 += other.m01;
        this.m02 += other.m02;
        this.m03 += other.m03;

        this.m10 += other.m10;
        this.m11 += other.m11;
        this.m12 += other.m12;
        this.m13 += other.m13;

        this.m20 += other.m20;
        this.m21 += other.m21;
        this.m22 += other.m22;
        this.m23 += other.m23;

        this.m30 += other.m30;
        this.m31 += other.m31;
        this.m32 += other.m32;
        this.m33 += other.m33;
    }

    /**
     * Instance form of setPoseStatic: rotation from the quaternion in placement.position,
     * translation from placement.rotation into row 3, and column 3 reset to 0, 0, 0, 1.
     */
    public void setPoseChecked(Placement placement, int unused) {
        float ww = placement.position.w * placement.position.w;
        float wx = placement.position.w * placement.position.x;
        float yw = placement.position.y * placement.position.w;
        float zw = placement.position.z * placement.position.w;
        float xx = placement.position.x * placement.position.x;
        float yx = placement.position.y * placement.position.x;
        float zx = placement.position.z * placement.position.x;
        float yy = placement.position.y * placement.position.y;
        float zy = placement.position.z * placement.position.y;
        float zz = placement.position.z * placement.position.z;
        this.m00 = ww + xx - zz - yy;
        this.m01 = zw + yx + zw + yx;
        this.m02 = zx - yw - yw + zx;
        this.m10 = yx - zw - zw + yx;
        this.m11 = ww + yy - xx - zz;
        this.m12 = zy + zy + wx + wx;
        this.m20 = zx + zx + yw + yw;
        this.m21 = zy - wx - wx + zy;
        this.m22 = ww + zz - yy - xx;
        this.m23 = 0.0F;
        this.m13 = 0.0F;
        this.m03 = 0.0F;
        this.m30 = placement.rotation.x;
        this.m31 = placement.rotation.y;
        this.m32 = placement.rotation.z;
        this.m33 = 1.0F;
    }

    /**
     * Fills target from buf. With isSmall, six shorts are read: three rotations applied to a fresh
     * Matrix in the order rotateX, rotateYChecked, rotateAxisA, then a translation, and
     * loadTransformChecked maps the result into the fields. Otherwise sixteen readFloatB values
     * are stored in row-major order, m00 first and m33 last. The two paths read different
     * sequences, so isSmall must match the layout the data was written with.
     */
    public static void readFrom(Mat4 target, PacketBuffer2 buf, boolean isSmall, int check) {
        if (target == null) {
            target.readFromReader(buf, isSmall, check);
            return;
        }
        if (isSmall) {
            try {
                if (isSmall) {
                    Matrix matrix = new Matrix();
                    // unpackFraction turns each of the first three shorts into a rotation
                    // argument; the three translation shorts are passed to translate as they were
                    // read.
                    matrix.rotateX(SceneCoordinates.unpackFraction(buf.readShort(-654652283), (byte) 40), -1240324780);
                    matrix.rotateYChecked(SceneCoordinates.unpackFraction(buf.readShort(568034960), (byte) 79), -1593837146);
                    matrix.rotateAxisA(SceneCoordinates.unpackFraction(buf.readShort(1505414064), (byte) 121), (byte) -100);
                    matrix.translate(buf.readShort(692485507), buf.readShort(1129455418), buf.readShort(848515531), 1766325916);
                    target.loadTransformChecked(matrix, 1887143324);
                    return;
                }
                for (int i = 0; i < 16; i++) {
                    target.elements[i] = buf.readFloat((byte) -54);
                }
                return;
            } catch (RuntimeException e) {
                throw ErrorWrapper.wrap(e, "rz.ai()");
            }
        }
        // The order of these assignments is the order of the floats in buf, so reordering them
        // transposes or scrambles the decoded matrix.
        target.m00 = buf.readFloatB();
        target.m01 = buf.readFloatB();
        target.m02 = buf.readFloatB();
        target.m03 = buf.readFloatB();
        target.m10 = buf.readFloatB();
        target.m11 = buf.readFloatB();
        target.m12 = buf.readFloatB();
        target.m13 = buf.readFloatB();
        target.m20 = buf.readFloatB();
        target.m21 = buf.readFloatB();
        target.m22 = buf.readFloatB();
        target.m23 = buf.readFloatB();
        target.m30 = buf.readFloatB();
        target.m31 = buf.readFloatB();
        target.m32 = buf.readFloatB();
        target.m33 = buf.readFloatB();
    }

    /**
     * Instance form of readFrom with the same two layouts; the int argument is not read.
     */
    void readFromReader(PacketBuffer2 buf, boolean isSmall, int unused) {
        if (isSmall) {
            try {
                if (isSmall) {
                    Matrix matrix = new Matrix();
                    matrix.rotateX(SceneCoordinates.unpackFraction(buf.readShort(-654652283), (byte) 40), -1240324780);
                    matrix.rotateYChecked(SceneCoordinates.unpackFraction(buf.readShort(568034960), (byte) 79), -1593837146);
                    matrix.rotateAxisA(SceneCoordinates.unpackFraction(buf.readShort(1505414064), (byte) 121), (byte) -100);
                    matrix.translate(buf.readShort(692485507), buf.readShort(1129455418), buf.readShort(848515531), 1766325916);
                    loadTransformChecked(matrix, 1887143324);
                    return;
                }
                for (int i = 0; i < 16; i++) {
                    elements[i] = buf.readFloat((byte) -54);
                }
                return;
            } catch (RuntimeException e) {
                throw ErrorWrapper.wrap(e, "rz.ai()");
            }
        }
        this.m00 = buf.readFloatB();
        this.m01 = buf.readFloatB();
        this.m02 = buf.readFloatB();
        this.m03 = buf.readFloatB();
        this.m10 = buf.readFloatB();
        this.m11 = buf.readFloatB();
        this.m12 = buf.readFloatB();
        this.m13 = buf.readFloatB();
        this.m20 = buf.readFloatB();
        this.m21 = buf.readFloatB();
        this.m22 = buf.readFloatB();
        this.m23 = buf.readFloatB();
        this.m30 = buf.readFloatB();
        this.m31 = buf.readFloatB();
        this.m32 = buf.readFloatB();
        this.m33 = buf.readFloatB();
    }

    /**
     * Field-wise equality through Float.compare, so NaN equals NaN and 0.0 differs from -0.0,
     * which matches hashCode, since that hashes the same fields as boxed Floats; elements is not
     * compared. The class is final, so the getClass test works like an instanceof check.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o != null && getClass() == o.getClass()) {
            Mat4 other = (Mat4) o;
            if (Float.compare(other.m00, m00) == 0 && Float.compare(other.m01, m01) == 0 && Float.compare(other.m02, m02) == 0
                    && Float.compare(other.m03, m03) == 0 && Float.compare(other.m10, m10) == 0
                    && Float.compare(other.m11, m11) == 0 && Float.compare(other.m12, m12) == 0
                    && Float.compare(other.m13, m13) == 0 && Float.compare(other.m20, m20) == 0
                    && Float.compare(other.m21, m21) == 0 && Float.compare(other.m22, m22) == 0
                    && Float.compare(other.m23, m23) == 0 && Float.compare(other.m30, m30) == 0
                    && Float.compare(other.m31, m31) == 0 && Float.compare(other.m32, m32) == 0
                    && Float.compare(other.m33, m33) == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Hashes a fixed list of sixteen field reads in which m32 and m13 appear three times and m00
     * and m01 twice, while m03, m10, m22, m30, m31 and m33 are absent; matrices that differ only
     * in those six entries, such as two translations differing only in m30, hash alike.
     */
    public int hashFields() {
        return Objects.hash(m00, m20, m01, m32, m32, m23, m13, m32, m13, m21, m02, m13, m00, m11, m12, m01);
    }

    /**
     * Hashes all sixteen fields in row-major order, consistent with equals.
     */
    @Override
    public int hashCode() {
        return Objects.hash(m00, m01, m02, m03, m10, m11, m12, m13, m20, m21, m22, m23, m30, m31, m32, m33);
    }

    /**
     * Labels the fields m0 to m15 in row-major order, m0 being m00 and m15 being m33, the same
     * order writeTo uses.
     */
    @Override
    public String toString() {
        return "Mat4{m0=" + m00 + ", m1=" + m01 + ", m2=" + m02 + ", m3=" + m03 + ", m4=" + m10 + ", m5=" + m11 + ", m6=" + m12
                + ", m7=" + m13 + ", m8=" + m20 + ", m9=" + m21 + ", m10=" + m22 + ", m11=" + m23 + ", m12=" + m30 + ", m13="
                + m31 + ", m14=" + m32 + ", m15=" + m33 + "}";
    }

    /**
     * Writes only the upper 3×3 from quaternion, leaving the translation and column 3 as they
     * were.
     */
    public void applyRotation(Quaternion quaternion) {
        this.setRotationChecked(quaternion, 2097195830);
    }

    /**
     * Resets to the identity, then sets the three scale entries; m33 stays 1.
     */
    public void setDiagonal(float x, float y, float z) {
        this.setDiagonal(x, y, z, (byte) 113);
    }

    /**
     * Inverts in place through invertChecked; a singular matrix yields infinities or NaN rather
     * than an exception.
     */
    public void invert() {
        this.invertChecked(1505125459);
    }

    /**
     * Copies other's sixteen fields; elements is not copied.
     */
    public void setFromOther(Mat4 other) {
        copyInto(this, other, -1662681798);
    }

    /**
     * Passes check 0, so a four-entry out also receives w.
     */
    public void transform(float x, float y, float z, float[] out) {
        transformPointChecked(this, x, y, z, out, (byte) 0);
    }

    /**
     * Delegates to readFrom with this matrix as the target.
     */
    public void read(PacketBuffer2 buf, boolean isSmall) {
        readFrom(this, buf, isSmall, -231750250);
    }

    /**
     * Delegates to setPoseChecked; the result is affine, with the translation in row 3.
     */
    public void setPose(Placement placement) {
        this.setPoseChecked(placement, 1453735347);
    }

    /**
     * Delegates to setIdentity; this is the reset obtainRaw applies to pooled instances.
     */
    public void resetIdentity() {
        this.setIdentity(-653648542);
    }

    /**
     * Sets this to this × mat4; see multiplyBy for the order in which points are transformed.
     */
    public void multiply(Mat4 mat4) {
        this.multiplyBy(mat4, -303329759);
    }

    /**
     * Sets all four diagonal entries, m33 included, and zeroes the rest.
     */
    public void setDiagonal4(float m00, float m11, float m22, float m33) {
        setDiagonalChecked(this, m00, m11, m22, m33, -1378246891);
    }

    /**
     * Returns this matrix to the pool if there is room; the caller must stop using it afterwards.
     */
    public void release() {
        this.release(776678911);
    }

    /**
     * Returns the z result of transformPoint through transformZStatic.
     */
    public float transformZWrap(float x, float y, float z) {
        return transformZStatic(this, x, y, z, (byte) 108);
    }

    /**
     * Delegates to loadTransformChecked, with its reordered copy of the Matrix fields.
     */
    public void setTransform(Matrix transform) {
        this.loadTransformChecked(transform, -479359896);
    }

    /**
     * Returns the y result of transformPoint through transformYChecked.
     */
    public float transformYWrap(float x, float y, float z) {
        return transformYChecked(x, y, z, 1037831591);
    }

    /**
     * Returns the x result of transformPoint through transformXChecked.
     */
    public float transformXWrap(float x, float y, float z) {
        return transformXChecked(x, y, z, (byte) -76);
    }
}
