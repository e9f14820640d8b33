/**
 * Holds a 3x4 float matrix whose fourth column is a translation, and every new instance starts as
 * the identity. The rotation methods take radians and left-multiply by a rotation about one axis,
 * so each changes only two rows, translation column included: X mixes rows 1 and 2, Y rows 0 and
 * 2, Z rows 0 and 1. Many methods repeat the same identity, rotation, translation or text code,
 * some inside a catch that passes a RuntimeException to ErrorHandler.wrap. indexOfMinimum is a
 * separate static scan over a PackedArray.
 */
public class Transform {
   public static LightRenderer shared = null;
   static int counter;
   /**
    * Field mRC holds row R, column C. The fields are declared out of order, and m03, m13 and m23
    * form the translation column.
    */
   float m11;
   float m03;
   float m12;
   float m01;
   float m23;
   float m20;
   float m13;
   float m22;
   float m00;
   float m02;
   float m10;
   float m21;

   static {
      // Builds and discards one instance when the class loads, so initIdentity runs once at that
      // point.
      new Transform();
   }

   // Returns the index of the smallest value, or -1 when the array is empty.
   public static int indexOfMinimum(PackedArray array, byte check) {
      try {
         LocationBounds.resetState(array, (byte)-55);
         int size = array.getSize((byte)-58);
         ValueType intType = ValueType.INTEGER;
         ValueType type = array.type;
         int best;
         int index;
         if (intType == type) {
            // check must be 1. Any other value throws IllegalStateException, which the outer catch
            // passes to ErrorHandler.wrap like any other RuntimeException.
            if(check != 1) {
               throw new IllegalStateException();
            } else {
               int[] values = array.getIntData((byte)-29);
               best = -1;
               index = 0;

               while(true) {
                  if(index >= size) {
                     break;
                  }

                  if(check != 1) {
                     throw new IllegalStateException();
                  }

                  // The first element always becomes best, so -1 comes back only when size is 0.
                  // Example {5, 2, 2}: best goes 0, then 1 because 2 < 5, and index 2 is not
                  // smaller, so the result is 1.
                  if(-1 == best) {
                     best = index;
                     ++index;
                     continue;
                  }

                  if(check != 1) {
                     throw new IllegalStateException();
                  }

                  if(values[index] < values[best]) {
                     if(check != 1) {
                        throw new IllegalStateException();
                     }

                     best = index;
                  }

                  ++index;
               }

               return best;
            }
         } else {
            ValueType longType = ValueType.LONG;
            type = array.type;
            if(longType == type) {
               if(check != 1) {
                  throw new IllegalStateException();
               } else {
                  long[] values = array.longDataChecked(1468292028);
                  best = -1;

                  // The long scan uses the same rule: the first element is taken while best is -1,
                  // and later ones only when strictly smaller.
                  for(index = 0; index < size; ++index) {
                     if(check != 1) {
                        throw new IllegalStateException();
                     }

                     if(-1 != best) {
                        if(check != 1) {
                           throw new IllegalStateException();
                        }

                        if(values[index] >= values[best]) {
                           continue;
                        }
                     }

                     best = index;
                  }

                  return best;
               }
            } else {
               type = array.type;
               ValueType stringType = ValueType.STRING;
               best = -1;
               if(type == stringType) {
                  // The first element becomes best even when it is null, and later nulls are
                  // skipped. While bestValue is null, any non-null string replaces it. Example
                  // {null, "b", "a"}: best goes 0, then 1, then 2, since "a".compareTo("b") < 0.
                  Object[] values = array.objectsChecked((short)3204);
                  String bestValue = null;

                  for(index = 0; index < size; ++index) {
                     if(check != 1) {
                        throw new IllegalStateException();
                     }

                     // A non-String element throws ClassCastException here, which ends up in the
                     // catch below.
                     String value = (String)values[index];
                     if(-1 != best) {
                        if(check != 1) {
                           throw new IllegalStateException();
                        }

                        if(value == null) {
                           continue;
                        }

                        if(check != 1) {
                           throw new IllegalStateException();
                        }

                        if(bestValue != null && value.compareTo(bestValue) >= 0) {
                           continue;
                        }

                        if(check != 1) {
                           throw new IllegalStateException();
                        }
                     }

                     best = index;
                     bestValue = value;
                  }
               }

               return best;
            }
         }
      } catch (RuntimeException ex) {
         // Every RuntimeException from the scan is rethrown as whatever ErrorHandler.wrap returns,
         // with a fixed tag naming this method.
         throw ErrorHandler.wrap(ex, new StringBuilder().append("rg.al(").append(')').toString());
      }
   }

   public static boolean hasHandle(client target) {
      if(target == null) {
         target.checkState();
      }

      return target.handle != null;
   }

   public static void rotateXOf(Transform transform, float angle) {
      if(transform == null) {
         transform.rotateYAbout(angle);
      } else {
         // Same arithmetic as rotateX on the given transform. Row 1 is saved first because row 2's
         // new values need the old row 1 after it is overwritten.
         double radians = (double)angle;
         float cos = (float)Math.cos(radians);
         float sin = (float)Math.sin(radians);
         float old10 = transform.m10;
         float old11 = transform.m11;
         float old12 = transform.m12;
         float old13 = transform.m13;
         transform.m10 = cos * old10 - transform.m20 * sin;
         transform.m20 = old10 * sin + transform.m20 * cos;
         transform.m11 = cos * old11 - transform.m21 * sin;
         transform.m21 = transform.m21 * cos + old11 * sin;
         transform.m12 = cos * old12 - transform.m22 * sin;
         transform.m22 = transform.m22 * cos + old12 * sin;
         transform.m13 = old13 * cos - transform.m23 * sin;
         transform.m23 = old13 * sin + cos * transform.m23;
      }
   }

   public static String describe(Transform transform) {
      if(transform == null) {
         transform.makeIdentity();
      }

      // Prints three rows of four comma-separated floats, separated by newlines, the same text as
      // describeCompact and toString. The identity gives 1.0,0.0,0.0,0.0 then 0.0,1.0,0.0,0.0 then
      // 0.0,0.0,1.0,0.0.
      return transform.m00 + "," + transform.m01 + "," + transform.m02 + "," + transform.m03 + "\n" + transform.m10 + "," + transform.m11 + "," + transform.m12 + "," + transform.m13 + "\n" + transform.m20 + "," + transform.m21 + "," + transform.m22 + "," + transform.m23;
   }

   public Transform() {
      // Every new Transform starts as the identity with zero translation.
      this.initIdentity(-1023999147);
   }

   void setIdentity() {
      // The four zeroing statements clear all twelve entries, then the last sets m00, m11 and m22
      // to 1. identity, loadIdentity, makeIdentity and initIdentity run the same steps.
      this.m03 = this.m13 = this.m23 = 0.0F;
      this.m00 = this.m02 = this.m01 = 0.0F;
      this.m12 = this.m11 = this.m10 = 0.0F;
      this.m22 = this.m21 = this.m20 = 0.0F;
      this.m22 = this.m11 = this.m00 = 1.0F;
   }

   void identity() {
      this.m03 = this.m13 = this.m23 = 0.0F;
      this.m00 = this.m02 = this.m01 = 0.0F;
      this.m12 = this.m11 = this.m10 = 0.0F;
      this.m22 = this.m21 = this.m20 = 0.0F;
      this.m22 = this.m11 = this.m00 = 1.0F;
   }

   public void rotateY(float angle) {
      double radians = (double)angle;
      float cos = (float)Math.cos(radians);
      float sin = (float)Math.sin(radians);
      // New row 0 = cos·row0 + sin·row2 and new row 2 = cos·row2 − sin·row0, so row 0 is copied
      // first. On the identity with angle π/2, m00 ≈ 0, m02 = 1, m20 = −1 and m22 ≈ 0.
      float old00 = this.m00;
      float old01 = this.m01;
      float old02 = this.m02;
      float old03 = this.m03;
      this.m00 = old00 * cos + this.m20 * sin;
      this.m20 = this.m20 * cos - old00 * sin;
      this.m01 = cos * old01 + this.m21 * sin;
      this.m21 = this.m21 * cos - old01 * sin;
      this.m02 = this.m22 * sin + cos * old02;
      this.m22 = this.m22 * cos - old02 * sin;
      this.m03 = cos * old03 + this.m23 * sin;
      this.m23 = cos * this.m23 - sin * old03;
   }

   public void rotateX(float angle) {
      double radians = (double)angle;
      float cos = (float)Math.cos(radians);
      float sin = (float)Math.sin(radians);
      // New row 1 = cos·row1 − sin·row2 and new row 2 = sin·row1 + cos·row2. On the identity with
      // angle π/2, m11 ≈ 0, m12 = −1, m21 = 1 and m22 ≈ 0.
      float old10 = this.m10;
      float old11 = this.m11;
      float old12 = this.m12;
      float old13 = this.m13;
      this.m10 = old10 * cos - this.m20 * sin;
      this.m20 = old10 * sin + this.m20 * cos;
      this.m11 = cos * old11 - this.m21 * sin;
      this.m21 = this.m21 * cos + sin * old11;
      this.m12 = cos * old12 - this.m22 * sin;
      this.m22 = sin * old12 + cos * this.m22;
      this.m13 = cos * old13 - this.m23 * sin;
      this.m23 = sin * old13 + cos * this.m23;
   }

   public void rotateZ(float angle) {
      // Same result as rotateZAbout, but computed through rotateZByte, whose arithmetic sits
      // inside a catch.
      this.rotateZByte(angle, (byte)-100);
   }

   void loadIdentity() {
      this.m03 = this.m13 = this.m23 = 0.0F;
      this.m00 = this.m02 = this.m01 = 0.0F;
      this.m12 = this.m11 = this.m10 = 0.0F;
      this.m22 = this.m21 = this.m20 = 0.0F;
      this.m22 = this.m11 = this.m00 = 1.0F;
   }

   void rotateZByte(float angle, byte check) {
      double radians = (double)angle;

      try {
         float cos = (float)Math.cos(radians);
         float sin = (float)Math.sin(radians);
         float old00 = this.m00;
         float old01 = this.m01;
         float old02 = this.m02;
         float old03 = this.m03;
         // New row 0 = cos·row0 − sin·row1 and new row 1 = sin·row0 + cos·row1. Example: the
         // identity with m03 = 2, rotated by π/2, gives m00 ≈ 0, m01 = −1, m10 = 1, m11 ≈ 0, m03 ≈
         // 0 and m13 = 2.
         this.m00 = old00 * cos - this.m10 * sin;
         this.m10 = old00 * sin + this.m10 * cos;
         this.m01 = old01 * cos - this.m11 * sin;
         this.m11 = old01 * sin + this.m11 * cos;
         this.m02 = old02 * cos - this.m12 * sin;
         this.m12 = old02 * sin + this.m12 * cos;
         this.m03 = old03 * cos - this.m13 * sin;
         this.m13 = cos * this.m13 + sin * old03;
      } catch (RuntimeException ex) {
         throw ErrorHandler.wrap(ex, new StringBuilder().append("rg.ai(").append(')').toString());
      }
   }

   public void rotateXByInt(float angle, int check) {
      double radians = (double)angle;

      try {
         // Same rotation as rotateX, inside a catch that hands any RuntimeException to
         // ErrorHandler.wrap.
         float cos = (float)Math.cos(radians);
         float sin = (float)Math.sin(radians);
         float old10 = this.m10;
         float old11 = this.m11;
         float old12 = this.m12;
         float old13 = this.m13;
         this.m10 = old10 * cos - this.m20 * sin;
         this.m20 = old10 * sin + this.m20 * cos;
         this.m11 = cos * old11 - this.m21 * sin;
         this.m21 = this.m21 * cos + old11 * sin;
         this.m12 = cos * old12 - this.m22 * sin;
         this.m22 = this.m22 * cos + old12 * sin;
         this.m13 = cos * old13 - this.m23 * sin;
         this.m23 = old13 * sin + cos * this.m23;
      } catch (RuntimeException ex) {
         throw ErrorHandler.wrap(ex, new StringBuilder().append("rg.aj(").append(')').toString());
      }
   }

   public void rotateXDefault(float angle) {
      this.rotateXByInt(angle, -1240324780);
   }

   public void translate(float dx, float dy, float dz, int check) {
      try {
         // Only the translation column moves, so the offset applies after any rotation already in
         // the matrix. A later rotation turns it too: translating by (1, 0, 0) and then rotateZ by
         // π/2 leaves m03 ≈ 0 and m13 = 1.
         this.m03 += dx;
         this.m13 += dy;
         this.m23 += dz;
      } catch (RuntimeException ex) {
         throw ErrorHandler.wrap(ex, new StringBuilder().append("rg.al(").append(')').toString());
      }
   }

   void makeIdentity() {
      this.m03 = this.m13 = this.m23 = 0.0F;
      this.m00 = this.m02 = this.m01 = 0.0F;
      this.m12 = this.m11 = this.m10 = 0.0F;
      this.m22 = this.m21 = this.m20 = 0.0F;
      this.m22 = this.m11 = this.m00 = 1.0F;
   }

   public void rotateYByInt(float angle, int check) {
      double radians = (double)angle;

      try {
         // Same arithmetic as rotateY, inside a catch that hands any RuntimeException to
         // ErrorHandler.wrap.
         float cos = (float)Math.cos(radians);
         float sin = (float)Math.sin(radians);
         float old00 = this.m00;
         float old01 = this.m01;
         float old02 = this.m02;
         float old03 = this.m03;
         this.m00 = old00 * cos + this.m20 * sin;
         this.m20 = this.m20 * cos - old00 * sin;
         this.m01 = old01 * cos + this.m21 * sin;
         this.m21 = this.m21 * cos - old01 * sin;
         this.m02 = this.m22 * sin + cos * old02;
         this.m22 = this.m22 * cos - old02 * sin;
         this.m03 = old03 * cos + this.m23 * sin;
         this.m23 = cos * this.m23 - old03 * sin;
      } catch (RuntimeException ex) {
         throw ErrorHandler.wrap(ex, new StringBuilder().append("rg.an(").append(')').toString());
      }
   }

   public String describeCompact() {
      return this.m00 + "," + this.m01 + "," + this.m02 + "," + this.m03 + "\n" + this.m10 + "," + this.m11 + "," + this.m12 + "," + this.m13 + "\n" + this.m20 + "," + this.m21 + "," + this.m22 + "," + this.m23;
   }

   void initIdentity(int check) {
      try {
         // The constructor calls this, so it sets the starting state of every instance.
         this.m03 = this.m13 = this.m23 = 0.0F;
         this.m00 = this.m02 = this.m01 = 0.0F;
         this.m12 = this.m11 = this.m10 = 0.0F;
         this.m22 = this.m21 = this.m20 = 0.0F;
         this.m22 = this.m11 = this.m00 = 1.0F;
      } catch (RuntimeException ex) {
         throw ErrorHandler.wrap(ex, new StringBuilder().append("rg.ap(").append(')').toString());
      }
   }

   public void rotateYAbout(float angle) {
      double radians = (double)angle;
      float cos = (float)Math.cos(radians);
      float sin = (float)Math.sin(radians);
      // Same arithmetic as rotateY and rotateYLocal, with no catch.
      float old00 = this.m00;
      float old01 = this.m01;
      float old02 = this.m02;
      float old03 = this.m03;
      this.m00 = old00 * cos + this.m20 * sin;
      this.m20 = cos * this.m20 - old00 * sin;
      this.m01 = cos * old01 + this.m21 * sin;
      this.m21 = cos * this.m21 - old01 * sin;
      this.m02 = this.m22 * sin + cos * old02;
      this.m22 = cos * this.m22 - old02 * sin;
      this.m03 = cos * old03 + this.m23 * sin;
      this.m23 = this.m23 * cos - old03 * sin;
   }

   void rotateZAbout(float angle) {
      double radians = (double)angle;
      float cos = (float)Math.cos(radians);
      float sin = (float)Math.sin(radians);
      // Same arithmetic as rotateZByte, with no catch; rotateZFast and rotateZSafe repeat it.
      float old00 = this.m00;
      float old01 = this.m01;
      float old02 = this.m02;
      float old03 = this.m03;
      this.m00 = old00 * cos - this.m10 * sin;
      this.m10 = old00 * sin + this.m10 * cos;
      this.m01 = old01 * cos - this.m11 * sin;
      this.m11 = old01 * sin + this.m11 * cos;
      this.m02 = old02 * cos - this.m12 * sin;
      this.m12 = old02 * sin + this.m12 * cos;
      this.m03 = old03 * cos - this.m13 * sin;
      this.m13 = cos * this.m13 + old03 * sin;
   }

   public void translateBy(float dx, float dy, float dz) {
      // Same additions as translate, without the catch.
      this.m03 += dx;
      this.m13 += dy;
      this.m23 += dz;
   }

   void rotateZFast(float angle) {
      double radians = (double)angle;
      float cos = (float)Math.cos(radians);
      float sin = (float)Math.sin(radians);
      float old00 = this.m00;
      float old01 = this.m01;
      float old02 = this.m02;
      float old03 = this.m03;
      this.m00 = old00 * cos - this.m10 * sin;
      this.m10 = old00 * sin + this.m10 * cos;
      this.m01 = cos * old01 - this.m11 * sin;
      this.m11 = old01 * sin + cos * this.m11;
      this.m02 = cos * old02 - this.m12 * sin;
      this.m12 = old02 * sin + cos * this.m12;
      this.m03 = cos * old03 - this.m13 * sin;
      this.m13 = cos * this.m13 + old03 * sin;
   }

   void rotateZSafe(float angle) {
      double radians = (double)angle;
      float cos = (float)Math.cos(radians);
      float sin = (float)Math.sin(radians);
      float old00 = this.m00;
      float old01 = this.m01;
      float old02 = this.m02;
      float old03 = this.m03;
      this.m00 = old00 * cos - this.m10 * sin;
      this.m10 = old00 * sin + this.m10 * cos;
      this.m01 = old01 * cos - this.m11 * sin;
      this.m11 = old01 * sin + this.m11 * cos;
      this.m02 = cos * old02 - this.m12 * sin;
      this.m12 = old02 * sin + cos * this.m12;
      this.m03 = cos * old03 - this.m13 * sin;
      this.m13 = cos * this.m13 + old03 * sin;
   }

   public void rotateXLocal(float angle) {
      double radians = (double)angle;
      float cos = (float)Math.cos(radians);
      float sin = (float)Math.sin(radians);
      // The arithmetic matches rotateX exactly: it left-multiplies by a rotation about X, mixing
      // rows 1 and 2.
      float old10 = this.m10;
      float old11 = this.m11;
      float old12 = this.m12;
      float old13 = this.m13;
      this.m10 = cos * old10 - this.m20 * sin;
      this.m20 = old10 * sin + this.m20 * cos;
      this.m11 = cos * old11 - this.m21 * sin;
      this.m21 = this.m21 * cos + old11 * sin;
      this.m12 = cos * old12 - this.m22 * sin;
      this.m22 = this.m22 * cos + old12 * sin;
      this.m13 = old13 * cos - this.m23 * sin;
      this.m23 = cos * this.m23 + old13 * sin;
   }

   public void rotateYDefault(float angle) {
      this.rotateYByInt(angle, -1731284191);
   }

   public void translate(float dx, float dy, float dz) {
      this.translate(dx, dy, dz, 1928086572);
   }

   @Override
   public String toString() {
      try {
         // Same text as describe, with a RuntimeException passed to ErrorHandler.wrap.
         return this.m00 + "," + this.m01 + "," + this.m02 + "," + this.m03 + "\n" + this.m10 + "," + this.m11 + "," + this.m12 + "," + this.m13 + "\n" + this.m20 + "," + this.m21 + "," + this.m22 + "," + this.m23;
      } catch (RuntimeException ex) {
         throw ErrorHandler.wrap(ex, new StringBuilder().append("rg.toString(").append(')').toString());
      }
   }

   public void rotateYLocal(float angle) {
      double radians = (double)angle;
      float cos = (float)Math.cos(radians);
      float sin = (float)Math.sin(radians);
      // Same arithmetic as rotateY: rows 0 and 2 mix, translation column included.
      float old00 = this.m00;
      float old01 = this.m01;
      float old02 = this.m02;
      float old03 = this.m03;
      this.m00 = old00 * cos + this.m20 * sin;
      this.m20 = this.m20 * cos - old00 * sin;
      this.m01 = cos * old01 + this.m21 * sin;
      this.m21 = this.m21 * cos - sin * old01;
      this.m02 = this.m22 * sin + old02 * cos;
      this.m22 = this.m22 * cos - sin * old02;
      this.m03 = cos * old03 + this.m23 * sin;
      this.m23 = cos * this.m23 - old03 * sin;
   }
}
