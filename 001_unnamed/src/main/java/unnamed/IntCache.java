/*
 * Maps int ids to values read back as ints. Each read is answered from a HashMap of CacheKey2
 * wrappers when the id has one, and otherwise from the QueueOps fallback given to the constructor.
 * The map is created on the first put, so until then every read goes to the fallback and iteration
 * yields nothing. Results are unboxed from Integer, so a non-Integer value fails with
 * ClassCastException and a null one with NullPointerException.
 */
package unnamed;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class IntCache implements IntStore {

    /**
     * Keys are the ids boxed to Integer; each value is the CacheKey2 built for that id.
     */
    Map entries;
    final QueueOps fallback;

    public IntCache(QueueOps fallback) {
        this.fallback = fallback;
    }

    @Override
    public int getInt(int id) {
        if (entries != null) {
            // A present wrapper is returned without asking the fallback, so a put shadows the
            // fallback's value for that id.
            CacheKey2 entry = (CacheKey2) entries.get(id);
            if (entry != null) {
                return (Integer) entry.payload;
            }
        }

        return (Integer) fallback.getPair(id, 1462870495);
    }

    @Override
    public int getIntOrDefault(int id) {
        if (this.entries != null) {
            CacheKey2 entry = (CacheKey2) this.entries.get(id);
            if (entry != null) {
                return (Integer) entry.payload;
            }
        }

        return (Integer) this.fallback.getPair(id, 1613440297);
    }

    @Override
    public int getIntFast(int id) {
        if (entries != null) {
            CacheKey2 entry = (CacheKey2) entries.get(id);
            if (entry != null) {
                return (Integer) entry.payload;
            }
        }

        return (Integer) this.fallback.getPair(id, 1026051629);
    }

    @Override
    public int getIntChecked(int id, byte check) {
        try {
            if (this.entries != null) {
                CacheKey2 entry = (CacheKey2) this.entries.get(id);
                if (entry != null) {
                    // The check is tested only on a map hit; a miss goes to the fallback whatever
                    // its value.
                    if (check != 16)
                        throw new IllegalStateException();

                    return (Integer) entry.payload;
                }
            }

            return (Integer) this.fallback.getPair(id, 2094088981);
        } catch (RuntimeException runtimeException) {
            throw ErrorWrapper.wrap(runtimeException, "vi.ap()");
        }
    }

    @Override
    public void putValue(int id, Object value) {
        // Updating an id replaces the payload in its existing CacheKey2, so the map never holds
        // two wrappers for one id.
        if (entries == null) {
            this.entries = new HashMap();
            this.entries.put(id, new CacheKey2(id, value));
        } else {
            CacheKey2 entry = (CacheKey2) this.entries.get(id);
            if (entry == null) {
                this.entries.put(id, new CacheKey2(id, value));
            } else {
                entry.payload = value;
            }
        }

    }

    @Override
    public void putValueChecked(int id, Object value, byte check) {
        try {
            if (entries == null) {
                // With a check of 14 or more, a first put throws, a new id in an existing map is
                // skipped without error, and an existing id is still updated.
                if (check >= 14)
                    throw new IllegalStateException();

                this.entries = new HashMap();
                this.entries.put(id, new CacheKey2(id, value));
            } else {
                CacheKey2 entry = (CacheKey2) this.entries.get(id);
                if (entry == null) {
                    if (check >= 14)
                        return;

                    this.entries.put(id, new CacheKey2(id, value));
                } else {
                    entry.payload = value;
                }
            }
        } catch (RuntimeException runtimeException) {
            throw ErrorWrapper.wrap(runtimeException, "vi.aj()");
        }
    }

    public Iterator valueIterator() {
        // Iterates the CacheKey2 wrappers, not their payloads.
        return entries == null ? Collections.emptyList().iterator() : this.entries.values().iterator();
    }

    @Override
    public Iterator iterator() {
        try {
            return entries == null ? Collections.EMPTY_LIST.iterator() : this.entries.values().iterator();
        } catch (RuntimeException runtimeException) {
            throw ErrorWrapper.wrap(runtimeException, "vi.iterator()");
        }
    }
}
