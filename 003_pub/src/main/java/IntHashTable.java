/*
 * Maps each int key to its position in the array given to the constructor, using an
 * open-addressing table of key and index pairs with linear probing. The table is sized so that at
 * least one pair stays empty, and reaching an empty pair is what ends each lookup loop. The lookup
 * methods share one probe loop. Two unrelated helpers also live here: one loads a sprite through a
 * cache and one counts 7-bit chunks.
 */
import net.runelite.api.SpritePixels;

public class IntHashTable {

    static int bitCountA;
    static int bitCountB;
    // pairs of slots: the key, then its index in the source array (-1 when the pair is empty)
    int[] table;

    public IntHashTable(int[] keys) {
        int size;
        // smallest power of two above one and a half times the key count
        for (size = 1; size <= keys.length + (keys.length >> 1); size <<= 1) {
            ;
        }

        int tableSize = size + size;
        this.table = new int[tableSize];

        int i;
        for (i = 0; i < tableSize; ++i) {
            this.table[i] = -1;
        }

        for (i = 0; i < keys.length; ++i) {
            int key = keys[i];
            // Masking keeps the start slot in range for negative keys too. With size 8, key 13
            // starts at pair 5 (ints 10 and 11), and key -1 starts at pair 7.
            int hash = size - 1 & key;

            while (true) {
                int[] slots = this.table;
                int offset = hash + hash;
                // An index of -1 marks a free pair. Duplicate keys are each stored, and the later
                // one sits further along the same probe chain, so a lookup returns the earlier
                // index.
                if (-1 == slots[offset + 1]) {
                    this.table[offset] = keys[i];
                    this.table[offset + 1] = i;
                    break;
                }

                // Moves on to the next pair and wraps to pair 0 after the last. This always ends,
                // because size is larger than the key count.
                ++hash;
                hash &= size - 1;
            }
        }

    }

    public static Sprite loadSprite(Archive2 archive2, int groupId, int fileId, byte b) {
        // The cache is keyed by groupId alone, and a hit returns a copy of the cached sprite
        // rather than the cached object itself.
        SpritePixels spritePixels = (SpritePixels) client.spriteCache.get(groupId);
        if (spritePixels != null) {
            return ((Sprite) spritePixels).copy();
        } else {
            try {
                boolean loaded = PositionState.loadAndProcess(archive2, groupId, fileId, (byte) -51);
                // Returns null when loading reports false, and otherwise returns what
                // createTileSet produces.
                return !loaded ? null : RateTracker.createTileSet(588824282);
            } catch (RuntimeException e) {
                throw ErrorHandler.wrap(e, "sz.ai(" + ')');
            }
        }
    }

    /**
     * The result is value / 128 rounded down, plus one. For example, 127 gives 1, 128 gives 2 and
     * 300 gives 3.
     */
    static int chunkCount(int value, byte b) {
        return (value >> 7) + 1;
    }

    public int get(int key) {
        // The table holds two ints per pair, so half its length is the power-of-two size, and size
        // minus one is the mask.
        int mask = (table.length >> 1) - 1;
        for (int hash = mask & key; true; hash = hash + 1 & mask) {
            int[] ti = this.table;
            int off = hash + hash;
            int index = ti[off + 1];
            // Reaching a free pair means the key is absent, so the lookup returns -1 instead of an
            // index.
            if (index == -1) {
                return -1;
            }

            if (key == this.table[off]) {
                return index;
            }
        }
    }

    public int getValue(int key) {
        int mask = (table.length >> 1) - 1;
        for (int hash = mask & key; true; hash = hash + 1 & mask) {
            int[] ti = this.table;
            int off = hash + hash;
            int index = ti[off + 1];
            if (index == -1) {
                return -1;
            }

            if (key == this.table[off]) {
                return index;
            }
        }
    }

    public int find(int key) {
        int mask = (table.length >> 1) - 1;
        for (int hash = mask & key; true; hash = hash + 1 & mask) {
            int[] ti = this.table;
            int off = hash + hash;
            int index = ti[off + 1];
            if (index == -1) {
                return -1;
            }

            if (key == this.table[off]) {
                return index;
            }
        }
    }

    public int lookup(int key) {
        int mask = (table.length >> 1) - 1;
        for (int hash = mask & key; true; hash = hash + 1 & mask) {
            int[] ti = this.table;
            int off = hash + hash;
            int index = ti[off + 1];
            if (index == -1) {
                return -1;
            }

            if (key == this.table[off]) {
                return index;
            }
        }
    }

    public int getChecked(int key, int seed) {
        try {
            int mask = (table.length >> 1) - 1;
            for (int hash = mask & key; true; hash = hash + 1 & mask) {
                int[] ti = this.table;
                int off = hash + hash;
                int index = ti[off + 1];
                if (index == -1) {
                    return -1;
                }

                if (key == this.table[off]) {
                    // A hit throws unless seed is below -852910842, while a miss returns -1
                    // whatever the seed.
                    if (seed >= -852910842) {
                        throw new IllegalStateException();
                    }
                    return index;
                }
            }
        } catch (RuntimeException e) {
            throw ErrorHandler.wrap(e, "sz.ap(" + ')');
        }
    }
}
