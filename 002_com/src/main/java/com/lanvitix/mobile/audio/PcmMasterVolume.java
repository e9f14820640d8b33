/*
 * Static front end over one PcmMasterState that saves the master volume as an int in application
 * SharedPreferences and adapts AudioTrack instances into gain targets. bind installs the
 * preference store for an owner object, and only that same owner can unbind it, so an older
 * owner's unbind cannot drop a newer binding. register wraps each track in a handle that calls
 * setStereoVolume and throws when the result is not SUCCESS, which makes PcmMasterState roll back.
 * TRACKS maps each AudioTrack by identity to its handle for unregister.
 */
package com.lanvitix.mobile.audio;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioTrack;

import java.util.IdentityHashMap;
import java.util.Map;

/** Persisted master volume applied to every registered AudioTrack. */
public final class PcmMasterVolume {
    private static final PcmMasterState STATE = new PcmMasterState();
    private static final Map<AudioTrack, PcmMasterState.Track> TRACKS =
            new IdentityHashMap<AudioTrack, PcmMasterState.Track>();
    private static Object owner;

    private PcmMasterVolume() {
    }

    public static synchronized void bind(Object runtimeOwner, Context context) {
        if (runtimeOwner == null || context == null) {
            throw new NullPointerException("Audio lifecycle owner");
        }
        final SharedPreferences prefs = context.getApplicationContext()
                .getSharedPreferences("osrs.original.audio", Context.MODE_PRIVATE);
        STATE.bind(new PcmMasterState.Store() {
            @Override public int read(int fallback) {
                return prefs.getInt("MasterVolume", fallback);
            }
            @Override public void write(int percent) {
                // commit writes synchronously and returns false on failure; the exception makes
                // PcmMasterState.set restore the previous gain.
                if (!prefs.edit().putInt("MasterVolume", percent).commit()) {
                    throw new IllegalStateException("MasterVolume could not be persisted");
                }
            }
        });
        // Set only after STATE.bind succeeded, so a failed bind keeps the earlier owner.
        owner = runtimeOwner;
    }

    public static synchronized void unbind(Object runtimeOwner) {
        if (owner == runtimeOwner) {
            STATE.unbind();
            owner = null;
        }
    }

    public static boolean isBound() {
        return STATE.isBound();
    }

    public static int get() {
        return STATE.get();
    }

    public static void set(int percent) {
        STATE.set(percent);
    }

    public static synchronized void register(final AudioTrack track) {
        if (TRACKS.containsKey(track)) {
            throw new IllegalStateException("AudioTrack already registered");
        }
        PcmMasterState.Track handle = new PcmMasterState.Track() {
            @Override public void gain(float left, float right) {
                int result = track.setStereoVolume(left, right);
                if (result != AudioTrack.SUCCESS) {
                    throw new IllegalStateException(
                            "AudioTrack master gain failed: " + result);
                }
            }
        };
        // Added to STATE before TRACKS, so a rejected handle (unbound state or failed gain) leaves
        // no map entry.
        STATE.add(handle);
        TRACKS.put(track, handle);
    }

    public static synchronized void unregister(AudioTrack track) {
        PcmMasterState.Track handle = TRACKS.remove(track);
        if (handle != null) {
            STATE.remove(handle);
        }
    }
}
