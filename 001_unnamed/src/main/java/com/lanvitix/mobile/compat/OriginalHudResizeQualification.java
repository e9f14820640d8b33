/*
 * Wraps the core HUD binding policy in one shared decorator that adds one declared call, 24045 to
 * 24047, and one listed call edge, 24047 to 24049. Every other query is passed straight to the
 * core policy. Callers go through qualify, which accepts only the core binding instance and
 * returns the lazily built Once.INSTANCE, so all callers share one wrapper. Building it runs
 * qualifyOnce, which checks the core's scope digest and native count and refuses to add a
 * declaration or edge the core already has.
 */
package com.lanvitix.mobile.compat;

/**
 * Native 24045 -> 24047 -> 24049 resize path.
 *
 * <p>Only the native resize helper gets a declared edge; every other id keeps the base policy.</p>
 */
public final class OriginalHudResizeQualification implements OriginalMobileHudController.Policy
{
	private final OriginalMobileHudController.Policy base;

	private OriginalHudResizeQualification(OriginalMobileHudController.Policy base)
	{
		this.base = base;
	}

	public static OriginalMobileHudController.Policy qualify(OriginalMobileHudController.Policy base)
	{
		// The check is by identity, so an equal-looking but different Policy object is rejected;
		// past this check the argument is not used.
		if (base != OriginalHudBindings.INSTANCE)
		{
			throw new IllegalArgumentException("Exact compiled core HUD policy required for resize qualification");
		}
		return Once.INSTANCE;
	}

	static OriginalMobileHudController.Policy qualifyOnce(OriginalMobileHudController.Policy base)
	{
		// Building fails unless the core reports exactly the expected scope digest string and
		// exactly 346 native entries; a mismatch gives the same error as a wrong instance.
		if (base != OriginalHudBindings.INSTANCE
			|| !"34cd0e028cb7e9bf534cb87775407b47dd4f8d35f2389a95753950f160f3be2e".equals(base.scopeSha())
			|| base.nativeRequired().length != 346)
		{
			throw new IllegalArgumentException("Exact compiled core HUD policy required for resize qualification");
		}
		// Adding the declaration or the edge a second time would duplicate it, so finding either
		// one already present stops construction.
		if (base.declared(24045, 24047))
		{
			throw new IllegalStateException("Resize declaration already present");
		}
		for (int[] edge : base.callEdges())
		{
			if (edge[0] == 24047 && edge[1] == 24049)
			{
				throw new IllegalStateException("Resize edge already present");
			}
		}
		return new OriginalHudResizeQualification(base);
	}

	@Override
	public String importSha()
	{
		return base.importSha();
	}

	@Override
	public String scopeSha()
	{
		return base.scopeSha();
	}

	@Override
	public int[] nativeRequired()
	{
		return base.nativeRequired();
	}

	@Override
	public int[][] callEdges()
	{
		int[][] base = this.base.callEdges();
		// Copies the base rows into an array one longer and appends the new edge last. With 10
		// base edges the result has 11, and {24047, 24049} sits at index 10. Each call builds a
		// new outer array.
		int[][] out = new int[base.length + 1][];
		System.arraycopy(base, 0, out, 0, base.length);
		out[base.length] = new int[]{24047, 24049};
		return out;
	}

	@Override
	public int[][] enhancedPaths()
	{
		return base.enhancedPaths();
	}

	@Override
	public boolean declared(int caller, int callee)
	{
		// Adds exactly one pair on top of the base answer. The 24047 to 24049 edge appears in
		// callEdges but is not declared here.
		return (caller == 24045 && callee == 24047) || base.declared(caller, callee);
	}

	@Override
	public boolean staticBinding(int caller, int structId, Object[] datapack)
	{
		return base.staticBinding(caller, structId, datapack);
	}

	@Override
	public boolean serverRoot(int rootId, Object[] ground)
	{
		return base.serverRoot(rootId, ground);
	}

	@Override
	public boolean hotkeyAction(int componentId)
	{
		return base.hotkeyAction(componentId);
	}

	@Override
	public int hotkeyComponentEnum()
	{
		return base.hotkeyComponentEnum();
	}

	@Override
	public int hotkeyStructEnum()
	{
		return base.hotkeyStructEnum();
	}

	@Override
	public int[] featureInitializers()
	{
		return base.featureInitializers();
	}

	@Override
	public int groundFont()
	{
		return base.groundFont();
	}

	@Override
	public int groundHighlight()
	{
		return base.groundHighlight();
	}

	@Override
	public int groundIgnore()
	{
		return base.groundIgnore();
	}

	@Override
	public int groundSetup()
	{
		return base.groundSetup();
	}

	@Override
	public int groundSprite(int currentSlot)
	{
		return base.groundSprite(currentSlot);
	}

	/** Current HUD must continue to treat this native helper as unowned. */
	public static boolean remainForeign(int clientScriptId)
	{
		// True for every id except 24045.
		return clientScriptId != 24045;
	}

	private static final class Once
	{
		/**
		 * Holder class: the JVM runs this initializer once, on first use of INSTANCE. A failing
		 * check therefore surfaces as an initialization error wrapping the exception.
		 */
		static final OriginalMobileHudController.Policy INSTANCE = qualifyOnce(OriginalHudBindings.INSTANCE);
	}
}
