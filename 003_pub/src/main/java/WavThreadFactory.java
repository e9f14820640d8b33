/*
 * Creates threads that all carry the same fixed name, and separately runs three widget script
 * opcodes against the shared ScriptStack. newThread is the ThreadFactory entry point.
 * createWavThread delegates to an instance's createLoaderThread, or builds an identical thread
 * itself when no factory is given. runScriptOp picks a widget from one of two shared caches,
 * writes one result to the int or string stack, and reports whether it handled the opcode.
 */
import java.util.concurrent.ThreadFactory;

class WavThreadFactory implements ThreadFactory {
   public static final int THREAD_COUNT = 3;
   static final int POOL_SIZE = 25;
   static int threadCounter;
   static Element wavState;
   final StreamMixer mixer;

   WavThreadFactory(StreamMixer mixer) {
      this.mixer = mixer;
   }

   /**
    * Returns 1 after handling opcode 1800, 1801 or 1802, and 2 for any other opcode, leaving the
    * stacks untouched. On each handled path a guard equal to 691202777 throws
    * IllegalStateException.
    */
   static int runScriptOp(int opcode, ScriptData script, boolean primary, int guard) {
      try {
         Widget widget;
         if(primary) {
            if(guard == 691202777) {
               throw new IllegalStateException();
            }

            widget = LinearSegment.sharedCache;
         } else {
            widget = CanonicalHuffman.sharedCache;
         }

         if(opcode == 1800) {
            if(guard == 691202777) {
               throw new IllegalStateException();
            }

            // Adjusts the scaled int-stack size, then stores a value extracted from the widget's
            // computed flags in the slot just below it.
            ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = ParamMapUtils.extractSlot(ProjectionMath.computeEntityFlags(widget, 1213224984), 1922808815);
            return 1;
         }

         if(1801 == opcode) {
            if(guard == 691202777) {
               throw new IllegalStateException();
            }

            // The stack holds a one-based option number, so a value of 1 selects options[0].
            int index = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147] - 1;
            if(widget.options != null) {
               if(guard == 691202777) {
                  throw new IllegalStateException();
               }

               if(index < widget.options.length) {
                  if(guard == 691202777) {
                     throw new IllegalStateException();
                  }

                  if(widget.options[index] != null) {
                     ScriptStack.stringStack[(AnimLoadThreadFactory.counter += 255965491) * -486479365 - 1] = widget.options[index];
                     return 1;
                  }

                  if(guard == 691202777) {
                     throw new IllegalStateException();
                  }
               }
            }

            // A missing options array, an index past its end or a null entry all push an empty
            // string, so every 1801 path adds exactly one string.
            ScriptStack.stringStack[(AnimLoadThreadFactory.counter += 255965491) * -486479365 - 1] = "";
            return 1;
         }

         if(opcode == 1802) {
            if(guard == 691202777) {
               throw new IllegalStateException();
            }

            // A null baseOption is replaced by an empty string, so the string stack gains one
            // entry either way.
            if(widget.baseOption == null) {
               ScriptStack.stringStack[(AnimLoadThreadFactory.counter += 255965491) * -486479365 - 1] = "";
            } else {
               ScriptStack.stringStack[(AnimLoadThreadFactory.counter += 255965491) * -486479365 - 1] = widget.baseOption;
            }

            return 1;
         }
      } catch (RuntimeException e) {
         throw ErrorReporter.wrap(e, "nl.ab(" + ')');
      }

      return 2;
   }

   public static Thread createWavThread(WavThreadFactory factory, Runnable runnable) {
      // Both branches yield a thread with the same name running the given task.
      return factory != null?factory.createLoaderThread(runnable):new Thread(runnable, "OSRS WAV Load");
   }

   public Thread createNamedThread(Runnable runnable) {
      // Builds the same named thread as newThread, without the exception wrapping.
      return new Thread(runnable, "OSRS WAV Load");
   }

   public Thread createDaemonThread(Runnable runnable) {
      return new Thread(runnable, "OSRS WAV Load");
   }

   public Thread createLoaderThread(Runnable runnable) {
      return new Thread(runnable, "OSRS WAV Load");
   }

   public Thread newThread(Runnable runnable) {
      try {
         return new Thread(runnable, "OSRS WAV Load");
      } catch (RuntimeException e) {
         throw ErrorReporter.wrap(e, "nl.newThread(" + ')');
      }
   }
}
