/*
 * Wraps a buffer and a BufferCodec as a Callable whose call passes the buffer to the codec's
 * wrapBuffer and returns the result, so the work can run on an executor. Static helpers test a
 * code, compare a setting against the client minimum and set the client timer.
 */
import java.util.concurrent.Callable;

public class TaskWrapper implements Callable {

   static int timerValue;
   final Buffer2 input;
   public static final int SIZE_LIMIT = 33;
   final BufferCodec codec;
   static Archive2 pending;
   static final int THRESHOLD = 53;
   final ClientLoader loader;

   /**
    * The fields are final, so each wrapper always passes the same input to the same codec.
    */
   TaskWrapper(ClientLoader loader, Buffer2 input, BufferCodec codec) {
      this.loader = loader;
      this.input = input;
      this.codec = codec;
   }

   /**
    * Codes of 2000 and above are reduced by 2000 first, so 1007 and 3007 both match; either throws
    * unless guard exceeds the constant.
    */
   static final boolean isSpecialCode(int code, int guard) {
      try {
         if(code >= 2000) {
            if(guard <= 1490380513) {
               throw new IllegalStateException();
            }

            code -= 2000;
         }

         boolean result;
         if(1007 == code) {
            if(guard <= 1490380513) {
               throw new IllegalStateException();
            }

            result = true;
         } else {
            result = false;
         }

         return result;
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "aj.lx(" + ')');
      }
   }

   static boolean isAboveThreshold(byte guard) {
      try {
         boolean result;
         // Equal values count as reaching the threshold, since the comparison is greater-or-equal.
         if(ClientPacket.settings.getValue(90575336) >= client.minimumSetting * 1539527819) {
            if(guard <= -1) {
               throw new IllegalStateException();
            }

            result = true;
         } else {
            result = false;
         }

         return result;
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "aj.oh(" + ')');
      }
   }

   static void setTimerValue(int value, int guard) {
      try {
         client.timer = value * -219587543;
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "aj.ow(" + ')');
      }
   }

   public Object computeResult() {
      return this.codec.wrapBuffer(this.input);
   }

   @Override
   public Object call() {
      try {
         return this.codec.wrapBuffer(this.input);
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "aj.call(" + ')');
      }
   }
}
