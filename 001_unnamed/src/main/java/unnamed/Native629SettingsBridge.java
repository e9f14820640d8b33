/*
 * Connects a mobile runtime's settings controller and sync component to the client's script
 * events, game ticks and script VM opcodes. One volatile State, replaced by bind, holds the
 * runtime, the client, the controller, the sync, the last account token and a cache of verified
 * scripts. The public entry points first check that the caller's runtime or client matches that
 * State and otherwise do nothing, return false, or throw. Script pre- and post-fire events open
 * and close controller frames. The opcode hooks (execute, captureAll/finishAll) read or patch the
 * VM int stack while an authenticated script runs. Admission needs a matching cache hash, script
 * bytes that match the SHA-256 digests in the bindings, and a native option snapshot that
 * validates.
 */
package unnamed;

import com.lanvitix.mobile.compat.OriginalMobileHudController;
import com.lanvitix.mobile.compat.OriginalMobileHudTransport;
import com.lanvitix.mobile.compat.OsrsMobileRuntime;
import com.lanvitix.mobile.compat.OsrsMobileVmCompat;
import com.lanvitix.mobile.compat.SceneScriptContext;
import com.lanvitix.mobile.inputoption.NativeHapticOptions;
import com.lanvitix.mobile.settings.OriginalMobileSettingsAvailability;
import com.lanvitix.mobile.settings.OriginalMobileSettingsBindings;
import com.lanvitix.mobile.settings.OriginalMobileSettingsSync;

import io.ruin.model.inter.mobile.OriginalMobileSettingsSnapshot;

import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import net.runelite.api.Client;
import net.runelite.api.GameState;
import net.runelite.api.IndexDataBase;
import net.runelite.api.ScriptEvent;
import net.runelite.api.events.GameStateChanged;
import net.runelite.api.events.ScriptPostFired;
import net.runelite.api.events.ScriptPreFired;
import net.runelite.api.widgets.Widget;

/**
 * Wires the original mobile settings providers into the client's script VM.
 */
public final class Native629SettingsBridge {
    /**
     * Script run by send to deliver the encoded settings string; sends are refused unless its
     * bytes match the expected digest.
     */
    private static final int HAPTIC_SCRIPT = 24990;
    /**
     * Script whose pre-fire argument string is passed to sync.probe, and only after its bytes are
     * verified.
     */
    private static final int USER_SCRIPT = 24992;

    /**
     * Volatile so that hooks reading without the class lock see the State that bind last
     * published; it is only written inside the synchronized bind.
     */
    private static volatile State current;

    private Native629SettingsBridge() {
    }

    /**
     * The exact-class check rejects subclasses. Binding the same runtime again keeps the existing
     * State. Switching to another runtime resets the old controller first, so no half-open frame
     * outlives its State.
     */
    public static synchronized void bind(OsrsMobileRuntime runtime) {
        if (runtime == null || runtime.getClass() != OsrsMobileRuntime.class) {
            throw new IllegalArgumentException("Actual runtime required");
        }
        if (current != null && current.runtime == runtime) {
            return;
        }
        if (current != null) {
            current.controller.reset();
        }
        current = new State(runtime);
    }

    /**
     * Login screen, startup, hopping and lost connection all reset the controller and sync and
     * clear the account. The next accountBoundary then sees a null-to-non-null change and reports
     * it to sync as a fresh login.
     */
    public static void lifecycle(OsrsMobileRuntime runtime, Object event) {
        State state = state(runtime);
        if (state != null && event instanceof GameStateChanged) {
            GameState gameState = ((GameStateChanged) event).getGameState();
            if (gameState == GameState.LOGIN_SCREEN || gameState == GameState.STARTING
                    || gameState == GameState.HOPPING || gameState == GameState.CONNECTION_LOST) {
                state.controller.reset();
                state.sync.reset();
                state.account = null;
            }
        }
    }

    public static void event(OsrsMobileRuntime runtime, Object event) {
        State state = state(runtime);
        if (state == null) {
            return;
        }
        // The account check runs before the event is handled, so a switched account resets the
        // controller before a new frame begins.
        state.accountBoundary();
        if (event instanceof ScriptPreFired) {
            ScriptPreFired occurrence = (ScriptPreFired) event;
            ScriptEvent script = occurrence.getScriptEvent();
            // The first argument must equal the script id itself, matching the array layout that
            // send passes to runScript.
            if (occurrence.getScriptId() == USER_SCRIPT && script != null
                    && state.transportVerified(USER_SCRIPT)) {
                Object[] arguments = script.getArguments();
                if (arguments != null && arguments.length == 2
                        && Integer.valueOf(USER_SCRIPT).equals(arguments[0])
                        && arguments[1] instanceof String) {
                    state.sync.probe((String) arguments[1]);
                }
            }
            // Every pre-fire opens a frame, whether or not a probe happened, so the controller's
            // begin/end pairs stay balanced with ScriptPostFired.
            state.controller.begin(occurrence.getScriptId(), script);
        } else if (event instanceof ScriptPostFired) {
            state.controller.end(((ScriptPostFired) event).getScriptId());
        }
    }

    public static void tickEnd(OsrsMobileRuntime runtime) {
        State state = state(runtime);
        if (state != null) {
            state.accountBoundary();
            state.sync.tickEnd();
        }
    }

    public static void abort(OsrsMobileRuntime runtime) {
        State state = state(runtime);
        if (state != null) {
            state.controller.abort();
        }
    }

    /**
     * All conditions must hold. registeredSlots must equal the bindings' required slots element by
     * element. A non-null nativeSnapshot means all six options were read and validated.
     */
    public static boolean supports(Object runtimeClient, String cacheHash, int[] registeredSlots) {
        State state = current;
        return state != null
                && state.client == runtimeClient
                && hooksBound()
                && "081793a2bea7ee9ffcff3d98a791e200f7c48370eaf5a561720a18287a9d6862".equals(cacheHash)
                && Arrays.equals(registeredSlots, OriginalMobileSettingsBindings.INSTANCE.nativeRequired())
                && state.providerSession()
                && state.nativeSnapshot() != null;
    }

    /**
     * A mismatched client or hash throws only when the caller claims verification; otherwise it is
     * ignored. A verified claim that supports rejects also throws, before any state changes. On
     * success, the sync, the index identity, the verified-script cache and the controller are all
     * cleared, so scripts are hashed again under the new admission.
     */
    public static void cacheAdmission(Object runtimeClient, String cacheHash, boolean verified) {
        State state = current;
        if (state == null || state.client != runtimeClient
                || !"081793a2bea7ee9ffcff3d98a791e200f7c48370eaf5a561720a18287a9d6862".equals(cacheHash)) {
            if (verified) {
                throw new IllegalArgumentException("Actual settings client/policy binding differs");
            }
            return;
        }
        if (verified && !supports(
                runtimeClient, cacheHash, OriginalMobileSettingsBindings.INSTANCE.nativeRequired())) {
            throw new IllegalStateException("Real settings providers unavailable");
        }
        state.cacheVerified = verified;
        state.sync.invalidate();
        state.index = null;
        state.verifiedScripts.clear();
        state.controller.reset();
    }

    /**
     * ready needs both the cacheVerified flag and sync admission, so it turns false after any
     * cacheAdmission until sync admits again.
     */
    public static boolean active(Object runtimeClient, String cacheHash) {
        State state = current;
        return state != null
                && state.client == runtimeClient
                && "081793a2bea7ee9ffcff3d98a791e200f7c48370eaf5a561720a18287a9d6862".equals(cacheHash)
                && state.ready();
    }

    /**
     * Provider and frame flags are computed live, so the same State can report different values
     * off the client thread.
     */
    public static String diagnostics() {
        State state = current;
        if (state == null) {
            return "settings=unbound";
        }
        return "settingsBytes=" + state.cacheVerified
                + " settingsProviders=" + state.providerSession()
                + " settingsFrame=" + state.controller.authenticated()
                + " settingsEcho=" + state.sync.admitted()
                + " settingsRepresentation=" + state.sync.representationReason();
    }

    /**
     * Intercepts opcode 6516 only at the exact pc of the running script with hash 3955, and only
     * inside an authenticated frame. Returning 1 means the opcode was consumed; returning 0 leaves
     * it to the caller. On success it pops two ints and pushes one: a decoded size of 5 reads
     * slots 3 and 4, writes the result into slot 3, and stores size 4.
     */
    public static int execute(int opcode) {
        if (opcode != 6516) {
            return 0;
        }
        State state = current;
        if (state == null || !state.controller.authenticated()
                || ScriptStack.activeScript == null
                || ScriptStack.activeScript.getHash() != 3955L
                || ScriptStack.pc < 0
                || ScriptStack.pc >= ScriptStack.activeScript.getInstructions().length
                || ScriptStack.activeScript.getInstructions()[ScriptStack.pc] != 6516) {
            return 0;
        }
        // The stack pointer is stored multiplied by an obfuscation key.
        int intStackSize = ScriptStack.intStackSize * -1023999147;
        // Two operands must be present and the decoded size must lie within the array, otherwise
        // the indices below would fall out of bounds.
        if (ScriptStack.intStack == null || intStackSize < 2 || intStackSize > ScriptStack.intStack.length) {
            return 0;
        }
        Integer value = state.controller.parameter(
                3955, ScriptStack.pc, ScriptStack.intStack[intStackSize - 2], ScriptStack.intStack[intStackSize - 1]);
        // A null parameter means the controller declines this call, so the opcode falls through
        // untouched.
        if (value == null) {
            return 0;
        }
        ScriptStack.intStack[intStackSize - 2] = value;
        // The new size is written back through the multiplier paired with the one used for
        // reading.
        ScriptStack.intStackSize = (intStackSize - 1) * -1071324675;
        return 1;
    }

    /**
     * A Pair is created only when the settings capture produced a token. Otherwise the panel token
     * passes through unwrapped, which is how finishAll tells the two shapes apart.
     */
    public static Object captureAll(int opcode, boolean leaf) {
        Object previousPanels = Native629PanelBridge.captureBoth(opcode, leaf);
        Object settings = capture(opcode, leaf);
        return settings == null ? previousPanels : new Pair(previousPanels, settings);
    }

    public static void finishAll(int phase, Object token) {
        if (token instanceof Pair) {
            Pair pair = (Pair) token;
            Native629PanelBridge.finishBoth(phase, pair.previous);
            finish(phase, pair.settings);
        } else {
            Native629PanelBridge.finishBoth(phase, token);
        }
    }

    private static Object capture(int opcode, boolean leaf) {
        State state = current;
        if (state == null || !state.controller.authenticated()) {
            return null;
        }
        // Opcodes at 2000 or above map to the slot 1000 lower, so 2405 and 1405 both give slot
        // 1405. Accepted slots are 1400 to 1431, excluding 1413.
        int slot = opcode >= 2000 ? opcode - 1000 : opcode;
        if (slot < 1400 || slot > 1431 || slot == 1413) {
            return null;
        }
        int owner = state.controller.currentScript();
        int pc = ScriptStack.pc;
        // The VM must be at this exact opcode inside the script the controller is tracking, and
        // that script's bytes must pass verification.
        if (ScriptStack.activeScript == null || ScriptStack.activeScript.getHash() != owner
                || pc < 0 || pc >= ScriptStack.activeScript.getInstructions().length
                || ScriptStack.activeScript.getInstructions()[pc] != opcode
                || !state.scriptVerified(owner)) {
            return null;
        }
        Widget widget;
        // High opcodes name their target widget by an id on top of the int stack, which is read
        // without popping. Low opcodes use the client's dot widget for leaf calls and the active
        // widget otherwise.
        if (opcode >= 2000) {
            int intStackSize = ScriptStack.intStackSize * -1023999147;
            if (ScriptStack.intStack == null || intStackSize < 1 || intStackSize > ScriptStack.intStack.length) {
                return null;
            }
            widget = state.client.getWidget(ScriptStack.intStack[intStackSize - 1]);
        } else {
            widget = leaf ? state.client.getScriptDotWidget() : state.client.getScriptActiveWidget();
        }
        return widget == null ? null : new ListenerToken(state, owner, pc, slot, widget);
    }

    /**
     * Only phase 1 reports. It checks again that the same State is still current and the same
     * script is still running, then gives the controller whatever listener the widget now holds in
     * that slot.
     */
    private static void finish(int phase, Object token) {
        if (phase == 1 && token instanceof ListenerToken) {
            ListenerToken listener = (ListenerToken) token;
            if (current == listener.state
                    && listener.state.controller.authenticated()
                    && listener.state.controller.currentScript() == listener.owner) {
                listener.state.controller.assigned(listener.owner, listener.pc, listener.slot,
                        listener.widget, Native629HudListenerSlots.get(listener.widget, listener.slot));
            }
        }
    }

    public static boolean hooksBound() {
        return true;
    }

    /**
     * Returns null for a runtime other than the bound one, which makes every per-runtime entry
     * point a no-op.
     */
    private static State state(OsrsMobileRuntime runtime) {
        State state = current;
        return state != null && state.runtime == runtime ? state : null;
    }

    /**
     * The fields are made accessible in Metadata, so an access failure here is turned into an
     * unchecked error rather than returned as null.
     */
    private static Object read(Field field, Object owner) {
        try {
            return field.get(owner);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Per-runtime state; also acts as the controller's host for readiness, provider and
     * script-verification queries.
     */
    private static final class State implements OriginalMobileSettingsAvailability.Host {
        final OsrsMobileRuntime runtime;
        final Client client;
        final OriginalMobileSettingsAvailability controller;
        final OriginalMobileSettingsSync sync;
        /**
         * The last seen startup account token, compared by identity, not by equals.
         */
        Object account;
        boolean cacheVerified;
        /**
         * Identity of the script index for which verifiedScripts is valid; a different index
         * object clears the cache.
         */
        IndexDataBase index;
        final Set<Integer> verifiedScripts = new HashSet<>();

        State(OsrsMobileRuntime runtime) {
            this.runtime = runtime;
            this.client = (Client) runtime.actualClient();
            this.controller = new OriginalMobileSettingsAvailability(
                    client,
                    OriginalMobileSettingsBindings.INSTANCE,
                    this,
                    Native629HudListenerSlots::get
            );
            // The second hex string is the same cache hash that the static entry points compare
            // against.
            this.sync = new OriginalMobileSettingsSync(new EndpointImpl(),
                    "55442e8ccc83b084859cf8edf236b80844af474fc0a9f783f2354e836f91d259",
                    "081793a2bea7ee9ffcff3d98a791e200f7c48370eaf5a561720a18287a9d6862");
        }

        /**
         * Runs only on the client thread. Any identity change resets the controller. Sync is told
         * whether this is a first login (null to non-null) or some other switch, such as a logout
         * to null.
         */
        void accountBoundary() {
            if (!client.isClientThread()) {
                return;
            }
            Object next = read(Metadata.ACCOUNT, runtime);
            if (next != account) {
                controller.reset();
                sync.accountBoundary(account == null && next != null);
                account = next;
            }
        }

        /**
         * The HUD must be active for a String scope, the hud field must hold a controller, and
         * that controller's transport must report an authenticated snapshot.
         */
        boolean core() {
            Object scope = read(Metadata.HUD_SCOPE, runtime);
            Object hud = read(Metadata.HUD, runtime);
            return scope instanceof String && runtime.isOriginalMobileHudActive(client, (String) scope)
                    && hud instanceof OriginalMobileHudController
                    && ((OriginalMobileHudTransport) read(Metadata.TRANSPORT, hud)).snapshotAuthenticated();
        }

        /**
         * Every check here is live: client thread, logged in, a specific top-level interface, an
         * authenticated core HUD and a present account.
         */
        boolean providerSession() {
            return Native629SettingsBridge.hooksBound()
                    && client.isClientThread()
                    && client.getGameState() == GameState.LOGGED_IN
                    && client.getTopLevelInterfaceId() == 601
                    && core()
                    && read(Metadata.ACCOUNT, runtime) != null;
        }

        @Override
        public boolean ready() {
            return cacheVerified && sync.admitted();
        }

        /**
         * Slot 1080 needs sync admission and a primary option 18 value in 0..2. Every other slot
         * needs sync representation first. Slot 4285 reads secondary index 6, slots 4281 to 4284
         * read secondary indices 2 to 5 (4283 gives 4), and slots 2852 and 2853 read primary index
         * 27. Any other slot is unavailable.
         */
        @Override
        public boolean providerAvailable(int slot) {
            if (slot == 1080) {
                if (!sync.admitted()) {
                    return false;
                }
                Integer strength = option(true, 18);
                return strength != null && strength >= 0 && strength <= 2;
            }
            if (!sync.represented(slot)) {
                return false;
            }
            if (slot == 4285) {
                return option(false, 6) != null;
            }
            if (slot >= 4281 && slot <= 4284) {
                return option(false, slot - 4279) != null;
            }
            if (slot == 2852 || slot == 2853) {
                return option(true, 27) != null;
            }
            return false;
        }

        /**
         * Entries 0 to 4 come from secondary indices 2 to 6 and entry 5 from primary index 27. Any
         * unreadable option or a snapshot that fails validation yields null.
         */
        int[] nativeSnapshot() {
            int[] values = new int[6];
            for (int i = 0; i < 6; i++) {
                boolean secondary = i == 5;
                Integer value = option(secondary, secondary ? 27 : i + 2);
                if (value == null) {
                    return null;
                }
                values[i] = value;
            }
            try {
                OriginalMobileSettingsSnapshot.validate(values);
                return values;
            } catch (IllegalArgumentException e) {
                return null;
            }
        }

        /**
         * Builds a one-int stack holding the index and runs opcode 3214 when the flag is true,
         * 3215 when it is false. A result counts only if the call returns 1 and leaves exactly one
         * int. Runtime and linkage errors are treated as an unavailable option.
         */
        Integer option(boolean primary, int index) {
            if (!client.isClientThread()) {
                return null;
            }
            try {
                OsrsMobileVmCompat.Stack stack = new OsrsMobileVmCompat.Stack(
                        new int[]{index}, 1, new Object[0], 0);
                int result = NativeHapticOptions.executeOrDelegate(
                        primary ? 3214 : 3215,
                        stack,
                        runtime,
                        false
                );
                return result == 1 && stack.intSize == 1 ? stack.ints[0] : null;
            } catch (RuntimeException | LinkageError e) {
                return null;
            }
        }

        @Override
        public boolean scriptVerified(int script) {
            if (!cacheVerified) {
                return false;
            }
            return sourceVerified(script);
        }

        /**
         * Unlike scriptVerified, this does not need cacheVerified, so sync transport can be
         * checked before admission.
         */
        boolean transportVerified(int script) {
            return (script == HAPTIC_SCRIPT || script == USER_SCRIPT)
                    && sourceVerified(script);
        }

        /**
         * Only successful matches are cached, so a mismatch or missing data is hashed again on the
         * next call. The digest is written as lowercase hex, two characters per byte (byte 0xAF
         * gives "af"). The expected string must use the same form to match.
         */
        boolean sourceVerified(int script) {
            if (!client.isClientThread()) {
                return false;
            }
            String expected = OriginalMobileSettingsBindings.INSTANCE.scriptHash(script);
            if (expected == null) {
                return false;
            }
            IndexDataBase scripts = client.getIndex(12);
            if (scripts == null || scripts.isOverlayOutdated()) {
                return false;
            }
            if (index != scripts) {
                index = scripts;
                verifiedScripts.clear();
            }
            if (verifiedScripts.contains(script)) {
                return true;
            }
            byte[] data = scripts.loadData(script, 0);
            if (data == null) {
                return false;
            }
            try {
                byte[] digest = MessageDigest.getInstance("SHA-256").digest(data);
                StringBuilder actual = new StringBuilder(64);
                for (byte value : digest) {
                    int unsigned = value & 255;
                    actual.append(Character.forDigit(unsigned >>> 4, 16))
                            .append(Character.forDigit(unsigned & 15, 16));
                }
                if (!expected.contentEquals(actual)) {
                    return false;
                }
                verifiedScripts.add(script);
                return true;
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }

        /**
         * Gives the sync component access to readiness, send permission, native values and UI
         * readback for this State.
         */
        final class EndpointImpl implements OriginalMobileSettingsSync.Endpoint {
            @Override
            public boolean ready() {
                return cacheVerified && providerSession();
            }

            @Override
            public boolean canSend() {
                // Sending is refused while a scene script context is active, which keeps the
                // transport script from running nested inside another script.
                SceneScriptContext scenes = (SceneScriptContext) read(Metadata.SCENES, runtime);
                return client.isClientThread()
                        && scenes != null
                        && !scenes.active()
                        && transportVerified(HAPTIC_SCRIPT)
                        && transportVerified(USER_SCRIPT);
            }

            @Override
            public int[] actualNativeSnapshot() {
                return nativeSnapshot();
            }

            /**
             * Varbits 13831 to 13833 must hold the inverse of snapshot entries 0 to 2, and 13834
             * must equal entry 3. For example, snapshot[0] of 1 requires varbit 13831 to be 0.
             * Varbits 13835 and 11864 are checked only when the snapshot says long press or scale
             * is represented.
             */
            @Override
            public boolean actualUiReadback(int[] snapshot) {
                if (snapshot == null || !client.isClientThread()) {
                    return false;
                }
                for (int id = 13831; id < 13835; id++) {
                    int value = client.getVarbitValue(id);
                    if (value != (id == 13834 ? snapshot[id - 13831] : 1 - snapshot[id - 13831])) {
                        return false;
                    }
                }
                return (!OriginalMobileSettingsSnapshot.longPressRepresented(snapshot)
                        || client.getVarbitValue(13835) == snapshot[4])
                        && (!OriginalMobileSettingsSnapshot.scaleRepresented(snapshot)
                        || client.getVarbitValue(11864)
                                == OriginalMobileSettingsSnapshot.scaleNotch(snapshot));
            }

            @Override
            public void send(String encoded) {
                // The checks are repeated at send time because conditions may have changed since
                // sync last asked canSend.
                if (!canSend()) {
                    throw new IllegalStateException("Nested or unverified settings transport rejected");
                }
                client.runScript(new Object[]{HAPTIC_SCRIPT, encoded});
            }
        }
    }

    private static final class Pair {
        final Object previous;
        final Object settings;

        Pair(Object previous, Object settings) {
            this.previous = previous;
            this.settings = settings;
        }
    }

    /**
     * Keeps what capture observed so that finish can confirm the same State and owner script
     * before reporting the assignment.
     */
    private static final class ListenerToken {
        final State state;
        final int owner;
        final int pc;
        final int slot;
        final Widget widget;

        ListenerToken(State state, int owner, int pc, int slot, Widget widget) {
            this.state = state;
            this.owner = owner;
            this.pc = pc;
            this.slot = slot;
            this.widget = widget;
        }
    }

    /**
     * Resolves the runtime's private fields once, at class initialisation. A missing field or a
     * changed type fails there, and later uses see the failed initialisation.
     */
    private static final class Metadata {
        static final Field ACCOUNT = field("startupAccountToken", Object.class);
        static final Field HUD_SCOPE = field("hudScopeSha", String.class);
        static final Field HUD = field("hud", OriginalMobileHudController.class);
        static final Field SCENES = field("scenes", SceneScriptContext.class);
        static final Field TRANSPORT = transport();

        /**
         * The declared type must match exactly; a subtype or supertype is rejected, not just an
         * absent field.
         */
        private static Field field(String name, Class<?> type) {
            try {
                Field field = OsrsMobileRuntime.class.getDeclaredField(name);
                if (field.getType() != type) {
                    throw new IllegalStateException("Actual settings runtime ABI differs");
                }
                field.setAccessible(true);
                return field;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Actual settings runtime ABI unavailable", e);
            }
        }

        private static Field transport() {
            try {
                Field field = OriginalMobileHudController.class.getDeclaredField("transport");
                if (field.getType() != OriginalMobileHudTransport.class) {
                    throw new IllegalStateException("Actual HUD transport ABI differs");
                }
                field.setAccessible(true);
                return field;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Actual HUD transport ABI unavailable", e);
            }
        }
    }
}
