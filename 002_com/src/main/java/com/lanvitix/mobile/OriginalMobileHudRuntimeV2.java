/*
 * Runs the same admission cycle as the Buff runtime, with a layout-pending state added: while the
 * backend reports a pending layout instead of active, the grant stays published and
 * mutationsQuiescent reports true, though admitted does not. advance grants cache bytes once the
 * policy passes on interface 601 while logged in, polls active and pending, and withdraws by
 * publishing false when the backend was active or pending and reports neither. Any game state
 * other than LOGGED_IN, LOADING included, withdraws the grant and resets admission.
 */
package com.lanvitix.mobile;

import android.content.res.AssetManager;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import net.runelite.api.Client;
import net.runelite.api.IndexDataBase;

/**
 * Owns the HUD backend lifecycle. Cache bytes are granted only while logged in
 * on top-level interface 601 and the admission policy passes; a pending layout
 * keeps the admission alive until the backend becomes active.
 */
final class OriginalMobileHudRuntimeV2
{
	/**
	 * supports is handed to the admission policy as a method reference; exceptions from the other
	 * three calls propagate to advance.
	 */
	interface Backend
	{
		boolean supports(String proposal, int[] grants);

		void cacheAdmission(Object client, String proposal, boolean active)
				throws Exception;

		boolean active(Object client, String proposal) throws Exception;

		boolean pending(Object client, String proposal) throws Exception;
	}

	private final Client client;
	private final Backend backend;
	private final String scope;
	private final OriginalMobileUiAdmission admission;
	private volatile boolean active;
	private boolean bytesGranted;
	/**
	 * True while the backend reports a layout in progress but not active; other threads read it
	 * through mutationsQuiescent.
	 */
	private volatile boolean layoutPending;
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

	OriginalMobileHudRuntimeV2(Client client, OriginalMobileUiAdmission.Policy policy,
			Backend backend)
	{
		this.client = client;
		this.backend = backend;
		scope = policy == null ? null : policy.proposal;
		admission = policy == null ? null : new OriginalMobileUiAdmission(policy);
	}

	OriginalMobileHudRuntimeV2(Object client, AssetManager assets)
	{
		this(client instanceof Client ? (Client) client : null,
				read(assets),
				client == null ? null : new ReflectedBackend(client.getClass().getClassLoader()));
	}

	boolean admitted()
	{
		return active && bytesGranted && admission != null && admission.admitted();
	}

	/**
	 * Like admitted but also true during a pending layout: active false and layoutPending true,
	 * with bytes granted and admission admitted, returns true.
	 */
	boolean mutationsQuiescent()
	{
		return (active || layoutPending) && bytesGranted && admission != null
				&& admission.admitted();
	}

	boolean advance(String gameState)
	{
		if (client == null || admission == null || backend == null)
		{
			return false;
		}
		if (!client.isClientThread())
		{
			return admitted();
		}

		try
		{
			boolean shouldActivate = "LOGGED_IN".equals(gameState)
					&& client.getTopLevelInterfaceId() == 601;
			if (!shouldActivate)
			{
				deactivate(true);
				return false;
			}
			// A policy failure withdraws the grant but keeps admission progress.
			if (!admission.advance(cache, backend::supports, true, 64))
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
			boolean nowActive = backend.active(client, scope);
			// pending is queried only when not active, so active and layoutPending are never both
			// true.
			boolean pending = !nowActive && backend.pending(client, scope);
			// Tolerates a backend that is still starting; with active false and pending true, a
			// later poll where both read false calls deactivate(true).
			if ((active || layoutPending) && !nowActive && !pending)
			{
				deactivate(true);
				return false;
			}
			active = nowActive;
			layoutPending = pending;
			return admitted();
		}
		catch (Exception | LinkageError error)
		{
			active = false;
			layoutPending = false;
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
		layoutPending = false;
		bytesGranted = false;
		if (resetAdmission)
		{
			admission.reset();
		}
		// Skips the call when false was already the last value sent.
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
		try (InputStream in = assets.open("osrs-original/mobile-hud-policy.bin"))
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
		private final ClassLoader loader;
		private Method supports;
		private Method callback;
		private Method active;
		private Method pending;

		ReflectedBackend(ClassLoader loader)
		{
			this.loader = loader;
		}

		/**
		 * Looks up the four static bridge methods through the loader on first use and caches them;
		 * a mismatched return type or a non-static method throws before any field is set, so the
		 * next call tries again.
		 */
		private void resolve() throws Exception
		{
			if (supports != null && callback != null && active != null && pending != null)
			{
				return;
			}
			Class<?> bridge = Class.forName("unnamed.Native629VmBridge", false, loader);
			Method nextSupports = bridge.getMethod("supportsOriginalMobileHud",
					String.class, int[].class);
			Method nextCallback = bridge.getMethod("onOriginalMobileHudCacheAdmission",
					Object.class, String.class, boolean.class);
			Method nextActive = bridge.getMethod("isOriginalMobileHudActive",
					Object.class, String.class);
			Method nextPending = bridge.getMethod("isOriginalMobileHudLayoutPending",
					Object.class, String.class);
			if (nextSupports.getReturnType() != boolean.class
					|| nextCallback.getReturnType() != void.class
					|| nextActive.getReturnType() != boolean.class
					|| nextPending.getReturnType() != boolean.class
					|| !Modifier.isStatic(nextSupports.getModifiers())
					|| !Modifier.isStatic(nextCallback.getModifiers())
					|| !Modifier.isStatic(nextActive.getModifiers())
					|| !Modifier.isStatic(nextPending.getModifiers()))
			{
				throw new IllegalStateException("Invalid original HUD ABI");
			}
			supports = nextSupports;
			callback = nextCallback;
			active = nextActive;
			pending = nextPending;
		}

		@Override
		public boolean supports(String proposal, int[] grants)
		{
			try
			{
				resolve();
				// This bridge's supports takes no client argument, and any reflective failure
				// counts as unsupported.
				return Boolean.TRUE.equals(supports.invoke(null, proposal, grants));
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
			// No client identity check here; whatever client is passed goes straight to the
			// bridge.
			callback.invoke(null, client, proposal, admitted);
		}

		@Override
		public boolean active(Object client, String proposal) throws Exception
		{
			resolve();
			return Boolean.TRUE.equals(active.invoke(null, client, proposal));
		}

		@Override
		public boolean pending(Object client, String proposal) throws Exception
		{
			resolve();
			return Boolean.TRUE.equals(pending.invoke(null, client, proposal));
		}
	}
}
