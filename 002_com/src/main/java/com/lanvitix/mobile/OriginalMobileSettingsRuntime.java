/*
 * Gates a mobile settings feature the same way the panel runtime does. The steps are a policy
 * asset verified against the client cache, a one-time "admitted" callback to the native bridge,
 * then polling of the bridge's active flag. On each client-thread call, advance checks the phase
 * and top-level interface, verifies up to 64 records, publishes once, and deactivates on any loss
 * or error. The backend is the admission's capability interface itself, and the reflected backend
 * is bound to one client instance: supports passes that client along, and calls with any other
 * client are refused or report inactive. No reset diagnostics are kept.
 */
package com.lanvitix.mobile;

import android.content.res.AssetManager;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import net.runelite.api.Client;
import net.runelite.api.IndexDataBase;

final class OriginalMobileSettingsRuntime {
    /**
     * Extends the admission's capability interface, so advance can hand the backend directly to
     * the admission without an adapter.
     */
    interface Backend extends OriginalMobileUiAdmission.BackendCapabilities {
        void cacheAdmission(
                Object client,
                String scope,
                boolean admitted) throws Exception;

        boolean active(Object client, String scope) throws Exception;
    }

    private final Client client;
    private final OriginalMobileUiAdmission admission;
    private final String scope;
    private final Backend backend;
    /**
     * Adapts the client's indexes for the admission. Missing indexes yield null, which means
     * "wait", or "not outdated".
     */
    private final OriginalMobileUiAdmission.CacheData cache =
            new OriginalMobileUiAdmission.CacheData() {
        private IndexDataBase index(int indexId) {
            return client.getIndex(indexId);
        }

        @Override
        public boolean overlayOutdated(int indexId) {
            IndexDataBase index = index(indexId);
            return index != null && index.isOverlayOutdated();
        }

        @Override
        public int[] fileIds(int indexId, int groupId) {
            IndexDataBase index = index(indexId);
            return index == null ? null : index.getFileIds(groupId);
        }

        @Override
        public byte[] load(int indexId, int groupId, int fileId) {
            IndexDataBase index = index(indexId);
            return index == null ? null : index.loadData(groupId, fileId);
        }
    };
    /**
     * The last value sent through cacheAdmission, or null if it is none or unknown. Deactivation
     * sends false only when this is not already false.
     */
    private Boolean lastPublished;
    private boolean bytesGranted;
    /**
     * Volatile because admitted() may be returned to callers off the client thread.
     */
    private volatile boolean active;

    /**
     * A null or non-Client object, or an unreadable policy asset, leaves the runtime inert, and
     * advance then returns false.
     */
    OriginalMobileSettingsRuntime(Object actualClient, AssetManager assets) {
        this(
                actualClient instanceof Client ? (Client) actualClient : null,
                read(assets),
                actualClient == null ? null : new ReflectedBackend(actualClient));
    }

    OriginalMobileSettingsRuntime(
            Client client,
            OriginalMobileUiAdmission.Policy policy,
            Backend backend) {
        this.client = client;
        this.backend = backend;
        scope = policy == null ? null : policy.proposal;
        admission = policy == null ? null : new OriginalMobileUiAdmission(policy);
    }

    boolean admitted() {
        return active && bytesGranted && admission != null && admission.admitted();
    }

    /**
     * Runs one bounded step of admission per call and returns whether settings may be used right
     * now.
     */
    boolean advance(String phase) {
        if (client == null || admission == null || backend == null) {
            return false;
        }
        if (!client.isClientThread()) {
            return admitted();
        }
        try {
            // Outside the logged-in state or interface 601, progress is discarded, so verification
            // restarts completely on return.
            if (!"LOGGED_IN".equals(phase)
                    || client.getTopLevelInterfaceId() != 601) {
                deactivate(true);
                return false;
            }
            // Passes the 64-record cap per call. A not-yet-finished or failed admission
            // deactivates but keeps verified records for the next call.
            if (!admission.advance(
                    cache,
                    backend,
                    true,
                    64)) {
                deactivate(false);
                return false;
            }
            // Publishing true happens once per grant; later successful calls only poll the active
            // flag.
            if (!bytesGranted) {
                backend.cacheAdmission(client, scope, true);
                lastPublished = true;
                bytesGranted = true;
            }
            // Losing an active flag that was previously true forces a full reset, while a flag
            // that never turned true just keeps admitted() false.
            boolean nextActive = backend.active(client, scope);
            if (this.active && !nextActive) {
                deactivate(true);
                return false;
            }
            this.active = nextActive;
            return admitted();
        } catch (Exception | LinkageError ignored) {
            active = false;
            bytesGranted = false;
            admission.reset();
            lastPublished = null;
            try {
                deactivate(false);
            } catch (Exception | LinkageError ignoredFallback) {
                // Publishing the reset is best effort.
            }
            return false;
        }
    }

    /**
     * Optionally discards verification progress, and sends false only when the last published
     * value is not already false.
     */
    private void deactivate(boolean resetAdmission) throws Exception {
        active = false;
        bytesGranted = false;
        if (resetAdmission) {
            admission.reset();
        }
        if (!Boolean.FALSE.equals(lastPublished)) {
            backend.cacheAdmission(client, scope, false);
            lastPublished = false;
        }
    }

    /**
     * Any missing asset, I/O error or invalid policy yields null instead of an exception.
     */
    private static OriginalMobileUiAdmission.Policy read(AssetManager assets) {
        if (assets == null) {
            return null;
        }
        try (InputStream input = assets.open(
                "osrs-original/mobile-settings-policy.bin")) {
            return OriginalMobileUiAdmission.Policy.read(input);
        } catch (Exception | LinkageError ignored) {
            return null;
        }
    }

    /**
     * The backend is tied to the client object given at construction; its class loader is used to
     * find the bridge.
     */
    private static final class ReflectedBackend implements Backend {
        private final Object actualClient;
        private final ClassLoader loader;
        private Method supports;
        private Method callback;
        private Method active;

        ReflectedBackend(Object actualClient) {
            this.actualClient = actualClient;
            loader = actualClient.getClass().getClassLoader();
        }

        /**
         * Resolves and caches the bridge methods once; unlike the panel bridge, supports here also
         * takes the client object.
         */
        private void resolve() throws Exception {
            if (supports != null && callback != null && active != null) {
                return;
            }
            Class<?> bridge = Class.forName(
                    "unnamed.Native629VmBridge",
                    false,
                    loader);
            Method resolvedSupports = bridge.getMethod(
                    "supportsOriginalMobileSettings",
                    Object.class,
                    String.class,
                    int[].class);
            Method resolvedCallback = bridge.getMethod(
                    "onOriginalMobileSettingsCacheAdmission",
                    Object.class,
                    String.class,
                    boolean.class);
            Method resolvedActive = bridge.getMethod(
                    "isOriginalMobileSettingsActive",
                    Object.class,
                    String.class);
            // Rejects methods that are not static or have unexpected return types, so nothing is
            // cached and the next call retries.
            if (resolvedSupports.getReturnType() != boolean.class
                    || resolvedCallback.getReturnType() != void.class
                    || resolvedActive.getReturnType() != boolean.class
                    || !Modifier.isStatic(
                    resolvedSupports.getModifiers())
                    || !Modifier.isStatic(
                    resolvedCallback.getModifiers())
                    || !Modifier.isStatic(
                    resolvedActive.getModifiers())) {
                throw new IllegalStateException("Invalid finite settings ABI");
            }
            supports = resolvedSupports;
            callback = resolvedCallback;
            active = resolvedActive;
        }

        @Override
        public boolean supports(String proposal, int[] opcodes) {
            try {
                resolve();
                return Boolean.TRUE.equals(
                        supports.invoke(null, actualClient, proposal, opcodes));
            } catch (Exception | LinkageError ignored) {
                return false;
            }
        }

        @Override
        public void cacheAdmission(Object proposedClient, String proposal, boolean admitted)
                throws Exception {
            resolve();
            // Resolution happens before the identity check, so a missing bridge surfaces first. A
            // different client object is refused with an exception, which advance's catch block
            // turns into a full reset.
            if (proposedClient != actualClient) {
                throw new IllegalArgumentException("Foreign settings client");
            }
            callback.invoke(null, proposedClient, proposal, admitted);
        }

        @Override
        public boolean active(Object proposedClient, String proposal) throws Exception {
            resolve();
            // A different client object reports inactive without calling the bridge.
            return proposedClient == actualClient
                    && Boolean.TRUE.equals(active.invoke(null, proposedClient, proposal));
        }
    }
}
