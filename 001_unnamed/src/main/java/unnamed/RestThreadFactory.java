/*
 * Creates the threads that serve REST requests for a client, all placed in one thread group chosen
 * at construction: the security manager's group when one is installed, otherwise the constructing
 * thread's group. Each thread is named from the client's name, "-rest-request-" and a shared
 * counter, and is made a daemon with priority 5. newThread adds runtime-exception wrapping to
 * this, and the four create methods repeat it without wrapping. Unrelated static helpers list the
 * slot values, test separator characters, clear two containers, resolve a caret text range and
 * join strings.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class RestThreadFactory implements ThreadFactory {
    static final int POOL_SIZE = 12;
    final RestClient outer;
    /**
     * Shared by newThread and every create method, so thread names stay unique across all of them;
     * getAndIncrement makes the first number 1 and keeps numbers distinct under concurrent calls.
     */
    final AtomicInteger threadSequence;
    final ThreadGroup group;
    static int threadCount;
    static final int TIMEOUT_MS = 36;
    static final String TOKEN_PATH = "shield/oauth/token";

    /**
     * Builds a fresh three-element array on each call, so a caller changing it affects no other
     * caller.
     */
    public static Slot[] values(int guard) {
        try {
            return new Slot[] {Slot.SLOT_ZERO, Slot.SLOT_ONE, Slot.SLOT_TWO};
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "aw.ap()");
        }
    }

    static final boolean isSeparator(char ch, int guard) {
        // The no-break space is accepted before the guard test, so it returns true whatever the
        // guard is; space, underscore and hyphen are the other separators.
        if ('\u00a0' == ch) {
            return true;
        }
        try {
            if (guard == 602374303) {
                throw new IllegalStateException();
            }
            if (' ' == ch || '_' == ch || '-' == ch) {
                return true;
            }
            return false;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "aw.an()");
        }
    }

    RestThreadFactory(RestClient outer) {
        this.outer = outer;
        threadSequence = new AtomicInteger(1);
        SecurityManager securityManager = System.getSecurityManager();
        group = securityManager != null ? securityManager.getThreadGroup() :
                Thread.currentThread().getThreadGroup();
    }

    /**
     * Builds the same thread as newThread from the same counter, but without the exception
     * wrapping.
     */
    public Thread createDaemonThread(Runnable task) {
        // A stack size of 0 tells the Thread constructor to ignore the hint and use the JVM
        // default.
        Thread thread = new Thread(group, task, outer.name + "-rest-request-"
                + threadSequence.getAndIncrement(), 0);
        // Daemon threads do not keep the JVM running, so pending requests do not hold up exit.
        thread.setDaemon(true);
        thread.setPriority(5);
        return thread;
    }

    public Thread createWorkerThread(Runnable task) {
        Thread thread = new Thread(group, task, outer.name + "-rest-request-"
                + threadSequence.getAndIncrement(), 0);
        thread.setDaemon(true);
        thread.setPriority(5);
        return thread;
    }

    public Thread createRequestThread(Runnable task) {
        Thread thread = new Thread(group, task, outer.name + "-rest-request-"
                + threadSequence.getAndIncrement(), 0);
        thread.setDaemon(true);
        thread.setPriority(5);
        return thread;
    }

    public Thread createNamedThread(Runnable task) {
        Thread thread = new Thread(group, task, outer.name + "-rest-request-"
                + threadSequence.getAndIncrement(), 0);
        thread.setDaemon(true);
        thread.setPriority(5);
        return thread;
    }

    @Override
    public Thread newThread(Runnable task) {
        try {
            Thread thread = new Thread(group, task, outer.name + "-rest-request-"
                    + threadSequence.getAndIncrement(), 0);
            thread.setDaemon(true);
            thread.setPriority(5);
            return thread;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "aw.newThread()");
        }
    }

    /**
     * Clears the primary container before the secondary; if the first call throws, the second
     * never runs.
     */
    public static void shutdown(byte guard) {
        try {
            Container2.primary.clearFiles(guard);
            Container2.secondary.clearFiles(guard);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "aw.an()");
        }
    }

    /**
     * Asks the editor's text for a range, passing the caret column and row fields multiplied by
     * fixed constants.
     */
    public static TextRange resolve(TextEditor content) {
        return content.text.rangeOf(content.caretColumn * -1575115033,
                content.caretY * 1436928611, -31714155);
    }

    /**
     * Concatenates a string array with the separator between items after checking that it holds
     * strings. The buffer is sized exactly as (n - 1) times the separator length plus every item's
     * length: for ["ab", "c"] and "," that is 1 + 2 + 1 = 4 chars, giving "ab,c". An empty array
     * yields "" and a single item is returned as is, without copying.
     */
    public static String join(TypedArray array, String separator, int guard) {
        try {
            DelayFadeTask.checkTaskState(array, ValueType.STRING_TYPE, false, -1780205721);
            int arrLen = array.getSize((byte) -19);
            String[] arr = (String[]) array.getObjectArray((short) 3204);
            if (arrLen == 0) {
                if (guard < 1408923910) {
                    return "";
                }
                throw new IllegalStateException();
            } else if (1 == arrLen) {
                return arr[0];
            } else {
                int sepLen = separator.length();
                int bufferLen = (arrLen - 1) * sepLen;
                for (int i = 0; i < arrLen; ++i) {
                    bufferLen += arr[i].length();
                }
                char[] buffer = new char[bufferLen];
                int pos = 0;
                for (int j = 0; j < arrLen; ++j) {
                    if (guard >= 1408923910) {
                        throw new IllegalStateException();
                    }
                    if (j > 0) {
                        if (guard >= 1408923910) {
                            throw new IllegalStateException();
                        }
                        // Writes the separator before every item but the first, so none trails the
                        // last.
                        separator.getChars(0, sepLen, buffer, pos);
                        pos += sepLen;
                    }
                    String item = arr[j];
                    item.getChars(0, item.length(), buffer, pos);
                    pos += arr[j].length();
                }
                return new String(buffer);
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "aw.at()");
        }
    }
}
