/*
 * Gates panel script runs on a RuneLite client by combining three collaborators: readiness tracks
 * cache admission, transport runs the server session through the host, and scope tracks script
 * frames and asks root() whether a frame's event may be authenticated. Callers bracket each script
 * with begin and end, and they report listener installs through listenerAssigned. Those installs
 * are kept as weak bindings, so that root() can later accept an event only when its argument array
 * is the very listener installed on a widget that is still mounted. cacheAdmission may replay a
 * challenge that probe deferred. fail, revoke and reset tear down shared state, and each one
 * notifies the host.
 */
package com.lanvitix.mobile.panels;

import com.lanvitix.mobile.compat.OriginalMobileHudScope;
import com.lanvitix.mobile.compat.OriginalMobileReadiness;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.runelite.api.Client;
import net.runelite.api.GameEngine;
import net.runelite.api.Node;
import net.runelite.api.ScriptEvent;
import net.runelite.api.WidgetNode;
import net.runelite.api.widgets.Widget;

/** Authenticates panel CALL topology and listener provenance. */
public final class OriginalMobilePanelController
{
    /**
     * Listener slot ids tried by root(); -1 is the onLoad slot per current(). The array must stay
     * ascending because listenerAssigned uses binarySearch on it.
     */
    private static final int[] SLOTS = {-1, 1400, 1401, 1402, 1403, 1404, 1405, 1406,
            1407, 1408, 1409, 1410, 1411, 1412, 1414, 1415, 1416, 1417, 1418, 1419,
            1420, 1421, 1422, 1423, 1424, 1425, 1426, 1427, 1428, 1429, 1430, 1431,
            1436, 1438};

    /** Compiled panel graph and binding policy. */
    public interface Policy
    {
        String scopeSha();
        int[] nativeRequired();

        int[][] callEdges();

        int[][] enhancedPaths();

        /**
         * Used by allowed() only for widgets with a negative index, as the fallback when no
         * recorded binding matches.
         */
        boolean staticBinding(int component, int slot, Object[] args);

        boolean declared(int script, int callback);
        /**
         * Lets root() accept a source-less event while the transport is active and no frame is
         * open.
         */
        boolean serverRoot(int script, Object[] args);
    }

    /** Account and provider boundaries. */
    public interface Host extends OriginalMobilePanelTransport.Endpoint
    {
        /**
         * Sole authority for scripts 25054, 25055 and 25056 in root(), besides requiring an active
         * transport.
         */
        boolean coreLifecycleRoot(int script, ScriptEvent event);

        boolean scriptVerified(int script);
        void preferenceReturned();
        void preferenceChanged();
        /**
         * Receives a widget from end() once the event just run is that widget's own onLoad array
         * and the widget is still mounted.
         */
        void panelOnLoadReturned(Widget returned);
        /**
         * Called by every teardown path and on a new server session.
         */
        void inputsRevoked();
    }

    /** Provider-owned actual RuneLite widget listener read seam. */
    public interface ListenerAccess
    {
        /**
         * Fallback in current() for every slot except -1, 1407, 1409, 1414 and 1419.
         */
        Object[] get(Widget widget, int slot);
    }

    private final Client client;
    private final Policy policy;
    private final Host host;
    private final ListenerAccess listeners;
    private final OriginalMobileReadiness readiness;
    private final OriginalMobilePanelTransport transport;
    private final OriginalMobileHudScope scope;
    /**
     * Recorded listener installs, capped at 8192; entries whose widget was garbage-collected are
     * pruned during scans.
     */
    private final List<Binding> bindings = new ArrayList<>();
    /**
     * Root ScriptEvents of initializer runs, stored by begin and matched by identity in end so
     * that each return is reported to the transport once.
     */
    private Object popoutInitializer;
    private Object xpInitializer;
    private Object preferenceInitializer;
    /**
     * Challenge held back while the cache is not yet admitted; cacheAdmission replays it only for
     * the same account identity.
     */
    private String pendingChallenge;
    private Object pendingChallengeAccount;
    /**
     * Sticky once the transport reports layout earned; only a new session or reset clears it.
     */
    private boolean layoutObserved;
    /**
     * Remembers an accepted, verified grant for lastActualGrantAccount, so a later loss can be
     * reported to the transport as a loss of a real grant.
     */
    private boolean lastActualGrant;
    private Object lastActualGrantAccount;

    public OriginalMobilePanelController(Client client, Policy policy, Host host, ListenerAccess listeners)
    {
        if (client == null || policy == null || host == null || listeners == null)
            throw new NullPointerException("Actual independent panel providers required");
        this.client = client;
        this.policy = policy;
        this.host = host;
        this.listeners = listeners;
        // The client must also be a GameEngine, or these casts throw ClassCastException.
        this.readiness = new OriginalMobileReadiness(client, policy.scopeSha(), policy.nativeRequired(),
                ((GameEngine) client)::isClientThread, () -> host.coreHudActive() && host.providersAvailable());
        // Adapter that forwards to the host, except providersAvailable, which the transport gets
        // from readiness admission rather than from the host.
        this.transport = new OriginalMobilePanelTransport(new OriginalMobilePanelTransport.Endpoint()
        {
            public boolean clientThread() { return client.isClientThread(); }
            public Object accountIdentity() { return host.accountIdentity(); }
            public boolean coreHudActive() { return host.coreHudActive(); }
            public boolean providersAvailable() { return readiness.admitted(); }
            public boolean canSend() { return host.canSend(); }
            public boolean scriptsVerified() { return host.scriptsVerified(); }
            public boolean preferenceReady() { return host.preferenceReady(); }
            public boolean preferenceRestoreNeeded() { return host.preferenceRestoreNeeded(); }
            public boolean popoutLayoutReady() { return host.popoutLayoutReady(); }
            public boolean xpLoginReady() { return host.xpLoginReady(); }
            public void send(String message) { host.send(message); }
        }, policy.scopeSha());
        // The scope treats a frame as eligible only when readiness is admitted and the transport
        // session is prepared, and it delegates root decisions to root().
        this.scope = new OriginalMobileHudScope(((GameEngine) client)::isClientThread,
                () -> readiness.admitted() && transport.sessionPrepared(), this::root,
                policy.callEdges(), policy.enhancedPaths());
    }

    public boolean supports(String challengeScopeSha, int[] policyNative)
    { return readiness.supports(challengeScopeSha, policyNative); }

    public boolean active(Object account, String scopeSha)
    {
        // The account must be the client object itself, compared by identity.
        return account == client && policy.scopeSha().equals(scopeSha) && client.isClientThread()
                && transport.active();
    }

    public void cacheAdmission(Object account, String scope, boolean accepted)
    {
        Object identity = host.accountIdentity();
        // Grant memory is dropped when the host identity is null or changed, so actualGrantAtLoss
        // can be true only for the same account.
        if (identity == null || lastActualGrantAccount != identity)
        {
            lastActualGrant = false;
            lastActualGrantAccount = null;
        }
        boolean actualGrantAtLoss = lastActualGrant && lastActualGrantAccount == identity;
        readiness.cacheAdmission(account, scope, accepted);
        boolean verified = readiness.cacheVerified();
        // Transport and grant memory are updated only for this policy's scope; other scopes still
        // refresh readiness and can trigger revoke below.
        if (policy.scopeSha().equals(scope))
        {
            transport.cacheAdmission(actualGrantAtLoss, verified);
            // Re-reading accountIdentity ensures the account did not change during the readiness
            // update.
            if (accepted && verified && identity != null && identity == host.accountIdentity())
            {
                lastActualGrant = true;
                lastActualGrantAccount = identity;
            }
            else if (!accepted)
            {
                lastActualGrant = false;
                lastActualGrantAccount = null;
            }
        }
        // Any unverified cache revokes everything, even when the update was for another scope.
        if (!verified)
        {
            revoke();
            return;
        }
        // The pending challenge is cleared before the replay, so that probe can defer it again if
        // admission is still missing.
        String challenge = pendingChallenge;
        if (challenge != null)
        {
            Object challengeAccount = pendingChallengeAccount;
            pendingChallenge = null;
            pendingChallengeAccount = null;
            if (challengeAccount == host.accountIdentity())
                probe(challenge);
        }
    }

    public void probe(String challenge)
    {
        // A challenge matching "panels-challenge", 32 lowercase hex digits and this scope's sha
        // that arrives before admission is stored instead of sent, provided the HUD is active or
        // the cache was revoked for this account.
        boolean admissionDrop = challenge != null
                && client.isClientThread()
                && (host.coreHudActive() || transport.cacheRevokedForAccount())
                && host.accountIdentity() != null
                && challenge.matches("panels-challenge [0-9a-f]{32} " + policy.scopeSha())
                && !readiness.admitted();
        if (admissionDrop)
        {
            pendingChallenge = challenge;
            pendingChallengeAccount = host.accountIdentity();
            return;
        }
        long before = transport.sessionSerial();
        transport.probe(challenge);
        // A changed serial means the transport opened a new server session, so frames, bindings,
        // initializers and layout state from the old one are dropped.
        if (before != transport.sessionSerial())
        {
            scope.revoke("actual-new-panel-server-session");
            bindings.clear();
            popoutInitializer = xpInitializer = preferenceInitializer = null;
            layoutObserved = false;
            host.inputsRevoked();
        }
        if (transport.layoutEarned()) layoutObserved = true;
    }

    public void begin(int script, ScriptEvent event)
    {
        // An event-less begin inside an authenticated frame must come from a verified script;
        // otherwise the controller fails before the exception propagates.
        if (event == null && scope.currentAuthenticated() && !host.scriptVerified(script))
        {
            fail();
            throw new IllegalStateException("Actual panel CALL source differs from verified policy");
        }
        scope.begin(script, event);
        // Initializer tracking needs the frame to be authenticated after scope.begin, a real
        // event, and transport permission for its arguments.
        if (!scope.currentAuthenticated() || event == null
                || !transport.permitsInstaller(script, event.getArguments())) return;
        transport.initializerStarted(script, event, event.getArguments());
        // Only root events of scripts 24452, 5450 and 202 are kept, one per initializer field.
        if (script == 24452) popoutInitializer = event;
        else if (script == 5450) xpInitializer = event;
        else if (script == 202) preferenceInitializer = event;
    }

    public void end(int script)
    {
        // PanelPreferenceCompletion is notified before any frame state is read or popped.
        PanelPreferenceCompletion.beforeEnd(this, script);
        try
        {
            if (scope.currentAuthenticated())
            {
                Object rootEvent = scope.currentRootEvent();
                if (rootEvent instanceof ScriptEvent)
                {
                    ScriptEvent event = (ScriptEvent) rootEvent;
                    // A return is reported only when the frame's root is the exact event stored by
                    // begin; the field is then cleared.
                    if (script == 24452 && event == popoutInitializer)
                    {
                        transport.initializerReturned(script, event);
                        popoutInitializer = null;
                    }
                    else if (script == 5450 && event == xpInitializer)
                    {
                        transport.initializerReturned(script, event);
                        xpInitializer = null;
                    }
                    else if (script == 202 && event == preferenceInitializer)
                    {
                        transport.initializerReturned(script, event);
                        preferenceInitializer = null;
                    }
                    // These preference callbacks fire for any authenticated root event of these
                    // scripts, not only for stored initializers.
                    if (script == 202 || script == 24452) host.preferenceReturned();
                    if (script == 24460) host.preferenceChanged();
                    Widget returned = event.getSource();
                    // Without a source, the owner is found by onLoad array identity across the
                    // mounted groups.
                    if (returned == null) returned = onLoadOwner(event.getArguments());
                    // Only static widgets (negative index) outside group 5166 are reported, and
                    // only if their onLoad array is this event's arguments and they are still
                    // mounted.
                    if (returned != null && returned.getIndex() < 0 && returned.getId() >>> 16 != 5166
                            && returned.getOnLoadListener() == event.getArguments() && actual(returned))
                        host.panelOnLoadReturned(returned);
                }
            }
        }
        catch (RuntimeException e)
        {
            // Any runtime failure tears the controller down and rethrows; the finally block still
            // pops the scope frame, keeping begin and end balanced.
            fail();
            throw e;
        }
        finally
        {
            scope.end(script);
        }
    }

    /**
     * Called by the scope to decide whether a script event may root an authenticated frame.
     */
    private boolean root(int script, Object identity)
    {
        if (!(identity instanceof ScriptEvent) || !transport.sessionPrepared()
                || !host.scriptVerified(script)) return false;
        ScriptEvent event = (ScriptEvent) identity;
        Object[] args = event.getArguments();
        // The first argument must be the script id boxed as an Integer; script 5450 needs args[0]
        // equal to 5450.
        if (args == null || args.length == 0 || !Integer.valueOf(script).equals(args[0])) return false;
        Widget source = event.getSource();
        if (script == 25054 || script == 25055 || script == 25056)
            return transport.active() && host.coreLifecycleRoot(script, event);
        // Read as (no active frame and (installer or active-transport server root)) or an onLoad
        // owner exists; the owner match ignores scope state.
        if (source == null)
        {
            return !scope.active() && (transport.permitsInstaller(script, args)
                    || transport.active() && policy.serverRoot(script, args)) || onLoadOwner(args) != null;
        }
        if (!actual(source)) return false;
        // Before the transport is active, only the source's onLoad array can qualify.
        if (!transport.active() && source.getOnLoadListener() != args) return false;
        // The array must be, by identity, the current listener in one of the known slots, and it
        // must be allowed there.
        for (int slot : SLOTS)
            if (current(source, slot) == args && allowed(source, slot, args)) return true;
        return false;
    }

    private Widget onLoadOwner(Object[] args)
    {
        // Fixed child ranges per group; for example, group 5166 is scanned over components 0 to
        // 46, and unmounted groups are skipped.
        int[] groups = {5166, 5186, 5191, 5214};
        int[] counts = {47, 85, 17, 31};
        for (int g = 0; g < groups.length; g++)
            if (mounted(groups[g]))
                for (int c = 0; c < counts[g]; c++)
                {
                    Widget candidate = client.getWidget(groups[g], c);
                    if (candidate != null && candidate.getIndex() < 0
                            && candidate.getOnLoadListener() == args
                            && allowed(candidate, -1, args) && actual(candidate)) return candidate;
                }
        return null;
    }

    public void listenerAssigned(int script, Widget widget, int slot, Object[] args)
    {
        // Only the authenticated frame's own verified script can record, and only for mounted
        // widgets; anything else is ignored silently.
        if (!scope.currentAuthenticated() || scope.currentScript() != script
                || !host.scriptVerified(script) || !actual(widget)) return;
        if (Arrays.binarySearch(SLOTS, slot) < 0)
            throw new IllegalArgumentException("Unproven panel listener slot");
        // Any earlier binding for the same widget and slot is replaced, and collected widgets are
        // pruned on the way.
        for (Iterator<Binding> it = bindings.iterator(); it.hasNext();)
        {
            Binding binding = it.next();
            Widget bound = binding.widget.get();
            if (bound == null || bound == widget && binding.slot == slot) it.remove();
        }
        // A null array only clears the binding.
        if (args == null) return;
        if (args.length == 0 || !(args[0] instanceof Integer) || !policy.declared(script, (Integer) args[0]))
            throw new UnsupportedOperationException("Actual panel callback is outside exact compiled source declaration");
        // The array passed in must be the one now installed on the widget, checked by identity.
        if (current(widget, slot) != args)
            throw new IllegalStateException("Actual panel setter/current-array identity differs");
        if (bindings.size() >= 8192) throw new IllegalStateException("Panel listener provenance bound exceeded");
        bindings.add(new Binding(widget, slot, args));
    }

    private Object[] current(Widget widget, int slot)
    {
        // Five slots are read through RuneLite getters; every other slot goes through
        // ListenerAccess.
        switch (slot)
        {
            case -1: return widget.getOnLoadListener(); case 1407: return widget.getOnVarTransmitListener();
            case 1409: return widget.getOnOpListener(); case 1414: return widget.getOnInvTransmitListener();
            case 1419: return widget.getOnKeyListener(); default: return listeners.get(widget, slot);
        }
    }

    private boolean allowed(Widget widget, int slot, Object[] args)
    {
        for (Iterator<Binding> it = bindings.iterator(); it.hasNext();)
        {
            Binding binding = it.next();
            Widget bound = binding.widget.get();
            if (bound == null) { it.remove(); continue; }
            // A binding matches only when the array identity is the same and its contents equal
            // the clone taken at install time, so mutating the array afterwards breaks the match.
            if (bound == widget && binding.slot == slot && binding.identity == args
                    && Arrays.equals(binding.values, args)) return true;
        }
        // Fallback for static widgets is the compiled policy.
        return widget.getIndex() < 0 && policy.staticBinding(widget.getId(), slot, args);
    }

    public boolean actual(Widget expected)
    {
        // Requires top-level interface 601 and a mounted group, taken from the high 16 bits of the
        // widget id.
        if (expected == null || !client.isClientThread() || client.getTopLevelInterfaceId() != 601
                || !mounted(expected.getId() >>> 16)) return false;
        Widget actual = client.getWidget(expected.getId());
        // If the widget fetched by id is not the same object, the expected widget must be
        // reachable among its descendants.
        if (actual == expected) return true;
        return contains(actual, expected, Collections.newSetFromMap(new IdentityHashMap<>()));
    }

    private static boolean contains(Widget root, Widget expected, Set<Widget> visited)
    {
        if (root == expected) return true;
        // The walk stops on revisits and once more than 4096 distinct widgets have been visited.
        if (root == null || !visited.add(root) || visited.size() > 4096) return false;
        Widget[] children = root.getChildren();
        if (children == null) return false;
        for (Widget child : children)
            if (child != null && contains(child, expected, visited)) return true;
        return false;
    }

    private boolean mounted(int group)
    {
        // Group 5166 must be mounted under one fixed table key; 5186, 5191 and 5214 must also be
        // the group mounted under a second key, so at most one of those three passes.
        if (client.getComponentTable() == null) return false;
        Node rootNode = client.getComponentTable().get(39387267L);
        if (!(rootNode instanceof WidgetNode) || ((WidgetNode) rootNode).getId() != 5166
                || ((WidgetNode) rootNode).getHash() != 39387267L) return false;
        if (group == 5166) return true;
        if (group != 5186 && group != 5191 && group != 5214) return false;
        Node parentNode = client.getComponentTable().get(338558985L);
        return parentNode instanceof WidgetNode && ((WidgetNode) parentNode).getId() == group
                && ((WidgetNode) parentNode).getHash() == 338558985L;
    }

    public boolean authenticatedFrame() { return scope.currentAuthenticated(); }
    public int clientType() { return scope.clientType(); }
    public int currentScript() { return scope.currentScript(); }

    public void tickEnd()
    {
        PanelPreferenceCompletion.tick(this);
        // Once layout was earned, losing popout layout readiness at any tick end fails the
        // controller.
        if (layoutObserved && !host.popoutLayoutReady()) fail();
        transport.tickEnd();
        if (transport.layoutEarned()) layoutObserved = true;
    }

    public void fail()
    {
        PanelPreferenceCompletion.cancel(this);
        // Unlike revoke, fail also aborts the current root frame.
        scope.failCurrentRoot();
        scope.revoke("actual-panel-initializer-or-provider-failure");
        transport.fail();
        bindings.clear();
        host.inputsRevoked();
    }

    public void revoke()
    {
        PanelPreferenceCompletion.cancel(this);
        scope.revoke("actual-panel-cache-or-account-revoked");
        transport.fail();
        bindings.clear();
        host.inputsRevoked();
    }

    public String diagnostics()
    { return "panelsScope=" + policy.scopeSha() + " panelsCache=" + readiness.cacheVerified()
            + " " + transport.diagnostics() + " " + scope.diagnostics(); }

    public void reset()
    {
        PanelPreferenceCompletion.cancel(this);
        scope.revoke("actual-panel-account-session-boundary");
        // Account boundary: also resets transport and readiness, and forgets pending challenges
        // and grant memory.
        transport.reset();
        readiness.reset();
        bindings.clear();
        popoutInitializer = xpInitializer = preferenceInitializer = null;
        pendingChallenge = null;
        pendingChallengeAccount = null;
        layoutObserved = false;
        lastActualGrant = false;
        lastActualGrantAccount = null;
        host.inputsRevoked();
    }

    /**
     * The widget is held weakly; the identity and the cloned values let allowed() detect both a
     * replaced array and a mutated array.
     */
    private static final class Binding
    {
        final WeakReference<Widget> widget;
        final int slot;
        final Object[] identity;
        final Object[] values;
        Binding(Widget widget, int slot, Object[] identity)
        {
            this.widget = new WeakReference<>(widget);
            this.slot = slot;
            this.identity = identity;
            this.values = identity.clone();
        }
    }
}
