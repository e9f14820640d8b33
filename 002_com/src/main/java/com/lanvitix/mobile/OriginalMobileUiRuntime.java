/*
 * Decides whether an original mobile UI is admitted, using a policy read from a bundled asset and
 * the client's cache indexes. It reports each outcome to a static bridge method found by
 * reflection in the client's class loader. The constructor loads the policy. `advance` is then
 * called with the game state name, and on the client thread it steps the admission object. It
 * passes a cache view over the client's indexes and a capability check, which is also routed
 * through a reflected bridge method. Each reflected method is kept after its first successful
 * lookup, and a policy or reflection failure makes the runtime report not admitted.
 */
package com.lanvitix.mobile;

import android.content.res.AssetManager;
import android.util.Log;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import net.runelite.api.Client;
import net.runelite.api.IndexDataBase;

final class OriginalMobileUiRuntime {
    private final Client client;
    private final ClassLoader loader;
    /**
     * Each lookup returns null or false when the client has no index for the id, so admission sees
     * a missing index as absent data rather than an error.
     */
    private final OriginalMobileUiAdmission.CacheData cache = new OriginalMobileUiAdmission.CacheData() {
        private IndexDataBase index(int id) {
            return client.getIndex(id);
        }

        @Override
        public boolean overlayOutdated(int id) {
            IndexDataBase index = index(id);
            return index != null && index.isOverlayOutdated();
        }

        @Override
        public int[] fileIds(int id, int group) {
            IndexDataBase index = index(id);
            return index == null ? null : index.getFileIds(group);
        }

        @Override
        public byte[] load(int id, int group, int file) {
            IndexDataBase index = index(id);
            return index == null ? null : index.loadData(group, file);
        }
    };
    private OriginalMobileUiAdmission admission;
    private String sourceProposal;
    private String lastCacheDiagnostic;
    private Method capability;
    private Method cacheAdmission;
    private boolean wasLoggedIn;

    OriginalMobileUiRuntime(Object client, AssetManager assets) {
        // A non-Client object leaves client null, which makes `advance` return false. The class
        // loader still comes from whatever object was passed.
        this.client = client instanceof Client ? (Client) client : null;
        loader = client.getClass().getClassLoader();
        try (InputStream input = assets.open("osrs-original/mobile-ui-policy.bin")) {
            OriginalMobileUiAdmission.Policy policy = OriginalMobileUiAdmission.Policy.read(input);
            sourceProposal = policy.proposal;
            admission = new OriginalMobileUiAdmission(policy);
        } catch (Exception | LinkageError failed) {
            admission = null;
        }
    }

    boolean admitted() {
        OriginalMobileUiAdmission value = admission;
        return value != null && value.admitted();
    }

    boolean clientThread() {
        return client != null && client.isClientThread();
    }

    boolean advance(String gameState) {
        if (client == null || admission == null) {
            return false;
        }
        // Off the client thread, the state is only read, never stepped.
        if (!client.isClientThread()) {
            return admitted();
        }
        if (!"LOGGED_IN".equals(gameState)) {
            // The reset happens only on the transition out of LOGGED_IN, so repeated calls in
            // other states do not reset it again. False is still published each time.
            if (wasLoggedIn) {
                admission.reset();
            }
            wasLoggedIn = false;
            publishCacheAdmission(false);
            return false;
        }
        wasLoggedIn = true;
        // Before the first admission, stepping only starts while top-level interface 601 is shown.
        // Once admitted, stepping continues whatever interface is on top.
        if (!admission.admitted() && client.getTopLevelInterfaceId() != 601) {
            publishCacheAdmission(false);
            return false;
        }
        boolean admitted = admission.advance(cache, this::supports, true, 64);
        reportCacheDiagnostic(admission.diagnostic());
        // If the bridge cannot be reached, the admission is discarded and rebuilt on later calls,
        // so no admitted state exists that the bridge was never told about.
        if (!publishCacheAdmission(admitted)) {
            reportCacheDiagnostic("CACHE_CALLBACK_UNAVAILABLE");
            admission.reset();
            return false;
        }
        return admitted;
    }

    private boolean publishCacheAdmission(boolean admitted) {
        if (!client.isClientThread() || sourceProposal == null) {
            return false;
        }
        try {
            Method method = cacheAdmission;
            // The method is stored only after it is confirmed static and void. A mismatching
            // method is therefore looked up again on every call and always yields false.
            if (method == null) {
                method = Class.forName("unnamed.Native629VmBridge", false, loader).getMethod(
                    "onOriginalMobileUiCacheAdmission", Object.class, String.class, boolean.class);
                if (method.getReturnType() != Void.TYPE || !Modifier.isStatic(method.getModifiers())) {
                    return false;
                }
                cacheAdmission = method;
            }
            method.invoke(null, client, sourceProposal, admitted);
            return true;
        } catch (Exception | LinkageError failed) {
            return false;
        }
    }

    private void reportCacheDiagnostic(String diagnostic) {
        String report = "proposal=" + sourceProposal + " cache=" + diagnostic;
        // Logging happens only when the combined proposal and diagnostic text changes, so a steady
        // state is logged once rather than on every call.
        if (!report.equals(lastCacheDiagnostic)) {
            lastCacheDiagnostic = report;
            Log.i("LanvitixMobileUI", report);
        }
    }

    private boolean supports(String family, int[] hashes) {
        try {
            Method method = capability;
            if (method == null) {
                method = Class.forName("unnamed.Native629VmBridge", false, loader)
                    .getMethod("supportsOriginalMobileUi", String.class, int[].class);
                if (method.getReturnType() != boolean.class || !Modifier.isStatic(method.getModifiers())) {
                    return false;
                }
                capability = method;
            }
            // A null or non-Boolean result counts as unsupported, as does any reflection failure.
            return Boolean.TRUE.equals(method.invoke(null, family, hashes));
        } catch (Exception | LinkageError failed) {
            return false;
        }
    }
}
