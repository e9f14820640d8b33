/*
 * Runs one buffer load on a private single-thread executor and lets callers poll or block on its
 * Future, alongside static helpers for world-list parsing and queue access. The constructor
 * submits a TaskWrapper at once, so loadTask is set before any status or result method is called.
 * The several isDone and get wrappers behave alike. The shutdown methods null the executor, so
 * they must come after the last submission. loadDefinitions is meant to be polled: one call starts
 * a fetch into Point2.cache, and a later call parses the finished bytes into ObjectPair.entries.
 */
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ClientLoader {

    final Buffer2 buffer;
    final BufferCodec listener;
    /**
     * There is a single worker, so a task submitted by startLoad waits behind any unfinished one,
     * and loadTask then refers only to the newest.
     */
    ExecutorService executor = Executors.newSingleThreadExecutor();
    Future loadTask;
    static int[][] lookupTable;
    static final int retryLimit = 20;
    static boolean loaded;
    static Definition[] definitions;


    public ClientLoader(Buffer2 buffer, BufferCodec listener) {
        this.buffer = buffer;
        this.listener = listener;
        this.initLoad((byte)8);
    }


    static Projector lookupEntry(int groupKey, int entryKey, byte unused) {
        try {
            // A missing key or a group of another type surfaces as a RuntimeException, which is
            // rewrapped with a label below.
            return ((EntryGroup) ObjectRegistry.groupsByKey.get(groupKey)).lookup(entryKey, (byte) 21);
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "am.ai(" + ')');
        }
    }

    static boolean loadDefinitions(int check) {
        try {
            try {
                // Two-phase poll: with no fetch in progress this call only starts one and returns
                // false; parsing happens on a later call.
                if(Point2.cache == null) {
                    // A check value other than -3407872 throws here, but the inner catch turns
                    // that into a printed trace and a false return.
                    if(check != -3407872) {
                        throw new IllegalStateException();
                    }

                    Point2.cache = ResourceFetcher.enqueueLoad(PositionState.sharedCache, new URL(Account.worldListUrl), 2089531643);
                } else if(UrlResource.isPendingFor(Point2.cache, -520081333)) {
                    if(check != -3407872) {
                        throw new IllegalStateException();
                    }

                    byte[] data = Point2.cache.getBuffer(-257518754);
                    Buffer2 reader = new Buffer2(data);
                    // The leading int is read and discarded only to advance the reader.
                    Buffer2.readInt(reader, 1687107415);   //read int
                    // The count is stored scaled by one constant and used through another product;
                    // the array size and loop bound use that same expression.
                    WorldEntry.worldCount = reader.readUnsignedShort(1278043889) * 163776141;
                    ObjectPair.entries = new WorldEntry[WorldEntry.worldCount * 642460741];

                    for(int index = 0; index < WorldEntry.worldCount * 642460741; ++index) {
                        if(check != -3407872) {
                            throw new IllegalStateException();
                        }

                        WorldEntry[] entries = ObjectPair.entries;
                        WorldEntry created = new WorldEntry();
                        entries[index] = created;
                        WorldEntry entry = entries[index];
                        entry.id = reader.readUnsignedShort(534100699) * 1184471695;
                        entry.flags = Buffer2.readInt(reader, 1687107415) * -1729452839;
                        entry.address = reader.readJStringAlt((byte) 28);
                        entry.activity = reader.readJStringAlt((byte) -88);
                        entry.location = Buffer2.readUnsignedByte(reader, (byte) -40) * 1100859011;
                        entry.playerCount = reader.readShort(1189396039) * 1690272959;
                        entry.postWorldListLoad(-1);
                        entry.index = -139077335 * index;
                    }

                    // Sorts the whole array in place by the shared column and direction settings,
                    // then clears the cache so the next poll starts a new fetch.
                    ItemStateSender.sortByKeys(ObjectPair.entries, 0, ObjectPair.entries.length - 1, WorldEntry.sortColumns, WorldEntry.sortDirections, 1821660914);
                    Point2.cache = null;
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Dropping the cache after any error makes the next call fetch again rather than
                // reread the same data.
                Point2.cache = null;
            }

            return false;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "am.ap(" + ')');
        }
    }

    public static LinkableNode takeHead(RequestQueue queue) {
        if(queue == null) {
            // deliberately raises a NullPointerException
            queue.clear();
        }
        // The queue is circular around a sentinel, so a head equal to the sentinel means empty and
        // gives null.
        LinkableNode head = queue.sentinel.next;
        if (head == queue.sentinel) {
            return null;
        }
        StartSongTask.unlinkNode(head);
        return head;
    }

    public static  RequestQueue getClient(int unused) {
        try {
            return client.requestQueue;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "am.jl(" + ')');
        }
    }

    public boolean isReady() {
        return this.loadTask.isDone();
    }

    public boolean isComplete() {
        return this.loadTask.isDone();
    }

    public Buffer2 getResult() {
        try {
            // Blocks until the task ends; interruption, cancellation or a task exception all yield
            // null, so null does not say which happened.
            return (Buffer2)this.loadTask.get();
        } catch (Exception e) {
            return null;
        }
    }

    void startLoad() {
        this.loadTask = this.executor.submit(new TaskWrapper(this, this.buffer, this.listener));
    }

    public void close() {
        this.executor.shutdown();
        // Nulling the executor makes any later startLoad or initLoad throw NullPointerException.
        this.executor = null;
    }

    void initLoad(byte unused) {
        try {
            this.loadTask = this.executor.submit(new TaskWrapper(this, this.buffer, this.listener));
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "am.ai(" + ')');
        }
    }

    public void stop(int unused) {
        try {
            this.executor.shutdown();
            this.executor = null;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "am.aj(" + ')');
        }
    }

    public boolean isFinished() {
        return this.loadTask.isDone();
    }

    public Buffer2 awaitResult(short unused) {
        try {
            return (Buffer2)this.loadTask.get();
        } catch (Exception e) {
            return null;
        }
    }

    public boolean hasFinished(short unused) {
        try {
            return this.loadTask.isDone();
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "am.ap(" + ')');
        }
    }

    public Buffer2 fetchResult() {
        try {
            return (Buffer2)this.loadTask.get();
        } catch (Exception e) {
            return null;
        }
    }

    public void dispose() {
        this.executor.shutdown();
        this.executor = null;
    }
}
