/*
 * Implements OriginalMobilePlatform.Source on Android, keeping one static current instance built
 * from a host's application context and published to OriginalMobilePlatform. Keyboard, safe area,
 * attachment, native generation and geometry queries go through a SurfacePlatformState whose
 * Access callbacks forward to the host and its View. Battery and Wi-Fi state come from system
 * services. The chat timestamp mode is kept in SharedPreferences through ChatTimestampMode. bind,
 * unbind, invalidateNativeSession and release are synchronized on the class: bind reuses or
 * replaces current and then attaches the host, unbind only detaches it, and release tears the
 * instance down.
 */
package com.lanvitix.mobile.platform;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.view.View;

/** Android implementation of the mobile platform: keyboard, battery,
 *  Wi-Fi, safe area and the persisted chat timestamp mode. */
public final class AndroidMobilePlatform implements OriginalMobilePlatform.Source {
    /** View and native runtime generation backing a session. */
    public interface Host {
        View mobilePlatformView();
        void mobilePlatformShowKeyboard(String value, int limit, boolean numeric);
        void mobilePlatformHideKeyboard();
        long mobilePlatformNativeGeneration();
        /** Key identifying the current window geometry. */
        Object mobilePlatformGeometryKey();
        OriginalMobilePlatform.SafeArea mobilePlatformSafeArea();
    }

    private static AndroidMobilePlatform current;

    private final Context context;
    private final ChatTimestampMode timestamp;
    /**
     * Adapter through which SurfacePlatformState reaches a host: attachment checks, posting and
     * cancelling use the host's View, and everything else calls the matching Host method.
     */
    private final SurfacePlatformState<Host> surface =
            new SurfacePlatformState<Host>(new SurfacePlatformState.Access<Host>() {
                @Override public boolean attached(Host host) {
                    return host.mobilePlatformView().isAttachedToWindow();
                }
                @Override public boolean post(Host host, Runnable action) {
                    return host.mobilePlatformView().post(action);
                }
                @Override public void cancel(Host host, Runnable action) {
                    host.mobilePlatformView().removeCallbacks(action);
                }
                @Override public void show(Host host, String value, int limit, boolean numeric) {
                    host.mobilePlatformShowKeyboard(value, limit, numeric);
                }
                @Override public void hide(Host host) {
                    host.mobilePlatformHideKeyboard();
                }
                @Override public OriginalMobilePlatform.SafeArea safeArea(Host host) {
                    return host.mobilePlatformSafeArea();
                }
                @Override public long generation(Host host) {
                    return host.mobilePlatformNativeGeneration();
                }
                @Override public Object geometry(Host host) {
                    return host.mobilePlatformGeometryKey();
                }
            });

    /**
     * The host is not stored here; bind attaches it afterwards through surface.attach.
     */
    private AndroidMobilePlatform(Host host) {
        // Keep only the application context.
        context = host.mobilePlatformView().getContext().getApplicationContext();
        final SharedPreferences prefs = context.getSharedPreferences(
                "osrs.original.mobile-platform", Context.MODE_PRIVATE);
        timestamp = new ChatTimestampMode(new ChatTimestampMode.Store() {
            @Override public int read(int fallback) {
                return prefs.getInt("ChatTimestampMode", fallback);
            }
            @Override public void write(int value) {
                // commit writes synchronously and returns false on failure, which becomes an
                // exception so ChatTimestampMode.set reports the lost save.
                if (!prefs.edit().putInt("ChatTimestampMode", value).commit()) {
                    throw new IllegalStateException(
                            "Chat timestamp preference could not be saved");
                }
            }
        });
    }

    /** Attaches the host, replacing the current platform when its context
     *  changed or it is no longer available. */
    public static synchronized void bind(Host host) {
        if (host == null) {
            throw new NullPointerException("host");
        }
        Context app = host.mobilePlatformView().getContext().getApplicationContext();
        if (app == null) {
            throw new IllegalStateException(
                    "Actual Android application context unavailable");
        }
        // Reuse needs the identical application context object and a surface that is still
        // available; otherwise the old instance releases its surface and is unbound before a new
        // one replaces it.
        if (current == null || current.context != app || !current.isAvailable()) {
            if (current != null) {
                current.surface.release();
                OriginalMobilePlatform.unbind(current);
            }
            current = new AndroidMobilePlatform(host);
        }
        // Runs for reused and new instances alike; requestApplyInsets then asks the view to
        // dispatch its window insets again.
        current.surface.attach(host);
        OriginalMobilePlatform.bind(current);
        host.mobilePlatformView().requestApplyInsets();
    }

    public static synchronized void unbind(Host host) {
        if (current != null) {
            // Unlike release, this keeps current and its OriginalMobilePlatform binding and only
            // asks the surface to detach the host.
            current.surface.detach(host);
        }
    }

    /** Invalidates the native session of the current surface, if any. */
    public static synchronized void invalidateNativeSession() {
        if (current != null) {
            current.surface.invalidateNativeSession();
        }
    }

    /** Releases the current platform when the host owns its surface. */
    public static synchronized void release(Host host) {
        // Proceeds only when surface.owns(host) is true, so release from any other host leaves
        // current untouched.
        if (current != null && current.surface.owns(host)) {
            current.surface.release();
            OriginalMobilePlatform.unbind(current);
            current = null;
        }
    }

    @Override
    public boolean isAvailable() {
        return context != null && surface.available();
    }

    @Override
    public boolean isAttached() {
        return surface.attached();
    }

    @Override
    public void hideKeyboard() {
        surface.hide();
    }

    /** Returns null when no platform is bound. */
    public static Object keyboardDismissalWitness(Host host, long editorGeneration) {
        // Read the current bridge under the class lock, then query it
        // outside the lock.
        AndroidMobilePlatform bridge;
        synchronized (AndroidMobilePlatform.class) {
            bridge = current;
        }
        return bridge == null ? null
                : bridge.surface.keyboardDismissalWitness(host, editorGeneration);
    }

    @Override
    public void showKeyboard(String value, int limit, boolean numericOnly) {
        surface.show(value, limit, numericOnly);
    }

    private Intent battery() {
        // Registering a null receiver for the sticky ACTION_BATTERY_CHANGED broadcast returns its
        // last value without subscribing; null means no such broadcast is available.
        Intent battery = context.registerReceiver(null,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            throw new IllegalStateException(
                    "Android battery information is unavailable");
        }
        return battery;
    }

    public static boolean keyboardDismissalStillCurrent(Host host, long editorGeneration,
            Object witness) {
        AndroidMobilePlatform bridge;
        // Same pattern as keyboardDismissalWitness: the lock covers only the read of current, and
        // the surface check runs outside it.
        synchronized (AndroidMobilePlatform.class) {
            bridge = current;
        }
        // False when no platform is bound; otherwise SurfacePlatformState answers for this host,
        // editor generation and witness.
        return bridge != null
                && bridge.surface.keyboardDismissalStillCurrent(host, editorGeneration, witness);
    }

    @Override
    public int batteryPercent() {
        Intent battery = battery();
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Level and scale default to -1 when missing; turning them into a percent is left to
        // OriginalMobilePlatform.batteryPercent.
        return OriginalMobilePlatform.batteryPercent(level, scale);
    }

    @Override
    public boolean isCharging() {
        Intent battery = battery();
        int status = battery.getIntExtra(BatteryManager.EXTRA_STATUS,
                BatteryManager.BATTERY_STATUS_UNKNOWN);
        // A missing or unknown status throws rather than reporting not charging, and a FULL
        // battery counts as charging.
        if (status == BatteryManager.BATTERY_STATUS_UNKNOWN) {
            throw new IllegalStateException(
                    "Android charging status is unavailable");
        }
        return status == BatteryManager.BATTERY_STATUS_CHARGING
                || status == BatteryManager.BATTERY_STATUS_FULL;
    }

    @Override
    public boolean isWifi() {
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            throw new IllegalStateException(
                    "Android connectivity service is unavailable");
        }
        // API 23 and later use the active Network's capabilities; no active network means not
        // Wi-Fi, while missing capabilities for an existing network throws.
        if (Build.VERSION.SDK_INT >= 23) {
            Network active = cm.getActiveNetwork();
            if (active == null) return false;
            NetworkCapabilities capabilities = cm.getNetworkCapabilities(active);
            if (capabilities == null) {
                throw new IllegalStateException(
                        "Android network capabilities are unavailable");
            }
            return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
        }

        // Older releases fall back to NetworkInfo, which must be connected and of type TYPE_WIFI.
        @SuppressWarnings("deprecation")
        NetworkInfo active = cm.getActiveNetworkInfo();
        return active != null && active.isConnected()
                && active.getType() == ConnectivityManager.TYPE_WIFI;
    }

    @Override
    public OriginalMobilePlatform.SafeArea safeArea() {
        return surface.safeArea();
    }

    @Override
    public int getChatTimestampMode() {
        return timestamp.get();
    }

    @Override
    public void setChatTimestampMode(int mode) {
        timestamp.set(mode);
    }
}
