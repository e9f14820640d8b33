/*
 * Stacks a second shared decorator on the resize-qualified core HUD policy. It lists two more call
 * edges and five more enhanced paths, and delegates every other query, including declared, to the
 * layer below. qualify accepts only the core binding instance and returns Once.INSTANCE, which
 * obtains its base through OriginalHudResizeQualification.qualify. The resulting chain is this
 * wrapper, over the resize wrapper, over the core bindings. Construction happens once, on first
 * access, after re-checking the digest and native count and confirming that neither new edge is
 * already listed.
 */
package com.lanvitix.mobile.compat;

/**
 * Adds the Tile helper call edges and enhanced paths on top of the resize-qualified policy.
 */
public final class OriginalHudTileQualification implements OriginalMobileHudController.Policy
{
	private final OriginalMobileHudController.Policy base;

	private OriginalHudTileQualification(OriginalMobileHudController.Policy base)
	{
		this.base = base;
	}

	public static OriginalMobileHudController.Policy qualify(OriginalMobileHudController.Policy base)
	{
		// The argument is checked by identity and otherwise ignored; the wrapped policy always
		// comes from Once.
		if (base != OriginalHudBindings.INSTANCE)
		{
			throw new IllegalArgumentException(
				"Exact compiled core HUD policy required for Tile helper qualification");
		}
		return Once.INSTANCE;
	}

	@Override public String importSha()
	{
		return base.importSha();
	}

	@Override public String scopeSha()
	{
		return base.scopeSha();
	}

	@Override public int[] nativeRequired()
	{
		return base.nativeRequired();
	}

	@Override public int[][] callEdges()
	{
		int[][] edges = base.callEdges();
		// Same shallow copy-and-append as the resize layer, extended by two. With 11 incoming
		// edges the result has 13, and the new edges sit at indexes 11 and 12.
		int[][] out = new int[edges.length + 2][];
		System.arraycopy(edges, 0, out, 0, edges.length);

		out[edges.length] = new int[]{24408, 24409};
		out[edges.length + 1] = new int[]{24405, 24406};
		return out;
	}

	@Override public int[][] enhancedPaths()
	{
		int[][] paths = base.enhancedPaths();
		// Five paths are appended after the base ones in this fixed order. With 4 base paths they
		// land at indexes 4 to 8. Each one starts at 24296 and ends at 2476.
		int[][] out = new int[paths.length + 5][];
		System.arraycopy(paths, 0, out, 0, paths.length);

		out[paths.length] = new int[]{24296, 24404, 24408, 2476};
		out[paths.length + 1] = new int[]{24296, 24404, 24408, 24409, 2476};
		out[paths.length + 2] = new int[]{24296, 24407, 24405, 2476};
		out[paths.length + 3] = new int[]{24296, 24407, 24405, 24406, 2476};
		out[paths.length + 4] = new int[]{24296, 24407, 24405, 24406, 7431, 7430, 2476};
		return out;
	}

	@Override public boolean declared(int caller, int callee)
	{
		// The two Tile edges are not added here, so declared answers exactly as the resize layer
		// does.
		return base.declared(caller, callee);
	}

	@Override public boolean staticBinding(int caller, int structId, Object[] datapack)
	{
		return base.staticBinding(caller, structId, datapack);
	}

	@Override public boolean serverRoot(int rootId, Object[] ground)
	{
		return base.serverRoot(rootId, ground);
	}

	@Override public boolean hotkeyAction(int actionId)
	{
		return base.hotkeyAction(actionId);
	}

	@Override public int hotkeyComponentEnum()
	{
		return base.hotkeyComponentEnum();
	}

	@Override public int hotkeyStructEnum()
	{
		return base.hotkeyStructEnum();
	}

	@Override public int[] featureInitializers()
	{
		return base.featureInitializers();
	}

	@Override public int groundFont()
	{
		return base.groundFont();
	}

	@Override public int groundHighlight()
	{
		return base.groundHighlight();
	}

	@Override public int groundIgnore()
	{
		return base.groundIgnore();
	}

	@Override public int groundSetup()
	{
		return base.groundSetup();
	}

	@Override public int groundSprite(int internalSlot)
	{
		return base.groundSprite(internalSlot);
	}

	private static final class Once
	{
		static final OriginalMobileHudController.Policy INSTANCE = create();

		private static OriginalMobileHudController.Policy create()
		{
			// Resize qualification runs first, so its own checks, and any failure, happen before
			// the Tile checks.
			OriginalMobileHudController.Policy resize =
				OriginalHudResizeQualification.qualify(OriginalHudBindings.INSTANCE);
			// The resize layer passes these values through unchanged, so this re-checks the core's
			// digest string and its 346 native entries.
			if (!"34cd0e028cb7e9bf534cb87775407b47dd4f8d35f2389a95753950f160f3be2e".equals(resize.scopeSha())
				|| resize.nativeRequired().length != 346)
			{
				throw new IllegalStateException("Exact existing Tile byte policy required");
			}
			// Scans the resize layer's edge list, which already ends with 24047 to 24049, for
			// either Tile edge.
			for (int[] edge : resize.callEdges())
			{
				if ((edge[0] == 24408 && edge[1] == 24409)
					|| (edge[0] == 24405 && edge[1] == 24406))
				{
					throw new IllegalStateException("Tile helper edge already qualified");
				}
			}
			return new OriginalHudTileQualification(resize);
		}
	}
}
