/*
 * Connects the title music state held in OriginalTitleMusic to the running client through
 * reflection, and exposes static entry points that act on the single bound instance. bind creates
 * that instance for a Client runtime, and unbind clears it only for that same runtime. Each static
 * method reads the volatile bound field once into a local, so a concurrent unbind cannot null it
 * mid-call. pump does its work only on the client thread while a login screen is up: it opens the
 * world selector if another thread asked for it, refreshes worldOpen, and drives the music state
 * through NativeBackend.
 */
package com.lanvitix.mobile;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import net.runelite.api.Client;
import net.runelite.api.GameState;
import net.runelite.api.MidiRequest;

final class OsrsStartupMusic {
    private static volatile OsrsStartupMusic bound;
    private final Client client;
    private final OriginalTitleMusic state;
    /**
     * Set from any thread and consumed by pump with getAndSet, so several requests made before one
     * pump open the selector only once.
     */
    private final AtomicBoolean worldRequested = new AtomicBoolean();
    /**
     * Reflective handles and the backend are resolved lazily on first use and then reused.
     */
    private NativeBackend nativeBackend;
    private Field nativeWorldOpen;
    private Method openWorldSelector;
    private Field titlePadding;
    /**
     * Written by pump on the client thread and read from other threads through worldSelectorOpen.
     */
    private volatile boolean worldOpen;
    private OsrsStartupMusic(Client client, Context context) {
        this.client = client;
        // The chosen volume persists in private preferences, defaulting to 25 when nothing has
        // been stored.
        final SharedPreferences preferences = context.getSharedPreferences(
                "osrs.original.startup", Context.MODE_PRIVATE);
        this.state = new OriginalTitleMusic(new OriginalTitleMusic.Settings() {
            @Override
            public int read() {
                return preferences.getInt("TitleVolume", 25);
            }

            @Override
            public void write(int percent) {
                preferences.edit().putInt("TitleVolume", percent).apply();
            }
        });
    }

    /**
     * Passing anything other than a Client drops whatever was bound before.
     */
    static void bind(Object runtime, Context context) {
        bound = runtime instanceof Client
                ? new OsrsStartupMusic((Client) runtime, context)
                : null;
    }

    static OriginalTitleMusic.Snapshot snapshot() {
        OsrsStartupMusic owner = bound;
        // With nothing bound, a fixed default snapshot is returned, built with the same 25 as the
        // preference default.
        return owner == null ? new OriginalTitleMusic.Snapshot(false, true, 25)
                : owner.state.snapshot();
    }

    static void toggle() {
        OsrsStartupMusic owner = bound;
        if (owner != null) owner.state.toggle();
    }

    static void select(int percent) {
        OsrsStartupMusic owner = bound;
        if (owner != null) owner.state.select(percent);
    }

    static void requestWorldSelector() {
        OsrsStartupMusic owner = bound;
        if (owner != null) owner.worldRequested.set(true);
    }

    static boolean worldSelectorOpen() {
        OsrsStartupMusic owner = bound;
        return owner != null && owner.worldOpen;
    }

    static void unbind(Object runtime) {
        OsrsStartupMusic owner = bound;
        // Identity comparison keeps an older runtime's unbind from clearing a newer binding.
        if (owner != null && owner.client == runtime) bound = null;
    }

    static int framePadding() {
        OsrsStartupMusic owner = bound;
        // Reads a static int by reflection, caching the Field, and scales it by a fixed
        // multiplier; a result outside 0 to 2048 or any reflective failure gives -1, the same as
        // when unbound.
        if (owner == null) return -1;
        try {
            Field field = owner.titlePadding;
            if (field == null) {
                Class<?> hooks = Class.forName("unnamed.ClientState", false,
                        owner.client.getClass().getClassLoader());
                field = hooks.getDeclaredField("xOffset");
                field.setAccessible(true);
                owner.titlePadding = field;
            }
            int value = (-558458943 * field.getInt(null));
            return value >= 0 && value <= 2048 ? value : -1;
        } catch (Exception | LinkageError ignored) {
            return -1;
        }
    }

    static void pump(Object runtime) {
        OsrsStartupMusic owner = bound;
        // Work happens only for the bound runtime and only on its client thread.
        if (owner == null || owner.client != runtime || !owner.client.isClientThread())
            return;
        GameState gameState = owner.client.getGameState();
        if (gameState != GameState.LOGIN_SCREEN
                && gameState != GameState.LOGIN_SCREEN_AUTHENTICATOR) {
            // Off the login screens the music state is cleared and any pending world request is
            // dropped, so it cannot fire on the next login screen.
            owner.state.clear();
            owner.worldRequested.set(false);
            owner.worldOpen = false;
            return;
        }
        try {
            if (owner.nativeWorldOpen == null) {
                ClassLoader loader = owner.client.getClass().getClassLoader();
                owner.nativeWorldOpen = Class.forName("unnamed.ClientState", false, loader)
                        .getDeclaredField("worldSelectorOpen");
                owner.nativeWorldOpen.setAccessible(true);
                owner.openWorldSelector = Class.forName("unnamed.Category2", false, loader)
                        .getDeclaredMethod("resetCounters", int.class);
                owner.openWorldSelector.setAccessible(true);
            }
            // The flag is consumed before invoking, so a throwing invoke does not retry the
            // request on the next pump.
            if (owner.worldRequested.getAndSet(false)) {
                owner.openWorldSelector.invoke(null, 1986206376);
            }
            owner.worldOpen = owner.nativeWorldOpen.getBoolean(null);
            // If the constructor throws, nativeBackend stays null and the next pump tries again.
            if (owner.nativeBackend == null) {
                owner.nativeBackend = new NativeBackend(owner.client);
            }
            owner.state.pump(owner.nativeBackend, true, true);
        } catch (Exception | LinkageError ignored) {
            // Native hooks unavailable: drop the title music state.
            owner.state.clear();
        }
    }

    /**
     * Carries out the Backend operations on reflected client members, all resolved in the
     * constructor; a missing class or member makes construction throw, which pump catches.
     */
    private static final class NativeBackend implements OriginalTitleMusic.Backend {
        private final Object preferences;
        private final Field disabled;
        private final Method disabledSetter;
        private final Field archive;
        private final Constructor<?> requestConstructor;
        private final Field requestVolume;
        private final Method play;
        private final Method mixerVolume;
        private final Method stop;
        private Object lastRequest;

        NativeBackend(Client client) throws Exception {
            ClassLoader loader = client.getClass().getClassLoader();
            Class<?> util = Class.forName("unnamed.UserSettings", false, loader);
            preferences = client.getPreferences();
            // The client's preferences object must be an instance of the reflected settings class,
            // since later reads and writes go through its members.
            if (!util.isInstance(preferences)) {
                throw new IllegalStateException("Native title preference unavailable");
            }
            disabled = util.getDeclaredField("clickSounds");
            disabled.setAccessible(true);
            disabledSetter = util.getDeclaredMethod("setAreaSoundEnabled", boolean.class, byte.class);
            disabledSetter.setAccessible(true);

            Class<?> loader2 = Class.forName("unnamed.Archive", false, loader);
            Class<?> request = Class.forName("unnamed.TrackState", false, loader);
            archive = Class.forName("unnamed.Category2", false, loader).getDeclaredField("sharedPool");
            archive.setAccessible(true);
            requestConstructor = request.getConstructor(
                    loader2, String.class, String.class, int.class, boolean.class);
            requestVolume = request.getDeclaredField("targetLevel");
            requestVolume.setAccessible(true);
            Class<?> arrays = Class.forName("unnamed.ScriptOpcodes2", false, loader);
            play = arrays.getDeclaredMethod("rebuildLayout", ArrayList.class, int.class,
                    int.class, int.class, int.class, boolean.class, int.class);
            play.setAccessible(true);
            Class<?> player = Class.forName("unnamed.RegionLoader2", false, loader);
            mixerVolume = player.getDeclaredMethod("setSelectedIndex", int.class, int.class);
            mixerVolume.setAccessible(true);
            Class<?> pcm = Class.forName("unnamed.MidiManager", false, loader);
            stop = pcm.getDeclaredMethod("setOrigin", int.class, int.class);
            stop.setAccessible(true);
        }

        @Override
        public boolean muted() throws Exception {
            return disabled.getBoolean(preferences);
        }

        @Override
        public void muted(boolean muted) throws Exception {
            // The setter is checked by reading the field back, and a mismatch throws so the caller
            // sees a failed write.
            disabledSetter.invoke(preferences, muted, (byte) 0);
            if (muted() != muted) {
                throw new IllegalStateException("Native title mute write did not apply");
            }
        }

        @Override
        public boolean start(int percent) throws Exception {
            // Returns false without playing when the shared archive is not loaded yet or the built
            // request has a negative archive id.
            Object groups = archive.get(null);
            if (groups == null) return false;
            Object request = requestConstructor.newInstance(
                    groups, "scape main", "",
                    OriginalTitleMusic.nativeVolume(percent), false);
            if (!(request instanceof MidiRequest)
                    || ((MidiRequest) request).getArchiveId() < 0) {
                return false;
            }
            // The play method takes a list, so the single request is wrapped in a one-element
            // ArrayList.
            ArrayList<Object> requests = new ArrayList<>();
            requests.add(request);
            play.invoke(null, requests, 0, 0, 0, 100, false, -596436936);
            // Kept so that later volume changes can also update the playing request.
            lastRequest = request;
            return true;
        }

        @Override
        public void volume(int percent) throws Exception {
            // The percent is converted once, then written into the last request, if any, and
            // passed to the mixer method.
            int value = OriginalTitleMusic.nativeVolume(percent);
            Object request = lastRequest;
            if (request != null) requestVolume.setInt(request, -1471545367 * value);
            mixerVolume.invoke(null, value, -1821477672);
        }

        @Override
        public void stop() throws Exception {
            stop.invoke(null, 0, 0);
            // Cleared so later volume calls no longer write into a stopped request.
            lastRequest = null;
        }
    }
}
