/*
 * Vets a listener assignment made by a script at one of four pinned Sites. A Site is chosen by
 * owner script and event slot. No match, or a target outside the listed groups for a tree Site,
 * returns false; a matched Site failing any other check throws UnsupportedOperationException. The
 * checks cover pc and opcode, a shared one-element Integer listener equal to the Site's from
 * value, the target's identity in the canonical widget tree, and SHA-256 of the owner and target
 * scripts. On success the listener may be rewritten in place, and
 * OriginalHudResizeQualification.remainForeign gives the answer.
 */
package com.lanvitix.mobile.compat;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import net.runelite.api.widgets.Widget;

/** Exact pinned HUD close-listener setter compatibility. */
public final class OriginalHudListenerCompatibility
{
	public interface Context
	{
		boolean clientThread();

		byte[] script(int id);

		Widget canonical(int id);
	}

	/**
	 * Arguments run owner, pc, opcode, from, to, widget, index, owner hash, target hash. The last
	 * Site has widget -1, so it takes the group-tree check, and from equals to, so it never
	 * rewrites; its target hash is the same string as HASH in OriginalHudCloseCallbackReadiness.
	 */
	private static final Site[] SITES = {
		new Site(24045, 27, 2427, 2096, 24047, 338427904, -1,
			"9b4172e1e1238bd70bcf160449821243f0702d5fd913eb1edbdf8b2847944227",
			"12fc45e6c429624f6be81fe74c9034284d36e4e5871111ce53aaec5d2f699222"),
		new Site(24453, 97, 2409, 7567, 24460, 338559012, -1,
			"6b72c28c0a0e142087b3cdfa7f08f86974e8d4cfd60d207e68fc54e52c6f3e02",
			"4b886feb5c26849ca3a34fe336d04132de7971581d2aadb3e4f0a6382c9c4a47"),
		new Site(25285, 19, 1408, 9625, 25272, 39387269, 4,
			"f0940da0601b90f877cf0c6eb7a8c2dfc9d1ac9833216b203e9c833b5cd72cac",
			"972216c6be3236b8d2352b831b10856ccdcbe8ac69055ee805ecdc3dd6d09365"),
		new Site(24018, 339, 1409, 29, 29, -1, -2,
			"5a12ef234dcbe9758cb51301076358152fea4629d1b74024e78354d508cae01c",
			"63423d628d5ec8b235f443937d26efe9a8c76db9b3176ef7b603c7d723a96b6e")
	};

	private OriginalHudListenerCompatibility()
	{
	}

	public static boolean foreignNativeAssignment(
		final Context context,
		final int owner,
		final int pc,
		final int opcode,
		final Widget target,
		final int eventIndex,
		final Object[] current,
		final Object[] incoming)
	{
		Site site = null;
		// The first Site whose owner and slot both match wins; the slot is derived from the opcode
		// in the Site constructor.
		for (final Site candidate : SITES)
		{
			if (candidate.owner == owner && candidate.slot == eventIndex)
			{
				site = candidate;
				break;
			}
		}
		if (site == null)
		{
			return false;
		}

		require(context != null && context.clientThread(),
			"Actual setter requires client thread");
		require(pc == site.pc && opcode == site.opcode,
			"Exact native setter PC/opcode differs");
		// current and incoming must be the same array, so the later write to current[0] also
		// changes what the caller assigns.
		require(target != null && current != null && current == incoming
			&& current.length == 1 && current[0] instanceof Integer,
			"Exact current one-element native listener required");
		require(((Integer) current[0]).intValue() == site.from,
			"Exact original callback literal differs");

		final int id = target.getId();
		final int index = target.getIndex();
		final int closeControl = 897;
		final int smallMinimapHud = 601;
		final int desktopClose = 5164;
		final int resizeRoot = 898;
		final int resizedClose = 5160;
		// The high 16 bits of the widget id; only the tree branch uses it.
		final int group = id >>> 16;
		final Widget canonical = context.canonical(id);
		if (site.widget >= 0)
		{
			require(id == site.widget && index == site.index,
				"Exact callback widget/index differs");
			// An index below zero means the target must be the canonical widget itself; otherwise
			// it must sit at that index among the canonical widget's children, for example index 4
			// for the third Site.
			if (site.index < 0)
			{
				require(canonical == target, "Actual canonical component required");
			}
			else
			{
				final Widget[] children = canonical == null ? null : canonical.getChildren();
				require(children != null && site.index < children.length
					&& children[site.index] == target,
					"Actual native child identity required");
			}
		}
		else
		{
			// A target outside these five groups is left unvetted and returns false without
			// throwing.
			if (group != smallMinimapHud && group != closeControl && group != resizeRoot
				&& group != resizedClose && group != desktopClose)
			{
				return false;
			}
			final Set<Widget> seen = Collections.newSetFromMap(
				new IdentityHashMap<Widget, Boolean>());
			// An identity set compares widgets by reference and stops a cycle from looping
			// forever.
			require(contains(canonical, target, seen),
				"Actual close control tree required");
		}

		require(site.ownerHash.equals(sha(context.script(owner))),
			"Pinned callback owner bytes differ");
		require(site.targetHash.equals(sha(context.script(site.to))),
			"Pinned native callback bytes differ");
		if (site.from != site.to)
		{
			current[0] = site.to;
		}
		return OriginalHudResizeQualification.remainForeign(owner);
	}

	private static boolean contains(
		final Widget parent,
		final Widget wanted,
		final Set<Widget> seen)
	{
		final int maxTreeNodes = 4096;
		if (parent == wanted)
		{
			// True when the widgets match, except that two nulls never count as found.
			return parent != null;
		}
		// seen.add fails on a revisit, and passing 4096 distinct nodes ends the search as not
		// found.
		if (parent == null || !seen.add(parent) || seen.size() > maxTreeNodes)
		{
			return false;
		}
		final Widget[] children = parent.getChildren();
		if (children == null)
		{
			return false;
		}
		for (final Widget child : children)
		{
			if (child != null && contains(child, wanted, seen))
			{
				return true;
			}
		}
		return false;
	}

	private static void require(final boolean condition, final String message)
	{
		if (!condition)
		{
			throw new UnsupportedOperationException(message);
		}
	}

	private static String sha(final byte[] value)
	{
		if (value == null)
		{
			// This text never equals a 64-digit hash, so a missing script fails its require with a
			// message instead of a NullPointerException.
			return "absent";
		}
		try
		{
			final byte[] hash = MessageDigest.getInstance("SHA-256").digest(value);
			final StringBuilder text = new StringBuilder(64);
			final int radix = 16;
			for (final byte item : hash)
			{
				final int unsigned = item & 0xff;
				text.append(Character.forDigit(unsigned >>> 4, radix));
				text.append(Character.forDigit(unsigned & 0xf, radix));
			}
			return text.toString();
		}
		catch (final NoSuchAlgorithmException failure)
		{
			throw new AssertionError(failure);
		}
	}

	private static final class Site
	{
		final int owner;
		final int pc;
		final int opcode;
		final int slot;
		final int from;
		final int to;
		final int widget;
		final int index;
		final String ownerHash;
		final String targetHash;

		Site(
			final int owner,
			final int pc,
			final int opcode,
			final int from,
			final int to,
			final int widget,
			final int index,
			final String ownerHash,
			final String targetHash)
		{
			this.owner = owner;
			this.pc = pc;
			this.opcode = opcode;
			// Opcodes of 2000 and up are mapped down by 1000; for example, 2427 gives slot 1427
			// and 1408 stays 1408.
			slot = opcode >= 2000 ? opcode - 1000 : opcode;
			this.from = from;
			this.to = to;
			this.widget = widget;
			this.index = index;
			this.ownerHash = ownerHash;
			this.targetHash = targetHash;
		}
	}
}
