/*
 * A Callable whose call and execute both load the stored buffer into the AnimMaya with the stored
 * version, and then return null, so the work can run on an executor. Static helpers beside it test
 * whether a character is printable, return SceneCulling.initialized, and return a record's extra
 * node array.
 */
import java.util.concurrent.Callable;

class PageLoadTask implements Callable {
   public static final int THIRTY_THREE = 33;
   final AnimMaya animMaya;
   final Buffer1 buffer;
   final int version;

   PageLoadTask(AnimMaya animMaya, Buffer1 buffer, int version) {
      this.animMaya = animMaya;
      this.buffer = buffer;
      this.version = version;
   }

   // Besides printable ASCII and Latin-1, a few Windows-1252 characters count as printable.
   public static boolean isPrintableChar(char character, int check) {
      try {
         if (character >= ' ') {
            if (check != -929572055) {
               throw new IllegalStateException();
            }

            if (character <= '~') {
               return true;
            }
         }

         if (character >= 160) {
            if (check != -929572055) {
               throw new IllegalStateException();
            }

            if (character <= 255) {
               return true;
            }
         }

         if (character == 8364) {
            return true;
         }

         if (check != -929572055) {
            throw new IllegalStateException();
         }

         if ('Œ' == character) {
            return true;
         }

         if ('—' == character) {
            return true;
         }

         if (character == 339) {
            return true;
         }

         return 'Ÿ' == character;
      } catch (RuntimeException exception) {
         throw ErrorReporter.wrap(exception, "fl.ad(" + ')');
      }
   }

   static final boolean isDebugEnabled(int check) {
      try {
         return SceneCulling.initialized;
      } catch (RuntimeException exception) {
         throw ErrorReporter.wrap(exception, "fl.ag(" + ')');
      }
   }

   public static NodeArray getSource(SourceRecord record) {
      return record.extra;
   }

   public Object execute() {
      this.animMaya.load(this.buffer, this.version, 2135234395);
      return null;
   }

   @Override
   public Object call() {
      try {
         this.animMaya.load(this.buffer, this.version, 2055032565);
         return null;
      } catch (RuntimeException exception) {
         throw ErrorReporter.wrap(exception, "fl.call(" + ')');
      }
   }
}
