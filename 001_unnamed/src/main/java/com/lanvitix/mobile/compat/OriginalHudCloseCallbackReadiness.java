/*
 * Keeps a static proof that script 29 in index 12 hashes to HASH, tied by weak references to the
 * Client and archive it was checked against. ready() checks the bytes, or reuses an earlier proof,
 * and records the reason in failure. load() hands out a copy of the verified bytes for group 29
 * file 0 while the same client and archive are still current; any other request reads from the
 * archive. clientReady() only requires the proof when logged in with top-level interface 601.
 */
package com.lanvitix.mobile.compat;

import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import net.runelite.api.Client;
import net.runelite.api.GameState;
import net.runelite.api.IndexDataBase;

/** Verifies the HUD close-callback script bytes against a pinned hash. */
public final class OriginalHudCloseCallbackReadiness
{
	private static final String HASH = "63423d628d5ec8b235f443937d26efe9a8c76db9b3176ef7b603c7d723a96b6e";
	private static byte[] verified;
	/**
	 * Weak references let the client and archive be collected; after that get() returns null, so
	 * the proof no longer matches.
	 */
	private static WeakReference<Client> proofClient = new WeakReference<>(null);
	private static WeakReference<IndexDataBase> proofArchive = new WeakReference<IndexDataBase>(null);
	private static String failure = "native-close-callback-byte-proof-pending";
	private OriginalHudCloseCallbackReadiness()
	{
	}

	public static boolean clientReady(final Client runtime)
	{
		if (runtime == null || !runtime.isClientThread())
		{
			return false;
		}
		if (runtime.getGameState() == GameState.LOGGED_IN
			&& runtime.getTopLevelInterfaceId() == 601)
		{
			return ready(runtime);
		}
		return true;
	}

	public static String failureReason(final Client runtime)
	{
		if (runtime == null || !runtime.isClientThread())
		{
			return "not-client-thread";
		}
		return failure;
	}

	public static boolean ready(final Client runtime)
	{
		if (runtime == null || !runtime.isClientThread())
		{
			return false;
		}

		try
		{
			final int mainIndex = 12;
			final IndexDataBase archive = runtime.getIndex(mainIndex);
			if (archive == null || archive.isOverlayOutdated())
			{
				clear();
				failure = "native-close-callback-archive-unavailable";
				return false;
			}
			// Identity checks: the cached proof counts only for this exact client and archive
			// object, and then skips the rehash.
			if (proofClient.get() == runtime && proofArchive.get() == archive
				&& verified != null)
			{
				return true;
			}

			// Cleared before re-checking, so a missing or mismatched load leaves no earlier proof
			// behind.
			clear();
			final int callbackScript = 29;
			final int onlyFile = 0;
			final byte[] bytes = archive.loadData(callbackScript, onlyFile);
			if (bytes == null)
			{
				failure = "native-close-callback-byte-proof-pending";
				return false;
			}
			if (!HASH.equals(sha(bytes)))
			{
				failure = "native-close-callback-byte-proof-mismatch";
				return false;
			}
			// Stored as a copy, so later changes to the array loadData returned cannot alter the
			// verified bytes.
			verified = bytes.clone();
			proofClient = new WeakReference<>(runtime);
			proofArchive = new WeakReference<>(archive);
			failure = "none";
			return true;
		}
		catch (final RuntimeException | LinkageError loadFailure)
		{
			clear();
			failure = "native-close-callback-load-unavailable";
			return false;
		}
	}

	public static byte[] load(
		final IndexDataBase archive,
		final int group,
		final int file)
	{
		final int expectedGroup = 29;
		final int expectedFile = 0;
		if (group == expectedGroup && file == expectedFile)
		{
			final Client runtime = proofClient.get();
			// Cached bytes are served only on the client thread, and only while index 12 is still
			// the proven archive and its overlay is current; every other case falls through to
			// loadData.
			if (runtime != null && runtime.isClientThread()
				&& proofArchive.get() == archive && verified != null
				&& runtime.getIndex(12) == archive
				&& !archive.isOverlayOutdated())
			{
				// Returns a copy so callers cannot change the cached bytes.
				return verified.clone();
			}
		}
		return archive.loadData(group, file);
	}

	private static void clear()
	{
		verified = null;
		proofClient.clear();
		proofArchive.clear();
	}

	private static String sha(final byte[] bytes)
	{
		try
		{
			final MessageDigest digest = MessageDigest.getInstance("SHA-256");
			final byte[] hash = digest.digest(bytes);
			final StringBuilder text = new StringBuilder(64);
			for (final byte value : hash)
			{
				final int unsigned = value & 0xff;
				final int radix = 16;
				text.append(Character.forDigit(unsigned >>> 4, radix));
				text.append(Character.forDigit(unsigned & 0xf, radix));
			}
			return text.toString();
		}
		catch (final NoSuchAlgorithmException algorithmFailure)
		{
			throw new AssertionError(algorithmFailure);
		}
	}

}
