/*
 * Runs the OriginalMobileZoomBounds pre-camera step for script 25004, on the client thread, during
 * an authenticated HUD frame. One Holder per runtime is kept in current and rebuilt when a
 * different runtime arrives. The Holder gives the bounds the client, a private account token read
 * by reflection, an authentication check and a source check. That check hashes script 25004's data
 * with SHA-256 and compares the hex text to a fixed digest.
 */
package unnamed;

import com.lanvitix.mobile.compat.OsrsMobileRuntime;
import com.lanvitix.mobile.zoom.OriginalMobileZoomBounds;

import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import net.runelite.api.Client;
import net.runelite.api.IndexDataBase;
import net.runelite.api.events.ScriptPreFired;

/** Installs the verified pre-camera zoom recovery for actual script 25004. */
public final class Native629ZoomBounds
{
	/**
	 * Written only after the client-thread check passes, so it is read and replaced on that thread
	 * alone.
	 */
	private static Holder current;

	private Native629ZoomBounds() {}

	public static void beforeCamera(OsrsMobileRuntime runtime, ScriptPreFired event)
	{
		if (event == null || event.getScriptId() != 25004)
		{
			return;
		}
		beforeCamera(runtime);
	}

	/**
	 * Returns quietly unless a runtime is given, the HUD frame is authenticated, script 25004 is
	 * current and the caller is on the client thread.
	 */
	public static void beforeCamera(OsrsMobileRuntime runtime)
	{
		if (runtime == null || !runtime.hudAuthenticatedFrame() ||
				runtime.hudCurrentScript() != 25004)
		{
			return;
		}
		Client client=(Client)runtime.actualClient();
		if (!client.isClientThread())
		{
			return;
		}
		Holder holder=current;
		if (holder == null || holder.runtime != runtime)
		{
			holder=new Holder(runtime);
			current=holder;
		}
		holder.bounds.beforeCamera(holder);
	}

	private static final class Metadata
	{
		/**
		 * Resolved in the static initializer; a missing or non-Object field makes the first use
		 * fail with ExceptionInInitializerError and later uses with NoClassDefFoundError.
		 */
		static final Field ACCOUNT=field();

		private static Field field()
		{
			try
			{
				Field found=OsrsMobileRuntime.class.getDeclaredField(
						"startupAccountToken");
				if (found.getType() != Object.class)
				{
					throw new IllegalStateException(
							"Actual private account-token ABI differs");
				}
				found.setAccessible(true);
				return found;
			}
			catch (ReflectiveOperationException e)
			{
				throw new IllegalStateException(
						"Actual private account-token ABI missing",e);
			}
		}
	}

	private static final class Holder implements OriginalMobileZoomBounds.Context
	{
		final OriginalMobileZoomBounds bounds=new OriginalMobileZoomBounds();
		final OsrsMobileRuntime runtime;
		final Client client;

		Holder(OsrsMobileRuntime runtime)
		{
			this.runtime=runtime;
			client=(Client)runtime.actualClient();
		}

		@Override
		public Client actualClient()
		{
			return client;
		}

		@Override
		public Object actualAccount()
		{
			try
			{
				return Metadata.ACCOUNT.get(runtime);
			}
			catch (IllegalAccessException e)
			{
				throw new IllegalStateException(
						"Actual account token unreadable",e);
			}
		}

		@Override
		public boolean authenticatedCamera()
		{
			// Checked again at call time, since the bounds may ask after the frame or script has
			// changed.
			return runtime.hudAuthenticatedFrame() &&
					runtime.hudCurrentScript() == 25004;
		}

		@Override
		public boolean sourceVerified()
		{
			// Index 12 must exist and not be overlay-outdated, and group 25004 file 0 must load,
			// or the source counts as unverified.
			IndexDataBase script=client.getIndex(12);
			if (script == null || script.isOverlayOutdated())
			{
				return false;
			}
			byte[] data=script.loadData(25004,0);
			if (data == null)
			{
				return false;
			}
			try
			{
				MessageDigest digest=MessageDigest.getInstance("SHA-256");
				byte[] bytes=digest.digest(data);
				// Each digest byte becomes two lowercase hex digits, high nibble first: 0x3A gives
				// "3a", so the 32-byte digest yields 64 characters.
				StringBuilder hex=new StringBuilder(64);
				for (byte value : bytes)
				{
					hex.append(Character.forDigit((value & 0xff) >>> 4,16));
					hex.append(Character.forDigit(value & 0x0f,16));
				}
				return "b7774beec34e5b8b3c0d2c11cc8bf5b87ddc1af236cc0b79c4f67b270317d615"
						.contentEquals(hex);
			}
			catch (NoSuchAlgorithmException e)
			{
				// Every Java platform must provide SHA-256, so this is not expected in practice.
				throw new IllegalStateException(e);
			}
		}
	}
}
