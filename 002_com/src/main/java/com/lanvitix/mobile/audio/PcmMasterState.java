/*
 * Keeps one master volume percent (0 to 100) and pushes it as equal left and right gain to a list
 * of registered tracks, saving it through a Store. bind must come first, because get, set and add
 * call require and throw IllegalStateException while no store is bound; remove works at any time.
 * bind and set apply the new gain to every track before changing any field. If a track or the
 * store write fails, rollback restores the previous gain and the exception is rethrown.
 */
package com.lanvitix.mobile.audio;

import java.util.ArrayList;
import java.util.List;

/** Master gain state shared by every registered PCM track and persisted
 *  through a bound store. */
public final class PcmMasterState {
    public interface Store {
        int read(int fallback);
        void write(int percent);
    }

    public interface Track {
        void gain(float left, float right);
    }

    private final List<Track> tracks;
    private Store store;
    private int volume;

    public PcmMasterState() {
        tracks = new ArrayList<Track>();
    }

    /**
     * Limits a percent to 0..100, so 150 becomes 100 and -5 becomes 0.
     */
    public static int clamp(int percent) {
        return Math.max(0, Math.min(100, percent));
    }

    public synchronized boolean isBound() {
        return store != null;
    }

    /** Reads the stored volume (100 when absent) and applies it to all tracks. */
    public synchronized void bind(Store store) {
        if (store == null) {
            throw new NullPointerException("MasterVolume store");
        }
        int stored = clamp(store.read(100));
        applyAll(stored);
        // Assigned only after every track accepted the stored gain, so a failing track leaves the
        // earlier binding in place.
        this.store = store;
        this.volume = stored;
    }

    public synchronized void unbind() {
        this.store = null;
    }

    public synchronized int get() {
        require();
        return volume;
    }

    public synchronized void set(int percent) {
        require();
        int updated = clamp(percent);
        int previous = volume;
        applyAll(updated);
        try {
            store.write(updated);
        } catch (RuntimeException e) {
            rollback(previous, e);
            throw e;
        }
        // Updated last, so after a failed track or write the field still holds the previous
        // percent that rollback restored.
        volume = updated;
    }

    public synchronized void add(Track track) {
        require();
        if (track == null) {
            throw new NullPointerException("PCM track");
        }
        for (int i = 0; i < tracks.size(); i++) {
            if (tracks.get(i) == track) {
                throw new IllegalStateException("PCM track already registered");
            }
        }
        // A volume of 75 gives a gain of 0.75f; the gain is applied before the track is listed, so
        // a track that throws is never registered.
        float gain = volume / 100.0f;
        track.gain(gain, gain);
        tracks.add(track);
    }

    public synchronized void remove(Track track) {
        for (int i = 0; i < tracks.size(); i++) {
            if (tracks.get(i) == track) {
                tracks.remove(i);
                return;
            }
        }
    }

    private void applyAll(int percent) {
        int previous = volume;
        try {
            float gain = percent / 100.0f;
            for (Track track : tracks) {
                track.gain(gain, gain);
            }
        } catch (RuntimeException e) {
            rollback(previous, e);
            throw e;
        }
    }

    /** Restore the original gain before reporting an operation failure. */
    private void rollback(int percent, RuntimeException primary) {
        float gain = percent / 100.0f;
        for (Track track : tracks) {
            try {
                track.gain(gain, gain);
            } catch (RuntimeException inconsistent) {
                // Each rollback failure is attached to the primary exception, and the loop goes on
                // to the remaining tracks.
                primary.addSuppressed(inconsistent);
            }
        }
    }

    private void require() {
        if (store == null) {
            throw new IllegalStateException("MasterVolume provider is not bound");
        }
    }
}
