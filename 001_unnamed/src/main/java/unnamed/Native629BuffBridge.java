/*
 * Keeps one bound per-runtime State that drives a buff-timer HUD through client scripts and a text
 * handshake carried by script 24990 (outbound) and script 24992 (inbound). Script pre/post events,
 * tick ends and game-state changes all route into that State. Pre-fire parses handshake messages,
 * post-fire of script 5929 checks the widget layout, and tickEnd walks a fixed order: prepare,
 * wait for layout and timers, run the initializer, refresh changed timers, then send ready. Setter
 * opcodes are captured before they execute and reported to the controller after they succeed,
 * chained behind the settings bridge's own capture. Most entry points first call boundary(), which
 * resets all progress when the account token changes.
 */
package unnamed;

import com.lanvitix.mobile.buffs.OriginalBuffClock;
import com.lanvitix.mobile.buffs.OriginalBuffTimerPhase;
import com.lanvitix.mobile.buffs.OriginalBuffTimerState;
import com.lanvitix.mobile.buffs.OriginalMobileBuffBindings;
import com.lanvitix.mobile.buffs.OriginalMobileBuffController;
import com.lanvitix.mobile.compat.OriginalMobileHudController;
import com.lanvitix.mobile.compat.OriginalMobileHudTransport;
import com.lanvitix.mobile.compat.OsrsMobileRuntime;
import com.lanvitix.mobile.compat.RuneLiteMinimenu;
import com.lanvitix.mobile.compat.SceneScriptContext;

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

public final class Native629BuffBridge {
    /**
     * The single bound State; static readers copy it into a local once, so a concurrent rebind
     * cannot swap it in the middle of a call.
     */
    private static volatile State current;
    /**
     * Indices into the children of widget 651:2 that hold the three timers, paired by position
     * with TIMER_STRUCTS: slot i is read at children[TIMER_CHILDREN[i]] and must carry
     * TIMER_STRUCTS[i] as its listener's second argument.
     */
    private static final int[] TIMER_CHILDREN = { 6, 9, 15 };
    private static final int[] TIMER_STRUCTS = { 3086, 3102, 3103 };

    private Native629BuffBridge() {
    }

    /**
     * Turns a reflective access failure into an unchecked exception, so callers need no checked
     * handling; Metadata.field has already made each field accessible.
     */
    private static Object read(Field field, Object owner) {
        try {
            return field.get(owner);
        } catch (IllegalAccessException exception) {
            throw new IllegalStateException(exception);
        }
    }

    /**
     * Only the exact OsrsMobileRuntime class is accepted, not a subclass. Binding the same runtime
     * again keeps its progress. A different runtime resets the old State first, so its controller,
     * clock and timers drop their session data before being replaced.
     */
    public static synchronized void bind(OsrsMobileRuntime runtime) {
        if (runtime == null || runtime.getClass() != OsrsMobileRuntime.class) {
            throw new IllegalArgumentException("Actual runtime required");
        }
        if (current == null || current.runtime != runtime) {
            if (current != null) {
                current.reset();
            }
            current = new State(runtime);
        }
    }

    /**
     * Yields null for a runtime that is not the bound one, so every public entry point silently
     * ignores events from stale or foreign runtimes.
     */
    private static State state(OsrsMobileRuntime runtime) {
        State state = current;
        return state == null || state.runtime != runtime ? null : state;
    }

    /**
     * canSend requires this, so transport and original scripts are never started while another
     * script is executing.
     */
    private static boolean scriptIdle() {
        return ScriptStack.activeScript == null;
    }

    /**
     * Only login screen, starting, hopping and connection lost wipe progress; other states such as
     * LOADING keep it, and tick simply waits while loading.
     */
    public static void lifecycle(OsrsMobileRuntime runtime, Object event) {
        State state = state(runtime);
        if (state != null && event instanceof GameStateChanged) {
            GameState next = ((GameStateChanged) event).getGameState();
            if (next == GameState.LOGIN_SCREEN || next == GameState.STARTING || next == GameState.HOPPING
                    || next == GameState.CONNECTION_LOST) {
                state.reset();
            }
        }
    }

    public static void event(OsrsMobileRuntime runtime, Object event) {
        State state = state(runtime);
        if (state == null) {
            return;
        }
        // A script is tracked when the controller already has open frames, so nested calls inside
        // a tracked script stay tracked; otherwise it is tracked by its id or by a source widget
        // in the group.
        if (event instanceof ScriptPreFired) {
            ScriptPreFired pre = (ScriptPreFired) event;
            int id = pre.getScriptId();
            ScriptEvent scriptEvent = pre.getScriptEvent();
            // Scripts of interest, or any script fired from a widget in interface group 651
            boolean owned = state.controller.hasFrames() || id == 24992 || id == 5929
                    || id == 5937 || id == 5931
                    || (scriptEvent != null && scriptEvent.getSource() != null
                    && scriptEvent.getSource().getId() >>> 16 == 651);
            if (owned) {
                // boundary runs before anything else, so an account change resets the state before
                // the new script is examined.
                state.boundary();
                // A call counts as a handshake message only when script 24992 is source-verified
                // and its arguments are exactly [24992, String].
                if (id == 24992 && scriptEvent != null && state.sourceVerified(24992)
                        && scriptEvent.getArguments() != null
                        && scriptEvent.getArguments().length == 2
                        && Integer.valueOf(24992).equals(scriptEvent.getArguments()[0])
                        && scriptEvent.getArguments()[1] instanceof String) {
                    state.probe((String) scriptEvent.getArguments()[1]);
                }
                // begin is called for every tracked script so that it pairs with the end call in
                // the post-fired branch.
                state.controller.begin(id, scriptEvent);
                // When the initializer event queued by run() arrives while authenticated and the
                // clock says it is no longer before the initializer, the whole state fails.
                if (id == 5929 && scriptEvent == state.queuedEvent && state.controller.authenticated()
                        && !state.clock.beforeInitializer(state)) {
                    state.fail();
                }
            }
        } else if (event instanceof ScriptPostFired) {
            int id = ((ScriptPostFired) event).getScriptId();
            // The finally block keeps controller.end balanced with begin even when the readback
            // throws.
            try {
                // Only an initializer started by run() (queuedEvent set) counts. The layout must
                // read back afterwards. Clearing dirty stops tick from re-running script 5931 for
                // values that were received before initialization.
                if (id == 5929 && state.queuedEvent != null && state.controller.authenticated()) {
                    if (!state.layoutReadback()) {
                        throw new IllegalStateException("Actual original Buff initializer readback differs");
                    }
                    state.initialized = true;
                    Arrays.fill(state.dirty, false);
                }
            } finally {
                state.controller.end(id);
            }
        }
    }

    public static void tickEnd(OsrsMobileRuntime runtime) {
        State state = state(runtime);
        if (state != null) {
            // boundary runs first, so tick never acts on progress that belongs to a previous
            // account.
            state.boundary();
            state.tick();
        }
    }

    /**
     * Only the value 1 is replaced, and only while a state is bound. Any other value, for example
     * 0, passes through unchanged.
     */
    public static int clientType(OsrsMobileRuntime runtime, int value) {
        State state = state(runtime);
        return value == 1 && state != null ? state.controller.clientType() : value;
    }

    public static void abort(OsrsMobileRuntime runtime) {
        State state = state(runtime);
        // An abort inside authenticated frames fails the whole handshake; otherwise only the
        // controller's frames are aborted.
        if (state != null && state.controller.hasAuthenticatedFrames()) {
            state.fail();
        } else if (state != null) {
            state.controller.abort();
        }
    }

    /**
     * Requires the bound state's client to be the same object, the fixed hash, a required array
     * equal element by element to the bindings' list, and live providers.
     */
    public static boolean supports(Object actualClient, String hash, int[] required) {
        State state = current;
        return state != null && state.client == actualClient
                && "2be9cf8d58d37933e92768f686445ce0762127543f1821e96ce99d96a3d22829".equals(hash)
                && Arrays.equals(required, OriginalMobileBuffBindings.NATIVE_REQUIRED) && state.providers();
    }

    /**
     * A mismatched client or hash is an error only for an authenticated admission; an
     * unauthenticated one is ignored. A matching admission clears the index and the verified
     * cache, so every script hash is checked again against the newly admitted bytes.
     */
    public static void cacheAdmission(Object actualClient, String hash, boolean authenticated) {
        State state = current;
        if (state == null || state.client != actualClient
                || !"2be9cf8d58d37933e92768f686445ce0762127543f1821e96ce99d96a3d22829".equals(hash)) {
            if (authenticated) {
                throw new IllegalArgumentException("Actual Buff client/scope differs");
            }
            return;
        }
        if (!state.client.isClientThread()) {
            throw new IllegalStateException("Actual Buff client thread required");
        }
        state.boundary();
        if (authenticated && !state.providers()) {
            throw new IllegalStateException("Actual Buff providers unavailable");
        }
        // Losing authenticated bytes counts as a replacement. For example, bytes=true with
        // authenticated=false sets replaced=true, which fails the state and then aborts the
        // controller.
        boolean replaced = state.bytes && !authenticated;
        state.bytes = authenticated;
        state.index = null;
        state.verified.clear();
        if (replaced) {
            state.fail();
        }
        if (!authenticated) {
            state.controller.abort();
        }
    }

    /**
     * Every call repeats the full layout readback, which includes ready() and a provider check, so
     * this is as costly as a complete layout check.
     */
    public static boolean active(Object actualClient, String hash) {
        State state = current;
        return state != null && state.client == actualClient
                && "2be9cf8d58d37933e92768f686445ce0762127543f1821e96ce99d96a3d22829".equals(hash)
                && state.ready && state.initialized && !state.failed && state.ready() && state.layoutReadback();
    }

    public static String diagnostics() {
        State state = current;
        if (state == null) {
            return "buff=unbound";
        }
        // A single line of flags for logs, reading the fields without any thread check.
        return "buffBytes=" + state.bytes + " buffPrepared=" + state.prepared + " buffInit=" + state.initialized
                + " buffLayout=" + state.layout + " buffReady=" + state.ready + " buffFailed=" + state.failed
                + " buffSequence=" + state.timers.sequence();
    }

    /**
     * The settings bridge captures first. The two tokens are paired only when the buff capture
     * produces one; otherwise the settings token travels alone and finishAll hands it straight
     * back.
     */
    public static Object captureAll(int opcode, boolean dot) {
        Object prior = Native629SettingsBridge.captureAll(opcode, dot);
        Object buff = capture(opcode, dot);
        return buff == null ? prior : new Pair(prior, buff);
    }

    /**
     * Unwraps a Pair so that each bridge receives exactly the token it produced.
     */
    public static void finishAll(int result, Object token) {
        if (token instanceof Pair) {
            Pair pair = (Pair) token;
            Native629SettingsBridge.finishAll(result, pair.prior);
            finish(result, pair.buff);
        } else {
            Native629SettingsBridge.finishAll(result, token);
        }
    }

    private static Object capture(int opcode, boolean dot) {
        State state = current;
        // Setter capture applies only while the controller reports an authenticated frame;
        // otherwise the setter runs untracked.
        if (state == null || !state.controller.authenticated()) {
            return null;
        }
        // Opcodes from 2000 up are the widget-id variants of the 1000-range setters
        int base = opcode >= 2000 ? opcode - 1000 : opcode;
        // Accepted bases are 1400 to 1431 except 1413. For example, opcode 2408 becomes base 1408,
        // the listener slot that currentTimer reads, while opcode 1413 returns null.
        if (base < 1400 || base > 1431 || base == 1413) {
            return null;
        }
        int owner = state.controller.currentScript();
        int programCounter = ScriptStack.pc;
        // The active script's hash must equal the controller's current script, the program counter
        // must lie within its instructions and point at this same opcode, and the owner must be
        // source-verified; any mismatch throws instead of skipping.
        if (ScriptStack.activeScript == null || ScriptStack.activeScript.getHash() != owner || programCounter < 0
                || programCounter >= ScriptStack.activeScript.getInstructions().length
                || ScriptStack.activeScript.getInstructions()[programCounter] != opcode || !state.sourceVerified(owner)) {
            throw new IllegalStateException("Actual Buff setter source/PC/opcode differs");
        }
        Widget widget;
        if (opcode >= 2000) {
            // The stored size is scaled by a constant multiplier
            int count = ScriptStack.intStackSize * -1023999147;
            if (ScriptStack.intStack == null || count < 1 || count > ScriptStack.intStack.length) {
                throw new IllegalStateException("Actual Buff widget stack unavailable");
            }
            // The top int-stack entry, at count - 1, holds the target widget id.
            widget = state.client.getWidget(ScriptStack.intStack[count - 1]);
        } else {
            // The other variants act on the dot widget or the active widget, chosen by the flag.
            widget = dot ? state.client.getScriptDotWidget() : state.client.getScriptActiveWidget();
        }
        // A missing widget yields no token, so finish has nothing to report.
        return widget == null ? null : new Token(state, owner, programCounter, base, widget);
    }

    /**
     * Only a result of 1 with a buff token is reported. The token is dropped if the state was
     * replaced since capture or the controller has moved to another script. The listener is read
     * after the setter ran, so the controller sees the value just assigned.
     */
    private static void finish(int result, Object token) {
        if (result != 1 || !(token instanceof Token)) {
            return;
        }
        Token captured = (Token) token;
        if (current == captured.state && captured.state.controller.authenticated()
                && captured.state.controller.currentScript() == captured.owner) {
            captured.state.controller.assigned(captured.owner, captured.pc, captured.slot, captured.widget,
                    Native629HudListenerSlots.get(captured.widget, captured.slot));
        }
    }

    public static boolean hooksBound() {
        return true;
    }

    /**
     * Holds all handshake, session and timer progress for one runtime and supplies the host and
     * context callbacks that the controller, clock and phase checker query.
     */
    private static final class State implements OriginalMobileBuffController.Host, OriginalBuffClock.Context,
            OriginalBuffTimerPhase.Context {
        final OsrsMobileRuntime runtime;
        final Client client;
        final OriginalMobileBuffController controller;
        final OriginalBuffClock clock = new OriginalBuffClock();
        final OriginalBuffTimerState timers = new OriginalBuffTimerState();
        final OriginalBuffTimerPhase phase = new OriginalBuffTimerPhase(timers);
        /**
         * Ids of scripts whose SHA-256 matched for the currently cached index instance; cleared
         * whenever that instance changes.
         */
        final Set<Integer> verified = new HashSet<>();
        /**
         * last is the most recent value received per slot, dirty marks slots whose script 5931
         * must run again, and phasePending marks timer assignments seen before their varbit
         * matched.
         */
        final int[] last = { 0, 0, 0 };
        final boolean[] dirty = new boolean[3];
        final boolean[] phasePending = new boolean[3];
        /**
         * Compared by identity against the runtime's reflected token in boundary and providers.
         */
        Object account;
        String nonce;
        boolean bytes;
        boolean prepared;
        boolean layout;
        boolean initialized;
        boolean readySent;
        boolean ready;
        boolean failed;
        boolean revokeSent;
        /**
         * The argument array of the run() call in progress; serverRoot recognizes that call by
         * array identity.
         */
        Object[] queued;
        ScriptEvent queuedEvent;
        IndexDataBase index;

        State(OsrsMobileRuntime runtime) {
            this.runtime = runtime;
            client = (Client) runtime.actualClient();
            controller = new OriginalMobileBuffController(client, OriginalMobileBuffBindings.INSTANCE, this,
                    Native629HudListenerSlots::get);
        }

        /**
         * Off the client thread nothing happens. A new token object, even an equal one, resets
         * everything and rebinds the controller to it.
         */
        void boundary() {
            if (!client.isClientThread()) {
                return;
            }
            Object next = read(Metadata.ACCOUNT, runtime);
            if (next != account) {
                reset();
                account = next;
                controller.bindSession(account);
            }
        }

        void reset() {
            controller.reset();
            clock.reset();
            timers.reset();
            account = null;
            nonce = null;
            bytes = false;
            prepared = false;
            layout = false;
            initialized = false;
            readySent = false;
            ready = false;
            failed = false;
            revokeSent = false;
            queued = null;
            queuedEvent = null;
            index = null;
            verified.clear();
            Arrays.fill(last, 0);
            Arrays.fill(dirty, false);
            Arrays.fill(phasePending, false);
        }

        /**
         * Requires the runtime's HUD scope string to be active for this client and the HUD
         * transport to report an authenticated snapshot.
         */
        boolean core() {
            Object scope = read(Metadata.SCOPE, runtime);
            Object hud = read(Metadata.HUD, runtime);
            return scope instanceof String && runtime.isOriginalMobileHudActive(client, (String) scope)
                    && hud instanceof OriginalMobileHudController
                    && ((OriginalMobileHudTransport) read(Metadata.TRANSPORT, hud)).snapshotAuthenticated();
        }

        /**
         * account must be the very object the runtime holds now; after a swap this stays false
         * until boundary has run.
         */
        boolean providers() {
            RuneLiteMinimenu menu = runtime.minimenu();
            return Native629BuffBridge.hooksBound()
                    && client.isClientThread() && client.getGameState() == GameState.LOGGED_IN
                    && client.getTopLevelInterfaceId() == 601
                    && account != null && account == read(Metadata.ACCOUNT, runtime) && core() && menu != null
                    && menu.getClass() == RuneLiteMinimenu.class
                    && read(Metadata.MENU_CLIENT, menu) == client && client.getMenu() != null
                    && sourceVerified(24990) && sourceVerified(24992);
        }

        @Override
        public Client actualClient() {
            return client;
        }

        @Override
        public Object actualSession() {
            return account;
        }

        @Override
        public boolean ready() {
            return bytes && prepared && !failed && providers();
        }

        @Override
        public Object session() {
            return account;
        }

        /**
         * True only during run() of [5929], after serverRoot has recorded the queued event and
         * while the controller's current script is 5929.
         */
        @Override
        public boolean authenticatedInitializer() {
            return queuedEvent != null && queued != null && Integer.valueOf(5929).equals(queued[0])
                    && controller.currentScript() == 5929;
        }

        @Override
        public boolean initializerSourceVerified() {
            return sourceVerified(4687) && sourceVerified(5929);
        }

        @Override
        public boolean scriptVerified(int scriptId) {
            return bytes && sourceVerified(scriptId);
        }

        /**
         * Loads file 0 of group scriptId from index 12 and compares its lowercase hex SHA-256 with
         * the expected hash, so byte 0xA3 encodes as "a3". Only successes are cached; a missing
         * file or a mismatch is checked again on every call.
         */
        boolean sourceVerified(int scriptId) {
            if (!client.isClientThread()) {
                return false;
            }
            String expected = OriginalMobileBuffBindings.INSTANCE.scriptHash(scriptId);
            if (expected == null) {
                return false;
            }
            IndexDataBase loaded = client.getIndex(12);
            if (loaded == null || loaded.isOverlayOutdated()) {
                return false;
            }
            // A new index instance may hold different bytes, so earlier results are discarded.
            if (index != loaded) {
                index = loaded;
                verified.clear();
            }
            if (verified.contains(scriptId)) {
                return true;
            }
            byte[] script = loaded.loadData(scriptId, 0);
            if (script == null) {
                return false;
            }
            try {
                byte[] digest = MessageDigest.getInstance("SHA-256").digest(script);
                char[] encoded = new char[64];
                // The loop variable shadows the index field; the field keeps the instance assigned
                // above.
                for (int index = 0; index < digest.length; index++) {
                    int value = digest[index] & 255;
                    encoded[index << 1] = Character.forDigit(value >>> 4, 16);
                    encoded[(index << 1) + 1] = Character.forDigit(value & 15, 16);
                }
                if (!expected.equals(new String(encoded))) {
                    return false;
                }
                verified.add(scriptId);
                return true;
            } catch (NoSuchAlgorithmException exception) {
                throw new IllegalStateException(exception);
            }
        }

        /**
         * When the event's arguments are exactly the array passed to run(), the event is recorded.
         * Script 5929 then needs one argument. Script 5931 needs three, a known timer struct and
         * the current game cycle, as run() passes. Any other call passes only as script 5937 with
         * one argument after initialization.
         */
        @Override
        public boolean serverRoot(int scriptId, ScriptEvent event) {
            Object[] arguments = event.getArguments();
            if (queued != null && arguments == queued) {
                queuedEvent = event;
                if (scriptId == 5929) {
                    if (arguments.length != 1) {
                        return false;
                    }
                    return true;
                }
                if (scriptId == 5931 && arguments.length == 3 && arguments[1] instanceof Integer
                        && OriginalBuffTimerState.slot((Integer) arguments[1]) >= 0
                        && arguments[2].equals(client.getGameCycle())) {
                    return true;
                }
                return false;
            }
            return initialized && scriptId == 5937 && arguments.length == 1;
        }

        @Override
        public Object[] currentTimer(Widget widget) {
            return Native629HudListenerSlots.get(widget, 1408);
        }

        /**
         * Accepts a setter only from script 5934 with opcode 19 on a widget the controller owns,
         * whose slot-1408 listener is this same arguments array.
         */
        @Override
        public boolean authenticatedTimerSetter(int scriptId, int opcode, Widget widget, Object[] arguments) {
            return scriptId == 5934 && opcode == 19 && controller.currentScript() == 5934
                    && controller.actual(widget) && currentTimer(widget) == arguments;
        }

        /**
         * Maps the struct to its slot and varbit: slot 0 uses varbit 24, slot 1 uses 3981 and slot
         * 2 uses 6101. If the timers are stale or the varbit does not yet hold the encoded value,
         * the slot is marked pending for tick to retry. Otherwise the phase checker must accept
         * the assignment or the call throws.
         */
        @Override
        public void timerAssigned(int scriptId, int opcode, Widget widget, Object[] arguments) {
            if (scriptId != 5934 || opcode != 19 || arguments.length != 4
                    || !(arguments[1] instanceof Integer)) {
                return;
            }
            int structure = (Integer) arguments[1];
            int slot = OriginalBuffTimerState.slot(structure);
            if (slot < 0) {
                return;
            }
            int varbit = slot == 0 ? 24 : slot == 1 ? 3981 : 6101;
            if (!timers.current(account) || client.getVarbitValue(varbit) != timers.encoded(account, structure)) {
                phasePending[slot] = true;
                return;
            }
            if (!phase.assigned(this, scriptId, opcode, widget, arguments)) {
                throw new IllegalStateException("Actual ordinary Buff timer source/clock/phase differs");
            }
            phasePending[slot] = false;
        }

        boolean canSend() {
            Object scene = read(Metadata.SCENES, runtime);
            return client.isClientThread() && scene instanceof SceneScriptContext
                    && !((SceneScriptContext) scene).active() && scriptIdle();
        }

        /**
         * Throws instead of dropping the message, so a rejected send inside tick fails the state.
         */
        void send(String message) {
            if (!canSend() || !sourceVerified(24990)) {
                throw new IllegalStateException("Nested/unverified Buff transport rejected");
            }
            client.runScript(new Object[] { 24990, message });
        }

        /**
         * Messages are limited to 200 characters and split on single spaces, keeping empty parts.
         * A challenge needs exactly three parts, a 32-character lowercase hex nonce and the fixed
         * hash. A new nonce restarts the handshake but keeps bytes, account and the verified
         * cache; repeating the same nonce changes nothing.
         */
        void probe(String message) {
            if (message == null || message.length() > 200 || !client.isClientThread()
                    || account == null) {
                return;
            }
            String[] parts = message.split(" ", -1);
            if (parts.length == 3 && "buffs-challenge".equals(parts[0]) && parts[1].matches("[0-9a-f]{32}")
                    && "2be9cf8d58d37933e92768f686445ce0762127543f1821e96ce99d96a3d22829".equals(parts[2]) && core()) {
                if (!parts[1].equals(nonce)) {
                    controller.reset();
                    controller.bindSession(account);
                    timers.reset();
                    nonce = parts[1];
                    prepared = false;
                    initialized = false;
                    layout = false;
                    readySent = false;
                    ready = false;
                    failed = false;
                    revokeSent = false;
                    Arrays.fill(last, 0);
                    Arrays.fill(dirty, false);
                    Arrays.fill(phasePending, false);
                }
                return;
            }
            // Every other message must carry the current nonce as its second part, and all of them
            // are ignored once failed.
            if (nonce == null || parts.length < 2 || !nonce.equals(parts[1]) || failed) {
                return;
            }
            // Expected form: tag, nonce, sequence, then three values. NumberFormatException is an
            // IllegalArgumentException, so unparsable numbers fail the state just like a rejection
            // thrown by receive.
            if (parts.length == 6 && "buffs-state".equals(parts[0]) && prepared && bytes && providers()) {
                try {
                    long sequence = Long.parseLong(parts[2]);
                    int[] values = { Integer.parseInt(parts[3]), Integer.parseInt(parts[4]),
                            Integer.parseInt(parts[5]) };
                    if (timers.receive(account, sequence, client.getGameCycle(), values[0], values[1], values[2])) {
                        for (int slot = 0; slot < 3; slot++) {
                            int structure = slot == 0 ? 3086 : slot == 1 ? 3102 : 3103;
                            // A slot becomes dirty when its value grows or its encoding changes.
                            // For example, last 0 and value 50 gives 50 > 0, so the slot is dirty;
                            // a lower value with the same encoding is not.
                            if (values[slot] > last[slot]
                                    || OriginalBuffTimerState.encoded(structure, values[slot])
                                    != OriginalBuffTimerState.encoded(structure, last[slot])) {
                                dirty[slot] = true;
                            }
                            last[slot] = values[slot];
                        }
                    }
                } catch (IllegalArgumentException exception) {
                    fail();
                }
            } else if (parts.length == 3
                    && "2be9cf8d58d37933e92768f686445ce0762127543f1821e96ce99d96a3d22829".equals(parts[2])) {
                if ("buffs-layout".equals(parts[0]) && prepared) {
                    layout = true;
                } else if ("buffs-ready".equals(parts[0]) && readySent && layoutReadback()) {
                    ready = true;
                } else if ("buffs-revoked".equals(parts[0])) {
                    fail();
                }
            }
        }

        /**
         * Rejects nesting. The finally block clears the queue, so serverRoot matches only events
         * raised during this synchronous call.
         */
        void run(Object[] arguments) {
            if (!canSend() || queued != null) {
                throw new IllegalStateException("Nested Buff original script invocation rejected");
            }
            queued = arguments;
            queuedEvent = null;
            try {
                client.runScript(arguments);
            } finally {
                queued = null;
                queuedEvent = null;
            }
        }

        /**
         * Nothing happens before a challenge has set a nonce, or while loading. The tick that
         * sends prepare returns right after it; later ticks wait for the layout message and
         * current timers before continuing.
         */
        void tick() {
            if (!client.isClientThread() || nonce == null || client.getGameState() == GameState.LOADING) {
                return;
            }
            // Losing providers after prepare fails the state; revoke is then sent once, as soon as
            // sending is possible.
            boolean transitioning = prepared && !providers();
            if (transitioning) {
                fail();
            }
            if (failed) {
                if (!revokeSent && sourceVerified(24990) && canSend()) {
                    send("mobilebuffs-v1 revoke " + nonce
                            + " 2be9cf8d58d37933e92768f686445ce0762127543f1821e96ce99d96a3d22829");
                    revokeSent = true;
                }
                return;
            }
            if (!bytes || !providers() || !canSend()) {
                return;
            }
            try {
                if (!prepared) {
                    send("mobilebuffs-v1 prepare " + nonce
                            + " 2be9cf8d58d37933e92768f686445ce0762127543f1821e96ce99d96a3d22829");
                    prepared = true;
                    return;
                }
                if (!layout || !timers.current(account)) {
                    return;
                }
                if (!initialized) {
                    // The post-fired handler sets initialized during this synchronous run, so if
                    // it is still false, the readback never completed.
                    run(new Object[] { 5929 });
                    if (!initialized) {
                        throw new IllegalStateException("Original Buff init did not return with actual readbacks");
                    }
                }
                // Slots whose varbit does not yet match are skipped and retried on a later tick.
                // dirty clears here, while phasePending clears only when timerAssigned accepts the
                // assignment.
                for (int child = 0; child < 3; child++) {
                    if (dirty[child] || phasePending[child]) {
                        int structure = child == 0 ? 3086 : child == 1 ? 3102 : 3103;
                        int varbit = child == 0 ? 24 : child == 1 ? 3981 : 6101;
                        if (client.getVarbitValue(varbit) != timers.encoded(account, structure)) {
                            continue;
                        }
                        run(new Object[] { 5931, structure, client.getGameCycle() });
                        dirty[child] = false;
                    }
                }
                // Ready is sent once, after every pending slot has settled and the layout reads
                // back.
                if (initialized && !readySent && !phasePending[0] && !phasePending[1] && !phasePending[2]) {
                    if (!layoutReadback()) {
                        return;
                    }
                    send("mobilebuffs-v1 ready " + nonce
                            + " 2be9cf8d58d37933e92768f686445ce0762127543f1821e96ce99d96a3d22829");
                    readySent = true;
                }
            } catch (RuntimeException exception) {
                fail();
                throw exception;
            }
        }

        /**
         * Children 0 to 6 of group 651 must exist with the packed id 651 << 16 | child (0x28b0000
         * is 651 << 16), have a negative index, and be owned by the controller. Container 651:2
         * must have exactly 130 children and a bound slot-1408 listener of [5939].
         */
        boolean layoutReadback() {
            if (!ready() || !layout) {
                return false;
            }
            for (int child = 0; child < 7; child++) {
                Widget structure = client.getWidget(651, child);
                if (structure == null || structure.getId() != (0x28b0000 | child)
                        || structure.getIndex() >= 0 || !controller.actual(structure)) {
                    return false;
                }
            }
            // The loop above has already shown that child 2 is non-null.
            Widget container = client.getWidget(651, 2);
            Widget[] children = container.getChildren();
            Object[] listener = currentTimer(container);
            if (children == null || children.length != 130 || listener == null || listener.length != 1
                    || !Integer.valueOf(5939).equals(listener[0])
                    || !controller.currentBinding(container, 1408, listener)) {
                return false;
            }
            // Slots that have never received a positive value are skipped. A slot without a
            // listener is accepted only when its timer has no cycles left. A slot with a listener
            // needs four arguments beginning with 5935 and its struct, matching the controller's
            // binding.
            for (int slot = 0; slot < 3; slot++) {
                if (last[slot] <= 0) {
                    continue;
                }
                Widget child = children[TIMER_CHILDREN[slot]];
                if (child == null || child.getIndex() != TIMER_CHILDREN[slot] || !controller.actual(child)) {
                    return false;
                }
                Object[] childListener = currentTimer(child);
                if (childListener == null) {
                    if (timers.remainingCycles(account, TIMER_STRUCTS[slot], client.getGameCycle()) > 0) {
                        return false;
                    }
                } else if (childListener.length != 4 || !Integer.valueOf(5935).equals(childListener[0])
                        || !Integer.valueOf(TIMER_STRUCTS[slot]).equals(childListener[1])
                        || !controller.currentBinding(child, 1408, childListener)) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Keeps nonce and bytes, so tick can still send revoke for this nonce; only a new
         * challenge clears failed.
         */
        void fail() {
            failed = true;
            ready = false;
            initialized = false;
            controller.abort();
        }
    }

    private static final class Pair {
        final Object prior;
        final Object buff;

        Pair(Object prior, Object buff) {
            this.prior = prior;
            this.buff = buff;
        }
    }

    /**
     * slot holds the base setter opcode, which is also the listener slot read back in finish.
     */
    private static final class Token {
        final State state;
        final int owner;
        final int pc;
        final int slot;
        final Widget widget;

        Token(State state, int owner, int pc, int slot, Widget widget) {
            this.state = state;
            this.owner = owner;
            this.pc = pc;
            this.slot = slot;
            this.widget = widget;
        }
    }

    /**
     * Fields are resolved once when this class initializes. A missing field or a type mismatch
     * throws during that initialization, so any first use fails instead of reading the wrong
     * field.
     */
    private static final class Metadata {
        static final Field ACCOUNT = field(OsrsMobileRuntime.class, "startupAccountToken", Object.class);
        static final Field SCOPE = field(OsrsMobileRuntime.class, "hudScopeSha", String.class);
        static final Field HUD = field(OsrsMobileRuntime.class, "hud", OriginalMobileHudController.class);
        static final Field SCENES = field(OsrsMobileRuntime.class, "scenes", SceneScriptContext.class);
        static final Field TRANSPORT = field(OriginalMobileHudController.class, "transport", OriginalMobileHudTransport.class);
        static final Field MENU_CLIENT = field(RuneLiteMinimenu.class, "client", Client.class);

        static Field field(Class<?> type, String name, Class<?> expectedType) {
            try {
                Field field = type.getDeclaredField(name);
                if (field.getType() != expectedType) {
                    throw new IllegalStateException("Actual Buff ABI differs");
                }
                field.setAccessible(true);
                return field;
            } catch (ReflectiveOperationException exception) {
                throw new IllegalStateException("Actual Buff ABI unavailable", exception);
            }
        }
    }
}
