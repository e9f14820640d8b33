package unnamed;

/**
 * A store job on RequestPump's queue. State 0 writes data to store under key; state 1 reads key
 * back into data and moves the job to RequestPump.completedQueue for owner. state is held scaled
 * (read as state * 960110547).
 */
public class LoadRequest extends LinkableNode {
    int state;
    long key;
    byte[] data;
    FileStore store;
    CacheGroup owner;

    /**
     * A shared archive handle that UrlHolder.resetAll releases when set.
     */
    static CacheGroup request;
}
