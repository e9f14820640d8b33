/*
 * Keeps one 0 or 1 value per account in "panels-<hash>.dat" beside the given feature file. The
 * file is exactly 41 bytes: a 9-byte body (magic int, version int 1, value byte) followed by its
 * 32-byte SHA-256. The constructor checks the path and loads any existing file. saveKnown writes
 * and syncs a temp file, moves the old file to .bak and renames the temp into place. desired stays
 * 1 and saved stays false until a read or save succeeds.
 */
package com.lanvitix.mobile.panels;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.Arrays;

/**
 * Per-account panel preference (0 or 1), stored next to the account's feature file
 * with a SHA-256 checksum.
 */
public final class PanelPreferenceStore
{
	private static final int MAGIC = 0x534D5050; // SMPP

	private final File file;
	private boolean saved;
	private int desired = 1;

	public PanelPreferenceStore(File directFeatureFile) throws IOException
	{
		// The name must be "features-" plus 64 lowercase hex characters plus ".dat".
		if (directFeatureFile == null || !directFeatureFile.getName().matches("features-[0-9a-f]{64}\\.dat"))
		{
			throw new IOException("Actual private account preference path required");
		}
		// Canonical forms are compared so a feature file whose real parent differs from its named
		// directory is rejected.
		File dir = directFeatureFile.getParentFile().getCanonicalFile();
		File canonical = directFeatureFile.getCanonicalFile();
		if (!dir.isDirectory() || !canonical.getParentFile().equals(dir))
		{
			throw new IOException("Private account preference directory differs");
		}
		// For example features-<hash>.dat maps to panels-<hash>.dat in the same directory.
		file = new File(dir, directFeatureFile.getName().replaceFirst("features-", "panels-"));
		if (!file.getCanonicalFile().getParentFile().equals(dir))
		{
			throw new IOException("Private panel preference path escaped");
		}
		if (file.exists())
		{
			// A corrupt existing file makes the constructor throw rather than fall back to the
			// default.
			read();
		}
	}

	private static byte[] digest(byte[] body) throws IOException
	{
		try
		{
			return MessageDigest.getInstance("SHA-256").digest(body);
		}
		catch (Exception ex)
		{
			throw new IOException("Preference checksum unavailable", ex);
		}
	}

	private void read() throws IOException
	{
		// 41 = 4 (magic) + 4 (version) + 1 (value) + 32 (SHA-256).
		if (file.length() != 41)
		{
			throw new IOException("Invalid panel preference length");
		}
		byte[] bytes = new byte[41];
		try (DataInputStream in = new DataInputStream(new FileInputStream(file)))
		{
			in.readFully(bytes);
			// A byte past the 41 read means the file grew after its length was checked.
			if (in.read() != -1)
			{
				throw new IOException("Panel preference changed during read");
			}
		}
		byte[] body = Arrays.copyOf(bytes, 9);
		ByteBuffer buffer = ByteBuffer.wrap(body);
		// Two getInt calls leave the buffer at offset 8, so the following get reads the value
		// byte.
		if (buffer.getInt() != MAGIC || buffer.getInt() != 1
			|| !MessageDigest.isEqual(digest(body), Arrays.copyOfRange(bytes, 9, 41)))
		{
			throw new IOException("Invalid panel preference format/checksum");
		}
		int numeric = buffer.get() & 0xff;
		if (numeric > 1)
		{
			throw new IOException("Panel preference outside0..1");
		}
		desired = numeric;
		saved = true;
	}

	public int desired()
	{
		return desired;
	}

	public boolean saved()
	{
		return saved;
	}

	public synchronized void saveKnown(int value) throws IOException
	{
		if (value < 0 || value > 1)
		{
			throw new IllegalArgumentException("Native panel preference outside0..1");
		}
		byte[] body = ByteBuffer.allocate(9).putInt(MAGIC).putInt(1).put((byte) value).array();
		File temp = new File(file.getPath() + ".tmp");
		File backup = new File(file.getPath() + ".bak");
		if (!temp.getCanonicalFile().getParentFile().equals(file.getParentFile().getCanonicalFile())
			|| !backup.getCanonicalFile().getParentFile().equals(file.getParentFile().getCanonicalFile()))
		{
			throw new IOException("Private panel preference path escaped");
		}
		try (FileOutputStream out = new FileOutputStream(temp))
		{
			// The temp file is synced before any rename, so the promoted file's content is already
			// on disk.
			out.write(body); out.write(digest(body)); out.getFD().sync();
		}
		// Any earlier .bak is removed so the current file can be renamed onto that name.
		if (backup.exists() && !backup.delete())
		{
			throw new IOException("Cannot rotate panel preference backup");
		}
		boolean existed = file.exists();
		if (existed && !file.renameTo(backup))
		{
			throw new IOException("Cannot retain panel preference backup");
		}
		// If promotion fails, the previous file is moved back from .bak before the error is
		// thrown.
		if (!temp.renameTo(file))
		{
			if (existed && !backup.renameTo(file))
			{
				throw new IOException("Cannot recover panel preference backup");
			}
			throw new IOException("Cannot promote panel preference");
		}
		// The in-memory value changes only after the new file is in place.
		desired = value;
		saved = true;
	}
}
