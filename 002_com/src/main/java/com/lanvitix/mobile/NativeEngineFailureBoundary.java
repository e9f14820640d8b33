/*
 * Handles an uncaught throwable on the native engine thread by turning it into a failure record
 * and the failure sheet. It acts only when the reporting thread is the current thread and a
 * generation was captured for that thread. It reuses that thread's existing record when the
 * throwable's cause chain contains the recorded failure, and otherwise records a new one. The
 * sheet is raised only when the record belongs to this thread, and anything thrown along the way
 * is swallowed.
 */
package com.lanvitix.mobile;

/**
 * Uncaught-failure hook for the native engine thread. Throwables are never
 * cancelled or rethrown here.
 */
public final class NativeEngineFailureBoundary {
    private NativeEngineFailureBoundary() {
    }

    public static void onEngineUncaught(Thread thread, Throwable throwable) {
        try {
            if (thread == null || thread != Thread.currentThread() || throwable == null) {
                return;
            }
            Long generation = AppCrashReporter.captureGenerationForCurrentThread();
            if (generation == null) {
                return;
            }
            AppCrashReporter.NativeFailureRecord current =
                AppCrashReporter.failureForCurrentThread(generation);
            // Reuse keeps a failure that was already recorded, and is now surfacing wrapped, from
            // being recorded a second time.
            AppCrashReporter.NativeFailureRecord record = current != null
                && contains(throwable, current.failure.get())
                    ? current
                    : AppCrashReporter.recordNativeFailure(
                        generation, "Native engine uncaught failure", throwable);
            // A missing record, or one owned by another thread, raises no sheet.
            if (record == null || record.threadId != thread.getId()) {
                return;
            }
            NativeClientFailureUi.fatal(generation, "The game client failed", record);
        } catch (Throwable ignored) {
        }
    }

    private static boolean contains(Throwable root, Throwable target) {
        if (target == null) {
            return false;
        }
        Throwable current = root;
        // The walk stops after eight links; a recorded failure nested deeper is not matched, so a
        // new record is made.
        for (int depth = 0; current != null && depth < 8; depth++, current = current.getCause()) {
            if (current == target) {
                return true;
            }
        }
        return false;
    }
}
