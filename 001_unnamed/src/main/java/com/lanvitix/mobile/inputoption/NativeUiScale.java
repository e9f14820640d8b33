/*
 * Binds a live client, its runtime backend and the Android view found in a bridge class to a
 * SharedPreferences-backed store for a UI scale value, then serves script calls 3212 (write) and
 * 3214 (read) against that store. bind verifies each identity by reflection and clears the binding
 * on any failure. snapshot and executeOrDelegate read the volatile binding lock-free and act only
 * while the same client and backend are still reachable, the view is attached and the caller is on
 * the client thread. Calls that don't match are passed on to
 * NativeLongPressTime.executeOrDelegate, while a matching call with no valid binding throws.
 */
package com.lanvitix.mobile.inputoption;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.lanvitix.mobile.compat.OsrsMobileRuntime;
import com.lanvitix.mobile.compat.OsrsMobileVmCompat;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import net.runelite.api.Client;

public final class NativeUiScale {
    /**
     * KEY is the preference entry holding the scale and STORE is the preferences file name.
     */
    static final String KEY = "UiScaling", STORE = "osrs.original.ui-scaling";
    /**
     * Written only inside the synchronized bind and read without locking elsewhere; null means
     * unbound.
     */
    static volatile Binding current;
    /**
     * Store.read validates the persisted range; Store.write persists and verifies by reading back.
     */
    interface Store {
        int read();
        void write(int v);
    }

    private NativeUiScale() {}

    static boolean applicationPackage(String packageName) {
        return "com.lanvitix.mobile".equals(packageName) || "com.lanvitix.mobile.localtest".equals(packageName);
    }

    public static synchronized void bind(Object rawClient, OsrsMobileVmCompat.Backend callbacks) {
        if (!(rawClient instanceof Client) || !(callbacks instanceof OsrsMobileRuntime)) {
            current = null; return;
        }
        Client client = (Client) rawClient;
        try {
            Binding b = current;
            // A binding for the same client and backend whose view is still attached is kept as
            // is, skipping the reflection and preference reads below.
            if (b != null && b.same(client, callbacks)) return;
            if (!Class.forName("unnamed.client", false, rawClient.getClass().getClassLoader())
                    .isInstance(rawClient))
                throw new IllegalStateException("Actual retained client required");
            // Reads the runtime's private "client" field and compares by identity, so a backend
            // holding a different client instance is refused.
            Field container = OsrsMobileRuntime.class.getDeclaredField("client");
            container.setAccessible(true);
            if (container.get(callbacks) != rawClient)
                throw new IllegalStateException("Actual runtime/client identity differs");
            // The static "sink" field must hold the View whose context supplies the application
            // preferences.
            Field sink = Class.forName("jvva.awt.AndroidAwtBridge", false,
                    NativeUiScale.class.getClassLoader()).getDeclaredField("sink");
            sink.setAccessible(true);
            Object surface = sink.get(null);
            if (!(surface instanceof View)) throw new IllegalStateException("Actual Android Surface required");
            View view = (View) surface;
            Context context = view.getContext();
            if (context == null || !applicationPackage(context.getPackageName()))
                throw new IllegalStateException("Actual Corvella product or isolated test application required");
            Context application = context.getApplicationContext();
            if (application == null) throw new IllegalStateException("Actual application context required");
            // The view is held weakly so the binding does not keep it alive; the supplier reports
            // false once the view is collected or detached.
            WeakReference<View> weakView = new WeakReference<>(view);
            Store store = preferences(application.getSharedPreferences(STORE, Context.MODE_PRIVATE));
            // Read only for validation: an out-of-range stored value throws here, and the catch
            // leaves the binding null.
            store.read();
            current = new Binding(
                    client, callbacks, store, () -> { View v = weakView.get(); return v != null && v.isAttachedToWindow(); });
        } catch (ReflectiveOperationException | RuntimeException | LinkageError failed) {
            current = null;
        }
    }

    static Store preferences(SharedPreferences preferences) {
        if (preferences == null) throw new NullPointerException("Actual input preferences required");
        return new Store() {
            @Override public int read() {
                // An absent entry defaults to 400; accepted values run from 25 to 400 inclusive.
                int value = preferences.getInt(KEY, 400);
                if (value < 25 || value > 400)
                    throw new IllegalStateException("Invalid persisted native UI scale");
                return value;
            }
            @Override public void write(int v) {
                // The previous value is read first so a failed commit can try to restore it;
                // commit is synchronous, so its result is known here.
                int previous = read();
                if (!preferences.edit().putInt(KEY, v).commit()) {
                    boolean restored = preferences.edit().putInt(KEY, previous).commit();
                    throw new IllegalStateException(restored ?
                            "UI-scale persistence failed; prior value restored" :
                            "UI-scale persistence and rollback failed");
                }
                // Readback also applies the range check, so a stored v outside 25 to 400 throws
                // here after it has been persisted.
                if (read() != v)
                    throw new IllegalStateException("UI-scale preference readback differs");
            }
        };
    }

    /**
     * Returns null rather than throwing whenever the binding, thread or view check fails, or the
     * store read fails.
     */
    public static Integer snapshot(Object rawClient) {
        Binding b = current;
        if (!(rawClient instanceof Client) || b == null || b.client.get() != rawClient) return null;
        try {
            if (!((Client) rawClient).isClientThread() || b.backend.get() == null || !b.attached.getAsBoolean())
                return null;
            return Integer.valueOf(b.store.read());
        } catch (RuntimeException | LinkageError unsupported) { return null; }
    }

    public static int executeOrDelegate(
            int calleeProtocol, OsrsMobileVmCompat.Stack stack,
            OsrsMobileVmCompat.Backend callbacks, boolean trusted) {
        if (calleeProtocol != 3212 && calleeProtocol != 3214)
            return NativeLongPressTime.executeOrDelegate(calleeProtocol, stack, callbacks, trusted);
        // Call 3212 needs a selector and a value on the int stack, and 3214 needs only the
        // selector; the selector must be 27. Example: with the stack ending [27, 150], 3212 writes
        // 150 and pops both entries; with it ending [27], 3214 replaces the 27 with the stored
        // scale.
        int depth = calleeProtocol == 3212 ? 2 : 1;
        if (stack.intSize < depth || stack.ints[stack.intSize - depth] != 27)
            return NativeLongPressTime.executeOrDelegate(calleeProtocol, stack, callbacks, trusted);
        Binding b = current;
        Client client = b == null ? null : b.client.get();
        if (client == null || !b.same(client, callbacks) || !client.isClientThread())
            throw new IllegalStateException("Actual bound client-thread UI-scale provider required");
        if (calleeProtocol == 3212) {
            // The value is clamped before writing, so 1000 is stored as 400 and 10 as 25, keeping
            // write inside the range read accepts.
            int value = Math.max(25, Math.min(400, stack.ints[stack.intSize - 1]));
            b.store.write(value);
            stack.intSize -= 2;
        } else {
            stack.ints[stack.intSize - 1] = b.store.read();
        }
        // Returns 1 for a handled call; failures inside the store propagate as exceptions.
        return 1;
    }

    static final class Binding {
        final WeakReference<Client> client;
        final WeakReference<OsrsMobileVmCompat.Backend> backend;
        final Store store;
        final BooleanSupplier attached;

        Binding(Client client, OsrsMobileVmCompat.Backend backend, Store store, BooleanSupplier attached) {
            this.client = new WeakReference<>(client);
            this.backend = new WeakReference<>(backend);
            this.store = store;
            this.attached = attached;
        }

        /**
         * Matching also requires the view to still be attached, so a detached view makes bind
         * rebuild the binding and makes executeOrDelegate throw.
         */
        boolean same(Client nativeClient, OsrsMobileVmCompat.Backend callbacks) {
            return this.client.get() == nativeClient && this.backend.get() == callbacks &&
                    attached.getAsBoolean();
        }
    }
}
