/*
 * Reads and writes a 0..100 master volume through a Provider, normally the Reflected one over a
 * static audio class found through the parent classloader. get and set first check isBound and
 * throw when unbound; set clamps its input, writes it, then reads it back to confirm. Reflected
 * resolves its three methods once in its constructor and leaves them null if the class is absent.
 */
package com.lanvitix.mobile.compat;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/** Public facade over the parent-loaded actual Android PCM master. */
public final class ParentMasterVolume
{
    public interface Provider
    {
        boolean isBound();

        int get();

        void set(int value);
    }

    /**
     * Any Provider can be passed to the constructor; fromParent supplies the reflected one.
     */
    private final Provider provider;

    public ParentMasterVolume(Provider provider)
    {
        if (provider == null)
            throw new IllegalArgumentException("Actual master output provider required");
        this.provider = provider;
    }

    public static ParentMasterVolume fromParent()
    {
        return new ParentMasterVolume(new Reflected());
    }

    public boolean isBound()
    {
        return provider.isBound();
    }

    private void bound()
    {
        if (!isBound())
            throw new UnsupportedOperationException("Actual Android PCM master output is not bound");
    }

    public int get()
    {
        bound();
        int value = provider.get();
        // Values read back are not clamped: anything outside 0..100 is treated as a provider
        // fault.
        if (value < 0 || value > 100)
            throw new IllegalStateException("Actual persisted master volume outside native0..100");
        return value;
    }

    public void set(int value)
    {
        bound();
        // Out-of-range input is clamped rather than rejected, so 150 stores 100 and -5 stores 0.
        int clamped = Math.max(0, Math.min(100, value));
        provider.set(clamped);
        // The read-back compares against the clamped value, so a provider that rounds or ignores
        // writes makes set throw after the write was attempted.
        if (provider.get() != clamped)
            throw new IllegalStateException("Actual PCM output/persistence did not accept master volume");
    }

    private static final class Reflected implements Provider
    {
        private final Method bound, get, set;

        Reflected()
        {
            // Locals start null, so a missing class leaves all three fields null, which makes
            // isBound false and every other call throw UnsupportedOperationException.
            Method bound = null, get = null, set = null;
            try
            {
                Class<?> source = Class.forName("com.lanvitix.mobile.audio.PcmMasterVolume",
                    false, ParentMasterVolume.class.getClassLoader().getParent());
                bound = method(source, "isBound", boolean.class);
                get = method(source, "get", int.class);
                set = method(source, "set", void.class, int.class);
            }
            catch (ClassNotFoundException allowedWhileReviewContinues)
            {
                // A missing provider class leaves every method unresolved.
            }
            catch (NoSuchMethodException drift)
            {
                // A class that exists but lacks one of the methods is a hard error, unlike a
                // missing class.
                throw new IllegalStateException("Actual PCM master ABI differs", drift);
            }
            this.bound = bound;
            this.get = get;
            this.set = set;
        }

        /**
         * getMethod finds public methods only; a wrong return type or non-static method throws
         * IllegalStateException directly rather than NoSuchMethodException.
         */
        private static Method method(Class<?> source, String name, Class<?> returnType,
                                     Class<?>... parameters) throws NoSuchMethodException
        {
            Method method = source.getMethod(name, parameters);
            if (method.getReturnType() != returnType
                    || !Modifier.isStatic(method.getModifiers()))
                throw new IllegalStateException("Actual PCM master method differs: " + name);
            return method;
        }

        private Object call(Method method, Object... arguments)
        {
            if (method == null)
                throw new UnsupportedOperationException("Actual PCM master provider absent");
            try
            {
                return method.invoke(null, arguments);
            }
            catch (IllegalAccessException e)
            {
                throw new IllegalStateException("Actual PCM master inaccessible", e);
            }
            catch (InvocationTargetException e)
            {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) throw (RuntimeException) cause;
                // Unlike ParentInputProfile, an Error thrown by the target is wrapped here rather
                // than rethrown as is.
                throw new IllegalStateException("Actual PCM master failed", cause);
            }
        }

        @Override
        public boolean isBound()
        {
            // Short-circuits on a null method, so an absent class reads as unbound instead of
            // throwing.
            return bound != null && (boolean) call(bound);
        }

        @Override
        public int get()
        {
            return (int) call(get);
        }

        @Override
        public void set(int value)
        {
            call(set, value);
        }
    }
}
