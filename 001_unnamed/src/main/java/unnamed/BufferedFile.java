/*
 * Gives random access to an AccessFile through a read window and a write cache sharing one logical
 * position. Reads try the cache, then the window, then refill the window or read the source
 * directly, then lay overlapping cached bytes over the result, as those are newer than the file.
 * Writes stretch the logical length and write the cache back first when they start before it or
 * past its end. They then stage bytes in the cache or, when larger than it, write them straight to
 * the source and patch the window. A tracked source pointer lets seeks be skipped when it already
 * matches.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;

/**
 * File access with a read buffer and a write cache. The numeric fields are kept
 * in an encoded form and are multiplied by fixed constants on every access.
 */
public class BufferedFile {

	/**
	 * Tracks where the source's own file pointer stands, not the file size: seeks set it to
	 * position and each read or write advances it by the byte count. Decoded with
	 * -7968351689624058485L, it is compared with position so the source is only re-seeked when the
	 * two differ.
	 */
	long	fileLength;

	/**
	 * Logical read/write offset, decoded with 8833487363810508951L and stored with
	 * -3800023663164801241L. seek only changes this field; the source is moved on the next access
	 * that needs it.
	 */
	long	position;

	/**
	 * Furthest source pointer reached by a write, seeded with the length reported at construction;
	 * raised after direct writes and cache write-backs when the decoded fileLength passes it.
	 */
	long	maxFileLength;

	/**
	 * Logical file length, seeded from the source length and raised by each write that ends past
	 * it, so it already counts bytes still held in the cache; the getters decode it with
	 * -2277180106888092885L.
	 */
	long	maxPosition;

	/**
	 * Number of valid bytes in buffer, decoded with 1776248157 and increased by 244717301 per byte
	 * read; it stays zero until a refill, so the window starts empty.
	 */
	int		bufferCount;

	/**
	 * Upper bound on one source.read request while refilling the buffer; for example a 450,000,000
	 * byte buffer is requested as 200,000,000, 200,000,000 and 50,000,000 when each read returns
	 * in full.
	 */
	static final int CHUNK_SIZE = 200_000_000;

	/**
	 * File offset of buffer[0], decoded with -6467778290399903357L; with bufferCount it forms the
	 * window [bufferStart, bufferStart + count) that reads are served from.
	 */
	long	bufferOffset	= 3418958921069685461L;

	/**
	 * File offset of cache[0], decoded with -1993210139356436385L. A decoded -1 is tested
	 * throughout as the no-pending-writes state, and this initializer constant is also what each
	 * write-back stores when it resets the cache.
	 */
	long	cacheOffset		= 8018656612486974561L;

	/**
	 * Read window whose length is fixed at construction; each refill overwrites it from index 0
	 * with bytes starting at position.
	 */
	byte[]	buffer;

	/**
	 * Count of pending bytes at the front of cache, decoded with 1302364483 and stored with
	 * -1002040469; it only grows until a write-back resets it to 0.
	 */
	int		cacheLength		= 0;

	/**
	 * Underlying file: every seek, read and write, and the close made by flush, go through it.
	 */
	AccessFile	source;

	/**
	 * Staging area for writes, sized by the constructor's chunkSize; its capacity also sets the
	 * limit above which a write goes straight to the source.
	 */
	byte[]	cache;

	public BufferedFile(
			AccessFile file,
			int bufferSize,
			int chunkSize) throws IOException
	{
		source          = file;
		// The reported length seeds both maxFileLength and maxPosition, each stored with its own
		// multiplier.
		long length     = source.length(-1813051184);
		maxFileLength   = 455509965258047229L * length;
		maxPosition     = length * 990482793688089475L;
		// chunkSize sizes the write cache, not the read buffer; bufferCount starts at zero, so the
		// first read that misses the cache either refills the window or, when larger than it,
		// reads the source directly.
		buffer          = new byte[bufferSize];
		cache           = new byte[chunkSize];
		position        = 0;

	}

	/**
	 * Writes pending cache bytes through the source and then closes it; mode 95 is above 2, so
	 * writeBackCache does not skip the write.
	 */
	public void flush() throws IOException
	{
		writeBackCache((byte) 95);
		source.closeFile(1664497637);
	}

	/**
	 * Same write-back and close as flush, but RuntimeExceptions are wrapped by ErrorWrapper and
	 * everything else, including IOException, is rethrown unchecked so the method declares
	 * nothing.
	 */
	void flushInternal(int i)
	{
		try
		{
			try
			{
				writeBackCache((byte) 85);
				source.closeFile(1776176061);
			}
			catch (RuntimeException e)
			{
				throw ErrorWrapper.wrap(e, "vo.ap()");
			}
		}
		catch (Throwable thrown)
		{
			throw rethrowUnchecked(thrown);
		}
	}

	/**
	 * Variant of flush that keeps IOException checked and wraps only RuntimeExceptions with a
	 * label.
	 */
	public void flushChecked(int i) throws IOException
	{
		try
		{
			writeBackCache((byte) 85);
			source.closeFile(1776176061);
		}
		catch (RuntimeException e)
		{
			throw ErrorWrapper.wrap(e, "vo.ap()");
		}
	}

	/**
	 * Returns entry i of textBuffer.cells cast to Cell.
	 */
	public static Cell recordAt(TextBuffer textBuffer, int i)
	{
		if(null == textBuffer)
			return textBuffer.fetchCell(i);
		return (Cell) textBuffer.cells.get(i);
	}

	/**
	 * Rejects negative offsets with an empty-message IOException; otherwise only position changes,
	 * and the buffer, cache and source pointer stay as they are until the next read or write
	 * compares against them.
	 */
	public void seek(long pos) throws IOException
	{
		try
		{
			if(pos < 0)
				throw new IOException("");
			this.position = -3800023663164801241L * pos;
		}
		catch (RuntimeException e)
		{
			throw ErrorWrapper.wrap(e, "vo.aj()");
		}
	}

	/**
	 * Same as seek without the RuntimeException wrapping.
	 */
	public void setPosition(long pos) throws IOException
	{
		if(pos < 0)
			throw new IOException("");
		this.position = -3800023663164801241L * pos;
	}

	/**
	 * Returns the decoded logical length, which includes bytes written past the old end that may
	 * still sit in the cache; getLength routes through here.
	 */
	public static long getMaxPositionFrom(BufferedFile bufferedfile, byte mode)
	{
		if (null == bufferedfile)
		{
			return bufferedfile.getFileLength(mode);
		}
		try
		{
			return -2277180106888092885L * bufferedfile.maxPosition;
		}
		catch (RuntimeException e)
		{
			throw ErrorWrapper.wrap(e, "vo.an()");
		}
	}

	/**
	 * Fills all of data, from index 0, with bytes read at the current position via writeRange;
	 * RuntimeExceptions get a label through ErrorWrapper.
	 */
	public static void writeBytesAt(BufferedFile file, byte[] data, int offset) throws IOException
	{
		if(null == file)
			file.writeAll(data, offset);
		try
		{
			file.writeRange(data, 0, data.length, (short) 3181);
		}
		catch (RuntimeException e)
		{
			throw ErrorWrapper.wrap(e, "vo.ai()");
		}
	}

	/**
	 * Same read of all of data as writeBytesAt, with every throwable rethrown unchecked.
	 */
	public void writeAll(byte[] data, int offset)
	{
		try
		{
			try
			{
				writeRange(data, 0, data.length, (short) 3181);
			}
			catch (RuntimeException e)
			{
				throw ErrorWrapper.wrap(e, "vo.ai()");
			}
		}
		catch (Throwable thrown)
		{
			throw rethrowUnchecked(thrown);
		}
	}

	/**
	 * getMaxPositionRaw, getMaxPositionLong and getMaxPositionCopy compute the same decoded
	 * logical length as this getter.
	 */
	public long getMaxPositionValue()
	{
		return -2277180106888092885L * this.maxPosition;
	}

	public long getMaxPositionRaw()
	{
		return -2277180106888092885L * this.maxPosition;
	}

	public long getMaxPositionLong()
	{
		return -2277180106888092885L * this.maxPosition;
	}

	/**
	 * Returns the decoded source-pointer position, not the logical length; after an IOException it
	 * yields whatever the reset constant decodes to.
	 */
	public long getFileLength(byte mode)
	{
		try
		{
			return -7968351689624058485L * this.fileLength;
		}
		catch (RuntimeException e)
		{
			throw ErrorWrapper.wrap(e, "vo.an()");
		}
	}

	public long getMaxPositionCopy()
	{
		return -2277180106888092885L * this.maxPosition;
	}

	/**
	 * Reads data.length bytes into data from the current position via writeRange.
	 */
	public static void writeFully(BufferedFile file, byte[] data) throws IOException
	{
		if (null == file)
		{
			file.flush();
			return;
		}
		file.writeRange(data, 0, data.length, (short) 3181);
	}

	/**
	 * Reads data.length bytes at the current position into data, advancing position; throws
	 * EOFException if the file and the cache together end first.
	 */
	public void writeArray(byte[] data) throws IOException
	{
		writeRange(data, 0, data.length, (short) 3181);
	}

	/**
	 * Identical to writeArray.
	 */
	public void writeBytes(byte[] data) throws IOException
	{
		writeRange(data, 0, data.length, (short) 3181);
	}

	/**
	 * Reads length bytes into data at offset from the current position, drawing on the cache, the
	 * buffer, the source and zero fill, and advancing position by the bytes delivered. Throws
	 * EOFException when fewer than length bytes exist; that exception leaves fileLength alone
	 * because it is thrown after the try.
	 */
	public static void readInto(BufferedFile file, byte[] data, int offset, int length) throws IOException
	{
		if(null == file)
			file.writeArray(data);
		int end = offset + length;
		try
		{
			// An end past data.length throws with the overshoot as the index: data.length 10,
			// offset 6, length 8 gives end 14 and index 4.
			if (end > data.length)
				throw new ArrayIndexOutOfBoundsException(end - data.length);
			// The write cache holds the whole range
			if (-1L != file.cacheOffset * -1993210139356436385L
					&& file.position * 8833487363810508951L >= file.cacheOffset * -1993210139356436385L
					&& length + file.position * 8833487363810508951L
							<= file.cacheLength * 1302364483 + file.cacheOffset * -1993210139356436385L)
			{
				// Example: cache at 1000 holding 300 bytes, position 1100, length 50: 1150 <=
				// 1300, so cache[100..150) is copied and the source is never touched.
				System.arraycopy(file.cache, (int) (file.position * 8833487363810508951L
													- file.cacheOffset * -1993210139356436385L), data, offset, length);
				file.position += length * -3800023663164801241L;
				return;
			}
			// start keeps the position at entry; the cache overlay below measures its destination
			// offsets from it, even after position has moved.
			long start = file.position * 8833487363810508951L;
			long bufferStart = file.bufferOffset * -6467778290399903357L;
			int dst;
			int remaining;
			if (start >= bufferStart
					&& start < file.bufferCount * 1776248157 + bufferStart)
			{
				// Bytes available in the window from position on, capped at length: window at 1000
				// with 500 bytes, position 1200, length 100 gives 300, cut to 100.
				int n = (int) (file.bufferCount * 1776248157 - (start - bufferStart));
				if (n > length)
					n = length;
				System.arraycopy(file.buffer, (int) (start - bufferStart), data, offset, n);
				file.position += n * -3800023663164801241L;
				dst = offset + n;
				remaining = length - n;
			}
			else
			{
				dst = offset;
				remaining = length;
			}
			// A remainder larger than the whole buffer bypasses it and reads straight into data,
			// looping because a read may return fewer bytes; -1 from the source ends the loop and
			// leaves the shortfall to the checks below.
			if (remaining > file.buffer.length)
			{
				file.source.seekChecked(file.position * 8833487363810508951L);
				// fileLength now matches position, since the seek just moved the source there.
				file.fileLength = file.position * 3811112663707372197L;
				while (remaining > 0)
				{
					int n = file.source.read(data, dst, remaining, (byte) -78);
					if (-1 == n)
						break;
					file.fileLength += -4732138003654870493L * n;
					file.position += n * -3800023663164801241L;
					dst += n;
					remaining -= n;
				}
			}
			else if (remaining > 0)
			{
				// Otherwise the window is refilled at the current position and at most bufferCount
				// bytes are copied; a short file leaves remaining above zero.
				fillBufferWith(file, 1896750829);
				int n;
				if (remaining > 1776248157 * file.bufferCount)
					n = file.bufferCount * 1776248157;
				else
					n = remaining;
				System.arraycopy(file.buffer, 0, data, dst, n);
				dst += n;
				remaining -= n;
				file.position += n * -3800023663164801241L;
			}
			// Cached bytes are newer than anything just read from the source, so the cache is laid
			// over the result last.
			long cacheStart = file.cacheOffset * -1993210139356436385L;
			if (-1L != cacheStart)
			{
				long current = file.position * 8833487363810508951L;
				if (cacheStart > current && remaining > 0)
				{
					// Bytes before the cached range were never written: zero-fill them
					int fillEnd = (int) (cacheStart - current) + dst;
					// limit caps the fill at the requested bytes: position 200, cache at 205, dst
					// 3, remaining 10 gives fillEnd 8 and limit 13, so data[3..8) is zeroed and
					// position reaches 205.
					int limit = remaining + dst;
					if (fillEnd > limit)
						fillEnd = limit;
					for (; dst < fillEnd; dst++)
					{
						data[dst] = 0;
						remaining--;
						file.position += -3800023663164801241L;
					}
				}
				// The overlap of [start, start + length) with the cache takes the later of the two
				// starts and the earlier of the two ends, or -1 when they do not meet: start 100,
				// length 50, cache at 120 with 10 bytes gives 120 and 130.
				long copyStart;
				if (cacheStart >= start && cacheStart < length + start)
					copyStart = cacheStart;
				else if (start >= cacheStart && start < file.cacheLength * 1302364483 + cacheStart)
					copyStart = start;
				else
					copyStart = -1L;
				int cacheLen = file.cacheLength;
				long copyEnd;
				if (cacheStart + cacheLen * 1302364483 > start
						&& cacheStart + cacheLen * 1302364483 <= length + start)
					copyEnd = cacheLen * 1302364483 + cacheStart;
				else
				{
					copyEnd = length + start;
					if (copyEnd <= cacheStart || copyEnd > cacheLen * 1302364483 + cacheStart)
						copyEnd = -1L;
				}
				if (copyStart > -1L && copyEnd > copyStart)
				{
					// Copies the overlap to its own spot in data, overwriting buffered or source
					// bytes; if it ends beyond where reading stopped, position jumps to copyEnd
					// and remaining drops by the extra bytes, which lets a read reach cached bytes
					// past the file's end.
					System.arraycopy(file.cache, (int) (copyStart - cacheStart),
							data, offset + (int) (copyStart - start), (int) (copyEnd - copyStart));
					long now = file.position * 8833487363810508951L;
					if (copyEnd > now)
					{
						remaining = (int) (remaining - (copyEnd - now));
						file.position = copyEnd * -3800023663164801241L;
					}
				}
			}
			// Zero or fewer bytes left means success; otherwise control falls past the catch to
			// the EOFException.
			if (remaining <= 0)
				return;
		}
		catch (IOException ioException)
		{
			// The tracked source pointer is overwritten with a fixed constant before the failure
			// propagates, so its old value is not reused.
			file.fileLength = 4732138003654870493L;
			throw ioException;
		}
		throw new EOFException();
	}

	/**
	 * Instance form of readInto with the same steps, rules and EOFException behaviour; a change to
	 * one belongs in the other.
	 */
	public void readBytes(byte[] data, int offset, int length) throws IOException
	{
		int end = offset + length;
		try
		{
			if (end > data.length)
				throw new ArrayIndexOutOfBoundsException(end - data.length);
			// The write cache holds the whole range
			if (-1L != cacheOffset * -1993210139356436385L
					&& position * 8833487363810508951L >= cacheOffset * -1993210139356436385L
					&& length + position * 8833487363810508951L
							<= cacheLength * 1302364483 + cacheOffset * -1993210139356436385L)
			{
				System.arraycopy(cache, (int) (position * 8833487363810508951L
												- cacheOffset * -1993210139356436385L), data, offset, length);
				position += length * -3800023663164801241L;
				return;
			}
			long start = position * 8833487363810508951L;
			long bufferStart = bufferOffset * -6467778290399903357L;
			int dst;
			int remaining;
			if (start >= bufferStart
					&& start < bufferCount * 1776248157 + bufferStart)
			{
				int n = (int) (bufferCount * 1776248157 - (start - bufferStart));
				if (n > length)
					n = length;
				System.arraycopy(buffer, (int) (start - bufferStart), data, offset, n);
				position += n * -3800023663164801241L;
				dst = offset + n;
				remaining = length - n;
			}
			else
			{
				dst = offset;
				remaining = length;
			}
			// Same bypass rule: a remainder above buffer.length reads straight from the source
			// instead of refilling the window.
			if (remaining > buffer.length)
			{
				source.seekChecked(position * 8833487363810508951L);
				fileLength = position * 3811112663707372197L;
				while (remaining > 0)
				{
					int n = source.read(data, dst, remaining, (byte) -124);
					if (-1 == n)
						break;
					fileLength += -4732138003654870493L * n;
					position += n * -3800023663164801241L;
					dst += n;
					remaining -= n;
				}
			}
			else if (remaining > 0)
			{
				// 1918500437 differs from fillBufferWith's guard value, so the refill runs without
				// raising IllegalStateException.
				fillBufferWith(this, 1918500437);
				int n;
				if (remaining > bufferCount * 1776248157)
					n = bufferCount * 1776248157;
				else
					n = remaining;
				System.arraycopy(buffer, 0, data, dst, n);
				dst += n;
				remaining -= n;
				position += n * -3800023663164801241L;
			}
			long cacheStart = cacheOffset * -1993210139356436385L;
			if (-1L != cacheStart)
			{
				long current = position * 8833487363810508951L;
				if (cacheStart > current && remaining > 0)
				{
					// Bytes before the cached range were never written: zero-fill them
					int fillEnd = (int) (cacheStart - current) + dst;
					int limit = remaining + dst;
					if (fillEnd > limit)
						fillEnd = limit;
					for (; dst < fillEnd; dst++)
					{
						data[dst] = 0;
						remaining--;
						position += -3800023663164801241L;
					}
				}
				long copyStart;
				if (cacheStart >= start && cacheStart < length + start)
					copyStart = cacheStart;
				else if (start >= cacheStart && start < cacheLength * 1302364483 + cacheStart)
					copyStart = start;
				else
					copyStart = -1L;
				int cacheLen = cacheLength;
				long copyEnd;
				if (cacheStart + cacheLen * 1302364483 > start
						&& cacheStart + cacheLen * 1302364483 <= length + start)
					copyEnd = cacheLen * 1302364483 + cacheStart;
				else
				{
					copyEnd = length + start;
					if (copyEnd <= cacheStart || copyEnd > cacheLen * 1302364483 + cacheStart)
						copyEnd = -1L;
				}
				if (copyStart > -1L && copyEnd > copyStart)
				{
					System.arraycopy(cache, (int) (copyStart - cacheStart),
							data, offset + (int) (copyStart - start), (int) (copyEnd - copyStart));
					long now = position * 8833487363810508951L;
					if (copyEnd > now)
					{
						remaining = (int) (remaining - (copyEnd - now));
						position = copyEnd * -3800023663164801241L;
					}
				}
			}
			if (remaining <= 0)
				return;
		}
		catch (IOException ioException)
		{
			// As in readInto, the source pointer is overwritten before the IOException is
			// rethrown.
			fileLength = 4732138003654870493L;
			throw ioException;
		}
		throw new EOFException();
	}

	/**
	 * Fills data[offset, offset + length) from the current position by the same steps as readInto.
	 * Every caller in this class passes flag 3181, under which all guards pass; any other value
	 * throws IllegalStateException or returns early at whichever guard it reaches first, and turns
	 * an out-of-bounds range into a silent return. RuntimeExceptions, guard exceptions included,
	 * are wrapped with a label.
	 */
	public void writeRange(byte[] data, int offset, int length, short flag) throws IOException
	{
		try
		{
			try
			{
				int end = offset + length;
				if (end > data.length)
				{
					// With flag 3181 an end past data.length throws with the overshoot as the
					// index, as in readInto.
					if (flag == 3181)
						throw new ArrayIndexOutOfBoundsException(end - data.length);
					return;
				}
				if (-1L != cacheOffset * -1993210139356436385L)
				{
					if (flag != 3181)
						throw new IllegalStateException();
					if (position * 8833487363810508951L >= cacheOffset * -1993210139356436385L)
					{
						if (flag != 3181)
							throw new IllegalStateException();
						// The write cache holds the whole range
						if (length + position * 8833487363810508951L
								<= cacheLength * 1302364483 + cacheOffset * -1993210139356436385L)
						{
							if (flag != 3181)
								throw new IllegalStateException();
							System.arraycopy(cache, (int) (position * 8833487363810508951L
															- cacheOffset * -1993210139356436385L), data, offset, length);
							position += length * -3800023663164801241L;
							return;
						}
					}
				}
				long start = position * 8833487363810508951L;
				long bufferStart = bufferOffset * -6467778290399903357L;
				int dst;
				int remaining;
				if (start >= bufferStart
						&& start < bufferCount * 1776248157 + bufferStart)
				{
					if (flag != 3181)
						return;
					int n = (int) (bufferCount * 1776248157 - (start - bufferStart));
					if (n > length)
					{
						if (flag != 3181)
							throw new IllegalStateException();
						n = length;
					}
					System.arraycopy(buffer, (int) (start - bufferStart), data, offset, n);
					position += n * -3800023663164801241L;
					dst = offset + n;
					remaining = length - n;
				}
				else
				{
					dst = offset;
					remaining = length;
				}
				if (remaining > buffer.length)
				{
					source.seekChecked(position * 8833487363810508951L);
					fileLength = position * 3811112663707372197L;
					while (remaining > 0)
					{
						if (flag != 3181)
							throw new IllegalStateException();
						int n = source.read(data, dst, remaining, (byte) -125);
						if (-1 == n)
						{
							if (flag != 3181)
								throw new IllegalStateException();
							break;
						}
						fileLength += -4732138003654870493L * n;
						position += n * -3800023663164801241L;
						dst += n;
						remaining -= n;
					}
				}
				else if (remaining > 0)
				{
					if (flag != 3181)
						throw new IllegalStateException();
					// -182533102 is not fillBufferWith's guard value, so the refill runs normally.
					fillBufferWith(this, -182533102);
					int n;
					if (remaining > bufferCount * 1776248157)
					{
						if (flag != 3181)
							throw new IllegalStateException();
						n = bufferCount * 1776248157;
					}
					else
						n = remaining;
					System.arraycopy(buffer, 0, data, dst, n);
					dst += n;
					remaining -= n;
					position += n * -3800023663164801241L;
				}
				long cacheStart = cacheOffset * -1993210139356436385L;
				if (-1L != cacheStart)
				{
					if (flag != 3181)
						throw new IllegalStateException();
					long current = position * 8833487363810508951L;
					if (cacheStart > current)
					{
						if (flag != 3181)
							throw new IllegalStateException();
						if (remaining > 0)
						{
							if (flag != 3181)
								return;
							// Bytes before the cached range were never written: zero-fill them
							int fillEnd = (int) (cacheStart - current) + dst;
							int limit = remaining + dst;
							if (fillEnd > limit)
								fillEnd = limit;
							for (; dst < fillEnd; dst++)
							{
								data[dst] = 0;
								remaining--;
								position += -3800023663164801241L;
							}
						}
					}
					long copyStart;
					if (cacheStart >= start && flag != 3181)
						throw new IllegalStateException();
					if (cacheStart >= start && cacheStart < start + length)
						copyStart = cacheStart;
					else if (start >= cacheStart)
					{
						if (flag != 3181)
							throw new IllegalStateException();
						if (start < cacheLength * 1302364483 + cacheStart)
						{
							if (flag != 3181)
								return;
							copyStart = start;
						}
						else
							copyStart = -1L;
					}
					else
						copyStart = -1L;
					int cacheLen = cacheLength;
					long copyEnd;
					if (cacheStart + cacheLen * 1302364483 > start
							&& cacheStart + cacheLen * 1302364483 <= length + start)
					{
						if (flag != 3181)
							throw new IllegalStateException();
						copyEnd = cacheLen * 1302364483 + cacheStart;
					}
					else
					{
						copyEnd = length + start;
						if (copyEnd > cacheStart)
						{
							if (flag != 3181)
								throw new IllegalStateException();
							if (copyEnd <= cacheLen * 1302364483 + cacheStart)
							{
								if (flag != 3181)
									throw new IllegalStateException();
							}
							else
								copyEnd = -1L;
						}
						else
							copyEnd = -1L;
					}
					if (copyStart > -1L)
					{
						if (flag != 3181)
							throw new IllegalStateException();
						if (copyEnd > copyStart)
						{
							if (flag != 3181)
								throw new IllegalStateException();
							System.arraycopy(cache, (int) (copyStart - cacheStart),
									data, offset + (int) (copyStart - start), (int) (copyEnd - copyStart));
							long now = position * 8833487363810508951L;
							if (copyEnd > now)
							{
								if (flag != 3181)
									throw new IllegalStateException();
								remaining = (int) (remaining - (copyEnd - now));
								position = copyEnd * -3800023663164801241L;
							}
						}
					}
				}
				if (remaining <= 0)
					return;
				if (flag != 3181)
					throw new IllegalStateException();
			}
			catch (IOException ioException)
			{
				fileLength = 4732138003654870493L;
				throw ioException;
			}
			// EOFException is not a RuntimeException, so it escapes the wrapping catch without a
			// label.
			throw new EOFException();
		}
		catch (RuntimeException e)
		{
			throw ErrorWrapper.wrap(e, "vo.al()");
		}
	}

	/**
	 * Refills the window at the current position without moving position: clears bufferCount,
	 * seeks the source only if its tracked pointer differs, anchors bufferOffset at position, then
	 * reads until the buffer is full or the source returns -1. A short file leaves bufferCount
	 * below buffer.length, and readers cap their copies at it.
	 */
	public static void fillBufferOf(BufferedFile file) throws IOException
	{
		if(null == file)
			file.getLength();
		// Zeroing the count first leaves the window empty rather than stale if the seek or a read
		// below throws.
		file.bufferCount = 0;
		if(file.position * 8833487363810508951L != file.fileLength * -7968351689624058485L)
		{
			file.source.seekChecked(file.position * 8833487363810508951L);
			file.fileLength = file.position * 3811112663707372197L;
		}
		file.bufferOffset = file.position * 7788717225830562909L;
		// Each pass appends at bufferCount, so a short read simply continues from where it
		// stopped.
		while (file.bufferCount * 1776248157 < file.buffer.length) {
			int n;
			int m;
			if((n = (file.buffer.length
						- file.bufferCount * 1776248157)) > CHUNK_SIZE)
				n = CHUNK_SIZE;
			m = file.source.read(file.buffer, file.bufferCount * 1776248157, n, (byte) -3);
			if(-1 == m)
				break;
			// Both counters move by the bytes actually read, keeping fileLength equal to the
			// source pointer.
			file.fileLength += m * -4732138003654870493L;
			file.bufferCount += 244717301 * m;
		}
	}

	/**
	 * Same refill as fillBufferOf, but a flag equal to -1970453608 throws IllegalStateException at
	 * each checkpoint and RuntimeExceptions are wrapped with a label; the callers in this class
	 * pass other values.
	 */
	public static void fillBufferWith(BufferedFile file, int flag) throws IOException
	{
		if(null == file)
		{
			file.flushInternal(flag);
			return;
		}
		try
		{
			file.bufferCount = 0;
			if(file.position * 8833487363810508951L != file.fileLength * -7968351689624058485L)
			{
				if(flag == -1970453608)
					throw new IllegalStateException();
				file.source.seekChecked(file.position * 8833487363810508951L);
				file.fileLength = file.position * 3811112663707372197L;
			}
			file.bufferOffset = file.position * 7788717225830562909L;
			while (file.bufferCount * 1776248157 < file.buffer.length) {
				if(flag == -1970453608)
					throw new IllegalStateException();
				int m = file.buffer.length - file.bufferCount * 1776248157;
				if(m > CHUNK_SIZE)
				{
					if(flag == -1970453608)
						throw new IllegalStateException();
					m = CHUNK_SIZE;
				}
				int n = file.source.read(file.buffer, file.bufferCount * 1776248157, m, (byte) -18);
				if(-1 == n)
				{
					if(flag == -1970453608)
						throw new IllegalStateException();
					break;
				}
				file.fileLength += n * -4732138003654870493L;
				file.bufferCount += 244717301 * n;
			}
		} catch (RuntimeException e)
		{
			throw ErrorWrapper.wrap(e, "vo.ac()");
		}
	}

	/**
	 * Instance copy of the same refill; only the trailing byte passed to source.read differs.
	 */
	void fillBuffer() throws IOException
	{
		bufferCount = 0;
		if(position * 8833487363810508951L != fileLength * -7968351689624058485L)
		{
			source.seekChecked(position * 8833487363810508951L);
			fileLength = position * 3811112663707372197L;
		}
		bufferOffset = position * 7788717225830562909L;
		while (bufferCount * 1776248157 < buffer.length) {
			int n, m;
			if((n = (buffer.length - bufferCount * 1776248157)) > CHUNK_SIZE)
				n = CHUNK_SIZE;
			m = source.read(buffer, bufferCount * 1776248157, n, (byte) 8);
			if(-1 == m)
				break;
			fileLength += m * -4732138003654870493L;
			bufferCount += 244717301 * m;
		}
	}

	/**
	 * Another instance copy of the refill, differing only in the byte passed to source.read.
	 */
	void reloadBuffer() throws IOException
	{
		bufferCount = 0;
		if(position * 8833487363810508951L != fileLength * -7968351689624058485L)
		{
			source.seekChecked(position * 8833487363810508951L);
			fileLength = position * 3811112663707372197L;
		}
		bufferOffset = position * 7788717225830562909L;
		while (bufferCount * 1776248157 < buffer.length) {
			int n, m;
			if((n = (buffer.length - bufferCount * 1776248157)) > CHUNK_SIZE)
				n = CHUNK_SIZE;
			m = source.read(buffer, bufferCount * 1776248157, n, (byte) -96);
			if(-1 == m)
				break;
			fileLength += m * -4732138003654870493L;
			bufferCount += 244717301 * m;
		}
	}

	/**
	 * Same refill again, with the multiplication order and the byte passed to source.read as its
	 * only differences.
	 */
	void reloadBufferChunked() throws IOException
	{
		bufferCount = 0;
		if(position * 8833487363810508951L != fileLength * -7968351689624058485L)
		{
			source.seekChecked(position * 8833487363810508951L);
			fileLength = position * 3811112663707372197L;
		}
		bufferOffset = position * 7788717225830562909L;
		while (bufferCount * 1776248157 < buffer.length) {
			int m;
			int n;
			if((n = (buffer.length - 1776248157 * bufferCount)) > CHUNK_SIZE)
				n = CHUNK_SIZE;
			m = source.read(buffer, 1776248157 * bufferCount, n, (byte) -92);
			if(-1 == m)
				break;
			fileLength += m * -4732138003654870493L;
			bufferCount += m * 244717301;
		}
	}

	/**
	 * Writes bytes from data[offset] at the current position. It raises maxPosition if the write
	 * ends past it, writes back a cache the write does not start inside or at the end of, and tops
	 * up and writes back a cache the bytes would overflow. It then writes a remainder larger than
	 * the cache straight to the source or stages it in the cache. mode 1 throws
	 * IllegalStateException or returns at the first guard reached; writeCachedSafe passes -17.
	 */
	public void writeWithCache(byte[] data, int offset, int bytes, byte mode) throws IOException
	{
		try
		{
			try
			{
				long count = bytes;
				long current = position * 8833487363810508951L;
				// Example: position 900, 200 bytes, logical length 1000: the length becomes 1100
				// before any byte is stored, so getLength counts cached bytes.
				if (current + count > -2277180106888092885L * maxPosition)
				{
					if (mode == 1)
						throw new IllegalStateException();
					maxPosition = (current + count) * 990482793688089475L;
				}
				// The cache may only be continued, not entered elsewhere: a write starting before
				// cacheStart or after cacheStart + cacheLength writes the cache back and
				// writeBackCache clears it; starting exactly at the end appends.
				if (-1L != cacheOffset * -1993210139356436385L)
				{
					if (mode == 1)
						throw new IllegalStateException();
					if (current >= cacheOffset * -1993210139356436385L)
					{
						if (mode == 1)
							throw new IllegalStateException();
						if (current > cacheOffset * -1993210139356436385L + cacheLength * 1302364483)
						{
							if (mode == 1)
								throw new IllegalStateException();
							writeBackCache((byte) 53);
						}
					}
					else
						writeBackCache((byte) 53);
				}
				if (-1L != cacheOffset * -1993210139356436385L)
				{
					if (mode == 1)
						throw new IllegalStateException();
					long cachePos = position * 8833487363810508951L;
					long cacheStart = cacheOffset * -1993210139356436385L;
					// Fill the cache up to its end and write it back
					if (count + cachePos > cacheStart + cache.length)
					{
						if (mode == 1)
							throw new IllegalStateException();
						// n is the free capacity from position on: cache at 1000 with 5000 slots,
						// position 4000, 3000 bytes gives n 2000, leaving 1000 bytes that then
						// start a fresh cache at 6000.
						int n = (int) (cache.length - (cachePos - cacheStart));
						System.arraycopy(data, offset, cache, (int) (cachePos - cacheStart), n);
						position += n * -3800023663164801241L;
						offset += n;
						bytes -= n;
						// Marking the cache full before writeBackCache makes it write all
						// cache.length bytes; writeBackCache then clears it.
						cacheLength = cache.length * -1002040469;
						writeBackCache((byte) 84);
					}
				}
				// Reaching here with bytes above cache.length implies the cache is empty: a cache
				// surviving the checks above starts at or before position and has capacity through
				// position + bytes, which bounds bytes by cache.length.
				if (bytes > cache.length)
				{
					if (mode == 1)
						throw new IllegalStateException();
					if (fileLength * -7968351689624058485L != position * 8833487363810508951L)
					{
						source.seekChecked(position * 8833487363810508951L);
						fileLength = position * 3811112663707372197L;
					}
					source.writeChecked(data, offset, bytes, 536698073);
					long written = bytes;
					fileLength += -4732138003654870493L * written;
					// The source pointer now sits after the written bytes; if that passes the
					// recorded furthest write, maxFileLength follows it.
					if (-7968351689624058485L * fileLength > maxFileLength * -2532987513337852331L)
					{
						if (mode == 1)
							throw new IllegalStateException();
						maxFileLength = fileLength * -6208751733627345825L;
					}
					// Keep the read buffer consistent with the bytes written to the file
					long start = position * 8833487363810508951L;
					long bufferStart = bufferOffset * -6467778290399903357L;
					// The overlap of [start, start + written) with the window is found as in
					// readInto and copied into buffer, so later reads from the window see the new
					// bytes instead of stale ones.
					long copyStart;
					copyStartFound:
					{
						if (start >= bufferStart)
						{
							if (mode == 1)
								throw new IllegalStateException();
							if (start < bufferCount * 1776248157 + bufferStart)
							{
								if (mode == 1)
									throw new IllegalStateException();
								copyStart = start;
								break copyStartFound;
							}
						}
						if (bufferStart >= start)
						{
							if (mode == 1)
								return;
							if (bufferStart < start + written)
								copyStart = bufferStart;
							else
								copyStart = -1L;
						}
						else
							copyStart = -1L;
					}
					long copyEnd;
					if (start + written > bufferStart
							&& start + written <= bufferCount * 1776248157 + bufferStart)
						copyEnd = start + written;
					else
					{
						if (bufferStart + bufferCount * 1776248157 > start)
						{
							if (mode == 1)
								return;
							if (bufferStart + bufferCount * 1776248157 <= start + written)
							{
								if (mode == 1)
									throw new IllegalStateException();
								copyEnd = bufferCount * 1776248157 + bufferStart;
							}
							else
								copyEnd = -1L;
						}
						else
							copyEnd = -1L;
					}
					if (copyStart > -1L)
					{
						if (mode == 1)
							throw new IllegalStateException();
						if (copyEnd > copyStart)
						{
							if (mode == 1)
								throw new IllegalStateException();
							System.arraycopy(data, (int) (offset + copyStart - start), buffer,
									(int) (copyStart - bufferStart), (int) (copyEnd - copyStart));
						}
					}
					position += written * -3800023663164801241L;
					return;
				}
				// Small writes go to the cache: an empty cache is anchored at position, bytes land
				// at position - cacheStart, which the checks above keep within capacity, and
				// cacheLength grows only if the write ends past it, so overwriting inside the
				// cache keeps its length.
				if (bytes > 0)
				{
					if (mode == 1)
						throw new IllegalStateException();
					if (-1L == cacheOffset * -1993210139356436385L)
					{
						if (mode == 1)
							throw new IllegalStateException();
						cacheOffset = position * -3451169472496766263L;
					}
					System.arraycopy(data, offset, cache, (int) (position * 8833487363810508951L
							- cacheOffset * -1993210139356436385L), bytes);
					position += bytes * -3800023663164801241L;
					if (position * 8833487363810508951L - cacheOffset * -1993210139356436385L
							> cacheLength * 1302364483)
					{
						if (mode == 1)
							throw new IllegalStateException();
						cacheLength = (int) (position * 8833487363810508951L
											- cacheOffset * -1993210139356436385L) * -1002040469;
						return;
					}
				}
			}
			catch (IOException exc)
			{
				// As in readInto, a failed source call overwrites fileLength with a fixed constant
				// before rethrowing.
				fileLength = 4732138003654870493L;
				throw exc;
			}
		}
		catch (RuntimeException e)
		{
			throw ErrorWrapper.wrap(e, "vo.aa()");
		}
	}

	/**
	 * Same write path as writeWithCache with no mode guards and no RuntimeException wrapping; the
	 * write-back test is folded into one condition.
	 */
	public void writeCachedFast(byte[] data, int offset, int bytes) throws IOException
	{
		long count = bytes;
		try
		{
			long current = position * 8833487363810508951L;
			if (current + count > -2277180106888092885L * maxPosition)
				maxPosition = (current + count) * 990482793688089475L;
			// Equivalent to writeWithCache's nested checks: write back when position lies before
			// cacheStart or beyond the cache's end.
			if (-1L != cacheOffset * -1993210139356436385L
					&& (current < cacheOffset * -1993210139356436385L
						|| current > cacheOffset * -1993210139356436385L + cacheLength * 1302364483))
				writeBackCache((byte) 113);
			if (-1L != cacheOffset * -1993210139356436385L)
			{
				long cachePos = position * 8833487363810508951L;
				long cacheStart = cacheOffset * -1993210139356436385L;
				// Fill the cache up to its end and write it back
				if (count + cachePos > cacheStart + cache.length)
				{
					int n = (int) (cache.length - (cachePos - cacheStart));
					System.arraycopy(data, offset, cache, (int) (cachePos - cacheStart), n);
					position += n * -3800023663164801241L;
					offset += n;
					bytes -= n;
					cacheLength = cache.length * -1002040469;
					writeBackCache((byte) 46);
				}
			}
			// Same direct-write path; the cache is empty here for the same reason as in
			// writeWithCache.
			if (bytes > cache.length)
			{
				if (fileLength * -7968351689624058485L != position * 8833487363810508951L)
				{
					source.seekChecked(position * 8833487363810508951L);
					fileLength = position * 3811112663707372197L;
				}
				source.writeChecked(data, offset, bytes, 749868158);
				long written = bytes;
				fileLength += -4732138003654870493L * written;
				if (-7968351689624058485L * fileLength > maxFileLength * -2532987513337852331L)
					maxFileLength = fileLength * -6208751733627345825L;
				// Keep the read buffer consistent with the bytes written to the file
				long start = position * 8833487363810508951L;
				long bufferStart = bufferOffset * -6467778290399903357L;
				long copyStart;
				if (start >= bufferStart && start < bufferCount * 1776248157 + bufferStart)
					copyStart = start;
				else if (bufferStart >= start && bufferStart < start + written)
					copyStart = bufferStart;
				else
					copyStart = -1L;
				long copyEnd;
				if (start + written > bufferStart
						&& start + written <= bufferCount * 1776248157 + bufferStart)
					copyEnd = start + written;
				else if (bufferStart + bufferCount * 1776248157 > start
						&& bufferStart + bufferCount * 1776248157 <= start + written)
					copyEnd = bufferCount * 1776248157 + bufferStart;
				else
					copyEnd = -1L;
				if (copyStart > -1L && copyEnd > copyStart)
					System.arraycopy(data, (int) (offset + copyStart - start), buffer,
							(int) (copyStart - bufferStart), (int) (copyEnd - copyStart));
				position += written * -3800023663164801241L;
				return;
			}
			if (bytes > 0)
			{
				if (-1L == cacheOffset * -1993210139356436385L)
					cacheOffset = position * -3451169472496766263L;
				System.arraycopy(data, offset, cache, (int) (position * 8833487363810508951L
						- cacheOffset * -1993210139356436385L), bytes);
				position += bytes * -3800023663164801241L;
				if (position * 8833487363810508951L - cacheOffset * -1993210139356436385L
						> cacheLength * 1302364483)
					cacheLength = (int) (position * 8833487363810508951L
										- cacheOffset * -1993210139356436385L) * -1002040469;
			}
		}
		catch (IOException exc)
		{
			fileLength = 4732138003654870493L;
			throw exc;
		}
	}

	/**
	 * Identical to writeCachedFast apart from the byte passed to writeBackCache and the int passed
	 * to writeChecked.
	 */
	public void writeCachedAlt(byte[] data, int offset, int bytes) throws IOException
	{
		long count = bytes;
		try
		{
			long current = position * 8833487363810508951L;
			if (current + count > -2277180106888092885L * maxPosition)
				maxPosition = (current + count) * 990482793688089475L;
			if (-1L != cacheOffset * -1993210139356436385L
					&& (current < cacheOffset * -1993210139356436385L
						|| current > cacheOffset * -1993210139356436385L + cacheLength * 1302364483))
				writeBackCache((byte) 109);
			if (-1L != cacheOffset * -1993210139356436385L)
			{
				long cachePos = position * 8833487363810508951L;
				long cacheStart = cacheOffset * -1993210139356436385L;
				// Fill the cache up to its end and write it back
				if (count + cachePos > cacheStart + cache.length)
				{
					int n = (int) (cache.length - (cachePos - cacheStart));
					System.arraycopy(data, offset, cache, (int) (cachePos - cacheStart), n);
					position += n * -3800023663164801241L;
					offset += n;
					bytes -= n;
					cacheLength = cache.length * -1002040469;
					writeBackCache((byte) 16);
				}
			}
			if (bytes > cache.length)
			{
				if (fileLength * -7968351689624058485L != position * 8833487363810508951L)
				{
					source.seekChecked(position * 8833487363810508951L);
					fileLength = position * 3811112663707372197L;
				}
				source.writeChecked(data, offset, bytes, -944605999);
				long written = bytes;
				fileLength += -4732138003654870493L * written;
				if (-7968351689624058485L * fileLength > maxFileLength * -2532987513337852331L)
					maxFileLength = fileLength * -6208751733627345825L;
				// Keep the read buffer consistent with the bytes written to the file
				long start = position * 8833487363810508951L;
				long bufferStart = bufferOffset * -6467778290399903357L;
				long copyStart;
				if (start >= bufferStart && start < bufferCount * 1776248157 + bufferStart)
					copyStart = start;
				else if (bufferStart >= start && bufferStart < start + written)
					copyStart = bufferStart;
				else
					copyStart = -1L;
				long copyEnd;
				if (start + written > bufferStart
						&& start + written <= bufferCount * 1776248157 + bufferStart)
					copyEnd = start + written;
				else if (bufferStart + bufferCount * 1776248157 > start
						&& bufferStart + bufferCount * 1776248157 <= start + written)
					copyEnd = bufferCount * 1776248157 + bufferStart;
				else
					copyEnd = -1L;
				if (copyStart > -1L && copyEnd > copyStart)
					System.arraycopy(data, (int) (offset + copyStart - start), buffer,
							(int) (copyStart - bufferStart), (int) (copyEnd - copyStart));
				position += written * -3800023663164801241L;
				return;
			}
			if (bytes > 0)
			{
				if (-1L == cacheOffset * -1993210139356436385L)
					cacheOffset = position * -3451169472496766263L;
				System.arraycopy(data, offset, cache, (int) (position * 8833487363810508951L
						- cacheOffset * -1993210139356436385L), bytes);
				position += bytes * -3800023663164801241L;
				if (position * 8833487363810508951L - cacheOffset * -1993210139356436385L
						> cacheLength * 1302364483)
					cacheLength = (int) (position * 8833487363810508951L
										- cacheOffset * -1993210139356436385L) * -1002040469;
			}
		}
		catch (IOException exc)
		{
			fileLength = 4732138003654870493L;
			throw exc;
		}
	}

	/**
	 * Writes pending cache bytes at cacheOffset, moving the source only if its tracked pointer is
	 * elsewhere, then advances that pointer, raises maxFileLength if passed, copies the overlap
	 * into the window so buffered reads are not stale, and clears the cache. Does nothing when no
	 * cache is pending.
	 */
	public static void flushCache(BufferedFile file) throws IOException
	{
		if (-1L != file.cacheOffset * -1993210139356436385L)
		{
			if(file.fileLength * -7968351689624058485L != file.cacheOffset * -1993210139356436385L)
			{
				file.source.seekChecked(file.cacheOffset * -1993210139356436385L);
				file.fileLength = file.cacheOffset * -3754627562248074499L;
			}
			file.source.writeChecked(file.cache, 0, file.cacheLength * 1302364483, 1835528359);
			file.fileLength = file.fileLength + file.cacheLength * 1572739131914426921L;
			if(-7968351689624058485L * file.fileLength > -2532987513337852331L * file.maxFileLength)
				file.maxFileLength = -6208751733627345825L * file.fileLength;
			// off and n bound the overlap of cache and window: window 0..4096, cache at 4000 with
			// 200 bytes gives off 4000 and n 4096, so 96 bytes go to buffer[4000].
			long off;
			long n;
			if (file.cacheOffset * -1993210139356436385L >= file.bufferOffset * -6467778290399903357L
					&& file.cacheOffset * -1993210139356436385L < file.bufferOffset * -6467778290399903357L + file.bufferCount * 1776248157)
				off = file.cacheOffset * -1993210139356436385L;
			else if(file.bufferOffset * -6467778290399903357L >= file.cacheOffset * -1993210139356436385L
					&& file.bufferOffset * -6467778290399903357L < file.cacheOffset * -1993210139356436385L + file.cacheLength * 1302364483)
				off = file.bufferOffset * -6467778290399903357L;
			else off = -1L;
			if(file.cacheOffset * -1993210139356436385L + file.cacheLength * 1302364483 > file.bufferOffset * -6467778290399903357L
					&& 1302364483 * file.cacheLength + file.cacheOffset * -1993210139356436385L <= file.bufferOffset * -6467778290399903357L + file.bufferCount * 1776248157)
				n = file.cacheOffset * -1993210139356436385L
						+ file.cacheLength * 1302364483;
			else if(file.bufferOffset * -6467778290399903357L + file.bufferCount * 1776248157 > file.cacheOffset * -1993210139356436385L
					&& file.bufferOffset * -6467778290399903357L + file.bufferCount * 1776248157
							<= file.cacheOffset * -1993210139356436385L + file.cacheLength * 1302364483)
				n = file.bufferOffset * -6467778290399903357L + file.bufferCount * 1776248157;
			else
				n = -1L;
			if(off > -1L && n > off)
				System.arraycopy(file.cache, (int) (off - file.cacheOffset * -1993210139356436385L),
						file.buffer, (int) (off - file.bufferOffset * -6467778290399903357L), (int) (n - off));
			file.cacheOffset = 8018656612486974561L;
			file.cacheLength = 0;
		}
	}

	/**
	 * Same as flushCache; only the int passed to writeChecked differs.
	 */
	public static void flushCacheChecked(BufferedFile file) throws IOException
	{
		if (-1L != file.cacheOffset * -1993210139356436385L)
		{
			if(file.fileLength * -7968351689624058485L != file.cacheOffset * -1993210139356436385L)
			{
				file.source.seekChecked(file.cacheOffset * -1993210139356436385L);
				file.fileLength = file.cacheOffset * -3754627562248074499L;
			}
			file.source.writeChecked(file.cache, 0, file.cacheLength * 1302364483, -1632867192);
			file.fileLength = file.fileLength + file.cacheLength * 1572739131914426921L;
			if(-7968351689624058485L * file.fileLength > -2532987513337852331L * file.maxFileLength)
				file.maxFileLength = -6208751733627345825L * file.fileLength;
			long off;
			long n;
			if (file.cacheOffset * -1993210139356436385L >= file.bufferOffset * -6467778290399903357L
					&& file.cacheOffset * -1993210139356436385L < file.bufferOffset * -6467778290399903357L + file.bufferCount * 1776248157)
				off = file.cacheOffset * -1993210139356436385L;
			else if(file.bufferOffset * -6467778290399903357L >= file.cacheOffset * -1993210139356436385L
					&& file.bufferOffset * -6467778290399903357L < file.cacheOffset * -1993210139356436385L + file.cacheLength * 1302364483)
				off = file.bufferOffset * -6467778290399903357L;
			else off = -1L;
			if(file.cacheOffset * -1993210139356436385L + file.cacheLength * 1302364483 > file.bufferOffset * -6467778290399903357L
					&& 1302364483 * file.cacheLength + file.cacheOffset * -1993210139356436385L <= file.bufferOffset * -6467778290399903357L + file.bufferCount * 1776248157)
				n = file.cacheOffset * -1993210139356436385L
						+ file.cacheLength * 1302364483;
			else if(1776248157 * file.bufferCount + file.bufferOffset * -6467778290399903357L > file.cacheOffset * -1993210139356436385L
					&& file.bufferOffset * -6467778290399903357L + file.bufferCount * 1776248157
							<= file.cacheOffset * -1993210139356436385L + file.cacheLength * 1302364483)
				n = file.bufferOffset * -6467778290399903357L + file.bufferCount * 1776248157;
			else
				n = -1L;
			if(off > -1L && n > off)
				System.arraycopy(file.cache, (int) (off - file.cacheOffset * -1993210139356436385L),
						file.buffer, (int) (off - file.bufferOffset * -6467778290399903357L), (int) (n - off));
			file.cacheOffset = 8018656612486974561L;
			file.cacheLength = 0;
		}
	}

	/**
	 * Instance form of flushCache used by flush and the write paths. A mode of 2 or less returns
	 * at once without writing; every call in this class passes a larger value, and once past that
	 * test the guards never fire and the cache is cleared whether or not it overlapped the window.
	 */
	void writeBackCache(byte mode) throws IOException
	{
		try
		{
			if (-1L == cacheOffset * -1993210139356436385L
					|| mode <= 2)
				return;
			if(fileLength * -7968351689624058485L != cacheOffset * -1993210139356436385L)
			{
				if(mode <= 2)
					throw new IllegalStateException();
				source.seekChecked(cacheOffset * -1993210139356436385L);
				fileLength = cacheOffset * -3754627562248074499L;
			}
			source.writeChecked(cache, 0, cacheLength * 1302364483, -745669925);
			fileLength = fileLength + cacheLength * 1572739131914426921L;
			if(-7968351689624058485L * fileLength > -2532987513337852331L * maxFileLength)
				maxFileLength = -6208751733627345825L * fileLength;
			long cacheStart = cacheOffset * -1993210139356436385L;
			long bufferStart = bufferOffset * -6467778290399903357L;
			// Copy the overlap of the written cache into the read buffer
			long offset;
			// offset is the later of the two starts when the cache start lies in the window or the
			// window start lies in the cache, else -1; limit below is the earlier of the two ends.
			offsetFound:
			{
				if (cacheStart >= bufferStart)
				{
					if(mode <= 2)
						throw new IllegalStateException();
					if (cacheStart < bufferCount * 1776248157 + bufferStart)
					{
						if(mode <= 2)
							throw new IllegalStateException();
						offset = cacheStart;
						break offsetFound;
					}
				}
				if (bufferStart >= cacheStart)
				{
					if(mode <= 2)
						throw new IllegalStateException();
					if (bufferStart < cacheLength * 1302364483 + cacheStart)
					{
						if(mode <= 2)
							return;
						offset = bufferStart;
					}
					else
						offset = -1L;
				}
				else
					offset = -1L;
			}
			long limit;
			limitFound:
			{
				if (cacheLength * 1302364483 + cacheStart > bufferStart)
				{
					if(mode <= 2)
						throw new IllegalStateException();
					if (cacheLength * 1302364483 + cacheStart <= bufferCount * 1776248157 + bufferStart)
					{
						if(mode <= 2)
							throw new IllegalStateException();
						limit = cacheStart + cacheLength * 1302364483;
						break limitFound;
					}
				}
				if (bufferCount * 1776248157 + bufferStart > cacheStart)
				{
					if(mode <= 2)
						return;
					if (bufferStart + bufferCount * 1776248157 <= cacheLength * 1302364483 + cacheStart)
					{
						if(mode <= 2)
							throw new IllegalStateException();
						limit = bufferCount * 1776248157 + bufferStart;
					}
					else
						limit = -1L;
				}
				else
					limit = -1L;
			}
			// Without an overlap nothing is copied, yet the cache is still cleared; with one, the
			// cached bytes first overwrite the window's stale copy.
			if (offset > -1L && limit > offset)
			{
				if (mode > 2)
				{
					System.arraycopy(cache, (int) (offset - cacheStart),
							buffer, (int) (offset - bufferStart), (int) (limit - offset));
					cacheOffset = 8018656612486974561L;
					cacheLength = 0;
				}
			}
			else
			{
				cacheOffset = 8018656612486974561L;
				cacheLength = 0;
			}
		}
		catch (RuntimeException e)
		{
			throw ErrorWrapper.wrap(e, "vo.am()");
		}
	}

	/**
	 * Same write-back as flushCache on this instance, with no mode test or exception wrapping.
	 */
	void flushCacheInstance() throws IOException
	{
		if (-1L != cacheOffset * -1993210139356436385L)
		{
			if(fileLength * -7968351689624058485L != cacheOffset * -1993210139356436385L)
			{
				source.seekChecked(cacheOffset * -1993210139356436385L);
				fileLength = cacheOffset * -3754627562248074499L;
			}
			source.writeChecked(cache, 0, cacheLength * 1302364483, 1731744124);
			fileLength = fileLength + cacheLength * 1572739131914426921L;
			if(-7968351689624058485L * fileLength > -2532987513337852331L * maxFileLength)
				maxFileLength = -6208751733627345825L * fileLength;
			long p;
			long q;
			if (cacheOffset * -1993210139356436385L >= bufferOffset * -6467778290399903357L
					&& cacheOffset * -1993210139356436385L < bufferOffset * -6467778290399903357L + bufferCount * 1776248157)
				p = cacheOffset * -1993210139356436385L;
			else if(bufferOffset * -6467778290399903357L >= cacheOffset * -1993210139356436385L
					&& bufferOffset * -6467778290399903357L < cacheOffset * -1993210139356436385L + cacheLength * 1302364483)
				p = bufferOffset * -6467778290399903357L;
			else p = -1L;
			if(cacheOffset * -1993210139356436385L + cacheLength * 1302364483 > bufferOffset * -6467778290399903357L
					&& cacheOffset * -1993210139356436385L + cacheLength * 1302364483 <= bufferOffset * -6467778290399903357L + bufferCount * 1776248157)
				q = cacheOffset * -1993210139356436385L
						+ cacheLength * 1302364483;
			else if(bufferOffset * -6467778290399903357L + bufferCount * 1776248157 > cacheOffset * -1993210139356436385L
					&& bufferOffset * -6467778290399903357L + bufferCount * 1776248157
							<= cacheOffset * -1993210139356436385L + cacheLength * 1302364483)
				q = bufferOffset * -6467778290399903357L + bufferCount * 1776248157;
			else q = -1L;
			if(p > -1L && q > p)
				System.arraycopy(cache, (int) (p - cacheOffset * -1993210139356436385L),
						buffer, (int) (p - bufferOffset * -6467778290399903357L), (int) (q - p));
			cacheOffset = 8018656612486974561L;
			cacheLength = 0;
		}
	}

	/**
	 * Clears the actor's facing state: snapFacing off and faceDirection, faceX and faceY set to
	 * fixed stored values.
	 */
	public static void resetState(Actor actor)
	{
		if (null == actor)
			actor.clearFaceDestination(-1);
		actor.snapFacing = false;
		actor.faceDirection = 171962123;
		actor.faceX = -18793211;
		actor.faceY = -400806497;
	}

	/**
	 * Returns the logical length, counting bytes still staged in the cache.
	 */
	public long getLength() {
		return BufferedFile.getMaxPositionFrom(this, (byte) 1);
	}

	/**
	 * Calls writeWithCache with mode -17, which is not 1 so none of its guards fire, and rethrows
	 * any throwable unchecked.
	 */
	public void writeCachedSafe(byte[] data, int offset, int length) {
		try {
			writeWithCache(data, offset, length, (byte) -17);
		} catch (Throwable thrown) {
			throw rethrowUnchecked(thrown);
		}
	}

	/**
	 * seek without a checked IOException in its signature; a negative offset still throws that
	 * IOException, unchecked.
	 */
	public void seekSafe(long pos) {
		try {
			seek(pos);
		} catch (Throwable thrown) {
			throw rethrowUnchecked(thrown);
		}
	}

	/**
	 * Reads into data[offset, offset + length) via writeRange with flag 3181, propagating any
	 * throwable unchecked.
	 */
	public void writeRangeSafe(byte[] data, int offset, int length) {
		try {
			writeRange(data, offset, length, (short) 3181);
		} catch (Throwable thrown) {
			throw rethrowUnchecked(thrown);
		}
	}

	// Rethrows any throwable without declaring it as checked.
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable toThrow) throws T {
	// The cast to the type variable is erased, so the original throwable is thrown as is; the
	// RuntimeException return type only lets callers write throw before the call.
	throw (T) toThrow;
	}
}
