package com.lanvitix.mobile.input;

import java.lang.ref.WeakReference;

/** Tracks the bound surface's pointer gestures and reports whether
 *  mouseover operations should be suppressed. */
public final class OriginalMobileInputProfile {
    public static final int WIDGET_DRAG = 1;
    public static final int INTERFACE_SCROLL = 1 << 1;
    public static final int CAMERA_DRAG = 1 << 2;

    /**
     * A weak reference lets the surface be collected. After that, isBound is false even without a
     * call to unbind.
     */
    private static volatile WeakReference<Source> surface =
            new WeakReference<Source>(null);
    private static volatile boolean originalUiAdmitted;

    private OriginalMobileInputProfile() {
    }

    public interface Source {
        /** Bitmask of WIDGET_DRAG, INTERFACE_SCROLL and CAMERA_DRAG. */
        int originalMobileGestureFlags();
    }

    public static synchronized void bind(Source source) {
        if (source == null) {
            throw new IllegalArgumentException(
                    "Actual live surface required");
        }
        surface = new WeakReference<Source>(source);
        // Every new bind clears admission, so it must be granted again for the new surface.
        originalUiAdmitted = false;
    }

    public static synchronized void unbind(Source source) {
        // Only the currently bound surface, compared by identity, can unbind.
        if (surface.get() == source) {
            surface.clear();
            originalUiAdmitted = false;
        }
    }

    public static boolean isBound() {
        return surface.get() != null;
    }

    /** True only while admitted and a surface is bound. */
    public static boolean isOriginalUiAdmitted() {
        return originalUiAdmitted && isBound();
    }

    public static void setOriginalUiAdmitted(boolean admitted) {
        // Admission cannot be granted while no surface is bound.
        originalUiAdmitted = admitted && isBound();
    }

    /** True while any gesture flag is set on the bound surface. */
    public static boolean suppressMouseoverOps() {
        Source bound = surface.get();
        if (bound == null) {
            throw new IllegalStateException(
                    "Actual mobile interaction surface unavailable");
        }
        int flags = bound.originalMobileGestureFlags();
        // Any bit outside the three known flags, such as 1 << 3, is rejected rather than ignored.
        if ((flags & ~(WIDGET_DRAG | INTERFACE_SCROLL | CAMERA_DRAG)) != 0) {
            throw new IllegalStateException(
                    "Unrecognized mobile interaction flags");
        }
        return flags != 0;
    }
}
