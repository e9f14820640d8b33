/*
 * Checks four client int variables, which hold two lower/upper zoom pairs, during camera callbacks
 * and writes defaults when the saved values are out of range. beforeCamera returns false unless it
 * is on the client thread, logged in, under top-level interface 601, with an authenticated camera
 * and a non-null account. It then remembers that client and account, so the check runs once per
 * pair until reset clears them. If a write or its readback fails, the saved values are restored
 * and the failure is rethrown.
 */
package com.lanvitix.mobile.zoom;

import net.runelite.api.Client;
import net.runelite.api.GameState;

/** Resets invalid mobile zoom bounds to their defaults, only on authenticated camera callbacks. */
public final class OriginalMobileZoomBounds {
    /**
     * Indexes line up with DEFAULTS; entries 0/1 and 2/3 are each a lower/upper pair that valid
     * checks.
     */
    private static final int[] IDS = { 1338, 1339, 1340, 1341 };
    private static final int[] DEFAULTS = { 128, 896, 128, 896 };
    private Client client;
    private Object account;
    private boolean initialized;

    public boolean beforeCamera(Context context) {
        if (context == null) { return false; }
        Client actual = context.actualClient();
        if (actual == null || !actual.isClientThread()
                || actual.getGameState() != GameState.LOGGED_IN
                || actual.getTopLevelInterfaceId() != 601) { return false; }
        if (!context.authenticatedCamera()) { return false; }
        Object actualAccount = context.actualAccount();
        if (actualAccount == null) { return false; }
        // Compares by reference, so a new client or account object forces a fresh check even if it
        // looks equal.
        if (actual != client || actualAccount != account) {
            client = actual; account = actualAccount; initialized = false;
        }
        if (initialized) { return true; }
        // Source verification only gates the first check; once initialized, later calls return
        // true without it.
        if (!context.sourceVerified()) { return false; }
        int[] saved = new int[4];
        for (int index = 0; index < IDS.length; index++) {
            saved[index] = actual.getVarcIntValue(IDS[index]);
        }
        if (valid(saved)) { initialized = true; return true; }
        // All four values are written before any is read back, so one mismatch makes the catch
        // restore all of them.
        try {
            for (int index = 0; index < IDS.length; index++) {
                actual.setVarcIntValue(IDS[index], DEFAULTS[index]);
            }
            for (int index = 0; index < IDS.length; index++) {
                if (actual.getVarcIntValue(IDS[index]) != DEFAULTS[index]) {
                    throw new IllegalStateException(
                            "Actual mobile zoom-bound setter readback differs");
                }
            }
        } catch (RuntimeException failure) {
            for (int index = 0; index < IDS.length; index++) {
                // Each restore is tried on its own so one failing setter does not skip the rest;
                // its exception is attached to the original.
                try { actual.setVarcIntValue(IDS[index], saved[index]); }
                catch (RuntimeException restoreFailure) {
                    failure.addSuppressed(restoreFailure);
                }
            }
            throw failure;
        }
        initialized = true;
        return true;
    }

    /**
     * For example 128,896,128,896 passes, while a zero lower bound or a lower above its upper,
     * such as 900 with 896, fails.
     */
    private static boolean valid(int[] values) {
        return values[0] > 0 && values[0] <= values[1] && values[1] <= 32767
                && values[2] > 0 && values[2] <= values[3] && values[3] <= 32767;
    }

    public void reset() { client = null; account = null; initialized = false; }

    public interface Context {
        Client actualClient();
        Object actualAccount();
        boolean authenticatedCamera();
        boolean sourceVerified();
    }
}
