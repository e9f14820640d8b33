/*
 * Keeps thirteen varps per hashed account key. The first two are limited to FLAGS_MASK and
 * DISPLAY_MASK, and the other eleven are owned in full. bind loads the account's record, or
 * captures the current values and fills in a default field for a new record, patches those bits
 * into the varps and keeps a baseline copy. save persists a fresh snapshot when it differs from
 * that baseline. The nested Files storage writes checksummed fixed-length files through a .tmp
 * staging file, with a .bak copy of the last good record.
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
 * Per-account owner of the thirteen Ground varps; only masked bits of the first two are owned.
 */
public final class OriginalMobileGroundPreferences
{
	// owned bits of varp 3795.
	public static final int DISPLAY_MASK = 0x1fc07f;
	// owned bits of varp 3539.
	public static final int FLAGS_MASK = 0x249e0000;
	/**
	 * Order matters: index 0 is 3539 with FLAGS_MASK, index 1 is 3795 with DISPLAY_MASK, and
	 * mask() gives every later index all 32 bits.
	 */
	private static final int[] IDS =
		{3539, 3795, 3800, 3801, 3802, 3803, 3804, 3805, 3806, 3807, 3808, 3809, 3810};

	private static final int MAGIC = 0x53475244;
	private static final int VERSION = 1;
	/**
	 * Magic and version take 8 bytes, then one value per varp with no ids: 8 + 13 * 4 = 60 payload
	 * bytes. A 32-byte digest follows, making 92 bytes in all.
	 */
	private static final int CHECKSUM_OFFSET = 4 + 4 + IDS.length * 4;
	private static final int FILE_LENGTH = CHECKSUM_OFFSET + 32;

	private final BooleanSupplier thread;
	private final Varps varps;
	private final Storage storage;

	private String account;
	private int[] persisted;
	private boolean applying;

	public OriginalMobileGroundPreferences(BooleanSupplier thread, Varps varps, Storage storage)
	{
		if (thread == null || varps == null || storage == null)
		{
			throw new NullPointerException("Actual account Ground storage required");
		}
		this.thread = thread;
		this.varps = varps;
		this.storage = storage;
	}

	/** Patch only the owned bits, creating the account record if it does not exist. */
	public void bind(String hashedAccount) throws IOException
	{
		checkThread();
		key(hashedAccount);
		// The same account returns at once, without reloading or reapplying.
		if (hashedAccount.equals(account))
		{
			return;
		}

		// Clearing first keeps the instance unbound if any later step throws.
		account = null;
		persisted = null;
		int[] loaded = storage.load(hashedAccount);
		boolean created = loaded == null;
		if (created)
		{
			loaded = snapshot();
			int display = loaded[1];
			// a new record gets a default for the field in bits 15-19 when it is unset.
			if ((display & 0xf8000) == 0)
			{
				// The default applies only when all five bits are zero. Example: display 0x4003
				// has none of 0xf8000 set, so it becomes 0x4003 | 0x50000 = 0x54003, still within
				// DISPLAY_MASK.
				display = (display & ~0xf8000) | 0x50000;
			}
			loaded[1] = display;
		}
		validate(loaded);

		applying = true;
		try
		{
			for (int i = 0; i < IDS.length; ++i)
			{
				int allowed = mask(i);
				int current = varps.get(IDS[i]);
				// The loaded value is masked again here, so only owned bits reach the varp. For
				// full-mask entries, the stored value replaces the varp outright.
				int next = (current & ~allowed) | (loaded[i] & allowed);
				if (next != current)
				{
					varps.set(IDS[i], next);
				}
			}
		}
		finally
		{
			applying = false;
		}
		if (created)
		{
			// Only a newly created record, including any default it received, is saved during
			// bind.
			storage.save(hashedAccount, loaded.clone());
		}
		persisted = loaded.clone();
		account = hashedAccount;
	}

	public boolean bound()
	{
		return account != null && !applying;
	}

	public void save() throws IOException
	{
		checkThread();
		if (!bound())
		{
			throw new IOException("Account Ground settings are not bound");
		}
		int[] now = snapshot();
		// Storage gets a clone, so the baseline held in persisted cannot be changed through it.
		if (!Arrays.equals(persisted, now))
		{
			storage.save(account, now.clone());
			persisted = now;
		}
	}

	public void reset()
	{
		// Forgets the binding without writing varps or storage, and without the thread check.
		account = null;
		persisted = null;
		applying = false;
	}

	public static boolean ownsVarp(int id)
	{
		// Linear scan over the thirteen ids, ignoring how much of each varp is masked.
		for (int owned : IDS)
		{
			if (owned == id)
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
			out[i] = varps.get(IDS[i]) & mask(i);
		}
		return out;
	}

	private static void validate(int[] value) throws IOException
	{
		if (value == null || value.length != IDS.length)
		{
			throw new IOException("Unknown typed Ground account format");
		}
		// Only the first two entries are range-checked; the eleven full-mask entries accept any
		// int.
		if ((value[0] & ~FLAGS_MASK) != 0 || (value[1] & ~DISPLAY_MASK) != 0)
		{
			throw new IOException("Ground account record contains unowned bits");
		}
	}

	private void checkThread()
	{
			if (!thread.getAsBoolean())
			{
				throw new IllegalStateException("Ground account state requires the actual client thread");
			}
		}

	private static void key(String value) throws IOException
	{
		if (value == null || !value.matches("[0-9a-f]{64}"))
		{
			throw new IOException("Hashed local account key required");
		}
	}

	private static int mask(int index)
	{
		// Index 0 maps to FLAGS_MASK, index 1 to DISPLAY_MASK, and any other index to all bits.
		if (index == 0) return FLAGS_MASK;
		if (index == 1) return DISPLAY_MASK;
		return 0xffffffff;
	}

	public interface Varps
	{
		int get(int id);

		void set(int id, int value);
	}

	public interface Storage
	{
		int[] load(String account) throws IOException;

		void save(String account, int[] values) throws IOException;
	}

	public static final class Files implements Storage
	{
		private final LocalAccountStore files;

		public Files(LocalAccountStore files)
		{
			this.files = Objects.requireNonNull(files);
		}

		@Override
		public int[] load(String account) throws IOException
		{
			File current = files.groundPreferencesFile(account);
			File backup = new File(current.getPath() + ".bak");
			// Returns null only when neither the file nor its backup exists; otherwise a read
			// failure is an error.
			if (!current.exists() && !backup.exists())
			{
				return null;
			}
			// The primary is tried first, then the backup. If both fail, the primary's exception
			// is thrown with the backup's suppressed.
			IOException failure = null;
			if (current.exists())
			{
				try
				{
					return read(current);
				}
				catch (IOException ex)
				{
					failure = ex;
				}
			}
			if (backup.exists())
			{
				try
				{
					return read(backup);
				}
				catch (IOException ex)
				{
					if (failure == null) failure = ex;
					else failure.addSuppressed(ex);
				}
			}
			throw failure;
		}

		@Override
		public void save(String account, int[] value) throws IOException
		{
			validate(value);
			File current = files.groundPreferencesFile(account);
			File temporary = new File(current.getPath() + ".tmp");
			File backup = new File(current.getPath() + ".bak");
			ByteArrayOutputStream payload = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(payload);
			out.writeInt(MAGIC);
			out.writeInt(VERSION);
			// Values go out in IDS order with no ids. validate has fixed the count at 13, so the
			// payload is always 60 bytes.
			for (int stored : value)
			{
				out.writeInt(stored);
			}
			out.flush();
			byte[] data = payload.toByteArray();
			try (FileOutputStream file = new FileOutputStream(temporary))
			{
				file.write(data);
				file.write(digest(data));
				// The new record is synced to disk before any existing file is renamed or deleted.
				file.getFD().sync();
			}
			// Only a primary that reads back cleanly becomes the backup; a damaged one is deleted
			// and the old backup is kept.
			boolean previousValid = current.exists();
			if (previousValid)
			{
				try
				{
					read(current);
				}
				catch (IOException ex)
				{
					previousValid = false;
				}
			}
			if (previousValid && backup.exists() && !backup.delete())
			{
				throw new IOException("Cannot rotate Ground settings backup");
			}
			if (!previousValid && current.exists() && !current.delete())
			{
				throw new IOException("Cannot replace damaged Ground settings");
			}
			if (previousValid && !current.renameTo(backup))
			{
				throw new IOException("Cannot rotate Ground settings");
			}
			// If promotion fails after rotation, the backup is renamed back into place before the
			// error is thrown.
			if (!temporary.renameTo(current))
			{
				if (previousValid && !backup.renameTo(current))
				{
					throw new IOException("Cannot recover Ground settings");
				}
				throw new IOException("Cannot promote Ground settings");
			}
		}

		private static int[] read(File file) throws IOException
		{
			if (file.length() != FILE_LENGTH)
			{
				throw new IOException("Invalid Ground settings length");
			}
			byte[] bytes = new byte[FILE_LENGTH];
			try (DataInputStream input = new DataInputStream(new FileInputStream(file)))
			{
				input.readFully(bytes);
				// A trailing byte means the file grew after the length check.
				if (input.read() != -1)
				{
					throw new IOException("Ground settings changed while reading");
				}
			}
			byte[] payload = Arrays.copyOf(bytes, CHECKSUM_OFFSET);
			byte[] digest = Arrays.copyOfRange(bytes, CHECKSUM_OFFSET, FILE_LENGTH);
			if (!MessageDigest.isEqual(digest(payload), digest))
			{
				throw new IOException("Ground settings checksum mismatch");
			}
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(payload));
			if (in.readInt() != MAGIC || in.readInt() != VERSION)
			{
				throw new IOException("Unknown Ground settings version");
			}
			int[] value = new int[IDS.length];
			// Values are read by position, so IDS must keep its order for existing files to load
			// correctly.
			for (int i = 0; i < value.length; ++i)
			{
				value[i] = in.readInt();
			}
			validate(value);
			return value;
		}

		private static byte[] digest(byte[] payload) throws IOException
		{
			try
			{
				return MessageDigest.getInstance("SHA-256").digest(payload);
			}
			catch (NoSuchAlgorithmException ex)
			{
				throw new IOException(ex);
			}
		}
	}
}
