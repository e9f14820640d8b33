/*
 * Builds a reference table with group 7 (files 0 and 2) and group 9 (one file) and gives it to a
 * cache group. Each group's stored form is written into a disk file store, and what the store
 * reads back is handed to the group for verification. Tests read files by id, by name hash and by
 * single id, check the decoded table, and check that an unlisted group, or a listed group not yet
 * loaded, gives null. In setUp, setData and startLoading decode the table before any test calls
 * load.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.GZIPOutputStream;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ArchiveTest
{
	/**
	 * Written as the version of both groups in the table, and its low 16 bits are appended to each
	 * stored container; the two must agree.
	 */
	static final int VERSION = 0x10203;
	static final byte[] A = "first file".getBytes();
	/**
	 * setUp fills these 300 bytes with i % 7, so the file has varied content.
	 */
	static final byte[] B = new byte[300];
	static final byte[] C = "the only file".getBytes();

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	byte[] group7;
	byte[] group9;
	CacheGroup archive;

	@Before
	public void setUp() throws IOException
	{
		for (int i = 0; i < B.length; i++)
		{
			B[i] = (byte) (i % 7);
		}
		// Group 7 packs each file as a length int followed by its bytes, in file order, and is
		// gzipped by stored(2, …); group 9 is file C stored raw.
		ByteArrayOutputStream files = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(files);
		out.writeInt(A.length);
		out.write(A);
		out.writeInt(B.length);
		out.write(B);
		group7 = stored(2, files.toByteArray());
		group9 = stored(0, C);
		// Uses 30, the same number the disk store in load is opened with.
		archive = new CacheGroup(null, null, new OnDemandFetcher(), 30, false, false, false, false, false);
		// The table goes in an uncompressed container with no spare bytes, since the table carries
		// no version trailer.
		archive.setData(container(0, table(), 0, 0));
		archive.startLoading();
	}

	@Test
	public void groupWrittenToTheStoreIsReadBackCompressedAndNot() throws IOException
	{
		load(7, group7);
		load(9, group9);
		assertArrayEquals(A, Archive.getFile(archive, 7, 0, 0));
		assertArrayEquals(B, Archive.getFile(archive, 7, 2, 0));
		assertArrayEquals(C, Archive.getFile(archive, 9, 0, 0));
	}

	@Test
	public void fileFoundByNameHashAndBySingleId() throws IOException
	{
		load(7, group7);
		load(9, group9);
		// The table hashed "textures" in lower case, yet "Textures" finds group 7, so the group
		// lookup matches regardless of case.
		assertEquals(7, archive.getGroupId("Textures", (byte) 0));
		assertEquals(2, archive.getFileId(7, "b", 0));
		assertArrayEquals(B, archive.getFile("textures", "b", 0));
		// Group 9 has a single file, so the two-argument getFile returns it without a file id.
		assertArrayEquals(C, Archive.getFile(archive, 9, 0));
	}

	@Test
	public void referenceTableDecoded()
	{
		assertEquals(10, archive.getGroupCount((byte) 0));
		assertArrayEquals(new int[]{0, 2}, archive.getFileIds(7));
		// The file count is 3, one past the highest id 2, even though only ids 0 and 2 exist.
		assertEquals(3, archive.getFileCount(7, 0));
		// The stored CRC covers the container but not the two trailing version bytes, as crc()
		// computes it.
		assertEquals(crc(group7), archive.crcs[7]);
		assertEquals(VERSION, archive.versions[9]);
	}

	@Test
	public void missingGroupIsReportedMissingNotEmpty()
	{
		assertNull(archive.getFileIds(8));
		assertFalse(Archive.hasGroup(archive, 8, 0));
		// Group 8 is not in the table, so every lookup reports absence.
		assertNull(Archive.getFile(archive, 8, 0, 0));
		assertNull(archive.loadData(8, 0));
		// Listed but not fetched yet: also no bytes rather than an empty file.
		assertNull(Archive.getFile(archive, 7, 0, 0));
	}

	/** Writes the stored group to a disk store and gives the archive what the store reads back. */
	void load(int id, byte[] stored) throws IOException
	{
		// Each load opens fresh data and index files in the temporary folder.
		FileStore disk = new FileStore(30, new AccessFile(folder.newFile(), "rw", 1 << 20),
			new BufferedFile(new AccessFile(folder.newFile(), "rw", 1 << 20), 6000, 0), 1 << 20);
		assertTrue(disk.writeWithTag(id, stored, stored.length, 1617566216));
		// The bytes the store reads back, not the original array, are what the group verifies, so
		// the disk round trip is part of every read test.
		archive.verifyGroupData(disk, id, disk.read(id, 1415090140), true);
	}

	byte[] table() throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// After the header, each group gives its id, name hash, CRC and version, then its file
		// count, then each file's id and name hash.
		out.writeByte(6);
		out.writeInt(1);
		out.writeByte(1);
		out.writeShort(2);
		out.writeShort(7);
		out.writeInt(SkillReset.hashString("textures", (byte) 0));
		out.writeInt(crc(group7));
		out.writeInt(VERSION);
		out.writeShort(2);
		out.writeShort(0);
		out.writeInt(SkillReset.hashString("a", (byte) 0));
		out.writeShort(2);
		out.writeInt(SkillReset.hashString("b", (byte) 0));
		// Group 9's single file 0 is named with an empty name.
		out.writeShort(9);
		out.writeInt(SkillReset.hashString("logo", (byte) 0));
		out.writeInt(crc(group9));
		out.writeInt(VERSION);
		out.writeShort(1);
		out.writeShort(0);
		out.writeInt(SkillReset.hashString("", (byte) 0));
		return bytes.toByteArray();
	}

	/** A group as CacheGroup keeps it in the store: the container, then its version's low 16 bits. */
	static byte[] stored(int compression, byte[] group) throws IOException
	{
		// Compression 0 keeps the group as it is; 2 gzips it and records the unpacked length in
		// the container.
		byte[] packed = group;
		if (compression == 2)
		{
			ByteArrayOutputStream gzip = new ByteArrayOutputStream();
			try (GZIPOutputStream out = new GZIPOutputStream(gzip))
			{
				out.write(group);
			}
			packed = gzip.toByteArray();
		}
		// The two spare bytes reserved here are then overwritten with VERSION's low 16 bits, high
		// byte first.
		byte[] data = container(compression, packed, group.length, 2);
		data[data.length - 2] = (byte) (VERSION >> 8);
		data[data.length - 1] = (byte) VERSION;
		return data;
	}

	/** Decompressor's container: compression, length, the unpacked length when compressed, data, spare bytes. */
	static byte[] container(int compression, byte[] data, int unpacked, int spare) throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(compression);
		out.writeInt(data.length);
		// An uncompressed container has no unpacked-length field.
		if (compression != 0)
		{
			out.writeInt(unpacked);
		}
		out.write(data);
		out.write(new byte[spare]);
		return bytes.toByteArray();
	}

	static int crc(byte[] stored)
	{
		CRC32 crc = new CRC32();
		// The checksum skips the last two bytes, so the version trailer lies outside it.
		crc.update(stored, 0, stored.length - 2);
		return (int) crc.getValue();
	}
}
