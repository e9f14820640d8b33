/*
 * Runs one background worker thread that takes URL requests off a FIFO queue and passes each one
 * to a subclass's processRequest, with helpers that set up connections and read response bodies
 * into the request holder. Callers enqueue a UrlHolder through one of the enqueue methods, which
 * add it under the object's monitor and notify. The worker polls under the same monitor, waits
 * while the queue is empty and processes each holder outside the lock. The read helpers fill
 * holder.data with the body, or null on I/O failure, and set holder.state from the HTTP response
 * code scaled by a constant. Shutdown sets a volatile flag, wakes the worker and joins it, so the
 * loop ends once the request in progress is done. The class also holds static routines that decode
 * a keyed parameter table from a packet buffer, sort parallel key/value arrays, read a lookup
 * table and run a block of script opcodes that move values between the script stacks, client state
 * and outgoing packets.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.LinkedList;
import java.util.Queue;

/**
 * Subclasses supply processRequest and the other abstract hooks. This class owns the queue, the
 * worker thread and the connection and body-reading plumbing those hooks can call. The worker
 * thread is built with this object as its Runnable, so run() below is the worker's body.
 */
public abstract class UrlRequestLoader implements Runnable {
    static final int DEFAULT_VALUE = 9;
    /**
     * Read by the worker in its loop condition outside any lock, so it is volatile. Once it is
     * true, the worker exits at its next check and does not drain the requests still queued.
     */
    volatile boolean shutdownRequested = false;
    static boolean debugEnabled = false;

    /**
     * Raw LinkedList used as a FIFO queue. Every add and poll in this class happens while holding
     * this object's monitor, and that same monitor is used for wait and notify.
     */
    Queue requestQueue = new LinkedList();
    /**
     * Created in the field initializer with this object as its task and started in the
     * constructor. The shutdown methods join it.
     */
    final Thread workerThread = new Thread(this);
    /**
     * Stored multiplied by a constant; the connection setup multiplies it by another constant to
     * get the number placed in the User-Agent header.
     */
    int clientVersion;

    // Imported params naming a skill are turned into the skill's id
    private static LinkableNode normalizeParam(LinkableNode node, int paramKey) {
        // Only string-valued nodes are candidates. Integer nodes and any other node type pass
        // through untouched.
        if (node instanceof ValueNode) {
            Object string = ((ValueNode)node).value;

            // For keys 434 and 435, a recognised name becomes a fixed integer: attack 0, strength
            // 2, hitpoints 3, smithing 13. For example, key 434 with "strength" yields
            // IntegerValueNode(2). A name not in the list falls through and stays a string node.
            if ((paramKey == 434 || paramKey == 435)) {
                if ("attack".equals(string)) {
                    return new IntegerValueNode(0);
                }

                if ("strength".equals(string)) {
                    return new IntegerValueNode(2);
                }

                if ("hitpoints".equals(string)) {
                    return new IntegerValueNode(3);
                }

                if ("smithing".equals(string)) {
                    return new IntegerValueNode(13);
                }
            }

            // Key 2257 maps one specific string to -1. Any other string under that key is left as
            // is.
            if (paramKey == 2257 && "charges_cowbell_amulet".equals(string)) {
                return new IntegerValueNode(-1);
            }
        }

        // Returns the same node object when no rule matched, so callers cannot tell a normalised
        // value from an untouched one by identity alone.
        return node;
    }

    /**
     * Decodes a count-prefixed list of key/value entries from the buffer into defs, creating the
     * table when none is passed. Each entry is a type byte, a key and then either a C string or an
     * int. Every value passes through normalizeParam before it is stored under its key. Runtime
     * failures, including the check guard, are rethrown through ErrorWrapper.wrap tagged es.ap().
     */
    static final IndexedHashTable readArgs(PacketBuffer2 buffer, IndexedHashTable defs, int check) {
        try {
            // An unsigned byte, so one call reads at most 255 entries.
            int count = PacketBuffer2.readUnsignedByte(buffer, (byte)-53);

            if(defs == null) {
                // Capacity comes from Bounds.nextPowerOfTwo on the entry count. Math.max keeps it
                // at least 1, so a count of 0 still gets a usable table. An existing table is
                // reused as is, whatever its capacity.
                int capacity = Bounds.nextPowerOfTwo(count, -634112531);
                defs = new IndexedHashTable(Math.max(capacity, 1));
            }

            for(int i = 0; i < count; i++) {
                // With a check at or below -54313126, any non-empty read throws on its first
                // entry. A zero count never enters the loop and returns the table.
                if (check <= -54313126) {
                    throw new IllegalStateException();
                }
                int type = PacketBuffer2.readUnsignedByte(buffer, (byte)16);
                // Only type 1 selects a string. Any other type byte is read as an int value.
                boolean isString = type == 1;
                // The key is read before the value, matching the wire order of type, key, value.
                int key = buffer.readMedium((byte)41);

                LinkableNode value;

                if (isString) {
                    if (check <= -54313126) {
                        throw new IllegalStateException();
                    }
                    value = new ValueNode(buffer.readCString((byte)70));
                } else {
                    int intValue = PacketBuffer2.readInt(buffer, 1687107415);
                    value = new IntegerValueNode(intValue);
                }

                // Normalisation needs the key because the same string maps differently, or not at
                // all, depending on which key it belongs to.
                defs.addNode(normalizeParam(value, key), key);
            }

            return defs;
        } catch (RuntimeException exceptions) {
            throw ErrorWrapper.wrap(exceptions, "es.ap()");
        }
    }

    /**
     * The worker thread is started here, so it can already be polling the queue when the
     * constructor returns.
     */
    UrlRequestLoader(int version) {
        // Priority 1 is Thread.MIN_PRIORITY, so request handling yields to the client's other
        // threads.
        this.workerThread.setPriority(1);
        this.workerThread.start();
        // The version is stored scaled. configureConnection multiplies it by another constant when
        // it builds the User-Agent string.
        this.clientVersion = version * 1565793047;
    }

    /**
     * Same polling loop as run(), callable directly on the current thread. It uses the same queue
     * and monitor, so running it alongside the worker would split the requests between two
     * consumers.
     */
    public void processRequests() {
        while (!shutdownRequested) {
            try {
                UrlHolder holder;
                // Poll and the empty check happen under the monitor. An enqueue that lands between
                // them therefore cannot be missed before the thread decides to wait.
                synchronized (this) {
                    holder = (UrlHolder) this.requestQueue.poll();
                    if (holder == null) {
                        try {
                            // The flag is re-read while holding the lock. Shutdown sets it before
                            // it takes the lock to notify, so either the flag is seen here or the
                            // notify arrives after wait() has begun, and the thread cannot sleep
                            // through the shutdown.
                            if (!shutdownRequested) {
                                this.wait();
                            }
                        } catch (InterruptedException e) {
                        }

                        // After waking, for any reason including interruption, the loop goes back
                        // to the flag check and polls again rather than assuming an item arrived.
                        continue;
                    }
                }

                // Runs outside the synchronized block, so slow network work never blocks callers
                // that are enqueueing.
                processRequest(holder, (byte) -27);
            } catch (Exception exception) {
                // Any exception from one request, checked or unchecked, is logged and the loop
                // moves on to the next holder.
                ErrorLogger.logClientError(null, exception, (byte)74);
            }
        }
    }

    /**
     * Identical to processRequests apart from the check byte passed to processRequest.
     */
    public void processRequestsLoop() {
        while (!shutdownRequested) {
            try {
                UrlHolder holder;
                synchronized (this) {
                    holder = (UrlHolder) this.requestQueue.poll();
                    if (holder == null) {
                        try {
                            if (!shutdownRequested) {
                                this.wait();
                            }
                        } catch (InterruptedException e) {
                        }

                        continue;
                    }
                }

                processRequest(holder, (byte) 98);
            } catch (Exception exception) {
                ErrorLogger.logClientError(null, exception, (byte)74);
            }
        }
    }

    /**
     * Worker body. It loops until shutdownRequested is set, waiting on this object's monitor when
     * the queue is empty. Per-request exceptions are logged and do not end the loop. Only a
     * RuntimeException escaping the loop machinery itself is wrapped as es.run() and ends the
     * thread.
     */
    @Override
    public void run() {
        try {
            while (!shutdownRequested) {
                try {
                    UrlHolder holder;
                    synchronized (this) {
                        holder = (UrlHolder) this.requestQueue.poll();
                        if (holder == null) {
                            try {
                                if (!shutdownRequested) {
                                    this.wait();
                                }
                            } catch (InterruptedException e) {
                            }

                            continue;
                        }
                    }

                    processRequest(holder, (byte) 0);
                } catch (Exception exception) {
                    ErrorLogger.logClientError(null, exception, (byte)74);
                }
            }
        } catch (RuntimeException runtimeException) {
            throw ErrorWrapper.wrap(runtimeException, "es.run()");
        }
    }

    /**
     * The index is masked with 0x3FFF, so any int maps into 0..16383. For example, 16384 reads
     * entry 0 and -1 reads entry 16383. The second argument is ignored.
     */
    public static int getTableEntry(int index, int unused) {
        try {
            return TrigTables.sinTable[index & 0x3FFF];
        } catch (RuntimeException runtimeException) {
            throw ErrorWrapper.wrap(runtimeException, "es.an()");
        }
    }

    public static int getResponseCode2(UrlRequestLoader requestLoader, URLConnection conn) {
        if (requestLoader == null) {
            requestLoader.configureConnection(conn);
        }
        // Fallback result, derived from UrlHolder.baseSeed, returned when the connection is null,
        // is not HTTP, or getResponseCode throws an IOException.
        int i = 542409307 * UrlHolder.baseSeed;
        try {
            // Only HttpURLConnection exposes a status code. Other URLConnection kinds get the
            // fallback value.
            if (conn != null && conn instanceof HttpURLConnection) {
                return ((HttpURLConnection) conn).getResponseCode();
            }
        } catch (java.io.IOException iOException) {
        }

        return i;
    }

    /**
     * Instance form of the same lookup: the HTTP status when available, otherwise the
     * baseSeed-derived fallback.
     */
    int responseCodeOf(URLConnection conn) {
        int i = 542409307 * UrlHolder.baseSeed;
        try {
            if (conn != null && conn instanceof HttpURLConnection) {
                return ((HttpURLConnection) conn).getResponseCode();
            }
        } catch (java.io.IOException iOException) {
        }

        return i;
    }

    /**
     * Same result as responseCodeOf, guarded by a check value. The body readers pass -614165280,
     * which lets the call through. Any other check throws when conn is non-null, and that
     * exception is rethrown wrapped as es.aj(). A null conn returns the fallback without looking
     * at check.
     */
    int getResponseCodeChecked(URLConnection conn, int check) {
        try {
            int i = 542409307 * UrlHolder.baseSeed;
            // A null connection skips both the guard and the lookup and goes straight to the
            // fallback.
            if (conn != null) {
                if (check != -614165280) {
                    throw new IllegalStateException();
                }
                try {
                    if (conn instanceof HttpURLConnection) {
                        if (check != -614165280) {
                            throw new IllegalStateException();
                        }
                        return ((HttpURLConnection) conn).getResponseCode();
                    }
                } catch (IOException iOException) {
                }
            }

            return i;
        } catch (RuntimeException runtimeException) {
            throw ErrorWrapper.wrap(runtimeException, "es.aj()");
        }
    }

    /**
     * Prepares a connection before it is opened. It sets 5000 ms connect and read timeouts, so a
     * stalled server fails the request instead of hanging the worker, and disables caching so each
     * fetch reaches the server.
     */
    void configureConnection(URLConnection conn) {
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(5000);

        // No cache and Connection: close ask for a fresh response and a socket that is not kept
        // alive after this one request.
        conn.setUseCaches(false);
        conn.setRequestProperty("Connection", "close");
        // The version number is recovered from its scaled storage by multiplying with the paired
        // constant, then appended to the agent name.
        conn.setRequestProperty("User-Agent", "OldSchoolRuneScape/" + -1823159129 * this.clientVersion);
    }

    /**
     * Same settings as configureConnection. Runtime failures, such as setting properties on an
     * already-connected URLConnection, which throws IllegalStateException, are rethrown wrapped
     * and tagged es.an().
     */
    void configureConnectionChecked(URLConnection conn, int check) {
        try {
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);

            conn.setUseCaches(false);
            conn.setRequestProperty("Connection", "close");
            conn.setRequestProperty("User-Agent", "OldSchoolRuneScape/" + -1823159129 * this.clientVersion);
        } catch (RuntimeException runtimeException) {
            throw ErrorWrapper.wrap(runtimeException, "es.an()");
        }
    }

    /**
     * Same settings as configureConnection, with no wrapping of exceptions.
     */
    void configureConnectionQuiet(URLConnection conn) {
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(5000);

        conn.setUseCaches(false);
        conn.setRequestProperty("Connection", "close");
        conn.setRequestProperty("User-Agent", "OldSchoolRuneScape/" + -1823159129 * this.clientVersion);
    }

    /**
     * Reads the whole body of conn into holder.data and then stores the scaled response code in
     * holder.state. With a known Content-Length it allocates exactly that many bytes. Otherwise it
     * grows the array chunk by chunk until end of stream. An IOException at any point leaves
     * holder.data null. The finally block sets state on success, on I/O failure and on any other
     * exception.
     */
    public static void readResponseBody(UrlRequestLoader requestLoader, URLConnection conn, UrlHolder holder) {
        if (requestLoader == null) {
            requestLoader.readResponseBodyTracked(conn, holder);
        }

        DataInputStream inputStream = null;
        // the state multiplier depends on how the read ended
        int factor = 1986590091;
        try {
            int contentLength = conn.getContentLength();
            inputStream = new DataInputStream(conn.getInputStream());
            byte[] data;

            // getContentLength returns -1 when the header is missing or unparsable, so any
            // non-negative value is trusted as the exact size. readFully throws EOFException, an
            // IOException, if the stream ends early, which sends control to the null-data path.
            if (contentLength >= 0) {
                data = new byte[contentLength];
                inputStream.readFully(data);
            } else {
                // Unknown length starts from an empty array. Every chunk read into the scratch
                // buffer is appended by allocating a new array and copying both parts, so total
                // copying grows with the square of the chunk count.
                data = new byte[0];
                byte[] tmp = GameClient.readResource(5000, (byte) 58);
                int amt = inputStream.read(tmp);

                // read returns -1 only at end of stream and blocks otherwise. A 0-byte read just
                // copies an identical array. For example, reads of 3 and 4 bytes followed by -1
                // grow data from 0 to 3 to 7 bytes.
                while (amt > -1) {
                    byte[] newData = new byte[data.length + amt];
                    System.arraycopy(data, 0, newData, 0, data.length);
                    System.arraycopy(tmp, 0, newData, data.length, amt);
                    amt = inputStream.read(tmp);
                    data = newData;
                }

                // The scratch buffer came from GameClient.readResource and is handed to
                // ArrayPool.recycleBuffer once the stream is drained. This happens only on the
                // unknown-length path.
                ArrayPool.recycleBuffer(tmp, 1196147180);
            }

            // The holder gets the finished array only after the whole body is in. A reader on
            // another thread never sees a partial body through this field.
            holder.data = data;
            factor = 1599285636;
        } catch (IOException ex) {
            // Null data marks a failed read. Callers must check it before using the bytes.
            holder.data = null;
        } finally {
            // Runs in finally so state is written even when an unchecked exception escapes the
            // read. The response code is fetched after the body, and the multiplier depends on
            // whether the read completed.
            holder.state = requestLoader.getResponseCodeChecked(conn, -614165280) * factor;
        }

        // The stream is closed after state is set. Errors from close are ignored because the body
        // is already stored or already marked failed.
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException ex) {
            }
        }
    }

    /**
     * Same body read as readResponseBody, but it picks a distinct multiplier for each outcome: one
     * for success, another for an IOException, and the initial one only if some other exception
     * escapes.
     */
    public static void readResponseBodyWithLength(UrlRequestLoader requestLoader, URLConnection conn, UrlHolder holder) {
        if (requestLoader == null) {
            requestLoader.configureConnection(conn);
        }

        DataInputStream inputStream = null;
        // the state multiplier depends on how the read ended
        int factor = 1986590091;
        try {
            int contentLength = conn.getContentLength();
            inputStream = new DataInputStream(conn.getInputStream());
            byte[] data;

            if (contentLength >= 0) {
                data = new byte[contentLength];
                inputStream.readFully(data);
            } else {
                data = new byte[0];
                byte[] tmp = GameClient.readResource(5000, (byte) 58);
                int amt = inputStream.read(tmp);

                while (amt > -1) {
                    byte[] newData = new byte[data.length + amt];
                    System.arraycopy(data, 0, newData, 0, data.length);
                    System.arraycopy(tmp, 0, newData, data.length, amt);
                    amt = inputStream.read(tmp);
                    data = newData;
                }

                ArrayPool.recycleBuffer(tmp, 1196147180);
            }

            holder.data = data;
            factor = -1764900180;
        } catch (IOException ex) {
            holder.data = null;
            // The I/O-failure multiplier differs from the initial one, so state tells an
            // IOException apart from an unchecked exception.
            factor = 649238958;
        } finally {
            holder.state = requestLoader.getResponseCodeChecked(conn, -614165280) * factor;
        }

        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException ex) {
            }
        }
    }

    /**
     * Instance body reader with its own success and failure multipliers. It asks readResource for
     * the scratch buffer with a different argument from the static variants.
     */
    void readResponseBodyTracked(URLConnection conn, UrlHolder holder) {
        DataInputStream inputStream = null;
        // the state multiplier depends on how the read ended
        int factor = 1986590091;
        try {
            int contentLength = conn.getContentLength();
            inputStream = new DataInputStream(conn.getInputStream());
            byte[] data;

            if (contentLength >= 0) {
                data = new byte[contentLength];
                inputStream.readFully(data);
            } else {
                data = new byte[0];
                byte[] tmp = GameClient.readResource(-1634120508, (byte) 58);
                int amt = inputStream.read(tmp);

                while (amt > -1) {
                    byte[] newData = new byte[data.length + amt];
                    System.arraycopy(data, 0, newData, 0, data.length);
                    System.arraycopy(tmp, 0, newData, data.length, amt);
                    amt = inputStream.read(tmp);
                    data = newData;
                }

                ArrayPool.recycleBuffer(tmp, 1196147180);
            }

            holder.data = data;
            // Set only after holder.data is assigned, so this multiplier appears in state only
            // when the full body was read.
            factor = 1965038959;
        } catch (IOException ex) {
            holder.data = null;
            factor = -1691564369;
        } finally {
            holder.state = getResponseCodeChecked(conn, -614165280) * factor;
        }

        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException ex) {
            }
        }
    }

    /**
     * Body reader that uses one fixed multiplier for every outcome. holder.state then reflects
     * only the response code, and success is judged by whether holder.data is null.
     */
    void readBodyFinally(URLConnection conn, UrlHolder holder) {
        DataInputStream inputStream = null;
        try {
            int contentLength = conn.getContentLength();
            inputStream = new DataInputStream(conn.getInputStream());
            byte[] data;

            if (contentLength >= 0) {
                data = new byte[contentLength];
                inputStream.readFully(data);
            } else {
                data = new byte[0];
                byte[] tmp = GameClient.readResource(5000, (byte) 58);
                int amt = inputStream.read(tmp);

                while (amt > -1) {
                    byte[] newData = new byte[data.length + amt];
                    System.arraycopy(data, 0, newData, 0, data.length);
                    System.arraycopy(tmp, 0, newData, data.length, amt);
                    amt = inputStream.read(tmp);
                    data = newData;
                }

                ArrayPool.recycleBuffer(tmp, 1196147180);
            }

            holder.data = data;
        } catch (IOException e) {
            holder.data = null;
        } finally {
            // The multiplier is the same one the other variants use as their initial value.
            holder.state = getResponseCodeChecked(conn, -614165280) * 1986590091;
        }

        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Body reader guarded by a check byte, which must be 64. With a known Content-Length and any
     * other check it returns at once, before reading, leaving holder.data and holder.state as they
     * were. On the unknown-length path a wrong check throws on the first chunk. State is set on
     * the normal path and, through the Throwable handler, on any exception that escapes the inner
     * reads.
     */
    void readBodyWithFlag(URLConnection conn, UrlHolder holder, byte check) {
        try {
            DataInputStream inputStream = null;
            try {
                try {
                    int contentLength = conn.getContentLength();
                    inputStream = new DataInputStream(conn.getInputStream());

                    byte[] data;
                    if (contentLength >= 0) {
                        // This return skips every later step of the method, including the state
                        // assignment.
                        if (check != 64) {
                            return;
                        }
                        data = new byte[contentLength];
                        inputStream.readFully(data);
                    } else {
                        data = new byte[0];
                        byte[] tmp = GameClient.readResource(5000, (byte) 58);
                        int amt = inputStream.read(tmp);

                        while (amt > -1) {
                            if (check != 64) {
                                throw new IllegalStateException();
                            }
                            byte[] newData = new byte[data.length + amt];
                            System.arraycopy(data, 0, newData, 0, data.length);
                            System.arraycopy(tmp, 0, newData, data.length, amt);
                            amt = inputStream.read(tmp);
                            data = newData;
                        }

                        ArrayPool.recycleBuffer(tmp, 1196147180);
                    }

                    holder.data = data;
                } catch (IOException iOException) {
                    holder.data = (byte[]) null;
                }
            } catch (Throwable throwable) {
                holder.state = 1986590091 * getResponseCodeChecked(conn, -614165280);
                throw throwable;
            }

            // Normal and IOException paths reach here. Both use the same multiplier, so the data
            // field alone records success.
            holder.state = 1986590091 * getResponseCodeChecked(conn, -614165280);
            if (inputStream != null) {
                if (check != 64) {
                    throw new IllegalStateException();
                }
                try {
                    inputStream.close();
                } catch (IOException iOException) {
                }
            }
        } catch (RuntimeException runtimeException) {
            throw ErrorWrapper.wrap(runtimeException, "es.ai()");
        }
    }

    /**
     * Body reader that keeps the initial multiplier on success and switches to a separate one only
     * when an IOException occurs.
     */
    void readBodyCode(URLConnection conn, UrlHolder holder) {
        DataInputStream inputStream = null;
        // the state multiplier depends on how the read ended
        int factor = 1986590091;
        try {
            int contentLength = conn.getContentLength();
            inputStream = new DataInputStream(conn.getInputStream());
            byte[] data;
            if (contentLength >= 0) {
                data = new byte[contentLength];
                inputStream.readFully(data);
            } else {
                data = new byte[0];
                byte[] tmp = GameClient.readResource(-235765734, (byte) 58);
                int amt = inputStream.read(tmp);

                while (amt > -1) {
                    byte[] newData = new byte[data.length + amt];
                    System.arraycopy(data, 0, newData, 0, data.length);
                    System.arraycopy(tmp, 0, newData, data.length, amt);
                    amt = inputStream.read(tmp);
                    data = newData;
                }

                ArrayPool.recycleBuffer(tmp, 1196147180);
            }

            holder.data = data;
        } catch (IOException iOException) {
            holder.data = (byte[]) null;
            // The only place the multiplier changes here, so a distinct state value marks an I/O
            // failure.
            factor = -1434590893;
        } finally {
            holder.state = getResponseCodeChecked(conn, -614165280) * factor;
        }

        if (inputStream != null)
            try {
                inputStream.close();
            } catch (IOException iOException) {
            }
    }

    /**
     * Same as readBodyFinally: one fixed multiplier, with success judged by holder.data being
     * non-null.
     */
    void readBodyFinallyAlt(URLConnection conn, UrlHolder holder) {
        DataInputStream inputStream = null;
        try {
            int contentLength = conn.getContentLength();
            inputStream = new DataInputStream(conn.getInputStream());
            byte[] data;
            if (contentLength >= 0) {
                data = new byte[contentLength];
                inputStream.readFully(data);
            } else {
                data = new byte[0];
                byte[] tmp = GameClient.readResource(5000, (byte) 58);
                int amt = inputStream.read(tmp);

                while (amt > -1) {
                    byte[] newData = new byte[data.length + amt];
                    System.arraycopy(data, 0, newData, 0, data.length);
                    System.arraycopy(tmp, 0, newData, data.length, amt);
                    amt = inputStream.read(tmp);
                    data = newData;
                }

                ArrayPool.recycleBuffer(tmp, 1196147180);
            }

            holder.data = data;
        } catch (IOException iOException) {
            holder.data = (byte[]) null;
        } finally {
            holder.state = getResponseCodeChecked(conn, -614165280) * 1986590091;
        }

        if (inputStream != null)
            try {
                inputStream.close();
            } catch (IOException iOException) {
            }
    }

    /**
     * Static enqueue. It wraps url in a new UrlHolder, appends it to the loader's queue and wakes
     * the worker. The holder is returned at once, before any network work, and the worker fills it
     * later. Runtime failures are rethrown wrapped as es.al().
     */
    public static UrlHolder submitRequest(UrlRequestLoader requestLoader, URL url, int check) {
        if (requestLoader == null) {
            return requestLoader.enqueueRequest(url, check);
        }

        try {
            UrlHolder holder = new UrlHolder(url);
            // Locking the loader's monitor is needed both to mutate the unsynchronized LinkedList
            // safely and to call notify, which requires owning the monitor.
            synchronized (requestLoader) {
                requestLoader.requestQueue.add(holder);
                // Wakes a thread waiting in the poll loop. A worker that is busy processing will
                // find the item on its next poll.
                requestLoader.notify();
            }
            // Each call creates a new holder, so enqueueing the same URL twice yields two
            // independent requests.
            return holder;
        } catch (RuntimeException runtimeException) {
            throw ErrorWrapper.wrap(runtimeException, "es.al()");
        }
    }

    /**
     * Instance form of submitRequest. The check argument is not used.
     */
    public UrlHolder enqueueRequest(URL url, int check) {
        try {
            UrlHolder holder = new UrlHolder(url);
            synchronized (this) {
                this.requestQueue.add(holder);
                this.notify();
            }
            return holder;
        } catch (RuntimeException runtimeException) {
            throw ErrorWrapper.wrap(runtimeException, "es.al()");
        }
    }

    /**
     * Same enqueue as enqueueRequest, without exception wrapping.
     */
    public UrlHolder enqueueUrl(URL url) {
        UrlHolder holder = new UrlHolder(url);
        synchronized (this) {
            this.requestQueue.add(holder);
            this.notify();
        }
        return holder;
    }

    /**
     * Same enqueue as enqueueUrl.
     */
    public UrlHolder requestUrl(URL url) {
        UrlHolder holder = new UrlHolder(url);
        synchronized (this) {
            this.requestQueue.add(holder);
            this.notify();
        }
        return holder;
    }

    /**
     * Stops the worker and blocks until its thread ends. The flag is set first, then the worker is
     * woken in case it is waiting, then the caller joins. The request in progress finishes before
     * the thread exits, and queued requests are left unprocessed.
     */
    public static void shutdownAndJoin(UrlRequestLoader loader, byte check) {
        if (loader == null) {
            loader.shutdown(check);
        }

        try {
            // Set outside the lock. The volatile write is seen by the worker's loop check and by
            // its re-check just before wait.
            loader.shutdownRequested = true;

            try {
                // Without this notify, a worker waiting on an empty queue would never see the flag
                // and join would block forever.
                synchronized (loader) {
                    loader.notify();
                }

                // If the calling thread is interrupted while joining, it stops waiting and returns
                // while the worker may still be running.
                loader.workerThread.join();
            } catch (InterruptedException interruptedException) {
            }
        } catch (RuntimeException runtimeException) {
            throw ErrorWrapper.wrap(runtimeException, "es.ac()");
        }
    }

    /**
     * Same stop-and-join sequence as shutdownAndJoin, without exception wrapping.
     */
    public static void shutdownJoin(UrlRequestLoader loader) {
        if (loader == null) {
            loader.processRequests();
        }

        loader.shutdownRequested = true;

        try {
            synchronized (loader) {
                loader.notify();
            }

            loader.workerThread.join();
        } catch (InterruptedException interruptedException) {
        }
    }

    /**
     * Instance form of the stop-and-join sequence. The check argument is not used.
     */
    public void shutdown(byte check) {
        try {
            this.shutdownRequested = true;

            try {
                synchronized (this) {
                    this.notify();
                }

                this.workerThread.join();
            } catch (InterruptedException interruptedException) {
            }
        } catch (RuntimeException runtimeException) {
            throw ErrorWrapper.wrap(runtimeException, "es.ac()");
        }
    }

    /**
     * Recursively quicksorts keys[low..high], both bounds inclusive, in ascending order, and
     * applies every swap to values as well so each value stays paired with its key. A range with
     * low >= high, including an empty or single-element one, returns without work. Passing the
     * check 1651476785 with a non-empty range throws, and the exception is wrapped as es.ah().
     */
    public static void quickSortPairs(long[] keys, int[] values, int low, int high,
                                      int check) {
        if (low < high) {
            try {
                // The recursive calls below pass other check values, so the guard only constrains
                // the outer caller.
                if (check != 1651476785) {
                    // Middle element as pivot, swapped to high. Already-sorted input then still
                    // splits near the middle instead of degrading to one-sided recursion.
                    int cnt = (high + low) / 2;
                    long pivotKey = keys[cnt];

                    keys[cnt] = keys[high];
                    keys[high] = pivotKey;

                    int pivotValue = values[cnt];
                    values[cnt] = values[high];
                    values[high] = pivotValue;

                    // Tie-breaking term: with i = 1, odd positions compare against pivotKey + 1,
                    // so keys equal to the pivot at odd k go left and at even k stay right.
                    // Duplicates are split between both sides. i is 0 when the pivot is
                    // Long.MAX_VALUE, because pivotKey + 1 would overflow to Long.MIN_VALUE.
                    int i = (pivotKey == Long.MAX_VALUE ? 0 : 1);
                    int j = low;
                    for (int k = low; k < high; k++) {
                        if (check == 1651476785) {
                            break;
                        }

                        // Lomuto partition: everything moved below j satisfies the comparison. For
                        // example, keys [5,5,5,5] with low 0 and high 3: only k=1 (odd) passes, so
                        // j ends at 1, the pivot lands at index 1 and the recursion continues on
                        // 0..0 and 2..3.
                        if (keys[k] < pivotKey + (k & i)) {
                            long key = keys[k];
                            keys[k] = keys[j];
                            keys[j] = key;

                            int value = values[k];
                            values[k] = values[j];
                            values[j] = value;

                            j++;
                        }
                    }

                    // Moves the pivot from high into slot j. Then keys before j are at most the
                    // pivot and keys after are at least the pivot, and values follow the same
                    // swaps.
                    keys[high] = keys[j];
                    keys[j] = pivotKey;
                    values[high] = values[j];
                    values[j] = pivotValue;

                    // The pivot slot j is final and excluded from both recursive ranges.
                    quickSortPairs(keys, values, low, j - 1, -762741930);
                    quickSortPairs(keys, values, j + 1, high, -1462678848);

                    return;
                }

                throw new IllegalStateException();
            } catch (RuntimeException e) {
                throw ErrorWrapper.wrap(e, "es.ah()");
            }
        }
    }

    // Stack pointers are stored scaled; the constant multipliers turn them into real indices.
    static int dispatchVmOp(int opcode, ScriptDefinition script, boolean flagged, byte check) {
        // Runs one script opcode. The native bridge gets the first chance at it; otherwise the
        // branches below handle opcodes 5000 through 5031, popping arguments from and pushing
        // results to the shared int and string stacks. Every path records the outcome with
        // finishHistoryQuery. It returns 1 when the opcode was handled and 2 when no branch
        // matched.
        Object origOp = Native629VmBridge.captureHistoryQuery(opcode);

        // A non-zero result from the bridge means the opcode was executed there, so nothing here
        // touches the stacks.
        if (Native629VmBridge.execute(opcode, flagged) != 0) {
            Native629VmBridge.finishHistoryQuery(1, opcode, origOp);
            return 1;
        }

        // Nearly every branch throws IllegalStateException when check is 2 or less. The exception
        // is rethrown wrapped as es.bc(). Opcodes 5005 and 5019 skip this guard.
        boolean checkPassed = (check > 2);
        try {
            // pushed as 1 when loaded, 2 when only the text is ready, else 0
            int status = 2;

            // Pushes the current activeWidget. The pattern used here and elsewhere, subtracting
            // the push step and then indexing at the scaled size minus 1, writes to a new top
            // slot.
            if (5000 == opcode) {
                if (!checkPassed) throw new IllegalStateException();
                ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = client.activeWidget * 1218523195;
                Native629VmBridge.finishHistoryQuery(1, opcode, origOp);
                return 1;
            } else if (opcode == 5001) {
                if (!checkPassed) throw new IllegalStateException();
                ScriptStack.intStackSize -= 1080993271;
                client.activeWidget = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147] * -1929238285;
                // If the id has no match, IndexedEnum.ONE is used instead. cachedSprite is
                // therefore never null after this opcode, and the packet's second byte always has
                // a code to write.
                RenderUtil.cachedSprite = ScaleStep.findById(ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1], (byte) -75);
                if (RenderUtil.cachedSprite == null) {
                    if (!checkPassed) throw new IllegalStateException();
                    RenderUtil.cachedSprite = IndexedEnum.ONE;
                }
                client.activeSlot = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 2] * 795506427;
                // The three bytes follow the order in which the values were stored: widget, sprite
                // code, slot.
                Packet packet = ChunkFactory.createLoader(ItemCategory.CATEGORY_74, client.packetWriter.connection, (byte) -25);
                packet.buffer.writeByte(client.activeWidget * 1218523195, (byte) 86);
                packet.buffer.writeByte(RenderUtil.cachedSprite.code * -2086882757, (byte) 72);
                packet.buffer.writeByte(client.activeSlot * -839048141, (byte) 59);
                client.packetWriter.queuePacket(packet, (byte) -128);
                Native629VmBridge.finishHistoryQuery(1, opcode, origOp);
                return 1;
            } else if (opcode == 5002) {
                if (!checkPassed) throw new IllegalStateException();
                String string = (String) ScriptStack.stringStack[(ScriptStack.stringStackSize -= 255965491) * -486479365];
                ScriptStack.intStackSize -= -2142649350;
                int id1 = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147];
                int id2 = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1];

                Packet packet = ChunkFactory.createLoader(ItemCategory.CATEGORY_36, client.packetWriter.connection, (byte) -1);
                // The leading byte covers the string as sized by FriendsChatSession.sizeOf plus
                // the two id bytes that follow. For example, a string size of 6 gives 8.
                packet.buffer.writeByte(2 + FriendsChatSession.sizeOf(string, -420521584), (byte) 81);
                PacketBuffer2.writeCString(packet.buffer, string, -1559098139);
                // The first id is sent reduced by 1, while the second is sent as popped.
                packet.buffer.writeByte(id1 - 1, (byte) 27);
                packet.buffer.writeByte(id2, (byte) 11);

                client.packetWriter.queuePacket(packet, (byte) -128);
                Native629VmBridge.finishHistoryQuery(1, opcode, origOp);
                return 1;
            } else if (opcode == 5003) {
                if (!checkPassed) throw new IllegalStateException();
                ScriptStack.intStackSize -= -2142649350;
                ChatLine node = DefinitionLoader.lookupEntry(ScriptStack.intStack[ScriptStack.intStackSize * -1023999147], ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1], (byte) 66);
                // Every string is replaced with "" when null, so the string stack never holds null
                // from this opcode.
                if (node != null) {
                    if (!checkPassed) throw new IllegalStateException();
                    ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = 1352901255 * node.messageId;
                    ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = -370937945 * node.worldId;

                    int nameSlot = (ScriptStack.stringStackSize += 255965491) * -486479365 - 1;
                    String name;
                    if (node.name != null) {
                        if (!checkPassed) throw new IllegalStateException();
                        name = node.name;
                    } else {
                        name = "";
                    }
                    ScriptStack.stringStack[nameSlot] = name;
                    int senderSlot = (ScriptStack.stringStackSize += 255965491) * -486479365 - 1;
                    String sender;
                    if (node.sender != null) {
                        if (!checkPassed) throw new IllegalStateException();
                        sender = node.sender;
                    } else {
                        sender = "";
                    }
                    ScriptStack.stringStack[senderSlot] = sender;
                    int valueSlot = (ScriptStack.stringStackSize += 255965491) * -486479365 - 1;
                    String value;
                    if (node.value != null) {
                        if (!checkPassed) throw new IllegalStateException();
                        value = node.value;
                    } else {
                        value = "";
                    }
                    ScriptStack.stringStack[valueSlot] = value;

                    // The status slot is claimed before the checks run and filled afterwards. It
                    // stays 2 from its initial value when only isTextReady holds.
                    int statusSlot = (ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1;
                    if (ChatLine.isLoadedStrict(node, (byte) 13)) {
                        if (!checkPassed) throw new IllegalStateException();
                        status = 1;
                    } else if (node.isTextReady(2146226873)) {
                        if (!checkPassed) throw new IllegalStateException();
                    } else {
                        status = 0;
                    }
                    ScriptStack.intStack[statusSlot] = status;
                } else {
                    ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = -1;
                    ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = 0;

                    ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = "";
                    ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = "";
                    ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = "";

                    ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = 0;
                }
                Native629VmBridge.finishHistoryQuery(1, opcode, origOp);
                return 1;
            } else if (opcode == 5004) {
                if (!checkPassed) throw new IllegalStateException();
                // Subtracting a negative step moves the int pointer back by one, which pops a
                // single argument.
                ChatLine node = MapRegion.fetchConfig(ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147], (byte) 72);
                if (node != null) {
                    if (!checkPassed) throw new IllegalStateException();
                    ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = -742473955 * node.typeId;
                    ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = -370937945 * node.worldId;

                    int nameSlot = (ScriptStack.stringStackSize += 255965491) * -486479365 - 1;
                    String name;
                    if (node.name != null) {
                        if (!checkPassed) throw new IllegalStateException();
                        name = node.name;
                    } else {
                        name = "";
                    }
                    ScriptStack.stringStack[nameSlot] = name;
                    int senderSlot = (ScriptStack.stringStackSize += 255965491) * -486479365 - 1;
                    String sender;
                    if (node.sender != null) {
                        if (!checkPassed) throw new IllegalStateException();
                        sender = node.sender;
                    } else {
                        sender = "";
                    }
                    ScriptStack.stringStack[senderSlot] = sender;
                    ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = (node.value != null ? node.value : "");

                    int statusSlot = (ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1;
                    if (ChatLine.isLoadedStrict(node, (byte) -29)) {
                        if (!checkPassed) throw new IllegalStateException();
                        status = 1;
                    } else if (node.isTextReady(2146322918)) {
                        if (!checkPassed) throw new IllegalStateException();
                    } else {
                        status = 0;
                    }
                    ScriptStack.intStack[statusSlot] = status;
                } else {
                    ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = -1;
                    ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = 0;

                    ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = "";
                    ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = "";
                    ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = "";

                    ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = 0;
                }
                Native629VmBridge.finishHistoryQuery(1, opcode, origOp);
                return 1;
            } else if (5005 == opcode) {
                if (RenderUtil.cachedSprite == null) {
                    if (!checkPassed) throw new IllegalStateException();
                    ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = -1;
                } else {
                    ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = RenderUtil.cachedSprite.code * -2086882757;
                }
                Native629VmBridge.finishHistoryQuery(1, opcode, origOp);
                return 1;
            } else if (5008 == opcode) {
                if (!checkPassed) throw new IllegalStateException();
                String string = (String) ScriptStack.stringStack[(ScriptStack.stringStackSize -= 255965491) * -486479365];
                Packet packet = ArcPath.encodeTextPacket(ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147], string, Config.language, -1, -745180121);
                client.packetWriter.queuePacket(packet, (byte) -128);
                Native629VmBridge.finishHistoryQuery(1, opcode, origOp);
                return 1;
            } else if (5009 == opcode) {
                if (!checkPassed) throw new IllegalStateException();
                ScriptStack.stringStackSize -= 511930982;
                String string1 = (String) ScriptStack.stringStack[ScriptStack.stringStackSize * -486479365];
                String string2 = (String) ScriptStack.stringStack[ScriptStack.stringStackSize * -486479365 + 1];
                Packet packet = ChunkFactory.createLoader(ItemCategory.CATEGORY_50, client.packetWriter.connection, (byte) -31);
                // The zero short is written before the start position is recorded, so it is not
                // counted in the length below.
                packet.buffer.writeShortOffset(0, (byte) 8);
                int i = -1275301079 * packet.buffer.position;
                PacketBuffer2.writeCString(packet.buffer, string1, -1559098139);
                RowComparator.writeCp1252(packet.buffer, string2, (byte) 76);
                // Length is the buffer position after the strings minus the position before them,
                // both unscaled. For example, strings occupying 12 bytes give 12.
                packet.buffer.writeByte128(-1275301079 * packet.buffer.position - i, (byte) 113);
                client.packetWriter.queuePacket(packet, (byte) -128);
                Native629VmBridge.finishHistoryQuery(1, opcode, origOp);
                return 1;
            } else if (opcode == 5010) {
                if (!checkPassed) throw new IllegalStateException();
                String string = (String) ScriptStack.stringStack[(ScriptStack.stringStackSize -= 255965491) * -486479365];
                ScriptStack.intStackSize -= -2142649350;
                int id1 = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147];
                int id2 = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1];
                Packet packet = ArcPath.encodeTextPacket(id1, string, Config.language, id2, -745180121);
                client.packetWriter.queuePacket(packet, (byte) -128);
                Native629VmBridge.finishHistoryQuery(1, opcode, origOp);
                return 1;
            } else if (5015 == opcode) {
                if (!checkPassed) throw new IllegalStateException();
                String string = "";
                if (AnimationSequence.localPlayer != null) {
                    if (!checkPassed) throw new IllegalStateException();
                    if (AnimationSequence.localPlayer.name != null) {
                        if (!checkPassed) throw new IllegalStateException();
                        string = PlayerName.rawTextOf(AnimationSequence.localPlayer.name, 411835733);
                    }
                }
                ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = string;
                Native629VmBridge.finishHistoryQuery(1, opcode, origOp);
                return 1;
            } else if (opcode == 5016) {
                if (!checkPassed) throw new IllegalStateException();
                ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = -839048141 * client.activeSlot;
                Native629VmBridge.finishHistoryQuery(1, opcode, origOp);
                return 1;
            } else if (5017 == opcode) {
                if (!checkPassed) throw new IllegalStateException();
                int id = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
                ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = MapSquare.findEntry(id, (byte) 1);
                Native629VmBridge.finishHistoryQuery(1, opcode, origOp);
                return 1;
            } else if (opcode == 5018) {
                if (!checkPassed) throw new IllegalStateException();
                int param = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
                ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = Operand.lookupIndex(param, (byte) -2);
                Native629VmBridge.finishHistoryQuery(1, opcode, origOp);
                return 1;
            } else if (opcode == 5019) {
                int param = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
                ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = PanelState.getLinkedValue(param, 958330632);
                Native629VmBridge.finishHistoryQuery(1, opcode, origOp);
                return 1;
            } else if (opcode == 5020) {
                if (!checkPassed) throw new IllegalStateException();
                String string = (String) ScriptStack.stringStack[(ScriptStack.stringStackSize -= 255965491) * -486479365];
                // The script's report goes to the client's error log, with no throwable.
                ErrorLogger.logClientError(string, null, (byte) 74);
                Native629VmBridge.finishHistoryQuery(1, opcode, origOp);
                return 1;
            } else if (5021 == opcode) {
                if (!checkPassed) throw new IllegalStateException();
                String string = (String) ScriptStack.stringStack[(ScriptStack.stringStackSize -= 255965491) * -486479365];
                client.searchQuery = string.toLowerCase().trim();
                Native629VmBridge.finishHistoryQuery(1, opcode, origOp);
                return 1;
            } else if (opcode == 5022) {
                if (!checkPassed) throw new IllegalStateException();
                ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = client.searchQuery;
                Native629VmBridge.finishHistoryQuery(1, opcode, origOp);
                return 1;
            } else if (5023 == opcode) {
                if (!checkPassed) throw new IllegalStateException();
                String string = (String) ScriptStack.stringStack[(ScriptStack.stringStackSize -= 255965491) * -486479365];
                System.out.println(string);
                Native629VmBridge.finishHistoryQuery(1, opcode, origOp);
                return 1;
            } else if (opcode == 5030) {
                if (!checkPassed) throw new IllegalStateException();
                ScriptStack.intStackSize -= -2142649350;
                ChatLine node = DefinitionLoader.lookupEntry(ScriptStack.intStack[ScriptStack.intStackSize * -1023999147], ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1], (byte) -55);
                if (node != null) {
                    if (!checkPassed) throw new IllegalStateException();
                    ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = 1352901255 * node.messageId;
                    ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = -370937945 * node.worldId;

                    int nameSlot = (ScriptStack.stringStackSize += 255965491) * -486479365 - 1;
                    String name;
                    if (node.name != null) {
                        if (!checkPassed) throw new IllegalStateException();
                        name = node.name;
                    } else {
                        name = "";
                    }
                    ScriptStack.stringStack[nameSlot] = name;
                    int senderSlot = (ScriptStack.stringStackSize += 255965491) * -486479365 - 1;
                    String sender;
                    if (node.sender != null) {
                        if (!checkPassed) throw new IllegalStateException();
                        sender = node.sender;
                    } else {
                        sender = "";
                    }
                    ScriptStack.stringStack[senderSlot] = sender;
                    ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = (node.value != null ? node.value : "");

                    int statusSlot = (ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1;
                    if (ChatLine.isLoadedStrict(node, (byte) -4)) {
                        if (!checkPassed) throw new IllegalStateException();
                        status = 1;
                    } else if (node.isTextReady(2147354182)) {
                        if (!checkPassed) throw new IllegalStateException();
                    } else {
                        status = 0;
                    }
                    ScriptStack.intStack[statusSlot] = status;

                    ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = "";
                    ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = 0;
                } else {
                    ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = -1;
                    ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = 0;

                    ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = "";
                    ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = "";
                    ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = "";

                    ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = 0;

                    ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = "";
                    ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = 0;
                }
                Native629VmBridge.finishHistoryQuery(1, opcode, origOp);
                return 1;
            } else if (5031 == opcode) {
                if (!checkPassed) throw new IllegalStateException();
                ChatLine node = MapRegion.fetchConfig(ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147], (byte) 31);
                if (node != null) {
                    ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = -742473955 * node.typeId;
                    ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = -370937945 * node.worldId;

                    int nameSlot = (ScriptStack.stringStackSize += 255965491) * -486479365 - 1;
                    String name;
                    if (node.name != null) {
                        if (!checkPassed) throw new IllegalStateException();
                        name = node.name;
                    } else {
                        name = "";
                    }
                    ScriptStack.stringStack[nameSlot] = name;
                    int senderSlot = (ScriptStack.stringStackSize += 255965491) * -486479365 - 1;
                    String sender;
                    if (node.sender != null) {
                        if (!checkPassed) throw new IllegalStateException();
                        sender = node.sender;
                    } else {
                        sender = "";
                    }
                    ScriptStack.stringStack[senderSlot] = sender;
                    int valueSlot = (ScriptStack.stringStackSize += 255965491) * -486479365 - 1;
                    String value;
                    if (node.value != null) {
                        if (!checkPassed) throw new IllegalStateException();
                        value = node.value;
                    } else {
                        value = "";
                    }
                    ScriptStack.stringStack[valueSlot] = value;

                    int statusSlot = (ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1;
                    if (ChatLine.isLoadedStrict(node, (byte) -90)) {
                        if (!checkPassed) throw new IllegalStateException();
                        status = 1;
                    } else if (node.isTextReady(2146984781)) {
                        if (!checkPassed) throw new IllegalStateException();
                    } else {
                        status = 0;
                    }
                    ScriptStack.intStack[statusSlot] = status;

                    ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = "";
                    ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = 0;
                } else {
                    ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = -1;
                    ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = 0;

                    ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = "";
                    ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = "";
                    ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = "";

                    ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = 0;

                    ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = "";
                    ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = 0;
                }
                Native629VmBridge.finishHistoryQuery(1, opcode, origOp);
                return 1;
            }

            // No branch matched, so the stacks are untouched and 2 tells the caller that this
            // block does not handle the opcode.
            Native629VmBridge.finishHistoryQuery(2, opcode, origOp);
            return 2;
        } catch (RuntimeException runtimeException) {
            throw ErrorWrapper.wrap(runtimeException, "es.bc()");
        }
    }

    abstract void handleResponse(UrlHolder urlHolder)
            throws IOException;

    abstract void handleError(UrlHolder urlHolder)
            throws IOException;

    abstract void finishRequest(UrlHolder urlHolder)
            throws IOException;

    /**
     * Called by the worker loop for each polled holder, outside the monitor. Any exception it
     * throws is logged by the loop, and the worker moves on to the next holder.
     */
    abstract void processRequest(UrlHolder urlHolder, byte check)
            throws IOException;
}
