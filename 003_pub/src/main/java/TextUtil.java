/**
 * Static text helpers that cannot be instantiated. One updates a layout's scroll offset, and the
 * other returns a widget's target name when that name is usable.
 */
public class TextUtil {
   static final int SHIFT_4 = 4;
   public static final String EMPTY = "";
   public static final int PROTOCOL_VERSION = 1401;
   static final int BUFFER_SIZE = 128;
   public static final int MAX_BYTES = 1000000;

   TextUtil() throws Throwable {
      throw new Error();
   }

   public static void setFieldIfChanged(TextLayout layout, int value) {
      // Relayout runs only when the value actually changes, so repeated calls with the same offset
      // cost nothing.
      if (layout.scrollOffset * -711471679 != value) {
         layout.scrollOffset = value * 229196353;
         layout.relayout(-346087628);
      }
   }

   /**
    * Returns null when the decoded entity flags are 0, when there is no target name, or when the
    * name is only whitespace. Otherwise it returns the untrimmed name; a flag of 1 raises
    * IllegalStateException on these paths.
    */
   static String readTrimmedName(Widget widget, byte flag) {
      try {
         if (FlagDecoder.decode(ProjectionMath.computeEntityFlags(widget, 1213224984), 1786743593) == 0) {
            if (flag == 1) {
               throw new IllegalStateException();
            }

            return null;
         }

         if (widget.targetName != null) {
            if (flag == 1) {
               throw new IllegalStateException();
            }

            if (!widget.targetName.trim().isEmpty()) {
               return widget.targetName;
            }

            if (flag == 1) {
               throw new IllegalStateException();
            }
         }

         return null;
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "mq.oz(" + ')');
      }
   }
}
