/*
 * Arms click options on two widget buttons of a mounted interface only after a scripted handshake.
 * event routes script callbacks: a pre-fire of 25116 or 25117 strips options through editing, a
 * post-fire runs returned, and a pre-fire of 24992 with an orbs2- string goes to probe. returned
 * finds the button, checks its op listener, writes its labels and records a proof. One static
 * State holds the session; it is tied to a runtime, account, transport, nonce and scope read by
 * reflection and is replaced when any of them changes. tickEnd sends orbs2-revoke or orbs2-ready
 * through script 24990, a matching orbs2-ready reply sets the click masks, and abort or any failed
 * check closes everything.
 */
package unnamed;

import com.lanvitix.mobile.compat.OriginalMobileHudController;
import com.lanvitix.mobile.compat.OriginalMobileHudTransport;
import com.lanvitix.mobile.compat.OsrsMobileRuntime;
import com.lanvitix.mobile.compat.SceneScriptContext;

import java.lang.reflect.Field;
import java.util.Arrays;

import net.runelite.api.Client;
import net.runelite.api.GameState;
import net.runelite.api.Node;
import net.runelite.api.ScriptEvent;
import net.runelite.api.WidgetNode;
import net.runelite.api.events.ScriptPostFired;
import net.runelite.api.events.ScriptPreFired;
import net.runelite.api.widgets.Widget;

public final class Native629AccountOrbs {
    /**
     * Bits 1 to 10 of a click mask. off clears them all; when acknowledged, the first button gets
     * 6 (bits 1 and 2) and the second gets 0x3fe (bits 1 to 9), matching the two BP and nine
     * WALLET labels.
     */
    static final int OPS = 0x7fe;
    static final String[] BP = { "Open Battle Pass", "Buy Battle Pass" };
    static final String[] WALLET = { "Open Wallet", "Withdraw Coins", "Withdraw $5 bond",
            "Withdraw $10 bond", "Withdraw $25 bond", "Withdraw $50 bond",
            "Withdraw $100 bond", "Withdraw Blood Money", "Withdraw Platinum tokens" };

    /** Reflective access to private runtime fields, checked against their expected types. */
    private static final class Metadata {
        static final Field ACCOUNT = field(OsrsMobileRuntime.class, "startupAccountToken", Object.class);
        static final Field SCOPE = field(OsrsMobileRuntime.class, "hudScopeSha", String.class);
        static final Field HUD = field(OsrsMobileRuntime.class, "hud", OriginalMobileHudController.class);
        static final Field SCENES = field(OsrsMobileRuntime.class, "scenes", SceneScriptContext.class);
        static final Field TRANSPORT = field(OriginalMobileHudController.class, "transport",
                OriginalMobileHudTransport.class);
        static final Field NONCE = field(OriginalMobileHudTransport.class, "nonce", String.class);

        /**
         * A missing field, or one whose declared type is not exactly the expected class, makes
         * Metadata fail to initialize, so every read below depends on all six fields matching.
         */
        static Field field(Class<?> owner, String name, Class<?> type) {
            try {
                Field value = owner.getDeclaredField(name);
                if (value.getType() != type) {
                    throw new IllegalStateException("Actual orb ABI differs");
                }
                value.setAccessible(true);
                return value;
            } catch (ReflectiveOperationException ex) {
                throw new IllegalStateException(ex);
            }
        }
    }

    /**
     * Per-session handshake state. The final fields are the identity checked by same and identity.
     * epoch comes from the last accepted layout offer and revision counts ready and revoke rounds.
     * sent marks a ready sent for the current revision, revoke a revoke still owed, and ack an
     * accepted reply with armed masks.
     */
    static final class State {
        final OsrsMobileRuntime runtime;
        final Client client;
        final Object account;
        final Object transport;
        final String nonce;
        final String scope;
        Object mount;
        int group;
        int expectedGroup;
        Widget bp;
        Widget wallet;
        Object[] bpListener;
        Object[] walletListener;
        long epoch;
        long revision;
        boolean ack;
        boolean bpProof;
        boolean walletProof;
        boolean sent;
        boolean revoke;

        State(OsrsMobileRuntime runtime, Client client, Object account,
                Object transport, String nonce, String scope) {
            this.runtime = runtime;
            this.client = client;
            this.account = account;
            this.transport = transport;
            this.nonce = nonce;
            this.scope = scope;
        }

        boolean same(OsrsMobileRuntime runtime, Object account, Object transport,
                String nonce, String scope) {
            // Runtime, account and transport compare by reference; nonce and scope compare by
            // value.
            return this.runtime == runtime && this.account == account
                    && this.transport == transport && this.nonce.equals(nonce)
                    && this.scope.equals(scope);
        }

        /**
         * Re-reads the live private fields, so a swapped hud, transport, account, nonce or scope
         * is caught on each tick and probe.
         */
        boolean identity() {
            Object actualHud = read(Metadata.HUD, runtime);
            return actualHud instanceof OriginalMobileHudController
                    && account == read(Metadata.ACCOUNT, runtime)
                    && transport == read(Metadata.TRANSPORT, actualHud)
                    && nonce.equals(read(Metadata.NONCE, transport))
                    && scope.equals(read(Metadata.SCOPE, runtime));
        }

        Object mounted() {
            return client.getGameState() == GameState.LOGGED_IN ? rawMounted() : null;
        }

        Object rawMounted() {
            if (client.getTopLevelInterfaceId() != 601 || client.getComponentTable() == null) {
                return null;
            }
            // Accepts the node only if its stored hash matches the key and it mounts group 897 or
            // 898; later code picks child ids from these two groups.
            Node raw = client.getComponentTable().get(39387173L);
            if (!(raw instanceof WidgetNode)) { return null; }
            WidgetNode node = (WidgetNode) raw;
            return node.getHash() == 39387173L
                    && (node.getId() == 897 || node.getId() == 898) ? node : null;
        }

        /**
         * Requires the exact cached instance, an id with the group in the high 16 bits and the
         * child in the low, no dynamic index, and visibility. For example, group 897 with child 46
         * must have id 58785838.
         */
        boolean widget(Widget actual, int child) {
            return actual != null && actual == client.getWidget(group, child)
                    && actual.getId() == ((group << 16) | child)
                    && actual.getIndex() == -1 && !actual.isHidden();
        }

        /**
         * Compares by value: the listener must hold exactly these three arguments, which differ
         * from walletSound only in the last one.
         */
        static boolean sound(Object[] listener) {
            return Arrays.equals(listener, new Object[] { 489, -2147483644, -1 });
        }

        static boolean walletSound(Object[] listener) {
            return Arrays.equals(listener, new Object[] { 489, -2147483644, 6 });
        }

        static void off(Widget actual, boolean clearActions) {
            if (actual != null) {
                actual.setClickMask(actual.getClickMask() & ~OPS);
                if (clearActions) { actual.clearActions(); }
            }
        }

        /**
         * Removes click options but keeps labels and proofs. It bumps revision so an earlier ready
         * reply no longer matches, and queues a revoke. At Long.MAX_VALUE it closes instead of
         * overflowing.
         */
        void disable() {
            off(bp, false);
            off(wallet, false);
            ack = false;
            if (revision == Long.MAX_VALUE) {
                close();
            } else {
                revision++;
                sent = false;
                revoke = true;
            }
        }

        /**
         * Runs before a button script: it disables both buttons, then clears the actions of the
         * targeted button and of the child that the mounted group uses for it. It also drops that
         * button's proof, so returned must prove it again.
         */
        void editing(int script) {
            disable();
            off(script == 25117 ? bp : wallet, true);
            Object raw = rawMounted();
            if (raw != null) {
                int parent = ((WidgetNode) raw).getId();
                // Script 25117 maps to child 46 in group 897 or 52 in group 898; the other script
                // maps to 41 or 48.
                int idle = script == 25117 ? (parent == 897 ? 46 : 52)
                        : (parent == 897 ? 41 : 48);
                Widget idleWidget = client.getWidget(parent, idle);
                if (idleWidget != null && idleWidget.getId() == ((parent << 16) | idle)
                        && idleWidget.getIndex() == -1) {
                    off(idleWidget, true);
                }
            }
            if (script == 25117) { bpProof = false; } else { walletProof = false; }
        }

        /**
         * Full teardown: unlike disable, it clears actions and both proofs and does not bump
         * revision, and it leaves a revoke pending for the next tick.
         */
        void close() {
            off(bp, true);
            off(wallet, true);
            clearCurrent();
            bpProof = false;
            walletProof = false;
            ack = false;
            sent = false;
            revoke = true;
        }

        void clearCurrent() {
            // Widgets are only touched on the client thread; called elsewhere, close still resets
            // its flags.
            if (!client.isClientThread()) { return; }
            Object raw = rawMounted();
            if (raw == null) { return; }
            int parent = ((WidgetNode) raw).getId();
            int[] idle = { parent == 897 ? 46 : 52, parent == 897 ? 41 : 48 };
            for (int child : idle) {
                Widget idleWidget = client.getWidget(parent, child);
                if (idleWidget != null && idleWidget.getId() == ((parent << 16) | child)
                        && idleWidget.getIndex() == -1) {
                    off(idleWidget, true);
                }
            }
        }

        void returned(int script) {
            Object raw = mounted();
            if (raw == null) { close(); return; }
            int actualGroup = ((WidgetNode) raw).getId();
            // After a layout offer, a mount of the other group is rejected.
            if (expectedGroup != 0 && actualGroup != expectedGroup) { close(); return; }
            // A different mount node or group discards every remembered widget, listener and
            // proof.
            if (mount != raw || group != actualGroup) {
                close();
                mount = raw;
                group = actualGroup;
                bp = null; wallet = null; bpListener = null; walletListener = null;
                bpProof = false; walletProof = false;
            }
            int child = script == 25117
                    ? (group == 897 ? 46 : 52) : (group == 897 ? 41 : 48);
            Widget candidate = client.getWidget(group, child);
            int expected = script == 25117
                    ? (group == 897 ? 46 : 52) : (group == 897 ? 41 : 48);
            if (!widget(candidate, expected)) { close(); return; }
            Object[] listener = candidate.getOnOpListener();
            // The button must already carry the expected op listener before labels are written.
            if (!(script == 25117 ? sound(listener) : walletSound(listener))) {
                close(); return;
            }
            // Any earlier acknowledgement is revoked before the labels change, so options stay off
            // until a new ready reply arrives.
            disable();
            off(candidate, true);
            String[] actions = script == 25117 ? BP : WALLET;
            for (int index = 0; index < actions.length; index++) {
                candidate.setAction(index, actions[index]);
            }
            // If the widget did not keep exactly these labels, the session closes.
            if (!Arrays.equals(candidate.getActions(), actions)) { close(); return; }
            if (script == 25117) {
                bp = candidate;
                bpListener = candidate.getOnOpListener();
                bpProof = true;
            } else {
                wallet = candidate;
                walletListener = candidate.getOnOpListener();
                walletProof = true;
                NativeWalletCoinIcon.restore(client, group);
            }
        }

        /**
         * True only while both proofs hold, the mount is unchanged, widgets and listeners are the
         * same instances, labels match, and the masks equal 6 and 0x3fe when acknowledged or zero
         * when not.
         */
        boolean labels() {
            return bpProof && walletProof && mount == mounted()
                    && widget(bp, group == 897 ? 46 : 52)
                    && widget(wallet, group == 897 ? 41 : 48)
                    && bp.getOnOpListener() == bpListener
                    && wallet.getOnOpListener() == walletListener
                    && sound(bpListener) && walletSound(walletListener)
                    && Arrays.equals(bp.getActions(), BP)
                    && Arrays.equals(wallet.getActions(), WALLET)
                    && (bp.getClickMask() & OPS) == (ack ? 6 : 0)
                    && (wallet.getClickMask() & OPS) == (ack ? 0x3fe : 0);
        }

        /**
         * Sends happen only on the client thread, with no active scene script context and no
         * script on ScriptStack.
         */
        boolean canSend() {
            Object value = read(Metadata.SCENES, runtime);
            return client.isClientThread() && value instanceof SceneScriptContext
                    && !((SceneScriptContext) value).active() && scriptIdle();
        }

        /**
         * Sends seven space-separated fields: mobilehotkeys-v1, the operation, nonce, scope,
         * epoch, revision and group.
         */
        void send(String operation) {
            client.runScript(24990,
                    "mobilehotkeys-v1 " + operation + " " + nonce + " " + scope
                            + " " + epoch + " " + revision + " " + group);
        }

        /**
         * Expects four space-separated fields: command, nonce, epoch and a value. The -1 limit
         * keeps empty fields, so extra or trailing spaces break the count. Messages over 130
         * characters are dropped.
         */
        void probe(String message) {
            if (message == null || message.length() > 130 || !client.isClientThread()) {
                return;
            }
            String[] fields = message.split(" ", -1);
            if (fields.length != 4 || !nonce.equals(fields[1]) || !identity()) {
                return;
            }
            long messageEpoch;
            try {
                messageEpoch = Long.parseLong(fields[2]);
            } catch (NumberFormatException ignored) {
                return;
            }
            if (fields[0].equals("orbs2-layout")) {
                int offered;
                try {
                    offered = Integer.parseInt(fields[3]);
                } catch (NumberFormatException ignored) {
                    return;
                }
                // A layout offer needs a strictly newer epoch and group 897 or 898. For example,
                // epoch 3 with 898 after epoch 2 is accepted, while a repeat of 2 is ignored.
                if (messageEpoch <= epoch || (offered != 897 && offered != 898)) {
                    return;
                }
                // Accepting resets revision to 0 and clears revoke, so a later tick can send ready
                // once returned has proven both buttons in the offered group.
                close();
                epoch = messageEpoch;
                expectedGroup = offered;
                revision = 0L;
                revoke = false;
                return;
            }
            if (!fields[0].equals("orbs2-ready") || !sent || messageEpoch != epoch) {
                return;
            }
            long echoedRevision;
            try {
                echoedRevision = Long.parseLong(fields[3]);
            } catch (NumberFormatException ignored) {
                return;
            }
            // The echoed revision must equal the current one, so a reply for a revision that
            // disable has since bumped is ignored.
            if (echoedRevision != revision || !labels()) { return; }
            ack = true;
            // Arms two ops on the first button and nine on the second, the exact bits labels
            // expects while ack is set.
            bp.setClickMask((bp.getClickMask() & ~OPS) | 6);
            wallet.setClickMask((wallet.getClickMask() & ~OPS) | 0x3fe);
        }

        void tick() {
            if (!client.isClientThread()) { return; }
            if (!identity()) { close(); return; }
            // During loading, an armed or pending session is only disabled, so its labels and
            // proofs are kept.
            if (client.getGameState() == GameState.LOADING) {
                if (ack || sent) { disable(); }
                return;
            }
            // Losing the active hud or the authenticated snapshot closes the session only if
            // something was sent or armed.
            if (!runtime.isOriginalMobileHudActive(client, scope)
                    || !((OriginalMobileHudTransport) transport).snapshotAuthenticated()) {
                if (ack || sent) { close(); }
            }
            // A proven button whose widget no longer passes the widget checks closes the session.
            if ((bpProof || walletProof)
                    && ((!widget(bp, group == 897 ? 46 : 52) && bpProof)
                    || (!widget(wallet, group == 897 ? 41 : 48) && walletProof))) {
                close();
            }
            if (ack && !labels()) { close(); }
            if (!canSend()) { return; }
            // The revoke waits until both a group and an epoch exist, and stays pending until
            // then.
            if (revoke && group != 0 && epoch > 0L) { send("orbs2-revoke"); revoke = false; }
            // Ready goes out once per revision, only when the mounted group equals the offered one
            // and labels hold. The revision is bumped first, so the reply must echo the new value.
            if (!sent && epoch > 0L && group == expectedGroup && labels()
                    && runtime.isOriginalMobileHudActive(client, scope)
                    && ((OriginalMobileHudTransport) transport).snapshotAuthenticated()) {
                if (revision == Long.MAX_VALUE) { close(); return; }
                revision++;
                send("orbs2-ready");
                sent = true;
            }
        }
    }

    /**
     * Single shared session; editing, tickEnd and abort act on it only for the runtime stored in
     * it.
     */
    static State current;

    private Native629AccountOrbs() { }

    private static boolean scriptIdle() {
        return ScriptStack.activeScript == null;
    }

    /**
     * Turns a checked access failure into an unchecked one.
     */
    static Object read(Field field, Object owner) {
        try {
            return field.get(owner);
        } catch (IllegalAccessException ex) {
            throw new IllegalStateException(ex);
        }
    }

    public static void event(OsrsMobileRuntime runtime, Object raw) {
        boolean before = raw instanceof ScriptPreFired;
        int script = before ? ((ScriptPreFired) raw).getScriptId()
                : raw instanceof ScriptPostFired ? ((ScriptPostFired) raw).getScriptId() : -1;
        // Only three scripts are handled: 25117 for the first button, 25116 for the
        // wallet-labelled one, and 24992 for incoming messages.
        if (script != 25116 && script != 25117 && script != 24992) { return; }
        String command = null;
        if (script == 24992) {
            if (!before) { return; }
            ScriptEvent event = ((ScriptPreFired) raw).getScriptEvent();
            Object[] values = event == null ? null : event.getArguments();
            // The event must carry exactly two arguments: the script id 24992 and a string
            // starting with orbs2-.
            if (values == null || values.length != 2 || !Integer.valueOf(24992).equals(values[0])
                    || !(values[1] instanceof String)
                    || !((String) values[1]).startsWith("orbs2-")) {
                return;
            }
            command = (String) values[1];
        }
        // The exact class check rejects subclasses of the runtime.
        if (runtime == null || runtime.getClass() != OsrsMobileRuntime.class) { return; }
        Client client = (Client) runtime.actualClient();
        if (!client.isClientThread()) { return; }
        // A pre-fire of a button script only strips options and never creates a session.
        if (script != 24992 && before) {
            if (current != null && current.runtime == runtime) { current.editing(script); }
            return;
        }
        // A post-fire counts only inside an authenticated hud frame whose current script is this
        // one; otherwise the session closes.
        if (script != 24992 && (!runtime.hudAuthenticatedFrame()
                || runtime.hudCurrentScript() != script)) {
            if (current != null && current.runtime == runtime) { current.close(); }
            return;
        }
        Object hudValue = read(Metadata.HUD, runtime);
        if (!(hudValue instanceof OriginalMobileHudController)) { return; }
        Object transport = read(Metadata.TRANSPORT, hudValue);
        Object account = read(Metadata.ACCOUNT, runtime);
        Object nonce = read(Metadata.NONCE, transport);
        Object scope = read(Metadata.SCOPE, runtime);
        // The nonce must be 32 lowercase hex characters.
        if (account == null || !(nonce instanceof String)
                || !((String) nonce).matches("[0-9a-f]{32}")
                || !(scope instanceof String)) {
            return;
        }
        // Any identity change closes the old session and starts a new one at epoch 0, so a fresh
        // layout offer is needed before ready can be sent.
        if (current == null
                || !current.same(runtime, account, transport, (String) nonce, (String) scope)) {
            if (current != null) { current.close(); }
            current = new State(runtime, client, account, transport,
                    (String) nonce, (String) scope);
        }
        if (script == 24992) { current.probe(command); } else { current.returned(script); }
    }

    public static void tickEnd(OsrsMobileRuntime runtime) {
        if (current != null && current.runtime == runtime) { current.tick(); }
    }

    public static void abort(OsrsMobileRuntime runtime) {
        if (current != null && current.runtime == runtime) { current.close(); }
    }
}
