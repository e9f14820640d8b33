/*
 * Keeps the masked bits of nine varps per hashed account key. bind loads the account's record, or
 * captures the current values when none exists, writes those bits into the varps and remembers
 * them as persisted. save later snapshots the masked bits and stores them only when they differ.
 * One instance holds the bound account and the last persisted values, and bind and save both
 * require the thread check to pass. The nested Files storage keeps each record as a fixed-size
 * binary file with a SHA-256 trailer, plus a .bak copy of the last good file and a .tmp staging
 * file.
 */
package com.lanvitix.mobile.compat;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Objects;
import java.util.function.BooleanSupplier;

/**
 * Per-account owner of the masked bits of nine feature varps.
 *
 * <p>Every stored integer is limited to its mask so no other bits are persisted or restored.</p>
 */
public final class OriginalMobileFeaturePreferences
{
	/**
	 * IDS and MASKS are parallel arrays. MASKS[i] selects the bits of varp IDS[i] that are
	 * captured, validated and written; 0xffffffff covers the whole value.
	 */
	private static final int[] IDS = {170, 3108, 3416, 3417, 3540, 3541, 3542, 4503, 4660};
	private static final int[] MASKS = {
		0x1,
		0xffffffff,
		0xfe000000,
		0x60000000,
		0xffffffff,
		0xffffffff,
		0xffffffff,
		0x14000,
		0x3
	};

	private static final int MAGIC = 0x53465052;
	private static final int VERSION = 1;
	/**
	 * Magic and version take 4 bytes each, and each varp adds an id and a value of 8 bytes: 8 + 9
	 * * 8 = 80 payload bytes. A 32-byte SHA-256 digest follows, making 112 bytes in all.
	 */
	private static final int CHECKSUM_OFFSET = 4 + 4 + IDS.length * 8;
	private static final int FILE_LENGTH = CHECKSUM_OFFSET + 32;

	private final BooleanSupplier thread;
	private final Varps varps;
	private final Storage storage;

	private String account;
	private int[] saved;
	private boolean applying;

	public OriginalMobileFeaturePreferences(BooleanSupplier thread, Varps varps, Storage storage)
	{
		if (thread == null || varps == null || storage == null)
		{
			throw new NullPointerException("Actual feature preference providers required");
		}
		this.thread = thread;
		this.varps = varps;
		this.storage = storage;
	}

	public void bind(String accountKey) throws IOException
	{
		checkThread();
		requireKey(accountKey);
		// Rebinding the same account returns at once, without reloading or reapplying the stored
		// bits.
		if (accountKey.equals(account))
		{
			return;
		}

		// Clearing first means a failing load, validation or write leaves the instance unbound,
		// rather than attached to the previous account.
		account = null;
		saved = null;
		int[] next = storage.load(accountKey);
		boolean survivingGlobal = next == null;
		if (survivingGlobal)
		{
			// no record yet: the account adopts the values currently set.
			next = snapshot();
		}
		validate(next);

		applying = true;
		try
		{
			for (int i = 0; i < IDS.length; ++i)
			{
				int current = varps.get(IDS[i]);
				// Keeps the varp's bits outside the mask and replaces the masked ones; validate
				// guarantees next[i] has no other bits. Example with mask 0x3: current 0x1C and
				// stored 0x2 give 0x1C | 0x2 = 0x1E.
				int applied = (current & ~MASKS[i]) | next[i];
				if (applied != current)
				{
					varps.set(IDS[i], applied);
				}
			}
		}
		finally
		{
			applying = false;
		}
		if (survivingGlobal)
		{
			// Only a freshly captured record is written at bind time. If this save throws, the
			// varps already hold the values but the account stays unbound.
			storage.save(accountKey, next.clone());
		}
		saved = next.clone();
		account = accountKey;
	}

	public boolean bound()
	{
		return account != null && !applying;
	}

	/** Persist an observed script write only after a concrete account identity is bound. */
	public void save() throws IOException
	{
		checkThread();
		if (!bound())
		{
			throw new IOException("Feature account state is unbound");
		}
		int[] current = snapshot();
		// Writes only when the masked bits changed since the last bind or save. Storage receives a
		// copy, so it cannot alter the baseline kept here.
		if (!Arrays.equals(saved, current))
		{
			storage.save(account, current.clone());
			saved = current;
		}
	}

	public void reset()
	{
		// Drops the binding without touching varps or storage and without the thread check; the
		// next bind reloads from storage.
		account = null;
		saved = null;
		applying = false;
	}

	public static boolean ownsVarp(int varbitId)
	{
		// Linear scan over the nine ids. Masks are not consulted, so a varp counts as owned even
		// when only some of its bits are.
		for (int id : IDS)
		{
			if (id == varbitId)
			{
				return true;
			}
		}
		return false;
	}

	private int[] snapshot()
	{
		int[] out = new int[IDS.length];
		for (int i = 0; i < out.length; ++i)
		{
			// only the owned bits are kept.
			out[i] = varps.get(IDS[i]) & MASKS[i];
		}
		return out;
	}

	private static void validate(int[] values) throws IOException
	{
		if (values == null || values.length != IDS.length)
		{
			throw new IOException("Unknown feature preference format");
		}
		for (int i = 0; i < values.length; ++i)
		{
			// For full masks ~MASKS[i] is zero, so any value passes. For partial masks, one bit
			// outside the mask rejects the whole record.
			if ((values[i] & ~MASKS[i]) != 0)
			{
				throw new IOException("Feature record contains unowned bits");
			}
		}
	}

	private void checkThread()
	{
		if (!thread.getAsBoolean())
		{
			throw new IllegalStateException("Feature preferences require the actual client thread");
		}
	}

	private static void requireKey(String accountKey) throws IOException
	{
		// Exactly 64 lowercase hex characters are required; uppercase letters or any other length
		// fail.
		if (accountKey == null || !accountKey.matches("[0-9a-f]{64}"))
		{
			throw new IOException("Hashed local account identity required");
		}
	}

	public interface Varps
	{
		int get(int varbitId);

		void set(int varbitId, int value);
	}

	public interface Storage
	{
		int[] load(String hashedAccountKey) throws IOException;

		void save(String hashedAccountKey, int[] values) throws IOException;
	}

	public static final class Files implements Storage
	{
		private final LocalAccountStore store;

		public Files(LocalAccountStore store)
		{
			this.store = Objects.requireNonNull(store);
		}

		@Override
		public int[] load(String accountKey) throws IOException
		{
			File primary = store.featurePreferencesFile(accountKey);
			File backup = new File(primary.getPath() + ".bak");
			// Returns null, meaning no record, only when neither file exists. A present but
			// unreadable record raises an error rather than starting fresh.
			if (!primary.exists() && !backup.exists())
			{
				return null;
			}

			// If both files fail, the primary's exception is thrown with the backup's attached as
			// suppressed. If only the backup exists and fails, its own exception is thrown.
			IOException lastProblem = null;
			if (primary.exists())
			{
				try
				{
					return read(primary);
				}
				catch (IOException ex)
				{
					lastProblem = ex;
				}
			}
			// fall back to the backup when the primary cannot be read.
			if (backup.exists())
			{
				try
				{
					return read(backup);
				}
				catch (IOException ex)
				{
					if (lastProblem == null)
					{
						lastProblem = ex;
					}
					else
					{
						lastProblem.addSuppressed(ex);
					}
				}
			}
			throw lastProblem;
		}

		@Override
		public void save(String accountKey, int[] values) throws IOException
		{
			// Values are validated before any file is touched.
			validate(values);
			File file = store.featurePreferencesFile(accountKey);
			File temporary = new File(file.getPath() + ".tmp");
			File backup = new File(file.getPath() + ".bak");

			ByteArrayOutputStream encoded = new ByteArrayOutputStream();
			DataOutputStream data = new DataOutputStream(encoded);
			data.writeInt(MAGIC);
			data.writeInt(VERSION);
			for (int i = 0; i < IDS.length; ++i)
			{
				// Each value is written after its id, so read can reject a record whose id order
				// differs.
				data.writeInt(IDS[i]);
				data.writeInt(values[i]);
			}
			data.flush();
			byte[] payload = encoded.toByteArray();

			// The record goes to the .tmp file and is synced before any rename, so the primary is
			// never partially written.
			try (FileOutputStream out = new FileOutputStream(temporary))
			{
				out.write(payload);
				out.write(digest(payload));
				// make the new record durable before replacing the current one.
				out.getFD().sync();
			}

			// Only a primary that passes a full read is rotated to .bak. A damaged one is deleted
			// instead, which leaves the existing backup in place.
			boolean hadValidPrimary = file.exists();
			if (hadValidPrimary)
			{
				try
				{
					read(file);
				}
				catch (IOException ex)
				{
					hadValidPrimary = false;
				}
			}
			// File.renameTo is not guaranteed to replace an existing target, so each target is
			// removed before it is renamed onto.
			if (hadValidPrimary && backup.exists() && !backup.delete())
			{
				throw new IOException("Cannot rotate feature preference backup");
			}
			if (!hadValidPrimary && file.exists() && !file.delete())
			{
				throw new IOException("Cannot replace damaged feature preferences");
			}
			if (hadValidPrimary && !file.renameTo(backup))
			{
				throw new IOException("Cannot rotate feature preferences");
			}
			if (!temporary.renameTo(file))
			{
				// If promotion fails after rotation, the old primary is moved back from .bak
				// before the failure is reported.
				if (hadValidPrimary && !backup.renameTo(file))
				{
					throw new IOException("Cannot recover feature preferences");
				}
				throw new IOException("Cannot promote feature preferences");
			}
		}

		private static int[] read(File file) throws IOException
		{
			if (file.length() != FILE_LENGTH)
			{
				throw new IOException("Invalid feature preference length");
			}
			byte[] content = new byte[FILE_LENGTH];
			try (DataInputStream in = new DataInputStream(new FileInputStream(file)))
			{
				in.readFully(content);
				// A byte beyond the expected length means the file grew after the length check.
				if (in.read() != -1)
				{
					throw new IOException("Feature preferences changed while reading");
				}
			}

			byte[] payload = Arrays.copyOf(content, CHECKSUM_OFFSET);
			byte[] recorded = Arrays.copyOfRange(content, CHECKSUM_OFFSET, FILE_LENGTH);
			// MessageDigest.isEqual compares the whole digest rather than stopping at the first
			// differing byte.
			if (!MessageDigest.isEqual(digest(payload), recorded))
			{
				throw new IOException("Feature preference checksum mismatch");
			}

			DataInputStream data = new DataInputStream(new ByteArrayInputStream(payload));
			if (data.readInt() != MAGIC || data.readInt() != VERSION)
			{
				throw new IOException("Unknown feature preference schema");
			}
			int[] out = new int[IDS.length];
			for (int i = 0; i < IDS.length; ++i)
			{
				if (data.readInt() != IDS[i])
				{
					throw new IOException("Feature preference identity differs");
				}
				out[i] = data.readInt();
			}
			// Even a record with a correct checksum is rejected if it carries bits outside the
			// masks.
			validate(out);
			return out;
		}

		private static byte[] digest(byte[] payload) throws IOException
		{
			try
			{
				// SHA-256 yields the 32 bytes reserved after CHECKSUM_OFFSET.
				return MessageDigest.getInstance("SHA-256").digest(payload);
			}
			catch (NoSuchAlgorithmException ex)
			{
				throw new IOException(ex);
			}
		}
	}
}
