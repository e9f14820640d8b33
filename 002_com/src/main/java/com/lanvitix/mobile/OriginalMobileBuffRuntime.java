/*
 * Moves a Buff cache admission forward on each advance call, gated on a logged-in game state,
 * top-level interface 601 and a policy read from an asset. Once the policy admits, it publishes
 * true to the backend once per grant and then polls the backend's active flag. Leaving the
 * required state, a failed policy check or the backend dropping from active to inactive withdraws
 * the grant by publishing false, and lastPublished suppresses repeated false calls. The CacheData
 * adapter feeds the policy from the client's cache indexes, and the asset constructor wires a
 * ReflectedBackend that calls static bridge methods.
 */
package com.lanvitix.mobile;

import android.content.res.AssetManager;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import net.runelite.api.Client;
import net.runelite.api.IndexDataBase;

/**
 * Drives the Buff backend's cache admission. Bytes are published once the
 * admission policy passes while logged in on top-level interface 601, and the
 * admission is withdrawn when that state is left or the backend turns inactive.
 */
final class OriginalMobileBuffRuntime
{
	/**
	 * Adds publish and poll calls to the capabilities the policy checks; their checked exceptions
	 * propagate to advance, which treats them as a full reset.
	 */
	interface Backend extends OriginalMobileUiAdmission.BackendCapabilities
	{
		void cacheAdmission(Object client, String proposal, boolean active) throws Exception;

		boolean active(Object client, String proposal) throws Exception;
	}

	private final Client client;
	private final Backend backend;
	private final String scope;
	private final OriginalMobileUiAdmission admission;
	/**
	 * Volatile because admitted may be called from any thread, while every field here is changed
	 * only by advance on the client thread.
	 */
	private volatile boolean active;
	private boolean bytesGranted;
	/**
	 * Last value sent through cacheAdmission: TRUE, FALSE, or null when unknown after an error,
	 * which makes deactivate send false again.
	 */
	private Boolean lastPublished;
	/**
	 * Adapts client.getIndex to the policy's cache view; a missing index reads as not outdated,
	 * with null file ids and null data.
	 */
	private final OriginalMobileUiAdmission.CacheData cache =
			new OriginalMobileUiAdmission.CacheData()
			{
				private IndexDataBase index(int id)
				{
					return client.getIndex(id);
				}

				public boolean overlayOutdated(int id)
				{
					IndexDataBase index = index(id);
					return index != null && index.isOverlayOutdated();
				}

				public int[] fileIds(int id, int archive)
				{
					IndexDataBase index = index(id);
					return index == null ? null : index.getFileIds(archive);
				}

				public byte[] load(int id, int archive, int file)
				{
					IndexDataBase index = index(id);
					return index == null ? null : index.loadData(archive, file);
				}
			};

	OriginalMobileBuffRuntime(Client client, OriginalMobileUiAdmission.Policy policy,
			Backend backend)
	{
		this.client = client;
		this.backend = backend;
		// A null policy leaves scope and admission null, and advance then always returns false.
		scope = policy == null ? null : policy.proposal;
		admission = policy == null ? null : new OriginalMobileUiAdmission(policy);
	}

	OriginalMobileBuffRuntime(Object client, AssetManager assets)
	{
		// A non-Client object yields a null client, which also disables advance, although a
		// ReflectedBackend is still built for any non-null object.
		this(client instanceof Client ? (Client) client : null, read(assets),
				client == null ? null : new ReflectedBackend(client));
	}

	boolean admitted()
	{
		return active && bytesGranted && admission != null && admission.admitted();
	}

	boolean advance(String gameState)
	{
		if (client == null || admission == null || backend == null)
		{
			return false;
		}
		// Off the client thread no state is touched; only the current result is reported.
		if (!client.isClientThread())
		{
			return admitted();
		}
		try
		{
			// LOADING leaves every flag and the published grant unchanged while reporting not
			// admitted.
			if ("LOADING".equals(gameState))
			{
				return false;
			}
			if (!"LOGGED_IN".equals(gameState)
					|| client.getTopLevelInterfaceId() != 601)
			{
				deactivate(true);
				return false;
			}
			// A policy failure withdraws the grant but keeps admission progress, unlike leaving
			// the logged-in 601 state, which also resets admission.
			if (!admission.advance(cache, backend, true, 64))
			{
				deactivate(false);
				return false;
			}
			if (!bytesGranted)
			{
				backend.cacheAdmission(client, scope, true);
				lastPublished = Boolean.TRUE;
				bytesGranted = true;
			}
			// A backend that is still inactive after the grant is tolerated; only a drop from
			// active to inactive withdraws the grant and resets admission.
			boolean nowActive = backend.active(client, scope);
			if (active && !nowActive)
			{
				deactivate(true);
				return false;
			}
			active = nowActive;
			return admitted();
		}
		catch (Exception | LinkageError throwable)
		{
			active = false;
			bytesGranted = false;
			admission.reset();
			lastPublished = null;
			try
			{
				deactivate(false);
			}
			catch (Exception | LinkageError ignored)
			{
			}
			return false;
		}
	}

	private void deactivate(boolean resetAdmission) throws Exception
	{
		active = false;
		bytesGranted = false;
		if (resetAdmission)
		{
			admission.reset();
		}
		// Skips the call when false was already the last value sent, as on repeated advance calls
		// while logged out.
		if (!Boolean.FALSE.equals(lastPublished))
		{
			backend.cacheAdmission(client, scope, false);
			lastPublished = Boolean.FALSE;
		}
	}

	private static OriginalMobileUiAdmission.Policy read(AssetManager assets)
	{
		if (assets == null)
		{
			return null;
		}
		// A missing or unreadable asset yields a null policy.
		try (InputStream in = assets.open("osrs-original/mobile-buff-policy.bin"))
		{
			return OriginalMobileUiAdmission.Policy.read(in);
		}
		catch (Exception | LinkageError error)
		{
			return null;
		}
	}

	private static final class ReflectedBackend implements Backend
	{
		private final Object actualClient;
		private final ClassLoader loader;
		private Method supports;
		private Method callback;
		private Method active;

		ReflectedBackend(Object client)
		{
			actualClient = client;
			loader = client.getClass().getClassLoader();
		}

		/**
		 * Looks up the three static bridge methods through the client's class loader on first use
		 * and caches them; a mismatched return type or a non-static method throws before any field
		 * is set, so the next call tries again.
		 */
		private void resolve() throws Exception
		{
			if (supports != null && callback != null && active != null)
			{
				return;
			}
			Class<?> bridge = Class.forName("unnamed.Native629VmBridge", false, loader);
			Method nextSupports = bridge.getMethod("supportsOriginalMobileBuffs",
					Object.class, String.class, int[].class);
			Method nextCallback = bridge.getMethod("onOriginalMobileBuffsCacheAdmission",
					Object.class, String.class, boolean.class);
			Method nextActive = bridge.getMethod("isOriginalMobileBuffsActive",
					Object.class, String.class);
			if (nextSupports.getReturnType() != boolean.class
					|| nextCallback.getReturnType() != void.class
					|| nextActive.getReturnType() != boolean.class
					|| !Modifier.isStatic(nextSupports.getModifiers())
					|| !Modifier.isStatic(nextCallback.getModifiers())
					|| !Modifier.isStatic(nextActive.getModifiers()))
			{
				throw new IllegalStateException("Invalid finite Buff ABI");
			}
			supports = nextSupports;
			callback = nextCallback;
			active = nextActive;
		}

		@Override
		public boolean supports(String proposal, int[] grants)
		{
			try
			{
				resolve();
				// Any reflective failure counts as unsupported.
				return Boolean.TRUE.equals(supports.invoke(null, actualClient, proposal, grants));
			}
			catch (Exception | LinkageError ignored)
			{
				return false;
			}
		}

		@Override
		public void cacheAdmission(Object client, String proposal, boolean admitted)
				throws Exception
		{
			resolve();
			// Only the client this backend was built for is accepted here, while active returns
			// false for any other client.
			if (client != actualClient)
			{
				throw new IllegalArgumentException("Foreign Buff client");
			}
			callback.invoke(null, client, proposal, admitted);
		}

		@Override
		public boolean active(Object client, String proposal) throws Exception
		{
			resolve();
			return client == actualClient
					&& Boolean.TRUE.equals(active.invoke(null, client, proposal));
		}
	}
}
