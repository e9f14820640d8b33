/*
 * Wraps a TCP socket as a byte stream. The constructor tunes the socket and hands its input to a
 * ThreadedPipeBuffer and its output to an OutputBuffer; every read and write override delegates to
 * one of these two. setTimeout, flush, close, closeConnection, shutdown and finalize all run the
 * same teardown on the writer, socket and reader, so any of them ends the connection. writeBuffer
 * and isOpen are static helpers that never touch the socket.
 */
import java.io.IOException;
import java.net.Socket;

public class SocketConnection extends StreamBase {
	Socket socket;
	ThreadedPipeBuffer reader;
	OutputBuffer writer;

	SocketConnection(Socket socket, int inputBufferSize, int outputBufferSize) throws IOException {
		this.socket = socket;
		// Reads blocking longer than 30 seconds fail with a timeout. Nagle's algorithm is disabled
		// so small writes are sent at once, and both socket buffers are requested at 64 KiB.
		this.socket.setSoTimeout(30000);
		this.socket.setTcpNoDelay(true);
		this.socket.setReceiveBufferSize(65536);
		this.socket.setSendBufferSize(65536);
		this.reader = new ThreadedPipeBuffer(this.socket.getInputStream(), inputBufferSize);
		this.writer = new OutputBuffer(this.socket.getOutputStream(), outputBufferSize);
	}

	@Override
	public void setTimeout(int ms) {
		// The ms argument is unused. The writer is flushed while the socket is still open, the
		// socket is closed with IOException ignored, then the reader is aborted. closeConnection,
		// shutdown and finalize all route here.
		try {
			this.writer.flushBuffer(354210365);

			try {
				this.socket.close();
			} catch (IOException ignored) {
			}

			ThreadedPipeBuffer.abortWithError(this.reader, 58065257);
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "tt.aa(" + ')');
		}
	}

	public static void writeBuffer(TypedBuffer buffer, byte flag) {
		try {
			OpcodeTypes.runScript(buffer, (byte) -120);
			int size = buffer.getSize((byte) -38);
			// Fewer than two elements need no reordering; on that path a flag other than 3 throws
			// IllegalStateException.
			if (size <= 1) {
				if (flag != 3) {
					throw new IllegalStateException();
				}
			} else {
				// Picks the array matching buffer.type and passes its index range 0 to size - 1 to
				// the matching reverseRange helper; objects are the fallback for any other type.
				if (ValueType.INTEGER == buffer.type) {
					int[] ints = buffer.getIntData((byte) -127);
					IntArrays.reverseRange(ints, 0, size - 1, (byte) -58);
				} else if (buffer.type == ValueType.LONG) {
					long[] longs = buffer.longDataChecked(1496538553);
					LongArrays.reverseRange(longs, 0, size - 1, (byte) 3);
				} else {
					Object[] objects = buffer.objectsChecked((short) 3204);
					WorldEntry.reverseRange(objects, 0, size - 1, (byte) 0);
				}
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "tt.ah(" + ')');
		}
	}

	public static boolean isOpen(Element el) {
		return !el.closed;
	}

	@Override
	public void writeBytes(byte[] buffer, int offset, int length, byte flag) throws IOException {
		try {
			this.writer.writeRaw(buffer, offset, length, -594582294);
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "tt.ac(" + ')');
		}
	}

	@Override
	public int readByte() throws IOException {
		// readByte, readShort and readUnsignedByte each return one readByteChecked result, so none
		// of them combines several bytes.
		return this.reader.readByteChecked(421635294);
	}

	@Override
	public void writeArray(byte[] buffer, int offset, int length) throws IOException {
		this.writer.writeRaw(buffer, offset, length, -103743052);
	}

	@Override
	public int readShort() throws IOException {
		return this.reader.readByteChecked(-1179456598);
	}

	@Override
	public int readLong() throws IOException {
		// readLong, readVarInt, readLength and skip all return reader.available with only the
		// checking argument differing, so none decodes a value.
		return this.reader.available(1255419491);
	}

	@Override
	public boolean hasAvailable(int length) throws IOException {
		// hasAvailable and canWrite both query the reader, not the writer, through
		// ensureAvailable.
		return this.reader.ensureAvailable(length, -1875704805);
	}

	@Override
	public int readUnsignedByte(byte flag) throws IOException {
		try {
			return this.reader.readByteChecked(-1339112877);
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "tt.ai(" + ')');
		}
	}

	@Override
	public boolean canWrite(int length, byte flag) throws IOException {
		try {
			return this.reader.ensureAvailable(length, -1875704805);
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "tt.aj(" + ')');
		}
	}

	@Override
	public int read(byte[] buffer, int offset, int length) throws IOException {
		// read, readWithOffset, readChunk and readBuffer are the same readBlock call into the
		// caller's array.
		return this.reader.readBlock(buffer, offset, length, (byte) -60);
	}

	protected void closeConnection() {
		this.setTimeout(-1881340527);
	}

	protected void shutdown() {
		this.setTimeout(-2061183499);
	}

	@Override
	public int readWithOffset(byte[] body, int offset, int length, int flag) throws IOException {
		try {
			return this.reader.readBlock(body, offset, length, (byte) -12);
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "tt.al(" + ')');
		}
	}

	@Override
	public int skip(int flag) throws IOException {
		try {
			return this.reader.available(1370488548);
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "tt.an(" + ')');
		}
	}

	@Override
	public void flush() {
		// Same teardown as setTimeout, without the exception wrapping.
		this.writer.flushBuffer(354210365);

		try {
			this.socket.close();
		} catch (IOException ignored) {
		}

		ThreadedPipeBuffer.abortWithError(this.reader, 453513932);
	}

	@Override
	public int readVarInt() throws IOException {
		return this.reader.available(-702178411);
	}

	@Override
	public void close() {
		this.writer.flushBuffer(354210365);

		try {
			this.socket.close();
		} catch (IOException ignored) {
		}

		ThreadedPipeBuffer.abortWithError(this.reader, 153951852);
	}

	@Override
	public void writeFull(byte[] buffer, int offset, int length) throws IOException {
		this.writer.writeRaw(buffer, offset, length, -1904003382);
	}

	@Override
	public int readLength() throws IOException {
		return this.reader.available(616877231);
	}

	@Override
	public void writeChunk(byte[] buffer, int offset, int length) throws IOException {
		this.writer.writeRaw(buffer, offset, length, -918277022);
	}

	@Override
	public int readChunk(byte[] dest, int offset, int length) throws IOException {
		return this.reader.readBlock(dest, offset, length, (byte) -29);
	}

	@Override
	public int readBuffer(byte[] buffer, int offset, int length) throws IOException {
		return this.reader.readBlock(buffer, offset, length, (byte) -57);
	}

	@Override
	protected void finalize() {
		try {
			this.setTimeout(797434832);
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "tt.finalize(" + ')');
		}
	}
}
