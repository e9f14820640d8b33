/*
 * Records which sink owns the AWT bridge: bind installs a non-null owner, and release detaches the
 * bridge only when called with that same owner, so a stale release leaves a newer sink attached.
 */
package com.lanvitix.mobile;

import jvva.awt.AndroidAwtBridge;

public final class AndroidSurfaceSinkOwnership
{
	private static AndroidAwtBridge.Sink activeOwner;

	private AndroidSurfaceSinkOwnership()
	{
	}

	public static synchronized void bind(AndroidAwtBridge.Sink owner)
	{
		if (owner == null)
		{
			throw new IllegalArgumentException("Actual surface owner required");
		}
		activeOwner = owner;
		AndroidAwtBridge.setSink(owner);
	}

	public static synchronized void release(AndroidAwtBridge.Sink owner)
	{
		if (owner != null && activeOwner == owner)
		{
			activeOwner = null;
			AndroidAwtBridge.setSink(null);
		}
	}
}
