/*
 * Wraps a chat timestamp preference whose stored values must be 0, 1 or 2, and refuses reads and
 * writes until the provider reports itself bound. set clamps its input through normalize, writes
 * it, then reads it back to confirm the provider kept it. get rejects any stored value outside
 * 0..2. fromParent supplies a provider that looks up three static methods by reflection once, at
 * construction, and invokes them on every call. That provider stays unbound when the platform
 * class cannot be found.
 */
package com.lanvitix.mobile.chat;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class NativeChatTimestampMode
{
    public interface Preferences
    {
        boolean isBound();
        int get();
        void set(int value);
    }

    private final Preferences preferences;

    public NativeChatTimestampMode(final Preferences preferences)
    {
        // Rejecting null here lets every later call use preferences without its own null check.
        if (preferences == null) throw new IllegalArgumentException("Actual preference provider required");
        this.preferences = preferences;
    }

    public boolean isBound()
    {
        return preferences.isBound();
    }

    private void bound()
    {
        // get and set both call this first, so an unbound provider fails with
        // UnsupportedOperationException before any read or write happens.
        if (!isBound()) throw new UnsupportedOperationException("Actual mobile timestamp preferences are not bound");
    }

    public int get()
    {
        bound();
        final int value = preferences.get();
        if (value < 0 || value > 2) throw new IllegalStateException("Actual stored ChatTimestampMode is outside the native range");
        return value;
    }

    public void set(final int value)
    {
        bound();
        // normalize(1) gives 1, while normalize(-5) and normalize(7) both give 2.
        final int mode = normalize(value);
        preferences.set(mode);
        // The read-back makes a provider that ignores or alters the write fail here, at the call
        // that caused it.
        if (preferences.get() != mode) throw new IllegalStateException("Actual timestamp preference did not accept the native mode");
    }

    public static NativeChatTimestampMode fromParent()
    {
        return new NativeChatTimestampMode(new ParentPreferences());
    }

    public static int normalize(final int value)
    {
        // Any value other than 0 or 1, negatives included, becomes 2, so set can only store values
        // in range.
        if (value == 0) return 0;
        if (value == 1) return 1;
        return 2;
    }

    private static final class ParentPreferences implements Preferences
    {
        private final Method bound;
        private final Method get;
        private final Method set;

        ParentPreferences()
        {
            Method isBound = null;
            Method read = null;
            Method write = null;

            try
            {
                // Passing false loads the class without running its static initializer, using this
                // class's own loader.
                final Class<?> platform = Class.forName(
                        "com.lanvitix.mobile.platform.OriginalMobilePlatform",
                        false,
                        NativeChatTimestampMode.class.getClassLoader());
                isBound = platform.getMethod("isBound");
                read = platform.getMethod("getChatTimestampMode");
                write = platform.getMethod("setChatTimestampMode", int.class);
                // A method found with the wrong return type throws here, and that exception is not
                // caught below, so construction fails.
                if (isBound.getReturnType() != boolean.class || read.getReturnType() != int.class
                        || write.getReturnType() != void.class)
                {
                    throw new IllegalStateException("Actual timestamp provider ABI differs");
                }
            }
            catch (final ClassNotFoundException ignored)
            {
                // Platform class absent: the provider stays unbound.
                isBound = null;
                read = null;
                write = null;
            }
            catch (final NoSuchMethodException exception)
            {
                // The class exists but lacks a method, so this fails rather than falling back to
                // unbound.
                throw new IllegalStateException("Actual timestamp provider ABI differs", exception);
            }

            // The fields are final, so they are assigned once after the try; null in all three
            // marks an unbound provider.
            bound = isBound;
            get = read;
            set = write;
        }

        private Object call(final Method method, final Object... arguments)
        {
            try
            {
                // The null receiver means the looked-up methods are invoked as static methods.
                return method.invoke(null, arguments);
            }
            catch (final IllegalAccessException exception)
            {
                throw new IllegalStateException("Actual timestamp provider inaccessible", exception);
            }
            catch (final InvocationTargetException exception)
            {
                // Unchecked exceptions from the provider pass through unchanged; checked
                // exceptions and errors are wrapped.
                final Throwable source = exception.getCause();
                if (source instanceof RuntimeException) throw (RuntimeException) source;
                throw new IllegalStateException("Actual timestamp preference failed", source);
            }
        }

        @Override
        public boolean isBound()
        {
            // A null method short-circuits to false without reflection; otherwise the boxed result
            // is unboxed.
            return bound != null && (Boolean) call(bound);
        }

        @Override
        public int get()
        {
            if (get == null) throw new UnsupportedOperationException("Actual timestamp provider missing");
            return (Integer) call(get);
        }

        @Override
        public void set(final int value)
        {
            if (set == null) throw new UnsupportedOperationException("Actual timestamp provider missing");
            // The int is boxed into the argument array for the reflective call.
            call(set, value);
        }
    }
}
