/**
 * Four shared instances wrap the values -1 to 2, and the width, height and scale getters of
 * Measurable all return that same value. Two static helpers sit beside them. classForDescriptor
 * maps one-letter primitive descriptors and "void" to primitive Class objects. formatCount renders
 * a count as text.
 */
public class ModeType implements Measurable {
   static final int MODE_COUNT = 3;
   public static final ModeType UNSET = new ModeType(-1);
   public static final ModeType NORMAL = new ModeType(0);
   public static final ModeType ACTIVE = new ModeType(1);
   public static final ModeType DONE = new ModeType(2);
   final int value;

   ModeType(int value) {
      // The value is stored multiplied by a constant, and each getter reads it back through its
      // own multiplier.
      this.value = value * -269817585;
   }

   /**
    * Each of the nine matched names throws IllegalStateException when guard equals -293690967, so
    * callers must pass another value. Any other string goes to Class.forName, which needs a full
    * binary class name and otherwise throws ClassNotFoundException.
    */
   static Class classForDescriptor(String descriptor, int guard) throws ClassNotFoundException {
      try {
         if(descriptor.equals("B")) {
            if(guard == -293690967) {
               throw new IllegalStateException();
            }

            return Byte.TYPE;
         }

         if(descriptor.equals("I")) {
            if(guard == -293690967) {
               throw new IllegalStateException();
            }

            return Integer.TYPE;
         }

         if(descriptor.equals("S")) {
            if(guard == -293690967) {
               throw new IllegalStateException();
            }

            return Short.TYPE;
         }

         if(descriptor.equals("J")) {
            if(guard == -293690967) {
               throw new IllegalStateException();
            }

            return Long.TYPE;
         }

         if(descriptor.equals("Z")) {
            if(guard == -293690967) {
               throw new IllegalStateException();
            }

            return Boolean.TYPE;
         }

         if(descriptor.equals("F")) {
            if(guard == -293690967) {
               throw new IllegalStateException();
            }

            return Float.TYPE;
         }

         if(descriptor.equals("D")) {
            if(guard == -293690967) {
               throw new IllegalStateException();
            }

            return Double.TYPE;
         }

         if(descriptor.equals("C")) {
            if(guard == -293690967) {
               throw new IllegalStateException();
            }

            return Character.TYPE;
         }

         if(descriptor.equals("void")) {
            if(guard == -293690967) {
               throw new IllegalStateException();
            }

            return Void.TYPE;
         }

         return Class.forName(descriptor);
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "pb.ai(" + ')');
      }
   }

   /**
    * Counts below 999999999, negatives included, print as digits only when guard is -210350458,
    * and otherwise throw. Counts of 999999999 and above print as "*", for example 1000000000 gives
    * "*".
    */
   static final String formatCount(int count, int guard) {
      try {
         if(count < 999999999) {
            if(guard != -210350458) {
               throw new IllegalStateException();
            }

            return Integer.toString(count);
         }

         return "*";
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "pb.mo(" + ')');
      }
   }

   @Override
   public int getWidth() {
      return this.value * -1888819729;
   }

   @Override
   public int getHeight() {
      return this.value * -1888819729;
   }

   @Override
   public int getScale(byte guard) {
      try {
         return this.value * -1888819729;
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "pb.aj(" + ')');
      }
   }
}
