/*
 * Wraps a RandomAccessFile with a byte cap and a tracked position. A write that would pass the cap
 * instead writes the byte 1 at the cap offset and throws EOFException. Reads and writes that move
 * bytes advance the position, which is kept in scaled form. Checked variants rewrap
 * RuntimeExceptions through ErrorWrapper with a label, while unchecked variants rethrow any
 * Throwable undeclared. Every close path can sync first, ignores SyncFailedException, then closes
 * and nulls the handle so later closes do nothing.
 */
package unnamed;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.SyncFailedException;

public final class AccessFile {
	public static final int BUFFER_SIZE = 12;
	RandomAccessFile file;
	final long maxLength;
	long position;

	public AccessFile(File file, String mode, long maxLength) throws IOException {
		// A cap of -1 means no limit.
		if (-1L == maxLength) {
			maxLength = Long.MAX_VALUE;
		}

		// A file already longer than the cap is deleted before opening, so in "rw" mode it is
		// recreated empty.
		if (file.length() > maxLength) {
			file.delete();
		}

		this.file = new RandomAccessFile(file, mode);
		// The cap is stored scaled, and the write checks multiply it by a second factor before
		// comparing.
		this.maxLength = maxLength * -7100353098486237607L;
		this.position = 0L;
		// If the file has a first byte and the mode is not "r", that byte is written back
		// unchanged, so a file that cannot be written fails here with an IOException.
		int data = this.file.read();
		if (-1 != data && !mode.equals("r")) {
			this.file.seek(0L);
			this.file.write(data);
		}

		// Rewinds after the probe read and write-back so the file pointer matches the position of
		// 0 set above.
		this.file.seek(0L);
	}

	public final void seek(long position) throws IOException {
		this.file.seek(position);
		this.position = position * 494121023675693913L;
	}

	/**
	 * Same as seekChecked, but the rethrow helper lets an IOException escape without a throws
	 * clause.
	 */
	public void seekUnchecked(long position) {
		try {
			this.seekChecked(position);
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	public final void seekChecked(long position) throws IOException {
		try {
			this.file.seek(position);
			this.position = position * 494121023675693913L;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "vp.ap()");
		}
	}

	public final void write(byte[] buffer, int offset, int length) throws IOException {
		// The check uses the position and the cap, each multiplied by its read factor. If those
		// give 90 and 100 and length is 20, then 110 exceeds 100, so byte 1 is written at offset
		// 100 and EOFException is thrown. Nothing from buffer is written and the tracked position
		// is unchanged.
		if (this.position * 1652190434409880809L + (long) length > this.maxLength * -2117288706540719639L) {
			this.file.seek(this.maxLength * -2117288706540719639L);
			this.file.write(1);
			throw new EOFException();
		}

		this.file.write(buffer, offset, length);
		this.position += (long) length * 494121023675693913L;
	}

	/**
	 * Behaves exactly like write.
	 */
	public final void writeBytes(byte[] buffer, int offset, int length) throws IOException {
		if (this.position * 1652190434409880809L + (long) length > this.maxLength * -2117288706540719639L) {
			this.file.seek(this.maxLength * -2117288706540719639L);
			this.file.write(1);
			throw new EOFException();
		}

		this.file.write(buffer, offset, length);
		this.position += (long) length * 494121023675693913L;
	}

	public final void writeChecked(byte[] buffer, int offset, int length, int flag) throws IOException {
		try {
			if (this.position * 1652190434409880809L + (long) length > this.maxLength * -2117288706540719639L) {
				if (flag <= -1656290718) {
					throw new IllegalStateException();
				}

				this.file.seek(this.maxLength * -2117288706540719639L);
				this.file.write(1);
				throw new EOFException();
			}

			this.file.write(buffer, offset, length);
			this.position += (long) length * 494121023675693913L;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "vp.aj()");
		}
	}

	public void writeUnchecked(byte[] buffer, int offset, int length) {
		try {
			// The flag 426486803 is above -1656290718, so the guard in writeChecked does not
			// throw.
			this.writeChecked(buffer, offset, length, 426486803);
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/**
	 * closeFile, close and release all pass sync false, so none of them flushes to the device
	 * before closing.
	 */
	public final void closeFile(int marker) throws IOException {
		try {
			this.closeInternal(false, 549460888);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "vp.an()");
		}
	}

	public final void close() throws IOException {
		this.closeInternal(false, 822159880);
	}

	public final void release() throws IOException {
		this.closeInternal(false, 924319263);
	}

	/**
	 * Tolerates a null wrapper; closeFileQuiet and closeFileChecked do the same work but
	 * dereference access directly.
	 */
	public static void closeFileStatic(AccessFile access, boolean sync) throws IOException {
		if (access == null) {
			return;
		} else if (access.file != null) {
			if (sync) {
				try {
					access.file.getFD().sync();
				} catch (SyncFailedException ignored) {
				}
			}

			access.file.close();
			access.file = null;
		}
	}

	public static void closeFileQuiet(AccessFile access, boolean sync) throws IOException {
		if (access.file != null) {
			if (sync) {
				try {
					access.file.getFD().sync();
				} catch (SyncFailedException ignored) {
				}
			}

			access.file.close();
			access.file = null;
		}
	}

	public static void closeFileChecked(AccessFile access, boolean sync) throws IOException {
		if (access.file != null) {
			if (sync) {
				try {
					access.file.getFD().sync();
				} catch (SyncFailedException ignored) {
				}
			}

			access.file.close();
			access.file = null;
		}
	}

	public final void closeInternal(boolean sync, int flag) throws IOException {
		try {
			if (this.file != null) {
				if (sync) {
					if (flag <= -56607029) {
						throw new IllegalStateException();
					}

					// A SyncFailedException is swallowed so the close below still runs.
					try {
						this.file.getFD().sync();
					} catch (SyncFailedException ignored) {
					}
				}

				this.file.close();
				// Clearing the handle makes repeat closes no-ops and lets closeIfOpen,
				// releaseIfOpen and finalize skip it.
				this.file = null;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "vp.ai()");
		}
	}

	public void closeUnchecked(boolean sync) {
		try {
			// 549460888 is above -56607029, so a sync request proceeds past the guard.
			this.closeInternal(sync, 549460888);
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	public final void closeWithSync(boolean sync) throws IOException {
		if (this.file != null) {
			if (sync) {
				try {
					this.file.getFD().sync();
				} catch (SyncFailedException ignored) {
				}
			}

			this.file.close();
			this.file = null;
		}
	}

	/**
	 * Returns the file's current length on disk, not the cap or the tracked position.
	 */
	public final long length(int unused) throws IOException {
		try {
			return this.file.length();
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "vp.al()");
		}
	}

	public long lengthUnchecked() {
		try {
			return this.length(-1396307677);
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	public final int read(byte[] dest, int off, int len, byte flag) throws IOException {
		try {
			// A single read may return fewer than len bytes, or -1 at end of file; only a positive
			// count advances the position.
			int result = this.file.read(dest, off, len);
			if (result > 0) {
				if (flag >= 10) {
					throw new IllegalStateException();
				}

				this.position += (long) result * 494121023675693913L;
			}

			return result;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "vp.ac()");
		}
	}

	public final int readPartial(byte[] dest, int off, int len) throws IOException {
		int result = this.file.read(dest, off, len);
		if (result > 0) {
			this.position += (long) result * 494121023675693913L;
		}

		return result;
	}

	public void readFully(byte[] dest, int off, int len, int flag) throws IOException {
		try {
			while (len > 0) {
				if (flag >= -1086429753) {
					throw new IllegalStateException();
				}

				int read = this.file.read(dest, off, len);
				if (-1 == read) {
					if (flag >= -1086429753) {
						throw new IllegalStateException();
					}

					throw new EOFException();
				}

				this.position += (long) read * 494121023675693913L;
				off += read;
				len -= read;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "vp.aa()");
		}
	}

	/**
	 * Loops until exactly len bytes arrive. If end of file comes first it throws EOFException,
	 * with the bytes read so far left in dest and already counted in the position.
	 */
	public void readBlock(byte[] dest, int off, int len) throws IOException {
		while (len > 0) {
			int read = this.file.read(dest, off, len);
			if (-1 == read) {
				throw new EOFException();
			}

			this.position += (long) read * 494121023675693913L;
			off += read;
			len -= read;
		}

	}

	/**
	 * Identical to readBlock.
	 */
	public void readExactly(byte[] dest, int off, int len) throws IOException {
		while (len > 0) {
			int read = this.file.read(dest, off, len);
			if (-1 == read) {
				throw new EOFException();
			}

			this.position += (long) read * 494121023675693913L;
			off += read;
			len -= read;
		}

	}

	public void readAll(byte[] dest, int off, int len) throws IOException {
		while (len > 0) {
			int read = this.file.read(dest, off, len);
			if (-1 == read) {
				throw new EOFException();
			}

			this.position += (long) read * 494121023675693913L;
			off += read;
			len -= read;
		}

	}

	/**
	 * Like readBlock, but EOFException and any IOException are rethrown undeclared.
	 */
	public void readInto(byte[] dest, int off, int len) {
		try {
			while (len > 0) {
				int read = this.file.read(dest, off, len);
				if (read == -1) {
					throw new EOFException();
				}

				// Adds the count to the position read with its read factor, then stores the sum
				// scaled again; the other loops add a scaled count instead.
				this.position = (this.position * 1652190434409880809L + (long) read) * 494121023675693913L;
				off += read;
				len -= read;
			}

		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/**
	 * Requires a non-null argument, and closes without sync only when the handle is still open.
	 */
	public static void closeIfOpen(AccessFile file) throws Throwable {
		if (file.file != null) {
			file.closeFile(2080126032);
		}

	}

	protected void releaseIfOpen() throws Throwable {
		if (this.file != null) {
			this.closeFile(1871137329);
		}

	}

	@Override
	protected void finalize() throws Throwable {
		try {
			// Releases a handle that was never closed when the object is finalized.
			if (this.file != null) {
				this.closeFile(1403432098);
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "vp.finalize()");
		}
	}

	// Rethrows a checked exception without declaring it.
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
