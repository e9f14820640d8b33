/*
 * Keeps one draw-distance value, clamped to 25..90 with a default of 25, in private
 * SharedPreferences, and applies it to the client's scenes. fromAndroid finds the application
 * context through a reflected Android view and resolves a renderer class through the client's
 * loader; any failure gives an unbound instance, whose operations throw the saved reason. set only
 * writes storage, so a new value reaches the scenes on the next pump. pump walks every world view
 * reachable from the top-level one and writes the value into both the renderer field and the
 * scene's own draw distance. All public operations are synchronized on the instance.
 */
package com.lanvitix.mobile.drawdistance;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.Set;

import net.runelite.api.Client;
import net.runelite.api.Scene;
import net.runelite.api.WorldEntity;
import net.runelite.api.WorldView;

/**
 * Owns the one reviewed native draw-distance target. Writes are only accepted
 * on the actual client thread and commit in private shared storage; the
 * reviewed actual CPU renderer field and actual GPU scene field are mutated
 * from that stored value on the same thread.
 */
public final class NativeDrawDistance {
    static final String STORE = "osrs.original.draw-distance";
    static final String KEY = "DrawDistance";
    private final Client client;
    private final Store store;
    private final Renderer renderer;
    /**
     * Null means bound; otherwise it is the message that bound() throws for every later call.
     */
    private final String unavailable;
    /**
     * Number of distinct scenes that the last pump brought to the stored value; pump and reset set
     * it to zero.
     */
    private int observedScenes;

    NativeDrawDistance(Client client, Store store, Renderer renderer) {
        if (client == null || store == null || renderer == null) {
            throw new NullPointerException("Actual draw-distance binding required");
        }
        this.client = client;
        this.store = store;
        this.renderer = renderer;
        this.unavailable = null;
        // Checks the stored value up front, so an out-of-range entry fails construction rather
        // than the first get or pump.
        checked(store.read());
    }

    /**
     * Builds an unbound instance with no collaborators; only isBound() and the exception from
     * bound() are meaningful on it.
     */
    private NativeDrawDistance(String unavailable) {
        this.client = null;
        this.store = null;
        this.renderer = null;
        this.unavailable = unavailable;
    }

    /**
     * Never throws for reflective, runtime or linkage failures: they become an unbound instance
     * whose reason holds only the exception's simple class name, for example "Actual draw-distance
     * provider unavailable: IllegalStateException".
     */
    public static NativeDrawDistance fromAndroid(Client client) {
        if (client == null) return new NativeDrawDistance("Actual native client unavailable");
        try {
            ClassLoader application = NativeDrawDistance.class.getClassLoader();
            Field sink = Class.forName("jvva.awt.AndroidAwtBridge", false, application).getDeclaredField("sink");
            sink.setAccessible(true);
            // Reading with a null receiver means "sink" must be a static field; a null value means
            // no surface exists yet.
            Object view = sink.get(null);
            if (view == null) throw new IllegalStateException("Actual Android surface unavailable");
            Object owner = Class.forName("android.view.View", false, application).getMethod("getContext").invoke(view);
            if (!(owner instanceof Context)) throw new IllegalStateException("Actual Android context unavailable");
            Context context = (Context) owner;
            // Storage is only created when the view's context belongs to one fixed package name;
            // any other package ends as unbound.
            if (!"com.lanvitix.mobile.localtest".equals(context.getPackageName())) {
                throw new IllegalStateException("Draw-distance storage requires the isolated local-test application");
            }
            Context applicationContext = context.getApplicationContext();
            if (applicationContext == null) throw new IllegalStateException("Actual application context unavailable");
            ClassLoader clients = client.getClass().getClassLoader();
            // The client must be an instance of the class named "unnamed.client" from its own loader, and
            // the renderer is resolved through that same loader.
            if (!Class.forName("unnamed.client", false, clients).isInstance(client)) {
                throw new IllegalStateException("Reviewed retained client required");
            }
            SharedPreferences prefs = applicationContext.getSharedPreferences(STORE, Context.MODE_PRIVATE);
            // Also reaches the catch below when the stored value is out of range, because the
            // constructor validates it.
            return new NativeDrawDistance(client, preferenceStore(prefs), new ActualRenderer(clients));
        } catch (ReflectiveOperationException | RuntimeException | LinkageError failure) {
            String type = failure.getClass().getSimpleName();
            return new NativeDrawDistance("Actual draw-distance provider unavailable: " + type);
        }
    }

    static Store preferenceStore(SharedPreferences prefs) {
        if (prefs == null) throw new NullPointerException("Private DrawDistance preferences");
        return new Store() {
            // A missing key reads as 25, which passes checked().
            @Override public int read() { return prefs.getInt(KEY, 25); }
            @Override public void write(int value) {
                // Reads and validates the current value first, so a corrupt stored value blocks
                // any new write, and it is kept as the rollback value.
                int previous = checked(read());
                // commit() writes synchronously and returns false on failure; in that case the
                // previous value is written back before the exception is thrown.
                if (!prefs.edit().putInt(KEY, value).commit()) {
                    boolean restored = prefs.edit().putInt(KEY, previous).commit();
                    throw new IllegalStateException(restored ? "DrawDistance persistence failed; prior value restored"
                            : "DrawDistance persistence and rollback failed");
                }
            }
        };
    }

    /**
     * Clamps rather than rejects: 10 becomes 25, 120 becomes 90 and 50 stays 50.
     */
    static int normalize(int value) {
        return Math.max(25, Math.min(90, value));
    }

    /**
     * Unlike normalize, an out-of-range value is an error here, because it can only come from
     * storage.
     */
    private static int checked(int value) {
        if (value < 25 || value > 90) throw new IllegalStateException("Invalid persisted draw distance");
        return value;
    }

    public boolean isBound() { return unavailable == null; }

    private void bound() {
        if (!isBound()) throw new IllegalStateException(unavailable);
    }

    private void thread() {
        bound();
        if (!client.isClientThread()) throw new IllegalStateException("Actual client thread required");
    }

    /**
     * Needs only a bound instance, not the client thread, because it reads storage alone.
     */
    public synchronized int get() {
        bound();
        return checked(store.read());
    }

    /**
     * Requires the client thread and clamps the value before storing it; the scenes change only on
     * the next pump.
     */
    public synchronized void set(int value) {
        thread();
        store.write(normalize(value));
    }

    /**
     * Breadth-first walk from the top-level world view through each world entity's own world view.
     */
    public synchronized void pump() {
        thread();
        int durable = checked(store.read());
        observedScenes = 0;
        WorldView root = client.getTopLevelWorldView();
        if (root == null) return;
        // These sets compare by identity, so each view and scene object is handled once, even if
        // several entities lead to it or the views form a cycle.
        Set<WorldView> seenWorlds = Collections.newSetFromMap(new IdentityHashMap<WorldView, Boolean>());
        Set<Scene> seenScenes = Collections.newSetFromMap(new IdentityHashMap<Scene, Boolean>());
        Deque<WorldView> pending = new ArrayDeque<>();
        pending.add(root);
        while (!pending.isEmpty()) {
            WorldView world = pending.removeFirst();
            if (!seenWorlds.add(world)) continue;
            if (world.worldEntities() != null) {
                for (WorldEntity probe : world.worldEntities()) {
                    if (probe != null && probe.getWorldView() != null) {
                        pending.addLast(probe.getWorldView());
                    }
                }
            }
            Scene scene = world.getScene();
            // A scene shared by several world views is updated and counted only once.
            if (scene == null || !seenScenes.add(scene)) continue;
            // Each side is written only when it differs from the stored value.
            if (renderer.software(scene) != durable) renderer.software(scene, durable);
            if (scene.getDrawDistance() != durable) scene.setDrawDistance(durable);
            // Both values are read back after writing; a mismatch aborts the walk, and scenes
            // updated before it keep their new value.
            if (renderer.software(scene) != durable || scene.getDrawDistance() != durable) {
                throw new IllegalStateException("Actual CPU/GPU scene distance mutation did not commit");
            }
            observedScenes++;
        }
    }

    /** Noninvasive native forget: leaves storage and scene state for re-entry. */
    public synchronized void reset() {
        bound();
        observedScenes = 0;
    }

    /**
     * Package-level read of the count from the last pump.
     */
    int observedScenes() { return observedScenes; }

    /**
     * read() must return 25..90, or get, pump and the constructor throw.
     */
    interface Store {
        int read();
        void write(int value);
    }

    interface Renderer {
        int software(Scene scene);
        void software(Scene scene, int value);
    }

    /**
     * Reads the distance from a reflected field and writes it through a reflected setter, both on
     * one class that is loaded from the client's class loader.
     */
    private static final class ActualRenderer implements Renderer {
        final Class<?> type;
        final Field distance;
        final Method setter;

        /**
         * Requires a Scene subtype with an int instance field and a public void setter taking an
         * int; any other shape throws, and fromAndroid turns that into an unbound instance.
         */
        ActualRenderer(ClassLoader loader) throws ReflectiveOperationException {
            type = Class.forName("unnamed.EntityVisibility", false, loader);
            distance = type.getDeclaredField("renderDistance");
            setter = type.getDeclaredMethod("setRenderDistance", int.class);
            if (!Scene.class.isAssignableFrom(type) || distance.getType() != int.class
                    || Modifier.isStatic(distance.getModifiers())
                    || setter.getReturnType() != void.class
                    || !Modifier.isPublic(setter.getModifiers())) {
                throw new IllegalStateException("Reviewed actual CPU scene ABI differs");
            }
            distance.setAccessible(true);
            setter.setAccessible(true);
        }

        /**
         * Rejects Scene objects that are not instances of the reflected class, because the field
         * and setter apply only to it.
         */
        private void actual(Scene scene) {
            if (!type.isInstance(scene)) throw new IllegalStateException("Actual retained Scene required");
        }

        @Override public int software(Scene scene) {
            actual(scene);
            try {
                return distance.getInt(scene);
            } catch (IllegalAccessException failure) {
                throw new IllegalStateException(failure);
            }
        }

        @Override public void software(Scene scene, int value) {
            actual(scene);
            try {
                // Writes through the setter rather than the field; a failure inside the setter is
                // wrapped as an IllegalStateException.
                setter.invoke(scene, value);
            } catch (ReflectiveOperationException failure) {
                throw new IllegalStateException("Actual CPU visibility rebuild failed", failure);
            }
        }
    }
}
