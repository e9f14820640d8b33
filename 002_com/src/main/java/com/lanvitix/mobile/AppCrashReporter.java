/*
 * Records app failures so they can be shown after a restart. Short one-line summaries, each with a
 * timestamp and the build version code, go into one SharedPreferences file, and full text goes
 * into files under the app's files directory. install chains a default uncaught-exception handler
 * that writes Java crash reports. A native client run starts with beginNativeClient, which resets
 * the per-generation state; recordNativeFailure then builds per-thread reports, and
 * markNativeClientStopped freezes the first fatal report of that generation and raises a pending
 * flag. Diagnostics and red errors are stored separately, and the getters turn all of this into
 * display text while discarding entries from other builds.
 */
package com.lanvitix.mobile;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.AtomicFile;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.Date;

import jvva.awt.AndroidAwtBridge;

final class AppCrashReporter {
private static final String TAG = "LanvitixCrash";

private static final String PREFS = "lanvitix_crash_report";

private static final String KEY_LAST_CRASH = "lastCrash";

private static final String KEY_LAST_CRASH_AT = "lastCrashAt";

private static final String KEY_LAST_CRASH_VERSION = "lastCrashVersion";

private static final String KEY_LAST_DIAGNOSTIC = "lastDiagnostic";

private static final String KEY_LAST_DIAGNOSTIC_AT = "lastDiagnosticAt";

private static final String KEY_LAST_DIAGNOSTIC_VERSION = "lastDiagnosticVersion";

private static final String KEY_LAST_RED_ERROR = "lastRedError";

private static final String KEY_LAST_RED_ERROR_AT = "lastRedErrorAt";

private static final String KEY_LAST_RED_ERROR_VERSION = "lastRedErrorVersion";

private static final String KEY_NATIVE_PENDING = "nativeFailurePending";

private static final String KEY_NATIVE_SUMMARY = "nativeFailureSummary";

private static final String LAST_CRASH_FILE = "last-crash.txt";

private static final String LAST_DIAGNOSTIC_FILE = "last-diagnostic.txt";

private static final String NATIVE_FATAL_FILE = "native-client-failure.txt";

private static final String NATIVE_LATEST_FILE = "native-client-latest-error.txt";

/**
 * Maximum length of a stored one-line summary; longer text is cut to 257 characters plus "...",
 * giving exactly 260.
 */
private static final int SUMMARY_LIMIT = 260;

private static final String LAST_RED_ERROR_TRACKER_FILE = "red-error-tracker.txt";

/**
 * Counts the newly added entry too, so the history file holds at most 50 lines after each write.
 */
private static final int RED_ERROR_HISTORY_LIMIT = 50;

/**
 * Byte cap when reading the red-error history, both for merging and for display.
 */
private static final int RED_ERROR_HISTORY_READ_LIMIT = 96000;

/**
 * 86,400,000 ms is 24 hours; a Java crash summary from a different build is dropped once it is
 * older than this.
 */
private static final long CROSS_VERSION_CRASH_MAX_AGE_MS = 86400000L;

/**
 * Byte cap applied by readNativeReport to both native report files.
 */
private static final int NATIVE_REPORT_READ_LIMIT = 96000;

/**
 * Set once under the class lock so the uncaught handler is chained only once; later install calls
 * only refresh applicationContext.
 */
private static volatile boolean installed;

/**
 * Used by the native-failure methods; while it is null, recordNativeFailure skips the file write
 * and markNativeClientStopped does nothing.
 */
private static volatile Context applicationContext;

/**
 * Identifies the current native client run; markNativeClientStopped ignores stops reported for any
 * other generation.
 */
private static volatile long nativeGeneration;

/**
 * Generation whose fatal report has already been composed; Long.MIN_VALUE means none yet. Later
 * stops in the same generation keep the first report and summary.
 */
private static long frozenNativeGeneration = Long.MIN_VALUE;

/**
 * In-memory copy of the pending flag, checked before SharedPreferences so the answer holds even if
 * the preference write fails.
 */
private static volatile boolean nativeFailurePending;

/**
 * Per-process counter, incremented only under the class lock, that makes each failure token
 * distinct.
 */
private static long nativeFailureSequence;

/**
 * Fatal report of the current generation; getLastCrashDetails prefers it over the file on disk.
 */
private static volatile String nativeFatalInMemory;

private static String nativeFatalSummary;

/**
 * False until the fatal report reaches NATIVE_FATAL_FILE; each later stop in the same generation
 * retries the write until it succeeds.
 */
private static boolean nativeFatalPersisted;

/**
 * Each thread sees only its own last record; failureForCurrentThread hides records left from an
 * earlier generation.
 */
private static final ThreadLocal<NativeFailureRecord> nativeThreadFailure =
        new ThreadLocal<>();

/**
 * Generation in which the calling thread last recorded a native failure, or null if it never did.
 */
private static final ThreadLocal<Long> nativeCaptureGeneration = new ThreadLocal<>();

private AppCrashReporter() {
}

/**
 * A null context is ignored. The handler captures the application context of the first successful
 * call, while applicationContext follows the latest call.
 */
static synchronized void install(Context context) {
    if (context == null) {
        return;
    }
    applicationContext = context.getApplicationContext();
    if (installed) {
        return;
    }
    installed = true;
    final Context appContext = context.getApplicationContext();
    final Thread.UncaughtExceptionHandler previous =
            Thread.getDefaultUncaughtExceptionHandler();
    // Recording and bridge reporting are each wrapped separately, so a failure in one cannot stop
    // the other or skip the chaining below.
    Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
        String source = "Uncaught on " + (thread == null ? "unknown" : thread.getName());
        try {
            record(appContext, source, error);
        } catch (Throwable ignored) {
        }
        try {
            AndroidAwtBridge.reportClientError(source, error);
        } catch (Throwable ignored) {
        }
        // When a previous handler exists, it gets the final say on the process; otherwise the
        // process is killed, and exit status 10 is the fallback.
        if (previous != null) {
            previous.uncaughtException(thread, error);
            return;
        }
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(10);
    });
}

static long currentNativeGeneration() {
    return nativeGeneration;
}

/**
 * Must be called before each native run, because the stop and failure methods compare against
 * nativeGeneration. Only the calling thread's ThreadLocals are cleared here; records held by other
 * threads are filtered out later by generation.
 */
static synchronized void beginNativeClient(long generation) {
    nativeGeneration = generation;
    TouchInputTrace.begin(generation);
    frozenNativeGeneration = Long.MIN_VALUE;
    nativeThreadFailure.remove();
    nativeCaptureGeneration.remove();
    nativeFatalInMemory = null;
    nativeFatalSummary = null;
    nativeFatalPersisted = false;
    nativeFailurePending = false;
    NativeClientFailureUi.begin(generation);
    Context appContext = applicationContext;
    if (appContext != null) {
        try {
            // Only the pending flag is cleared, and asynchronously; the stored native summary
            // stays until a later stop overwrites it.
            appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean(KEY_NATIVE_PENDING, false)
                    .apply();
        } catch (Throwable ignored) {
        }
    }
}

/**
 * Checks memory first, then the stored flag. A failure to read preferences counts as pending.
 */
static boolean hasPendingNativeFailure(Context context) {
    if (nativeFailurePending) {
        return true;
    }
    if (context == null) {
        return false;
    }
    try {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getBoolean(KEY_NATIVE_PENDING, false);
    } catch (Throwable ignored) {
        return true;
    }
}

static Long captureGenerationForCurrentThread() {
    return nativeCaptureGeneration.get();
}

/**
 * Returns null when the thread's record belongs to another generation, so a record from an earlier
 * run is never reused.
 */
static NativeFailureRecord failureForCurrentThread(long generation) {
    NativeFailureRecord record = nativeThreadFailure.get();
    return record != null && record.generation == generation ? record : null;
}

/**
 * Builds a report for the calling thread and tries to save it to NATIVE_LATEST_FILE. Returns null
 * for a null error or for any exception while building, and otherwise the thread's current record.
 */
static synchronized NativeFailureRecord recordNativeFailure(
        final long generation,
        final String source,
        final Throwable error) {
    final Context appContext = applicationContext;
    // Set before any early return, so a null error still marks the thread as having captured in
    // this generation.
    nativeCaptureGeneration.set(generation);
    final NativeFailureRecord existing = failureForCurrentThread(generation);
    // The same throwable, already saved, returns the existing record without rewriting the file.
    // An unsaved record is rebuilt, which retries the write. If the weak reference has been
    // cleared, get() is null and the comparison fails.
    if (existing != null
            && existing.failure.get() == error
            && existing.persisted) {
        return existing;
    }
    // Cleared before rebuilding so that a null error or an exception leaves no stale record
    // behind.
    nativeThreadFailure.remove();
    if (error == null) {
        return null;
    }
    try {
        long sequence = ++nativeFailureSequence;
        long threadId = Thread.currentThread().getId();
        // For example, generation 3, thread id 12 and sequence 7 give the token "3:12:7".
        String token = generation + ":" + threadId + ":" + sequence;
        String report = ClientFailureReport.format(
                source,
                error,
                appContext == null ? -1L : versionCode(appContext),
                generation,
                System.currentTimeMillis(),
                Thread.currentThread().getName(),
                AndroidAwtBridge.getLastStatus());
        report = "failureToken=" + token + '\n' + report;
        report = TouchInputTrace.failureReport(generation, report);
        NativeFailureRecord record = new NativeFailureRecord(
                generation,
                threadId,
                token,
                report,
                summarize(source, error),
                error,
                false);
        // Stored before the write, so a failed write still leaves the thread with an unsaved
        // record.
        nativeThreadFailure.set(record);
        if (appContext != null) {
            boolean persisted = writeNativeReport(
                    appContext,
                    NATIVE_LATEST_FILE,
                    report);
            if (persisted) {
                // The fields are final, so a second record carries persisted=true instead of
                // mutating the first.
                record = new NativeFailureRecord(
                        generation,
                        threadId,
                        token,
                        report,
                        record.summary,
                        error,
                        true);
                nativeThreadFailure.set(record);
            }
        }
        return record;
    } catch (Throwable ignored) {
        return null;
    }
}

/**
 * Does nothing before install or for a generation other than the current one. The pending flag is
 * set in memory before any persistence, so it holds even if persistence fails.
 */
static synchronized void markNativeClientStopped(long generation,
        String reason,
        NativeFailureRecord record) {
    NativeFailureRecord nativeRecord = record;
    Context appContext = applicationContext;
    if (appContext == null || generation != nativeGeneration) {
        return;
    }
    nativeFailurePending = true;
    try {
        if (frozenNativeGeneration != generation) {
            // The caller's record is used only if it belongs to this generation; otherwise the
            // report is empty and replaced below.
            String nativeReport = nativeRecord != null
                    && nativeRecord.generation == generation
                    ? nativeRecord.report
                    : "";
            if (nativeReport.isEmpty()) {
                // No record is available, so a report is formatted with a null error and the stop
                // reason as its source.
                nativeReport = ClientFailureReport.format(
                        "Native engine error: " + reason,
                        null,
                        versionCode(appContext),
                        generation,
                        System.currentTimeMillis(),
                        Thread.currentThread().getName(),
                        AndroidAwtBridge.getLastStatus());
            }
            nativeFatalInMemory = "Engine stop: " + reason
                    + "\n" + nativeReport;
            nativeFatalSummary = nativeRecord != null
                    && nativeRecord.generation == generation
                            ? nativeRecord.summary
                            : "The game client stopped (" + reason + ")";
            // Freezing here makes later stops in the same generation skip composing, so the first
            // reason and report are kept.
            frozenNativeGeneration = generation;
        }
        if (!nativeFatalPersisted) {
            nativeFatalPersisted = writeNativeReport(
                    appContext,
                    NATIVE_FATAL_FILE,
                    nativeFatalInMemory);
        }
        // commit writes synchronously, so the summary and flag are on disk before this method
        // returns.
        appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit()
                .putString(KEY_NATIVE_SUMMARY, nativeFatalSummary)
                .putBoolean(KEY_NATIVE_PENDING, true)
                .commit();
    } catch (Throwable ignored) {
    }
}

/**
 * AtomicFile writes to a new file and only swaps it in on finishWrite, so readers see either the
 * old or the full new report. On a failed write, failWrite discards the partial file. Returns true
 * only on success; a null report fails in getBytes and returns false.
 */
private static boolean writeNativeReport(Context context,
        String fileName,
        String report) {
    AtomicFile file = new AtomicFile(new File(context.getFilesDir(), fileName));
    FileOutputStream output = null;
    try {
        output = file.startWrite();
        output.write(report.getBytes(StandardCharsets.UTF_8));
        file.finishWrite(output);
        return true;
    } catch (Throwable ignored) {
        if (output != null) {
            file.failWrite(output);
        }
        return false;
    }
}

/**
 * A missing file makes openRead throw, which yields an empty string, as does a null context or any
 * read error.
 */
private static String readNativeReport(Context context, String fileName) {
    if (context == null) {
        return "";
    }
    AtomicFile file = new AtomicFile(new File(context.getFilesDir(), fileName));
    try (FileInputStream input = file.openRead();
            ByteArrayOutputStream output = new ByteArrayOutputStream()) {
        byte[] buffer = new byte[2048];
        // Stops at 96,000 bytes: each read is limited to the room left, e.g. 1,000 bytes when
        // 95,000 are already buffered.
        while (output.size() < NATIVE_REPORT_READ_LIMIT) {
            int read = input.read(
                    buffer,
                    0,
                    Math.min(
                            buffer.length,
                            NATIVE_REPORT_READ_LIMIT - output.size()));
            if (read < 0) {
                break;
            }
            output.write(buffer, 0, read);
        }
        return output.toString(StandardCharsets.UTF_8.name());
    } catch (Throwable ignored) {
        return "";
    }
}

/**
 * Unlike the native path, exceptions from preferences propagate to the caller; the uncaught
 * handler catches them. The summary is committed synchronously before the full trace is written.
 */
static void record(Context context, String source, Throwable error) {
    if (context == null) {
        return;
    }
    String summary = summarize(source, error);
    context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit()
            .putString(KEY_LAST_CRASH, summary)
            .putLong(KEY_LAST_CRASH_AT, System.currentTimeMillis())
            .putLong(KEY_LAST_CRASH_VERSION, versionCode(context))
            .commit();
    writeFullCrash(context, source, error);
    Log.e(TAG, summary, error);
}

/**
 * Null or empty details are ignored. The summary holds the first 260 characters, and the file
 * holds the full text under a source header.
 */
static void recordDiagnostic(Context context, String source, String details) {
    if (context == null || details == null || details.isEmpty()) {
        return;
    }
    String summary = summarizeMessage(source, details);
    context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit()
            .putString(KEY_LAST_DIAGNOSTIC, summary)
            .putLong(KEY_LAST_DIAGNOSTIC_AT, System.currentTimeMillis())
            .putLong(KEY_LAST_DIAGNOSTIC_VERSION, versionCode(context))
            .commit();
    String fullDiagnostic = (source == null || source.isEmpty() ? "Diagnostic" : source)
            + '\n'
            + details;
    writeTextFile(context, LAST_DIAGNOSTIC_FILE, fullDiagnostic);
    Log.w(TAG, summary);
}

/**
 * Each field is flattened to one line, with a fallback when blank, so every history entry fits on
 * a single line. The summary goes to preferences, and the entry is added to the front of the
 * history file.
 */
static void recordRedError(Context context,
        String tracker,
        String code,
        String message,
        String details) {
    if (context == null) {
        return;
    }
    long recordedAt = System.currentTimeMillis();
    long version = versionCode(context);
    String cleanTracker = cleanValue(tracker, "TRK-UNKNOWN");
    String cleanCode = cleanValue(code, "ERR-UNKNOWN");
    String cleanMessage = cleanValue(message, "Unknown red error");
    String cleanDetails = cleanValue(details, "");
    // For example, "TRK-1", "E42" and "Timeout" give the summary "TRK-1 E42: Timeout", cut to 260
    // characters.
    String summary = limitText(
            cleanTracker + " " + cleanCode + ": " + cleanMessage,
            SUMMARY_LIMIT);
    context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit()
            .putString(KEY_LAST_RED_ERROR, summary)
            .putLong(KEY_LAST_RED_ERROR_AT, recordedAt)
            .putLong(KEY_LAST_RED_ERROR_VERSION, version)
            .commit();

    // The message is capped at 320 characters and the trace at 900, which keeps each history line
    // bounded.
    String entry = "at=" + new Date(recordedAt)
            + " version=" + version
            + " tracker=" + cleanTracker
            + " code=" + cleanCode
            + " message=" + limitText(cleanMessage, 320)
            + " trace=" + limitText(cleanDetails, 900);
    String previous = readTextFile(
            context,
            LAST_RED_ERROR_TRACKER_FILE,
            RED_ERROR_HISTORY_READ_LIMIT);
    StringBuilder combined = new StringBuilder();
    combined.append(entry).append('\n');
    // Starts at 1 for the new entry; older lines are copied newest first until 50 lines are
    // reached, and the rest are dropped.
    int retained = 1;
    if (previous != null && !previous.isEmpty()) {
        for (String line : previous.split("\\r?\\n")) {
            // Blank lines are skipped, and so is any old line equal to the new entry, so an exact
            // repeat is not stored twice.
            if (line == null || line.trim().isEmpty() || line.equals(entry)) {
                continue;
            }
            combined.append(line).append('\n');
            retained++;
            if (retained >= RED_ERROR_HISTORY_LIMIT) {
                break;
            }
        }
    }
    writeTextFile(context, LAST_RED_ERROR_TRACKER_FILE, combined.toString());
    Log.w(TAG, summary);
}

/**
 * A pending native failure takes priority over a Java crash. A Java crash from the current build
 * is always shown; one from another build is shown with its build number until it is 24 hours old,
 * then cleared.
 */
static String getLastCrashSummary(Context context) {
    if (context == null) {
        return "";
    }
    SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    if (hasPendingNativeFailure(context)) {
        return "Previous game client failure: " + prefs.getString(
                KEY_NATIVE_SUMMARY,
                "The game client stopped");
    }
    String javaSummary = prefs.getString(KEY_LAST_CRASH, "");
    long crashAt = prefs.getLong(KEY_LAST_CRASH_AT, 0L);
    long crashVersion = prefs.getLong(KEY_LAST_CRASH_VERSION, -1L);
    long currentVersion = versionCode(context);
    if (javaSummary != null && !javaSummary.isEmpty()) {
        // Clamped to zero so a clock moved backwards never gives a negative age.
        long ageMillis = Math.max(0L, System.currentTimeMillis() - crashAt);
        // For example, running build 42 with a crash from build 41 two days old: the crash is
        // cleared and "" is returned. If the crash is one hour old, the text is "Last crash in
        // build 41 3600s ago: …".
        if (crashVersion != currentVersion
                && ageMillis > CROSS_VERSION_CRASH_MAX_AGE_MS) {
            clearLastCrash(context);
            return "";
        }
        long seconds = ageMillis / 1000L;
        return "Last crash"
                + (crashVersion == currentVersion ? "" : " in build " + crashVersion)
                + " " + seconds + "s ago: " + javaSummary;
    }
    if (prefs.getBoolean(KEY_NATIVE_PENDING, false)) {
        return "Previous game client failure: " + prefs.getString(
                KEY_NATIVE_SUMMARY,
                "The game client stopped");
    }
    return "";
}

/**
 * Clears only the Java crash keys and file; native failure keys and files are untouched. The
 * preference removal is asynchronous.
 */
static void clearLastCrash(Context context) {
    if (context == null) {
        return;
    }
    context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit()
            .remove(KEY_LAST_CRASH)
            .remove(KEY_LAST_CRASH_AT)
            .remove(KEY_LAST_CRASH_VERSION)
            .apply();
    File file = new File(context.getFilesDir(), LAST_CRASH_FILE);
    if (file.exists() && !file.delete()) {
        Log.w(TAG, "Could not delete acknowledged crash report");
    }
}

static String getLastDiagnosticSummary(Context context) {
    if (context == null) {
        return "";
    }
    SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    String summary = prefs.getString(KEY_LAST_DIAGNOSTIC, "");
    long storedAt = prefs.getLong(KEY_LAST_DIAGNOSTIC_AT, 0L);
    long storedVersion = prefs.getLong(KEY_LAST_DIAGNOSTIC_VERSION, -1L);
    long currentVersion = versionCode(context);
    if (summary == null || summary.isEmpty()) {
        return "";
    }
    if (storedVersion != currentVersion) {
        // A diagnostic recorded by another build is discarded.
        prefs.edit()
                .remove(KEY_LAST_DIAGNOSTIC)
                .remove(KEY_LAST_DIAGNOSTIC_AT)
                .remove(KEY_LAST_DIAGNOSTIC_VERSION)
                .apply();
        return "";
    }
    // Negative ages from clock changes become 0 seconds.
    long seconds = Math.max(0L, (System.currentTimeMillis() - storedAt) / 1000L);
    return "Last diagnostic " + seconds + "s ago: " + summary;
}

/**
 * Same rules as the diagnostic summary: entries from other builds are removed and an empty string
 * is returned.
 */
static String getLastRedErrorSummary(Context context) {
    if (context == null) {
        return "";
    }
    SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    String summary = prefs.getString(KEY_LAST_RED_ERROR, "");
    long storedAt = prefs.getLong(KEY_LAST_RED_ERROR_AT, 0L);
    long storedVersion = prefs.getLong(KEY_LAST_RED_ERROR_VERSION, -1L);
    long currentVersion = versionCode(context);
    if (summary == null || summary.isEmpty()) {
        return "";
    }
    if (storedVersion != currentVersion) {
        prefs.edit()
                .remove(KEY_LAST_RED_ERROR)
                .remove(KEY_LAST_RED_ERROR_AT)
                .remove(KEY_LAST_RED_ERROR_VERSION)
                .apply();
        return "";
    }
    long seconds = Math.max(0L, (System.currentTimeMillis() - storedAt) / 1000L);
    return "Last red error " + seconds + "s ago: " + summary;
}

/**
 * Joins the Java crash text, then the native fatal report (in memory if set, else from file), then
 * the latest native error. The latest error is left out when it is empty or already contained in
 * the fatal report, which happens when the fatal report was built from that same record.
 */
static String getLastCrashDetails(Context context) {
    String javaReport = readTextFile(context, LAST_CRASH_FILE, 16000);
    String nativeReport = nativeFatalInMemory != null
            ? nativeFatalInMemory
            : readNativeReport(context, NATIVE_FATAL_FILE);
    String latestNativeError = readNativeReport(context, NATIVE_LATEST_FILE);
    String nativeSection = nativeReport.isEmpty()
            ? ""
            : "\nNative engine failure\n" + nativeReport;
    String latest = latestNativeError.isEmpty()
            || nativeReport.contains(latestNativeError)
            ? ""
            : "\nLatest native error\n" + latestNativeError;
    return javaReport + nativeSection + latest;
}

/**
 * Returns the diagnostic file only while its summary exists and was written by the current build.
 */
static String getLastDiagnosticDetails(Context context) {
    if (!hasCurrentDiagnostic(context)) {
        return "";
    }
    return readTextFile(context, LAST_DIAGNOSTIC_FILE, 16000);
}

static String getRedErrorTrackerDetails(Context context) {
    return readTextFile(
            context,
            LAST_RED_ERROR_TRACKER_FILE,
            RED_ERROR_HISTORY_READ_LIMIT);
}

/**
 * Applies the same test as getLastDiagnosticSummary but removes nothing.
 */
private static boolean hasCurrentDiagnostic(Context context) {
    if (context == null) {
        return false;
    }
    SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    String summary = prefs.getString(KEY_LAST_DIAGNOSTIC, "");
    long storedVersion = prefs.getLong(KEY_LAST_DIAGNOSTIC_VERSION, -1L);
    return summary != null
            && !summary.isEmpty()
            && storedVersion == versionCode(context);
}

/**
 * Same check as hasCurrentDiagnostic, applied to the red-error keys.
 */
private static boolean hasCurrentRedError(Context context) {
    if (context == null) {
        return false;
    }
    SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    String summary = prefs.getString(KEY_LAST_RED_ERROR, "");
    long storedVersion = prefs.getLong(KEY_LAST_RED_ERROR_VERSION, -1L);
    return summary != null
            && !summary.isEmpty()
            && storedVersion == versionCode(context);
}

/**
 * On API 28 and above the full long code is read; below that the int code is widened. Any failure
 * gives -1, the same default the getters use for a missing stored version.
 */
private static long versionCode(Context context) {
    try {
        if (Build.VERSION.SDK_INT >= 28) {
            return context
                    .getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0)
                    .getLongVersionCode();
        }
        @SuppressWarnings("deprecation")
        int legacyCode =
                context
                        .getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0)
                        .versionCode;
        return legacyCode;
    } catch (Throwable ignored) {
        return -1L;
    }
}

/**
 * Walks at most four throwables of the cause chain and joins them with " / ", e.g. "Uncaught on
 * main / IllegalStateException: bad @ a.B.run:12". A negative line number is left out. Newlines
 * become spaces, and the result is capped at 260 characters.
 */
private static String summarize(String source, Throwable error) {
    StringBuilder builder = new StringBuilder();
    if (source != null && !source.isEmpty()) {
        builder.append(source);
    }
    Throwable current = error;
    for (int depth = 0; current != null && depth < 4; depth++) {
        if (builder.length() > 0) {
            builder.append(" / ");
        }
        builder.append(current.getClass().getSimpleName());
        if (current.getMessage() != null) {
            builder.append(": ").append(current.getMessage());
        }
        StackTraceElement[] frames = current.getStackTrace();
        if (frames != null && frames.length > 0) {
            builder.append(" @ ").append(frames[0].getClassName())
                    .append('.').append(frames[0].getMethodName());
            if (frames[0].getLineNumber() >= 0) {
                builder.append(':').append(frames[0].getLineNumber());
            }
        }
        current = current.getCause();
    }
    String result = builder.toString().replace('\n', ' ').replace('\r', ' ');
    if (result.length() > SUMMARY_LIMIT) {
        return result.substring(0, SUMMARY_LIMIT - 3) + "...";
    }
    return result;
}

/**
 * Produces "source: details" flattened to one line, or only the details when there is no source,
 * and cuts it like summarize.
 */
private static String summarizeMessage(String source, String details) {
    StringBuilder builder = new StringBuilder();
    if (source != null && !source.isEmpty()) {
        builder.append(source).append(": ");
    }
    builder.append(details == null ? "" : details);
    String result = builder.toString()
            .replace('\n', ' ')
            .replace('\r', ' ');
    if (result.length() > SUMMARY_LIMIT) {
        return result.substring(0, SUMMARY_LIMIT - 3) + "...";
    }
    return result;
}

/**
 * Null, blank or whitespace-only values give the fallback; otherwise newlines become spaces and
 * the ends are trimmed.
 */
private static String cleanValue(String value, String fallback) {
    String cleaned = value == null ? "" : value.replace('\n', ' ').replace('\r', ' ').trim();
    return cleaned.isEmpty() ? fallback : cleaned;
}

/**
 * A length of 3 or less returns the text unchanged. Otherwise, e.g. a 1,000-character trace with
 * limit 900 becomes 897 characters plus "...".
 */
private static String limitText(String value, int maxLength) {
    if (value == null) {
        return "";
    }
    if (maxLength <= 3 || value.length() <= maxLength) {
        return value;
    }
    return value.substring(0, maxLength - 3) + "...";
}

/**
 * Writes every frame of every throwable in the cause chain, with full class names and "Caused by:"
 * between levels. Any error is swallowed so the crash path continues.
 */
private static void writeFullCrash(Context context, String source, Throwable error) {
    try {
        StringBuilder builder = new StringBuilder();
        builder.append(source == null ? "Crash" : source).append('\n');
        Throwable current = error;
        while (current != null) {
            builder.append(current.getClass().getName());
            if (current.getMessage() != null) {
                builder.append(": ").append(current.getMessage());
            }
            builder.append('\n');
            for (StackTraceElement frame : current.getStackTrace()) {
                builder.append("  at ").append(frame).append('\n');
            }
            current = current.getCause();
            if (current != null) {
                builder.append("Caused by:\n");
            }
        }
        writeTextFile(context, LAST_CRASH_FILE, builder.toString());
    } catch (Throwable ignored) {
    }
}

/**
 * Truncates and overwrites the file in place, without the atomic swap used for native reports.
 * Failures, including a null value, are silently ignored.
 */
private static void writeTextFile(Context context, String fileName, String value) {
    try {
        File file = new File(context.getFilesDir(), fileName);
        try (FileOutputStream output = new FileOutputStream(file, false)) {
            output.write(value.getBytes(StandardCharsets.UTF_8));
        }
    } catch (Throwable ignored) {
    }
}

/**
 * Reads at most maxBytes and appends "\n[truncated]" when the file on disk is longer than that. A
 * missing file, a null context or any error gives "".
 */
private static String readTextFile(Context context, String fileName, int maxBytes) {
    if (context == null) {
        return "";
    }
    File file = new File(context.getFilesDir(), fileName);
    if (!file.isFile()) {
        return "";
    }
    try (FileInputStream input = new FileInputStream(file);
         ByteArrayOutputStream output = new ByteArrayOutputStream()) {
        byte[] buffer = new byte[1024];
        int total = 0;
        int read;
        while ((read = input.read(buffer)) != -1 && total < maxBytes) {
            int count = Math.min(read, maxBytes - total);
            output.write(buffer, 0, count);
            total += count;
        }
        String result = new String(output.toByteArray(), StandardCharsets.UTF_8);
        if (file.length() > maxBytes) {
            result += "\n[truncated]";
        }
        return result;
    } catch (Throwable ignored) {
        return "";
    }
}

/**
 * An immutable snapshot of one native failure on one thread. The throwable is held weakly so the
 * record does not keep it alive. persisted is true only after the report was written to the
 * latest-error file.
 */
static final class NativeFailureRecord {
    final long generation;

    final long threadId;

    final String token;

    final String report;

    final String summary;

    final WeakReference<Throwable> failure;

    final boolean persisted;

    NativeFailureRecord(long generation,
            long threadId,
            String token,
            String report,
            String summary,
            Throwable failure,
            boolean persisted) {
        this.generation = generation;
        this.threadId = threadId;
        this.token = token;
        this.report = report;
        this.summary = summary;
        this.failure = new WeakReference<>(failure);
        this.persisted = persisted;
    }
}
}
