package unnamed;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The output side of SocketStream2, the counterpart of ThreadedPipeBuffer: write copies the bytes
 * into a ring buffer and a daemon thread drains it to the stream, so the caller does not wait on
 * the socket. A failed stream write is kept and thrown by the next write. close lets the thread
 * send what is buffered, closes the stream and waits for the thread to end.
 */
public class OutputBuffer implements Runnable {
	OutputStream target;
	byte[] buffer;
	int readPos;
	int writePos;
	boolean closed;
	IOException failure;
	Thread thread;

	OutputBuffer(OutputStream target, int capacity) {
		this.target = target;
		// One slot always stays free, so a full buffer is told apart from an empty one.
		this.buffer = new byte[capacity + 1];
		this.thread = new Thread(this);
		this.thread.setDaemon(true);
		this.thread.start();
	}

	/**
	 * Waits while the buffer lacks room; more bytes than the buffer can ever hold throw.
	 */
	void write(byte[] src, int offset, int length, int guard) throws IOException {
		if (length < 0 || offset < 0 || offset + length > src.length || length >= this.buffer.length) {
			throw new IOException();
		}

		synchronized (this) {
			while (true) {
				if (this.failure != null) {
					throw new IOException(this.failure.toString());
				}

				if (this.closed) {
					throw new IOException();
				}

				int used = (this.writePos - this.readPos + this.buffer.length) % this.buffer.length;
				if (this.buffer.length - 1 - used >= length) {
					break;
				}

				try {
					this.wait();
				} catch (InterruptedException ignored) {
				}
			}

			for (int i = 0; i < length; ++i) {
				this.buffer[this.writePos] = src[offset + i];
				this.writePos = (this.writePos + 1) % this.buffer.length;
			}

			this.notifyAll();
		}
	}

	void close(int guard) {
		synchronized (this) {
			this.closed = true;
			this.notifyAll();
		}

		try {
			this.thread.join();
		} catch (InterruptedException ignored) {
		}
	}

	@Override
	public void run() {
		while (true) {
			int start;
			int end;
			synchronized (this) {
				while (this.readPos == this.writePos && !this.closed && this.failure == null) {
					try {
						this.wait();
					} catch (InterruptedException ignored) {
					}
				}

				if (this.failure != null) {
					return;
				}

				if (this.readPos == this.writePos) {
					try {
						this.target.close();
					} catch (IOException ignored) {
					}

					return;
				}

				start = this.readPos;
				// The bytes up to the write position, or up to the end of the array when they wrap.
				end = this.readPos < this.writePos ? this.writePos : this.buffer.length;
			}

			try {
				this.target.write(this.buffer, start, end - start);
				this.target.flush();
			} catch (IOException e) {
				synchronized (this) {
					this.failure = e;
					this.notifyAll();
				}

				return;
			}

			synchronized (this) {
				this.readPos = end % this.buffer.length;
				this.notifyAll();
			}
		}
	}
}
