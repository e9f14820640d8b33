/*
 * Shows the native client failure sheet on whichever activity is currently bound, at most one
 * reason per client generation. begin starts a generation and drops any earlier reason, bind
 * attaches an activity and shows a reason that is already waiting, and fatal reports the failure
 * and stores the first reason for the current generation. present posts the sheet to the
 * activity's UI thread, where the generation and reason are checked again because either may
 * change before the post runs.
 */
package com.lanvitix.mobile;

import java.lang.ref.WeakReference;

/** Single owner for the native Client failure sheet. */
final class NativeClientFailureUi {
    /**
     * Held weakly so a destroyed activity is not kept alive; it starts empty, so present does
     * nothing until bind.
     */
    private static WeakReference<MainActivity> activity = new WeakReference<MainActivity>(null);
    private static volatile long generation;
    private static volatile String pendingReason;

    /**
     * After this, fatal calls carrying an older generation are ignored.
     */
    static synchronized void begin(long targetGeneration) {
        generation = targetGeneration;
        pendingReason = null;
    }

    static synchronized void bind(MainActivity target) {
        activity = new WeakReference<MainActivity>(target);
        present();
    }

    /**
     * Only the same instance clears the binding, so an old activity unbinding after a newer one
     * bound leaves the newer binding in place.
     */
    static synchronized void unbind(MainActivity target) {
        if (activity.get() == target) {
            activity.clear();
        }
    }

    static void fatal(long candidateGeneration, String reason) {
        fatal(candidateGeneration, reason,
            AppCrashReporter.failureForCurrentThread(candidateGeneration));
    }

    static void fatal(long candidateGeneration, String reason,
            AppCrashReporter.NativeFailureRecord failure) {
        // This lock-free check skips crash reporting for stale generations; the check is repeated
        // under the lock because begin may run between the two.
        if (candidateGeneration != generation) {
            return;
        }
        AppCrashReporter.markNativeClientStopped(candidateGeneration, reason, failure);
        synchronized (NativeClientFailureUi.class) {
            if (candidateGeneration != generation) {
                return;
            }
            // The first reason wins; later failures in the same generation are still reported but
            // do not replace it.
            if (pendingReason == null) {
                pendingReason = reason;
            }
        }
        present();
    }

    private static synchronized void present() {
        MainActivity target = activity.get();
        String reason = pendingReason;
        long targetGeneration = generation;
        if (target == null || reason == null) {
            return;
        }
        try {
            // The captured values are compared on the UI thread, so nothing is shown if begin ran
            // or the activity began finishing after the post.
            target.runOnUiThread(() -> {
                try {
                    if (targetGeneration != generation
                            || !reason.equals(pendingReason)
                            || target.isFinishing()
                            || target.isDestroyed()) {
                        return;
                    }
                    target.showNativeClientFailure(reason);
                } catch (Throwable ignored) {
                }
            });
        } catch (Throwable ignored) {
        }
    }
}
