/*
 * Builds the screen: the game surface with a 1x1 keyboard view on top, the input diagnostics and
 * the failure UI, then boots the client on a worker thread. The last server and mode strings are
 * kept, so later failure reports show the same world as the boot screen. onStart and onStop hand
 * the running client between the activity and the keep-alive service, and the error reader gathers
 * the stored reports into one scrollable dialog.
 */
package com.lanvitix.mobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanvitix.mobile.platform.AndroidMobilePlatform;

/**
 * Launcher: hosts the game surface and its keyboard input view, boots the client off the UI
 * thread with the saved world settings, and shows the error reader and client failures.
 */
public final class MainActivity extends Activity {
    private AndroidGameSurfaceView surface;
    /**
     * Set by bootClient and reused by showNativeClientFailure.
     */
    private String server = "";
    private String mode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppCrashReporter.install(this);
        FrameLayout root = new FrameLayout(this);
        surface = new AndroidGameSurfaceView(this);
        root.addView(surface, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The IME attaches to this 1x1 view; the surface keeps it so it can request focus for
        // typing.
        View keyboardInput = new KeyboardInputView(this, surface);
        root.addView(keyboardInput, new FrameLayout.LayoutParams(1, 1));
        surface.setKeyboardInputView(keyboardInput);
        MobileInputDiagnostics.attach(this, root, surface);
        setContentView(root);
        surface.setCrashWarning(AppCrashReporter.getLastCrashSummary(this));
        NativeClientFailureUi.bind(this);
        LanvitixClientUpdater.onCreate(this);
        // Runs last, once the surface and the failure UI are bound to receive results.
        bootClient();
    }

    private void bootClient() {
        SharedPreferences prefs = getSharedPreferences("lanvitix_mobile", MODE_PRIVATE);
        String host = prefs.getString("worldHost", "203.0.113.10");
        int port = prefs.getInt("worldPort", AppConfig.DEFAULT_WORLD_PORT);
        boolean mobileUi = prefs.getBoolean("mobileUi", true);
        boolean tapControls = prefs.getBoolean("tapControls", true);
        // Computed on the UI thread before the worker starts, so both threads see the same
        // strings.
        server = host + ":" + port;
        mode = MobileInterfaceBridge.modeName(mobileUi, tapControls);
        surface.setBootState(AndroidGameClientBootstrap.BootOutcome.Status.BOOTING.text,
                "Loading client package", server, mode);
        Context appContext = getApplicationContext();
        // Boot does class loading and reflection, so it runs off the UI thread; views are only
        // touched again inside runOnUiThread. A client that is already running or booting comes
        // back with its current outcome unchanged.
        new Thread(() -> {
            AndroidGameClientBootstrap.BootOutcome outcome =
                    new AndroidGameClientBootstrap(appContext, mobileUi, tapControls).boot(host, port);
            runOnUiThread(() -> {
                // A successful boot first removes any earlier boot error from the surface.
                if (outcome.status == AndroidGameClientBootstrap.BootOutcome.Status.RUNNING) {
                    surface.clearResolvedBootError();
                }
                surface.setBootState(outcome.status.text, outcome.detail, server, mode);
            });
        }, "LanvitixClientBoot").start();
    }

    @Override
    protected void onStart() {
        super.onStart();
        LanvitixKeepAliveService.markActivityVisible(this);
        // While the activity is visible, the service is not needed to hold the client.
        LanvitixKeepAliveService.stop(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LanvitixClientUpdater.onResume(this);
    }

    @Override
    protected void onPause() {
        MobileInputDiagnostics.beforePause(this, surface);
        super.onPause();
    }

    /** Going to the background hands a running client to the keep-alive service. */
    @Override
    protected void onStop() {
        LanvitixKeepAliveService.markActivityHidden();
        // Only RUNNING starts the service; a client still BOOTING is not handed over.
        if (AndroidGameClientBootstrap.clientStateSnapshot().status
                == AndroidGameClientBootstrap.BootOutcome.Status.RUNNING) {
            LanvitixKeepAliveService.start(this);
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        NativeClientFailureUi.unbind(this);
        AndroidMobilePlatform.release(surface);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes getIntent return this latest intent.
        setIntent(intent);
    }

    /** Shows the crash, diagnostic, red-error and input reports, newest first, as selectable text. */
    void showErrorReader() {
        StringBuilder out = new StringBuilder();
        section(out, AppCrashReporter.getLastCrashSummary(this), AppCrashReporter.getLastCrashDetails(this));
        section(out, AppCrashReporter.getLastDiagnosticSummary(this),
                AppCrashReporter.getLastDiagnosticDetails(this));
        section(out, AppCrashReporter.getLastRedErrorSummary(this),
                AppCrashReporter.getRedErrorTrackerDetails(this));
        // Order is crash, diagnostic, red error, input, input transitions, then the surface's own
        // report.
        out.append(MobileInputDiagnostics.report(this))
                .append(NativeInputTransitionEvidence.report())
                .append('\n').append(surface.buildDebugReport());
        TextView text = new TextView(this);
        text.setText(out);
        text.setTextIsSelectable(true);
        // 16 dp in pixels, for example 32 px at density 2.0.
        int padding = Math.round(16f * getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(text);
        new AlertDialog.Builder(this)
                .setTitle("Error reader")
                .setView(scroll)
                .setPositiveButton("Close", null)
                .show();
    }

    private static void section(StringBuilder out, String summary, String details) {
        // A report is skipped only when both parts are empty; otherwise it is written as the
        // summary, the details and a blank line.
        if (summary.isEmpty() && details.isEmpty()) return;
        out.append(summary).append('\n').append(details).append("\n\n");
    }

    void showNativeClientFailure(String reason) {
        // Shows the failure on the surface with the server and mode from the last boot, then
        // offers the error reader.
        surface.setBootState(AndroidGameClientBootstrap.BootOutcome.Status.FAILED.text, reason, server, mode);
        new AlertDialog.Builder(this)
                .setTitle("Game client stopped")
                .setMessage(reason)
                .setPositiveButton("Error reader", (dialog, which) -> showErrorReader())
                .setNegativeButton("Close", null)
                .show();
    }

    /** A 1x1 view the IME connects to; keys and text go to the surface's game input. */
    private static final class KeyboardInputView extends View {
        private final AndroidGameSurfaceView surface;

        KeyboardInputView(Context context, AndroidGameSurfaceView surface) {
            super(context);
            this.surface = surface;
            setFocusable(true);
            setFocusableInTouchMode(true);
        }

        @Override
        public boolean onCheckIsTextEditor() {
            // Tells the IME to treat this view as a text editor.
            return true;
        }

        /**
         * The surface builds the connection, so text goes into the game input.
         */
        @Override
        public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
            return surface.createGameInputConnection(this, outAttrs);
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            // Hardware key events are forwarded to the surface's own handlers.
            return surface.onKeyDown(keyCode, event);
        }

        @Override
        public boolean onKeyUp(int keyCode, KeyEvent event) {
            return surface.onKeyUp(keyCode, event);
        }
    }
}
