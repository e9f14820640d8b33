/*
 * Gates a mobile panel feature on two conditions: cache contents verified against a policy asset,
 * and a native bridge that reports support and an active state. The asset constructor reads the
 * policy and builds a backend that finds static bridge methods through the client's class loader.
 * Each advance call runs on the client thread only. It checks the phase and top-level interface,
 * drives the admission's verification in bounded steps, and publishes "admitted" to the backend
 * once. After that it polls the backend's active flag. Any loss or error deactivates and publishes
 * false, while diagnosticSnapshot reports the shared state and reset causes on one line.
 */
package com.lanvitix.mobile;

import android.content.res.AssetManager;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import net.runelite.api.Client;
import net.runelite.api.IndexDataBase;

final class OriginalMobilePanelRuntime {
    /**
     * Link between this runtime and the native bridge. The asset constructor always uses
     * ReflectedBackend, but the three-argument constructor accepts any implementation.
     */
    interface Backend {
        boolean supports(String scope, int[] opcodes);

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
     * Adapts the client's cache indexes to the admission's view. A missing index counts as not
     * outdated and yields null file lists and null bytes, which admission treats as "wait" rather
     * than failure.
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
     * Holds the last value sent through cacheAdmission. It is null when nothing has been sent, or
     * when the last send is unknown after an error, and that null forces the next deactivate to
     * send false.
     */
    private Boolean lastPublished;
    /**
     * Set once "admitted" has been published for the current run of admission, and cleared by
     * every deactivation, so the true callback is sent at most once per run.
     */
    private boolean bytesGranted;
    /**
     * Volatile so that admitted(), which advance returns even off the client thread, sees the
     * value last written on the client thread.
     */
    private volatile boolean active;
    private long diagnosticResetCount;
    private String diagnosticResetCause;

    /**
     * A non-Client object leaves client null, and a null object leaves backend null. A failed
     * asset read leaves the policy null. In any of these cases advance always returns false.
     */
    OriginalMobilePanelRuntime(Object actualClient, AssetManager assets) {
        this(
                actualClient instanceof Client ? (Client) actualClient : null,
                read(assets),
                actualClient == null ? null : new ReflectedBackend(
                        actualClient.getClass().getClassLoader()));
    }

    OriginalMobilePanelRuntime(
            Client client,
            OriginalMobileUiAdmission.Policy policy,
            Backend backend) {
        this.client = client;
        this.backend = backend;
        scope = policy == null ? null : policy.proposal;
        admission = policy == null ? null : new OriginalMobileUiAdmission(policy);
    }

    /**
     * All four must hold, so admission counts only after the bytes were published and the backend
     * then reported the panels active.
     */
    boolean admitted() {
        return active && bytesGranted && admission != null && admission.admitted();
    }

    /**
     * Called repeatedly with the current phase; each client-thread call does a bounded slice of
     * verification and returns whether the panel may be used now.
     */
    boolean advance(String phase) {
        if (client == null || admission == null || backend == null) {
            return false;
        }
        // Off the client thread the cache and backend are not touched; the last computed state is
        // returned.
        if (!client.isClientThread()) {
            return admitted();
        }
        try {
            // Leaving the logged-in state or interface 601 resets admission fully, so returning
            // later re-verifies every record from scratch.
            if (!"LOGGED_IN".equals(phase)
                    || client.getTopLevelInterfaceId() != 601) {
                diagnosticResetCount++;
                diagnosticResetCause = "GAME_TOP";
                deactivate(true);
                return false;
            }
            // The true and 64 arguments request admission and cap the records examined per call at
            // 64. A false result with partial progress keeps that progress, because
            // deactivate(false) does not reset it.
            if (!admission.advance(
                    cache,
                    backend::supports,
                    true,
                    64)) {
                deactivate(false);
                return false;
            }
            // Publishing true happens only on the first successful pass after a grant was cleared.
            // Later calls skip it, which keeps the backend from being told again.
            if (!bytesGranted) {
                backend.cacheAdmission(client, scope, true);
                lastPublished = true;
                bytesGranted = true;
            }
            // A change from active to inactive resets everything and counts as a reset cause. If
            // the flag has never become true, it simply stays false and admitted() reports false
            // without a reset.
            boolean nextActive = backend.active(client, scope);
            if (this.active && !nextActive) {
                diagnosticResetCount++;
                diagnosticResetCause = "NATIVE_ACTIVE_LOSS";
                deactivate(true);
                return false;
            }
            this.active = nextActive;
            return admitted();
        } catch (Exception | LinkageError ignored) {
            diagnosticResetCount++;
            diagnosticResetCause = ignored.getClass().getName();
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
     * Clears the grant and optionally the admission progress. False is sent only when the last
     * known published value was not false. For example, two deactivations in a row send one
     * callback.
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
     * The last published value is encoded as -1 for none or unknown, 1 for true and 0 for false.
     * Admission fields read -1 or ABSENT when no policy was loaded.
     */
    String diagnosticSnapshot() {
        OriginalMobileUiAdmission current = admission;
        return "panelsOuter=bound panelActive=" + active
                + " bytesGranted=" + bytesGranted
                + " lastPublished=" + (lastPublished == null ? -1 : lastPublished ? 1 : 0)
                + " admissionPresent=" + (current != null)
                + " admissionAdmitted=" + (current != null && current.admitted())
                + " admissionFailed=" + (current != null && current.failed())
                + " admissionRemaining=" + (current == null ? -1 : current.remaining())
                + " admissionDiagnostic=" + (current == null ? "ABSENT" : current.diagnostic())
                + " outerResetCount=" + diagnosticResetCount
                + " outerResetCause=" + (diagnosticResetCause == null ? "NONE" : diagnosticResetCause)
                + " waitBackendCount=" + (current == null ? -1L : current.waitBackendCount());
    }

    /**
     * Returns null for missing assets or for any read or validation error, which leaves the
     * runtime inert rather than throwing from the constructor.
     */
    private static OriginalMobileUiAdmission.Policy read(AssetManager assets) {
        if (assets == null) {
            return null;
        }
        try (InputStream input = assets.open(
                "osrs-original/mobile-panels-policy.bin")) {
            return OriginalMobileUiAdmission.Policy.read(input);
        } catch (Exception | LinkageError ignored) {
            return null;
        }
    }

    /**
     * Looks up the bridge's three static methods lazily on first use and keeps them once all three
     * resolve. A failed lookup is retried on the next call.
     */
    private static final class ReflectedBackend implements Backend {
        private final ClassLoader loader;
        private Method supports;
        private Method callback;
        private Method active;

        ReflectedBackend(ClassLoader loader) {
            this.loader = loader;
        }

        private void resolve() throws Exception {
            if (supports != null && callback != null && active != null) {
                return;
            }
            Class<?> bridge = Class.forName(
                    "unnamed.Native629VmBridge",
                    false,
                    loader);
            Method resolvedSupports = bridge.getMethod(
                    "supportsOriginalMobilePanels",
                    String.class,
                    int[].class);
            Method resolvedCallback = bridge.getMethod(
                    "onOriginalMobilePanelsCacheAdmission",
                    Object.class,
                    String.class,
                    boolean.class);
            Method resolvedActive = bridge.getMethod(
                    "isOriginalMobilePanelsActive",
                    Object.class,
                    String.class);
            // The looked-up methods must be static and must have the expected return types. If
            // not, none is stored, and each later call retries the lookup and throws again.
            if (resolvedSupports.getReturnType() != boolean.class
                    || resolvedCallback.getReturnType() != void.class
                    || resolvedActive.getReturnType() != boolean.class
                    || !Modifier.isStatic(
                    resolvedSupports.getModifiers())
                    || !Modifier.isStatic(
                    resolvedCallback.getModifiers())
                    || !Modifier.isStatic(
                    resolvedActive.getModifiers())) {
                throw new IllegalStateException("Invalid original panel ABI");
            }
            supports = resolvedSupports;
            callback = resolvedCallback;
            active = resolvedActive;
        }

        /**
         * Errors are turned into false, so the admission waits on the backend instead of failing
         * permanently.
         */
        @Override
        public boolean supports(String proposal, int[] opcodes) {
            try {
                resolve();
                return Boolean.TRUE.equals(supports.invoke(null, proposal, opcodes));
            } catch (Exception | LinkageError ignored) {
                return false;
            }
        }

        @Override
        public void cacheAdmission(Object actualClient, String proposal, boolean admitted)
                throws Exception {
            // Unlike supports, errors here and in active propagate to advance, whose catch block
            // resets all state.
            resolve();
            callback.invoke(null, actualClient, proposal, admitted);
        }

        @Override
        public boolean active(Object actualClient, String proposal) throws Exception {
            resolve();
            return Boolean.TRUE.equals(active.invoke(null, actualClient, proposal));
        }
    }
}
