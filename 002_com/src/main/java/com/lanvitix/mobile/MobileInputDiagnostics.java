/*
 * Gathers input and scrolling diagnostics for the game surface and turns them into a text report.
 * capture reads surface fields and native client state by reflection, adds the tail of the touch
 * trace, and records the sample in HISTORY. dispatchFailure keeps only the first dispatch
 * Throwable seen in a native generation. save takes a snapshot of that failure plus the history
 * and writes it to a private file on a background thread, one write at a time. report combines the
 * live history, selected thread stacks and the previously saved file. Every step compares its
 * generation with AppCrashReporter.currentNativeGeneration, so data from an earlier native
 * generation is dropped rather than shown.
 */
package com.lanvitix.mobile;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.AtomicFile;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import net.runelite.api.Client;
import net.runelite.api.widgets.Widget;

final class MobileInputDiagnostics {
    private static final int DIAGNOSTIC_APK_VERSION = 642;

    /**
     * Lives under the app's files directory. SaveJob writes it and report reads it back, so a
     * report also shows the snapshot from the last pause or button press.
     */
    private static final String FILE = "input-issue-last.txt";
    /**
     * Character cap passed to limit before UTF-8 encoding, so non-ASCII text can take more bytes
     * than this on disk.
     */
    private static final int REPORT_LIMIT = 64_000;

    private static final InputIssueHistory HISTORY = new InputIssueHistory();
    /**
     * Uses zero core threads and at most one worker, so the thread exits after 5 s idle. The
     * one-slot queue with DiscardPolicy silently drops any further job while one runs and one
     * waits. SAVING normally keeps it to a single outstanding job.
     */
    private static final ThreadPoolExecutor WRITER = new ThreadPoolExecutor(
            0, 1, 5L, TimeUnit.SECONDS,
            new ArrayBlockingQueue<Runnable>(1),
            new ThreadPoolExecutor.DiscardPolicy());
    /**
     * save sets this before submitting a job. SaveJob clears it in its finally block, and save
     * clears it itself if building or submitting the job throws.
     */
    private static final AtomicBoolean SAVING = new AtomicBoolean();
    /**
     * This field and firstDispatchFailure are only touched inside the synchronized static methods,
     * so they share the class lock.
     */
    private static long failureGeneration;
    private static String firstDispatchFailure;

    /**
     * Each name is looked up on AndroidGameSurfaceView itself. Renaming a field there turns its
     * report line into "unavailable" instead of failing the build.
     */
    private static final String[] SURFACE_FIELDS = {
            "activeTouchPointerId",
            "touchStartedInGame",
            "touchStartedOnInterfaceSurface",
            "touchStartedOnScrollableInterface",
            "touchStartedOnCentralInterface",
            "touchStartedOnDraggableInterface",
            "touchStartedOnWorldMapInterface",
            "interfaceDragActive",
            "acceptedInterfaceDragGeneration",
            "interfaceScrollActive",
            "touchInterfaceFlags",
            "cameraDragActive",
            "cameraMouseDragPressed",
            "pinchZoomActive",
            "rightClickOpened",
            "postLoginCoverActive",
            "interfaceTouchRegionSnapshotAt",
            "lastPixelFrameTime",
    };

    private MobileInputDiagnostics() {
    }

    /**
     * Ignores a null failure, a non-positive generation, or a generation that is no longer
     * current. For example, a second failure in generation 5 is dropped once one is stored, while
     * the first failure in generation 6 replaces it.
     */
    static synchronized void dispatchFailure(long generation, String boundary, Throwable failure) {
        try {
            if (failure == null || generation <= 0L
                    || generation != AppCrashReporter.currentNativeGeneration()) {
                return;
            }
            if (failureGeneration == generation && firstDispatchFailure != null) {
                return;
            }
            String report = ClientFailureReport.format(
                    "Input dispatch: " + boundary, failure,
                    DIAGNOSTIC_APK_VERSION, generation, System.currentTimeMillis(),
                    Thread.currentThread().getName(), "");
            // Checked again because the generation can change on another thread while the report
            // is being formatted. A stale report must not overwrite the slot.
            if (generation != AppCrashReporter.currentNativeGeneration()) {
                return;
            }
            failureGeneration = generation;
            firstDispatchFailure = report;
        } catch (Throwable ignored) {
            // Never create a diagnostic failure from the dispatcher boundary.
        }
    }

    /**
     * Returns an empty string when the stored failure belongs to another generation, so it can be
     * concatenated directly into a report.
     */
    private static synchronized String firstFailure(long currentGeneration) {
        return failureGeneration == currentGeneration && firstDispatchFailure != null
                ? "First input dispatch Throwable:\n" + firstDispatchFailure + '\n' : "";
    }

    static void attach(Activity activity, FrameLayout root, AndroidGameSurfaceView surface) {
        try {
            Button button = new Button(activity);
            button.setText("!");
            button.setTextSize(17f);
            button.setTextColor(Color.WHITE);
            button.setAlpha(0.72f);
            button.setPadding(0, 0, 0, 0);
            button.setMinWidth(0);
            button.setMinimumWidth(0);
            button.setMinHeight(0);
            button.setMinimumHeight(0);
            button.setContentDescription("Report an input or scrolling problem");
            button.setOnClickListener(new ReportClick(activity, surface));
            // 36 dp converted to pixels; at density 2.75 this gives round(99.0) = 99 px. The floor
            // of 1 keeps the layout size positive.
            int size = Math.max(1, Math.round(36f * activity.getResources().getDisplayMetrics().density));
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            root.addView(button, params);
        } catch (Throwable ignored) {
            // Optional diagnostics must not affect the game UI.
        }
    }

    /**
     * Builds one multi-line sample and appends it to HISTORY for the current generation. Every
     * reflective read has its own catch, so a missing field adds an "unavailable" line while the
     * rest of the sample is still collected.
     */
    static void capture(AndroidGameSurfaceView surface, String boundary) {
        try {
            // Runs before the generation check, so evidence is requested even when no native
            // generation is active and nothing is recorded.
            NativeInputTransitionEvidence.request(surface, boundary);
            long generation = AppCrashReporter.currentNativeGeneration();
            if (generation <= 0L) {
                return;
            }
            StringBuilder out = new StringBuilder(4096);
            out.append("version=").append(DIAGNOSTIC_APK_VERSION)
                    .append(" nativeGeneration=").append(generation)
                    .append(" hostBinding=").append(OsrsNativeLoginBridge.generation())
                    .append(" wallMillis=").append(System.currentTimeMillis())
                    .append(" elapsedMillis=").append(SystemClock.elapsedRealtime())
                    .append(" boundary=").append(boundary).append('\n');
            out.append("hostNativeCancelPending=")
                    .append(OriginalMobileMenuTouch.cancellationPending(
                            OsrsNativeLoginBridge.generation()))
                    .append('\n');
            // A null surface skips the field dump, but the native client lines are still written.
            if (surface != null) {
                for (String name : SURFACE_FIELDS) {
                    try {
                        Field field = AndroidGameSurfaceView.class.getDeclaredField(name);
                        field.setAccessible(true);
                        Class<?> type = field.getType();
                        out.append(name).append('=');
                        // Only boolean, int and long values are read. Any other field type is
                        // printed as a refusal marker so that object contents never reach the
                        // report.
                        if (type == boolean.class) {
                            out.append(field.getBoolean(surface));
                        } else if (type == int.class) {
                            out.append(field.getInt(surface));
                        } else if (type == long.class) {
                            out.append(field.getLong(surface));
                        } else {
                            out.append("nonprimitive-refused");
                        }
                        out.append('\n');
                    } catch (ReflectiveOperationException | RuntimeException unavailable) {
                        out.append(name).append("=unavailable\n");
                    }
                }
            }
            try {
                Field field = OsrsNativeLoginBridge.class.getDeclaredField("client");
                field.setAccessible(true);
                // Reads a static field; a null value fails the instanceof test below and prints
                // "nativeState=unbound".
                Object value = field.get(null);
                if (value instanceof Client) {
                    Client client = (Client) value;
                    out.append("nativeState=").append(client.getGameState())
                            .append(" cycle=").append(client.getGameCycle())
                            .append(" mouseButton=").append(client.getMouseCurrentButton())
                            .append(" menuOpen=").append(client.isMenuOpen())
                            .append(" draggingWidget=").append(client.isDraggingWidget())
                            .append(" varc7=").append(client.getVarcIntValue(7))
                            .append(" varc8=").append(client.getVarcIntValue(8))
                            .append('\n');
                    try {
                        Class<?> canvasClass = Class.forName("unnamed.InputState", false, client.getClass()
                                .getClassLoader());
                        Field encoded = canvasClass.getDeclaredField("buttonVolatile");
                        Field listener = canvasClass.getDeclaredField("instance");
                        // The mouse fields are read only when buttonVolatile is a static int and
                        // instance is static; otherwise they count as unavailable.
                        if (encoded.getType() != int.class
                                || !Modifier.isStatic(encoded.getModifiers())
                                || !Modifier.isStatic(listener.getModifiers())) {
                            // Throwing here sends control to the catch below, which prints
                            // nativeRawMouse=unavailable. The widget and chat lines are still
                            // appended afterwards.
                            throw new NoSuchFieldException("Mouse ABI differs");
                        }
                        encoded.setAccessible(true);
                        listener.setAccessible(true);
                        out.append("nativeMouse.afRawEncoded=").append(encoded.getInt(null))
                                .append(" handlerBound=").append(listener.get(null) != null)
                                .append('\n');
                    } catch (ReflectiveOperationException | RuntimeException unavailable) {
                        out.append("nativeRawMouse=unavailable\n");
                    }
                    widget(out, "draggedWidget", client.getDraggedWidget());
                    widget(out, "draggedOnWidget", client.getDraggedOnWidget());
                    loadedChat(out, client);
                } else {
                    out.append("nativeState=unbound\n");
                }
            } catch (Throwable unavailable) {
                // Catches failures from the Client getters too. Lines already appended stay,
                // followed by this marker and the exception class.
                out.append("nativeSample=unavailable ").append(unavailable.getClass().getName()).append('\n');
            }
            String trace = TouchInputTrace.report();
            // The trace only fills the space left up to 8032 characters, keeping its newest end.
            // For example, with 3000 characters already written and a 10,000-character trace, 5032
            // are left and the copy starts at index 4968. If the sample is already at least 8032
            // long, the trace is left out.
            int available = 8032 - out.length();
            if (available > 0) {
                out.append("Touch trace tail (older entries may be omitted):\n");
                out.append(trace, Math.max(0, trace.length() - available), trace.length());
            }
            // Rechecked so that a sample built across a generation change is not filed under the
            // new generation.
            if (generation == AppCrashReporter.currentNativeGeneration()) {
                HISTORY.record(generation, out.toString());
            }
        } catch (Throwable ignored) {
            // Never let diagnostics change the game lifecycle.
        }
    }

    private static void widget(StringBuilder out, String label, Widget widget) {
        out.append(label).append('=');
        if (widget == null) {
            out.append("none\n");
        } else {
            out.append(widget.getId()).append(" type=").append(widget.getType()).append('\n');
        }
    }

    /**
     * Reads the loaded component tree at root 162 by reflection and prints selected children.
     * "unavailable" means the cache object is null, "not_loaded" means that root is absent, and a
     * per-slot "unavailable" means the id check failed. Any reflective or cast failure ends with
     * ABI_unavailable after whatever lines were already written.
     */
    private static void loadedChat(StringBuilder out, Client client) {
        try {
            ClassLoader loader = client.getClass().getClassLoader();
            Class<?> cacheClass = Class.forName("unnamed.UserSettings", false, loader);
            Class<?> widgetCacheClass = Class.forName("unnamed.ModelStore", false, loader);
            Class<?> widgetClass = Class.forName("unnamed.ComponentDef", false, loader);
            Field activeCache = cacheClass.getDeclaredField("fontSprite");
            Field roots = widgetCacheClass.getDeclaredField("models");
            // The layout must match before any read: fontSprite static and typed as ModelStore,
            // and models an instance field of type ComponentDef[][]. Otherwise the throw leads to
            // ABI_unavailable.
            if (!Modifier.isStatic(activeCache.getModifiers())
                    || activeCache.getType() != widgetCacheClass
                    || Modifier.isStatic(roots.getModifiers())
                    || roots.getType() != Class.forName("[[Lunnamed.ComponentDef;", false, loader)) {
                throw new NoSuchFieldException("Loaded widget cache ABI differs");
            }
            activeCache.setAccessible(true);
            roots.setAccessible(true);
            Object cache = activeCache.get(null);
            if (cache == null) {
                out.append("loadedChat=unavailable\n");
                return;
            }
            Object[][] rawRoots = (Object[][]) roots.get(cache);
            // Length is tested before indexing so that a shorter root array reports not_loaded
            // instead of throwing.
            if (rawRoots == null || rawRoots.length <= 162 || rawRoots[162] == null) {
                out.append("loadedChat=not_loaded\n");
                return;
            }
            Object[] children = rawRoots[162];
            int[] expected = {0, 55, 57, 58, 558};
            for (int slot : expected) {
                // A slot past the end of the child array is treated as null and prints
                // "unavailable".
                Object value = slot < children.length ? children[slot] : null;
                out.append("loadedChat.").append(slot).append('=');
                // A slot counts only when its scaled id value equals the slot ORed with
                // 0x00a2_0000; otherwise it prints "unavailable".
                if (value == null || !widgetClass.isInstance(value)
                        || nativeInt(widgetClass, "id", value) * 171_818_037
                                != (slot | 0x00a2_0000)) {
                    out.append("unavailable\n");
                    continue;
                }
                // Each raw field is multiplied by its own fixed constant before printing, in the
                // same way as the id check above.
                out.append("type=").append(nativeInt(widgetClass, "type", value) * -985_509_085)
                        .append(" scrollY=").append(nativeInt(widgetClass, "scrollY", value) * 178_093_445)
                        .append(" contentHeight=").append(nativeInt(widgetClass, "scrollHeight", value) * 944_072_121)
                        .append(" viewportHeight=").append(nativeInt(widgetClass, "height", value) * -2_133_353_239)
                        .append('\n');
                // Assumes the ComponentDef instance also implements Widget. A ClassCastException
                // here is caught by the outer handler and ends the section.
                Widget widget = (Widget) value;
                out.append("loadedChatGeometry.").append(slot)
                        .append(" x=").append(widget.getRelativeX())
                        .append(" y=").append(widget.getRelativeY())
                        .append(" width=").append(widget.getWidth())
                        .append(" height=").append(widget.getHeight())
                        .append(" selfHidden=").append(widget.isSelfHidden())
                        .append(" sprite=").append(widget.getSpriteId())
                        .append(" transparency=").append(widget.getOpacity())
                        .append('\n');
                if (slot == 0) {
                    Object[] listeners = widget.getOnLoadListener();
                    out.append("loadedChat.onLoad=")
                            .append(listeners == null || listeners.length == 0 ? "none" : listeners[0])
                            .append('\n');
                }
                // For slot 558, prints the child count (-1 when the array is null) and then
                // exactly six image lines. Indexes past the array print "missing".
                if (slot == 558) {
                    Widget[] scroll = widget.getChildren();
                    out.append("loadedChat.scrollbarChildren=")
                            .append(scroll == null ? -1 : scroll.length).append('\n');
                    for (int childIndex = 0; childIndex < 6; childIndex++) {
                        Widget child = scroll != null && childIndex < scroll.length
                                ? scroll[childIndex] : null;
                        out.append("loadedChat.scrollbarImage.").append(childIndex).append('=');
                        if (child == null) {
                            out.append("missing\n");
                            continue;
                        }
                        out.append("id=").append(child.getId())
                                .append(" type=").append(child.getType())
                                .append(" x=").append(child.getRelativeX())
                                .append(" y=").append(child.getRelativeY())
                                .append(" width=").append(child.getWidth())
                                .append(" height=").append(child.getHeight())
                                .append(" sprite=").append(child.getSpriteId())
                                .append(" transparency=").append(child.getOpacity())
                                .append(" selfHidden=").append(child.isSelfHidden())
                                .append('\n');
                    }
                }
            }
        } catch (Throwable unavailable) {
            out.append("loadedChat=ABI_unavailable\n");
        }
    }

    /**
     * Accepts only a non-static int field and throws NoSuchFieldException otherwise, so the
     * caller's catch reports the layout mismatch.
     */
    private static int nativeInt(Class<?> type, String name, Object value)
            throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        if (field.getType() != int.class || Modifier.isStatic(field.getModifiers())) {
            throw new NoSuchFieldException("Native widget int ABI differs");
        }
        field.setAccessible(true);
        return field.getInt(value);
    }

    /**
     * Captures first so that the pause sample is part of the snapshot that save writes.
     */
    static void beforePause(Context context, AndroidGameSurfaceView surface) {
        capture(surface, "before_activity_pause");
        save(context);
    }

    /**
     * When a save is already in flight, this returns without writing, so the newer sample waits
     * for a later save. The text is built on the caller's thread. Only the application context
     * goes to the job, so the Activity is not held by the background thread.
     */
    private static void save(Context context) {
        try {
            if (context == null || !SAVING.compareAndSet(false, true)) {
                return;
            }
            long generation = AppCrashReporter.currentNativeGeneration();
            String text = firstFailure(generation) + HISTORY.report(generation);
            WRITER.execute(new SaveJob(context.getApplicationContext(), generation, text));
        } catch (Throwable failure) {
            SAVING.set(false);
        }
    }

    /**
     * Shows the native engine thread first, then at most eight other threads. A thread is chosen
     * if it is the calling thread, its lowercase name contains client/render/awt/game, or
     * nativeStack finds engine frames in its stack.
     */
    static String report(Context context) {
        StringBuilder out = new StringBuilder(24_000);
        out.append("\nAPK input issue report v2\n");
        out.append(firstFailure(AppCrashReporter.currentNativeGeneration()));
        out.append(HISTORY.report(AppCrashReporter.currentNativeGeneration()));
        out.append("\nSelected thread stacks at report opening (not an atomic engine snapshot):\n");
        try {
            Thread nativeThread = nativeThread();
            if (nativeThread != null) {
                thread(out, nativeThread, nativeThread.getStackTrace(), "native engine");
            }
            int relevant = 0;
            for (Map.Entry<Thread, StackTraceElement[]> entry
                    : Thread.getAllStackTraces().entrySet()) {
                Thread candidate = entry.getKey();
                if (candidate == nativeThread) {
                    continue;
                }
                String name = candidate.getName().toLowerCase(Locale.ROOT);
                boolean interesting = candidate == Thread.currentThread()
                        || name.contains("client") || name.contains("render")
                        || name.contains("awt") || name.contains("game")
                        || nativeStack(entry.getValue());
                if (!interesting) {
                    continue;
                }
                relevant++;
                // The counter is incremented before the test, so the ninth matching thread prints
                // the omission marker and stops the scan.
                if (relevant > 8) {
                    out.append("[remaining relevant threads omitted]\n");
                    break;
                }
                thread(out, candidate, entry.getValue(), "observed");
            }
        } catch (Throwable unavailable) {
            out.append("Thread stacks unavailable\n");
        }
        // The live part is capped at 56,000 characters and the saved part at 7,000, so together
        // they stay near 63,000 plus the header line.
        String currentReport = limit(out.toString(), 56_000);
        String previous = read(context);
        return currentReport + (previous.isEmpty() ? ""
                : "\nSaved previous lifecycle sample:\n" + limit(previous, 7_000));
    }

    /**
     * Calls getClientThread on the bound client by reflection. It returns null when no client is
     * bound, the call fails, or the result is not a Thread.
     */
    private static Thread nativeThread() {
        try {
            Field field = OsrsNativeLoginBridge.class.getDeclaredField("client");
            field.setAccessible(true);
            Object client = field.get(null);
            if (client == null) {
                return null;
            }
            Object clientThread = client.getClass().getMethod("getClientThread").invoke(client);
            if (clientThread instanceof Thread) {
                return (Thread) clientThread;
            }
        } catch (Throwable ignored) {
            // The engine thread lookup is best effort.
        }
        return null;
    }

    /**
     * Names are cut to 100 characters and only the top 24 frames are printed, to keep each thread
     * entry bounded.
     */
    private static void thread(StringBuilder out, Thread thread, StackTraceElement[] stack,
                               String role) {
        String name = thread.getName();
        out.append("thread=").append(name.substring(0, Math.min(100, name.length())))
                .append(" role=").append(role)
                .append(" state=").append(thread.getState()).append('\n');
        for (int i = 0; i < Math.min(24, stack.length); i++) {
            out.append("  at ").append(stack[i]).append('\n');
        }
    }

    /**
     * Checks only the top 48 frames, so engine frames deeper in the stack are not detected.
     */
    private static boolean nativeStack(StackTraceElement[] stack) {
        for (int i = 0; i < Math.min(48, stack.length); i++) {
            String owner = stack[i].getClassName();
            // Matches frames of the native client's own classes by exact name.
            if ("unnamed.client".equals(owner) || "unnamed.GameClient".equals(owner)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The marker is exactly 20 characters, so a truncated result is exactly limit long. For
     * example, limit 7000 on a 9000-character text keeps 6980 characters and then adds the marker.
     * Callers pass limits far above 20.
     */
    private static String limit(String text, int limit) {
        if (text.length() <= limit) {
            return text;
        }
        return text.substring(0, limit - 20) + "\n[report truncated]\n";
    }

    /**
     * Returns an empty string for a null context, a missing file or any read error, so report
     * simply leaves out the previous section.
     */
    private static String read(Context context) {
        if (context == null) {
            return "";
        }
        File file = new File(context.getFilesDir(), FILE);
        AtomicFile atomicFile = new AtomicFile(file);
        try (FileInputStream input = atomicFile.openRead();
             ByteArrayOutputStream output = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[2048];
            int read;
            // Each read asks for no more than the bytes left under the 256,000 cap, so the buffer
            // never overshoots it.
            while (output.size() < 256_000
                    && (read = input.read(buffer, 0,
                    Math.min(buffer.length, 256_000 - output.size()))) != -1) {
                output.write(buffer, 0, read);
            }
            return new String(output.toByteArray(), StandardCharsets.UTF_8);
        } catch (Throwable unreadable) {
            return "";
        }
    }

    /**
     * Carries a text snapshot taken in save, together with the generation it belongs to.
     */
    private static final class SaveJob implements Runnable {
        private final Context context;
        private final long generation;
        private final String text;

        SaveJob(Context context, long generation, String text) {
            this.context = context;
            this.generation = generation;
            this.text = text;
        }

        @Override
        public void run() {
            AtomicFile atomicFile = new AtomicFile(new File(context.getFilesDir(), FILE));
            FileOutputStream output = null;
            try {
                // If the native generation changed between save and this run, the stale text is
                // not written. The finally block still clears SAVING.
                if (generation != AppCrashReporter.currentNativeGeneration()) {
                    return;
                }
                output = atomicFile.startWrite();
                output.write(limit(text, REPORT_LIMIT).getBytes(StandardCharsets.UTF_8));
                atomicFile.finishWrite(output);
            } catch (Throwable ignored) {
                if (output != null) {
                    // failWrite discards the partial write, so the previously saved file stays
                    // readable.
                    atomicFile.failWrite(output);
                }
            } finally {
                SAVING.set(false);
            }
        }
    }

    private static final class ReportClick implements View.OnClickListener {
        private final Activity owner;
        private final AndroidGameSurfaceView surface;

        ReportClick(Activity owner, AndroidGameSurfaceView surface) {
            this.owner = owner;
            this.surface = surface;
        }

        @Override
        public void onClick(View view) {
            // Captures and starts the save before the reader opens. The reader is shown only when
            // the owner is a MainActivity.
            capture(surface, "user_report_before_dialog");
            save(owner);
            if (owner instanceof MainActivity) {
                ((MainActivity) owner).showErrorReader();
            }
        }
    }
}
