/**
 * Operand carrying one string, returned as its text, label and description, with type, size, width
 * and mode all 1. Its static compare orders two PackedArrays lexicographically, and getPosition
 * reads the scaled size of an IntStack2.
 */
public class StringOperand extends Operand {

   static final byte TYPE_STRING = 1;
   static final int MAX_DEPTH = 8;
   public static final int OPCODE = 46;
   static CacheGroup sharedCache;
   final EntityAnimator outer;
   String value;

   StringOperand(EntityAnimator animator, String name, String value) {
      super(animator, name);
      this.outer = animator;
      this.value = value;
   }

   /**
    * Orders null before any array and treats the same reference as equal; a non-null left against
    * a null right gives 1 only when check is -514255612, otherwise an IllegalStateException is
    * thrown and wrapped.
    */
   public static int compare(PackedArray left, PackedArray right, int check) {
      if(left == right) {
         return 0;
      }
      if(left == null) {
         return -1;
      }
      // Failures from every branch are caught into failure so that one ErrorTracker.wrap call at
      // the end relabels them.
      RuntimeException failure;
      if(right == null) {
         if(check == -514255612) {
            return 1;
         }

         try {
            throw new IllegalStateException();
         } catch (RuntimeException e) {
            failure = e;
         }
      } else {
         try {
            int leftSize = left.getSize((byte)-45);
            int rightSize = right.getSize((byte)-115);
            // Only the first common elements are compared, so the sizes decide ties afterwards.
            int common = Math.min(leftSize, rightSize);
            // Compares the shared prefix element by element; arrays of differing types are rejected.
            compared: {
               if(ValueType.INTEGER == left.type) {
                  if(check != -514255612) {
                     throw new IllegalStateException();
                  }

                  if(ValueType.INTEGER == right.type) {
                     if(check != -514255612) {
                        throw new IllegalStateException();
                     }

                     int[] leftInts = left.getIntData((byte)-72);
                     int[] rightInts = right.getIntData((byte)-89);

                     // Example: [1,5] against [1,3,9] stops at index 1 and returns 1 without
                     // looking at the sizes.
                     for(int i = 0; i < common; ++i) {
                        if(leftInts[i] < rightInts[i]) {
                           if(check != -514255612) {
                              throw new IllegalStateException();
                           }

                           return -1;
                        }

                        if(leftInts[i] > rightInts[i]) {
                           return 1;
                        }
                     }
                     // Leaving the labelled block skips the final throw and goes on to the size
                     // comparison.
                     break compared;
                  }
               }

               if(ValueType.LONG == left.type) {
                  if(check != -514255612) {
                     throw new IllegalStateException();
                  }

                  if(ValueType.LONG == right.type) {
                     if(check != -514255612) {
                        throw new IllegalStateException();
                     }

                     long[] leftLongs = left.longDataChecked(1705866842);
                     long[] rightLongs = right.longDataChecked(1935206148);

                     for(int i = 0; i < common; ++i) {
                        if(check != -514255612) {
                           throw new IllegalStateException();
                        }

                        if(leftLongs[i] < rightLongs[i]) {
                           if(check != -514255612) {
                              throw new IllegalStateException();
                           }

                           return -1;
                        }

                        if(leftLongs[i] > rightLongs[i]) {
                           if(check != -514255612) {
                              throw new IllegalStateException();
                           }

                           return 1;
                        }
                     }
                     break compared;
                  }
               }

               if(left.type == ValueType.STRING) {
                  if(check != -514255612) {
                     throw new IllegalStateException();
                  }

                  if(ValueType.STRING == right.type) {
                     Object[] leftObjects = left.objectsChecked((short)3204);
                     Object[] rightObjects = right.objectsChecked((short)3204);

                     for(int i = 0; i < common; ++i) {
                        if(check != -514255612) {
                           throw new IllegalStateException();
                        }

                        // String.compareTo orders by UTF-16 code units; a null or non-String
                        // element throws, and that failure is wrapped like the others.
                        int order = ((String)leftObjects[i]).compareTo((String)rightObjects[i]);
                        if(order < 0) {
                           if(check != -514255612) {
                              throw new IllegalStateException();
                           }

                           return -1;
                        }

                        if(order > 0) {
                           if(check != -514255612) {
                              throw new IllegalStateException();
                           }

                           return 1;
                        }
                     }
                     break compared;
                  }
               }

               // Reached when the two arrays have different types, such as an int array against a
               // long array, or when left has none of the three types.
               throw new RuntimeException();
            }

            // With an equal prefix the shorter array sorts first: [1,2] against [1,2,0] gives -1.
            if(leftSize < rightSize) {
               return -1;
            }

            if(rightSize != leftSize) {
               return 1;
            }

            // Equal size and contents return 0 only for the expected check value.
            if(check != -514255612) {
               throw new IllegalStateException();
            }

            return 0;
         } catch (RuntimeException e) {
            failure = e;
         }
      }

      throw ErrorTracker.wrap(failure, "ij.ap(" + ')');
   }

   public static int getPosition(IntStack2 stack) {
      // Reads the same size field that Operand.pushValue advances, multiplied by a constant.
      return stack.size * 586960285;
   }

   @Override
   public String getText(int check) {
      try {
         return this.value;
      } catch (RuntimeException e) {
         throw ErrorTracker.wrap(e, "ij.ag(" + ')');
      }
   }

   @Override
   public int getType() {
      // 1 matches TYPE_STRING and sets this apart from IntOperand's 0.
      return 1;
   }

   @Override
   public int getSize() {
      return 1;
   }

   @Override
   public int getWidth() {
      return 1;
   }

   @Override
   public int getMode(int check) {
      // Numerically equal to Operand.MODE_SIMPLE, where IntOperand returns MODE_NONE's value.
      return 1;
   }

   @Override
   public String getLabel() {
      // Label and description both expose the same string as getText.
      return this.value;
   }

   @Override
   public String getDescription() {
      return this.value;
   }
}
