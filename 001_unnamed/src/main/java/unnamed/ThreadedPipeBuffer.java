/*
 * Buffers bytes from an InputStream in a circular byte array. A daemon thread started by the
 * constructor fills the array, while callers read from it under the object's monitor. The filler
 * loop (run, repeated by fill and the static fillLoop) reads into the free region and advances
 * writePos. It stops at the first IOException or end of stream, storing it in failure. Readers
 * advance readPos and call notifyAll to wake a filler waiting for space; they report the failure
 * only once no bytes remain. Closing sets failure, wakes the filler and joins its thread.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class ThreadedPipeBuffer implements Runnable {

	/**
	 * Index of the next byte a reader takes. Like writePos and capacity, it is stored scaled and
	 * is only ever read or written through the multiplications shown, so new code must use the
	 * same constants.
	 */
	int readPos = 0;
    /**
     * Index where the filler writes next. Equal readPos and writePos always mean an empty buffer,
     * which is why the filler leaves one slot free.
     */
    int writePos = 0;
    /**
     * Set by the filler on an IOException, with end of stream turned into an EOFException, or by a
     * close method when still null. Once set, it stops the filler and makes reads throw when the
     * buffer is empty.
     */
    IOException failure;
    InputStream source;
    /**
     * capacity * -585014971 is the length the constructor allocates for buffer, and it is the
     * modulus for every position update.
     */
    int capacity;
    byte[] buffer;
    Thread thread;

    ThreadedPipeBuffer(InputStream source, int capacity) {
        this.source = source;
        this.capacity = (capacity + 1) * 1166674317;
        this.buffer = new byte[this.capacity * -585014971];
        // The thread runs run() on this object. As a daemon it does not keep the JVM alive. It is
        // started last so the filler sees source and buffer already assigned.
        this.thread = new Thread(this);
        this.thread.setDaemon(true);
        this.thread.start();
    }
    public static void markComplete(GameClient shell) {
        if(shell==null) {
            shell.getContentSizeC();
        }
        // Sets the client's resizePending flag and does nothing else.
        shell.resizePending = true;
    }

    /**
     * Repeats the loop of run for the given pipe, without run's ErrorWrapper wrapping. It returns
     * once failure is set.
     */
    public static void fillLoop(ThreadedPipeBuffer pipe) {
        if(pipe==null) {
            pipe.close();
        }
        while(true) {
            int chunk;
            // The space check and the wait share one monitor hold, so a reader's notifyAll after
            // freeing space cannot be missed between them.
            synchronized(pipe) {
                while(true) {
                    if(pipe.failure != null) {
                        return;
                    }

                    // Free space, always leaving one slot empty. Example with length 8: readPos 0
                    // and writePos 5 give 8-5-1=2, so writePos stops at 7 and never wraps onto
                    // readPos. readPos 3 and writePos 5 give 8-5=3, filling to the end. readPos 6
                    // and writePos 2 give 6-2-1=3.
                    if(pipe.readPos * -543114165 == 0) {
                        chunk = pipe.capacity * -585014971 - pipe.writePos * -291311871 - 1;
                    } else if(pipe.readPos * -543114165 <= pipe.writePos * -291311871) {
                        chunk = pipe.capacity * -585014971 - pipe.writePos * -291311871;
                    } else {
                        chunk = pipe.readPos * -543114165 - pipe.writePos * -291311871 - 1;
                    }

                    if(chunk > 0) {
                        break;
                    }

                    // The buffer is full, so this waits for a reader or a close to call notifyAll.
                    // An interrupt is swallowed, and the loop re-checks failure and space.
                    try {
                        pipe.wait();
                    } catch (InterruptedException ignored) {
                        ;
                    }
                }
            }

            int read;
            try {
                // The blocking read runs outside the monitor so readers can drain meanwhile.
                // Readers only touch slots from readPos up to writePos, so this region is not
                // shared.
                read = pipe.source.read(pipe.buffer, pipe.writePos * -291311871, chunk);
                // End of stream is turned into an EOFException so it takes the same path as a read
                // error and becomes the stored failure.
                if(-1 == read) {
                    throw new EOFException();
                }
            } catch (IOException e) {
                synchronized(pipe) {
                    pipe.failure = e;
                    return;
                }
            }

            synchronized(pipe) {
                // writePos moves only after the bytes are in the array, so readers never see
                // unfilled slots. A chunk that reaches the end wraps writePos to 0.
                pipe.writePos = (pipe.writePos * -291311871 + read) % (pipe.capacity * -585014971) * -1652682495;
            }
        }
    }

    /**
     * Returns the next byte as 0 to 255, or -1 when the buffer is empty and no failure is stored.
     * An empty buffer with a failure throws an IOException carrying the failure's text, so bytes
     * buffered before the failure are still delivered first.
     */
    public static int readByte(ThreadedPipeBuffer pipe) throws IOException {
        if(pipe==null) {
            pipe.readByteNoThrow();
        }
        synchronized (pipe) {
            if (pipe.writePos * -291311871 == pipe.readPos * -543114165) {
                if (pipe.failure != null) {
                    throw new IOException(pipe.failure.toString());
                } else {
                    return -1;
                }
            } else {
                int value = pipe.buffer[pipe.readPos * -543114165] & 255;
                pipe.readPos = (pipe.readPos * -543114165 + 1) % (pipe.capacity * -585014971) * -1736823453;
                // Wakes the filler, which may be waiting for the slot just freed.
                pipe.notifyAll();
                return value;
            }
        }
    }
        /**
         * Behaves exactly like readByte.
         */
        public static int readSingleByte(ThreadedPipeBuffer pipe) throws IOException {
            if(pipe==null) {
                pipe.closeQuietly();
            }

            synchronized (pipe) {
                if (pipe.writePos * -291311871 == pipe.readPos * -543114165) {
                    if (pipe.failure != null) {
                        throw new IOException(pipe.failure.toString());
                    } else {
                        return -1;
                    }
                } else {
                    int value = pipe.buffer[pipe.readPos * -543114165] & 255;
                    pipe.readPos = (pipe.readPos * -543114165 + 1) % (pipe.capacity * -585014971) * -1736823453;
                    pipe.notifyAll();
                    return value;
                }
            }
        }

    /**
     * Counts buffered bytes without blocking. Example with length 8: readPos 6 and writePos 2 give
     * 2 + (8 - 6) = 4. A failure throws only when the count is 0.
     */
    public static int availableStatic(ThreadedPipeBuffer pipe) throws IOException {
        if(pipe==null) {
            return pipe.readUnsigned();
        }
        synchronized (pipe) {
            int avail;
            if (pipe.readPos * -543114165 <= pipe.writePos * -291311871) {
                avail = pipe.writePos * -291311871 - pipe.readPos * -543114165;
            } else {
                avail = pipe.writePos * -291311871 + (pipe.capacity * -585014971 - pipe.readPos * -543114165);
            }

            if (avail <= 0 && pipe.failure != null) {
                throw new IOException(pipe.failure.toString());
            } else {
                pipe.notifyAll();
                return avail;
            }
        }
    }

    /**
     * Static form of closeWith for the given pipe.
     */
    public static void abortWithError(ThreadedPipeBuffer pipe, int code) {
        if (pipe == null) {
            pipe.closeWith(code);
            return;
        }
        try {
            synchronized (pipe) {
                if (pipe.failure == null) {
                    if (code >= 1866144427) {
                        throw new IllegalStateException();
                    }

                    pipe.failure = new IOException("");
                }

                pipe.notifyAll();
            }

            try {
                pipe.thread.join();
            } catch (InterruptedException ignored) {
                ;
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "tl.al(" + ')');
        }
    }
	
	/**
	 * Reports without blocking whether at least n bytes are buffered. n of 0 is always true. A
	 * negative n, or one not below the buffer length, throws IOException, since one slot always
	 * stays empty and so many bytes can never be buffered at once.
	 */
	boolean hasAvailable(int n) throws IOException {
        if (n == 0) return true;
        if (n > 0 && n < this.capacity * -585014971) {
            synchronized (this) {
                int avail = readPos * -543114165 <= writePos * -291311871
                    ? writePos * -291311871 - readPos * -543114165
                    : capacity * -585014971 - readPos * -543114165 + writePos * -291311871;
                // If bytes are short and a failure is stored, they will never arrive, so this
                // throws. Otherwise it wakes the filler and returns false.
                if (avail < n) {
                    if (failure != null) throw new IOException(failure.toString());
                    notifyAll();
                    return false;
                }
                return true;
            }
        } else throw new IOException();
    }

    /**
     * Counts buffered bytes with exactly the same rules as hasAvailable.
     */
    boolean canWrite(int n) throws IOException {
        if (n == 0) return true;
        if (n > 0 && n < capacity * -585014971) {
            synchronized (this) {
                int avail = readPos * -543114165 <= writePos * -291311871
                    ? writePos * -291311871 - readPos * -543114165
                    : capacity * -585014971 - readPos * -543114165 + writePos * -291311871;
                if (avail < n) {
                    if (failure != null) throw new IOException(failure.toString());
                    notifyAll();
                    return false;
                }
                return true;
            }
        } else throw new IOException();
    }

    /**
     * Copies up to length buffered bytes without waiting and returns how many. It returns 0 when
     * the buffer is empty and no failure is set. When the count after clamping is 0 and a failure
     * is stored, it throws, even for a requested length of 0 with bytes still buffered.
     */
    int readInto(byte[] dest, int offset, int length) throws IOException {
        if (length < 0 || offset < 0 || offset + length > dest.length) throw new IOException();
        synchronized (this) {
            int avail;
            try {
                avail = readPos * -543114165 > writePos * -291311871
                    ? writePos * -291311871 + (capacity * -585014971 - readPos * -543114165)
                    : writePos * -291311871 - readPos * -543114165;
            } catch (Throwable t) { throw new IllegalMonitorStateException(); }
            if (length > avail) length = avail;
            if (length == 0 && failure != null) throw new IOException(failure.toString());
            // When the data wraps, the copy is split in two. Example with length 8, readPos 6 and
            // 4 bytes requested: slots 6 and 7 are copied, then 2 bytes from slot 0, and readPos
            // becomes (6 + 4) % 8 = 2.
            if (readPos * -543114165 + length <= capacity * -585014971) {
                System.arraycopy(buffer, readPos * -543114165, dest, offset, length);
            } else {
                int firstPart = capacity * -585014971 - readPos * -543114165;
                System.arraycopy(buffer, readPos * -543114165, dest, offset, firstPart);
                System.arraycopy(buffer, 0, dest, offset + firstPart, length - firstPart);
            }
            readPos = (readPos * -543114165 + length) % (capacity * -585014971) * -1736823453;
            notifyAll();
            return length;
        }
    }

    /**
     * Behaves exactly like readInto.
     */
    int readBytes(byte[] dest, int offset, int length) throws IOException {
        if (length < 0 || offset < 0 || offset + length > dest.length) throw new IOException();
        synchronized (this) {
            int avail;
            try {
                avail = readPos * -543114165 > writePos * -291311871
                    ? writePos * -291311871 + (capacity * -585014971 - readPos * -543114165)
                    : writePos * -291311871 - readPos * -543114165;
            } catch (Throwable t) { throw new IllegalMonitorStateException(); }
            if (length > avail) length = avail;
            if (length == 0 && failure != null) throw new IOException(failure.toString());
            if (readPos * -543114165 + length <= capacity * -585014971) {
                System.arraycopy(buffer, readPos * -543114165, dest, offset, length);
            } else {
                int firstPart = capacity * -585014971 - readPos * -543114165;
                System.arraycopy(buffer, readPos * -543114165, dest, offset, firstPart);
                System.arraycopy(buffer, 0, dest, offset + firstPart, length - firstPart);
            }
            readPos = (readPos * -543114165 + length) % (capacity * -585014971) * -1736823453;
            notifyAll();
            return length;
        }
    }

    /**
     * Works like readInto, but once offset and length are non-negative, a mode of 16 throws
     * IllegalStateException. Runtime failures are rethrown through ErrorWrapper.
     */
    int readBlock(byte[] dest, int offset, int length, byte mode) throws IOException {
        try {
            if (length < 0 || offset < 0) throw new IOException();
            if (mode == 16) throw new IllegalStateException();
            if (offset + length > dest.length) {
                if (mode == 16) throw new IllegalStateException();
                throw new IOException();
            }
            synchronized (this) {
                int avail;
                if (readPos * -543114165 <= writePos * -291311871) {
                    if (mode == 16) throw new IllegalStateException();
                    avail = writePos * -291311871 - readPos * -543114165;
                } else {
                    avail = writePos * -291311871 + (capacity * -585014971 - readPos * -543114165);
                }
                // Clamping to what is buffered means the call never waits for the filler.
                if (length > avail) {
                    if (mode == 16) throw new IllegalStateException();
                    length = avail;
                }
                if (length == 0) {
                    if (mode == 16) throw new IllegalStateException();
                    if (failure != null) {
                        if (mode == 16) throw new IllegalStateException();
                        throw new IOException(failure.toString());
                    }
                }
                if (readPos * -543114165 + length <= capacity * -585014971) {
                    if (mode == 16) throw new IllegalStateException();
                    System.arraycopy(buffer, readPos * -543114165, dest, offset, length);
                } else {
                    int firstPart = capacity * -585014971 - readPos * -543114165;
                    System.arraycopy(buffer, readPos * -543114165, dest, offset, firstPart);
                    System.arraycopy(buffer, 0, dest, offset + firstPart, length - firstPart);
                }
                readPos = (readPos * -543114165 + length) % (capacity * -585014971) * -1736823453;
                notifyAll();
                return length;
            }
        } catch (RuntimeException t) {
            throw ErrorWrapper.wrap(t, "tl.ai(" + ')');
        }
    }

    /**
     * Returns the buffered byte count. Any RuntimeException, including the guard's
     * IllegalStateException, is rethrown through ErrorWrapper.
     */
    int available(int guard) throws IOException {
        try {
            synchronized (this) {
                int result;
                if (readPos * -543114165 <= writePos * -291311871) {
                    if (guard == -1609648298) {
                        throw new IllegalStateException();
                    }
                    result = writePos * -291311871 - readPos * -543114165;
                } else {
                    result = writePos * -291311871 + (capacity * -585014971 - readPos * -543114165);
                }
                // An empty buffer reports the stored failure instead of 0, so a caller sees end of
                // stream or error only after draining.
                if (result <= 0) {
                    if (guard == -1609648298) {
                        throw new IllegalStateException();
                    }
                    if (failure != null) {
                        if (guard == -1609648298) {
                            throw new IllegalStateException();
                        }
                        throw new IOException(failure.toString());
                    }
                }
                notifyAll();
                return result;
            }
        } catch (RuntimeException raw) {
            throw ErrorWrapper.wrap(raw, "tl.aj(" + ')');
        }
    }

    /**
     * An earlier failure, such as an EOFException, is kept, so readers still see the original
     * cause.
     */
    void close() {
        synchronized (this) {
            if (failure == null) failure = new IOException("");
            notifyAll();
        }
        // join waits until the filler returns, and the filler checks failure only between reads,
        // so this can block until any source.read in progress completes. An interrupt ends the
        // wait early.
        try { thread.join(); } catch (InterruptedException ignored) {}
    }
  
    /**
     * With no failure stored yet, a code of 1866144427 or more throws IllegalStateException and
     * leaves the pipe open. Otherwise it stores an IOException with an empty message, wakes the
     * filler and joins its thread, as close does.
     */
    void closeWith(int code) {
        try {
            synchronized (this) {
                if (failure == null) {
                    if (code >= 1866144427) throw new IllegalStateException();
                    failure = new IOException("");
                }
                notifyAll();
            }
            try { thread.join(); } catch (InterruptedException ignored) { }
        } catch (RuntimeException t) {
            throw ErrorWrapper.wrap(t, "tl.al(" + ')');
        }
    }

    /**
     * Same count and failure rule as availableStatic, on this object.
     */
    int remaining() throws IOException {
        synchronized (this) {
            int result;
            if (readPos * -543114165 <= writePos * -291311871)
                result = writePos * -291311871 - readPos * -543114165;
            else
                result = writePos * -291311871 + (capacity * -585014971 - readPos * -543114165);
            if (result <= 0 && failure != null)
                throw new IOException(failure.toString());
            notifyAll();
            return result;
        }
    }

    /**
     * Same single-byte read as readUnsigned, with runtime failures rethrown through ErrorWrapper.
     */
    int readByteChecked(int flag) throws IOException {
        try {
            synchronized (this) {
                if (writePos * -291311871 == readPos * -543114165) {
                    if (failure != null) throw new IOException(failure.toString());
                    return -1;
                }
                int value = buffer[readPos * -543114165] & 255;
                readPos = (readPos * -543114165 + 1) % (capacity * -585014971) * -1736823453;
                notifyAll();
                return value;
            }
        } catch (RuntimeException raw) {
            throw ErrorWrapper.wrap(raw, "tl.an(" + ')');
        }
    }

    /**
     * Same contract as hasAvailable, except that flag must be -1875704805 or IllegalStateException
     * is thrown, and n of 0 also needs the flag. A negative n gets IOException before the flag is
     * checked.
     */
    boolean ensureAvailable(int n, int flag) throws IOException {
        try {
            if (n == 0) {
                if (flag != -1875704805) throw new IllegalStateException();
                return true;
            }
            if (n <= 0) throw new IOException();
            if (flag != -1875704805) throw new IllegalStateException();
            if (n >= capacity * -585014971) throw new IOException();
            synchronized (this) {
                int avail;
                if (readPos * -543114165 <= writePos * -291311871) {
                    if (flag != -1875704805) throw new IllegalStateException();
                    avail = writePos * -291311871 - readPos * -543114165;
                } else {
                    avail = capacity * -585014971 - readPos * -543114165 + writePos * -291311871;
                }
                if (avail < n) {
                    if (failure != null) {
                        if (flag != -1875704805) throw new IllegalStateException();
                        throw new IOException(failure.toString());
                    }
                    notifyAll();
                    return false;
                }
                return true;
            }
        } catch (RuntimeException raw) {
            throw ErrorWrapper.wrap(raw, "tl.ap(" + ')');
        }
    }

    /**
     * Single-byte read: returns 0 to 255, or -1 when empty with no failure, and throws the stored
     * failure when empty.
     */
    int readUnsigned() throws IOException {
        synchronized (this) {
            if (writePos * -291311871 == readPos * -543114165) {
                if (failure != null) throw new IOException(failure.toString());
                return -1;
            }
            int value = buffer[readPos * -543114165] & 255;
            readPos = (readPos * -543114165 + 1) % (capacity * -585014971) * -1736823453;
            notifyAll();
            return value;
        }
    }
    /**
     * Same as readUnsigned, but the IOException built here is rethrown unchecked through rethrow,
     * so the method declares no throws clause while callers can still receive an IOException.
     */
    int readByteNoThrow() {
        try {
            synchronized (this) {
                if (writePos * -291311871 == readPos * -543114165) {
                    if (failure != null) throw new IOException(failure.toString());
                    return -1;
                }
                int value = buffer[readPos * -543114165] & 255;
                readPos = (readPos * -543114165 + 1) % (capacity * -585014971) * -1736823453;
                notifyAll();
                return value;
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Behaves exactly like close.
     */
    void closeQuietly() {
        synchronized (this) {
            if (failure == null) failure = new IOException("");
            notifyAll();
        }
        try { thread.join(); } catch (InterruptedException ignored) {}
    }

    /**
     * Instance copy of the filler loop in run, without its ErrorWrapper wrapping.
     */
    public void fill() {
        while (true) {
            int chunk;
            synchronized (this) {
                while (true) {
                    if (failure != null) return;
                    if (readPos * -543114165 == 0) {
                        chunk = capacity * -585014971 - writePos * -291311871 - 1;
                    } else if (readPos * -543114165 <= writePos * -291311871) {
                        chunk = capacity * -585014971 - writePos * -291311871;
                    } else {
                        chunk = readPos * -543114165 - writePos * -291311871 - 1;
                    }
                    if (chunk > 0) break;
                    try { wait(); }
                    catch (InterruptedException ignored) {}
                }
            }
            int read;
            try {
                read = source.read(buffer, writePos * -291311871, chunk);
                if (-1 == read) throw new EOFException();
            } catch (IOException e) {
                synchronized (this) {
                    failure = e;
                    return;
                }
            }
            synchronized (this) {
                writePos = (writePos * -291311871 + read) % (capacity * -585014971) * -1652682495;
            }
        }
    }

    /**
     * Body of the daemon thread started by the constructor. It fills the buffer until failure is
     * set, computing space and waiting as described in fillLoop.
     */
    @Override
    public void run() {
        try {
            while (true) {
                int chunk;
                synchronized (this) {
                    while (true) {
                        // A failure set by a close method is seen here, so the thread exits only
                        // at this check, between reads.
                        if (this.failure != null) return;
                        if (this.readPos * -543114165 == 0) {
                            chunk = capacity * -585014971 - writePos * -291311871 - 1;
                        } else if (this.readPos * -543114165 <= writePos * -291311871) {
                            chunk = capacity * -585014971 - writePos * -291311871;
                        } else {
                            chunk = this.readPos * -543114165 - writePos * -291311871 - 1;
                        }
                        if (chunk > 0) break;
                        try { this.wait(); }
                        catch (InterruptedException e) {}
                    }
                }

                int read;
                try {
                    read = this.source.read(this.buffer, writePos * -291311871, chunk);
                    if (-1 == read) throw new EOFException();
                } catch (IOException e) {
                    synchronized (this) {
                        this.failure = e;
                        return;
                    }
                }

                synchronized (this) {
                    this.writePos = (writePos * -291311871 + read) % (capacity * -585014971) * -1652682495;
                }
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "tl.run(" + ')');
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        // Generic types are erased, so the cast does nothing at runtime and t is thrown as is,
        // checked or not. The RuntimeException return type only lets callers write throw
        // rethrow(t).
        throw (T) t;
    }
}
