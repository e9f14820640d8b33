/*
 * Exposes keyboard, battery, charging, network and safe-area queries of a host platform through a
 * Provider, normally the ReflectedProvider over ten static methods of a platform class found
 * through the parent classloader. Every instance method other than isBound first runs bound(),
 * which throws UnsupportedOperationException unless the provider reports itself bound, and then
 * forwards the call. Only the showKeyboard arguments and the battery value are validated.
 * ReflectedProvider resolves all ten methods once in its constructor, checking each signature, and
 * turns a missing class into null methods rather than an error.
 */
package com.lanvitix.mobile.compat;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/** Public facade over the platform provider loaded from the parent classloader. */
public final class ParentMobilePlatform
{
    /** The client-visible platform surface backed by an outer provider. */
    public interface Provider
    {
        /**
         * The facade calls this before every other method, so it decides whether any platform call
         * is allowed.
         */
        boolean isBound();

        void hideKeyboard();

        void showKeyboard(String text, int maxLen, boolean chatbox);

        int batteryPercent();

        boolean isCharging();

        boolean isWifi();

        int safeAreaMinX();

        int safeAreaMinY();

        int safeAreaMaxX();

        int safeAreaMaxY();
    }

    private final Provider provider;

    /**
     * Rejecting null here lets every later call rely on a provider being present.
     */
    public ParentMobilePlatform(Provider provider)
    {
        if (provider == null)
            throw new IllegalArgumentException("Actual Android provider required");
        this.provider = provider;
    }

    /** Resolves the provider from the parent classloader. */
    public static ParentMobilePlatform fromParent()
    {
        // Resolution happens in this call, so a signature mismatch in the parent class throws
        // IllegalStateException from this factory, while a missing class yields an instance that
        // is merely unbound.
        return new ParentMobilePlatform(new ReflectedProvider());
    }

    public boolean isBound()
    {
        return provider.isBound();
    }

    private void bound()
    {
        if (!isBound())
            throw new UnsupportedOperationException("Actual Android surface/platform provider is not bound");
    }

    /**
     * Never returns false: when unbound it throws, so callers needing a plain answer must use
     * isBound.
     */
    public boolean onMobile()
    {
        bound();
        return true;
    }

    public void hideKeyboard()
    {
        bound();
        provider.hideKeyboard();
    }

    public void showKeyboard(String text, int maxLen, boolean chatbox)
    {
        bound();
        // A zero limit passes; only null text and negative limits are refused, and this check runs
        // after the bound check.
        if (text == null || maxLen < 0)
            throw new IllegalArgumentException("Native keyboard text/nonnegative limit required");
        provider.showKeyboard(text, maxLen, chatbox);
    }

    public int batteryPercent()
    {
        bound();
        int percent = provider.batteryPercent();
        // Accepts -1 as the unknown value alongside 0..100, so 101 or -2 throws.
        if (percent < -1 || percent > 100)
            throw new IllegalStateException("Android battery value outside actual percent/unknown range");
        return percent;
    }

    public boolean isCharging()
    {
        bound();
        return provider.isCharging();
    }

    public boolean isWifi()
    {
        bound();
        return provider.isWifi();
    }

    /**
     * Safe-area bounds are forwarded unchecked; nothing here ensures the min value is below the
     * max.
     */
    public int safeAreaMinX()
    {
        bound();
        return provider.safeAreaMinX();
    }

    public int safeAreaMinY()
    {
        bound();
        return provider.safeAreaMinY();
    }

    public int safeAreaMaxX()
    {
        bound();
        return provider.safeAreaMaxX();
    }

    public int safeAreaMaxY()
    {
        bound();
        return provider.safeAreaMaxY();
    }

    private static final class ReflectedProvider implements Provider
    {
        private final Method bound, hide, show, battery, charging, wifi,
            minX, minY, maxX, maxY;

        ReflectedProvider()
        {
            // Locals let the fields stay final: either every method resolves, a mismatch throws,
            // or a missing class leaves all ten null.
            Method bound = null, hide = null, show = null, battery = null,
                charging = null, wifi = null, minX = null, minY = null,
                maxX = null, maxY = null;
            try
            {
                Class<?> source = Class.forName("com.lanvitix.mobile.platform.OriginalMobilePlatform",
                    false, ParentMobilePlatform.class.getClassLoader().getParent());
                bound = method(source, "isBound", boolean.class);
                hide = method(source, "hideKeyboard", void.class);
                // Parameter types must match exactly, String then int then boolean, for getMethod
                // to find this overload.
                show = method(source, "showKeyboard", void.class, String.class, int.class, boolean.class);
                battery = method(source, "batteryPercent", int.class);
                charging = method(source, "isCharging", boolean.class);
                wifi = method(source, "isWifi", boolean.class);
                minX = method(source, "safeAreaMinX", int.class);
                minY = method(source, "safeAreaMinY", int.class);
                maxX = method(source, "safeAreaMaxX", int.class);
                maxY = method(source, "safeAreaMaxY", int.class);
            }
            catch (ClassNotFoundException allowedWhileReviewContinues)
            {
                // A missing provider class leaves every method unresolved.
            }
            catch (NoSuchMethodException drift)
            {
                // A present class without one of the methods stops construction; unlike a missing
                // class this is not tolerated.
                throw new IllegalStateException("Actual Android platform ABI differs", drift);
            }
            this.bound = bound;
            this.hide = hide;
            this.show = show;
            this.battery = battery;
            this.charging = charging;
            this.wifi = wifi;
            this.minX = minX;
            this.minY = minY;
            this.maxX = maxX;
            this.maxY = maxY;
        }

        /**
         * Requires public, static and the exact return type; only a missing method raises
         * NoSuchMethodException, and other mismatches throw IllegalStateException.
         */
        private static Method method(Class<?> source, String name, Class<?> returnType,
                                     Class<?>... parameters) throws NoSuchMethodException
        {
            Method method = source.getMethod(name, parameters);
            if (method.getReturnType() != returnType
                    || !Modifier.isStatic(method.getModifiers()))
                throw new IllegalStateException("Actual Android platform method differs: " + name);
            return method;
        }

        /**
         * Single path for all forwarding: a null method means the class was absent, a
         * RuntimeException from the target is rethrown unchanged, and any other cause, including
         * an Error, is wrapped.
         */
        private Object call(Method method, Object... arguments)
        {
            if (method == null)
                throw new UnsupportedOperationException("Actual outer Android provider is absent");
            try
            {
                return method.invoke(null, arguments);
            }
            catch (IllegalAccessException e)
            {
                throw new IllegalStateException("Actual Android provider inaccessible", e);
            }
            catch (InvocationTargetException e)
            {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) throw (RuntimeException) cause;
                throw new IllegalStateException("Actual Android service failed", cause);
            }
        }

        @Override
        public boolean isBound()
        {
            // Checks for null first, so an absent class reads as unbound instead of throwing.
            return bound != null && (boolean) call(bound);
        }

        @Override
        public void hideKeyboard()
        {
            call(hide);
        }

        @Override
        public void showKeyboard(String text, int maxLen, boolean chatbox)
        {
            // Primitive arguments are boxed into the varargs array and unboxed again by
            // Method.invoke.
            call(show, text, maxLen, chatbox);
        }

        @Override
        public int batteryPercent()
        {
            return (int) call(battery);
        }

        @Override
        public boolean isCharging()
        {
            return (boolean) call(charging);
        }

        @Override
        public boolean isWifi()
        {
            return (boolean) call(wifi);
        }

        @Override
        public int safeAreaMinX()
        {
            return (int) call(minX);
        }

        @Override
        public int safeAreaMinY()
        {
            return (int) call(minY);
        }

        @Override
        public int safeAreaMaxX()
        {
            return (int) call(maxX);
        }

        @Override
        public int safeAreaMaxY()
        {
            return (int) call(maxY);
        }
    }
}
