/*
 * Runs one daemon worker thread that takes Slot requests from a linked FIFO queue and carries them
 * out. Kind 1 opens a Socket to a host and port, kind 2 starts a daemon thread for a Runnable, and
 * kind 4 opens a DataInputStream on a URL. The request methods return the Slot at once; the worker
 * later sets value and then state, 1 on success or 2 on failure, so callers poll state. queueHead,
 * queueTail and shutdownRequested are changed under the scheduler's monitor. Shutdown sets the
 * flag, wakes the worker and joins it, and requests still queued at that point are never run.
 */
import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;

public class TaskScheduler implements Runnable
{

    /**
     * Vendor and version start as "Unknown" and "1.6" and keep those values if System.getProperty
     * throws. The worker thread is started last, after the queue fields are set, so it never sees
     * them unset. Daemon status means it does not keep the JVM alive, and priority 10 is
     * Thread.MAX_PRIORITY.
     */
    public TaskScheduler()
    {
        queueHead = null;
        queueTail = null;
        shutdownRequested = false;
        javaVendor = "Unknown";
        GameUtil2.statusText = "1.6";
        try
        {
            javaVendor = System.getProperty("java.vendor");
            GameUtil2.statusText = System.getProperty("java.version");
        }
        catch(Exception ignored) { }
        shutdownRequested = false;
        workerThread = new Thread(this);
        workerThread.setPriority(10);
        workerThread.setDaemon(true);
        workerThread.start();
    }

    /**
     * Returns the cached definition if there is one. Otherwise it reads file id from group 11 of
     * TextDefinition.archive, decodes it when data exists, runs onLoad and caches the result.
     * Missing data still yields a default definition that is cached, so later calls return that
     * same default. severity must be 8.
     */
    public static TextDefinition loadDefinition(int id, byte severity)
    {
        try
        {
            TextDefinition cached = (TextDefinition)NodeCache.get(TextDefinition.cache, id);
            if(cached != null)
                if(severity == 8)
                    return cached;
                else
                    throw new IllegalStateException();
            byte data[] = Archive2.getFile(TextDefinition.archive, 11, id, -138984167);
            TextDefinition def = new TextDefinition();
            if(data != null)
                if(severity == 8)
                    def.decode(new Buffer2(data), -522712173);
                else
                    throw new IllegalStateException();
            def.onLoad(-1060451547);
            TextDefinition.cache.put(def, id);
            return def;
        }
        catch(RuntimeException runtimeexception)
        {
            throw ExceptionWrapper.wrap(runtimeexception, "in.aj(" + ')');
        }
    }

    /**
     * Tests for ASCII letters only, so 'é' or a digit gives false. dummy must be below 1 on the
     * guarded paths.
     */
    public static boolean isLetter(char c, byte dummy)
    {
        try
        {
            if(c >= 'A')
            {
                if(dummy >= 1)
                    throw new IllegalStateException();
                if(c <= 'Z')
                    return true;
            }
            if(c < 'a')
                return false;
            if(dummy >= 1)
                throw new IllegalStateException();
            return c <= 'z';
        }
        catch(RuntimeException runtimeexception)
        {
            throw ExceptionWrapper.wrap(runtimeexception, "in.am(" + ')');
        }
    }

    static char toTitleChar(char c, byte severity)
    {
        try
        {
            // The micro sign and the florin sign are returned unchanged.
            if(c == '\u00B5')
                return c;
            // Any other severity than -1 reaches the IllegalStateException for characters other
            // than the micro sign.
            if(severity == -1 && c == '\u0192')
                return c;
            if(severity == -1)
                return Character.toTitleCase(c);
            throw new IllegalStateException();
        }
        catch(RuntimeException runtimeexception)
        {
            throw ExceptionWrapper.wrap(runtimeexception, "in.an(" + ')');
        }
    }

    /**
     * Returns fallback when container is null or has no entry for key; otherwise it casts the
     * stored value to String. A non-String value fails the cast and is rethrown wrapped. code must
     * be below 287845059.
     */
    static String getParamString(ItemGroup container, int key, String fallback, int code)
    {
        try
        {
            if(container != null)
            {
                ObjectNode params = (ObjectNode)container.lookup(key);
                if(params == null)
                    if(code >= 287845059)
                        throw new IllegalStateException();
                    else
                        return fallback;
                else
                    return (String)params.value;
            } else
            {
                if(code < 287845059)
                    return fallback;
                else
                    throw new IllegalStateException();
            }
        }
        catch(RuntimeException runtimeexception)
        {
            throw ExceptionWrapper.wrap(runtimeexception, "in.an(" + ')');
        }
    }

    /**
     * Queues a kind-2 request; priority becomes the new thread's priority.
     */
    public static Slot submitTask(TaskScheduler scheduler, Runnable task, int priority)
    {
        if(scheduler == null)
            scheduler.shutdown(priority);
        return scheduler.enqueueRequest(2, priority, 0, task, (byte)84);
    }

    /**
     * Performs the same steps as shutdown, without wrapping exceptions.
     */
    public static void shutdownStatic(TaskScheduler handler)
    {
        if(handler == null)
        {
            handler.run();
            return;
        }
        synchronized(handler)
        {
            handler.shutdownRequested = true;
            handler.notifyAll();
        }
        try
        {
            // Blocks until the worker leaves its loop, which can wait for a slow socket connect
            // that is already running. An interrupt abandons the wait silently.
            handler.workerThread.join();
        }
        catch(InterruptedException ignored) { }
    }

    /**
     * Kind 1 request; the port travels in the Slot's count field.
     */
    public final Slot requestSocket(String host, int port)
    {
        return enqueueRequest(1, port, 0, host, (byte)104);
    }

    /**
     * Builds and appends a Slot like enqueueRequest, but with no severity check and no exception
     * wrapping. flags goes into count; args is not stored.
     */
    final Slot enqueueTask(int cmd, int flags, int args, Object data)
    {
        Slot task = new Slot();
        task.index = cmd * -921790719;
        task.count = flags;
        task.tag = data;
        synchronized(this)
        {
            // An empty queue has both ends null, so the first Slot becomes both head and tail.
            if(queueTail != null)
            {
                queueTail.next = task;
                queueTail = task;
            } else
            {
                queueHead = task;
                queueTail = task;
            }
            // Called while holding the lock; it wakes the worker if it is blocked in wait() on an
            // empty queue.
            notify();
        }
        return task;
    }

    public final Slot startThread(Runnable runnable, int i)
    {
        return enqueueRequest(2, i, 0, runnable, (byte)21);
    }

    public final Slot requestHostSocket(String host, int port)
    {
        return enqueueRequest(1, port, 0, host, (byte)31);
    }

    public final Slot requestSocketByName(String host, int port)
    {
        return enqueueRequest(1, port, 0, host, (byte)49);
    }

    public final Slot startThreadChecked(Runnable runnable, int i, int dummy)
    {
        try
        {
            return enqueueRequest(2, i, 0, runnable, (byte)27);
        }
        catch(RuntimeException runtimeexception)
        {
            throw ExceptionWrapper.wrap(runtimeexception, "in.ai(" + ')');
        }
    }

    /**
     * Every request path goes through here. severity must exceed 15 when the queue is not empty,
     * and each in-class caller passes a value above 15. flags is not stored.
     */
    final Slot enqueueRequest(int kind, int priority, int flags, Object tag, byte severity)
    {
        Slot request;
        try
        {
            request = new Slot();
            request.index = kind * -921790719;
            request.count = priority;
            request.tag = tag;
            synchronized(this)
            {
                if(queueTail != null)
                    if(severity > 15)
                    {
                        queueTail.next = request;
                        queueTail = request;
                    } else
                    {
                        throw new IllegalStateException();
                    }
                else
                    queueHead = queueTail = request;
                notify();
            }
        }
        catch(RuntimeException runtimeexception)
        {
            throw ExceptionWrapper.wrap(runtimeexception, "in.aj(" + ')');
        }
        return request;
    }

    public final Slot requestSocketWithFlag(String host, int port, short flag)
    {
        try
        {
            return enqueueRequest(1, port, 0, host, (byte)92);
        }
        catch(RuntimeException runtimeexception)
        {
            throw ExceptionWrapper.wrap(runtimeexception, "in.an(" + ')');
        }
    }

    /**
     * After this, the worker exits at its next check of the flag, even if items remain queued. The
     * call blocks until the worker has exited.
     */
    public final void shutdown(int i)
    {
        try
        {
            synchronized(this)
            {
                shutdownRequested = true;
                notifyAll();
            }
            try
            {
                workerThread.join();
            }
            catch(InterruptedException ignored) { }
        }
        catch(RuntimeException runtimeexception)
        {
            throw ExceptionWrapper.wrap(runtimeexception, "in.ap(" + ')');
        }
    }

    public final Slot startThreadDefault(Runnable runnable, int i)
    {
        return enqueueRequest(2, i, 0, runnable, (byte)126);
    }

    /**
     * Runs the same dequeue-and-execute loop as run on the calling thread. Items are removed under
     * the lock, so with the worker also running, each Slot is still taken by only one thread.
     */
    public final void processQueue()
    {
label0:
        do
        {
            Slot latch;
            synchronized(this)
            {
                do
                {
                    // The flag is checked before each dequeue and again after every wake-up, so a
                    // notifyAll from shutdown ends the loop.
                    if(shutdownRequested)
                        break label0;
                    if(queueHead == null)
                        try
                        {
                            wait();
                        }
                        catch(InterruptedException ignored) { }
                    else
                    {
                        latch = queueHead;
                        queueHead = queueHead.next;
                        if(queueHead == null)
                            queueTail = null;
                        break;
                    }
                } while(true);
            }
            try
            {
                // Kinds other than 1, 2 and 4 leave value null but are still marked state 1.
                int cmd = latch.index * 218261761;
                if(1 == cmd)
                    latch.value = new Socket(InetAddress.getByName((String)latch.tag), latch.count);
                else
                if(cmd == 2)
                {
                    Thread thread = new Thread((Runnable)latch.tag);
                    thread.setDaemon(true);
                    thread.start();
                    // The priority is applied after the thread has started, so it may begin
                    // running at the default priority.
                    thread.setPriority(latch.count);
                    latch.value = thread;
                } else
                if(cmd == 4)
                    latch.value = new DataInputStream(((URL)latch.tag).openStream());
                latch.state = 1;
            }
            catch(ThreadDeath death)
            {
                // ThreadDeath is rethrown so a stopped worker really ends. Every other Throwable,
                // such as an unknown host or an I/O failure, is recorded as state 2.
                throw death;
            }
            catch(Throwable error)
            {
                latch.state = 2;
            }
        } while(true);
    }

    /**
     * Runs the same loop as processQueue and run, with the same locking and result states.
     */
    public final void processQueueCopy()
    {
label0:
        do
        {
            Slot task;
            synchronized(this)
            {
                do
                {
                    if(shutdownRequested)
                        break label0;
                    if(queueHead == null)
                        try
                        {
                            wait();
                        }
                        catch(InterruptedException ignored) { }
                    else
                    {
                        task = queueHead;
                        queueHead = queueHead.next;
                        if(queueHead == null)
                            queueTail = null;
                        break;
                    }
                } while(true);
            }
            try
            {
                int cmd = task.index * 218261761;
                if(1 == cmd)
                    task.value = new Socket(InetAddress.getByName((String)task.tag), task.count);
                else
                if(cmd == 2)
                {
                    Thread thread = new Thread((Runnable)task.tag);
                    thread.setDaemon(true);
                    thread.start();
                    thread.setPriority(task.count);
                    task.value = thread;
                } else
                if(cmd == 4)
                    task.value = new DataInputStream(((URL)task.tag).openStream());
                task.state = 1;
            }
            catch(ThreadDeath death)
            {
                throw death;
            }
            catch(Throwable error)
            {
                task.state = 2;
            }
        } while(true);
    }

    @Override
    public final void run()
    {
        try
        {
label0:
            do
            {
                Slot task;
                synchronized(this)
                {
                    do
                    {
                        if(shutdownRequested)
                            break label0;
                        if(queueHead == null)
                            try
                            {
                                wait();
                            }
                            catch(InterruptedException ignored) { }
                        else
                        {
                            task = queueHead;
                            queueHead = queueHead.next;
                            if(queueHead == null)
                                queueTail = null;
                            break;
                        }
                    } while(true);
                }
                try
                {
                    int cmd = task.index * 218261761;
                    if(1 == cmd)
                        task.value = new Socket(InetAddress.getByName((String)task.tag), task.count);
                    else
                    if(cmd == 2)
                    {
                        Thread thread = new Thread((Runnable)task.tag);
                        thread.setDaemon(true);
                        thread.start();
                        thread.setPriority(task.count);
                        task.value = thread;
                    } else
                    if(cmd == 4)
                        task.value = new DataInputStream(((URL)task.tag).openStream());
                    task.state = 1;
                }
                catch(ThreadDeath death)
                {
                    throw death;
                }
                catch(Throwable error)
                {
                    task.state = 2;
                }
            } while(true);
        }
        catch(RuntimeException runtimeexception)
        {
            throw ExceptionWrapper.wrap(runtimeexception, "in.run(" + ')');
        }
    }

    static final int TASK_SOCKET_KIND = 1;
    static final int TASK_THREAD_KIND = 2;
    public static final int TASK_PRIORITY = 4;
    static final int TASK_STREAM_KIND = 4;
    static final int TASK_TIMEOUT = 60;
    /**
     * Head of the pending FIFO; queueHead and queueTail are both null when the queue is empty.
     */
    Slot queueHead;
    Slot queueTail;
    /**
     * Set only by the shutdown methods and read by the worker loop; once set, the worker stops.
     */
    boolean shutdownRequested;
    Thread workerThread;
    /**
     * Static, yet the constructor writes it, so the last scheduler built decides its value.
     */
    public static String javaVendor;
    static IntRect pendingTasks;
    static PaletteSprite workers[];
    public static int lastErrorCode;
}
