/*
 * Keeps per-source loot totals and a bounded list of individual drops, and serialises both along
 * with two ignore lists. A drop is opened by addSource, or implicitly by addOwnedEvent. Within one
 * game tick, items with the same name and unique identifier are folded into that drop through
 * currentTickBatches until nextGameTick clears it. recordLoot instead attaches items to the newest
 * drop with a matching identifier. Every item adds to its source's running totals, and to a drop
 * only while trimDrops has kept that drop; all public methods synchronise on the ledger.
 */
package com.lanvitix.mobile.compat;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Loot ledger indexed by source name, keeping per-drop batches up to the drop
 * limit and ignore patterns for loot and sources.
 */
public final class SourceIndexedLootLedger
{
    /**
     * Written first by writeTo; readFrom refuses any other value.
     */
    private static final int FORMAT_VERSION = 2;
    /**
     * Caps the row counts read back and the drop limit.
     */
    private static final int MAX_ROWS = 100000;

    /**
     * Running totals for one source name: count is how many drops were opened for it, items maps
     * item id to summed quantity in first-seen order, and modified is in epoch seconds.
     */
    public static final class Source
    {
        public final int id;
        public final String name;
        public final int category;
        public final int level;
        public int count;
        public long modified;
        public final Map<Integer, Long> items = new LinkedHashMap<>();
        Source(int id, String name, int category, int level)
        {
            this.id = id;
            this.name = name;
            this.category = category;
            this.level = level;
        }
    }

    /**
     * One drop event, copying the source id and name at creation so it outlives a deleted source;
     * items holds only what was added while the drop was still stored.
     */
    public static final class Drop
    {
        public final int id;
        public final int sourceId;
        public final String sourceName;
        public final int uniqueIdentifier;
        public long modified;
        public final Map<Integer, Long> items = new LinkedHashMap<>();
        Drop(int id, Source source, int uniqueIdentifier)
        {
            this.id = id;
            this.sourceId = source.id;
            this.sourceName = source.name;
            this.uniqueIdentifier = uniqueIdentifier;
        }

        Drop(int id, int sourceId, String sourceName, int uniqueIdentifier)
        {
            this.id = id;
            this.sourceId = sourceId;
            this.sourceName = sourceName;
            this.uniqueIdentifier = uniqueIdentifier;
        }
    }

    /**
     * names and sources index the same Source objects by name and by id, and both must be updated
     * together.
     */
    private final Map<String, Source> names = new LinkedHashMap<>();
    private final Map<Integer, Source> sources = new LinkedHashMap<>();
    /**
     * Insertion order equals id order, so trimDrops evicts the oldest drop first.
     */
    private final Map<Integer, Drop> drops = new LinkedHashMap<>();
    /**
     * The key is the name, a colon and the unique identifier, e.g. "Goblin:7"; entries live only
     * until nextGameTick.
     */
    private final Map<String, Drop> currentTickBatches = new LinkedHashMap<>();
    /**
     * Next ids to hand out; they only grow, and readFrom requires them to exceed every stored id.
     */
    private int nextSource = 1;
    private int nextDrop = 1;
    /**
     * Maximum number of stored drops; with 0 none are kept, so items then reach only the source
     * totals.
     */
    private int dropLimit = 20;
    /**
     * Ignore patterns keyed by ascending id, with each text stored once.
     */
    private final Map<Integer, String> ignoredLoot = new LinkedHashMap<>();
    private final Map<Integer, String> ignoredSources = new LinkedHashMap<>();
    private int nextIgnoredLoot = 1;
    private int nextIgnoredSource = 1;

    /**
     * The field order here must match readFrom exactly: header numbers, sources, drops, then each
     * ignore list preceded by its next id.
     */
    public synchronized void writeTo(DataOutput out) throws IOException
    {
        out.writeInt(FORMAT_VERSION);
        out.writeInt(nextSource);
        out.writeInt(nextDrop);
        out.writeInt(dropLimit);
        out.writeInt(sources.size());
        for (Source source : sources.values())
        {
            out.writeInt(source.id);
            out.writeUTF(source.name);
            out.writeInt(source.category);
            out.writeInt(source.level);
            out.writeInt(source.count);
            out.writeLong(source.modified);
            writeItems(out, source.items);
        }
        out.writeInt(drops.size());
        for (Drop drop : drops.values())
        {
            out.writeInt(drop.id);
            out.writeInt(drop.sourceId);
            out.writeUTF(drop.sourceName);
            out.writeInt(drop.uniqueIdentifier);
            out.writeLong(drop.modified);
            writeItems(out, drop.items);
        }
        out.writeInt(nextIgnoredLoot);
        writePatterns(out, ignoredLoot);
        out.writeInt(nextIgnoredSource);
        writePatterns(out, ignoredSources);
    }

    public static SourceIndexedLootLedger readFrom(DataInput in) throws IOException
    {
        if (in.readInt() != FORMAT_VERSION) throw new IOException("Unknown local ledger format");
        SourceIndexedLootLedger ledger = new SourceIndexedLootLedger();
        // Sequence counters are read before the rows they must exceed, and are checked against
        // them at the end.
        ledger.nextSource = requirePositive(in.readInt());
        ledger.nextDrop = requirePositive(in.readInt());
        ledger.dropLimit = requireBounded(in.readInt(), MAX_ROWS);
        final int sourceCount = requireBounded(in.readInt(), MAX_ROWS);
        int maxSource = 0;
        for (int i = 0; i < sourceCount; i++)
        {
            final int id = requirePositive(in.readInt());
            final String name = in.readUTF();
            if (name.isEmpty()) throw new IOException("Empty local source name");
            final Source source = new Source(id, name, in.readInt(), in.readInt());
            // Bounding by Integer.MAX_VALUE only rejects negatives.
            source.count = requireBounded(in.readInt(), Integer.MAX_VALUE);
            source.modified = requireNonnegative(in.readLong());
            readItems(in, source.items);
            // A repeated id or name throws, which keeps sources and names one-to-one.
            if (ledger.sources.put(id, source) != null || ledger.names.put(name, source) != null)
                throw new IOException("Duplicate local source");
            maxSource = Math.max(maxSource, id);
        }
        final int dropCount = requireBounded(in.readInt(), MAX_ROWS);
        int maxDrop = 0;
        for (int i = 0; i < dropCount; i++)
        {
            final int id = requirePositive(in.readInt());
            final int sourceId = requirePositive(in.readInt());
            final String name = in.readUTF();
            if (name.isEmpty()) throw new IOException("Empty local drop source");
            final Drop drop = new Drop(id, sourceId, name, in.readInt());
            drop.modified = requireNonnegative(in.readLong());
            readItems(in, drop.items);
            if (ledger.drops.put(id, drop) != null) throw new IOException("Duplicate local drop");
            maxDrop = Math.max(maxDrop, id);
        }
        ledger.nextIgnoredLoot = requirePositive(in.readInt());
        readPatterns(in, ledger.ignoredLoot, ledger.nextIgnoredLoot);
        ledger.nextIgnoredSource = requirePositive(in.readInt());
        readPatterns(in, ledger.ignoredSources, ledger.nextIgnoredSource);
        // Final consistency check: counters above every loaded id and no more drops than the
        // stored limit; e.g. nextDrop 5 with a stored drop of id 5 fails.
        if (ledger.nextSource <= maxSource || ledger.nextDrop <= maxDrop || ledger.drops.size() > ledger.dropLimit)
            throw new IOException("Invalid local ledger sequence/limit");
        return ledger;
    }

    private static void writeItems(DataOutput out, Map<Integer, Long> items) throws IOException
    {
        out.writeInt(items.size());
        for (Map.Entry<Integer, Long> item : items.entrySet())
        {
            out.writeInt(item.getKey());
            out.writeLong(item.getValue());
        }
    }

    /**
     * Item ids must be non-negative and quantities strictly positive, since 0 passes
     * requireNonnegative but is rejected here; a repeated id throws.
     */
    private static void readItems(DataInput in, Map<Integer, Long> items) throws IOException
    {
        final int count = requireBounded(in.readInt(), MAX_ROWS);
        for (int i = 0; i < count; ++i)
        {
            final int id = requireBounded(in.readInt(), Integer.MAX_VALUE);
            final long quantity = requireNonnegative(in.readLong());
            if (quantity == 0 || items.put(id, quantity) != null) throw new IOException("Invalid local item row");
        }
    }

    private static void writePatterns(DataOutput out, Map<Integer, String> patterns) throws IOException
    {
        out.writeInt(patterns.size());
        for (Map.Entry<Integer, String> pattern : patterns.entrySet())
        {
            out.writeInt(pattern.getKey());
            out.writeUTF(pattern.getValue());
        }
    }

    /**
     * Ids must be positive and below the saved counter, and both id and text must be unique,
     * matching what the ignore add methods produce.
     */
    private static void readPatterns(DataInput in, Map<Integer, String> patterns, int nextId) throws IOException
    {
        final int count = requireBounded(in.readInt(), MAX_ROWS);
        for (int i = 0; i < count; ++i)
        {
            final int id = requirePositive(in.readInt());
            final String value = in.readUTF();
            if (id >= nextId || patterns.containsValue(value) || patterns.put(id, value) != null)
                throw new IOException("Invalid local ignore row");
        }
    }

    private static int requirePositive(int value) throws IOException
    {
        if (value <= 0) throw new IOException("Invalid local row ID");
        return value;
    }

    private static int requireBounded(int value, int max) throws IOException
    {
        if (value < 0 || value > max) throw new IOException("Invalid local row count/value");
        return value;
    }

    private static long requireNonnegative(long value) throws IOException
    {
        if (value < 0) throw new IOException("Invalid local quantity/time");
        return value;
    }

    /**
     * Items in the same tick for the same name and identifier land in one drop, and the first call
     * creates that drop through addSource with category and level -1, which also creates the
     * source if it is new. Example: two calls for "Goblin" with id 7 in one tick make one drop
     * holding both items, and a third call after nextGameTick opens a second drop.
     */
    public synchronized void addOwnedEvent(String name, int itemId, int qty, int uniqueIdentifier)
    {
        if (name == null || name.isEmpty() || itemId < 0 || qty <= 0)
            throw new IllegalArgumentException("Invalid actual loot event");
        final String batchKey = name + ":" + uniqueIdentifier;
        Drop batch = currentTickBatches.get(batchKey);
        if (batch == null)
        {
            addSource(name, -1, -1, uniqueIdentifier);
            batch = currentTickBatches.get(batchKey);
        }
        Source source = names.get(name);
        // If the limit has already trimmed the new drop away, addItem still credits the source but
        // skips the drop.
        addItem(source, batch, itemId, qty);
    }

    /**
     * Each call opens a new drop and makes it the batch for its name and identifier, replacing any
     * earlier batch under that key in this tick.
     */
    public synchronized void addSource(String name, int category, int level, int uniqueIdentifier)
    {
        if (name == null || name.isEmpty())
            throw new IllegalArgumentException("Invalid actual source notification");
        Source source = names.get(name);
        if (source == null)
        {
            source = new Source(nextSource++, name, category, level);
            names.put(name, source);
            sources.put(source.id, source);
        }
        // For an existing source the increment is checked before any drop is made, so an
        // overflowing count throws with no drop recorded.
        int newCount = Math.addExact(source.count, 1);
        final Drop drop = new Drop(nextDrop++, source, uniqueIdentifier);
        drops.put(drop.id, drop);
        currentTickBatches.put(name + ":" + uniqueIdentifier, drop);
        source.count = newCount;
        // The source and the drop share one timestamp in whole seconds.
        source.modified = drop.modified = System.currentTimeMillis() / 1000L;
        trimDrops();
    }

    /**
     * Unlike addOwnedEvent, this never opens a drop. The source must already exist by name, and
     * the item goes to the newest stored drop whose identifier matches across all sources' drops,
     * or only to the source totals when none matches.
     */
    public synchronized void recordLoot(String name, int itemId, int qty, int uniqueIdentifier)
    {
        if (name == null || itemId < 0 || qty <= 0)
            throw new IllegalArgumentException("Invalid actual item loot notification");
        final Source source = names.get(name);
        if (source == null)
            throw new IllegalStateException("Genuine source notification missing for item loot");
        List<Drop> matching = new ArrayList<>();
        for (Drop drop : drops.values())
        {
            if (drop.uniqueIdentifier == uniqueIdentifier)
            {
                matching.add(drop);
            }
        }
        // Newest matching drop first
        Collections.sort(matching, Comparator.comparingLong((Drop drop) -> drop.modified).reversed());
        Drop drop = matching.isEmpty() ? null : matching.get(0);

        addItem(source, drop, itemId, qty);
    }

    /**
     * Both sums use addExact before any put, so an overflow throws and leaves both maps unchanged;
     * the drop is written only while drops still holds it.
     */
    private void addItem(Source source, Drop drop, int itemId, int qty)
    {
        final boolean inSource = source.items.containsKey(itemId);
        final long sourceQuantity = Math.addExact(inSource ? source.items.get(itemId) : 0L, qty);
        final long dropQuantity = drop == null ? 0 : Math.addExact(drop.items.containsKey(itemId)
            ? drop.items.get(itemId) : 0L, qty);
        source.items.put(itemId, sourceQuantity);
        if (drop != null && drops.containsKey(drop.id)) drop.items.put(itemId, dropQuantity);
    }

    /**
     * Ends the batching window, so the next owned event for any name opens a fresh drop.
     */
    public synchronized void nextGameTick()
    {
        currentTickBatches.clear();
    }

    /**
     * Counts sources with a non-zero drop count; sources loaded with count 0 are not included.
     */
    public synchronized int sourceNameCount()
    {
        int count = 0;
        for (Source source : sources.values()) if (source.count != 0) ++count;
        return count;
    }

    public synchronized int sourceCount(String name)
    {
        final Source source = names.get(name);
        return source == null ? 0 : source.count;
    }

    /**
     * Unknown names give 0 here, and unknown ids give an empty string in sourceName and dropName.
     */
    public synchronized int sourceId(String name)
    {
        final Source source = names.get(name);
        return source == null ? 0 : source.id;
    }

    public synchronized String sourceName(int sourceId)
    {
        final Source source = sources.get(sourceId);
        return source == null ? "" : source.name;
    }

    public synchronized String dropName(int dropId)
    {
        final Drop drop = drops.get(dropId);
        return drop == null ? "" : drop.sourceName;
    }

    public synchronized Source requireSource(int sourceId)
    {
        final Source source = sources.get(sourceId);
        if (source == null) throw new IllegalArgumentException("Unknown genuine loot-source ID");
        return source;
    }

    /**
     * Copies the list, but the Source and Drop objects are shared and can still be changed through
     * their public fields.
     */
    public synchronized List<Source> sourceRows()
    {
        return new ArrayList<>(sources.values());
    }

    public synchronized List<Drop> dropRows()
    {
        return new ArrayList<>(drops.values());
    }

    public synchronized int getDropLimit()
    {
        return dropLimit;
    }

    /**
     * A negative limit throws, a large one is capped at MAX_ROWS, and lowering the limit evicts
     * the oldest drops at once.
     */
    public synchronized void setDropLimit(int limit)
    {
        if (limit < 0) throw new IllegalArgumentException("Negative native drop limit");
        dropLimit = Math.min(limit, MAX_ROWS);
        trimDrops();
    }

    /**
     * Removes from the front of the insertion-ordered map; e.g. with limit 20 and 22 drops, the
     * two lowest ids go.
     */
    private void trimDrops()
    {
        while (drops.size() > dropLimit)
        {
            final Iterator<Integer> oldest = drops.keySet().iterator();
            final Integer id = oldest.next();
            drops.remove(id);
        }
    }

    public synchronized int itemCountByName(String name)
    {
        final Source source = names.get(name);
        return source == null ? 0 : source.items.size();
    }

    public synchronized int itemCountByDrop(int dropId)
    {
        final Drop drop = drops.get(dropId);
        return drop == null ? 0 : drop.items.size();
    }

    public synchronized int[] itemByName(String name, int oneBasedIndex)
    {
        final Source source = names.get(name);
        return itemAt(source == null ? null : source.items, oneBasedIndex);
    }

    public synchronized int[] itemByDrop(int dropId, int oneBasedIndex)
    {
        final Drop drop = drops.get(dropId);
        return itemAt(drop == null ? null : drop.items, oneBasedIndex);
    }

    /**
     * Items are ordered by id, not by insertion, for one-based lookup; e.g. {995=1000, 526=1} at
     * index 1 gives {526, 1}. An out-of-range index or a missing map gives {-1, -1}, and a
     * quantity above Integer.MAX_VALUE is reported as -1.
     */
    private static int[] itemAt(Map<Integer, Long> map, int oneBasedIndex)
    {
        if (map == null || oneBasedIndex < 1 || oneBasedIndex > map.size()) return new int[]{-1, -1};
        final List<Integer> keys = new ArrayList<>(map.keySet());
        Collections.sort(keys);
        final int id = keys.get(oneBasedIndex - 1);
        final long quantity = map.get(id);
        return new int[]{id, quantity > Integer.MAX_VALUE ? -1 : (int) quantity};
    }

    /**
     * Removes the source from both indexes and drops any open batch with that name, so a later
     * event for the name creates a new source with a new id; stored drops keep their copied name.
     */
    public synchronized void deleteByName(String name)
    {
        final Source source = names.remove(name);
        if (source != null)
        {
            sources.remove(source.id);
        }
        currentTickBatches.entrySet().removeIf(entry -> entry.getValue().sourceName.equals(name));
    }

    /**
     * Once a drop is removed, later items for its batch are no longer recorded on it, though they
     * still count toward the source.
     */
    public synchronized void deleteByDrop(int dropId)
    {
        drops.remove(dropId);
    }

    /**
     * Adds the text once under a new id; ids are never reused, even after a delete.
     */
    public synchronized void ignoreLootAdd(String name)
    {
        if (name == null) throw new IllegalArgumentException("Null ignore pattern");
        if (!ignoredLoot.containsValue(name)) ignoredLoot.put(nextIgnoredLoot++, name);
    }

    public synchronized void ignoreLootDelete(String name)
    {
        // Text values are unique, so this removes at most the one matching entry.
        ignoredLoot.values().remove(name);
    }

    public synchronized int ignoreLootCount()
    {
        return ignoredLoot.size();
    }

    /**
     * Looks up by id, not by position; ids left empty by deletes return an empty string.
     */
    public synchronized String ignoreLootGet(int id)
    {
        final String value = ignoredLoot.get(id);
        return value == null ? "" : value;
    }

    public synchronized void ignoreSourceAdd(String name)
    {
        if (name == null) throw new IllegalArgumentException("Null ignore pattern");
        if (!ignoredSources.containsValue(name)) ignoredSources.put(nextIgnoredSource++, name);
    }

    public synchronized void ignoreSourceDelete(String name)
    {
        ignoredSources.values().remove(name);
    }

    public synchronized int ignoreSourceCount()
    {
        return ignoredSources.size();
    }

    public synchronized String ignoreSourceGet(int id)
    {
        final String value = ignoredSources.get(id);
        return value == null ? "" : value;
    }
}
