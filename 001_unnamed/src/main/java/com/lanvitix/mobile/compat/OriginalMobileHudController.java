/*
 * Gates which client scripts a mobile HUD may run and tracks its setup, by composing a readiness
 * check, an initializer transport, a script scope and listener bindings around a Host and a
 * Policy. The constructor wires them through lambdas: the transport's availability reads
 * readiness, the scope admits roots only while readiness holds and the transport is prepared, and
 * the bindings read the scope's authenticated flag. The client calls begin and end around each
 * script, with root decisions routed through root. tickEnd, reset and accountBoundary revoke or
 * clear state, and each revocation path records a reason string that diagnostics reports.
 */
package com.lanvitix.mobile.compat;

import net.runelite.api.Client;
import net.runelite.api.GameEngine;
import net.runelite.api.GameState;
import net.runelite.api.ScriptEvent;
import net.runelite.api.widgets.Widget;

public final class OriginalMobileHudController
{
	private final Client client;
	private final Policy policy;
	private final Host host;
	private final OriginalMobileReadiness readiness;
	private final OriginalMobileHudTransport transport;
	private final OriginalMobileHudListenerBindings bindings;
	private final OriginalMobileHudWidgetRoots roots;
	/**
	 * Not final because the bindings lambda, built before this field is assigned, reads it; until
	 * the scope exists that lambda reports no authenticated frame.
	 */
	private OriginalMobileHudScope scope;
	/**
	 * Last reason recorded by fail, tickEnd or a rejected hotkey; starts as "none" and is only
	 * read by diagnostics.
	 */
	private String rejection = "none";

	public OriginalMobileHudController(Client client, Policy policy, Host host,
		OriginalMobileHudWidgetRoots.ListenerAccess listeners)
	{
		if (client == null || policy == null || host == null || listeners == null)
		{
			throw new NullPointerException("Actual HUD providers/policy required");
		}
		this.client = client;
		this.policy = policy;
		this.host = host;
		// The client is cast to GameEngine to get its client-thread check, so the Client passed in
		// must also implement GameEngine or construction throws ClassCastException.
		readiness = new OriginalMobileReadiness(client, policy.scopeSha(), policy.nativeRequired(),
			((GameEngine) client)::isClientThread, host::providersAvailable);
		// The Endpoint forwards every capability to the Host except availability, which follows
		// readiness admission; 25053 and 25333 are the same initializer script ids that begin and
		// end special-case below.
		transport = new OriginalMobileHudTransport(new OriginalMobileHudTransport.Endpoint()
		{
			@Override
			public boolean available()
			{
				return readiness.admitted();
			}

			@Override
			public boolean scriptsVerified()
			{
				return host.scriptsVerified();
			}

			@Override
			public boolean canInvokeScript()
			{
				return host.canInvokeScript();
			}

			@Override
			public boolean initializerComplete(int script)
			{
				return host.initializerComplete(script);
			}

			@Override
			public boolean layoutReady()
			{
				return host.layoutReady();
			}

			@Override
			public void send(String data)
			{
				host.send(data);
			}

			@Override
			public int[] snapshot()
			{
				return host.snapshot();
			}
		}, policy.importSha(), policy.scopeSha(), 25053, 25333);
		bindings = new OriginalMobileHudListenerBindings(((GameEngine) client)::isClientThread,
			() -> scope != null && scope.currentAuthenticated(), policy);
		roots = new OriginalMobileHudWidgetRoots(client, bindings, listeners);
		// Built last because its root predicate is this::root, which uses transport, roots and
		// host.
		scope = new OriginalMobileHudScope(((GameEngine) client)::isClientThread,
			() -> readiness.admitted() && transport.sessionPrepared(),
			this::root, policy.callEdges(), policy.enhancedPaths());
	}

	public boolean supports(String model, int[] versions)
	{
		return readiness.supports(model, versions);
	}

	/**
	 * After the admission result is recorded, a failed cache verification revokes the scope at
	 * once rather than waiting for tickEnd.
	 */
	public void cacheAdmission(Object session, String scope, boolean admitted)
	{
		readiness.cacheAdmission(session, scope, admitted);
		if (!readiness.cacheVerified())
		{
			this.scope.revoke("actual-HUD-cache-permission-revoked");
		}
	}

	public boolean active(Object session, String scope)
	{
		return identity(session, scope) && transport.layoutEarned();
	}

	public boolean layoutPending(Object session, String scope)
	{
		return identity(session, scope) && transport.layoutPending();
	}

	/**
	 * Holds only when the caller passes this exact Client instance (reference equality) and the
	 * policy's scope hash, on the client thread, while readiness is admitted.
	 */
	private boolean identity(Object session, String scope)
	{
		return session == client && policy.scopeSha().equals(scope)
			&& client.isClientThread() && readiness.admitted();
	}

	public void probe(String state)
	{
		transport.probe(state);
	}

	/**
	 * The scope frame opens first so that currentAuthenticated reflects this script; 25333 starts
	 * the installer and its initializer, while 25053 counts only when the root script is 25053 or
	 * 25333.
	 */
	public void begin(int script, ScriptEvent event)
	{
		scope.begin(script, event);
		if (scope.currentAuthenticated())
		{
			if (script == 25333)
			{
				host.beginInstaller();
				transport.initializerStarted(script);
			}
			if (script == 25053 && (scope.rootScript() == 25333
				|| scope.rootScript() == 25053))
			{
				transport.initializerStarted(script);
			}
		}
	}

	/**
	 * Readback runs before the frame closes, so currentRootEvent still names this script's root;
	 * finally closes the frame even when readback throws, and any throw first fails the whole
	 * session.
	 */
	public void end(int script)
	{
		try
		{
			if (scope.currentAuthenticated())
			{
				Object root = scope.currentRootEvent();
				if (script == 24280 && root instanceof ScriptEvent)
				{
					host.barOnLoadCompleted(((ScriptEvent) root).getSource());
				}
				if (root instanceof ScriptEvent)
				{
					host.normalRootReturned(script, (ScriptEvent) root);
				}
				if (script == 25053 || script == 25333)
				{
					transport.observeInitializer(script);
				}
			}
		}
		catch (RuntimeException ex)
		{
			fail("actual-HUD-completion-readback-failed");
			throw ex;
		}
		finally
		{
			scope.end(script);
		}
	}

	/**
	 * Root predicate the scope calls for each new script: 25333 must be an unsourced top-level
	 * event the transport admits; host feature roots count only at top level; owned widget roots
	 * pass, except a 24296 event failing validHotkey throws; any other unsourced top-level script
	 * needs an authenticated snapshot and the policy's server-root approval.
	 */
	private boolean root(int script, Object event)
	{
		if (!(event instanceof ScriptEvent) || !transport.sessionPrepared())
		{
			return false;
		}
		ScriptEvent value = (ScriptEvent) event;
		Object[] args = value.getArguments();
		if (script == 25333)
		{
			return !scope.active() && value.getSource() == null
				&& transport.allowsInitializer(script, args);
		}
		if (!scope.active() && host.featureRoot(script, value))
		{
			return true;
		}
		if (roots.owns(script, event))
		{
			if (script == 24296 && !validHotkey(value))
			{
				rejection = "actual-hotkey-action-or-native-binding-outside-HUD-policy";
				throw new UnsupportedOperationException(rejection);
			}
			return true;
		}
		return !scope.active() && value.getSource() == null && transport.snapshotAuthenticated()
			&& policy.serverRoot(script, args);
	}

	/**
	 * Checks a hotkey event in order: five Integer args from a widget in group 5160 with op 1 or
	 * 2; args[0] is 24296, args[1] is 0x8000_0004, args[4] is the source id, args[2] is a policy
	 * action, and args[3] is the struct enum value for that action. For example {24296,
	 * 0x8000_0004, a, s, id} passes when the struct enum maps a to s and id is among component
	 * enum entries 0 to 4.
	 */
	private boolean validHotkey(ScriptEvent event)
	{
		Object[] args = event.getArguments();
		Widget source = event.getSource();
		// Shifting right by 16 takes the group part of the packed widget id.
		if (args == null || args.length != 5 || source == null
			|| source.getId() >>> 16 != 5160
			|| event.getOp() < 1 || event.getOp() > 2)
		{
			return false;
		}
		for (Object value : args)
		{
			if (!(value instanceof Integer))
			{
				return false;
			}
		}
		int action = (int) args[2];
		int component = (int) args[4];
		if ((int) args[0] != 24296 || (int) args[1] != 0x8000_0004
			|| component != source.getId() || !policy.hotkeyAction(action)
			|| client.getEnum(policy.hotkeyStructEnum()) == null
			|| client.getEnum(policy.hotkeyComponentEnum()) == null
			|| client.getEnum(policy.hotkeyStructEnum()).getIntValue(action) != (int) args[3])
		{
			return false;
		}
		for (int index = 0; index < 5; index++)
		{
			if (client.getEnum(policy.hotkeyComponentEnum()).getIntValue(index) == component)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Only assignments made inside an authenticated frame to a widget the roots recognise are
	 * recorded; all others are ignored here.
	 */
	public void listenerAssigned(int slot, Widget widget, int inputEvent, Object[] callback)
	{
		if (scope.currentAuthenticated() && roots.actual(widget))
		{
			bindings.assigned(slot, widget, inputEvent, callback);
		}
	}

	public int currentScript()
	{
		return scope.currentScript();
	}

	public boolean authenticatedFrame()
	{
		return scope.currentAuthenticated();
	}

	public int clientType()
	{
		return scope.clientType();
	}

	/**
	 * Fails the current root and tears down the transport and host inputs; a null reason is
	 * recorded as the native-script-abort reason.
	 */
	public void fail(String reason)
	{
		scope.failCurrentRoot();
		transport.failInitialization();
		transport.revoke();
		host.inputsRevoked();
		rejection = reason == null ? "actual-native-script-abort" : reason;
	}

	/**
	 * A full failure happens only while authenticated frames are open; the scope is revoked either
	 * way.
	 */
	public void actualScriptAbort()
	{
		if (scope.hasAuthenticatedFrames())
		{
			fail("actual-native-script-abort");
		}
		scope.revoke("actual-native-script-abort");
	}

	public boolean initializationObserved()
	{
		return transport.initializationObserved() && readiness.admitted();
	}

	/**
	 * Once initialized and logged in, revokes if providers vanish or if the cache is verified but
	 * the host layout is no longer ready; transport.tickEnd still runs afterwards on every call.
	 */
	public void tickEnd()
	{
		if (transport.initializationObserved() && client.getGameState() == GameState.LOGGED_IN
			&& (!host.providersAvailable() || (readiness.cacheVerified() && !host.layoutReady())))
		{
			scope.revoke("actual-layout-or-provider-lost");
			transport.revoke();
			host.inputsRevoked();
			rejection = "actual-layout-or-provider-lost";
		}
		transport.tickEnd();
	}

	public void beforeWidgetAction(int varbit)
	{
		transport.beforeWidgetAction(varbit);
	}

	public void stateChanged()
	{
		transport.stateChanged();
	}

	public boolean tryBeforeWidgetAction(int varbit)
	{
		return transport.tryBeforeWidgetAction(varbit);
	}

	/**
	 * Same teardown as reset, except the transport is told whether a different account follows.
	 */
	public void accountBoundary(boolean newAccount)
	{
		scope.revoke("actual-account-boundary");
		bindings.reset();
		readiness.reset();
		transport.accountBoundary(newAccount);
	}

	public void reset()
	{
		scope.revoke("actual-session-boundary");
		bindings.reset();
		readiness.reset();
		transport.reset();
	}

	public String diagnostics()
	{
		return "hudScope=" + policy.scopeSha()
			+ " hudCacheVerified=" + readiness.cacheVerified() + " "
			+ transport.diagnostics() + " " + scope.diagnostics()
			+ " hudRejection=" + rejection;
	}

	/**
	 * Host-side hooks the controller forwards to; by default featureRoot rejects, and the return
	 * and revocation notices do nothing.
	 */
	public interface Host
	{
		boolean providersAvailable();

		boolean scriptsVerified();

		boolean canInvokeScript();

		boolean initializerComplete(int script);

		boolean layoutReady();

		void beginInstaller();

		default boolean featureRoot(int script, ScriptEvent event)
		{
			return false;
		}

		default void normalRootReturned(int script, ScriptEvent event)
		{
		}

		void barOnLoadCompleted(Widget source);

		void send(String data);

		int[] snapshot();

		default void inputsRevoked()
		{
		}
	}

	/**
	 * Pinned identifiers and rules; the feature and ground defaults return an empty array or zero
	 * unless overridden.
	 */
	public interface Policy extends OriginalMobileHudListenerBindings.Declarations
	{
		String scopeSha();

		String importSha();

		int[] nativeRequired();

		int[][] callEdges();

		int[][] enhancedPaths();

		boolean hotkeyAction(int action);

		int hotkeyStructEnum();

		int hotkeyComponentEnum();

		boolean serverRoot(int script, Object[] args);

		default int[] featureInitializers()
		{
			return new int[0];
		}

		default int groundSetup()
		{
			return 0;
		}

		default int groundSprite(int mode)
		{
			return 0;
		}

		default int groundHighlight()
		{
			return 0;
		}

		default int groundIgnore()
		{
			return 0;
		}

		default int groundFont()
		{
			return 0;
		}
	}
}
