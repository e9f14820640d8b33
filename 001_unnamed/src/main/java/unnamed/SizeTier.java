/*
 * Defines seven fixed size tiers. Each tier stores an ordinal, a byte count and a slot count, each
 * multiplied by a constant on the way in; `area` and its twins multiply the stored values back out
 * and return their product. `ALL` is obtained from `TerrainProjector` and sorted once when the
 * class loads. The file also holds unrelated helpers: taking a Packet from the shared pool,
 * resetting PlayerAppearance caches, reading an AmbientSound plane, and choosing a checkbox
 * sprite.
 */
package unnamed;

import java.util.Arrays;

public class SizeTier {

    /**
     * Arguments are ordinal, bytes and slots; bytes and slots are equal in every tier. Ordinals do
     * not follow size order: the 96 tier is 0, and the 128 tier is 6.
     */
    static final SizeTier SIZE_8 = new SizeTier(4, 8, 8);
    static final SizeTier SIZE_16 = new SizeTier(5, 16, 16);
    static final SizeTier SIZE_32 = new SizeTier(3, 32, 32);
    static final SizeTier SIZE_48 = new SizeTier(2, 48, 48);
    static final SizeTier SIZE_64 = new SizeTier(1, 64, 64);
    static final SizeTier SIZE_96 = new SizeTier(0, 96, 96);
    static final SizeTier SIZE_128 = new SizeTier(6, 128, 128);
    /**
     * Assigned after the seven constants above. The static block below then sorts this array in
     * place with KeyComparator.
     */
    static final SizeTier[] ALL = TerrainProjector.getTileTypes((byte) 2);
    final int index;
    final int bytes;
    final int slots;

    /**
     * With a stored counter of zero, `dummy` must be 117 or the method throws; otherwise a fresh
     * Packet is returned. With a nonzero counter, it subtracts 1551619659 from `Packet.poolIndex`
     * and indexes `Packet.pool` with the new value times 251904867.
     */
    public static Packet pollPooled(byte dummy) {
        try {
            if (Packet.poolIndex * 251904867 == 0) {
                if (dummy != 117) {
                    throw new IllegalStateException();
                } else {
                    return new Packet();
                }
            } else {
                return Packet.pool[(Packet.poolIndex -= 1551619659) * 251904867];
            }
        } catch (RuntimeException cause) {
            throw ErrorWrapper.wrap(cause, "kq.ap()");
        }
    }

    /**
     * These three methods each build a new array on every call, in ordinal order 0 through 6, so
     * callers may modify the result.
     */
    static SizeTier[] cachedValues() {
        return new SizeTier[] {
                SIZE_96, SIZE_64, SIZE_48, SIZE_32, SIZE_8, SIZE_16, SIZE_128
        };
    }

    static SizeTier[] listValues() {
        return new SizeTier[] {
                SIZE_96, SIZE_64, SIZE_48, SIZE_32, SIZE_8, SIZE_16, SIZE_128
        };
    }

    static SizeTier[] allValues() {
        return new SizeTier[] {
                SIZE_96, SIZE_64, SIZE_48, SIZE_32, SIZE_8, SIZE_16, SIZE_128
        };
    }

    static {
        Arrays.sort(ALL, new KeyComparator());
    }

    /**
     * Each value is multiplied by a fixed constant before being stored. Code that reads `bytes` or
     * `slots` must multiply by the matching constant used in `area`, not use the field directly.
     */
    SizeTier(int ordinal, int bytes, int slots) {
        this.index = 1920558475 * ordinal;
        this.bytes = bytes * 1003440001;
        this.slots = slots * 1487787337;
    }

    /**
     * `area`, `cellCount` and `computeArea` all return the same value. It is computed in int
     * arithmetic, so it wraps on overflow.
     */
    int area() {
        return slots * -1289016071 * (bytes * 1934162049);
    }

    int cellCount() {
        return slots * -1289016071 * (bytes * 1934162049);
    }

    int computeArea(int dummy) {
        int scaledSlots;
        int rawBytes;
        try {
            scaledSlots = slots * -1289016071;
            rawBytes = bytes;
        } catch (RuntimeException cause) {
            throw ErrorWrapper.wrap(cause, "kq.aj()");
        }

        return scaledSlots * (rawBytes * 1934162049);
    }

    public static void resetPools(int salt) {
        // Resets PlayerAppearance's model and hash caches.
        try {
            PlayerAppearance.composedModelCache.clear();
            PlayerAppearance.hashCodeCache.clear((byte) -11);
            PlayerAppearance.hashCounter = 0;
        } catch (RuntimeException cause) {
            throw ErrorWrapper.wrap(cause, "kq.aj()");
        }
    }

    public static int readPlane(AmbientSound sound) {
        return sound.plane * -751168411;
    }

    /**
     * The two flags pick one of the four checkbox sprites. dummy must be below 1 whenever checked or
     * hovered is true; otherwise it is ignored.
     */
    static Sprite pickCheckboxSprite(boolean checked, boolean hovered, byte dummy) {
        try {
            if (checked) {
                // `checked` is tested before `hovered`, so a box that is both checked and hovered
                // gets the checked-hovered sprite.
                if (dummy >= 1) {
                    throw new IllegalStateException();
                } else if (hovered) {
                    if (dummy >= 1) {
                        throw new IllegalStateException();
                    } else {
                        return GameClient.checkboxCheckedHoveredSprite;
                    }
                } else {
                    return Bounds2.checkboxCheckedSprite;
                }
            } else if (hovered) {
                if (dummy >= 1) {
                    throw new IllegalStateException();
                } else {
                    return CookieState.checkboxHoveredSprite;
                }
            } else {
                return CacheFileEntry.checkboxSprite;
            }
        } catch (RuntimeException cause) {
            throw ErrorWrapper.wrap(cause, "kq.an()");
        }
    }
}
