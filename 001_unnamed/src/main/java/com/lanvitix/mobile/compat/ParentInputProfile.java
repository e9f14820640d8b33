/*
 * Answers whether mouseover options should be suppressed by reflectively calling two public static
 * boolean methods on an input profile class found through the parent of this class's loader. The
 * methods are looked up once and cached; isBound reports false while the class is absent, whereas
 * suppress throws unless the profile reports itself bound.
 */
package com.lanvitix.mobile.compat;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/** Actual Android input adapter resolved through the parent classloader. */
public final class ParentInputProfile implements RuneLiteMinimenu.InputPhase
{
    /**
     * Set together with suppressed only after both signatures pass the checks, so a non-null value
     * means resolution has finished.
     */
    private Method bound;
    private Method suppressed;

    public boolean isBound()
    {
        try
        {
            resolve();
            return (boolean) bound.invoke(null);
        }
        catch (UnsupportedOperationException e)
        {
            // Only the absent-class case from resolve lands here; a signature mismatch still
            // escapes as IllegalStateException.
            return false;
        }
        catch (InvocationTargetException e)
        {
            // Exceptions thrown inside the target are unwrapped, so callers see the original
            // RuntimeException or Error, and only checked causes are wrapped.
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) throw (RuntimeException) cause;
            if (cause instanceof Error) throw (Error) cause;
            throw new IllegalStateException("Actual Android input profile failed", cause);
        }
        catch (IllegalAccessException e)
        {
            throw new IllegalStateException("Actual Android input profile inaccessible", e);
        }
    }

    private void resolve()
    {
        if (bound != null) return;
        try
        {
            // Passing false for initialize looks the class up without running its static
            // initialiser.
            Class<?> source = Class.forName("com.lanvitix.mobile.input.OriginalMobileInputProfile", false,
                ParentInputProfile.class.getClassLoader().getParent());
            Method isBound = source.getMethod("isBound"),
                suppress = source.getMethod("suppressMouseoverOps");
            if (isBound.getReturnType() != boolean.class || suppress.getReturnType() != boolean.class
                    || !Modifier.isStatic(isBound.getModifiers())
                    || !Modifier.isStatic(suppress.getModifiers()))
                throw new IllegalStateException("Actual Android input profile ABI differs");
            bound = isBound;
            suppressed = suppress;
        }
        catch (ReflectiveOperationException e)
        {
            throw new UnsupportedOperationException(
                "Actual outer Android input profile is not composed/bound", e);
        }
    }

    @Override
    public boolean suppress()
    {
        resolve();
        try
        {
            // Bound state is checked again on each call, so a profile that later becomes unbound
            // makes suppress throw instead of answering.
            if (!((boolean) bound.invoke(null)))
                throw new UnsupportedOperationException("Actual Android surface input lifecycle is not bound");
            return (boolean) suppressed.invoke(null);
        }
        catch (InvocationTargetException e)
        {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) throw (RuntimeException) cause;
            if (cause instanceof Error) throw (Error) cause;
            throw new IllegalStateException("Actual Android input profile failed", cause);
        }
        catch (IllegalAccessException e)
        {
            throw new IllegalStateException("Actual Android input profile inaccessible", e);
        }
    }
}
