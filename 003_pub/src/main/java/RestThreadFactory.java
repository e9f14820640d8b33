import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Factory class for building threads for REST requests.
 * 
 * The account's name is used for naming threads so they can be identified
 * in a debugging session.
 * 
 * The threads are created in the security manager's ThreadGroup if there is one, otherwise in the
 * ThreadGroup of the creating thread.
 */
public class RestThreadFactory implements ThreadFactory {
    
    static int instanceCount =  0;
    static final int TOKEN_LENGTH = 36;
    static final int MAX_HEADER_LENGTH = 12;
    static final String TOKEN_PATH =    "shield/oauth/token";
    
    final Account account;
    final ThreadGroup group;
    final AtomicInteger threadNumber;
    
    /**
     * Constructor.
     *  
     * @param   The account whose name is used for the thread names.
     */
    RestThreadFactory(final Account account) {
        this.account =      account;
        this.threadNumber = new AtomicInteger(1);
        SecurityManager sm = System.getSecurityManager();
        // The group is picked once here, so every thread from this factory shares it even if the
        // security manager changes later.
        this.group = ((sm != null) ? sm.getThreadGroup() : Thread.currentThread().getThreadGroup());
    }

    @Override
    public Thread newThread(final Runnable r) {
        try {
            // The counter starts at 1 and getAndIncrement is atomic, so concurrent callers get
            // distinct names. All five creation methods share it, so numbers never repeat across
            // them. A stack size of 0 lets the JVM choose.
            final Thread t =    new Thread(group, r, account.name + "-rest-request-" + threadNumber.getAndIncrement(), 0L);
            // Daemon threads do not keep the JVM alive once other threads finish.
            t.setDaemon(true);
            // 5 is Thread.NORM_PRIORITY.
            t.setPriority(5);
            return t;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "aw.newThread(" + ')');
        }
    }

    /**
     * Creates a daemon request thread named after the account.
     * 
     * @param   The runnable to execute.
     * @return  The new, not yet started thread.
     * 
     * @see #newThread(java.lang.Runnable) 
     */
    public Thread buildRequestThread(final Runnable r) {
        final Thread t =    new Thread(group, r, account.name + "-rest-request-" + threadNumber.getAndIncrement(), 0L);
        t.setDaemon(true);
        t.setPriority(5);
        return t;
    }

    /**
     * Creates a daemon request thread named after the account.
     * 
     * @param   The runnable to execute.
     * @return  The new, not yet started thread.
     */
    public Thread makeRequestThread(final Runnable r) {
        final Thread t =    new Thread(group, r, account.name + "-rest-request-" + threadNumber.getAndIncrement(), 0L);
        t.setDaemon(true);
        t.setPriority(5);
        return t;
    }

    /**
     * Creates a daemon request thread named after the account.
     * 
     * @param   The runnable to execute.
     * @return  The new, not yet started thread.
     */
    public Thread startRequestThread(final Runnable r) {
        // Like the others, this returns the thread unstarted, and the caller must start it.
        final Thread t =    new Thread(group, r, account.name + "-rest-request-" + threadNumber.getAndIncrement(), 0L);
        t.setDaemon(true);
        t.setPriority(5);
        return t;
    }

    /**
     * Creates a daemon request thread named after the account.
     * 
     * @param   The runnable to execute.
     * @return  The new, not yet started thread.
     */
    public Thread spawnRequestThread(final Runnable r) {
        final Thread t =    new Thread(group, r, account.name + "-rest-request-" + threadNumber.getAndIncrement(), 0L);
        t.setDaemon(true);
        t.setPriority(5);
        return t;
    }

    /**
     * Returns a cursor over the editor's document between its anchor and caret.
     *
     * @return  New cursor.
     */
    public static TextCursor execute(final TextEditor editor) {
        return editor.document.cursorAt(editor.anchorIndex * -1575115033, editor.caretIndex * 1436928611, -31714155);
    }

    static final boolean isSeparator(final char c, final int level) {
        // a non-breaking space always counts as a separator
        if (c != '\u00a0') {
            try {
                if (level != 602374303 && ' ' == c) {
                    return true;
                } else if (level != 602374303 && '_' == c) {
                    return true;
                } else if (level != 602374303 && '-' == c) {
                    return true;
                } else if (level != 602374303) {
                    return false;
                } else {
                    // Any other character with this level raises an IllegalStateException, which
                    // is wrapped below.
                    throw new IllegalStateException();
                }
            } catch (RuntimeException e) {
                throw ExceptionWrapper.wrap(e, "aw.an(" + ')');
            }
        } else {
            // The non-breaking space is accepted before level is checked, so it never reaches the
            // throwing branch.
            return true;
        }
    }

    /**
     * <P>All modes.</P>
     *
     * @return      Array of all modes.
     */
    public static ModeType2[] allModes(final int level) {
        try {
            // A new array is built on every call, so a caller may modify it without affecting
            // other callers.
            return new ModeType2[]{ModeType2.ZERO, ModeType2.ONE, ModeType2.TWO};
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "aw.ap(" + ')');
        }
    }

    /**<P>Joins an array of strings with a delimiter</P>
     *
     * @param   strArray    The array of strings to join.
     * @param   delimiter   The delimiter (cannot be null).
     * @return  A String equivalent to the array joined with delimiters.
     **/
    public static String join(final PackedArray strArray, final String delimiter, final int level) {
        try {
            DelayFadeTask.checkState(strArray, ValueType.STRING, false, -1780205721);
            final int length = strArray.getSize((byte) -19);

            final String[] strings = (String[]) ((String[]) strArray.objectsChecked((short) 3204));
            if (length == 0) {
                if (level >= 1408923910) {
                    throw new IllegalStateException();
                }

                // An empty array yields an empty string, and a single element is returned as is
                // without copying.
                return "";
            } else if (1 == length) {
                return strings[0];
            } else {
                // The exact length is precomputed so the buffer is filled once with no resizing.
                // For example, ["ab","c","de"] with "," gives 2*1 + 5 = 7 chars, "ab,c,de". The
                // delimiter is only dereferenced when there are two or more strings, and a null
                // element throws here.
                int buffLength = (length - 1) * delimiter.length();
                for (int x = 0; x < length; x++) {
                    buffLength += strings[x].length();
                }

                char[] buff = new char[buffLength];

                // loop through each buffer element and check and add the delimiter if necessary
                for (int b = 0, x = 0; x < length; x++) {
                    if (level >= 1408923910) {
                        throw new IllegalStateException();
                    }

                    if (x > 0) {
                        if (level >= 1408923910) {
                            throw new IllegalStateException();
                        }

                        delimiter.getChars(0, delimiter.length(), buff, b);
                        b += delimiter.length();
                    }

                    strings[x].getChars(0, strings[x].length(), buff, b);
                    b += strings[x].length();
                }

                return new String(buff);
            }
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "aw.at(" + ')');
        }
    }

    public static void releaseHandles(final byte b) {
        try {
            // Primary is released first, and if it throws, secondary is not released.
            ModelFinalizer.primary.release();
            ModelFinalizer.secondary.release();
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "aw.an(" + ')');
        }
    }
}
