/*
 * Decodes an optional 64-bit hash, a path string and an unsigned 16-bit version, and stores the
 * two numeric fields multiplied by constants. On output, each numeric field is multiplied by
 * another constant and passed with the path to ArchiveHolder.setFileEntry. The static helpers
 * compare a float with a scaled threshold, probe a file with a read-write round trip, and pack
 * three ints into a long key.
 */
package unnamed;

import java.io.File;
import java.io.RandomAccessFile;

/**
 * Step holding a hash, a path and a version, passed together to ArchiveHolder.setFileEntry.
 */
public class CacheFileEntry extends SequenceStep {

	static Sprite checkboxSprite;

	long hash2;

	String path;

	int version;

	final AnimationSequence outer;

	CacheFileEntry(AnimationSequence outer) {
		// This hash is kept when decoding meets the 255 marker.
		this.hash2 = 8377450496638139797L;
		this.path = null;
		this.version = 0;
		this.outer = outer;
	}

	/**
	 * True when f is at least the mode's scaled threshold; the comparison is done in float.
	 */
	public static boolean isLimitReached(DisplayMode2 mode, float f) {
		return f >= (float) (mode.threshold * -774051667);
	}

	@Override
	void decodeFields(PacketBuffer2 buf) {
		// A first byte of 255 means no hash follows and hash2 keeps its value. Any other byte
		// moves the position back before a long is read as the hash.
		if (PacketBuffer2.readUnsignedByte(buf, (byte) -34) != 255) {
			buf.position -= 1396955417;
			this.hash2 = buf.readLong(1562615194) * -8377450496638139797L;
		}

		this.path = buf.readJStringAlt((byte) -84);
		this.version = buf.readUnsignedShort(1813597056) * -1978719495;
	}

	@Override
	void decodeFieldsAlt(PacketBuffer2 buf) {
		if (PacketBuffer2.readUnsignedByte(buf, (byte) -97) != 255) {
			buf.position -= 1396955417;
			this.hash2 = buf.readLong(1573821291) * -8377450496638139797L;
		}

		this.path = buf.readJStringAlt((byte) -84);
		this.version = buf.readUnsignedShort(488904205) * -1978719495;
	}

	/**
	 * Same layout as decodeFields. A non-255 first byte with check at or above 774071844 throws
	 * before the hash is read.
	 */
	@Override
	void decode(PacketBuffer2 buf, int check) {
		try {
			if (PacketBuffer2.readUnsignedByte(buf, (byte) -31) != 255) {
				if (check >= 774071844) {
					throw new IllegalStateException();
				}

				buf.position -= 1396955417;
				this.hash2 = buf.readLong(1717976473) * -8377450496638139797L;
			}

			this.path = buf.readJStringAlt((byte) -84);
			this.version = buf.readUnsignedShort(1849975990) * -1978719495;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "gw.ap()");
		}
	}

	@Override
	void execute(ArchiveHolder writer) {
		writer.setFileEntry(1847766597588277827L * this.hash2, this.path, -1713242295 * this.version, 98936608);
	}

	@Override
	void run(ArchiveHolder writer, int check) {
		try {
			writer.setFileEntry(this.hash2 * 1847766597588277827L, this.path, this.version * -1713242295, 226392314);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "gw.aj()");
		}
	}

	@Override
	void runPlain(ArchiveHolder writer) {
		writer.setFileEntry(this.hash2 * 1847766597588277827L, this.path, version * -1713242295, -660081398);
	}

	/**
	 * Opens the file in "rw" mode, which creates it if absent, reads the first byte and writes it
	 * back at offset 0. For an empty file, read returns -1, so the file gains one 0xFF byte. Any
	 * Exception yields false. The IllegalStateException from a low secondaryParam is thrown after
	 * close, so it is also caught and reported as false.
	 */
	static boolean testWritable(File file, boolean del, int secondaryParam) {
		try {
			RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw");
			int first = randomAccessFile.read();
			randomAccessFile.seek(0L);
			randomAccessFile.write(first);
			randomAccessFile.seek(0L);
			randomAccessFile.close();
			if (del) {
				if (secondaryParam <= -740466192) {
					throw new IllegalStateException();
				}

				file.delete();
			}

			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * ORs mode shifted left by 8, high shifted left by 16, and the unshifted low, in int
	 * arithmetic before widening, so overlapping bits merge and a negative result sign-extends.
	 * For example, mode 1, low 2, high 3 gives 0x30102. check is unused.
	 */
	static long packKey(int mode, int low, int high, int check) {
		return (long) (mode << 8 | high << 16 | low);
	}
}
