/*
 * Starts the game client at most once per process and records each attempt as a BootOutcome. The
 * client class loads from a jar in the app's files directory, and the login, music and volume
 * bridges are bound to it. Its callbacks are then wrapped by the jar's own bridge around the
 * mobile Hooks, after which the applet stub is set and init and start are called reflectively. Any
 * missing class or member, or any thrown failure, unbinds what was bound and stores a failed
 * outcome.
 */
package com.lanvitix.mobile;

import android.content.Context;

import com.lanvitix.mobile.audio.PcmMasterVolume;
import com.lanvitix.mobile.input.OriginalMobileInputProfile;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.List;

import jvva.applet.Applet;
import jvva.awt.AndroidAwtBridge;

import net.runelite.api.Client;
import net.runelite.api.hooks.Callbacks;
import net.runelite.api.widgets.Widget;
import net.runelite.api.widgets.WidgetItem;

import pl.lanlemex.runelite.injector.inject.hwid.HWID;

/**
 * Boots the client package: loads it from lanvitix-client.jar in a child class loader of the app,
 * creates and starts `client` over an AndroidAppletStub, and wires the mobile hooks around it.
 * One client runs per process; the last outcome is kept for clientStateSnapshot.
 */
final class AndroidGameClientBootstrap {
    /**
     * Looked up in the app's files directory, so it must be placed there before boot.
     */
    private static final String CLIENT_PACKAGE = "lanvitix-client.jar";
    /**
     * Written by the boot thread and read from the UI thread through clientStateSnapshot, hence
     * volatile.
     */
    private static volatile BootOutcome state =
            new BootOutcome(BootOutcome.Status.IDLE, "Preparing Android renderer");

    private final Context context;
    private final boolean mobileUi;
    private final boolean tapControls;

    /**
     * Keeps the application context, which outlives the activity that constructs this.
     */
    AndroidGameClientBootstrap(Context context, boolean mobileUi, boolean tapControls) {
        this.context = context.getApplicationContext();
        this.mobileUi = mobileUi;
        this.tapControls = tapControls;
    }

    static BootOutcome clientStateSnapshot() {
        return state;
    }

    /**
     * Returns the running or booting outcome unchanged when a client already exists, so the
     * activity and the keep-alive service never start a second one.
     */
    BootOutcome boot(String host, int port) {
        // The check and the BOOTING write share the class lock, so two concurrent calls cannot
        // both pass; the slow loading runs after the lock is released. PACKAGE_MISSING,
        // SHIM_MISSING and FAILED do not block a later retry.
        synchronized (AndroidGameClientBootstrap.class) {
            if (state.status == BootOutcome.Status.RUNNING || state.status == BootOutcome.Status.BOOTING) {
                return state;
            }
            state = new BootOutcome(BootOutcome.Status.BOOTING, "Loading client package");
        }
        HWID.initialize(context);
        File jar = new File(context.getFilesDir(), CLIENT_PACKAGE);
        ClassLoader loader = null;
        Class<?> clientType = null;
        try {
            if (jar.isFile()) {
                // The app's loader is the parent, so shared types such as Client, Callbacks and
                // Applet resolve to the app's classes and the casts below hold.
                loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
                // Passing false leaves the class uninitialised until the constructor runs.
                clientType = Class.forName("unnamed.client", false, loader);
            }
        } catch (Exception | LinkageError missing) {
            clientType = null;
        }
        if (clientType == null) {
            // Also handles a null loader when the jar was never a file.
            closeLoader(loader);
            return state = new BootOutcome(BootOutcome.Status.PACKAGE_MISSING,
                    "Client package missing: " + jar.getPath());
        }
        // The generation is registered before the constructor runs, so a failure from here on is
        // recorded under it.
        long generation = AppCrashReporter.currentNativeGeneration() + 1L;
        AppCrashReporter.beginNativeClient(generation);
        Object client = null;
        // Decides whether the failure paths may still close the loader.
        boolean initCalled = false;
        try {
            client = clientType.getConstructor().newInstance();
            OsrsNativeLoginBridge.bind(client);
            OsrsStartupMusic.bind(client, context);
            PcmMasterVolume.bind(client, context);
            // One Hooks instance serves as the frame, interface-draw and widget-layer hook.
            Hooks hooks = new Hooks((Client) client);
            // The jar's Native629VmBridge wraps the mobile callbacks, and the client receives the
            // wrapped object, not the raw one.
            Callbacks wrapped = (Callbacks) exposed(Class.forName("unnamed.Native629VmBridge", false, loader),
                    "wrapCallbacks", Object.class, Callbacks.class)
                    .invoke(null, client, new AndroidClientCallbacks(client, hooks, hooks, hooks));
            exposed(clientType, "setCallbacks", Callbacks.class).invoke(client, wrapped);
            // Installed before init; release clears it again on failure.
            AndroidAwtBridge.setDirectInputSink(new DirectInputBridge());
            // The client keeps its disk cache under the user home it reads from jagex.userhome.
            System.setProperty("jagex.userhome", context.getFilesDir().getPath());
            ((Applet) client).setStub(new AndroidAppletStub(host, port, context
                    .getSharedPreferences("lanvitix_mobile", Context.MODE_PRIVATE).getString("rsaModulus", null)));
            AndroidAwtBridge.reportClientStatus("Calling applet init and start");
            Method init = exposed(clientType, "init");
            // From init on, the client's own thread runs and loads classes from the loader.
            initCalled = true;
            init.invoke(client);
            exposed(clientType, "start").invoke(client);
            return state = new BootOutcome(BootOutcome.Status.RUNNING,
                    MobileInterfaceBridge.modeName(mobileUi, tapControls) + " on " + host + ":" + port);
        } catch (ShimMissing | ClassNotFoundException missing) {
            release(client);
            if (!initCalled) closeLoader(loader);
            return state = new BootOutcome(BootOutcome.Status.SHIM_MISSING,
                    "Patched client did not expose " + missing.getMessage());
        } catch (Throwable failure) {
            release(client);
            if (!initCalled) closeLoader(loader);
            // Reflective calls wrap the client's own exception, so it is unwrapped for the crash
            // report and the detail text.
            Throwable cause = failure instanceof InvocationTargetException ? failure.getCause() : failure;
            AppCrashReporter.recordNativeFailure(generation, "Client start failed", cause);
            return state = new BootOutcome(BootOutcome.Status.FAILED, "Client start failed: " + cause);
        }
    }

    /**
     * Only public methods count, as getMethod is used; a missing or unlinkable one becomes
     * ShimMissing named Owner.member.
     */
    private static Method exposed(Class<?> owner, String name, Class<?>... parameters)
            throws ShimMissing {
        try {
            return owner.getMethod(name, parameters);
        } catch (NoSuchMethodException | LinkageError missing) {
            throw new ShimMissing(owner.getName() + "." + name);
        }
    }

    /**
     * A null client means construction failed before anything was bound.
     */
    private static void release(Object client) {
        if (client == null) return;
        AndroidAwtBridge.setDirectInputSink(null);
        OsrsNativeLoginBridge.unbind(client);
        OsrsStartupMusic.unbind(client);
        PcmMasterVolume.unbind(client);
    }

    /**
     * Null and non-URL loaders are ignored, and a failed close is swallowed.
     */
    private static void closeLoader(ClassLoader loader) {
        if (!(loader instanceof URLClassLoader)) return;
        try {
            ((URLClassLoader) loader).close();
        } catch (IOException ignored) {
        }
    }

    private static final class ShimMissing extends Exception {
        ShimMissing(String member) {
            super(member);
        }
    }

    /**
     * Immutable pair of a status and the detail text shown with it; the three failure statuses
     * share one text, so only the detail tells them apart.
     */
    static final class BootOutcome {
        /** Each status carries the text AndroidGameSurfaceView shows and recognises. */
        enum Status {
            IDLE("Starting client"),
            BOOTING("Booting client"),
            RUNNING("Client running"),
            PACKAGE_MISSING("Client failed"),
            SHIM_MISSING("Client failed"),
            FAILED("Client failed");

            final String text;

            Status(String text) {
                this.text = text;
            }
        }

        final Status status;
        final String detail;

        BootOutcome(Status status, String detail) {
            this.status = status;
            this.detail = detail;
        }
    }

    interface FrameHook {
        void tickEnd();

        void frame();

        void draw();

        void pixelsDrawn();
    }

    interface InterfaceDrawHook {
        void drawInterface(int groupId, List<WidgetItem> items);
    }

    interface WidgetLayerHook {
        void drawLayer(Widget layer, List<WidgetItem> items);
    }

    /**
     * Runs on the client thread: sizes the client on the login screens, drives the startup music
     * and the original mobile UI runtimes every frame, and marks the client booted once its first
     * frame reached the surface.
     */
    private final class Hooks implements FrameHook, InterfaceDrawHook, WidgetLayerHook {
        /**
         * All five runtimes are created together, null when mobileUi is off, so frame tests ui
         * alone.
         */
        private final Client client;
        private final OriginalMobileUiRuntime ui;
        private final OriginalMobileHudRuntimeV2 hud;
        private final OriginalMobileSettingsRuntime settings;
        private final OriginalMobilePanelRuntime panels;
        private final OriginalMobileBuffRuntime buffs;
        private final NativeLoginCanvas loginCanvas = new NativeLoginCanvas();
        /**
         * Only the first pixelsDrawn reports the boot to the keep-alive service.
         */
        private boolean booted;

        Hooks(Client client) {
            this.client = client;
            ui = mobileUi ? new OriginalMobileUiRuntime(client, context.getAssets()) : null;
            hud = mobileUi ? new OriginalMobileHudRuntimeV2(client, context.getAssets()) : null;
            settings = mobileUi ? new OriginalMobileSettingsRuntime(client, context.getAssets()) : null;
            panels = mobileUi ? new OriginalMobilePanelRuntime(client, context.getAssets()) : null;
            buffs = mobileUi ? new OriginalMobileBuffRuntime(client, context.getAssets()) : null;
        }

        @Override public void tickEnd() {
            // Everything here runs per frame, so it also sees the login screens, where no ticks run.
        }

        /**
         * Sizes the login canvas, pumps the music, then, with the mobile UI on, advances each
         * runtime with the same game state name. ui's result decides whether the original UI input
         * is admitted.
         */
        @Override public void frame() {
            // On the login screens the client takes the login canvas for the surface's size.
            int[] size = OsrsMobileViewport.loginCanvas(AndroidAwtBridge.getSurfaceWidth(),
                    AndroidAwtBridge.getSurfaceHeight());
            try {
                loginCanvas.apply(client, size[0], size[1]);
            } catch (Exception failure) {
                // A failed resize is rethrown unchecked, so it surfaces on the client thread and
                // does not go quiet.
                throw new IllegalStateException("Login canvas not applied", failure);
            }
            OsrsStartupMusic.pump(client);
            if (ui == null) return;
            String gameState = client.getGameState().name();
            OriginalMobileInputProfile.setOriginalUiAdmitted(ui.advance(gameState));
            hud.advance(gameState);
            settings.advance(gameState);
            panels.advance(gameState);
            buffs.advance(gameState);
        }

        @Override public void draw() {
        }

        @Override public void pixelsDrawn() {
            if (!booted) {
                booted = true;
                LanvitixKeepAliveService.markClientBooted(context);
            }
        }

        @Override public void drawInterface(int groupId, List<WidgetItem> items) {
            AndroidAwtBridge.drawInterface(groupId);
        }

        @Override public void drawLayer(Widget layer, List<WidgetItem> items) {
            // The top 16 bits of a widget id hold the group, so id 10616837 (162 << 16 | 5) draws
            // group 162.
            AndroidAwtBridge.drawInterface(layer.getId() >>> 16);
        }
    }

    /**
     * Key, mouse and wheel events go on to the client's own canvas listeners; the bridge only
     * follows the pointer, so a direct orb action can press and release where the touch rests.
     */
    static final class DirectInputBridge implements AndroidAwtBridge.DirectInputSink {
        /**
         * Stays -1 until the first mouse event, which dispatchNative160Action treats as no
         * pointer.
         */
        private volatile int pointerX = -1;
        private volatile int pointerY = -1;

        @Override public boolean dispatchKeyEvent(int action, int keyCode, char keyChar) {
            return false;
        }

        @Override public boolean dispatchMouseEvent(int action, int canvasX, int canvasY, int button) {
            pointerX = canvasX;
            pointerY = canvasY;
            return false;
        }

        @Override public boolean dispatchMouseWheelEvent(int canvasX, int canvasY, int wheelRotation) {
            return false;
        }

        /** Orbs 0, 2, 3 and 9 are plain clicks; the quick-prayer setup (5) has no direct path. */
        @Override public boolean dispatchNative160Action(int action) {
            // Reads each volatile once, so the press and the release use the same point.
            int x = pointerX;
            int y = pointerY;
            if (action == 5 || x < 0 || y < 0) return false;
            // The non-short-circuit & sends the release (502) even when the press (501) is not
            // taken.
            return AndroidAwtBridge.dispatchMouseEvent(501, x, y, 1)
                    & AndroidAwtBridge.dispatchMouseEvent(502, x, y, 1);
        }

        @Override public boolean isQuickPrayerSetupOpen() {
            return false;
        }

        @Override public boolean retryTradeRequest(String playerName, int slotHint, int actionHint) {
            return false;
        }

        /**
         * Returns -1 in every case; the bridge keeps no run state.
         */
        @Override public int getNativeRunEnabledState() {
            return -1;
        }
    }
}
