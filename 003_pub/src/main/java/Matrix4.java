import java.util.Arrays;
import java.util.Objects;

public final class Matrix4 {
  public static final int HASH_MULTIPLIER = 31;
  public static final int HASH_SEED = 17;

  static final int DEFAULT_PAD = 16;
  /**
   * Shared instance built by the no-argument constructor, so it holds identity as long as nobody
   * writes its public fields.
   */
  public static final Matrix4 IDENTITY = new Matrix4();

  // poolSize and poolCapacity are stored scaled by encoding multipliers
  static Matrix4[] pool;
  /**
   * Compared by every release method, after scaling by its own factor, against the scaled pool
   * count; a release is accepted only while the count is below it.
   */
  static int poolCapacity;
  /**
   * Every acquire and release reads this as a count by multiplying by one fixed factor and writes
   * it by multiplying the new count by its paired factor, so it must never be assigned a plain
   * count.
   */
  static int poolSize;

  /**
   * Independent row-major-looking store used only by the element-based copy, add, equality, hash,
   * stream and print methods; writing m00 through m33 does not change it, and writing it does not
   * change them.
   */
  public float[] elements = new float[16];

  /**
   * Field mRC holds row R, column C; transforms compute x' = m00*x + m01*y + m02*z + m03, so m03,
   * m13 and m23 carry the translation and the fourth row carries the projective part.
   */
  public float m00;
  public float m10;
  public float m20;
  public float m30;

  public float m01;
  public float m11;
  public float m21;
  public float m31;

  public float m02;
  public float m12;
  public float m22;
  public float m32;

  public float m03;
  public float m13;
  public float m23;
  public float m33;

  static {
    pool = new Matrix4[0];
    poolCapacity = -1381315792;
    // The pool array is assigned here for the last time; it is both the storage and the monitor
    // every acquire and release synchronizes on, so replacing it would let threads lock different
    // objects.
    pool = new Matrix4[16];
    // Starts the pool empty, so the first acquire calls always allocate fresh matrices until some
    // instance is released.
    poolSize = 0;
  }

  /**
   * Only the four diagonal entries are set; the other twelve keep Java's default 0.0f, giving
   * identity.
   */
  public Matrix4() {
    m00 = 1.0f;
    m11 = 1.0f;
    m22 = 1.0f;
    m33 = 1.0f;
  }

  /**
   * Copies the sixteen fields of other through the static copyFrom; the elements array of the new
   * matrix stays all zero.
   */
  public Matrix4(Matrix4 other) {
    copyFromB(other);
  }

  /**
   * Fills the fields from buf through readFrom: sixteen floats when flag is false, or an angle and
   * offset record when flag is true.
   */
  public Matrix4(Buffer2 buf, boolean flag) {
    readFromB(buf, flag);
  }

  /**
   * Pops the most recently released matrix and resets it to identity, or allocates a new identity
   * matrix when the pool is empty; the caller then owns the result until it releases it.
   */
  public static Matrix4 acquire() {
    synchronized (pool) {
      if (poolSize * -1584756353 == 0) {
        return new Matrix4();
      }

      // The compound assignment lowers the stored count by one before it is scaled into the index,
      // so the top slot is reset; with one pooled matrix the count goes from 1 to 0 and slot 0 is
      // used.
      pool[(poolSize -= -1925499265) * -1584756353].setIdentity(-2114057668);

      // The slot is not cleared, so the array still references the handed-out matrix until a later
      // release overwrites that slot.
      return pool[poolSize * -1584756353];
    }
  }

  /**
   * Same pop-and-reset as acquire: it returns an identity matrix either taken from the pool or
   * newly allocated.
   */
  public static Matrix4 acquireIdentity() {
    synchronized (pool) {
      if (poolSize * -1584756353 == 0) {
        return new Matrix4();
      }

      pool[(poolSize -= -1925499265) * -1584756353].setIdentity(-1635671898);

      return pool[poolSize * -1584756353];
    }
  }

  /**
   * Returns a matrix holding a copy of other's sixteen fields, taken from the pool top when the
   * pool has entries and otherwise built with the copy constructor.
   */
  public static Matrix4 acquireCopyOrNew(Matrix4 other) {
    synchronized (pool) {
      if (poolSize * -1252516689 == 0) {
        return new Matrix4(other);
      }

      // Pops the top slot exactly as acquire does, then overwrites all sixteen fields from other,
      // so nothing left over from the pooled matrix survives.
      Matrix4.copyFrom(pool[(poolSize -= -1925499265) * -1584756353], other, -1662681798);

      return pool[poolSize * -1584756353];
    }
  }

  /**
   * Pool-backed copy: the emptiness test and the pop match acquire, and the popped matrix gets all
   * sixteen fields of source.
   */
  public static Matrix4 acquireCopyPooled(Matrix4 source) {
    synchronized (pool) {
      if (poolSize * -1584756353 == 0) {
        return new Matrix4(source);
      }

      Matrix4.copyFrom(pool[(poolSize -= -1925499265) * -1584756353], source, -1662681798);

      return pool[poolSize * -1584756353];
    }
  }

  // acquires a matrix from the pool and resets it to identity
  public static Matrix4 acquireIdentityPop() {
    // Spells out the pop: the count is decoded, lowered by one into index, stored back re-encoded,
    // and only then is the entry read, all under the pool lock so two threads cannot take the same
    // slot.
    synchronized (Matrix4.pool) {
      if (poolSize * -1584756353 == 0) {
        return new Matrix4();
      }

      Matrix4[] entries = Matrix4.pool;
      // With three pooled matrices the decoded count is 3, so index is 2 and the stored count
      // becomes the encoding of 2.
      int index = poolSize * -1584756353 - 1;
      poolSize = -1925499265 * index;
      Matrix4 result = entries[index];

      result.setIdentityC();

      return result;
    }
  }

  /**
   * Same pop as acquireIdentityPop, but the taken matrix receives source's sixteen fields instead
   * of identity; with an empty pool a fresh copy is built.
   */
  public static Matrix4 acquireCopyNoPush(Matrix4 source) {
    synchronized (Matrix4.pool) {
      if (poolSize * -1584756353 == 0) {
        return new Matrix4(source);
      }

      Matrix4[] entries = Matrix4.pool;
      int index = poolSize * -1584756353 - 1;
      poolSize = -1925499265 * index;
      Matrix4 result = entries[index];

      result.copyFromB(source);

      return result;
    }
  }

  /**
   * Returns the x component of the affine transform of (x, y, z) with w taken as 1; the fourth row
   * is ignored, so no perspective divide happens. Example: m00 = 2, m03 = 5, other terms zero, x =
   * 3 gives 11.
   */
  public static float transformX(Matrix4 matrix, float x, float y, float z) {
    if (matrix == null) {
      return matrix.transformXAlt(x, x, x);
    }

    return x * matrix.m00 + matrix.m01 * y + matrix.m02 * z + matrix.m03;
  }

  /**
   * Writes the transformed x, y and z into proj[0..2] and, only when proj has more than three
   * slots, the homogeneous w into proj[3]; proj must hold at least three entries or indexing
   * throws.
   */
  public static void transformPoint(Matrix4 matrix, float x, float y, float z, float[] proj) {
    proj[0] = matrix.m03 + (matrix.m02 * z + (matrix.m00 * x + matrix.m01 * y));
    proj[1] = matrix.m13 + (matrix.m10 * x + matrix.m11 * y + matrix.m12 * z);
    proj[2] = matrix.m22 * z + (matrix.m21 * y + matrix.m20 * x) + matrix.m23;
    // Lets callers choose between a 3-slot result for affine use and a 4-slot result when they
    // need w for a later divide.
    if (proj.length > 3) {
      proj[3] = z * matrix.m32 + (y * matrix.m31 + x * matrix.m30) + matrix.m33;
    }
  }

  /**
   * Reads the value field of the given Tween2 directly and widens it to double.
   */
  public static double getScalar(Tween2 tween2) {
    if (tween2 == null) {
      tween2.getCurrentValue();
    }

    return tween2.value;
  }

  /**
   * Hashes only the elements array, offset by 31, so two matrices whose fields differ but whose
   * elements arrays match get the same value.
   */
  public static int hashElements(Matrix4 matrix) {
    if (matrix == null) {
      matrix.hashCodeRaw();
    }

    return 31 + Arrays.hashCode(matrix.elements);
  }

  /**
   * Replaces the matrix with its inverse: each new entry is the matching cofactor of the
   * transposed matrix times the reciprocal of the determinant.
   */
  public static void invert(Matrix4 matrix) {
    if (matrix == null) {
      matrix.releaseToPool();
      return;
    }

    // No singular-matrix check: a zero determinant makes invDet infinite in float arithmetic, so
    // the entries become infinite or NaN and no exception is thrown.
    float invDet = 1.0f / matrix.determinantChecked(-24342295);
    float m00 = matrix.m00;
    float m10 = matrix.m10;
    float m20 = matrix.m20;
    float m30 = matrix.m30;
    float m01 = matrix.m01;
    float m11 = matrix.m11;
    float m21 = matrix.m21;
    float m31 = matrix.m31;
    float m02 = matrix.m02;
    float m12 = matrix.m12;
    float m22 = matrix.m22;
    float m32 = matrix.m32;
    float m03 = matrix.m03;
    float m13 = matrix.m13;
    float m23 = matrix.m23;
    float m33 = matrix.m33;

    // All sixteen results are computed into locals from the saved originals before any field is
    // written, because every cofactor reads entries that later assignments replace. Example:
    // diagonal 2, 4, 5, 1 has determinant 40, and n00 = 4*5*1/40 = 0.5.
    float n00 = (m13 * (m21 * m32) + (m22 * m11 * m33 - m23 * (m32 * m11) - m12 * m21 * m33)
        + m12 * m31 * m23 - m13 * (m31 * m22)) * invDet;
    float n10 = (-m10 * m22 * m33 + m23 * (m32 * m10) + m12 * m20 * m33 - m20 * m32 * m13
        - m30 * m12 * m23 + m30 * m22 * m13) * invDet;
    float n20 = (m11 * m30 * m23 + (m13 * (m31 * m20)
        + (m33 * (m21 * m10) - m23 * (m31 * m10) - m33 * (m20 * m11))) - m13 * (m30 * m21)) * invDet;
    float n30 = (-m10 * m21 * m32 + m22 * (m10 * m31) + m32 * (m11 * m20) - m31 * m20 * m12
        - m11 * m30 * m22 + m12 * (m21 * m30)) * invDet;
    float n01 = (m03 * (m22 * m31) + (m33 * (m02 * m21) + (m32 * m01 * m23 + m22 * -m01 * m33)
        - m03 * (m21 * m32) - m31 * m02 * m23)) * invDet;
    float n11 = (m03 * (m20 * m32) + (m33 * (m00 * m22) - m23 * (m32 * m00) - m20 * m02 * m33)
        + m23 * (m02 * m30) - m03 * (m22 * m30)) * invDet;
    float n21 = (m03 * (m21 * m30) + (m01 * m20 * m33 + (m23 * (m31 * m00) + m33 * (-m00 * m21))
        - m03 * (m31 * m20) - m30 * m01 * m23)) * invDet;
    float n31 = (m22 * (m30 * m01) + (m21 * m00 * m32 - m00 * m31 * m22 - m32 * (m01 * m20)
        + m02 * (m31 * m20)) - m02 * (m21 * m30)) * invDet;
    float n02 = (m13 * (m02 * m31) + (m12 * m01 * m33 - m13 * (m01 * m32) - m33 * (m11 * m02)
        + m11 * m32 * m03) - m31 * m12 * m03) * invDet;
    float n12 = (m12 * m30 * m03 + (m33 * (m12 * -m00) + m13 * (m32 * m00) + m10 * m02 * m33
        - m03 * (m32 * m10) - m02 * m30 * m13)) * invDet;
    float n22 = (m03 * (m31 * m10) + (m33 * (m11 * m00) - m13 * (m31 * m00) - m10 * m01 * m33)
        + m01 * m30 * m13 - m30 * m11 * m03) * invDet;
    float n32 = (m02 * (m11 * m30) + (m00 * m31 * m12 + m32 * (-m00 * m11) + m32 * (m10 * m01)
        - m10 * m31 * m02 - m12 * (m01 * m30))) * invDet;
    float n03 = (m23 * (m11 * m02) + (m13 * (m01 * m22) + -m01 * m12 * m23) - m11 * m22 * m03
        - m13 * (m02 * m21) + m03 * (m21 * m12)) * invDet;
    float n13 = (m20 * m02 * m13 + (m03 * (m10 * m22) + (m23 * (m00 * m12) - m00 * m22 * m13
        - m02 * m10 * m23)) - m03 * (m20 * m12)) * invDet;
    float n23 = (m03 * (m11 * m20) + (m11 * -m00 * m23 + m00 * m21 * m13 + m10 * m01 * m23
        - m03 * (m21 * m10) - m13 * (m01 * m20))) * invDet;
    float n33 = (m10 * m21 * m02 + (m11 * m00 * m22 - m12 * (m21 * m00) - m22 * (m10 * m01))
        + m20 * m01 * m12 - m11 * m20 * m02) * invDet;

    // Write-back happens only after every cofactor is done; for a pure translation with m03 = 5
    // the determinant is 1 and n03 comes out as -5, undoing the shift.
    matrix.m00 = n00;
    matrix.m10 = n10;
    matrix.m20 = n20;
    matrix.m30 = n30;
    matrix.m01 = n01;
    matrix.m11 = n11;
    matrix.m21 = n21;
    matrix.m31 = n31;
    matrix.m02 = n02;
    matrix.m12 = n12;
    matrix.m22 = n22;
    matrix.m32 = n32;
    matrix.m03 = n03;
    matrix.m13 = n13;
    matrix.m23 = n23;
    matrix.m33 = n33;
  }

  /**
   * Turns the matrix into a uniform scale through setScaleXyz: identity with scale on the first
   * three diagonal entries, so any rotation or translation it held is lost.
   */
  public static void setUniformScaleStatic(Matrix4 matrix, float scale) {
    if (matrix == null) {
      matrix.transformZF(scale, scale, scale);
    }

    matrix.setScaleXyz(scale, scale, scale, (byte) 125);
  }

  /**
   * Same adjugate-over-determinant inversion as invert, writing the sixteen inverted entries back
   * into matrix in place.
   */
  public static void invertAgain(Matrix4 matrix) {
    if (matrix == null) {
      matrix.hashCodeRaw();
    }

    float invDet = 1.0f / matrix.determinantChecked(656054049);
    float m00 = matrix.m00;
    float m10 = matrix.m10;
    float m20 = matrix.m20;
    float m30 = matrix.m30;
    float m01 = matrix.m01;
    float m11 = matrix.m11;
    float m21 = matrix.m21;
    float m31 = matrix.m31;
    float m02 = matrix.m02;
    float m12 = matrix.m12;
    float m22 = matrix.m22;
    float m32 = matrix.m32;
    float m03 = matrix.m03;
    float m13 = matrix.m13;
    float m23 = matrix.m23;
    float m33 = matrix.m33;

    float n00 = (m13 * (m21 * m32) + (m22 * m11 * m33 - m23 * (m32 * m11) - m12 * m21 * m33)
        + m12 * m31 * m23 - m13 * (m31 * m22)) * invDet;
    float n10 = (-m10 * m22 * m33 + m23 * (m32 * m10) + m12 * m20 * m33 - m20 * m32 * m13
        - m30 * m12 * m23 + m30 * m22 * m13) * invDet;
    float n20 = (m11 * m30 * m23 + (m13 * (m31 * m20)
        + (m33 * (m21 * m10) - m23 * (m31 * m10) - m33 * (m20 * m11))) - m13 * (m30 * m21)) * invDet;
    float n30 = (-m10 * m21 * m32 + m22 * (m10 * m31) + m32 * (m11 * m20) - m31 * m20 * m12
        - m11 * m30 * m22 + m12 * (m21 * m30)) * invDet;
    float n01 = (m03 * (m22 * m31) + (m33 * (m02 * m21) + (m32 * m01 * m23 + m22 * -m01 * m33)
        - m03 * (m21 * m32) - m31 * m02 * m23)) * invDet;
    float n11 = (m03 * (m20 * m32) + (m33 * (m00 * m22) - m23 * (m32 * m00) - m20 * m02 * m33)
        + m23 * (m02 * m30) - m03 * (m22 * m30)) * invDet;
    float n21 = (m03 * (m21 * m30) + (m01 * m20 * m33 + (m23 * (m31 * m00) + m33 * (-m00 * m21))
        - m03 * (m31 * m20) - m30 * m01 * m23)) * invDet;
    float n31 = (m22 * (m30 * m01) + (m21 * m00 * m32 - m00 * m31 * m22 - m32 * (m01 * m20)
        + m02 * (m31 * m20)) - m02 * (m21 * m30)) * invDet;
    float n02 = (m13 * (m02 * m31) + (m12 * m01 * m33 - m13 * (m01 * m32) - m33 * (m11 * m02)
        + m11 * m32 * m03) - m31 * m12 * m03) * invDet;
    float n12 = (m12 * m30 * m03 + (m33 * (m12 * -m00) + m13 * (m32 * m00) + m10 * m02 * m33
        - m03 * (m32 * m10) - m02 * m30 * m13)) * invDet;
    float n22 = (m03 * (m31 * m10) + (m33 * (m11 * m00) - m13 * (m31 * m00) - m10 * m01 * m33)
        + m01 * m30 * m13 - m30 * m11 * m03) * invDet;
    float n32 = (m02 * (m11 * m30) + (m00 * m31 * m12 + m32 * (-m00 * m11) + m32 * (m10 * m01)
        - m10 * m31 * m02 - m12 * (m01 * m30))) * invDet;
    float n03 = (m23 * (m11 * m02) + (m13 * (m01 * m22) + -m01 * m12 * m23) - m11 * m22 * m03
        - m13 * (m02 * m21) + m03 * (m21 * m12)) * invDet;
    float n13 = (m20 * m02 * m13 + (m03 * (m10 * m22) + (m23 * (m00 * m12) - m00 * m22 * m13
        - m02 * m10 * m23)) - m03 * (m20 * m12)) * invDet;
    float n23 = (m03 * (m11 * m20) + (m11 * -m00 * m23 + m00 * m21 * m13 + m10 * m01 * m23
        - m03 * (m21 * m10) - m13 * (m01 * m20))) * invDet;
    float n33 = (m10 * m21 * m02 + (m11 * m00 * m22 - m12 * (m21 * m00) - m22 * (m10 * m01))
        + m20 * m01 * m12 - m11 * m20 * m02) * invDet;

    matrix.m00 = n00;
    matrix.m10 = n10;
    matrix.m20 = n20;
    matrix.m30 = n30;
    matrix.m01 = n01;
    matrix.m11 = n11;
    matrix.m21 = n21;
    matrix.m31 = n31;
    matrix.m02 = n02;
    matrix.m12 = n12;
    matrix.m22 = n22;
    matrix.m32 = n32;
    matrix.m03 = n03;
    matrix.m13 = n13;
    matrix.m23 = n23;
    matrix.m33 = n33;
  }

  /**
   * Builds a Bounds from each of the first three columns' upper three entries and returns what
   * magnitude reports for each, in column order 0, 1, 2; the translation column and fourth row are
   * not read.
   */
  public static float[] toBasisVectors(Matrix4 matrix) {
    if (matrix == null) {
      matrix.zeroFieldsB();
    }

    Bounds vec1 = new Bounds(matrix.m00, matrix.m10, matrix.m20);
    Bounds vec2 = new Bounds(matrix.m01, matrix.m11, matrix.m21);
    Bounds vec3 = new Bounds(matrix.m02, matrix.m12, matrix.m22);

    return new float[] { vec1.magnitude((byte) 1), vec2.magnitude((byte) 1), vec3.magnitude((byte) 1) };
  }

  /**
   * Returns the affine z component m20*x + m21*y + m22*z + m23 with no divide by w; any runtime
   * failure is rethrown wrapped with a fixed tag.
   */
  public static float transformZ(Matrix4 matrix, float x, float y, float z, byte flag) {
    if (matrix == null) {
      return matrix.transformY(x, x, x, flag);
    }
    float partial;
    float translation;
    try {
      partial = matrix.m22 * z + (matrix.m20 * x + matrix.m21 * y);
      translation = matrix.m23;
    } catch (RuntimeException runtimeException) {
      throw ExceptionWrapper.wrap(runtimeException, "rz.ab(" + ')');
    }
    return partial + translation;
  }

  /**
   * Overwrites every field: x, y, z and w go on the diagonal and all twelve off-diagonal entries
   * become 0, so unlike setScaleXyz the w entry is also chosen by the caller.
   */
  public static void setDiagonal(Matrix4 matrix, float x, float y, float z, float w, int flag) {
    if (matrix == null) {
      matrix.setFromParts(x, x, x, x, flag);
    }

    try {
      matrix.m00 = x;
      matrix.m10 = 0.0f;
      matrix.m20 = 0.0f;
      matrix.m30 = 0.0f;

      matrix.m01 = 0.0f;
      matrix.m11 = y;
      matrix.m21 = 0.0f;
      matrix.m31 = 0.0f;

      matrix.m02 = 0.0f;
      matrix.m12 = 0.0f;
      matrix.m22 = z;
      matrix.m32 = 0.0f;

      matrix.m03 = 0.0f;
      matrix.m13 = 0.0f;
      matrix.m23 = 0.0f;
      matrix.m33 = w;
    } catch (RuntimeException e) {
      throw ExceptionWrapper.wrap(e, "rz.ae(" + ')');
    }
  }

  /**
   * Copies the sixteen fields of matrix2 into matrix1 one by one; the elements arrays are not
   * touched, and passing the same matrix twice leaves it unchanged.
   */
  public static void copyFrom(Matrix4 matrix1, Matrix4 matrix2, int flag) {
    if (matrix1 == null) {
      matrix1.copyFromUnchecked(matrix1, flag);
      return;
    }

    matrix1.m00 = matrix2.m00;
    matrix1.m10 = matrix2.m10;
    matrix1.m20 = matrix2.m20;
    matrix1.m30 = matrix2.m30;

    matrix1.m01 = matrix2.m01;
    matrix1.m11 = matrix2.m11;
    matrix1.m21 = matrix2.m21;
    matrix1.m31 = matrix2.m31;

    matrix1.m02 = matrix2.m02;
    matrix1.m12 = matrix2.m12;
    matrix1.m22 = matrix2.m22;
    matrix1.m32 = matrix2.m32;

    matrix1.m03 = matrix2.m03;
    matrix1.m13 = matrix2.m13;
    matrix1.m23 = matrix2.m23;
    matrix1.m33 = matrix2.m33;
  }

  /**
   * Computes the same affine z value as transformZ but without the exception wrapping.
   */
  public static float transformZAffine(Matrix4 matrix, float x, float y, float z) {
    if (matrix == null) {
      matrix.transformZD(x, x, x);
    }

    return matrix.m22 * z + (matrix.m20 * x + matrix.m21 * y) + matrix.m23;
  }

  /**
   * Fills the fields from buffer in one of two record layouts chosen by wrapComponent; the number
   * and order of reads fix the stream format, so both must match the writer.
   */
  public static void readFrom(Matrix4 matrix, Buffer2 buffer, boolean wrapComponent, int flag) {
    if (matrix == null) {
      matrix.readFromStream(buffer, wrapComponent, flag);
      return;
    }

    // Angle-and-offset layout: six shorts are read in order as X, Y and Z rotation angles and then
    // X, Y and Z translation.
    if (wrapComponent) {
      try {
        if (wrapComponent) {
          Transform transform = new Transform();
          // Each angle is converted with PackedLocation.angleToRadians before being applied; the
          // rotations are applied to the fresh Transform in X, Y, Z order, and changing that order
          // changes the resulting matrix.
          transform.rotateXByInt(PackedLocation.angleToRadians(buffer.readShort(-654652283), (byte) 40), -1240324780);
          transform.rotateYByInt(PackedLocation.angleToRadians(buffer.readShort(568034960), (byte) 79), -1593837146);
          transform.rotateZByte(PackedLocation.angleToRadians(buffer.readShort(1505414064), (byte) 121), (byte) -100);
          // The three translation shorts are read as the arguments are evaluated, left to right,
          // so they bind to x, y and z in stream order.
          transform.translate(buffer.readShort(692485507), buffer.readShort(1129455418), buffer.readShort(848515531),
              1766325916);
          // setFromData copies the Transform's upper three rows and forces the fourth row to 0, 0,
          // 0, 1, so this layout always yields an affine matrix.
          matrix.setFromData(transform, 1887143324);
        } else {
          for (int i = 0; i < 16; i++) {
            matrix.elements[i] = buffer.readFloat((byte) -54);
          }
        }
      } catch (RuntimeException runtimeException) {
        throw ExceptionWrapper.wrap(runtimeException, "rz.ai(" + ')');
      }
    } else {
      // Raw layout: sixteen floats read in column order m00, m10, m20, m30, m01 and so on, the
      // same order toArray writes.
      matrix.m00 = buffer.readFloatC();
      matrix.m10 = buffer.readFloatC();
      matrix.m20 = buffer.readFloatC();
      matrix.m30 = buffer.readFloatC();
      matrix.m01 = buffer.readFloatC();
      matrix.m11 = buffer.readFloatC();
      matrix.m21 = buffer.readFloatC();
      matrix.m31 = buffer.readFloatC();
      matrix.m02 = buffer.readFloatC();
      matrix.m12 = buffer.readFloatC();
      matrix.m22 = buffer.readFloatC();
      matrix.m32 = buffer.readFloatC();
      matrix.m03 = buffer.readFloatC();
      matrix.m13 = buffer.readFloatC();
      matrix.m23 = buffer.readFloatC();
      matrix.m33 = buffer.readFloatC();
    }
  }

  /**
   * Writes the rotation described by quat into the upper-left 3x3 using the usual
   * quaternion-to-matrix formula; the translation column and fourth row keep their previous
   * values.
   */
  public static void setFromQuaternion(Matrix4 matrix, Quaternion quat) {
    if (matrix == null) {
      matrix.toString();
    }

    // Precomputes the ten pairwise products of the four components so each entry is a sum of
    // these; the quaternion is not normalised, so a non-unit input scales the result.
    float w1 = quat.qw * quat.qw;
    float w2 = quat.qx * quat.qw;
    float w3 = quat.qw * quat.qy;
    float w4 = quat.qz * quat.qw;
    float x1 = quat.qx * quat.qx;
    float x2 = quat.qx * quat.qy;
    float x3 = quat.qz * quat.qx;
    float y1 = quat.qy * quat.qy;
    float y2 = quat.qy * quat.qz;
    float z1 = quat.qz * quat.qz;

    // Diagonal entries use xx + ww - yy - zz style sums and off-diagonals use doubled products.
    // Example: qw = qz = 0.7071 gives m00 = 0, m10 = 1, m01 = -1, m11 = 0 and m22 = 1, a quarter
    // turn about z.
    matrix.m00 = x1 + w1 - z1 - y1;
    matrix.m10 = w4 + x2 + x2 + w4;
    matrix.m20 = x3 - w3 - w3 + x3;

    matrix.m01 = x2 - w4 - w4 + x2;
    matrix.m11 = y1 + w1 - x1 - z1;
    matrix.m21 = w2 + y2 + y2 + w2;

    matrix.m02 = x3 + w3 + x3 + w3;
    matrix.m12 = y2 - w2 - w2 + y2;
    matrix.m22 = z1 + w1 - y1 - x1;
  }

  /**
   * Returns the determinant as the full 24-term permutation expansion over all sixteen fields,
   * with no partial pivoting or early exit.
   */
  public static float determinantStatic(Matrix4 matrix) {
    float m00 = matrix.m00;
    float m10 = matrix.m10;
    float m20 = matrix.m20;
    float m30 = matrix.m30;
    float m01 = matrix.m01;
    float m11 = matrix.m11;
    float m21 = matrix.m21;
    float m31 = matrix.m31;
    float m02 = matrix.m02;
    float m12 = matrix.m12;
    float m22 = matrix.m22;
    float m32 = matrix.m32;
    float m03 = matrix.m03;
    float m13 = matrix.m13;
    float m23 = matrix.m23;
    float m33 = matrix.m33;

    // The term grouping matches determinantChecked and determinantB, so all three produce the same
    // float for the same fields. Example: diagonal 2, 4, 5, 1 leaves only m00*m11*m22*m33, giving
    // 40.
    return m02 * (m20 * m31) * m13 + (m20 * m01 * m12 * m33 + (m03 * (m10 * m31 * m22)
        + (m32 * (m01 * m10) * m23 + (m12 * (m31 * m00) * m23 + (m13 * (m00 * m21 * m32)
        + (m33 * (m00 * m11 * m22) - m23 * (m32 * (m00 * m11)) - m33 * (m00 * m21 * m12)))
        - m13 * (m22 * (m00 * m31)) - m33 * (m22 * (m01 * m10))) + m33 * (m21 * m10 * m02)
        - m10 * m21 * m32 * m03 - m31 * m10 * m02 * m23)) - m13 * (m32 * (m20 * m01))
        - m11 * m20 * m02 * m33 + m32 * (m20 * m11) * m03) - m20 * m31 * m12 * m03
        - m12 * (m30 * m01) * m23 + m13 * (m01 * m30 * m22) + m23 * (m02 * (m11 * m30))
        - m22 * (m11 * m30) * m03 - m13 * (m02 * (m21 * m30)) + m03 * (m30 * m21 * m12);
  }

  /**
   * Same uniform-scale reset as setUniformScaleStatic, with failures rethrown wrapped with a fixed
   * tag.
   */
  public static void setUniformScaleChecked(Matrix4 matrix, float scale, int flag) {
    if (matrix == null) {
      matrix.setUniformScale(scale, flag);
    }
    try {
      matrix.setScaleXyz(scale, scale, scale, (byte) 113);
    } catch (RuntimeException runtimeException) {
      throw ExceptionWrapper.wrap(runtimeException, "rz.ag(" + ')');
    }
  }

  /**
   * Same assignments as setDiagonal without the exception wrapping; all sixteen fields are
   * overwritten.
   */
  public static void setDiagonalFast(Matrix4 matrix, float x, float y, float z, float w) {
    if (matrix == null) {
      matrix.determinantB();
    }

    matrix.m00 = x;
    matrix.m10 = 0.0f;
    matrix.m20 = 0.0f;
    matrix.m30 = 0.0f;

    matrix.m01 = 0.0f;
    matrix.m11 = y;
    matrix.m21 = 0.0f;
    matrix.m31 = 0.0f;

    matrix.m02 = 0.0f;
    matrix.m12 = 0.0f;
    matrix.m22 = z;
    matrix.m32 = 0.0f;

    matrix.m03 = 0.0f;
    matrix.m13 = 0.0f;
    matrix.m23 = 0.0f;
    matrix.m33 = w;
  }

  /**
   * Extracts three angles, with angle 0 from -asin(m21) and the other two from atan2 of field
   * pairs, switching to a degenerate formula when angle 0 is near plus or minus a right angle.
   */
  public static float[] toEulerAngles(Matrix4 matrix) {
    if (matrix == null) {
      matrix.zeroFieldsAlt();
    }

    float[] result = new float[3];
    // When m21 lies outside [-1, 1], asin returns NaN, the cosine test below is false, and the
    // degenerate branch runs.
    result[0] = (float) -Math.asin(matrix.m21);

    // A cosine of at most 0.005 means angle 0 is within about 0.005 radians of plus or minus pi/2,
    // where the atan2 pairs below would be dividing near-zero values. Example: identity has m21 =
    // 0, so the cosine is 1 and both remaining angles come out 0.
    if (Math.abs(Math.cos(result[0])) > 0.005) {
      double y = matrix.m20;
      double x = matrix.m22;
      double z = matrix.m01;
      double a = matrix.m11;

      result[1] = (float) Math.atan2(y, x);
      result[2] = (float) Math.atan2(z, a);
    } else {
      double y = matrix.m10;
      double x = matrix.m00;

      // In the degenerate case the remaining rotation is folded into angle 1 with its sign chosen
      // from m21, and angle 2 is fixed at 0. Example: m21 = -1 gives angle 0 = pi/2 and angle 1 =
      // atan2(m10, m00).
      if (matrix.m21 < 0.0f) {
        result[1] = (float) Math.atan2(y, x);
      } else {
        result[1] = (float) -Math.atan2(y, x);
      }

      result[2] = 0.0f;
    }

    return result;
  }

  /**
   * Same output as transformPoint, but a nonzero flag makes a call with a destination longer than
   * three slots throw IllegalStateException, which the catch then rethrows wrapped.
   */
  public static void transformPointInto(Matrix4 matrix, float x, float y, float z, float[] outArray, byte flag) {
    if (matrix == null) {
      matrix.transformPointIntoAlt(x, x, x, outArray, flag);
      return;
    }

    try {
      outArray[0] = matrix.m03 + (matrix.m02 * z + (matrix.m00 * x + matrix.m01 * y));
      outArray[1] = matrix.m13 + (matrix.m10 * x + matrix.m11 * y + matrix.m12 * z);
      outArray[2] = matrix.m22 * z + (matrix.m21 * y + matrix.m20 * x) + matrix.m23;

      // The w slot is written only for destinations longer than three; outArray shorter than three
      // fails on indexing and is rethrown wrapped.
      if (outArray.length > 3) {
        if (flag != 0) {
          throw new IllegalStateException();
        }
        outArray[3] = z * matrix.m32 + (y * matrix.m31 + x * matrix.m30) + matrix.m33;
      }
    } catch (RuntimeException e) {
      throw ExceptionWrapper.wrap(e, "rz.av(" + ')');
    }
  }

  /**
   * Sets rotation from triple.position's quaternion components, translation from triple.scale's x,
   * y and z, and the fourth row to 0, 0, 0, 1, overwriting all sixteen fields.
   */
  public static void setFromPose(Matrix4 matrix, ValueTriple triple) {
    if (matrix == null) {
      matrix.zeroFields();
    }

    // The ten products mirror those in setFromQuaternion; the locals' names follow no entry
    // layout, so check which products each sum uses rather than relying on the names.
    float n00 = triple.position.qw * triple.position.qw;
    float n01 = triple.position.qx * triple.position.qw;
    float n02 = triple.position.qw * triple.position.qy;
    float n03 = triple.position.qw * triple.position.qz;
    float n10 = triple.position.qx * triple.position.qx;
    float n11 = triple.position.qy * triple.position.qx;
    float n12 = triple.position.qz * triple.position.qx;
    float n13 = triple.position.qy * triple.position.qy;
    float n20 = triple.position.qy * triple.position.qz;
    float n21 = triple.position.qz * triple.position.qz;

    matrix.m00 = n10 + n00 - n21 - n13;
    matrix.m10 = n03 + n11 + n11 + n03;
    matrix.m20 = n12 - n02 - n02 + n12;

    matrix.m01 = n11 - n03 - n03 + n11;
    matrix.m11 = n00 + n13 - n10 - n21;
    matrix.m21 = n20 + n01 + n20 + n01;

    matrix.m02 = n02 + (n12 + (n12 + n02));
    matrix.m12 = n20 - n01 - n01 + n20;
    matrix.m22 = n21 + n00 - n13 - n10;

    // Unlike setFromQuaternion, this clears the fourth row and sets m33 to 1, so the result is a
    // proper affine transform whatever the matrix held before.
    matrix.m32 = 0.0f;
    matrix.m31 = 0.0f;
    matrix.m30 = 0.0f;

    matrix.m03 = triple.scale.x;
    matrix.m13 = triple.scale.y;
    matrix.m23 = triple.scale.z;
    matrix.m33 = 1.0f;
  }

  /**
   * Overwrites all sixteen fields with identity; the acquire methods call this so pooled matrices
   * never leak a previous user's values.
   */
  void setIdentity(int flag) {
    try {
      m00 = 1.0f;
      m10 = 0.0f;
      m20 = 0.0f;
      m30 = 0.0f;

      m01 = 0.0f;
      m11 = 1.0f;
      m21 = 0.0f;
      m31 = 0.0f;

      m02 = 0.0f;
      m12 = 0.0f;
      m22 = 1.0f;
      m32 = 0.0f;

      m03 = 0.0f;
      m13 = 0.0f;
      m23 = 0.0f;
      m33 = 1.0f;
    } catch (RuntimeException runtimeException) {
      throw ExceptionWrapper.wrap(runtimeException, "rz.aa(" + ')');
    }
  }

  /**
   * Returns the affine y component m10*x + m11*y + m12*z + m13, ignoring the fourth row; failures
   * are rethrown wrapped.
   */
  public float transformY(float x, float y, float z, byte flag) {
    float partial;
    float translation;
    try {
      partial = x * m10 + m11 * y + m12 * z;
      translation = this.m13;
    } catch (RuntimeException runtimeException) {
      throw ExceptionWrapper.wrap(runtimeException, "rz.as(" + ')');
    }
    return partial + translation;
  }

  /**
   * Same angle extraction as toEulerAngles, except that a flag at or below 1179002257 makes the
   * regular branch and the negative-m21 degenerate branch throw IllegalStateException, which is
   * rethrown wrapped.
   */
  public float[] toEulerAnglesChecked(int flag) {
    try {
      float[] result = new float[3];
      result[0] = (float) -Math.asin(m21);
      if (Math.abs(Math.cos(result[0])) > 0.005) {
        if (flag <= 1179002257) {
          throw new IllegalStateException();
        }
        double y = m20;
        double x = m22;
        double z = m01;
        double a = m11;
        result[1] = (float) Math.atan2(y, x);
        result[2] = (float) Math.atan2(z, a);
      } else {
        double y = m10;
        double x = m00;
        if (m21 < 0.0f) {
          if (flag <= 1179002257) {
            throw new IllegalStateException();
          }
          result[1] = (float) Math.atan2(y, x);
        } else {
          result[1] = (float) -Math.atan2(y, x);
        }
        result[2] = 0.0f;
      }
      return result;
    } catch (RuntimeException runtimeException) {
      throw ExceptionWrapper.wrap(runtimeException, "rz.ac(" + ')');
    }
  }

  /**
   * Replaces this matrix with other times this: result entry (r, c) is the dot product of other's
   * row r with this matrix's column c, so transforming a point by the result applies the old
   * matrix first and other second.
   */
  public void multiplyBy(Matrix4 other, int flag) {
    try {
      // Example: this is a translation with m03 = 5 and other scales x by 2; n03 = other.m00*m03 =
      // 10, so the translated point is then scaled.
      float n00 = other.m03 * m30 + (m20 * other.m02 + (other.m00 * m00 + m10 * other.m01));
      float n10 = m00 * other.m10 + m10 * other.m11 + other.m12 * m20 + other.m13 * m30;
      float n20 = other.m23 * m30 + (other.m21 * m10 + other.m20 * m00 + m20 * other.m22);
      float n30 = m00 * other.m30 + other.m31 * m10 + m20 * other.m32 + m30 * other.m33;
      float n01 = other.m01 * m11 + m01 * other.m00 + m21 * other.m02 + m31 * other.m03;
      float n11 = m21 * other.m12 + (other.m10 * m01 + m11 * other.m11) + other.m13 * m31;
      float n21 = other.m23 * m31 + (other.m22 * m21 + (other.m21 * m11 + other.m20 * m01));
      float n31 = m31 * other.m33 + (m21 * other.m32 + (other.m30 * m01 + m11 * other.m31));
      float n02 = m02 * other.m00 + m12 * other.m01 + other.m02 * m22 + m32 * other.m03;
      float n12 = other.m11 * m12 + m02 * other.m10 + other.m12 * m22 + m32 * other.m13;
      float n22 = other.m20 * m02 + other.m21 * m12 + m22 * other.m22 + m32 * other.m23;
      float n32 = m22 * other.m32 + (other.m30 * m02 + m12 * other.m31) + m32 * other.m33;
      float n03 = m23 * other.m02 + (other.m00 * m03 + m13 * other.m01) + m33 * other.m03;
      float n13 = other.m13 * m33 + (m23 * other.m12 + (other.m11 * m13 + other.m10 * m03));
      float n23 = m23 * other.m22 + (m13 * other.m21 + m03 * other.m20) + m33 * other.m23;
      float n33 = other.m31 * m13 + other.m30 * m03 + other.m32 * m23 + m33 * other.m33;

      // All products are held in locals until every one is computed, because each uses the old
      // values of a whole column; passing this as other still works for the same reason.
      m00 = n00;
      m10 = n10;
      m20 = n20;
      m30 = n30;

      m01 = n01;
      m11 = n11;
      m21 = n21;
      m31 = n31;

      m02 = n02;
      m12 = n12;
      m22 = n22;
      m32 = n32;

      m03 = n03;
      m13 = n13;
      m23 = n23;
      m33 = n33;
    } catch (RuntimeException e) {
      throw ExceptionWrapper.wrap(e, "rz.ad(" + ')');
    }
  }

  /**
   * Same diagonal layout as setDiagonal applied to this matrix: x, y, z, w on the diagonal and
   * every other field set to 0.
   */
  public void setFromParts(float x, float y, float z, float w, int flag) {
    try {
      m00 = x;
      m10 = 0.0f;
      m20 = 0.0f;
      m30 = 0.0f;

      m01 = 0.0f;
      m11 = y;
      m21 = 0.0f;
      m31 = 0.0f;

      m02 = 0.0f;
      m12 = 0.0f;
      m22 = z;
      m32 = 0.0f;

      m03 = 0.0f;
      m13 = 0.0f;
      m23 = 0.0f;
      m33 = w;
    } catch (RuntimeException runtimeException) {
      throw ExceptionWrapper.wrap(runtimeException, "rz.ae(" + ')');
    }
  }

  /**
   * Same quaternion-plus-translation build as setFromPose applied to this matrix, with the fourth
   * row set to 0, 0, 0, 1.
   */
  public void setFromPosePart(ValueTriple pose, int flag) {
    float ww = pose.position.qw * pose.position.qw;
    float wx = pose.position.qw * pose.position.qx;
    float wy = pose.position.qy * pose.position.qw;
    float wz = pose.position.qz * pose.position.qw;
    float xx = pose.position.qx * pose.position.qx;
    float xy = pose.position.qy * pose.position.qx;
    float xz = pose.position.qz * pose.position.qx;
    float yy = pose.position.qy * pose.position.qy;
    float yz = pose.position.qz * pose.position.qy;
    float zz = pose.position.qz * pose.position.qz;

    // Sums are ordered differently from the static version, but each entry combines the same
    // products, for example m00 = ww + xx - yy - zz.
    m00 = ww + xx - zz - yy;
    m10 = wz + xy + wz + xy;
    m20 = xz - wy - wy + xz;

    m01 = xy - wz - wz + xy;
    m11 = ww + yy - xx - zz;
    m21 = yz + yz + wx + wx;

    m02 = xz + xz + wy + wy;
    m12 = yz - wx - wx + yz;
    m22 = ww + zz - yy - xx;

    m32 = 0.0f;
    m31 = 0.0f;
    m30 = 0.0f;

    m03 = pose.scale.x;
    m13 = pose.scale.y;
    m23 = pose.scale.z;
    m33 = 1.0f;
  }

  /**
   * Resets to identity and puts scale on the first three diagonal entries; m33 stays 1 and
   * failures are rethrown wrapped.
   */
  public void setUniformScale(float scale, int flag) {
    try {
      setScaleXyz(scale, scale, scale, (byte) 113);
    } catch (RuntimeException runtimeException) {
      throw ExceptionWrapper.wrap(runtimeException, "rz.ag(" + ')');
    }
  }

  /**
   * Copies the sixteen fields from other without any wrapping; the elements array is left as it
   * was.
   */
  public void copyFromUnchecked(Matrix4 other, int flag) {
    m00 = other.m00;
    m10 = other.m10;
    m20 = other.m20;
    m30 = other.m30;
    m01 = other.m01;
    m11 = other.m11;
    m21 = other.m21;
    m31 = other.m31;
    m02 = other.m02;
    m12 = other.m12;
    m22 = other.m22;
    m32 = other.m32;
    m03 = other.m03;
    m13 = other.m13;
    m23 = other.m23;
    m33 = other.m33;
  }

  /**
   * Reads the same two record layouts as readFrom, but the angle and offset values come from other
   * Buffer2 readers, so this accepts a differently encoded stream and the two are not
   * interchangeable.
   */
  void readFromStream(Buffer2 buffer, boolean wrapComponent, int flag) {
    if (wrapComponent) {
      try {
        if (wrapComponent) {
          Transform transform = new Transform();
          // The six reads happen in X, Y, Z angle order and then translation, as argument
          // evaluation order dictates; swapping them changes which stream bytes feed which
          // component.
          transform.rotateXByInt(PackedLocation.angleToRadians(buffer.readVarIntFull(-654652283), (byte) 40),
              -1240324780);
          transform.rotateYByInt(PackedLocation.angleToRadians(buffer.readShortMixed(568034960), (byte) 79),
              -1593837146);
          transform.rotateZByte(PackedLocation.angleToRadians(buffer.readMediumMixedD(1505414064), (byte) 121),
              (byte) -100);
          transform.translate(buffer.readMediumMixedB(692485507), buffer.readMediumMixedD(1129455418),
              buffer.readShortB(848515531), 1766325916);
          this.setFromData(transform, 1887143324);
        } else {
          for (int i = 0; i < 16; i++) {
            this.elements[i] = buffer.readFloat((byte) -54);
          }
        }
      } catch (RuntimeException runtimeException) {
        throw ExceptionWrapper.wrap(runtimeException, "rz.ai(" + ')');
      }
    } else {
      this.m00 = buffer.readFloatC();
      this.m10 = buffer.readFloatC();
      this.m20 = buffer.readFloatC();
      this.m30 = buffer.readFloatC();
      this.m01 = buffer.readFloatC();
      this.m11 = buffer.readFloatC();
      this.m21 = buffer.readFloatC();
      this.m31 = buffer.readFloatC();
      this.m02 = buffer.readFloatC();
      this.m12 = buffer.readFloatC();
      this.m22 = buffer.readFloatC();
      this.m32 = buffer.readFloatC();
      this.m03 = buffer.readFloatC();
      this.m13 = buffer.readFloatC();
      this.m23 = buffer.readFloatC();
      this.m33 = buffer.readFloatC();
    }
  }

  /**
   * Instance version of setFromQuaternion: only the upper-left 3x3 is replaced, and failures are
   * rethrown wrapped.
   */
  public void setFromQuaternion(Quaternion quaternion, int flag) {
    try {
      float qwQw = quaternion.qw * quaternion.qw;
      float qxQw = quaternion.qx * quaternion.qw;
      float qyQw = quaternion.qw * quaternion.qy;
      float qzQw = quaternion.qz * quaternion.qw;

      float qxQx = quaternion.qx * quaternion.qx;
      float qyQx = quaternion.qx * quaternion.qy;
      float qzQx = quaternion.qz * quaternion.qx;

      float qyQy = quaternion.qy * quaternion.qy;
      float qzQy = quaternion.qy * quaternion.qz;
      float qzQz = quaternion.qz * quaternion.qz;

      this.m00 = qxQx + qwQw - qzQz - qyQy;
      this.m10 = qzQw + qyQx + qyQx + qzQw;
      this.m20 = qzQx - qyQw - qyQw + qzQx;

      this.m01 = qyQx - qzQw - qzQw + qyQx;
      this.m11 = qyQy + qwQw - qxQx - qzQz;
      this.m21 = qxQw + qzQy + qzQy + qxQw;

      this.m02 = qzQx + qyQw + qzQx + qyQw;
      this.m12 = qzQy - qxQw - qxQw + qzQy;
      this.m22 = qzQz + qwQw - qyQy - qxQx;
    } catch (RuntimeException runtimeException) {
      throw ExceptionWrapper.wrap(runtimeException, "rz.ak(" + ')');
    }
  }

  /**
   * Extracts angles with angle 1 from -asin(m20), dividing the other pairs by its cosine, and
   * falls back to a fixed formula when m20 is near plus or minus 1; a flag equal to 1984823383
   * makes the regular path throw.
   */
  float[] toEulerAnglesAlt(int flag) {
    try {
      float[] result = new float[3];
      // Both bounds must hold for the regular branch; m20 at or beyond 0.999 in magnitude, or NaN,
      // falls through to the fallback.
      if (m20 < 0.999) {
        if (flag == 1984823383) {
          throw new IllegalStateException();
        }
        if (m20 > -0.999) {
          if (flag == 1984823383) {
            throw new IllegalStateException();
          }
          result[1] = (float) -Math.asin(m20);
          double scalar = Math.cos(result[1]);
          // Dividing both atan2 arguments by the same positive cosine does not change the angle,
          // and the 0.999 bound keeps the cosine well away from zero.
          result[0] = (float) Math.atan2(m21 / scalar, m22 / scalar);
          result[2] = (float) Math.atan2(m10 / scalar, m00 / scalar);
          return result;
        }
      }
      // Fallback: angle 0 is forced to 0 and angle 1 becomes plus or minus pi/2 from the sign of
      // m20. Example: m20 = 1 gives angle 1 = pi/2 and angle 2 = atan2(-m12, m11).
      result[0] = 0.0f;
      result[1] = (float) Math.atan2(m20, 0.0);
      result[2] = (float) Math.atan2(-m12, m11);
      return result;
    } catch (RuntimeException runtimeException) {
      throw ExceptionWrapper.wrap(runtimeException, "rz.al(" + ')');
    }
  }

  /**
   * Sets all sixteen fields to 0, leaving a singular matrix; failures are rethrown wrapped.
   */
  public void zeroFieldsChecked(byte flag) {
    try {
      m00 = 0.0f;
      m10 = 0.0f;
      m20 = 0.0f;
      m30 = 0.0f;
      m01 = 0.0f;
      m11 = 0.0f;
      m21 = 0.0f;
      m31 = 0.0f;
      m02 = 0.0f;
      m12 = 0.0f;
      m22 = 0.0f;
      m32 = 0.0f;
      m03 = 0.0f;
      m13 = 0.0f;
      m23 = 0.0f;
      m33 = 0.0f;
    } catch (RuntimeException runtimeException) {
      throw ExceptionWrapper.wrap(runtimeException, "rz.am(" + ')');
    }
  }

  /**
   * Pushes this matrix onto the pool when the decoded count is below the scaled capacity and
   * otherwise drops it for the garbage collector; the caller must not use it afterwards and must
   * not release it twice, since a second push would let two acquirers share it.
   */
  public void release(int flag) {
    try {
      synchronized (pool) {
        if (poolSize * -1584756353 < poolCapacity * 807658107) {
          // The count is raised first and then turned into an index one less, so the new top slot
          // is filled. Example: an empty pool goes to count 1 and writes slot 0.
          pool[(poolSize -= 1925499265) * -1584756353 - 1] = this;
        }
      }
    } catch (RuntimeException runtimeException) {
      throw ExceptionWrapper.wrap(runtimeException, "rz.an(" + ')');
    }
  }

  /**
   * Applies the full matrix to (x, y, z, 1) and divides by the resulting w, then hands the three
   * coordinates to EntityGroup.acquireVector; failures are rethrown wrapped.
   */
  public Bounds projectPoint(float x, float y, float z, int flag) {
    try {
      // w comes from the fourth row. Example: identity except m32 = 1 and m33 = 0 projects (2, 4,
      // 2) with w = 2 to (1, 2, 1). A w of 0 gives infinite or NaN coordinates rather than an
      // exception.
      float rcpW = 1.0f / (m33 + (m30 * x + m31 * y + m32 * z));
      return EntityGroup.acquireVector((m00 * x + m01 * y + m02 * z + m03) * rcpW,
          (m10 * x + m11 * y + m12 * z + m13) * rcpW,
          rcpW * (z * m22 + (x * m20 + m21 * y) + m23), 1396439530);
    } catch (RuntimeException runtimeException) {
      throw ExceptionWrapper.wrap(runtimeException, "rz.ao(" + ')');
    }
  }

  /**
   * Builds a four-line text grid from the elements array, not the fields, with tabs between the
   * four values of a line and a newline after each line.
   */
  public String toMatrixString() {
    StringBuilder builder = new StringBuilder();
    toEulerAnglesChecked(1820270995);
    toEulerAnglesAlt(668581510);
    for (int row = 0; row < 4; row++) {
      for (int column = 0; column < 4; column++) {
        if (column > 0) {
          builder.append("\t");
        }
        // Reads elements in row*4 + column order; the fields are laid out in column order by
        // toArray and readFrom, so this grid shows the array as stored.
        float value = elements[row * 4 + column];
        // Values whose magnitude is below about 1e-4 print as 0.0, so tiny rounding noise such as
        // -0.00003 does not clutter the output.
        if (Math.sqrt(value * value) < 9.999999747378752e-05) {
          value = 0.0f;
        }
        builder.append(value);
      }
      builder.append("\n");
    }
    return builder.toString();
  }

  /**
   * Same grid text as toMatrixString, built from the elements array with the same near-zero
   * cutoff.
   */
  public String toMatrixStringB() {
    StringBuilder builder = new StringBuilder();
    toEulerAnglesChecked(1669855436);
    toEulerAnglesAlt(1190535200);
    for (int row = 0; row < 4; row++) {
      for (int column = 0; column < 4; column++) {
        if (column > 0) {
          builder.append("\t");
        }
        float value = elements[row * 4 + column];
        if (Math.sqrt(value * value) < 9.999999747378752e-05) {
          value = 0.0f;
        }
        builder.append(value);
      }
      builder.append("\n");
    }
    return builder.toString();
  }

  /**
   * Combines a fixed list of fields in which m23 and m31 appear three times and m30, m01, m22,
   * m03, m13 and m33 do not appear, so matrices differing only in those six fields hash alike.
   */
  public int hashCodeRaw() {
    return Objects.hash(m00, m02, m10, m23, m23, m32, m31, m23, m31, m12, m20, m31, m00, m11, m21, m10);
  }

  /**
   * Hashes the elements array with Arrays.hashCode and adds a fixed offset; the fields do not take
   * part.
   */
  public int hashOfElements() {
    return -472725418 + Arrays.hashCode(elements);
  }

  /**
   * Same column-magnitude result as toBasisVectors for this matrix, with failures rethrown
   * wrapped.
   */
  public float[] toBasisVectorsChecked(byte flag) {
    try {
      Bounds vec1 = new Bounds(m00, m10, m20);
      Bounds vec2 = new Bounds(m01, m11, m21);
      Bounds vec3 = new Bounds(m02, m12, m22);
      return new float[] { vec1.magnitude((byte) 1), vec2.magnitude((byte) 1), vec3.magnitude((byte) 1) };
    } catch (RuntimeException runtimeException) {
      throw ExceptionWrapper.wrap(runtimeException, "rz.aq(" + ')');
    }
  }

  /**
   * Adds other's sixteen fields to this matrix's fields entry by entry; adding a matrix to itself
   * doubles every entry.
   */
  public void add(Matrix4 other, byte flag) {
    m00 += other.m00; m10 += other.m10; m20 += other.m20; m30 += other.m30;
    m01 += other.m01; m11 += other.m11; m21 += other.m21; m31 += other.m31;
    m02 += other.m02; m12 += other.m12; m22 += other.m22; m32 += other.m32;
    m03 += other.m03; m13 += other.m13; m23 += other.m23; m33 += other.m33;
  }

  /**
   * Returns the affine x component m00*x + m01*y + m02*z + m03, ignoring w; failures are rethrown
   * wrapped.
   */
  public float transformXChecked(float x, float y, float z, byte flag) {
    float partial;
    float translation;
    try {
      partial = x * m00 + m01 * y + m02 * z;
      translation = this.m03;
    } catch (RuntimeException runtimeException) {
      throw ExceptionWrapper.wrap(runtimeException, "rz.as(" + ')');
    }
    return partial + translation;
  }

  /**
   * In-place inversion by the same cofactor formulas as invert; the fields are read directly
   * because every result goes into a local before any field is assigned, and failures are rethrown
   * wrapped.
   */
  public void invertInPlace(int flag) {
    try {
      float invDet = 1.0f / determinantChecked(1418601169);
      float n00 = (m13 * (m21 * m32) + (m22 * m11 * m33 - m23 * (m32 * m11) - m12 * m21 * m33)
          + m12 * m31 * m23 - m13 * (m31 * m22)) * invDet;
      float n10 = (-m10 * m22 * m33 + m23 * (m32 * m10) + m12 * m20 * m33 - m20 * m32 * m13
          - m30 * m12 * m23 + m30 * m22 * m13) * invDet;
      float n20 = (m11 * m30 * m23 + (m13 * (m31 * m20)
          + (m33 * (m21 * m10) - m23 * (m31 * m10) - m33 * (m20 * m11))) - m13 * (m30 * m21)) * invDet;
      float n30 = (-m10 * m21 * m32 + m22 * (m10 * m31) + m32 * (m11 * m20) - m31 * m20 * m12
          - m11 * m30 * m22 + m12 * (m21 * m30)) * invDet;
      float n01 = (m03 * (m22 * m31) + (m33 * (m02 * m21) + (m32 * m01 * m23 + m22 * -m01 * m33)
          - m03 * (m21 * m32) - m31 * m02 * m23)) * invDet;
      float n11 = (m03 * (m20 * m32) + (m33 * (m00 * m22) - m23 * (m32 * m00) - m20 * m02 * m33)
          + m23 * (m02 * m30) - m03 * (m22 * m30)) * invDet;
      float n21 = (m03 * (m21 * m30) + (m01 * m20 * m33 + (m23 * (m31 * m00) + m33 * (-m00 * m21))
          - m03 * (m31 * m20) - m30 * m01 * m23)) * invDet;
      float n31 = (m22 * (m30 * m01) + (m21 * m00 * m32 - m00 * m31 * m22 - m32 * (m01 * m20)
          + m02 * (m31 * m20)) - m02 * (m21 * m30)) * invDet;
      float n02 = (m13 * (m02 * m31) + (m12 * m01 * m33 - m13 * (m01 * m32) - m33 * (m11 * m02)
          + m11 * m32 * m03) - m31 * m12 * m03) * invDet;
      float n12 = (m12 * m30 * m03 + (m33 * (m12 * -m00) + m13 * (m32 * m00) + m10 * m02 * m33
          - m03 * (m32 * m10) - m02 * m30 * m13)) * invDet;
      float n22 = (m03 * (m31 * m10) + (m33 * (m11 * m00) - m13 * (m31 * m00) - m10 * m01 * m33)
          + m01 * m30 * m13 - m30 * m11 * m03) * invDet;
      float n32 = (m02 * (m11 * m30) + (m00 * m31 * m12 + m32 * (-m00 * m11) + m32 * (m10 * m01)
          - m10 * m31 * m02 - m12 * (m01 * m30))) * invDet;
      float n03 = (m23 * (m11 * m02) + (m13 * (m01 * m22) + -m01 * m12 * m23) - m11 * m22 * m03
          - m13 * (m02 * m21) + m03 * (m21 * m12)) * invDet;
      float n13 = (m20 * m02 * m13 + (m03 * (m10 * m22) + (m23 * (m00 * m12) - m00 * m22 * m13
          - m02 * m10 * m23)) - m03 * (m20 * m12)) * invDet;
      float n23 = (m03 * (m11 * m20) + (m11 * -m00 * m23 + m00 * m21 * m13 + m10 * m01 * m23
          - m03 * (m21 * m10) - m13 * (m01 * m20))) * invDet;
      float n33 = (m10 * m21 * m02 + (m11 * m00 * m22 - m12 * (m21 * m00) - m22 * (m10 * m01))
          + m20 * m01 * m12 - m11 * m20 * m02) * invDet;

      m00 = n00;
      m10 = n10;
      m20 = n20;
      m30 = n30;
      m01 = n01;
      m11 = n11;
      m21 = n21;
      m31 = n31;
      m02 = n02;
      m12 = n12;
      m22 = n22;
      m32 = n32;
      m03 = n03;
      m13 = n13;
      m23 = n23;
      m33 = n33;
    } catch (RuntimeException ex) {
      throw ExceptionWrapper.wrap(ex, "rz.at(" + ')');
    }
  }

  /**
   * Builds a pure axis scale: identity first, so rotation, translation and the fourth row are
   * cleared, then x, y and z on the diagonal. Example: (2, 3, 4) gives diagonal 2, 3, 4, 1.
   */
  public void setScaleXyz(float x, float y, float z, byte flag) {
    try {
      // Without this reset the off-diagonal entries and translation from the previous contents
      // would survive.
      setIdentity(-1447884766);
      this.m00 = x;
      this.m11 = y;
      this.m22 = z;
    } catch (RuntimeException runtimeException) {
      throw ExceptionWrapper.wrap(runtimeException, "rz.au(" + ')');
    }
  }

  /**
   * Instance form of transformPointInto: same outputs and the same rule that a nonzero flag
   * rejects destinations longer than three slots.
   */
  public void transformPointIntoAlt(float x, float y, float z, float[] outArray, byte flag) {
    try {
      outArray[0] = m03 + (m02 * z + (m00 * x + m01 * y));
      outArray[1] = m13 + (m10 * x + m11 * y + m12 * z);
      outArray[2] = m22 * z + (m21 * y + m20 * x) + m23;
      if (outArray.length > 3) {
        if (flag != 0) {
          throw new IllegalStateException();
        }
        outArray[3] = z * m32 + (y * m31 + x * m30) + m33;
      }
    } catch (RuntimeException e) {
      throw ExceptionWrapper.wrap(e, "rz.av(" + ')');
    }
  }

  /**
   * Returns the determinant with the 24-term expansion; the last term is added after the try
   * block, which leaves the float result equal to determinantB.
   */
  float determinantChecked(int flag) {
    float partial;
    try {
      partial = m02 * (m20 * m31) * m13 + (m20 * m01 * m12 * m33 + (m03 * (m10 * m31 * m22)
          + (m32 * (m01 * m10) * m23 + (m12 * (m31 * m00) * m23 + (m13 * (m00 * m21 * m32)
          + (m33 * (m00 * m11 * m22) - m23 * (m32 * (m00 * m11)) - m33 * (m00 * m21 * m12)))
          - m13 * (m22 * (m00 * m31)) - m33 * (m22 * (m01 * m10))) + m33 * (m21 * m10 * m02)
          - m10 * m21 * m32 * m03 - m31 * m10 * m02 * m23)) - m13 * (m32 * (m20 * m01))
          - m11 * m20 * m02 * m33 + m32 * (m20 * m11) * m03) - m20 * m31 * m12 * m03
          - m12 * (m30 * m01) * m23 + m13 * (m01 * m30 * m22) + m23 * (m02 * (m11 * m30))
          - m22 * (m11 * m30) * m03 - m13 * (m02 * (m21 * m30));
    } catch (RuntimeException runtimeException) {
      throw ExceptionWrapper.wrap(runtimeException, "rz.aw(" + ')');
    }
    return partial + m03 * (m30 * m21 * m12);
  }

  /**
   * Returns the affine y component with different summation grouping from transformY; failures are
   * rethrown wrapped.
   */
  public float transformYChecked(float x, float y, float z, int flag) {
    float partial;
    float translation;
    try {
      partial = z * m12 + (y * m11 + x * m10);
      translation = this.m13;
    } catch (RuntimeException runtimeException) {
      throw ExceptionWrapper.wrap(runtimeException, "rz.ax(" + ')');
    }
    return partial + translation;
  }

  /**
   * Copies the upper three rows of transform and sets the fourth row to 0, 0, 0, 1, so the matrix
   * is affine afterwards whatever it held.
   */
  public void setFromData(Transform transform, int flag) {
    try {
      m00 = transform.m00;
      m10 = transform.m10;
      m20 = transform.m20;
      m30 = 0.0f;
      m01 = transform.m01;
      m11 = transform.m11;
      m21 = transform.m21;
      m31 = 0.0f;
      m02 = transform.m02;
      m12 = transform.m12;
      m22 = transform.m22;
      m32 = 0.0f;
      m03 = transform.m03;
      m13 = transform.m13;
      m23 = transform.m23;
      m33 = 1.0f;
    } catch (RuntimeException runtimeException) {
      throw ExceptionWrapper.wrap(runtimeException, "rz.az(" + ')');
    }
  }

  /**
   * Replaces only the upper-left 3x3 with the rotation of rot, leaving translation and the fourth
   * row alone.
   */
  public void setRotationFromQuaternion(Quaternion rot) {
    setFromQuaternion(rot, 2097195830);
  }

  /**
   * Copies exactly sixteen floats from other.elements into this elements array; the fields of both
   * matrices are untouched.
   */
  public void copyElements(Matrix4 other) {
    System.arraycopy(other.elements, 0, elements, 0, 16);
  }

  /**
   * Sets all sixteen fields to 0; elements is not changed.
   */
  public void zeroFields() {
    m00 = 0.0f;
    m10 = 0.0f;
    m20 = 0.0f;
    m30 = 0.0f;
    m01 = 0.0f;
    m11 = 0.0f;
    m21 = 0.0f;
    m31 = 0.0f;
    m02 = 0.0f;
    m12 = 0.0f;
    m22 = 0.0f;
    m32 = 0.0f;
    m03 = 0.0f;
    m13 = 0.0f;
    m23 = 0.0f;
    m33 = 0.0f;
  }

  /**
   * Same extraction and degenerate-case handling as toEulerAngles, reading this matrix's fields.
   */
  public float[] toEulerAnglesB() {
    float[] result = new float[3];
    result[0] = (float) -Math.asin(m21);

    if (Math.abs(Math.cos(result[0])) > 0.005) {
      double z = m20;
      double w = m22;
      double ww = m01;
      double xx = m11;

      result[1] = (float) Math.atan2(z, w);
      result[2] = (float) Math.atan2(ww, xx);
    } else {
      double z = m10;
      double w = m00;

      if (m21 < 0.0f) {
        result[1] = (float) Math.atan2(z, w);
      } else {
        result[1] = (float) -Math.atan2(z, w);
      }

      result[2] = 0.0f;
    }

    return result;
  }

  /**
   * Same bounded pool push as release, without exception wrapping.
   */
  public void releaseSecond() {
    synchronized (pool) {
      if (poolSize * -1584756353 < poolCapacity * 807658107) {
        pool[(poolSize -= 1925499265) * -1584756353 - 1] = this;
      }
    }
  }

  /**
   * Same two-branch extraction as toEulerAnglesAlt without the flag check; for m20 near plus or
   * minus 1 angle 0 is 0 and angle 1 is plus or minus pi/2.
   */
  float[] toEulerAnglesAltB() {
    float[] result = new float[3];

    if (m20 < 0.999 && m20 > -0.999) {
      result[1] = (float) -Math.asin(m20);
      double scalar = Math.cos(result[1]);
      result[0] = (float) Math.atan2(m21 / scalar, m22 / scalar);
      result[2] = (float) Math.atan2(m10 / scalar, m00 / scalar);
    } else {
      result[0] = 0.0f;
      result[1] = (float) Math.atan2(m20, 0.0);
      result[2] = (float) Math.atan2(-m12, m11);
    }

    return result;
  }

  /**
   * Sets all sixteen fields to 0; elements is not changed.
   */
  public void zeroFieldsAlt() {
    m00 = 0.0f;
    m10 = 0.0f;
    m20 = 0.0f;
    m30 = 0.0f;
    m01 = 0.0f;
    m11 = 0.0f;
    m21 = 0.0f;
    m31 = 0.0f;
    m02 = 0.0f;
    m12 = 0.0f;
    m22 = 0.0f;
    m32 = 0.0f;
    m03 = 0.0f;
    m13 = 0.0f;
    m23 = 0.0f;
    m33 = 0.0f;
  }

  /**
   * Uniform-scale reset through setScaleXyz with the same scale on all three axes.
   */
  public void setUniformScaleB(float scale) {
    setScaleXyz(scale, scale, scale, (byte) 90);
  }

  /**
   * Same bounded pool push as release, under the pool lock.
   */
  public void releaseThird() {
    synchronized (pool) {
      if (poolSize * -1584756353 < poolCapacity * 807658107) {
        pool[(poolSize -= 1925499265) * -1584756353 - 1] = this;
      }
    }
  }

  /**
   * Same extraction as toEulerAngles, with the 0.005 cosine threshold deciding between the two
   * branches.
   */
  public float[] toEulerAnglesC() {
    float[] result = new float[3];
    result[0] = (float) -Math.asin(m21);

    if (Math.abs(Math.cos(result[0])) > 0.005) {
      double a = m20;
      double b = m22;
      double x = m01;
      double y = m11;

      result[1] = (float) Math.atan2(a, b);
      result[2] = (float) Math.atan2(x, y);
    } else {
      double x = m10;
      double y = m00;

      if (m21 < 0.0f) {
        result[1] = (float) Math.atan2(x, y);
      } else {
        result[1] = (float) -Math.atan2(x, y);
      }
      result[2] = 0.0f;
    }
    return result;
  }

  /**
   * Copies sixteen floats of other.elements into this elements array.
   */
  public void copyElementsB(Matrix4 other) {
    System.arraycopy(other.elements, 0, elements, 0, 16);
  }

  /**
   * Same bounded pool push as release, under the pool lock.
   */
  public void releaseFourth() {
    synchronized (pool) {
      if (poolSize * -1584756353 < poolCapacity * 807658107) {
        pool[(poolSize -= 1925499265) * -1584756353 - 1] = this;
      }
    }
  }

  /**
   * Sets all sixteen fields to 0; elements is not changed.
   */
  public void zeroFieldsB() {
    m00 = 0.0f;
    m10 = 0.0f;
    m20 = 0.0f;
    m30 = 0.0f;
    m01 = 0.0f;
    m11 = 0.0f;
    m21 = 0.0f;
    m31 = 0.0f;
    m02 = 0.0f;
    m12 = 0.0f;
    m22 = 0.0f;
    m32 = 0.0f;
    m03 = 0.0f;
    m13 = 0.0f;
    m23 = 0.0f;
    m33 = 0.0f;
  }

  /**
   * Reads an angle and offset record into the fields when wrapComponent is true, or sixteen floats
   * into the elements array when it is false, so the raw path here leaves the fields unchanged.
   */
  void readFromStreamAlt(Buffer2 buffer, boolean wrapComponent) {
    if (wrapComponent) {
      Transform transform = new Transform();
      transform.rotateXByInt(PackedLocation.angleToRadians(buffer.readShort(-650995934), (byte) 51), -1240324780);
      transform.rotateYByInt(PackedLocation.angleToRadians(buffer.readShort(1757487177), (byte) 99), -1728292324);
      transform.rotateZByte(PackedLocation.angleToRadians(buffer.readShort(-913259069), (byte) 111), (byte) -95);
      transform.translate(buffer.readShort(253529247), buffer.readShort(-733238484), buffer.readShort(1533717013),
          1786815830);
      this.setFromData(transform, 1018683650);
    } else {
      // Raw floats fill elements in array order 0 to 15, unlike readFrom, which fills the fields.
      for (int index = 0; index < 16; index++) {
        this.elements[index] = buffer.readFloat((byte) 36);
      }
    }
  }

  /**
   * Same bounded pool push as release, under the pool lock.
   */
  public void releaseFifth() {
    synchronized (pool) {
      if (poolSize * -1584756353 < poolCapacity * 807658107) {
        pool[(poolSize -= 1925499265) * -1584756353 - 1] = this;
      }
    }
  }

  /**
   * Copies sixteen floats of other.elements into this elements array.
   */
  public void copyElementsC(Matrix4 other) {
    System.arraycopy(other.elements, 0, elements, 0, 16);
  }

  /**
   * Identity assignment without the exception wrapping that setIdentity has.
   */
  void setIdentityAlt() {
    this.m00 = 1.0F;
    this.m10 = 0.0F;
    this.m20 = 0.0F;
    this.m30 = 0.0F;
    this.m01 = 0.0F;
    this.m11 = 1.0F;
    this.m21 = 0.0F;
    this.m31 = 0.0F;
    this.m02 = 0.0F;
    this.m12 = 0.0F;
    this.m22 = 1.0F;
    this.m32 = 0.0F;
    this.m03 = 0.0F;
    this.m13 = 0.0F;
    this.m23 = 0.0F;
    this.m33 = 1.0F;
  }

  /**
   * Copies sixteen floats of other.elements into this elements array.
   */
  public void copyElementsD(Matrix4 other) {
    System.arraycopy(other.elements, 0, elements, 0, 16);
  }

  /**
   * Same bounded pool push as release; the pooled matrix keeps its values until an acquire resets
   * or overwrites them.
   */
  public void releaseToPool() {
    synchronized (pool) {
      if (poolSize * -1584756353 < poolCapacity * 807658107) {
        pool[(poolSize -= 1925499265) * -1584756353 - 1] = this;
      }
    }
  }

  /**
   * Same two-branch extraction as toEulerAnglesAltB.
   */
  float[] toEulerAnglesAltC() {
    float[] result = new float[3];

    if (m20 < 0.999 && m20 > -0.999) {
      result[1] = (float) -Math.asin(m20);
      double scalar = Math.cos(result[1]);
      result[0] = (float) Math.atan2(m21 / scalar, m22 / scalar);
      result[2] = (float) Math.atan2(m10 / scalar, m00 / scalar);
    } else {
      result[0] = 0.0f;
      result[1] = (float) Math.atan2(m20, 0.0);
      result[2] = (float) Math.atan2(-m12, m11);
    }

    return result;
  }

  /**
   * Copies sixteen floats of other.elements into this elements array.
   */
  public void copyElementsE(Matrix4 other) {
    System.arraycopy(other.elements, 0, elements, 0, 16);
  }

  /**
   * Copies sixteen floats of other.elements into this elements array.
   */
  public void copyElementsF(Matrix4 other) {
    System.arraycopy(other.elements, 0, elements, 0, 16);
  }

  /**
   * Uniform-scale reset through setScaleXyz; m33 stays 1.
   */
  public void setUniformScale(float scale) {
    setScaleXyz(scale, scale, scale, (byte) 86);
  }

  /**
   * Same in-place adjugate inversion as invertInPlace, without wrapping; a zero determinant yields
   * infinite or NaN entries.
   */
  public void invertInPlaceB() {
    float invDet = 1.0f / determinantChecked(273655962);
    float n00 = (m13 * (m21 * m32) + (m22 * m11 * m33 - m23 * (m32 * m11) - m12 * m21 * m33)
        + m12 * m31 * m23 - m13 * (m31 * m22)) * invDet;
    float n10 = (-m10 * m22 * m33 + m23 * (m32 * m10) + m12 * m20 * m33 - m20 * m32 * m13
        - m30 * m12 * m23 + m30 * m22 * m13) * invDet;
    float n20 = (m11 * m30 * m23 + (m13 * (m31 * m20)
        + (m33 * (m21 * m10) - m23 * (m31 * m10) - m33 * (m20 * m11))) - m13 * (m30 * m21)) * invDet;
    float n30 = (-m10 * m21 * m32 + m22 * (m10 * m31) + m32 * (m11 * m20) - m31 * m20 * m12
        - m11 * m30 * m22 + m12 * (m21 * m30)) * invDet;
    float n01 = (m03 * (m22 * m31) + (m33 * (m02 * m21) + (m32 * m01 * m23 + m22 * -m01 * m33)
        - m03 * (m21 * m32) - m31 * m02 * m23)) * invDet;
    float n11 = (m03 * (m20 * m32) + (m33 * (m00 * m22) - m23 * (m32 * m00) - m20 * m02 * m33)
        + m23 * (m02 * m30) - m03 * (m22 * m30)) * invDet;
    float n21 = (m03 * (m21 * m30) + (m01 * m20 * m33 + (m23 * (m31 * m00) + m33 * (-m00 * m21))
        - m03 * (m31 * m20) - m30 * m01 * m23)) * invDet;
    float n31 = (m22 * (m30 * m01) + (m21 * m00 * m32 - m00 * m31 * m22 - m32 * (m01 * m20)
        + m02 * (m31 * m20)) - m02 * (m21 * m30)) * invDet;
    float n02 = (m13 * (m02 * m31) + (m12 * m01 * m33 - m13 * (m01 * m32) - m33 * (m11 * m02)
        + m11 * m32 * m03) - m31 * m12 * m03) * invDet;
    float n12 = (m12 * m30 * m03 + (m33 * (m12 * -m00) + m13 * (m32 * m00) + m10 * m02 * m33
        - m03 * (m32 * m10) - m02 * m30 * m13)) * invDet;
    float n22 = (m03 * (m31 * m10) + (m33 * (m11 * m00) - m13 * (m31 * m00) - m10 * m01 * m33)
        + m01 * m30 * m13 - m30 * m11 * m03) * invDet;
    float n32 = (m02 * (m11 * m30) + (m00 * m31 * m12 + m32 * (-m00 * m11) + m32 * (m10 * m01)
        - m10 * m31 * m02 - m12 * (m01 * m30))) * invDet;
    float n03 = (m23 * (m11 * m02) + (m13 * (m01 * m22) + -m01 * m12 * m23) - m11 * m22 * m03
        - m13 * (m02 * m21) + m03 * (m21 * m12)) * invDet;
    float n13 = (m20 * m02 * m13 + (m03 * (m10 * m22) + (m23 * (m00 * m12) - m00 * m22 * m13
        - m02 * m10 * m23)) - m03 * (m20 * m12)) * invDet;
    float n23 = (m03 * (m11 * m20) + (m11 * -m00 * m23 + m00 * m21 * m13 + m10 * m01 * m23
        - m03 * (m21 * m10) - m13 * (m01 * m20))) * invDet;
    float n33 = (m10 * m21 * m02 + (m11 * m00 * m22 - m12 * (m21 * m00) - m22 * (m10 * m01))
        + m20 * m01 * m12 - m11 * m20 * m02) * invDet;

    m00 = n00;
    m10 = n10;
    m20 = n20;
    m30 = n30;
    m01 = n01;
    m11 = n11;
    m21 = n21;
    m31 = n31;
    m02 = n02;
    m12 = n12;
    m22 = n22;
    m32 = n32;
    m03 = n03;
    m13 = n13;
    m23 = n23;
    m33 = n33;
  }

  /**
   * Same pre-multiplication as multiplyBy: this becomes other times this, using locals so the old
   * column values are read before they change.
   */
  public void multiplyByB(Matrix4 other) {
    float n00 = other.m03 * m30 + (m20 * other.m02 + (other.m00 * m00 + m10 * other.m01));
    float n10 = m00 * other.m10 + m10 * other.m11 + other.m12 * m20 + other.m13 * m30;
    float n20 = other.m23 * m30 + (other.m21 * m10 + other.m20 * m00 + m20 * other.m22);
    float n30 = m00 * other.m30 + other.m31 * m10 + m20 * other.m32 + m30 * other.m33;
    float n01 = other.m01 * m11 + m01 * other.m00 + m21 * other.m02 + m31 * other.m03;
    float n11 = m21 * other.m12 + (other.m10 * m01 + m11 * other.m11) + other.m13 * m31;
    float n21 = other.m23 * m31 + (other.m22 * m21 + (other.m21 * m11 + other.m20 * m01));
    float n31 = m31 * other.m33 + (m21 * other.m32 + (other.m30 * m01 + m11 * other.m31));
    float n02 = m02 * other.m00 + m12 * other.m01 + other.m02 * m22 + m32 * other.m03;
    float n12 = other.m11 * m12 + m02 * other.m10 + other.m12 * m22 + m32 * other.m13;
    float n22 = other.m20 * m02 + other.m21 * m12 + m22 * other.m22 + m32 * other.m23;
    float n32 = m22 * other.m32 + (other.m30 * m02 + m12 * other.m31) + m32 * other.m33;
    float n03 = m23 * other.m02 + (other.m00 * m03 + m13 * other.m01) + m33 * other.m03;
    float n13 = other.m13 * m33 + (m23 * other.m12 + (other.m11 * m13 + other.m10 * m03));
    float n23 = m23 * other.m22 + (m13 * other.m21 + m03 * other.m20) + m33 * other.m23;
    float n33 = other.m31 * m13 + other.m30 * m03 + other.m32 * m23 + m33 * other.m33;

    m00 = n00;
    m10 = n10;
    m20 = n20;
    m30 = n30;
    m01 = n01;
    m11 = n11;
    m21 = n21;
    m31 = n31;
    m02 = n02;
    m12 = n12;
    m22 = n22;
    m32 = n32;
    m03 = n03;
    m13 = n13;
    m23 = n23;
    m33 = n33;
  }

  /**
   * Same affine copy as setFromData with a flag: upper three rows from transform, fourth row 0, 0,
   * 0, 1.
   */
  public void setFromData(Transform transform) {
    this.m00 = transform.m00;
    this.m10 = transform.m10;
    this.m20 = transform.m20;
    this.m30 = 0.0f;
    this.m01 = transform.m01;
    this.m11 = transform.m11;
    this.m21 = transform.m21;
    this.m31 = 0.0f;
    this.m02 = transform.m02;
    this.m12 = transform.m12;
    this.m22 = transform.m22;
    this.m32 = 0.0f;
    this.m03 = transform.m03;
    this.m13 = transform.m13;
    this.m23 = transform.m23;
    this.m33 = 1.0f;
  }

  /**
   * Same pre-multiplication as multiplyBy, with this becoming other times this.
   */
  public void multiplyByC(Matrix4 other) {
    float n00 = other.m03 * m30 + (m20 * other.m02 + (other.m00 * m00 + m10 * other.m01));
    float n10 = m00 * other.m10 + m10 * other.m11 + other.m12 * m20 + other.m13 * m30;
    float n20 = other.m23 * m30 + (other.m21 * m10 + other.m20 * m00 + m20 * other.m22);
    float n30 = m00 * other.m30 + other.m31 * m10 + m20 * other.m32 + m30 * other.m33;
    float n01 = other.m01 * m11 + m01 * other.m00 + m21 * other.m02 + m31 * other.m03;
    float n11 = m21 * other.m12 + (other.m10 * m01 + m11 * other.m11) + other.m13 * m31;
    float n21 = other.m23 * m31 + (other.m22 * m21 + (other.m21 * m11 + other.m20 * m01));
    float n31 = m31 * other.m33 + (m21 * other.m32 + (other.m30 * m01 + m11 * other.m31));
    float n02 = m02 * other.m00 + m12 * other.m01 + other.m02 * m22 + m32 * other.m03;
    float n12 = other.m11 * m12 + m02 * other.m10 + other.m12 * m22 + m32 * other.m13;
    float n22 = other.m20 * m02 + other.m21 * m12 + m22 * other.m22 + m32 * other.m23;
    float n32 = m22 * other.m32 + (other.m30 * m02 + m12 * other.m31) + m32 * other.m33;
    float n03 = m23 * other.m02 + (other.m00 * m03 + m13 * other.m01) + m33 * other.m03;
    float n13 = other.m13 * m33 + (m23 * other.m12 + (other.m11 * m13 + other.m10 * m03));
    float n23 = m23 * other.m22 + (m13 * other.m21 + m03 * other.m20) + m33 * other.m23;
    float n33 = other.m31 * m13 + other.m30 * m03 + other.m32 * m23 + m33 * other.m33;

    m00 = n00;
    m10 = n10;
    m20 = n20;
    m30 = n30;
    m01 = n01;
    m11 = n11;
    m21 = n21;
    m31 = n31;
    m02 = n02;
    m12 = n12;
    m22 = n22;
    m32 = n32;
    m03 = n03;
    m13 = n13;
    m23 = n23;
    m33 = n33;
  }

  /**
   * Same 24-term determinant as determinantStatic for this matrix.
   */
  float determinantB() {
    return m02 * (m20 * m31) * m13 + (m20 * m01 * m12 * m33 + (m03 * (m10 * m31 * m22)
        + (m32 * (m01 * m10) * m23 + (m12 * (m31 * m00) * m23 + (m13 * (m00 * m21 * m32)
        + (m33 * (m00 * m11 * m22) - m23 * (m32 * (m00 * m11)) - m33 * (m00 * m21 * m12)))
        - m13 * (m22 * (m00 * m31)) - m33 * (m22 * (m01 * m10))) + m33 * (m21 * m10 * m02)
        - m10 * m21 * m32 * m03 - m31 * m10 * m02 * m23)) - m13 * (m32 * (m20 * m01))
        - m11 * m20 * m02 * m33 + m32 * (m20 * m11) * m03) - m20 * m31 * m12 * m03
        - m12 * (m30 * m01) * m23 + m13 * (m01 * m30 * m22) + m23 * (m02 * (m11 * m30))
        - m22 * (m11 * m30) * m03 - m13 * (m02 * (m21 * m30)) + m03 * (m30 * m21 * m12);
  }

  /**
   * Adds other's elements array into this one slot by slot over this array's length; the fields
   * are not involved.
   */
  public void addElements(Matrix4 other) {
    for (int i = 0; i < elements.length; i++) {
      elements[i] += other.elements[i];
    }
  }

  /**
   * Same in-place adjugate inversion as invertInPlace, without wrapping.
   */
  public void invertInPlaceC() {
    float invDet = 1.0f / determinantChecked(339327436);
    float n00 = (m13 * (m21 * m32) + (m22 * m11 * m33 - m23 * (m32 * m11) - m12 * m21 * m33)
        + m12 * m31 * m23 - m13 * (m31 * m22)) * invDet;
    float n10 = (-m10 * m22 * m33 + m23 * (m32 * m10) + m12 * m20 * m33 - m20 * m32 * m13
        - m30 * m12 * m23 + m30 * m22 * m13) * invDet;
    float n20 = (m11 * m30 * m23 + (m13 * (m31 * m20)
        + (m33 * (m21 * m10) - m23 * (m31 * m10) - m33 * (m20 * m11))) - m13 * (m30 * m21)) * invDet;
    float n30 = (-m10 * m21 * m32 + m22 * (m10 * m31) + m32 * (m11 * m20) - m31 * m20 * m12
        - m11 * m30 * m22 + m12 * (m21 * m30)) * invDet;
    float n01 = (m03 * (m22 * m31) + (m33 * (m02 * m21) + (m32 * m01 * m23 + m22 * -m01 * m33)
        - m03 * (m21 * m32) - m31 * m02 * m23)) * invDet;
    float n11 = (m03 * (m20 * m32) + (m33 * (m00 * m22) - m23 * (m32 * m00) - m20 * m02 * m33)
        + m23 * (m02 * m30) - m03 * (m22 * m30)) * invDet;
    float n21 = (m03 * (m21 * m30) + (m01 * m20 * m33 + (m23 * (m31 * m00) + m33 * (-m00 * m21))
        - m03 * (m31 * m20) - m30 * m01 * m23)) * invDet;
    float n31 = (m22 * (m30 * m01) + (m21 * m00 * m32 - m00 * m31 * m22 - m32 * (m01 * m20)
        + m02 * (m31 * m20)) - m02 * (m21 * m30)) * invDet;
    float n02 = (m13 * (m02 * m31) + (m12 * m01 * m33 - m13 * (m01 * m32) - m33 * (m11 * m02)
        + m11 * m32 * m03) - m31 * m12 * m03) * invDet;
    float n12 = (m12 * m30 * m03 + (m33 * (m12 * -m00) + m13 * (m32 * m00) + m10 * m02 * m33
        - m03 * (m32 * m10) - m02 * m30 * m13)) * invDet;
    float n22 = (m03 * (m31 * m10) + (m33 * (m11 * m00) - m13 * (m31 * m00) - m10 * m01 * m33)
        + m01 * m30 * m13 - m30 * m11 * m03) * invDet;
    float n32 = (m02 * (m11 * m30) + (m00 * m31 * m12 + m32 * (-m00 * m11) + m32 * (m10 * m01)
        - m10 * m31 * m02 - m12 * (m01 * m30))) * invDet;
    float n03 = (m23 * (m11 * m02) + (m13 * (m01 * m22) + -m01 * m12 * m23) - m11 * m22 * m03
        - m13 * (m02 * m21) + m03 * (m21 * m12)) * invDet;
    float n13 = (m20 * m02 * m13 + (m03 * (m10 * m22) + (m23 * (m00 * m12) - m00 * m22 * m13
        - m02 * m10 * m23)) - m03 * (m20 * m12)) * invDet;
    float n23 = (m03 * (m11 * m20) + (m11 * -m00 * m23 + m00 * m21 * m13 + m10 * m01 * m23
        - m03 * (m21 * m10) - m13 * (m01 * m20))) * invDet;
    float n33 = (m10 * m21 * m02 + (m11 * m00 * m22 - m12 * (m21 * m00) - m22 * (m10 * m01))
        + m20 * m01 * m12 - m11 * m20 * m02) * invDet;

    m00 = n00;
    m10 = n10;
    m20 = n20;
    m30 = n30;
    m01 = n01;
    m11 = n11;
    m21 = n21;
    m31 = n31;
    m02 = n02;
    m12 = n12;
    m22 = n22;
    m32 = n32;
    m03 = n03;
    m13 = n13;
    m23 = n23;
    m33 = n33;
  }

  /**
   * Same 24-term determinant as determinantStatic for this matrix.
   */
  float determinantC() {
    return m02 * (m20 * m31) * m13 + (m20 * m01 * m12 * m33 + (m03 * (m10 * m31 * m22)
        + (m32 * (m01 * m10) * m23 + (m12 * (m31 * m00) * m23 + (m13 * (m00 * m21 * m32)
        + (m33 * (m00 * m11 * m22) - m23 * (m32 * (m00 * m11)) - m33 * (m00 * m21 * m12)))
        - m13 * (m22 * (m00 * m31)) - m33 * (m22 * (m01 * m10))) + m33 * (m21 * m10 * m02)
        - m10 * m21 * m32 * m03 - m31 * m10 * m02 * m23)) - m13 * (m32 * (m20 * m01))
        - m11 * m20 * m02 * m33 + m32 * (m20 * m11) * m03) - m20 * m31 * m12 * m03
        - m12 * (m30 * m01) * m23 + m13 * (m01 * m30 * m22) + m23 * (m02 * (m11 * m30))
        - m22 * (m11 * m30) * m03 - m13 * (m02 * (m21 * m30)) + m03 * (m30 * m21 * m12);
  }

  /**
   * Same affine copy as setFromData: three rows from transform and a 0, 0, 0, 1 fourth row.
   */
  public void setFromDataC(Transform transform) {
    m00 = transform.m00;
    m10 = transform.m10;
    m20 = transform.m20;
    m30 = 0.0f;
    m01 = transform.m01;
    m11 = transform.m11;
    m21 = transform.m21;
    m31 = 0.0f;
    m02 = transform.m02;
    m12 = transform.m12;
    m22 = transform.m22;
    m32 = 0.0f;
    m03 = transform.m03;
    m13 = transform.m13;
    m23 = transform.m23;
    m33 = 1.0f;
  }

  /**
   * Adds matrix's elements array into this one slot by slot; the fields are not involved.
   */
  public void addElementsAlt(Matrix4 matrix) {
    for (int i = 0; i < elements.length; i++) {
      elements[i] += matrix.elements[i];
    }
  }

  /**
   * Rotation-only quaternion build, as in setFromQuaternion; translation and the fourth row are
   * kept.
   */
  public void setFromQuaternionB(Quaternion quat) {
    float w1 = quat.qw * quat.qw;
    float w2 = quat.qx * quat.qw;
    float w3 = quat.qw * quat.qy;
    float w4 = quat.qz * quat.qw;
    float x1 = quat.qx * quat.qx;
    float x2 = quat.qx * quat.qy;
    float x3 = quat.qz * quat.qx;
    float y1 = quat.qy * quat.qy;
    float y2 = quat.qy * quat.qz;
    float z1 = quat.qz * quat.qz;

    m00 = x1 + w1 - z1 - y1;
    m10 = w4 + x2 + x2 + w4;
    m20 = x3 - w3 - w3 + x3;

    m01 = x2 - w4 - w4 + x2;
    m11 = y1 + w1 - x1 - z1;
    m21 = w2 + y2 + y2 + w2;

    m02 = x3 + w3 + x3 + w3;
    m12 = y2 - w2 - w2 + y2;
    m22 = z1 + w1 - y1 - x1;
  }

  /**
   * Rotation-only quaternion build, as in setFromQuaternion; translation and the fourth row are
   * kept.
   */
  public void setFromQuaternionC(Quaternion quat) {
    float w1 = quat.qw * quat.qw;
    float w2 = quat.qx * quat.qw;
    float w3 = quat.qw * quat.qy;
    float w4 = quat.qz * quat.qw;
    float x1 = quat.qx * quat.qx;
    float x2 = quat.qx * quat.qy;
    float x3 = quat.qz * quat.qx;
    float y1 = quat.qy * quat.qy;
    float y2 = quat.qy * quat.qz;
    float z1 = quat.qz * quat.qz;

    m00 = x1 + w1 - z1 - y1;
    m10 = w4 + x2 + x2 + w4;
    m20 = x3 - w3 - w3 + x3;

    m01 = x2 - w4 - w4 + x2;
    m11 = y1 + w1 - x1 - z1;
    m21 = w2 + y2 + y2 + w2;

    m02 = x3 + w3 + x3 + w3;
    m12 = y2 - w2 - w2 + y2;
    m22 = z1 + w1 - y1 - x1;
  }

  /**
   * Identity reset followed by x, y, z on the diagonal, as in setScaleXyz, without the wrapping.
   */
  public void setScaleXyzB(float x, float y, float z) {
    setIdentity(-1825784706);
    this.m00 = x;
    this.m11 = y;
    this.m22 = z;
  }

  /**
   * Same in-place adjugate inversion as invertInPlace, without wrapping.
   */
  public void invertInPlaceD() {
    float invDet = 1.0f / determinantChecked(593012210);
    float n00 = (m13 * (m21 * m32) + (m22 * m11 * m33 - m23 * (m32 * m11) - m12 * m21 * m33)
        + m12 * m31 * m23 - m13 * (m31 * m22)) * invDet;
    float n10 = (-m10 * m22 * m33 + m23 * (m32 * m10) + m12 * m20 * m33 - m20 * m32 * m13
        - m30 * m12 * m23 + m30 * m22 * m13) * invDet;
    float n20 = (m11 * m30 * m23 + (m13 * (m31 * m20)
        + (m33 * (m21 * m10) - m23 * (m31 * m10) - m33 * (m20 * m11))) - m13 * (m30 * m21)) * invDet;
    float n30 = (-m10 * m21 * m32 + m22 * (m10 * m31) + m32 * (m11 * m20) - m31 * m20 * m12
        - m11 * m30 * m22 + m12 * (m21 * m30)) * invDet;
    float n01 = (m03 * (m22 * m31) + (m33 * (m02 * m21) + (m32 * m01 * m23 + m22 * -m01 * m33)
        - m03 * (m21 * m32) - m31 * m02 * m23)) * invDet;
    float n11 = (m03 * (m20 * m32) + (m33 * (m00 * m22) - m23 * (m32 * m00) - m20 * m02 * m33)
        + m23 * (m02 * m30) - m03 * (m22 * m30)) * invDet;
    float n21 = (m03 * (m21 * m30) + (m01 * m20 * m33 + (m23 * (m31 * m00) + m33 * (-m00 * m21))
        - m03 * (m31 * m20) - m30 * m01 * m23)) * invDet;
    float n31 = (m22 * (m30 * m01) + (m21 * m00 * m32 - m00 * m31 * m22 - m32 * (m01 * m20)
        + m02 * (m31 * m20)) - m02 * (m21 * m30)) * invDet;
    float n02 = (m13 * (m02 * m31) + (m12 * m01 * m33 - m13 * (m01 * m32) - m33 * (m11 * m02)
        + m11 * m32 * m03) - m31 * m12 * m03) * invDet;
    float n12 = (m12 * m30 * m03 + (m33 * (m12 * -m00) + m13 * (m32 * m00) + m10 * m02 * m33
        - m03 * (m32 * m10) - m02 * m30 * m13)) * invDet;
    float n22 = (m03 * (m31 * m10) + (m33 * (m11 * m00) - m13 * (m31 * m00) - m10 * m01 * m33)
        + m01 * m30 * m13 - m30 * m11 * m03) * invDet;
    float n32 = (m02 * (m11 * m30) + (m00 * m31 * m12 + m32 * (-m00 * m11) + m32 * (m10 * m01)
        - m10 * m31 * m02 - m12 * (m01 * m30))) * invDet;
    float n03 = (m23 * (m11 * m02) + (m13 * (m01 * m22) + -m01 * m12 * m23) - m11 * m22 * m03
        - m13 * (m02 * m21) + m03 * (m21 * m12)) * invDet;
    float n13 = (m20 * m02 * m13 + (m03 * (m10 * m22) + (m23 * (m00 * m12) - m00 * m22 * m13
        - m02 * m10 * m23)) - m03 * (m20 * m12)) * invDet;
    float n23 = (m03 * (m11 * m20) + (m11 * -m00 * m23 + m00 * m21 * m13 + m10 * m01 * m23
        - m03 * (m21 * m10) - m13 * (m01 * m20))) * invDet;
    float n33 = (m10 * m21 * m02 + (m11 * m00 * m22 - m12 * (m21 * m00) - m22 * (m10 * m01))
        + m20 * m01 * m12 - m11 * m20 * m02) * invDet;

    m00 = n00;
    m10 = n10;
    m20 = n20;
    m30 = n30;
    m01 = n01;
    m11 = n11;
    m21 = n21;
    m31 = n31;
    m02 = n02;
    m12 = n12;
    m22 = n22;
    m32 = n32;
    m03 = n03;
    m13 = n13;
    m23 = n23;
    m33 = n33;
  }

  /**
   * Same pre-multiplication as multiplyBy, with this becoming other times this.
   */
  public void multiplyByD(Matrix4 other) {
    float n00 = other.m03 * m30 + (m20 * other.m02 + (other.m00 * m00 + m10 * other.m01));
    float n10 = m00 * other.m10 + m10 * other.m11 + other.m12 * m20 + other.m13 * m30;
    float n20 = other.m23 * m30 + (other.m21 * m10 + other.m20 * m00 + m20 * other.m22);
    float n30 = m00 * other.m30 + other.m31 * m10 + m20 * other.m32 + m30 * other.m33;
    float n01 = other.m01 * m11 + m01 * other.m00 + m21 * other.m02 + m31 * other.m03;
    float n11 = m21 * other.m12 + (other.m10 * m01 + m11 * other.m11) + other.m13 * m31;
    float n21 = other.m23 * m31 + (other.m22 * m21 + (other.m21 * m11 + other.m20 * m01));
    float n31 = m31 * other.m33 + (m21 * other.m32 + (other.m30 * m01 + m11 * other.m31));
    float n02 = m02 * other.m00 + m12 * other.m01 + other.m02 * m22 + m32 * other.m03;
    float n12 = other.m11 * m12 + m02 * other.m10 + other.m12 * m22 + m32 * other.m13;
    float n22 = other.m20 * m02 + other.m21 * m12 + m22 * other.m22 + m32 * other.m23;
    float n32 = m22 * other.m32 + (other.m30 * m02 + m12 * other.m31) + m32 * other.m33;
    float n03 = m23 * other.m02 + (other.m00 * m03 + m13 * other.m01) + m33 * other.m03;
    float n13 = other.m13 * m33 + (m23 * other.m12 + (other.m11 * m13 + other.m10 * m03));
    float n23 = m23 * other.m22 + (m13 * other.m21 + m03 * other.m20) + m33 * other.m23;
    float n33 = other.m31 * m13 + other.m30 * m03 + other.m32 * m23 + m33 * other.m33;

    m00 = n00;
    m10 = n10;
    m20 = n20;
    m30 = n30;
    m01 = n01;
    m11 = n11;
    m21 = n21;
    m31 = n31;
    m02 = n02;
    m12 = n12;
    m22 = n22;
    m32 = n32;
    m03 = n03;
    m13 = n13;
    m23 = n23;
    m33 = n33;
  }

  /**
   * Uniform-scale reset through setScaleXyz.
   */
  public void setUniformScaleC(float scale) {
    setScaleXyz(scale, scale, scale, (byte) 125);
  }

  /**
   * Rotation-only quaternion build, as in setFromQuaternion; translation and the fourth row are
   * kept.
   */
  public void setFromQuaternionD(Quaternion quat) {
    float w1 = quat.qw * quat.qw;
    float w2 = quat.qx * quat.qw;
    float w3 = quat.qw * quat.qy;
    float w4 = quat.qz * quat.qw;
    float x1 = quat.qx * quat.qx;
    float x2 = quat.qx * quat.qy;
    float x3 = quat.qz * quat.qx;
    float y1 = quat.qy * quat.qy;
    float y2 = quat.qy * quat.qz;
    float z1 = quat.qz * quat.qz;

    m00 = x1 + w1 - z1 - y1;
    m10 = w4 + x2 + x2 + w4;
    m20 = x3 - w3 - w3 + x3;

    m01 = x2 - w4 - w4 + x2;
    m11 = y1 + w1 - x1 - z1;
    m21 = w2 + y2 + y2 + w2;

    m02 = x3 + w3 + x3 + w3;
    m12 = y2 - w2 - w2 + y2;
    m22 = z1 + w1 - y1 - x1;
  }

  /**
   * Parameters shadow the fields, so this. is needed on the left; the four values go on the
   * diagonal and every other field becomes 0.
   */
  public void setDiagonalFields(float m00, float m11, float m22, float m33) {
    this.m00 = m00;
    this.m10 = 0.0f;
    this.m20 = 0.0f;
    this.m30 = 0.0f;
    this.m01 = 0.0f;
    this.m11 = m11;
    this.m21 = 0.0f;
    this.m31 = 0.0f;
    this.m02 = 0.0f;
    this.m12 = 0.0f;
    this.m22 = m22;
    this.m32 = 0.0f;
    this.m03 = 0.0f;
    this.m13 = 0.0f;
    this.m23 = 0.0f;
    this.m33 = m33;
  }

  /**
   * Column magnitudes of the upper-left 3x3, as in toBasisVectors.
   */
  public float[] toBasisVectorsB() {
    Bounds vec1 = new Bounds(m00, m10, m20);
    Bounds vec2 = new Bounds(m01, m11, m21);
    Bounds vec3 = new Bounds(m02, m12, m22);

    return new float[] { vec1.magnitude((byte) 1), vec2.magnitude((byte) 1), vec3.magnitude((byte) 1) };
  }

  /**
   * Affine x component with w taken as 1.
   */
  public float transformXB(float x, float y, float z) {
    return x * m00 + m01 * y + m02 * z + m03;
  }

  /**
   * Scale reset through setScaleXyz with separate x, y and z factors.
   */
  public void setScaleXyzC(float x, float y, float z) {
    setScaleXyz(x, y, z, (byte) 113);
  }

  /**
   * Affine y component, with the same value as transformY.
   */
  public float transformYB(float x, float y, float z) {
    return z * m12 + (y * m11 + x * m10) + m13;
  }

  /**
   * Same diagonal overwrite as setDiagonalFields.
   */
  public void setDiagonalFieldsB(float m00, float m11, float m22, float m33) {
    this.m00 = m00;
    this.m10 = 0.0f;
    this.m20 = 0.0f;
    this.m30 = 0.0f;

    this.m01 = 0.0f;
    this.m11 = m11;
    this.m21 = 0.0f;
    this.m31 = 0.0f;

    this.m02 = 0.0f;
    this.m12 = 0.0f;
    this.m22 = m22;
    this.m32 = 0.0f;

    this.m03 = 0.0f;
    this.m13 = 0.0f;
    this.m23 = 0.0f;
    this.m33 = m33;
  }

  /**
   * Affine y component, with the same value as transformY.
   */
  public float transformYC(float x, float y, float z) {
    return z * m12 + (y * m11 + x * m10) + m13;
  }

  /**
   * Affine z component with no divide by w.
   */
  public float transformZD(float x, float y, float z) {
    return m22 * z + (m20 * x + m21 * y) + m23;
  }

  /**
   * Same perspective projection as projectPoint without wrapping; a zero w gives infinite or NaN
   * coordinates.
   */
  public Bounds projectPointB(float x, float y, float z) {
    float invDist = 1.0f / (m33 + (m30 * x + m31 * y + m32 * z));
    return EntityGroup.acquireVector((m00 * x + m01 * y + m02 * z + m03) * invDist,
        (m10 * x + m11 * y + m12 * z + m13) * invDist,
        invDist * (z * m22 + (x * m20 + m21 * y) + m23), 1084718878);
  }

  /**
   * Affine z component with no divide by w.
   */
  public float transformZE(float x, float y, float z) {
    return m22 * z + (m20 * x + m21 * y) + m23;
  }

  /**
   * Affine z component with no divide by w.
   */
  public float transformZF(float x, float y, float z) {
    return m22 * z + (m20 * x + m21 * y) + m23;
  }

  /**
   * Same perspective projection as projectPoint without wrapping.
   */
  public Bounds projectPointC(float x, float y, float z) {
    float invW = 1.0f / (m33 + (m30 * x + m31 * y + m32 * z));
    return EntityGroup.acquireVector((m00 * x + m01 * y + m02 * z + m03) * invW,
        (m10 * x + m11 * y + m12 * z + m13) * invW,
        invW * (z * m22 + (x * m20 + m21 * y) + m23), 1029413100);
  }

  /**
   * Same perspective projection as projectPoint without wrapping.
   */
  public Bounds projectPointD(float x, float y, float z) {
    float invW = 1.0f / (m33 + (m30 * x + m31 * y + m32 * z));
    return EntityGroup.acquireVector((m00 * x + m01 * y + m02 * z + m03) * invW,
        (m10 * x + m11 * y + m12 * z + m13) * invW,
        invW * (z * m22 + (x * m20 + m21 * y) + m23), 2105360182);
  }

  /**
   * Affine x component with w taken as 1.
   */
  public float transformXAlt(float x, float y, float z) {
    return x * m00 + m01 * y + m02 * z + m03;
  }

  /**
   * Affine x component with w taken as 1.
   */
  public float transformXC(float x, float y, float z) {
    return x * m00 + m01 * y + m02 * z + m03;
  }

  /**
   * Compares all sixteen fields with Float.compare, so NaN equals NaN and 0.0 differs from -0.0;
   * elements is ignored, and hashCode uses the same fields so equal matrices hash alike.
   */
  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }

    // An exact class match is required, so no other type ever compares equal.
    if ((other == null) || (getClass() != other.getClass())) {
      return false;
    }

    Matrix4 matrix = (Matrix4) other;

    return
        Float.compare(matrix.m00, m00) == 0 &&
        Float.compare(matrix.m10, m10) == 0 &&
        Float.compare(matrix.m20, m20) == 0 &&
        Float.compare(matrix.m30, m30) == 0 &&
        Float.compare(matrix.m01, m01) == 0 &&
        Float.compare(matrix.m11, m11) == 0 &&
        Float.compare(matrix.m21, m21) == 0 &&
        Float.compare(matrix.m31, m31) == 0 &&
        Float.compare(matrix.m02, m02) == 0 &&
        Float.compare(matrix.m12, m12) == 0 &&
        Float.compare(matrix.m22, m22) == 0 &&
        Float.compare(matrix.m32, m32) == 0 &&
        Float.compare(matrix.m03, m03) == 0 &&
        Float.compare(matrix.m13, m13) == 0 &&
        Float.compare(matrix.m23, m23) == 0 &&
        Float.compare(matrix.m33, m33) == 0;
  }

  public void invertInPlace() {
    invertInPlace(1505125459);
  }

  /**
   * Compares the elements arrays with !=, so any NaN entry makes the result false and 0.0 matches
   * -0.0; the fields are ignored.
   */
  public boolean equalsElements(Object obj) {
    if (!(obj instanceof Matrix4)) {
      return false;
    }

    Matrix4 matrix = (Matrix4) obj;

    for (int i = 0; i < 16; i++) {
      if (elements[i] != matrix.elements[i]) {
        return false;
      }
    }
    return true;
  }

  /**
   * Copies other's sixteen fields into this matrix through the static copyFrom.
   */
  public void copyFromB(Matrix4 other) {
    Matrix4.copyFrom(this, other, -1662681798);
  }

  /**
   * Same elements-array comparison as equalsElements.
   */
  public boolean matchesElements(Object obj) {
    if (!(obj instanceof Matrix4)) {
      return false;
    }

    Matrix4 matrix = (Matrix4) obj;

    for (int i = 0; i < 16; i++) {
      if (elements[i] != matrix.elements[i]) {
        return false;
      }
    }

    return true;
  }

  /**
   * Hashes all sixteen fields in column order through their boxed Float values, matching the field
   * set and float comparison rules of equals.
   */
  @Override
  public int hashCode() {
    return Objects.hash(new Object[] {
      this.m00, this.m10, this.m20, this.m30,
      this.m01, this.m11, this.m21, this.m31,
      this.m02, this.m12, this.m22, this.m32,
      this.m03, this.m13, this.m23, this.m33
    });
  }

  /**
   * Writes the fields in column order, m00, m10, m20, m30 first, into outArray[0..15]; outArray
   * needs at least sixteen slots.
   */
  public void toArray(float[] outArray) {
    outArray[0] = m00;
    outArray[1] = m10;
    outArray[2] = m20;
    outArray[3] = m30;
    outArray[4] = m01;
    outArray[5] = m11;
    outArray[6] = m21;
    outArray[7] = m31;
    outArray[8] = m02;
    outArray[9] = m12;
    outArray[10] = m22;
    outArray[11] = m32;
    outArray[12] = m03;
    outArray[13] = m13;
    outArray[14] = m23;
    outArray[15] = m33;
  }

  /**
   * Passes flag 0 so destinations of four or more slots also receive w.
   */
  public void transformPointIntoB(float x, float y, float z, float[] outArray) {
    Matrix4.transformPointInto(this, x, y, z, outArray, (byte) 0);
  }

  /**
   * Reads from buffer into the fields through the static readFrom.
   */
  public void readFromB(Buffer2 buffer, boolean wrapComponent) {
    Matrix4.readFrom(this, buffer, wrapComponent, -231750250);
  }

  /**
   * Builds rotation plus translation from pose through setFromPosePart.
   */
  public void setFromPoseB(ValueTriple pose) {
    setFromPosePart(pose, 1453735347);
  }

  /**
   * Resets all sixteen fields to identity.
   */
  public void setIdentityC() {
    setIdentity(-653648542);
  }

  /**
   * Pre-multiplies, so this becomes matrix times this.
   */
  public void multiply(Matrix4 matrix) {
    multiplyBy(matrix, -303329759);
  }

  /**
   * Overwrites all fields with x, y, z, w on the diagonal and zeros elsewhere.
   */
  public void setDiagonalC(float x, float y, float z, float w) {
    Matrix4.setDiagonal(this, x, y, z, w, -1378246891);
  }

  /**
   * Pushes this matrix back into the pool when there is room.
   */
  public void releaseSixth() {
    release(776678911);
  }

  /**
   * Returns a fixed text whatever the matrix holds; toMatrixString gives the element grid.
   */
  @Override
  public String toString() {
    return "Sample Client";
  }

  /**
   * Affine z component through the wrapped static transformZ.
   */
  public float transformZG(float x, float y, float z) {
    return Matrix4.transformZ(this, x, y, z, (byte) 108);
  }

  /**
   * Affine copy from transform, with the fourth row forced to 0, 0, 0, 1.
   */
  public void setFromDataB(Transform transform) {
    setFromData(transform, -479359896);
  }

  /**
   * Affine y component through the wrapped transformYChecked.
   */
  public float transformYD(float x, float y, float z) {
    return transformYChecked(x, y, z, 1037831591);
  }

  /**
   * Affine x component through the wrapped transformXChecked.
   */
  public float transformXD(float x, float y, float z) {
    return transformXChecked(x, y, z, (byte) -76);
  }
}
