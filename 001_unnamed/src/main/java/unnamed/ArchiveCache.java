/*
 * Looks up FixedPointEffect entries by int id for one archive group. Each find method locks the
 * cache and probes it with ObjectCache.findStatic. On a miss it reads the id's file from the
 * archive, decodes it into a new entry and stores it with putOne before returning it. findEntry,
 * findEntryByKey and findEntryOrNull share that path and the same long keys, so an entry loaded by
 * one is seen by the others. clearCache, clear and flush empty the cache under the same lock, so
 * later lookups read and decode again.
 */
package unnamed;

import java.util.Iterator;

/**
 * Caches decoded FixedPointEffect entries by id for one archive group, in an ObjectCache created with 64.
 * The super constructor gets the group's file count, or 0 when archive is null.
 */
public class ArchiveCache extends ConfigBase implements Renderable2 {

    /**
     * Every access to this field in the class holds its monitor, so a lookup's probe, load and put
     * form one step with respect to other lookups and clears in this class.
     */
    final ObjectCache cache;
    final Archive archiveStore;
    final int archiveId;

    public ArchiveCache(Client2 client, int archiveIndex, Language scene, Archive archive) {
        super(client, scene, archive != null ? archive.getFileCount(archiveIndex, -1833611322) : 0);
        this.cache = new ObjectCache(64);
        this.archiveStore = archive;
        // Stored multiplied by a constant; each read below multiplies it by a second constant
        // before passing it to Archive.getFile.
        this.archiveId = archiveIndex * 1316236267;
    }

    @Override
    protected ColorCache findEntry(int entityId) {
        // Loading inside the lock means two threads missing on the same id do not both decode it:
        // the second waits and then finds the first one's entry.
        synchronized (this.cache) {
            long key = entityId;
            FixedPointEffect entry = (FixedPointEffect) ObjectCache.findStatic(this.cache, key);
            if (entry == null) {
                entry = this.loadAndDecode(entityId, -1143491372);
                // A file missing from the archive still yields an undecoded FixedPointEffect, and it is
                // cached, so later lookups for that id do not read the archive again.
                this.cache.putOne(entry, key);
            }

            return entry;
        }
    }

    @Override
    protected ColorCache findEntryByKey(int entityId) {
        synchronized (this.cache) {
            long key = entityId;
            FixedPointEffect entry = (FixedPointEffect) ObjectCache.findStatic(this.cache, key);
            if (entry == null) {
                entry = this.loadAndDecode(entityId, -1143491372);
                this.cache.putOne(entry, key);
            }

            return entry;
        }
    }

    @Override
    protected ColorCache findEntryOrNull(int entityId, int check) {
        try {
            synchronized (this.cache) {
                long key = entityId;
                FixedPointEffect entry = (FixedPointEffect) ObjectCache.findStatic(this.cache, key);
                if (entry == null) {
                    // The check is tested only on a miss, so a wrong value still returns an entry
                    // that is already cached and throws only when a load is needed.
                    if (check != 1059633187)
                        throw new IllegalStateException();

                    entry = this.loadAndDecode(entityId, -1143491372);
                    this.cache.putOne(entry, key);
                }

                return entry;
            }
        } catch (RuntimeException runtimeException) {
            // putOne runs only after loadAndDecode returns, so a failure while reading or decoding
            // leaves no entry behind and the next lookup tries again.
            throw ErrorWrapper.wrap(runtimeException, "vh.ap()");
        }
    }

    /**
     * Reads and decodes through the given instance's archive without touching its cache, so the
     * result is never stored and each call decodes afresh.
     */
    public static FixedPointEffect loadFromStore(ArchiveCache archiveCache, int id) {
        byte[] data = Archive.getFile(archiveCache.archiveStore, archiveCache.archiveId * -64969533, id, -138984167);
        FixedPointEffect effect = new FixedPointEffect(id);
        if (data != null) {
            ColorCache.decode(effect, new PacketBuffer2(data), 1690884324);
        }

        return effect;
    }

    /**
     * Same read and decode as loadAndDecode but without its check or exception wrapping; the
     * result is not cached.
     */
    FixedPointEffect loadGroup(int id) {
        byte[] data = Archive.getFile(this.archiveStore, archiveId * -64969533, id, -138984167);
        FixedPointEffect effect = new FixedPointEffect(id);
        if (data != null) {
            ColorCache.decode(effect, new PacketBuffer2(data), 1042052084);
        }

        return effect;
    }

    /**
     * Always returns a new FixedPointEffect for id. It is decoded only when the archive returned bytes,
     * and a wrong check throws only in that case.
     */
    FixedPointEffect loadAndDecode(int id, int check) {
        try {
            byte[] data = Archive.getFile(this.archiveStore, this.archiveId * -64969533, id, -138984167);
            FixedPointEffect table = new FixedPointEffect(id);
            if (data != null) {
                if (check != -1143491372)
                    throw new IllegalStateException();

                ColorCache.decode(table, new PacketBuffer2(data), 1171517870);
            }

            return table;
        } catch (RuntimeException runtimeException) {
            throw ErrorWrapper.wrap(runtimeException, "vh.ak()");
        }
    }

    FixedPointEffect loadEntry(int id) {
        byte[] data = Archive.getFile(archiveStore, archiveId * -64969533, id, -138984167);
        FixedPointEffect table = new FixedPointEffect(id);
        if (data != null) {
            ColorCache.decode(table, new PacketBuffer2(data), 1867538252);
        }

        return table;
    }

    FixedPointEffect loadCopy(int id) {
        byte[] data = Archive.getFile(archiveStore, archiveId * -64969533, id, -138984167);
        FixedPointEffect table = new FixedPointEffect(id);
        if (data != null) {
            ColorCache.decode(table, new PacketBuffer2(data), 977211193);
        }

        return table;
    }

    public static void clearCache(ArchiveCache cache) {
        synchronized (cache.cache) {
            cache.cache.clear();
        }
    }

    public void clear() {
        synchronized (this.cache) {
            this.cache.clear();
        }
    }

    /**
     * The byte argument is not read; the effect is the same as clear().
     */
    public void flush(byte check) {
        try {
            synchronized (this.cache) {
                this.cache.clear();
            }
        } catch (RuntimeException runtimeException) {
            throw ErrorWrapper.wrap(runtimeException, "vh.az()");
        }
    }

    public Iterator entries() {
        return new EntryIterator(this);
    }

    public Iterator valueIterator() {
        return new EntryIterator(this);
    }

    @Override
    public Iterator iterator() {
        try {
            return new EntryIterator(this);
        } catch (RuntimeException runtimeException) {
            throw ErrorWrapper.wrap(runtimeException, "vh.iterator()");
        }
    }

    /**
     * Hands back the grid's own visited array, not a copy, so writes to the result change the
     * grid.
     */
    public static int[] getIndexArray(PathGrid grid) {
        return grid.visited;
    }

}
